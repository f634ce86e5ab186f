/*
 * Sends one HTTP request described by pHttpReqInfo_ through an Apache DefaultHttpClient and hands
 * the response back to that descriptor. A caller runs clearAllDatas first, because it creates the
 * header maps, then connectServer or setHttpClient to supply the client, then the setters, then
 * execute. execute leads through HttpProc and work to requestDirectURL, which registers the https
 * scheme, adds headers and sends the request, and then to recvHttpHead. The descriptor reads the
 * data on the calling thread, and completion callbacks plus removeReq are posted to
 * Utils.openPageHander. Failures become a GaeaRspEvent sent by sendReqFail, cancel() sets a flag
 * that work checks between steps, and the timeout fields are static, so all instances share them.
 */
package com.welmerex.gaea.client.os.net;

import android.content.Context;

import com.welmerex.gaea.client.apppluginauth.AppPluginAuthAgent;
import com.welmerex.gaea.client.apppluginauth.TokenWRLock;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.conn.ConnectModule;
import com.welmerex.gaea.client.core.conn.DirectConnectManager;
import com.welmerex.gaea.client.core.event.GaeaRspEvent;
import com.welmerex.gaea.client.core.event.HttpRspEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.manager.HttpReqInfo;
import com.welmerex.gaea.client.manager.TrustAllSSLSocketFactory;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class DirectHttp
{
	/**
	 * The request descriptor; it must be set before work. Its command_ decides whether a request
	 * is sent at all, and it receives the data and the completion callbacks.
	 */
	public HttpReqInfo pHttpReqInfo_; //请求数据
	/**
	 * Null until clearAllDatas creates it. putHttpHead and requestDirectURL both write into it, so
	 * clearAllDatas has to run before either of them.
	 */
	private HashMap<String, String> sHeaders_;// 发送头 <KEY,VALUE><String,String>
	/**
	 * Replaced on each recvHttpHead call and passed to recvDirectDataComplete when that callback
	 * runs.
	 */
	private LinkeHashMap rHeaders_;// 接收头
	public final static String tag = "Http";

	/**
	 * Set by setConnectManagerType and reset to -1 by clearAllDatas.
	 */
	private int connectManagerType_;
	/**
	 * work overwrites this value with the descriptor's "method" entry, which replaces whatever
	 * setReqMethod stored.
	 */
	private String httpMethod_; //http method，post,get
	/**
	 * Passed to requestDirectURL as the entity for POST and PUT, then cleared by work, so a reused
	 * instance does not send the same body again.
	 */
	private HttpEntity bodyStr_; //post的body

	/**
	 * Reset to null at the start of requestDirectURL. It stays null when scheme setup fails or the
	 * method is not recognised, and work treats null as a failed request.
	 */
	private HttpResponse response_;
	/**
	 * Created lazily by connectServer or injected through setHttpClient. setTimeout,
	 * setConnectTimeout, requestDirectURL and cancelConnection all dereference it, so one of the
	 * first two must have run.
	 */
	public DefaultHttpClient mHttpClient = null;
	/**
	 * Holds the most recent request object for each method; cancelConnection aborts and clears
	 * only the POST and GET ones.
	 */
	protected HttpPost postMethod = null;
	protected HttpGet getMethod = null;
	protected HttpPut putMethod=null;//put请求
	protected HttpDelete deleteMethod=null;//delete请求
	// Flag to indicate thread cancellation.
	public boolean isCancel_;

	// HTTP/1.1 协议中数据包主体的长度
	public int recvContentLength_;
	public byte[] lock=new byte[0];//同步锁
	/**
	 * 创建具备指定超时设置的HTTP客户端对象,使用相同配置，超时默认为15秒
	 */
	private static int timeOut_;
	/**
	 * The static initializer treats this value as seconds (15 becomes 15000 ms). setConnectTimeout
	 * later stores a value in milliseconds into the same static field.
	 */
	public static int CONNECTION_TIMEOUT = 15;
	/**
	 * Shared by every client that connectServer builds, so the connect timeout set in the static
	 * block applies to all of them.
	 */
	public static HttpParams params = new BasicHttpParams();
	/**
	 * Converts seconds to milliseconds, e.g. 30 becomes 30000. The result goes into the static
	 * timeOut_ and becomes the client's socket read timeout, so mHttpClient must already exist.
	 */
	public void setTimeout(int timeout){
		timeOut_ = timeout*1000;
		mHttpClient.getParams().setIntParameter("http.socket.timeout", timeOut_);
	}
	
	/**
	 * Converts seconds to milliseconds and applies the result as the client's connect timeout.
	 * mHttpClient must already exist.
	 */
	public void setConnectTimeout(int timeout){
		CONNECTION_TIMEOUT = timeout*1000;
		mHttpClient.getParams().setIntParameter("http.connection.timeout", CONNECTION_TIMEOUT);
	}

	static {
		// Runs once when the class loads and sets the shared connect timeout to 15 * 1000 = 15000
		// ms before any client is built.
		HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT*1000);
	}
	
	private static TrustAllSSLSocketFactory socketFactory=null;
	/**
	 * 响应实体
	 */
	private HttpEntity httpEntry_=null;
	/**
	 * httpclient 返回状态码
	 */
	private int httpState_;
	/**
	 * Set by recvHttpHead from the response entity for the descriptor to read. It is not closed
	 * anywhere in this class.
	 */
	public InputStream is = null;



	/**
	 * 连接服务器
	 * 
	 * @return int
	 */
	public int connectServer() {
		// Returns 17 if the instance was cancelled. Otherwise it keeps an existing client, so its
		// cookie store and registered schemes carry over to the next request, and returns 200.
		if (isCancel()) {
			return 17;
		}
		if (mHttpClient == null) {
			mHttpClient = new DefaultHttpClient(params);
		}
		return 200;
	}

	/**
	 * 发送请求，并接收响应头
	 * 
	 * @return int
	 */
	public int work(final Context context) {
		final String url;

		try {
			// Only commands 104, 105, 106, 107 and 109 send a request here. For any other command
			// nothing is sent and the outcome depends on whatever response_ already holds.
			if (pHttpReqInfo_.command_ == 104
					|| pHttpReqInfo_.command_ == 105
					|| pHttpReqInfo_.command_ == 109
					|| pHttpReqInfo_.command_ == 106
					|| pHttpReqInfo_.command_ == 107)
			{
				url = pHttpReqInfo_.url_;
				httpMethod_ = pHttpReqInfo_.hashMap_.get("method");
				Log.d("Direct---------requestDirectURL== ", url);
				// The return code is ignored. A non-200 status still leaves response_ set, so the
				// outcome is decided later by recvHttpHead and getHttpHeadersSuccess.
				requestDirectURL(httpMethod_, url, sHeaders_, bodyStr_, true);

			}

			bodyStr_ = null;
			if (isCancel()) {
				return 17;
			}
			// A null response_ means no request went out, for example because scheme setup
			// returned -1 or the method was not recognised. That case is reported as 404 and
			// returns 23.
			if (response_ == null) {
				pHttpReqInfo_.setComplete(true);
				sendReqFail(404,context);
				if (pHttpReqInfo_.isShowProgress)
				{
					pHttpReqInfo_.closeProgressMsgToNcView();
				}
				return 23;
			}
			int res = recvHttpHead();

			// 9 and 17 from the header step are passed through unchanged; any other non-200 result
			// becomes 15. Each is also stored in httpState_, where it replaces the HTTP status.
			if (res != 200) {
				if (res == 9) {
					setHttpStatus(9);
					return 9;
				} else if (res == 17) {
					setHttpStatus(17);
					return 17;
				}
				setHttpStatus(15);
				return 15;
			} else // 接收正确
			{
				// The descriptor judges the status and headers; any result other than 200 is
				// stored as the status and returned.
				res = pHttpReqInfo_.getHttpHeadersSuccess();
				if (res != 200) {
					setHttpStatus(res);
					return res;
				}
				pHttpReqInfo_.recvDirectData(httpState_);

				
				//异常情况放到主线程调用
				Utils.openPageHander.post(new Runnable() {
					@Override
					public void run() {
						pHttpReqInfo_.recvDirectDataComplete(httpState_,rHeaders_,context);
					}
				});
				return 200;
			}
			
		} catch (ConnectTimeoutException e) {
			pHttpReqInfo_.setComplete(true);
			sendReqFail(404,context);
			if (pHttpReqInfo_.isShowProgress)
			{
				pHttpReqInfo_.closeProgressMsgToNcView();
			}
			return 10;
			
		} catch (SocketTimeoutException e) {
			pHttpReqInfo_.setComplete(true);
			sendReqFail(404,context);
			if (pHttpReqInfo_.isShowProgress)
			{
				pHttpReqInfo_.closeProgressMsgToNcView();
			}
			return 10;
		} catch (ClientProtocolException e) {
			pHttpReqInfo_.setComplete(true);
			sendReqFail(404,context);
			if (pHttpReqInfo_.isShowProgress)
			{
				pHttpReqInfo_.closeProgressMsgToNcView();
			}
			return 23;
		}catch (InterruptedIOException e) {
			pHttpReqInfo_.setComplete(true);
			sendReqFail(404,context);
			if (pHttpReqInfo_.isShowProgress)
			{
				pHttpReqInfo_.closeProgressMsgToNcView();
			}
			return 23;
		}catch (SocketException e) {
			pHttpReqInfo_.setComplete(true);
			sendReqFail(404,context);
			if (pHttpReqInfo_.isShowProgress)
			{
				pHttpReqInfo_.closeProgressMsgToNcView();
			}
			return 23;
		}catch (IllegalStateException e)
		{
			pHttpReqInfo_.setComplete(true);
			sendReqFail(404,context);
			if (pHttpReqInfo_.isShowProgress)
			{
				pHttpReqInfo_.closeProgressMsgToNcView();
			}
			return 23;
		}catch (Exception e) {
			pHttpReqInfo_.setComplete(true);
			sendReqFail(404,context);
			if (pHttpReqInfo_.isShowProgress)
			{
				pHttpReqInfo_.closeProgressMsgToNcView();
			}
			Log.e(e.getMessage());
			return 23;
		}

	}
	
	/**
	 * Only the five direct commands produce an event: a GaeaRspEvent that copies the request's
	 * identity fields, with ct_ = -1 and the given result code, sent asynchronously to the logic
	 * manager module. For other commands the failure is only logged.
	 */
	public void sendReqFail(int resultcode_,Context context){
		Log.e(tag, "sendReqFail-----" +resultcode_);
		// ct_==-1时，命令字内处理错误
		if(pHttpReqInfo_.command_==105||pHttpReqInfo_.command_==104||
				pHttpReqInfo_.command_==106 || pHttpReqInfo_.command_==107||pHttpReqInfo_.command_==109)
      {
          GaeaRspEvent prpEvt_ = new GaeaRspEvent();
          prpEvt_.dlgid_= pHttpReqInfo_.dlgid_;
          prpEvt_.command_ = pHttpReqInfo_.command_;
          prpEvt_.pData_ =pHttpReqInfo_.pData_;
          prpEvt_.ct_ = -1;
          prpEvt_.resultcode_=resultcode_;
          prpEvt_.ctrlView_=pHttpReqInfo_.ctrlView_;

          prpEvt_.body_=pHttpReqInfo_.data_;
          prpEvt_.appid_= pHttpReqInfo_.appId;
          prpEvt_.wParam_=pHttpReqInfo_.wParam_;
          prpEvt_.mark=pHttpReqInfo_.mark;
          ConnectModule md=ConnectModule.getInstance();
          md.aSend(Module.MODULE_LOGICMANAGER, prpEvt_,context);

      }

	}
	
	public void setHttpStatus(int state){
		httpState_=state;
	}
	
	
	
	/**
	 * Returns -1 if scheme setup fails, the HTTP status if it is not 200, and 0 after a 200
	 * response or when the method is not recognised. Transport exceptions propagate to work. The
	 * headers come from sHeaders_.
	 */
	public int requestDirectURL(String httpMethod, String url,
			HashMap<String, String> mHeaders,  HttpEntity httpentity,boolean isCheckSSl) throws ClientProtocolException,SocketTimeoutException,InterruptedIOException,ConnectTimeoutException,Exception {

		response_ = null;
		// 注册https协议
		if (url.startsWith("https://")) {
			int port = Utils.parseToInt(url.split(":")[1], 443);
			URL portUrl=new URL(url);
			port=portUrl.getPort();
			if(port<=0)
				port=443;
			// https连接证书验证
			try {
				// The https scheme is keyed by name, so registering it replaces any earlier one.
				// With a certificate configured, a BKS store is loaded from a file resolved
				// against the current page, using certPassword, and hostnames are checked
				// strictly.
				if(pHttpReqInfo_.isCheckCert){
					KeyStore trustStore=KeyStore.getInstance("BKS");
					String appPath=Global.getGlobal().currentApp_;
					HtmlPage currentpage = Utils.getPageButAlertPage();
									
					String keyPath=Utils.getFileFullPath(appPath, pHttpReqInfo_.certPath, currentpage.pageLocation_,currentpage.pushidentifier_);
					InputStream trustStream=FileUtils.getFileInputStream(keyPath,GaeaMain.getContext());
					trustStore.load(trustStream, pHttpReqInfo_.certPassword.toCharArray());
					SSLSocketFactory factory = new SSLSocketFactory(trustStore);
					factory.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
					Scheme https = new Scheme("https", factory, port);
					mHttpClient.getConnectionManager().getSchemeRegistry()
							.register(https);
				}else{
					Scheme https = new Scheme("https", SSLSocketFactory.getSocketFactory(), port);
					mHttpClient.getConnectionManager().getSchemeRegistry()
							.register(https);
				}
			} catch (Exception e) {
				// Any setup failure, such as a missing file, a wrong password or no current page,
				// returns -1 with response_ still null.
				return -1;
			}

		} else {
			try {
				// Non-https URLs still register the default https scheme on port 443, which
				// replaces any certificate-specific scheme left by an earlier request.
				Scheme https = new Scheme("https", SSLSocketFactory.getSocketFactory(), 443);
				mHttpClient.getConnectionManager().getSchemeRegistry()
						.register(https);
			} catch (Exception e) {
				return -1;
			}
		}

		// add app plugin.valid token.
 		if ((url.contains("/process/service/"))&&Global.getGlobal().getappplugintoken) {
			String token = "";
			try {
				token = TokenWRLock.getTokenWithLock();
				TokenWRLock.unLockToken();
			} catch (Exception e2) {
				Log.e(e2.getMessage());
			}

			long t = System.currentTimeMillis();

			// Refreshes when the token's age passes its lifetime minus 60 s. With tokendexpiresIn
			// = 3600 s, a refresh happens once 3,540,000 ms have elapsed since setTokendTime.
			if (t - AppPluginAuthAgent.setTokendTime > (AppPluginAuthAgent.tokendexpiresIn - 60L) * 1000L) {
				AppPluginAuthAgent.getTokenEx(GaeaMain.context_, AppPluginAuthAgent.getTokenServerUrl());

				String newToken = "";
				try {
					newToken = TokenWRLock.getTokenWithLock();
					TokenWRLock.unLockToken();
				} catch (Exception e) {
					Log.e(e.getMessage());
				}
				// If reading the token again fails, newToken stays empty and the header is sent
				// with an empty value.
				token = newToken;
			}

			// The header stays in sHeaders_ for later requests on this instance until
			// clearAllDatas replaces the map.
			sHeaders_.put("appplugin_token", token);
		}

		// The method name is matched without regard to case. Only POST and PUT attach httpentity,
		// and an unrecognised name sends nothing and returns 0.
		if (httpMethod.equalsIgnoreCase("POST")) {
			postMethod = new HttpPost(url);
			// 添加header字段
			Iterator iter = sHeaders_.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				Object key = entry.getKey();
				Object val = entry.getValue();
				postMethod.addHeader((String) key, (String) val);
			}

			if (httpentity != null) {
				postMethod.setEntity(httpentity);
			}
			
			try {
				response_=mHttpClient.execute(postMethod);
				// 若状态码为200，则表示请求成功，否则返回错误代码
				if (response_.getStatusLine().getStatusCode() != 200) {
					return response_.getStatusLine().getStatusCode();
				}
			} catch (ClientProtocolException e) {
				// These catch blocks rethrow unchanged, so each exception type reaches the
				// matching handler in work.
				throw e;
			}catch (SocketTimeoutException e) {
				throw e;
			}catch (ConnectTimeoutException e){
				throw e;
			}catch (InterruptedIOException e){
				throw e;
			}catch (Exception e) {
				throw e;
			}
		}else if(httpMethod.equalsIgnoreCase("get")){
			getMethod = new HttpGet(url);
			// 添加header字段
			Iterator iter = sHeaders_.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				Object key = entry.getKey();
				Object val = entry.getValue();
				getMethod.addHeader((String) key, (String) val);
			}

			try {
				response_=mHttpClient.execute(getMethod);
				// 若状态码为200，则表示请求成功，否则返回错误代码
				if (response_.getStatusLine().getStatusCode() != 200) {
					return response_.getStatusLine().getStatusCode();
				}
			} catch (ClientProtocolException e) {
				throw e;
			}catch (SocketTimeoutException e) {
				throw e;
			}catch (ConnectTimeoutException e){
				throw e;
			}catch (InterruptedIOException e) {
				throw e;
			}catch (Exception e) {
				throw e;
			}
		}else if(httpMethod.equalsIgnoreCase("PUT")){
			putMethod = new HttpPut(url);
			// 添加header字段
			Iterator iter = sHeaders_.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				Object key = entry.getKey();
				Object val = entry.getValue();
				putMethod.addHeader((String) key, (String) val);
			}

			if (httpentity != null) {
				putMethod.setEntity(httpentity);
			}

			try {

				response_=mHttpClient.execute(putMethod);

				// 若状态码为200，则表示请求成功，否则返回错误代码
				if (response_.getStatusLine().getStatusCode() != 200) {
					return response_.getStatusLine().getStatusCode();
				}
			} catch (ClientProtocolException e) {
				throw e;
			}catch (SocketTimeoutException e) {
				throw e;
			}catch (ConnectTimeoutException e){
				throw e;
			}catch (InterruptedIOException e) {
				throw e;
			}catch (Exception e) {

				throw e;
			}
		}
		else if(httpMethod.equalsIgnoreCase("DELETE")){
			deleteMethod = new HttpDelete(url);
			// 添加header字段
			Iterator iter = sHeaders_.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				Object key = entry.getKey();
				Object val = entry.getValue();
				deleteMethod.addHeader((String) key, (String) val);
			}
			try {
				response_=mHttpClient.execute(deleteMethod);
				// 若状态码为200，则表示请求成功，否则返回错误代码
				if (response_.getStatusLine().getStatusCode() != 200) {
					return response_.getStatusLine().getStatusCode();
				}
			} catch (ClientProtocolException e) {
				throw e;
			}catch (SocketTimeoutException e) {
				throw e;
			}catch (ConnectTimeoutException e){
				throw e;
			}catch (InterruptedIOException e) {
				throw e;
			}catch (Exception e) {
				throw e;
			}
		}
		

		return 0;
	}
	
	/**
	 * 业务处理函数，执行请求后在主线程中移除该请求。
	 * 
	 * @param i_o 要执行的DirectHttp对象
	 * 
	 * @return work的返回码
	 */
	public int HttpProc(Object i_o, final Context context) {
		int rc_ = 0;
		rc_ = ((DirectHttp) i_o).work(context);
		//业务处理完成取消引用计数
		Utils.openPageHander.post(new Runnable() {
			@Override
			public void run() {
				DirectConnectManager.Instance_.removeReq();
			}
		});
		
		return rc_;
	}
	
	private boolean isCancel() {
		return isCancel_;
	}
	
	public void cancel() {
		// The flag is set before aborting, so a work call that wakes up from the aborted request
		// sees the cancellation and returns 17.
		isCancel_ = true;
		cancelConnection();
	}
	
	/**
	 * Only POST and GET requests are aborted and cleared here; mHttpClient must not be null.
	 */
	public void cancelConnection() {
		Log.e(tag, "direct---------cancelConnection");
		if (postMethod != null && !postMethod.isAborted()) {
			postMethod.abort();
			postMethod = null;
		}
		if (getMethod != null && !getMethod.isAborted()) {
			getMethod.abort();
			getMethod = null;
		}

		mHttpClient.getConnectionManager().closeExpiredConnections();
		return;
	}
	
	/**
	 * @功能 清除上次使用值
	 */
	public void clearAllDatas() {
		isCancel_ = false;
		recvContentLength_ = -1;
		sHeaders_ = new HashMap<String, String>();
		rHeaders_ = new LinkeHashMap();
		connectManagerType_ = -1;
		return;
	}
	
	public void setReqMethod(HttpMethod httpMethod) {
		// Any value other than GET maps to "post".
		if (httpMethod == HttpMethod.GET)
			this.httpMethod_ = "get";
		else
			this.httpMethod_ = "post";
	}

	public static enum HttpMethod {
		POST, GET
	};
	
	public void putHttpHead(String pKey_, String pVal_) {
		sHeaders_.put(pKey_, pVal_);
	}
	
	public void setConnectManagerType(int connectManagerType) {
		connectManagerType_ = connectManagerType;
	}
	
	public void setHttpBody(HttpEntity pvalue) {
		bodyStr_ = pvalue;
	}
	
	public int execute(final Context context) {
		return HttpProc(this, context);
	}
	
	/**
	 * Copies every response header, name and value, in the order the response lists them.
	 */
	public LinkeHashMap getHttpReponseHead(HttpResponse resp) {
		LinkeHashMap respHeadsMap = null;
		Header heads[] = resp.getAllHeaders();
		respHeadsMap = new LinkeHashMap();
		int i, len = heads.length;
		for (i = 0; i < len; ++i) {
			respHeadsMap.put(heads[i].getName(), heads[i].getValue());
		}
		return respHeadsMap;
	}
	
	/**
	 * Returns 17 when cancelled, 15 when there is no response or reading the entity fails, and 200
	 * otherwise whatever the HTTP status was. That status is stored in httpState_.
	 */
	public int recvHttpHead() {
		if (isCancel()) {
			return 17;
		}
		if (null == response_) {
			return 15;
		}
		
		httpEntry_=response_.getEntity();
		httpState_ = response_.getStatusLine().getStatusCode();
		Log.d("Direct---------httpState_== ", httpState_+"");

		rHeaders_ = getHttpReponseHead(response_);
		try {
			if (null != httpEntry_) {
				is=httpEntry_.getContent();
				// getContentLength returns -1 when the length is unknown, and that value is cast
				// to int.
				recvContentLength_ = (int) httpEntry_.getContentLength();
				HttpRspEvent prpEvt_ = new HttpRspEvent();
				// The lookup uses the lowercase key "content-type".
				prpEvt_.ct_ = Utils
						.getContentType(rHeaders_.get("Content-Type"
								.toLowerCase()));
			}

		} catch (final Exception excp) {
			return 15;
		}

		return 200;
	}
	
	public LinkeHashMap getHeaders() {
		return rHeaders_;
	}
	
	
	/**
	 * A client injected here makes connectServer skip creating one, so the caller's cookie store
	 * and parameters are used.
	 */
	public void setHttpClient(DefaultHttpClient httpClient) {
		this.mHttpClient = httpClient;
	}
	
	public static class  FileInfo{
		public String req_;
		public String filepath_;
	}
}

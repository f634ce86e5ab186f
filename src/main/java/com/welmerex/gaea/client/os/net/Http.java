/*
 * Sends one HTTP request described by pHttpReqInfo_ through an Apache DefaultHttpClient and
 * reports the outcome as integer codes and events. execute sends download commands (9, 15, 26, 27)
 * to DownLoadHttpProc and all other commands to HttpProc. Both call work, which picks the URL and
 * adds cookie and token headers, then calls requestURL (or the WeiXin path). work then parses the
 * response with recvHttpHead and hands the data to HttpReqInfo, or calls sendReqFail to post
 * failure events. Results move between calls through instance fields (response_, httpState_,
 * rHeaders_, is) and through static fields in Global, so pHttpReqInfo_, the headers and the body
 * must be set before execute. cancel sets isCancel_ and aborts a pending POST.
 */
package com.welmerex.gaea.client.os.net;

import android.content.Context;

import com.welmerex.gaea.client.apppluginauth.AppPluginAuthAgent;
import com.welmerex.gaea.client.apppluginauth.TokenWRLock;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.core.conn.ConnectModule;
import com.welmerex.gaea.client.core.conn.DirectConnectManager;
import com.welmerex.gaea.client.core.event.ConnectFailEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.GaeaRspEvent;
import com.welmerex.gaea.client.core.event.GetImageRspEvent;
import com.welmerex.gaea.client.core.event.HttpRspEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.event.SendHttpReqEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.JSFormResponse;
import com.welmerex.gaea.client.html.js.JSFormSubmitValue;
import com.welmerex.gaea.client.html.js.JSUtil2;
import com.welmerex.gaea.client.html.view.FormView;
import com.welmerex.gaea.client.manager.HttpReqInfo;
import com.welmerex.gaea.client.manager.TrustAllSSLSocketFactory;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.NetworkUtil;
import com.welmerex.gaea.client.util.RSAUtil;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.xpush.manager.Services;

import java.io.InputStream;
import java.io.InterruptedIOException;
import java.math.BigDecimal;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.NativeJson;

// http请求
public class Http {
	// http请求的方法 post get
	private String httpMethod_;

	// 读取超时时间 45秒, 连接超时时间 15秒
	private static int timeOut_ = 45000;
	/**
	 * Connect timeout in seconds. The static block multiplies it by 1000 when it builds params, so
	 * the default of 15 becomes a 15000 ms connect timeout.
	 */
	public static int CONNECTION_TIMEOUT = 15;
	
	// 记录http请求连接管理器类型
	private int connectManagerType_;
	// 记录http请求状态,和http返回状态无关
	private int httpState_;
	// http请求方式
	public enum HttpMethod {
		/**
		 * setReqMethod maps GET to "get" and any other value, null included, to "post".
		 */
		POST, GET
	}

	/**
	 * The request being sent: its command code, URL map, callbacks and page. work, recvHttpHead
	 * and sendReqFail all read it without a null check, so it must be set before execute or work
	 * is called.
	 */
	public HttpReqInfo pHttpReqInfo_;
	/**
	 * Set by cancel(). It is checked by connectServer, by work after the request returns, and by
	 * recvHttpHead, sendReqFail and DownLoadHttpProc, so a cancelled request either reports 17 or
	 * is dropped without a failure event.
	 */
	public boolean isCancel_;
	// 接收到的数据长度值
	public int recvContentLength_;
	/**
	 * Set by setHttpBody. work passes it to requestURL and then sets it to null, so each body is
	 * sent at most once.
	 */
	private HttpEntity bodyStr_;

	public static final String tag = "Http";

	public String downloadUrl;

	/**
	 * Created on first use by setTimeout, setConnectTimeout or connectServer with the shared
	 * params, or supplied through setDefaultHttpClient. requestURL and requestWeiXinURL use it
	 * without a null check, so one of these must run first.
	 */
	protected DefaultHttpClient mHttpClient = null;
	/**
	 * Kept on the instance so that closeHttpConn can abort it.
	 */
	protected HttpPost postMethod = null;
	protected HttpGet getMethod = null;

	// 发送的http头
	private HashMap<String, String> sHeaders_ = new HashMap<String, String>();
	// 接收到的http头
	private LinkeHashMap rHeaders_ = new LinkeHashMap();

	public byte[] lock = new byte[0];

	/**
	 * The last response. requestURL and requestWeiXinURL set it to null before they execute, and
	 * work treats a null value after requestURL as a failed command (code 23).
	 */
	private HttpResponse response_;
	private HttpEntity httpEntry_ = null;
	/**
	 * Response body stream, taken from the entity by recvHttpHead and sendWeiXinReq.
	 */
	public InputStream is = null;
	// 直连请求标志
	public boolean isDirectReq = false;

	/**
	 * Used by every client this class creates; the static block sets only the connect timeout on
	 * it.
	 */
	public static HttpParams params = null;
	private static TrustAllSSLSocketFactory socketFactory = null;
	static {
		// Runs once, when the class loads, so the connect timeout in params is fixed from the
		// value CONNECTION_TIMEOUT held at that moment.
		params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT * 1000);
	}

	/**
	 * The value is in milliseconds and goes into a static field shared by all instances. The
	 * client is created first if needed so that the read timeout (SO_TIMEOUT) can be set on its
	 * params.
	 */
	public void setTimeout(int timeOut) {
		Http.timeOut_ = timeOut;
		if (mHttpClient == null) {
			mHttpClient = new DefaultHttpClient(params);
		}
		mHttpClient.getParams().setIntParameter(
				HttpConnectionParams.SO_TIMEOUT, Http.timeOut_);
	}

	/**
	 * Writes the static field and passes the given value unchanged as the client's
	 * CONNECTION_TIMEOUT parameter, creating the client first if needed.
	 */
	public void setConnectTimeout(int connectTimeout) {
		CONNECTION_TIMEOUT = connectTimeout;
		if (mHttpClient == null) {
			mHttpClient = new DefaultHttpClient(params);
		}
		mHttpClient.getParams().setIntParameter(
				HttpConnectionParams.CONNECTION_TIMEOUT, CONNECTION_TIMEOUT);
	}

	/**
	 * Replaces the client. A later setTimeout or setConnectTimeout then changes the params of the
	 * client supplied here.
	 */
	public void setDefaultHttpClient(DefaultHttpClient httpClient) {
		mHttpClient = httpClient;
	}

	/**
	 * Returns 17 when cancelled. Otherwise it makes sure a client exists and returns 200; no
	 * network connection is opened here.
	 */
	public int connectServer() {
		if (isCancel()) {
			return 17;
		}

		if (mHttpClient == null) {
			mHttpClient = new DefaultHttpClient(params);
		}

		return 200;
	}

	/**
	 * 发送微信请求
	 * 
	 * @param context
	 */
	public void sendWeiXinReq(final Context context) {
		// Sends the WeiXin request as a synchronous GET to the request's own URL. No proxy, cookie
		// or token headers are added.
		String url = pHttpReqInfo_.url_;
		try {
			requestWeiXinURL(url);
			httpEntry_ = response_.getEntity();
			// If requestWeiXinURL returned -2 after an interruption, response_ is still null and
			// the entity access above throws, so control ends in the 500 branch.
			httpState_ = response_.getStatusLine().getStatusCode();
			rHeaders_ = getHttpReponseHead(response_);
			is = httpEntry_.getContent();
			recvContentLength_ = (int) httpEntry_.getContentLength();
			pHttpReqInfo_.recvData(httpState_);

		} catch (Exception e) {
			Log.e(e.getMessage());
			// Any exception maps to status 500, and no failure event is posted on this path.
			httpState_ = 500;
		}
		
		// Runs after the try block, so the completion callback is posted whether the request
		// succeeded or failed.
		sendWeiXinRsp(context);
	}

	/**
	 * 发送微信回调响应
	 * 
	 * @param context
	 */
	public void sendWeiXinRsp(final Context context) {
		// recvWeixinDataComplete runs later on the openPageHander handler and reads httpState_ at
		// that moment, not at the time of posting.
		Utils.openPageHander.post(new Runnable() {
			public void run() {
				pHttpReqInfo_.recvWeixinDataComplete(httpState_, context);
			}
		});
	}

	/**********************************************
	 * desc : 发送http请求,接收http连接状态码 <BR>
	 * return :
	 */
	public int work(final Context context) {

		// Return codes: 0 for a client-version request, which is not sent; 200 for success and for
		// the WeiXin path; 17 when cancelled; 10 for connect or read timeouts; 23 for a null
		// response and most exceptions; 9, 17 or 15 from the head check; HttpReqInfo's own code
		// from the header check; and 100 when command 12 finishes with a non-200 state.
		try {

			// 总客户端请求处理,如果是总客户端请求，依旧设置为false
			if (pHttpReqInfo_.isClientVersion_) {
				// The flag is used up here. It is reset so that the next work call with the same
				// HttpReqInfo is sent normally, while this call returns 0 without sending
				// anything.
				pHttpReqInfo_.isClientVersion_ = false;
				return 0;
			}
			// Base URL for the command. It is replaced below for the preview command (15) and for
			// direct downloads.
			String url = Global.getGlobal().getServerUrl(
					pHttpReqInfo_.command_);

			int command = pHttpReqInfo_.command_;
			//预览地址
			if (command == 15) {
				url = Global.getGlobal().getPreviewServer();
			}else if (sHeaders_.get("cmd")!=null&&sHeaders_.get("cmd").equalsIgnoreCase("EXITCLIENT")) {
				//退出客户端的时候，清空所有地址
				Global.getOaSetInfo().bcsSslUrl_ = "";
				// The cmd header must already have been added with putHttpHead for EXITCLIENT to
				// clear the stored addresses here.
				Global.getOaSetInfo().bcsUrl_ = "";
			}
			// 直连请求
			if (pHttpReqInfo_.hashMap_.get("url") != null
					&& pHttpReqInfo_.hashMap_.get("url").length() > 0
					&& pHttpReqInfo_.hashMap_.get("url").startsWith(
							"directurl:")
					&& pHttpReqInfo_.command_ == 9) {
				String strUrl = pHttpReqInfo_.hashMap_.get("url").substring(10);
				url = strUrl;
				pHttpReqInfo_.ct_ = 5;
				isDirectReq = true;
			}

			command = pHttpReqInfo_.command_;
			// 当客户端获取到cookie时,为后续请求增加cookie头
			if (Global.getGlobal().cookie_ != null
					&& Global.getGlobal().cookie_.length() > 0) {
				// The cookie saved by recvHttpHead through Global.setCookie from an earlier
				// response.
				sHeaders_.put("Cookie", Global.getGlobal().cookie_);
			}
			
			//java调用业务系统,设置token为header参数			
			if(url.contains("/process/service/")
					&&Global.getGlobal().getappplugintoken)
			{
				String appplugintoken="";
				try {
					// The token is read under TokenWRLock. On failure the error is logged and the
					// empty string is kept, and it is still sent as the header value.
					appplugintoken = TokenWRLock.getTokenWithLock();
					TokenWRLock.unLockToken();
				}
				catch (Exception e)
				{					
				   Log.e(e.getMessage());
				}
			    
				//如果token过期，则发送请求重新获取
				 long now= System.currentTimeMillis();
			    // tokendexpiresIn is in seconds, and the token is renewed 60 seconds early. With
			    // 3600, a refresh happens once more than (3600 - 60) * 1000 = 3,540,000 ms have
			    // passed since setTokendTime.
			    if (( now-AppPluginAuthAgent.setTokendTime) > (AppPluginAuthAgent.tokendexpiresIn - 60L) * 1000L) 
			    {
			    	// After asking for a new token, the token is read again under the lock. On
			    	// error the header gets an empty string.
			    	AppPluginAuthAgent.getTokenEx(GaeaMain.context_, AppPluginAuthAgent.getTokenServerUrl());
			    	appplugintoken = "";
			    	try {
			    		appplugintoken = TokenWRLock.getTokenWithLock();
					    TokenWRLock.unLockToken();
					}
					catch (Exception e)
					{					
					   Log.e(e.getMessage());
					} 
			    } 
			    this.sHeaders_.put("appplugin_token", appplugintoken);
			}

			// 如果是微信扫码请求
			if (pHttpReqInfo_.isWeiXinReq) {
				// The WeiXin path sends, parses and calls back on its own. It skips recvHttpHead
				// and sendReqFail, and work then returns 200.
				sendWeiXinReq(context);
			} else {
				
				// 发送http请求，同步方式
				requestURL(httpMethod_, url, sHeaders_, bodyStr_,
						true, isDirectReq);
				// 释放内存
				bodyStr_ = null;

				// 如果取消了请求,则不响应任何消息直接退出
				if (isCancel()) {

					// A cancel that arrived during the request returns 17 without a failure event.
					// HttpProc reports 17 only if isCancel_ is still set.
					return 17;
				}

				// 命令执行失败,主动给上层发消息
				if (response_ == null) {

					// response_ is null when requestURL returned -1 (https scheme registration
					// failed) or -2 (interrupted). The request is then marked complete, failure
					// state 11 is sent, the progress display is closed and 23 is returned.
					pHttpReqInfo_.setComplete(true);
					sendReqFail(11, context);
					if (pHttpReqInfo_.isShowProgress) {
						pHttpReqInfo_.closeProgressMsgToNcView();
					}
					return 23;
				}

				// 解析http返回的头信息包,是否连接成功
				int state = recvHttpHead();
				// Any result other than 200 first tells the update flows (commands 10 and 12) that
				// they failed, then stores the mapped status and returns it.
				if (state != 200) {
					if (pHttpReqInfo_.command_ == 10) {
						pHttpReqInfo_.processStartAppUpdateCallBack(2);
					}
					if (pHttpReqInfo_.command_ == 12) {
						JSUtil2.getClientUpdateStatusCallBack(-1);
					}

					if (state == 9) {

						setHttpStatus(9);
						return 9;
					} else if (state == 17) {
						// 取消状态通过状态码判断
						setHttpStatus(17);
						return 17;
					} else {
						setHttpStatus(15);
						return 15;
					}
				}

				// 验证成功
				int code = pHttpReqInfo_.getHttpHeadersSuccess();
				// Second check, done by HttpReqInfo. Its non-200 code becomes both httpState_ and
				// the return value.
				if (code != 200) {

					if (pHttpReqInfo_.command_ == 10) {
						pHttpReqInfo_.processStartAppUpdateCallBack(2);
					}

					if (pHttpReqInfo_.command_ == 12) {
						JSUtil2.getClientUpdateStatusCallBack(-1);
					}

					setHttpStatus(code);
					return code;
				}

				// httpState_ may already have been replaced by the x-statuscode header in
				// recvHttpHead.
				pHttpReqInfo_.recvData(httpState_);

				if (command == 12) {
					// Command 12 completes on the calling thread so that its state can be checked
					// at once, and a non-200 state returns 100. Other commands complete later
					// through openPageHander.
					pHttpReqInfo_.recvDataComplete(httpState_, context);
					if (this.httpState_ != 200) {
						return 100;
					}
				}
				else{
					
					Utils.openPageHander.post(new Runnable()
					{
						@Override
						public void run()
						{	
							pHttpReqInfo_.recvDataComplete(httpState_, context);
						}
						
					});
					
					
				}
		
			}

		} catch (ConnectTimeoutException e) {

			// Connect and read timeouts both report failure state 10 and return 10.
			pHttpReqInfo_.setComplete(true);
			sendReqFail(10, context);
			if (pHttpReqInfo_.isShowProgress) {
				pHttpReqInfo_.closeProgressMsgToNcView();
			}
			return 10;
		} catch (SocketTimeoutException e) {
			pHttpReqInfo_.setComplete(true);
			sendReqFail(10, context);
			if (pHttpReqInfo_.isShowProgress) {
				pHttpReqInfo_.closeProgressMsgToNcView();
			}
			return 10;
		} catch (ClientProtocolException e) {
			pHttpReqInfo_.setComplete(true);
			sendReqFail(11, context);
			if (pHttpReqInfo_.isShowProgress) {
				pHttpReqInfo_.closeProgressMsgToNcView();
			}
			return 23;
		} catch (InterruptedIOException e) {
			// ConnectTimeoutException and SocketTimeoutException both extend
			// InterruptedIOException, which is why they are caught above this handler. Any other
			// interruption reports state 16.
			pHttpReqInfo_.setComplete(true);
			sendReqFail(16, context);
			if (pHttpReqInfo_.isShowProgress) {
				pHttpReqInfo_.closeProgressMsgToNcView();
			}
			return 23;
		} catch (SocketException e) {
			// A socket error is reported upward as state 10, like a timeout, but the method
			// returns 23.
			pHttpReqInfo_.setComplete(true);
			sendReqFail(10, context);
			if (pHttpReqInfo_.isShowProgress) {
				pHttpReqInfo_.closeProgressMsgToNcView();
			}
			return 23;
		} catch (IllegalStateException e) {
			pHttpReqInfo_.setComplete(true);
			sendReqFail(11, context);
			if (pHttpReqInfo_.isShowProgress) {
				pHttpReqInfo_.closeProgressMsgToNcView();
			}
			return 23;
		} catch (Exception e) {
			pHttpReqInfo_.setComplete(true);
			sendReqFail(11, context);
			if (pHttpReqInfo_.isShowProgress) {
				pHttpReqInfo_.closeProgressMsgToNcView();
			}
			Log.e(e.getMessage());
			return 23;
		}

		return 200;

	}
	
	
	

    /**
     * 连接失败时打开应用的defaultSrc页面
     * return : 返回true表示未打开defaultSrc页面,需要通知连接失败
     */
    private boolean processDefaultSrc(Context context)
    {
		if(pHttpReqInfo_.command_ == 12 && pHttpReqInfo_.isDefaultQueryLatestClient_){
			AppDataInfo appelment = null;
			String path = Utils.getAppIdFilePath(pHttpReqInfo_.appId, "config.xml");
			appelment = Utils.getAppDataInfo(path,context);
			if(appelment == null)
			{
				return false;
			}
			
			if(appelment.homeurl_.startsWith("http://"))
			{
				if (appelment.defaultSrc_.length() > 0&& appelment.defaultSrc_.startsWith("res:")) {
					
					// substring(4) removes "res:", so "res:index.xhtml" resolves to "index.xhtml"
					// among the app's files.
					String filelocalPath = Utils.getFileFullPath(pHttpReqInfo_.appId, appelment.defaultSrc_.substring(4), "", null);
					final OpenPageEvent openPageEvent = new OpenPageEvent();	
					openPageEvent.isNewWindow_ = true;							 					
					openPageEvent.appId_ = pHttpReqInfo_.appId;
					StringBuffer buffer = new StringBuffer();
					FileUtils.readTxtFile(filelocalPath, buffer);
					openPageEvent.xhtml_ = buffer.toString();
					
					
					// Posted to openPageHander. When Utils.isGaeaProcessorActivity is true the
					// page goes to the window manager module; otherwise the app is entered with
					// the page.
					Utils.openPageHander.post(new Runnable(){
						@Override
						public void run() 
						{
							if(Utils.isGaeaProcessorActivity(GaeaMain.context_)){
								EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, openPageEvent, context);
							}else{
								Utils.enterApp(openPageEvent, context);
							}
						}				
					});
				}
				else{
					return true;
				}
			}
		}
		return false;
    }

	/**
	 * 发送http请求失败时,改变http请求的状态并通知上层消息 <BR>
	 * 
	 * @param state
	 *            连接失败状态
	 * @param context
	 */
	public void sendReqFail(int state, Context context) {

		// The update callbacks for commands 10 and 12 run before the cancel check, so they fire
		// even for a cancelled request.
		if (pHttpReqInfo_.command_ == 10) {

			pHttpReqInfo_.processStartAppUpdateCallBack(2);
		}

		// 客户端更新回掉，返回更新失败
		if (pHttpReqInfo_.command_ == 12) {
			JSUtil2.getClientUpdateStatusCallBack(-1);
		}

		// The cancel check comes before building any event, so a cancelled request produces no
		// failure event of its own here.
		if (isCancel()) {
			return;
		}

		// 返回的错误码默认为7001，表示与服务器连接不成功
		int resultcode = 7001;

		// 网络未连接时错误码为403
		if (!Utils.checkNetWorkInfoIsConnect(context)) {
			// resultcode reaches only the command 8/108 event and the form fail callback. Command
			// 23 always sends 7001.
			resultcode = 403;
		}

		if (pHttpReqInfo_.command_ == 8
				|| pHttpReqInfo_.command_ == 108) {

			// Commands 8 and 108 get a GaeaRspEvent with ct_ -1 and the chosen result code, sent
			// through ConnectModule.aSend, and the method ends.
			GaeaRspEvent pGaeaRspEvent = new GaeaRspEvent();
			pGaeaRspEvent.dlgid_ = pHttpReqInfo_.dlgid_;
			pGaeaRspEvent.command_ = pHttpReqInfo_.command_;
			pGaeaRspEvent.pData_ = pHttpReqInfo_.pData_;
			pGaeaRspEvent.ct_ = -1;
			pGaeaRspEvent.resultcode_ = resultcode;
			pGaeaRspEvent.body_ = pHttpReqInfo_.data_;
			pGaeaRspEvent.isShowProcessBar = pHttpReqInfo_.isAjaxShowProgress_;
			pGaeaRspEvent.appid_ = pHttpReqInfo_.appId;
			pGaeaRspEvent.wParam_ = pHttpReqInfo_.wParam_;
			ConnectModule.getInstance().aSend(
					2, pGaeaRspEvent, context);
			return;
		}

		// Image requests get a GetImageRspEvent with a null image, posted to the window manager
		// module.
		if (pHttpReqInfo_.isGetImgReq_) {
			GetImageRspEvent giemsg = new GetImageRspEvent();
			giemsg.ctrlView_ = pHttpReqInfo_.ctrlView_;
			giemsg.HtmlPage_ = pHttpReqInfo_.page_;
			giemsg.mark = pHttpReqInfo_.mark;
			giemsg.htmlPageUniqueIdentifier_ = pHttpReqInfo_.htmlPageUniqueIdentifier_;
			giemsg.image_ = null;
			giemsg.appid_ = pHttpReqInfo_.appId;
			EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER,
					giemsg, context);
		} else if (pHttpReqInfo_.command_ == 23) {
			// Command 23 copies the request's page, callbacks and data into a GaeaRspEvent and
			// sends it to srcModule_ with ct_ -1 and code 7001.
			GaeaRspEvent data = new GaeaRspEvent();
			data.dlgid_ = pHttpReqInfo_.dlgid_;
			data.command_ = pHttpReqInfo_.command_;
			data.pData_ = pHttpReqInfo_.pData_;
			data.isSignaturePrivew = pHttpReqInfo_.isSignaturePrivew;
			data.appid_ = pHttpReqInfo_.appId;

			data.srcModule_ = pHttpReqInfo_.srcModule_;
			data.charset_ = pHttpReqInfo_.charset_;

			data.wParam_ = pHttpReqInfo_.wParam_;
			data.lParam_ = pHttpReqInfo_.lParam_;
			data.pCallBack_ = pHttpReqInfo_.pCallBack_;
			data.page = pHttpReqInfo_.page_;
			data.successFunction = pHttpReqInfo_.successCallBack_;
			data.failFunction = pHttpReqInfo_.errorCallBack_;
			data.jsRspInfo = pHttpReqInfo_.jsRspInfo;
			data.mark = pHttpReqInfo_.mark;
			data.isHtmlGroupReq = pHttpReqInfo_.isHtmlGroupReq;
			data.htmlGroupxhtml_ = pHttpReqInfo_.htmlGroupxhtml_;
			data.isBgUpdateApp = pHttpReqInfo_.isBgUpdateApp;
			data.ct_ = -1;
			data.resultcode_ = 7001;
			data.body_ = pHttpReqInfo_.data_;
			
			ConnectModule scm = (ConnectModule) EventManager.getInstance()
					.getModule(Module.MODULE_CONNECT);
			scm.aSend(pHttpReqInfo_.srcModule_, data, context);
		} else {
			// 用户取消的任务及部分命令发送失败时不通知上层
			if (pHttpReqInfo_.cancelByUser
					|| pHttpReqInfo_.command_ == 3
					|| pHttpReqInfo_.command_ == 14
					|| pHttpReqInfo_.command_ == 12
					|| pHttpReqInfo_.command_ == 10
					|| pHttpReqInfo_.command_ == 25) { 
				
				// For requests cancelled by the user and for commands 3, 10, 12, 14 and 25, a
				// ConnectFailEvent is posted only when processDefaultSrc returns true, which
				// happens only for command 12. Command 12 also gets callBackClientUpdate(false).
				pHttpReqInfo_.setComplete(true);
				
				/**
				 * 下载defaultSrc
				 */
				if(processDefaultSrc(context))
				{
					ConnectFailEvent cfe = new ConnectFailEvent(state);
					cfe.appId = pHttpReqInfo_.appId;
					EventManager.getInstance().postEvent(
							Module.MODULE_CONNECT, cfe, context);
				}

				if(pHttpReqInfo_.command_ == 12)
				pHttpReqInfo_.callBackClientUpdate(false);

				return;
			}
			
			// Command 605 failures produce no event.
			if (pHttpReqInfo_.command_ == 605) {
				return;
			}
			
			// Direct downloads (command 9, type 5) call errorCallBack_ with an empty string on the
			// request's page, or on Utils.getPageButAlertPage() if the request has none. Without a
			// callback, a ConnectFailEvent is posted only for blocking requests.
			if (pHttpReqInfo_.command_ == 9
					&& pHttpReqInfo_.downLoadType_ == 5) {
				// 如果是直连下载如果errorFunction不为null，则调errorFunction，为null，并且为阻塞方式，需要弹出错误对话框
				if (pHttpReqInfo_.errorCallBack_ != null) {
					HtmlPage page = pHttpReqInfo_.page_;
					if(page == null)
					{
						page = Utils.getPageButAlertPage();
					}
					
					page.getJS().callJSFunction(pHttpReqInfo_.errorCallBack_,
							new Object[] { "" });
				} else {
					if (pHttpReqInfo_.isBlock_) {
						ConnectFailEvent cfe = new ConnectFailEvent(state);
						cfe.appId = pHttpReqInfo_.appId;
						EventManager.getInstance().postEvent(
								Module.MODULE_CONNECT, cfe,
								context);
					}
				}
			}else
			if((pHttpReqInfo_.command_ == 7 ||
					pHttpReqInfo_.command_ == 24) &&
					pHttpReqInfo_.jsFormRsp != null){
				// 调用用户设置的失败回调方法
				JSFormResponse jsFormRsp = pHttpReqInfo_.jsFormRsp;
				// Form submits (commands 7 and 24) with a fail handler: an empty response text is
				// replaced by the failure XML, and the status is set to 7001 or 403 before the
				// form's fail function runs. The return skips the ConnectFailEvent; if neither
				// form call matches, control falls through to post it.
				if(jsFormRsp.getFail()!= null || (jsFormRsp.getFailStr()!= null && jsFormRsp.getFailStr().length()>0))
				{
					if(jsFormRsp.getResponseText() == null || jsFormRsp.getResponseText().length()<=0)
					{
						jsFormRsp.setResponseText(Utils.getRequestFailXml());
					}
					// 状态码设置为当前错误码
					jsFormRsp.setStatus(resultcode);

					// 获取当前提交表单的form对象
					FormView formView = jsFormRsp.getForm();
					if (formView != null && jsFormRsp.getFail() != null) {
						formView.getPage().getJS()
								.callJSFunction(formView.getFail(),
										new Object[] { jsFormRsp });
						return;

					} else if (formView != null
							&& formView.getFailStr() != null
							&& formView.getFailStr().length() > 0) {
						formView.getPage().getJS()
								.callJSFunction(formView.getFailStr(),
										new Object[] { jsFormRsp });
						return;
					}

				}
			
			
				// The event is built and posted on the openPageHander thread. The captured state
				// parameter is never reassigned, which is what lets the anonymous class use it.
				Utils.getOpenPageHander().post(new Runnable(){
					public void run(){
						ConnectFailEvent cfe = new ConnectFailEvent(state);
						cfe.appId = pHttpReqInfo_.appId;
						EventManager.getInstance().postEvent(
								Module.MODULE_CONNECT, cfe, context);
					}
				});
			}
			else {
				
				Utils.getOpenPageHander().post(new Runnable()
				{
					@Override
					public void run()
					{
						ConnectFailEvent cfe = new ConnectFailEvent(state);
						cfe.appId = pHttpReqInfo_.appId;
						EventManager.getInstance().postEvent(
								Module.MODULE_CONNECT, cfe, context);
					}
					
				});

			}
		}
	}

	/**********************************************
	 * desc : 设置http请求状态码 <BR>
	 * param1 : msg http状态码 return :
	 */
	public void setHttpStatus(int msg) {

		httpState_ = msg;
	}

	/**********************************************
	 * <BR>
	 * return : 是否取消此次连接
	 */
	private boolean isCancel() {
		return isCancel_;
	}

	/**********************************************
	 * desc : 取消http请求
	 */
	public void cancel() {
		// The flag is set before closing, so the checks in work that run after requestURL returns
		// see the cancel. Exceptions here are only logged.
		try {
			isCancel_ = true;
			closeHttpConn();
		} catch (Exception e) {
			e.printStackTrace();
			if (e.getMessage() != null) {
				Log.e(e.getMessage());
			}
		}
	}

	/**********************************************
	 * desc : 关闭Http网络连接
	 */
	public void closeHttpConn() {
		try {

			// Closes connections idle for 10 seconds or more and expired ones, and removes the
			// default-proxy parameter that requestURL may have set.
			if (mHttpClient != null) {
				mHttpClient.getConnectionManager().closeIdleConnections(10,
						TimeUnit.SECONDS);
				mHttpClient.getConnectionManager().closeExpiredConnections();
				mHttpClient.getParams().removeParameter("http.route.default-proxy");
			}

			// Only the POST is aborted, and the reference is cleared only when it was not already
			// aborted.
			if (postMethod != null ) {
				if(!postMethod.isAborted())
				{
					 postMethod.abort();
					 postMethod = null;
				}
			}
			if (pHttpReqInfo_ != null) {
				pHttpReqInfo_.setComplete(true);
			}
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	/**********************************************
	 * desc : 设置http请求的url <BR>
	 * param1 : url
	 */
	public void setUrl(String url) {
		boolean isReplaceHttps = false;
		boolean isHttps = url.startsWith("https://");
		int hostStart = 0;
		int pos = 0;
		if (isHttps) {
			isReplaceHttps = true;
		}
		pos = url.indexOf("://");
		if (pos < 4 || pos > 5) {
			pos = 0;
		} else {
			hostStart = pos + 3;
		}
		// The host part ends at the first '/' after hostStart. In the example that '/' is at 16,
		// giving "a.b:8443"; with no '/', the rest of the string is used.
		int portPos = url.indexOf('/', hostStart);
		if (portPos < 0) {
			String subStr = url.substring(hostStart);
			parseIpAndPort(subStr);
		} else {
			String subStr = url.substring(hostStart, portPos);

			parseIpAndPort(subStr);
		}

		return;
	}

	private void parseIpAndPort(String str) {
		int pos = 0;
		pos = str.indexOf(":");
	}

	/**********************************************
	 * desc : 清空http头的数据信息 <BR>
	 * return :
	 */
	public void clearHttpHeadDatas() {

		// Resets per-request state so the instance can be reused: the content length and connect
		// type go to -1 and both header maps are replaced.
		recvContentLength_ = -1;
		sHeaders_ = new HashMap<String, String>();
		rHeaders_ = new LinkeHashMap();

		connectManagerType_ = -1;
	}

	/**********************************************
	 * desc : 设置请求方式 <BR>
	 * param1 : 请求方式 return :
	 */
	public void setReqMethod(HttpMethod method) {
		if (method == HttpMethod.GET) {
			httpMethod_ = "get";
		} else {
			httpMethod_ = "post";
		}

	}

	/**********************************************
	 * desc : 为httpheader赋值 <BR>
	 * param1 : http头的key值 param2 : http头的vaule值 return :
	 */
	public void putHttpHead(String headerName, String headerValue) {

		if (sHeaders_ == null)
			sHeaders_ = new HashMap<String, String>();
		sHeaders_.put(headerName, headerValue);
	}

	/**********************************************
	 * desc : 设置连接类型 <BR>
	 * param1 : 连接类型 return :
	 */
	public void setConnectManagerType(int connectTyep) {

		connectManagerType_ = connectTyep;
	}

	/**********************************************
	 * desc : 设置发送的包体数据 <BR>
	 * param1 : 包体的数据 return :
	 */
	public void setHttpBody(HttpEntity body) {
		bodyStr_ = body;
	}

	/**********************************************
	 * desc : 根据类型执行真正的http请求 return :
	 */
	public int execute(Context context) {
		// For download commands the result of DownLoadHttpProc is dropped and 0 is returned. Other
		// commands return HttpProc's code.
		if (pHttpReqInfo_.command_ == 9
				|| pHttpReqInfo_.command_ == 15
				|| pHttpReqInfo_.command_ == 26
				|| pHttpReqInfo_.command_ == 27) {
			DownLoadHttpProc(this, context);
		} else {
			return HttpProc(this, context);
		}

		return 0;
	}

	/**********************************************
	 * desc : 获取http的返回头信息 <BR>
	 * param1 : http返回的response return : Map类型键值对
	 */
	public LinkeHashMap getHttpReponseHead(HttpResponse response) {
		// Header names are lowercased, so callers look them up with lowercase keys such as
		// "content-type".
		LinkeHashMap map = new LinkeHashMap();
		Header[] headers = response.getAllHeaders();
		int len = headers.length;
		for (int i = 0; i < len; i++) {
			map.put(headers[i].getName().toLowerCase(),
					headers[i].getValue());
		}
		return map;
	}

	/**********************************************
	 * desc : 解析返回的http头 <BR>
	 * return : 返回是否连接成功
	 */
	public int recvHttpHead() {
		// 如果已经取消连接，则不再接收网络包信息
		if (isCancel()) {
			// Returns 17 when cancelled and 15 for a missing response or an exception while
			// reading headers. Otherwise it returns 200 even for HTTP errors, whose code is left
			// in httpState_.
			return 17;
		}
		if (response_ == null) {
			return 15;
		}
		httpEntry_ = response_.getEntity();
		httpState_ = response_.getStatusLine().getStatusCode();
		rHeaders_ = getHttpReponseHead(response_);
		try {

			if (rHeaders_ != null)
			{
				String szStateCode = rHeaders_.get("x-statuscode".toLowerCase());
				if ( szStateCode!=null &&szStateCode.length() >0)
				{
					// A non-empty x-statuscode header replaces the HTTP status in httpState_, so
					// the later checks in work see the server's own code.
					httpState_ = Utils.parseToInt(szStateCode, httpState_);
				}
			}
			is = httpEntry_.getContent();
			recvContentLength_ = (int) httpEntry_.getContentLength();

			HttpRspEvent rsp = new HttpRspEvent();
			rsp.ct_ = Utils.getContentType(this.rHeaders_.get("Content-Type".toLowerCase()));
			
			// 获取服务器返回的cookie
			String cookieStr = rHeaders_.get("Set-Cookie".toLowerCase());
			//如果是新版服务器.且非集成mbuilder服务器的情况下,以下命令不处理cookie.
			if (Global.getOaSetInfo().isNewServer_
					&& 	!Global.getGlobal().isMbuilderServer
					&& (4 == pHttpReqInfo_.command_ || 10 == pHttpReqInfo_.command_
							|| 5 == pHttpReqInfo_.command_ || 22 == pHttpReqInfo_.command_
							|| 23 == pHttpReqInfo_.command_ || 25 == pHttpReqInfo_.command_
							|| 529 == pHttpReqInfo_.command_ || 28 == pHttpReqInfo_.command_))
			{
				// For a new server that is not an mbuilder server, responses to commands 4, 5, 10,
				// 22, 23, 25, 28 and 529 leave the stored cookie unchanged.
				cookieStr = "";
			}
			long time = System.currentTimeMillis();
			// Only the part before the first ';' is stored, so "JSESSIONID=ab12; Path=/" gives
			// "JSESSIONID=ab12". A value with no ';' (pos -1) or starting with ';' is ignored, and
			// command 3 never stores a cookie. The stored cookie is also passed to Services.docMng
			// together with the time.
			if (cookieStr != null && cookieStr.length() > 0
					&& pHttpReqInfo_.command_ != 3) {
				int pos = 0;
				pos = cookieStr.indexOf(";");
				if (pos > 0) {
					// 获取到cookie
					Global.getGlobal().setCookie(cookieStr.substring(0, pos));
					
					if(Global.getGlobal().cookie_!=null)
					{
						Services.docMng.updatePushCookie(Global.getGlobal().cookie_, time);
					}
				}				
			} else {
				int cmd = pHttpReqInfo_.command_;
			}

			String license = rHeaders_.get("license");
			if (license != null && license.length() > 0)
			{
				Global.getGlobal().license_ = license;
			}

			String accpetFeature = rHeaders_.get("accept-feature");

			String logupload = rHeaders_.get("logupload");
			if (logupload != null && logupload.length() > 0) {
				Global.getGlobal().logupload = logupload;
			}

			// The feature list is split on ';' and each known name, matched case-insensitively,
			// sets a Global flag. These flags are only ever set to true here, never cleared;
			// "tcppush" is also saved as a preference.
			if (accpetFeature != null && accpetFeature.length() > 0) {
				Global.getGlobal().acceptFeature = accpetFeature;
				ArrayList<String> tmpaList = Utils.splitStr(accpetFeature, ';');
				for (int i = 0; i < tmpaList.size(); i++) {
					String tmp = tmpaList.get(i);
					if (tmp.equalsIgnoreCase("breakpointupload"))
					{
						Global.getGlobal().breakpointupload_ = true;
					}
					
					if (tmp.equalsIgnoreCase("appdiffupdate"))
					{
						Global.getGlobal().appdiffupdate_ = true;
					}

					if (tmp.equalsIgnoreCase("tcppush"))
					{
						Global.getGlobal().tcppush = true;
						ActivityUtil.savePreference(GaeaMain.context_,"issuporttcppush",
								true);
					}

					if (tmp.equalsIgnoreCase("uploadstatisticaldata"))
					{
						Global.getGlobal().uploadstatisticaldata = true;
					}

					if (tmp.equalsIgnoreCase("pushpage"))
					{
						Global.getGlobal().getPushPage_ = true;
					}
					
				}
			}
			
			// Only command 12 responses decide getappplugintoken, by a substring match on the raw
			// header. work reads the flag to add the token to /process/service/ requests.
			if(12 == pHttpReqInfo_.command_)
			{
				if(accpetFeature != null && accpetFeature.contains("getappplugintoken"))
				{
					Global.getGlobal().getappplugintoken=true;
				}
				else
				{
					Global.getGlobal().getappplugintoken=false;
				}
			}

		} catch (Exception e) {
			return 15;
		}

		// Reached only when the headers parsed without an exception. The flag is reset on each
		// parsed response and stays false over HTTPS. Over plain HTTP it turns on when the
		// response has session-keepcookie and the request was not EXITCLIENT, and later POSTs then
		// send a new seed and wrap the body.
		Global.RsaEncrypt =false;
		// 非https的情况下判断是否开启rsa加密处理
		if (!Global.getOaSetInfo().isUseHttps_) {
			String rsaSession = this.getHeaders().get(
					"session-keepcookie");
			if (rsaSession != null && rsaSession.length() > 0
					&& !"EXITCLIENT".equals(pHttpReqInfo_.hashMap_.get("cmd"))) {
				Global.RsaEncrypt = true;
				pHttpReqInfo_.rsaEncrypted = true;
			} else {
				Global.RsaEncrypt = false;
				pHttpReqInfo_.rsaEncrypted = false;
			}
		}

		return 200;
	}


	/**********************************************
	 * desc : 外部调用HTTP的请求方法，关于命令的错误码和提示信息均在本方法处理 <BR>
	 * param1 : obj http请求对象 param2 : context return : 200表示成功
	 */
	public int HttpProc(Object obj, Context context) {

		// Maps work's result onto the SendHttpReqEvent state. 17 is kept only if the instance is
		// still cancelled; 18, 20, 9, 23 and 100 pass through; everything else, such as 10 for a
		// timeout or 15 from the head check, becomes 19.
		Http http = (Http) obj;

		// 发送http请求
		int msg = http.work(context);
		if (msg != 200) {
			SendHttpReqEvent event = new SendHttpReqEvent(
					http.connectManagerType_);

			if (msg == 17 && http.isCancel_) {
				event.httpState_ = 17;
			} else if (msg == 18) {
				event.httpState_ = 18;
			} else if (msg == 20) {
				event.httpState_ = 20;
			}
			else if(msg == 9){
				event.httpState_ = 9;
			}else if(msg == 23){
				event.httpState_ = 23;
			}else if(msg == 100){
				event.httpState_ = 100;
			}
			else {
				event.httpState_ = 19;
			}
			event.transID_ = http.pHttpReqInfo_.transactionID_;

			event.command_ = pHttpReqInfo_.command_;

			EventManager.getInstance().postEvent(
					Module.MODULE_CONNECT, event, context);
		}

		// On success the event keeps its default state and carries only the command and
		// transaction ID.
		if (msg == 200) {
			SendHttpReqEvent event = new SendHttpReqEvent(
					http.connectManagerType_);
			event.command_ = http.pHttpReqInfo_.command_;
			event.transID_ = http.pHttpReqInfo_.transactionID_;
			EventManager.getInstance().postEvent(
					Module.MODULE_CONNECT, event, context);
		}

		return msg;
	}

	//上传文件大小成员变量
	public int upLoadFileLegth;

	/**
	 * Returns 0 for HTTP 200, the HTTP status otherwise, -1 when the https scheme cannot be
	 * registered, and -2 on an interruption that is not a timeout. Other exceptions propagate to
	 * work. isGet chooses between GET and POST.
	 */
	public int requestURL(final String method, String url,
			HashMap<String, String> headers, final HttpEntity httpbody,
			boolean isAsync, boolean isGet) throws ClientProtocolException,
			SocketTimeoutException, InterruptedIOException,
			ConnectTimeoutException, Exception {

		response_ = null;
		HttpHost proxy = null;
		if (url.startsWith("https://")) {
			int httpsPort = Global.getOaSetInfo().mngSslPort_;
			if (isGet) {
				httpsPort = new URL(url).getPort();
				if (httpsPort <= 0) {
					httpsPort = 443;
				}
			}
			try {
				// Registers the standard SSLSocketFactory for that port in the client's scheme
				// registry, replacing any earlier "https" entry.
				Scheme sch = new Scheme("https", SSLSocketFactory.getSocketFactory(), httpsPort);
				mHttpClient.getConnectionManager().getSchemeRegistry()
						.register(sch);
			} catch (Exception e) {
				return -1;
			}
		} else {
			String ip = Global.getOaSetInfo().proxyip;// 代理的ip
			int port = Global.getOaSetInfo().proxyport;// 代理端口
			boolean bSetProxy = Global.getOaSetInfo().proxyenable;// 是否使用代理

			String phoneModel_ = Global.getGlobal().phoneModel_;
			// Because && binds tighter than ||, a model equal to OMS1_5 turns the proxy off on any
			// APN, while MT810 models do so only on the wap APN.
			if ("wap".equals(Global.apnname)&& (phoneModel_!=null&&(phoneModel_.toUpperCase().contains("MT810")) ||"OMS1_5".equalsIgnoreCase(phoneModel_))) {
				bSetProxy = false;
			}

			if (bSetProxy) {// 如果使用代理

				// proxy is kept so that the POST below is executed with it as the host argument.
				// GET requests rely only on the default-proxy parameter.
				HttpHost proxy2 = new HttpHost(ip, port, "http");
				proxy = new HttpHost(ip, port, "http"); 
				mHttpClient.getParams().setParameter(
						"http.route.default-proxy", proxy2);
			} else if (Global.apnname != null && Global.apnname.length() > 0
							&& (Global.apnname.equalsIgnoreCase("3gwap")
							|| Global.apnname.equalsIgnoreCase("uniwap"))) {

				// For the 3gwap and uniwap APNs a fixed gateway host is used when no proxy is
				// configured.
				HttpHost proxy2 = new HttpHost("10.0.0.172",
						80, "http");
				proxy = new HttpHost("10.0.0.172", 80, "http"); 
				mHttpClient.getParams().setParameter(
						"http.route.default-proxy", proxy2);
			}
		}

		if (!isGet) {
			// Only the instance field for the chosen method is replaced; the other keeps its
			// previous value.
			postMethod = new HttpPost(url);
		} else {
			getMethod = new HttpGet(url);
		}

		// 将http请求头中，url、filename加上$.进行base64编码
		base64EncodeHttpHeard(sHeaders_);

		if (!isGet) {
			// The request headers, now carrying $url and $filename instead of url and filename,
			// are added only to POST. GET gets its own headers further down.
			for (Map.Entry<String, String> entry : sHeaders_.entrySet()) {
				postMethod.addHeader(entry.getKey(), entry.getValue());
			}

			// A new seed is created for each RSA request.
			if (Global.RsaEncrypt) {
				postMethod.addHeader("session-keepcookie",
						RSAUtil.createSeed());
			}
			
			// The first check (type 0) labels the request celluar-data and the second (type 1)
			// labels it wifi. If both fail, no network header is sent.
			if (NetworkUtil.isNetworkAvailable(GaeaMain.context_, true, 0)) { 
				postMethod.addHeader("network", "celluar-data");
			} else if (NetworkUtil.isNetworkAvailable(GaeaMain.context_,true, 1)) {
				postMethod.addHeader("network", "wifi");
			}

			// 如果退出客户端，则不加密
			if ("EXITCLIENT".equals(pHttpReqInfo_.hashMap_.get("cmd"))) {
				// EXITCLIENT turns RSA off before the body is wrapped, and it clears the global
				// flag for later requests as well.
				Log.e("退出客户端不加密了");
				Global.RsaEncrypt = false;
				pHttpReqInfo_.rsaEncrypted = false;
			}

			// The RSA path wraps the body in RsaFileEntity. Its listener updates currentBytes_ and
			// reports progress to the view only for command 7.
			if (Global.RsaEncrypt && httpbody!=null) {

				RsaFileEntity rsaFileEntity = new RsaFileEntity(httpbody,
						new RsaFileEntity.ProgressListener() {

							@Override
							public void transferred(long num) {
								int contentLength = (int) httpbody.getContentLength();

								pHttpReqInfo_.currentBytes_ = (int) num;
								if (pHttpReqInfo_.command_ == 7 && pHttpReqInfo_.ispostProgressMsgToNcView_) {
									pHttpReqInfo_.postProgressMsgToNcView(pHttpReqInfo_.currentBytes_, contentLength,
												EventObj.NetStatus.RevcData, GaeaMain.getContext());
								}
							}
						});
				postMethod.setEntity(rsaFileEntity);
			} else {
				processProgress(httpbody);
			}
		}
		try {
			// With no cookie store, cookies come only from the explicit Cookie headers (from
			// Global or appendCookies).
			mHttpClient.setCookieStore(null);

			HttpParams hp = mHttpClient.getParams();

			if (!isGet) {
				if (proxy != null) {
					response_ = mHttpClient.execute(proxy, postMethod);
				} else {
					response_ = mHttpClient.execute(postMethod);
				}
			} else {
				if (pHttpReqInfo_.appendCookies != null) {
					hp.setParameter("http.protocol.content-charset", "UTF-8");
					getMethod.removeHeaders("Cookie");
					String cookies = "";
					// Cookies are joined with a leading ';' that is then removed, so ["a=1","b=2"]
					// becomes ";a=1;b=2" and then "a=1;b=2". The result is also written into
					// sHeaders_.
					for (String tempCookie : pHttpReqInfo_.appendCookies) {
						cookies = cookies + ";" + tempCookie;
					}

					if (cookies.length() > 0) {
						cookies = cookies.substring(1);
					}

					sHeaders_.put("Cookie", cookies);
					getMethod.addHeader("Accept-Encoding", "gzip, deflate");
					getMethod.addHeader("Accept-Language", "zh-CN,en-US;q=0.8");
					getMethod.addHeader("accept-charset", "utf-8");
					getMethod.addHeader("User-Agent",
							" Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 6.1; WOW64; Trident/4.0; SLCC2; .NET CLR 2.0.50727; .NET CLR 3.5.30729; .NET CLR 3.0.30729; Media Center PC 6.0; .NET4.0C; .NET4.0E; InfoPath.3)");
					getMethod.addHeader("Cookie", cookies);
				} else {
					setDirectDefaultHeard(getMethod);
				}

				response_ = mHttpClient.execute(getMethod);
			}

			// response_ stays set for a non-200 status, so work still parses its headers.
			if (response_.getStatusLine().getStatusCode() != 200) {
				return response_.getStatusLine().getStatusCode();
			}
			return 0;
		} catch (ClientProtocolException cpe) {
			throw cpe;
		} catch (SocketTimeoutException ste) {
			throw ste;
		} catch (ConnectTimeoutException cte) {
			throw cte;
		} catch (InterruptedIOException iioe) {
			// Interruptions other than the two timeouts leave response_ null and return -2, which
			// work reports as a failure with code 23.
			return -2;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Headers for direct GET requests.
	 */
	public void setDirectDefaultHeard(HttpGet getMethod) {

		getMethod.addHeader("Accept", "*/*");
		getMethod.addHeader("Accept-Language", "zh-cn");
		getMethod.addHeader("Accept-Encoding", "gzip");
		getMethod.addHeader("Accept-Charset", "gb2312");
		// In the user-agent template, OS_VESION is replaced by os_ joined directly to osVersion_,
		// and PHONE_MODEL by phoneModel_.
		String ua = DirectConnectManager.directHttpUseAgent
				.replace( "OS_VESION",
				Global.getGlobal().os_ + Global.getGlobal().osVersion_);
		ua = ua.replace("PHONE_MODEL", Global.getGlobal().phoneModel_);
		getMethod.addHeader("User-Agent", ua);
		getMethod.addHeader("Connection", "Keep-Alive");
	}

	/**
	 * Three cases. A JS form submit gets a counted multipart entity, plus an optional 2-second JS
	 * progress timer for command 108. Command 7 gets a counted entity. Anything else is set as-is,
	 * and a null body sets no entity.
	 */
	private void processProgress(final HttpEntity httpbody) {
		if (httpbody != null && pHttpReqInfo_.sumbmitFlag == JSFormSubmitValue.JSFormSubmitValueFlag) {
			
			// Range is the byte offset already uploaded and is added to both the sent and the
			// total counts. With Range 1000 and a 4000-byte body, the total is 5000 and progress
			// starts at 1000.
			final int  breakpointLen = (int) Utils.parseToLong(pHttpReqInfo_.datas_.get("Range"), 0);
			
			int contentLength = (int) httpbody.getContentLength()+breakpointLen;

			// The timer starts only for command 108, while fewer bytes than the total have been
			// sent and a JS progress function exists.
			if (pHttpReqInfo_.currentBytes_ < contentLength 
					&& pHttpReqInfo_.command_ == 108) {
				//判断是否执行进度回调的函数
				if (isProgressFunction()) {
					final Timer timer = new Timer();
					final int total = contentLength;
					// 每2秒向js回调一次上传进度
					TimerTask timerTask = new TimerTask() {
						@Override
						public void run() {
							JSONObject result = new JSONObject();
							try {
								if (pHttpReqInfo_.formId != null && pHttpReqInfo_.formId.length() > 0) {
									result.put("id", pHttpReqInfo_.formId);
								}

								int tempCurrentSize = pHttpReqInfo_.currentBytes_ + breakpointLen;
								// For example, 2500 of 5000 bytes gives 0.5, formatted as "0.50"
								// (two decimals, half-up).
								double progress = ((double)tempCurrentSize / (double)total) * 1.0;
								BigDecimal b = new BigDecimal(progress);
								result.put("progress", b.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
							} catch (JSONException je) {
								// 进度数据组装失败时仍继续回调
							}
							// Stops the timer once the upload is complete or the request is marked
							// complete. The callback below still runs after cancelling, so JS
							// receives the final value.
							if ((pHttpReqInfo_.currentBytes_+breakpointLen) >= total || pHttpReqInfo_.isComplete_) {
								if (timer != null) {
									timer.purge();
									timer.cancel();
								}
								this.cancel();
								try {
									this.finalize();
								} catch (Throwable e) {
									Log.e(e.getMessage());
								}
							}
							//如果存在web接口,优先走web接口,否则走应用自定义的函数体
							if (pHttpReqInfo_.page_ != null
									&& pHttpReqInfo_.page_.getJS() != null
									&& pHttpReqInfo_.progressWebFunction != null
									&& pHttpReqInfo_.progressWebFunction.toString()
											.length() > 0) {
								// progressWebFunction takes priority over progressFunction.
								pHttpReqInfo_.page_.getJS().callJSFunction(
										pHttpReqInfo_.progressWebFunction,
										new Object[] { new NativeJson(result.toString())});
							}
							else if(pHttpReqInfo_.page_ != null
									&& pHttpReqInfo_.page_.getJS() != null
									&& pHttpReqInfo_.progressFunction != null
									&& pHttpReqInfo_.progressFunction.length() > 0){
								pHttpReqInfo_.page_.getJS().callJSFunction(
										pHttpReqInfo_.progressFunction,
										new Object[] { new NativeJson(result.toString())});
							}
						}
					};

					// The first run is after 2000 ms, then every 2000 ms.
					long period = 1000 * Long.valueOf(2);
					timer.schedule(timerTask, period, period);
				}
			}

			CustomMultipartEntity customMultipartEntity = new CustomMultipartEntity(
					httpbody, new CustomMultipartEntity.ProgressListener() {
						
						@Override
						public void transferred(long num) {
							int contentLength = (int) httpbody.getContentLength()+breakpointLen;

							// num counts bytes written in this request; breakpointLen is added
							// only for the view's position.
							pHttpReqInfo_.currentBytes_ = (int) num;
							if (pHttpReqInfo_.ispostProgressMsgToNcView_) {
								pHttpReqInfo_.postProgressMsgToNcView(
										pHttpReqInfo_.currentBytes_+breakpointLen, contentLength,
											EventObj.NetStatus.RevcData, GaeaMain.getContext());
							}
						}
					});
			postMethod.setEntity(customMultipartEntity);
		} else if (httpbody != null && pHttpReqInfo_.command_ == 7) {

			// Same Range offset as above. Command 7 reports counted progress to the view but has
			// no JS timer.
			final int  breakpointLen = (int) Utils.parseToLong(pHttpReqInfo_.datas_.get("Range"), 0);

			CustomMultipartEntity customMultipartEntity = new CustomMultipartEntity(
					httpbody, new CustomMultipartEntity.ProgressListener() {

						@Override
						public void transferred(long num) {
							int contentLength = (int) httpbody.getContentLength()+breakpointLen;

							pHttpReqInfo_.currentBytes_ = (int) num;

							if (pHttpReqInfo_.ispostProgressMsgToNcView_) {
								pHttpReqInfo_.postProgressMsgToNcView(
										pHttpReqInfo_.currentBytes_+breakpointLen, contentLength,
											EventObj.NetStatus.RevcData, GaeaMain.getContext());
							}
						}
					});
			postMethod.setEntity(customMultipartEntity);
		} else {
			// A null body leaves the POST without an entity.
			if (httpbody != null) {
				postMethod.setEntity(httpbody);
			}
		}
	}

	/**
	 * Uses the same two conditions as the timer callback, so the timer starts only when a callback
	 * can actually be made.
	 */
	private boolean isProgressFunction() {
		if (pHttpReqInfo_.page_ != null
				&& pHttpReqInfo_.page_.getJS() != null
				&& pHttpReqInfo_.progressWebFunction != null
				&& pHttpReqInfo_.progressWebFunction.toString().length() > 0) {
			return true;
		} else
		if(pHttpReqInfo_.page_ != null
				&& pHttpReqInfo_.page_.getJS() != null
				&& pHttpReqInfo_.progressFunction != null
				&& pHttpReqInfo_.progressFunction.length() > 0){
			return true;
		}
		
		return false;
	}
	
	
	 /**
	  * 提供微信请求的方法
	  * @param url
	  * @return
	  * @throws ClientProtocolException
	  * @throws SocketTimeoutException
	  * @throws InterruptedIOException
	  * @throws ConnectTimeoutException
	  * @throws Exception
	  */
	  public int requestWeiXinURL(String url) throws ClientProtocolException, 
		  SocketTimeoutException, InterruptedIOException, ConnectTimeoutException, Exception {

		 // A plain GET with no proxy, scheme registration or extra headers. The return and
		 // exception rules are the same as in requestURL.
		 response_ = null;

		 getMethod = new HttpGet(url);
		
		 try {
			 mHttpClient.setCookieStore(null);
			 response_ = mHttpClient.execute(getMethod);
			
			 if (response_.getStatusLine().getStatusCode() != 200) {
				 return response_.getStatusLine().getStatusCode();
			 }
			 return 0;
		 } catch (ClientProtocolException e) {
			 throw e;
		 } catch (SocketTimeoutException e) {
			 throw e;
		 } catch (ConnectTimeoutException e) {
			 throw e;
		 } catch (InterruptedIOException e) {
			 return -2;
		 } catch (Exception e) {
			 throw e;
		 }
	  }
	  
	 /**
	  * desc : base64编码
	  * param1 : headmap http头参数
	  * return : map 经过base64编码的hashmap集合
	  */
	 private HashMap<String, String> base64EncodeHttpHeard(HashMap<String, String> map) {
		 // The "url" and "filename" keys are replaced by "$url" and "$filename" holding the Base64
		 // of their values. The map is changed in place, and because the plain keys are removed, a
		 // second call does not encode again.
		 if (map.containsKey("url")) {
			 String urlValue = map.get("url");
			 urlValue = Utils.base64Encode(urlValue);
			 map.remove("url");
			 map.put("$url", urlValue);
		 }

		 if (map.containsKey("filename")) {
			 String urlValue = map.get("filename");
			 urlValue = Utils.base64Encode(urlValue);
			 map.remove("filename");
			 map.put("$filename", urlValue);
		 }
		 return map;
	 }

	/**********************************************
	 * desc : 外部调用HTTP的下载请求方法，关于命令的错误码和提示信息均在本方法处理 <BR>
	 * param1 : obj http请求对象 param2 : context return : 0
	 */
	public int DownLoadHttpProc(Object obj, Context context) {

		// Always returns 0. A request already cancelled returns before sending and posts no event.
		// On 200 no event is posted here.
		Http http = (Http) obj;

		if (http.isCancel()) {
			return 0;
		}

		// 发送http请求
		int msg = http.work(context);
		if (msg != 200) {

			SendHttpReqEvent event = new SendHttpReqEvent(
					http.connectManagerType_);

			// Unlike HttpProc, the cancelled flag alone is enough to report 17. A 10 from a
			// timeout becomes 19.
			if (msg == 17 || http.isCancel_) {
				event.httpState_ = 17;
			} else if (msg == 20) {
				event.httpState_ = 20;
				event.transID_ = http.pHttpReqInfo_.transactionID_;
			}else if(msg == 23){
				event.httpState_ = 23;
			} else {
				event.httpState_ = 19;
			}

			event.transID_ = http.pHttpReqInfo_.transactionID_;
			EventManager.getInstance().postEvent(
					Module.MODULE_CONNECT, event, GaeaMain.getContext());
		}

		// Download results reach callers only through the posted event.
		return 0;
	}

	/**********************************************
	 * desc : 清空http头的数据信息 <BR>
	 * return :
	 */
	public void clearAllDatas() {
	}

	/**********************************************
	 * desc : 获取接受http头数据信息 <BR>
	 * return : rHeaders_--接收字段
	 */
	public LinkeHashMap getHeaders() {

		return rHeaders_;
	}

	public static class FileInfo{
		/**
		 * 表单域 对应的file 文件路径
		 */
		public String filepath_;
		public String req_;
	};

}

/*
 * Runs the push client's request and response cycle with the management and BCS servers over
 * Apache HttpClient. A request event or helper call becomes an HttpReqInfo. addHttpHeader fills
 * the shared hashMap, addHttpBody builds the entity, and requestURL sends a POST, with retries
 * driven by processHttpClientReq; the reply is gunzipped or XOR-decoded into a GaeaRspEvent.
 * dispatchHttpRespEvent routes it by command number to handlers that parse XML, update Services
 * fields and package-named SharedPreferences, broadcast notifications or start follow-up requests.
 * Instance fields carry state between these steps, so one request on an instance must finish
 * before the next; all network work blocks the calling thread except Subscribe, which starts its
 * own.
 */
package com.welmerex.gaea.client.manager;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.base.TranslucentActivity;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.core.conn.QueryLatestClientRspEvent;
import com.welmerex.gaea.client.core.event.ConnentURLEvent;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.GaeaReqEvent;
import com.welmerex.gaea.client.core.event.GaeaRspEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.SubmitFormEvent;
import com.welmerex.gaea.client.core.logic.UrlUtil;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.html.parser.HtmlParser;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.os.net.RsaFileEntity;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.util.NetworkUtil;
import com.welmerex.gaea.client.util.RSAUtil;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.util.XorProcess;
import com.welmerex.gaea.client.view.CustomDialog;
import com.welmerex.xloc.location.Log;
import com.welmerex.xpush.framework.util.XmlUtil;
import com.welmerex.xpush.manager.ChannelMng;
import com.welmerex.xpush.manager.Common;
import com.welmerex.xpush.manager.Services;
import com.welmerex.xpush.ui.WizardSubscribePage;
import com.welmerex.xpush.valueobj.ChannelInfo;
import com.welmerex.xpush.valueobj.PushProgressInfo;
import com.welmerex.xpush.valueobj.ResultMsg;
import com.welmerex.xpush.valueobj.SubscribeInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.ByteArrayBuffer;
import org.mozilla.javascript.Function;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ExMobiMessageManager {
	public static final String tag = "ExMobiMessageManager----";
	/**
	 * Body built by addHttpBody for the current request; processHttpClientReq resets it on every
	 * call and reuses it for each retry, so every attempt sends the same bytes.
	 */
	private ByteArrayEntity httpbody;
	/**
	 * Static, so every instance and its DefaultHttpClient share these parameters; each constructor
	 * call sets the protocol version on this shared object again.
	 */
	public static HttpParams params = new BasicHttpParams();
	/**
	 * Cached across all instances after the first https request, so the SSL scheme registered in
	 * requestURL always reuses the same factory.
	 */
	private static SSLSocketFactory socketFactory;
	/**
	 * Written by processGetchannellistRsp while a command-19 request runs, then read by
	 * getChannelList after processHttpClientReq returns; stays null when parsing fails or the
	 * server returns a fault.
	 */
	private List<ChannelInfo> channels;
	/**
	 * Set by processSubscrieRsp from the command-21 reply: true when the result code is nonzero,
	 * false when it is 0; Subscribe copies it to the wizard page afterwards.
	 */
	public boolean isSubscribeing;
	public boolean isUnSubscribeing;
	public boolean isGetChannelling;
	public int pushtype;
	private boolean isGetChannelShowProgress;
	private boolean isSubscribeShowProgress;
	private boolean isUnSubscribeShowProgress;
	/**
	 * Rhino script functions supplied by the caller and called on the page handler's thread once a
	 * subscribe, unsubscribe or channel fetch finishes.
	 */
	public Function onSubscribeCallback;
	public Function onUnSubscribeCallback;
	public Function onGetChannelCallback;

	/**
	 * Forces HTTP/1.0 on the shared static params before building the client that every request
	 * from this instance goes through; hashMap starts empty and is refilled per request by
	 * addHttpHeader.
	 */
	public ExMobiMessageManager() {
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_0);
		mHttpClient = new DefaultHttpClient(params);
		hashMap = new HashMap<String, String>(0);

	}

	// 将请求事件封装成HttpReqInfo后发起请求
	public boolean handleHttpReqEvent(EventObj e, Context mContext,
			String title, String cookie, String sourceName, long requestId,
			String groupName, String extraInfo) {
		// Fields not copied below keep the HttpReqInfo defaults; an event that is neither type
		// goes out with those defaults unchanged.
		HttpReqInfo httpReq = new HttpReqInfo();
		if (e instanceof SubmitFormEvent) {
			SubmitFormEvent sbEvent = (SubmitFormEvent) e;
			// Form submissions always use command 7, which addHttpHeader turns into the FORMSUBMIT
			// cmd header and addHttpBody encodes together with any special file fields.
			httpReq.command_ = 7;

			// 设置appID
			httpReq.appId = sbEvent.appId_;

			// 设置FormData
			httpReq.formdata_ = sbEvent.formData_;
			// Special form data holds the name.filename and name.data pairs that addHttpBody
			// streams as file content.
			httpReq.specialFormDataMap_ = sbEvent.specialFormData_;
			httpReq.srcModule_ = sbEvent.srcModule_;
			httpReq.dlgid_ = sbEvent.dlgid_;
			httpReq.isPreview = false;
			httpReq.pushidentifier_ = sbEvent.pushidentifier_;
		} else if (e instanceof GaeaReqEvent) {
			GaeaReqEvent rsv = (GaeaReqEvent) e;

			// 设置命令
			httpReq.command_ = rsv.command_;
			httpReq.dlgid_ = rsv.dlgid_;
			// 设置appID
			httpReq.appId = rsv.appId_;
			httpReq.hashMap_ = rsv.hashMap_;

			// 设置FormData
			httpReq.formdata_ = rsv.formData_;
			httpReq.srcModule_ = rsv.srcModule_;
			httpReq.pEvent_ = rsv.pEvent_;
			httpReq.isHomepageUseNet_ = rsv.isHomepageUseNet_;
			httpReq.isPreview = rsv.isPreview;
			httpReq.pushidentifier_ = rsv.pushidentifier_;
			// Raw body bytes are carried over only for command 8; other commands build their body
			// from formdata_ instead.
			if (rsv.pData_ != null && rsv.command_==8) {
				httpReq.pData_ = rsv.pData_;
			}

		}
		// The whole exchange, including retries, sleeps and response handling, runs synchronously
		// here; the method then returns false whatever happened.
		processHttpClientReq(httpReq, mContext, title, cookie, sourceName,
				requestId, groupName, extraInfo);

		return false;
	}

	/**
	 * Client and request objects reused by every request of this instance; postMethod is non-null
	 * only while requestURL is running, which is when cancelConnection can abort it.
	 */
	protected DefaultHttpClient mHttpClient = null;
	protected HttpPost postMethod = null;
	protected HttpResponse response = null;
	/**
	 * Per-request header map: cleared and rebuilt by addHttpHeader, then read by requestURL, so
	 * these two calls must stay in that order.
	 */
	protected HashMap<String, String> hashMap = null;
	private HttpResponse response_;

	public void processHttpClientReq(HttpReqInfo info, Context mContext,
			String title, String cookie, String sourceName, long requestId,
			String groupName, String extraInfo) {
		// Loads the global settings when they are missing or no management IP is set, because the
		// server URL and several headers below are read from them.
		if (Global.getOaSetInfo() == null
				|| Global.getOaSetInfo().mngIp_.trim().length() < 1) {
			Global.getGlobal().init(mContext, 0, true);
		}
		// For command 22 (QUERYLATESTCLIENT) the cached BCS URL is dropped first so that, over
		// plain http, the request goes to the management server instead of a previously stored BCS
		// address.
		if (info.command_ == 22) {
			Editor settings = mContext.getSharedPreferences(
					mContext.getPackageName(), Activity.MODE_PRIVATE).edit();
			settings.remove("pushBCSUrl");
			settings.commit();
		}
		// The https setting picks which stored URL is used; if that key is empty the management
		// server URL from Global is the fallback, e.g. a first run with no stored pushBCSUrl posts
		// to getMngServerUrl().
		SharedPreferences settings = mContext
				.getSharedPreferences(mContext.getPackageName(),
						Activity.MODE_PRIVATE);
		String promanageUrl = "";
		if (Global.getOaSetInfo() != null
				&& Global.getOaSetInfo().isUseHttps_) {
			promanageUrl = settings.getString("pushBCSSSLUrl", "");
		} else {
			promanageUrl = settings.getString("pushBCSUrl", "");
		}
		if (promanageUrl == null || promanageUrl.length() <= 0) {
			Log.debugMessagePush("devtest@@@@getSharedPreferences=="+promanageUrl);
			promanageUrl = Global.getGlobal().getMngServerUrl();
			Log.debugMessagePush("devtest@@@@MNG=="+promanageUrl);
		}
		Log.debugMessagePush("devtest@@@@" + info.command_);
		// Headers must be built before requestURL reads hashMap; the body is cleared first so a
		// failure in addHttpBody cannot leave the previous request's body attached.
		addHttpHeader(info, cookie,mContext);
		httpbody = null;
		httpbody = addHttpBody(info, mContext);

		String method = "post";
		if (info.command_ == 22
				|| info.command_ == 20
				|| info.command_ == 19) {
			method = "get";
		}
		try {
			if (Services.context != null) {
			if ( !NetworkUtil.isNetworkAvailable(
					Services.context.getApplicationContext()) ) {
				Log.debugMessagePush("xpush----============> NetworkAvailable==false");
			}
			}
			// The first attempt lets timeouts and other I/O exceptions propagate, except for
			// command 22, which always gets -1 back so it can fall into the retry loop below.
			int requestRlt = requestURL(method, promanageUrl, null, httpbody,
					info.command_ != 22);

			// Retry policy: command 22 gets up to four more attempts, each after a two-minute
			// sleep, and stops after one final attempt once a 500 response is seen; any other
			// command gets exactly one more attempt. Retries pass false, so their failures return
			// -1 rather than throwing.
			int repeatConnect_ = 4;
			while (requestRlt != 0 && repeatConnect_ > 0) {
				if (info.command_ == 22) {
					if (getResponse() != null
							&& getResponse().getStatusLine().getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
						repeatConnect_ = 0;
					} else {
						Thread.sleep(120 * 1000);// 2分钟
						repeatConnect_--;
					}
				} else {
					repeatConnect_ = 0;
				}
				Log.debugMessagePush("xpush----Command_QueryLatestUrl== res =="
						+ requestRlt);
				requestRlt = requestURL(method, promanageUrl, null, httpbody,
						false);
			}
			// Commands 3 and 14 (EXITAPP) are fire-and-forget: the reply is neither read nor
			// dispatched.
			if (info.command_ == 3
					|| info.command_ == 14) {
				return;
			}

			// Header names are lower-cased by getHttpReponseHead, which is why every lookup below
			// lower-cases its key.
			response_ = getResponse();

			httpEntry_ = response_.getEntity();
			HashMap<String, String> headmaper = null;
			headmaper = getHttpReponseHead(response_);
			// Over plain http, a session-keepcookie header in the reply switches on RSA mode
			// globally, so requestURL then adds a seed header and wraps every later body in
			// RsaFileEntity, and this reply is XOR-decoded below.
			rsaEncrypted = false;
			if (!Global.getOaSetInfo().isUseHttps_) {
				String RsaEncryptKey = headmaper
						.get("session-keepcookie");
				if (RsaEncryptKey != null && RsaEncryptKey.length() > 0) {
					Global.RsaEncrypt = true;
					rsaEncrypted = true;
				}
			}
			// Only an exact lower-case gzip value wraps the stream in GZIPInputStream; anything
			// else is read as is.
			String encodeType = headmaper.get("Content-Encoding"
					.toLowerCase());
			if (encodeType != null && encodeType.equals("gzip")) {
				enc_ = 1;
			} else {
				enc_ = 0;
			}
			Services.pushServerVersion = headmaper.get("interfaceversion");
			// The feature list is split on ';'; a single case-insensitive tcppush entry, e.g. in
			// "gzip;TCPPush", turns on TCP push support for Services.
			String acceptFeature =headmaper.get("accept-feature");
			if(acceptFeature!=null&&acceptFeature.length()>0){
				Log.debugMessagePush("xpush----acceptFeature===="+acceptFeature);
				ArrayList<String> features=Utils.splitStr(acceptFeature,';');
				for(int i=0;i<features.size();i++){
					String feature=features.get(i);
					if(feature.equalsIgnoreCase("tcppush")){
						Log.debugMessagePush("xpush----acceptFeature===="+feature);
						Services.isSuportTCPPush=true;
						break;
					}
				}
			}
			Log.debugMessagePush("xpush----Services.pushServerVersion===="
					+ Services.pushServerVersion);
			// A non-200 final status leaves requestRlt at -1, so nothing is read or dispatched and
			// the reply is dropped silently.
			if (requestRlt == 0 && response_ != null) {
				is = httpEntry_.getContent();
				if (enc_ == 1) {
					is = new GZIPInputStream(is);
				}
				byte[] tmp = new byte[1024];
				ByteArrayBuffer buffer = new ByteArrayBuffer(1024);
				int cnt = 0;
				// Reads the entire body into memory in 1 KB chunks until read returns 0 or -1.
				while ((cnt = is.read(tmp)) > 0) {
					buffer.append(tmp, 0, cnt);
				}
				byte body[] = buffer.toByteArray();

				// The XOR decode is skipped for commands 22 and 12 even when RSA mode was
				// announced, so those replies are parsed as received.
				if (rsaEncrypted && info.command_ != 22 && info.command_ != 12) {
					XorProcess xor = new XorProcess();
					body = xor.xorDecode(body, body.length);

				}
				is.close();

				GaeaRspEvent gReqRspEvent = new GaeaRspEvent();
				gReqRspEvent.dlgid_ = info.dlgid_;
				gReqRspEvent.command_ = info.command_;
				gReqRspEvent.srcModule_ = info.srcModule_;
				gReqRspEvent.pEvent_ = info.pEvent_;
				gReqRspEvent.isHomepageUseNet_ = info.isHomepageUseNet_;
				gReqRspEvent.isDefaultLatestClient_ = info.isDefaultLatestClient_;
				// The content type code chosen here decides whether the handlers treat the body as
				// XML, check it only for a fault page, or forward it as a document.
				String cotentType = headmaper.get("Content-Type".toLowerCase());
				gReqRspEvent.ct_ = Utils.getContentType(cotentType);
				gReqRspEvent.appid_ = info.appId;
				gReqRspEvent.hmHeader_.add("interfaceversion",
						Services.pushServerVersion);
				gReqRspEvent.resultcode_ = response_.getStatusLine()
						.getStatusCode();
				gReqRspEvent.isPreview = info.isPreview;
				if (body != null) {
					gReqRspEvent.body_ = body;
				}
				// Only the first cookie segment is kept, e.g. "sid=abc; Path=/" becomes "sid=abc";
				// it replaces the caller's cookie for everything dispatched from this reply.
				String setCookie = headmaper.get("Set-Cookie".toLowerCase());
				if (setCookie != null && setCookie.length() > 0) {
					int indexComma = setCookie.indexOf(";");
					if (indexComma > 0) {
						setCookie = setCookie.substring(0, indexComma);
					}
					Log.debugMessagePush("ExMobiMessageManager----processHttpClientReq(): cookie@@@@ = " +setCookie);
					cookie = setCookie;
				}
				String license=headmaper.get("license");
				if(license!=null&&license.length()>0){
					Global.getGlobal().license_=license;
				}
				// Preview requests, such as the file downloads started from processOpenUrlRsp,
				// stop here, which keeps those nested requests from dispatching again.
				if (gReqRspEvent.isPreview) {
					return;
				}
				dispatchHttpRespEvent(gReqRspEvent, mContext, title, cookie,
						sourceName, requestId, groupName, extraInfo,info.pushidentifier_);
			}

		} catch (ClientProtocolException e) {
			// Every failure path only logs; callers learn nothing about the failure except through
			// state that was never updated, such as channels staying null.
			Log.debugMessagePush("ExMobiMessageManager----BackGroundConnectManager.processHttpClientReq 3: http connect Failed "
					+ e.getMessage());
			return;
		} catch (SocketTimeoutException e) {
			Log.debugMessagePush("ExMobiMessageManager----BackGroundConnectManager.processHttpClientReq 4: http connect Failed "
					+ e.getMessage());
		} catch (IOException e) {
			Log.debugMessagePush("ExMobiMessageManager----BackGroundConnectManager.processHttpClientReq 5:"
					+ e.getMessage());
			return;

		} catch (Exception e) {
			Log.debugMessagePush("ExMobiMessageManager----BackGroundConnectManager.processHttpClientReq 6:"
					+ e.getMessage());
			return;

		} finally {
			// Clears the response references whatever the outcome; the stream opened above is
			// closed only on the successful path.
			response_ = null;
			httpEntry_ = null;
		}

	}

	/**
	 * Always sends a POST to url with headers from ConnectUtil, RSA and network flags and hashMap,
	 * and returns 0 only for HTTP 200, otherwise -1. When isrestartConnect is true, timeouts and
	 * other errors are rethrown; otherwise they become -1. response stays null after an exception.
	 */
	public int requestURL(String method, String url,
			Map<String, String> headerMap, ByteArrayEntity httpbody,
			boolean isrestartConnect) throws ClientProtocolException,
			SocketTimeoutException, InterruptedIOException, Exception {
		int resultCode = -1;
		response = null;

		HttpHost proxy = null;
		// https URLs register the shared SSL socket factory on the configured SSL port; if that
		// fails the method returns -1 without sending anything.
		if (url.startsWith("https://")) {
			int port = Global.getOaSetInfo().mngSslPort_;
			try {
				if (socketFactory == null) {
					socketFactory = SSLSocketFactory.getSocketFactory();
				}
				// first argument:"https"，scheme;2nd SocketFactory;port
				Scheme sch = new Scheme("https", socketFactory, port);
				mHttpClient.getConnectionManager().getSchemeRegistry()
						.register(sch);

			} catch (Exception ex) {
				Log.debugMessagePush("ExMobiMessageManager----requestURL(): "
						+ ex.getMessage());
				return resultCode;
			}
		} else {
			String proxyip = Global.getOaSetInfo().proxyip;
			int proxyport = Global.getOaSetInfo().proxyport;
			boolean enableProxy = Global.getOaSetInfo().proxyenable;
			String curModel = Global.getGlobal().phoneModel_;
			// The proxy is turned off only when the APN is "wap" and the phone model matches one
			// of the two model strings tested here; in every other case the configured proxyenable
			// flag decides.
			if (!"wap".equals(Global.apnname)
					|| (curModel == null || !curModel.toUpperCase().contains(
							"MT810"))
					&& !"OMS1_5".equalsIgnoreCase(curModel)) {
			} else {
				enableProxy = false;
			}
			if (enableProxy) {
				// The proxy is set as the client's default route and also passed directly to
				// execute; finally removes the default again so it cannot leak into the next
				// request.
				HttpHost sock = new HttpHost(proxyip, proxyport, "http");
				proxy = new HttpHost(proxyip, proxyport, "http");
				mHttpClient.getParams().setParameter(
						ConnRoutePNames.DEFAULT_PROXY, sock);
			}
		}

		postMethod = new HttpPost(url);
		Log.debugMessagePush("ExMobiMessageManager----requestURL(): url = "
				+ url);
		Log.debugMessagePush("ExMobiMessageManager----requestURL(): header = "
				+ hashMap.toString());

		// Add the headers from our resource
		for (Map.Entry<String, String> entry : ConnectUtil.getHeaderHashMap()
				.entrySet()) {
			postMethod.addHeader(entry.getKey(), entry.getValue());
		}
		// For RSA Security
		if (Global.RsaEncrypt) {
			postMethod.addHeader("session-keepcookie",
					RSAUtil.createSeed());
		}
		// The check with type 0 comes first, so when both checks would pass the header says
		// celluar-data and not wifi.
		if (NetworkUtil.isNetworkAvailable(Services.context, true, 0)) {
			postMethod.addHeader("network", "celluar-data");
		} else if (NetworkUtil.isNetworkAvailable(Services.context, true, 1)) {
			postMethod.addHeader("network", "wifi");
		}
		// The url entry of hashMap is renamed to $url with a Base64 value before the map is copied
		// into the headers.
		base64EncodeHttpHeard(hashMap);
		for (Map.Entry<String, String> entry : hashMap.entrySet()) {
			postMethod.addHeader(entry.getKey(), entry.getValue());
		}
		if (httpbody != null) {
			if (Global.RsaEncrypt) {
				RsaFileEntity rsaFileEntity = new RsaFileEntity(httpbody);
				postMethod.setEntity(rsaFileEntity);
			} else {
				postMethod.setEntity(httpbody);
			}
		}

		try {
			// With no cookie store the client keeps no cookies between requests, so the only
			// cookie sent is the Cookie header built in addHttpHeader.
			mHttpClient.setCookieStore(null);
			if (proxy != null) {
				response = mHttpClient.execute(proxy, postMethod);
			} else {
				response = mHttpClient.execute(postMethod);
			}
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == 200) {
				return resultCode = 0;
			} else {
				return resultCode = -1;
			}
		} catch (ClientProtocolException e) {
			Log.debugMessagePush("ExMobiMessageManager----requestURL(): "
					+ e.getMessage());
			throw e;
		} catch (SocketTimeoutException e) {
			Log.debugMessagePush("ExMobiMessageManager----requestURL(): "
					+ e.getMessage());
			if (isrestartConnect) {
				throw e;
			} else {
				return -1;
			}
		} catch (InterruptedIOException e) {
			Log.debugMessagePush("ExMobiMessageManager----requestURL(): "
					+ e.getMessage());
			if (isrestartConnect) {
				throw e;
			} else {
				return -1;
			}
		} catch (Exception e) {
			Log.debugMessagePush("ExMobiMessageManager----requestURL(): "
					+ e.getMessage());
			if (isrestartConnect) {
				throw e;
			} else {
				return -1;
			}
		} finally {
			// postMethod is nulled once execute returns or throws, so cancelConnection has nothing
			// to abort after this point.
			postMethod = null;
			mHttpClient.getParams().removeParameter(
					ConnRoutePNames.DEFAULT_PROXY);
		}
	}

	/**
	 * @return the response
	 */
	public HttpResponse getResponse() {
		// Holds the reply from the last requestURL call; null when that call threw or did not
		// reach execute.
		return response;
	}

	/**
	 * Lower-cases every header name into one map; with repeated names, such as several Set-Cookie
	 * lines, only the last value is kept.
	 */
	public HashMap<String, String> getHttpReponseHead(HttpResponse reponse_) {
		HashMap<String, String> headerhm = new HashMap<String, String>();
		Header[] headers = reponse_.getAllHeaders();
		for (int i = 0, length = headers.length; i < length; i++) {
			headerhm.put(headers[i].getName().toLowerCase(),
					headers[i].getValue());
		}
		return headerhm;
	}

	/**
	 * Response entity, its stream, the gzip flag (1 when gzip) and the RSA flag for the reply
	 * being processed; all are shared instance state reset on each request.
	 */
	private HttpEntity httpEntry_ = null;
	private InputStream is = null;
	private int enc_ = 0;
	boolean rsaEncrypted;

	public void dispatchHttpRespEvent(GaeaRspEvent gHttpRspEvent,
			Context mContext, String title, String cookie, String sourceName,
			long requestId, String groupName, String extraInfo, String pushidentifier_) {
		// When reached from processHttpClientReq the result code is always 200, since dispatch
		// runs only after requestURL returned 0; any other code only goes through the fault check
		// and a log.
		if (gHttpRspEvent.resultcode_ != HttpURLConnection.HTTP_OK) {
			boolean flag = Utils.isHtmlFault(new String(gHttpRspEvent.body_),
					new StringBuffer("-1"), new StringBuffer(),
					new StringBuffer(), new StringBuffer());
			if (!flag) {
				Log.debugMessagePush("ExMobiMessageManager----dispatchHttpRespEvent():Utils.isHtmlFault failed!");

			}
		} else {
			switch (gHttpRspEvent.command_) {

			case 6:
				Log.debugMessagePush("ExMobiMessageManager----dispatchHttpRespEvent():processOpenUrlRsp");
				processOpenUrlRsp(gHttpRspEvent, mContext, title, cookie,
						sourceName, requestId, groupName, extraInfo,pushidentifier_);
				break;
			case 7:
				Log.debugMessagePush("ExMobiMessageManager----dispatchHttpRespEvent():processSubmitRsp");
				processSubmitRsp(gHttpRspEvent, mContext, title, cookie,
						sourceName, requestId, groupName, extraInfo,pushidentifier_);
				break;
			// Command 19 (GETCHANNELLIST) and 21 (SUBSCRIBE) are handled entirely inside
			// processRsp.
			case 19:
				processRsp(gHttpRspEvent, mContext, cookie);
				break;
			// Command 20 (GETPUSHPARAMS): processRsp sets the Services push fields first, then
			// they are written to preferences.
			case 20:
				processRsp(gHttpRspEvent, mContext, cookie);
				SharedPreferences settings = mContext
						.getSharedPreferences(mContext.getPackageName(),
								Activity.MODE_PRIVATE);

				String SerVersion = settings.getString(
						"pushServerVersion", "");
				// A missing, blank or different stored server version, e.g. stored "3.0" against a
				// new "4.0.0", removes the version, PNS URL and subscribed keys before the fresh
				// values are saved below.
				if (SerVersion == null || SerVersion.trim().length() == 0 || SerVersion != null&& !SerVersion.equals(Services.pushServerVersion)) {
					Editor editor = settings.edit();
					editor.remove("pushServerVersion");
					editor.remove("pushPNSUrl");
					editor.remove("pushSubscribed");
					editor.commit();
					Log.debugMessagePush("xpush---- isStartPush()");
				}
				ActivityUtil.savePreference(mContext,
						"pushServerVersion",
						Services.pushServerVersion);
				ActivityUtil.savePreference(mContext,
						"pushPNSUrl",
						Services.pushPNSUrl);
				ActivityUtil.savePreference(mContext,
						"pushSslPNSUrl",
						Services.pushSslPNSUrl);

				ActivityUtil.savePreference(mContext,
						"pushSubscribed",
						Services.pushSubscribed);
				Log.debugMessagePush("xpush----Services.pushServerVersion======================"+Services.pushServerVersion);
				break;
			case 21:
				processRsp(gHttpRspEvent, mContext, cookie);
				break;
			// The stored BCS URL is removed before parsing so that a reply without a BCS address
			// leaves no old value behind; parsePushSetting writes it back when the reply has one.
			case 22: {
				Editor bcsEditor = mContext.getSharedPreferences(
						mContext.getPackageName(), Activity.MODE_PRIVATE).edit();
				bcsEditor.remove("pushBCSUrl");
				bcsEditor.commit();
				processRsp(gHttpRspEvent, mContext, cookie);
				break;
			}
			default:
				break;
			}
		}

	}

	/**
	 * Only replies with content type 6 reach the command handlers, after the body is decoded as
	 * UTF-8 and checked for a fault page. For content type -1 the type is changed to 1 and nothing
	 * else happens; any other type is ignored.
	 */
	private void processRsp(GaeaRspEvent gRspEvent, Context mContext,
			String cookie) {
		if (gRspEvent.ct_ == -1) {
			StringBuffer str = new StringBuffer();
			boolean flag = Utils.isHtmlFault(new String(gRspEvent.body_),
					new StringBuffer("-1"), new StringBuffer(),
					new StringBuffer(), str);
			if (flag) {
				return;
			}
			if (gRspEvent.ct_ == -1) {
				gRspEvent.ct_ = 1;
			}

		} else if (gRspEvent.ct_ == 6) {
			String xml = null;
			try {
				xml = new String(gRspEvent.body_, "utf-8");
			} catch (UnsupportedEncodingException e) {
				xml = "";
				Log.e("recvQueryLatestClientComplete(): " + e.getMessage());
			}
			// A body that Utils.isHtmlFault recognises as a fault page ends processing, so none of
			// the command handlers below runs.
			boolean flag = Utils.isHtmlFault(xml, new StringBuffer("-1"),
					new StringBuffer(), new StringBuffer(), new StringBuffer());
			if (flag) {

				return;
			}
			switch (gRspEvent.command_) {
			case 19:
				processGetchannellistRsp(xml,mContext,cookie);
				break;
			case 20:
				processGetpushparramsRsp(xml,mContext,cookie);
				break;
			case 21:
				processSubscrieRsp(xml,mContext,cookie);
				break;
			case 22:
				Log.debugMessagePush("devtest@@@@Command_QueryLatestUrl=Rsp=="+xml);
				// The interfaceversion header copied into hmHeader_ by processHttpClientReq lets
				// parsePushSetting recognise a 4.0.0 server.
				String serVersion = gRspEvent.hmHeader_.get("interfaceversion");
				Log.debugMessagePush("devtest@@@@serVersion=Rsp==="+serVersion);
				processGetpushBCSUrlRsp(serVersion,xml,mContext);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Reads the result code from the SUBSCRIBE reply; Subscribe later copies the resulting flag
	 * onto the wizard page.
	 */
	private void processSubscrieRsp(String xml,Context mContext,String cookie) {
		ResultMsg rMsg = Common.parseResultMsg(xml);
		if (rMsg.resultCode != 0) {
			isSubscribeing = true;
		} else {
			isSubscribeing = false;
		}
	
	}

	/**
	 * A result message with an empty text shows a channel-list failure alert on the top activity;
	 * any other reply is parsed as a channel list into channels.
	 */
	private void processGetchannellistRsp(String xml, Context mContext,
			String cookie) {
		xml = xml.trim();
		ResultMsg rMsg = Common.parseResultMsg(xml);
		if (rMsg != null && rMsg.msg != null && rMsg.msg.length() == 0) {
			if(rMsg.msg.length() == 0)			
				Utils.showAlert(UIbase.AlertType.ALERT_INFO,
						mContext.getString(R.string.exmobi_res_msg_tip),
						mContext.getString(R.string.exmobi_exmobimessagemanager_getchannellistfail),
						"", null, 0, GaeaMain.getTopActivity());
			else
				Utils.showAlert(UIbase.AlertType.ALERT_INFO,
						mContext.getString(R.string.exmobi_res_msg_tip),
						rMsg.msg, "", null, 0,
						GaeaMain.getTopActivity());

		} else {
			// channels is reset before parsing so a parse failure leaves null rather than the list
			// from an earlier request.
			channels=null;
			try {
				channels = ChannelMng.parseBCSChannelInfos(xml
						.getBytes("UTF-8"));

			} catch (Exception e) {
				com.welmerex.gaea.client.util.Log.e("channel",
						"parse channel xml fail",e);
				Log.debugMessagePush("xpush----从服务器下载频道列表失败，频道信息文件格式不正确。");
			}
		}
		
	}


	/**
	 * Fills Services.pushPNSUrl, pushSslPNSUrl and pushSubscribed from the GETPUSHPARAMS reply;
	 * dispatchHttpRespEvent then saves them to preferences.
	 */
	private void processGetpushparramsRsp(String xml,Context mContext,String cookie) {
		
		// Uses the local DOM parser, which returns null for a reply without numeric faultcode and
		// faultstring, so an ordinary parameter list goes on to parseBCSParams.
		ResultMsg rMsg = parseResultMsg(xml);
		if (rMsg != null && rMsg.msg != null && rMsg.msg.length() == 0){
			Log.debugMessagePush("xpush----获取PNS参数失败");
		} else {
			HashMap<String, String>  bcsParams=null;
			try {
				bcsParams = parseBCSParams(xml);
				if (bcsParams != null ) {
					String  PNSUrl=ActivityUtil.getPreference(mContext,
							"apnPnsUrl"+Global.apnname, "");
					String  SslPNSUrl=ActivityUtil.getPreference(mContext,
							"apnPnsSslUrl"+Global.apnname, "");
					String apnname=ActivityUtil.getPreference(mContext, "apnName"+Global.apnname, "");
					
					Log.debugMessagePush("xpush----Global.apnname==currentApn=="+apnname);
					// A stored APN entry wins over the server's values only when its saved name
					// equals the current APN; e.g. with apnname "x" and preference apnNamex = "x",
					// apnPnsUrlx and apnPnsSslUrlx are used.
					if (Global.apnname!=null&&Global.apnname.length()>0&&apnname.length()>0&&Global.apnname.equals(apnname)) {
						Services.pushPNSUrl=PNSUrl;
						Services.pushSslPNSUrl=SslPNSUrl;
					} else {
						Services.pushPNSUrl = bcsParams
								.get("pushserviceurl");
						Services.pushSslPNSUrl = bcsParams
								.get("pushservicesslurl");
					}
					Log.debugMessagePush("xpush----Services.pushPNSUrl===="+Services.pushPNSUrl);
					// Only the exact text "true" in the subscribed parameter counts as subscribed;
					// a missing parameter gives false.
					Services.pushSubscribed = "true".equals(bcsParams
							.get("subscribed"));
				
				}
			} catch (UnsupportedEncodingException e) {
				com.welmerex.gaea.client.util.Log.e(e.getMessage());
			} catch (Exception e) {
				com.welmerex.gaea.client.util.Log.e(e.getMessage());
			}
		}
	
	}
	/**
	 * For a reply that marks a newer server, stores the BCS URLs, clears and then rewrites the
	 * per-APN PNS, SSL and TCP URLs from the reply's parallel lists, and sets
	 * Services.pushPnsTCPUrl. Nothing changes when parsing fails or isNewServer is false.
	 */
	public void processGetpushBCSUrlRsp(String serVersion,String xml,Context mContext) {
		QueryLatestClientRspEvent respose = new QueryLatestClientRspEvent();
		boolean flag=parsePushSetting(serVersion,xml, respose);
		if (flag) {
			Log.debugMessagePush("devtest@@@@serVersion=Rsp==respose.isNewServer=="+serVersion+"=="+respose.isNewServer);
			if(respose.isNewServer){
				ActivityUtil.savePreference(mContext, "isApnPush", "false");
				String burl=respose.bcsUrl;
				Log.debugMessagePush("devtest@@@@respose.bcsUrl=Rsp=="+respose.bcsUrl);
				ActivityUtil.savePreference(mContext, "pushBCSUrl", burl);
				ActivityUtil.savePreference(mContext, "pushBCSSSLUrl", respose.bcsSslUrl);
				
				 // APN information is reloaded before the loops below because they compare each
				 // listed APN with Global.apnname.
				 Global.getGlobal().loadApn(mContext);
				 String apnPnsTcpurl="";
				 // Clears per-APN keys in list order up to and including the entry matching the
				 // current APN, whose TCP URL is taken; the loop at 747 then rewrites every listed
				 // entry.
				 for(int j=0;j<respose.apnName.size();j++){
					 ActivityUtil.savePreference(mContext, "apnPnsUrl"+respose.apnName.get(j),"");
						ActivityUtil.savePreference(mContext, "apnPnsSslUrl"+respose.apnName.get(j),"");
						ActivityUtil.savePreference(mContext, "apnName"+respose.apnName.get(j), "");
						ActivityUtil.savePreference(mContext, "apnTcpPushUrl"+respose.apnName.get(j), "");
					 if(Global.apnname!=null&&Global.apnname.equals(respose.apnName.get(j))){
						 apnPnsTcpurl=respose.apnTcpPushUrl.get(j);
						 break;
					 }
				 }
					 // The APN-specific TCP URL is preferred; when there is no match, or its value
					 // is empty, the reply's general pnstcpurl is used.
					 Services.pushPnsTCPUrl=apnPnsTcpurl.length() > 0 ? apnPnsTcpurl : respose.pnstcpurl;
				 
				 Log.debugMessagePush("devtest@@@@respose.pnsTcpUrl=Rsp=="+respose.pnstcpurl);
				 // The preference always stores the general pnstcpurl, even when an APN-specific
				 // value was chosen for Services above.
				 ActivityUtil.savePreference(mContext, "pushPnsTCPUrl", respose.pnstcpurl);
					 
				 for(int j=0;j<respose.apnName.size();j++){
					String apn=respose.apnName.get(j);
					
					Log.debugMessagePush("devtest@@@@respose.apnName=Rsp=="+respose.apnName);
					ActivityUtil.savePreference(mContext, "apnName"+apn, apn);
					
					String PnsUrl=respose.apnPnsUrl.get(j);
					Log.debugMessagePush("devtest@@@@respose.apnPnsUrl=Rsp=="+respose.apnPnsUrl);
					ActivityUtil.savePreference(mContext, "apnPnsUrl"+apn, PnsUrl);
					
					String SslPnsUrl=respose.apnPnssslUrl.get(j);
					Log.debugMessagePush("devtest@@@@respose.apnPnssslUrl=Rsp=="+respose.apnPnssslUrl);
					ActivityUtil.savePreference(mContext, "apnPnsSslUrl"+apn, SslPnsUrl);
					
					String TcpUrl=respose.apnTcpPushUrl.get(j);
					Log.debugMessagePush("devtest@@@@respose.apnTcpPushUrl=Rsp=="+respose.apnTcpPushUrl);
					ActivityUtil.savePreference(mContext, "apnTcpPushUrl"+apn, TcpUrl);
				 }
				 // With an empty APN list, the entries for the current APN are blanked so
				 // processGetpushparramsRsp falls back to the server's parameters.
				 if(respose.apnName.size()<=0){
					 ActivityUtil.savePreference(mContext, "apnPnsUrl"+Global.apnname, "");
						ActivityUtil.savePreference(mContext, "apnName"+Global.apnname, "");
						ActivityUtil.savePreference(mContext, "apnTcpPushUrl"+Global.apnname, "");
				 }
					
			}
		}	
		
		
	}
	/**
	 * Parses the query-latest-client XML into respose and returns true whenever the text parses to
	 * a root element. It also writes pushBCSUrl, pushPNSUrl and pushSslPNSUrl to preferences as a
	 * side effect.
	 */
	public boolean parsePushSetting(String serVersion,String xml,QueryLatestClientRspEvent respose) {
		if (xml != null && respose != null) {
			// Reset on every parse; it becomes true only through the 4.0.0 fallbacks below.
			Global.getGlobal().isMbuilderServer = false;// 判断是不是Mbuilder
			DomElement root = DomParser.parseXmlText(xml);
			if (root != null) {

				DomElement element = root.selectChildNode("force");
				if (element != null)
					respose.force = Utils.parseToInt(element.getText(), -1);

				element = root.selectChildNode("msg");
				if (element != null)
					respose.msg = element.getText();

				element = root.selectChildNode("url");
				if (element != null)
					respose.url = element.getText();

				// Without a bcsurl element, a server reporting interfaceversion 4.0.0 is still
				// treated as a new server, with the management server URL standing in as the BCS
				// address; the same rule applies to bcssslurl.
				element = root.selectChildNode("bcsurl");
				if (element != null) {
					respose.bcsUrl = element.getText();
					respose.isNewServer = true;
				} else if (serVersion != null
						&& "4.0.0".equalsIgnoreCase(serVersion)) {// 判断是不是Mbuilder
					Global.getGlobal().isMbuilderServer = true;
					respose.isNewServer = true;
					respose.bcsUrl = Global.getGlobal().getMngServerUrl();
				}
				element = root.selectChildNode("bcssslurl");
				if (element != null) {
					respose.bcsSslUrl = element.getText();
					respose.isNewServer = true;
				} else if (serVersion != null
						&& "4.0.0".equalsIgnoreCase(serVersion)) {// 判断是不是Mbuilder
					Global.getGlobal().isMbuilderServer = true;
					respose.isNewServer = true;
					respose.bcsSslUrl = Global.getGlobal().getMngServerUrl();
				}
				if (respose.bcsUrl.length() > 0) {
					ActivityUtil.savePreference(GaeaMain.getContext(),
							"pushBCSUrl", respose.bcsUrl);
				}

				element = root.selectChildNode("latestversion");
				if (element != null)
					respose.version = element.getText();
				
				element = root.selectChildNode("bcssslurl");
				if (element != null) {
					respose.bcsSslUrl = element.getText();

				}
				element = root.selectChildNode("pnsurl");
				if (element != null) {
					respose.pnsUrl = element.getText();
					ActivityUtil.savePreference(GaeaMain.getContext(),
							"pushPNSUrl", respose.pnsUrl);
				}
				element = root.selectChildNode("pnssslurl");
				if (element != null) {
					respose.pnsSslUrl = element.getText();
					ActivityUtil.savePreference(GaeaMain.getContext(),
							"pushSslPNSUrl", respose.pnsSslUrl);
				}
				element = root.selectChildNode("pnstcpurl");
				if (element != null) {
					respose.pnstcpurl = element.getText();
				}
				element = root.selectChildNode("clientdownloadurl");
				if (element != null) {
					respose.clientdownloadurl = element.getText();
				} else {
					// "-1" in clientdownloadurl marks a reply without a download URL, so readers
					// can tell it apart from an empty element.
					respose.clientdownloadurl = "-1";
				}
				element = root.selectChildNode("serveralertmsg");
				if (element != null) {
					respose.serveralertmsg = element.getText();
				}
				element = root.selectChildNode("license");
				if (element != null) {
					DomElement type = element.selectChildNode("type");
					if (type != null) {
						respose.type = type.getText();
					}
					DomElement licenseserveraddress = element
							.selectChildNode("licenseserveraddress");
					if (licenseserveraddress != null) {
						respose.licenseserveraddress = licenseserveraddress
								.getText();
					}
					// A msg inside license overwrites the top-level msg read earlier.
					DomElement msg = element.selectChildNode("msg");
					if (msg != null) {
						respose.msg = msg.getText();
					}
				}
				// Only the first apn element of each apnlist is read, and its four values are
				// appended to four lists in step, so index j refers to the same APN in apnName,
				// apnPnsUrl, apnPnssslUrl and apnTcpPushUrl.
				ArrayList<DomElement> childElements = root.selectChildNodes("apnlist");
					for(int j=0;j<childElements.size();j++){
						 element = childElements.get(j).selectChildNode("apn");
							if (element != null) {
								String apnname = element.getAttribute("name");
								respose.apnName.add(apnname);
								DomElement apnpnselement = element.selectChildNode("apnpnsurl");
								respose.apnPnsUrl.add(apnpnselement.getText());
								DomElement apnpnssslelement = element.selectChildNode("apnpnssslurl");
								respose.apnPnssslUrl.add(apnpnssslelement.getText());
								DomElement apnpnsurltcp = element.selectChildNode("apnpnstcpurl");
								respose.apnTcpPushUrl.add(apnpnsurltcp.getText());
							}
										
					}				

				return true;
			}
		}
		return false;
	}
/**
 * Returns null unless the XML parses and has faultcode and faultstring elements with text and an
 * integer code; e.g. faultcode 0 and faultstring "ok" give resultCode 0 and msg "ok".
 */
private ResultMsg parseResultMsg(String xml) {
		Element root;
		DocumentBuilderFactory parsefac;
		ResultMsg result = new ResultMsg();
		String msg = "";
		String sResultcode = "1";
		int ierrorcode = 1;
		try {
			xml = xml.trim();
			InputStream is = new ByteArrayInputStream(xml.getBytes("UTF-8"));
			parsefac = DocumentBuilderFactory.newInstance();
			parsefac.setIgnoringElementContentWhitespace(true);
			root = parsefac.newDocumentBuilder().parse(is).getDocumentElement();
		} catch (Exception e) {
			Log.debugMessagePush("xmlParse xml fail:" + xml);
			return null;
		}
		try {
			sResultcode = root.getElementsByTagName("faultcode").item(0).getFirstChild()
					.getNodeValue();
			msg = root.getElementsByTagName("faultstring").item(0)
					.getFirstChild().getNodeValue();
			ierrorcode = Integer.parseInt(sResultcode);
		} catch (Exception e) {
			Log.debugMessagePush("xmlParse resultcode fail:" + sResultcode);
			return null;
		}
		result.resultCode = ierrorcode;
		result.msg = msg;
		return result;
	}
	/**
	 * Collects param elements into a map from the key attribute to the text, e.g. a param with key
	 * "subscribed" and text "true" becomes subscribed→true. Entries with an empty key are skipped,
	 * a duplicate key keeps its last value, and null or unparsable XML gives an empty map.
	 */
	public static HashMap<String, String> parseBCSParams(String xml)
			throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		if (xml == null)
			return params;
		DomElement root = DomParser.parseXmlText(xml);
		if (root != null) {
			ArrayList<DomElement> elements = root.selectChildNodes("param");
			for (int i = 0; i < elements.size(); i++) {
				DomElement e = elements.get(i);
				if (e != null) {
					String key = e.getAttribute("key");
					String value = e.getText();
					if (key != null && key.length() > 0) {
						Log.debugMessagePush("xpush----param key==="+key);
						Log.debugMessagePush("xpush----param value==="+value);
						params.put(key, value);
					}
				}
			}

		}
		return params;
	}

	/**
	 * Stores the reply body as a push document through Services.docMng, broadcasts a notification
	 * intent when a new id comes back, then parses the body for fileset items and requests each
	 * http(s) file as a preview.
	 */
	private void processOpenUrlRsp(GaeaRspEvent gRspEvent, Context mContext,
			String title, String cookie, String sourceName, long requestId,
			String groupName, String extraInfo, String pushidentifier) {
		if (gRspEvent.ct_ == -1) {
			StringBuffer str = new StringBuffer();
			boolean flag = Utils.isHtmlFault(new String(gRspEvent.body_),
					new StringBuffer("-1"), new StringBuffer(),
					new StringBuffer(), str);
			Log.debugMessagePush("ExMobiMessageManager----processOpenUrlRsp():EventObj.CT_UNKOWN,Utils.isHtmlFault return flag = "
					+ flag);
			if (flag) {
				return;
			}
			if (gRspEvent.ct_ == -1) {
				gRspEvent.ct_ = 1;
			}

		} else if (gRspEvent.ct_ == 6) {
			StringBuffer str = new StringBuffer();
			boolean flag = Utils.isHtmlFault(new String(gRspEvent.body_),
					new StringBuffer("-1"), new StringBuffer(),
					new StringBuffer(), str);
			Log.debugMessagePush("ExMobiMessageManager----processOpenUrlRsp():EventObj.CT_XML,Utils.isHtmlFault return flag = "
					+ flag);
			if (flag) {

				return;
			}
		}
		// The progress entry whose id equals requestId is stamped with a start time and class 5,
		// then removed once the document is stored; with duplicate ids only the last match is
		// removed.
		int iIndex = -1;
		for (int i = 0; Services.progressinfolist != null
				&& i < Services.progressinfolist.size(); i++) {
			PushProgressInfo progress = Services.progressinfolist.get(i);
			if (Long.toString(requestId).equals(progress.id)) {

				Services.progressinfolist.get(i).starttime = System
						.currentTimeMillis(); // 表示文档通知将要开始处理

				Services.progressinfolist.get(i).progressclass = 5;
				iIndex = i;

			}
		}
		// addMessage returns a message id; a value above -1 means something was stored and a
		// notification should be raised.
		int tonoticfication_ = Services.docMng.addMessage(gRspEvent.appid_,
				new String(gRspEvent.body_), title, cookie, sourceName,
				requestId, groupName, extraInfo,pushidentifier,"","","");
		if (iIndex > -1 && iIndex < Services.progressinfolist.size()) {
			Services.progressinfolist.remove(iIndex);
		}
		Bundle datas = new Bundle();
		Log.debugMessagePush("ExMobiMessageManager----processOpenUrlRsp(): tonoticfication = "
				+ tonoticfication_);
		if (tonoticfication_ > -1) {

			datas.putInt("maxid", tonoticfication_);
			datas.putString("pushid", pushidentifier);
			datas.putCharSequence("title", title);
			datas.putCharSequence("cookie", cookie);
			datas.putCharSequence("pushidentifier", pushidentifier);
			// The action is the package name followed by a fixed suffix, and setPackage limits
			// delivery to this app's own receivers.
			Intent intent = new Intent(mContext.getApplicationInfo().packageName
					+ "com.fh.xpush.tonotification");
			intent.setPackage(mContext.getApplicationInfo().packageName);
			intent.putExtras(datas);
			mContext.sendBroadcast(intent);
		}
		InputStream is = null;
		String docxml = new String(gRspEvent.body_);
		DocumentBuilderFactory parsefac;
		Element root = null;
		try {
			is = new ByteArrayInputStream(docxml.getBytes("UTF-8"));
			parsefac = DocumentBuilderFactory.newInstance();
			parsefac.setIgnoringElementContentWhitespace(true);
			root = parsefac.newDocumentBuilder().parse(is).getDocumentElement();
		} catch (ParserConfigurationException e) {
			Log.debugMessagePush("ExMobiMessageManager----processOpenUrlRsp():parse doclist fail,ParserConfigurationException!");
			return;
		} catch (UnsupportedEncodingException e) {
			Log.debugMessagePush("ExMobiMessageManager----processOpenUrlRsp():parse doclist fail,UnsupportedEncodingException!");
			return;
		} catch (SAXException e) {
			Log.debugMessagePush("ExMobiMessageManager----processOpenUrlRsp():parse doclist fail,SAXException!");
			return;
		} catch (IOException e) {
			Log.debugMessagePush("ExMobiMessageManager----processOpenUrlRsp():parse doclist fail,IOException!");
			return;
		}
		// For each item under a fileset, an href starting with "http", which covers https, becomes
		// a command-6 preview request carrying the url and the item's text as filename.
		NodeList fileList = root.getElementsByTagName("fileset");
		if (fileList != null) {
			for (int i = 0; i < fileList.getLength(); i++) {
				Element firstel = (Element) fileList.item(i);
				NodeList itemList = firstel.getElementsByTagName("item");
				for (int j = 0; itemList != null && j < itemList.getLength(); j++) {
					String netUrl = ((Element) itemList.item(j))
							.getAttribute("href");
					if (netUrl != null
							&& (netUrl.startsWith("http") || netUrl
									.startsWith("https"))) {
						String filename = ((Element) itemList.item(j))
								.getAttribute("text");
						ConnentURLEvent urlEvent = new ConnentURLEvent(
								gRspEvent.appid_,
								6);
						urlEvent.isNewWindow_ = false;
						urlEvent.isPreview_ = true;
						urlEvent.isHttpPage_ = true;
						urlEvent.htmlPage_ = null;
						urlEvent.srcModule_ = Module.MODULE_WINMANAGER;
						urlEvent.appId_ = gRspEvent.appid_;
						urlEvent.target_ = 1;
						urlEvent.postParam_.add("appid", gRspEvent.appid_);
						urlEvent.formData_.add("url", netUrl);
						urlEvent.formData_.add("filename", filename);
						GaeaReqEvent rve = new GaeaReqEvent(gRspEvent.appid_,
								6);
						rve.hashMap_ = urlEvent.postParam_;
						rve.isPreview = true;
						rve.formData_ = urlEvent.formData_;
						rve.dlgid_ = Utils.getDlgId();
						rve.srcModule_ = urlEvent.srcModule_;
						rve.bgconn_ = urlEvent.isBackGroundReq_;
						// Runs on this same instance, replacing its hashMap, body and response;
						// the outer reply has been fully read by now, and isPreview stops the
						// nested reply before dispatch.
						handleHttpReqEvent(rve, mContext, title, cookie,
								sourceName, requestId, groupName, extraInfo);
					}
				}
			}
		} else {
			mHttpClient.getConnectionManager().shutdown();
			cancelConnection();
		}

	}

	/**
	 * After a fault check, a body containing an alert element is handled by isAleart; any other
	 * body is handled like an open-URL reply.
	 */
	private void processSubmitRsp(GaeaRspEvent gRspEvent, Context mContext,
			String title, String cookie, String sourceName, long requestId,
			String groupName, String extraInfo, String pushidentifier) {
		String nhtml = new String(gRspEvent.body_);
		StringBuffer pageUrl_ = new StringBuffer("-1");
		StringBuffer pageid_ = new StringBuffer();
		StringBuffer modoutage_ = new StringBuffer();
		StringBuffer msg = new StringBuffer();
		boolean flag = Utils.isHtmlFault(nhtml, pageUrl_, pageid_, modoutage_,
				msg);
		Log.debugMessagePush("ExMobiMessageManager----processSubmitRsp(): Utils.isHtmlFault return flag = "
				+ flag);
		if (flag) {
			return;
		}
		if (gRspEvent.ct_ == -1) {
			gRspEvent.ct_ = 1;
		}
		if (!isAleart(gRspEvent.appid_, nhtml, mContext, title, cookie,
				sourceName, requestId, groupName, extraInfo,pushidentifier)) {
			Log.debugMessagePush("ExMobiMessageManager----processSubmitRsp():isAleart goes successfully!");
			processOpenUrlRsp(gRspEvent, mContext, title, cookie, sourceName,
					requestId, groupName, extraInfo,pushidentifier);
		}
	}

	/**
	 * Replaces the url entry with $url holding the Base64 of its value, so the address travels as
	 * a header value.
	 */
	private HashMap<String, String> base64EncodeHttpHeard(
			HashMap<String, String> hashmap_) {
		String duplicate;
		if (hashmap_.containsKey("url")) {
			duplicate = Utils.base64Encode(hashmap_.get("url"));

			hashmap_.remove("url");
			hashmap_.put("$url", duplicate);
		}
		if (hashmap_.containsKey("filename")) {
			duplicate = Utils.base64Encode(hashmap_.get("filename"));
			hashmap_.remove("url");
			hashmap_.put("$url", duplicate);
		}
		return hashmap_;

	}

	/**
	 * Rebuilds hashMap for one request: cookie, identity, device, network, encoding and a cmd
	 * value chosen by command number. If reading the config throws, it returns before clearing, so
	 * hashMap keeps its previous contents.
	 */
	public void addHttpHeader(HttpReqInfo info, String cookie,Context mContext) {
		try {
			Services.configMng.getConfig();
		} catch (Exception e) {
			return;
		}
		int command = info.command_;
		hashMap.clear();
		Log.debugMessagePush("ExMobiMessageManager----addHttpHeader(): cookie = "
				+ cookie);

		String savedcookie = "";
		if (Services.docMng != null) {
			savedcookie = Services.docMng.getPushCookie();
			long savedTime = Utils.parseToLong(
					Services.docMng.getPushCookieTime(), 0);
			long curTime = System.currentTimeMillis();
			// A stored push cookie is reused while Utils.isInAreaTime accepts its age with the
			// argument 30; otherwise a non-empty cookie from the caller is sent and stored with
			// the current time.
			boolean isvalid = Utils.isInAreaTime(savedTime, curTime, 30);
			if (savedcookie != null
					&& savedcookie.length() > 0 && isvalid) {
				hashMap.put("Cookie", savedcookie);
			} else if (cookie != null && cookie.length() > 0) {
				hashMap.put("Cookie", cookie);
				Services.docMng.updatePushCookie(cookie, curTime);
			}
		}

		String msisdn_ = Global.getOaSetInfo().userPhoneNum_;
		String name_ = Global.getOaSetInfo().userName_;
		String ec = Global.getOaSetInfo().ec_;
		try {
			// Re-decodes the UTF-8 bytes as ISO-8859-1 so each byte becomes one header character;
			// e.g. "é" (bytes C3 A9) becomes the two characters "Ã©".
			msisdn_ = new String(msisdn_.getBytes("UTF-8"), "ISO-8859-1");
			ec = new String(ec.getBytes("UTF-8"), "ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			com.welmerex.gaea.client.util.Log.e(e.getMessage());
		}

		// On a model whose name contains "sdk", empty msisdn and imsi values are replaced with the
		// fixed digit strings below.
		String msisdn = msisdn_;
		if ((msisdn == null || msisdn.length() == 0)
				&& Global.getGlobal().phoneModel_.toLowerCase().contains("sdk"))
			msisdn = "13000000004";
		String imsi_value = Global.getGlobal().imsi_;
		if ((imsi_value == null || imsi_value.length() == 0)
				&& Global.getGlobal().phoneModel_.toLowerCase().contains("sdk"))
			imsi_value = "100000000000004";

		hashMap.put("Accept-Language", Global.getGlobal().getLanguage(mContext));
		hashMap.put("imsi", imsi_value);
		hashMap.put("mac", Global.getGlobal().getDeviceMac(mContext));
		hashMap.put("msisdn", msisdn);
		if(info.pushidentifier_.length()>0){
			hashMap.put("pushidentifier", info.pushidentifier_);
		}

		// A non-empty user name is sent Base64-encoded under $name; otherwise an empty plain name
		// header is sent.
		if ((name_).length() > 0)
			hashMap.put("$name", Utils.base64Encode(name_));
		else
			hashMap.put("name", "");

		if (ec != null && ec.length() > 0) {
			hashMap.put("ec", ec);
		}

		if (command != 2) {
			hashMap.put("Accept-Encoding", "gzip");
		}

		hashMap.put("os", "android");
		// Maps commands to cmd values: 6 URLREQ (merging the request's own header map over earlier
		// entries), 7 and 108 FORMSUBMIT, 14 EXITAPP with the cookie cleared, 22
		// QUERYLATESTCLIENT, 20 GETPUSHPARAMS, 19 GETCHANNELLIST, 21 SUBSCRIBE; other commands
		// send no cmd.
		switch (command) {
		case 6:
			hashMap.put("cmd", "URLREQ");
			putAll(hashMap, info.hashMap_);
			break;
		case 7:// 提交表单命令
		case 108:
			hashMap.put("cmd", "FORMSUBMIT");
			hashMap.put("appid", info.appId);
			break;
		case 14:
			hashMap.put("cmd", "EXITAPP");
			hashMap.put("appid", info.appId);
			hashMap.put("Cookie", "");
			break;
		case 22:
			hashMap.put("cmd", "QUERYLATESTCLIENT");
			hashMap.put("appid", info.appId);
			hashMap.put("clientconfigurl", Global.getOaSetInfo().mngIp_);
			break;
		case 20:
			
			hashMap.put("cmd", "GETPUSHPARAMS");
			hashMap.put("clientconfigurl", Global.getOaSetInfo().mngIp_);
			hashMap.put("clientconfigurl", Global.getOaSetInfo().mngIp_);
			break;
		case 19:
			hashMap.put("cmd", "GETCHANNELLIST");
			hashMap.put("appid", info.appId);
			break;
		case 21:
			hashMap.put("cmd", "SUBSCRIBE");
			hashMap.put("appid", info.appId);
			break;
			
		}

		String network_type = "";
		if (NetworkUtil.isNetworkAvailable(mContext, true, 1)) {
			network_type = "wifi";
		} else {
			network_type = "mobile";
		}
		hashMap.put("network", network_type);
		String netip = Utils.getNetIp();
		// The clientip value has the form type=ip, e.g. "wifi=" followed by the address
		// Utils.getNetIp returns.
		String ipValue = network_type + "=" + netip;
		hashMap.put("clientip", ipValue);
		String packageName = mContext.getApplicationInfo().packageName;
		hashMap.put("appidentifier", packageName);
	}

	/*
	 * HttpBody 可以是名值对， 也可以使多段业务参数
	 */
	public ByteArrayEntity addHttpBody(HttpReqInfo info, Context mContext) {

		// Command 21 sends pData_ as the body unchanged. Otherwise each form field becomes
		// key:value followed by a zero byte, in UTF-8 with the value trimmed; e.g. a=1 and b=" 2 "
		// give "a:1\0b:2\0". An empty result gives a null entity.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		if (info.command_ == 21) {
			try{
				bos.write(info.pData_);
			} catch (IOException e) {
				com.welmerex.gaea.client.util.Log.e(e.getMessage());
			}
		} else if (info.formdata_ != null && info.formdata_.size() > 0) {
			int count_param = info.formdata_.size();

			for (int i = 0; i < count_param; i++) {
				String fvalue_data = null;
				String fkey_data = null;
				fkey_data = info.formdata_.getKey(i);
				try {
					try {
						bos.write(fkey_data.getBytes("UTF-8"));
					} catch (Exception ex) {
						Log.debugMessagePush("ExMobiMessageManager----ByteArrayEntity(): "
										+ ex.getMessage());
						bos.write(fkey_data.getBytes());
					}
					bos.write(':');

					fvalue_data = info.formdata_.getValue(i).trim();
					try {
						bos.write(fvalue_data.getBytes("UTF-8"));
					} catch (Exception ex) {
						Log.debugMessagePush("ExMobiMessageManager----ByteArrayEntity(): "
										+ ex.getMessage());
						bos.write(info.formdata_.getValue(i).getBytes());
					}
					bos.write(0);
				} catch (IOException e1) {
					Log.debugMessagePush("ExMobiMessageManager----ByteArrayEntity(): "
							+ e1.getMessage());
					continue;
				}
			}

		}

		if (info.formdata_ != null && info.formdata_.size() > 0) {
			// Stays -1 when there is no special form data, so both file loops below are skipped.
			int count_param_file = -1;
			if (info.specialFormDataMap_ != null) {
				count_param_file = info.specialFormDataMap_.size();
			}
			if ((info.command_ == 7 || info.command_ == 108)
					&& !info.bgconn_) {
				// For submissions, each name.filename key is matched with its name.data key and
				// the file is opened once and probed with available before the encoding pass
				// below.
				for (int i = 0; i < count_param_file; i++) {
					String fname = info.specialFormDataMap_.getKey(i);
					if (fname != null) {
						int len = fname.getBytes().length;
						if (fname.indexOf(".filename") > 0) {
							String name = fname.substring(0,
									fname.indexOf(".filename"));
							for (int j = 0; j < count_param_file; j++) {
								String dataName = info.specialFormDataMap_
										.getKey(j);
								if (dataName != null
										&& dataName.toString().indexOf(".data") > 0) {
									int len2 = dataName.getBytes().length;

									if (name.equals(dataName.toString()
											.substring(
													0,
													dataName.toString()
															.indexOf(".data")))) {
										if (info.specialFormDataMap_
												.getValue(j) != null) {
											InputStream tmp_fl_is = getFileInputStream(
													info.specialFormDataMap_.getValue(j).toString(),
													mContext);
											try {
												if (tmp_fl_is != null) {
													tmp_fl_is.available();
												}
											} catch (IOException e2) {
												Log.debugMessagePush("ExMobiMessageManager----ByteArrayEntity(): "
														+ e2.getMessage());
												continue;
											}
										}
									}
								}
							}
						}
					}
				}

			}
			for (int i = 0; i < count_param_file; i++) {
				String fname = info.specialFormDataMap_.getKey(i);

				// indexOf(".filename") > 0 requires a non-empty prefix, so a key that is exactly
				// ".filename" is skipped.
				if (fname != null && fname.indexOf(".filename") > 0) {
					String name = "";
					try {
						name = fname.substring(0, fname.indexOf(".filename"));
						try {
							bos.write(fname.getBytes("UTF-8"));
						} catch (Exception ex) {
							Log.debugMessagePush("ExMobiMessageManager----ByteArrayEntity(): "
											+ ex.getMessage());
							bos.write(fname.getBytes());
						}
						bos.write(':');
						try {
							bos.write(info.specialFormDataMap_.getValue(i)
									.getBytes("UTF-8"));
						} catch (Exception ex) {
							Log.debugMessagePush("ExMobiMessageManager----ByteArrayEntity(): "
											+ ex.getMessage());
							bos.write(info.specialFormDataMap_.getValue(i)
									.getBytes());
						}
						bos.write(0);
						for (int j = 0; j < count_param_file; j++) {
							String dataName = info.specialFormDataMap_
									.getKey(j);
							if (dataName != null
									&& dataName.toString().indexOf(".data") > 0) {

								if (!name.equals(dataName.toString().substring(
										0, dataName.toString().indexOf(".data"))))
									continue;
								try {
									bos.write(dataName.toString().getBytes(
											"UTF-8"));
								} catch (Exception ex) {
									Log.debugMessagePush("ExMobiMessageManager----ByteArrayEntity(): "
													+ ex.getMessage());
									bos.write(dataName.toString().getBytes());
								}
								bos.write(':');
								if (info.specialFormDataMap_.getValue(j) != null) {
									InputStream fl_is = getFileInputStream(
											info.specialFormDataMap_.getValue(j).toString(),
											mContext);
									// A data path that cannot be opened writes only the key and
									// colon, with no content and no terminating zero byte.
									if (fl_is != null) {
										byte[] b = new byte[1024];
										int len = 0;
										while ((len = fl_is.read(b)) > 0) {
											bos.write(b, 0, len);
										}
										bos.write(0);

									}
								}

							}
						}
					} catch (UnsupportedEncodingException e) {

						Log.debugMessagePush("ExMobiMessageManager----ByteArrayEntity(): "
								+ e.getMessage());
						continue;
					} catch (IOException e) {
						Log.debugMessagePush("ExMobiMessageManager----ByteArrayEntity(): "
								+ e.getMessage());
						continue;
					}

				}
			}

		}

		if (bos.size() > 0) {
			return new ByteArrayEntity(bos.toByteArray());
		} else {
			return null;
		}

	}

	/**
	 * Copies the entries of a LinkeHashMap by index; a key already present in target is
	 * overwritten by the source value.
	 */
	private void putAll(HashMap<String, String> target, LinkeHashMap source) {
		int size = source.size();
		for (int i = 0; i < size; i++) {
			target.put(source.getKey(i),
					source.getValue(i));
		}
	}

	/**
	 * Aborts the request that requestURL is currently executing, which makes execute throw in the
	 * sending thread; with no request in flight it does nothing.
	 */
	public void cancelConnection() {
		if (postMethod != null) {
			postMethod.abort();
		}
		postMethod = null;
	}

	/**
	 * Returns the first direct child with the given name; children whose name is null are skipped,
	 * and there is no deeper search.
	 */
	private com.welmerex.gaea.client.html.model.Element getElementByName(
			com.welmerex.gaea.client.html.model.Element element, String name) {
		int count = element.getElementCount();
		for (int i = 0; i < count; i++) {
			com.welmerex.gaea.client.html.model.Element subel = element.getElement(i);
			if (subel != null && subel.getName() == null)
				continue;
			if (subel != null && subel.getName().equals(name)) {
				return subel;
			}
		}
		return null;
	}

	/**
	 * Returns false only when the parsed page has no body or no alert element directly under body,
	 * so the caller then treats it as a plain page. Otherwise it returns true: it either stops
	 * because the alert has a message or runs the nextaction links.
	 */
	public boolean isAleart(String appid, String nhtml, Context mContext,
			String title, String cookie, String sourceName, long requestId,
			String groupName, String extraInfo, String pushidentifier_) {
		boolean bfind = false;
		HtmlParser parser = new HtmlParser();
		HtmlDocument doc = new HtmlDocument(new HtmlPage());

		com.welmerex.gaea.client.html.model.Element ebody = getElementByName(parser.parse(nhtml, doc), "body");
		if (ebody == null) {
			return bfind;
		}
		com.welmerex.gaea.client.html.model.Element ealert = getElementByName(ebody, "alert");
		if (ealert == null) {
			return bfind;
		}
		ArrayList<AttributeLink> nextActions = new ArrayList<AttributeLink>(0);
		HashMap<String, String> inputValues = new HashMap<String, String>(0);
		com.welmerex.gaea.client.html.model.Element emsg = null;
		String charset_ = "";
		int count = ealert.getElementCount();
		for (int i = 0; i < count; i++) {
			com.welmerex.gaea.client.html.model.Element sube = ealert.getElement(i);
			if (sube == null) {
				continue;
			}
			if (sube.getName().equals("msg")) {
				emsg = sube;
			} else if (sube.getName().equals("nextaction")) {
				AttributeLink atl = new AttributeLink();

				String href = "";
				String method_attr = "";

				// The numeric attribute ids below are looked up exactly as given and default to an
				// empty string when absent.
				href = sube.getAttributes()
						.getAttribute_Str(216, "");
				atl.href_ = href.trim();

				String target = sube.getAttributes().getAttribute_Str(
						234, "");
				atl.target_ = Utils.getTargetTypebyString(target);

				method_attr = sube.getAttributes().getAttribute_Str(
						224, "");
				// A non-empty method becomes "1" for get and "2" for anything else; without the
				// attribute, method_ keeps its default.
				if (method_attr.length() > 0) {
					method_attr = "get".equals(method_attr.toLowerCase()) ? "1"
							: "2";
					atl.method_ = method_attr;
				}
				// Each nextaction overwrites the charset, so the last one found applies to every
				// link that executeNextActions sends.
				charset_ = sube.getAttributes().getAttribute_Str(
						226, "");
				nextActions.add(atl);
			} else if (sube.getName().equals("input")) {
				String type = sube.getAttributes().getAttribute_Str(
						204, "");
				if (type.equalsIgnoreCase("hidden")) {
					String key = sube.getAttributes().getAttribute_Str(
							200, "");
					String value = sube.getAttributes().getAttribute_Str(
							201, "");
					inputValues.put(key, value);
				}
			}
		}

		// An alert message with child content is treated as handled, and none of the next actions
		// runs.
		if (emsg != null) {
			int msgcount = emsg.getElementCount();
			if (msgcount > 0) {
				return true;
			}
		}
		boolean exeRedirectAlert = true;
		executeNextActions(exeRedirectAlert, mContext, appid, nextActions,
				charset_, title, cookie, sourceName, requestId, groupName,
				extraInfo,pushidentifier_);
		return true;
	}

	/**
	 * Sends each nextaction link through a fresh ExMobiMessageManager as a command-6 URLREQ
	 * request. The parsed URL type filters links: only HTTP links send a request, while file and
	 * local-resource links pass the filter and are then skipped. Links with an empty href are
	 * ignored.
	 */
	private void executeNextActions(boolean isRedirectAlert_,
			Context mContext, String appid,
			ArrayList<AttributeLink> nextActions, String charset_, String title_,
			String cookie, String sourceName, long requestId, String groupName,
			String extraInfo,String pushidentifier_) {
		String appid_ = appid;
		for (int i = 0; i < nextActions.size(); i++) {
			AttributeLink atlink = nextActions.get(i);
			if (atlink.href_.length() > 0) {
				atlink.isRedirectAlert_ = isRedirectAlert_;
				StringBuffer pageid_ = new StringBuffer();
				UrlUtil.URLType urlType = UrlUtil.parseUrl(atlink.href_, pageid_,
						atlink.urltype_);
				boolean isHttpUrl = urlType == UrlUtil.URLType.URL_HTTP
						|| urlType == UrlUtil.URLType.URL_FILE
						|| urlType == UrlUtil.URLType.URL_LOCALRES;
				if (!isHttpUrl) {
					continue;
				}
				if (urlType == UrlUtil.URLType.URL_HTTP) {
					// For the home app id, the link's own app id is used and kept for all later
					// links in the list.
					if (appid_.equalsIgnoreCase("home_exmobi@welmerex")) {
						appid_ = atlink.appID_;
					}
					ConnentURLEvent urlEvent = new ConnentURLEvent(appid_,
							6);
					// Alert redirects always arrive here with the flag true, so these requests are
					// marked as background requests.
					if (Global.getGlobal().isEnterSpecialApp || atlink.isRedirectAlert_) {
						urlEvent.isBackGroundReq_ = true;
					}
					urlEvent.isNewWindow_ = false;
					urlEvent.isHttpPage_ = true;
					urlEvent.isPreview_ = false;
					urlEvent.ctrlView_ = null;
					urlEvent.srcModule_ = Module.MODULE_CONNECT;
					urlEvent.target_ = atlink.target_.shortValue();
					urlEvent.appId_ = appid_;
					urlEvent.pageLocation_ = Utils.getpageLocation(atlink.href_);
					urlEvent.formData_.add("url", atlink.href_);
					// GB2312 is used when no nextaction supplied a charset.
					urlEvent.formData_.add("charset",
							"".equals(charset_) ? "GB2312" : charset_);

					if (atlink.method_.length() > 0)
						urlEvent.formData_.add("method", atlink.method_);

					urlEvent.postParam_.add("appid", urlEvent.appId_);
					GaeaReqEvent rve = new GaeaReqEvent(appid_,
							6);
					rve.hashMap_ = urlEvent.postParam_;
					rve.formData_ = urlEvent.formData_;
					rve.dlgid_ = Utils.getDlgId();
					rve.srcModule_ = urlEvent.srcModule_;
					rve.bgconn_ = urlEvent.isBackGroundReq_;
					rve.pushidentifier_=pushidentifier_;
					Log.debugMessagePush("ExMobiMessageManager----executeNextActions(): link = "
							+ atlink.href_);
					Log.debugMessagePush("ExMobiMessageManager----executeNextActions(): cookie = "
							+ cookie);
					// A separate manager keeps these requests from overwriting this instance's
					// headers, body and response.
					ExMobiMessageManager connMng = new ExMobiMessageManager();
					connMng.handleHttpReqEvent(rve, mContext, title_, cookie,
							sourceName, requestId, groupName, extraInfo);
				}
			}
		}
	}

	/**
	 * Opens a path as a file stream or, failing that, as an app asset; returns null for null,
	 * empty or missing paths. Relative paths are joined to Global.fileRootPath_, e.g.
	 * "./img/a.png" becomes fileRootPath_ + "img/a.png".
	 */
	public static InputStream getFileInputStream(String path_, Context mContext) {

		if (path_ == null || path_.length() == 0)
			return null;
		InputStream fIs = null;
		try {
			path_ = path_.replace('\\', '/');
			// Paths already under /data/data/ or the SD card path are used as given; all others
			// lose a leading "./" or "/" before the root is prepended.
			if (!path_.startsWith("/data/data/") && !path_.startsWith(Global.getmSdCardPath())) {
				if (path_.startsWith("./")) {
					path_ = path_.substring(2);
				} else if (path_.startsWith("/")) {
					path_ = path_.substring(1);
				}
				path_ = Global.fileRootPath_ + path_;
			}
			path_ = path_.replace("//", "/");
			File fl = null;
			try {
				fl = new File(path_);
				if (fl.exists() && !fl.isDirectory()) {
					fIs = new FileInputStream(fl);
					return fIs;
				}
			} catch (Exception ex) {
				Log.debugMessagePush("ExMobiMessageManager----getFileInputStream(): "
						+ ex.getMessage());
				fl = null;
			}
			// For the asset fallback the root prefix is stripped again, and a path starting with
			// "data/sys" loses its first five characters, e.g. "data/sys/a.xml" becomes
			// "sys/a.xml".
			if (Global.fileRootPath_ != null) {
				path_ = path_.substring(Global.fileRootPath_.length());
			} else {
				return null;
			}
			if (path_.startsWith("data/sys")) {
				path_ = path_.substring(5);
			}
			if (path_ != null) {
				fIs = mContext.getAssets().open(path_);
			}
		} catch (IOException e) {
			fIs = null;
			Log.debugMessagePush("ExMobiMessageManager----getFileInputStream(): "
					+ e.getMessage());
		}
		return fIs;
	}
	/**
	 * Fetches the channel list synchronously with command 19 (GETCHANNELLIST) and returns the
	 * channels parsed during that request, or null. It also hands the list to the wizard page and
	 * clears the page's busy flag only when the list is non-empty.
	 */
	public List<ChannelInfo> getChannelList(
			WizardSubscribePage wizardSubscribePage, final Context context,Function onGetChannelCallback,boolean isGetChannelShowProgress,String appid) {
		this.onGetChannelCallback=onGetChannelCallback;
		this.isGetChannelShowProgress=isGetChannelShowProgress;
		HttpReqInfo info = new HttpReqInfo();
		//bcs获取频道列表
		info.command_ = 19;
		info.isPreview = false;
		info.appId=appid;
		
		processHttpClientReq(info, context, null, null, null, -1, null, null);
		wizardSubscribePage.channelinfos=channels;
			if(channels != null && channels.size() > 0)
				wizardSubscribePage.isGetChannelling=false;
		return channels;
	}
	/**
	 * Sends command 20 (GETPUSHPARAMS) synchronously; the reply updates the Services push fields
	 * and their preferences.
	 */
	public void getPushParams(final Context context) {
			HttpReqInfo info = new HttpReqInfo();
			info.command_ = 20;
			info.isPreview = false;
			processHttpClientReq(info, context, null, null, null, -1, null, null);
	
	}
	/**
	 * Sends command 22 (QUERYLATESTCLIENT) synchronously; with its retry policy a failing server
	 * can block the caller through four two-minute sleeps.
	 */
	public void getPushBCSUrl(final Context context) {
			HttpReqInfo info = new HttpReqInfo();
			info.command_ = 22;
			info.isPreview = false;
			processHttpClientReq(info, context, null, null, null, -1, null, null);
	
	}
	/**
	 * A null channel list means unsubscribe and a non-null one means subscribe; the callback and
	 * progress flag go to the matching fields. The request, the service start or stop, and the
	 * callback post all run on a new thread.
	 */
	public void Subscribe(final List<ChannelInfo> channellist,
			final Context context, Function onSubscribeCallback,boolean isSubscribeShowProgress,
			final String appid, final WizardSubscribePage wizardSubscribePage,final CustomDialog progressDialog) {
		new Thread() {
			public void run() {
				if(channellist!=null){
					ExMobiMessageManager.this.onSubscribeCallback=onSubscribeCallback;
					ExMobiMessageManager.this.isSubscribeShowProgress=isSubscribeShowProgress;
				}else{
					ExMobiMessageManager.this.onUnSubscribeCallback=onSubscribeCallback;
					ExMobiMessageManager.this.isUnSubscribeShowProgress=isSubscribeShowProgress;
				}
				HttpReqInfo info = new HttpReqInfo();
				info.appId=appid;
				info.command_ = 21;
				try {
					// The subscribe XML built from the channel list becomes the raw body, which
					// addHttpBody sends unchanged for command 21.
					info.pData_=assemblySubscriberxml(channellist).getBytes("UTF-8");
				} catch (UnsupportedEncodingException e) {
					com.welmerex.gaea.client.util.Log.e(e.getMessage());
				}
				info.isPreview = false;
				processHttpClientReq(info, context, null, null, null, -1, null, null);
				if(isSubscribeShowProgress&&progressDialog!=null){
					progressDialog.dismiss();
				}
				if(channellist!=null)
					wizardSubscribePage.isSubscribeing=isSubscribeing;
				else
					wizardSubscribePage.isUnSubscribeing=isUnSubscribeing;
				// After subscribing with push enabled, the background service is started with the
				// osboot action. From Android 8.0 on, startService can throw for background apps,
				// so on an exception TranslucentActivity starts the service instead.
				if(channellist!=null&&Global.getOaSetInfo().isUsePush){
					Intent intent = new Intent("android.intent.action.RUN");
					intent.setClass(context,
							com.welmerex.xpush.BackgroundService.class);
					intent.setAction("osboot");
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
						// Android版本在8.0以下直接启动
						context.startService(intent);
					} else {
						try {
							context.startService(intent);
						} catch (Exception e) {
							TranslucentActivity.startBackgroundService(context,
									true, false, null);
						}
					}
				}else{ 	
					// Otherwise the push parameters are fetched again, and if the server reports
					// no subscription the service and its repeating alarm are stopped.
					getPushParams(context);
					if(!Services.pushSubscribed){
						Intent intent = new Intent("android.intent.action.RUN");
						intent.setClass(context,
								com.welmerex.xpush.BackgroundService.class);
						intent.setAction("osboot");
						context.stopService(intent);
						toStopAlarm(context);
					}
				
				}
				// Callbacks run on the page handler's thread and only while some activity is on
				// top; when both are set, the subscribe callback takes precedence over the
				// unsubscribe one.
				Utils.getOpenPageHander().post(new Runnable() {

					public void run() {
						if (GaeaMain.getTopActivity() != null) {
							 Utils.getPageButAlertPage();
							if(ExMobiMessageManager.this.onSubscribeCallback!=null){
								ExMobiMessageManager.this.onSubscribeCallback.call();
							}else if(ExMobiMessageManager.this.onUnSubscribeCallback!=null){
								ExMobiMessageManager.this.onUnSubscribeCallback.call();
							}
						}
					}
				});
				
		}
	}.start();
	}
	/**
	 * Cancels the alarm by building a PendingIntent with the same action and request code 0;
	 * AlarmManager cancels only a PendingIntent that matches the one used to schedule it.
	 */
	private void toStopAlarm(Context context) {
		Intent intent;
		intent = new Intent();

		intent.setAction("repeating");
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
		long firstime = SystemClock.elapsedRealtime();
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		am.cancel(sender);
	}
	/**
	 * Builds the subscribe body: one channel element per non-blank channel id, plus the parameter
	 * list of the channel with the most parameters (the first such channel on a tie). E.g. channel
	 * c1 with params [{key:"city", name:"bj"}] gives
	 * <subscribe><channels><channel>c1</channel></channels><params><param key="city" value="bj"
	 * /></params></subscribe>.
	 */
	private String assemblySubscriberxml(final List<ChannelInfo> channellist) {
		List<SubscribeInfo> sublist=new ArrayList<SubscribeInfo>();
		for(int i=0;channellist!=null&&channellist.size()>0&&i<channellist.size();i++){
			SubscribeInfo si=new SubscribeInfo();
			si.channelId=channellist.get(i).id;
			si.subParams=channellist.get(i).params;
			sublist.add(si);
		}
			
		 StringBuilder sb = new StringBuilder();
	        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
	        sb.append("<subscribe><channels>");
	   
	       SubscribeInfo tempReq=new SubscribeInfo();
	        for (SubscribeInfo req : sublist) {
	            if (req.channelId != null && req.channelId.trim().length() > 0)
	                sb.append("<channel>" + req.channelId + "</channel>");
	            if (tempReq.subParams == null || (req.subParams != null && req.subParams.size() > tempReq.subParams.size()))
	                tempReq.subParams = req.subParams;
	        }
	        sb.append("</channels><params>");
	        if (tempReq.subParams != null && tempReq.subParams.size() > 0) {
	            for (int i = 0; i < tempReq.subParams.size(); i++) {
	                sb.append("<param ");
	                for (Map.Entry<String, String> pi : tempReq.subParams.get(i).entrySet()) {
	                    // Entries named key or name become the key and value attributes; any other
	                    // entry is written as its own key="k" value="v" pair, with all values
	                    // escaped by XmlUtil.toXmlText.
	                    if (pi.getKey().equals("key") || pi.getKey().equals("name"))
	                        sb.append((pi.getKey().equals("name") ? "value" : pi.getKey()) + "=\"" + XmlUtil.toXmlText(pi.getValue()) + "\" ");
	                    else
	                        sb.append(String.format("key=\"%s\" ", XmlUtil.toXmlText(pi.getKey())) + " "
	                                + String.format("value=\"%s\" ", XmlUtil.toXmlText(pi.getValue())));
	                }
	                sb.append("/>");
	            }
	        }
	        sb.append("</params></subscribe>");
	        return sb.toString();
	}
	}

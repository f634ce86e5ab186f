/*
 * Keeps a queue of pending HTTP requests for one manager type (foreground, background or download)
 * and sends them one at a time on a private looper thread. Handlers for the different request
 * events copy fields into a new HttpReqInfo with a fresh transaction ID and place it in
 * requestList_. sendRequest is called repeatedly: it drops completed requests, re-posts at most
 * one request flagged for moving, then builds the body for the first unsent request and hands it
 * to the thread. Status and interrupt events find requests by transaction ID, mark them complete
 * and store partial download progress. Queue additions and removals run inside synchronized(lock),
 * and the static isGetClient flag, set by a command 12 request, pauses dispatch across all
 * managers.
 */
package com.welmerex.gaea.client.core.conn;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.AlertShowEvent;
import com.welmerex.gaea.client.core.event.ConnectFailEvent;
import com.welmerex.gaea.client.core.event.EmpReqEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.GaeaReqEvent;
import com.welmerex.gaea.client.core.event.GaeaRspEvent;
import com.welmerex.gaea.client.core.event.InterruptEvent;
import com.welmerex.gaea.client.core.event.LogupLoadReqEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.QueryFormSubmitStatEvent;
import com.welmerex.gaea.client.core.event.SendHttpReqEvent;
import com.welmerex.gaea.client.core.event.SubmitFormEvent;
import com.welmerex.gaea.client.core.event.WeiXinRequestEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.js.JSFormResponse;
import com.welmerex.gaea.client.html.view.FormView;
import com.welmerex.gaea.client.manager.DownLoadDataInfo;
import com.welmerex.gaea.client.manager.DownLoadManager;
import com.welmerex.gaea.client.manager.ExmobiNotification;
import com.welmerex.gaea.client.manager.HttpReqInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.os.net.Http;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.shortvideo.VideoPlayNewView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联网管理器，维护http请求队列，并通过内部的http线程向服务器发送请求
 */
public class ConnectManager{

	public final static String tag = "ConnectManager";
	
	//连接超时秒数
	public static final int CONNECTION_TIMEOUT = 15;
	//SO超时
	public static final int SO_TIMEOUT = 45;
	
	/**
	 * Ordered queue of this manager's requests. sendRequest dispatches starting from index 0 and
	 * removes finished entries, and the background placement rules insert at specific indices, so
	 * position decides send order. Additions and removals are made under lock; reads are not.
	 */
	public ArrayList<HttpReqInfo> requestList_ = null;
	
	/**
	 * Looked up once in the constructor; getTransactionID depends on it, so every handler fails if
	 * the module is not registered before this manager is built.
	 */
	public ConnectModule pConnectModule_ ;
	
	/**
	 * Set on each sendRequest call and read later by the looper thread when it runs a request, so
	 * the thread uses the context of the most recent sendRequest call.
	 */
	public Context context_;
	
	public boolean isQuit_;
	
	/**
	 * Holds ForeGround, BackGround or DownLoad as passed to the constructor; it selects the queue
	 * placement rule in the handlers and the branches taken on status and interrupt events.
	 */
	public int managerType_;
	//临界资源同步锁定
	public Object lock[] = new Object[0];
	
	/**
	 * Manager type codes passed to the constructor and compared against managerType_ in the switch
	 * statements below.
	 */
	public static final int ForeGround = 3 ;
	public static final int BackGround = 2;
	public static final int DownLoad = 1;
	
	/**
	 * Created lazily by sendRequest on its first dispatch and set to null by exitClient and
	 * stopHttpThread, so the next dispatch after either call starts a new thread.
	 */
	public HttpTaskThread hThread_;
	
	HttpReqInfo httpReqInfo = null;
	
	/**
	 * Static and shared by every instance; only the connect timeout is set in the static block,
	 * while the socket timeout is applied to each Http object in sendRequest.
	 */
	public static HttpParams params; 
	/**
	 * Each manager builds its own client from the shared params and passes it to every Http object
	 * it creates; exitClient shuts down its connection manager and sets it to null.
	 */
	protected DefaultHttpClient mHttpClient = null;
	/**
	 * Static, so it is shared by all managers. It is set when sendRequest reaches a command 12
	 * request; while it stays true, sendRequest only cleans up and dispatches nothing.
	 * handleSendHttpReqEvent and handleInterruptEvent clear it.
	 */
	public static boolean isGetClient=false;
	/**
	 * Rolling suffix for temporary upload file names. The current value is used and then
	 * incremented, and it resets to 0 once it passes 100, so names run from uploadfile0 to
	 * uploadfile100 and then repeat.
	 */
	private static int filenum;
	
	//设置连接超时
	static {
		// Runs once when the class loads; the timeout is given in seconds and converted to
		// milliseconds, 15 * 1000 = 15000.
		params = new BasicHttpParams(); 
		HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT*1000);
	}
	//按类型创建连接管理器
	public ConnectManager(int managerType){
		if(requestList_ == null){
			requestList_ = new ArrayList<HttpReqInfo>();
		}
		managerType_ = managerType;
		// Sets HTTP/1.1 on the shared static params each time a manager is built, before this
		// instance's client is created from them.
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		mHttpClient=new DefaultHttpClient(params);
		managerType_ = managerType;
		// getModule returns the connect module, which supplies transaction IDs for every request
		// created here.
		pConnectModule_ = (ConnectModule)EventManager.getInstance().getModule(Module.MODULE_CONNECT);
	}
	
	/**
	 * 清空全部请求
	 */
	public void clearAllReqs(){
		// Both branches do the same thing: every queued request that already has an Http is
		// cancelled. The list is then emptied under lock, so these requests never reach the
		// closeHttpConn/clearAllDatas cleanup in sendRequest.
		if (managerType_ == DownLoad) {
			for (int i = 0; i < requestList_.size(); i++) {
				HttpReqInfo pHttpReq = requestList_.get(i);
				if(pHttpReq.http_ != null){
					pHttpReq.http_.cancel();
				}
			}
		} else {
			for (int i = 0; i < requestList_.size(); i++) {
				HttpReqInfo pHttpReq = requestList_.get(i);
				if(pHttpReq.http_ != null){
					pHttpReq.http_.cancel();
				}
			}
		}
		if (requestList_ != null) {
			synchronized(lock){
				requestList_.clear();
			}
		}
	}
	
	/**
	 * Only empties and cancels the queue; the looper thread and the HTTP client are kept for later
	 * requests.
	 */
	public void changeConnect(){
		clearAllReqs();
	}
	
	/**
	 * 释放一些资源，退出连接管理器
	 */
	public void exitClient() {
		// Cancels queued requests before posting the exit message, so the thread has nothing left
		// to start. The proxy parameter is removed and the connection manager shut down last; any
		// exception is only logged.
		try {
			clearAllReqs();
			if (hThread_ != null) {
				hThread_.stopThread();
				hThread_ = null;
			}
			if(mHttpClient != null){
				mHttpClient.getParams().removeParameter("http.route.default-proxy");
				mHttpClient.getConnectionManager().shutdown();
				mHttpClient = null;
			}
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}
	
	/**
	 * Builds a request from an EmpReqEvent. isNeedCloseNCView_ copies isShowProgress_. Foreground
	 * and download managers always append. A background manager appends to an empty queue. If the
	 * head or either page ID is null, it inserts at the front and returns false, though the
	 * request is still queued. Otherwise it groups with the head's page, as the following comments
	 * trace.
	 */
	public boolean handleNativeAppReqEvent(EventObj evt_){
		EmpReqEvent pEvent = (EmpReqEvent) evt_;
		HttpReqInfo tmpReq = new HttpReqInfo();

		tmpReq.transactionID_ = this.getTransactionID();
		tmpReq.requestData = pEvent.requestData;
		
		tmpReq.dlgid_ = pEvent.dlgid_;
		tmpReq.command_ = pEvent.command_;
		tmpReq.data_ = pEvent.data_;
		tmpReq.srcModule_ = pEvent.srcModule_;
		tmpReq.hashMap_ = pEvent.hashMap_;
		tmpReq.appId = pEvent.appId_;
		tmpReq.htmlPageUniqueIdentifier_ = pEvent.htmlPageUniqueIdentifier_;
		tmpReq.pData_ = pEvent.pData_;
		tmpReq.connectManagerType_ = this.managerType_;
		tmpReq.isAjaxShowProgress_ = pEvent.isShowProgress_;
		tmpReq.isNeedCloseNCView_ = pEvent.isShowProgress_;
		tmpReq.url_ = pEvent.url_;
		tmpReq.categoryType = pEvent.categoryType;
		tmpReq.appVersion_ = pEvent.appVersion;
		//分类管理连接，分别预备处理
		if (this.managerType_ == ForeGround) {
			setReqInfo(tmpReq, -1);
		} else if (this.managerType_ == BackGround) {
			if(requestList_.size()<=0){
				setReqInfo(tmpReq, -1);
			}else{						//当前集合是否有请求没被处理，
				HttpReqInfo queuedReq=requestList_.get(0);
				// The false return only reports that the page ID comparison was skipped; the
				// request has already been inserted at index 0.
				if(queuedReq==null || queuedReq.htmlPageUniqueIdentifier_ ==null || pEvent.htmlPageUniqueIdentifier_ ==null){
					setReqInfo(tmpReq, 0);
					return false;
				}
				// 若前一个请求是此次请求的HTML界面中发出的，则排在该界面的请求之后
				if (queuedReq.htmlPageUniqueIdentifier_.equalsIgnoreCase(pEvent.htmlPageUniqueIdentifier_)) {
					int index=-1;
					for (int i = 0; i < requestList_.size(); i++) {
						queuedReq= requestList_.get(i);
						if(queuedReq.htmlPageUniqueIdentifier_.equalsIgnoreCase(pEvent.htmlPageUniqueIdentifier_)){
							continue;
						}else{
							index=i;
							break;
						}
					}
					if(index!=-1){
						setReqInfo(tmpReq, index);
					}else{
						setReqInfo(tmpReq, -1);
					}
				}else{
					setReqInfo(tmpReq, 0);
				}
			}
		}
		else{
			setReqInfo(tmpReq, -1);
		}
		
		return true;
	}
	
	/**
	 * Cancels the Http of each queued request whose appId matches ignoring case; the manager type
	 * does not change what happens. The entire queue is then cleared, including requests for other
	 * apps. Any exception is logged with a fixed message.
	 */
	public void handleExitAppEvent(String appId, Context context){
		try {
			for (HttpReqInfo pHttpReq : requestList_) {
				if (pHttpReq.appId != null
						&& pHttpReq.appId.equalsIgnoreCase(appId)) {
					if (pHttpReq.http_ != null) {
						switch (this.managerType_) {
						case DownLoad:
							pHttpReq.http_.cancel();
							break;
						case ForeGround:
						case BackGround:
							pHttpReq.http_.cancel();
							break;
						}
					}
				}
			}
			synchronized (lock) {
				requestList_.clear();
			}
		} catch (Exception e) {
			Log.e("exit application error!");
		}
	}
	
	/**
	 * Builds a request from a GaeaReqEvent, copying body, callbacks, download settings and
	 * timeouts. The page identifier is copied with new String, so a null identifier throws there
	 * before any queueing. Placement follows the same manager-type rules as
	 * handleNativeAppReqEvent.
	 */
	public boolean handleGaeaReqEvent(EventObj evt_){
		GaeaReqEvent pEvent = (GaeaReqEvent)evt_;
		HttpReqInfo tmpReq = new HttpReqInfo();
		
		tmpReq.transactionID_ = this.getTransactionID();
		tmpReq.dlgid_ = pEvent.dlgid_;
		tmpReq.directRqHeader_ = pEvent.headerMaps_;
		tmpReq.command_ = pEvent.command_;
		tmpReq.data_ =  pEvent.data_;
		tmpReq.srcModule_ = pEvent.srcModule_;
		tmpReq.hashMap_ = pEvent.hashMap_;
		tmpReq.appendCookies = pEvent.appendCookies;
		tmpReq.formdata_ = pEvent.formData_;
		tmpReq.appId = pEvent.appId_;
		tmpReq.pEvent_ = pEvent.pEvent_;
		tmpReq.isHomepageUseNet_ = pEvent.isHomepageUseNet_;
		tmpReq.isGetImgReq_ = pEvent.isGetImgReq_;
		tmpReq.isSignaturePrivew = pEvent.isSignaturePrivew;
		tmpReq.downloadFilename_ = pEvent.downloadFilename_;
		tmpReq.htmlPageUniqueIdentifier_ = new String(pEvent.htmlPageUniqueIdentifier_);
		tmpReq.pData_ = pEvent.pData_;
		tmpReq.connectManagerType_ = this.managerType_;
		tmpReq.isAjaxShowProgress_ = pEvent.isShowProgress_;
		
		tmpReq.downLoadType_ = pEvent.downLoadType_;
		tmpReq.dstPath = pEvent.dstPath;
		tmpReq.isBlock_ = pEvent.isBlock;
		tmpReq.charset_ = pEvent.charset_;
		tmpReq.successCallBack_ = pEvent.suceessCallBack;
		tmpReq.errorCallBack_ = pEvent.errorCallBack;
		tmpReq.jsRspInfo = pEvent.jsRspInfo;
		tmpReq.ctrlView_ = pEvent.ctrlView_;
		tmpReq.page_ = pEvent.page_;
		tmpReq.wParam_ = pEvent.wParam_;
		tmpReq.url_ = pEvent.url_;
		tmpReq.httpMethod_ = pEvent.httpMethod_;
		tmpReq.mark = pEvent.mark;
		tmpReq.isDefaultQueryLatestClient_ = pEvent.isDefaultQueryLatestClient_;
		tmpReq.lParam_ = pEvent.lParam_;
		tmpReq.showNCViewType_ = pEvent.showNCViewType_;
		
		tmpReq.pCallBack_ = pEvent.pCallBack_;
		tmpReq.isHtmlGroupReq = pEvent.isHtmlGroupReq;
		tmpReq.htmlGroupxhtml_ = pEvent.htmlGroupxhtml_;
		tmpReq.appinfo = pEvent.appinfo;
		tmpReq.requestData = pEvent.requestData;
		
		tmpReq.isBgUpdateApp = pEvent.isBgUpdateApp;
		tmpReq.isForeReq = pEvent.isForeReq;
		tmpReq.isShowAppProgress = pEvent.isShowAppProgress;
		tmpReq.signatureStyle = pEvent.signatureStyle;
		
		//超时时间
		tmpReq.timeOut = pEvent.timeOut;
		tmpReq.connectTimeout = pEvent.connectTimeout;
		tmpReq.startAppUpdateCallBack = pEvent.startAppUpdateCallBack;
		tmpReq.getClientUpdateStatusCallBack = pEvent.getClientUpdateStatusCallBack;
		
		// A notification keyed by the transaction ID is created only when no progress is shown,
		// downLoadType_ is 5, and the target view is not a VideoPlayNewView.
		if (!tmpReq.isAjaxShowProgress_
				&& tmpReq.downLoadType_ == 5) {
			if (!(tmpReq.ctrlView_ instanceof VideoPlayNewView)) {
				tmpReq.notificationManger = new ExmobiNotification(GaeaMain.context_);
				tmpReq.notificationManger.setUpNotification("连接中...", "" + tmpReq.transactionID_);
			}
		}
		
		// The submit-form event is moved onto the request and cleared from the event, so only the
		// request holds it; getUpLoadBody later writes its form data into the body.
		if (pEvent.submitFormEvent_ != null) {
			tmpReq.subMitFormEvent_ = pEvent.submitFormEvent_;
			pEvent.submitFormEvent_ = null;
		}
		//分类管理连接，分别预备处理
		if (this.managerType_ == ForeGround) {
			setReqInfo(tmpReq, -1);
		} else if (this.managerType_ == BackGround) {
			if(requestList_.size()<=0){
				setReqInfo(tmpReq, -1);
			}else{						//当前集合是否有请求没被处理，
				HttpReqInfo queuedReq=requestList_.get(0);
				if(queuedReq==null || queuedReq.htmlPageUniqueIdentifier_ ==null || pEvent.htmlPageUniqueIdentifier_ ==null){
					setReqInfo(tmpReq, 0);
					return false;
				}
				// 若前一个请求是此次请求的HTML界面中发出的，则排在该界面的请求之后
				if (queuedReq.htmlPageUniqueIdentifier_.equalsIgnoreCase(pEvent.htmlPageUniqueIdentifier_)) {
					int index=-1;
					for (int i = 0; i < requestList_.size(); i++) {
						queuedReq= requestList_.get(i);
						// The comparison is called on the new event's identifier, so a queued
						// request with a null page ID counts as a different page and becomes the
						// insertion point.
						if(pEvent.htmlPageUniqueIdentifier_.equalsIgnoreCase(queuedReq.htmlPageUniqueIdentifier_)){
							continue;
						}else{
							index=i;
							break;
						}
					}
					if(index!=-1){
						setReqInfo(tmpReq, index);
					}else{
						setReqInfo(tmpReq, -1);
					}
				}else{
					setReqInfo(tmpReq, 0);
				}
			}
		}
		else{
			setReqInfo(tmpReq, -1);
		}
		
		return true;
	}
	
	/**
	 * A non-negative index inserts at that position, shifting later entries back; -1 appends. An
	 * out-of-range index throws inside the lock; that exception is only logged, and the request is
	 * not queued.
	 */
	private void setReqInfo(HttpReqInfo pReq, int index) {
		synchronized (lock) {
			try {
				if (index >= 0) {
					requestList_.add(index, pReq);
				} else {
					requestList_.add(pReq);
				}
			} catch (Exception e) {
				Log.e("ConnectManager setReqInfo(): " + e.getMessage());
			}
		}
	}

	/**
	 * 发送队列中待处理的请求
	 * @param context_
	 * @return:0
	 */
	public int sendRequest(Context context_){
		// Two passes. The first walks from the tail and removes completed requests, or re-posts
		// one request flagged isNeedMoveToCmm_. The second dispatches the first request at the
		// front that has no Http and is not complete. The method always returns 0.
		this.context_ = context_;
		HttpReqInfo pHttpReq;
					
		//从队尾开始移除已完成的请求，遇到需转移的请求时重新发起该请求并结束遍历
		for(int i = requestList_.size()-1; i>=0;i--){
			pHttpReq = requestList_.get(i);
			if(!pHttpReq.isNeedMoveToCmm_){
				if(pHttpReq.isComplete()){
					synchronized (lock) {
						if (requestList_ != null && requestList_.size() >= i) {
							requestList_.remove(i);
						}
					}
					if (pHttpReq.http_ != null) {
						pHttpReq.http_.closeHttpConn();
						pHttpReq.http_.clearAllDatas();
					}
				}
				continue;
			}
			// A flagged request is re-issued as a new GaeaReqEvent, copying only appid, url and
			// the optional filename and charset from its hashMap_. It is posted to the connect
			// module with the window manager as source, and the old entry is then removed and
			// closed.
			GaeaReqEvent pEvent = new GaeaReqEvent(pHttpReq.appId,9);
			String url = pHttpReq.hashMap_.get("url");
			String charsetStr = pHttpReq.hashMap_.get("charset");
			String filename = pHttpReq.hashMap_.get("filename");
			pEvent.hashMap_.put("appid", pHttpReq.appId);
			pEvent.hashMap_.put("url", url);
			if(filename != null && filename.length() >0){
				pEvent.downloadFilename_= filename;
			}
			if(charsetStr != null && charsetStr.length() > 0){
				pEvent.hashMap_.put("charset", charsetStr);
			}
			pEvent.srcModule_ = Module.MODULE_WINMANAGER;
			if(pHttpReq.ispostProgressMsgToNcView_){
			    pHttpReq.pNCView_.close();
			}
			
			EventManager.getInstance().postEvent(Module.MODULE_CONNECT,
					pEvent, context_);

			synchronized (lock) {
				if (requestList_ != null && requestList_.size() >= i) {
					requestList_.remove(i);
				}
			}

			if (pHttpReq.http_ != null) {
				pHttpReq.http_.closeHttpConn();
				pHttpReq.http_.clearAllDatas();
			}
			break;
		}

		// While a command 12 request is outstanding on any manager, nothing new is dispatched; the
		// cleanup above still runs.
		if (isGetClient) {
			return 0;
		}
		
		//取第一个尚未发送的请求交给内部http线程发送
		for(int i = 0,count =requestList_.size();i<count;i++){
			pHttpReq = requestList_.get(i);
			// The flag is set for any command 12 request the loop visits, including one that was
			// already dispatched on an earlier call.
			if (pHttpReq.command_ == 12) 
				isGetClient = true;
			Http tmpHttp = new Http();
			tmpHttp.setDefaultHttpClient(mHttpClient);
			if(pHttpReq.http_ == null && !pHttpReq.isComplete()){
				int filesize = 0; 
				if(pHttpReq.specialFormDataMap_ != null){
					filesize = pHttpReq.specialFormDataMap_.size();
				}
				// Requests with special (file) form data get a temporary-file body, except command
				// 24, which is always built in memory.
				if(filesize > 0 && pHttpReq.command_ != 24){
					FileEntity httpEntity = addFileHttpBody(pHttpReq,GaeaMain.getContext());
					tmpHttp.setHttpBody(httpEntity);
				}else{
					ByteArrayEntity httpEntity = addNormalHttpBody(pHttpReq,GaeaMain.getContext());
					tmpHttp.setHttpBody(httpEntity);
				}
				// The Http object is attached before setHttpDatas is called and before the
				// timeouts below are applied to pHttpReq.http_.
				pHttpReq.setHttp(tmpHttp);
				pHttpReq.setHttpDatas();
				
				//命令8和108使用请求自带的超时时间
				if(pHttpReq.command_ == 8 || pHttpReq.command_ == 108){
					pHttpReq.http_.setTimeout(pHttpReq.timeOut*1000);
					pHttpReq.http_.setConnectTimeout(pHttpReq.connectTimeout*1000);
				}else{
					pHttpReq.http_.setTimeout(SO_TIMEOUT*1000);
					pHttpReq.http_.setConnectTimeout(CONNECTION_TIMEOUT*1000);
				}
				
				// Only the foreground manager posts a progress message. Commands are grouped by
				// the flag passed to postProgressMsgToNcView; command 12 posts only when isForeReq
				// is set, command 5 only when action_ is not 1, and any other command posts
				// nothing.
				if(managerType_ == ForeGround){
					switch(pHttpReq.command_){
					case 4:
					case 7:
					case 9:
					case 108:
						pHttpReq.postProgressMsgToNcView(false);
						break;
					case 6:
					case 8:
					case 10:
					case 24:
					case 101:
					case 102:
						pHttpReq.postProgressMsgToNcView(true);
						break;
					case 12:
						if(pHttpReq.isForeReq){
							pHttpReq.postProgressMsgToNcView(true);
						}
						break;
					case 5:
						if(pHttpReq.action_ != 1){
							pHttpReq.postProgressMsgToNcView(false);
						}
						break;	
					}
					
				}
				
				// 启动一个内部的http线程
				if( hThread_ == null ){
					hThread_ = new HttpTaskThread();
					hThread_.start();
					Message message = new Message();
					message.what = HttpTaskThread.EVENT_SENDREQUEST;
					message.obj = pHttpReq;
					hThread_.sendMessage(message);
				}else{
					Message message = new Message();
					message.what = HttpTaskThread.EVENT_SENDREQUEST;
					message.obj = pHttpReq;
					hThread_.sendMessage(message);
				}
				// Exactly one request is dispatched per call; the next queued request is sent only
				// on a later sendRequest call.
				return 0;
			}
		}
		return 0;
	}
	
	public int getTransactionID(){
		return pConnectModule_.getTransactionID();
	}
	
	/**
	 * Copies every response header into a map by name. Repeated header names keep only the last
	 * value, because each put replaces the earlier one; for example, two Set-Cookie headers leave
	 * just the second.
	 */
	public HashMap<String,String> getHttpReponseHead(HttpResponse rsp_){
		 HashMap<String,String> headMap = new HashMap<String,String>();
		 Header[] headertmp =  rsp_.getAllHeaders();
		 for (int i = 0, count = headertmp.length; i < count; i++) {
			 String key = headertmp[i].getName();
			 String value = headertmp[i].getValue();
			 headMap.put(key, value);
		 } 
		 return headMap;
	 }
	 
	/**
	 * Looper-backed worker thread. Each EVENT_SENDREQUEST message runs one request's
	 * sendHttpRequest on this thread, so requests from one manager run one after another in the
	 * order posted.
	 */
	class HttpTaskThread extends Thread{
		
		private Handler mHandler;
		/**
		 * Volatile so that callers on other threads see when the handler is ready; it is true only
		 * between handler creation and the end of Looper.loop().
		 */
		private volatile boolean inited_;

		public static final int EVENT_EXIT = 1;
		public static final int EVENT_SENDREQUEST = 2;
		
		public HttpTaskThread(){
			
		}
		
		/**
		 * The exit message joins the end of the queue, so requests posted before it are still
		 * handled before the looper quits.
		 */
		public void stopThread(){
			Message message = new Message();
			message.what = EVENT_EXIT;
			sendMessage(message);
		}
		
		/**
		 * A message sent while the started thread is still creating its handler waits for it.
		 * After the looper has quit, the message is silently dropped.
		 */
		public void sendMessage(Message message){
			// If this is called before start(), isAlive() is false and inited_ is false, so the
			// loop ends at once and the message is dropped.
			while (!inited_ && isAlive()) {
				Thread.yield();
			}
			if(inited_ == true && mHandler != null)
				mHandler.sendMessage(message);
		}
		
		/**
		 * Does not wait for the handler; a message sent before the thread is ready is dropped.
		 */
		public void sendMessageDelayed(Message message, long delayMillis){
			if(inited_ == true && mHandler != null)
				mHandler.sendMessageDelayed(message, delayMillis);
		}
		
		@Override
		public void run() {
			try {
				// Looper.prepare must come before the Handler is created, because the no-argument
				// Handler constructor binds to the current thread's looper and throws without one.
				Looper.prepare();
				mHandler = new Handler(){

					@Override
					public void handleMessage(Message msg) {
						if (EVENT_EXIT == msg.what) {
							Looper.myLooper().quit();
							return;
						}else if(EVENT_SENDREQUEST == msg.what){
							try {
								if (msg.obj != null) {
									HttpReqInfo pReq = (HttpReqInfo) msg.obj;
									if (pReq == null)
										return;
									// A request completed or cancelled after it was posted is
									// skipped rather than sent.
									if (pReq.isComplete_)
										return;
									pReq.sendHttpRequest(context_);
								}
							} catch (Throwable e) {
								// Throwable is caught so that one failing request does not end the
								// loop and stop every later request.
								Log.e(e.getMessage());
							}
							return;
						}
						
						super.handleMessage(msg);
					}
				};
				inited_ = true;
				Looper.loop();
				// Reset after the loop ends, so later sendMessage calls drop their messages.
				inited_ = false;
			} catch (Throwable e) {
				Log.e(e.getMessage());
			}
		}
	
	}

	/**
	 * 专门针对提交表单的命令创建请求(命令区分)
	 * 
	 * @param pFormEvent
	 * @return
	 */

	public boolean handleSubmitReqEvent(EventObj pFormEvent) {
		// Submit events become command 108 when the event says so, and command 7 otherwise. The
		// request is always appended, whatever the manager type. Its formId is mapped to the new
		// transaction ID in Global.formIdKeyMap; if that put fails, the error is only logged and
		// the request is still queued.
		SubmitFormEvent pEvent = (SubmitFormEvent) pFormEvent;
		HttpReqInfo tmpReq = new HttpReqInfo();
		if(pEvent.cmd_==108){
			tmpReq.command_ = 108;
		}else{
			tmpReq.command_ = 7;
		}
		tmpReq.appId = pEvent.appId_;
		tmpReq.srcModule_ = pEvent.srcModule_;
		tmpReq.dlgid_ = pEvent.dlgid_;
		tmpReq.transactionID_ = this.getTransactionID();
		tmpReq.formdata_ = pEvent.formData_;
		tmpReq.timeOut = pEvent.timeout_;
		tmpReq.connectTimeout = pEvent.connectTimeout;
		tmpReq.specialFormDataMap_ = pEvent.specialFormData_;
		tmpReq.connectManagerType_ = this.managerType_;
		tmpReq.datas_ = pEvent.datas_;
		tmpReq.jsFormRsp = pEvent.jsFormRsp;
		tmpReq.isHideProcessBar = pEvent.isHideProcessBar;
		tmpReq.progressFunction = pEvent.progressFunction;
		tmpReq.progressWebFunction = pEvent.progressWebFunction;
		tmpReq.sumbmitFlag = pEvent.sumbmitFlag;
		tmpReq.formId = pEvent.formId;
		tmpReq.page_ = pEvent.htmlPage;
		try {
			Global.formIdKeyMap.put(pEvent.formId, tmpReq.transactionID_);
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
		
		synchronized(lock){
			try {
				requestList_.add(tmpReq);
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}
		return true;
	}
	/**
	 *专门针对查询提交表单状态的命令创建请求(命令区分)
	 * 
	 * @param pFormEvent
	 * @return
	 */
	public boolean handleQueryFormSubmitStatEvent(EventObj pFormEvent) {
		// Creates a command 24 request and keeps the event's own command in jSSubmitformcommand_.
		// It is always appended. appId is read from params_, so params_ must not be null.
		QueryFormSubmitStatEvent pEvent = (QueryFormSubmitStatEvent) pFormEvent;
		HttpReqInfo tmpReq = new HttpReqInfo();
		tmpReq.command_ = 24;
		tmpReq.srcModule_ = pEvent.srcModule_; // 来源是页面
		tmpReq.dlgid_ = pEvent.dlgId_; // 请求页面的id
		tmpReq.transactionID_ = this.getTransactionID();
		tmpReq.formdata_ = pEvent.formData_;
		tmpReq.specialFormDataMap_ = pEvent.specialFormData_;
		tmpReq.datas_ = pEvent.params_;
		tmpReq.isHideProcessBar = pEvent.isHideProcessBar;
		tmpReq.connectManagerType_ = this.managerType_;
		tmpReq.jsFormRsp = pEvent.pCallBack_;
		tmpReq.jSSubmitformcommand_ = pEvent.cmd_;		
		tmpReq.connectTimeout = pEvent.connectTimeout;
		tmpReq.formId = pEvent.formId;
		tmpReq.progressFunction = pEvent.progressFunction;
		tmpReq.progressWebFunction = pEvent.progressWebFunction;
		tmpReq.sumbmitFlag = pEvent.sumbitFlag;
		tmpReq.page_ = pEvent.htmlPage;
		
		tmpReq.appId = pEvent.params_.get("appid");

		synchronized(lock){
			try {
				requestList_.add(tmpReq);
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}
		return true;
	}
	
	/**
	 * 处理http连接状态事件
	 * 
	 * @param pEvt_ 状态事件
	 * @param context_
	 */
	public void handleSendHttpReqEvent(SendHttpReqEvent pEvt_,Context context_){
		// Only the first queued request whose transaction ID matches is changed. State 17
		// completes it. State 9 completes it and shows an alert. State 18 flags it so the next
		// sendRequest re-posts it. States 19 and 20 complete it except in the download manager.
		if (pEvt_.httpState_ == 17) {
			for (int i = 0;i<requestList_.size(); i++) {
				HttpReqInfo pReq = requestList_.get(i);
				if (pReq.transactionID_ == pEvt_.transID_) {
					pReq.setComplete(true);
					break;
				}
			}
		}else if(pEvt_.httpState_ == 9){
			// 终端不支持wap网络
			for (int i = 0; i < requestList_.size(); i++) {
					HttpReqInfo pReq = requestList_.get(i);
					if (pReq.transactionID_ == pEvt_.transID_) {
						pReq.setComplete(true);
						AlertShowEvent evt = new AlertShowEvent(
								UIbase.AlertType.ALERT_INFO,
								Utils.getString(R.string.exmobi_res_msg_tip),
								Utils.getString(R.string.exmobi_res_wmm_nosupport),
								"", "", null);
						EventManager.getInstance().postEvent(
								Module.MODULE_WINMANAGER, evt, context_);
						break;
					}
				}
		}else if(pEvt_.httpState_ == 18){
			for (int i = 0; i < requestList_.size(); i++) {
				HttpReqInfo pReq = requestList_.get(i);
				if (pReq.transactionID_ == pEvt_.transID_) {
					pReq.isNeedMoveToCmm_ = true;
					break;
				}
			}
		}else if(pEvt_.httpState_ == 19 || pEvt_.httpState_ == 20){
			for (int i = 0; i < requestList_.size(); i++) {
				HttpReqInfo pReq = requestList_.get(i);
				if (pReq.transactionID_ == pEvt_.transID_) {
					if (this.managerType_ == DownLoad) {
						break;
					}
					pReq.setComplete(true);
					break;
				}
			}
		}
		
		// The second stage depends on the manager type; for the download manager, state 19 ends
		// handling here.
		if (this.managerType_ == DownLoad) {
			// 如果是下载管理器不做后续处理
			if (pEvt_.httpState_ == 19) {
				for (int i = 0; i < requestList_.size(); i++) {
					HttpReqInfo pReq = requestList_.get(i);
					if (pReq.transactionID_ == pEvt_.transID_) {
						break;
					}
				}
                return;
			}
		}else if (this.managerType_ == ForeGround) {
			// For states 19, 23 and 10, the matching command 5 (action 2), command 4, or command 9
			// (downLoadType_ 2) request that has already received bytes resets currentBytes_ to
			// the current length of its download file.
			if (pEvt_.httpState_ == 19 || pEvt_.httpState_ == 23 || pEvt_.httpState_ == 10){
				for (int i = 0; i < requestList_.size(); i++) {
					HttpReqInfo pReq = requestList_.get(i);
					if (pReq.transactionID_ == pEvt_.transID_
							&& pReq.command_ == 5
							&& pReq.action_ == 2
							&& pReq.currentBytes_ > 0) {
						File downloadFile = new File(pReq.downloadFilePath_);
						if (downloadFile.exists()) {
							pReq.currentBytes_ = (int)downloadFile.length();
						}
					}else if(pReq.transactionID_ == pEvt_.transID_
							&& pReq.command_ == 4 
							&& pReq.currentBytes_ > 0 ){
						File downloadFile = new File(pReq.downloadFilePath_);
						if (downloadFile.exists()) {
							pReq.currentBytes_ = (int)downloadFile.length();
						}
					}else if(pReq.transactionID_ == pEvt_.transID_
							&& pReq.command_ == 9 
							&& pReq.downLoadType_ == 2 
							&& pReq.currentBytes_ > 0 ){
						File downloadFile = new File(pReq.downloadFilePath_);
						if (downloadFile.exists()) {
							pReq.currentBytes_ = (int)downloadFile.length();
						}
					}
					else if (pReq.command_ == 12) {
						if (requestList_.size() > 0) {
							synchronized (lock) {
								requestList_.clear();
							}
							this.isGetClient = false;
						}
					}
				}
			}
		}else if(this.managerType_ == BackGround){
			// When a command 12 event ends in state 19, 23 or 10, every queued request except
			// commands 12 and 10 is completed and reported with failure state 11. The queue is
			// then emptied and dispatch re-enabled.
			if(pEvt_.command_ == 12){
				if (pEvt_.httpState_ == 19
						|| pEvt_.httpState_ == 23
						|| pEvt_.httpState_ == 10) {
					if (requestList_.size() > 0) {
						for (int i = 0; i < requestList_.size(); i++) {
							HttpReqInfo pReq = requestList_.get(i);
							if (pReq.command_ != 12
									&& pReq.command_ != 10) {
								pReq.setComplete(true);
								sendReqFail(
										11,
										pReq, context_);
							}
						}
						synchronized (lock) {
							requestList_.clear();
						}
						this.isGetClient = false;
					}
				}
			}
		}
	}
	
	/**
	 * Result code 7001 is used unless the network is down, in which case it is 403. Commands 8 and
	 * 108 get a GaeaRspEvent with ct_ -1 sent to the logic manager. Commands 7 and 24 with a form
	 * response go through the form callbacks below. No other command is reported.
	 */
	public void sendReqFail(int state,HttpReqInfo pHttpReqInfo_,Context context_){
		int resultcode = 7001;
		boolean bNetConnect = Utils.checkNetWorkInfoIsConnect(context_);
		if(!bNetConnect){
			resultcode = 403;
		}
		if(pHttpReqInfo_.command_ == 8 || pHttpReqInfo_.command_ == 108){
			GaeaRspEvent evt = new GaeaRspEvent();
			evt.dlgid_ = pHttpReqInfo_.dlgid_;
			evt.command_ = pHttpReqInfo_.command_;
			evt.pData_ = pHttpReqInfo_.pData_;
			evt.ct_ = -1;
			evt.resultcode_=resultcode;
			evt.body_ = pHttpReqInfo_.data_;
			evt.isShowProcessBar = pHttpReqInfo_.isAjaxShowProgress_;
			evt.appid_ = pHttpReqInfo_.appId;
			evt.wParam_ = pHttpReqInfo_.wParam_;
			ConnectModule.getInstance().aSend(Module.MODULE_LOGICMANAGER,evt,context_);
			return;
		}
		if((pHttpReqInfo_.command_ == 7 || pHttpReqInfo_.command_ == 24) && pHttpReqInfo_.jsFormRsp != null){
			JSFormResponse jsformResp = pHttpReqInfo_.jsFormRsp;
			// When a fail callback is set, an empty response text is replaced by the default
			// failure XML and the status is set. The form's fail function, or its failStr
			// function, is then called and the method returns.
			if(jsformResp.getFail() != null || (jsformResp.getFailStr() != null && jsformResp.getFailStr() .length() > 0)){
				if(jsformResp.getResponseText() == null || jsformResp.getResponseText().length() <= 0){
					jsformResp.setResponseText(Utils.getRequestFailXml());
				}
				jsformResp.setStatus(resultcode);
				FormView formView =jsformResp.getForm();
				if(formView !=null &&jsformResp.getFail()!=null){
					formView.getPage().getJS().callJSFunction(formView.getFail(), new Object[]{jsformResp});
					return;
				}else if(formView !=null && (formView.getFailStr() != null && formView.getFailStr().length() > 0)){
					formView.getPage().getJS().callJSFunction(formView.getFailStr(), new Object[]{jsformResp});
					return;
				}
			}
			// Reached when no form callback ran; a ConnectFailEvent is posted to the connect
			// module through the page handler, which also catches a form response with a fail
			// callback but no form view.
			final int state1 = state;
			final HttpReqInfo pHttpReqInfo= pHttpReqInfo_;
			final Context context = context_;
			Utils.getOpenPageHander().post(new Runnable() {
				
				@Override
				public void run() {
					ConnectFailEvent evt = new ConnectFailEvent(state1);
					evt.appId = pHttpReqInfo.appId;
					EventManager.getInstance().postEvent(
							Module.MODULE_CONNECT, evt, context);
				}
			});
		}
	}
	
	/**
	 * 停止http线程
	 */
	public void stopHttpThread(){
		// Interrupts the thread and then queues the exit message. The reference is cleared, so the
		// next sendRequest creates a fresh thread.
		if(hThread_ != null){
			hThread_.interrupt();
			
			hThread_.stopThread();
			hThread_ = null;
		}
	}
	/**
	 * 处理与http连接相关的中断事件
	 * 
	 * @param pEvt_ 中断事件
	 * @param context_
	 * @return true:找到对应的请求并处理，false：未找到
	 */
		
	public boolean handleInterruptEvent(EventObj pEvt_,Context context_){
		// Marks every queued request with the given transaction ID as cancelled by the user,
		// cancels its Http, records partial progress according to manager type and command, and
		// completes it. Matched requests are collected and removed at the end; the return value
		// tells whether any matched.
		boolean ret=false;
		
		InterruptEvent pEvent=(InterruptEvent) pEvt_;
		int transID=pEvent.transId_;
		ArrayList<HttpReqInfo> reqList = new ArrayList<HttpReqInfo>();
		Iterator<HttpReqInfo> iterator = requestList_.iterator();
		while(iterator.hasNext()){
			HttpReqInfo pReq;
			try {
				pReq = iterator.next();
			} catch (Exception e) {
				continue;
			}
			if(pReq.transactionID_==transID){
				ret=true;
				pReq.cancelByUser = true;
				switch(this.managerType_){
				case ForeGround:
					if (pReq.http_ != null) {
						pReq.http_.cancel();
					}
					// Command 9 progress is kept in the download cache under the request's url. An
					// existing entry gets its progress updated to the file length; otherwise a
					// non-empty file is inserted as a new entry, and an empty or missing file is
					// deleted.
					if(pReq.command_ == 9){
						String key = pReq.hashMap_.get("url");
						String key2 = new String(DownLoadManager.DOWNLOADCACHETYPE_OPENFILE);
						DownLoadDataInfo info = DownLoadManager.getInstance(null).getCacheFile(key, key2);
						if(info != null){
							File downloadFile = new File(pReq.downloadFilePath_);
							if (downloadFile.exists()) {
								int progress = (int)downloadFile.length();
								DownLoadManager.getInstance(null).upDateDataBase(key, progress,
										info.totalSize_);
							}
						}else{
							File downloadFile = new File(pReq.downloadFilePath_);
							if (downloadFile.exists() && downloadFile.length() > 0) {
								String cacheType = DownLoadManager.DOWNLOADCACHETYPE_OPENFILE;
								DownLoadManager.getInstance(null).insertDataBase(pReq.transactionID_,
										key, cacheType, pReq.downloadFilePath_,pReq.totalBytes_);
							}else{
								downloadFile.delete();
							}
						}
					}else if(pReq.command_ == 12 && pReq.isDefaultQueryLatestClient_){
						// 跳过队列中剩余的请求
						while(iterator.hasNext()){
							HttpReqInfo pReqNext;
							try {
								pReqNext = iterator.next();
							} catch (Exception e) {
								continue;
							}
							transID = pReqNext.transactionID_;
							pReq.setComplete(true);
						}
					}else if(pReq.command_ == 5 && pReq.action_ == 2){
						//udpate current download bytes into database
						String versionNO = pReq.hashMap_.get("version");
						String appId = pReq.hashMap_.get("appid");
						String isnative= pReq.hashMap_.get("native");
						
						String key = new String(DownLoadManager.DOWNLOADCACHETYPE_APP);
						WinManagerModule winManager = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
						// The update alert is shown only when hashMap_ has no "native" value and a
						// window is active.
						if(isnative == null || isnative.length() <= 0){
							if(winManager != null && winManager.getActiveWindow() != null){
								winManager.getActiveWindow().setAppUpdataAlert(context_,versionNO);
							}
						}
						StringBuffer urlKey = new StringBuffer();
						OaSetInfo oaSetInfo = Global.getOaSetInfo();
						urlKey.append(oaSetInfo.mngIp_);
						urlKey.append('_');
						urlKey.append(oaSetInfo.mngPort_);
						urlKey.append(appId);
						urlKey.append('_');
						urlKey.append(versionNO);
						
						DownLoadDataInfo info = DownLoadManager.getInstance(null).getCacheFile(urlKey.toString(), key);
						if(info != null){
							File downloadFile = new File(pReq.downloadFilePath_);
							if (downloadFile.exists()) {
								int progress = (int)downloadFile.length();
								DownLoadManager.getInstance(null).upDateDataBase(urlKey.toString(), progress,
										info.totalSize_);
							}
						}else{
							File downloadFile = new File(pReq.downloadFilePath_);
							if (downloadFile.exists() && downloadFile.length() > 0) {
								String cacheType = DownLoadManager.DOWNLOADCACHETYPE_APP;
								DownLoadManager.getInstance(null).insertDataBase(pReq.transactionID_,
										urlKey.toString(), cacheType, pReq.downloadFilePath_,pReq.totalBytes_);
							}else{
								downloadFile.delete();
							}
						}
					}else if(pReq.command_ == 4){
						String versionNO = pReq.hashMap_.get("version");

						String key = new String(DownLoadManager.DOWNLOADCACHETYPE_CLIENT);
						StringBuffer urlKey = new StringBuffer();
						OaSetInfo oaSetInfo = Global.getOaSetInfo();
						urlKey.append(oaSetInfo.mngIp_);
						urlKey.append('_');
						urlKey.append(oaSetInfo.mngPort_);
						// The client download key uses a fixed text in place of the appid, so ip,
						// port and version alone tell client versions apart.
						urlKey.append("gaeaclientdownload");
						urlKey.append('_');
						urlKey.append(versionNO);
						
						DownLoadDataInfo info = DownLoadManager.getInstance(null).getCacheFile(urlKey.toString(), key);
						if(info != null){
							File downloadFile = new File(pReq.downloadFilePath_);
							if (downloadFile.exists()) {
								int progress = (int)downloadFile.length();
								DownLoadManager.getInstance(null).upDateDataBase(urlKey.toString(), progress,
										info.totalSize_);
							}
						}else{
							File downloadFile = new File(pReq.downloadFilePath_);
							if (downloadFile.exists() && downloadFile.length() > 0) {
								String cacheType = DownLoadManager.DOWNLOADCACHETYPE_CLIENT;
								DownLoadManager.getInstance(null).insertDataBase(pReq.transactionID_,
										urlKey.toString(), cacheType, pReq.downloadFilePath_,pReq.totalBytes_);
							}else{
								downloadFile.delete();
							}
						}
						// After the client download is cancelled, a non-empty specifiedAppid_ is
						// opened.
						if( Global.getGlobal().specifiedAppid_.length() > 0) {
							Utils.openApp(Global.getGlobal().specifiedAppid_, context_, false);
						}
					}
					pReq.setComplete(true);
					reqList.add(pReq);
					break;
				case BackGround:
					if (pReq.http_ != null) {
						pReq.http_.cancel();
					}
					pReq.setComplete(true);
					reqList.add(pReq);
					break;
				case DownLoad:
					if (pReq.http_ != null) {
						pReq.http_.cancel();
					}
					
					// Commands 15 and 18 skip the cache and only close their progress view. For
					// others, an existing cache entry updates its progress from the cached file
					// and removes the task, or removes the file if that cache file is gone.
					// Without an entry, a non-empty download is inserted with an empty path and
					// the task removed; otherwise the file is removed.
					if (pReq.command_ != 15 && pReq.command_ != 18) {
						String key = pReq.url_;
						String key2 = new String(DownLoadManager.DOWNLOADCACHETYPE_NORMAL);
						DownLoadDataInfo info = DownLoadManager.getInstance(null).getCacheFile(key, key2);
						if(info != null){
							File downloadFile = new File(info.fileCachePath_);
							if (downloadFile.exists()) {
								int progress = (int)downloadFile.length();
								DownLoadManager.getInstance(null).upDateDataBase(pReq.url_, progress,
										info.totalSize_);
								DownLoadManager.getInstance(null).removeTask(transID, context_);
							}else{
								DownLoadManager.getInstance(null).removeFile(transID, context_);
							}
						}else{
							File downloadFile = new File(pReq.downloadFilePath_);
							if (downloadFile.exists() && downloadFile.length() > 0) {
								String cacheType = DownLoadManager.DOWNLOADCACHETYPE_NORMAL;
								DownLoadManager.getInstance(null).insertDataBase(pReq.transactionID_,
										pReq.url_, cacheType, "",pReq.totalBytes_);
								DownLoadManager.getInstance(null).removeTask(transID, context_);
							}else{
								DownLoadManager.getInstance(null).removeFile(transID, context_);
							}
						}
					} else if (pReq.ispostProgressMsgToNcView_ && pReq.pNCView_ != null) {
						pReq.pNCView_.close();
					}
					pReq.setComplete(true);
					reqList.add(pReq);
					break;
				}
			}
		}
		// The queue removal happens under lock. isGetClient is cleared whenever the queue was not
		// empty, even if nothing matched, and any exception here is ignored.
		try {
			if (requestList_.size() > 0) {
				synchronized (lock) {
					requestList_.removeAll(reqList);
				}
				this.isGetClient = false;
			}
		} catch (Exception e) {
		}
	    
		// The download manager asks DownLoadManager to remove the task for transID after every
		// interrupt, matched or not.
		if (this.managerType_ == DownLoad) {
			DownLoadManager.getInstance(null).removeTask(transID, context_);
		}
		return ret;
	}

	/**
	 * Writes the request body to a temporary file under data/tmp. The file is named after the
	 * formsubmitid value in datas_, or after a rolling uploadfile counter. Write failures are
	 * ignored, so the file can be partial. A positive Range value in datas_ causes a second file
	 * holding only the bytes from that offset to be sent instead.
	 */
	public static FileEntity addFileHttpBody(HttpReqInfo httpReq,Context context_){
		LinkeHashMap formData= httpReq.datas_;
		File file = null;
		String formsubmitid_="";
		if(formData != null){
			formsubmitid_ = httpReq.datas_.get("formsubmitid");
		}
		if(formsubmitid_ != null && formsubmitid_.length() > 0){
			formsubmitid_ = Global.getFileRootPath() + "data/tmp/" + formsubmitid_;
		}
		else{
			formsubmitid_ = Global.getFileRootPath() + "data/tmp/" + "uploadfile" + filenum;
			filenum++;
			if(filenum > 100){
				filenum = 0;
			}
		}
		
		file = FileUtils.createFile(formsubmitid_);
		
		FileOutputStream out2 = null;
		try {
			 out2 = new FileOutputStream(file);
			 getUpLoadBody(out2, httpReq,context_);
		} catch (Exception e) {
		}
		
		
        if(out2 != null){
   		 try {
			out2.close();
		} catch (IOException e) {
		}
        }
        
        long range = 0;
        String strRange = "";
        if(httpReq.datas_ != null){
        //判断range,跳过已上传的字节数
        strRange = httpReq.datas_.get("Range");
        }
        // A missing or empty Range parses to 0. For example, "1024" gives 1024, meaning the first
        // 1024 bytes of the body are not sent again.
        range = Utils.parseToLong(strRange, 0);
        Log.e("uploader@@@###!!~~~======range===="+range);
		// With a 5000-byte body and range 1024, the copy holds bytes 1024 to 4999, 3976 bytes in
		// all. If the body file cannot be opened, the copy is a single zero byte.
		if(range > 0){
			String path = Global.getFileRootPath() + "data/tmp/" + "uploadfile" + filenum;
			filenum++;
			if(filenum > 100){
				filenum = 0;
			}
			File fileskip = null;
			fileskip = FileUtils.createFile(path);
			FileOutputStream fileOutputStream = null;
			try {
				fileOutputStream = new FileOutputStream(fileskip );
			} catch (FileNotFoundException e) {
				Log.e(e.getMessage());
			}
			
			InputStream inputStream = null;
			inputStream = FileUtils.getFileInputStream(formsubmitid_,GaeaMain.getContext());
			try {
				int byteCount;
				if(inputStream != null){
					Log.e("uploader@@@@===skip==="+"byteconut==="+inputStream.skip(range));
					byte[] byteBuffer = new byte[4096];
					while((byteCount = inputStream.read(byteBuffer)) > 0 ){
					fileOutputStream.write(byteBuffer,0,byteCount);
					}
				}else{
					fileOutputStream.write(0);
				}
			} catch (IOException e) {
				Log.e(e.getMessage());
			}

			if(fileOutputStream != null){
		   		 try {
		   			fileOutputStream.close();
		   		} catch (IOException e) {
		   		}
		        } 
			// Both branches label the file entity multipart/form-data.
			FileEntity formEntity = new FileEntity(fileskip, "multipart/form-data");
			return formEntity;
		}else{
			FileEntity formEntity = new FileEntity(file, "multipart/form-data");
			
			return formEntity;
		}
		
	}
	
	// 请求体按 "key:value\0" 的格式依次写入
	private static void getUpLoadBody(OutputStream out2,
			HttpReqInfo httpReq,Context context_ ) {		
		// Records are "key:value" followed by a NUL byte. Command 8 with raw data writes those
		// bytes and a NUL first, before any records.
		if (httpReq.pData_ != null && httpReq.command_ == 8) {
			try {
				out2.write(httpReq.pData_);
				out2.write(0);
			} catch (IOException e) {
				Log.e(e.getMessage());
			}
		}
		StringBuffer stringBuffer = new StringBuffer();
		// For commands 15, 26, 27 and 9, the url and optional fields are collected in stringBuffer
		// and written only at the end of this block. Submitted form records, which go straight to
		// out2, therefore come before them in the body.
		if (httpReq.command_ == 15
				|| httpReq.command_ == 26
				|| httpReq.command_ == 27
				|| httpReq.command_ == 9) {
			try {
				String url = httpReq.hashMap_.get("url");
				stringBuffer.append("url");
				stringBuffer.append(":");
				stringBuffer.append(url);
				stringBuffer.append("\0");
				
				String pagenum = httpReq.hashMap_.get("pagenum");
				if (pagenum != null && pagenum.length() > 0) {
					stringBuffer.append("pagenum");
					stringBuffer.append(":");
					stringBuffer.append(pagenum);
					stringBuffer.append("\0");
				}
				
				String md5 = httpReq.hashMap_.get("md5");
				if (md5 != null && md5.length() > 0) {
					stringBuffer.append("md5");
					stringBuffer.append(":");
					stringBuffer.append(md5);
					stringBuffer.append("\0");
				}
				
				String type = httpReq.hashMap_.get("type");
				if (type != null && type.length() > 0) {
					stringBuffer.append("type");
					stringBuffer.append(":");
					stringBuffer.append(type);
					stringBuffer.append("\0");
				}

				String path = httpReq.hashMap_.get("path");
				if (path != null && path.length() > 0) {
					stringBuffer.append("path");
					stringBuffer.append(":");
					stringBuffer.append(path);
					stringBuffer.append("\0");
				}
				
				String datatype = httpReq.hashMap_.get("datatype");
				if (datatype != null && datatype.length() > 0) {
					stringBuffer.append("datatype");
					stringBuffer.append(":");
					stringBuffer.append(datatype);
					stringBuffer.append("\0");
				}
				
				String srcfilemd5 = httpReq.hashMap_.get("srcfilemd5");
				if (srcfilemd5 != null && srcfilemd5.length() > 0) {
					stringBuffer.append("srcfilemd5");
					stringBuffer.append(":");
					stringBuffer.append(srcfilemd5);
					stringBuffer.append("\0");
				}
				
				String srcfileurl = httpReq.hashMap_.get("srcfileurl");
				if (srcfileurl != null && srcfileurl.length() > 0) {
					stringBuffer.append("srcfileurl");
					stringBuffer.append(":");
					stringBuffer.append(srcfileurl);
					stringBuffer.append("\0");
				}

				if (httpReq.subMitFormEvent_ != null) {
					try {
						int datadatsize = 0;
						if(httpReq.subMitFormEvent_.formData_ != null &&  httpReq.subMitFormEvent_.formData_.size() > 0){	
							datadatsize = httpReq.subMitFormEvent_.formData_.size();
							for (int i = 0; i < datadatsize; i++) {
								String key = httpReq.subMitFormEvent_.formData_.keyAt(i);
								// "$" is escaped before ":" so that the "$" in "$colon" is not
								// escaped again. For example, "a:b$c" becomes "a:b$dollarc" and
								// then "a$colonb$dollarc".
								key = key.replace("$", "$dollar");
								key = key.replace(":", "$colon");
								try {
									out2.write(key.getBytes("UTF-8"));
								} catch (Exception e) {
									out2.write(key.getBytes());
								}
							
								out2.write(':');
								try {
									String value = httpReq.subMitFormEvent_.formData_.valueAt(i);
									// Values are trimmed, and an appid value is lowercased unless
									// it equals one fixed id, ignoring case. If encoding or
									// trimming throws, the untrimmed value is written in the
									// default charset, or nothing if it is null.
									value = value.trim();
									if(key.equals("appid") && (value != null ) && !value.equalsIgnoreCase("home_exmobi@welmerex")){
										value = value.toLowerCase();
									}
									out2.write(value.getBytes("UTF-8"));
								} catch (Exception e) {
									String value = httpReq.subMitFormEvent_.formData_.valueAt(i);
									if (value != null) {
										out2.write(value.getBytes());
									}
								}
								out2.write(0);
							}
						}
						// File fields are written when form data was present, or for command 27
						// with special data. Each ".filename" key is written with its value, then
						// every ".data" key with the same prefix is written with that file's
						// contents. For example, f1.filename is followed by f1.data.
						if((httpReq.subMitFormEvent_.formData_ != null &&  httpReq.subMitFormEvent_.formData_.size() > 0) 
								|| (httpReq.command_ == 27 && httpReq.subMitFormEvent_.specialFormData_ != null && httpReq.subMitFormEvent_.specialFormData_.size() > 0)){
						int size = httpReq.subMitFormEvent_.specialFormData_.size();
						for(int j = 0; j < size; j++){
							String key = httpReq.subMitFormEvent_.specialFormData_.keyAt(j);
							if(key == null)
								continue;
							// indexOf <= 0 also skips a key that starts with ".filename", since
							// such a key has no field name before it.
							if(key.indexOf(".filename") <= 0)
								continue;
							
							String filenamekey = key;
							filenamekey = filenamekey.replace("$", "$dollar");
							filenamekey = filenamekey.replace(":", "$colon");
							filenamekey = filenamekey.substring(0,filenamekey.indexOf(".filename"));
							try {
								key = key.replace("$", "$dollar");
								key = key.replace(":", "$colon");
								out2.write(key.getBytes("UTF-8"));
							} catch (Exception e) {
								out2.write(key.getBytes());
							}
							out2.write(':');
							try {
								out2.write(httpReq.subMitFormEvent_.specialFormData_.valueAt(j).getBytes("UTF-8"));
							} catch (Exception e) {
								out2.write(httpReq.subMitFormEvent_.specialFormData_.valueAt(j).getBytes());
							}
							out2.write(0);
							
							// 写入与该文件名对应的 .data 文件内容
							for(int m = 0; m < size; m++){
								String data = httpReq.subMitFormEvent_.specialFormData_.keyAt(m);
								if(data != null)
									data = data.replace("$", "$dollar");
								data = data.replace(":", "$colon");
								
								if(data == null  || data.toString().indexOf(".data") <= 0 || !filenamekey.equals(data.toString().substring(0,data.toString().indexOf(".data")))){
									continue;
								}
								
								try {
									out2.write(data.toString().getBytes("UTF-8"));
								} catch (Exception e) {
									out2.write(data.toString().getBytes());
								}
								out2.write(':');
								if (httpReq.subMitFormEvent_.specialFormData_.valueAt(m) != null) {		
									InputStream inputStream = FileUtils.getFileInputStream(httpReq.subMitFormEvent_.specialFormData_.valueAt(m)
											.toString(),GaeaMain.getContext());
									// A data file that cannot be opened still writes its key and a
									// colon, followed by an empty value and the NUL.
									if(inputStream == null)
									{
										out2.write(0);
									}
									else
									{
										byte[] byteBuffer = new byte[1024];
										int byteCount;
										while ((byteCount = inputStream.read(byteBuffer)) != -1) {
											out2.write(byteBuffer, 0, byteCount);
										}
										out2.write(0);
									}
								}
							}
						}
						}
					} catch (IOException e) {
						// An IOException here ends body building, so the buffered url records are
						// not written either.
						return;
					}
				} else {
					// Without a submit-form event, method defaults to 1 and charset defaults to
					// GB2312; filename is added only when present.
					String method = httpReq.hashMap_.get("method");
					if (method != null && method.length() > 0) {
						stringBuffer.append("method");
						stringBuffer.append(":");
						stringBuffer.append(method);
						stringBuffer.append("\0");
					}else{
						stringBuffer.append("method");
						stringBuffer.append(":");
						stringBuffer.append(1);
						stringBuffer.append("\0");
					}
					String charset = httpReq.hashMap_.get("charset");
					if (charset != null && charset.length() > 0) {
						stringBuffer.append("charset");
						stringBuffer.append(":");
						stringBuffer.append(charset);
						stringBuffer.append("\0");
					}else{
						stringBuffer.append("charset");
						stringBuffer.append(":");
						stringBuffer.append("GB2312");
						stringBuffer.append("\0");
					}
					String filename = httpReq.hashMap_.get("filename");
					if (filename != null && filename.length() > 0) {
						stringBuffer.append("filename");
						stringBuffer.append(":");
						stringBuffer.append(filename);
						stringBuffer.append("\0");
					}
				}
				// The buffered records are encoded as UTF-8, and in the default charset if that
				// fails.
				out2.write(stringBuffer.toString().getBytes("UTF-8"));
			} catch (Exception e) {
				try {
					out2.write(stringBuffer.toString().getBytes());
				} catch (Exception e1) {
				}
			}
		}

		// formdata_ records are written for every command, after any of the records above, with
		// the same escaping, trimming and appid lowercasing. An IOException stops the body there.
		if(httpReq.formdata_ != null && httpReq.formdata_.size() > 0){
			int size = httpReq.formdata_.size();
			for (int i = 0; i < size; i++) {
				String key = httpReq.formdata_.getKey(i);
				key = key.replace("$", "$dollar");
				key = key.replace(":", "$colon");
				try {	
					try {
						out2.write(key.getBytes("UTF-8"));
					} catch (Exception e) {
						out2.write(key.getBytes());
					}
				
					out2.write(':');
					try {
						String value = httpReq.formdata_.valueAt(i);
						value = value.trim();
						if(key.equals("appid") && (value!= null) && !value.equalsIgnoreCase("home_exmobi@welmerex")){
							value = value.toLowerCase();
						}
						out2.write(value.getBytes("UTF-8"));
					} catch (Exception e) {
						String value = httpReq.formdata_.valueAt(i);
						if (value != null) {
							out2.write(value.getBytes());
						}
					}
					out2.write(0);
				} catch (IOException e) {
					return;
				}
			}
		}

		// Attached files are written only when formdata_ is non-empty and the command is not 24.
		// Each key's field name is the part before .filename, .description or .data.
		if (httpReq.formdata_ != null && httpReq.formdata_.size() > 0 && httpReq.command_ != 24) {
			int httpFormdatasize = 0;
			if (httpReq.specialFormDataMap_ != null) {
				httpFormdatasize = httpReq.specialFormDataMap_.size();
			}
			for (int i = 0; i < httpFormdatasize; i++) {
				String content = "";
				content = httpReq.specialFormDataMap_.getKey(i);
				content = content.replace("$", "$dollar");
				content = content.replace(":", "$colon");
				String name = "";
				
				if (content.indexOf(".filename") >= 0) {
					name = content.substring(0, content
							.indexOf(".filename"));
				} else if (content.indexOf(".description") >= 0) {
					name = content.substring(0, content
							.indexOf(".description"));
				} else if (content.indexOf(".data") >= 0) {
					name = content.toString().substring(0,
							content.toString().indexOf(".data"));
				}
				
				try {
					String u = httpReq.specialFormDataMap_.getValue(i);
					
					File file = new File(u);
					boolean exist = file.exists();
					String lastname = "";
					if (exist) {
						lastname = FileUtils.getFileShortName(u);
					}

					// A .filename or .description key gets the short name of the file at its value
					// path, or an empty value if no file exists there.
					if (content != null
							&& (content.indexOf(".filename") > 0 || content
									.indexOf(".description") > 0)) {
						try {
							out2.write(content.getBytes("UTF-8"));
						} catch (Exception e) {
							out2.write(content.getBytes());
						}
						out2.write(':');
						if (exist) {
							try {
								out2.write(lastname.getBytes("UTF-8"));
							} catch (Exception e) {
								out2.write(lastname.getBytes());
							}
							
						} else {
							try {
								out2.write("".getBytes("UTF-8"));
							} catch (Exception e) {
								out2.write("".getBytes());
							}
							
						}
						out2.write(0);
					}

					// A .data key streams the file's bytes when the file exists and opens, and an
					// empty value otherwise; either way the record ends with a NUL.
					if (content != null
							&& content.indexOf(".data") > 0) {
						String dataKey = httpReq.specialFormDataMap_.getKey(i);
						dataKey = dataKey.replace("$", "$dollar");
						dataKey = dataKey.replace(":", "$colon");
						if (dataKey != null
								&& dataKey.toString().indexOf(".data") > 0) {							    								    
							String tmpKey = dataKey.toString()
									.substring(
											0,
											dataKey.toString().indexOf(
													".data"));
							String tmpValue = httpReq.specialFormDataMap_.getValue(i);
							if (name.equals(tmpKey) && (tmpValue != null && tmpValue
							.contains(u))) {
								try {
									out2.write(dataKey.toString().getBytes("UTF-8"));
								} catch (Exception e) {
									try {
										out2.write(dataKey.toString().getBytes());
									} catch (IOException e2) {
										Log.e(e2.getMessage());
									}	
								}
								out2.write(':');
								String realPath = tmpValue;

								InputStream in = null;

								try {
									in = FileUtils.getFileInputStream(realPath,context_);
								} catch (Exception e) {
								}
								if (!(in == null) && exist) {
									byte[] buf = new byte[1024];
									int readlen = 0;
									while ((readlen = in.read(buf)) != -1) {
										out2.write(buf, 0, readlen);
									}
									out2.write(0);
								} else {
									out2.write(0);
								}
							}
						}
					}
				} catch (IOException e) {
					return;
				}
			}
		}

	}
	
	/**
	 * Builds the same body in memory. It returns null when nothing was written, so sendRequest
	 * then sets a null body on the Http.
	 */
	public static ByteArrayEntity addNormalHttpBody(HttpReqInfo httpReq,Context context_){
		ByteArrayOutputStream out2 = new ByteArrayOutputStream();
		getUpLoadBody(out2, httpReq, context_);
		ByteArrayEntity byteArrayEntity = null;
		if(out2.size() > 0){
			byteArrayEntity = new ByteArrayEntity(out2.toByteArray());
		}
		if(out2 != null){
			 try {
				out2.close();
			} catch (IOException e) {
			}
	        }
		return byteArrayEntity;
	}
	
	

	/**
	 * 处理获取微信用户信息命令的事务
	 * 
	 * @param pEvent
	 *            （WeiXinRequestEvent）
	 * @return
	 */
	public boolean handleWeiXinEvent(WeiXinRequestEvent pEvent) {
		// Copies only the transaction ID, command and url, and marks the request with isWeiXinReq.
		// No page identifier is set on it. Placement follows the same manager-type rules as the
		// other handlers.
		HttpReqInfo tmpReq = new HttpReqInfo();
		tmpReq.transactionID_ = this.getTransactionID();
		tmpReq.command_ = pEvent.command_;
		tmpReq.url_ = pEvent.url_;
		tmpReq.isWeiXinReq = true;// 是微信信息请求命令
		if (this.managerType_ == ForeGround) {
			setReqInfo(tmpReq, -1);
		} else if (this.managerType_ == BackGround) {
			if (requestList_.size() <= 0) {
				setReqInfo(tmpReq, -1);
			} else { // 当前集合是否有请求没被处理，
				HttpReqInfo queuedReq = requestList_.get(0);
				if (queuedReq == null || queuedReq.htmlPageUniqueIdentifier_ == null
						|| pEvent.htmlPageUniqueIdentifier_ == null) {
					setReqInfo(tmpReq, 0);
					return false;
				}
				// 若前一个请求是此次请求的HTML界面中发出的，则排在该界面的请求之后
				if (queuedReq.htmlPageUniqueIdentifier_
						.equalsIgnoreCase(pEvent.htmlPageUniqueIdentifier_)) {
					int index = -1;
					for (int i = 0; i < requestList_.size(); i++) {
						queuedReq = requestList_.get(i);
						if (queuedReq.htmlPageUniqueIdentifier_
								.equalsIgnoreCase(pEvent.htmlPageUniqueIdentifier_)) {
							continue;
						} else {
							index = i;
							break;
						}
					}
					if (index != -1) {
						setReqInfo(tmpReq, index);
					} else {
						setReqInfo(tmpReq, -1);
					}
				} else {
					setReqInfo(tmpReq, 0);
				}
			}
		} else {
			setReqInfo(tmpReq, -1);
		}
		return true;
	}
	
	/**
	 * 处理发送日志文件命令的事务
	 * 
	 * @param pEvent_
	 *            （LogupLoadReqEvent）
	 * @return
	 */
	public boolean handleLoguploadEvent(EventObj pEvent_) {
		// requestData is rebuilt from the event's JSON text, so the request gets its own
		// JSONObject; a parse failure leaves it unset. The remaining fields and the placement
		// match handleNativeAppReqEvent.
		LogupLoadReqEvent pEvent = (LogupLoadReqEvent) pEvent_;
		HttpReqInfo tmpReq = new HttpReqInfo();
		tmpReq.transactionID_ = this.getTransactionID();
		try {
			tmpReq.requestData = new JSONObject(pEvent.requestData.toString());
		} catch (JSONException e) {
		}
		tmpReq.dlgid_ = pEvent.dlgid_;
		tmpReq.command_ = pEvent.command_;
		tmpReq.data_ = pEvent.data_;
		tmpReq.srcModule_ = pEvent.srcModule_;
		tmpReq.hashMap_ = pEvent.hashMap_;
		tmpReq.appId = pEvent.appId_;
		tmpReq.htmlPageUniqueIdentifier_ = new String(pEvent.htmlPageUniqueIdentifier_);
		tmpReq.pData_ = pEvent.pData_;
		tmpReq.connectManagerType_ = this.managerType_;
		tmpReq.isAjaxShowProgress_ = pEvent.isShowProgress_;
		tmpReq.isNeedCloseNCView_ = pEvent.isShowProgress_;
		tmpReq.url_ = pEvent.url_;
		tmpReq.appVersion_ = pEvent.appVersion;
		tmpReq.categoryType = pEvent.categoryType;
		if (this.managerType_ == ForeGround) {
			setReqInfo(tmpReq, -1);
		} else if (this.managerType_ == BackGround) {
			if (requestList_.size() <= 0) {
				setReqInfo(tmpReq, -1);
			} else { // 当前集合是否有请求没被处理，
				HttpReqInfo queuedReq = requestList_.get(0);
				if (queuedReq == null || queuedReq.htmlPageUniqueIdentifier_ == null
						|| pEvent.htmlPageUniqueIdentifier_ == null) {
					setReqInfo(tmpReq, 0);
					return false;
				}
				// 若前一个请求是此次请求的HTML界面中发出的，则排在该界面的请求之后
				if (queuedReq.htmlPageUniqueIdentifier_
						.equalsIgnoreCase(pEvent.htmlPageUniqueIdentifier_)) {
					int index = -1;
					for (int i = 0; i < requestList_.size(); i++) {
						queuedReq = requestList_.get(i);
						if (queuedReq.htmlPageUniqueIdentifier_
								.equalsIgnoreCase(pEvent.htmlPageUniqueIdentifier_)) {
							continue;
						} else {
							index = i;
							break;
						}
					}
					if (index != -1) {
						setReqInfo(tmpReq, index);
					} else {
						setReqInfo(tmpReq, -1);
					}
				} else {
					setReqInfo(tmpReq, 0);
				}
			}
		} else {
			setReqInfo(tmpReq, -1);
		}
		return true;
	}
	
	/**
	 * Same as handleNativeAppReqEvent, but the page identifier is copied with new String, which
	 * throws if it is null. It also copies the account, contact, version, test-network and ecid
	 * fields.
	 */
	public boolean handleEmpReqEvent(EventObj pEvent_) {
		EmpReqEvent pEvent = (EmpReqEvent) pEvent_;
		HttpReqInfo tmpReq = new HttpReqInfo();
		tmpReq.transactionID_ = this.getTransactionID();
		tmpReq.requestData = pEvent.requestData;
		
		tmpReq.dlgid_ = pEvent.dlgid_;
		tmpReq.command_ = pEvent.command_;
		tmpReq.data_ = pEvent.data_;
		tmpReq.srcModule_ = pEvent.srcModule_;
		tmpReq.hashMap_ = pEvent.hashMap_;
		tmpReq.appId = pEvent.appId_;
		tmpReq.htmlPageUniqueIdentifier_ = new String(pEvent.htmlPageUniqueIdentifier_);
		tmpReq.pData_ = pEvent.pData_;
		tmpReq.connectManagerType_ = this.managerType_;
		tmpReq.isAjaxShowProgress_ = pEvent.isShowProgress_;
		tmpReq.isNeedCloseNCView_ = pEvent.isShowProgress_;
		tmpReq.url_ = pEvent.url_;
		tmpReq.loginName = pEvent.loginName;
		tmpReq.categoryType = pEvent.categoryType;
		tmpReq.password = pEvent.password;
		tmpReq.comment = pEvent.comment;
		tmpReq.username = pEvent.username;
		tmpReq.phonenumber = pEvent.phonenumber;
		tmpReq.email = pEvent.email;
		tmpReq.appVersion_ = pEvent.appVersion;
		tmpReq.version_ = pEvent.version;
		tmpReq.isTestNet = pEvent.isTestNet;
		tmpReq.ecid = pEvent.ecId;
		if (this.managerType_ == ForeGround) {
			setReqInfo(tmpReq, -1);
		} else if (this.managerType_ == BackGround) {
			if (requestList_.size() <= 0) {
				setReqInfo(tmpReq, -1);
			} else { // 当前集合是否有请求没被处理，
				HttpReqInfo queuedReq = requestList_.get(0);
				if (queuedReq == null || queuedReq.htmlPageUniqueIdentifier_ == null
						|| pEvent.htmlPageUniqueIdentifier_ == null) {
					setReqInfo(tmpReq, 0);
					return false;
				}
				// 若前一个请求是此次请求的HTML界面中发出的，则排在该界面的请求之后
				if (queuedReq.htmlPageUniqueIdentifier_
						.equalsIgnoreCase(pEvent.htmlPageUniqueIdentifier_)) {
					int index = -1;
					for (int i = 0; i < requestList_.size(); i++) {
						queuedReq = requestList_.get(i);
						if (queuedReq.htmlPageUniqueIdentifier_
								.equalsIgnoreCase(pEvent.htmlPageUniqueIdentifier_)) {
							continue;
						} else {
							index = i;
							break;
						}
					}
					if (index != -1) {
						setReqInfo(tmpReq, index);
					} else {
						setReqInfo(tmpReq, -1);
					}
				} else {
					setReqInfo(tmpReq, 0);
				}
			}
		} else {
			setReqInfo(tmpReq, -1);
		}
		return true;
	}
	
}

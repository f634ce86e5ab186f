/*
 * Routes network request events from the event system to three queued connection managers
 * (foreground, background, download) and to a direct manager, choosing one by event type, command
 * code and display flags. handleEvent is the entry point: each request handler reads an app id and
 * command from the event, checks them with isUseNetWork (which also records the apps that used the
 * network), and then calls dispatchMessage. dispatchMessage queues the request on the chosen
 * manager and calls sendRequest on that same manager. A connection-failure event runs
 * processSpecialEvent, which tells the owners of pending foreground requests about the failure,
 * clears every queue and then picks which failure message to show. A looper thread started by the
 * constructor disposes page root views away from the caller's thread. Exit events shut the
 * managers down.
 */
package com.welmerex.gaea.client.core.conn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.apppluginauth.AppPluginAuthAgent;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.AlertShowEvent;
import com.welmerex.gaea.client.core.event.CloseHtmlPageEvent;
import com.welmerex.gaea.client.core.event.ConnectFailEvent;
import com.welmerex.gaea.client.core.event.DisposeEvent;
import com.welmerex.gaea.client.core.event.EmpReqEvent;
import com.welmerex.gaea.client.core.event.ErrorLogUpLoadEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.ExecuteScriptEvent;
import com.welmerex.gaea.client.core.event.ExitEvent;
import com.welmerex.gaea.client.core.event.GaeaReqEvent;
import com.welmerex.gaea.client.core.event.HttpRequestEvent;
import com.welmerex.gaea.client.core.event.LogupLoadReqEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.NormalLogUpLoadEvent;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.event.QueryFormSubmitStatEvent;
import com.welmerex.gaea.client.core.event.SendCloseAppMsgEvent;
import com.welmerex.gaea.client.core.event.SendHttpReqEvent;
import com.welmerex.gaea.client.core.event.SubmitFormEvent;
import com.welmerex.gaea.client.core.event.WeiXinRequestEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.activity.AlertCustomDialog;
import com.welmerex.gaea.client.html.js.JSFormResponse;
import com.welmerex.gaea.client.html.js.JSUtil2;
import com.welmerex.gaea.client.html.view.FormView;
import com.welmerex.gaea.client.manager.HttpReqInfo;
import com.welmerex.gaea.client.nativeapp.event.NativeGetAppCategoryListEvent;
import com.welmerex.gaea.client.nativeapp.event.NativeGetAppListEvent;
import com.welmerex.gaea.client.nativeapp.event.NativeGetOfficeAppListEvent;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.NetworkUtil;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;

/**
 * Module subclass driven by the event manager; handleEvent returns true when it consumed an event,
 * and false for unlisted types and from the close-page, disconnect, init and dispose branches.
 */
public class ConnectModule extends Module {
	/**
	 * Set to true when event 49 (connection failure) arrives; cleared again by the disconnect
	 * event 24.
	 */
	public boolean isConnectFailed_;
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static ConnectModule httpModuleInstance_;
	/**
	 * These values match SendHttpReqEvent.connectManagerType_ and the argument of
	 * DirectConnectManager.getInstance, which returns a separate instance for each type.
	 */
	public static class ConnectManagerType {
		public static final int DownLoad = 1;
		public static final int BackGround = 2;
		public static final int ForeGround = 3;
	}

	/**
	 * Starts the dispose thread. Its handler exists only after TaskThread.run has prepared the
	 * looper, so TaskThread.sendMessage drops any message sent before that point.
	 */
	public ConnectModule() {
		if(hThread_==null){
			hThread_ = new TaskThread();
			hThread_.start();
		}
	}

	public static ConnectModule getInstance() {
		if (null == httpModuleInstance_)
			httpModuleInstance_ = new ConnectModule();
		return httpModuleInstance_;
	}

	@Override
	public boolean handleEvent(EventObj evt, Context context) {
		// Groups event types by handler: 30/46/76 are gateway requests, 64 is a raw HTTP request,
		// 116 is the WeiXin request, 80/81/112/113/114 are log or native-app requests, and the
		// remaining types are lifecycle events.
		switch (evt.getEventType()) {
		case 30:
		case 46:
		case 76:
			return handleHttpReqEvent(evt, context);
		case 64:
			return handleHttpRequsetEvent(evt, context);
		case 116:
			return handleWeiXinHttpReqEvent(evt, context);
		case 80:
		case 81:
		case 112:
		case 113:
		case 114:
			return handleEmpHttpReqEvent(evt, context);

		case 29:
			return handleInterruptEvent(evt, context);

		case 24:
			handleDisconnectEvent();
			break;
		case 39:
			return handleExitAppEvent(evt, context);
		case 57: 
			return handleDisposeEvent(evt, context);
		case 36:
			// The close-page event is passed only to the background manager, together with the app
			// id and page identifier, so that manager can drop that page's work.
			CloseHtmlPageEvent evt_CloseHtmlPage = (CloseHtmlPageEvent)evt;
			BackGroundConnectManager.getInstance().handleClosePageEvent(evt_CloseHtmlPage.appid_,evt_CloseHtmlPage.htmlPageUniqueIdentifier_);
			break;
		case 1:
			return handleInitEvent();
		case 48:
			return handleSendHttpReqEvent(evt, context);
		// Connection failure. The initialization map is closed first so the failure UI is not
		// hidden behind it. If an exit of type 1, 2 or 4 was already recorded in exitType_, the
		// client exits once the failure has been processed.
		case 49: {
			isConnectFailed_ = true;
			WinManagerModule winModule = (WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
			if (!winModule.isCloseInitializationMap())
				winModule.closeInitializationMap();
			processSpecialEvent(evt, context);
			if (exitType_ == 1 || exitType_ == 4 || exitType_ == 2) {
				EventManager.getInstance().exitClient(context);
				return true;
			}
			break;
		}
		case 3:
			return hanldeExitEvent(evt, context);
		}
		return false;
	}
	/**
	 * Every WeiXin request goes to dispatchMessage, which queues it on the background manager. The
	 * method always reports the event as consumed.
	 */
	public boolean handleWeiXinHttpReqEvent(EventObj evtRequest,Context context){
		if(evtRequest.getEventType() == 80){
			int cmd = ((WeiXinRequestEvent) evtRequest).command_;
		}
		dispatchMessage(evtRequest, context);
		return true;
	}
	private boolean handleHttpRequsetEvent(EventObj evtRequest, Context context) {
		dispatchMessage(evtRequest, context);
		return true;
	}

	/**
	 * Failure script shared with processSpecialEvent and its posted dialogs. It is reset to an
	 * empty string there when no app is specified or when the app's home page is local.
	 */
	private String script = null;

	/**
	 * Kept in a field so the runnables posted by processSpecialEvent can read the message after
	 * the method has returned.
	 */
	private String failMsg = null;
	/**
	 * Lets each manager change its connection and drops the session cookie, so the next request
	 * starts without the old session.
	 */
	private void handleDisconnectEvent() {
		isConnectFailed_ = false;
		ForeGroundConnectManager.getInstance().changeConnect();
		DownLoadConnectManager.getInstance().changeConnect();
		BackGroundConnectManager.getInstance().changeConnect();
		Global.getGlobal().setCookie(null);
		Log.e(tag, "handleDisconnectEvent(): cookie is set to null!");
	}
	
	/**
	 * Command 12 sent through a non-background manager first needs the app-plugin token when the
	 * configuration asks for one. In that case the event goes to AppPluginAuthAgent and nothing is
	 * queued here. Otherwise the request is queued on the background manager and then also on the
	 * manager chosen by the switch. Example: command 12 with type ForeGround(3) is sent by the
	 * background and the foreground managers; an unknown type such as 0 sends nothing beyond that
	 * command-12 step.
	 */
	private boolean handleSendHttpReqEvent(EventObj evt, Context context) {

		SendHttpReqEvent evtRequest = (SendHttpReqEvent)evt;

		if (evtRequest.command_ == 12 && evtRequest.connectManagerType_ != ConnectModule.ConnectManagerType.BackGround) { 
			if (!AppPluginAuthAgent.isGetAppPluginToken && Global.getGlobal().getappplugintoken) {
				AppPluginAuthAgent.initEx(GaeaMain.context_, evt);
				AppPluginAuthAgent.getTokenEx(GaeaMain.context_, AppPluginAuthAgent.getTokenServerUrl());
				return true;
			}
			ForeGroundConnectManager.isGetClient = false;
			BackGroundConnectManager.getInstance().handleSendHttpReqEvent(evtRequest, context);
			BackGroundConnectManager.getInstance().sendRequest(context);
		}		
		switch (evtRequest.connectManagerType_) {
		case ConnectModule.ConnectManagerType.DownLoad:
			DownLoadConnectManager.getInstance().handleSendHttpReqEvent(evtRequest, context);
			DownLoadConnectManager.getInstance().sendRequest(context);
			break;
		case ConnectModule.ConnectManagerType.BackGround:
			BackGroundConnectManager.getInstance().handleSendHttpReqEvent(evtRequest, context);
			BackGroundConnectManager.getInstance().sendRequest(context);
			break;
		case ConnectModule.ConnectManagerType.ForeGround:
			ForeGroundConnectManager.getInstance().handleSendHttpReqEvent(evtRequest, context);
			ForeGroundConnectManager.getInstance().sendRequest(context);
			break;
		}
		return true;
	}
	/**
	 * One-shot guard so the automatic latest-client query is made at most once. It is also set
	 * when a caller sends command 12 itself.
	 */
	public boolean isSendDefaultGetClientVersionReq_=false;
	public byte[] lock = new byte[0];
	/**
	 * Handles event types 30 (form submit), 46 (gateway request) and 76 (submit-status query). It
	 * returns false only when the client is not in demo mode, no management server ip or port is
	 * configured, and the event is not a direct request. In every other case it returns true, even
	 * when isUseNetWork blocks the send.
	 */
	public boolean handleHttpReqEvent(EventObj evt, Context context) {
		
        
        OaSetInfo oa= Global.getOaSetInfo();
		String ip = oa.mngIp_;
		int port = oa.mngPort_;
		
		
		if (!Global.getGlobal().isDemo && (ip.length() <= 0 || port <= 0) && !evt.isDirectReq) {
			
			return false;
		}
		
		String appid = "";
		int cmd = 0;
		
		if (evt.getEventType() == 30) {
			SubmitFormEvent sendEvt = (SubmitFormEvent) evt;
			
			// With breakpoint upload on, the app id comes from the form data's "appid" entry. An
			// empty or missing entry falls back to the event's own app id.
			if (Global.getGlobal().breakpointupload_){
				appid = sendEvt.datas_.get("appid");
			}else{
				appid = "";
			}
			
			if (appid == null || appid.length() <= 0)
				appid = sendEvt.appId_;
			
			cmd = sendEvt.cmd_;
			
			// Every submit command except 108 becomes 7. Example: cmd_ 5 gives 7, and cmd_ 108
			// stays 108. The value matters to isUseNetWork's checks for commands 14 and 10 and to
			// the version-query gate below.
			if(cmd != 108){
				cmd = 7;
			}
		} else if (evt.getEventType() == 76) {
			QueryFormSubmitStatEvent sendEvt = (QueryFormSubmitStatEvent) evt;
			// If params_ has no "appid" entry, appid is null and isUseNetWork rejects the request.
			appid = sendEvt.params_.get("appid");
			cmd = 24;
		} else {
			GaeaReqEvent sendEvt = (GaeaReqEvent) evt;
			appid = sendEvt.appId_;
			cmd = sendEvt.command_;
		}
		
		

		// isUseNetWork both decides whether to send and records the app as a network user, so it
		// must run before dispatch.
		if(isUseNetWork(appid, cmd)){
			// When a Wi-Fi proxy is detected, the user sees an alert whose only button removes all
			// activities and kills the process.
			if(NetworkUtil.isWifiProxy(context)){
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("禁止代理访问网络").setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								arg0.dismiss();
								GaeaMain.removeAllActivity();
								android.os.Process.killProcess(android.os.Process.myPid());
								((Activity) context).finish();
							}
						});
				builder.create().show();				
			}
			// Before the first request with no pending requests, query the latest client version once
			if(!isSendDefaultGetClientVersionReq_ && ForeGroundConnectManager.getInstance().getHttpRequestCount()==0 && BackGroundConnectManager.getInstance().getHttpRequestCount()==0 && DownLoadConnectManager.getInstance().getHttpRequestCount()==0
					&& 22 != cmd && !Utils.isSetApn()&&!Utils.isSetVpn() && GaeaMain.isSDKInit == false && 12 != cmd){
				// The query is dispatched before the original event, so it is queued ahead of it.
				// processSpecialEvent depends on that order: it looks for a default command-12
				// request followed directly by a command-10 one. The automatic query is skipped
				// when any manager still has requests, when the command is 12 or 22, when an APN
				// or VPN is set, or once the SDK is initialised.
				JSUtil2.clientUpdateStatus = 3;
				isSendDefaultGetClientVersionReq_ = true;
				GaeaReqEvent evtQuery = new GaeaReqEvent(appid,12);
				evtQuery.isDefaultQueryLatestClient_ = true;
				dispatchMessage(evtQuery,context);
			}else if (12 == cmd){
				isSendDefaultGetClientVersionReq_ = true;
				JSUtil2.clientUpdateStatus = 3;
			}
			dispatchMessage(evt, context);
		}		

		return true;
	}

	/**
	 * Handles log-upload and native app-list events. Error-log and category events use the event's
	 * own command; normal log upload is fixed to command 28. The app id gate is the same as for
	 * gateway requests, and the result is always true.
	 */
	public boolean handleEmpHttpReqEvent(EventObj evt, Context context) {
		String appid = "";
		int cmd = 0;
		if (evt.getEventType() == 80) {
			ErrorLogUpLoadEvent sendEvt = (ErrorLogUpLoadEvent) evt;
			appid = sendEvt.appid_;
			cmd = sendEvt.command_;
			
		} else if (evt.getEventType() == 81) {
			NormalLogUpLoadEvent sendEvt = (NormalLogUpLoadEvent) evt;
			appid = sendEvt.appid_;
			
			cmd = 28;
		}  else if (evt.getEventType() == 112) {
			NativeGetAppCategoryListEvent sendEvt = (NativeGetAppCategoryListEvent) evt;
			appid = sendEvt.appid_;
			cmd = sendEvt.command_;
		} else if (evt.getEventType() == 113) {
			NativeGetAppListEvent sendEvt = (NativeGetAppListEvent) evt;
			appid = sendEvt.appid_;
			cmd =  sendEvt.command_;
		} else if (evt.getEventType() == 114) {
			NativeGetOfficeAppListEvent sendEvt = (NativeGetOfficeAppListEvent) evt;
			appid = sendEvt.appid_;
			cmd = sendEvt.command_;
		}  else if (evt.getEventType() == 81) {
			NormalLogUpLoadEvent sendEvt = (NormalLogUpLoadEvent) evt;
			appid = sendEvt.appid_;		
			cmd = 28;
		}	else {
			EmpReqEvent sendEvt = (EmpReqEvent) evt;
			appid = sendEvt.appId_;
			cmd = sendEvt.command_;
		}

		if(isUseNetWork(appid, cmd)){
			dispatchMessage(evt, context);
		}
		
		return true;
	}

	/**
	 * Returns the sendRequest result of the manager that received the event, or 0 when no case
	 * matches. An example of no match is a type-46 event whose command is not listed below. Every
	 * branch queues on a manager and then calls sendRequest on that same manager.
	 */
	public int dispatchMessage(EventObj evt, Context context) {
		
		int ret = 0;
		switch (evt.getEventType()) {
		case 116:{
			WeiXinRequestEvent weixinRequestEvent = ((WeiXinRequestEvent)evt);
			BackGroundConnectManager.getInstance().handleWeiXinEvent(weixinRequestEvent);
			ret = BackGroundConnectManager.getInstance().sendRequest(context);
			break;
		}		
		case 64: {
			// Turns the raw HTTP request into a gateway request that the download manager can
			// queue. Command 606 is kept, and every other command becomes 18. Headers, URL, body,
			// callback and progress flags are copied across.
			HttpRequestEvent evtRequest = (HttpRequestEvent) evt;
			GaeaReqEvent ghre;
			if(evtRequest.cmd_ == 606){
				ghre = new GaeaReqEvent(evtRequest.appid_, 606);
			} else{
				ghre = new GaeaReqEvent(evtRequest.appid_, 18);
			}
			ghre.hashMap_ = evtRequest.httpHeader_;
			ghre.url_ = evtRequest.severUrl_;
			ghre.appId_ = evtRequest.appid_;
			ghre.htmlPageUniqueIdentifier_ = evtRequest.htmlPageUniqueIdentifier_;
			ghre.lParam_ = evtRequest.lParam_;
			ghre.wParam_ = evtRequest.wParam_;
			ghre.apn_ = evtRequest.apn_;
			
			ghre.data_ = evtRequest.body_;
			ghre.srcModule_ = evtRequest.srcModule_;
			ghre.dlgid_ = evtRequest.dlgid_;
			ghre.showNCViewType_ = evtRequest.showNCViewType_;
			ghre.pCallBack_ = evtRequest.pCallBack_;
			ghre.requestData = evtRequest.requestData;
			ghre.isShowAppProgress = evtRequest.isShowAppProgress;

			DownLoadConnectManager.getInstance().handleGaeaReqEvent(ghre);
			
			ret = DownLoadConnectManager.getInstance().sendRequest(context);
			
			break;
		}
		
		
		case 46: {
			GaeaReqEvent gaeaReqEvt_ = (GaeaReqEvent) evt;
			
			// Chooses the manager by command code. Some commands have a fixed manager; others
			// choose by the image flag, downLoadType_ or isShowProgress_.
			switch (gaeaReqEvt_.command_) {
			case 3:
			case 10:
			case 14:
			case 17:
			case 605:
				BackGroundConnectManager.getInstance().handleGaeaReqEvent(evt);
				ret = BackGroundConnectManager.getInstance().sendRequest(context);
				
				break;
				
			case 4: 
			case 5: 
			case 12:
			case 25:
				ForeGroundConnectManager.getInstance().handleGaeaReqEvent(evt);
				ret = ForeGroundConnectManager.getInstance().sendRequest(context);
				break;

			case 6:
				// Image fetches run in the background; other command-6 requests use the foreground
				// manager.
				if (gaeaReqEvt_.isGetImgReq_) {
					BackGroundConnectManager.getInstance().handleGaeaReqEvent(evt);
					ret = BackGroundConnectManager.getInstance().sendRequest(context);
				} else {
					ForeGroundConnectManager.getInstance().handleGaeaReqEvent(evt);
					ret = ForeGroundConnectManager.getInstance().sendRequest(context);
				}
				break;

			case 9:
				
				// downLoadType_ 2 uses the foreground manager and 3 uses the background manager.
				// Any other value, including the default, uses the download manager.
				if (gaeaReqEvt_.downLoadType_ == 2) {
					ForeGroundConnectManager.getInstance().handleGaeaReqEvent(evt);
					ret = ForeGroundConnectManager.getInstance().sendRequest(context);
				}else if (gaeaReqEvt_.downLoadType_ == 3) {
					BackGroundConnectManager.getInstance().handleGaeaReqEvent(evt);
					ret = BackGroundConnectManager.getInstance().sendRequest(context);
				} else{
					DownLoadConnectManager.getInstance().handleGaeaReqEvent(evt);
					ret = DownLoadConnectManager.getInstance().sendRequest(context);				
				}
				
				break;
			case 15:
			case 26:
			case 27:
				DownLoadConnectManager.getInstance().handleGaeaReqEvent(evt);
				ret = DownLoadConnectManager.getInstance().sendRequest(context);
				break;
				
			case 22:{
				// A new command-22 event is built from the app id alone and marked as a default
				// latest-client query. The caller's other fields are not carried over.
				GaeaReqEvent getclientversionEvt = new GaeaReqEvent(gaeaReqEvt_.appId_,22);
				getclientversionEvt.isDefaultQueryLatestClient_ = true;
				BackGroundConnectManager.getInstance().handleGaeaReqEvent(getclientversionEvt);
				ret = BackGroundConnectManager.getInstance().sendRequest(context);				
			}
				break;	
			case 104:
			case 105:
			case 107:
			case 109:
				// These commands go to the direct manager. The foreground or background instance
				// is chosen by whether progress should be shown.
				if(gaeaReqEvt_.isShowProgress_)
				{
					DirectConnectManager.getInstance(ConnectManagerType.ForeGround).handleDirectHttpReqEvent(evt);
					ret = DirectConnectManager.getInstance(ConnectManagerType.ForeGround).sendRequest(context);
					
				}else{
					DirectConnectManager.getInstance(ConnectManagerType.BackGround).handleDirectHttpReqEvent(evt);
					ret = DirectConnectManager.getInstance(ConnectManagerType.BackGround).sendRequest(context);
				}
				break;	
			case 106: {
				if(gaeaReqEvt_.isShowProgress_)
				{
					DirectConnectManager.getInstance(ConnectManagerType.ForeGround).handleDirectFormSubmitRequest(evt);
					ret = DirectConnectManager.getInstance(ConnectManagerType.ForeGround).sendRequest(context);
				}else{
					DirectConnectManager.getInstance(ConnectManagerType.ForeGround).handleDirectFormSubmitRequest(evt);
					ret = DirectConnectManager.getInstance(ConnectManagerType.ForeGround).sendRequest(context);
				}				
			}
				break;	
				
			case 8: 
			case 23: {
				// With progress shown the request goes to the foreground manager, otherwise to the
				// background manager.
				if(gaeaReqEvt_.isShowProgress_){
					ForeGroundConnectManager.getInstance().handleGaeaReqEvent(evt);
					ret = ForeGroundConnectManager.getInstance().sendRequest(context);
				}else{
					BackGroundConnectManager.getInstance().handleGaeaReqEvent(evt);
					ret = BackGroundConnectManager.getInstance().sendRequest(context);					
				}
				break;
			}
			}
			break;
		}
		case 112:
		{
			// Native app requests are wrapped in an EmpReqEvent carrying the request data. The
			// category list goes through the background manager.
			NativeGetAppCategoryListEvent sendEvt = (NativeGetAppCategoryListEvent) evt;
			EmpReqEvent evt_req = new EmpReqEvent(sendEvt.appid_, sendEvt.command_);
			evt_req.requestData = sendEvt.requestData;
			BackGroundConnectManager.getInstance().handleNativeAppReqEvent(evt_req);
			ret = BackGroundConnectManager.getInstance().sendRequest(context);
		}
		break;
		case 113:
		{
			NativeGetAppListEvent sendEvt = (NativeGetAppListEvent) evt;
			// The app-list request also carries its category type; the app list and the office
			// list both go through the foreground manager.
			EmpReqEvent evt_req = new EmpReqEvent(sendEvt.appid_, sendEvt.command_);
			evt_req.requestData = sendEvt.requestData;
			evt_req.categoryType = sendEvt.categoryType;
			ForeGroundConnectManager.getInstance().handleNativeAppReqEvent(evt_req);
			ret = ForeGroundConnectManager.getInstance().sendRequest(context);
		}
		break;
		case 114:
		{
			NativeGetOfficeAppListEvent sendEvt = (NativeGetOfficeAppListEvent) evt;
			EmpReqEvent evt_req = new EmpReqEvent(sendEvt.appid_, sendEvt.command_);
			evt_req.requestData = sendEvt.requestData;
			ForeGroundConnectManager.getInstance().handleNativeAppReqEvent(evt_req);
			ret = ForeGroundConnectManager.getInstance().sendRequest(context);
		}
		break;
		case 80:
		{
			ErrorLogUpLoadEvent sendEvt = (ErrorLogUpLoadEvent) evt;
			int commandid = sendEvt.command_;
			// Both log-upload kinds become a LogupLoadReqEvent with no progress display and always
			// go through the background manager.
			LogupLoadReqEvent evt_req = new LogupLoadReqEvent(sendEvt.appid_, commandid);
			evt_req.isShowProgress_ = false;
			evt_req.requestData = sendEvt.requestData;
			BackGroundConnectManager.getInstance().handleLoguploadEvent(evt_req);
			ret = BackGroundConnectManager.getInstance().sendRequest(context);
		}
			break;
		case 81:
		{
			NormalLogUpLoadEvent sendEvt = (NormalLogUpLoadEvent) evt;
			int commandid = sendEvt.command_;
			LogupLoadReqEvent evt_req = new LogupLoadReqEvent(sendEvt.appid_, commandid);
			evt_req.isShowProgress_ = false;
			evt_req.requestData = sendEvt.requestData;
			BackGroundConnectManager.getInstance().handleLoguploadEvent(evt_req);
			ret = BackGroundConnectManager.getInstance().sendRequest(context);
		}
			break;
			
		case 30: {
			SubmitFormEvent sendEvt = (SubmitFormEvent) evt;
			// A hidden progress bar sends the submit through the background manager; a visible one
			// uses the foreground manager. The status query below follows the same rule.
			if(sendEvt.isHideProcessBar)
			{
				BackGroundConnectManager.getInstance().handleSubmitReqEvent(evt);
				ret = BackGroundConnectManager.getInstance().sendRequest(context);
			}
			else
			{
				ForeGroundConnectManager.getInstance().handleSubmitReqEvent(evt);
				ret = ForeGroundConnectManager.getInstance().sendRequest(context);
			}
			break;
		}
		
		case 76: {
			QueryFormSubmitStatEvent evtQuery = (QueryFormSubmitStatEvent) evt;
			if(evtQuery.isHideProcessBar)
			{
				BackGroundConnectManager.getInstance().handleQueryFormSubmitStatEvent(evt);
				ret = BackGroundConnectManager.getInstance().sendRequest(context);
			}
			else
			{
				ForeGroundConnectManager.getInstance().handleQueryFormSubmitStatEvent(evt);
				ret = ForeGroundConnectManager.getInstance().sendRequest(context);					
			}
			 
		}
		break;
		}
		return ret;
	}
	
	/**
	 * Gate for network use. A null or empty app id is rejected. The fixed home app id is always
	 * allowed and never recorded. The window manager can veto any other app. Command 14 passes
	 * only if the app is recorded, and it removes the record. Command 10 passes without being
	 * recorded. Any other command records the app, ignoring case and duplicates, and passes.
	 * Example: an app submits a form (cmd 7) and is added; its first command 14 passes and removes
	 * it; a second command 14 is rejected.
	 */
	public boolean isUseNetWork(String appid,int command){
		boolean isUseNetWork = false;
		if(appid == null || appid.length() <= 0){
			return isUseNetWork;
		}
		if(appid.equalsIgnoreCase("home_exmobi@welmerex")){
			return true;
		}
		WinManagerModule winModule = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		boolean b = winModule.isAppUseNetWork(appid,GaeaMain.getContext());
		if(!b){
			return false;
		}
		
		if(command == 14){
			
			for(int i=0;i< useNetWorkAppList_.size() ;i++){
				if(useNetWorkAppList_.get(i).equalsIgnoreCase(appid)){
					useNetWorkAppList_.remove(i);
					isUseNetWork = true;
					break;
				}
			}
			
			return isUseNetWork;
		}else if(command == 10){
			
			return true;
		}
		boolean isExist = false;
		for(int i=0;i< useNetWorkAppList_.size() ;i++){
			if(useNetWorkAppList_.get(i).equalsIgnoreCase(appid)){
				isExist = true;
				break;
			}
		}
		if(!isExist){
			useNetWorkAppList_.add(appid);
		}
		return true;
	}
	
	
	public final static String tag = "ConnectModule";
	
	/**
	 * Stays -1 until hanldeExitEvent stores exit type 1 or 4. The connection-failure branch reads
	 * it.
	 */
	public int exitType_ = -1;
	
	/**
	 * Path of a client update file, processed on exit type 4 only when it is not empty.
	 */
	public String clientPath_ = "";
	
	/**
	 * App ids that passed isUseNetWork. Entries are compared ignoring case, removed by command 14
	 * and cleared by isAnyAppsConnectedSecver.
	 */
	private ArrayList<String> useNetWorkAppList_ = new ArrayList<String>(0);
	
	/**
	 * Passes the root view to TaskThread, whose EVENT_SENDREQUEST handler disposes it on that
	 * thread. If the thread is not yet running its looper, the message is dropped and the view is
	 * not disposed. Returns false.
	 */
	public boolean handleDisposeEvent(EventObj evt, Context context){
		DisposeEvent de = (DisposeEvent)evt;
		if(de == null)
			return false;
		
		if(hThread_ != null){
			Message msg = new Message();
			msg.what = TaskThread.EVENT_SENDREQUEST;
			msg.obj = de.rootView;
			hThread_.sendMessage(msg);
		}
		
		return false;
	}
	
	/**
	 * Calls each getInstance so the managers are created during init rather than on first use.
	 * Only the background direct instance is created here.
	 */
	public boolean handleInitEvent(){
		DownLoadConnectManager.getInstance();
		BackGroundConnectManager.getInstance();
		ForeGroundConnectManager.getInstance();
		DirectConnectManager.getInstance(ConnectManagerType.BackGround);
		return false;
	}
	
	/**
	 * Type 1 exits at once. Type 4 processes any pending update file and exits after 3000 ms on
	 * the page handler. Types 1 and 4 are stored in exitType_. Type 6 stops the dispose thread,
	 * shuts down the three queued managers and returns true without recording anything. Other
	 * types are ignored.
	 */
	public boolean hanldeExitEvent(EventObj evt,Context context){
		ExitEvent evt_exit = (ExitEvent) evt;
		switch (evt_exit.exitType_) {
		case 1:
			exitType_ = evt_exit.exitType_;
			EventManager.getInstance().exitClient(context);
			break;
		case 4:
			exitType_ = evt_exit.exitType_;
			
			if (clientPath_.length() > 0) {
				Utils.processAppUpdateFile(clientPath_);
			}
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					EventManager.getInstance().exitClient(context);
				}
			};
			Utils.openPageHander.postDelayed(runnable, 3000);
			break;
		case 6:
			if(hThread_ != null){
				hThread_.stopThread();
			}
			ForeGroundConnectManager.getInstance().exitClient();
			DownLoadConnectManager.getInstance().exitClient();
			BackGroundConnectManager.getInstance().exitClient();
			return true;
		default:
			break;
		}
		return false;
	}
	
	private int transactionID_;

	/**
	 * Returns the current id and then advances the counter. The counter wraps to 0 when it reaches
	 * 2,000,000,000, so ids stay within 0 to 1,999,999,999 and never overflow. Example: a call at
	 * 1,999,999,999 returns that value, and the next call returns 0.
	 */
	public int getTransactionID() {
		int _ret = transactionID_;
		transactionID_++;

		if (transactionID_ >= 2000000000) {
			transactionID_ = 0;
		}
		return _ret;
	}
  
	/**
	 * Cancels the app's requests in all three queued managers. If requested, it then sends a
	 * command-14 close message to the BCS server URL, or to the management server URL when that is
	 * blank. The message goes out asynchronously through aSend to this same module. If it reaches
	 * isUseNetWork, it is sent only for apps still recorded in useNetWorkAppList_.
	 */
	public boolean handleExitAppEvent(EventObj evt,Context context){
		SendCloseAppMsgEvent sendCloseEvt = (SendCloseAppMsgEvent)evt;
		String appid = sendCloseEvt.appid_;
				
		ForeGroundConnectManager.getInstance().handleExitAppEvent(appid, context);
		DownLoadConnectManager.getInstance().handleExitAppEvent(appid, context);
		BackGroundConnectManager.getInstance().handleExitAppEvent(appid, context);
		if(sendCloseEvt.isNeedSendCloseMsg_){
			GaeaReqEvent gaeaReqEvt = new GaeaReqEvent(appid, 14);
			gaeaReqEvt.hashMap_ = new LinkeHashMap();
			gaeaReqEvt.dlgid_ = -1;
			gaeaReqEvt.srcModule_ = Module.MODULE_WINMANAGER;
			gaeaReqEvt.isGetImgReq_ = false;
			gaeaReqEvt.htmlPageUniqueIdentifier_ = "";
			gaeaReqEvt.url_ = Global.getGlobal().getBcsServerUrl();
			if(gaeaReqEvt.url_ == null || gaeaReqEvt.url_.trim().length() <= 0){
				gaeaReqEvt.url_ = Global.getGlobal().getMngServerUrl();
			}
			
			aSend(Module.MODULE_CONNECT, gaeaReqEvt, context);
		}
		return true;
	}
	
	/**
	 * Offers the interrupt to the background, foreground and download managers in that order, and
	 * stops at the first one that claims it. Returns false when none does.
	 */
	public boolean handleInterruptEvent(EventObj evt, Context context){
		if(BackGroundConnectManager.getInstance()!=null){
			if(BackGroundConnectManager.getInstance().handleInterruptEvent(evt, context)){
				return true;
			}
		}
		if(ForeGroundConnectManager.getInstance()!=null){
			if(ForeGroundConnectManager.getInstance().handleInterruptEvent(evt, context)){
				return true;
			}
		}
		if(DownLoadConnectManager.getInstance()!=null){
			if(DownLoadConnectManager.getInstance().handleInterruptEvent(evt, context)){
				return true;
			}
		}
		return false;
	}

	/**
	 * With at most one window open, the record of network-using apps is cleared, so the result is
	 * false. Otherwise the result is true when any app is still recorded.
	 */
	public boolean isAnyAppsConnectedSecver() {
		WinManagerModule winModule = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		if (winModule.getWindowsCount() <= 1) {
			useNetWorkAppList_.clear();
		}
		return useNetWorkAppList_.size() > 0;
	}
	
	/**
	 * errorCode is 403 when the device has no network connection and 7001 otherwise; it becomes
	 * the status of failed form responses. failState decides what is shown after the queues are
	 * cleared: 0 shows a generic fault, 1 shows an info alert, and 2 or -1 show nothing here. Each
	 * matching request overwrites failState, so the last one wins. Example: a command-5 action=1
	 * request followed by a failed form submit with a callback ends at -1, and no alert is shown.
	 */
	public void processSpecialEvent(EventObj evt, final Context context) {
		int errorCode;
		if (!Utils.checkNetWorkInfoIsConnect(context)) {
			errorCode = 403;
		} else {
			errorCode = 7001;
		}
		final ConnectFailEvent ev = (ConnectFailEvent)evt;
		// Failures with no app id are attributed to the current app.
		if (null == ev.appId || ev.appId.length() <= 0) {
			ev.appId = Global.getGlobal().currentApp_;
		}

		// Notify the owners of pending foreground requests about the failure before they are dropped
		ArrayList<HttpReqInfo> requestList = ForeGroundConnectManager.getInstance().requestList_;
		int failState = 0;
		boolean isReset = false;
		for (int i = 0; i < requestList.size(); i++) {
			final HttpReqInfo req = requestList.get(i);
			// For a command-5 request with action "1", the completion callback is posted to the UI
			// handler. This thread then sleeps 300 ms before continuing, which gives the callback
			// a head start before clearAllReqs below.
			if (req.command_ == 5) {
				String action = req.hashMap_.get("action");
				if (action != null && action.equals("1")) {
					req.action_ = 1;
					Utils.openPageHander.post(new Runnable() {
						@Override
						public void run() {
							req.recvSrvmngListRspComplete(context);
						}
					});
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						Log.e(e.getMessage());
					}
					failState = 1;
				}
			} else if (req.command_ == 12 && req.isDefaultQueryLatestClient_) {
				if (i + 1 < requestList.size()) {
					HttpReqInfo nreq = requestList.get(i + 1);
					if (nreq.command_ == 10) {
						nreq.command_ = -1;
						AppDataInfo ada = Utils.getAppDataInfo(Utils.getAppIdFilePath(nreq.appId, "config.xml"), context);
						if (ada.homeurl_.startsWith("http://")) {
							if (ada.defaultSrc_.length() > 0 && ada.defaultSrc_.startsWith("res:")) {
								failState = 2;
								String FileFullPath = Utils.getFileFullPath(nreq.appId, ada.defaultSrc_.substring(4), "", null);
								final OpenPageEvent event = new OpenPageEvent();
								event.isNewWindow_ = true;
								event.appId_ = nreq.appId;
								StringBuffer sbuff = new StringBuffer();
								FileUtils.readTxtFile(FileFullPath, sbuff);
								event.xhtml_ = sbuff.toString();
								Utils.openPageHander.post(new Runnable() {
									@Override
									public void run() {
										// Inside the processor activity the page opens through the
										// window manager; otherwise the app is entered with it.
										if (Utils.isGaeaProcessorActivity(GaeaMain.context_)) {
											EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, event, context);
										} else {
											Utils.enterApp(event, context);
										}
									}
								});
							}
						} else if (ada.homeurl_.startsWith("res:")) {
							isReset = true;
						}
					}
				}
			} else if (req.command_ == 10) {
				Utils.getAppDataInfo(Utils.getAppIdFilePath(req.appId, "config.xml"), context);
			} else if ((req.command_ == 7 || req.command_ == 24) && req.jsFormRsp != null) {
				JSFormResponse jsFormRsp = req.jsFormRsp;
				if (jsFormRsp.getFail() == null
						&& (jsFormRsp.getFailStr() == null || jsFormRsp.getFailStr().length() <= 0)) {
					failState = 0;
				} else {
					if (jsFormRsp.getResponseText() == null || jsFormRsp.getResponseText().length() <= 0) {
						jsFormRsp.setResponseText(Utils.getRequestFailXml());
					}
					jsFormRsp.setStatus(errorCode);
					FormView form = jsFormRsp.getForm();
					if (form == null) {
						continue;
					}
					if (jsFormRsp.getFail() != null) {
						form.getPage().getJS().callJSFunction(form.getFail(), new Object[]{jsFormRsp});
					} else {
						form.getPage().getJS().callJSFunction(form.getFailStr(), new Object[]{jsFormRsp});
					}
					failState = -1;
				}
			}
		}
		// Queues are cleared only after every pending foreground request has been examined above,
		// because the loop reads requestList_.
		ForeGroundConnectManager.getInstance().clearAllReqs();
		DownLoadConnectManager.getInstance().clearAllReqs();
		BackGroundConnectManager.getInstance().clearAllReqs();

		if (Global.getGlobal().specifiedAppid_.length() <= 0 || isReset) {
			script = "";
		}
		// The network-specific message replaces the generic one when the device has no connection
		// (403).
		failMsg = Utils.getString(R.string.exmobi_res_msg_connectfail);
		if (errorCode == 403)
			failMsg = Utils.getString(R.string.exmobi_res_msg_netconnectfail);
		if (failState == 0) {
			// Inside the processor activity, an app id gives an HTML fault page and no app id
			// gives an alert posted to the window manager. Outside it, the current app gets the
			// HTML fault; any other app gets an ask dialog whose OK button runs the script, if one
			// is set.
			if (Utils.isGaeaProcessorActivity(context)) {
				if (ev.appId != null && ev.appId.length() > 0){
					Utils.showHtmlFault(failMsg, String.valueOf(7001), ev.appId, context, script);
				}else {
					AlertShowEvent evt_alert = new AlertShowEvent(UIbase.AlertType.ALERT_INFO, Utils.getString(R.string.exmobi_res_msg_tip), failMsg, script, "", null);
					final AlertShowEvent DEvt = evt_alert;
					Utils.openPageHander.post(new Runnable() {
						@Override
						public void run() {
							aSend(Module.MODULE_WINMANAGER, DEvt, context);
						}
					});
				}
			} else {
				if (Global.getGlobal().currentApp_.length() > 0 && ev.appId != null && ev.appId.equalsIgnoreCase(Global.getGlobal().currentApp_)) {
					Utils.showHtmlFault(failMsg, String.valueOf(7001), ev.appId, context, script);
				} else {
					Runnable runable = new Runnable() {
						@Override
						public void run() {
							final AlertCustomDialog dlg = new AlertCustomDialog(GaeaMain.context_, UIbase.AlertType.ALERT_ASK, failMsg, context.getString(R.string.exmobi_res_msg_ask), Global.getGlobal().currentApp_);
							WinManagerModule winmmModule = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
							if (winmmModule.ncView_ != null)
							    winmmModule.ncView_.close();
							dlg.show();
							dlg.setOkClickListener(new  android.view.View .OnClickListener() {
								@Override
								public void onClick(android.view.View v) {
									if (script != null && script.length() > 0) {
										ExecuteScriptEvent escriptEvent = new ExecuteScriptEvent();
										escriptEvent.script_ = script;
										EventManager.getInstance().sendEvent((short) 2, escriptEvent,context);
									}
								}
							});
						}
					};
					Utils.openPageHander.post(runable);
				}
			}
		} else if (failState == 1) {
			final String msg = failMsg;
			Utils.openPageHander.post(new Runnable() {
				@Override
				public void run() {
					WinManagerModule winmmModule = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
					if (winmmModule.ncView_ != null)
						winmmModule.ncView_.close();
					Utils.showSysAlertInfo(UIbase.AlertType.ALERT_INFO, msg, context.getString(R.string.exmobi_res_msg_tip), "", context);
				}

			});

		}
		return ;

	}
	/**
	 * Created by the constructor. It receives dispose requests from handleDisposeEvent and the
	 * stop message from exit type 6.
	 */
	public TaskThread hThread_;
	/**
	 * Looper thread whose handler is created inside run. inited_ gates every send, so messages
	 * sent before the loop starts or after it ends are dropped. EVENT_EXIT quits the looper;
	 * EVENT_SENDREQUEST disposes the view passed in msg.obj.
	 */
	class TaskThread extends Thread {
		public static final int EVENT_EXIT = 1;
		public static final int EVENT_SENDREQUEST = 2;
		private Handler mHandler;
		private boolean inited_;
		public TaskThread() {
		}
		
		public void stopThread(){
			Message message = new Message();
			message.what = EVENT_EXIT;
			sendMessage(message);
		}
		
		public void sendMessage(Message msg){
			if(inited_ && mHandler != null){
				mHandler.sendMessage(msg);
			}
		}
		
		public void sendMessageDelayed(Message msg,long timeDelay){
			if(inited_ && mHandler != null){
				mHandler.sendMessageDelayed(msg, timeDelay);
			}
		}
		
		@Override
		public void run() {
			try {				
				Looper.prepare();
				// The handler must be created after Looper.prepare, because an Android Handler
				// binds to the calling thread's looper.
				mHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if(EVENT_EXIT == msg.what){			 
							Looper.myLooper().quit();
						}else if(EVENT_SENDREQUEST == msg.what){
							// Throwable is caught per message, so one failing dispose does not end
							// the loop and later views can still be disposed.
							try{				
								com.welmerex.gaea.client.html.view.View rootView = (com.welmerex.gaea.client.html.view.View)msg.obj;
								if(null != rootView){
									rootView.dispose();
								}
							}
							catch (Throwable e) {
								Log.e(e.getMessage());
							}
							
						}else{
							super.handleMessage(msg);
						}
						
					}
				};
				
				inited_ = true;
				
				Looper.loop();				
				// Reached after EVENT_EXIT quits the looper; from then on, sends are ignored.
				inited_ = false;
			}
			catch (Throwable e) {
				Log.e(e.getMessage());
			}
		}
	}
	

}

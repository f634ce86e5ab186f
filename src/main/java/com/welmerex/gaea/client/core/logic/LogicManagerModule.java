/*
 * Dispatches script commands, server responses and server-change events for the client's logic
 * layer. handleEvent receives events from the EventManager. It parses an ExecuteScriptEvent's
 * script, either a "script:" command or a scheme such as "sendsms:" or "open:", and calls a
 * matching do* handler. Most handlers build a new event and post it with aSend to the connect,
 * window-manager, push or data-manager module, so their work finishes later in those modules.
 * Response events come back through handleEvent and are routed by command code. State shared
 * between calls: srvId_ and version_, parsed from srvmng scripts and read when a confirmation
 * script arrives, and clientUpdateUrl_ and clientVersion_, written by the version-check response
 * and read by the update command.
 */
package com.welmerex.gaea.client.core.logic;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaAndroid;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.core.conn.ConnectModule;
import com.welmerex.gaea.client.core.conn.DirectConnectManager;
import com.welmerex.gaea.client.core.event.AlertShowEvent;
import com.welmerex.gaea.client.core.event.ChangeServerEvent;
import com.welmerex.gaea.client.core.event.CloseAllApplicationEvent;
import com.welmerex.gaea.client.core.event.CloseApplicationEvent;
import com.welmerex.gaea.client.core.event.ClosePageEvent;
import com.welmerex.gaea.client.core.event.ClosePushidentifierEvent;
import com.welmerex.gaea.client.core.event.DisConnectEvent;
import com.welmerex.gaea.client.core.event.EmpRspEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.EventObj.InvalidatePageEvent;
import com.welmerex.gaea.client.core.event.EventObj.NetStatus;
import com.welmerex.gaea.client.core.event.EventObj.ShowViewState;
import com.welmerex.gaea.client.core.event.ExecuteScriptEvent;
import com.welmerex.gaea.client.core.event.ExitEvent;
import com.welmerex.gaea.client.core.event.GaeaReqEvent;
import com.welmerex.gaea.client.core.event.GaeaRspEvent;
import com.welmerex.gaea.client.core.event.GoAppHomeEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.event.PreviewFileEvent;
import com.welmerex.gaea.client.core.event.PushEvent;
import com.welmerex.gaea.client.core.event.SendCloseAppMsgEvent;
import com.welmerex.gaea.client.core.event.SignatureFileEvent;
import com.welmerex.gaea.client.core.mng.DataBaseManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.AlertCustomDialog;
import com.welmerex.gaea.client.html.activity.RegisterActivity;
import com.welmerex.gaea.client.html.activity.SettingActivity;
import com.welmerex.gaea.client.html.activity.pad.DeskTopPadActivity;
import com.welmerex.gaea.client.html.js.JSAppManager;
import com.welmerex.gaea.client.html.view.ImageManager;
import com.welmerex.gaea.client.html.view.NetConnentView;
import com.welmerex.gaea.client.html.view.preview.PreviewManager;
import com.welmerex.gaea.client.manager.AudioCacheManager;
import com.welmerex.gaea.client.manager.DownLoadManager;
import com.welmerex.gaea.client.manager.HandWritingCacheManager;
import com.welmerex.gaea.client.manager.OpenFileDataInfo;
import com.welmerex.gaea.client.manager.SrvManager;
import com.welmerex.gaea.client.nativeapp.NativeAppManger;
import com.welmerex.gaea.client.nativeapp.NativeAppMarkActivity;
import com.welmerex.gaea.client.nativeapp.NativeCategoryDetailActivity;
import com.welmerex.gaea.client.nativeapp.event.NativeGetOfficeAppListEvent;
import com.welmerex.gaea.client.os.AdditionalViewInfo;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.os.UIbase.AlertType;
import com.welmerex.gaea.client.os.db.BasicDataBase;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.gaea.client.util.A7FileUtils;
import com.welmerex.gaea.client.util.ApnAdapter;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CacheManager;
import com.welmerex.gaea.client.view.CallBackManager;
import com.welmerex.gaea.client.view.OpenFileManager;
import com.welmerex.xpush.manager.Services;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Function;

/**
 * Module registered under MODULE_LOGICMANAGER. Other modules and this class itself reach it by
 * posting events to that id, for example the ChangeServerEvent sent from changeConnect and
 * doSaveUserInfo, or the "script:exit" re-dispatch in doExitApp.
 */
public class LogicManagerModule extends Module {

	public static final String tag = "LogicManagerModule";

	/**
	 * Filled lazily by getWinManagerModule. Several methods instead look the window manager up in
	 * EventManager on each call, and doRemoveApp declares a local of the same name, so this field
	 * is read only through getWinManagerModule.
	 */
	private WinManagerModule winManagerModule_ = null;

	/**
	 * Public and replaceable from outside. The srvmng branch of handleEvent and handleGaeaRspEvent
	 * recreate it when it is null; getAppInfo returns null instead, and doRemoveApp skips the
	 * removal.
	 */
	public SrvManager srvManager_ = new SrvManager();

	/**
	 * Written only by processClientUpdateRsp from the "url" and "latestversion" elements of the
	 * version response. doUpdateClient sends its request only when the url is non-empty, so
	 * "application.update.show" does nothing before a version check has answered.
	 */
	public String clientUpdateUrl_ = null;
	public String clientVersion_ = null;
	/**
	 * Target service id and version of the pending install, update or removal. The srvmng.*
	 * branches of handleEvent write them, and doSetupApp and doRemoveApp read them. When a
	 * confirmation alert sits in between, the values held at the moment the user confirms are the
	 * ones used, so a later srvmng script overwrites the earlier pending target.
	 */
	public String srvId_;
	public String version_;

	public LogicManagerModule() {

	}
	@Override
	public short getModuleId() {
		return MODULE_LOGICMANAGER;
	}

	@Override
	public boolean handleEvent(EventObj e, Context c) {
		switch (e.getEventType()) {
		// Types 1, 3 and 35 go to handleInitEvent and handleExitEvent, which only return true.
		case 1:
			return handleInitEvent();
		case 3:
		case 35:
			return handleExitEvent();

		case 17:
			// Type 17 carries an ExecuteScriptEvent. A null or empty script is reported as handled
			// and nothing runs.
			ExecuteScriptEvent exeEvent = (ExecuteScriptEvent) e;
			if (exeEvent.script_ == null || exeEvent.script_.length() == 0) {
				return true;
			}
			StringBuffer action = new StringBuffer();
			String page = "";
			// parseUrl fills the action buffer. scriptString below is that action, while the
			// prefix test uses the lowercased raw script, so "SCRIPT:close" is recognised the same
			// as "script:close".
			UrlUtil.parseUrl(exeEvent.script_, action, page);
			String lowUrl = exeEvent.script_.toLowerCase();

			String scriptString = action.toString();
			// Inside this branch the tests run in order and the first match wins. Because several
			// tests use startsWith, a longer name must be tested before its prefix:
			// "srvmng.setupimmediate" before "srvmng.setup", and "srvmng.removeimmediate" before
			// "srvmng.remove". Exact names such as "exit" and "exit_" use equalsIgnoreCase and
			// never collide.
			if (lowUrl.startsWith("script:")) {
				if (scriptString.equalsIgnoreCase("close")) {
					return doClose(exeEvent, c);
				} else if (scriptString.equalsIgnoreCase("exit")) {
					return doExit(exeEvent, c);
				} else if (scriptString.equalsIgnoreCase("closesettingpage")) {//closesettingpage
					return doCloseSettingPage(exeEvent,c);
				} else if (scriptString
						.equalsIgnoreCase("forceexit")) {
					return doForceExit(c);
				} else if (scriptString
						.equalsIgnoreCase("savefile")) {
					return doSaveFile(exeEvent, c);

				} else if (scriptString
						.equalsIgnoreCase("application.update")) {
					AppUpdate.updateApplication(exeEvent);
					return true;
				} else if (scriptString
						.equalsIgnoreCase("godownload")) {
					return doShowDownLoadManager(exeEvent);
				} else if (scriptString
						.equalsIgnoreCase("autolinktest")) {
					return true;
				} else if (scriptString
						.equalsIgnoreCase("handlinktest")) {
					return true;
				} else if (scriptString
						.equalsIgnoreCase("doremove")) {
					return doRemoveApp(exeEvent, c);
				} else if (scriptString
						.startsWith("itemlinktest")) {
					return true;
				} else if (scriptString.equalsIgnoreCase("dosetup")
						|| scriptString
								.equalsIgnoreCase("doupdate")) {
					return doSetupApp(false);
				} else if (scriptString
						.equalsIgnoreCase("cancelsavefile")) {
					return doCancelSaveFile(exeEvent, c);
				} else if (scriptString
						.equalsIgnoreCase("dosaveadvsetting")) {
					return doSaveAdvsettting(exeEvent, c);
				} else if (scriptString
						.equalsIgnoreCase("exit_")) {
					// "exit_" is the confirm script of the exit alert built in doExit, and of the
					// alerts raised for result code -100 and for a changed specified app. It first
					// asks the window manager to close the active window's application, sending
					// the close message, then tears down the connection in doExitNoAsk.
					WinManagerModule winManager = getWinManagerModule();
					CloseApplicationEvent cae = new CloseApplicationEvent();
					cae.closeAppIndex_ = winManager.activeWindowIndex_;

					cae.isNeedSendCloseMsg_ = true;
					aSend(Module.MODULE_WINMANAGER, cae, c);

					return doExitNoAsk(exeEvent, c);
				} else if (scriptString
						.equalsIgnoreCase("savesetting")) {
					return doSaveSetting(exeEvent, c);
				} else if (scriptString
						.equalsIgnoreCase("gohelp")) {
					return doGoHelp(c);
				} else if (scriptString
						.equalsIgnoreCase("doadvsetting")) {
					return doadvsettting(c);
				} else if (scriptString
						.equalsIgnoreCase("donetsetting")) {
					return doGoNetSetting(c);
				} else if (scriptString
						.equalsIgnoreCase("clearallcache")) {
					// "clearallcache" is the confirm script of the alert from isdoClearAllCache.
					// It clears by age with 0 hours through doClearCacheByTime, not through
					// doClearAllCache.
					return doClearCacheByTime(c, 0);
				} else if (scriptString
						.equalsIgnoreCase("isclearallcache")) {
					return isdoClearAllCache(c);
				} else if (scriptString
						.equalsIgnoreCase("goabout")) {
					return doGoAbout(c);
				} else if (scriptString
						.startsWith("closesrv")) {
					return doCloseSrv(c);
				} else if (scriptString
						.startsWith("goregister")) {
					return doRegister();
				} else if (scriptString
						.startsWith("openapplication")) {
					// The id is the text between the first '(' and the next ')'. For example
					// "openapplication(app1)" gives pos at '(' and appId "app1".
					int pos = scriptString.indexOf('(');
					String appId = scriptString.substring(pos + 1,
							scriptString.indexOf(')', pos));
					return doOpenApp(appId, c);
				} else if (scriptString
						.equalsIgnoreCase("gohome")) {
					return doGoHome(c);
				} else if (scriptString.equalsIgnoreCase("goapphome")) {
					return doGoAppHome(exeEvent);
				} else if (scriptString.equalsIgnoreCase("gosetting")) {
					return doSetting(exeEvent,c);
				} else if(scriptString.equalsIgnoreCase(UrlUtil.SCRIPT_GETCHANNELS)){
					// Each push script name becomes a doPush type that is copied into
					// PushEvent.pushtype. For example getchannels maps to 1, subscribe to 2,
					// unsubscribe to 3, doclist to 4, showdoclist to 6 and the two clear scripts
					// to 7 and 8.
					return doPush(1,exeEvent);
				}else if(scriptString.equalsIgnoreCase(UrlUtil.SCRIPT_SUBSCRIBE)){
					return doPush(2,exeEvent);
				}else if(scriptString.equalsIgnoreCase(UrlUtil.SCRIPT_UNSUBSCRIBE)){
					return doPush(3,exeEvent);
				}else if(scriptString.equalsIgnoreCase(UrlUtil.SCRIPT_DOCLIST)){
					return doPush(4,exeEvent);
				}else if(scriptString.equalsIgnoreCase(UrlUtil.SCRIPT_SHOWDOCLIST)){
					return doPush(6,exeEvent);
				}else if(scriptString.equalsIgnoreCase(UrlUtil.SCRIPT_CLEARDOCLIST)){
					return doPush(7,exeEvent);
				}else if(scriptString.equalsIgnoreCase(UrlUtil.SCRIPT_CLEARDOCLIST_)){
					return doPush(8,exeEvent);
				}else if (scriptString.startsWith(UrlUtil.SCRIPT_CLOSEPUSH)) {
					return doClosePush(scriptString,c);
				}else if(scriptString.startsWith("closeactivity")){
					((Activity)(GaeaMain.getContext())).finish();
				}else if(scriptString.startsWith(UrlUtil.SCRIPT_OPENPUSHPAGE)){
					// Takes the text after the first '?' and splits it at its first ':' into the
					// command and the app id. For example "...?cmd1:app1" gives comd "cmd1" and
					// appid "app1", sent to the push module as push type 10.
					String temp = scriptString.substring(scriptString.indexOf('?')+1);
					int scriptpos = temp.indexOf(':');
					String appid = temp.substring(scriptpos+1);
					String ccd = temp.substring(0,scriptpos);
					PushEvent he = new PushEvent();
					he.pushtype = 10;
					he.appid = appid;
					he.comd = ccd;
					aSend(Module.MODULE_PUSH, he, c);
				}else if (scriptString
						.equalsIgnoreCase("application.update.show")) {
					return doUpdateClient(c);
				} else if (scriptString
						.startsWith("setupdecode")) {
					return doSetUpDecode(c);
				} else if (scriptString
						.startsWith(UrlUtil.SCRIPT_SETUPWRAPPER)) {
					// The wrapper file name comes from between the parentheses and is checked
					// against the wrapper folder in doSetUpWrapper before use.
					int pos = scriptString.indexOf('(');
					String fileName = scriptString.substring(pos + 1,
							scriptString.indexOf(')', pos));
					return doSetUpWrapper(fileName, c);
				} else if (scriptString
						.equalsIgnoreCase("savauserinfo")) {
					return doSaveUserInfo(exeEvent, c);
				} else if (scriptString
						.equalsIgnoreCase("gogaeaupdate")) {
					return doGetClientVersion(c);
				}else if (scriptString.startsWith("download.")) {
					// "download." and "download_" use different parsers. The first carries
					// separator-delimited fields plus the event's file name and direct charset.
					// The second carries a path, a destination and JS callbacks.
					return doDownLoadFile(scriptString, exeEvent.fileName, c,exeEvent.directCharset);
				}else if (scriptString.startsWith("download_")) {
					return downLoadFile(scriptString, exeEvent.dstPath, exeEvent.successCallBack, exeEvent.errorCallBack, c);
				}else if (scriptString.startsWith("openfile.")) {
					return doOpenFile(scriptString,c,exeEvent.directCharset);
				}else if (scriptString.startsWith("commend")) {
					return doCommendFile(scriptString,c);
				}else if (scriptString.startsWith("signature.")) {
					return doSignatureFile(scriptString,exeEvent.page,c,exeEvent);
				}else if (scriptString.startsWith("preview.")) {
					return doPreviewFile(scriptString,c);
				}else if (scriptString.startsWith("dlmng.removefileandtask")) {
					// The dlmng.* commands read the "?id" attribute through Utils.getAttribute and
					// hand it to the DownLoadManager singleton. None of them returns early, so
					// they end in the shared return true.
					String id = Utils.getAttribute(scriptString,"?id").toString();
					DownLoadManager.getInstance(null).processRemovefileandtask(id,c);
				}else if (scriptString.startsWith("dlmng.openfile")){
					String file_path = Utils.getAttribute(scriptString,"?id");
					DownLoadManager.getInstance(null).processOpenFile(file_path,c);
				}else if (scriptString.startsWith("dlmng.save")){
					String file_path = Utils.getAttribute(scriptString,"?id");
					DownLoadManager.getInstance(null).processSaveFile(file_path,c);
				}else if (scriptString.equalsIgnoreCase("reloadapp")){
					return Utils.doReLoadApp(c);
				}else if (scriptString.equalsIgnoreCase("exitapp")){
					return doExitApp(c);
				}else if(scriptString.equalsIgnoreCase("getlatesturl")){
					return doGetLatestUrl(c);
				}else if (scriptString.startsWith("srvmng")) {
					// srvManager_ may have been cleared from outside, so it is recreated before
					// any srvmng command uses it.
					if (null == srvManager_) {
						srvManager_ = new SrvManager();
					}
					WinManagerModule winManagerModule = (WinManagerModule)EventManager.getInstance()
							.getModule(Module.MODULE_WINMANAGER);
					if (scriptString
							.equalsIgnoreCase("srvmng.list")) {
						SrvManager.processSrvMngList(exeEvent, c);
					} else if(scriptString
							.startsWith("srvmng.setupimmediate")){
						// Parses "?id=" and the five-character separator. For example
						// "srvmng.setupimmediate?id=A.@%#*1.2" gives srvId_ "A" and version_
						// "1.2", because j+5 skips the separator. Without the separator the whole
						// rest is the id and the version is empty. Without "?id=" both are empty.
						// The install then starts at once with no confirmation.
						int i = scriptString.indexOf("?id=");
						if (i >= 0) {
							int j = scriptString.indexOf(".@%#*");
							if(j >=0){
								srvId_ = scriptString.substring(i + 4, j);
								version_ = scriptString.substring(j+5);
							}else{
								srvId_ = scriptString.substring(i + 4);
								version_ = "";
							}
						} else {
							srvId_ = "";
							version_ = "";
						}
						doSetupApp(false);
					}else if (scriptString
							.startsWith("srvmng.setup")) {
						// The ask alert's confirm script "script:dosetup" later calls
						// doSetupApp(false). That call reads whatever srvId_ and version_ hold at
						// that time, which is the id parsed just below unless another srvmng
						// script overwrites it first.
						winManagerModule.showAlert(AlertType.ALERT_ASK,
								c.getString(R.string.exmobi_res_msg_ask),
								c.getString(R.string.exmobi_res_msg_askcontext2),
								"script:dosetup",
								null,
								"", c,false,Global.getGlobal().currentApp_);

						int i = scriptString.indexOf("?id=");
						if (i >= 0) {
							int j = scriptString.indexOf(".@%#*");
							if(j >=0){
								srvId_ = scriptString.substring(i + 4, j);
								version_ = scriptString.substring(j+5);
							}else{
								srvId_ = scriptString.substring(i + 4);
								version_ = "";
							}
						} else {
							srvId_ = "";
							version_="";
						}
					}else if (scriptString
							.startsWith("srvmng.update")) {
						// Same id and version parsing as setupimmediate, but the event's
						// isBgUpdateApp flag is passed on, so an update can run as a background
						// update.
						int i = scriptString.indexOf("?id=");
						if (i >= 0) {
							int j = scriptString.indexOf(".@%#*");
							if(j >=0){
								srvId_ = scriptString.substring(i + 4, j);
								version_ = scriptString.substring(j+5);
							}else{
								srvId_ = scriptString.substring(i + 4);
								version_ = "";
							}
						} else {
							srvId_ = "";
							version_ = "";
						}
						doSetupApp(exeEvent.isBgUpdateApp);
					}else if (scriptString
							.startsWith("srvmng.open")) {
						// Passes the text after "?id=", or an empty string when the marker is
						// missing, to the service manager.
						String temp = "";
						int i = scriptString.indexOf("?id=");
						if (i >= 0) {
							temp = scriptString.substring(i + 4);
						}
						srvManager_.handleOpenAppInfo(temp);
					}else if (scriptString
							.startsWith("srvmng.removeimmediate")) {
						String temp;
						// Unlike the setup parsers, the remove commands take everything after
						// "?id=" as the id and do not split off a version.
						int i = scriptString.indexOf("?id=");
						if (i >= 0) {
							temp = scriptString.substring(i + 4);
							srvId_ = temp;
						} else {
							srvId_ = "";
						}
						doRemoveApp(exeEvent, c);
					}else if (scriptString
							.startsWith("srvmng.remove")) {

						// Confirmation goes through "script:doremove", which reaches doRemoveApp
						// and removes the service named by srvId_ as stored below.
						winManagerModule.showAlert(AlertType.ALERT_ASK,
								c.getString(R.string.exmobi_res_msg_ask),
								c.getString(R.string.exmobi_res_msg_askcontext3),
								"script:doremove",
								null,
								"", c,false,Global.getGlobal().currentApp_);

						int i = scriptString.indexOf("?id=");
						if (i >= 0) {
							srvId_ = scriptString.substring(i + 4);
						} else {
							srvId_ = "";
						}
					}
				}else if (scriptString.startsWith("desktop_openapp")) {
					//desktop_openapp(appid)

					int pos = scriptString.indexOf('(');
					// Same parenthesised id parse as openapplication, for example
					// "desktop_openapp(app1)" gives "app1".
					String appId = scriptString.substring(pos + 1,
							scriptString.indexOf(')', pos));
					openDesktopApp(appId);
				}
				else if (!scriptString.startsWith(UrlUtil.SCRIPT_STARTCAMERA)
						&& scriptString.startsWith("clearcache")) {
					// A script that starts with "clearcache" is still skipped when it also starts
					// with the camera script prefix.
					doClearCache(c,scriptString);
				}
			} else {
				// Schemes outside "script:" are matched against the raw script, case-sensitively,
				// and each handler strips its own prefix.
				if (exeEvent.script_.startsWith("tel:")) {
					doTel(exeEvent);
				} else if (exeEvent.script_
						.startsWith("sendsms:")) {
					// Splitting on ':' gives the scheme, the numbers, an optional page flag and
					// optional content. For example "sendsms:100,200:true:hello" gives 4 parts: it
					// shows the SMS page with "hello". "sendsms:100" gives 2 parts and sends
					// straight away with empty content. Content containing a ':' produces more
					// than 4 parts and shows the format-error alert.
					String[] args = exeEvent.script_.split(":");

					if (args.length < 2 || args.length > 4) {
						Utils.showAlert(AlertType.ALERT_INFO,
								c.getString(R.string.exmobi_res_msg_tip),
								c.getString(R.string.exmobi_res_msg_smsformaterro), "", null, 0, c);
					} else if (args.length == 2) {
						doSendSms(args[1], "", false,c);
					} else {
						boolean showSmsPage = "true"
								.equalsIgnoreCase(args[2]);

						if (args.length == 3) {
							doSendSms(args[1], "", showSmsPage,c);
						} else if (args.length == 4) {
							String smsContent = args[3];
							doSendSms(args[1], smsContent, showSmsPage,c);
						}
					}
				} else if (exeEvent.script_
						.startsWith("browser:")) {
					doBrowser(exeEvent);
				} else if (exeEvent.script_
						.startsWith("open:")) {
					doOpen(c, exeEvent);
				} else if (exeEvent.script_
						.startsWith("openpage:")) {
					doOpenPage(c, exeEvent);
				}else if (exeEvent.script_
						.startsWith("exe:")) {
					// Passes the parsed action, not the raw script, to doStartActivity.
					doStartActivity(c,scriptString);
				}
			}

			return true;

		case 45:
			// Type 45 is a GaeaRspEvent and is routed by command code in handleGaeaRspEvent.
			GaeaRspEvent grspe = (GaeaRspEvent) e;
			return handleGaeaRspEvent(grspe, c);
			
		case 112:
			// Type 112 is an EmpRspEvent. Command 100 is the category list, and 101 and 102 share
			// the app-list handler. Other commands are ignored, and the break reaches the final
			// return true.
			EmpRspEvent empe = (EmpRspEvent)e;
			if(empe.command_ == 100){
				handleNativeGetAppCategoryListRsp(empe);
				
			}else if(empe.command_ == 101){
				handleNativeGetAppListRsp(empe);
				
			}else if(empe.command_ == 102){
				handleNativeGetAppListRsp(empe);
			}
			break;
		case 69:
			 // Type 69 is a ChangeServerEvent, which this module also posts to itself from
			 // changeConnect and doSaveUserInfo.
			 ChangeServerEvent cse = (ChangeServerEvent) e;
			 return handleChangeServer(cse);
		}

		return true;
	}
	
	private boolean handleNativeGetAppListRsp(EmpRspEvent empe) {
		// Decodes the body as UTF-8 JSON and reads "resultcode" and "resultmessage". An empty body
		// or a JSON failure reaches the generic alert below with the default failure text. A
		// parsed response never reaches that alert: it returns from inside the try.
		String resultMsg = Utils.getString(R.string.exmobi_logicmodule_requestfail);;
		if (empe.body_ != null && empe.body_.length > 0) {
			
			try {
				String rsp = new String(empe.body_, "utf-8");
				if (rsp.length() > 0) {

					JSONObject object = new JSONObject(rsp);

					String resultCode;
					resultCode = (String) object.get("resultcode");
					resultMsg = (String) object.get("resultmessage");

					if (resultCode.equalsIgnoreCase("0")) {//成功
						
                         // Code "0": the list is stored under the event's categoryType, and the
                         // detail activity is started with the same value as "entryType". Starting
                         // it through GaeaMain.context_ means that context must be able to start
                         // activities.
                         NativeAppManger.getInstance().processNativeGetApplistRsp(object,empe.categoryType);
                         Intent intent = new Intent(GaeaMain.context_,NativeCategoryDetailActivity.class);
                         intent.putExtra("entryType", empe.categoryType);
                         GaeaMain.context_.startActivity(intent);
   						
                         return true;
					}else if(resultCode.equalsIgnoreCase("-100")){//需要重登录
						
						// Code "-100" shows the server message with "script:exit_" as the
						// follow-up, so dismissing it exits. Any other code returns false without
						// an alert.
						Utils.showAlert(AlertType.ALERT_INFO,
								Utils.getString(R.string.exmobi_res_msg_tip), resultMsg,"script:exit_", null, 0,
								GaeaMain.context_);
						
					}
					
					return false;
				}
			} catch (UnsupportedEncodingException e) {

			} catch (JSONException e) {
				Log.e(e.getMessage());
			}

		} 
		Utils.showAlert(AlertType.ALERT_INFO, Utils.getString(R.string.exmobi_res_msg_tip),
				resultMsg,"", null, 0, GaeaMain.context_);
		
		return false;

	}

	private boolean handleNativeGetAppCategoryListRsp(EmpRspEvent empe) {
		// Same response parsing as the app-list handler. On success it stores the categories and
		// only refreshes the screen when the current GaeaMain.context_ is a NativeAppMarkActivity;
		// it starts no activity.
		String resultMsg = Utils.getString(R.string.exmobi_logicmodule_requestfail);;
		if (empe.body_ != null && empe.body_.length > 0) {
			
			try {
				String rsp = new String(empe.body_, "utf-8");
				if (rsp.length() > 0) {

					JSONObject object = new JSONObject(rsp);

					String resultCode;
					resultCode = (String) object.get("resultcode");
					resultMsg = (String) object.get("resultmessage");

					if (resultCode.equalsIgnoreCase("0")) {//成功

                         NativeAppManger.getInstance().processNativeGetAppCategorylistRsp(object);
                         
                         if(GaeaMain.context_ instanceof NativeAppMarkActivity){
                        	 
                        	 NativeAppMarkActivity studyCenterActivity = (NativeAppMarkActivity) GaeaMain.context_;
                        	 studyCenterActivity.refresh();
                        }
 						
                             return true;
					}else if(resultCode.equalsIgnoreCase("-100")){//需要重登录

						Utils.showAlert(AlertType.ALERT_INFO,
								Utils.getString(R.string.exmobi_res_msg_tip), resultMsg,"script:exit_", null,
								0, GaeaMain.context_);

					}
					
					return false;
				}
			} catch (UnsupportedEncodingException e) {

			} catch (JSONException e) {
				Log.e(e.getMessage());
			}

		}
		
		Utils.showAlert(AlertType.ALERT_INFO,
				Utils.getString(R.string.exmobi_res_msg_tip), resultMsg,"", null,
				0, GaeaMain.context_);
		return false;

	}
	private void openDesktopApp(String appId){
		// Opens the desktop app through the same Utils.openApp call as doOpenApp, but always with
		// GaeaMain.context_.
		Utils.openApp(appId,GaeaMain.context_,false);
	}
	private boolean doRemoveApp(ExecuteScriptEvent eve, Context c) {
		// show the progress unless a registered JS callback asked to hide it
		boolean isMngList = true;
		// The callback is read only while CallBackManager still knows it, and it is cast to
		// JSAppManager, so any other registered callback type would fail here.
		if(srvManager_ != null && srvManager_.pCallBack_ != null && CallBackManager.getInstance().isExist(srvManager_.pCallBack_)){
			isMngList = ((JSAppManager)srvManager_.pCallBack_).isShowRemoveAppProgress;
		}
		// A null context falls back to GaeaMain's context, because the progress view and the
		// removal both need one.
		if(c == null){
			c = GaeaMain.getContext();
		}
		WinManagerModule winManagerModule_ = (WinManagerModule)EventManager.getInstance()
						.getModule(Module.MODULE_WINMANAGER);
		// The progress view is reset before reuse: the previous progress is closed and the cancel
		// flag is cleared, then it is reopened in the connect-server state marked as an app
		// removal.
		if (winManagerModule_.ncView_ != null && isMngList && eve.isShowSDKStupAppProcess) {
			NetConnentView ncView = winManagerModule_.ncView_;
			ncView.closeProgress();
			winManagerModule_.showView_ = ShowViewState.ShowNcView;
			ncView.transactionID_ = -99999;
			ncView.isCancel_ = false;
			ncView.iswhirling_ = true;
			ncView.appState_ = ShowViewState.showRemoveApp;
			ncView.showProgress(0, 0, NetStatus.ConnectServer, c);

		}
		if (null != srvManager_) {
			srvManager_.removeApp(srvId_, c,eve);
		}
		return true;
	}

	private boolean doDownLoadFile(String script,String newName, Context c,String directCharset) {
		// Reads five separator-delimited fields after the first '.', each search starting past the
		// previous separator. For example
		// "download.app1.@%#*utf-8.@%#*p1.@%#*a.txt.@%#*download@U.@%#*c1" gives appid "app1",
		// charset "utf-8", push id "p1", original name "a.txt", url "download@U" and channel "c1".
		// All five separators must be present, or substring fails on a -1 index.
		int spos = script.indexOf('.') + 1;
		int pos = script.indexOf(".@%#*", spos);
		String appid = script.substring(spos, pos);
		spos = pos + 5;
		pos = script.indexOf(".@%#*", spos);
		String charset = script.substring(spos, pos);
		spos = pos + 5;
		pos = script.indexOf(".@%#*", spos);
		String xpushIdentifier = script.substring(spos, pos);
		spos = pos + 5;
		pos = script.indexOf(".@%#*", spos);
		String originalFileName = script.substring(spos, pos);// 原始文件名
		spos = pos + 5;
		pos = script.indexOf(".@%#*", spos);
		// 以download:开头
		String url = script.substring(spos, pos);

		spos = pos + 5;
		pos = script.indexOf(".@%#*", spos);
		String channelid = script.substring(spos);
		
		if (null == url || url.length() <= 0) {
			return false;
		}
		// Drops everything up to the first '@' of a transfer-form url. For example "download:x@U"
		// and "download@U" both become "U". Later '@' characters stay in the url.
		if (url.startsWith("download:")&&url.indexOf("@")>0) {

			// 转换传输中的url地址
			url = url.substring(url.indexOf("@") + 1);

		} else if (url.startsWith("download@")) {
			// 转换传输中的url地址
			url = url.substring(url.indexOf("@") + 1);
		}

		// Command value 9 is the same one doOpenFile and downLoadFile use for their download
		// requests.
		GaeaReqEvent he = new GaeaReqEvent(appid, 9);

		he.hashMap_.put("appid", appid);
		if (charset.length() > 0) {
			he.hashMap_.put("charset", charset);
		}
		// The 10-character "directurl:" prefix is removed, the rest is URL-encoded with the field
		// charset for the current non-alert page, and the prefix is put back so the check below
		// marks the request as direct. A non-empty directCharset then replaces the charset field.
		if(url.length() > 0 && url.startsWith("directurl:")){
			url = url.substring(10);
			url = "directurl:" + Utils.urlEncoding(url,charset,Utils.getPageButAlertPage());
			
			if(directCharset != null && directCharset.length() > 0){
				he.hashMap_.put("charset", directCharset);
			}
		}
		he.hashMap_.put("url", url);
		if (url.startsWith("directurl:")) {
			he.isDirectReq = true;
		}
		// The caller's new name wins over the original name from the script. The request's
		// "filename" parameter is set only in the branches below.
		he.downloadFilename_ = "";
		if(newName != null && !("").equals(newName)){
			he.downloadFilename_ += newName;
		}else{
			he.downloadFilename_ += originalFileName;
		}

		he.srcModule_ = Module.MODULE_WINMANAGER;

		if ((xpushIdentifier != null) && (xpushIdentifier.length() > 0)) {
			he.headerMaps_.put("pushidentifier", xpushIdentifier);
		}
		if ((channelid != null) && (channelid.length() > 0)) {
			he.headerMaps_.put("channelid", channelid);
		}
		//消息机制设计传文件名
		if(newName !=null && newName.length() > 0){
			// When a file of that name already exists in the download folder, an ask dialog is
			// shown and the method returns at once. The request is sent only from the OK listener,
			// so cancelling sends nothing.
			he.hashMap_.put("filename",newName);
			
			File f = new File(Utils.getSysFilePath("download", newName));
			if (f.exists()) {
				final Context context = c;
				final GaeaReqEvent he1 = he;
				
				AlertCustomDialog dialog = new AlertCustomDialog(
						c,
						AlertType.ALERT_ASK,
						(newName + " "+ Utils.getString(R.string.exmobi_logicmodule_redownload)),Utils.getString(R.string.exmobi_res_msg_tip), "");
				dialog.show();
				dialog.setOkClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						aSend(Module.MODULE_CONNECT, he1, context);
					}
				});
				return true;
			}
		    }else if(originalFileName !=null && originalFileName.length() > 0 
		    		&& originalFileName.indexOf("temp.data")<0){//原始文件名不是temp.data格式时
			he.hashMap_.put("filename",newName);
			File f = new File(Utils.getSysFilePath("download", originalFileName));
			if (f.exists()) {
				final Context context = c;
				final GaeaReqEvent he1 = he;

				AlertCustomDialog dialog = new AlertCustomDialog(
						c,
						AlertType.ALERT_ASK,
						(originalFileName + " "+ Utils.getString(R.string.exmobi_logicmodule_redownload)),Utils.getString(R.string.exmobi_res_msg_tip), "");
				dialog.show();
				dialog.setOkClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						aSend(Module.MODULE_CONNECT, he1, context);
					}
				});
				return true;
			}
		    }
			// Reached when no existing file caused a prompt. The request goes to the connect
			// module with the window manager as source.
			aSend(Module.MODULE_CONNECT, he, c);
		return true;
	}
	
	private boolean downLoadFile(String script,String dstPath,Function successCallBack,Function errorCallBack, Context c) {
		// Expects "download_<path>". Everything after the first '_' is the request url, and the
		// text after the last '/' is the file name. For example "download_/a/b/c.pdf" gives url
		// "/a/b/c.pdf" and name "c.pdf".
		if(null == script || script.length() <= 0){
			return false;
		}
		int begin = script.indexOf('_') + 1;
		int endlen = script.lastIndexOf("/");
		String filename = script.substring(endlen+1, script.length());
		String scriptUrl = script.substring(begin);
		HtmlPage page = Utils.getPageButAlertPage();
		// The destination is resolved against the current non-alert page's app, location, push id
		// and window, so a page must be open. Its charset is also used, with "utf-8" when the page
		// has none.
		String dstFilePath = Utils.getUrlPath(page.appid_, dstPath, page.pageLocation_, page.pushidentifier_, page.pWindow_);
		GaeaReqEvent he = new GaeaReqEvent(page.appid_,
				9);

		he.hashMap_.put("appid", page.appid_);
		
		he.hashMap_.put("url", scriptUrl);
		if (page.charset_.length() > 0) {
			he.hashMap_.put("charset", page.charset_);
		}else{
			he.hashMap_.put("charset", "utf-8");//默认
		}
		he.downloadFilename_ = "";
      // 设置请求进度条
		he.showNCViewType_ = ShowViewState.ShowNcView;
	    he.isShowProgress_ = true;
	    he.downLoadType_ = 5;
	    he.suceessCallBack = successCallBack;
	    he.errorCallBack = errorCallBack;
	    he.dstPath = dstFilePath;
		if ((filename != null) && (filename.length() > 0)) {
			he.downloadFilename_ += filename;
		}
		he.srcModule_ = Module.MODULE_WINMANAGER;

		aSend(Module.MODULE_CONNECT, he, c);
		return true;
	}

	private boolean doCommendFile(String script, Context c) {

		// Moves past the app id, charset and push id fields. The fourth field is the file name and
		// the fifth the url, and an empty url returns false. The request itself carries only the
		// file name, sent under the fixed home app id.
		int spos = script.indexOf('.') + 1;
		int pos = script.indexOf(".@%#*", spos);
		spos = pos + 5;
		pos = script.indexOf(".@%#*", spos);
		spos = pos + 5;
		pos = script.indexOf(".@%#*", spos);
		
		spos = pos + 5;
		pos = script.indexOf(".@%#*", spos);
		// 以download:开头
		String fileName = script.substring(spos, pos);
		spos = pos + 5;
		pos = script.indexOf(".@%#*", spos);
		String url = script.substring(spos, pos);
		if (null == url || url.length() <= 0) {
			return false;
		}
		
		spos = pos + 5;
		pos = script.indexOf(".@%#*", spos);

		NativeGetOfficeAppListEvent he = new NativeGetOfficeAppListEvent();

		he.appid_ = "home_exmobi@welmerex";
		
		he.fileName = fileName;

		// The request body is a fixed JSON object plus the file name, and a JSONException from put
		// is ignored. The event goes through EventManager.postEvent with GaeaMain.context_ rather
		// than the caller's context.
		try {
			he.requestData.put("version","1.0");
			he.requestData.put("filename",fileName);
			he.requestData.put("ossize","phone");
			he.requestData.put("clientos","android");
		} catch (JSONException e) {

		}
		EventManager.getInstance().postEvent(
				Module.MODULE_CONNECT, he,GaeaMain.context_);
		

		return true;
	}
	
	private boolean doOpenFile(String script,Context c,String directCharset) {
		// Same six-field layout as doDownLoadFile. The fields are app id, charset, push id, file
		// name, url and channel, where the channel is everything after the fifth separator.
		int spos = script.indexOf('.') + 1;
		int pos = script.indexOf(".@%#*", spos);
		String appid = script.substring(spos, pos);
		spos = pos + 5;
		pos = script.indexOf(".@%#*", spos);
		String charset = script.substring(spos, pos);
		spos = pos + 5;
		pos = script.indexOf(".@%#*", spos);
		String xpushIdentifier = script.substring(spos, pos);
		spos = pos + 5;
		pos = script.indexOf(".@%#*", spos);
		String filename = script.substring(spos, pos);// 原始文件名
		spos = pos + 5;
		pos = script.indexOf(".@%#*", spos);
		// 以download:开头
		String url = script.substring(spos, pos);

		spos = pos + 5;
		pos = script.indexOf(".@%#*", spos);
		String channelid = script.substring(spos);

		if (null == url || url.length() <= 0) {
			return false;
		}
		
		
		// A url already opened before is looked up in OpenFileManager's cache. A non-empty cached
		// path is opened locally and no request is sent.
		OpenFileDataInfo dataInfo = OpenFileManager.getInstance(c).getCacheFilePath(url);
		if(dataInfo != null && dataInfo.path != null && dataInfo.path.length() > 0){
			Utils.openFile(dataInfo.path, c);
			return true;
		}

		GaeaReqEvent he = new GaeaReqEvent(appid, 9);

		he.hashMap_.put("appid", appid);
		// Download type 2, unlike the 5 that downLoadFile uses, with the file name taken only from
		// the script.
		he.downLoadType_ = 2;
		if (charset.length() > 0) {
			he.hashMap_.put("charset", charset);
		}

		if ((xpushIdentifier != null) && (xpushIdentifier.length() > 0)) {
			he.headerMaps_.put("pushidentifier", xpushIdentifier);
		}
		if ((channelid != null) && (channelid.length() > 0)) {
			he.headerMaps_.put("channelid", channelid);
		}
		he.downloadFilename_ = "";
		// The directurl case encodes and checks length with directCharset, so directCharset must
		// be non-null whenever the url starts with "directurl:".
		if (url.length() > 0 &&  url.startsWith("directurl:")) {
			url = url.substring(10);
			url = "directurl:" + Utils.urlEncoding(url,directCharset,Utils.getPageButAlertPage());
			if(directCharset.length() > 0){
				he.hashMap_.put("charset", directCharset);
			}
			he.isDirectReq = true;
		}
		he.hashMap_.put("url", url);
		he.downloadFilename_ += filename;
		

		he.srcModule_ = Module.MODULE_WINMANAGER;

		aSend(Module.MODULE_CONNECT, he, c);
		return true;
	}
	private boolean doSignatureFile(String script,HtmlPage page, Context c,ExecuteScriptEvent eve) {

		// Same leading fields as doOpenFile, with an optional seventh field. For example
		// "...c1.@%#*true" gives channel "c1" and preview on, while "...c1" alone gives channel
		// "c1" and preview off. Only "true", ignoring case, turns preview on.
		int spos = script.indexOf('.') + 1;
		int pos = script.indexOf(".@%#*", spos);
		String appid = script.substring(spos, pos);
		spos = pos + 5;
		pos = script.indexOf(".@%#*", spos);
		String charset = script.substring(spos, pos);
		spos = pos + 5;
		pos = script.indexOf(".@%#*", spos);
		String xpushIdentifier = script.substring(spos, pos);
		spos = pos + 5;
		pos = script.indexOf(".@%#*", spos);
		String filename = script.substring(spos, pos);// 原始文件名
		spos = pos + 5;
		pos = script.indexOf(".@%#*", spos);
		// 以download:开头
		String url = script.substring(spos, pos);

		spos = pos + 5;
		pos = script.indexOf(".@%#*", spos);
		String channelid =new String();
		String issiganturePriview = new String();
		if(pos > 0){
			channelid = script.substring(spos,pos);
			pos = pos + 5;
			issiganturePriview = script.substring(pos);
		}else{
			channelid = script.substring(spos);
		}

		if (null == url || url.length() <= 0) {
			return false;
		}

		
		SignatureFileEvent sigef = new SignatureFileEvent();
		sigef.url_ = url;
		sigef.appid_ = appid;
		sigef.htmlPageUniqueIdentifier_ = "";
		if (charset != null && charset.length() > 0) {
			sigef.charset_ = charset;
		}
		if(issiganturePriview.equalsIgnoreCase("true")){
			sigef.isSignaturePrivew = true;
		}
		sigef.isShowNCView_ = true;
		if (filename != null && filename.length() > 0) {
			sigef.fileName_ = filename;
		}

		if ((xpushIdentifier != null) && (xpushIdentifier.length() > 0)) {
			sigef.headerMaps_.put("pushidentifier", xpushIdentifier);
		}
		if ((channelid != null) && (channelid.length() > 0)) {
			sigef.headerMaps_.put("channelid", channelid);
		}
		sigef.style = eve.style;
		sigef.page = eve.page;
		// Goes to the data-manager module, not the connect module, with the triggering event's
		// style and page.
		aSend(Module.MODULE_DATAMANAGER,sigef, c);

		return true;
	
	}
	
	/**
	 * 文件预览
	 * @param script
	 * @param c
	 * @return
	 */
	private boolean doPreviewFile(String script,Context c) {

		// Same leading fields as doOpenFile, optionally followed by type and urlType. Each
		// optional field is read only when a separator follows the one before it. For example
		// "...c1.@%#*pdf.@%#*u" gives channel "c1", type "pdf" and urlType "u", while "...c1"
		// leaves type and urlType empty.
		int spos = script.indexOf('.') + 1;
		int pos = script.indexOf(".@%#*", spos);
		String appid = script.substring(spos, pos);
		spos = pos + 5;
		pos = script.indexOf(".@%#*", spos);
		String charset = script.substring(spos, pos);
		spos = pos + 5;
		pos = script.indexOf(".@%#*", spos);
		String xpushIdentifier = script.substring(spos, pos);
		spos = pos + 5;
		pos = script.indexOf(".@%#*", spos);
		String filename = script.substring(spos, pos);// 原始文件名
		spos = pos + 5;
		pos = script.indexOf(".@%#*", spos);
		// 以download:开头
		String url = script.substring(spos, pos);

		spos = pos + 5;
		pos = script.indexOf(".@%#*", spos);
		String channelid = pos > 0 ? script.substring(spos, pos) : script.substring(spos);

		String type = "";
		if (pos > 0) {
			spos = pos + 5;
			pos = script.indexOf(".@%#*", spos);
			type = pos > 0 ? script.substring(spos, pos) : script.substring(spos);
		}
		
		
		String urlType = "";
		if (pos > 0) {
			spos = pos + 5;
			urlType = script.substring(spos);
		}
		if (null == url || url.length() <= 0) {
			return false;
		}
		
		PreviewFileEvent pre = new PreviewFileEvent();
		pre.url_ = url;
		pre.appid_ = appid;
		pre.htmlPageUniqueIdentifier_ = "";
		pre.urlType_ = urlType;
		if (charset != null && charset.length() > 0) {
			pre.charset_ = charset;
		}
		pre.isShowNCView_ = true;
		if (filename != null && filename.length() > 0) {
			pre.fileName_ = filename;
		}

		if ((xpushIdentifier != null) && (xpushIdentifier.length() > 0)) {
			pre.headerMaps_.put("pushidentifier", xpushIdentifier);
		}
		if ((channelid != null) && (channelid.length() > 0)) {
			pre.headerMaps_.put("channelid", channelid);
		}
		
		// The preview request goes to the data-manager module with the NC view flag set. An empty
		// url already returned false above.
		aSend(Module.MODULE_DATAMANAGER,pre, c);
		return true;
	}	
	private boolean doUpdateClient(Context c) {

		if (null != clientUpdateUrl_ && clientUpdateUrl_.length() > 0) {
			GaeaReqEvent he = new GaeaReqEvent("home_exmobi@welmerex",
					4);
			he.hashMap_.put("url", clientUpdateUrl_);
			he.hashMap_.put("version", clientVersion_);

			aSend(Module.MODULE_CONNECT, he, c);
		}
		return true;
	}

	private boolean doSetUpWrapper(String wrapperFileName, Context c) {
		// The name comes from the script, so the joined path is checked to stay inside the wrapper
		// folder before the update file is processed. A rejected name is only logged, and the
		// result is true either way.
		String wrapperDir = Global.getFileRootPath()+"wrapper/";
		String wrapperPath = wrapperDir + wrapperFileName;
		if (!isInsideFolder(wrapperDir, wrapperPath)) {
			Log.e(tag, "doSetUpWrapper(): invalid file name: " + wrapperFileName);
			return true;
		}
		Utils.processAppUpdateFile(wrapperPath);
		return true;
	}

	private static boolean isInsideFolder(String folder, String path) {
		// Compares canonical paths, so ".." segments and links are resolved first. A separator is
		// appended to the base so a sibling such as "wrapperX" does not pass the prefix test. For
		// example "wrapper/../x.zip" resolves outside and gives false. An IOException also gives
		// false.
		try {
			String base = new File(folder).getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	private boolean doGetClientVersion(Context c) {
		// Command 12 asks for the client version as a foreground request. handleGaeaRspEvent
		// routes the command-12 response to processClientUpdateRsp.
		GaeaReqEvent he = new GaeaReqEvent("home_exmobi@welmerex",
				12);
		he.isForeReq = true;
		aSend(Module.MODULE_CONNECT, he, c);
		return true;
	}
	
	private boolean doGetLatestUrl(Context c){
		// Sends command 22 for the home app and leaves the response to the connect flow.
		GaeaReqEvent he = new GaeaReqEvent("home_exmobi@welmerex",
				22);
		aSend(Module.MODULE_CONNECT, he, c);
		return true;
	}

	private boolean doSaveUserInfo(ExecuteScriptEvent eve, Context c) {
		// Missing "phone", "username" or "ec" values become empty strings. When all three equal
		// the stored values, ignoring case, it shows success with "script:close" and skips the
		// save and reconnect.
		String phoneNumber = eve.postParam.get("phone");
		String userName = eve.postParam.get("username");
		String ec = eve.postParam.get("ec");
		if (phoneNumber == null) {
			phoneNumber = "";
		}
		if (ec == null) {
			ec = "";
		}
		if (userName == null) {
			userName = "";
		}

		OaSetInfo os = Global.getOaSetInfo();
		if (os.userPhoneNum_.equalsIgnoreCase(phoneNumber)
				&& os.userName_.equalsIgnoreCase(userName)
				&& os.ec_.equalsIgnoreCase(ec)) {
			Utils.showAlert(AlertType.ALERT_INFO, Utils.getString(R.string.exmobi_res_msg_tip),
					Utils.getString(R.string.exmobi_res_msg_setsuccess), "script:close", null, 0, c);
			return true;
		}
		String strError = "";
		String encodedName;
		// Only the first failing check sets the message. The checks are a phone number over 20
		// characters, an ec over 64, a non-empty name whose Base64 form is over 40 characters (the
		// limit is on the encoded length), and then special characters in the phone number, the
		// name and the ec.
		if (phoneNumber.length() > 20) {
			strError = Utils.getString(R.string.exmobi_res_msg_phonenumerror);
		} else if (ec.length() > 64) {
			strError = Utils.getString(R.string.exmobi_res_msg_incidtoolong);
		} else if (userName.length() > 0
				&& (encodedName = Utils.base64Encode(userName)) != null
				&& encodedName.length() > 40) {
			strError = Utils.getString(R.string.exmobi_res_msg_nameerror);
		}else if(Utils.isContainSpecialCharacter(phoneNumber,"~!@#$%^&*(),.|\";:'{}[]")){
			strError = Utils.getString(R.string.exmobi_res_msg_phonenumspecialchar);
		} else if(Utils.isContainSpecialCharacter(userName,"~!@#$%^&*(),.|\";:'{}[]")){
			strError = Utils.getString(R.string.exmobi_res_msg_namespecialchar);
		}else if(Utils.isContainSpecialCharacter(ec,"~!@#$%^&*(),.|\";:'{}[]")){
			strError = Utils.getString(R.string.exmobi_res_msg_ecspecialchar);
		}
			if(strError.length()  > 0){
			Utils.showAlert(AlertType.ALERT_INFO, Utils.getString(R.string.exmobi_res_msg_tip),
					strError,"", null, 0, c);
			return false;
		}
		// Saves, then moves to the new identity. All applications close only when no specified app
		// is set. A ChangeServerEvent carrying the current server and cookie goes back to this
		// module, the connect module is told to disconnect, and the push cookie is cleared.
		os.userPhoneNum_ = phoneNumber;
		os.userName_ = userName;
		os.ec_ = ec;

		Global.getGlobal().saveSetting();

		if (Global.getGlobal().specifiedAppid_.length() <= 0) {
			CloseAllApplicationEvent cae = new CloseAllApplicationEvent();
			aSend(Module.MODULE_WINMANAGER, cae, c);

		}
		ChangeServerEvent cse = new ChangeServerEvent();
		cse.oldIp_ = os.mngIp_;
		if (os.isUseHttps_) {
			cse.isUseSsl_ = true;
			cse.oldPort_ = os.mngSslPort_;
		} else {
			cse.isUseSsl_ = false;
			cse.oldPort_ = os.mngPort_;
		}
		cse.oldCookie_ = Global.getGlobal().cookie_;
		aSend(Module.MODULE_LOGICMANAGER, cse, c);

		DisConnectEvent dce = new DisConnectEvent();
		aSend(Module.MODULE_CONNECT, dce, c);
		
		//清空cookie
		Services.docMng.deletePushCookie();

		if (Global.getGlobal().specifiedAppid_.length() <= 0) {
			// The final alert closes the page through "script:close" only when a specified app is
			// set. Otherwise the home screen stays.
			Utils.showAlert(AlertType.ALERT_INFO, Utils.getString(R.string.exmobi_res_msg_tip),
					Utils.getString(R.string.exmobi_res_msg_setsuccess), "", null, 0, c);
		} else {

			Utils.showAlert(AlertType.ALERT_INFO, Utils.getString(R.string.exmobi_res_msg_tip),
					Utils.getString(R.string.exmobi_res_msg_setsuccess), "script:close", null, 0, c);
		}
		return true;
	}

	private boolean doSaveAdvsettting(ExecuteScriptEvent eve, Context c) {
		// changeType stays 0 unless the specified app id changes, which sets it to 3 and makes the
		// saved result ask the user to exit.
		int changeType = 0;
		String cmdstr = "";
		String toastMessage = null;
		WinManagerModule winManager = (WinManagerModule) EventManager
				.getInstance().getModule(Module.MODULE_WINMANAGER);
		OaSetInfo os = Global.getOaSetInfo();

		String hostname = eve.postParam.get("apn");
		
		// Only the text before the first comma is kept, for example "apn1,extra" becomes "apn1". A
		// leading comma (index 0) leaves the value unchanged. The value is stored in os.apn_
		// before the cache-day check, but it is only saved through saveSetting when that check
		// passes.
		int comma = hostname.indexOf(',');
		if(comma > 0){
			hostname = hostname.substring(0, comma);
		}

		String applist = eve.postParam.get("applist");

		String saveCacheDays = eve.postParam.get("savecachedays");

		String apnSetInfoString = eve.postParam.get("apnsetting");

		String proxystr = eve.postParam.get("proxyenable");
		String vdpnproxip = eve.postParam.get("proxyip");
		String vdpnproxport = eve.postParam.get("proxyport");

		String xpushStyle = eve.postParam.get("xpushNotification");
		os.apn_ = hostname.toString();
		int cacheDay = 3;
		// The days must be non-empty and parse to a positive number. For example "7" is kept as
		// the string "7". "0" or an empty value falls through to the error path, which resets the
		// days to "3".
		if (saveCacheDays.length() > 0) {
			cacheDay = Utils.parseToInt(saveCacheDays, 3);
			if (cacheDay > 0) {

				os.saveCacheDays_ = saveCacheDays;

				String vdpnstr = "";
				String vdpnip = "";
				String vdpnport = "";
				if (apnSetInfoString != null) {
					apnSetInfoString.trim();
				}
				if (proxystr != null) {
					vdpnstr = proxystr.trim();
				}
				if (vdpnproxip != null) {
					vdpnip = vdpnproxip.trim();
				}
				if (vdpnproxport != null) {
					vdpnport = vdpnproxport.trim();
				}

				// The proxy is enabled only for "true", ignoring case. A missing or non-numeric
				// port becomes 80 through parseToInt's default. insertVPDN then runs with the
				// values just stored.
				os.proxyenable = "true"
						.equalsIgnoreCase(vdpnstr);
				os.proxyip = vdpnip;
				os.proxyport = Utils.parseToInt(vdpnport, 80);
				
				ApnAdapter.insertVPDN(c);

				os.xpushNotificationStyle_ = xpushStyle;

				// Choosing the fixed home app id clears the specified app and the home url. Any
				// other id becomes the specified app with home url "sys:apps\" plus the id, and
				// changeType becomes 3 when it differs from the previous one.
				if (applist.equalsIgnoreCase("home_exmobi@welmerex")) {
					Global.getGlobal().specifiedAppid_ = "";
					os.homeUrl_ = "";
				} else {
					if (!Global.getGlobal().specifiedAppid_
							.equalsIgnoreCase(applist)) {
						changeType = 3;
					}
					Global.getGlobal().specifiedAppid_ = applist;
					os.homeUrl_ = "sys:apps\\" + applist;
				}

				// When saving succeeds with a specified app, changeType 3 exits through
				// "script:exit_" and otherwise the app reopens through
				// "script:openapplication(id)". Without a specified app this method only reaches
				// changeType 0, which shows success and closes the page.
				if (Global.getGlobal().saveSetting()) {
					if (Global.getGlobal().specifiedAppid_.length() > 0) {
						StringBuffer buf = new StringBuffer();
						if (changeType == 3) {
							buf.append("script:");
							buf.append("exit_");
							cmdstr = buf.toString();
							Utils.showAlert(AlertType.ALERT_INFO,
									Utils.getString(R.string.exmobi_res_msg_tip),
									Utils.getString(R.string.exmobi_res_msg_changeconnectandexit),
									cmdstr, null, 0, c);
						} else {
							buf.append("script:");
							buf.append("openapplication");
							buf.append('(');
							buf.append(Global.getGlobal().specifiedAppid_);
							buf.append(')');
							cmdstr = buf.toString();

							Utils.showAlert(AlertType.ALERT_INFO,
									Utils.getString(R.string.exmobi_res_msg_tip),
									Utils.getString(R.string.exmobi_res_msg_changeconnectandreload),
									cmdstr, null, 0, c);
						}
					} else {
						if (changeType == 0) {
							winManager.showAlert(AlertType.ALERT_INFO,
									Utils.getString(R.string.exmobi_res_msg_tip),
									Utils.getString(R.string.exmobi_res_msg_setsuccess), "script:close",
									null, "", c, false,Global.getGlobal().currentApp_);
						} else if (changeType == 2) {
							winManager.showAlert(AlertType.ALERT_INFO,
									Utils.getString(R.string.exmobi_res_msg_tip),
									Utils.getString(R.string.exmobi_res_msg_changeconnect), "script:close",
									null, "", c, false,Global.getGlobal().currentApp_);
						} else if (changeType == 1) {
							winManager.showAlert(AlertType.ALERT_INFO,
									Utils.getString(R.string.exmobi_res_msg_tip),
									Utils.getString(R.string.exmobi_res_msg_changeconnect), "script:close",
									null, "", c, false,Global.getGlobal().currentApp_);
						}
					}
				} else {
					winManager.showAlert(AlertType.ALERT_INFO,
							Utils.getString(R.string.exmobi_res_msg_tip),
							Utils.getString(R.string.exmobi_res_msg_savesetupfail), "script:close", null,
							"", c, false,Global.getGlobal().currentApp_);
				}

				return true;

			}
		}
		// Invalid cache days reset the in-memory value to "3" and show the error. The other
		// settings from the form are not applied and nothing is saved.
		os.saveCacheDays_ = "3";

		toastMessage = Utils.getString(R.string.exmobi_res_msg_cachedayerror);

		Utils.showAlert(AlertType.ALERT_INFO, Utils.getString(R.string.exmobi_res_msg_tip),
				toastMessage, "", null, 0, c);

		return true;
	}

	private boolean doShowDownLoadManager(ExecuteScriptEvent event) {
		Utils.gotoDownloadManager(GaeaMain.context_,false);
		return true;
	}

	public boolean doSetupApp(boolean isbgupdate) {
		// Uses the srvId_ and version_ stored by the most recent srvmng setup or update script.
		SrvManager.processSetupScript(srvId_, version_, isbgupdate);

		return true;
	}

	public boolean handleInitEvent() {

		return true;
	}

	public boolean handleExitEvent() {
		return true;
	}
	
    public boolean handleGaeaRspEvent(GaeaRspEvent rspEvent, Context c) {
		// The service manager is needed for the service-list and get-service responses, so it is
		// recreated if it was cleared.
		if (null == srvManager_) {
			srvManager_ = new SrvManager();
		}
		// Commands other than 5, and other than 13 with ct 9, are routed by command code. The rest
		// go to the service manager by ct. For example command 13 with ct 9 reaches
		// processGetServiceRsp, while command 13 with ct 11 takes the first branch, matches no
		// command and is dropped.
		if (rspEvent.command_ != 5 && (rspEvent.command_ != 13 || rspEvent.ct_ != 9)) {
			if (rspEvent.command_ == 8) {
				processAjaxRsp(rspEvent, c);
			} else if (rspEvent.command_ == 108) {
				AjaxManager.getInstance().processFormSubmitRsp(rspEvent, c);
			} else if (rspEvent.command_ == 104) {
				DirectConnectManager.Instance_.processDirectAjaxRsp(rspEvent, c);
			} else if (rspEvent.command_ == 106) {
				DirectConnectManager.Instance_.processDirectFormSibumitRsp(rspEvent, c);
			} else if (rspEvent.command_ == 105 || rspEvent.command_ == 109) {
				DirectConnectManager.Instance_.processDirectDownloadRsp(rspEvent, c);
			} else if (rspEvent.command_ == 12) {
				processClientUpdateRsp(rspEvent, c);
			} else if (rspEvent.command_ == 107 && rspEvent.ctrlView_ != null) {
				// Image bodies are applied only when the response names a control view to receive
				// them.
				rspEvent.ctrlView_.setImageBody(rspEvent.body_, rspEvent.wParam_, rspEvent.lParam_, rspEvent.mark);
			}
		} else if (rspEvent.ct_ == 11) {
			srvManager_.processSrvMngListRsp(rspEvent);
		} else if (rspEvent.ct_ == 9) {
			srvManager_.processGetServiceRsp(rspEvent, c);
		}

		return true;
	}

	public boolean processClientUpdateRsp(GaeaRspEvent e, Context c){
		// Closes any open progress view first, since the version request may have shown one.
		WinManagerModule winManager = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		if (winManager.ncView_ != null) {
			winManager.ncView_.close();
		}
		if (e.body_ != null && e.body_.length > 0) {
           
			String[] data = new String[4];
			String resultMsg = data[1];
			String latestVersion = "";
			boolean isForceUpdate = false;
			String resultStr = new String(e.body_);

			// Reads the "force", "latestversion", "msg" and "url" children of the XML root. Force
			// is on only when its text is "1", and the url is kept in clientUpdateUrl_ for
			// doUpdateClient.
			DomElement root = DomParser.parseXmlText(resultStr);
			if(root != null){
				DomElement force = root.selectChildNode("force");
				if(force != null && force.getText().equalsIgnoreCase("1")){//是强制更新
					isForceUpdate = true;
				}
				DomElement latestver = root.selectChildNode("latestversion");
				if(latestver != null){
					latestVersion = latestver.getText();
				}
				DomElement msg = root.selectChildNode("msg");
				if(msg != null){
					resultMsg = msg.getText();
				}
				DomElement urlele = root.selectChildNode("url");
				if(urlele != null){
					//这个url给处理更新使用
					clientUpdateUrl_ = urlele.getText();
				}

				StringBuffer bodyString = new StringBuffer();
				
				bodyString.append(resultMsg);
				bodyString.append("\r\n");
				
				// The installed version is compared with the server's latest, and the latest is
				// stored for doUpdateClient. A negative result means a newer version exists. A
				// missing latestversion element leaves it empty, and the comparison decides.
				int i = Utils.compareVersion(Global.getGlobal().getSoftwareVersion(GaeaMain.context_), latestVersion);
				clientVersion_ = latestVersion;

				if(i<0){//有最新版本
					AlertShowEvent ase = null;
					// A forced update is an info alert whose only action runs
					// "script:application.update.show", so the user cannot decline it.
					if(isForceUpdate){//强制更新
						ase = new AlertShowEvent(
								AlertType.ALERT_INFO,
								Utils.getString(R.string.exmobi_res_msg_upgardetip),
								bodyString.toString(),
								"script:application.update.show", "", null);
					}else{
						// An optional update asks first. Declining reopens the specified app when
						// one is set, and otherwise reopens the app the response came for.
						StringBuffer cancelScript = new StringBuffer();
						if (Global.getGlobal().specifiedAppid_.length() > 0) {

							cancelScript.append("script:");
							cancelScript.append("openapplication");
							cancelScript.append('(');
							cancelScript.append(Global.getGlobal().specifiedAppid_);
							cancelScript.append(')');

						} else {

							cancelScript.append("script:");
							cancelScript.append("openapplication");
							cancelScript.append('(');
							cancelScript.append(e.appid_);
							cancelScript.append(')');

						}
						bodyString.append(Utils.getString(R.string.exmobi_res_msg_isupgrad));
						bodyString.append("?");
						ase = new AlertShowEvent(
								AlertType.ALERT_ASK,
								Utils.getString(R.string.exmobi_res_msg_upgardetip),
								bodyString.toString(),
								"script:application.update.show", "", null);
						ase.cancelScript_ = cancelScript.toString();

					}
					// Both alerts are marked as system and client-update alerts before the window
					// manager shows them.
					ase.isSysAlert = true;
					ase.isClientUpdate = true;
					aSend(Module.MODULE_WINMANAGER,
							ase, c);

				}else{
					// Being up to date, an unparseable body and an empty body all end in the same
					// up-to-date toast.
					Utils.showSysToast(
							Utils.getString(R.string.exmobi_res_msg_newestedition), c);
				}
			}else{
				Utils.showSysToast(
						Utils.getString(R.string.exmobi_res_msg_newestedition), c);
			}

		} else {

			Utils.showSysToast(
					Utils.getString(R.string.exmobi_res_msg_newestedition), c);
		}
		return true;
	}
	public boolean processAjaxRsp(GaeaRspEvent e, Context c){
		// wParam_ 1 routes to the AjaxManager's processAjaxRsp, and any other value routes to
		// processAjaxResponse.
		if(e.wParam_== 1){
			//new ajax
			com.welmerex.xloc.location.Log.debugMessageAjax("processAjaxRsp NEWAJAX !!");
			AjaxManager.getInstance().processAjaxRsp(e, c);
		}
		else //old ajax 
		{
			com.welmerex.xloc.location.Log.debugMessageAjax("processAjaxRsp !");
			AjaxManager.getInstance().processAjaxResponse(e, c);
		}
		return true;
	}

	public boolean doSetting(ExecuteScriptEvent event,Context c) {

		// On a pad, a GaeaAndroid context gets the "dosetting" extra. A DeskTopPadActivity shows
		// its own settings panel and returns without starting SettingActivity. The event argument
		// is never read, so doadvsettting can pass null.
		Intent intent = new Intent(c, SettingActivity.class);
		if(Global.isPAD){
			if (c instanceof GaeaAndroid) {
				intent.putExtra("dosetting", true);
			}else if( c instanceof DeskTopPadActivity){
				DeskTopPadActivity activityPad = (DeskTopPadActivity)c;
				activityPad.showSetting();
				return true;
			}
		}
		c.startActivity(intent);

		return true;
	}

	public boolean doClose(ExecuteScriptEvent event, Context c) {

		// Closes a page through the window manager. The event argument is not used.
		ClosePageEvent closePE = new ClosePageEvent();
		aSend(Module.MODULE_WINMANAGER, closePE, c);
		return true;
	}

	public boolean doExit(ExecuteScriptEvent event, Context c) {

		// Only asks. The alert's confirm script "script:exit_" comes back through handleEvent,
		// which closes the active app and then calls doExitNoAsk.
		WinManagerModule winManager = (WinManagerModule) EventManager
				.getInstance().getModule(Module.MODULE_WINMANAGER);
		winManager.showAlert(AlertType.ALERT_ASK,
				Utils.getString(R.string.exmobi_res_msg_ask),
				Utils.getString(R.string.exmobi_res_msg_isexitgaea,Utils.getString(R.string.exmobi_app_name)),
				"script:exit_", null, "", c,
				false,Global.getGlobal().currentApp_);

		return true;
	}

	public boolean doSaveFile(ExecuteScriptEvent event, Context c) {
		// The target is the download manager's storage path plus the name typed in its input view,
		// with backslashes turned into '/'. For example storage "/s" and name "a\b.txt" give
		// "/s/a/b.txt". pInputTextView_ must be set on entry.
		String appOldDirName = DownLoadManager.getInstance(null).StoragePath_;
		String name = DownLoadManager.getInstance(null).pInputTextView_.getValue();
		String appNewDirName = new StringBuffer().append(appOldDirName).append("/").append(name)
				.toString().replaceAll("\\\\", "/");
		// Outcome code: 1 means the target already exists, 2 the temp file was moved, 3 the move
		// failed, and 0 the temp file was missing, in which case no alert is shown.
		int isexist = 0;
		if (new File(appNewDirName).exists()) {
			isexist = 1;
		} else {

			if (new File(DownLoadManager.getInstance(null).tmpFilePath_).exists()) {
				boolean result = Utils.moveTo(
						DownLoadManager.getInstance(null).tmpFilePath_, appNewDirName);
				if (result) {
					isexist = 2;
				} else {
					isexist = 3;
				}
			}
		}
		// The input view is released and the page closed before the result alert, so the alert
		// appears over the previous page.
		DownLoadManager.getInstance(null).pInputTextView_ = null;

		ClosePageEvent closePE = new ClosePageEvent();
		aSend(Module.MODULE_WINMANAGER, closePE, c);

		if (isexist == 1) {
			aSend(Module.MODULE_WINMANAGER, new AlertShowEvent(
					UIbase.AlertType.ALERT_INFO,
					Utils.getString(R.string.exmobi_res_msg_tip),
					Utils.getString(R.string.exmobi_res_mm_fileexist), "", "", null), c);
		} else if (isexist == 3) {
			aSend(Module.MODULE_WINMANAGER, new AlertShowEvent(
					UIbase.AlertType.ALERT_INFO,
					Utils.getString(R.string.exmobi_res_msg_tip),
					Utils.getString(R.string.exmobi_res_msg_savefail), "", "", null), c);
		} else if (isexist == 2) {
			aSend(Module.MODULE_WINMANAGER, new AlertShowEvent(
					UIbase.AlertType.ALERT_INFO,
					Utils.getString(R.string.exmobi_res_msg_tip),
					Utils.getString(R.string.exmobi_res_msg_savesuccess), "", "", null), c);
		}

		return true;
	}

	public boolean doCancelSaveFile(ExecuteScriptEvent event, Context c) {

		// Releases the file-name input view and closes the page without moving the temp file.
		DownLoadManager.getInstance(null).pInputTextView_ = null;
		ClosePageEvent closePE = new ClosePageEvent();
		EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER,
				closePE, c);
		return true;
	}

	public boolean doExitNoAsk(ExecuteScriptEvent event, Context c) {

		// Clears the push cookie and sends an ExitEvent(1) to the connect module, which carries
		// out the exit. It shows no confirmation.
		Services.docMng.deletePushCookie();
		ExitEvent exite = new ExitEvent(1);
		aSend(Module.MODULE_CONNECT, exite, c);
		return true;
	}

	public boolean doSaveSetting(ExecuteScriptEvent event, Context c) {
		// Both ports parse with default 0. Empty strings are later replaced by 8001 and 8443.
		// Non-empty non-numeric values show an error and return before anything is changed.
		String ip = event.postParam.get("ip");
		String portStr = event.postParam.get("port");
		String sslportStr = event.postParam.get("sslport");
		String isUseHttps = event.postParam.get("usehttps");
		int serverPort = Utils.parseToInt(portStr, 0);
		int sslport = Utils.parseToInt(sslportStr, 0);

		OaSetInfo os = Global.getOaSetInfo();

		boolean bhttps = true;
		// Any non-empty "usehttps" value turns https on, including the text "false". Only an empty
		// value turns it off. The parameter must be present, because a null value would fail on
		// length().
		if (isUseHttps.length() <= 0) {
			bhttps = false;
		}
		WinManagerModule winManager = (WinManagerModule) EventManager
				.getInstance().getModule(Module.MODULE_WINMANAGER);

		// Unchanged settings only show success and close the settings page. Nothing is saved or
		// reconnected.
		if (os.mngIp_.equalsIgnoreCase(ip) && sslport == os.mngSslPort_
				&& serverPort == os.mngPort_ && os.isUseHttps_ == bhttps) {

			winManager
					.showAlert(
							AlertType.ALERT_INFO,
							Utils.getString(R.string.exmobi_res_msg_tip),
							Utils.getString(R.string.exmobi_res_msg_setsuccess),
							"script:closesettingpage", null, "", c,false,Global.getGlobal().currentApp_);

			return true;
		}
		if (!Utils.isNumber(portStr) && portStr.length() > 0) {//port可以为空，默认8001

			StringBuffer buf = new StringBuffer()
					.append(Utils.getString(R.string.exmobi_res_msg_porterror))
					.append(":").append(portStr);

			winManager.showAlert(AlertType.ALERT_INFO,
					Utils.getString(R.string.exmobi_res_msg_tip), buf.toString(),
					"", null, "", c,false,Global.getGlobal().currentApp_);
			return true;
		}
		if ((!Utils.isNumber(sslportStr)) && (sslportStr.length() > 0)) {
			StringBuffer buf = new StringBuffer()
					.append(Utils
							.getString(R.string.exmobi_res_msg_entryporterr))
					.append(":").append(sslportStr);
			winManager.showAlert(AlertType.ALERT_INFO,
					Utils.getString(R.string.exmobi_res_msg_tip), buf.toString(),
					"", null, "", c,false,Global.getGlobal().currentApp_);
			return true;
		}

		// The old address, ports, https flag and cookie are captured before os is overwritten,
		// because changeConnect reports them as the server being left.
		String orgIP = os.mngIp_;
		int orgServerPort = os.mngPort_;
		int orgEntryPort = os.mngSslPort_;
				
		boolean isOrghttps = os.isUseHttps_;
		String orgck = Global.getGlobal().cookie_;

		ConnectModule connM = (ConnectModule) 
		
		EventManager.getInstance().getModule(Module.MODULE_CONNECT);
		connM.isSendDefaultGetClientVersionReq_ = false;
		
		// 1 when some app is still connected to the server and 2 otherwise. Both lead to the same
		// change-connect message below.
		int changeType = connM.isAnyAppsConnectedSecver() ? 1
				: 2;

		Context context = c;
		// Removes the stored push server version, PNS url and subscription flag, resets the max
		// doc id to "0" and deletes the push cookie, so push state from the old server is not
		// reused.
		SharedPreferences sp = context.getSharedPreferences(context.getPackageName(),
				android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove("pushServerVersion");
		editor.remove("pushPNSUrl");
		editor.remove("pushSubscribed");
		editor.commit();
		Services.docMng.upDateMaxDocId("0");
		Services.docMng.deletePushCookie();
		
		os.mngIp_ = ip.toString();
	
		// Empty ports fall back to 8001 and 8443. For example an empty port and "9443" give
		// mngPort_ 8001 and mngSslPort_ 9443.
		os.mngPort_ = portStr.length() <= 0 ? 8001 : serverPort;
		os.mngSslPort_ = sslportStr.length() <= 0 ? 8443 : sslport;
		os.isUseHttps_ = bhttps;
		boolean isOrgNewServer = Global.getGlobal().isNewServer();
		String orgBcsSslUrl = os.bcsSslUrl_;
		String orgBcsUrl = os.bcsUrl_;
		// The server-provided urls belong to the old server, so they are cleared and the
		// new-server flag is reset until the new server reports again.
		os.isNewServer_ = false;
		os.bcsSslUrl_ = "";
		os.bcsUrl_ = "";
		os.pnsUrl_ = "";
		os.pnsSslUrl_ = "";

		// When the old server was a new-server setup, the address actually in use came from its
		// BCS url, https or plain to match the old flag. Its host and port replace the old values,
		// with the entry port equal to the server port.
		if(isOrgNewServer){

			String bcsUrl = "" ;
	
			if(isOrghttps){
				bcsUrl = orgBcsSslUrl;
			}else{
				bcsUrl = orgBcsUrl;
			}
			Utils.URLInfo url = Utils.parseUrl(bcsUrl);
			if(null != url){
				orgIP = url.ip;
				orgServerPort = url.port;
				orgEntryPort = orgServerPort;
			}
		}
		// Runs before saving, so the disconnect and app closing are requested even if saveSetting
		// then fails.
		changeConnect(orgIP, orgServerPort, orgEntryPort, isOrghttps, orgck,c);

		// The push server follows the management server's address and plain port.
		os.puship_ = os.mngIp_;
		os.pushport_ = os.mngPort_;
		if (Global.getGlobal().saveSetting()) {
			Global.setOaSetInfo(os);

			if (Global.getGlobal().specifiedAppid_.length() > 0) {
				StringBuffer buf = new StringBuffer();

				if (changeType == 3) {
					buf.append("script:");
					buf.append("exit_");
					String scriptstr = buf.toString();
					winManager.showAlert(AlertType.ALERT_INFO,
							Utils.getString(R.string.exmobi_res_msg_tip),
							Utils.getString(R.string.exmobi_res_msg_changeconnectandexit),
							scriptstr, null, "", c, false,
							Global.getGlobal().currentApp_);
					return true;
				}

				else {
					buf.append("script:");
					buf.append("openapplication");
					buf.append('(');
					buf.append(Global.getGlobal().specifiedAppid_);
					buf.append(')');
					String scriptstr = buf.toString();
					winManager.showAlert(AlertType.ALERT_INFO,
							Utils.getString(R.string.exmobi_res_msg_tip),
							Utils.getString(R.string.exmobi_res_msg_changeconnectandreload),
							scriptstr, null, "", c, false,
							Global.getGlobal().currentApp_);
					return true;
				}

			} else {

				if (changeType == 0) {

					winManager.showAlert(AlertType.ALERT_INFO,
							Utils.getString(R.string.exmobi_res_msg_tip),
							Utils.getString(R.string.exmobi_res_msg_setsuccess),
							"script:closesettingpage", null, "", c, false,
							Global.getGlobal().currentApp_);
				} else if (changeType == 2) {
					winManager.showAlert(AlertType.ALERT_INFO,
							Utils.getString(R.string.exmobi_res_msg_tip),
							Utils.getString(R.string.exmobi_res_msg_changeconnect),
							"script:closesettingpage", null, "", c, false,
							Global.getGlobal().currentApp_);
				} else if (changeType == 1) {
					winManager.showAlert(AlertType.ALERT_INFO,
							Utils.getString(R.string.exmobi_res_msg_tip),
							Utils.getString(R.string.exmobi_res_msg_changeconnect),
							"script:closesettingpage", null, "", c, false,
							Global.getGlobal().currentApp_);
				}
				return true;
			}

		}
		winManager.showAlert(AlertType.ALERT_INFO,
				Utils.getString(R.string.exmobi_res_msg_tip),
				Utils.getString(R.string.exmobi_res_msg_savesetupfail), "script:close",
				null, "", c, false,Global.getGlobal().currentApp_);

		return true;
	}

	public void changeConnect(String orgIP, int orgServerPort,
			int orgEntryPort, boolean isOrghttps, String orgck,Context c) {

		ChangeServerEvent cse = new ChangeServerEvent();
		cse.oldIp_ = orgIP;
		// The old port is the SSL entry port for https and the plain server port otherwise.
		if (isOrghttps) {
			cse.isUseSsl_ = true;
			cse.oldPort_ = orgEntryPort;
		} else {
			cse.isUseSsl_ = false;
			cse.oldPort_ = orgServerPort;

		}
		cse.oldCookie_ = orgck;

		aSend(Module.MODULE_LOGICMANAGER, cse, c);

		DisConnectEvent dce = new DisConnectEvent();
		aSend(Module.MODULE_CONNECT, dce, c);

		CloseAllApplicationEvent cae = new CloseAllApplicationEvent();
		aSend(Module.MODULE_WINMANAGER, cae, c);

		Services.pushPnsTCPUrl ="";
		Intent startTcpAndRegister = new Intent(c.getApplicationInfo().packageName+".restartpusherver");
		startTcpAndRegister.setPackage(c.getApplicationInfo().packageName);
		c.sendBroadcast(startTcpAndRegister);
	}

	public boolean doGoAbout(Context c) {
		Context context = c;
		// Fills the about.xml template with esn, imsi, version, license and screensize values and
		// opens it in the current window. A file that cannot be read returns false.
		String fullPath = Utils.getSysFilePath("sys", "about.xml");

		HashMap<String, String> hashMap = new HashMap<String, String>();
		String imei = Global.getGlobal().imei_ == null ? "" : Global
				.getGlobal().loadESN(c);
		hashMap.put("esn", imei);
		
		String imsi = Global.getGlobal().loadIMSI(c) == null ? ""
				: Global.getGlobal().imsi_;
		hashMap.put("imsi", imsi);
		hashMap.put("version", Global.softVersion_);
		String licenses = Global.getGlobal().license_;
		String license = "";
		// The license label depends only on the last character of license_: "1" and "2" pick
		// different labels, and anything else leaves it empty.
		if (licenses.endsWith("1")) {
			license = Utils.getString(R.string.exmobi_logicmodule_license);
		} else if (licenses.endsWith("2")) {
			license = Utils.getString(R.string.exmobi_logicmodule_templicense);
		}
		hashMap.put("license", license);
		// Screen size uses the phone model info when present, otherwise the global width and real
		// height, formatted as "W*H", for example "720*1280".
		if(Global.getGlobal().phoneModleInfo_ != null){
			hashMap.put("screensize",String.valueOf(Global.getGlobal().phoneModleInfo_.screenWidth_)
					+"*"+String.valueOf(Global.getGlobal().phoneModleInfo_.screenHeight_));
		}else{
			hashMap.put("screensize",String.valueOf(Global.getGlobal().screenAllWidth_)
					+"*"+String.valueOf(Global.getGlobal().getRealScreenHeight()));
		}

		String readString = FileUtils.readTxtFile(fullPath, hashMap, context);
		if (null == readString) {
			return false;
		}
		OpenPageEvent ope = new OpenPageEvent();
		ope.xhtml_ = readString;
		ope.target_ = 1;
		ope.isNewWindow_ = false;
		aSend(Module.MODULE_WINMANAGER, ope, c);

		return true;
	}

	private boolean doCloseSrv(Context c) {
		// Acts only when the active window is the home window. It closes the progress, then either
		// opens the specified app or handles the page stack. With more than two pages it asks to
		// close one, and unless exactly one page is then counted it refreshes the service list.
		boolean result = false;
		WinManagerModule winManager = (WinManagerModule) EventManager
				.getInstance().getModule(Module.MODULE_WINMANAGER);
		Window window = winManager.getActiveWindow();
		if (window.isHome()) {
			winManager.ncView_.closeProgress();
			if (Global.getGlobal().specifiedAppid_.length() > 0) {
				doOpenApp(Global.getGlobal().specifiedAppid_, c);
			} else {
				if (window.getHtmlPages().size() > 2) {
					ClosePageEvent p = new ClosePageEvent();
					aSend(Module.MODULE_WINMANAGER, p, c);

				}

				if (window.getHtmlPages().size() == 1) {
					if (Global.getGlobal().specifiedAppid_.length() > 0) {
						winManager
								.openApp(Global.getGlobal().specifiedAppid_, c);
					}
				} else {
					SrvManager.updateSrvMngList(c);
				}
			}
		}
		result = true;
		return result;
	}

	public boolean doGoHome(Context c) {
		// Only when no specified app is set: the window manager returns to normal view on window
		// 0, and the screen is invalidated with no rectangle.
		if (Global.getGlobal().specifiedAppid_.length() <= 0) {
			WinManagerModule winModule = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
					winModule.showView_ = EventObj.ShowViewState.ShowNormal;
					winModule.activeWindowIndex_ = 0;
					InvalidatePageEvent ipe = new InvalidatePageEvent();
					ipe.rc = null;
					GaeaMain.getInstance().invalidate(ipe);
			
		}
		return true;
	}
	private WinManagerModule getWinManagerModule(){
		// Looks up the window manager once and reuses it on later calls.
		if(winManagerModule_ == null){
			winManagerModule_ = (WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		}
		return winManagerModule_;
	}
	public boolean doGoHelp(Context c) {
		// Opens help.xml unchanged in the current window. An unreadable file returns false.
		Context context = c;
		String fullPath = Utils.getSysFilePath("sys", "help.xml");
		String readString = FileUtils.readFile(fullPath, context);
		if (null == readString) {
			return false;
		}
		OpenPageEvent ope = new OpenPageEvent();
		ope.xhtml_ = readString;
		ope.target_ = 1;
		ope.isNewWindow_ = false;
		aSend(Module.MODULE_WINMANAGER, ope, c);

		return true;
	}

	void doTel(ExecuteScriptEvent exeEvent) {
		String urlString = exeEvent.script_;
		// Drops the 4-character "tel:" prefix and hands the rest to Utils.tel.
		Utils.tel(urlString.substring(4));
	}

	void doBrowser(ExecuteScriptEvent exeEvent) {
		String urlString = exeEvent.script_;
		// Drops the 8-character "browser:" prefix and opens the rest through Utils.browser.
		Utils.browser(urlString.substring(8));
	}
	void doOpenPage(Context context, ExecuteScriptEvent exeEvent) {
		String fileNamesc = exeEvent.script_;
		if (fileNamesc != null && fileNamesc.length() > 5) {
			Context c = context;
			// The path is the text after the 9-character "openpage:" prefix. Inside a Gaea
			// processor activity the page opens in the current window; from any other context it
			// opens in a new window through Utils.enterApp.
			String readString = FileUtils.readFile(fileNamesc.substring(9), c);
			if (null == readString) {
				return;
			}
			OpenPageEvent he = new OpenPageEvent();
			he.xhtml_ = readString;
			he.appId_ = exeEvent.appId;
			he.target_ = 1;
			if(Utils.isGaeaProcessorActivity(c)){
				he.isNewWindow_ = false;
				aSend(Module.MODULE_WINMANAGER, he, c);
			}else{
				he.isNewWindow_ = true;
				Utils.enterApp(he, c);
			}
		}
	}
	void doOpen(Context context, ExecuteScriptEvent exeEvent) {
		String fileNamesc = exeEvent.script_;
		if (fileNamesc != null && fileNamesc.length() > 5) {
			Context c = context;
			// The target is the text after "open:". The action view intent carries
			// FLAG_ACTIVITY_NEW_TASK, which Android requires when the context is not an Activity.
			String url = fileNamesc.substring(5);

			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			
			if (url.contains("mms:/")){
				String data = url.substring(url.lastIndexOf("mms:/")).replace("mms:/", "http://");
				intent.setDataAndType(Uri.parse(data), "video/mp4");
			}else if(url.startsWith("/")){
				File file = new File(url);
				if(!file.exists()){
					String msgTip = Utils.getString(R.string.exmobi_res_msg_tip);
					String msg = Utils.getString(R.string.exmobi_res_msg_linkfilenotexist);
					Utils.showAlert(AlertType.ALERT_ALARM, msgTip, msg, "", null, 0, c);
					return;
				}
				A7FileUtils.setIntentDataAndType(c, intent, file,  Utils.getMIMEType(file));
			}else if(url.startsWith("http://")){
				intent.setDataAndType(Uri.parse(url), "video/mp4");
			}else{
				intent.setData(Uri.parse(url));
			}
			
			try {
				// When no app handles the intent, the user sees the open-failed alert and the url
				// is logged. Other exceptions are only printed.
				c.startActivity(intent);
			} catch (ActivityNotFoundException e) {

				String msgTip = Utils.getString(R.string.exmobi_res_msg_tip);
				String msg = Utils.getString(R.string.exmobi_open_file_fail);
				Utils.showAlert(AlertType.ALERT_INFO, msgTip, msg, "", null, 0, c);
				
				Log.e(tag, "doOpen(): failed to open url: " + url);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void doSendSms(String phone, String smsContent,
			boolean isShowSmsPage, Context c) {
		// With the page flag, the SIM is checked and an SMS page is built from a template with
		// "phonenumber" and "smscontent" filled in. The English template is used when the language
		// is exactly "en-us". Without the flag the message is sent at once.
		if (isShowSmsPage) {
			if (!Utils.isCanUseSim(c)) {
				Utils.showAlert(AlertType.ALERT_ALARM, Utils.getString(R.string.exmobi_res_msg_tip), Utils.getString(R.string.exmobi_res_msg_no_simcard),
						null, null, 0, c);
				return;
			}

			HashMap<String, String> hashMap = new HashMap<String, String>();

			hashMap.put("phonenumber", phone);
			hashMap.put("smscontent", smsContent);

			Context context = c;

			String mSmsPageName;
			if (Global.getGlobal().getLanguage(context)
					.equals("en-us")) {
				mSmsPageName = "/data/sys/sms-en.xml";

			} else {
				mSmsPageName = "/data/sys/sms.xml";
			}

			String readString = FileUtils.readTxtFile(mSmsPageName, hashMap,
					context);

			OpenPageEvent ope = new OpenPageEvent();
			ope.xhtml_ = readString;
			ope.target_ = 1;
			ope.isNewWindow_ = false;

			EventManager.getInstance().postEvent(
					Module.MODULE_WINMANAGER, ope, context);
		} else {
			doProcessSms(phone, smsContent, c);
		}
	}

	private void doProcessSms(String phone, String smsContent, Context c) {
		// Without a usable SIM only an alert is shown. Without a top activity it returns silently,
		// because the PendingIntent needs that activity.
		if (!Utils.isCanUseSim(c)) {
			Utils.showAlert(AlertType.ALERT_ALARM, Utils.getString(R.string.exmobi_res_msg_tip), Utils.getString(R.string.exmobi_res_msg_no_simcard), null,
					null, 0, c);
			return;
		} 

		Context context = c;
		SmsManager smsManager = SmsManager.getDefault();
		try {
			Activity mContext = GaeaMain.getTopActivity();
			if(mContext == null){
				return;
			}
			PendingIntent mPI = PendingIntent.getBroadcast(
					mContext, 0, new Intent(), 0);

			String content = smsContent;
			ArrayList<String> phoneNumbers = new ArrayList<String>();
			// Numbers are split on ',' and trimmed, and one message per number is sent with the
			// same PendingIntent. For example "100, 200" sends to "100" and "200". Any exception
			// shows the send-failed alert.
			Utils.splitStr(phone, ',', phoneNumbers);

			int phoneNumbersLength = phoneNumbers.size();
			for (int i = 0; i < phoneNumbersLength; i++) {
				smsManager.sendTextMessage(phoneNumbers.get(i).trim(), null,
						content, mPI, null);
			}

			String toastString = Utils.getString(R.string.exmobi_res_msg_smssent);
			Toast.makeText(context, toastString, Toast.LENGTH_SHORT).show();

		} catch (Exception e) {
			Utils.showAlert(AlertType.ALERT_ALARM, Utils.getString(R.string.exmobi_res_msg_tip),
					Utils.getString(R.string.exmobi_res_msg_sendsmsfail), smsContent, null, 0, c);
		}
	}

	public AppDataInfo getAppInfo(String appId) {
		// Returns null when srvManager_ is null, even though the list searched is static.
		// Otherwise it scans SrvManager.localServices_ for the first app whose id matches,
		// ignoring case.
		if (null == srvManager_) {
			return null;
		}
		for (int i = 0; i < SrvManager.localServices_.size(); i++) {
			AppDataInfo app = SrvManager.localServices_.get(i);
			if (app != null) {
				if (app.appid_.equalsIgnoreCase(appId)) {
					return app;
				}

			}
		}
		return null;
	}

	private boolean doadvsettting(Context c) {
		// Opens the same settings screen as "gosetting", with no event.
		doSetting(null, c);
		return true;
	}

	public boolean doGoNetSetting(Context c) {
		// Opens the system wireless settings. It returns false and logs when no activity handles
		// the intent.
		try {
			Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
			c.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			Log.e(tag, "doGoNetSetting() :" + e.getMessage());
		}

		return false;
	}

	private boolean doExitApp(Context ct) {
		WinManagerModule winManager = getWinManagerModule();
		// Acts only when the active window index is in range. The connect module is sent a
		// close-app event without the close message. With a specified app, "script:exit" is
		// re-dispatched to this module, which asks before exiting. Otherwise the window manager
		// closes that application and sends the close message.
		if (winManager.activeWindowIndex_ >= 0
				&& winManager.activeWindowIndex_ < winManager.getWindowsCount()) {
			Window sourceWin = winManager.getWindows().get(
					winManager.activeWindowIndex_);
			String appId = sourceWin.appId_;
			SendCloseAppMsgEvent he = new SendCloseAppMsgEvent(appId);
			he.isNeedSendCloseMsg_ = false;
			aSend(Module.MODULE_CONNECT, he, ct);
			if (Global.getGlobal().specifiedAppid_.length() > 0) {
				ExecuteScriptEvent cae = new ExecuteScriptEvent();
				cae.script_ = "script:exit";
				aSend(Module.MODULE_LOGICMANAGER, cae, ct);
			} else {
				CloseApplicationEvent cae = new CloseApplicationEvent();
				cae.closeAppIndex_ = winManager.activeWindowIndex_;
				cae.isNeedSendCloseMsg_ = true;
				aSend(Module.MODULE_WINMANAGER, cae, ct);
			}
		}

		return true;
	}

	private boolean doOpenApp(String app, Context c) {
		// Opens the app with the given context and false as the flag, then reports handled.
		Utils.openApp(app,c,false);
		return true;
	}

	private boolean doRegister() {
		// Starts RegisterActivity from GaeaMain's context and returns false, which the dispatcher
		// passes on as the handleEvent result.
		Intent intent = new Intent(GaeaMain.getContext(),
				RegisterActivity.class);
		GaeaMain.getContext().startActivity(intent);

		return false;
	}
	
	public boolean doGoAppHome(ExecuteScriptEvent eve ){
		WinManagerModule winManager = getWinManagerModule();
		//1.如果是sysview 要移走
		//2.如果是gmapview 要隐藏
		//3.如果是webview 要隐藏
		//4.回到应用首页
		if(winManager != null){
			// Before going home, the system view is removed, and the page's web view and map view
			// are hidden. The GoAppHomeEvent is then handled directly by the window manager
			// instead of being posted. It returns false.
			GaeaMain.getInstance().hideSysView(eve.page);
			if(eve.page != null && eve.page.getScreenView() != null){
				eve.page.getScreenView().hideWebView(true);
			}
			GaeaMain.getInstance().hideGmapView(true, eve.page);
			GoAppHomeEvent	he = new GoAppHomeEvent();
			winManager.handleEvent(he, GaeaMain.getContext());
		}
		
		return false;
	}
	
	public boolean doPush(int type ,ExecuteScriptEvent el){
		// Every type that sends posts the PushEvent to the push module, and the method always
		// returns false.
		PushEvent pi = new PushEvent();
		pi.pushtype = type;
		switch(type){
		case 1:
			// Type 1 requires the posted "appid" to name a locally known app. An unknown app
			// returns before anything is sent. A missing "appid" fails on toString.
			AppDataInfo ap = getAppInfo(el.postParam.get("appid").toString());
			if( null == ap){
				return false;
			}
			aSend(Module.MODULE_PUSH,pi,GaeaMain.getContext());
			break;
		case 2:
		 ArrayList<String> arr = new ArrayList<String>();
		  HashMap<String,String> map = new HashMap<String,String>();
		  LinkeHashMap mo =el.postParam;
		  // Walks the posted parameters in order. Each non-empty "push_channel" value becomes a
		  // channel, and every other key goes into the business parameters map. For example
		  // push_channel=a, push_channel=, k=v gives channels [a] and parms {k=v}.
		  for(int i=0;i< mo.size();i++){
			  String key = mo.keyAt(i);
			  String value = mo.valueAt(i);
			  if(key.equals("push_channel")){
				  if(value.length() > 0){
					  arr.add(value);
				  }
			  }else{
				  map.put(key, value);//记录业务参数
			  }
		  }
		 pi.changes = arr;
		 pi.parms = map;
		 //传hashmap
		 aSend(Module.MODULE_PUSH,pi,GaeaMain.getContext());
		 
		 break;
		case 3:
			 ArrayList<String> tes = new ArrayList<String>();
			  HashMap<String,String> mtap = new HashMap<String,String>();
			  LinkeHashMap H =el.postParam;
			  // Unsubscribe collects the channels the same way, but only the channel list is put
			  // on the event.
			  for(int i=0;i< H.size();i++){
				  String key = H.keyAt(i);
				  String value = H.valueAt(i);
				  if(key.equals("push_channel")){//推送渠道
					  if(value.length() > 0){
						  tes.add(value);
					  }
				  }else{
					  mtap.put(key, value);//记录业务参数
				  }
			  }
			  pi.changes = tes;
			 aSend(Module.MODULE_PUSH,pi,GaeaMain.getContext());
			 
			break;
		case 4:
		 aSend(Module.MODULE_PUSH,pi,GaeaMain.getContext());
			
			break;
		case 5:
			aSend(Module.MODULE_PUSH,pi,GaeaMain.getContext());
			
			break;
		case 6:
			aSend(Module.MODULE_PUSH,pi,GaeaMain.getContext());
			
			break;
		case 7:
			// Type 7 only asks. Its confirm script "script:clearpushdocidlist_" runs the clear
			// later.
			WinManagerModule manager = 
					(WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
			manager.showAlert(AlertType.ALERT_ASK,
					Utils.getString(R.string.exmobi_res_msg_ask),
					Utils.getString(R.string.exmobi_res_push_clearlist),
					"script:clearpushdocidlist_",
					null,
					"",GaeaMain.getContext(),false,"");
			break;
		case 8:
			 aSend(Module.MODULE_PUSH,pi,GaeaMain.getContext());
			break;
			
			default :break;
		}
		
		return false;
	}
	/**
	 * 处理关闭推送
	 * closepushidentifier(appid,pushidentifier)
	 */
	public boolean doClosePush(String s,Context c){
		// Expects "name(appid,pushidentifier)". For example "closepushidentifier(app1, p9)" gives
		// appid "app1" and identifier "p9", both trimmed. The identifier ends at the first ')' in
		// the string.
		int spos = s.indexOf('(') + 1;
		int epos = s.indexOf(',', spos);
		String appid = s.substring(spos, epos).trim();

		String pushidentifier = s.substring(epos + 1,
				s.indexOf(')')).trim();
		
		GaeaReqEvent he = new GaeaReqEvent(appid,17);
		boolean retflag = false;
		// With a non-empty identifier, a command-17 request goes to the connect module, the stored
		// message with that doc id is deleted and the window manager is told. The result is the
		// deletion result, and false when no identifier was given.
		if(pushidentifier != null && pushidentifier.length() > 0){
			 he.pushidentifier_ = pushidentifier;
			  aSend(Module.MODULE_CONNECT,he,c);
			  retflag = Services.docMng.deleteMessagebyDocId(pushidentifier);
			  ClosePushidentifierEvent cp = new ClosePushidentifierEvent();
			  cp.pushidentifier_ = pushidentifier;
			  aSend(Module.MODULE_WINMANAGER, cp,c);
		}
		return retflag;
	}
	
	public boolean doCloseSettingPage(ExecuteScriptEvent event,Context c){
		// close 掉设置页面
		AdditionalViewInfo.PageInfo p= Utils.getSpecialPageInfo(11);
		if(p != null){
			ClosePageEvent cp = new ClosePageEvent();
			cp.htmlPage_ = p.page_;
			aSend(Module.MODULE_WINMANAGER,cp,c);
		}
		return true;
	}

	public static boolean doClearCacheByTime(Context context, int hours) {
		// Cancels unfinished downloads, then asks each cache manager to delete data older than the
		// given hours passed as a string, so 0 clears everything. The first exception skips the
		// remaining managers and is only logged. It returns true in every case.
		String hour = String.valueOf(hours);
		try {
			DownLoadManager.getInstance(null).clearAllUnfinishedTask(context);
			DownLoadManager.getInstance(null).deleteDataByTime(hour);
			PreviewManager.getInstance().deleteDataByTime(hour);
			OpenFileManager.getInstance(context).deleteDataByTime(hour);
			ImageManager.getInstance().deleteDataByTime(hour);
			ImageManager.getInstance().deletePhotoUploadDataByTime(hour);
			CacheManager.getInstance(null).clearAllData();
			HandWritingCacheManager.getInstance(null).clearAllData();		
		} catch (Exception e) {
			Log.e(tag, "doClearCacheByTime() " + e.getMessage());
		}

		return true;
	}
	
	public static boolean doClearAllCache(Context context) {
		// Deletes the cache tables' rows and then empties the matching folders, one cache after
		// another. It returns true only when every step succeeds. After a failure the earlier
		// caches stay cleared and it returns false.
		try {
			DownLoadManager.getInstance(null).clearAllUnfinishedTask(context);
			DataBaseManager dbManager = DataBaseManager.getInstance(context);
			BasicDataBase db = dbManager.getSysDb();
			//下载
			db.executeUpdate("delete  from DownloadCaches;");
			FileUtils.clearFolder(Global.getFileRootPath()+"data/downloadcache/app/");
			FileUtils.clearFolder(Global.getFileRootPath()+"data/downloadcache/normal/");
			FileUtils.clearFolder(Global.getFileRootPath()+"data/downloadcache/client/");
			
			//预览
			db.executeUpdate("delete  from PreviewCaches;");
			FileUtils.clearFolder(Global.getFileRootPath()+"data/previewcache/excel/");
			FileUtils.clearFolder(Global.getFileRootPath()+"data/previewcache/filebox/");
			FileUtils.clearFolder(Global.getFileRootPath()+"data/previewcache/img/");
			FileUtils.clearFolder(Global.getFileRootPath()+"data/previewcache/text/");
			FileUtils.clearFolder(Global.getFileRootPath()+"data/previewcache/zip/");
			
			//打开文件
			db.executeUpdate("delete  from OpenFileCaches;");
			FileUtils.clearFolder(Global.getFileRootPath()+"data/openedcache/");
			
			//网页缓存
			db.executeUpdate("delete  from ImgInfoCacheTab;");
			FileUtils.clearFolder(Global.getFileRootPath()+"data/imagecache/");
			
	        //图片请求缓存
			db.executeUpdate("delete  from PhotoUploadInfoTab;");
			FileUtils.clearFolder(Global.getFileRootPath()+"data/photoupload/");
			
			//手写板签批图片缓存
			HandWritingCacheManager.getInstance(null).clearAllData();
			
			//录音缓存
			AudioCacheManager.getInstance(null).clearAllData();
			
			//universalimageloader 缓存
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
			return true;
		} catch (Exception e) {
			Log.e(tag, "doClearCacheByTime() " + e.getMessage());
		}
		return false;
	}
	
	private boolean isdoClearAllCache(Context context) {
		// Only asks. Confirming runs "script:clearallcache", which clears through
		// doClearCacheByTime with 0 hours.
		WinManagerModule winManager = (WinManagerModule) EventManager
				.getInstance().getModule(Module.MODULE_WINMANAGER);
		winManager.showAlert(AlertType.ALERT_ASK,
				Utils.getString(R.string.exmobi_res_msg_ask),
				Utils.getString(R.string.exmobi_res_msg_isclearallcache), "script:clearallcache", null,
				"", context, false,"");

		return true;
	}
	
	public boolean doForceExit(Context c){
		// Exits the whole client straight away with false as the flag, without asking.
		GaeaMain.getInstance().exitExMobi(c,false);
		return true;
	}
	
	public boolean handleChangeServer(ChangeServerEvent event) {
		
		// A server change resets the connection-derived state. The default version request is
		// turned off, server info must be fetched again, and the diff-update and breakpoint-upload
		// capabilities are cleared until the new server reports them.
		ConnectModule conn = (ConnectModule)EventManager.getInstance().getModule(Module.MODULE_CONNECT);
		conn.isSendDefaultGetClientVersionReq_ = false;
		Global.getGlobal().setGetServerInfo(false);
		Global.getGlobal().appdiffupdate_ = false;
		Global.getGlobal().breakpointupload_ = false;
		return true;
	}
	
	public void doStartActivity(Context c,String scriptStr){

		
		Intent intent = new Intent();
		ArrayList<String> startParm = new ArrayList<String>();
		// Splits on '|'. Three parts give package, class suffix and action flag: the class name is
		// the package plus the suffix, so the suffix normally starts with '.', and ACTION_VIEW is
		// set unless the third part is "1". For example "com.a|.Main|1" starts com.a/com.a.Main
		// with no action. Two parts always use ACTION_VIEW, and any other count goes to
		// ActivityUtil.startThridActivity.
		Utils.splitStr(scriptStr, '|', startParm);
		String packageName = "";
		
		switch(startParm.size()){
			case 3:
				packageName = startParm.get(0).trim();
				String className = packageName + startParm.get(1).trim();
				ComponentName cn = new ComponentName(packageName, className);
				intent.setComponent(cn);
				String mActName = startParm.get(2).trim();
				if(!"1".equals(mActName)){
					intent.setAction(Intent.ACTION_VIEW);
				}
				break;
			case 2:
				packageName = startParm.get(0).trim();
				className = packageName + startParm.get(1).trim();
				cn = new ComponentName(packageName, className);
				intent.setComponent(cn);
				intent.setAction(Intent.ACTION_VIEW);
				break;
			default:
				ActivityUtil.startThridActivity(c, scriptStr);
				return ;
		}

		if(c != null){
			try {
				// A null context skips the start. A failing start is only logged.
				c.startActivity(intent);
			} catch (Exception  e) {
				Log.e("LogicManagerModule.startactivity : ", e.getMessage());
			}
		}
	}
	public void doClearCache(Context c,String script){
		WinManagerModule winModule = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		Window win = winModule.getActiveWindow();


		HtmlPage htmlPage = win.getActivePage();
		Log.e("js window","========== jsFunction_close=================== = ");
		//根据预览的parenturl来删除
		htmlPage.closeWindow(GaeaMain.getContext(),true);
		int index = script.indexOf('.');
		if (index < 0) {
			return;
		}
		// The parent url is the text after the first '.', for example "clearcache.P" gives "P".
		// Single quotes in it are doubled so they stay part of the SQL string literal.
		String parenturl = script.substring(index + 1);
		DataBaseManager dbManager = DataBaseManager.getInstance(c);
		BasicDataBase db = dbManager.getSysDb();
		db.executeUpdate("delete from PreviewCaches where parenturl = '" + parenturl.replace("'", "''") + "';");
	}
	private boolean doSetUpDecode(Context c){
		
		
		return true;
	}

}

/*
 * Exposes an "AppManager" object to page scripts for fetching the app list, installing apps and
 * removing apps, through a JSAppManager that it creates. The callback and progress properties
 * write straight into that manager. Each start function resets the matching success flag,
 * registers the manager with CallBackManager, and posts an event: an HTTP request to the data
 * manager module for the list, or a script to the logic manager module for install or removal.
 * Results arrive asynchronously in JSAppManager.handleEvent. Scripts read them through the
 * is...Success functions and the application info properties once their callback fires.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.ExecuteScriptEvent;
import com.welmerex.gaea.client.core.event.HttpRequestEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.logic.LogicManagerModule;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;

import java.util.ArrayList;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.ScriptableObject;

/**
 * Script object "AppManager": lists, installs and removes applications.
 */
@SuppressWarnings("serial")
public class JSAppManagerValue extends ScriptableObject {
	private JSAppManager manager_;

	// 初始化方法，创建自身对象后会被系统调用
	public JSAppManagerValue() {
	}

	/**
	 * Only this constructor creates the manager, and it binds the manager to the calling window's
	 * page.
	 */
	public JSAppManagerValue(JSWindowValue thisWin, Object[] args) {
		glob_ = thisWin;
		manager_ = new JSAppManager();
		manager_.page_ = glob_.getPageWindow();
	}



	/**
	 * 列出所有应用后的回调函数，表示应用列表已经读出，可以获取列表数据
	 */
	public Function jsGet_onGetAppsCallback() {

		return manager_.onGetAppsCallback;

	}

	public void jsSet_onGetAppsCallback(
			Function handler) {

		manager_.onGetAppsCallback = handler;

	}

	/**
	 * 应用设置加载后的回调函数，表示应用设置成功后的回调
	 */

	public Function jsGet_onSetupAppCallback() {

		return manager_.onSetupAppCallback;

	}

	public void jsSet_onSetupAppCallback(
			Function handler) {

		manager_.onSetupAppCallback = handler;

	}

	/**
	 * 应用删除后的回调函数，表示应用删除成功后的回调
	 */
	public Function jsGet_onRemoveAppCallback() {

		return manager_.onRemoveAppCallback;

	}

	public void jsSet_onRemoveAppCallback(
			Function handler) {

		manager_.onRemoveAppCallback = handler;

	}
	public boolean jsGet_isGetAppsShowProgress() {
		return manager_.isShowAppProgress;

	}

	public void jsSet_isGetAppsShowProgress(boolean isShow) {
		manager_.isShowAppProgress = isShow;

	}
	public boolean jsGet_isSetupAppShowProgress() {
		return manager_.isShowSetupAppProgress;

	}

	public void jsSet_isSetupAppShowProgress(boolean isShow) {
		manager_.isShowSetupAppProgress = isShow;

	}
	
	public boolean jsGet_isRemoveAppShowProgress() {
		return manager_.isShowRemoveAppProgress;

	}

	public void jsSet_isRemoveAppShowProgress(boolean isShow) {
		manager_.isShowRemoveAppProgress = isShow;

	}
	/**
	 * 返回应用列表,返回对象
	 */
	public Object jsGet_applicationInfos() {
		// Each read builds a new JSApplicationValue for every entry, wrapping the same AppDataInfo
		// instance held in allApps_. If an exception occurs, the entries gathered so far are
		// returned.
		ArrayList<Object> jsAppInfos = new ArrayList<Object>();
		try {

			ArrayList<AppDataInfo> appInfos = manager_.allApps_;

			for (int i = 0; i < appInfos.size(); i++) {
				JSApplicationValue jInfo = new JSApplicationValue();
				jInfo.info_ = appInfos.get(i);
				jsAppInfos.add(jInfo);

			}
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
		return new NativeArray(jsAppInfos);
	}
	
	/**
	 * 返回应用列表,json对象
	 */
	public Object jsGet_applicationJsonInfos(){

		// The JSON is built by hand, and every field is written as a quoted, escaped string, so
		// numeric or boolean values also appear as strings. Two apps give
		// {"applist":[{...},{...}]}: a comma goes only between entries. If an exception occurs,
		// the text built up to that point is returned.
		StringBuffer jsonArray = new StringBuffer();

		try {

			ArrayList<AppDataInfo> appInfos = manager_.allApps_;
			jsonArray.append("{\"applist\":[");

			for (int i = 0; i < appInfos.size(); i++) {
				JSApplicationValue jInfo = new JSApplicationValue();
				jInfo.info_ = appInfos.get(i);
				
				jsonArray.append("{");
				jsonArray.append("\"objName\":\"" + jsonEscape(jInfo.jsGet_objName()) + "\",");
				jsonArray.append("\"status\":\"" + jsonEscape(jInfo.jsGet_status()) + "\",");
				jsonArray.append("\"accessCertificate\":\"" + jsonEscape(jInfo.jsGet_accessCertificate()) + "\",");
				
				jsonArray.append("\"appid\":\"" + jsonEscape(jInfo.jsGet_appid()) + "\",");
				jsonArray.append("\"appname\":\"" + jsonEscape(jInfo.jsGet_appname()) + "\",");
				
				jsonArray.append("\"date\":\"" + jsonEscape(jInfo.jsGet_date()) + "\",");
				
				jsonArray.append("\"description\":\"" + jsonEscape(jInfo.jsGet_description()) + "\",");
				jsonArray.append("\"homepageSrc\":\"" + jsonEscape(jInfo.jsGet_homepageSrc()) + "\",");
				jsonArray.append("\"iconLogo\":\"" + jsonEscape(jInfo.jsGet_iconLogo()) + "\",");
				jsonArray.append("\"iconMain\":\"" + jsonEscape(jInfo.jsGet_iconMain()) + "\",");
				jsonArray.append("\"iconSelectedLogo\":\""+ jsonEscape(jInfo.jsGet_iconSelectedLogo()) + "\",");
				jsonArray.append("\"localVersion\":\"" + jsonEscape(jInfo.jsGet_localVersion()) + "\",");
				jsonArray.append("\"serverVersion\":\"" + jsonEscape(jInfo.jsGet_serverVersion()) + "\",");
				jsonArray.append("\"size\":\"" + jsonEscape(jInfo.jsGet_size()) + "\",");
				jsonArray.append("\"type\":\"" + jsonEscape(jInfo.jsGet_type()) + "\",");
				jsonArray.append("\"vendorEmail\":\"" + jsonEscape(jInfo.jsGet_vendorEmail()) + "\",");
				jsonArray.append("\"vendorUrl\":\"" + jsonEscape(jInfo.jsGet_vendorUrl()) + "\",");
				jsonArray.append("\"accessCamera\":\"" + jsonEscape(jInfo.jsGet_accessCamera()) + "\",");
				jsonArray.append("\"accessGps\":\"" + jsonEscape(jInfo.jsGet_accessGps()) + "\",");
				jsonArray.append("\"accessNetwork\":\"" + jsonEscape(jInfo.jsGet_accessNetwork()) + "\"");
				jsonArray.append("}");
				if(i != appInfos.size()-1)
					jsonArray.append(",");
				
			}
			jsonArray.append("]}");
			
		} catch (Exception e) {
			
			Log.e(e.getMessage());
		}
		return jsonArray.toString();
	}

	private static String jsonEscape(Object value) {
		String s = String.valueOf(value);
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"': sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			default:
				if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}

	/**
	 * 开始从服务器上获取应用列表
	 */
	public void jsFunction_startGetApps() {
		// The manager is registered before the request is posted, so the callback event can reach
		// it.
		CallBackManager.getInstance().put(manager_);
		HttpRequestEvent evt = new HttpRequestEvent();

		OaSetInfo oaSetInfo = Global.getOaSetInfo();
		evt.apn_ = oaSetInfo.apn_;

		// isNewServer_ decides which of the two configured server URLs receives the request.
		if (oaSetInfo.isNewServer_) {
			evt.severUrl_ = Global.getGlobal().getBcsServerUrl();
		} else {
			evt.severUrl_ = Global.getGlobal().getMngServerUrl();
		}
		Utils.setHttpCommonHeader(evt.httpHeader_, true, true);
		evt.httpHeader_.put("cmd", "GETAPPLIST");
		evt.httpHeader_.put("pagesize", -1);
		evt.httpHeader_.put("pagenumber", -1);
		evt.httpHeader_.put("Accept-Encoding", "gzip");
		evt.httpHeader_.put("appid", Global.getGlobal().currentApp_);

		// showNCViewType_ is set only when progress is wanted. The flag itself is copied to the
		// event either way.
		if (manager_.isShowAppProgress) {
			evt.showNCViewType_ = EventObj.ShowViewState.ShowNcView;
		}
		evt.isShowAppProgress = manager_.isShowAppProgress;
		evt.pCallBack_ = manager_;
		// The flag is reset before posting, so a true value from an earlier fetch is not read
		// while this request is pending.
		manager_.isGetAppsSuccess_ = false;
		evt.appid_ = Global.getGlobal().currentApp_;
		EventManager.getInstance().postEvent(Module.MODULE_DATAMANAGER, evt,
				GaeaMain.getContext());
	}

	/**
	 * 从服务器上获取应用列表是否成功
	 */
	public boolean jsFunction_isGetAppsSuccess() {
		return manager_.isGetAppsSuccess_;
	}

	/**
	 * 根据appid获取在服务器上send文件夹中的发布包进行安装
	 */
	public void jsFunction_startSetupApp(Object[] args) {

		String appId = JSUtil.getParamString(args, 0);

		// With no string first argument, nothing is requested and the success flag is left
		// unchanged.
		if (appId == null) {
			return;

		}
		manager_.isSetupAppSuccess_ = false;
		StringBuffer downloadurl = new StringBuffer();
		ArrayList<AppDataInfo> allApps = manager_.allApps_;
		String serVersion = "";
		// The app is looked up in the last fetched list, ignoring case. If it is already local,
		// the method returns with the flag reset and no request sent. If it is not found,
		// serVersion stays empty and the request still goes out.
		for (int i = 0; i < allApps.size(); i++) {
			AppDataInfo app = allApps.get(i);
			if (!app.appid_.equalsIgnoreCase(appId)) {
				continue;
			}
			if (app.islocal_) {
				return;
			}

			serVersion = app.serversion_;
			break;
		}
		// The script carries the app id and then the server version after a fixed separator, and
		// ends with a quote and a space.
		downloadurl.append("script:");
		downloadurl.append("srvmng.setupimmediate?id=").append(appId)
				.append(".@%#*").append(serVersion).append("\" ");

		// 由逻辑模块线程执行http请求
		ExecuteScriptEvent evt = new ExecuteScriptEvent();
		evt.script_ = downloadurl.toString();
		LogicManagerModule module = (LogicManagerModule) EventManager
				.getInstance().getModule(Module.MODULE_LOGICMANAGER);
		// Pointing the logic module's server manager at this manager routes the result to
		// JSAppManager.handleEvent. This step is skipped if the module or its server manager is
		// absent.
		if (module != null && module.srvManager_ != null) {
			module.srvManager_.pCallBack_ = manager_;
		}

		CallBackManager.getInstance().put(manager_);
		EventManager.getInstance().postEvent(Module.MODULE_LOGICMANAGER, evt,
				GaeaMain.getContext());

	}

	/**
	 * 是否安装应用成功。
	 */
	public boolean jsFunction_isSetupAppSuccess() {
		return manager_.isSetupAppSuccess_;
	}

	/**
	 * 移除应用
	 */
	public void jsFunction_startRemoveApp(Object[] args) {
		String appId = JSUtil.getParamString(args, 0);
		if (appId == null) {
			return;

		}
		manager_.isRemoveAppSuccess_ = false;
		StringBuffer downloadurl = new StringBuffer();
		downloadurl.append("script:");
		// Unlike setup, the removal script carries only the app id, and no check against the
		// fetched list is made.
		downloadurl.append("srvmng.removeimmediate?id=").append(appId)
				.append("");

		// 由逻辑模块线程执行http请求
		ExecuteScriptEvent evt = new ExecuteScriptEvent();
		evt.script_ = downloadurl.toString();
		LogicManagerModule module = (LogicManagerModule) EventManager
				.getInstance().getModule(Module.MODULE_LOGICMANAGER);
		if (module != null && module.srvManager_ != null) {
			module.srvManager_.pCallBack_ = manager_;
		}

		CallBackManager.getInstance().put(manager_);
		EventManager.getInstance().postEvent(Module.MODULE_LOGICMANAGER, evt,
				GaeaMain.getContext());
	}

	/**
	 * 是否移除应用成功。
	 */
	public boolean jsFunction_isRemoveAppSuccess() {
		return manager_.isRemoveAppSuccess_;
	}

	public String getClassName() {
		return "AppManager";
	}

	public String jsGet_objName() {
		return "appmanager";
	}
	
}

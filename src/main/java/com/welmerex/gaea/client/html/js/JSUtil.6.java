package com.welmerex.gaea.client.html.js;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.inputmethod.InputMethodManager;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlGroup;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.BlockView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.gaea.client.util.ApnAdapter;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.NetworkUtil;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.xpush.manager.Services;
import com.selrelio.locus.DrawPatternActivity;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * 脚本工具类
 */
public class JSUtil extends ScriptableObject {
	private JSWindowValue window_;

	/**
	 * 通过id获取唯一表示的页面对象
	 * 
	 * @return
	 */
	public JSWindowCopyValue jsFunction_getWindowById(Object[] prms) {
		String windowId = getParamString(prms, 0);
		if (windowId == null || windowId.length() <= 0)
			return null;
		HtmlPage page = window_.getPageWindow();
		for (HtmlPage subPage : page.pWindow_.getHtmlPages()) {
			// 31: 分组页面
			if (subPage.pageType_ == 31) {
				HtmlGroup group = (HtmlGroup) subPage;
				if (group.mainPage_ != null
						&& group.mainPage_.pageUniqueIdentifier_
								.equalsIgnoreCase(windowId)) {
					return new JSWindowCopyValue(group.mainPage_);
				}
				if (group.leftPage_ != null
						&& group.leftPage_.pageUniqueIdentifier_
								.equalsIgnoreCase(windowId)) {
					return new JSWindowCopyValue(group.leftPage_);
				}
				if (group.rightPage_ != null
						&& group.rightPage_.pageUniqueIdentifier_
								.equalsIgnoreCase(windowId)) {
					return new JSWindowCopyValue(group.rightPage_);
				}
			}
			if (subPage.pageUniqueIdentifier_.equalsIgnoreCase(windowId)) {
				return new JSWindowCopyValue(subPage);
			}
		}
		return null;
	}

	/**
	 * 通过id获取唯一表示的分组页面对象
	 * 
	 * @return
	 */
	public JSHtmlGroupValue jsFunction_getHtmlGroupById(Object[] prms) {
		String tag = getParamString(prms, 0);
		if (tag == null || tag.length() <= 0)
			return null;
		HtmlPage page = window_.getPageWindow();
		for (HtmlPage subPage : page.pWindow_.getHtmlPages()) {
			if (subPage.pageUniqueIdentifier_.equalsIgnoreCase(tag)) {
				return new JSHtmlGroupValue(subPage);
			}
		}
		return null;
	}

	/**
	 * 获取所有应用列表
	 */
	public Object jsFunction_getApplicationInfos() {
		ArrayList<Object> apps = new ArrayList<Object>();
		try {
			ArrayList<AppDataInfo> appList = new ArrayList<AppDataInfo>();
			Utils.getAllAppDataInfo(appList);
			for (int i = 0; i < appList.size(); i++) {
				JSApplicationValue juv = new JSApplicationValue();
				juv.info_ = appList.get(i);
				juv.info_.setupStatus_ = AppDataInfo.SETUP_STATUS.LOCALSETUPED;
				juv.info_.serversion_ = "";
				apps.add(juv);
			}
		} catch (Exception ex) {
			Log.e("JSUtil", "jsFunction_getApplicationInfos() " + ex.getMessage());
		}
		return new NativeArray(apps);
	}

	/**
	 * 获取播放器栈管理器实例，调用实例方法播放音频
	 */

	public JSAudioPlayerValue jsFunction_getAudioPlayer() {
		JSAudioPlayerValue ret = new JSAudioPlayerValue(glob_);
		return ret;
	}

	public boolean jsFunction_getConnectState(Object[] prms) {
		boolean isintnet = false;
		int socketState = -1;
		final Activity _activity = GaeaMain.getTopActivity();
		if (_activity == null)
			return false;
		if (prms.length == 1) {
			try {
				socketState = (int) Double.parseDouble(getParamString(prms, 0)
						.trim());
				isintnet = true;
			} catch (NumberFormatException e) {
				Log.e("JSUtil", "jsFunction_getConnectState() " + e.getMessage());
				isintnet = false;
			}
		}
		return NetworkUtil.isNetworkAvailable(_activity, isintnet, socketState);
	}

	public int jsFunction_getConnectionType() {
		int netType = 0;
		if (NetworkUtil.isNetworkAvailable(GaeaMain.context_, true, 0)) {
			netType = 2;
		} else if (NetworkUtil.isNetworkAvailable(GaeaMain.context_, true, 1)) {
			netType = 1;
		}
		return netType;
	}

	public boolean jsFunction_startConnectSetting() {
		Activity _activity = GaeaMain.getTopActivity();
		if (_activity == null)
			return false;
		try {
			_activity
					.startActivity(new Intent(
							android.provider.Settings.ACTION_WIRELESS_SETTINGS));
			return true;
		} catch (Exception ex) {
			Log.e("JSUtil", "jsFunction_startConnectSetting() " + ex.getMessage());
			return false;
		}
	}

	public boolean jsFunction_getGpsState() {
		Activity _activity = GaeaMain.getTopActivity();
		if (_activity == null)
			return false;
		LocationManager locManager = (LocationManager) _activity
				.getSystemService(Context.LOCATION_SERVICE);
		if (locManager == null) {
			return false;
		}
		return locManager
				.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
	}

	public boolean jsFunction_getNetGpsState() {
		Activity _activity = GaeaMain.getTopActivity();
		if (_activity == null)
			return false;
		LocationManager locManager = (LocationManager) _activity
				.getSystemService(Context.LOCATION_SERVICE);
		if (locManager == null) {
			return false;
		}
		return locManager
				.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
	}

	public boolean jsFunction_startGpsSetting() {
		Activity _activity = GaeaMain.getTopActivity();
		if (_activity == null)
			return false;
		try {
			DrawPatternActivity.isShow = true;
			_activity
					.startActivity(new Intent(
							android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			return true;
		} catch (Exception ex) {
			Log.e("JSUtil", "jsFunction_startGpsSetting() " + ex.getMessage());
			return false;
		}
	}

	public String jsFunction_getAbsolutePath(Object[] prms) {
		String hrefUrl = getParamString(prms, 0);
		if (window_ == null || hrefUrl == null || hrefUrl.length() <= 0) {
			return "";
		}
		String appId = window_.getPageWindow().appid_;
		String url = "";
		url = Utils.getUrlPath(appId, hrefUrl,
				window_.getPageWindow().pageLocation_,
				window_.getPageWindow().pushidentifier_,
				window_.getPageWindow().pWindow_);
		return url;
	}

	public String jsFunction_getApnTypes() {
		Activity _activity = GaeaMain.getTopActivity();
		if (_activity == null)
			return "";
		try {
			String apntype = ApnAdapter.getApnTypes(_activity);
			return apntype;
		} catch (Exception ex) {
			Log.e("JSUtil", "jsFunction_getApnTypes() " + ex.getMessage());
			return "";
		}
	}

	public void jsFunction_openSystemSms(Object[] prms) {
		final Activity _activity = GaeaMain.getTopActivity();
		if (_activity == null)
			return;
		String numbers = "";
		String content = "";
		if (prms.length == 1) {
			numbers = String.valueOf(prms[0]);
		} else if (prms.length == 2) {
			numbers = String.valueOf(prms[0]);
			content = String.valueOf(prms[1]);
		}
		if (content == null) {
			content = "";
		}
		if (numbers == null) {
			numbers = "";
		}
		numbers = numbers.replaceAll("\\|", ";");
		Uri uri = Uri.parse("smsto:" + numbers);
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		it.putExtra("sms_body", content);
		_activity.startActivity(it);

	}

	public void jsFunction_openSystemContact() {
		final Activity _activity = GaeaMain.getTopActivity();
		if (_activity == null)
			return;
		try {
			Intent it = new Intent(Intent.ACTION_VIEW,
					ContactsContract.Contacts.CONTENT_URI);
			_activity.startActivity(it);
		} catch (Exception ex) {
			Log.e("JSUtil", "jsFunction_openSystemContact() " + ex.getMessage());
		}
	}

	public void jsFunction_openSystemDial(Object[] prms) {
		final Activity _activity = GaeaMain.getTopActivity();
		if (_activity == null)
			return;
		try {
			String number = "";
			if (prms.length == 1) {
				number = String.valueOf(prms[0]);
			}
			if (number == null || number.length() <= 0) {
				number = "";
			}
			Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:"
					+ number));
			_activity.startActivity(it);
		} catch (Exception ex) {
			Log.e("JSUtil", "jsFunction_openSystemDial() " + ex.getMessage());
		}
	}

	public String jsFunction_getNetIp() {
		ArrayList<String> ips = new ArrayList<String>();
		try {
			Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces();
			while (en.hasMoreElements()) {
				NetworkInterface i = en.nextElement();
				for (Enumeration<InetAddress> eni = i.getInetAddresses(); eni
						.hasMoreElements();) {
					InetAddress address = eni.nextElement();
					if (!address.isLoopbackAddress()
							&& (address instanceof Inet4Address)) {
						ips.add(address.getHostAddress());
					}
				}
			}
		} catch (Exception ex) {
			Log.e("JSUtil", "jsFunction_getNetIp() " + ex.getMessage());
		}
		if (ips.size() > 0) {
			return ips.get(0);
		} else {
			return "";
		}
	}

	public boolean jsFunction_isGpsOpen() {
		return jsFunction_getGpsState();
	}

	public boolean jsFunction_isNewPushType() {
		Context _context = GaeaMain.context_;
		SharedPreferences setPreferences = _context.getSharedPreferences(
				_context.getPackageName(), Activity.MODE_PRIVATE);

		Services.pushServerVersion = setPreferences.getString(
				"pushServerVersion", "");
		Services.pushSubscribed = setPreferences.getBoolean("pushSubscribed",
				false);

		if (Services.pushServerVersion == null
				|| Services.pushServerVersion.length() == 0)
			return false;
		if (Services.pushServerVersion.length() > 0) {
			if (Integer.parseInt(Services.pushServerVersion.substring(0, 1)) < 4)
				return false;
		}
		return true;
	}

	public Object jsFunction_getServiceInfo() {
		OaSetInfo oaSetInfo = Global.getOaSetInfo();
		StringBuilder noteUrl = new StringBuilder();
		if (oaSetInfo.isNewServer_) {
			noteUrl.append(oaSetInfo.pnsUrl_);
		} else {
			noteUrl.append(Global.getGlobal().getMngServerUrl());
		}
		JSPushServiceInfoValue obj = new JSPushServiceInfoValue();
		String pushPNSUrl = "";
		if (Services.pushPNSUrl == null || Services.pushPNSUrl.length() <= 0) {
			Context _context = GaeaMain.context_;
			SharedPreferences setPreferences = _context.getSharedPreferences(
					_context.getPackageName(), Activity.MODE_PRIVATE);
			Services.pushServerVersion = setPreferences.getString(
					"pushServerVersion", "");

			String apnPnsUrl = "";
			if (Global.apnname != null && Global.apnname.length() > 0) {
				apnPnsUrl = setPreferences.getString("apnPnsUrl"
						+ Global.apnname, "");
			}
			if (apnPnsUrl.length() > 0) {
				pushPNSUrl = apnPnsUrl;
			}
			else {
				pushPNSUrl = setPreferences.getString("pushPNSUrl", "");
			}
			Services.pushPNSUrl = pushPNSUrl;
			
			Services.pushSubscribed = setPreferences.getBoolean(
					"pushSubscribed", false);	
			
		}
		obj.pushserviceurl = (Services.pushPNSUrl == null || Services.pushPNSUrl
				.length() == 0) ?  noteUrl.toString() : Services.pushPNSUrl;
		obj.isSubscribed = Services.pushSubscribed;
		return obj;
	}
	
	public Object jsFunction_getPushTypes() {
		ArrayList<JSPushTypeInfoValue> pushTypeInfos = Utils.getClientPushType();
		ArrayList<Object> apps = new ArrayList<Object>(0);
		for (int i = 0; i < pushTypeInfos.size(); i++) {
			JSPushTypeInfoValue info = pushTypeInfos.get(i);
			JSPushTypeInfoValue tInfo = new JSPushTypeInfoValue();
			tInfo.type = info.type;
			tInfo.parameter = info.parameter;
			apps.add(tInfo);
		}
		return new NativeArray(apps);
	}

	// 获取选中的推送类型
	public String jsFunction_getSelectedPushType(){
		OaSetInfo oaSetInfo = Global.getOaSetInfo();
		return oaSetInfo.pnspushType_;
	}
	
	
	/**
	 * 启动activity
	 * 
	 * @param prms
	 */
	public void jsFunction_startActivity(Object[] prms) {
		HtmlPage _page = (this.window_ != null ? this.window_.getPageWindow()
				: Utils.getPageButAlertPage());
		String[] requestParams = new String[4];
		int requestCode = 0;
		Function ac = null;
		switch (prms.length) {
		case 2:
			requestParams[0] = String.valueOf(prms[0]);
			requestParams[1] = String.valueOf(prms[1]);
			break;
		case 3:
			requestParams[0] = String.valueOf(prms[0]);
			requestParams[1] = String.valueOf(prms[1]);
			requestParams[2] = String.valueOf(prms[2]);
			break;
		case 4:
			requestParams[0] = String.valueOf(prms[0]);
			requestParams[1] = String.valueOf(prms[1]);
			requestParams[2] = String.valueOf(prms[2]);
			requestParams[3] = String.valueOf(prms[3]);
			break;
		case 5:
			requestParams[0] = String.valueOf(prms[0]);
			requestParams[1] = String.valueOf(prms[1]);
			requestParams[2] = String.valueOf(prms[2]);
			requestParams[3] = String.valueOf(prms[3]);
			String acTemp = String.valueOf(prms[4]);
			if (acTemp != null && !"undefined".equalsIgnoreCase(acTemp)
					&& acTemp.length() > 0) {
				ac = (Function) prms[4];
			}
			break;
		default:
			String alertTitle = Utils.getString(R.string.exmobi_res_msg_tip);
			String alertMessage = Utils
					.getString(R.string.exmobi_jsutil_requestparamfail);
			String alertButton = "";
			Utils.showAlert(UIbase.AlertType.ALERT_INFO, alertTitle, alertMessage,
					alertButton, null, requestCode, GaeaMain.context_);
			return;
		}
		double callKb = 0;
		if (prms.length == 4 || prms.length == 5) {
			try {
				callKb = Double.valueOf((requestParams[3]).trim());
			} catch (Exception e) {
				Log.e("JSUtil", "jsFunction_startActivity() " + e.getMessage());
			}
		}
		int code;
		if(callKb ==1){
			code = ActivityUtil.jsStartActivity(GaeaMain.context_, requestParams, false);
		}else{
			code = ActivityUtil.jsStartActivity(GaeaMain.context_, requestParams, true);
		}
		
		if (code == -1) {
			String alertTitle = Utils.getString(R.string.exmobi_res_msg_tip);
			String alertMessage = Utils
					.getString(R.string.exmobi_jsutil_requestparamfail);
			String alertButton = "";
			Utils.showAlert(UIbase.AlertType.ALERT_INFO, alertTitle, alertMessage,
					alertButton, null, requestCode, GaeaMain.context_);
			return;
		} 
			if (ac != null) {
				Object[] par = new Object[1];
				par[0] =  code;
				executeonCallback(ac, this, par);
			}
		_page.lastLink = null;
	}

	/**
	 * 隐藏键盘
	 */
	public void jsFunction_hideSip() {
		WinManagerModule winManager = (WinManagerModule) EventManager
				.getInstance().getModule(0);
		if (winManager != null) {
			Window window = winManager.getActiveWindow();
			if (window != null) {
				HtmlPage _page = (HtmlPage) window.getActivePage();
				if (_page == null || _page.getRootView() == null)
					return;
				Global.getGlobal().setScreenHeight(
						_page.getScreenView().screenFullHeight);
				GaeaMain
						.getInstance()
						.getCanvas(null, 2)
						.setSize(Global.getGlobal().screenAllWidth_,
								_page.getScreenView().screenFullHeight);
				if (GaeaMain.getTopCanvas() != null) {
					GaeaMain.getTopCanvas().setSize(
							Global.getGlobal().screenAllWidth_,
							_page.getScreenView().screenFullHeight);
				}
				Activity _activity = GaeaMain.getTopActivity();
				InputMethodManager imm = (InputMethodManager) _activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(_activity.getWindow()
						.getDecorView().getWindowToken(), 0);
				_page.softInputShow = false;
			}
		}
	}

	// 调用脚本回调函数，异常只记录日志
	private static void executeonCallback(Function callback, Scriptable s,
			Object[] args) {
		if (callback != null) {
			try {
				callback.call(args);
			} catch (Exception e) {
				Log.e("JSUtil", "executeonCallback() " + e.getMessage());
			}
		}
	}

	public String jsFunction_getPushidentifier() {
		HtmlPage _page = (this.window_ != null ? this.window_.getPageWindow()
				: Utils.getPageButAlertPage());
		return _page.pushidentifier_;
	}

	public String jsFunction_getAppId() {
		String appId = null;
		WinManagerModule winManager = (WinManagerModule) EventManager
				.getInstance().getModule(0);
		Window window = winManager.getActiveWindow();
		if (window != null) {
			appId = window.appId_;
		}

		return appId;
	}

	/**
	 * 获取应用窗口宽度获部层宽度
	 * 
	 * @return
	 */
	public int jsFunction_getWindowWidth() {
		return Utils.changePxToDip(Utils.getScreenWidth());
	}

	/**
	 * 获取应用窗口高度或部层高度
	 * 
	 * @return
	 */
	public int jsFunction_getWindowHeight() {
		return Utils.changePxToDip(Utils.getScreenHeight());
	}

	/**
	 * 获取应用内容页面的高度
	 * 
	 * @return
	 */
	public int jsFunction_getBodyHeight() {
		HtmlPage htmlPage = this.window_.getPageWindow();
		BlockView rootView = (BlockView) htmlPage.getView();
		int cHeight = 0;
		// 取第一个标签类型为 3 的子视图
		for (int itemIndex = 0; itemIndex < rootView.childViews_.size(); itemIndex++) {
			View selectView = rootView.childViews_.get(itemIndex);
			if (selectView.getTagType() == 3) {
				cHeight = ((BlockView) selectView).VisiableSize().height_;
				break;
			}
		}
		return Utils.changePxToDip(cHeight);
	}

	/**
	 * 获取应用头部页面的高度
	 * 
	 * @return
	 */
	public int jsFunction_getHeaderHeight() {
		HtmlPage htmlPage = this.window_.getPageWindow();
		BlockView rootView = (BlockView) htmlPage.getView();
		int cHeight = 0;
		// 取第一个标签类型为 14 的子视图
		for (int itemIndex = 0; itemIndex < rootView.childViews_.size(); itemIndex++) {
			View selectView = rootView.childViews_.get(itemIndex);
			if (selectView.getTagType() == 14) {
				cHeight = ((BlockView) selectView).VisiableSize().height_;
				break;
			}
		}
		return Utils.changePxToDip(cHeight);
	}

	/**
	 * 获取应用标题页面的高度
	 * 
	 * @return
	 */
	public int jsFunction_getTitleHeight() {
		HtmlPage htmlPage = this.window_.getPageWindow();
		BlockView rootView = (BlockView) htmlPage.getView();
		int cHeight = 0;
		// 取第一个标签类型为 35 的子视图
		for (int itemIndex = 0; itemIndex < rootView.childViews_.size(); itemIndex++) {
			View selectView = rootView.childViews_.get(itemIndex);
			if (selectView.getTagType() == 35) {
				cHeight = selectView.viewHeight_;
				break;
			}
		}
		return Utils.changePxToDip(cHeight);
	}

	/**
	 * 获取应用尾部页面的高度
	 * 
	 * @return
	 */
	public int jsFunction_getFooterHeight() {
		HtmlPage htmlPage = this.window_.getPageWindow();
		BlockView rootView = (BlockView) htmlPage.getView();
		int cHeight = 0;
		// 取第一个标签类型为 15 的子视图
		for (int itemIndex = 0; itemIndex < rootView.childViews_.size(); itemIndex++) {
			View selectView = rootView.childViews_.get(itemIndex);
			if (selectView.getTagType() == 15) {
				cHeight = ((BlockView) selectView).VisiableSize().height_;
				break;
			}
		}
		return Utils.changePxToDip(cHeight);
	}
}

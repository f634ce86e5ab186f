package com.welmerex.gaea.client.html.js;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaAndroid;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.core.event.CloseAllApplicationEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.GaeaReqEvent;
import com.welmerex.gaea.client.core.event.OpenAppEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.NetworkUtil;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.export.sangforvpn.ExmobiSdkSanforVpnEngine;
import java.io.File;
import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.ScriptableObject;

public class JSUtil extends ScriptableObject {
	public static JSUtil2 jsUtil2 = null;
	private JSWindowValue window_;
	private static Function zipCallBack;
	public static Function clientUpdateOnCallBack;
	public static Function vpnCallBack;// 深信服vpn 开启回调函数
	private static Function vpnStopCallBack;// 深信服vpn 停止回调函数

	@Override
	public String getClassName() {
		return "JSUtil";
	}

	public String jsFunction_getOs() {
		return "android";
	}

	public void jsFunction_shell(String name, String param) {

	}
	public void jsFunction_openVideoPlayer(Object[] params){

	}

	public void jsFunction_startClientUpdate(final Object[] params) {
		HtmlPage curPage; 
		if (params != null && params.length > 0) {
			clientUpdateOnCallBack = JSUtil.getParamFunction(params, 0);
		}
		String strAppid = Global.getGlobal().currentApp_;
		if(strAppid == null || strAppid.length() <=0){
			strAppid = "home_exmobi@welmerex";
		}
		final GaeaReqEvent httpReq = new GaeaReqEvent(
				strAppid,
				12);
		if (clientUpdateOnCallBack != null) {
			if (window_ != null) {
				curPage = window_.getPageWindow();
			} else {
				curPage = Utils.getPageButAlertPage();
			}
			httpReq.suceessCallBack = clientUpdateOnCallBack;
			httpReq.page_ = curPage;
		}
		httpReq.isDefaultQueryLatestClient_ = true;
		Utils.openPageHander.post(new Runnable() {
			@Override
			public void run() {
				EventManager.getInstance().postEvent(3,
						httpReq, GaeaMain.getContext());
			}
		});
	}

	public String jsFunction_getOsVersion() {
		String ver = Global.getGlobal().osVersion_;
		return ver;
	}

	public void jsFunction_restartXloc() {
		Utils.restartXloc(GaeaMain.getContext());
	}

	public String jsFunction_getApn() {
		return Global.getGlobal().loadApn(GaeaMain.getContext());
	}

	public int jsFunction_getMobileConnectType() {
		android.content.Context ctx = GaeaMain.getContext();
		if (!NetworkUtil.isNetworkAvailable(ctx)) {
			return -1;
		}

		ConnectivityManager connectivityManager = (ConnectivityManager) ctx
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
			return 3;
		}

		TelephonyManager telephonyManager = ((TelephonyManager) ctx
				.getSystemService(android.content.Context.TELEPHONY_SERVICE));
		int NetworkType = telephonyManager.getNetworkType();
		switch (NetworkType) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case 9: // HSUPA
			case 10: // HSPA
				return 0;
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case 8: // HSDPA
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				return 1;
			case TelephonyManager.NETWORK_TYPE_LTE:
				return 2;
			default:
				return -1;
		}
	}

	public Object jsFunction_getAvailableMemory() {
		float f = Utils.getAvailMemory(GaeaMain.getContext());
		return new Double("" + f);
	}

	public JSSangforInfo jsFunction_getSangforInfo() {
		OaSetInfo oaSetInfo = Global.getOaSetInfo();
		JSSangforInfo jsInfo = new JSSangforInfo();
		if (oaSetInfo != null) {
			jsInfo.jsSet_vpnIp(oaSetInfo.vpnIp_);
			jsInfo.jsSet_vpnPort(oaSetInfo.vpnPort_);
			jsInfo.jsSet_authName(oaSetInfo.authName_);
			jsInfo.jsSet_authPassword(oaSetInfo.authPassword_);
			jsInfo.jsSet_certFile(oaSetInfo.certFile_);
			jsInfo.jsSet_certPassword(oaSetInfo.certPassword_);
		}

		return jsInfo;
	}

	private boolean isVPNSettingChange(JSSangforInfo setInfo, OaSetInfo saveInfo) {
		if (setInfo == null || saveInfo == null) {
			return false;
		}

		if (saveInfo.authName_ != null && setInfo.jsGet_authName() != null
				&& !saveInfo.authName_.equals(setInfo.jsGet_authName())) {
			return true;
		}

		if (saveInfo.authPassword_ != null && setInfo.jsGet_authPassword() != null
				&& !saveInfo.authPassword_.equals(setInfo.jsGet_authPassword())) {
			return true;
		}

		if (saveInfo.certFile_ != null && setInfo.jsGet_certFile() != null &&
				!saveInfo.certFile_.equals(setInfo.jsGet_certFile())) {
			return true;
		}

		if (saveInfo.certPassword_ != null && setInfo.jsGet_certPassword() != null &&
				!saveInfo.certPassword_.equals(setInfo.jsGet_certPassword())) {
			return true;
		}

		return false;
	}

	private boolean isVPNSettingIpChange(JSSangforInfo setInfo, OaSetInfo saveInfo) {
		if (setInfo == null || saveInfo == null) {
			return false;
		}

		if (saveInfo.vpnIp_ != null && setInfo.jsGet_vpnIp() != null &&
				!saveInfo.vpnIp_.equals(setInfo.jsGet_vpnIp())) {
			return true;
		}

		if (saveInfo.vpnPort_ != null && setInfo.jsGet_vpnPort() != null &&
				!saveInfo.vpnPort_.equals(setInfo.jsGet_vpnPort())) {
			return true;
		}

		return false;
	}

	public void jsFunction_saveSangforInfo(Object[] params) {
		if (params.length > 0) {
			JSSangforInfo setInfo = getSangforInfo(params, 0);
			OaSetInfo saveInfo = Global.getOaSetInfo();
			if (setInfo == null || saveInfo == null) {
				return;
			}

			boolean isSetIpOk = true;
			if (saveInfo.vpnIp_ == null || saveInfo.vpnIp_.length() <= 0) {
				isSetIpOk = false;
				GaeaAndroid.initVpn();
			}

			boolean isChangeIp = isVPNSettingIpChange(setInfo, saveInfo);
			boolean isChange = isVPNSettingChange(setInfo, saveInfo);
			saveInfo.vpnIp_ = setInfo.jsGet_vpnIp();
			saveInfo.vpnPort_ = setInfo.jsGet_vpnPort();
			saveInfo.authName_ = setInfo.jsGet_authName();
			saveInfo.authPassword_ = setInfo.jsGet_authPassword();
			saveInfo.certFile_ = setInfo.jsGet_certFile();
			saveInfo.certPassword_ = setInfo.jsGet_certPassword();
			Global.getGlobal().saveSetting();

			int curState = ExmobiSdkSanforVpnEngine.vpnQueryStatus();
			if (isSetIpOk) {
				if (isChangeIp || (isChange &&
						curState == ExmobiSdkSanforVpnEngine.getIVpnDelegateStatus(ExmobiSdkSanforVpnEngine.VPN_STATUS_AUTH_OK))) {
					GaeaMain.quitVpn();

					GaeaAndroid.initVpn();
					if (Global.getGlobal().specifiedAppid_ != null &&
							Global.getGlobal().specifiedAppid_.length() > 0) {
						Utils.doReLoadApp(GaeaMain.getContext());
					} else {
						Utils.openPageHander.post(new Runnable() {

							@Override
							public void run() {
								WinManagerModule module = (WinManagerModule)
										EventManager.getInstance().getModule(
												0);
								Window win = module.getActiveWindow();
								if (null == win) {
									return;
								}
								String appId = win.appId_;

								CloseAllApplicationEvent evtClose = new CloseAllApplicationEvent();
								EventManager.getInstance().postEvent(
										0,
										evtClose, GaeaMain.getContext());

								final OpenAppEvent event = new OpenAppEvent(appId);
								Utils.openPageHander.post(new Runnable() {

									@Override
									public void run() {
										EventManager
												.getInstance()
												.postEvent(
														0,
														event, GaeaMain.getDeskTopActivyty());

									}
								});

							}
						});

					}
				}
			}
		}
	}

	public static JSSangforInfo getSangforInfo(Object[] params, int index) {
		if (params.length <= index) {
			return null;
		}

		Object jsObj = params[index];
		if (jsObj instanceof JSSangforInfo) {
			return (JSSangforInfo) jsObj;
		}

		return null;
	}

	public static void onvpnCallback(int code) {
		if (vpnCallBack != null) {
			Object[] argu = { code };
			JSUtil.executeonCallback(vpnCallBack, null, argu);
		}
		vpnCallBack = null;
	}

	public static void onvpnStopCallback(int code) {
		if (vpnStopCallBack != null) {
			Object[] argu = { code };
			JSUtil.executeonCallback(vpnStopCallBack, null, argu);
		}
		vpnStopCallBack = null;

	}

	/**
	 * 启动深信服VPN
	 *
	 * @param params
	 */
	public void jsFunction_startSangforVpn(final Object[] params) {
		if (params.length > 0) {
			vpnCallBack = JSUtil.getParamFunction(params, 0);
		}

		int curState = ExmobiSdkSanforVpnEngine.vpnQueryStatus();
		if (curState == ExmobiSdkSanforVpnEngine.getIVpnDelegateStatus(ExmobiSdkSanforVpnEngine.VPN_STATUS_UNSTART)) {
			if (!ExmobiSdkSanforVpnEngine.initSslVpn()) {
				onvpnCallback(1);
			}
		} else if (curState == ExmobiSdkSanforVpnEngine.getIVpnDelegateStatus(ExmobiSdkSanforVpnEngine.VPN_STATUS_INIT_OK)) {
			if (!ExmobiSdkSanforVpnEngine.doVpnLogin(-1, "")) {
				onvpnCallback(2);
			}

		}
	}

	/**
	 * 停止深信服VPN
	 *
	 * @param params
	 */
	public void jsFunction_stopSangforVpn(final Object[] params) {
		if (params.length > 0) {
			vpnStopCallBack = JSUtil.getParamFunction(params, 0);
		}
		if (!ExmobiSdkSanforVpnEngine.stopVpn()) {
			onvpnStopCallback(1);
		}
	}

	public int jsFunction_getSangforVpnStatus() {
		int curStatus = ExmobiSdkSanforVpnEngine.vpnQueryStatus();
		// any other status is returned unchanged
		int ret = curStatus;
		if (curStatus == ExmobiSdkSanforVpnEngine.getIVpnDelegateStatus(ExmobiSdkSanforVpnEngine.VPN_STATUS_AUTH_OK)) {
			ret = 0;
		} else if (curStatus == ExmobiSdkSanforVpnEngine.getIVpnDelegateStatus(ExmobiSdkSanforVpnEngine.VPN_STATUS_UNSTART)) {
			ret = 1;
		} else if (curStatus == ExmobiSdkSanforVpnEngine.getIVpnDelegateStatus(ExmobiSdkSanforVpnEngine.VPN_STATUS_INIT_OK)) {
			ret = 2;
		}
		return ret;
	}

	public boolean jsFunction_setCdf(Object[] params) {
		boolean bRet = false;
		String themeid = JSUtil.getParamString(params, 0);
		if (themeid != null) {
			try {
				WinManagerModule module = (WinManagerModule) EventManager
						.getInstance().getModule(0);
				if (module != null) {
					Window activeWin = module.getActiveWindow();
					if (activeWin != null && activeWin.appId_ != null
							&& activeWin.appId_.length() > 0) {
						if (themeid.length() <= 0) {
							ActivityUtil.savePreference(GaeaMain.getContext(),
									"apptheme_themeid_"
											+ activeWin.appId_, "");
						} else {
							StringBuffer sb = new StringBuffer();
							sb.append("theme").append('/').append(themeid)
									.append('/').append("cdf.xml");
							String strRelPath = sb.toString();
							String strCdf = Utils.getAppIdFilePath(
									activeWin.appId_, strRelPath);
							File cdfFile = new File(strCdf);
							if (!cdfFile.exists()) {
								return bRet;
							}
							ActivityUtil.savePreference(GaeaMain.getContext(),
									"apptheme_themeid_"
											+ activeWin.appId_, themeid);
						}
						Utils.doReLoadApp(GaeaMain.getContext());
						bRet = true;
					}
				}
			} catch (Exception ex) {
				Log.e("JSUtil", "setCdf fail: " + ex.getMessage());
			}
		}

		return bRet;
	}

	public String jsFunction_getCdf() {
		String cdf = "";
		try {
			WinManagerModule module = (WinManagerModule) EventManager
					.getInstance().getModule(0);

			if (module != null) {
				Window activeWin = module.getActiveWindow();
				if (activeWin != null && activeWin.appId_ != null
						&& activeWin.appId_.length() > 0) {
					cdf = ActivityUtil.getPreference(GaeaMain.getContext(),
							"apptheme_themeid_"
									+ activeWin.appId_, null);
					if (cdf == null && activeWin.themeID != null) {
						cdf = activeWin.themeID;
					}
				}
			}
		} catch (Exception ex) {
			Log.e("JSUtil", "getCdf fail: " + ex.getMessage());
		}

		return cdf;
	}

	public static String arrayToString(Object[] params, int index) {
		String ret = "";
		if (index < params.length && params[index] instanceof NativeArray) {
			NativeArray array = (NativeArray) params[index];
			ret = array.toString();
		}
		return ret;
	}

	public static String[] toStringArray(Object[] params, int index) {
		String[] array = null;
		if (index < params.length && params[index] instanceof NativeArray) {
			NativeArray a = (NativeArray) params[index];
			array = a.toStringArray();
		}
		return array;
	}

	/*
	 * var ret = exmobi.setPageDataClearDay(0); // if(ret==0) { clear data when
	 * exit app } else { clear data per ret days }
	 */
	public boolean jsFunction_setPageDataClearDay(Object[] params) {
		int day = 0;
		if (params.length == 1) {
			day = Utils.parseToInt(JSUtil.getParamString(params, 0), 0);
		}

		OaSetInfo oaSetInfo = Global.getOaSetInfo();
		oaSetInfo.pageDataCacheDay_ = day;
		Global.getGlobal().saveSetting();

		return true;
	}

	public int jsFunction_getPageDataClearDay() {
		OaSetInfo oaSetInfo = Global.getOaSetInfo();
		return oaSetInfo.pageDataCacheDay_;
	}

	public void jsFunction_openBaiduMapNavi(Object[] params) {
		if (params == null || params.length != 1) {
			return;
		}

		String jsonData = Context.jsonToString(params[0]);
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			String startLan = "";
			String startLon = "";
			String startName = "";
			String endLan = "";
			String endLon = "";
			String endName = "";
			String content = "";
			try {
				startLan = jsonObject.getString("startLan");
			} catch (JSONException e) {
			}

			try {
				startLon = jsonObject.getString("startLon");
			} catch (JSONException e) {

			}

			try {
				startName = jsonObject.getString("startName");
			} catch (JSONException e) {

			}

			try {
				endLan = jsonObject.getString("endLan");
			} catch (JSONException e) {

			}

			try {
				endLon = jsonObject.getString("endLon");
			} catch (JSONException e) {

			}

			try {
				endName = jsonObject.getString("endName");
			} catch (JSONException e) {

			}

			String mode = "driving";
			try {
				mode = jsonObject.getString("mode");
			} catch (JSONException e) {

			}

			String coordType = "bd09ll";
			try {
				coordType = jsonObject.getString("coordType");
			} catch (JSONException e) {

			}
			if (coordType.equals("wgs84")) {
				coordType = "gcj02";
			}

			String city = "";
			try {
				city = jsonObject.getString("city");
			} catch (JSONException e) {

			}

			content = "intent://map/direction?origin=name:" + startName
					+ "|latlng:" + startLan + "," + startLon + "&destination="
					+ "name:" + endName + "|latlng:" + endLan + "," + endLon
					+ "&mode=" + mode
					+ "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";

			Intent intent = null;
			try {
				intent = Intent.getIntent(content);
			} catch (URISyntaxException e) {
				Log.e(e.getMessage());
			}

			try {
				GaeaMain.context_.startActivity(intent);
			} catch (Exception ex) {
				android.widget.Toast.makeText(GaeaMain.context_,
						Utils.getString(R.string.exmobi_baidumapview_baidumap),
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException ex) {
			Log.e(ex.getMessage());
		}
	}

	public String jsFunction_getManufacture() {
		return Build.MANUFACTURER.toLowerCase();
	}

	public boolean jsFunction_isSupportBluetooth() {
		return BluetoothAdapter.getDefaultAdapter() == null ? false : true;
	}

	public String jsFunction_getMobileOperatorName() {
		TelephonyManager phoneManager = (TelephonyManager) window_
				.getPageWindow().context_
				.getSystemService(android.content.Context.TELEPHONY_SERVICE);
		String operateName = phoneManager.getNetworkOperatorName();
		if (operateName == null || operateName.length() == 0)
			operateName = null;

		return operateName;
	}

	public String jsFunction_getSimSerialNumber() {
		TelephonyManager phoneManager = (TelephonyManager) window_
				.getPageWindow().context_
				.getSystemService(android.content.Context.TELEPHONY_SERVICE);

		String phoneNum = phoneManager.getLine1Number();
		if (phoneNum == null || phoneNum.length() == 0)
			phoneNum = null;

		return phoneNum;
	}

	public Object jsFunction_stringToJson(Object[] params) {
		if (params == null || params.length != 1) {
			return null;
		}

		String strTxt = JSUtil.getParamString(params, 0);
		StringBuffer strJs = new StringBuffer();
		strTxt = strTxt.replace("'", "\"");
		strJs.append("eval('(").append(strTxt).append(")')");
		Object retObj = glob_.getPageWindow().js_.getContext()
				.callFunction(strJs.toString());

		if (retObj == null || retObj.toString().length() == 0) {
			return null;
		}
		return retObj;
	}

	public String jsFunction_jsonToString(Object[] params) {
		if (params == null || params.length != 1) {
			return null;
		}
		Object headerObject = params[0];
		return Context.jsonToString(headerObject);
	}

	public void jsFunction_zip(Object[] params) {
		// 文件路径
		String dirPath = JSUtil.getParamString(params, 0);
		String apkPath = JSUtil.getParamString(params, 1);
		zipCallBack = JSUtil.getParamFunction(params, 2);
		if (apkPath == null || dirPath == null) {
			zipFileCallBack(1, null);
			return;
		}

		HtmlPage curPage;
		if (window_ != null) {
			curPage = window_.getPageWindow();
		} else {
			curPage = Utils.getPageButAlertPage();
		}

		final String zipPath = Utils.getUrlPath(curPage.appid_, apkPath,
				curPage.pageLocation_, curPage.pushidentifier_, curPage.pWindow_);
		final String folderPath = Utils.getUrlPath(curPage.appid_, dirPath,
				curPage.pageLocation_, curPage.pushidentifier_, curPage.pWindow_);
		if (folderPath.length() <= 0 || !new File(folderPath).exists()) {
			zipFileCallBack(1, null);
			return;
		}

		File fi = new File(dirPath);
		if (fi.isFile()) {
			if (fi.exists()) {
				zipFileCallBack(1, null);
				return;
			}
		}

		final String password = JSUtil.getParamString(params, 3);
		try {
			new Thread(new  Runnable() {
				@Override
				public void run() {
					String resultPath = zipPath;
					int iRet = 2;
					try {
						int ret = FileUtils.zipFolder(folderPath, resultPath, password);
						if (ret != 0) {
							iRet = 2;
							resultPath = null;
						} else {
							iRet = 0;
						}
					} catch (Exception ex) {
						Log.e(ex.getMessage());
					}
					zipFileCallBack(iRet, resultPath);
				}
			}).start();
		} catch (Exception e) {
		}
	}

	public boolean jsFunction_checkwifi(Object[] params) {
		return jsUtil2.jsFunction_checkwifi(params);
	}

}

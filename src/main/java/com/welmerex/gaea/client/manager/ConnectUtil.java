/*
 * Builds, once per process, a fixed map of HTTP header values describing this device and client,
 * and copies the request fields of a GaeaReqEvent into a new HttpReqInfo. The header map is filled
 * from Global the first time the class is used, so values that change later, such as screen size,
 * are not reflected in it.
 */
package com.welmerex.gaea.client.manager;

import com.welmerex.gaea.client.core.event.GaeaReqEvent;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Utils;

import java.util.HashMap;

public class ConnectUtil {
	private static HashMap<String, String> headerhashMap = new HashMap<String, String>(
			16);
	static {
		// Global must already hold device data when the class is first touched; an exception here
		// fails class initialization with ExceptionInInitializerError.
		String esn = Global.getGlobal().imei_;
		String osVersion = Global.getGlobal().osVersion_;
		String softVersion = Global.softVersion_;
		String model = Global.getGlobal().getPhoneModel();
		String screenWidth = String.valueOf(Global.getGlobal().screenAllWidth_);
		String screenHeight = String.valueOf(Global.getGlobal().getRealScreenHeight());
		String dpi = Global.getGlobal().getDeviceDPI();
		headerhashMap.put("customversion", Global.customSoftVersion_);
		headerhashMap.put("User-Agent","GAEA-Client");
		headerhashMap.put("Connection", "keep-alive");
		headerhashMap.put("esn", esn);
		headerhashMap.put("dpi", dpi);
		headerhashMap.put("devicetype", "phone");
		headerhashMap.put("osversion", osVersion);
		headerhashMap.put("platformid", model);
		headerhashMap.put("clientid", Utils
				.getClientID());
		headerhashMap.put("clientversion", softVersion);
		headerhashMap.put("screenwidth", screenWidth);
		headerhashMap.put("screenheight", screenHeight);
	}
	
	/**
	 * Returns the shared map itself, so a change made by one caller is seen by every later caller.
	 */
	public static HashMap<String, String> getHeaderHashMap(){
		return headerhashMap;
	}
	
	/**
	 * Fields are assigned one by one with no conversion; any HttpReqInfo field not listed keeps
	 * its default.
	 */
	public static HttpReqInfo convertHttpReqEvent(GaeaReqEvent reqEvent){
		HttpReqInfo httpEvent = new HttpReqInfo();
		httpEvent.command_ = reqEvent.command_;
		httpEvent.dlgid_ = reqEvent.dlgid_;
		httpEvent.appId = reqEvent.appId_;
		httpEvent.appVersion_ = reqEvent.appVersion_;
		httpEvent.pEvent_ = reqEvent.pEvent_;
		httpEvent.isHomepageUseNet_ = reqEvent.isHomepageUseNet_;
		httpEvent.hashMap_ = reqEvent.hashMap_;
		httpEvent.formdata_ = reqEvent.formData_;
		httpEvent.srcModule_ = reqEvent.srcModule_;
		httpEvent.downloadFilename_ = reqEvent.downloadFilename_;
		httpEvent.isPreview = reqEvent.isPreview;
		httpEvent.isOpenFile = reqEvent.isOpenFile;
		httpEvent.htmlPageUniqueIdentifier_ = reqEvent.htmlPageUniqueIdentifier_;
		return httpEvent;
	}
}

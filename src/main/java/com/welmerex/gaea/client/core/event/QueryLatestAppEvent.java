/*
 * Requests app version information; the constructor takes the app id and version and passes 32 to
 * EventObj.
 */
package com.welmerex.gaea.client.core.event;

import org.mozilla.javascript.Function;

public class QueryLatestAppEvent extends EventObj{
	/**
	 * 1要最新版本
	 * 2要最新列表
	 * 3手动要最新版本
*/
	public int command_ = 10;
	public String appId_ = "";
	public String version_ = "";
	/**用于列表，携带需要显示的range**/
	public Object pEvent_ = null;
	
	public boolean isHomepageUseNet_ = false;
	public boolean isBackGroundReq_ = false;
	/**-软更新时添加回调参数**/
	public Function startAppUpdateCallBack = null;

	public QueryLatestAppEvent(String id, String version) {
		super(32);
		// Null arguments become empty strings, so new QueryLatestAppEvent(null, "2") leaves appId_
		// as "" and version_ as "2".
		if (id != null) {
			appId_ = id;
		} else {
			appId_ = "";
		}
		if (version != null) {
			version_ = version;
		} else {
			version_ = "";
		}
		pEvent_ = null;
		isHomepageUseNet_ = false;
		isBackGroundReq_ = false;
		startAppUpdateCallBack = null;
	}

}

/*
 * Request event for the office app list, holding a fixed command_, the owning app id, a file name
 * and a JSON request body.
 */
package com.welmerex.gaea.client.nativeapp.event;

import com.welmerex.gaea.client.core.event.EventObj;

import org.json.JSONObject;

public class NativeGetOfficeAppListEvent extends EventObj {
	public NativeGetOfficeAppListEvent() {
		super(114);
	}
	public int command_ = 102;
	/**
	 * 当前所属应用ID
	 */
	public String appid_ = "";
	
	public String fileName = "";
	
	// 请求数据
	public JSONObject requestData = new JSONObject();
}

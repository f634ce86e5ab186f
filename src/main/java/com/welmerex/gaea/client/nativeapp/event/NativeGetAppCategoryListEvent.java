/*
 * Request event for the app category list, holding a fixed command_, the owning app id and a JSON
 * request body.
 */
package com.welmerex.gaea.client.nativeapp.event;

import com.welmerex.gaea.client.core.event.EventObj;

import org.json.JSONObject;

public class NativeGetAppCategoryListEvent extends EventObj {
	public NativeGetAppCategoryListEvent() {
		super(112);
	}
	public int command_ = 100;
	// 当前所属应用ID
	public String appid_ = "";
	// 请求数据
	public JSONObject requestData = new JSONObject();
}

/*
 * Request event for an app list, holding a fixed command_, the owning app id, a category type and
 * a JSON request body.
 */
package com.welmerex.gaea.client.nativeapp.event;

import com.welmerex.gaea.client.core.event.EventObj;

import org.json.JSONObject;

public class NativeGetAppListEvent extends EventObj {
	public NativeGetAppListEvent() {
		super(113);
	}
	public int command_ = 101;
	// 当前所属应用ID
	public String appid_ = "";
	public String categoryType="";
	// 请求数据
	public JSONObject requestData = new JSONObject();
}

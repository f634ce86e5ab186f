/*
 * Log upload event with an empty Gson payload, command_ preset to 28 and an empty app id.
 */
package com.welmerex.gaea.client.core.event;

import com.google.gson.JsonObject;

public class NormalLogUpLoadEvent extends EventObj {

	public NormalLogUpLoadEvent() {
		super(81);
	}

	public JsonObject requestData = new JsonObject();
	public int command_ = 28;
	public String appid_ = "";

}

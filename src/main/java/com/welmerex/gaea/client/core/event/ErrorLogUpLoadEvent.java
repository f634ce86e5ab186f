/*
 * Error-log upload request; unlike most events here its type code comes from the caller, and each
 * instance gets its own empty Gson JsonObject for parameters.
 */
package com.welmerex.gaea.client.core.event;

import com.google.gson.JsonObject;

public class ErrorLogUpLoadEvent extends EventObj {
	
	public int command_;//请求命令字

	public String appid_;//应用ID
	
	public JsonObject requestData;//参数

	public ErrorLogUpLoadEvent(int command, int type) {
		super(type);
		this.command_ = command;
		appid_ = "";
		requestData = new JsonObject();
	}

}

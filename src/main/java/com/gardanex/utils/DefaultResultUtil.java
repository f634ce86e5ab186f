package com.gardanex.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to a call made with a missing argument, in the service's "code"/"result" form.
 */
public class DefaultResultUtil {
	private static final int INVALID_PARAMS = 100;

	public static String invalidParamsResult() {
		JSONObject json = new JSONObject();
		try {
			json.put("code", INVALID_PARAMS);
			json.put("result", "参数不能为空");
		} catch (JSONException e) {
			// fixed keys and values
		}
		return json.toString();
	}

	public static String getDefaultResult() {
		return invalidParamsResult();
	}
}

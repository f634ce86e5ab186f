/*
 * Holds the outcome of one server response. parserResponseJson decodes the HTTP body bytes into
 * resultJson and records success in isValid, which isValidResult reports later. Callers can also
 * set isValid and requestStateCode directly. In this class parserResponse never parses anything
 * and always marks the result invalid.
 */
package com.welmerex.csg.net;

import android.content.Context;

import com.welmerex.gaea.client.apppluginauth.net.RspInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class RspEvent {

	/*
	 * 各个event的rsp值
	 */
	public static final int RSP_STATUSNOTIFY_EVENT = 201;
	public static final int RSP_LOCATIONINFO_EVENT = 202;
	public static final int RSP_QUERYLATESTCLIENT_EVENT = 203;
	public static final int RSP_CANCELLOCATION_EVENT = 204;
	public static final int RSP_QUERYTASK_EVENT = 205;
	public static final int RSP_UPLOADXLOG_EVENT = 206;
	public static final int RSP_TASKCHECK_EVENT = 207;
	
	/*
	 * 解析结果是否有效
	 */
	protected boolean isValid = true;

	/*
	 * 請求返回碼
	 */
	public int resultcode = 0;

	/*
	 * 请求返回状态码
	 */
	protected int requestStateCode = 0;

	/**
	 * Starts at -1, and no method here assigns it.
	 */
	public int result = -1;
	
	/**
	 * Stays null until a parse succeeds; a later failed parse leaves the earlier object in place,
	 * because the constructor throws before the assignment.
	 */
	public JSONObject resultJson = null;
	
	public Context mContext;
	

	/*
	 * 构造函数
	 */
	public RspEvent() {

	}
	
	/**
	 * The argument is ignored, so every field keeps its declared default.
	 */
	public RspEvent(int arg0) {

	}

	/*
	 * 解析消息Response
	 */
	public boolean parserResponse(String response) {

		// Rejects every input and clears isValid as well.
		isValid = false;
		return false;
	}
	
	/*
	 * 解析Response json数据
	 */
	public boolean parserResponseJson(RspInfo httpRspInfo) {
		
		// A null info object, a null body or a zero-length body all count as invalid, and no parse
		// is attempted.
		if (httpRspInfo == null || httpRspInfo.httpBody == null || httpRspInfo.httpBody.length <= 0) {
			isValid = false;
			return false;
		}
		
		// The body bytes are decoded with the platform default charset.
		String response = new String(httpRspInfo.httpBody);
		try {
			resultJson = new JSONObject(response);
		} catch (JSONException e) {
			isValid = false;
			return false;
		}
		
		// Set back to true so that an earlier failure does not remain after a successful parse.
		isValid = true;
		return true;
	}

	public JSONObject getResultMsg() {
		return resultJson;
	}
	
	public int getReqStateCode() {
		return requestStateCode;
	}

	public boolean isValidResult() {
		return isValid;
	}

	public void setisValid(boolean isVal) {
		isValid = isVal;
	}

	public void setReqStateCode(int requestStateCode) {
		this.requestStateCode = requestStateCode;
	}
}

/*
 * Parses a JSON task-query reply into a TaskInfo and keeps the raw body for toString. Code 0 is
 * success, and its config object fills the task. A non-JSON body becomes a built-in object with
 * resultcode 1, so it fails like any non-zero code, with detail taken from message.
 */
package com.welmerex.xloc.http.event;

import android.content.Context;

import com.welmerex.gaea.client.util.Log;
import com.welmerex.xloc.model.TaskInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class RspQueryTaskEvt extends RspXLocEvent {

	private TaskInfo info = null;
	public Context context;

	public RspQueryTaskEvt() {
		// The base constructor ignores this id.
		super(RSP_QUERYLATESTCLIENT_EVENT);
		info = new TaskInfo();
	}

	@Override
	public boolean parserResponseJson(LocRspEvent rspEvent) {

		if (rspEvent == null || rspEvent.httpBody == null
				|| rspEvent.httpBody.length <= 0) {
			isValid = false;
			return isValid;
		}
		String jsonStr = new String(rspEvent.httpBody);
		// Saved before parsing, so toString returns the body even when parsing fails.
		content = jsonStr;

		JSONObject jsonWhole = null;
		JSONObject jsonConfig = null;

		try {
			jsonWhole = new JSONObject(jsonStr);

		} catch (JSONException e) {
			try {

				String msg = "{\"resultcode\": 1,"
						+ "\"message\": \"服务器响应异常！\"}";
				jsonWhole = new JSONObject(msg);// 服务器响应异常！
			} catch (JSONException e1) {
				Log.e(e1.getMessage());
			}
		}

		try {

			// Example: {"resultcode":3,"message":"none"} sets detail to none and returns false.
			resultcode = jsonWhole.getInt("resultcode");

			if (resultcode == 0) {
				jsonConfig = jsonWhole.getJSONObject("config");
			} else {
				isValid = false;
				detail = jsonWhole.getString("message");
				return isValid;
			}

		} catch (JSONException e) {
			try {
				new JSONObject(
						"{\"resultcode\": 1,"
								+ "\"message\": \"服务器响应异常！\"}");
			} catch (JSONException e1) {
				Log.e(e1.getMessage());
			}// 服务器响应异常！

		}

		// 对任务结构赋值
		try {
			// If config was never read, jsonConfig is null and the exception is caught, which
			// marks the event invalid. Only gaodefrequence is optional, and it defaults to 10.
			info.taskid = jsonConfig.getString("taskid");
			info.cellidfrequence = jsonConfig.getInt("baidufrequence") + "";
			info.gpsfrequence = jsonConfig.getInt("gpsfrequence") + "";
			info.baidufrequence = jsonConfig.getInt("baidufrequence") + "";
			info.gaodefrequence =jsonConfig.optInt("gaodefrequence", 10) + "";
			info.wififrequence = jsonConfig.getInt("cellidfrequence") + "";
			info.reportfrequence = jsonConfig.getInt("reportfrequence") + "";
			info.startdate = jsonConfig.getString("startdate");
			info.enddate = jsonConfig.getString("enddate");
			info.weekfilter = jsonConfig.getString("weekfilter");
			info.timefilter = jsonConfig.getString("timefilter");
			info.gpstimeout = jsonConfig.getInt("gpstimeout") + "";
		} catch (Exception e) {
			isValid = false;
		}

		return isValid;
	}

	@Override
	public String toString() {

		// Returns an empty string before any body is parsed.
		if (content == null) {
			return "";
		}
		return content;
	}

	private String content;

	public TaskInfo getTaskInfo() {
		return info;
	}

	public int getResultCode() {
		return resultcode;
	}

}

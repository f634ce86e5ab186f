/*
 * Holds the parsed JSON reply of one request, a validity flag, and the request state code that
 * HttpManager assigns (200 for success, 201 to 205 for failures).
 */
package com.welmerex.gaea.client.apppluginauth.net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class RspEvent  {	
	
	/**
	 * These share values with the state codes stored through setReqStateCode, such as 201 for an
	 * unknown host, so check which set a number belongs to.
	 */
	public static final int RSP_STATUSNOTIFY_EVENT = 201;// 上报客户端状态信息
	public static final int RSP_LOCATIONINFO_EVENT = 202;// 上报定位信息
	public static final int RSP_QUERYLATESTCLIENT_EVENT = 203;// 查询最新客户端信息
	public static final int RSP_CANCELLOCATION_EVENT = 204;// 取消定位事件
	public static final int RSP_QUERYTASK_EVENT = 205;// 分包获取任务
	public static final int RSP_UPLOADXLOG_EVENT = 206;// 上传日志的结果
	public static final int RSP_TASKCHECK_EVENT = 207;// 查询任务信息

	public Context mContext;	
	/**
	 * Starts true; parserResponseJson and then HttpManager decide the final value.
	 */
	protected boolean isValid = true;
	public int resultcode = 0;
	protected int requestStateCode = 0;
	public int result = -1;
	public JSONObject resultJson = null;
	
	public RspEvent() 
	{		
	}
	public RspEvent(int type)
	{
		
	}
	
	public boolean parserResponse(String httpBody_) 
	{
		// Always marks the event invalid and returns false; only the JSON path parses.
		isValid = false;
		return false;
	}

	public boolean parserResponseJson(RspInfo recvInfo)
	{
		// Valid only when the body is non-empty and parses as a JSON object; otherwise resultJson
		// stays null and isValid is false. The bytes are decoded with the platform default
		// charset.
		if(recvInfo!=null&&recvInfo.httpBody!=null&&recvInfo.httpBody.length>0){
			String result_=new String(recvInfo.httpBody);
			try {
				resultJson = new JSONObject(result_);					
			} catch (JSONException e) {
				isValid = false;
				return false;
			}
			isValid = true;
		}else{
			isValid = false;
			return false;
		}
		
		return true;
	}
	
	public JSONObject getResultMsg() {
		return resultJson;
	}
	

	
	public int getReqStateCode()
	{
		return requestStateCode;
	}

	public boolean isValidResult() 
	{
		return isValid;
	}
	
	public void setisValid(boolean valid)
	{
		isValid=valid;
	}
	public void setReqStateCode(int ResultCode_)
	{
		requestStateCode=ResultCode_;
	}
}

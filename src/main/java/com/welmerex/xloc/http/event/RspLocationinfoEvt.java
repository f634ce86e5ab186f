/*
 * Parses a JSON location-info reply from the raw HTTP body into a TaskInfo. A body that is not
 * JSON is replaced by a built-in object with resultcode 2, so it fails like a server error. Code 1
 * with a config object fills the task. Any other code leaves isValid unchanged.
 */
package com.welmerex.xloc.http.event;

import com.welmerex.gaea.client.util.Log;
import com.welmerex.xloc.model.TaskInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class RspLocationinfoEvt extends RspXLocEvent {  

	private String status = "";

	private TaskInfo info = null;
	private TaskInfo taskInfo ;
	
	/**
	 * info is created here, so getTaskInfo never returns null.
	 */
	public RspLocationinfoEvt(){
		super(RSP_LOCATIONINFO_EVENT);
		isBaiduLocSucess = false;
		isGpsLocSucess = false;
		info = new TaskInfo();
	}

	@Override
	public boolean parserResponseJson(LocRspEvent rspEvent) {
	
		// A missing or empty body marks the event invalid and leaves detail untouched.
		if(rspEvent == null||rspEvent.httpBody == null||rspEvent.httpBody.length<=0){
			isValid = false;
			return isValid;
		}
		String jsonStr = new String(rspEvent.httpBody);
		
		JSONObject jsonWhole = null;
		JSONObject jsonConfig = null;
		
		try {
			jsonWhole = new JSONObject(jsonStr); 
			
		} catch (JSONException e) {
			try {
				
				String msg = "{\"resultcode\": 2,"+"\"message\": \"服务器响应异常！\"}"; 
				jsonWhole = new JSONObject(msg);//服务器响应异常！
			} catch (JSONException e1) {
				Log.e(e1.getMessage());
			}
		}
		
		try {
			
			// Example: {"resultcode":2,"message":"busy"} sets detail to busy and returns false. A
			// missing resultcode or message key is logged and also returns false.
			resultcode = jsonWhole.getInt("resultcode");
			if(resultcode == 2){
				isValid = false;
				detail = jsonWhole.getString("message");
				return isValid;
			}
		} catch (JSONException e) {
			isValid = false;
			Log.e(e.getMessage());
			return isValid;
		}

		//对任务结构赋值
		if(resultcode == 1){
			
			try {
				jsonConfig = jsonWhole.getJSONObject("config");
			} catch (JSONException e) {
				try {
					new JSONObject(
							"{\"resultcode\": 2,"+"\"message\": \"服务器响应异常！\"}") ;
				} catch (JSONException e1) {
					Log.e(e1.getMessage());
				}
			}
			
			// Here isValid keeps its prior value and info stays unfilled.
			if(jsonConfig == null) //没有 config 时不解析任务
				return isValid;
			
			try {
				// Every key is required. Each integer is stored as a decimal string. One missing
				// key stops the fill partway, keeps the earlier fields and marks the event
				// invalid.
				info.taskid = jsonConfig.getString("taskid");
				info.cellidfrequence = jsonConfig.getInt("baidufrequence")
						+ "";
				info.gpsfrequence = jsonConfig.getInt("gpsfrequence") + "";
				info.baidufrequence = jsonConfig.getInt("baidufrequence")+ "";
				info.gaodefrequence = jsonConfig.getInt("gaodefrequence")+"";
				info.wififrequence = jsonConfig.getInt("cellidfrequence") + "";
				info.reportfrequence = jsonConfig.getInt("reportfrequence")+ "";
				info.startdate = jsonConfig.getString("startdate"); 
				info.enddate = jsonConfig.getString("enddate");
				info.weekfilter = jsonConfig.getString("weekfilter");
				info.timefilter = jsonConfig.getString("timefilter");
				info.gpstimeout = jsonConfig.getInt("gpstimeout")+ ""; 
			} catch (Exception e) { 
				isValid = false;
			}
		}
		
		return isValid;
	}

	public int getResultCode() {
		return resultcode;
	}

	public String getTaskStatus(){
		return status;
	}
	
	public TaskInfo getTaskInfo(){
		return info;
	}
	
	public TaskInfo getNewTaskInfo(){
		return taskInfo;
	}
	
}

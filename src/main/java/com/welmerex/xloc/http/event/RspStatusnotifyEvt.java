/*
 * Parses the JSON reply to a status notification. resultcode 0 means success, and any other code
 * marks the event invalid with detail taken from message.
 */
package com.welmerex.xloc.http.event;

import com.welmerex.gaea.client.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class RspStatusnotifyEvt extends RspXLocEvent {

	public RspStatusnotifyEvt(){
		super(RSP_STATUSNOTIFY_EVENT);
	}

	@Override
	public boolean parserResponseJson(LocRspEvent rspEvent) {
		
		// A missing or empty body marks the event invalid.
		if(rspEvent == null||rspEvent.httpBody == null||rspEvent.httpBody.length<=0){
			isValid = false;
			return isValid;
		}
		String jsonStr = new String(rspEvent.httpBody);
		
		JSONObject jsonWhole = null;
		
		try {
			jsonWhole = new JSONObject(jsonStr); 
			
		} catch (JSONException e) {
			try {
				
				// A non-JSON body falls back to resultcode 1, which the code below treats as a
				// failure with this message.
				String msg = "{\"resultcode\": 1,"+"\"message\": \"服务器响应异常！\"}"; 
				jsonWhole = new JSONObject(msg);//服务器响应异常！
			} catch (JSONException e1) {
				Log.e(e1.getMessage()); 
			}
		}
		
		try { 

			resultcode = jsonWhole.getInt("resultcode");
			if(resultcode == 0){
				
			}else{
				isValid = false; 
				// A missing message key throws here and is caught below, which marks the event
				// invalid.
				detail = jsonWhole.getString("message"); 
			}
		
		} catch (JSONException e) {
			isValid = false;
			Log.e(e.getMessage());
		} 

		return isValid;
	}

	public int getResultCode() {
		return resultcode;
	}

}

/*
 * Request event with code 1 that reports a task status and serializes the task id, status and
 * report type to JSON.
 */
package com.welmerex.xloc.http.event;

import com.welmerex.gaea.client.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ReqStatusnotifyEvt extends XLocEvent{

	private String status_ = "";

	/**
	 * The status goes into its own field, which getEventJson reads, and also into the inherited
	 * statusnotify_.
	 */
	public ReqStatusnotifyEvt(String taskid,String status) {
		super(1);
		this.status_ = status;
		this.taskid_ = taskid;
		this.statusnotify_ = status; 
	}
	
	/**
	 * Leaves status_ empty, so the JSON carries an empty status.
	 */
	public ReqStatusnotifyEvt() {
		super(1);
	}

	@Override
	public String getEventJson() {
		
		JSONObject obj = new JSONObject();
		try {
			obj.put("taskid", taskid_);
			obj.put("status", status_);
			obj.put("type", reporttype_);
		} catch (JSONException e) {
			// On failure the error is logged and the previously cached xmlContent is returned
			// unchanged.
			Log.e(e.getMessage());
			return xmlContent;
		}
		
		// Caches the result in the inherited xmlContent as well as returning it.
		xmlContent = obj.toString();
		
		return xmlContent;
	}  

}

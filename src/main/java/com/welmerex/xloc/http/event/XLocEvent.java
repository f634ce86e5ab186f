package com.welmerex.xloc.http.event;

import android.content.Context;

import com.welmerex.gaea.client.util.Log;
import com.welmerex.xloc.model.LocItemDetail;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the requests to the location server; cmdType (1 to 8) selects the URL, the body and the
 * reply class in HttpManager.
 */
public class XLocEvent {
	protected String xmlContent;
	protected int cmdType;
	public Context mcontext;
	public String ecid = "";
	public String userid = "";
	public int reporttype_ = 0;
	public String reportid = "";
	public String taskid_ = "";
	public String statusnotify_ = "";
	public ArrayList<LocItemDetail> locList = new ArrayList<LocItemDetail>();

	public XLocEvent(int cmdType_) {
		this.cmdType = cmdType_;
		xmlContent = "";
	}

	public int getCmdType() {
		return cmdType;
	}

	/**
	 * The task, the report and the queued records; requests without records send an empty list.
	 */
	public String getEventJson() {
		JSONObject objstr = new JSONObject();
		JSONArray array = new JSONArray();
		try {
			for (int i = 0; i < locList.size(); i++) {
				array.put(new JSONObject(locList.get(i).toString()));
			}
			objstr.put("taskid", taskid_);
			objstr.put("reportid", reportid);
			objstr.put("type", reporttype_);
			objstr.put("locationinfo", array);
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
		xmlContent = objstr.toString();
		return xmlContent;
	}
}

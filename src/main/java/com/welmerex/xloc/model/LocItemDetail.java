package com.welmerex.xloc.model;

import android.content.Context;

import com.welmerex.gaea.client.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Function;

/**
 * One location record: a row of the location table (the upload queue) and an element of a
 * location report. The last group of fields only travels with an immediate location and is not
 * stored.
 */
public class LocItemDetail {
	public int _id;
	public String applicationid = "";
	public String type = "";// cellid, gps, baidu, gaode
	public int reporttype = 0;
	public String reportid = "";
	public String cellid = "";
	public String radiotype = "";
	public String bssid = "";// MCC$MNC$LAC$CdmaLat$CdmaLon$
	public String lac = "";
	public String longitude = "";
	public String latitude = "";
	public String address = "";
	public String updatetime = "";
	public String accuracy = "";
	public String netopen = "";
	public String gpsopen = "";
	public String ltype = "";// 0 基站, 1 GPS, 2 百度, 3 高德
	public String batterystatus = "-1";
	public String startuptime = "";
	public String city = "";
	public String province = "";
	public String district = "";
	public String street = "";

	public Context mContext;
	public String taskId = "";
	public Function callBack_;
	public boolean isPushLoc_;
	public boolean isBaiduLocSucess;
	public boolean isGpsLocSucess;

	/**
	 * The record as the JSON object a location report carries.
	 */
	@Override
	public String toString() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("type", type);
			obj.put("cellid", cellid);
			obj.put("radiotype", radiotype);
			obj.put("bssid", bssid);
			obj.put("lac", lac);
			obj.put("longitude", longitude);
			obj.put("latitude", latitude);
			obj.put("address", address);
			obj.put("updatetime", updatetime);
			obj.put("accuracy", accuracy);
			obj.put("netopen", netopen);
			obj.put("gpsopen", gpsopen);
			obj.put("ltype", ltype);
			obj.put("battery", batterystatus);
			obj.put("startuptime", startuptime);
			obj.put("city", city);
			obj.put("province", province);
			obj.put("district", district);
			obj.put("street", street);
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
		return obj.toString();
	}
}

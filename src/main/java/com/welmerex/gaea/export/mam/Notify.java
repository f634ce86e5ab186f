/*
 * Holds a notification's head text, title, push id and type, and builds one from a JSON string
 * through parse; the type starts as NORMAL until set.
 */
package com.welmerex.gaea.export.mam;

import com.welmerex.gaea.client.util.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Notify implements Serializable{
	private NOTIFY_TYPE notifyType = NOTIFY_TYPE.NORMAL;
	private String titleHead;
	private String title;
	private String pushid;

	public String getTitleHead() {
		return titleHead;
	}
	public void setTitleHead(String titleHead) {
		this.titleHead = titleHead;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPushid() {
		return pushid;
	}
	public void setPushid(String pushid) {
		this.pushid = pushid;
	}
	/**
	 * Reads only the title and titlehead keys, so pushid stays null and the type stays NORMAL;
	 * returns null for empty input, malformed JSON or a missing key, because getString throws
	 * JSONException when a key is absent.
	 */
	public static Notify parse(String jsonStr) {
		if(StringUtils.isNotEmpty(jsonStr)){
			try {
				JSONObject jo = new JSONObject(jsonStr);
				Notify notify = new Notify();
				notify.setTitle(jo.getString("title"));
				notify.setTitleHead(jo.getString("titlehead"));
				return notify;
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
		}
		return null;
	}
	
	public NOTIFY_TYPE getNotifyType() {
		return notifyType;
	}
	public void setNotifyType(NOTIFY_TYPE notifyType) {
		this.notifyType = notifyType;
	}
	public enum NOTIFY_TYPE {
		NORMAL,
		EVENT,
		ALARM
	}
}

/*
 * Runs as its own thread. It waits for the shared file flag, reads the cache file as one JSON
 * object, merges the report into it key by key, and writes the whole object back. The flag stays
 * cleared from the read to the write. It is set again afterwards even when the merge throws,
 * because the exception is caught.
 */
package com.welmerex.mobiark.uaa.util;

import android.content.Context;
import android.os.Environment;

import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.mobiark.uaa.MobArkAgent;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adds a report to the cache file of the current app key, mobclick_agent_cached_<appkey> on the
 * external storage, which ReadFile and ReadAllFile upload: the entries of a list ("normallog",
 * "customlog", "errorlog") are appended to those cached, any other value ("clientinfo") replaces
 * the cached one.
 */
public class WriteFile extends Thread {

	private Context context;
	private JSONObject report;

	public WriteFile(Context context, JSONObject report) {
		this.context = context;
		this.report = report;
	}

	public void run() {
		// The same polled claim on the cache files as in ReadAllFile.
		synchronized (UaaConstants.class) {
			while (!UaaConstants.fileAvailable) {
				try {
					Thread.sleep(500);
				} catch (Exception e) {
				}
			}
			UaaConstants.fileAvailable = false;
		}
		try {
			String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/mobclick_agent_cached_" + MobArkAgent.appkey;
			StringBuffer content = new StringBuffer();
			Utils.readTxtFile(filePath, content);
			// A missing or empty file starts a new object. Content that isn't valid JSON throws,
			// and the report is then only logged, not written.
			JSONObject cached = content.length() > 0 ? new JSONObject(content.toString()) : new JSONObject();
			Iterator<String> keys = report.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				Object value = report.get(key);
				JSONArray list = cached.optJSONArray(key);
				// Arrays are appended only when the cache already holds an array under that key;
				// the first array for a key is stored whole. For example, errorlog [a] and then
				// [b] gives [a, b].
				if (value instanceof JSONArray && list != null) {
					for (int i = 0; i < ((JSONArray) value).length(); i++) {
						list.put(((JSONArray) value).get(i));
					}
				} else {
					cached.put(key, value);
				}
			}
			FileUtils.writeFile(filePath, cached.toString());
		} catch (Exception e) {
			Utils.printLog("e", "WriteFile", "cache not written: " + e.getMessage());
		}
		UaaConstants.fileAvailable = true;
	}
}

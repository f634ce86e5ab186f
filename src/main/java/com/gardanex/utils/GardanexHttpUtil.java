package com.gardanex.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a JSON request to the recognition service and returns its JSON answer. A failed
 * exchange is answered in the same "code"/"result" form, with the HTTP status (or -1 when none
 * came) as the code.
 */
public class GardanexHttpUtil {
	private static final int TIMEOUT = 30 * 1000;

	public static String post(String url, String json) {
		return send(url, json);
	}

	public static String postHttps(String url, String json) {
		return send(url, json);
	}

	public static String postSecure(String url, String json) {
		return send(url, json);
	}

	private static String send(String url, String json) {
		HttpURLConnection conn = null;
		int status = -1;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(json.getBytes("UTF-8"));
			out.close();
			status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				return failure(status, conn.getResponseMessage());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (IOException e) {
			return failure(status, e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String failure(int status, String message) {
		JSONObject json = new JSONObject();
		try {
			json.put("code", status);
			json.put("result", message == null ? "" : message);
		} catch (JSONException e) {
			// fixed keys
		}
		return json.toString();
	}
}

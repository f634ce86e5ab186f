/*
 * Sends one JSON body by HTTP POST and returns the outcome as a ResultMessage instead of throwing.
 * The flag is true only for status 200, and the content is the response text or the exception
 * message.
 */
package com.welmerex.mobiark.uaa.util;

import com.welmerex.mobiark.uaa.ResultMessage;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts the cached reports to the report server.
 */
public class NetworkUtil {

	/**
	 * Posts content (JSON) to url. The result's flag tells whether the server answered 200, its
	 * content is the server's answer or the failure.
	 */
	public static ResultMessage post(String url, String content) {
		ResultMessage result = new ResultMessage();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// Connecting and each read are each limited to 30 seconds; when a limit is hit, the
			// exception branch returns a failed result.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(content.getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			// Any other status reads the error stream, which can be null when the server sent no
			// body; the content is then "".
			InputStream in = code == HttpURLConnection.HTTP_OK ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[1024];
				int len;
				while ((len = in.read(buffer)) > 0) {
					body.write(buffer, 0, len);
				}
				in.close();
			}
			// A non-200 answer still carries its body as content, so callers must check the flag,
			// not the content.
			result.setFlag(code == HttpURLConnection.HTTP_OK);
			result.setContent(body.toString("UTF-8"));
		} catch (Exception e) {
			Utils.printLog("e", "NetworkUtil", "post failed: " + e.getMessage());
			result.setFlag(false);
			result.setContent(e.getMessage());
		} finally {
			if (conn != null) {
				// disconnect runs after both success and failure.
				conn.disconnect();
			}
		}
		return result;
	}
}

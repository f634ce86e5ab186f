/*
 * Fetches one Weibo user's profile as JSON over HTTPS, using the app key and signed-in token given
 * to the constructor. Each show call starts its own thread, so the listener's callbacks run on
 * that worker thread and not on the caller's thread.
 */
package com.welmerex.gaea.client.html.js;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The Weibo OpenAPI user calls the scripts use, made with the signed-in token.
 */
public class UsersAPI {

	/**
	 * The query string (source, access_token, uid) is appended to this in show.
	 */
	private static final String URL_USERS_SHOW = "https://api.weibo.com/2/users/show.json";

	private String appKey_;
	private Oauth2AccessToken accessToken_;

	public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		appKey_ = appKey;
		accessToken_ = accessToken;
	}

	/**
	 * Asks for the profile of a user on a worker thread; the listener gets the JSON answer, or
	 * the error of a failed request or of an answer other than 200.
	 */
	public void show(final long uid, final RequestListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					// The key and the token are URL-encoded as UTF-8. The uid is a long and is
					// appended as digits, so uid 42 ends the URL with "&uid=42".
					String url = URL_USERS_SHOW + "?source=" + URLEncoder.encode(appKey_, "UTF-8")
							+ "&access_token=" + URLEncoder.encode(accessToken_.getToken(), "UTF-8")
							+ "&uid=" + uid;
					conn = (HttpURLConnection) new URL(url).openConnection();
					int code = conn.getResponseCode();
					// For an answer other than 200 the error stream is read, and it may be null.
					// That is why the loop below checks in before reading, which leaves the body
					// empty.
					InputStream in = code == 200 ? conn.getInputStream() : conn.getErrorStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[1024];
					int n;
					while (in != null && (n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
					}
					String body = out.toString("UTF-8");
					if (code == 200) {
						listener.onComplete(body);
					} else {
						// The message joins the status code and the body, for example "403 "
						// followed by the server's JSON.
						listener.onWeiboException(new WeiboException(code + " " + body));
					}
				} catch (Exception e) {
					// getMessage may be null, and String.valueOf then gives the text "null" rather
					// than throwing inside the catch.
					listener.onWeiboException(new WeiboException(String.valueOf(e.getMessage())));
				} finally {
					// Runs on success, on an error status and on an exception alike, so every
					// connection that was opened is released.
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}
}

package com.welmerex.gaea.client.html.js;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo sign-in token in preferences, so a sign-in outlives the process.
 */
public class AccessTokenKeeper {

	private static final String PREFS = "exmobi_weibo_token";

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString("access_token", token.getToken())
				.putString("uid", token.getUid())
				.putLong("expires_time", token.getExpiresTime())
				.commit();
	}

	/**
	 * The kept token, never null; without one, or once it has expired, it is not valid.
	 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		Bundle values = new Bundle();
		values.putString("access_token", prefs.getString("access_token", ""));
		values.putString("uid", prefs.getString("uid", ""));
		long expiresIn = (prefs.getLong("expires_time", 0) - System.currentTimeMillis()) / 1000;
		values.putString("expires_in", String.valueOf(expiresIn));
		return Oauth2AccessToken.parseAccessToken(values);
	}

	public static void clear(Context context) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().commit();
	}
}

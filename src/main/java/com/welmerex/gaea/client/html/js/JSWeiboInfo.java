package com.welmerex.gaea.client.html.js;

import android.app.Activity;
import android.os.Bundle;

import com.welmerex.gaea.client.base.GaeaAndroid;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.Log;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;
import org.mozilla.javascript.ScriptableObject;

/**
 * Script object WeiboInfo. It holds the Weibo state the page shares (the signed-in token and the
 * share API, both static) and reports Weibo results to the page: a bind (sign-in) to
 * onBindCallback, a share to onSendCallback, each as {"errCode":0} or {"errCode":-1}, a bind
 * also with token, expires and uid.
 */
public class JSWeiboInfo extends ScriptableObject {

	private static final long serialVersionUID = 112312321314L;

	public static Oauth2AccessToken accessToken;

	public static IWeiboShareAPI mWeiboShareAPI;

	/** The last one made by a script; activity results are handed to it. */
	public static JSWeiboInfo weiboInfo;

	private Function bindCallBack_;
	private Function sendCallBack_;

	public JSWeiboInfo() {
	}

	/**
	 * Registering with the top GaeaAndroid lets it forward Weibo share responses here.
	 */
	public JSWeiboInfo(JSWindowValue window, Object[] args) {
		glob_ = window;
		weiboInfo = this;
		Activity topAct = GaeaMain.getTopActivity();
		if (topAct instanceof GaeaAndroid) {
			((GaeaAndroid) topAct).registerSinaWeibo(this);
		}
	}

	@Override
	public String getClassName() {
		return "WeiboInfo";
	}

	public void jsSet_onBindCallback(Function fun) {
		bindCallBack_ = fun;
	}

	public void jsSet_onSendCallback(Function fun) {
		sendCallBack_ = fun;
	}

	/**
	 * Result of the share screen: extras mean it came back with an answer.
	 */
	public void WeiboCallBack(Bundle extras) {
		WeiboSendCallBack(extras != null ? 0 : -1);
	}

	/**
	 * Result of the sign-in screen: its extras carry the token, which is kept when valid.
	 */
	public void WeiboBindCallBack(Bundle extras) {
		accessToken = Oauth2AccessToken.parseAccessToken(extras);
		JSONObject resultJson = new JSONObject();
		try {
			if (accessToken != null && accessToken.isSessionValid()) {
				AccessTokenKeeper.writeAccessToken(GaeaMain.getContext(), accessToken);
				resultJson.put("errCode", 0);
				resultJson.put("token", accessToken.getToken());
				resultJson.put("expires", accessToken.getExpiresTime());
				resultJson.put("uid", accessToken.getUid());
			} else {
				resultJson.put("errCode", -1);
			}
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
		callBack(bindCallBack_, resultJson);
	}

	public void WeiboSendCallBack(int errCode) {
		JSONObject resultJson = new JSONObject();
		try {
			resultJson.put("errCode", errCode);
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
		callBack(sendCallBack_, resultJson);
	}

	private void callBack(Function fun, JSONObject result) {
		if (fun != null) {
			fun.call(new Object[] { new NativeJson(result.toString()) });
		}
	}
}

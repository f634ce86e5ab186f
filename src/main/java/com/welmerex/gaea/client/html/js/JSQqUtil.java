/*
 * Connects page scripts to a QQ SDK engine. Constructors that get a window initialise the engine
 * with that window's page context. Each jsFunction_ method that takes options turns the script
 * options object into JSON, reads string keys from it and passes them with the script callback to
 * a static engine call. The share methods also resolve imgPath to a full path against the current
 * page. A missing key or malformed JSON is only logged and leaves that key's default in place. A
 * method that takes options does nothing, not even the engine call, unless it gets exactly two
 * arguments: options, then callback.
 */
package com.welmerex.gaea.client.html.js;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.export.qq.ExmobiSdkQQEngine;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

import java.util.List;

public class JSQqUtil extends ScriptableObject {
	/**
	 * Set only by the constructors that take a window; the share methods dereference it, so an
	 * instance built with no arguments must not share.
	 */
	private JSWindowValue glob_;
	public static String mAppid;
	
	public JSQqUtil(){
		
	}

	public JSQqUtil(JSWindowValue window, Object[] parameters){
		super();
		glob_ = window;
		// The engine is initialised again on each construction with a window, using the context of
		// that window's page.
		init(glob_.getWindow().page_.getContext());
	}
	
	public JSQqUtil(JSWindowValue window) {
		super();
		glob_ = window;
		init(glob_.getWindow().page_.getContext());
	}
	
	private void init(Context context) {
		ExmobiSdkQQEngine.init(context);
	}

	/**
	 * Walks the installed packages and returns true at the first whose name equals the string
	 * below; the input argument is not read.
	 */
	public boolean jsFunction_isQQInstalled(Object []input){
		boolean installed = false;
		PackageManager packageManager = GaeaMain.getContext().getPackageManager();
		List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
		for(PackageInfo info: packageInfos) {
			if("com.tencent.mm".equals(info.packageName)){
				installed = true;
				break;
			}			
		}
		return installed;
	}
	/**
	 * @param parameters 信息参数, 回调函数
	 */
	public void jsFunction_login(Object[] parameters){//QQ
		// The scope stays "" when the options are empty, not valid JSON, or have no "scope" key;
		// the login call is still made in those cases.
		String scope = "";
		if(parameters != null && parameters.length == 2){
			//获取调用参数信息
			String params = org.mozilla.javascript.Context.jsonToString(parameters[0]);
			JSONObject paramObject = null;
			if(params != null && params.length() > 0) {
				try {
					paramObject = new JSONObject(params);
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
			}
			if(paramObject != null) {
				try {
					scope = paramObject.getString("scope");
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
			}
			// The callback is taken from the second argument and passed to the engine together
			// with the scope.
			Function jsfunction = JSUtil.getParamFunction(parameters, 1);//回调函数
			ExmobiSdkQQEngine.login(scope, jsfunction);
		}
	}
	
	/**
	 * Delegates straight to the engine; the arguments are ignored, as they are in isLogin.
	 */
	public void jsFunction_logout(Object[] parameters){
		ExmobiSdkQQEngine.logout();
	}
	
	public boolean jsFunction_isLogin(Object[] parameters){
		return ExmobiSdkQQEngine.isLogin();
	}
	
	/**
	 * Parses options the same way login does, but reads "token", which defaults to "", and passes
	 * it with the callback to the engine.
	 */
	public void jsFunction_getUserInfo(Object[] input){
		String token = "";
		if(input != null && input.length == 2){
			//获取调用参数信息
			String params = org.mozilla.javascript.Context.jsonToString(input[0]);
			JSONObject paramObject = null;
			if(params != null && params.length() > 0) {
				try {
					paramObject = new JSONObject(params);
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
			}
			if(paramObject != null) {
				try {
					token = paramObject.getString("token");
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
			}
			Function jsfunction = JSUtil.getParamFunction(input, 1);
			ExmobiSdkQQEngine.getUserInfo(token, jsfunction);
		}
	}
	
	public void jsFunction_shareImage(Object[] input){
		// The type defaults to QFriend here but to QZone in shareNews and shareMusic, and an
		// options object without "type" keeps that default.
		String type = "QFriend";//QZone
		String imgPath = "";
		if(input != null && input.length == 2){
			//获取调用参数信息
			String params = org.mozilla.javascript.Context.jsonToString(input[0]);
			JSONObject paramObject = null;
			if(params != null && params.length() > 0) {
				try {
					paramObject = new JSONObject(params);
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
			}
			if(paramObject != null) {
				try {
					type = paramObject.getString("type");
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
			}
			if(paramObject != null) {
				try {
					// If "imgPath" is missing, getString throws before resolution and imgPath
					// stays "". If present, the path is resolved against the page's app id,
					// location and push identifier.
					imgPath = paramObject.getString("imgPath");
					HtmlPage page;
					// When the window has no page, the page comes from Utils.getPageButAlertPage
					// instead.
					if (glob_.page_ != null) {
						page = glob_.page_;
					} else {
						page = Utils.getPageButAlertPage();
					}
					imgPath = Utils.getFileFullPath(page.appid_,imgPath, page.pageLocation_,page.pushidentifier_);
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
			}
			Function jsfunction = JSUtil.getParamFunction(input, 1);
			// The third argument is 1 here, 2 in shareNews and 3 in shareMusic; title, url and
			// description go as empty strings.
			ExmobiSdkQQEngine.shareQQMessage(type, imgPath, 1, "", "", "", jsfunction, null);
		}
	}
	
	/**
	 * Reads type and imgPath as shareImage does, then reads title, url and description, each
	 * defaulting to "" on its own, so {"title":"t"} sends url and description as "".
	 */
	public void jsFunction_shareNews(Object[] input){//分享图文消息
		String type = "QZone";//QZone
		String imgPath = "";
		if(input != null && input.length == 2){
			//获取调用参数信息
			String params = org.mozilla.javascript.Context.jsonToString(input[0]);
			JSONObject paramObject = null;
			if(params != null && params.length() > 0) {
				try {
					paramObject = new JSONObject(params);
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
			}
			if(paramObject != null) {
				try {
					type = paramObject.getString("type");
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
			}
			if(paramObject != null) {
				try {
					imgPath = paramObject.getString("imgPath");
					HtmlPage page;
					if (glob_.page_ != null) {
						page = glob_.page_;
					} else {
						page = Utils.getPageButAlertPage();
					}
					imgPath = Utils.getFileFullPath(page.appid_,imgPath, page.pageLocation_,page.pushidentifier_);
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
			}
			Function jsfunction = JSUtil.getParamFunction(input, 1);
			String title = "";
			String url = "";
			String description = "";
			if(paramObject != null) {
				try {
					title = paramObject.getString("title");
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
			}
			if(paramObject != null) {
				try {
					url = paramObject.getString("url");
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
			}
			if(paramObject != null) {
				try {
					description = paramObject.getString("description");
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
			}
			ExmobiSdkQQEngine.shareQQMessage(type, imgPath, 2, title, url, description, jsfunction, null);
		}
	}
	
	/**
	 * Parses options exactly as shareNews does; only the value 3 passed to the engine differs.
	 */
	public void jsFunction_shareMusic(Object[] input){//分享音乐消息
		String type = "QZone";//QZone
		String imgPath = "";
		if(input != null && input.length == 2){
			//获取调用参数信息
			String params = org.mozilla.javascript.Context.jsonToString(input[0]);
			JSONObject paramObject = null;
			if(params != null && params.length() > 0) {
				try {
					paramObject = new JSONObject(params);
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
			}
			if(paramObject != null) {
				try {
					type = paramObject.getString("type");
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
			}
			if(paramObject != null) {
				try {
					imgPath = paramObject.getString("imgPath");
					HtmlPage page;
					if (glob_.page_ != null) {
						page = glob_.page_;
					} else {
						page = Utils.getPageButAlertPage();
					}
					imgPath = Utils.getFileFullPath(page.appid_,imgPath, page.pageLocation_,page.pushidentifier_);
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
			}
			Function jsfunction = JSUtil.getParamFunction(input, 1);
			String title = "";
			String url = "";
			String description = "";
			if(paramObject != null) {//分享音乐的title：音乐标题
				try {
					title = paramObject.getString("title");
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
			}
			if(paramObject != null) {//分享音乐的url：音乐链接
				try {
					url = paramObject.getString("url");
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
			}
			if(paramObject != null) {//分享音乐的description：音乐描述
				try {
					description = paramObject.getString("description");
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
			}
			ExmobiSdkQQEngine.shareQQMessage(type, imgPath, 3, title, url, description, jsfunction, null);
		}
	}
}

/*
 * Lets scripts open the hand-sign drawing screen on an image and get a callback. openDrawingBoard
 * reads options from the first argument as JSON, stores the callback and calling page in static
 * fields of HandSignImageActivity, resolves the image path against the current page, forces
 * portrait orientation and starts the activity with the path and file name as extras. Since those
 * fields are static, a second call replaces the first call's values.
 */
package com.welmerex.gaea.client.html.js;

import android.content.Intent;
import android.os.Bundle;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.HandSignImageActivity;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

public class JSDrawUtil extends ScriptableObject {
	
	public JSDrawUtil() {
		super();
	}

	
	public JSDrawUtil(JSWindowValue glob) {
		super();
		this.glob_ = glob;
	}

	public JSDrawUtil(JSWindowValue glob, Object[] param) {
		super();
		this.glob_ = glob;
	}
	
	public void jsFunction_openDrawingBoard(Object[] strs){
		String textJson = Context.jsonToString(strs[0]);
		Function fun = JSUtil.getParamFunction(strs, 1);
		if(textJson ==null)
			return;
		JSONObject jobj = null;
		try {
			jobj = new JSONObject(textJson);
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
		// When the options lack imgPath this built-in resource path is used; a missing fileName
		// stays null and is passed on as null.
		String imgPath = "sys:res/test.jpg";
		try {
			imgPath = jobj.getString("imgPath");
        } catch (JSONException e) {
        }
		
		String fileName = null;
		try {
			fileName = jobj.getString("fileName");
        } catch (JSONException e) {
        }
		HandSignImageActivity.setCallback = fun;
		HandSignImageActivity.page = glob_.getPageWindow();
		// The context page comes from Utils.getPageButAlertPage, while the page stored for the
		// callback comes from this window.
		HtmlPage page = Utils.getPageButAlertPage();
		String absLocation = Utils.getFileFullPath(Global.getGlobal()
				.currentApp_, imgPath, page.pageLocation_, page.pushidentifier_);
		Utils.setPageOritentation("port");
		Intent intent = new Intent(page.getContext(),HandSignImageActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("imgpath", absLocation);
		bundle.putString("fileName", fileName);
		intent.putExtras(bundle);
		page.getContext().startActivity(intent);
	}
	
	@Override
	public String getClassName() {
		return "JSDrawUtil";
	}
	
}

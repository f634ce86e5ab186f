/*
 * Binds a NativeComponentView to a script object for the notification component. Accessors forward
 * to the view, and set, get and call pass string arguments through to it, logging any Throwable
 * rather than passing it to the script. setConfig reads three keys from a JSON object and pushes
 * each into the view with set, without making a call. clear sends a clear call and converts the
 * answer to a boolean. setView must run before any other member, since each one reads the field it
 * fills.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.NativeComponentView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;

public class JSImNotifyValue extends JSCtrlValue {
	private static final long serialVersionUID = -8003170965209314961L;

	private NativeComponentView nativeView;
	
	public void setView(View html) {
		super.setView(html);
		// Any other view type fails here with ClassCastException; getView returns this same
		// reference.
		nativeView = (NativeComponentView) html;
	}


	public String jsGet_id() {
		return nativeView.getID();
	}

	public String jsGet_name() {
		return nativeView.getName();
	}

	public String jsGet_value() {
		return nativeView.getValue();
	}

	public void jsSet_disabled(boolean _disabled) {
		nativeView.setDisabled(_disabled);
	}
	
	public boolean jsGet_disabled() {
		return nativeView.getDisabled();
	}
	
	/**
	 *设置属性值
	 * @param parameters
	 */
	public void jsFunction_set(Object[] parameters) {

		String name = JSUtil.getParamString(parameters, 0);
		String value = JSUtil.getParamString(parameters, 1);
		try {
			nativeView.set(name, value);
		} catch (Throwable e) {
			Log.e(e.getMessage());
		}
	}

	public String jsFunction_get(Object[] parameters) {
		String name = JSUtil.getParamString(parameters, 0);
		try {
			return nativeView.get(name);
		} catch (Throwable e) {
			Log.e(e.getMessage());
			// Errors and empty values both come back as "", so a script cannot distinguish them.
			return "";
		}
	}
	
	/**
	 * 调用相应方法
	 */
	public String jsFunction_call(Object[] parameters){
		// A null list becomes empty, so the view's call then receives a zero-length array; each
		// argument is turned into a string by index.
		parameters=parameters==null?new Object[]{}:parameters;
		String[] args=new String[parameters.length];
		for(int i=0;i<parameters.length;i++){
			args[i]=JSUtil.getParamString(parameters,i);
		}
		try {
			return nativeView.call(args);
		} catch (Throwable e) {
			Log.e(e.getMessage());
			return "";
		}
	}
	
	public NativeComponentView getView() {
		return nativeView;
	}
	
	public String jsGet_className() {
		return nativeView.getCssClassName();
	}
	
	public void jsSet_className(String tabClassName) {
		nativeView.setCssClassName(tabClassName);
	}
	
	/**
	 * 设置消息界面信息
	 * @param params
	 */
	public void jsFunction_setConfig(Object[] params) {
		// One argument only; any other count, an empty string or bad JSON returns with nothing
		// changed in the view.
		if (params == null || params.length != 1) {
			return;
		}
		String configJson = Context.jsonToString(params[0]);
		if (configJson == null || configJson.length() <= 0) {
			return;
		}
		JSONObject config = null;
		try {
			config = new JSONObject(configJson);
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
		if (config == null) {
			return;
		}
		String senderId = "";
		String receiverIconUrl = "";
		String iconUrl = "";
		// Every key is read separately; a missing key makes org.json getString throw, which is
		// logged and leaves "" so that the view is later set to an empty string for it.
		try {
			senderId = config.getString("receiverId");
		} catch (JSONException e3) {
			Log.e(e3.getMessage());
		}
		try {
			receiverIconUrl = config.getString("receiverIconUrl");
		} catch (JSONException e3) {
			Log.e(e3.getMessage());
		}
		try {
			iconUrl = config.getString("iconUrl");
		} catch (JSONException e3) {
			Log.e(e3.getMessage());
		}
		try {
			if(nativeView!=null){
				// The receiverId value read above is pushed back under the same key.
				nativeView.set("receiverId", senderId);
			}
			
		} catch (Throwable e) {
			Log.e(e.getMessage());
		}
		try {
			if(nativeView!=null){
				nativeView.set("receiverIconUrl", receiverIconUrl);
			}
		} catch (Throwable e) {
			Log.e(e.getMessage());
		}
		try {
			if(nativeView!=null){
				nativeView.set("iconUrl", iconUrl);
			}
		} catch (Throwable e) {
			Log.e(e.getMessage());
		}
	}

	/**
	 *清除数据和清除缓存
	 * @return 成功将会返回true
	 */
	public boolean jsFunction_clear(Object[] params) {
		String[] strings = new String[1];
		strings[0] = "clear";
		try {
			// The string result is parsed with false as the fallback, and any exception also gives
			// false.
			return Utils.parseToBoolean(nativeView.call(strings), false);
		} catch (Throwable e) {
			Log.e(e.getMessage());
			return false;
		}
	}
	
	public Object jsGet_style() {
		return super.jsGet_style();
	}

	public String jsGet_objName() {
		return "imnotify";
	}

	public String getClassName() {
		return "JSImNotifyValue";
	}
}

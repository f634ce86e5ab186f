/*
 * Binds a NativeComponentView to a script object for the chat component. Property accessors
 * forward to the view, while set, get and call pass string arguments to it and catch any
 * Throwable, logging it instead of letting it reach the script. setConfig parses a JSON object,
 * pushes the two icon URLs with set, then sends a setConfig call carrying the receiver id and
 * name. clear sends a clear call and turns its string answer into a boolean. setView must run
 * first, since every member reads the field it fills.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.NativeComponentView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;

public class JSImChatValue extends JSCtrlValue {
	private static final long serialVersionUID = -8003170965209314961L;

	private NativeComponentView nativeView;

	public void setView(View html) {
		super.setView(html);
		// Any other view type fails here with ClassCastException; getView hands out this same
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
	 * 设置属性值
	 * @param params
	 */
	public void jsFunction_set(Object[] params) {
		String name = JSUtil.getParamString(params, 0);
		String value = JSUtil.getParamString(params, 1);
		try {
			nativeView.set(name, value);
		} catch (Throwable e) {
			Log.e(e.getMessage());
		}
	}

	/**
	 * 获取属性值
	 * @param params
	 * @return
	 */
	public String jsFunction_get(Object[] params) {
		String name = JSUtil.getParamString(params, 0);
		try {
			return nativeView.get(name);
		} catch (Throwable e) {
			Log.e(e.getMessage());
			// A failure and an empty attribute both give "", so a script cannot tell them apart.
			return "";
		}
	}
	
	/**
	 * 调用相应方法
	 * @param params
	 * @return
	 */
	public String jsFunction_call(Object[] params) {
		// A null argument list becomes empty, so the view's call then receives a zero-length
		// array; each element is converted to a string by its position.
		params = params == null ? new Object[] {} : params;
		String[] args = new String[params.length];
		int i = 0;
		for (; i < params.length; i++) {
			args[i] = JSUtil.getParamString(params, i);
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
		// Only a single argument is accepted; any other count, an empty JSON string or a parse
		// failure returns without touching the view.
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
		String receiverIconUrl = "";
		String receiverId = "";
		String id = "";
		String iconUrl = "";
		String name = "";
		// Each key is read on its own: org.json getString throws on a missing key, which is logged
		// and leaves that value as "", so the set below then sends an empty string.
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
		try {
			name = config.getString("receiverName");
		} catch (JSONException e2) {
			Log.e(e2.getMessage());
		}
		try {
			receiverId = config.getString("receiverId");
		} catch (JSONException e2) {
			Log.e(e2.getMessage());
		}
		try {
			// 没有名称时以接收者id代替
			if (name == null || name.length() <= 0) {
				name = receiverId;
			}
			id = receiverId;
		} catch (Exception e1) {
			Log.e(e1.getMessage());
		}

		// Example: {"receiverId":"u1"} with no receiverName sends ["setConfig","u1","u1"]; adding
		// receiverName "Ann" sends ["setConfig","u1","Ann"].
		String[] strings = new String[3];
		strings[0] = "setConfig";
		strings[1] = id;
		strings[2] = name;
		try {
			nativeView.call(strings);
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
			// The view's string answer is parsed with false as the fallback, and any exception
			// also yields false.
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
		return "imchat";
	}

	public String getClassName() {
		return "JSImChatValue";
	}
}

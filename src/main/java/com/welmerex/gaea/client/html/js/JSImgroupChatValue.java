/*
 * Lets page scripts drive a native group-chat component through a NativeComponentView. The view is
 * stored by setView; attribute reads and writes, actions and configuration are all forwarded to
 * it. Every call to the view runs inside a try block that logs and discards any Throwable, so
 * scripts get a default value instead of an exception.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.NativeComponentView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;

/**
 * java层的ImgroupChat对象类
 */
public class JSImgroupChatValue extends JSCtrlValue {
	private static final long serialVersionUID = -8003170965209314961L;
	private NativeComponentView nativeView;

	@Override
	public void setView(View v) {
		super.setView(v);
		// Any view passed in is cast to NativeComponentView, so only that kind of view may be
		// bound here.
		nativeView = (NativeComponentView) v;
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

	public void jsSet_disabled(boolean val) {
		nativeView.setDisabled(val);
	}

	public boolean jsGet_disabled() {
		return nativeView.getDisabled();
	}

	/**
	 * 设置属性的JS调用方法。
	 * 
	 * @param args
	 *            name:属性的key value:属性的value
	 */
	public void jsFunction_set(Object[] args) {
		// Errors thrown by the native view are logged and dropped, so the script cannot tell
		// whether the attribute was set.
		String name = JSUtil.getParamString(args, 0);
		String val = JSUtil.getParamString(args, 1);
		try {
			nativeView.set(name, val);
		} catch (Throwable e) {
			Log.e(e.getMessage());
		}
	}

	/**
	 * 获取属性值的JS调用方法，出错时返回空串。
	 * 
	 * @param args
	 *            name:属性的key
	 */
	public String jsFunction_get(Object[] args) {
		String name = JSUtil.getParamString(args, 0);
		String as = "";
		try {
			as = nativeView.get(name);
		} catch (Throwable e) {
			Log.e(e.getMessage());
		}
		return as;
	}

	/**
	 * 调用原生组件执行指定的动作，出错时返回空串。
	 */
	public String jsFunction_call(Object[] args) {
		// A null argument list becomes an empty one, so the component then receives zero
		// parameters.
		if (args == null) {
			args = new Object[] {};
		}

		String[] params = new String[args.length];
		// Each argument is converted through getParamString so the component always receives plain
		// strings.
		for (int i = 0; i < args.length; i++) {
			params[i] = JSUtil.getParamString(args, i);
		}

		String ret = "";
		try {
			ret = nativeView.call(params);
		} catch (Throwable e) {
			Log.e(e.getMessage());
		}

		return ret;
	}

	public NativeComponentView getView() {
		return nativeView;
	}

	public String jsGet_className() {
		return nativeView.getCssClassName();
	}

	public void jsSet_className(String val) {
		nativeView.setCssClassName(val);
	}

	public void jsFunction_setConfig(Object[] args) {
		// Configuration is applied only when exactly one argument is given and it converts to
		// non-empty JSON; anything else is ignored silently.
		if (args != null && args.length == 1) {
			String
			jsonStr = Context.jsonToString(args[0]);
			if (jsonStr != null && jsonStr.length() > 0) {
				JSONObject jsonObject = null;

				try {
					jsonObject = new JSONObject(jsonStr);
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}

				if (jsonObject != null) {
					// Each key falls back to "" when absent, so a missing groupId still sends an
					// empty receiverId below.
					String groupId = "";
					try {
						groupId = jsonObject.getString("groupId");
					} catch (JSONException e) {
						Log.e(e.getMessage());
					} // 群组 ID

					String receiverIconUrl = "";
					try {
						receiverIconUrl = jsonObject
								.getString("receiverIconUrl");
					} catch (JSONException e) {
						Log.e(e.getMessage());
					}

					String iconUrl = "";
					try {
						iconUrl = jsonObject.getString("iconUrl");
					} catch (JSONException e) {
						Log.e(e.getMessage());
					} // 群头像

					// groupId is stored under the "receiverId" attribute; each of the three sets
					// has its own try block, so one failure does not skip the others.
					try {
						if (nativeView != null) {
							nativeView.set("receiverId", groupId);
						}
					} catch (Throwable e) {
						Log.e(e.getMessage());
					}

					try {
						if (nativeView != null) {
							nativeView.set("receiverIconUrl", receiverIconUrl);
						}
					} catch (Throwable e) {
						Log.e(e.getMessage());
					}

					try {
						if (nativeView != null) {
							nativeView.set("iconUrl", iconUrl);
						}
					} catch (Throwable e) {
						Log.e(e.getMessage());
					}
				}
			}
		}
	}

	public boolean jsFunction_clear(Object[] args){
		boolean ret = false;
		String[] params = new String[1];
		// Clearing is the "clear" action sent through call, with no further parameters.
		params[0] = "clear";

		try {
			String ret_str = nativeView.call(params);
			// The component's reply is parsed as a boolean with false as the fallback, and false
			// is also returned when the call throws.
			ret = Utils.parseToBoolean(ret_str, false);
		} catch (Throwable e) {
			Log.e(e.getMessage());
		}
		return ret;
	}

	@Override
	public Object jsGet_style() {
		return super.jsGet_style();
	}

	@Override
	public String getClassName() {
		return "JSImgroupChatValue";
	}

	public String jsGet_objName() {
		return "imgroupchat";
	}

}

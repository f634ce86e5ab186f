/*
 * Connects scripts to a native component held in a NativeComponentView, exposed as
 * "fhimgroupchat". set, get and call forward string arguments to the view. setConfig reads groupId
 * and two icon URLs from one script object and pushes each to the view with set. clearGroupMessage
 * runs the component's "clear" call. These members catch any Throwable from the view and log it,
 * so scripts get "" or false instead of an exception.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.NativeComponentView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;

public class JSFHImgroupChatValue extends JSCtrlValue {
	private static final long serialVersionUID = -8003170965209314961L;

	private NativeComponentView nativeView;

	public JSFHImgroupChatValue() {

	}

	public void setView(View view_) {
		super.setView(view_);
		nativeView = (NativeComponentView) view_;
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

	// 设置是否可用
	public void jsSet_disabled(boolean disabled_) {
		nativeView.setDisabled(disabled_);
	}

	// 获取是否可用
	public boolean jsGet_disabled() {
		return nativeView.getDisabled();
	}

	/**
	 * 
	 * 设置控件内部属性
	 * 
	 * @param params_
	 *            属性名与属性值
	 */
	public void jsFunction_set(Object[] params_) {
		// The property name and value are both read as strings; an exception from the view is only
		// logged.
		String paramName_ = JSUtil.getParamString(params_, 0);
		String values_ = JSUtil.getParamString(params_, 1);
		try {
			nativeView.set(paramName_, values_);
		} catch (Throwable e) {
			Log.e(e.getMessage());
		}
	}

	/**
	 * 
	 * 获取控件内部属性，并不保证各控件属性都能获取，大部分控件支持
	 * 
	 * @param params_
	 *            属性名
	 * @return value 属性值
	 */
	public String jsFunction_get(Object[] params_) {
		String paramName_ = JSUtil.getParamString(params_, 0);
		String value_ = "";
		try {
			// Stays "" when the view throws.
			value_ = nativeView.get(paramName_);
		} catch (Throwable e) {
			Log.e(e.getMessage());
		}
		return value_;
	}

	/**
	 * 
	 * 组件方法接口调用
	 * 
	 * @return 调用结果
	 */
	public String jsFunction_call(Object[] params_) {
		if (params_ == null) {
			// Null becomes an empty array. Each argument is read as a string in order, so
			// call("count") passes {"count"}.
			params_ = new Object[0];
		}
		String[] args = new String[params_.length];
		for (int i = 0; i < params_.length; i++) {
			args[i] = JSUtil.getParamString(params_, i);
		}
		String value_ = "";
		try {
			value_ = nativeView.call(args);
		} catch (Throwable e) {
			Log.e(e.getMessage());
		}
		return value_;
	}

	public NativeComponentView getView() {
		return nativeView;
	}

	@Override
	public String getClassName() {
		return "JSFHImgroupChatValue";
	}

	public String jsGet_objName() {
		return "fhimgroupchat";
	}

	public String jsGet_className() {
		return nativeView.getCssClassName();
	}

	public void jsSet_className(String val_) {
		nativeView.setCssClassName(val_);
	}

	public Object jsGet_style() {
		return super.jsGet_style();
	}

	/**
	 * 设置imgroupchat控件信息
	 * 
	 * @param params_
	 */
	public void jsFunction_setConfig(Object[] params_) {
		if (params_ == null) {
			return;
		}
		// Needs exactly one argument. It is turned into JSON text by Context.jsonToString and
		// parsed by org.json; invalid JSON is logged and the call stops.
		if (params_.length != 1) {
			return;
		}
		String jsonStr_ = Context.jsonToString(params_[0]);
		if (jsonStr_ == null || jsonStr_.length() <= 0) {
			return;
		}

		JSONObject jsonObj_ = null;
		try {
			jsonObj_ = new JSONObject(jsonStr_);
		} catch (JSONException e) {
		Log.e(e.getMessage());
		}
		if (jsonObj_ == null) {
			return;
		}

		
		String groupId_ = "";
		try {
			// A missing key makes getString throw JSONException, which is logged, leaving that
			// value "".
			groupId_ = jsonObj_.getString("groupId");
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
		
		String receiverIconUrl_ = "";
		try {
			receiverIconUrl_ = jsonObj_.getString("receiverIconUrl");
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
		String iconUrl_ = "";
		try {
			iconUrl_ = jsonObj_.getString("iconUrl");
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
		try{
			if(nativeView != null){
				// The group id is stored under the component's "receiverId" property, so
				// {"groupId":"g7"} leads to set("receiverId", "g7"). Only these three set calls
				// are made; no call to the component follows.
				nativeView.set("receiverId", groupId_);
			}
		}catch(Throwable ex_){
			Log.e(ex_.getMessage());
		}
		try{
			if(nativeView != null){
				nativeView.set("receiverIconUrl", receiverIconUrl_);
			}
		}catch(Throwable ex_){
			Log.e(ex_.getMessage());
		}
		try{
			if(nativeView != null){
				nativeView.set("iconUrl", iconUrl_);
			}
		}catch(Throwable ex_){
			Log.e(ex_.getMessage());
		}
	}

	/**
	 * 清除imgroupchat的群聊消息
	 * 
	 * @param params_
	 */
	public boolean jsFunction_clearGroupMessage(Object[] params_) {
		// The result of the "clear" call goes to Utils.parseToBoolean with false as the fallback.
		// If the call throws, "" is parsed instead.
		String[] args = {"clear"};
		String ret_ = "";
		try{
			ret_ = nativeView.call(args);
		}catch(Throwable ex_){
			Log.e(ex_.getMessage());
		}
		return Utils.parseToBoolean(ret_, false);
	}

}

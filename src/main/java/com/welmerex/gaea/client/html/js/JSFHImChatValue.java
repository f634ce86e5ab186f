/*
 * Connects scripts to a native component held in a NativeComponentView, exposed as "fhimchat".
 * set, get and call forward string arguments to the view. setConfig turns one script object into
 * two set calls, followed by a call whose first argument is "setConfig". These members and
 * clearMessage catch any Throwable from the view and log it, so scripts never see the exception.
 * When they return a value, they fall back to "" or false.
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
 * 对应imchat控件
 * 
 */
public class JSFHImChatValue extends JSCtrlValue {
	private static final long serialVersionUID = -8003170965209314961L;

	private NativeComponentView nativeView;

	public JSFHImChatValue() {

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

	public void jsSet_disabled(boolean disabled_) {
		nativeView.setDisabled(disabled_);
	}

	public boolean jsGet_disabled() {
		return nativeView.getDisabled();
	}
	
	
	/**
	 * 
	 * 设置组件内部属性
	 * 
	 * @param params_
	 *            属性名与属性值
	 */
	public void jsFunction_set(Object[] params_) {
		String paramName_ = JSUtil.getParamString(params_, 0);
		String values_ = JSUtil.getParamString(params_, 1);
		// A failure inside the component is logged and swallowed, so the script gets no sign that
		// the property was not set.
		try {
			nativeView.set(paramName_, values_);
		} catch (Throwable e) {
			Log.e(e.getMessage());
		}
	}

	/**
	 * 
	 * 获取组件内部属性，并不保证各组件属性都能获取，大部分组件支持
	 * 
	 * @param params_
	 *            属性名
	 * @return value 属性值
	 */
	public String jsFunction_get(Object[] params_) {
		String paramName_ = JSUtil.getParamString(params_, 0);
		String value_ = "";
		try {
			// Returns "" when the component throws.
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
			// Null parameters become an empty argument list. Otherwise each argument is read as a
			// string in order, so call("send", "hi") passes {"send", "hi"}.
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
		return "JSFHImChatValue";
	}

	public String jsGet_objName() {
		return "fhimchat";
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
	 * 设置imchat控件信息
	 * 
	 * @param params_
	 */
	public void jsFunction_setConfig(Object[] params_) {
		if (params_ == null) {
			return;
		}
		// Exactly one argument is required. The script object is serialized with
		// Context.jsonToString and parsed again with org.json; unparsable text is logged and
		// ignored.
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

		
		String receiverId_ = "";
		// Each key is read on its own. A missing key makes getString throw JSONException, which is
		// logged, and that value stays "".
		try {
			receiverId_ = jsonObj_.getString("receiverId");
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
		String receiverName_ = "";
		try {
			receiverName_ = jsonObj_.getString("receiverName");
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
		
		// Both icon URLs are set before the setConfig call. Each step is guarded separately, so
		// one failure does not stop the rest.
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

		try{
			// 没有名字时用 receiverId 代替
			if(receiverName_ == null || receiverName_.length() <= 0){
				receiverName_ = receiverId_;
			}
			String[] args = {"setConfig", receiverId_, receiverName_};
			try{
				nativeView.call(args);
			}catch(Throwable ex_){
				Log.e(ex_.getMessage());
			}
		}catch(Throwable ex_){
			Log.e(ex_.getMessage());
		}
	}

	/**
	 * 清除imchat的单聊消息
	 * 
	 * @param params_
	 */
	public boolean jsFunction_clearMessage(Object[] params_) {
		// The string result goes to Utils.parseToBoolean with false as the fallback. If the call
		// throws, "" is parsed instead.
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

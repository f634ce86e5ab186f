/*
 * Script wrapper around a NativeComponentView. setView must run before any property or function is
 * used, because every accessor reads nativeView, which is only assigned there. set, get and call
 * turn their arguments into strings with JSUtil.getParamString. Any Throwable from the view is
 * logged and not passed on to the script, and get and call fall back to an empty string.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.NativeComponentView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Log;

public class JSNativeComponentValue extends JSCtrlValue {

	private static final long serialVersionUID = -8003170965209314961L;

	/**
	 * Holds the same object that setView receives, cast to NativeComponentView. A view of another
	 * type makes setView throw ClassCastException.
	 */
	private NativeComponentView nativeView;

	public NativeComponentView getView() {
		return nativeView;
	}

	public String jsGet_objName() {
		return "nativecomponent";
	}

	@Override
	public void setView(View view) {
		super.setView(view);
		// The base class is given the view first, so inherited members such as style work on the
		// same object.
		nativeView = (NativeComponentView) view;
	}

	@Override
	public String getClassName() {
		return "JSNativeComponentValue";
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

	public void jsSet_disabled(boolean disabled) {
		nativeView.setDisabled(disabled);
	}

	public boolean jsGet_disabled() {
		return nativeView.getDisabled();
	}

	public void jsSet_className(String className) {
		nativeView.setCssClassName(className);
	}

	public String jsGet_className() {
		return nativeView.getCssClassName();
	}

	@Override
	public Object jsGet_style() {
		return super.jsGet_style();
	}

	public void jsFunction_set(Object[] args) {
		String key = JSUtil.getParamString(args, 0);
		String value = JSUtil.getParamString(args, 1);
		// Any failure inside the view is logged here, so the script call still finishes normally.
		try {
			nativeView.set(key, value);
		} catch (Throwable e) {
			Log.e(e.getMessage());
		}
	}

	public String jsFunction_get(Object[] args) {
		String key = JSUtil.getParamString(args, 0);
		String value = "";
		try {
			value = nativeView.get(key);
		} catch (Throwable e) {
			Log.e(e.getMessage());
		}
		return value;
	}

	public String jsFunction_call(Object[] args) {
		// A null argument array is treated as an empty one, so the view gets a zero-length array.
		// It never receives null.
		if (args == null) {
			args = new Object[0];
		}
		String[] params = new String[args.length];
		// Each argument is converted by position. For example, call("open", 3) passes a
		// two-element array of strings to the view.
		for (int i = 0; i < args.length; i++) {
			params[i] = JSUtil.getParamString(args, i);
		}
		// This empty string is returned if the view throws.
		String value = "";
		try {
			value = nativeView.call(params);
		} catch (Throwable e) {
			Log.e(e.getMessage());
		}
		return value;
	}

	public boolean jsFunction_clear(Object[] args) {
		return false;
	}

	public void jsFunction_setConfig(Object[] args) {

	}

}

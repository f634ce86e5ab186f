/*
 * Script wrapper around a MamHtml5NativeView, following the same pattern as the plain native
 * component wrapper. It adds controls for the menu, the back and close buttons and custom menu
 * items. setView stores the view, and nearly every method uses it directly, so it must run before
 * scripts call in. Only showShareMenu checks for a missing view. The menu-item methods convert
 * their first argument with Context.jsonToString and ignore calls that have no arguments. set, get
 * and call log any Throwable from the view and return an empty string instead of throwing to the
 * script.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.NativeComponentView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.mam.html5.MamHtml5NativeView;
import com.welmerex.gaea.client.util.Log;

import org.mozilla.javascript.Context;

/**
 * 
 * Native js接口
 * 
 */
public class JSNativeHtml5ComponentValue extends JSCtrlValue {

	private static final long serialVersionUID = -8003170965209314961L;

	/**
	 * Stored as MamHtml5NativeView but returned by getView as NativeComponentView. Callers using
	 * getView therefore see only the base view type.
	 */
	private MamHtml5NativeView nativeView;

	public NativeComponentView getView() {
		return nativeView;
	}

	public String jsGet_objName() {
		return "mamhtml5nativeview";
	}

	@Override
	public void setView(View view) {
		super.setView(view);
		// The cast fails with ClassCastException if the page binds a view of another type.
		nativeView = (MamHtml5NativeView) view;
	}

	@Override
	public String getClassName() {
		return "JSNativeHtml5ComponentValue";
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
		// Errors from the view are logged and not passed on, so script code gets no exception from
		// set.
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

	public boolean jsFunction_clear(Object[] args) {
		return false;
	}

	public void jsFunction_setConfig(Object[] args) {

	}

	/**
	 * 隐藏菜单
	 */
	public void jsFunction_hideMenu(Object[] args) {
		// This has no null guard, so it relies on setView having run. The same applies to the
		// other button and menu toggles below.
		nativeView.hideMenu();
	}

	/**
	 * 显示菜单
	 */
	public void jsFunction_showMenu(Object[] args) {
		nativeView.showMenu();
	}

	/**
	 * 显示返回按钮
	 */
	public void jsFunction_showBack(Object[] args) {
		nativeView.showBack();
	}

	/**
	 * 隐藏返回按钮
	 */
	public void jsFunction_hideBack(Object[] args) {
		nativeView.hideBack();
	}

	/**
	 * 显示关闭按钮
	 */
	public void jsFunction_showClose(Object[] args) {
		nativeView.showClose();
	}

	/**
	 * 隐藏关闭按钮
	 */
	public void jsFunction_hideClose(Object[] args) {
		nativeView.hideClose();
	}

	/**
	 * 隐藏自定义菜单项
	 *  
	 */
	public void jsFunction_hideMenuItems(Object[] args) {
		// Only the first argument is used; any extra arguments are ignored. An empty or null
		// argument list leaves the menu unchanged.
		if (null != args && args.length > 0) {
			String menuItems = Context.jsonToString(args[0]);
			nativeView.hideMenuItems(menuItems);
		}
	}
	/**
	 * 显示自定义菜单项
	 *  
	 */
	public void jsFunction_showMenuItems(Object[] args) {
		if (null != args && args.length > 0) {
			String menuItems = Context.jsonToString(args[0]);
			nativeView.showMenuItems(menuItems);
		}
	}
	
	/**
	 * 显示分享菜单
	 * 
	 */
	public void jsFunction_showShareMenu(Object[] args) {
		// This is the only method here that tolerates a missing view. With no view, it does
		// nothing.
		if (null != nativeView) {
			nativeView.showShareMenu();
		}
	}
	
	/**
	 * 添加自定义菜单项
	 *  
	 */
	public void jsFunction_addMenuItem(Object[] args){
		if (null != args && args.length > 0) {
			String menuInfo = Context.jsonToString(args[0]);
			nativeView.addMenuItem(menuInfo);
		}
	}
	
	/**
	 * 删除自定义菜单项
	 *  
	 */
	public void jsFunction_deleteMenuItem(Object[] args){
		if (null != args && args.length > 0) {
			// The menu id goes through the same JSON-to-string conversion as the menu data in
			// addMenuItem.
			String menuId = Context.jsonToString(args[0]);
			nativeView.deleteMenuItem(menuId);
		}
	}

	public String jsFunction_call(Object[] args) {
		// A null argument array becomes an empty one, so the view always gets a String array. For
		// example, call("a", 1) gives ["a", "1"] by way of getParamString.
		if (args == null) {
			args = new Object[0];
		}
		String[] params = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			params[i] = JSUtil.getParamString(args, i);
		}
		// This empty string is returned if the view's call throws.
		String value = "";
		try {
			value = nativeView.call(params);
		} catch (Throwable e) {
			Log.e(e.getMessage());
		}
		return value;
	}

}

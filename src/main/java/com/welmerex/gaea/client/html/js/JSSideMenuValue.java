/*
 * Exposes a native SidemenuView to scripts as a `sidemenu` object. setView caches the typed view,
 * and each accessor forwards to it for the id, name, disabled state and CSS class, or to show the
 * menu.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.base.SideMenu.SidemenuView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Log;

public class JSSideMenuValue extends JSCtrlValue {
	private SidemenuView nativeView;

	@Override
	public void setView(View v) {
		 
		super.setView(v);
		// Set before any accessor runs; every accessor dereferences it without a check.
		nativeView = ((SidemenuView) v);
	}

	public String jsGet_id() {
		return nativeView.getID();
	}

	public String jsGet_name() {
		return nativeView.getName();
	}

	public void jsSet_disabled(boolean disabled) {
		nativeView.setDisabled(disabled);
	}

	public boolean jsGet_disabled() {
		return nativeView.getDisabled();
	}

	public void jsFunction_show(Object[] params) {
		// Any Throwable from showing the menu is logged and swallowed, so the calling script keeps
		// running.
		try {
			nativeView.showMenu();
		} catch (Throwable e) {
			Log.e(e.getMessage());
		}
		
	}

	public String jsGet_className() {
		return nativeView.getCssClassName();
	}

	public void jsSet_className(String className) {
		nativeView.setCssClassName(className);
	}

	@Override
	public Object jsGet_style() {
		 
		return super.jsGet_style();
	}

	public String jsGet_objName() {
		return "sidemenu";
	}

	@Override
	public String getClassName() {
		 
		return "JSSideMenuValue";
	}

}

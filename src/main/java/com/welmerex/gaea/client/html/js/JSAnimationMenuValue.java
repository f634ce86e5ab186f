/*
 * Wraps an AnimationMenuView for page scripts. innerHTML reads and writes and the id lookup all go
 * to the view that setView caches. setView must therefore run first, and its cast requires an
 * AnimationMenuView.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.AnimationMenuView;
import com.welmerex.gaea.client.html.view.View;

public class JSAnimationMenuValue extends JSCtrlValue {

	private static final long serialVersionUID = -5777574271374817169L;
	private AnimationMenuView menu;
	
	public String jsGet_innerHTML(){
		return menu.getinnerHTML();
	}
	
	public void jsSet_innerHTML(String str){
		menu.setInnerHTML(str);
	}
	
	public void setView(View v) {
		super.setView(v);
		menu = (AnimationMenuView)v;
	}
	

	public String jsGet_id(){
		return menu.id_;
	}
	
	@Override
	public Object jsGet_style(){
		return super.jsGet_style();
	}

	public String getClassName() {
		return "JSIndexbarValue";
	}

	
	public String jsGet_objName(){
		return "animationmenu";
	}
	
}

/*
 * Exposes a BlockView to script as the "html" object, forwarding id and CSS class name reads and
 * writes to the view stored by setView.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.BlockView;
import com.welmerex.gaea.client.html.view.View;

public class JSHtmlValue extends JSCtrlValue{
	private BlockView htmlView;
	@Override
	public String getClassName()
	{
		return "JSHtmlValue";	
	}
	
	public String jsGet_objName(){
		return "html";
	}


	public void setView(View v)
	{
		super.setView(v);
		// Keeps the typed view so the getters need no cast; a view of any other type throws here.
		htmlView = (BlockView)v;
	}
	
	public String jsGet_id(){
		return htmlView.getID();
	}
	
	public String jsGet_className(){
		return htmlView.getCssClassName();
	}
	public void jsSet_className(String s){
		htmlView.setCssClassName(s);
	}
	public Object jsGet_style(){
		return super.jsGet_style();
	}
}

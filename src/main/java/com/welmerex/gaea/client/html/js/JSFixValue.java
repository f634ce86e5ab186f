/*
 * Exposes a fixed-position view to page scripts as the object named "fix". Reads and writes of id,
 * name, inner HTML and CSS class are forwarded to the FixView it wraps. setView must run before
 * any accessor, because every getter and setter goes through the cast view.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.html.view.FixView;
import com.welmerex.gaea.client.html.view.View;

public class JSFixValue extends JSCtrlValue
{
    private static final long serialVersionUID = 3668676000062804703L;
    private FixView fix;

	public JSFixValue() {}

	@Override
	public void setView(View view) {
		super.setView(view);
		// The cast throws ClassCastException unless the supplied view is a FixView.
		this.fix = (FixView) view;
	}

	public String jsGet_id() {
		// The empty string is passed to the attribute lookup as its default value.
		return fix.getAttributes().getAttribute_Str(
				HtmlConst.ATTR_ID, "");
	}

	public String jsGet_name() {
		return fix.getAttributes().getAttribute_Str(
				HtmlConst.ATTR_NAME, "");
	}

	public String jsGet_innerHTML() {
		return fix.getInnerHtml();
	}
	
	public void jsSet_innerHTML(String innerHTML) {
		// The new markup is applied using the owning window's context.
		fix.setInnerHtml(innerHTML, window_.context_);
	}

	public String jsGet_className() {
		return fix.getCssClassName();
	}

	public void jsSet_className(String className) {
		fix.setCssClassName(className);
	}

	public Object jsGet_style() {
		return style;
	}
	public String getClassName() {
		return "JSFixValue";
	}

	public String jsGet_objName() {
		return "fix";
	}
}

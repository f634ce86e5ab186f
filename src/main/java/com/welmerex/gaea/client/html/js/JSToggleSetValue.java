/*
 * Exposes a toggle set view to scripts, giving its id, CSS class, style and inner markup. The
 * markup can be read as XML or replaced by parsing new HTML in the window's context.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.html.view.ToggleSetView;
import com.welmerex.gaea.client.html.view.View;

public class JSToggleSetValue extends JSCtrlValue {

	private static final long serialVersionUID = 4507984111823185129L;
	private ToggleSetView toggleset;
	
	public void setView(View view) {
		super.setView(view);
		toggleset = (ToggleSetView) view;
	}
	
	public String jsGet_id() {
		// Read from the attribute set, so a view without an id attribute yields "".
		return toggleset.getAttributes().getAttribute_Str(HtmlConst.ATTR_ID, "");
	}
	
	public String jsGet_innerHTML(){
		return toggleset.toinnerXml();
	}

	public void jsSet_innerHTML(String html){
		toggleset.setInnerHtml(html,window_.context_);
	}
	
	public ToggleSetView getView() {
		return toggleset;
	}
	
	public String jsGet_className() {
		return toggleset.getCssClassName();
	}
	
	public void jsSet_className(String val) {
		toggleset.setCssClassName(val);
	}
	
	public Object jsGet_style() {
		// Returns the style field directly instead of calling the base class accessor.
		return this.style;
	}
	
	public String getClassName() {
		return "JSToggleSetValue";
	}
	
	public String jsGet_objName(){
		return "toggleset";
	}
}

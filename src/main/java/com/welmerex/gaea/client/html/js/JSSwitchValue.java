/*
 * Lets scripts drive a SwitchView as the object "switch". Each property and the click function
 * forwards to the view held in button_. setView must be called first, since no accessor checks for
 * a missing view.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.html.view.SwitchView;
import com.welmerex.gaea.client.html.view.View;

public class JSSwitchValue extends JSCtrlValue {

	private static final long serialVersionUID = 3558511492531147003L;
	private SwitchView button_;

	public void setView(View v) {

		super.setView(v);
		button_ = (SwitchView) v;
	}

	public boolean jsGet_checked() {

		return button_.isOn();
	}

	public boolean jsGet_disabled() {

		return button_.getDisabled();
	}

	public String jsGet_id() {

		return button_.getID();
	}

	public String jsGet_name() {

		return button_.getName();
	}
	
	public String jsGet_value() {

		return button_.getValue();
	}
	
	public String jsGet_onclick() {

		return button_.getOnClick();
	}

	public void jsSet_checked(boolean isChecked) {

		button_.setOn(isChecked);
	}

	public void jsSet_disabled(boolean use) {

		button_.setDisabled(use);
	}
	
	public String jsGet_target() {

		// When no target attribute is set, "_blank" is returned.
		return button_.getAttributes().getAttribute_Str(HtmlConst.ATTR_TARGET,
				"_blank");
	}
	
	public void jsSet_target(String target) {

		button_.setTarget(target);
	}

	public void jsSet_value(String value) {

		button_.setValue(value);
	}
	
	public void jsSet_onclick(String event) {

		button_.setOnClick(event);
	}
	
	public void jsFunction_click() {
		// The page's lastLink is cleared first, and then the switch's onClick runs as if the user
		// had clicked it.
		button_.getPage().lastLink = null;
		button_.onClick();

	}

	public SwitchView getView() {

		return button_;
	}

	// styleClass
	public String jsGet_className() {
		return button_.getCssClassName();
	}

	public void jsSet_className(String name) {
		button_.setCssClassName(name);
	}
	public Object jsGet_style() {
		return super.jsGet_style();
	}
	
	public String getClassName() {

		return "JSSwitchValue";
	}
    
    public String jsGet_objName(){
    	
    	return "switch";
    }

}

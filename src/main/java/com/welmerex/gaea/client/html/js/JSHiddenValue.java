/*
 * Script wrapper for a hidden input: id, name, value and alt are read from and written to the
 * HiddenView stored by setView. Both type and objName report hidden, and getView hands the same
 * view back to Java callers.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.HiddenView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Log;

public class JSHiddenValue extends JSCtrlValue{
	
	private static final long serialVersionUID = -3393551364294376583L;
	private HiddenView hidden_;
	
	public  void setView(View view) {
		hidden_ = (HiddenView)view;
	}
	
	public String jsGet_id()
	{
		return hidden_.getID();
	}

	public String jsGet_name()
	{
		return hidden_.getName();
	}
	
	public String jsGet_value()
	{
		return hidden_.getValue();
	}
	public void jsSet_value(String value)
	{
		// Every script assignment to value is written to the error log with the new value before
		// the view is updated.
		Log.e("=================jshiddenvalue=============", "value ========"+value);
		hidden_.setValue(value);
		
	}
	public String jsGet_alt()
	{
		return hidden_.getAlt();
	}

	public void jsSet_alt(String alt){
			hidden_.setAlt(alt);
	}
	
	public HiddenView getView() {
		return hidden_;
	}
	
	public Object jsGet_style(){
		
		return super.jsGet_style();
	}

	@Override
	public String getClassName() {
		return "JSHiddenValue";
	}
	
	public String jsGet_objName()
	{
		return "hidden";
	}
	
	public String jsGet_type()
	{
		return "hidden";
	} 

}

/*
 * Exposes a file-upload input to scripts as an object that reports its type as "file". Its getters
 * and setters forward to the InputFileView bound in setView. focus, blur and click forward to the
 * view's focus and file-selection methods.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.InputFileView;
import com.welmerex.gaea.client.html.view.View;

public class JSInputFileValue extends JSCtrlValue
{
	private static final long serialVersionUID = -6521639368746655724L;
	private InputFileView fileView;
	@Override
	public void setView(View ctrl) {
		super.setView(ctrl);
		this.fileView= (InputFileView)ctrl;
	}
	
	/**
	 * type in
	 */
	public String jsGet_type()
	{
		return "file"; 
	}
	
	/**
	 * 
	 * id in
	 */
	public String jsGet_id()
	{
		return this.fileView.getID();
	}

	/**
	 * 
	 * name in
	 */
	public String jsGet_name()
	{
		return this.fileView.getName();
	}
	/**
	 * 
	 * disabled
	 */
	public boolean jsGet_disabled()
	{
		return this.fileView.isDisabled_;
	}
	/**
	 * 
	 * disabled out
	 */
	public void jsSet_disabled(boolean value)
	{
		// The flag is stored on the view before setDisabled, so jsGet_disabled reports the new
		// value from the field.
		this.fileView.isDisabled_ = value;
		this.fileView.setDisabled(value);
	}
	
	public String jsGet_value()
	{
		return this.fileView.getValue();
	}
	public void jsSet_value(String value)
	{
		this.fileView.setValue(value);
	}

	public void jsFunction_blur()
	{
		fileView.setFocus(false);
	}
	
	public void jsFunction_focus()
	{
		 fileView.setFocus(true);
	}
	
	public void jsFunction_click()
	{
		 // Script-side click() opens the view's file selection instead of firing a click event.
		 fileView.openFileSelectView();
	}
	public String jsGet_className(){
		 
		return this.fileView.getCssClassName();
		
	}

	public void jsSet_className(String value) {
		this.fileView.setCssClassName(value);
	}
	public String jsGet_defaultpath(){
		
		return this.fileView.getDeFaultPath();
		
	}
	public void jsSet_defaultpath(String value){
		
		this.fileView.setDeFaultPath(value);
	}
	@Override
	public Object jsGet_style(){
		 
		return super.jsGet_style();

		
	}
	
	 @Override
	public String getClassName() {
		return "JSInputFileValue";
	}

	 public String jsGet_objName()
		{
			return "fileupload";
		}
}

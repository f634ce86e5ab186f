/*
 * Exposes a text input to scripts. Most properties forward straight to the InputTextView bound in
 * setView. The target setters for the link, left icon and right icon reduce any value to one of
 * four frame names, then write it both to the attribute set and to the view. The boolean setters
 * for disabled, readonly and hideborder take either a JS boolean or a string. setFocus runs on a
 * 200 ms delay, while focus and blur act at once.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.html.view.InputTextView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Utils;

public class JSInputTextValue extends JSCtrlValue{

	private static final long serialVersionUID = 1654402411828054698L;
	private InputTextView text_;
	
	@Override
	public void setView(View ctrl) {
		super.setView(ctrl);
		this.text_= (InputTextView)ctrl;
	}
	public String jsGet_onchange()
	{
		return this.text_.onChange;
	}
	/**
	 * 
	 * onchange out
	 */
	public void jsSet_onchange(String value)
	{
		// The attribute set and the view's onChange field are both updated, so jsGet_onchange,
		// which reads the field, returns the value just set.
		this.text_.getAttributes().setAttribute(HtmlConst.ATTR_ONCHANGE, value);
		this.text_.onChange =  value;
	}
	/**
	 * 
	 * target in, "_blank" when unset
	 */
	public String jsGet_target()
	{
		// An absent or empty target attribute is reported as "_blank".
		String retTarget = this.text_.getAttributes().getAttribute_Str(HtmlConst.ATTR_TARGET, "");
		if (retTarget.equals("")) {
			retTarget = "_blank";
		}
		
		return retTarget;
	}
	/**
	 * 
	 * target out
	 */
	public void jsSet_target(String value)
	{
		AttributeSet attributes = this.text_.getAttributes();
		// Only "_self", "_parent" and "_top" are kept as given; any other value, null included,
		// becomes "_blank". Example: "main" → "_blank", "_top" → "_top".
		String target = "_self";
		if (!"_self".equals(value)) {
			if ("_parent".equals(value)) {
				target = "_parent";
			}
			else if ("_top".equals(value)) {
				target = "_top";
			}
			else {
				target = "_blank";
			}
		}
		attributes.setAttribute(HtmlConst.ATTR_TARGET, target);
		// The view's target field is kept equal to the stored attribute.
		this.text_.target = target;
	}
	public String jsGet_liconhref()
	{
		return this.text_.getliconHref();
	}
	/**
	 * 
	 * liconhref out
	 */
	public void jsSet_liconhref(String value)
	{
		this.text_.setliconHref(value);
	}
	public String jsGet_licontarget()
	{
		return this.text_.getliconTarget();
	}
	/**
	 * 
	 * licontarget out
	 */
	public void jsSet_licontarget(String value)
	{
		AttributeSet attributes = this.text_.getAttributes();
		// This uses the same normalization as jsSet_target, stored under the left-icon attribute
		// and passed to setliconTarget.
		String target = "_self";
		if (!"_self".equals(value)) {
			if ("_parent".equals(value)) {
				target = "_parent";
			}
			else if ("_top".equals(value)) {
				target = "_top";
			}
			else {
				target = "_blank";
			}
		}
		attributes.setAttribute(HtmlConst.ATTR_LICONTARGET, target);
		this.text_.setliconTarget(target);
	}
	public String jsGet_riconhref()
	{
		return this.text_.getriconHref();
	}
	public void jsSet_riconhref(String value)
	{
		this.text_.setriconHref(value);
	}
	public String jsGet_ricontarget()
	{
		return this.text_.getriconTarget();
	}

	/**
	 * 
	 * ricontarget out
	 */
	public void jsSet_ricontarget(String value)
	{
		AttributeSet attributes = this.text_.getAttributes();
		// This uses the same four-way normalization as the other target setters.
		String target = "_self";
		if (!"_self".equals(value)) {
			if ("_parent".equals(value)) {
				target = "_parent";
			}
			else if ("_top".equals(value)) {
				target = "_top";
			}
			else {
				target = "_blank";
			}
		}
		// The right-icon target is stored under its own attribute and passed to setriconTarget.
		attributes.setAttribute(HtmlConst.ATTR_RICONTARGET, target);
		this.text_.setriconTarget(target);
	}
	/**
	 * 
	 * disabled
	 */
	public boolean jsGet_disabled()
	{
		return this.text_.getDisabled();
	}
	/**
	 * 
	 * disabled out
	 */
	public void jsSet_disabled(Object value)
	{
		// Only Boolean.TRUE or the exact string "true" disables the field. false, "TRUE", 1 or
		// null enable it.
		if (value instanceof Boolean) {
			if (value.equals(Boolean.TRUE)){
				this.text_.setDisabled(true);
			}else {
				this.text_.setDisabled(false);
			}
		}else{
		   if("true".equals(value)){
				this.text_.setDisabled(true);
			}else{
				this.text_.setDisabled(false);
			}
		}
	}
	
	/**
	 * 
	 * id in
	 */
	public String jsGet_id()
	{
		return this.text_.getID();
	}
	
	/**
	 * 
	 * defaultValue in
	 */
	public String jsGet_defaultValue()
	{
		return this.text_.getDefaultValue();
	}
	
	/**
	 * 
	 * defaultValue out
	 */
	public void jsSet_defaultValue(String value)
	{
		this.text_.setDefaultValue(value);
	}
	
	/**
	 * 
	 * size out
	 */
	public void jsSet_size(int size)
	{
		this.text_.setSize(size);
	}
	
	/**
	 * 
	 * size in
	 */
	public int jsGet_size()
	{
		return this.text_.getSize();
	}
	

	/**
	 * 
	 * name in
	 */
	public String jsGet_name()
	{
		return this.text_.getName();
	}
	
	/**
	 * 
	 * type in
	 */
	public String jsGet_type()
	{
		return this.text_.getType();
	}
	
	/**
	 * 
	 * value in
	 */
	public String jsGet_value()
	{
		return this.text_.getValue();
	}
	
	/**
	 * 
	 * value out
	 */
	public void jsSet_value(String value)
	{
		this.text_.setValue(value);
	}
	
	/**
	 * 
	 * maxlength in
	 */
	public int jsGet_maxlength()
	{
		return this.text_.getMaxLength();
	}
	
	/**
	 * 
	 * maxlength out
	 */
	public void jsSet_maxlength(int value)
	{
		// Only the length comes from script; the second argument to setMaxLength is fixed at
		// false.
		this.text_.setMaxLength(value,false);
	}
	
	/**
	 * 
	 * readonly in
	 */
	public boolean jsGet_readonly()
	{
		return this.text_.getReadOnly();
	}
	
	/**
	 * 
	 * readonly out
	 */
	public void jsSet_readonly(Object value)
	{
		// This uses the same true/"true" rule as jsSet_disabled; anything else clears read-only.
		if (value instanceof Boolean) {
			if (value.equals(Boolean.TRUE)){
				this.text_.setReadOnly(true);
			}else {
				this.text_.setReadOnly(false);
			}
		}else{
		   if("true".equals(value)){
				this.text_.setReadOnly(true);
			}else{
				this.text_.setReadOnly(false);
			}
		}
	}
	
	/**
	 * 
	 * licon in
	 */
	public String jsGet_licon()
	{
		return this.text_.getlicon();
	}
	
	/**
	 * 
	 * ricon in
	 */
	public String jsGet_ricon()
	{
		return this.text_.getricon();
	}

	/**
	 * 
	 * hideborder in
	 */
	public boolean jsGet_hideborder()
	{
		return this.text_.getHideborder();
	}
	
	/**
	 * 
	 * hideborder out
	 */
	public void jsSet_hideborder(Object value)
	{
		// Same rule again: only Boolean.TRUE or "true" hides the border.
		if (value instanceof Boolean) {
			if (value.equals(Boolean.TRUE)){
				this.text_.setHideborder(true);
			}else {
				this.text_.setHideborder(false);
			}
		}else{
		   if("true".equals(value)){
				this.text_.setHideborder(true);
			}else{
				this.text_.setHideborder(false);
			}
		}
	
	}

	/**
	 * 
	 * prompt in
	 */
	public String jsGet_prompt()
	{
		return this.text_.getPrompt();
	}
	/**
	 * 
	 * prompt out
	 */
	public void jsSet_prompt(String value)
	{
		this.text_.setPrompt(value);
	}
	/**
	 * 
	 * promptcolor in
	 */
	public String jsGet_promptcolor()
	{
		return this.text_.getPromptColor();
	}
	/**
	 * 
	 * promptcolor out
	 */
	public void jsSet_promptcolor(String value)
	{
		this.text_.setPromptColor(value);
	}
	public void jsFunction_blur()
	{
		text_.setFocus(false);
	}
	
	public void jsFunction_select()
	{
		text_.select();
	}
	
	/**
	 * This returns the same value as the value property.
	 */
	public String jsFunction_getRealvalue()
	{
	  return this.text_.getValue();
	}
	
	public void jsFunction_click()
	{
		// Script-side click() only takes focus away from the field.
		text_.setFocus(false);
	}
	
	public void jsFunction_setFocus()
	{
		  // Focus is requested 200 ms later on the open-page handler, so the call returns before
		  // the field has focus.
		  Utils.getOpenPageHander().postDelayed( new Runnable() {
				 @Override
				 public void run()
				 {
					text_.setFocus();
				 }
			   }, 200L);
	}
	public void jsFunction_focus()
	{
		 // This focuses right away, unlike jsFunction_setFocus.
		 text_.setFocus(true);
	}
	
	public InputTextView getView() {
		
		return text_;
	}

	public String jsGet_className(){
		

		return this.text_.getCssClassName();
	}
	public void jsSet_className(String value){
		
		this.text_.setCssClassName(value);
	}

	 @Override
	   public String getClassName() { 
	       return "JSInputTextValue"; 
	   } 
	 public String jsGet_objName()
		{
			// The object name is the input's type, so it differs between kinds of text input.
			return this.text_.getType();
		}
	 
		@Override
		public Object jsGet_style(){
			 
			return super.jsGet_style();

			
		}
}

/*
 * Holds a hidden form field that has no Android view and takes no space: getView returns null and
 * getPreferredSpan returns 0. Name, value, alt and id are read from the element's attributes at
 * construction. Each setter writes its new value back to the same attribute, which keeps the
 * attribute set in step with the fields. The value read at construction is kept as the default
 * that setDefaultValue restores.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.LinkeHashMap;

public class HiddenView extends View {

	private String type_; // 控件类型

	private String alt_; // 中文描述

	private String id_; // id号

	/**
	 * 构造函数.
	 * 
	 */
	public HiddenView(Element e) {
		super(e);
		setPropertiesFromAttributes();
	}

	private void setPropertiesFromAttributes() {
		AttributeSet atts = getAttributes();
		// This first value is also kept in defaultvalue_; setValue later changes only value_, so
		// the default survives edits.
		value_ = atts.getAttribute_Str(201, "");
		defaultvalue_ = value_;
		name_ = atts.getAttribute_Str(200, "hidden");
		alt_ = atts.getAttribute_Str(227, "");
		id_ = atts.getAttribute_Str(228, "");
		type_ = atts.getAttribute_Str(204, "hidden");
	}

	public android.view.View getView(Context ctx) {
		return null;
	}

	public String getValue() {
		return value_;
	}

	public void setValue(String value) {
		this.value_ = value;
		getAttributes().setAttribute(201,
				this.value_);
	}
	/**
	 * 设置默认值 hidden为默认值.
	 */
	@Override
	public void setCacheValue(String value){
		// Cache reads and writes go straight to the value, so restoring cached state restores the
		// hidden field's value.
		setValue(value);
	}
	/**
	 * 获取默认值,hidden 为默认.
	 */
	@Override
	public String getCacheValue(){
		return getValue();
	}

	@Override
	public String getName() {
		return this.name_;
	}

	public String getType() {
		return this.type_;
	}

	public String getAlt() {
		return this.alt_;
	}

	@Override
	public String getID() {
		return this.id_;
	}

	@Override
	public void setName(String name) {
		this.name_ = name;
		getAttributes().setAttribute(200,
				this.name_);
	}

	public void setAlt(String alt) {
		this.alt_ = alt;
		getAttributes().setAttribute(227,
				this.alt_);
	}

	public void setID(String id) {
		this.id_ = id;
		getAttributes().setAttribute(228,
				this.id_);
	}
	/**
	 * 恢复后退需要重新设置默认值.
	 */
	@Override
	public void setDefaultValue() {
		value_ = defaultvalue_;
		getAttributes().setAttribute(
				201, value_);
	}
	
	@Override
	public boolean getParagraphPostParams(LinkeHashMap paramsMap) {
		AttributeSet atts = getAttributes();
		//forminvalid属性
		boolean isForminvalid_ = atts.getAttribute_Bool(222, false);
		if (isForminvalid_ == true) {
			return true;
		}
		// Name and value are read from the attribute set rather than from the fields; the setters
		// keep the two equal. A blank or whitespace-only name adds no entry.
		String postParamName = atts.getAttribute_Str(200, "");
		String postParamValue = atts.getAttribute_Str(201, "");
		
		if (postParamName.trim().length() > 0) {
			paramsMap.put(postParamName, postParamValue);
		}
		return true;
	}
	
	@Override
	public String getInputtype() {
		return type_;
	}

	@Override
	public int getPreferredSpan(int length, Context ct) {
		return 0;
	}

}

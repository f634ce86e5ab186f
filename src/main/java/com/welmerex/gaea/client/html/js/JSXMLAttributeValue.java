package com.welmerex.gaea.client.html.js;

import org.mozilla.javascript.ScriptableObject;

public class JSXMLAttributeValue extends ScriptableObject{
	
	private static final long serialVersionUID = 5947358552240584372L;
	private String name;
	private String value;
	
	/**
	 * 构造方法
	 */
	public JSXMLAttributeValue() {
		super();
	}
	
	/**
	 * 构造方法
	 * @param js_
	 * @param objs objs[0] 属性名，objs[1] 属性值
	 */
	public JSXMLAttributeValue(JSWindowValue window, Object[] objs) {
		super();
		name = JSUtil.getParamString(objs, 0);
		// With a single argument the name is also used as the value; for "id" both name and value
		// become "id".
		value = objs != null && objs.length > 1 ? JSUtil.getParamString(objs, 1) : JSUtil.getParamString(objs, 0);
	}
	
	/**
	 * 构造一个属性
	 * @param name2
	 * @param string
	 */
	public JSXMLAttributeValue(String name2, String string) {
		// Stores both strings as given, nulls included.
		super();
		name = name2;
		value= string;
	}

	@Override
	public String getClassName()
	{
		return "XMLAttribute";
	}

	/**
	 * @return the name
	 */
	public String jsGet_name() {
		return name;
	}

	/**
	 * @return the value
	 */
	public String jsGet_value() {
		return value;
	}
	
	/**
	 * @param value the name to set
	 */
	public void jsSet_name(String value) {
		// The parameter named value sets the name, not the value.
		this.name = value;
	}

	/**
	 * @param value the value to set
	 */
	public void jsSet_value(String value) {
		this.value = value;
	}
	
	/** 得到调用接口的Object名称
	 * @return
	 */
	public String jsGet_objName()
	{
		return "xmlattribute";
	}
}

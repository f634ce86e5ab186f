/*
 * Script-visible contact group with an id, a name and a system-group flag. Unlike the phone and
 * e-mail entries, id and name start as null, and isSystem starts false.
 */
package com.welmerex.gaea.client.html.js;

import org.mozilla.javascript.ScriptableObject;

public class JSVcardGroupInfoValue extends ScriptableObject {

	private static final long serialVersionUID = -5378614890024798724L;
	/**
	 * 组ID
	 */
	private String id;
	/**
	 * 组名称
	 */
	private String name;
	/**
	 * 是否是系统默认组
	 */
	private boolean isSystem;
	
	public JSVcardGroupInfoValue(){
		
	}
	
	/**
	 * Both parameters are ignored, so a group built from script starts with null id and name.
	 */
	public JSVcardGroupInfoValue(JSWindowValue glob,Object[] obj){
	}

	public String jsGet_id() {
		return id;
	}

	public void jsSet_id(String id) {
		this.id = id;
	}

	public String jsGet_name() {
		return name;
	}

	public void jsSet_name(String name) {
		this.name = name;
	}

	public boolean jsGet_isSystem() {
		return isSystem;
	}

	public void jsSet_isSystem(boolean isSystem) {
		this.isSystem = isSystem;
	}

	@Override
	public String getClassName() {
		return "GroupInfo";
	}
	
	public String jsGet_objName() {
		return "groupinfo";
	}
}

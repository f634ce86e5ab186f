/*
 * A script object of class "SyncStatusInfo" holding a status number and a description that script
 * can read and write. The constructor ignores its argument, so a new object has status 0 and a
 * null description.
 */
package com.welmerex.gaea.client.html.js;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class JSSyncStatusInfo extends ScriptableObject{
	
	private static final long serialVersionUID = 1117211799187911059L;
	public int status_;
	public String description_;
	
	public int jsGet_status(){
		return status_;
	}
	
	public void jsSet_status(int status){
		status_ = status;
	}
	
	public String jsGet_description(){
		return description_;
	}
	
	public void jsSet_description(String description){
		description_ = description;
	}
	
	public void jsConstructor(Scriptable in) {
	
	}
	
	public String getClassName() {
	
	    return "SyncStatusInfo";
	}

	public String jsGet_objName() {
		return "syncstatusinfo";
	}
	
}

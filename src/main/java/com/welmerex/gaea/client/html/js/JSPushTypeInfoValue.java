/*
 * Script object PushTypeInfo that holds a push channel type and the name of its parameter, and
 * whose setters keep both non-empty by falling back to the defaults C2DM and RegistrationID.
 */
package com.welmerex.gaea.client.html.js;

import org.mozilla.javascript.ScriptableObject;

public class JSPushTypeInfoValue extends ScriptableObject{
	private static final long serialVersionUID = -8633944504852305070L;
	public String type = "C2DM";
	public String parameter = "RegistrationID";
	
	public JSPushTypeInfoValue(JSWindowValue window, Object[] pushTypeInfo){
		
    }
	public JSPushTypeInfoValue(){
	}
	public String jsGet_type(){
	    return type;
	}
	
	/**
	 * Only the six names below are accepted, compared case-insensitively after trimming, and they
	 * are stored as trimmed, so " apns " becomes "apns". Any other non-empty value, including one
	 * of only spaces, leaves the type unchanged, while null or "" resets it to C2DM.
	 */
	public void jsSet_type(String type){
	    if(type != null && type.length() > 0) {
	        String trimmed = type.trim();
	        if ( trimmed.equalsIgnoreCase("APNS") || trimmed.equalsIgnoreCase("BES") || trimmed.equalsIgnoreCase("C2DM") 
	                || trimmed.equalsIgnoreCase("MPNS") || trimmed.equalsIgnoreCase("SMS") || trimmed.equalsIgnoreCase("POLL")) {
	            this.type = trimmed;
	        }
	    } else {
	        this.type = "C2DM";
	    }
	}
	
	public String jsGet_parameter(){
	    return parameter;
	}
	
	/**
	 * Null or "" resets the name to RegistrationID; any other value is stored as given, without
	 * trimming.
	 */
	public void jsSet_parameter(String parameter){
	    if (parameter != null && parameter.length() > 0) {
	        this.parameter = parameter;
	    } else {
	        this.parameter = "RegistrationID";
	    }
	}
	
	public String getClassName() {
		return "PushTypeInfo";
	}
	public String jsGet_objName() {
		return "pushTypeInfo";
	}

}

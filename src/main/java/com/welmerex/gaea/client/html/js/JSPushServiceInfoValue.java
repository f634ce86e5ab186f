/*
 * Script object PushServiceInfo that carries a push service URL and a subscription flag for page
 * scripts.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.xpush.manager.Services;

import org.mozilla.javascript.ScriptableObject;

public class JSPushServiceInfoValue extends ScriptableObject {
	private static final long serialVersionUID = 6559683321063424863L;
	public String pushserviceurl; 
    public boolean isSubscribed; 
    
    public JSPushServiceInfoValue(){
    }
    
	/**
	 * Returns "" rather than null while no URL has been set.
	 */
	public String jsGet_pushserviceurl() {
		return pushserviceurl==null?"":pushserviceurl;
	}
	
	public void jsSet_pushserviceurl(String pushserviceurl) {
		this.pushserviceurl = pushserviceurl;
	}
	
	public boolean jsGet_isSubscribed() {
		// Each read refreshes the field from the static Services.pushSubscribed, so a value stored
		// through jsSet_isSubscribed is replaced on the next read.
		isSubscribed = Services.pushSubscribed;
		return isSubscribed;
	}
	
	public void jsSet_isSubscribed(boolean isSubscribed) {
		this.isSubscribed = isSubscribed;
	}
	
	public String getClassName() {
		return "PushServiceInfo";
	}
	public String jsGet_objName() {
		return "pushServiceInfo";
	}
	
    
}

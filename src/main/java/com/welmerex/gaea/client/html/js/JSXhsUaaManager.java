/*
 * Passes script calls on to ExmobiSdkXhsUaaManagerEngine: it initialises the engine when built
 * with a window, then sends it configuration, a user name, a user id, a session length, resume and
 * pause notices, and events. Each call picks an Android Context the same way. It uses the page
 * window's context when the window, its page and that context all exist, and otherwise the
 * application context from GaeaMain. Object arguments for config and events are turned into JSON
 * text by Rhino before being passed on, and empty input is skipped rather than sent.
 */
package com.welmerex.gaea.client.html.js;

import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.export.xhsuaamanager.ExmobiSdkXhsUaaManagerEngine;

import org.mozilla.javascript.ScriptableObject;

public class JSXhsUaaManager extends ScriptableObject{

	public JSXhsUaaManager(JSWindowValue glob, Object[] args) {
		super();
		glob_ = glob;
		init();
	}
	

	public JSXhsUaaManager(JSWindowValue window) {
		super();
		this.glob_ = window;
		init();
	}


	/**
	 * Runs from both window constructors; the no-argument constructor skips it, so the engine is
	 * not initialised through that path.
	 */
	private void init() {
		Context context =  GaeaMain.getContext();
		if (glob_ != null && glob_.getPageWindow()!=null && glob_.getPageWindow().getContext() != null) {
			context =  glob_.getPageWindow().getContext();
		}
		ExmobiSdkXhsUaaManagerEngine.init(context);
	}

	public JSXhsUaaManager() {
		super();
	}
	
	
	public void jsFunction_setConfig(Object[] args){
		if (args != null && args.length > 0)
		{
			// Serialises the script object to JSON text, so a script can pass a plain object such
			// as {key: value} rather than a string.
			String metaData = org.mozilla.javascript.Context.jsonToString(args[0]);
			if (metaData != null && metaData.length() > 0)
			{
				Context mContext =  GaeaMain.getContext();
				if (glob_ != null && glob_.getPageWindow()!=null && glob_.getPageWindow().getContext() != null) {
					mContext =  glob_.getPageWindow().getContext();
				}
				ExmobiSdkXhsUaaManagerEngine.setConfig(metaData, mContext);
			}
		}	
	}
	
	
	public void jsFunction_setUserName(Object[] args){
		if (args != null && args.length >= 1)
		{
			
			String userName = JSUtil.getParamString(args, 0);
			// A null or empty name is not sent to the engine at all.
			if (userName != null && userName.length() > 0)
			{
				Context mContext =  GaeaMain.getContext();
				if (glob_ != null && glob_.getPageWindow()!=null && glob_.getPageWindow().getContext() != null) {
					mContext =  glob_.getPageWindow().getContext();
				}
				ExmobiSdkXhsUaaManagerEngine.setUserName(userName, mContext);
			}
		}
	}
	
	
	public void jsFunction_setUserId(Object[] args){
		if (args != null && args.length >= 1)
		{
			// A null or empty id is likewise not sent.
			String userId = JSUtil.getParamString(args, 0);
			if (userId != null && userId.length() > 0)
			{
				Context mContext =  GaeaMain.getContext();
				if (glob_ != null && glob_.getPageWindow()!=null && glob_.getPageWindow().getContext() != null) {
					mContext =  glob_.getPageWindow().getContext();
				}
				ExmobiSdkXhsUaaManagerEngine.setUserId(userId, mContext);
			}
		}
	}
	
	
	public void jsFunction_setSessionContinueMillis(Object[] args){
		if (args != null && args.length >= 1)
		{
			
			// The value is passed on without a range check, so zero or a negative number reaches
			// the engine as is.
			int time = JSUtil.getParamInteger(args, 0);
	
			ExmobiSdkXhsUaaManagerEngine.setSessionContinueMillis(time);
		}
	}
	
	
	public void jsFunction_onResume(Object[] args){
		Context mContext =  GaeaMain.getContext();
		if (glob_ != null && glob_.getPageWindow()!=null && glob_.getPageWindow().getContext() != null) {
			mContext =  glob_.getPageWindow().getContext();
		}
		// The window id tells the engine which page resumed; onPause sends the same id for the
		// matching pause.
		ExmobiSdkXhsUaaManagerEngine.onResume(mContext, glob_.getId());
	}
	
	public void jsFunction_onPause(Object[] args){
		Context mContext =  GaeaMain.getContext();
		if (glob_ != null && glob_.getPageWindow()!=null && glob_.getPageWindow().getContext() != null) {
			mContext =  glob_.getPageWindow().getContext();
		}
		ExmobiSdkXhsUaaManagerEngine.onPause(mContext, glob_.getId());
	}
	
	
	public void jsFunction_onEvent(Object[] args){
		if (args != null && args.length > 0)
		{
			// Same JSON conversion as setConfig, so a script can pass an event as an object.
			String eventJson=org.mozilla.javascript.Context.jsonToString(args[0]);
			if (eventJson != null && eventJson.length() > 0)
			{
				Context context =  GaeaMain.getContext();
				if (glob_ != null && glob_.getPageWindow()!=null && glob_.getPageWindow().getContext() != null) {
					context =  glob_.getPageWindow().getContext();
				}
				ExmobiSdkXhsUaaManagerEngine.onEvent(context, eventJson);
			}
		}	
	}
	
	public String getClassName()
	{
		// Name Rhino reports for this object's class in scripts.
		return "JSXhsUaaManager";
	}

}

/*
 * Rhino host object whose jsFunction_ methods pass script calls to static methods of
 * ExMobFHIMEngine. Most take a script object plus a callback. The object is turned into JSON text
 * with Context.jsonToString, and the second argument is read as a Function for the engine to use.
 * Each method that checks its arguments needs an exact count. Otherwise it returns without calling
 * the engine, or returns false when it has a boolean result. logout, getSettingInfo and
 * getUnreadMessageNumber ignore their arguments.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.export.fhim.ExMobFHIMEngine;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

public class JSFhImUtil extends ScriptableObject 
{
	/**
	 * Keeps a public no-argument constructor, which Rhino's ScriptableObject.defineClass needs to
	 * build the prototype.
	 */
	public JSFhImUtil() {
	}

	public JSFhImUtil(JSWindowValue global_, Object[] args) {
		this.glob_ = global_;
	}

	public JSFhImUtil(JSWindowValue global_) {
		this.glob_ = global_;
	}

	public void jsFunction_setSettingInfo(Object[] params_) {
		// Exactly one argument is expected; the settings object reaches the engine as JSON text.
		if(params_ == null || params_.length != 1){
			return;
		}
		String settingInfoStr_ = Context.jsonToString(params_[0]);
		ExMobFHIMEngine.setSettingInfo(settingInfoStr_);
	}

	public void jsFunction_login(Object[] params_) {
		// Expects the user info object and then a callback. With any other count, login is skipped
		// and this call never triggers the callback.
		if(params_ == null || params_.length != 2){
			return;
		}
		String uInfoStr_ = Context.jsonToString(params_[0]);
		Function loginFunc_ = JSUtil.getParamFunction(params_, 1);
		ExMobFHIMEngine.login(uInfoStr_, loginFunc_);
	}

	public void jsFunction_logout(Object[] params_) {
		ExMobFHIMEngine.logout();
	}
	
	public Object jsFunction_getSettingInfo(Object[] params_) {
		return ExMobFHIMEngine.getSettingInfo();
	}

	
	public void jsFunction_createGroup(Object[] params_) {
		// This method and the group operations after it take exactly two arguments, the info
		// object and the callback. They hand the JSON text and the Function to the matching engine
		// method.
		if(params_ == null || params_.length != 2){
			return;
		}
		String infoStr_ = Context.jsonToString(params_[0]);
		Function func_ = JSUtil.getParamFunction(params_, 1);
		ExMobFHIMEngine.createGroup(infoStr_, func_);
	}

	public void jsFunction_deleteGroup(Object[] params_) {
		if(params_ == null || params_.length != 2){
			return;
		}
		String infoStr_ = Context.jsonToString(params_[0]);
		Function func_ = JSUtil.getParamFunction(params_, 1);
		ExMobFHIMEngine.deleteGroup(infoStr_, func_);
	}
	
	public void jsFunction_modifyGroup(Object[] params_) {
		if(params_ == null || params_.length != 2){
			return;
		}
		String infoStr_ = Context.jsonToString(params_[0]);
		Function func_ = JSUtil.getParamFunction(params_, 1);
		ExMobFHIMEngine.modifyGroup(infoStr_, func_);
	}
	
	public void jsFunction_inviteGroupMember(Object[] params_) {
		if(params_ == null || params_.length != 2){
			return;
		}
		String infoStr_ = Context.jsonToString(params_[0]);
		Function func_ = JSUtil.getParamFunction(params_, 1);
		ExMobFHIMEngine.inviteGroupMember(infoStr_, func_);
	}
	
	public void jsFunction_deleteGroupMember(Object[] params_) {
		if(params_ == null || params_.length != 2){
			return;
		}
		String infoStr_ = Context.jsonToString(params_[0]);
		Function func_ = JSUtil.getParamFunction(params_, 1);
		ExMobFHIMEngine.deleteGroupMember(infoStr_, func_);
	}

	public void jsFunction_setGroupBlockStatus(Object[] params_) {
		if(params_ == null || params_.length != 2){
			return;
		}
		String infoStr_ = Context.jsonToString(params_[0]);
		Function func_ = JSUtil.getParamFunction(params_, 1);
		ExMobFHIMEngine.setGroupBlockStatus(infoStr_, func_);
	}
	
	public void jsFunction_getGroupInfo(Object[] params_) {
		if(params_ == null || params_.length != 2){
			return;
		}
		String infoStr_ = Context.jsonToString(params_[0]);
		Function func_ = JSUtil.getParamFunction(params_, 1);
		ExMobFHIMEngine.getGroupInfo(infoStr_, func_);
	}
	
	public Object jsFunction_getUnreadMessageNumber(Object[] params_) {
		return ExMobFHIMEngine.getUnreadMessageNumber();
	}
	
	public void jsFunction_groupExists(Object[] params_) {
		if(params_ == null || params_.length != 2){
			return;
		}
		String infoStr_ = Context.jsonToString(params_[0]);
		Function func_ = JSUtil.getParamFunction(params_, 1);
		ExMobFHIMEngine.groupExists(infoStr_, func_);
	}
	
	public void jsFunction_getOwnGroup(Object[] params_) {
		// Takes only the callback, as its single argument.
		if(params_ == null || params_.length != 1){
			return;
		}
		Function func_ = JSUtil.getParamFunction(params_, 0);
		ExMobFHIMEngine.getOwnGroup(func_);
	}
	
	public boolean jsFunction_clearGroupMessage(Object[] params_) {
		// Returns false without calling the engine unless exactly one argument is given. Otherwise
		// the engine's boolean is returned directly.
		if(params_ == null || params_.length != 1){
			return false;
		}
		
		String infoStr_ = Context.jsonToString(params_[0]);
		return ExMobFHIMEngine.clearGroupMessage(infoStr_);
	}
	
	public boolean jsFunction_clearMemberMessage(Object[] params_) {
		if(params_ == null || params_.length != 1){
			return false;
		}
		
		String infoStr_ = Context.jsonToString(params_[0]);
		return ExMobFHIMEngine.clearMemberMessage(infoStr_);
	}
	
	@Override
	public String getClassName() {
		return "JSFhImUtil";
	}
}

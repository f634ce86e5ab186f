/*
 * Exposes the mobile portal user's phone, username and ec to scripts as the RegisterInfo class. It
 * follows Rhino's jsGet_/jsSet_ naming, so each getter and setter pair becomes a script property.
 * Each pair reads or writes a field of the OaSetInfo object captured when the instance is built.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.setting.OaSetInfo;

import org.mozilla.javascript.ScriptableObject;

/**
 * 移动门户用户信息
 *
 */
public class JSRegisterInfo extends ScriptableObject {

	private static final long serialVersionUID = 1595048786640048931L;
	
	public OaSetInfo oaSet = Global.getOaSetInfo();
	
	public JSRegisterInfo(){}
	/**
	 * 构造函数
	 * @param win
	 * @param params
	 */
	public JSRegisterInfo(JSWindowValue win,Object[] params){
	}
	
	public String jsGet_phone(){
		return oaSet.userPhoneNum_;
	}
	
	public void jsSet_phone(String phone){
		oaSet.userPhoneNum_ = phone;
	}
	
	public String jsGet_username(){
		return oaSet.userName_;
	}
	
	public void jsSet_username(String userName){
		oaSet.userName_ = userName;
	}
	
	public String jsGet_ec(){
		return oaSet.ec_;
	}
	
	public void jsSet_ec(String ec){
		oaSet.ec_ = ec;
	}
	
	@Override
	public String getClassName() {
		return "RegisterInfo";
	}
	
	public String jsGet_objName(){
		return "registerinfo";
	}
}

/*
 * Lets scripts read and change the client settings held in the OaSetInfo that Global returned when
 * this object was built. Every setter writes straight into that object and does not save the
 * change anywhere.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.gaea.client.util.Utils;

import org.mozilla.javascript.ScriptableObject;

public class JSSettingInfo extends ScriptableObject{
	/**
	 * Captured once per instance, so later replacement of the global settings object is not seen
	 * here.
	 */
	private OaSetInfo oaSet=Global.getOaSetInfo();
	
	
	private static final long serialVersionUID = -1206543281877431195L;

	public String jsGet_ip(){
		return oaSet.mngIp_;
	}
	
	public void jsSet_ip(String ip){
		oaSet.mngIp_=ip;
	}
	
	public boolean jsGet_ispushopen(){
		return oaSet.isUsePush;
	}
	
	public void jsSet_ispushopen(boolean value){
		oaSet.isUsePush=value;
	}
	
	public boolean jsGet_ispushvibrate(){
		return oaSet.ispushvibrate;
	}
	
	public void jsSet_ispushvibrate(boolean value){
		oaSet.ispushvibrate=value;
	}
	
	public boolean jsGet_ispushsound(){
		return oaSet.ispushsound;
	}
	
	public void jsSet_ispushsound(boolean value){
		oaSet.ispushsound=value;
	}
	
	public String jsGet_port(){
		// Ports are held as ints but exchanged with scripts as strings.
		return oaSet.mngPort_+"";
	}
	
	public void jsSet_port(String port){
		// A non-numeric string throws NumberFormatException and leaves the port unchanged.
		oaSet.mngPort_=Integer.parseInt(port);
	}
	
	public String jsGet_sslport(){
		return oaSet.mngSslPort_+"";
	}
	
	public void jsSet_sslport(String port){
		oaSet.mngSslPort_=Integer.parseInt(port);
	}
	
	public boolean jsGet_isssl(){
		return oaSet.isUseHttps_;
	}
	
	public void jsSet_isssl(boolean value){
		oaSet.isUseHttps_=value;
	}
	
	@Override
    public String getClassName() {
		return "SettingInfo";
    }
	
	public JSSettingInfo(){
	
	}
	
	/**
	 * The window and arguments are ignored; this constructor behaves like the no-argument one.
	 */
	public JSSettingInfo(JSWindowValue window,  Object[] args) {
    }
	
	public int jsGet_cachetime(){
		// The cache days are stored as a string and converted with Utils.parseToInt, with 3 passed
		// as the default.
		return Utils.parseToInt(oaSet.saveCacheDays_, 3);
	}
	
	public void jsSet_cachetime(int day){
		// Example: setting 7 stores "7", which the getter reads back as 7.
		oaSet.saveCacheDays_=String.valueOf(day);
	}
	
	public String jsGet_objName() {
		return "settinginfo";
	}
}

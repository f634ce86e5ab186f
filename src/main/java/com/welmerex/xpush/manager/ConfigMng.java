/*
 * Builds one ConfigInfo in the constructor from the shared Global settings and keeps it for later
 * reads. The constructor fills the server address, device identifiers and flags once. Both
 * getConfig overloads refresh the server address from Global. The context-taking overload also
 * reloads Global and refreshes the device identifier and phone number. If the constructor was
 * given a null context, configInfo stays null and both getters throw.
 */
package com.welmerex.xpush.manager;

import android.content.Context;

import com.welmerex.gaea.client.os.Global;
import com.welmerex.xpush.valueobj.ConfigInfo;

import java.io.IOException;

public class ConfigMng extends Module {
	private ConfigInfo configInfo;
	
	public ConfigMng (Context context) {
		if(context==null){
			return;
		}
		// Global is reloaded when it is already ready and initialised otherwise, so the Global
		// getters below read current settings.
		if(Global.is_ready_){
			Global.getGlobal().reLoad(context);
		}else{
			Global.getGlobal().init(context, 0, true);
		}
		this.configInfo = new ConfigInfo();
		this.configInfo.serverIp = Global.getOaSetInfo().mngIp_;
		this.configInfo.serverPort = Global.getOaSetInfo().mngPort_;
		this.configInfo.finishSetup = true;
		
		String imsi = Global.getGlobal().loadIMSI(context);
    	// With no IMSI loaded and a model name containing "sdk", a fixed value is used instead.
    	if((imsi==null || imsi.length()==0) && Global.getGlobal().phoneModel_.toLowerCase().contains("sdk")){
    		imsi = "100000000000004";
    	}
		com.welmerex.xloc.location.Log.i("ConfigMng.imsi=="+imsi);
		this.configInfo.enablePoll = true;
		
		String msisDn = Global.getOaSetInfo().userPhoneNum_;
    	if((msisDn==null || msisDn.length()==0) && Global.getGlobal().phoneModel_.toLowerCase().contains("sdk")){
    		msisDn = "13000000004";
    	}
		com.welmerex.xloc.location.Log.i("ConfigMng.msisDn=="+msisDn);
		configInfo.imsi = imsi;
    	
    	String imei = Global.getGlobal().loadESN(context);
    	// Unlike the IMSI fallback, this one applies on any device model.
    	if((imei==null || imei.length()==0) ){
    		imei = "s00000000000004";
    	}
    	com.welmerex.xloc.location.Log.i("ConfigMng.imei=="+imei);
    	configInfo.esn = imei;
		// Filled from Global only when the ConfigInfo does not already carry a username.
		if(configInfo.username==null || configInfo.username.length()==0){
			configInfo.username = Global.getOaSetInfo().userName_;
		}
	}
	
	public ConfigInfo getConfig(Context cxt) throws IOException {
		if( this.configInfo == null) {
			throw new IOException("Config info not exist");
		}else{
			if(Global.is_ready_){
				Global.getGlobal().reLoad(cxt);
			}else{
				Global.getGlobal().init(cxt, 0, true);
			}
			this.configInfo.serverIp = Global.getOaSetInfo().mngIp_;
			this.configInfo.serverPort = Global.getOaSetInfo().mngPort_;
			// Overwrites the esn chosen in the constructor, including any fallback, with Global's
			// current value.
			this.configInfo.esn = Global.getGlobal().imei_;
	    	this.configInfo.msisdn = Global.getGlobal().phoneNum_;
		}
		
		return this.configInfo;
	}	
	public ConfigInfo getConfig() throws IOException {
		if(configInfo == null){
			throw new IOException("Config info not exist");
		}

		this.configInfo.serverIp = Global.getOaSetInfo().mngIp_;
		this.configInfo.serverPort = Global.getOaSetInfo().mngPort_;
		com.welmerex.xloc.location.Log.debugMessagePush("xpush---"+"============> configInfo.serverIp===" + this.configInfo.serverIp);
		return this.configInfo;
	}

	@Override
	public int getModuleId() {
		return 0;
	}
}

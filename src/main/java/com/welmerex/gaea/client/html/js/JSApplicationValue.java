/*
 * Exposes one application's AppDataInfo record to Rhino scripts as the read-only ApplicationInfo
 * object. Each getter reads a field of info_. The image and homepage getters first rewrite their
 * field in place through changResUrlToSysUrl, and the logo getter also substitutes a bundled
 * default image when the file is absent.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;

import java.io.File;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class JSApplicationValue extends ScriptableObject{
	private static final long serialVersionUID = -4102694498485789185L;
	/**
	 * Leaves info_ null, so jsConstructor or the window constructor must set it before any getter
	 * runs, since every getter dereferences it.
	 */
	public JSApplicationValue(){
			super();
	}
	/**
	 * The script arguments are ignored and info_ starts as an empty record.
	 */
	public JSApplicationValue(JSWindowValue window, Object[] args){
		super();
		glob_ = window;
		info_ = new AppDataInfo();
	}
	
	public AppDataInfo info_;
	
	@Override
	public String getClassName() {
		return "ApplicationInfo";
	}
	
	public void jsConstructor(Scriptable scriptObj)
	{
		info_ = new AppDataInfo();
	}
	
	public String jsGet_objName() {
		return "applicationinfo";
	}

	/**
	 * NEEDUPDATE and HIGHVERSION both map to "update". Any status outside the four named ones,
	 * including null, maps to "local". The initial value is always overwritten.
	 */
	public String jsGet_status() {

		String retuStr = "update";
		
		if(info_.setupStatus_ == AppDataInfo.SETUP_STATUS.NOTSETUP){
			retuStr = "unsetup";
		}else if(info_.setupStatus_ == AppDataInfo.SETUP_STATUS.NEEDUPDATE){
			retuStr = "update";
		}else if(info_.setupStatus_ == AppDataInfo.SETUP_STATUS.SETUPED){
			retuStr = "setup";
		}else if(info_.setupStatus_ == AppDataInfo.SETUP_STATUS.HIGHVERSION){
			retuStr = "update";
		}else{
			retuStr = "local";
		}

		return retuStr;
	}
	
	public String jsGet_type() {
		return info_.type_;
	}

	public String jsGet_appid() {
		return info_.appid_;
	}

	public String jsGet_appname() {
		return info_.name_;
	}

	public String jsGet_description() {
		return info_.description_;
	}

	public String jsGet_localVersion() {
		return info_.version_;
	}

	public String jsGet_serverVersion() {
		return info_.serversion_;
	}

	public String jsGet_date() {
		return info_.date_;
	}

	public String jsGet_homepageSrc() {
		// The rewritten path is stored back, so later calls see it already prefixed and do not
		// prefix it again unless Global.fileRootPath_ itself starts with "apps".
		info_.homeurl_ = changResUrlToSysUrl(info_.homeurl_);
		return info_.homeurl_;
	}

	public String jsGet_vendorUrl() {
		return info_.href_;
	}

	public String jsGet_vendorEmail() {
		return info_.email_;
	}

	public String jsGet_iconMain() {
		info_.centerImage_ = changResUrlToSysUrl(info_.centerImage_);
		return info_.centerImage_;
	}

	public String jsGet_iconLogo() {
		info_.icon_ = changResUrlToSysUrl(info_.icon_);
		// Only the local file system is checked, so an icon given as a URL is also replaced by the
		// default.
		if (!new File(info_.icon_).exists())
			info_.icon_ = "./image/default_desktopview.png";
		return info_.icon_;
	}

	public String jsGet_iconSelectedLogo() {
		info_.selecticon_ = changResUrlToSysUrl(info_.selecticon_);
		return info_.selecticon_;
	}

	public String jsGet_size() {
		return info_.appSizeDescription_;
	}

	/**
	 * The access flags are constants and do not read info_.
	 */
	public boolean jsGet_accessCamera() {
		return true;
	}

	public String jsGet_accessCertificate() {
		return null;
	}

	public boolean jsGet_accessGps() {
		return true;
	}

	public boolean jsGet_accessNetwork() {
		return true;
	}
	
	/**
	 * Only paths starting with "apps" get Global.fileRootPath_ prepended; anything else is
	 * returned unchanged. A null path throws here.
	 */
	private String changResUrlToSysUrl(String path){
		
		if(path.startsWith("apps")){
			path = Global.fileRootPath_ + path;
		}
		
		return path;
	}
	
	
}

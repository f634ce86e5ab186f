/*
 * Backs the script FileChoice control, which lets a page pick a file by opening
 * SelectFileActivity. Scripts set a filter, a default path and callbacks, then call start. start
 * resolves the default path against the page and the current app, and stores this object and the
 * utils callback on the page. It then launches the activity for a result, using one code both as
 * the request code and as the "buttonId" extra. value_ starts as "/" and is only read here.
 */
package com.welmerex.gaea.client.html.js;

import android.app.Activity;
import android.content.Intent;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.fileselect.SelectFileActivity;
import com.welmerex.gaea.client.html.view.FileBrowserItemView;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Utils;

import org.mozilla.javascript.Function;

public class JSFileChoiceValue extends JSCtrlValue {

	private static final long serialVersionUID = 112312321313L;
	public Function onCallBack_ = null;
	public Function onCallBackUtils_ = null;

	/**
	 * The same constant serves as the startActivityForResult request code and the "buttonId"
	 * extra.
	 */
	private static final int viewId = 1030;

	HtmlPage page_;
	String filter_;
	public String value_;
	public String defaultPath_;
	private FileBrowserItemView selectView;
	public JSFileChoiceValue(JSWindowValue glob) {
		this.glob_ = glob;
	}
	
	/**
	 * Without a window global, the page is taken from Utils.getPageButAlertPage instead.
	 */
	public JSFileChoiceValue() {
		page_ = Utils.getPageButAlertPage();
		defaultPath_="/";
		filter_="";
		value_="/";
	}
	
	public JSFileChoiceValue(JSWindowValue glob, Object[] args) {
		this.glob_ = glob;
		page_ = glob.getPageWindow();
		defaultPath_="/";
		filter_="";
		value_="/";
		
	}
	
	public String jsGet_filter(){
		return this.filter_;
	}
	
	public void jsSet_filter(String filter){
		this.filter_=filter;
	}
	
	public String jsGet_defaultPath(){
		return this.defaultPath_;
	}
	
	/**
	 * A null or empty path stores "", which start treats as the root "/".
	 */
	public void jsSet_defaultPath(String defaultPath){
		if(defaultPath != null && defaultPath.length() > 0){
			this.defaultPath_=defaultPath;
		}else{
			defaultPath_="";
		}
	}
	
	public String jsGet_objName() {
		return "filechoice";
	}
	
	public String jsGet_value(){
		return this.value_;
	}
	
	@Override
	public String getClassName() {
		return "FileChoice";
	}
	
	/**
	 * A callback assigned from script is kept in onCallBack_, while setOnCallback fills
	 * onCallBackUtils_. Only the latter is handed to the page in start.
	 */
	public void jsSet_onCallback(Function cf) {
		this.onCallBack_ = cf;
	}
	
	public void setOnCallback(Function cf){
		this.onCallBackUtils_=cf;
	}
	
	public void jsFunction_start() {
		GaeaMain.getContext();
		String defaultPath;
		// A non-empty default path is first resolved through the page view's getUrlPath. It is
		// then passed again through Utils.getFileFullPath, against the current app and the current
		// page's location.
		if(defaultPath_.length() > 0){
			defaultPath = page_.getView().getUrlPath(defaultPath_);
		}else{
			defaultPath="/";
		}
		String appId=page_.appid_;
		String filter=filter_;
		if (page_ != null)
		{
			page_.getRootView().getTitleBarView();
		}
		// The page gets this object and the utils callback before the activity is launched.
		this.page_.callback_ = this;
		this.page_.callbackFileChoice_ = this.onCallBackUtils_;
		HtmlPage curPage = Utils.getPageButAlertPage();
		defaultPath = Utils.getFileFullPath(Global.getGlobal().currentApp_,
				defaultPath,
				curPage.pageLocation_, curPage.pushidentifier_);
		
		Intent it = new Intent(GaeaMain.context_, SelectFileActivity.class);
		it.putExtra("filepath", defaultPath);
		it.putExtra("filter", filter);
		it.putExtra("buttonId", viewId);
		
		((Activity) GaeaMain.getContext())
		.startActivityForResult(it, viewId);
		
	}

	

	

}

/*
 * Lets a script start phone-call recording. A script sets the path and a callback, then start
 * launches the TelListenner service with the path as an intent extra and hands over the callback
 * through a static field of TelListenner. The two-argument constructor binds the current page and
 * defaults the path to data/tmp under the global file root.
 */
package com.welmerex.gaea.client.html.js;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.base.TranslucentActivity;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.Global;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

public class JSPhoneRecordValue extends ScriptableObject {
	private static final long serialVersionUID = 112312321313L;
	String path;
	HtmlPage page_;
	Function onCallBack_;

	public JSPhoneRecordValue() {
	}

	public JSPhoneRecordValue(JSWindowValue glob_, Object[] params) {
		this.glob_ = glob_;
		page_ = glob_.getPageWindow();
		path = Global.getFileRootPath() + "data/tmp";
	}

	public JSPhoneRecordValue(JSWindowValue glob_) {
		this.glob_ = glob_;
	}

	public void jsSet_path(String path) {
		// Resolves the script's path through the bound page's view, so page_ must have been set by
		// the two-argument constructor first.
		this.path = page_.getView().getUrlPath(path);
	}

	public String jsGet_path() {
		return this.path;
	}

	public void jsSet_onCallback(Function onCallback) {
		this.onCallBack_ = onCallback;
	}

	public void jsFunction_start() {
		// Without a callback, start does nothing.
		if (onCallBack_ != null) {
			Context context = GaeaMain.getContext();
			Intent intent = new Intent(context, TelListenner.class);
			intent.putExtra("path", this.path);
			// Assigned before the service starts, since the callback travels through this static
			// field rather than the intent.
			TelListenner.callback = this.onCallBack_;
			// From Android 8.0 starting a service can throw while the app is in the background; in
			// that case recording is started through TranslucentActivity with the same path.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
				try{
					context.startService(intent);
				}catch (Exception e){
					TranslucentActivity.startTelListenner(context,this.path);
				}
			}else
				context.startService(intent);
		}

	}

	@Override
	public String getClassName() {
		return "PhoneRecord";
	}

	public String jsGet_objName() {
		return "phonerecord";
	}

}

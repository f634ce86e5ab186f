/*
 * One-shot receiver for a package broadcast. It strips "package:" from the intent data to get the
 * package name, marks the first matching installed-widget entry as installed and deletes that
 * app's downloaded package file. It then tells a NativeAppDetialActivity context the install
 * finished, fires the JavaScript callback once if isUtilInstall was set, and unregisters itself,
 * ignoring failures.
 */
package com.welmerex.gaea.client.nativeapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welmerex.gaea.client.html.js.JSUtil;
import com.welmerex.gaea.client.os.AppDataInfo;

import java.io.File;

public class AppInstallBroadCastReceiver extends BroadcastReceiver{

	public String oldAppversion = "";
	public boolean isUtilInstall = false;
	@Override
	public void onReceive(Context context, Intent intent) {
		
		String packageName = intent.getDataString().replace("package:", "").trim();
		
		for (AppDataInfo info : NativeAppManger.getInstance().getInstalledWidgets()) {
			
			if(info.apppackage.equals(packageName)){
				info.hasInstall = true;
				try{
					String appPackPath = NativeAppManger.getNativeAppDir(info.appid_);
					File file = new File(appPackPath);
					file.delete();
				}catch(Exception e){
					
				}
				break;
			}
				
		}
		
		if(context instanceof NativeAppDetialActivity ){
			NativeAppDetialActivity act = (NativeAppDetialActivity)context;
			act.installCompleted();
		}
		
		if(isUtilInstall){
			JSUtil.ApkSuccessCallBack(packageName);
			isUtilInstall = false;
		}
		try{
			context.unregisterReceiver(this);
		}catch(Exception e){}
	}
}

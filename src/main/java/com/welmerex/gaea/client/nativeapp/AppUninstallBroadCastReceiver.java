/*
 * One-shot receiver for a package broadcast. It drops the matching entry from NativeAppManger's
 * installed-widget list and shows a removal-success alert when registered on a
 * NativeAppDetialActivity. It calls the JavaScript callback only for the package named in
 * mPackageName, then unregisters itself.
 */
package com.welmerex.gaea.client.nativeapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.core.event.AlertShowEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.html.js.JSUtil;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

public class AppUninstallBroadCastReceiver extends BroadcastReceiver{

	public boolean isUtilInstall = false;
	public String mPackageName = "";
	@Override
	public void onReceive(final Context context, Intent intent) {
		
		String packageName = intent.getDataString().replace("package:", "").trim();
		Log.e("===AppUninstallBroadCastReceiver==", "packageName = "+packageName);
		for (AppDataInfo info : NativeAppManger.getInstance().getInstalledWidgets()) {
			if(info.apppackage.equals(packageName)){
				// The loop stops right after removing, so the for-each iterator is never advanced
				// over the changed list.
				NativeAppManger.getInstance().getInstalledWidgets().remove(info);
				break;
			}
		}
		
		if(context instanceof NativeAppDetialActivity ){
			// The alert is built and posted through Utils.openPageHander rather than inside
			// onReceive; its action "script:closeactivity" travels with the event.
			Utils.openPageHander.post(new Runnable() {
				
				@Override
				public void run() {
					// 通知删除成功
					AlertShowEvent evt  = new AlertShowEvent(UIbase.AlertType.ALERT_INFO,context.getString(R.string.exmobi_res_msg_tip),
							context.getString(R.string.exmobi_res_msg_removesuccess),
							"script:closeactivity","",null);
					evt.isSysAlert = true;
					evt.isFaultAlert = false;
					EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, evt, context);
				}
			});

		}
		// Both flags are reset after the callback, so it fires once per armed package.
		if(isUtilInstall && mPackageName != null && mPackageName.equals(packageName)){
			JSUtil.ApkSuccessCallBack(packageName);
			isUtilInstall = false;
			mPackageName = "";
		}
		
		// Exceptions are swallowed because unregistering fails when the receiver is not registered
		// on this context.
		try{
			context.unregisterReceiver(this);
		}catch(Exception e){}
		
	}

}

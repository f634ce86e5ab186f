/*
 * Reads an app key from the mechat/appkey element of the bundled setting.xml and passes it, with
 * the context, to the static init method of an SDK class loaded by name through reflection. show
 * forwards a message the same way. Any failure, such as a missing SDK class or method or an
 * exception thrown inside the SDK, is logged and swallowed, so callers never see an error.
 */
package com.welmerex.gaea.export.mechat;

import android.content.Context;

import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.lang.reflect.Method;

public class ExmobiSdkMechatEngine {
	public static String TAG = "ExmobiSdkMechatEngine";
	public static String appKey = "";
	public static void init(Context packagecontext){
		try {			
			//read setting.xml
			DomElement settingxml = DomParser.parseXmlFile("assets:/data/sys/setting.xml", packagecontext);
			if(settingxml != null){
				DomElement rootelement = settingxml.selectChildNode("mechat");				
				if(rootelement != null){
					DomElement appkeyelement = rootelement.selectChildNode("appkey");
					if(appkeyelement != null){
						// appKey stays empty if any element is missing, and the SDK init is still
						// invoked with that empty key.
						appKey = Utils.unescapeXml(appkeyelement.getText());
					}					
				}				
			}
			Class<?> engineClass = Class.forName("com.welmerex.exmobi.sdk.mechat.SdkMechatEngine");				
			Method method = engineClass.getMethod("init", Context.class, String.class);
			method.setAccessible(true); // 不检查访问权限
			// For a static method, Method.invoke ignores its first argument, so passing the Class
			// object works like passing null.
			method.invoke(engineClass, packagecontext, appKey); 
		} catch (Exception e) {
			Log.e(TAG, "===== init fail====");
		} 
	}
	
	public static void show(Context packagecontext, String msg){
		try {
			Class<?> engineClass = Class.forName("com.welmerex.exmobi.sdk.mechat.SdkMechatEngine");				
			Method method = engineClass.getMethod("show", Context.class, String.class);
			method.setAccessible(true); // 不检查访问权限
			method.invoke(engineClass, packagecontext, msg); 
		} catch (Exception e) {
			Log.e(TAG, "===== show fail====");
		} 
	}
}

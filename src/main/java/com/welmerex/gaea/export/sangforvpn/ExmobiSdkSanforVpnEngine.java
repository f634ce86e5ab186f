/*
 * Forwards VPN operations to a VPN SDK class that is loaded by name at runtime, so this code
 * compiles and runs without that SDK present. Each method looks up the same class and a method on
 * it by name, then invokes it. Every failure is caught, logged with a fixed message and turned
 * into a default result: 1 for vpnQueryStatus, -1 for getIVpnDelegateStatus, false for the boolean
 * calls. initVpn, initSslVpn and doVpnLogin first call initVpnSettingInfo, so the SDK gets the
 * current settings from Global before it acts. The two callback methods carry result codes the
 * other way, to JSUtil.
 */
package com.welmerex.gaea.export.sangforvpn;

import android.app.Application;
import android.content.Context;

import com.welmerex.gaea.client.html.js.JSUtil;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.lang.reflect.Method;

public class ExmobiSdkSanforVpnEngine
{
    private static final String TAG = "ExmobiSdkSanforVpnEngine";
	public static String VPN_STATUS_UNSTART = "VPN_STATUS_UNSTART";
	public static String VPN_STATUS_AUTH_OK = "VPN_STATUS_AUTH_OK";
	public static String VPN_STATUS_INIT_OK = "VPN_STATUS_INIT_OK";
	public static String AUTH_TYPE_SMS = "AUTH_TYPE_SMS";
	public static String AUTH_TYPE_SMS1 = "AUTH_TYPE_SMS1";
	public static Context mContext;
    /**
     * 初始化vpn参数
     */
	public static void initVpnSettingInfo() {
	    OaSetInfo oaSetInfo = Global.getOaSetInfo();
	    // With no settings object nothing is pushed to the SDK, and nothing is logged.
	    if(oaSetInfo != null) {
    	    try {
    	        Class<?> myClass = Class.forName("com.welmerex.gaea.sdk.sangforvpn.SdkSangforVpnEngine");
    	        Method method = myClass.getMethod("initVpnSettingInfo", String.class, String.class, String.class, String.class, String.class, String.class);
    	        method.setAccessible(true);
    	        // Arguments are matched by position, so this order (address, port, user, password,
    	        // certificate password, certificate file) must match the SDK method's declared
    	        // parameter order.
    	        method.invoke(myClass, oaSetInfo.vpnIp_, oaSetInfo.vpnPort_, oaSetInfo.authName_, oaSetInfo.authPassword_, oaSetInfo.certPassword_, oaSetInfo.certFile_);
    	    } catch (Exception e) {
    	        Log.e(TAG, "===== initVpnSettingInfo fail====");
    	    }
	    }
	}
    
    /**
     * vpn退出登录
     */
	public static void vpnQuit() {
	    try {
            Class<?> myClass = Class.forName("com.welmerex.gaea.sdk.sangforvpn.SdkSangforVpnEngine");
            Method method = myClass.getMethod("vpnQuit");
            method.setAccessible(true);
            method.invoke(myClass);
        } catch (Exception e) {
            Log.e(TAG, "===== vpnQuit fail====");
        }
	}
    
    /**
     * 初始化vpn
     */
	public static void initVpn(Application application, Context context) {
	    try {
	        // initVpnSettingInfo catches its own failures, so a settings problem does not stop
	        // init from being attempted.
	        initVpnSettingInfo();
	        Class<?> myClass = Class.forName("com.welmerex.gaea.sdk.sangforvpn.SdkSangforVpnEngine");
            Method method = myClass.getMethod("init", Application.class, Context.class);
            method.setAccessible(true);
            method.invoke(myClass, application, context);
        } catch (Exception e) {
            Log.e(TAG, "===== init fail====");
        }
	}
	
	public static int vpnQueryStatus() {
	    
	    try {
            Class<?> myClass = Class.forName("com.welmerex.gaea.sdk.sangforvpn.SdkSangforVpnEngine");
            Method method = myClass.getMethod("vpnQueryStatus");
            method.setAccessible(true);
            Object obj = method.invoke(myClass);
            if(obj != null) {
                // The fallback given here is 1, the same value returned after a failed lookup or
                // call. A caller therefore cannot tell a failure from a real status of 1.
                return Utils.parseObjToInt(obj, 1);
            }
        } catch (Exception e) {
            Log.e(TAG, "===== vpnQueryStatus fail====");
        }
	    
	    return 1;
	}
    /**
     * 查询vpn状态
     */
	public static int getIVpnDelegateStatus(String type) {
	    try {
            Class<?> myClass = Class.forName("com.welmerex.gaea.sdk.sangforvpn.SdkSangforVpnEngine");
            Method method = myClass.getMethod("getIVpnDelegateStatus", String.class);
            method.setAccessible(true);
            Object obj = method.invoke(myClass, type);
            if(obj != null) {
                // The fallback here is -1, the same value as the failure path below.
                return Utils.parseObjToInt(obj, -1);
            }
        } catch (Exception e) {
            Log.e(TAG, "===== getIVpnDelegateStatus fail====");
        }
	    return -1;
	}
    /**
     * 初始化sdk所需参数
     */
	public static boolean initSslVpn()
	{
	    try {
	        initVpnSettingInfo();
	        Class<?> myClass = Class.forName("com.welmerex.gaea.sdk.sangforvpn.SdkSangforVpnEngine");
	        Method method = myClass.getMethod("initSslVpn");
	        method.setAccessible(true);
	        Object obj = method.invoke(myClass);
	        // A null or non-Boolean result is reported as false, the same as a failed call.
	        if(obj != null && obj instanceof Boolean) {
	            return (boolean) obj;
	        }
	    } catch (Exception e) {
            Log.e(TAG, "===== initSslVpn fail====");
        }
	    
		return false;
	}
    /**
     * 进行vpn登录
     */
	public static boolean doVpnLogin(Integer authType, String phoneNum)
	{
	    try {
	        initVpnSettingInfo();
	        Class<?> myClass = Class.forName("com.welmerex.gaea.sdk.sangforvpn.SdkSangforVpnEngine");
	        // The lookup uses the boxed Integer.class, not int.class, so it only matches an SDK
	        // method that declares Integer.
	        Method method = myClass.getMethod("doVpnLogin", Integer.class, String.class);
	        method.setAccessible(true);
	        Object obj = method.invoke(myClass, authType, phoneNum);
	        if(obj != null && obj instanceof Boolean) {
	            return (boolean) obj;
	        }
	    } catch (Exception e) {
	        Log.e(TAG, "===== doVpnLogin fail====");
	    }
	    return false;
	}

	public static boolean stopVpn()
	{
	    try {
            Class<?> myClass = Class.forName("com.welmerex.gaea.sdk.sangforvpn.SdkSangforVpnEngine");
            Method method = myClass.getMethod("stopVpn");
            method.setAccessible(true);
            Object obj = method.invoke(myClass);
            if(obj != null && obj instanceof Boolean) {
                return (boolean) obj;
            }
        } catch (Exception e) {
            Log.e(TAG, "===== stopVpn fail====");
        }
		return false;
	}
    /**
     * vpn回调通知js
     */
	public static void onvpnCallback(Integer code)
	{
		// Unlike the methods above, this is a direct call, not a reflective one; it hands the VPN
		// result code on to the JavaScript side.
		JSUtil.onvpnCallback(code);
	}
	public static void onvpnStopCallback(Integer code)
	{
		JSUtil.onvpnStopCallback(code);
	}
}

/*
 * Acts as a static facade between script code and an external app-management class that is looked
 * up by its name. Most methods look up the class and a named static method on every call, invoke
 * it, and log or silently swallow any failure. The asynchronous operations (login, logout, unBind,
 * app update info, app check) keep the script Function in a static field before forwarding. The
 * matching response method later turns a JSON string into a NativeJson, or into null when the
 * string is empty, and calls that Function. The remaining methods work locally, on the active
 * window, the file root and the cache folders, or forward to a separate bridge class in invoke.
 */
package com.welmerex.gaea.export.mam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.manager.HandWritingCacheManager;
import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrelio.util.StringUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;

public class ExMobMAMEngine {
	/**
	 * Name of the cache database file that cleanExmobiData deletes.
	 */
	private static String CACHE_DB_NAME = "cacheData.db";
	/**
	 * Despite its name, this holds a full class name; every reflective call here except invoke
	 * targets it.
	 */
	static String packageName = "com.welmerex.exmobi.mam.exmobi.MamExmobiSdkEngine";
	
	/**
	 * There is one slot per operation, so a second request made before the first response replaces
	 * the earlier callback, and only the latest caller is answered.
	 */
	static Function monLoginFunction;
	static Function monunBindFunction;
	static Function monLogoutFunction;
	static Function getAppUpdateInfosFunction;
	static Function checkAppInfoFunction;

	public static void initMam(Context context){
		try {
			Class clazz = Class.forName(packageName);
			Method method = clazz.getMethod("initMam", Context.class);
			method.setAccessible(true);
			// clazz is passed as the receiver, which works only because the target method is
			// static; the same pattern repeats in every forwarding method below.
			method.invoke(clazz, context);
		}catch (Exception e) {
			Log.e("AppExmobiSdkEngine", "initMam fail...");
		}
	}
	
	public static String getClientId(){
		return Utils.getClientID();
	}
	
	public static void closeRemindUndo(){
		// Both the module and its active window are checked, so the call does nothing when no
		// window is open.
		WinManagerModule winManager = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		if(winManager != null && winManager.getActiveWindow() != null){
			HtmlPage htmlpage = winManager.getActiveWindow().getActivePage();
			if(htmlpage != null){
				htmlpage.closeWindow(GaeaMain.getContext(), true);
			}
		}
	}
	/**
	 * Unlike closeRemindUndo, this method has no null checks, so a missing module, window or page
	 * throws a NullPointerException to the caller.
	 */
	public static void openRemindUndo(){
		WinManagerModule manager = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		HtmlPage htmlPage = manager.getActiveWindow().getActivePage();
		OpenPageEvent ope = new OpenPageEvent();
		String path = "assets:/RemindUndo.uixml";
		String xhtml = FileUtils.readFile(path, GaeaMain.getContext());
		// If the asset cannot be read, no page is opened and the caller gets no signal.
		if(xhtml == null){
			return;
		}
		HtmlDocument htmldocument = new HtmlDocument(null);
		htmldocument.loadXHtml(xhtml);
		ope.xhtml_ = xhtml;	
		ope.target_ = 1;
		// The new page copies its location, app id, push identifier and channel from the page that
		// is active now.
		ope.pageLocation_ = htmlPage.pageLocation_;
		ope.appId_ = htmlPage.appid_;
		ope.pushidentifier_ = htmlPage.pushidentifier_;
		ope.channelid_ = htmlPage.channelid_;
		EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, ope,
				GaeaMain.getContext());
	}
	public static Activity getExmobiActivity(){
		try{
			// A context that is not an Activity throws a ClassCastException here; the exception is
			// logged and the method returns null.
			return (Activity) GaeaMain.getContext();
		}catch (Exception e) {
			Log.e(e.getMessage());
		}
		return null;
	}
	
	public static boolean setSettingInfo(String apps, Context context){
		try {
			Class clazz = Class.forName(packageName);
			Method method = clazz.getMethod("setSettingInfo", Context.class,String.class);
			method.setAccessible(true);
			method.invoke(clazz, context,apps);
		}catch (Exception e) {
			Log.e(e.getMessage());
		}
		// Returns true even when the lookup or the invoke fails; such failures appear only in the
		// log.
		return true;
	}
	
	public static void setMosAdress(String mosData, Context context) {
		try {
			Class clazz = Class.forName(packageName);
			Method method = clazz.getMethod("setMosAdress",Context.class,String.class);
			method.setAccessible(true);
			method.invoke(clazz, context,mosData);
		}catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	public static void login(String key,Function function, Context context) {
	    // Stored before forwarding and consumed by onLoginResp; if forwarding fails, the callback
	    // stays set until the next login replaces it.
	    monLoginFunction = function;
		try {
			Class clazz = Class.forName(packageName);
			Method method = clazz.getMethod("loginMam", String.class,Context.class);
			method.setAccessible(true);
			method.invoke(clazz, key,context);
		}catch (Exception e) {
			Log.e(e.getMessage());
		}
	}


	public static void onLoginResp(String jsInString){
		try {
			Object[] args;
			// An empty or null string calls the callback with a single null argument; any other
			// string is parsed into a NativeJson first.
			if(!StringUtil.isEmpty(jsInString)){
				NativeJson jsUserInfo = new NativeJson(jsInString);
				args = new Object[]{jsUserInfo};
			}else{
				args = new Object[]{null};
			}
			if(ExMobMAMEngine.monLoginFunction!=null){
				ExMobMAMEngine.monLoginFunction.call(args);
			}
			// Cleared so that a repeated response does not reach the same callback twice; if the
			// call throws, execution jumps to the catch and the callback is not cleared.
			ExMobMAMEngine.monLoginFunction = null;
		} catch (Exception e) {
			Log.e("AppExmobiSdkEngine", "onLoginFunction " + e.getMessage());
		}
	}
	public static void logout(String clientId, Function function , Context context){
        // Follows the same store-then-forward pattern as login; onLogoutResp consumes this
        // callback.
        monLogoutFunction = function;
        try {
            Class clazz = Class.forName(packageName);
            Method method = clazz.getMethod("logoutMam", String.class,Context.class);
            method.setAccessible(true);
            method.invoke(clazz, clientId, context);
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
    }
	
	public static void onLogoutResp(String jsInString){
        try {
            Object[] args;
            if(!StringUtil.isEmpty(jsInString)){
                NativeJson jsUserInfo = new NativeJson(jsInString);
                args = new Object[]{jsUserInfo};
            }else{
                args = new Object[]{null};
            }
            if(ExMobMAMEngine.monLogoutFunction!=null){
                ExMobMAMEngine.monLogoutFunction.call(args);
            }
            ExMobMAMEngine.monLogoutFunction = null;
        } catch (Exception e) {
            Log.e("AppExmobiSdkEngine", "monLogoutFunction " + e.getMessage());
        }
    }
	
	public static void unBind(String clientId,Function function,Context context) {
	    monunBindFunction = function;
		try {
			Class clazz = Class.forName(packageName);
			Method method = clazz.getMethod("unBind", String.class,Context.class);
			method.setAccessible(true);
			method.invoke(clazz, clientId,context);
		}catch (Exception e) {
			Log.e(e.getMessage());
		}
	}
	/**
	 * Mirrors onLoginResp for the unBind callback, including leaving it set when the call throws.
	 */
	public static void unBindRsp(String jsInString){
	    try {
	        Object[] args;
	        if(!StringUtil.isEmpty(jsInString)){
	            NativeJson jsUserInfo = new NativeJson(jsInString);
	            args = new Object[]{jsUserInfo};
	        }else{
	            args = new Object[]{null};
	        }
	        if(ExMobMAMEngine.monunBindFunction!=null){
	            ExMobMAMEngine.monunBindFunction.call(args);
	        }
	        ExMobMAMEngine.monunBindFunction = null;
	    } catch (Exception e) {
	        Log.e("AppExmobiSdkEngine", "monunBindFunction " + e.getMessage());
	    }
	}
	public static void startMamSearchUi(Context context) {
		try {
			Class clazz = Class.forName(packageName);
			Method method = clazz.getMethod("startMamSearchUi",Context.class);
			method.setAccessible(true);
			method.invoke(clazz, context);
		}catch (Exception e) {
			Log.e(e.getMessage());
		}
	}
	public static void startMamListUi(Context context) {
		try {
			Class clazz = Class.forName(packageName);
			Method method = clazz.getMethod("startMamListUi",Context.class);
			method.setAccessible(true);
			method.invoke(clazz, context);
		}catch (Exception e) {
			Log.e(e.getMessage());
		}
	}
	public static Object getSettingInfo(){
		Object obj = null;
		try {
			Class clazz = Class.forName(packageName);
			Method method = clazz.getMethod("getSettingInfo");
			method.setAccessible(true);
			obj = method.invoke(clazz);
		}catch (Exception e) {
			Log.e(e.getMessage());
		}
		String jsInString = "";
		// Only a String result is converted; a null result, a result of another type, an empty
		// string or a failed call all make this method return null.
		if(obj != null && obj instanceof String){
			jsInString = String.valueOf(obj);
		}
		NativeJson jsobject = null;
		if (jsInString != null && jsInString.length() > 0) {
			jsobject = new NativeJson(jsInString);
		}
		return jsobject;
	}
	
	public static void closeMamNativeActivity(Context context) {
		try {
			Class clazz = Class.forName(packageName);
			Method method = clazz.getMethod("closeMamNativeActivity",Context.class);
			method.setAccessible(true);
			method.invoke(clazz, context);
		}catch (Exception e) {
		}
	}
	
	public static void notifyRemind(){
		try {
			Class clazz = Class.forName(packageName);
			Method method = clazz.getMethod("notifyRemind",Context.class);
			method.setAccessible(true);
			// Uses the global context instead of one passed in by the caller.
			method.invoke(clazz, GaeaMain.getContext());
		}catch (Exception e) {
		}
	}

	public static void getAppUpdateInfos(Function function,Context context){
        // The response arrives through getAppUpDateInfosResponse, which clears this field after
        // calling it.
        getAppUpdateInfosFunction = function;
        try {
            Class clazz = Class.forName(packageName);
            Method method = clazz.getMethod("getAppUpdateInfos", Context.class);
            method.setAccessible(true);
            method.invoke(clazz, context);
        } catch (Exception e) {
        }
    }
    
    public static void getAppUpDateInfosResponse(String jsInString){
        try {
            Object[] args;
            if(!StringUtil.isEmpty(jsInString)){
                NativeJson jsUserInfo = new NativeJson(jsInString);
                args = new Object[]{jsUserInfo};
            }else{
                args = new Object[]{null};
            }
            if(ExMobMAMEngine.getAppUpdateInfosFunction!=null){
                ExMobMAMEngine.getAppUpdateInfosFunction.call(args);
            }
            ExMobMAMEngine.getAppUpdateInfosFunction = null;
        } catch (Exception e) {
            Log.e("AppExmobiSdkEngine", "getAppUpDateInfosResponse " + e.getMessage());
        }
    }
    
    public static void openApp(String appInfo,Context context){
        try {
            Class clazz = Class.forName(packageName);
            Method method = clazz.getMethod("openApp", String.class,Context.class);
            method.setAccessible(true);
            method.invoke(clazz, appInfo,context);
        } catch (Exception e) {
        }
    }
    
    public static ArrayList<Object> getAppInfos(Context context){
        try {
            Class clazz = Class.forName(packageName);
            Method method = clazz.getMethod("getAppInfos", Context.class);
            method.setAccessible(true);
            Object appList = method.invoke(clazz, context);
            if (appList!=null) {
                // This is an unchecked cast; a result that is not an ArrayList throws a
                // ClassCastException, which is swallowed. That case returns null, the same as a
                // null result or a failed call.
                return (ArrayList<Object>)appList;
            }
        } catch (Exception e) { }
        return null;
    }
    
    public static String getFileRoot(Context context){
        String fileRoot = Global.getFileRootPath();
        // replace removes every occurrence of the project name; for example, root "/sdcard/proj/"
        // with project "proj" becomes "/sdcard//".
        fileRoot = fileRoot.replace(AppConstant.getProjectName(context), "");
        return fileRoot;
    }
    
    public static void cleanExmobiData(){
    	// Any exception ends the method silently and skips the remaining steps, including the
    	// final exit.
    	try{
    		//选择清除
    		FileUtils.clearFolder(Global.getFileRootPath() + "data/downloadcache/app/");
    		FileUtils.clearFolder(Global.getFileRootPath() + "data/downloadcache/normal/");
    		FileUtils.clearFolder(Global.getFileRootPath() + "data/downloadcache/client/");
    		FileUtils.clearFolder(Global.getFileRootPath() + "data/previewcache/excel/");
    		FileUtils.clearFolder(Global.getFileRootPath() + "data/previewcache/filebox/");
    		FileUtils.clearFolder(Global.getFileRootPath() + "data/previewcache/img/");
    		FileUtils.clearFolder(Global.getFileRootPath() + "data/previewcache/text/");
    		FileUtils.clearFolder(Global.getFileRootPath() + "data/previewcache/zip/");
    		FileUtils.clearFolder(Global.getFileRootPath() + "data/openedcache/");
    		FileUtils.clearFolder(Global.getFileRootPath() + "data/imagecache/");
    		FileUtils.clearFolder(Global.getFileRootPath() + "data/photoupload/");
    		FileUtils.clearFolder(Global.getFileRootPath() + "apps/");
    		// 删除手写板过程中生成的快照
    		HandWritingCacheManager.getInstance(null).clearAllData();
    		//删除缓存于内存、磁盘中的图片
    		ImageLoader.getInstance().clearMemoryCache();
    		ImageLoader.getInstance().clearDiskCache();
    		// 清除cacheData.db文件
    		String dbFilesPath = "/data/data/"
    				+ AppConstant.packageName+ "/" + CACHE_DB_NAME;
    		// At most one database file is deleted. The path under /data/data is tried first, then
    		// the app files directory, and the data/db folder under the file root only when
    		// neither of the first two exists.
    		File dbFile = new File(dbFilesPath);
    		if (!dbFile.exists()) {
    			// A null global context here throws an exception, which skips the deletion and the
    			// exit.
    			Context context = GaeaMain.getContext();
    			dbFilesPath = context.getFilesDir().getAbsolutePath() + "/" + CACHE_DB_NAME;
    			dbFile = new File(dbFilesPath);
    		}
    		if (!dbFile.exists()) {
    			String path = Global.getFileRootPath() + "data/db/" + CACHE_DB_NAME;
    			File file = new File(path);
    			if (file.exists()) {
    				file.delete();
    			}
    		} else {
    			dbFile.delete();
    		}
    		// Exit runs last, after every folder and cache has been cleared.
    		Context context = GaeaMain.getContext();
    		if (context != null) {
    			GaeaMain.getInstance().exitExMobi(context, false);
    		}
    	}catch (Exception e) { }
    }
    
    public static void exeCommand(String command,Context context){
        try {
            Class clazz = Class.forName(packageName);
            Method method = clazz.getMethod("exeCommand", String.class,Context.class);
            method.setAccessible(true);
            method.invoke(clazz, command, context);
        } catch (Exception e) { }
    }
    
    public static void onActivityResult(Integer requestCode,Integer resultCode,Intent intent){
        try {
            Class clazz = Class.forName(packageName);
            // The external method must declare boxed Integer parameters; getMethod would not match
            // a signature that uses primitive int.
            Method method = clazz.getMethod("onActivityResult", Integer.class,Integer.class,Intent.class,Context.class);
            method.setAccessible(true);
            method.invoke(clazz, requestCode, resultCode,intent,GaeaMain.getContext());
        } catch (Exception e) { }
    }
    
    public static void stopMDM(Context context){
        try {
            Class clazz = Class.forName(packageName);
            Method method = clazz.getMethod("stopMDM",Context.class);
            method.setAccessible(true);
            method.invoke(clazz, context);
        } catch (Exception e) { 
            Log.e(e.getMessage());
        }
    }

	public static void startMamAppUi(String appId , Context context) {
		try {
			Class clazz = Class.forName(packageName);
			Method method = clazz.getMethod("startMamAppUi", String.class,Context.class);
			method.setAccessible(true);
			method.invoke(clazz, appId,context);
		}catch (Exception e) {
			Log.e(e.getMessage());
		}
	}
	
	public static void checkAppInfo(String appId ,Function function, Context context){
	    checkAppInfoFunction = function;
	    try {
            Class clazz = Class.forName(packageName);
            Method method = clazz.getMethod("checkAppInfo", String.class,Context.class);
            method.setAccessible(true);
            method.invoke(clazz, appId,context);
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
	}
	
	public static void checkAppInfoRsp(String jsInString){
	    try {
            // Unlike the other response methods, this one never clears the stored callback, so
            // every later response reaches the same function.
            NativeJson data = !StringUtil.isEmpty(jsInString) ? new NativeJson(jsInString) : null; 
            Object[] args = {data};
            if(ExMobMAMEngine.checkAppInfoFunction!=null){
                ExMobMAMEngine.checkAppInfoFunction.call(args);
            }
        } catch (Exception e) {
            Log.e("AppExmobiSdkEngine", "checkAppInfoFunction " + e.getMessage());
        }
	}
	
	/**
	 * Targets a separate bridge class and hands returnFunction to it as a plain Object instead of
	 * storing it here; invokeRsp accepts such an object as its first argument.
	 */
	public static int invoke(String params,Function returnFunction,Context context){
	    try {
            String className = "com.welmerex.client.gaea.exmobi.mplusbridge.SdkMplusBridgeEngine";
            Class clazz = Class.forName(className);
            Method method = clazz.getMethod("invoke", String.class,Context.class,Object.class);
            method.setAccessible(true);
            Object obj = method.invoke(clazz, params,context,returnFunction);
            // Only an Integer result is parsed, with -1 as the fallback; any other result, a null
            // result or a failure also gives -1.
            if(obj != null && obj instanceof Integer){
                return Utils.parseObjToInt(obj, -1);
            }
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
	    return -1;
	}
	
	/**
	 * A non-null argument that is not a Function throws a ClassCastException at the cast, which is
	 * caught and logged.
	 */
	public static void invokeRsp(Object function,String jsInString){
        try {
            NativeJson data = !StringUtil.isEmpty(jsInString) ? new NativeJson(jsInString) : null;
            Object[] args = {data};
            if (function!=null) {
                ((Function)function).call(args);
            }
        } catch (Exception e) {
            Log.e("AppExmobiSdkEngine", "invokeRsp Function " + e.getMessage());
        }
    }
	
}

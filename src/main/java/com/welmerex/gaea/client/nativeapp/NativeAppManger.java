/*
 * Keeps the client's record of native Android apps: the apps unpacked under the file root's
 * nativeapps folder, and lists built from server JSON responses for an app market. Local entries
 * come from scanning each subfolder's config.xml into an AppDataInfo through getAppDataInfo,
 * filtered against the packages the Android package manager reports. The two response handlers
 * fill the market lists and mark entries whose id matches a widget installed according to
 * AppManager. They then close the window manager's network view. Removal drops the entry from the
 * installed list, deletes its folder on a worker thread and reports the outcome through the
 * handler Utils exposes.
 */
package com.welmerex.gaea.client.nativeapp;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.AppManager;
import com.welmerex.gaea.client.core.event.AlertShowEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.parser.HtmlParser;
import com.welmerex.gaea.client.html.view.NetConnentView;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Function;

/**
 * Reached through getInstance. The constructor scans the disk immediately, so creating an instance
 * touches the file system and the package manager.
 */
public class NativeAppManger {
	private static NativeAppManger sInstance;
	
	/**
	 * Apps found on disk by the last scan. The constructor replaces it, updateAllWidget refills it
	 * in place and removeWidget shrinks it. getInstalledWidgets returns this same list object, so
	 * callers see later changes.
	 */
	private ArrayList<AppDataInfo> mInstalled;
	
	/**
	 * Recommended apps from the category response. Rebuilt on each
	 * processNativeGetAppCategorylistRsp call and emptied by clean.
	 */
	public ArrayList<AppDataInfo> empMarkCategoryServices_ = new ArrayList<AppDataInfo>();
    /**
     * Apps of one category from the applist response. Cleared at the start of each
     * processNativeGetApplistRsp call.
     */
    public ArrayList<AppDataInfo> empMarkServices_ = new ArrayList<AppDataInfo>();	
    
    /**
     * Each entry is a three-slot array holding the category name, the category number and the
     * artwork url. The url is the empty string when the response lacks it.
     */
    public ArrayList<String[]> appCategoryList = new ArrayList<String[]>();
    
	public NativeAppManger() {
		initLocalApplist();
	}

	/**
	 * The first call creates the instance and so runs the disk scan. Later calls return that same
	 * object.
	 */
	public static NativeAppManger getInstance() {
		if (sInstance == null) {
			sInstance = new NativeAppManger();
		}
		return sInstance;
	}
	
	void initLocalApplist(){
		mInstalled = getLocalServiceList();
	}
	
	public ArrayList<AppDataInfo> getInstalledWidgets(){
		return mInstalled;
	}
	
	/**
	 * category_ids is appended as given to the category list of each kept app. Apps whose parsed
	 * id is empty are read but dropped.
	 */
	public void processNativeGetApplistRsp(JSONObject json,String category_ids) {
		if(empMarkServices_ != null && empMarkServices_.size()> 0) {
        	empMarkServices_.clear();
        }
        
        try {
        	JSONArray applicationInfos = null;
        	// A missing applicationInfos array throws JSONException, which is logged and leaves
        	// the list empty. An error partway through the loop keeps the apps already added.
        	applicationInfos = json.getJSONArray("applicationInfos");
        	
        	for(int i=0;i<applicationInfos.length();i++) {
        		JSONObject objinfos = applicationInfos.getJSONObject(i);
        		AppDataInfo info = Utils.getAppDataInfo(objinfos);
        		info.category.add(category_ids);
        		info.artworkurl = objinfos.getString("artworkurl");
        		if(info.appid_.length() > 0) {
    				// Matching uses AppManager's installed list, not mInstalled. The first equal
    				// id marks the entry SETUPED; otherwise its status stays as
    				// Utils.getAppDataInfo set it.
    				ArrayList<AppDataInfo> nativeApps =
    		                AppManager.getInstance().getInstalledWidgets();
    				for(int j=0;j<nativeApps.size();j++){
    					AppDataInfo installedApp = nativeApps.get(j);
    					if(installedApp.appid_.equals(info.appid_)){
    						info.setupStatus_ = AppDataInfo.SETUP_STATUS.SETUPED;
    						break;
    					}
    				}
    				empMarkServices_.add(info);
    			}
        	}
        }catch(JSONException e) {
        	Log.e(e.getMessage());
        }
        
        // Reached after a parse error as well, so the network view is closed whatever the outcome.
        WinManagerModule winModule = (WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		if (winModule.ncView_ != null) {
			winModule.ncView_.close();
		}
    }
	
	/**
	 * Empties the three server-built lists. mInstalled is kept.
	 */
	public void clean() {
		appCategoryList.clear();
		empMarkCategoryServices_.clear();
        empMarkServices_.clear();
	}

	/**
	 * The response holds two arrays, applicationcategory and recommendapps. The first fills
	 * appCategoryList and the second fills empMarkCategoryServices_.
	 */
	public void processNativeGetAppCategorylistRsp(JSONObject json) {
		appCategoryList.clear();
        empMarkCategoryServices_.clear();
        
		 try {
	            JSONArray applicationcategorys = null;
	            applicationcategorys = json.getJSONArray("applicationcategory");
	            
	            for(int i =0;i<applicationcategorys.length();i++) {
	            	JSONObject objinfos = applicationcategorys.getJSONObject(i);
	            	if(objinfos != null) {
	            		  String categoryName = objinfos.getString("appcategory");
	                      String categoryNumber = objinfos.getString("appnumber");
	                      String artworkurl ="";
	                      // artworkurl is optional for each category, and any failure reading it
	                      // leaves the empty string. A missing appcategory or appnumber throws
	                      // instead and ends the whole parse.
	                      try {
	                    	  artworkurl = objinfos.getString("artworkurl");
	                      }catch(Exception e){}
	                      
	                      String[] categoryInfo = new String[3];
	                      categoryInfo[0] = categoryName;
	                      categoryInfo[1] = categoryNumber;
	                      categoryInfo[2] = artworkurl;
	                      
	                      appCategoryList.add(categoryInfo);
	            	}
	            }
	            
	            JSONArray recommendapps = null;
	            // Read only after all categories are stored, so a missing recommendapps array
	            // still leaves appCategoryList filled.
	            recommendapps = json.getJSONArray("recommendapps");
	            
	            for(int i=0;i<recommendapps.length(); i++) {
	            	JSONObject objinfos = recommendapps.getJSONObject(i);
	            	AppDataInfo info = Utils.getAppDataInfo(objinfos);
	            	// Recommended apps get a fixed category label from string resources rather
	            	// than a category id.
	            	info.category.add(Utils.getString(R.string.exmobi_nativeappmanager_appcategory));
	        		info.artworkurl = objinfos.getString("artworkurl");
	        		if(info.appid_.length() > 0) {
	        			ArrayList<AppDataInfo> nativeApps =
		    		                AppManager.getInstance().getInstalledWidgets();
	    				for(int j=0;j<nativeApps.size();j++){
	    					AppDataInfo installedApp = nativeApps.get(j);
	    					if(installedApp.appid_.equals(info.appid_)){
	    						info.setupStatus_ = AppDataInfo.SETUP_STATUS.SETUPED;
	    						break;
	    					}
	    				}
	        			empMarkCategoryServices_.add(info);
	        		}
	            }
		 }catch(JSONException e){
			  Log.e(e.getMessage());
		 }
		 
		 WinManagerModule winModule = (WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
			if (winModule.ncView_ != null) {
				winModule.ncView_.close();
			}
	}
	
	/**
	 * Performs the same scan as getLocalServiceList but refills mInstalled in place, so references
	 * obtained from getInstalledWidgets stay valid. When listFiles returns null, because the
	 * folder is missing or unreadable, the list is left empty.
	 */
	public void updateAllWidget(){
		mInstalled.clear();
		DomElement appInfoXml = null;
		String nativPath = Global.getFileRootPath() + "nativeapps";
		
		File appsDir = new File(nativPath);
		File[] subApp = appsDir.listFiles();
		if (subApp == null) {
			return;
		}
		for (File file : subApp) {
			if(file.isDirectory()){
				String path = file.getPath();
				// Skips subfolders whose path ends in a dot.
				if(path.endsWith(".")){
					continue;
				}
				String appDir = path + "/application.apk";
				String confPath = path + "/config.xml";
				String infoXML = FileUtils.getFileInputString(confPath, null);
				// Skips a folder whose config.xml is unreadable or empty, and one whose XML fails
				// to parse.
				if(infoXML != null && infoXML.length() > 0){
					appInfoXml = DomParser.parseXmlText(infoXML);
					if(appInfoXml == null){
						continue;
					}
					AppDataInfo infot = getAppDataInfo(appInfoXml);
					// hasInstall is set when application.apk is absent from the folder. Such
					// entries are kept only if their packageAndroid name is among the installed
					// packages. Entries whose apk is still present are kept without that check.
					if(!new File(appDir).exists()){
						infot.hasInstall = true;
					}
					// The DOM is released once its data has been copied, before the status fields
					// are overwritten.
					appInfoXml.release();
					infot.setupStatus_ = AppDataInfo.SETUP_STATUS.LOCALSETUPED;
					// Clears the version string that getAppDataInfo copied from the version
					// element; version_ keeps its value.
					infot.serversion_ = "";
					// Queried once per app folder. Flag 0 asks for packages without optional
					// details.
					List<PackageInfo> installedPackages=GaeaMain.getContext().getPackageManager().getInstalledPackages(0);
					// Entries with an empty id, or with that fixed id, are left out.
					if(infot != null && infot.appid_.length() > 0 && !infot.appid_.equals("home_exmobi@welmerex")){
						if(infot.hasInstall){
							if(isAppExist(installedPackages, infot.apppackage)){
								mInstalled.add(infot);
							}else{
								continue;
							}
						}else{
							mInstalled.add(infot);
						}
					}
					
				}
			}
		}
	}
	
	/**
	 * Returns a new list on each call and does not touch mInstalled; a nativeapps folder that is
	 * absent gives an empty list. Example: take folder a, with a config.xml whose appid is Demo
	 * and an application.apk, and folder b, with no config.xml. The result is one entry, with id
	 * demo.
	 */
	public ArrayList<AppDataInfo> getLocalServiceList() {
		ArrayList<AppDataInfo> infoList = new ArrayList<AppDataInfo>(0);
		DomElement appInfoXml = null;
		
		String nativPath = Global.getFileRootPath() + "nativeapps";
		
		File appsDir = new File(nativPath);
		if (appsDir.exists() && appsDir.isDirectory()) {
			File[] subApp = appsDir.listFiles();
			for (File file : subApp) {
				if(file.isDirectory()){
					String path = file.getPath();
					if(path.endsWith(".")){
						continue;
					}
					String appDir = path + "/application.apk";
					String confPath = path + "/config.xml";
					String infoXML = FileUtils.getFileInputString(confPath, null);
					if(infoXML != null && infoXML.length() > 0){
						appInfoXml = DomParser.parseXmlText(infoXML);
						if(appInfoXml == null){
							continue;
						}
						AppDataInfo infot = getAppDataInfo(appInfoXml);
						if(!new File(appDir).exists()){
							infot.hasInstall = true;
						}
						appInfoXml.release();
						infot.setupStatus_ = AppDataInfo.SETUP_STATUS.LOCALSETUPED;
						infot.serversion_ = "";
						List<PackageInfo> installedPackages=GaeaMain.getContext().getPackageManager().getInstalledPackages(0);
						if(infot != null && infot.appid_.length() > 0 && !infot.appid_.equals("home_exmobi@welmerex")){
							if(infot.hasInstall){
								if(isAppExist(installedPackages, infot.apppackage)){
									infoList.add(infot);
								}else{
									continue;
								}
							}else{
								infoList.add(infot);
							}
						}
					}
				}
			}
		}
		return infoList;
	}
	

	/**
	 * Linear search by exact, case-sensitive package name. app must not be null, since equals is
	 * called on it.
	 */
	boolean isAppExist(List<PackageInfo> info,String app){
		for(PackageInfo p:info){   
	        if(app.equals(p.packageName)){
	        	return true;
	        }
		}
		return false;
	}
	
	/**
	 * Copies fields from a parsed config.xml root into a fresh AppDataInfo. Each child element
	 * that is absent leaves its fields at their defaults. The caller releases the DOM afterwards.
	 */
	public AppDataInfo getAppDataInfo(DomElement appInfoXml) {
        AppDataInfo infot = new AppDataInfo();

        infot.type_ = appInfoXml.getAttribute("scope");

        String isdemo = appInfoXml.getAttribute("isdemo");
        // Only the text true, in any case, marks the app as a demo.
        if(isdemo.equalsIgnoreCase("true")){
        	infot.isDemo_ = true;
        }else {
        	infot.isDemo_ = false;
        }
        
        DomElement logoDom = appInfoXml.selectChildNode("appid");
        if (logoDom != null) {
            // Example: an appid text of " MyApp " becomes "myapp". The resource paths built below
            // use this value, so appid has to be read before them.
            infot.appid_ = logoDom.getText().trim().toLowerCase();
        }

        logoDom = appInfoXml.selectChildNode("pushpage");
        if (logoDom != null) {
            infot.pushfile = logoDom.getAttribute("src");
            // A res: prefix marks a path inside the app's folder. The four prefix characters are
            // cut, and the rest is resolved through Utils.getAppStoreFilePath under apps. The
            // icons below are resolved under nativeapps instead.
            if(infot.pushfile.startsWith("res:")) {
            	infot.pushfile = "apps" + Utils.getAppStoreFilePath(infot.appid_,
            				infot.pushfile.substring(4));
            	
            }
        }

        logoDom = appInfoXml.selectChildNode("version");
        if (logoDom != null) {
        	infot.serversion_ = logoDom.getText();
            // Both fields start out equal; the scanners later blank only serversion_.
            infot.version_ = infot.serversion_;
        }

        logoDom = appInfoXml.selectChildNode("date");
        if (logoDom != null) {
            infot.date_ = logoDom.getText();
        }

        logoDom = appInfoXml.selectChildNode("description");
        if (logoDom != null) {
            infot.description_ = logoDom.getText();
            infot.description_ = HtmlParser.trimStringBlank(infot.description_);
        }

        logoDom = appInfoXml.selectChildNode("appname");
        if (logoDom != null) {
            infot.name_ = logoDom.getText();

        }

        logoDom = appInfoXml.selectChildNode("vendor");
        if (logoDom != null) {
            infot.authorText_ = logoDom.getText();
            infot.email_ = logoDom.getAttribute("email");
            infot.href_ = logoDom.getAttribute("url");
        }

        logoDom = appInfoXml.selectChildNode("homepage");
        if (logoDom != null) {
            infot.homeurl_ = logoDom.getAttribute("src");
            infot.defaultSrc_ = logoDom.getAttribute("defaultsrc");
        }

        logoDom = appInfoXml.selectChildNode("icon");

        if (logoDom != null) {
            // Example: main="res:img/c.png" with appid "myapp" becomes "nativeapps" +
            // Utils.getAppStoreFilePath("myapp", "img/c.png"). Values without the prefix are kept
            // unchanged, and logo and selectedlogo follow the same rule.
            infot.centerImage_ = logoDom.getAttribute("main");// center
            if(infot.centerImage_.startsWith("res:")) {
	            infot.centerImage_ = "nativeapps" + Utils.getAppStoreFilePath(infot.appid_,
	        			infot.centerImage_.substring(4));
            }
            infot.icon_ = logoDom.getAttribute("logo");
            
            if(infot.icon_.startsWith("res:")) {
            	infot.icon_ = "nativeapps" + Utils.getAppStoreFilePath(infot.appid_,
            			infot.icon_.substring(4));
            }
            infot.selecticon_ = logoDom.getAttribute("selectedlogo");
            if(infot.selecticon_.startsWith("res:")) {
            	infot.selecticon_ = "nativeapps" + Utils.getAppStoreFilePath(infot.appid_,
            			infot.selecticon_.substring(4));
            }
        }

        // The value "4" sets isNewApp. Any other non-null value clears it and sets pixel units.
        String clientVersion = appInfoXml.getAttribute("clientversion");
        if(clientVersion!=null){
            infot.clientversion = appInfoXml.getAttribute("clientversion");
            if(clientVersion.equalsIgnoreCase("4")){//新应用
            	infot.isNewApp = true;
            }else{
            	infot.isNewApp = false;
        		infot.defaultunit = AppDataInfo.UNIT.UNIT_PX;
            }
        }
        // Only entries flagged as new read defaultunit: exactly px, in any case, gives pixels, and
        // anything else gives dp. All other entries use pixels.
        if(infot.isNewApp){
	        String defaultunit = appInfoXml.getAttribute("defaultunit");
	        if(defaultunit.equalsIgnoreCase("px")){
	        	infot.defaultunit = AppDataInfo.UNIT.UNIT_PX;
	        }else {
	        	infot.defaultunit = AppDataInfo.UNIT.UNIT_DP;
	        }
        }else{
        	infot.defaultunit = AppDataInfo.UNIT.UNIT_PX;
        }
        
        infot.themeID = appInfoXml.getAttribute("theme");
        
        DomElement accessxml = appInfoXml.selectChildNode("access");
        if(accessxml != null){
        	String result = accessxml.getAttribute("land");
        	 if("true".equalsIgnoreCase(result)){
        		 infot.isLand_ = true;
        	 }else{
        		 infot.isLand_ = false;
        	 }
        	 
        	 result = accessxml.getAttribute("orientation");
        	 
        	 // The device type from Global decides which combined value counts as landscape. On a
        	 // pad it is padland_phoneport or land, and on other devices padport_phoneland or
        	 // land. Any other value gives portrait.
        	 if(result != null){
        		 if(Global.getGlobal().getDeviceType().equalsIgnoreCase("pad"))
        		 {
        			if(result.equalsIgnoreCase("padland_phoneport")){
        				infot.landOrientation_ = true;
        			}else if(result.equalsIgnoreCase("land")){
        				infot.landOrientation_ = true;
        			}else{        				
        				infot.landOrientation_ = false;
        			}
        		 }
        		 else
        		 {
	        		 if(result.equalsIgnoreCase("padport_phoneland")){
	        			 infot.landOrientation_ = true;
	        		 }else if(result.equalsIgnoreCase("land")){
	        			 infot.landOrientation_ = true;
	        		 }else{
	        			 infot.landOrientation_ = false;
	        		 }
        		 }
        	 }
        }
        DomElement type = appInfoXml.selectChildNode("apptype");
        if(type != null){
        	infot.apptype = type.getText();
        }

        DomElement size = appInfoXml.selectChildNode("filesize");
        if(size != null){
        	// filesize must be a decimal integer. Other text makes Integer.parseInt throw
        	// NumberFormatException, which this method does not catch.
        	infot.appSize_ = Integer.parseInt(size.getText());
        	infot.appSizeDescription_ = Utils.getFileSizeDescription(infot.appSize_);
        }

        DomElement apppackage = appInfoXml.selectChildNode("packageAndroid");
        if(apppackage != null){
        	// Trimmed because isAppExist compares it to package names exactly.
        	infot.apppackage = apppackage.getText().trim();
        }
        
        DomElement activity = appInfoXml.selectChildNode("activity");
        if(activity != null){
        	infot.appactivity = activity.getText();
        }
        return infot;
    }
    
	/**
	 * Returns the first installed entry whose id equals appId ignoring case. Returns null when
	 * none matches or the list is empty.
	 */
	public AppDataInfo getAppinfoByAppId(String appId) {
		AppDataInfo infoTemp = null;
		if (mInstalled.size() <= 0) {
			return infoTemp;
		}
		int nSize = mInstalled.size();
		for (int i = 0; i < nSize; i++) {
			infoTemp = mInstalled.get(i);
			if (infoTemp.appid_.equalsIgnoreCase(appId)) {
				return infoTemp;
			}
		}
		return null;
	}
	/**
	 * Removes only the first matching entry, then deletes the folder even if no entry matched. pkg
	 * is passed along unchanged.
	 */
	public void removeWidget(final String srvId, final String pkg, final Context context){
		int nsize = mInstalled.size();
		for(int i=0;i<nsize;i++)
		{
			if(mInstalled.get(i).appid_.equalsIgnoreCase(srvId))
			{
				mInstalled.remove(i);
				break;
			}
		}
		processUnloadScript(srvId, pkg, context, null);
	}
	
	/**
	 * Puts the network view, when one is open, into a removal progress state. Then deletes the
	 * app's folder under nativeapps on a new thread, posting the result's UI work back through
	 * Utils.openPageHander.
	 */
	public void processUnloadScript(final String srvId, final String pkg, final Context context, Function f){
		WinManagerModule winModule = (WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		if (winModule.ncView_ != null) {
			NetConnentView view = winModule.ncView_;
			view.closeProgress();
			winModule.showView_ = EventObj.ShowViewState.ShowNcView;
			// These fields are set to the removal state before showProgress is called.
			view.transactionID_ = -99999;
			view.isCancel_ = false;
			view.iswhirling_ = true;
			view.appState_ = EventObj.ShowViewState.showRemoveApp;
			view.showProgress(0, 0, EventObj.NetStatus.ConnectServer,context);
		}
		
		new Thread(){
			@Override
			public void run() {
				String fileName = Utils.getSysFilePath("nativeapps", srvId);
				File destDir = new File(fileName);
				// A failed delete only shows a system alert with the uninstall-failed message.
				boolean result = FileUtils.deleteFolder(destDir);
				if (result == false){
					Utils.openPageHander.post(new Runnable() {
						@Override
						public void run() {
							Utils.showSysAlertInfo(UIbase.AlertType.ALERT_INFO, context.getString(R.string.exmobi_res_msg_uninstafail),
									context.getString(R.string.exmobi_res_msg_tip), "", context);
						}
					});
				}else{
					Utils.openPageHander.post(new Runnable() {
						@Override
						public void run() {
							String scriptString = "";
							// On success the alert's script depends on the calling screen. The app
							// detail screen gets script:closeactivity, and the category and market
							// screens are refreshed first. Every other screen gets an empty
							// script.
							if(context instanceof NativeAppDetialActivity ){
								scriptString = "script:closeactivity";
							}else if(context instanceof NativeCategoryDetailActivity){
								((NativeCategoryDetailActivity) context).refresh();
							}else if(context instanceof NativeAppMarkActivity ){
								((NativeAppMarkActivity) context).refresh();
							}
							AlertShowEvent evt = new AlertShowEvent(UIbase.AlertType.ALERT_INFO,
									context.getString(R.string.exmobi_res_msg_tip), context.getString(R.string.exmobi_nativeappmanager_deleteappsucess),
									scriptString, "", null);
							evt.isSysAlert = true;
							evt.isFaultAlert = false;
							// The success alert goes through the event manager to the window
							// manager module, with context.
							EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, evt, context);
						}
					});
				}
				
				// Runs on the worker thread right after the alert is posted, whether or not the
				// delete succeeded.
				WinManagerModule winModule = (WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
				if (winModule.ncView_ != null) {
					winModule.ncView_.closeProgress();
				}
			}
		}.start();
	}
	
	/**
	 * Hands the app's application.apk file to Utils.openFile. The file's existence is not checked
	 * here.
	 */
	public static void installNativeApp(String appId){
		File appFile = new File(getNativeAppDir(appId));
		Utils.openFile(appFile);
	}
	
	/**
	 * Example: appId "myapp" gives the file root path followed by
	 * nativeapps/myapp/application.apk. The root is joined as returned, with no separator added
	 * before nativeapps.
	 */
	public static String getNativeAppDir(String appId){
		String nativPath = Global.getFileRootPath() + "nativeapps";
		String myPath = nativPath + "/" + appId + "/application.apk";
		return myPath;
	}
}

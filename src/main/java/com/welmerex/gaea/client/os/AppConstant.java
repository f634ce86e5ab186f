/*
 * Keeps process-wide settings in static fields that hold the declared defaults until init fills
 * them from the context, a bundled properties asset and stored preferences. getProjectName and
 * getProjectPackage also overwrite their field from the context on every call before returning it.
 */
package com.welmerex.gaea.client.os;

import android.content.Context;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.base.GmapApiMan;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.util.Utils;

import java.util.Properties;

public class AppConstant {

	public static String projectName = "ExMobi";

	public static String packageName = "com.welmerex.gaea.client";

	public static boolean printPushLog=false;
	
	public static boolean printxLocLog=false;
	
	public static boolean openPush = false;
	
	public static boolean openLbs = true;
	
	/**
	 * With a null argument it tries two shared contexts in turn; if both are also null, the field
	 * is returned as last stored.
	 */
	public static String getProjectName(Context context){
		if(context == null ){
			context = GaeaMain.getExmociSKDContext();
		}
		if (context == null){
			context = GmapApiMan.getAppContext();
		}
		
		if (context != null){
			projectName = context.getString(R.string.exmobi_projectname);
		}
		return projectName;
	}
	
    public static void init(Context context){
    	packageName = context.getPackageName();
		
    	projectName = context.getString(R.string.exmobi_projectname);
		
		Global.softVersion_ = Utils.getVersion(context);
		
		Properties properties = new Properties();
		// All these steps share one try block. A missing asset or key makes a later call throw,
		// the catch drops the exception, and every field after that point keeps its earlier value.
		try {
			properties.load(context.getAssets().open("data/sys/system.properties"));
			if (!GaeaMain.isSDKInit){
				// Only set when the SDK path has not initialised; otherwise Global.isPAD is left
				// as it is.
				Global.isPAD = properties.get("key.emp.ispad").equals("true");
			}
			Global.padsize = Float.parseFloat(properties.get("key.pad.padsize").toString());

			printPushLog = (Boolean) ActivityUtil
					.getPreference(
							context,
							"exmobi_printxpushlog",
							Boolean.valueOf(printPushLog));
			
			printxLocLog = (Boolean) ActivityUtil
					.getPreference(
							context,
							"exmobi_printxloclog",
							Boolean.valueOf(printxLocLog));
			
			openPush = (Boolean) ActivityUtil
					.getPreference(
							context,
							"exmobi_openpush",
							Boolean.valueOf(openPush));
			// The fallback here is the literal true, not the current field value as in the three
			// reads above.
			openLbs = (Boolean) ActivityUtil
					.getPreference(
							context,
							"exmobi_openlbs",
							Boolean.valueOf(true));

		} catch (Exception e) {
		
		}
    }
    
    public static String getProjectPackage(Context context){
    	
    	packageName = context.getPackageName();
    	
    	return packageName;
    }

}

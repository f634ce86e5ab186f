package com.welmerex.xloc.model;

import android.content.Context;
import android.os.Build;

import com.welmerex.gaea.client.os.Global;

import java.io.File;

/**
 * Process-wide state of the location task: the device identity that goes into x-location-key,
 * the xloc folder (logs, database, task settings) and the task config in use.
 */
public class LocTaskInfo {
	public static String imsi_ = "";
	public static String imei_ = "";
	public static String clientversion = "";
	public static String os_ = "android";
	public static String osversion_ = "";
	public static String phoneModel_ = "";

	/** <file root>/xloc/, the folder that "sys:xloc/" names. */
	public static String xlocPath = "";
	public static final String xlocFileName1 = "xlocLog.txt";
	public static final String xlocFileName2 = "xlocLog1.txt";
	public static final String xlocFileName3 = "xlocLog2.txt";
	private static final String CONFIG_FILE = "locationtask.xml";

	private static LocTaskInfo global_ = null;
	private static XLocConfig config_ = null;
	private static Context context_ = null;

	/**
	 * Also fills xlocPath once the file root is known.
	 */
	public static synchronized LocTaskInfo getGlobal() {
		if (global_ == null) {
			global_ = new LocTaskInfo();
		}
		if (xlocPath.length() == 0 && Global.getFileRootPath() != null) {
			xlocPath = Global.getFileRootPath() + "xloc/";
			new File(xlocPath).mkdirs();
		}
		return global_;
	}

	public static LocTaskInfo getGlobal(Context context) {
		if (context_ == null) {
			context_ = context.getApplicationContext();
		}
		return getGlobal();
	}

	/**
	 * Reads the device identity the location server keys its tasks on.
	 */
	public void init(Context context) {
		context_ = context.getApplicationContext();
		getGlobal();
		Global global = Global.getGlobal();
		imei_ = global.loadESN(context_);
		imsi_ = global.loadIMSI(context_);
		clientversion = global.getSoftwareVersion(context_);
		osversion_ = Build.VERSION.RELEASE;
		phoneModel_ = Build.MODEL;
	}

	/**
	 * The config in use: loaded from the stored settings on first use, then kept, so values a
	 * caller sets with setConfigInfo count before they are saved.
	 */
	public static synchronized XLocConfig getConfigInfo(Context context) {
		if (config_ == null) {
			getGlobal(context);
			config_ = XLocConfig.loadSetting(context);
		}
		return config_;
	}

	public static synchronized void setConfigInfo(XLocConfig config) {
		config_ = config;
	}

	/**
	 * Task queries go to queryTaskUrl, status and check reports to confirmTaskUrl, location
	 * reports to uploadUrl.
	 */
	public static String getServerUrl(int cmdType) {
		XLocConfig config = getConfigInfo(context_);
		switch (cmdType) {
		case 1:
		case 7:
			return config.confirmTaskUrl;
		case 2:
		case 8:
			return config.uploadUrl;
		default:
			return config.queryTaskUrl;
		}
	}

	/** The task settings in the app's private storage. */
	public static String getSysConfigPath() {
		getGlobal();
		return context_.getFilesDir().getAbsolutePath() + "/xloc/" + CONFIG_FILE;
	}

	/** The copy beside the logs under the file root. */
	public static String getSDConfigPath() {
		getGlobal();
		return xlocPath + CONFIG_FILE;
	}
}

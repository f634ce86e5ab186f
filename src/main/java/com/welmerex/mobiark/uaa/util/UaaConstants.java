package com.welmerex.mobiark.uaa.util;

/**
 * Settings of the user analysis agent.
 */
public class UaaConstants {

	/**
	 * Where the cached reports are posted (the report server's "/uaaup"), set by
	 * MobArkAgent.setReportUrl.
	 */
	public static String Url = "";

	/**
	 * Whether Utils.printLog writes to the log.
	 */
	public static boolean debugMode = false;

	/**
	 * Clear while a thread reads or writes the cache files; WriteFile and ReadAllFile wait for it.
	 */
	public static boolean fileAvailable = true;
}

/*
 * Adds what the analysis agent needs to CommonUtil's device helpers: preference access delegated
 * to ActivityUtil, a logger gated by debug mode, a session id, operator codes from the telephony
 * service, and traffic counted from a saved starting point. saveNetworkRTBytes and getGPRSconut
 * work as a pair through two preference keys.
 */
package com.welmerex.mobiark.uaa.util;

import android.content.Context;
import android.net.TrafficStats;
import android.telephony.TelephonyManager;

import com.welmerex.gaea.client.logupload.ums.common.CommonUtil;
import com.welmerex.gaea.client.util.ActivityUtil;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;

import java.security.MessageDigest;

/**
 * Device and app facts for the user analysis reports: those of the log upload (CommonUtil) and
 * the agent's own. Preferences are the app's (ActivityUtil).
 */
public class Utils extends CommonUtil {

	public static Object getPreference(Context context, String key, Object defaultValue) {
		return ActivityUtil.getPreference(context, key, defaultValue);
	}

	public static void savePreference(Context context, String key, Object value) {
		ActivityUtil.savePreference(context, key, value);
	}

	/**
	 * Writes the message to the log in debug mode; level is "e", "w", "i" or "d".
	 */
	public static void printLog(String level, String tag, String msg) {
		if (!UaaConstants.debugMode) {
			return;
		}
		// Any level other than "e", "w" and "i", null included, logs at debug level.
		if ("e".equals(level)) {
			Log.e(tag, msg);
		} else if ("w".equals(level)) {
			Log.w(tag, msg);
		} else if ("i".equals(level)) {
			Log.i(tag, msg);
		} else {
			Log.d(tag, msg);
		}
	}

	public static long getTime_Long() {
		return System.currentTimeMillis();
	}

	/**
	 * A new session id: the MD5, in hex, of the device id and the current time.
	 */
	public static String generateSeesion(Context context) throws Exception {
		// Adding the time makes each call differ on the same device. The 16-byte digest becomes 32
		// lowercase hex digits.
		byte[] digest = MessageDigest.getInstance("MD5").digest(
				(getDeviceID(context) + System.currentTimeMillis()).getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// b & 0xff turns the signed byte into 0..255; for example, -1 becomes 255 and prints
			// as "ff".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/**
	 * Mobile country code of the network operator, "" when unknown.
	 */
	public static String getMCC(Context context) {
		String operator = getNetworkOperator(context);
		// The operator string is the country code followed by the network code; for example,
		// "12345" gives "123" here and "45" from getMNC. Strings shorter than three characters
		// give "".
		return operator.length() >= 3 ? operator.substring(0, 3) : "";
	}

	/**
	 * Mobile network code of the network operator, "" when unknown.
	 */
	public static String getMNC(Context context) {
		String operator = getNetworkOperator(context);
		// Needs more than three characters, so a string of exactly three gives an empty network
		// code.
		return operator.length() > 3 ? operator.substring(3) : "";
	}

	/**
	 * Keeps the device's traffic counters (bytes sent and received, in all and over mobile
	 * networks) at the start, for getGPRSconut.
	 */
	public static void saveNetworkRTBytes(Context context) {
		savePreference(context, "uaa_totalbytes", TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes());
		savePreference(context, "uaa_mobilebytes", TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes());
	}

	/**
	 * The bytes sent and received since saveNetworkRTBytes: over Wi-Fi for type "WIFI" (all traffic
	 * less the mobile one), else over mobile networks.
	 */
	public static String getGPRSconut(Context context, String type) {
		long total = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();
		long mobile = TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes();
		// Without a saved start, the current counts are the defaults, so the difference is 0. The
		// cast requires the stored value to come back as a Long.
		long savedTotal = (Long) getPreference(context, "uaa_totalbytes", total);
		long savedMobile = (Long) getPreference(context, "uaa_mobilebytes", mobile);
		if ("WIFI".equals(type)) {
			// Wi-Fi traffic is taken as all traffic less mobile traffic. For example, total 900
			// and mobile 300 now, against 500 and 200 saved, gives 600 − 300 = 300.
			return String.valueOf((total - mobile) - (savedTotal - savedMobile));
		}
		return String.valueOf(mobile - savedMobile);
	}

	public static String getCurVersion(Context context) {
		return getVersion(context);
	}

	public static String readTxtFile(String filePath, StringBuffer content) {
		return FileUtils.readTxtFile(filePath, content);
	}

	private static String getNetworkOperator(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = tm == null ? null : tm.getNetworkOperator();
		// A missing manager and a null operator both become "", so callers never get null.
		return operator == null ? "" : operator;
	}
}

package com.dramebex.esn;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The phone's IMEI for the device id.
 */
class Utils {

	/**
	 * The IMEI, "" when there is none or the app may not read it (without the phone-state
	 * permission, and for all ordinary apps from Android 10 on).
	 */
	static String getImeiString(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm == null ? null : tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}
}

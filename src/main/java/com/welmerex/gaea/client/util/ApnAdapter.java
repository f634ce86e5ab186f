/*
 * All reads and writes go through the telephony content provider. Its carriers table lists the
 * APNs, filtered here by the SIM operator's numeric code, and its preferapn row holds the chosen
 * one. insertVPDN looks the setting's APN up with getApnList, inserts it when it is missing and
 * chooses it with restorePreferredApn. Nothing here sets preferId. Each method catches and logs
 * its failures, so callers get empty results, -1 or false rather than exceptions.
 */
package com.welmerex.gaea.client.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.setting.OaSetInfo;

import java.util.ArrayList;

/**
 * The phone's access points (APNs) of the SIM's operator. insertVPDN adds the access point of the
 * setting's apnsetting entry and chooses it; restoreAllApn chooses again the one that was chosen
 * when the client started (preferId). Only system apps may write APNs (and from Android 10 read
 * them): elsewhere the calls fail, are logged, and change nothing.
 */
public class ApnAdapter {

	private static final String TAG = "ApnAdapter";
	private static final Uri APN_URI = Uri.parse("content://telephony/carriers");
	private static final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

	/**
	 * The APN chosen when the client started, -1 when unknown.
	 */
	public static long preferId = -1;

	public static class ApnInformation {
		public String id;
		public String apn;
	}

	public static ArrayList<ApnInformation> getApnList(Context context) {
		ArrayList<ApnInformation> list = new ArrayList<ApnInformation>();
		Cursor c = null;
		try {
			c = context.getContentResolver().query(APN_URI, new String[] { "_id", "apn" },
					"numeric = ?", new String[] { getSimOperator(context) }, null);
			while (c != null && c.moveToNext()) {
				ApnInformation info = new ApnInformation();
				info.id = c.getString(0);
				info.apn = c.getString(1);
				list.add(info);
			}
		} catch (Exception e) {
			Log.e(TAG, "getApnList() " + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

	/**
	 * The id of the chosen APN, -1 when none can be read.
	 */
	public static long getPreferVpnId(Context context) {
		String id = readPreferred(context, "_id");
		// "" from readPreferred, for no row or an error, becomes -1.
		return id.length() > 0 ? Long.parseLong(id) : -1;
	}

	/**
	 * The types of the chosen APN ("default,supl" and the like), "" when none can be read.
	 */
	public static String getApnTypes(Context context) {
		return readPreferred(context, "type");
	}

	/**
	 * Chooses the APN of this id.
	 */
	public static boolean restorePreferredApn(long id, Context context) {
		try {
			ContentValues values = new ContentValues();
			values.put("apn_id", id);
			// Writing apn_id to the preferapn row chooses the APN; the result is true only when
			// the provider reports a changed row.
			return context.getContentResolver().update(PREFERRED_APN_URI, values, null, null) > 0;
		} catch (Exception e) {
			Log.e(TAG, "restorePreferredApn() " + e.getMessage());
			return false;
		}
	}

	/**
	 * The APN of the mobile connection in use, in lower case ("cmwap", "3gnet"...); "" when the
	 * connection in use is not mobile.
	 */
	public static String getApnName(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// For a mobile connection the extra info holds the APN name; Wi-Fi and other types give
		// "".
		if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE || info.getExtraInfo() == null) {
			return "";
		}
		return info.getExtraInfo().toLowerCase();
	}

	/**
	 * Adds the setting's access point (unless the operator already has one with that APN) and
	 * chooses it. Without an apnsetting entry nothing changes.
	 */
	public static void insertVPDN(Context context) {
		OaSetInfo set = Global.getOaSetInfo();
		if (set == null || TextUtils.isEmpty(set.apnApn_)) {
			return;
		}
		long id = -1;
		ArrayList<ApnInformation> apns = getApnList(context);
		for (int i = 0; i < apns.size(); i++) {
			// If several rows share the APN, the id of the last one is used.
			if (set.apnApn_.equals(apns.get(i).apn)) {
				id = Long.parseLong(apns.get(i).id);
			}
		}
		try {
			if (id == -1) {
				String numeric = getSimOperator(context);
				ContentValues values = new ContentValues();
				values.put("name", set.apnName_);
				values.put("apn", set.apnApn_);
				values.put("user", set.apnUser_);
				values.put("password", set.apnPassword_);
				// When the type is empty, no type column is written.
				if (!TextUtils.isEmpty(set.apnType_)) {
					values.put("type", set.apnType_);
				}
				values.put("numeric", numeric);
				// Example: "46000" gives mcc "460" and mnc "00"; a code of three characters or
				// fewer leaves both out.
				if (numeric.length() > 3) {
					values.put("mcc", numeric.substring(0, 3));
					values.put("mnc", numeric.substring(3));
				}
				Uri row = context.getContentResolver().insert(APN_URI, values);
				// A refused insert leaves the choice unchanged.
				if (row == null) {
					return;
				}
				// The new row's id is the last path segment of the returned URI.
				id = ContentUris.parseId(row);
			}
			restorePreferredApn(id, context);
		} catch (Exception e) {
			Log.e(TAG, "insertVPDN() " + e.getMessage());
		}
	}

	/**
	 * Chooses again the APN that was chosen when the client started.
	 */
	public static void restoreAllApn(Context context) {
		// -1 means the starting choice was never recorded, so nothing is restored.
		if (preferId != -1) {
			restorePreferredApn(preferId, context);
		}
	}

	private static String readPreferred(Context context, String column) {
		Cursor c = null;
		try {
			c = context.getContentResolver().query(PREFERRED_APN_URI, new String[] { column }, null, null, null);
			// A missing cursor, an empty result or a null value all end in "".
			if (c != null && c.moveToFirst() && c.getString(0) != null) {
				return c.getString(0);
			}
		} catch (Exception e) {
			Log.e(TAG, "readPreferred() " + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return "";
	}

	private static String getSimOperator(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String numeric = tm == null ? null : tm.getSimOperator();
		// A missing telephony service or a null operator both turn into "".
		return numeric == null ? "" : numeric;
	}
}

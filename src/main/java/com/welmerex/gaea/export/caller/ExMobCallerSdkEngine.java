/*
 * Forwards phone call state events to a caller SDK class that is loaded by name through
 * reflection, so no compile-time dependency on it exists and every failure is only logged. The two
 * ringing handlers first run AppConstant.init and setCompanyDbPath, which reads the USERCODE value
 * from a local cache database and turns it into a per-user database path. That path is kept in the
 * static dbPath and handed to the SDK before the event itself is forwarded. The offhook and idle
 * handlers skip this setup and forward the event directly.
 */
package com.welmerex.gaea.export.caller;

import android.content.Context;
import android.content.Intent;

import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.db.CacheDataBase;
import com.welmerex.gaea.client.util.Log;

import java.lang.reflect.Method;

public class ExMobCallerSdkEngine {

	private static final String TAG = "ExMobCallerSdkEngine";

	/**
	 * An empty dbPath means no path has been resolved yet. Once it is set, later calls skip the
	 * cache lookup and reuse it for the rest of the process.
	 */
	static String dbPath = "";
	static String appImagPath = "";
	static CacheDataBase cache_;

	private static String CACHE_DB_NAME = "cacheData.db";
	private static String CACHE_TABLE_NAME = "cacheData";
	private static String CACHE_TABLE_UID = "uid";
	private static String CACHE_TABLE_KEY = "url";
	private static String CACHE_TABLE_VALUE = "value";

	public static void setCompanyDbPath(Context ctx) {
		try {
			if (dbPath == null || dbPath.length() <= 0) {
				// cache_ is created and opened when not already held; the create statement defines the
				// uid/url/value layout the lookup below depends on.
				if (cache_ == null) {
					cache_ = new CacheDataBase();
					String sql = String.format(
							"create table %s( %s integer primary key autoincrement, %s TEXT, %s TEXT )",
							CACHE_TABLE_NAME,
							CACHE_TABLE_UID,
							CACHE_TABLE_KEY,
							CACHE_TABLE_VALUE);
					cache_.open(CACHE_DB_NAME, sql);
				}
				// Reads the value column of the row whose url is USERCODE. If no user code is
				// found, dbPath stays empty and the lookup is tried again on the next call.
				String sql = String.format(
						"select %s from %s where %s='%s'",
						CACHE_TABLE_VALUE, CACHE_TABLE_NAME,
						CACHE_TABLE_KEY, "USERCODE");
				String usercode = cache_.executeQuery(sql);
				if (usercode != null && usercode.length() > 0) {
					// For example, a user code of u01 gives the file root followed by
					// data/db/u01.db.
					dbPath = Global.getFileRootPath() + "data/db/" + usercode
							+ ".db";
				}

				Log.e(TAG, "======== dbPath=" + dbPath);
				// The database is closed and cache_ is cleared, so a later call creates and opens
				// a new one.
				if (cache_ != null) {
					cache_.closeDB();
					cache_ = null;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "===== getcache fail");

		}

		// This runs whether or not the lookup succeeded, so the SDK can receive an empty path. If
		// the target method is static, the receiver passed to invoke is ignored.
		try {
			Class callerSdkClass = Class
					.forName("com.welmerex.gaea.call.sdk.ExmobiCallerSdk");
			Method m = callerSdkClass.getMethod("setCompanyDbPath", String.class);
			m.setAccessible(true);
			m.invoke(callerSdkClass, dbPath);
		} catch (Exception e) {
			Log.e(TAG, "===== setCompanyDbPath fail");
		}
	}

	/**
	 * ctx is not used. As a side effect the result is also stored in the static appImagPath. For
	 * example, appid a1 and imageName logo.png give the file root followed by apps/a1/logo.png.
	 */
	public static String getAppImagePath(Context ctx, String imageName,
			String appid) {

		appImagPath = Global.getFileRootPath() + "apps/" + appid + "/"
				+ imageName;
		return appImagPath;
	}

	public static void processCallOutStateRinging(final Context ctx,
			final Intent intent) {
		AppConstant.init(ctx);// 初始化
		// The database path is resolved before the event is forwarded, so the SDK has the user's
		// path when it handles the outgoing call.
		setCompanyDbPath(ctx);
		try {
			Class callerSdkClass = Class
					.forName("com.welmerex.gaea.call.sdk.ExmobiCallerSdk");
			Method m = callerSdkClass.getMethod("processCallOut", Context.class,
					Intent.class);
			m.setAccessible(true);
			m.invoke(callerSdkClass, ctx, intent);
		} catch (Exception e) {
			Log.e(TAG, "===== processCallOutStateRinging fail");
		}
	}

	public static void processCallStateRinging(final Context ctx,
			final Intent intent) {
		AppConstant.init(ctx);// 初始化
		setCompanyDbPath(ctx);
		try {
			Class callerSdkClass = Class
					.forName("com.welmerex.gaea.call.sdk.ExmobiCallerSdk");
			Method m = callerSdkClass.getMethod("processCallStateRinging",
					Context.class, Intent.class);
			m.setAccessible(true);
			m.invoke(callerSdkClass, ctx, intent);
		} catch (Exception e) {
			Log.e(TAG, "===== processCallStateRinging fail");
		}
	}

	/**
	 * No init or path resolution is done here, so the SDK only has a path if an earlier ringing
	 * event set one.
	 */
	public static void processCallStateOffhook(Context ctx) {

		try {
			Class callerSdkClass = Class
					.forName("com.welmerex.gaea.call.sdk.ExmobiCallerSdk");
			Method m = callerSdkClass.getMethod("processCallStateOffhook",
					Context.class);
			m.setAccessible(true);
			m.invoke(callerSdkClass, ctx);
		} catch (Exception e) {
			Log.e(TAG, "===== processCallStateOffhook fail");
		}

	}

	public static void processCallStateIdle(Context ctx, Integer lastState) {

		try {
			Class callerSdkClass = Class
					.forName("com.welmerex.gaea.call.sdk.ExmobiCallerSdk");
			// The lookup uses Integer.class, so it only finds an SDK method that takes a boxed
			// Integer, which is why lastState is declared as Integer.
			Method m = callerSdkClass.getMethod("processCallStateIdle",
					Context.class, Integer.class);
			m.setAccessible(true);
			m.invoke(callerSdkClass, ctx, lastState);
		} catch (Exception e) {
			Log.e(TAG, "===== processCallStateIdle fail");
		}

	}

}

/*
 * Records an uncaught exception to a file before the process ends. One shared instance comes from
 * getInstance and gets its Context from init. On a crash it fills the stacktrace, activity and
 * time fields, wraps them as {"errorlog":[{...}]}, and waits for a WriteFile thread to store them.
 * It then hands the crash to the handler captured at construction, or kills the process.
 */
package com.welmerex.mobiark.uaa.util;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrashProcess implements Thread.UncaughtExceptionHandler {

	private static CrashProcess myCrashHandler;
	private Context context;
	private long time;
	private String activity;
	private Object stacktrace;
	/**
	 * Captured once in the private constructor, so it is whatever default handler existed when
	 * getInstance first ran.
	 */
	private final Thread.UncaughtExceptionHandler defaultHandler;

	private CrashProcess() {
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	public static synchronized CrashProcess getInstance() {
		if (myCrashHandler != null) {
			return myCrashHandler;
		} else {
			myCrashHandler = new CrashProcess();
			return myCrashHandler;
		}
	}

	/**
	 * Must run before any crash, because this context is passed to Utils and to WriteFile inside
	 * uncaughtException.
	 */
	public void init(Context context) {
		this.context = context;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		String errorinfo = getErrorInfo(ex);
		Utils.printLog("i", "CrashProcess", "errorinfo = " + errorinfo);
		stacktrace = errorinfo;
		activity = Utils.getActivityName(context);
		time = Utils.getTime_Long();

		// The three fields must be set first, since getErrorInfoJO reads them instead of taking
		// arguments.
		JSONObject errorInfoJO = getErrorInfoJO();
		JSONArray errorArray = new JSONArray();
		JSONObject activityJO = new JSONObject();

		errorArray.put(errorInfoJO);

		try {
			activityJO.put("errorlog", errorArray);
		} catch (JSONException e) {
			Utils.printLog("e", "CrashProcess", "JSON Exception");
		}

		WriteFile writeFile = new WriteFile(context, activityJO);
		writeFile.start();
		try {
			// Joining blocks the crashing thread until the write finishes, so the handoff or kill
			// below cannot cut the write short.
			writeFile.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}

		if (defaultHandler != null && defaultHandler != this) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(10);
		}
	}

	private JSONObject getErrorInfoJO() {
		JSONObject render = new JSONObject();
		try {
			render.put("stacktrace", stacktrace);
			render.put("logtime", time);
			render.put("activity", activity);
		} catch (JSONException e) {
		}
		return render;
	}

	private String getErrorInfo(Throwable ex) {
		StringWriter writer = new StringWriter();
		PrintWriter pw = new PrintWriter(writer);
		// printStackTrace also writes any chained "Caused by" traces into the string.
		ex.printStackTrace(pw);
		pw.close();
		String error = writer.toString();
		return error;
	}

}

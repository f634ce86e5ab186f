/*
 * Wraps android.util.Log so that output appears only when the static isOpenLog switch is on; it
 * starts off and setLoggable sets it. Most methods also drop a null or empty message, and the
 * overloads without a tag use the project name.
 */
package com.welmerex.gaea.client.util;

import android.text.TextUtils;

import com.welmerex.gaea.client.os.AppConstant;

import java.io.IOException;

/**
 * Log日志工具类
 */
public class Log {
	/**
	 * Taken from AppConstant.projectName and used by each overload that has no tag parameter.
	 */
	public static final String LOGTAG = AppConstant.projectName;// 日志tag标识
	/**
	 * A boxed Boolean that every call reads; here only setLoggable writes it.
	 */
	public static Boolean isOpenLog = false;// 是否输出日志开关标识

	/**
	 * 设置日志开关
	 * 
	 * @param isopenlog
	 */
	public static void setLoggable(boolean isopenlog) {
		isOpenLog = isopenlog;
	}

	/**
	 * Passes straight to the platform check and ignores isOpenLog.
	 */
	public static Boolean isLoggable(String tag, int level) {
		return android.util.Log.isLoggable(tag, level);
	}

	public static void println(int priority, String tag, String msg) {
		if(isOpenLog && !TextUtils.isEmpty(msg)) {
			android.util.Log.println(priority, tag, msg);
		}
	}

	/**
	 * These mirror the platform priority values, so callers can pass them to println without
	 * importing android.util.Log.
	 */
	public static final int ERROR = android.util.Log.ERROR;
	public static final int WARN = android.util.Log.WARN;
	public static final int INFO = android.util.Log.INFO;
	public static final int DEBUG = android.util.Log.DEBUG;

	public static void v(String msg) {
		if(isOpenLog && !TextUtils.isEmpty(msg)) {
			android.util.Log.v(LOGTAG, msg);
		}
	}

	public static void v(String tag, String msg) {
		if(isOpenLog && !TextUtils.isEmpty(msg)) {
			android.util.Log.v(tag, msg);
		}
	}

	public static void v(String tag, String msg, Throwable tr) {
		if(isOpenLog && !TextUtils.isEmpty(msg)) {
			android.util.Log.v(tag, msg, tr);
		}
	}

	/**
	 * 错误日志
	 * 
	 * @param msg
	 */
	public static void e(String msg) {
		if(isOpenLog && !TextUtils.isEmpty(msg)) {
			android.util.Log.e(LOGTAG, msg);
		}
	}

	public static void e(String tag, String msg, Exception e) {
		if(isOpenLog && !TextUtils.isEmpty(msg)) {
			android.util.Log.e(tag, msg, e);
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if(isOpenLog && !TextUtils.isEmpty(msg)) {
			android.util.Log.e(tag, msg, tr);
		}
	}

	public static void e(String msg, Exception e) {
		if(isOpenLog && !TextUtils.isEmpty(msg)) {
			android.util.Log.e(LOGTAG, msg, e);
		}
	}

	/**
	 * 根据自定义Tag值
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void e(String tag, String msg) {
		// Unlike the other overloads, this one tests the tag instead of the message, so an empty
		// message with a non-empty tag is still written.
		if(isOpenLog && !TextUtils.isEmpty(tag)) {
			android.util.Log.e(tag, msg);
		}
	}

	/**
	 * 提示日志
	 * 
	 * @param msg
	 */
	public static void i(String msg) {
		if(isOpenLog && !TextUtils.isEmpty(msg)) {
			android.util.Log.i(LOGTAG, msg);
		}
	}

	/**
	 * 提示日志
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void i(String tag, String msg) {
		if(isOpenLog && !TextUtils.isEmpty(msg)) {
			android.util.Log.i(tag, msg);
		}
	}

	/**
	 * 警告日志
	 * 
	 * @param msg
	 */
	public static void w(String msg) {
		if(isOpenLog && !TextUtils.isEmpty(msg)) {
			android.util.Log.w(LOGTAG, msg);
		}
	}

	/**
	 * 警告日志
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void w(String tag, String msg) {
		if(isOpenLog && !TextUtils.isEmpty(msg)) {
			android.util.Log.w(tag, msg);
		}
	}

	public static void w(String tag, IOException tr) {
		// Gated on the exception's own message, so an exception whose message is null or empty is
		// not logged.
		if(isOpenLog && !TextUtils.isEmpty(tr.getMessage())) {
			android.util.Log.w(tag, tr);
		}
	}

	/**
	 * The narrower exception-type overloads here behave like the Throwable overload below.
	 */
	public static void w(String tag, String msg, RuntimeException tr) {
		if(isOpenLog && !TextUtils.isEmpty(msg)) {
			android.util.Log.w(tag, msg, tr);
		}
	}

	public static void w(String tag, String msg, IllegalAccessException tr) {
		if(isOpenLog && !TextUtils.isEmpty(msg)) {
			android.util.Log.w(tag, msg, tr);
		}
	}

	public static void w(String tag, String msg, Throwable tr) {
		if(isOpenLog && !TextUtils.isEmpty(msg)) {
			android.util.Log.w(tag, msg, tr);
		}
	}

	/**
	 * debug日志
	 * 
	 * @param msg
	 */
	public static void d(String msg) {
		if(isOpenLog && !TextUtils.isEmpty(msg)) {
			android.util.Log.d(LOGTAG, msg);
		}
	}

	/**
	 * debug日志
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void d(String tag, String msg) {
		if(isOpenLog && !TextUtils.isEmpty(msg)) {
			android.util.Log.d(tag, msg);
		}
	}
}

/*
 * Starts an optional push-mail module through reflection and runs script callbacks. initPushMail
 * tells the module whether the global device type reports itself as a pad. If the module class
 * cannot be found, the error is logged and nothing else happens.
 */
package com.welmerex.gaea.export.pushmail;

import android.app.Activity;
import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Log;

import java.lang.reflect.Method;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

public class ExMobiEnginePushmail {
	public static final String tag = "ExMobiEnginePushmail";

	public static void initPushMail(Activity activity) {
		boolean isPad = Global.getGlobal().getDeviceType().equalsIgnoreCase("pad");
		Class<?> classType = null;
		try {
			classType = Class.forName("com.pushmail.welmerex.ExMobiEngineSDKPushmail");
		} catch (ClassNotFoundException e) {
			Log.e(e.getMessage());
		}

		if (classType != null) {
			try {
				Method method = classType.getMethod("initPushMail", new Class[] { Context.class, boolean.class });
				method.setAccessible(true);
				// A null receiver calls the method as static; the global GaeaMain.context_ is
				// passed as the Context.
				method.invoke(null, new Object[] { GaeaMain.context_,isPad});
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}
	}

	/**
	 * Only args reach the function, and a failure is logged twice, once plainly and once under the
	 * tag.
	 */
	public static void executeonCallback(Function function, Scriptable thisObj, Object[] args) {
		if (function != null) {
			try {
				function.call(args);
			} catch (Exception e) {
				Log.e(e.getMessage());
				Log.e(tag, "executeonCallback() " + e.getMessage());
			}
		}
	}
}

package com.welmerex.gaea.client.html.js;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.export.customalerm.CustomAlermNotify;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.ScriptableObject;

/**
 * More script utilities, reached as window.util2 (JSUtil hands some calls on to it): the Wi-Fi
 * state, the answer of the latest-client query, and the alarms of CustomAlermNotify.
 */
public class JSUtil2 extends ScriptableObject {

	private static final long serialVersionUID = 112312321315L;

	/**
	 * Where the latest-client query stands: 3 while it is asked, then its answer (0 no update,
	 * 1 forced update, 2 update, -1 failed); -1 before any query.
	 */
	public static int clientUpdateStatus = -1;

	/** The script waiting for the answer of the query being asked. */
	private static Function clientUpdateStatusCallBack;

	public JSUtil2() {
	}

	public JSUtil2(JSWindowValue window) {
		glob_ = window;
	}

	public JSUtil2(JSWindowValue window, Object[] args) {
		glob_ = window;
	}

	/**
	 * The query was answered with status: it is kept, and a waiting script is told it.
	 */
	public static void getClientUpdateStatusCallBack(final int status) {
		clientUpdateStatus = status;
		final Function fun = clientUpdateStatusCallBack;
		clientUpdateStatusCallBack = null;
		if (fun != null) {
			Utils.openPageHander.post(new Runnable() {
				public void run() {
					fun.call(new Object[] { status });
				}
			});
		}
	}

	/**
	 * getClientUpdateStatus(callback): the callback gets the status at once, or, while the query
	 * is asked, when it is answered.
	 */
	public void jsFunction_getClientUpdateStatus(Object[] params) {
		Function fun = JSUtil.getParamFunction(params, 0);
		if (clientUpdateStatus == 3) {
			clientUpdateStatusCallBack = fun;
		} else if (fun != null) {
			fun.call(new Object[] { clientUpdateStatus });
		}
	}

	/**
	 * Whether the phone is connected through Wi-Fi.
	 */
	public boolean jsFunction_checkwifi(Object[] params) {
		ConnectivityManager cm = (ConnectivityManager) GaeaMain.getContext()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}

	/**
	 * addAlarm(alarm): alarm is an object or JSON text with time (ms), message, and optionally
	 * title, circle and vibrate; returns {"code":0,"id":...}, code -1 when it was not set.
	 */
	public String jsFunction_addAlarm(Object[] params) {
		String alarm = params.length > 0 ? Context.jsonToString(params[0]) : "";
		return CustomAlermNotify.getInstance(GaeaMain.getContext()).addAlarm(alarm, GaeaMain.getContext());
	}

	public String jsFunction_getAlarm(Object[] params) {
		return CustomAlermNotify.getInstance(GaeaMain.getContext()).getAlarm(
				JSUtil.getParamString(params, 0), GaeaMain.getContext());
	}

	public NativeArray jsFunction_getAlarms(Object[] params) {
		return CustomAlermNotify.getInstance(GaeaMain.getContext()).getAlerms(GaeaMain.getContext(),
				glob_.getPageWindow());
	}

	public boolean jsFunction_removeAlarm(Object[] params) {
		return CustomAlermNotify.getInstance(GaeaMain.getContext()).removeAlarm(
				JSUtil.getParamString(params, 0), GaeaMain.getContext());
	}

	public boolean jsFunction_removeAlarms(Object[] params) {
		return CustomAlermNotify.getInstance(GaeaMain.getContext()).removeAlarms(GaeaMain.getContext());
	}
}

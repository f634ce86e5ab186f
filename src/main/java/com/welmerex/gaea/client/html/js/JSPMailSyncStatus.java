/*
 * Relays the outcome of a push-mail sync to a script callback that is held, together with its
 * page, in static fields. finishCallBack does nothing unless both are set; otherwise it posts a
 * task to Utils.openPageHander that wraps the result in a JSSyncStatusInfo and invokes the
 * callback with it. The instance message accessors hold no state.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.export.pushmail.ExMobiEnginePushmail;

import org.mozilla.javascript.Function;

public class JSPMailSyncStatus{
	public static HtmlPage page_;
	public static Function onSyncStatusCallback_;

	public JSPMailSyncStatus() {
	}

	public String getMessage() {
		return "";
	}

	public void setMessage(String message) {
	}

	public static void finishCallBack(final boolean Status, final String msg) {
		if (JSPMailSyncStatus.onSyncStatusCallback_ != null && page_ != null) {
			Utils.openPageHander.post(new Runnable() {
				@Override
				public void run() {
					JSSyncStatusInfo jsSyncStatusInfo = new JSSyncStatusInfo();
					// A successful sync maps to status 0 and a failed one to -1.
					jsSyncStatusInfo.status_ = Status ? 0 : -1;
					jsSyncStatusInfo.description_ = msg;
					// A null or empty message is normalised to "" so the script always receives a
					// string description.
					if (jsSyncStatusInfo.description_ == null
							|| jsSyncStatusInfo.description_.length() <= 0)
						jsSyncStatusInfo.description_ = "";
					try {
						// The static callback is checked again inside the task because it may have
						// been cleared between posting and running.
						if (onSyncStatusCallback_ != null)
							ExMobiEnginePushmail.executeonCallback(
									onSyncStatusCallback_, null,
									new Object[] { jsSyncStatusInfo });
					} catch (Exception e) {
						// A callback that throws is dropped, so later results are no longer
						// delivered to it.
						onSyncStatusCallback_ = null;
						Log.e("onSetupCallBack is running error");
					}
				}
			});
		}
	}
}

package com.welmerex.gaea.client.util.toast;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import com.welmerex.gaea.client.util.Log;

import java.lang.reflect.Field;

/**
 * Shows toasts. On Android 7.1 (API 25) a toast whose window token is gone by the time it shows
 * (its activity finished, or the main thread was held up) throws BadTokenException inside the
 * toast's own handler and ends the app; there that handler is wrapped so the exception is only
 * logged.
 */
public class ToastCompat {

	public static void show(Toast toast) {
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
			try {
				Field tnField = Toast.class.getDeclaredField("mTN");
				tnField.setAccessible(true);
				Object tn = tnField.get(toast);
				Field handlerField = tn.getClass().getDeclaredField("mHandler");
				handlerField.setAccessible(true);
				handlerField.set(tn, new SafeHandler((Handler) handlerField.get(tn)));
			} catch (Exception e) {
				Log.e("ToastCompat", "show() " + e.getMessage());
			}
		}
		toast.show();
	}

	private static class SafeHandler extends Handler {
		private final Handler handler_;

		SafeHandler(Handler handler) {
			super(handler.getLooper());
			handler_ = handler;
		}

		@Override
		public void dispatchMessage(Message msg) {
			try {
				handler_.dispatchMessage(msg);
			} catch (WindowManager.BadTokenException e) {
				Log.e("ToastCompat", "toast not shown: " + e.getMessage());
			}
		}
	}
}

/*
 * Stand-in for the ToastCompat library (io.github.zhitaocai.toastcompat.ToastCompat), which Maven
 * Central does not serve: the toast is Android's own Toast.
 */
package io.github.zhitaocai.toastcompat;

import android.content.Context;
import android.widget.Toast;

public class ToastCompat {

	public static Toast makeText(Context context, CharSequence text, int duration) {
		return Toast.makeText(context, text, duration);
	}
}

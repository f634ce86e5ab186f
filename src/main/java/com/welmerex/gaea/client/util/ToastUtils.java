/*
 * Shows short or long toasts through ToastCompat and skips null or empty messages. The
 * one-argument forms use the application-wide Global.context_.
 */
package com.welmerex.gaea.client.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.toast.ToastCompat;

public class ToastUtils {
    /**
     * Throwing here stops even reflective code from creating an instance of this static-only
     * class.
     */
    private ToastUtils() {
        throw new AssertionError("No instances.");
    }

    public static void showToast(String message) {

        // The Context overload checks again, so an empty message shows nothing whichever form is
        // called.
        if (TextUtils.isEmpty(message)) {
            return;
        }

        showToast(Global.context_, message);
    }

    public static void showLongToast(String message) {

        if (TextUtils.isEmpty(message)) {
            return;
        }

        showLongToast(Global.context_, message);
    }

    public static void showToast(Context context, String message) {

        if (TextUtils.isEmpty(message)) {
            return;
        }

        ToastCompat.show(Toast.makeText(context, message, Toast.LENGTH_SHORT));
    }

    public static void showLongToast(Context context, String message) {

        if (TextUtils.isEmpty(message)) {
            return;
        }

        ToastCompat.show(Toast.makeText(context, message, Toast.LENGTH_LONG));
    }
}

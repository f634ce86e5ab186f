/*
 * Receives the outcome of a request from AjaxMng's handleEvent.
 */
package com.welmerex.xpush.manager;

import android.content.Context;

public interface Callback {
    void run(int errorCode, int errCodeUI, Object param, Context context);
}

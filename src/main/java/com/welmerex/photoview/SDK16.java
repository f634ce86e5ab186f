/*
 * Offers a postOnAnimation that ignores its view and runnable.
 */
package com.welmerex.photoview;

import android.view.View;

public class SDK16 {

    public static void postOnAnimation(View view, Runnable runnable) {
    }

}

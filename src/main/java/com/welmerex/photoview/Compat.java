package com.welmerex.photoview;

import android.view.View;

/**
 * Compat class to bring new API to old devices - right now it only provides for
 * one method.
 */
public class Compat {
    /**
     * Integer division gives 16 ms, slightly above one 60 fps frame.
     */
    private static final int SIXTY_FPS_INTERVAL = 1000 / 60;

    /**
     * Dispatch the runnable after a delay of about one frame
     * 
     * @param view the view we are posting the animation to
     */
    public static void postOnAnimation(View view, Runnable runnable) {
        // Posts with a fixed delay rather than syncing to the next frame.
        view.postDelayed(runnable, SIXTY_FPS_INTERVAL);
    }
}

/*
 * Repeats a tick action on an Android Handler by posting a self-rescheduling Runnable that waits
 * the current interval. setOnTickHandler builds that Runnable, start posts it once and sets the
 * ticking flag, and each run posts itself again until stop removes the pending post. The Handler
 * is created in the constructor with no arguments, so it binds to the looper of the thread that
 * builds the Timer, and ticks run on that thread.
 */
package com.welmerex.gaea.client.os;

import android.os.Handler;

public class Timer {

    public Object obj_;
    private Runnable tickHandler_;
    private Handler handler;
    private int timeinterval_;
    private int timerID_;
    private boolean ticking;
    private Runnable delegate;

    public int getInterval() {
        return timeinterval_;
    }

    public void setInterval(int timeinterval_) {
        this.timeinterval_ = timeinterval_;
    }

    public boolean getIsTicking() {
        return ticking;
    }

    public Timer(int timeinterval, Object jsListener, int timerID) {
        timeinterval_ = timeinterval;
        timerID_ = timerID;
        setOnTickHandler(jsListener);
        handler = new Handler();
    }

    public Timer(int timeinterval, Runnable tickHandler) {
        timeinterval_ = timeinterval;
        setOnTickHandler(tickHandler);
        handler = new Handler();

    }

    /**
     * If the timer is already ticking, this returns at once, so the new interval and handler
     * passed here are dropped too.
     */
    public void start(int timeinterval, Runnable tickHandler) {
        if (ticking)
            return;
        timeinterval_ = timeinterval;
        setOnTickHandler(tickHandler);
        handler.postDelayed(delegate, timeinterval_);
        ticking = true;
    }

    public void start() {
        // Ignoring calls while ticking keeps a second start from posting a second chain of
        // callbacks that would tick twice per interval.
        if (ticking)
            return;
        handler.postDelayed(delegate, timeinterval_);
        ticking = true;
    }

    public void stop() {
        handler.removeCallbacks(delegate);
        ticking = false;
    }

    public void setOnTickHandler(Runnable tickHandler) {
        // A null handler is ignored and keeps the delegate built earlier.
        if (null == tickHandler)
            return;
        tickHandler_ = tickHandler;
        delegate = new Runnable() {
            @Override
            public void run() {
                if (null == tickHandler_)
                    return;
                tickHandler_.run();
                // Reposting reads timeinterval_ again each time, so setInterval takes effect from
                // the next tick without a restart.
                handler.postDelayed(delegate, timeinterval_);
            }
        };
    }

    public void setOnTickHandler(Object jsListener) {
        if (null == jsListener)
            return;
        // The listener is only stored in obj_. The Runnable built below reposts itself at the
        // interval and calls nothing else.
        obj_ = jsListener;
        delegate = new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(delegate, timeinterval_);
            }
        };
    }
}

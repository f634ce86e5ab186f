/*
 * Carries the settings of one timer: the view it belongs to, its ID, its interval and whether it
 * repeats. It also has a public Timer reference that callers assign directly.
 */
package com.welmerex.gaea.client.os;

import com.welmerex.gaea.client.html.view.View;

public class TimerIDInfo {

    private int timeId_;

    private View pObj_;

    public TimerIDInfo(View obj, int timeID, int interval, boolean loop) {
        pObj_ = obj;
        timeId_ = timeID;
        timeinterval_ = interval;
        isLoop_ = loop;
    }

    /**
     * Copies every field except timer_, so the copy starts with no Timer attached.
     */
    public TimerIDInfo(TimerIDInfo param) {
        pObj_ = param.pObj_;
        timeinterval_ = param.timeinterval_;
        timeId_ = param.timeId_;
        isLoop_ = param.isLoop_;
    }

    public int getTimerID() {
        return timeId_;
    }

    public int getTimeinterval() {
        return timeinterval_;
    }

    public View getView() {
        return pObj_;
    }

    private boolean isLoop_; // 是否循环定时器

    public int timeinterval_; // 时间间隔

    public Timer timer_; // Timer的指针

    public Timer getTimer() {
        return timer_;
    }

    public boolean isLoop() {
        return isLoop_;
    }
}

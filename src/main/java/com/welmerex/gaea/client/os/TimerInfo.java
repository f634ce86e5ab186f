/*
 * Schedules one-shot callbacks on a java.util.Timer background thread and turns each firing into
 * an OnTimerEvent. That event is sent through the EventManager singleton with the application
 * context. Callers fill the public fields and then call setTimer, which schedules one run after
 * timeinterval_ milliseconds. killTimer cancels the underlying Timer and sets the field to null.
 * The constructor makes one Timer per instance, and each scheduling fires once.
 */
package com.welmerex.gaea.client.os;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.OnTimerEvent;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Log;

import java.util.TimerTask;

public class TimerInfo {

    public int timeID_;
    public boolean isLoop_;
    public int timeinterval_;
    public View pView_;
    private java.util.Timer timer = null; // timer的指针

    public TimerInfo() {
        if (timer == null) {
            timer = new java.util.Timer();
        }
    }

    public void setTimer() {
        // An ID of -1 skips scheduling here, and startTimer also skips ID 0, so both values leave
        // the timer idle.
        if (this.timeID_ != -1) {
            this.startTimer(this.timeID_, this.timeinterval_);
        }

    }

    /*******************************************************************************
     * Function : stopTimer Description: 停止Timer
     ******************************************************************************/
    private void stopTimer() {
        if (timer == null) {
            return;
        }

        // cancel drops scheduled tasks and ends the timer thread. A cancelled java.util.Timer
        // cannot take new tasks, so the field is cleared rather than reused.
        timer.cancel();
        timer = null;

        Log.i("TimeManager", "===================== stop Timer success");
    }

    private void onTimer(int timeID) {
        OnTimerEvent event = new OnTimerEvent();
        // The event carries this instance's timeID_ rather than the timeID argument. The two match
        // when the task was scheduled through setTimer.
        event.timerID_ = this.timeID_;
        EventManager
                .getInstance()
                .handleEvent((short) 0, event, GaeaMain.getContext());
    }

    /*******************************************************************************
     * Function : startTimer Param : timeId：定时器ID,timeinterval：时间间隔(毫秒) Description:
     * 开始一个定时器，timeinterval毫秒之后回调一次
     ******************************************************************************/
    public void startTimer(final int timeId, int timeinterval) {
        if (timeId == 0) {
            return;
        }

        // schedule(task, delay) runs the task once. java.util.Timer throws
        // IllegalArgumentException for a negative delay.
        timer.schedule(new TimerCallback(timeId), timeinterval); // 表示timeinterval毫秒之后执行一次
        return;
    }

    /*******************************************************************************
     * Function : killTimer Description: 清除一个定时器
     ******************************************************************************/
    public void killTimer() {
        if (timeID_ == 0) {
            return;
        }

        stopTimer();
    }

    public int getTimerID() {
        return timeID_;
    }

    public int getTimeinterval() {
        return timeinterval_;
    }

    public View getView() {
        return pView_;
    }

    public boolean isLoop() {
        return isLoop_;
    }

    private class TimerCallback extends TimerTask {
        int timerId_ = 0;

        public TimerCallback(int uiTimerId) {
            super();
            timerId_ = uiTimerId;
        }

        /**
         * This runs on the Timer's own thread, not the UI thread. An exception escaping a
         * TimerTask would end that thread, so it is caught and logged.
         */
        public void run() {
            try {
                onTimer(timerId_);
            } catch (Exception e) {
                Log.e(e.getMessage());
            }
        }
    }
}

/*
 * Timer tick carrying the id of the timer that fired, which is -1 until set.
 */
package com.welmerex.gaea.client.core.event;

public class OnTimerEvent extends EventObj {

    public OnTimerEvent() {
        super(55);
    }

    public int timerID_ = -1;

}

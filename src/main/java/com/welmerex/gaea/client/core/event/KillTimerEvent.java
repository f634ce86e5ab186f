/*
 * Asks for the timer with the given id to be stopped at a KILLTIMELEVEL. Both values are stored as
 * passed, without checks.
 */
package com.welmerex.gaea.client.core.event;

public class KillTimerEvent extends EventObj {
	
	/**
	 * 构造方法
	 * 
	 * @param timerid	定时器ID
	 * @param level
	 */
    public KillTimerEvent(int timerid, KILLTIMELEVEL level) {
        super(56);
        level_ = level;
        timerID_ = timerid;
    }

    public KILLTIMELEVEL level_;

    public int timerID_;

}

/*
 * Describes a timer for a view, with id -1, interval 0 and looping on by default, passing 52 to
 * EventObj.
 */
package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.view.View;

public class SetTimerEvent extends EventObj{
	//定时器事件
	public int timerID_ = -1;
	public View pView_ = null;
	public int timeinterval_ = 0;
	public boolean isLoop_= true;

	
	public SetTimerEvent(){
		super(52);
		
	}
}

/*
 * Reports a connection failure with the caller's state code; appId starts empty.
 */
package com.welmerex.gaea.client.core.event;

public class ConnectFailEvent extends EventObj{
	public int state_;
	public String appId;
	
	public ConnectFailEvent(int state){
		super(49);
		state_ = state;
		appId = "";
	}

}

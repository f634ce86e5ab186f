/*
 * Wraps a short status given at construction and passes 34 to EventObj.
 */
package com.welmerex.gaea.client.core.event;

public class StartConnectEvent extends EventObj{
	public StartConnectEvent(short status){
		super(34);
		this.status_ = status;
	}
	
	public short status_;
}

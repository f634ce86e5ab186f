/*
 * Data-free event with type code 24; handlers act on the type alone.
 */
package com.welmerex.gaea.client.core.event;

public class DisConnectEvent extends EventObj{
	
	public DisConnectEvent(){
		super(24);
	}

}

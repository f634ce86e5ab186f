/*
 * Carries a system view tag, -1 until set, and passes 15 to EventObj.
 */
package com.welmerex.gaea.client.core.event;

public class SipCloseEvent extends EventObj{
	public int systemViewTag = -1;
	public SipCloseEvent(){
		super(15);
	}

}

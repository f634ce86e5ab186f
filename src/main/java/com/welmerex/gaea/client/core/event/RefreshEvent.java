/*
 * Carries no fields of its own and only passes 20 to EventObj.
 */
package com.welmerex.gaea.client.core.event;

public class RefreshEvent extends EventObj{
	public RefreshEvent(){
		super(20);
	}

}

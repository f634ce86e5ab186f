/*
 * Carries one push identifier to remove, starting as an empty string under type code 71.
 */
package com.welmerex.gaea.client.core.event;

public class ClosePushidentifierEvent extends EventObj{
	
	/**
	 * 要删除的应用id
	 */
	public String pushidentifier_;
	public ClosePushidentifierEvent() {
		super(71);
		pushidentifier_="";
	}
}

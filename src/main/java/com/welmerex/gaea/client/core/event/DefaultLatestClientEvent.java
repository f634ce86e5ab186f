/*
 * Event under type code 41 whose constructor presets command_ to 12, isDefaultLatestClient_ to
 * true, an empty app id and no wrapped event.
 */
package com.welmerex.gaea.client.core.event;

public class DefaultLatestClientEvent extends EventObj {
	
	public Object pEvent_;

	public int command_;

	public boolean isDefaultLatestClient_;

	public String appid_;

	public DefaultLatestClientEvent() {
		super(41);
		pEvent_ = null;
		command_ = 12;
		isDefaultLatestClient_ = true;
		appid_ = "";
	}
}

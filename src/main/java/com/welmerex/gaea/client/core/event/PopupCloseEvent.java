/*
 * Reports a popup closing with a value string, empty by default, and an OK flag.
 */
package com.welmerex.gaea.client.core.event;

public class PopupCloseEvent extends EventObj{
	public String value_ = "";
	public boolean isClickOk_ = false;
	
	public PopupCloseEvent() {
		super(53);
	}

}

/*
 * Carries a key code and the Android KeyEvent behind it; the constructor sets neither.
 */
package com.welmerex.gaea.client.core.event;

import android.view.KeyEvent;

public class CtrlTabEvent extends EventObj{
	
	/**
	 * 按键码
	 */
	public int keyCode_;

	public KeyEvent event;
	
	public CtrlTabEvent() {
		super(44);
	}
}

/*
 * Key-press record holding the key code, target tag, vertical positions before and after and the
 * Android KeyEvent. canvasLayer is set to 2.
 */
package com.welmerex.gaea.client.core.event;

public class KeyDownEvent extends EventObj {
    	
	public KeyDownEvent() {
		super(42);
		canvasLayer = 2;
	}

	public int keyCode_;

	public int tagId_;

	// view位移前坐标
	public short lasty_;

	// view位移后坐标
	public short nexty_;
	
	public android.view.KeyEvent event;
}

/*
 * Key-release record with the same fields as KeyDownEvent, but canvasLayer is left unchanged.
 */
package com.welmerex.gaea.client.core.event;

public class KeyUpEvent extends EventObj {
    	
	public KeyUpEvent() {
		super(43);
	}

	public int keyCode_;

	public int tagId_;

	// view位移前坐标
	public short lasty_;

	// view位移后坐标
	public short nexty_;
	public android.view.KeyEvent event;
}

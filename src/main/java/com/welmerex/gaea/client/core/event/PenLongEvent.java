/*
 * Long-press position as x_ and y_, both 0 until set.
 */
package com.welmerex.gaea.client.core.event;

public class PenLongEvent extends EventObj {

	public PenLongEvent() {
		super(58);
	}

	public int x_;

	public int y_;
}

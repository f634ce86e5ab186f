/*
 * Carries a scroll offset dx_, dy_, both 0 by default, and passes 10 to EventObj.
 */
package com.welmerex.gaea.client.core.event;

public class ScrollEvent extends EventObj{
	public int dx_;
	public int dy_;
	
	public ScrollEvent(){
		super(10);
	}

}

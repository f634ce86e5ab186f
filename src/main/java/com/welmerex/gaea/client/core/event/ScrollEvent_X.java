/*
 * Carries a position x_, y_, a moveToRight flag that starts false and the page; it passes 72 to
 * EventObj and sets canvasLayer to 2.
 */
package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.HtmlPage;

public class ScrollEvent_X extends EventObj{

	public boolean moveToRight = false;
    public int x_;
    public int y_;
	
	/**当前点击的page页面*/
	public HtmlPage mPage = null;
    public ScrollEvent_X(){
		super(72);
		canvasLayer = 2;
		mPage = null;
	}
	
}

/*
 * Carries a pen-move position and the page it happened on; the constructor passes 8 to EventObj
 * and sets canvasLayer to 2.
 */
package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.HtmlPage;

public class PenMoveEvent extends EventObj{
	public int x_;
	public int y_;
	
	/**当前点击的page页面*/
	public HtmlPage mPage = null;
	public PenMoveEvent(){
		super(8);
		canvasLayer = 2;
		mPage = null;
	}

	
}

/*
 * Carries two coordinate pairs, x_/y_ and abs_x/abs_y, an in-rect flag, an optional click action
 * and the page for a pen-up; the constructor passes 6 to EventObj and sets canvasLayer to 2.
 */
package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.view.canvas.GaeaCanvas;

public class PenUpEvent extends EventObj{
	public boolean isInRect_;
	public int x_; 
	public int y_;
	public int abs_x = 0;
	public int abs_y = 0;
	/**按下View的Click事件*/
	public GaeaCanvas.PerformClick viewClick = null;
    
	/**当前点击的page页面*/
	public HtmlPage mPage = null;
	public PenUpEvent(){
		super(6);
		canvasLayer = 2;
		viewClick = null;
		mPage = null;
	}

}

/*
 * Touch-down at (x_, y_), with the page that was touched and a GaeaCanvas.PerformClick.
 * canvasLayer is set to 2 and both references start null.
 */
package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.view.canvas.GaeaCanvas;

public class PenDownEvent extends EventObj {

	public PenDownEvent() {
		super(7);
        canvasLayer = 2;
		
		viewClick = null;
		mPage = null;
	}

	public int x_;

	public int y_;
	
	public GaeaCanvas.PerformClick viewClick;
	
	public HtmlPage mPage;
}

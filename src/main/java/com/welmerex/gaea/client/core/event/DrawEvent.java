/*
 * Describes one redraw: a clip rectangle, the page and its index, the graphics target, and flags
 * for rotation, loading, html-group state and page-switch animation.
 */
package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.view.canvas.GaeaCanvas;

public class DrawEvent extends EventObj {
	
	/**
	 * 页面切换动画
	 */
	public GaeaCanvas.SwitchPageManner switchPageManner =null;
	
	/**
	 * 裁剪的横坐标
	 */
	public int clipX;

	/**
	 * 裁剪的纵坐标
	 */
	public int clipY_;

	/**
	 * 裁剪的宽度
	 */
	public int clipWidth_;

	/**
	 * 裁剪的高度
	 */
	public int clipHeight_;

	public HtmlPage page_;
	
	public int pageIndex;

	/** 判断是否在旋转。 */
	public boolean isRotate;
	
	public Graphic graphic_;
	/**初始化状态*/
	public int initType;
	/**是否正在loading*/
	public boolean isLoading;
	public boolean isHtmlGroupMove;
	public boolean isHtmlGroup;
	
	public DrawEvent(Rect_ rect) {
		super(9);
		// A null rect gives a 0x0 clip at the origin; otherwise the four values are copied, e.g. a
		// rect at (10, 20) sized 100x50 yields clipX 10, clipY_ 20, clipWidth_ 100, clipHeight_
		// 50.
		if (rect == null) {
			clipX = 0;
			clipY_ = 0;
			clipWidth_ = 0;
			clipHeight_ = 0;
		} else {
			clipX = rect.x_;
			clipY_ = rect.y_;
			clipWidth_ = rect.width_;
			clipHeight_ = rect.height_;
		}

		isRotate = false;

		page_ = null;

		// canvasLayer and initType both start at 2; page_, graphic_ and the animation start null.
		this.canvasLayer = 2;
		pageIndex = 0;
		graphic_=null;
		
		initType=2;
		
		isLoading = false;
		switchPageManner = null;
		isHtmlGroupMove = false;
		isHtmlGroup = false;
	}

}

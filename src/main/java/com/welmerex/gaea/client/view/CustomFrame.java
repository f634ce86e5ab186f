/*
 * A relative layout that, on each size change, records its own width and height and publishes the
 * new height and a derived smartBar height through Global.
 */
package com.welmerex.gaea.client.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.welmerex.gaea.client.os.Global;

public class CustomFrame extends RelativeLayout {
	private Context context_;

	private int width = 0;
	private int height = 0;

	public CustomFrame(Context context) {
		super(context);
		context_ = context;
	}

	public CustomFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		context_ = context;
	}

	public CustomFrame(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		context_ = context;
	}

	/**
	 * 记录新尺寸，并根据屏幕高度与可见区域偏移计算 smartBar 高度
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		Rect frame = new Rect();
		Point offset = new Point();
		getGlobalVisibleRect(frame, offset);

		// 窗口尺寸改变，进行适配处理
		Global.getGlobal().setScreenHeight(h);

		this.width = w;
		this.height = h;
		int screenHeight = context_.getResources().getDisplayMetrics().heightPixels;
		// Screen height minus this view's height and its top offset on screen; for example 1920 -
		// 1700 - 75 = 145 pixels. The current and default values both get the same result.
		Global.smartBarHeight = screenHeight - h - offset.y;
		Global.defaultsmartBarHeight = screenHeight - h - offset.y;
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * These return the last size seen by onSizeChanged, or 0 before the first size change.
	 */
	public int getScreenWidth() {
		return this.width;
	}

	public int getScreenHeight() {
		return this.height;
	}

}

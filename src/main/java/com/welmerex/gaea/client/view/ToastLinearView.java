/*
 * Draws a filled rounded rectangle under its child views, as a toast background, and adds a
 * stroked border when borderSize is above zero.
 */
package com.welmerex.gaea.client.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ToastLinearView extends LinearLayout{
	
	private int bgColor_;

	public double alpha_;
	
	public int borderRadius;
	
	public int borderSize;
	
	private int borderColor;
	
	private Paint myPaint;
	
	private Paint borderPaint;

	public ToastLinearView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public ToastLinearView(Context context) {
		super(context);
	}
	
	/**
	 * Must run before the first draw, because the fill paint is only created here; calling it
	 * again rebuilds the paints from the new values.
	 */
	public void setAttribute(int bgColor,double alpha,int borderRadius,int borderSize,int borderColor){
		bgColor_ = bgColor;
		alpha_ = alpha;
		this.borderRadius = borderRadius;
		this.borderSize = borderSize;
		this.borderColor = borderColor;
		this.init();
	}
	
	private void init(){
		myPaint = new Paint();
		myPaint.setAntiAlias(true);
		myPaint.setDither(true);
		myPaint.setColor(bgColor_);
		myPaint.setStyle(Paint.Style.FILL);
		
		if(borderSize>0){
			borderPaint = new Paint();
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setColor(borderColor);
			borderPaint.setAntiAlias(true);
			borderPaint.setStrokeWidth(borderSize);
		}
	}
	
	/**
	 * A paint given here is drawn only while borderSize is above zero, and a later setAttribute
	 * call replaces it.
	 */
	public void setBorderPaint(Paint plain){
		borderPaint = plain;
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		RectF r = new RectF();
		// RectF takes coordinates, not sizes: the left and top are inset by borderSize and the
		// right and bottom by twice that. Width 200 with border 2 gives x from 2 to 196.
		r.set(borderSize, borderSize, this.getMeasuredWidth()-borderSize*2, this.getMeasuredHeight()-borderSize*2);
		canvas.drawRoundRect(r, borderRadius, borderRadius, myPaint);
		if(borderSize>0)
			canvas.drawRoundRect(r, borderRadius, borderRadius, borderPaint);
		// Children are drawn after the background so they appear on top.
		super.dispatchDraw(canvas);
	}

}

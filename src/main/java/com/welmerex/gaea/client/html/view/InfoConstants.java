/*
 * Holds the pixel sizes and mode codes shared by the handwriting views, plus one instance's
 * current pen, signature and graffiti widths. The static limits are converted from dip to pixels
 * when the class loads. Each instance starts every width at its minimum, and each setter applies
 * its own bounds. The nested classes carry record field positions, path points and glyph bitmaps.
 */
package com.welmerex.gaea.client.html.view;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.welmerex.gaea.client.util.Utils;

public class InfoConstants {
	// 图片的大小点。其它的一律原来的大小。
	public static int minSignBrushSize = Utils.changeDipToPx(2); // 最小2号笔.
	
	public static int maxSignBrushSize = Utils.changeDipToPx(10); // 最大10号笔.
	
	public static int minBrushSize = Utils.changeDipToPx(14);  //最小14号笔
	
	public static int maxBrushSize = Utils.changeDipToPx(32); 

	public static int paintType = 3; //画笔的类型，固定

	/**
	 * Mode codes 11 to 16 are what views store in mode_; for example, HandWritingView maps its
	 * showtype attribute to 11 or 12.
	 */
	public static int HANDWRITINGMODE_HANDWRITING = 11;
	public static int HANDWRITINGMODE_GRAFFITI = 12;
	public static int HANDWRITINGMODE_SIGNATURE = 13;//笔锋触屏签名
	public static int HANDWRITINGMODE_HANDWRITINGONLY = 14;
	public static int HANDWRITINGMODE_GRAFFITIONLY = 15;//只能涂鸦，允许保留背景图
	public static int HANDWRITINGIMAGE = 16;
	
	public static int minGraffiti = Utils.changeDipToPx(1);//最小涂鸦爆点
	public static int maxGraffiti = Utils.changeDipToPx(16);//最大涂鸦爆点

	public int brushSize ;//画笔的宽度

	public int brushSignSize ;//笔锋触屏签名的画笔宽度

	public int graffiti; //涂鸦的大小
	
	public InfoConstants(){
		this.brushSize = minBrushSize;
		this.brushSignSize = minSignBrushSize;
		this.graffiti = minGraffiti;
	}

	public void setPenSize(int value) {
		// Values below minBrushSize are ignored and the old width is kept; there is no upper
		// bound.
		if(value >= minBrushSize)
			this.brushSize = value;
	}
	
	public void setSignPenSize(int value) {
		// The value is clamped into the range: anything above the maximum gives the maximum, and
		// anything at or below the minimum gives the minimum. For example, 0 becomes
		// minSignBrushSize.
		if(value > maxSignBrushSize)
			this.brushSignSize = maxSignBrushSize;
		else if(value <= minSignBrushSize)
			this.brushSignSize = minSignBrushSize;
		else
			this.brushSignSize = value;
	}
	
	public void setGraffitiPenSize(int value){
		// The graffiti width is stored without any bounds check.
		this.graffiti = value;
	}
	
	public int getGraffitiPenSize() {
		return graffiti;
	}

	public int getPenSize() {
		return this.brushSize;
	}
	
	public int getSignPenSize() {
		return this.brushSignSize;
	}
	
	public int getMaxSignBrushSize(){
		return maxSignBrushSize;
	}

	public void setMinPenSize(int minSize){
		// This changes the static minimum shared by every instance and by views that read it
		// later. Only a value at or above the current minimum takes effect, so the minimum can be
		// raised but never lowered.
		if(minSize >= minBrushSize)
			minBrushSize = minSize;
	}
	
	public int getMinGraffitiSize(){
		return minGraffiti;
	}
	
	public int getMaxGraffitiSize(){
		return maxGraffiti;
	}
	
	public int getMinPenSize() {
		return minBrushSize;
	}
	
	public int getMaxPenSize() {
		return maxBrushSize;
	}
	
	//数据
	public static class HANDWRITINGDATA{
		//UID
		public static int HANDWRITINGDATA_UID = 0; 
		
		//文件夹名称
		public static int HANDWRITINGDATA_FOLDERNAME = 1;
		
		//文件名称
		public static int HANDWRITINGDATA_FILENAME = 2; 
		
		//图片类型
		public static int HANDWRITINGDATA_TYPE = 3;
		
		//更新时间
		public static int HANDWRITINGDATA_UPDATETIME = 4;
	}

	//获取画笔的路径坐标之用
	public static class Point {
		public int x_;
		public int y_;

		public Point(int x, int y) {
			this.x_ = x;
			this.y_ = y;
		}

		/**
		 * Leaves both coordinates at 0.
		 */
		public Point() {

		}
	}

	public static class HandWritingFontInfo {
		public Bitmap bitFont_;
		/**
		 * rect_ starts as an empty rectangle, never null.
		 */
		public Rect rect_ = new Rect();
	}

}

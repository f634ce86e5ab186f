/*
 * Draws a horizontal rule as a single line. The constructor seeds border colour, size and gradient
 * from the skin. setParent then resolves colour, thickness and gradient from element attributes
 * and CSS, with those skin values as fallbacks. getInitState derives the gradient span from screen
 * width, CSS width and alignment. paint builds the Paint once and then strokes a line through the
 * vertical middle of the given rectangle.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.css.CSSTable;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

public class HRuleView extends View {
	public int penSize = -1;
	private int borderSize = -1;
	public int color = 0;
	private int borderColor = 0;
	// 水平线（hr）的起点x坐标 /终点X坐标
	public int startX;       //默认为0
	public int endX; //默认对齐屏幕宽度， 如果设置了，根据对齐方式得出
	public int totalWidth;
	
	public boolean isGradually= false;
	/**
	 * canvas 绘制用的pen
	 */
	private Paint mPaint;
	
	
	public HRuleView(Element e) {
		super(e);
		// Stays at -1 in both axes until getPreferredSpan fills each axis in.
		size = new Size(-1, -1);
		startX = 0;
		endX = Global.getGlobal().getScreenWidth();
		
		totalWidth=Global.getGlobal().getScreenWidth();
		isGradually= false;
		mPaint = new Paint();
		loadSkinStyle();
	}
	
	private void loadSkinStyle() {
		HtmlPage page = this.getPage();
		
		AttributeSet attributes = this.getAttributes();
		String className = attributes.getAttribute_Str(203,"");
		SkinManager.SkinInfo skinInfo = 
				SkinManager.getInstance().getControlSkinInfo(53, page.appid_,
						className);
		
		if(skinInfo != null)
		{
			this.borderColor = skinInfo.cssTable.getBorderColor(0, false);
			this.borderSize = skinInfo.cssTable.getBorderSize(Utils.changeDipToPx(1));
			
			this.isGradually=skinInfo.cssTable.getGradually(false);
		}
		
	}
	
	
	@Override
	public void setParent(View p,Context c){
		super.setParent(p, c);
		AttributeSet attributes = this.getAttributes();
		// A colour of zero from attribute 206 counts as unset. The fallback is the CSS border
		// colour, seeded with the skin colour, and then the resource default when that is also
		// zero.
		this.color = attributes.getAttribute_Color(206, 0, true);
		if(this.color == 0)
		{
			this.color = cssTable_.getBorderColor(this.borderColor, false);
			this.borderColor = this.color;
			if(this.color != 0)
			{
				this.color = this.borderColor;
			}
			else
			{
				this.color = ResMng.DEFAULT_BORDER_COLOR;
			}
		}
		
		
		String str = attributes.getAttribute_Str(205, "");
		if(str != null && str.length() > 0)
		{
			// Percent-style lengths resolve against the screen width.
			this.penSize = CSSTable.parseLength(str, Global.getGlobal().getScreenWidth(), 0, false);
		}
		
		// With no positive explicit size, thickness falls back to the CSS border size, seeded with
		// the skin size, and then to 1 dip.
		if(this.penSize <= 0)
		{
			this.borderSize = cssTable_.getBorderSize(this.borderSize);
			if(this.borderSize <= 0)
			{
				this.penSize = Utils.changeDipToPx(1);
			}
			else
			{
				this.penSize = this.borderSize;
			}
		}
		
		// Any present value except "false" (in any case) turns the gradient on, so "" or "yes"
		// enable it. An absent value defers to CSS, keeping the skin setting as the default.
		str=attributes.getAttribute_Str(609, null);
		if(str!=null){
			if(str.equalsIgnoreCase("false")){
				this.isGradually=false;
			}else{
				this.isGradually=true;
			}
		}else{
			this.isGradually=cssTable_.getGradually(this.isGradually);
		}
		
		getInitState();
	}
	
	
	
	/**
	 * axis 0 表示获取宽度span， 1表示获取高度span
	 */
	@Override
	public int getPreferredSpan(int axis, Context c){
		getInitState();
		if(axis == Base.X_AXIS){
			int width = cssTable_.getStyleWidth(Global.getGlobal().getScreenWidth(), -1);
			if(width > 0)
			{
				size.width_ = width;
			}
			else
			{
				// Without a positive CSS width the rule spans one pixel less than the screen.
				size.width_ = Global.getGlobal().getScreenWidth()-1;
			}
			return size.width_;
		}else{ 
			size.height_ = this.penSize;

			return size.height_;
	 	}
	}
	
	private void getInitState() {
		endX = Global.getGlobal().getScreenWidth();
		totalWidth=Global.getGlobal().getScreenWidth();
		if(cssTable_ != null){
			int width = cssTable_.getStyleWidth(totalWidth, -1);
			this.align_ = cssTable_.getAlign(50);
			// Alignment 0, 50 and 100 move the span only when the CSS width is strictly between 0
			// and the screen width. For example, with a total of 480, width 200 and alignment 50,
			// startX is 140 and endX is 340.
			if(this.align_ == 0 && width > 0 && width < totalWidth)
			{
				this.endX = width;
			}
			else if(this.align_ == 50 && width > 0 && width < totalWidth)
			{
				this.startX = (totalWidth - width) / 2;
				this.endX = totalWidth - this.startX;
			} 
			else if(this.align_ == 100 && width > 0 && width < totalWidth)
			{
				this.startX = totalWidth - width;
				this.endX = totalWidth;
			}
		}
	}
	
	@Override
	public void paint(Graphic g, Rect_ r,Context c,EventObj.DrawViewEvent drawEvent){
		// The Paint is configured only while isInitial_ is false. Colour or thickness changes made
		// after the first paint are not applied unless the flag is cleared.
		if(!this.isInitial_)
		{
			mPaint.setAntiAlias(true); // 消除锯齿
			mPaint.setDither(true);
			mPaint.setColor(this.color);
			mPaint.setStrokeWidth(this.penSize);
			if(this.isGradually){
				// Alpha is forced opaque for the centre stop while the edges keep the same RGB at
				// alpha 0x44. For example, 0x336699 gives 0x44336699 → 0xff336699 → 0x44336699
				// across startX..endX, mirrored beyond.
				this.color |= 0xff000000;
				int semiColor=this.color;
				int semiColor1=semiColor&0x00ffffff;
				semiColor1 |=0x44000000;
				
	            //创建一个线性梯度  
	            Shader mShader = new LinearGradient(this.startX,0,this.endX,this.penSize, 
	                            new int[] {semiColor1,semiColor, semiColor1}, null , Shader.TileMode.MIRROR);  
	            //设置渐变  
	            mPaint.setShader(mShader);  
			}
			this.isInitial_ = true;
		}
		
		// The line runs the full width of r at its vertical centre. For example, y 20 and height
		// 10 draw at y 25.
		float startY=r.y_ + r.height_/2.0F;
		float stopY=r.y_ + r.height_/2.0F;
		float startX = r.x_;
		float stopX = r.x_ + r.width_;
		g.canvas_.drawLine(startX, startY, stopX, stopY, mPaint);
	}

}

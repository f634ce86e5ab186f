/*
 * Implements a list row whose content can be dragged sideways to show up to two action buttons on
 * each side. A leftward drag uncovers the right-hand buttons and a rightward drag the left-hand
 * ones. Pen down records where the gesture began and which side was open; pen move shifts
 * scrollXPos_ within limits that setSize derives from the button widths. Pen up either picks an
 * animation target in status_ or, for a tap, opens a button's link through execHref. Each paint
 * draws the exposed buttons, advances the animation one step, then draws the row content shifted
 * by scrollXPos_; loadSkin must have set the fonts before loadCss runs, because loadCss reads
 * them.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

public class SliplistItemView extends LineItemView {
	/**
	 * In pixels via dis_, this padding is added on each side of a button's measured text width
	 * when CSS gives no width.
	 */
	private static final int SLIPDIS = 16;//按钮文本内边距
	/**
	 * Pen up measures the whole drag from this point to decide whether to open or close.
	 */
	Point lastPenDown_ = new Point();	
	/**
	 * Stays at the pen-down point until a drag actually starts, so the first applied offset covers
	 * all movement up to then.
	 */
	Point lastPenMove_ = new Point();	
	/**
	 * Also the furthest scrollXPos_ may go below zero, and the end point of MOVELEFT.
	 */
	int rstextwidth_;//右文本的总宽度
	/**
	 * Also the furthest scrollXPos_ may go above zero, and the end point of MOVERIGHT.
	 */
	int lstextwidth_;//左文本的总宽度
	/**
	 * Right button areas in row-local coordinates: widths come from setSize, position and height
	 * from onPaintRslipBtn, and pen up tests taps against them.
	 */
	Rect_ rstextBackGroundRect1_ = new Rect_();	
	Rect_ rstextBackGroundRect2_ = new Rect_();
	/**
	 * Left button areas: button 1 starts at x 0 and button 2 follows it, set during
	 * onPaintLslipBtn.
	 */
	Rect_ lstextBackGroundRect1_ = new Rect_();	
	Rect_ lstextBackGroundRect2_ = new Rect_();
	/**
	 * Text sizes are measured on the first paint while width is 0 and then reused; the centred
	 * position is recomputed every paint.
	 */
	Rect_ rstextRect1_ = new Rect_();
	Rect_ rstextRect2_ = new Rect_();
	Rect_ lstextRect1_ = new Rect_();
	Rect_ lstextRect2_ = new Rect_();
	/**
	 * Latched once a move is mostly vertical, so the rest of that gesture never scrolls sideways;
	 * cleared on pen up.
	 */
	boolean isSlipUp = false;

	/**
	 * Read by doAnimation, which sets it back to NULL once scrollXPos_ reaches its end point.
	 */
	SLIPLISTITEMSTATUS status_ = SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_NULL;//移动状态
	/**
	 * Which side was open at pen down, from the sign of scrollXPos_; lets a drag toward the open
	 * side close it instead of opening the other side.
	 */
	SLIPLISTITEMSTATUS lastStatus_;
	int scrollXPos_ = 0;//横向滚动位置 小于0时为向左移动。大于0时为向右移动
	Font lsliptext1Font_;
	Font lsliptext2Font_;
	int rslip1TextBackGroundColor_;
	int rslip2TextBackGroundColor_;
	int rslip1TextColor_;
	int rslip2TextColor_;
	Font rsliptext1Font_;
	Font rsliptext2Font_;
	int lslip1TextColor_;
	int lslip2TextColor_;
	int lslip1TextBackGroundColor_;
	int lslip2TextBackGroundColor_;
	String lsliptext1_;
	String lsliptext1Href_;
	String lsliptext1Target_;
	String lsliptext2_;
	String lsliptext2Href_;
	String lsliptext2Target_;
	String rsliptext1_;
	String rsliptext1Href_;
	String rsliptext1Target_;
	String rsliptext2_;
	String rsliptext2Href_;
	String rsliptext2Target_;
	int dis_;
	/**
	 * True from pen down to pen up; moves without a press are ignored.
	 */
	boolean isPressdown_;
	/**
	 * status_ only takes NULL, MOVELEFT, MOVERIGHT or NORMAL; lastStatus_ only takes NULL,
	 * SHOWLEFT or SHOWRIGHT.
	 */
	protected enum SLIPLISTITEMSTATUS{
		SLIPLISTITEMSTATUS_NULL,//无移动状态
		/**
		 * Slides content to -rstextwidth_, uncovering the right-hand buttons.
		 */
		SLIPLISTITEMSTATUS_MOVELEFT,  //向左移动
		SLIPLISTITEMSTATUS_MOVERIGHT, //向右移动
		/**
		 * Slides content back to 0 from either side.
		 */
		SLIPLISTITEMSTATUS_NORMAL,    //移动恢复	
		SLIPLISTITEMSTATUS_SHOWLEFT,
		SLIPLISTITEMSTATUS_SHOWRIGHT
	}

	/**
	 * 构造器
	 * 
	 * @param ele
	 */
	public SliplistItemView(Element ele) {
		super(ele);
		
		AttributeSet attrs = getAttributes();
		// Any value other than these two leaves tpye_ unchanged.
		String array = (String)attrs.getAttribute(204);
		if("oneline".equalsIgnoreCase(array)){
			tpye_ = 10;
		}else if("twoline".equalsIgnoreCase(array)){
			tpye_ = 11;
		}
		parseBaseAttribute();
		// An empty text gives that button no width in setSize and hides it from layout.
		lsliptext1_ = attrs.getAttribute_Str(841, "");
		lsliptext1Href_ = attrs.getAttribute_Str(842, "");
		lsliptext1Target_ = attrs.getAttribute_Str(843, "");
		lsliptext2_ = attrs.getAttribute_Str(844, "");
		lsliptext2Href_ = attrs.getAttribute_Str(845, "");
		lsliptext2Target_ = attrs.getAttribute_Str(846, "");
		rsliptext1_ = attrs.getAttribute_Str(835, "");
		rsliptext1Href_ = attrs.getAttribute_Str(836, "");
		rsliptext1Target_ = attrs.getAttribute_Str(837, "");
		rsliptext2_ = attrs.getAttribute_Str(838, "");
		rsliptext2Href_ = attrs.getAttribute_Str(839, "");
		rsliptext2Target_ = attrs.getAttribute_Str(840, "");
		dis_ = Utils.changeDipToPx(SLIPDIS);
		isPressdown_ = false;
		// Sets the fonts that loadCss later dereferences, so it must run before setSize.
		loadSkinStyle();
	}

	@Override
	public void loadSkinStyle() {
     	HtmlPage	htmlPage = getPage();
	     // Skin is looked up by tag, page app id and the class attribute; super applies common row
	     // styling, then loadSkin the button colours and fonts.
	     int tagIndex = SkinManager.getInstance().getTagid(this);
	      String classname = getAttributes().getAttribute_Str(203, "");
	      SkinManager.SkinInfo skinInfo = SkinManager.getInstance().getControlSkinInfo(tagIndex,htmlPage.appid_,classname);
	      super.loadSkinStyle(skinInfo);
	      loadSkin(skinInfo);		
	}

	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		
		lastPenDown_.x = event.x_;
		lastPenDown_.y = event.y_;
		lastPenMove_.x = event.x_;
		lastPenMove_.y = event.y_;
		// penMove_ is set again only when a move exceeds 3 pixels horizontally.
		penDown_ = false;
		penMove_ = false;
		isPressdown_ = true;
		
		// For example scrollXPos_ -120 means the right buttons were open, giving SHOWRIGHT.
		if(scrollXPos_<0){
			lastStatus_ = SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_SHOWRIGHT;
		}else if(scrollXPos_>0){
			lastStatus_ = SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_SHOWLEFT;
		}else{
			lastStatus_ = SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_NULL;
		} 
		
		
		// Content's current area in row-local coordinates: width 320 with scrollXPos_ -120 spans
		// -120..200, so open buttons at 200..320 lie outside it.
		Rect_ rc = new Rect_();
		rc.copy(viewRc);
		rc.x_ = 0;
		rc.y_ = 0;	
		rc.x_ += scrollXPos_;
		// Only a press on unscrolled content reaches normal row handling; every other press is
		// consumed by returning true.
		if (rc.contains(event.x_, event.y_)) {
			if (scrollXPos_ == 0) {
				return super.handlePenDownEvent(event);
			}
		}else{
			if(rstextBackGroundRect1_.contains(event.x_, event.y_)){
			}else if(rstextBackGroundRect2_.contains(event.x_, event.y_)){				
			}else if(lstextBackGroundRect1_.contains(event.x_, event.y_)){				
			}else if(lstextBackGroundRect2_.contains(event.x_, event.y_)){				
			}		
		}					
		return true;
	}

	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		// Reset so the next gesture may scroll sideways again.
		this.isSlipUp = false;
		if(penMove_){ //如果发生移动
			int moveLen = 0;
			moveLen = event.x_ - lastPenDown_.x;	
			// A drag must cover a tenth of the row width: with width 320, at least 32 pixels;
			// shorter drags snap back via NORMAL.
			if (Math.abs(moveLen) >= viewRc.width_/10) {	
				if (moveLen >= 0) {	
					// Example: right buttons open at -120, drag +50, giving NORMAL and closing
					// them; from a closed row the same drag gives MOVERIGHT.
					if(lastStatus_ == SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_SHOWRIGHT){
						status_ = SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_NORMAL;
					}else{
						status_ = SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_MOVERIGHT;
					}			
				}				
				else {
					if(lastStatus_ == SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_SHOWLEFT){
						status_ = SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_NORMAL;
					}else{
						status_ = SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_MOVELEFT;
					}
				}
			}
			else {		
				status_ = SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_NORMAL;
			}
			this.penMove_ = false;
			this.penDown_ = false;
			isPressdown_ = false;
			// doAnimation then runs on the repaints this triggers.
			invalidate();
			return true;
		}
		// No drag happened, so this is a tap, tested against the same content area as pen down.
		Rect_ rc1 = new Rect_();
		rc1.copy(viewRc);
		rc1.x_ = 0;
		rc1.y_ = 0;	
		rc1.x_ += scrollXPos_;
 		if(rc1.contains(event.x_, event.y_)){//点击区域
 			// Tapping unscrolled content is a normal row click; tapping shifted content only
 			// closes the row.
 			if(scrollXPos_ == 0){
				return super.handlePenUpEvent(event);
			}
			else {		
				status_ = SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_NORMAL;				
				invalidate();
			}
		} else if (rstextBackGroundRect1_.contains(event.x_, event.y_)) {
			execHref(rsliptext1Href_, rsliptext1Target_);
			status_ = SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_NORMAL;
			invalidate();
		} else if (rstextBackGroundRect2_.contains(event.x_, event.y_)) {
			execHref(rsliptext2Href_, rsliptext2Target_);
			status_ = SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_NORMAL;
			invalidate();
		} else if (lstextBackGroundRect1_.contains(event.x_, event.y_)) {
			execHref(lsliptext1Href_, lsliptext1Target_);
			status_ = SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_NORMAL;
			invalidate();
		} else if (lstextBackGroundRect2_.contains(event.x_, event.y_)) {
			execHref(lsliptext2Href_, lsliptext2Target_);
			status_ = SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_NORMAL;
			invalidate();
		}
  
 		// A tap hitting nothing still ends the press and is consumed.
 		this.penMove_ = false;
		this.penDown_ = false;
		isPressdown_ = false;
		return true;
	}
 
	@Override
	public boolean handlePenMoveEvent(PenMoveEvent event) {
 		if ((isReadOnly_) || (isDisabled_))
			return false;	
 		if(!isPressdown_)
 			return false;
 		// With no buttons on either side there is nothing to reveal.
 		if(this.rstextwidth_<=0&&this.lstextwidth_<=0){
 			return false;
 		}
 		int offsetY = 0; 
 		int offsetX = 0; 
 		offsetY = event.y_ - lastPenMove_.y;
 		offsetX = event.x_ - lastPenMove_.x;
		/*垂直方向滑动时不相应移动事件*/
 		if(Math.abs(offsetY) > Math.abs(offsetX)||isSlipUp){ 
 			isSlipUp=true;
 			return false;
 		}
 		// Example: press at x 100, move to 102 (offset 2, no drag), then 105: offset 5 from 100
 		// starts the drag and scrolls 5.
 		if(Math.abs(offsetX)>3)
 			penMove_ = true; 
		if(!penMove_){
			return true;
		}
		scrollXPos_ += offsetX;
		// Example: rstextwidth_ 120, scrollXPos_ -100, offset -40 gives -140, clamped to -120.
		if(rstextwidth_ > 0 && scrollXPos_ < (-rstextwidth_)){//向左滑动 Y 右边大于0
			scrollXPos_ = -rstextwidth_;
		}
		else if(lstextwidth_ > 0 && scrollXPos_ > lstextwidth_){//向右滑动 X左边大于0
				scrollXPos_ = lstextwidth_;
		}else{ 
			// A side without buttons is pinned at 0, so dragging that way does nothing.
			if(rstextwidth_ <= 0&&scrollXPos_ <=0){
				scrollXPos_ = 0;
			}
			if(lstextwidth_<=0 &&scrollXPos_ >=0){
				scrollXPos_ = 0;
			}
		}
		// Updated only once dragging, so later offsets are per step.
		lastPenMove_.x = event.x_;
		lastPenMove_.y = event.y_;
		invalidate();
		return true;
	}

	@Override
	public void setSize(int dx, int dy, int flags, int bestwidth, Context context) {
		Graphic g = GaeaMain.getGraphic();
		// Widths are rebuilt each layout; loadCss first so page CSS fonts are used for measuring.
		rstextwidth_ = 0;
		lstextwidth_ = 0;
		loadCss();
		if(rsliptext1_!=null&&rsliptext1_.length()>0){
			// A CSS width other than -1 wins; otherwise text width plus padding: 40 pixels of text
			// with dis_ 32 gives 104.
			int  width = cssTable_.getLength(dx, "rslip1-width");
			if (width != -1) {
				rstextwidth_ += width;
				rstextBackGroundRect1_.width_ = width;
			}
			else {
				width = g.measureTextWidth(rsliptext1Font_, rsliptext1_);
				width = width + 2*dis_;
				rstextwidth_ += width;
				rstextBackGroundRect1_.width_ = width;
			}
		}
		if(rsliptext2_!=null&&rsliptext2_.length()>0){
			int  width = cssTable_.getLength(dx, "rslip2-width");
			if (width != -1) {
				rstextwidth_ += width;
				rstextBackGroundRect2_.width_ = width;
			}
			else {
				width = g.measureTextWidth(rsliptext2Font_, rsliptext2_);
				width += 2*dis_;
				rstextwidth_ += width;
				rstextBackGroundRect2_.width_ = width;
			}
		}
		if(lsliptext1_!=null&&lsliptext1_.length()>0){
			int  width = cssTable_.getLength(dx, "lslip1-width");
			if (width != -1) {
				lstextwidth_ += width;
				lstextBackGroundRect1_.width_ = width;
			}
			else {
				width = g.measureTextWidth(lsliptext1Font_, lsliptext1_);
				width = width + 2*dis_;
				lstextwidth_ += width;
				lstextBackGroundRect1_.width_ = width;
			}
		}
		if(lsliptext2_!=null&&lsliptext2_.length()>0){
			int  width = cssTable_.getLength(dx, "lslip2-width");
			if (width != -1) {
				lstextwidth_ += width;
				lstextBackGroundRect2_.width_ = width;
			}
			else {
				width = g.measureTextWidth(lsliptext2Font_, lsliptext2_);
				width += 2*dis_;
				lstextwidth_ += width;
				lstextBackGroundRect2_.width_ = width;
			}
		}
		// super runs after the button widths are ready.
		super.setSize(dx, dy, flags, bestwidth, context);
	}
	
	/**
	 * Each step moves a tenth of the remaining distance rounded up, at least 1 pixel, so motion
	 * eases out. Example for MOVELEFT with rstextwidth_ 100: at -20, 80 remain, step 8 gives -28;
	 * at -95, step 1. Every step calls invalidate, and the resulting paint calls this again until
	 * status_ is NULL.
	 */
	public void doAnimation(){
		if(this.status_== SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_MOVELEFT){
			int dt = 1;
			int dY = this.scrollXPos_ + rstextwidth_;
			dt = (int) Math.ceil(dY / 10.0);
			if(dt<1)
				dt = 1;
			scrollXPos_ -= dt;
			// Clamping stops overshoot and ends the animation; the open side is later read from
			// the sign of scrollXPos_, not from status_.
			if(scrollXPos_ <= -rstextwidth_){
				scrollXPos_  = -rstextwidth_;
				status_ = SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_NULL;
			}
			invalidate();
		}else if(status_ == SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_MOVERIGHT){
			int dt = 1;
			int dY = this.lstextwidth_ - scrollXPos_;
			dt = (int) Math.ceil(dY / 10.0);
			if(dt<1)
				dt = 1;
			scrollXPos_ += dt;
			if(scrollXPos_>=lstextwidth_){
				scrollXPos_ = lstextwidth_;
				status_ = SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_NULL;
			}
			invalidate();
		}else if(status_ == SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_NORMAL){
			// From 0 it steps to -1, clamps back to 0 and ends in one pass.
			if(scrollXPos_ >= 0){
				int dt = 1;
				int dY = scrollXPos_;
				dt = (int) Math.ceil(dY / 10.0);
				if(dt<1)
					dt = 1;
				scrollXPos_ -= dt;
				if(scrollXPos_<=0){
					scrollXPos_ = 0;
					status_ = SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_NULL;
				}
				invalidate();
			}else{
				int dt = 1;
				int dY =-scrollXPos_;
				dt = (int) Math.ceil(dY / 10.0);
				if(dt<1)
					dt = 1;
				scrollXPos_ += dt;
				if(scrollXPos_ >= 0){
					scrollXPos_ = 0;
					status_ = SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_NULL;
				}
				invalidate();
			}
		}
	}

	@Override
	public void paint(Graphic g, Rect_ dirty, Context context,
			EventObj.DrawViewEvent gaeaDrawViewEvent) {
		   Rect_ original;
		   Rect_ temp;
	       // Original clip is kept for restoring; content is clipped to its intersection with
	       // dirty.
	       original = g.getClipBounds();
		   temp = Rect_.Intersect(original, dirty);
	       int sc = g.getCanvas().save();
	       // Buttons are drawn first so the content painted afterwards covers them except where it
	       // has slid away.
	       onPaintRslipBtn(g,dirty);
	       onPaintLslipBtn(g,dirty);
	       g.setClip(temp, getPage());
	       // One animation step per paint; the content below uses the updated scrollXPos_.
	       doAnimation();
	       Rect_ rc = new Rect_(dirty);
	       rc.x_ += scrollXPos_;
	       Log.e("&&&&**==rect.x_="+rc.x_ );
	       super.paint(g, rc, context, gaeaDrawViewEvent);
		   g.restoreClip(original, getPage());
		   g.getCanvas().restoreToCount(sc);
	}
	
	/**
	 * 加载CSS
	 */
	public void loadCss() {
		// Each value falls back to what it holds, so page CSS overrides skin values and missing
		// keys keep them.
		lslip1TextColor_ = cssTable_.getColor("lslip1-color", lslip1TextColor_, true);
		lslip2TextColor_ = cssTable_.getColor("lslip2-color", lslip2TextColor_, true);
		rslip1TextColor_ = cssTable_.getColor("rslip1-color", rslip1TextColor_, true);
		rslip2TextColor_ = cssTable_.getColor("rslip2-color", rslip2TextColor_, true);		
		lslip1TextBackGroundColor_ = cssTable_.getColor("lslip1-background-color", lslip1TextBackGroundColor_, true);
		lslip2TextBackGroundColor_ = cssTable_.getColor("lslip2-background-color", lslip2TextBackGroundColor_, true);
		rslip1TextBackGroundColor_ = cssTable_.getColor("rslip1-background-color", rslip1TextBackGroundColor_, true);
		rslip2TextBackGroundColor_ = cssTable_.getColor("rslip2-background-color", rslip2TextBackGroundColor_, true);
		boolean newApp = isNewApp();
		// Reads the current font's size, so the font fields must already be set by loadSkin.
		lsliptext1Font_ = ResMng.gInstance_.getFont(this.cssTable_.getFontStyle() | fontWeight, cssTable_.getFontSize("lslip1-font-size", lsliptext1Font_.size_, newApp));
		lsliptext2Font_ = ResMng.gInstance_.getFont(this.cssTable_.getFontStyle() | fontWeight, cssTable_.getFontSize("lslip2-font-size", lsliptext2Font_.size_, newApp));
		rsliptext1Font_ = ResMng.gInstance_.getFont(this.cssTable_.getFontStyle() | fontWeight, cssTable_.getFontSize("rslip1-font-size", rsliptext1Font_.size_, newApp));
		rsliptext2Font_ = ResMng.gInstance_.getFont(this.cssTable_.getFontStyle() | fontWeight, cssTable_.getFontSize("rslip2-font-size", rsliptext2Font_.size_, newApp));		
	}
	
	public void loadSkin(SkinManager.SkinInfo skinInfo) {
		// Colours default to 0 and font sizes to defFontSize_ when the skin omits them.
		lslip1TextColor_ = skinInfo.cssTable.getColor("lslip1-color", 0, true);
		lslip2TextColor_ = skinInfo.cssTable.getColor("lslip2-color", 0, true);
		rslip1TextColor_ = skinInfo.cssTable.getColor("rslip1-color", 0, true);
		rslip2TextColor_ = skinInfo.cssTable.getColor("rslip2-color", 0, true);		
		lslip1TextBackGroundColor_ = skinInfo.cssTable.getColor("lslip1-background-color", 0, true);
		lslip2TextBackGroundColor_ = skinInfo.cssTable.getColor("lslip2-background-color", 0, true);
		rslip1TextBackGroundColor_ = skinInfo.cssTable.getColor("rslip1-background-color", 0, true);
		rslip2TextBackGroundColor_ = skinInfo.cssTable.getColor("rslip2-background-color", 0, true);
		boolean newApp = isNewApp();
		lsliptext1Font_ = ResMng.gInstance_.getFont(skinInfo.cssTable.getFontStyle() | fontWeight, skinInfo.cssTable.getFontSize("lslip1-font-size", defFontSize_, newApp));
		lsliptext2Font_ = ResMng.gInstance_.getFont(skinInfo.cssTable.getFontStyle() | fontWeight, skinInfo.cssTable.getFontSize("lslip2-font-size", defFontSize_, newApp));
		rsliptext1Font_ = ResMng.gInstance_.getFont(skinInfo.cssTable.getFontStyle() | fontWeight, skinInfo.cssTable.getFontSize("rslip1-font-size", defFontSize_, newApp));
		rsliptext2Font_ = ResMng.gInstance_.getFont(skinInfo.cssTable.getFontStyle() | fontWeight, skinInfo.cssTable.getFontSize("rslip2-font-size", defFontSize_, newApp));	
	}	
	
	public void onPaintRslipBtn(Graphic g,Rect_ rect){
		// 未向左滑动时，右侧按钮不显示
		if (scrollXPos_ >= 0) {
			return;
		}		
		// Areas take their fully open layout: row width 320 with widths 70 and 50 puts button 1 at
		// 250..320 and button 2 at 200..250.
		rstextBackGroundRect1_.x_ = rect.width_ - rstextBackGroundRect1_.width_;
		rstextBackGroundRect1_.y_ = 0;
		rstextBackGroundRect1_.height_ = rect.height_;
		rstextBackGroundRect2_.x_ = rstextBackGroundRect1_.x_ - rstextBackGroundRect2_.width_;
		rstextBackGroundRect2_.y_ = 0;
		rstextBackGroundRect2_.height_ = rect.height_;		
		
		Rect_ gviewRect = new Rect_();
		Rect_ gTextRect = new Rect_();
		// 按钮可见区域
		gviewRect.x_ = rect.x_ + rect.width_ + scrollXPos_;
		gviewRect.width_ = rect.x_ + rect.width_ - gviewRect.x_;
		gviewRect.height_ = rect.height_;
		gviewRect.y_ = rect.y_;	
	       Rect_ orignal = g.getClipBounds();
	       Rect_ temp = Rect_.Intersect(orignal, rect);		    
	       int sc = g.getCanvas().save();
	       g.setClip(temp, getPage());
		
		// ====================开始绘制SlipList按钮一===============================
		// 文本背景显示区域(需要移动),这个区域要绘制
		gTextRect.copy(rstextBackGroundRect1_);

        // With a second button, button 1 follows it: 200 + 50 = 250, matching its stored area when
        // fully open; partly open, both slide in together.
        if (rsliptext2_ != null  && rsliptext2_.length() > 0) {
        	gTextRect.x_ = gviewRect.x_
					+ rstextBackGroundRect2_.width_;
		}else{
			gTextRect.x_ =gviewRect.x_;
		}
		gTextRect.y_ += rect.y_;
		
		// 取可见区域与文本背景的交集
		Rect_ destRect = Rect_.Intersect(gviewRect, gTextRect);
		// A button outside the revealed strip is skipped.
		if (destRect.width_ > 0 && destRect.height_ > 0) {
			g.drawRoundRect(gTextRect, rslip1TextBackGroundColor_, 0, 0, Paint.Style.FILL);
			// 去掉内边距
			gTextRect.zoom(-dis_);
			if(rstextRect1_.width_<=0){
				this.rstextRect1_.width_ = g.measureTextWidth(rsliptext1Font_, rsliptext1_);
				this.rstextRect1_.height_ = g.measureSinglelineTextHeight(rsliptext1Font_);
			}
			// Centred: inner width 38 with 30-pixel text gives an offset of 4.
			this.rstextRect1_.x_ = gTextRect.x_ + (gTextRect.width_ - this.rstextRect1_.width_)/2;
			this.rstextRect1_.y_ = gTextRect.y_ + (gTextRect.height_ - this.rstextRect1_.height_)/2;
			g.drawMultiString(rsliptext1_, rslip1TextColor_, this.rstextRect1_, 0, 50, rsliptext1Font_, -1, null);
		}
		// ===========文本结束绘制=========
		// ====================开始绘制SlipList按钮二===============================
		// 文本背景显示区域(需要移动),这个区域要绘制
		gTextRect.copy(rstextBackGroundRect2_);

		// Button 2 always starts the revealed strip.
		gTextRect.x_ = gviewRect.x_;
		gTextRect.y_ += rect.y_;
		// 取可见区域与文本背景的交集
		destRect = Rect_.Intersect(gviewRect, gTextRect);
		if (destRect.width_ > 0 && destRect.height_ > 0) {
			g.drawRoundRect(gTextRect, rslip2TextBackGroundColor_, 0, 0, Paint.Style.FILL);
			// 去掉内边距
			 
			gTextRect.zoom(-dis_);
			if(rstextRect2_.width_<=0){
				this.rstextRect2_.width_ = g.measureTextWidth(rsliptext2Font_, rsliptext2_);
				this.rstextRect2_.height_ = g.measureSinglelineTextHeight(rsliptext2Font_);
			}
			this.rstextRect2_.x_ = gTextRect.x_ + (gTextRect.width_ - this.rstextRect2_.width_)/2;
			this.rstextRect2_.y_ = gTextRect.y_ + (gTextRect.height_ - this.rstextRect2_.height_)/2;
			// 绘制文本
			g.drawMultiString(rsliptext2_, rslip2TextColor_, this.rstextRect2_, 0, 50, rsliptext2Font_, -1, null);
		} 
		// ===========文本结束绘制=========
		g.restoreClip(orignal, getPage());
		// Clip and canvas return to their state before this method.
		g.getCanvas().restoreToCount(sc);
	}
	
	public void onPaintLslipBtn(Graphic g,Rect_ rect){
		// 未向右滑动时，左侧按钮不显示
		if (scrollXPos_ <= 0) {
			return;
		}		
		// Fully open layout: widths 70 and 50 put button 1 at 0..70 and button 2 at 70..120.
		lstextBackGroundRect1_.x_ = 0; 
		lstextBackGroundRect1_.y_ = 0;
		lstextBackGroundRect1_.height_ = rect.height_;
		lstextBackGroundRect2_.x_ = lstextBackGroundRect1_.x_ + lstextBackGroundRect1_.width_;
		lstextBackGroundRect2_.y_ = 0;
		lstextBackGroundRect2_.height_ = rect.height_;
		
		Rect_ gviewRect = new Rect_();
		Rect_ gTextRect = new Rect_();
		// 按钮可见区域		
		if(lsliptext2_!=null&&lsliptext2_.length()>0)
			gviewRect.x_ = rect.x_ - lstextBackGroundRect2_.width_ + scrollXPos_;
		else
			gviewRect.x_ = rect.x_ - lstextBackGroundRect1_.width_ + scrollXPos_;
		// Fully open with those widths and scrollXPos_ 120: x = 0 - 50 + 120 = 70, width 120.
		gviewRect.width_ = scrollXPos_;
		gviewRect.height_ = rect.height_;
		gviewRect.y_ = rect.y_;	
	       Rect_ orignal = g.getClipBounds();
	       Rect_ temp = Rect_.Intersect(orignal, rect);		    
	       int sc = g.getCanvas().save();
	       g.setClip(temp, getPage());
		
		// ====================开始绘制SlipList按钮一===============================
		// 文本背景显示区域(需要移动),这个区域要绘制
		gTextRect.copy(lstextBackGroundRect1_);

		gTextRect.x_ = gviewRect.x_;
		gTextRect.y_ += rect.y_;
		gTextRect.height_ = rect.height_;
		// 取可见区域与文本背景的交集
		Rect_ destRect = Rect_.Intersect(gviewRect, gTextRect);
		if (destRect.width_ > 0 && destRect.height_ > 0) {
			// With two buttons, button 1 moves back by its own width: 70 - 70 = 0, matching its
			// stored area; at scrollXPos_ 60 it draws at -60..10.
			if(lsliptext2_!=null&&lsliptext2_.length()>0)
				gTextRect.x_ = gviewRect.x_ - lstextBackGroundRect1_.width_;
			g.drawRoundRect(gTextRect, lslip1TextBackGroundColor_, 0, 0, Paint.Style.FILL);
			// 去掉内边距
			gTextRect.zoom(-dis_);
			if(lstextRect1_.width_<=0){
				this.lstextRect1_.width_ = g.measureTextWidth(lsliptext1Font_, lsliptext1_);
				this.lstextRect1_.height_ = g.measureSinglelineTextHeight(lsliptext1Font_);
			}
			this.lstextRect1_.x_ = gTextRect.x_ + (gTextRect.width_ - this.lstextRect1_.width_)/2;
			this.lstextRect1_.y_ = gTextRect.y_ + (gTextRect.height_ - this.lstextRect1_.height_)/2;
			// 绘制文本
			g.drawMultiString(lsliptext1_, lslip1TextColor_, this.lstextRect1_, 0, 50, lsliptext1Font_, -1, null);
		}
		// ===========文本结束绘制=========
		
		// ====================开始绘制SlipList按钮二===============================
		// 文本背景显示区域(需要移动),这个区域要绘制
		gTextRect.copy(lstextBackGroundRect2_);
		// Button 2 starts at the strip position: 70 when fully open, 10 at scrollXPos_ 60.
		gTextRect.x_ = gviewRect.x_;
		gTextRect.y_ += rect.y_;
		gTextRect.height_ = rect.height_;
		// 取可见区域与文本背景的交集
		destRect = Rect_.Intersect(gviewRect, gTextRect);
		if (destRect.width_ > 0 && destRect.height_ > 0) {
			g.drawRoundRect(gTextRect, lslip2TextBackGroundColor_, 0, 0, Paint.Style.FILL);
			// 去掉内边距
			gTextRect.zoom(-dis_);
			if(lstextRect2_.width_<=0){
				this.lstextRect2_.width_ = g.measureTextWidth(lsliptext2Font_, lsliptext2_);
				this.lstextRect2_.height_ = g.measureSinglelineTextHeight(lsliptext2Font_);
			}
			this.lstextRect2_.x_ = gTextRect.x_ + (gTextRect.width_ - this.lstextRect2_.width_)/2;
			this.lstextRect2_.y_ = gTextRect.y_ + (gTextRect.height_ - this.lstextRect2_.height_)/2;
			// 绘制文本
			g.drawMultiString(lsliptext2_, lslip2TextColor_, this.lstextRect2_, 0, 50, lsliptext2Font_, -1, null);
		} 	
		// ===========文本结束绘制=========
		g.restoreClip(orignal, getPage());
		// Clip and canvas return to their state before this method.
		g.getCanvas().restoreToCount(sc);
	}
	
	/**
	 * 执行href的代码
	 * @param href
	 * @param target
	 */
	public void execHref(String href,String target){
		HtmlPage htmlPage = getPage();
		AttributeSet attrs = getAttributes();
		// A null or empty href does nothing.
		if (href!= null&&href.length()>0) {
			String url = getUrlPath(href);
			// If a context menu is shown for the URL, no link is opened.
			if (popContextmenu(url)) {
				return;
			}
			// Target comes from the button; name and url type come from the row's attributes and
			// are shared by all buttons.
			short targetType = Utils.getTargetTypebyString(target);
			String name = attrs.getAttribute_Str(357, "");
			String urltype = attrs.getAttribute_Str(287, "");
			AttributeLink link= this.getAttributeLink(url, urltype, name, targetType);
			link.name_ = name;
			link.urltype_ = urltype;
			link.appID_ = getPage().appid_;
			link.directcharset_ = this.charset_;
			// The page opens the link with this view as its source.
			if(link!=null)
				htmlPage.handleLinkOpen(link, this, false, GaeaMain.getContext());
		}
	}
	
}

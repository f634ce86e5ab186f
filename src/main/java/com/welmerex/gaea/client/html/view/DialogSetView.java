/*
 * Lays out children as full-screen dialogs, paints a translucent grey mask under each shown child,
 * and sends pen events to the topmost shown child. It also scrolls the content when the soft
 * keyboard would cover an input. childViews_, childSizes_ and childLocations_ are read by the same
 * index, so fixPosition must add locations in child order. Every child position is shifted by the
 * left padding and by scrollPos_, which the keyboard handler changes.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.SipOpenEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Location;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;

public class DialogSetView extends FixsetView {

	public DialogSetView(Element tagInfo) {
		super(tagInfo);
	}

	public void setParent(View parentView, Context cv) {
		super.setParent(parentView, cv);
	}
        /**
         * The given geometry is ignored; the row list is cleared and layout runs against
         * getDialogWidth().
         */
        public void setSize(int x, int y, int w, int h, Context cv){
                rowchilds.clear();
	boolean isB = ResMng.DEFAULT_POPUPITEM_WIDTH> 0 ;
		layoutX(getDialogWidth(), cv);
	}

	public void paint(Graphic dc,Rect_ parentRect
			, Context cv,EventObj.DrawViewEvent drawEvt){


		int childCount = childViews_.size();
		if (childCount <= 0) {
			return;
		}

		// The block always covers the whole screen, so the dialog area is the screen cut down to
		// the current clip.
		blockRect_ = new Rect_(0, 0, Utils.getScreenWidth(), Utils.getScreenHeight());
		int xOffset = viewPadding.leftPadding;
		int yOffset = scrollPos_;


		Rect_ dcRect = dc.getClipBounds();
		Rect_ oldRect =  new Rect_(blockRect_);
		Rect_ newRect = Rect_.Intersect(dcRect, blockRect_);


		//非空窗口,进一步裁剪
		int oldState = 0;
		boolean valid = false;
		// Only a non-empty intersection saves the canvas and narrows the clip; `valid` records
		// this so the restore below matches the save.
		if (newRect.width_ > 0 && newRect.height_ > 0) {
			valid = true;
			Canvas canvas = dc.getCanvas();
			oldState = canvas.save();
			dc.setClip(newRect, getPage());
			oldRect = new Rect_(newRect);
		}

		Rect_ childRect = new Rect_();
		ArrayList<Location> childLocations = childLocations_;
		ArrayList<Size> childSizes = childSizes_;
		Size itemSize;
		Location itemLocation;
		for (int j = 0; j < childCount; j++) {
			itemSize = childSizes.get(j);
			itemLocation = childLocations.get(j);			
			childRect.x_ = itemLocation.x_ + xOffset;
			childRect.y_ = itemLocation.y_ + yOffset;
			childRect.width_ = itemSize.width_;
			childRect.height_ = itemSize.height_;
                 
			//子窗口和容器相交
			newRect = Rect_.Intersect(childRect, oldRect);
			// Children wholly outside the visible area are skipped and are neither shown nor
			// painted.
			if (newRect.width_ <= 0 || newRect.height_ <= 0) {
				continue;
			}

			View view = childViews_.get(j);
			if (view.isCSSVisibility()
					&& view.cssTable_.getDisplay(1) == 0) {
				if (!view.isVisible_) {
					view.setVisible(true);
				}
				int alpha = 178;
				int red = 64;
				int green = 64;
				int blue= 64;
				// The mask is ARGB (178, 64, 64, 64) and fills the whole current clip before each
				// shown child, so two shown children stack two masks.
				int maskColor = Color.argb(alpha, red, green, blue);
				Canvas canvas = dc.getCanvas();
				canvas.drawColor(maskColor);
				// A DialogView child is painted at the dialog width, not at its laid-out width.
				if(view instanceof DialogView){
					childRect.width_= getDialogWidth();
				}
				view.paint(dc, childRect, cv,drawEvt);
			}
		}

		//恢复 
		dc.restoreClip(dcRect, getPage());
		if (valid) {
		Canvas canvas = dc.getCanvas();
			canvas.restoreToCount(oldState);
		}


		//更新最后重绘区域
		lastDrawRect_ = new Rect_(parentRect);
	}
	public void layoutX(int parentWidth, Context cv) {
		super.layoutX(parentWidth, cv);
	}

	
	// 处理抬笔事件
	public boolean handlePenUpEvent(PenUpEvent penUpEvent) {
		int penX = penUpEvent.x_;
		int penY = penUpEvent.y_;

		HtmlPage page = getPage();

		// 弹出页面时换算为页面坐标
		if (page.isPopPage_) {
			penX += page.pageRect_.x_;
			penY += page.pageRect_.y_;
		}
		
		int childcount = childViews_.size();
		if (childcount == 0)
			return false;
		
		int def_xpos = viewPadding.leftPadding;
		int def_ypos = scrollPos_;
		View childView = null;
		Rect_ currrect = new Rect_();
		Size cSize = null;
		Location cLocation = null;

		ArrayList<Location> childLocations = childLocations_;
		ArrayList<Size> childSizes = childSizes_;
		// Walks from the last child to the first, so the most recently added child is tested
		// first.
		for (int i = childcount - 1; i >= 0; --i) {
			cSize = childSizes.get(i);
			cLocation	 = childLocations.get(i);			

			currrect.x_ = cLocation.x_ + def_xpos;
			currrect.y_ = cLocation.y_ + def_ypos;
			currrect.width_ = cSize.width_;
			currrect.height_ = cSize.height_;

			childView = childViews_.get(i);
			// The first child that is displayed and visible ends the search with true, even when
			// the pen falls outside it. Example: location (20, 100), left padding 0, scrollPos_
			// -50 gives the rect origin (20, 50); a pen at (30, 60) reaches the child as (10, 10).
			if(childView.isCSSDisplay() && childView.cssTable_.getDisplay(1)==0){
				if (currrect.contains(penX, penY)) {
					PenUpEvent cupEvent;
					{
						cupEvent = new PenUpEvent();
						cupEvent.x_ = penX - currrect.x_;
						cupEvent.y_ = penY - currrect.y_;
						cupEvent.viewClick = penUpEvent.viewClick;

					}
					childView.handlePenUpEvent(cupEvent);
				}
				return true;
			}

		}
		return false;
	}

	// 处理落笔事件
	public boolean handlePenDownEvent(PenDownEvent penDownEvent) {
		int penX = penDownEvent.x_;
		int penY = penDownEvent.y_;
		HtmlPage page = getPage();
		
		// 弹出页面时换算为页面坐标
		if (page.isPopPage_) {
			penX += page.pageRect_.x_;
			penY += page.pageRect_.y_;
		}

		int childcount = childViews_.size();
		if (childcount == 0)
			return false;
		
		int def_xpos = viewPadding.leftPadding;
		int def_ypos = scrollPos_;
		View childView = null;
		Rect_ currrect = new Rect_();
		Size cSize =  null;
		Location cLocation = null;
		ArrayList<Location> childLocations = childLocations_;
		ArrayList<Size> childSizes = childSizes_;
		for (int i = childcount - 1; i >= 0; --i) {
			cSize =  new Size();
			cLocation = new Location();
			
			// When the lists are shorter than the child list, the child gets an empty rect at the
			// origin, so it cannot be hit but can still end the search.
			if (childSizes_.size() > i) {
				cSize =  childSizes.get(i);;
			} else {
				cSize.width_ = 0;
				cSize.height_ = 0;
			}
			
			if (this.childSizes_.size() > i) {
				cLocation	 = childLocations.get(i);			
			} else {
				cLocation.x_ = 0;
				cLocation.y_ = 0;
			}
			
			currrect.x_ = cLocation.x_ + def_xpos;
			currrect.y_ = cLocation.y_ + def_ypos;
			currrect.width_ = cSize.width_;
			currrect.height_ = cSize.height_;
			
			childView = childViews_.get(i);
			// Unlike pen up, visibility is checked only before forwarding, so a displayed but
			// hidden child still takes the event.
			if(childView.cssTable_.getDisplay(1)==0){
				if (currrect.contains(penX, penY)) {
					if (childView.isCSSVisibility()) {
						PenDownEvent cdownEvent = new PenDownEvent();
						cdownEvent.x_ = penX - currrect.x_;
						cdownEvent.y_ = penY - currrect.y_;
						cdownEvent.viewClick = penDownEvent.viewClick;
						childView.handlePenDownEvent(cdownEvent);
					}
				}				
				return true;
			}
		}
		return false;
	}

	// 处理软键盘事件
	public boolean handleSipOpenEvent(SipOpenEvent SipOpenEvent) {
	
		 int pagey = 0;
		boolean openkey = false;
		// The scroll position is saved only on the first show, while no keyboard height has been
		// recorded yet.
		if (tempKeyH_ <= 0 && SipOpenEvent.isShow) {
			tempScrollPos_ = scrollPos_;
		}
		int differH = Global.getGlobal().getScreenHeight()
				- (SipOpenEvent.clipY_ + SipOpenEvent.clipHeight_);
		int keyH = Global.getGlobal().getScreenHeight() - SipOpenEvent.h_;
		
		HtmlPage page = getPage();
		
		Rect_ bstatusbarsRect = new Rect_();
		page.getView().getBlockViewRect(14, bstatusbarsRect);
		pagey = bstatusbarsRect.GetBottom();
		page.getView().getBlockViewRect(35, bstatusbarsRect);
		int titleH = bstatusbarsRect.height_;
		
		BodyView bv = getBodyView();

		// differH is the screen space below the input, and keyH is the screen height less h_.
		// Example: screen 800, clipY_ 600, clipHeight_ 40 gives differH 160; h_ 500 gives keyH
		// 300, so the content rolls up 140 plus a 5-unit gap.
		if (differH < keyH) {
			int haveRoll = keyH - differH + Utils.getScreenHeightNum(5); // 输入框大小+间隔
			
			if(SipOpenEvent.clipHeight_+titleH>Global.getGlobal().getScreenHeight()){
				SipOpenEvent.clipHeight_ -= SipOpenEvent.clipHeight_+titleH-Global.getGlobal().getScreenHeight()+Utils.getScreenHeightNum(5);
			}
			
			// A recorded keyboard height means the keyboard is already open, so the roll is based
			// on that height instead.
			if (tempKeyH_ > 0) // 点击了其他input
				haveRoll = keyH - tempKeyH_ + Utils.getScreenHeightNum(5);
			int dY = SipOpenEvent.clipY_ - haveRoll;
			// The roll is cut so the input is not pushed above pagey, the bottom of the block rect
			// read above.
			if (dY < pagey)
				haveRoll = haveRoll - (pagey - dY);
			haveRoll = haveRoll + viewPadding.bottomPadding;
			
			differH = Global.getGlobal().getScreenHeight() - (SipOpenEvent.clipY_ + SipOpenEvent.clipHeight_- haveRoll);
			
			if(differH - getPage().getScreenView().softInputHeight < inputSipup){
				haveRoll += inputSipup;
			}
			scrollPos_ = scrollPos_ - haveRoll;
			// The editor rect moves up with the content but never above the top of the body.
			if (SipOpenEvent.clipY_ - haveRoll > bv.getBodyRect().y_) {
				SipOpenEvent.clipY_ -= haveRoll;
			} else {
				SipOpenEvent.clipY_ = bv.getBodyRect().y_;
			}

			openkey = true;
		}
		// 软键盘打开且线下输入法弹起效果时，由于editor拉起，产生移动页面
		else if (inputSipup > 0 && SipOpenEvent.isShow) {
			differH = visiableSize_.height_ - (SipOpenEvent.clipY_+ SipOpenEvent.clipHeight_-0 );
			if (differH < inputSipup) {
				scrollPos_ = scrollPos_ - inputSipup;
				if (SipOpenEvent.clipY_ - 0 > bv.getBodyRect().y_) {
					SipOpenEvent.clipY_ -= inputSipup;
				} else {
					SipOpenEvent.clipY_ = bv.getBodyRect().y_;
				}

			}
			openkey = true;
		}
		// Recorded here so the next event knows the keyboard is already open and keeps the saved
		// scroll position.
		tempKeyH_ = keyH;

		if (getPage().getScreenView() != null) {
			getPage().getScreenView().moveEditor(
					new Rect_(SipOpenEvent.clipX_, SipOpenEvent.clipY_,
							SipOpenEvent.clipWidth_, SipOpenEvent.clipHeight_));
		}

		invalidate();
		return openkey;
	}
	
	
	protected void fixPosition(View thisView, int allwidth,int allheight){
		int screen_width = Global.getGlobal().screenAllWidth_;
		int screen_height = Global.getGlobal().getScreenHeight();
		int viewWidth = allwidth;
		int viewHeight = allheight;
		
		// Centres the child on the full screen width and the screen height, truncating odd
		// differences. Example: a 600x400 child on a 720x1280 screen is placed at (60, 440); a
		// child larger than the screen gets a negative offset. The thisView argument is not used.
		int xpos = (screen_width - viewWidth)/2 ;
		int ypos = (screen_height - viewHeight)/2;
		
		addChildLocation(new Location(xpos,ypos));
	}
	
	
	public void clearStatus() {
		super.clearStatus();
	}

	public void dispose() {
		super.dispose();
	}
	
	

}

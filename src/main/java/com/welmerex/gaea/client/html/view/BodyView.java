/*
 * Root scrolling container of an HTML page: it reads skin and element attributes, paints its
 * children offset by a vertical scroll position, and turns pen gestures into scrolling, flings,
 * horizontal page swipes or pull-to-refresh actions. Layout runs first, through layoutX,
 * setVisableSize and setSize (which calls setHdiv); these fill the child location and size lists
 * and find the edge and refresh children that paint and the event handlers later read. scrollPos_
 * is 0 at the top, negative as content moves up, down to visiableSize_.height_ -
 * contentSize_.height_, and positive when pulled past the top. Horizontal page flips share x_move,
 * scroll_x and pageAnimationPaint between the UI thread and a background animation thread.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Message;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenLongEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.ScrollEvent_X;
import com.welmerex.gaea.client.core.event.ScrollPageEvent;
import com.welmerex.gaea.client.core.event.SipCloseEvent;
import com.welmerex.gaea.client.core.event.SipOpenEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.listview.ListView;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Location;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.util.ArrayList;

/**
 * Works in two modes: when the first child is a PageView, or a FormView whose first child is a
 * PageView, hasPageView is set and children are swiped horizontally as pages; otherwise the
 * content scrolls vertically with optional edge and refresh children.
 */
public class BodyView extends ScrollView {
	public String volumeupbind;	//音量键+绑定事件
	public String volumedownbind;	//音量键-绑定事件
	/**
	 * defaultFillmode_ is set before loadSkinStyle so that a matching skin can override it.
	 * Attribute values are then read on top of the skin values, and ishdiv stays false until
	 * setHdiv finds a tag-type 5 or 134 child.
	 */
	public BodyView(Element e_) {
		super(e_);
		ishdiv = false;
		defaultFillmode_ = 1;
		loadSkinStyle();
		setPropertiesFromAttributes();

	}

	@Override
	public void loadSkinStyle() {
		// The skin is looked up by this view's tag type, the page's app id and the element's class
		// attribute, so two bodies in one app can get different skins through their class.
		int skinid = getTagType();
		HtmlPage page = getPage();
		AttributeSet attr = getAttributes();
		// 音量键+绑定事件
		volumeupbind = attr.getAttribute_Str(752, "");
		volumedownbind = attr.getAttribute_Str(753, "");
		
		String className = attr.getAttribute_Str(203, "");
		
		// 皮肤索引
		SkinManager.SkinInfo si = SkinManager.getInstance().getControlSkinInfo(skinid,	page.appid_, className);
		
		// With no matching skin, every field below keeps the value it already had, so padding,
		// borders and colours fall back to the inherited defaults.
		if(si != null){
			viewPadding.topPadding = si.cssTable.getPaddingTop(-1);
			viewPadding.rightPadding = si.cssTable.getPaddingRight(-1);
			viewPadding.bottomPadding = si.cssTable.getPaddingBottom(-1);
			viewPadding.leftPadding = si.cssTable.getPaddingLeft(-1);
			
			borderSize = si.cssTable.getBorderSize(0); 
			borderColor = si.cssTable.getBorderColor(Color.rgb(0xaa, 0xaa, 0xaa),false);
			borderRadius = si.cssTable.getBorderRadius(0);
			
			backgroundColor = si.cssTable.getBackgroundColor(Color.rgb(0xee, 0xee,0xee),true); 
			fontCol = si.cssTable.getColor(Color.rgb(0xaa, 0xaa, 0xaa),false);

			borderLeftSize  = si.cssTable.getBorderLeftSize(0);
			borderRightSize  = si.cssTable.getBorderRightSize(0);
			borderTopSize  = si.cssTable.getBorderTopSize(0);
			borderBottomSize  = si.cssTable.getBorderBottomSize(0);		

			backgroundImagePath = si.cssTable.getBackgroundImage("");
			
			// These three values are only starting points; paint re-reads the element's own CSS on
			// its first call and uses them as fallbacks.
			initialshowscroll = si.cssTable.getInitialShowsSroll(false);
			defaultFillmode_ = si.cssTable.getBackgroundFillMode(1);
			defaultClickFillmode_ = si.cssTable.getBackgroundClickFillMode(1);
		}
		
	}

	public void setPropertiesFromAttributes() {
		AttributeSet attr = getAttributes();
		onScrollBottom = attr.getAttribute_Str(655, "");
		onScrollTop = attr.getAttribute_Str(650, "");
		// Horizontal page dragging is on unless the attribute says otherwise; isPagedrag returns
		// this value and handleScroll_XEvent checks it.
		pagedrag = attr.getAttribute_Bool(713, true);
		String pageanim = attr.getAttribute_Str(715,
				"");
		String pagebackanim = attr.getAttribute_Str(
				716, "");

		// Forward navigation defaults to slideleft and back navigation to slideright when the
		// attribute is empty or not recognised.
		pageanimation = getPageAnimation(pageanim, PageView.AnimationType.slideleft);
		pagebackanimation = getPageAnimation(pagebackanim,
				PageView.AnimationType.slideright);

		id_ = attr.getAttribute_Str(228, "");
		
		// Only the text "false", in any letter case, hides the scrollbar; "FALSE" hides it, while
		// "no" or "0" still show it.
		String showscroll = attr.getAttribute_Str(641, "true");
		//增加滚动时是否显示滚动条属性
		isShowScrollBar = !showscroll.equalsIgnoreCase("false");
		//增加向左向右滚动事件
		onl2rscroll_  = attr.getAttribute_Str(618, "");
		onr2lscroll_  = attr.getAttribute_Str(619, "");
		// The page-level flag is raised when at least one of the two horizontal swipe handlers is
		// non-empty.
		if(onl2rscroll_.length()> 0 || onr2lscroll_.length()> 0){
			getPage().hasScreenEvent = true;//屏幕向左、向右滑动
		}
		//屏幕从两侧横向滑动事件响应
		onl2rside_ = attr.getAttribute_Str(818, "");//从左到右边缘响应
		onr2lside_ = attr.getAttribute_Str(819, "");//从右到左边缘响应
		// Each edge-swipe width comes from an attribute that defaults to the string "20", with 20
		// also passed to Utils.getPixelByDp as its fallback.
		onl2rsidesize_ = Utils.getPixelByDp(attr.getAttribute_Str(820, "20"),20);//从左到右边缘宽度，默认20dp
		onr2lsidesize_ = Utils.getPixelByDp(attr.getAttribute_Str(821, "20"),20);//从右到左边缘宽度，默认20dp
		//滚动开始时&滚动结束时事件
		onscrollstart = attr.getAttribute_Str(862, "");
		onscrollstop = attr.getAttribute_Str(863, "");
	}

	/**
	 * Maps an animation name to a PageView.AnimationType by case-insensitive comparison; an empty
	 * or unknown name returns the supplied default.
	 */
	private PageView.AnimationType getPageAnimation(String animsign,
			PageView.AnimationType defaultanim_) {
		if (animsign.equalsIgnoreCase("none")) {
			return PageView.AnimationType.none;
		}
		if (animsign.equalsIgnoreCase("slideright")) {
			return PageView.AnimationType.slideright;
		}
		if (animsign.equalsIgnoreCase("slideleft")) {
			return PageView.AnimationType.slideleft;
		}
		if (animsign.equalsIgnoreCase("slidedown")) {
			return PageView.AnimationType.slidedown;
		}
		if (animsign.equalsIgnoreCase("slideup")) {
			return PageView.AnimationType.slideup;
		}
		if (animsign.equalsIgnoreCase("zoom")) {
			return PageView.AnimationType.zoom;
		}
		if (animsign.equalsIgnoreCase("fade")) {
		}
		return defaultanim_;
	}

	/**
	 * Paints each child at content origin plus its stored location, reusing rc as a scratch
	 * rectangle. Hidden PageViews only get their rectangle, and the last one still animating is
	 * painted after the loop so it lands on top. Children outside parentViewRect_ are marked
	 * invisible and their animations stopped. Edge children of tag type 5 are drawn only when the
	 * content is pulled past its top or bottom.
	 */
	private void paintChildView(int childSize, Rect_ rc, PageView turnOutPage,
			int contentx, int contenty, Rect_ rowViewBackRect_,
			Graphic gcParent, Rect_ parentViewRect_, Context ctx,
			EventObj.DrawViewEvent e) {
		PageView pv = turnOutPage;
		Rect_ rowViewBackRect = rowViewBackRect_;
		for (int i = 0; i < childSize; i++) {
			View childView = getChildView(i);
			if (childView != null) {
				Size size = null;
				// The size and location lists may be shorter than the child list; missing entries
				// fall back to an empty Size or Location, which puts the child at the content
				// origin with zero size.
				if (getChildSizesCount() > i)
					size = getChildSize(i);
				else
					size = new Size();

				Location childLoc = null;
				if (getChildLocSize() > i) {
					childLoc = getChildLocation(i);
				} else {
					childLoc = new Location();
				}

				rc.x_ = contentx + childLoc.x_;
				rc.y_ = contenty + childLoc.y_;
				rc.width_ = size.width_;
				rc.height_ = size.height_;

				// A page that is not showing is not painted here; its rectangle is stored, and if
				// it is still animating it becomes pv and its rectangle is copied, because rc is
				// overwritten on the next iteration.
				if (childView instanceof PageView
						&& !((PageView) childView).isPageShow()) {
					PageView tmp = (PageView) childView;
					tmp.setPageRect(rc);
					if (tmp.showAnimation) {
						pv = tmp;
						rowViewBackRect = new Rect_(rc);
					}
				} else {
					// bodyIntersect is a static scratch rect, so its contents are only meaningful
					// right after this call.
					Rect_.Intersect(rc, parentViewRect_, bodyIntersect);
					if (bodyIntersect.width_ > 0 && bodyIntersect.height_ > 0
							&& childView.getTagType() != 5) {
						childView.setVisible(true);
						// isVisible_ is true only when the child's full height lies inside the
						// parent rectangle; setVisible(true) already covers partial overlap.
						childView.isVisible_ = bodyIntersect.height_ == rc.height_;

						if (childView.isCSSVisibility()) {
							// During a horizontal swipe or its release animation, the current page
							// is shifted by x_move and the neighbour on the uncovered side is
							// painted beside it. Example: with a width of 360 and x_move -100, the
							// current page starts at x-100 and the next page at x+260, so the two
							// together fill the viewport.
							if (hasPageView
									&& (scroll_x || scrolll_go)) {
								rc.x_ += x_move;
								childView.paint(gcParent, rc, ctx, e);
								if (x_move < 0 && i < childSize - 1) {
									int nextindex = i + 1;
									Size size1 = getChildSize(nextindex);
									childView = getChildView(nextindex);
									if (size1 != null && childView != null
											&& childView instanceof PageView) {
										Location loc = getChildLocation(nextindex);
										if (loc != null) {
											((PageView) childView)
													.setPageScroll(true);
											rc.x_ = contentx + loc.x_;
											rc.y_ = contenty + loc.y_;
											rc.width_ = size1.width_;
											rc.height_ = size1.height_;
											rc.x_ += (visiableSize_.width_ + x_move);
											childView.paint(gcParent, rc, ctx,
													e);
										}
									}
								} else if (x_move > 0 && i > 0) {
									int nextindex = i -1;
									Size size1 = getChildSize(nextindex);
									childView = getChildView(nextindex);
									if (size1 != null && childView != null
											&& childView instanceof PageView) {
										Location loc = getChildLocation(nextindex);
										if (loc != null) {
											((PageView) childView)
													.setPageScroll(true);
											rc.x_ = contentx + loc.x_;
											rc.y_ = contenty + loc.y_;
											rc.width_ = size1.width_;
											rc.height_ = size1.height_;
											rc.x_ += (x_move - visiableSize_.width_);
											childView.paint(gcParent, rc, ctx,
													e);
										}
									}
								}
							} else {
								// Outside a swipe, the index of the page being painted is
								// remembered; handlePageScroll uses it to know which page to hide
								// and which neighbour to show.
								if (childView instanceof PageView) {
									currentPageIndex = i;
								}
								/*只绘制完全处于指定显示区域内的view*/
								if(null != e.rc_ && e.rc_.width_> 0){
									if (e.rc_.Contains(rc)) {
										childView.paint(gcParent, rc, ctx, e);
										break;
									}
								} else {
									childView.paint(gcParent, rc, ctx, e);
								}
							}
						}
					} else {
						// A child outside the visible area is flagged invisible; GIF threads and
						// marquee timers are stopped so that they do not keep running off-screen.
						childView.setVisible(false);
						childView.isAllVisible_ = false;
						// gif图片，需要停止显示
						if (childView instanceof GifImgView) {
							// 隐藏后要做和不可见状态一样的处理
							GifImgView tempview = (GifImgView) childView;
							tempview.stopDrawThread();
						} else{
							// if is marqueeView
							if ((childView instanceof MarqueeView)) {
								MarqueeView view = (MarqueeView) childView;
								view.stopTimer();
								view.isSetTimer_ = false;
							}
						}
					}

					if (childView.getTagType() == 5) {
						// The upward edge child is painted only while the content is pulled down;
						// setHdiv gave it locationY_ equal to minus its height, so it sits
						// directly above the top of the content.
						if (scrollPos_ > 0 && upscrview == childView) {
							rc.y_ = contenty + childView.locationY_;
							if(childView.isCSSVisibility()){ //判断是否可见
								childView.paint(gcParent, rc, ctx, e);
							}else{
								// gif图片，需要停止显示
								if (childView instanceof GifImgView) {
									// 隐藏后要做和不可见状态一样的处理
									GifImgView tempview = (GifImgView) childView;
									tempview.stopDrawThread();
								} else{
									// if is marqueeView
									if ((childView instanceof MarqueeView)) {
										MarqueeView view = (MarqueeView) childView;
										view.stopTimer();
										view.isSetTimer_ = false;
									}else if(childView instanceof HtmlView) {
										//隐藏 外部js页面
										((HtmlView)childView).hideWindow();
									}else if(childView instanceof ExmobiWebView) {
										//隐藏 H5页面
										((ExmobiWebView)childView).hideWindow();
									}
								}
							}
						}

						// The downward edge child is painted below the content only when the
						// scroll goes past the bottom limit. Example: with a visible height of 600
						// and content of 1000 the limit is -400, so a scrollPos_ of -450 draws it
						// at contenty+1000.
						if (visiableSize_.height_ < contentSize_.height_
								&& scrollPos_ < visiableSize_.height_
										- contentSize_.height_
								&& downScrview == childView) {
							rc.y_ = contenty + contentSize_.height_;
							if(childView.isCSSVisibility()){ //判断是否可见
								childView.paint(gcParent, rc, ctx, e);
							}
						}else if(childView instanceof MarqueeView){
							((MarqueeView) childView).stopTimer();
						}
					}
				}

			}
		}

		// The animating page is painted last, in the rectangle saved for it, so it covers whatever
		// was drawn during the loop.
		if (pv != null) {
			pv.paint(gcParent, rowViewBackRect, ctx, e);
		}
	}
	// *************************************滚动控件的绘制处理*****************************************//

	@Override
	public void paint(Graphic gcParent, Rect_ rc, Context ctx,
			EventObj.DrawViewEvent e) {
		
		// Paints background, refresh indicators, children and scrollbar inside a clip, then
		// restores the canvas. While an inertial scroll is active and the position is off the top,
		// each paint posts a BODY_SCROLL message carrying this view to the handler.
		if(isContainerScroll && scrollPos_ != 0 && handler != null){
			Message msg = new Message();
			msg.what = EventObj.InvalidateEventType.BODY_SCROLL;
			msg.obj = this;
			handler.sendMessage(msg);
		}
		
		// Runs only on the first paint. It reads the element's CSS, with the skin values as
		// fallbacks, and clamps a stale scroll position. Example: visible 600 and content 1000
		// give a limit of -400, so a scrollPos_ of -500 becomes -400 and a positive one becomes 0.
		if (isInitial_ == false) {
			isInitial_ = true;
			background_opacity = cssTable_.getBackgroundColorOpacity(1.0f);
			backgroundColor = cssTable_.getBackgroundColor(backgroundColor,true);
			fillmode_ = cssTable_.getBackgroundFillMode(defaultFillmode_);
			clickFillmode_ = cssTable_.getBackgroundFillMode(defaultClickFillmode_);
			initialshowscroll = cssTable_.getInitialShowsSroll(initialshowscroll);
			// 首次加载需要特殊处理
			if(visiableSize_.width_> 0 && visiableSize_.height_ < contentSize_.height_){
				if(scrollPos_ < (visiableSize_.height_ - contentSize_.height_))
					ScrollPos(visiableSize_.height_ - contentSize_.height_);
				else if(scrollPos_ > 0){
					ScrollPos(0);
				}
			}else if(scrollPos_ != 0 && (visiableSize_.height_ >= contentSize_.height_)){
				ScrollPos(0);
			}
			setDragRefreshPos();
		}
		
		// scrollRect_ keeps the last painted rectangle; setSize reuses its height when it is
		// called with a height of 0 or less.
		viewRc.copy(rc);		
		scrollRect_.copy(rc);

		int childSize = getChildSize();
		int contentx = rc.x_ +  viewPadding.leftPadding;
		int contenty = rc.y_+ scrollPos_;

		// The old clip and the canvas save count are captured here and both restored at the end of
		// paint; an early return between the two would leave the canvas clipped.
		Rect_ oldRc = gcParent.getClipBounds();
		int tmpState = gcParent.getCanvas().save();
		gcParent.setClip(rc, getPage());

		ImageManager imagemanager_ = GaeaMain.imagemanager_;
		Rect_ realParentViewRect = new Rect_(rc);

		String bgimgpathtmp = cssTable_.getBackgroundImage(backgroundImagePath);

			// A colour value of 0 skips the fill entirely.
			if (backgroundColor != 0) {
				gcParent.drawRect(realParentViewRect, backgroundColor, 0, background_opacity, Paint.Style.FILL);
			}

		// The background image path comes from the element CSS and falls back to the skin path
		// loaded in loadSkinStyle.
		Drawable bgImage = imagemanager_.getCustomImage(
				getUrlPath(bgimgpathtmp, ""), HtmlPage.getHtmlPageUID());
		if (bgImage != null) {
				gcParent.drawImageInfo(bgImage, gcParent.getCanvas(), rc, fillmode_,this);
		}
		// 下拉刷新状态
		paintDragState(realParentViewRect, ctx, rc, contentx, gcParent, e);
		paintListState(realParentViewRect, ctx, rc, contentx, gcParent, e);

		Rect_ parentViewRect = gcParent.getClipBounds();

		// Vertical padding narrows the clip so that children scrolled under the top or bottom
		// padding are cut off; the narrower clip is applied only when the intersection is
		// non-empty.
		if (viewPadding.bottomPadding > 0 || viewPadding.topPadding > 0) {
			Rect_ rect = new Rect_(rc);
			rect.height_ = rect.height_ - viewPadding.bottomPadding ;
			if(viewPadding.topPadding > 0){
				rect.y_ = rect.y_ + viewPadding.topPadding;
				rect.height_ = rect.height_ - viewPadding.topPadding ;				
			}
			
			Rect_ displayRect = Rect_.Intersect(parentViewRect, rect);
			if(displayRect.width_ > 0 && displayRect.height_ > 0){
				gcParent.setClip(displayRect, getPage());
			}
		}

		// rc is passed unchanged as the visibility bounds, while realParentViewRect is the
		// rectangle that gets mutated for each child.
		paintChildView(childSize, realParentViewRect, null, contentx, contenty,
				null, gcParent, rc, ctx, e);

		onScrollShow();
		if ((scrollShow_ || getPage().initialshowscroll || initialshowscroll) && isShowScrollBar
				&& 
				drawScrollbar_ 
				&& visiableSize_.width_ != 0&& visiableSize_.height_ < contentSize_.height_) {
			// The thumb length is visible² / content. Example: 600×600/1000 = 360 px. It is then
			// raised to at least 10 dp so that very long content still shows a grabbable thumb.
			int percentInScreen = visiableSize_.height_* visiableSize_.height_ / contentSize_.height_;
			if (percentInScreen < Utils.changeDipToPx(10))// 最小十像素
			{
				percentInScreen = Utils.changeDipToPx(10);
			}
			
			int sidesize = Utils.changeDipToPx(3);
			// The thumb offset scales the scroll position the same way. Example: a scrollPos_ of
			// -400 gives startpos -240, so the 360 px thumb spans rc.y+240 to rc.y+600 and ends at
			// the bottom.
			int startpos =visiableSize_.height_ * scrollPos_ / contentSize_.height_;
			// The thumb is 3 dp wide and sits at the right edge, moved in by an offset from
			// Utils.getScreenHeightNum(1) and by the right padding.
			realParentViewRect.x_ = rc.GetRight() - Utils.getScreenHeightNum(1) - sidesize;
			realParentViewRect.y_ = rc.y_ - startpos; // 滚动系数

			// 滚动条增加padding距离
			realParentViewRect.width_ = sidesize;
			realParentViewRect.height_ = percentInScreen;
			realParentViewRect.x_ -= viewPadding.rightPadding;
			// Clamps the thumb into the padded vertical range, so overscroll past either end pins
			// it to the top or bottom instead of drawing it outside.
			if(realParentViewRect.y_ < rc.y_ + viewPadding.topPadding){
				realParentViewRect.y_ = rc.y_ + viewPadding.topPadding;
			}
			if(realParentViewRect.y_ + realParentViewRect.height_ > rc.y_+ rc.height_- viewPadding.bottomPadding){				
				realParentViewRect.y_ = rc.y_+ rc.height_- viewPadding.bottomPadding - realParentViewRect.height_;
			}
			
			gcParent.drawRoundRect(realParentViewRect, UIbase.COLOR_Gray,
					Utils.changeDipToPx(4), 0, Paint.Style.FILL);
		}
		
		gcParent.restoreClip(oldRc, getPage());
		gcParent.getCanvas().restoreToCount(tmpState);
		lastDrawRect_.copy(rc);
		
		// Signals to the page-flip thread in handlePageScroll that the frame it requested has been
		// painted, so it may advance to the next step.
		pageAnimationPaint = true;
	}

	/**
	 * 下拉刷新、上拉加载的状态绘制
	 */
	@Override
	public void paintDragState(Rect_ rcScr, Context ctx, Rect_ rc,
			int contentx, Graphic gcParent, EventObj.DrawViewEvent e) {
		// 用于控制是否显示刷新页面
		if (dragRefresh_top == null
				&& dragRefresh_bottom == null) {
			// Does nothing unless setHdiv found a top or bottom DragRefresh child. A disabled
			// refresh child on the side being pulled is reset to State_None and nothing is drawn.
			return;
		}
		
		if (scrollPos_ > 0 && dragRefresh_top != null
				&& dragRefresh_top.isDisabled_) {
			dragRefresh_top.dragState = DragRefresh.DragState.State_None;
			return;
		}
		if (scrollPos_ < 0 && dragRefresh_bottom != null
				&& dragRefresh_bottom.isDisabled_) {
			dragRefresh_bottom.dragState = DragRefresh.DragState.State_None;
			return;
		}

		final int PADDING_LEFT = viewPadding.leftPadding;
		final int PADDING_RIGHT = viewPadding.rightPadding;

		// The indicator spans the content width less the horizontal padding.
		int dragRefreshWidth = contentSize_.width_ - PADDING_LEFT
				- PADDING_RIGHT;
		// A refresh in progress takes priority: the top indicator is drawn with its full maxHeiht,
		// ending where the content, shifted down by scrollPos_ plus the top padding, begins.
		if(dragRefresh_top != null && !dragRefresh_top.isDisabled_
				&& dragRefresh_top.dragState == DragRefresh.DragState.State_Refresh)
		{
			if (scrollPos_ > 0){
				
				final int maxHeight = dragRefresh_top.maxHeiht;
		
				rcScr.width_ = dragRefreshWidth ;
				rcScr.height_ = maxHeight ;
				rcScr.x_ = contentx;
				rcScr.y_ = rc.y_ + scrollPos_ - rcScr.height_ +viewPadding.topPadding;
		
				Rect_.Intersect(rcScr, rc, bodyIntersect);
				
				if (bodyIntersect.width_ > 0 && bodyIntersect.height_ > 0) {
					dragRefresh_top.paint(gcParent, rcScr, ctx, e);
				}
			}
		}else if(dragRefresh_bottom != null
				&& !dragRefresh_bottom.isDisabled_
				&&dragRefresh_bottom.dragState == DragRefresh.DragState.State_Refresh){			
			if (scrollPos_ < 0){
				
				final int maxHeight = dragRefresh_bottom.maxHeiht;
		
				rcScr.width_ = dragRefreshWidth;
				rcScr.height_ = maxHeight;
				if(dragRefresh_bottom.isShowAnimation){
					rcScr.height_ = dragRefresh_bottom.tempMaxHeight ;
				}
				rcScr.x_ = contentx;
				// When the content plus the footer fits in the view, the footer is anchored to the
				// view bottom; otherwise it follows the bottom of the content, moved by
				// scrollPos_. Content shorter than the view shifts it down further by
				// tempMaxHeight.
				if(visiableSize_.height_ >= contentSize_.height_ + maxHeight){
					rcScr.y_ = rc.y_ + this.visiableSize_.height_  - maxHeight - viewPadding.bottomPadding;
				}else{
					rcScr.y_ = rc.y_ + contentSize_.height_ + scrollPos_ - viewPadding.bottomPadding;
				}
				if(visiableSize_.height_ >= contentSize_.height_ ){
					rcScr.y_ += dragRefresh_bottom.tempMaxHeight;
				}
				
				Rect_.Intersect(rcScr, rc, bodyIntersect);
				
				if (bodyIntersect.width_ > 0 && bodyIntersect.height_ > 0) {
					dragRefresh_bottom.paint(gcParent, rcScr, ctx, e);
				}
							
			}
		}else if(dragRefresh_top != null && !dragRefresh_top.isDisabled_
				&& scrollPos_ > 5){
			//下拉重置为默认状态
			
			final int maxHeight = dragRefresh_top.maxHeiht;
			
			rcScr.width_ = dragRefreshWidth;
			rcScr.height_ = maxHeight;
			rcScr.x_ = contentx;
			rcScr.y_ = rc.y_ + scrollPos_ - rcScr.height_;
	
			Rect_.Intersect(rcScr, rc, bodyIntersect);
		
			// The top indicator moves from None to Drag once the pull exceeds 5 px, and to Release
			// only after it has passed maxHeiht while already in a non-None state. Example: with
			// maxHeiht 80, a pull of 40 gives Drag and a further pull to 100 gives Release;
			// handleDragState turns Release into Refresh on pen up.
			if(scrollPos_ > maxHeight && dragRefresh_top.dragState != DragRefresh.DragState.State_None){
				dragRefresh_top.dragState = DragRefresh.DragState.State_Release;
			}else if(scrollPos_ > 5){
				dragRefresh_top.dragState = DragRefresh.DragState.State_Drag;
			}else
				dragRefresh_top.dragState = DragRefresh.DragState.State_None;
			if (bodyIntersect.width_ > 0 && bodyIntersect.height_ > 0) {
				dragRefresh_top.paint(gcParent, rcScr, ctx, e);
			}
		}else if(dragRefresh_bottom != null &&!dragRefresh_bottom.isDisabled_
				&&scrollPos_ < 0 && (Math.abs(scrollPos_) + this.visiableSize_.height_ - contentSize_.height_) > 5){
			final int maxHeight = dragRefresh_bottom.maxHeiht;
			
			rcScr.width_ = dragRefreshWidth;
			rcScr.height_ = maxHeight;
			rcScr.x_ = contentx;
			// pSH is the overscroll past the bottom. Example: visible 600, content 1000 and
			// scrollPos_ -450 give 450+600-1000 = 50. When the content is shorter than the view,
			// the whole |scrollPos_| counts.
			int pSH = Math.abs(scrollPos_) + this.visiableSize_.height_ - contentSize_.height_;
			if(this.visiableSize_.height_ > contentSize_.height_){
				pSH = Math.abs(scrollPos_);
			}
			rcScr.y_ = rc.y_ + this.visiableSize_.height_ - pSH;
			Rect_.Intersect(rcScr, rc, bodyIntersect);
			
			// The bottom indicator uses the same None, Drag and Release progression as the top
			// one, measured on pSH, and it is drawn only in a non-None state.
			if(pSH > maxHeight && dragRefresh_bottom.dragState != DragRefresh.DragState.State_None){
				dragRefresh_bottom.dragState = DragRefresh.DragState.State_Release;
			}else if(pSH > 5){
				dragRefresh_bottom.dragState = DragRefresh.DragState.State_Drag;
			}else
			 dragRefresh_bottom.dragState = DragRefresh.DragState.State_None;			
			if (bodyIntersect.width_ > 0 && bodyIntersect.height_ > 0){
				if(dragRefresh_bottom.dragState !=  DragRefresh.DragState.State_None){
					dragRefresh_bottom.paint(gcParent, rcScr, ctx, e);
				}
			}
		}
	}
	
	
	/**
	 * 列表上下拉刷新的状态绘制
	 */
	public void paintListState(Rect_ rcScr, Context ctx, Rect_ rc,
			int contentx, Graphic gcParent, EventObj.DrawViewEvent e){
		// Paints the pull indicators of the page's showList. It returns early when that list lives
		// in a PageView that is not showing, so a hidden page cannot draw them.
		ListView showlist = getPage().showList;		
		if(showlist != null && showlist.getParent() instanceof PageView)
			if( !((PageView)showlist.getParent()).isPageShow())
				return;
		
		// releaseToFresh is cleared on every paint and set again only when a release item
		// (itemTop2 or itemBottom2) is actually drawn; handlePenUpEvent starts the list refresh
		// only when it is still true.
		if(showlist != null) showlist.releaseToFresh = false;
		
		// No indicator is drawn while a waiting area is already shown or while a callback is
		// pending, so one pull cannot start a second refresh.
		if(showlist != null && !showlist.showWaitingAreaBottom  && !showlist.showWaitingAreaTop && !showlist.waitingForCallback){
			if(showlist.onscrolltop != null && showlist.onscrolltop.length() != 0 && scrollPos_ > // 有新刷新动作
					5)
			{
				//下拉重置为默认状态
				if(showlist.itemTop1 == null || showlist.itemTop2 == null) return;

				int maxHeight = showlist.getMaxTopDragHeight();
				// Past the list's maximum drag height the release item is drawn at its preferred
				// height; below it, the pull item is drawn at maxHeight, both ending where the
				// shifted content begins.
				if (scrollPos_ > maxHeight) {
					rcScr.width_ = showlist.totalWidth ;
					rcScr.height_ = showlist.itemTop2.getPreferredSpan(Base.Y_AXIS, ctx);
					rcScr.x_ = contentx;
					rcScr.y_ = rc.y_ + scrollPos_ - rcScr.height_;

					Rect_.Intersect(rcScr, rc, bodyIntersect);


					if (bodyIntersect.width_ > 0
							&& bodyIntersect.height_ > 0) {
						showlist.itemTop2.paint(gcParent, rcScr,
								ctx, e);
						showlist.releaseToFresh = true;
					}
				}else{
					rcScr.width_ = showlist.totalWidth ;
					rcScr.height_ = maxHeight ;
					rcScr.x_ = contentx;
					rcScr.y_ = rc.y_ + scrollPos_- rcScr.height_;

					Rect_.Intersect(rcScr, rc, bodyIntersect);


					if (bodyIntersect.width_ > 0
							&& bodyIntersect.height_ > 0) {
						showlist.itemTop1.paint(gcParent, rcScr,
								ctx, e);
					}

				}
			}else if(showlist.onscrollbottom != null && showlist.onscrollbottom.length() != 0 && scrollPos_ < 0 && (Math.abs(scrollPos_) + this.visiableSize_.height_ - contentSize_.height_) > 5){
				if(showlist.itemBottom1 == null || showlist.itemBottom2 == null) return;
				// pSH is measured as in paintDragState; here the rectangle also adds the top
				// padding.
				int pSH = Math.abs(scrollPos_) + this.visiableSize_.height_ - contentSize_.height_;
				int maxHeight = showlist.getMaxBottomDragHeight();
				if (pSH > maxHeight) {
					rcScr.width_ = showlist.totalWidth ;
					rcScr.height_ = showlist.itemBottom2.getPreferredSpan(Base.Y_AXIS, ctx);
					rcScr.x_ = contentx;
					rcScr.y_ = rc.y_ + this.visiableSize_.height_ - pSH + viewPadding.topPadding;

					Rect_.Intersect(rcScr, rc, bodyIntersect);


					if (bodyIntersect.width_ > 0
							&& bodyIntersect.height_ > 0) {
						showlist.itemBottom2.paint(gcParent, rcScr,
								ctx, e);
						showlist.releaseToFresh = true;
					}
				}else{
					rcScr.width_ = showlist.totalWidth ;
					rcScr.height_ = maxHeight ;
					rcScr.x_ = contentx;
					rcScr.y_ = rc.y_ + this.visiableSize_.height_ - pSH+ viewPadding.topPadding;

					Rect_.Intersect(rcScr, rc, bodyIntersect);


					if (bodyIntersect.width_ > 0
							&& bodyIntersect.height_ > 0) {
						showlist.itemBottom1.paint(gcParent, rcScr,
								ctx, e);
					}

				}
			}
		}
	}

	/**
	 * In paging mode, every child is placed at (0, topPadding) and laid out to the full width;
	 * sizes are filled in later by setVisableSize. In any other case the ScrollView layout is
	 * used.
	 */
	@Override
	public void layoutX(int width, Context ctx) {
		if (childViews_.size() > 0 && (childViews_.get(0) instanceof PageView
				|| childViews_.get(0) instanceof FormView
						&& ((FormView) childViews_.get(0)).childViews_.size() > 0
						&& ((FormView) childViews_.get(0)).getChildView(0) instanceof PageView)) {
			hasPageView = true;
			int childSize = getChildSize();
			// The old lists are cleared unless the view is inside a list, and new lists sized to
			// the child count then replace them either way.
			if (childLocations_ != null && !isInList) {
				childLocations_.clear();
			}
			if (childSizes_ != null && !isInList) {
				childSizes_.clear();
			}
			childLocations_ = new ArrayList<>(childSize);
			childSizes_ = new ArrayList<>(childSize);
			// 是否已有正在显示的翻页
			boolean hasShowPage = false;
			for (int i = 0; i < childSize; i++) {
				View childView = getChildView(i);
				if (childView != null && childView instanceof PageView) {
					hasShowPage = hasShowPage || ((PageView) childView).isPageShow();
				}
				addChildLocation(new Location(0, viewPadding.topPadding));
				childView.setSize(width, -1, -1, -1, ctx);
			}
			// 没有显示中的翻页时默认显示第一页
			if (!hasShowPage) {
				View childView = getChildView(0);
				if (childView != null && childView instanceof PageView) {
					((PageView) childView).setPageShowProperty(true);
				}
			}
		} else {
			super.layoutX(width, ctx);
		}
	}

	/**
	 * Stores the viewport and passes each child the viewport less padding. Example: a 360×640 view
	 * with 10 px padding on all sides gives children 340×620.
	 */
	@Override
	public void setVisableSize(Size size,Context ctx){
		visiableSize_.copy(size);
		int childSize = getChildSize();

		Size captchSize = new Size(size);
		captchSize.width_ = captchSize.width_ - this.viewPadding.leftPadding - this.viewPadding.rightPadding;
		captchSize.height_ = captchSize.height_ - this.viewPadding.topPadding - this.viewPadding.bottomPadding;
		
		// While the soft keyboard is shown, allHeight and visiableHeight keep their earlier
		// values, so the shrunken height does not replace the full one.
		if(!getPage().softInputShow){
			allHeight = size.height_;
			visiableHeight = size.height_;
		}
		for(int i = 0; i < childSize; i++){
			View childView = getChildView(i);
			// A page child makes contentSize_ equal to the padded viewport, so a paging body never
			// has content taller than its view; any other child gets a zero Size appended to the
			// list.
			if(childView instanceof PageView || (childView instanceof FormView && 
					((FormView)childView).childViews_.size()>0 && ((FormView)childView).getChildView(0) instanceof PageView))
				{
				contentSize_.width_ = visiableSize_.width_ - this.viewPadding.leftPadding - this.viewPadding.rightPadding;
				contentSize_.height_ = visiableSize_.height_ - this.viewPadding.topPadding - this.viewPadding.bottomPadding;
				setChildSize(i, new Size(contentSize_.width_, contentSize_.height_));
			}else{
				addChildSize(new Size(0, 0));
			}

			childView.setVisableSize(captchSize,ctx);
		}
		// Once the content fits, any leftover scroll offset is dropped.
		if(visiableSize_.height_ >=contentSize_.height_){
			scrollPos_ = 0;
		}
	}
	
	/**
	 * A height of 0 or less reuses the height of the last painted rectangle; after the super
	 * layout, a scroll offset that the content no longer needs is dropped and setHdiv re-scans the
	 * children.
	 */
	@Override
	public void setSize(int width, int height, int x, int y, Context ctx) {
		if(height <= 0){
			height = scrollRect_.height_;
		}
		
		super.setSize(width, height, x, y, ctx);
		
		if(visiableSize_.height_ >=contentSize_.height_){
			scrollPos_ = 0;
		}
		setHdiv(width, ctx);
	}
	
	/**
	 * Finds the special children. Tag type 5 children are cast to HDivView and stored as upscrview
	 * or downScrview; tag type 134 children are cast to DragRefresh and stored as top or bottom
	 * refresh. Either kind sets ishdiv, which enables the drag-refresh handling on pen up.
	 */
	@Override
	protected void setHdiv(int width, Context ctx){
		View childView = null;
		int contentx = 0;
		int contenty = 0;

		int childSize = getChildSize();
		for(int i = 0; i < childSize; i++){
			Location childLoc = null;
			Size size= null;
			childView =  getChildView(i);
			
			int type = childView.getTagType();
			if(type == 5){
				HDivView div = (HDivView)childView;
				if(div.getType()){ //高度向上滚动
					upscrview = div;
				}else {
					downScrview = div;
				}
				ishdiv = true;
				div.setSize(width, 0, -1, -1,ctx);
				// The edge child's height is its preferred span unless its CSS gives a positive
				// height. It is placed that far above the content origin. Example: a height of 60
				// gives location (0, -60) and locationY_ -60.
				int height = div.getPreferredSpan(Base.Y_AXIS, ctx);
				int divh = div.cssTable_.getStyleHeight(0, -1);
				if(divh > 0){
					height = divh;
				}
				childLoc = new Location(contentx, contenty - height);
				size = new Size(width, height);
				setChildLocation(i, childLoc);
				setChildSize(i, size);
				div.locationX_ = getChildLocation(i).x_;
				div.locationY_ = 0-height;
				div.viewWidth_ = getChildSize(i).width_;
				div.viewHeight_ = getChildSize(i).height_;
			}else if(type == 134){
				ishdiv = true;
				DragRefresh dr = (DragRefresh)childView;
				dr.baseView = this;
				// Any type value other than "top" makes the child the bottom refresh indicator;
				// the baseView back-reference lets it reach this body.
				if(dr.type.equals("top"))
					dragRefresh_top = dr;
				else
					dragRefresh_bottom = dr;
			}
			
		}
	}
	
	// ******************************** 事件处理 start *************************************//
	
	@Override
	public boolean handlePenLongEvent(PenLongEvent e) { 
		// A long press always reports as handled; during a gesture or an inertial scroll it also
		// clears isThreadRun, which stops the scroll thread.
		if (isPenMove()) {           // 通过长按事件设置线程运行为false
			isThreadRun = false;
			return true;
		}
		return true;
	}
	/**
	 * Finishes a horizontal swipe on pen up. Clearing scroll_x ends the startScroll_x repaint
	 * loop, and a background thread animates x_move in nine steps. Each step waits until paint
	 * sets pageAnimationPaint, so the animation never runs ahead of drawing. The pen flags are
	 * cleared on the calling thread while the animation is still running.
	 */
	private boolean handlePageScroll() {
		scroll_x = false;
		if (x_move == 0) {
			return true;
		}
		final long curr = System.currentTimeMillis();
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean isGo = false;
				boolean wentFull = false;
				// A swipe flips the page when it covers more than a third of the width, or when it
				// exceeds 15 px within 500 ms of pen down. Example: with a width of 360, a drag of
				// -150 (more than 120) flips the page; a slow drag of -50 springs back.
				int xx = visiableSize_.width_/3;
				if(Math.abs(x_move)>xx){
					isGo = true;
				}else if(curr - penDownTime_<500&& Math.abs(x_move)>15){
					isGo = true;
				}
				// A positive x_move means the finger moved right, so the previous page becomes
				// current; the direction is read before the animation changes x_move.
				if(x_move>0)
					wentFull = true;
				scrolll_go = true;
				if(isGo){
					//滚动到头
					int sp = (visiableSize_.width_ - Math.abs(x_move))/10 ;
					if(x_move > 0)
					{
						for(int i=0;i<9;i++){
							x_move += sp;
							pageAnimationPaint = false;
							invalidate();
							while(!pageAnimationPaint){//等待上次动画绘制完成
									try {
										Thread.sleep(10);
									} catch (InterruptedException e) {
									}
							}
						}
						
					} else {
						for(int i=0;i<9;i++){
							x_move -= sp;
							pageAnimationPaint = false;
							invalidate();
							while(!pageAnimationPaint){//等待上次动画绘制完成
									try {
										Thread.sleep(10);
									} catch (InterruptedException e) {
									}
							}
						}
					}
				}else{
					// On a spring-back each step is a tenth of the drag. Example: x_move 50 gives
					// sp 5 and ends at 5 after nine steps; x_move is then set to 0 below.
					int sp = Math.abs(x_move)/10;
					if(x_move > 0)
					{
						for(int i=0;i<9;i++){
							x_move -= sp;
							pageAnimationPaint = false;
							invalidate();
							while(!pageAnimationPaint){//等待上次动画绘制完成
									try {
										Thread.sleep(10);
									} catch (InterruptedException e) {
									}
							}
						}
					} else {
						for (int i = 0; i < 9; i++) {
							x_move += sp;
							pageAnimationPaint = false;
							invalidate();
							while(!pageAnimationPaint){//等待上次动画绘制完成
									try {
										Thread.sleep(10);
									} catch (InterruptedException e) {
									}
							}
						}
						
					}
				}
				
				scrolll_go = false;
				// On a flip, the page at currentPageIndex is hidden and the index moves by one
				// toward the swipe's neighbour, which is then shown; with x_move reset to 0 the
				// new page is drawn unshifted.
				if (isGo) {
					View cv = getChildView(currentPageIndex);
					if (cv != null && cv instanceof PageView) {
						PageView pv = (PageView) cv;
						pv.setPageShow(false);
						pv.setPageScroll(false);
					}
					if (wentFull){
						cv = getChildView(--currentPageIndex);
						if (cv != null && cv instanceof PageView) {
							PageView pv = (PageView) cv;
							pv.setPageShow(true);
							pv.setPageScroll(false);
						}
					}else{
						cv = getChildView(++currentPageIndex);
						if (cv != null && cv instanceof PageView) {
							PageView pv = (PageView) cv;
							pv.setPageShow(true);
							pv.setPageScroll(false);
						}
					}

				}
				x_move = 0;
				invalidate();
			}

		}).start();
		penDown_ = false;
		childmove_ = false;
		penMove_ = false;
		penMoveInit_ = false;
		penFling_ = false;
		return true;
	}
	/**
	 * 控制上下拉组件的效果
	 */
	public void handleJsDrag(boolean wentFull){
		// Starts a refresh without a gesture: true opens the top indicator and false the bottom
		// one. It pins the scroll so the indicator is fully shown, hides the scrollbar, starts the
		// indicator timer and opens its onscroll link when that is set. Example: visible 600,
		// content 1000 and a footer of 80 give scrollPos_ -480.
		if (wentFull && dragRefresh_top != null) {
			dragRefresh_top.dragState = DragRefresh.DragState.State_Refresh;
			scrollPos_ = dragRefresh_top.maxHeiht;
			scrollShow_ = false;
			
			invalidate();
			dragRefresh_top.startTimer();
			String onscroll = dragRefresh_top.onscroll;
			if(onscroll != null){
				AttributeLink onClickLnk = getOnClickLink(onscroll, "", "",(short) 1);
				onClickLnk.directcharset_ = this.charset_;
				getPage().handleLinkOpen(onClickLnk,null,false,getPage().context_);
			}
		}else if(!wentFull && dragRefresh_bottom != null){
			dragRefresh_bottom.dragState = DragRefresh.DragState.State_Refresh;
			if(contentSize_.height_ > visiableSize_.height_)
				scrollPos_ = visiableSize_.height_ -contentSize_.height_ - dragRefresh_bottom.maxHeiht;
			else
				scrollPos_ = -dragRefresh_bottom.maxHeiht-viewPadding.bottomPadding;
			scrollShow_ = false;
			invalidate();
			dragRefresh_bottom.startTimer();
			String onscroll = dragRefresh_bottom.onscroll;
			if(onscroll != null){
				AttributeLink onClickLnk = new AttributeLink(onscroll, (short) 1, getPage().appid_);
				getPage().handleLinkOpen(onClickLnk,null,false,getPage().context_);
			}
		}
	}
	/**
	 * 下拉刷新 事件触发
	 */
	private boolean handleDragState(){
		// Called on pen up when edge or refresh children exist. While a refresh runs, the scroll
		// is pinned to show the indicator and false lets the normal pen-up logic go on. A released
		// pull becomes a refresh, clears the gesture flags, starts the timer and opens the
		// onscroll link, and true then ends pen-up handling.
		if(dragRefresh_top != null && dragRefresh_top.dragState == DragRefresh.DragState.State_Refresh)
		{
			scrollPos_ = dragRefresh_top.maxHeiht;
			return false;
		}else if(dragRefresh_bottom != null && dragRefresh_bottom.dragState == DragRefresh.DragState.State_Refresh)
		{
			if(contentSize_.height_ > visiableSize_.height_)
				scrollPos_ = visiableSize_.height_ -contentSize_.height_ - dragRefresh_bottom.maxHeiht;
			else
				scrollPos_ = -dragRefresh_bottom.maxHeiht-viewPadding.topPadding-viewPadding.bottomPadding;
			return false;
		}
		else if(scrollPos_ > 0 && dragRefresh_top != null&&
				dragRefresh_top.dragState == DragRefresh.DragState.State_Release){
			//处理下拉刷新显示
			dragRefresh_top.dragState = DragRefresh.DragState.State_Refresh;
			scrollPos_ = dragRefresh_top.maxHeiht;
			
			penDown_ = false;
			childmove_ = false;
			penMove_ = false;
			penMoveInit_ = false;
			penFling_ = false;
			scrollShow_ = false;
			invalidate();
			dragRefresh_top.startTimer();
			String onscroll = dragRefresh_top.onscroll;
			// 支持刷新动作有可执行脚本
			if(onscroll != null){
				AttributeLink onClickLnk = getOnClickLink(onscroll, "", "",(short) 1);
				onClickLnk.directcharset_ = this.charset_;
				getPage().handleLinkOpen(onClickLnk,null,false,getPage().context_);
			}
			return true;
		}else if(scrollPos_ < 0 && dragRefresh_bottom != null &&
				dragRefresh_bottom.dragState == DragRefresh.DragState.State_Release){
			dragRefresh_bottom.dragState = DragRefresh.DragState.State_Refresh;
			if(contentSize_.height_ > visiableSize_.height_)
				scrollPos_ = visiableSize_.height_ -contentSize_.height_ - dragRefresh_bottom.maxHeiht;
			else
				scrollPos_ = -dragRefresh_bottom.maxHeiht-viewPadding.bottomPadding;
			
			penDown_ = false;
			childmove_ = false;
			penMove_ = false;
			penMoveInit_ = false;
			penFling_ = false;
			scrollShow_ = false;
			invalidate();
			dragRefresh_bottom.startTimer();
			// 支持刷新动作有可执行脚本
			String onscroll = dragRefresh_bottom.onscroll;
			if(onscroll != null){
				AttributeLink onClickLnk = new AttributeLink(onscroll, (short) 1, getPage().appid_);
				getPage().handleLinkOpen(onClickLnk,null,false,getPage().context_);
			}	
			return true;
		}
		return false;
	}
	
	
	
	/**
	 * The steps run in a fixed order: a horizontal page swipe, then drag-refresh, then dispatch to
	 * the child under the pen, then inertial scrolling, and finally clamping or bounce-back of the
	 * scroll position.
	 */
	@Override
	public boolean handlePenUpEvent(PenUpEvent e) {
		penisup = true;
		if (hasPageView && scroll_x) {
			return handlePageScroll();
		}
		if(ishdiv && handleDragState()){
			return true;
		}
		int childSize = getChildSize();
		if(childSize == 0)
			return false;
		scrollShow_ = false;

		// A release without a matching press, or one that only stops a running inertial scroll,
		// returns false and does not reach the children, so tapping during a fling stops the fling
		// without clicking.
		if (!penDown_) {
			return false;
		}
		// 如果停止线程成功,停止解析
		if (isThreadRun) {
			isThreadRun = false;
			return false;
		}

		penUpTime_ = System.currentTimeMillis();
		// A quick swipe that produced no move events still counts as a fling when it moved more
		// than 20 dp within 500 ms.
		if (!penMove_ && !childmove_) {
			long dur = penUpTime_ - penDownTime_;
			int dy = e.y_ - lastPenDown_.y_;
			// 滚动中常触发点击事件
			int gap = Utils.changeDipToPx(20);
			if (Math.abs(dy) > gap && dur < 500)
				penFling_ = true;
			
		}
		
		int contentx = viewPadding.leftPadding;
		int contenty = scrollPos_;
		Rect_ rect = new Rect_();
		for (int i =0; i< childSize; i++) {
			Size size = null;
			if(getChildSizesCount() > i){
				size = getChildSize(i);
			}else
				size = new Size();
			
			Location childLoc = getChildLocation(i);
			rect.x_ = contentx + childLoc.x_;
			rect.y_ = contenty + childLoc.y_;
			rect.width_ = size.width_;
			rect.height_ = size.height_;

			View view = getChildView(i);

			if (view.isCSSDisplay() 
					|| 
					view instanceof PageView
					) {
				if (view instanceof PageView
						&& ((PageView) view).isPageShow() == false) {
					continue;
				}

				// The child receives coordinates relative to its own rectangle; a child that still
				// holds the pen gets the event even after the finger has left it.
				if (rect.contains(e.x_, e.y_) || view.penDown_) {
					PenUpEvent childevent = new PenUpEvent();
					childevent.x_ = e.x_ - rect.x_;
					childevent.y_ = e.y_ - rect.y_;
					//添加绝对坐标
					childevent.abs_x = GaeaMain.clickPoint_.x_ - childevent.x_;
					childevent.abs_y = GaeaMain.clickPoint_.y_ - childevent.y_;
					
					
					childevent.viewClick = e.viewClick;
					// Dispatch stops at the first child that consumes the release; childmove_
					// records whether that child was scrolling, which suppresses this view's
					// inertia below.
					if (view.handlePenUpEvent(childevent)) {
						if(view.childScrollPenMove(false)){
							childmove_ = true;	
						}
						break;
					}

					// When a pressed child loses the pen off its top edge or below the screen, the
					// nearest BodyView or BlockView is snapped back: to the top when released
					// below the screen, otherwise to its bottom limit if scrolled past it.
					if (view.penDown_) {
						if (e.y_ >= Global.getGlobal().getScreenHeight()
								|| e.y_ <= view.viewRc.y_) {
							if (!(view instanceof BodyView)
									&& !(view instanceof BlockView)
									&& view.getParent() != null) {
								view = view.getParent();
							}

							if (view instanceof BodyView) {
								BodyView bodyview = (BodyView) view;
								if (e.y_ >= Global.getGlobal()
										.getScreenHeight()) {
									bodyview.scrollPos_ = 0;
								} else if (bodyview.scrollPos_ < bodyview.visiableSize_.height_
										- bodyview.contentSize_.height_
										&& bodyview.visiableSize_.height_ < bodyview.contentSize_.height_) {
									bodyview.scrollPos_ = bodyview.visiableSize_.height_
											- bodyview.contentSize_.height_;
								}
								bodyview.scrollShow_ = false;
								bodyview.isThreadRun = false;
							} else if (view instanceof BlockView) {
								BlockView blockview = (BlockView) view;
								if (e.y_ >= Global.getGlobal()
										.getScreenHeight()) {
									blockview.scrollPos_ = 0;
								} else if (blockview.scrollPos_ < blockview.visiableSize_.height_
										- blockview.contentSize_.height_
										&& blockview.visiableSize_.height_ < blockview.contentSize_.height_) {
									blockview.scrollPos_ = blockview.visiableSize_.height_
											- blockview.contentSize_.height_;
								}
								blockview.scrollShow_ = false;
								blockview.isThreadRun = false;
							}

							invalidate();
						}
					}

				}
			}
		}
		
		// No inertia follows when a child scrolled or the page holds a webview, unless this is a
		// PageView with a system view.
		if(childmove_ || (getPage().hasWebview && !(this instanceof PageView && !((PageView)this).hasSystemView)) ){
			//webview 不展开
		}else if (penMove_) {
			
			long dur = penUpTime_ - penMoveStartTime_;
			int dy = lastPenMoveEnd_.y_ - lastPenMoveStart_.y_;
			// 如果抬起动作的点与最后一次滑动距离越大，抬起时滑动越快
			if ((penUpTime_ - penMoveEndTime_ <= 100) && Math.abs(dy) > 3
					&& dur > 10) {
				// dy comes from the last unbroken move segment, which must end within 100 ms of
				// release, exceed 3 px and last over 10 ms, but it is divided by the whole press
				// time. Example: 300 px over a 600 ms press gives 500 px/s, and scrollMoveDur_
				// becomes 500 / timeMoveDur_.
				float velocity = (float) (dy * 1000.0) / (penUpTime_ - penDownTime_);
				//处理翻页容器中的容器滑动
				if(Math.abs(velocity)>=100 && 
						!(this instanceof BodyView && hasPageView))
				{
					scrollShow_ = true;
					scrollMoveDur_ = (int) velocity / timeMoveDur_;
					isThreadRun = true;
					isContainerScroll = true;
					startScroll();
				}
			}
		} else if (penFling_) {
			float velocity = (float) ((e.y_ - lastPenDown_.y_) * 1000.0) / (penUpTime_ - penDownTime_);
			if(Math.abs(velocity)>=100){
				scrollShow_ = true;
				scrollMoveDur_ = (int) velocity / timeMoveDur_;
				isThreadRun = true;
				isContainerScroll = true;
				startScroll();
			}
		}
		
		penDown_ = false;
		childmove_ = false;
		penMove_ = false;
		penMoveInit_ = false;
		penFling_ = false;
		// For content taller than the view, a pull past the top resolves in this order: list
		// refresh, then edge child, then refresh in progress, then snap to 0.
		if(visiableSize_ != null && contentSize_ != null && visiableSize_.width_> 0 && visiableSize_.height_ < contentSize_.height_)
		{
			//下拉大于滚动Y
			ListView showlist = getPage().showList;
			if (scrollPos_ > 0) {
				// The list refresh starts only when its release item was painted this frame
				// (releaseToFresh); it shows the waiting area, relayouts the list, opens
				// onscrolltop and starts the list timer.
				if(showlist != null && showlist.itemTop3 != null && showlist.releaseToFresh)
				{
					showlist.showWaitingAreaTop= true;
					EventObj.PreferenceChangedEvent resetEvent = new EventObj.PreferenceChangedEvent();
					resetEvent.changWidth = true;
					resetEvent.changHeight = true;
					showlist.preferenceChanged(resetEvent);
					String onscroll = showlist.onscrolltop;
					if(onscroll != null){
						AttributeLink onClickLnk = getOnClickLink(onscroll, "", "",(short) 1);
						onClickLnk.directcharset_ = this.charset_;
						this.getPage().handleLinkOpen(onClickLnk, null,false,getPage().context_);
					}
					showlist.startTimer();
				}else if(ishdiv && upscrview != null)
				{
					// The edge child's action is posted to the handler only when the pull exceeded
					// its height; the scroll snaps back to the top either way.
					if(scrollPos_ > upscrview.viewHeight_){
						Runnable run = new Runnable(){
							@Override
							public void run() {
								upscrview.onSrcoll();
							}
							};
						Utils.openPageHander.post(run);
					}
					scrollPos_ = 0;
				}else if(dragRefresh_top != null &&dragRefresh_top.dragState == DragRefresh.DragState.State_Refresh)
				{
					//处理下拉刷新显示
					scrollPos_ = dragRefresh_top.maxHeiht;
				}
				else 
					scrollPos_ = 0;
			} else if (Math.abs(scrollPos_) + this.visiableSize_.height_> contentSize_.height_){
				if(showlist != null && showlist.itemBottom3 != null && showlist.releaseToFresh)
				{
					showlist.showWaitingAreaBottom= true;
					scrollPos_ -= showlist.itemBottom3.getPreferredSpan(Base.Y_AXIS, getPage().context_);
					EventObj.PreferenceChangedEvent resetEvent = new EventObj.PreferenceChangedEvent();
					resetEvent.changWidth = true;
					resetEvent.changHeight = true;
					showlist.preferenceChanged(resetEvent);
					String onscroll = showlist.onscrollbottom;
					if(onscroll != null){
						AttributeLink onClickLnk = new AttributeLink(onscroll, (short) 1, getPage().appid_);
						getPage().handleLinkOpen(onClickLnk, null,false,getPage().context_);
					}
					showlist.startTimer();
				}else if(ishdiv && downScrview != null) //上拉时
				{
					if(visiableSize_.height_ -contentSize_.height_ - scrollPos_ > downScrview.viewHeight_)
					{
						Runnable run = new Runnable(){
							@Override
							public void run() {
								downScrview.onSrcoll();
							}
							};
						Utils.openPageHander.post(run);
					}
				}else if(!this.getPage().softInputShow){
					if(dragRefresh_bottom != null &&dragRefresh_bottom.dragState == DragRefresh.DragState.State_Refresh)
						scrollPos_ = visiableSize_.height_ -contentSize_.height_ - dragRefresh_bottom.maxHeiht;
					else
						scrollPos_ = visiableSize_.height_ - contentSize_.height_;
				}
			}
			
		} else if(visiableSize_ != null && contentSize_ != null &&
				scrollPos_ != 0 && visiableSize_.height_ >= contentSize_.height_ ){
			//内容不足一屏时的回弹处理
			if(ishdiv){
				if(upscrview != null && scrollPos_ > upscrview.viewHeight_)
				{
					Runnable run = new Runnable(){
						@Override
						public void run() {
							upscrview.onSrcoll();
						}
						};
					Utils.openPageHander.post(run);
				}
				else if(dragRefresh_top != null &&dragRefresh_top.dragState == DragRefresh.DragState.State_Refresh)
				{
					//处理下拉刷新显示
					scrollPos_ = dragRefresh_top.maxHeiht;
				}
				else if(dragRefresh_bottom != null &&dragRefresh_bottom.dragState == DragRefresh.DragState.State_Refresh)
				{
					//处理下拉刷新显示
					scrollPos_ = -dragRefresh_bottom.maxHeiht - viewPadding.topPadding - viewPadding.bottomPadding;
				}
				else 
					scrollPos_ = 0;
			}else if(!this.getPage().softInputShow || inputSipup <=0){
				if(dragRefresh_top != null &&dragRefresh_top.dragState == DragRefresh.DragState.State_Refresh)
					scrollPos_ = dragRefresh_top.maxHeiht;
				else if(dragRefresh_bottom != null &&dragRefresh_bottom.dragState == DragRefresh.DragState.State_Refresh)
					scrollPos_ = -dragRefresh_bottom.maxHeiht - viewPadding.topPadding-viewPadding.bottomPadding;
				else 
					scrollPos_ = 0;
			}
		}
		
		invalidate();
		
		return true;
	}

	// ******************************** 事件处理 end
	public Rect_ getScrollRect() {
		// Returns the field itself rather than a copy, so callers see the rectangle written by
		// every later paint.
		return scrollRect_;
	}

	// *****************************************滚动到指定位置事件 start*******************************************************//
	@Override
	public boolean handleScrollPageEvent(ScrollPageEvent e) {
		// Type 1 sets an absolute position: MoveUP goes to the top, MoveDown to the bottom limit,
		// MoveToCenter to half the limit, and anything else to -wParam_. Type 2 scrolls by wParam_
		// relative to the current position.
		if (e.type_ == 1) {
			if (e.lParam_ == EventObj.MoveStatus.MoveUP) {
				return handleScrollPageEvent(0);
			}
			if (e.lParam_ == EventObj.MoveStatus.MoveDown) {
				return handleScrollPageEvent(visiableSize_.height_ - contentSize_.height_);
			}
			if (e.lParam_ == EventObj.MoveStatus.MoveToCenter) {
				return handleScrollPageEvent((visiableSize_.height_ - contentSize_.height_) / 2);
			}
			return handleScrollPageEvent(-e.wParam_);
		}
		if (e.type_ == 2) {
			return handleScrollPageEvent(scrollPos_ - e.wParam_);
		}
		// Type 0 brings a view into sight, taken from the event or looked up by id. Its y is
		// summed up the parent chain until there is no parent or a parent has one of the listed
		// tag types.
		if (e.type_ == 0) {
			HtmlPage page = getPage();
			View target = null;
			if(e.view != null){
				target = e.view;
			}else{
				target = page.getElementById(e.ctrlID_);
			}
			if (target != null) {

				int y = target.locationY_;
				View parent = target;

				// 累加父控件的纵向位置
				while (true) {
					parent = parent.getParent();
					if (parent == null){
						break;
					}
					int pt = parent.getTagType();
					if(pt == 3 || pt == 14 || pt == 15 || pt == 1 || pt == 32)
					{
						break;
					}
					y += parent.locationY_;
				}
				int th = target.viewHeight_;

				// tempp is the target's top within the viewport. Example: visible 600, tempp 500
				// and a height of 200 give mv = 100, which moves the view up until the target's
				// bottom meets the viewport bottom; a target taller than the viewport is counted
				// as the viewport height.
				int tempp = y + scrollPos_;

				if (tempp >= 0 && tempp < visiableSize_.height_) {
					if(th + tempp > visiableSize_.height_)
					{
						//控件超出了可见范围
						int mv = tempp - visiableSize_.height_
								+ (th >= visiableSize_.height_ ? visiableSize_.height_ : th);
						return handleScrollPageEvent(scrollPos_ - mv);
					}
					return true;
				}
				// A target below the viewport is scrolled up until its bottom is 4 px inside the
				// view, and a target above is scrolled down until its top is 4 px inside. Example:
				// tempp -50 adds 54 to scrollPos_. Any other event type returns true with no
				// change.
				if(tempp >= visiableSize_.height_)
				{
					int mv = tempp - visiableSize_.height_
							+ (th >= visiableSize_.height_ ? visiableSize_.height_ : th);
					return handleScrollPageEvent(scrollPos_ - mv - 4);
				}
				if(tempp < 0)
				{
					return handleScrollPageEvent(scrollPos_ + (0 - tempp) + 4);
				}
				return true;
			}
		}
		return true;
	}
	
	// *****************************************滚动到指定位置事件 end*******************************************************//

	@Override
	public boolean handlePenMoveEvent(PenMoveEvent e) {
		penisup = false;		
		int childSize = getChildSize();
		if(childSize == 0)
			return false;
		if (!penDown_) {
			return false;
		}

		// moveY marks a vertical drift of more than 30 px since the move start, and isPenMove then
		// reports true.
		if (Math.abs(e.y_ - lastPenMoveStart_.y_) > 30) {
			moveY = true;
		}

		// In paging mode a horizontal move only records x_move, and only toward a page that
		// exists, so the first page cannot be dragged right or the last page left.
		if (hasPageView && scroll_x && getPage().penState != 2 && !(getChildView(0) instanceof FormView)) {
			boolean fingerMoveGo = false;
			if (e.x_ > lastPenDown_.x_) {
				if(currentPageIndex > 0 && e.x_ > lastPenDown_.x_){
					fingerMoveGo = true;
				}
			} else {
				// 防止最后一页右滑
				if(currentPageIndex < getChildSize()-1 && e.x_ < lastPenDown_.x_){
					fingerMoveGo = true;
				}
			}
			if (fingerMoveGo) {
				x_move = e.x_ - lastPenDown_.x_;
				return true;
			}

			return false;
		} else {
			// 只有上下滑动才触发
			if (!penMoveInit_) {
				penMoveInit_ = true;
				lastPenMoveStart_.x_ = e.x_;
				lastPenMoveStart_.y_ = e.y_;
				lastPenMoveEnd_.x_ = e.x_;
				lastPenMoveEnd_.y_ = e.y_;
				penMoveStartTime_ = System.currentTimeMillis();
			}
		}

		int contentx = viewPadding.leftPadding;
		int contenty = scrollPos_;

		Rect_ rc = new Rect_();
		for (int i = 0; i < childSize ; i++) {
			Size size = null;
			if(getChildSizesCount() > i){
				size = getChildSize(i);
			}else
				size = new Size();
			
			Location childLoc = getChildLocation(i);
			rc.x_ = contentx + childLoc.x_;
			rc.y_ = contenty + childLoc.y_;
			rc.width_ = size.width_;
			rc.height_ = size.height_;

			View view = getChildView(i);
			// Children get the move first, hidden pages excepted; once one consumes it, childmove_
			// is set and this view does not scroll for the rest of the gesture.
			if (view.isCSSDisplay() && (!(view instanceof PageView) || ((PageView)view).isPageShow())
					) {
				if (rc.contains(e.x_, e.y_) || view.penDown_) {
					PenMoveEvent childevent = new PenMoveEvent();
					childevent.x_ = e.x_ - rc.x_;
					childevent.y_ = e.y_ - rc.y_;
					if (view.handlePenMoveEvent(childevent)) {
						if(view.childScrollPenMove(false)){
							childmove_ = true;	
						}
						childmove_ = true;
						break;
					}
				}
			}
		}
		if (childmove_) {
			return true;
		}
		
		
		// A paging body never scrolls vertically; otherwise scrolling needs a laid-out width and
		// content taller than the view.
		if( !hasPageView	//翻页的页面无法垂直滚动
				&& visiableSize_.width_> 0 && visiableSize_.height_ < contentSize_.height_){
			//滚动模式
			
			if (!penMove_) {
				penMove_ = Math.abs(lastPenMoveEnd_.y_ - lastPenMoveStart_.y_) > 3;
			}
			scrollShow_ = true;
			int dy = e.y_ - lastPenMove_.y_;
			//滑动至边缘时直接定位到底部或顶部
			if (Math.abs(this.scrollPos_) + visiableSize_.height_ > contentSize_.height_
					&&e.y_ <= 5) {
				this.scrollPos_ = 0 - (contentSize_.height_ - visiableSize_.height_);
			} else if (this.scrollPos_ > 0 && visiableSize_.height_ - e.y_ <= 5) {
				this.scrollPos_ = 0;
			} else
				this.scrollPos_ += dy;
			this.resetScroll();//防止滚动超过视窗而造成的问题
			HtmlPage page = getPage();
			// A pop-up page mirrors this scroll position so that both stay in step.
			if (page.isPopPage_) {
				page.scrollPos_ = this.scrollPos_;
			}
			EventObj.InvalidatePageEvent pageEvent = new EventObj.InvalidatePageEvent();
			pageEvent.rc = null;
			pageEvent.isMove = true;
			pageEvent.page = page;
			GaeaMain.getInstance().invalidate(pageEvent);
			if(dy != 0){
				penMoveEndTime_ = System.currentTimeMillis();
			}
			/**
			 * 判断滑动方向是否改变
			 */
			if (tmpValue_ == 0) {
				tmpValue_ = dy;
			} else if (dy > 0 && tmpValue_ < 0 || dy < 0 && tmpValue_ > 0) {
				tmpValue_ = dy;
				penMoveStartTime_ = System.currentTimeMillis();
				lastPenMoveStart_.x_ = e.x_;
				lastPenMoveStart_.y_ = e.y_;
			}

			lastPenMoveEnd_.x_ = e.x_;
			lastPenMoveEnd_.y_ = e.y_;

			lastPenMove_.x_ = e.x_;
			lastPenMove_.y_ = e.y_;

			return false;
		}
		// This branch also lets a body with edge or refresh children be pulled when its content
		// fits in the view, so its indicators can appear.
		if (visiableSize_.width_ > 0 && visiableSize_.height_ < contentSize_.height_ || ishdiv) {
			if (!penMove_) {
				penMove_ = Math.abs(lastPenMoveEnd_.y_ - lastPenMoveStart_.y_) > 3;
			}
			scrollShow_ = true;
			int dy = e.y_ - lastPenMove_.y_;
			this.scrollPos_ += dy;
			this.resetScroll();//防止滚动超过视窗而造成的问题
			HtmlPage page = getPage();
			if (page.isPopPage_) {
				page.scrollPos_ = this.scrollPos_;
			}
			EventObj.InvalidatePageEvent pageEvent = new EventObj.InvalidatePageEvent();
			pageEvent.rc = null;
			pageEvent.isMove = true;
			pageEvent.page = page;
			GaeaMain.getInstance().invalidate(pageEvent);
			if(dy != 0){
				penMoveEndTime_ = System.currentTimeMillis();
			}
			/**
			 * 判断滑动方向是否改变
			 */
			if (tmpValue_ == 0) {
				tmpValue_ = dy;
			} else if (dy > 0 && tmpValue_ < 0 || dy < 0 && tmpValue_ > 0) {
				tmpValue_ = dy;
				penMoveStartTime_ = System.currentTimeMillis();
				lastPenMoveStart_.x_ = e.x_;
				lastPenMoveStart_.y_ = e.y_;
			}

			lastPenMoveEnd_.x_ = e.x_;
			lastPenMoveEnd_.y_ = e.y_;

			lastPenMove_.x_ = e.x_;
			lastPenMove_.y_ = e.y_;
		}

		return false;
	}

	/**
	 * Clamps scrollPos_ after a move. Content that fits is clamped to 0 only where no edge child,
	 * refresh child or showList could use the overscroll. Taller content pulled past the top is
	 * reset to 0 without a top refresh child; an active refresh returns early, and otherwise
	 * onscrollTop fires.
	 */
	void resetScroll() {
		if(visiableSize_.height_ >= contentSize_.height_){
			if(this.scrollPos_ > 0 && downScrview == null && dragRefresh_top == null && getPage().showList == null)//防止刷新无法滚动至底部
				this.scrollPos_ = 0;
			if(this.scrollPos_ < 0 && upscrview == null && dragRefresh_bottom == null && getPage().showList == null)//防止刷新无法滚动至底部
				this.scrollPos_ = 0;
			return;
		}
		if(this.scrollPos_ > 0 && downScrview == null && getPage().showList == null){ //防止刷新无法滚动至底部
			if( dragRefresh_top == null){
				this.scrollPos_ = 0;
			}else if(dragRefresh_top.dragState != DragRefresh.DragState.State_None){
				return;
			}
			onscrollTop();
		}
		// Past the bottom, the scroll is clamped to the limit when there is no bottom refresh
		// child; an active refresh returns without firing, and otherwise onscrollBottom fires.
		if(this.scrollPos_ < 0 &&( Math.abs(this.scrollPos_) + this.visiableSize_.height_ >= contentSize_.height_
				&& upscrview == null && getPage().showList == null)){	//防止刷新无法滚动至底部
			if( dragRefresh_bottom == null)
				this.scrollPos_ = visiableSize_.height_ - contentSize_.height_;
			else if(dragRefresh_bottom.dragState != DragRefresh.DragState.State_None){
				return;
			}
			onscrollBottom();
		}	
	}
	
	
	//*****************************************左右滑动手势事件 start*******************************************************//
	@Override
    public boolean handleScroll_XEvent(ScrollEvent_X e) {
		// A FormView wrapping pages gets the event first. In paging mode with dragging allowed and
		// no child scrolling, the swipe needs a pen down and a page in the swipe direction;
		// PageView and FormView children can consume it before this body starts its own horizontal
		// scroll.
		int childSize = getChildSize();
		if(childSize == 0)
			return false;
		View eve = getChildView(0);
		if ((eve instanceof FormView) && (eve.getChilds().size() > 0)
				&& (((FormView) eve).getChildView(0) instanceof PageView)) {
			eve.handleScroll_XEvent(e);
		}
		if (hasPageView &&isPagedrag() && !childmove_) {				
			if (!penDown_) {
				return false;
			}
			if (e.moveToRight) {
				if(!(currentPageIndex > 0 && e.x_ > lastPenDown_.x_)){
					return false;
				}
			} else {
				//防止最后一页右滑
				if(!(currentPageIndex < getChildSize()-1 && e.x_ < lastPenDown_.x_)){
					return false;
				}
			}
			
			
			for (int i = 0; i < childSize; i++) {
				View view = getChildView(i);
				if (view instanceof PageView || view instanceof FormView) {
					if(view.handleScroll_XEvent(e)){
						return true;
					}
				}
			}
			// Only one repaint thread starts per swipe, because scroll_x stays true until pen up,
			// pen down or dispose clears it.
			if(!scroll_x){
				scroll_x = true;
				new Thread(new Runnable(){
					@Override
					public void run() {
						startScroll_x();
					}
					}).start();
			}
			return true;
		}
		return false;
    }
	/**
	 * Repaints the page about every 50 ms while scroll_x is true. Example: a repaint that takes 20
	 * ms is followed by a 30 ms sleep. Exceptions are logged and the loop continues.
	 */
	public void startScroll_x(){
		while(scroll_x){
			try {
				long curr = System.currentTimeMillis();
				EventObj.InvalidatePageEvent pageEvent = new EventObj.InvalidatePageEvent();
				pageEvent.rc = null;
				pageEvent.isMove = true;
				pageEvent.page = getPage();
				GaeaMain.getInstance().invalidate(pageEvent);
				int time = (int)(50-(System.currentTimeMillis() - curr));
				if(time>0){
					Thread.sleep(time);
				}
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}
	}
	
	//*****************************************左右滑动手势事件 end*******************************************************//

	@Override
	public boolean handlePenDownEvent(PenDownEvent e) {
		// Starting a gesture clears the swipe flags. In paging mode the two page canvases are
		// cleared to transparent and only the page at currentPageIndex is marked as shown, so a
		// swipe interrupted midway still starts from a consistent page state.
		penisup = false;
		moveY = false;
		scroll_x = false;
		if (hasPageView) {
			if (getPage().currGgraphic != null) {
				getPage().currGgraphic.getCanvas().drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);
				getPage().desGgraphic.getCanvas().drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);
			}
			for (int i = 0; i < this.childViews_.size(); i++) {
				View v = this.childViews_.get(i);
				if (v instanceof PageView) {
					PageView pv = (PageView) v;
					pv.isPageScroll = false;
					pv.showAnimation = false;
					if(currentPageIndex == i)
						pv.setPageShowProperty(true);
					else
						pv.setPageShowProperty(false);
					pv.hasPaint = false;
				}
			}
		}
		return super.handlePenDownEvent(e);
	}
	
	/**
	 * 长按事件
	 */
	@Override
	public boolean handleHoldDownEvent(EventObj.HoldDownEvent e) {
		// A hold during a horizontal swipe is not reported as a long press.
		if (hasPageView && scroll_x) {
			return false;
		} else {
			return super.handleHoldDownEvent(e);
		}
	}
	@Override
	public void setParent(View parent,Context ctx){
		super.setParent(parent,ctx);
	}
	//是否支持左右滑动
	@Override
	public boolean isPagedrag(){
		return pagedrag;
	}

	/**
	 * In paging mode this is the height of the page that is showing, because this body's own
	 * content size equals its viewport; if no page shows, the body's content height is used.
	 */
	public int getContentHeight(){
		View view = null;
		if(hasPageView){
			for(int i = 0; i < childViews_.size(); i++){
				view = childViews_.get(i);
				if(view instanceof PageView && ((PageView)view).isPageShow()){
					return ((PageView)view).contentSize_.height_;
				}		
			}
		}
		return ContentSize().height_;
	}
	@Override
	public boolean handleSipCloseEvent(SipCloseEvent e) {
		// The keyboard-close event goes to the page that is showing, whether it is a direct child
		// or inside a leading FormView; with no such page the ScrollView handling applies.
		int childSize = getChildSize();
		if( childSize == 0)
			return false;
		if(hasPageView){
			int count = getChildSize();
			for (int i = 0; i < count; i++) {
				View childView = getChildView(i);
				if(childView instanceof PageView && ((PageView)childView).isPageShow()){
					return childView.handleSipCloseEvent(e);
				}
			}
		}
		if(getChildView(0) instanceof FormView){
				BlockView block = (BlockView)getChildView(0);
				int count = block.getChildSize();
				for (int i = 0; i < count; i++) {
					View childView = block.getChildView(i);
					if(childView instanceof PageView && ((PageView)childView).isPageShow()){
						return childView.handleSipCloseEvent(e);
					} 
				}
		} 
		return super.handleSipCloseEvent(e);
	}
	@Override
	public boolean handleSipOpenEvent(SipOpenEvent e) {	
		// The keyboard-open event is routed the same way as the close event: to the showing page
		// first, then to a page inside a leading FormView.
		if(hasPageView){
			int count = getChildSize();
			for (int i = 0; i < count; i++) {
				View childView = getChildView(i);
				if(childView instanceof PageView&&((PageView)childView).isPageShow()){
					return childView.handleSipOpenEvent(e);
				}			
			}			
		}
		if(getChildView(0) instanceof FormView){		
			BlockView block = (BlockView)getChildView(0);
			int count = block.getChildSize();
			for (int i = 0; i < count; i++) {
				View childView = block.getChildView(i);
				if(childView instanceof PageView&&((PageView)childView).isPageShow()){
					return childView.handleSipOpenEvent(e);
				}
			}	
		}
		return super.handleSipOpenEvent(e);
	}

	@Override
	public void clearStatus(){
		super.clearStatus();
	}

	@Override
	public void dispose(){
		// Clearing scroll_x ends any startScroll_x loop; the refresh children are disposed and all
		// edge and refresh references are dropped.
		super.dispose();
		scroll_x = false;
		
		if(dragRefresh_top != null)
			dragRefresh_top.dispose();
		if(dragRefresh_bottom != null)
			dragRefresh_bottom.dispose();
		
		dragRefresh_top = null;
		dragRefresh_bottom = null;
		
		upscrview = null;
		downScrview = null;
	}
	@Override
	public void stopViewThread(){
		super.stopViewThread();
	}
	@Override
	public void startViewThread(){
		super.startViewThread();
		
	}
	@Override
	public boolean isPenMove(){
		// Reports true while any gesture or animation is active: a vertical move, inertia thread,
		// child scroll, fling, horizontal swipe, release animation or vertical drift.
		if(penMove_||isThreadRun||childmove_||penFling_||scroll_x || scrolll_go||moveY){
			return true;
		}else{
			return false;			
		}
	}

	/**
	 * Static scratch rectangle shared by every BodyView and every paint pass for intersection
	 * results; read it only right after filling it.
	 */
	public static final Rect_ bodyIntersect = new Rect_();
	public PageView.AnimationType pageanimation;
	public PageView.AnimationType pagebackanimation;
	/**
	 * Set by setHdiv: the edge child drawn above the content when pulled down, and the one drawn
	 * below the content when pulled past the bottom.
	 */
	private HDivView upscrview;
	private HDivView downScrview;
	/**
	 * scroll_x is true during a horizontal page drag and keeps startScroll_x running; scrolll_go
	 * is true while handlePageScroll animates the release.
	 */
	public boolean scroll_x = false;
	public boolean scrolll_go = false;
	/**
	 * Horizontal offset of the current page during a swipe: negative reveals the next page,
	 * positive the previous one; handlePageScroll sets it back to 0.
	 */
	private int x_move = -1;
	private boolean pagedrag=true;	//是否支持左右滑动
	/**
	 * Handshake flag: the flip thread clears it before each frame and paint sets it when that
	 * frame is drawn.
	 */
	boolean pageAnimationPaint = false;

}

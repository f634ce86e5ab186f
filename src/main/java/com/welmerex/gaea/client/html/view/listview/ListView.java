/*
 * Turns a list tag into a scrolling block whose rows come from a ListDataManager. Child elements
 * are turned into views and sorted by a binding attribute into one row template, an optional
 * header and footer, and top/bottom drag, release and refresh areas. Paint stacks these areas from
 * the scroll offset down, binding each visible row's data into the one shared template through
 * ListViewAdapter and recording each row's rect. Pen down/up events are hit-tested against the
 * header, footer and row rects, then passed to the template after it is tagged with that row's
 * data hash. Show/hide toggles and the refresh timer push a new height to the parent and clamp its
 * scroll position.
 */
package com.welmerex.gaea.client.html.view.listview;

import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.MultiTouchEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.ScreenScrollEvent;
import com.welmerex.gaea.client.core.event.ScrollPageEvent;
import com.welmerex.gaea.client.html.ViewFactory;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.Base;
import com.welmerex.gaea.client.html.view.BlockView;
import com.welmerex.gaea.client.html.view.DivView;
import com.welmerex.gaea.client.html.view.FormView;
import com.welmerex.gaea.client.html.view.ImgView;
import com.welmerex.gaea.client.html.view.PageView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

/**
 * <listview> 标签类,解析,绘制
 * 
 */
public class ListView extends BlockView {

	/**
	 * Single template view reused for every row: its pen state, href and paint keys are
	 * overwritten for each row just before that row is painted or handled, so between calls it
	 * holds only the last row's state.
	 */
	private DivView itemdiv;
	/**
	 * Header and footer are set in setParent from the children bound as listheader and listfooter,
	 * and stay null when no child has that binding.
	 */
	public DivView itemHeader;
	public DivView itemFooter;

	/**
	 * Bound to listtopdrag, listtoprelease and listtoprefresh. Only itemTop3 (and itemBottom3
	 * below) is ever painted here; the other four are only sized, measured by the max-drag-height
	 * getters and disposed.
	 */
	public DivView itemTop1;
	public DivView itemTop2;
	public DivView itemTop3;
	public DivView itemBottom1;
	public DivView itemBottom2;
	public DivView itemBottom3;
	
	/**
	 * Change these two through setFooterShow/setHeaderShow, which also relayout; a direct write
	 * only takes effect at the next measure.
	 */
	private boolean isFooterShow = true;
	public boolean isHeaderShow = true;

	/**
	 * Cleared when attribute 610 equals "none" in any case; when false, the Y span is 0.
	 */
	boolean isDisplay = true;
	/**
	 * Raw attribute strings (ids 655 and 650), empty by default; this class only stores them.
	 */
	public String onscrollbottom;
	public String onscrolltop;
	/**
	 * Starts as the full screen width minus twice Utils.getScreenWidthNum(4); setSize later
	 * replaces it with the width it is given.
	 */
	public int totalWidth = 0;
	/**
	 * When set, the height of itemTop3/itemBottom3 is added to the span and that area is painted;
	 * the startTimer callback clears both.
	 */
	public boolean showWaitingAreaTop = false;
	public boolean showWaitingAreaBottom = false;
	public boolean releaseToFresh = false;
	/**
	 * Delay in milliseconds before startTimer's callback fires: 10*1000 = 10000 ms.
	 */
	public long timeOut = 10*1000;
	/**
	 * True from the moment startTimer schedules a timer until its callback runs, so at most one
	 * timer from this view is pending.
	 */
	public boolean waitingForCallback = false;
	/**
	 * Index of the row last hit by a pen-up, -1 before any hit; nothing here resets it.
	 */
	public int lastClickIndex = -1;
	
	public ListDataManager dataManager = new ListDataManager();
	/**
	 * Built during field initialization, which Java runs after super(pElement_) returns, so
	 * getPage() already works here, but setParent must still run before the adapter knows this
	 * list or its template.
	 */
	public ListViewAdapter viewAdapter = new ListViewAdapter(getPage().context_, dataManager);
	
	/**
	 * The width is set before setPropertiesFromAttributes runs, so the view has a width as soon as
	 * it is registered as the page's showList.
	 */
	public ListView(Element pElement_) {
		super(pElement_);
		
		totalWidth = Global.getGlobal().screenAllWidth_ - Utils.getScreenWidthNum(4) *2;
		
		setPropertiesFromAttributes();
	}
	
	/**
	 * Reads the display, scroll-bottom and scroll-top attributes. A list that is not hidden
	 * registers itself as the page's showList. parseBaseAttribute runs last, after these fields
	 * are set.
	 */
	private void setPropertiesFromAttributes(){
		
		String btdisplay;

		AttributeSet attr = getAttributes();
		
		btdisplay = attr.getAttribute_Str(610, "");
		
		onscrollbottom = attr.getAttribute_Str(655, "");
		onscrolltop = attr.getAttribute_Str(650, "");
		
		if(btdisplay.equalsIgnoreCase("none")){
			isDisplay = false;
		}else{

			getPage().showList = this;

		}
		
		parseBaseAttribute();
	}
	
	/**
	 * Two passes over the element children: the first creates, parents and appends a view for
	 * each, and the second sorts them by binding attribute 651. The second pass reads
	 * childViews_.get(i) with the element index, so it lines up only when every element produced a
	 * view, and each bound child must be a DivView for the casts to hold.
	 */
	@Override
	public void setParent(View pParentView_, Context dc) {
		
		// The adapter's back reference is set before any child work, so the adapter can reach this
		// list from here on.
		viewAdapter.listView = this;
		
		int count;
		this.pParentView_ = pParentView_;

		count = this.pElement_.getElementCount();

		View view = null;
		
		if (count >= 0) {
			this.childLocations_ = new ArrayList<>(count);
			this.childSizes_ = new ArrayList<>(count);

			for (int i = 0; i < count; i++) {

				Element element = this.pElement_.getElement(i);
				
				// Elements with tag id 62 are retagged as 4 before ViewFactory.create sees them,
				// so the factory builds the tag-4 view for them.
				if(element.getTagId() == 62) {

					element.setTagId(4);
				
				}
				
				view = ViewFactory.create(element);

				if (view == null) {
					continue;
				}
				// Children inherit topParentTag only when one is set; -1 means none.
				if(topParentTag != -1){
					view.setTopParentTag(topParentTag);
				}
				view.setParent(this, dc);
				this.addChildView(-1, view);

			}
		}
		
		for (int i = 0; i < count; i++) {
			
			Element element = this.pElement_.getElement(i);
			String itemlistbind;

			AttributeSet attr = element.getAttributes();
			
			itemlistbind = attr.getAttribute_Str(
					651, "").trim().toLowerCase();
			
			// When two children share a binding, the later one overwrites the earlier. An
			// unmatched binding leaves that field untouched.
			if(itemlistbind != null && itemlistbind.equalsIgnoreCase("listheader")){
				
				itemHeader = (DivView) childViews_.get(i);
				
			}else if(itemlistbind != null && itemlistbind.equalsIgnoreCase("listitem")){
				
				itemdiv = (DivView) childViews_.get(i);
				
			}else if(itemlistbind != null && itemlistbind.equalsIgnoreCase("listfooter")){
				
				itemFooter = (DivView) childViews_.get(i);
				
			}else if(itemlistbind != null && itemlistbind.equalsIgnoreCase("listtopdrag")){
				
				itemTop1 = (DivView) childViews_.get(i);
				
			}else if(itemlistbind != null && itemlistbind.equalsIgnoreCase("listtoprelease")){
				
				itemTop2 = (DivView) childViews_.get(i);
				
			}else if(itemlistbind != null && itemlistbind.equalsIgnoreCase("listtoprefresh")){
				
				itemTop3 = (DivView) childViews_.get(i);
				
			}else if(itemlistbind != null && itemlistbind.equalsIgnoreCase("listbottomdrag")){
				
				itemBottom1 = (DivView) childViews_.get(i);
				
			}else if(itemlistbind != null && itemlistbind.equalsIgnoreCase("listbottomrelease")){
				
				itemBottom2 = (DivView) childViews_.get(i);
				
			}else if(itemlistbind != null && itemlistbind.equalsIgnoreCase("listbottomrefresh")){
				
				itemBottom3 = (DivView) childViews_.get(i);
				
			}
			
			
			
		}
		
		// 列表项模板交给adapter
		viewAdapter.itemdiv = itemdiv;
		
		// Marks the whole template subtree as in-list and sets images in it to cached; does
		// nothing when no child was bound as listitem.
		setChildInList(itemdiv);
	}
	
	/**
	 * Axis 0 always returns totalWidth. Axis 1 returns 0 when hidden; otherwise it sums the shown
	 * parts and floors the result at the page's visible body height plus one. Other axes return
	 * -1.
	 */
	@Override
	public int getPreferredSpan(int axis, Context dc) {
		switch (axis) {
		case 0:
			
			size.width_ = totalWidth;

			return size.width_;

		case 1:

			if (isDisplay == false) {

				return 0;
			}else{

				// A height of zero or less takes the first-measure path, which adds no rows.
				// preferenceChanged sets the height to 1 before measuring so the full row sum in
				// the else branch is used.
				if (size.height_ <= 0) {

					size.height_ = Global.getGlobal().getScreenHeight() - Global.getGlobal().taskBarHeight_;
					
					if(null != itemHeader && isHeaderShow){
						size.height_ = itemHeader.getPreferredSpan(
								1, dc);
					}

					if(null != itemFooter && isFooterShow){
						size.height_  += itemFooter.getPreferredSpan(
								1, dc);
					}
					
				}else{
					
					size.height_  = 0;
					
					if(null != itemHeader && isHeaderShow){
						size.height_ = itemHeader.getPreferredSpan(
								1, dc);
					}
					
					// countSize runs before getTotalHeight so the total matches the current rows.
					viewAdapter.countSize();
					
					size.height_  += viewAdapter.getTotalHeight();
					
					if(null != itemFooter && isFooterShow){
						size.height_  += itemFooter.getPreferredSpan(
								1, dc);
					}

					if(null != itemTop3 && showWaitingAreaTop){
						size.height_  += itemTop3.getPreferredSpan(
								1, dc);
					}
					
					if(null != itemBottom3 && showWaitingAreaBottom){
						size.height_  += itemBottom3.getPreferredSpan(
								1, dc);
					}
				}
				
				// Example: header 40, rows 300, footer 30, visible height 800: the sum is 370, and
				// max(370, 801) gives 801, so the list is always at least one pixel taller than
				// the visible body.
				int visiableH = getPage().bodyVisiableSize_.height_;
				
				size.height_ = Math.max(size.height_, visiableH + 1);

				return size.height_;
			}

		default:
			return -1;
		}
	}

	
	/**
	 * Paints, top to bottom, the top waiting area, the header, each row, the footer and the bottom
	 * waiting area, starting at allocation.y_ plus scrollPos_. startY moves past every part even
	 * when it is not drawn, so offsets stay the same whether or not a part is on screen.
	 */
	@Override
	public void paint(Graphic g, Rect_ allocation, Context dc,EventObj.DrawViewEvent event) {

		getPage().showList = this;
		
		this.blockRect_.copy(allocation);

		int startX = allocation.x_ + viewPadding.leftPadding;
		int startY = allocation.y_ + scrollPos_;

		Rect_ currentClip = g.getClipBounds();
		Rect_ clip = new Rect_(allocation);
		// blockClip is the overlap of the canvas clip and the allocation. Only a non-empty overlap
		// saves the canvas and narrows the clip; otherwise clip stays a copy of the allocation for
		// the intersection tests.
		Rect_.Intersect(currentClip, clip, blockClip);

		boolean haveclip = false;
		int n = 0;
		if (blockClip.width_ > 0 && blockClip.height_ > 0) {
			n = g.getCanvas().save();
			g.setClip(blockClip,getPage());
			clip.copy(blockClip);
			haveclip = true;
		}
		
		Rect_ cr = new Rect_(clip);
		
		if(null != itemTop3 && showWaitingAreaTop){
			cr.x_ = startX;
			cr.y_ = startY;
			cr.width_ = totalWidth;
			cr.height_ = itemTop3.getPreferredSpan(Base.Y_AXIS, dc);
			
			startY += cr.height_;
			
			Rect_.Intersect(cr, clip, blockIntersect);
			if(blockIntersect.width_ > 0 && blockIntersect.height_ > 0){
				itemTop3.paint(g, cr, dc,event);
			}
			
		}else{
			if(null != itemTop3){
				itemTop3.processCSSVisibility();
			}
		}
		
		if(null != itemHeader && isHeaderShow){
			cr.x_ = startX;
			cr.y_ = startY;
			cr.width_ = totalWidth;
			cr.height_ = itemHeader.getPreferredSpan(Base.Y_AXIS, dc);
			
			// The header's y is stored as 0, relative to the list's top; the pen handlers add
			// scrollPos_ back when hit-testing.
			headerRect.x_ = startX;
			headerRect.y_ = 0;
			
			startY += cr.height_;
			
			Rect_.Intersect(cr, clip, blockIntersect);
			if(blockIntersect.width_ > 0 && blockIntersect.height_ > 0){
				itemHeader.paint(g, cr, dc,event);
			}
		}
		
		int count = viewAdapter.getCount();
		for(int index = 0; index < count;index++){
			
			cr.x_ = startX;
			cr.y_ = startY;
			// Each row's rect width and height come from the data manager; here only its x/y are
			// overwritten with this paint's screen position.
			ListItem listItem = dataManager.getItem(index);
			cr.width_ = listItem.rect.width_;
			cr.height_ = listItem.rect.height_;
			
			listItem.rect.x_ = startX;
			listItem.rect.y_ = startY;
			
			startY += cr.height_;
			
			Rect_.Intersect(cr, clip, blockIntersect);
			if(blockIntersect.width_ > 0 && blockIntersect.height_ > 0){
				// For a visible row on screen, the row's data is bound into the shared template,
				// the row's data hash is set as the current paint key, the row's penDown flag is
				// copied into the template, and the hash is pushed through the template subtree
				// before painting. JSON errors are logged and the row is still painted.
				if(itemdiv.isCSSVisibility()){
					try{
							
						viewAdapter.isPaint = true;
						viewAdapter.bindItemData(index);
						
					} catch (JSONException ex) {
						Log.e("json exception " + ex.getMessage());
					}
					
					itemdiv.setCurrentPaint(dataManager.get(index).hashCode());
					
					if(listItem.penDown){
						itemdiv.penDown_ = true;
						itemdiv.isDivFocus_ = true;
					}else{
						itemdiv.penDown_ = false;
						itemdiv.isDivFocus_ = false;
					}
					setPaintIndex(dataManager.get(index).hashCode(),itemdiv);
					
					itemdiv.paint(g, cr, dc,event);
				}else{
					itemdiv.processCSSVisibility();
				}
			}else{
				// Rows outside the clip are not bound; the template is marked not visible.
				itemdiv.setVisible(false);
				itemdiv.isAllVisible_ = false;
				itemdiv.processCSSVisibility();
			}
		}
		
		if(null != itemFooter && isFooterShow){
			cr.x_ = startX;
			cr.y_ = startY;
			cr.width_ = totalWidth;
			cr.height_ = itemFooter.getPreferredSpan(Base.Y_AXIS, dc);
			
			footerRect.x_ = startX;
			// Stored relative to the allocation top and includes the scroll offset at paint time.
			// Example: allocation.y_ 100, scrollPos_ -50, header 40, rows 300 give startY 390, so
			// footerRect.y_ is 290.
			footerRect.y_ = startY - allocation.y_;
			
			startY += cr.height_;
			
			Rect_.Intersect(cr, clip, blockIntersect);
			if(blockIntersect.width_ > 0 && blockIntersect.height_ > 0){
				itemFooter.paint(g, cr, dc,event);
			}
		}
		
		if(null != itemBottom3 && showWaitingAreaBottom){
			cr.x_ = startX;
			cr.y_ = startY;
			cr.width_ = totalWidth;
			cr.height_ = itemBottom3.getPreferredSpan(Base.Y_AXIS, dc);
			
			Rect_.Intersect(cr, clip, blockIntersect);
			if(blockIntersect.width_ > 0 && blockIntersect.height_ > 0){
				itemBottom3.paint(g, cr, dc,event);
			}
			
		}else{
			if(null != itemBottom3){
				itemBottom3.processCSSVisibility();
			}
		}

		// The clip is restored first; the canvas is restored to save count n only when this method
		// saved it.
		g.restoreClip(currentClip, getPage());
		if (haveclip) {
			g.getCanvas().restoreToCount(n);
		}

		this.lastDrawRect_.SetRect(allocation.x_, allocation.y_,
				allocation.width_, allocation.height_);
		
	}
	
	/**
	 * Recursively flags the view and every descendant as in-list, and sets any ImgView that is not
	 * a BlockView to cached.
	 */
	private void setChildInList(BlockView view){
		
		if(view != null){
			
			view.isInList = true;
			
			for (View i : view.childViews_) {
				
				i.isInList = true;
				
				if(i instanceof BlockView){
					setChildInList((BlockView) i);
				}else if(i instanceof ImgView){
					((ImgView)i).cached = true;
				}
				
			}
		}
		
	}
	
	public ListDataManager getDataManager() {
		return this.dataManager;
	}

	/**
	 * Sizes come from setSize and positions from paint; both pen handlers hit-test against them.
	 */
	private Rect_ headerRect = new Rect_();
	private Rect_ footerRect = new Rect_();
	
	/**
	 * Checks the header first, then the footer, then the rows. The header gets the event
	 * unchanged, while the footer and rows get it shifted to their own top-left. Any row hit
	 * returns true; no rows or no hit returns false.
	 */
	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {

		int startX = viewPadding.leftPadding;
		int startY = scrollPos_;
		Rect_ rect = new Rect_();

		if (null != itemHeader && isHeaderShow) {

			rect.x_ = headerRect.x_ + startX;
			rect.y_ = headerRect.y_ + startY;
			rect.width_ = headerRect.width_;
			rect.height_ = headerRect.height_;

			if (rect.contains(event.x_, event.y_)) {

				return itemHeader.handlePenUpEvent(event);
			}

		}
		
		if (null != itemFooter && isFooterShow) {

			rect.x_ = footerRect.x_ + startX;
			rect.y_ = footerRect.y_ + startY;
			rect.width_ = footerRect.width_;
			rect.height_ = footerRect.height_;

			if (rect.contains(event.x_, event.y_)) {

				PenUpEvent newEvent = new PenUpEvent();
				newEvent.x_ = event.x_ - rect.x_;
				newEvent.y_ = event.y_ - rect.y_;
				newEvent.viewClick = event.viewClick;

				return itemFooter.handlePenUpEvent(newEvent);
			}

		}
		
		int count = dataManager.size();
		
		// With no rows, header and footer have already been checked and no row flags are cleared.
		if(count == 0){
			
			return false;
		}
		
		// All row pen flags are cleared and the template's pen-down key is reset to -1 before the
		// hit test, so at most one row ends up marked penUp.
		for(int index = 0; index < count;index++){
			
			ListItem listItem = dataManager.getItem(index);
			listItem.penUp = false;
			listItem.penDown = false;
			
		}
		
		setPenDownIndex(-1, itemdiv);

		for (int index = 0; index < count; index++) {

			ListItem listItem = dataManager.getItem(index);
			
			Rect_ itemRect = listItem.rect;

			rect.x_ = itemRect.x_ + startX;
			// The row's y comes from listItem.abs_y plus the scroll offset, not from the rect.y_
			// written in paint.
			rect.y_ = listItem.abs_y + startY;
			rect.width_ = itemRect.width_;
			rect.height_ = itemRect.height_;

			if (rect.contains(event.x_, event.y_)) {

				lastClickIndex = index;
				PenUpEvent newEvent = new PenUpEvent();
				newEvent.x_ = event.x_ - rect.x_;
				newEvent.y_ = event.y_ - rect.y_;
				setPenUpIndex(dataManager.get(index).hashCode(),itemdiv);

				itemdiv.penDown_ = true;
				
				newEvent.viewClick = event.viewClick;

				if (handleChildPenUpEvent(newEvent, index)) {
					
					return true;
				} else {

					// When the template does not consume the event, the row's href runs through
					// the template's execAction, unless bodyPenMove() reports a move, in which
					// case the method returns before marking the row.
					String link_action = listItem.href_;
					
					if (link_action != null && link_action.length() != 0) {
						if(bodyPenMove()){
							return true;
						}
						itemdiv.href_ = link_action;
						itemdiv.execAction();
						// The href is cleared right after the action so the shared template does
						// not carry this row's link to the next row.
						itemdiv.href_ = null;
					}
					
					listItem.penUp = true;
					
					this.invalidate();
					
					return true;
				}
			}
		}

		return false;
	}

	@Override
	public boolean handlePenMoveEvent(PenMoveEvent event) {

		return false;
	}

	/**
	 * Same hit order as pen-up. It also records the press point as both the last pen-down and the
	 * last pen-move position. A row hit always returns true, and the sound effect plays only when
	 * the template does not handle the event.
	 */
	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {

		int startX = viewPadding.leftPadding;
		int startY = scrollPos_;
		Rect_ rect = new Rect_();
		
		if (null != itemHeader && isHeaderShow) {

			rect.x_ = headerRect.x_ + startX;
			rect.y_ = headerRect.y_ + startY;
			rect.width_ = headerRect.width_;
			rect.height_ = headerRect.height_;

			if (rect.contains(event.x_, event.y_)) {

				return itemHeader.handlePenDownEvent(event);
			}

		}
		
		if (null != itemFooter && isFooterShow) {

			rect.x_ = footerRect.x_ + startX;
			rect.y_ = footerRect.y_ + startY;
			rect.width_ = footerRect.width_;
			rect.height_ = footerRect.height_;

			if (rect.contains(event.x_, event.y_)) {

				PenDownEvent newEvent = new PenDownEvent();
				newEvent.x_ = event.x_ - rect.x_;
				newEvent.y_ = event.y_ - rect.y_;
				newEvent.viewClick = event.viewClick;

				return itemFooter.handlePenDownEvent(newEvent);
			}

		}
		
		int count = dataManager.size();
		
		if(count == 0){
			
			return false;
		}
		
		for(int index = 0; index < count;index++){
			
			ListItem listItem = dataManager.getItem(index);
			
			listItem.penDown = false;
			listItem.penUp = false;
			
		}
		
		// Clears the pen-down flag across the whole template subtree before the new press is
		// tested.
		setPenDown(false,itemdiv);
		
		lastPenDown_.x_ = event.x_;
		lastPenDown_.y_ = event.y_;
		
		lastPenMove_.x_ = event.x_;
		lastPenMove_.y_ = event.y_;

		for (int index = 0; index < count; index++) {

			ListItem listItem = dataManager.getItem(index);
			
			Rect_ itemRect = listItem.rect;

			rect.x_ = itemRect.x_ + startX;
			rect.y_ = listItem.abs_y + startY;
			rect.width_ = itemRect.width_;
			rect.height_ = itemRect.height_;

			if (rect.contains(event.x_, event.y_)) {

				PenDownEvent newEvent = new PenDownEvent();
				newEvent.x_ = event.x_ - rect.x_;
				newEvent.y_ = event.y_ - rect.y_;
				setPenDownIndex(dataManager.get(index).hashCode(),itemdiv);

				newEvent.viewClick = event.viewClick;

				if (handleChildPenDownEvent(newEvent, index)) {
					return true;
				} else {

					playSoundEffect();

					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Layout here is done by setSize and by the running offsets in paint, so both layout passes do
	 * nothing.
	 */
	@Override
	public void layoutX(int width, Context dc) {

	}

	@Override
	public void layoutY(int height) {

	}

	/**
	 * Stores the width and sizes the header, footer and four drag areas with height -1, recording
	 * header/footer sizes in their hit rects. The row template is not sized here.
	 */
	@Override
	public void setSize(int width, int height, int origin_x, int origin_y,
			Context dc) {
		
		totalWidth = width;
		
		if(null != itemHeader){
			itemHeader.setSize(totalWidth, -1, origin_x, origin_y, dc);
			headerRect.height_ = itemHeader.getPreferredSpan(Base.Y_AXIS, dc);
			headerRect.width_ = totalWidth;
		}
		
		if(null != itemFooter){
			itemFooter.setSize(totalWidth, -1, origin_x, origin_y, dc);
			footerRect.height_ = itemFooter.getPreferredSpan(Base.Y_AXIS, dc);
			footerRect.width_ = totalWidth;
		}
		
		if(null != itemTop1){
			itemTop1.setSize(totalWidth, -1, origin_x, origin_y, dc);
		}
		
		if(null != itemTop2){
			itemTop2.setSize(totalWidth, -1, origin_x, origin_y, dc);
		}
		
		if(null != itemTop3){
			itemTop3.setSize(totalWidth, -1, origin_x, origin_y, dc);
		}
		
		if(null != itemBottom1){
			itemBottom1.setSize(totalWidth, -1, origin_x, origin_y, dc);
		}
		
		if(null != itemBottom2){
			itemBottom2.setSize(totalWidth, -1, origin_x, origin_y, dc);
		}
		
		if(null != itemBottom3){
			itemBottom3.setSize(totalWidth, -1, origin_x, origin_y, dc);
		}
		
	}

	/**
	 * Each of these handlers returns false, so the list consumes none of these events.
	 */
	@Override
	public boolean handleHoldDownEvent(EventObj.HoldDownEvent event) {

		return false;
	}

	@Override
	public boolean handleScreenScrollEvent(int direction) {

		return false;
	}

	@Override
	public boolean handleScreenScrollEvent(ScreenScrollEvent ev) {

		return false;
	}

	@Override
	public boolean handleScrollPageEvent(ScrollPageEvent event) {

		return false;
	}

	@Override
	public boolean handleMultiTouchEvent(MultiTouchEvent event) {
		return false;
	}
	
	/**
	 * The template is tagged with the row's data hash, the same key paint uses, before the event
	 * and the row's ListItem are passed on.
	 */
	private boolean handleChildPenDownEvent(PenDownEvent newEvent, int index) {
		
		itemdiv.setCurrentPaint(dataManager.get(index).hashCode());
		
		ListItem listItem = dataManager.getItem(index);
		
		return itemdiv.handlePenDownEvent(newEvent,listItem);
	}

	/**
	 * Unlike the pen-down path, no ListItem is passed to the template.
	 */
	private boolean handleChildPenUpEvent(PenUpEvent newEvent, int index) {
		
		itemdiv.setCurrentPaint(dataManager.get(index).hashCode());
		
		return itemdiv.handlePenUpEvent(newEvent);
	}
	
	/**
	 * Sets the paint position on the view and, recursively, on every descendant. Callers pass a
	 * row's data hash code here, not a row number.
	 */
	public void setPaintIndex(int index,BlockView view){
		
		if(view != null){
			
			view.currentPaintPosition = index;
			
			for (View i : view.childViews_) {
				
				i.currentPaintPosition = index;
				
				if(i instanceof BlockView){
					setPaintIndex(index,(BlockView) i);
				}
			}
		}
		
	}
	

	/**
	 * Recursive like setPaintIndex; the pen-up handler passes -1 to clear it across the template.
	 */
	public void setPenDownIndex(int index,BlockView view){
		
		if(view != null){
			
			view.currentPenDownPosition = index;
			
			for (View i : view.childViews_) {
				
				i.currentPenDownPosition = index;
				
				if(i instanceof BlockView){
					setPenDownIndex(index,(BlockView) i);
				}
			}
		}
		
	}
	
	public void setPenUpIndex(int index,BlockView view){
		
		if(view != null){
			
			view.currentPenUpPosition = index;
			
			for (View i : view.childViews_) {
				
				i.currentPenUpPosition = index;
				
				if(i instanceof BlockView){
					setPenUpIndex(index,(BlockView) i);
				}
			}
		}
		
	}
	
	public void setPenDown(boolean penDown,BlockView view){
		
		if(view != null){
			
			view.penDown_ = penDown;
			
			for (View i : view.childViews_) {
				
				i.penDown_ = penDown;
				
				if(i instanceof BlockView){
					setPenDown(penDown,(BlockView) i);
				}
			}
		}
		
	}
	
	/**
	 * Clears child location and size lists on the view and its direct BlockView children only, not
	 * deeper descendants.
	 */
	public void resetSize(BlockView view){
		
		if(view != null){
			
			if(view.childLocationList != null){
				view.childLocationList.clear();
			}
			
			if(view.childSizeList != null){
				view.childSizeList.clear();
			}
			
			for (View i : view.childViews_) {
				
				if(i instanceof BlockView){
					
						BlockView child = (BlockView) i;

						if (child.childLocationList != null) {
							child.childLocationList.clear();
						}

						if (child.childSizeList != null) {
							child.childSizeList.clear();
						}
					
				}
			}
		}
		
	}

	
	/**
	 * Zeroes content size and clears rowchilds on the view and its direct BlockView children; the
	 * view's rowchilds must be non-null.
	 */
	public void clearContentSize(BlockView view){
		
		if(view != null){
			
			view.contentSize_.width_ = 0;
			view.contentSize_.height_ = 0;
			
			view.rowchilds.clear();
			
			for (View i : view.childViews_) {
				
				if(i instanceof BlockView){
					
					BlockView child = (BlockView) i;
					
					child.contentSize_.width_ = 0;
					child.contentSize_.height_ = 0;
					
					child.rowchilds.clear();
					
				}
			}
		}
		
	}
	
	/**
	 * Acts only on a real change: raises a width-and-height preference change and registers this
	 * list as the page's showList again, even when hiding.
	 */
	public void setDisplay(boolean b) {

		if(this.isDisplay != b){
			
			this.isDisplay = b;

			EventObj.PreferenceChangedEvent preferenceChanged = new EventObj.PreferenceChangedEvent();
			preferenceChanged.changWidth = true;
			preferenceChanged.changHeight = true;

			preferenceChanged(preferenceChanged);

			getPage().showList = this;
		}

	}
	
	public void setHeaderShow(boolean b) {

		if(this.isHeaderShow != b){
			
			this.isHeaderShow = b;

			EventObj.PreferenceChangedEvent preferenceChanged = new EventObj.PreferenceChangedEvent();
			preferenceChanged.changWidth = true;
			preferenceChanged.changHeight = true;

			preferenceChanged(preferenceChanged);
		}

	}
	
	public void setFooterShow(boolean b){
		
		if(this.isFooterShow != b){
			
			this.isFooterShow = b;

			EventObj.PreferenceChangedEvent preferenceChanged = new EventObj.PreferenceChangedEvent();
			preferenceChanged.changWidth = true;
			preferenceChanged.changHeight = true;

			preferenceChanged(preferenceChanged);
		}
		
	}

	/**
	 * The data manager and adapter are released and nulled after super.dispose(), so later
	 * preferenceChanged calls return at their null check.
	 */
	@Override
	public void dispose(){
		super.dispose();
		
		if(null != dataManager){
			dataManager.release();
			dataManager = null;
		}
		
		if(null != viewAdapter){
			viewAdapter.release();
			viewAdapter = null;
		}
		
		if(null != itemdiv){
			itemdiv.dispose();
		}
		
		if(null != itemHeader){
			itemHeader.dispose();
		}
		
		if(null != itemFooter){
			itemFooter.dispose();
		}
		
		if(null != itemTop1){
			itemTop1.dispose();
		}
		
		if(null != itemTop2){
			itemTop2.dispose();
		}
		
		if(null != itemTop3){
			itemTop3.dispose();
		}
		
		if(null != itemBottom1){
			itemBottom1.dispose();
		}
		
		if(null != itemBottom2){
			itemBottom2.dispose();
		}
		
		if(null != itemBottom3){
			itemBottom3.dispose();
		}
		
	}
	
	/**
	 * The parent PageView's scrollShow_ is cleared on every call, even when a timer is already
	 * pending. The one-shot timer fires after timeOut ms on its own thread and posts the state
	 * reset and relayout to Utils.openPageHander, so the fields change on that handler's thread.
	 */
	public void startTimer(){
		
		View pg = getParent();
		
		if(pg != null && pg instanceof PageView){
			((PageView) pg).scrollShow_ = false;
		}
		
		if (waitingForCallback){
			return;
		}  
        
        waitingForCallback = true;
        
        Timer timer = new Timer();

        timer.schedule(new TimerTask() {

            @Override
            public void run() {
            	
				Utils.openPageHander.post(new Runnable() {

					@Override
					public void run() {

						EventObj.PreferenceChangedEvent preferenceChanged = new EventObj.PreferenceChangedEvent();
						preferenceChanged.changWidth = true;
						preferenceChanged.changHeight = true;

						waitingForCallback = false;
						
						showWaitingAreaTop = false;
						
						showWaitingAreaBottom = false;
						
						releaseToFresh = false;

						preferenceChanged(preferenceChanged);
					}
				});
                
            }
        }, timeOut);
	
	}
	
	/**
	 * Pushes the current height into the parent without re-measuring (a FormView parent takes a
	 * fresh measure). It finds this view among the parent's children by hashCode equality and
	 * returns if it is absent. The parent must be a BlockView.
	 */
	public void resetHeight(){
		
		if(getParent() != null){
			
			BlockView right = (BlockView) getParent();
			
			int heihgt = size.height_;
			
			boolean isForm = false;
			
			if(right instanceof FormView){
				
				isForm = true;
				
				right.contentSize_.height_ = getPreferredSpan(Base.Y_AXIS,GaeaMain.context_);
				
			}else{
				
				right.contentSize_.height_ = heihgt + right.viewPadding.topPadding + right.viewPadding.bottomPadding;
				
			}
			
			int count2 = right.getChilds().size();
			int index = -1;
			for (int j = 0; j < count2; j++) {

				if (right.getChildView(j).hashCode() == hashCode()) {

					index = j;
					break;
				}
			}
			
			if(index == -1){
				return;
			}
			
			if(!isDisplay){
				size.height_ = 0;
			}
			
			right.getChildSize(index).height_ = size.height_;
			
			// With a FormView parent, its parent's first child size and content height are updated
			// too, and scroll clamping then applies to that outer view.
			if(isForm){
				
				BlockView right2 = (BlockView) right.getParent();
				right2.contentSize_.height_ =  size.height_ + right2.viewPadding.topPadding + right2.viewPadding.bottomPadding;
				right2.getChildSize(0).height_ = size.height_;
				
				right = right2;
			}
			
			// Scroll positions are zero or negative. A positive value, or content that fits,
			// resets to 0; otherwise it is limited to visible minus content. Example: visible 800,
			// content 1200, scroll -500 is below -400, so it becomes -400.
			if(right.ScrollPos() > 0 || right.VisiableSize().height_ >=  right.ContentSize().height_){
				
				right.ScrollPos(0);
				
			}
			
			if(right.VisiableSize().height_ < right.ContentSize().height_
					&& right.ScrollPos() < right.VisiableSize().height_ - right.ContentSize().height_){
				
				right.ScrollPos(right.VisiableSize().height_ - right.ContentSize().height_);
				
			}

			Utils.getOpenPageHander().post(new Runnable() {

				@Override
				public void run() {

					ListView.this.invalidate();
				}
			});
			
		}
		
	}
	
	/**
	 * Tallest of the three top areas; all three must be set, since each is called without a null
	 * check.
	 */
	public int getMaxTopDragHeight(){
		return Math.max(Math.max(itemTop1.getPreferredSpan(Base.Y_AXIS,GaeaMain.context_), itemTop2.getPreferredSpan(Base.Y_AXIS,GaeaMain.context_)), itemTop3.getPreferredSpan(Base.Y_AXIS,GaeaMain.context_));
	}
	
	/**
	 * Tallest of the three bottom areas, with the same need for all three to be set.
	 */
	public int getMaxBottomDragHeight(){
		return Math.max(Math.max(itemBottom1.getPreferredSpan(Base.Y_AXIS,GaeaMain.context_), itemBottom2.getPreferredSpan(Base.Y_AXIS,GaeaMain.context_)), itemBottom3.getPreferredSpan(Base.Y_AXIS,GaeaMain.context_));
	}
	
	/**
	 * Returns at once after dispose. A PageView parent is handed the work through refreshList and
	 * gets no invalidate from here. Other parents get a fresh measure, their child size and
	 * content height updated, and their scroll clamped like resetHeight, except that a FormView
	 * parent's content height gets no padding.
	 */
	@Override
	public void preferenceChanged(EventObj.PreferenceChangedEvent preferenceChanged_) {

		if(dataManager == null){
			return;
		}
		
		if(getParent() != null){
			
			BlockView right = (BlockView) getParent();
			
			if(right instanceof PageView){
				
				((PageView)right).refreshList();
				
				return;
				
			}else{
				
				if(isDisplay){
					
					size.height_ = 1;
				}
				
				int heihgt = getPreferredSpan(Base.Y_AXIS,GaeaMain.context_);
				
				boolean isForm = false;
				
				if(right instanceof FormView){
					
					isForm = true;
					
					right.contentSize_.height_ = heihgt ;
					
				}else{
					
					right.contentSize_.height_ = heihgt + right.viewPadding.topPadding + right.viewPadding.bottomPadding;
					
				}
				
				int count2 = right.getChilds().size();
				int index = -1;
				for (int j = 0; j < count2; j++) {

					if (right.getChildView(j).hashCode() == hashCode()) {

						index = j;
						break;
					}
				}
				
				if(index == -1){
					return;
				}
				
				if(!isDisplay){
					size.height_ = 0;
				}
				
				right.getChildSize(index).height_ = size.height_;
				
				if(isForm){
					
					right = (BlockView) right.getParent();
					right.contentSize_.height_ =  size.height_ + right.viewPadding.topPadding + right.viewPadding.bottomPadding;
					right.getChildSize(0).height_ = size.height_;
				}
				
				if(right.ScrollPos() > 0 || right.VisiableSize().height_ >=  right.ContentSize().height_){
					
					right.ScrollPos(0);
					
				}
				
				if(right.VisiableSize().height_ < right.ContentSize().height_
						&& right.ScrollPos() < right.VisiableSize().height_ - right.ContentSize().height_){
					
					right.ScrollPos(right.VisiableSize().height_ - right.ContentSize().height_);
					
				}
			}
			
			// The repaint is posted to the open-page handler instead of being run directly.
			Utils.getOpenPageHander().post(new Runnable() {

				@Override
				public void run() {

					ListView.this.invalidate();
				}
			});
			
			
		}
		
	}
	
	/**
	 * Adds name to value for each row with a non-empty name whose checked flag is set, then lets
	 * the superclass add its own parameters; each row's name must be non-null.
	 */
	@Override
	public boolean getParagraphPostParams(LinkeHashMap params) {

		for (ListItem item : dataManager.getmItemss()) {

			if (item.name.length() > 0 && item.checked == true) {

				params.put(item.name, item.value);
			}
		}
		
		return super.getParagraphPostParams(params);
	}
}

/*
 * A scrollable container view that builds its child views from an Element's children and paints
 * them shifted by scrollPos_, with an optional scroll bar. setInnerHtml replaces all children from
 * a markup string, and appendHtml inserts new children before or after the existing ones. Both
 * keep pElement_.childElements, the child views and the cached innerHtml in step. Both then reset
 * the child geometry lists, clear the content size and fire a PreferenceChangedEvent so that
 * layout runs again before the next paint. toXml and parseXml rebuild markup from the opening tag
 * of childDoc's text, or of the inherited toXml output.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Paint;
import android.os.Message;
import android.widget.LinearLayout;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.ViewFactory;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Location;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class ScrollContainerView extends ScrollView {
	// This ID is used to log the source where the message comes that developers could search the string in the code.
	public static final String tag = "DivView";
	/**
	 * Read by setFocus: when true, focus passes to the children instead of this view; it is reset
	 * to false once no child accepts focus.
	 */
	public boolean iskeyDown_;
	public HashMap<String, LinearLayout> cacheDiv = null;
	private HtmlDocument childDoc;		// document built by the last setInnerHtml call; its text is reused as the outer markup


	public ScrollContainerView(Element pElement) {
		super(pElement);
		setPropertiesFromAttributes() ;
	}

	/**
	 * Runs once from the constructor; checkBindKey runs last so it sees the parsed attributes.
	 */
	private void setPropertiesFromAttributes() {
		this.iskeyDown_=false;
		parseBaseAttribute();
		this.href_ 				= this.set.getAttribute_Str(216, "");
		this.name_= this.set.getAttribute_Str(200, "");
		if (this.href_ != null && this.href_.length() > 0) {
			// The lowest bit of style_ is set only when href_ is non-empty.
			this.style_ |= 1;
		}
		this.isReadOnly_ = this.set.getAttribute_Bool(215,false);
		this.isDisabled_ = this.set.getAttribute_Bool(222,false);
		
		this.onScrollBottom= this.set.getAttribute_Str(655, "");
		this.onScrollTop= this.set.getAttribute_Str(650, "");
		
		this.checkBindKey();
	}
	
	public void setCurrentPaint(int curt_paint){
		// does not need
	}
	
	// Valid Length is the window length that the pager could be seen. Total Length is the all length that the maximum it could be expanded
	public void setSize(int totalWidth, int totalHeight, int validWidth, int validHeight, Context cxt) {
		// The super call runs first, and then the width and visible size set here take effect;
		// contentSize_.height_ is not touched. A validWidth of 0 or less falls back to the total
		// width, e.g. setSize(320, 900, 0, 480) gives a visible area of 320x480.
		super.setSize(totalWidth, totalHeight, validWidth,validHeight, cxt);

		this.contentSize_.width_ = totalWidth;
		if(validWidth>0){
			this.visiableSize_.width_ = validWidth;
		}else{
			this.visiableSize_.width_ = totalWidth;
		}
		this.visiableSize_.height_ = validHeight;
	}
	
	public void setVisableSize(Size size_,Context cxt)
	{
		// Clamps scrollPos_ into [visible height - content height, 0]; the offset is zero or
		// negative. Example: visible 480 and content 900 give a minimum of -420, so -500 becomes
		// -420 and 30 becomes 0.
		if(this.visiableSize_!=null&&this.contentSize_!=null&&this.visiableSize_.width_>0&&this.visiableSize_.height_<this.contentSize_.height_)
		{
			if(this.scrollPos_<this.visiableSize_.height_-this.contentSize_.height_)
			{
				HtmlPage page=this.getPage();
				// While page.softInputShow is true, a position past the bottom is left as it is.
				if(page.softInputShow)
				{
					//Do nothing;
				}
				else
				{
					this.scrollPos_=this.visiableSize_.height_-this.contentSize_.height_;
				}
			}
			else if(this.scrollPos_>0)
			{
				this.scrollPos_=0;
			}
		}
		else if(this.visiableSize_!=null&&this.contentSize_!=null&&this.scrollPos_!=0&&this.visiableSize_.height_>=this.contentSize_.height_)
		{
			this.scrollPos_=0;
		}
		
		// This runs even after the branches above, so whenever the content fits in the visible
		// height the offset ends at 0.
		if(this.visiableSize_.height_>=this.contentSize_.height_)
		{
			this.scrollPos_=0;
		}
	}
	
	public String getInnerHtml() {
		// Built from pElement_ only on first use; setInnerHtml and appendHtml then keep this text
		// in sync themselves.
		if (innerHtml == null) {
			innerHtml = Utils.getInnerHtml(pElement_);
		}
		
		return innerHtml;
	}
	
	public void setParent(View parent, Context context) {
		super.setParent(parent, context);	
	}
		
	public void dispose() {
		if (cacheDiv != null) {
			cacheDiv.clear();
		}
		// Each child element is cleared before the list is emptied and pElement_ is dropped;
		// afterwards the child views are disposed.
		if (pElement_ != null && pElement_.childElements != null) { // pElement_用完就会清空
			int count = pElement_.childElements.size();
			
			for (int i = 0; i < count; i++) {
				Element e = pElement_.childElements.get(i);
				
				e.clear();
			}
			
			pElement_.childElements.clear();
			pElement_.childElements = null;
			pElement_ = null;
		}

		if (childViews_ != null) {
			int count = getChildSize();
			
			for (int i = 0; i < count; i++) {
				View v = getChildView(i);
			
				v.dispose();
			}
			
			this.clearChildView();
			childViews_ = null;
		}
	}
	
	public void stopViewThread()
	{
		// Passes the stop on to each direct child; it does nothing when there are no children.
		if (this.childViews_ != null) {
			int count=getChildSize();
			for(int i=0;i<count;i++)
			{
				View v=this.getChildView(i);
				v.stopViewThread();
			}
		}
	}
	
	public void startViewThread()
	{
		if (this.childViews_ != null) {
			int count=getChildSize();
			for(int i=0;i<count;i++)
			{
				View v=this.getChildView(i);
				v.startViewThread();
			}
		}
	}
	
	public boolean setFocus(boolean isFocus) {	
		// The first three branches handle a container with a non-empty href_. When iskeyDown_ is
		// false, the div takes or loses focus itself and returns true. When iskeyDown_ is true, a
		// focus request gives the div focus.
		super.setFocus(isFocus);

		if (!isFocus && this.isDivFocus_ && this.href_ != null && this.href_.length() > 0 && !this.iskeyDown_) { // 失焦
			this.isDivFocus_ = isFocus;
			this.penDown_ = isFocus;
			return true;
		} else if (!this.isDivFocus_ && this.href_ != null && this.href_.length() > 0 && !this.iskeyDown_) { // 获焦
			this.isDivFocus_ = isFocus;
			this.penDown_ = isFocus;
			return true;
		} else if (isFocus && !this.isDivFocus_ && this.href_ != null && this.href_.length() > 0 && this.iskeyDown_) {
			this.isDivFocus_ =true;
			this.penDown_ = true;
			return true;
		}
		
		// For an empty href_ or key-driven focus, the div drops its own highlight and offers focus
		// to each child in order. The first child that accepts ends the search with true.
		// Otherwise iskeyDown_ is reset and the call returns false.
		if ((this.href_ != null && this.href_.length() <= 0) || this.iskeyDown_) {
			if (this.isDivFocus_) {
				this.isDivFocus_ = false;
				this.penDown_ = false;
			}
			
			int count = this.getChildSize();
			for (int i = 0; i < count; i++) {
				View v = this.getChildView(i);
				if (v.setFocus(true)) {
					return true;
				}
			}
			
			this.iskeyDown_=false;
		}

		
		return false;
	}
	
	public void setInnerHtml(String newhtml, Context context) {
		// Null input or the literal text "null" leaves the view unchanged.
		if (newhtml == null || newhtml.equalsIgnoreCase("null")) {
			return;
		}
		
		String inXml = this.parseXml(newhtml);
		
		HtmlDocument doc = new HtmlDocument(this.getPage());
		// A parse failure is only logged; the method still continues if a root element was
		// produced.
		if (!doc.loadXHtml(inXml)) {
			Log.e(tag, "setInnerHtml(): loadXHtml Error!");
		}
		
		Element root = doc.getRootElement();
		if (null == root) {
			return;
		}
		// Stored only after a root exists; later parseXml and toXml calls take their opening tag
		// from this document's text.
		childDoc = doc;
		
		// The old children are removed before the new ones are added so their elements and views
		// are not left beside the new ones; the returned flag restores focus at the end.
		boolean isFocus_ = clearChildViews();
		// clearChildViews runs first; its result tells whether focus must be restored after the
		// rebuild.
		this.pElement_.childElements.clear();
		
		this.innerHtml = newhtml;
		
		int childElemCount = root.getElementCount();
		Element re;
		
		for (int i = 0; i < childElemCount; i++) {
			re = root.getElement(i);
			// Each new element is reparented to this view's element so that it joins the live
			// tree.
			re.pParentElement = pElement_;		
			pElement_.childElements.add(re);
		}
		
		// Creates the view for every children
		Element e = this.pElement_;
		int cCount = e.getElementCount();
		if(cCount>=0)
		{
			// New empty geometry lists make paint fall back to default sizes and locations until
			// layout fills them.
			childLocations_ = new ArrayList<Location>(cCount);
			childSizes_ = new ArrayList<Size>(cCount);
			for (int i = 0; i < cCount; i++) {
				// Elements for which ViewFactory returns null get no view, so the view count can
				// be lower than the element count.
				View v = ViewFactory.create(e.getElement(i));

				if (v != null) {
					if (topParentTag != -1) {
						v.setTopParentTag(topParentTag);
					}
					
					v.setParent(this, context);
					this.addChildView(-1, v);
				}
			}
		}
		clearContentSize();
		EventObj.PreferenceChangedEvent event_=new EventObj.PreferenceChangedEvent();
		event_.changWidth=true;
		event_.changHeight=true;
		// Both axes are flagged so the container and its parents measure again.
		this.preferenceChanged(event_);
		if (isFocus_) {
			this.setFocus(true);
		}
		HtmlPage page=this.getPage();
		if(page!=null)
		{
			// The page refreshes its list of child views and its toggle views after the tree has
			// changed.
			page.getAllClildViews();
			page.initToggleViews();
		}
	}
	
	public String parseAppendXml(String xml) { 
		// Wrapping the fragment in one root lets several top-level elements parse together.
		StringBuffer sb = new StringBuffer();
		sb.append("<scroll>");
		sb.append(xml);
		sb.append("</scroll>");
		return sb.toString();
	}
	
	@Override
	public boolean appendHtml(String newhtml, int appendPos) {
		// 1 inserts before the existing children, anything else appends after them
		if ((appendPos != 0) && (appendPos != 1)) {
			appendPos = 0;
		}
		
		// The result of loadXHtml is not checked; a missing root or a fragment with no elements
		// returns false without changing anything.
		String inXml = this.parseAppendXml(newhtml);
		HtmlDocument doc = new HtmlDocument(this.getPage());
		doc.loadXHtml(inXml);
		Element root = doc.getRootElement();
		if (null == root) {
			return false;
		}
		
		int childElemCount = root.getElementCount();
		if (childElemCount <= 0) { 
			return false;
		}
		
		// Caching the current inner text first means the concatenation below extends the real
		// markup.
		if (this.innerHtml == null) {
			this.getInnerHtml();
		}
		
		Element re;
		if (appendPos == 1) {
			// Walking the fragment backwards while inserting each element at index 0 keeps its
			// order. For example, [A,B] plus [X,Y] becomes [Y,A,B] and then [X,Y,A,B].
			for (int i = childElemCount-1; i >= 0; i--) {
				re = root.getElement(i);
				// Each element keeps its own serialized markup in appendXml_.
				re.appendXml_ = re.toXml();
				re.pParentElement = pElement_;
				pElement_.childElements.add(0, re);
				View v = ViewFactory.create(re);

				if (v != null) {
					if (topParentTag != -1) {
						v.setTopParentTag(topParentTag);
					}
					
					// No Context is passed to this method, so the application context from
					// GaeaMain is used.
					v.setParent(this, GaeaMain.getContext());
					this.addChildView(0, v);
				}
			}
			this.innerHtml = newhtml + this.innerHtml;
		} else {
			for (int i = 0; i < childElemCount; i++) {
				re = root.getElement(i);
				re.appendXml_ = re.toXml();
				re.pParentElement = pElement_;		
				pElement_.childElements.add(re);
				View v = ViewFactory.create(re);

				if (v != null) {
					if (topParentTag != -1) {
						v.setTopParentTag(topParentTag);
					}
					
					v.setParent(this, GaeaMain.getContext());
					this.addChildView(-1, v);
				}
			}
			this.innerHtml += newhtml;
		}
		
		Element e = this.pElement_;
		int count = e.getElementCount();
		// The geometry lists are sized to the new element count and start empty, so layout must
		// run again before the children get positions.
		childLocations_ = new ArrayList<Location>(count);
		childSizes_ = new ArrayList<Size>(count);
		this.clearContentSize();
		EventObj.PreferenceChangedEvent event_ = new EventObj.PreferenceChangedEvent();
		event_.changWidth = true;
		event_.changHeight = true;
		this.preferenceChanged(event_);
		this.getPage().getAllClildViews();
		return true;
	}
	
	// Wraps the given inner markup in this element's opening tag and a closing </scroll>
	public String parseXml(String inElement) {
		String s;
		
		if (this.childDoc != null) {
			s = this.childDoc.getText();
		} else {
			s = super.toXml();
		}
		
		int endpos = s.indexOf(">");
		String s2 = s.substring(0, endpos+1);		// opening tag only
		
		if (s2.endsWith("/>")) {
			s2 = s2.substring(0, s2.length() - 2);
			s2 += ">";	
		}
		
		s = s2 + inElement;
		s += "</scroll>";
		
		return s; 
	}
	
	
	/**
	 * childViews_ must be non-null here; dispose sets it to null.
	 */
	public String toinnerXml() {
		StringBuffer sb = new StringBuffer();
		int count = this.childViews_.size();
		for (int i= 0; i < count; i++) {
			sb.append(childViews_.get(i).toXml());
		}
		
		return sb.toString();
	}
	
	/**
	 * Uses the same opening-tag rule as parseXml, but the body comes from the current child views,
	 * so appended children are included.
	 */
	public String toXml() {
		String s;
		
		if (this.childDoc != null) {
			s = this.childDoc.getText();
		} else {
			s = super.toXml();
		}
	
		int endpos = s.indexOf(">");
		String s2 = s.substring(0, endpos+1);		// opening tag only
		
		if (s2.endsWith("/>")) {
			s2 = s2.substring(0, s2.length() - 2);
			s2 += ">";	
		}
		
		int count = this.getChildSize();
		for (int i = 0; i < count; i++) {
			s2 += this.getChildView(i).toXml();
		}
		
		s2 += "</scroll>";
		
		return s2.toString(); 
	}
	
	// 绘制 「div」
	public void paint(Graphic g, Rect_ rc, Context cxt, EventObj.DrawViewEvent event) {
		this.blockRect_.copy(rc);			// 保存当前的显示区域到类成员变量，限制子视图的显示区域
		this.viewRc.copy(rc);
		
		int x = rc.x_ + this.viewPadding.leftPadding;
		// scrollPos_ is zero or negative after clamping, so adding it moves the children upward.
		int y = rc.y_ + this.scrollPos_;

		Rect_ oldClip = g.getClipBounds();

		Rect_ newRc = new Rect_(rc);
		// The intersection of the current clip with rc is written into blockClip. The canvas is
		// saved only when that area is non-empty and is restored to that count at the end.
		Rect_.Intersect(oldClip, newRc, this.blockClip);

		int save0 = 0;
		boolean needRestore = false;
		if (this.blockClip.width_ > 0 && this.blockClip.height_ > 0) {
			save0 = g.getCanvas().save();
			g.setClip(this.blockClip, this.getPage());
			newRc.copy(this.blockClip);
			needRestore = true;
		}
	
		int tagType = getTagType();
		
		Rect_ tmpRect = new Rect_(newRc);
		
		// The CSS-derived fill, colors, opacity and radius are read only on the first paint.
		if (!isInitial_) {
			isInitial_ = true;

			this.initialshowscroll = cssTable_.getInitialShowsSroll(initialshowscroll);
			
			this.fillmode_ = this.cssTable_.getBackgroundFillMode(this.defaultFillmode_);
			this.clickFillmode_ = this.cssTable_.getBackgroundFillMode(this.defaultClickFillmode_);
			this.backgroundColor = this.cssTable_.getBackgroundColor(this.defaultBackgroundColor,false);
			this.background_opacity = this.cssTable_.getBackgroundColorOpacity(this.background_opacity);
			if (tagType == 29 || tagType == 31) {
				this.background_radius = cssTable_.getBackgroundColorRadius(); 
			}
			this.backGroundClickColor=this.cssTable_.getBackgroundClickColor(this.backGroundClickColor,false);
		}
	
		HtmlPage page=this.getPage();
		tmpRect.copy(rc);
		Rect_.Intersect(tmpRect, newRc, this.blockIntersect);
		if(this.blockIntersect.width_>0 && this.blockIntersect.height_>0)
		{
			this.onDrawBackgroundColor(g, tmpRect,cxt, tagType);
		}
		
		// The click color is drawn only while the view is pressed and focused and a non-zero click
		// color is set.
		if (this.blockIntersect.width_ > 0 && this.blockIntersect.height_ > 0 
				&& penDown_ && isDivFocus_ 
				&& this.backGroundClickColor != 0) {
			int tempRadius = this.borderRadius;
			if (tagType == 29 || tagType == 31) {
				tempRadius = this.background_radius;
			} 
			g.drawOpacityRoundRect(tmpRect, this.backGroundClickColor,tempRadius, 0,this.background_opacity, Paint.Style.FILL);
		}
		
		this.drawDivBackgroundImage(rc, g);
		
		if (this.blockIntersect.width_ > 0 && this.blockIntersect.height_ > 0) {
			this.onDrawDivBorder(g,tmpRect,cxt);
		}
		
		if (this.isDivFocus_ && this.href_ != null && this.href_.length() > 0 
				&&(tagType==4 || tagType==33)
				) {
			g.drawRoundRect(rc,CSSUtil.parseColor("#ff6e02", 0), 7, 0, Paint.Style.STROKE);
		}
		
		if(tagType == 1 && page != null 
				&& page.isPopPage_
				&&page.isNeedDrawRoundRect_){
			   // A fixed 4 dp corner radius is converted to pixels for the page's rounded frame.
			   int cornerRadius = Utils.changeDipToPx(4);
			   g.drawFillRoundRect(tmpRect, page.titleBackGourndColor, page.borderColor, cornerRadius, page.borderSize, false,-1);
		}
		
		
		if (!event.isPageSwitch) {
			Rect_ newRc3 = g.getClipBounds();
			
			// Unless a page switch is being drawn, the clip is narrowed by the top and bottom
			// padding so children do not draw over it.
			if (this.viewPadding.bottomPadding > 0 || this.viewPadding.topPadding > 0) { 
				Rect_ paddingRc = new Rect_(rc);
				paddingRc.height_ -= this.viewPadding.bottomPadding;
				
				if (this.viewPadding.topPadding > 0) { 
					paddingRc.y_ += this.viewPadding.topPadding;
					paddingRc.height_ -= this.viewPadding.topPadding;
				}
				
				Rect_ paddingRc2 = Rect_.Intersect(newRc3, paddingRc);
				if (paddingRc2.width_ > 0 && paddingRc2.height_ > 0) { 
					g.setClip(paddingRc2, this.getPage());
				}
			}
		}
		
		this.paintDragState(tmpRect, cxt, rc, x, g,event);
		int count = this.getChildSize();
		
		
		for (int i = 0; i < count; i++) {
			
			Size s;
			Location loc; 
			// A child whose size or location has not been laid out yet uses a default-constructed
			// Size or Location.
			if (getChildSizesCount() > i) {
				s = getChildSize(i);
			} else {
				s = new Size();
			}	

			if (getChildLocSize() > i) {
				loc = getChildLocation(i);
			} else {
				loc = new Location();
			}	
			
			tmpRect.x_ = x + loc.x_;
			tmpRect.y_ = y + loc.y_;
			tmpRect.width_ = s.width_;
			tmpRect.height_ = s.height_;
			
			View v = this.getChildView(i);
			
			if (v != null) {
				Rect_.Intersect(tmpRect, newRc,  this.blockIntersect);
				if(this.blockIntersect.width_>0 && this.blockIntersect.height_>0)
				{
					if(v.isCSSVisibility()){
						v.paint(g,tmpRect,cxt, event);
					}else{
						v.processCSSVisibility();
					}
				}
				else
				{
					v.setVisible(false);
					v.isAllVisible_=false;
					v.processCSSVisibility();
				}
			}
		}
		
		// Show the scroll bar if recently scrolled
		this.onScrollShow();
		if((this.scrollShow_||this.initialshowscroll)&&this.isShowScrollBar&&this.drawScrollbar_&&(this.visiableSize_.width_!=0)&&this.visiableSize_.height_<this.contentSize_.height_)
		{
			// The thumb length is visible²/content, with a minimum of 10. Example: visible 400 and
			// content 1600 give 100.
			int scrollHeight=this.visiableSize_.height_*this.visiableSize_.height_/this.contentSize_.height_;
			if(scrollHeight<10)
			{
				scrollHeight=10;
			}
			// The position scales the same way: scrollPos_ -800 gives -200, so the thumb is drawn
			// 200 px below rc.y_.
			int tempScrollPos=this.scrollPos_*this.visiableSize_.height_/this.contentSize_.height_;
			
			// The thumb is 3 px wide, ends 2 px inside the right edge, and is moved further left
			// by the right padding and the border size.
			tmpRect.x_= rc.GetRight()-2-3;
			tmpRect.y_=rc.y_-tempScrollPos;
			tmpRect.width_=3;
			tmpRect.height_=scrollHeight;

			tmpRect.x_ -= this.viewPadding.rightPadding;
			tmpRect.x_ -=  this.borderSize;
			g.drawRoundRect(tmpRect,UIbase.COLOR_Gray,1, 0,Paint.Style.FILL);
		}
		
		g.restoreClip(oldClip, this.getPage());

		if (needRestore) {
			g.getCanvas().restoreToCount(save0);
		}
		
		
		this.lastDrawRect_.SetRect(rc.x_, rc.y_, rc.width_, rc.height_);
		
		// After each paint with a non-zero offset, a message carrying this view is posted to the
		// handler when container scrolling is on.
		if (this.isContainerScroll && this.scrollPos_ != 0
				&& this.handler != null) {	
			Message msg = new Message();
			msg.what = 1030;
			msg.obj = this;
			handler.sendMessage(msg);
		}
		
	}
	@Override
	public boolean handleBindKeyEvent(int key, Context cxt) {
		// Any bound key runs the view's action and is reported as handled.
		this.execAction();
		return true;
	}
	
	
	public boolean handleDivHoldDownEvent(EventObj.HoldDownEvent e){
		// A long press is handled by the view's long-click action, and its result is returned.
		return this.execLongClick();
	}

	@Override
	public boolean handlePenMoveEvent(PenMoveEvent e) {
		return super.handlePenMoveEvent(e);
	}

	@Override
	public boolean handlePenDownEvent(PenDownEvent e) {
		return super.handlePenDownEvent(e);
	}

	@Override
	public int getPreferredSpan(int axis, Context cxt) {
		return super.getPreferredSpan(axis, cxt);

	}
	
	public boolean handlePenUpEvent(PenUpEvent e){
		 return super.handlePenUpEvent(e);
	}
	
}

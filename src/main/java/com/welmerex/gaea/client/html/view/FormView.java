/*
 * Represents a form element: it gathers the values of its descendant fields and sends them out as
 * one of several event kinds. It also lays out PageView children and lets the user page between
 * them horizontally. The constructor reads the attributes that fill action, method, enctype,
 * charset, target and the callback strings. submit() chooses a route from the action prefix and a
 * url-type attribute: a local page open, a download, a preview, an open-file request, a signature
 * request or a plain submission. Each route except the local open builds on getFormSubmitEvent,
 * which turns getPostParams output into a SubmitFormEvent. When the first child is a PageView, the
 * pen and scroll handlers share scroll_x, scrolll_go, x_move and currentPageIndex. A horizontal
 * scroll starts a repaint thread, pen moves update x_move, paint shifts the shown page and its
 * neighbour, and pen up settles through handlePageScroll.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Paint;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.GaeaReqEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.PreviewFileEvent;
import com.welmerex.gaea.client.core.event.ScrollEvent_X;
import com.welmerex.gaea.client.core.event.SignatureFileEvent;
import com.welmerex.gaea.client.core.event.SipCloseEvent;
import com.welmerex.gaea.client.core.event.SipOpenEvent;
import com.welmerex.gaea.client.core.event.SubmitFormEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.AlertCustomDialog;
import com.welmerex.gaea.client.html.js.DirectFormSubmitInfo;
import com.welmerex.gaea.client.html.js.JSFormResponse;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Location;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.export.mam.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.mozilla.javascript.Function;

public class FormView extends BlockView{

	private String action;
	private String enctype;
	private String method;
	private String charset;
	private String successStr;
	private String failStr;
	/**
	 * Script callbacks that getFormSubmitEvent hands to JSFormResponse along with successStr and
	 * failStr; in this class they are set only through setSuccess and setFail.
	 */
	private Function success;
	private Function fail;
	private boolean hideprocess;
	/**
	 * True while a horizontal drag between pages is in progress. handleScroll_XEvent sets it, and
	 * pen down or handlePageScroll clears it. startScroll_x keeps looping only while it stays
	 * true.
	 */
	public boolean scroll_x = false;//滑动
	/**
	 * True only while handlePageScroll runs its settle animation; paint then keeps drawing the
	 * shifted pages after scroll_x has already been cleared.
	 */
	public boolean scrolll_go = false;//滑动
	/**
	 * Horizontal offset in pixels of the shown page during a drag or settle: positive means
	 * dragged right. handlePageScroll resets it to 0 once a gesture ends.
	 */
	private int x_move=-1;//横向偏移量

	/**
	 * Static, so one value is shared by every FormView. It holds the event most recently built by
	 * previewSubmit(String), and dispose() on any instance clears it.
	 */
	public static SubmitFormEvent previewSubmit;//预览submit事件

	/**
	 * Attributes are copied into fields right after the element is attached, so layout, the
	 * getters and submit all see parsed values.
	 */
	public FormView(Element pElement) {
		super(pElement);
		setPropertiesFromAttributes();
	}
	
	/**
	 * Each attribute is read by its numeric id with an empty-string default, except target, which
	 * defaults to "_blank". hideprocess is true only when its attribute text equals "true"
	 * ignoring case, so a value such as "1" gives false.
	 */
	public void setPropertiesFromAttributes() {
		AttributeSet attributeSet = getAttributes();		
		this.successStr = attributeSet.getAttribute_Str(669, "");
		this.failStr =  attributeSet.getAttribute_Str(670, "");
		this.action =  attributeSet.getAttribute_Str(223, "");		
		this.method  = attributeSet.getAttribute_Str(224, "");		
		this.enctype  = attributeSet.getAttribute_Str(225, "");		
		this.charset  = attributeSet.getAttribute_Str(226, "");		
		this.id_ = attributeSet.getAttribute_Str(228, "");		
		this.name_  = attributeSet.getAttribute_Str(200, "");		
		this.target_  = attributeSet.getAttribute_Str(234, "_blank");
		// Any target other than the four standard frame names is coerced; for example "main"
		// becomes "_blank", while "_SELF" passes and keeps its own case.
		if(!target_.equalsIgnoreCase("_self") && !target_.equalsIgnoreCase("_blank") &&
				!target_.equalsIgnoreCase("_parent") && !target_.equalsIgnoreCase("_top") ){
			target_ = "_blank";
		}
		hideprocess = attributeSet.getAttribute_Str(645, "false").equalsIgnoreCase("true");
		
	}
	
	/**
	 * Joins the collected fields as key=value pairs separated by "&", with values appended exactly
	 * as collected and no escaping. Entries with a null key are skipped. For example, fields a=1
	 * and b=x give "a=1&b=x". Returns null when there is no element or it has no children.
	 */
	public String getSubmitString(){
		if(pElement_ != null){
			//获取表单内容 			
			LinkeHashMap postParams = new LinkeHashMap();
			// Unlike getPostParams, which returns an empty map, a form element with no children
			// yields null here instead of an empty string.
			if(pElement_.getElementCount() > 0){
				//处理form表单,获取form的参数
				getParagraphPostParams(this, postParams);
			}
			else return null;
			StringBuffer param = new StringBuffer();
			int n = postParams.size();
			String key_value = null;
			String value = null;
			for(int i=0;i<n;++i){
				key_value = postParams.keyAt(i);
				value = postParams.valueAt(i);
				if(key_value != null){
					param.append(key_value);
					param.append("=");
					param.append(value);	
					param.append("&");
				}
			}
			String submitStr = param.toString();
			// Strips the separator left after the last pair; a form whose fields all have null
			// keys gives "".
			if(submitStr.endsWith("&")){
				return submitStr.substring(0, submitStr.length()-1);}
			else return submitStr;
		}
		return null;		 
	}
	
	/**
	 * Null arguments count as success (true). A false result comes from the view's own collection
	 * and means the parameters were not gathered correctly; getPostParams turns that into null.
	 */
	public boolean getParagraphPostParams(View pView, LinkeHashMap postParams){
		if(pView == null || postParams == null) return true;
		return pView.getParagraphPostParams(postParams);
	}
	
	/**
	 * After the superclass sizing, the content width is forced to the full given width, so any
	 * padding is not subtracted from it here.
	 */
	public void setSize(int width, int x, int y, int fontsize, Context ct)
	{
		super.setSize(width, x, y, fontsize, ct);
		contentSize_.width_=width;		
	}
	/**
	 * Only PageView children are sized here. Each one receives the form's visible size minus
	 * padding as its child size, and then sizes itself from the same visible size. With no
	 * PageView child, visiableSize_ is not updated at all.
	 */
	public void setVisableSize(Size sz, Context ct)
	{
		int child_count=getChildSize();
		for(int i=0;i<child_count;++i){
			View child = getChildView(i);
			if(child instanceof PageView){		
				visiableSize_.copy(sz);//tag的属性
				contentSize_.width_ = visiableSize_.width_ - viewPadding.leftPadding - viewPadding.rightPadding ;//tag的内容
				contentSize_.height_ = visiableSize_.height_ - viewPadding.topPadding - viewPadding.bottomPadding ;//tag的内容
				setChildSize(i, new Size(contentSize_.width_,contentSize_.height_));			
				child.setVisableSize(sz, ct);
			}
		}
	}
	
	/**
	 * Paging layout applies when the first child is a PageView. Every child is placed at x=0 and
	 * y=top padding, so all pages overlap and paint offsets them horizontally during a drag. Any
	 * other first child falls back to the block layout of the superclass.
	 */
	public void layoutX(int widget, Context ct){
		if(childViews_.size()>0 && childViews_.get(0) instanceof PageView){
			hasPageView = true;
			int child_size=getChildSize();
			// Inside a list the previous location and size lists are left untouched instead of
			// cleared; either way, fresh lists replace them below.
			if(childLocations_!=null && !isInList){
				childLocations_.clear();
			}
			if(childSizes_!=null && !isInList){
				childSizes_.clear();
			}			
			childLocations_=new ArrayList<Location>(child_size);
			childSizes_=new ArrayList<Size>(child_size);
			boolean flag = false;
			for(int i=0;i<child_size;++i){
				View child = getChildView(i);
				if(child!=null && child instanceof PageView){
					// flag becomes true at the first PageView that is shown and then stays true
					// for the rest of the loop.
					if(!flag && !((PageView)child).isPageShow()){
						flag = false;						
					}else{
						flag = true;
					}
				}
				// A location is added for every child, page or not, so entry i of the location
				// list always matches child i.
				addChildLocation(new Location(0,viewPadding.topPadding));		
				child.setSize(widget, -1, -1, -1, ct);	
			}
			// If no page was marked shown, the first one is made visible, so a paged form always
			// has a page to display.
			if(!flag){
				View first = getChildView(0);
				if(first!=null && first instanceof PageView){
					((PageView)first).setPageShowProperty(true);
				}				
			}
		}else{
			super.layoutX(widget, ct);
		}
	}
	
	
	public int getPreferredSpan(int axis, Context ct){
		return super.getPreferredSpan(axis, ct);
	}	
	
	/**
	 * Clips drawing to the overlap of the current clip and vRect, then fills the background and
	 * paints each child at its stored location. Each child's position is offset by the left
	 * padding and by scrollPos_. PageViews that are not shown are skipped, but their rectangle is
	 * still recorded. The last such page that has showAnimation set is painted after the clip is
	 * restored, so it lands on top of the shown page.
	 */
	public void paint(Graphic graphics, Rect_ vRect, Context ct, EventObj.DrawViewEvent evtobj){
		int size = getChildSize();
		HtmlPage page=getPage();	
		Rect_ rc = new Rect_();
		Rect_ oldRect=graphics.getClipBounds();		
		this.viewRc.copy(vRect);
		this.blockRect_.copy(vRect);
		int old_x=vRect.x_+viewPadding.leftPadding;
		int old_y_top=vRect.y_+scrollPos_;
		Rect_ lastRect_ = new Rect_(vRect); 
		Rect_.Intersect(oldRect, lastRect_, blockClip);
		int orgState;
		boolean clipFlag;
		// The canvas state is saved only when the clip is non-empty; clipFlag and orgState decide
		// at the end whether restoreToCount is needed.
		if(blockClip.width_>0 && blockClip.height_>0){
			orgState = graphics.getCanvas().save();
			graphics.setClip(blockClip, getPage());
			lastRect_.copy(blockClip);
			clipFlag=true;
		}else{
			orgState=0;
			clipFlag=false;
		}
		rc.copy(lastRect_);
		// CSS colours, fill modes, opacity and radius are resolved on the first paint only and
		// cached in fields for every later paint.
		if(!isInitial_){
			initialViewCSS();
			isInitial_=true;
			fillmode_=cssTable_.getBackgroundFillMode(defaultFillmode_);
			clickFillmode_= cssTable_.getBackgroundFillMode(defaultClickFillmode_);
			backgroundColor=cssTable_.getBackgroundColor(defaultBackgroundColor,false);
			background_opacity = cssTable_.getBackgroundColorOpacity(defaultBackground_opacity);
			background_radius = cssTable_.getBackgroundColorRadius();
			backGroundClickColor=cssTable_.getBackgroundClickColor(defaultBackGroundClickColor,false);
		}
		// rc is reset to the full view rectangle rather than the clipped one, so the background
		// fill covers the whole view and the canvas clip trims it.
		rc.copy(vRect);
		Rect_.Intersect(rc, lastRect_, blockIntersect);
		
		if(blockIntersect.width_>0 && blockIntersect.height_>0){
			// The plain background is skipped while the view is pressed with a focus image, or
			// when the page draws a rounded rectangle itself.
			if(!penDown_ || !isFocusimg){
				if(!page.isNeedDrawRoundRect_)
					graphics.drawRect(rc, backgroundColor, 0,background_opacity,Paint.Style.FILL);
			}
		}		
		drawDivBackgroundImage(vRect, graphics);
		PageView curPageView = null; //当前页面
		Rect_ curR = null;
		for(int i=0;i<size;i++){
			Size childSize;
			// When the size or location lists are shorter than the child list, an empty Size or
			// Location is used instead of reading past the list.
			if(getChildSizesCount()>i){
				childSize=getChildSize(i);
			}else {
				childSize=new Size();
			}
			Location childLocation;
			if(getChildLocSize()>i){
				childLocation=getChildLocation(i);
			}else {
				childLocation=new Location();
			}			
			rc.x_ = childLocation.x_ + old_x;
			rc.y_ = old_y_top + childLocation.y_;	
			rc.width_ = childSize.width_;
			rc.height_ = childSize.height_;
			View v = getChildView(i);
			if(v !=null){
				//解决多page 在效率上的问题，将刷新具体到当前显示的page
				if(v instanceof PageView){
					PageView pageV = (PageView)v;
					if(pageV.isPageShow()){
						//当前page 
					}else{
						//非当前page 
						pageV.setPageRect(rc);
						// Only one animating non-shown page is remembered; a later one in child
						// order replaces an earlier one.
						if(pageV.showAnimation){
							curPageView = pageV;
							curR = new Rect_(rc);
						}
						continue;
					}					
				}
				Rect_.Intersect(rc, lastRect_, blockIntersect);
				if(blockIntersect.width_ > 0 && blockIntersect.height_ > 0 ){
					if(v.isCSSVisibility()) {
						// During a drag or settle, the shown page is shifted by x_move and the
						// adjacent page is drawn next to it. With a visible width of 480 and
						// x_move -100, the current page is drawn at x-100 and the next one at
						// x+380. With x_move 100, the previous page is drawn at x-380.
						if(hasPageView && (scroll_x || scrolll_go)){
							rc.x_+=x_move;		
							v.paint(graphics, rc, ct, evtobj);
							if(x_move<0 && i<size-1){//页面向左移动
								Size nextChildSize = getChildSize(i+1);
								View nextChildView = getChildView(i+1);
								if(nextChildSize!=null && nextChildView!=null && nextChildView instanceof PageView){
									Location nextChildLoc = getChildLocation(i+1);
									if(nextChildLoc!=null){
										((PageView)nextChildView).setPageScroll(true);
										rc.x_ = nextChildLoc.x_ + old_x;
										rc.y_ = old_y_top + nextChildLoc.y_;	
										rc.width_ = nextChildSize.width_;
										rc.height_ = nextChildSize.height_;
										rc.x_+=visiableSize_.width_+x_move;
										nextChildView.paint(graphics, rc, ct, evtobj);				
									}								
								}
							}else if(x_move>0 && i>0){//页面向右移动
								Size nextChildSize = getChildSize(i-1);
								View nextChildView = getChildView(i-1);
								if(nextChildSize!=null && nextChildView!=null && nextChildView instanceof PageView){
									Location nextChildLoc = getChildLocation(i-1);
									if(nextChildLoc!=null){
										((PageView)nextChildView).setPageScroll(true);
										rc.x_ = nextChildLoc.x_ + old_x;
										rc.y_ = old_y_top + nextChildLoc.y_;	
										rc.width_ = nextChildSize.width_;
										rc.height_ = nextChildSize.height_;
										rc.x_+=x_move-visiableSize_.width_;
										nextChildView.paint(graphics, rc, ct, evtobj);				
									}								
								}
							}
						}else{
							if(v instanceof PageView){
								//设置当前pageIndex,有需要显示的组件是从当前页向后遍历,需要设置好当前页的index
								currentPageIndex = i;
								//当前page
							}
							v.paint(graphics, rc, ct, evtobj);
						}
					} else {
						// A child hidden by CSS visibility is not painted, but
						// processCSSVisibility still runs so it can update its own state.
						v.processCSSVisibility();
					}
				} else {
					// A child lying entirely outside the clip is marked invisible. Animated GIF
					// drawing threads and marquee timers are stopped so they do not keep running
					// off screen.
					v.setVisible(false);
					v.isAllVisible_=false;
					v.processCSSVisibility();
					if(v instanceof GifImgView){
						((GifImgView)v).stopDrawThread();
					} 
					else if(v instanceof MarqueeView){
						((MarqueeView)v).stopTimer();
						((MarqueeView)v).isSetTimer_ = false;
					}
				}
			}
		}
		// The clip is restored before the canvas is rolled back to its saved state. lastDrawRect_
		// records the full rectangle the view was given, not the clipped one.
		graphics.restoreClip(oldRect, getPage());
		if(clipFlag)
			graphics.getCanvas().restoreToCount(orgState);
		lastDrawRect_.SetRect(vRect.x_, vRect.y_, vRect.width_, vRect.height_);
		if(curPageView!=null){
			//在当前page绘制完成后,绘制非当前page
			curPageView.paint(graphics, curR, ct, evtobj);
		}
	}
	
	/**
	 * A long press is swallowed while a page drag is in progress, so it does not reach the
	 * children.
	 */
	public boolean handleHoldDownEvent(EventObj.HoldDownEvent evtobj){
		if(hasPageView && scroll_x) return false;
		return super.handleHoldDownEvent(evtobj);
	}
	/**
	 * A new touch cancels any drag flag, which also ends the startScroll_x loop, and clears
	 * hasPaint on every page.
	 */
	public boolean handlePenDownEvent(PenDownEvent evtobj){
		scroll_x=false;	
		if(hasPageView){
			for(View v:childViews_){
				if(!(v instanceof PageView)) continue;
				((PageView)v).hasPaint = false;
			}
		}
		return super.handlePenDownEvent(evtobj);
	}
	/**
	 * Lifting the pen during a page drag always ends in handlePageScroll, which consumes the
	 * event.
	 */
	public boolean handlePenUpEvent(PenUpEvent evtobj){
		if(hasPageView && scroll_x){		
			return handlePageScroll();
		}
		return super.handlePenUpEvent(evtobj);
	}
	/**
	 * During a page drag a move is accepted only when a page exists in that direction: dragging
	 * right needs currentPageIndex > 0, and dragging left needs a page after the current one.
	 * x_move is the distance from the pen-down point; for example, pen down at 300 and moved to
	 * 220 gives -80. A move with no horizontal change is refused. A penState of 2 sends the event
	 * to the normal handling instead.
	 */
	public boolean handlePenMoveEvent(PenMoveEvent evtobj){	
		boolean ret = false;		
		int size = getChildSize();
		if(size==0) return false;
		if(!penDown_) return false;
		if(hasPageView && scroll_x && getPage().penState!=2){
			if(evtobj.x_ > lastPenDown_.x_){
				ret = currentPageIndex>0 && evtobj.x_ > lastPenDown_.x_;
			}else{
				ret = currentPageIndex<getChildSize()-1 && evtobj.x_ < lastPenDown_.x_;
			}
			if(!ret) return false;
			x_move = evtobj.x_-lastPenDown_.x_;	
			GaeaMain.hideSoftInputPanel(getPage());
			return true;
		}
		return super.handlePenMoveEvent(evtobj);
	}
	
	/**
	 * Soft-input open and close events go only to the first PageView that is shown; the superclass
	 * handles them when there are no pages or none is shown.
	 */
	public boolean handleSipOpenEvent(SipOpenEvent event){
		if(hasPageView){
			int childSize = getChildSize();
			for(int i=0;i<childSize;++i){
				View child = getChildView(i);
				if(!(child instanceof PageView)) continue;
				if(((PageView)child).isPageShow()){		
					return child.handleSipOpenEvent(event);				
				}			
			}
		}
		return super.handleSipOpenEvent(event);
	}
	public boolean handleSipCloseEvent(SipCloseEvent event){
		if(hasPageView){
			int childSize = getChildSize();
			for(int i=0;i<childSize;++i){
				View child = getChildView(i);
				if(!(child instanceof PageView)) continue;
				if(((PageView)child).isPageShow()){		
					return child.handleSipCloseEvent(event);				
				}			
			}
		}
		return super.handleSipCloseEvent(event);
	}
	
	/**
	 * Page dragging is allowed only when the parent is a BodyView or ScrollView that reports it;
	 * any other parent gives false.
	 */
	boolean isPagedrag(){
		View pview = getParent();
		if(pview instanceof BodyView){
			return ((BodyView)pview).isPagedrag();
		}else if(pview instanceof ScrollView){
			return ((ScrollView)pview).isPagedrag();
		}
		return false;
	}
	
	/**
	 * Starts a page drag only when the form pages, the parent allows dragging, no child is moving
	 * and the pen is down. The direction check is the same as in handlePenMoveEvent. Each PageView
	 * is offered the event first, and if any consumes it the form does not page.
	 */
	public boolean handleScroll_XEvent(ScrollEvent_X scrollEvent) {		
		boolean ret = false;    	
		if(hasPageView && isPagedrag() && !childmove_){			
			int size = getChildSize();
			if(size==0) return false;
			if(!penDown_) return false;
			if(scrollEvent.moveToRight){
				ret = currentPageIndex>0 && scrollEvent.x_ > lastPenDown_.x_;
			}else{
				ret = currentPageIndex<getChildSize()-1 && scrollEvent.x_ < lastPenDown_.x_;
			}
			if(!ret) return false;
			for (int i = 0; i < size; ++i) {
		    	View v = getChildView(i);
		    	if(!(v instanceof PageView)) continue;
		    	ret = v.handleScroll_XEvent(scrollEvent);
		    	if(ret) return true;
		    }			
			// The guard on scroll_x ensures only one repaint thread runs per drag; the thread ends
			// once scroll_x is cleared.
			if(!scroll_x){
				scroll_x=true;	
				new Thread(new Runnable(){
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
	 * Posts a page invalidation about every 50 ms while scroll_x stays true, sleeping only for the
	 * rest of each period. For example, if posting took 12 ms the thread sleeps 38 ms, and if it
	 * took 60 ms it does not sleep. Exceptions are logged and the loop continues.
	 */
	public void startScroll_x(){
		while(scroll_x){
			try{
				long time=System.currentTimeMillis();
				EventObj.InvalidatePageEvent event=new EventObj.InvalidatePageEvent();
				event.rc = null;
				event.isMove = true;
				event.page = getPage();
            	GaeaMain.getInstance().invalidate(event);            
				int difftime=(int)((long)50-(System.currentTimeMillis()-time));
				if(difftime>0)Thread.sleep(difftime);
			}catch(Exception e){
				Log.e(e.getMessage());
			}}
	}
	
	/**
	 * Decides between turning the page and snapping back, then animates in four steps about 10 ms
	 * apart. A turn needs an offset greater than a third of the visible width: with width 480 the
	 * threshold is 160, so x_move -200 turns the page. A turn steps by (480-200)/5=56 and reaches
	 * -424. A snap-back from 100 steps by 20 and reaches 20. Either way, x_move ends at 0.
	 */
	private boolean handlePageScroll(){
		scroll_x=false;
		// scroll_x is cleared before this early return, but the pen flags are left as they were
		// and no settle animation runs.
		if(x_move==0) return true;
		boolean next=false;int dis=visiableSize_.width_/3;	
		if(Math.abs(x_move)>dis){
			next=true;
		}
		boolean toright=false;
		if(x_move > 0) toright = true;		
		scrolll_go=true;
		if(next){		
			int _dis=(visiableSize_.width_-Math.abs(x_move))/5;
			if(x_move > 0){
				for(int i=0;i<4;++i){
					x_move+=_dis;
					invalidate();	
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
					}
				}
			}else{
				for(int i=0;i<4;++i){
					x_move-=_dis;
					invalidate();	
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
					}
				}
			}	
		}else{
			int _dis=Math.abs(x_move)/5;
			if(x_move > 0){
				for(int i=0;i<4;++i){
					x_move-=_dis;
					invalidate();
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
					}
				}
			}else{
				for(int i=0;i<4;++i){
					x_move+=_dis;
					invalidate();	
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
					}
				}
			}
		}
		scrolll_go=false;
		// The current page is hidden and the neighbour shown in the direction of the drag: a
		// rightward drag goes to the previous page. currentPageIndex moves with it, which keeps
		// later direction checks correct.
		if(next){
			View currentView = getChildView(currentPageIndex);
			if(currentView !=null && currentView instanceof PageView){
		    	PageView pageV = (PageView)currentView;
		    	pageV.setPageShow(false);
		    	pageV.setPageScroll(false);
		    }
			if(toright){
				currentView = getChildView(--currentPageIndex);	
				if(currentView !=null && currentView instanceof PageView){
			    	PageView pageV = (PageView)currentView;
			    	pageV.setPageShow(true);
			    	pageV.setPageScroll(false);
			    }
			}else{
				currentView = getChildView(++currentPageIndex);
				if(currentView !=null && currentView instanceof PageView){
			    	PageView pageV = (PageView)currentView;
			    	pageV.setPageShow(true);
			    	pageV.setPageScroll(false);
			    }
			}
		}		
		// The offset and all pen and gesture flags are reset, so the next touch starts a fresh
		// gesture.
		x_move = 0;
		invalidate();
		penDown_ = false;
		childmove_ = false;
		penMove_ = false;
		penFling_ = false;
		return true;	
	}
	
	/**
	 * Does nothing for a null or empty url. Otherwise it builds a preview request carrying the
	 * page's app id and unique identifier, and attaches the form's submit event with its first
	 * "url" entry removed. That event is also stored in the static previewSubmit and sent to the
	 * data manager. The progress view shows unless hideprocess is set.
	 */
	public void previewSubmit(String url){
		if(url==null || url.length() <=0){
			return;
		}
		PreviewFileEvent previewFileEvent = new PreviewFileEvent();
		HtmlPage page = getPage();
		previewFileEvent.appid_ = page.appid_;
		previewFileEvent.htmlPageUniqueIdentifier_ = page.uniqueIdentifier_;
		previewFileEvent.url_ = url;
		if(!hideprocess){
			previewFileEvent.isShowNCView_ = true;
		}else{
			previewFileEvent.isShowNCView_ = false;
		}
		SubmitFormEvent formEvent = getFormSubmitEvent();		
		String key = "url";		
		// Only the first entry whose key equals "url", ignoring case, is removed; the loop stops
		// there.
		for(int i = 0; i<formEvent.formData_.size(); i++){			
			if(formEvent.formData_.keyAt(i).equalsIgnoreCase(key)){
				formEvent.formData_.remove(i);
				break;
			}
		}
		formEvent.datas_.put("appid", page.appid_);
		previewFileEvent.subMitFormEvent_ = formEvent;
		formEvent.url_=url;
		previewSubmit = formEvent;
		
		EventManager.getInstance().postEvent(Module.MODULE_DATAMANAGER, previewFileEvent, GaeaMain.context_);
	}
	
	/**
	 * Builds a download request whose file name is the text after the last "/" in url; for example
	 * "a/b/c.pdf" gives "c.pdf", and a url with no "/" is used whole. A non-empty encode overrides
	 * that name and is also added to the form data as "filename". Push and channel identifiers
	 * become headers only when non-empty.
	 */
	public void downloadSubmit(String url,String encode)
	{
		if (url == null || url.length() <= 0)
		{
			return;
		}
		int pos = url.lastIndexOf("/");
		String fileName = url.substring(pos + 1);
		HtmlPage page = this.getPage();
		
		GaeaReqEvent gaeaReqEvent = new GaeaReqEvent(page.appid_, 9);
		gaeaReqEvent.hashMap_.put("appid", page.appid_);
		gaeaReqEvent.hashMap_.put("url", url);
		if(charset.length() >0){
			gaeaReqEvent.hashMap_.put("charset", charset);
		}
		gaeaReqEvent.downloadFilename_ = "";
		if (encode != null && !"".equals(encode)) {
			gaeaReqEvent.downloadFilename_ += encode;
		} else {
			gaeaReqEvent.downloadFilename_ += fileName;
		}
		gaeaReqEvent.srcModule_ = Module.MODULE_WINMANAGER; 
		if (page.pushidentifier_ != null && page.pushidentifier_.length() > 0) {
			gaeaReqEvent.headerMaps_.put("pushidentifier", page.pushidentifier_);
		}
		if (page.channelid_ != null && page.channelid_.length() > 0) {
			gaeaReqEvent.headerMaps_.put("channelid", page.channelid_);
		}
		if(!hideprocess){
			gaeaReqEvent.isShowProgress_ = true;
		}else{
			gaeaReqEvent.isShowProgress_ = false;
		}
		SubmitFormEvent formEvent = getFormSubmitEvent();		
		String key = "url";		
		for(int i = 0; i<formEvent.formData_.size(); i++){			
			if(formEvent.formData_.keyAt(i).equalsIgnoreCase(key)){
				formEvent.formData_.remove(i);
				break;
			}
		}
		formEvent.datas_.put("appid", page.appid_);
		if(encode.length()>0)
			formEvent.formData_.put("filename", encode);
		gaeaReqEvent.submitFormEvent_ = formEvent;
		//文件已存在时先询问是否重新下载
		String filePath = Utils.getSysFilePath("download", encode);
		// The existence check uses the download path built from encode, not the name taken from
		// the url. The request is posted only when the user confirms the dialog, or at once when
		// no such file exists.
		File file = new File(filePath);
		if(file.isFile() && file.exists()){
			AlertCustomDialog dialog = new AlertCustomDialog(GaeaMain.getContext(), UIbase.AlertType.ALERT_ASK, encode+" "+Utils.getString(R.string.exmobi_logicmodule_redownload), Utils.getString(R.string.exmobi_res_msg_ask),"");
			dialog.show();
			android.view.View.OnClickListener okListener = new android.view.View.OnClickListener() {
				public void onClick(android.view.View arg0) {
					EventManager.getInstance().postEvent(Module.MODULE_CONNECT, gaeaReqEvent, GaeaMain.context_);
				}
			} ;
			dialog.setOkClickListener(okListener);
		}else{
			EventManager.getInstance().postEvent(Module.MODULE_CONNECT, gaeaReqEvent, GaeaMain.context_);
		}
	}
	
	//直接打开文件
	public void openfiledSubmit(String url)
	{
		if (url == null || url.length() <= 0)
		{
			return;
		}
		// Sends the same kind of request as downloadSubmit, but the file name always comes from
		// the url. There is no existence check or dialog, and no "filename" form entry.
		int pos = url.lastIndexOf("/");
		String fileName = url.substring(pos + 1);
		HtmlPage page = this.getPage();
		
		GaeaReqEvent gaeaReqEvent = new GaeaReqEvent(page.appid_, 9);
		gaeaReqEvent.hashMap_.put("appid", page.appid_);
		gaeaReqEvent.hashMap_.put("url", url);
		gaeaReqEvent.downLoadType_=2;//open file直接打开
		if(charset.length() >0){
			gaeaReqEvent.hashMap_.put("charset", charset);
		}
		gaeaReqEvent.downloadFilename_ = "";
		gaeaReqEvent.downloadFilename_ += fileName;
		gaeaReqEvent.srcModule_ = Module.MODULE_WINMANAGER; 
		if (page.pushidentifier_ != null && page.pushidentifier_.length() > 0) {
			gaeaReqEvent.headerMaps_.put("pushidentifier", page.pushidentifier_);
		}
		if (page.channelid_ != null && page.channelid_.length() > 0) {
			gaeaReqEvent.headerMaps_.put("channelid", page.channelid_);
		}
		if(!hideprocess){
			gaeaReqEvent.isShowProgress_ = true;
		}else{
			gaeaReqEvent.isShowProgress_ = false;
		}
		SubmitFormEvent formEvent = getFormSubmitEvent();		
		String key = "url";		
		for(int i = 0; i<formEvent.formData_.size(); i++){			
			if(formEvent.formData_.keyAt(i).equalsIgnoreCase(key)){
				formEvent.formData_.remove(i);
				break;
			}
		}
		formEvent.datas_.put("appid", page.appid_);
		gaeaReqEvent.submitFormEvent_ = formEvent;
		EventManager.getInstance().postEvent(Module.MODULE_CONNECT, gaeaReqEvent, GaeaMain.context_);
	}
	
	/**
	 * Builds a signature request for url, and isOpen marks it as a signature preview. When sigMeth
	 * is non-empty, the text between its first "(" and its last character becomes the page's
	 * signature style: "signature(red)" gives "red". A "(" at index 0, or none at all, gives "".
	 * An empty sigMeth leaves the page's style unchanged.
	 */
	public void signatureSubmit(String url,boolean isOpen, String sigMeth){
		if(url==null || url.length() <=0){
			return;
		}
		int pos = url.lastIndexOf("/");
		String fileName = url.substring(pos + 1);
		HtmlPage page = this.getPage();
		//签批的接口
		if(StringUtils.isNotEmpty(sigMeth)){
			int pos1 =sigMeth.indexOf('(');
			if(pos1>0){
				page.sigatureStyle = sigMeth.substring(pos1+1,sigMeth.length()-1);
			}else{
				page.sigatureStyle="";
			}			
		}		
		SignatureFileEvent signatureFileEvent = new SignatureFileEvent();
		signatureFileEvent.page = page;
		signatureFileEvent.url_ = url;
		signatureFileEvent.appid_ = page.appid_;
		// The page identifier is sent empty here, whereas previewSubmit sends the page's unique
		// identifier.
		signatureFileEvent.htmlPageUniqueIdentifier_="";			
		if(charset!=null && charset.length() >0){
			signatureFileEvent.charset_=charset;
		}
		if(isOpen){
			//预签
			signatureFileEvent.isSignaturePrivew=true;
		}
		if(fileName!=null && fileName.length() >0){
			signatureFileEvent.fileName_=fileName;
		}		
		if (page.pushidentifier_ != null && page.pushidentifier_.length() > 0) {
			signatureFileEvent.headerMaps_.put("pushidentifier", page.pushidentifier_);
		}
		if (page.channelid_ != null && page.channelid_.length() > 0) {
			signatureFileEvent.headerMaps_.put("channelid", page.channelid_);
		}
		if(!hideprocess){
			signatureFileEvent.isShowNCView_ = true;
		}else{
			signatureFileEvent.isShowNCView_ = false;
		}
		SubmitFormEvent formEvent = getFormSubmitEvent();		
		String key = "url";		
		for(int i = 0; i<formEvent.formData_.size(); i++){			
			if(formEvent.formData_.keyAt(i).equalsIgnoreCase(key)){
				formEvent.formData_.remove(i);
				break;
			}
		}
		formEvent.datas_.put("appid", page.appid_);
		signatureFileEvent.subMitFormEvent_ = formEvent;
		EventManager.getInstance().postEvent(Module.MODULE_DATAMANAGER, signatureFileEvent, GaeaMain.context_);
	}

	/**
	 * Depth first, each view is restored to its default value before its children. The walk
	 * descends only into block tags and tag type 21, and casts them to BlockView.
	 */
	public void resetChild(View aView){
		aView.setDefaultValue();
		if(HtmlConst.isBlockTag(aView.getTagType()) || aView.getTagType() == 21){
			BlockView bView = (BlockView)aView;
			int size = bView.getChildSize();
			for(int i=0; i<size; i++){
				View v = bView.getChildView(i);
				resetChild(v);
			}
		}
	}
		
	/**
	 * 返回post参数列表
	 * @return
	 */
	public LinkeHashMap getPostParams(){
		// Returns an empty map when the form has no children, and null when collection reports
		// failure. getFormSubmitEvent then returns null, submitToLocal sends no parameters, and
		// getSubmitData returns an empty list.
		LinkeHashMap postParams = new LinkeHashMap();
		if(this.getChildSize()<=0) return postParams;
		if(!getParagraphPostParams(this, postParams)){
			return null;//参数获取不正确
		}
		return postParams;
	}
	
	/**
	 * 判断标签是否为可提交的表单项
	 * @param tag
	 * @param type
	 * @return
	 */
	public boolean isSubmitTag(int tag, String type){	
		// A null type is rejected even for tags 55 and 57. Tag 51 qualifies only with one of the
		// listed input types, matched ignoring case.
		if(type==null) return false;
		if(tag == 51){		
			return (type.equalsIgnoreCase("hidden") || type.equalsIgnoreCase("text")
					|| type.equalsIgnoreCase("checkbox") || type.equalsIgnoreCase("radio")
					|| type.equalsIgnoreCase("password") || type.equalsIgnoreCase("file"));
		}else{
			return (tag == 55 || tag == 57);
		}
	}

	public String getAction() {
		return action;
	}

	/**
	 * Each setter of this kind writes both the field and the matching attribute, then requests a
	 * redraw, so the field and the attribute stay equal.
	 */
	public void setAction(String action) {
		this.action = action;
		AttributeSet attributeSet = getAttributes();	
		attributeSet.setAttribute(223, this.action);
		invalidate();
	}
	
	public String getEnctype() {
		return enctype;
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
		AttributeSet attributeSet = getAttributes();		
		attributeSet.setAttribute(226, this.charset);
		invalidate();
	}

	public void setEnctype(String enctype) {
		this.enctype = enctype;
		AttributeSet attributeSet = getAttributes();		
		attributeSet.setAttribute(225, this.enctype);
		invalidate();
	}

	public String getID() {
		return id_;
	}
	
	public void setID(String id_) {
		this.id_ = id_;
		AttributeSet attributeSet = getAttributes();		
		attributeSet.setAttribute(228, this.id_);
		invalidate();
	}

	public int getChildViews(){		
		return this.getChildSize();
	}

	public String getMethod() {
		return method;
	}

	/**
	 * 提交表单(跳转)
	 */
	public void submit(){
		// Actions starting with "res:" or "sys:" open a local page; every other action, including
		// null, goes through submitToServer.
		if(action!=null && (action.startsWith("res:") || action.startsWith("sys:"))){
			submitToLocal();
		}else{
			submitToServer();
		}
	}
	
	private void submitToServer(){
		AttributeSet attributeSet = getAttributes();  
		// The url-type attribute chooses the route. The "signature" test uses a case-sensitive
		// startsWith, unlike the other comparisons, and "signpreview" does not match it. Any other
		// value posts the plain form event, and a null event sends nothing.
		String urlType =  attributeSet.getAttribute_Str(287,"");
		String fileName = attributeSet.getAttribute_Str(357, "");
		
		if(urlType.equalsIgnoreCase("download")){ //这里添加保存附件选项
			downloadSubmit(getAction(),fileName);
		}else if(urlType.equalsIgnoreCase("preview")){
			previewSubmit(getAction());
		}else if(urlType.equalsIgnoreCase("openfile")){//直接打开文件
			openfiledSubmit(getAction());
		}else if(urlType.startsWith("signature")){
			signatureSubmit(getAction(), false, urlType);
		}else if(urlType.equalsIgnoreCase("signpreview")){
			signatureSubmit(getAction(), true, urlType);
		}else{
			SubmitFormEvent formEvent = getFormSubmitEvent();
			if(formEvent==null) return;
			formEvent.isHideProcessBar=hideprocess;
			EventManager.getInstance().postEvent(Module.MODULE_DATAMANAGER, formEvent, GaeaMain.context_);
		}
	}
	
	/**
	 * Reads the local page file and flattens the form parameters into a plain map, then opens the
	 * page in the same window with the form's target type. Upload values lose their
	 * "tempfilepath:" prefix. When the path contains the app system path, the remainder is
	 * prefixed with "sys:"; otherwise the whole path is prefixed with "file:". An empty path stays
	 * empty.
	 */
	private void submitToLocal(){
		String filename = getUrlPath(action);
		String xhtml = FileUtils.readFile(filename,GaeaMain.getContext());
		
		HashMap<String, String> paras = new HashMap<String, String>();
		LinkeHashMap formPara = getPostParams();
		// The first two characters of the app system path are dropped before it is searched for
		// inside upload paths.
		String srcpathtmp=Utils.getAppSysPath().substring(2);
		String srcPath=srcpathtmp;
		
		if(formPara!=null){
			for(int i=0;i<formPara.size();i++){
				String fName = formPara.keyAt(i).toString();
				String fValue = formPara.valueAt(i).toString();
				
				//为了和平台兼容，在post过程中将参数中的上传文件的路径由绝对路径修改为相对路径
				if(fValue.startsWith("tempfilepath:")){
					fValue = fValue.substring("tempfilepath:".length()) ;
					if(fValue.length()>0){
						//文件在app_sys文件夹内部
						int f = fValue.indexOf(srcPath);
						if(f>=0){
							int l = f + srcPath.length();
							fValue = "sys:"+fValue.substring(l);
						}else{
							fValue = "file:"+fValue ;
						}
					}
				}	
				
				//同名参数的值以&连接
				String old = paras.get(fName);
				// Repeated field names are merged in order with "&": a=1 then a=2 gives "1&2".
				if(old==null){
					paras.put(fName, fValue);
				}else{
					fValue =old+"&"+fValue;
					paras.put(fName, fValue);
				}
				
			}
		}
		
		//组装跳转部分信息
		OpenPageEvent  openPageEvent= new OpenPageEvent();
		openPageEvent.appId_ = getAppId();
		openPageEvent.hrefFilename_ = filename;
		openPageEvent.target_=Utils.getTargetTypebyString(target_); 
		openPageEvent.isNewWindow_=false;
		openPageEvent.pageLocation_ = Utils.getpageLocation(filename);
		openPageEvent.xhtml_ = xhtml;
		openPageEvent.pageParameters_ = paras;
		EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER,openPageEvent, GaeaMain.getContext());
	}
	
	/**
	 * 清除表单中的值
	 */
	public void reset(){
		// Resets every child subtree and then redraws; a form with no children is left alone and
		// not redrawn.
		int childSize = getChildSize();
		if(childSize == 0){
			return;//没有子View
		}
		for(int i =0;i<childSize;i++){
			View v = getChildView(i);
			resetChild(v);
		}
		invalidate();
		return ;
	}

	public void setMethod(String method) {
		this.method = method;
		AttributeSet attributeSet = getAttributes();
		attributeSet.setAttribute(224, this.method);
		invalidate();
	}

	public String getName() {
		return name_;
	}

	public void setName(String name_) {
		this.name_ = name_;
		AttributeSet attributeSet = getAttributes();
		attributeSet.setAttribute(200, this.name_);
		invalidate();
	}
	
	public String getTarget() {
		return target_;
	}
	
	/**
	 * Unlike the other setters, setHideprocess changes only the field and does not write any
	 * attribute.
	 */
	public boolean isHideprocess() {
		return hideprocess;
	}

	public void setHideprocess(boolean hideprocess) {
		this.hideprocess = hideprocess;		
	}
	
	/**
	 * A null or non-standard target becomes "_blank", as in setPropertiesFromAttributes, before
	 * both the attribute and the field are written.
	 */
	public void setTarget(String target_) {
		if(target_==null || (!target_.equalsIgnoreCase("_self") && !target_.equalsIgnoreCase("_blank") &&
				!target_.equalsIgnoreCase("_parent") && !target_.equalsIgnoreCase("_top")) ){
			target_ = "_blank";
		}
		AttributeSet attributeSet = getAttributes();
		attributeSet.setAttribute(234, target_);
		this.target_ = target_;
		invalidate();
	}
	
	/**
	 * Builds the submit event. The url is resolved through getUrlPath. The encoding code is "2"
	 * for multipart/form-data, and "1" when it is empty or anything else. The method code is "2"
	 * for post, and "1" otherwise. An empty form charset falls back to the page charset. formData_
	 * receives appid, url, enctype, charset and method, then each plain field under "#" plus its
	 * name. Returns null when parameters cannot be collected.
	 */
	public SubmitFormEvent getFormSubmitEvent() {
		LinkeHashMap postParams = getPostParams();
		if(postParams==null) return null;
		SubmitFormEvent ret = new SubmitFormEvent();        
		JSFormResponse  formResponse = new JSFormResponse();
		formResponse.setForm(this);
		formResponse.setSuccess(success);
		formResponse.setSuccessStr(successStr);

		formResponse.setFail(fail);
		formResponse.setFailStr(failStr);
		formResponse.setForm(this);
		ret.jsFormRsp = formResponse;
		
		ret.url_=getAction();
		ret.enctype_=getEnctype();
		ret.charset_=getCharset();
		ret.method_=getMethod();
		
		HtmlPage page = getPage();  
		ret.isHideProcessBar=hideprocess;
		
		// 应用ID
		 ret.appId_=new String(page.appid_);
		
		// 处理提交路径
		ret.url_= getUrlPath(ret.url_);
		
		StringBuffer stringBuffer=new StringBuffer();
		stringBuffer.append(ret.url_);
		stringBuffer.delete(0,stringBuffer.length());
		String encType;
		if(ret.enctype_.length()<=0){							
			stringBuffer.append(1);
		}
		else if(ret.enctype_.equalsIgnoreCase("multipart/form-data")){
			stringBuffer.append(2);
		}else{
			stringBuffer.append(1);
		}	
		encType=new String(stringBuffer);
		stringBuffer.delete(0,stringBuffer.length());
		
		String method;
		if(ret.method_.length()<=0){							
			stringBuffer.append(1);
		}
		else if(ret.method_.equalsIgnoreCase("post")){
			stringBuffer.append(2);
		}else{
			stringBuffer.append(1);
		}	
		method=new String(stringBuffer);
		stringBuffer.delete(0,stringBuffer.length());
		
		stringBuffer.append(ret.charset_);
		// Only the buffer shows the charset is empty; ret.charset_ is replaced only when the page
		// charset is non-empty, so both empty leaves it empty.
		if(stringBuffer.length()<=0){
			stringBuffer.delete(0,stringBuffer.length());
			stringBuffer.append(page.charset_);
			if(stringBuffer.length()>0){
				ret.charset_=page.charset_;
			}
		}		

		ret.formData_.put("appid", ret.appId_);		
		if(ret.url_.length()>0)ret.formData_.put("url", ret.url_);		
		//encType		
		if(encType.length()>0)ret.formData_.put("enctype", encType);
		//charset
		if(ret.charset_.length()>0)ret.formData_.put("charset", ret.charset_);
		//method
		if(method.length()>0)ret.formData_.put("method", method);
		if(postParams!=null)
		{ 
			for(int i=0;i<postParams.size();++i)
			{
				String key=postParams.getKey(i);
				String value=postParams.getValue(i);
				stringBuffer.delete(0,stringBuffer.length());
				stringBuffer.append("#");
				stringBuffer.append(key);
				String fullName;
				String fileName = "";
				// File fields go to specialFormData_ instead. The text after ".@%#*" is a
				// description: "tempfilepath:/p/a.jpg.@%#*photo" gives file "/p/a.jpg" and
				// description "photo". The entries added are "@name.filename", "@name.description"
				// when non-empty, and "@name.data=" followed by the file length.
				if(value!=null && value.startsWith("tempfilepath:")){
					fileName = value.substring("tempfilepath:".length()) ;
					String descText = "";
					int npos = fileName.indexOf(".@%#*");
					if(npos>=0){
						descText = fileName.substring(npos +".@%#*".length());
						fileName = fileName.substring(0,npos);
					}
					File file = new File(fileName);					
					if(file.exists()){
						//filename
						stringBuffer.setLength(0);
						fullName = stringBuffer.append("@").append(key).append(".filename").toString();
						ret.specialFormData_.add(fullName, fileName);
						//description
						if(StringUtils.areNotEmpty(descText)){
							stringBuffer.setLength(0);
							fullName = stringBuffer.append("@").append(key).append(".description").toString();
							ret.specialFormData_.add(fullName, descText);
						}
						//data
						stringBuffer.setLength(0);
						fullName = stringBuffer.append("@").append(key).append(".data=").append(file.length()).toString();
						ret.specialFormData_.add(fullName, fileName);						
					}else{
						//filename
						stringBuffer.setLength(0);
						fullName = stringBuffer.append("@").append(key).append(".filename").toString();
						ret.specialFormData_.add(fullName, "");
						//description
						if(StringUtils.areNotEmpty(descText)){
							stringBuffer.setLength(0);
							fullName = stringBuffer.append("@").append(key).append(".description").toString();
							ret.specialFormData_.add(fullName, descText);
						}
						//data
						stringBuffer.setLength(0);
						fullName = stringBuffer.append("@").append(key).append(".data=").append("0").toString();
						ret.specialFormData_.add(fullName, "");					
					}
				}else{
					fullName=stringBuffer.toString();
					ret.formData_.add(fullName, value);
				}
			} 
		}
		
		// The target string is turned into its type code and back, so datas_ carries the
		// normalized form; push and channel ids are added only when non-empty.
		int target = Utils.getTargetTypebyString(target_); 
		String targetStr = Utils.getTargetType(target);
		if(targetStr!=null && targetStr.length() >0)ret.datas_.put("target", targetStr);
		if(page!=null && page.pushidentifier_.length() >0)ret.datas_.put("pushidentifier", page.pushidentifier_);
		if(page!=null && page.channelid_.length()>0)ret.datas_.put("channelid", page.channelid_);	
		return ret;
	}

	public String getSuccessStr() {
		return successStr;
	}

	public void setSuccessStr(String successStr) {
		this.successStr = successStr;
	}

	public String getFailStr() {
		return failStr;
	}

	public void setFailStr(String failStr) {
		this.failStr = failStr;
	}

	public Function getSuccess() {
		return success;
	}

	/**
	 * The callbacks are read only when getFormSubmitEvent builds the response, so they must be set
	 * before submitting to take effect.
	 */
	public void setSuccess(Function success) {
		this.success = success;
	}

	public Function getFail() {
		return fail;
	}

	public void setFail(Function fail) {
		this.fail = fail;
	}

	/**
	 * The url type and file name have no cached field; they are read from the attributes on each
	 * call, so a setter affects the next submit. These two setters do not redraw.
	 */
	public String getUrlType() {
		AttributeSet attributeSet = getAttributes();		
		return attributeSet.getAttribute_Str(287,"");
	}

	public void setUrlType(String urlType) {
		AttributeSet attributeSet = getAttributes();
		attributeSet.setAttribute(287, urlType);
		return ;
	}

	
	public String getFileName() {
		AttributeSet attributeSet = getAttributes();		
		return attributeSet.getAttribute_Str(357,"");
		
	}

	public void setFileName(String fileName) {
		AttributeSet attributeSet = getAttributes();
		attributeSet.setAttribute(357, fileName);
		return ;
	}
	
	/**
	 * Returns one entry per field. Type 0 keeps the value as is. Type 1 is an upload, whose value
	 * becomes "file:" plus the path, with the app system path inserted when the path starts with a
	 * backslash. For example "tempfilepath:\img\a.png" gives "file:" plus the system path plus
	 * "/img/a.png". An empty upload path gives just "file:".
	 */
	public ArrayList<DirectFormSubmitInfo> getSubmitData(){
		String appSysPath= Utils.getAppSysPath();		
		ArrayList<DirectFormSubmitInfo> submitData = new ArrayList<DirectFormSubmitInfo>();
		LinkeHashMap srcMap = getPostParams();
		
		if(srcMap!=null){
			for(int index = 0; index < srcMap.size();index++){
				String key = srcMap.keyAt(index);
				String value = srcMap.valueAt(index);
				DirectFormSubmitInfo directFormSubmitInfo=null;
				StringBuffer tmSB = new StringBuffer();
				directFormSubmitInfo = new DirectFormSubmitInfo();
				if(value.startsWith("tempfilepath:")){ //需要上传文件
					directFormSubmitInfo.type_=1;
					StringBuffer sb = new StringBuffer();
					sb.append("file:");
					value = value.substring("tempfilepath:".length());
					if(value.length()<=0){
						directFormSubmitInfo.name_=key;
						directFormSubmitInfo.value_=sb.toString();
						submitData.add(directFormSubmitInfo);
						continue;
					}else if(value.startsWith("\\")){
						//说明选择的是app_sys文件夹内部文件
						sb.append(appSysPath);
					}
					sb.append(value);
						
					// Every backslash, including any inside the app system path, becomes a forward
					// slash.
					for(int i = 0;i<sb.length(); i++){  
						char c = sb.charAt(i);
						if(c=='\\'){
							tmSB.append('/');  //转换路径
						}else{
							tmSB.append(c);
						}
					}	
					if(tmSB.length()>0)
							value = tmSB.toString();
				}else{
					directFormSubmitInfo.type_=0;
				}
				directFormSubmitInfo.name_=key;
				directFormSubmitInfo.value_=value;
				submitData.add(directFormSubmitInfo);
			}
		}
		return submitData;
	}

	/**
	 * Clearing the static preview event here affects every form, since the field is shared by all
	 * instances.
	 */
	public void dispose(){
		super.dispose();
		
		previewSubmit = null;
	}
}

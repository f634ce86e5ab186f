/*
 * A page view that sits among sibling pages inside a container and shows its content only while it
 * is the visible one. Content comes from one of three places: inline child elements, a local file
 * read when the view is built, or a remote GET request sent when the page is shown, whose reply
 * replaces the children. Showing a page either swaps it in at once or runs a ten-step slide or
 * zoom transition. In a transition mHandler moves scrollRect_ one step per message, and paint
 * draws each page's content into an offscreen bitmap once and then blits it at the moving
 * rectangle. The isPageShow flag is shared state: painting, pen and scroll events, ajax replies
 * and view threads all check it, and show and hide switches fire the page's onstart and onstop
 * script functions.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.GaeaRspEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.ScrollEvent_X;
import com.welmerex.gaea.client.core.event.ScrollPageEvent;
import com.welmerex.gaea.client.core.logic.AjaxManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlGroup;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.AjaxValueInfo;
import com.welmerex.gaea.client.html.js.JScript;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.html.view.tabbarmenu.TabbarmenuView;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Location;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;

/**
 * Expects a BlockView parent for sibling switching; the show, direction and animation helpers do
 * nothing useful under any other parent.
 */
public class PageView 
	extends BodyView {

	/**
	 * True only for the sibling page currently visible. Hidden pages ignore pen events and ajax
	 * replies and skip view threads; paint skips drawing unless hasSystemView is false.
	 */
	private boolean isPageShow = false;
	/**
	 * Public and also set through setPageScroll. Paint treats it like a visible page, so a hidden
	 * page that is scrolling still renders its content.
	 */
	public boolean isPageScroll = false;

	// 是否底部刷新
	private boolean isRefresh = false;
	// 是否是本地 URL
	private boolean isLocalUrl = true;

	/**
	 * Raw attribute value; for local pages it is replaced by the resolved path from getUrlPath.
	 */
	private String url;

	/**
	 * Built only for non-local URLs, so it stays null for local pages and sendAjaxUrl then does
	 * nothing.
	 */
	private AjaxValueInfo ajaxInfo;

	/**
	 * Name of a script function run through the page's JScript when the page becomes active; an
	 * empty string means no call.
	 */
	private String onstart;
	private String onstop;
	/**
	 * Index handed to the bound tabbar or tabbarmenu through bindPageCallBack; -1 until a binding
	 * sets it.
	 */
	public int bindTabbarIndex = -1;

	/**
	 * bindMenubarView.setBindCell is called whenever this cell is non-null, so the two must be set
	 * together.
	 */
	public MenubarView.MenuBarCell bindMenubarCell;
	public MenubarView bindMenubarView;
	public TabbarView bindTabbarView;
	public TabbarmenuView bindTabbarmenuView;
	/**
	 * When true, show() forces AnimationType.none. When false, paint draws even while the page is
	 * hidden or animating.
	 */
	public boolean hasSystemView;

	/**
	 * show() switches at once for none, null and fade; slideright, slideleft, slidedown, slideup
	 * and zoom each get their own message code in mHandler.
	 */
	public enum AnimationType {
		none, // 没动画
		slideright,
		slideleft,
		slidedown,
		slideup,
		zoom,
		fade
	};

	final int totalTime = 100;
	/**
	 * Number of animation steps. Each step moves by the rectangle size divided by this value, and
	 * one more message after the last step ends the animation.
	 */
	final int times = 10;

	// 构造方法
	public PageView(Element element) {
		super(element);
		
		// Fill mode used as the default when setParent resolves the CSS background fill mode.
		defaultFillmode_ = 1;
		
		// Attributes are read here, so a local URL's file is already parsed into child elements
		// before setParent or layout run.
		setPropertiesFromAttributes();
	}

	/**
	 * Copy of the initial show attribute. Paint's one-time first-show work (onStart, the request,
	 * menu binding) only runs when this is set.
	 */
	boolean defaultShow = false;
	/**
	 * Set by sendAjaxUrl. Once true, a later show without refresh mode calls onStart on the
	 * existing content instead of requesting again.
	 */
	boolean hasRequest = false;

	/**
	 * Reads numeric attribute keys with defaults into the page fields. A local URL's file is
	 * parsed so its top-level elements replace this element's children; a remote URL only prepares
	 * the request.
	 */
	@Override
	public void setPropertiesFromAttributes() {
		AttributeSet attributeSet = getAttributes();
		onScrollBottom = attributeSet.getAttribute_Str(655, "");
		onScrollTop = attributeSet.getAttribute_Str(650, "");
		this.id_ = attributeSet.getAttribute_Str(228, "");
		defaultShow = isPageShow = attributeSet.getAttribute_Bool(311, false);
		isRefresh = attributeSet.getAttribute_Bool(712, false);
		onstart = attributeSet.getAttribute_Str(530, "");
		onstop = attributeSet.getAttribute_Str(531, "");
		url = attributeSet.getAttribute_Str(288, "");
		// A null or empty URL keeps the inline child elements unchanged.
		if(url!=null&&url.length()>0){
			// Any value starting with "http" (so https too) counts as remote; everything else is
			// read as a local file.
			if(url.startsWith("http")){
				isLocalUrl = false;
			}
			if(isLocalUrl){
				url = getUrlPath(url);
				String xHtml = FileUtils.readFile(url,GaeaMain.context_);
				// The file is read before the children are cleared, so a missing or empty file
				// leaves the inline content in place.
				if(xHtml==null||xHtml.length()==0){
					return;
				}
				pElement_.childElements.clear();
				String xhmlPage = parseXml(xHtml);
				childDoc = new HtmlDocument(getPage());
				boolean loaded = childDoc.loadXHtml(xhmlPage);
				// A load failure is only logged; the null root check below is what stops
				// processing.
				if(loaded==false){
					Log.e("BlockView", "setInnerHtml(): loadXHtml Error!");
				}

				Element rootElement = childDoc.getRootElement();
				if (rootElement == null) {
					return ;
				}

				int len = rootElement.getElementCount();
				for(int i=0; i<len; i++){
					Element childElem = rootElement.getElement(i);
					// Each top-level element is re-parented onto this page's element, so views
					// built from it later become direct children of the page.
					childElem.pParentElement = pElement_;
					pElement_.childElements.add(childElem);
				}
			}else{
				// The request is only prepared here; sendAjaxUrl sends it when the page is first
				// shown or refreshed.
				ajaxInfo = new AjaxValueInfo();
				ajaxInfo.mPage = getPage();
				ajaxInfo.mUrl = url;
				ajaxInfo.mMethod = "GET";
				ajaxInfo.isShowProcess = true;
				ajaxInfo.setPage(this);
			}
		}
	}

	/**
	 * Runs the base setup and loads padding, then copies animation settings from the enclosing
	 * body, skipping over a form wrapper, and resolves fill modes from CSS.
	 */
	@Override
	public void setParent(View parent, Context context) {
		super.setParent(parent, context);// 调用父类方法
		loadCss();// 获取相应的CSS样式
		if (parent == null) {
			return;
		}
		// A form between the page and the body is skipped, so the body is still found one level
		// higher.
		if (parent instanceof FormView) {
			parent = parent.getParent();
		}
		// Inherits the body's forward and back animations and blanks the body's scroll-edge
		// handler strings, leaving the page's own onScrollTop and onScrollBottom values in effect.
		if (parent instanceof BodyView) {
			BodyView body = (BodyView) parent;
			// 设置pageanimation和pagebackanimation
			this.pageanimation = body.pageanimation;
			this.pagebackanimation = body.pagebackanimation;
			body.onScrollBottom = "";
			body.onScrollTop = "";
		}

		// 初化当前的视图容器是否自动显示滚动条
		initialshowscroll = cssTable_.getInitialShowsSroll(initialshowscroll);

		// 1.初始化form拉伸和收缩图片的样式
		fillmode_ = cssTable_.getBackgroundFillMode(defaultFillmode_);
		// Both fill modes fall back to the defaults when CSS does not give one.
		clickFillmode_ = cssTable_.getBackgroundFillMode(defaultClickFillmode_);

	}
	

	/**
	 * Only computes padding for this page.
	 */
	@Override
	public void loadCss() {
		getPadding(); // 内边距
	}


	/**
	 * 设置page视图的坐标和大小
	 * @param rc
	 */
	public void setPageRect(Rect_ rc) {
		// A width of zero or less means "not captured yet". setSize writes -1 here, so the first
		// paint after each relayout records the new device rectangle.
		if(scrollRect_.width_<=0){
			scrollRect_.copy(rc);
		}
	}

	/**
	 * Ensures the first-show actions in paint run at most once per instance.
	 */
	private boolean init;
	
	// 绘制界面
	@Override
	public void paint(Graphic g, Rect_ rcDraw, Context context, EventObj.DrawViewEvent event) {

		viewRc.copy(rcDraw);

		// Message 1030 is posted to handler on every paint while the container scrolls with a
		// nonzero offset.
		if (isContainerScroll && scrollPos_!= 0 && handler!=null) {
			Message message = new Message();
			message.what = 1030;
			message.obj = this;
			
			handler.sendMessage(message);
		}
		
		// Working copies, so the origin can be zeroed for offscreen drawing without changing
		// rcDraw or scrollRect_.
		Rect_ deviceRect = new Rect_(rcDraw);
		Rect_ myrect = new Rect_(scrollRect_);
		
		// The page's switch graphics are rebuilt at the device size on every frame of a transition
		// or horizontal scroll.
		if(isPageScroll()||showAnimation||isScrolling()){
			//重置page页码切换的Graphic
			getPage().initSwithchPageDcGraphic(context,new Rect_(deviceRect));			
		}		

		// 初始化，取得scrollPos_
		if (!this.isInitial_) {
			// On first paint scrollPos_ is clamped to [visible - content, 0]. Example: visible 500
			// and content 800 give a minimum of -300, so -400 becomes -300 and 20 becomes 0.
			// Content that fits resets any offset to 0.
			this.isInitial_ = true;

			if(visiableSize_.width_ >0 
					&& visiableSize_.height_ < contentSize_.height_){
				if (scrollPos_ < (visiableSize_.height_ - contentSize_.height_)) {
					ScrollPos(visiableSize_.height_ - contentSize_.height_);
				} else if (scrollPos_ > 0) {
					ScrollPos(0);
				}
			}else if(scrollPos_!=0 && visiableSize_.height_ >= contentSize_.height_){
				ScrollPos(0);
			}
			// Drag-refresh positions depend on the clamped offset, so this comes after the clamp.
			setDragRefreshPos();
		}
		
		Graphic crtGc = null;

		// Visible pages that are not animating draw normally. With no system view, hidden or
		// animating pages also reach this path, so they can render into their bitmaps.
		if((isPageShow && !showAnimation)||!hasSystemView ){
			HtmlPage page = getPage();
			// During a transition or scroll the visible page uses currentBitmap and a hidden page
			// uses desBitmap. The first frame after hasPaint is cleared renders into that bitmap;
			// later frames only blit it.
			if(showAnimation||isScrolling()){
				if(isPageShow()){
					// Cached frame: the bitmap is blitted at myrect, the rectangle mHandler moves,
					// or across rcDraw while scrolling. The function then returns without
					// repainting children.
					if(hasPaint){
						int nSaveCount = g.getCanvas().save();
						Rect_ intersetRect = new Rect_();
						Rect_ oldRect = g.getClipBounds();
						if(page.isPopPage_){
							Rect_ pageRect = new Rect_(page.pageRect_);
							Rect_.Intersect(pageRect,myrect,intersetRect);
						}else{
							Rect_.Intersect(rcDraw,myrect,intersetRect);
							g.setClip(intersetRect,getPage());
						}
						if(isScrolling()){
							g.drawImage(getPage().currentBitmap, rcDraw);						
						}else{ 
							g.drawImage(getPage().currentBitmap, myrect);
						}
						// The next animation step is queued only after a frame is drawn, so steps
						// advance at the paint rate.
						if(isShowAnimation){
							sendAnimationMessage();
						}
						g.restoreClip(oldRect,getPage());
						g.getCanvas().restoreToCount(nSaveCount);
						return; 
					}else{
						// Zeroed origins make the children paint at the bitmap's top-left corner
						// instead of their screen position.
						deviceRect.x_ = 0;
						deviceRect.y_ = 0;
						myrect.x_ = 0;
						myrect.y_ = 0;					
						hasPaint = true;
						// The offscreen graphic is cleared to transparent first, so areas the page
						// does not paint do not keep old pixels.
						crtGc = getPage().currGgraphic;
						//清空画布
						crtGc.getCanvas().drawColor(0, PorterDuff.Mode.CLEAR);
					}				
				}else{
					if(hasPaint){
						int nSaveCount = g.getCanvas().save();
						Rect_ oldRect = g.getClipBounds();
						Rect_ intersetRect = new Rect_();
						if(page.isPopPage_){
							Rect_ pageRect = new Rect_(page.pageRect_);
							Rect_.Intersect(pageRect,myrect,intersetRect);
						}else{
							Rect_.Intersect(rcDraw,myrect,intersetRect);
							g.setClip(intersetRect,getPage());
						}
						if(isScrolling()){
							g.drawImage(getPage().desBitmap, rcDraw);						
						}else{ 
							g.drawImage(getPage().desBitmap, myrect);
						}
						if(isShowAnimation){
							sendAnimationMessage();
						}
						g.restoreClip(oldRect,getPage());
						g.getCanvas().restoreToCount(nSaveCount);
						return;					
					}else{  
						deviceRect.x_ = 0;
						deviceRect.y_ = 0;
						myrect.x_ = 0;
						myrect.y_ = 0;
						hasPaint = true;
						crtGc = getPage().desGgraphic;
						//清空画布
						crtGc.getCanvas().drawColor(0, PorterDuff.Mode.CLEAR);
					}
				}
			}else{
				//没有动画效果的直接使用原来的
				crtGc = g;
			}
			
			// 在界面显示后，提交通知
			if((isPageShow || isPageScroll()||showAnimation)){
				if (isPageShow && !init) {
					// Guarded by init, so these actions happen once even though paint runs every
					// frame.
					init = true;
					if (defaultShow) {
						if(isLocalUrl){
							// While the group is moving or refreshing, onStart is skipped for
							// local pages.
							if(!event.isHtmlGroupMove && !event.isHtmlGroupRefresh){
								onStart();
							}
						}else{
							// 处理异步请求
							sendAjaxUrl();
						}
						//绑定菜单按钮
						boolean isRefresh = false;
						if(this.bindMenubarCell!=null){
							this.bindMenubarView.setBindCell(this.bindMenubarCell);
							isRefresh = true;
						}
						if(this.bindTabbarView!=null){
							this.bindTabbarView.bindPageCallBack(this.bindTabbarIndex); 
							isRefresh = true;
						}
						if(this.bindTabbarmenuView!=null){
							this.bindTabbarmenuView.bindPageCallBack(this.bindTabbarIndex);
							isRefresh = true;
						}
						//绑定了tabbar或者menubar，就要延迟刷新tabbar（tabbarmenu）或者menubar。
						if(isRefresh){
							// The redraw is delayed 100 ms so the bound bar shows the new binding.
							Utils.openPageHander.postDelayed(new Runnable(){
								@Override
								public void run() {
									invalidate();
								}
							}, 100);
						}
					}
				}
				// The caller's clip is saved here and restored after the page paints, so clipping
				// set below does not leak to later drawing.
				Rect_ oldRect = crtGc.getClipBounds();
				boolean isSet = false;
				int nSaveCount = 0;
				// During a transition the page paints at myrect: the moved scrollRect_, or origin
				// zero when drawing into a bitmap.
				if(showAnimation){
					//带动画效果得用scrollRect_参与绘制
					if(page.isPopPage_){
						Rect_ pageRect_ = new Rect_(page.pageRect_);
						Rect_ rcIntersetRect = new Rect_();
						 Rect_.Intersect(pageRect_,myrect,rcIntersetRect);
					}else{
						isSet = true;
						Rect_ rcIntersetRect = new Rect_();
						Rect_.Intersect(deviceRect,myrect,rcIntersetRect);
						nSaveCount = crtGc.getCanvas().save();
						crtGc.setClip(rcIntersetRect,getPage());					
					}
					paintPage(crtGc,myrect,context,event);
				}else if(isPageShow||(!isPageShow&&isPageScroll())){
					// Records the device rectangle as the page rectangle the first time, then
					// paints the page over the full device area.
					setPageRect(deviceRect);
					myrect.copy(deviceRect);
					if(page.isPopPage_){
						Rect_ pageRect = page.pageRect_;
						Rect_ rcIntersetRect = new Rect_();
						Rect_.Intersect(pageRect, deviceRect, rcIntersetRect);
						isSet = true;
						nSaveCount = crtGc.getCanvas().save();
						crtGc.setClip(rcIntersetRect,getPage());
					}else{
						isSet = true;
						Rect_ rcIntersetRect = new Rect_();
						Rect_.Intersect(deviceRect, myrect, rcIntersetRect);
						nSaveCount = crtGc.getCanvas().save();
						crtGc.setClip(rcIntersetRect,getPage());					
					}
					paintPage(crtGc,deviceRect,context,event);
				}
				crtGc.restoreClip(oldRect,getPage());		
				if(isSet){
					crtGc.getCanvas().restoreToCount(nSaveCount);
				}
				// Remembers the rectangle painted last, in device or bitmap coordinates.
				this.lastDrawRect_.copy(deviceRect);
			}
			// Once the bitmap is rendered, it is composited onto the real graphic in the same
			// frame.
			if(showAnimation||isScrolling()){
				Rect_ oldRect = g.getClipBounds();
				Rect_ intersetRect = new Rect_();
				boolean isSet = false;
				int nSaveCount = 0;
				//把绘制好的bitmap放到画布上面去
				if(page.isPopPage_){
					Rect_ pageRect = new Rect_(page.pageRect_);
					Rect_.Intersect(pageRect,scrollRect_,intersetRect);
				}else{
					isSet = true;
					nSaveCount = crtGc.getCanvas().save();
					Rect_.Intersect(rcDraw,scrollRect_,intersetRect);
					g.setClip(intersetRect,getPage());
				}
				// The visible page blits currentBitmap and the page leaving blits desBitmap,
				// matching the targets chosen above.
				if(isPageShow){
					if(isScrolling()){
						g.drawImage(getPage().currentBitmap, rcDraw);						
					}else{ 
						g.drawImage(getPage().currentBitmap, intersetRect);
					}
				}else{
					if(isScrolling()){
						g.drawImage(getPage().desBitmap, rcDraw);						
					}else{ 
						g.drawImage(getPage().desBitmap, intersetRect);
					}
				}
				g.restoreClip(oldRect,getPage());
				if(isSet){
					crtGc.getCanvas().restoreToCount(nSaveCount); 
				}
			}
			if(isShowAnimation){
				sendAnimationMessage();
			}		
		}
	}	
	
	/**
	 * Queues the next step for the current animation type. For none or fade, what stays 0 and
	 * mHandler has no case for it, so nothing happens.
	 */
	private void sendAnimationMessage(){
		Message message = new Message();
		if(mType==AnimationType.slideright){
			message.what = 0x401;
		}else if(mType==AnimationType.slideleft){
			message.what = 0x402;
		}else if(mType==AnimationType.slidedown){
			message.what = 0x403;
		}else if(mType==AnimationType.zoom){
			message.what = 0x404;
		}else if(mType==AnimationType.slideup){
			message.what = 0x405;
		}
		mHandler.sendMessage(message);
	}
	
	/**
	 * Paints the page's background color and image, the drag and list refresh indicators, then
	 * each child offset by padding and scrollPos_, and finally a vertical scrollbar.
	 */
	private void paintPage(Graphic g, Rect_ rcDraw, Context context, EventObj.DrawViewEvent event){
		// 画普通状态，new初始的rcDraw
		int childCount = getChildSize();
		Location child_loc = null;
		Size child_size = null;
		int x = rcDraw.x_+ viewPadding.leftPadding;
		// scrollPos_ is zero or negative when scrolled down, so children move up as it decreases.
		int y = rcDraw.y_+ scrollPos_;

		ImageManager pIM = GaeaMain.imagemanager_;
		Rect_ rc = new Rect_(rcDraw);

		// 1.画 PageView 部分
		
		String strImg  = cssTable_.getBackgroundImage("");

		// 画PageView背景色
		bgColor_ = cssTable_.getBackgroundColor(0, true);
		// A color of 0 means no background fill.
		if(bgColor_ != 0){
			g.drawRect(rc, bgColor_, 0, -1, Paint.Style.FILL);
		}

		// 画PageView背景图
		Drawable mImage = pIM.getCustomImage(getUrlPath(strImg),
				HtmlPage.getHtmlPageUID());
		if(mImage!=null){
			g.drawImageInfo(mImage, g.getCanvas(), rcDraw, fillmode_, this);
		}
		
		//div 的 dragrefresh
		paintDragState(rc,context,rcDraw,x,g,event);
		//div 的 listrefresh
		paintListState(rc,context,rcDraw,x,g,event);
		
		Rect_ scissorRect = g.getClipBounds();
		// Clips the children to the area inside the top and bottom padding, but only when that
		// area is non-empty.
		if(viewPadding.bottomPadding > 0 || viewPadding.topPadding > 0) {
			Rect_ innerRect = new Rect_(rcDraw);
			innerRect.height_-= viewPadding.bottomPadding;
			if(viewPadding.topPadding > 0){
				innerRect.y_ += viewPadding.topPadding;
				innerRect.height_ -= viewPadding.topPadding;
			}
			Rect_ dstRec = Rect_.Intersect(scissorRect, innerRect);
			if(dstRec.width_ > 0 && dstRec.height_ > 0){
				g.setClip(dstRec,getPage());
			}
		}

		for (int i = 0; i < childCount; i++) {
			View child = getChildView(i);
			if (child == null) {
				continue;
			}

			// A child with no layout entry gets an empty size and a zero location, so its
			// rectangle is empty and it is treated as hidden.
			if (getChildSizesCount() > i) {
				child_size = getChildSize(i);
			} else {
				child_size = new Size();
			}

			if (getChildLocSize() > i) {
				child_loc = getChildLocation(i);
			} else {
				child_loc = new Location();
			}

			rc.x_ = child_loc.x_ + x;
			rc.y_ = child_loc.y_ + y;
			rc.width_ = child_size.width_;
			rc.height_ = child_size.height_;

			// 检验界面是否显示，完全消失则不画
			// 判断两个矩形时候相交
			Rect_.Intersect(rc, rcDraw, bodyIntersect);
			// A child paints only if it overlaps the draw area and its tag type is not 5.
			// isVisible_ is true only when the child's full height lies inside the area.
			if (bodyIntersect.width_ > 0 && bodyIntersect.height_ > 0
					&& child.getTagType()!=5) {
				child.setVisible(true);
				child.isVisible_ = (bodyIntersect.height_ == rc.height_);
				if(child.isCSSVisibility()){
					child.paint(g, rc, context, event);
				}
			} else {
				// Off-screen children stop their GIF thread or marquee timer. The marquee flag is
				// cleared so the timer can be set up again later.
				child.setVisible(false);
				child.isAllVisible_ = false;

				if (child instanceof GifImgView) {
					GifImgView img = (GifImgView) child;
					img.stopDrawThread();
				}else if(child instanceof MarqueeView){
					MarqueeView marqueeView = (MarqueeView)child;
					marqueeView.stopTimer();
					marqueeView.isSetTimer_ = false;
				}
			}
		}

		// 画滚动条
		if (!((scrollShow_ && isShowScrollBar) || initialshowscroll)
				|| !drawScrollbar_) {
			return;
		}
		// No bar when the width is unknown or the content fits; past this point
		// contentSize_.height_ is greater than the visible height.
		if ((visiableSize_.width_ == 0)
				|| (visiableSize_.height_ >= contentSize_.height_))
			return;

		// Bar length is proportional to visible / content. Example: visible 500 and content 2000
		// give 125. A bar shorter than the scaled minimum is set to 10.
		int scrollBarHeight = visiableSize_.height_ * visiableSize_.height_
				/ contentSize_.height_;
		if (scrollBarHeight < Utils.getScreenHeightNum(10)) {
			scrollBarHeight = 10;
		}
		// Converts the offset into bar travel. Example: scrollPos_ -600 with visible 500 and
		// content 2000 gives -150, so the bar starts 150 below the top.
		int yadjust_ = visiableSize_.height_ * scrollPos_ / contentSize_.height_;
		// The bar is 3 wide, placed against the right edge less one scaled pixel.
		rc.x_ = rcDraw.GetRight() - Utils.getScreenHeightNum(1) - 3;// 3为滚动条的宽度
		rc.y_ = rcDraw.y_ - yadjust_;
		rc.width_ = 3;
		rc.height_ = scrollBarHeight;
		g.drawRoundRect(rc, UIbase.COLOR_Gray, 1, 0, Paint.Style.FILL);
	}

	/**
	 * Children receive the visible size minus padding. Example: 320x480 with padding 10 on every
	 * side gives 300x460. The offset resets when the content already fits.
	 */
	@Override
	public void setVisableSize(Size vsize, Context context) {
		visiableSize_.copy(vsize);

		int childCount = getChildSize();
		int iWidth = vsize.width_ - viewPadding.leftPadding - viewPadding.rightPadding;
		int iHeight = vsize.height_ - viewPadding.topPadding - viewPadding.bottomPadding;
		Size vs = new Size(vsize);
		vs.width_ = iWidth;
		vs.height_ = iHeight;
		// 设置可视区域大小时，设置子视图的可视区域大小
		for (int i = 0; i < childCount; i++) {
			View childView = getChildView(i);
			childView.setVisableSize(vs, context);
		}

		if (visiableSize_.height_ >= contentSize_.height_) {
			scrollPos_ = 0;
		}
	}

	/**
	 * Lays out the children in the width minus horizontal padding (never below 0). The content
	 * height comes from that layout, and scrollRect_ is marked for recapture on the next paint.
	 */
	@Override
	public void setSize(int width, int height, int iParentHeight,
			int iParentType, Context context) {
		int iWidth = Math.max(width - viewPadding.leftPadding  - viewPadding.rightPadding, 0);

		rowchilds.clear();

		this.layoutX(iWidth, context);
		// 设置当前nodeView的contentSize
		contentSize_.width_ = width;
		viewWidth_ = width;
		viewHeight_ = contentSize_.height_;
		scrollRect_.width_ = -1;

		setHdiv(iWidth, context);
	}

	public boolean isPageShow() {
		return isPageShow;
	}

	/**
	 * Acts only on a real change. Hiding calls onStop(true). Showing hides the window manager's
	 * web, native and map views that belong to this HtmlPage, rebinds the menu bars, then runs
	 * onStart or a request.
	 */
	public void setPageShow(boolean isPageShow) {
		if (this.isPageShow == isPageShow)
			return;

		else if (isPageShow() && !isPageShow) {
			this.isPageShow = isPageShow;
			onStop(true);
		} else if (!isPageShow() && isPageShow) {
			this.isPageShow = isPageShow;

			WebView webView = getPage().getScreenView()
					.getWebView();
			WinManagerModule winModule = (WinManagerModule) EventManager
					.getInstance().getModule(Module.MODULE_WINMANAGER);
			// Entries that are not ExmobiWebView are cast to HtmlView, so the list must hold only
			// those two types.
			for (int i = 0; i < winModule.htmlViewList_.size(); i++) {
				CallBackManager.CallBackInfo callBack = winModule.htmlViewList_.get(i);

				if (callBack.pCallback_ instanceof ExmobiWebView) {
					ExmobiWebView curView = (ExmobiWebView) callBack.pCallback_;
					if (getPage() == curView.getPage()) {
						curView.hideWindow();
					}

				} else {
					HtmlView curView = (HtmlView) callBack.pCallback_;
					if (getPage() == curView.getPage()) {
						curView.hideWindow();
					}
				}
			}
			NativeComponentView nativeCView = null;
			for (int i = 0; i < winModule.nativeViewList_.size(); i++) {
				nativeCView = (NativeComponentView) winModule.nativeViewList_
						.get(i).pCallback_;
				if (getPage() == nativeCView.getPage()) {
					nativeCView.hideWindow();
				}
			}

			for (int i = 0; i < winModule.gMapViewList_.size(); i++) {
				View gMapView = (View) winModule.gMapViewList_
						.get(i).pCallback_;
				if (getPage() == gMapView.getPage()) {
					gMapView.hideWindow(false);
				}
			}
			if ((webView != null)
					&& (getPage().getScreenView() != null)) {
				getPage().getScreenView().hideWebView(
						false);
			}
			//绑定菜单按钮
			if(this.bindMenubarCell!=null){
				this.bindMenubarView.setBindCell(this.bindMenubarCell);
			}
			if(this.bindTabbarView!=null){
				this.bindTabbarView.bindPageCallBack(this.bindTabbarIndex);
			}
			if(this.bindTabbarmenuView!=null){
				this.bindTabbarmenuView.bindPageCallBack(this.bindTabbarIndex);
			}
			// For a remote page, onStart runs now only when refresh is off and a request was
			// already made. Otherwise a request goes out after 500 ms, and processAjaxRsp calls
			// onStart when a 200 reply arrives.
			if(isLocalUrl){	
				onStart();
			}else{
				if (!isRefresh && hasRequest) {
					// 不刷新时，直接调onstart
					onStart();
				}
			}

			if(!isLocalUrl){				
				// 刷新时，处理异步请求
				if (isRefresh || !hasRequest) {
					Utils.openPageHander.postDelayed(new Runnable() {
						@Override
						public void run() {
							// 显示 page 时，处理异步请求
							sendAjaxUrl();
						}

					}, 500);
				}
			}
		}
	}

	// 设置page视图的显示和隐藏
	public void setPageShowProperty(boolean show) {
		if (this.isPageShow != show) {
			this.isPageShow = show;
			this.defaultShow = show;
		}
	}

	// 设置page视图的显示和隐藏 
	 
	public void setPageShowDfault(boolean show) {
		View parent = getParent();
		if (parent == null)
			return;
		if(parent instanceof BlockView){
			BlockView parentView = (BlockView)parent;
			ArrayList<View> childViews = parentView.childViews_;
			for (int i = 0; i < childViews.size(); i++) {
				View child = childViews.get(i);
				if (child == this) {
					if (this.isPageShow != show) {
						this.isPageShow = show;
						this.defaultShow = show;
					}
				} else {
					if (child instanceof PageView) {
						PageView page = (PageView) child;
						page.isPageShow = false; 
						page.defaultShow = false; 
					}
				}
			}
		}
	}

	// 处理 ScrollEvent_X
	@Override
	public boolean handleScroll_XEvent(ScrollEvent_X event) {
		scrollShow_ = false;
		childmove_ = false;

		penMove_ = false;
		penMoveInit_ = false;
		penFling_ = false;

		int childCnt = getChildSize();
		if (childCnt == 0) {
			return false;
		}

		if (!isPageShow()) {
			return false;
		}

		for (int i = 0; i < childCnt; i++) {
			View child = getChildView(i);
			boolean result = child.handleScroll_XEvent(event);

			if (result) {
				return true;
			}
		}

		return false;
	}

	// 处理 PenUpEvent
	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		if (!this.isPageShow) {
			return false;
		}
		return super.handlePenUpEvent(event);
	}

	// 处理 PenMoveEvent
	@Override
	public boolean handlePenMoveEvent(PenMoveEvent event) {
		if (!this.isPageShow) {
			return false;
		}
		return super.handlePenMoveEvent(event);
	}

	// 处理 PenDownEvent
	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		// Clearing hasPaint makes the next animated or scrolling paint render the bitmap again
		// before blitting; it happens even when the page is hidden.
		hasPaint = false;
		if (!this.isPageShow) {
			return false;
		}
		return super.handlePenDownEvent(event);
	}

	// 处理 HoldDownEvent
	@Override
	public boolean handleHoldDownEvent(EventObj.HoldDownEvent event) {
		if (!this.isPageShow) {
			return false;
		}

		return super.handleHoldDownEvent(event);
	}

	public boolean isPageScroll() {
		return isPageScroll;
	}

	public void setPageScroll(boolean isPageScroll) {
		this.isPageScroll = isPageScroll;
	}

	@Override
	public String getID() {
		return id_;
	}

	/**
	 * The direction comes from sibling order: a later page uses pageanimation and an earlier one
	 * pagebackanimation. A transition runs only if another sibling is currently shown; otherwise
	 * siblings are hidden and this page is shown at once.
	 */
	public void show() {
		if (this.isPageShow()) {
			return;
		}
	
		boolean isshownextpage = isShowNextPage(); 
		AnimationType anim;
		if(isshownextpage){
			anim = pageanimation;
		}else{
			anim = pagebackanimation;
		}
		
		if(hasSystemView){
			anim = AnimationType.none;
		} 
		
		if(anim!=AnimationType.none && anim!=null && anim!=AnimationType.fade && getCurrentShowPage()!=null){
			showAnimation = true;
			hasPaint = false;
			showAnimation(anim);
		}else{
			View parent = getParent();
			if (parent == null)
				return;
			if(parent instanceof BlockView){
				BlockView parentView = (BlockView)parent;
				ArrayList<View> childs = parentView.childViews_;
				for (int i = 0; i < childs.size(); i++) {
					View child = childs.get(i);
					if (child instanceof PageView) {
						// This page is not shown yet, so setPageShow(false) does nothing for it;
						// only the page that was visible gets onStop.
						PageView page = (PageView) child;
						page.setPageShow(false);
					}
				}
			}			
			showAnimation = false;
			this.setPageShow(true);
			this.invalidate();			
		}	
		
	}   
	
	/**
	 * Compares this page's index with the last shown sibling's index. Example: [A, B, C] with B
	 * shown gives true for C (2 > 1) and false for A. With no sibling shown the index stays -1, so
	 * the result is true.
	 */
	public boolean isShowNextPage(){
		View parent = getParent();
		int currentIndex = -1;
		int index =-1;
		if(parent!=null && parent instanceof BlockView){
			BlockView parentView = (BlockView)parent;
			ArrayList<View> childs = parentView.childViews_;
			for (int i = 0; i < childs.size(); i++) {
				View child = childs.get(i);
				if (child == this) {
					currentIndex = i;
				} else {
					if (child instanceof PageView) {
						PageView page = (PageView) child;
						if(page.isPageShow()){
							index = i;
						}
					}
				}
			}			
		}
		if(currentIndex>index){
			return true;
		}
		return false;
	}


	// 刷新此page，主要针对底部刷新模式
	public void refresh() {
		if (this.isPageShow()) {
			sendAjaxUrl();
		}
	}
	
	/**
	 * Pages named "main", "left" or "right" are resolved to their group. The script then runs only
	 * if the group status matches: 0 for main, 1 for left, 2 for right. Any other page runs it
	 * directly. Native views resume in every case.
	 */
	public void onStart() {
	    HtmlPage page = getPage();
	    if(page.groupName!=null&&(page.groupName.equals("main")||page.groupName.equals("right")||page.groupName.equals("left"))){
			page = page.pWindow_.getHtmlGroupPageByChild(page);
		}
		if(page instanceof HtmlGroup){
			int groupStatus_ = page.status_;
			switch(groupStatus_){
			case 1:
				if (getPage().groupName != null&& getPage().groupName.equals("left")) {
					postOnStart();
				}
				break;
			case 0:
				if (getPage().groupName != null&& getPage().groupName.equals("main")) {
					postOnStart();
				}
				break;
			case 2:
				if (getPage().groupName != null&& getPage().groupName.equals("right")) {
					postOnStart();
				}
			 break; 
			}			
		}else{ 
			postOnStart();
		}
		WinManagerModule winModule = (WinManagerModule) EventManager
				.getInstance().getModule(Module.MODULE_WINMANAGER);
		if (winModule != null) { 
			winModule.onNativeResume();
		}
	}
	
	/**
	 * The call is posted to openPageHander, so the script runs after the current work finishes.
	 * Its exceptions are logged, not thrown.
	 */
	private void postOnStart(){ 
		Utils.openPageHander.post(new Runnable() {
			@Override
			public void run() {
				try {
					JScript script = getPage().js_;
					if (script != null) {
						if (onstart != null && onstart.length() > 0) {
							script.callJSFunction(onstart);
						}
					}
				} catch (Exception e) {
					Log.e("BlockView", "page onStart(): " + e.getMessage());
				}
			}
		});
	}
	
	/**
	 * When isCallStop is set and the first child is a map view, the map is hidden first. Unlike
	 * onStart, the onstop script runs immediately on the calling thread.
	 */
	public void onStop(boolean isCallStop) { 
		try {
			  View tempChild = getChildView(0);
			  if (isCallStop && tempChild != null) {
			   if (tempChild instanceof BaiduMapView|| tempChild instanceof GaodeMapView) {
			    GaeaMain mainActivity = GaeaMain.getInstance();
			    mainActivity.hideGmapView(false,getPage());
			   }
			  }
			  JScript script = getPage().js_;
			  if (script != null) {
			   if (onstop != null && onstop.length() > 0) {
			    script.callJSFunction(onstop);
			   }
			  }
			 } catch (Exception e) {
			  Log.e("BlockView", "page onStop(): " + e.getMessage());
			 }
	}

	// 发送异步请求
	public void sendAjaxUrl() {
		if (ajaxInfo != null ) {
			if(!isLocalUrl){		
				//网络表单
				hasRequest = true;
				AjaxManager.getInstance().processAjaxReq(ajaxInfo);
			}
		}
	}
	
	// 处理异步请求结果
	public void processAjaxRsp(GaeaRspEvent obj) {
		if (!isPageShow()) {
			return;
		}
		if (obj.resultcode_ == 200) {
			setInnerHtml(new String(obj.body_), GaeaMain.context_);
			onStart(); 
		} 
	}

	/** 设置HTML代码中的内容
	 * @param innerhtml
	 * @param context
	 */
	@Override
	public void setInnerHtml(String innerhtml, Context context) {
		
		// Null input and the literal text "null" (any case) are ignored.
		if(innerhtml == null || innerhtml.equalsIgnoreCase("null")){
			return;
		}
		
		String xhmlPage = parseXml(innerhtml);
		HtmlDocument doc = new HtmlDocument(getPage());
		boolean loaded = doc.loadXHtml(xhmlPage);
		if(loaded==false){
			Log.e("BlockView", "setInnerHtml(): loadXHtml Error!");
		}

		Element rootElement = doc.getRootElement();
		if (rootElement == null) {
			return ;
		}
		childDoc = doc;
		// The returned flag decides below whether focus is restored after the rebuild.
		boolean isForm = clearChildViews();
		pElement_.childElements.clear();
		
		this.innerHtml = innerhtml;

		int len = rootElement.getElementCount();
		for(int i=0; i<len; i++){
			Element childElem = rootElement.getElement(i);
			childElem.pParentElement = pElement_;
			pElement_.childElements.add(childElem);
		}

		Element pParent =  pElement_;

		int iChildCount = pParent.getElementCount();

		if (iChildCount >= 0) {
			this.childLocations_ = new ArrayList<Location>(iChildCount);
			this.childSizes_ = new ArrayList<Size>(iChildCount);
			
			for (int i = 0; i < iChildCount; i++) {
				Element pElemChild = pParent.getElement(i);
				View pChildView = com.welmerex.gaea.client.html.ViewFactory
				.create(pElemChild);
				if (pChildView != null) { 
					pChildView.setTopParentTag(this.getTagType());
					pChildView.setParent(this, context);
					addChildView(-1, pChildView);
				}
			}
		}

		int width = visiableSize_.width_;
		this.ScrollPos(0);
		this.clearContentSize();
		// Layout uses the visible width because the content size was just cleared.
		this.setSize(width, -1, -1, -1, context);
		this.invalidate();
		if(isForm){
			this.setFocus(true);
		}
		HtmlPage page =  getPage();
		if(page!=null){
			// The page's view index and toggle views are rebuilt so they include the new children.
			page.getAllClildViews();
			page.initToggleViews();
		}
	}
	
	/**  
	 * 追加或插入innerHtml
	 * @param xml 内容
	 * @param type 0为追加 1为插入
	 */
	@Override
	public boolean appendHtml(String xml 
			,int type) {
		if(type!=0&&type!=1){
			type = 0;
		}
		String xhmlPage = parseAppendXml(xml);
		HtmlDocument doc = new HtmlDocument(getPage());
		doc.loadXHtml(xhmlPage);
		Element rootElement = doc.getRootElement();

		if (rootElement == null) { 
			return false;
		}

		int len = rootElement.getElementCount();
		// A fragment with no elements returns false and leaves the page unchanged.
		if (len <= 0) {
			return false;	 
		}
		if(innerHtml==null){
			getInnerHtml();
		}
		if (type == 1) { 
			// Inserting walks backwards, each time at index 0, so order is kept. Example: [a, b]
			// is inserted as b then a, giving [a, b, old...].
			for (int i = (len - 1); i >= 0; i--) { 
				Element childElem = rootElement.getElement(i);
				childElem.appendXml_ = childElem.toXml();
				childElem.pParentElement = pElement_;
				pElement_.childElements.add(0, childElem); 
				View pChildView = com.welmerex.gaea.client.html.ViewFactory
				.create(childElem);
				if (pChildView != null) { 
					if (topParentTag != -1) {
					    pChildView.setTopParentTag(topParentTag);
						}
					pChildView.setParent(this,
					GaeaMain.getContext());
					addChildView(0, pChildView);
					}
			}
			innerHtml = xml + innerHtml;
		} else {
			for (int i = 0; i < len; i++) { 
				Element childElem = rootElement.getElement(i);
				childElem.appendXml_ = childElem.toXml();
				childElem.pParentElement = pElement_;
				pElement_.childElements.add(childElem); 
				View pChildView = com.welmerex.gaea.client.html.ViewFactory
				.create(childElem);
				if (pChildView != null) { 
					if (topParentTag != -1) {
						 pChildView.setTopParentTag(topParentTag);
						}
					pChildView.setParent(this,
					GaeaMain.getContext());
					addChildView(-1, pChildView);
					}
			}
			innerHtml = innerHtml + xml;
		}
		
		int iChildCount = pElement_.getElementCount();
		// Child locations and sizes are discarded so the following setSize works from empty lists.
		this.childLocations_ = new ArrayList<Location>(iChildCount);
		this.childSizes_ = new ArrayList<Size>(iChildCount);
		
		int width = this.contentSize_.width_;
		this.clearContentSize();
		this.setSize(width, -1, -1, -1, GaeaMain.context_);
		this.invalidate();

		HtmlPage page =  getPage();
		page.getAllClildViews();
		page.initToggleViews();
		return true;
	}

	/**
	 * Wraps the fragment in a single page root so several sibling elements parse as one document.
	 */
	@Override
	public String parseAppendXml(String xml) {
		StringBuffer b = new StringBuffer();
		b.append("<page>");
		b.append(xml);
		b.append("</page>");
		return b.toString();
	}
	
	@Override
	public void clearStatus(){
		super.clearStatus();
	}

	/**
	 * Drops the menu, tabbar and request references and marks the page hidden.
	 */
	@Override
	public void dispose() {
		super.dispose();
		this.ajaxInfo = null;
		this.bindMenubarCell = null;
		this.bindMenubarView = null;
		this.bindTabbarView = null;
		this.bindTabbarmenuView = null;
		this.isPageShow = false;
		this.scroll_x = false;
	}
	
	/**
	 * Returns the first sibling PageView flagged as shown, in list order, or null when there is
	 * none or the parent is not a BlockView.
	 */
	private PageView getCurrentShowPage(){
		View parent = getParent();
		if(parent==null){
			return null;
		}
		if (parent instanceof BlockView) {
			BlockView parentView = (BlockView) parent;
			ArrayList<View> childs = parentView.childViews_;
			for (int i = 0; i < childs.size(); i++) {
				View child = childs.get(i);
				if (child instanceof PageView) {
					PageView page = (PageView) child;
					if (page.isPageShow()) {
						return page;
					}
				}
			}
		}
		return null;
	}
	
	
    /**
     * True while this page draws through an offscreen bitmap during a transition. show() sets it
     * on the incoming page and setShowAnimation sets it on the outgoing one.
     */
    public boolean showAnimation;
    /**
     * The page that was visible when the transition began; mHandler moves its rectangle alongside
     * this page's.
     */
    PageView mCurrentPage;
    Rect_ mAnimationRect;
	public AnimationType pageanimation;
    public AnimationType pagebackanimation;
	
    /**
     * Called by the incoming page's handler to move this page's drawing rectangle and to turn its
     * animated drawing on or off.
     */
    public void setShowAnimation(Rect_ rect,boolean value){
        showAnimation = value;
        scrollRect_.copy(rect);
    }
	
	/**
	 * This page's own rectangle, saved at the start and restored by endAnimation.
	 */
	Rect_ copy = new Rect_();
	int space_x = 0;
	int space_y = 0;
	int mInterval = 0;
	/**
	 * Step counter shared by every animation type; endAnimation resets it to 0.
	 */
	int i = 0;
	int mSpace = 0;
	/**
	 * The outgoing page's rectangle, which the incoming page snaps to on the last step.
	 */
	Rect_ copyRect = new Rect_();
	/**
	 * While true, each paint queues the next animation message.
	 */
	boolean isShowAnimation = false;
	AnimationType mType = AnimationType.none;
	public boolean hasPaint; 
	
	/**
	 * Moves scrollRect_ off-screen on the entry side and sends the first step. Example slideright
	 * with width 320: the step is 32 and x starts at x - 320. Zoom starts with zero size at the
	 * center and grows by width/20 per side each step.
	 */
	private void showAnimation(AnimationType type){
		Log.e("1111111111111111111111111111111111111");
        getPage().isShowPageAnimation = true;
		GaeaMain.hideSoftInputPanel(getPage());   
		copy.SetRect(scrollRect_);
		mCurrentPage = getCurrentShowPage(); 
		if(mCurrentPage==null)return; 
		mCurrentPage.hasPaint = false;
		// Both pages must render fresh bitmaps, so hasPaint is cleared on the outgoing page too.
		copyRect.SetRect(mCurrentPage.scrollRect_);
		mAnimationRect = new Rect_();
		isShowAnimation = true; 
		mType = type; 
		Message message = new Message();
		if(type == AnimationType.slideright){ 
		     mSpace = scrollRect_.width_/times; 
		     scrollRect_.x_ = scrollRect_.x_-scrollRect_.width_;
		     message.what = 0x401;
		}else if(type == AnimationType.slideleft){
		     mSpace = scrollRect_.width_/times;
		     scrollRect_.x_ = scrollRect_.x_+scrollRect_.width_;
		     message.what = 0x402;
		}else if(type == AnimationType.slidedown){
		     mSpace = scrollRect_.height_/times;
		     scrollRect_.y_ = scrollRect_.y_-scrollRect_.height_;
		     message.what = 0x403;
		}else if(type == AnimationType.zoom){
			mInterval = times;
			space_x = scrollRect_.width_/(times+times);
			space_y = scrollRect_.height_/(times+times);
			// Example zoom at width 320: space_x is 16, so x starts 160 in with width 0. Ten steps
			// of -16 and +32 end at x with width 320.
			scrollRect_.x_ = scrollRect_.x_+space_x*10;
			scrollRect_.y_ = scrollRect_.y_+space_y*10;
			scrollRect_.width_ = 0;
			scrollRect_.height_ = 0;
			message.what = 0x404;
		}else if(type == AnimationType.slideup){
			mInterval = times;
		    mSpace = scrollRect_.height_/times;
		    scrollRect_.y_ = scrollRect_.y_+scrollRect_.height_;
			message.what = 0x405;
		}
		// Only this first step is sent directly; later steps come from paint through
		// sendAnimationMessage.
		mHandler.sendMessage(message);
	}
	
	/**
	 * Runs on the message after the last step (i equals times). It clears the animation flags and
	 * the counter and restores the saved rectangle.
	 */
	private void endAnimation(){
		Log.e("22222222222222222222222222222222222");
		getPage().isShowPageAnimation = false;
		isShowAnimation = false;
		i = 0;
		if(getPage().getScreenView().getWebView()!=null){
			if(getPage().getScreenView()!=null){
	        	   getPage().getScreenView().hideWebView(false);
	        }
			invalidate();
		}
		scrollRect_.copy(copy); 
	}
	
	/**
	 * Each message advances one step of the current type. On the last step (i == times - 1) the
	 * page snaps to the outgoing page's rectangle, hides the siblings and shows itself through
	 * setPageShow(true). The handler uses the looper of the thread that builds the page.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0x401: 
				if(i<times){
					scrollRect_.x_ += mSpace;
					// Last step: the position is overwritten by the outgoing page's rectangle, so
					// rounding from mSpace cannot leave the page misplaced.
					if(i == times-1){
						//判断为最后一次重复
						scrollRect_.copy(copyRect);
						showAnimation = false;
						mCurrentPage.setShowAnimation(copyRect,false);
						View parent = getParent();
						if(parent!=null && parent instanceof BlockView){
							BlockView parentView = (BlockView)parent;
							ArrayList<View> childs = parentView.childViews_;
							// This loop variable hides the step counter field i, so the i++ below
							// still counts steps.
							for (int i = 0; i < childs.size(); i++) {
								View child = childs.get(i);
								if (child instanceof PageView) {
									PageView page = (PageView) child;
									page.setPageShow(false);								
								}
							}
						}
						setPageShow(true);
						invalidatePageView(); 
					}else{
					   mAnimationRect.copy(scrollRect_);
					   // The outgoing page is kept exactly one width to the right, so both pages
					   // slide together.
					   mAnimationRect.x_ = scrollRect_.x_+scrollRect_.width_;
					   mCurrentPage.setShowAnimation(mAnimationRect,true);
					   invalidatePageView(); 
					}
					i++;
				}else{
					endAnimation();
				}
				break;
			case 0x402:
				if(i<times){
					scrollRect_.x_ -= mSpace;
					if(i == times-1){
						//判断为最后一次重复
						scrollRect_.copy(copyRect);
						showAnimation = false;
						mCurrentPage.setShowAnimation(copyRect,false);
						View parent = getParent();
						if(parent!=null && parent instanceof BlockView){
							BlockView parentView = (BlockView)parent;
							ArrayList<View> childs = parentView.childViews_;
							for (int i = 0; i < childs.size(); i++) {
								View child = childs.get(i);
								if (child instanceof PageView) {
									PageView page = (PageView) child;
									page.setPageShow(false);								
								}
							}
						}
						setPageShow(true);
						invalidatePageView(); 
					}else{
					   mAnimationRect.copy(scrollRect_);
					   // The outgoing page is kept one width to the left of the incoming one.
					   mAnimationRect.x_ = scrollRect_.x_-scrollRect_.width_;
					   mCurrentPage.setShowAnimation(mAnimationRect,true);
					   invalidatePageView(); 
					}
					i++;
				}else{
					endAnimation();
				}
				break; 
			case 0x403:
				if(i<times){
					scrollRect_.y_ += mSpace;
					if(i == times-1){
						//判断为最后一次重复
						scrollRect_.copy(copyRect);
						showAnimation = false;
						mCurrentPage.setShowAnimation(copyRect,false);
						View parent = getParent();
						if(parent!=null && parent instanceof BlockView){
							BlockView parentView = (BlockView)parent;
							ArrayList<View> childs = parentView.childViews_;
							for (int i = 0; i < childs.size(); i++) {
								View child = childs.get(i);
								if (child instanceof PageView) {
									PageView page = (PageView) child;
									page.setPageShow(false);								
								}
							}
						}
						setPageShow(true);
						invalidatePageView(); 
					}else{
					   mAnimationRect.copy(scrollRect_);
					   // The outgoing page is kept one height below the incoming one.
					   mAnimationRect.y_ = scrollRect_.y_+scrollRect_.height_;
					   mCurrentPage.setShowAnimation(mAnimationRect,true);
					   invalidatePageView(); 
					}
					i++;
				}else{
					endAnimation();
				}
				break;
			case 0x404: 
				if(i<times){
					// Zoom only grows the incoming page; the outgoing page's rectangle is not
					// moved.
					scrollRect_.x_ -= space_x;
					scrollRect_.y_ -= space_y;
					scrollRect_.width_ += space_x+space_x;
					scrollRect_.height_ += space_y+space_y;
					if(i == times-1){
						//判断为最后一次重复
						scrollRect_.copy(copyRect); 
						showAnimation = false;  
						View parent = getParent();
						if(parent!=null && parent instanceof BlockView){
							BlockView parentView = (BlockView)parent;
							ArrayList<View> childs = parentView.childViews_;
							for (int i = 0; i < childs.size(); i++) {
								View child = childs.get(i);
								if (child instanceof PageView) {
									PageView page = (PageView) child;
									page.setPageShow(false);								
								}
							}
						}
						setPageShow(true);
						invalidatePageView(); 
					}else{
					   invalidatePageView(); 
					}
					i++;
				}else{
					endAnimation();
				}
				break;
			case 0x405:
				if(i<times){
					scrollRect_.y_ -= mSpace;
					if(i == times-1){  
						//判断为最后一次重复
						scrollRect_.copy(copyRect);
						showAnimation = false;
						mCurrentPage.setShowAnimation(copyRect,false);
						View parent = getParent();
						if(parent!=null && parent instanceof BlockView){
							BlockView parentView = (BlockView)parent;
							ArrayList<View> childs = parentView.childViews_;
							for (int i = 0; i < childs.size(); i++) {
								View child = childs.get(i);
								if (child instanceof PageView) {
									PageView page = (PageView) child;
									page.setPageShow(false);								
								}
							}
						}
						setPageShow(true);
						invalidatePageView(); 
					}else{   
					   mAnimationRect.copy(scrollRect_);
					   // The outgoing page is kept one height above the incoming one.
					   mAnimationRect.y_ = scrollRect_.y_-scrollRect_.height_;
					   mCurrentPage.setShowAnimation(mAnimationRect,true);
					   invalidatePageView(); 
					}
					i++;
				}else{
					endAnimation();
				}
				break;	
			}
		}
	};
	
	/**
	 * Hides the soft keyboard if it is shown, lays out again at the current width and clamps the
	 * offset. The offset is then pinned so an active drag-refresh indicator stays visible.
	 */
	public void refreshAllView(){
		if(this.getPage().softInputShow){
			InputMethodManager imm = (InputMethodManager)GaeaMain.context_.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(GaeaMain.getInstance().getCanvas(null,2).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			this.getPage().softInputShow = false; 
			this.getPage().getScreenView().hideSoftInputPanel();
		}
		int width = contentSize_.width_;
		// A positive offset, or content that fits, is reset before layout; after layout the offset
		// is clamped to the new minimum of visible - content.
		if (this.ScrollPos() > 0
				|| this.VisiableSize().height_ >= this.ContentSize().height_) {
			this.ScrollPos(0);
		}
		this.clearContentSize();
		childViewPreferenceChanged();
		this.setSize(width, -1, -1, -1, GaeaMain.context_);
		if (this.VisiableSize().height_ < this.ContentSize().height_
				&& this.ScrollPos() < this.VisiableSize().height_
						- this.ContentSize().height_) {
			this.ScrollPos(this.VisiableSize().height_
					- this.ContentSize().height_);
		}
		if (dragRefresh_top != null
				&& dragRefresh_top.dragState == DragRefresh.DragState.State_Refresh) {
			// An active top refresh sets a positive offset, leaving maxHeiht of room above the
			// content for the indicator.
			scrollPos_ = dragRefresh_top.maxHeiht;
		} else if (dragRefresh_bottom != null
				&& dragRefresh_bottom.dragState == DragRefresh.DragState.State_Refresh) {
			if (contentSize_.height_ > visiableSize_.height_) {
				// Example bottom refresh: visible 500, content 800 and maxHeiht 60 give -300 - 60
				// = -360, so the indicator shows below the last row.
				scrollPos_ = visiableSize_.height_ - contentSize_.height_
						- dragRefresh_bottom.maxHeiht;
			} else {
				scrollPos_ = -dragRefresh_bottom.maxHeiht
						- this.viewPadding.topPadding
						- this.viewPadding.bottomPadding;
			}
		} else if (this.VisiableSize().height_ >= this.ContentSize().height_) {
			scrollPos_ = 0;
		}
		invalidate();
		HtmlPage page =  getPage();
		if(page!=null){
			page.getAllClildViews();
		}
	}
	
	/**
	 * 判断是否正在进行滚动事件
	 * @return
	 */
	private boolean isScrolling() {
		View parent = getParent();
		if (parent == null) {
			return false;
		}
		if (parent instanceof BodyView) {
			BodyView bodyView = (BodyView) parent;
			return bodyView.scroll_x || bodyView.scrolll_go;
		}
		if (parent instanceof FormView) {
			FormView formView = (FormView) parent;
			if (formView.scroll_x || formView.scrolll_go) {
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * Same relayout and clamping as refreshAllView, without keyboard or drag-refresh handling. It
	 * hides the scroll bar flag and redraws only when the page is shown.
	 */
	public void refreshList(){
		scrollShow_ = false;
		int width = contentSize_.width_;
		this.clearContentSize();
		childViewPreferenceChanged();
		this.setSize(width, -1, -1, -1, GaeaMain.context_);
		if (this.ScrollPos() > 0
				|| this.VisiableSize().height_ >= this.ContentSize().height_) {
			this.ScrollPos(0);
		}
		if (this.VisiableSize().height_ < this.ContentSize().height_
				&& this.ScrollPos() < this.VisiableSize().height_
						- this.ContentSize().height_) {
			this.ScrollPos(this.VisiableSize().height_
					- this.ContentSize().height_);
		}
		if(this.isPageShow()){
			invalidate();
		}
	}

	/** 设置滚动位置
	 * @param event
	 * @return
	 */
	@Override
	public boolean handleScrollPageEvent(ScrollPageEvent event) { 
		if(event.type_ == 1){
			if(event.lParam_== EventObj.MoveStatus.MoveUP){
				return  handleScrollPageEvent(0);
			}else if(event.lParam_== EventObj.MoveStatus.MoveDown){
				return  handleScrollPageEvent(visiableSize_.height_ - contentSize_.height_);
			}else if(event.lParam_== EventObj.MoveStatus.MoveToCenter){
				return  handleScrollPageEvent((visiableSize_.height_ - contentSize_.height_)/2);
			}
			return handleScrollPageEvent(-event.wParam_);			
		}else if(event.type_ == 2){
			return  handleScrollPageEvent(scrollPos_ - event.wParam_);
		}else if(event.type_ == 0){
			HtmlPage page = getPage();
			View findview = null;
			if (event.view != null) { 
				findview = event.view;
			} else{
				findview = page.getElementById(event.ctrlID_);
			} 
			if (findview != null) {
				View parent = findview;
				int offsetY = findview.locationY_;
				// Sums locationY_ up the parent chain until this page, giving the view's offset
				// within the page content.
				do {
					parent = parent.getParent();
					if(parent==null||parent==this){
						break;
					}
					offsetY += parent.locationY_;
				} while (true);
				int height = findview.viewHeight_;  
				int coord = scrollPos_ + offsetY;
				if (coord >=0&& coord<visiableSize_.height_){
					if(coord+height>visiableSize_.height_){
						// Example: visible 500, coord 450, height 100 gives realMove 50, which
						// scrolls up just enough to show the bottom. Views taller than the visible
						// area count as the visible height.
						int realMove = (coord-visiableSize_.height_)+(height>=visiableSize_.height_?visiableSize_.height_:height);
						return  handleScrollPageEvent(scrollPos_ - realMove);
					}
					return true;
				}else if(coord >=visiableSize_.height_){
					int realMove = (coord-visiableSize_.height_)+(height>=visiableSize_.height_?visiableSize_.height_:height);
					// Below the area: coord 700 and height 100 give realMove 300. Scrolling 304
					// puts the view's bottom 4 above the edge.
					return  handleScrollPageEvent(scrollPos_ - realMove-4);
				} 
				else if (coord < 0) {
					// Above the area: coord -50 scrolls by 54, leaving the view 4 below the top.
					return  handleScrollPageEvent(scrollPos_ + (0-coord)+4);
				}
			} 
		}
		return true; 
	}
	
	/**
	 * Hidden pages do not start child view threads.
	 */
	@Override
	public void startViewThread() {
		if (!isPageShow()) {
			return;
		}
		super.startViewThread();
	}
}

/*
 * Lays out, paints and routes touch, D-pad and soft-keyboard events for a container element and
 * the child views built from its element children. setParent creates the children through
 * ViewFactory, setSize runs layoutX and layoutY to flow them into rows, and paint and the pen
 * handlers then read the per-child Location and Size recorded during layout. childViews_,
 * childLocations_ and childSizes_ are parallel lists indexed by child position, each guarded by
 * its own lock object; layoutX appends an entry even for children it skips, which keeps the
 * indexes aligned. Tag 1 acts as a page root that also divides the screen into header, footer,
 * left, right and body regions and shifts their scroll when the soft keyboard opens or closes.
 * adjustDivPosition also groups focusable children into rowchilds, which D-pad navigation walks.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.conn.DirectConnectManager;
import com.welmerex.gaea.client.core.event.ConnentURLEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.FooterSipOpenEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.MultiTouchEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.ScreenScrollEvent;
import com.welmerex.gaea.client.core.event.ScrollEvent_X;
import com.welmerex.gaea.client.core.event.ScrollPageEvent;
import com.welmerex.gaea.client.core.event.SideScreenScrollEvent;
import com.welmerex.gaea.client.core.event.SipCloseEvent;
import com.welmerex.gaea.client.core.event.SipOpenEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.ViewFactory;
import com.welmerex.gaea.client.html.js.JScript;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.html.view.listview.ListItem;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Location;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.DrawableUtil;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;
import com.welmerex.gaea.client.view.SkinManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.mozilla.javascript.Function;

public class BlockView extends View {

	public static final String tag = "BlockView";
	/**
	 * Cleared by handlePenDownEvent(PenDownEvent) and read by isPenMove, which treats a fling in
	 * progress like a pen move.
	 */
	protected boolean penFling_;

	public enum ClickRec {
		LISTCANCELBTNVIEWRECT, LISTCELLONCLICK, NORMLACELLONCLICK, NORMALHIDMENU, NOCLICK
	}

	/**
	 * The constructor starts every block at OVERFLOW_VISIABLE.
	 */
	enum OVERFLOW_STYLE {
		OVERFLOW_VISIABLE, OVERFLOW_SCROLL,
	}

	/**
	 * isPenMove counts it as a move in progress; the pen-up handling clears it on the body or
	 * block view whose scroll it pulls back into range.
	 */
	public boolean isThreadRun = false;
	/**
	 * Sentinel row index: getViewByIndex and getViewByLoction replace it with the last row of
	 * rowchilds, so a parent can ask a nested block for its bottom row without knowing how many
	 * rows it has.
	 */
	public static final int JUMPTAG = -255;
	protected final int maxY = 30;
	/**
	 * Zero-length arrays used only as monitors: viewLock guards childViews_, locLock guards
	 * childLocations_ and sizeLock guards childSizes_, so a reader on one list never waits for a
	 * writer on another.
	 */
	private byte[] viewLock = new byte[0];
	private byte[] locLock = new byte[0];
	private byte[] sizeLock = new byte[0];

	protected int valign = Gravity.TOP | Gravity.CENTER_VERTICAL;

	public OVERFLOW_STYLE overflowStyle_;

	protected boolean changedView = false;

	public int currentPageIndex = -1;
	/**
	 * Child views in element order; index i here matches index i in childLocations_ and
	 * childSizes_, which is how paint and the hit tests find each child's rectangle.
	 */
	public ArrayList<View> childViews_;
	/**
	 * Whole laid-out size including padding, written by layoutX and stretched by layoutY; when it
	 * is taller than visiableSize_, paint draws a scrollbar.
	 */
	public Size contentSize_;
	public Size visiableSize_;
	/**
	 * Filled by the page root for left, right and body containers: containerVisiableSize is the
	 * region with margins removed, and containerLayoutSize also has padding removed.
	 */
	public Size containerLayoutSize;
	public Size containerVisiableSize;
	/**
	 * The page root turns this off for the header and footer regions it sizes in setVisableSize.
	 */
	public boolean drawScrollbar_;
	public boolean cached = false;

	/**
	 * Set when a child consumed a pen move; handlePenMoveEvent keeps returning it until the next
	 * pen down or pen up clears it.
	 */
	public boolean childmove_;

	public ImgView.Scaletype scaletype = ImgView.Scaletype.fit;
	public boolean isFocusimg = false;

	public boolean initialshowscroll;

	/**
	 * True from a pen down on a clickable block until its pen up; paint and drawDivBackgroundImage
	 * use it to show the click color or press image.
	 */
	public boolean isDivFocus_;

	/**
	 * Widths in pixels of the left and right edge zones in which handleSideScreenScrollEvent runs
	 * the side-swipe script handlers.
	 */
	public int onr2lsidesize_;
	public int onl2rsidesize_;
	/**
	 * Script handler names read from attributes 619 and 618; handleScreenScrollEvent(int) runs
	 * them for directions 21 and 22.
	 */
	protected String onr2lscroll_ = "";
	protected String onl2rscroll_ = "";
	protected String onr2lside_ = "";
	protected String onl2rside_ = "";
	/**
	 * Opacity passed to the fill calls; resolved from CSS on first paint, with
	 * defaultBackground_opacity from the skin as fallback.
	 */
	public float background_opacity = 1.0F;
	public float defaultBackground_opacity = 1.0F;
	/**
	 * Fill used while pressed; Color.TRANSPARENT means no highlight, and together with isFocusimg
	 * being false it lets a pen down pass through without taking focus.
	 */
	public int backGroundClickColor = Color.TRANSPARENT;
	/**
	 * Resolved path of the press image; isFocusimg becomes true only when a file exists at that
	 * path.
	 */
	public String focussrc_ = "";
	public String backgroundDefaultImagePath;
	public String backgroundImagePath = "";
	/**
	 * Keyboard offset (y2) remembered by handleSipOpenEvent; zero means no keyboard shift is
	 * active, so the next open first saves scrollPos_ into tempScrollPos_.
	 */
	public int tempKeyH_ = 0;

	/**
	 * Vertical scroll offset, negative when scrolled down; layoutX pulls it back between
	 * visiableSize_.height_ - contentSize_.height_ and 0 when the content is at least as tall as
	 * the view. It is added to every child y in paint and the hit tests.
	 */
	public int scrollPos_ = 0;
	public int scrollPosX_ = 0;
	/**
	 * Scroll position saved before a keyboard shift and put back into scrollPos_ when the keyboard
	 * closes.
	 */
	public int tempScrollPos_ = 0;

	/**
	 * Pen down point in this view's coordinates; both points are reset to it on each pen down.
	 */
	public Point lastPenDown_;
	public Point lastPenMove_;

	public boolean penMoveInit_;
	public boolean scrollShow_;

	/**
	 * Focusable children grouped by laid-out row, appended by adjustDivPosition as each row is
	 * aligned; getNextView and the lookup helpers walk it for D-pad focus.
	 */
	public ArrayList<ArrayList<View>> rowchilds;
	/**
	 * Offsets of each child from the content origin as layoutX records them; x excludes the left
	 * padding, which paint and the hit tests add, while y already starts at the top padding.
	 */
	public ArrayList<Location> childLocations_;
	public ArrayList<Size> childSizes_;
	public HashMap<String,ArrayList<Location>>childLocationList;
	public HashMap<String,ArrayList<Size>>childSizeList;
	/**
	 * Extra vertical shift applied to a tag 15 child when the keyboard pushes it up; added to its
	 * y in paint and pen handling, and reset to 0 on keyboard close.
	 */
	public int topBlockScrollPos = 0;
	ClickRec clickRec = ClickRec.NOCLICK;
	public boolean moveY = false;

	// 存放当前最后一个绘画的绝对坐标
	public Rect_ lastDrawRect_ = new Rect_();
	/**
	 * Scratch rectangles reused by paint: blockClip holds the old clip intersected with this view,
	 * blockIntersect the per-child visibility test, and blockRect_ the last painted rectangle that
	 * getBlockViewRect reports.
	 */
	public Rect_ blockIntersect = new Rect_();
	public Rect_ blockClip = new Rect_();
	public Rect_ blockRect_ = new Rect_();
	
	public int visiableHeight = -1;
	public int allHeight = -1;
	
	public boolean hasPageView = false;
	
	/**
	 * Resolved on first paint; 0 makes onDrawBackgroundColor skip the fill.
	 */
	public int backgroundColor;
	
	/**
	 * Skin defaults filled by loadSkinStyle; the matching non-default fields are resolved from the
	 * element's CSS with these as fallbacks.
	 */
	public int defaultBackGroundClickColor;
	public int defaultBorderSize;
	public int defaultBorderColor;
	public int defaultBorderRadius;
	public int borderSize;
	public int borderColor;
	public int borderRadius;
	public int defaultBackgroundColor;
	public int background_radius;
	public int fillmode_;
	public int clickFillmode_;
	public int defaultFontCol;
	public int fontCol;
	
	public int borderBottomSize;
	public int borderLeftSize;
	public int borderRightSize;
	public int borderTopSize;
	
	public int defaultBorderBottomSize;
	public int defaultBorderLeftSize;
	public int defaultBorderRightSize;
	public int defaultBorderTopSize;
	
	public int defaultFillmode_ = 1;
	public int defaultClickFillmode_ = 1;
	
	public String defaultBackgroundImagePath;
	/**
	 * Background image URL; processNetImage sets it and setImageBody rewrites it to the cache file
	 * path once data arrives.
	 */
	String imgUrl = "";
	/**
	 * Decoded remote background; until a cache hit or setImageBody fills it, the CSS default
	 * background image is drawn instead.
	 */
	public Drawable httpBackgroundDrawable;
	
	public int cornerSize;
	public boolean isShowScrollBar;
	
	/**
	 * Link opened by execAction when the block is tapped; when non-empty it also sets bit 1 of
	 * style_ for the tags setPropertiesFromAttributes checks.
	 */
	public String href_;
	public String target_;
	
	/**
	 * False once the background path resolves to a local resource, which makes
	 * drawDivBackgroundImage load it through the image manager instead of using the downloaded
	 * drawable.
	 */
	boolean isHttpbackground = true;
	
	/**
	 * Set when a remote background request starts, so paint does not call processNetImage again.
	 */
	boolean isRequest;
	
	/**
	 * Document parsed by setInnerHtml; once set, parseXml takes the start tag from its text
	 * instead of this element's XML.
	 */
	public HtmlDocument childDoc;

	/**
	 * The collections and viewPadding are created before loadSkinStyle, which writes the skin
	 * paddings into viewPadding; isInitial_ false makes the first paint resolve CSS.
	 */
	public BlockView(Element element) {
		super(element);
		contentSize_ = new Size(0, 0);
		visiableSize_ = new Size(0, 0);
		drawScrollbar_ = true;
		isInitial_ = false;
		overflowStyle_ = OVERFLOW_STYLE.OVERFLOW_VISIABLE;
		
		viewPadding = new EventObj.ViewPadding();
		childViews_ = new ArrayList<View>();
		rowchilds = new ArrayList<ArrayList<View>>();
		childLocations_ = new ArrayList<Location>();
		childSizes_ = new ArrayList<Size>();
		
		lastPenDown_ = new Point();
		lastPenMove_ = new Point();
		childmove_ = false;
		containerLayoutSize = new Size(0, 0);
		containerVisiableSize = new Size(0, 0);

		loadSkinStyle();
		setPropertiesFromAttributes();

	}

	/**
	 * For the link-capable tags 4, 33, 29, 31, 10 and 9 this reads target and href and marks
	 * style_ when an href exists; for tag 1 it copies attributes 751, 764 and 786 into the page's
	 * shake, onpush and isbridge fields. Every tag then reads the two swipe handler names.
	 */
	private void setPropertiesFromAttributes()
	{
		AttributeSet set = getAttributes();
		int tagId= getTagType();
		if(tagId==4 || tagId==33 || tagId==29 || tagId==31 || tagId==10 || tagId==9)
		{
			target_ = getAttributes().getAttribute_Str(234, "");
			href_ = set.getAttribute_Str(216, "");
			if(href_!=null && href_.length()>0)
				style_ = style_ | 1;
		}else if(tagId==1){
			getPage().shake = set.getAttribute_Str(751, "");
			getPage().onpush = set.getAttribute_Str(764, "");
			getPage().isbridge = set.getAttribute_Bool(786, false);
		}
		onl2rscroll_ = set.getAttribute_Str(618, "");
		onr2lscroll_ = set.getAttribute_Str(619, "");
	}
	
	/**
	 * These accessors hand back and store the Size objects themselves, so a caller that changes
	 * the returned Size changes this view's state.
	 */
	public Size ContentSize()
	{
		return contentSize_;
	}

	public void ContentSize(Size contentSize) {
		contentSize_ = contentSize;
	}

	public int ScrollPos() {
		return scrollPos_;
	}

	public void ScrollPos(int scrollPos) {
		scrollPos_ = scrollPos;
	}

	public int ScrollPosX() {
		return scrollPosX_;
	}

	public void ScrollPosX(int scrollPos) {
		scrollPosX_ = scrollPos;
	}

	public Size VisiableSize()
	{
		return visiableSize_;
	}
	public void VisiableSize(Size visiableSize) {
		visiableSize_ = visiableSize;
	}
	
	/**
	 * For tag 1, pop-page style declarations are merged into cssTable_ before the base setParent
	 * runs, and open and close animations are read after it. Then this block's CSS is loaded and
	 * one child view is created per element child, given its top parent tag, attached and appended
	 * in order.
	 */
	@Override
	public void setParent(View parent, Context context) {
		int tagId = getTagType();
		if(tagId == 1){
			HtmlPage htmlpage = getPage();
			if(htmlpage.poppageStyle_!=null && htmlpage.poppageStyle_.length()>0){
				// Only declarations with a colon after position 0 count, and only the three
				// background names are kept; for "background-image:a.png;width:10" the table gains
				// background-image = a.png and width is ignored.
				ArrayList<String> strArray = Utils.splitStr(htmlpage.poppageStyle_, ';');
				for(int i=0;i<strArray.size();i++){
					String style = strArray.get(i);
					int index = style.indexOf(':');
					if(index > 0){
						String name = style.substring(0, index);
						String value = style.substring(index+1);
						if(name.equalsIgnoreCase("background-image") || 
								name.equalsIgnoreCase("background-color") || 
								name.equalsIgnoreCase("background-fillmode")){
							cssTable_.put(name,value);
						}
					}
				}
			}
		}
		super.setParent(parent, context);
		if(tagId == 1){
			HtmlPage htmlpage = getPage();
			HashMap<String,String> map = cssTable_.getCSSTab();
			String openanime = map.get("openanimation");
			if(openanime!=null && openanime.length()>0){
				htmlpage.openAnimation = Utils.getOpenAnimation(openanime);
			}
			String closeanime = map.get("closeanimation");
			if(closeanime!=null && closeanime.length()>0){
				htmlpage.closeAnimation = Utils.getCloseAnimation(closeanime);
			}
		}
		
		loadCss();
		// Fresh location and size lists replace any left from an earlier pass, presized to the
		// element count.
		int count = pElement_.getElementCount();
		if (count >= 0) {
			childLocations_ = new ArrayList<Location>(count);
			childSizes_ = new ArrayList<Size>(count);
			for (int i = 0; i < count; i++) {
				Element element = pElement_.getElement(i);
				View view = ViewFactory.create(element);
				if (view != null) {
					// Children of the listed region tags (among them body 3, header 14, footer 15,
					// left 22, right 23 and page 32, going by their end tags) take this tag as
					// their topParentTag; other children inherit an already set topParentTag, and
					// children of tag 1 get their own tag.
					if ((tagId!=3) && 
							(tagId!=14) && 
							(15!=tagId) && 
							(22!=tagId) && 
							(23!=tagId) && 
							(tagId!=30) && 
							(tagId!=30) && 
							(tagId!=32) && 
							(28!=tagId)) {
						if (topParentTag != -1) {
							view.setTopParentTag(topParentTag);
						}else if(tagId == 1){
							view.setTopParentTag(view.getTagType());
						}
					} else {
						view.setTopParentTag(tagId);
					}
					// The child builds its own subtree before it is appended, so creation is
					// depth-first and child order follows element order.
					view.setParent(this, context);
					addChildView(-1, view);
				}
			}
		}
		
		// Body and page tags reset the page body size to the full screen; setSize later replaces
		// it for tag 3 with the laid-out content size.
		if ((tagId == 3)
				|| (32 == tagId)) {
			HtmlPage page = getPage();
			page.bodySize_.width_ = Global.getGlobal().getScreenWidth();
			page.bodySize_.height_ = Global.getGlobal().getScreenHeight();
			if (pElement_.childElements.size() > 0) {
				Element element = pElement_.childElements.get(0);
				if(isFullScreenView(element.getTagId())){
					return;
				}
				int childcount = element.childElements.size();
				if (childcount > 0) {
					for (int i = 0; i < childcount; i++) {
						Element child = element.childElements.get(i);
						if (isFullScreenView(child.getTagId())) {
							return;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Resolves padding, click color, border radius and border sizes, href, target and press image
	 * from the element CSS for the tags listed, with the skin defaults from loadSkinStyle as
	 * fallbacks; other tags keep their values. It runs from setParent and again from clearStatus.
	 */
	public void loadCss() {
		int tagid = getTagType();
		if (tagid == 4 ||
				(tagid == 33) ||
				(tagid == 10) || 
				(tagid == 9) || 
				(tagid == 29) || 
				(tagid == 31) ||
				(tagid == 3) || 
				tagid == 14 ||
				tagid == 15 ||
				tagid == 22 ||
				tagid == 23 ||
				tagid == 1 ||
				tagid == 18) {
			getPadding();
			backGroundClickColor = cssTable_.getBackgroundClickColor(
					defaultBackGroundClickColor, false);
			borderRadius = cssTable_.getBorderRadius(defaultBorderRadius);
			// Only tags 29 and 31 read a separate background radius; the others use borderRadius
			// for their rounded fills.
			if(tagid == 29 || tagid == 31){
				background_radius = cssTable_.getBackGroundRadius(0);
			}
			
			borderColor = cssTable_.getBorderColor(defaultBorderColor, false);
			borderSize = cssTable_.getBorderSize(defaultBorderSize);
			borderLeftSize = cssTable_.getBorderLeftSize(defaultBorderLeftSize);
			borderRightSize = cssTable_.getBorderRightSize(defaultBorderRightSize);
			borderTopSize = cssTable_.getBorderTopSize(defaultBorderTopSize);
			borderBottomSize = cssTable_.getBorderBottomSize(defaultBorderBottomSize);

			AttributeSet set = getAttributes();
			target_ = getAttributes().getAttribute_Str(234, "");
			String href = set.getAttribute_Str(216, "");
			href_ = href;	
		
			// The press image is resolved against the url type in attribute 287; isFocusimg tests
			// for a file, so a path that does not exist on disk leaves press images off.
			String focus_src = cssTable_.getBackgroundClickImage();
			if (focus_src != null && focus_src.length() > 0) {
				String urltype = set.getAttribute_Str(287, "");
				focus_src = getUrlPath(focus_src, urltype);
				focussrc_ = focus_src;
				File file = new File(focussrc_);
				isFocusimg = file.exists();
			}
		}
	}
	
	/**
	 * Only tag 1 acts here: it splits its visible size among the taskbar, header (14), footer (15
	 * or 28), left (22), right (23) and body (3) children. Header height comes from CSS minus
	 * vertical margins, or the laid-out height, capped at the height above the taskbar; the footer
	 * is capped at what remains below the header; the body and side containers share contentH, the
	 * height left over.
	 */
	@Override
	public void setVisableSize(Size visiableSize, Context context) {
		int tagid = getTagType();
		if (tagid == 1) {
			BlockView view = null;
			visiableSize_.copy(visiableSize);

			Size size = new Size(visiableSize.width_, visiableSize.height_);
			int contentH = size.height_;
			
			//计算taskbar高度
			int taskbarheight = 0;
			// A shown taskbar reserves Global.taskBarHeight_ from the height every region can use.
			int childcount = getChildSize();
			for(int i=0; i<childcount; i++)
			{
				View childview = getChildView(i);
				if(childview.getTagType() == 35){
					TaskBarView taskbarview = (TaskBarView)childview;
					if(taskbarview.isShow()){
						taskbarheight = Global.getGlobal().taskBarHeight_;
					}
				}
			}
			
			int avaleblevalueH = visiableSize.height_ - taskbarheight;
			// dlv carries the header height into the footer branch, so the footer cap only
			// subtracts a header that comes earlier in childViews_.
			int dlv = 0;
			
			for (int i = 0; i < childcount; i++) {
				Size childset = null;
				if (getChildSizesCount() > i) {
					childset = getChildSize(i);
				} else {
					childset = new Size();
				}
				View childview = getChildView(i);
				
				if (childview.getTagType() == 14) {
					view = (BlockView) childview;
					
					int childW = size.width_;
					if(view.isCSSDisplay()){
						dlv = view.cssTable_.getStyleHeight(
								0, -1);
						int nMarginTop = childview.cssTable_.getMarginTop(size.width_, 0, childview.getTagType());
						int nMarginRight = childview.cssTable_.getMarginRight(size.width_, 0, childview.getTagType());
						int nMarginBottom = childview.cssTable_.getMarginBottom(size.width_, 0, childview.getTagType());
						int nMarginLeft = childview.cssTable_.getMarginLeft(size.width_, 0, childview.getTagType());
						// Example: CSS height 60 with top margin 5 gives dlv 55; with no CSS
						// height the height layoutX stored is used unchanged.
						if(dlv>0){
							if(nMarginTop>0){
								dlv = dlv - nMarginTop;
							}
							if(nMarginBottom>0){
								dlv = dlv - nMarginBottom;
							}
						}else{
							//使用默认大小
							dlv = childset.height_;
						}
						if(nMarginLeft>0){
							childW = childW - nMarginLeft;
						}
						if(nMarginRight>0){
							childW = childW - nMarginRight;
						}
						// With 750 pixels available and a top margin of 5, a header asking for 900
						// is cut to 745, then its bottom margin is taken off as well.
						if(dlv>avaleblevalueH){
							//childH需要减去margintop、bottom
							if(nMarginTop>0){
								dlv = avaleblevalueH - nMarginTop;
							}else{
								dlv = avaleblevalueH;
							}
							if(nMarginBottom>0){
								dlv = dlv - nMarginBottom;
							}
						}
					}else{
						dlv = 0;
					}
					// The child lays out against the stored width, then its visible size is
					// overwritten with the full page width.
					view.setVisableSize(new Size(childset.width_, dlv), context);
					view.VisiableSize(new Size(visiableSize.width_, dlv));
					view.drawScrollbar_ = false;
					// totalHeight_ was set by layoutX as height plus vertical margins, so the
					// margins also come out of contentH.
					contentH -= view.totalHeight_;
					setChildSize(i, new Size(childW, dlv));
					int childX, childY;
					childX = getChildLocation(i).x_;
					childY = getChildLocation(i).y_;
					setChildLocation(i, new Location(childX, childY));
				}else if (childview.getTagType() == 15 || 
						(childview.getTagType() == 28)) {
					view = (BlockView) childview;
					int childW = size.width_, childH;
					if(view.isCSSDisplay()){
						childH = view.cssTable_.getStyleHeight(
								0, -1);
						
						int nMarginTop = childview.cssTable_.getMarginTop(size.width_, 0, childview.getTagType());
						int nMarginRight = childview.cssTable_.getMarginRight(size.width_, 0, childview.getTagType());
						int nMarginBottom = childview.cssTable_.getMarginBottom(size.width_, 0, childview.getTagType());
						int nMarginLeft = childview.cssTable_.getMarginLeft(size.width_, 0, childview.getTagType());
						if(childH>0){
							if(nMarginTop>0){
								childH = childH - nMarginTop;
							}
							if(nMarginBottom>0){
								childH = childH - nMarginBottom;
							}
						}else{
							//使用默认大小
							childH = childset.height_;
						}
						if(nMarginLeft>0){
							childW = childW - nMarginLeft;
						}
						if(nMarginRight>0){
							childW = childW - nMarginRight;
						}
						// Example: 750 available and a 55 header leave 695; a footer asking for
						// 800 gets 695 minus its margins.
						int canbeuse = (avaleblevalueH - dlv);//header和footer之间的空间
						if(childH>canbeuse){
							if(nMarginTop>0){
								canbeuse = canbeuse - nMarginTop;
							}
							childH = canbeuse;
							if(nMarginBottom>0){
								childH = childH - nMarginBottom;
							}
						}
					}else{
						childH = 0;
					}

					view.setVisableSize(new Size(childset.width_, childH), context);
					view.VisiableSize(new Size(visiableSize.width_, childH));
					view.drawScrollbar_ = false;

					// Only the part of the footer that fits between header and taskbar, at most
					// its totalHeight_, comes out of contentH.
					if(view.isCSSDisplay()){
						int canbeuse = (avaleblevalueH - dlv);//header和footer之间的空间
						if(canbeuse>=view.totalHeight_){
							canbeuse = view.totalHeight_;
						}
						
						contentH -= (canbeuse);
					}

					setChildSize(i, new Size(childW, childH));
				} else if (childview.getTagType() == 35) {
					TaskBarView taskbarview = (TaskBarView)childview;
					if(!taskbarview.isShow())
					{
						taskbarview.setVisableSize(new Size(0, 0), context);
						continue;
					}
					else
					{
						contentH -= Global.getGlobal().taskBarHeight_;
						setChildSize(i, new Size(childset.width_, Global.getGlobal().taskBarHeight_));
					}
				}
			}
			// -1 means no such container; a display value of 1 gives width 0, otherwise the
			// laid-out width is used unless CSS gives a positive width.
			int left = -1, right = -1;
			
			for (int i = 0; i < childcount; i++) {
				View block = getChildView(i);
				if (block.getTagType() == 22){
					if(block.cssTable_.getDisplay(0)==1){
						left = 0;
					}else{
						left = getChildSize(i).width_;
						int newsetwidth = block.cssTable_.getStyleWidth(size.width_, -1);
						if(newsetwidth>0){
							left = newsetwidth;
						}
					}
				}else if (block.getTagType() == 23){
					if(block.cssTable_.getDisplay(0)==1){
						right = 0;
					}else{
						right = getChildSize(i).width_;
						int newsetwidth = block.cssTable_.getStyleWidth(size.width_, -1);
						if(newsetwidth>0){
							right = newsetwidth;
						}
					}
				}
			}
			
			// Example: width 480 with left 100 and right 80 leaves a body 300 wide at x 100, and
			// puts the right container at x 400.
			int centerwidth = size.width_;
			if (right > 0){
				centerwidth = centerwidth - right;
			}
			if (left > 0){
				centerwidth = centerwidth - left;
			}
			for (int i = 0; i < childcount; i++) {
				View block = getChildView(i);
				if (block.getTagType() == 3) {
					setChildSize(i, new Size(centerwidth, contentH));
					setChildLocation(i, new Location((left>0?left:0), getChildLocation(i).y_));
				}
				else if(block.getTagType() == 22){
					setChildSize(i, new Size(left, contentH));
					setChildLocation(i, new Location(0, getChildLocation(i).y_));
				}
				else if(block.getTagType() == 23){
					setChildSize(i, new Size(right, contentH));
					int newx = 0;
					if(left>0) newx += left;
					if(centerwidth>0) newx += centerwidth;
					setChildLocation(i, new Location(newx, getChildLocation(i).y_));
				}
			}

			// Stacks the non-side children top to bottom, adding header and footer margins around
			// them; the body's y is remembered so both side containers start level with it.
			int block_dv_newy = 0;
			int left_right_newy = -1;
			for (int i = 0; i < childcount; i++) {
				View block = getChildView(i);
				int top = block.cssTable_.getMarginTop(size.width_, 0, block.getTagType());
				int bottom = block.cssTable_.getMarginBottom(size.width_, 0, block.getTagType());
				int blocktype = block.getTagType();
				int childH = getChildSize(i).height_;
				int positionX = getChildLocation(i).x_;
				if(blocktype == 22 || blocktype == 23){
					continue;
				}else if(blocktype == 3){
					//对于leftcontainer和rightcontainer
					left_right_newy = block_dv_newy;
				}
				else if (blocktype == 14 || blocktype == 15) {
					if (top > 0)
						block_dv_newy += top;
				}
				
				// Example: a header 55 high with top margin 5 lands at y 5, and the next child
				// starts at 60.
				setChildLocation(i, new Location(positionX, block_dv_newy));
				
				if ((blocktype == 14 || blocktype == 15) && (bottom > 0)) {
					block_dv_newy += bottom;
				}
				block_dv_newy += childH;
			}
			
			for (int i = 0; i < childcount; i++) {
				View block = getChildView(i);
				int blocktype = block.getTagType();
				if((blocktype == 23 
						|| blocktype == 22) 
						&& left_right_newy != -1){
					int positionX = getChildLocation(i).x_;
					setChildLocation(i, new Location(positionX, left_right_newy));
				}
			}
			
			// Side containers and the body are inset by their own margins: a 300 x 600 body with
			// 10 on every side moves by (10, 10), shrinks to 280 x 580 and lays out at that size.
			for (int i = 0; i < childcount; i++) {
				View block = childViews_.get(i);
				int blocktype = block.getTagType();

				if (blocktype == 23
						|| blocktype == 22 || blocktype == 3) {
					int mTop = block.cssTable_.getMarginTop(size.width_, 0,
							block.getTagType());
					int mRight = block.cssTable_.getMarginRight(size.width_, 0,
							block.getTagType());
					int mBottom = block.cssTable_.getMarginBottom(size.width_, 0,
							block.getTagType());
					int mLeft = block.cssTable_.getMarginLeft(size.width_, 0,
							block.getTagType());
					int positionX = getChildLocation(i).x_;
					int positionY = getChildLocation(i).y_;

					int width = getChildSize(i).width_;
					int height = getChildSize(i).height_;

					int childwidth = width - (mLeft + mRight);
					int childheight = height - (mTop + mBottom);

					setChildLocation(i, new Location(positionX + mLeft, positionY + mTop));
					setChildSize(i, new Size(childwidth, childheight));
					block.setVisableSize(new Size(childwidth, childheight), context);
				}
			}
		}
	}

	/**
	 * A view with a positive visible width reports its visible size; otherwise it reports its
	 * laid-out content size. Base.X_AXIS selects the width, any other axis the height.
	 */
	@Override
	public int getPreferredSpan(int axis, Context context) {
		if (visiableSize_.width_ > 0) {
			return (axis == Base.X_AXIS) ? visiableSize_.width_ : visiableSize_.height_;
		} else {
			return (axis == Base.X_AXIS) ? contentSize_.width_ : contentSize_.height_;
		}
	}

	/**
	 * Resolves the CSS or skin background URL and, for a remote one, fetches it: a cached file is
	 * loaded directly only when the cached flag is set, a "directurl:" URL goes through
	 * DirectConnectManager, and anything else becomes a background image request posted to the
	 * data manager. This view is registered with CallBackManager and passed as the request's
	 * control view; setImageBody stores the returned bytes.
	 */
	private void processNetImage() {
		
		imgUrl = getUrlPath(cssTable_.getBackgroundImage(defaultBackgroundImagePath));
		isHttpbackground = !Utils.isLocalUlr(imgUrl);
		if(!isHttpbackground){
			return;
		}
		isRequest = true;
		if(FileUtils.isFileCached(imgUrl, EventObj.IMG_CACHEDIR) && cached) {
			String mdName = Utils.md5(FileUtils.removeUrlType(imgUrl));
			imgUrl = EventObj.IMG_CACHEDIR + mdName;
			if(httpBackgroundDrawable == null) {
				httpBackgroundDrawable = ImageManager.getInstance().getCustomImage(imgUrl, HtmlPage.getHtmlPageUID());
			}
		} else if(imgUrl.startsWith("directurl:")) {
			CallBackManager.getInstance().put(this);
			// Drops the 10-character "directurl:" prefix.
			String url = imgUrl.substring(10);
			DirectConnectManager.Instance_.processDirectUrlReq(url, this, "", getPage(),107);
		} else {
			HtmlPage page = getPage();
			final ConnentURLEvent request = new ConnentURLEvent(page.appid_, 6);
			request.isPreview_ = false;
			request.isBackGroundReq_ = true;
			request.isNewWindow_ = false;
			request.htmlPage_ = page;
			request.htmlPageUniqueIdentifier_ = request.htmlPage_.uniqueIdentifier_;
			request.ctrlView_ = this;
			request.isGetImgReq_ = true;
			request.srcModule_ = Module.MODULE_WINMANAGER; 
			request.postParam_.put("url", imgUrl);
			request.postParam_.put("appid", request.htmlPage_.appid_);
			// Push and channel identifiers and the page charset are sent only when non-empty.
			if(request.htmlPage_!=null && request.htmlPage_.pushidentifier_.length()>0){
				request.postParam_.put("pushidentifier",request.htmlPage_.pushidentifier_);
			}
			if(request.htmlPage_!=null && request.htmlPage_.channelid_.length()>0){
				request.postParam_.put("channelid",request.htmlPage_.channelid_);
			}
			if(page.charset_.length()>0)
				request.postParam_.put("charset",page.charset_);
			CallBackManager.getInstance().put(this);
			// The event is posted through openPageHander rather than raised inline from paint.
			Utils.openPageHander.post(new Runnable(){
				@Override
				public void run() {
					EventManager.getInstance().postEvent(Module.MODULE_DATAMANAGER, request, GaeaMain.getContext());
				}
			});
		}
	}
	
	/**
	 * Saves the image bytes under EventObj.IMG_CACHEDIR, named by the MD5 of the URL with its type
	 * prefix removed, records the file in the image database when cached is set, decodes it into
	 * httpBackgroundDrawable and redraws unless the page is a preference page. Null or empty data
	 * changes nothing.
	 */
	@Override
	public void setImageBody(byte[] data, int dataLen, int offset, String contentType) {
		if(data != null && data.length > 0){
		String mdName = Utils.md5(FileUtils.removeUrlType(imgUrl));
		// From here imgUrl names the cache file; if the write fails the method returns with
		// httpBackgroundDrawable unchanged.
		imgUrl = EventObj.IMG_CACHEDIR + mdName;
		File dir = new File(EventObj.IMG_CACHEDIR);
		if (!dir.exists()) {
			if (!dir.mkdirs()) {
				Log.e(tag, "Can not create file, filepath = "+EventObj.IMG_CACHEDIR);
			}
		}
		if(cached) {
			ImageManager.getInstance().insertDataBase(mdName, imgUrl); 
		}
		
		File file = new File(imgUrl);
		try {
			FileOutputStream stream = new FileOutputStream(file);
			stream.write(data);
			stream.close();
		}catch(Exception ex) {
			Log.e(tag, "setImageBody(): write byte[] to file error, "+ex.getMessage());
			return;
		}
		httpBackgroundDrawable = FileUtils.getDrawable(imgUrl, GaeaMain.getContext());
		if (!this.getPage().ispreference) {
			invalidate();
		}
		}
	}
	
	/**
	 * Picks a size for a width_pic x height_pic picture in a reWidth x reHeight box. Both ratios
	 * use integer division: when reHeight/reWidth is below height_pic/width_pic the target width
	 * is kept and the height scaled by the picture ratio, otherwise the target height is kept and
	 * the width scaled. A zero reWidth, width_pic or height_pic can throw ArithmeticException.
	 */
	public Size resizeImage(final int width_pic, final int height_pic,
			int reWidth, int reHeight) {
		Size size = new Size();
		int factor = reHeight / reWidth;
		if ((factor - height_pic/width_pic) < 0) {
			size.width_ = reWidth;
			size.height_ = reWidth * height_pic / width_pic;
		} else {
			size.height_ = reHeight;
			size.width_ = width_pic * reHeight / height_pic;
		}
		return size;
	}
	
	/**
	 * Draws the background image inside the border: the press image while this block is pressed,
	 * otherwise the CSS background, falling back to the skin background for the element's class. A
	 * remote background uses the downloaded drawable or, until it arrives, the CSS default image.
	 * Rounded borders clip to a rounded rectangle first; nothing is drawn when no image resolves.
	 */
	public void drawDivBackgroundImage(Rect_ rect, Graphic graphic){
		Rect_ bgRect = new Rect_(rect);
		int borderSize = this.borderSize;
		
		// The image rectangle is zoomed by the negated Utils.zoomBorderSize value so the image
		// sits inside the border.
		if (borderSize > 0) {
			bgRect.zoom(-Utils.zoomBorderSize(borderSize));
		}
		Drawable background = null;
		ImageManager imagemanager = GaeaMain.imagemanager_;
		String back_url = cssTable_.getBackgroundImage(defaultBackgroundImagePath);
		AttributeSet set = getAttributes();
		if(!(back_url!=null && back_url.length()>0)){
			HtmlPage page = getPage();
			String className = set.getAttribute_Str(203, "");
			SkinManager.SkinInfo skininfo = SkinManager.getInstance()
					.getControlSkinInfo(this.getTagType(), page.appid_,className);
			if (skininfo != null) {
				back_url = skininfo.cssTable.getBackgroundImage(defaultBackgroundImagePath);
			}
		}

		String urltype = set.getAttribute_Str(287, "");
		String path = getUrlPath(back_url, urltype);			
		// With neither a background path nor a press image there is nothing to draw.
		if (path == null || path.length() <= 0) {
			if(!(focussrc_!=null && focussrc_.length()>0)){
				return ;
			}
		}
		isHttpbackground = !Utils.isLocalUlr(path);

		if (pendownEffect() && isDivFocus_ && focussrc_!=null && focussrc_.length()>0) {
			// In a list, the press image is drawn only when the position being painted equals the
			// pen down position.
			if((getTagType() == 4 || getTagType() == 33)
					&& isInList){
				if(currentPaintPosition != currentPenDownPosition)
					return;
			}
			
			background = imagemanager.getCustomImage(
					focussrc_, HtmlPage.getHtmlPageUID());
				
			if (this.borderRadius > 0) {

				if (background == null) {
					return;
				}
				RectF rectF = new RectF(bgRect.x_,bgRect.y_,bgRect.GetRight(),bgRect.GetBottom());     
				 Path path0 = new Path();
				 path0.addRoundRect(rectF, this.borderRadius, this.borderRadius, Path.Direction.CW);  
				 // If the canvas rejects clipPath, the image is drawn without the rounded clip.
				 try
				{
					graphic.canvas_.clipPath(path0);
				}catch(UnsupportedOperationException e){}
				graphic.drawImageInfo(background,
						graphic.canvas_, bgRect,
						clickFillmode_, this);
				
			} else {
				if (background == null) {
					return;
				}
				graphic.drawImageInfo(background,
						graphic.getCanvas(), bgRect, clickFillmode_, this);

			}

		} else if((path!=null && path.length()>0)){
			if(isHttpbackground){
				if(httpBackgroundDrawable != null){
					background = httpBackgroundDrawable;
				} else {
					String httpdefaultpic = cssTable_.getBackgroundDefaultImage("");
					String defaultpicpath = getUrlPath(httpdefaultpic,urltype);
					background = imagemanager.getCustomImage(
							defaultpicpath, HtmlPage.getHtmlPageUID());
				}
			}else{
					background = imagemanager.getCustomImage(
							path, HtmlPage.getHtmlPageUID());
			}
			if (this.borderRadius > 0) {

				if (background == null) {
					return;
				}
				RectF rectF = new RectF(bgRect.x_,bgRect.y_,bgRect.GetRight(),bgRect.GetBottom());     
				 Path path0 = new Path(); 
				 path0.addRoundRect(
						rectF, this.borderRadius, this.borderRadius, Path.Direction.CW);  
				 try
				 {
					 graphic.canvas_.clipPath(path0);
				 }catch(UnsupportedOperationException e){}
				 
				 graphic.drawImageInfo(background,
	 								graphic.canvas_, bgRect,
	 								fillmode_,this);
				
			} else {
				if (background == null) {
					return;
				}
				// A FixView with a background radius gets a rounded copy of the bitmap, built for
				// this draw and dropped afterwards.
				if(this instanceof FixView && background_radius > 0){
					
					FixView fixView = (FixView)this;
					if(fixView.roundBit == null){
						Bitmap roundcornerBitmap=DrawableUtil.getRoundedCornerBitmap(DrawableUtil.drawabletoBitmap(background), background_radius);
		    			 fixView.roundBit=new BitmapDrawable(roundcornerBitmap);
		    		 }
					
					graphic.drawImageInfo(fixView.roundBit,
							graphic.canvas_, bgRect, fillmode_ ,this );
					fixView.roundBit = null;
				}else{
					graphic.drawImageInfo(background,
	                            graphic.canvas_, bgRect, fillmode_, this);
				}
			}

		}
	}
	

	/**
	 * Paints this block into rc: clips to the visible part, resolves CSS on the first call, draws
	 * background fill, press highlight, background image, border and children, and finally the
	 * scrollbar. Tag 1 skips its own drawing on canvas layer 1 and only paints the overlay layers
	 * there. The canvas save count taken before clipping is restored at the end.
	 */
	@Override
	public void paint(Graphic graphic, Rect_ rc, Context context,
			EventObj.DrawViewEvent event) {

		int tagId = getTagType();
		int childcount = getChildSize();
		Rect_ rect = new Rect_();
		int scrollPos_y = 0;
		int scrollPos_x = 0;
		boolean clip = false;
		int saveRC = 0;

		Rect_ oldRC = graphic.getClipBounds();
		HtmlPage page = getPage();
		
		if (event.canvasLayer == 1 && tagId == 1) {
			
		} else {
			viewRc.copy(rc);
			blockRect_.copy(rc);
			// Children are placed from the content origin: x adds the left padding because layout
			// x starts at 0, while y adds only scrollPos_ because layout y already includes the
			// top padding.
			scrollPos_x = rc.x_ + viewPadding.leftPadding;
			scrollPos_y = rc.y_ + scrollPos_;
			Rect_ clipRc = new Rect_(rc);
			Rect_.Intersect(oldRC, clipRc, blockClip);

			// Only a non-empty intersection is clipped; an empty one leaves the canvas clip as it
			// was.
			if (blockClip.width_ > 0 && blockClip.height_ > 0) {
				clip = true;
				saveRC = graphic.getCanvas().save();
				graphic.setClip(blockClip,getPage());
				clipRc.copy(blockClip);
			}
			
			rect.copy(clipRc);
			
			// Resolved once; isInitial_ stays true afterwards, so later paints reuse these values.
			if (!isInitial_) {
				initialViewCSS();
				isInitial_ = true;
				initialshowscroll = cssTable_.getInitialShowsSroll(initialshowscroll);
				fillmode_ = cssTable_.getBackgroundFillMode(defaultFillmode_);
				clickFillmode_ = cssTable_.getBackgroundFillMode(defaultClickFillmode_);
				
				if(tagId == 15 || tagId == 14 || tagId == 22
						|| tagId == 23 
						|| tagId == 3)
				{
					backgroundColor = cssTable_.getBackgroundColor(defaultBackgroundColor,true);
					background_opacity = cssTable_.getBackgroundColorOpacity(defaultBackground_opacity);
				}else if(tagId == 1){
					backgroundColor = cssTable_.getBackgroundColor(defaultBackgroundColor,getPage().isPopPage_);
					// -2 marks the status bar color as unresolved, so it is read from CSS only
					// once per page.
					if(getPage().statusbarColor == -2){
						getPage().statusbarColor = cssTable_.getColor("statusbar-background-color", -2,true);
					}
				}else{
					backgroundColor =  cssTable_.getBackgroundColor(defaultBackgroundColor,true);
					background_opacity = cssTable_.getBackgroundColorOpacity(defaultBackground_opacity);
					if(tagId == 29 || tagId == 31){
						background_radius = cssTable_.getBackgroundColorRadius();
					}
					backGroundClickColor = cssTable_.getBackgroundClickColor(
							defaultBackGroundClickColor, false);
				}
				if (isRequest == false)
					processNetImage();
				
			}
			
			// The fills use the whole view rectangle; the canvas clip set above limits what
			// appears.
			rect.copy(rc);

			// -------------------------------背景处理----------------------------------
			Rect_.Intersect(rect, clipRc, blockIntersect);
			if ((blockIntersect.width_ > 0 && blockIntersect.height_ > 0)) {
				// Tags outside the clickable set draw a plain fill, skipped while pressed with a
				// press image and whenever the page needs a rounded pop-up background; clickable
				// tags draw an inset rounded fill through onDrawBackgroundColor.
				if ((tagId != 4) && (tagId != 33) &&
						((tagId != 29) && (tagId != 31)) &&
						(tagId != 10) &&
						(tagId != 9)) {
					if (!penDown_ || !isFocusimg) {
						if(tagId==29 || tagId==31){
							if(backgroundColor!=0)
								graphic.drawOpacityRoundRect(rect, backgroundColor,background_radius, 0,background_opacity,Paint.Style.FILL);
						}else{
							if(!page.isNeedDrawRoundRect_)
								graphic.drawRect(rect, backgroundColor, Color.TRANSPARENT,background_opacity,Paint.Style.FILL);
						}
					}
				} else {
					onDrawBackgroundColor(graphic, rect, context, tagId);
				}
			}

			// In a list the click color is drawn only when the position being painted matches the
			// pen down position.
			if(isInList){
				if (currentPaintPosition == currentPenDownPosition ){
					if( blockIntersect.width_ > 0 &&
							blockIntersect.height_ > 0 &&
							isDivFocus_ && backGroundClickColor != Color.TRANSPARENT && 
							(tagId == 4 || tagId == 33)) {
						graphic.drawOpacityRoundRect(rect, backGroundClickColor, background_radius,Color.TRANSPARENT,background_opacity,Paint.Style.FILL);
					}
				}
			}else if( blockIntersect.width_ > 0 &&
					blockIntersect.height_ > 0 &&
					pendownEffect() && isDivFocus_ && 
					backGroundClickColor != Color.TRANSPARENT && 
					(tagId == 4 || tagId == 33 
					|| (tagId == 10 || tagId == 9)
					|| (tagId == 29 || tagId == 31))) {
				
				int radius_ = borderRadius;
				if(tagId == 29 || tagId == 31){
					radius_ = background_radius;
				}
				graphic.drawOpacityRoundRect(rect, backGroundClickColor, radius_,Color.TRANSPARENT,background_opacity,Paint.Style.FILL);
			}
		
			// The image goes over the fill and the border over the image, so the border stays on
			// top.
			drawDivBackgroundImage(rc, graphic);
		
			if (tagId == 4 || tagId == 33
					|| (tagId == 29)
					|| (tagId == 31)
					|| (tagId == 10 || tagId == 9)) {
				onDrawDivBorder(graphic, rect, context);
			}
			
			if(tagId == 1){
				if(page!=null && page.isPopPage_ && page.isNeedDrawRoundRect_ ){
					
					graphic.drawFillRoundRect(rect, page.popBackgroundColor,page.borderColor, page.borderRadius, 0, false, -1.0);		
				}
			}
			
			// Example: with a bottom padding of 10 and rc 100 high, children are clipped to the
			// top 90 pixels, keeping them out of the padding. Page switches skip this clip.
			if (!event.isPageSwitch) {
			       Rect_ clipBounds = graphic.getClipBounds();
			       if((tagId == 4 
			       	   ||(tagId == 33 )
			       	   ||(tagId == 14) 
			       	   ||(tagId == 15) 
			       	   ||(tagId == 10)
			       	   ||(tagId == 9) 
			       	   ||(tagId == 29)
			       	   ||(tagId == 31)
			       	   ||(tagId == 62))&&(viewPadding.bottomPadding>0))
			       {
			    	   Rect_ cliprc = new Rect_(rc);
			    	   cliprc.height_ -= viewPadding.bottomPadding;
			    	   Rect_ intersect = Rect_.Intersect(clipBounds, cliprc);
			    	   if (intersect.width_ > 0 && intersect.height_ > 0)
					   {
			    		   graphic.setClip(intersect,getPage());
					   }
			       }
			}
			
			// Children get rectangles offset by scrollPos_x and scrollPos_y; clipRc decides which
			// of them are painted.
			paintChildView(childcount, rect, scrollPos_x, scrollPos_y, graphic, rc, context, event,tagId,clipRc);
		}
		
		if(tagId == 1){
			paintFixSetView(tagId,graphic, rc, context,event);
		}
		
		// Tag 30 children are painted after the content, so on top of it, on every layer but 1,
		// and are made visible first.
		if (event.canvasLayer != 1 && tagId == 1) {
			for (int i = 0; i < childcount; i++) {
				View childview = childViews_.get(i);
				if (childview.getTagType() == 30 && childview.isCSSVisibility() && childview.isCSSDisplay()) {
					if (!childview.isVisible_)
						childview.setVisible(true);
					childview.paint(graphic, rc, context, event);
				}
			}
		}
		
		if (event.canvasLayer != 1 || tagId != 1) {
			if (tagId == 1){
				
			}else if (drawScrollbar_) {
				// Example: visible 400, content 1600 and scrollPos_ -400 give a bar 400*400/1600 =
				// 100 long and an offset of 400*-400/1600 = -100, so it starts 100 below the top;
				// bars shorter than 10 are drawn 10 long.
				if ((visiableSize_.width_ != 0) && (visiableSize_.height_ < contentSize_.height_)) {
					int len = (visiableSize_.height_* visiableSize_.height_) / contentSize_.height_;
					if (len < 10)
						len = 10;

					int scrollbarwidth = Utils.changeDipToPx(3);
					int offsetTop = ((visiableSize_.height_ * scrollPos_) / contentSize_.height_);

					rect.x_ = rc.GetRight() - 2 - scrollbarwidth;
					rect.y_ = rc.y_ - offsetTop;
					rect.width_ = scrollbarwidth;
					rect.height_ = len;

					graphic.drawRoundRect(rect, UIbase.COLOR_Gray,Utils.changeDipToPx(4),0, Paint.Style.FILL);
				}
			}
			// The clip is restored before lastDrawRect_ records the area just drawn.
			graphic.restoreClip(oldRC,getPage());

			lastDrawRect_.SetRect(rc.x_, rc.y_, rc.width_, rc.height_);
		}

		if (clip) {
			graphic.getCanvas().restoreToCount(saveRC);
		}
	}
	
	/**
	 * Paints each child whose rectangle meets clipRc. Children outside it are marked invisible and
	 * hidden through processCSSVisibility, and GIF threads and marquee timers are stopped. Missing
	 * size or location entries count as empty, and tag 1 leaves its 28 and 30 children to paint
	 * and paintFixSetView.
	 */
	private void paintChildView(int childcount,Rect_ rect,int scrollPos_x,int scrollPos_y,Graphic graphic,Rect_ rc,Context context,
			EventObj.DrawViewEvent event ,int tagId,Rect_ clipRc)
	{
		for (int i = 0; i < childcount; i++) {
			Size set = null;
			if (getChildSizesCount() > i) {
				set = getChildSize(i);
			} else {
				set = new Size();
			}

			Location location = null;
			if (getChildLocSize() > i) {
				location = getChildLocation(i);
			} else {
				location = new Location();
			}
			View childview = getChildView(i);

			if (childview != null) {
				if (childview.getTagType() == 15) {
					BlockView blockview = (BlockView)childview;
					rect.x_ = scrollPos_x + location.x_;
					// A tag 15 child is shifted by its own topBlockScrollPos while the keyboard is
					// up.
					rect.y_ = scrollPos_y + location.y_ + blockview.topBlockScrollPos;
					rect.width_ = set.width_;
					rect.height_ = set.height_;
				} else {
					rect.x_ = scrollPos_x + location.x_;
					rect.y_ = scrollPos_y + location.y_;
					rect.width_ = set.width_;
					rect.height_ = set.height_;
				}
				
				Rect_.Intersect(rect, clipRc, blockIntersect);
				
				if (tagId == 1
						&& (childview.getTagType() == 28 
								|| childview.getTagType() == 30)) 
				{
				} else {
					if ((blockIntersect.width_ > 0 && blockIntersect.height_ >0)) {
						if(childview.isCSSVisibility()){
								childview.paint(graphic, rect, context, event);
						}else{
							childview.processCSSVisibility();
						}
					} else { 
						// Tag 127 children still record where they would be, even when not drawn.
						if(childview.getTagType() == 127){
							childview.viewRc.copy(rect);
						}
						childview.setVisible(false);
						childview.isAllVisible_ = false;
						childview.processCSSVisibility();
						if(childview instanceof GifImgView)
							((GifImgView)childview).stopDrawThread();
						else if(childview instanceof MarqueeView){
							MarqueeView marqueeview = (MarqueeView)childview;
							marqueeview.stopTimer();
							marqueeview.isSetTimer_ = false;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Draws the layers above the page content: pop-up or context menus when painting layer 1, when
	 * the page is inactive, or while a keyboard, group move or dialog is active; and tag 28
	 * children of the root view on layer 1 when the page has a web view, or on other layers when
	 * it has none. The pop-up menu takes precedence over the context menu.
	 */
	public void paintFixSetView(int tagId, Graphic graphic, Rect_ rc, Context context,
			EventObj.DrawViewEvent event){
		HtmlPage page = getPage();
		// 绘画fiextset
		if(event.canvasLayer == 1 || !page.isPageactive || page.softInputShow || !page.hasWebview
				|| event.isHtmlGroupMove || page.isDialogShow){
			// Given the outer test, this holds only on canvas layer 1 for an active page with a
			// web view and no keyboard, group move or dialog.
			if(!page.softInputShow && page.isPageactive && page.hasWebview && !event.isHtmlGroupMove
					&& !page.isDialogShow){
				// 清空canvas
				graphic.canvas_.drawColor(Color.TRANSPARENT);
			}
			
			if(page.currentShowMenubar!=null && page.currentShowMenubar.isShowPopMenu_){
				page.currentShowMenubar.onPaintPopMenu(graphic,event);
			}else if(page.currentShowContextMenu!=null){
				page.currentShowContextMenu.paint(graphic, rc, context, event);
			}
		}
		
		
		if((event.canvasLayer == 1 && page.hasWebview) || (event.canvasLayer != 1 && !page.hasWebview) ){
			List<View> childviews = page.getRootView().getChilds();
			for(View childview : childviews){
				if(childview.getTagType() == 28){
					if(childview.isCSSVisibility() && childview.isCSSDisplay()){
						if(!childview.isVisible_)
							childview.setVisible(true);
						childview.paint(graphic, rc, context, event);
					}
				}
			}
		}
	}
	
	/**
	 * Hides the subtree of a block that is not visible: GIF threads and marquee timers stop, HTML,
	 * web and native component children hide their windows, and any other child applies the same
	 * rule to its own children. An empty child list does nothing.
	 */
	@Override
	public void processCSSVisibility() {
		if (childViews_ == null || childViews_.isEmpty()) {
			return;
		}
		int count = getChildSize();
		for (int i = 0; i < count; i++) {
			View child = getChildView(i);
			if (child != null) {
				
				if (child instanceof GifImgView) {
					GifImgView gifImgView = (GifImgView) child;
					gifImgView.stopDrawThread();
				}else if(child instanceof MarqueeView){
					MarqueeView marqueeview = (MarqueeView)child;
					marqueeview.stopTimer();
					marqueeview.isSetTimer_ = false;
				}
				else if (child instanceof HtmlView) {
					HtmlView htmlview = (HtmlView) child;
					htmlview.hideWindow();
				}
				else if (child instanceof ExmobiWebView) {
					ExmobiWebView webview = (ExmobiWebView) child;
					webview.hideWindow();
				} 
				else if(child instanceof NativeComponentView)
				{
					NativeComponentView view = (NativeComponentView) child;
					view.hideWindow();
				}
				else {
					child.processCSSVisibility();
				}

			}
		}
	}
	/**
	 * A move counts while the pen itself moves, a scroll thread runs, a child took the move, or a
	 * fling continues.
	 */
	public boolean isPenMove(){
		return penMove_ || isThreadRun || childmove_ || penFling_; 
	}
	
	public boolean isMove(){
		return moveY;
	}
	
	/**
	 * Passes a pen move to the child under the pen, or to the child already holding the pen, in
	 * child-local coordinates; the first child that consumes it sets childmove_. FixsetView and
	 * DialogSetView children get first chance with the untranslated event, and a tag 1 root only
	 * continues for alert or pop pages or layers other than 1.
	 */
	@Override
	public boolean handlePenMoveEvent(PenMoveEvent event) {
		int childcount = getChildSize();
		
		//优先处理fixset
		HtmlPage page = this.getPage();
		for(int i=0; i<childcount; i++)
		{
			View childview = getChildView(i);
			if(childview!=null && (childview instanceof FixsetView || childview instanceof DialogSetView)){
				if(childview.handlePenMoveEvent(event)){
					return true;
				}
			}
		}
		
		if(this.getTagType() == 1){
			if((page.isAlertPage_ || page.isPopPage_) || (event.canvasLayer != 1))
			{
				
			}else{
				return false;
			}
		}
		
		if (childcount == 0) {
			return false;
		}

		int scrollPos_x = viewPadding.leftPadding;
		int scrollPos_y = scrollPos_;
		Rect_ rect = new Rect_();

		// Missing size and location entries are appended here as empty, so the lists grow to the
		// child count.
		for (int i = 0; i < childcount; i++) {
			Size set = null;
			if (getChildSizesCount() > i) {
				set = getChildSize(i);
			} else {
				set = new Size();
				addChildSize(set);
			}

			Location location = null;
			if (getChildLocSize() > i) {
				location = getChildLocation(i);
			} else {
				location = new Location();
				addChildLocation(location);
			}

			rect.x_ = scrollPos_x + location.x_;
			rect.y_ = scrollPos_y + location.y_;
			rect.width_ = set.width_;
			rect.height_ = set.height_;
			
			View childview = getChildView(i);
			// Example: pen at (120, 300) and a child at (20, 250) with left padding 10 and
			// scrollPos_ -100 give a rect origin of (30, 150), so the child receives (90, 150).
			// Undisplayed children and hidden page views are skipped.
			if (childview.isCSSDisplay() && (!(childview instanceof PageView) || ((PageView)childview).isPageShow()) && (rect.contains(event.x_,event.y_) || childview.penDown_))
			{
				PenMoveEvent event1 = new PenMoveEvent();
				event1.x_ = (event.x_ - rect.x_);
				event1.y_ = (event.y_ - rect.y_);
				
				if(childview.handlePenMoveEvent(event1)){
					childmove_ = true;
					return true;
				}
			}
		}
		
		// Still true from an earlier consumed move until the next pen down or pen up clears it.
		return childmove_;
	}

	/**
	 * Sends a horizontal scroll only to a displayed child containing the point, in child-local
	 * coordinates with the same direction flag; the first child that consumes it ends the search.
	 */
	@Override
	public boolean handleScroll_XEvent(ScrollEvent_X event){
		int childcount = getChildSize();
		if (childcount == 0) {
			return false;
		}

		int scrollPos_x = viewPadding.leftPadding;
		int scrollPos_y = scrollPos_;
		Rect_ rect = new Rect_();

		for (int i = 0; i < childcount; i++) {
			Size set = null;
			if (getChildSizesCount() > i) {
				set = getChildSize(i);
			} else {
				set = new Size();
				addChildSize(set);
			}

			Location location = null;
			if (getChildLocSize() > i) {
				location = getChildLocation(i);
			} else {
				location = new Location();
				addChildLocation(location);
			}

			rect.x_ = scrollPos_x + location.x_;
			rect.y_ = scrollPos_y + location.y_;
			rect.width_ = set.width_;
			rect.height_ = set.height_;
			
			View childview = getChildView(i);
			if (childview.isCSSDisplay() && rect.contains(event.x_,event.y_))
			{
				ScrollEvent_X event1 = new ScrollEvent_X();
				event1.x_ = (event.x_ - rect.x_);
				event1.y_ = (event.y_ - rect.y_);
				event1.moveToRight = event.moveToRight;
				
				if(childview.handleScroll_XEvent(event1))
				{
					return true;
				}
			}
		}
		
		return false;
		
	}
	
	/**
	 * Ends a press: children get first chance in local coordinates, then a clickable block clears
	 * its focus and opens either the list cell's href or its own href_. A block that was not
	 * pressed only redraws and returns false. FixsetView and DialogSetView children get the event
	 * first, and a tag 1 root only continues for alert or pop pages or layers other than 1.
	 */
	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		penup = true;
		int count = getChildSize();
		
		HtmlPage page = this.getPage();
		//优先处理fixset
		for(int i=0; i<count; i++)
		{
			View childview = getChildView(i);
			if(childview!=null && (childview instanceof FixsetView || childview instanceof DialogSetView)){
				if(childview.handlePenUpEvent(event)){
					return true;
				}
			}
		}
		
		if(this.getTagType() == 1){
			if((page.isAlertPage_ || page.isPopPage_) || (event.canvasLayer != 1))
			{
				
			}else{
				return false;
			}
		}
		
		if (!penDown_) {
			invalidate();
			return false;
		}
		// Each pressed block level overwrites upClickView before passing the event on.
		event.viewClick.upClickView = this;
		boolean isfocus = false;
		// Only tags 4, 33, 10 and 9 treat a release after their own pen down as a click candidate;
		// 29 and 31 still reach the link step below.
		if ((getTagType() == 4 || getTagType() == 33
			|| (getTagType() == 10) 
			|| (getTagType() == 9))
			&& penDown_) {
			isfocus = true;
		}
		
		penDown_ = false;
		childmove_ = false;
		int scrollPos_x = viewPadding.leftPadding;
		int scrollPos_y = scrollPos_;
		Rect_ rect = new Rect_();
		for (int i = 0; i < count; i++) {
			Size childset = getChildSize(i);
			Location location = getChildLocation(i);

			View childview = getChildView(i);
			if(childview.getTagType() == 15){
				BlockView blockview = (BlockView)childview;
				rect.x_ = scrollPos_x + location.x_;
				rect.y_ = scrollPos_y + location.y_ + blockview.topBlockScrollPos;
				rect.width_ = childset.width_;
				rect.height_ = childset.height_;
			}else{
				rect.x_ = scrollPos_x + location.x_;
				rect.y_ = scrollPos_y + location.y_;
				rect.width_ = childset.width_;
				rect.height_ = childset.height_;
			}

			if (childview.isCSSDisplay()) {
				if (rect.contains(event.x_,event.y_) || childview.penDown_) {					
					PenUpEvent event1 = new PenUpEvent();
					event1.x_ = (event.x_ - rect.x_);
					event1.y_ = (event.y_ - rect.y_);
					// clickPoint_ minus the child-local offset gives the child's origin on screen,
					// which a block child copies into absRect before execAction.
					event1.abs_x = GaeaMain.clickPoint_.x_- event1.x_;
					event1.abs_y = GaeaMain.clickPoint_.y_- event1.y_;
					event1.viewClick = event.viewClick;
					if (childview.handlePenUpEvent(event1)) {
						return true;
					}
					int tagId = getTagType();
					// When the child under the pen did not consume the release, a clickable block
					// acts on it here, which ends the walk at the first such child.
					if (tagId == 4 || tagId == 33 || tagId == 29 || tagId == 31
							|| tagId == 10 || tagId == 9) {
						isDivFocus_ = false;
						setFocus(false);
						handlePenup();
						invalidate();
						if (isfocus && (isFocusimg || backGroundClickColor != Color.TRANSPARENT)) {
							if (href_ != null && href_.length() <= 0) {
								handlePenup();
								invalidate();
							}
						}
						// When bodyPenMove() reports true the release is consumed without opening
						// a link.
						if(bodyPenMove()){
							return true;
						}
						String cellhref = null;
						if(isInList && hrefList != null)
						{
							// hrefList is keyed by the row position as a decimal string, so row 3
							// looks up "3"; an empty value counts as no link.
							cellhref = hrefList.get(currentPenUpPosition+"");
							if(cellhref!=null && cellhref.length()>0){
								
							}else{
								cellhref = null;
							}
						}
						if(cellhref!=null)
						{
							HtmlPage pg = getPage();
							String urltype = set.getAttribute_Str(287, "");
							String path = getUrlPath(cellhref, urltype);
							String linkname = set.getAttribute_Str(357, "");
							if(path != null)
							{
								AttributeLink alink = getOnClickLink(path, linkname, urltype,
										Utils.getTargetTypebyString(target_));
								alink.directcharset_ = charset_;
								pg.handleLinkOpen(alink, this, false, pg.context_);
							}
						}
						else if (href_!=null && href_.length()>0) {
							absRect.x_ = event.abs_x;
							absRect.y_ = event.abs_y;
							absRect.width_ = viewRc.width_;
							absRect.height_ = viewRc.height_;
							execAction();
						} else {
							return false;
						}
						return true;
					}
				} else {
					// A child still holding the pen but released outside it, above its top or at
					// or below the screen bottom, makes the nearest body or block pull its scroll
					// back into range.
					if (childview.penDown_) {
						if ((event.y_ >= Global.getGlobal().getScreenHeight()) || (event.y_ <= childview.viewRc.y_)) {
							if ((!(childview instanceof BodyView))
									&& (!(childview instanceof BlockView))) {
								if(childview.getParent()!=null)
									childview = childview.getParent();
							}

							if (childview instanceof BodyView) {
								BodyView bodyView = (BodyView) childview;
								// Example: visible 400 and content 1000 allow scrollPos_ down to
								// -600; a release below the screen resets it to 0, while -700 is
								// pulled back to -600.
								if (event.y_ >= Global.getGlobal().getScreenHeight()) {
									bodyView.scrollPos_ = 0;
								} else if ((bodyView.scrollPos_< bodyView.visiableSize_.height_- bodyView.contentSize_.height_)&& (bodyView.visiableSize_.height_< bodyView.contentSize_.height_)) {
									bodyView.scrollPos_ = bodyView.visiableSize_.height_- bodyView.contentSize_.height_;
								}

								bodyView.scrollShow_ = false;
								bodyView.isThreadRun = false;
							}else if(childview instanceof BlockView){
								BlockView bodyView = (BlockView) childview;
								if (event.y_ >= Global.getGlobal().getScreenHeight()) {
									bodyView.scrollPos_ = 0;
								} else if ((bodyView.scrollPos_< bodyView.visiableSize_.height_- bodyView.contentSize_.height_)&& (bodyView.visiableSize_.height_< bodyView.contentSize_.height_)) {
									bodyView.scrollPos_ = bodyView.visiableSize_.height_- bodyView.contentSize_.height_;
								}

								bodyView.scrollShow_ = false;
								bodyView.isThreadRun = false;
							}

							invalidate();
						}
					}
				}
			}
		}

		// Non-clickable blocks, other than 29 and 31, consume the release only when
		// HtmlConst.isTopTag accepts their tag.
		if ((isfocus == false) && 
			(getTagType() != 29) && 
			(getTagType() != 31)) {
			if (HtmlConst.isTopTag(getTagType()))
				return true;
			else
				return false;
		}
		isDivFocus_ = false;
		setFocus(false);
		
		if (isFocusimg || backGroundClickColor != Color.TRANSPARENT) {
			handlePenup();
			invalidate();
		}

		if(bodyPenMove()){
				return true;
		}
		String cellhref = null;
		if(isInList && hrefList != null)
		{
			cellhref = hrefList.get(currentPenUpPosition+"");
			if(cellhref!=null && cellhref.length()>0){
				
			}else{
				cellhref = null;
			}
		}
		// This path resolves the cell href with an empty url type and builds the link directly
		// from target_ and the page app id.
		if(cellhref!=null)
		{
			HtmlPage pg = getPage();
			String path = getUrlPath(cellhref, "");
			String urltype = set.getAttribute_Str(287, "");
			String linkname = set.getAttribute_Str(357, "");
			if(path != null)
			{
				AttributeLink alink = new AttributeLink(path,
						target_, pg.appid_);
				alink.name_ = linkname;
				alink.urltype_ = urltype;
				pg.handleLinkOpen(alink, this, false, pg.context_);
			}
		}
		else if (href_!=null && href_.length()>0) {
			absRect.x_ = event.abs_x;
			absRect.y_ = event.abs_y;
			absRect.width_ = viewRc.width_;
			absRect.height_ = viewRc.height_;
			execAction();
		} else {
			return false;
		}
		
		return true;
	}

	/**
	 * List-cell variant of pen down: children under the pen or already pressed get the event
	 * first; otherwise the cell takes focus and marks item as pressed, but only when it has a
	 * press image or click color. Unlike the single-argument version it leaves penDown_ untouched
	 * and skips the overlay-set and tag 1 checks.
	 */
	public boolean handlePenDownEvent(PenDownEvent event, ListItem item) {
		int count = getChildSize();
		if (count == 0) {
			return false;
		}
		lastPenDown_.x_ = event.x_;
		lastPenDown_.y_ = event.y_;
		lastPenMove_.x_ = event.x_;
		lastPenMove_.y_ = event.y_;
		childmove_ = false;

		int scrollPos_x = viewPadding.leftPadding;
		int scrollPos_y = scrollPos_;
		Rect_ rect = new Rect_();
	
		HtmlPage page = getPage();
		for (int i = 0; i < count; i++) {
			Size set = null;
			if (getChildSizesCount() > i) {
				set = getChildSize(i);
			} else {
				set = new Size(0, 0);
			}

			Location location = null;
			if (getChildLocSize() > i) {
				location = getChildLocation(i);
			} else {
				location = new Location();
			}

			rect.x_ = scrollPos_x + location.x_;
			rect.y_ = scrollPos_y + location.y_;
			rect.width_ = set.width_;
			rect.height_ = set.height_;

			View childview = getChildView(i);
			if (rect.contains(event.x_,event.y_) || childview.penDown_) {

				// A hidden child still swallows the press, so nothing beneath it reacts.
				if (!childview.isCSSVisibility()) {
					return true;
				}
				PenDownEvent event1 = new PenDownEvent();
				event1.x_ = (event.x_ - rect.x_);
				event1.y_ = (event.y_ - rect.y_);
				event1.viewClick = event.viewClick;
				if (childview.handlePenDownEvent(event1)) {
					return true;
				}
			}
		}

		if ((!isFocusimg) && backGroundClickColor==Color.TRANSPARENT){
			return false;
		}
		playSoundEffect();
		page.pFocusView_ = this;
		setFocus(true);
		item.penDown = true;

		invalidate();
		return true;
	}

	/**
	 * Starts a press: records the point, marks this block as pressed and offers the event to the
	 * child under the pen in local coordinates. If no child takes it, a clickable block with a
	 * press image, click color or href takes focus and redraws; header and footer blocks absorb
	 * the press, and other tags decline it.
	 */
	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		int count = getChildSize();
		HtmlPage page = this.getPage();
		//优先处理fixset
		for(int i=0; i<count; i++)
		{
			View childview = getChildView(i);
			if(childview!=null && (childview instanceof FixsetView || childview instanceof DialogSetView))
			{
				if(childview.handlePenDownEvent(event))
				{
					return true;
				}
			}
		}
		
		int tagid = getTagType();
		if(tagid == 1){
			if((page.isAlertPage_ || page.isPopPage_) || (event.canvasLayer != 1))
			{
				
			}else{
				return false;
			}
		}

		lastPenDown_.x_ = event.x_;
		lastPenDown_.y_ = event.y_;
		lastPenMove_.x_ = event.x_;
		lastPenMove_.y_ = event.y_;
		childmove_ = false;
		penDown_ = true;
		penMove_ = false;
		penMoveInit_ = false;
		penFling_ = false;
		// Each block level overwrites downClickView before passing the event on.
		event.viewClick.downClickView = this;
		
		int scrollPos_x = viewPadding.leftPadding;
		int scrollPos_y = scrollPos_;
		Rect_ rect = new Rect_();
		for (int i = 0; i < count; i++) {
			Size set = null;
			if (getChildSizesCount() > i) {
				set = getChildSize(i);
			} else {
				set = new Size(0, 0);
			}

			Location location = null;
			if (getChildLocSize() > i) {
				location = getChildLocation(i);
			} else {
				location = new Location();
			}
			View childview = getChildView(i);
			if (childview.getTagType() == 15) {
				BlockView blockview = (BlockView)childview;
				rect.x_ = scrollPos_x + location.x_;
				rect.y_ = scrollPos_y + location.y_ + blockview.topBlockScrollPos;
				rect.width_ = set.width_;
				rect.height_ = set.height_;
			}else{
				rect.x_ = scrollPos_x + location.x_;
				rect.y_ = scrollPos_y + location.y_;
				rect.width_ = set.width_;
				rect.height_ = set.height_;
			}

			if (rect.contains(event.x_,event.y_)) {

				if (!childview.isCSSVisibility()) {
					return true;
				}
				PenDownEvent event1 = new PenDownEvent();
				event1.x_ = (event.x_ - rect.x_);
				event1.y_ = (event.y_ - rect.y_);
				event1.viewClick = event.viewClick;
				if (childview.handlePenDownEvent(event1)) {
					return true;
				}
			}
		}

		// The clickable tags here are 4, 33, 10, 9 and 29; every other tag returns true only when
		// it is 14 or 15.
		if (tagid != 4 && tagid != 33
				&& (tagid != 10) 
				&& (tagid != 9)
				&& (tagid != 29)) {
			return tagid == 14 || tagid == 15;
		}
		// Without a press effect, a block with an href still takes the press so the release can
		// open the link.
		if ((!isFocusimg) && backGroundClickColor==Color.TRANSPARENT)
		{
			if(href_ != null && href_.length() > 0){
				
			}else{
				return false;
			}
		}
		handlePendown();
		page.pFocusView_ = this;
		setFocus(true);
		isDivFocus_ = true;
		penDown_ = true;
		invalidate();
		return true;
	}

	/**
	 * Passes the stop request to every child; an empty or null list does nothing.
	 */
	@Override
	public void stopViewThread() {
		if (childViews_ == null || childViews_.isEmpty()) {
			return;
		}
		int count = getChildSize();
		for (int i = 0; i < count; i++) {
			View childview = getChildView(i);
			childview.stopViewThread();
		}
	}

	/**
	 * Passes the start request to every child; an empty or null list does nothing.
	 */
	@Override
	public void startViewThread() {
		if (childViews_ == null || childViews_.isEmpty()) {
			return;
		}
		int count = getChildSize();
		for (int i = 0; i < count; i++) {
			View childview = getChildView(i);
			childview.startViewThread();
		}
	}

	/**
	 * Disposes every child, empties all child and layout lists, and nulls the scratch rectangles
	 * and pen points, so a disposed block must not be painted or sent pen events again.
	 */
	@Override
	public void dispose() {
		if (childViews_ != null && !childViews_.isEmpty()) {
			int size = getChildSize();
			for (int i = 0; i < size; i++) {
				View childview = getChildView(i);
				childview.dispose();
			}
			clearChildView();
		}
		if (childLocations_!= null) {
			clearChildLocation();							
		}
		
		if (childSizes_ != null) {
			clearChildSize();
		}
		if (childLocationList != null){
			childLocationList.clear();
		}
		if (childSizeList != null){
			childSizeList.clear();
		}
		containerVisiableSize = null;
		containerLayoutSize = null;
		blockRect_ = null;
		blockClip = null;
		blockIntersect = null;
		lastPenMove_ = null;
		lastPenDown_ = null;
		lastDrawRect_ = null;
	}

	/**
	 * Lays this block out for an outer width x and height y: layoutX flows the children within the
	 * width minus horizontal padding, and layoutY, when y is positive, spreads them within the
	 * height minus vertical padding. Example: x 320 with 10 padding on each side gives layoutX
	 * 300. The result becomes viewWidth_ and viewHeight_, and a body with children publishes it as
	 * the page body size.
	 */
	@Override
	public void setSize(int x, int y, int cssWidth, int cssHeight, Context context) {
		//获取宽度，设计文档大小
		contentSize_.width_ = x;
		
		x = Math.max(x - viewPadding.leftPadding  - viewPadding.rightPadding, 0);
		
		rowchilds.clear();

		// 设置visiblesize
		this.visiableSize_.clear();
		//计算X轴的方向值
		layoutX(x, context);
		
		if(y > 0){
			y = Math.max(y - viewPadding.topPadding - viewPadding.bottomPadding, 0);
			layoutY(y);
		}
		
		this.viewWidth_ = contentSize_.width_;
		this.viewHeight_ = contentSize_.height_;
		int count = getChildSize();

		// 无需递归设置大小
		if (count == 0) {
			return;
		}

		if (getTagType() == 3) {
			HtmlPage page = getPage();
			page.bodySize_.width_ = contentSize_.width_;
			page.bodySize_.height_ = contentSize_.height_;
		}
	}

	/**
	 * Returns the live child list, not a copy.
	 */
	@Override
	public List<View> getChilds(){
		return childViews_;
	}

	/**
	 * Flows the children left to right in rows xOffset wide and records one Location and one Size
	 * per child in child order. A row ends when the next child's width plus margins does not fit,
	 * before a block-level child, and after a block child without CSS width; each finished row
	 * goes through adjustDivPosition. Skipped children still get a zero entry so indexes stay
	 * aligned. For tag 1 it then sizes the left, right and body regions.
	 */
	public void layoutX(int xOffset, Context context) {
		int hAlignment = getAlignment(0, 0);
		int count = getChildSize();
		if (childLocations_ != null && !isInList) {
			childLocations_.clear();
		}
		if (childSizes_ != null && !isInList) {
			childSizes_.clear();
		}
		// New lists replace the old ones in either case, so each pass starts from empty lists.
		childLocations_ = new ArrayList<Location>(count);
		childSizes_ = new ArrayList<Size>(count);

		// Rows start below the top padding; newy is the top of the current row and line the width
		// already used in it.
		int newy = viewPadding.topPadding;
		
		int linespace = cssTable_.getlineheight(0);
		if(linespace <= 0){
			linespace = 0;
		}
		int h = 0;
		
		//当前view可见的高度，在调整child view高度时使用
		int avaleblevalueH;
		// page中body可用的宽度
		int centerwidth;
		Size BlockSize = new Size();
		Size size = new Size();
		int left = 0;
		int line = 0;
		int A = 0;
		HtmlPage page = getPage();
		// avaleblevalueH is the height CSS heights resolve against: the pop-up or screen height
		// for tag 1, the body height for most blocks, and -1 inside header or footer blocks.
		if(getTagType() == 1){
			if(page.isPopPage_){
				avaleblevalueH = page.pageRect_.height_;
			}else{
				avaleblevalueH = Utils.getScreenHeight();
			}
			centerwidth = xOffset;
		}else{
			if(topParentTag != 14 && topParentTag != 15){
				getBodySize(BlockSize, size);
				avaleblevalueH = BlockSize.height_;
			}else{
				avaleblevalueH = -1;//说明没有高度限制
			}
			centerwidth = 0;
		}
		
		for (int i = 0; i < count; i++) {
			View childview = getChildView(i);
			if(childview == null){
				return;
			}
			int type = childview.getTagType();
			//因为是声明式局布局需要度量的view列表，而viewFactory中会给不需要显示的元素创建一个view；故跳过；
			if (getTagType() == 1 && 
					type != 35 	&&
					( type != 3 )	&&
					( type != 16 )&&
					(type != 14 )	&&
					(type != 15 )	&&
					(type != 22 )	&& 
					(type != 23 )
					) {
				if (type == 28 || type == 30){
					childview.setSize(xOffset, -1, -1, -1,context);
				}
				addChildLocation(new Location(0,0));
				addChildSize(new Size(0,0));
				continue;
			}else if(getTagType() == 1 && (type == 3 || type == 22 || type == 23)){
				addChildLocation(new Location(0,0));
				addChildSize(new Size(0,0));
				continue;
			}else if(((type == 2) && (!page.isPopPage_))
							|| type == 87
							|| type == 88 
							|| type == 5) {
				addChildLocation(new Location(0,0));
				addChildSize(new Size(0,0));
				continue;
			}
			
			
			int mTop,mRight,mBottom,mLeft;
			mTop = mBottom = mRight = mLeft = 0;
			
			// The body's margins are applied later by the page root, so they are ignored here.
			if(type!=3){
				mTop = childview.cssTable_.getMarginTop(xOffset, 0, childview.getTagType());
				mRight = childview.cssTable_.getMarginRight(xOffset, 0, childview.getTagType());
				mBottom = childview.cssTable_.getMarginBottom(xOffset, 0, childview.getTagType());
				mLeft = childview.cssTable_.getMarginLeft(xOffset, 0, childview.getTagType());
			}
			
			if (!childview.isCSSDisplay()) {
				childview.totalWidth_ = 0;
				addChildLocation(new Location(0,0));
				addChildSize(new Size(0,0));
				continue;
			}
			// -1 means the CSS gives no width or height.
			size.width_ = childview.cssTable_.getStyleWidth(xOffset, -1);
			size.height_ = childview.cssTable_.getStyleHeight(avaleblevalueH, -1);
			
			int mwidth = -1;
			int xwidth = -1;
			
			// Tag 33 also honours min and max width; a CSS width above max width is cut to it.
			if(childview.getTagType() == 33){
				mwidth = childview.cssTable_.getMinWidth(xOffset, -1);
				xwidth = childview.cssTable_.getMaxWidth(xOffset, -1);
				if(size.width_>=0 && xwidth>0){
					if(size.width_>xwidth){
						size.width_ = xwidth;
					}
				}
			}
			
			int otherSize_width = xOffset;
			
			if(xwidth>=0){
				if(xOffset>xwidth){
					otherSize_width = xwidth;
				}
			}
			if(size.width_>otherSize_width){
				size.width_ = otherSize_width;
			}
			
			int width = 0;
			int height = 0;
			
			// Example: CSS width 200 with margins 10 and 10 leaves 180; a width smaller than its
			// margins becomes 0 and the child is skipped below.
			if(size.width_>=0){//指定了width
				size.width_ = size.width_ - mLeft - mRight;
				if(size.width_<0){
					width = 0;
					size.width_ = -1;
				}else{
					width = size.width_;
				}
			}else{
				width = otherSize_width;
			}
			if(size.height_>=0){//指定了height;
				size.height_ = size.height_ - mTop - mBottom;
				if(size.height_>=0){
					height = size.height_;
				}else{
					height = 0;
					size.height_ = -1;
				}
			}
			
			// Only a positive width lets the child be placed; otherwise it gets a zero entry.
			if(!(width>0 && height!=-1)){//高宽定义的有一个不合法
				addChildLocation(new Location(0,0));
				addChildSize(new Size(0,0));
				continue;
			}
			
			int childWidth = size.width_;
			int childHeight = size.height_;
			
			// Type 84 takes no width; below it always starts a new row and moves newy down by its
			// height, acting as a line break.
			if(type == 84){
				childWidth = 0;
				mLeft = 0;
				width = 0;
				mRight = 0;
			}

			// Example: on a 480 x 800 screen a left container is given width 320; on a pop page it
			// gets 0.
			if(type==22){
				width = Math.abs(Global.getGlobal().getScreenWidth() - Global.getGlobal().getScreenHeight());
				if(page.isPopPage_){
					width = 0;
				}
			}
			int totalW = mLeft + mRight + width;
			if(totalW>otherSize_width){
				width = otherSize_width - mLeft - mRight;
				totalW = otherSize_width;
			}
		
			if(childview.getTagType() == 33){
				childview.cssWidth_ = childWidth;
				childview.minWidth_= mwidth;
				childview.maxWidth_ = xwidth;
			}
			
			if(childWidth>0){
				//这一行已经放不下了
				if(xOffset - line <= 0 || 
						totalW > xOffset - line){
					int to = i-1;
					adjustDivPosition(A,to,hAlignment,xOffset,this.childLocations_,childSizes_,h);
					newy = newy + h + linespace;
					A = i;
					line = 0;
					h = 0;
				}
				// While page preferences are changing only flagged children are resized; the
				// others keep their earlier layout.
				if (!page.isPreferenceChanged_
						|| childview.isPreferenceChangedCtrl) {
					childview.setSize(width, height, childWidth, childHeight,context);
				}
			}else{
				// A block child without CSS width starts a new row, except tag 33, which wraps
				// only when the row is already full.
				if(HtmlConst.isBlockTag(type)){
					if(childview.getTagType()==33){
						if(line >= xOffset){
							int to = i-1;
							adjustDivPosition(A,to,hAlignment,xOffset,this.childLocations_,childSizes_,h);
							newy = newy + h + linespace;
							A = i;
							line = 0;
							h = 0;
						}
						
					}else{
						if (line != 0) {
							int to = i-1;
							adjustDivPosition(A,to,hAlignment,xOffset,this.childLocations_,childSizes_,h);
							newy = newy + h + linespace;
							A = i;
							line = 0;
							h = 0;
						}
					}
				}
				
				int brint = 0;
				int fullwidth = xOffset;
				// A body next to a left or right container whose display value is not 1 lays out
				// at the shorter screen side.
				if(type == 3){
					int to_ = i-1;
					View sview = null;
					if(to_>=0 && (sview = getChildView(to_)).getTagType() == 22
							&& sview.cssTable_.getDisplay(0) != 1){
						sview.cssTable_.getStyleWidth(xOffset, -1);
						brint = 1;
					}
					to_ = i+1;
					if(to_<getChildSize()){
						sview = getChildView(to_);
						if(sview.getTagType() == 23 && sview.cssTable_.getDisplay(0) != 1){
							sview.cssTable_.getStyleWidth(xOffset, -1);
							brint = 1;
						}
					}
					
					fullwidth = Math.min(Global.getGlobal().getScreenWidth(), Global.getGlobal().getScreenHeight());
				}
				
				if(brint == 1){
					if (!page.isPreferenceChanged_
							|| childview.isPreferenceChangedCtrl) {
						childview.setSize(fullwidth, height, childWidth, childHeight,context);
					}
				}else{
						if (!page.isPreferenceChanged_
								|| childview.isPreferenceChangedCtrl ||	childview.isInList) {
							childview.setSize(width, height, childWidth, childHeight,context);
						}
				}
			}	
			
			// An unspecified width falls back to the child's preferred width after its own layout.
			if(childWidth==-1){
				width = childview.getPreferredSpan(Base.X_AXIS, context);
			}
			if(mwidth>=0){
				if(width<mwidth){
					width = mwidth;						
				}
			}
			if(type==84){
				width = 0;
				mLeft = 0;
				mRight = 0;
			}
			
			// otherSize_width now holds the width the child takes in the row. Example: width 120
			// with margins 5 and 5 advances line by 130.
			int occupied = mLeft + mRight + width;
			if(occupied>otherSize_width){
				width = otherSize_width - mLeft - mRight;
			}else{
				otherSize_width = occupied;
			}
			
			// Checked again with the measured width, since a child without CSS width only now
			// knows its size.
			if(xOffset - line <= 0 || otherSize_width > xOffset - line || type == 84){
				int TO_ = i-1;
				adjustDivPosition(A,TO_,hAlignment,xOffset,this.childLocations_,childSizes_,h);
				newy = newy + h + linespace;
				A = i;
				h = 0;
				line = 0;
			}
			
			int pos_x = mLeft+ line;
			int pos_y = mTop+newy;
			
			addChildLocation(new Location(pos_x,pos_y));
			
			line += otherSize_width;
			left = Math.max(left, line);
			// With no CSS height, or for a font decoration tag, the measured height is used.
			if(childHeight == -1 || HtmlConst.isFontDecorateTag(type)){
				height = childview.getPreferredSpan(Base.Y_AXIS, context);
			}
			
			if(type == 84){
				newy+=height;
				height=0;
			}
			
			// The row height is the tallest child including its vertical margins.
			h = Math.max(h, height+mTop+ mBottom);
			
			addChildSize(new Size(width, height));

			// The child keeps its own copy of position and size; adjustDivPosition and the D-pad
			// lookups read these fields.
			if (getChildLocSize() > i) {
				childview.locationX_ = getChildLocation(i).x_;
				childview.locationY_ = getChildLocation(i).y_;
			} else {
				childview.locationX_ = 0;
				childview.locationY_ = 0;
			}
			if (getChildSizesCount() > i) {
				childview.viewWidth_ = getChildSize(i).width_;
				childview.viewHeight_ = getChildSize(i).height_;
			} else {
				childview.viewWidth_ = 0;
				childview.viewHeight_ = 0;
			}
			childview.totalHeight_ = childview.viewHeight_+ mTop+ mBottom;
			childview.totalWidth_ = childview.viewWidth_ + mLeft+ mRight;
			childview.marginLeft_ = mLeft;

			// Header, footer and taskbar heights come off the height left for the later regions of
			// tag 1.
			if (getTagType() == 1 && ((type == 35) || (type == 14) 
					|| (type == 15))) {
				avaleblevalueH -= childview.totalHeight_;
			}
			
			// A block child without CSS width fills its row, so the row closes after it and the
			// next child starts fresh.
			if(childview.cssTable_.getStyleWidth(xOffset, -1)<=0 && HtmlConst.isBlockTag(type) && type != 33){
				int to = i;
				adjustDivPosition(A,to,hAlignment,xOffset,this.childLocations_,childSizes_,h);
				newy = newy + h + linespace;
				A = i+1;
				line = 0;
				h = 0;
			}
		}

		// Side containers get the remaining height and their CSS width, or the full width when
		// that resolves below 0; their visible size loses margins, and their layout size loses
		// padding too. Each width in use comes off centerwidth, so with 480 available a 100 left
		// and an 80 right leave 300 for the body.
		if (getTagType() == 1) {
			for (int i = 0; i < count; i++) {
				View view = childViews_.get(i);
				int type = view.getTagType();
				if ((type == 22) || (type == 23)) {
					if (view.isCSSDisplay()) {
						BlockView blockview = (BlockView) view;
						int width_ = view.cssTable_.getStyleWidth(xOffset, 0);
						int containerwidth = width_;
						if(width_<0){
							containerwidth = xOffset;
						}
						
						int nMarginTop = view.cssTable_.getMarginTop(xOffset, 0, view.getTagType());
						int nMarginRight = view.cssTable_.getMarginRight(xOffset, 0, view.getTagType());
						int nMarginBottom = view.cssTable_.getMarginBottom(xOffset, 0, view.getTagType());
						int nMarginLeft = view.cssTable_.getMarginLeft(xOffset, 0, view.getTagType());
						Size visibelsize = new Size(containerwidth, avaleblevalueH);
						
						visibelsize.width_ = visibelsize.width_ - (nMarginLeft + nMarginRight);
						visibelsize.height_ = visibelsize.height_ - (nMarginTop + nMarginBottom);

						blockview.setContainerVisiableSize(visibelsize);
						// 需要减去padding的大小
						visibelsize.height_ -= (blockview.viewPadding.topPadding + blockview.viewPadding.bottomPadding);
						visibelsize.width_ -= (blockview.viewPadding.leftPadding + blockview.viewPadding.rightPadding);
						blockview.setContainerLayoutSize(visibelsize);
						if (!page.isPreferenceChanged_
								|| view.isPreferenceChangedCtrl) {
							view.isPreferenceChangedCtrl = false;
							view.setSize(containerwidth- nMarginLeft - nMarginRight, avaleblevalueH - nMarginTop -nMarginBottom, -1, -1, context);
						}
						if (width_ < 0) {
							width_ = view.getPreferredSpan(Base.X_AXIS, context);
						}
						setChildSize(i, new Size(width_, avaleblevalueH));
						centerwidth -= width_;
					} else {
						addChildLocation(new Location(0,0));
						addChildSize(new Size(0,0));
					}

				} 
			}
		}

		//每个child locaiont中记载了，每个view的位置，以及size大小
		if (getTagType() == 1) {
			// The body takes centerwidth and the remaining height, inset by its margins for its
			// own layout and by padding for containerLayoutSize.
			for (int i = 0; i < childViews_.size(); i++) {
				View view = childViews_.get(i);
				if (view != null && view.getTagType() == 3) {
					if (!view.isCSSDisplay()) {
						addChildLocation(new Location(0, 0));
						addChildSize(new Size(0, 0));
					} else {
						int nMarginTop = view.cssTable_.getMarginTop(xOffset, 0, view.getTagType());
						int nMarginRight = view.cssTable_.getMarginRight(xOffset, 0, view.getTagType());
						int nMarginBottom = view.cssTable_.getMarginBottom(xOffset, 0, view.getTagType());
						int nMarginLeft = view.cssTable_.getMarginLeft(xOffset, 0, view.getTagType());
						
						BodyView blocken = (BodyView) view;
						int bodyW = centerwidth - nMarginLeft - nMarginRight;
						int bodyH = avaleblevalueH - nMarginTop - nMarginBottom;

						Size visibelsize = new Size(bodyW, bodyH);
						
						blocken.setContainerVisiableSize(visibelsize);
						// 需要减去padding的大小
						visibelsize.height_ -= (blocken.viewPadding.topPadding + blocken.viewPadding.bottomPadding);
						visibelsize.width_ -= (blocken.viewPadding.leftPadding + blocken.viewPadding.rightPadding);
						blocken.setContainerLayoutSize(visibelsize);
						if (!page.isPreferenceChanged_
								|| view.isPreferenceChangedCtrl) {
							page.bodyVisiableSize_.height_ = avaleblevalueH;
							view.isPreferenceChangedCtrl = false;
							view.setSize(bodyW, bodyH,-1, -1, context);
						}
						setChildSize(i, new Size(centerwidth, avaleblevalueH));
					}
				}
			}
		}

		// 计算当前的，整个区域的大小
		if (visiableSize_.width_ > 0) {
			// 因为外层的宽度指定了，那么最终当前的大小至少不能小于当前指定的大小
			contentSize_.width_ = visiableSize_.width_;
		} else {
			// Without a visible width, the content width is the widest row plus horizontal
			// padding.
			contentSize_.width_ = left + viewPadding.leftPadding + viewPadding.rightPadding;
		}
		
		// Example: top padding 5, two rows 40 high, no line spacing and bottom padding 5: newy is
		// 45 after the first row, and the open row adds 40, giving 90.
		contentSize_.height_ = newy + viewPadding.bottomPadding + h;
		// The last row is still open and is aligned here; tag 33 aligns it within its CSS width,
		// capped by max width and raised to min width, instead of xOffset.
		if (line > 0) {
			// 对齐处理
			if (getTagType() == 33) {
				if(cssWidth_ >= 0)
				{
					if(maxWidth_>=0 && cssWidth_ > maxWidth_){
						left = maxWidth_ - viewPadding.leftPadding - viewPadding.rightPadding;
					}else{
						left = cssWidth_ - viewPadding.leftPadding - viewPadding.rightPadding;
					}
				}
				int linewidth;
				if(minWidth_ >=0 ){
					linewidth = minWidth_ - viewPadding.leftPadding - viewPadding.rightPadding;
					if(left >= linewidth){
						linewidth = left;
					}
				}else{
					linewidth = left;
				}
				adjustDivPosition(A, count - 1, hAlignment, linewidth, this.childLocations_, childSizes_, h);
			}else{
				adjustDivPosition(A, count - 1, hAlignment, xOffset, this.childLocations_, childSizes_, h);
			}
		}
		// 防止滚动位置越界
		if (scrollPos_ != 0 && (visiableSize_.width_ >= 0)
				&& (visiableSize_.height_ <= contentSize_.height_)) {
			// Example: visible 400 and content 1000 allow -600 to 0; -700 becomes -600 and any
			// positive value becomes 0.
			if (scrollPos_ < (visiableSize_.height_ - contentSize_.height_)) {
				scrollPos_ = visiableSize_.height_ - contentSize_.height_;
			} else if (scrollPos_ > 0) {
				scrollPos_ = 0;
			}
		}
	}

	/**
	 * Collects each child's post parameters in order and stops with false at the first child that
	 * returns false.
	 */
	@Override
	public boolean getParagraphPostParams(LinkeHashMap postParam) {
		int childcount = this.getChildSize();
		for (int i = 0; i < childcount; i++) {
			View childview = getChildView(i);
			boolean bStop = !childview.getParagraphPostParams(postParam);
			if(bStop)
				return false;
		}
		return true;
	}
	/**
	 * Spreads laid-out children vertically when the content is shorter than yOffset. A body whose
	 * first child is a PageView instead passes each PageView the height minus this view's vertical
	 * padding.
	 */
	public void layoutY(int yOffset){
		if(this instanceof BodyView && childViews_.size() > 0 && childViews_.get(0) instanceof PageView){
			int count = getChildSize();
			for (int i = 0; i < count; i++) {
				View childview = getChildView(i);
				if(childview!=null && childview instanceof PageView){
					if(yOffset>0){
						int contentHeight = yOffset;
						contentHeight = contentHeight - viewPadding.topPadding - viewPadding.bottomPadding;
						contentHeight = Math.max(contentHeight, 0);
						
						PageView pageview = (PageView)childview;
						pageview.layoutY(contentHeight);
					}
					
				}
			}
			return;
		}
		if(contentSize_.height_< yOffset){
			int vAlignment = getAlignment(1, 0);
			int tagId = getTagType();
			if(isNewApp()){
				if(HtmlConst.isBlockTag(tagId))
					vAlignment = getNewAlignment(1, 0);
			}
			// Example: yOffset 500, content 300 and vertical alignment 50 move every child down by
			// 100 and make the content 500 high; an alignment of 0 changes nothing.
			int newY = ((yOffset - contentSize_.height_) * vAlignment) / 100;
			if(newY<=0)
				return;
			
			int count = getChildSize();
			for(int i=0; i<count; i++){
				Location loc = getChildLocation(i);
				int newx = loc.x_;
				int newy = loc.y_ + newY;
				setChildLocation(i, new Location (newx, newy));
				
				View childview = getChildView(i);
				childview.locationX_ = newx;
				childview.locationY_ = newy;
			}
			
			contentSize_.height_ = yOffset;
			
		}
		
	}
	
	/**
	 * Aligns children A to B as one row inside width line and row height h. Children fall into
	 * left, middle and right groups by horizontal alignment; because mAli only grows, a child
	 * after a centered one is never placed left. Final positions are written back to
	 * childLocations_, and the focusable ones are stored as a new row in rowchilds.
	 */
	public void adjustDivPosition(int A,int B,
			int hAlignment, int line, List<Location> childLocationd,
			ArrayList<Size> childsize, int h) {

		if (A == -1 || B < A) {
			return;
		}
		
		boolean isNewApp = isNewApp();
		
		int vAlignment = 0;
		int leftDefalutAlignment = 0; 
		int centerDefalutAlignment = 50;
		
		if(isNewApp){
			leftDefalutAlignment = getNewAlignment(0, 0);
			centerDefalutAlignment = getNewAlignment(1, 50);
		}else{
			leftDefalutAlignment = getAlignment(0, 0);
			centerDefalutAlignment = getAlignment(1, 50);
		}
		
		ArrayList<View> align_left = new ArrayList<View>();
		ArrayList<View> align_middle = new ArrayList<View>();
		ArrayList<View> align_right = new ArrayList<View>();

		int totallx = 0;
		int totalmx = 0;
		int totalrx = 0;
		int avx = 0;
		int mAli = 0;
		for (int i = A; i <= B; i++) {
			View view = childViews_.get(i);
			int defaultAlignment = view.getAlignment(0, -1);
			if(!isNewApp){
				// In older apps, div and ediv children ignore their own alignment and use this
				// block's default.
				if(view.getTagType()==4 || view.getTagType() == 33){
					defaultAlignment = -1;
				}
			}
			if (defaultAlignment == -1){
				defaultAlignment = leftDefalutAlignment;
			}
			if (defaultAlignment > mAli) {
				mAli = defaultAlignment;
			}
			if (mAli == 0 ){
				align_left.add(view);
				totallx += view.totalWidth_;
			}else if (mAli == 50){
				align_middle.add(view);
				totalmx += view.totalWidth_;
			}else {
				align_right.add(view);
				totalrx += view.totalWidth_;
			}
		}
		
		avx = line - totalrx;
		int aveDiv = (line - totalmx)/2 ;
		if ((aveDiv + totalmx) > avx)
			aveDiv = avx - totalmx;
		if (totallx > aveDiv)
			aveDiv = totallx;
		
		int newx = 0;
		for(int i=0; i < align_left.size(); i++ ){
				View view = align_left.get(i);
				view.locationX_ = newx;
				view.locationX_ += view.marginLeft_;
				newx += view.totalWidth_;
				
				int defaultAlignment_ = view.getAlignment(1, -1);
				if (defaultAlignment_ == -1){
					defaultAlignment_ = centerDefalutAlignment;
				}
				vAlignment = defaultAlignment_;
				// locationY_ gains a share of the spare row height: row 40, child 20 and alignment
				// 50 adds 10. Since it adds, locationY_ must hold the row top set by layoutX, and
				// aligning a row twice would shift it twice.
				view.locationY_ += ((h - view.totalHeight_) * vAlignment) / 100;
		}
		
		newx = aveDiv;
		for (int i = 0; i < align_middle.size(); i++) {
			View view = align_middle.get(i);
			view.locationX_ = newx;
			view.locationX_ += view.marginLeft_;
			newx += view.totalWidth_;

			int l = view.getAlignment(1, -1);
			if (l == -1){
				l = centerDefalutAlignment;
			}
			vAlignment = l;
			view.locationY_ += ((h - view.totalHeight_) * vAlignment) / 100;
		}
		
		newx = avx;
		for (int i = 0; i < align_right.size(); i++) {
			View view = align_right.get(i);
			view.locationX_ = newx;
			view.locationX_ += view.marginLeft_;
			newx += view.totalWidth_;

			int l = view.getAlignment(1, -1);
			if (l == -1){
				l = centerDefalutAlignment;
			}
			vAlignment = l;
			view.locationY_ += ((h - view.totalHeight_) * vAlignment) / 100;
		}
		ArrayList<View> curRowViews = new ArrayList<View>();
		for (int i = A; i <= B; i++) {
			View view = childViews_.get(i);
			setChildLocation(i, new Location(view.locationX_, view.locationY_));
			if (view.canStop()) {
				curRowViews.add(view);
			}
		}
		if(curRowViews.size() > 0){
			this.rowchilds.add(curRowViews);
		}
	}

	/**
	 * Zeroes the content size of this block and every nested block so the next layout measures
	 * afresh; regions 14, 15, 22, 23 and 3 also lose their visible size, and list cells drop their
	 * layout entries. Block tags are cast to BlockView, so HtmlConst.isBlockTag must only accept
	 * tags of BlockView children.
	 */
	public void clearContentSize() {
		int count = this.getChildSize();
		for (int i = 0; i < count; i++) {
			View childview = getChildView(i);
			if (HtmlConst.isBlockTag(childview.getTagType())) {
				BlockView blcokview = (BlockView) childview;
				blcokview.clearContentSize();
			}
		}
		contentSize_.width_ = 0;
		contentSize_.height_ = 0;
		
		int tagId = getTagType();
		if(tagId == 14 
				|| tagId == 15 
				|| tagId == 22
				|| tagId == 23
				|| tagId == 3)
		{
			visiableSize_.width_ = 0;
			visiableSize_.height_ = 0;
		}
		if (isInList) {
			this.clearChildLocation();
			this.clearChildSize();
		}
		this.rowchilds.clear();
	}

	/**
	 * Only forwards the flag to each child.
	 */
	@Override
	public void setVisible(boolean isVisible) {
		int count = getChildSize();
		for (int i = 0; i < count; i++) {
			
			View childview = getChildView(i);
			childview.setVisible(isVisible);
		}
	}
	
	/**
	 * Asks every child in order to add its matching views to childs.
	 */
	@Override
	public void getViewbyName(String name, ArrayList<View> childs){
		for (View view : childViews_) {
			view.getViewbyName(name, childs);
		}
	}
	
	/**
	 * Opens this block's link: the href is read again from attribute 216 and resolved, and for a
	 * "directurl:" link only the part after the prefix is URL-encoded with charset_. The link is
	 * built with the name, url type and target attributes and handed to the page; an empty
	 * resulting href opens nothing.
	 */
	public void execAction() {
		if (href_.length() > 0) {
			HtmlPage page = getPage();
			AttributeSet set = getAttributes();
			String linkname = set.getAttribute_Str(357, "");
			String urltype = set.getAttribute_Str(287, "");
			String targetstr = set.getAttribute_Str(234, "");
			String path = set.getAttribute_Str(216, "");
			path = getUrlPath(path);
			if (path.length() > 0) {
				if(path.startsWith("directurl:")){
					String url = path.substring(10);
					url = Utils.urlEncoding(url, charset_, page);
					path = "directurl:" + url;
				}
			}
			AttributeLink alink = getOnClickLink(path, linkname, urltype,Utils.getTargetTypebyString(targetstr));
			alink.directcharset_ = charset_;
			if (alink == null || alink.href_ == null || alink.href_.length() <= 0) {
				return;
			}
			page.handleLinkOpen(alink, this, false, page.context_);
		}
	}

	/**
	 * Resets the children first, then reloads this block's CSS values.
	 */
	@Override
	public void clearStatus() {
		if (childViews_ != null && !childViews_.isEmpty()) {
			int count = getChildSize();
			for (int i = 0; i < count; i++) {
				View childview = getChildView(i);
				childview.clearStatus();
			}
		}
		loadCss();
	}

	/**
	 * Undoes the keyboard shift. A tag 1 root forwards the event by systemViewTag: a matching
	 * scroll view's result is kept while the search goes on, whereas a matching dialog set, the
	 * body when the tag is 32, or a matching 15 or 28 child answers at once. The matching view
	 * itself restores scrollPos_ from tempScrollPos_ and clears tempKeyH_; a footer also resets
	 * topBlockScrollPos and asks the root to restore the other regions.
	 */
	@Override
	public boolean handleSipCloseEvent(SipCloseEvent event){
		int tagtype = getTagType();
		boolean re = false;
		if(tagtype==1)
		{
			int count = this.getChildSize();
			for(int i=0; i<count; i++)
			{
				View childview = getChildView(i);
				if(childview.getTagType()==event.systemViewTag && (childview instanceof ScrollView))
				{
					re = childview.handleSipCloseEvent(event);
					
				}
				
				if(childview.getTagType()==event.systemViewTag && (childview instanceof DialogSetView)){
					return childview.handleSipCloseEvent(event);
				}
				if(event.systemViewTag== 32 && childview.getTagType()==3){
					return childview.handleSipCloseEvent(event);
				}
				
				if((childview.getTagType()==15 || childview.getTagType()==28)
						&& childview.getTagType()==event.systemViewTag){
					return childview.handleSipCloseEvent(event);
				}
			}
		}
		else if(getTagType()== event.systemViewTag)
		{
			if((getTagType()==15 || 
					getTagType()==28))
			{
				topBlockScrollPos = 0;
				if((getPage().getRootView())!=null)
				{
					getPage().getRootView().handleFooterSipCloseEvent();
				}
			}
			HtmlPage page = getPage();
			// The page input scroll returns to the value handleSipOpenEvent parked in
			// tempScrollPos_.
			page.inputScrollPos_ = page.tempScrollPos_;
			page.tempScrollPos_ = 0;
			scrollPos_ = tempScrollPos_;
			tempKeyH_ = 0;
			
			re = true;
		}
		return re;
	}
	
	/**
	 * On tag 1, restores the scroll positions that handleFooterSipOpenEvent saved in body scroll
	 * views and side containers. It always returns false.
	 */
	@Override
	public boolean handleFooterSipCloseEvent()
	{
		if(this.getTagType() == 1)
		{
			int count = getChildSize();
			for(int i=0; i<count; i++)
			{
				View childView = getChildView(i);
				if(childView.getTagType() == 3  && childView instanceof ScrollView){
					ScrollView scrollview = (ScrollView)childView;
					scrollview.scrollPos_ = scrollview.tempScrollPos_;
					scrollview.tempKeyH_ = 0;
				}
				else if(childView.getTagType() == 22
						|| childView.getTagType() == 23)
				{
					BlockView blockview = (BlockView)childView;
					blockview.scrollPos_ = blockview.tempScrollPos_;	
					blockview.tempKeyH_ = 0;
				}
			}
		}
		return false;
	}

	/**
	 * Moves the focused input clear of the keyboard. A tag 1 root forwards the event as
	 * handleSipCloseEvent does; the view whose tag matches computes how far the input must rise
	 * and applies it to scrollPos_, or to topBlockScrollPos for tags 15 and 28, then moves the
	 * editor and redraws. A footer also tells the root to shift the other regions.
	 */
	@Override
	public boolean handleSipOpenEvent(SipOpenEvent event){
		int tagtype = getTagType();
		
		boolean re = false;
		if(tagtype==1)
		{
			int count = this.getChildSize();
			for(int i=0; i<count; i++)
			{
				View childview = getChildView(i);
				if(childview.getTagType()==event.systemViewTag && (childview instanceof ScrollView))
				{
					re = childview.handleSipOpenEvent(event);
				}
				
				if(childview.getTagType()==event.systemViewTag && (childview instanceof DialogSetView)){
					return childview.handleSipOpenEvent(event);
				}
				if(event.systemViewTag==32 && childview.getTagType()==3){
					return childview.handleSipOpenEvent(event);
				}
				
				if((childview.getTagType()==15 || 
						childview.getTagType()==28)
						&& childview.getTagType()==event.systemViewTag){
					return childview.handleSipOpenEvent(event);
				}
			}
		}
		else if(getTagType() == event.systemViewTag)
		{
			// The pre-keyboard scroll is saved only on the first open; later opens keep the
			// original.
			if(tempKeyH_<=0 && event.isShow){
				tempScrollPos_ = scrollPos_;
			}
			
			// y1 is the space from the input's bottom to the screen bottom and y2 the screen
			// height minus event.h_. Example: screen 800, an input at 600 with height 40 and h_
			// 300 give y1 160 and y2 500, so the input rises by 340 plus the margin from
			// Utils.getScreenHeightNum(5).
			int lastY = event.clipY_+event.clipHeight_;
			int y1 = Global.getGlobal().getScreenHeight() - (event.clipY_+event.clipHeight_);
			int y2 = Global.getGlobal().getScreenHeight() - event.h_;
			
			Rect_ rc = new Rect_();
			HtmlPage page = getPage();
			page.getView().getBlockViewRect(14, rc);
			
			int bodyH = rc.GetBottom();
			page.getView().getBlockViewRect(35, rc);
			int taskbar = rc.height_;
			
			if(y1<y2){
				int top = (y2-y1+Utils.getScreenHeightNum(5));
				//还有一可能，为当前view本身大于手机屏幕
				if(event.clipHeight_+taskbar>Global.getGlobal().getScreenHeight()){
					event.clipHeight_ -= taskbar + event.clipHeight_ - Global.getGlobal().getScreenHeight() + Utils.getScreenHeightNum(5);
				}
				//不能用原始大小，需要减去当前input离键盘的高度
				if(tempKeyH_>0){
					top = y2 - tempKeyH_+Utils.getScreenHeightNum(5);
				}
				// When the shifted input would end above the header's bottom, the shift shrinks by
				// the overlap so the input stays below the header.
				int vAbove = event.clipY_-top;
				if(!page.isPopPage_ && vAbove < bodyH){
					top = top - (bodyH - vAbove);
				}
				
				top += viewPadding.bottomPadding;
				
				if(Global.getGlobal().getScreenHeight() - (event.clipY_ + event.clipHeight_ - top) - getPage().getScreenView().softInputHeight < inputSipup && !page.isPopPage_){
					top += inputSipup;
				}
				
				// Any matching view other than 15 and 28 is cast to ScrollView, so only scroll
				// views may carry such a systemViewTag. When scrolling the whole amount would push
				// the input above the body top, it scrolls only far enough to leave the input 4 dp
				// below the body top.
				if(getTagType()!=15 && getTagType()!=28)
				{
					ScrollView scrollview = (ScrollView)this;
					if((event.clipY_ - top)>scrollview.getBodyRect().y_){
						scrollPos_ -= top;
					}else if(!page.isPopPage_){
						top = event.clipY_ - scrollview.getBodyRect().y_ - Utils.changeDipToPx(4);
						scrollPos_ -= top;
					}
				}
				else
				{
					topBlockScrollPos -= top;
				}
				
				if(getTagType()!=15 && getTagType()!=28)
				{
					ScrollView scrollview = (ScrollView)this;
					if((event.clipY_ - top)>scrollview.getBodyRect().y_){
						event.clipY_ = event.clipY_ - top;
					}
					else
					{
						// When the input cannot rise inside the body, the page input scroll takes
						// the shift and the top view's height grows by it, capped at
						// page.defaultHeight.
						page.tempScrollPos_ = page.inputScrollPos_;
						page.inputScrollPos_ = -top;
						//update top page height
						if((Utils.getTopVisiableSize(page, event.systemViewTag).height_+top)>page.defaultHeight){
							Utils.getTopVisiableSize(page, event.systemViewTag).height_ = page.defaultHeight;
							Utils.getTopviewSize(page, event.systemViewTag).height_ = page.defaultHeight;
						}else{
							Utils.getTopVisiableSize(page, event.systemViewTag).height_ += top;
							Utils.getTopviewSize(page, event.systemViewTag).height_ += top;
						}
						int tempClipY = event.clipY_;
						event.clipY_ -= top;
						if(event.clipY_<0 && page.isPopPage_)
							event.clipY_ = tempClipY - page.pageRect_.y_;
					}
				}
				else
				{
					event.clipY_ = event.clipY_ - top;
				}
				re = true;
			}
			else if(inputSipup>0 && event.isShow)
			{
				// With a required gap inputSipup set, a view whose visible area leaves less than
				// that below the input shifts by inputSipup.
				int clipy = visiableSize_.height_ - (event.clipY_ + event.clipHeight_ - 0);
				if( clipy < inputSipup )
				{
					if(getTagType()!=15 && getTagType()!=28)
					{
						scrollPos_ -= inputSipup;
					}
					else
					{
						topBlockScrollPos -= inputSipup; 
					}
					
					if(getTagType()==15 || getTagType()==28
							|| (event.clipY_ - 0)>((ScrollView)this).getBodyRect().y_){
						event.clipY_ =  event.clipY_ - inputSipup;
					}
					else
						event.clipY_ =  ((ScrollView)this).getBodyRect().y_;
				}
				re = true;
			}
			
			if((getTagType()==15 
					|| getTagType()==28) && getPage().getRootView()!=null )
			{
				FooterSipOpenEvent fevent = new FooterSipOpenEvent();
				fevent.topBlockScrollPos = topBlockScrollPos;
				fevent.clipY_ = lastY;
				fevent.systemViewTag = getTagType();
				getPage().getRootView().handleFooterSipOpenEvent(fevent);
			}
			
			// Remembered so the next open only applies the difference.
			tempKeyH_ = y2;

			HtmlPage pg = getPage();
			if (pg.getScreenView() != null){
				pg.getScreenView().moveEditor(new Rect_(event.clipX_, event.clipY_, event.clipWidth_, event.clipHeight_));
			}
			
			invalidate();
			// A page with a web view is also invalidated as a whole page through openPageHander.
			if(page!=null && page.hasWebview){
				Utils.openPageHander.post(new Runnable(){
					@Override
					public void run() {
						EventObj.InvalidatePageEvent tevent = new EventObj.InvalidatePageEvent();
						tevent.rc = null;
						tevent.page = page;
						GaeaMain.getInstance().invalidate(tevent);
					}});
			}
		}
		return re;
	}
	
	/**
	 * When a footer rises with the keyboard, a tag 1 root saves the scroll of its body scroll
	 * views and side containers in tempScrollPos_ and shifts them: for tag 28 to the footer's own
	 * offset, otherwise to the bottom when the content is taller than the view, or by how far the
	 * input would sit beneath the shifted footer. It always returns false.
	 */
	@Override
	public boolean handleFooterSipOpenEvent(FooterSipOpenEvent event)
	{
		if(this.getTagType() == 1)
		{
			int count = this.getChildSize();
			Rect_ rc = new Rect_();
			this.getPage().getView().getBlockViewRect(event.systemViewTag, rc);
			for(int i=0; i<count; i++)
			{
				View childView = getChildView(i);
				if(childView.getTagType() == 3 && childView instanceof ScrollView){
					ScrollView scrollview = (ScrollView)childView;
					scrollview.tempScrollPos_ = scrollview.scrollPos_;
					if(event.systemViewTag == 28){
						scrollview.scrollPos_ = event.topBlockScrollPos; 
					}
					else
					{
						if(scrollview.contentSize_.height_>scrollview.visiableSize_.height_)
							scrollview.scrollPos_ = scrollview.visiableSize_.height_ - scrollview.contentSize_.height_;
						else
						{
							int tempscrollpos = (scrollview.visiableSize_.height_ - scrollview.contentSize_.height_ + event.clipY_ - rc.y_);
							if(tempscrollpos<Math.abs(event.topBlockScrollPos) - rc.GetBottom() - rc.y_)
							{
								scrollview.scrollPos_ = tempscrollpos - (Math.abs(event.topBlockScrollPos) - rc.GetBottom() - rc.y_);
							}
						}
					}
				}
				else if(childView.getTagType() == 22 || childView.getTagType() == 23)
				{
					BlockView blockview = (BlockView)childView;
					blockview.tempScrollPos_ = blockview.scrollPos_;
					if( event.systemViewTag == 28 )
					{
						blockview.scrollPos_ = event.topBlockScrollPos;
					}
					else
					{
						if(blockview.contentSize_.height_>blockview.visiableSize_.height_)
						{
							blockview.scrollPos_ = blockview.visiableSize_.height_ - blockview.contentSize_.height_;
						}
						else
						{
							int tempscrollpos = (blockview.visiableSize_.height_ - blockview.contentSize_.height_+ event.clipY_  - rc.y_);
							if(tempscrollpos<Math.abs(event.topBlockScrollPos)- rc.GetBottom() - rc.y_)
							{
								blockview.scrollPos_ = tempscrollpos - (Math.abs(event.topBlockScrollPos) - rc.GetBottom() - rc.y_);
							}
						}
					}
				}
			}
		}
		return false;
	}
	
	// 返回被移除的view中是否包含当前焦点view
	@Override
	public boolean clearChildViews() {
		// Detaches every child and its subtree, dropping page references to them as back-key,
		// menu-key or pen-down view. Only the location list is cleared along with the views;
		// childSizes_ is left as it is.
		HtmlPage page = getPage();
		View old_focu_view = page.pFocusView_;
		int childcount = getChildSize();
		boolean re = false;
		for (int i = 0; i < childcount; i++) {
			View childview = getChildView(i);
			if(page.bindBackKeyView_ == childview)
				page.bindBackKeyView_ = null;
			if(page.bindMenuKeyView_ == childview)
				page.bindMenuKeyView_= null;
			childview.removeView();
			boolean rc = childview.clearChildViews();
			
			if(childview == page.pDownView_)
				page.pDownView_ = null;
			
			if(childview == old_focu_view || rc)
				re = true;
		}
		this.clearChildLocation();
		this.clearChildView();
		this.rowchilds.clear();
		
		if(old_focu_view == this)
			return true;
		return re;
	}
	
	/**
	 * Copies into rc the rectangle of the first direct child with the given tag: the scroll
	 * rectangle for the body, otherwise the rectangle last painted. A shown taskbar met earlier in
	 * the loop supplies its height as the fallback when that rectangle is empty; for tag 35 itself
	 * rc keeps its previous contents unless their height is 0.
	 */
	@Override
	public boolean getBlockViewRect(final int tag, Rect_ rc) {
		if (childViews_ == null || childViews_.isEmpty()) {
			return false;
		}
		Rect_ rect = new Rect_();
		int size = this.getChildSize();
		for (int i = 0; i < size; i++) {
			View childview = getChildView(i);
			int tag_type = childview.getTagType();
			if(tag_type == 35 && ((TaskBarView)childview).isShow()){
				rect.height_ = Global.getGlobal().taskBarHeight_;
			}
			if (tag_type == tag) {
				if(tag_type == 3)
					rc.copy(((BodyView)childview).getScrollRect());
				else if(tag_type != 35){
					rc.copy(((BlockView)childview).blockRect_);
				}
				if(rc.height_==0)
					rc.copy(rect);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * A long press goes to the child under the point, with horizontal scroll included, and that
	 * child is recorded as the page's pDownView_ before it handles it. Div and ediv blocks handle
	 * it themselves when they have no children or no child takes it; a hidden child ends the
	 * search with false.
	 */
	@Override
	public boolean handleHoldDownEvent(EventObj.HoldDownEvent event){
		int childcount = getChildSize();
		if(childcount == 0)
		{
			if(getTagType() == 4)
				return ((DivView)this).handleDivHoldDownEvent(event);
			else if(getTagType()==33)
				return ((EDivView)this).handleDivHoldDownEvent(event);
			else
				return false;
		}

		childmove_ = false;

		int scrollPos_x = viewPadding.leftPadding;
		int scrollPos_y = scrollPos_;
		Rect_ rect = new Rect_();
		HtmlPage page = getPage();
		for (int i = 0; i < childcount; i++) {
			Size set = getChildSize(i);
			Location location = getChildLocation(i);
			rect.x_ = scrollPos_x + location.x_ + scrollPosX_;
			rect.y_ = scrollPos_y + location.y_;
			rect.width_ = set.width_;
			rect.height_ = set.height_;

			View childview = getChildView(i);
			if((!(childview instanceof PageView) || ((PageView)childview).isPageShow()) && rect.contains(event.x_,event.y_) )
			{
				if (!childview.isCSSVisibility()) {
					return false;
				}
				EventObj.HoldDownEvent event1 = new EventObj.HoldDownEvent();
				event1.x_ = (event.x_ - rect.x_);
				event1.y_ = (event.y_ - rect.y_);
				
				page.pDownView_ = childview; 
				if(childview.handleHoldDownEvent(event1))
				{
					return true;
				}
			}
		}
		if(getTagType() == 4)
		{
			return ((DivView)this).handleDivHoldDownEvent(event);
		}
		else if(getTagType()==33)
			return ((EDivView)this).handleDivHoldDownEvent(event);
		else
			return false;
	}
	
	/**
	 * Runs the side-swipe handlers on the body: direction 22 when the pen went down within
	 * onl2rsidesize_ pixels of the left edge, direction 21 when it went down within onr2lsidesize_
	 * of the right edge. Example: a 480 screen and size 30 need x above 450. Other blocks pass the
	 * event to their first body child.
	 */
	public boolean handleSideScreenScrollEvent(SideScreenScrollEvent event)
	{
		if(getTagType() == 3)
		{
			HtmlPage page = getPage();
			if ((page == null)) {
				return false;
			}
			JScript js = page.getJS();
			if (js == null) {
				return false;
			}
			if( event.direction_ == 22)
			{
				if(onl2rside_.length()>0
					&& event.lastPenDown_.x_<onl2rsidesize_)
				{
					js.callJSFunction(onl2rside_);
					return true;
				}
			}
			else if( event.direction_ == 21)
			{
				if(onr2lside_.length()>0 
						&& event.lastPenDown_.x_>Global.getGlobal().getScreenWidth()-onr2lsidesize_)
				{
					js.callJSFunction(onr2lside_);
					return true;
				}
			}
			return false;
		}
		
		int childcount = getChildSize();
		for(int i=0; i<childcount; i++)
		{
			View childview = getChildView(i);
			if(childview.getTagType() == 3)
			{
				return ((BlockView) childview).handleSideScreenScrollEvent(event);
			}
		}
		return false;
	}
	
	/**
	 * Finds the child holding the gesture: for direction -1 the one containing the last move
	 * point, otherwise the one containing both the down and up points. A hidden or undisplayed
	 * child ends the search with false; if no child consumes it, body, header and footer blocks
	 * run their own swipe handlers.
	 */
	@Override
	public boolean handleScreenScrollEvent(ScreenScrollEvent event) {
		int tagtype = getTagType();
		int childcount = getChildSize();
		if (childcount == 0) {
			if(tagtype == 3 
					|| tagtype == 15 
					|| tagtype == 14){
				return handleScreenScrollEvent(event.direction_);
			}
			return false;
		}

		Rect_ rect = new Rect_();
		for (int i = 0; i < childcount; i++) {
			View childview = getChildView(i);
			Size set = getChildSize(i);
			Location location = getChildLocation(i);
			rect.x_ = viewPadding.leftPadding + location.x_;
			rect.y_ = scrollPos_ + location.y_;
			rect.width_ = set.width_;
			rect.height_ = set.height_;
			
			if (event.direction_ == -1 && rect.contains(event.lastPenMove_.x_,event.lastPenMove_.y_)) {
				if (!childview.isCSSVisibility() || !childview.isCSSDisplay()) {
					return false;
				}
				ScreenScrollEvent event1 = new ScreenScrollEvent();
				event1.lastPenMove_.x_ = (event.lastPenMove_.x_ - rect.x_);
				event1.lastPenMove_.y_ = (event.lastPenMove_.y_ - rect.y_);
				event1.direction_ = event.direction_;

				if (childview.handleScreenScrollEvent(event1)) {
					return true;
				}
			} else if (rect.contains(event.lastPenDown_.x_,event.lastPenDown_.y_) && rect.contains(event.lastPenUp_.x_, event.lastPenUp_.y_)) {
				if (!childview.isCSSVisibility() || !childview.isCSSDisplay()) {
					return false;
				}
				ScreenScrollEvent event1 = new ScreenScrollEvent();
				event1.lastPenDown_.x_ = (event.lastPenDown_.x_ - rect.x_);
				event1.lastPenDown_.y_ = (event.lastPenDown_.y_ - rect.y_);
				event1.lastPenUp_.x_ = (event.lastPenUp_.x_ - rect.x_);
				event1.lastPenUp_.y_ = (event.lastPenUp_.y_ - rect.y_);
				event1.direction_ = event.direction_;

				if (childview.handleScreenScrollEvent(event1)) {
					return true;
				}
			}
		}

		if(tagtype == 3
				|| tagtype == 15 
				|| tagtype == 14){
			return handleScreenScrollEvent(event.direction_);
		}
		else
			return false;
	}
	
	/**
	 * Runs the swipe handlers for direction 22 or 21: the handler named in the attributes and the
	 * listener registered under onl2rscroll or onr2lscroll both run when present, and the result
	 * is true if either ran. Direction -1 or a page without script returns false.
	 */
	public boolean handleScreenScrollEvent(int direct)
	{
		if(direct == -1){
			return false;
		}
		
		HtmlPage page = getPage();
		if(page==null)
			return false;

		JScript js = page.getJS();
		if (js == null) {
			return false;
		}
		boolean re = false;
		if(direct == 22)
		{
			if (onl2rscroll_.length() > 0) {
				re = true;
				js.callJSFunction(onl2rscroll_);
			}
			
			Function function = page.EventListenerMap_.get("onl2rscroll");
			if(function!=null)
			{
				re = true;
				js.callJSFunction(function, new Object[0]);
			}
		}
		else if(direct == 21)
		{
			if (onr2lscroll_.length() > 0) {
				re = true;
				js.callJSFunction(onr2lscroll_);
			}
			
			Function function = page.EventListenerMap_.get("onr2lscroll");
			if(function!=null)
			{
				re = true;
				js.callJSFunction(function, new Object[0]);
			}
		}
		
		return re;
	}
	
	
	/**
	 * Sends a two-finger gesture to the child containing both points, translated to its
	 * coordinates, and records that child as pDownView_. A hidden child swallows it with true.
	 */
	@Override
	public boolean handleMultiTouchEvent(MultiTouchEvent event)
	{
		int childcount = getChildSize();
		if (childcount == 0) {
			return false;
		}

		int scrollPos_x = viewPadding.leftPadding;
		int scrollPos_y = scrollPos_;
		Rect_ rect = new Rect_();

		HtmlPage page = getPage();
		for (int i = 0; i < childcount; i++) {
			Size set = getChildSize(i);
			Location location = getChildLocation(i);
			rect.x_ = scrollPos_x + location.x_;
			rect.y_ = scrollPos_y + location.y_;
			rect.width_ = set.width_;
			rect.height_ = set.height_;

			View childview = getChildView(i);
			if ( rect.contains(event.pointOne_.x_,event.pointOne_.y_) && rect.contains(event.pointTwo_.x_,event.pointTwo_.y_) )
			{
				if (!childview.isCSSVisibility()) {
					return true;
				}
				MultiTouchEvent event1 = new MultiTouchEvent();
				event1.mode_ = event.mode_;
				event1.pointOne_.x_ = (event.pointOne_.x_ - rect.x_);
				event1.pointOne_.y_ = (event.pointOne_.y_ - rect.y_);
				event1.pointTwo_.x_ = (event.pointTwo_.x_ - rect.x_);
				event1.pointTwo_.y_ = (event.pointTwo_.y_ -rect.y_);
				
				page.pDownView_ = childview; 
				if(childview.handleMultiTouchEvent(event1))
				{
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Passes a page scroll to the body: directly when it has no page views, otherwise to the first
	 * page view currently shown.
	 */
	public boolean handleScrollPageEvent(ScrollPageEvent event)
	{
		int count = getChildSize();
		if(count ==0)
			return false;
		
		for(int i=0; i<count; i++)
		{
			View childview = getChildView(i);
			if(childview.getTagType() == 3)
			{
				BodyView bodyview = (BodyView)childview;
				if(!bodyview.hasPageView)
					return bodyview.handleScrollPageEvent(event);
				else
				{
					List<View> childs = bodyview.getChilds();
					for(View tech : childs){
						if(tech instanceof PageView){
							PageView pageview = ((PageView)tech);
							if(pageview.isPageShow())
								return pageview.handleScrollPageEvent(event);
						}
					}
				}
			}
		}
		
		return false;
	}

	/**
	 * Finds the next focus target from curView for a D-pad key within rowchilds: left and right
	 * move along the row and wrap to the previous or next row, up and down search other rows by
	 * horizontal position. When curView is not in these rows, or nothing is found, the parent
	 * searches with this block as the current view. Example: rows [a, b] and [c] with b focused;
	 * right finds no column 2 and returns c.
	 */
	@Override
	public View getNextView(View curView,int direction) {
		int rowcount = this.rowchilds.size();
		int row = 0;
		int col = 0;
		boolean find =false;
		for(row=0;row<rowcount;row++)
		{
			ArrayList<View> rowChilds_ = rowchilds.get(row);
			int colcount = rowChilds_.size();
			for(col=0;col<colcount;col++)
			{
				if(rowChilds_.get(col)==curView)
				{
					find = true;
					break;
				}
			}
			if(find)
				break;
		}
		
		if(!find && this.pParentView_!= null)
		{
			return pParentView_.getNextView(this, direction);
		}
		
		View next = null;
		switch (direction) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// At column 0, left moves to the last view of the previous row, requested with column
			// -1.
			if(col - 1 == -1)
			{
				row--;
			}
			next = getViewByIndex(row, col - 1, direction,curView);
			if(next == null )
			{
				next = getViewByIndex(row - 1, -1, direction,curView);
			}
			
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			next = getViewByIndex(row, col + 1, direction,curView);
			if(next==null)
			{
				next = getViewByIndex(row + 1, 0, direction,curView);
			}
			
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			row--;
			
			next = getViewByLoction(row, curView, direction);
			while(next==null && row>0){
				row--;
				next = getViewByLoction(row, curView, direction);
			}
			
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			row++;
			
			next = getViewByLoction(row, curView, direction);
			while(next==null && row < rowcount){
				
				row++;
				next = getViewByLoction(row, curView, direction);
			}
			
			break;
		default:
			break;
		}
		if(next==null&&this.pParentView_!= null){
			return pParentView_.getNextView(this, direction);
		}
		return next;
	}
	
	
	/**
	 * Returns the focus target at row and col; col -1 means the row's last view and JUMPTAG the
	 * last row. A disabled leaf passes the search on through its getNextView, and a block descends
	 * to its last view when moving left or its first otherwise. Out-of-range rows or columns give
	 * null.
	 */
	public View getViewByIndex(int row,int col,int direction,final View curView)
	{
		if(row==JUMPTAG)
			row = rowchilds.size() - 1;
		
		if(row>=rowchilds.size() || row< 0)
			return null;
		
		ArrayList<View> rowchild = rowchilds.get(row);
		if(col>=rowchild.size()){
			return null;
		}
		View view = null;
	
		if(col==-1)
		{
			if(row >=0)
			{
				ArrayList<View> rowChilds_ = rowchilds.get(row);
				view = rowChilds_.get(rowChilds_.size()-1);
				if(!HtmlConst.isBlockTag(view.getTagType())){
					if(view.isDisabled_){
						return view.getNextView(view, direction);
					}
					return view;
				}
				else
				{
					BlockView blockview = (BlockView)view;
					if(direction == KeyEvent.KEYCODE_DPAD_LEFT)
					{
						View re = blockview.getViewByIndex(JUMPTAG, -1, direction,curView);
						if ( re != null )
						{
							return re;
						}
					}
					else
					{
						View re = blockview.getViewByIndex(0, 0, direction,curView);
						if ( re != null )
						{
							return re;
						}
					}
				}
			}
		}
		else
		{
			view = rowchild.get(col);
			if(!HtmlConst.isBlockTag(view.getTagType())){
				if(view.isDisabled_){
					return view.getNextView(view, direction);
				}
				return view;
			}
			else
			{
				BlockView blockview = (BlockView)view;
				if(direction == KeyEvent.KEYCODE_DPAD_LEFT)
				{
					View re = blockview.getViewByIndex(JUMPTAG, -1, direction,curView);
					if ( re != null )
					{
						return re;
					}
				}
				else
				{
					View re = blockview.getViewByIndex(0, 0, direction,curView);
					if ( re != null )
					{
						return re;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Picks from the row the first enabled view whose right edge passes the centre of view, or the
	 * row's last one, descending into blocks at their first row when moving down and their last
	 * row otherwise. Example: a view at x 100 width 60 has centre 130; of two views spanning 0 to
	 * 100 and 100 to 200 the second is chosen.
	 */
	public View getViewByLoction(int row,View view,int direction)
	{
		if(row==JUMPTAG)
			row = rowchilds.size() - 1;
	
		if(row< 0 || row >= rowchilds.size())
			return null;
		
		ArrayList<View> rowchild = rowchilds.get(row);
		int x = view.locationX_ + view.viewWidth_/2;
	
		int childcount = rowchild.size();
		View duview = null;
		for(int i=0; i<childcount; i++)
		{
			View outView = rowchild.get(i);
			if(!outView.isDisabled_){
				if(outView.locationX_+outView.viewWidth_>x || i==childcount-1){
					if(!HtmlConst.isBlockTag(outView.getTagType())){
						return outView;
					}
					BlockView blockview = (BlockView)outView;
					if(direction == KeyEvent.KEYCODE_DPAD_DOWN)
					{
						View re = blockview.getViewByLoction(0,view, direction);
						if(re != null)
						{
							return re;
						}
					}
					else
					{
						View re = blockview.getViewByLoction(JUMPTAG,view, direction);
						if(re != null)
						{
							return re;
						}
					}
				}
				
				duview = outView;
			}else if(i==childcount-1){
				// If the row ends on a disabled view, the last enabled view before it is used;
				// when there is none, the search continues in the next row down or the previous
				// row up.
				if(HtmlConst.isBlockTag(outView.getTagType())){
					BlockView blockview = (BlockView)outView;
					if(direction == KeyEvent.KEYCODE_DPAD_DOWN)
					{
						return blockview.getViewByLoction(0,view, direction);
					}
					return blockview.getViewByLoction(JUMPTAG,view, direction);
				}
				
				if(duview==null){
					if(direction == KeyEvent.KEYCODE_DPAD_DOWN){
						row++;
						return getViewByLoction(row, view, direction);
					}
					else{
						row--;
						
						try{
							return getViewByLoction(row, view, direction);
						}catch(Throwable t){
							throw t;
						}
					}
				}
				return duview;
			}
		}
		
		return null;
	}
	
	/**
	 * True when view is this block or lies in any row child; only the focusable children stored in
	 * rowchilds are searched.
	 */
	@Override
	public boolean isin(View view)
	{
		if(view == this)
			return true;
		
		int childcount = rowchilds.size();
		boolean re = false;
		for(int i=0; i<childcount; i++)
		{
			ArrayList<View> childviews = rowchilds.get(i);
			int childcount1 = childviews.size();
			for(int j=0; j<childcount1; j++)
			{
				View view1 = childviews.get(j);
				if(view1.isin(view))
				{
					re = true;
					break;
				}
			}
			
			if(re)
				break;
		}
		
		return re;
	}

	/**
	 * Counts child views; the number of stored sizes comes from getChildSizesCount.
	 */
	public int getChildSize() {
		return childViews_ == null ? 0 : childViews_.size();
	}
	/**
	 * Wraps xml in this block's start tag and its matching end tag. The start tag is the text up
	 * to the first ">" of childDoc, when set, or of this element's XML, and a self-closing tag is
	 * reopened. Example: <div id="x"/> with <p/> gives <div id="x"><p/></div>.
	 */
	public String parseXml(String xml)
	{
		String buff;
		if(childDoc!=null){
			buff = childDoc.getText();
		}
		else{
			buff = super.toXml();
		}
		String starttag = buff.substring(0, buff.indexOf(">")+1);
		if(starttag.endsWith("/>"))
			starttag = starttag.substring(0, starttag.length()-2)+ ">";
		starttag+=xml;
		starttag+=getEndTag();
		return starttag;
	}
	
	/**
	 * Element ids without a listed end tag close with </div>.
	 */
	private String getEndTag(){
		String endTag = "</div>";
		switch(pElement_.getTagId()){
		case 4:
			endTag = "</div>";
			break;
		case 10:
			endTag = "</h>";
			break;
		case 3:
			endTag = "</body>";
			break;
		case 33:
			endTag = "</ediv>";
			break;
		case 29:
			endTag = "</fix>";
			break;
		case 31:
			endTag = "</dialog>";
			break;
		case 32:
			endTag = "</page>";
			break;
		case 14:
			endTag = "</header>";
			break;
		case 15:
			endTag = "</footer>";
			break;
		case 22:
			endTag = "</leftcontainer>";
			break;
		case 23:
			endTag = "</rightcontainer>";
			break;
		case 25:
			endTag = "</slidingcontainer>";
			break;
		case 158:
			endTag = "</toggleset>";
			break;
		default:
			break;
		}
		return endTag;
	}

	public int getChildSizesCount() {
		return childSizes_ == null ? 0 : childSizes_.size();
	}

	public int getChildLocSize() {
		return childLocations_ == null ? 0 : childLocations_.size();
	}

	/**
	 * Each list helper below holds its own list's lock and logs, rather than throws, when an
	 * operation fails.
	 */
	public void clearChildLocation() {
		if (childLocations_ == null)
			return;
		try {
			synchronized (locLock) {
				childLocations_.clear();
			}
		} catch (Exception ex) {
			Log.e(ex.getMessage());
		}
	}

	public void clearChildSize() {
		if (childSizes_ == null)
			return;
		try {
			synchronized (sizeLock) {
				childSizes_.clear();
			}
		} catch (Exception ex) {
			Log.e(ex.getMessage());
		}
	}

	public void clearChildView() {
		if (childViews_ == null) {
			return;
		}
		try {
			synchronized (viewLock) {
				childViews_.clear();
			}
		} catch (Exception ex) {
			Log.e(ex.getMessage());
		}
	}
	
	public void removeChildLocation(int index){
		if (childLocations_ == null)
			return;
		try {
			synchronized (locLock) {
				childLocations_.remove(index);
			}
		} catch (Exception ex) {
			Log.e(ex.getMessage());
		}
	}
	
	public void removeChildSize(int index){
		if (childSizes_ == null)
			return;
		try {
			synchronized (sizeLock) {
				childSizes_.remove(index);
			}
		} catch (Exception ex) {
			Log.e(ex.getMessage());
		}
	}
	
	public void removeChildView(int index){
		if (childViews_ == null) {
			return;
		}
		try {
			synchronized (viewLock) {
				childViews_.remove(index);
			}
		} catch (Exception ex) {
			Log.e(ex.getMessage());
		}
	}

	/**
	 * Returns null for a negative or too large index instead of throwing.
	 */
	public View getChildView(int index) {
		View view = null;
		try {
			synchronized (viewLock) {
				if (childViews_ == null || index < 0 || index >= childViews_.size())
					return view;
				view = childViews_.get(index);
			}
		} catch (Exception ex) {
			Log.e(tag,"getChildView(): "+ex.getMessage());
		}
		return view;
	}

	/**
	 * An index outside the list logs and yields a new, unstored Location with default values.
	 */
	public Location getChildLocation(int index) {
		try {
			synchronized (locLock) {
				return childLocations_.get(index);
			}
		} catch (Exception ex) {
			Log.e(ex.getMessage());
			return new Location();
		}
	}

	/**
	 * An index outside the list logs and yields a new, unstored Size with default values.
	 */
	public Size getChildSize(int index) {
		try {
			synchronized (sizeLock) {
				return childSizes_.get(index);
			}
		} catch (Exception ex) {
			Log.e(ex.getMessage());
			return new Size();
		}
	}

	public void addChildLocation(Location location) {
		try {
			synchronized (locLock) {
				childLocations_.add(location);
			}
		} catch (Exception ex) {
			Log.e(ex.getMessage());
		}
	}

	public void addChildLocation(int index, Location loct) {
		try {
			synchronized (locLock) {
				childLocations_.add(index, loct);
			}
		} catch (Exception ex) {
			Log.e(ex.getMessage());
		}
	}
	
	public void addChildSize(int index, Size size){
		try {
			synchronized (sizeLock) {
				childSizes_.add(index, size);
			}
		} catch (Exception ex) {
			Log.e(ex.getMessage());
		}
	}

	public void addChildSize(Size size) {
		try {
			synchronized (sizeLock) {
				childSizes_.add(size);
			}
		} catch (Exception ex) {
			Log.e(ex.getMessage());
		}
	}

	/**
	 * An index outside the list, negative or too large, appends the size at the end instead, so
	 * setting index size extends the list by one.
	 */
	public void setChildSize(int index, Size size) {
		try {
			synchronized (sizeLock) {
				childSizes_.set(index, size);
			}
		} catch (IndexOutOfBoundsException ex){
			childSizes_.add(size);
		} catch (Exception ex) {
			Log.e(ex.getMessage());
		}
	}

	/**
	 * As in setChildSize, an index outside the list appends the location at the end.
	 */
	public void setChildLocation(int index, Location loc) {
		try {
			synchronized (locLock) {
				childLocations_.set(index, loc);
			}
		} catch (IndexOutOfBoundsException ex){
			synchronized (sizeLock) {
				childLocations_.add(loc);
			}
		} catch (Exception ex) {
			Log.e(ex.getMessage());
		}
	}

	/**
	 * A negative index appends at the end; otherwise the view is inserted at the given position.
	 */
	public void addChildView(int index, View view) {
		try {
			synchronized (viewLock) {
				if(index>=0){
					childViews_.add(index, view);
				}else{
					childViews_.add(view);
				}
			}
		} catch (Exception ex) {
			Log.e(ex.getMessage());
		}
	}

	/**
	 * Depth-first in child order: each child is tested by id before its own subtree, so the first
	 * match in document order wins. Children with a null id are only searched inside.
	 */
	public View findChildViewById(String id) {
		int count = childViews_.size();
		for (int i = 0; i < count; i++) {
			if (childViews_.get(i).id_ != null && (childViews_.get(i).id_.equals(id))) {
				return childViews_.get(i);
			} else if (HtmlConst.isBlockTag(childViews_.get(i).getTagType())) {
				BlockView blockview = (BlockView) childViews_.get(i);
				View childview = blockview.findChildViewById(id);
				if (childview != null) {
					return childview;
				}
			}
		}
		return null;
	}
	
	// 递归刷新子Element的appendXml_和所属document
	public void UpdateChildeElementData(Element ele){
		// Each child's appendXml_ is taken from its own toXml before its children are visited, and
		// every descendant ends up pointing at ele's document, whose page is set to this block's
		// page.
		if(ele==null || ele.getElementCount()<=0)
			return;
		int eleCount=ele.getElementCount();
		for (int i=0;i<eleCount;i++)
		{
			Element child = ele.getElement(i);
			child.appendXml_=child.toXml();
			child.pDocument=ele.pDocument;
			child.getDocument().setPage(this.getPage());
			UpdateChildeElementData(child);
		}
	}
	
	/**
	 * Loads skin defaults for the listed tags from the skin entry for this tag, app and class
	 * attribute 203; a rounded pop-up page root uses skin 709 instead. The values fill the padding
	 * and the default fields that loadCss and paint fall back on. The skin's text-valign is copied
	 * only when the element sets none.
	 */
	public void loadSkinStyle(){
		int tag = getTagType();
		if(tag== 1 || tag== 18 || tag==29 || tag==31
				|| tag== 33 || tag==3 || tag==4 
				|| tag==9 || tag==10 || tag==14 
				|| tag==15 || tag==22 || tag==23){
			HtmlPage page = getPage();
			AttributeSet attrSet = getAttributes();
			String className = attrSet.getAttribute_Str(203, "");
			SkinManager.SkinInfo skininfo = SkinManager.getInstance().getControlSkinInfo(tag,page.appid_,className);
			if(tag==1 &&page.isPopPage_ && page.isNeedDrawRoundRect_){
				skininfo = SkinManager.getInstance().getControlSkinInfo(709,page.appid_,className);
			}
			if(skininfo!=null){
										
				viewPadding.topPadding = skininfo.cssTable.getPaddingTop(-1);
				viewPadding.rightPadding = skininfo.cssTable.getPaddingRight(-1);
				viewPadding.bottomPadding = skininfo.cssTable.getPaddingBottom(-1);
				viewPadding.leftPadding = skininfo.cssTable.getPaddingLeft(-1);
				defaultBorderSize = skininfo.cssTable.getBorderSize(0);
				defaultBorderColor = skininfo.cssTable.getBorderColor(Color.rgb(0xaa, 0xaa, 0xaa),false);
				defaultBorderRadius = skininfo.cssTable.getBorderRadius(0);
				defaultBackgroundColor = skininfo.cssTable.getBackgroundColor(Color.TRANSPARENT,true);
				defaultFontCol = skininfo.cssTable.getColor(Color.rgb(0xaa, 0xaa, 0xaa),false);
				
				defaultFillmode_ = skininfo.cssTable.getBackgroundFillMode(1);
				defaultClickFillmode_ = skininfo.cssTable.getBackgroundClickFillMode(1);
				
				defaultBackground_opacity = skininfo.cssTable
						.getBackgroundColorOpacity(1.0F);				
				defaultBackGroundClickColor = skininfo.cssTable.getBackgroundClickColor(Color.TRANSPARENT, false);
				
				defaultBorderLeftSize = skininfo.cssTable.getBorderLeftSize(0);
				defaultBorderRightSize = skininfo.cssTable.getBorderRightSize(0);
				defaultBorderTopSize = skininfo.cssTable.getBorderTopSize(0);
				defaultBorderBottomSize = skininfo.cssTable.getBorderBottomSize(0);
				
				defaultBackgroundImagePath = skininfo.cssTable.getBackgroundImage("");
				
				String css_Valign = skininfo.cssTable.get("text-valign");
				String css_Valign_old = cssTable_.get("text-valign");
				if(css_Valign_old == null || css_Valign_old.length() == 0)
					cssTable_.put("text-valign", css_Valign);
				
				initialshowscroll = skininfo.cssTable.getInitialShowsSroll(false);
				String backgroundclickimage = skininfo.cssTable.getBackgroundClickImage();
				if (backgroundclickimage != null && backgroundclickimage.length() > 0) {
					String urltype = attrSet.getAttribute_Str(287, "");
					focussrc_ = getUrlPath(backgroundclickimage, urltype);	
					File file = new File(focussrc_);
					isFocusimg = file.exists();
				}
			}
		}
	}
	
	/**
	 * Fills the background inside the border, rounded by background_radius for 29 and 31 and by
	 * borderRadius otherwise; a color of 0 draws nothing.
	 */
	public void onDrawBackgroundColor(Graphic graphic, Rect_ rect,Context context,int tagId)
	{
		if(backgroundColor!=0){
			Rect_ bgRect = new Rect_(rect);
			int borderSize = this.borderSize;
			if (borderSize > 0) {
				bgRect.zoom(-Utils.zoomBorderSize(borderSize));
			}
			int radius = borderRadius;
			if(tagId==29 || tagId==31){
				radius = background_radius;
			}
			graphic.drawOpacityRoundRect(bgRect, backgroundColor,radius,0,background_opacity,Paint.Style.FILL);
		}
	}
	
	/**
	 * A uniform border is stroked as a rounded rectangle; otherwise each side with a positive size
	 * becomes a filled strip along that edge. Example: a rectangle 100 wide with right size 2 gets
	 * a strip at x+98, 2 wide.
	 */
	public void onDrawDivBorder(Graphic graphic, Rect_ rect,Context context)
	{
		Rect_ bgRect = new Rect_(rect);
		int borderSize = this.borderSize;
		if (borderSize > 0) {
			bgRect.zoom(-Utils.zoomBorderSize(borderSize));
			graphic.drawRoundRect(bgRect, borderColor, borderRadius,
				this.borderSize, Paint.Style.STROKE);			
		} else {
			boolean border = false;
			if (borderLeftSize> 0 || borderRightSize > 0
					|| borderBottomSize > 0 || borderTopSize > 0) {
				border = true;
			}
			if (border) {
				Rect_ rc = new Rect_();
				if (borderLeftSize > 0) {
					rc.copy(bgRect);
					rc.width_ = borderLeftSize;
					graphic.drawRect(rc, borderColor, 0, -1.0, Paint.Style.FILL);
				}
				if (borderRightSize > 0) {
					rc.copy(bgRect);
					rc.x_ = rc.x_
							+ Math.abs(rc.width_ - borderRightSize);
					rc.width_ = borderRightSize;
					graphic.drawRect(rc, borderColor, 0, -1.0, Paint.Style.FILL);
				}
				if (borderTopSize > 0) {
					rc.copy(bgRect);
					rc.height_ = borderTopSize;
					graphic.drawRect(rc, borderColor, 0, -1.0, Paint.Style.FILL);
				}
				if (borderBottomSize > 0) {
					rc.copy(bgRect);
					rc.y_ = rc.y_
							+ Math.abs(rc.height_ - borderBottomSize);
					rc.height_ = borderBottomSize;
					graphic.drawRect(rc, borderColor, 0, -1.0, Paint.Style.FILL);
				}
			}
		}
	}
	
	/**
	 * Computed from the element once and cached; setInnerHtml replaces the cache with the new
	 * markup.
	 */
	public String getInnerHtml(){
		if(innerHtml==null)
			innerHtml = Utils.getInnerHtml(pElement_);
		return innerHtml;
	}
	
	/**
	 * Replaces this block's children with parsed markup: wraps it in this tag, parses it, moves
	 * the root's element children under this element, rebuilds child views passing on topParentTag
	 * when set, and lays out again in both directions. Focus returns to this block when the old
	 * children held it. Null or the text "null" is ignored, and a parse failure is logged but any
	 * root element produced is still used.
	 */
	public void setInnerHtml(String html,Context context){
		if(html==null || html.equalsIgnoreCase("null"))
			return;

		String xml = parseXml(html);
		HtmlDocument doc = new HtmlDocument(getPage());
		boolean r = doc.loadXHtml(xml);
		if(!r)
			Log.e(tag,"setInnerHtml(): loadXHtml Error!");
		Element element = doc.getRootElement();

		if(element==null)
			return;
		childDoc = doc;
		boolean isFocus = clearChildViews();
		this.pElement_.childElements.clear();
		innerHtml = html;
		int eleCount = element.getElementCount();
		for(int i=0;i<eleCount;i++){
			Element ele = element.getElement(i);
			ele.pParentElement = this.pElement_;	
			this.pElement_.childElements.add(ele);
		}
		
		Element ele = this.pElement_;
		int count = ele.getElementCount();
		if (count >= 0) {
			childLocations_ = new ArrayList<Location>(count);
			childSizes_ = new ArrayList<Size>(count);
			for (int i = 0; i < count; i++) {
				Element element1 = ele.getElement(i);
				View view = ViewFactory.create(element1);
				if (view != null) {
					if (topParentTag != -1) {
						view.setTopParentTag(topParentTag);
					}
					view.setParent(this, context);
					addChildView(-1, view);
				}
			}
		}
		
		// Content sizes are zeroed before preferenceChanged so the new children are measured from
		// scratch.
		clearContentSize();
		
		EventObj.PreferenceChangedEvent pcEvent = new EventObj.PreferenceChangedEvent();
        pcEvent.changWidth = true;
        pcEvent.changHeight = true;
        this.preferenceChanged(pcEvent);
        if(isFocus){
        	setFocus(true);
        }
        
        // The page then rescans its views and its toggle and bound-page links.
        HtmlPage page = getPage();
	       if(page != null){
	       		page.getAllClildViews();
	       		page.initToggleViews();
	       		page.initBindpage();
	        }
	}

	public void setContainerLayoutSize(Size _containerLayoutSize) {
		containerLayoutSize = _containerLayoutSize;
	}

	public Size getContainerLayoutSize() {
		return containerLayoutSize;
	}
	
	public void setContainerVisiableSize(Size _containerVisiableSize) {
		containerVisiableSize = _containerVisiableSize;
	}

	public Size getContainerVisiableSize() {
		return containerVisiableSize;
	}
	
	/**
	 * Wraps html in opening and closing tags named by HtmlConst.TagIdToName for this block's tag,
	 * without attributes.
	 */
	public String parseAppendXml(String html)
	{
		StringBuffer buff = new StringBuffer();
		buff.append("<" + HtmlConst.TagIdToName(getTagType()) + ">")
				.append(html).append("</" + HtmlConst.TagIdToName(getTagType()) + ">");
		return buff.toString();
	}
	
	/**
	 * Searches only as many children as there are locations, returning a new Location when view is
	 * not among them.
	 */
	public Location getChildLocation(View view)
	{
		int childcount = childLocations_.size();
		for(int i=0; i<childcount; i++)
		{
			if(getChildView(i)==view)
			{
				return getChildLocation(i);
			}
		}
		
		return new Location();
	}

	/**
	 * Empty here; paint calls it once, before resolving the CSS-derived fields.
	 */
	public void initialViewCSS(){
			
	}
	
	/**
	 * Always false for this class.
	 */
	public boolean isBodyPenMove() {
		return false;
	}
	
	/**
	 * Always reports that no click was performed.
	 */
	@Override
	public boolean performViewClick()
	{
		return false;
	}
}

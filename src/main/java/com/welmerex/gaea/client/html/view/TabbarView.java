/*
 * Shows a row of tabs read from child elements or injected markup, lays each tab's box, icon and
 * text out once, and paints the row in a trapezium, grid or slide style, scrolling sideways when
 * there are more tabs than columns. Skin defaults load in the constructor, element attributes
 * override them in setParent, and CSS values are resolved on the first paint after isInitial_ is
 * cleared; innerHTML and appendHTML clear that flag so the layout is rebuilt. Pen down, move and
 * up handlers track a drag in scrollPos_. On release they either start a fling, advanced by
 * THREAD_START messages through the Handler, or record a ClickRec that performViewClick later acts
 * on. Tabs can be bound to PageView elements by id, and a bound page reports back through
 * bindPageCallBack to move the selection.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.EventObj.DrawViewEvent;
import com.welmerex.gaea.client.core.event.EventObj.InvalidatePageEvent;
import com.welmerex.gaea.client.core.event.EventObj.MoveStatus;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.html.view.ImageManager.ImageInfo;
import com.welmerex.gaea.client.html.view.SmallBubbles.SmallBubblesInfo;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;
import com.welmerex.gaea.client.view.SkinManager.SkinInfo;

import java.util.ArrayList;

public class TabbarView extends View {
	/**
	 * One enum serves two fields: the first three values choose the paint style held in
	 * tabbarType_, and the last three choose how icon and text sit inside a cell, held in
	 * minxType_.
	 */
	enum TABBARTYPE {
		TABBARTYPE_TRAPEZIA,// 梯形
		TABBARTYPE_RECT,// 宫格
		TABBARTYPE_SLIDE,// 滑块
		TABBARTYPE_MIXTYPE_H, // 水平方向
		TABBARTYPE_MIXTYPE_V, // 垂直方向
		TABBARTYPE_MIXTYPE_TEXT
		// 纯文字
	}
	/**
	 * Fallback background image from the skin; paint uses its URL only when backGroundImage_ has
	 * no URL of its own.
	 */
	public ImageInfo defBackGroundImage_;
	public ImageInfo backGroundImage_;
	/**
	 * Resolved on first paint from the element's CSS, with defBackGroundColor_ as the fallback; 0
	 * means no background fill is drawn.
	 */
	public int backGroundColor_;
	public int defBackGroundColor_;
	/**
	 * Overridden by CSS in setParent and copied into each cell's bubble that has isShowMark set,
	 * on every paint.
	 */
	public int mark_color = Color.parseColor("#f74c31");
	/**
	 * The arrow drawables start as system images in loadSkinStyle; a skin or CSS prompt icon
	 * replaces them only when it loads as non-null.
	 */
	private Drawable leftArrowImage_;
	private Drawable rightArrowImage_;
	private Drawable defLeftArrowImage_;
	private Drawable defRightArrowImage_;
	
	// border-radius
	public int border_radius = 4;

	/**
	 * Data for one tab, filled from a child element's attributes, plus layout rectangles from
	 * init. totalRc_ is relative to the bar's origin and iconRc_/textRc_ are relative to totalRc_,
	 * so painting adds rc and scrollPos_.
	 */
	public static class TabCell{
		/**
		 * Element id looked up by refreshBindPage and the bindPage methods; an empty value means
		 * the tab opens href_ instead.
		 */
		public String bindPageStr; //绑定的pageview 在处理tabbar cell的事件时,将改pageview进行显示
		public PageView bindPage;    // 绑定的pageview
		/**
		 * Set once a lookup succeeds so later binding passes skip this tab; a failed lookup leaves
		 * it false, so the next pass tries again.
		 */
		public boolean hasBind;      // 是否已经绑定到控件上
		/**
		 * Set only by loadData, from the selected attribute; bindPage() reads it to decide which
		 * bound page to show first.
		 */
		public boolean selected = false;
		public String href_ = "";
		public String text_ = "";
		public String id_ ="";
		public String name_ ="";
		public ImageInfo icon_ = null;
		/**
		 * When the click or current icon has no URL of its own, the loaders give it icon_'s
		 * drawable, so the cell shows the plain icon in that state.
		 */
		public ImageInfo clickicon_ = null;
		public ImageInfo currenticon_ = null;
		public String iconPath_; //未选中单元格icon地址
		public String clickIconPath_ ; //单元格点击icon地址
		public String currentIconPath_;//选中单元格icon地址
		//单元格的大小
		public Rect_ totalRc_ = new Rect_();
		/**
		 * textRc_ and iconRc_ are offsets inside totalRc_; in text-only layout iconRc_ becomes an
		 * empty rect, so no icon passes the paint intersection test.
		 */
		public Rect_ textRc_ = new Rect_();
		public Rect_ iconRc_ = new Rect_();
		/**
		 * Parsed by Utils.getTargetTypebyString and handed to getOnClickLink when the cell's link
		 * is opened.
		 */
		public short target_;
		/**
		 * Any of this flag, isShowMark or isshowcircletip makes onPaintSmallBubbles draw a bubble
		 * for the cell.
		 */
		public boolean isshowtip_;
		// 小气泡
		public SmallBubbles smallBubbles_ = new SmallBubbles();
		
		/**
		 * Releases the icons and nulls the rectangles, so a disposed cell must not be laid out or
		 * painted again.
		 */
		public void dispose(){
			bindPage = null;
			totalRc_ = null;
			textRc_ = null;
			iconRc_ = null;
			if(icon_!=null){
				icon_.dispose();
				icon_ = null;
			}
			if(clickicon_!=null) {
				clickicon_.dispose();
				clickicon_ = null;
			}
			if(currenticon_!=null) {
				currenticon_.dispose();
				currenticon_ = null;
			}
			smallBubbles_ = null;
		}
	}
	/**
	 * List order is display order; selectIndex_, clickIndex_ and each bound page's bindTabbarIndex
	 * are indexes into this list.
	 */
	public ArrayList<TabCell> tablist_ = new ArrayList<TabbarView.TabCell>();
	
	/**
	 * Bubble style shared by all cells, parsed from the view's CSS on the first paint.
	 */
	public SmallBubblesInfo smallBubblesInfo_ = new SmallBubblesInfo();
	
	/**
	 * The def* colours come from the skin in loadSkinStyle; each matching non-def field is
	 * resolved from the element's CSS on the first paint, with the def value as fallback.
	 */
	public int defTabBackGroundColor_;
	
	/**
	 * In the grid style a value of 0 is replaced on the first paint by the nearest ancestor's
	 * colour (see getTabBackGroundColor).
	 */
	public int tabBackGroundColor_;//tabbar cell背景色
	
	public ImageInfo tabBackGroundImage_;//tabbar cell背景图片
	public ImageInfo tabBackGroundCurrentImage_;//tabbar cell当前选中时候的背景
	
	/**
	 * Used for the cell at clickIndex_; its skin default is the normal tab background colour.
	 */
	public int tabClickBackGroundColor_;//tabbar cell点击时的背景色
	
	public int tabCurrentBackGroundColor_;//tabbar cell当前选中时的背景色
	
	public int defFontColor_;
	
	public int fontColor_; //字体颜色
	
	public int defFontClickColor_;
	
	public int fontClickColor_; //点击后的颜色
	
	public int defFontCurrentColor_;
	
	public int fontCurrentColor_;//当前选中的字体颜色
	
	public int tabBordercolor_;//未选中的单元格的border颜色
	
	public int tabCurrentBordercolor_;//当前选中的单元格的border颜色
	
	public int defTabBorderColor_;

	public int defTabCurrentBordercolor_;
	
	public int defTabClickBackGroundColor_; // 点击后的背景色
	public int defTabCurrentBackGroundColor_;
	
	//默认列
	public int defCol_;
	
	//默认变形
	//1、梯形，2、长方体， 3、滑块
	public TABBARTYPE defTabbarType_ = TABBARTYPE.TABBARTYPE_TRAPEZIA;
	
	/**
	 * Set in loadSkinStyle only when skin info is found; setParent copies it into minxType_ when
	 * the element gives no mix attribute.
	 */
	public TABBARTYPE defMixType_;
	
	/**
	 * Selects which of onPaintTrapezia, onPaintRect or onPaintSlide runs, and which layout branch
	 * init takes.
	 */
	public TABBARTYPE tabbarType_ = TABBARTYPE.TABBARTYPE_TRAPEZIA;
	
	/**
	 * Selects the icon/text arrangement in init, the bar height in setSize and bubble placement in
	 * onPaintSmallBubbles.
	 */
	public TABBARTYPE minxType_ = TABBARTYPE.TABBARTYPE_MIXTYPE_H;
	
	/**
	 * -1 means nothing is selected; loadData and innerHTML set it to 0 whenever at least one tab
	 * exists and none is marked selected.
	 */
	public int selectIndex_ = -1;
	
	/**
	 * Paint draws the cell at this index with click colours and the click icon; this class itself
	 * only ever assigns -1 to it.
	 */
	public int clickIndex_ = -1;
	
	/**
	 * Number of cells that share the bar's width; the layout divides the width by it, and dragging
	 * or repositioning only happens when the tab count exceeds it.
	 */
	public int col_ = 3; // 默认3列
	
	/**
	 * Horizontal shift added to every cell's x at paint and hit-test time; after resetScroll it
	 * lies between viewRc.width_ minus the total width and 0.
	 */
	public int scrollPos_ = 0;
	
	/**
	 * Left inset set by init for the current style (textDis for trapezium, 0 for slide,
	 * changeDipToPx(8) for grid); move and the positioning methods align cells against it.
	 */
	public int offset_ = 0;
	
	/**
	 * The arrow hints are drawn only while this is NoMove.
	 */
	public MoveStatus moveStatus_ = MoveStatus.NoMove;
	
	/**
	 * Set from attribute 777 equal to "true"; enables the left and right arrow hints.
	 */
	boolean isShowPrompt_ = false;
	
	private int fontSize_;
	
	public Font font_;
	
	/**
	 * lastPenDown_ holds the pen-down point; lastPenMove_ holds the previous move point used to
	 * compute each drag delta.
	 */
	public Point lastPenDown_ = new Point();
	
	public Point lastPenMove_ = new Point();
	
	/**
	 * Marks a quick short gesture detected in processPenMove; cleared at the end of that method.
	 */
	protected boolean penFling_;
	
	/**
	 * False until the first move event after a press records the start point and time of the speed
	 * window.
	 */
	public boolean penMoveInit_;
	
	/**
	 * Timestamps from System.currentTimeMillis used by processPenMove to turn a drag or fling into
	 * a speed in pixels per second.
	 */
	protected long penDownTime_ = 0L;
	protected long penMoveStartTime_ = 0L;
	protected long penMoveEndTime_ = 0L;
	protected long penUpTime_ = 0L;
	protected Point lastPenMoveStart_ = new Point();
	protected Point lastPenMoveEnd_ = new Point();
	/**
	 * Divisor turning a speed into a per-message step: 600 px/s / 15 gives a step of 40 px.
	 */
	protected int timeMoveDur_ = 15;
	/**
	 * Pixels added to scrollPos_ per fling step; its sign gives the direction, and onThread
	 * shrinks its size by 2 each step.
	 */
	protected int scrollMoveDur_ = 10;
	
	/**
	 * iconWidth and iconHeight are recomputed in setSize from CSS, falling back to the
	 * defaultIcon* values.
	 */
	private int iconWidth = Utils.changeDipToPx(24); //缺省的icon宽度
	
	private int iconHeight = Utils.changeDipToPx(24);  //缺省icon高度
	
	private int iconDis = Utils.changeDipToPx(12); //缺省和字体的距离
	
	private int textDis = Utils.changeDipToPx(4); //缺省和字体的距离
	
	/**
	 * Skin values may replace these in loadSkinStyle; they are the fallbacks setSize passes to the
	 * CSS lookup.
	 */
	private int defaultIconWidth = Utils.changeDipToPx(24); //缺省的icon宽度
	
	private int defaultIconHeight = Utils.changeDipToPx(24);  //缺省icon高度

	/**
	 * Message code that both paint and startScroll post; the handler runs one fling step per
	 * message.
	 */
	private static final int THREAD_START = 1031;
	
	/**
	 * Sign of the last drag direction; when a move goes the other way, the speed window restarts
	 * at that point.
	 */
	protected int tmpValue_ = 0;

	//线程启动标志
	public boolean isThreadRun = false;
	// 是否滚动
	private boolean isScroll = false;
	
	/**
	 * Kind of action chosen at pen up and carried out later by performViewClick.
	 */
	public enum ClickRec //支撑点击的类型
	{
		BODYPENMOVE,//滚动
		PENMOVE,//移动某个单元格
		SHOWBINDPAGE,//显示绑定的page
		CELLCLICK,
		NOCLICK
	}
	
	/**
	 * Bubble colours; setParent overrides both from CSS, and onPaintSmallBubbles copies them into
	 * cells that show a circle tip.
	 */
	public int circletip_background_color = Color.parseColor("#fe0000");//气泡颜色
	public int circletip_color = Color.parseColor("#ffffff");//字体颜色
	/**
	 * Cell found by the last pen-up hit test, read by performViewClick. The hit-test loop assigns
	 * it for every cell it checks, so on a miss it holds the last cell while clickRec stays
	 * NOCLICK.
	 */
	TabCell mCell = null;
	
	/**
	 * Reset to NOCLICK at the start of every pen up, so performViewClick only acts on the latest
	 * release.
	 */
	ClickRec clickRec = ClickRec.NOCLICK;
	
	/**
	 * Set in setSize from font_, which setParent creates; init reads it, so setSize has to run
	 * before the first paint.
	 */
	int fontHeight = 0; //字体高度
	
	/**
	 * Runs on the looper of the thread that built the view. The fling chain works like this: each
	 * THREAD_START runs one onThread step, which invalidates the page; the next paint sees
	 * isScroll and a non-zero scrollPos_ and posts another THREAD_START. Once isThreadRun is
	 * false, the next message clears isScroll and ends the chain.
	 */
	Handler  handler = new Handler(){
		@Override
		public void handleMessage(Message message){
			super.handleMessage(message);
			switch(message.what){
			case THREAD_START:
				// Errors from a step are logged and dropped, so one failing step does not stop
				// message handling.
				if(isThreadRun){
					try{
						onThread();
					}catch(Exception e){
						Log.e(e.getMessage());
					}
				}else{
					// Reached on the message after a fling was stopped; clearing isScroll stops
					// paint from posting further messages.
					moveStatus_ = EventObj.MoveStatus.NoMove;
					// is scroll
					isScroll = false;
				}
				break;
			}
		}
	};
	/**
	 * Skin defaults are loaded here, before setParent, because setParent falls back to them when
	 * attributes are absent.
	 */
	public TabbarView(Element pElement) {
		super(pElement);
		loadSkinStyle();
	}

	@Override
	public void setParent(View parent, Context context_) {
		super.setParent(parent, context_);

		// 设置默认的style
		circletip_background_color = cssTable_.getCircletipBackgroundColor(circletip_background_color);
		circletip_color = cssTable_.getCircletipColor(circletip_color);
		mark_color = cssTable_.getMarkColor(mark_color);

		// Attributes are read by numeric key with "" as the default, so an absent attribute
		// behaves like an empty one.
		parseBaseAttribute();
		AttributeSet attr = getAttributes();

		id_ = attr.getAttribute_Str(228,"");
		// Unrecognised or missing values fall back to the skin's defTabbarType_; the match ignores
		// case.
		String typestr = attr.getAttribute_Str(710,"");
		if(typestr.equalsIgnoreCase("slide")){
			tabbarType_ = TABBARTYPE.TABBARTYPE_SLIDE; 	
		} else if(typestr.equalsIgnoreCase("rect")){
			tabbarType_ = TABBARTYPE.TABBARTYPE_RECT;
		} else if(typestr.equalsIgnoreCase("trapezia")){
			tabbarType_ = TABBARTYPE.TABBARTYPE_TRAPEZIA;
		} else{
			tabbarType_ = defTabbarType_;
		}	

		// Same pattern for the icon/text arrangement; anything other than mixh, mixv or text uses
		// defMixType_.
		String minxtype = attr.getAttribute_Str(663,"");
		if(minxtype.equalsIgnoreCase("mixh")){
			minxType_ = TABBARTYPE.TABBARTYPE_MIXTYPE_H; 	
		} else if(minxtype.equalsIgnoreCase("mixv")){
			minxType_ = TABBARTYPE.TABBARTYPE_MIXTYPE_V;
		} else if(minxtype.equalsIgnoreCase("text")){
			minxType_ = TABBARTYPE.TABBARTYPE_MIXTYPE_TEXT;
		} else{ 	
			minxType_ = defMixType_;
		}
		
		// A value that does not parse gives defCol_; a missing value gives defCol_ directly.
		String col = attr.getAttribute_Str(662,"");
		if (col != null && col.length() > 0) {
			col_ = Utils.parseToInt(col,defCol_);
		}else{
			col_ = defCol_;
		}
		// Guards the divisions by col_ in layout and scrolling: a column count of 0 or less
		// becomes 3.
		if(col_<=0)
			col_ = 3;
		// Tabs are loaded after the attributes above and before the font, which is independent of
		// them.
		loadData();
		// Text-only tabs start from a base size of 20 and mixed tabs from 18; CSS can replace
		// either on the next line.
		if(minxType_ == TABBARTYPE.TABBARTYPE_MIXTYPE_TEXT)
			fontSize_ = ResMng.gInstance_.getFontSize(20);
		else
			fontSize_ = ResMng.gInstance_.getFontSize(18);
		fontSize_ = cssTable_.getFontSize(fontSize_,isNewApp());
		font_ = ResMng.gInstance_.getFont(8, fontSize_);
		// Only the exact string "true", ignoring case, turns the arrow hints on.
		String prompt = attr.getAttribute_Str(777,"");
		if(prompt.equalsIgnoreCase("true")){
			isShowPrompt_ = true;
		}
		
	}

	/**
	 * Flag 0 asks for the width and 1 for the height, both set in setSize; any other flag gets 0.
	 */
	@Override
	public int getPreferredSpan(int flag, Context context_) {
		if (flag == 0)
			return viewWidth_;
		if (flag == 1) {
			return viewHeight_;
		}
		return 0;
	}
	
	/**
	 * 检查每个tab项是否绑定page
	 */
	public void refreshBindPage(){
		View aPageView = null;
		String tabBindPageStr = "";
		for(int i=0, size =tablist_.size(); i<size; i++){
			TabCell aTabItem = tablist_.get(i);
			tabBindPageStr = aTabItem.bindPageStr;
			if(tabBindPageStr==null || tabBindPageStr.length()<=0)
				continue;
			if(aTabItem.hasBind)
				continue;
			// Looks the id up on the page; only a PageView is accepted, and the back-links let
			// that page later report its index through bindPageCallBack.
			aPageView = getPage().getElementById(tabBindPageStr);
			if(aPageView != null && aPageView instanceof PageView){
				aTabItem.hasBind = true;
				aTabItem.bindPage = (PageView)aPageView;
				aTabItem.bindPage.bindTabbarView = this;
				aTabItem.bindPage.bindTabbarIndex = i;
			}
		}
	}
	
	/**
	 * Binds like refreshBindPage, then shows the default page of each selected cell. That showing
	 * happens only when this call bound at least one new tab: a second call, where all tabs are
	 * already bound, leaves isBindPage false and shows nothing.
	 */
	public void bindPage() {
		PageView page = null;
		boolean isBindPage = false;
		String tabBindPageStr = "";
		int count =tablist_.size();
		for(int i=0; i<count; i++){
			TabCell tab = tablist_.get(i);
			tabBindPageStr = tab.bindPageStr;
			if(tabBindPageStr==null || tabBindPageStr.length()<=0)
				continue;
			if(tab.hasBind)
				continue;
			View page1 = getPage().getElementById(tabBindPageStr);
			if(page1 != null && page1 instanceof PageView){
				tab.hasBind = true;
				page = (PageView)page1;
				isBindPage = true;
				tab.bindPage = page;
				tab.bindPage.bindTabbarView = this;
				tab.bindPage.bindTabbarIndex = i;
			}
		}
		// Reads TabCell.selected, which only loadData sets, not selectIndex_.
		count = tablist_.size();
		for(int i=0; i< count; i++){
			TabCell tab = tablist_.get(i);
			if(tab.selected){
				if(tab.bindPage!=null&&isBindPage){
					tab.bindPage.setPageShowDfault(true);
				}	
			}
		}
	}

	/**
	 * Single-tab version of the binding pass; ArrayList.get throws IndexOutOfBoundsException for
	 * an index outside the list.
	 */
	private void bindPage(int tabIdxToBind) {
		TabCell tab = tablist_.get(tabIdxToBind);
		String tabBindPageStr = tab.bindPageStr;
		if(tabBindPageStr==null || tabBindPageStr.length()<=0)
			return ;
		if(tab.hasBind)
			return ;
		View aPageView = getPage().getElementById(tabBindPageStr);
		if(aPageView != null && aPageView instanceof PageView){
			tab.hasBind = true;
			tab.bindPage = (PageView)aPageView;
			tab.bindPage.bindTabbarView = this;
			tab.bindPage.bindTabbarIndex = tabIdxToBind;
		}
	}

	/**
	 * Posts the next fling step if one is running, resolves CSS and lays the cells out on the
	 * first paint, draws background, cells (clipped to rc), bubbles and arrows in that order.
	 */
	@Override
	public void paint(Graphic g, Rect_ rc, Context context_, DrawViewEvent drawevt) {
		//如果移动需要启动
		if(isScroll && scrollPos_!=0 && handler!=null){
			// Continues a fling: each paint while scrolling posts the next THREAD_START, and
			// onThread's page invalidation triggers the next paint.
			Message msg = new Message();
			msg.what = THREAD_START;
			handler.sendMessage(msg);
		}
		
		//画之前赋值
		viewRc  = new Rect_(rc);
		// viewRc is stored first so onThread, handlePenMoveEvent and the positioning methods use
		// the size of the latest paint. The block below runs on the first paint after
		// construction, innerHTML or appendHTML.
		if (!this.isInitial_) {
			ImageManager imgLoader = GaeaMain.imagemanager_;
			
			// Each non-def colour is the element's CSS value, falling back to the skin default
			// loaded in the constructor.
			backGroundColor_ = cssTable_.getBackgroundColor(defBackGroundColor_,true);
			border_radius = cssTable_.getBorderRadius(border_radius);
			
			tabBackGroundColor_ = cssTable_.getTabBackGroundColor(defTabBackGroundColor_);
			
			// In the grid style an unset tab colour is borrowed from an ancestor, ending at a
			// fixed light grey.
			if(tabbarType_==TABBARTYPE.TABBARTYPE_RECT){
				if(tabBackGroundColor_==0)
					tabBackGroundColor_ = getTabBackGroundColor(tabBackGroundColor_);
			}
			
			tabClickBackGroundColor_ = cssTable_.getTabBackGroundClickColor(defTabClickBackGroundColor_);
			
			tabCurrentBackGroundColor_ = cssTable_.getTabBackGroundCurrentColor(defTabCurrentBackGroundColor_);
			
			tabBordercolor_ = cssTable_.getBorderColor(defTabBorderColor_,true);
			
			tabCurrentBordercolor_ = cssTable_.getBorderCurrentColor(defTabCurrentBordercolor_);
			
			fontColor_ = cssTable_.getColor(defFontColor_,true);
			
			fontClickColor_ = cssTable_.getClickColor(defFontClickColor_);
			
			fontCurrentColor_ = cssTable_.getCurrentColor(defFontCurrentColor_);
			// Both images are checked against the same CSS string; the default image's URL is used
			// only when the main one has none.
			String tempstr = cssTable_.getBackgroundImage("");
			if(backGroundImage_ == null){
				backGroundImage_ = new ImageInfo();
			}
			Utils.checkImage(tempstr, backGroundImage_, this,null);
			if(defBackGroundImage_ == null){
				defBackGroundImage_ = new ImageInfo();
			}
			Utils.checkImage(tempstr, defBackGroundImage_, this,null);
			
			//标准图片加载
			if(backGroundImage_.imageURL != null && backGroundImage_.imageURL.length() > 0){
				backGroundImage_.imageDrawable = imgLoader.getCustomImage(backGroundImage_.imageURL,HtmlPage.getHtmlPageUID());
			}else if(defBackGroundImage_.imageURL != null && defBackGroundImage_.imageURL.length() > 0){
				backGroundImage_.imageDrawable = imgLoader.getCustomImage(defBackGroundImage_.imageURL,HtmlPage.getHtmlPageUID());
			}

			//计算各单元格的布局
			this.init(g, rc);

			// Layout (init, on the line above) must run after setSize has set viewHeight_ and
			// fontHeight, because every cell's height and text box come from them.
			SmallBubbles.parseSmallBubblesInfo(cssTable_, smallBubblesInfo_, this);

			// Marked initialised before the arrow icons load, so layout does not rerun on later
			// paints.
			isInitial_ = true;
			// CSS prompt icons replace the skin or system arrows only when they load as non-null.
			Drawable leftImg = imgLoader.getCustomImage(getUrlPath(cssTable_.getLeftPromptIcon()),HtmlPage.getHtmlPageUID());
			defLeftArrowImage_= leftImg;
			if(defLeftArrowImage_!=null){
				leftArrowImage_ = defLeftArrowImage_;
			}
			Drawable rightImg = imgLoader.getCustomImage(getUrlPath(cssTable_.getRightPromptIcon()),HtmlPage.getHtmlPageUID());
			defRightArrowImage_= rightImg;
			if(defRightArrowImage_!=null){
				rightArrowImage_ = defRightArrowImage_;
			}
		}
		//绘制背景色
		if(backGroundColor_!=0)
			g.drawRoundRect(rc, backGroundColor_, 0, 0, Paint.Style.FILL);
		//绘制背景图片
		if(backGroundImage_!=null&&backGroundImage_.imageDrawable!=null){
			g.drawImageInfo(backGroundImage_.imageDrawable, g.getCanvas(), rc, this);
		}
		
		// Clipping to rc hides cells scrolled outside the bar; the canvas is restored before
		// bubbles and arrows, so those are drawn without this clip.
		int canvas_save =  g.getCanvas().save();
		Rect_ curRc = g.getClipBounds();
		Rect_ clip_rect = Rect_.Intersect(curRc,rc);
		g.setClip(clip_rect, getPage());
		
		// There is no case for the mix values, so if tabbarType_ held one, no cells would be
		// drawn.
		switch(tabbarType_){
			case TABBARTYPE_TRAPEZIA:
				onPaintTrapezia(g,rc);
				break;
			case TABBARTYPE_RECT:
				onPaintRect(g,rc);
				break;
			case TABBARTYPE_SLIDE:
				onPaintSlide(g,rc);
				break;
		}
		
		g.restoreClip(curRc, getPage());

		g.getCanvas().restoreToCount(canvas_save);
		
		// Bubbles are drawn after the cells so they sit on top.
		onPaintSmallBubbles(g,rc);

		// Arrows are skipped while startTabbarPosition's animation loop runs.
		if(!isAnmotation){
			onPaintArrow(g,rc);
		}
	}
	
	/**
	 * Starts a gesture: records time and point, clears move and fling state and claims the event
	 * by returning true.
	 */
	@Override
	public boolean handlePenDownEvent(PenDownEvent evt) {
		penDownTime_ = System.currentTimeMillis();
		evt.viewClick.downClickView = this;
		this.penDown_ = true;
		this.penMove_ = false;

		moveStatus_ = MoveStatus.NoMove;

		lastPenDown_.x_ = evt.x_;
		lastPenDown_.y_ = evt.y_;
		// This assigns the same Point object, so the coordinate writes in handlePenMoveEvent also
		// change lastPenDown_; processPenMove's distance test therefore measures from the last
		// move position.
		lastPenMove_ = lastPenDown_;
		penFling_ = false;

		// Cells are hit-tested at their scrolled position; a press on a cell clears clickIndex_
		// and repaints.
		for(int i=0;i<tablist_.size();i++)
		{
			TabCell t =tablist_.get(i);
			Rect_ rct = new Rect_(t.totalRc_);
			rct.x_+=scrollPos_;
			if(rct.contains(evt.x_, evt.y_)){
				clickIndex_= -1;
				invalidate();
				break;
			}
		}
		return true;
	}

	/**
	 * Acts on the ClickRec stored by the preceding handlePenUpEvent, using mCell from that same
	 * hit test.
	 */
	@Override
	public boolean performViewClick() {
		penDown_ = false;
		penMove_ = false;
		// Both move kinds set MoveToCenter and repaint, but the last line of the method sets
		// NoMove on every path, so NoMove is the state left when this returns.
		if(clickRec == ClickRec.BODYPENMOVE){
			moveStatus_ = MoveStatus.MoveToCenter;
			invalidate();
		}else if(clickRec == ClickRec.PENMOVE){
			moveStatus_ = MoveStatus.MoveToCenter;
			invalidate();
		}else if(clickRec == ClickRec.SHOWBINDPAGE){
			// A bound page takes priority over href_ because handlePenUpEvent picks SHOWBINDPAGE
			// first.
			mCell.bindPage.show();	
			invalidate();
			
		}else if(clickRec == ClickRec.CELLCLICK)
		{

			// The href is resolved through getUrlPath; popContextmenu gets first chance, and only
			// if it declines is a link built with the cell's target and this view's charset_ and
			// opened by the page.
			String plain = mCell.href_;
			plain = getUrlPath(plain);

			HtmlPage page = getPage();
	    	if (!popContextmenu(plain)) {
	    		String attr = "";
	    		AttributeLink attrlink = getOnClickLink(plain, "", attr, mCell.target_);
	    		if (null != attrlink) {
	    			attrlink.directcharset_ = charset_;
	    			page.handleLinkOpen(attrlink, this,false,GaeaMain.getContext());
	    		}
	    	}
			invalidate();
		}
		moveStatus_ = MoveStatus.NoMove;
		return false;
	}

	/**
	 * Decides what a release means, in priority order: outside the view or body move, then drag,
	 * then a tap on a cell.
	 */
	@Override
	public boolean handlePenUpEvent(PenUpEvent evt) {
		clickIndex_ = -1;
		evt.viewClick.upClickView = this;
		clickRec = ClickRec.NOCLICK;
		penUpTime_ = System.currentTimeMillis();
		// A release outside the control or after a body move counts as a scroll gesture and may
		// start a fling.
		if(this.isOutOfControl(evt.x_, evt.y_) || bodyPenMove()){
			clickRec = ClickRec.BODYPENMOVE;
			processPenMove(evt.x_);
			return true;
		}	
		// penMove_ is only true after handlePenMoveEvent saw more than 3 px of travel, which needs
		// more tabs than columns.
		if(penMove_){
			clickRec = ClickRec.PENMOVE;
			processPenMove(evt.x_);
			return true;
		}
		// Hit test at scrolled positions. For example, a cell at x 100 with width 120 and
		// scrollPos_ -60 catches releases from x 40 to 160.
		for(int i=0;i<tablist_.size();i++){
			mCell = tablist_.get(i);
			Rect_ rct = new Rect_(mCell.totalRc_);
			rct.x_+=scrollPos_;
			if(rct.contains(evt.x_, evt.y_))
			{
				// The selection moves even when the tapped cell has neither a bound page nor an
				// href; in that case clickRec stays NOCLICK.
				selectIndex_ = i;
				if(i>=0&&i<tablist_.size())
				{
					mCell = tablist_.get(i);
					if(null != mCell.bindPage)
					{
						clickRec = ClickRec.SHOWBINDPAGE;
					}
					else if(null != mCell.href_ 
							&& mCell.href_.length()>0)
					{
						clickRec = ClickRec.CELLCLICK;
					}
				}
				break;
			}
		}
		invalidate();
		return true;
	}
	
	
	/**
	 * Turns a release into a fling or a plain repaint. A release moving more than 10 px from
	 * lastPenDown_ within 500 ms of the press sets penFling_; for example, a press at x 200 and
	 * release at x 260 after 300 ms qualifies.
	 */
	private void processPenMove(int x)
	{ 
		// 如果线程已经启动了需要把线程停止
		if(isThreadRun){
			// A release during a running fling only stops it; the next handler message then clears
			// isScroll.
			isThreadRun = false;
			return;
		}
		
		// 传入down事件 需要获取速度 判断线程启动
		long gap = penUpTime_-penDownTime_;
		// 如果移动距离了到了10对左右, 而且时间小于一定时间 那么就触发这个事件
		if(Math.abs(x - lastPenDown_.x_)>10
				&&gap<500){
			// 设置为滑动的标志
			penFling_ = true;
		}

		// 速度的事件和速度
		if(penMove_){					
			// Speed after a drag. A fling starts only if the last move was at most 100 ms before
			// release, covered more than 3 px and the move window lasted over 10 ms. For example,
			// a window from x 100 to x 40 is -60 px; over 400 ms from press to release that is
			// -150 px/s, giving a step of -10 px.
			float speed = 0;
			double size = 0;
			// 计算速度的时间
			long moveTime = penUpTime_ - penMoveStartTime_;
			size = lastPenMoveEnd_.x_ - lastPenMoveStart_.x_;
			
			// 如果离上次滑动不超过100ms而且滑动距离大于3个像素
			if(((penUpTime_ - penMoveEndTime_) <= 100)
					&&( Math.abs(size)>3)
					&& moveTime>10)
			{
				// 当速度比较小的时候就不进行滑动了
				speed = (float) (size * 1000) / (penUpTime_ - penDownTime_);
				// Below 100 px/s the release just settles without a fling.
				if(Math.abs(speed)>=100){
					// 每次消息需要移动的距离
					scrollMoveDur_ = ((int) speed ) / timeMoveDur_;
					
					// 开始进行快速移动
					isThreadRun = true;
					// 设置为正在移动
					isScroll = true;
					startScroll();
				}
			}
		}else if(penFling_){
			float speed = 0;
			// Fling speed from the press point. For example, 60 px in 300 ms is 200 px/s, giving a
			// step of 200/15 = 13 px.
			speed = (float) ((double) (x - lastPenDown_.x_) * 1000) / (penUpTime_ - penDownTime_);
			if(Math.abs(speed)>=100){
				// 每次消息需要移动的距离
				scrollMoveDur_ = ((int) speed ) / timeMoveDur_;
				
				// 加载移动消息 开始进行快速移动
				isThreadRun = true;
				// 正在移动
				isScroll = true;
				// 发送消息
				startScroll();
			}
		}
		
		// 如果没有滚动, 或者移动和滑动标志都为false(即点击), 刷新一下
		if(!isScroll || !(penMove_||penFling_)){
			// Repaints for a tap, or when no fling started; a started fling repaints through its
			// own messages.
			invalidate();
		}
		
		// Clears gesture state so the next press starts fresh.
		penDown_ = false;
		penMove_ = false;
		penMoveInit_ = false;
		penFling_ = false;
	}

	// 发送消息启动滚动
	public void startScroll() {
		// The first step is posted rather than run directly, so it runs on the handler's thread
		// after the current event returns.
		Message m = new Message();
		m.what = THREAD_START;
		handler.sendMessage(m);
	}
	
	//快速滑动的每一步
	private void onThread()
	{
		// One fling step. scrollValid true means stop; it starts true but is set false while the
		// position is still inside its range.
		boolean scrollValid = true;//是否停止滑动
		// Width of all cells together. With viewRc width 360, col_ 3 and 5 tabs it is 600, so
		// scrollPos_ may range from -240 to 0.
		double totalWidth = ((double) viewRc.width_/col_)*tablist_.size();//全部宽度
		
		// 如果宽度大于窗口宽度, 可以让页面出现滑动, 否则就应该能显示全部
		if(viewRc.width_>0
				&&viewRc.width_< totalWidth){
			
			// Applies this step's distance before clamping.
			scrollPos_ += scrollMoveDur_;// 调整一下滑动的宽度
			// 超出右侧边界时停在最右的位置
			if(scrollPos_< viewRc.width_ - totalWidth){
				// Past the right end: pin at the limit, -240 in the example above, and stop.
				scrollValid = true;
				scrollPos_ = (int) (viewRc.width_ - totalWidth);
				
			}else{
				// 仍在范围内则继续滑动
				if(scrollPos_<0){
					// Still inside the range, so the step may continue.
					scrollValid = false;					
				}else{// 超出左侧边界时停在0并停止
					// Moving to 0 or beyond to the right stops at 0.
					scrollValid = true;
					scrollPos_ = 0;
				}
			}
			
			// 快速滑动需要降速
			// 向左滑动以及降速
			if(scrollMoveDur_>0){
				// Slows down by 2 px per step and stops once the step is 8 or less. A step of 40
				// applies 40, 38 … 10, which is 16 steps and 400 px in total.
				scrollMoveDur_ -=2;
				if(scrollMoveDur_<=8)
				{
					scrollValid = true;
				}
				
			}else{
				// 向右滑动降速
				scrollMoveDur_+=2;
				if(scrollMoveDur_>=-8)
				{
					scrollValid = true;
				}
				
			}
				
			// 否则就应该进行停止了
			if(scrollValid){
				// Stopping clears isThreadRun but leaves isScroll set, so the paint triggered
				// below posts one more message, and that message clears isScroll.
				moveStatus_ = MoveStatus.NoMove;
				// is scroll
				isThreadRun = false;
			}
			//刷新界面
			InvalidatePageEvent invalidatePageevt = new InvalidatePageEvent();
			invalidatePageevt.rc = null;
			invalidatePageevt.isMove = true;
			invalidatePageevt.page = getPage();
			GaeaMain.getInstance().invalidate(invalidatePageevt);// 通知父界面需要进行刷新
		}else{
			// All cells fit in the view, so there is nothing to scroll.
			moveStatus_ = MoveStatus.NoMove;
			// is scroll
			isThreadRun = false;
		}
	}
	
	/**
	 * Drags the row with the pen, keeps scrollPos_ in range and records the timing processPenMove
	 * needs.
	 */
	@Override
	public boolean handlePenMoveEvent(PenMoveEvent evt) {
		// Returning false leaves the event unhandled when there was no press on this view or all
		// tabs fit in the columns.
		if((!penDown_)||(tablist_.size()<=col_)){
			return false;
		}
		// The first move after a press opens the speed window at this point and time.
		if (!penMoveInit_) {
			penMoveInit_ = true;
			lastPenMoveStart_.x_ = evt.x_;
			lastPenMoveStart_.y_ = evt.y_;
			lastPenMoveEnd_.x_ = evt.x_;
			lastPenMoveEnd_.y_ = evt.y_;
			penMoveStartTime_ = System.currentTimeMillis();
		}
		
		// Dragging applies only when the cells are wider together than the view.
		double totalWidth = ((double) viewRc.width_/col_)*tablist_.size();//全部宽度
		if(totalWidth>viewRc.width_){
			if(!penMove_){
				// The travel is checked before this event's point is stored, so the earliest event
				// that can set penMove_ is the second move of the gesture.
				if(Math.abs(lastPenMoveEnd_.x_ - lastPenMoveStart_.x_)>3){
					penMove_ = true;
				}else{
					penMove_ = false;
				}
			}
			// Delta from the previous move, or from the press point for the first move, since
			// lastPenMove_ is that same Point.
			int offx = evt.x_ - lastPenMove_.x_;
			// Within 5 px of the left edge while already past the right end, the row is pinned at
			// its right limit; within 5 px of the right edge while scrollPos_ is positive, it
			// snaps to 0. Otherwise the delta is applied.
			if((Math.abs(scrollPos_)+viewRc.width_> totalWidth&&//到页面右侧
					evt.x_<=5))
			{
				
				scrollPos_ = (int) (viewRc.width_ - totalWidth);
			}else if((scrollPos_>0&&viewRc.width_-evt.x_<=5)){
				
				scrollPos_ = 0;
				
			}else{
				scrollPos_ += offx;
			}
			// Clamps scrollPos_ into range after the change.
			resetScroll();
			
			invalidate();
			
			// 只能在移动的时候记录, 不能在向外走记录
			if(offx!=0){
				// Only real motion updates the end time, so a pen held still makes the gap before
				// release grow past the 100 ms fling limit.
				penMoveEndTime_ = System.currentTimeMillis();
			}
			
			// 如果之前不等于0 判断当前操作方向是否和历史操作方向一致
			if(tmpValue_ != 0){
				if((offx>0&&tmpValue_<0)||(offx<0&&tmpValue_>0) ){
					tmpValue_ = offx;
					penMoveStartTime_ = System.currentTimeMillis();
					lastPenMoveStart_.x_ = evt.x_;
					lastPenMoveStart_.y_ = evt.y_;
				}
			}else{
				tmpValue_ = offx;
			}			
			// The window end and the previous point advance on every event.
			lastPenMoveEnd_.x_ = evt.x_;
			lastPenMoveEnd_.y_ = evt.y_;
			lastPenMove_.x_ = evt.x_;
			lastPenMove_.y_ = evt.y_;
		}
		return true;
	}
	
	/**
	 * 将滑动到不应该滑动的位置的东西拉回来
	 * return 是否需要把东西拉回来了
	 * */
	private boolean resetScroll(){
		// Clamps scrollPos_ and reports whether it changed. With view width 360 and total width
		// 600, -300 becomes -240; exactly -240 is also rewritten and reported as a reset because
		// the test uses >=.
		boolean reset = false;
		
		double totalWidth = ((double) viewRc.width_/col_)*tablist_.size();//全部宽度
		// 如果显示的宽度比总宽度大 那么就只能全部放在开头
		if(viewRc.width_>= totalWidth){
			// When all cells fit, any non-zero offset returns to 0.
			if(scrollPos_>0){
				scrollPos_ = 0;
				reset = true;
			}

			// 如果此时小于0
			if(scrollPos_<0){
				scrollPos_ = 0;
				reset = true;
			}

		}else{
			if(scrollPos_>0){
				scrollPos_ = 0;
				reset = true;
			}

			if(scrollPos_<0){
				if(Math.abs(scrollPos_)+viewRc.width_>=totalWidth){
					scrollPos_ = (int) (viewRc.width_ - totalWidth);
					reset = true;
				}
			}
		}
		
		return reset;
	}
	
	/**
	 * Sets the bar to the full screen width and derives its height from the icon size, font height
	 * and mix type.
	 */
	@Override
	public void setSize(int acw, int ach, int vrw, int vrh, Context context) {
		
		// 确定宽度，通栏效果
		viewWidth_  = Utils.getScreenWidth();
		
		// Height is rebuilt from 0 for each call.
		viewHeight_ = 0;

		// CSS icon sizes may depend on the available size passed in, with the skin defaults as
		// fallback.
		iconWidth = cssTable_.getViewIconWidth(defaultIconWidth, acw);
		iconHeight = cssTable_.getViewIconHeight(defaultIconHeight, ach);
		
		// font_ comes from setParent, so this call has to follow it.
		fontHeight = Utils.getFontHeight(font_); //字体高度
		if(minxType_== TABBARTYPE.TABBARTYPE_MIXTYPE_H)
		{
			// Horizontal mix: the taller of icon and text plus iconDis. For example, icon 48 px,
			// font 40 px and iconDis 24 px give 72 px.
			viewHeight_  = Math.max(iconHeight, fontHeight) + iconDis;
		}
		else  if(minxType_== TABBARTYPE.TABBARTYPE_MIXTYPE_V)
		{
			
			// Vertical mix stacks icon and text with three textDis gaps: with textDis 8 px, 48 +
			// 40 + 24 = 112 px.
			viewHeight_  = iconHeight + fontHeight+ textDis*3;
		}
		else
		{
			// Text only: the font height with iconDis above and below.
			viewHeight_  = fontHeight + iconDis*2;
		}
	}

	/**
	 * Writes one self-closing tab element per cell, one per line, using the same attribute names
	 * the tab markup uses. Empty fields are left out, target is always written, and selected is
	 * written only for selectIndex_.
	 */
	public String getinnerHTML() {
		StringBuffer html = new StringBuffer();
		for (int i = 0; i < tablist_.size(); i++) {
			TabCell t = tablist_.get(i);
			html.append("<tab ");
			if (t.id_!=null&&t.id_.length() > 0) {
				html.append("id=\"");
				html.append(t.id_);
				html.append("\" ");
			}
			if (t.text_!=null&&t.text_.length() > 0) {
				html.append("text=\"");
				html.append(t.text_);
				html.append("\" ");
			}
			if (t.href_ !=null&&t.href_.length() > 0) {
				html.append("href=\"");
				html.append(t.href_);
				html.append("\" ");
			}
			if(t.isshowtip_)
			{
				html.append("isshowtip=\"");
				html.append("true");
				html.append("\" ");
			}
			// 气泡
			if(t.smallBubbles_!=null&&t.smallBubbles_.text_!=null&&t.smallBubbles_.text_.length()>0){
				html.append("tiptext=\"");
				html.append(t.smallBubbles_.text_);
				html.append("\" ");
			}
			
			if (t.bindPageStr!=null&&t.bindPageStr.length() > 0) {
				html.append("bindpage=\"");
				html.append(t.bindPageStr);
				html.append("\" ");
			}
			
			if(t.icon_!=null&&t.icon_.imageURL.length()>0)
			{
				html.append("icon=\"");
				html.append(t.icon_.imageURL);
				html.append("\" ");
			}
			if(t.clickicon_!=null&&t.clickicon_.imageURL.length()>0)
			{
				html.append("clickicon=\"");
				html.append(t.clickicon_.imageURL);
				html.append("\" ");
			}
			if(t.currenticon_!=null&&t.currenticon_.imageURL.length()>0)
			{
				html.append("currenticon=\"");
				html.append(t.currenticon_.imageURL);
				html.append("\" ");
			}
			html.append("target=\"");
			html.append(Utils.getTargetType(t.target_));
			html.append("\" ");
			
			// Selection is written from selectIndex_, not from TabCell.selected.
			if(selectIndex_ == i)
			{
				html.append("selected=\"");
				html.append("true");
				html.append("\" ");
			}
			html.append("/>\r\n");
		}
		return html.toString();
	}

	/**
	 * Replaces all tabs with ones parsed from the given markup. The markup is wrapped in a tabbar
	 * root so the parser sees a single root; markup with no child elements leaves the current tabs
	 * unchanged.
	 */
	public void innerHTML(String context) {
		StringBuffer sb_ = new StringBuffer();
		 sb_.append("<tabbar>");
		 sb_.append(context);
		 sb_.append("</tabbar>");
		 HtmlDocument doc_ = new HtmlDocument(getPage());
		 doc_.loadXHtml(sb_.toString());
		 Element root_ = doc_.getRootElement();
		int ccount = root_.getElementCount();
		if( ccount <=0)
			return ;
		
		// From here on the old list is discarded; cells built here keep TabCell.selected false,
		// and selection lives only in selectIndex_.
		innerHtml = context;
		tablist_.clear();
		selectIndex_ = -1;
		ImageManager imgLoader = GaeaMain.imagemanager_;
		for (int i =0;i<ccount;i++) {
			Element pTabRow = root_.getElement(i);
				
			AttributeSet attr = pTabRow.getAttributes();
			TabCell t = new TabCell();
			t.id_ = attr.getAttribute_Str(228,"");
			t.smallBubbles_.isShowMark = attr.getAttribute_Bool(847, false);
			t.smallBubbles_.isshowcircletip = attr.getAttribute_Bool(850, false);
			t.smallBubbles_.circletipnumber = attr.getAttribute_Int(851, -1);
			t.text_ = attr.getAttribute_Str(251,"");
			t.bindPageStr = attr.getAttribute_Str(714,"");
			t.href_ = attr.getAttribute_Str(216,"");
			t.name_ = attr.getAttribute_Str(200,"");
			t.target_ = Utils.getTargetTypebyString(attr.getAttribute_Str(234,""));
			String img = attr.getAttribute_Str(258,"");
			// A new TabCell starts with null icons, so each ImageInfo is created here before
			// checkImage fills it.
			if(t.icon_!=null){
			}
			else {
				t.icon_ = new ImageInfo();
			}
			Utils.checkImage(img, t.icon_, this,null);
			//标准图片加载
			if(t.icon_.imageURL != null && t.icon_.imageURL.length() > 0){
				t.icon_.imageDrawable = imgLoader.getCustomImage(t.icon_.imageURL,HtmlPage.getHtmlPageUID());
			}
			// The first tab marked selected wins; later marked tabs are ignored.
			if( attr.getAttribute_Bool(232,false)){
				if(selectIndex_ ==-1)
					selectIndex_ = i;
			}
			
			//点击Icon图片
			img = attr.getAttribute_Str(279,"");
			if(t.clickicon_!=null){
			}
			else {
				t.clickicon_ = new ImageInfo();
			}
			Utils.checkImage(img, t.clickicon_, this,null);
			//标准图片加载
			if(t.clickicon_.imageURL != null && t.clickicon_.imageURL.length() > 0){
				t.clickicon_.imageDrawable = imgLoader.getCustomImage(t.clickicon_.imageURL,HtmlPage.getHtmlPageUID());
			}else{
				// An empty click icon shares icon_'s drawable; the current icon below does the
				// same.
				t.clickicon_.imageDrawable = t.icon_.imageDrawable;
			}
			
			//选中Icon图片
			img = attr.getAttribute_Str(665,"");
			if(t.currenticon_!=null){
			}
			else {
				t.currenticon_ = new ImageInfo();
			}
			Utils.checkImage(img, t.currenticon_, this,null);
			//标准图片加载
			if(t.currenticon_.imageURL != null && t.currenticon_.imageURL.length() > 0){
				t.currenticon_.imageDrawable = imgLoader.getCustomImage(t.currenticon_.imageURL,HtmlPage.getHtmlPageUID());
			}else{
				t.currenticon_.imageDrawable =  t.icon_.imageDrawable;
			}
			
			
			String istip = attr.getAttribute_Str(680,"");
			if(istip.equalsIgnoreCase("true"))
			{
				t.isshowtip_ = true;
			}
			else
			{
				t.isshowtip_ =false;
			}
			String tiptext = attr.getAttribute_Str(681,"");

			t.smallBubbles_.setText(tiptext);
			tablist_.add(t);
		}
		// With no marked tab, the first tab becomes selected.
		if(selectIndex_ == -1 && tablist_.size()>0)
		{
			selectIndex_ = 0;
		}
		
		// Clearing isInitial_ makes the next paint rerun CSS resolution and init for the new cells
		// before binding pages by id.
		this.isInitial_ = false;
		invalidate();
		refreshBindPage();
	}

	/**
	 * Inserts parsed tabs at index, or at the end when index is negative, and keeps selectIndex_
	 * on the same tab. Returns false only when the fragment has no elements. ArrayList.add throws
	 * IndexOutOfBoundsException if index is beyond the list size.
	 */
	public boolean appendHTML(String html_, int index) {
		
		StringBuffer sb_ = new StringBuffer();
		 sb_.append("<tabbar>");
		 sb_.append(html_);
		 sb_.append("</tabbar>");
		 HtmlDocument doc_ = new HtmlDocument(getPage());
		 doc_.loadXHtml(sb_.toString());
		 Element root_ = doc_.getRootElement();
		 int ccount = root_.getElementCount();
		if( ccount <=0)
			return false;
		
		ImageManager imgLoader = GaeaMain.imagemanager_;
		// Index within the fragment of the last tab marked selected; unlike innerHTML, a later
		// marked tab here overrides an earlier one.
		int _selectIndex = -1;
		int tabsize_  = tablist_.size();
		for (int i =0;i<ccount;i++) {
			Element pTabRow = root_.getElement(i);
				
			AttributeSet attr = pTabRow.getAttributes();
			TabCell t = new TabCell();
			t.id_ = attr.getAttribute_Str(228,"");
			
			
			t.smallBubbles_.isShowMark = attr.getAttribute_Bool(847, false);
			t.smallBubbles_.isshowcircletip = attr.getAttribute_Bool(850, false);
			t.smallBubbles_.circletipnumber = attr.getAttribute_Int(851, -1);
			
			t.text_ = attr.getAttribute_Str(251,"");
			t.bindPageStr = attr.getAttribute_Str(714,"");
			t.href_ = attr.getAttribute_Str(216,"");
			t.name_ = attr.getAttribute_Str(200,"");
			t.target_ = Utils.getTargetTypebyString(attr.getAttribute_Str(234,""));
			String img = attr.getAttribute_Str(258,"");
			if(t.icon_!=null){
			}
			else {
				t.icon_ = new ImageInfo();
			}
			Utils.checkImage(img, t.icon_, this,null);
			//标准图片加载
			if(t.icon_.imageURL != null && t.icon_.imageURL.length() > 0){
				t.icon_.imageDrawable = imgLoader.getCustomImage(t.icon_.imageURL,HtmlPage.getHtmlPageUID());
			}
			if( attr.getAttribute_Bool(232,false)){
					_selectIndex = i;
			}
			
			//点击Icon图片
			img = attr.getAttribute_Str(279,"");
			if(t.clickicon_!=null){
			}
			else {
				t.clickicon_ = new ImageInfo();
			}
			Utils.checkImage(img, t.clickicon_, this,null);
			//标准图片加载
			if(t.clickicon_.imageURL != null && t.clickicon_.imageURL.length() > 0){
				t.clickicon_.imageDrawable = imgLoader.getCustomImage(t.clickicon_.imageURL,HtmlPage.getHtmlPageUID());
			}else{
				t.clickicon_.imageDrawable = t.icon_.imageDrawable;
			}
			
			//选中Icon图片
			img = attr.getAttribute_Str(665,"");
			if(t.currenticon_!=null){
			}
			else {
				t.currenticon_ = new ImageInfo();
			}
			Utils.checkImage(img, t.currenticon_, this,null);
			//标准图片加载
			if(t.currenticon_.imageURL != null && t.currenticon_.imageURL.length() > 0){
				t.currenticon_.imageDrawable = imgLoader.getCustomImage(t.currenticon_.imageURL,HtmlPage.getHtmlPageUID());
			}else{
				t.currenticon_.imageDrawable =  t.icon_.imageDrawable;
			}
			
			String istip = attr.getAttribute_Str(680,"");
			if(istip.equalsIgnoreCase("true"))
			{
				t.isshowtip_ = true;
			}
			else
			{
				t.isshowtip_ =false;
			}
			String tiptext = attr.getAttribute_Str(681,"");
			t.smallBubbles_.setText(tiptext);
			// Consecutive positions keep the fragment's order at the insertion point.
			if(index>=0){
				tablist_.add(index + i,t);	
			}
			else {
				tablist_.add(t);
			}
			
		}
		
		// A marked tab in the fragment takes the selection. For example, fragment position 1
		// appended at the end of 4 tabs gives 1 + 4 = 5.
		if(_selectIndex>=0){
			if(index<0)
				selectIndex_ = _selectIndex+tabsize_;
			else 
				selectIndex_ = _selectIndex + index;
		}
		else if(index>=0 && index<=selectIndex_){
			// Otherwise an insert at or before the selected tab shifts it. For example, selection
			// 2 with 2 tabs inserted at 1 becomes 4.
			selectIndex_ += ccount;
		}
		this.isInitial_ = false;
		invalidate();
		refreshBindPage();
		return true;
	}
	/**
	 * Rebuilds tablist_ from the element's children. Unlike innerHTML it also keeps the raw icon
	 * paths and TabCell.selected, and it does not bind pages.
	 */
	public void loadData(){
		tablist_.clear();
		selectIndex_ = -1;
		ImageManager imgLoader = GaeaMain.imagemanager_;
		for (int i =0,size=pElement_.getElementCount();i<size;i++) {
			Element pTabRow = pElement_.getElement(i);
			AttributeSet attr = pTabRow.getAttributes();
			TabCell t = new TabCell();
			t.id_ = attr.getAttribute_Str(228,"");
			
			t.smallBubbles_.isShowMark = attr.getAttribute_Bool(847, false);
			t.smallBubbles_.isshowcircletip = attr.getAttribute_Bool(850, false);
			t.smallBubbles_.circletipnumber = attr.getAttribute_Int(851, -1);
			
			t.text_ = attr.getAttribute_Str(251,"");
			t.bindPageStr = attr.getAttribute_Str(714,"");
			t.href_ = attr.getAttribute_Str(216,"");
			t.name_ = attr.getAttribute_Str(200,"");
			t.target_ = Utils.getTargetTypebyString(attr.getAttribute_Str(234,""));
			String img = attr.getAttribute_Str(258,"");
			// The raw attribute value is kept next to the ImageInfo that checkImage fills.
			t.iconPath_ = img;
			if(t.icon_!=null){
			}
			else {
				t.icon_ = new ImageInfo();
			}
			Utils.checkImage(img, t.icon_, this,null);
			//标准图片加载
			if(t.icon_.imageURL != null && t.icon_.imageURL.length() > 0){
				t.icon_.imageDrawable = imgLoader.getCustomImage(t.icon_.imageURL,HtmlPage.getHtmlPageUID());
			}
			
			//点击Icon图片
			img = attr.getAttribute_Str(279,"");
			t.clickIconPath_ = img;
			if(t.clickicon_!=null){
			}
			else {
				t.clickicon_ = new ImageInfo();
			}
			Utils.checkImage(img, t.clickicon_, this,null);
			//标准图片加载
			if(t.clickicon_.imageURL != null && t.clickicon_.imageURL.length() > 0){
				t.clickicon_.imageDrawable = imgLoader.getCustomImage(t.clickicon_.imageURL,HtmlPage.getHtmlPageUID());
			}else{
				t.clickicon_.imageDrawable = t.icon_.imageDrawable;
			}
			
			//选中Icon图片
			img = attr.getAttribute_Str(665,"");
			t.currentIconPath_ = img;
			if(t.currenticon_!=null){
			}
			else {
				t.currenticon_ = new ImageInfo();
			}
			Utils.checkImage(img, t.currenticon_, this,null);
			//标准图片加载
			if(t.currenticon_.imageURL != null && t.currenticon_.imageURL.length() > 0){
				t.currenticon_.imageDrawable = imgLoader.getCustomImage(t.currenticon_.imageURL,HtmlPage.getHtmlPageUID());
			}else{
				t.currenticon_.imageDrawable =  t.icon_.imageDrawable;
			}
			
			// The first marked tab sets selectIndex_, but every marked tab keeps selected true,
			// and bindPage() shows a page for each of them.
			boolean selected_ = attr.getAttribute_Bool(232,false);
			if(selected_){
				if(selectIndex_ ==-1)
					selectIndex_ = i;
			}
			
			String istip = attr.getAttribute_Str(680,"");
			if(istip.equalsIgnoreCase("true"))
			{
				t.isshowtip_ = true;
			}
			else
			{
				t.isshowtip_ =false;
			}
			t.selected = selected_;
			String tiptext = attr.getAttribute_Str(681,"");
			t.smallBubbles_.setText(tiptext);
			tablist_.add(t);
		}
		// With nothing marked, the first tab is selected.
		if(selectIndex_==-1 && tablist_.size()>0)
			selectIndex_ = 0;
	}	
	/**
	 * Computes every cell's box and inner icon and text rects for the current style and mix type.
	 * Cells are col_ to a view width, so with more tabs than columns the row runs past the right
	 * edge and scrolls.
	 */
	private void init(Graphic g, Rect_ rc) {
		int offtemp = 0;
		int width = 0;
		int lastwidth = 0;
		// Trapezium cells start this far from the top, so their rounded tops sit below the bar's
		// edge.
		int ver_dis  = Utils.changeDipToPx(4);
		
		int i = 0;
		if(tabbarType_ == TABBARTYPE.TABBARTYPE_TRAPEZIA) {

			offset_ = textDis;
			offtemp = offset_;
			// Width minus col_+1 gaps of textDis, split evenly. For example, 360 px, 3 columns and
			// textDis 8 give (360 - 32)/3 = 109. The lastwidth line then gives 360 - 218 - 32 =
			// 110, absorbing the rounding remainder.
			width = (rc.width_ -  (col_ + 1) * offtemp)/col_;
			 // 最后一个单元格占用剩余宽度
			 lastwidth = rc.width_ -(col_-1)*width - (col_+1)*offtemp;

			for (i =0;i<tablist_.size();i++) {
				TabCell t = tablist_.get(i);
				t.totalRc_.x_ = offtemp;
				t.totalRc_.y_ = ver_dis;
				// Only the final tab gets the remainder width, whatever its column.
				if(i==tablist_.size()-1)
				{
					t.totalRc_.width_ = lastwidth;
				}
				else 
				{
					t.totalRc_.width_  = width;
				}
				
				t.totalRc_.height_ = viewHeight_;
				
				//画文字
				if(this.minxType_ == TABBARTYPE.TABBARTYPE_MIXTYPE_TEXT)
				{
					// Text only: no icon, and the text box is centred when the text is narrower.
					// For example, a 93 px box with 40 px of text starts at 8 + 26 = 34.
					t.iconRc_ = new Rect_(0,0,0,0);
					t.textRc_.width_ = t.totalRc_.width_ - textDis*2;
					t.textRc_.height_ = fontHeight;
					t.textRc_.x_ = textDis; //
					t.textRc_.y_ = (t.totalRc_.height_ - t.textRc_.height_)/2;
					
					// Measuring needs the Graphic from paint, which is why layout runs there and
					// not in setSize.
					int textw = g.measureTextWidth(font_,t.text_);
					if(textw<t.textRc_.width_)
					{
						Rect_ realtextrc = new Rect_(0,0,textw,fontHeight);
						realtextrc.x_ = t.textRc_.x_ + (t.textRc_.width_ - realtextrc.width_)/2;
						realtextrc.y_ = t.textRc_.y_ + (t.textRc_.height_ - realtextrc.height_)/2;
						
						t.textRc_.copy(realtextrc);
					}
				}
				//水平方向
				else if(this.minxType_ == TABBARTYPE.TABBARTYPE_MIXTYPE_H)
				{
					//icon和字均显示
					int length = g.measureTextWidth(font_,t.text_);
					// Icon, gap and text as one block, centred if it fits inside the cell less two
					// gaps. For example, 109 px leaves 93. An icon of 48, gap 8 and text 40 make
					// 96, which does not fit, so the next branch applies.
					int totalw = iconWidth + textDis + length;//内容宽度
					int adjustTotalW = t.totalRc_.width_ -textDis*2;//调整的
					if(totalw< adjustTotalW )
					{
						t.iconRc_.width_ = iconWidth;
						t.iconRc_.height_ = iconHeight;
						t.iconRc_.x_ = (adjustTotalW-totalw)/2;
						t.iconRc_.y_ = (t.totalRc_.height_ - t.iconRc_.height_)/2;
						
						t.textRc_.x_ = t.iconRc_.x_ +  t.iconRc_.width_ + textDis;
						t.textRc_.y_ = (t.totalRc_.height_ - fontHeight)/2;
						t.textRc_.width_ = length;
						t.textRc_.height_ = fontHeight;
					}
					else
					{
						// Fallback: the icon is pinned left and the text is cut to the space left.
						// With the numbers above the text starts at 56 with width 37.
						t.iconRc_.width_ = iconWidth;
						t.iconRc_.height_ = iconHeight;
						t.iconRc_.x_ = 0;
						t.iconRc_.y_ = (t.totalRc_.height_ - t.iconRc_.height_)/2;
						
						t.textRc_.x_ = t.iconRc_.x_ +  t.iconRc_.width_ + textDis;
						t.textRc_.y_ = (t.totalRc_.height_ - fontHeight)/2;
						t.textRc_.width_ = adjustTotalW - t.textRc_.x_;
						t.textRc_.height_ = fontHeight;
					}
				}
				//垂直方向
				else if(this.minxType_ == TABBARTYPE.TABBARTYPE_MIXTYPE_V)
				{
					// Icon centred across the cell and text on the full inner width below it, with
					// textDis between.
					int adjustTotalW = t.totalRc_.width_ -textDis*2;
					t.iconRc_.width_ = iconWidth;
					t.iconRc_.height_ = iconHeight;
					t.iconRc_.x_ = (adjustTotalW-t.iconRc_.width_)/2 + textDis;
					t.iconRc_.y_ = textDis;
						
					t.textRc_.x_ = textDis;
					t.textRc_.y_ = t.iconRc_.y_+t.iconRc_.height_ + textDis;
					t.textRc_.width_ = adjustTotalW;
					t.textRc_.height_ = fontHeight;
				}
				// Next cell starts after this one plus one gap, so trapezium cells are separated
				// by textDis.
				offtemp += t.totalRc_.width_+textDis;
			}
		}
		else if(tabbarType_ == TABBARTYPE.TABBARTYPE_SLIDE)
		{
			offset_ = 0;
			// Slide cells have no gaps: 360 px over 3 columns is 120 each, the last getting 360 -
			// 240 = 120.
			width = rc.width_/col_;
			int lastwidth_ = rc.width_ -(col_-1)*width;
 
			for ( i =0;i<tablist_.size();i++) {
				TabCell t = tablist_.get(i);
				t.totalRc_.x_ = offtemp;
				t.totalRc_.y_ = 0;
				
				if(i==tablist_.size()-1)
				{
					t.totalRc_.width_= lastwidth_;
				}
				else
				{
					t.totalRc_.width_ = width;
				}
				t.totalRc_.height_ = viewHeight_;
				
				//纯文字显示
				if(minxType_==TABBARTYPE.TABBARTYPE_MIXTYPE_TEXT)
				{
					t.iconRc_ = new Rect_(0,0,0,0);
					t.textRc_.width_ = t.totalRc_.width_ - textDis*2;
					t.textRc_.height_ = fontHeight;
					t.textRc_.x_ = textDis;
					t.textRc_.y_ = (t.totalRc_.height_ - t.textRc_.height_)/2;
					
					int textw = g.measureTextWidth(font_,t.text_);
					if(textw<t.textRc_.width_)
					{
						Rect_ realtextrc = new Rect_(0,0,textw,fontHeight);
						realtextrc.x_ = t.textRc_.x_ + (t.textRc_.width_ - realtextrc.width_)/2;
						realtextrc.y_ = t.textRc_.y_ + (t.textRc_.height_ - realtextrc.height_)/2;

						t.textRc_.copy(realtextrc);
					}
				}
				//icon和字均显示
				else if(minxType_==TABBARTYPE.TABBARTYPE_MIXTYPE_H)
				{
					int length = g.measureTextWidth(font_,t.text_);
					int totalW = iconWidth + textDis+length;
					int realTotalW = t.totalRc_.width_ - textDis*2;
					// Same centring as above, but the fallback keeps a textDis margin on the left
					// and text on both sides.
					if(realTotalW>totalW)
					{
						t.iconRc_.width_ = iconWidth;
						t.iconRc_.height_ = iconHeight;
						t.iconRc_.x_ = (realTotalW-totalW)/2;
						t.iconRc_.y_ = (t.totalRc_.height_ - t.iconRc_.height_)/2;
						
						t.textRc_.x_ =t.iconRc_.x_+ t.iconRc_.width_ + textDis;
						t.textRc_.y_ = (t.totalRc_.height_ - fontHeight)/2;
						t.textRc_.width_ = length;
						t.textRc_.height_ = fontHeight;
					}
					else
					{
						t.iconRc_.width_ = iconWidth;
						t.iconRc_.height_ = iconHeight;
						t.iconRc_.x_ = textDis;
						t.iconRc_.y_ = (t.totalRc_.height_ - t.iconRc_.height_)/2;
						
						t.textRc_.x_ = t.iconRc_.x_+ t.iconRc_.width_ + textDis;
						t.textRc_.y_ = (t.totalRc_.height_ - fontHeight)/2;
						t.textRc_.width_ = t.totalRc_.width_ - t.textRc_.x_ -textDis;
						t.textRc_.height_ = fontHeight;
					}
				}
				else if(minxType_==TABBARTYPE.TABBARTYPE_MIXTYPE_V)
				{
					int totalW = t.totalRc_.width_ - textDis*2;//调整的
					t.iconRc_.width_ = iconWidth;
					t.iconRc_.height_ = iconHeight;
					t.iconRc_.x_ = (totalW-t.iconRc_.width_)/2 + textDis;
					t.iconRc_.y_ = textDis;
					
					t.textRc_.x_ = textDis;
					t.textRc_.y_ = t.iconRc_.y_ + t.iconRc_.height_ + textDis;
					t.textRc_.width_ = totalW;
					t.textRc_.height_  = fontHeight;
				}
				// Cells abut directly.
				offtemp += t.totalRc_.width_;
			}
		}
		else if(tabbarType_ == TABBARTYPE.TABBARTYPE_RECT)
		{
			// Grid style indents the whole row by this inset on both sides.
			offset_ = Utils.changeDipToPx(8);
			offtemp = offset_;
			// Suppose changeDipToPx(8) gives 24: (360 - 48)/3 = 104, and the last cell takes 360 -
			// 48 - 208 = 104.
			width = (rc.width_-offtemp*2)/col_;
			lastwidth = rc.width_ -offtemp*2-(col_-1)*width;

			// Running x of the next cell, starting at the same inset.
			int  dis  = Utils.changeDipToPx(8); // 第一个单元格的起始位置
			for ( i =0;i<tablist_.size();i++) {
				TabCell t = tablist_.get(i);
				t.totalRc_.x_ = dis;
				t.totalRc_.y_ = 0;
				
				if(i==tablist_.size()-1)
					t.totalRc_.width_ = lastwidth;
				else
					t.totalRc_.width_  = width;
				t.totalRc_.height_ = viewHeight_;
				if(minxType_==TABBARTYPE.TABBARTYPE_MIXTYPE_TEXT)
				{
					t.totalRc_.y_ = 0;
					t.iconRc_ = new Rect_(0,0,0,0);
					t.textRc_.width_ = t.totalRc_.width_ - textDis*2;
					t.textRc_.height_ = fontHeight;
					t.textRc_.x_ = textDis;
					t.textRc_.y_ = (t.totalRc_.height_ - t.textRc_.height_)/2;
					
					int textw = g.measureTextWidth(font_,t.text_);
					if(textw<t.textRc_.width_)
					{
						Rect_ realtextrc = new Rect_(0,0,textw,fontHeight);
						realtextrc.x_ = t.textRc_.x_+(t.textRc_.width_ - realtextrc.width_)/2;
						realtextrc.y_ = t.textRc_.y_+(t.textRc_.height_ - realtextrc.height_)/2;

						t.textRc_.copy(realtextrc);
					}
				}
				else if(minxType_==TABBARTYPE.TABBARTYPE_MIXTYPE_H)
				{
					int length = g.measureTextWidth(font_,t.text_);
					int totalW = iconWidth + textDis+length;
					int realTotalW = t.totalRc_.width_-textDis*2;
					if(totalW< realTotalW)
					{
						t.iconRc_.width_ = iconWidth;
						t.iconRc_.height_ = iconHeight;
						t.iconRc_.x_ = (realTotalW - totalW)/2;//
						t.iconRc_.y_ = (t.totalRc_.height_ - t.iconRc_.height_)/2;
						
						t.textRc_.x_ = t.iconRc_.x_+ t.iconRc_.width_ + textDis;//
						t.textRc_.y_ = (t.totalRc_.height_ - fontHeight)/2;
						t.textRc_.width_ = length;
						t.textRc_.height_ = fontHeight;
					}
					else
					{
						t.iconRc_.width_ = iconWidth ;
						t.iconRc_.height_ = iconHeight ;
						t.iconRc_.x_ = textDis;
						t.iconRc_.y_ = (t.totalRc_.height_ - t.iconRc_.height_)/2;
						
						t.textRc_.x_ = t.iconRc_.x_ + t.iconRc_.width_ + textDis;
						t.textRc_.y_ = (t.totalRc_.height_ - fontHeight)/2;
						t.textRc_.width_ = t.totalRc_.width_ -t.textRc_.x_-textDis;
						t.textRc_.height_ = fontHeight;
					}
				}
				else if(minxType_ == TABBARTYPE.TABBARTYPE_MIXTYPE_V)
				{
					int totalW = t.totalRc_.width_ - textDis*2;//调整的
					t.iconRc_.width_ = iconWidth;
					t.iconRc_.height_ = iconHeight;
					t.iconRc_.x_ = (totalW-t.iconRc_.width_)/2+textDis;
					t.iconRc_.y_ = textDis;
					
					t.textRc_.x_ = textDis;
					t.textRc_.y_ = t.iconRc_.y_+t.iconRc_.height_+textDis;
					t.textRc_.width_ = totalW;
					t.textRc_.height_  = fontHeight;
				}
				// Grid cells abut.
				dis += t.totalRc_.width_;
			}
		}
	}
	
	/**
	 * Moves the row 15 dp toward snapping the nearest cell's left edge onto offset_, landing
	 * exactly on it and setting NoMove once it would pass. For example, a nearest edge at 20 with
	 * offset_ 8 and a 45 px step gives -25, which is corrected by 33 to land on 8.
	 */
	private void move() {
		double totalWidth = ((double) viewRc.width_/col_)*tablist_.size();
		int move = Utils.changeDipToPx(15);
		double mindistance = totalWidth;
		int curidx  = -1;
		for(int i=0;i<tablist_.size();i++)
		{
			TabCell t =tablist_.get(i);
			Rect_ rct = new Rect_(t.totalRc_);
			rct.x_+=scrollPos_;
			// The nearest cell is judged by the distance of its scrolled left edge from offset_.
			double dis = Math.abs(rct.x_-offset_);
			if(dis<mindistance)
			{
				mindistance = dis;
				curidx = i;
			}
		}

		if(curidx!=-1)
		{
			TabCell t =tablist_.get(curidx);
			Rect_ rct = new Rect_(t.totalRc_);
			rct.x_+=scrollPos_;
			if(rct.x_> offset_)
			{
				scrollPos_-=move;
				rct = new Rect_(t.totalRc_);
				rct.x_+=scrollPos_;
				if(rct.x_<=offset_)
				{
					int mo = offset_ - rct.x_;
					scrollPos_+=mo;
					moveStatus_  = MoveStatus.NoMove;
				}
				
			}
			else
			{
				scrollPos_+=move;
				rct = new Rect_(t.totalRc_);
				rct.x_+=scrollPos_;
				if(rct.x_>=offset_)
				{
					int mo = rct.x_ - offset_; 
					scrollPos_-=mo;
					moveStatus_  = MoveStatus.NoMove;
				}
			}
		}
	}
	
	/**
	 * Draws the unselected cells first, then the bar's bottom line, then the selected cell last,
	 * so the selected tab overlaps both its neighbours and the line.
	 */
	private void onPaintTrapezia(Graphic g, Rect_ rc) {
		Rect_ glb_clip_bounds_ = g.getClipBounds();
		Rect_ joinrc = Rect_.Intersect(glb_clip_bounds_, rc);
		
		
		// First pass: every cell except the selected one.
		for(int i=0;i<tablist_.size();i++){
			if(i==selectIndex_)
				continue;
			TabCell t = tablist_.get(i);
			Rect_ totalrc = new Rect_(t.totalRc_);
			totalrc.x_+=scrollPos_;
			totalrc.x_+=rc.x_;
			totalrc.y_+=rc.y_;
			Rect_ join = Rect_.Intersect(joinrc, totalrc);
			if(join.width_<=0||join.height_<=0)
				continue;
			if (i == clickIndex_){
				// The outline is drawn 4 dp taller than the cell so its lower edge falls below the
				// cell and is clipped; only the top and sides show, while the half-rounded fill
				// covers the inside.
				g.drawRoundRect(new Rect_(totalrc.x_ + 1, totalrc.y_ + 1,totalrc.width_-2, totalrc.height_+Utils.changeDipToPx(4)),tabBordercolor_,Utils.changeDipToPx(4)*2, 1, Paint.Style.STROKE);
				g.drawHalfRoundRect(new Rect_(totalrc.x_ + 1, totalrc.y_ + 1,totalrc.width_-2, totalrc.height_),Utils.changeDipToPx(4)*2, 1, tabClickBackGroundColor_,Graphic.DIRECTION_UP, Paint.Style.FILL);
			} else {
				g.drawRoundRect(new Rect_(totalrc.x_ + 1, totalrc.y_ + 1,totalrc.width_-2, totalrc.height_+Utils.changeDipToPx(4)),tabBordercolor_,Utils.changeDipToPx(4)*2, 1, Paint.Style.STROKE);
				g.drawHalfRoundRect(new Rect_(totalrc.x_ + 1, totalrc.y_ + 1,totalrc.width_-2, totalrc.height_),Utils.changeDipToPx(4)*2, 1, tabBackGroundColor_,Graphic.DIRECTION_UP, Paint.Style.FILL);
			}
			if(tabBackGroundImage_!=null&&tabBackGroundImage_.imageDrawable!=null){
				g.drawImageInfo(tabBackGroundImage_.imageDrawable, g.getCanvas(), totalrc, this);				
			}
			
			// The icon is drawn only when its rect intersects the clip; in text-only layout the
			// empty icon rect never does.
			Rect_ childiconRc = new Rect_(t.iconRc_);
			childiconRc.x_+=totalrc.x_;
			childiconRc.y_+=totalrc.y_;
			Rect_ joinchild = Rect_.Intersect(joinrc, childiconRc);
			if(joinchild.width_>0&&joinchild.height_>0)
			{
				// Icon choice by state: click icon, then current icon, then plain icon, each only
				// if its drawable loaded.
				if (i == clickIndex_&&null!=t.clickicon_&&null!=t.clickicon_.imageDrawable) {
					g.drawImageInfo(t.clickicon_.imageDrawable, g.getCanvas(),childiconRc, this);
				}
				 else if (i == selectIndex_&&null!=t.currenticon_&&null!=t.currenticon_.imageDrawable) {
					g.drawImageInfo(t.currenticon_.imageDrawable, g.getCanvas(),childiconRc, this);
				}
				else if(i != selectIndex_&&i != clickIndex_&&null!=t.icon_&&null!=t.icon_.imageDrawable){
					g.drawImageInfo(t.icon_.imageDrawable, g.getCanvas(),childiconRc, this);
				}
			}
				
			
			childiconRc = new Rect_(t.textRc_);
			childiconRc.x_+=totalrc.x_;
			childiconRc.y_+=totalrc.y_;
			
			if (i == clickIndex_) {
				g.drawString(t.text_, fontClickColor_, childiconRc, 50, 50, font_, -1);
			}
			else if (i == selectIndex_) {
				g.drawString(t.text_, fontCurrentColor_, childiconRc, 50, 50, font_, -1);
			} else {
				g.drawString(t.text_, fontColor_, childiconRc, 50, 50, font_, -1);
			}	
		}
		//现在画最下面的横线
		g.drawLine(rc.x_, rc.y_ + rc.height_-1, rc.x_+rc.width_,rc.y_ + rc.height_-1,	tabCurrentBordercolor_, 1);
		
		
		// Second pass: only the selected cell, drawn over the baseline.
		for(int i=0;i<tablist_.size();i++){
			if(i!=selectIndex_)
				continue;
			TabCell t = tablist_.get(i);
			Rect_ totalrc = new Rect_(t.totalRc_);
			totalrc.x_+=scrollPos_;
			totalrc.x_+=rc.x_;
			totalrc.y_+=rc.y_;
			Rect_ join = Rect_.Intersect(joinrc, totalrc);
			if(join.width_<=0||join.height_<=0)
				continue;
			if (i == clickIndex_){
				g.drawRoundRect(new Rect_(totalrc.x_ + 1, totalrc.y_ + 1,totalrc.width_-2, totalrc.height_+Utils.changeDipToPx(4)),tabCurrentBordercolor_,Utils.changeDipToPx(4)*2, 1, Paint.Style.STROKE);
				g.drawHalfRoundRect(new Rect_(totalrc.x_ + 1, totalrc.y_ + 1,totalrc.width_-2, totalrc.height_),Utils.changeDipToPx(4)*2, 1, tabClickBackGroundColor_,Graphic.DIRECTION_UP, Paint.Style.FILL);
			} else {
				g.drawRoundRect(new Rect_(totalrc.x_ + 1, totalrc.y_ + 1,totalrc.width_-2, totalrc.height_+Utils.changeDipToPx(4)),tabCurrentBordercolor_,Utils.changeDipToPx(4)*2, 1, Paint.Style.STROKE);
				g.drawHalfRoundRect(new Rect_(totalrc.x_ + 1, totalrc.y_ + 1,totalrc.width_-2, totalrc.height_),Utils.changeDipToPx(4)*2, 1, tabCurrentBackGroundColor_,Graphic.DIRECTION_UP, Paint.Style.FILL);
			}
			if(tabBackGroundCurrentImage_!=null&&tabBackGroundCurrentImage_.imageDrawable!=null){
				g.drawImageInfo(tabBackGroundCurrentImage_.imageDrawable, g.getCanvas(), totalrc, this);
			}
			
			// A line in the selected background colour along the cell's bottom hides the baseline
			// under it, so the tab looks joined to the content below.
			g.drawLine(totalrc.x_, totalrc.y_ + totalrc.height_,totalrc.x_+totalrc.width_,	totalrc.y_ + totalrc.height_, tabCurrentBackGroundColor_, 1);
			
			Rect_ childiconRc = new Rect_(t.iconRc_);
			childiconRc.x_+=totalrc.x_;
			childiconRc.y_+=totalrc.y_;
			Rect_ joinchild = Rect_.Intersect(joinrc, childiconRc);
			if(joinchild.width_>0&&joinchild.height_>0)
			{
				if (i == clickIndex_&&null!=t.clickicon_&&null!=t.clickicon_.imageDrawable) {
					g.drawImageInfo(t.clickicon_.imageDrawable, g.getCanvas(),childiconRc, this);
				}
				 else if (i == selectIndex_&&null!=t.currenticon_&&null!=t.currenticon_.imageDrawable) {
					g.drawImageInfo(t.currenticon_.imageDrawable, g.getCanvas(),childiconRc, this);
				}
				else if(i != selectIndex_&&i != clickIndex_&&null!=t.icon_&&null!=t.icon_.imageDrawable){
					g.drawImageInfo(t.icon_.imageDrawable, g.getCanvas(),childiconRc, this);
				}
			}
			childiconRc = new Rect_(t.textRc_);
			childiconRc.x_+=totalrc.x_;
			childiconRc.y_+=totalrc.y_;
			if (i == clickIndex_) {
				g.drawString(t.text_, fontClickColor_, childiconRc, 50, 50, font_, -1);
			}
			else if (i == selectIndex_) {
				g.drawString(t.text_, fontCurrentColor_, childiconRc, 50, 50, font_, -1);
			} else {
				g.drawString(t.text_, fontColor_, childiconRc, 50, 50, font_, -1);
			}	
		}
	}
	
	/**
	 * Draws cells as a segmented bar: the first rounded on the left, the last rounded on the right
	 * and the middle ones square, with tabCurrentBordercolor_ used for borders and dividers.
	 */
	private void onPaintRect(Graphic g, Rect_ rc) {
		Rect_ glb_clip_bounds_ = g.getClipBounds();
		Rect_ joinrc = Rect_.Intersect(glb_clip_bounds_, rc);
		// The radius is changeDipToPx(border_radius) doubled; border_radius comes from the skin
		// and then CSS.
		int radius  = Utils.changeDipToPx(border_radius)*2;
		for ( int i= 0;i<tablist_.size();i++) {
			TabCell t = tablist_.get(i);
			Rect_  totalrc = new Rect_(t.totalRc_);
			totalrc.x_+=scrollPos_;
			totalrc.x_+=rc.x_;
			totalrc.y_+=rc.y_;
			Rect_ join = Rect_.Intersect(joinrc, totalrc);
			// Skips cells whose intersection with the clip has zero width or height.
			if(join.width_==0||join.height_==0)
				continue;
			// The border comes from a 1 px larger fill in the border colour, which the cell fill
			// then covers, leaving a 1 px ring.
			if ( i == 0) {
				if(i == clickIndex_){
					g.drawHalfRoundRect(new Rect_(totalrc.x_ - 1,
							totalrc.y_ - 1, totalrc.width_ + 2,
							totalrc.height_ + 2), radius, 1,
							tabCurrentBordercolor_, Graphic.DIRECTION_LEFT,
							Paint.Style.FILL);
					g.drawHalfRoundRect(totalrc, radius, 1,
							tabClickBackGroundColor_, Graphic.DIRECTION_LEFT,
							Paint.Style.FILL);
					if(tabBackGroundImage_!=null&&tabBackGroundImage_.imageDrawable!=null){
						g.drawImageInfo(tabBackGroundImage_.imageDrawable, g.getCanvas(),totalrc, this);
					}
				}
				else if (i == selectIndex_) {
					g.drawHalfRoundRect(new Rect_(totalrc.x_ - 1,
							totalrc.y_ - 1, totalrc.width_ + 2,
							totalrc.height_ + 2), radius, 1,
							tabCurrentBordercolor_, Graphic.DIRECTION_LEFT,
							Paint.Style.FILL);
					g.drawHalfRoundRect(totalrc, radius, 1,
							tabCurrentBackGroundColor_, Graphic.DIRECTION_LEFT,
							Paint.Style.FILL);
					if(tabBackGroundCurrentImage_!=null&&tabBackGroundCurrentImage_.imageDrawable!=null){
						g.drawImageInfo(tabBackGroundCurrentImage_.imageDrawable, g.getCanvas(),totalrc, this);
					}
				}
				else
				{
					g.drawHalfRoundRect(new Rect_(totalrc.x_ - 1,
							totalrc.y_ - 1, totalrc.width_ + 2,
							totalrc.height_ + 2), radius, 1,
							tabCurrentBordercolor_, Graphic.DIRECTION_LEFT,
							Paint.Style.FILL);
					g.drawHalfRoundRect(totalrc, radius, 1,
							tabBackGroundColor_, Graphic.DIRECTION_LEFT,
							Paint.Style.FILL);	
					if(tabBackGroundImage_!=null&&tabBackGroundImage_.imageDrawable!=null){
						g.drawImageInfo(tabBackGroundImage_.imageDrawable, g.getCanvas(),totalrc, this);
					}
				}
			} else if (i == tablist_.size() - 1) {

				// The clicked last cell's border rect is 1 px narrower than in its other two
				// states.
				if(i == clickIndex_){
					g.drawHalfRoundRect(new Rect_(totalrc.x_ - 1,
							totalrc.y_ - 1, totalrc.width_ + 1,
							totalrc.height_ + 2), radius, 1,
							tabCurrentBordercolor_, Graphic.DIRECTION_RIGHT,
							Paint.Style.FILL);
					g.drawHalfRoundRect(totalrc, radius, 1,
							tabClickBackGroundColor_, Graphic.DIRECTION_RIGHT,
							Paint.Style.FILL);
					if(tabBackGroundImage_!=null&&tabBackGroundImage_.imageDrawable!=null){
						g.drawImageInfo(tabBackGroundImage_.imageDrawable, g.getCanvas(),totalrc, this);
					}
				}
				else if(i == selectIndex_){
					g.drawHalfRoundRect(new Rect_(totalrc.x_ - 1,
							totalrc.y_ - 1, totalrc.width_ + 2,
							totalrc.height_ + 2), radius, 1,
							tabCurrentBordercolor_, Graphic.DIRECTION_RIGHT,
							Paint.Style.FILL);
					g.drawHalfRoundRect(totalrc, radius, 1,
							tabCurrentBackGroundColor_, Graphic.DIRECTION_RIGHT,
							Paint.Style.FILL);
					if(tabBackGroundCurrentImage_!=null&&tabBackGroundCurrentImage_.imageDrawable!=null){
						g.drawImageInfo(tabBackGroundCurrentImage_.imageDrawable, g.getCanvas(),totalrc, this);
					}
				}
				else
				{
					g.drawHalfRoundRect(new Rect_(totalrc.x_ - 1,
							totalrc.y_ - 1, totalrc.width_ + 2,
							totalrc.height_ + 2), radius, 1,
							tabCurrentBordercolor_, Graphic.DIRECTION_RIGHT,
							Paint.Style.FILL);
					g.drawHalfRoundRect(totalrc, radius, 1,
							tabBackGroundColor_, Graphic.DIRECTION_RIGHT,
							Paint.Style.FILL);	
					if(tabBackGroundImage_!=null&&tabBackGroundImage_.imageDrawable!=null){
						g.drawImageInfo(tabBackGroundImage_.imageDrawable, g.getCanvas(),totalrc, this);
					}
				}

				// Left divider between the last cell and its neighbour.
				g.drawLine(totalrc.x_, totalrc.y_, totalrc.x_,
						totalrc.y_ + totalrc.height_ - 1,
						tabCurrentBordercolor_, 1);
			} else {
				// Middle cells are square fills with top, bottom and left border lines drawn over
				// them.
				if(i == clickIndex_){
					g.drawRect(totalrc,tabClickBackGroundColor_,1, 1.0, Paint.Style.FILL);
					if(tabBackGroundImage_!=null&&tabBackGroundImage_.imageDrawable!=null){
						g.drawImageInfo(tabBackGroundImage_.imageDrawable, g.getCanvas(),totalrc, this);
					}
				}
				else if(i == selectIndex_){
					g.drawRect(totalrc,tabCurrentBackGroundColor_,1, 1.0, Paint.Style.FILL);
					if(tabBackGroundCurrentImage_!=null&&tabBackGroundCurrentImage_.imageDrawable!=null){
						g.drawImageInfo(tabBackGroundCurrentImage_.imageDrawable, g.getCanvas(),totalrc, this);
					}
				}
				else
				{	
					g.drawRect(totalrc, tabBackGroundColor_,1, 1.0, Paint.Style.FILL);
					if(tabBackGroundImage_!=null&&tabBackGroundImage_.imageDrawable!=null){
						g.drawImageInfo(tabBackGroundImage_.imageDrawable, g.getCanvas(),totalrc, this);
					}
				}				
				g.drawLine(totalrc.x_, totalrc.y_+1, totalrc.x_+totalrc.width_,
						totalrc.y_+1, tabCurrentBordercolor_, 1);				
				g.drawLine(totalrc.x_, totalrc.y_ + totalrc.height_ - 1,
						totalrc.x_+totalrc.width_,
						totalrc.y_ + totalrc.height_ - 1,
						tabCurrentBordercolor_, 1);
				g.drawLine(totalrc.x_, totalrc.y_,
						totalrc.x_,	totalrc.y_ + totalrc.height_ - 1,
						tabCurrentBordercolor_, 1);
			}
			
			Rect_ childiconRc = new Rect_(t.iconRc_);
			childiconRc.x_+=totalrc.x_;
			childiconRc.y_+=totalrc.y_;
			Rect_ joinchild = Rect_.Intersect(joinrc, childiconRc);
			if(joinchild.width_>0&&joinchild.height_>0)
			{
				if (i == clickIndex_&&null!=t.clickicon_&&null!=t.clickicon_.imageDrawable) {
					g.drawImageInfo(t.clickicon_.imageDrawable, g.getCanvas(),childiconRc, this);
				}
				 else if (i == selectIndex_&&null!=t.currenticon_&&null!=t.currenticon_.imageDrawable) {
					g.drawImageInfo(t.currenticon_.imageDrawable, g.getCanvas(),childiconRc, this);
				}
				else if(i != selectIndex_&&i != clickIndex_&&null!=t.icon_&&null!=t.icon_.imageDrawable){
					g.drawImageInfo(t.icon_.imageDrawable, g.getCanvas(),childiconRc, this);
				}
			}		
			childiconRc = new Rect_(t.textRc_);
			childiconRc.x_+=totalrc.x_;
			childiconRc.y_+=totalrc.y_;
			
			if (i == clickIndex_) {
				g.drawString(t.text_, fontClickColor_, childiconRc, 50, 50, font_, -1);
			}
			else if (i == selectIndex_) {
				g.drawString(t.text_, fontCurrentColor_, childiconRc, 50, 50, font_, -1);
			} else {
				g.drawString(t.text_, fontColor_, childiconRc, 50, 50, font_, -1);
			}	
		}
	}
	
	/**
	 * Draws flat cells with an underline: the selected cell gets a bar in tabCurrentBordercolor_
	 * and others one in tabBordercolor_, each only when that colour is non-zero.
	 */
	private void onPaintSlide(Graphic g, Rect_ rc) {
		Rect_ glb_clip_bounds_ = g.getClipBounds();
		Rect_ joinrc = Rect_.Intersect(glb_clip_bounds_, rc);
		// Height of the underline bar.
		int width  = Utils.changeDipToPx(2); 
		for ( int i= 0;i< tablist_.size();i++) {
			// Fill priority: click colour, then selected colour, then normal.
			int color = tabBackGroundColor_;
			if (i == clickIndex_){
				color = tabClickBackGroundColor_;
			}
			else if (i == selectIndex_) {
				color = tabCurrentBackGroundColor_;
			}
			TabCell t = tablist_.get(i);
			Rect_  totalrc = new Rect_(t.totalRc_);
			totalrc.x_+=scrollPos_;
			totalrc.x_+=rc.x_;
			totalrc.y_+=rc.y_;
			Rect_ join = Rect_.Intersect(joinrc, totalrc);
			if(join.width_<=0||join.height_<=0)
				continue;
			g.drawRoundRect(totalrc ,color,0, 0, Paint.Style.FILL);
			if(i == selectIndex_){
				if(tabBackGroundCurrentImage_!=null&&tabBackGroundCurrentImage_.imageDrawable!=null){
					g.drawImageInfo(tabBackGroundCurrentImage_.imageDrawable, g.getCanvas(),totalrc, this);				
				}
			}
			else if(tabBackGroundImage_!=null&&tabBackGroundImage_.imageDrawable!=null){
				g.drawImageInfo(tabBackGroundImage_.imageDrawable, g.getCanvas(),totalrc, this);				
			}
			
			Rect_ childiconRc = new Rect_(t.iconRc_);
			childiconRc.x_+=totalrc.x_;
			childiconRc.y_+=totalrc.y_;
			Rect_ joinchild = Rect_.Intersect(joinrc, childiconRc);
			if(joinchild.width_>0&&joinchild.height_>0)
			{
				if (i == clickIndex_&&null!=t.clickicon_&&null!=t.clickicon_.imageDrawable) {
					g.drawImageInfo(t.clickicon_.imageDrawable, g.getCanvas(),childiconRc, this);
				}
				 else if (i == selectIndex_&&null!=t.currenticon_&&null!=t.currenticon_.imageDrawable) {
					g.drawImageInfo(t.currenticon_.imageDrawable, g.getCanvas(),childiconRc, this);
				}
				else if(i != selectIndex_&&i != clickIndex_&&null!=t.icon_&&null!=t.icon_.imageDrawable){
					g.drawImageInfo(t.icon_.imageDrawable, g.getCanvas(),childiconRc, this);
				}
			}
			
			childiconRc = new Rect_(t.textRc_);
			childiconRc.x_+=totalrc.x_;
			childiconRc.y_+=totalrc.y_;

			if (i == clickIndex_) {
				g.drawString(t.text_, fontClickColor_, childiconRc, 50, 50, font_, -1);
			}
			else if (i == selectIndex_) {
				g.drawString(t.text_, fontCurrentColor_, childiconRc, 50, 50, font_, -1);
			} else {
				g.drawString(t.text_, fontColor_, childiconRc, 50, 50, font_, -1);
			}		
			// A selected cell with a zero current-border colour gets no underline and does not
			// fall back to the normal border colour.
			if(tabCurrentBordercolor_ != 0
					&& i==selectIndex_ ) {
				Rect_ bordrc_ = new Rect_(totalrc);
				bordrc_.height_ = width ;
				bordrc_.y_ += (totalrc.height_ - bordrc_.height_);
				g.drawRoundRect(bordrc_ ,tabCurrentBordercolor_,0, 0, Paint.Style.FILL);
			}
			else if(i != selectIndex_ && tabBordercolor_ != 0 ){
				Rect_ bordrc_ = new Rect_(totalrc);
				bordrc_.height_ = width ;
				bordrc_.y_ += (totalrc.height_ - bordrc_.height_);
				g.drawRoundRect(bordrc_ ,tabBordercolor_,0, 0, Paint.Style.FILL);				
			}
		}
	}

	/**
	 * Called with a bound page's bindTabbarIndex; selects the tab bound to that index and scrolls
	 * to it without an extra repaint, since the caller is expected to repaint.
	 */
	public void bindPageCallBack(int index) {
		for(int i = 0; i<tablist_.size(); i++)
		{
			TabCell item = tablist_.get(i);
			// -1 is excluded so pages without a binding never match.
			if(null != item.bindPage
					&& item.bindPage.bindTabbarIndex != -1
					&& item.bindPage.bindTabbarIndex == index)
			{
				selectIndex_ = i;
				clickIndex_ = -1;
				setTabbarPosition(selectIndex_, true);
				break;
			}
		}
		
	}
	
	/**
	 * 点击跳转pageview后,设置tabbar定位
	 * */
	private void setTabbarPosition(int index, boolean isCallbackView){
		// Scrolls so the tab at index sits at a pivot column, then clamps to both ends. Nothing
		// moves when all tabs fit.
		if (tablist_.size() <= col_) {
			return;
		}
		TabCell t = tablist_.get(index);
		Rect_ finalRc = new Rect_(t.totalRc_);
		finalRc.x_ += scrollPos_;
		// Even column count: pivot at col_/2 - 1. For tabs from 2 to size-2, or tab 1 with two
		// columns, an extra shift brings a cell left of the view's middle toward the centre.
		if (col_ % 2 == 0) {
			// 如果是偶数的话
			int pos_$1 = (col_ / 2) - 1;
			TabCell pos_$1Obj = tablist_.get(pos_$1);
			scrollPos_ = pos_$1Obj.totalRc_.x_ - t.totalRc_.x_;// 调整距离
			
			if ((index >= 2 && index <= tablist_.size() - 2)
					|| (index == 1 && col_ == 2)) {
				finalRc.x_ = scrollPos_ + t.totalRc_.x_; 
				if (finalRc.x_ < viewRc.width_ / 2) {						
					scrollPos_ = scrollPos_ + viewRc.width_ / 2 - finalRc.x_
							- finalRc.width_ / 2;
				}
			}
		} else {
			// 如果是奇数 把自己放在正中间
			int pos_$1 = (col_ + 1) / 2 - 1;
			// Odd column count: pivot at the middle column. For example, with 3 columns of 120 px
			// the pivot is x 120; tab 4 at x 480 gives 120 - 480 = -360.
			TabCell pos_$1Obj = tablist_.get(pos_$1);
			scrollPos_ = pos_$1Obj.totalRc_.x_ - t.totalRc_.x_;// 调整距离

		}
		// Never scrolls past the left end.
		if (scrollPos_ > 0) {
			// 滑动不能超过最左侧
			scrollPos_ = 0;
		}

		// 当前最后一个元素的坐标
		finalRc.copy(tablist_.get(tablist_.size() - 1).totalRc_);
		// Right end limit: the view width minus offset_ minus the last cell's right edge. With 5
		// slide cells of 120 px in 360 px this is 360 - 0 - 600 = -240, so -360 is raised to -240.
		int pos_$2 = viewRc.width_ - offset_  - (finalRc.x_ + finalRc.width_);
		if (scrollPos_ < pos_$2) {
			scrollPos_ = pos_$2;
		}
		moveStatus_  = MoveStatus.NoMove;
		// bindPageCallBack passes true and leaves the repaint to its caller.
		if(!isCallbackView)
			invalidate();
	}
	/**
	 * tabbar定位，由index到selectIndex_
	 * */
	private void startTabbarPosition(int index){
		// Same target as setTabbarPosition, computed into a local so the row can animate from the
		// current position.
		if (tablist_.size() <= col_) {
			return;
		}
		TabCell t = tablist_.get(index);
		Rect_ finalRc = new Rect_(t.totalRc_);
		finalRc.x_ += scrollPos_;
		int scrollPos_in;
		if (col_ % 2 == 0) {
			// 如果是偶数的话
			int pos_$1 = (col_ / 2) - 1;
			TabCell pos_$1Obj = tablist_.get(pos_$1);
			scrollPos_in = pos_$1Obj.totalRc_.x_ - t.totalRc_.x_;// 调整距离
			
			if ((index >= 2 && index <= tablist_.size() - 2)// index是从0开始的，元素个数是从1开始算的。 
					|| (index == 1 && col_ == 2)) {
				finalRc.x_ = scrollPos_in + t.totalRc_.x_; 
				if (finalRc.x_ < viewRc.width_ / 2) {						
					scrollPos_in = scrollPos_in + viewRc.width_ / 2 - finalRc.x_
							- finalRc.width_ / 2;
				}
			}
		} else {
			// 如果是奇数 把自己放在正中间
			int pos_$1 = (col_ + 1) / 2 - 1;
			TabCell pos_$1Obj = tablist_.get(pos_$1);
			scrollPos_in = pos_$1Obj.totalRc_.x_ - t.totalRc_.x_;// 调整距离
		}
		if (scrollPos_in > 0) {
			// 滑动不能超过最左侧
			scrollPos_in = 0;
		}
		// 当前最后一个元素的坐标
		finalRc.copy(tablist_.get(tablist_.size() - 1).totalRc_);
		int pos_$2 = viewRc.width_ - offset_  - (finalRc.x_ + finalRc.width_);
		if (scrollPos_in < pos_$2) {
			scrollPos_in = pos_$2;
		}
		
		// Animates only if the target differs from both the current selection and the current
		// offset: 11 steps of a tenth of the tab width. A 120 px tab moves 12 px per step, 132 px
		// in all, with a 10 ms sleep on the calling thread between steps.
		if(index!=selectIndex_ && scrollPos_in != scrollPos_){
			isAnmotation = true;
			int step = t.totalRc_.width_/10;
			for(int s = 0; s<=10; s++){
				if(selectIndex_<index)
					scrollPos_ -= step;
				else
					scrollPos_ += step;
				invalidate();
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
				}
			}
		}
		// The loop's position is then replaced by the exact target, and the arrow hints are
		// enabled again.
		scrollPos_ = scrollPos_in;
		moveStatus_  = MoveStatus.NoMove;
		isAnmotation = false;
		invalidate();
	}
	
	/**
	 * Fills every def* field from the skin matched by tag id, app id and class attribute 203. With
	 * no match, the defaults keep their initial values: colours 0, defMixType_ null and defCol_ 0,
	 * which setParent turns into 3 columns.
	 */
	private void loadSkinStyle(){
		ImageManager imgMan_ = ImageManager.getInstance();
		leftArrowImage_= imgMan_.getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_TABBAR_ARROW_LEFT,HtmlPage.getHtmlPageUID());
		rightArrowImage_= imgMan_.getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_TABBAR_ARROW_RIGHT,HtmlPage.getHtmlPageUID());

		
		// 获取样式表
		HtmlPage pPage = this.getPage();
		SkinManager skinMgr = SkinManager.getInstance();
		int tag_id = skinMgr.getTagid(this);
		AttributeSet pSkinAttr_ = this.getAttributes();
		ImageManager imageManLocal = GaeaMain.imagemanager_;
		
		String classStr_mask = pSkinAttr_.getAttribute_Str(203,"");
		
		// The class attribute helps choose among the skins for this tag.
		SkinInfo skininfo_ = SkinManager.getInstance().getControlSkinInfo(tag_id, pPage.appid_, classStr_mask);
		if(skininfo_ != null)
		{
			String tabtype = skininfo_.cssTable.getTabtype();
			// Skin style value: trapezia, rect or slide ignoring case; anything else, or no value,
			// gives trapezium.
			defTabbarType_ = TABBARTYPE.TABBARTYPE_TRAPEZIA;
			if(tabtype != null)
			{
				if(tabtype.equalsIgnoreCase("trapezia")) 		//梯形
					defTabbarType_ = TABBARTYPE.TABBARTYPE_TRAPEZIA;
				else if(tabtype.equalsIgnoreCase("rect")) //长方形
					defTabbarType_ = TABBARTYPE.TABBARTYPE_RECT;
				else if(tabtype.equalsIgnoreCase("slide"))   //滑块
					defTabbarType_ = TABBARTYPE.TABBARTYPE_SLIDE;
				else   //默认
					defTabbarType_ = TABBARTYPE.TABBARTYPE_TRAPEZIA;
			}
			
			String showyType = skininfo_.cssTable.getShowType();
			// Skin arrangement: text, mixh or mixv; unknown or missing gives text only.
			defMixType_ = TABBARTYPE.TABBARTYPE_MIXTYPE_TEXT;
			if(showyType!=null){
				if(showyType != null && showyType.equalsIgnoreCase("text"))
					defMixType_ = TABBARTYPE.TABBARTYPE_MIXTYPE_TEXT;
				else if(showyType != null && showyType.equalsIgnoreCase("mixh"))
					defMixType_ = TABBARTYPE.TABBARTYPE_MIXTYPE_H;
				else if(showyType != null && showyType.equalsIgnoreCase("mixv"))
					defMixType_ = TABBARTYPE.TABBARTYPE_MIXTYPE_V;
				else   //默认
					defMixType_ = TABBARTYPE.TABBARTYPE_MIXTYPE_TEXT;
			}
			
			String col = skininfo_.cssTable.getCol();
			// A skin column value that does not parse also gives 3.
			defCol_ = 3;//默认列
			if(col!=null){
				defCol_ = Utils.parseToInt(col,3);
			}
			
			border_radius = skininfo_.cssTable.getBorderRadius(border_radius);
			
			// Built-in fallbacks apply when the skin gives no value; the click colours default to
			// the normal background and font colours.
			defBackGroundColor_ = skininfo_.cssTable.getBackgroundColor(0, true);
			defTabBackGroundColor_ = skininfo_.cssTable.getTabBackGroundColor(Color.parseColor("#dfdfdf"));
			defTabClickBackGroundColor_ = skininfo_.cssTable.getTabBackGroundClickColor(defTabBackGroundColor_);
			defTabCurrentBackGroundColor_ = skininfo_.cssTable.getTabBackGroundCurrentColor(Color.parseColor("#007aff"));
			
			defTabBorderColor_ = skininfo_.cssTable.getBorderColor(0,true);
			defTabCurrentBordercolor_ = skininfo_.cssTable.getBorderCurrentColor(Color.parseColor("#007aff"));
			
			defaultIconWidth = skininfo_.cssTable.getViewIconWidth(defaultIconWidth, 0);  //默认的icon宽度
			defaultIconHeight = skininfo_.cssTable.getViewIconHeight(defaultIconHeight,0);//是缺省icon高度
			defFontColor_ = skininfo_.cssTable.getColor(Color.parseColor("#007aff"),true);
			defFontClickColor_ = skininfo_.cssTable.getClickColor(defFontColor_);
			defFontCurrentColor_ = skininfo_.cssTable.getCurrentColor(Color.parseColor("#ffffff"));
			// Images are checked here from the skin and again on the first paint from the
			// element's CSS, which replaces them.
			String tempstr = skininfo_.cssTable.getBackgroundImage("");
			if(backGroundImage_ == null){
				backGroundImage_ = new ImageInfo();
			}
			Utils.checkImage(tempstr, backGroundImage_, this,null);
			if(defBackGroundImage_ == null){
				defBackGroundImage_ = new ImageInfo();
			}
			Utils.checkImage(tempstr, defBackGroundImage_, this,null);
			
			//标准图片加载
			if(backGroundImage_.imageURL != null && backGroundImage_.imageURL.length() > 0){
				backGroundImage_.imageDrawable = imageManLocal.getCustomImage(backGroundImage_.imageURL,HtmlPage.getHtmlPageUID());
			}else if(defBackGroundImage_.imageURL != null && defBackGroundImage_.imageURL.length() > 0){
				backGroundImage_.imageDrawable = imageManLocal.getCustomImage(defBackGroundImage_.imageURL,HtmlPage.getHtmlPageUID());
			}
			
		
			// Per-cell background images for normal and selected cells come only from the skin.
			tempstr = skininfo_.cssTable.getTabBackGroundImage();
			if(tabBackGroundImage_ == null){
				tabBackGroundImage_ = new ImageInfo();
			}
			Utils.checkImage(tempstr, tabBackGroundImage_, this,null);
			if(tabBackGroundImage_.imageURL != null && tabBackGroundImage_.imageURL.length() > 0){
				tabBackGroundImage_.imageDrawable = imageManLocal.getCustomImage(tabBackGroundImage_.imageURL,HtmlPage.getHtmlPageUID());
			}
			
			tempstr = skininfo_.cssTable.getTabBackGroundCurrentImage();
			if(tabBackGroundCurrentImage_ == null){
				tabBackGroundCurrentImage_ = new ImageInfo();
			}
			Utils.checkImage(tempstr, tabBackGroundCurrentImage_, this,null);
			if(tabBackGroundCurrentImage_.imageURL != null && tabBackGroundCurrentImage_.imageURL.length() > 0){
				tabBackGroundCurrentImage_.imageDrawable = imageManLocal.getCustomImage(tabBackGroundCurrentImage_.imageURL,HtmlPage.getHtmlPageUID());
			}
			
			// Skin prompt icons replace the system arrows only when they load.
			Drawable leftImg = imageManLocal.getCustomImage(getUrlPath(skininfo_.cssTable.getLeftPromptIcon()),HtmlPage.getHtmlPageUID());
			defLeftArrowImage_= leftImg;
			if(defLeftArrowImage_!=null){
				leftArrowImage_ = defLeftArrowImage_;
			}
			Drawable rightImg = imageManLocal.getCustomImage(getUrlPath(skininfo_.cssTable.getRightPromptIcon()),HtmlPage.getHtmlPageUID());
			defRightArrowImage_= rightImg;
			if(defRightArrowImage_!=null){
				rightArrowImage_ = defRightArrowImage_;
			}
		}
	}
	
	/**
	 * Selects a tab programmatically, scrolls to it and, if it has a bound page, shows that page
	 * through a post to Utils.openPageHander.
	 */
	public void setSelectIndex(int index) {
		try
		{
			// Assigned before any lookup, so an index that makes a later call throw stays stored
			// even though the exception is swallowed below.
			selectIndex_ = index;    
			setTabbarPosition(index, false);
			final TabCell item = tablist_.get(index); 
			if(null != item.bindPage)
			{
				// Showing the page is posted rather than done inline, so it runs on
				// openPageHander's thread after this call returns.
				Utils.openPageHander.post(new Runnable(){

					@Override
					public void run() {
						item.bindPage.show(); 
					}
					
				});
			} else {
				invalidate();
			}
		}
		catch(Exception e)
		{}
	}
	
	/**
	 * Positions each cell's bubble from its layout rects by mix type, keeps it inside the cell
	 * horizontally and below the bar's top, then offsets it by rc and scrollPos_.
	 */
	private void onPaintSmallBubbles(Graphic g, Rect_ rc)
	{
		
		for ( int i= 0;i<tablist_.size();i++) {
			TabCell t = tablist_.get(i);
			// View-level colours are pushed into each cell before drawing, so CSS changes reach
			// every bubble.
			if(t.smallBubbles_.isshowcircletip){
				t.smallBubbles_.circletip_color = circletip_color;
				t.smallBubbles_.circletip_background_color = circletip_background_color;
			}
			if(t.smallBubbles_.isShowMark){
				t.smallBubbles_.mark_color =  mark_color;
			}
			// A bubble is drawn for a tip, a mark or a circle tip.
			if(t.isshowtip_||t.smallBubbles_.isShowMark||t.smallBubbles_.isshowcircletip){
				if(minxType_ == TABBARTYPE.TABBARTYPE_MIXTYPE_V)
				{
					Size btsize = t.smallBubbles_.getSize(smallBubblesInfo_);
					Rect_ trc = new Rect_(0,0,btsize.width_,btsize.height_);
					// Vertical mix: the bubble starts at the icon's right edge, shifted left by
					// the ball size for a mark, and 2 dp below the cell top.
					trc.x_ = t.totalRc_.x_+ t.iconRc_.x_+t.iconRc_.width_;
					if(t.smallBubbles_.isShowMark)
						trc.x_-=SmallBubbles.smallBallSize;
					if(trc.x_+trc.width_>t.totalRc_.x_+t.totalRc_.width_)
					{
						trc.x_ = t.totalRc_.x_+t.totalRc_.width_-trc.width_;
					}
					
					// The right-edge clamp happens in cell coordinates before the scroll offset is
					// added.
					trc.x_+=rc.x_+scrollPos_;
					
					trc.y_ = t.totalRc_.y_+Utils.changeDipToPx(2);
					trc.y_+=rc.y_;
					if(trc.y_<rc.y_)
						trc.y_ = rc.y_;
					t.smallBubbles_.onPaint(g,trc,t.smallBubbles_,smallBubblesInfo_);
				}
				else if(minxType_ == TABBARTYPE.TABBARTYPE_MIXTYPE_H)
				{
					Size btsize = t.smallBubbles_.getSize(smallBubblesInfo_);
					Rect_ trc = new Rect_(0,0,btsize.width_,btsize.height_);
					
					// Horizontal mix: the bubble starts after the text; a mark shifts left by a
					// quarter ball and sits half a ball above the text.
					if(t.smallBubbles_.isShowMark)
						trc.x_ = t.totalRc_.x_+t.textRc_.x_+t.textRc_.width_ - SmallBubbles.smallBallSize/4;
					else
						trc.x_ = t.totalRc_.x_+t.textRc_.x_+t.textRc_.width_;
					if(trc.x_+trc.width_>t.totalRc_.x_+t.totalRc_.width_)
					{
						trc.x_ = t.totalRc_.x_+t.totalRc_.width_-trc.width_;
					}
					trc.x_+=rc.x_+scrollPos_ ;
					
					if(t.smallBubbles_.isShowMark)
						trc.y_ = t.textRc_.y_ - SmallBubbles.smallBallSize/2;
					else
						trc.y_ = t.totalRc_.y_+Utils.changeDipToPx(2);
					trc.y_+=rc.y_;
					if(trc.y_<rc.y_)
						trc.y_ = rc.y_;
					t.smallBubbles_.onPaint(g,trc,t.smallBubbles_,smallBubblesInfo_);
				}
				else
				{
					Size btsize = t.smallBubbles_.getSize(smallBubblesInfo_);
					Rect_ trc = new Rect_(0,0,btsize.width_,btsize.height_);
					if(t.smallBubbles_.isShowMark)
						trc.x_ = t.totalRc_.x_+t.textRc_.x_+t.textRc_.width_-SmallBubbles.smallBallSize/2;
					else
						trc.x_ = t.totalRc_.x_+t.textRc_.x_+t.textRc_.width_;
					if(trc.x_+trc.width_>t.totalRc_.x_+t.totalRc_.width_)
					{
						trc.x_ = t.totalRc_.x_+t.totalRc_.width_-trc.width_;
					}
						
					trc.x_+=rc.x_+scrollPos_;
					
					if(t.smallBubbles_.isShowMark)
						trc.y_ = t.textRc_.y_  - SmallBubbles.smallBallSize/2;
					else
						trc.y_ = t.totalRc_.y_+Utils.changeDipToPx(2);
					trc.y_+=rc.y_;
					if(trc.y_<rc.y_)
						trc.y_ = rc.y_;
					t.smallBubbles_.onPaint(g,trc,t.smallBubbles_,smallBubblesInfo_);
				}
			}
		}
	}
		
	//若底色不存在，需要找容器的底色来渲染tab		
	private int getTabBackGroundColor(int tabBackGroundColor){
		// A non-zero argument is returned unchanged. For 0, the parents are walked and the first
		// non-zero getColor(0,false) from an ancestor's cssTable_ is used; with none, a fixed
		// light grey.
		int tabbarBackGroundColor = tabBackGroundColor;
		if(tabbarBackGroundColor !=0){
			return tabbarBackGroundColor;
		}else{
			View pView = this.getParent();
			int colr_ = 0;
			while(pView != null){
				colr_ = pView.cssTable_.getColor(0,false);
				if(colr_ != 0){
					tabbarBackGroundColor = colr_;
					return tabbarBackGroundColor;
				}
				pView = pView.getParent();
			}
			
			if(tabbarBackGroundColor == 0){
				//return 默认的一个颜色吧
				tabbarBackGroundColor = CSSUtil.parseColor("#F7F7F7",0, true);
			}
		}
		return tabbarBackGroundColor;
	}

	@Override
	public void clearStatus() {
		super.clearStatus();
	}

	/**
	 * Disposes images and cells and clears the list before the base dispose; after this the view
	 * must not be painted or receive pen events, because the pen points and viewRc are null.
	 */
	@Override
	public void dispose() {
		if (null != smallBubblesInfo_) {
			smallBubblesInfo_.dispose();
			smallBubblesInfo_ = null;
		}
		font_ = null;
		viewRc = null;
		moveStatus_ = null;
		lastPenMove_ = null;
		lastPenDown_ = null;
		if (null != tabBackGroundCurrentImage_) {
			tabBackGroundCurrentImage_.dispose();
			tabBackGroundCurrentImage_ = null;
		}
		if (null != tabBackGroundImage_) {
			tabBackGroundImage_.dispose();
			tabBackGroundImage_ = null;
		}
		if (null != defBackGroundImage_) {
			defBackGroundImage_.dispose();
			defBackGroundImage_ = null;
		}
		if (null != backGroundImage_) {
			backGroundImage_.dispose();
			backGroundImage_ = null;
		}
		if (null != tablist_) {
			for (int i = 0; i < tablist_.size(); i++) {
				TabCell mCell = tablist_.get(i);
				if (mCell != null) {
					mCell.dispose();
				}
			}
			tablist_.clear();
		}
		super.dispose();
	}
	/**
	 * True only while startTabbarPosition animates; paint skips the arrow hints then.
	 */
	private boolean isAnmotation = false;
	
	/**
	 * Draws left and right arrows when the row is idle and hints are enabled, showing that more
	 * tabs lie off either edge.
	 */
	private void onPaintArrow(Graphic g, Rect_ rc){
			//箭头提示
		if(moveStatus_ == MoveStatus.NoMove && isShowPrompt_){
			// A cell counts as visible only if more than a quarter of its width shows. For
			// example, a 120 px cell with 25 px visible does not count.
			int firstVisibleIndex_ = -1;
			int lastVisibleIndex_ = -1;
			for(int i =0;i<tablist_.size();i++)
			{
				TabCell t =tablist_.get(i);
				Rect_ rct = new Rect_(t.totalRc_);
				rct.x_+=scrollPos_;
				rct.x_+=rc.x_;
				rct.y_+=rc.y_;
				Rect_ join = Rect_.Intersect(rc, rct);
				if(join.width_<=rct.width_/4 || join.height_<=0)
						continue;
				
				if(firstVisibleIndex_==-1)
					firstVisibleIndex_ = i;
				lastVisibleIndex_ = i;
			}
			int leftw = Utils.changeDipToPx(12);
			
			// A left arrow appears when the first visible tab is not tab 0. The arrow is a 12 dp
			// square, vertically centred on the cell, whose x is rc.x_ plus half its size plus 5
			// dp.
			if(firstVisibleIndex_>0)
			{
				TabCell t =tablist_.get(firstVisibleIndex_);
				Rect_ rrt = new Rect_(t.totalRc_);
				rrt.y_ +=rc.y_;
				rrt.y_ +=(rrt.height_-leftw)/2;
				rrt.x_ =  rc.x_+leftw/2 + Utils.changeDipToPx(5);
				rrt.width_ = leftw;
				rrt.height_ = leftw;
				if(this.leftArrowImage_ != null ){					
					g.drawImageInfo(this.leftArrowImage_, g.getCanvas(),rrt, this);
				}
			}
			
			// No right arrow when nothing counts as visible or the last tab already shows.
			if(lastVisibleIndex_==-1||lastVisibleIndex_==tablist_.size()-1)
				return;
			
			TabCell t =tablist_.get(lastVisibleIndex_);
			Rect_ rrt = new Rect_(t.totalRc_);
			rrt.y_ +=rc.y_;
			rrt.y_ +=(rrt.height_-leftw)/2;
			// The right arrow's x is the bar's right edge minus half the arrow size minus 10 dp.
			rrt.x_ =rc.x_ + rc.width_ - leftw/2 - Utils.changeDipToPx(10);
			rrt.width_ = leftw;
			rrt.height_ = leftw;
			if(this.rightArrowImage_ != null){
				g.drawImageInfo(this.rightArrowImage_, g.getCanvas(),rrt, this);
			}
		}
	}
	

}

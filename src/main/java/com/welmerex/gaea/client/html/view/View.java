/*
 * Base view node of an HTML-like page tree: each instance wraps one Element, links to its parent
 * view, and keeps per-view style, state and layout fields. The full constructor registers the view
 * in the page's id, name and tag index maps and seeds its CSS. setParent later merges skin
 * settings, the page stylesheet, class, id and inline styles into cssTable_. preferenceChanged
 * walks up the parent chain to clear cached content sizes, resize the root or scrolling containers
 * and clamp scroll offsets, then can schedule a page repaint. Link helpers turn attribute values
 * into AttributeLink objects that the page opens, and popContextmenu builds or shows context
 * menus, while most event and paint hooks here are empty or return false.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Color;
import android.view.inputmethod.InputMethodManager;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.CtrlTabEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.FooterSipOpenEvent;
import com.welmerex.gaea.client.core.event.KeyDownEvent;
import com.welmerex.gaea.client.core.event.KeyUpEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.MultiTouchEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.PopupPageEvent;
import com.welmerex.gaea.client.core.event.ScreenScrollEvent;
import com.welmerex.gaea.client.core.event.ScrollEvent_X;
import com.welmerex.gaea.client.core.event.SipCloseEvent;
import com.welmerex.gaea.client.core.event.SipOpenEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.css.CSS;
import com.welmerex.gaea.client.html.css.CSSTable;
import com.welmerex.gaea.client.html.css.MyStyle;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Location;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;
import com.welmerex.gaea.client.view.TimeManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the state shared by every view. Code in this class casts views to BlockView, BodyView,
 * ScrollView or DialogView by tag id, so a view's tag type must match its concrete class wherever
 * those casts run.
 */
public class View extends com.welmerex.gaea.client.core.event.Module{

	/**
	 * 指向文档对象
	 */
	public Element pElement_;
	/**
	 * 指向上级view容器
	 */
	public  View pParentView_;
	
	/**
	 * Text alignment copied from cssTable_ by initCSS through a short cast; it is -1 until initCSS
	 * runs.
	 */
	public int align_=-1;
	/**
	 * Set to null by dispose.
	 */
	public Size size = new Size(0, 0);

	/**
	 * 是否是输入焦点
	 */
	public boolean isFocus_;

	/**
	 * 鼠标/触摸笔在该view是否按下
	 */
	public boolean penDown_;

	/**
	 * 鼠标/触摸笔在该view是否移动
	 */
	public boolean penMove_;

	/**
	 * true表示不可用
	 */
	public boolean isDisabled_;
	
	/**
	 *true表示只读
	 */
	public boolean isReadOnly_;
	/**
	 * 是否可见
	 */
	public boolean isVisible_;

	/**
	 * Set through setInitial; switching it to false also calls clearStatus.
	 */
	public boolean isInitial_;
	/**
	 * css 样式
	 */
	public CSS css = null;
	/**
	 * Resolved long-click target. setLongClick stores the raw text in attribute 607 and keeps the
	 * getUrlPath result here, and execLongClick opens it when it is non-empty.
	 */
	public String onLongClick_ = "";
	public int cssWidth_;
	public int marginLeft_;
	public int currentPaintPosition = -1;
	public int currentPenDownPosition = -1;
	public int currentPenUpPosition = -1;
	/**
	 * Numeric target code from Utils.getTargetTypebyString, set by setLongTarget and passed as the
	 * target when execLongClick builds its link.
	 */
	public short longTarget_;
	public boolean isPreferenceChangedCtrl;
	/**
	 * Cached by isFillFull: once true, later calls stop at the first qualifying ancestor and
	 * return true without reading colors.
	 */
	public boolean isFillFull_;
	/**
	 * Starts as the table's background color and is overwritten by isFillFull with the color read
	 * from each qualifying ancestor.
	 */
	public int bgColor_;

	/**
	 * 所在顶层容器的标签类型
	 */
	public int topParentTag = -1;
	
	/**
	 * 控件在整个页面上的rc
	 */
	public final Rect_ absRect = new Rect_();

	/**
	 * Read by isOutOfControl; popContextmenu(link, isScroll) overwrites its x and y with the
	 * absolute position before handing it to the menu.
	 */
	public Rect_ viewRc = new Rect_();
	
	/**
	 * 控件在按下后被激活
	 */
	public boolean isActive = false;

	public boolean ispersistnormal;
	public AttributeSet set;

	/**
	 * 原始控件的宽度
	 */
	public int viewWidth_;
	public int viewHeight_;
	public int totalWidth_;
	public int totalHeight_;
	
	public int style_;//含GAEA_TABSTOP时可以获得焦点
	/**
	 * Bit mask for style_; checkBindKey and setFocus(boolean) do nothing unless this bit is set.
	 */
	public final static int GAEA_TABSTOP=1;
	
	/**
	 * Static, so one value is shared by every view.
	 */
	public static int inputSipup;
	public int defaultInputtextColor_;
	public boolean isAllVisible_;
	public int defaultPromptcolor_;
	public String defaultvalue_;
	public String promptStr_;
	public Font inputtextFont_;
	public int inputtextColor_;
	public int promptcolor_;
	public int maxTextLength_;
	public int locationX_;
	public int locationY_;
	/**
	 * Target code used by execTextChange; the full constructor sets it to 1.
	 */
	public short textChangeTarget_;
	public String onTextChanged_;
	/**
	 * Milliseconds used by handlePendown as the delay before press feedback and by handlePenup as
	 * the quick-tap threshold.
	 */
	public final static int pendownDelay = 300;
	public String name_;
	public String id_;
	public String value_;
	public int maxWidth_;
	public int minWidth_;

	public boolean isInList;
	private String downloadFileName;
	public Rect_ inputtextRc_;//未聚焦时，输入框的位置

	public int inputlimit_;//type=digit时限制输入的位数

	public String validatemsg_;
	public String validate_;
	public String urlType_;
	public String charset_;
	public String lastInputText_;//水印记录上次字符串
	public int defaultBorderRadius;
	public int borderRadius;
	public String onFocusValue;
	public String onBlurValue;
	public HashMap<String, String> dataList;
	public HashMap<String, String> hrefList;
	/**
	 * Padding holder that getPadding writes into; it must be assigned before getPadding runs and
	 * before preferenceChanged reaches its bottom drag-refresh branch.
	 */
	public EventObj.ViewPadding viewPadding;
	public String innerHtml = null;
	/**
	 * Page captured at construction; getPage falls back to it when the element or its document is
	 * gone, for example after dispose.
	 */
	private HtmlPage pPage_ = null;
	boolean penisup = false;

	/**
	 * 控件Id 是控件的oid号码
	 */
	public int viewId;

	/**
	 * Raw property map filled by pushStyleTable; later sources overwrite earlier keys, and
	 * cssTable_.beginCSS receives it once filling ends.
	 */
	public HashMap<String, String> hCSS_;
	
	/*
	 *样式表的解析字表，后代会继承祖宗的属性。
	 */
	public CSSTable cssTable_;
	
	/**
	 * The full constructor sets both the default and current border size to a 1 dip width passed
	 * through Utils.zoomBorderSize.
	 */
	public int defaultBorderSize;
	public int borderSize;
	public int borderColor;
	protected final int deleteBtnPadding = Utils.changeDipToPx(8);
	protected final int deleteBtnWidth = Utils.changeDipToPx(19);
	/**
	 * Full constructor: resets state flags and string defaults, creates an empty style table,
	 * registers the view in the page index maps, assigns a fresh viewId and seeds css from the
	 * table.
	 */
	public  View(Element pElement){
		
			pElement_=pElement;
			pParentView_=null;
			isFocus_=false;
			penDown_=false;
			penMove_=false;
			isDisabled_=false;
			isReadOnly_=false;
			isVisible_=true;
			isInitial_ = false;
			isPreferenceChangedCtrl = false;
			ispersistnormal = false;
			set = null;
			viewWidth_ = 0;
			viewHeight_ = 0;
			defaultvalue_ = "";
			promptStr_ = "";
			textChangeTarget_ = 1;
			onTextChanged_ = "";
			downloadFileName = "";
			
			validatemsg_="";
			validate_="";
			urlType_="";
			// Default charset; parseBaseAttribute later replaces it from attribute 803 or the
			// page.
			charset_ = "gb2312";
			hCSS_ = new HashMap<String, String>(0);
			cssTable_ = new CSSTable();
			defaultBorderSize = borderSize = Utils.zoomBorderSize(Utils.changeDipToPx(1)); // 默认值
		    bgColor_ = cssTable_.getBackgroundColor(0, true);
		    
			// 登记到页面的id、name、tag索引
			putView();

			// 初始化CSS
			viewId = Utils.getViewId();
			// putView has already run above while pPage_ is still null, so that registration finds
			// the page only through the element's document.
			initCSS();
			
			// Cached last so getPage keeps working after the element or its document link is gone.
			if(pElement!=null&&pElement.getDocument()!=null){
	 			pPage_=pElement.getDocument().getPage();
	 		}
	}
   
	/**
	 * Lighter constructor: unlike the first it does not call putView, so the view is absent from
	 * the id, name and tag maps, and it leaves the border sizes, charset and default strings at
	 * their Java defaults.
	 */
	public  View(Element pElement,boolean isHtmlStr_){
		
		pElement_=pElement;
		pParentView_=null;
		isFocus_=false;
		penDown_=false;
		penMove_=false;
		isDisabled_=false;
		isReadOnly_=false;
		isVisible_=true;
		hCSS_ = new HashMap<String, String>(0);
		cssTable_ = new CSSTable();
		// 初始化CSS
		viewId = Utils.getViewId();
		initCSS();
		if(pElement!=null&&pElement.getDocument()!=null){
   			pPage_=pElement.getDocument().getPage();
   		}
   }
	/**
	 * @return the pParent_
	 */
	public View getParent() {
		return pParentView_;
	}

	/**
	 * Returns 0 when there is no element, so elementless views match none of the nonzero tag
	 * checks used throughout this class.
	 */
	public int getTagType() {
		if (pElement_ == null)
			return 0;
		return pElement_.getTagId();
	}
	
	 /**
	  * Fixed spans: 1000 along Base.X_AXIS and 10000 along any other axis.
	  */
	 public int getMaximumSpan(int axis) {
	        return axis == Base.X_AXIS ? 1000 : 10000;
	    }

	    public int getMinimumSpan(int axis) {
	        return 0;
	    }

	  /**
	   * The base view reports no preferred size.
	   */
	  public int getPreferredSpan(int axis, Context context){
		  return 0;
	  }
	  
	/**
	 * Copies computed values from cssTable_ into css: width with the screen width passed in,
	 * height, background color, font size with the 1em size from Utils passed as the first
	 * argument, color and text alignment. css is created on the first call and reused afterwards;
	 * a null cssTable_ leaves it untouched.
	 */
	public void initCSS() {
		if (css == null) {
			css = new CSS();
		}
		if(cssTable_ == null){
			return;
		}
		css.width = cssTable_.getStyleWidth(Global.getGlobal().getScreenWidth(), -1);
		css.height = cssTable_.getStyleHeight(0, -1);
		css.setBgColor(cssTable_.getBackgroundColor(0, true));
		css.setFontSize(cssTable_.getFontSize(Utils.getFontSizeByEm(1.0d, isNewApp()), isNewApp()));
		css.setFontColor(cssTable_.getColor(-1, false));
		int align=cssTable_.getTextAlign(0);
		// The alignment goes into align_ through a short cast and is also passed unchanged to css.
		align_=(short)align;
		css.setFontAlign(align);
	}

	/**
	 * 设置父类
	 * 
	 * @param pParent_
	 */
	public void setParent(View pParent, Context context) {
		// Sets the parent, then configures cssTable_ with this view, the app mode and the unit
		// type before any style is pushed into it.
		pParentView_ = pParent;
		
		cssTable_.setView(this);
		
		boolean isnewapp=isNewApp();
		cssTable_.setNewApp(isnewapp);
		cssTable_.setUnitType(getUnitType());
		HtmlPage page= getPage();
		String appid=page!=null?page.appid_:"";
		// The skin is keyed by SkinManager's tag id for this view, the page's app id (empty when
		// there is no page) and the class attribute 203.
		int tagid=SkinManager.getInstance().getTagid(this);
		String classname = this.getAttributes().getAttribute_Str(203, "");
		
		SkinManager.SkinInfo skin=SkinManager.getInstance().getControlSkinInfo(tagid, appid,classname);
		// Skin values are copied only for new-style apps, and only keys whose value is non-empty
		// are put into the table.
		if(skin!=null&&isNewApp()){
			String tmpstr=skin.cssTable.get("margin");
			if(tmpstr!=null&&tmpstr.length()>0){
				cssTable_.put("margin", tmpstr);
			}
			
			 tmpstr=skin.cssTable.get("padding");
			if(tmpstr!=null&&tmpstr.length()>0){
				cssTable_.put("padding", tmpstr);
			}
			
			 tmpstr=skin.cssTable.get("align");
			if(tmpstr!=null&&tmpstr.length()>0){
				cssTable_.put("align", tmpstr);
			}
			
			 tmpstr=skin.cssTable.get("text-align");
			if(tmpstr!=null&&tmpstr.length()>0){
				cssTable_.put("text-align", tmpstr);
			}
			
			 tmpstr=skin.cssTable.get("width");
			if(tmpstr!=null&&tmpstr.length()>0){
				cssTable_.put("width", tmpstr);
			}
			
			tmpstr=skin.cssTable.get("height");
			if(tmpstr!=null&&tmpstr.length()>0){
				cssTable_.put("height", tmpstr);
			}
			
			// Colors, font size, vertical text alignment, width limits and background fill mode
			// come from the skin only for these tag ids; other tags get just the box keys above
			// and the icon sizes below.
			if(tagid==3||tagid==15||tagid==14||tagid==23||tagid==22||tagid==4||tagid==33){
				tmpstr=skin.cssTable.get("background-color");
				if(tmpstr!=null&&tmpstr.length()>0){
					cssTable_.put("background-color", tmpstr);
				}
				
				tmpstr=skin.cssTable.get("color");
				if(tmpstr!=null&&tmpstr.length()>0){
					cssTable_.put("color", tmpstr);
				}
				
				tmpstr=skin.cssTable.get("font-size");
				if(tmpstr!=null&&tmpstr.length()>0){
					cssTable_.put("font-size", tmpstr);
				}
				
				tmpstr=skin.cssTable.get("text-valign");
				if(tmpstr!=null&&tmpstr.length()>0){
					cssTable_.put("text-valign", tmpstr);
				}
				
				tmpstr=skin.cssTable.get("max-width");
				if(tmpstr!=null&&tmpstr.length()>0){
					cssTable_.put("max-width", tmpstr);
				}
				tmpstr=skin.cssTable.get("min-width");
				if(tmpstr!=null&&tmpstr.length()>0){
					cssTable_.put("min-width", tmpstr);
				}
				
				tmpstr=skin.cssTable.get("background-fillmode");
				if(tmpstr!=null&&tmpstr.length()>0){
					cssTable_.put("background-fillmode", tmpstr);
				}
				
			}
			
			// Icon size keys are copied for every tag id.
			tmpstr=skin.cssTable.get("iconwidth");
			if(tmpstr!=null&&tmpstr.length()>0){
				cssTable_.put("iconwidth", tmpstr);
			}
			
			tmpstr=skin.cssTable.get("iconheight");
			if(tmpstr!=null&&tmpstr.length()>0){
				cssTable_.put("iconheight", tmpstr);
			}
			
			tmpstr=skin.cssTable.get("riconwidth");
			if(tmpstr!=null&&tmpstr.length()>0){
				cssTable_.put("riconwidth", tmpstr);
			}
			
			tmpstr=skin.cssTable.get("riconheight");
			if(tmpstr!=null&&tmpstr.length()>0){
				cssTable_.put("riconheight", tmpstr);
			}
			
		}
		// Page stylesheet, class, id and inline style are gathered into hCSS_ after the skin keys
		// are put, and the filled map is then passed to beginCSS.
		pushStyleTable(pElement_);
		cssTable_.beginCSS(hCSS_);

	}
	
	/**
	 * False when the view has no page.
	 */
	public boolean isNewApp()
	{
		HtmlPage page = getPage();
		boolean isnewapp = false;
		if (page != null)
		{
			isnewapp = page.isNewApp();
		}
		return isnewapp;
	}

	/**
	 * Screen width minus 32 dip, capped at 500 dip. Example: if changeDipToPx gives 96 for 32 and
	 * 1500 for 500, a 1080-pixel screen yields min(984, 1500) = 984.
	 */
	public int getDialogWidth(){
		return Math.min(Global.getGlobal().screenAllWidth_-Utils.changeDipToPx(32), Utils.changeDipToPx(500));
	}
	
	/**
	 * Relayout entry after a style or size change. It waits out page animations, hides the soft
	 * keyboard when focus is outside tag 14 views, then either marks the chain for batch handling
	 * or clears cached content sizes from this view up to the nearest tag 1 root, resizing scroll
	 * containers and clamping scroll offsets on the way, and finally posts a page invalidate when
	 * event.refresh is set.
	 */
	public void preferenceChanged(final EventObj.PreferenceChangedEvent event){
		
		final HtmlPage page=getPage();
		// While the page show animation runs, the whole call is reposted on Utils.openPageHander
		// after 500 ms with the same event, and repeats until the animation flag clears.
		if(page.isShowPageAnimation){//页面显示动画时，延迟执行preferenceChanged
			Utils.openPageHander.postDelayed(new Runnable(){
				@Override
				public void run() {
					preferenceChanged(event);
					
				}
			}, 500);
			return;
		}
		Log.e("preferenceChanged====================");
		// The keyboard is hidden through the canvas window token, and both the page flag and the
		// screen view panel are updated so they stay in step.
		if(page.softInputShow&&!focusViewFix()){//焦点不在浮层内时隐藏软键盘
			InputMethodManager imm = (InputMethodManager)GaeaMain.context_.getSystemService(Context.INPUT_METHOD_SERVICE); // 隐藏输入框
				imm.hideSoftInputFromWindow(GaeaMain.getInstance().getCanvas(null,2).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			page.softInputShow = false;
			page.getScreenView().hideSoftInputPanel();
			
		}
		
		if(page==null)
			return;
		if(page.isDispose)
			return;
		page.stopMarqueeTimer();

		// In batch mode only the subtree is reset and this view plus every ancestor is flagged
		// with isPreferenceChangedCtrl; no sizes are recomputed here.
		if (page.isBatchPreferenceChanged) {
			childViewPreferenceChanged();
			View pView = this;
			while (pView != null) {
				
				pView.isPreferenceChangedCtrl = true;
				pView = pView.getParent();
				if (pView == null) {
					break;
				}
			}
			return;
		} else {
			// 向上查找滚动容器、PageView或浮层
			View pView = this;
			// Set to 1 if any ancestor has tag 22 or 23; it selects the body resize branch below.
			int findscrollview=0;
			while (pView != null) {
				pView = pView.getParent();
				if(pView!=null&&(pView.getTagType()==22||pView.getTagType()==23)){
					findscrollview=1;
				}
				// A PageView ancestor handles everything through refreshAllView, and the method
				// returns without the steps below.
				if (pView instanceof PageView) {
					page.ispreference = false;
					PageView pPage = (PageView)pView;
					pPage.refreshAllView();
					return;
				}else if(pView instanceof FixsetView){//浮层，宽度为屏幕的宽
					
					// A FixsetView ancestor is resized to the screen width and only this view is
					// repainted; the method returns before the event.refresh step.
					pView.setSize(Utils.getScreenWidth(),-1, -1, -1,GaeaMain.context_ );
					page.isPreferenceChanged_=false;
					page.ispreference  = false;

					this.invalidate();
					return;
					
				}
				
			}
			// isPreferenceChanged_ stays true until one of the branches below resets the body or
			// root and clears it.
			page.isPreferenceChanged_ = true;
			isPreferenceChangedCtrl = true;
			// 以元素为单位刷新子元素的布局
			childViewPreferenceChanged();
			// Inside a tag 22 or 23 container, the tag 3 child of the nearest tag 1 ancestor is
			// re-measured at the page layout width.
			if(findscrollview==1){
				View p = getParent();
				while (p != null) {
					if (p.getTagType() == 1) {
						BlockView b = (BlockView) p;
						for(int i=0;i<b.childViews_.size();i++){
								if(b.childViews_.get(i).getTagType()==3){
								BlockView body= (BlockView) b.childViews_.get(i);
								body.clearContentSize();
								body.setSize(page.getLayoutSize().width_,0, -1,  -1,GaeaMain.getContext());
								 // Scroll offsets are zero or negative here: the valid range runs
								 // from visible height minus content height up to 0. Example:
								 // visible 800 and content 1200 give a floor of -400, so -500
								 // becomes -400 and any positive value becomes 0.
								 if(body.ScrollPos()<body.VisiableSize().height_-body.ContentSize().height_){
									 body.ScrollPos(body.VisiableSize().height_-body.ContentSize().height_);
								 }
								 if(body.ScrollPos()>0)
									 body.ScrollPos(0);
								 if(page!=null)
									 page.isPreferenceChanged_ = false;
								break;
							}
						}
						break;
					}
					p = p.getParent();
					if (p == null)
						break;
				}
			}else if(getTagType()==22||getTagType()==23||getTagType()==14||getTagType()==15){
				View p = getParent();
				if(p.getTagType()==1){
					BlockView b = (BlockView) p;
					for(int i=0;i<b.childViews_.size();i++){
						
						if(b.childViews_.get(i).getTagType()==3){
							BlockView body= (BlockView) this;
							body.clearContentSize();
							body.setSize(page.getLayoutSize().width_,0, -1,  -1,GaeaMain.getContext());
							if(body.ScrollPos()<body.VisiableSize().height_-body.ContentSize().height_){
								body.ScrollPos(body.VisiableSize().height_-body.ContentSize().height_);
							}
							if(body.ScrollPos()>0)
								body.ScrollPos(0);
							if(page!=null)
								page.isPreferenceChanged_ = false;
							break;
						}
					}
				}
			}
			// Second walk from this view upward: each container kind drops its cached content size
			// and every ancestor visited is flagged with isPreferenceChangedCtrl; the walk stops
			// after the first tag 1 view.
			View pView1 = this;
			BodyView body=null;
			while (pView1 != null) {
				if(pView1.getTagType()==3&&pView1 instanceof BodyView){
					body=(BodyView)pView1;//set scrollPos==0
					// A tag 3 BodyView is scrolled back to 0 when its offset is positive or its
					// content fits in the visible height; example: visible 800 and content 600
					// reset it to 0. It is remembered in body for the final adjustment.
					if(body.ScrollPos()>0||(body.VisiableSize().height_>=body.ContentSize().height_&&body.ContentSize().height_>0)){
						body.ScrollPos(0);
					}
				   body.clearContentSize();
				   if(page!=null)
						 page.isPreferenceChanged_ = false;
				}else if(pView1.getTagType()==14||pView1.getTagType()==15){
					    BlockView b = (BlockView) pView1;
					    b.clearContentSize();
					    if(page!=null)
							 page.isPreferenceChanged_ = false;
				}else if(pView1.getTagType()==1){
					WinManagerModule moudle = (WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
					// When the window manager holds any html, map or native views, the first
					// BodyView child is flagged so it is relaid out too.
					if((moudle.htmlViewList_.size() > 0) 
							|| (moudle.gMapViewList_.size() > 0)
							|| (moudle.nativeViewList_.size() > 0)){
						for(int i = 0; i < pView1.getChilds().size(); i++){
							View childView = pView1.getChilds().get(i);
							if(childView instanceof BodyView){
								childView.isPreferenceChangedCtrl = true;
								break;
							}
						}
					}
					BlockView b = (BlockView) pView1;
					b.clearContentSize();
					int screenWidth=page.getLayoutSize().width_;
					int screenHeight =page.getLayoutSize().height_;
					b.setSize(screenWidth, 0, -1,  -1,GaeaMain.getContext());
					b.setVisableSize(new Size(screenWidth,screenHeight),GaeaMain.getContext());
					if(page!=null)
						 page.isPreferenceChanged_ = false;
					break;
				}else if(HtmlConst.isBlockTag(pView1.getTagType())){
					BlockView b = (BlockView) pView1;
					b.clearContentSize();
					 
				}
				pView1 = pView1.getParent();
				if(pView1!=null)
					pView1.isPreferenceChangedCtrl = true;
			}
			
			// After the relayout the remembered body's offset is corrected for drag-to-refresh: an
			// active top refresh keeps the header height visible, an active bottom refresh without
			// animation keeps the footer height in view, and otherwise the offset is clamped to
			// the bottom of the content.
			if(body!=null){
				//顶部拖动刷新时，滚动值复位到最大值
				if(body.dragRefresh_top!=null&&body.dragRefresh_top.dragState==DragRefresh.DragState.State_Refresh){
					body.scrollPos_=body.dragRefresh_top.maxHeiht;
				}else if(body.dragRefresh_bottom!=null&&body.dragRefresh_bottom.dragState==DragRefresh.DragState.State_Refresh&&!body.dragRefresh_bottom.isShowAnimation){
					if(body.contentSize_.height_>body.visiableSize_.height_){
						// Example: visible 800, content 1200 and a footer height of 60 give 800 -
						// 1200 - 60 = -460.
						body.scrollPos_=body.visiableSize_.height_-body.contentSize_.height_-body.dragRefresh_bottom.maxHeiht;
					}else{
						// When the content fits, the offset is minus the footer height and this
						// view's top and bottom padding; example: 60, 10 and 10 give -80.
						body.scrollPos_=-body.dragRefresh_bottom.maxHeiht-viewPadding.topPadding-viewPadding.bottomPadding;
					}
				}else if(body.VisiableSize().height_<body.ContentSize().height_&&body.ScrollPos()<body.VisiableSize().height_-body.ContentSize().height_){
					body.ScrollPos(body.VisiableSize().height_-body.ContentSize().height_);
				}
			
			}
		}
		
		// The repaint is posted to the open-page handler so it runs after the current call; the
		// page's ispreference flag is cleared inside that runnable.
		if(event.refresh){
			Utils.getOpenPageHander().post(new Runnable() {			
				@Override
				public void run() {
					if(page!=null){
						page.ispreference  = false;
					}
					EventObj.InvalidatePageEvent event2 = new EventObj.InvalidatePageEvent();
					event2.page = page;
					GaeaMain.getInstance().invalidate(event2);
					
				}
			});
			
		}
	}
	
	/**
	 * Same steps as preferenceChanged except that it never hides the soft keyboard; it is reached
	 * through refreshUII.
	 */
	public void preferenceChanged1(final EventObj.PreferenceChangedEvent event){
		
		final HtmlPage page=getPage();
		if(page.isShowPageAnimation){//页面显示动画时，延迟执行preferenceChanged
			Utils.openPageHander.postDelayed(new Runnable(){
				@Override
				public void run() {
					preferenceChanged(event);
					
				}
			}, 500);
			return;
		}
		Log.e("preferenceChanged====================");
		
		if(page==null)
			return;
		if(page.isDispose)
			return;
		page.stopMarqueeTimer();

		if (page.isBatchPreferenceChanged) {
			childViewPreferenceChanged();
			View pView = this;
			while (pView != null) {
				
				pView.isPreferenceChangedCtrl = true;
				pView = pView.getParent();
				if (pView == null) {
					break;
				}
			}
			return;
		} else {
			// 向上查找滚动容器、PageView或浮层
			View pView = this;
			int findscrollview=0;
			while (pView != null) {
				pView = pView.getParent();
				if(pView!=null&&(pView.getTagType()==22||pView.getTagType()==23)){
					findscrollview=1;
				}
				if (pView instanceof PageView) {
					page.ispreference = false;
					PageView pPage = (PageView)pView;
					pPage.refreshAllView();
					return;
				}else if(pView instanceof FixsetView){//浮层，宽度为屏幕的宽
					
					pView.setSize(Utils.getScreenWidth(),-1, -1, -1,GaeaMain.context_ );
					page.isPreferenceChanged_=false;
					page.ispreference  = false;

					this.invalidate();
					return;
					
				}
				
			}
			page.isPreferenceChanged_ = true;
			isPreferenceChangedCtrl = true;
			// 以元素为单位刷新子元素的布局
			childViewPreferenceChanged();
			if(findscrollview==1){
				View p = getParent();
				while (p != null) {
					if (p.getTagType() == 1) {
						BlockView b = (BlockView) p;
						for(int i=0;i<b.childViews_.size();i++){
							if(b.childViews_.get(i).getTagType()==3){
								BlockView body= (BlockView) b.childViews_.get(i);
								body.clearContentSize();
								body.setSize(page.getLayoutSize().width_,0, -1,  -1,GaeaMain.getContext());
								if(body.ScrollPos()<body.VisiableSize().height_-body.ContentSize().height_){
									body.ScrollPos(body.VisiableSize().height_-body.ContentSize().height_);
								}
								if(body.ScrollPos()>0)
									body.ScrollPos(0);
								if(page!=null)
									page.isPreferenceChanged_ = false;
								break;
							}
						}
						break;
					}
					p = p.getParent();
					if (p == null)
						break;
				}
			}else if(getTagType()==22||getTagType()==23||getTagType()==14||getTagType()==15){
				View p = getParent();
				if(p.getTagType()==1){
					BlockView b = (BlockView) p;
					for(int i=0;i<b.childViews_.size();i++){
						
						if(b.childViews_.get(i).getTagType()==3){
							BlockView body= (BlockView) this;
							body.clearContentSize();
							body.setSize(page.getLayoutSize().width_,0, -1,  -1,GaeaMain.getContext());
							if(body.ScrollPos()<body.VisiableSize().height_-body.ContentSize().height_){
								body.ScrollPos(body.VisiableSize().height_-body.ContentSize().height_);
							}
							if(body.ScrollPos()>0)
								body.ScrollPos(0);
							if(page!=null)
								page.isPreferenceChanged_ = false;
							break;
						}
					}
				}
			}
			View pView1 = this;
			BodyView body=null;
			while (pView1 != null) {
				if(pView1.getTagType()==3&&pView1 instanceof BodyView){
					body=(BodyView)pView1;//set scrollPos==0
					if(body.ScrollPos()>0||(body.VisiableSize().height_>=body.ContentSize().height_&&body.ContentSize().height_>0)){
						body.ScrollPos(0);
					}
					body.clearContentSize();
					if(page!=null)
						page.isPreferenceChanged_ = false;
				}else if(pView1.getTagType()==14||pView1.getTagType()==15){
					BlockView b = (BlockView) pView1;
					b.clearContentSize();
					if(page!=null)
						page.isPreferenceChanged_ = false;
				}else if(pView1.getTagType()==1){
					WinManagerModule moudle = (WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
					if((moudle.htmlViewList_.size() > 0) 
							|| (moudle.gMapViewList_.size() > 0)
							|| (moudle.nativeViewList_.size() > 0)){
						for(int i = 0; i < pView1.getChilds().size(); i++){
							View childView = pView1.getChilds().get(i);
							if(childView instanceof BodyView){
								childView.isPreferenceChangedCtrl = true;
								break;
							}
						}
					}
					BlockView b = (BlockView) pView1;
					b.clearContentSize();
					int screenWidth=page.getLayoutSize().width_;
					int screenHeight =page.getLayoutSize().height_;
					b.setSize(screenWidth, 0, -1,  -1,GaeaMain.getContext());
					b.setVisableSize(new Size(screenWidth,screenHeight),GaeaMain.getContext());
					if(page!=null)
						page.isPreferenceChanged_ = false;
					break;
				}else if(HtmlConst.isBlockTag(pView1.getTagType())){
					BlockView b = (BlockView) pView1;
					b.clearContentSize();
					
				}
				pView1 = pView1.getParent();
				if(pView1!=null)
					pView1.isPreferenceChangedCtrl = true;
			}
			
			if(body!=null){
				//顶部拖动刷新时，滚动值复位到最大值
				if(body.dragRefresh_top!=null&&body.dragRefresh_top.dragState==DragRefresh.DragState.State_Refresh){
					body.scrollPos_=body.dragRefresh_top.maxHeiht;
				}else if(body.dragRefresh_bottom!=null&&body.dragRefresh_bottom.dragState==DragRefresh.DragState.State_Refresh&&!body.dragRefresh_bottom.isShowAnimation){
					if(body.contentSize_.height_>body.visiableSize_.height_){
						body.scrollPos_=body.visiableSize_.height_-body.contentSize_.height_-body.dragRefresh_bottom.maxHeiht;
					}else{
						body.scrollPos_=-body.dragRefresh_bottom.maxHeiht-viewPadding.topPadding-viewPadding.bottomPadding;
					}
				}else if(body.VisiableSize().height_<body.ContentSize().height_&&body.ScrollPos()<body.VisiableSize().height_-body.ContentSize().height_){
					body.ScrollPos(body.VisiableSize().height_-body.ContentSize().height_);
				}
			
			}
		}
	
		if(event.refresh){
			Utils.getOpenPageHander().post(new Runnable() {			
				@Override
				public void run() {
					if(page!=null){
						page.ispreference  = false;
					}
					EventObj.InvalidatePageEvent event2 = new EventObj.InvalidatePageEvent();
					event2.page = page;
					GaeaMain.getInstance().invalidate(event2);
					
				}
			});
			
		}
	}

	/**
	 * @return 当前有焦点的控件是否位于浮层(Fixset)中
	 */
	boolean focusViewFix(){
		// True only when the page's focused view has topParentTag 14; a page without a focused
		// view gives false.
		HtmlPage page=getPage();
		View pView = page.pFocusView_;
		if(pView!=null){
			if(pView.topParentTag==14)
				return true;
		}
		return false;
	}
	
	/**
	 * Direction 0 reads the table's align value and any other direction its vertical align, with
	 * alignment passed through to the table.
	 */
	public int getAlignment(int direction,int alignment){
		if(direction == 0){
			return cssTable_.getAlign(alignment);
		}else
		return cssTable_.getVerticalAlign(alignment);
	}

	/**
	 * Same selection as getAlignment, applied to the text-align and text vertical-align
	 * properties.
	 */
	public int getNewAlignment(int direction,int alignment){
		if(direction == 0){
			return cssTable_.getTextAlign(alignment);
		}else
		return cssTable_.getTextVerticalAlign(alignment);
	}
	/**
	 * True unless isCSSDisplay reports the view hidden.
	 */
	public boolean canStop(){
		return isCSSDisplay();
		
	}
	/**
	 * @return 元素的属性集
	 */
	public AttributeSet getAttributes() {

		// Without an element or attribute set a new empty AttributeSet is returned each time, so
		// setAttribute calls on it are not kept.
		if (pElement_ == null || pElement_.attributes_ == null)
			return new AttributeSet();
		return pElement_.getAttributes();
	}

	/**
	 * @return the page
	 */
	public HtmlPage getPage() {
		// Uses the element's document when both exist, otherwise the page captured at
		// construction.
		if (pElement_ == null)
		{
			return pPage_;
		}
		if(pElement_.getDocument()==null)
			return pPage_;
		return pElement_.getDocument().getPage();
	}
	
	/**
	 * 取页面的appid
	 * @return
	 */
	public String getAppId(){
		// Null when the view has no element or the document has no page.
		if (pElement_ == null)
		{
			return null;
		}
		HtmlPage page= pElement_.getDocument().getPage();
		if(page!=null)
			return page.appid_;
		return null;
	}

	/**
	 * @return the style
	 */
	public int getWndStyle() {
		return style_;
	}

	/**
	 * @return the mElement
	 */
	public Element getElement() {
		return pElement_;
	}
	
	/**
	 * Stores the offset from the parent that getAbsoluteLocationX and getAbsoluteLocationY sum up
	 * the chain.
	 */
	public void setLocation(int x,int y)
	{
		locationX_ = x;
		locationY_ = y;
	}

	/**
	 * @return the y
	 */
	public int getLocationY() {
		return locationY_;
	}

	/**
	 * 往View Map里面写控件
	 */
	public void putView() {
		
		// Registers this view under its id, name and tag in the page maps; removeView undoes the
		// three steps.
		putViewById();
		putViewByName();
		putViewByTag();

		
	}
	
	/**
	 * 添加iD对一个的view
	 * @param rId
	 * @param pv
	 */
	public void addViewById(int rId, View pv) {
		// Stores pv in the page's integer-keyed map, replacing any earlier view with the same rId;
		// null views and pages without the map are ignored.
		HtmlPage page = getPage();
		if(page!=null&&page.intIdMap_!=null){
			if (pv!=null){
				page.intIdMap_.put(rId, pv);
			}
		}
	}

	/**
	 * 通过rId得到View
	 * @param rId
	 * @return
	 */
	public View getViewById(int rId) {
		// Null when there is no page or no map.
		HtmlPage page = getPage();
		if(page!=null&&page.intIdMap_!=null)
		    return page.intIdMap_.get(rId);	
		else
			return null;
	}
	
    //得到只读属性
	public boolean getReadOnly(){
		
		return isReadOnly_;
	}
	
	public String getName(){
		// Never returns null; an unset name reads as an empty string.
		return name_ == null ? "" : name_;
	}
	
	public void setName(String name){
		name_ = name;
	}
	
	/**
	 * @return the id
	 */
	public String getId() {
		return id_;
	}
	
	public void setId(String id){
		// Updates the field and attribute 228, but does not move the view to a new idMap_ entry.
		if(id!=null){
			id_ = id;
			getAttributes().setAttribute(228, id_);
		}
	}
	/**
	 * 如果控件有id，写进页面的idmap，相同id的用列表去表示
	 */
	public void putViewById() {
		// Ids map to lists because several views may share one id; calling this twice adds the
		// view twice. An empty or missing id registers nothing.
		String id = getAttributes().getAttribute_Str(228, "");
		if (id == null || id.length() <= 0)
			return;
		id_ = id;
		HtmlPage page = getPage();
		if (page.idMap_.containsKey(id)) {
			ArrayList<View> idViewList = page.idMap_.get(id);
			idViewList.add(this);
		}else{
			//找不到就创建索引字表
			ArrayList<View> idViewList=new ArrayList<View>();
			idViewList.add(this);
			page.idMap_.put(id, idViewList);
		}
	}

	/**
	 * 从样式表读取内边距
	 */
	public void getPadding() {
		// Only sides with a value of 0 or more are copied; negative results from the table leave
		// the existing padding. viewPadding must be non-null.
		int cssPaddingTop = cssTable_.getPaddingTop(-1);
		int cssPaddingRight = cssTable_.getPaddingRight(-1);
		int cssPaddingBottom = cssTable_.getPaddingBottom(-1);
		int cssPaddingLeft = cssTable_.getPaddingLeft(-1);
		if(cssPaddingTop >=0){
			viewPadding.topPadding = cssPaddingTop;
		}
		if(cssPaddingRight >=0){
			viewPadding.rightPadding = cssPaddingRight;
		}
		if(cssPaddingLeft >=0){
			viewPadding.leftPadding = cssPaddingLeft;
		}
		if(cssPaddingBottom >=0){
			viewPadding.bottomPadding = cssPaddingBottom;
		}
	}

	/**
	 * 把控件放到namemap里面，相同name的用列表去表示
	 */
	public void putViewByName() {
		// Same list-per-key indexing as putViewById, keyed by attribute 200 in nameMap_.
		String name = getAttributes().getAttribute_Str(200,
				"");
		if (name == null || name.length() <= 0)
			return;
		HtmlPage page = getPage();
		if (page.nameMap_.containsKey(name)) {
			ArrayList<View> rtList = page.nameMap_.get(name);
			rtList.add(this);
		}else{
			//找不到就创建索引字表
			ArrayList<View> idViewList=new ArrayList<View>();
			idViewList.add(this);
			page.nameMap_.put(name, idViewList);
		}
	}

	/**
	 * 把控件放到tagmap里面，相同tag的用列表去表示
	 */
	public void putViewByTag() {
		// Keyed by the element's tag name in tagMap_; views without an element or tag name are not
		// indexed.
		if(pElement_==null){
			return;
		}
		String tag = pElement_.getName();
		if (tag == null || tag.length() <= 0)
			return;
		HtmlPage page = getPage();
		if (page.tagMap_!=null&&page.tagMap_.containsKey(tag)) {
			ArrayList<View> rtList = page.tagMap_.get(tag);
			rtList.add(this);
		}else{
			//找不到就创建索引字表
			ArrayList<View> idViewList=new ArrayList<View>();
			idViewList.add(this);
			page.tagMap_.put(tag, idViewList);
		}

	}

	/***********************************************************************
	 * 解析样式表 MyStyle
	 */
	public void pushStyleTable(Element doc) {
	       // Fills hCSS_ in rising priority, each later putAll overwriting earlier keys: rules for
	       // the tag name, attribute rules for the tag, class rules, id rules, the inline style,
	       // and in landscape the landscape class and style. Nothing happens without an element or
	       // a page stylesheet.
	       if (doc == null)
			{
				return;
			}
	       
	       MyStyle css= getPage().css_;
	       
	       if(null == css)
	       {
	    	   return;
	       }
	        
	       String classname = HtmlConst.TagIdToName(doc.getTagId());
	       
    		StringBuffer ppStuStr = new StringBuffer();// style form path
    		
    		HashMap<String, String> classTab = null;
    		HashMap<String, String> idTabl = null;
    		
    		// When the tag name is "unknown" the selector prefix stays empty, but the normal and
    		// attribute lookups still use that name.
    		if(classname != null && classname.length() > 0)
    		{
    			if(!classname.equalsIgnoreCase("unknown"))
    			{
    				ppStuStr = new StringBuffer(classname);
    			}
    			// Rules for the bare tag name come first, so everything after them can override
    			// them.
    			hCSS_.putAll(css.getPropertyFromNormal(classname));
    			
    			//表里的css属性也支持desc
    			hCSS_.putAll(css.getPropertyFromAttributes(classname, doc));
    		}

    		AttributeSet attr = doc.getAttributes();
    		String style = attr.getAttribute_Str(
    				238, "");// 把style解析出来
    		String classvalue = attr.getAttribute_Str(
    				203, "");// 把class解析出来
    		String idvalue = attr.getAttribute_Str(
    				228, "").trim();// 把id解析出来
    		
    		
    		String classvalue_l = attr.getAttribute_Str(
    				616, "");// 把横屏class解析出来
    		String style_l = attr.getAttribute_Str(
    				617, "");// 把横屏style解析出来
    		
    		
    		
    		if (classvalue != null && classvalue.length() > 0) {
    			classvalue = classvalue.trim();
    			
    			// With more than one space-separated class, the whole list is passed as an array.
    			if (classvalue.split(" ").length > 1)
    			{
    				String[] str = classvalue.split(" ");
    				classTab = css.getPropertyFromClass(str);
				}
    			else
    			{
    				// A single class is looked up as a compound selector: tag name div with class
    				// a gives "div.a", or ".a" when the tag name is unknown.
    				ppStuStr.append(".");
    				ppStuStr.append(classvalue);
    				classTab = css.getPropertyFromClass(ppStuStr.toString());
    			}
    			
    			if(classTab != null)
    			hCSS_.putAll(classTab);
    		}

    		// Id rules are applied after class rules, so they win on shared keys.
    		if (idvalue != null && idvalue.length() > 0) {
    			
    			idTabl = css.getPropertyFromId(idvalue.trim());
    			if(idTabl != null)
    			hCSS_.putAll(idTabl);
    		}
    		

    		// The inline style is parsed straight into hCSS_ and overrides class and id values.
    		if (style != null && style.length() > 0) {
				MyStyle.parserProperty(style, hCSS_,isNewApp());
    		}
    		
    		// Landscape class and style (attributes 616 and 617) apply only when the screen is in
    		// landscape and override everything above; here the tag name prefix is used even when
    		// it is unknown.
    		if(GaeaMain.getInstance().isLandScreen())
			{
    			if (classvalue_l != null && classvalue_l.length() > 0) {
    				HashMap<String, String> classTab_L = null;
    				
    				if (classvalue_l.split(" ").length > 1)
    				{
    					String[] str = classvalue_l.split(" ");
    					classTab_L = css.getPropertyFromClass(str);
    				}
    				else
    				{
    					StringBuffer str = new StringBuffer();
    					
    					if (classname != null && classname.length() > 0) {
    						str.append(classname);
    					}
    					
    					str.append(".");
    					str.append(classvalue_l);
    					classTab_L = css.getPropertyFromClass(str.toString());
    				}
    				
    				if (classTab_L != null) {
						
    					for (String key : classTab_L.keySet()) 
						{
    						String mvalString = classTab_L.get(key);
    						hCSS_.put(key, mvalString);
						}
					}
				}
    			
    			if (style_l != null && style_l.length() > 0) {
    				MyStyle.parserProperty(style_l, hCSS_,isNewApp());
    			}
			}
	       
	}

	/**
	 * Empty string when the attribute is missing.
	 */
	public String getAttribute(int k){
		
		
		return getAttributes().getAttribute_Str(k, "");
	}
	
	// 专为display 和visibility设置的
	public boolean isCSSVisibility() {

		// Visible unless the table's visibility, read with 1 as default, equals 2; a disposed view
		// with no table counts as visible.
		if (cssTable_ == null)
			return true;
		return !(cssTable_.getVisibility(1) == 2);
	}

	// 专为display 和visibility设置的
	public boolean isCSSDisplay() {
		// Shown unless the table's display, read with 0 as default, equals 1; a null table counts
		// as shown.
		if (cssTable_ == null)
			return true;

		return !(cssTable_.getDisplay(0) == 1);
	}

	/**
	 * Updates visibility and runs a full preferenceChanged with width and height flagged, so the
	 * enclosing containers are relaid out.
	 */
	public void setCSSVisibility(String str) {
		if (cssTable_ == null)
			return;
		cssTable_.setVisibility(str);
		EventObj.PreferenceChangedEvent preferenceEvent = new EventObj.PreferenceChangedEvent();
		preferenceEvent.changWidth = true;
		preferenceEvent.changHeight = true;
		preferenceChanged(preferenceEvent);
	}
	
	// 设置css中的display
	public void setCSSDisplay(String str) {
		// Same as setCSSVisibility, applied to the display property.
		if (cssTable_ == null)
			return;
		cssTable_.setDisplay(str);
		EventObj.PreferenceChangedEvent preferenceEvent = new EventObj.PreferenceChangedEvent();
		preferenceEvent.changWidth = true;
		preferenceEvent.changHeight = true;
		preferenceChanged( preferenceEvent);
		
	}
	
	/**
	 * Relayout with width and height marked, through preferenceChanged.
	 */
	public void refreshUI(){
		EventObj.PreferenceChangedEvent preferenceEvent = new EventObj.PreferenceChangedEvent();
		preferenceEvent.changWidth = true;
		preferenceEvent.changHeight = true;
		preferenceChanged(preferenceEvent);
		
	}
	/**
	 * Same as refreshUI but through preferenceChanged1, which leaves the soft keyboard alone.
	 */
	public void refreshUII(){
		EventObj.PreferenceChangedEvent preferenceEvent = new EventObj.PreferenceChangedEvent();
		preferenceEvent.changWidth = true;
		preferenceEvent.changHeight = true;
		preferenceChanged1(preferenceEvent);
		
	}
	
	/**
	 * Turning the flag off also calls clearStatus, which is empty in this class.
	 */
	public void setInitial(boolean initial){
		isInitial_ = initial;
		if(! isInitial_){
			clearStatus();
		}
	}
	
	public void clearStatus(){
	}
	
	/**
	 * Adds this view to t when its name equals n; no children are searched in this class.
	 */
	public  void getViewbyName(String n,ArrayList<View> t){
		
		if((name_ != null)&&(name_.equals(n))){
			t.add(this);
		}
		
	}
	
	/**
	 * Each call asks TimeManager for an id.
	 */
	public int getTimerID(){
		return TimeManager.getInstance().getTimeID();
	}
	
	public void onTimer(int timerId){
		
	}
	
	@Override
	public void stopTimer(int timerId){
	}

	/**
	 * 设置View的位置和大小
	 */
	public void setSize(int parentWidth,int parentHeight,int flowOffset_x,int flowOffset_y,Context context) {
	}
	
	/**
	 * 设置滚动控件的大小和位置
	 */
	public void setVisableSize(Size visableSize,Context context) {
	}
	
	/**
	 * 绘制函数
	 * 
	 */
	public void paint(Graphic g, Rect_ clip, Context context,EventObj.DrawViewEvent event) {
	}
	
	public void buildContextMenu(android.view.View view, Context context) {
	}

	public void startViewThread(){
	}
	

	public void stopViewThread(){
	}
	
	/**
	 * The base handlers only track the pressed flag and return false, so the event is reported as
	 * not consumed.
	 */
	public boolean handlePenUpEvent(PenUpEvent event){
		
		penDown_ = false;
		
		return false;
	}


	public boolean handlePenDownEvent(PenDownEvent event){
		
		penDown_ = true;
		return false;
	}
	
	public boolean handlePenMoveEvent(PenMoveEvent event){
		
		return false;
	}
	
	public boolean handleHoldDownEvent(EventObj.HoldDownEvent event){
		
		return false;
	}
	
	public boolean handleKeyUpEvent(KeyUpEvent event,Context context){
		
		return false;
	}
	
	public boolean handleKeyDownEvent(KeyDownEvent event,Context context){
		return false;
	}
	
	public boolean handleScreenScrollEvent(ScreenScrollEvent event){
		return false;
	}
	
	public boolean handleMultiTouchEvent(final MultiTouchEvent event){
		return false;
	}
	
	public boolean handleScroll_XEvent(final ScrollEvent_X scrollEvent_X){
		return false;
	}
	
	/**
	 * Requests a repaint of the whole page (null rect) unless the page is mid-animation;
	 * invalidTime is updated only when the request is sent.
	 */
	public void invalidate(){
		HtmlPage page=getPage();
		if(page!=null&&page.isStartAnimation){
			return;
		}
		
		invalidTime = System.currentTimeMillis();
		
		EventObj.InvalidatePageEvent event=new EventObj.InvalidatePageEvent();
		event.rc = null;
		event.page = page;
		GaeaMain.getInstance().invalidate(event);
	}
	
	/**
	 * Same as invalidate without the animation check.
	 */
	public void invalidatePageView(){		
		HtmlPage page=getPage();
		invalidTime = System.currentTimeMillis();
		EventObj.InvalidatePageEvent event=new EventObj.InvalidatePageEvent();
		event.rc = null;
		event.page = page;
		GaeaMain.getInstance().invalidate(event);
	}
	
	/**
	 * Passes no page event and forwards immediate to GaeaMain.
	 */
	public void invalidate(boolean immediate){
		invalidTime = System.currentTimeMillis();
		GaeaMain.getInstance().invalidate(null,immediate);
	}
	
	/**
	 * Focus movement is delegated to the window manager module through a CtrlTabEvent carrying the
	 * key code.
	 */
	public void focusNextCtrl(int keyCode, Context context){
		CtrlTabEvent event = new CtrlTabEvent();
		event.keyCode_ = keyCode;
		EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, event, context);
	}
	
	public void getCurrentMap(){}
	
	public void setCurrentPaint(int currentPaintPosition){
	}
	
	public void setCacheValue(String value){}
	
	public String getCacheValue(){
		return null;
	}
	
	public boolean handleFooterSipOpenEvent(FooterSipOpenEvent event){
		return false;
	}
	
	public boolean handleFooterSipCloseEvent(){
		return false;
	}
	
	public boolean handleSipOpenEvent(SipOpenEvent event){
		return false;
	}
	
	public boolean handleSipCloseEvent(SipCloseEvent event){
		return false;
	}
	
	/**
	 * Removes this view from the id, name and tag maps in the same order putView added it.
	 */
	public void removeView(){
		removeViewById();
		removeViewByName();
		removeViewByTag();
		
	}
	/**
	 * Removes one occurrence from the id list; the emptied list stays in the map.
	 */
	public void removeViewById(){
		String id = getAttributes().getAttribute_Str(228, "");
		if (id == null || id.length() <= 0)
			return;
		HtmlPage page = getPage();
		if (page.idMap_.containsKey(id)) {
			ArrayList<View> idViewList = page.idMap_.get(id);
			idViewList.remove(this);
		}
		
	}
	
	public void removeViewByName(){
		String name = getAttributes().getAttribute_Str(200,
				"");
		if (name == null || name.length() <= 0)
			return;
		HtmlPage page = getPage();
		if (page.nameMap_.containsKey(name)) {
			ArrayList<View> rtList = page.nameMap_.get(name);
			rtList.remove(this);
		}
		
	}
	
	public void removeViewByTag(){
		if(pElement_==null){
			return;
		}
		String tag = pElement_.getName();
		if(tag==null){
			// A nameless element with tag id 21 is looked up under "p".
			if(pElement_.getTagId() == 21){
				tag = "p";
			}
		}
		if (tag == null || tag.length() <= 0)
			return;
		HtmlPage page = getPage();
		if (page.tagMap_.containsKey(tag)) {
			ArrayList<View> rtList = page.tagMap_.get(tag);
			rtList.remove(this);
		}
	}
	

	public void setImageBody(byte[] data,int start,int len,String type){
		
	}
	
	public void setImageBody(String src){
		
	}
	public void setImageBody(InputStream stream,int len,int start){
		
	}


	
	/**
	 * Maps an attribute to a boolean: missing gives noKeyReturn, "true" or "false" in any case
	 * gives that value, anything else gives defaultValue. Example: "Yes" returns defaultValue.
	 */
	public boolean transforBool(AttributeSet attr ,int key,boolean defaultValue,boolean noKeyReturn){
		
		boolean returnValue=defaultValue;
		
		String value=attr.getAttribute_Str(key, null);
		if(value==null){
			returnValue=noKeyReturn;
		}else if (value.equalsIgnoreCase("true")) {
			returnValue=true;
		}else if(value.equalsIgnoreCase("false")) {
			returnValue=false;
		}
		
		return returnValue;
		
	}
	
	/**
	 * A missing key reads as "", not null, so this overload never reaches noKeyReturn and returns
	 * defaultValue instead.
	 */
	public double transforDouble(AttributeSet attr ,int key,double defaultValue,double noKeyReturn){
		
		return transforDouble(attr.getAttribute_Str(key, ""), defaultValue, noKeyReturn);
		
	}
	
	/**
	 * Same rules as the attribute form, applied to a string; null gives noKeyReturn.
	 */
	public boolean transforBool(String value,boolean defaultValue,boolean noKeyReturn){
		boolean returnValue=defaultValue;
		
		if(value==null){
			returnValue=noKeyReturn;
		}else if (value.equalsIgnoreCase("true")) {
			returnValue=true;
		}else if(value.equalsIgnoreCase("false")) {
			returnValue=false;
		}
		
		return returnValue;
	}
	
	/**
	 * Zero is treated as no value: "2.5" gives 2.5, while "0", "0.0" or text that parses to 0 give
	 * defaultValue.
	 */
	public double transforDouble(String value,double defaultValue,double noKeyReturn){
		
		double returnValue=defaultValue;
		
		if(value==null){
			returnValue=noKeyReturn;
		}else {
			double temp=Utils.parseToDouble(value, 0);
			if(temp!=0){
				returnValue=temp;
			}
		}
		return returnValue;
	}
	
	/**
	 * Only the right and bottom edges are checked, against viewRc's width and height; negative
	 * coordinates count as inside.
	 */
	public boolean isOutOfControl(int x, int y){
		return x > viewRc.width_ || y > viewRc.height_;
	}
	
	public String getCtrlName() {

		return HtmlConst.TagIdToName(getTagType());
	}
	/**
	 * Forces pendownEffect() to return true; handlePenup sets it only around its own invalidate
	 * call.
	 */
	public boolean pendownEffect = false;
	/**
	 * The press effect is on while the pen is down and no enclosing body or top container is being
	 * dragged.
	 */
	public boolean pendownEffect(){
		if(pendownEffect){
			return true;
		}
		if(bodyPenMove()|| isTopContianerMove()  ||(!penDown_) ){
			return false;
		}else{
			return true;
		}
	}
	/**
	 * Time of the last handlePendown, compared by handlePenup against pendownDelay.
	 */
	public long pendownTime;
	boolean penup = false;

	
	/**
	 * Records the press and schedules, after pendownDelay ms on Utils.openPageHander, a sound
	 * effect when no enclosing body is being dragged and a repaint if the pen has not been lifted
	 * meanwhile.
	 */
	public  void handlePendown(){
		
		pendownTime = System.currentTimeMillis();
		penup = false;
		
		Utils.openPageHander.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (!bodyPenMove()) {
					playSoundEffect();
				}
				if (!penup)
					invalidate();
			}
		}, pendownDelay);
	}

	public void playSoundEffect() {
		GaeaMain.getInstance().playSoundEffect();
	}
	
	public  void handlePenup(){
		penup = true;
		// A release within pendownDelay of the press, without dragging, repaints once with
		// pendownEffect forced on. Example: press at t and release at t+120 ms triggers it;
		// release at t+400 ms does not.
		if(!(bodyPenMove()|| isTopContianerMove())&&System.currentTimeMillis()-pendownTime<pendownDelay){
			pendownEffect = true;
			invalidate();
			pendownEffect = false;
		}
		
	}
	
	/**
	 *显示view，必要时滚动父容器使其可见
	 * @return 滚动了父容器时返回true，否则返回false
	 */
	public boolean showView() {
		// Adds up this view's offsets in each parent until the first tag 3, 32, 22 or 23 ancestor;
		// it stops with false at a tag 31 view or a root. Each parent on the way must be a
		// BlockView.
		View tempview = this;
		int y = 0;
		while(tempview.getTagType() != 31){
			View p = tempview.getParent();
			if(p == null){	//窗口的节点
				return false;
			}
			// getChildLocation gives the child's offset inside its parent, so y ends as this
			// view's offset within the scroll container.
			y += ((BlockView)p).getChildLocation(tempview).y_;
			if(p != null){
				if(p.getTagType() == 3 || p.getTagType() == 32 || p.getTagType() == 22 || p.getTagType() == 23){
					int bottom = y + viewHeight_;
					// Only scrollable containers move. Example: visible height 600 and a view at y
					// 500 with height 200 give bottom 700; with scrollPos_ 0, 700 exceeds 600, so
					// scrollPos_ becomes -100 and the view's bottom edge meets the container
					// bottom.
					if(((BlockView)p).visiableSize_.height_ < ((BlockView)p).contentSize_.height_) 
					{
						//能够滑动
						if((bottom > ((BlockView)p).visiableSize_.height_ ) 
								&& (((BlockView)p).scrollPos_ + bottom) > ((BlockView)p).visiableSize_.height_){
							((BlockView)p).scrollPos_ = ((BlockView)p).visiableSize_.height_ - bottom;
							invalidate();
							return true;
						}
					}
					break;
				}
			}
			tempview = p;
		}
		return false;
	}

	/**
	 * Detaches this view from a BlockView parent, dropping its child entry, location and size at
	 * the same index, then removes it from the page maps and disposes it.
	 */
	public void removeSelf() {
		View p = getParent();
		if(p != null && p instanceof BlockView){
			BlockView pp = (BlockView) p;
			int n = pp.childViews_.size();
			for(int i=0;i<n;i++){
				if(pp.getChildView(i) == this){
					pp.removeChildView(i);
					pp.removeChildLocation(i);
					pp.removeChildSize(i);
				}
			}
		}
		removeViewById();
		removeViewByName();
		removeViewByTag();
		dispose();
		
	}

	/**
	 * 判断是否有dialog showing
	 * @return
	 */
	public boolean isHasDialogShow(){
		// True when the page root has tag 1 and holds a visible, displayed tag 30 child that
		// itself has a visible child whose display, read with default 1, equals 0.
		HtmlPage page = getPage();
		int type = -1;
		View container = page.getView();
		if(container != null){
			type = container.getTagType();
		}
		int count = container.getChilds().size();
		if(type == 1){
			for(int i = 0; i < count; i++){
				View item = container.getChilds().get(i);
				if(item.getTagType() == 30 && item.isCSSVisibility()
						&& item.isCSSDisplay()){
					int cCount = item.getChilds().size();
					for(int j = 0; j < cCount; j++){
						View childItem = item.getChilds().get(j);
						if(childItem.isCSSVisibility() 
								&& childItem.cssTable_.getDisplay(1) == 0){
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * 获取container高度
	 * @return
	 */
	public int getBodyVisibleSize(boolean conn) {
		// Screen height minus the taskbar height when the title shows, minus tag 14 children of
		// the root, and minus tag 15 children only when conn is false. Example: a 1920 screen, 120
		// taskbar, tag 14 of 150 and tag 15 of 100 with conn false give 1550.
		int height = 0;
		
		
		HtmlPage page = getPage();
		if(page!=null){
			height = page.getScreenHeight();//屏幕高度
			if(page.isShowTitle_){
				height -=Global.getGlobal().taskBarHeight_;//导航条高度
			}
			//减去固定子容器的高度
			BlockView body = (BlockView)page.getView();
			int count = body.getChildSize();
			for(int i = 0; i < count; i++){
				View t = body.getChildView(i);
				// Only direct children of the page root are subtracted, and the root must be a
				// BlockView.
				if(t.getTagType() == 15){
					if(!conn){
						height -= t.viewHeight_;
					}
				}else if(t.getTagType() == 14){
					height -= t.viewHeight_;
				}
			}
		}
		return height;
	}
    
	/**
	 * 解析控件的基本属性
	 */
		
	public void parseBaseAttribute(){
		
		// Reads the common attributes into fields: 607 through setLongClick, 608 through
		// setLongTarget with "_blank" as default, and 228, 200 and 201 as id, name and value.
		set = getAttributes();
		onLongClick_ = set.getAttribute_Str(607, "");
		setLongClick(onLongClick_);
		setLongTarget(set.getAttribute_Str(608, "_blank"));
		id_ = set.getAttribute_Str(228, "");
		name_ = set.getAttribute_Str(200, "");
		value_ = set.getAttribute_Str(201, "");
		//先取控件上的编码方式，控件上没有就以页面的编码方式为准，页面也没有就设默认的
		charset_ = set.getAttribute_Str(803, "");
		// Charset precedence: the view's attribute 803, then the page charset, then "gb2312"; a
		// page is required here.
		if(charset_.length() <= 0){
			if(getPage().charset_.length() > 0){
				charset_ = getPage().charset_;
			}else{
				charset_ = "gb2312";
			}
		}
		
	}
	
	/**
	 * Normalizes the target by a round trip through its numeric code, storing the code in
	 * longTarget_ and the resulting name back in attribute 608; null counts as empty.
	 */
	public void setLongTarget(String longTarget) {
		longTarget = longTarget==null ? "" :longTarget;
		longTarget_=Utils.getTargetTypebyString(longTarget);
		longTarget=Utils.getTargetType(longTarget_);
	
		getAttributes().setAttribute(608,longTarget);

	}
	public String getLongTarget(){

		return Utils.getTargetType(longTarget_);
	
	}
	
	public String getLongClick(){
		return getAttributes().getAttribute_Str(607, "");
	}
	
	/**
	 * The attribute keeps the raw text, while onLongClick_ holds the resolved path from
	 * getUrlPath.
	 */
	public void setLongClick(String onLongClick){
		onLongClick =  onLongClick==null ? "" :onLongClick;
		getAttributes().setAttribute(607,onLongClick);
		this.onLongClick_ =  getUrlPath(onLongClick);
	}
	/**
	 * 一些表单控件是否存在绑定的快键键
	 */
	public void checkBindKey(){
		// Only enabled, writable tab-stop views with attribute 216 or 219 set, or a non-empty href
		// in link attribute 218, are considered.
		if ((style_&GAEA_TABSTOP)==0) return;
		if (isReadOnly_||isDisabled_) return;
		
		boolean isHasKeyValue=false;
		AttributeSet attrs=getAttributes();
		String accesskey=attrs.getAttribute_Str(216, "");
		String onBindKey= attrs.getAttribute_Str(219, "");
		
		AttributeLink atLink=(AttributeLink) attrs.getAttribute(218);
		
		String bindkeyhref="";
		if(atLink!=null&&atLink.href_!=null&&atLink.href_.length()>0){
			bindkeyhref=atLink.href_;
		}
		
		if(accesskey.length()>0||onBindKey.length()>0||bindkeyhref.length()>0){
			isHasKeyValue=true;
		}
		
		if(!isHasKeyValue) return;
		
		
		String keyvallue=attrs.getAttribute_Str(241, "");
		// Attribute 241 equal to "menu" or "back" registers this view as the page's view for that
		// key; a later view with the same value replaces it.
		if(keyvallue.equalsIgnoreCase("menu")){
			HtmlPage page=getPage();
			if(page!=null) page.bindMenuKeyView_=this;
		}else if(keyvallue.equalsIgnoreCase("back")){
			HtmlPage page=getPage();
			if(page!=null) page.bindBackKeyView_=this;
		}
		
		
	}
	public static boolean isUrlLocal(String url){
		return Utils.isLocalUlr(url);
	}
	/**
	 * Builds a font from a semicolon-separated style string and writes the color into pColor.x_.
	 * Null arguments give null; a null split result gives the default 1em regular font in black.
	 */
	public Font getFontByStyle(String cssStyle, Point pColor){
		if((cssStyle==null)||(pColor==null))
		{
			return null;
		}
		ArrayList<String> styleStrList = Utils.splitStr(cssStyle, ';');
		
		Font font=null;
		int fontSize=Utils.getFontSizeByEm(1.0d, isNewApp());
		int fontStyle=0;
		// fontAtr starts at 8 and becomes 16 for bold; fontStyle becomes 32 for italic or oblique.
		int fontAtr=8;
		
		if (styleStrList != null) {
			
			pColor.x_ = Color.rgb(0,0,0);
			for (int i = 0; i < styleStrList.size(); i++) {
				String strCss = styleStrList.get(i);
				
				// Example: "font-size:1.5em" gives s = 1.5, so with a 20-pixel 1em size the result
				// is (int)(30 + 0.5) = 30; large, normal and small map to 1.5, 1.0 and 0.8, and an
				// unparseable em value falls back to 1.0.
				if (strCss.indexOf("font-size") >= 0) {
					double s = 1.0d;
					String str = strCss.substring(strCss.indexOf(':') + 1)
							.toLowerCase();
					if (str.endsWith("em")) {
						String str_em = str.replace("em", "");
						try {
							s = Double.parseDouble(str_em);

						} catch (NumberFormatException e) {
							s = 1.0d;
						}
					} else if (str.equals("large")) {
						s = 1.5d;
					} else if (str.equals("normal")) {
						s = 1.0d;
					} else if (str.equals("small")) {
						s = 0.8d;
					}
					
					fontSize = (int) (Utils.getFontSizeByEm(1.0d, isNewApp())*s+0.5);
					
				}

				if (strCss.indexOf("font-weight") >= 0) {

					String str = strCss.substring(strCss.indexOf(':') + 1);
					if (str.equalsIgnoreCase("bold"))
					{
						fontAtr=16;
					}
				}
				
				if (strCss.indexOf("font-style") >= 0) {

					String white_fonts = strCss.substring(strCss.indexOf(':') + 1);
					if (white_fonts.equalsIgnoreCase("oblique")||white_fonts.equalsIgnoreCase("italic"))
					{
						fontStyle=32;
					}
					
				}
				
				// Each entry containing "color" sets pColor.x_ through CSSUtil.parseColor with 0
				// as default; the last such entry wins.
				if (strCss.indexOf("color") >= 0) {

					String outLineColor = strCss.substring(strCss.indexOf(':') + 1);
					pColor.x_ = CSSUtil.parseColor(outLineColor,0);
				}
				

			}
					
			// Both style values are ORed into the Font's first argument.
			font=new Font(fontStyle|fontAtr,fontSize);
			
		}else{
			pColor.x_=Color.rgb(0,0,0);
			
			 fontSize=Utils.getFontSizeByEm(1.0d, isNewApp());
			 fontStyle=0;
			 fontAtr=8;
			font=new Font(fontStyle|fontAtr,fontSize); 
		}
		
		return font;		
	}
	
	public boolean getDisabled(){
		return isDisabled_;
	}
	
	/**
	 * Mirrors the flag into attribute 222 as "true" or "false", and repaints only when visible.
	 */
	public void setDisabled(boolean disable){
		isDisabled_ = disable;
		//设置属性值
		getAttributes().setAttribute(222, String.valueOf(isDisabled_));
		if(isVisible_){
			invalidate();
		}
		
	}
	
	/**
	 * set is refreshed from getAttributes before each access.
	 */
	public void setData(String key,String value)
	{
		set=getAttributes();		
		set.setData(key, value);
	}
	public String getData(String key)
	{
		set=getAttributes();
		return set.getData(key);
	}
	/**
	 * 处理发送快捷键事件
	 * @param keyCode 
	 * @return
	 */
	public boolean handleBindKeyEvent(int keyCode,Context context){
		return false;
	}
	public String getInputtype(){
		return "";
	}
	
	/**
	 * 获得控件的绝对Y坐标
	 * @return
	 */
	public int getAbsoluteLocationY() {
		// Sum of locationY_ up the parent chain; example: offsets 10, 40 and 100 give 150.
		int absoluteLocationY = 0;
		absoluteLocationY = locationY_;
		if (pParentView_ != null) {
			absoluteLocationY += pParentView_.getAbsoluteLocationY();
		}
		return absoluteLocationY;
	}
	
	/**
	 * 获得控件的绝对X坐标
	 * @return
	 */
	public int getAbsoluteLocationX() {
		int absoluteLocationX = 0;
		absoluteLocationX = locationX_;
		if (pParentView_ != null) {
			absoluteLocationX += pParentView_.getAbsoluteLocationX();
		}
		return absoluteLocationX;
	}
	
	/**
	 * 当前组件的父BodyView（主窗口）或者ScrollPane的（子窗口）的滚动条的pos值
	 */
	public int getParentScrollPosRect() {
		// Scroll offset of the nearest ancestor with tag 3, 14 or 15, cast to BodyView for tag 3
		// and to BlockView otherwise; 0 when there is none.
		View ptemp = getParent();
		if(ptemp == null){
			return 0;
		}
		while(ptemp != null){
			int parentTagType=ptemp.getTagType();
			if(parentTagType==3
					||parentTagType==14
					||parentTagType==15){
				if(parentTagType==3){
					return ((BodyView) ptemp).scrollPos_;
				}else{
					return ((BlockView) ptemp).scrollPos_;
				}
			}
			ptemp = ptemp.getParent();
		}
		return 0;
	}
	
	/**
	 * 获取view所在的滚动父view;
	 * @return
	 */
	public View getParentView(){
		// Same search as getParentScrollPosRect, returning the container itself or null.
		View ptemp = getParent();
		if(ptemp == null){
			return null;
		}
		while(ptemp != null){
			int tagtype=ptemp.getTagType();
			if(tagtype==3||tagtype==14||tagtype==15){
				if(tagtype==3){
					return (BodyView)ptemp;
				}else{
					return (BlockView)ptemp;
				}
			}
			ptemp = ptemp.getParent();
		}
		return null;
	}
	
	/**
	 * Copies the clip rectangle of the nearest ancestor with tag 3, 14, 15, 22, 23 or 31 into
	 * rect: scrollRect_ for body, scroll and dialog views, blockRect_ for the rest. False for a
	 * null rect or no match.
	 */
	public boolean getParentRect(Rect_ rect){
		View ptemp = getParent();
		if(null==rect||ptemp == null){
			return false;
		}
		
		while(ptemp != null){
			int parentTagType=ptemp.getTagType();
			if(parentTagType==3
					||parentTagType==14
					||parentTagType==15
					||parentTagType==22
					||parentTagType==23
					||parentTagType==31){
				if(parentTagType==3){
					rect.copy(((BodyView) ptemp).scrollRect_);
				}else if(parentTagType==22||parentTagType==23){
					rect.copy(((ScrollView)ptemp).scrollRect_);
				}else if(parentTagType==31){
					rect.copy(((DialogView)ptemp).scrollRect_);
				}else{
					rect.copy(((BlockView) ptemp).blockRect_);
				}
				return true;
			}
			ptemp = ptemp.getParent();
		}
		return false;
	}
	
	/**
	 * 取元素的CSSClassName 如div class="a"的元素返回"a"
	 */
	public String getCssClassName(){
		AttributeSet attrs=getAttributes();
		if(attrs!=null)
			return attrs.getAttribute_Str(203, "");
		return "";
	}
	
	/**
	 * 动态设置元素的CSSClassName
	 * @param cssClassName
	 */
	public void setCssClassName(String cssClassName){
		// Replaces the class attribute and rebuilds styles from scratch; empty names are ignored.
		if(null==cssClassName||cssClassName.length()<=0) return;
		
		//更改属性
		AttributeSet attrs=getAttributes();
		if(attrs==null) return ;
		
		//清空原css属性内容
		if(this.hCSS_!=null){
			// Both the raw and the parsed tables are emptied so rules of the old class cannot
			// survive the re-push.
			this.hCSS_.clear();
		}
		if(this.cssTable_!=null){
			HashMap<String, String> cssTab=this.cssTable_.getCSSTab();
			if(cssTab!=null) cssTab.clear();
		}
		
		//设置新classname并重新push css
		attrs.setAttribute(203, cssClassName);
		Context ctx=GaeaMain.getContext();
		// Styles are rebuilt by setCssClassParent with the current parent, then setInitial(false)
		// resets state and preferenceChanged relays out.
		this.setCssClassParent(this.pParentView_, ctx);
		this.setInitial(false);
		
		//执行刷新
		EventObj.PreferenceChangedEvent pe=new EventObj.PreferenceChangedEvent();
		pe.changWidth=true;pe.changHeight=true;
		this.preferenceChanged(pe);
	}
	
	public void setCssClassParent(View parent, Context context) {
		// 与setParent相同，但不处理图标尺寸
		this.pParentView_ = parent;
		cssTable_.setView(this);
		
		boolean isnewapp=isNewApp();
		cssTable_.setNewApp(isnewapp);
		cssTable_.setUnitType(getUnitType());
		HtmlPage page= getPage();
		String appid=page!=null?page.appid_:"";
		int tagid=SkinManager.getInstance().getTagid(this);
		String classname = this.getAttributes().getAttribute_Str(203, "");
		
		SkinManager.SkinInfo skin=SkinManager.getInstance().getControlSkinInfo(tagid, appid,classname);
		if(skin!=null&&isNewApp()){
			String tmpstr=skin.cssTable.get("margin");
			if(tmpstr!=null&&tmpstr.length()>0){
				cssTable_.put("margin", tmpstr);
			}
			
			 tmpstr=skin.cssTable.get("padding");
			if(tmpstr!=null&&tmpstr.length()>0){
				cssTable_.put("padding", tmpstr);
			}
			
			 tmpstr=skin.cssTable.get("align");
			if(tmpstr!=null&&tmpstr.length()>0){
				cssTable_.put("align", tmpstr);
			}
			
			 tmpstr=skin.cssTable.get("text-align");
			if(tmpstr!=null&&tmpstr.length()>0){
				cssTable_.put("text-align", tmpstr);
			}
			
			 tmpstr=skin.cssTable.get("width");
			if(tmpstr!=null&&tmpstr.length()>0){
				cssTable_.put("width", tmpstr);
			}
			
			tmpstr=skin.cssTable.get("height");
			if(tmpstr!=null&&tmpstr.length()>0){
				cssTable_.put("height", tmpstr);
			}
			
			if(tagid==3||tagid==15||tagid==14||tagid==23||tagid==22||tagid==4||tagid==33){
				tmpstr=skin.cssTable.get("background-color");
				if(tmpstr!=null&&tmpstr.length()>0){
					cssTable_.put("background-color", tmpstr);
				}
				
				tmpstr=skin.cssTable.get("color");
				if(tmpstr!=null&&tmpstr.length()>0){
					cssTable_.put("color", tmpstr);
				}
				
				tmpstr=skin.cssTable.get("font-size");
				if(tmpstr!=null&&tmpstr.length()>0){
					cssTable_.put("font-size", tmpstr);
				}
				
				tmpstr=skin.cssTable.get("text-valign");
				if(tmpstr!=null&&tmpstr.length()>0){
					cssTable_.put("text-valign", tmpstr);
				}
				
				tmpstr=skin.cssTable.get("max-width");
				if(tmpstr!=null&&tmpstr.length()>0){
					cssTable_.put("max-width", tmpstr);
				}
				tmpstr=skin.cssTable.get("min-width");
				if(tmpstr!=null&&tmpstr.length()>0){
					cssTable_.put("min-width", tmpstr);
				}
				
				tmpstr=skin.cssTable.get("background-fillmode");
				if(tmpstr!=null&&tmpstr.length()>0){
					cssTable_.put("background-fillmode", tmpstr);
				}
				
			}
			
			
		}
		
			// As in setParent, the merged style map is handed to beginCSS only after the skin keys
			// are in the table.
			pushStyleTable(pElement_);
			cssTable_.beginCSS(hCSS_);


	}
	
	/**
	 * Opens the long-click link when it is set, unless the view is disabled or read-only; true
	 * when a link was opened. The pen flag and the page click status are cleared first, and the
	 * view's charset is carried on the link.
	 */
	public boolean execLongClick(){
		if(isDisabled_||isReadOnly_) return false;
		
		if(onLongClick_.length()>0){
			
			penDown_=false;
			
			HtmlPage page = getPage();
			
			page.clearViewPenClickStatus();
			
			AttributeLink atLink=getOnClickLink(onLongClick_, "", "", longTarget_);
			atLink.directcharset_=charset_;
			
			page.handleLinkOpen(atLink,this,false,GaeaMain.getContext());
			
			return true;
		}
		return false;
		
	}
	
	/**
	 * Opens onTextChanged_ with textChangeTarget_ and the view's charset when it is non-empty.
	 */
	public void execTextChange(){
		if(isDisabled_||isReadOnly_) return;
		
		if(onTextChanged_.length()>0){
			AttributeLink atLink=getOnClickLink(onTextChanged_, "", "", textChangeTarget_);
			atLink.directcharset_=charset_;
			HtmlPage page = getPage();
			page.handleLinkOpen(atLink,this, false,GaeaMain.getContext());
		}
	}
	
	/**
	 * Runs onFocusValue as a script function when it is non-empty; onFocusValue must be set
	 * beforehand, since neither constructor assigns it.
	 */
	public void onFocus()
	{
		HtmlPage page = getPage();
		if(onFocusValue.length()>0)
		{
			page.getJS().callJSFunction(onFocusValue);
		}
	}
	
	public void onBlur()
	{
		HtmlPage page = getPage();
		if(onBlurValue.length()>0)
		{
			page.getJS().callJSFunction(onBlurValue);
		}
	}
	
	public void clearViewPenClickStatus(){
		penDown_=false;
		penMove_=false;
	}
	
	//根据view和type返回next view
	public View getNextView(View v,int type){
		// Delegates to the parent, passing this view.
		return pParentView_.getNextView(this,type);
	}
	
	//默认获取容器
	public void setFocus(){
		
	}
	
	public void setFocus(View pView){
		
	}
	
	/**
	 * Prompt text comes from attribute 198.
	 */
	public void parsePromptAttribute(){
		promptStr_ = getAttributes().getAttribute_Str(198,"");

	}	
	
	/**
	 * Falls back to UNIT_UNKOWN when there is no page.
	 */
	public int getUnitType(){
		
		HtmlPage htmlPage = getPage();
		if(htmlPage != null){
			return htmlPage.getUnitType();
		}
		return AppDataInfo.UNIT.UNIT_UNKOWN;
	}
	

	//设置指定元素
	public void setDefaultValue(){
		
	}
	
	/**
	 * Stored tag of the top container; focusViewFix compares it with 14.
	 */
	public void setTopParentTag(int topParent) {
		this.topParentTag=topParent;
	}
	
	//校验未通过时返回true
	public boolean isValidate(){
		
		// Returns true on the first failed rule. Rules are '&'-separated names, and the value is
		// trimmed with "&#10;" turned into newlines.
		final String value = getAttributes().getAttribute_Str(201,"").replaceAll("&#10;", "\n").trim();		

		
		// Rules come from validate_, while the value comes from attribute 201 rather than value_.
		// Unknown rule names are ignored. Example: validate_ "required&num" with value "12a"
		// passes required and fails num, returning true.
		ArrayList<String> splitStrList = Utils.splitString(this.validate_, "&");
		if ((splitStrList != null) && (splitStrList.size() > 0)) {
			for(int i = 0; i < splitStrList.size(); i++){
				String results = splitStrList.get(i);
				if(results.equalsIgnoreCase("required")){
					if (!Utils.isRequired(value)) {
						return true;
					}
					continue;
				}
				if(results.equalsIgnoreCase("email")){
					if (!Utils.isMail(value)) {
						return true;
					}
					continue;
				}
				if(results.equalsIgnoreCase("tel")){
					if (!Utils.isTelNumber(value)) {
						return true;
					}
					continue;
				}
				if(results.equalsIgnoreCase("num")){
					if (!this.isNumber(value)) {
						return true;
					}
					continue;
				}
				if(results.equalsIgnoreCase("english")){
				    if (!Utils.isEnglish(value)) {
				        return true;
				    }
				}
			}
		} 
		return false;
	}
	
	//判断是否是纯数字
	public boolean isNumber(String s){
		
		// Empty or null counts as a number, so an empty field passes the num rule unless required
		// is also listed.
		if (s == null || s.length() == 0) {
			return true;
		}
		
		// Optional sign, digits, optional dot and more digits: "+12", "3." and "-4.50" match,
		// while ".5" and "1e3" do not.
		if(s.matches("^[+-]?\\d+\\.?\\d*$")){
			return true;
		}
		return false;
	}
	
    /**
     * Shows validatemsg_ as a toast when it is set, and returns true in every case.
     */
    public boolean showValidateMsg(){
    	
		if (validatemsg_ != null && validatemsg_.length() > 0) {
			Utils.showSysToast(validatemsg_, GaeaMain.getContext());
		}

		return true;
	}
    
	/**
	 * Depth-first search of getChilds for the first tag 95 or 35 view, descending into block tags;
	 * the view must return a non-null child list.
	 */
	public View getTitleBarView(){
		List<View> childs = getChilds();
		for(int i=0;i<childs.size();i++){
			View v = childs.get(i);
			if(v.getTagType()==95||v.getTagType()==35){
				return v;
			}
			if(HtmlConst.isBlockTag(v.getTagType())){
				View titleBar = v.getTitleBarView();
				if(titleBar != null){
					return titleBar;
				}
			}
		}
		return null;
	}
	
	public String getID(){
		return id_;
	}
	
	/**
	 * Finds the first tag 3 child of the page root, which must be a BlockView; null without a page
	 * or a match.
	 */
	public BodyView getBodyView(){
		HtmlPage page = getPage();
		if(page != null){
			BlockView view = (BlockView)page.getView();
			int n = view.getChildSize();
			for(int i=0;i<n;i++){
				View v = view.getChildView(i);
				if(v.getTagType()==3){
					return (BodyView)v;
				}
			}
		}
		return null;
	}
	
	/**
	 * True only for tag ids 58, 69, 19, 61, 70 and 32.
	 */
	public static boolean isFullScreenView(int type){
		
		boolean var = false;
		switch(type){
		
		case 58:
		case 69:
		case 19:
		case 61:
		case 70:
		case 32:
			var = true;
			break;

		}
		
		return var ;
	}
	
	public boolean clearChildViews(){
		return false;
	}
	
	public boolean getBlockViewRect(int index, Rect_ rect){
		return true;
	}
	
	/**
	 * Releases style tables and the element, and nulls size, parent, input rect, font and css;
	 * afterwards isCSSVisibility and isCSSDisplay treat the null table as visible, and getPage
	 * falls back to pPage_.
	 */
	public void dispose(){

    	if(hCSS_ != null){
    		hCSS_.clear();
    		hCSS_ = null;
    	}
		if(cssTable_!=null){
			cssTable_.dispose();
			cssTable_=null;
		}
		if(pElement_ != null){
			pElement_.clear();
			pElement_ = null;
		}
		
		size = null;
		pParentView_ = null;
		inputtextRc_ = null;
		inputtextFont_ = null;
		css = null;
	}
	
	public boolean isin(View view){
		return view == this;
	}
	
	public void hideWindow(){
		
	}
	public void hideWindow(boolean isReturn){
		
	}
	
	/**
	 * Returns null here; code that iterates the result, such as getTitleBarView and
	 * isHasDialogShow, needs a view that returns a list.
	 */
	public List<View> getChilds(){

		return null;
	}
	/**
	 * Builds the markup for a popup menu page: a head with base href set to the page location and
	 * a hidden title, a transparent header holding the escaped title or the localized
	 * please-select string, and a transparent body with one menuitem per option. A null list gives
	 * null.
	 */
	public String getPopMenuXml(ArrayList<Option> list,String title,boolean isNofication){
		if(list ==null)
			return null;
		String seclecttext=Utils.getString(R.string.exmobi_pleaseselect);
		if(title!=null&&title.length()>0){
			seclecttext=Utils.escapexml(title);
		}
		HtmlPage page=getPage();
		
		
		StringBuilder sb = new StringBuilder(200);
		sb.append("<html ");
		sb.append(">\r\n");
		sb.append("<head>\r\n");
		sb.append("<base href=\"");
		sb.append(Utils.escapexml(page.pageLocation_));
		sb.append("\" />");
		sb.append("<title show=\"false\" />\r\n");
		sb.append("</head>\r\n");
		
		sb.append("<header style=\"background-color:transparent;margin:0;padding:0;\">\r\n");
		sb.append("<poppagetitlebar >");
		sb.append(seclecttext);
		sb.append("</poppagetitlebar>\r\n");
		
		sb.append("</header>\r\n");
		
		sb.append("<body style=\"background-color:transparent;margin:0;padding:0;\" >");
		
		
		// Each option, with its nested children, is appended through getPopPageXml.
		for(int idx=0;idx<list.size();idx++){
			
			Option op= list.get(idx);
			
			sb= getPopPageXml(op,sb);
		}

		sb.append("</body>\r\n");
		sb.append("</html>");
		
		String xml="";
		xml=sb.toString();
		
		return xml;
		
	}
	/**
	 * Appends one menuitem element with escaped caption, value, onclick, method, target and id,
	 * then its nested children recursively, then the closing tag. A null option or builder returns
	 * null.
	 */
	public StringBuilder getPopPageXml(Option op, StringBuilder sb) {

		if(op==null||sb==null)
			return null;
			sb.append("<menuitem caption=\"");
			sb.append(Utils.escapexml(op.optionText));
			sb.append("\" ");
			
			sb.append("value=\"");
			sb.append(Utils.escapexml(op.optionValue));
			sb.append("\" ");
			
			sb.append("onclick=\"");
			sb.append(Utils.escapexml(op.optionOnClick));
			sb.append("\" ");
			
			sb.append("method=\"");
			sb.append(Utils.escapexml(op.method));
			sb.append("\" ");
			
			sb.append("target=\"");
			sb.append(Utils.escapexml(op.optionTarget));
			sb.append("\" ");
			
			sb.append("id=\"");
			sb.append(Utils.escapexml(op.optionId));
			sb.append("\" ");
			// optionDisplay true means hidden: it writes display none, otherwise block.
			if(op.optionDisplay){
				sb.append("display=\"");
				sb.append("none");
				sb.append("\" ");
			}else{
				sb.append("display=\"");
				sb.append("block");
				sb.append("\" ");
			}
			
			if(op.optionUrlType != null && op.optionUrlType.length() > 0){
				sb.append("urltype=\"");
				sb.append(Utils.escapexml(op.optionUrlType));
				sb.append("\" ");
			}

			if(op.downloadFileName != null && op.downloadFileName.length() > 0){
				sb.append("filename=\"");
				sb.append(Utils.escapexml(op.downloadFileName));
				sb.append("\" ");
			}
			
			if((op.styleStr.length()>0)){
				sb.append("style=\"");
				sb.append(Utils.escapexml(op.styleStr));
				sb.append("\" ");
			}
			if(op.optionDisabled){
				sb.append(" disabled=\"true\" ");
			}
			if(op.optionSelected){
				sb.append(" selected=\"true\" ");
			}
			
			sb.append(">");
		
		if(op.childOption!=null){	

			for(int i=0;i<op.childOption.size();i++){
				Option ch= op.childOption.get(i);
				sb=getPopPageXml(ch, sb);
			}
		}

		sb.append("</menuitem>");
		
		return sb;

	}
	
	/**
	 * Repeat-click state read and written by popContextmenu(String).
	 */
	long lastLinkTime = -1;
	long lastPenupTime = -1;
	String lastLink = "";

	/**
	 * Opens the context menu named by a script:popmenu link. It looks up the menu by id in this
	 * page, or in the page of the view that opened this popup, then hides it if it is already
	 * shown, or shows it in the style given by showType. Returns true when the link was handled.
	 */
	public boolean popContextmenu(String link){
		
		long interval = 500;
		long currentTime = System.currentTimeMillis();
		// A repeat of the same link within 500 ms of both lastLinkTime and lastPenupTime is
		// swallowed and reported as handled.
		if (lastLink != null && lastLink.equals(link)
				&& currentTime - lastLinkTime < interval
				&& currentTime - lastPenupTime < interval) {
			return true;
		}
		lastLink = link;
		lastLinkTime = currentTime;
		if(link!=null&&link.startsWith("script:popmenu(")){//link
			
	//<a href="script:popmenu('mid55')"><img src="" style="border:0px none; width:100%;" /></a>
			int startOfid = link.indexOf("('") != -1 ?link.indexOf("('") +1 : (link.indexOf('(')!=-1?link.indexOf('(') :0);
			// Example: for script:popmenu('mid55') the "('" is at 14, so startOfid is 15, the "')"
			// found after 16 is at 21, and substring(16, 21) gives mid55; without quotes,
			// script:popmenu(mid55) gives startOfid 14, end 20 and the same id.
			int fenhao=link.indexOf("')") != -1 ? link.indexOf("')",startOfid+1):(link.indexOf(')')!=-1?link.indexOf(')',startOfid+1):0);
			String id=link.substring(startOfid+1, fenhao);
			View v=getPage().getElementById(id);
			ContextMenuView menu=null;

			int showNumber = -1;
			HtmlPage mPage = getPage();
			if (v != null && v.getElement() != null && v instanceof ContextMenuView) {
				menu = (ContextMenuView) v;
				showNumber= ((ContextMenuView) v).showNumber;
			} 
			// When the menu is not found and this page is a popup opened by a view, the same id is
			// looked up in that view's page.
			if (menu==null){
				// 在弹出页中时，从点击来源页面查找菜单
				if(mPage.isPopPage_&&mPage.clickModule_!=null){
					View pribasePage=(View) mPage.clickModule_;
					
					HtmlPage bPage=pribasePage.getPage();
					
					View contextMenuView=bPage.getElementById(id);
					if(contextMenuView!=null&&contextMenuView.getElement()!=null&&(contextMenuView instanceof ContextMenuView)){
						menu=(ContextMenuView) contextMenuView;
						showNumber= ((ContextMenuView) contextMenuView).showNumber;
					}
				}
			}
			if(menu!=null){
				
				// A second click on the menu already shown hides it.
				if(getPage().currentShowContextMenu==menu){
					menu.hideContextMenu();
					return true;
				}
				
				if(menu.itemList.size()<=0)
					return true;
				
				Context context=GaeaMain.getContext();
				// "normal" menus open as a system popup page built from the menu's items, placed
				// by Utils.getPopPageRect; the popup's click source is inherited from this page
				// when set, otherwise it is this view.
				if(menu.showType.equalsIgnoreCase("normal")){
					int size = menu.itemList.size();
					String xml=getPopMenuXml(menu.itemList,menu.title, menu.isanimator);

					// 开页面
					PopupPageEvent pPage = new PopupPageEvent();
					pPage.isNeedDrawRoundRect_ = true;
					pPage.xhtml = xml;
					pPage.isNewWindow = false;
					pPage.isSys_ = true;
					pPage.target = 1;
					pPage.selectMenuSize = size;
					
					pPage.initialshowscroll = menu.initialshowscroll;
					pPage.isanimator = menu.isanimator;
					loadPopSkinStyle();
					Utils.getPopPageRect(pPage.client, size, showNumber, false, null,getPage());
					if(mPage.clickModule_!=null){
						pPage.clickModule_ = mPage.clickModule_;
					}else{
						pPage.clickModule_ = this;
					}
					pPage.pageType_ = 5;
				
					return EventManager.getInstance().postEvent( Module.MODULE_WINMANAGER,pPage,context );
				}else if(menu.showType.equalsIgnoreCase("menu")){
					menu.clickView=this;
					menu.viewRc=absRect;
					menu.getPopMenuPosition();
					menu.initPopMenuRc();
					
				}else{
					menu.initListMenu();
				}
				
				getPage().currentShowContextMenu=menu;
				menu.ShowContextMenu();
				
				return true;
			}
	}
		return false;
	}
	
	/**
	 * Variant without the repeat-click check: the normal style passes -1 instead of showNumber and
	 * opens even with no items, and the menu style anchors to the position from getAbsPosition
	 * written into viewRc.
	 */
	public boolean popContextmenu(String link,boolean isScroll){
		if(link!=null&&link.startsWith("script:popmenu(")){//link
			//<a href="script:popmenu('mid55')"><img src="" style="border:0px none; width:100%;" /></a>
			int startOfid = link.indexOf("('") != -1 ?link.indexOf("('") +1 : (link.indexOf('(')!=-1?link.indexOf('(') :0);
			int fenhao=link.indexOf("')") != -1 ? link.indexOf("')",startOfid+1):(link.indexOf(')')!=-1?link.indexOf(')',startOfid+1):0);
			String id=link.substring(startOfid+1, fenhao);
			View v=getPage().getElementById(id);
			ContextMenuView menu=null;

			HtmlPage mPage = getPage();
			if (v != null && v.getElement() != null && v instanceof ContextMenuView) {
				menu = (ContextMenuView) v;
			}
			if (menu==null){
				// 在弹出页中时，从点击来源页面查找菜单
				if(mPage.isPopPage_&&mPage.clickModule_!=null){
					View pribasePage=(View) mPage.clickModule_;
					
					HtmlPage bPage=pribasePage.getPage();
					
					View contextMenuView=bPage.getElementById(id);
					if(contextMenuView!=null&&contextMenuView.getElement()!=null&&(contextMenuView instanceof ContextMenuView)){
						menu=(ContextMenuView) contextMenuView;
					}
				}
			}
			if(menu!=null){
				
				if(getPage().currentShowContextMenu==menu){
					menu.hideContextMenu();
					return true;
				}
				
				
				Context context=GaeaMain.getContext();
				if(menu.showType.equalsIgnoreCase("normal")){
					int size = menu.itemList.size();
					String xml=getPopMenuXml(menu.itemList,menu.title, menu.isanimator);

					// 开页面
					PopupPageEvent pPage = new PopupPageEvent();
					pPage.isNeedDrawRoundRect_ = true;
					pPage.xhtml = xml;
					pPage.isNewWindow = false;
					pPage.isSys_ = true;
					pPage.target = 1;
					pPage.selectMenuSize = size;
					
					pPage.initialshowscroll = menu.initialshowscroll;
					loadPopSkinStyle();
					Utils.getPopPageRect(pPage.client, size, -1, false, null,getPage());
					if(mPage.clickModule_!=null){
						pPage.clickModule_ = mPage.clickModule_;
					}else{
						pPage.clickModule_ = this;
					}
					pPage.pageType_ = 5;
				
					return EventManager.getInstance().postEvent( Module.MODULE_WINMANAGER,pPage,context );
				}
				
				if(menu.itemList.size()<=0)
					return true;
				
				if(menu.showType.equalsIgnoreCase("menu")){
					
					menu.clickView=this;
					Location posLocation = getAbsPosition();

					viewRc.x_ = posLocation.x_;
					viewRc.y_ = posLocation.y_;
					menu.viewRc= viewRc;
					menu.getPopMenuPosition();
					menu.initPopMenuRc();
					
				}else{
					menu.initListMenu();
				}
				
				getPage().currentShowContextMenu=menu;
				menu.ShowContextMenu();
				
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Sums child locations from this view up to the first tag 1 ancestor, adding the scroll offset
	 * of each ScrollView passed. Every parent on the way must be a BlockView, and a tag 1 ancestor
	 * must exist.
	 */
	public Location getAbsPosition(){
		Location posLocation=new Location();
		View p1 = this;
		View p = null;
		while(true){
			p = p1.getParent();
			posLocation.y_ += ((BlockView)p).getChildLocation(p1).y_;
			posLocation.x_ += ((BlockView)p).getChildLocation(p1).x_;
			if(p1 instanceof ScrollView){
				ScrollView pp = (ScrollView)p1;
				posLocation.y_ += pp.scrollPos_;
			}
			if(p == null || p.getTagType() == 1){
				break;
			}else{
				p1 = p;
				continue;
			}
		}
		return posLocation;
	}
	
	/**
	 * Fills missing link data from attributes: file name from 357, target from 234 when target is
	 * -1, URL type from 287. url must be non-null, since getAttributeLink returns null for it.
	 */
	public AttributeLink getOnClickLink(String url, String fileName, String urltype, short target){
		AttributeSet attrs = getAttributes();
		if(attrs != null){
			if(fileName == null || fileName.length() <= 0){
				fileName = attrs.getAttribute_Str(357, "");
			}
			if(target == -1){
				target = Utils.getTargetTypebyString(attrs.getAttribute_Str(234, ""));
			}
			if(urltype == null || urltype.length() <= 0){
				urltype = attrs.getAttribute_Str(287, "");
			}
		}
		AttributeLink atLink = getAttributeLink(url, urltype, fileName, target);
		atLink.name_ = fileName;
		atLink.urltype_ = urltype;
		atLink.appID_ = getPage().appid_;
		return atLink;
	}
	
	/**
	 * Sets the page's popup font and title sizes from ResMng defaults, then lets the skin with id
	 * 709 override them when present.
	 */
	public void loadPopSkinStyle(){
		SkinManager.SkinInfo skin = SkinManager.getInstance().getControlSkinInfo(709, getAppId(), null);
		HtmlPage page = getPage();
		page.fontSize = ResMng.gInstance_.getFontSize(20);
		page.titleFontSize = ResMng.createInstance().getFontSize(22);
		if(skin != null){
			page.fontSize = skin.cssTable.getFontSize(page.fontSize, true);
			page.titleFontSize = skin.cssTable.getTitleFontSize(page.titleFontSize, true);
		}
	}
	
	/**
	 * Depth-first: each child's own children are parsed before its fields are set. Elements with
	 * tag id 45 are parsed but not added, so their descendants are dropped with them. Target
	 * defaults to "_blank", method to "get", and attribute 610 equal to none sets optionDisplay.
	 */
	public void parseMenuData(Option op,Element tree){
		
		//optionxml={<menu><span type="menuitem" caption="value22" method="post" target="newframe" value="22222"/></menu> }
		if(tree==null||op==null)
			return;
		
		int count=tree.getElementCount();
		if(count<=0)
			return;
		
		for(int i=0;i<count;i++){//
			Option opChild=new Option();
			Element tree1=tree.getElement(i);
			parseMenuData(opChild,tree1);
			
			if(tree1.getTagId()!=45){
				opChild.styleStr=tree1.attributes_.getAttribute_Str(238, "");
				opChild.optionValue=tree1.attributes_.getAttribute_Str(201, "");
				opChild.optionOnClick=tree1.attributes_.getAttribute_Str(219, "");
				opChild.method=tree1.attributes_.getAttribute_Str(224, "get");
				opChild.optionTarget=tree1.attributes_.getAttribute_Str(234, "_blank");
				opChild.optionText=tree1.attributes_.getAttribute_Str(233, "");
				opChild.optionUrlType=tree1.attributes_.getAttribute_Str(287, "");
				opChild.downloadFileName =tree1.attributes_.getAttribute_Str(357, "");
				opChild.optionId=tree1.attributes_.getAttribute_Str(228, "");
				opChild.optionDisabled=tree1.attributes_.getAttribute_Bool(222, false);
				opChild.optionDisplay=tree1.attributes_.getAttribute_Str(610, "block").equalsIgnoreCase("none");
				op.childOption.add(opChild);
			}

		}
	
	}

	/**
	 * Takes focus only for enabled tab-stop views, clearing the previous holder's flag first;
	 * passing false leaves the page with no focused view. Returns whether the view could take part
	 * at all.
	 */
	public boolean setFocus(boolean isFocus){
		
		if((((style_&GAEA_TABSTOP)!=0))&&(!isDisabled_)){
			
			HtmlPage page = getPage();
			
			if(page.pFocusView_!=null) page.pFocusView_.isFocus_=false;
			
			if(isFocus){
				isFocus_=true;
				page.pFocusView_=this;
				
			}else{
				if(page.pFocusView_!=null) page.pFocusView_.isFocus_=false;
				page.pFocusView_=null;
			}
			
			return true;
		}
	
		
		return false;
	}
	
	/**
	 * Zeroes both outputs, then copies visible and layout size from the nearest of this view or
	 * its ancestors with tag 3, 22 or 23; false when none exists.
	 */
	public boolean getBodySize(Size pVisibleSize,Size pContentSize){
		View pView=this;
		
		pVisibleSize.width_=0;
		pVisibleSize.height_=0;
		pContentSize.width_=0;
		pContentSize.height_=0;

		while(pView != null){
			int tagid = pView.getTagType();
			if(tagid==3 || tagid==22 || tagid==23){
				BlockView pBody=(BlockView)pView;
				pVisibleSize.copy(pBody.getContainerVisiableSize());
				pContentSize.copy(pBody.getContainerLayoutSize());
				return true;
			}
			
			pView=pView.getParent();
		}
		
		return false;
		
	}

	/**
	 * For block views, recurses into children; with isseach true the first child's answer is
	 * returned, with false every child is visited and false is returned.
	 */
	public boolean childScrollPenMove(boolean isseach){
		if (!HtmlConst.isBlockTag(this.getTagType()))	{
			return false;
		}
		boolean penmove=false;
		BlockView v = (BlockView)this;
		for(int i = 0,n = v.getChildSize(); i < n; i++){
			View p = v.getChildView(i);
			penmove= p.childScrollPenMove(isseach);
			if(isseach){
				return penmove;
			}
		}
		return false;
	}

	/**
	 * Static: time of the latest repaint request from any view.
	 */
	public static long invalidTime = 0;

	public int getViewId(){
		return viewId;
	}

	public AttributeLink getAttributeLink(String url, String type, String fileName, short target){

		if(url==null){
			return null;
		}
		if(fileName!=null){
			fileName=fileName.trim();
		}
		
		urlType_=type;
		String url_strTemp=getUrlPath(url);
		
		AttributeLink attr = new AttributeLink(url_strTemp,target,getPage().appid_);
		attr.urltype_ = type;
		return attr;
		
	}
	
	public void setVisible(boolean isVisible){
		isVisible_=isVisible;
	}
	
	/**
	 * Walks up to the nearest container of the listed kinds: for tags 3, 32, 18, 22, 23, 31, 8, 25
	 * and 26 the answer is that container's isPenMove; tag 10 answers true only when moving and
	 * otherwise lets the walk continue; tags 14 and 15 stop with false.
	 */
	public boolean bodyPenMove(){
		HtmlPage page = getPage();
		if (page == null)
		{
			return false;
		}
		View ptemp=getParent();

		while(ptemp != null){
			int nTagType = ptemp.getTagType();
			if(nTagType==14||nTagType==3||nTagType==15||nTagType==32||nTagType==18||nTagType==22
					||nTagType==23||nTagType==10||nTagType==31||nTagType==8||nTagType==25||nTagType==26){
				if(nTagType==3||nTagType==32||nTagType==18||nTagType==22||nTagType==23||nTagType==31
						||nTagType==8||nTagType==25||nTagType==26){
					BlockView pBlockView=(BlockView)ptemp;
					return pBlockView.isPenMove();
				}else if(nTagType==10){
					if(((BlockView)ptemp).isPenMove()){
						return true;
					}
				}else{
					return false;
				}
				
			}
			
			ptemp = ptemp.getParent();
		}
		
		return false;
	}
	
	/**
	 * True when bodyPenMove is; otherwise the nearest container of the listed kinds decides
	 * through isMove, with tags 14 and 15 giving false. Tags 25 and 26 are not in this list.
	 */
	public boolean isTopContianerMove(){
		
		if(bodyPenMove())
			return true;
		HtmlPage page = getPage();
		if (page == null)
		{
			return false;
		}
		View ptemp=getParent();

		while(ptemp != null){
			int nTagType = ptemp.getTagType();
			if(nTagType==14||nTagType==3||nTagType==15||nTagType==32||nTagType==18||nTagType==22
					||nTagType==23||nTagType==10||nTagType==31||nTagType==8){
				if(nTagType==3||nTagType==32||nTagType==18||nTagType==22||nTagType==23||nTagType==10
						||nTagType==31||nTagType==8){
					BlockView pBlockView=(BlockView)ptemp;
					return pBlockView.isMove();
				}else{
					return false;
				}
				
			}
			
			ptemp = ptemp.getParent();
		}
		
		return false;
	}
	
	/**
	 * 获取post的参数
	 */
	public boolean getParagraphPostParams(LinkeHashMap hlist) {
			// The base view contributes no parameters and reports success.
			return true;
	}
	
	/**
	 * Prefixes http, https and ftp URLs with a type: preview, download, openfile, signature and
	 * signpreview give "type:url"; a type "signature(x)" stores x as the page signature style;
	 * "useparenttype", also used for null, reads the type from attribute 287. The result then goes
	 * through getUrlPath.
	 */
	public String getUrlPath(String url_strTemp,String type){
		if(type==null)
			type="useparenttype";
		if(url_strTemp==null||url_strTemp.length()<=0) return getUrlPath(url_strTemp);
		
		if(!(url_strTemp.startsWith("http://")||url_strTemp.startsWith("https://")||url_strTemp.startsWith("ftp://"))) return getUrlPath(url_strTemp);
		
		if(type.equalsIgnoreCase("preview")||type.equalsIgnoreCase("download")||type.equalsIgnoreCase("openfile")||type.equalsIgnoreCase("signature")||type.equalsIgnoreCase("signpreview")){
			url_strTemp=type+":"+url_strTemp;
		}else if(type.startsWith("signature")){
			HtmlPage page=getPage();
			int pos=type.indexOf('(');
			if(pos>0){
				page.sigatureStyle=type.substring(pos+1,type.length()-1);
				type=type.substring(0, pos);
			}else{
				page.sigatureStyle="";
			}
			
			url_strTemp=type+":"+url_strTemp;
			
		}else if(type.equalsIgnoreCase("useparenttype")){
			type=getAttributes().getAttribute_Str(287, "");
			
			if(type.equalsIgnoreCase("preview")||type.equalsIgnoreCase("download")||type.equalsIgnoreCase("openfile")||type.equalsIgnoreCase("signature")||type.equalsIgnoreCase("signpreview")){
				url_strTemp=type+":"+url_strTemp;
			}else if(type.startsWith("signature")){
				HtmlPage page=getPage();
				int pos=type.indexOf('(');
				if(pos>0){
					page.sigatureStyle=type.substring(pos+1,type.length()-1);
					type=type.substring(0, pos);
				}else{
					page.sigatureStyle="";
				}
				
				url_strTemp=type+":"+url_strTemp;
				
			}
		}
		
		return getUrlPath(url_strTemp);
		
	}
	
	/**
	 * Resolves a link for opening: empty gives "", direct http URLs pass through, special URL
	 * types get urlType_ as prefix, open: and relative paths are expanded against the app id and
	 * page location, and known schemes are returned unchanged.
	 */
	public String getUrlPath(String url_strTemp){
		
		String appid="";
		String pagelocation="";
		if (url_strTemp == null || url_strTemp.length() <= 0)
			return "";
		
		// Direct http URLs are returned before any page lookup.
		if(url_strTemp.startsWith("directurl:http://")){
			return url_strTemp;
		}
		
		String urlPathString = url_strTemp;
		HtmlPage page = getPage();
		// isNormalUrlRequest also sets urlType_, which becomes the prefix here.
		if(!isNormalUrlRequest(urlPathString)){
			return urlType_+":"+urlPathString;
		}
		
		if (page != null) {

			if (page.appid_ != null) {
				appid = page.appid_;
				
			}
			if (page.pageLocation_ != null) {

				pagelocation = page.pageLocation_;
				
			}
		}
		// open: paths keep their prefix with the remainder expanded to a full file path; this
		// branch and the relative branch below need a page.
		if(url_strTemp.startsWith("open:")){
			return "open:"+Utils.getFileFullPath(appid, urlPathString.substring(5), pagelocation,page.pushidentifier_);
		}

		// Anything not starting with one of these schemes is treated as a local path.
		if (!((url_strTemp.startsWith("http://") || url_strTemp
				.startsWith("https://") 
				|| url_strTemp.startsWith("script:") 
				|| url_strTemp.startsWith("sendsms:") 
				|| url_strTemp.startsWith("tel:") 
				|| url_strTemp.startsWith("cache@") 
				|| url_strTemp.startsWith("imgdata:")
				|| url_strTemp.startsWith("browser:")
 				|| url_strTemp.startsWith("download@")
 				|| url_strTemp.startsWith("disk:")
 				|| url_strTemp.startsWith("ftp://")
 				|| url_strTemp.startsWith("sftp://")
 				|| url_strTemp.startsWith("scp:")
 				|| url_strTemp.startsWith("datasource://") 
 				|| url_strTemp.startsWith("exe:")
				|| url_strTemp.startsWith("preview:")
				|| url_strTemp.startsWith("download:")
				|| url_strTemp.startsWith("openfile:")
				|| url_strTemp.startsWith("signature")
				|| url_strTemp.startsWith("signpreview:")
				|| url_strTemp.startsWith("directurl:")
				|| url_strTemp.startsWith("previewMark"))))
		{
			// theme: paths resolve through the window's theme id, or a null theme id when the page
			// has no window.
			if (url_strTemp.startsWith("theme:")) {
				String themeId = null;
				if (null != page.pWindow_) {
					themeId = page.pWindow_.themeID;
				}
				url_strTemp = Utils.getThemeFilePath(url_strTemp, page.appid_,themeId);
				return url_strTemp;
			}
			// Other text with an opening parenthesis after index 0 and a closing one is returned
			// as is, except for res:, sys: and file: paths.
			if (url_strTemp.indexOf("(") > 0 && url_strTemp.indexOf(")") > 0){
				if(!(url_strTemp.startsWith("res:") 
					 ||url_strTemp.startsWith("sys:")
					 || url_strTemp.startsWith("file:")
					 || url_strTemp.startsWith("file:SD")))
				return url_strTemp;
			}
			
			//sys:res下的图片地址转为./image/下的相对地址
			if(url_strTemp.startsWith("sys:res\\img")||url_strTemp.startsWith("sys:res/img")||url_strTemp.startsWith("sys:res/image")||url_strTemp.startsWith("sys:res\\image")){
				// Example: "sys:res\img\a.png" becomes "./image/a.png".
				url_strTemp=url_strTemp.replace("\\","/");   
				int start=url_strTemp.lastIndexOf("/");
				StringBuffer sb=new StringBuffer();
				if(start>0)
					url_strTemp = sb.append("./image/").append(url_strTemp.substring(start+1)).toString();
				return url_strTemp;
			}
			
			// The expanded path is checked again, so a relative path that expands to an http URL
			// can still receive a type prefix.
			urlPathString = Utils.getFileFullPath(appid, url_strTemp,
					pagelocation, page.pushidentifier_);
			
			if(!isNormalUrlRequest(urlPathString)){
				return urlType_+":"+urlPathString;
			}
			return urlPathString;
		}

		return urlPathString;
	}
	
	/**
	 * 判断是不是普通url请求
	 * @param url
	 * @return
	 */
	public boolean isNormalUrlRequest(String url){
		// Decides whether an http, https, ftp or directurl:http URL opens normally, setting
		// urlType_ as a side effect. A non-empty attribute 287 replaces urlType_, and download
		// also loads the file name from attribute 357. Special types return false and keep
		// urlType_; everything else, including every other URL, sets urlType_ to "normal" and
		// returns true.
		if(url!=null&&url.length()>0&&(url.startsWith("http://")||url.startsWith("https://")||url.startsWith("ftp://")||url.startsWith("directurl:http://"))){
			if(getAttributes().getAttribute_Str(287, "")!=null&&getAttributes().getAttribute_Str(287, "").length()>0){
				urlType_ = getAttributes().getAttribute_Str(287, "");
			}
			if(urlType_==null){
				urlType_="";
			}
			
			if(urlType_.equalsIgnoreCase("download")){
				downloadFileName =getAttributes().getAttribute_Str(357, "");
			}
			if(urlType_.equalsIgnoreCase("download")||urlType_.equalsIgnoreCase("preview")||urlType_.equalsIgnoreCase("previewMark")||urlType_.equalsIgnoreCase("openfile")||urlType_.equalsIgnoreCase("signature")||urlType_.equalsIgnoreCase("signpreview")){
				return false;
			}else if(urlType_.startsWith("signature")){
				HtmlPage page=getPage();
				int pos=urlType_.indexOf('(');
				if(pos>0){
					page.sigatureStyle=urlType_.substring(pos+1,urlType_.length()-1);
					urlType_=urlType_.substring(0, pos);
				}else{
					page.sigatureStyle="";
				}
				
				return false;
			}else{
				urlType_="normal";
			}
			return true;
		}else{
			urlType_="normal";
			return true;
		}
	}
	
	/**
	 * Matches the URL's ending against a fixed list of file names.
	 */
	public boolean isJiugongCell(String url){
		return url.endsWith("about.xml") || url.endsWith("appinfo.xml") || url.endsWith("appupdate.xml")
				|| url.endsWith("help.xml") || url.endsWith("homedata.xml") || url.endsWith("homepage.xml")
				|| url.endsWith("menusetting.xml") || url.endsWith("setconn.xml") || url.endsWith("setting.xml")
				|| url.endsWith("srvmng.xml");
	}
	
	public String getUrlType(String str){
		return str;
	}
	
	public boolean performViewClick(){
		return false;
	}

	//debug时调试用的
	public String toXml(){
		if(pElement_!=null){
			return pElement_.toXml();
		}
		return "";
	}
	
	//专为display:none 隐藏对象设计
	public void processCSSVisibility(){
		
	}
	
	/**
	 * Walks ancestors with the listed tag ids and asks each one's table for its image background
	 * color: a return of 50 sets isFillFull_ false and 51 sets it true, both ending the walk,
	 * while other values continue upward. The color found is copied into bgColor_ at every
	 * qualifying step.
	 */
	public boolean isFillFull() {
		
		
		View pView = getParent();
		while (pView != null) {

			int parentTagType = pView.getTagType();
			if (parentTagType == 4
					|| parentTagType == 33
					|| parentTagType == 13
					|| parentTagType == 6
					|| parentTagType == 19
					|| parentTagType == 3
					|| parentTagType == 8
					|| parentTagType == 7
					|| parentTagType == 11) {
				if(isFillFull_)break;
				Point p=new Point(UIbase.COLOR_Black, UIbase.COLOR_Black);
				int ret=pView.cssTable_.getImageViewBackGroundColor(p, parentTagType);
				bgColor_=p.x_;
				if(ret==50) {
					isFillFull_=false;
					break;
				}else if(ret==51){
					isFillFull_=true;
					break;
				}
			}
			pView = pView.getParent();
		}
		return isFillFull_;
	}
	/**
	 * Recursively clears the content size of this block and every block below it, flagging each
	 * child with isPreferenceChangedCtrl; non-block views do nothing.
	 */
	public void childViewPreferenceChanged() {
		if(HtmlConst.isBlockTag(this.getTagType())){
			BlockView b = (BlockView) this;
			b.clearContentSize();
			for (int i = 0; i < b.getChildSize(); i++) {
				View v = b.getChildView(i);
				v.isPreferenceChangedCtrl = true;
				if (HtmlConst.isBlockTag(v.getTagType())) {
					v.childViewPreferenceChanged();
				}
			}
		}
	}
}

/*
 * Shows a paged file preview one page image at a time, fits the image to the screen, and lets the
 * user pan, zoom and flip pages with a bottom menu bar, swipes and a page picker popup. The
 * constructor reads page numbers, download url, file name and switch type from element attributes,
 * then calls setData. The first paint lays out both menu bars through init, and each new path is
 * decoded lazily by initImage before drawing. Page changes go through sendHttpRequest, which posts
 * a PreviewFileEvent unless PreviewManager.processPreviewFileEvent returns true, and setData later
 * accepts the delivered page. Pen, multi-touch and popup handlers all mutate the shared rectangles
 * and scale that paint reads back.
 */
package com.welmerex.gaea.client.html.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaAndroid;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.ClosePageEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.MultiTouchEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.PopupFinishEvent;
import com.welmerex.gaea.client.core.event.PopupPageEvent;
import com.welmerex.gaea.client.core.event.PreviewFileEvent;
import com.welmerex.gaea.client.core.event.ScreenScrollEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.preview.PreviewManager;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;

public class ImgPreview extends FilePreview
{
	/**
	 * Direction codes stored in scrollDirectionx_ and scrollDirectiony_ by handlePenMoveEvent;
	 * both fields start at -1 until a move of more than 10px sets them.
	 */
	public static final int IMGREVIEWSCROOLLEFT = 1;
	public static final int IMGREVIEWSCROOLRIGHT= 2;
	public static final int IMGREVIEWSCROOLUP = 3;
	public static final int IMGREVIEWSCROOLDOWN = 4;
	
	/**
	 * Values compared with mode_; mode_ defaults to 0, which matches neither. Both modes reserve
	 * 50dp below the image in setRc, SIGNATURE disables multi-touch, and neighbour prefetch in
	 * setData runs only when mode_ is 0.
	 */
	public static class SIGNATUREMODE{
		public static int SIGNATUREMODE_PREVIEW = 0x01;
		public static int SIGNATUREMODE_SIGNATURE = 0x02;
	}
	
	/**
	 * Scale threshold at or above which pen moves may also pan vertically.
	 */
	public float defalutScale_ = 1;
	
	public int focusArea_;
  	public int currentPage_;//图片预览中 当前页面
  	public int totalPage_;//图片预览中总页面数
  	/**
  	 * Only handlePenMoveEvent assigns these; handlePenUpEvent treats a non -1 horizontal value as
  	 * a finished drag that may flip pages.
  	 */
  	public int scrollDirectionx_;
  	public int scrollDirectiony_;
  	/**
  	 * Content path handed to FileUtils.getDrawable through getUrlPath; when empty, paint shows the
  	 * no-document message instead of an image.
  	 */
  	public  String imgPath;
  	/**
  	 * "0" means text reading is offered: the bottom bar then has six items and doChangeToText
  	 * acts. Any other non-null value with isPreview_ set gives five items, and for a one-page file
  	 * it hides the bottom bar entirely.
  	 */
  	public String swtichtype_;
  	public  Drawable imgSrc; // 图片
  	public  Drawable imgSrcP; //预览图
  	public  Drawable menuBarDc_;//底部menu区域
  	public  Drawable menubarImage_;//底部menu区域
  	public Drawable operateMenubg_;//顶部菜单背景
  	private Drawable operateImageBg_;
  	private	Drawable imagesInfo;
  	private Drawable imageinfo;
  	public Drawable preloadImage_;//预加载图片
  	public boolean isEdited;
  	private Font font;
  	
  	public boolean autoMeasure_ = false;
  	public boolean isInitImage_ = false;
  	public boolean isShowMenu_ = true;//是否显示底部菜单区域
  	public boolean isShowSignMenu = false;
  	public  boolean isPreview_ = true; // 绑定文件阅读服务
  	/**
  	 * Double-tap state: count taps, firstClick is the first tap's time and lastClick the second's;
  	 * handlePenUpEvent also uses firstClick as the start of a 250 ms swipe window.
  	 */
  	private int count = 0;
  	private long firstClick = 0;
	private long lastClick = 0;
	/**
	 * showAnimation splits a slide into 10 steps over 100 ms, so it sleeps 10 ms between steps.
	 */
	final int totalTime = 100;
	final int times = 10;
	/**
	 * Vertical area the fitted image is centred in, set by setRc: screen height, minus 50dp in the
	 * two signature modes.
	 */
	int defaultHeight = 0;
	
	public ArrayList<MenuObject> menuList_ = new ArrayList<MenuObject>();//底部菜单项
 	public ArrayList<MenuObject> operateMenuList_ = new ArrayList<MenuObject>();//顶部菜单项
 	/**
 	 * Pages requested from the network and not yet delivered; while non-empty, the
 	 * first/prev/next/last actions do nothing and paint shows the loading banner.
 	 */
 	ArrayList<Integer> preloadList_ = new ArrayList<Integer>();//预加载的页面
 	
	public Rect_ menuBarRc_ = new Rect_();//底部menu区域
	public Rect_ operateMenuBarRc_ = new Rect_();//顶部menu区域
	public Rect_ screenRc_ = new Rect_();//屏幕的Rect_
	/**
	 * Screen-space rectangle the whole scaled image is drawn into; x_ and y_ go negative when a
	 * zoomed image is panned.
	 */
	public Rect_ imgShowRc_ = new Rect_(); // 图片的显示区域
	public Rect_ imgShowRcP_ = new Rect_(); // 图片的保存区域
	/**
	 * Source window in image pixels computed by setRc, i.e. the part of the image that fits on
	 * screen at the current scale.
	 */
	public Rect_ imgDrawRc_ = new Rect_(); // 图片的显示区域
	public Rect_ imgMovedRc_ = new Rect_(); // 图片移动区域
	public Rect_ imgMovedRcP_ = new Rect_(); // 图片移动保存区域
	public  Size imageSize_ = new Size(); // 图片的高宽

	/**
	 * Image-pixel origin used by setRc; pen moves add the finger displacement to it.
	 */
	public Point currentPoint_ = new Point(); // 移动图片的当前起点
	public Point lastPenDown_ = new Point(); // 上一次按下画笔
	public Point lastPenUp_ = new Point();   // 上一次抬起画笔
	public Point lastPenMove_ = new Point(); // 上一次滑动画笔
	public Point scrollPoint_ = new Point();
	/**
	 * Screen pixels per image pixel. normalscale keeps the fitted scale from the last
	 * auto-measured setRc, and handleMultiTouchEvent only acts while scale lies between
	 * normalscale and twice normalscale.
	 */
	public  float scale;
	public float normalscale;
	
	private Point lastPointOne_ = new Point();
	private Point lastPointTwo_ = new Point();
	public Point lastMultiTouchMove_ = new Point();
	private int xmovedL=0;//移动后滑动的x位移
	private int ymovedL=0;//移动后滑动的y位移
	public	PointF mid = new PointF();//多指触控时的两指 中心点
	/**
	 * Finger distance recorded when a two-finger touch starts; later moves zoom by the difference
	 * from it.
	 */
	private float oldDist = -1;
	
	private float preScale = 1;
	/**
	 * Last distance difference applied, so a repeated identical move event does not zoom twice.
	 */
	private float lastDist = -1;
	public int mode_ = 0;// 默认是显示
	/**
	 * Set by doGetPrevPage so the next setData also prefetches the page before the new current
	 * one, once.
	 */
	public boolean isPreView = false;
	public int fontColor_ = Color.parseColor("#8ebbf7");
	
	/**
	 * Resets every field and then reads the element attributes. setPropertiesFromAttributes must
	 * stay last, because it calls setData, which rebuilds the menu lists and compares against
	 * currentPage_.
	 */
	public ImgPreview(Element ele)
	{
		super(ele);
		style_ |= 1;
		ctrlType_ = 1;
		currentPage_ = -1;
		totalPage_ = -1;
		scrollDirectionx_ = -1;
		scrollDirectiony_ = -1;
		swtichtype_ = "";
		
		autoMeasure_ = false;
		isInitImage_ = false;
		isShowMenu_ = true;
		isShowSignMenu = false;
		isPreview_ = true; // 绑定文件阅读服务
		
		menuList_ = new ArrayList<MenuObject>();//底部菜单项
		operateMenuList_ = new ArrayList<MenuObject>();//顶部菜单项
		preloadList_ = new ArrayList<Integer>();//预加载的页面
		
		menuBarRc_ = new Rect_();
		operateMenuBarRc_ = new Rect_();
		screenRc_ = new Rect_();
		imgShowRc_ = new Rect_(); // 图片的显示区域
		imgShowRcP_ = new Rect_(); // 图片的保存区域
		imgDrawRc_ = new Rect_(); // 图片的显示区域
		imgMovedRc_  = new Rect_(); // 图片移动区域
		imgMovedRcP_  = new Rect_(); // 图片移动保存区域
		imageSize_ = new Size(); // 图片的高宽
		currentPoint_ = new Point(); // 移动图片的当前起点
		lastPenDown_ = new Point(); // 上一次按下画笔
		lastPenUp_  = new Point(); // 上一次抬起画笔
		lastPenMove_ = new Point(); // 上一次滑动画笔
		scrollPoint_ = new Point();
		lastPointOne_ = new Point();
		lastPointTwo_ = new Point();
		lastMultiTouchMove_ = new Point();
		
		oldDist = -1;
		preScale = -1;
		lastDist = -1;
		isPreView = false;
		fontColor_ = Color.parseColor("#8ebbf7");
		
		setPropertiesFromAttributes();

	}
	
	/**
	 * Same reset as the single-argument constructor, with mode_ taken from the caller before
	 * anything else, so setData's prefetch check already sees it.
	 */
	public ImgPreview(Element ele, int mode)
	{
		super(ele);
		mode_ = mode;
		style_ |= 1;
		ctrlType_ = 1;
		currentPage_ = -1;
		totalPage_ = -1;
		scrollDirectionx_ = -1;
		scrollDirectiony_ = -1;
		swtichtype_ = "";
		
		autoMeasure_ = false;
		isInitImage_ = false;
		isShowMenu_ = true;
		isShowSignMenu = false;
		isPreview_ = true; // 绑定文件阅读服务
		
		menuList_ = new ArrayList<MenuObject>();//底部菜单项
		operateMenuList_ = new ArrayList<MenuObject>();//顶部菜单项
		preloadList_ = new ArrayList<Integer>();//预加载的页面
		
		menuBarRc_ = new Rect_();
		operateMenuBarRc_ = new Rect_();
		screenRc_ = new Rect_();
		imgShowRc_ = new Rect_(); // 图片的显示区域
		imgShowRcP_ = new Rect_(); // 图片的保存区域
		imgDrawRc_ = new Rect_(); // 图片的显示区域
		imgMovedRc_  = new Rect_(); // 图片移动区域
		imgMovedRcP_  = new Rect_(); // 图片移动保存区域
		imageSize_ = new Size(); // 图片的高宽
		currentPoint_ = new Point(); // 移动图片的当前起点
		lastPenDown_ = new Point(); // 上一次按下画笔
		lastPenUp_  = new Point(); // 上一次抬起画笔
		lastPenMove_ = new Point(); // 上一次滑动画笔
		scrollPoint_ = new Point();
		lastPointOne_ = new Point();
		lastPointTwo_ = new Point();
		lastMultiTouchMove_ = new Point();
		
		oldDist = -1;
		preScale = -1;
		lastDist = -1;
		
		setPropertiesFromAttributes();

	}
	
	
	/**
	 * A non-empty content path is passed to setData with force true, so nothing is invalidated
	 * during construction. The sensor-driven orientation is switched on whether or not there is
	 * content.
	 */
	private void setPropertiesFromAttributes()
	{
		AttributeSet attr_set = getAttributes(); // 得到属性集
		totalPage_ = attr_set.getAttribute_Int(249, -1);
		currentPage_ = attr_set.getAttribute_Int(250, -1);
		url_ = attr_set.getAttribute_Str(288, ""); // 下载文件路径
		fileName_ = attr_set.getAttribute_Str(357, ""); // 下载文件名
		swtichtype_ = attr_set.getAttribute_Str(602, ""); // 服务处理标识
		imgPath = attr_set.getAttribute_Str(
				265, ""); // 模块内容串
		data_ = imgPath;
		if (data_ != null && data_.length() > 0)
		{
			// The page string is currentPage_ itself, so setData's page-match check passes; with
			// no page attribute, "-1" parses and still matches -1.
			setData(data_, "1",String.valueOf(currentPage_), swtichtype_, true);
		}
		registerSensorManager();
	}
	
	
	
	
	/**
	 * Acts only when the top activity is a GaeaAndroid, letting the user or sensor choose the
	 * orientation; unregisterSensorManager undoes it and restores the app orientation, and dispose
	 * calls it.
	 */
	public void registerSensorManager(){
		Activity activity = GaeaMain.getTopActivity();
		if (activity instanceof GaeaAndroid) {
			GaeaAndroid gaeaAndroid = (GaeaAndroid) activity;
			
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
			gaeaAndroid.registerSensorManager();
		}
	}
	
	public void unregisterSensorManager(){
		Activity activity = GaeaMain.getTopActivity();
		if (activity instanceof GaeaAndroid) {
			GaeaAndroid gaeaAndroid = (GaeaAndroid) activity;
			gaeaAndroid.unregisterSensorManager();
			GaeaMain.initAppOrientation(gaeaAndroid);
		}
	}



	/**
	 * Accepts a delivered page. The number is parsed and removed from preloadList_ (which also
	 * repaints). If it is no longer currentPage_, the image is not replaced. For example, page 4
	 * arriving after the user moved on to page 5 is only taken off the pending list. A non-numeric
	 * pageNum leaves intPage at -2, skips preloadComplete and normally returns here.
	 */
	public void setData(String path,String type,String pageNum, String swtichtype_,boolean force){
		clearSign();
		//图片预览
		int intPage = -2;
		try {
			intPage = Integer.parseInt(pageNum);
			preloadComplete(intPage);
		} catch (NumberFormatException e) {
			Log.e(e.getMessage());
		}
		
		if ((intPage != currentPage_) || path.length() == 0) {
			return;
		}
		
		// The bottom item count depends on the switch type, so both menus are rebuilt. Before init
		// has sized menuBarRc_, as when called from the constructor, the bar width is 0 and the
		// items get shrunk sizes until init rebuilds them.
		if (swtichtype_ != null && swtichtype_.length() > 0) {
			this.swtichtype_ = swtichtype_;
			menuList_.clear();
			operateMenuList_.clear();
			initMenuBar(GaeaMain.getContext())	;
		}
		
		// Prefetch neighbours only in mode 0 with isPreview_. For current page 3 of 5, page 4 is
		// always requested, while page 2 is requested only right after a backward step set
		// isPreView. Both go through sendHttpRequest, which lists them in preloadList_.
		int prePage =currentPage_-1;
		if (prePage >=1 && prePage<=totalPage_ && isPreview_
				&& mode_ == 0 ) {
			if(isPreView){
				isPreView = false;
				sendHttpRequest(prePage,"1");
			}
		}
		int nextPage =currentPage_+1;
		if (nextPage >=1 && nextPage<=totalPage_ && isPreview_
				&& mode_ == 0) {
			sendHttpRequest(nextPage,"1");
		}
		// Clearing isInitImage_ makes the next paint decode the new path; force skips the repaint
		// request.
		isInitImage_ = false;
		isEdited = false;
		imgPath = path;
		if (!force) {
			invalidate();
		}
		
	}
	
	
	
	/**
	 * Width is always the full screen width and height is the visible body height; any other axis
	 * yields 0.
	 */
	@Override
	public int getPreferredSpan(int axis, Context c)
	{
		// 根据宽度取高度
		if (axis == Base.X_AXIS)
		{
			viewWidth_ = Utils.getScreenWidth();
			
			return viewWidth_;
		}
		else if (axis == Base.Y_AXIS)
		{
			// 模块的高度
			viewHeight_ = this.getBodyVisibleSize(false);

			return viewHeight_;
		}
		return 0;
	}
	
	
	
	/**
	 * Builds the bottom items, where index 2 is the wider page label (80x36dp against 36x36dp),
	 * then the top items. Gaps are even: at density 3 on a 1080px bar, five 108px buttons plus a
	 * 240px label total 780px, so each of the 7 gaps is (1080-780)/7 = 42px. Reads menuBarRc_ and
	 * operateMenuBarRc_, so init must size them first.
	 */
	private void initMenuBar(Context context){
		//底部菜单项数目
		int menuNum = 6;
		//初始化底部菜单的宽度 和高度
		Size size = new Size();
		Size sizePage = new Size();
		size.width_ = Utils.changeDipToPx(36);
		size.height_ =size.width_;
		sizePage.width_ = Utils.changeDipToPx(80);
		sizePage.height_ = Utils.changeDipToPx(36);
		
		if(swtichtype_ != null && isPreview_ && !swtichtype_.equalsIgnoreCase("0")){
			menuNum = 5;
		}
		int leaveSpan = 0;
		//初始化 底部菜单项
		for (int i = 0; i < menuNum; i++) {
			MenuObject mo = new MenuObject();
			
			if (i == 2) {
				mo.rect_.width_ = sizePage.width_;
				mo.rect_.height_ = sizePage.height_;
				mo.isPageBar_ = true;
			}else{
				mo.rect_.width_ = size.width_;
				mo.rect_.height_ = size.height_;
			}
			
			leaveSpan += mo.rect_.width_;
			
			menuList_.add(mo);
		}
		
		// 间距为(底部菜单宽度- 菜单宽度之和)/(菜单数+1)
		int widthSpan = (menuBarRc_.width_ - leaveSpan)/(menuNum+1);
		//当屏幕宽度小于按钮宽度之和 进行缩放
		if(widthSpan <0){
			widthSpan = 0;
			size.width_ = (menuBarRc_.width_*66)/((menuNum-1)*66+81);
			size.height_ = Utils.getProportionalHegiht(66, 58, size.width_);
			
			sizePage.width_ = (menuBarRc_.width_*81)/((menuNum-1)*66+81);
			sizePage.height_ = Utils.getProportionalHegiht(81, 58, size.width_);
			
			for (int i = 0; i < menuList_.size(); i++) {
				MenuObject mo = menuList_.get(i);
				if (i == 2) {
					mo.rect_.width_ = sizePage.width_;
					mo.rect_.height_ = sizePage.height_;
				}else{
					mo.rect_.width_ = size.width_;
					mo.rect_.height_ = size.height_;
				}
			}
		}
		// Items are centred vertically in the bar using the ordinary button height.
		int menu_y = menuBarRc_.y_+(menuBarRc_.height_- size.height_)/2;
		int menu_x = widthSpan;
		//初始化底部菜单背景图片
		for (int i = 0; i < menuList_.size(); i++) {
			MenuObject mo = menuList_.get(i);
			mo.rect_.x_ = menu_x;
			mo.rect_.y_ = menu_y;
			menu_x += (mo.rect_.width_+widthSpan);
			
			initMenuImage(mo, i, context);
		}
		
		// Five top items, 6dp apart and sized like the bottom buttons. Only index 4, the close
		// button, gets an image, and it is moved to the right edge of the top bar.
		int operateSpace = Utils.changeDipToPx(6);
		int operatex = operateSpace;
		//初始化顶部菜单项
		for (int j = 0; j < 5; j++) {
			MenuObject mo = new MenuObject();
			initOperateMenuImage(j);
			mo.imageInfo_ = imageinfo;
			mo.imageSInfo_ = imagesInfo;
			mo.rect_.x_ = operatex;
			mo.rect_.y_ = operateMenuBarRc_.y_;
			mo.rect_.width_ = size.width_;
			mo.rect_.height_ = size.height_;
			operatex += (mo.rect_.width_ + operateSpace);
			
			//关闭按钮 靠右放
			if(j == 4){
				mo.rect_.x_  = operateMenuBarRc_.width_ - operateSpace - mo.rect_.width_;
			}
			
			operateMenuList_.add(mo);
		}
	}

	/**
	 * Sizes the bars from the paint rectangle: the bottom bar is full width and 48dp high at the
	 * rectangle's bottom, and the top bar is full width and 36dp high, 6dp below rc.y_. screenRc_
	 * becomes rc moved to 0,0. This must run before initMenuBar, which reads these rectangles. It
	 * also loads the bar, close and preload images and the font used by every drawString in paint.
	 */
	public void init(Graphic g, Rect_ rc, Context context)
	{
		menuList_.clear();
		operateMenuList_.clear();
		Size size = new Size();
		Size sizeOperate = new Size();
		Size sizePage = new Size();
		size.width_ = rc.width_;
		size.height_ = Utils.changeDipToPx(48);
		sizeOperate.width_= rc.width_;
		sizeOperate.height_ = Utils.changeDipToPx(36);
		sizePage.width_= Utils.changeDipToPx(48);
		sizePage.height_ = sizePage.width_;
		
		menuBarRc_.width_ = size.width_;
		menuBarRc_.height_ = size.height_;
		
		//顶部菜单
		operateMenuBarRc_.width_ = sizeOperate.width_;
		operateMenuBarRc_.height_ = sizeOperate.height_;
		
		//底部菜单
		menuBarRc_.y_ = rc.height_ - menuBarRc_.height_;
		
		//顶部菜单
		operateMenuBarRc_.y_ = rc.y_+Utils.changeDipToPx(6);
		
		screenRc_ = new Rect_(rc);
		screenRc_.x_ =0;
		screenRc_.y_ =0;
		
		//初始化底部菜单项
		initMenuBar(context);
		
		//菜单背景图片
		menubarImage_ = ImageManager.getInstance().getSystemImage(
				ImageManager.ImageMan.SYSTEM_IMAGE_ATTACHBROWSER_BACKGROUND,
				HtmlPage.getHtmlPageUID());
		//关闭按钮背景图片
		operateImageBg_ = ImageManager.getInstance().getSystemImage(
				ImageManager.ImageMan.SYSTEM_IMAGE_ATTACHBROWSER_CLOSE_BACKGROUND,
				HtmlPage.getHtmlPageUID());
	
		preloadImage_ = ImageManager.getInstance().getSystemImage(
				ImageManager.ImageMan.SYSTEM_IMAGE_PREVIEW_PRELOAD,
				HtmlPage.getHtmlPageUID());
		font = ResMng.gInstance_.getFont(Font.FONTSTYLE_PLAIN,
				Utils.getFontSizeByEm(1.0, isNewApp()));
		
		
	}
	
	/**
	 * Leaves imageinfo null for indexes 0 to 3, so those top items are never drawn yet still take
	 * taps; doOperate only reacts to index 4.
	 */
	public void initOperateMenuImage(int i ){
		switch (i) {
		case 0:
			imageinfo = null;
			break;
       case 1:
    	   imageinfo = null;
			break;
		case 2:
			imageinfo = null;
			break;
		case 3:
			imageinfo = null;
			break;
		case 4:
			//关闭当前页面
			imageinfo = ImageManager.getInstance().getSystemImage(
					ImageManager.ImageMan.SYSTEM_IMAGE_ATTACHBROWSER_CLOSE,
					HtmlPage.getHtmlPageUID());
			break;

		default:
			break;
		}
		
	}
	
	
	/**
	 * Index 2 gets no image because onPaintMenuBar draws the page label text in its rectangle
	 * instead.
	 */
	public void initMenuImage(MenuObject mo, int i , Context context){
		switch (i) {
		case 0:
			//第一页
			mo.imageInfo_ = ImageManager.getInstance().getSystemImage(
					ImageManager.ImageMan.SYSTEM_IMAGE_ATTACHBROWSER_FIRST,
					HtmlPage.getHtmlPageUID());
			break;
       case 1:
			//上一页
			mo.imageInfo_ = ImageManager.getInstance().getSystemImage(
					ImageManager.ImageMan.SYSTEM_IMAGE_ATTACHBROWSER_PREV,
					HtmlPage.getHtmlPageUID());
			break;
		case 2:
			break;
		case 3:
			//下一页
			mo.imageInfo_ = ImageManager.getInstance().getSystemImage(
					ImageManager.ImageMan.SYSTEM_IMAGE_ATTACHBROWSER_NEXT,
					HtmlPage.getHtmlPageUID());
			break;
		case 4:
			//最后一页
			mo.imageInfo_ = ImageManager.getInstance().getSystemImage(
					ImageManager.ImageMan.SYSTEM_IMAGE_ATTACHBROWSER_LAST,
					HtmlPage.getHtmlPageUID());
			break;
		case 5:
			//转换为文字阅读
			mo.imageInfo_ = ImageManager.getInstance().getSystemImage(
					ImageManager.ImageMan.SYSTEM_IMAGE_ATTACHBROWSER_TOTEXT,
					HtmlPage.getHtmlPageUID());
			break;

		default:
			break;
		}
	}

	
	public void onPaintImage(Graphic g, Rect_ rc)
	{
		drawImg(g, imgSrc, rc);
	}
	
	/**
	 * Positions each top image by setting its Drawable bounds to the item rectangle and draws it
	 * straight onto the canvas.
	 */
	public void onPaintOperateMenuBar(Graphic g){
		if(!isShowMenu_){return;}
		
		for (int i = 0; i < this.operateMenuList_.size(); i++) {
			MenuObject mo = operateMenuList_.get(i);
			if (operateMenuList_.size() >0) {
				if (mo.imageInfo_ != null) {
					mo.imageInfo_.setBounds(mo.rect_.x_, mo.rect_.y_, mo.rect_.GetRight(), mo.rect_.GetBottom());
					mo.imageInfo_.draw(g.getCanvas());
				}
			}
			
		}
	}
	
	/**
	 * A one-page file with a non-"0" switch type draws no bottom bar at all. The label item shows
	 * "current/total", for example "3/10", only once both numbers are known (not -1).
	 */
	public void onPaintMenuBar(Graphic g){
		
		if(totalPage_ ==1 && swtichtype_ != null && !swtichtype_.equalsIgnoreCase("0")){
								return;
		}
		
		if(isShowMenu_){
			drawImg(g, menubarImage_, menuBarRc_);
			
			for (int i = 0; i < menuList_.size(); i++) {
				MenuObject mo = menuList_.get(i);
				if (mo.imageInfo_ != null) {
					drawImg(g, mo.imageInfo_, mo.rect_);
				}
				
				if (mo.isPageBar_ && currentPage_ != -1 && totalPage_ != -1) {
					StringBuffer pageB = new StringBuffer();
					pageB.append(currentPage_).append('/').append(totalPage_);
					Font font = ResMng.gInstance_.getFont(Font.FONTSTYLE_PLAIN,
							Utils.getFontSizeByEm(1.0, isNewApp()));
					g.drawString(pageB.toString(),
							fontColor_, mo.rect_,
							50,
							50, font, -1);
				}
			}
		}
	}

	
	/**
	 * Draws a full-width banner at the canvas top, sized to the preload image's aspect ratio, with
	 * a loading text naming the most recently requested page. Without that image the text
	 * rectangle stays empty.
	 */
	public void onPaintPreload(Graphic g){
		if (preloadList_.size() >0) {
			Rect_ preloadRect = new Rect_();
			

			if (preloadImage_ != null) {
				preloadRect.width_ = g.width_;
				preloadRect.height_ = Utils.getProportionalHegiht(preloadImage_
						.getIntrinsicWidth(),
						preloadImage_.getIntrinsicHeight(), preloadRect.width_);
				
				drawImg(g, preloadImage_, preloadRect);
			}
			int pageNum = preloadList_.size()-1;
			if (pageNum >=0) {
				int page = preloadList_.get(pageNum);
				g.drawString(Utils.getString(R.string.exmobi_imgpreview_loading)+" "+page+Utils.getString(R.string.exmobi_previewtext_page), fontColor_, preloadRect,
						50,
						50, font, -1);		
			}
		}
	}
	
	/**
	 * Removes only the first matching entry and repaints even when the page was not pending.
	 */
	private void preloadComplete(int page){
		for (int j =0; j < preloadList_.size(); j++) {
			if (page == preloadList_.get(j)) {
				preloadList_.remove(j);
				break;
			}
		}
		invalidate();
	
	}
	
	
	/**
	 * On the first paint, init lays out the bars and a fit is attempted; with no image size yet,
	 * setRc returns early. The image is decoded on the first paint after each setData. The bottom
	 * bar is drawn last so it sits above the image.
	 */
	public void paint(Graphic g, Rect_ rc, Context c,
			EventObj.DrawViewEvent event)
	{
		
		setFoucsView();
		if(!isInitial_)
		{
			init(g, rc, c);
			doNorMalScreen();
			isInitial_ = true;
		}
		
		if (!isInitImage_ && imgPath != null && imgPath.length() > 0) {
			isInitImage_ = true;
			initImage(rc, c);
		}
		
		// 绘制背景色
		Canvas canvas = g.getCanvas();
		canvas.drawColor(UIbase.COLOR_White);
				
		if (imgPath != null && imgPath.length() > 0) {
			// A failed decode still draws the preload banner and top bar, so the close button
			// stays usable.
			if (imgSrc == null) {
				g.drawString(c.getString(R.string.exmobi_res_msg_readpicfail), fontColor_, screenRc_,
						50,
						50, font, -1);
			}
			
			onPaintImage(g, imgShowRc_);
			onPaintPreload(g);
			onPaintOperateMenuBar(g);
		}else {
			g.drawString(c.getString(R.string.exmobi_res_msg_nowdoalp), fontColor_, screenRc_,
					50,
					50, font, -1);
		}
		
		onPaintMenuBar(g);
	}
	
	
	/**
	 * Decodes the current path and records its intrinsic size. setRc then runs with autoMeasure_
	 * so the scale is recomputed to fit the new image; autoMeasure_ is switched back off so later
	 * pans keep the scale.
	 */
	public void initImage(Rect_ rc, Context c){
		//该出现到渲染了 完整的页面后在进行resouce 加载
		if (imgPath != null && imgPath.length() > 0) {
			Drawable d =  FileUtils.getDrawable(this.getUrlPath(imgPath), c);
			imgSrc =d;
			if (d != null) {
				imageSize_.width_ = d.getIntrinsicWidth();
				imageSize_.height_ = d.getIntrinsicHeight();
			}
		}

		autoMeasure_ = true;
		setRc();
		autoMeasure_ = false;
	
	}
	
	/**
	 * Returns what doOperate returns, so only a tap on the close item counts as handled.
	 */
	public boolean onClickedOperateMenuBar(int x, int y) {
		for (int i = 0; i < this.operateMenuList_.size(); i++) {
			MenuObject mo = operateMenuList_.get(i);

			if (mo.rect_.contains(x, y)) {
				return doOperate(i);
			}
		}
		return false;
	}

	/**
	 * For a one-page file with a non-"0" switch type the bar is not drawn, so a tap there only
	 * toggles the menus, and a drag never hides them. Otherwise the tapped item's index is
	 * dispatched.
	 */
	public void onClickedMenuBar(int x, int y)
	{
		if ( !isShowSignMenu && totalPage_ ==1 && swtichtype_ != null && !swtichtype_.equalsIgnoreCase("0")) {
			
			if (isShowMenu_) {
				if (!penMove_) {
					isShowMenu_ = false;
				}
			}else{
				isShowMenu_ = true;
				
			}
			return;
		}
			for (int i = 0; i < this.menuList_.size(); i++) {
				MenuObject mo = menuList_.get(i);
				if (mo.rect_.contains(x, y)) {
					doSelectMenu(i);
					return;
				}
			}
	}

	/**
	 * Records the press for later moves and the swipe test.
	 */
	public boolean handlePenDownEvent(PenDownEvent event)
	{
		penDown_ = true;
		lastPenDown_.x_ = event.x_;
		lastPenDown_.y_ = event.y_;
		lastPenMove_.x_ = event.x_;
		lastPenMove_.y_ = event.y_;
		
		penMove_ = false;
		if(!menuBarRc_.contains(event.x_, event.y_))
		{
			//记录点击时间
        	if(firstClick!=0 && System.currentTimeMillis() - firstClick > 500){
				count = 0;
			} 
        	
        	count++;
			if(count == 1){
				firstClick = System.currentTimeMillis();
			}else if(count == 2){
				lastClick = System.currentTimeMillis();
				if(lastClick - firstClick < 500){
					
					//判断是否是全屏模式，全屏 ->正常尺寸，正常尺寸 ->全屏
					if (screenRc_.width_ != imgShowRc_.width_) {
						doNorMalScreen();
					}else{
						doMaxScreen(event);
					}
				}
				clear();
			}
		}
				
		// Marks the pressed item: status 4 on a bottom button (the label is skipped) and 5 on a
		// top item, the value onSelectOperate treats as selected. Both are reset to 6 on pen up.
		if (menuBarRc_.contains(event.x_, event.y_)) {
			for (int i = 0; i < this.menuList_.size(); i++) {
				MenuObject mo = menuList_.get(i);
				if (!mo.isPageBar_ && mo.rect_.contains(event.x_, event.y_)) {
					playSoundEffect();
					mo.clickedStatus_ = 4;
					break;
				}
			}
		}else if(isShowMenu_ && operateMenuBarRc_.contains(event.x_, event.y_)){
			for (int i = 0; i < this.operateMenuList_.size(); i++) {
				MenuObject mo = operateMenuList_.get(i);
				if (mo.rect_.contains(event.x_, event.y_)) {
					playSoundEffect();
					mo.clickedStatus_ = 5;
					break;
				}
						
			}
		}
		invalidate();
		return true;
	}
	
	private void clear(){
		count = 0;
       	firstClick = 0;
       	lastClick = 0;
	}

	/**
	 * A release on the bottom bar dispatches that item while the menu is shown. Elsewhere, a tap
	 * without drag toggles menu visibility, while a drag can flip pages if it ended within 250 ms
	 * of the press, did not pan horizontally (xmovedL is 0), and the image sits at fitted width or
	 * fitted height. When the menu is shown, a top-bar release that closes the page returns
	 * immediately.
	 */
	public boolean handlePenUpEvent(PenUpEvent event) {
		clearMenuStatus();
		lastPenUp_.x_ = event.x_;
		if (menuBarRc_.contains(event.x_, event.y_)) {
			if (isShowMenu_) {// 菜单打开时点击菜单
				onClickedMenuBar(event.x_, event.y_);
			}
		} else {
			if (isShowMenu_) {
				if (operateMenuBarRc_.contains(event.x_, event.y_)) {
					if (onClickedOperateMenuBar(event.x_, event.y_)) {
						return true;
					}
				} else {
					if (!penMove_) {
						isShowMenu_ = false;
					}    
					if (scrollDirectionx_ != -1) {//屏幕滑动

						lastClick = System.currentTimeMillis();
						if (lastClick - firstClick < 250 && xmovedL == 0  && (screenRc_.width_ == imgShowRc_.width_ || imgShowRc_.height_ == defaultHeight) ) {
							isNeedGetOtherPage(event.x_, event.y_);
						}
					}
				}
			} else {
				if (!penMove_) {
					isShowMenu_ = true;
				} else {
					lastClick = System.currentTimeMillis();
					if (lastClick - firstClick < 250 && xmovedL==0 
							&& (screenRc_.width_ == imgShowRc_.width_ || imgShowRc_.height_ == defaultHeight)) {//在正常屏幕下滑动才显示
							isNeedGetOtherPage(event.x_, event.y_);
					}
				}
			}
		}
		
		if (operateMenuList_ != null) {
			for (int i = 0; i < operateMenuList_.size(); i++) {
				MenuObject mo = operateMenuList_.get(i);
				mo.clickedStatus_ = 6;
			}
		}

		penDown_ = false;
		penMove_ = false;

		invalidate();
		return true;
	}

	/**
	 * Sets the swipe direction once the finger has moved more than 10px from the last accepted
	 * point. dx and dy are old minus new, so a finger moving right gives a negative dx.
	 */
	public boolean handlePenMoveEvent(PenMoveEvent event)
	{     
		if (event.x_-lastPenMove_.x_ > 10)
		{
			scrollDirectionx_ = IMGREVIEWSCROOLRIGHT;
		}
		else if (event.x_-lastPenMove_.x_ < -10)
		{
			scrollDirectionx_ = IMGREVIEWSCROOLLEFT;
		}
		if (event.y_-lastPenMove_.y_ > 10)
		{
			scrollDirectiony_ = IMGREVIEWSCROOLDOWN;
		}
		else if (event.y_-lastPenMove_.y_ < -10)
		{
			scrollDirectiony_ = IMGREVIEWSCROOLUP;
		}
		int dx = (lastPenMove_.x_ - event.x_);
		int dy = (lastPenMove_.y_ - event.y_);
		
		xmovedL = dx;
		// Vertical panning only happens when zoomed to at least defalutScale_ or when the image is
		// taller than the screen.
		if (scale >= defalutScale_ || imgShowRc_.height_ > screenRc_.height_) {
			ymovedL = dy;
		}
		// An axis where the image fits on screen gets no pan.
		if (imgShowRc_.width_ <= screenRc_.width_ ) {
			xmovedL = 0;
		}
		if (imgShowRc_.height_ <= screenRc_.height_) {
			ymovedL = 0;
		}
		//向右滑动到头
		if (scrollDirectionx_ == IMGREVIEWSCROOLRIGHT && imgShowRc_.x_ >= 0 && xmovedL != 0) {
			imgShowRc_.x_ = 0;
			xmovedL = 0;
		}
		if (scrollDirectiony_ == IMGREVIEWSCROOLDOWN && imgShowRc_.y_ >= 0 && ymovedL != 0) {
			imgShowRc_.y_ = 0;
			ymovedL = 0;
		}
		//向左滑动到头
		if (scrollDirectionx_ == IMGREVIEWSCROOLLEFT && imgShowRc_.x_+imgShowRc_.width_ <= screenRc_.width_ && xmovedL != 0) {
			imgShowRc_.x_ = screenRc_.width_ - imgShowRc_.width_;
			xmovedL = 0;
		}
		if (scrollDirectiony_ == IMGREVIEWSCROOLUP && imgShowRc_.y_+imgShowRc_.height_ <= screenRc_.height_ && ymovedL != 0) {
			imgShowRc_.y_ = screenRc_.height_ - imgShowRc_.height_;
			ymovedL = 0;
		}
		
		//超过一定位移才视为拖动
		if (Math.abs(dx) > 5 || Math.abs(dy) > 5) {
			penMove_ = true;
			currentPoint_.x_ = currentPoint_.x_ + (event.x_ - lastPenMove_.x_);
			
			//图片放大时候Y方向也移动
			if (scale >= defalutScale_ || imgShowRc_.height_ > screenRc_.height_) {
				    currentPoint_.y_ = currentPoint_.y_ +  (event.y_ - lastPenMove_.y_);
					lastPenMove_.y_ = event.y_;
			}
			
			lastPenMove_.x_ = event.x_;
			setMovedImgRc();

			// 保证UI线程 执行invalidate()
			Utils.openPageHander.post(new Runnable() {
				
				@Override
				public void run() {
					invalidate();
				}
			});
			
		}
		return true;
	}

	public void clearMenuStatus() {
		for (int i = 0; i < menuList_.size(); i++) {
			MenuObject mo = menuList_.get(i);
			mo.clickedStatus_ = 6;
		}

	}
	
	/**
	 * 初次进入图片   到屏幕后（无缩放等操作）或者 缩放带比例大与到屏幕时 设置图片大小
	 */
	public void setRc() {
		if (imageSize_.width_ <= 0) {
			return;
		}
		defaultHeight = screenRc_.height_;
		
		if (mode_ == SIGNATUREMODE.SIGNATUREMODE_SIGNATURE || mode_ == SIGNATUREMODE.SIGNATUREMODE_PREVIEW) {
			defaultHeight -= Utils.changeDipToPx(50);
		}

		if (autoMeasure_) {
			currentPoint_.x_ = 0;
			currentPoint_.y_ = 0;
			scale = (float) screenRc_.width_ / (float) imageSize_.width_;
			if(mode_ == SIGNATUREMODE.SIGNATUREMODE_SIGNATURE || mode_ == SIGNATUREMODE.SIGNATUREMODE_PREVIEW){
				if ((imageSize_.height_*scale) >defaultHeight) {
					scale = (float)defaultHeight/imageSize_.height_;
				}
			}
			normalscale = scale;
	
		}
		if (currentPoint_.x_ < 0) {
			currentPoint_.x_ = 0;
		}
		if (currentPoint_.y_ < 0) {
			currentPoint_.y_ = 0;
		}
		//只是缩小 或者放大 图片，图片区域不在屏幕显示，但是原始图像已经移动
		Rect_ rcS = new Rect_(currentPoint_.x_, currentPoint_.y_,
				(int) (screenRc_.width_ / scale),
				(int) (screenRc_.height_ / scale));
		if (rcS.width_ > imageSize_.width_) {
			rcS.width_ = imageSize_.width_;
		}
		if (rcS.height_ > imageSize_.height_) {
			rcS.height_ = imageSize_.height_;
		}
		if (rcS.GetRight() > imageSize_.width_) {
			// 右边界越界,需要重新设置为右边位置
			rcS.x_ = imageSize_.width_ - rcS.width_;
			currentPoint_.x_ = rcS.x_;
		}
		if (rcS.GetBottom() > imageSize_.height_) {
			rcS.y_ =imageSize_.height_ - rcS.height_;
			currentPoint_.y_ = rcS.y_;
		}
		// 图片的显示区域
		Rect_ rc = new Rect_(screenRc_.x_,
				screenRc_.y_,
				(int) (imageSize_.width_ * scale),
				(int) (imageSize_.height_ * scale));
		if (rc.width_ < screenRc_.width_) {
			rc.x_ += (screenRc_.width_ - rc.width_) / 2;
		}
		
		if (rc.height_ < defaultHeight) {
			rc.y_ += (defaultHeight - rc.height_) / 2;
		}
		
		imgShowRc_.copy(rc);
		imgDrawRc_.copy(rcS);
	}
	
	
	/**
	 *缩放 图片大小
	 */
	public void setZoomImgRc() {
		if (autoMeasure_) {
			currentPoint_.x_ = 0;
			currentPoint_.y_ = 0;
			float scaleX = (float) screenRc_.width_ / (float) imageSize_.width_;
			float scaleY = scaleX;
			if ((imageSize_.height_ * scaleY) > screenRc_.height_) {
				scaleY = (float) screenRc_.height_ / (float) imageSize_.height_;
			}
			scale = scaleY;
		}
		// 图片的显示区域
		Rect_ rc = new Rect_((screenRc_.width_ - imgShowRc_.width_)/2 ,
				(screenRc_.height_ - imgShowRc_.height_)/2 ,
				(int) (imageSize_.width_ * scale), (int) (imageSize_.height_ * scale));
		Rect_ rcP = new Rect_((screenRc_.width_ - imgShowRcP_.width_)/2 ,
				(screenRc_.height_ - imgShowRcP_.height_)/2 ,
				(int) (screenRc_.width_ * scale), (int) (screenRc_.height_ * scale));
		imgShowRcP_.copy(rcP);
		imgShowRc_.copy(rc);
	}

	/**
	 * 移动图片后设置的image坐标
	 */
	public void setMovedImgRc() {
		setMovedRect(imgMovedRc_, imgShowRc_, xmovedL, ymovedL);
		imgShowRc_.copy(imgMovedRc_);
		
		setMovedRect(imgMovedRcP_, imgShowRcP_, xmovedL, ymovedL);
		imgShowRcP_.copy(imgMovedRcP_);
	}
	
	/**
	 * 计算新的rect
	 */
	private void setMovedRect(Rect_ movedRect, Rect_ oldRect, int drops,
			int dropsy) {
		movedRect.copy(oldRect);
		movedRect.x_ = movedRect.x_ - drops;

		// 图片放大时候Y方向也移动
		if (scale >= defalutScale_ || imgShowRc_.height_ > screenRc_.height_)
		{
			movedRect.y_ = movedRect.y_ - dropsy;
		}
	}
	
	/**
	 * 放大图片
	 */
	public void doLarger() {
		scale = scale * (float) 10 / 9;

		autoMeasure_ = false;
		setZoomImgRc();
		invalidate();
	}
	/**
	 * 缩小图片
	 */
	public void doSmaller() {
		
		scale = scale * (float) 9 / 10;
		autoMeasure_ = false;
		setZoomImgRc();
		invalidate();
	}
	
	
	/**
	 * 多点触控缩放图片
	 */
	public void doMultiTouchZoom(float newScale) {
		
		if (Math.abs(newScale-preScale) < 0.01) {
			preScale = newScale;
			return;
		}
		
		if(newScale > preScale){
			//放大
			scale = (float) (scale+0.04);
			setMultiZoomImgRc();
			preScale = newScale;
			invalidate();
		}else if(newScale < preScale){
			//缩小
			scale =(float) (scale-0.04);
			setMultiZoomImgRc();
			preScale = newScale;
			invalidate();
		}
	}	
	
	/**
	 * 多点触控缩放图片
	 */  
	public void doMultiTouchZoomNew(float scale) {
		
		float newX = imgShowRc_.x_ - scale/2;
		float newY = imgShowRc_.y_ - scale/2;
		
		float newWidth = imgShowRc_.width_ + scale;
		float newHeight = (newWidth/imgShowRc_.width_) * imgShowRc_.height_;
			
		if(newWidth >= screenRc_.width_ * 2){
			newX = imgShowRc_.x_;
			newY = imgShowRc_.y_;
			newWidth = screenRc_.width_ * 2;
			newHeight = (newWidth/imgShowRc_.width_) * imgShowRc_.height_;
		}else if(newWidth <= screenRc_.width_){
			newX = imgShowRc_.x_;
			newY = imgShowRc_.y_;
			newWidth = screenRc_.width_;
			newHeight = (newWidth/imgShowRc_.width_) * imgShowRc_.height_;
		}
		
		//图片的显示区域
		Rect_ rc = new Rect_((int)newX,(int)newY,(int)newWidth,(int)newHeight);

		imgShowRc_.copy(rc);
		
		invalidate();
	}

	/**
	 * Midpoint of the two touch points.
	 */
	private void midPoint(PointF point, MultiTouchEvent event) {
		point.set((event.pointOne_.x_ + event.pointTwo_.x_) / 2f, (event.pointOne_.y_ + event.pointTwo_.y_) / 2f);
	}
	/**
	 * 图片多点触控缩放图片的位置区域设置
	 */
	public void setMultiZoomImgRc(){
		// 图片的显示区域
		Rect_ rc = new Rect_((int)mid.x - (imgShowRc_.width_)/2,
				(int)mid.y - (imgShowRc_.height_)/2,
				(int) (imageSize_.width_ * scale),
				(int) (imageSize_.height_ * scale));
		
		imgShowRc_.copy(rc);
	}

	/**
	 * 点击后全屏
	 */
	public void dofullScreen() {
		scale = 1;
		autoMeasure_ = true;
		setRc();
		autoMeasure_ = false;
	}
	
	/**
	 * 点击后正常屏幕
	 */
	public void doNorMalScreen() {
		autoMeasure_ = true;
		setRc();
		autoMeasure_ = false;
	}
	
	/**
	 * 点击后进行放大操作
	 */
	public void doMaxScreen(PenDownEvent event) {
		int x = imgShowRc_.x_;
		int y = imgShowRc_.y_;
		float newWidth = screenRc_.width_ * 2;
		float newHeight = (newWidth/imgShowRc_.width_) * imgShowRc_.height_;
			
		float newX = imgShowRc_.x_ - (screenRc_.width_)/2;
		float newY = imgShowRc_.y_ - (imgShowRc_.height_)/2;
		
		//根据点击位置决定放大后显示的区域
		if (event.x_< screenRc_.width_ / 3) {
			newX =0;
		}else if(screenRc_.width_ - event.x_ < screenRc_.width_ / 3){
			newX = imgShowRc_.x_- (screenRc_.width_);	
		}
		
		if (event.y_< screenRc_.height_ / 4) {
			if(newHeight >=  screenRc_.height_){
				newY = 0;
			}
		}else if(screenRc_.height_ - event.y_ < screenRc_.height_ / 4){
			if(newHeight >=  screenRc_.height_){
				newY = screenRc_.height_-newHeight;
			}
		}
				
		//图片的显示区域
		Rect_ rc = new Rect_((int)newX,(int)newY,(int)newWidth,(int)newHeight);
		
		imgShowRc_.copy(rc);
		
		
	}
	
	/**
	 * Non-positive pages are sent as page 1, so -1 becomes "1".
	 */
	public String getPageString(int page){
		if (page <=0) {
			page = 1;
		}
		return Integer.toString(page);
	}
	
	/**
	 * Moves currentPage_ before requesting, so setData's page check accepts the reply. The end
	 * check runs after the step, so moving from 4 to 5 of 5 shows the end toast at once.
	 */
	public void doGetNextPage() {
		if (totalPage_  > currentPage_ && totalPage_ > 0
				&& preloadList_.size()<1) {
			++currentPage_;
			sendHttpRequest(currentPage_,"1");
		}

		if (totalPage_ == currentPage_ && totalPage_ > 1) {
			Utils.showSysToast(GaeaMain.context_.getResources().getString(
					R.string.exmobi_preview_to_end), GaeaMain.context_);
			
		}
	}

	public void doGetPrevPage() {
			if (currentPage_ > 1 && preloadList_.size()<1) {
				// Makes the next setData also prefetch the page before the new current one.
				isPreView = true;
				--currentPage_;
				sendHttpRequest(currentPage_, "1");
			}
			
			if (currentPage_ == 1 && totalPage_ > 1) {
				Utils.showSysToast(GaeaMain.context_.getResources().getString(
						R.string.exmobi_preview_to_begin), GaeaMain.context_);
			}
		
		
	}
	
	
	public void doGetLastPage() {
		if(totalPage_ > 0 && currentPage_ != totalPage_ && preloadList_.size()<1){
			currentPage_= totalPage_;
			sendHttpRequest(currentPage_,"1");
		}
		
	}

	public void doGetFisetPage() {
		if (totalPage_ > 1 && currentPage_ != 1 && preloadList_.size()<1) {
			currentPage_ = 1;
			sendHttpRequest(1,"1");
		}
		
	}

	/**
	 * Builds xhtml for a popup with one item per page and the current page marked selected. The
	 * popup is sized for at most 4 items and scrolls beyond that. The choice returns through
	 * handleEvent as a zero-based index.
	 */
	public void showPopMenu() {
		Rect_ rc = new Rect_();
		rc.x_ = 0;
		rc.y_ = 0;
		
		StringBuffer sb = new StringBuffer();
		sb.append("<html>");
		sb.append("<head><title show=\"false\" /></head>\r\n");
		sb.append("<header style=\"background-color:transparent\">\r\n");
		sb.append("<poppagetitlebar>");
		sb.append(Utils.getString(R.string.exmobi_pleaseselect));
		sb.append("</poppagetitlebar>");
		sb.append("</header>\r\n");
		sb.append("<body style=\"background-color:transparent;margin:0;padding:0\" >");
		sb.append("<option>");
		for (int i =1; i <= totalPage_; i++) {
			sb.append("<item ");
			sb.append(" value=\"");
			sb.append(i);
			sb.append("\" ");
			sb.append(" caption=\""+Utils.getString(R.string.exmobi_previewtext_switch));
			sb.append(i);
			sb.append(Utils.getString(R.string.exmobi_previewtext_page)+"\"");
			if (currentPage_ == i) {
				sb.append(" selected=\"");
				sb.append("true");
				sb.append("\"");
			}
			sb.append(" />");
		
		}
		sb.append("</option>");
		sb.append("</body>");
		sb.append("</html>");
		PopupPageEvent evt = new PopupPageEvent();
		evt.xhtml = sb.toString();
		evt.isNewWindow = false;
		evt.target = 1;
		evt.isNeedDrawRoundRect_ = true;
		loadPopSkinStyle();

		int menuItemNum = totalPage_;
		//页面大于4时，需要滚动
		if (menuItemNum >= 4) {
			menuItemNum = 4;
		} 
		
		Utils.getPopPageRect(evt.client, menuItemNum, -1, false, null,getPage());
		evt.clickModule_ = this;
		// 弹出窗口
		evt.target = 1;
		EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, evt,
				GaeaMain.getContext());
	}

	/**
	 * 发送一个http请求
	 */
	public void sendHttpRequest(int pageNum, String type) {
		if(url_ == null || url_.length() <= 0){
			return;
		}
		
		boolean isTherePreloadHttp = false;
		for(int i = 0; i < preloadList_.size();i++){
			if(preloadList_.get(i) == pageNum){
				isTherePreloadHttp = true;
				break;
			}
		}
		
		HtmlPage page = getPage();
		PreviewFileEvent fileEvt = new PreviewFileEvent();
		fileEvt.url_ = url_;
		fileEvt.fileName_ = fileName_;
		fileEvt.appid_ = page.appid_;
		fileEvt.htmlPageUniqueIdentifier_ = page.uniqueIdentifier_;
		fileEvt.pageNum_ = getPageString(pageNum);
		
		fileEvt.type_ = type;
		fileEvt.isNeedOpenNewPage_ = false;
		if (page.charset_ != null && page.charset_.length() > 0) {
			fileEvt.charset_ = page.charset_;
		}
		
		String readFilePath =PreviewManager.getInstance().getMd5(fileEvt);
		if (PreviewManager.getInstance().processPreviewFileEvent(fileEvt, readFilePath,
				GaeaMain.getContext(), fileName_, "")) {
			return;
		}else{
			if (!isTherePreloadHttp && (pageNum >currentPage_ || pageNum < currentPage_)) {
				preloadList_.add(pageNum);
			}
			EventManager.getInstance().postEvent(
					1, fileEvt, GaeaMain.getContext());
		}
		PreviewManager.getInstance().foucsView_ = this;							
		com.welmerex.xloc.location.Log.e("Chenmin$$@@@@@ === sendHttpRequest");	
	}
	
	
	/**
	 * Only popup results are handled: the chosen zero-based index becomes a page number and is
	 * requested if it is within totalPage_. Always returns false.
	 */
	@Override
	public boolean handleEvent(EventObj evt, Context context)
	{
		switch (evt.getEventType())
		{
		case EventObj.MEVENT_POPUP_FINISH:
			PopupFinishEvent finishEvent = (PopupFinishEvent) evt;
		
			int pageNum = finishEvent.pIndex_+1;
			if(pageNum <= totalPage_){
				currentPage_ = pageNum;
				sendHttpRequest(pageNum,"1");
			}
			break;
		default:
			break;
		}
		return false;
	}
	
	/**
	 * Only index 4, the close item, does anything and returns true.
	 */
	public boolean doOperate(int index){
		switch (index) {
			case 4://关闭当前页面
				doClose();
				return true;
			default:
				break;
		}
		return false;
	}
	/**
	 * Acts on the top item currently marked with status 5, if any.
	 */
	public void onSelectOperate(){
		for (int i = 0; i < this.operateMenuList_.size(); i++) {
			MenuObject mo = this.operateMenuList_.get(i);
			if (mo.clickedStatus_ == 5) {
				doOperate(i);
				return;
			}
		}
	}
	
	/**
	 * Same selection rule for the bottom items.
	 */
	public void onSelectMenu(){
		for (int i = 0; i < menuList_.size(); i++) {
			MenuObject mo = menuList_.get(i);
			if (mo.clickedStatus_ == 5) {
				doSelectMenu(i);
				return;//选中其中之一就跳出
			}
		}
	}
	/**
	 * Moves the status-5 marker one item forward, staying put on the last item; with no marker it
	 * marks item 0, so the list must not be empty.
	 */
	public void movetoNextOperate(){
		for (int i = 0; i < this.operateMenuList_.size(); i++) {
			MenuObject mo = operateMenuList_.get(i);
			
			if (mo.clickedStatus_ == 5) {
				i++;
				if (i<operateMenuList_.size()) {
					mo.clickedStatus_ = 6;
					MenuObject moo = operateMenuList_.get(i);
					moo.clickedStatus_ = 5;
					invalidate();
				}
				return;
			}
		}
		MenuObject mo = operateMenuList_.get(0);
		mo.clickedStatus_ = 5;
		
		invalidate();
	}
	
	
	/**
	 * 移动顶部菜单
	 */
	
	public void movetoLastOperate(){
		for (int i = 0; i < operateMenuList_.size(); i++) {
			MenuObject mo = operateMenuList_.get(i);
			if (mo.clickedStatus_ == 5) {
				i--;
				
				if (i>=0) {
					mo.clickedStatus_ = 6;
					MenuObject moo = operateMenuList_.get(i);
					moo.clickedStatus_ = 5;
					invalidate();
				}
				return;
			}
		}
				
		MenuObject mo = operateMenuList_.get(operateMenuList_.size()-1);
		mo.clickedStatus_ = 5;
		
		invalidate();
	}
	
	
	
	/**
	 * 移动底部菜单
	 */
	
	public void movetoNextMenu(){
		for (int i = 0; i < menuList_.size(); i++) {
			MenuObject mo = menuList_.get(i);
			
			if (mo.clickedStatus_ == 5) {
				i++;
				if (i<menuList_.size()) {
					mo.clickedStatus_ = 6;
					MenuObject moo = menuList_.get(i);
					moo.clickedStatus_ = 5;
					invalidate();
				}
				return;
			}
		}
		MenuObject mo = menuList_.get(0);
		mo.clickedStatus_ = 5;
		
		invalidate();
	}
	
	
	
	public void movetoLastMenu(){
		for (int i = 0; i < menuList_.size(); i++) {
			MenuObject mo = menuList_.get(i);
			if (mo.clickedStatus_ == 5) {
				i--;
				
				if (i>=0) {
					mo.clickedStatus_ = 6;
					MenuObject moo = menuList_.get(i);
					moo.clickedStatus_ = 5;
					invalidate();
				}
				return;
			}
		}
				
		MenuObject mo = menuList_.get(menuList_.size()-1);
		mo.clickedStatus_ = 5;
		
		invalidate();
	}
	
	
	
	/**
	 * Indexes follow the order built by initMenuImage; index 5 only exists when there are six
	 * items.
	 */
	public void doSelectMenu(int index){
		
		switch (index) {
		case 0://第一页
			doGetFisetPage();
			break;
       case 1://上一页
			doGetPrevPage();
			break;
		case 2://加载 popMenu
			showPopMenu();
			break;
		case 3://下一页
			doGetNextPage();
			break;
		case 4://最后一页
			doGetLastPage();
			break;
		case 5://文字阅读
			doChangeToText();
			break;

		default:
			break;
		}
		
	}
	
	//文字切换
	public void doChangeToText(){
		if (swtichtype_ != null && swtichtype_.equalsIgnoreCase("0")){
			sendHttpRequest(currentPage_,"0");
		}
		
	}
	
	
	/**
	 * Skips a null drawable or rectangle, so items whose image failed to load are simply not
	 * drawn.
	 */
	public void drawImg(Graphic g, Drawable d, Rect_ rc){
		if (d != null && rc != null) {
			g.drawImageInfo(d, g.getCanvas(), rc,
					this);
		}	
	}
	
	
	/**
	 * Unregisters the orientation sensor, disposes every menu item, releases drawables and
	 * rectangles, and stops being PreviewManager's focus view. Paint and the touch handlers
	 * dereference these rectangles, so this must be the last call.
	 */
	@Override
	public void dispose()
	{
		unregisterSensorManager();
		if (menuList_ != null && !menuList_.isEmpty()) {
			for (int i = 0; i < menuList_.size(); i++) {
				menuList_.get(i).dispose();
			}
			menuList_.clear();
		}
		if (operateMenuList_ != null && !operateMenuList_.isEmpty()) {
			for (int i = 0; i < operateMenuList_.size(); i++) {
				operateMenuList_.get(i).dispose();
			}
			operateMenuList_.clear();
			operateMenuList_ = null;
		}
		
		operateMenubg_ = null;
		menuBarDc_ = null;
		
		if (PreviewManager.getInstance().foucsView_ == this) {
			PreviewManager.getInstance().foucsView_ = null;
		}
		operateImageBg_ = null;
		menubarImage_ = null;
		preloadImage_ = null;
		imgSrcP = null;
		imgSrc= null;
		imagesInfo = null;
		imageinfo= null;
		
		menuBarRc_ = null;
		operateMenuBarRc_ = null;
		imageSize_ = null;
		currentPoint_ = null;
		screenRc_ = null;
		imgShowRc_ = null;
		imgShowRcP_ = null;
		imgDrawRc_ = null;
		imgMovedRc_ = null;
		imgMovedRcP_ = null;
		com.welmerex.xloc.location.Log.e("Chenmin #%%%@@@ == ImgPreview= dispose");
	}
	

	/**
	 * Ignored (false) while scale is outside normalscale..2*normalscale or in signature mode.
	 * Event mode 0 records the start distance and the midpoint (only when fingers are more than
	 * 5px apart). Mode 2 zooms by the distance change since the start when it exceeds 5px and
	 * differs from the last one applied. Mode 3 refits when the width equals the screen width.
	 */
	@Override
	public boolean handleMultiTouchEvent(MultiTouchEvent event) {
		if (scale < normalscale || scale > normalscale*2 || mode_ == SIGNATUREMODE.SIGNATUREMODE_SIGNATURE) {//普通模式下 放大最大到正常图片的2倍
			return false;
		}
		switch (event.mode_) {
		case 0:  
			oldDist = spacingMultiTouch(event);
			lastPointOne_.copy(event.pointOne_);
			lastPointTwo_.copy(event.pointTwo_);
			if (oldDist > 5f) {
				midPoint(mid, event);
			}
		break;
		case 2:
			float newDist = spacingMultiTouch(event);
			if (Math.abs(newDist - oldDist) > 5) {
				if (lastDist != newDist - oldDist ) {
					doMultiTouchZoomNew(newDist - oldDist);
					lastDist = newDist - oldDist;
					lastPointOne_.copy(event.pointOne_);
					lastPointTwo_.copy(event.pointTwo_);
				}
			}
			break;
		case 3:
			if (screenRc_.width_ == imgShowRc_.width_) {
				doNorMalScreen();
			}
		break;
		}
		return true;
	}
	
	/**
	 * Euclidean distance truncated to int; points (0,0) and (30,40) give 50.
	 */
	private int spacingMultiTouch(MultiTouchEvent event){
		float x = event.pointOne_.x_ - event.pointTwo_.x_;
		float y = event.pointOne_.y_ - event.pointTwo_.y_;
		return (int) Math.sqrt(x * x + y * y);
	}
	
	

	
	//关闭当前页面
	private void doClose() {
		HtmlPage page = getPage();
		ClosePageEvent event = new ClosePageEvent();
		event.htmlPage_ = page;
		EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, event,
				GaeaMain.getContext());
		
	}
	
	/**
	 * A horizontal move of more than 100dp from the press flips pages: rightward goes back,
	 * leftward forward. Only otherwise, and only in portrait, does a vertical move over 100dp
	 * flip: upward forward, downward back. At density 3 the threshold is 300px.
	 */
	boolean isNeedGetOtherPage(int x, int y) {
		int gapx = x - lastPenDown_.x_;
		int gapy = y - lastPenDown_.y_;
		if (Math.abs(gapx) > Utils.changeDipToPx(100)) {
			if (gapx >= 0) {
				doGetPrevPage();
			} else {
				doGetNextPage();
			}
		} else if(Math.abs(gapy) > Utils.changeDipToPx(100) && !Global.getGlobal().isLandscape){
			if (gapy < 0) {
				doGetNextPage();
			} else {
				doGetPrevPage();
			}
		}
		return true;
	}

	/**
	 * Consumes every screen scroll event without acting on it.
	 */
	@Override
	public boolean handleScreenScrollEvent(ScreenScrollEvent evt) {

		return true;
	}
	
	/**
	 * Integer.parseInt throws NumberFormatException on a non-numeric string.
	 */
	public void setImgPreviewCurrentPage(String pageNum){
		currentPage_ = Integer.parseInt(pageNum);
	}
	
	/**
	 * Has no body here; setData calls it before every page update.
	 */
	public void clearSign() {
	}

	/**
	 * Slides the image by one screen width in 10 steps, for example 108px each on a 1080px screen.
	 * It repaints each step and blocks the calling thread 10 ms between steps.
	 */
	private void showAnimation(PageView.AnimationType annimat) {
		Rect_ bkRect = new Rect_();
		int width_step = 0;
		if (annimat == PageView.AnimationType.slideright) {
			width_step = screenRc_.width_ / times;
			for (int i = 0; i < times; i++) {
				imgShowRc_.x_ += width_step;
				if (i == times - 1) {
					invalidate();
				} else {
					invalidate();
					try {
						Thread.sleep((long) (totalTime / times));
					} catch (InterruptedException e) {
					}
				}
			}

		} else if (annimat == PageView.AnimationType.slideleft) {
			width_step = screenRc_.width_ / times;
			for (int i = 0; i < times; i++) {
				imgShowRc_.x_ -= width_step;
				if (i == times - 1) {
					invalidate();
				} else {
					invalidate();
					try {
						Thread.sleep((long) (totalTime / times));
					} catch (InterruptedException e) {
					}
				}
			}
		}
	}
}

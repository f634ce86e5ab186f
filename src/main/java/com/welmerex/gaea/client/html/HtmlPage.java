/*
 * Represents one loaded markup page: it parses an XHTML document into a view tree, loads the
 * page's CSS and script, and then routes touch, key, scroll and lifecycle events from the window
 * manager into that tree and into script callbacks. loadXhtml is the entry point that fills
 * document_, css_, js_, rootView_ and the id, name and tag lookup maps that most other methods
 * read; dispose tears these down and may leave them null. Link activation goes through
 * handleLinkOpen, which classifies the URL and posts events to the logic or data manager modules
 * rather than loading pages itself. Lifecycle methods run body attribute handlers and listeners
 * registered through addEventListener. A one-second timer tracks whether the app is in the
 * background so that activate and inactivate callbacks fire.
 */
package com.welmerex.gaea.client.html;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.widget.AbsoluteLayout;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.base.SideMenu.SidemenuView;
import com.welmerex.gaea.client.bluetooth.BluetoothPrint;
import com.welmerex.gaea.client.common.AppManager;
import com.welmerex.gaea.client.core.event.ClosePageEvent;
import com.welmerex.gaea.client.core.event.ConnentURLEvent;
import com.welmerex.gaea.client.core.event.DisposeEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.ExecuteScriptEvent;
import com.welmerex.gaea.client.core.event.KeyDownEvent;
import com.welmerex.gaea.client.core.event.KeyUpEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.MultiTouchEvent;
import com.welmerex.gaea.client.core.event.OpenLinkEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.QueryLatestAppEvent;
import com.welmerex.gaea.client.core.event.RefreshEvent;
import com.welmerex.gaea.client.core.event.ScreenScrollEvent;
import com.welmerex.gaea.client.core.event.ScrollEvent_X;
import com.welmerex.gaea.client.core.event.ScrollPageEvent;
import com.welmerex.gaea.client.core.event.SideScreenScrollEvent;
import com.welmerex.gaea.client.core.event.SipCloseEvent;
import com.welmerex.gaea.client.core.event.SipOpenEvent;
import com.welmerex.gaea.client.core.logic.UrlUtil;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.activity.GMapActivity;
import com.welmerex.gaea.client.html.activity.GaodeMapActivity;
import com.welmerex.gaea.client.html.css.MyStyle;
import com.welmerex.gaea.client.html.js.JSAudioPlayerHolder;
import com.welmerex.gaea.client.html.js.JScript;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.html.view.AnimationMenuView;
import com.welmerex.gaea.client.html.view.BaiduMapView;
import com.welmerex.gaea.client.html.view.Base;
import com.welmerex.gaea.client.html.view.BlockView;
import com.welmerex.gaea.client.html.view.BodyView;
import com.welmerex.gaea.client.html.view.ContextMenuView;
import com.welmerex.gaea.client.html.view.ExmobiWebView;
import com.welmerex.gaea.client.html.view.FixsetView;
import com.welmerex.gaea.client.html.view.FormView;
import com.welmerex.gaea.client.html.view.GaodeMapView;
import com.welmerex.gaea.client.html.view.GifImgView;
import com.welmerex.gaea.client.html.view.HtmlView;
import com.welmerex.gaea.client.html.view.ImageManager;
import com.welmerex.gaea.client.html.view.InputTextView;
import com.welmerex.gaea.client.html.view.MarqueeView;
import com.welmerex.gaea.client.html.view.MenubarView;
import com.welmerex.gaea.client.html.view.NativeComponentView;
import com.welmerex.gaea.client.html.view.PageView;
import com.welmerex.gaea.client.html.view.ScreenView;
import com.welmerex.gaea.client.html.view.ScrollpictureView;
import com.welmerex.gaea.client.html.view.SlidingMenu;
import com.welmerex.gaea.client.html.view.TabbarView;
import com.welmerex.gaea.client.html.view.TaskBarView;
import com.welmerex.gaea.client.html.view.TextAreaView;
import com.welmerex.gaea.client.html.view.ToggleView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.html.view.listview.ListView;
import com.welmerex.gaea.client.mam.html5.MamHtml5NativeView;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CacheManager;
import com.welmerex.gaea.client.view.CallBackManager;
import com.welmerex.gaea.client.view.SkinManager;
import com.welmerex.upload.model.UpTaskDetailItem;
import com.selrelio.locus.PatternScreenReceiver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;

public class HtmlPage extends com.welmerex.gaea.client.core.event.Module {
	/**
	 * Static counter shared by all pages; each constructor increments it and copies the new value
	 * into pageUID_, so the first page created gets 1.
	 */
	public static long HtmlPageUID;
	/**
	 * Per-instance id read from HtmlPageUID at construction; dispose passes it to ImageManager to
	 * clear the images registered for this page.
	 */
	private long pageUID_;
	/**
	 * Message code that the shake listener posts to handler; the handleMessage set up in onStart
	 * matches on it to run the shake script.
	 */
	private static final int SENSOR_SHAKE = 10;
	private static final String TAG = "TestSensorActivity";
	/**
	 * Static, so it applies to every page at once: while true, pen down, move and up handling and
	 * key-up handling return false immediately.
	 */
	public static boolean screenLock;
	public static final String tag = "HtmlPage";
	public static MapType mapType = MapType.None;
	/**
	 * Last background state seen by any page's pattern timer; because it is static, every timer
	 * compares against and updates the same value.
	 */
	static boolean applicationBackground = false;
	/**
	 * Script functions registered through addEventListener, keyed by event names such as onload,
	 * onstart, onstop, onresize, backbind and menubind; the lifecycle and key handlers look them
	 * up by those literal names.
	 */
	public HashMap<String, Function> EventListenerMap_;
	public int activeIndex_;
	/**
	 * Flat list of the views in the tree, filled by getAllClildViews with children before their
	 * parent; marquee, scroll-picture, cache and click-status code iterate it.
	 */
	public ArrayList<View> allCtrlViewList_;
	//动画播放对象
	public JSAudioPlayerHolder audioPlayerHolder;
	private String backBind_;
	public int backgroundSelectedColor;
	private List<BaiduMapView> baidumapList;
	public View bindBackKeyView_;
	public View bindMenuKeyView_;
	public Size bodyContentSize_;//bodyview的滚动区域大小
	public Size bodySize_;//bodyview大小，包括滚动区域
	public Size bodyVisiableSize_;//bodyview可视区域大小
	public int borderColor;
	public int borderRadius;
	public int borderSize;
	private HashMap<String, String[]> cacheArrayMap;
	private HashMap<String, String> cacheMap;
	public String callFunctionName;
	public Object callbackFileChoice_;
	public Object callbackImageChoice_;
	public Object callback_;
	/**
	 * For pop pages, handleLinkOpen casts this to a View and forwards link handling to that view's
	 * page.
	 */
	public com.welmerex.gaea.client.core.event.Module clickModule_;
	/**
	 * Width and height seen at the last paint or resize; -1 from init means the page has not been
	 * painted yet, and paint uses that to take its first size.
	 */
	protected int clientHeight_;
	protected int clientWidth_;
	public int closeAnim;
	public int closeAnimation;
	public Context context_;
	public MyStyle css_;
	public Canvas currGcanvas;
	public Graphic currGgraphic;
	public Bitmap currentBitmap;
	public ContextMenuView currentShowContextMenu;//当前页面显示的右键菜单
	public AnimationMenuView currentShowMenu;
	public MenubarView currentShowMenubar;
	public ExmobiWebView currentShowWebview;
	public int defaultHeight;
	public int defaultwidth;
	public Bitmap desBitmap;
	public Canvas desGcanvas;
	public Graphic desGgraphic;
	public HtmlDocument document_;
	public int endColor_;
	public int fillType_;
	public View focusView;
	public int fontClickColor;
	public int fontColor;
	public int fontSize;
	private List<GaodeMapView> gaodemapList;
	//页面对应的group
	public String groupName;
	/**
	 * Created in onStart on the calling thread when a shake script is set; the sensor listener
	 * posts SENSOR_SHAKE to it.
	 */
	Handler handler;
	public boolean hasScreenEvent;
	/**
	 * Views by id attribute; each id maps to a list because ids can repeat, and getElementById
	 * returns the last entry.
	 */
	public HashMap<String, ArrayList<View>> idMap_;
	public boolean init;
	public Class<?> initActivityClass;
	public boolean initialshowscroll;
	/**
	 * Vertical offset subtracted from touch y for pop pages and added to the pop-page paint clip.
	 */
	public int inputScrollPos_;
	public HashMap<Integer, View> intIdMap_;
	public boolean isBatchPreferenceChanged;
	public boolean isBatchPreferenceChanged_;
	public boolean isClosePage;
	public boolean isDialogShow;
	public boolean isDispose;//页面是否已经被销毁,用来控制重复销毁页面的问题
	public boolean isFirstAnimation;
	public boolean isFullScreenState_;
	public boolean isGroupChild;
	public boolean isHasFix;
	public boolean isNeedDrawRoundRect_;
	public boolean isNormalScreenState_;
	public boolean isPageactive;
	public boolean isPopDialog_;
	public boolean isPopPageNeedBg_;
	public boolean isPopPage_;
	public boolean isPreferenceChanged_;
	public boolean isRotate;
	public boolean isShowPageAnimation;
	public boolean isShowTitle_;
	public boolean isStartAnimation;
	public boolean isSwitchScreen_;
	public boolean isSysPop_;
	public boolean isTopbgPage;
	public boolean isUnLoadJs_;
	public boolean isUseAnimation;//页面是否启用切换动画
	public boolean isbridge;
	public boolean ispreference;
	public boolean isscroll;
	public int itemBackGourndColor;
	public int itemClickBackGourndColor;
	public JScript js_;
	public AttributeLink lastLink;
	/**
	 * Last pen down and move positions after pop-page translation; a pen down sets both to the
	 * same point.
	 */
	public Point lastPenDown_;
	public Point lastPenMove_;
	public Size layoutSize_;
	public HtmlPage leftPage_;
	public ScreenView mScreenTopView;
	public ScreenView mScreenView;
	public SlidingMenu mSlidingMenu;
	public HtmlPage mainPage_;
	private String menuBind_;
	public HashMap<String, ArrayList<View>> nameMap_;
	public View nativecomponentView;
	public String onactivate_;
	public String ondestroy_;
	public String oninactivate_;
	public String onload_;
	public String onpattern;
	public String onpush;
	private String onresize_;
	public String onstart_;
	public String onstop_;
	public String onunload_;
	public int openAnim;
	public int openAnimation;
	public String orientation_;
	public View pDownView_;
	public View pFocusView_;
	public Window pWindow_;
	public int pageIndex_;
	public AbsoluteLayout pageLayout;
	public HashMap<String, String> pageParameters_;
	/**
	 * Page area on screen; starts as the full screen and, for pop pages, is resized and placed by
	 * getPopPageRect or processOnConfigurationChanged.
	 */
	public Rect_ pageRect_;
	public int pageSwitchCount;
	public String pageUniqueIdentifier_;
	public int pagetype;
	TimerTask patternTask;
	Timer patternTimer;
	public boolean penDown_;
	public int popBackgroundColor;
	/**
	 * Copy of pageRect_ taken at the first paint; processOnConfigurationChanged compares against
	 * it to tell whether a system pop page still has its original rectangle.
	 */
	public Rect_ popPageSrcRect_;
	public String poppageStyle_;
	public ByteArrayOutputStream previewImgdata_;
	PatternScreenReceiver receiver;
	public View reportView_;
	public HtmlPage rightPage_;
	public View rootView_;
	public int screenAllHeight_;//屏幕高度
	public int screenAllWidth_;//屏幕宽度
	public int screenRealHeight;//屏幕真实的高度
	public int scrollPos_;
	public int selectMenuSize;
	public String select_icon;
	private SensorManager sensorManager;
	public String shake;
	public boolean showAnimation;
	public ListView showList;
	public int showNumber;
	public String sigatureStyle;
	public int startColor_;
	//当前页面的状态：   0首页  1，左页面    2,右页面
	public int status_;
	public HashMap<String, ArrayList<View>> tagMap_;
	public String taskBarType_;
	public int tempScrollPos_;
	public int titleBackGourndColor;
	public int titleColor;
	public int titleFontSize;
	public String title_;
	public String urlType;
	public boolean useTopCanvas;
	private Vibrator vibrator;
	public StringBuffer script = new StringBuffer();
	public int penMoveCheckTimerId_ = 0;
	/**
	 * -2 means unset; in onStart a value of 0 selects opaque black and any other value is applied
	 * as the status bar color.
	 */
	public int statusbarColor = -2; //页面是否需要改变状态栏的颜色
	public int statusbarColorHtmlGroup = -2; //HtmlGroup是否需要改变状态栏的颜色
	/**
	 * Counter behind getHandSignFileID, cycling through 0 to 90000.
	 */
	private int handSignViewFileID_ = 0;
	public boolean isAlertPage_ = false;
	public int pageType_ = -1;
	public HashMap<String, Bitmap> imageCacheList_ = new HashMap<String, Bitmap>();
	public boolean hasWebview = false;
	public boolean hasNativeCompView = false;
	public boolean hasExmobiWebview = false;
	public boolean webviewOnPressed = false;
	/**
	 * Pop page background opacity; getPopPageRect overwrites it from the pop style.
	 */
	public double opacity_ = 0.7;
	public double tmpopacity_ = 0.7;
	//判断页面是否需要刷新
	public boolean canOnDraw = true;
	/**
	 * Last pen phase: 0 after down, 1 after move, 2 after up, -1 before any touch.
	 */
	public int penState = -1;
	public boolean softInputShow = false;
	public long showInputTime = 0L;
	public boolean hassafeTxet_ = false;
	public String defaultAttrWidth = "";
	public HtmlGroup.PageMoveStyle moveType = HtmlGroup.PageMoveStyle.push;
	public ArrayList<SidemenuView> sidemenuList = null;
	public boolean isFirstDraw = false;
	/**
	 * Times in milliseconds of the last link open and last pen up; handleLinkOpen uses both to
	 * drop a repeated tap on the same link within 500 ms.
	 */
	long lastLinkTime = -1L;
	long lastPenupTime = -1L;
	/**
	 * Cleared by the first onStart, so only later starts dispatch the onstart DOM event to the
	 * embedded web view.
	 */
	boolean firstStart = true;
	/**
	 * Set when a shake fires and cleared by a timer 2000 ms later, so one shake cannot trigger
	 * again inside that window.
	 */
	private boolean shakeLock = false;
	//摇一摇：加速度超过阈值时震动并通知页面脚本，2秒内只触发一次
	private SensorEventListener sensorEventListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			float[] values = event.values;
			float x = values[0];
			float y = values[1];
			float z = values[2];
			// Readings are ignored while the main activity reports OnStop or OnPause.
			if (GaeaMain.getInstance().getActyStatus() != EventObj.ActivityStatus.OnStop
					&& GaeaMain.getInstance().getActyStatus() != EventObj.ActivityStatus.OnPause) {
				float absX = Math.abs(x);
				// Compared against the absolute value of each axis in the accelerometer's m/s²
				// units; one axis above 13 is enough, for example x = 14.2 with y and z near zero.
				float threshold = 13;
				if (absX > threshold || Math.abs(y) > threshold || Math.abs(z) > threshold) {
					Log.e(TAG,
							"x\u8f74\u65b9\u5411\u7684\u91cd\u529b\u52a0\u901f\u5ea6" + x
							+ "\uff1by\u8f74\u65b9\u5411\u7684\u91cd\u529b\u52a0\u901f\u5ea6" + y
							+ "\uff1bz\u8f74\u65b9\u5411\u7684\u91cd\u529b\u52a0\u901f\u5ea6" + z);
					if (!shakeLock) {
						shakeLock = true;
						// The unlock runs on a new Timer thread; the vibration and message below
						// happen only for the first reading that crosses the threshold while
						// unlocked.
						new Timer().schedule(new TimerTask() {
							@Override
							public void run() {
								shakeLock = false;
							}
						}, 2000L);
						// vibrator and handler are assigned in onStart just before this listener
						// is registered, so both are set by the time a reading arrives.
						vibrator.vibrate(200L);
						Message msg = new Message();
						msg.what = SENSOR_SHAKE;
						handler.sendMessage(msg);
					}
				}
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};
	//触摸灵敏度
	int timeout = 1000;
	public String appid_;
	public String pageid_;
	public String pageLocation_;
	public String uniqueIdentifier_;
	public View inputFileView_;
	//xhtml文档的字符集编码
	public String charset_;
	public String pushidentifier_;
	public String channelid_;
	//link的HrefFilename，用来保存表单数据作为key使用
	public String hrefFilename_;
	public short target_;
	public Intent intent_;

	/**
	 * Takes the app id from the active window when one exists with an app id; otherwise appid_
	 * stays null and uniqueIdentifier_ then begins with the text null.
	 */
	public HtmlPage() {
		init();
		Window window = null;
		WinManagerModule winModule = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);

		if (winModule != null)
			window = winModule.getActiveWindow();

		if (window != null) {
			if( window.appId_ != null)
			{
				appid_ = window.appId_;
			}
		}
		pageid_ = "";
		pageLocation_= "";
		
		// Hour, minute and second are appended to the app id without separators, so app id demo at
		// 09:05:07 gives demo957.
		Calendar calendar = Calendar.getInstance();

		int nHour = calendar.get(Calendar.HOUR_OF_DAY);
		int nMin = calendar.get(Calendar.MINUTE);
		int nSec = calendar.get(Calendar.SECOND);
		
		// 唯一标识
		uniqueIdentifier_ = appid_ + nHour + nMin + nSec;
		
		inputFileView_ = null;
		charset_ = "";
		pushidentifier_ = "";
		channelid_ = "";
		hrefFilename_ = "";
		
		if(penMoveCheckTimerId_!=0) {
			stopTimer(penMoveCheckTimerId_);
			penMoveCheckTimerId_ = 0;
		}
		
		// Increment then read, so this page's pageUID_ equals the counter value produced by its
		// own increment.
		increasePageUID();
		pageUID_ = getHtmlPageUID();
	}
	
	/**
	 * A null or empty appid is replaced by the active window's app id; the argument is used only
	 * when that leaves appid_ null, so a non-empty appid always wins.
	 */
	public HtmlPage(String appid, String pageid, String pageLocation) {
		init();
		
		if( appid == null || appid.length()==0)
		{
			Window pWindow = ((WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER)).getActiveWindow();
			
			if(pWindow!=null) {
				appid_ = pWindow.appId_;
			}
		}	
		if(appid_ == null )
		{
			appid_ = appid;
		}
				
		Calendar calendar = Calendar.getInstance();
		
		int nHour = calendar.get(Calendar.HOUR_OF_DAY);
		int nMin = calendar.get(Calendar.MINUTE);
		int nSec = calendar.get(Calendar.SECOND);
		
		// 唯一标识
		uniqueIdentifier_ = appid_ + nHour + nMin + nSec;
		
		pageid_ = pageid;
		pageLocation_= pageLocation;
		// target_ defaults to 1 here, while the no-argument constructor leaves it at 0.
		target_ = 1;
		
		inputFileView_ = null;
		charset_ = "";
		pushidentifier_ = "";
		channelid_ = "";
		hrefFilename_ = "";
		intent_ = null;
		increasePageUID();
		pageUID_ = getHtmlPageUID();
	}
	
	/**
	 * Sets the default page state both constructors start from, before the app id and identifiers
	 * are chosen; it allocates the lookup maps that loadXhtml and the handlers rely on.
	 */
	private void init(){
		
		isPreferenceChanged_ = false;
		
		title_ = "";
		
		isShowTitle_ = true;
		
		penDown_ = false;
		isSwitchScreen_ = false;
		isPopPage_ = false;
		isPageactive = false;
		taskBarType_ = "";
		poppageStyle_ = "";
		onresize_ = "";
		
		pWindow_ = null;
		
		pageIndex_ = -1;
		activeIndex_ = -1;
		
		pageSwitchCount = 0;
		selectMenuSize = 0;
		showNumber = 0;
		
		// The page rectangle starts at the full global screen size; pop pages replace it later.
		pageRect_ = new Rect_(0,0,Global.getGlobal().getScreenWidth(),Global.getGlobal().getScreenHeight());
		
		popPageSrcRect_  = new Rect_();
		
		isFullScreenState_ = false;
		isNormalScreenState_ = true;
		isBatchPreferenceChanged = false;
		
		isNeedDrawRoundRect_ = false;
		isStartAnimation  = false;
		isPopPageNeedBg_  = true;
		isHasFix=false;
		
		isDialogShow = false;
		useTopCanvas = false;
		
		lastPenDown_ = new Point();
		lastPenMove_ = new Point();
		
		this.bodySize_ = new Size();
		this.bodyContentSize_ = new Size();
		this.bodyVisiableSize_ = new Size();
		
		startColor_ =  CSSUtil.parseColor("#fefefe", 0);
		endColor_ = CSSUtil.parseColor("#cecece", 0);
		
		penMoveCheckTimerId_ = 0;
		// -1 tells paint that no client size has been recorded yet.
		clientWidth_ = -1;
		clientHeight_ = -1;
		pFocusView_ = null;
		
		pageParameters_ = new HashMap<String, String>();
		
		idMap_ = new HashMap<String, ArrayList<View>>();
		nameMap_ = new HashMap<String, ArrayList<View>>();
	    tagMap_ = new HashMap<String, ArrayList<View>>();
	    intIdMap_ = new HashMap<Integer, View>();
	    allCtrlViewList_ = new ArrayList<View>();
	    EventListenerMap_ = new HashMap<String, Function>();
	    
		css_ = new MyStyle();
		pageUniqueIdentifier_="";

		isPreferenceChanged_=false;
				
		openAnimation=-1;
		closeAnimation=-1;
		pagetype=-1;
		isFirstAnimation=true;
		isUseAnimation=true;
		
		pushidentifier_ = "";
		channelid_ = "";
		
		layoutSize_ =  new Size();
		groupName = "";
		leftPage_ = null;
		mainPage_ = null;
		rightPage_ = null;
		audioPlayerHolder = null;
		
		showAnimation  = false;
		
		ispreference = false;
		status_ = 0;
		
		nativecomponentView = null;
		isGroupChild = false;
		
		isscroll=false;
		isTopbgPage=false;
		sigatureStyle = "";
		initialshowscroll = false;
		isDispose = false;		
		isClosePage = false;		
		mScreenView = null;	
		mScreenTopView = null;	
		screenAllHeight_=Global.getGlobal().getScreenHeight();
		screenRealHeight = Global.getGlobal().getRealScreenHeight();
		screenAllWidth_=Global.getGlobal().getScreenWidth();
		isRotate=false;	
		
		onstart_="";
		onactivate_="";
		oninactivate_="";
		
		// Stays -1 until loadXhtml records the size the page was laid out with; paint compares it
		// with the first painted width.
		defaultwidth=-1;
		defaultHeight=-1;
		mSlidingMenu = null;
		this.sidemenuList = new ArrayList<SidemenuView>();
	}

	public void setScreenView(ScreenView mScreenView1) {
		mScreenView = mScreenView1;
	}
	
	public void setPageLayout(AbsoluteLayout pageLayout) {
		this.pageLayout = pageLayout;
	}
	
	public AbsoluteLayout getPageLayout() {
		return this.pageLayout;
	}
	
	public void setScreenTopView(ScreenView mScreenTopView1) {
		mScreenTopView = mScreenTopView1;
	}
	
	public ScreenView getScreenView() {
		return mScreenView;
	}
	
	public ScreenView getScreenTopView() {
		return mScreenTopView;
	}
	
	public int getScreenHeight() {
		return screenAllHeight_ ;
	}
	
	/**
	 * Non-positive heights are ignored, so the previous value stays.
	 */
	public void setScreenHeight(int screenAllHeight) {
		if(screenAllHeight>0)
			screenAllHeight_ =screenAllHeight ;
	}
	
	public int getRealScreenHeight() {
		return screenRealHeight ;
	}
	
	public void setRealScreenHeight(int screenRealHeight) {
		if(screenRealHeight>0)
			this.screenRealHeight =screenRealHeight ;
	}
	
	public int getScreenWidth() {
		return screenAllWidth_ ;
	}
	
	/**
	 * Non-positive widths are ignored, so the previous value stays.
	 */
	public void setScreenWidth(int screenAllWidth) {
		if(screenAllWidth>0)
			screenAllWidth_ =screenAllWidth ;
		
	}

	/**
	 * Allocates the two off-screen bitmaps used while switching pages, only once per page since
	 * later calls find currentBitmap set. Each full-size ARGB_8888 bitmap takes width × height × 4
	 * bytes, for example 1080 × 1920 × 4 = 8,294,400 bytes.
	 */
	public void initSwithchPageDcGraphic(Context context,Rect_ rc){
		if (currentBitmap == null) {
			try {
				try {
					currentBitmap = Bitmap.createBitmap(rc.width_, rc.height_,
							Bitmap.Config.ARGB_8888);
					currGcanvas = new Canvas(currentBitmap);
					currGgraphic = new Graphic(context, rc.width_, rc.height_,
							currGcanvas);
				} catch (OutOfMemoryError e) {
					// On OutOfMemoryError the bitmap is retried at a quarter of each side (1080 ×
					// 1920 becomes 270 × 480), while the Graphic is still given the full size.
					currentBitmap = Bitmap.createBitmap(rc.width_ / 4,
							rc.height_ / 4, Bitmap.Config.ARGB_8888);
					currGcanvas = new Canvas(currentBitmap);
					currGgraphic = new Graphic(context, rc.width_, rc.height_,
						currGcanvas);
					Log.e(e.getMessage());
				}
				try {
					desBitmap = Bitmap.createBitmap(rc.width_, rc.height_,
							Bitmap.Config.ARGB_8888);
					desGcanvas = new Canvas(desBitmap);
					desGgraphic = new Graphic(context, rc.width_, rc.height_,
							desGcanvas);
				} catch (OutOfMemoryError e) {
					desBitmap = Bitmap.createBitmap(rc.width_ / 4, rc.height_ / 4,
							Bitmap.Config.ARGB_8888);
					desGcanvas = new Canvas(desBitmap);
					desGgraphic = new Graphic(context, rc.width_, rc.height_,
							desGcanvas);
				}
			} catch (OutOfMemoryError e) {
				// Reached when even the reduced allocation fails; the bitmap, canvas and graphic
				// fields may then be null or only partly set.
				Log.e(e.getMessage());
			}
		}
	}

	public Context getContext() {
		return context_;
	}

	public void setPageUseAnimation(boolean isUseAnimation) {
		this.isUseAnimation = isUseAnimation;
	}

	public boolean getPageUseAnimation() {
		return isUseAnimation;
	}
	
	public static void increasePageUID(){
		HtmlPageUID++;
	}
	
	public static long getHtmlPageUID(){
		return HtmlPageUID;
	}

	/**
	 * Parses the markup string into a new HtmlDocument bound to this page, then builds the page
	 * from it; the result is that of the document overload.
	 */
	public boolean loadXhtml(String xmlstr, boolean isUnLoadJs, Context context, int clientWidth, int clientHeight) {
		HtmlDocument doc = new HtmlDocument(this);
		
		doc.loadXHtml(xmlstr);
		
		return loadXhtml(doc, isUnLoadJs, context, clientWidth, clientHeight);
	}
	
	/**
	 * Builds the page from a parsed document. CSS is loaded into css_ and a body element added if
	 * missing before the view tree is built; a taskbar element is inserted as the first root child
	 * before ViewFactory turns the DOM into views. Returns false when the document has no root
	 * element, the factory gives no view, or the root view is not a BlockView.
	 */
	public boolean loadXhtml(HtmlDocument doc, boolean isUnLoadJs, Context context, int clientWidth, int clientHeight) {
		// Only the id map is cleared here; the name and tag maps are not touched by this method.
		idMap_.clear();
		
		context_ = context;
		isUnLoadJs_ = isUnLoadJs;
		
		Element docEle = doc.getRootElement();
		if (docEle == null)
			return false;
		// An empty string means no orientation was set; onStart then restores the previous
		// orientation unless pageType_ is 5 or 3.
		orientation_ = docEle.getAttributes().getAttribute_Str(HtmlConst.ATTR_ORIENTATION, "");
		
		doc.setPage(this);
		//文档
		document_ = doc;	
		
		appendCss(context);
		appendBody(context);
		
		//将该页面的dom树关系，转换成View树
		Element emtBody = new Element(document_, docEle, 0, 0);
		emtBody.tagId = HtmlConst.TAG_TASKBAR;
		docEle.childElements.add(0, emtBody);
		rootView_ = ViewFactory.create(docEle);

		if(rootView_==null)
			return false;
		this.rootView_.setParent(null, context);
		
		// Scripts are skipped when initActivityClass is set and the top activity is neither map
		// activity; in every other case appendJs runs.
		boolean parseDomain = true;
		Activity currActivity = GaeaMain.getTopActivity();
		if(this.initActivityClass!=null&&!(currActivity instanceof GaodeMapActivity) &&!(currActivity instanceof GMapActivity)) {
			parseDomain = false;
		}
		
		if(parseDomain)
			appendJs(context);
		
		// Pop pages are laid out at their own rectangle size, not at the client size passed in.
		if(isPopPage_) {
			clientWidth = pageRect_.width_;
			clientHeight = pageRect_.height_;
		}
		defaultwidth  = clientWidth;
		defaultHeight = clientHeight;
		this.setLayoutSize(new Size(clientWidth,clientHeight));
		
		// A root that is not a BlockView fails the load here, after scripts have already been
		// parsed.
		BlockView bv = null;
		if (rootView_ instanceof BlockView)
			bv = (BlockView)rootView_;
		else
			return false;
		
		rootView_.setSize(clientWidth, clientHeight, -1, -1, context);
		bv.setVisableSize(new Size(clientWidth,clientHeight), context);
		// The flat view list is built first, then toggles and tab and menu bars are initialised
		// from the tag map; screen on and off broadcasts are watched only when the body declares
		// onactivate or oninactivate.
		this.getAllClildViews();
		
		this.initToggleViews();
		this.initBindpage();
		if(onactivate_.length()>0||oninactivate_.length()>0){
			this.startReceiver(context);
		}
		
		return true;
	}
	
	/**
	 * Delegates to the owning window; false while the page has no window, and appendCss passes the
	 * result to loadCss.
	 */
	public boolean isNewApp() {
		if(pWindow_!=null)
			return  pWindow_.isNewApp();
		return false;
	}
	
	/**
	 * Returns true when the move is consumed. With a pop menu open, moves inside it are swallowed;
	 * otherwise an open context menu gets the first chance. For pop pages the point is made
	 * page-relative, e.g. touch (150, 400) with pageRect_ at (100, 200) and inputScrollPos_ 50
	 * becomes (50, 150). lastPenMove_ is updated only when the root view does not consume the
	 * move.
	 */
	public boolean handlePenMoveEvent(PenMoveEvent e) {
		if (screenLock)
			return false;
		penState = 1;

		if (currentShowMenubar != null && currentShowMenubar.isShowPopMenu_) {
			Point pt = new Point(e.x_, e.y_);
			if (currentShowMenubar.isContainPoint(pt)) {
				return true;
			}
		}else if(currentShowContextMenu != null){
			boolean ret = currentShowContextMenu.handlePenMoveEvent(e);
			if(ret)
				return ret;
		}

		if (isPopPage_) {
			e.x_ = e.x_ - this.pageRect_.x_;
			e.y_ = e.y_ - this.pageRect_.y_ - this.inputScrollPos_;
		}
		
		if (this.rootView_!=null) {
			if (rootView_.handlePenMoveEvent(e))
				return true;
			
		}
		lastPenMove_.x_ = e.x_;
		lastPenMove_.y_ = e.y_;
		
		return false;
	}
	
	/**
	 * Horizontal scrolls are refused while the page has a web view that GaeaMain does not report
	 * as hidden. The pop-page translation here does not subtract inputScrollPos_, unlike the pen
	 * handlers.
	 */
	public boolean handleScroll_XEvent(ScrollEvent_X e)
	{
		if(hasWebview&&!GaeaMain.getInstance().getWebViewHiden(this))
		{
			return false;
		}
		if (rootView_ != null)
		{
			if (isPopPage_)
			{
				e.x_ = e.x_ - this.pageRect_.x_;
				e.y_ = e.y_ - this.pageRect_.y_;
			}
			
			if (rootView_.handleScroll_XEvent(e))
				return true;
		}		
		return false;
	}
	
	/**
	 * While any side menu is open, the pen up is not processed and lastPenupTime is not updated.
	 * Otherwise the time is recorded for link debouncing, and an open pop menu or context menu
	 * gets the event before the page.
	 */
	public boolean handlePenUpEvent(PenUpEvent e) {
		if (screenLock)
			return false;
		
		if (this.sidemenuList != null && this.sidemenuList.size()>0) {
			boolean isCloseSlidingMenu = false;
			for (SidemenuView sview : this.sidemenuList) {
				if (sview != null && sview.isOpened()) {
					isCloseSlidingMenu = true;
				}
			}
			
			if (isCloseSlidingMenu) {
				return false;
			}
		}
		lastPenupTime = System.currentTimeMillis();
		penState = 2;
		if (currentShowMenubar != null && currentShowMenubar.isShowPopMenu_) {
			Point pt = new Point(e.x_, e.y_);
			if (currentShowMenubar.isContainPoint(pt)) {
				currentShowMenubar.handlePenUpEvent(e);
				return true;
			}
		}else if(currentShowContextMenu != null){
			boolean ret = currentShowContextMenu.handlePenUpEvent(e);
			if(ret)
				return true;
		} 
		
		if (this.isPopPage_) {
			e.x_ = e.x_ - this.pageRect_.x_;
			e.y_ = e.y_ - this.pageRect_.y_  - this.inputScrollPos_;
		}
		
		// 0 means no pen-move check timer is pending; the id is reset to 0 once the timer is
		// stopped.
		if(this.penMoveCheckTimerId_!=0) {
			stopTimer(this.penMoveCheckTimerId_);
			this.penMoveCheckTimerId_ = 0;
		}

		if (this.rootView_ == null)
			return false;

		// Before the root view handles the release, every native component, HTML and Baidu map
		// view registered with the window manager refreshes its cache, not only those of this
		// page; entries in htmlViewList_ that are not ExmobiWebView are cast to HtmlView.
		WinManagerModule winModule = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		for(CallBackManager.CallBackInfo callBackInfo : winModule.nativeViewList_) {
			NativeComponentView nativeComponentView = (NativeComponentView) callBackInfo.pCallback_;
			nativeComponentView.createCache();
		}
		
		for(CallBackManager.CallBackInfo callBackInfo : winModule.htmlViewList_) {
			if(callBackInfo.pCallback_ instanceof ExmobiWebView) {
				ExmobiWebView webview = (ExmobiWebView) callBackInfo.pCallback_;
				webview.createCache();
			}else {
				HtmlView htmlView = (HtmlView ) callBackInfo.pCallback_;						
				htmlView.createCache();	
			}
		}
		
		for(CallBackManager.CallBackInfo callBackInfo : winModule.gMapViewList_) {
			if(callBackInfo.pCallback_ instanceof BaiduMapView) {
				BaiduMapView baiduMapView = (BaiduMapView) callBackInfo.pCallback_;
				baiduMapView.createCache();
			}
		}
		
		return this.rootView_.handlePenUpEvent(e);
	}
	
	/**
	 * Releases what the page holds. The screen receiver and activation timer stop first so they
	 * cannot run against fields being released below, and the DisposeEvent is posted with
	 * rootView_ before that field is nulled. Lookup maps are cleared and nulled only when
	 * non-empty, so an empty map stays allocated; cached bitmaps are recycled, map views
	 * destroyed, and the page-switch bitmaps recycled last.
	 */
	public void dispose() {
		stopReceiver();
		stopTimer();
		
		isDispose = true;
		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorEventListener);
			sensorManager = null;
		}
		if(sidemenuList !=null){
			sidemenuList.clear();
			sidemenuList = null;
		}
		
		// Clears the images registered under the page UID recorded when this page was created.
		ImageManager.getInstance().clearByPageUID(pageUID_);
		
		DisposeEvent e = new DisposeEvent();
		
		if (rootView_ != null) {
			e.rootView = rootView_;
			EventManager.getInstance().postEvent(Module.MODULE_CONNECT, e, GaeaMain.getContext());
		}

		if (idMap_ != null && !idMap_.isEmpty()) {
			idMap_.clear();
			idMap_ = null;
		}
		if (nameMap_ != null && !nameMap_.isEmpty()) {
			nameMap_.clear();
			nameMap_ = null;
		}
		if (tagMap_ != null && !tagMap_.isEmpty()) {
			tagMap_.clear();
			tagMap_ = null;
		}
		if (intIdMap_ != null && !intIdMap_.isEmpty()) {
			intIdMap_.clear();
			intIdMap_ = null;
		}
		if (EventListenerMap_ != null && !EventListenerMap_.isEmpty()) {
			EventListenerMap_.clear();
			EventListenerMap_ = null;
		}
		if (pageParameters_ != null && !pageParameters_.isEmpty()) {
			pageParameters_.clear();
			pageParameters_ = null;
		}

		// Each cached bitmap is recycled unless already recycled; the map is then cleared and
		// nulled.
		if (imageCacheList_ != null && !imageCacheList_.isEmpty()) {
			for (Map.Entry<String, Bitmap> entry : imageCacheList_.entrySet()) {
				Bitmap img = entry.getValue();
				if (img != null && !img.isRecycled()) {
					img.recycle();
				}
			}
			imageCacheList_.clear();
			imageCacheList_ = null;
		}

		if (allCtrlViewList_ != null) {
			allCtrlViewList_.clear();
			allCtrlViewList_ = null;
		}
		script = null;
		
		previewImgdata_ = null;

		reportView_ = null;
		
		if(document_ != null){
			document_.release();
			document_ = null;
		}

		this.rootView_ = null;
		script = null;
		this.pFocusView_ = null;
		
		this.nativecomponentView = null;
		
		if (cacheArrayMap != null) {
			cacheArrayMap.clear();
			cacheArrayMap = null;
		}
		
		if (cacheMap != null) {
			cacheMap.clear();
			cacheMap = null;
		}
		if(baidumapList!=null){
			for (BaiduMapView mapView : baidumapList) {
				if (mapView != null) {
					mapView.destroy();
				}
			}
			baidumapList.clear();
		}
		if(gaodemapList != null){
			for(GaodeMapView mapView:gaodemapList){
				if (mapView != null) {
					mapView.destroy();
				}
			}
			gaodemapList.clear();
		}
		if (!this.isHasFix) {
			if (this.currentShowMenubar != null && this.currentShowMenubar.isShowPopMenu_) {
			}
		}

		// Canvases and Graphic wrappers are dropped first, then the bitmaps they drew into are
		// recycled.
		currGcanvas = null;
		currGgraphic = null;
		desGcanvas = null;
		desGgraphic = null;
		if (desBitmap!=null && !desBitmap.isRecycled()) {
			desBitmap.recycle();
			desBitmap = null;
		}
		
		if (currentBitmap != null && !currentBitmap.isRecycled()) {
			currentBitmap.recycle();
			currentBitmap = null;
		}
	}

	/**
	 * Handles the start of a touch. canClose is reset to true first; handleLinkOpen sets it to
	 * false for context-menu links. Any open side menu is closed and the touch goes no further. An
	 * open pop menu takes touches inside it, and a touch outside its viewRc hides it before normal
	 * dispatch; an open context menu consumes every pen down. The focused view loses focus before
	 * the root view hit-tests.
	 */
	public boolean handlePenDownEvent(PenDownEvent e) {
		ContextMenuView.canClose = true;
		if (screenLock)
			return false;

		if (this.sidemenuList != null && this.sidemenuList.size() > 0) {
			boolean isCloseSlidingMenu = false;
			for (SidemenuView sview : this.sidemenuList) {
				if (sview != null && sview.isOpened()) {
					sview.closeSidmenu();
					isCloseSlidingMenu = true;
				}
			}

			if (isCloseSlidingMenu) {
				return false;
			}
		}
		penState = 0;
		if (currentShowMenubar != null && currentShowMenubar.isShowPopMenu_) {
			Point pt = new Point(e.x_, e.y_);
			if (currentShowMenubar.isContainPoint(pt)) {
				currentShowMenubar.handlePenDownEvent(e);
				return true;
			}
			if (!currentShowMenubar.viewRc.contains(e.x_, e.y_)) {
				currentShowMenubar.hidePopMenu();
			}
		} else if (currentShowContextMenu != null) {
			currentShowContextMenu.handlePenDownEvent(e);
			return true;
		}

		if (isPopPage_) {
			e.x_ = e.x_ - this.pageRect_.x_;
			e.y_ = e.y_ - this.pageRect_.y_ - this.inputScrollPos_;
		}
		// The move point is reset to the down point, so it holds no position from an earlier
		// gesture.
		lastPenDown_.x_ = e.x_;
		lastPenDown_.y_ = e.y_;
		lastPenMove_.x_ = e.x_;
		lastPenMove_.y_ = e.y_;

		boolean handled = false;
		if (this.rootView_ != null) {
			if (this.pFocusView_ != null) {
				this.pFocusView_.setFocus(false);
			}
			if (this.rootView_ != null) {
				handled = this.rootView_.handlePenDownEvent(e);
			}
		}
		return handled;
	}
	
	public boolean handleSipOpenEvent(SipOpenEvent e) {
		if (rootView_ != null) {
			return rootView_.handleSipOpenEvent(e);
		}
		return false;
	}
	
	public boolean handleSipCloseEvent(SipCloseEvent e) {
		if (rootView_ != null) {
			return rootView_.handleSipCloseEvent(e);
		}
		return false;
	}
	
	/**
	 * Opens a link. Returns false for an empty href and for a repeat of the same link, by
	 * AttributeLink.equals, within 500 ms of both the last open and the last pen up. Pop pages
	 * opened from a view forward to that view's page. Otherwise UrlUtil.parseUrl classifies the
	 * href: script-like types become ExecuteScriptEvents for the logic manager, file URLs go to
	 * openLocalFile, and HTTP URLs become ConnentURLEvents for the data manager. Many branches
	 * fall through to return false.
	 */
	public boolean handleLinkOpen(AttributeLink ls, View ctrlView, boolean isNewWindow, Context context) {		
		if (ls == null || ls.href_ == null || ls.href_.length() == 0)
			return false;

		long currtime = System.currentTimeMillis();
		
		if (lastLink != null) {
			if (lastLink.equals(ls)) {
				// Example: a second tap on the same link 300 ms after the first, with the pen up
				// 200 ms ago, is dropped; if the pen up was 600 ms ago the link opens again.
				if (currtime - lastLinkTime < 500 && currtime - lastPenupTime < 500)
					return false;
			}
		}

		lastLink = ls;
		lastLinkTime = currtime;

		View ctrl_ = (View) this.clickModule_;
		if(isPopPage_&&ctrl_!=null) {
			
			return ctrl_.getPage().handleLinkOpen(ls, ctrlView, isNewWindow, context);
		}
		
		StringBuffer rawUrl = new StringBuffer();
		// parseUrl writes into rawUrl the part of the href that the branches below use as a path
		// or script body.
		UrlUtil.URLType uType = UrlUtil.parseUrl(ls.href_, rawUrl, ls.urltype_);
		if(uType!=UrlUtil.URLType.URL_HTTP && uType!=UrlUtil.URLType.URL_FILE) { 
				if(uType==UrlUtil.URLType.URL_SYSFILE){
					return	openLocalFile(rawUrl.toString(), ls.appID_, isNewWindow, ls.target_,context,ls.isReloadApp);
				}
				else if(uType==UrlUtil.URLType.URL_SCRIPT) {
					//-----处理script URL，转送到JSEngine处理
					ExecuteScriptEvent scriptEvent = new ExecuteScriptEvent();
					
					// The full href, not rawUrl, is the script text sent on.
					scriptEvent.script_ = ls.href_;
					
					if (ls.style_ != null && ls.style_.length()>0) {
						scriptEvent.style = ls.style_;
					} else if (ls.urltype_ != null && ls.urltype_.startsWith("signature")) {
						// Example: urltype signature(red) gives indexOf('(') = 9 and sigatureStyle
						// red, the text between the parenthesis and the last character.
						int sti = ls.urltype_.indexOf('(');
						if (sti > 0) {
							this.sigatureStyle = ls.urltype_.substring(sti + 1, ls.urltype_.length() - 1);
						} else
							this.sigatureStyle = "";
					}
					
					// While the download manager view is showing, the script goes straight to the
					// logic manager without the print check or form data.
					if(((WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER)).showView_==EventObj.ShowViewState.ShowDownLoadManager){
						aSend(Module.MODULE_LOGICMANAGER, scriptEvent, context);
						
					}else{
						//判断当前的script是否为打印动作
						if(scriptEvent.script_.startsWith("script:print")) {							
							// A script:print link opens the Bluetooth print activity and ends
							// handling here with true.
							Intent blueToothPrintIntent = new Intent(context, BluetoothPrint.class);
							context.startActivity(blueToothPrintIntent);
							return true;
						}
						// Form data is attached only for script texts outside this list of
						// reserved commands and prefixes; the event is sent either way.
						if(!scriptEvent.script_.startsWith("script:")
								&&!scriptEvent.script_.equalsIgnoreCase("close")
								&&!scriptEvent.script_.equalsIgnoreCase("gohelp")
								&&!scriptEvent.script_.equalsIgnoreCase("goabout")
								&&!scriptEvent.script_.equalsIgnoreCase("srvmng.list")
								&&!scriptEvent.script_.equalsIgnoreCase("godownload")
								&&!scriptEvent.script_.equalsIgnoreCase("goregister")
								&&!scriptEvent.script_.equalsIgnoreCase("gosetting")
								&&!scriptEvent.script_.equalsIgnoreCase(UrlUtil.SCRIPT_SHOWDOCLIST)
								&&!scriptEvent.script_.equalsIgnoreCase("gogaeaupdate")
								&&!scriptEvent.script_.startsWith("tel:")
								&&!scriptEvent.script_.startsWith("open:")
								&&!scriptEvent.script_.startsWith("browser:")
								&&!scriptEvent.script_.startsWith("browser:")
								&&!scriptEvent.script_.startsWith("script:close")
							){
								if(this.isPopPage_){                                         //弹出页面中调用该方法，传入主页面的数据
									Window pWindow = ((WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER)).getActiveWindow();
									if(pWindow!=null){
										ArrayList<HtmlPage> htmlPages = pWindow.getHtmlPages();
										// The page below the active one supplies the form data;
										// when the active page is at index 0, the first page is
										// used.
										int prevIndex = pWindow.getActivePageIndex()-1;
										HtmlPage prevPage = htmlPages.get(prevIndex < 0 ? 0 : prevIndex);
										if(prevPage!=null)
											scriptEvent.postParam = prevPage.getPostParams(null);
									}
									
								}else{
									LinkeHashMap postParam = this.getPostParams(null);
									scriptEvent.postParam = postParam;
								}
							} 
						
							scriptEvent.directCharset = ls.directcharset_;
							aSend(Module.MODULE_LOGICMANAGER, scriptEvent,context);
						} 
					
					}  
				else if(uType==UrlUtil.URLType.URL_JAVASCRIPT){
					// A script engine is created on demand when the page loaded without one.
					if(js_==null)
						js_ = new JScript(this);
					
					// Recorded so getNumByErrorLineNum can name the function in an error message.
					this.callFunctionName = rawUrl.toString(); 
					
					boolean b = js_.parseScript(rawUrl.toString(),false,ctrlView);
					if(!b )
						return false;
					else
						return true;
				}
					else if (uType == UrlUtil.URLType.URL_DOWNLOADSCRIPT) {
						// Download, preview, open-file and signature requests are encoded as one
						// script string whose fields (app id, charset, push id, file name, path,
						// channel id and any extras) are joined by the .@%#* separator.
						StringBuffer scriptBuff = new StringBuffer();
						String filePath_ = rawUrl.toString();

						String fileName = "";

						if (ls.name_ != null && ls.name_.length() > 0)
							fileName = ls.name_;

						scriptBuff.append("script:download.").append(this.appid_).append(".@%#*").append(charset_).append(".@%#*")
								.append(pushidentifier_).append(".@%#*").append(fileName).append(".@%#*").append(filePath_).append(".@%#*").append(channelid_);

						ExecuteScriptEvent scriptEvent = new ExecuteScriptEvent();
						scriptEvent.directCharset = ls.directcharset_;
						scriptEvent.script_ = scriptBuff.toString();
						if (!"".equals(fileName)) {
							scriptEvent.fileName = fileName;
						}

						aSend(Module.MODULE_LOGICMANAGER, scriptEvent, context);
					}
					else if (uType == UrlUtil.URLType.URL_PREVIEWSCRIPT) 
					{
						StringBuffer scriptBuff = new StringBuffer();
						String filePath = rawUrl.toString();

						String fileName = "";

						if (ls.name_ != null && ls.name_.length() > 0)
							fileName = ls.name_;

						// Preview adds isNewWindow and the raw urltype after the channel id.
						scriptBuff.append("script:preview.").append(this.appid_)
								.append(".@%#*").append(charset_)
								.append(".@%#*").append(pushidentifier_).append(".@%#*").append(fileName).append(".@%#*")
								.append(filePath).append(".@%#*").append(channelid_).append(".@%#*").append(isNewWindow).append(".@%#*")
								.append(ls.urltype_);
						ExecuteScriptEvent scriptEvent = new ExecuteScriptEvent();
						scriptEvent.script_ = scriptBuff.toString();
						scriptEvent.directCharset = ls.directcharset_;
						aSend(Module.MODULE_LOGICMANAGER, scriptEvent, context);
					}else if (uType == UrlUtil.URLType.URL_OPENFILE) 
					{
						StringBuffer scriptBuff = new StringBuffer();
						String filePath_ = rawUrl.toString();

						String fileName = "";

						if (ls.name_ != null && ls.name_.length() > 0)
							fileName = ls.name_;

						scriptBuff.append("script:openfile.").append(this.appid_)
								.append(".@%#*").append(charset_)
								.append(".@%#*").append(pushidentifier_).append(".@%#*").append(fileName).append(".@%#*")
								.append(filePath_).append(".@%#*").append(channelid_);

						ExecuteScriptEvent scriptEvent = new ExecuteScriptEvent();
						scriptEvent.fileName = ls.name_;
						scriptEvent.script_ = scriptBuff.toString();
						scriptEvent.page = this;
						scriptEvent.directCharset = ls.directcharset_;
						aSend(Module.MODULE_LOGICMANAGER, scriptEvent, context);
					}else if (uType == UrlUtil.URLType.URL_SIGNATURE) 
					{
						StringBuffer scriptBuff = new StringBuffer();
						String filePath_ = rawUrl.toString();

						String fileName = "";

						if (ls.name_ != null && ls.name_.length() > 0)
							fileName = ls.name_;

						scriptBuff.append("script:signature.").append(this.appid_)
								.append(".@%#*").append(charset_)
								.append(".@%#*").append(pushidentifier_).append(".@%#*").append(fileName).append(".@%#*")
								.append(filePath_).append(".@%#*").append(channelid_);

						ExecuteScriptEvent scriptEvent = new ExecuteScriptEvent();
						scriptEvent.script_ = scriptBuff.toString();
						scriptEvent.page = this;
						scriptEvent.directCharset = ls.directcharset_;
						if (ls.style_ != null && ls.style_.length() > 0) {
							scriptEvent.style = ls.style_;
						} else if (ls.urltype_ != null && ls.urltype_.startsWith("signature")) {
							int sti = ls.urltype_.indexOf('(');
							if (sti > 0) {
								this.sigatureStyle = ls.urltype_.substring(sti + 1, ls.urltype_.length() - 1);
							} else
								this.sigatureStyle = "";
						}
						// Signature requests are posted through EventManager.postEvent instead of
						// aSend.
						EventManager.getInstance().postEvent(Module.MODULE_LOGICMANAGER, scriptEvent,context);
					}
					else if (uType == UrlUtil.URLType.URL_SIGNPREVIEW) 
					{
						StringBuffer scriptBuff = new StringBuffer();
						String filePath_ = rawUrl.toString();

						String fileName = "";

						if (ls.name_ != null && ls.name_.length() > 0)
							fileName = ls.name_;

						// Same field layout as the signature request with one trailing true field.
						scriptBuff.append("script:signature.").append(this.appid_)
								.append(".@%#*").append(charset_)
								.append(".@%#*").append(pushidentifier_).append(".@%#*").append(fileName).append(".@%#*")
								.append(filePath_).append(".@%#*").append(channelid_).append(".@%#*").append("true");
						ExecuteScriptEvent scriptEvent = new ExecuteScriptEvent();
						scriptEvent.script_ = scriptBuff.toString();
						scriptEvent.directCharset = ls.directcharset_;
						if (ls.style_ != null && ls.style_.length() > 0) {
							scriptEvent.style = ls.style_;
						} else if (ls.urltype_ != null && ls.urltype_.startsWith("signature")) {
							int sti = ls.urltype_.indexOf('(');
							if (sti > 0) {
								this.sigatureStyle = ls.urltype_.substring(sti + 1, ls.urltype_.length() - 1);
							} else
								this.sigatureStyle = "";
						}
						EventManager.getInstance().postEvent(Module.MODULE_LOGICMANAGER, scriptEvent,context);
					}else if (uType == UrlUtil.URLType.URL_POPCONTEXTMENU) 
					{
						// Cleared here; handlePenDownEvent sets it back to true on the next touch.
						ContextMenuView.canClose = false;
						if(ctrlView != null){
							ctrlView.popContextmenu(ls.href_, true);
						}else{
							// Without a control view, the target id is the text between the first
							// '(' and the next ')' in the href, so menu(ctx1) gives ctx1; the view
							// is used only when its tag type is 76.
							int start_ = ls.href_.indexOf('(')+1;
							int end_ = ls.href_.indexOf(')', start_);						
							String id = ls.href_.substring(start_, end_);
							View cView = this.getElementById(id);	
							if(cView!= null && cView.getElement() != null && cView.getTagType() == 76){
								cView.popContextmenu(ls.href_);							
							}
						}
					}
		}else { 
			// Non-HTTP URLs in this branch are file URLs, resolved against the page location
			// before openLocalFile.
			if(uType!=UrlUtil.URLType.URL_HTTP) {
				//-----处理文件URL，转送到文件处理模块
				return openLocalFile(Utils.getUrlPath(this.appid_, ls.href_, pageLocation_, pushidentifier_, pWindow_), ls.appID_, isNewWindow, ls.target_, context, ls.isReloadApp);
			}
			//-----处理HTTP URL，转到Manager模块处理
			String appidNew  = this.appid_;
			// When the current app id equals the fixed home app id written here, compared ignoring
			// case, and the link names an app, the link's app id is used instead.
			if(appidNew.equalsIgnoreCase("home_exmobi@welmerex")&& ls.appID_.length()>0)
			{
				appidNew = ls.appID_;
			}
			Global.getGlobal().currentApp_ = appidNew;
			//判断是否新窗口模式
			if (isNewWindow) {
				// New-window links need the target app's version and autoupdate flag: from
				// AppManager when registered, else read from its config.xml; a missing, empty or
				// unparsable config ends handling with true and nothing sent.
				String appInfoVersion;
				boolean autoupdate;
				
				AppDataInfo appInfo = AppManager.getInstance().getAppinfoByAppId(appidNew);
				if(appInfo==null){
					String filePath = Utils.getAppIdFilePath(appidNew,"config.xml");
					File config = new File(filePath);
					if(!(config.exists() && config.length()>0))
						return true;

					DomElement manifestElement = DomParser.parseXmlFile(filePath, context);

					if(manifestElement == null)
						return true;

					//app的版本信息
					appInfoVersion = manifestElement.selectChildNode("version").getText();

					String autoupdateStr=manifestElement.getAttribute("autoupdate");
					// autoupdate is false only for the literal value false; a missing or empty
					// attribute means true.
					autoupdate = autoupdateStr == null || autoupdateStr.length() <= 0 || !autoupdateStr.equals("false");
				}else {
					appInfoVersion = appInfo.version_;
					autoupdate = appInfo.autoupdate;
				}

				ConnentURLEvent connentURLEvent = new ConnentURLEvent(appidNew, 6);
				connentURLEvent.isNewWindow_ = isNewWindow;
				connentURLEvent.htmlPage_ = this;
				connentURLEvent.htmlPageUniqueIdentifier_ = uniqueIdentifier_;
				connentURLEvent.ctrlView_ = ctrlView ;
				connentURLEvent.srcModule_ = Module.MODULE_WINMANAGER;
				connentURLEvent.target_  = ls.target_.shortValue();
				connentURLEvent.appId_ = appidNew;
				
				connentURLEvent.pageLocation_ = Utils.getpageLocation(ls.href_);
				connentURLEvent.postParam_.put("url", ls.href_);
				connentURLEvent.postParam_.put("appid", connentURLEvent.appId_);
				if(connentURLEvent.htmlPage_!= null && connentURLEvent.htmlPage_.pushidentifier_.length()>0)
					connentURLEvent.postParam_.put("pushidentifier", connentURLEvent.htmlPage_.pushidentifier_);
				if(connentURLEvent.htmlPage_!= null && connentURLEvent.htmlPage_.channelid_.length()>0)
					connentURLEvent.postParam_.put("channelid", connentURLEvent.htmlPage_.channelid_);

				if(this.charset_.length()>0)
					connentURLEvent.postParam_.put("charset", this.charset_);
				
				aSend(Module.MODULE_DATAMANAGER, connentURLEvent, context);
				// An update check is queued on openPageHander only when no APN or VPN is set,
				// outside SDK mode, and with autoupdate on.
				if(!Utils.isSetApn()&&!Utils.isSetVpn()&&!GaeaMain.isSDKInit&&autoupdate){
					final QueryLatestAppEvent resetappevent=new QueryLatestAppEvent(appidNew, appInfoVersion);
					resetappevent.isHomepageUseNet_=true;
					Utils.openPageHander.post(new Runnable() {
						@Override
						public void run() {
							aSend(Module.MODULE_DATAMANAGER,resetappevent,context);
						}
					});
				}
			
			}

			else {
				//--- 处理普通HTTP URL,发送给网络模块处理					
				ConnentURLEvent connentURLEvent = new ConnentURLEvent(appidNew, 6);
				// Same event fields as the new-window branch, posted directly and without an
				// update check.
				connentURLEvent.isNewWindow_ = isNewWindow;
				connentURLEvent.htmlPage_ = this;					
				connentURLEvent.htmlPageUniqueIdentifier_ = uniqueIdentifier_;
				connentURLEvent.ctrlView_ = ctrlView;
				connentURLEvent.srcModule_ = Module.MODULE_WINMANAGER;
				connentURLEvent.target_  = ls.target_.shortValue();
				connentURLEvent.appId_ = appidNew;
				
				connentURLEvent.pageLocation_ = Utils.getpageLocation(ls.href_);
				connentURLEvent.postParam_.put("url", ls.href_);
				connentURLEvent.postParam_.put("appid", connentURLEvent.appId_);
				if(connentURLEvent.htmlPage_!= null && connentURLEvent.htmlPage_.pushidentifier_.length()>0)
					connentURLEvent.postParam_.put("pushidentifier", connentURLEvent.htmlPage_.pushidentifier_);
				if(connentURLEvent.htmlPage_!= null && connentURLEvent.htmlPage_.channelid_.length()>0)
					connentURLEvent.postParam_.put("channelid", connentURLEvent.htmlPage_.channelid_);

				if(this.charset_.length()>0)
					connentURLEvent.postParam_.put("charset", this.charset_);
				
				EventManager.getInstance().postEvent(Module.MODULE_DATAMANAGER, connentURLEvent, context);				
			}
		}

		return false;
	}
	
	/**
	 * 返回该页面显示的 <form> 节点的名称和value
	 */
	public LinkeHashMap getPostParams(String formId) {

		// Returns the first form's fields when formId is null or empty, the fields of the form
		// with that id otherwise, and an empty map when the page has no form or no id matches.
		// Views under the form tag are cast to FormView.
		LinkeHashMap params = new LinkeHashMap();
		if(this.tagMap_.containsKey("form")) {
			ArrayList<View> formList = this.tagMap_.get("form");
			if(formList!=null&&formList.size()!=0) {
				
				if(formId==null||formId.equals("")) {
					
					FormView formView = (FormView) formList.get(0);
					
					return formView.getPostParams();
				} else {
					for(int i=0, size=formList.size(); i<size; i++) {
						
						FormView formView = (FormView) formList.get(i);
						if(formView.getID().equals(formId)) {
							return formView.getPostParams();
						}
					}
				}
				
			}
		}
		
		return params;
	}
	
	private boolean openLocalFile(String localFilePath, String tempAppId, boolean isNewWindow,
			short target_attribute, final Context context,final boolean isReloadApp)
	{
		HashMap<String,String>pageParameters = new HashMap<String,String>();
		// Splits query parameters off the path into pageParameters and returns the bare path.
		String filePath = Utils.getPageParameter(localFilePath, pageParameters);
	
		if (filePath.startsWith("openpage:")) {
			ExecuteScriptEvent scriptEvent = new ExecuteScriptEvent();
			scriptEvent.script_ =  filePath;
			scriptEvent.appId = tempAppId;
			aSend(Module.MODULE_LOGICMANAGER, scriptEvent, GaeaMain.context_);
			return true;
		}
		
		File targetFile = new File(filePath); 
			
		String configFilePath = Utils.getAppIdFilePath(tempAppId, "config.xml");
			
		if (targetFile.exists()) {
			if (filePath.endsWith("xhtml")
					|| filePath.endsWith("uixml")) 
			{									
				OpenLinkEvent loadXhtmlEvent = new OpenLinkEvent();

				loadXhtmlEvent.href_ = filePath;
				loadXhtmlEvent.pageParameters_ = pageParameters;
				loadXhtmlEvent.target_ = target_attribute;
				loadXhtmlEvent.isNewWindow_ = isNewWindow;
				loadXhtmlEvent.pushidentifier_ = this.pushidentifier_;
				loadXhtmlEvent.channelid_ = this.channelid_;
				
				String appInfoVersion;
				boolean autoupdate;
				// Only new-window opens read version and autoupdate; same-window opens keep the
				// current app id and skip the update check below.
				if (isNewWindow) {
					if(tempAppId!=null&&tempAppId.length()>0)
						loadXhtmlEvent.appId = tempAppId;
					Global.getGlobal().currentApp_ = tempAppId;
					
					AppDataInfo appInfo = AppManager.getInstance().getAppinfoByAppId(tempAppId);
					if (appInfo != null) {
						appInfoVersion = appInfo.version_;
						autoupdate = appInfo.autoupdate;
					}else {
						File config = new File(configFilePath);
						// A new-window open fails with false when the target app has no registered
						// info and no readable config.
						if(!(config.exists() && config.length()>0))
							return false;
						
						DomElement manifestElement = DomParser.parseXmlFile(configFilePath, context);
						if(manifestElement == null)
							return false;
						
						//app的版本信息
						appInfoVersion = manifestElement.selectChildNode("version").getText();
						
						String autoupdateStr=manifestElement.getAttribute("autoupdate");
						if(autoupdateStr!=null&&autoupdateStr.length()>0&&autoupdateStr.equals("false")){
							autoupdate=false;
						}else{
							autoupdate=true;
						}
					}
				} else {
					loadXhtmlEvent.appId=appid_;
					appInfoVersion = "";
					autoupdate = true;
				}
				
				loadXhtmlEvent.pageLocation_ = Utils.getpageLocation(filePath);
				aSend(Module.MODULE_DATAMANAGER, loadXhtmlEvent, context);
				//检查更新
				if (isNewWindow&&!Utils.isSetApn()&&!Utils.isSetVpn()&&!GaeaMain.isSDKInit&&autoupdate) {
					final QueryLatestAppEvent resetappevent=new QueryLatestAppEvent(loadXhtmlEvent.appId, appInfoVersion);
					resetappevent.isHomepageUseNet_=false;
					Utils.openPageHander.post(new Runnable() { 
						@Override
						public void run() {
							aSend(Module.MODULE_DATAMANAGER,resetappevent,context);
						} 
					});
				} 
			} else {
				Utils.openFile(filePath, context);
			}
			
			return true;
		}else {
			AppDataInfo appInfo = Utils.getAppDataInfo(configFilePath, context);
			if(appInfo != null && appInfo.pagenoexistSrc != null && appInfo.pagenoexistSrc.length()>0 ){
				// Retries with the app's configured missing-page path, unless that path is the
				// one that was just found missing.
				String noExistPath = Utils.getUrlPath(appid_, appInfo.pagenoexistSrc,pageLocation_,pushidentifier_, pWindow_);
				// The retry uses this page's appid_ and target_ field rather than the arguments,
				// and a fallback path equal to the missing one is not retried, which stops the
				// recursion.
				if (!noExistPath.equals(localFilePath))
					return openLocalFile(noExistPath,appid_, isNewWindow, target_,context,isReloadApp);
			}
			// With no usable fallback page, a link-file-not-found alert is shown and false
			// returned.
			Utils.showAlert(UIbase.AlertType.ALERT_INFO, Utils.getString(R.string.exmobi_res_msg_tip), Utils.getString(R.string.exmobi_res_msg_linkfilenotexist), "", null, 0, context);
			return false;
		}
		
	}
	
	/**
	 * Adds a body element when the root has none: inserted at index i + 1 after the first header,
	 * or at index i - 1 when a footer at index i is met first. A root with neither header nor
	 * footer is left unchanged, and only the first match is used.
	 */
	public void appendBody(Context context) {
		Element rootElment = document_.getRootElement();

		int size = rootElment.getElementCount();
		boolean hasBody = false;
		for (int i = 0; i < size; ++i) {
			Element el = rootElment.getElement(i);
			if (el.getTagId() == HtmlConst.TAG_BODY) {
				hasBody = true;
				break;
			}
		}

		if (!hasBody) {
			for (int i = 0; i < size; ++i) {
				Element el = rootElment.getElement(i);

				// 添加body标签判断,进行body标签的组装
				if (el.getTagId() == HtmlConst.TAG_HEADER) {
					Element body = new Element(rootElment.getDocument(), rootElment, 0, 0);
					body.tagId = HtmlConst.TAG_BODY;
					body.name = "body";
					rootElment.childElements.add(i + 1, body);
					break;
				} else if (el.getTagId() == HtmlConst.TAG_FOOTER) {
					Element body = new Element(rootElment.getDocument(), rootElment, 0, 0);
					body.tagId = HtmlConst.TAG_BODY;
					body.name = "body";
					rootElment.childElements.add(i - 1, body);
					break;
				}
			}
		}
	}
	
	/**
	 * Loads CSS in two passes over each root child with tag id 2 that has children: first each
	 * link href is resolved and its file text loaded, then each style element's text. Since later
	 * loadCss calls follow earlier ones, inline style text is loaded after the linked files of the
	 * same element.
	 */
	public void appendCss(Context context) {
		Element rootElement = document_.getRootElement();// 获取根元素

		int rootElementCount = rootElement.getElementCount();// 获取根元素的子元素个数

		// 遍历根元素的第一层子元素
		for (int i = 0; i < rootElementCount; i++) {
			Element rootChild = rootElement.getElement(i);
			int rootId = rootChild.getTagId();
			if (rootId == 2 && rootChild.getElementCount() > 0) {
				int headElementCount = rootChild.getElementCount();

				// 先加载link引用的样式文件
				for (int j = 0; j < headElementCount; j++) {
					Element headChild = rootChild.getElement(j);

					StringBuffer sb = new StringBuffer();
					if (headChild.getTagId() == HtmlConst.TAG_LINK) {
						String linkHref = headChild.getAttributes().getAttribute_Str(HtmlConst.ATTR_HREF, "");// 获取href属性
						if (linkHref.length() > 0) {// 如果该属性值不为空,则加载样式文件
							String urlpath = Utils.getUrlPath(appid_, linkHref, pageLocation_, pushidentifier_, pWindow_);
							if (urlpath.length() > 0) {
								StringBuffer stringbuffer = new StringBuffer();
								
								FileUtils.readTxtFile(urlpath, stringbuffer);
								
								if (stringbuffer.toString().length() > 0) {
									sb.append(stringbuffer.toString());
								}
							}
						}
					}
					if (css_ != null) {
						css_.loadCss(sb.toString(), isNewApp());
					}
				}

				// 再加载style元素中的样式文本
				for (int j = 0; j < headElementCount; j++) {
					Element headChild = rootChild.getElement(j);

					StringBuffer sb = new StringBuffer();
					if (headChild.getTagId() == HtmlConst.TAG_STYLE) {
						// The style text sits in the value attribute of the element's first child.
						Element styleText = headChild.getElement(0);
						if (styleText != null) {
							sb.append(styleText.attributes_.getAttribute_Str(HtmlConst.ATTR_VALUE, ""));
						}
					}
					if (css_ != null && sb.length() > 0) {
						css_.loadCss(sb.toString(), isNewApp());
					}
				}
			}
		}
	}

	public String getNumByErrorLineNum(int nErrLine){
		String fileNameStr = Utils.getString(R.string.exmobi_res_msg_jserrorfilename);
		String lineNumberStr= Utils.getString(R.string.exmobi_res_msg_jserrorlinenumber);
		String functionNameStr= Utils.getString(R.string.exmobi_res_msg_jserrorfunctionname);
		String notGetStr= Utils.getString(R.string.exmobi_res_msg_jserrornotget);
		if (nErrLine <= 1)
			return new StringBuffer().append(fileNameStr).append(hrefFilename_).append("\r\n").append(lineNumberStr).append(notGetStr).append("\r\n").append(functionNameStr).append(callFunctionName).toString();
		if (document_ == null)
			return "";
		Element rootElement = document_.getRootElement();// 获取根元素

		int rootElementCount = rootElement.getElementCount();// 获取根元素的子元素个数
		StringBuffer allJs = new StringBuffer();

		// 遍历根元素的第一层子元素
		for (int i = 0; i < rootElementCount; i++) {
			Element rootChild = rootElement.getElement(i);
			int rootId = rootChild.getTagId();
			if (rootId == 2 && rootChild.getElementCount() > 0) {
				int scriptElementCount = rootChild.getElementCount();

				for (int j = 0; j < scriptElementCount; j++) {
					Element scriptChild = rootChild.getElement(j);

					if (scriptChild.getTagId() == HtmlConst.TAG_SCRIPT) {
						String scriptHref = scriptChild.attributes_.getAttribute_Str(HtmlConst.ATTR_SRC, "");// 获取src属性

						if (scriptHref.length() > 0) {// 如果该属性值不为空,则读取脚本文件
							String jsPath = Utils.getUrlPath(appid_, scriptHref, pageLocation_, pushidentifier_, pWindow_);
							
							String jsFile = FileUtils.readFile(jsPath, GaeaMain.getContext());
							int nLineNum = Utils.getLineNumFromJString(jsFile) + 1;
							
							allJs.append(jsFile);
							allJs.append("\r\n");
							int remainLine = nErrLine - (nLineNum + 1);
							if (remainLine <= 0){
								return new StringBuffer().append(fileNameStr).append(jsPath).append("\r\n").append(lineNumberStr).append(nErrLine).append("\r\n").append(functionNameStr).append(callFunctionName).toString();
							}
							nErrLine = remainLine;
						} else if (scriptChild.getElementCount() > 0) {
							String fullJsStr = document_.getText();
							String textcds = scriptChild.getElement(0).attributes_.getAttribute_Str(HtmlConst.ATTR_VALUE, "");// 获取cdata属性

							// Inline scripts are located by the first CDATA marker in the full
							// document text, and the lines before it are added to the reported
							// line. With no marker indexOf gives -1, pathStart becomes 8, and the
							// loop stops.
							int pathStart = fullJsStr.indexOf("<![CDATA[") + 9;
							if (pathStart < 9) break;
							int nLineNum1 = Utils.getLineNumFromJString(fullJsStr.substring(0, pathStart));
							if (textcds.length() > 0) {
								int nLineNum2 = Utils.getLineNumFromJString(textcds);
								allJs.append(textcds);
								allJs.append("\r\n");
								int remainLine = nErrLine - (nLineNum2 + 1);
								if (remainLine <= 0)
									return new StringBuffer().append(fileNameStr).append(hrefFilename_).append("\r\n").append(lineNumberStr).append(nErrLine + nLineNum1).append("\r\n").append(functionNameStr).append(callFunctionName).toString();
								nErrLine = remainLine;
							}
						}
					}
				}
			}
		}
		return "";
	}

	/**
	 * Collects head script text in document order, external file content first and then inline
	 * text of the same element, each followed by CRLF. When isUnLoadJs_ is false an engine is
	 * always created; otherwise only if there is script text. The transform script is parsed only
	 * after non-empty page script, and the bridge script is parsed whenever an engine exists and
	 * isbridge is set.
	 */
	public void appendJs(Context context) {
		Element root = document_.getRootElement();
		int rootCount = root.getElementCount();
		StringBuffer sb = new StringBuffer();
		// 注：遍历根元素的第一层子元素
		for (int i = 0; i < rootCount; i++) {
			Element child = root.getElement(i);

			if (child.getTagId() == HtmlConst.TAG_HEAD && child.getElementCount() > 0) {
				int scriptCount = child.getElementCount();

				for (int j = 0; j < scriptCount; j++) {
					Element script = child.getElement(j);

					if (script.getTagId() == HtmlConst.TAG_SCRIPT) {
						// a.获取src属性值
						String scriptHref = script.attributes_.getAttribute_Str(HtmlConst.ATTR_SRC, "");

						if (scriptHref.length() > 0) {
							// b.如果src属性存在，获取路径并加载文件
							String urlpath = Utils.getUrlPath(appid_, scriptHref, pageLocation_, pushidentifier_, pWindow_);
							String temp = FileUtils.readFile(urlpath, context);

							sb.append(temp);
							sb.append("\r\n");
							// c.判断是否存在子元素，并从子元素中获取cdata，将该值保存到该字符串
							if (script.getElementCount() > 0) {
								String textcds = script.getElement(0).attributes_.getAttribute_Str(HtmlConst.ATTR_VALUE, "");
								if (textcds.length() > 0) {
									sb.append(textcds);
									sb.append("\r\n");
								}
							}
						} else if (script.getElementCount() > 0) {
							// d.不存在src属性，并且存在子元素，则获取cdata
							String textcds = script.getElement(0).attributes_.getAttribute_Str(HtmlConst.ATTR_VALUE, "");
							if (textcds.length() > 0) {
								sb.append(textcds);
								sb.append("\r\n");
							}
						}
					}
				}
			} 
			else if(child.getTagId()==HtmlConst.TAG_BODY){
					// Handler names are stored as strings and later passed by name to
					// js_.callJSFunction.
					onload_ = child.attributes_.getAttribute_Str(HtmlConst.ATTR_ONLOAD, "");
					onstart_ =  child.attributes_.getAttribute_Str(HtmlConst.ATTR_ONSTART, "");
					onstop_ =  child.attributes_.getAttribute_Str(HtmlConst.ATTR_ONSTOP, "");
					ondestroy_ = child.attributes_.getAttribute_Str(HtmlConst.ATTR_ONDESTROY, "");
					onresize_ = child.attributes_.getAttribute_Str(HtmlConst.ATTR_ONRESIZE, "");
					
					menuBind_ = child.attributes_.getAttribute_Str(HtmlConst.ATTR_MENUBIND, "");
					backBind_ = child.attributes_.getAttribute_Str(HtmlConst.ATTR_BACKBIND, ""); 				
					
					onactivate_ = child.attributes_.getAttribute_Str(HtmlConst.ATTR_ONACTIVATE, "");
					oninactivate_ = child.attributes_.getAttribute_Str(HtmlConst.ATTR_ONINACTIVATE, "");
					onpattern = child.attributes_.getAttribute_Str(HtmlConst.ATTR_ONPATTERN, "");
			}
		}

		String jsStr = sb.toString();
		String transformJS = FileUtils.readFile("data/sys/utiltransform", context);
		
		if (!isUnLoadJs_) {
			js_ = new JScript(this);
			if (jsStr != null && jsStr.length() > 0) {
				js_.parseScript(jsStr, false);
				if (transformJS != null)
					js_.parseScript(transformJS, false);
			}
		} else {
			if (jsStr != null && jsStr.length() > 0) {
				js_ = new JScript(this);
				js_.parseScript(jsStr, false);
				if (transformJS != null)
					js_.parseScript(transformJS, false);
			}
		}
		
		if (js_ != null && isbridge) {
			String bridgeJS = FileUtils.readFile("data/sys/bridgeserver", context);
			
			js_.parseScript(bridgeJS, false);
		}
	}

	public String getName() {
		return title_;
	}
	
	/**
	 * Updates the title of the first root child with tag type 35, treated as a TaskBarView, and
	 * the activity title; rootView_ must be a BlockView and context_ an Activity.
	 */
	public void setName(String title) {
		title_ = title;
		
		BlockView bodyView = (BlockView)rootView_;
		for(int i=0; i<bodyView.childViews_.size(); i++) {
			View childView = bodyView.childViews_.get(i);
			if(childView.getTagType()==35) {
				TaskBarView tbView = (TaskBarView)childView;
				tbView.setTitle(title_);
				break;
			}
		}
		
		if(context_!=null) {
			Activity activity = (Activity)context_;
			activity.setTitle(title_);
		}
		
	}
	
	/**
	 * This and the next three hooks only set isPageactive, which paint checks before drawing.
	 */
	public void onResume(){
		isPageactive=true;
	} 
	
	public void OnRestart(){
		isPageactive=true;
	}
	
	public void  OnPause(){
		isPageactive=false;
	}

	public void onCreate(){
		isPageactive=true;
	}

	public void setContext(Context context) {
		context_ = context;
	}

	/**
	 * Lays the page out again for a new client size. A system pop page whose rectangle still
	 * equals the one recorded at first paint is re-centred, with negative positions moved to 0; a
	 * moved one is restored from popPageSrcRect_. Other pop pages recompute their rectangle from
	 * the style, and normal pages take the full client size. The resize script runs inside a
	 * batched preference change before the root view is resized.
	 */
	public void processOnConfigurationChanged(int clientWidth,int clientHeight,Context context)
	{
		int bodywidth = clientWidth;
		int bodyheight = clientHeight;
		int showwidth = -1;
		int showheight = -1;
		if(this.isPopPage_ == true)
		{
			if(this.isSysPop_)
			{
				
				if(this.popPageSrcRect_.x_ == this.pageRect_.x_&&
					this.popPageSrcRect_.y_ == this.pageRect_.y_&&
					this.popPageSrcRect_.width_ == this.pageRect_.width_&&
					this.popPageSrcRect_.height_ == this.pageRect_.height_
					)
				{
					if((this.pageRect_.y_+this.pageRect_.height_)>clientHeight)
					{
						this.pageRect_.y_ = clientHeight - this.pageRect_.height_;
						if((this.pageRect_.y_ + this.pageRect_.height_) >clientHeight)
						{
							this.pageRect_.y_ = 0;
							this.pageRect_.height_ = clientHeight;
						}
					}
					if((this.pageRect_.x_ + this.pageRect_.width_)>clientWidth)
					{
						this.pageRect_.x_ = clientWidth - this.pageRect_.width_;
						if((this.pageRect_.x_ + this.pageRect_.width_ )>clientWidth)
						{
							this.pageRect_.x_ = 0;
							this.pageRect_.width_ = clientWidth;
						}
					}
					// Example: client 800 × 1280 and a 600 × 400 pop page give x = 100 and y =
					// 440; a 1000-wide pop page gives x = -100, which the check below moves to 0.
					this.pageRect_.x_ = (clientWidth-this.pageRect_.width_)/2;
					this.pageRect_.y_ = (clientHeight-this.pageRect_.height_)/2;
					if(this.pageRect_.y_<=0)
					{
						this.pageRect_.y_=0;
					}
					if(this.pageRect_.x_<=0)
					{
						this.pageRect_.x_=0;
					}
					
				}
				else
				{
					this.pageRect_.copy(this.popPageSrcRect_);
				}
				
				showwidth = this.pageRect_.width_;
				showheight = this.pageRect_.height_;
			}
			else
			{
				this.getPopPageRect(clientWidth,clientHeight);
				showwidth = this.pageRect_.width_;
				showheight = this.pageRect_.height_;
			}
		}else
		{
			this.pageRect_.width_ = clientWidth;
			this.pageRect_.height_  = clientHeight;
			showwidth = bodywidth;
			showheight  = bodyheight;
			
		}
		if(isPopPage_)
			this.setLayoutSize(new Size(this.pageRect_.width_,this.pageRect_.height_));
		else
			this.setLayoutSize(new Size(showwidth,showheight));
		// The batch flag set around onResize lets property changes made by the resize script be
		// collected; the root view is resized right after.
		this.isBatchPreferenceChanged = true;
		this.onResize();
		this.isBatchPreferenceChanged = false;
		
		this.rootView_.setSize(showwidth, showheight, -1, -1,context);
		
		BlockView bodyView = (BlockView)this.rootView_;
		bodyView.setVisableSize(new Size(showwidth,showheight),context);
		
		this.clientWidth_  = clientWidth;
		this.clientHeight_ = clientHeight;
		// A sliding menu that was showing its left or right page shows it again after the relayout
		// when this page is that side of its group.
		if(mSlidingMenu != null && pWindow_ != null){
			HtmlPage tmpPage;
			if(groupName!=null&&(groupName.equals("main")||groupName.equals("right")||groupName.equals("left"))){
				tmpPage = pWindow_.getHtmlGroupPageByChild(this);
			}else {
				tmpPage = this;
			}
			if(tmpPage instanceof HtmlGroup){
				switch(tmpPage.status_)
				{
				case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE:
					if(this.groupName!=null&&this.groupName.equals("left")) {
						mSlidingMenu.showLeftView();
					}
					break;
				case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE:
					if(this.groupName!=null&&this.groupName.equals("right")) {
						mSlidingMenu.showRightView();
					}
					break;
				}
			}
		}
		// The top view is hidden, and each open side menu is closed and shown again so it is laid
		// out at the new size.
		GaeaMain.getInstance().getTopView().setVisibility(android.view.View.GONE);
		
		if(sidemenuList != null){
			for(SidemenuView sVie:sidemenuList) {
				if(sVie!=null&&sVie.isOpened()) {
					sVie.closeSidmenu();
					sVie.showMenu();
				}
			}
		}
	}
	
	/**
	 * Resizes the native views of the elements with ids html5browser and html5title to their
	 * preferred spans. Returns true only when the title view was resized, which makes paint skip
	 * drawing the page.
	 */
	private boolean processNativeHtml5PageChange(Context context){
		View htmlView = getElementById("html5browser");
		View nativeView = getElementById("html5title");
		AbsoluteLayout.LayoutParams lp ;
		if(htmlView!=null){
			ExmobiWebView hw = (ExmobiWebView)htmlView;
			lp = (AbsoluteLayout.LayoutParams) hw.webview.getLayoutParams();
			if(lp!=null){
				lp.height = hw.getPreferredSpan(Base.Y_AXIS, context);
				lp.width = hw.getPreferredSpan(Base.X_AXIS, context);
				hw.webview.setLayoutParams(lp);
			}
		}
		if(nativeView!=null){
			MamHtml5NativeView nw = (MamHtml5NativeView)nativeView;
			lp = (AbsoluteLayout.LayoutParams) nw.nativeView.getLayoutParams();
			if(lp!=null&&nw.nativeView!=null){
				lp.width = nw.getPreferredSpan(Base.X_AXIS, context);
				lp.height = nw.getPreferredSpan(Base.Y_AXIS, context);
				nw.nativeView.setLayoutParams(lp);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Draws the page into rc. The first call records the client size and snapshots pageRect_;
	 * later calls with a changed size relayout first. Inactive pages that are not top background
	 * pages are skipped when the page does not use invalidation or the soft keyboard is up.
	 */
	public void paint(Graphic g, Rect_ rc, Context context,EventObj.DrawViewEvent event) {
		currentShowWebview = null;
  		if (clientHeight_==-1 && clientWidth_==-1){
			clientWidth_ = rc.width_;
			clientHeight_ = rc.height_;
			this.popPageSrcRect_.copy(this.pageRect_);
			
			// A normal page laid out at a width other than the painted one is laid out again at
			// once.
			if(defaultwidth!=-1&&defaultwidth!=clientWidth_){
				if(!this.isPopPage_&&rootView_!=null)
					this.processOnConfigurationChanged(clientWidth_, clientHeight_, context);
			}
		}else {
			int localclientWidth_=rc.width_ ;
			int localclientHeight_=rc.height_;
			// With invalidation off, a size change returns without drawing; with it on, the
			// relayout is skipped while the soft keyboard is shown.
			if(rootView_!=null && (clientWidth_!=localclientWidth_ || localclientHeight_!=clientHeight_)){
				if(GaeaMain.isPageUseInvalidate(this) && !softInputShow){
					this.processOnConfigurationChanged(localclientWidth_,localclientHeight_,context);
				}
				if(!GaeaMain.isPageUseInvalidate(this)){
					return;
				}
			}
			if((!GaeaMain.isPageUseInvalidate(this) || GaeaMain.isShowSoftInput()) && !isPageactive && !isTopbgPage){
				return;
			}
		}
		
		if( processNativeHtml5PageChange(context)){
			return;
		}
		
		if (rootView_==null) return;
		
		event.isPopPage = this.isPopPage_;
		
		if (isPopPage_ && this.pageRect_!=null && rootView_!=null) {			
			// The clip is the part of rc inside the page rectangle, shifted down by
			// inputScrollPos_. Example: page at y 300 with height 600, a full-screen rc and
			// inputScrollPos_ 100 give a clip from y 400 with height 500.
			Rect_ clip = new Rect_(this.pageRect_);
			Rect_ retrc = Rect_.Intersect(clip, rc);
        	
			if (retrc.width_ > 0 && retrc.height_ > 0) {
				retrc.y_ += this.inputScrollPos_;
				retrc.height_ -= this.inputScrollPos_;
			} else {
				// When the page rectangle does not overlap rc, the shifted page rectangle is
				// intersected instead.
				clip.y_ += this.inputScrollPos_;
				retrc = Rect_.Intersect(clip, rc);
				retrc.height_ -= this.inputScrollPos_;
			}
			
			rootView_.paint(g, retrc, context, event);
			
			//画右键弹出菜单
			if (this.currentShowContextMenu!=null) {
				this.currentShowContextMenu.paint(g, rc, context, event);
			}
			
		}else if (rootView_ != null) {
			// Canvas layer 1 is cleared to transparent; other layers get an opaque black
			// background under the page.
			if (event.canvasLayer != 1){
				g.drawRect(rc, 0xff000000, 0, -1.0, Paint.Style.FILL);
			} else
				g.getCanvas().drawColor(0x00000000);
			rootView_.paint(g, rc, context, event);			
		}
	}

	/**
	 * Acts once per page: the first call scrolls focusView into view, gives text inputs their
	 * focus callback, and sets focus 100 ms later on the UI handler.
	 */
	public void setFocus() {
		if (!init) {
			init = true;
			if (focusView != null) {
				ScrollPageEvent event = new ScrollPageEvent();
				event.type_ = 0;
				event.view = focusView;
				if (event.view instanceof InputTextView || event.view instanceof TextAreaView) {
					event.view.onFocus();
				}
				event.pPage_ = this;
				((BlockView) rootView_).handleScrollPageEvent(event);
				Utils.openPageHander.postDelayed(new Runnable() {
					@Override
					public void run() {
						focusView.setFocus();
					}
				}, 100L);
			}
		}
	}
	
	public boolean isBodyPenMove(){
		BlockView bodyView = (BlockView) rootView_;		
		if(bodyView!=null){
			return bodyView.isBodyPenMove();
		}
		return false;
	}

	/**
	 * Marks the page active, then runs the body onload handler and the registered onload listener.
	 * The activation timer starts when the body declares activate handlers and skipBodyActivate is
	 * false, when an onactivate or oninactivate listener is registered, or when the page has a web
	 * view; by operator precedence, registered listeners start it even with skipBodyActivate set.
	 */
	public void onLoad(boolean skipBodyActivate) {
		isPageactive = true;
		try {
			if (js_ != null && onload_ != null && onload_.length() > 0) {
				js_.callJSFunction(onload_);
			}
			Function func = EventListenerMap_.get("onload");
			if (func != null) {
				js_.callJSFunction(func, new Object[0]);
			}
			Function activateFunc = EventListenerMap_.get("onactivate");
			Function inactivateFunc = EventListenerMap_.get("oninactivate");
			if (!skipBodyActivate && (onactivate_ != null && onactivate_.length() > 0
					|| oninactivate_ != null && oninactivate_.length() > 0) || activateFunc != null || inactivateFunc != null) {
				startTimer();
			} else if (hasExmobiWebview) {
				startTimer();
			}
		} catch (Exception e) {
			Log.e(tag, "onLoad(): " + e.getMessage());
		}
	}

	/**
	 * Passes the global data JSON to the onLoadByHtml listener; nothing is called when the data is
	 * empty or no listener exists.
	 */
	public void onLoadByHtml() {
		NativeJson json = null;
		try {
			if (Global.dataJson != null && Global.dataJson.length() != 0) {
				json = new NativeJson(Global.dataJson.toString());
			}
			Function func = EventListenerMap_.get("onLoadByHtml");
			if (func != null && json != null) {
				js_.callJSFunction(func, new Object[]{json});
			}
		} catch (Exception e) {
			Log.e(tag, "onLoad(): " + e.getMessage());
		}
	}

	/**
	 * Runs the body handler, the registered listener and then the window manager's onStart for
	 * this page; each stage has its own try block, so a script failure does not stop the native
	 * notification.
	 */
	public void onActivate() {
		try {
			if (js_ != null && onactivate_ != null && onactivate_.length() > 0) {
				js_.callJSFunction(onactivate_);
			}
			Function func = EventListenerMap_.get("onactivate");
			if (func != null) {
				js_.callJSFunction(func, new Object[0]);
			}
		} catch (Exception e) {
			Log.e(tag, "onActivate(): " + e.getMessage());
		}
		try {
			WinManagerModule wmm = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
			if (wmm != null) {
				wmm.onStart(this);
			}
		} catch (Exception e) {
			Log.e(tag, "native onStart(): " + e.getMessage());
		}
	}

	/**
	 * Mirror of onActivate: body and listener handlers first, then the window manager's onStop for
	 * this page, each in its own try block.
	 */
	public void onInactivate() {
		try {
			if (js_ != null && oninactivate_ != null && oninactivate_.length() > 0) {
				js_.callJSFunction(oninactivate_);
			}
			Function func = EventListenerMap_.get("oninactivate");
			if (func != null) {
				js_.callJSFunction(func, new Object[0]);
			}
		} catch (Exception e) {
			Log.e(tag, "onActivate(): " + e.getMessage());
		}
		try {
			WinManagerModule wmm = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
			if (wmm != null) {
				wmm.onStop(this);
			}
		} catch (Exception e) {
			Log.e(tag, "native onStart(): " + e.getMessage());
		}
	}

	public void onAppUpdate() {
		try {
			Function func = EventListenerMap_.get("onAppUpdate");
			if (func != null) {
				js_.callJSFunction(func, new Object[0]);
			}
		} catch (Exception e) {
			Log.e(tag, "onAppUpdate(): " + e.getMessage());
		}
	}

	/**
	 * Builds a JSON object text from the upload item's id, name, result, start and end times, each
	 * as a quoted string, and passes it to the onBgService listener.
	 */
	public void onBgService(UpTaskDetailItem item) {
		try {
			Function func = EventListenerMap_.get("onBgService");
			StringBuffer data = new StringBuffer().append("{").append("\"id\":").append("\"" + item.id + "\",")
					.append("\"name\":").append("\"" + item.name + "\",").append("\"result\":")
					.append("\"" + item.result + "\",").append("\"startTime\":").append("\"" + item.starttime + "\",")
					.append("\"endTime\":").append("\"" + item.endtime + "\"").append("}");
			if (func != null) {
				js_.callJSFunction(func, new Object[]{new NativeJson(data.toString())});
			}
		} catch (Exception e) {
			Log.e(tag, "onAppUpdate(): " + e.getMessage());
		}
	}

    /**
     * Brings the page to the foreground. from selects extra work: 2 starts the shown embedded
     * PageView instead of resuming native views, 1 resets cookies on HtmlViews. isPause true
     * leaves isPageactive and the fixed top view untouched.
     */
    public void onStart(int from,boolean isPause)
    {
    	// Status bar color priority: a group color overrides the page's; an unset page color (-2)
    	// falls back to the global color, then to opaque black; a page color of 0 also means
    	// black.
    	if (statusbarColorHtmlGroup != -2) {
			statusbarColor = statusbarColorHtmlGroup;
		} 
    	
    	if (statusbarColor != -2) {
			if (statusbarColor != 0) {
				Utils.setSystemBarColor(statusbarColor, GaeaMain.getTopActivity(),Global.getGlobal().getDeviceType().equalsIgnoreCase("pad"));
			}else{
				Utils.setSystemBarColor(Color.parseColor("#ff000000"), GaeaMain.getTopActivity(),Global.getGlobal().getDeviceType().equalsIgnoreCase("pad"));
			}
		}else{
			if(Global.getGlobal().systemstatusbar_color != -2){
				Utils.setSystemBarColor(Global.getGlobal().systemstatusbar_color, GaeaMain.getTopActivity(),Global.getGlobal().getDeviceType().equalsIgnoreCase("pad"));
			}else if(GaeaMain.getTopActivity()!=null){
				Utils.setSystemBarColor(Color.parseColor("#ff000000"), GaeaMain.getTopActivity(),Global.getGlobal().getDeviceType().equalsIgnoreCase("pad"));
			}
		}
    	
    	// Without a page orientation, the previous orientation is restored unless pageType_ is 5
    	// or 3.
    	if(this.orientation_!= null && this.orientation_.length()>0)
    		Utils.setPageOritentation(this.orientation_);
    	else
    	{
    		if(this.pageType_!=5 && this.pageType_!=3)
    			Utils.setPagePreOritentation();
    	}
    	if(isHasFix&&!isPause)
    		GaeaMain.getInstance().showTopView(this);
    	
    	if(!isPause)
    		isPageactive = true;
    	
    	if(hasExmobiWebview){
			for(CallBackManager.CallBackInfo callBackInfo : ((WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER)).htmlViewList_) {
				if(callBackInfo.pCallback_ instanceof ExmobiWebView) {
					ExmobiWebView webview = (ExmobiWebView) callBackInfo.pCallback_;
					// Web views are matched to this page by hashCode, so only this page's embedded
					// views receive onStart.
					if(webview.getPage().hashCode()== hashCode())
						webview.onStart();
				}				
			}
		}
    	try {   	
    		if(js_!=null&&onstart_!=null&&onstart_.length()>0) {
    			js_.callJSFunction(onstart_);
    		}
    		
    		Function func = EventListenerMap_.get("onstart");
			if (func != null) {
				js_.callJSFunction(func, new Object[0]);			
			}
			
			boolean isSetNativeTrue = false;
			if(from == 2)
			{
				PageView showView = getShowPage(rootView_);
				if(showView!=null) {
					showView.onStart();
					isSetNativeTrue = true;
				}
			}
			
			if(isSetNativeTrue == false)
				onNativeResume();
			
    		if(from==1) {
    			WinManagerModule wmm = (WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
    			for(CallBackManager.CallBackInfo callBackInfo : wmm.htmlViewList_) {
    				if(callBackInfo.pCallback_ instanceof ExmobiWebView) {
    					continue;
    				}
	            	HtmlView htmlView = (HtmlView) callBackInfo.pCallback_;						
					htmlView.resetExmobiCookie();
				}
        	}
		} catch (Exception e) {
			Log.e(tag, "onStart(): " + e.getMessage());
		}
		
		// 将body的penDown_置为false
		BlockView rootView = (BlockView) rootView_;
		// The root child with tag type 3, treated as the BodyView, drops any pen-down state left
		// from before the page was hidden.
		if (rootView != null) {
			int size = rootView.getChildSize();
			BodyView bv = null;
			for (int i = 0; i < size; i++) {
				View view = rootView.getChildView(i);
				if (view.getTagType() == 3) {
					bv = (BodyView) view;
					break;
				}
			}
			if (bv != null) {
				bv.penDown_ = false;
			}
		}
		
		//回到页面时将当前marquee再次循环起来
		startMarqueeTimer();

		//摇一摇
		String onshake= shake;
		if ( onshake!= null&&onshake.length()>0) {

			// Services and handler are set before registering because the listener uses vibrator
			// and handler on its first shake; new Handler() binds to the calling thread's looper,
			// so the shake script runs on that thread.
			sensorManager = (SensorManager) GaeaMain.context_.getSystemService(Context.SENSOR_SERVICE);
			vibrator = (Vibrator) GaeaMain.context_.getSystemService(Context.VIBRATOR_SERVICE);
			handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what){
						case SENSOR_SHAKE:
							if(js_ != null){
								js_.callJSFunction(shake);
							}
							break;
					}
				};
			};
			sensorManager.registerListener(sensorEventListener, sensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
		
		// Every start after the first posts an onstart DOM event to the current web view through
		// openPageHander.
		if(firstStart){
			firstStart=false;
		}else{
			// 非首次启动时，通知html5页面onstart事件
			Utils.openPageHander.post( new Runnable() {
				@Override
				public void run() {
					if (currentShowWebview != null&& currentShowWebview.webview != null) {
						StringBuilder jscode = new StringBuilder();
						jscode.append("javascript:");
						jscode.append("var e = document.createEvent('HTMLEvents');"
								+ "var evt = 'onstart';"
								+ "e.initEvent(evt, false, true);"
								+ "document.dispatchEvent(e);");
						currentShowWebview.webview.loadUrl(jscode.toString());
					}
				}
			});
		}
    }

    /**
     * Resumes only the first Baidu map's MapView, then the native views through the window
     * manager.
     */
    public void onNativeResume(){
		if(getBaidumapList().size()>0 && getBaidumapList().get(0).getMapView()!=null)
		{
			getBaidumapList().get(0).getMapView().onResume();
		}
    	WinManagerModule wmm = (WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		if(wmm!=null){
			wmm.onNativeResume();
		}
    }

    /**
     * Pauses the first Baidu map and the native component views whose page is this one.
     */
    public void onNativePause(){
		if(getBaidumapList().size()>0 && getBaidumapList().get(0).getMapView()!=null){
			getBaidumapList().get(0).getMapView().onPause();
		}
    	WinManagerModule wmm = (WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		if(wmm!=null)
		{
			for(int i=0;i<wmm.nativeViewList_.size();i++) {
				NativeComponentView nativeview = (NativeComponentView) wmm.nativeViewList_.get(i).pCallback_;
				if(nativeview.getPage()!=null && nativeview.getPage()==this)
					nativeview.onPause();
			}
		}
    }
    
    /**
     * Views with tag type 63, treated as MarqueeView, are stopped and their timer flag cleared;
     * scroll-picture views restart their timers.
     */
    public void startMarqueeTimer() {
		if(allCtrlViewList_!=null && allCtrlViewList_.size()>0) {
			for(int j=0; j<allCtrlViewList_.size(); j++) {
		    	View ctrlv = allCtrlViewList_.get(j);
		    	if(ctrlv.getTagType()== 63) {
		    		MarqueeView marqueeView = (MarqueeView) ctrlv;
					marqueeView.stopTimer();
		    		marqueeView.isSetTimer_ = false;
		    	} else if(ctrlv instanceof ScrollpictureView){
		    		ScrollpictureView mScrollpictureView = (ScrollpictureView) ctrlv;
		    		mScrollpictureView.startTimer();
		    	}
			}
		}
	}
    
    /**
     * Stops this page's web views, runs the ondestroy handlers through callUIJSFunction, then
     * releases the script engine; js_ is null afterwards.
     */
    public void onDestroy() {
		if(hasExmobiWebview){
			for(CallBackManager.CallBackInfo callBackInfo : ((WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER)).htmlViewList_) {
				if(callBackInfo.pCallback_ instanceof ExmobiWebView) {
					ExmobiWebView webview = (ExmobiWebView) callBackInfo.pCallback_;
					if(webview.getPage().hashCode()== hashCode())
						webview.ondestory();
				}				
			}
		}

		try {
			if(js_!=null&&ondestroy_!=null&&ondestroy_.length()>0) {
				js_.callUIJSFunction(ondestroy_);
			}
			if(EventListenerMap_!=null){
				Function func = EventListenerMap_.get("ondestroy");
				if (func != null) {				
					js_.callUIJSFunction(func, new Object[0]);			
				}
			}
			
			if(js_!=null) {
				this.js_.onDestroyed();				
				this.js_=null;
			}
		} catch (Exception e) {
			Log.e(tag, "onDestroy(): " + e.getMessage());
		}
	}

	public void setPageActive(boolean isPageactive) {
		this.isPageactive = isPageactive;
	}

    /**
     * isPageactive is cleared only on a real stop, neither paused nor hidden. The shown PageView
     * and this page's web views are stopped, onstop handlers run, marquee and GIF timers stop, the
     * shake sensor is released, the web content gets an onstop DOM event, native views pause and
     * scroll pictures stop.
     */
    public void onStop(boolean isPause,boolean ishidden){
    	try {
    		if(!isPause && !ishidden)
    		isPageactive = false;  		
    		PageView showView = getShowPage(rootView_);
			if(showView!=null) {
				showView.onStop(false);			
			}
			
			if(hasExmobiWebview){
				for(CallBackManager.CallBackInfo callBackInfo : ((WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER)).htmlViewList_) {
					if(callBackInfo.pCallback_ instanceof ExmobiWebView) {
						ExmobiWebView webview = (ExmobiWebView) callBackInfo.pCallback_;
						if(webview.getPage().hashCode()== hashCode())
							webview.onStop();
					}				
				}
			}
			
			if(js_!=null&&onstop_!=null&&onstop_.length()>0) {
				try {
					// The body onstop handler is called through js_context_ directly, inside its
					// own try so a failure there still lets the listener run.
					js_.js_context_.callFunction(onstop_);
				} catch (Exception e) {
					Log.e(e.getMessage());		
				}				
			}
			
			Function func = EventListenerMap_.get("onstop"); 
			if (func != null) {				
				js_.callUIJSFunction(func, new Object[0]);			
			}
			
		} catch (Exception e) {
			Log.e(tag, "onStop(): " + e.getMessage());
		}
    	
    	stopMarqueeTimer();
    	if (sensorManager != null) {
			sensorManager.unregisterListener(sensorEventListener);
			sensorManager = null;
		}
    	//通知html5页面onstop事件
    	if(currentShowWebview!=null && currentShowWebview.webview!=null){
			StringBuilder jscode = new StringBuilder();
			jscode.append("javascript:");
			jscode.append("var e = document.createEvent('HTMLEvents');"
					+ "var evt = 'onstop';"
					+ "e.initEvent(evt, false, true);"
					+ "document.dispatchEvent(e);");
			currentShowWebview.webview.loadUrl(jscode.toString()); 				
			
		}
		onNativePause();
		
		//停止图片轮播
		if (this.allCtrlViewList_ != null) {
			for(int i = 0;i<this.allCtrlViewList_.size();i++){
				View temp_ = this.allCtrlViewList_.get(i);
				if(temp_ instanceof ScrollpictureView){
					((ScrollpictureView)temp_).stopTimer();
				}
			}
		}
	}

	/**
	 * Searches two levels only: direct BlockView children flagged hasPageView, then their direct
	 * PageView children; the first PageView reporting isPageShow is returned, otherwise null.
	 */
	public PageView getShowPage(View parentview)
	{
		if (parentview == null) {
			return null;
		}
		
		BlockView parentBkView = (BlockView)parentview;
		
		//查找所有子view
		if (parentBkView != null && parentBkView.childViews_ != null) {
			for (int i=0; i<parentBkView.childViews_.size(); i++) {
				View _childView = parentBkView.childViews_.get(i);
				if (_childView != null && _childView instanceof BlockView) {
					BlockView _childBlockView = (BlockView)_childView;
					if (_childBlockView.hasPageView) {
						for (int j=0; j<_childBlockView.childViews_.size(); j++) {
							View _temp = _childBlockView.getChildView(j);
							if (_temp != null && _temp instanceof PageView) {
								PageView _pageView = (PageView)_temp;
								if (_pageView.isPageShow()) {
									return (_pageView);
								}
							}
						}
					} 
				}
			}
		}
		return null;
	}

	/**
	 * Stops GIF draw threads and marquee timers; scroll pictures are stopped separately at the end
	 * of onStop.
	 */
	public void stopMarqueeTimer() {
		if(allCtrlViewList_ == null )
			return;
		for(int i=0; i<allCtrlViewList_.size(); i++) {
			View ctrlv = allCtrlViewList_.get(i);
			if(ctrlv!=null){
				if(ctrlv instanceof GifImgView)
				{
					GifImgView gifImgView = (GifImgView)ctrlv;
					gifImgView.stopDrawThread();
				}else if(ctrlv instanceof MarqueeView) {
					MarqueeView marqueeView = (MarqueeView)ctrlv;
					marqueeView.stopTimer();
					marqueeView.isSetTimer_ = false;
				} 
			}
		}
	}
	
	/**
	 * With repeated ids the most recently added view wins; returns null once dispose has nulled
	 * the map.
	 */
	public View getElementById(String id) {
     	if (idMap_ == null)
     		return null;
		
		ArrayList<View> elArray = idMap_.get(id);
		if (elArray==null || elArray.size()<=0)
			return null;
		
		return elArray.get(elArray.size()-1);
	}
	
	/**
	 * null when the name is unknown or the map was released by dispose.
	 */
	public ArrayList<View> getElementsByName(String name) {
		if (nameMap_ == null)
     		return null;
		
		return nameMap_.get(name);
	}
	
	public ArrayList<View> getElmentsByTagName(String name) {
		if (tagMap_ == null)
     		return null;
		
		return tagMap_.get(name);
	}

	public JScript getJS() {
		return js_;
	}
	
	public void closeWindow(Context context,boolean isCatch) {
		ClosePageEvent e = new ClosePageEvent();
		e.htmlPage_ = this;
		EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, e,context);
	}
	
	/**
	 * 处理快捷键事件
	 */
	public boolean handleKeyDownEvent(KeyDownEvent e, Context context) {
		// Key downs go only to the focused view; without one they are not handled.
		if (this.pFocusView_ == null)
			return false;
		
		return pFocusView_.handleKeyDownEvent(e, context);
	}
	
	public View getView(){
		return this.rootView_;
	}
	
	/**
	 * Key-up routing. Menu: the web view is notified, then the first of bound view, body menubind
	 * attribute or menubind listener handles it. Back: a visible screen view without a web view,
	 * bound view, open context menu, body backbind, backbind listener and an expanded floating
	 * menu take precedence in that order before the page is closed. Volume keys run both body
	 * attributes and listeners and then fall through to the focused view.
	 */
	public boolean handleKeyUpEvent(KeyUpEvent e, Context context) {

		if (screenLock)
			return false;

			if (e.keyCode_ == KeyEvent.KEYCODE_MENU) {
				
				if(currentShowWebview != null &&
						currentShowWebview.webview != null) {

					currentShowWebview.handleMenuKeyEvent();
					
				}

				Function func = EventListenerMap_.get("menubind");

				if(this.bindMenuKeyView_!=null) {
					this.bindMenuKeyView_.handleBindKeyEvent(KeyEvent.KEYCODE_MENU, context);
					return true;
				}

				if (js_ != null && menuBind_!=null && menuBind_.trim().length()>0){
					try {
						js_.callJSFunction(menuBind_); 
					} catch (Exception e2) {
						Log.e(tag, "menubind(): " + e2.getMessage());
					}
					return true;
				}
				if(func!=null){
					js_.callJSFunction(func, new Object[0]);
					return true;
				}
				
			} else if (e.keyCode_ == KeyEvent.KEYCODE_BACK) {
				Function func = EventListenerMap_.get("backbind"); 
				// While a screen view without a web view is visible, back only removes focus and
				// is consumed.
				if(mScreenView!=null&&mScreenView.isVisiable()&&mScreenView.getWebView()==null){
					if(this.pFocusView_!=null)
						this.pFocusView_.setFocus(false);
					return true;
				}
				if(this.bindBackKeyView_!=null) {
					this.bindBackKeyView_.handleBindKeyEvent(KeyEvent.KEYCODE_BACK, context);
					return true;
				}

				//页面存在右键菜单，则先关闭右键菜单
				if (this.currentShowContextMenu!=null) {
					this.currentShowContextMenu.hideContextMenu();
					return true;
				}
				
				if (js_!= null && backBind_!= null && backBind_.trim().length()>0){
					try { 
						js_.callJSFunction(backBind_);
					} catch (Exception e2) {
						Log.e(tag, "backbind(): " + e2.getMessage());
					}
					return true;
				}
				if(func!=null){
					try {
						js_.callJSFunction(func, new Object[0]);
					} catch (Exception e2) {
						Log.e(tag, "backbind(): " + e2.getMessage());
					}
					return true;
				}

				//悬浮菜单展开时，先收起菜单
				if (rootView_ != null) {
					for (View child : rootView_.getChilds()) {
						if (child instanceof FixsetView) {
							for (View subChild : child.getChilds()) {
								if (subChild instanceof AnimationMenuView) {
									AnimationMenuView menuView = (AnimationMenuView) subChild;
									if (menuView.isShowSubMenu) {
										menuView.hideMenu();
										return true;
									}
								}
							}
						}
					}
				}

				// A pop page closes all pop pages on back unless it is a dialog or pageType_ is
				// 30; back on a pop page is consumed either way.
				if (isPopPage_) {
					if (!isPopDialog_ && pageType_ != 30) {
						ClosePageEvent event = new ClosePageEvent();
						event.closeAllPopupPage_ = true;
						EventManager.getInstance().handleEvent((short) 0, event, context);
					}
					return true;
				}
				// A normal page closes unless the window manager reports a desktop pop page; in
				// that case the key falls through to the focused view.
				if (!((WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER)).isDeskTopPopPage())
				{
					ClosePageEvent event = new ClosePageEvent();
					event.closeAllPopupPage_ = true;
					EventManager.getInstance().handleEvent((short) 0, event, context);
					return true;
				}
			} else if (e.keyCode_ ==  KeyEvent.KEYCODE_VOLUME_DOWN) {
				View view = rootView_;
				if (view != null) {
					for (View child : view.getChilds()) {
						if (child instanceof BodyView) {							
							BodyView bview = (BodyView)child;
							if(bview.volumedownbind!=null && bview.volumedownbind.length()>0) {
								if (js_ != null) {
									js_.callJSFunction(bview.volumedownbind);
								}
							}
						}
					}
				}
	
				Function func = EventListenerMap_.get("volumedownbind");
				if(func!=null){
					try {
						js_.callJSFunction(func, new Object[0]);
					} catch (Exception e2) {
						Log.e(tag, "backbind(): " + e2.getMessage());
					}
				}
			} else if(e.keyCode_ ==  KeyEvent.KEYCODE_VOLUME_UP) {
				View view = rootView_;
				if (view != null) {
					for (View child : view.getChilds()) {
						if (child instanceof BodyView) {
							BodyView bview = (BodyView)child;
							if(bview.volumeupbind!=null && bview.volumeupbind.length()>0) {
								if (js_ != null) {									
									js_.callJSFunction(bview.volumeupbind);
								}
							}
						}
					}
				}
				Function func = EventListenerMap_.get("volumeupbind");
				if(func!=null){
					try {
						js_.callJSFunction(func, new Object[0]);
					} catch (Exception e2) {
						Log.e(tag, "backbind(): " + e2.getMessage());
					}
				}
			}

		if (this.pFocusView_ == null)
			return false;
		return this.pFocusView_.handleKeyUpEvent(e, context);
	}
	
	/**
	 * Rebuilds allCtrlViewList_ from the current root view.
	 */
	public void getAllClildViews() {
		allCtrlViewList_.clear();
		getAllClildViews(rootView_, allCtrlViewList_);
	}
	
	/**
	 * Depth-first walk that adds children before their parent. Tag types 0 through 34 except 16
	 * are treated as BlockView containers and descended into; other types are added as leaves.
	 */
	private void getAllClildViews(View parentView, ArrayList<View> viewlist) {
		if (parentView == null)
			return;

		int type = parentView.getTagType();
		boolean isBlock = ((type >= 0 && type <= 34 && type != 16)
				|| (type == 32));
		if (isBlock) {
			BlockView temp = (BlockView) parentView;

			// 递归获取所有子View
			for (int j = 0; j < temp.getChildSize(); j++) {
				View subView = temp.getChildView(j);
				getAllClildViews(subView, viewlist);
			}
			viewlist.add(parentView);
		} else {
			viewlist.add(parentView);
		}

	}

	/**
	 * Returns the current id and advances it, wrapping to 0 after 90000: with the counter at 90000
	 * this call returns 90000 and the next returns 0.
	 */
	public int getHandSignFileID() {
		int tempId = handSignViewFileID_;
		++handSignViewFileID_;
		if(handSignViewFileID_>90000)
			this.handSignViewFileID_ = 0;
		
		return tempId;
	}
	
	/**
	 * A long press clears focus and the pressed view before the root view handles it; pop-page
	 * coordinates are made page-relative without inputScrollPos_.
	 */
	public boolean handleHoldDownEvent(EventObj event) {
		EventObj.HoldDownEvent e = (EventObj.HoldDownEvent)event;
	
		if (isPopPage_) {
			e.x_ = e.x_ - this.pageRect_.x_;
			e.y_ = e.y_ - this.pageRect_.y_;
		}
		if (this.rootView_!=null) {
			if(this.pFocusView_ != null){
				this.pFocusView_.setFocus(false);
				pFocusView_ = null;
			}
			pDownView_ = null;
			return this.rootView_.handleHoldDownEvent(e); 
		}
		return false;
	}
	
	/**
	 * Reloads the page from its own document text: page properties and lookup maps are reset,
	 * includes are expanded, the markup is loaded again at screen size with scripts enabled, and a
	 * full-page invalidate is requested. Returns false only when the document has no text.
	 */
	public boolean handleRefreshEvent(RefreshEvent event) {		
		String xmlStr = document_.getText();
		if(xmlStr!=null) {			
			int clientWidth = Utils.getScreenWidth();
			int clientHeight = Utils.getScreenHeight();
			
			//将当前页面的属性清空
			title_ = " ";
			clickModule_ = null;
			isPopPage_ = false;
			isPopPageNeedBg_ = true;
			// With isPopPage_ cleared and a full-screen rectangle, a refreshed pop page is laid
			// out as a normal page.
			this.pageRect_ = new Rect_(0,0,clientWidth,clientHeight);
			this.pFocusView_ = null;
			
			if(this.idMap_ != null){
				this.idMap_.clear();
			}
			else{
				idMap_ = new HashMap<String, ArrayList<View>>();
			}
			
			if(this.nameMap_ != null){
				this.nameMap_.clear();
			}else{
				this.nameMap_ = new HashMap<String, ArrayList<View>>();
			}
			
			if(this.tagMap_ != null){
				this.tagMap_.clear();
			}else{
				this.tagMap_ = new HashMap<String, ArrayList<View>>();
			}
			
			this.scrollPos_  = 0;
			
			css_ = new MyStyle();
			target_ = 1;
			inputFileView_ = null;
			charset_ = "";
			
			//解析xml字符串，并获取里面的include标签的xml,组装所有的xml文件成一个
			String strXmlAll = Utils.processIncludeXml(xmlStr,GaeaMain.getContext(),appid_);
			//解析xml
			this.loadXhtml(strXmlAll,false,GaeaMain.getContext(),clientWidth,clientHeight);
			EventObj.InvalidatePageEvent invalidatePageEvent = new EventObj.InvalidatePageEvent();
			invalidatePageEvent.rc = null;
			invalidatePageEvent.page = this;
			GaeaMain.getInstance().invalidate(invalidatePageEvent);
			return true;
		}
		
		return false;
	}
	
	public boolean handleScrollPageEvent(ScrollPageEvent e) {
		if (this.rootView_!=null)
			return ((BlockView) this.rootView_).handleScrollPageEvent(e);
		
		return false;
	}
	
	/**
	 * All three recorded gesture points are translated together so the view compares them in page
	 * coordinates.
	 */
	public boolean handleSideScreenScrollEvent(EventObj event) {
		SideScreenScrollEvent e = (SideScreenScrollEvent)event;
	
		if (isPopPage_) {
			e.lastPenDown_.x_ = e.lastPenDown_.x_ - this.pageRect_.x_;
			e.lastPenDown_.y_ = e.lastPenDown_.y_ - this.pageRect_.y_;
			e.lastPenMove_.x_ = e.lastPenMove_.x_ - this.pageRect_.x_;
			e.lastPenMove_.y_ = e.lastPenMove_.y_ - this.pageRect_.y_;
			e.lastPenUp_.x_ = e.lastPenUp_.x_ - this.pageRect_.x_;
			e.lastPenUp_.y_ = e.lastPenUp_.y_ - this.pageRect_.y_;
		}
		if (this.rootView_!=null)
			return ((BlockView) this.rootView_).handleSideScreenScrollEvent(e);
				
		return false;
	}
	
	public boolean handleScreenScrollEvent(EventObj event) {
		ScreenScrollEvent e = (ScreenScrollEvent)event;
	
		if (isPopPage_) {
			e.lastPenDown_.x_ = e.lastPenDown_.x_ - this.pageRect_.x_;
			e.lastPenDown_.y_ = e.lastPenDown_.y_ - this.pageRect_.y_;
			e.lastPenMove_.x_ = e.lastPenMove_.x_ - this.pageRect_.x_;
			e.lastPenMove_.y_ = e.lastPenMove_.y_ - this.pageRect_.y_;
			e.lastPenUp_.x_ = e.lastPenUp_.x_ - this.pageRect_.x_;
			e.lastPenUp_.y_ = e.lastPenUp_.y_ - this.pageRect_.y_;
		}
		if (this.rootView_!=null)
			return this.rootView_.handleScreenScrollEvent(e);
		
		return false;
	}
	
	public boolean handleMultiTouchEvent(MultiTouchEvent e) {
		if (this.rootView_!=null)
			return this.rootView_.handleMultiTouchEvent(e);
		
		return false;
	}
	
	/**
	 * Clears the pressed state of every view in the flat list; handleClearViewStatusEvent does the
	 * same and reports the event as unhandled.
	 */
	public void clearViewPenClickStatus() {
		for(int i=0; i<this.allCtrlViewList_.size(); i++) {
			View v = allCtrlViewList_.get(i);
			
			v.clearViewPenClickStatus();
		}
	}
	
	public boolean handleClearViewStatusEvent(EventObj event) {
		for(int i=0; i<this.allCtrlViewList_.size(); i++) {
			View v = allCtrlViewList_.get(i);
			
			v.clearViewPenClickStatus();
		}
		
		return false;
	}
	
	//批量属性变化，排版延迟处理
	public void beignPreferenceChange() {
		this.isBatchPreferenceChanged = true;
	}
	
	/**
	 * Does nothing unless a batch was begun; otherwise runs one preference change on the root with
	 * both width and height flagged.
	 */
	public void endPreferenceChange() {
		if(this.isBatchPreferenceChanged) {
			this.isBatchPreferenceChanged = false;
			if (rootView_!=null) {
				EventObj.PreferenceChangedEvent e = new EventObj.PreferenceChangedEvent();
				e.changWidth = true;
				e.changHeight = true;
				rootView_.preferenceChanged(e);
			}
		}
	}
	
	/**
	 * Places a pop page at the last click point, shifted left or up just enough to stay on screen.
	 * Example: screen width 1080, page width 600 and click x 700 give x = 480.
	 */
	private void getPopPagePosition(Rect_ pageRect)
	{
		int startX = GaeaMain.clickPoint_.x_;
		int startY = GaeaMain.clickPoint_.y_;
		
		int bodyWidth = Global.getGlobal().getScreenWidth();
		int bodyHeight = Global.getGlobal().getScreenHeight();
		
		pageRect.x_ = startX;	
		pageRect.y_ = startY;
		
		if(pageRect.width_+pageRect.x_>bodyWidth)
		{
			pageRect.x_ = bodyWidth - pageRect.width_;
		}
		
		if(pageRect.height_ + pageRect.y_ > bodyHeight)
		{
			pageRect.y_ = bodyHeight - pageRect.height_;
		}
	}
	
	//获取到弹出页的位置和大小
	public void getPopPageRect(int screenwidth,int screenheight)
	{
		// Computes pageRect_ for a pop page. Sizes of 0 or less, or at least the global screen
		// size, fall back to the screen size. An empty style with a select menu uses
		// Utils.getPopPageRect and returns. Otherwise the style gives size, dialog flag and
		// opacity; a missing size is 3/4 of the client size, and sizes are capped to it.
		int clientWidth = screenwidth;
		int clientHeight = screenheight;
		
		if(clientWidth<=0 || Global.getGlobal().getScreenWidth()<=clientWidth)
			clientWidth = Global.getGlobal().getScreenWidth();
		
		if(clientHeight<=0 || Global.getGlobal().getScreenHeight()<=clientHeight)
			clientHeight = Global.getGlobal().getScreenHeight();
		
		if (poppageStyle_ == null)
			poppageStyle_ = "";
		if(this.poppageStyle_.length()<=0)
		{
			if(this.selectMenuSize>0)
			{
				Utils.getPopPageRect(pageRect_, selectMenuSize, showNumber, false, null, this);
				
				return;
			}
		}
		PopPageAttribute tempAttr = new PopPageAttribute();
		
		Utils.getPopPageAttributeByStyle(poppageStyle_,this.isNewApp(),this.getUnitType(),tempAttr);
		this.isPopDialog_ = tempAttr.isDialog;
		opacity_ = tempAttr.opacity;
		
		Size pageSize = new Size(tempAttr.width,tempAttr.height);
		
		if(pageSize.width_<=0)
		{
			// Example: client 1080 × 1920 with no style size gives 810 × 1440.
			pageSize.width_ = clientWidth * 3/4;
		}
		if(pageSize.width_>clientWidth)
		{
			pageSize.width_ = clientWidth;
		}
		if(pageSize.height_<=0)
		{
			pageSize.height_ = clientHeight*3/4;
		}
		if(pageSize.height_>clientHeight)
		{
			pageSize.height_ = clientHeight;
		}
		
		this.pageRect_.width_ = pageSize.width_;
		this.pageRect_.height_ = pageSize.height_;
		
		if(tempAttr.isUseFreeStyleLocation)
		{
			getPopPagePosition(this.pageRect_);
		}else
		{
			
			// Directions are tested by substring in this order, so the first match wins: a
			// direction containing both top and left is placed as top. No match leaves x and y
			// unchanged.
			if(tempAttr.direction.indexOf("normal")>=0)
			{
				this.pageRect_.x_ = (clientWidth - pageSize.width_)/2;
				this.pageRect_.y_ = (clientHeight - pageSize.height_)/2;
			}
			else if (tempAttr.direction.indexOf("top")>=0)
			{
				this.pageRect_.x_ = (clientWidth - pageSize.width_)/2;
				this.pageRect_.y_ = 0;
			}else if(tempAttr.direction.indexOf("right")>=0)
			{
				this.pageRect_.x_ =  clientWidth - pageSize.width_;
				this.pageRect_.y_ = (clientHeight -pageSize.height_)/2;
			}else if(tempAttr.direction.indexOf("bottom")>=0)
			{
				this.pageRect_.x_ = (clientWidth - pageSize.width_)/2;
				this.pageRect_.y_ = clientHeight -pageSize.height_;
			}else if(tempAttr.direction.indexOf("left")>=0)
			{
				this.pageRect_.x_ = 0;
				this.pageRect_.y_ = (clientHeight - pageSize.height_)/2;
			}else if(tempAttr.direction.indexOf("owndefine")>=0)
			{
				this.pageRect_.x_ = tempAttr.x;
				this.pageRect_.y_ =  tempAttr.y;
			}else if(tempAttr.direction.indexOf("position")>=0)
			{
				// For position, a top distance beats a bottom distance and a left distance beats a
				// right one; -1 means unset, and with neither set the axis is centred. Example:
				// bottomDis 20, height 400 and client height 1280 give y = 860.
				if(tempAttr.topDis >=0)
				{
					this.pageRect_.y_ = tempAttr.topDis;
				}else if(tempAttr.bottomDis >= 0)
				{
					this.pageRect_.y_ = clientHeight - tempAttr.bottomDis - pageSize.height_;
				}else
				{
					this.pageRect_.y_  = (clientHeight - pageSize.height_)/2;
				}
				
				if(tempAttr.leftDis >=0)
				{
					this.pageRect_.x_ =  tempAttr.leftDis;
				}else if(tempAttr.rightDis >= 0)
				{
					this.pageRect_.x_ = clientWidth - tempAttr.rightDis - pageSize.width_;
				}else
				{
					this.pageRect_.x_ = (clientWidth - pageSize.width_)/2;
				}
			}
		}
	}

	/**
	 * The body onresize handler runs only when the window is in landscape (isLand_), while the
	 * registered onresize listener runs on every call.
	 */
	private void onResize()
	{
		try {
			if(js_ != null && onresize_ != null && onresize_.length()>0&&pWindow_!=null&&pWindow_.isLand_) {
				js_.callJSFunction(onresize_);
			}
			
			Function func = EventListenerMap_.get("onresize");
			if (func != null) { 
				js_.callJSFunction(func, new Object[0]);			
			}
		} catch (Exception e) {
			Log.e(tag, "onResize(): " + e.getMessage());
		}  
	}

	public HtmlDocument getDocument()
	{	
		return document_;
	}

	/**
	 * Starts from ResMng defaults, then lets the skin entry requested with 709 override each value
	 * when present; each getter receives the current value as its fallback.
	 */
	public void loadSkinStyle() {
		
		SkinManager.SkinInfo skinInfo = SkinManager.getInstance().getControlSkinInfo(709, appid_, null);

		this.titleBackGourndColor = ResMng.DEFAULT_ALERT_TITLE_BGCOLOR;
		this.borderColor=ResMng.DEFAULT_ALERT_TITLE_BGCOLOR;
		this.popBackgroundColor = ResMng.DEFAULT_ALERT_BGCOLOR;
		
		this.itemBackGourndColor = ResMng.DEFAULT_ALERT_BGCOLOR;

		this.titleColor = ResMng.DEFAULT_ALERT_TITLE_BGCOLOR;
		this.fontColor = ResMng.DEFAULT_ALERT_FONT_COLOR;
		this.fontClickColor = ResMng.DEFAULT_FONT_COLOR;
		
		this.itemClickBackGourndColor = ResMng.DEFAULT_ALERT_BUTTON_CLICK_BGCOLOR;
		this.backgroundSelectedColor = ResMng.DEFAULT_ALERT_BUTTON_BGCOLOR;
		
		borderSize = 1;
		borderRadius = Utils.changeDipToPx(4);
		fontSize = ResMng.gInstance_.getFontSize(20);
		titleFontSize = ResMng.createInstance().getFontSize(22);

		if (skinInfo != null) {
			this.titleBackGourndColor = skinInfo.cssTable.getTitleBackGourndColor(this.titleBackGourndColor, true);
			this.itemBackGourndColor = skinInfo.cssTable.getBackgroundColor(this.itemBackGourndColor, true);
			this.borderColor = skinInfo.cssTable.getBorderColor(this.borderColor, false);
			this.borderSize = skinInfo.cssTable.getBorderSize(this.borderSize);
			this.itemClickBackGourndColor = skinInfo.cssTable.getBackgroundClickColor(this.itemClickBackGourndColor, true);
			this.backgroundSelectedColor = skinInfo.cssTable.getBackgrounSelectedColor(this.backgroundSelectedColor, true);
			this.titleColor = skinInfo.cssTable.getTitleFontColor(this.titleColor, false);
			
			this.fontColor = skinInfo.cssTable.getColor(this.fontColor, false);
			this.fontClickColor = skinInfo.cssTable.getClickColor(this.fontClickColor);
			this.popBackgroundColor = skinInfo.cssTable.getBackgroundColor(this.popBackgroundColor, true);
			this.borderRadius = skinInfo.cssTable.getBackBorderRadius(this.borderRadius);
			this.select_icon = skinInfo.cssTable.getSelectIcon();
			this.fontSize = skinInfo.cssTable.getFontSize(this.fontSize, true);
			this.titleFontSize = skinInfo.cssTable.getTitleFontSize(this.titleFontSize, true);
		}
		
	}
	
	/**
	 * Falls back to UNIT_UNKOWN while the page has no window.
	 */
	public int getUnitType() { 
		if(pWindow_!=null) {
			return pWindow_.getUnitType();
		}
		
		return AppDataInfo.UNIT.UNIT_UNKOWN;
	}
	
	/**
	 * Session values live on a window: when the active window belongs to another app and this page
	 * has a window, the page's own window is used, otherwise the active one. Example: a page of
	 * app A shown while app B's window is active writes to A's window.
	 */
	public void setStringSession(String key, String value) {
		Window window = ((WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER)).getActiveWindow();
		
		if(!window.appId_.equalsIgnoreCase(this.appid_)) {
			if(this.pWindow_!=null) {
				this.pWindow_.stringSession_.put(key, value);
				return ;
			}
		}
		
		window.stringSession_.put(key, value);
	}
	
	public void clearStringSession() {
		Window window = ((WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER)).getActiveWindow();
		
		if(!window.appId_.equalsIgnoreCase(this.appid_)) {
			if(this.pWindow_!=null) {
				this.pWindow_.stringSession_.clear();
				return ;
			}
		}
		
		window.stringSession_.clear();
	}
	
	/**
	 * Missing keys give an empty string rather than null on both paths.
	 */
	public String getStringSession(String key) {
		Window window = ((WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER)).getActiveWindow();
		
		if(!window.appId_.equalsIgnoreCase(this.appid_)) {
			if(this.pWindow_!=null) {
				String value = this.pWindow_.stringSession_.get(key);
				if(value!=null)
					return value;
				else 
					return "";
			}
		}
		
		String value = window.stringSession_.get(key);
		if(value!=null)
			return value;
		else
			return "";
	}
	
	/**
	 * Page-local cache created on first use and dropped in dispose; it is not written to storage.
	 */
	public boolean set(String key,String value){
		if(cacheMap==null){
			cacheMap = new HashMap<String, String>();
		}
		cacheMap.put(key, value);
		return true;
	}

	public boolean setArray(String key,String[] value){
		if(cacheArrayMap == null){
			cacheArrayMap = new HashMap<String, String[]>();
		}
		cacheArrayMap.put(key, value);
		return true;
	} 
	
	/**
	 * null for a null key, an unknown key, or when nothing was ever set.
	 */
	public String get(String key){
		String value = null;
		if(cacheMap!=null && key!= null){
			value = cacheMap.get(key);
		}
		return value;
	}
	
	/**
	 * Writes each array element single-quoted and followed by a comma inside brackets; returns an
	 * empty string when the array cache was never created or key is null.
	 */
	public String getArray(String key){
		StringBuffer sb = new StringBuffer();
		if(cacheArrayMap!=null && key!= null){
			sb.append("[");
			String[] value = cacheArrayMap.get(key);
			if(value!= null){
				for(String s:value){
					sb.append("'");
					sb.append(s);
					sb.append("'");
					sb.append(",");
				}
			}
			if(sb.length()>1)
				sb.substring(0,sb.length()-2);
			sb.append("]");
		}
		return sb.toString();
	}
	
	/**
	 * Creates the array cache if missing; returns null for unknown keys.
	 */
	public String[] getArrayObj(String key){
		if(cacheArrayMap == null){
			cacheArrayMap = new HashMap<String, String[]>();
		}
		String[] sb = cacheArrayMap.get(key);
		return sb;
	}
	
	public boolean remove(String key){
		if(cacheMap!=null){
			cacheMap.remove(key);
		}
		return true;
	}
	
	public boolean removeArray(String key){
		if(cacheArrayMap!=null){
			cacheArrayMap.remove(key);
		}
		return true;
	}
	
	/**
	 * Stored entries are keyed by hrefFilename_, the caller's key and a control id; with no
	 * hrefFilename_ this and the related methods do nothing and return false.
	 */
	public boolean isSavedPageData(String key){
		boolean result = false;
		String url = hrefFilename_;
		
		if(url!=null&& url.length()>0){
			result = CacheManager.getInstance(null).isExist(url, key, null);
		}
		return result;
	}
	
	/**
	 * Stores one control's cache value, updating the row when url, key and id already exist and
	 * inserting otherwise.
	 */
	public boolean saveCtrlData(String key,String id){
		boolean result = false;
		String url = hrefFilename_;
		if(url!=null&& url.length()>0){
			View ui = getElementById(id);
			if(ui!=null){
				String value = ui.getCacheValue();
				if(value!=null){
					String type = ui.getCtrlName();
					CacheManager.CacheDataInfo info = new CacheManager.CacheDataInfo();
					info.url_ = url;
					info.key_ = key;
					info.id_ = id;
					info.value_ = value;
					info.type_ = type;
					result = CacheManager.getInstance(null).isExist(url, key, id);
					if(result){
						result = CacheManager.getInstance(null).upDate(info);
					}else{
						result = CacheManager.getInstance(null).insert(info);
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Only the first matching row is applied to its view.
	 */
	public boolean loadCtrlData(String key,String id){
		boolean result = false;
		String url = hrefFilename_;
		if(url!=null&& url.length()>0){
			ArrayList<CacheManager.CacheDataInfo> list = CacheManager.getInstance(null).query(url, key, id);
			if(list!=null && list.size()>0){
				CacheManager.CacheDataInfo info = list.get(0);
				View ui = getElementById(info.id_);
				if(ui!=null){
					ui.setCacheValue(info.value_);
					result = true;
				}
			}
		}
		return result;
	}

	public boolean removeCtrlData(String key,String id){
		boolean result = false;
		String url = hrefFilename_;
		if(url!=null&& url.length()>0){
			CacheManager.CacheDataInfo info = new CacheManager.CacheDataInfo();
			info.url_ = url;
			info.key_ = key;
			info.id_ = id;
			result = CacheManager.getInstance(null).deleteData(info);
		}
		return result;
	}

	public boolean isSavedCtrlData(String key,String id){
		boolean result = false;
		String url = hrefFilename_;
		if(url!=null&& url.length()>0){
			result = CacheManager.getInstance(null).isExist(url, key, id);
		}
		return result;
	}
	
	public boolean removePageData(String key){
		boolean result = false;
		String url = hrefFilename_;
		if(url!=null&& url.length()>0){
			CacheManager.CacheDataInfo info = new CacheManager.CacheDataInfo();
			info.url_ = url;
			info.key_ = key;
			result = CacheManager.getInstance(null).deleteData(info);
		}
		return result;
	}
	
	/**
	 * Saves every control that has an id and a cache value; the result reflects only the last
	 * insert or update and stays false when no control qualifies.
	 */
	public boolean savePageData(String key) {
		boolean result = false;
		boolean result1 = false;
		String url = hrefFilename_;
		if(url!=null&& url.length()>0){
			ArrayList<View> list = allCtrlViewList_;
			View temp_;
			for(int i=0;i<list.size();i++) {
				temp_ = list.get(i);
				String value = temp_.getCacheValue();
				String id = temp_.getID();
				if(value!=null && id!=null && id.length()>0){
					String type = temp_.getCtrlName();					
					CacheManager.CacheDataInfo info = new CacheManager.CacheDataInfo();
					info.url_ = url;
					info.key_ = key;
					info.id_ = id;
					info.value_ = value;
					info.type_ = type;
					result1 = CacheManager.getInstance(null).isExist(url, key, id);
					if(result1){
						result = CacheManager.getInstance(null).upDate(info);
					}else{
						result = CacheManager.getInstance(null).insert(info);
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Applies each stored row to the view with that id; returns true whenever hrefFilename_ is
	 * set, even if no row matched a view.
	 */
	public boolean loadPageData(String key){
		boolean result = false;
		String url = hrefFilename_;
		if(url!=null&& url.length()>0){
			ArrayList<CacheManager.CacheDataInfo> list = CacheManager.getInstance(null).query(url, key, null);
			for(int i=0;i<list.size();i++){
				CacheManager.CacheDataInfo info = list.get(i);
				View ui = getElementById(info.id_);
				if(ui!=null){
					ui.setCacheValue(info.value_);
				}
			}
			result = true;
		}
		return result;
	}

	/**
	 * Binds each tab bar to its pages and initialises each menu bar; it reads tagMap_, so
	 * loadXhtml calls it after the view tree exists.
	 */
	public void initBindpage() {
		ArrayList<View> tabbarList = getElmentsByTagName(HtmlConst.TagIdToName(HtmlConst.TAG_TABBAR));
		if (tabbarList != null && tabbarList.size() > 0) {
			for (int i = 0; i < tabbarList.size(); i++) {
				((TabbarView) tabbarList.get(i)).bindPage();
			}
		}
		ArrayList<View> menubarList = getElmentsByTagName(HtmlConst.TagIdToName(HtmlConst.TAG_MENUBAR));
		if (menubarList != null && menubarList.size() > 0) {
			for (int i = 0; i < menubarList.size(); i++) {
				((MenubarView) menubarList.get(i)).bindPageInit();
			}
		}
	}

	// 按groupid分组初始化toggle控件，非多选的组内只保留第一个选中项
	public void initToggleViews() {
		// Groups toggles by groupid compared ignoring case. Within a group the first selected
		// toggle keeps its state and later selected toggles that are not multiple are cleared;
		// e.g. a group [off, on, on, on(multiple)] keeps the second and fourth selected. Ungrouped
		// toggles are initialised unchanged, and a layout pass without refresh follows.
		ArrayList<View> toggleList = getElmentsByTagName(HtmlConst.TagIdToName(HtmlConst.TAG_TOGGLE));
		ArrayList<View> ungroupedList = new ArrayList<View>();
		if (toggleList != null && toggleList.size() > 0) {
			HashMap<String, ArrayList<View>> groupMap = new HashMap<String, ArrayList<View>>();
			for (int i = 0; i < toggleList.size(); i++) {
				View view = toggleList.get(i);
				ToggleView toggleView = (ToggleView) view;
				boolean found = false;
				for (Map.Entry<String, ArrayList<View>> entry : groupMap.entrySet()) {
					String key = entry.getKey();
					if (key != null && toggleView.groupid_.length() > 0 && key.equalsIgnoreCase(toggleView.groupid_)) {
						entry.getValue().add(view);
						found = true;
						break;
					}
				}
				if (!found) {
					String groupid = toggleView.groupid_;
					if (groupid.length() > 0) {
						ArrayList<View> groupList = new ArrayList<View>();
						groupList.add(view);
						groupMap.put(groupid, groupList);
					} else {
						ungroupedList.add(view);
					}
				}
			}
			for (Map.Entry<String, ArrayList<View>> entry : groupMap.entrySet()) {
				ArrayList<View> groupList = entry.getValue();
				int selectedIndex = -1;
				for (int j = 0; j < groupList.size(); j++) {
					ToggleView toggleView = (ToggleView) groupList.get(j);
					if (selectedIndex == -1 && toggleView.isSelected_) {
						selectedIndex = j;
					}
					if (selectedIndex != -1 && toggleView.isSelected_ && j > selectedIndex && !toggleView.isMultiple_) {
						toggleView.isSelected_ = false;
					}
				}
			}
			for (Map.Entry<String, ArrayList<View>> entry : groupMap.entrySet()) {
				ArrayList<View> groupList = entry.getValue();
				for (int j = 0; j < groupList.size(); j++) {
					((ToggleView) groupList.get(j)).init();
				}
			}
			for (int j = 0; j < ungroupedList.size(); j++) {
				((ToggleView) ungroupedList.get(j)).init();
			}
			if (rootView_ != null) {
				EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
				event.changWidth = true;
				event.changHeight = true;
				event.refresh = false;
				rootView_.preferenceChanged(event);
			}
		}
	}
    
    /**
     * Created lazily here and in getGaodemapList, so callers get a list rather than null.
     */
    public List<BaiduMapView> getBaidumapList() {
		if(baidumapList==null){
			baidumapList = new ArrayList<BaiduMapView>();
		}
		return baidumapList;
	}

	public List<GaodeMapView> getGaodemapList() {
		if(gaodemapList==null){
			gaodemapList = new ArrayList<GaodeMapView>();
		}
		return gaodemapList;
	}

	public void setLayoutSize(Size layoutSize) {
		this.layoutSize_ = layoutSize;
	}

	public Size getLayoutSize() {
		return layoutSize_;
	}

	/**
	 * Resizes to a new client size: the body's visible height is the client height minus visible
	 * children with tag type 14 or 15 and the taskbar height when shown. Example: 1920 minus a
	 * 150-high child and a 120 taskbar gives 1650. Every view is then marked not initial.
	 */
	public void onResize(int clientWidth, int clientHeight) {
		BlockView rootView = (BlockView) this.rootView_;
		BlockView bodyView = null;
		int bodyHeight = clientHeight;
		for (int i = 0; i < rootView.childViews_.size(); i++) {
			View childView = rootView.childViews_.get(i);
			if (childView.getTagType() == 14 || childView.getTagType() == 15) {
				if (childView.isCSSVisibility()) {
					bodyHeight -= childView.viewHeight_;
				}
			} else if (childView.getTagType() == 35) {
				if (((TaskBarView) childView).isShow()) {
					bodyHeight -= Global.getGlobal().taskBarHeight_;
				}
			} else if (childView.getTagType() == 3) {
				bodyView = (BlockView) childView;
			}
		}
		if (bodyView != null) {
			bodyView.VisiableSize(new Size(clientWidth, bodyHeight));
		}
		isBatchPreferenceChanged_ = true;
		onResize();
		isBatchPreferenceChanged_ = false;
		this.rootView_.setSize(clientWidth, clientHeight, 0, 0, context_);
		rootView.setVisableSize(new Size(clientWidth, clientHeight), context_);
		this.clientWidth_ = clientWidth;
		this.clientHeight_ = clientHeight;
		for (int i = 0; i < allCtrlViewList_.size(); i++) {
			allCtrlViewList_.get(i).setInitial(false);
		}
	}

    /**
     * 初始化JSAudioPlayerHolder的对象
     */
    public void setAudioPlayerHolder(JSAudioPlayerHolder audioPlayerHolder)
    {
    	this.audioPlayerHolder = audioPlayerHolder;
    }
	
	/**
	 * Registers for screen on and off broadcasts on the given context, reusing one receiver;
	 * failures are ignored.
	 */
	public void startReceiver(Context context) {
        try {
	    	if( receiver == null ){
	    		receiver = new PatternScreenReceiver();
	    	}
	    	IntentFilter filter = new IntentFilter();
	    	filter.addAction(Intent.ACTION_SCREEN_OFF);
	    	filter.addAction(Intent.ACTION_SCREEN_ON);
	    	context.registerReceiver(receiver, filter);
        } catch (Exception e) {
        }
    }
    
    /**
     * Unregisters through GaeaMain's context and drops the receiver; exceptions are swallowed.
     */
    public void stopReceiver() {
        try {
	    	if( receiver != null ){
	    		GaeaMain.getContext().unregisterReceiver(receiver);
	    	    receiver = null;	    	
	    	}
        } catch ( Exception e ) {
        	
        }
    }

	// 仅当页面是其所在分组当前显示的页面时，才触发onactivate/oninactivate
	public void processPageActivate(boolean isBackground) {
		HtmlPage groupPage;
		if (groupName != null && (groupName.equals("main") || groupName.equals("right") || groupName.equals("left"))) {
			groupPage = pWindow_.getHtmlGroupPageByChild(this);
		} else {
			groupPage = this;
		}
		// A page outside a group, or whose group status is none of the three cases, counts as
		// showing.
		boolean isShowing = true;
		if (groupPage instanceof HtmlGroup) {
			switch (groupPage.status_) {
			case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE:
				if (groupName != null && !groupName.equals("main")) {
					isShowing = false;
				}
				break;
			case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE:
				if (groupName != null && !groupName.equals("left")) {
					isShowing = false;
				}
				break;
			case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE:
				if (groupName != null && !groupName.equals("right")) {
					isShowing = false;
				}
				break;
			}
		}
		if (isShowing) {
			if (!isBackground) {
				Function func = EventListenerMap_.get("onactivate");
				if (onactivate_ != null && onactivate_.length() > 0 || func != null) {
					onActivate();
				}
			} else {
				Function func = EventListenerMap_.get("oninactivate");
				if (oninactivate_ != null && oninactivate_.length() > 0 || func != null) {
					onInactivate();
				}
			}
		}
	}

	// 每秒检测应用是否切到后台，切换时触发页面的激活/失活事件
	private void startTimer() {
		// A previous timer and task are cancelled first, so repeated starts leave one timer per
		// page.
		try {
			if (patternTimer != null) {
				patternTimer.purge();
				patternTimer.cancel();
			}
			if (patternTask != null) {
				patternTask.cancel();
			}
			patternTimer = new Timer();
			patternTask = new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer thread. On a change, the web view event is posted to
					// openPageHander, processPageActivate runs on this timer thread, and the
					// shared static flag is updated; because the flag is shared, a transition is
					// acted on by whichever page timer sees it first.
					boolean isBackground = !Utils.isAppTop(context_, context_.getPackageName());
					if (isBackground != applicationBackground) {
						if (!isBackground) {
							if (hasExmobiWebview && currentShowWebview != null && currentShowWebview.webview != null) {
								Utils.openPageHander.post(new Runnable() {
									@Override
									public void run() {
										Log.i("");
										if (hasExmobiWebview && currentShowWebview != null && currentShowWebview.webview != null) {
											currentShowWebview.webview.loadUrl(new StringBuilder().append("javascript:")
													.append("var e = document.createEvent('HTMLEvents');var evt = 'onactivate';e.initEvent(evt, false, true);document.dispatchEvent(e);")
													.toString());
										}
									}
								});
							}
						} else if (hasExmobiWebview && currentShowWebview != null && currentShowWebview.webview != null) {
							Utils.openPageHander.post(new Runnable() {
								@Override
								public void run() {
									Log.i("");
									if (hasExmobiWebview && currentShowWebview != null && currentShowWebview.webview != null) {
										currentShowWebview.webview.loadUrl(new StringBuilder().append("javascript:")
												.append("var e = document.createEvent('HTMLEvents');var evt = 'oninactivate';e.initEvent(evt, false, true);document.dispatchEvent(e);")
												.toString());
									}
								}
							});
						}
						processPageActivate(isBackground);
						applicationBackground = isBackground;
					}
				}
			};
			// Initial delay 0 ms, then every 1000 ms.
			patternTimer.schedule(patternTask, 0L, 1000L);
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	/**
	 * Cancels and forgets the timer and task; when none exists only the fields are set to null.
	 */
	private void stopTimer() {
		try {
			if (patternTimer != null) {
				patternTimer.purge();
				patternTimer.cancel();
			}
			if (patternTask != null) {
				patternTask.cancel();
			}
			patternTimer = null;
			patternTask = null;
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	/**
	 * For a group, returns the root view of the sub page chosen by status_ (0 main, 1 left, 2
	 * right), falling back to this page's own root when that sub page is missing.
	 */
	public View getRootView() {
		View rootView = this.rootView_;
		if (this instanceof HtmlGroup) {
			if (status_ == 0) {
				if (mainPage_ != null) {
					rootView = mainPage_.rootView_;
				}
			} else if (status_ == 1) {
				if (leftPage_ != null) {
					rootView = leftPage_.rootView_;
				}
			} else if (status_ == 2) {
				if (rightPage_ != null) {
					rootView = rightPage_.rootView_;
				}
			}
		}
		return rootView;
	}

	/**
	 * Same selection as getRootView, returning the sub page itself and falling back to this page.
	 */
	public HtmlPage getHtmlPage() {
		if (this instanceof HtmlGroup) {
			if (status_ == 0) {
				if (mainPage_ != null) {
					return mainPage_;
				}
			} else if (status_ == 1) {
				if (leftPage_ != null) {
					return leftPage_;
				}
			} else if (status_ == 2) {
				if (rightPage_ != null) {
					return rightPage_;
				}
			}
		}
		return this;
	}

	/**
	 * A null rc requests the window's cache at half the screen size, e.g. 540 × 960 on a 1080 ×
	 * 1920 screen; without a window the result is null, as in the three getters below.
	 */
	public Bitmap getHtmlCatchBitmap(Rect_ rc) {
		if (pWindow_ != null) {
			Rect_ rect = rc == null ? new Rect_(0, 0, screenAllWidth_ / 2, screenAllHeight_ / 2) : rc;
			return pWindow_.getHtmlCatchBitmap(rect);
		}
		return null;
	}

	public Canvas getHtmlCatchCanvas(Rect_ rc) {
		if (pWindow_ != null) {
			Rect_ rect = rc == null ? new Rect_(0, 0, screenAllWidth_ / 2, screenAllHeight_ / 2) : rc;
			return pWindow_.getHtmlCanvas(rect);
		}
		return null;
	}

	public Bitmap getNativeCacheBitmap(Rect_ rc) {
		if (pWindow_ != null) {
			Rect_ rect = rc == null ? new Rect_(0, 0, screenAllWidth_ / 2, screenAllHeight_ / 2) : rc;
			return pWindow_.getNativeCacheBitmap(rect);
		}
		return null;
	}

	public Canvas getNativeCatchCanvas(Rect_ rc) {
		if (pWindow_ != null) {
			Rect_ rect = rc == null ? new Rect_(0, 0, screenAllWidth_ / 2, screenAllHeight_ / 2) : rc;
			return pWindow_.getNativeCanvas(rect);
		}
		return null;
	}

	/**
	 * Unlike getHtmlPage, returns null when the chosen sub page is missing.
	 */
	public HtmlPage getHtmlGroupShowPage() {
		if (status_ == 0) {
			if (mainPage_ != null) {
				return mainPage_;
			}
		} else if (status_ == 1) {
			if (leftPage_ != null) {
				return leftPage_;
			}
		} else if (status_ == 2) {
			if (rightPage_ != null) {
				return rightPage_;
			}
		}
		return null;
	}

	// 注册生命周期控制事件
    public void addEventListener(String cmdstr,Function function)
    {
    	// A second registration under the same name replaces the first.
    	EventListenerMap_.put(cmdstr, function);
    }

	/**
	 * Returns 0 in this class regardless of status_.
	 */
	public int getStatus() {
		return 0;
	}

	public void reCalSize() {
	}

	public void release(){
	}
	
	public void showAlertDialog(Context context)
	{
	}

	public enum MapType {
		Gmap,BaiduMap,GaoDeMap, None
	}
	
	/**
	 * Pop page settings filled by Utils.getPopPageAttributeByStyle; -1 marks an unset size,
	 * position or distance, and direction defaults to normal.
	 */
	public class PopPageAttribute{
		public String direction = "normal";
		public int height =-1;
		public int width = -1;
		public int y = -1;
		public int rightDis=-1;
		public int leftDis=-1;
		public int bottomDis=-1;
		public int topDis=-1;
		public int x=-1;
		public boolean isUseFreeStyleLocation = false;
		public boolean isDialog = false;
		public double opacity = 0.7;
	}
}

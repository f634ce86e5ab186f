/*
 * Embeds a web view in a page of the HTML view engine and keeps the web view placed over the area
 * the page paints for it. The constructor reads skin colors and element attributes. setParent
 * registers the view with the window manager module and builds the web view. paint then loads
 * inline content once, shows the native window, and moves it to the part of the draw rect left
 * visible by the nearest scrolling or block parent. Clients attached to the web view pass titles,
 * errors, progress and page starts on to page script callbacks and inject the bridge scripts.
 * JavaScript interfaces give page script access to page storage, page functions and a blocking
 * bridge; downloads either run in a background task with a progress dialog or go as a request
 * event to the connect module.
 */
package com.welmerex.gaea.client.html.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaAndroid;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.bluetooth.RequestCode;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.ExecuteScriptEvent;
import com.welmerex.gaea.client.core.event.GaeaReqEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.ShowSysViewEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlGroup;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.JSWebviewViewValue;
import com.welmerex.gaea.client.html.js.JScript;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.parser.HtmlParser;
import com.welmerex.gaea.client.mam.html5.ECListDialog;
import com.welmerex.gaea.client.mam.html5.HomeActivity;
import com.welmerex.gaea.client.mam.html5.MamHtml5NativeView;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.ProcessModeHandler;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.util.A7FileUtils;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.PluginDecodeUtils;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;
import com.welmerex.gaea.client.view.WebviewDownloadCustomDialog;
import com.welmerex.gaea.export.mam.StringUtils;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.selrelio.locus.DrawPatternActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.NativeJson;

/**
 * Implements ProcessModeHandler, but its processModeEvent has an empty body. Most state is read or
 * written from paint, from the web view clients and from runnables posted to Utils.openPageHander.
 */
public class ExmobiWebView extends View implements ProcessModeHandler {
	/**
	 * Base URL for inline content when baseUrl_ is empty, so that relative references inside the
	 * inline HTML resolve as file URLs.
	 */
	final String defaultBase = "file:";
	public WebView webview;
	/**
	 * Set once an http page has started, so onPageStarted calls addWebviewScreen at most once.
	 * onPageFinished also calls it while the flag is still false.
	 */
	boolean hasAdd;
	/**
	 * Makes loadData run only once per instance. isOwnPage also reads it to accept the about:blank
	 * URL that inline content shows under.
	 */
	boolean hasLoadData;
	public String loadUrl;
	/**
	 * Absolute form of loadUrl produced by getUrlPath. It is replaced by loadJsUrl, and isOwnPage
	 * compares the shown page against it.
	 */
	public String fullUrl;

	public boolean isLocalFile;
	public boolean transparent;
	boolean isSupportZoom = false;
	boolean backMonitor = false;
	public boolean pushMonitor = false;
	public boolean showprogress = true;
	public boolean showerrorpage = false;
	public boolean checkSsl = true;
	/**
	 * plusready, onfailload, onreceivedtitle and ongeturlparameters name page script functions,
	 * and each one is called only when it is non-empty.
	 */
	String plusready;
	String onfailload;
	String onreceivedtitle;
	public boolean phone = true;
	String ongeturlparameters;
	String appenduseragent;
	private boolean supportmultiplewindows;
	private boolean onbackpressed;
	/**
	 * Kept as text and applied only when it parses as a number other than -1. The default "-1"
	 * leaves the text zoom of the web view SDK in place.
	 */
	private String textzoom = "-1";

	String injectJs;
	String bridgeJs;
	String bridgeClientJs;
	
	private boolean directOpen;
	
	/**
	 * Monitor and result slot for one blocking bridge call. retValue starts empty, so a call that
	 * gets no reply within the timeout returns "".
	 */
	private static class SyncNode {
		public String retValue = "";
	}
	/**
	 * Maps the call id chosen by page script to its pending SyncNode. A Hashtable is used because
	 * the JavaScript binder thread adds and removes entries while the UI thread reads them in
	 * jsFunction_bridgeReturnStr.
	 */
	private Hashtable<Long, SyncNode> bridgeSyncLocks = new Hashtable<Long, ExmobiWebView.SyncNode>();

	MamHtml5NativeView html5NativeView = null;

	/**
	 * Both callbacks are static, so only one file chooser can be pending across all instances, and
	 * each chooser entry point sets one callback and clears the other.
	 */
	public static ValueCallback<Uri> mUploadFile;
	public static ValueCallback<Uri[]> mFilePathCallback;

	private static ArrayList<ProgressBar> progressbarList;
	
	public static boolean isVideoFullScreen;

	long lastVisibilityChangeTime = -1;

	/**
	 * State for full-screen video. myView is non-null only while a custom view replaces the web
	 * view inside frameLayout.
	 */
	private ViewGroup frameLayout = null;
	private android.view.View myView = null;
	private IX5WebChromeClient.CustomViewCallback myCallBack = null;

	/**
	 * Kept so that onPageFinished can reset this client's last-URL record. It is the chrome client
	 * installed last in getJsView.
	 */
	MyWebChromeClient myMainWebChromeClient;
	
	private WebviewDownloadCustomDialog mDialog;
	
	
	/**
	 * loadSkinStyle must come first because it sets the default progressColor. setParent may later
	 * replace that color with the CSS value before getJsView tints the bar.
	 */
	public ExmobiWebView(Element e) {
		super(e);
		loadSkinStyle();
		setPropertiesFromAttributes();
	}
	
	/**
	 * Reads the three scripts that insertJs injects from the app's data/sys files into memory once
	 * per instance, then reads each setting by attribute id with its default.
	 */
	public void setPropertiesFromAttributes() {
		bridgeJs = FileUtils.readFile("data/sys/bridge", GaeaMain.getContext());
		bridgeClientJs = FileUtils.readFile("data/sys/bridgeclient", GaeaMain.getContext());
		injectJs = FileUtils.readFile("data/sys/injectBrowser", GaeaMain.getContext());
		AttributeSet attributes = getAttributes();
		transparent = attributes.getAttribute_Bool(829, false);
		checkSsl = attributes.getAttribute_Bool(853, checkSsl);
		phone = attributes.getAttribute_Bool(861, phone);
		id_ = attributes.getAttribute_Str(228, "");
		isSupportZoom = attributes.getAttribute_Bool(734, false);
		name_ = attributes.getAttribute_Str(200, "");
		loadUrl = attributes.getAttribute_Str(288, "");
		plusready = attributes.getAttribute_Str(806, "");
		onfailload = attributes.getAttribute_Str(831, "");
		onreceivedtitle = attributes.getAttribute_Str(832, "");
		showerrorpage = attributes.getAttribute_Bool(848, false);
		ongeturlparameters = attributes.getAttribute_Str(869, "");
		appenduseragent = attributes.getAttribute_Str(871, "");
		directOpen = attributes.getAttribute_Bool(872, false);
		supportmultiplewindows = attributes.getAttribute_Bool(873, false);
		onbackpressed = attributes.getAttribute_Bool(874, false);
		textzoom = attributes.getAttribute_Str(875, "-1");

		fullUrl = getUrlPath(loadUrl);
		if (fullUrl.contains("http") || fullUrl.contains("cache@"))
			isLocalFile = false;
		else
			isLocalFile = true;

		value = attributes.getAttribute_Str(201, "");
		backMonitor = attributes.getAttribute_Bool(800, false);
		pushMonitor = attributes.getAttribute_Bool(811, false);
		showprogress = attributes.getAttribute_Bool(817, true);

		// Makes this view the page's back-key target so that handleBindKeyEvent receives the back
		// key; dispose clears the binding again.
		if (backMonitor) {
			this.getPage().bindBackKeyView_ = this;
		}
	}
	
	/**
	 * Order matters: the CSS progress color is read before getJsView, because tileify tints the
	 * progress bar with progressColor while the web view is being built. Registering with the
	 * window manager also happens before the web view exists.
	 */
	public void setParent(View parent, Context context) {
		super.setParent(parent, context);
		progressColor = cssTable_.getProgressbarColor(progressColor, false);
		WinManagerModule winManagerModule = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		pPage_ = getPage();
		View p = getParent();
		// Walks to the root rather than stopping at the first PageView, so every enclosing
		// PageView is flagged as holding a system view.
		while(p != null){
			if( p instanceof PageView){
				((PageView) p).hasSystemView = true;
			}
			p = p.getParent();
		}
		pPage_.hasWebview = true;

		winManagerModule.putHtmlView(this);
		getJsView(context);
		
		boolean isExmobiWebView = isCSSDisplay();
		if(isExmobiWebView)
		{
			pPage_.hasExmobiWebview = true;
		}
		// Tells the page that back presses go through this web view's onBackPressed history
		// handling.
		if(this.onbackpressed){
			pPage_.webviewOnPressed = true;
		}
	}

	/**
	 * Starts from a fixed green. When the skin manager has an entry for this tag, app and
	 * subclass, that entry's "progress-color" replaces it, with the current color passed as the
	 * fallback for parseColor.
	 */
	private void loadSkinStyle() {
		//获取skin信息
		progressColor = Color.parseColor("#00bf12");
		
		int controlId = SkinManager.getInstance().getTagid(this);
		String subclass = getAttributes().getAttribute_Str(203, "");
		SkinManager.SkinInfo skinInfo = SkinManager.getInstance().getControlSkinInfo(controlId, getPage().appid_, subclass);
		if (skinInfo != null) {
			int progresscolor = CSSUtil.parseColor(skinInfo.cssTable.getCdfBykey("progress-color"), progressColor);
			progressColor = progresscolor;
		}
	}

	public void resetExmobiCookie() {
		String cookieBCS = Global.getGlobal().cookie_;
		String url = Global.getGlobal().getBcsServerUrl();
	}

	/**
	 * The load is posted to Utils.openPageHander instead of running inline, and null or empty URLs
	 * are ignored. isLocalFile is read when the runnable runs, not when it is posted.
	 */
	public void loadUrl( final String url) {

		if (url != null && url.length() > 0) {
			Utils.openPageHander.post(new Runnable() {
				@Override
				public void run() {
					if (ExmobiWebView.this.isLocalFile)
						webview.loadUrl("file://" + url);
					else
						webview.loadUrl(url);
				}
			});
		}
	}

	/**
	 * Recomputes fullUrl and isLocalFile with Utils.isLocalUlr before posting, and the runnable
	 * reads the fullUrl field when it runs. The fields change even for an empty url, though
	 * nothing is loaded then.
	 */
	public void loadJsUrl( String url) {
		fullUrl = getUrlPath(url);

		if (Utils.isLocalUlr(fullUrl))
			isLocalFile = true;
		else
			isLocalFile = false;

		if (url != null && url.length() > 0) {
			Utils.openPageHander.post(new Runnable() {
				@Override
				protected Object clone() throws CloneNotSupportedException {
					return super.clone();
				}
				
				@Override
				public void run() {
					if (ExmobiWebView.this.isLocalFile)
						webview.loadUrl("file://" + fullUrl);
					else
						webview.loadUrl(fullUrl);
				}
			});
		}
	}

	/**
	 * Width starts at the screen width; height starts at the visible body size less the view's own
	 * top and bottom CSS margins. In both cases a PageView parent is skipped to reach a BodyView,
	 * whose top plus bottom padding is subtracted. For example a visible size of 800 with padding
	 * 10 and 10 and margins 5 and 5 gives a height of 770.
	 */
	@Override
	public int getPreferredSpan(int axis, Context context) {
		if (axis == Base.X_AXIS) {
			int oldWidth = viewWidth_;
			viewWidth_ = Utils.getScreenWidth();
			
			View pDrawView = this.getParent();
			if( pDrawView instanceof PageView ){
				pDrawView = pDrawView.getParent();	
			}
			
			if (pDrawView != null && pDrawView instanceof BodyView) {
				int pw = (((BodyView) pDrawView).viewPadding.topPadding
						+ ((BodyView) pDrawView).viewPadding.bottomPadding);
				viewWidth_ -= pw;
			}
			// A changed span clears isInitial_, so the next paint repeats the show-window and
			// window-manager steps; loadData stays guarded by hasLoadData.
			if (oldWidth != viewWidth_)
				isInitial_ = false;
			return viewWidth_;
		} else if (axis == Base.Y_AXIS) {
			int oldHeight = viewHeight_;
			viewHeight_ = getBodyVisibleSize(false);
			View pDrawView = this.getParent();
			if( pDrawView instanceof PageView ){
				pDrawView = pDrawView.getParent();	
			}
			if (pDrawView != null && pDrawView instanceof BodyView) {
				int ph = (((BodyView) pDrawView).viewPadding.topPadding + ((BodyView) pDrawView).viewPadding.bottomPadding);
				viewHeight_ -= ph;
			}
			int topDis = cssTable_.getMarginTop(0, 0, 0);
			int bottomDis = cssTable_.getMarginBottom(0, 0, 0);
			viewHeight_ -= topDis;
			viewHeight_ -= bottomDis;
			if (oldHeight != viewHeight_)
				isInitial_ = false;
			return viewHeight_;
		}
		return 0;
	}

	public void setSize(int wSpan, int hSpan, int vwidth, int vheight, Context context) {
		super.setSize(wSpan, hSpan, vwidth, vheight, context);
	}
	
	/**
	 * By operator precedence this returns true when the group is named "main" with a nonzero
	 * status, or whenever showAnimation is set. For example a group with status 0 and
	 * showAnimation true returns true.
	 */
	private  boolean isHideHtmlGroupWeb(HtmlGroup htmlGroup){
		if((htmlGroup.getStatus() != 0)&&(htmlGroup.groupName.length()>0)&&(htmlGroup.groupName.equals("main"))
				||(htmlGroup.showAnimation)){
			return true;
		}else{
			return false;
		}
	}

	public void paint(Graphic g, Rect_ drawRc,
			Context context, EventObj.DrawViewEvent event) {
		viewRc.copy(drawRc);
		// On the first paint, or the first paint after a span change, this creates the web view if
		// an earlier attempt failed, loads inline content, shows the native window and asks the
		// window manager to hide the system view as needed.
		if (!isInitial_) {
			if(webview == null) {
				getJsView(context);
			}
			getPage().getHtmlCatchBitmap(drawRc);
			loadData();
			showWindow();
			WinManagerModule winManagerModule = (WinManagerModule) EventManager
					.getInstance().getModule(Module.MODULE_WINMANAGER);
			winManagerModule.setSystemViewHidden(this);
			isInitial_ = true;
		}
		// Refreshes clipRect_ from the nearest scrolling or block ancestor, so the covered rect
		// below is computed against the current scroll area.
		getParentRect();
		HtmlPage htmlPage = this.getPage();
		Window windows = ((WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER)).getActiveWindow();
		if(!(windows.getActivePage() instanceof HtmlGroup)){
			boolean show = htmlPage.isPageactive;
		}
		// The live web view is positioned only when nothing lies over the page: no soft keyboard,
		// dialog, context menu, page switch or top background page. Because of precedence, a
		// missing cached bitmap also enters this branch on its own. Otherwise the else branch
		// hides the web view and draws the cached snapshot.
		if (!getPage().softInputShow && !isHasDialogShow() && htmlPage.currentShowContextMenu == null
				&& !event.isPageSwitch && !htmlPage.isTopbgPage || getPage().getHtmlCatchBitmap(drawRc) == null) {
		    
			// Inside a group the page actually shown is the group's current page. When that is
			// another page and not a pop-up, this view leaves the native window where it is.
			HtmlPage pHtmlPage = getPage().pWindow_.getActivePage();
			if(pHtmlPage != null && pHtmlPage instanceof HtmlGroup){
				pHtmlPage = ((HtmlGroup)pHtmlPage).getHtmlGroupShowPage();
			}
			if(pHtmlPage != null && pHtmlPage != getPage() && !pHtmlPage.isPopPage_){
				return;
			}
			
			if (webview.getVisibility() == android.view.View.GONE || webview.getVisibility() == android.view.View.INVISIBLE)
				showWindow();

			if (isHideWindow_ && getPage().currentShowContextMenu == null)
				showWindow();

			// Without a screen view the web view cannot be placed yet, so paint schedules another
			// invalidate in 500 ms and returns.
			if (getPage().getScreenView() == null || webview == null) {
				Utils.openPageHander.postDelayed(new Runnable() {
					public void run() {
						invalidate();
					}
				}, 500);
				return;
			}
			htmlPage.currentShowWebview = this;
			Rect_ vc = new Rect_(clipRect_);

			// Clips the drawn rect against the clip rect, one vertical edge only, and keeps the
			// horizontal extent. For example drawRc y=50 h=400 with clip y=100 h=600 gives y=100
			// h=350; drawRc y=300 h=500 with the same clip gives h=100+600-300=400.
			if (drawRc.y_ < vc.y_) {
				coveredRect_.copy(drawRc);
				coveredRect_.height_ = drawRc.y_ + drawRc.height_ - vc.y_;
				coveredRect_.y_ = vc.y_;
			} else if( drawRc.y_ + drawRc.height_ > vc.y_ + vc.height_ ) {
				coveredRect_.copy(drawRc);
				coveredRect_.height_ = vc.y_ + vc.height_ - drawRc.y_;
			} else {
				coveredRect_.copy(drawRc);
			}
			
			AbsoluteLayout.LayoutParams params = null;
			
			if (webview.getLayoutParams() != null)
				params = (AbsoluteLayout.LayoutParams) webview
						.getLayoutParams();

			// With layout params present, the view moves only when the covered rect differs from
			// them. Without params, it moves only when clipping changed the rect.
			if (params != null && !coveredRect_.equals(new Rect_(params.x, params.y,
						params.width, params.height))) {
				moveWebView(coveredRect_);
			} else
				if(!coveredRect_.equals(drawRc)){
					moveWebView(coveredRect_);
				}
			
			// Pages in a group's left or right slot are moved on every paint, whatever the
			// comparisons above decided.
			if(htmlPage.groupName.length()>0&&(htmlPage.groupName.equals("right")||htmlPage.groupName.equals("left"))){
				moveWebView(coveredRect_);
			}

		} else if (htmlPage.currentShowContextMenu == null) {
			isHideWindow_ = true;		
			getPage().getScreenView().hideWebView(false);
			if (getPage().getHtmlCatchBitmap(drawRc) != null) {
				g.drawImage(getPage().getHtmlCatchBitmap(drawRc), drawRc);
			}
		}
	}
	
	/**
	 * Draws the current web view content into the page's cache canvas; this is skipped while the
	 * soft keyboard is up. A touch-down calls it, so the snapshot paint draws while the view is
	 * hidden stays recent.
	 */
	public void createCache(){
		if (!getPage().softInputShow && getPage().getHtmlCatchCanvas(null) != null) {
			webview.draw(getPage().getHtmlCatchCanvas(null));
		}
	}

	/**
	 * When the element has children, the first child's attribute replaces the value read in the
	 * constructor. Whitespace-only content loads nothing, but hasLoadData is already set, so no
	 * later call retries.
	 */
	private void loadData() {

		if (hasLoadData)
			return;
		hasLoadData = true;
		if(this.pElement_.getElementCount()>0){
			value = this.pElement_.getElement(0).attributes_.getAttribute_Str(201,"");
		}
		
		if (value != null && value.length() > 0) {
			if (webview != null) {
				if (HtmlParser.trimStringBlank(value).length() == 0)
					return;
				if (baseUrl_ != null && baseUrl_.length() > 0)
				{
					webview.loadDataWithBaseURL(baseUrl_, value, "text/html",
							"utf-8", null);
				} else {
					webview.loadDataWithBaseURL(defaultBase, value, "text/html",
							"utf-8", null);
				}
				webview.invalidate();
			}
		}
	}

	/**
	 * Looks the view up by the id "html5title" and caches it. Callers repeat the lookup while the
	 * field is still null, so a native view added to the page later is still found.
	 */
	private void getHtml5NativeView() {
		View v = getPage().getElementById("html5title");
		if (v != null)
			html5NativeView = (MamHtml5NativeView) v;
	}

	public void getJsView(Context context) {
		try {
			// The subclass snapshots the page cache on each touch-down. It also shifts the
			// progress bar's margins by the scroll offset, which keeps the 3-pixel bar at the
			// visible top of the page while the content scrolls.
			webview = new WebView(context) {
				
				
				@Override
				public boolean onTouchEvent(MotionEvent ev) {
					switch (ev.getAction()){
					case MotionEvent.ACTION_DOWN:
						createCache();
						break;
					}
					return super.onTouchEvent(ev);
				}
				
				
				@Override
				protected void onAttachedToWindow() {
					super.onAttachedToWindow();
				}
				
				protected void onDetachedFromWindow() {
					super.onDetachedFromWindow();
				};
				
				protected void onVisibilityChanged(android.view.View changedView, int visibility) {
					super.onVisibilityChanged(changedView, visibility);
				};
				
				protected void onWindowVisibilityChanged(int visibility) {
					super.onWindowVisibilityChanged(visibility);
				};
				
				@Override
				protected void onScrollChanged(int l, int t, int oldl, int oldt) {
					FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) progressbar.getLayoutParams();
					layoutParams.leftMargin = l;
					layoutParams.topMargin = t;
					progressbar.setLayoutParams(layoutParams);
					super.onScrollChanged(l, t, oldl, oldt);
				}
			};
			if (transparent)
				webview.setBackgroundColor(Color.TRANSPARENT);
			
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 
	        // tileify changes each layer drawable in place: gradient layers get color 0, and clip
	        // layers, which draw the progress, get a progressColor filter.
	        progressbar = (ProgressBar) inflater.inflate(R.layout.exmobi_progressbar_webview, null);
	        
	        Drawable progressDrawable = progressbar.getProgressDrawable();
	        
	        if ( progressDrawable != null && progressDrawable instanceof LayerDrawable ) {
	        	LayerDrawable d = (LayerDrawable) progressDrawable;
	        	int count = d.getNumberOfLayers ();
	        	Drawable[] result = new Drawable[count];	
	        	
	        	for (int i = 0; i < count; i++ ) {
	        		int id = d.getId (i);
	        		result[i] = tileify (
	        				d.getDrawable(i),
	        				id == android.R.id.progress || id == android.R.id.secondaryProgress);
	        	}
			}
	        
	        // The bar spans the full width at 3 pixels high. It lives as a child of the web view
	        // and stays hidden until onProgressChanged reports progress below 100.
	        android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3);
			webview.addView(progressbar, params);
	        progressbar.setVisibility(android.view.View.GONE);
			webview.setId(viewId);

			WebSettings settings = webview.getSettings();
			settings.setDefaultTextEncodingName("UTF-8");
			settings.setJavaScriptEnabled(true);
			settings.setAllowFileAccess(true);
			settings.setDomStorageEnabled(true);

			// 设置Application Caches缓存目录
			settings.setAppCachePath(context.getFilesDir().getAbsolutePath() + "cache/");
			// 开启Application Cache功能
			settings.setAppCacheMaxSize(1024 * 1024 * 20);
			settings.setAppCacheEnabled(true);
			// -1 is the LOAD_DEFAULT cache mode of WebSettings.
			settings.setCacheMode(-1);
			// For example textzoom "120" sets 120 percent. A value of -1, or one that
			// StringUtils.isNumeric rejects, keeps the default.
			if(StringUtils.isNumeric(this.textzoom)&&Integer.valueOf(this.textzoom)!=-1){
				settings.setTextZoom(Integer.valueOf(this.textzoom));
			}
			settings.setAllowFileAccessFromFileURLs(true);
			settings.setAllowUniversalAccessFromFileURLs(true);
			settings.setSupportZoom(true);
			settings.setUseWideViewPort(true);
			
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
	            CookieManager.getInstance().setAcceptThirdPartyCookies(webview,true);
	        }
			
			if(this.supportmultiplewindows){
				settings.setSupportMultipleWindows(true);
			}else{
				settings.setSupportMultipleWindows(false);
			}
			// When the page has an html5title native view, its zoom setting overrides the
			// attribute read in setPropertiesFromAttributes.
			if (html5NativeView == null)
				getHtml5NativeView();
			if (html5NativeView != null)
				isSupportZoom = html5NativeView.isSupportZoom();
			settings.setBuiltInZoomControls(isSupportZoom);

			settings.setNeedInitialFocus(false);
			settings.setDefaultTextEncodingName("utf-8");
			settings.setJavaScriptCanOpenWindowsAutomatically(true);
			String ua = settings.getUserAgentString();

			// The user agent keeps the SDK string and appends the client version, the network
			// state and, when set, the appenduseragent attribute, each separated by a space.
			ua += " ExMobi/";
			ua += Global.softVersion_;

			ua += " Network/";
			ua += Utils.checkNetWorkState(context);
			
			if(appenduseragent!=null&&appenduseragent.length()>0){
				ua += " "+appenduseragent;
			}

			settings.setUserAgentString(ua);
			settings.setLoadWithOverviewMode(true);
			initJavaInterface();
			loadUrl(fullUrl);
			webview.setWebViewClient(new MyWebClient());
			// The second MyWebChromeClient replaces the first. The one kept in
			// myMainWebChromeClient is the client whose lastUrl onPageFinished resets.
			webview.setWebChromeClient(new MyWebChromeClient());
			myMainWebChromeClient=new MyWebChromeClient();
			webview.setWebChromeClient(myMainWebChromeClient);

			// Removes three interface names that some system web views expose to page script by
			// default.
			webview.removeJavascriptInterface("accessibility");
			webview.removeJavascriptInterface("accessibilityTraversal");
			webview.removeJavascriptInterface("searchBoxJavaBridge");

			// 不保存web密码
			settings.setSavePassword(false);

			// 处理下载的监听器
			webview.setDownloadListener(new DownloadListener() {
				@Override
				public void onDownloadStart(String url, String userAgent,
						String contentDisposition, String mimetype,
						long contentLength) {
					String appId = getAppId();
					if (url != null && url.length() > 0) {
						// Decoding and then encoding normalizes the URL, so a URL that arrives
						// already percent-encoded is not encoded twice.
						String downloadUrl = Utils.urlDecode(url, "UTF-8");
						downloadUrl = Utils.urlEncode(downloadUrl, "UTF-8");

						boolean decode = false;
						String filename = "";

						// Takes the name from the Content-Disposition header, except in two
						// application packages. For example `attachment; filename="report.pdf"`
						// yields `"report.pdf"` after "filename=", and the matching quotes are
						// then removed. Any `;filename*=UTF-8''` tail is cut off before that.
						if (contentDisposition != null && contentDisposition.length() >= 0 && contentDisposition.contains("filename=") && 
								!("com.jsdx.mobileark".equals(GaeaMain.getContext().getPackageName())) &&
								!("com.dramebex.weeplustest").equals(GaeaMain.getContext().getPackageName())){
							decode = true;
							filename = Utils.urlDecode(contentDisposition, "UTF-8");
							int filenamePos = filename.indexOf("filename=");
									
							if (filenamePos >= 0)
								filename = filename.substring(filenamePos + 9);
							
							filenamePos = filename.indexOf(";filename*=UTF-8''");
							if (filenamePos >= 0)
								filename = filename.substring(0, filenamePos);
									
							if (filename.charAt(0) == filename.charAt(filename.length() - 1) &&
								(filename.charAt(0) == '\"' || filename.charAt(0) == '\'')) 
									filename = filename.substring(1, filename.length() - 1);
									
							decode = FileUtils.isValidFileName(filename);
						}
						
						// The fallback reads the decoded, lower-cased URL: it keeps the text after
						// "filename=", up to "#" if one follows. If the result has a "." and an
						// "&", and the part from the dot to the ampersand is a valid name, it is
						// cut at the "&". For example "...?filename=a.pdf&x=1" gives "a.pdf".
						if (!decode || !decode) {
							filename = Utils.urlDecode(downloadUrl, "UTF-8").toLowerCase();
							int filenamePos = filename.indexOf("filename=");
							int tagPos = filename.indexOf("#");
							
							if (filenamePos >= 0 && tagPos != -1) {
								filename = filename.substring(filenamePos + 9, tagPos);
							} else if (filenamePos >= 0) {
								filename = filename.substring(filenamePos + 9);
							}
							
							int tagPos1 = filename.indexOf(".");
							int filePos2 = filename.indexOf("&");
							if (tagPos1 >= 0 && filePos2 >= 0) {
								String lastFileName = filename.substring(tagPos1, filePos2);
								if (FileUtils.isValidFileName(lastFileName)) 
									filename = filename.substring(0, filePos2);
							}
						}
						
						// An empty name at this point falls back to the name Utils.getFileName
						// derives from the URL.
						if (filename != null && filename.length() > 0 ) {
						} else {
							filename = Utils.getFileName(downloadUrl);
						}
						
						// Direct open requires mounted external storage. It picks a name that does
						// not collide in the download directory, shows the progress dialog, and
						// passes url, path and name to DownloaderTask.
						if ( directOpen ) {
							String extState = Environment.getExternalStorageState();
							if (!extState.equals(Environment.MEDIA_MOUNTED)) {
								Toast toast = Toast.makeText(GaeaMain.getContext(),
										"需要SD卡。", Toast.LENGTH_LONG);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
								return;
							}
							final DownloaderTask task = new DownloaderTask();
							String newFileFullName = Utils.getFileNameIfFileExist(Global.getGlobal().getDownLoadDirectory(), filename);
							final String filePath = Global.getGlobal().getDownLoadDirectory() + File.separator + newFileFullName;
							showProgressDialog(task, filePath);
							task.execute(new String[]{downloadUrl, filePath, newFileFullName});
						}else {
							// A file already present in the system download folder opens the
							// download manager instead of fetching again. Otherwise a request
							// event carries the web view's cookies for the URL, split on ";",
							// along with the name, app id, charset and the URL prefixed with
							// "directurl:", to the connect module.
							String filePath = Utils.getSysFilePath("download", filename);
							if( new File(filePath).exists()){
								Utils.gotoDownloadManager(context,false);
								return;
							}
							GaeaReqEvent gaeaReqEvent = new GaeaReqEvent(appId, 9);
							CookieManager cookieManager = CookieManager
									.getInstance();
							String cookie = cookieManager.getCookie(downloadUrl);
							if (cookie != null && cookie.length() > 0) {
								String[] cookies = cookie.split(";");
								gaeaReqEvent.appendCookies = cookies;
							}
							gaeaReqEvent.downloadFilename_ = filename;
							gaeaReqEvent.hashMap_.put("appid", appId);
							String encoding = "UTF-8";
							if (encoding.length() > 0)
								gaeaReqEvent.hashMap_.put("charset", encoding);
							gaeaReqEvent.hashMap_.put("url", "directurl:"
									+ downloadUrl);
							gaeaReqEvent.isDirectReq = true;
							gaeaReqEvent.srcModule_ = Module.MODULE_WINMANAGER;
							aSend(Module.MODULE_CONNECT, gaeaReqEvent,
									context);
						}
					}
				}
			});
		} catch (IllegalStateException ex) {
			Log.e("HtmlView", "init web  ");
			Log.e(ex.getMessage());
		}
	}
	
	private int progressColor;
	ProgressBar progressbar;

	/**
	 * Mutates the drawable and returns it unchanged, so callers can rely on the effect on the
	 * layer set rather than on the return value.
	 */
	private Drawable tileify (Drawable drawable, boolean clip) {
	    if (drawable instanceof GradientDrawable) {
    		((GradientDrawable)drawable).setColor(0);
	        return drawable;
	    } else if (drawable instanceof ClipDrawable) {
	    	ClipDrawable clipDrawable = (ClipDrawable) drawable;
	    	clipDrawable.setColorFilter(progressColor, PorterDuff.Mode.SRC_OVER);
	        return drawable;
	    }
	    return drawable;
	}
	
	Shape getDrawableShape() {
		// Eight values form four x/y corner radius pairs, giving a 5-pixel rounding on every
		// corner.
		float radii[] = { 5, 5, 5, 5, 5, 5, 5, 5 };         
		return new RoundRectShape(radii, null, null);  
	}
	

	/**
	 * Registers five script-visible objects named CSII, nativePage, adapterCache, NativeBridge and
	 * Log. Their methods are called from the JavaScript binder thread, which is why executeScript
	 * and callRetStr post their work to Utils.openPageHander.
	 */
	private void initJavaInterface() {
		webview.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void NativeCall_CallHKBCITY(String plain, String sign, String arg3, String arg4) {
				JScript js = getPage().js_;
				// Packs plain and sign into a JSON object and passes it to the ongeturlparameters
				// page function; arg3 and arg4 are not forwarded.
				if (js != null && ongeturlparameters != null && ongeturlparameters.length() > 0) {
					JSONObject jsonobj = new JSONObject();
					try {
						jsonobj.put("plain", plain);
						jsonobj.put("sign", sign);
					} catch (JSONException ex) {

					}
					Object[] args = { new NativeJson(jsonobj.toString()) };
					js.callJSFunction(ongeturlparameters, args);
				}
			}
		}, "CSII");
		webview.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void executeScript(final String script) {
				final JScript js = getPage().js_;
				Utils.openPageHander.post(new Runnable() {
					@Override
					public void run() {
						try {
							if (js != null && script != null && script.length() > 0 && isOwnPage()) {
								js.callJSFunction(script);
							}
						} catch (Exception e) {
							Log.e("executeScript ERROR!", "onStart(): " + e.getMessage());
						}
					}
				});
			}

			@JavascriptInterface
			public void loadUrl(String url, String target) {
				webview.loadUrl(url);
			}
		}, "nativePage");
		webview.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public boolean set(String key, String value) {
				HtmlPage htmlPage = getPage();
				return htmlPage.set(key, value);
			}
			
			@JavascriptInterface
			public boolean setArray(String key, String[] values) {
				HtmlPage htmlPage = getPage();
				return htmlPage.setArray(key, values);
			}

			@JavascriptInterface
			public String get(String key) {
				HtmlPage htmlPage = getPage();
				return htmlPage.get(key);
			}
			
			@JavascriptInterface
			public String getArray(String index) {
				HtmlPage htmlPage = getPage();
				return htmlPage.getArray(index);
			}
			
			@JavascriptInterface
			public boolean remove(String key) {
				HtmlPage htmlPage = getPage();
				return htmlPage.remove(key);
			}
			
			@JavascriptInterface
			public boolean removeArray(String key) {
				HtmlPage htmlPage = getPage();
				return htmlPage.removeArray(key);
			}
		}, "adapterCache");
		webview.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public String callRetStr(final String functionName, final long callid, final String str1, final String str2,final String str3,
				final String str4, final String str5,final String str6,final String str7) {
				Log.i("webviewtest", "HtmlView----call_retStr called, thread = "+Thread.currentThread().getId());
				SyncNode syncNode = new SyncNode();
				bridgeSyncLocks.put(callid, syncNode);
				
				synchronized (syncNode) {
					Utils.openPageHander.post(new Runnable() {
						@Override
						public void run() {
							if (isOwnPage())
								_call_retStr_uithread(callid, functionName, str1, str2, str3, str4, str5, str6, str7);
						}
					});
					Log.i("webviewtest", "HtmlView----call_retStr start wait return value ...");
					try {
						syncNode.wait(10000);
					} catch (Exception e) {
						Log.e("webviewtest","HtmlView----call_retStr wait occur exception "+e);
					} finally {
						// Removing the node in finally makes a reply that arrives after the
						// timeout find no node and be dropped.
						bridgeSyncLocks.remove(callid);
					}
					Log.i("webviewtest", "HtmlView----call_retStr wait finished, value is "+syncNode.retValue);
				}
				return syncNode.retValue;
			}
		}, "NativeBridge");
		webview.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void i(String tag, String msg) {
				Log.i(tag, msg);
			}
			
			@JavascriptInterface
			public void e(String tag, String msg) {
				Log.e(tag, msg);
			}
		}, "Log");
	}

	/**
	 * Whether the page shown is of the origin of the page this view loads, the one its scripts may
	 * be run for. Runs on the UI thread, where the shown page's URL is read.
	 */
	private boolean isOwnPage() {
		if (webview == null)
			return false;
		String url = webview.getUrl();
		// A page written inline is loaded as data, which the web view shows as about:blank.
		if (hasLoadData && value != null && value.length() > 0 && "about:blank".equals(url))
			return true;
		Uri shown = Uri.parse(String.valueOf(url));
		Uri own = Uri.parse(isLocalFile ? "file://" + fullUrl : fullUrl);
		return String.valueOf(shown.getScheme()).equalsIgnoreCase(own.getScheme())
				&& String.valueOf(shown.getHost()).equalsIgnoreCase(String.valueOf(own.getHost())) && shown.getPort() == own.getPort();
	}

	/**
	 * hide
	 */
	public void hideWebview() {
		// Unlike showWebview this acts at once rather than posting, so it must be called on the UI
		// thread.
		webview.setVisibility(android.view.View.INVISIBLE);
	}

	/**
	 * 确定是否移动WebView位置
	 * 
	 * @param htmlrect
	 */
	private void moveWebView(final Rect_ htmlrect) {
		
		// Visibility changes immediately, but the layout change is posted, and it is skipped when
		// isNeedHide finds another page active.
		if (webview != null
				&& webview.getVisibility() != android.view.View.VISIBLE) {
			webview.setVisibility(android.view.View.VISIBLE);
		}
		if (!isNeedHide()) {
			Utils.openPageHander.post(new Runnable() {
				@Override
				public void run() {
					try {
						if (webview != null) {
							// The cast assumes the web view sits in an AbsoluteLayout-type parent;
							// any failure is only logged.
							android.widget.AbsoluteLayout.LayoutParams params = (android.widget.AbsoluteLayout.LayoutParams) webview
									.getLayoutParams();
							params.x = htmlrect.x_;
							params.y = htmlrect.y_;
							params.width = htmlrect.width_;
							params.height = htmlrect.height_;
							webview.setLayoutParams(params);
						}
					} catch (Exception ex) {
						Log.e(ex.getMessage());
					}
				}
			});
		}
	}

	/**
	 * display
	 */
	public void showWebview() {

		Utils.openPageHander.post(new Runnable() {
			@Override
			public void run() {
				try {
					if (webview != null) {
						webview.setVisibility(android.view.View.VISIBLE);
						webview.requestFocus();
					}
				} catch (Exception ex) {
					Log.e(ex.getMessage());
				}
			}
		});
	}

	/**
	 * 显示该窗口
	 */
	public void showWindow() {
		if (webview != null
				&& webview.getVisibility() != android.view.View.VISIBLE) {
			webview.setVisibility(android.view.View.VISIBLE);
		}
		
		ShowSysViewEvent req = new ShowSysViewEvent();

		// The info passed on carries homeUrl_ and isLocalFile_ together with the rect of the last
		// paint, and GaeaMain uses it to show the native view for this page.
		HtmlView.WebViewInfo webviewinfo = new HtmlView.WebViewInfo();
		webviewinfo.webView = webview;
		webviewinfo.fullUrl = homeUrl_;
		webviewinfo.isLocalFile = isLocalFile_;
		webviewinfo.viewId = viewId;

		req.rect_.copy(viewRc);
		req.webviewinfo_ = webviewinfo;

		GaeaMain.getInstance().showSysView(this, req, getPage());
		isHideWindow_ = false;
	}

	/**
	 * Returns true when another page is active. For a group it returns true only when all three
	 * slots are set and none of them is this page; for example a group with left=A and main=this
	 * returns false.
	 */
	private boolean isNeedHide() {
		WinManagerModule win = (WinManagerModule) EventManager.getInstance()
				.getModule(Module.MODULE_WINMANAGER);

		if (win != null) {
			HtmlPage tmpPage = null;
			Window activeWin = win.getActiveWindow();
			if (activeWin != null) {
				tmpPage = activeWin.getActivePage();
				if(tmpPage instanceof HtmlGroup){
					if(((HtmlGroup)tmpPage).leftPage_!=null&&((HtmlGroup)tmpPage).leftPage_!=pPage_
						&&((HtmlGroup)tmpPage).rightPage_!=null&&((HtmlGroup)tmpPage).rightPage_!=pPage_
						&&((HtmlGroup)tmpPage).mainPage_!=null&&((HtmlGroup)tmpPage).mainPage_!=pPage_
						){
						return true;
					}
				}else if (tmpPage != null && tmpPage != pPage_) {
					return true;
				}
			}
		}
		return false;
	}

	public WebView getWebview() {
		return webview;
	}

	private Rect_ clipRect_ = new Rect_();

	/**
	 * Stops at the first ancestor of tag type 3, 14, 15, 22, 23 or 32. Type 3 is cast to BodyView
	 * and supplies its scroll rect; the others supply a ScrollView scroll rect or else a BlockView
	 * block rect. With no such ancestor, clipRect_ keeps its previous value.
	 */
	private void getParentRect() {
		View p = this.getParent();
		while (p != null) {
			int tagType = p.getTagType();
			if (tagType == 3
					|| tagType == 14
					|| tagType == 15
					|| tagType == 22 || tagType == 23
					|| tagType == 32) {
				if (tagType == 3) {
					clipRect_.copy(((BodyView) p).getScrollRect());
				} else {
					if (p instanceof ScrollView) {
						clipRect_.copy(((ScrollView) p).scrollRect_);
					} else {
						clipRect_.copy(((BlockView) p).blockRect_);
					}
				}
				break;
			}
			p = p.getParent();
		}
	}

	/**
	 * value holds inline HTML, loadUlr holds the URL recorded by onPageStarted until
	 * onPageFinished clears it, and coveredRect_ is reused by paint for the clipped placement.
	 */
	private String value = "";
	private String homeUrl_ = "";
	public String baseUrl_ = "";
	String loadUlr = "";
	public HtmlPage pPage_ = null;
	private Rect_ coveredRect_ = new Rect_();

	/*
	 * 是否是本地文件
	 */
	private boolean isLocalFile_ = true;
	/**
	 * Set whenever the native window is hidden; paint calls showWindow again while it is set.
	 */
	private boolean isHideWindow_ = false;

	@Override
	public int getViewType() {
		return 147;
	}

	@Override
	public boolean handleEvent(EventObj eventobj) {
		// Reports every event as handled.
		return true;
	}

	@Override
	public String getID() {
		return id_;
	}

	@Override
	public void setVisible(boolean aFlag) {
		// Hiding takes effect at once; setting the flag to true only stores it, and the window
		// reappears on a later paint.
		isVisible_ = aFlag;
		if (isVisible_ == false) {
			hideWindow();
		}
	}

	@Override
	public void hideWindow() {
		isHideWindow_ = true;
		if (getPage().getScreenView() != null) {
			getPage().getScreenView().hideWebView(false);
		}
	}

	@Override
	public boolean setFocus(boolean focus) {

		// Gaining focus reloads the page whenever a screen view and web view exist. Losing focus
		// does nothing, and the method returns true in both cases.
		if (focus) {
			if (getPage().getScreenView() != null && webview != null) {
				webview.reload();
			}
		}

		return true;
	}

	@Override
	public boolean handleBindKeyEvent(int keyCode, Context ctx) {
		// Dispatches a cancelable "backmonitor" DOM event to the page. Returning true consumes the
		// back key, and false lets the default back handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK && backMonitor) {
			String jscm = "var e = document.createEvent('HTMLEvents');var evt = 'backmonitor';e.initEvent(evt, false, true);document.dispatchEvent(e);";
			excuteWebviewJs(jscm);
			return true;
		} else {
			return false;
		}
	}

	public void handleMenuKeyEvent() {
		String jscm = "var e = document.createEvent('HTMLEvents');var evt = 'menumonitor';e.initEvent(evt, false, true);document.dispatchEvent(e);";
		excuteWebviewJs(jscm);
	}

	public void handleOnPushEvent(String plain) {
		if (pushMonitor) {

			final StringBuffer buffer = new StringBuffer();
			// Backslashes are escaped first so the quote escapes added after them are not doubled,
			// and line breaks are dropped to keep the literal on one line. For example plain
			// `it's` becomes `fhwebviewonpush('it\'s')`.
			plain = plain.replace("\\", "\\\\");
			plain = plain.replace("\"", "\\\"");
			plain = plain.replace("'", "\\'");
			plain = plain.replace("\r", "");
			plain = plain.replace("\n", "");
			buffer.append("javascript:").append("fhwebviewonpush(").append("'")
					.append(plain).append("'").append(")");
			excuteWebviewJs(buffer.toString());
		}
	}

	@Override
	public void processModeEvent(String modeName, Object data, int datatype) {
	}

	/**
	 * Runs when a new page reaches 100 percent progress. Exceptions from the page's plusready
	 * function are swallowed, so the plusready DOM event is still dispatched after it.
	 */
	void plusReady() {
		insertJs();
		try {
			JScript js = getPage().js_;
			if (js != null && plusready != null && plusready.length() > 0) {
				js.callJSFunction(plusready);
			}
		} catch (Exception ex) {

		}
		try {
			String jscm = "var e = document.createEvent('HTMLEvents');var evt = 'plusready';e.initEvent(evt, false, true);document.dispatchEvent(e);";
			excuteWebviewJs(jscm);
		} catch (Exception ex) {
			Log.e(ex.getMessage());
		}
	}
	
	/**
	 * Checks by reflection that the runtime web view class has evaluateJavascript. Only then, on
	 * API level 18 or above, is it used; otherwise the script runs as a "javascript:" URL.
	 */
	void excuteWebviewJs(String js){
		int sdk = Integer.valueOf(Build.VERSION.SDK_INT);
		Method method = null;
		try {
			method = webview.getClass().getMethod("evaluateJavascript", new Class[]{ String.class, ValueCallback.class });
		}catch (NoSuchMethodException e) {
		}
		if (sdk >= 18 && method != null) {
			webview.evaluateJavascript(js, null);
		}else {
			webview.loadUrl("javascript:" + js);
		}
	}

	/**
	 * injectJs is sent on every call. The two bridge scripts follow only when the page enables
	 * bridging, and an html5title native view's setting overrides the page's.
	 */
	void insertJs() {
		boolean bridge = getPage().isbridge;

		if (html5NativeView == null)
			getHtml5NativeView();
		if (html5NativeView != null)
			bridge = html5NativeView.isBridge();

		excuteWebviewJs(injectJs);
		if (bridge){
			//注入js桥接
			excuteWebviewJs(bridgeJs);
			excuteWebviewJs(bridgeClientJs);
		}
	}

	public class MyWebClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			// Resetting the chrome client's record to its sentinel lets the next 100 percent
			// progress of a reloaded identical URL still trigger plusReady.
			myMainWebChromeClient.setLastUrl("webviewtempurl");
			setTitle(view, view.getTitle());
			super.onPageFinished(view, url);

			// The screen and native-view steps run only when onPageStarted recorded a URL for this
			// load; clearing loadUlr afterwards stops a second finish callback from repeating
			// them.
			if (loadUlr != null && loadUlr.length() != 0) {
				if (webview != null) {
					if (!hasAdd)
						GaeaMain.getInstance().addWebviewScreen(getPage());

					if (html5NativeView == null)
						getHtml5NativeView();
					if (html5NativeView != null)
						html5NativeView.onPageFinished(view, url);
				}
			}
			loadUlr = "";
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// With the phone attribute on, "tel:" links open the dialer instead of loading. The
			// view's context must be an Activity for the cast to succeed.
			if(phone){
				if(url.toLowerCase().startsWith("tel:")){
					Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse(url));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					((Activity)view.getContext()).startActivity(intent);
					return true;
				}
			}
			return super.shouldOverrideUrlLoading(view, url);
		}

        @Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {	
			if (PluginDecodeUtils.isHtmlRes(url)) {
				String urlTag = url;
	            String filePath = null;
	            if (url != null && url.indexOf("?") >= 0) {
	            	urlTag = url.substring(0, url.indexOf("?"));
	            }
	            if (urlTag != null && urlTag.indexOf(".html#") > 0) {
	            	filePath = urlTag.substring(0, urlTag.indexOf("html#")) + "html";
	            } else {
	            	filePath = urlTag;
	            }
	            if (filePath != null && filePath.indexOf(".htm#") > 0) {
	            	filePath = filePath.substring(0, filePath.indexOf("htm#")) + "htm";
	            }
	            filePath = filePath.replace("file://", "");
				File decodeFileTmp = new File(filePath);
				if (decodeFileTmp.exists() && !(decodeFileTmp.isDirectory())) {
					if (PluginDecodeUtils.isFileEncode(decodeFileTmp)) {
						try {
							DecodeFileInputStream dfi = new DecodeFileInputStream(new File(filePath), Global.getGlobal().currentOpenApp_);
							dfi.skip(3);
							WebResourceResponse response = null;
							if (url.contains(".html") || url.contains(".htm")) {
								response = new WebResourceResponse("text/html", "UTF-8",dfi);
							} else if (url.contains(".js")) {
								response = new WebResourceResponse("text/javascript", "UTF-8",dfi);
							} else if (url.contains(".css")) {
								response = new WebResourceResponse("text/css", "UTF-8",dfi);
							}	
							return response;
						} catch (Exception e) {
							Log.e("shouldInterceptRequest(): " + e.getMessage());
						}		
					}
				}
			}
			return super.shouldInterceptRequest(view, url);
		}
		
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			String currentUrl = view.getUrl();
			JScript js = getPage().js_;
			// The failing URL goes to the onfailload page function as {"url": ...}. An html5title
			// native view is informed next, and its showerrorpage setting overrides the attribute
			// before the error page is shown.
			if (js != null && onfailload != null && onfailload.length() > 0) {
				JSONObject jsonobj = new JSONObject();
				try {
					jsonobj.put("url", failingUrl);
				} catch (JSONException ex) {

				}
				Object[] args = { new NativeJson(jsonobj.toString()) };
				js.callJSFunction(onfailload, args);
			}
			if (html5NativeView == null)
				getHtml5NativeView();
			if (html5NativeView != null)
				html5NativeView.onReceivedError(view, errorCode, description,
						failingUrl);
			if (html5NativeView != null)
				showerrorpage = html5NativeView.showerrorpage();
			if (showerrorpage) {
				showErrorPage();
			}
		}
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// With checkSsl on, which is the default, any certificate error cancels the load; with
			// it off, the load proceeds.
			if(!checkSsl){
				handler.proceed();
			}else{
				handler.cancel();
			}
			
		}


		@Override    
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			
			boolean needadd = false;
			// The "http" prefix test also matches "https" URLs, so both register the page's
			// web-view screen once.
			if (url.startsWith("http") || url.startsWith("https")) {
				needadd = true;
			}

			loadUlr = url;

			if (needadd && hasAdd == false ) {
				GaeaMain.getInstance().addWebviewScreen(getPage());
				hasAdd = true;
			}

			// Bridge scripts are injected at each page start and again at 100 percent progress
			// through plusReady.
			insertJs();

			super.onPageStarted(view, url, favicon);
		}

		public void setTitle(WebView view, String title) {
			// The title goes to the onreceivedtitle page function as {"title": ...} and to the
			// html5title native view when one exists.
			JScript js = getPage().js_;
			if (js != null && onreceivedtitle != null
					&& onreceivedtitle.length() > 0) {
				JSONObject jsonobj = new JSONObject();
				try {
					jsonobj.put("title", title);
				} catch (JSONException ex) {

				}
				Object[] args = { new NativeJson(jsonobj.toString()) };
				js.callJSFunction(onreceivedtitle, args);
			}
			if (html5NativeView == null)
				getHtml5NativeView();
			if (html5NativeView != null)
				html5NativeView.setWebViewTitle(view, title);
		}

	}
	
	/**
	 * Only one dialog exists at a time, and dismissing it clears the field. Cancelling stops an
	 * unfinished task and deletes a partial file whose length differs from the task's fileLength;
	 * for example 40,000 bytes of a 100,000-byte file are deleted.
	 */
	private void showProgressDialog(final DownloaderTask task, final String filePath) {
		if(mDialog == null) {
			mDialog = new WebviewDownloadCustomDialog(GaeaMain.getContext());
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mDialog = null;
				}
			});
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (task.getStatus() != AsyncTask.Status.FINISHED) {
						task.cancel(true);
						File file = new File(filePath);
						if (file.exists() && ((int) file.length() - task.fileLength != 0)) {
							file.delete();
						}
					}
				}
			});
			mDialog.show();
		}

	}
	
	/**
	 * Dismisses and cancels the dialog; exceptions, for example when its window is already gone,
	 * are ignored.
	 */
	private void closeProgressDialog() {
		try {
			if(mDialog != null) {
				mDialog.dismiss();
				mDialog.cancel();
				mDialog = null;
			}
		} catch (Exception e) {
			
		}
	}
	/**
	 * params are the URL, the target path and the chosen name. The request sends the web view's
	 * cookies for the URL and asks for gzip, which is unwrapped when the response says so.
	 */
	private class DownloaderTask extends AsyncTask<String, Integer, String> {
		int fileLength;
		@Override
		protected String doInBackground(String... params) {
			try {
				URL sourceUrl = new URL(params[0]);
				String filePath = params[1];
				
				HttpURLConnection urlconn = (HttpURLConnection) sourceUrl.openConnection();
				CookieManager cookieManager = CookieManager.getInstance();
				String cookie = cookieManager.getCookie(params[0]);
				
				urlconn.setConnectTimeout(5*1000);
				urlconn.setRequestMethod("GET");
				urlconn.setRequestProperty("Accept-Encoding", "gzip, deflate");
				urlconn.setRequestProperty("Accept-Language", "zh-CN,en-US;q=0.8");
				urlconn.setRequestProperty("accept-charset", "utf-8");
				urlconn.setRequestProperty("Cookie", cookie);
				
				urlconn.connect();
				File rfile = new File(params[1]);
				if(rfile.exists()){
					// An existing file whose length equals fileLength is returned without
					// downloading again; any other existing file is deleted first.
					if((int)rfile.length() - fileLength == 0){
						return filePath;
					}else{
						rfile.delete();
					}
				}
				
				fileLength = urlconn.getContentLength();
				InputStream input;
				if ("gzip".equals(urlconn.getContentEncoding())) {
					input = new GZIPInputStream(urlconn.getInputStream());
				}else {
					input = new BufferedInputStream(urlconn.getInputStream());
				}

				OutputStream output = new FileOutputStream(filePath);
				byte data[] = new byte[1024];
				long total = 0;
				int count;
				while ((count = input.read(data)) != -1) {
				    total += count;
				    // Progress is a whole percent of the Content-Length; for example 51,200 of
				    // 204,800 bytes gives 25.
				    publishProgress(new Integer[]{(int) (total * 100 / fileLength)});
				    output.write(data, 0, count);
				}  
				output.flush();  
				output.close();  
				input.close(); 
				return filePath;
			}catch (Exception e){
				// Any failure returns null, which onPostExecute turns into an error toast; a
				// non-null path is opened with Utils.openFile.
				return null;
			}
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			closeProgressDialog();
			if (result == null) {
				Toast toast = Toast.makeText(GaeaMain.getContext(), "连接错误！请稍后再试！", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}else {
				Utils.openFile(new File(result));
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			mDialog.changeview("", values[0]);
			Log.e("progessss", values[0] + "");
		}
	}

	public class MyWebChromeClient extends WebChromeClient {
		/**
		 * "webviewtempurl" is a sentinel meaning no finished page has been recorded yet.
		 */
		String lastUrl="webviewtempurl";
		String lastUrlExceptSection="webviewtempurl";
		
		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
			// Builds a full-screen holder made of a top bar with a back arrow and a close label,
			// and a container for a new web view. It attaches the holder to GaeaAndroid's child
			// layout and tracks holder and web view in GaeaMain's lists.
			final GaeaAndroid gaAndroid = (GaeaAndroid) GaeaMain.getContext();
			final RelativeLayout childWebviewHolder = new RelativeLayout(GaeaMain.getContext());
			RelativeLayout.LayoutParams holderLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			
			GaeaMain.getChildWebviewHolderList().add(childWebviewHolder);
			
			childWebviewHolder.setLayoutParams(holderLayoutParams);
		    childWebviewHolder.setBackgroundColor(Color.TRANSPARENT);
			
			LinearLayout topLayout = new LinearLayout(GaeaMain.getContext());
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.changeDipToPx(30));
			layoutParams.gravity = Gravity.CENTER;
			topLayout.setLayoutParams(layoutParams);
			topLayout.setBackgroundColor(Color.WHITE);
			topLayout.setId(Utils.getViewId());
			
			LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(Utils.changeDipToPx(17), Utils.changeDipToPx(17));
			imageParams.gravity = Gravity.CENTER;
			imageParams.leftMargin = Utils.changeDipToPx(5);
			imageParams.rightMargin = Utils.changeDipToPx(5);
			ImageView back = new ImageView(GaeaMain.getContext());
			back.setImageDrawable(GaeaMain.getContext().getResources().getDrawable(R.drawable.exmobi_file_back_arrow));
			back.setLayoutParams(imageParams);
			
			LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			closeParams.gravity = Gravity.CENTER;
			closeParams.leftMargin = Utils.changeDipToPx(20);
			TextView close = new TextView(GaeaMain.getContext());
			close.setTextColor(Color.parseColor("#4587f7"));
			close.setText("关闭");
			close.setTextSize(18);
			close.setLayoutParams(closeParams);
			
			final RelativeLayout  childView = new RelativeLayout(GaeaMain.getContext());
			RelativeLayout.LayoutParams cLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			// The rule places the container below the view whose id is one less than the next
			// Utils.getViewId value; that matches topLayout's id only if getViewId issued that id
			// last.
			cLayoutParams.addRule(RelativeLayout.BELOW, (Utils.getViewId() -1));
			childView.setLayoutParams(cLayoutParams);
			
			topLayout.addView(back);
			topLayout.addView(close);
			childWebviewHolder.addView(topLayout);
			childWebviewHolder.addView(childView);
			gaAndroid.getChildLayout().addView(childWebviewHolder);
			gaAndroid.getChildLayout().setVisibility(android.view.View.VISIBLE);
			
			final WebView newView = new WebView(GaeaMain.getContext());
			GaeaMain.getChildWebviewList().add(newView);
			
			// The single shared progress bar moves from the previous web view to the new one. With
			// one child it leaves the main web view, otherwise it leaves the child before this
			// one.
			int size = GaeaMain.getChildWebviewList().size();
			if (size == 1 ) {
				//移除主页预览进度条
				webview.removeView(progressbar);
			}else {
				//移除二级子页面进度条
				GaeaMain.getChildWebviewList().get(size - 2).removeView(progressbar);
			}
			
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3);
			
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			newView.setLayoutParams(params2);
			newView.addView(progressbar, params);
			progressbar.setVisibility(android.view.View.GONE);
			WebSettings setting = newView.getSettings();
			
			setting.setJavaScriptEnabled(true);
			setting.setJavaScriptCanOpenWindowsAutomatically(true);
			setting.setSupportMultipleWindows(true);
			setting.setUseWideViewPort(false);
			if (StringUtils.isNumeric(textzoom) && Integer.valueOf(textzoom) != -1) {
                 setting.setTextZoom(Integer.valueOf(textzoom));
            }
			
			newView.setWebChromeClient(new ExmobiWebView.MyWebChromeClient());
			
			newView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					newView.removeView(progressbar);
				}
			});
			childView.addView(newView);
			
			// Hands the new web view back through resultMsg so the SDK loads the popup there;
			// returning true reports that a window was created.
			WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
			transport.setWebView(newView);
			resultMsg.sendToTarget();

			childWebviewHolder.startAnimation(AnimationUtils.loadAnimation(GaeaMain.getContext(), R.anim.exmobi_slide_left_in));
			// Close posts "script:exitapp" to the logic manager rather than closing only this
			// child window.
			close.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(android.view.View v) {
					final Activity activity = GaeaMain.getTopActivity();
					ExecuteScriptEvent gaeaEvent = new ExecuteScriptEvent();
					gaeaEvent.script_ = "script:exitapp";
					EventManager.getInstance().postEvent(Module.MODULE_LOGICMANAGER, gaeaEvent, activity);
				}
			});
			
			// Back slides the holder out, and when the animation ends hides it and removes the
			// holder and web view from GaeaMain's lists.
			back.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(android.view.View backview) {
					RelativeLayout rLayout = childWebviewHolder;
					android.view.animation.Animation animation = AnimationUtils.loadAnimation(GaeaMain.getContext(), R.anim.exmobi_slide_right_out);
					rLayout.startAnimation(animation);
					
					animation.setAnimationListener(new Animation.AnimationListener() {
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							((android.view.View) childWebviewHolder).setVisibility(android.view.View.GONE);
							GaeaMain.getChildWebviewHolderList().remove(childWebviewHolder);
							 newView.removeAllViews();
							GaeaMain.getChildWebviewList().remove(newView);
						}
					});
				}
			});
			return true;
		}

		/**
		 * Each legacy chooser entry point stores the single-Uri callback and clears the array
		 * callback, so later code delivers to exactly one of them.
		 */
		@Override
		public void openFileChooser(ValueCallback<Uri> uploadFile,
				String acceptType, String captureType) {
			mUploadFile = uploadFile;
			mFilePathCallback = null;
			this.openFileChooser();
		}

		public void openFileChooser(ValueCallback<Uri> uploadFile,
				String acceptType) {
			mUploadFile = uploadFile;
			mFilePathCallback = null;
			this.openFileChooser();
		}
		
		/**
		 * Returning true tells the SDK this client will call filePathCallback later.
		 */
		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
			mFilePathCallback = filePathCallback;
			mUploadFile = null;

			this.openFileChooser();
			
			return true;
		}
		
		public void openFileChooser() {
			ECListDialog.OnDialogItemClickListener listener = new ECListDialog.OnDialogItemClickListener() {
				@Override
				public void onDialogItemClick(Dialog dialog, int index) {
					// Item 0 captures a photo into data/tmp/<date-time>.jpg, with "//" collapsed
					// to "/". Item 1 picks from the gallery, and item 2 opens the file picker.
					// Results come back through the request codes to the static callbacks.
					if (index == 0) {
						String path = Global.getFileRootPath() + "data/tmp/";
						String fixFilePath = path + "/" + Utils.getDateTimeFilename() + ".jpg";
						fixFilePath = ( fixFilePath.replace("//", "/"));
						GaeaAndroid context = (GaeaAndroid) GaeaMain.getContext();
						Global.tempFile = new File(fixFilePath);
						if (context != null){
							DrawPatternActivity.isShow=true;
							A7FileUtils.dispatchCapture(context, RequestCode.REQUESTCODE_CAMERA_STILL_WEBVIEW, Global.tempFile);
						}
					} else if (index == 1) {
						Activity activity = GaeaMain.getTopActivity();
						Intent selector = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						activity.startActivityForResult(selector, RequestCode.REQUESTCODE_CAMERA_PHOTO_PATH_WEBVIEW);
					} else if (index == 2) {
						Activity activity = GaeaMain.getTopActivity();
						HomeActivity.actionStart(activity, RequestCode.REQUESTCODE_REQUEST_FILE, "file");
					}
					
				}
			};
			String title = GaeaMain.getContext().getResources().getString(R.string.exmobi_mam_html5_selectupload);
			String[] items = { 
				GaeaMain.getContext().getResources().getString(R.string.exmobi_mam_html5_camera),
				GaeaMain.getContext().getResources().getString(R.string.exmobi_mam_html5_photoupload),
				GaeaMain.getContext().getResources().getString(R.string.exmobi_mam_html5_fileupload),
			};
			ECListDialog dialog = new ECListDialog(GaeaMain.getContext(), items);
			dialog.setOnDialogItemClickListener(listener);
			dialog.setTitle(title);
			android.view.Window dialogWindow = dialog.getWindow();
			dialogWindow.setGravity(Gravity.CENTER);
			dialogWindow.setWindowAnimations(R.style.exmobi_mam_html5_AnimationList);
			dialog.show();

			// Cancelling delivers null to whichever callback is pending and clears it, so the page
			// is not left waiting for a file.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (mUploadFile != null) {
						File tmpFile = new File("");
						Uri uri = A7FileUtils.getUriForFile(GaeaMain.context_, tmpFile);
						mUploadFile.onReceiveValue(null);
						mUploadFile = null;
					}
					if (mFilePathCallback != null) {
						File tmpFile = new File("");
						Uri uri = A7FileUtils.getUriForFile(GaeaMain.context_, tmpFile);
						mFilePathCallback.onReceiveValue(null);
						mFilePathCallback = null;
					}
				}
			});
			
		}
		
		@Override    
		public void onShowCustomView(android.view.View view, IX5WebChromeClient.CustomViewCallback callback) { //视频播放全屏添加 
			// Forces landscape, stretches the parent to fill, swaps the web view out, and adds the
			// video view at 0,0. If a custom view is already shown, the new one is refused through
			// its callback.
			isVideoFullScreen = true;
			
			if (frameLayout == null)
				frameLayout = (ViewGroup) webview.getParent();
			
			((Activity)GaeaMain.getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			
			if (myView != null) {
				callback.onCustomViewHidden();
				return;
			}
			ViewGroup.LayoutParams oldLayoutParams = frameLayout.getLayoutParams();
			DisplayMetrics dm = view.getContext().getResources().getDisplayMetrics();
			oldLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			oldLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			
			if (webview != null)
				frameLayout.removeView(webview);
			
			try {
				frameLayout.addView(view, new AbsoluteLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						0, 0));
			} catch (Exception ex) {

			}
			myView = view;
			myCallBack = callback;
		}  
		  
		@Override  
		public void onHideCustomView() { //视频播放退出全屏还原  
			// Restores the page's own orientation when set, otherwise the previous one. Without a
			// custom view it stops there; otherwise it swaps the web view back and notifies the
			// saved callback.
			isVideoFullScreen = false;
			
			if (frameLayout == null)
				frameLayout = (ViewGroup) webview.getParent();
			
			ViewGroup.LayoutParams oldLayoutParams = frameLayout.getLayoutParams();
			if (getPage().orientation_ != null && getPage().orientation_.length() > 0 ){
				Utils.setPageOritentation(getPage().orientation_);
			}else {
				Utils.setPagePreOritentation();
			}
			
			if (myView == null) return;
			frameLayout.removeView(myView);
			myView = null;
			if (webview != null)
				frameLayout.addView(webview);
			
			myCallBack.onCustomViewHidden();
		}  
		
		public void setLastUrl(String lastUrl) {
			this.lastUrl = lastUrl;
		}
		
		public void setLastUrlExceptSection(String lastUrlExceptSection) {
			this.lastUrlExceptSection = lastUrlExceptSection;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			String currentUrl = view.getUrl();
			
			if ((currentUrl!=null&&currentUrl.length()>0&&currentUrl.indexOf(lastUrl)>=0&&(currentUrl.indexOf("#")>0||currentUrl.equals(lastUrl)))||
					(currentUrl!=null&&currentUrl.length()>0&&currentUrl.indexOf(lastUrlExceptSection)>=0&&currentUrl.indexOf("#")>0)
					) {
				super.onProgressChanged(view, newProgress);
				return;
			}
			
			if (currentUrl != null && currentUrl.length() > 0 && newProgress == 100) {
				lastUrl = view.getUrl();
				lastUrlExceptSection = view.getUrl();
				if (lastUrl.indexOf("#")>=0) {
					lastUrlExceptSection = lastUrlExceptSection.substring(0,lastUrl.indexOf("#"));
				}
				plusReady();
			}

			// An html5title native view's showprogress setting overrides the attribute. The bar
			// appears for progress below 100 and is hidden at 100 or when progress display is off.
			if (html5NativeView == null)
				getHtml5NativeView();
			if (html5NativeView != null)
				showprogress = html5NativeView.showprogress();
			if (showprogress) {
				if (newProgress >= 100) {
					progressbar.setVisibility(android.view.View.GONE);
				} else {
					if(progressbar.getVisibility() == android.view.View.GONE){
						progressbar.setVisibility(android.view.View.VISIBLE);
					}
					progressbar.setProgress(newProgress);
				}
			} else {
				progressbar.setVisibility(android.view.View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {

			// Shows a native dialog with the page message. OK confirms and cancel cancels; the
			// back key confirms, and every other key is consumed. Returning true stops the SDK
			// from showing its own dialog.
			final JsResult result_ = result;
			String title = Utils.getString(R.string.exmobi_res_msg_tip);

			AlertDialog.Builder builder = new AlertDialog.Builder(
					view.getContext());
			builder.setMessage(message);
			builder.setTitle(title);
			builder.setCancelable(true);
			builder.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							result_.confirm();
						}
					});
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					result_.cancel();
				}
			});
			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						result_.confirm();
						return false;
					}
					return true;
				}
			});
			builder.create();
			builder.show();
			return true;
		}
	}

	public void clearCache() {
		// Passing true also removes cached files on disk, not only the in-memory cache.
		webview.clearCache(true);
	}

	public void executeScript(String scriptUrl) {
		excuteWebviewJs(scriptUrl);
	}

	@Override
	public void clearStatus() {
		super.clearStatus();
	}

	android.view.View mErrorView;

	boolean mIsErrorPage = false;

	protected void showErrorPage() {
		// An error view still shown is removed first, because adding a view that already has a
		// parent would throw. The page body is blanked, and the error view is laid over the web
		// view with the same layout params in the ScreenView parent.
		if (mIsErrorPage)
			hideErrorPage();

		if (webview != null) {
			webview.loadUrl("javascript:document.body.innerHTML=\""+""+"\"");
			ScreenView screenView = (ScreenView) webview.getParent();

			initErrorPage();
			android.widget.AbsoluteLayout.LayoutParams theit = (android.widget.AbsoluteLayout.LayoutParams) webview
					.getLayoutParams();
			mErrorView.setVisibility(android.view.View.VISIBLE);
			screenView.addView(mErrorView, theit);
			mIsErrorPage = true;
		}
	}

	/**
	 * Returns false when there is no history, so the caller handles back itself; any progress
	 * dialog is closed either way.
	 */
	public boolean onBackPressed() {
		closeProgressDialog();
		if (webview.canGoBack()) {
			webview.goBack();
			hideErrorPage();
			return true;
		}
		return false;
	}

	public void hideErrorPage() {
		if (mErrorView != null) {
			mErrorView.setVisibility(android.view.View.GONE);
			// The parent is cast to ScreenView, which holds only while the web view sits in a
			// screen view.
			ScreenView screenView = (ScreenView) webview.getParent();
			mIsErrorPage = false;
			screenView.removeView(mErrorView);
		}
	}

	/**
	 * The error view is inflated once and reused. Refresh reloads the page and removes the
	 * overlay.
	 */
	protected void initErrorPage() {
		if (mErrorView == null) {
			mErrorView = android.view.View.inflate(GaeaMain.getContext(),
					R.layout.exmobi_mam_html5_activity_error, null);
			Button btnRefresh = (Button) mErrorView
					.findViewById(R.id.exmobi_mam_html5_fail_refresh_button_error);
			btnRefresh.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(android.view.View v) {
					webview.reload();
					hideErrorPage();
				}
			});
			// Setting even a null listener makes the overlay clickable, so taps on it do not reach
			// the web view underneath.
			mErrorView.setOnClickListener(null);
		}
	}

	/**
	 * onStart, onStop and ondestory each dispatch a DOM event named after the lifecycle step, so
	 * page script can react to it.
	 */
	public void onStart() {
		if (webview  != null) {
			String jscm = "var e = document.createEvent('HTMLEvents');var evt = 'onstart';e.initEvent(evt, false, true);document.dispatchEvent(e);";
			excuteWebviewJs(jscm);
			Log.e("ExmobiWebView", "onStart");
		}
	}

	public void onStop() {
		if (webview != null) {
			String jscm = "var e = document.createEvent('HTMLEvents');var evt = 'onstop';e.initEvent(evt, false, true);document.dispatchEvent(e);";
			excuteWebviewJs(jscm);
			Log.e("ExmobiWebView", "onStop");
		}
	}

	public void ondestory() {
		closeProgressDialog();
		String jscm = "var e = document.createEvent('HTMLEvents');var evt = 'ondestroy';e.initEvent(evt, false, true);document.dispatchEvent(e);";
		excuteWebviewJs(jscm);
		Log.e("ExmobiWebView", "ondestory");
	}

	@Override
	public void dispose() {
		// Releases the back-key binding made in setPropertiesFromAttributes.
		if (getPage().bindBackKeyView_ == this) {
			getPage().bindBackKeyView_ = null;
		}
		
		viewRc = null;
		clipRect_ = null;

		// Teardown waits 100 ms on the handler. It unregisters the view from the window manager,
		// removes the web view from the screen view, and destroys it; webview and pPage_ are null
		// afterwards.
		Utils.getOpenPageHander().postDelayed(new Runnable() {

			public void run() {
				if (mIsErrorPage)
					hideErrorPage();
				((WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER))
						.removeHtmlView(ExmobiWebView.this);
				isHideWindow_ = true;

				if (webview != null) {
					if( getPage().getScreenView() != null ){
						getPage().getScreenView().removeView(webview);
					}
					webview.removeAllViews();
					webview.destroyDrawingCache();
					webview.destroy();
					webview = null;
				}
				
				pPage_ = null;
			}
		}, 100);
	}
	
	/*********************************** html 可以直接调用 kjs 开始 ***********************************************/
	/**
	 * @param functionName kjs 导出的函数名字
	 * @param str2,str3,str4,str5,str6,str7 为参数 类型都为String
	 */
	public void _call_retStr_uithread(long callid, String functionName, String str1, String str2,String str3,
			String str4, String str5,String str6,String str7) {
		// Calls the named page script function with a JSWebviewViewValue wrapping this view, the
		// call id and seven strings. The script must answer through jsFunction_bridgeReturnStr
		// with the same id within callRetStr's 10 seconds.
		Log.i("webviewtest","HtmlView----_call_retStr_uithread "+str1+","+str2+","+str3+","+str4+","+str5+","+str6+","+str7+", thread is "+Thread.currentThread().getId());
		JScript js = getPage().js_;
		if( js != null) {
			JSWebviewViewValue webviewValue = new JSWebviewViewValue();
			webviewValue.setView(this);
			js.callJSFunction(functionName, new Object[]{webviewValue, Long.valueOf(callid), str1,str2,str3,str4,str5,str6,str7});
		}
	}
	
	public void jsFunction_bridgeReturnStr(long callid, String retValue) {
		Log.i("webviewtest","HtmlView----jsFunction_bridgeReturnStr callId:"+callid+" retValue:"+retValue);
		// An id with no node, for example after the wait has timed out and finally removed it, is
		// logged and the reply is dropped.
		SyncNode syncNode = bridgeSyncLocks.get(callid);
		if( syncNode == null ){
			Log.e("webviewtest", " HtmlView----jsFunction_bridgeReturnStr can not find sync lock, callid is "+callid);
			return;
		}
		// The value is set before notify while holding the monitor, so the woken caller in
		// callRetStr reads the reply.
		synchronized (syncNode) {
			syncNode.retValue = retValue;
			syncNode.notify();
		}
	}

	public void jsFunction_bridgeNotify(String notifyParameters) {
		// Line breaks are removed and single quotes escaped. The parameters are inserted as a raw
		// script expression, so for example '{"a":1}' yields Bridge.bridgeNotify({"a":1});.
		String notifyParametersNew = notifyParameters.replace("\n", "").replace("\r", "").replace("'", "\\'");
		Log.i("webviewtest","HtmlView----jsFunction_bridgeNotify notifyParameters:"+notifyParametersNew);
		
		final StringBuffer buffer = new StringBuffer();

		buffer.append("Bridge.bridgeNotify(").append(notifyParametersNew).append(");");
		String js = buffer.toString();
		Log.i("webviewtest"," HtmlView----jsFunction_bridgeNotify call js: " + js);
		
		excuteWebviewJs(js);
	}
    /*********************************** html 可以直接调用 kjs 结束 ***********************************************/
	
}

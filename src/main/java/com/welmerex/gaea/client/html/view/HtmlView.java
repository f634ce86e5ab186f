/*
 * Hosts a page element inside an embedded WebView and ties the WebView's life cycle, position and
 * content to the page's own drawing system. The constructor copies element attributes into URL,
 * mode and zoom fields. setParent registers the view and builds the WebView, and getJsView ends by
 * loading fullUrl. On each paint the view either moves the live WebView to the part of its
 * rectangle inside the enclosing clip region, or hides it and draws the page's cached bitmap
 * instead. In adapter mode, HTML passes through replaceHtml, which points resources at a server
 * proxy or at file paths and injects scripts. Several JavaScript interfaces let page script call
 * back in, including a bridge that blocks its caller until the UI thread answers or two seconds
 * pass.
 */
package com.welmerex.gaea.client.html.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Picture;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaAndroid;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.GaeaReqEvent;
import com.welmerex.gaea.client.core.event.GaeaRspEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.ShowSysViewEvent;
import com.welmerex.gaea.client.core.logic.AjaxManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlGroup;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.AjaxValueInfo;
import com.welmerex.gaea.client.html.js.JSHtmlViewValue;
import com.welmerex.gaea.client.html.js.JScript;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.parser.HtmlParser;
import com.welmerex.gaea.client.html.view.preview.PreviewManager;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.ProcessModeHandler;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.util.A7FileUtils;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.PluginDecodeUtils;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.util.Watermark;
import com.welmerex.gaea.export.xhsuaamanager.ExmobiSdkXhsUaaManagerEngine;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.NativeJson;

/**
 * The lint suppression covers the setJavaScriptEnabled(true) call in getJsView; processModeEvent
 * from ProcessModeHandler is left empty.
 */
@SuppressLint("SetJavaScriptEnabled")
public class HtmlView extends View implements ProcessModeHandler {

	/**
	 * Compared with "previewMark" and "preview" in getJsView and paint to decide whether a
	 * watermark is laid over the page.
	 */
	private String urlType;
	/**
	 * Built by getJsView and set back to null by the teardown that dispose posts; most setters
	 * below dereference it directly, so call them only after setParent has run.
	 */
	public WebView webview = null;

	/**
	 * Raw URL attribute, replaced whenever browser.load or shouldOverrideUrlLoading navigates.
	 */
	public String loadUrl;
	/**
	 * loadUrl resolved through getUrlPath; its content decides isLocalFile.
	 */
	public String fullUrl;
	/**
	 * False when fullUrl contains "http" or "cache@" anywhere, true otherwise; loadUrl picks the
	 * file branch or the remote branch from it.
	 */
	public boolean isLocalFile;
	/**
	 * Gates navigation: while false, shouldOverrideUrlLoading drops every link and browser.load
	 * does nothing; page script can change it through nativePage.setAction in adapter mode.
	 */
	public boolean action;
	/**
	 * onReceivedError calls this function with one JSON argument holding the failing url.
	 */
	String onfailload; // 请求失败回调脚本

	// web容器是否透明
	public boolean transparent;

	/**
	 * Adapter mode: content is rewritten by replaceHtml before loading, remote pages are fetched
	 * through AjaxManager, the global cookie is kept, and the nativePage and NativeBridge calls
	 * respond.
	 */
	private boolean isAdapter;

	/**
	 * Makes loadData run its body only once per view.
	 */
	boolean hasLoadData;

	/**
	 * Makes resetExmobiCookie act only once per view.
	 */
	boolean initCookie;

	/**
	 * When action is true and adapter mode is off, lets links load inside this WebView rather than
	 * being handed to another activity.
	 */
	public boolean isLink = false;

	/**
	 * Base URL used by loadDataWithBaseURL when baseUrl_ is empty, so relative references resolve
	 * as file URLs.
	 */
	final String defaultBase = "file:";
	/**
	 * Drives only the built-in zoom controls; getJsView calls setSupportZoom(true) whatever this
	 * holds.
	 */
	boolean isSupportZoom = true;

	/**
	 * Attributes are read here because getJsView, run from setParent, already needs urlType,
	 * transparent and fullUrl.
	 */
	public HtmlView(Element e) {

		super(e);
		setPropertiesFromAttributes();
	}

	/**
	 * Copies numbered attributes into fields and derives fullUrl and isLocalFile; setLoadUrl and
	 * the navigation paths recompute the same pair later.
	 */
	public void setPropertiesFromAttributes() {
		AttributeSet att = this.getAttributes();
		this.transparent = att.getAttribute_Bool(829, false);
		this.id_ = att.getAttribute_Str(228, "");
		this.isAdapter = att.getAttribute_Str(726, "").equalsIgnoreCase("true");
		this.isSupportZoom = att.getAttribute_Bool(798, true);

		this.name_ = att.getAttribute_Str(200, "");

		this.loadUrl = att.getAttribute_Str(288, "");

		this.fullUrl = getUrlPath(loadUrl);

		urlType = att.getAttribute_Str(287, "");

		this.action = att.getAttribute_Bool(223, false);
		if (fullUrl.contains("http") || fullUrl.contains("cache@")) {
			this.isLocalFile = false;
		} else {
			this.isLocalFile = true;
		}

		this.isLink = att.getAttribute_Bool(557, false);

		// Inline HTML content; loadData may replace it with the first child element's attribute.
		this.value = att.getAttribute_Str(201, "");

		this.onfailload = att.getAttribute_Str(831, "");
	}

	@Override
	public void setParent(View parent, Context appTxt) {
		// The parent chain has to be in place first, because getPage and getParent below depend on
		// it.
		super.setParent(parent, appTxt);

		isPreview_ = getAttributes().getAttribute_Bool(520, false);

		WinManagerModule winModule = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		pPage_ = getPage();

		// A preview view becomes the preview manager's focus; otherwise every PageView ancestor is
		// flagged as holding a system view.
		if (isPreview_) {
			PreviewManager.getInstance().foucsView_ = this;
		} else {
			View pView = this.getParent();
			while (pView != null) {
				if (pView instanceof PageView) {
					((PageView) pView).hasSystemView = true;
				}
				pView = pView.getParent();
			}
		}

		pPage_.hasWebview = true;

		// Order matters: getJsView creates the WebView and starts loading fullUrl, and
		// resetExmobiCookie must follow it because setCoolkie does nothing while webview is null.
		winModule.putHtmlView(this);
		this.getJsView(appTxt);

		resetExmobiCookie();
	}

	/**
	 * Runs once; in adapter mode with a non-empty global cookie it stores that cookie for the
	 * server origin so the first adapted requests carry the session.
	 */
	public void resetExmobiCookie() {

		if (this.initCookie)
			return;

		this.initCookie = true;

		String cookie = Global.getGlobal().cookie_;
		String url = Global.getGlobal().getBcsServerUrl();
		// Falls back to the management server URL when no BCS URL is configured.
		if (url == null || url.length() == 0)
			url = Global.getGlobal().getMngServerUrl();

		if (this.isAdapter() && cookie != null && cookie.length() > 0) {
			final String src = url.replace("/process/c", "");
			setCoolkie(src, cookie);
		}
	}

	public void loadUrl(String src) {
		if (src != null && src.length() > 0) {
			if (isLocalFile) {
				if (this.isAdapter()) {
					StringBuffer sb = new StringBuffer();
					// getUrlPath is applied to src here, so callers pass the raw form, not
					// fullUrl.
					FileUtils.readTxtFile(getUrlPath(src), sb);
					String html = replaceHtml(sb.toString(), true);
					// replaceHtml may just have set baseUrl_ from a <base> tag in the file; unlike
					// loadData, this path passes the base without appendBase.
					if (this.baseUrl_ != null && this.baseUrl_.length() > 0) {
						this.webview.loadDataWithBaseURL(this.baseUrl_, html, "text/html", "utf-8", null);
					} else {
						this.webview.loadDataWithBaseURL(defaultBase, html, "text/html", "utf-8",
								null);
					}
				} else {
					this.webview.loadUrl("file://"+src);
				}
			} else {
				if (this.isAdapter()) {
					// The ajax reply comes back later, so the screen is added now rather than
					// after the content arrives.
					sendAjaxUrl(src);
					loadWebView();
				} else {
					this.webview.loadUrl(src);
				}
			}
		}else{
			loadWebView();
		}
	}
	
	/**
	 * Repaints only the hosting view; setRefresh is the call that reloads the page.
	 */
	public void refresh(){
		this.invalidate();
	}

	/**
	 * Posts the one-time addWebviewScreen for the page; hasAdd is shared with MyWebClient, so
	 * whichever path runs first performs the add.
	 */
	private void loadWebView() {

		final HtmlView view = this;
		Handler mhandler = Utils.getOpenPageHander();

		mhandler.post(new Runnable() {

			@Override
			public void run() {
				// Tested inside the Runnable because several posts can be queued before the first
				// one runs.
				if(hasAdd){
					return;
				}
				GaeaMain.getInstance().addWebviewScreen(getPage());
				view.hasAdd = true;
			}
		});
	}

	private void stop() {
		if (this.webview != null) {
			this.webview.destroy();
		}
	}

	/**
	 * The WebView's parent, captured on the first full-screen request so the WebView can be
	 * swapped out and put back.
	 */
	private ViewGroup frameLayout = null;
	/**
	 * The full-screen custom view; non-null only while it is shown, and it blocks a second
	 * full-screen request.
	 */
	private android.view.View myView = null;
	private IX5WebChromeClient.CustomViewCallback myCallBack = null;
	private android.view.View maskView = null; // 水印的view

	/**
	 * Width is the screen width minus the horizontal padding of a BodyView parent, looking through
	 * at most one PageView; for example 1080 − (20 + 20) = 1040. A changed width or non-preview
	 * height clears isInitial_, so the next paint reloads data and shows the window again.
	 */
	public int getPreferredSpan(int axis, Context appTxt) {

		switch (axis) {
		case Base.X_AXIS:
			int oldWidth = viewWidth_;
			viewWidth_ = Utils.getScreenWidth();

			View pV = getParent();

			if (pV instanceof PageView) {
				pV = pV.getParent();
			}

			if (pV != null && pV instanceof BodyView) {
				BodyView bodyView = (BodyView) pV;

				viewWidth_ -= (bodyView.viewPadding.leftPadding + bodyView.viewPadding.rightPadding);
			}

			if (oldWidth != viewWidth_) {
				isInitial_ = false;
			}

			return viewWidth_;
		case Base.Y_AXIS:
			int oldHeight = viewHeight_;

			// Preview height subtracts the preview page bar when present and is not compared with
			// the old height, so it never resets isInitial_.
			if (isPreview_) {
				viewHeight_ = getBodyVisibleSize(true);
				if (getPage().getElementById("pagebarpreview") != null) {
					int hideHeight = PageBarPreview.getViewHeight();
					viewHeight_ -= hideHeight;
				}
			} else {
				viewHeight_ = getBodyVisibleSize(false);

				// 当前的布局高度

				View pView = getParent();

				if (pView instanceof PageView) {
					pView = pView.getParent();
				}
				if (pView != null && pView instanceof BodyView) {
					BodyView bodyView = (BodyView) pView;
					viewHeight_ -= (bodyView.viewPadding.topPadding + bodyView.viewPadding.bottomPadding);
				}
				
				// Example: visible body 1600, body padding 10 + 10 and margins 8 + 8 give 1600 −
				// 20 − 16 = 1564.
				int marginTop = cssTable_.getMarginTop(0, 0, 0);
				int marginBottom = cssTable_.getMarginBottom(0, 0, 0);
				viewHeight_ -= marginTop;
				viewHeight_ -= marginBottom;

				if (oldHeight != viewHeight_) {
					isInitial_ = false;
				}
			}

			return viewHeight_;
		}
		// Any axis other than X or Y gets 0.
		return 0;
	}

	@Override
	public void setSize(int width, int height, int widthAvail, int heightAvail, Context appTxt) {

		super.setSize(width, height, widthAvail, heightAvail, appTxt);

	}

	/**
	 * Returns false when the page has no cached bitmap. Because && binds tighter than ||, it
	 * returns true either for a group named "main" with a non-zero status, or whenever
	 * showAnimation is set.
	 */
	private boolean isHideHtmlGroupWeb(HtmlGroup page) {

		if (getPage().getHtmlCatchBitmap(null) == null) {
			return false;
		}
		if (page.getStatus() != 0 && page.groupName.length() > 0
				&& page.groupName.equals("main") || page.showAnimation) {
			return true;
		}
		return false;
	}

	/**
	 * The first pass, or any pass after a size change, creates the WebView if needed, prepares the
	 * page cache, loads inline data and shows the window. Every pass then recomputes the clip
	 * region and chooses between positioning the live WebView and drawing the cached bitmap, and
	 * finally overlays the watermark when urlType requests it.
	 */
	public void paint(Graphic g, Rect_ r, Context appType, EventObj.DrawViewEvent drawEvent) {

		// viewRc is the rectangle showWindow sends with the show event.
		viewRc.copy(r);

		if (!isInitial_) { // 初始化的时候，配置web的基本配置
			if (webview == null) {
				getJsView(appType);
			}
			getPage().getHtmlCatchBitmap(r);//预留作缓存截图处理
			
			loadData();
			
			showWindow();

			isInitial_ = true;
		}

		// Must run before the covered-rectangle step because it fills clipRect_.
		this.getParentRect();

		HtmlPage lastPage = getPage();

		Window win = ((WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER)).getActiveWindow();
		if (!(win.getActivePage() instanceof HtmlGroup)) {
			boolean isPageactive = lastPage.isPageactive;
		}

		// 输入法、对话框、菜单、切页或叠加时，有截图则用截图代替系统控件
		if (!lastPage.softInputShow && !this.isHasDialogShow() && lastPage.currentShowContextMenu == null
				&& !drawEvent.isPageSwitch && !lastPage.isTopbgPage
				|| getPage().getHtmlCatchBitmap(r) == null) {// 如果不隐藏，则显示的时候需要重新显示窗口
			// Reached when no keyboard, dialog, context menu, page switch or top-background page
			// is active, or when there is no cached bitmap to draw in the WebView's place.
			if (webview.getVisibility() == android.view.View.GONE) {
				showWindow();
			}

			// isHideWindow_ is set by hideWindow, by the bitmap branch below and by dispose; the
			// window is shown again unless a context menu is still open.
			if ((isHideWindow_ && getPage().currentShowContextMenu == null)) {// 如果不隐藏，则显示的时候需要重新显示窗口
				showWindow();
			}

			// 处理遮盖的问题
			if (getPage().getScreenView() != null && webview != null) { // 代表已经add上去了

				// Clips one edge: with clip y=100, h=500 and r y=50, h=200, the covered rect
				// starts at y=100 with height 50+200−100=150; with r y=500, h=200, the height
				// becomes 600−500=100. If r overflows both edges, only the top is trimmed.
				Rect_ newRect = new Rect_(clipRect_);

				if (r.y_ < newRect.y_) {
					coveredRect_.copy(r);
					coveredRect_.height_ = r.y_ + r.height_ - newRect.y_;

					coveredRect_.y_ = newRect.y_;
				} else if ((r.y_ + r.height_) > (newRect.y_ + newRect.height_)) {

					coveredRect_.copy(r);
					coveredRect_.height_ = (newRect.y_ + newRect.height_) - r.y_;
				} else {
					coveredRect_.copy(r);
				}

				// The WebView is moved when its current layout differs from the covered rect, or
				// when there are no layout params and the covered rect differs from r.
				AbsoluteLayout.LayoutParams param = null;
				if (this.webview.getLayoutParams() != null) {
					param = (AbsoluteLayout.LayoutParams) this.webview.getLayoutParams();
				}
				if (param != null
						&& !coveredRect_.equals(new Rect_(param.x, param.y, param.width, param.height))) {
					moveWebView(coveredRect_);
				} else if (!coveredRect_.equals(r)) { // 与当前的大小不一样时
					moveWebView(coveredRect_);
				}

				// Pages in a group's "left" or "right" slot are moved on every pass, even when
				// nothing changed.
				if (lastPage.groupName.length() > 0) {

					if (lastPage.groupName.equals("right")
							|| lastPage.groupName.equals("left")) {
						moveWebView(coveredRect_);
					}
				}
			} else {
				// The WebView is not attached yet, so the repaint is retried after 500 ms until
				// the screen view exists.
				final HtmlView view = this;
				Utils.openPageHander.postDelayed(new Runnable() {
					@Override
					public void run() {
						view.invalidate();
					}
				}, 500);
			}
		} else { // 隐藏系统控件
			// Marks the window hidden so the next live pass calls showWindow again, then draws the
			// cached bitmap where the WebView was.
			isHideWindow_ = true;

			getPage().getScreenView().hideWebView(false);
			g.drawImage(getPage().getHtmlCatchBitmap(r), r);
		}
		
		// Drawn over viewRc on every paint, in addition to the mask view that getJsView puts
		// inside the WebView.
		if ("previewMark".equals(urlType)
				|| ("preview".equals(urlType) && Watermark.getInstance().getShowWaterMark())) {
			Bitmap createWatermark = Watermark.getInstance().createWatermark(appType, GaeaMain.WATER_MASK_TEXT);
			g.drawImageInfo(new BitmapDrawable(createWatermark), g.getCanvas(), viewRc, this);
		}
	}

	/**
	 * Renders the WebView into the page's cache canvas, which paint later draws while the WebView
	 * is hidden; skipped while the soft keyboard is shown or when no canvas exists.
	 */
	public void createCache() {
		if(!getPage().softInputShow && getPage().getHtmlCatchCanvas(null) != null){
			this.webview.draw(getPage().getHtmlCatchCanvas(null));
		}
	}

	/**
	 * Loads inline HTML once: the first child's attribute overrides value, whitespace-only content
	 * is skipped, adapter mode rewrites it, and the screen add is queued after the load starts.
	 */
	private void loadData() {

		if (hasLoadData) {
			return;
		}

		this.hasLoadData = true;

		// The child's attribute replaces value even when it is empty.
		if (this.pElement_.getElementCount() > 0) {
			Element valueE = pElement_.getElement(0);
			this.value = valueE.attributes_.getAttribute_Str(201, "");
		}

		if (value != null && value.length() > 0 && webview != null) {

			// 对于只有空白格式的过滤掉，不加载数据
			String trimValue = HtmlParser.trimStringBlank(value);
			
			// hasLoadData is already true here, so whitespace-only content is never retried by
			// later paints.
			if (trimValue.length() == 0) {
				return;
			}

			if (this.isAdapter()) {
				this.value = replaceHtml(this.value, true);
			}

			if (this.baseUrl_ != null && this.baseUrl_.length() > 0) {
				this.webview.loadDataWithBaseURL(appendBase(this.baseUrl_), this.value, "text/html", "utf-8", null);
			} else {
				this.webview.loadDataWithBaseURL(defaultBase, this.value, "text/html", "utf-8", null);
			}
			
			loadWebView();

			this.webview.invalidate();
		}
	}
	String appendBase(String base){
		if(!(base.startsWith("http") || base.startsWith("https") || base.startsWith("ftp://"))){
			base = "file://"+base;
		}
		
		return base;
	}

	/**
	 * Builds and configures the WebView, installs the chrome client, web client, download listener
	 * and JavaScript interfaces, and then loads fullUrl. It is called from setParent and again
	 * from paint when webview is null; an IllegalStateException is logged and may leave setup
	 * incomplete.
	 */
	@SuppressLint("DefaultLocale")
	public void getJsView(Context appType) {

		try {
			this.webview = new WebView(appType);

			// The watermark is a child view filling the whole WebView, so it scrolls and zooms
			// with the page.
			if ("previewMark".equals(urlType)
					|| ("preview".equals(urlType) && Watermark.getInstance().getShowWaterMark())) {
				// 通过底层view实现
				maskView = new android.view.View(appType);
				Bitmap createWatermark = Watermark.getInstance().createWatermark(appType, GaeaMain.WATER_MASK_TEXT);
				BitmapDrawable createWatermarkDraw = new BitmapDrawable(createWatermark);
				maskView.setBackground(createWatermarkDraw);
				this.webview.addView(maskView, new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			}

			if (this.transparent) {
				this.webview.setBackgroundColor(Color.TRANSPARENT);// 透明处理
			}

			this.webview.setDrawingCacheEnabled(true);

			final String cookie = Global.getGlobal().cookie_;
			final String url = Global.getGlobal().getBcsServerUrl();
			// CookieManager is a process-wide singleton, so this wipe clears cookies for every
			// WebView; it is skipped only in adapter mode when both a global cookie and a BCS URL
			// exist, which resetExmobiCookie then uses.
			if (!this.isAdapter() || (cookie == null || cookie.length() <= 0) || (url == null || url.length() <= 0)) {
				CookieSyncManager.createInstance(appType);
				CookieManager.getInstance().removeAllCookie();
			}

			// The WebView takes this view's id so WebViewInfo and the screen view can match it.
			this.webview.setId(this.viewId);
			WebSettings set = this.webview.getSettings();

			set.setJavaScriptEnabled(true);
			set.setAllowFileAccess(true);
			set.setSupportZoom(true);
			set.setUseWideViewPort(true);
			set.setAppCachePath(appType.getFilesDir().getAbsolutePath()
					+ "cache/");//设置缓存路径
			// 20 × 1024 × 1024 = 20,971,520 bytes.
			set.setAppCacheMaxSize(20 * 1024 * 1024);//设置最大缓存
			set.setAppCacheEnabled(true);//设置缓存开关打开
			set.setCacheMode(WebSettings.LOAD_DEFAULT);
			// Appends a fixed client token with Global.softVersion_, then " Network/" with the
			// result of Utils.checkNetWorkState, to the engine's default user agent.
			String ua=set.getUserAgentString()+" ExMobi/";
			ua = ua + Global.softVersion_;
			ua = ua + " Network/";

			ua = ua + Utils.checkNetWorkState(appType);

			set.setUserAgentString(ua);

			set.setBuiltInZoomControls(isSupportZoom);
			set.setNeedInitialFocus(false);
			set.setLoadWithOverviewMode(true);

			set.setJavaScriptCanOpenWindowsAutomatically(true);
			set.setDefaultTextEncodingName("utf-8");

			// Drops any interfaces registered under these three names before this view adds its
			// own.
			this.webview.removeJavascriptInterface("accessibility");
			this.webview.removeJavascriptInterface("accessibilityTraversal");
			this.webview.removeJavascriptInterface("searchBoxJavaBridge");

			set.setSavePassword(false);

			// Interfaces and clients must be installed before the loadUrl at the end so the first
			// page already sees them.
			this.initJavaInterface();

			this.webview.setWebViewClient(new MyWebClient());

			this.webview.setWebChromeClient(new WebChromeClient() {
				// On a full-screen request, usually video, this sets the global flag, forces
				// landscape, and replaces the WebView in its parent with the supplied view. A
				// second request while one is showing is refused through onCustomViewHidden, after
				// the orientation has already been set.
				@SuppressWarnings("deprecation")
				@Override
				public void onShowCustomView(android.view.View view, IX5WebChromeClient.CustomViewCallback callback) {
					ExmobiWebView.isVideoFullScreen = true;
					if (frameLayout == null) {
						frameLayout = (ViewGroup) webview.getParent();
					}
					((Activity) GaeaMain.getContext())
							.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					if (myView != null) {
						callback.onCustomViewHidden();
						return;
					}
					ViewGroup.LayoutParams params = frameLayout.getLayoutParams();
					appType.getResources().getDisplayMetrics();
					params.width = ViewGroup.LayoutParams.MATCH_PARENT;
					params.height = ViewGroup.LayoutParams.MATCH_PARENT;
					if (webview != null) {
						frameLayout.removeView(webview);
					}
					// A failed add is ignored, but myView is still recorded, so onHideCustomView
					// will try to remove it.
					try {
						frameLayout.addView(view, new AbsoluteLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0));
					} catch (Exception e) {
					}
					myView = view;
					myCallBack = callback;
				};

				// Reverses onShowCustomView: clears the flag, restores user orientation, removes
				// the custom view, re-adds the WebView and notifies the saved callback; it does
				// nothing when no custom view is shown.
				@Override
				public void onHideCustomView() {
					ExmobiWebView.isVideoFullScreen = false;
					if (frameLayout == null) {
						frameLayout = (ViewGroup) webview.getParent();
					}
					frameLayout.getLayoutParams();
					((Activity) GaeaMain.getContext())
							.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
					if (myView == null) {
						return;
					}
					// Show the views we overlapped when going fullscreen...
					frameLayout.removeView(myView);
					myView = null;
					if (webview != null) {
						frameLayout.addView(webview);
					}
					myCallBack.onCustomViewHidden();
				};

				// Shows script alerts in a native dialog: OK confirms, cancelling cancels, and the
				// key listener handles Back and consumes every other key. Returning true tells the
				// WebView that the alert is handled and it should wait for the JsResult.
				@Override
				public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
					final String tip = Utils.getString(R.string.exmobi_res_msg_tip);
					AlertDialog.Builder builder = new AlertDialog.Builder(appType);
					builder.setMessage(message);
					builder.setTitle(tip);
					builder.setCancelable(true);
					builder.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									result.confirm();
								}
							});
					builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							result.cancel();
						}
					});

					builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								result.confirm();
								return false;
							}
							return true;
						}
					});

					builder.create();
					builder.show();
					return true;
				}
				
				// Saves the callback in a static field on GaeaAndroid so the activity-result
				// handler can deliver the chosen files. If no activity can handle the intent, it
				// clears the field and returns false, which tells the WebView the chooser was not
				// shown.
				@Override
				  public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]>
				  filePathCallback,WebChromeClient.FileChooserParams fileChooserParams) {
					GaeaAndroid.mFilePathCallback = filePathCallback;
					Intent intent = fileChooserParams.createIntent(); 
					try { 
						((Activity) appType).startActivityForResult(intent, FILECHOOSER_RESULTCODE);
					}
				    catch (ActivityNotFoundException e) { 
				    	GaeaAndroid.mFilePathCallback = null; 
				    	return false; 
				    } 
				       return true; 
				    }
				 
				// The three openFileChooser overloads behave alike: they save a single-Uri
				// callback and open a GET_CONTENT chooser for any openable type, using the same
				// request code, and ignore their extra parameters.
				@Override
				public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
					GaeaAndroid.mUploadMessage = uploadMsg; 
					Intent i = new Intent(Intent.ACTION_GET_CONTENT); 
					i.addCategory(Intent.CATEGORY_OPENABLE); 
					i.setType("*/*");
					((Activity) appType).startActivityForResult(Intent.createChooser(i,"完成操作需要使用"), 
							FILECHOOSER_RESULTCODE);
				  }
			    
				public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
					GaeaAndroid.mUploadMessage = uploadMsg; 
					Intent i = new Intent(Intent.ACTION_GET_CONTENT); 
					i.addCategory(Intent.CATEGORY_OPENABLE); 
					i.setType("*/*");
					((Activity) appType).startActivityForResult( Intent.createChooser( i, "完成操作需要使用"), 
							FILECHOOSER_RESULTCODE ); 
				}
				
				public void openFileChooser(ValueCallback<Uri> uploadMsg) {
					GaeaAndroid.mUploadMessage = uploadMsg; 
					Intent i = new Intent(Intent.ACTION_GET_CONTENT); 
					i.addCategory(Intent.CATEGORY_OPENABLE); 
					i.setType("*/*");
					((Activity) appType).startActivityForResult(
							Intent.createChooser( i, "完成操作需要使用"),FILECHOOSER_RESULTCODE); 
				}
			});

			// A file already present under the download directory opens the download manager
			// instead. Otherwise the listener builds a type 9 request carrying the WebView's
			// cookies and the "directurl:"-prefixed address and sends it to the connect module.
			this.webview.setDownloadListener(new DownloadListener() {
				
				@Override
				public void onDownloadStart(String url, String userAgent,
						String contentDisposition, String mimetype,
						long contentLength) {
					Uri.parse(url);
					String appid = getAppId();
					if(url != null && url.length() > 0){
						String fileName = Utils
								.getFileName(url);
						String filePath = Utils.getSysFilePath(
								"download", fileName);
						File file = new File(filePath);
						if (file.exists()) {
							Utils.gotoDownloadManager(
									appType, false);
							return;
						}
						GaeaReqEvent reqEvent = new GaeaReqEvent(appid, 9);
						// The WebView's cookies for this URL are split on ";" so the native
						// download sends the same session.
						String cookie = CookieManager.getInstance().getCookie(url);
						if(cookie != null && cookie.length()>0){
							reqEvent.appendCookies=cookie.split(";");
						}
						
						reqEvent.downloadFilename_ = fileName;
						
						reqEvent.hashMap_.put("appid", appid);
						reqEvent.hashMap_.put("charset",
								"UTF-8");
						reqEvent.hashMap_.put("url",
								"directurl:" + url);
						// isDirectReq is set only when the incoming URL already carries the
						// "directurl:" prefix.
						if (url.startsWith("directurl:")) {
							reqEvent.isDirectReq = true;
						}
						reqEvent.downloadFilename_ = "";
						reqEvent.srcModule_ = Module.MODULE_WINMANAGER;
						aSend(Module.MODULE_CONNECT, reqEvent, appType);
					}
					
				}
			});
			// Runs last so the clients, interfaces and settings above apply to the first load.
			loadUrl(fullUrl);
			ExmobiSdkXhsUaaManagerEngine.setWebviewAnalyticsJSInterface(GaeaMain.getContext(), webview);
		} catch (IllegalStateException ex) {
			Log.e("HtmlView", "init web  ");
			Log.e(ex.getMessage());
		}

	}

	/**
	 * Exposes five objects to page script under the names adapterCache, browser, NativeBridge, Log
	 * and nativePage. Android calls these methods on a background thread, not the UI thread, which
	 * is why several of them post their work to a handler.
	 */
	private void initJavaInterface() {

		this.webview.addJavascriptInterface(new WebviewAjaxCacheJSObject(), "adapterCache");
		this.webview.addJavascriptInterface(new WebBrowserJSObject(), "browser");
		this.webview.addJavascriptInterface(new BridgeJSObject(), "NativeBridge");

		this.webview.addJavascriptInterface(new myLogJSObject(), "Log");

		this.webview.addJavascriptInterface(new AdapterJSObject(), "nativePage");
	}

	/**
	 * Makes the WebView visible right away but moves it only while its page is active. The layout
	 * change is posted to the open-page handler, and the Runnable reads the caller's Rect_ when it
	 * runs; paint passes coveredRect_, which a later paint may change first.
	 */
	private void moveWebView(Rect_ r) {
		final Rect_ rect = r;

		if (this.webview != null) {
			if (this.webview.getVisibility() != android.view.View.VISIBLE) {
				this.webview.setVisibility(android.view.View.VISIBLE);
			}
		}

		if (!this.isNeedHide()) {
			Utils.openPageHander.post(new Runnable() {

				@Override
				public void run() {
					try {
						if (webview != null) {
							// The parent is assumed to hand out AbsoluteLayout params; any
							// exception is logged and the WebView stays where it was.
							AbsoluteLayout.LayoutParams param = (AbsoluteLayout.LayoutParams) webview.getLayoutParams();
							param.x = rect.x_;
							param.y = rect.y_;
							param.width = rect.width_;
							param.height = rect.height_;

							webview.setLayoutParams(param);
						}

					} catch (Exception ex) {
						Log.e(ex.getMessage());
					}
				}
			});
		}
	}

	/**
	 * Sends the WebView and the current viewRc to GaeaMain.showSysView in a ShowSysViewEvent, then
	 * clears isHideWindow_ so paint does not call this again on the next pass.
	 */
	private void showWindow() {
		// 显示系统控件

		if (this.webview != null) {
			if (this.webview.getVisibility() != android.view.View.VISIBLE) {
				this.webview.setVisibility(android.view.View.VISIBLE);
			}
		}

		// 显示webview
		ShowSysViewEvent viewEvent = new ShowSysViewEvent();

		WebViewInfo info = new WebViewInfo();
		info.webView = webview;
		info.fullUrl = this.homeUrl_;
		info.isLocalFile = this.isLocalFile_;
		info.viewId = this.viewId;

		viewEvent.rect_.copy(this.viewRc);
		viewEvent.webviewinfo_ = info;

		GaeaMain.getInstance().showSysView(this, viewEvent, getPage());

		isHideWindow_ = false;
	}

	/**
	 * Inside a group, the WebView is hidden only when all three slot pages exist and none of them
	 * is pPage_; a missing slot gives false. On a plain page, it is hidden when the active page
	 * differs. A missing window module or window also gives false.
	 */
	private boolean isNeedHide() {
		// 系统控件是否需要隐藏:检查pPage_是否为激活的page或者pPage_所在的group是否为激活的group
		WinManagerModule winmouble = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		if (winmouble != null) {
			Window activeWindow = winmouble.getActiveWindow();
			if (activeWindow != null) {
				HtmlPage activePage = activeWindow.getActivePage();
				if (activePage instanceof HtmlGroup) {
					return (activePage.leftPage_ != null) && (activePage.leftPage_ != pPage_)
							&& (activePage.rightPage_ != null)
							&& (activePage.rightPage_ != pPage_)
							&& (activePage.mainPage_ != null) && (activePage.mainPage_ != pPage_);
				} else if (activePage != null && activePage != pPage_) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Walks up to the first ancestor whose tag type is in the listed set and copies its visible
	 * rectangle into clipRect_: type 3 is cast to BodyView for its scroll rect, a ScrollView gives
	 * scrollRect_, and any other listed type is cast to BlockView. If none is found, clipRect_
	 * keeps its old value.
	 */
	private void getParentRect() {

		View pView = this.getParent();

		while (pView != null) {
			int type = pView.getTagType();
			if (type == 3 || type == 14 || type == 15 || type == 22 || type == 23 || type == 32) {

				if (type == 3) {

					BodyView body = (BodyView) (pView);
					Rect_ scrollR = body.getScrollRect();
					clipRect_.copy(scrollR);
				} else if (pView instanceof ScrollView) {
					ScrollView scroll = (ScrollView) pView;
					clipRect_.copy(scroll.scrollRect_);
				} else {
					BlockView block = (BlockView) pView;
					clipRect_.copy(block.blockRect_);
				}

				break;
			} else {
				pView = pView.getParent();
			}
		}
	}

	public String getBaseUrl() {
		return baseUrl_;
	}

	public String getID() {

		return id_;

	}

	/**
	 * The new id is written back to the element's attributes so later attribute reads agree, and a
	 * visible view is repainted.
	 */
	public void setID(String newID) {
		id_ = newID;
		getAttributes().setAttribute(228, id_);

		if (this.isVisible_) {
			this.invalidate();
		}
	}

	public String getUrl() {
		return url_;
	}

	public boolean getisLink() {
		return isLink;
	}

	public void setIsLink(boolean _link) {
		isLink = _link;
	}

	/**
	 * Inline HTML, from the attribute or the first child element, loaded by loadData.
	 */
	private String value = "";

	/**
	 * Only hides; a later paint shows the WebView again because isHideWindow_ stays true.
	 */
	public void setVisible(boolean isVisible) { // 设置是否显示

		isVisible_ = isVisible;
		if (!isVisible_) {
			hideWindow();
		}
	}

	public void hideWindow() {

		isHideWindow_ = true;
		if (getPage().getScreenView() != null) {
			getPage().getScreenView().hideWebView(false);
		}

	}

	/**
	 * Enabling focus reloads the page once it is attached; disabling does nothing, and the result
	 * is always true.
	 */
	public boolean setFocus(boolean enable) {

		if (enable) {

			if (getPage().getScreenView() != null && this.webview != null) {

				this.webview.reload();
			}

		}
		return true;
	}

	private boolean isSetCookie = false;
	/**
	 * Last cookie passed to setCoolkie or setJSCookie; setCoolkie's delayed Runnable reads this
	 * field when it runs, not when it is posted.
	 */
	private String cookie = "";
	private boolean isPreview_;

	/**
	 * Returns early when the store already holds this exact string for the URL, compared
	 * case-insensitively. Otherwise it wipes all cookies and writes the new one 100 ms later on
	 * the WebView's thread. A second call within those 100 ms changes the value that gets written.
	 */
	public void setCoolkie(String url, String _cookie) {

		isSetCookie = true;

		if (this.webview != null) {
			this.cookie = _cookie;
			CookieSyncManager.createInstance(this.webview.getContext());
			final CookieManager cookieManager = CookieManager.getInstance();
			final String src = url;
			final String currentCookie = cookieManager.getCookie(src);
			if (currentCookie != null && currentCookie.equalsIgnoreCase(cookie)) {
				return;
			}

			cookieManager.setAcceptCookie(true);
			cookieManager.removeAllCookie();
			this.webview.postDelayed(new Runnable() {
				@Override
				public void run() {
					cookieManager.setCookie(src, cookie);
					CookieSyncManager.getInstance().sync();
				}
			}, 100);

		}
	}

	/**
	 * Works immediately: it wipes all cookies, sets the given one, loads the URL and syncs, then
	 * clears the page's lastLink.
	 */
	public void setJSCookie(String url, String _cookie) {

		isSetCookie = true;

		if (this.webview != null) {
			this.cookie = _cookie;
			CookieSyncManager.createInstance(this.webview.getContext());
			CookieManager manager = CookieManager.getInstance();
			manager.setAcceptCookie(true);
			manager.removeAllCookie();
			manager.setCookie(url, cookie); // 格式：manager.setCookie(url, "[key]=[value]");
			this.webview.loadUrl(url);
			CookieSyncManager.getInstance().sync();
			getPage().lastLink = null;
		}
	}

	/**
	 * setInitialScale takes a percentage: 100 means unscaled and 0 leaves the engine default.
	 */
	public void setZoomSize(final int zoomSize) {
		this.webview.setInitialScale(zoomSize);
	}

	/**
	 * replaceHtml may set baseUrl_ from a <base> tag in data before the base is chosen, so the
	 * content's own base takes precedence.
	 */
	public void setLoadData(String data) {
		if (this.isAdapter()) {
			data = replaceHtml(data, true);
		}

		if (this.baseUrl_ != null && this.baseUrl_.length() > 0) {
			this.webview.loadDataWithBaseURL(appendBase(this.baseUrl_), data, "text/html", "utf-8", null);
		} else {
			this.webview.loadDataWithBaseURL(defaultBase, data, "text/html", "utf-8", null);
		}
		this.webview.invalidate();
		getPage().lastLink = null;
	}

	/**
	 * baseUrl_ is set first, but a <base> tag inside the data overwrites it during replaceHtml in
	 * adapter mode.
	 */
	public void setBaseUrlLoadData(String data, String base) {

		this.baseUrl_ = base;
		if (this.isAdapter()) {
			data = replaceHtml(data, true);
		}

		if (this.baseUrl_ != null && this.baseUrl_.length() > 0) {
			this.webview.loadDataWithBaseURL(appendBase(this.baseUrl_), data, "text/html", "utf-8", null);
		} else {
			this.webview.loadDataWithBaseURL(defaultBase, data, "text/html", "utf-8", null);
		}
		this.webview.invalidate();
		getPage().lastLink = null;
	}

	/**
	 * Sends a silent GET through AjaxManager with this view attached, so the reply is delivered to
	 * processAjaxRsp.
	 */
	public void sendAjaxUrl(String url) {

		AjaxValueInfo webviewInfo = new AjaxValueInfo();

		webviewInfo.mPage = this.getPage();
		webviewInfo.mUrl = url;
		webviewInfo.mMethod = "GET";
		webviewInfo.isShowProcess = false;
		webviewInfo.setHtmlView(this);

		AjaxManager.getInstance().processAjaxReq(webviewInfo);

	}

	/**
	 * Only status 200 is loaded; other codes are dropped without calling onfailload. The body is
	 * decoded with the platform default charset before it is rewritten.
	 */
	public void processAjaxRsp(GaeaRspEvent rspEvent) {
		if (rspEvent.resultcode_ == 200) {

			if (this.webview != null) {
				String domain = new String(rspEvent.body_);
				domain = this.replaceHtml(domain, true);
				if (this.baseUrl_ != null && this.baseUrl_.length() > 0) {
					this.webview.loadDataWithBaseURL(appendBase(this.baseUrl_), domain, "text/html", "utf-8", null);
				} else {
					this.webview.loadDataWithBaseURL(defaultBase, domain, "text/html", "utf-8", null);
				}
			}
		}

	}

	/**
	 * Like loadUrl, but it first recomputes fullUrl and isLocalFile, does not queue the screen add
	 * on the remote adapter path, and clears the page's lastLink.
	 */
	public void setLoadUrl(String loadUrl) {

		this.loadUrl = loadUrl;
		fullUrl = getUrlPath(loadUrl);

		if (!fullUrl.contains("http") && !fullUrl.contains("cache@")) {
			this.isLocalFile = true;

			if (this.isAdapter()) {
				StringBuffer sb = new StringBuffer();
				FileUtils.readTxtFile(fullUrl, sb);
				String html = replaceHtml(sb.toString(), true);
				if (this.baseUrl_ != null && this.baseUrl_.length() > 0) {
					this.webview.loadDataWithBaseURL(this.baseUrl_, html, "text/html", "utf-8",
							null);
				} else {
					this.webview.loadDataWithBaseURL(defaultBase, html, "text/html", "utf-8", null);
				}
			} else {
				this.webview.loadUrl("file://" + fullUrl);
			}
		} else {
			this.isLocalFile = false;

			if (this.isAdapter()) {
				sendAjaxUrl(loadUrl);
			} else {
				this.webview.loadUrl(fullUrl);
			}
		}

		getPage().lastLink = null;
	}

	public void setForward() {
		if (this.webview.canGoForward()) {
			this.webview.goForward();
		}
	}

	public void setBack() {
		if (this.webview.canGoBack()) {
			this.webview.goBack();
		}
	}

	public void setStop() {
		this.webview.stopLoading();
	}

	public void setRefresh() {
		this.webview.reload();
	}

	/**
	 * 执行脚本
	 */
	public void executeScript(String jsString) {
		// For example, "f(1)" runs as the URL "javascript:f(1)".
		jsString = "javascript:" + jsString;

		this.webview.loadUrl(jsString);

	}

	public boolean isAdapter() {
		return isAdapter;
	}

	public void setAdapter(boolean isAdapter) {
		this.isAdapter = isAdapter;
	}

	/**
	 * 页面适配：重写页面中的资源地址，http资源经服务端转发，本地资源转为file路径；可选注入适配脚本
	 */
	public final String replaceHtml(String html, boolean injectScript) {
		String result = html;
		if (html.length() == 0) {
			return "";
		}
		try {
			// 读取页面中的base地址
			Matcher baseMatcher = Pattern.compile("<base[^>]*?href\\s*=\\s*(['\"]?)([^'\"]+\")").matcher(html);
			if (baseMatcher.find()) {
				String baseTag = baseMatcher.group();
				if (baseTag != null) {
					int start = baseTag.indexOf("=") + 2;
					int end = baseTag.length() - 1;
					if (start > 0 && end > 0) {
						baseUrl_ = baseTag.substring(start, end);
					}
				}
			}

			// img、script的src
			Matcher srcMatcher = Pattern.compile("<(img|script)[^>]*?src\\s*=\\s*(['\"]?)([^'\"]+)(\"|')").matcher(html);
			// If the BCS URL is null, the exception here is caught below and the HTML stays
			// unrewritten apart from script injection.
			String proxyUrl = Global.getGlobal().getBcsServerUrl().replace("/process/c", "/process/w");
			while (srcMatcher.find()) {
				String tag = srcMatcher.group();
				if (tag != null) {
					int start = tag.indexOf("src=") + 5;
					int end = tag.length() - 1;
					if (start > 0 && end > 0) {
						String src = tag.substring(start, end);
						if (src.startsWith("http")) {
							result = result.replace(tag,
									tag.replace(src,
											proxyUrl + "?url=" + Utils.base64Encode(Utils.unescapeXml(src)) + "&appid="
													+ Utils.base64Encode(getPage().appid_)));
							continue;
						}
						if (!src.startsWith("res:") && !src.startsWith("sys:")) {
							if (baseUrl_ != null && baseUrl_.length() > 0) {
								String fullPath = getFileFullPathByBase(baseUrl_, src);
								result = result.replace(tag,
										tag.replace(src,
												baseUrl_.startsWith("http")
														? proxyUrl + "?url=" + Utils.base64Encode(Utils.unescapeXml(fullPath))
																+ "&appid=" + Utils.base64Encode(getPage().appid_)
														: "file://" + fullPath));
								continue;
							}
							result = result.replace(tag, tag.replace(src, "file://" + getUrlPath(src)));
							continue;
						}
						result = result.replace(tag, tag.replace(src, "file://" + getUrlPath(src)));
					}
				}
			}

			// background-image:url(...)
			Matcher bgImageMatcher = Pattern
					.compile("background-image\\s*:[^'\";]*?url\\s*\\(\\s*((\"([^\"]*)\")|('([^']*)')|([^\\)]+))")
					.matcher(html);
			while (bgImageMatcher.find()) {
				String tag = bgImageMatcher.group();
				if (tag != null) {
					int start = tag.indexOf("url(") + 4;
					int length = tag.length();
					if (start > 0 && length > 0) {
						// Group 3 is a double-quoted value, group 5 a single-quoted one and group
						// 6 an unquoted one; `url('a/b.png')` yields "a/b.png" from group 5.
						String src = bgImageMatcher.group(3) != null ? bgImageMatcher.group(3)
								: bgImageMatcher.group(5) != null ? bgImageMatcher.group(5) : bgImageMatcher.group(6);
						if (src.startsWith("http")) {
							result = result.replace(tag,
									tag.replace(src,
											proxyUrl + "?url=" + Utils.base64Encode(Utils.unescapeXml(src)) + "&appid="
													+ Utils.base64Encode(getPage().appid_)));
						} else if (!src.startsWith("res:") && !src.startsWith("sys:")) {
							if (baseUrl_ != null && baseUrl_.length() > 0) {
								String fullPath = getFileFullPathByBase(baseUrl_, src);
								if (baseUrl_.startsWith("http")) {
									fullPath = proxyUrl + "?url="
											+ Utils.base64Encode(Utils.unescapeXml(fullPath)) + "&appid="
											+ Utils.base64Encode(getPage().appid_);
								}
								result = result.replace(tag, tag.replace(src, fullPath));
							}
						} else {
							result = result.replace(tag, tag.replace(src, "file://" + getUrlPath(src)));
						}
					}
				}
			}

			// background:url(...)
			Matcher bgMatcher = Pattern
					.compile("background\\s*:[^'\";]*?url\\s*\\(\\s*((\"([^\"]*)\")|('([^']*)')|([^\\)]+))")
					.matcher(html);
			// The shorthand is handled like background-image, except that relative paths change
			// only when baseUrl_ is http; relative paths with a local base or no base stay as
			// written.
			while (bgMatcher.find()) {
				String tag = bgMatcher.group();
				if (tag != null) {
					int start = tag.indexOf("url(") + 4;
					int length = tag.length();
					if (start > 0 && length > 0) {
						String src = bgMatcher.group(3) != null ? bgMatcher.group(3)
								: bgMatcher.group(5) != null ? bgMatcher.group(5) : bgMatcher.group(6);
						if (src.startsWith("http")) {
							result = result.replace(tag,
									tag.replace(src,
											proxyUrl + "?url=" + Utils.base64Encode(Utils.unescapeXml(src)) + "&appid="
													+ Utils.base64Encode(getPage().appid_)));
						} else if (!src.startsWith("res:") && !src.startsWith("sys:")) {
							if (baseUrl_ != null && baseUrl_.length() > 0) {
								String fullPath = getFileFullPathByBase(baseUrl_, src);
								if (baseUrl_.startsWith("http")) {
									result = result.replace(tag,
											tag.replace(src,
													proxyUrl + "?url=" + Utils.base64Encode(Utils.unescapeXml(fullPath))
															+ "&appid=" + Utils.base64Encode(getPage().appid_)));
								}
							}
						} else {
							result = result.replace(tag, tag.replace(src, "file://" + getUrlPath(src)));
						}
					}
				}
			}

			// onclick改为由browser对象加载
			Matcher onclickMatcher = Pattern.compile("onclick\\s*=\\s*(['\"]?)([^'\"\\(\\)]+)\"").matcher(html);
			// Matches only unquoted-function values closed by a double quote: onclick="go" becomes
			// onclick="browser.load('go')", and a value with parentheses such as "f()" is not
			// matched.
			while (onclickMatcher.find()) {
				String tag = onclickMatcher.group();
				if (tag != null) {
					int start = tag.indexOf("=") + 2;
					int end = tag.length() - 1;
					if (start > 0 && end > 0) {
						String src = tag.substring(start, end);
						result = result.replace(tag, tag.replace(src, "browser.load('" + src + "')"));
					}
				}
			}

			// link的href
			Matcher linkMatcher = Pattern.compile("<link[^>]*?href\\s*=\\s*(['\"]?)([^'\"]+)(\"|')").matcher(html);
			while (linkMatcher.find()) {
				String tag = linkMatcher.group();
				if (tag != null) {
					// +6 skips `href="`. Relative links are joined as baseUrl_ + src without
					// getFileFullPathByBase, so "../" segments stay in the path.
					int start = tag.indexOf("href=") + 6;
					int end = tag.length() - 1;
					if (start > 0 && end > 0) {
						String src = tag.substring(start, end);
						if (src.startsWith("http")) {
							result = result.replace(tag,
									tag.replace(src,
											proxyUrl + "?url=" + Utils.base64Encode(Utils.unescapeXml(src)) + "&appid="
													+ Utils.base64Encode(getPage().appid_)));
							continue;
						}
						if (!src.startsWith("res:") && !src.startsWith("sys:")) {
							if (baseUrl_ != null && baseUrl_.length() > 0) {
								String fullPath = baseUrl_ + src;
								result = result.replace(tag,
										tag.replace(src,
												baseUrl_.startsWith("http")
														? proxyUrl + "?url=" + Utils.base64Encode(Utils.unescapeXml(fullPath))
																+ "&appid=" + Utils.base64Encode(getPage().appid_)
														: "file://" + fullPath));
								continue;
							}
							result = result.replace(tag, tag.replace(src, "file://" + getUrlPath(src)));
							continue;
						}
						result = result.replace(tag, tag.replace(src, "file://" + getUrlPath(src)));
					}
				}
			}
			// CDATA markers are removed everywhere in the document, not only around scripts.
			result = result.replace("<![CDATA[", "");
			result = result.replace("]]>", "");
		} catch (Exception e) {
		}
		if (injectScript) {
			// 在<head>之后注入适配脚本，没有<head>时放在最前面
			int headIndex = result.indexOf("<head>");
			// Looks only for the exact lowercase "<head>". In "<html><head><title>" it is found at
			// 6, so the scripts go in at 12; without it they go at the very start.
			int index = headIndex >= 0 ? headIndex + 6 : 0;
			String scripts = getPage().isbridge
					? "\r\n <script type=\"text/javascript\" src=\"file:///android_asset/data/sys/injectBrowser.js\" ></script>"
							+ "\r\n <script type=\"text/javascript\" src=\"file:///android_asset/data/sys/bridge.js\" ></script>\r\n<script type=\"text/javascript\" src=\"file:///android_asset/data/sys/bridgeclient.js\" ></script>\r\n"
					: "\r\n <script type=\"text/javascript\" src=\"file:///android_asset/data/sys/injectBrowser.js\" ></script>";
			result = result.substring(0, index) + scripts + result.substring(index);
		}
		return result;
	}

	/**
	 * 根据base地址拼出相对路径的完整地址，处理其中的../和./
	 */
	public String getFileFullPathByBase(String base, String path) {
		if (base != null && base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		if (path != null && path.startsWith("/")) {
			path = path.substring(1, path.length());
		}
		Matcher upMatcher = Pattern.compile("(\\.){2}/").matcher(path);
		int upCount = 0;
		while (upMatcher.find()) {
			upCount++;
		}
		String relativePath = path.replaceAll("(\\.){2}/", "").replaceAll("(\\.){1}/", "");
		for (int i = 0; i < upCount; i++) {
			int lastIndex = base.lastIndexOf('/');
			if (lastIndex >= 0) {
				base = base.substring(0, lastIndex);
			}
		}
		return base + "/" + relativePath;
	}

	/**
	 * The page captured in setParent; isNeedHide and link opening compare against it, and dispose
	 * clears it.
	 */
	public HtmlPage pPage_ = null;

	/**
	 * 这个不是标准接口，仅供页面适配jsbridge的时候使用
	 * 
	 */
	public class BridgeJSObject {
		
		/**
		 * Called on a script thread. It registers a SyncNode under callID, posts the call to the
		 * UI thread, and waits up to 2000 ms for jsFunction_bridgeReturnStr; on timeout it returns
		 * "". The lock is held before posting, so the answer cannot be delivered before the wait
		 * starts.
		 */
		@JavascriptInterface
		public String callRetStr(final String method, final long callID, final String para1,
				final String para2, final String para3, final String para4, final String para5,
				final String para6, final String para7) {

			if (!isAdapter())
				return "";

			Log.i("webviewtest", "HtmlView----call_retStr called, thread = "
					+ Thread.currentThread().getId());
			SyncNode node = new SyncNode();
			bridgeSyncLocks.put(callID, node);
			synchronized (node) {
				webview.post(new Runnable() {
					@Override
					public void run() {
						_call_retStr_uithread(callID, method, para1, para2, para3, para4, para5,
								para6, para7);
					}
				});
				Log.i("webviewtest", "HtmlView----call_retStr start wait return value ...");
				try {
					node.wait(2000);
				} catch (Exception e) {
					Log.e("webviewtest", "HtmlView----call_retStr wait occur exception " + e);
				} finally {
					// Removal in finally means a late answer finds no node and is logged and
					// dropped; reusing a callID replaces the earlier entry.
					bridgeSyncLocks.remove(callID);
				}
				Log.i("webviewtest", "HtmlView----call_retStr wait finished, value is "
						+ node.retValue);
			}
			return node.retValue;
		}
	}

	/**
	 * Exposed as nativePage. executeScript and setAction do nothing outside adapter mode, while
	 * the other methods answer in any mode.
	 */
	public class AdapterJSObject {
		@JavascriptInterface
		public void executeScript(final String scriptString) {

			if (!isAdapter())
				return;

			// The script engine is read on the calling thread, and the call itself runs later on
			// the open-page handler; a null engine or empty script is ignored there.
			final JScript js_ = getPage().js_;

			Utils.openPageHander.post(new Runnable() {

				@Override
				public void run() {
					try {

						if (js_ == null || scriptString == null || scriptString.length() <= 0) {
							return;
						}

						js_.callJSFunction(scriptString);

					} catch (Exception ex) {

						Log.e("executeScript ERROR!", "onStart(): " + ex.getMessage());

					}
				}
			});
		}

		@JavascriptInterface
		public void setAction(boolean _action) {
			if (!isAdapter())
				return;
			action = _action;
		}

		@JavascriptInterface
		public boolean isAction() {
			return action;
		}

		@JavascriptInterface
		public String getAppPath() {

			// For example, root + "apps/" + appid, using the page's appid_.
			return Global.getFileRootPath() + "apps/" + getPage().appid_;

		}

		/**
		 * 针对页面适配中出现的图片路径问题，在逻辑层根据规划统一放开文件路径的问题
		 */
		@JavascriptInterface
		public String getAdapterUrlPath(String src) {

			// http sources become proxy URLs, res:/sys: sources become file URLs, and anything
			// else is returned unchanged.
			if(src.startsWith("http")){
				String bcsServer = Global.getGlobal().getBcsServerUrl();
				bcsServer = bcsServer.replace("/process/c", "/process/w");
				src = bcsServer + "?url=" + Utils.base64Encode(Utils.unescapeXml(src)) + "&appid=" + Utils.base64Encode(getPage().appid_);
			} else if (src.startsWith("res:") || src.startsWith("sys:")){
				src = "file://" + getUrlPath(src);
			}
			
			return src;
		}

		@JavascriptInterface
		public String getAdapterHtml(String src) {

			// Rewrites without injecting scripts and returns null for null or empty input; a
			// <base> tag in src still updates baseUrl_.
			if (src != null && src.length() > 0) {
				src = replaceHtml(src, false);
			} else {
				return null;
			}

			return src;
		}
	}

	/**
	 * Exposed as adapterCache; each call forwards to the page's key-value store, with no
	 * adapter-mode check.
	 */
	public class WebviewAjaxCacheJSObject {
		@JavascriptInterface
		public boolean set(String key, String value) {
			return getPage().set(key, value);
		}

		@JavascriptInterface
		public boolean setArray(String key, String[] values) {
			return getPage().setArray(key, values);
		}

		@JavascriptInterface
		public String get(String key) {
			return getPage().get(key);
		}

		@JavascriptInterface
		public String getArray(String key) {
			return getPage().getArray(key);
		}

		@JavascriptInterface
		public boolean remove(String key) {
			return getPage().remove(key);
		}

		@JavascriptInterface
		public boolean removeArray(String key) {
			return getPage().removeArray(key);
		}
	}

	/**
	 * Exposed as browser; it is the target of onclick values rewritten by replaceHtml.
	 */
	public class WebBrowserJSObject {
		@JavascriptInterface
		public void load(final String _loadUrl) {
			// Checked on the calling thread, before any work is posted.
			if (!action) {
				return;
			}
			Utils.getOpenPageHander().post(new Runnable() {
				@Override
				public void run() {
			HtmlView.this.loadUrl = _loadUrl;
			HtmlView.this.fullUrl = getUrlPath(_loadUrl);

			if (!fullUrl.contains("http") && !fullUrl.contains("cache@")) {
				// "script:" addresses become a page link opened by pPage_ instead of loading in
				// the WebView; other addresses set isLocalFile by the same "http"/"cache@" test
				// and go through loadUrl.
				if (fullUrl.startsWith("script:")) {
					AttributeLink oaLink = getOnClickLink(fullUrl, "", "", Utils.getTargetTypebyString("_black"));
					if (oaLink != null && oaLink.href_ != null && oaLink.href_.length() > 0) {
						pPage_.handleLinkOpen(oaLink, null, false, GaeaMain.getContext());
					}
				} else {
					HtmlView.this.isLocalFile = true;
					loadUrl(fullUrl);
				}
			} else {
				HtmlView.this.isLocalFile = false;
				loadUrl(fullUrl);
			}
				}
			});
		}
	}

	/**
	 * Request code for every chooser launched here, so the results reach the activity's
	 * onActivityResult under this number.
	 */
	public static final int FILECHOOSER_RESULTCODE=1000009;
	
	/**
	 * Routes navigation, intercepts encoded local resources and proxied requests, and reports load
	 * errors to page script.
	 */
	public class MyWebClient extends WebViewClient {

		/**
		 * Uses the field loadUlr set by onPageStarted, not the parameter; if a start was seen and
		 * the screen is not yet added, it adds the screen, then clears the field.
		 */
		public void onPageFinished(WebView view, String _loadUlr) {

			super.onPageFinished(view, _loadUlr);

			if (loadUlr != null && loadUlr.length() != 0) {
				if (webview != null) {
					if(!hasAdd){
						GaeaMain.getInstance().addWebviewScreen(getPage());
						hasAdd = true;
					}
				}
			}
			loadUlr = "";
		};

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) { // 点击超链接
			// Returning true here and below means the WebView never navigates on its own; when
			// action is false the click is simply dropped.
			if (!action) {
				return true;
			}

			// Checks run in order: "script:" links, then adapter mode, then isLink, and anything
			// left is opened by another activity.
			if (url.startsWith("script:")) {
				AttributeLink oaLink = getOnClickLink(url, "", "", Utils.getTargetTypebyString("_black"));
				if (oaLink != null && oaLink.href_ != null && oaLink.href_.length() > 0) {
					pPage_.handleLinkOpen(oaLink, null, false, GaeaMain.getContext());
				}
			} else if (isAdapter()) {
				HtmlView.this.loadUrl = url;
				HtmlView.this.fullUrl = getUrlPath(url);

				// A local flag that shadows the field; only its final value is copied to the
				// field.
				boolean isLocalFile = true;

				if (fullUrl.contains("http") || fullUrl.contains("cache@")) {
					isLocalFile = false;
				}

				if (isLocalFile) {
					HtmlView.this.isLocalFile = true;
				} else {
					HtmlView.this.isLocalFile = false;
				}
				loadUrl(url);

			} else if (isLink) {
				HtmlView.this.loadUrl = url;
				HtmlView.this.fullUrl = getUrlPath(url);

				boolean isLocalFile = true;

				if (fullUrl.contains("http") || fullUrl.contains("cache@")) {
					isLocalFile = false;
				}

				if (isLocalFile) {
					HtmlView.this.isLocalFile = true;
				} else {
					HtmlView.this.isLocalFile = false;
				}
				loadUrl(url);
			}else{   //default
				try{
					// http URLs are opened as they are; anything else is treated as a file path
					// and wrapped in a content Uri.
					Intent intent = new Intent(Intent.ACTION_VIEW,
							url.startsWith("http") ? Uri.parse(url)
									: A7FileUtils.getUriForFile(GaeaMain.context_, new File(url)));
					// From API 24, file URIs cannot be shared with other apps, so the content Uri
					// needs a read grant.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		            }
					GaeaMain.getTopActivity().startActivity(intent); 
				}catch (Exception ex) {
					
				}
			}
			return true;
		}
		

		/**
		 * Runs on a background thread. Encoded local html resources are decoded and served with a
		 * MIME type chosen by extension. URLs carrying both "url=" and "appid=" are fetched
		 * synchronously through OkHttp with the image-load headers. Anything else falls through to
		 * the default loading.
		 */
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
			if (PluginDecodeUtils.isHtmlRes(url)) {
				File resFile = new File(url.replace("file://", ""));
				if (resFile.exists() && !resFile.isDirectory() && PluginDecodeUtils.isFileEncode(resFile)) {
					try {
						DecodeFileInputStream decodeFileInputStream = new DecodeFileInputStream(resFile,
								Global.getGlobal().currentOpenApp_);
						decodeFileInputStream.skip(3);// 去除编码文件头
						// Tests are substring checks in this order, so "x.js.html" is served as
						// text/html; an encoded file matching no extension returns null and is
						// loaded normally.
						if (url.contains(".html") || url.contains(".htm")) {
							return new WebResourceResponse("text/html", "UTF-8", decodeFileInputStream);
						} else if (url.contains(".js")) {
							return new WebResourceResponse("text/javascript", "UTF-8", decodeFileInputStream);
						} else if (url.contains(".css")) {
							return new WebResourceResponse("text/css", "UTF-8", decodeFileInputStream);
						}
						return null;
					} catch (Exception e) {
						Log.e("shouldInterceptRequest(): " + e.getMessage());
					}
				}
			} else {
				if (url.contains("url=") && url.contains("appid=")) {
					HashMap<String, String> headerMap = new HashMap<>();
					Utils.setHttpImageLoadHeaders(headerMap, true);
					Headers.Builder builder = new Headers.Builder();
					for (String s : headerMap.keySet()) {
						builder.add(s, headerMap.get(s));
					}
					Headers headers = builder.build();

					// A new client per request; an IOException leaves body null, and the default
					// loading takes over.
					OkHttpClient client = new OkHttpClient();
					Request request = new Request.Builder().url(url).headers(headers).build();

					ResponseBody body = null;
					try {
						body = client.newCall(request).execute().body();
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (body == null) {
						return super.shouldInterceptRequest(webView, url);
					}
					// The response carries only the byte stream, with no MIME type or encoding
					// set.
					WebResourceResponse webResourceResponse = new WebResourceResponse();
					webResourceResponse.setData(body.byteStream());
					return webResourceResponse;
				}
			}
			return super.shouldInterceptRequest(webView, url);
		}

		/**
		 * Calls onfailload only when the page has a script engine and the attribute is set,
		 * passing a NativeJson built from {"url": failingUrl}.
		 */
		public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {

			final JScript js_ = getPage().js_;
			if (js_ != null) {
				if (onfailload != null && onfailload.length() > 0) {
					JSONObject responseObj = new JSONObject();
					try {
						responseObj.put("url", failingUrl);
					} catch (JSONException e) {

					}
					String jsonStr = responseObj.toString();
					NativeJson json = new NativeJson(jsonStr);
					Object[] paraValue = { json };

					js_.callJSFunction(onfailload, paraValue);
				}
			}
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Every certificate error cancels the load; there is no prompt and no continue path.
			handler.cancel();
		}
		@Override
		public void onPageStarted(WebView view, String _loadUlr, Bitmap favicon) {
			boolean isLocalFile = true;
			if (_loadUlr.startsWith("http") || _loadUlr.startsWith("https")) {
				isLocalFile = false;
			}
			loadUlr = _loadUlr;
			if (!isLocalFile) {
				if (!hasAdd) {
					GaeaMain.getInstance().addWebviewScreen(getPage());
					hasAdd = true;
				}
			}
			super.onPageStarted(view, loadUlr, favicon);
		}
	}

	/**
	 * Non-empty between onPageStarted and onPageFinished.
	 */
	String loadUlr = "";

	/**
	 * Set once addWebviewScreen has run for this view; loadWebView and both page callbacks check
	 * it so the add happens once.
	 */
	boolean hasAdd;

	/**
	 * Unregisters the view, marks it hidden and releases preview focus, then posts the WebView
	 * teardown to the open-page handler. viewRc and clipRect_ become null here, so paint must not
	 * run on this view afterwards.
	 */
	public void dispose() {
		this.viewRc = null;
		this.clipRect_ = null;
		WinManagerModule winModule = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		winModule.removeHtmlView(this);

		isHideWindow_ = true;

		// 此处销毁预览管理器中正在显示的view
		if (isPreview_ && PreviewManager.getInstance().foucsView_ == this) {
			PreviewManager.getInstance().foucsView_ = null;
		}
		
		// 在界面线程中移除并销毁webview
		Utils.getOpenPageHander().post(new Runnable() {
			
			@Override
			public void run() {
				
					if(webview != null){
						
						// The teardown uses getPage(), not pPage_, because pPage_ is cleared
						// before the Runnable runs.
						if (getPage().getScreenView() != null) {
							getPage().getScreenView().removeView(webview);
						}
						
						webview.removeAllViews();
						webview.destroyDrawingCache();
						
						webview.destroy();
						webview = null;
					}
				
				
			}
		});
		pPage_ = null;
		this.viewRc =null;
	}

	public void clearStatus() {
		super.clearStatus();
	}

	/**
	 * Exposed to page script as "Log"; i and e pass tag and message straight to the app log.
	 */
	public class myLogJSObject {
		@JavascriptInterface
		public void i(final String first, final String second) {
			Log.i(first, second);
		}

		@JavascriptInterface
		public void e(final String first, final String second) {
			Log.e(first, second);
		}
	}

	/**
	 * Serves as the monitor and the reply slot for one bridge call; retValue starts as "", which
	 * is what a timed-out call returns.
	 */
	private static class SyncNode {
		public String retValue;

		public SyncNode() {
			this.retValue = "";
		}
	}

	// _call_retStr_uithread 封装到这个类里面
	private Hashtable<Long, SyncNode> bridgeSyncLocks = new Hashtable<Long, SyncNode>();

	/**
	 * Runs on the UI thread and calls the named script function with a JSHtmlViewValue for this
	 * view, the callID and seven parameters. The waiting callRetStr gets a value only if script
	 * later calls jsFunction_bridgeReturnStr with the same callID; with no engine, the caller
	 * times out after 2 s.
	 */
	public void _call_retStr_uithread(long callID, String method, String para1, String para2,
			String para3, String para4, String para5, String para6, String para7) {
		Log.i("webviewtest", "HtmlView----_call_retStr_uithread " + para1 + "," + para2 + ","
				+ para3 + "," + para4 + "," + para5 + "," + para6 + "," + para7 + ", thread is "
				+ Thread.currentThread().getId());
		JScript js_ = getPage().js_;

		if (js_ != null) {
			JSHtmlViewValue retView = new JSHtmlViewValue();
			retView.setView(this);
			js_.callJSFunction(method, new Object[] { retView, callID, para1, para2, para3, para4,
					para5, para6, para7 });
		}
	}

	// isbridge = true 页面所包含的方法
	public void jsFunction_bridgeReturnStr(long callID, String retString) {
		Log.i("webviewtest", "HtmlView----jsFunction_bridgeReturnStr callId:" + callID
				+ " retValue:" + retString);
		// A missing node means the call already timed out or the id is unknown; the value is then
		// logged and discarded.
		SyncNode node = bridgeSyncLocks.get(callID);
		if (node == null) {
			Log.e("webviewtest",
					" HtmlView----jsFunction_bridgeReturnStr can not find sync lock, callid is "
							+ callID);
			return;
		}
		// Synchronizing on the node blocks until callRetStr is inside wait, so notify is not lost.
		synchronized (node) {
			node.retValue = retString;
			node.notify();
		}
	}

	/**
	 * The parameters are inserted as JavaScript source, so they must already form a valid
	 * expression such as JSON. For example, "{\"k\":1}\n" becomes "javascript:
	 * Bridge.bridgeNotify({\"k\":1});". Line breaks are removed and single quotes escaped first.
	 */
	public void jsFunction_bridgeNotify(String notifyParameters) {

		notifyParameters = notifyParameters.replace("\n", "").replace("\r", "");
		notifyParameters = notifyParameters.replace("'", "\\'");
		Log.i("webviewtest",
				"HtmlView----jsFunction_bridgeNotify notifyParameters:" + notifyParameters);
		String call_js = "javascript: Bridge.bridgeNotify(" + notifyParameters + ");";
		Log.i("webviewtest", " HtmlView----jsFunction_bridgeNotify call js: " + call_js);
		webview.loadUrl(call_js);
	}

	@Override
	public int getViewType() {
		return 103;
	}

	/**
	 * Reports every event as handled without acting on it.
	 */
	@Override
	public boolean handleEvent(EventObj event) {
		return true;
	}

	@Override
	public void processModeEvent(String mainKey, Object ulthValue, int type) {
	}

	/**
	 * Carried inside ShowSysViewEvent to the screen that hosts the WebView; isMove starts false
	 * and is not set in this class.
	 */
	public static class WebViewInfo {
		public String fullUrl;
		public boolean isLocalFile;
		public WebView webView;
		public int viewId;
		public boolean isMove =false;
	}

	private String url_ = "";
	/**
	 * Base for resolving relative resources; set by setBaseUrlLoadData or taken from a <base> tag
	 * by replaceHtml.
	 */
	public String baseUrl_ = "";
	private String homeUrl_ = "";
	/**
	 * Part of the view's rectangle inside clipRect_, computed by paint and passed by reference to
	 * moveWebView.
	 */
	private Rect_ coveredRect_ = new Rect_();
	/**
	 * Visible rectangle of the nearest scrolling or block ancestor, filled by getParentRect.
	 */
	private Rect_ clipRect_ = new Rect_();
	private boolean isLocalFile_ = true;

	/**
	 * True while the WebView is hidden in favour of the cached bitmap; paint calls showWindow
	 * again when it sees this set.
	 */
	private boolean isHideWindow_ = false;
	
	private Picture snapShot;
}

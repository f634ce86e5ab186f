/*
 * Keeps one app's stack of pages, opens new pages into it and closes pages out of it, and sends
 * input to the page on top. Open requests are parsed into an HtmlPage, an HtmlGroup, a pop page or
 * an alert dialog, placed in htmlPages_ by a numeric target, and then shown from a runnable posted
 * to the open-page handler, with or without an animation. Closing runs an optional exit animation
 * before processClosePage tears the page down and resumes the page below. htmlPages_,
 * activePageIndex_ and the destroyPage field are shared by these steps. A page replaced during an
 * open is disposed only after its animation ends or after its first draw.
 */
package com.welmerex.gaea.client.core.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.core.event.AlertShowEvent;
import com.welmerex.gaea.client.core.event.ClosePageEvent;
import com.welmerex.gaea.client.core.event.ConnentURLEvent;
import com.welmerex.gaea.client.core.event.DrawEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.KeyDownEvent;
import com.welmerex.gaea.client.core.event.KeyUpEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.MultiTouchEvent;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.PopupPageEvent;
import com.welmerex.gaea.client.core.event.RefreshEvent;
import com.welmerex.gaea.client.core.event.ScrollEvent;
import com.welmerex.gaea.client.core.event.ScrollEvent_X;
import com.welmerex.gaea.client.core.event.SipCloseEvent;
import com.welmerex.gaea.client.core.event.SipOpenEvent;
import com.welmerex.gaea.client.core.mng.DataBaseManager;
import com.welmerex.gaea.client.html.AlertPage;
import com.welmerex.gaea.client.html.HtmlGroup;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.AlertCustomDialog;
import com.welmerex.gaea.client.html.activity.GMapActivity;
import com.welmerex.gaea.client.html.activity.GaodeMapActivity;
import com.welmerex.gaea.client.html.js.JSAudioPlayerHolder;
import com.welmerex.gaea.client.html.js.JSAudioPlayerValue;
import com.welmerex.gaea.client.html.js.JsCallBack;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.html.view.BaiduMapView;
import com.welmerex.gaea.client.html.view.NativeComponentView;
import com.welmerex.gaea.client.html.view.PageWidget;
import com.welmerex.gaea.client.html.view.ScreenView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.OnConfigChangeModeHandler;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ThemeInfo;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.os.db.BasicDataBase;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;
import com.welmerex.gaea.client.view.PageCallBack;
import com.welmerex.gaea.client.view.SkinManager;
import com.welmerex.gaea.client.view.canvas.GaeaCanvas;
import com.welmerex.gaea.export.ExmobiApp.ExmobiUtil;
import com.welmerex.gaea.export.mam.ExMobMAMEngine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/**
 * One instance per opened app. htmlPages_ is used as a stack where index 0 is the bottom page, and
 * activePageIndex_ selects the page that gets input and drawing.
 */
public class Window 
{
	/**
	 * Copied from the constructor argument, except for home windows, which get a fixed home id. It
	 * names the app database file (appId_ + ".db3") and the theme preference key, and dispose uses
	 * it to remove the app's entries from shared lists.
	 */
	public String appId_;
	public boolean isNewApp;
	public String version_;
	public String date_;
	
	/**
	 * Lower indexes lie beneath higher ones. The open paths append, insert below a top alert, or
	 * replace by index, and the close paths remove entries.
	 */
	public ArrayList<HtmlPage> htmlPages_;
	/**
	 * Stays -1 until the first page is added. Most handlers return false while it is negative. The
	 * close paths lower it before the animated teardown finishes, so for a short time it can point
	 * below a page that is still in the list.
	 */
	public int activePageIndex_;
	/**
	 * Set by processorOpenPageType to the index whose page was already sent onStop, so the replace
	 * step does not stop that page a second time.
	 */
	public int stopPageIndex;//判断是否已经经过onstop，防止多次执行stop
	public String defaultSrc_;
	//表明是否是home下面的应用
	private boolean isHome_;
	/**
	 * Comes from the app config. The constructor forces dp units for the home app and the download
	 * app after the config has been read.
	 */
	public int unitType;
	public String themeID;
	public ThemeInfo theme;
	public boolean isNewApp() {
		return isNewApp;
	}
	/**
	 * The constructor sets this to true. getAppInfo then overwrites it whenever a config file is
	 * found.
	 */
	public boolean isLand_ = false;
	public boolean landOrientation_ = false;
	/**
	 * One-shot guard for setAppUpdataAlert. dispose sets it back to true, so a reopened window can
	 * ask again.
	 */
	public boolean isShowAppUdataAlert;

	public boolean isHome() {
		return isHome_;
	}

	/**
	 * Cancelled and cleared in dispose.
	 */
	public Timer timer_;
	
	public HashMap<String, String> stringSession_;
	public HashMap<String, String[]> arraySession_;
	public PageCallBack pageCallBack_;
	/**
	 * Static, so it is shared by all windows. It is set to null just before a page's own activity
	 * is launched.
	 */
	public static Activity mapActivity = null;
	public BasicDataBase appDateBase_;
	
	/**
	 * Bitmaps cached per window. dispose recycles every bitmap, clears the map and then sets the
	 * field to null, so the map cannot be used after dispose.
	 */
	public HashMap<String, Bitmap> imageCacheList_ = new  HashMap<String, Bitmap>();
	public EventObj.SwitchOpenType effectId;
	public PageWidget mPageWidget = null;
	
	/**
	 * Order matters here. Defaults are set first. getAppInfo then overwrites version, theme, unit
	 * and orientation from config. The home and download overrides come after it so they win. The
	 * database is opened next, and loadTheme runs last because it reads the final isNewApp and
	 * themeID.
	 */
	public Window(String appid, boolean ishome)
	{
		isHome_ = ishome;
		isLand_ = true;
		isShowAppUdataAlert = true;
		activePageIndex_ = -1;
		stopPageIndex=-1;
		defaultSrc_ = "";
		themeID = "";
		htmlPages_ = new ArrayList<HtmlPage>(0);
		appId_ = appid;
		if (ishome)
		{
			appId_ = "home_exmobi@welmerex";
		}
		isNewApp = false;
		version_ = "";
		date_ = "";
		// Must run after appId_ is final, because it builds the config path and the theme
		// preference key from that id.
		getAppInfo(GaeaMain.getContext());
	
		if (ishome)
		{
			isNewApp = true;
			unitType = AppDataInfo.UNIT.UNIT_DP;//home应用，默认为dp
		}
		// The download app gets the same forced settings as home, whatever its config says.
		if(appId_.equalsIgnoreCase("download_exmobi@welmerex")){
			unitType = AppDataInfo.UNIT.UNIT_DP;//下载客户端，固定显示为dp
			isNewApp = true;
		}
		
		stringSession_ = new HashMap<String, String>();
		arraySession_ = new HashMap<String, String[]>();
		pageCallBack_ = new PageCallBack();
		
		// The home app has no database. For any other app the database is fetched, created once if
		// it is missing, fetched again, and opened only if that second lookup returned an object.
		if (appId_ != null && appId_.length() > 0 && !appId_.equalsIgnoreCase("home_exmobi@welmerex"))
		{
			DataBaseManager dbm = DataBaseManager.createInstance(GaeaMain.getContext());
			appDateBase_ = dbm.getAppDb(appId_);
			if (appDateBase_ == null)
			{
				dbm.createAppDataBase(appId_);
				appDateBase_ = dbm.getAppDb(appId_);
			}
			if(appDateBase_!=null){
				appDateBase_.open(appId_ + ".db3", true, "", "", appId_);
			}
		}
		
		// Picks the new or old global theme from isNewApp and then applies the app theme with
		// themeID. It therefore has to stay after getAppInfo and the overrides above.
		loadTheme();
	}
	
	public int getActivePageIndex()
	{
		return activePageIndex_;
	}
	
	public int getHtmlPagesCount()
	{
		// Returns 0 when the list is null instead of throwing.
		return htmlPages_ != null ? htmlPages_.size() : 0;
	}

	public int getUnitType()
	{
		return unitType;
	}



	/**
	 * Shows a pop page that comes from a PopupPageEvent. Returns -1 when the XHTML has no root
	 * element, -1000 after showing an error alert when the page fails to load, and 0 once the page
	 * is in the stack. The visible switch happens later, on the open-page handler.
	 */
	public int handlePopPageEvent(PopupPageEvent pEvent, Context context)
	{
		// Include processing rewrites pEvent.xhtml in place. It must come before parsing, because
		// both the parse here and loadXhtml below read the rewritten text.
		pEvent.xhtml = Utils.processIncludeXml(pEvent.xhtml, context, appId_);
		HtmlDocument pHtmlDocument = new HtmlDocument(null);
		pHtmlDocument.loadXHtml(pEvent.xhtml);
		Element pRoot = pHtmlDocument.getRootElement();
		if (pRoot == null)
		{
			return -1;
		}
		
		//MAM复用
		ExMobMAMEngine.closeMamNativeActivity(context);
		
		// When the covered page hosts a web view, the first map view of the matching class in the
		// window manager's list is asked for its current map. The loop stops at the first match.
		HtmlPage activePage = getActivePage(); 
		if(activePage != null && activePage.hasWebview ){
			WinManagerModule root = (WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
			for(int i=0;i<root.gMapViewList_.size();i++){
				CallBackManager.CallBackInfo obj =root.gMapViewList_.get(i);
				View view = (View)obj.pCallback_;
				if(view instanceof BaiduMapView){ 
					view.getCurrentMap();
					break;
				}
			}
		}
		HtmlPage pPage = new HtmlPage(pEvent.appid_, pEvent.pageid_, pEvent.pageLocation_);	
		pPage.pWindow_ = this;
		pPage.isPopPage_ = true;
		pPage.isSysPop_ = pEvent.isSys_;
		pPage.isPopPageNeedBg_ = pEvent.isNeedBg_;
		pPage.pageRect_.copy(pEvent.client);
		pPage.clickModule_ = (com.welmerex.gaea.client.core.event.Module) pEvent.clickModule_;
		pPage.initialshowscroll = pEvent.initialshowscroll;
		String style = pEvent.style_;
		// Style can come from the event and from the root attribute 238. When both are set, the
		// root attribute wins because it is assigned last. Hand-sign events skip this step, and
		// getPopPageRect(-1,-1) recomputes the rectangle from the chosen style.
		String styleXml = pRoot.getAttributes().getAttribute_Str(238, "");
		if(!pEvent.isHandSign && (style.length() > 0 || styleXml.length() > 0))
		{
			if(style.length() > 0)
			{
				pPage.poppageStyle_ = style;
			}
			if(styleXml.length() > 0)
			{
				pPage.poppageStyle_ = styleXml;
			}
			pPage.getPopPageRect(-1,-1);
		}
		
		// A rectangle still at -1 in all four fields was never set by the event, so it is computed
		// here.
		if (!pEvent.isHandSign&& pPage.pageRect_.x_ == -1 && pPage.pageRect_.y_ == -1 && pPage.pageRect_.width_== -1
				&& pPage.pageRect_.height_ == -1)
		{
			pPage.getPopPageRect(-1, -1);
		}
		// Animation precedence: the global defaults are written first, parsePageSwitch then lets
		// the page's own style override them, and isanimator false finally forces 11 whatever was
		// chosen.
		if (Global.getOaSetInfo().openSwitchManner != null)
		{
			pPage.openAnimation = Global.getOaSetInfo().openSwitchManner.nativeInt;
		}
		if (Global.getOaSetInfo().closeSwitchManner != null)
		{
			pPage.closeAnimation = Global.getOaSetInfo().closeSwitchManner.nativeInt;
		}
		parsePageSwitch(pRoot, pPage);
		//如果不需要动画处理
		if (!pEvent.isanimator) {
			// The value 11 makes isCanAnimation return false, so this page is shown and later
			// closed without a transition.
			pPage.openAnimation = 11;
			pPage.closeAnimation = 11;
		}
		
		pPage.pageUniqueIdentifier_ = pRoot.getAttributes().getAttribute_Str(228, "");
		if(pEvent.isNeedDrawRoundRect_)
		{
			pPage.isNeedDrawRoundRect_ = true;
			pPage.startColor_ = pEvent.startColor_;
			pPage.endColor_ = pEvent.endColor_;
			pPage.fillType_ = pEvent.fillType_;
		}
		int screenWidth = Utils.getScreenWidth();
		int screenHeight = Utils.getScreenHeight();
		
		// Uses the real screen size from Utils. On failure the page is never added to htmlPages_,
		// so the stack is unchanged apart from the stop issued on nothing yet.
		boolean flag = pPage.loadXhtml(pEvent.xhtml, true, context,
				screenWidth, screenHeight);
		if (!flag)
		{
			Utils.showAlert(UIbase.AlertType.ALERT_INFO, context.getText(R.string.exmobi_res_msg_tip).toString(),
					context.getText(R.string.exmobi_add_xml_error).toString(), "", null, 0, context);
			
			return -1000;
		}
		if (pEvent.pageParameters_ != null)
		{
			pPage.pageParameters_ = pEvent.pageParameters_;
		}
		// A pageType_ of -1 in the event keeps the page's own type. Type 2 pages get the window
		// manager's push identifier, but a non-empty identifier in the event overrides it.
		if (pEvent.pageType_ != -1)
			pPage.pageType_ = pEvent.pageType_; 
		if (pPage.pageType_ == 2)
		{
			pPage.pushidentifier_ = getPushidentifier();
		}
		if (pEvent.pushidentifier_.length() > 0)
			pPage.pushidentifier_ = pEvent.pushidentifier_;

		if (pEvent.channelid_.length() > 0)
			pPage.channelid_ = pEvent.channelid_;
	
		pPage.selectMenuSize = pEvent.selectMenuSize;
		pPage.showNumber = pEvent.showNumber;
		/** 已经有界面，目标是新页面**/
		if (activePageIndex_ < 0)//不需要处理动画
		{
			// First page of the window: there is no page to stop, so it goes straight in at index
			// 0.
			GaeaMain.getInstance().getWindowPageScreenView(context, pPage);
			
			htmlPages_.add(pPage);
			activePageIndex_ = 0;
		}
		else
		{//需要处理动画
			// Destination by target, for example with 3 pages and active 2: target 0 gives 2
			// (replace the active page), target 1 gives 3 (append), target 2 gives 1 (replace the
			// page below), and target 3 gives 3 (append). Any other target keeps the active index
			// and so replaces it.
			int destIndex = activePageIndex_;
			int stopIndex = -1;

			// The page being covered is stopped first. A full onStop is used only when the new
			// page takes part in start/stop; otherwise only its marquee timer is stopped.
			// stopIndex records it so the replace branch does not stop it again.
			HtmlPage destroyPage = htmlPages_.get(activePageIndex_);
			if (destroyPage != null)
			{
				stopIndex = activePageIndex_;
				if(Utils.isExecOnStartOrStop(pPage)){
					destroyPage.onStop(false, false);
				}
				else{
					destroyPage.stopMarqueeTimer();
				}
			}

			switch (pEvent.target)
			{
			case 0:
				destIndex = activePageIndex_;
				break;
			case 1:
				destIndex = activePageIndex_+1;
				break;
			case 2:
				if (activePageIndex_ < 1)
					destIndex = 0;
				else
					destIndex = activePageIndex_ - 1;
				break;
			case 3:
				destIndex = htmlPages_.size();
				break;
			}
			
			// An index at or past the end appends. Otherwise the old page at that index is stopped
			// (unless already stopped above), destroyed, disposed and has its screen view removed
			// before the new page takes its slot.
			if (destIndex >= htmlPages_.size())
			{
				GaeaMain.getInstance().getWindowPageScreenView(context, pPage);
				htmlPages_.add(pPage);
			}
			else
			{
				if(destIndex >= 0 && destIndex < htmlPages_.size()){
					HtmlPage oldPage = htmlPages_.get(destIndex);
					if(destIndex != stopIndex){
						oldPage.onStop(false, false);
					}
					if (oldPage != null)
					{
						//app销毁
						oldPage.onDestroy();
						//界面销毁
						oldPage.dispose();
						GaeaMain.getInstance().removeHtmlPageScreenView(oldPage);
					}
				}
				GaeaMain.getInstance().getWindowPageScreenView(context, pPage);
				htmlPages_.set(destIndex, pPage);
			}

			// The new page becomes active immediately, before the posted switch runs.
			activePageIndex_ = destIndex;
		}

		pPage.loadSkinStyle();
		if (isCanAnimation(pPage))
		{
			pPage.isStartAnimation = true;
	 }
		// Drawing stays blocked until the posted runnable starts the switch, so no half-set-up
		// frame is painted.
		pPage.canOnDraw = false;
		final HtmlPage page = pPage;
		final Window pWindow = this;
		Utils.openPageHander.post(new Runnable() {					
			@Override
			public void run() {
				//如果页面关闭了，则不继续下去
				if(page != null && page.isDispose){
					return ;
				}
				// Runs after the current event finishes. A page disposed in the meantime is
				// abandoned, so a fast close does not switch to a dead page.
				page.canOnDraw = true;
				setPageIndexAndSwitchPage(page, pEvent.target, pWindow, pEvent,context);
			}
		});
		return 0;
	}

	/**
	 * Returns an empty string when the window manager module is not registered.
	 */
	public String getPushidentifier()
	{
		StringBuffer result = new StringBuffer();

		WinManagerModule wm = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		if (wm != null)
			result.append(wm.getPushidentifier());

		return result.toString();
	}

	/**
	 * Opens a page from an OpenPageEvent. Returns -1 when parsing or loading fails, -1000 when an
	 * alert page fails to load, 1 when an htmlgroup's main page must be fetched first, and 0 when
	 * an alert was shown or a page was queued for display.
	 */
	public int handleOpenPageEvent(OpenPageEvent openPageEvent, final Context context)
	{
		openPageEvent.xhtml_ = Utils.processIncludeXml(openPageEvent.xhtml_, context, appId_);
		// The default font size is only changed when the request opens a new window.
		if (openPageEvent.isNewWindow_)
		{
			Utils.changeDefaultFontSize(openPageEvent.appId_, context);
		}

		// 获取对应的宽度和高度
		int deviceWidth = Global.getGlobal().getScreenWidth(); // 屏幕实际宽度
		int screenHeight = Global.getGlobal().getScreenHeight(); // 屏幕实际高度
		

		// 解析视图
		HtmlDocument htmlDocument = new HtmlDocument(null);
		// A parse failure shows the generic XML error alert before anything else changes, so the
		// stack is left untouched.
		if (!htmlDocument.loadXHtml(openPageEvent.xhtml_))
		{
			Utils.showAlert(UIbase.AlertType.ALERT_INFO, Utils.getString(R.string.exmobi_res_msg_tip),
					Utils.getString(R.string.exmobi_add_xml_error), "", null, 0, context);
			return -1;
		}		
		
		//MAM复用
		ExMobMAMEngine.closeMamNativeActivity(context);
		
		// A missing root returns -1 without an alert, unlike the parse failure above.
		final Element pRoot = htmlDocument.getRootElement();
		if (pRoot == null)
		{
			return -1;
		}

		String elmrstr = pRoot.getName();
		HtmlPage pPage;
		// 当元素名称为 htmlgroup的时候
		if (elmrstr != null && elmrstr.equalsIgnoreCase("htmlgroup"))
		{
			//如果是ehcode 等启动的应用，需要增加先后顺序
			if(openPageEvent.mainPageXhtml != null && openPageEvent.mainPageXhtml.length() > 0){
				
			}else{
				// Only groups without preloaded main-page XHTML are checked. The first child named
				// "main" whose attribute 253 starts with "http" sends the whole request to the
				// data manager as a URL fetch carrying the group XHTML, and returns 1 without
				// adding anything to the stack.
				for (int i = 0; i < pRoot.getElementCount(); i++)
				{
					final Element groupElment = pRoot.getElement(i);
					String groupElementName = groupElment.getName();
					if (groupElementName.equalsIgnoreCase("main"))
					{
						String windowAddress = groupElment.getAttributes()
								.getAttribute_Str(253, "");
						if (windowAddress.startsWith("http")||windowAddress.startsWith("https"))
						{
							ConnentURLEvent pEvent = new ConnentURLEvent(
									openPageEvent.appId_,
									6);
							pEvent.isNewWindow_ = false;
							pEvent.srcModule_ = Module.MODULE_WINMANAGER;
							pEvent.appId_ = openPageEvent.appId_;
							pEvent.pageLocation_ = openPageEvent.pageLocation_;
							pEvent.isHtmlGroupReq = true;
							pEvent.htmlGroupxhtml_ = openPageEvent.xhtml_;
							pEvent.target_ = openPageEvent.target_;
							pEvent.postParam_.put("url", windowAddress);
							pEvent.postParam_.put("appid", pEvent.appId_);
							if (pEvent.htmlPage_ != null
									&& pEvent.htmlPage_.pushidentifier_.length() > 0)
								pEvent.postParam_.put("pushidentifier",
										pEvent.htmlPage_.pushidentifier_);

							if (pEvent.htmlPage_ != null
									&& pEvent.htmlPage_.channelid_.length() > 0)
								pEvent.postParam_.put("channelid",
										pEvent.htmlPage_.channelid_);
							// The group will be rebuilt later from the fetched page; this window
							// keeps its current state until then.
							EventManager.getInstance().postEvent(Module.MODULE_DATAMANAGER, pEvent, context);
							return 1;
						}
					}
				}
			}
						
			// The group receives the preloaded main-page XHTML (possibly null) and is loaded from
			// the already parsed document below.
			HtmlGroup htmlGroup = new HtmlGroup(context, openPageEvent.appId_,
					openPageEvent.pageId_, openPageEvent.pageLocation_,openPageEvent.mainPageXhtml);
			if (openPageEvent.pageParameters_ != null)
			{
				htmlGroup.pageParameters_ = openPageEvent.pageParameters_;
			}

			// 解析style
			String style = pRoot.getAttributes().getAttribute_Str(238, "");
			// The style is split on ';' and then on ':'. The first entry that contains the
			// status-bar key and has exactly two parts sets the colour. For example
			// "statusbar-background-color: #ff0000; a:b" uses "#ff0000". An entry such as "x:y:z"
			// is skipped, and the name part is never compared exactly.
			if(style.length() > 0)// 解析背景颜色
			{
				String[] cstyles = style.split(";");
				for (String cstyle : cstyles)
				{
					// window-color
					if (cstyle.contains("statusbar-background-color"))
					{
						String[] styles = cstyle.split(":");
						if (styles.length == 2)
						{
							String vName = styles[0];
							String vValue = styles[1];
							vName = vName.trim();
							vValue = vValue.trim();
							// -2 is the fallback passed to parseColor.
							htmlGroup.statusbarColorHtmlGroup = CSSUtil.parseColor(vValue, -2, true);
							break;
						}
					}
				}
			}
			htmlGroup.hrefFilename_ = openPageEvent.hrefFilename_;
			htmlGroup.intent_ = openPageEvent.intent_;
			if (openPageEvent.pCallBack_ != null)
			{
				htmlGroup.clickModule_ = (com.welmerex.gaea.client.core.event.Module) openPageEvent.pCallBack_;
			}
			// The preview image is copied into a fresh stream that the page owns. An IOException
			// is only logged, which may leave a partial copy.
			if(openPageEvent.previewImgData_!=null){
				htmlGroup.previewImgdata_ = new ByteArrayOutputStream() ;
				try {
					openPageEvent.previewImgData_.writeTo(htmlGroup.previewImgdata_);
				} catch (IOException e) {
					Log.e(e.getMessage());
				}
			}
			if (openPageEvent.pageType_ != -1)
				htmlGroup.pageType_ = openPageEvent.pageType_; 
			// The report view is taken over only when a report type is set and the view is
			// present.
			if (openPageEvent.reportType_ != -1)
			{
				if(openPageEvent.reportView_!=null)
				htmlGroup.reportView_ = openPageEvent.reportView_;
			}
			//弹出框显示问题 
			htmlGroup.pWindow_ = this;
			htmlGroup.urlType = openPageEvent.urlType;
			boolean flag = htmlGroup.loadXhtml(htmlDocument, false, context,
					deviceWidth, screenHeight);
			if (!flag)
			{
				Utils.showAlert(UIbase.AlertType.ALERT_INFO, Utils.getString(R.string.exmobi_res_msg_tip),
						Utils.getString(R.string.exmobi_add_xml_error), "", null, 0, context);
				return -1;
			}
			pPage = htmlGroup;
		}
		else
		{
			// Attribute 204 selects the page kind: "alert" shows a dialog, "pop" builds a pop
			// page, and anything else builds a normal page.
			String ptype = pRoot.getAttributes().getAttribute_Str(204, "");
			if (ptype.equalsIgnoreCase("alert"))
			{
				// Alert dialogs are never added to htmlPages_. They live outside the page stack.
				AlertCustomDialog pAlert = new AlertCustomDialog(context,
						openPageEvent.appId_);
				pAlert.pWindow_ = this;
				boolean flag = pAlert.loadXhtml(htmlDocument, false, context,
						deviceWidth, screenHeight);
				if (!flag)
				{
					// With isAlertFail set, processorOpenPageType only removes the active page
					// when the target is 0, so a failed replacing alert still pops the page it was
					// meant to replace.
					processorOpenPageType(openPageEvent, context, null, true);
					
					return -1000;
				}

				// Target 0 removes the current page completely before the dialog appears, and the
				// active index drops by one, clamped at 0.
				if (openPageEvent.target_ == 0)
				{
					destroyPage = htmlPages_.get(activePageIndex_);
					destroyPage.onStop(false, false);
					//添加alert处销毁
					if(destroyPage != null){
						destroyPage.onDestroy();
						//界面销毁
						destroyPage.dispose();
						GaeaMain.getInstance().removeHtmlPageScreenView(destroyPage);
					}
					htmlPages_.remove(activePageIndex_);

					if (activePageIndex_ < 1)
						activePageIndex_ = 0;
					else
						activePageIndex_ = activePageIndex_ - 1;
					destroyPage = null;
				}
				pAlert.show();

				pAlert.setOkClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(android.view.View v) {
					}
				});
				
				pAlert.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
					}
				});

				// Alerts return here, before the animation and stack handling that follow.
				return 0;
			} // if(ptype.equalsIgnoreCase("alert")) end
			else if (ptype.equalsIgnoreCase("pop"))
			{
				// The same map refresh as for popup events, done before the new pop page covers a
				// page that hosts a web view.
				HtmlPage activePage = getActivePage(); 
				if(activePage != null && activePage.hasWebview ){
					WinManagerModule root = (WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
					for(int i=0;i<root.gMapViewList_.size();i++){
						CallBackManager.CallBackInfo obj =root.gMapViewList_.get(i);
						View view = (View)obj.pCallback_;
						if(view instanceof BaiduMapView){ 
							view.getCurrentMap();
							break;
						}
					}
				}
				
				// Pop pages opened this way always get a background, are never system pops, and
				// take their rectangle from the root style before loading.
				String styleXml2 = pRoot.getAttributes().getAttribute_Str(238, "");
				pPage = new HtmlPage(openPageEvent.appId_, openPageEvent.pageId_, openPageEvent.pageLocation_);
				if (openPageEvent.pageParameters_ != null)
				{
					pPage.pageParameters_ = openPageEvent.pageParameters_;
				}
				pPage.hrefFilename_ = openPageEvent.hrefFilename_;
				if (openPageEvent.pCallBack_ != null)
				{
					pPage.clickModule_ = (com.welmerex.gaea.client.core.event.Module) openPageEvent.pCallBack_;
				}
				if(openPageEvent.previewImgData_!=null){
					pPage.previewImgdata_ = new ByteArrayOutputStream() ;
					try {
						openPageEvent.previewImgData_.writeTo(pPage.previewImgdata_);
					} catch (IOException e) {
						Log.e(e.getMessage());
					}
				}
				if (openPageEvent.pageType_ != -1)
					pPage.pageType_ = openPageEvent.pageType_; 
				if (openPageEvent.reportType_ != -1)
				{	
					if(openPageEvent.reportView_!=null)
					pPage.reportView_ = openPageEvent.reportView_;
				}
				pPage.isPopPage_ = true;
				pPage.isSysPop_ = false;
				pPage.isPopPageNeedBg_ = true;
				pPage.poppageStyle_ = styleXml2;
				pPage.pWindow_ = this;
				pPage.urlType = openPageEvent.urlType;
				pPage.getPopPageRect(-1, -1);
				
				boolean flag = pPage.loadXhtml(htmlDocument, false, context,
						deviceWidth, screenHeight);
				if (!flag)
				{
					Utils.showAlert(UIbase.AlertType.ALERT_INFO, Utils.getString(R.string.exmobi_res_msg_tip),
							Utils.getString(R.string.exmobi_add_xml_error), "", null, 0, context);
					return -1;
				}
			}
			else
			{
				pPage = new HtmlPage(openPageEvent.appId_,openPageEvent.pageId_, openPageEvent.pageLocation_);
				if (openPageEvent.pageParameters_ != null)
				{
					pPage.pageParameters_ = openPageEvent.pageParameters_;
				}
				
				pPage.hrefFilename_ = openPageEvent.hrefFilename_;
				// 解析状态栏背景色
				String style = pRoot.getAttributes().getAttribute_Str(238, "");
				// Same first-match parsing as for groups, but the colour is stored on the page
				// rather than on the group.
				if(style.length() > 0)// 解析背景颜色
				{
					String[] cstyles = style.split(";");
					for (String cstyle : cstyles)
					{
						// window-color
						if (cstyle.contains("statusbar-background-color"))
						{
							String[] styles = cstyle.split(":");
							if (styles.length == 2)
							{
								String vName = styles[0];
								String vValue = styles[1];
								vName = vName.trim();
								vValue = vValue.trim();
								pPage.statusbarColor = CSSUtil.parseColor(vValue, -2, true);
								break;
							}
						}
					}
				}
				
				// 获取回调
						if (openPageEvent.pCallBack_ != null)
						{
							// Callback, preview image and report view are handled the same way as
							// in the group and pop branches.
							pPage.clickModule_ = (com.welmerex.gaea.client.core.event.Module) openPageEvent.pCallBack_;
						}
						if(openPageEvent.previewImgData_!=null){
							pPage.previewImgdata_ = new ByteArrayOutputStream() ;
							try {
								openPageEvent.previewImgData_.writeTo(pPage.previewImgdata_);
							} catch (IOException e) {
								Log.e(e.getMessage());
							}
						}
						if (openPageEvent.pageType_ != -1)
							pPage.pageType_ = openPageEvent.pageType_; 
						if (openPageEvent.reportType_ != -1)
						{	
							if(openPageEvent.reportView_!=null)
							pPage.reportView_ = openPageEvent.reportView_;
						}
				
				pPage.pWindow_ = this;
				pPage.intent_ = openPageEvent.intent_;
				pPage.urlType = openPageEvent.urlType;
				boolean flag = pPage.loadXhtml(htmlDocument, false, context,
						deviceWidth, screenHeight);
				if (!flag)
				{
					Utils.showAlert(UIbase.AlertType.ALERT_INFO, Utils.getString(R.string.exmobi_res_msg_tip),
							Utils.getString(R.string.exmobi_add_xml_error), "", null, 0, context);
					return -1;
				}
			}
		}
			
		// Unlike the popup path, global defaults only fill animations that are still -1.
		// parsePageSwitch then overrides both from the page's own style.
		if (Global.getOaSetInfo().openSwitchManner != null)
		{
			if (pPage.openAnimation == -1)
			{
				pPage.openAnimation = Global.getOaSetInfo().openSwitchManner.nativeInt;
			}
		}
		if (Global.getOaSetInfo().closeSwitchManner != null)
		{
			if (pPage.closeAnimation == -1)
			{
				pPage.closeAnimation = Global.getOaSetInfo().closeSwitchManner.nativeInt;
			}
		}
		parsePageSwitch(pRoot, pPage);

		pPage.pageUniqueIdentifier_ = pRoot.getAttributes().getAttribute_Str(228, "");
		// Attribute 775 defaults to true when absent.
		pPage.isscroll = pRoot.getAttributes().getAttribute_Bool(775, true);
		if (pPage.pageType_ == 2)
		{
			pPage.pushidentifier_ = getPushidentifier();
		}
		if (openPageEvent.pushidentifier_.length() > 0)
			pPage.pushidentifier_ = openPageEvent.pushidentifier_;

		if (openPageEvent.channelid_.length() > 0)
			pPage.channelid_ = openPageEvent.channelid_;
		
		//针对跳转的返回事件的回调
		if (openPageEvent.inputFileView_!= null){
			// Kept on the page so the result can be passed back when this page returns.
			pPage.inputFileView_ = openPageEvent.inputFileView_;
		}
		//获取回调事件，针对跳转成功的回调
		if (openPageEvent.CallBack_!= null){
			pPage.callback_ = openPageEvent.CallBack_;
		}
		//检查是否有第一个窗口；如果有第一个窗口，则按照第一窗口的处理
		if(activePageIndex_ < 0){
			//获取屏幕,开始初始化
			if(pPage instanceof HtmlGroup){
				//第一次添加，没有考虑widget return键关闭界面
				GaeaMain.getInstance().getHtmlgroupView(context, pPage);
			} else {
				//如果有缓存,则从缓存中读，并赋值
				ScreenView screenView = pPage.getScreenView();
				// For the first page a cached screen view is reused if there is one. Otherwise a
				// new view is made when more than one window exists, or the default and top views
				// are bound to this page.
				if(screenView != null) {
					screenView.getCanvas().setPage(pPage);
					screenView.setPage(pPage);
				} else {
					//1表示已经登录成功，并且没有第一个界面（窗口指的是第一个界面，页面指的是后继页面） 只需要更新页面view
					WinManagerModule root = (WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
					if(root != null && root.windows_.size()>1){
						GaeaMain.getInstance().getWindowPageScreenView(context, pPage);
					} else {
						ScreenView defScreenView = GaeaMain.getInstance().getDefScreenView();
						// Web-view pages get a placeholder view first, to cover the gap until the
						// web view is ready.
						if(pPage.hasExmobiWebview){
							//添加temp占位图
							GaeaMain.getInstance().addTempView(context);
						}
							// Only a default view that is still alive is rebound. A disposed one
							// triggers a fresh screen view a few lines below instead.
							if(defScreenView != null && !defScreenView.isDipose){
								defScreenView.getCanvas().setPage(pPage);
								defScreenView.setPage(pPage);
								pPage.setScreenView(defScreenView);
							}
						ScreenView topView = GaeaMain.getInstance().getTopView();
						// The top view is attached only when the default view is still alive.
						// A missing default view counts as not alive.
						if(topView != null && defScreenView != null && !defScreenView.isDipose){
							topView.getCanvas().setPage(pPage);
							topView.setPage(pPage);
							pPage.setScreenTopView(topView);
						}
						if(defScreenView!= null&& defScreenView.isDipose){
							GaeaMain.getInstance().getWindowPageScreenView(context, pPage);
						}
						// The page's layout is the default view's parent, which is assumed to be
						// an AbsoluteLayout.
						if(defScreenView != null&& !defScreenView.isDipose){
							pPage.setPageLayout((AbsoluteLayout)defScreenView.getParent());
						}
					}
				}
			}
			htmlPages_.add(pPage);
			activePageIndex_ = 0;
		}else{
			//添加界面
			GaeaMain.getInstance().getWindowPageScreenView(context, pPage);
			// For later pages a screen view is created first, and processorOpenPageType then stops
			// the old page and places the new one according to target_.
			processorOpenPageType(openPageEvent,context,pPage,false);
		}
	
		// Captured so the posted runnable can use them after this method returns.
		final HtmlPage page = pPage;
		final int switchtype = openPageEvent.target_;
		final Window pWindow = this;

		
		if(isCanAnimation(page)){
			page.isStartAnimation = true;
		}		
		page.canOnDraw = false;
		Utils.getOpenPageHander().post(new Runnable() {					
			@Override
			public void run() {
				//如果页面关闭了，则不继续下去
				if(page != null && page.isDispose){
					return ;
				}
				page.canOnDraw = true;
				// A non-empty stack goes through the normal switch. The direct redraw is only a
				// fallback for an empty list.
				if (htmlPages_.size() > 0)
				{// 普通页面切换
					setPageIndexAndSwitchPage(page, switchtype, pWindow, openPageEvent,context);
				} else {
					invalidateNoramlView(page, pWindow, openPageEvent,context,false);
				}
			}
		});

		return 0;
	}
	
	/**
	 * 直接触发页面显示，不需要动画
	 * @param page
	 * @param pWindow
	 * @param event
	 * @param context
	 * @param isHtml
	 */
	public void invalidateNoramlView(HtmlPage page,Window pWindow,EventObj event,Context context,boolean isHtml){
		// Shows a page immediately with no transition. The steps depend on the event type: popups
		// run onLoad/onStart and redraw, open events may launch a page activity instead of
		// drawing, and any other event only redraws. Every branch that draws resets
		// pageSwitchCount on all pages, and the method ends by focusing the page unless it
		// returned early for a group.
		if(event instanceof PopupPageEvent){
			//1.定位触发区域
			page.pWindow_ = pWindow;
			//2.onLoad事件 
			page.onLoad(false);
			//3.onStart事件
			page.onStart(1, false);
			//4.处理触发区域
			int preActive = activePageIndex_ - 1;
			// The page below loses any pending pen-click state so a tap that opened the popup does
			// not fire again underneath.
			if(preActive >= 0 && preActive < htmlPages_.size()){
				HtmlPage htmlPage = htmlPages_.get(preActive);
				htmlPage.pageSwitchCount = 0;//处理计数器，当目标页面在TouchEvent存在脚本阻塞时，置为0，直接响应当前页面
				htmlPage.clearViewPenClickStatus();
			}

			//5.let's go
			page.isStartAnimation=false;
			EventObj.InvalidatePageEvent invalidatePageEvent = new EventObj.InvalidatePageEvent();
			invalidatePageEvent.page = page;
			invalidatePageEvent.pageSwitch = false;//页面切换不必考虑
			invalidatePageEvent.initType = 0;
			page.getScreenView().getCanvas().updateScreen(invalidatePageEvent);
			
			page.pageSwitchCount = 0;//处理计数器，当目标页面在TouchEvent存在脚本阻塞时，置为0，直接响应当前页面
			
			//弹出弹出页之上的底层页面的触控计数器置为0
			if(activePageIndex_ - 1 >= 0 && htmlPages_.size() > preActive){
				final HtmlPage htmlPage = htmlPages_.get(preActive);
				if(htmlPage != null && htmlPage.hasWebview && page.isPopPage_){
						Utils.openPageHander.post(new Runnable() {

							@Override
							public void run() {
								EventObj.InvalidatePageEvent invalidatePageEvent = new EventObj.InvalidatePageEvent();
								invalidatePageEvent.rc = null;//页面切换不必考虑
								invalidatePageEvent.page = page;
								page.getScreenView().getCanvas().updateScreen(invalidatePageEvent);
							}
						});
				}
			}
			
			// Counters on every page are cleared, not only on the new one.
			for (int i = 0; i < htmlPages_.size(); i++) {
				HtmlPage htmlPage = htmlPages_.get(i);
				htmlPage.pageSwitchCount = 0;
			}
		}else if(event instanceof OpenPageEvent){
			OpenPageEvent openPageEvent = (OpenPageEvent)event;
			//1.定位触发区域
			page.pWindow_ = pWindow;
			//2.onLoad事件 
			if(page.initActivityClass==null || context instanceof GaodeMapActivity || context instanceof GMapActivity){
				page.onLoad(false);
				page.onLoadByHtml();
				//3.onStart事件
				page.onStart(1, false);
			}
			//4.处理触发区域
			int preActive = activePageIndex_ - 1;
			if(preActive >= 0 && preActive < htmlPages_.size()){
				HtmlPage htmlPage = htmlPages_.get(preActive);
				htmlPage.clearViewPenClickStatus();
			}
			//5.let's go
			page.isStartAnimation=false;
			
			// For groups the first child with an activity class is launched, checked in the order
			// left, right, main. The zero transition stops the default activity animation from
			// covering the resume; this requires context to be an Activity.
			if(page instanceof HtmlGroup){
				if(((HtmlGroup)page).leftPage_!=null&&((HtmlGroup)page).leftPage_.initActivityClass!=null){
					mapActivity=null;
					ActivityUtil.startActivity(context, openPageEvent.target_, activePageIndex_,((HtmlGroup)page).leftPage_.initActivityClass);
					
					//resume() 会在oncreate() onrestart() 之前就执行，而activity动画在 oncreate() onrestart() 之后就执行，resume()会将动画覆盖掉 先结束动画。
					((Activity)context).overridePendingTransition(0, 0);
				}else if(((HtmlGroup)page).rightPage_!=null&&((HtmlGroup)page).rightPage_.initActivityClass!=null){
					mapActivity=null;
					ActivityUtil.startActivity(context, openPageEvent.target_, activePageIndex_,((HtmlGroup)page).rightPage_.initActivityClass);
					((Activity)context).overridePendingTransition(0, 0);
				}else if(((HtmlGroup)page).mainPage_!=null&&((HtmlGroup)page).mainPage_.initActivityClass!=null){
					mapActivity=null;
					ActivityUtil.startActivity(context, openPageEvent.target_, activePageIndex_,((HtmlGroup)page).mainPage_.initActivityClass);
					((Activity)context).overridePendingTransition(0, 0);
				}else{
					// A group without activity children is redrawn through its own updateScreen
					// rather than a single canvas.
					GaeaCanvas.SwitchPageManner m = new GaeaCanvas.SwitchPageManner();
					m.switchScal = 1f;
					m.moveX = 0;
					EventObj.InvalidatePageEvent invalidatePageEvent = new EventObj.InvalidatePageEvent();
					invalidatePageEvent.rc = null;//页面切换不必考虑
					invalidatePageEvent.pageSwitch = false;//页面切换不必考虑
					invalidatePageEvent.initType = 0;
					page.pageSwitchCount = 0;//处理计数器，当目标页面在TouchEvent存在脚本阻塞时，置为0，直接响应当前页面
					((HtmlGroup)page).updateScreen(invalidatePageEvent);
					for (int i = 0; i < htmlPages_.size(); i++) {
						HtmlPage htmlPage = htmlPages_.get(i);
						htmlPage.pageSwitchCount = 0;
					}
				}
				// Returning here skips setFocus for every group.
				return;
			}
			
			// A page with its own activity class is launched as an activity instead of being drawn
			// into a canvas.
			if(page.initActivityClass!=null){
				mapActivity=null;
				ActivityUtil.startActivity(context, openPageEvent.target_, activePageIndex_,page.initActivityClass);
				((Activity)context).overridePendingTransition(0, 0);
			}else{
				GaeaCanvas.SwitchPageManner m = new GaeaCanvas.SwitchPageManner();
				m.switchScal = 1f;
				m.moveX = 0;
				EventObj.InvalidatePageEvent invalidatePageEvent = new EventObj.InvalidatePageEvent();
				invalidatePageEvent.rc = null;//页面切换不必考虑
				// With an empty stack nothing is redrawn. With isHtml true the top of the stack is
				// redrawn, which can differ from page when a new page was inserted below a top
				// alert; otherwise page itself is redrawn.
				int size = htmlPages_.size();
				if(size<1){//首个页面打开
					
				}else{
					HtmlPage htmlPage_;
				if(isHtml){
					int size2 = htmlPages_.size();
					htmlPage_ = htmlPages_.get(size2-1);
				}else{
					htmlPage_ = page;
				}
					invalidatePageEvent.page = htmlPage_;
					invalidatePageEvent.pageSwitch = false;//页面切换不必考虑
					invalidatePageEvent.initType = 0;
				if(htmlPage_ != null && htmlPage_.getScreenView() != null&&htmlPage_.getScreenView().getCanvas() != null){
					htmlPage_.getScreenView().getCanvas().updateScreen(invalidatePageEvent);
				}
				}
				page.pageSwitchCount = 0;//处理计数器，当目标页面在TouchEvent存在脚本阻塞时，置为0，直接响应当前页面
				for (int i = 0; i < htmlPages_.size(); i++) {
					HtmlPage htmlPage = htmlPages_.get(i);
					htmlPage.pageSwitchCount = 0;
				}
			}
		}else{
			// Events other than popup and open events redraw the page directly with target 1.
			page.isStartAnimation=false;
			GaeaCanvas.SwitchPageManner m = new GaeaCanvas.SwitchPageManner();
			m.switchScal = 1f;
			m.moveX = 0;
			m.target = 1;
			EventObj.InvalidatePageEvent invalidatePageEvent = new EventObj.InvalidatePageEvent();
			invalidatePageEvent.rc = null;//页面切换不必考虑
			invalidatePageEvent.page = page;
			invalidatePageEvent.pageSwitch = false;//页面切换不必考虑
			invalidatePageEvent.initType = 0;
			page.getScreenView().getCanvas().updateScreen(invalidatePageEvent);
			page.pageSwitchCount = 0;//处理计数器，当目标页面在TouchEvent存在脚本阻塞时，置为0，直接响应当前页面
			for (int i = 0; i < htmlPages_.size(); i++) {
				HtmlPage htmlPage = htmlPages_.get(i);
				htmlPage.pageSwitchCount = 0;
			}
		}
		if(page != null){
			page.setFocus();
		}

	}
	
	
	/**
	 * 调整弹出提示框 ===两个界面
	 * 
	 * @param pEvent
	 * @param context
	 * @param pPage
	 * @param isAlertFail
	 */
	private void processorOpenPageType(OpenPageEvent pEvent, Context context,
			HtmlPage pPage, boolean isAlertFail)
	{
		// Places a newly opened page into the stack after the current page has been stopped. The
		// failed-alert path and the normal path share the destroyPage field, which
		// closeDestroyPage disposes later.
		HtmlPage lastActivePage = null;
		// Cleared first so a later closeDestroyPage only disposes the page chosen in this call.
		destroyPage = null;
		if (isAlertFail)// alert加载失败
		{
			// Failed alert with target 0: the active page is destroyed now, its onStop is posted
			// to run later, and it is removed, with the index lowered and clamped at 0. Other
			// targets leave the stack alone.
			if (0 == pEvent.target_)
			{
				destroyPage = htmlPages_.get(activePageIndex_);
				Utils.openPageHander.post(new Runnable() {					
					@Override
					public void run() {
						destroyPage.onStop(false, true);	
					}
				});
				//销毁界面
				if(destroyPage != null){
					destroyPage.onDestroy();
				}
				htmlPages_.remove(activePageIndex_);

				if (activePageIndex_ < 1)
					activePageIndex_ = 0;
				else
					activePageIndex_--;
			}
			return;
		}

		stopPageIndex=-1;
		// A stopped alert is not the page to stop. When the active page is an AlertPage above
		// index 0, the page under it is stopped instead and tmpPageIsAlert marks that the
		// replacement belongs beneath the alert.
		HtmlPage tmpPage = htmlPages_.get(activePageIndex_);
		boolean tmpPageIsAlert=false;
		if (tmpPage != null)
		{
			stopPageIndex = activePageIndex_;
			//修改Alert层级嵌套问题
			if(tmpPage instanceof AlertPage && activePageIndex_>0){
				tmpPageIsAlert=true;
				stopPageIndex = activePageIndex_-1;
				tmpPage=htmlPages_.get(stopPageIndex);
			}
			// Target 0 stops synchronously. Other targets post the stop so it runs after the
			// switch has begun, and destruction is left to the replace branch or the close flow.
			if(pEvent.target_==0){
				//点击直接close走的stop流程destIndex只有一个值
				tmpPage.onStop(false, true);
			}else{
				//其他打开新页面走的流程分情况，因为安卓执行完stop动画执行完成后才会执行destroy(noDestroy区分是否调用onDestroy)
				final HtmlPage finalTmpPage = tmpPage;
				Utils.getOpenPageHander().post(new Runnable() {					
					@Override
					public void run() {
						finalTmpPage.onStop(false,false);	
					}
				});
			}
		}

		// Only target 1 changes activePageIndex_ here. For 0, 2 and 3 the index is left as it was.
		// For example, active 1 with 2 pages: target 1 makes the active index 2 and appends, while
		// target 3 appends at 2 but leaves the active index at 1.
		int destIndex = activePageIndex_;
		switch (pEvent.target_)
		{
		case 0:
			destIndex = activePageIndex_;
			break;
		case 1:
			activePageIndex_ = activePageIndex_ + 1;
			destIndex = activePageIndex_;
			break;
		case 2:
			if (activePageIndex_ < 1)
				destIndex = 0;
			else
				destIndex = activePageIndex_ - 1;
			break;
		case 3:
			destIndex = htmlPages_.size();
			break;
		}

		// 当前为Alert时，替换Alert下面的页面
		int replaceIndex = destIndex;
		// Example: stack [A, B, Alert] with active 2 and target 0 gives destIndex 2 but
		// replaceIndex 1, so B is replaced and the alert stays on top.
		if (tmpPageIsAlert && destIndex > 0)
		{
			replaceIndex = destIndex - 1;
		}

		// The topmost page, used to detect an alert that must stay above the new page.
		if(htmlPages_.size()-1 >= 0){
			 lastActivePage = htmlPages_.get(htmlPages_.size()-1);
		}
		
		if (destIndex >= htmlPages_.size())// 添加界面
		{
			// When the top is an alert and the new page is not, the page is inserted just below
			// the alert with its animation turned off. For example, [A, Alert] becomes [A, New,
			// Alert].
			if(!pPage.isAlertPage_ && lastActivePage != null && lastActivePage.isAlertPage_){//最后一个是Alert;alert弹出的弹出页，属于webview，在webview下，等webview加载完成
				pPage.setPageUseAnimation(false);
				htmlPages_.add(htmlPages_.size() -1, pPage);
			}else{
				htmlPages_.add(pPage);
			}
		}
		else
		{
			if (destIndex >= 0 && destIndex < htmlPages_.size())
			{
				//修改调用OnStop后栈中的Page Index没有改变导致后续alertpage提前调用OnStart 
				destroyPage = htmlPages_.get(replaceIndex);
				// A page that was not stopped earlier gets a posted onStop and an immediate
				// onDestroy. The page that was already stopped is destroyed only for target 0. In
				// both cases disposal waits for closeDestroyPage or the first-draw timer.
				if(stopPageIndex!=replaceIndex){
					Utils.openPageHander.post(new Runnable() {					
						@Override
						public void run() {
							destroyPage.onStop(false,true);
						}
					});
					destroyPage.onDestroy();
				}else{//nativeios,单击close会走到这逻辑
					if(pEvent.target_==0){
						destroyPage.onDestroy();
					}
				}
			}
			
			// Uses replaceIndex, not destIndex, so an alert on top is never overwritten.
			htmlPages_.set(replaceIndex, pPage);// 覆盖原来的对象
		}
	}
	
	/**
	 * Returns true only when all of these hold: the global open switch is on, openAnimation is not
	 * 11, the page is not the welcome app, a global open manner exists, the page has no activity
	 * class and allows animation, and a screen view exists. For a group the view is the main
	 * page's; a group with no main page passes.
	 */
	private boolean isCanAnimation(HtmlPage pPage)
	{
		if(!Global.getOaSetInfo().isUseOpenSwitch){
			return false;
		}
		if(pPage.openAnimation == 11){
			return false;
		}
		if(pPage.appid_!= null && pPage.appid_.equalsIgnoreCase("openwelcompage@welmerex")){
			return false;
		}
		if (Global.getOaSetInfo().openSwitchManner != null)
		{
			if(pPage.initActivityClass==null && pPage.getPageUseAnimation()){
				if(pPage instanceof HtmlGroup){
					if(pPage.mainPage_ != null){
						if(pPage.mainPage_.getScreenView() != null){
							return true;
						}
					}else{
						return true;
					}
				} else if (pPage.getScreenView() != null)
				{
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 设置popPage的时候显示的背景
	 * @param closePage
	 */
	private void setPopPageBackground(HtmlPage closePage){
		// Pages without start/stop (touch-style pages) set the flag on the page below, but that
		// page is redrawn only if it itself uses start/stop.
		if(!Utils.isExecOnStartOrStop(closePage)){//对于touch等，无onStop,onStart，只对弹出页做处理
			if(activePageIndex_ >= 1){
				GaeaCanvas.SwitchPageManner m = new GaeaCanvas.SwitchPageManner();
				m.moveX = 0;
				m.moveY = 0;
				
				HtmlPage tmpPage = htmlPages_.get(activePageIndex_ - 1);
				if(tmpPage instanceof HtmlGroup){
					tmpPage = tmpPage.getHtmlGroupShowPage();
				}
				
				// isTopbgPage makes handleDrawEvent paint the grey tint over this page after its
				// content.
				tmpPage.isTopbgPage = true;
				tmpPage.tmpopacity_ = tmpPage.opacity_;
				tmpPage.opacity_ = closePage.opacity_;
				
				EventObj.InvalidatePageEvent pageSwitchEvent = new EventObj.InvalidatePageEvent();
				pageSwitchEvent.switchManner = m ;
				pageSwitchEvent.page = tmpPage;
				pageSwitchEvent.rc = null;
				if(Utils.isExecOnStartOrStop(tmpPage)){
					tmpPage.getScreenView().getCanvas().updateScreen(pageSwitchEvent);
				}
			}
		}
		else if(closePage.isPopPage_){//修改弹出页处理
			// Start/stop pages are handled only when they are pop pages, and the page below is
			// always redrawn.
			if(activePageIndex_ >= 1){
				GaeaCanvas.SwitchPageManner m = new GaeaCanvas.SwitchPageManner();
				m.moveX = 0;
				m.moveY = 0;
				
				HtmlPage tmpPage = htmlPages_.get(activePageIndex_ - 1);
				if(tmpPage instanceof HtmlGroup){
					tmpPage = tmpPage.getHtmlGroupShowPage();
				}
				
				tmpPage.isTopbgPage = true;
				tmpPage.tmpopacity_ = tmpPage.opacity_;
				tmpPage.opacity_ = closePage.opacity_;
				
				EventObj.InvalidatePageEvent pageSwitchEvent = new EventObj.InvalidatePageEvent();
				pageSwitchEvent.switchManner = m ;
				pageSwitchEvent.page = tmpPage;
				pageSwitchEvent.rc = null;
				tmpPage.getScreenView().getCanvas().updateScreen(pageSwitchEvent);
			}
		}
	}
	
	/**
	 * Page waiting to be disposed. It is set by processorOpenPageType and the alert branch, and
	 * cleared by closeDestroyPage or by the first-draw timer in handleDrawEvent, whichever runs
	 * first. The local variables of the same name in the close handlers hide this field.
	 */
	HtmlPage destroyPage = null;
	/**
	 * Posted to the open-page handler so disposal runs after the current drawing step. The null
	 * check makes a second call, or a call after the draw timer, do nothing.
	 */
	public void closeDestroyPage(){
		Utils.openPageHander.post(new Runnable() {					
			@Override
			public void run() {
				if(destroyPage != null){
					destroyPage.setPageActive(false);
					//界面销毁
					destroyPage.dispose();
					GaeaMain.getInstance().removeHtmlPageScreenView(destroyPage);					
					destroyPage = null;
				}
			}
		});		
		
	}
	/**
	 * Starts the visible switch to a page already in the stack. It picks an enter animation, then
	 * either shows the page directly or animates its canvas and runs the direct show when the
	 * animation ends.
	 */
	public void setPageIndexAndSwitchPage(final HtmlPage page,final int switchtype,final Window pWindow,final EventObj event,final Context context)
	{
		// Alerts always scale in. Start/stop pages map openAnimation to the matching enter
		// resource, with slide-left as the fallback. All other pages scale in.
		if(page.isAlertPage_){
			page.openAnim = R.anim.exmobi_scale_in;
		}else if(Utils.isExecOnStartOrStop(page)){
			if(page.openAnimation == EventObj.SwitchOpenType.SWITCH_FADEIN.nativeInt){
				page.openAnim = R.anim.exmobi_fadein_alpha;
			}else if(page.openAnimation == EventObj.SwitchOpenType.SWITCH_SLIDELEFT.nativeInt){
				page.openAnim = R.anim.exmobi_slide_left_in;
			}else if(page.openAnimation == EventObj.SwitchOpenType.SWITCH_SLIDERIGHT.nativeInt){
				page.openAnim = R.anim.exmobi_slide_right_in;
			}else if(page.openAnimation == EventObj.SwitchOpenType.SWITCH_SLIDEBOTTOM.nativeInt){
				page.openAnim = R.anim.exmobi_slide_bottom_in;
			}else if(page.openAnimation == EventObj.SwitchOpenType.SWITCH_SLIDETOP.nativeInt){
				page.openAnim = R.anim.exmobi_slide_top_in;
			}else if(page.openAnimation == EventObj.SwitchOpenType.SWITCH_ZOOM.nativeInt){
				page.openAnim = R.anim.exmobi_scale_in;
			}else{
				page.openAnim = R.anim.exmobi_slide_left_in;
			}
			
		}else {
			page.openAnim = R.anim.exmobi_scale_in;
		}
		
		// Without animation the page is shown at once. isFirstDraw makes its first paint schedule
		// disposal of the replaced page.
		if(!isCanAnimation(page)){
			setPopPageBackground(page);
			invalidateNoramlView(page, pWindow, event,context,false);
			page.isFirstDraw = true;
			return;
		}
		
		// A group with a child that has its own activity class is not drawn here at all.
		if(page instanceof HtmlGroup){
			if(((HtmlGroup)page).leftPage_!=null&&((HtmlGroup)page).leftPage_.initActivityClass!=null){
				return;
			}else if(((HtmlGroup)page).mainPage_!=null&&((HtmlGroup)page).mainPage_.initActivityClass!=null){
				return;
			}else if(((HtmlGroup)page).rightPage_!=null&&((HtmlGroup)page).rightPage_.initActivityClass!=null){
				return;
			}
		}
		
		 // A group uses its main page's canvas. A group with no main page leaves canvas2 null, so
		 // the animation below is built but never started.
		 GaeaCanvas canvas2 = null;
		 if(page instanceof HtmlGroup){
			 if(((HtmlGroup) page).mainPage_ != null)
			 {
				 if(((HtmlGroup) page).mainPage_.getScreenView() == null)
				 {
					 return;
				 }
				 setPopPageBackground(((HtmlGroup) page).mainPage_);
				 canvas2 =  ((HtmlGroup) page).mainPage_.getScreenView().getCanvas();
				 canvas2.setDrawPage(((HtmlGroup) page).mainPage_,false);
			 }
		 }else{
			 if(page!=null && page.getScreenView()!=null){
				 setPopPageBackground(page);
				 canvas2 =  page.getScreenView().getCanvas();
				 canvas2.setDrawPage(page,false);
			 }else{
				 return;
			 }
		 }

		 //有webview且无native控件时不做动画，直接显示
		 if(!page.hasNativeCompView && (page.hasExmobiWebview || page.hasWebview)){
			 invalidateNoramlView(page, pWindow, event, context,true);
			 return;
		 }

			Animation animation = AnimationUtils.loadAnimation(GaeaMain.getContext(), page.openAnim);		
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) { }

				@Override
				public void onAnimationRepeat(Animation animation) { }

				@Override
				public void onAnimationEnd(Animation animation)
				{
					// The replaced page is disposed only after the enter animation has finished,
					// so it stays visible underneath during the transition.
					invalidateNoramlView(page, pWindow, event,context,true);
					closeDestroyPage();
				}
			});
			if(canvas2!=null){
				canvas2.startAnimation(animation);
			}
	}

	/**
	 * Shows an alert dialog. Returns false when this window has no page, or when a fault alert is
	 * already on top and another fault alert is requested; otherwise returns true. The dialog is
	 * built for the window manager's active window, which can differ from this one.
	 */
	public boolean	showAlert(UIbase.AlertType iType, String title, String msg,
			String nextAction, JsCallBack callBackInfo, String cancelScript, Context context, boolean isFaultAlert_)
	{
		
		if (activePageIndex_ < 0)
			return false;
		
		// The soft keyboard is hidden before any dialog decision.
		Utils.hideSoftInputPanel(null, false);
		
		if (msg == null || msg.length() < 0)
		{
			return true;
		}
		
		//弹框不能同时存在两个，除了例外的
		WinManagerModule wmm =(WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		// The duplicate check looks at the active window's top page, not at this window's.
		Window window = wmm.getActiveWindow();
		if (window != null){
			final HtmlPage page = window.getActivePage();	
			if(page != null&&page instanceof AlertPage){
				if(((AlertPage)page).isFaultAlert_ && isFaultAlert_)
				{
					return false;
				}
			}
		}

		AlertCustomDialog pDialog;
		pDialog = new AlertCustomDialog(context,window.appId_);
		pDialog.iType_ = iType;
		pDialog.title_ = title;
		pDialog.msg_ = msg;
		pDialog.isFaultAlert_ = isFaultAlert_;
		pDialog.pWindow_ = this;
		if (cancelScript != null && cancelScript.length() > 0)
		{
			pDialog.cancelScript_ = cancelScript;
		}
		// 是否是show license
		if (nextAction != null
				&& nextAction.equalsIgnoreCase("showlicense"))
		{
			pDialog.isLicenseShow_ = true;
		}

		// "showlicense" only sets the license flag. Any other non-null action becomes a type 1
		// link that runs after the dialog.
		if (nextAction != null && !nextAction.equalsIgnoreCase("showlicense"))
		{
			AttributeLink action = new AttributeLink(nextAction,
					(short) 1, window.appId_);
			pDialog.nextActions_.add(action);
		}
		// An empty message shows no dialog and runs the next actions at once. For example, msg ""
		// with a script action runs the script and returns true.
		if (msg.length() <= 0)
		{
			pDialog.executeNextActions(context);
			return true;
		}

		pDialog.callBackInfo_ = callBackInfo;
		pDialog.pWindow_ = this;
	
		// create must come before show, and the listeners are set after show.
		pDialog.create();
		
		pDialog.show();
		
		pDialog.setOkClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(android.view.View v) {
			}
		});
		
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		
		return true;

	}


	/**
	 * Soft input events go to the active page only, and false is returned when the window has no
	 * page.
	 */
	public boolean handleSipOpenEvent(SipOpenEvent pEvent)
	{
		if (activePageIndex_ < 0)
			return false;
	
		HtmlPage pPage = htmlPages_.get(activePageIndex_);
		return pPage.handleSipOpenEvent(pEvent);
	}
	
	public boolean handleSipCloseEvent(SipCloseEvent pEvent)
	{
		
		if (activePageIndex_ < 0)
			return false;
	
		HtmlPage pPage = htmlPages_.get(activePageIndex_);
		return pPage.handleSipCloseEvent(pEvent);
	}
	
	/**
	 * Puts the rectangle's top-left corner at the last click and then keeps it on screen. Example:
	 * on a 480x800 screen, a click at (400,700) with a 200x300 rectangle gives x = 280, and
	 * because 700 + 300 > 800 the rectangle flips above the click to y = 400. If flipping would go
	 * above 0, it is bottom-aligned instead.
	 */
	public void getPopPagePosition(Rect_ rect)//弹出框根据按下的位置来定位左上角的坐标。
	{
		int cx = GaeaMain.clickPoint_.x_;
		int cy = GaeaMain.clickPoint_.y_;
		int width = Global.getGlobal().getScreenWidth();
		int height = Global.getGlobal().getScreenHeight();

		rect.x_=cx;
		rect.y_=cy;

		if ( (rect.x_ + rect.width_) > width ){
			rect.x_ = width - rect.width_;
		}
		if ( (rect.y_ + rect.height_) > height )
		{
			int y_=rect.y_-rect.height_;
			if ( (y_) >= 0 )
				rect.y_ = y_;
			else
				rect.y_ = (height - rect.height_);
		}
		
	}

	/**
	 * 获取当前窗口的当前页面
	 */
	public HtmlPage getActivePage()
	{
		// Returns null for -1, an empty list or an index past the end, instead of throwing.
		if(activePageIndex_ == -1 || htmlPages_.size() <= 0 || activePageIndex_ >= htmlPages_.size())
		{
			return null;
		}
		return htmlPages_.get(activePageIndex_);
	}
	
	/**
	 * 根据子页面获取当前页面--输入框时候用
	 * @return
	 */
	public HtmlPage getHtmlGroupPageByChild(HtmlPage pg)
	{
		// Searches from the top for a group whose left, right or main page is pg, compared by
		// identity. If none matches, pg itself is returned.
		if( htmlPages_ != null && htmlPages_.size() > 0 )
		for(int i=htmlPages_.size()-1;i>=0;i--){
			HtmlPage page = htmlPages_.get(i);
			if(page != null && page instanceof HtmlGroup ){
				HtmlGroup hp = (HtmlGroup)page;
				if((hp.leftPage_!=null && hp.leftPage_==pg) 
						||(hp.rightPage_!=null && hp.rightPage_==pg) ||
						(hp.mainPage_!=null && hp.mainPage_==pg) ){
					return hp;
				}
			}
		}
		return pg;
	}
	
	/**
	 * Page directly under the active one, or null when the active page is at the bottom or the
	 * window is empty.
	 */
	public HtmlPage getActiveParentPage()
	{
		int parentPageIndex = activePageIndex_ -1;
		if(parentPageIndex <= -1 )
		{
			return null;
		}
		return htmlPages_.get(parentPageIndex);
	}
	
	
	/**
	 * Closes one page and returns false only when a named page is not in the list. Above index 0
	 * the page is either animated out or torn down at once, and the active index always drops by
	 * one. At index 0 the page is disposed and removed without onStop or onDestroy. With a
	 * negative index nothing happens and true is returned.
	 */
	public boolean handleClosePageEvent(ClosePageEvent pEvent)
	{
		int currIndex = -1;
		if(activePageIndex_ > 0)
		{
			// A named page that is the active one is animated out, and processClosePage removes it
			// afterwards. Any other named page is stopped, destroyed, disposed and removed at
			// once.
			if(pEvent.htmlPage_!=null) {
				 currIndex = htmlPages_.indexOf(pEvent.htmlPage_);
				if(currIndex == -1) {
					return false;
				}
				HtmlPage destroyPage = htmlPages_.get(currIndex);
				if(destroyPage!=null)
				{
					boolean isExeOnstartOrStop=Utils.isExecOnStartOrStop(destroyPage);
					if(currIndex==activePageIndex_) {
						destroyPage.isStartAnimation=true;
						setPageIndexAndSwitchClosePage(destroyPage,1,isExeOnstartOrStop,true,currIndex);
					}else {
						//直接从上下文中移除
						destroyPage.onStop(false,false);
						destroyPage.onDestroy();
						//界面销毁
						destroyPage.dispose();
						GaeaMain.getInstance().removeHtmlPageScreenView(destroyPage);
						// The active index still drops. Example: [A, B, C] with active 2 and
						// closing A leaves [B, C] with active 1, still pointing at C.
						htmlPages_.remove(destroyPage);
					}
				}
				
			}else {
				// Without a named page the active page is closed with exestatus forced true, and
				// it is removed here if the close flow has not removed it already.
				currIndex = activePageIndex_;
				HtmlPage destroyPage = htmlPages_.get(activePageIndex_);
				if(destroyPage!=null)
				{
					boolean flag=true;
					destroyPage.isStartAnimation=true;
					setPageIndexAndSwitchClosePage(destroyPage,1,flag,false,currIndex);
				}
				if (htmlPages_.contains(destroyPage)) {
					htmlPages_.remove(destroyPage);
				}
			}

			// The index is lowered right away even when the exit animation is still running, so
			// input goes to the page below during the animation.
			activePageIndex_--;

			if (activePageIndex_ < 0)
				activePageIndex_ = 0;

		}
		else if(activePageIndex_ == 0)
		{
			HtmlPage destroyPage = htmlPages_.get(activePageIndex_);
			//销毁界面
			if(destroyPage!=null){
				destroyPage.dispose();
				GaeaMain.getInstance().removeHtmlPageScreenView(destroyPage);
			}
			
			// The index stays at 0 even if the list is now empty. getActivePage's range check then
			// returns null.
			htmlPages_.remove(activePageIndex_);
		}
		return true;
	}
	
	
	/**
	 * Tears down a closing page and resumes the page under it. With isCloseSpeciPage the page is
	 * removed from the list here, and alerts are only removed. Otherwise the page is stopped,
	 * destroyed and disposed, but the caller removes it. exestatus decides whether the resumed
	 * page gets onStart.
	 */
	private void processClosePage(HtmlPage destroyPage,int size,boolean exestatus,boolean isCloseSpeciPage,int currIndex){
		boolean isExeOnstartOrStop=exestatus;
		if(isCloseSpeciPage) {
			if (!(destroyPage instanceof AlertPage)) {
                destroyPage.onStop(false,false);
                destroyPage.onDestroy();
                // 界面销毁
                destroyPage.dispose();
               }
			htmlPages_.remove(destroyPage);
		}else if(destroyPage!=null){
			isExeOnstartOrStop=Utils.isExecOnStartOrStop(destroyPage);
			//直接从上下文中移除
			 destroyPage.onStop(false,false);
			destroyPage.onDestroy();
			//界面销毁
			destroyPage.dispose();
         }

		// Example without removal: [A, B, C] with currIndex 2 still has size 3, so B at index 1
		// resumes. With removal, [A, B] has size 2, not above currIndex, so the top page B resumes
		// through the second branch.
		HtmlPage tmpPage = null;
		// A currIndex of 0 never takes the first branch; it only resumes a page through the size
		// check below.
		if(htmlPages_.size() > currIndex && currIndex > 0)//去除关闭的页面，弹出后面一个页面
		{
		   tmpPage = htmlPages_.get(currIndex-1);
		   if (tmpPage != null && isExeOnstartOrStop)
		    {
		    	tmpPage.onStart(2, false);
		    }
		   if (tmpPage!= null)
		   {
			   tmpPage.startMarqueeTimer();
			   tmpPage.clearViewPenClickStatus();
		   }
		}
		else if(htmlPages_.size() <= currIndex && htmlPages_.size() >= 1)
		{
			tmpPage = htmlPages_.get(htmlPages_.size() -1 );
			if(tmpPage != null && isExeOnstartOrStop)
			{
				tmpPage.onStart(2,false);
			}
			if (tmpPage!= null)
			{
				tmpPage.startMarqueeTimer();
				tmpPage.clearViewPenClickStatus();
			}
		}
		
		// The resumed page gets its saved opacity back and loses the background flag, so the grey
		// tint from setPopPageBackground disappears. Groups redraw through their own updateScreen.
		if(tmpPage!= null){
			// 自定义动画 resume 回到后台
			GaeaCanvas.SwitchPageManner m = new GaeaCanvas.SwitchPageManner();
			m.moveX = 0;
			m.moveY = 0;			
			tmpPage.isTopbgPage = false;
			tmpPage.opacity_ = tmpPage.tmpopacity_;
			
			// 背景
			EventObj.InvalidatePageEvent pageSwitchEvent = new EventObj.InvalidatePageEvent();
			pageSwitchEvent.switchManner = m ;
			pageSwitchEvent.page = tmpPage;
			pageSwitchEvent.rc = null;
			if(tmpPage instanceof HtmlGroup){
				((HtmlGroup)tmpPage).updateScreen(pageSwitchEvent);
			}else{
				tmpPage.getScreenView().getCanvas().updateScreen(pageSwitchEvent);
			}
		}
		
		//添加关闭页面当前displayPage如果是两个窗口，关闭其中一个这处理有隐患
		if(htmlPages_.size() -2 >= 0 ){
			// Also redraws the page two below the top, or three below when the second from the top
			// is the page just resumed, so any leftover tint underneath is cleared.
			HtmlPage pageBelow = htmlPages_.get(htmlPages_.size() - 2);
			//直接填充为弹出窗口主页面？
			if(pageBelow != null && tmpPage == pageBelow && htmlPages_.size() - 3 >= 0){
				pageBelow = htmlPages_.get(htmlPages_.size() - 3);
			}
			if(pageBelow != null && pageBelow.getScreenView()!=null){
				EventObj.InvalidatePageEvent pageSwitchEvent = new EventObj.InvalidatePageEvent();
				pageSwitchEvent.page = pageBelow;
				pageBelow.getScreenView().getCanvas().updateScreen(pageSwitchEvent);
			}
		}

		// Pages with their own activity class keep their screen view. Pages in a map activity have
		// that activity destroyed, and all others have their screen view removed.
		if(destroyPage.initActivityClass==null){
			if(destroyPage!=null&&(destroyPage.getContext() instanceof GMapActivity ||destroyPage.getContext() instanceof GaodeMapActivity) ){
				GaeaMain.getInstance().destoryGmapActivity(destroyPage);
			}else{
				GaeaMain.getInstance().removeHtmlPageScreenView(destroyPage);	
			}
		}
	}

	/**
	 * Picks the exit animation. The default is slide-right-out. Alerts use scale-out only for
	 * non-system AlertPages. Start/stop pages map closeAnimation to the matching exit resource and
	 * keep slide-right-out when nothing matches. All other pages scale out.
	 */
	public void initClosePageAnim(HtmlPage pPage){
		int lastId = R.anim.exmobi_slide_right_out;
		if (pPage.isAlertPage_)
		{
			if (pPage instanceof AlertPage && !((AlertPage) pPage).isSystemAlert)
				lastId = R.anim.exmobi_scale_out;
		}
		else if (Utils.isExecOnStartOrStop(pPage))
		{
			if (pPage.closeAnimation == EventObj.SwitchCloseType.SWITCH_FADEOUT.nativeInt)
			{
				lastId = R.anim.exmobi_fadeout_alpha;
			}
			else if (pPage.closeAnimation == EventObj.SwitchCloseType.SWITCH_SLIDELEFT.nativeInt)
			{
				lastId = R.anim.exmobi_slide_left_out;
			}
			else if (pPage.closeAnimation == EventObj.SwitchCloseType.SWITCH_SLIDERIGHT.nativeInt)
			{
				lastId = R.anim.exmobi_slide_right_out;
			}
			else if (pPage.closeAnimation == EventObj.SwitchCloseType.SWITCH_SLIDEBOTTOM.nativeInt)
			{
				lastId = R.anim.exmobi_slide_bottom_out;
			}
			else if (pPage.closeAnimation == EventObj.SwitchCloseType.SWITCH_SLIDETOP.nativeInt)
			{
				lastId = R.anim.exmobi_slide_top_out;
			}
			else if (pPage.closeAnimation == EventObj.SwitchCloseType.SWITCH_ZOOM.nativeInt)
			{
				lastId = R.anim.exmobi_scale_out;
			}
			
		}
		else {
			//默认处理 
			lastId = R.anim.exmobi_scale_out;
		}
		pPage.closeAnim=lastId;
	}
	
	/**
	 * 处理webview关闭时的问题
	 * @param pPage
	 */
	private void processWebviewShow(HtmlPage pPage){
		EventManager em = EventManager.getInstance();
		WinManagerModule wmm = (WinManagerModule) em.getModule(Module.MODULE_WINMANAGER);
		if (wmm.nativeViewList_ != null)
		{
			for (int i = 0; i < wmm.nativeViewList_.size(); i++)
			{
				CallBackManager.CallBackInfo obj = wmm.nativeViewList_.get(i);
				if (obj != null)
				{
					NativeComponentView ncv = (NativeComponentView) obj.pCallback_;
					if (ncv != null && ncv.getPage() == pPage
							&& (ncv.ismplusImListView || ncv.isimchat))
					{
						wmm.setSystemViewShow();
						break;
					}
				}
			}
			
			if(pPage.getElementById("html5browser")!=null){
				wmm.setSystemViewShow();
			}
		}
	}
	
	/**
	 * Closes a page with its exit animation when the global close switch is on and closeAnimation
	 * is not 11; otherwise it closes at once. The teardown always goes through processClosePage,
	 * and isStartAnimation is cleared after it.
	 */
	public void setPageIndexAndSwitchClosePage(final HtmlPage destroyPage,final int switchtype,final boolean exestatus,final boolean isCloseSpeciPage,final int currIndex)
	{
		processWebviewShow(destroyPage);
		initClosePageAnim(destroyPage);
		
		// The size is taken before any removal. The animated path passes a fresh size at the end
		// of the animation instead.
		final int size = htmlPages_.size();
		if (Global.getOaSetInfo().isUseCloseSwitch && destroyPage.closeAnimation != 11)
		{
			// 无webview或由activity承载，且没有关闭动画配置时，直接处理页面的显示
			if (!destroyPage.hasExmobiWebview 
					&& (!destroyPage.hasWebview || destroyPage.initActivityClass != null) 
					&& (Global.getOaSetInfo().closeSwitchManner == null || destroyPage.initActivityClass != null))
			{
				// Pages without web views, or hosted in their own activity, close at once unless a
				// global close manner is configured. Activity-hosted pages close at once in every
				// case.
				processClosePage(destroyPage,size, exestatus, isCloseSpeciPage, currIndex);
				destroyPage.isStartAnimation = false;
				return;
			}
			// Groups with any child that has its own activity close at once, checked in the order
			// left, main, right.
			if(destroyPage instanceof HtmlGroup){
				if(destroyPage.leftPage_!=null&&destroyPage.leftPage_.initActivityClass!=null){
					processClosePage(destroyPage,size, exestatus, isCloseSpeciPage, currIndex);
					destroyPage.isStartAnimation = false;
					return ;
				}else if(destroyPage.mainPage_!=null&&destroyPage.mainPage_.initActivityClass!=null){
					processClosePage(destroyPage,size, exestatus, isCloseSpeciPage, currIndex);
					destroyPage.isStartAnimation = false;
					return ;
				}else if(destroyPage.rightPage_!=null&&destroyPage.rightPage_.initActivityClass!=null){
					processClosePage(destroyPage,size, exestatus, isCloseSpeciPage, currIndex);
					destroyPage.isStartAnimation = false;
					return ;
				}
			}
			//默认动画实现
			ScreenView temp_screenView = null;
			ScreenView screenView2 = null;
			if(destroyPage instanceof HtmlGroup){
				if(((HtmlGroup) destroyPage).mainPage_ != null)
				{
					if(((HtmlGroup) destroyPage).mainPage_.getScreenView() == null)
					{
						return;
					}
					// When a side panel is open (status 1 or 2), that panel's top view is animated
					// along with the main view so both leave together.
					if (destroyPage.status_ == 1)
					{
						temp_screenView = destroyPage.leftPage_.getScreenTopView();
					}
					else if (destroyPage.status_ == 2)
					{
						temp_screenView = destroyPage.rightPage_.getScreenTopView();
					}
					screenView2 =  ((HtmlGroup) destroyPage).mainPage_.getScreenView();	
				}
			}else{
				 if(destroyPage!=null && destroyPage.getScreenView()!=null){
					 setPopPageBackground(destroyPage);
					 screenView2 =  destroyPage.getScreenView();
				 }else{
					 return;
				 }
			}
		
			// The listener runs the teardown when the animation ends. Both views share one
			// Animation object, so the listener is attached once.
			Animation animation = AnimationUtils.loadAnimation(
					GaeaMain.getContext(), destroyPage.closeAnim);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation)
				{
				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
					int old = htmlPages_.size();
					processClosePage(destroyPage,old, exestatus, isCloseSpeciPage, currIndex);
					destroyPage.isStartAnimation = false;
				}
			});
			// The parent of the screen view is animated, not the canvas itself.
			if(screenView2!=null&&screenView2.getParent()!=null){
				((android.view.View)screenView2.getParent()).startAnimation(animation);
			}
			if(temp_screenView!=null&&temp_screenView.getParent()!=null){
				((android.view.View)temp_screenView.getParent()).startAnimation(animation);
			}
			return;
		}
		// Without the global close switch, or with closeAnimation 11, the page is torn down
		// immediately.
		processClosePage(destroyPage,size, exestatus, isCloseSpeciPage, currIndex);
		destroyPage.isStartAnimation = false;
	}
	
	public void onTimer(int nEventId)
	{

	}

	
	/**
	 * 处理屏幕滚动事件消息
	 * 
	 * @param pEvent
	 * @return
	 */
	public boolean handleScrollEvent(ScrollEvent pEvent)
	{
		if(htmlPages_ == null || htmlPages_.size() <= 1 
				|| (activePageIndex_ < 0))
		{
			return false;
		}

		if(activePageIndex_ >= 0 )
		{
			int target = -1;
			if(pEvent.dx_ > 0 )
			{
				target = activePageIndex_ - 1;
			}
			else
			{
				target = activePageIndex_ + 1;
			}
			
			if(target < 0 || target >= htmlPages_.size() ) 
				return false;
			
			if(isHome_ && (activePageIndex_ == 0 || target == 0 ))
			{
				return false;
			}
			
			activePageIndex_ = target;
		}

		return false;
	}
	
	/**
	 * Returns null for a null or empty list.
	 */
	public HtmlPage getFirstPage()
	{
		if( htmlPages_ == null || htmlPages_.size() == 0) 	return null;
		return htmlPages_.get(0);
	}
	
	/**
	 * 弹出页面显示时绘制底层页面的背景
	 */
	private void drawPopPageBG(DrawEvent pEvent, HtmlPage activePage, Context context,int tempActiveIndex)
	{
		//底部渲染（第一阶段）弹出页要渲染，第一阶段为背景；弹出页放大时背景渲染的弹出页（第二阶段渲染）要先隐藏再显示，因为底部页面渲染的背景，顶层会有描脏区
		//弹出页的背景色是灰色，所有的都需要这样渲染。但是我们不可能每个窗体都渲染，所以在onDraw()中已经做了限制，判断了 isTopbgPage
		if(activePage.isPopPageNeedBg_ && activePage.opacity_ !=0)
		{
			// The page's opacity becomes the alpha of a dark grey tint over the whole canvas.
			// Example: opacity 0.5 gives alpha 127, because the cast truncates 127.5.
			int color = Color.argb((int) (activePage.opacity_ * 255), 64, 64, 64);
			//第一阶段（底层背景）渲染
			pEvent.graphic_.getCanvas().drawColor(color);
		}
	}
	/**
	 * Paints the active page, or the page named in the event, into the event's graphics within the
	 * clip rectangle. Returns -1 when the active index is unusable and 0 otherwise.
	 */
	public int handleDrawEvent(DrawEvent pEvent, Context context)
	{
		if(activePageIndex_ < 0 && htmlPages_.size() > 0)
		{
			return -1;
		}
		
		// The bound rejects any index that get() does not accept.
		if(activePageIndex_ < 0 || activePageIndex_ >= htmlPages_.size())
		{
			return -1;
		}

		// A page in the event overrides the active page, so a page below can be redrawn during a
		// switch.
		HtmlPage activePage = htmlPages_.get(activePageIndex_);		
		if(pEvent.page_ != null){
			activePage = pEvent.page_;
		}
		if(activePage == null) return 0;
		
		// Carries the switch, layer and move flags from the draw event to the page's views.
		EventObj.DrawViewEvent drawViewEvent = new EventObj.DrawViewEvent();
		drawViewEvent.isPageSwitch = pEvent.switchPageManner.isPageSwitch;
		drawViewEvent.canvasLayer = pEvent.canvasLayer;
		drawViewEvent.isSignature = pEvent.switchPageManner.isSignature;
		drawViewEvent.isHtmlGroupMove = false;
		drawViewEvent.isMove=pEvent.isMove;
		drawViewEvent.initType = pEvent.initType;
		drawViewEvent.isHtmlGroup = pEvent.isHtmlGroup;
		// Marks the page active only when it really is the active page, not merely the page being
		// drawn.
		if(getActivePage() == activePage){
			activePage.isPageactive=true;
		}
		if(activePage.isPopPage_){
			if(activePage != null){
				activePage.paint(pEvent.graphic_, new Rect_(pEvent.clipX
						, pEvent.clipY_
						, pEvent.clipWidth_
						, pEvent.clipHeight_ 
						), context,drawViewEvent);
			}
		}else{
			activePage.paint(pEvent.graphic_, new Rect_(pEvent.clipX
					, pEvent.clipY_
					, pEvent.clipWidth_
					, pEvent.clipHeight_ 
					), context,drawViewEvent);
			// The tint is painted after the content so it covers it. Layer 1 is excluded, and pop
			// pages are never tinted.
			if(activePage.isTopbgPage && pEvent.canvasLayer != 1){//必须要排除顶部弹框问题，因为顶部属于其一个视图中所有页面公用，下步需要处理这个问题
				//底部渲染
				drawPopPageBG(pEvent,activePage,context,activePageIndex_);
			}
		}
		
 		// The first paint of a non-activity page schedules disposal of the replaced page one
 		// second later, on the page's screen view. Clearing isFirstDraw makes this happen only
 		// once per show.
 		if(activePage.initActivityClass==null&&activePage.isFirstDraw){
 			activePage.getScreenView().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if(destroyPage != null){
						destroyPage.setPageActive(false);
						//界面销毁
						destroyPage.dispose();
						GaeaMain.getInstance().removeHtmlPageScreenView(destroyPage);
						destroyPage = null;
					}
				}
			},1000);
			
			activePage.isFirstDraw = false;
		}

		return 0;
	}
	
	/**
	 * Removes without stopping or disposing the page, and lowers the active index whatever
	 * position the page had.
	 */
	public void removePage(HtmlPage pPage)
	{
		if(htmlPages_.size() <= 0 || htmlPages_.indexOf(pPage) < 0)
		{
			return ;
		}
		
		htmlPages_.remove(pPage);
		activePageIndex_--;
		
	}
	
	public ArrayList<HtmlPage> getHtmlPages()
	{
		return htmlPages_;
	}


	
	/**
	 * Reads config.xml from the app's folder. A saved theme preference for this app wins over the
	 * config's theme. When the config cannot be read, all fields keep their defaults.
	 */
	public void getAppInfo(Context mContext)
	{
		if(appId_ == null || appId_.length() == 0)
		{
			return;
		}
		String filename = Utils.getAppIdFilePath(appId_, "config.xml");
		AppDataInfo adi_ = Utils.getAppDataInfo(filename,mContext);
		String themeId = ActivityUtil.getPreference(GaeaMain.getContext(), "apptheme_themeid_"+appId_, null);
		if (adi_ != null)
		{
			version_ = adi_.version_;
			date_ = adi_.date_;
			defaultSrc_ = adi_.defaultSrc_;
			isNewApp = adi_.isNewApp;
			isLand_ = adi_.isLand_;
			if(themeId != null){
				themeID = themeId;
			}else{
				themeID = adi_.themeID;
			}
			unitType = adi_.defaultunit;
			landOrientation_ = adi_.landOrientation_;
		}
	}

	public boolean	handlePenUpEvent(PenUpEvent pEvent, Context context)
	{
		if (activePageIndex_ < 0)
			return false;
		HtmlPage activePage = htmlPages_.get(activePageIndex_);
		// Hit area for pop pages: the page rectangle shifted down and shortened by the input
		// scroll offset. Example: y 100 and height 400 with a scroll of 50 give y 150 and height
		// 350.
		Rect_ rect = new Rect_(activePage.pageRect_);
		rect.y_ += activePage.inputScrollPos_;
    	rect.height_ -= activePage.inputScrollPos_;
		
		if(activePage != null){
			
			//弹出页点外关闭(常规&弹框)（该过程在松手时，诸如touch的新手引导此过程不关闭）popDialog和phantom弹框不会在点外关闭
			if (activePage.isPopPage_ && !rect.contains(pEvent.x_, pEvent.y_) && !activePage.isBodyPenMove() 
					&& !activePage.isPopDialog_ && activePage.pageType_ !=30 && !activePage.penDown_ && !isLongPress)
			{
				// Releasing outside a pop page closes it, unless the body was dragged, the pop
				// page is a dialog or of type 30, the press started inside, or a long press was
				// seen. The up event is then not passed to the page.
				ClosePageEvent pClosePageEvent = new ClosePageEvent();
				EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, pClosePageEvent, context);
				return true;
			}
			// Both press flags are reset before the page handles the up event, so each gesture
			// starts clean.
			isLongPress = false;
			activePage.penDown_ = false;
			return activePage.handlePenUpEvent(pEvent);
		}
		return false;
	}
	
	public boolean	handlePenMoveEvent(PenMoveEvent pEvent)
	{
		if (activePageIndex_ < 0)
			return false; 
		HtmlPage activePage = htmlPages_.get(activePageIndex_);
		return activePage.handlePenMoveEvent(pEvent);
	}
	
	public boolean	handleScroll_XEvent(ScrollEvent_X pEvent)
	{
		if (activePageIndex_ < 0)
			return false;
		HtmlPage activePage = htmlPages_.get(activePageIndex_);
		return activePage.handleScroll_XEvent(pEvent);
	}

	public boolean	handlePenDownEvent(PenDownEvent pEvent)
	{
		// A new press always clears the long-press flag from the previous gesture.
		isLongPress = false;
		if (activePageIndex_ < 0)
			return false;
		HtmlPage activePage = htmlPages_.get(activePageIndex_);
		Rect_ rect = new Rect_(activePage.pageRect_);
		rect.y_ += activePage.inputScrollPos_;
    	rect.height_ -= activePage.inputScrollPos_;
		// Pressing inside a pop page sets penDown_, which stops the matching release from closing
		// it even if the finger ends outside.
		if(activePage.isPopPage_ && rect.contains(pEvent.x_, pEvent.y_)){
			activePage.penDown_ = true;
		}
		// A press outside a pop page is swallowed here, under the same exemptions as the release
		// check, so the page never sees it and the release can close the pop page.
		if(activePage != null && activePage.isPopPage_ && !rect.contains(pEvent.x_, pEvent.y_) && !activePage.isBodyPenMove() && !activePage.isPopDialog_ && activePage.pageType_ !=30 && !activePage.penDown_){
			
			return true;
		}
		return activePage.handlePenDownEvent(pEvent);
	}
	
	public boolean	handleKeyDownEvent(KeyDownEvent pEvent, Context context)
	{
		if (activePageIndex_ < 0)
			return false;
		HtmlPage activePage = htmlPages_.get(activePageIndex_);
		return activePage.handleKeyDownEvent(pEvent, context);
	}
	
	public boolean	handleKeyUpEvent(KeyUpEvent pEvent, Context context)
	{
		if (activePageIndex_ < 0)
			return false;
		HtmlPage activePage = htmlPages_.get(activePageIndex_);
		return activePage.handleKeyUpEvent(pEvent, context);
	}
	
	/**
	 * Returns true when the window has no page, so the hold is treated as consumed. A hold the
	 * page handles sets isLongPress, which stops the next release from closing a pop page.
	 */
	public boolean	handleHoldDownEvent(EventObj pEvent)
	{
		if (activePageIndex_ >= 0)
		{
			HtmlPage activePage = htmlPages_.get(activePageIndex_);
			boolean b = activePage.handleHoldDownEvent(pEvent);
			if(b)isLongPress = true;
			return b;
		}
		return true;
	}
	
	public void setActivePageIndex(int activePageIndex_) {
		this.activePageIndex_ = activePageIndex_;
	}
	
	public boolean	handleRefreshEvent(RefreshEvent pEvent)
	{
		if (activePageIndex_ < 0)
			return false;
		HtmlPage activePage = htmlPages_.get(activePageIndex_);
		if (activePage == null)
		{
			return false;
		}
		// A pop page on top is dropped from the list without being disposed, and the refresh goes
		// to the page beneath. If none remains, false is returned.
		if(activePage.isPopPage_){
			htmlPages_.remove(activePage);
			activePageIndex_--;
			if(activePageIndex_ <0){
				return false;
			}
		}
		activePage = htmlPages_.get(activePageIndex_);
		return activePage.handleRefreshEvent(pEvent);
	}


	
	/**
	 * Only the active page is stopped. Other pages keep their state.
	 */
	public void onStop()
	{
		HtmlPage activePage = getActivePage();
		if (activePage != null)
			activePage.onStop(false,false);
	}
	
	//直接销毁，不需要动画处理；第一个打开的App，动态切换叶面，忽略该处的执行
	public void dispose(boolean keepActivity,boolean keepSPage)
	{
		// The cookie manager is obtained first and all cookies are removed as the very last step,
		// after the pages are gone.
		android.webkit.CookieSyncManager
		.createInstance(GaeaMain.getContext());
		android.webkit.CookieManager cookieManager = android.webkit.CookieManager
		.getInstance();
		Utils.clearWebviewCache();
		// A running or paused shared audio player is stopped and released. The shared reference is
		// cleared in every case.
		if (null!=JSAudioPlayerValue.audioplayerholder)
		{
			if (JSAudioPlayerValue.audioplayerholder.getStatus()==JSAudioPlayerHolder.MEDIA_RUNNING
					||JSAudioPlayerValue.audioplayerholder.getStatus()==JSAudioPlayerHolder.MEDIA_PAUSED)
			{
				JSAudioPlayerValue.audioplayerholder.stop();
				JSAudioPlayerValue.audioplayerholder.release();
			}
			JSAudioPlayerValue.audioplayerholder=null;
		}
		
		if(ExmobiUtil.workSpackOpenAppList != null && ExmobiUtil.workSpackOpenAppList.contains(appId_)){
			ExmobiUtil.workSpackOpenAppList.remove(appId_);
		}
		
		// Bitmaps are recycled before the map is dropped, so their memory is freed now instead of
		// waiting for collection.
		if(imageCacheList_!=null&&!imageCacheList_.isEmpty()){
			for (Map.Entry<String, Bitmap> entry : imageCacheList_.entrySet()) {
				Bitmap bt=entry.getValue();  
				if(bt!=null && !bt.isRecycled()){
					bt.recycle();
				}
			}
			imageCacheList_.clear();
			imageCacheList_=null;
		}
		int size = htmlPages_.size();
		int openAnimation = 0;
		int closeAnimation = 0;
		if (htmlPages_ != null)
		{
			// Pages are torn down from the top down and removed one by one. Pages already disposed
			// skip onStop and dispose but still get onDestroy and removal.
			for (int i = size - 1; i >= 0; i--)
			{
				HtmlPage pPage = htmlPages_.get(i);
				if(!pPage.isDispose){
					pPage.onStop(false,false);
					pPage.dispose();
				}
			// The top page, when it has its own activity and neither keep flag is set, keeps its
			// screen view and records its enter and exit animations for the activity finish below.
			// Every other page has its screen view removed.
			if(i == ( size-1 ) && !keepSPage && !keepActivity && pPage.initActivityClass!=null){
					if(pPage.openAnimation != 11){//处理关闭时用
						initClosePageAnim(pPage);
						openAnimation = pPage.openAnim;
						closeAnimation = pPage.closeAnim;
					}
				}else{
					GaeaMain.getInstance().removeHtmlPageScreenView(pPage);
				}
				
				pPage.onDestroy();
				if(!Utils.isExecOnStartOrStop(pPage))
				{
					GaeaMain.getInstance().hidTopView(pPage);
				}
				htmlPages_.remove(i);
			}
		}

		// The home app has no database to close.
		if (appId_ != null && appId_.length() > 0 && !appId_.equalsIgnoreCase(Global.homeappid_))
		{
			DataBaseManager dbm = DataBaseManager.createInstance(GaeaMain.getContext());
			dbm.closeAppDataBase(appId_);
		}

		if (timer_ != null)
		{
			timer_.cancel();
			timer_ = null;
		}
		
		//删掉指定的appID的智能意图实例
		if (null != Global.getGlobal().intentValue)
		{
			// This app's intent entry is removed from the shared map.
			if (Global.getGlobal().intentValue.size() > 0)
			{
				if (Global.getGlobal().intentValue.containsKey(appId_))
				{
					Global.getGlobal().intentValue.remove(appId_);
				}
			}
		}
		
		appDateBase_ = null;
		theme = null;
		isShowAppUdataAlert = true;
		//判断当前的window是否是最后一个，如果是最后一个，则关闭界面--在没有父VIEW的情况下
		WinManagerModule module = (WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		Activity _activity = GaeaMain.getGaeaAndroidActivity();
		// Only the last window removes the activity, and only when keepActivity is false. If the
		// activity is already finishing and both animations were recorded, the top page's
		// transition is used.
		if(!keepActivity && module != null && module.getWindows().size() == 1 && _activity != null){//此处关闭了第一层的时候的app，但是此时，还有界面上的打开app没有关闭
			if(_activity.isFinishing() && openAnimation != 0 && closeAnimation !=0){//此处属于最后一个是widget的情况
				_activity.overridePendingTransition(openAnimation, closeAnimation);
			}
			GaeaMain.removeActivity(_activity);	
		}	
		// Both right-slide cache bitmaps are recycled and the fields cleared, so the getters will
		// allocate new ones.
		Bitmap backBmp = htmlCatchBitmap;
		if(backBmp!=null && !backBmp.isRecycled()){
			backBmp.recycle();
			backBmp=null;
			htmlCatchBitmap=null;
		}
		Bitmap nativeCacheBitmap2 = nativeCacheBitmap;
		if(nativeCacheBitmap2!=null && !nativeCacheBitmap2.isRecycled()){
			nativeCacheBitmap2.recycle();
			nativeCacheBitmap2=null;
			nativeCacheBitmap=null;
		}
		cookieManager.removeAllCookie() ;
	}
	
	/**
	 * Screen scroll events go to the active page only, and false is returned when the window has
	 * no page.
	 */
	public boolean handleSideScreenScrollEvent(EventObj pEvent)
	{
		if (activePageIndex_ < 0)
			return false;
		HtmlPage activePage = htmlPages_.get(activePageIndex_);
		return activePage.handleSideScreenScrollEvent(pEvent);
	}
	
	public boolean handleScreenScrollEvent(EventObj pEvent)
	{
		if (activePageIndex_ < 0)
			return false;
		HtmlPage activePage = htmlPages_.get(activePageIndex_);
		return activePage.handleScreenScrollEvent(pEvent);
	}
	
	public boolean handleMultiTouchEvent(MultiTouchEvent pEvent)
	{
		if (activePageIndex_ < 0)
			return false;
		HtmlPage activePage = htmlPages_.get(activePageIndex_);
		return activePage.handleMultiTouchEvent(pEvent);
	}
	
	
	public void clearViewPenClickStatus()
	{
		if (activePageIndex_ < 0)
			return ;
		HtmlPage activePage = htmlPages_.get(activePageIndex_);
		activePage.clearViewPenClickStatus();
	}
	
	
	boolean isLongPress = false;
	/**
	 * Asks once per window whether to update the app. The next action is an update script that
	 * carries the app id and the app name joined by a fixed separator literal.
	 */
	public void setAppUpdataAlert(Context context, String appName)
	{
		if(isShowAppUdataAlert)
		{
			isShowAppUdataAlert = false;
			
			String nextAction = (new StringBuffer()).append("script:srvmng.update?id=")
					.append(appId_).append(".@%#*")
					.append(appName).toString();
			String message =  Utils.getString(R.string.exmobi_res_msg_appupdate_exitapp_message);
			String cancelScript = "";
			// When the client is locked to one app (a specified app id or a home app id is set),
			// declining exits the whole client. Otherwise declining exits only the app.
			if((Global.getGlobal().specifiedAppid_ != null && Global.getGlobal().specifiedAppid_.length()>0) || (Global.homeappid_!= null && Global.homeappid_.trim().length() >0))
			{
				message = Utils.getString(R.string.exmobi_res_msg_appupdate_exitclient_message);
				cancelScript = "script:exit_";
			}
			else
			{
				cancelScript = "script:exitapp";
			}
				
			// The event object only gathers the fields. The alert itself is raised by the window
			// manager with this app's id.
			AlertShowEvent pEvent = new AlertShowEvent(UIbase.AlertType.ALERT_ASK,
					Utils.getString(R.string.exmobi_res_msg_ask),
					message, nextAction,
					"", null);
			pEvent.cancelScript_ = cancelScript;
			((WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER)).showAlert(pEvent.itype_,
					pEvent.title_, pEvent.msg_, pEvent.nextaction_, null,
					pEvent.cancelScript_, context, false, appId_);
			
		}
		
	}
	
	/**
	 * Tears down every page and this app's database (home included, unlike dispose), then opens
	 * the welcome page as a new window. isCanAnimation excludes the welcome app id, so that page
	 * appears without animation.
	 */
	public void closeSpecialApp(Context context)
	{
		if (htmlPages_ != null)
		{
			// Each page is stopped, destroyed and disposed and its screen view removed, from the
			// top down.
			for (int i = htmlPages_.size() - 1; i >= 0; i--)
			{
				HtmlPage pPage = htmlPages_.get(i);
				pPage.onStop(false,false);
				pPage.onDestroy();
				pPage.dispose();
				GaeaMain.getInstance().removeHtmlPageScreenView(pPage);
				htmlPages_.remove(pPage);
				if(!Utils.isExecOnStartOrStop(pPage)){//隐藏
					GaeaMain.getInstance().hidTopView(pPage);
				}
			}
		}
		if (appId_ != null && appId_.length() > 0)
		{
			DataBaseManager dbm = DataBaseManager.createInstance(GaeaMain.getContext());
			dbm.closeAppDataBase(appId_);
		}
		// The welcome XHTML is read from a fixed data path and opened with target 1.
		String welcomePage = FileUtils.readFile("/data/sys/welcome-page", context);
		OpenPageEvent pEvent = new OpenPageEvent();
		pEvent.appId_ = "openwelcompage@welmerex";
		pEvent.xhtml_ = welcomePage;
		pEvent.target_ = 1;
		pEvent.isNewWindow_ = true;
		EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, pEvent, context);
		
	}
	
	/**
	 * 加载默认样式
	 */
	private void loadTheme()
	{
		// New-style apps get the global theme, and older apps get the old global theme. The app
		// theme is then loaded on top using themeID and the screen DPI.
		if(isNewApp){
			theme = SkinManager.getInstance().getGlobalThemeInfo();
		}else{
			theme = SkinManager.getInstance().getOldGloablThemeInfo();
		}
		SkinManager.getInstance().loadAppTheme(appId_, themeID, theme,Global.getGlobal().getDPI());
	}
	
	/**
	 * Reads openanimation and closeanimation from the root attribute 238 style. A later entry
	 * replaces an earlier one, and a parsed result of -1 leaves the page's value unchanged.
	 * Example: "openanimation: fadein; color:red" passes only "fadein" to Utils.getOpenAnimation.
	 */
	private void parsePageSwitch(Element pRoot, HtmlPage pPage)
	{
		int openAnim = -1;
		int closeAnim = -1;
		String pageSwitch = pRoot.getAttributes().getAttribute_Str(238, "");
		String[] cstyles = pageSwitch.split(";");
		for(int i = 0; i < cstyles.length; i++)
		{
			String classStyle = cstyles[i];
			String[] styles = classStyle.split(":");
			// Entries without exactly one ':' are ignored, including empty entries from trailing
			// semicolons.
			if(styles.length != 2)
			{
				continue;
			}
			String vname = styles[0];
			String vvalue = styles[1];
			vname = vname.trim();
			vvalue = vvalue.trim();
			if(!vname.equalsIgnoreCase("openanimation") && !vname.equalsIgnoreCase("closeanimation"))
			{
				continue;
			}
			if(vname.equalsIgnoreCase("openanimation"))
			{
				openAnim = Utils.getOpenAnimation(vvalue);
			}
			if(vname.equalsIgnoreCase("closeanimation"))
			{
				closeAnim = Utils.getCloseAnimation(vvalue);
			}
		}
		if(openAnim != -1)
		{
			pPage.openAnimation = openAnim;
		}
		if(closeAnim != -1)
		{
			pPage.closeAnimation = closeAnim;
		}
	}
	
	/**
	 * Cache bitmap for the web-page slide. It is sized by the first call and then reused whatever
	 * clip rectangle comes later; dispose recycles it.
	 */
	public Bitmap htmlCatchBitmap=null ;
	public Canvas htmlCanvas = null;
	/**
	 * 获取右滑动缓存bitmap
	 * @param clipRect
	 * @return
	 */
	public Bitmap getHtmlCatchBitmap(Rect_  clipRect){
		try
		{
			// Allocated only once at full size. On OutOfMemoryError a retry uses a quarter of each
			// side in RGB_565, for example 1080x1920 becomes 270x480. If the retry also fails, the
			// error is logged and the field may stay null.
			if(htmlCatchBitmap ==null)
			{
				htmlCatchBitmap = Bitmap.createBitmap(clipRect.width_,
						clipRect.height_, Bitmap.Config.ARGB_8888);//不需要g绘制，所以用888
				htmlCanvas = new Canvas(htmlCatchBitmap);
			}
		} catch (OutOfMemoryError e)
		{
			try
			{
				htmlCatchBitmap = Bitmap.createBitmap(clipRect.width_ / 4,
						clipRect.height_ / 4, android.graphics.Bitmap.Config.RGB_565);	
				htmlCanvas= new Canvas(htmlCatchBitmap);
			} catch (OutOfMemoryError e1)
			{
				Log.e(e1.getMessage());
			}
		}
	
		return htmlCatchBitmap;
	}
	
	/**
	 * 获取缓存
	 * @param clipRect
	 * @return
	 */
	public Canvas getHtmlCanvas(Rect_  clipRect)
	{
		// Returns the canvas made alongside the cache bitmap. It is null until getHtmlCatchBitmap
		// has succeeded, and the rectangle is ignored.
		return htmlCanvas;
	}

	//=======右滑动
	public Bitmap nativeCacheBitmap = null;
	/**
	 * Canvas over nativeCacheBitmap. It is replaced together with the bitmap, and the getter
	 * ignores its rectangle.
	 */
	public Canvas nativeCanvas = null;
	/**
	 * 获取右滑动缓存bitmap
	 * @param clipRect
	 * @return
	 */
	public Bitmap getNativeCacheBitmap(Rect_  clipRect)
	{
		// Same lazy allocation and quarter-size RGB_565 retry as the web-page cache, but for
		// native views.
		try
		{
			if (nativeCacheBitmap == null)
			{
				nativeCacheBitmap = Bitmap.createBitmap(clipRect.width_,
						clipRect.height_, Bitmap.Config.ARGB_8888);//不需要g绘制，所以用888
				nativeCanvas = new Canvas(nativeCacheBitmap);
			}
		} catch (OutOfMemoryError e)
		{
			try
			{
				nativeCacheBitmap = Bitmap.createBitmap(clipRect.width_ / 4,
						clipRect.height_ / 4, android.graphics.Bitmap.Config.RGB_565);	
				nativeCanvas= new Canvas(nativeCacheBitmap);
			} catch (OutOfMemoryError e1)
			{
				Log.e(e1.getMessage());
			}
		}
	
		return nativeCacheBitmap;
	}
	
	/**
	 * 获取右滑动缓存
	 * @param clipRect
	 * @return
	 */
	public Canvas getNativeCanvas(Rect_  clipRect)
	{
		
		return nativeCanvas;
	}
	
	/**
	 * Configuration-change handlers registered for this window.
	 */
	public ArrayList<OnConfigChangeModeHandler> onconfigList = new ArrayList<OnConfigChangeModeHandler>();
}

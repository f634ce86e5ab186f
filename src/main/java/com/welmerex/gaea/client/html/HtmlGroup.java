/*
 * Hosts up to three child HtmlPage instances (main, left and right) built from the child elements
 * of one group document, and keeps which of them is visible in status_. loadXhtml creates the
 * children and fills each one from inline XHTML, from a local file, or through a network request
 * that refreshPageByUrl sends. Response events reaching handleEvent are loaded into the child
 * named by the event's page. Input events and lifecycle calls go through a switch on status_ to
 * the visible child. While a side page shows, most touch events that come from the main page are
 * consumed, and a pen up there closes the side page. moveLeftPage, moveRightPage and showMainPage
 * change status_, stop and start children, and drive the sliding menu. A one-second timer, started
 * in onLoad only when a child has activation handlers, polls whether the app is in the foreground
 * and calls onActivate or onInactivate on each change.
 */
package com.welmerex.gaea.client.html;

import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.ConnentURLEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.GaeaRspEvent;
import com.welmerex.gaea.client.core.event.KeyDownEvent;
import com.welmerex.gaea.client.core.event.KeyUpEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.MultiTouchEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.RefreshEvent;
import com.welmerex.gaea.client.core.event.ScreenScrollEvent;
import com.welmerex.gaea.client.core.event.ScrollEvent_X;
import com.welmerex.gaea.client.core.event.SideScreenScrollEvent;
import com.welmerex.gaea.client.core.event.SipCloseEvent;
import com.welmerex.gaea.client.core.event.SipOpenEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.css.CSSTable;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.html.view.BaiduMapView;
import com.welmerex.gaea.client.html.view.GaodeMapView;
import com.welmerex.gaea.client.html.view.ScreenView;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class HtmlGroup extends HtmlPage {
	/**
	 * Copied into each child page when that child is created, so it must be set before the child
	 * exists to take effect.
	 */
	public int statusbarColorHtmlGroup = -2;
	public Rect_ pageRc = new Rect_();
	/**
	 * Set to true by showMainPage.
	 */
	public boolean isGroupMove = false;
	/**
	 * Swipe flags. handlePenMoveEvent sets them when a horizontal drag passes the threshold.
	 * handlePenUpEvent acts on them and then clears both, so one swipe triggers at most one move.
	 */
	boolean scroll_x_toleft = false;
	boolean scroll_x_toright = false;
	/**
	 * Holds the last status argument passed to showMainPage.
	 */
	int mStatus;
	/**
	 * Parsed from the root element's show-type attribute in loadXhtml. With pop, moving to a side
	 * page also repaints the main page marked as a background page (isTopbgPage true);
	 * showMainPage clears that mark again.
	 */
	public enum PageMoveStyle {
		push(0), pop(1);
		public final int mtype;

		private PageMoveStyle(int mtype) {
			this.mtype = mtype;
		}
	}
	
    /**
     * The foreground-polling timer and its task. startTimer replaces both and stopTimer cancels
     * them and clears them to null.
     */
    Timer patternTimer;
	TimerTask patternTask;
	/**
	 * The last background state the polling task saw. It starts false, so the first tick calls
	 * onInactivate only if the app is already in the background, and it never calls onActivate.
	 */
	boolean applicationBackground = false;
	int timeout = 1000;
	/**
	 * Both are -1 until loadXhtml stores the real size. loadClildXhtml sizes every child from
	 * them, so a child loaded before loadXhtml would be measured against -1.
	 */
	private int screenWidth_;
	private int screenHeight_;
	/**
	 * A side page's loading flag is true while its content is being fetched. A show request that
	 * arrives meanwhile sets the matching isNeedShow flag instead of moving. When loadClildXhtml
	 * finishes that side, it clears both flags and performs the pending move.
	 */
	private boolean isLeftPageLoadingUrl_;
	private boolean isNeedShowLeftPage_;
	private boolean isRightPageLoadingUrl_;
	private boolean isNeedShowRightPage_;
	/**
	 * When non-empty, loadXhtml loads this markup into the main page instead of requesting the
	 * main URL.
	 */
	private String mainPageXhtml_;

	/**
	 * status_ only ever holds the first three values. showMainPage compares its argument with
	 * MOVELEFT, and MOVERIGHT is not read in this class.
	 */
	public class GROUPPAGESTATUS {
		public static final int GROUPPAGESTATUS_SHOWMAINPAGE = 0;
		public static final int GROUPPAGESTATUS_SHOWLEFTPAGE = 1;
		public static final int GROUPPAGESTATUS_SHOWRIGHTPAGE = 2;
		public static final int GROUPPAGESTATUS_MOVERIGHT = 3;
		public static final int GROUPPAGESTATUS_MOVELEFT = 4;		
	}

	/**
	 * The group starts with the main page visible. Child pages are not created here; loadXhtml or
	 * the refresh methods create them.
	 */
	public HtmlGroup(Context context, String appid, String pageid,
			String pageLocation, String mainPageXhtml) {
		this.status_ = GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE;
		this.pageType_ = 31;

		screenWidth_ = -1;
		screenHeight_ = -1;

		this.context_ = context;

		this.isLeftPageLoadingUrl_ = false;
		this.isNeedShowLeftPage_ = false;
		this.isRightPageLoadingUrl_ = false;
		this.isNeedShowRightPage_ = false;

		this.mainPageXhtml_ = mainPageXhtml;
		// An empty or null appid is taken from the active window. The argument is used only when
		// appid_ is still null afterwards, either because there is no active window or because a
		// non-empty appid skipped the lookup.
		if (appid == null || appid.length() == 0) {
			WinManagerModule winMgrModule = (WinManagerModule) EventManager
					.getInstance().getModule(Module.MODULE_WINMANAGER);
			Window currenWindow = winMgrModule.getActiveWindow();
			if (currenWindow != null) {
				this.appid_ = currenWindow.appId_;
			}
		}

		if (this.appid_ == null) {
			this.appid_ = appid;
		}

		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		int second = c.get(Calendar.SECOND);
		// The hour, minute and second are appended without padding. For example, app id "a1" at
		// 9:05:07 gives "a1957", and two groups created in the same second for the same app get
		// the same identifier.
		this.uniqueIdentifier_ = "" + this.appid_ + hour + minute + second;

		this.pageid_ = pageid;
		this.pageLocation_ = pageLocation;
		this.target_ = 1;
		this.inputFileView_ = null;
		this.charset_ = "";

		this.pushidentifier_ = "";
		this.channelid_ = "";

		this.hrefFilename_ = "";
		HtmlPage.increasePageUID();
	}

	/**
	 * Stores the screen size first, because every loadClildXhtml call sizes children from it. It
	 * returns false only when the document has no root element, and in that case document_ is not
	 * replaced.
	 */
	@Override
	public boolean loadXhtml(HtmlDocument doc, boolean isNewWindow,
			Context context, int screenWidth, int screenHeight) {
		this.screenWidth_ = screenWidth;
		this.screenHeight_ = screenHeight;
		Element ele = doc.getRootElement();
		if (ele == null)
			return false;
		this.document_ = doc;
		AttributeSet attrs = ele.getAttributes();
		if (attrs != null) {
			String style = attrs.getAttribute_Str(HtmlConst.ATTR_SHOWTYPE, "push");
			// An unknown show-type value throws from valueOf, which is logged, and moveType keeps
			// its previous value.
			try {
				this.moveType = PageMoveStyle.valueOf(style);
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}
		// Children are handled in document order by case-insensitive name; any other element name
		// is ignored. All three branches load with mode 5, so loadClildXhtml does not run onLoad
		// or onStart for these first loads.
		for (int i = 0; i < ele.getElementCount(); i++) {
			Element pEle = ele.getElement(i);
			String pageUrl = pEle.getAttributes().getAttribute_Str(
					253, "");
			String eleName = pEle.getName();
			if (eleName.equalsIgnoreCase("main")) {
				// The main page is created here, before any request is built, so that
				// refreshPageByUrl can name it as the target page of its request.
				if (!Utils.isLocalUlr(pageUrl)) {
					if (this.mainPage_ == null) {
						this.mainPage_ = new HtmlPage(this.appid_, this.pageid_,
								pageLocation_);
						this.mainPage_.statusbarColorHtmlGroup = this.statusbarColorHtmlGroup;
						this.mainPage_.groupName="main";
						if (this.pageParameters_ != null)
							this.mainPage_.pageParameters_ = this.pageParameters_;
						this.mainPage_.hrefFilename_ = this.hrefFilename_;
						if (this.clickModule_!=null){
							this.mainPage_.clickModule_=this.clickModule_;
						}
						if (this.inputFileView_ != null) {
							this.mainPage_.inputFileView_ = this.inputFileView_;
						}
						if (this.reportView_!=null){
							this.mainPage_.reportView_=this.reportView_;
						}
						this.mainPage_.pWindow_ = this.pWindow_;
					}
					// Inline markup passed to the constructor takes precedence over the main
					// element's URL.
					if (this.mainPageXhtml_ != null
							&& this.mainPageXhtml_.length() > 0) {
						loadClildXhtml(eleName, this.mainPageXhtml_,5);
					} else {
						refreshMainPage(pageUrl,5);
					}
				} else {
					// For a local URL, the path is resolved against the app and page location and
					// the file is read at once, so the main page is filled before this method
					// returns.
					pageUrl = Utils.getUrlPath(this.appid_, pageUrl,
							this.pageLocation_, this.pushidentifier_,
							this.pWindow_);
					if (this.mainPage_ == null) {
						this.mainPage_ = new HtmlPage(this.appid_, this.pageid_,
								pageLocation_);
						this.mainPage_.statusbarColorHtmlGroup = this.statusbarColorHtmlGroup;
						this.mainPage_.groupName="main";
						if (this.pageParameters_ != null)
							this.mainPage_.pageParameters_ = this.pageParameters_;
						this.mainPage_.hrefFilename_ = this.hrefFilename_;
						if (this.clickModule_!=null){
							this.mainPage_.clickModule_=this.clickModule_;
						}
						if (this.inputFileView_ != null) {
							this.mainPage_.inputFileView_ = this.inputFileView_;
						}
						if (this.reportView_ != null) {
							this.mainPage_.reportView_ = this.reportView_;
						}
						this.mainPage_.pWindow_ = this.pWindow_;
					}
					String pageStr = FileUtils.readFile(pageUrl,
							GaeaMain.getContext());
					loadClildXhtml(eleName, pageStr,5);
				}
			} else if (eleName.equalsIgnoreCase("left")) {
				// noMoveAction is true, so only the side page is invalidated and the whole group
				// is not repainted during the initial build.
				this.refreshLeftPage(pageUrl, true,5);
			} else if (eleName.equalsIgnoreCase("right")) {
				this.refreshRightPage(pageUrl, true,5);
			}
		}

		return true;
	}

	/**
	 * Creates the left page on first use and copies the group's shared settings into it, then
	 * loads the URL. A remote URL starts an asynchronous request and raises the loading flag; a
	 * local file is loaded immediately. The left page is repainted, and the whole group is also
	 * repainted unless noMoveAction is true.
	 */
	public void refreshLeftPage(String url, boolean noMoveAction,int loadMode) {
		if (this.leftPage_ == null) {
			this.leftPage_ = new HtmlPage(this.appid_, this.pageid_,
					this.pageLocation_);
			this.leftPage_.statusbarColorHtmlGroup = this.statusbarColorHtmlGroup;
			this.leftPage_.groupName="left";
			if (this.pageParameters_ != null)
				this.leftPage_.pageParameters_ = this.pageParameters_;
			this.leftPage_.hrefFilename_ = this.hrefFilename_;
			if (this.clickModule_!=null){
				this.leftPage_.clickModule_=this.clickModule_;
			}
			if (this.inputFileView_ != null) {
				this.leftPage_.inputFileView_ = this.inputFileView_;
			}
			if (this.reportView_ != null) {
				this.leftPage_.reportView_ = this.reportView_;
			}
			this.leftPage_.pWindow_ = this.pWindow_;
		}
		this.refreshPageByUrl(this.leftPage_, "left", url,loadMode);
		this.refreshPage(this.leftPage_);
		if (!noMoveAction) {
			invalidatePage();
		}
	}

	/**
	 * Raises the loading flag before loading. loadClildXhtml lowers it at its end and runs any
	 * show request that arrived while it was raised.
	 */
	public void refreshLeftPageByData(String strData) {
		this.isLeftPageLoadingUrl_ = true;
		this.processLoadData(this.leftPage_, "left", strData,6);
		this.refreshPage(this.leftPage_);
		invalidatePage();
	}

	/**
	 * Mirrors refreshLeftPage for the right page, including lazy creation and the optional group
	 * repaint.
	 */
	public void refreshRightPage(String url, boolean noMoveAction,int loadMode) {
		if (this.rightPage_ == null) {
			this.rightPage_ = new HtmlPage(this.appid_, this.pageid_,
					this.pageLocation_);
			this.rightPage_.statusbarColorHtmlGroup = this.statusbarColorHtmlGroup;
			this.rightPage_.groupName="right";
			if (this.pageParameters_ != null)
				this.rightPage_.pageParameters_ = this.pageParameters_;
			this.rightPage_.hrefFilename_ = this.hrefFilename_;
			if (this.clickModule_!=null){
				this.rightPage_.clickModule_=this.clickModule_;
			}
			if (this.inputFileView_ != null) {
				this.rightPage_.inputFileView_ = this.inputFileView_;
			}
			if (this.reportView_!=null){
				this.rightPage_.reportView_=this.reportView_;
			}
			this.rightPage_.pWindow_ = this.pWindow_;
		}
		this.refreshPageByUrl(this.rightPage_, "right", url,loadMode);
		this.refreshPage(this.rightPage_);
		if (!noMoveAction) {
			invalidatePage();
		}
	}

	/**
	 * Mirrors refreshLeftPageByData. Load mode 6 means onLoad runs in loadClildXhtml, and onStart
	 * also runs if the right page is the visible one.
	 */
	public void refreshRightPageByData(String data) {
		this.isRightPageLoadingUrl_ = true;
		this.processLoadData(this.rightPage_, "right", data,6);
		this.refreshPage(this.rightPage_);
		invalidatePage();
	}

	/**
	 * Tears down the existing child before it is reloaded. The visible child is stopped and then
	 * destroyed; a hidden one is only destroyed. The name match here is case-sensitive, and a
	 * missing child or unknown name does nothing.
	 */
	private void processPageStatus(String name){
		if(name.equals("main") && this.mainPage_!=null){
			if(this.status_ == GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE)
			{
				this.mainPage_.onStop(false,false);	
				this.mainPage_.onDestroy();
			}else{
				this.mainPage_.onDestroy();
			}
		}else if(name.equals("left") && this.leftPage_!=null){
			if(this.status_ == GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE)
			{
				this.leftPage_.onStop(false,false);
				this.leftPage_.onDestroy();
			}else
			{
				this.leftPage_.onDestroy();
			}			
		}else if(name.equals("right") && this.rightPage_!=null){
			if(this.status_ == GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE)
			{
				this.rightPage_.onStop(false,false);
				this.rightPage_.onDestroy();
			}else
			{
				this.rightPage_.onDestroy();
			}
		}
	}
	
	/**
	 * Returns without doing anything when no group document is loaded. Include processing runs on
	 * the markup before the named child is torn down. Every child element is then visited: each
	 * missing page is created and its default width updated, but the markup is loaded only into
	 * the child whose name matches name.
	 */
	public void loadClildXhtml(String name, String strXml,int loadMode) {
		if (this.document_ == null) {
			return;
		}
		strXml = Utils.processIncludeXml(strXml, GaeaMain.getContext(),
				this.appid_);

		Element ele = this.document_.getRootElement();
		if (ele == null)
			return;
		processPageStatus(name);
		for (int i = 0; i < ele.getElementCount(); i++)// main left right
		{
			// The width defaults to 100% for main and 80% for the sides, resolved by
			// CSSTable.parseLength against screenWidth_. The height is always the full screen
			// height.
			int itemWidth = -1;
			int itemHeight = screenHeight_;
			Element pEle = ele.getElement(i);
			AttributeSet attrs = pEle.getAttributes();
			String eleName = pEle.getName();
			String attrWidth = attrs.getAttribute_Str(HtmlConst.ATTR_WIDTH, "");
			if (eleName.equalsIgnoreCase("main")) {
				attrWidth = attrs.getAttribute_Str(HtmlConst.ATTR_WIDTH, "100%");
			} else if (eleName.equalsIgnoreCase("left")) {
				attrWidth = attrs.getAttribute_Str(HtmlConst.ATTR_WIDTH, "80%");
			} else if (eleName.equalsIgnoreCase("right")) {
				attrWidth = attrs.getAttribute_Str(HtmlConst.ATTR_WIDTH, "80%");
			}

			itemWidth = CSSTable.parseLength(attrWidth, this.screenWidth_, -1,
					true);
			if (eleName.equalsIgnoreCase("main")) {
				if (this.mainPage_ == null) {
					this.mainPage_ = new HtmlPage(this.appid_, this.pageid_,
							pageLocation_);
					this.mainPage_.statusbarColorHtmlGroup = this.statusbarColorHtmlGroup;
					this.mainPage_.groupName="main";
					if (this.pageParameters_ != null)
						this.mainPage_.pageParameters_ = this.pageParameters_;
					this.mainPage_.hrefFilename_ = this.hrefFilename_;
					if (this.clickModule_!=null){
						this.mainPage_.clickModule_=this.clickModule_;
					}
					if (this.inputFileView_ != null) {
						this.mainPage_.inputFileView_ = this.inputFileView_;
					}
					if (this.reportView_!=null){
						this.mainPage_.reportView_=this.reportView_;
					}
					this.mainPage_.pWindow_ = this.pWindow_;
				}
				this.mainPage_.defaultAttrWidth =attrWidth;
				// Only the target child is reloaded and re-laid out. The other children keep their
				// content and receive only the updated defaultAttrWidth.
				if (eleName.equalsIgnoreCase(name)) {
					this.mainPage_.loadXhtml(strXml, false,
							GaeaMain.getContext(), itemWidth, itemHeight);
					this.mainPage_.setLayoutSize(new Size(itemWidth, itemHeight));
					// These two flags are only ever set to true from the main page here, so a
					// reload without a webview or fixed element does not clear them on the group.
					if (this.mainPage_.hasWebview) {
						this.hasWebview = true;
					}
					if (this.mainPage_.isHasFix) {
						this.isHasFix = true;
					}
					// The page identifier becomes the root view's id attribute, or empty when the
					// root has no id.
					if (this.mainPage_.rootView_ != null) {
						String str = this.mainPage_.rootView_ == null ? ""
								: this.mainPage_.rootView_.getAttributes()
										.getAttribute_Str(HtmlConst.ATTR_ID, "");
						this.mainPage_.pageUniqueIdentifier_ = str;
					}
					// With mode 5, as loadXhtml uses, neither onLoad nor onStart runs here; the
					// group's own onLoad calls each child's onLoad(true) instead. With other modes
					// onLoad runs, and onStart(1, false) runs only when this child is the visible
					// one.
					if(loadMode!=5){
						this.mainPage_.onLoad(false);
						if (this.status_ == GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE) {
							this.mainPage_.onStart(
									1, false);
						}
					}
				}
			} else if (eleName.equalsIgnoreCase("left")) {
				if (this.leftPage_ == null) {
					this.leftPage_ = new HtmlPage(this.appid_, this.pageid_,
							pageLocation_);
					this.leftPage_.statusbarColorHtmlGroup = this.statusbarColorHtmlGroup;
					this.leftPage_.groupName="left";
					if (this.pageParameters_ != null)
						this.leftPage_.pageParameters_ = this.pageParameters_;
					this.leftPage_.hrefFilename_ = this.hrefFilename_;
					if (this.clickModule_!=null){
						this.leftPage_.clickModule_=this.clickModule_;
					}
					if (this.inputFileView_ != null) {
						this.leftPage_.inputFileView_ = this.inputFileView_;
					}
					if (this.reportView_ != null) {
						this.leftPage_.reportView_ = this.reportView_;
					}
					this.leftPage_.pWindow_ = this.pWindow_;
				}
				this.leftPage_.defaultAttrWidth =attrWidth;
				if (eleName.equalsIgnoreCase(name)) {
					this.leftPage_.loadXhtml(strXml, false,
							GaeaMain.getContext(), itemWidth, itemHeight);
					this.leftPage_
							.setLayoutSize(new Size(itemWidth, itemHeight));
					if (this.leftPage_.rootView_ != null) {
						String str = this.leftPage_.rootView_ == null ? ""
								: this.leftPage_.rootView_.getAttributes()
										.getAttribute_Str(HtmlConst.ATTR_ID, "");
						this.leftPage_.pageUniqueIdentifier_ = str;
					}
					if(loadMode!=5){
						this.leftPage_.onLoad(false);
						if (this.status_ == GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE) {
							this.leftPage_.onStart(
									1, false);
						}
					}
				}
			} else if (eleName.equalsIgnoreCase("right")) {
				if (this.rightPage_ == null) {
					this.rightPage_ = new HtmlPage(this.appid_, this.pageid_,
							pageLocation_);
					this.rightPage_.statusbarColorHtmlGroup = this.statusbarColorHtmlGroup;
					this.rightPage_.groupName="right";
					if (this.pageParameters_ != null)
						this.rightPage_.pageParameters_ = this.pageParameters_;
					this.rightPage_.hrefFilename_ = this.hrefFilename_;
					if (this.clickModule_!=null){
						this.rightPage_.clickModule_=this.clickModule_;
					}
					if (this.inputFileView_ != null) {
						this.rightPage_.inputFileView_ = this.inputFileView_;
					}
					if (this.reportView_ != null) {
						this.rightPage_.reportView_ = this.reportView_;
					}
					this.rightPage_.pWindow_ = this.pWindow_;
				}
				this.rightPage_.defaultAttrWidth = attrWidth;
				if (eleName.equalsIgnoreCase(name)) {
					this.rightPage_.loadXhtml(strXml, false,
							GaeaMain.getContext(), itemWidth, itemHeight);
					this.rightPage_.setLayoutSize(new Size(itemWidth,
							itemHeight));
					if (this.rightPage_.rootView_ != null) {
						String str = this.rightPage_.rootView_ == null ? ""
								: this.rightPage_.rootView_.getAttributes()
										.getAttribute_Str(HtmlConst.ATTR_ID, "");
						this.rightPage_.pageUniqueIdentifier_ = str;
					}
					if(loadMode!=5){
						this.rightPage_.onLoad(false);
						if (this.status_ == GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE) {
							this.rightPage_
									.onStart(1,
											false);
						}
					}
				}
			}
		}
		// After a side page finishes loading, its loading flag is cleared and any deferred show
		// request is carried out with status 1.
		if(!name.equalsIgnoreCase("main")){
			if(name.equalsIgnoreCase("left")){
				this.isLeftPageLoadingUrl_ = false;
				if (this.isNeedShowLeftPage_) {
					this.isNeedShowLeftPage_ = false;
					this.moveLeftPage(1);
				}
			}else if(name.equalsIgnoreCase("right")){
				this.isRightPageLoadingUrl_=false;
				if(this.isNeedShowRightPage_){
					this.isNeedShowRightPage_=false;
					this.moveRightPage(1);
				}
			}	
		}
	}

	/**
	 * Forwards to every existing child in the order left, main, right, whichever one is visible.
	 */
	@Override
	public void appendJs(Context context) {
		if (this.leftPage_ != null) {
			this.leftPage_.appendJs(context);
		}
		if (this.mainPage_ != null) {
			this.mainPage_.appendJs(context);
		}
		if (this.rightPage_ != null) {
			this.rightPage_.appendJs(context);
		}
	}

	/**
	 * Draws nothing itself. The children repaint through their own screen view canvases, as
	 * updateScreen and the move methods do.
	 */
	@Override
	public void paint(Graphic aGraphic, Rect_ rc, Context context,EventObj.DrawViewEvent event) {

	}

	@Override
	public int getStatus() {
		return this.status_;
	}

	/**
	 * Does nothing without a right page. mainPage_ is dereferenced for the soft-input call, so a
	 * main page must exist. Calling this while the right page is already visible works as a toggle
	 * and returns to the main page.
	 */
	public void moveRightPage(int status) {
		if (this.rightPage_ == null) {
			return;
		}
		Utils.hideSoftInputPanel(this.mainPage_,this.mainPage_.softInputShow);
		if (this.status_ == GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE) {
			this.showMainPage(2);
			return;
		}
		// Stops whichever page is visible now before status_ changes.
		if (this.mainPage_ != null  && this.status_ == GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE) {
			this.mainPage_.onStop(false,false);
		} else if (this.leftPage_ != null && this.status_ == GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE) {
			this.leftPage_.onStop(false,false);		
		}
		
		// status_ switches before the repaints and before onStart(2, false), so that dispatch
		// reaches the right page.
		this.status_ = GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE;
		if (this.mainPage_ != null && this.mainPage_.getScreenView()!=null && moveType == PageMoveStyle.pop) {
			EventObj.InvalidatePageEvent pageEvt = new EventObj.InvalidatePageEvent();
			this.mainPage_.isTopbgPage=true;
			pageEvt.page = this.mainPage_;
			this.mainPage_.getScreenView().getCanvas().updateScreen(pageEvt);
		}
		
		// Repaints the whole right page (rc null) with initType 2 and no page-switch flag.
		if(this.rightPage_ != null && this.rightPage_.getScreenView()!=null){
			EventObj.InvalidatePageEvent pageEvt = new EventObj.InvalidatePageEvent();
			pageEvt.rc=null;
			pageEvt.pageSwitch=false;
			pageEvt.initType=2;
			pageEvt.page=this.rightPage_;
			this.rightPage_.getScreenView().getCanvas().updateScreen(pageEvt);
		}

		if (this.mSlidingMenu != null) {
			this.mSlidingMenu.showRightView();
		}
		
		this.onStart(2, false);
		if (this.rightPage_ != null) {
			this.rightPage_.setFocus();
		}
	}

	/**
	 * Mirrors moveRightPage. When the left page is already visible, it stops the left page and
	 * then returns to main. Here status_ is set after the repaints but still before onStart, so
	 * onStart reaches the left page.
	 */
	public void moveLeftPage(int status) {
		if (this.leftPage_ == null) {
			return;
		}
		Utils.hideSoftInputPanel(this.mainPage_,this.mainPage_.softInputShow);
		if (this.status_ == GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE) {
			this.leftPage_.onStop(false,false);
			this.showMainPage(2);
			return;
		}
		if (this.mainPage_ != null && this.status_ == GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE) {
			this.mainPage_.onStop(false,false);
		} else if (this.rightPage_ != null && this.status_ == GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE) {
			this.rightPage_.onStop(false,false);
		}
		
		if (this.mainPage_ != null && this.mainPage_.getScreenView()!=null && moveType == PageMoveStyle.pop) {
			EventObj.InvalidatePageEvent pageEvt = new EventObj.InvalidatePageEvent();
			this.mainPage_.isTopbgPage=true;
			pageEvt.page = this.mainPage_;
			this.mainPage_.getScreenView().getCanvas().updateScreen(pageEvt);
		}
		
		if(this.leftPage_ != null && this.leftPage_.getScreenView()!=null){
			EventObj.InvalidatePageEvent pageEvt = new EventObj.InvalidatePageEvent();
			pageEvt.rc=null;
			pageEvt.pageSwitch=false;
			pageEvt.initType=2;
			pageEvt.page=this.leftPage_;
			this.leftPage_.getScreenView().getCanvas().updateScreen(pageEvt);
		}
		
		this.status_ = GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE;

		if (this.mSlidingMenu != null) {
			this.mSlidingMenu.showLeftView();
		}
		
		this.onStart(2, false);
		if (this.leftPage_ != null) {
			this.leftPage_.setFocus();
		}
	}

	/**
	 * Asks the main loop to repaint the entire group (rc null, isHtmlGroup true) rather than a
	 * single child.
	 */
	private void invalidatePage() {
		EventObj.InvalidatePageEvent pageEvt = new EventObj.InvalidatePageEvent();
		pageEvt.rc = null;
		pageEvt.page = this;
		pageEvt.isHtmlGroup = true;
		GaeaMain.getInstance().invalidate(pageEvt);
	}

	/**
	 * Acts only on event type 45, which it treats as a response. The body is decoded as GBK when
	 * the content-type header contains "gbk" after its first character, and with the platform
	 * default charset otherwise. If GBK decoding throws, the body stays empty. Every event returns
	 * true, whether handled or not.
	 */
	@Override
	public boolean handleEvent(EventObj evt, Context context) {
		if (evt.getEventType() == 45) {
			GaeaRspEvent rspEvent = (GaeaRspEvent) evt;
			String strBody = "";
			String strContypeCharset = "";
			strContypeCharset = rspEvent.hmHeader_.get("content-type");
			if (strContypeCharset != null && strContypeCharset.length() > 0
					&& strContypeCharset.indexOf("gbk") > 0) {
				try {
					strBody = new String(rspEvent.body_, "gbk");
				} catch (UnsupportedEncodingException exception) {
					Log.e(exception.getMessage());
				}
			} else {
				strBody = new String(rspEvent.body_);
			}

			// The target child comes from the response's page group name; a missing page or empty
			// name means main. Mode 7 is not 5, so onLoad and, for the visible child, onStart both
			// run in loadClildXhtml.
			String groupName = "";
			if (rspEvent.page != null && rspEvent.page.groupName.length() > 0) {
				groupName = rspEvent.page.groupName;
			} else {
				groupName = "main";
			}
			this.loadClildXhtml(groupName, strBody,7);
			if (groupName.equals("right") && this.rightPage_ != null) {
				this.refreshPage(this.rightPage_);
			} else if (groupName.equals("left") && this.leftPage_ != null) {
				this.refreshPage(this.leftPage_);
			} else {
				this.refreshPage(this.mainPage_);
			}
		}

		return true;
	}

	/**
	 * Hides the window of every view in both of the page's map-view lists before asking for a
	 * repaint of that page alone. With a null page the map steps are skipped, but the invalidate
	 * event is still sent.
	 */
	private void refreshPage(HtmlPage page) {
		if (page != null && page.getBaidumapList() != null
				&& page.getBaidumapList().size() > 0) {
			for (BaiduMapView baiduMap : page.getBaidumapList()) {
				if (baiduMap != null) {
					baiduMap.hideWindow();
				}
			}
		}
		if (page != null && page.getGaodemapList() != null
				&& page.getGaodemapList().size() > 0) {
			for (GaodeMapView baiduMap : page.getGaodemapList()) {
				if (baiduMap != null) {
					baiduMap.hideWindow();
				}
			}
		}
		EventObj.InvalidatePageEvent pageEvt = new EventObj.InvalidatePageEvent();
		pageEvt.rc = null;
		pageEvt.page = page;
		GaeaMain.getInstance().invalidate(pageEvt);
	}

	/**
	 * Loads the main page with mode 6, so for a local file onLoad runs and onStart runs when main
	 * is visible. Afterwards both the main page and the whole group are repainted.
	 */
	public void refreshMainPage(String url,int loadMode) {
		String groupName = new String("main");
		this.refreshPageByUrl(this.mainPage_, groupName, url,6);
		this.refreshPage(this.mainPage_);
		this.invalidatePage();
	}

	public void refreshMainPageByData(String strData) {
		this.processLoadData(this.mainPage_, "main", strData,6);
		this.refreshPage(this.mainPage_);
		this.invalidatePage();
	}

	/**
	 * Locality is tested on the raw URL, while the resolved path is what gets requested or read. A
	 * remote URL sends a connect event asynchronously to the data manager with the group
	 * registered as callback. A local file is loaded immediately with the given mode, and nothing
	 * happens if the file read returns null.
	 */
	public void refreshPageByUrl(HtmlPage page, String groupName, String url,int loadMode) {
		String urlPath = Utils.getUrlPath(this.appid_, url, this.pageLocation_,this.pushidentifier_, this.pWindow_);
		if (!Utils.isLocalUlr(url)) {
			ConnentURLEvent ev = new ConnentURLEvent(this.appid_,6);
			ev.isNewWindow_ = false;
			ev.htmlPage_ = this;
			ev.htmlPageUniqueIdentifier_ = this.uniqueIdentifier_;
			ev.srcModule_ = Module.MODULE_WINMANAGER;
			ev.appId_ = this.appid_;
			ev.pageLocation_ = this.pageLocation_;
			ev.isHtmlGroupReq = true;
			ev.postParam_.put("url", urlPath);
			ev.postParam_.put("appid", ev.appId_);
			// At this point htmlPage_ is still the group itself, so the push and channel
			// parameters come from the group's own fields. Empty values are left out of the
			// request.
			if (ev.htmlPage_ != null
					&& ev.htmlPage_.pushidentifier_.length() > 0) {
				ev.postParam_.put("pushidentifier",
						ev.htmlPage_.pushidentifier_);
			}
			if (ev.htmlPage_ != null && ev.htmlPage_.channelid_.length() > 0) {
				ev.postParam_.put("channelid", ev.htmlPage_.channelid_);
			}
			if (this.charset_.length() > 0) {
				ev.postParam_.put("charset", this.charset_);
			}
			CallBackManager.getInstance().put(this);
			ev.pCallBack_ = this;

			// The target page replaces the group on the event only after the parameters are set. A
			// side target raises its loading flag so that show requests wait for the response. An
			// unknown group name leaves the group itself as the target.
			if (groupName.equalsIgnoreCase("main")) {
				ev.htmlPage_ = this.mainPage_;
			} else if (groupName.equalsIgnoreCase("left")) {
				this.isLeftPageLoadingUrl_ = true;
				ev.htmlPage_ = this.leftPage_;
			} else if (groupName.equalsIgnoreCase("right")) {
				this.isRightPageLoadingUrl_ = true;
				ev.htmlPage_ = this.rightPage_;
			}
			this.aSend(Module.MODULE_DATAMANAGER, ev, this.context_);
		} else {
			String pageStr = FileUtils.readFile(urlPath, this.context_);
			if (pageStr != null) {
				this.processLoadData(page, groupName, pageStr,loadMode);
			}
		}
	}

	/**
	 * Loads by group name alone through loadClildXhtml.
	 */
	public void processLoadData(HtmlPage page, String groupName, String strData,int loadMode) {
		this.loadClildXhtml(groupName, strData,loadMode);
	}

	/**
	 * Points a page at this group's app, with the page location derived from the URL. The push and
	 * channel identifiers are copied only when non-empty, so otherwise the page keeps its own
	 * values.
	 */
	public void setHtmlPageAttribute(HtmlPage page, String url) {
		page.appid_ = this.appid_;
		page.pageLocation_ = Utils.getpageLocation(url);
		if (this.pushidentifier_.length() > 0) {
			page.pushidentifier_ = this.pushidentifier_;
		}
		if (this.channelid_.length() > 0) {
			page.channelid_ = this.channelid_;
		}
	}

	/**
	 * Records the down position, which handlePenMoveEvent uses to measure swipe distance. While a
	 * side page shows, a touch that starts on the main page is consumed without reaching any page;
	 * pen up then closes the side page. A side state without both main and side pages returns
	 * false.
	 */
	@Override
	public boolean handlePenDownEvent(PenDownEvent evt) {
		this.lastPenDown_.x_ = evt.x_;
		this.lastPenDown_.y_ = evt.y_;
		boolean ret = false;
		switch (this.status_) {
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE:
			if (this.mainPage_ != null) {
				ret = this.mainPage_.handlePenDownEvent(evt);
			}
			break;

		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE:
			if (this.mainPage_ != null && this.leftPage_ != null) {
				if(evt.mPage!=null && evt.mPage.groupName.equals("main"))
				{
					ret = true; // mainPage means that leave the left page
				}else
				{
					ret = this.leftPage_.handlePenDownEvent(evt);
				}
			}
			break;

		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE:
			if (this.mainPage_ != null && this.rightPage_ != null) {
				if(evt.mPage!=null && evt.mPage.groupName.equals("main"))
				{
					ret= true;  // mainPage means that leave the right page 
				}else
				{
					ret = this.rightPage_.handlePenDownEvent(evt);
				}
			}
			break;
		}
		return ret;
	}

	/**
	 * A flagged leftward swipe on the main page opens the right page, and a rightward swipe opens
	 * the left page; leftward is checked first. The move is posted to the page handler rather than
	 * run inline, so it happens after this event returns. For example, a drag from x 500 to x 300
	 * sets scroll_x_toleft and opens the right page if one exists.
	 */
	@Override
	public boolean handlePenUpEvent(PenUpEvent evt) {
		boolean ret = false;
		switch (this.status_) {
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE:
			if (this.mainPage_ != null) {
				ret = this.mainPage_.handlePenUpEvent(evt);
			}
			if (scroll_x_toleft && this.rightPage_ != null) {
				hideSysView();
				Utils.openPageHander.post(new Runnable() {
					@Override
					public void run() {
						moveRightPage(2);
					}
				});
			} else if (scroll_x_toright && this.leftPage_ != null) {
				hideSysView();
				Utils.openPageHander.post(new Runnable() {
					@Override
					public void run() {
						moveLeftPage(2);
					}
				});
			}
			break;

		// A pen up on the main area while the left page shows closes the left page. A leftward
		// swipe also closes it, even when the left page handled the event itself.
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE:
			if (this.mainPage_ != null && this.leftPage_ != null) {
				if(evt.mPage!=null && evt.mPage.groupName.equals("main"))
				{
					this.penUpMainPage();
				}else
				{
					ret = this.leftPage_.handlePenUpEvent(evt);
				}
			}
			if (scroll_x_toleft) {
				hideSysView();
				Utils.openPageHander.post(new Runnable() {
					@Override
					public void run() {
						// status_ is checked again inside the posted task because another move may
						// have run between posting and execution.
						if (leftPage_ != null && status_ == GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE) {
							leftPage_.onStop(false,false);
						}
						showMainPage(2);
					}
				});
			}
			break;

		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE:
			if (this.mainPage_ != null && this.rightPage_ != null) {
				if(evt.mPage!=null && evt.mPage.groupName.equals("main"))
				{
					this.penUpMainPage();
				}else
				{
					ret = this.rightPage_.handlePenUpEvent(evt);
				}				
			}
			// A rightward swipe closes the right page. A pen up on the main area closes it through
			// penUpMainPage.
			if (scroll_x_toright) {
				hideSysView();
				Utils.openPageHander.post(new Runnable() {
					@Override
					public void run() {
						showMainPage(2);
					}
				});
			}
			break;
		}
		// Both flags are cleared even when no move was posted, so a swipe never carries over into
		// the next gesture.
		scroll_x_toleft=false;
		scroll_x_toright=false;
		return ret;
	}

	/**
	 * The side page is stopped and its soft input hidden here only when status equals MOVELEFT.
	 * Callers in this file pass 2, and several of them stop the side page before calling. The old
	 * status goes to the sliding menu so it can close the correct side.
	 */
	public void showMainPage(int status) {
		int oldStatus = this.status_;
		if (this.mainPage_!=null && this.status_ == GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE && status == GROUPPAGESTATUS.GROUPPAGESTATUS_MOVELEFT) {	
			this.leftPage_.onStop(false,false);
			Utils.hideSoftInputPanel(this.leftPage_,this.leftPage_.softInputShow);
		} else if (this.leftPage_!=null && this.status_ == GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE && status == GROUPPAGESTATUS.GROUPPAGESTATUS_MOVELEFT) {
			Utils.hideSoftInputPanel(this.rightPage_,this.rightPage_.softInputShow);
			this.rightPage_.onStop(false,false);
		}
		this.showAnimation=true;
		this.mStatus=status;
		this.isGroupMove=true;
		if (this.mSlidingMenu != null) {
			this.mSlidingMenu.showCenterView(oldStatus);
		}
		// onStart(2, false) dispatches on status_, so status_ must already be SHOWMAINPAGE for the
		// main page to be started and focused.
		this.status_ = GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE;
		this.onStart(2, false);
		if (this.mainPage_ != null) {
			this.mainPage_.setFocus();
		}
		// Repaints the main page as a normal page, which undoes the background mark set by a
		// pop-style move.
		if (this.mainPage_!=null && this.mainPage_.getScreenView()!=null) {
			EventObj.InvalidatePageEvent pageEvt = new EventObj.InvalidatePageEvent();
			this.mainPage_.isTopbgPage=false;
			pageEvt.page = this.mainPage_;
			this.mainPage_.getScreenView().getCanvas().updateScreen(pageEvt);
		}
		this.status_ = GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE;
	}

	/**
	 * Defers while the left content is still loading; loadClildXhtml performs the move later.
	 * Otherwise the move is posted to the handler. Because moveLeftPage toggles, calling this
	 * while the left page is visible closes it.
	 */
	public void showLeftPage(final int status) {
		if (this.isLeftPageLoadingUrl_) {
			this.isNeedShowLeftPage_ = true;
			return;
		}
		hideSysView();
		Utils.openPageHander.post(new Runnable() {
			@Override
			public void run() {
				moveLeftPage(status);
			}
		});
	}

	/**
	 * Does nothing unless the left page is the visible one. The stop and the return to main are
	 * posted and run later on the handler.
	 */
	public void hideLeftPage() {
		if (GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE == this.status_) {
			hideSysView();
			Utils.openPageHander.post(new Runnable() {
				@Override
				public void run() {
					if (leftPage_ != null) {
						leftPage_.onStop(false,false);
					}
					showMainPage(2);
				}
			});
		}
	}
	
	/**
	 * Closes the right page when it is visible; otherwise it tries the left page, which has no
	 * effect when the main page is already visible.
	 */
	public void penUpMainPage() {
		if (GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE == this.status_) {
			hideRightPage();
		}else
		{
			hideLeftPage();
		}
	}

	/**
	 * Mirrors showLeftPage for the right page, including the deferral while loading and the toggle
	 * behaviour of moveRightPage.
	 */
	public void showRightPage(final int status) {
		if (this.isRightPageLoadingUrl_) {
			this.isNeedShowRightPage_ = true;
			return;
		}
		hideSysView();
		Utils.openPageHander.post(new Runnable() {
			@Override
			public void run() {
				moveRightPage(status);
			}
		});
	}

	/**
	 * Mirrors hideLeftPage. It acts only while the right page is visible, and the close is posted.
	 */
	public void hideRightPage() {
		if (GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE == this.status_) {
			hideSysView();
			Utils.openPageHander.post(new Runnable() {
				@Override
				public void run() {
					if (rightPage_ != null) {
						rightPage_.onStop(false,false);
					}
					showMainPage(2);
				}
			});
		}
	}

	/**
	 * Records the move position and then dispatches like handlePenDownEvent; main-page events are
	 * consumed while a side page shows.
	 */
	@Override
	public boolean handleScroll_XEvent(ScrollEvent_X evt) {
		this.lastPenMove_.x_ = evt.x_;
		this.lastPenMove_.y_ = evt.y_;
		boolean ret = false;
		switch (this.status_) {
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE:
			if (this.mainPage_ != null) {
				ret = this.mainPage_.handleScroll_XEvent(evt);
			}
			break;

		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE:
			if (this.mainPage_ != null && this.leftPage_ != null) {
				if(evt.mPage!=null && evt.mPage.groupName.equals("main"))
				{
					ret = true;  // means that leave the left page 
				}else
				{
					ret = this.leftPage_.handleScroll_XEvent(evt);
				}
			}
			break;

		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE:
			if (this.mainPage_ != null && this.rightPage_ != null) {
				if(evt.mPage!=null && evt.mPage.groupName.equals("main"))
				{
					ret = true;  // means that leave the right page 
				}else
				{
					ret = this.rightPage_.handleScroll_XEvent(evt);
				}				
			}
			break;
		}
		return ret;
	}

	/**
	 * While the static screen lock is set, every move is rejected and no position is recorded.
	 */
	@Override
	public boolean handlePenMoveEvent(PenMoveEvent evt) {
		if (HtmlGroup.screenLock) {
			return false;
		}
		this.lastPenMove_.x_ = evt.x_;
		this.lastPenMove_.y_ = evt.y_;
		boolean ret = false;
		switch (this.status_) {
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE:
			if (this.mainPage_ != null) {
				this.hideSysView();
				ret = this.mainPage_.handlePenMoveEvent(evt);
			}
			break;
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE:
			if (this.mainPage_ != null && this.leftPage_ != null) {
				if(evt.mPage!=null && evt.mPage.groupName.equals("main"))
				{
					ret = true;  // means that leave the left page 
				}else
				{
					this.hideSysView();
					ret = this.leftPage_.handlePenMoveEvent(evt);
				}
			}
			break;
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE:
			if (this.mainPage_ != null && this.rightPage_ != null) {
				if(evt.mPage!=null && evt.mPage.groupName.equals("main"))
				{
					ret = true; // means that leave the right page 
				}else
				{
					this.hideSysView();
					ret = this.rightPage_.handlePenMoveEvent(evt);
				}				
			}
			break;
		}
		
		// Swipe detection uses mainPage_, so it needs a main page. It runs only when scrolling is
		// enabled, the main page has no screen event, no child consumed the move, and the drag is
		// more horizontal than vertical. For example, a down at (100,200) and a move to (180,220)
		// give x 80 and y 20; if 30 dp converts to 60 pixels, scroll_x_toright is set. A flag set
		// earlier stays set for the rest of the gesture.
		if(isscroll && !this.mainPage_.hasScreenEvent){
			int x=evt.x_-this.lastPenDown_.x_;
			int y=evt.y_-this.lastPenDown_.y_;
			if(!ret && Math.abs(y)<Math.abs(x)){
				if (x>0 && x>Utils.changeDipToPx(30)){
					scroll_x_toright=true;
				}else if (x<0 && Math.abs(x)>Utils.changeDipToPx(30)){
					scroll_x_toleft=true;
				}
			}
		}
		return ret;
	}

	/**
	 * Same routing as pen events: while a side page shows, an input-panel open from the main page
	 * is consumed.
	 */
	@Override
	public boolean handleSipOpenEvent(SipOpenEvent evt) {
		boolean ret = false;
		switch (this.status_) {
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE:
			if (this.mainPage_ != null) {
				ret = this.mainPage_.handleSipOpenEvent(evt);
			}
			break;

		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE:
			if (this.mainPage_ != null && this.leftPage_ != null) {
				if(evt.mPage!=null && evt.mPage.groupName.equals("main"))
				{
					ret = true;
				}else
				{
					ret = this.leftPage_.handleSipOpenEvent(evt);
				}
			}
			break;
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE:
			if (this.mainPage_ != null && this.rightPage_ != null) {
				if(evt.mPage!=null && evt.mPage.groupName.equals("main"))
				{
					ret = true; 
				}else
				{
					ret = this.rightPage_.handleSipOpenEvent(evt);
				}				
			}
			break;
		}
		return ret;
	}

	/**
	 * Unlike open, a close reaches the visible side page whatever page the event came from, and it
	 * needs no main page.
	 */
	@Override
	public boolean handleSipCloseEvent(SipCloseEvent evt) {
		boolean ret = false;
		switch (this.status_) {
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE:
			if (this.mainPage_ != null) {
				ret = this.mainPage_.handleSipCloseEvent(evt);
			}
			break;

		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE:
			if (this.leftPage_ != null) {
				ret = this.leftPage_.handleSipCloseEvent(evt);
			}

			break;
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE:
			if (this.rightPage_ != null) {
				ret = this.rightPage_.handleSipCloseEvent(evt);
			}
			break;
		}
		return ret;
	}

	/**
	 * Follows the pen-event routing, including consuming main-page events while a side page shows.
	 */
	@Override
	public boolean handleMultiTouchEvent(MultiTouchEvent evt) {
		boolean ret = false;
		switch (this.status_) {
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE:
			if (this.mainPage_ != null) {
				ret = this.mainPage_.handleMultiTouchEvent(evt);
			}
			break;

		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE:
			if (this.mainPage_ != null && this.leftPage_ != null) {
				if(evt.mPage!=null && evt.mPage.groupName.equals("main"))
				{
					ret = true;
				}else
				{
					ret = this.leftPage_.handleMultiTouchEvent(evt);
				}
			}
			break;
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE:
			if (this.mainPage_ != null && this.rightPage_ != null) {
				if(evt.mPage!=null && evt.mPage.groupName.equals("main"))
				{
					ret = true; 
				}else
				{
					ret = this.rightPage_.handleMultiTouchEvent(evt);
				}				
			}
			break;
		}
		return ret;
	}

	/**
	 * The cast requires a ScreenScrollEvent; any other type throws ClassCastException. Routing
	 * otherwise follows the pen events.
	 */
	@Override
	public boolean handleScreenScrollEvent(EventObj evt) {
		ScreenScrollEvent oEvent = (ScreenScrollEvent) evt;
		boolean ret = false;
		switch (this.status_) {
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE:
			if (this.mainPage_ != null) {
				ret = this.mainPage_.handleScreenScrollEvent(oEvent);
			}
			break;

		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE:
			if (this.mainPage_ != null && this.leftPage_ != null) {
				if(oEvent.mPage!=null && oEvent.mPage.groupName.equals("main"))
				{
					ret = true;
				}else
				{
					ret = this.leftPage_.handleScreenScrollEvent(oEvent);
				}
			}
			break;
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE:
			if (this.mainPage_ != null && this.rightPage_ != null) {
				if(oEvent.mPage!=null && oEvent.mPage.groupName.equals("main"))
				{
					ret = true; // means that leave the right page 
				}else
				{
					ret = this.rightPage_.handleScreenScrollEvent(oEvent);
				}				
			}
			break;
		}
		return ret;
	}

	/**
	 * Same cast requirement and routing as handleScreenScrollEvent, for side-screen scroll events.
	 */
	@Override
	public boolean handleSideScreenScrollEvent(EventObj evt) {
		SideScreenScrollEvent oEvent = (SideScreenScrollEvent) evt;
		boolean ret = false;
		switch (this.status_) {
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE:
			if (this.mainPage_ != null) {
				ret = this.mainPage_.handleSideScreenScrollEvent(oEvent);
			}
			break;

		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE:
			if (this.mainPage_ != null && this.leftPage_ != null) {
				if(oEvent.mPage!=null && oEvent.mPage.groupName.equals("main"))
				{
					ret = true;
				}else
				{
					ret = this.leftPage_.handleSideScreenScrollEvent(oEvent);
				}
			}
			break;
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE:
			if (this.mainPage_ != null && this.rightPage_ != null) {
				if(oEvent.mPage!=null && oEvent.mPage.groupName.equals("main"))
				{
					ret = true; // means that leave the right page 
				}else
				{
					ret = this.rightPage_.handleSideScreenScrollEvent(oEvent);
				}				
			}
			break;
		}
		return ret;
	}

	/**
	 * The argument must be a HoldDownEvent. A hold that starts on the main page while a side page
	 * shows is consumed.
	 */
	@Override
	public boolean handleHoldDownEvent(EventObj evt) {
		EventObj.HoldDownEvent holdEv = (EventObj.HoldDownEvent) evt;
		boolean ret = false;
		switch (this.status_) {
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE:
			if (this.mainPage_ != null) {
				ret = this.mainPage_.handleHoldDownEvent(holdEv);
			}
			break;
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE:
			if (this.mainPage_ != null && this.leftPage_ != null) {
				if(holdEv.mPage!=null && holdEv.mPage.groupName.equals("main"))
				{
					ret = true;
				}else
				{
					ret = this.leftPage_.handleHoldDownEvent(holdEv);
				}
			}
			break;

		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE:
			if (this.mainPage_ != null && this.rightPage_ != null) {
				if(holdEv.mPage!=null && holdEv.mPage.groupName.equals("main"))
				{
					ret = true;
				}else
				{
					ret = this.rightPage_.handleHoldDownEvent(holdEv);
				}				
			}

			break;
		}
		return ret;
	}

	/**
	 * Refresh and key events go only to the visible child, whatever page the event came from, and
	 * return false when that child is missing.
	 */
	@Override
	public boolean handleRefreshEvent(RefreshEvent evt) {
		boolean ret = false;
		switch (this.status_) {
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE:
			if (this.mainPage_ != null) {
				ret = this.mainPage_.handleRefreshEvent(evt);
			}
			break;
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE:
			if (this.leftPage_ != null) {
				ret = this.leftPage_.handleRefreshEvent(evt);
			}
			break;
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE:
			if (this.rightPage_ != null) {
				ret = this.rightPage_.handleRefreshEvent(evt);
			}
			break;
		}
		return ret;
	}

	@Override
	public boolean handleKeyUpEvent(KeyUpEvent evt, Context context) {
		boolean ret = false;
		switch (this.status_) {
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE:
			if (this.mainPage_ != null) {
				ret = this.mainPage_.handleKeyUpEvent(evt, context);
			}
			break;
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE:
			if (this.leftPage_ != null) {
				ret = this.leftPage_.handleKeyUpEvent(evt, context);
			}
			break;
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE:
			if (this.rightPage_ != null) {
				ret = this.rightPage_.handleKeyUpEvent(evt, context);
			}
			break;
		}
		return ret;
	}

	@Override
	public boolean handleKeyDownEvent(KeyDownEvent evt, Context context) {
		boolean ret = false;
		switch (this.status_) {
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE:
			if (this.mainPage_ != null) {
				ret = this.mainPage_.handleKeyDownEvent(evt, context);
			}
			break;
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE:
			if (this.leftPage_ != null) {
				ret = this.leftPage_.handleKeyDownEvent(evt, context);
			}
			break;
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE:
			if (this.rightPage_ != null) {
				ret = this.rightPage_.handleKeyDownEvent(evt, context);
			}
			break;
		}
		return ret;
	}

	/**
	 * Collects views only from the visible child.
	 */
	@Override
	public void getAllClildViews() {
		switch (this.status_) {
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE:
			if (this.mainPage_ != null) {
				this.mainPage_.getAllClildViews();
			}
			break;
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE:
			if (this.leftPage_ != null) {
				this.leftPage_.getAllClildViews();
			}
			break;
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE:
			if (this.rightPage_ != null) {
				this.rightPage_.getAllClildViews();
			}
			break;
		}
	}

	/**
	 * Clears click state on every existing child, not just the visible one, so a hidden page does
	 * not keep a pressed view.
	 */
	@Override
	public void clearViewPenClickStatus() {
		if (this.leftPage_ != null) {
			this.leftPage_.clearViewPenClickStatus();
		}
		if (this.mainPage_ != null) {
			this.mainPage_.clearViewPenClickStatus();
		}
		if (this.rightPage_ != null) {
			this.rightPage_.clearViewPenClickStatus();
		}
	}

	private void hideSysView() {

	}

	/**
	 * True when any existing child defines a non-empty activate or inactivate handler, which is
	 * the only case in which polling has an effect.
	 */
	private boolean isStartTimer(){
		if (this.mainPage_ != null
				&& ((this.mainPage_.onactivate_ != null && this.mainPage_.onactivate_
						.length() > 0) || (this.mainPage_.oninactivate_ != null && this.mainPage_.oninactivate_
						.length() > 0)))
			return true;
		if (this.leftPage_ != null
				&& ((this.leftPage_.onactivate_ != null && this.leftPage_.onactivate_
						.length() > 0) || (this.leftPage_.oninactivate_ != null && this.leftPage_.oninactivate_
						.length() > 0)))
			return true;
		if (this.rightPage_ != null
				&& ((this.rightPage_.onactivate_ != null && this.rightPage_.onactivate_
						.length() > 0) || (this.rightPage_.oninactivate_ != null && this.rightPage_.oninactivate_
						.length() > 0)))
			return true;
		
		return false;
	}
	
	/**
	 * The timer starts before the children load and only when some child needs it. The children
	 * then receive onLoad(true) in the order main, left, right.
	 */
	@Override
	public void onLoad(boolean isOld) {
		boolean isStartTimer=isStartTimer();
		if(isStartTimer){
		  startTimer();
		}
		if (this.mainPage_ != null) {
			this.mainPage_.onLoad(true);
		}
		if (this.leftPage_ != null) {
			this.leftPage_.onLoad(true);
		}
		if (this.rightPage_ != null) {
			this.rightPage_.onLoad(true);
		}
	}

	@Override
	public void stopMarqueeTimer() {
		switch (this.status_) {
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE:
			if (this.mainPage_ != null) {
				this.mainPage_.stopMarqueeTimer();
			}
			break;
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE:
			if (this.leftPage_ != null) {
				this.leftPage_.stopMarqueeTimer();
			}
			break;
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE:
			if (this.rightPage_ != null) {
				this.rightPage_.stopMarqueeTimer();
			}
			break;
		}
	}

	/**
	 * Stops only the visible child, passing isNew through and always passing false for the hide
	 * flag.
	 */
	@Override
	public void onStop(boolean isNew,boolean isHide) {
		switch (this.status_) {
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE:
			if (this.mainPage_ != null) {
				this.mainPage_.onStop(isNew,false);
			}
			break;
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE:
			if (this.leftPage_ != null) {
				this.leftPage_.onStop(isNew,false);
			}
			break;
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE:
			if (this.rightPage_ != null) {
				this.rightPage_.onStop(isNew,false);
			}
			break;
		}
	}

	/**
	 * Starts only the visible child. The move methods rely on this dispatch after they change
	 * status_.
	 */
	@Override
	public void onStart(int n, boolean isOld) {
		switch (this.status_) {
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE:
			if (this.mainPage_ != null) {
				this.mainPage_.onStart(n, isOld);
			}
			break;
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE:
			if (this.leftPage_ != null) {
				this.leftPage_.onStart(n, isOld);
			}
			break;
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE:
			if (this.rightPage_ != null) {
				this.rightPage_.onStart(n, isOld);
			}
			break;
		}
	}

	@Override
	public void initToggleViews() {
		switch (this.status_) {
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE:
			if (this.mainPage_ != null) {
				this.mainPage_.initToggleViews();
			}
			break;
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE:
			if (this.leftPage_ != null) {
				this.leftPage_.initToggleViews();
			}
			break;
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE:
			if (this.rightPage_ != null) {
				this.rightPage_.initToggleViews();
			}
			break;
		}
	}

	@Override
	public void loadSkinStyle() {
		switch (this.status_) {
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE:
			if (this.mainPage_ != null) {
				this.mainPage_.loadSkinStyle();
			}
			break;
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE:
			if (this.leftPage_ != null) {
				this.leftPage_.loadSkinStyle();
			}
			break;
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE:
			if (this.rightPage_ != null) {
				this.rightPage_.loadSkinStyle();
			}
			break;
		}
	}

	/**
	 * From the main state only main and then right are tried. A status_ outside the three values
	 * returns null.
	 */
	@Override
	public HtmlDocument getDocument() {
		// a missing page falls through to the next one: left, main, right
		switch (this.status_) {
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE:
			if (this.leftPage_ != null) {
				return this.leftPage_.getDocument();
			}
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE:
			if (this.mainPage_ != null) {
				return this.mainPage_.getDocument();
			}
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE:
			if (this.rightPage_ != null) {
				return this.rightPage_.getDocument();
			}
			break;
		}
		return null;
	}

	/**
	 * Asks only the visible child for its pop-up rectangle with both arguments -1.
	 */
	public void getPopPageRect() {
		switch (this.status_) {
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE:
			if (this.mainPage_ != null) {
				this.mainPage_.getPopPageRect(-1,-1);
			}
			break;
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE:
			if (this.leftPage_ != null) {
				this.leftPage_.getPopPageRect(-1,-1);
			}
			break;
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE:
			if (this.rightPage_ != null) {
				this.rightPage_.getPopPageRect(-1,-1);
			}
			break;
		}
	}

	/**
	 * Returns false when every page reached by the fall-through is missing or status_ is unknown.
	 */
	@Override
	public boolean handleClearViewStatusEvent(EventObj event) {
		// a missing page falls through to the next one: left, main, right
		switch (this.status_) {
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE:
			if (this.leftPage_ != null) {
				return this.leftPage_.handleClearViewStatusEvent(event);
			}
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE:
			if (this.mainPage_ != null) {
				return this.mainPage_.handleClearViewStatusEvent(event);
			}
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE:
			if (this.rightPage_ != null) {
				return this.rightPage_.handleClearViewStatusEvent(event);
			}
			break;
		}
		return false;
	}

	/**
	 * From the left state all three children are notified; from main, main and right; from right,
	 * only right.
	 */
	@Override
	public void beignPreferenceChange() {
		// falls through on purpose: left, then main, then right
		switch (this.status_) {
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE:
			if (this.leftPage_ != null) {
				this.leftPage_.beignPreferenceChange();
			}
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE:
			if (this.mainPage_ != null) {
				this.mainPage_.beignPreferenceChange();
			}
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE:
			if (this.rightPage_ != null) {
				this.rightPage_.beignPreferenceChange();
			}
			break;
		}
	}

	/**
	 * Follows the same fall-through as beignPreferenceChange, so the set of pages told that the
	 * change ended matches the set told that it began.
	 */
	@Override
	public void endPreferenceChange() {
		// falls through on purpose: left, then main, then right
		switch (this.status_) {
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE:
			if (this.leftPage_ != null) {
				this.leftPage_.endPreferenceChange();
			}
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE:
			if (this.mainPage_ != null) {
				this.mainPage_.endPreferenceChange();
			}
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE:
			if (this.rightPage_ != null) {
				this.rightPage_.endPreferenceChange();
			}
			break;
		}
	}

	/**
	 * Returns null when the visible child is missing; there is no fall-through here.
	 */
	@Override
	public String[] getArrayObj(String name) {
		switch (this.status_) {
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE:
			if (this.mainPage_ != null) {
				return this.mainPage_.getArrayObj(name);
			}
			break;
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE:
			if (this.leftPage_ != null) {
				return this.leftPage_.getArrayObj(name);
			}
			break;
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE:
			if (this.rightPage_ != null) {
				return this.rightPage_.getArrayObj(name);
			}
			break;
		}
		return null;
	}

	/**
	 * The group's own teardown runs first, then every existing child is destroyed regardless of
	 * which one is visible.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (this.mainPage_ != null) {
			this.mainPage_.onDestroy();
		}
		if (this.leftPage_ != null) {
			this.leftPage_.onDestroy();
		}
		if (this.rightPage_ != null) {
			this.rightPage_.onDestroy();
		}
	}

	/**
	 * The polling timer calls this, so exceptions from a child are logged instead of thrown. An
	 * exception escaping a java.util.Timer task would end the timer thread and stop the polling.
	 */
	@Override
	public void onActivate() {
		try {
			switch (this.status_) {
			case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE:
				if (this.mainPage_ != null) {
					this.mainPage_.onActivate();
				}
				break;
			case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE:
				if (this.leftPage_ != null) {
					this.leftPage_.onActivate();
				}
				break;
			case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE:
				if (this.rightPage_ != null) {
					this.rightPage_.onActivate();
				}
				break;
			}
		} catch (Exception exception) {
			Log.e(HtmlPage.class.getSimpleName(), "onActivate(): "
					+ exception.getMessage());
		}
	}
	
	/**
	 * Same routing and exception handling as onActivate, for the background transition.
	 */
	@Override
	public void onInactivate(){
		try {
			switch (this.status_) {
			case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE:
				if (this.mainPage_ != null) {
					this.mainPage_.onInactivate();
				}
				break;
			case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE:
				if (this.leftPage_ != null) {
					this.leftPage_.onInactivate();
				}
				break;
			case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE:
				if (this.rightPage_ != null) {
					this.rightPage_.onInactivate();
				}
				break;
			}
		} catch (Exception exception) {
			Log.e(HtmlPage.class.getSimpleName(), "onActivate(): "
					+ exception.getMessage());
		}
	}
	
	/**
	 * Only the left state falls back to main. A missing right page gives null, and so does any
	 * exception.
	 */
	@Override
	public ScreenView getScreenView() {
		try {
			switch (this.status_) {
			case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE:
				if (this.leftPage_ != null) {
					return this.leftPage_.getScreenView();
				}
				// no left page: fall back to the main page
			case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE:
				if (this.mainPage_ != null) {
					return this.mainPage_.getScreenView();
				}
				break;
			case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE:
				if (this.rightPage_ != null) {
					return this.rightPage_.getScreenView();
				}
				break;
			}
		} catch (Exception exception) {
			Log.e(HtmlPage.class.getSimpleName(), "onActivate(): "
					+ exception.getMessage());
		}
		return null;
	}

	/**
	 * One event object is reused: its page is set to each child in turn (left, main, right) and
	 * each is repainted as a normal page. Afterwards the event's page is the last child that was
	 * repainted.
	 */
	public void updateScreen(EventObj.InvalidatePageEvent oEvent) {
		try {
			if (this.leftPage_ != null && this.leftPage_.getScreenView()!=null) {
				oEvent.page=this.leftPage_;
				this.leftPage_.isTopbgPage=false;
				this.leftPage_.getScreenView().getCanvas()
				.updateScreen(oEvent);
			}
			if (this.mainPage_ != null && this.mainPage_.getScreenView()!=null) {
				oEvent.page=this.mainPage_;
				this.mainPage_.isTopbgPage=false;
				this.mainPage_.getScreenView().getCanvas()
						.updateScreen(oEvent);
			}
			if (this.rightPage_ != null && this.rightPage_.getScreenView()!=null) {
				oEvent.page=this.rightPage_;
				this.rightPage_.isTopbgPage=false;
				this.rightPage_.getScreenView().getCanvas()
						.updateScreen(oEvent);
			}
		} catch (Exception exception) {
			Log.e(HtmlPage.class.getSimpleName(), "onActivate(): "
					+ exception.getMessage());
		}
	}

	/**
	 * Any previous timer and task are cancelled first, so repeated onLoad calls leave a single
	 * poller. The task runs at once and then every 1000 ms on the Timer's own background thread,
	 * not the UI thread. For example, when the app leaves the foreground, the next tick sees true
	 * against false, calls onInactivate and stores true, and later ticks stay silent until it
	 * returns.
	 */
	private void startTimer() {
		try {
			if (patternTimer != null) {
				patternTimer.purge();
				patternTimer.cancel();
			}
			
			if (patternTask != null)
				patternTask.cancel();
			
			patternTimer = new Timer();
			patternTask = new TimerTask() {
				@Override
				public void run() {
					boolean isAppBackground = !Utils.isAppTop(context_, context_.getPackageName());
					if (isAppBackground != applicationBackground) {
						if (isAppBackground) {
							onInactivate();
						} else {
							onActivate();
						}
						applicationBackground = isAppBackground;
					}
				}
			};
			
			patternTimer.schedule(patternTask, 0L, 1000L);
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	/**
	 * Clearing both fields lets a later startTimer skip its cancel steps.
	 */
	private void stopTimer() {
		try {
			if (patternTimer != null) {
				patternTimer.purge();
				patternTimer.cancel();
			}
			if (patternTask != null)
				patternTask.cancel();
			patternTimer = null;
			patternTask = null;
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}
	
	@Override
	public void dispose() {
		// The timer stops first so that the polling task no longer calls into children that are
		// being disposed.
		stopTimer();
		if (this.mainPage_ != null)
			this.mainPage_.dispose();
		if (this.leftPage_ != null)
			this.leftPage_.dispose();
		if (this.rightPage_ != null)
			this.rightPage_.dispose();
		
		if (this.leftPage_ != null) {
			 this.leftPage_.dispose();
		}
		// The child fields are nulled so that the dispatch methods' null checks skip them
		// afterwards.
		this.leftPage_ = null;
		if (this.mainPage_ != null) {
			this.mainPage_.dispose();
		}
		this.mainPage_ = null;
		if (this.rightPage_ != null) {
			this.rightPage_.dispose();
		}
		this.rightPage_ = null;
		handler = null;
	}
}

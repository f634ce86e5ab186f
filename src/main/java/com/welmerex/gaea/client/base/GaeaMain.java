/*
 * Serves as the process-wide hub of the client runtime. Static fields hold the event manager,
 * global settings, image manager, current context and an ordered list of live activities, while
 * the shared instance holds the host layouts and screen views of the shown page. Startup goes
 * through initExMobiEngine or processExmobiLoad, which call initAppData, copy bundled assets under
 * Global.getFileRootPath() and then open an app. getWindowPageScreenView builds a page's view tree
 * by page kind and top activity type, and invalidate and getCanvas route drawing to the page's
 * canvas, the default canvas or the top overlay canvas. exitExMobi tears this down in a fixed
 * order.
 */
package com.welmerex.gaea.client.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.hardware.SensorManager;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.baidu.mapapi.map.MapView;
import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.common.AppManager;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.GaeaReqEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.event.ShowSysViewEvent;
import com.welmerex.gaea.client.core.mng.DataBaseManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlGroup;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.DeskTopActivity;
import com.welmerex.gaea.client.html.activity.GMapActivity;
import com.welmerex.gaea.client.html.activity.GaodeMapActivity;
import com.welmerex.gaea.client.html.activity.WelcomActivity;
import com.welmerex.gaea.client.html.activity.pad.DeskTopPadActivity;
import com.welmerex.gaea.client.html.activity.pad.IndexPadActivity;
import com.welmerex.gaea.client.html.view.ImageManager;
import com.welmerex.gaea.client.html.view.ScreenView;
import com.welmerex.gaea.client.html.view.SlidingMenu;
import com.welmerex.gaea.client.html.view.preview.PreviewManager;
import com.welmerex.gaea.client.manager.SrvManager;
import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.ProcessModeHandler;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.gaea.client.util.ApnAdapter;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.NotificationUtils;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.canvas.GaeaCanvas;
import com.welmerex.gaea.export.ExMobiRegisterInfo;
import com.welmerex.gaea.export.ExMobiSettingInfo;
import com.welmerex.gaea.export.sangforvpn.ExmobiSdkSanforVpnEngine;
import com.welmerex.mobiark.uaa.MobArkAgent;
import com.welmerex.xloc.broadcast.LocalService;
import com.welmerex.xloc.model.LocTaskInfo;
import com.welmerex.xpush.framework.store.Database;
import com.welmerex.xpush.manager.Services;
import com.welmerex.xpush.valueobj.SubscribeInfo;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Mixes static process-wide state with per-instance view state. Both getInstance and initAppData
 * create instance_ lazily, so every caller shares the one object that holds abloluteMain,
 * screenViewDef, topScreenView and the pending screenViewList.
 */
public class GaeaMain {

	public static final String tag = "GaeaMain";
	private static EventManager eventManager_;
	private static Global globalInfo_;
	/**
	 * Ordered stack of live activities in the order they were added. getTopActivity treats the
	 * last element as the top one, and the removal loops walk it from the end.
	 */
	private static ArrayList<Activity> actiList_;
	/**
	 * Default canvas, used by invalidate when the target page has no screen view of its own;
	 * invalidate(Rect_, boolean) does nothing while it is null.
	 */
	private static GaeaCanvas gaeaCanvas_;
	/**
	 * Overlay canvas returned by getCanvas(HtmlPage, int) and refreshed by invalidate, both only
	 * while the instance's topScreenView is non-null.
	 */
	private static GaeaCanvas topGaeaCanvas_;
	/**
	 * Context of the current foreground activity; resumePreviousActivity and initExMobiEngine
	 * reassign it, the input-method lookup in hideSoftInputPanel depends on it, and exitExMobi
	 * sets it to null.
	 */
	public static Context context_;
	public static Context exmobiSDKContext;
	static GaeaMain instance_;
	/**
	 * Counter consumed by getTimerId; it starts at the int default of zero.
	 */
	public static int timerID_;
	public static ImageManager imagemanager_;
	/**
	 * Set through setSysViewVisable and read back through getEditVisable; nothing else in this
	 * class changes it.
	 */
	private boolean isSysViewVisable_ = false;
	/**
	 * Remembers the last callback handed to showSysView so other code can reach the handler of the
	 * system view now shown.
	 */
	public static ProcessModeHandler systemCallBack;

	public static Graphic pGraphic_;
	public static Rect_ pClientRC;
	public static Point clickPoint_ = new Point();
	/**
	 * Guards initAppData against running twice. exitExMobi clears it, so the next initAppData or
	 * initExMobiEngine call rebuilds the managers and lists.
	 */
	public static boolean isAppDataInited = false;
	public static long softInputHiddenTime = -1;
	/**
	 * When true, initWrapper and initCameraAudo overwrite asset copies that already exist;
	 * processExmobiLoad sets it on the first run recorded in shared preferences.
	 */
	public static boolean isAppUpdate = false;// 是否是app更新
	/**
	 * Set at the end of a successful initExMobiEngine. exitExMobi kills the process while it is
	 * false and resets it to false otherwise.
	 */
	public static boolean isSDKInit = false;
	public static String clientid = "";
	public static int PushMessageCount = 0;
	public static String WATER_MASK_TEXT = "测试";
	/**
	 * True while the loader thread in processExmobiLoad runs installPreload, and cleared on both
	 * the failure and the success path.
	 */
	public static boolean isCopyStart = false;

	private EventObj.ActivityStatus actyStatus_ = EventObj.ActivityStatus.OnResume;

	public static int screenH_;
	public static OpenPageEvent openPage;

	public FrameLayout abloluteMain = null;
	public FrameLayout gaodeAbloluteMain = null;
	public AbsoluteLayout baiduAbloluteMain = null;

	/**
	 * Created empty by initAppData and handed out by the two getters; this class neither fills nor
	 * reads them.
	 */
	private static ArrayList<RelativeLayout> childWebviewHolderList;
	private static ArrayList<WebView> childWebviewList;

	private Handler mHandler_;

	public ScreenView screenViewDef;
	public ScreenView topScreenView;

	/**
	 * Page layouts queued by removeHtmlPageScreenView. The next screen-view builder removes them
	 * from its host layout, disposes their screen views and clears the list, so teardown waits
	 * until a replacement page is built.
	 */
	ArrayList<View> screenViewList = new ArrayList<View>();

	public SurfaceHolder mHolder;
	public SurfaceView mLocalSurfaceView;

	/**
	 * Filled by getStartParams from intent extras; processExmobiLoad copies a non-empty value into
	 * Global.specifiedAppid_ both on the loader thread and again in the handler.
	 */
	private String appid_ = "";

	/**
	 * Runs its body only while isAppDataInited is false. Global.init receives the current static
	 * screenH_, and the activity, timer and child-webview lists are created anew, so activities
	 * added before a re-init are no longer in the list.
	 */
	public static void initAppData(Context context) {
		if (!isAppDataInited) {
			if (instance_ == null)
				instance_ = new GaeaMain();
			imagemanager_ = ImageManager.getInstance();
			eventManager_ = EventManager.getInstance();
			globalInfo_ = Global.getGlobal();
			globalInfo_.init(context, screenH_, false);
			eventManager_.init(context);
			actiList_ = new ArrayList<Activity>(0);
			timerInfoList_ = new ArrayList<Object>(0);
			childWebviewHolderList = new ArrayList<RelativeLayout>();
			childWebviewList = new ArrayList<WebView>();
			isAppDataInited = true;
		}
	}

	public static EventManager getEventManager() {
		return eventManager_;
	}

	public static Global getGlobalInfo() {
		return globalInfo_;
	}

	public void setActyStatus(EventObj.ActivityStatus status) {
		actyStatus_ = status;
	}

	public EventObj.ActivityStatus getActyStatus() {
		return actyStatus_;
	}

	/**
	 * Lazily creates the shared instance; initAppData shares the same field, so whichever runs
	 * first creates it.
	 */
	public static GaeaMain getInstance() {
		if (instance_ == null)
			instance_ = new GaeaMain();
		return instance_;
	}

	/**
	 * Only acts when the page has a top view that is not already visible. The change is posted
	 * through runOnUiThread on the page's context, which must therefore be an Activity or the cast
	 * throws.
	 */
	public void showTopView(final HtmlPage page) {
		if (page != null && page.getScreenTopView() != null) {
			if (page.getScreenTopView().getVisibility() != View.VISIBLE) {
				((Activity) page.getContext()).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						page.getScreenTopView().setVisibility(View.VISIBLE);
					}
				});
			}
		}
	}

	/**
	 * Walks the pages of the active window and returns true as soon as the static
	 * ScreenView.visiable_ is set after getScreenView on a left, main or right sub-page of an
	 * HtmlGroup. Pages that are not HtmlGroup instances never make it return true, and a missing
	 * window manager or active window gives false.
	 */
	public static boolean hasEditVisable() {
		WinManagerModule wm = (WinManagerModule) EventManager.getInstance()
				.getModule(Module.MODULE_WINMANAGER);

		if (wm != null) {
			Window win = wm.getActiveWindow();
			if (win != null) {
				for (HtmlPage page : win.htmlPages_) {
					if (page instanceof HtmlGroup) {
						if (page.leftPage_ != null && page.leftPage_ != null) {
							page.leftPage_.getScreenView();
							if (ScreenView.visiable_) {
								return true;
							}
						}
						if (page.mainPage_ != null && page.mainPage_ != null) {
							page.mainPage_.getScreenView();
							if (ScreenView.visiable_) {
								return true;
							}
						}
						if (page.rightPage_ != null
								&& page.rightPage_ != null) {
							page.rightPage_.getScreenView();
							if (ScreenView.visiable_) {
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	public ScreenView getTopView() {
		return topScreenView;
	}

	public static GaeaCanvas getTopCanvas() {
		return topGaeaCanvas_;
	}

	public static GaeaCanvas getCanvas() {
		return gaeaCanvas_;
	}

	public void setMainAbsoluteLayout(FrameLayout abloluteMain) {
		this.abloluteMain = abloluteMain;
	}

	public void setSurfaceHolder(SurfaceHolder mHolder) {
		this.mHolder = mHolder;
	}

	public void setLocalSurfaceView(SurfaceView mLocalSurfaceView) {
		this.mLocalSurfaceView = mLocalSurfaceView;
	}

	public SurfaceView getLocalSurfaceView() {
		return mLocalSurfaceView;
	}

	public SurfaceHolder getSurfaceHolder() {
		return mHolder;
	}

	public void setGaodeMainAbsoluteLayout(FrameLayout gaodeAbloluteMain) {
		this.gaodeAbloluteMain = gaodeAbloluteMain;
	}

	public void setBaiduMainAbsoluteLayout(AbsoluteLayout baiduAbloluteMain) {
		this.baiduAbloluteMain = baiduAbloluteMain;
	}

	public FrameLayout getMainAbsoluteLayout() {
		return abloluteMain;
	}

	/**
	 * Wraps the rectangle in an InvalidatePageEvent with isSignature_ taken from ispend and hands
	 * it to the default canvas; it does nothing while no default canvas is set.
	 */
	public void invalidate(Rect_ rc, boolean ispend) {
		if (gaeaCanvas_ == null)
			return;

		EventObj.InvalidatePageEvent pEvent = new EventObj.InvalidatePageEvent();
		pEvent.isSignature_ = ispend;
		pEvent.rc.SetRect(rc);
		gaeaCanvas_.updateScreen(pEvent);
	}

	/**
	 * Sends an event with isCleanTopView set to the page's own top canvas on the caller's thread.
	 * The top view is hidden only when the instance-level topScreenView is also set, so with
	 * topScreenView null it is cleared but stays visible.
	 */
	public void hidTopView(final HtmlPage page) {
		if (page != null && page.getScreenTopView() != null
				&& page.getScreenTopView().getCanvas() != null) {

			final EventObj.InvalidatePageEvent pEvent = new EventObj.InvalidatePageEvent();
			pEvent.isCleanTopView = true;
			pEvent.page = page;
			page.getScreenTopView().getCanvas().updateScreen(pEvent);
			if (topScreenView != null) {
				page.getScreenTopView().setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Routes a redraw request to one or more canvases. An HtmlGroup is first resolved to its left,
	 * main or right sub-page by status_. That resolved page, or the plain page, is then checked
	 * for the overlay condition, and the branch taken decides whether the top view is shown or
	 * hidden and which canvases get updateScreen.
	 */
	public void invalidate(final EventObj.InvalidatePageEvent pEvent) {

		GaeaCanvas cas = gaeaCanvas_;

		if (pEvent.page != null && pEvent.page instanceof HtmlGroup) {
			HtmlGroup group = (HtmlGroup) pEvent.page;
			HtmlPage page = pEvent.page;
			// status: 0 main, 1 left, 2 right
			switch (group.status_) {
			case 1:
				if (group.leftPage_ != null) {
					page = group.leftPage_;
				}
				break;
			case 2:
				if (group.rightPage_ != null) {
					page = group.rightPage_;
				}
				break;
			case 0:
				if (group.mainPage_ != null) {
					page = group.mainPage_;
				}
				break;
			default:
				break;
			}

			// The overlay condition: a webview page with isHasFix set, a context menu shown, or a
			// menubar whose pop menu is open. In that case an active page shows its top view and
			// an inactive one clears and hides it.
			if (page != null && page.hasWebview
					&& (page.isHasFix || page.currentShowContextMenu != null || (page.currentShowMenubar != null && page.currentShowMenubar.isShowPopMenu_))) {

				if (page.isPageactive) {
					showTopView(page);
				} else {
					hidTopView(page);
				}

				if (GaeaMain.gaeaCanvas_ != null) {
					// The main canvas is skipped while isAnimationSwitch is set. Note that cas
					// comes from pEvent.page, the group itself, not from the sub-page resolved
					// above.
					if (!pEvent.isAnimationSwitch) {
						if (pEvent.page != null
								&& pEvent.page.getScreenView() != null) {
							cas = pEvent.page.getScreenView().getCanvas();
						}
						cas.updateScreen(pEvent);
					}
				}
				// Uses the static topGaeaCanvas_, guarded by the instance topScreenView being
				// non-null, unlike the plain-page branch, which draws into the page's own top
				// view.
				if (topScreenView != null) {
					topGaeaCanvas_.updateScreen(pEvent);
				}
			} else {
				// For top-view invalidation the method returns without drawing when there is no
				// active window, or when a rotate invalidate arrives while the active page is an
				// alert or pop page for which Utils.isExecOnStartOrStop is true.
				if (pEvent.isInvalidateTopView) {
					WinManagerModule wm = (WinManagerModule) EventManager
							.getInstance().getModule(Module.MODULE_WINMANAGER);
					if (wm != null) {
						Window win = wm.getActiveWindow();
						if (win == null) {
							return;
						}
						HtmlPage _page = win.getActivePage();
						if (_page != null && pEvent.isRotateInvalidate) {
							if (Utils.isExecOnStartOrStop(_page)
									&& (_page.isAlertPage_ || _page.isPopPage_)) {
								return;
							}
						}
					}
					showTopView(pEvent.page);

					if (topScreenView != null) {
						topGaeaCanvas_.updateScreen(pEvent);
					}
					// In the top-view path the main canvas is redrawn only for events that hide
					// the soft input.
					if (GaeaMain.gaeaCanvas_ != null && pEvent.isHideSoftInput) {
						if (pEvent.page != null
								&& pEvent.page.getScreenView() != null) {
							cas = pEvent.page.getScreenView().getCanvas();
						}
						cas.updateScreen(pEvent);
					}
				} else {
					// Ordinary redraw: the group's own screen canvas when it has one, otherwise
					// the default canvas, and nothing when neither exists.
					if (cas != null) {
						if (pEvent.page != null
								&& pEvent.page.getScreenView() != null) {
							cas = pEvent.page.getScreenView().getCanvas();
						}
						cas.updateScreen(pEvent);
					}
				}
			}

		} else if (pEvent.page != null
				&& pEvent.page.hasWebview
				&& (pEvent.page.isHasFix || pEvent.page.currentShowContextMenu != null || (pEvent.page.currentShowMenubar != null && pEvent.page.currentShowMenubar.isShowPopMenu_))) {

			if (pEvent.page.isPageactive) {
				showTopView(pEvent.page);
			} else {
				hidTopView(pEvent.page);

			}
			if (GaeaMain.gaeaCanvas_ != null && !pEvent.isAnimationSwitch) {
				if (pEvent.page != null && pEvent.page.getScreenView() != null) {
					cas = pEvent.page.getScreenView().getCanvas();
				}
				cas.updateScreen(pEvent);
			}

			// In this branch the page's own top canvas is refreshed whether the page is active or
			// not, after showTopView or hidTopView has set its visibility.
			if (pEvent.page != null && pEvent.page.getScreenTopView() != null) {
				pEvent.page.getScreenTopView().getCanvas()
						.updateScreen(pEvent);
			}
		} else {
			// Same early returns as the group branch. Here the main canvas is also redrawn for
			// isSurfaceCreated events, not only for hiding the soft input.
			if (pEvent.isInvalidateTopView) {
				WinManagerModule wm = (WinManagerModule) EventManager
						.getInstance()
						.getModule(Module.MODULE_WINMANAGER);
				if (wm != null) {
					Window win = wm.getActiveWindow();
					if (win == null) {
						return;
					}
					HtmlPage _page = win.getActivePage();
					if (_page != null && pEvent.isRotateInvalidate) {
						if (Utils.isExecOnStartOrStop(_page)
								&& (_page.isAlertPage_ || _page.isPopPage_)) {
							return;
						}
					}
				}

				showTopView(pEvent.page);
				if (pEvent.page != null && pEvent.page.getScreenTopView() != null) {
					pEvent.page.getScreenTopView().getCanvas()
							.updateScreen(pEvent);
				}
				if (GaeaMain.gaeaCanvas_ != null
						&& (pEvent.isHideSoftInput || pEvent.isSurfaceCreated)) {
					if(pEvent.page != null && pEvent.page.getScreenView() != null){
						cas = pEvent.page.getScreenView().getCanvas();
					}
					cas.updateScreen(pEvent);
				}
			} else {
				// Fallback for every remaining case: the page's own canvas is preferred, with a
				// null check because the default canvas may not exist yet.
				if (pEvent.page != null
						&& pEvent.page.getScreenView() != null) {
					cas = pEvent.page.getScreenView().getCanvas();
				}
				if (cas != null) {
					cas.updateScreen(pEvent);
				}
			}
		}
	}

	public void playSoundEffect() {
		if (GaeaMain.gaeaCanvas_ != null) {
			gaeaCanvas_.playSound();
		}
	}

	/**
	 * Tears the runtime down in order: VPN, views, image cache, init flag, welcome activity, push
	 * cookie, APN, database, event modules, temp files, activities, preview manager, and finally
	 * the context. A caller that started the engine through initExMobiEngine keeps its process;
	 * any other caller has the process killed at the end.
	 */
	public void exitExMobi(Context context, boolean quitProcess) {
		quitVpn();
		if (screenViewDef != null) {
			screenViewDef.dispose();
			screenViewDef = null;
		}
		if (topScreenView != null) {
			topScreenView = null;
		}
		if (imagemanager_ != null) {
			imagemanager_.clearCache();
			imagemanager_ = null;
		}
		// Cleared early so that a later initAppData or initExMobiEngine runs its full setup again,
		// even if a later step here throws.
		isAppDataInited = false;

		if (WelcomActivity.welcomeActivityInstance != null) {
			removeActivity(WelcomActivity.welcomeActivityInstance);
			WelcomActivity.welcomeActivityInstance = null;
		}

		Services.docMng.deletePushCookie();
		// restore the system apn
		ApnAdapter.restoreAllApn(context);

		DataBaseManager.getInstance(context).closeDb();
		// clearEventModules goes through EventManager.getInstance(), so nulling eventManager_
		// afterwards does not affect it; getEventManager returns null until initAppData runs
		// again.
		EventManager.getInstance().clearEventModules(context);

		// 清除所有临时文件
		String path = Utils.getSysDirectory("tmp");
		FileUtils.deleteFolder(new File(path));

		eventManager_ = null;
		// Finishes every tracked activity from the top down, including the welcome activity if it
		// was still listed.
		removeAllActivity();

		// Utils.IsPushServerStartting is called with true only when the subscribed-channel list is
		// null or empty; with channels subscribed the call is skipped.
		List<SubscribeInfo> list = Services.channelMng.getSubscribedChannels();
		if (list == null || list.size() <= 0) {
			Utils.IsPushServerStartting(context, true);
		}

		PreviewManager.exitPreviewManager();
		context_ = null;
		// When the SDK flag is false the process is killed here, so the reset on the next line
		// matters only for the SDK-hosted case, where the next initExMobiEngine then runs full
		// setup.
		if (isSDKInit == false) {
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
		isSDKInit = false;
	}

	/**
	 * Reports a failed delete through the log and does not throw, so callers carry on whether or
	 * not the folder went away.
	 */
	private static void deleteTempFile(String tmpFolder) {
		if (FileUtils.deleteFile(tmpFolder) == false) {
			Log.e(tag, "deleteTempFile(): Can NOT delete folder = " + tmpFolder);
		}
	}

	/**
	 * Returns topGaeaCanvas_ when topScreenView is set and the page, or a group's resolved
	 * sub-page, meets the overlay condition or is a non-alert page for which
	 * Utils.isExecOnStartOrStop is false; otherwise it returns gaeaCanvas_. For example, a plain
	 * non-alert page with that check false gets the top canvas, but only while topScreenView is
	 * non-null.
	 */
	public GaeaCanvas getCanvas(final HtmlPage page, int pageType) {
		if (page != null && page instanceof HtmlGroup) {
			HtmlGroup group = (HtmlGroup) page;
			HtmlPage tpage = page;
			// status: 0 main, 1 left, 2 right
			switch (group.status_) {
			case 1:
				if (group.leftPage_ != null) {
					tpage = group.leftPage_;
				}
				break;
			case 2:
				if (group.rightPage_ != null) {
					tpage = group.rightPage_;
				}
				break;
			case 0:
				if (group.mainPage_ != null) {
					tpage = group.mainPage_;
				}
				break;
			default:
				break;
			}
			if (tpage != null
					&& tpage.hasWebview
					&& (tpage.isHasFix || tpage.currentShowContextMenu != null || (tpage.currentShowMenubar != null && tpage.currentShowMenubar.isShowPopMenu_))) {
				if (topScreenView != null) {
					return topGaeaCanvas_;
				}
			} else if (tpage != null && !tpage.isAlertPage_
					&& !Utils.isExecOnStartOrStop(tpage)) {
				if (topScreenView != null) {
					return topGaeaCanvas_;
				}
			}
		} else if (page != null
				&& page.hasWebview
				&& (page.isHasFix || page.currentShowContextMenu != null || (page.currentShowMenubar != null && page.currentShowMenubar.isShowPopMenu_))) {
			if (topScreenView != null) {
				return topGaeaCanvas_;
			}
		} else if (page != null && !page.isAlertPage_
				&& !Utils.isExecOnStartOrStop(page)) {
			if (topScreenView != null) {
				return topGaeaCanvas_;
			}
		}

		return gaeaCanvas_;
	}

	public void setSysViewVisable(boolean bFlag) {
		isSysViewVisable_ = bFlag;
	}

	public boolean getEditVisable() {
		return isSysViewVisable_;
	}

	public static void setCanvas(GaeaCanvas p_canvas) {
		gaeaCanvas_ = p_canvas;
	}

	public static void setTopCanvas(GaeaCanvas p_canvas) {
		topGaeaCanvas_ = p_canvas;
	}

	public void setDefScreenView(ScreenView v) {
		screenViewDef = v;
	}

	public ScreenView getDefScreenView() {
		return screenViewDef;
	}

	/**
	 * Placeholder inflated by addTempView. addWebviewScreen removes it from abloluteMain one
	 * second after bringing the default screen view to the front.
	 */
	View tempView;

	/**
	 * The context must be an Activity for the cast, and abloluteMain must already be set through
	 * setMainAbsoluteLayout, or addView throws.
	 */
	public void addTempView(Context context) {
		tempView = ((Activity) context).getLayoutInflater().inflate(
				R.layout.exmobi_webview_temp, null);
		abloluteMain.addView(tempView);
	}

	/**
	 * Picks an enter animation and brings the new page to the front. When tempView exists,
	 * screenViewDef's parent is raised and the placeholder is removed after 1000 ms; otherwise the
	 * tempLayout left by getHtmlPageScreenView is raised and cleared. When an animation runs, its
	 * end closes the destroyed page of the active window; with no animation that call is not made
	 * here.
	 */
	public void addWebviewScreen(final HtmlPage page) {
		int anim = 0;
		// A non-alert page for which isExecOnStartOrStop is true maps openAnimation to a resource;
		// for example SWITCH_SLIDELEFT gives exmobi_slide_left_in and an unknown value gives 0,
		// meaning no animation. Other pages use the scale-in animation.
		if (!page.isAlertPage_ && Utils.isExecOnStartOrStop(page)) {
			if (page.openAnimation == EventObj.SwitchOpenType.SWITCH_FADEIN.nativeInt) {
				anim = R.anim.exmobi_fadein_alpha;
			} else if (page.openAnimation == EventObj.SwitchOpenType.SWITCH_SLIDELEFT.nativeInt) {
				anim = R.anim.exmobi_slide_left_in;
			} else if (page.openAnimation == EventObj.SwitchOpenType.SWITCH_SLIDERIGHT.nativeInt) {
				anim = R.anim.exmobi_slide_right_in;
			} else if (page.openAnimation == EventObj.SwitchOpenType.SWITCH_SLIDEBOTTOM.nativeInt) {
				anim = R.anim.exmobi_slide_bottom_in;
			} else if (page.openAnimation == EventObj.SwitchOpenType.SWITCH_SLIDETOP.nativeInt) {
				anim = R.anim.exmobi_slide_top_in;
			} else if (page.openAnimation == EventObj.SwitchOpenType.SWITCH_ZOOM.nativeInt) {
				anim = R.anim.exmobi_scale_in;
			} else {
				anim = 0;
			}
		} else {
			anim = R.anim.exmobi_scale_in;
		}

		if (tempView != null) {
			// Requires screenViewDef to be set and attached, since its parent is brought in front
			// of the placeholder before the animation starts.
			abloluteMain.bringChildToFront((View) screenViewDef.getParent());
			if (anim != 0) {
				Animation animation = AnimationUtils
						.loadAnimation(getContext(), anim);
				animation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						WinManagerModule wm = (WinManagerModule) EventManager
								.getInstance().getModule(Module.MODULE_WINMANAGER);
						Window win = wm.getActiveWindow();
						if (win != null) {
							win.closeDestroyPage();
						}
					}
				});
				screenViewDef.startAnimation(animation);
			}
			abloluteMain.invalidate();
			Utils.openPageHander.postDelayed(new Runnable() {
				@Override
				public void run() {
					abloluteMain.removeView(tempView);
					tempView = null;
				}
			}, 1000);
		} else if (tempLayout != null) {
			abloluteMain.bringChildToFront(tempLayout);
			if (anim != 0) {
				Animation animation = AnimationUtils
						.loadAnimation(getContext(), anim);
				animation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						WinManagerModule wm = (WinManagerModule) EventManager
								.getInstance().getModule(Module.MODULE_WINMANAGER);
						Window win = wm.getActiveWindow();
						if (win != null) {
							win.closeDestroyPage();
						}
					}
				});
				tempLayout.startAnimation(animation);
			}
			// Cleared right away, so a second call for the same page finds neither tempView nor
			// tempLayout and only computes the animation.
			tempLayout = null;
		}
	}

	/**
	 * Dispatches by page kind and top activity. Groups go to getHtmlgroupView whatever the
	 * activity is. Plain pages are built only when initActivityClass is null and the top activity
	 * is GaeaAndroid, GMapActivity or GaodeMapActivity; in other cases nothing is built.
	 */
	public void getWindowPageScreenView(Context context, HtmlPage page) {
		Activity activity = getTopActivity();
		if (page instanceof HtmlGroup) {
			getHtmlgroupView(context, page);
		} else {
			if (activity instanceof GaeaAndroid && page.initActivityClass == null) {
				getHtmlPageScreenView(context, page);
			} else if (activity instanceof GMapActivity
					&& page.initActivityClass == null) {
				getBaiduMapHtmlPageScreenView(context, page, null);
			} else if (activity instanceof GaodeMapActivity
					&& page.initActivityClass == null) {
				getGaodeMapHtmlPageScreenView(context, page, null);
			}
		}
	}

	/**
	 * Layout inserted behind the current content and later raised by addWebviewScreen; it is reset
	 * at the start of every getHtmlPageScreenView call.
	 */
	AbsoluteLayout tempLayout;

	/**
	 * Flushes the queued layouts from abloluteMain, disposing ScreenView children of queued
	 * AbsoluteLayouts, then builds a new AbsoluteLayout holding a full-size screen view on a
	 * type-2 canvas and an invisible overlay from initTopView. The page is wired to both views and
	 * to the layout before the layout is attached.
	 */
	public ScreenView getHtmlPageScreenView(final Context context,
			final HtmlPage page) {
		// Reset first so that a layout left by an earlier page is not raised by a pending
		// addWebviewScreen.
		tempLayout = null;
		ScreenView screenView = null;
		{
			Iterator<View> iterator = screenViewList.iterator();
			while (iterator.hasNext()) {
				View view = iterator.next();
				if (view != null) {
					// A failed removal is logged and the loop goes on, so one bad entry does not
					// stop the rest from being disposed.
					try {
						abloluteMain.removeView(view);
					} catch (Exception e) {
						Log.e(e.getMessage());
					}
					if (view instanceof AbsoluteLayout) {
						AbsoluteLayout tl = (AbsoluteLayout) view;
						int count = tl.getChildCount();
						for (int i = 0; i < count; i++) {
							View v = tl.getChildAt(i);
							if (v != null) {
								if (v instanceof ScreenView) {
									((ScreenView) v).dispose();
								}
							}
						}
					}
				}
			}
			screenViewList.clear();
			AbsoluteLayout tl = new AbsoluteLayout(context);
			GaeaCanvas canvas = null;
			canvas = new GaeaCanvas(context, 2);
			canvas.init(context);
			screenView = ScreenView.getAbsoluteLayout(context, canvas);
			screenView.getCanvas().setPage(page);
			screenView.setPage(page);
			page.setScreenView(screenView);
			page.setPageLayout(tl);
			AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
					AbsoluteLayout.LayoutParams.FILL_PARENT,
					AbsoluteLayout.LayoutParams.FILL_PARENT, 0, 0);
			tl.addView(screenView, lp);

			// initTopView already records the overlay on the page; setting it again after
			// attaching leaves the same view in place.
			ScreenView topView = initTopView(context, page);
			topView.setVisibility(View.INVISIBLE);
			tl.addView(topView, lp);
			page.setScreenTopView(topView);

			WinManagerModule wm = (WinManagerModule) EventManager.getInstance()
					.getModule(Module.MODULE_WINMANAGER);
			// When the window manager already has html views and the new page has a webview, the
			// layout goes in at index 0, behind the current page, and is raised 2000 ms later by
			// addWebviewScreen; otherwise it is appended on top. The window-manager module must be
			// registered, since wm is not null-checked here.
			if (wm.htmlViewList_.size() > 0
					&& (page.hasExmobiWebview || page.hasWebview)) {
				tempLayout = tl;
				abloluteMain.addView(tl, 0);
				Utils.openPageHander.postDelayed(new Runnable() {
					@Override
					public void run() {
						addWebviewScreen(page);
					}
				}, 2000);
			} else {
				abloluteMain.addView(tl);
			}
		}

		return screenView;
	}

	/**
	 * Builds a SlidingMenu for a grouped page, with its own type-2 canvas and screen view for each
	 * present left, main and right sub-page, and attaches it in a new layout on abloluteMain. It
	 * returns early when any sub-page has initActivityClass set, and unlike the plain-page builder
	 * it creates no top overlay.
	 */
	public void getHtmlgroupView(Context context, HtmlPage page) {
		if ((page.leftPage_ != null && page.leftPage_.initActivityClass != null)
				|| (page.mainPage_ != null && page.mainPage_.initActivityClass != null)
				|| (page.rightPage_ != null && page.rightPage_.initActivityClass != null)) {
			return;
		}
		{
			Iterator<View> iterator = screenViewList.iterator();
			while (iterator.hasNext()) {
				View view = iterator.next();
				if (view != null) {
					abloluteMain.removeView(view);
					if (view instanceof ScreenView) {
						((ScreenView) view).dispose();
					}
				}
			}
			screenViewList.clear();
			AbsoluteLayout tl = new AbsoluteLayout(context);
			{
				SlidingMenu slidingMenu = new SlidingMenu(context,
						page.moveType);
				page.mSlidingMenu = slidingMenu;
				if (page instanceof HtmlGroup) {
					if (page.leftPage_ != null) {
						GaeaCanvas lcanvas = new GaeaCanvas(context, 2);
						lcanvas.init(context);

						ScreenView leftScreenView = ScreenView
								.getAbsoluteLayout(context, lcanvas);
						page.leftPage_.setScreenView(leftScreenView);
						leftScreenView.getCanvas().setPage(page.leftPage_);

						leftScreenView.setPage(page.leftPage_);

						slidingMenu.setLeftView(leftScreenView,
								page.leftPage_.defaultwidth, page.leftPage_);
						page.leftPage_.mSlidingMenu = slidingMenu;

					}
					if (page.mainPage_ != null) {

						GaeaCanvas mcanvas = new GaeaCanvas(context, 2);
						mcanvas.init(context);

						ScreenView mainScreenView = ScreenView
								.getAbsoluteLayout(context, mcanvas);
						page.mainPage_.setScreenView(mainScreenView);
						mainScreenView.getCanvas().setPage(page.mainPage_);
						mainScreenView.setPage(page.mainPage_);
						slidingMenu.setCenterView(mainScreenView,
								page.mainPage_);

						page.mainPage_.mSlidingMenu = slidingMenu;

					}
					if (page.rightPage_ != null) {
						GaeaCanvas rcanvas = new GaeaCanvas(context, 2);
						rcanvas.init(context);

						ScreenView rightScreenView = ScreenView
								.getAbsoluteLayout(context, rcanvas);
						// The right pane's offset is the main width minus the right width; for
						// example a main defaultwidth of 720 and a right one of 600 give 120. A
						// right pane therefore needs mainPage_ to be non-null.
						int rightwidth = page.mainPage_.defaultwidth
								- page.rightPage_.defaultwidth;
						page.rightPage_.setScreenView(rightScreenView);
						rightScreenView.getCanvas().setPage(page.rightPage_);

						rightScreenView.setPage(page.rightPage_);
						slidingMenu.setRightView(rightScreenView,
								page.rightPage_.defaultwidth, rightwidth,
								page.rightPage_);

						page.rightPage_.mSlidingMenu = slidingMenu;

					}
				}
				page.setPageLayout(tl);
				AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
						AbsoluteLayout.LayoutParams.FILL_PARENT,
						AbsoluteLayout.LayoutParams.FILL_PARENT, 0, 0);
				tl.addView(slidingMenu, lp);
				abloluteMain.addView(tl);

			}
		}
	}

	/**
	 * Creates the overlay on a type-1 canvas with a transparent background, so the page's own
	 * screen view stays visible below it. For a group, all present sub-pages share this one
	 * overlay.
	 */
	public ScreenView initTopView(Context context, HtmlPage page) {
		ScreenView screenView;
		GaeaCanvas canvas = new GaeaCanvas(context, 1);
		canvas.init(context);
		canvas.setBackgroundColor(Color.TRANSPARENT);
		screenView = ScreenView.getAbsoluteLayout(context, canvas);
		screenView.getCanvas().setPage(page);
		screenView.setPage(page);
		if (page instanceof HtmlGroup) {
			if (page.mainPage_ != null)
				page.mainPage_.setScreenTopView(screenView);
			if (page.leftPage_ != null)
				page.leftPage_.setScreenTopView(screenView);
			if (page.rightPage_ != null)
				page.rightPage_.setScreenTopView(screenView);
		}
		page.setScreenTopView(screenView);
		return screenView;
	}

	/**
	 * Map-hosted version of the builders above, attached to baiduAbloluteMain. A group embeds the
	 * given MapView only in sub-pages whose initActivityClass is set, while a plain page embeds it
	 * whenever one is passed. Each canvas gets setDrawPage(..., false) once its view is wired.
	 */
	public void getBaiduMapHtmlPageScreenView(Context context,
			final HtmlPage page, MapView mMapView) {
		ScreenView screenView = null;
		{
			Iterator<View> iterator = screenViewList.iterator();
			while (iterator.hasNext()) {
				View view = iterator.next();
				if (view != null) {
					baiduAbloluteMain.removeView(view);
					if (view instanceof ScreenView) {
						((ScreenView) view).dispose();
					}
				}
			}
			screenViewList.clear();
			AbsoluteLayout tl = new AbsoluteLayout(context);
			if (page instanceof HtmlGroup) {
				{
					SlidingMenu slidingMenu = new SlidingMenu(context,
							page.moveType);
					page.mSlidingMenu = slidingMenu;
					if (page instanceof HtmlGroup) {
						if (page.leftPage_ != null) {
							GaeaCanvas lcanvas = new GaeaCanvas(context, 2);
							lcanvas.init(context);

							screenView = (mMapView != null && page.leftPage_.initActivityClass != null) ? ScreenView
									.getAbsoluteLayout(context, lcanvas,
											mMapView) : ScreenView
									.getAbsoluteLayout(context, lcanvas);
							page.leftPage_.setScreenView(screenView);
							lcanvas.setPage(page.leftPage_);
							screenView.setPage(page.leftPage_);
							slidingMenu.setLeftView(screenView,
									page.leftPage_.defaultwidth,
									page.leftPage_);

							page.leftPage_.mSlidingMenu = slidingMenu;
							lcanvas.setDrawPage(page, false);
						}
						if (page.mainPage_ != null) {
							GaeaCanvas mcanvas = new GaeaCanvas(context, 2);
							mcanvas.init(context);

							screenView = (mMapView != null && page.mainPage_.initActivityClass != null) ? ScreenView
									.getAbsoluteLayout(context, mcanvas,
											mMapView) : ScreenView
									.getAbsoluteLayout(context, mcanvas);
							page.mainPage_.setScreenView(screenView);

							mcanvas.setPage(page.mainPage_);
							screenView.setPage(page.mainPage_);
							slidingMenu.setCenterView(screenView,
									page.mainPage_);

							page.mainPage_.mSlidingMenu = slidingMenu;
							mcanvas.setDrawPage(page.mainPage_, false);
						}
						if (page.rightPage_ != null) {
							GaeaCanvas rcanvas = new GaeaCanvas(context, 2);
							rcanvas.init(context);

							screenView = (mMapView != null && page.rightPage_.initActivityClass != null) ? ScreenView
									.getAbsoluteLayout(context, rcanvas,
											mMapView) : ScreenView
									.getAbsoluteLayout(context, rcanvas);
							int rightwidth = page.mainPage_.defaultwidth
									- page.rightPage_.defaultwidth;
							page.rightPage_.setScreenView(screenView);
							rcanvas.setPage(page.rightPage_);
							screenView.setPage(page.rightPage_);
							slidingMenu.setRightView(screenView,
									page.rightPage_.defaultwidth, rightwidth,
									page.rightPage_);

							page.rightPage_.mSlidingMenu = slidingMenu;

							rcanvas.setDrawPage(page.rightPage_, false);
						}
					}
					AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
							AbsoluteLayout.LayoutParams.FILL_PARENT,
							AbsoluteLayout.LayoutParams.FILL_PARENT, 0, 0);
					tl.addView(slidingMenu, lp);
					baiduAbloluteMain.addView(tl);
				}

			} else {
				GaeaCanvas canvas = new GaeaCanvas(context, 2);
				canvas.init(context);

				screenView = (mMapView != null) ? ScreenView.getAbsoluteLayout(
						context, canvas, mMapView) : ScreenView
						.getAbsoluteLayout(context, canvas);

				screenView.getCanvas().setPage(page);
				screenView.setPage(page);
				page.setScreenView(screenView);

				AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
						AbsoluteLayout.LayoutParams.FILL_PARENT,
						AbsoluteLayout.LayoutParams.FILL_PARENT, 0, 0);
				tl.addView(screenView, lp);
				// This local shadows the instance field, so the shared topScreenView is left
				// unchanged here. The overlay stays GONE unless the page has isHasFix set.
				ScreenView topScreenView = initTopView(context, page);
				if (!page.isHasFix) {
					topScreenView.setVisibility(View.GONE);
				}
				page.setScreenTopView(topScreenView);

				tl.addView(topScreenView, lp);

				baiduAbloluteMain.addView(tl);
				screenView.getCanvas().setDrawPage(page, false);
			}
			page.setPageLayout(tl);
		}

	}

	/**
	 * Same flow as the map builder above, for the amap 2D MapView and attached to
	 * gaodeAbloluteMain. The view returned by getAbsoluteLayout is cast back to ScreenView before
	 * it is wired to the page and canvas.
	 */
	public void getGaodeMapHtmlPageScreenView(Context context,
			final HtmlPage page, com.amap.api.maps2d.MapView mapView) {
		ScreenView screenView = null;
		{
			Iterator<View> iterator = screenViewList.iterator();
			while (iterator.hasNext()) {
				View view = iterator.next();
				if (view != null) {
					gaodeAbloluteMain.removeView(view);
					if (view instanceof ScreenView) {
						((ScreenView) view).dispose();
					}
				}
			}
			screenViewList.clear();
			AbsoluteLayout tl = new AbsoluteLayout(context);

			if (page instanceof HtmlGroup) {
				{
					SlidingMenu slidingMenu = new SlidingMenu(context,
							page.moveType);
					page.mSlidingMenu = slidingMenu;
					if (page instanceof HtmlGroup) {
						if (page.leftPage_ != null) {
							GaeaCanvas lcanvas = new GaeaCanvas(context, 2);
							lcanvas.init(context);

							View screenView1 = (mapView != null && page.leftPage_.initActivityClass != null) ? ScreenView
									.getAbsoluteLayout(context, lcanvas,
											mapView) : ScreenView
									.getAbsoluteLayout(context, lcanvas);

							lcanvas.setPage(page.leftPage_);
							screenView = (ScreenView) screenView1;
							screenView.setPage(page.leftPage_);
							page.leftPage_.setScreenView(screenView);

							slidingMenu.setLeftView(screenView,
									page.leftPage_.defaultwidth,
									page.leftPage_);

							page.leftPage_.mSlidingMenu = slidingMenu;
							lcanvas.setDrawPage(page.leftPage_, false);
						}
						if (page.mainPage_ != null) {
							GaeaCanvas mcanvas = new GaeaCanvas(context, 2);
							mcanvas.init(context);

							View screenView1 = (mapView != null && page.mainPage_.initActivityClass != null) ? ScreenView
									.getAbsoluteLayout(context, mcanvas,
											mapView) : ScreenView
									.getAbsoluteLayout(context, mcanvas);

							mcanvas.setPage(page.mainPage_);
							screenView = (ScreenView) screenView1;
							screenView.setPage(page.mainPage_);

							page.mainPage_.setScreenView(screenView);
							slidingMenu.setCenterView(screenView,
									page.mainPage_);

							page.mainPage_.mSlidingMenu = slidingMenu;
							mcanvas.setDrawPage(page.mainPage_, false);

						}
						if (page.rightPage_ != null) {
							GaeaCanvas rcanvas = new GaeaCanvas(context, 2);
							rcanvas.init(context);

							View screenView1 = (mapView != null && page.rightPage_.initActivityClass != null) ? ScreenView
									.getAbsoluteLayout(context, rcanvas,
											mapView) : ScreenView
									.getAbsoluteLayout(context, rcanvas);

							rcanvas.setPage(page.rightPage_);
							screenView = (ScreenView) screenView1;
							screenView.setPage(page.rightPage_);
							page.rightPage_.setScreenView(screenView);
							int rightwidth = page.mainPage_.defaultwidth
									- page.rightPage_.defaultwidth;
							slidingMenu.setRightView(screenView,
									page.rightPage_.defaultwidth, rightwidth,
									page.rightPage_);

							page.rightPage_.mSlidingMenu = slidingMenu;
							rcanvas.setDrawPage(page.rightPage_, false);

						}
					}
					AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
							AbsoluteLayout.LayoutParams.FILL_PARENT,
							AbsoluteLayout.LayoutParams.FILL_PARENT, 0, 0);
					tl.addView(slidingMenu, lp);
					gaodeAbloluteMain.addView(tl);
				}
			} else {

				GaeaCanvas canvas = new GaeaCanvas(context, 2);
				canvas.init(context);

				View screenView1 = (mapView != null) ? ScreenView.getAbsoluteLayout(
						context, canvas, mapView) : ScreenView
						.getAbsoluteLayout(context, canvas);
				canvas.setPage(page);
				screenView = (ScreenView) screenView1;
				screenView.setPage(page);
				page.setScreenView(screenView);
				AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
						AbsoluteLayout.LayoutParams.FILL_PARENT,
						AbsoluteLayout.LayoutParams.FILL_PARENT, 0, 0);
				tl.addView(screenView, lp);
				// The overlay is hidden when the page has no isHasFix flag, and as above the local
				// name leaves the instance topScreenView unchanged.
				ScreenView topScreenView = initTopView(context, page);
				if (!page.isHasFix) {
					topScreenView.setVisibility(View.GONE);
				}
				tl.addView(topScreenView, lp);

				gaodeAbloluteMain.addView(tl);

				canvas.setDrawPage(page, false);
			}
			page.setPageLayout(tl);
		}

	}

	/**
	 * Removal is deferred. The layout is hidden now and queued, and the next builder call removes
	 * it from its host and disposes its screen views. A page without a layout is ignored.
	 */
	public void removeHtmlPageScreenView(HtmlPage page) {

		if (page != null && page.getPageLayout() != null) {
			page.getPageLayout().setVisibility(View.GONE);
			screenViewList.add(page.getPageLayout());
		}
	}

	public void setTopScreenView(ScreenView topScreenView) {
		this.topScreenView = topScreenView;
	}

	/**
	 * Creates the list if initAppData has not run yet. A null argument is ignored, and the same
	 * activity can be added more than once.
	 */
	public static void addActivity(Activity aty) {
		if (aty != null) {
			if (actiList_ == null) {
				actiList_ = new ArrayList<Activity>(0);
			}
			actiList_.add(aty);
		}
	}

	/**
	 * Drops the top entry from the list only when it is a GMapActivity; the activity itself is not
	 * finished here.
	 */
	public static void removeLastMapActivity() {
		Activity topActivity = getTopActivity();
		if (topActivity instanceof GMapActivity) {
			actiList_.remove(topActivity);
		}
	}

	/**
	 * Searches from the oldest entry, so the first desktop activity pushed wins.
	 */
	public static Activity getDeskTopActivyty() {
		if (actiList_ != null && actiList_.size() != 0) {
			for (Activity activity : actiList_) {
				if (activity instanceof DeskTopActivity
						|| activity instanceof DeskTopPadActivity) {
					return activity;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the oldest entry that is any of the three page-hosting activity types, scanning from
	 * the bottom of the stack.
	 */
	public static Activity getGaeaAndroidActivity() {
		if (actiList_ != null && actiList_.size() != 0) {
			for (Activity activity : actiList_) {
				if (activity instanceof GaeaAndroid) {
					return (GaeaAndroid) activity;
				} else if (activity instanceof GaodeMapActivity) {
					return (GaodeMapActivity) activity;
				} else if (activity instanceof GMapActivity) {
					return (GMapActivity) activity;
				}
			}
		}
		return null;
	}

	public static void setContext(Context context) {
		context_ = context;
	}

	public static void setExmobiSDKContext(Context context) {
		exmobiSDKContext = context;
	}

	public static Context getContext() {
		if (context_ == null) {
			return null;
		} else {
			return context_;
		}
	}

	public static Context getExmociSKDContext() {
		if (exmobiSDKContext == null) {
			return null;
		} else {
			return exmobiSDKContext;
		}
	}

	public static Graphic getGraphic() {
		return pGraphic_;
	}

	/**
	 * Both overloads build the shared Graphic from context_ and Global's screen width and height,
	 * drawing into the given canvas; getGraphic returns the result.
	 */
	public static void create(Canvas canvas, Context context) {
		pGraphic_ = new Graphic(context_, Global.getGlobal().getScreenWidth(),
				Global.getGlobal().getScreenHeight(), canvas);
	}

	public static void create(Canvas canvas, int nwidth) {
		pGraphic_ = new Graphic(context_, Global.getGlobal().getScreenWidth(),
				Global.getGlobal().getScreenHeight(), canvas);
	}

	public static ArrayList<Object> timerInfoList_;

	/**
	 * Hands out the current value, then advances it; for example timerID_ 5 returns 5 and leaves
	 * 6. Once the counter reaches Integer.MAX_VALUE, each call returns 0 without changing the
	 * field.
	 */
	public static int getTimerId() {
		int ret;
		if (timerID_ < Integer.MAX_VALUE) {
			ret = timerID_;
			timerID_ += 1;
		} else
			ret = 0;
		return ret;
	}

	/**
	 * Does nothing when the page has no screen view. The first call after startup lets the welcome
	 * activity set its background and clears its instance. For engine View callbacks the view's
	 * topParentTag is copied into systemViewTag unless the soft input is already shown.
	 */
	public void showSysView(ProcessModeHandler callBack, ShowSysViewEvent uievent, HtmlPage page) {
		if(page.getScreenView() == null) {
			return;
		}
		if (WelcomActivity.welcomeActivityInstance != null) {
			WelcomActivity.welcomeActivityInstance.setBackgroud();
			WelcomActivity.welcomeActivityInstance = null;
		}

		if (callBack instanceof com.welmerex.gaea.client.html.view.View) {
			if (!page.softInputShow) {
				page.getScreenView().systemViewTag = ((com.welmerex.gaea.client.html.view.View) callBack).topParentTag;
			}
		}
		page.getScreenView().showSysView(callBack, uievent);
		systemCallBack = callBack;
	}

	public void showSysViewText(ShowSysViewEvent uievent, HtmlPage page) {
		if(page.getScreenView() == null) {
			return;
		}
		page.getScreenView().showSysViewText(uievent);

	}

	public void hideSysView(HtmlPage page) {
		if(page == null || page.getScreenView() == null) {
			return;
		}
		page.getScreenView().hideSysView();
	}

	public void showGmapView(AbsoluteLayout.LayoutParams lp, MapView mMapView, HtmlPage page) {

		if (page.getScreenView() != null) {
			page.getScreenView().showGmapView(lp, mMapView);
		}
	}

	public void showGmapView(AbsoluteLayout.LayoutParams lp, HtmlPage page) {
		if (page.getScreenView() != null) {
			page.getScreenView().showGmapView(lp);
		}
	}

	public void hideGmapView(boolean flag, HtmlPage page) {
		if(page == null || page.getScreenView() == null) {
			return;
		}
		page.getScreenView().hideGmapView(flag);
	}

	public boolean getWebViewHiden(HtmlPage page) {
		if (page.getScreenView() != null) {
			return page.getScreenView().getWebViewHiden();
		}
		return false;
	}

	/**
	 * Compares Global's screen size, so a square screen, with width equal to height, counts as
	 * landscape.
	 */
	public boolean isLandScreen() {
		boolean bLandFlag = false;
		int width = Global.getGlobal().getScreenWidth();
		int height = Global.getGlobal().getScreenHeight();

		if (width >= height) {
			bLandFlag = true;
		}
		return bLandFlag;
	}

	public static Activity getTopActivity() {
		if (actiList_ == null || actiList_.size() == 0)
			return null;

		return actiList_.get(actiList_.size() - 1);
	}

	public static ArrayList<Activity> getActivitys() {
		return actiList_;
	}

	/**
	 * Removes the entry from the list without finishing the activity; an index at or past the end
	 * is ignored.
	 */
	public static void removeActivity(int index) {
		if (actiList_ == null || actiList_.size() == 0)
			return;
		if (index < actiList_.size()) {
			actiList_.remove(index);
		}
	}

	/**
	 * Removes the entry and finishes the activity unless it is already finishing. The list must
	 * already exist.
	 */
	public static void removeActivity(Activity aty) {
		actiList_.remove(aty);
		if (!aty.isFinishing())
			aty.finish();
	}

	public static ArrayList<RelativeLayout> getChildWebviewHolderList() {
		return childWebviewHolderList;
	}

	public static ArrayList<WebView> getChildWebviewList() {
		return childWebviewList;
	}

	/**
	 * Copies each top-level entry under assets/cameraudio to the same name under the file root
	 * when the target is missing or isAppUpdate is set. An asset that cannot be opened stops the
	 * remaining copies through the return, and a copy that fails midway deletes its partial
	 * target.
	 */
	public static void initCameraAudo(Context activity) {
		InputStream inputStream;
		String filename[] = null;
		try {
			filename = activity.getAssets().list("cameraudio");
		} catch (IOException e) {
			Log.e("AppActivityManager installPreload 1:", e.getMessage());
		}

		for (String fileName : filename) {
			String assetPath = "cameraudio/" + fileName;
			String targetPath = Global.getFileRootPath() + "cameraudio/"
					+ fileName;
			File targetFile = new File(targetPath);
			if (!targetFile.exists() || isAppUpdate) {
				try {
					inputStream = activity.getAssets().open(assetPath);
				} catch (Exception e) {
					return;
				}
				FileOutputStream outputStream = null;
				try {
					targetFile = FileUtils.createFile(targetPath);
					outputStream = new FileOutputStream(targetFile);
					byte[] buffer = new byte[4096];
					int i = -1;
					// Reads 4096-byte chunks until read returns zero or -1, writing exactly the
					// count read each time.
					while ((i = inputStream.read(buffer)) > 0) {
						outputStream.write(buffer, 0, i);
					}
					inputStream.close();
					outputStream.close();
				} catch (Exception e) {
					Log.e("init wrapper error because copy error", "");
					FileUtils.deleteFile(targetPath);
				}
			}
		}

	}

	/**
	 * Same copy rules as initCameraAudo, applied to the assets/wrapper folder.
	 */
	public static void initWrapper(Context activity) {
		InputStream inputStream;
		String filename[] = null;
		try {
			filename = activity.getAssets().list("wrapper");
		} catch (IOException e) {
			Log.e("AppActivityManager installPreload 1:", e.getMessage());
		}

		for (String fileName : filename) {
			String assetPath = "wrapper/" + fileName;
			String targetPath = Global.getFileRootPath() + "wrapper/"
					+ fileName;
			File targetFile = new File(targetPath);
			if (!targetFile.exists() || isAppUpdate) {
				try {
					inputStream = activity.getAssets().open(assetPath);
				} catch (Exception e) {
					return;
				}
				FileOutputStream outputStream = null;
				try {
					targetFile = FileUtils.createFile(targetPath);
					outputStream = new FileOutputStream(targetFile);
					byte[] buffer = new byte[4096];
					int i = -1;
					while ((i = inputStream.read(buffer)) > 0) {
						outputStream.write(buffer, 0, i);
					}
					inputStream.close();
					outputStream.close();
				} catch (Exception e) {
					Log.e("init wrapper error because copy error", "");
					FileUtils.deleteFile(targetPath);
				}
			}
		}

	}

	// if not exist in the path ,copy from the assets/preload
	public static boolean installPreload(Context context) {
		// Parses the preloadapp text of the bundled setting.xml into a map from lower-cased appid
		// to version; for example "a:1.0;b:2" gives {a=1.0, b=2}, and entries without a colon or
		// with an empty side are dropped. It then installs each entry of assets/preload, and the
		// first failure returns false.
		final String LOG_MSG = "GaeaMain";
		String xmlFile = "assets:/data/sys/setting.xml";
		DomElement settingElement = DomParser.parseXmlFile(xmlFile, context);
		String[] preloadNames;

		DomElement preloadElement = settingElement
				.selectChildNode("preloadapp");
		// entries look like "appid:version", separated by ';'
		HashMap<String, String> appwar_version = new HashMap<String, String>();

		if (preloadElement != null) {
			String preloadWar = preloadElement.getText().trim();
			if (preloadWar != null && preloadWar.length() > 0) {
				// 多个
				if (preloadWar.indexOf(";") > 0) {
					String warlist[] = preloadWar.split(";");
					if (warlist != null && warlist.length > 0) {
						for (String war : warlist) {
							if (war.indexOf(":") > 0) {
								String appinfo[] = war.split(":");
								if (appinfo != null && appinfo.length >= 2) {
									String appidlower = appinfo[0]
											.toLowerCase();
									String version = appinfo[1];
									if (appidlower.length() > 0
											&& version.length() > 0) {
										appwar_version.put(appidlower, version);
									}
								}
							}
						}
					}
				} else if (preloadWar.indexOf(":") > 0) {
					String appinfo[] = preloadWar.split(":");
					if (appinfo != null && appinfo.length >= 2) {
						String appidlower = appinfo[0].toLowerCase();
						String version = appinfo[1];
						if (appidlower.length() > 0 && version.length() > 0) {
							appwar_version.put(appidlower, version);
						}
					}
				}
			}
		}

		// get the apps in the assets/preload directory
		try {
			preloadNames = context.getAssets().list("preload");
		} catch (IOException e) {
			Log.e(LOG_MSG, "installPreload() " + e.getMessage());
			return false;
		}

		boolean result = true;
		for (int index = 0; index < preloadNames.length; index++) {

			String packageName = preloadNames[index];

			if (packageName == null || packageName.length() == 0)
				continue;

			String lowcaseName = preloadNames[index].toLowerCase();
			// Archives are unpacked with the version map; a negative code from unPreloadApp stops
			// the install at once with false.
			if (lowcaseName.endsWith("zip")) {
				String appFolder = Global.getFileRootPath() + "apps/";
				int code = FileUtils.unPreloadApp("assets:/preload/"
						+ packageName, appFolder, appwar_version);
				if (code >= 0) {
					result = true;
				} else {
					result = false;
				}

				if (!result) {
					return result;
				}
			} else {
				String destFile = Global.getFileRootPath() + "apps/"
						+ lowcaseName;
				File destFolder = new File(destFile);
				if (destFolder.exists()) {
					// Reads the already-installed config.xml; a null result marks the folder as
					// needing a fresh copy below.
					AppDataInfo erroInfo = getServiceInfo(destFile
							+ "/config.xml", context);

					String preloadVersion = "";
					Iterator<Map.Entry<String, String>> iterator = appwar_version
							.entrySet().iterator();
					while (iterator.hasNext()) {
						Map.Entry<String, String> entry = iterator.next();
						String appidKey = entry.getKey();
						String versionKey = entry.getValue();
						// Matching is by substring of the asset folder name, so key "abc" also
						// matches a folder named "abc_x"; when several keys match, the last one
						// iterated wins.
						if (packageName.contains(appidKey)) {
							preloadVersion = versionKey;
						}
					}

					// Without a version from setting.xml, the bundled config.xml supplies it, and
					// a missing or unreadable one aborts the whole install.
					if (preloadVersion.length() == 0) {
						AppDataInfo preloadInfo = getServiceInfo(
								"assets:/preload/" + packageName + "/config.xml",
								context);
						if (preloadInfo == null) {
							return false;
						}
						preloadVersion = preloadInfo.version_;
					}

					// When the installed config.xml is missing or has no version, the existing
					// folder is treated as incomplete and copied again.
					if (erroInfo == null || erroInfo.version_ == null
							|| Utils.compareVersion(preloadVersion,
									erroInfo.version_) > 0) {
						result = copyAllDirectory(context, "preload/"
								+ packageName, destFile);

						if (!result) {
							// Removing config.xml after a partial copy makes the folder
							// compare as versionless on the next run, so it is copied
							// again by this branch.
							FileUtils.deleteFile(destFile + "/config.xml");
							Log.e(LOG_MSG,
									"installPreload():error when copying files!");
							return result;
						}
					}
				} else {
					// The folder is not installed yet, so it is copied whole; a failure removes
					// config.xml in the same way as the update path.
					result = copyAllDirectory(context, "preload/" + packageName,
							destFile);

					if (!result) {
						FileUtils.deleteFile(destFile + "/config.xml");
						Log.e(LOG_MSG,
								"installPreload():error when copying files!");
						return result;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Reads the file text through FileUtils, which is given both a plain path and an "assets:/"
	 * path in this class, parses it and builds an AppDataInfo. It returns null for empty text or
	 * unparsable XML and releases the DOM after use.
	 */
	public static AppDataInfo getServiceInfo(String fileName, Context context) {
		String configString = FileUtils.getFileInputString(fileName, context);
		AppDataInfo erroInfo = null;
		if (configString != null && configString.length() > 0) {
			DomElement appElement = DomParser.parseXmlText(configString);
			if (appElement == null) {
				return null;
			}
			erroInfo = SrvManager.getServiceInfoFromXml(appElement);
			appElement.release();
		}
		return erroInfo;
	}

	public static void copyInstalledApp(Context context) {
		// Moves apps from the old internal files directory to Global.getFileRootPath(). The whole
		// old root is deleted afterwards, not just apps/, and only when everything was copied.
		String oldappspath = context.getFilesDir()
				+ System.getProperty("file.separator");
		File oldfileroot = new File(oldappspath);
		if (oldfileroot.exists() && oldfileroot.isDirectory()) {
			String oldfileop = oldappspath + "apps/";
			File oldappspathfile = new File(oldfileop);
			if (oldappspathfile.exists() && oldappspathfile.isDirectory()) {

				String newappspath = Global.getFileRootPath();
				if (FileUtils.copyAllDirectory(oldappspath, newappspath, context))
					FileUtils.deleteFolder(oldfileroot);
			}
		}
	}

	/**
	 * Copies an asset path recursively. An empty listing is treated as a single file: the target
	 * is created and filled, or left alone when it is a directory. A non-empty listing creates the
	 * folder and recurses into each child, and the first failed child makes the whole copy return
	 * false.
	 */
	public static boolean copyAllDirectory(Context context, String filePath,
			String destPath) {
		String filename[] = null;
		try {
			filename = context.getAssets().list(filePath);
		} catch (Exception e) {
			Log.e("GaeaMain", "copyAllDirectory() " + e.getMessage());
		}

		// AssetManager.list returns an empty array for a plain file, which is why an empty or
		// missing listing leads to opening the path as a file.
		if ((filename == null || filename.length == 0)) {
			try {
				File file = new File(destPath);
				if (!file.exists()) {
					file = FileUtils.createFile(destPath);
				}
				if (!file.isDirectory()) {
					InputStream inputStream = null;
					try {
						inputStream = context.getAssets().open(filePath);
					} catch (Exception e) {
						Log.e("GaeaMain", "copyAllDirectory() " + e.getMessage());
						return false;
					}
					FileOutputStream outputStream = new FileOutputStream(file);
					byte[] buffer = new byte[4096];
					int i = -1;
					while ((i = inputStream.read(buffer)) > 0) {
						outputStream.write(buffer, 0, i);
					}
					inputStream.close();
					outputStream.close();
				}
			} catch (Exception e) {
				Log.e("GaeaMain", "copyAllDirectory() " + e.getMessage());
				return false;
			}
		} else {

			File targetFile = new File(destPath + "/");
			if (!targetFile.exists()) {
				targetFile.mkdirs();
			}

			for (String fileName : filename) {
				boolean result = copyAllDirectory(context, filePath + "/"
						+ fileName, destPath + "/" + fileName);
				if (!result) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Only calls the VPN engine when Utils.isSetVpn reports one is configured; a failure is logged
	 * so exit goes on.
	 */
	public static void quitVpn() {
		if (Utils.isSetVpn()) {
			try {
				ExmobiSdkSanforVpnEngine.vpnQuit();
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}
	}

	/**
	 * Walks from the end because removeActivity shrinks the list, which keeps the remaining
	 * indices valid.
	 */
	public static void removeAllActivity() {
		if (actiList_ == null || actiList_.size() == 0)
			return;

		for (int i = actiList_.size() - 1; i >= 0; i--) {
			Activity act = actiList_.get(i);
			removeActivity(act);
		}
	}

	/**
	 * Same reverse walk as removeAllActivity, keeping the activity that equals the argument; the
	 * argument must not be null.
	 */
	public static void removeAllActivityButMe(Activity topActivity) {
		if (actiList_ == null || actiList_.size() == 0)
			return;

		for (int i = actiList_.size() - 1; i >= 0; i--) {
			Activity act = actiList_.get(i);
			if (!topActivity.equals(act)) {
				removeActivity(act);
			}
		}
	}

	/**
	 * Refreshes display info from context_, then sets Global.smartBarHeight to its default when
	 * the screen is taller than wide and either screenbarHeight is positive or the device is not
	 * landscape, and to 0 otherwise. Group sub-pages whose screenFullHeight is not -1 get height
	 * minus status bar minus smart bar; for example 1080 high with a 48 status bar in landscape
	 * gives 1032.
	 */
	public void processScreenReset(int screenbarHeight, HtmlPage page) {
		Global.getGlobal().getDisplayInfo(context_);
		if ((screenbarHeight > 0 || !Global.getGlobal().isLandscape)
				&& (Global.getGlobal().getScreenHeight() > Global
						.getGlobal().getScreenWidth())) {
			Global.smartBarHeight = Global.defaultsmartBarHeight;
		} else {
			Global.smartBarHeight = 0;
		}

		if (page != null && page instanceof HtmlGroup) {
			if (page.leftPage_ != null && page.leftPage_ != null
					&& page.leftPage_.getScreenView() != null) {
				if (page.leftPage_.getScreenView().screenFullHeight != -1) {
					page.leftPage_.getScreenView().screenFullHeight = Global
							.getGlobal().getScreenHeight()
							- (int) Global.getGlobal().statusBarHeight
							- Global.smartBarHeight;
				}
			}
			if (page.mainPage_ != null && page.mainPage_ != null
					&& page.mainPage_.getScreenView() != null) {
				if (page.mainPage_.getScreenView().screenFullHeight != -1) {
					page.mainPage_.getScreenView().screenFullHeight = Global
							.getGlobal().getScreenHeight()
							- (int) Global.getGlobal().statusBarHeight
							- Global.smartBarHeight;
				}
			}
			if (page.rightPage_ != null && page.rightPage_ != null
					&& page.rightPage_.getScreenView() != null) {
				if (page.rightPage_.getScreenView().screenFullHeight != -1) {
					page.rightPage_.getScreenView().screenFullHeight = Global
							.getGlobal().getScreenHeight()
							- (int) Global.getGlobal().statusBarHeight
							- Global.smartBarHeight;
				}
			}
		} else if (page != null && page.getScreenView() != null) {
			int screenFullHeight = page.getScreenView().screenFullHeight;
		}

	}

	/**
	 * Finishes and unlists every map activity of either type, walking from the end so removals do
	 * not shift the entries still to visit.
	 */
	public static void removeAppActivity() {
		if (actiList_ == null || actiList_.size() == 0)
			return;

		for (int i = actiList_.size() - 1; i >= 0; i--) {
			Activity act = actiList_.get(i);
			if (act instanceof GMapActivity || act instanceof GaodeMapActivity) {
				actiList_.remove(act);
				if (!act.isFinishing())
					act.finish();
			}
		}
	}

	/**
	 * If any page of the active window belongs to the top activity, only the given page's layout
	 * is queued for removal; otherwise, and also when no window manager or window exists, the map
	 * activity is closed.
	 */
	public void destoryGmapActivity(HtmlPage page) {
		Activity topActivity = getTopActivity();
		WinManagerModule wm = (WinManagerModule) EventManager.getInstance()
				.getModule(Module.MODULE_WINMANAGER);
		if (wm != null) {
			Window win = wm.getActiveWindow();
			if (win != null) {
				Iterator<HtmlPage> iterator = win.htmlPages_.iterator();
				while (iterator.hasNext()) {
					HtmlPage tpage = iterator.next();
					if (tpage != null && tpage.getContext() == topActivity) {
						getInstance().removeHtmlPageScreenView(page);
						return;
					}
				}
			}
		}
		destoryMapActivity(page);

	}

	/**
	 * Acts only when both the top activity and context_ are the same map activity type. That
	 * activity is finished, unlisted, and the previous one becomes current.
	 */
	public void destoryMapActivity(HtmlPage page) {
		Activity topActivity = getTopActivity();
		if (topActivity instanceof GMapActivity && context_ instanceof GMapActivity) {
			((GMapActivity) context_).finish();
			removeActivity((GMapActivity) context_);
			resumePreviousActivity();
		} else if (topActivity instanceof GaodeMapActivity && context_ instanceof GaodeMapActivity) {
			((GaodeMapActivity) context_).finish();
			removeActivity((GaodeMapActivity) context_);
			resumePreviousActivity();
		}
	}

	/**
	 * Rebinds the map host layout when the new top activity is a map activity, and points context_
	 * at the new top activity whatever its type.
	 */
	private void resumePreviousActivity() {
		Activity topActivity = getTopActivity();
		if (topActivity != null) {
			if (topActivity instanceof GMapActivity) {
				setBaiduMainAbsoluteLayout(((GMapActivity) topActivity)
						.getBaiduMapAbsolute());
			} else if (topActivity instanceof GaodeMapActivity) {
				setGaodeMainAbsoluteLayout(((GaodeMapActivity) topActivity)
						.getGaoDeMapFrameLayout());
			}
			setContext(topActivity);
		}
	}

	/**
	 * A null page means the active page of the active window. The input method is hidden through
	 * the screen view's window token, with failures ignored. The page's softInputShow flag is then
	 * cleared and its screen view told to hide its panel, even when context_ is null.
	 */
	public static void hideSoftInputPanel(HtmlPage page) {
		if (page == null) {
			WinManagerModule wm = (WinManagerModule) EventManager.getInstance()
					.getModule(Module.MODULE_WINMANAGER);

			if (wm != null) {
				Window win = wm.getActiveWindow();
				if (win != null) {
					page = win.getActivePage();
				}
			}
		}
		if (context_ != null && page != null && page.getScreenView() != null) {
			try {
				InputMethodManager imm = (InputMethodManager) context_
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(page.getScreenView()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}catch(Exception e){
				
			}
		}

		if (page != null && page.softInputShow) {
			page.softInputShow = false;
			if (page.getScreenView() != null) {
				page.getScreenView().hideSoftInputPanel();
			}
		}
	}

	/**
	 * Starts or stops the location service to match the isOpenLbs setting. It scans at most 100
	 * running services and, when the setting is off, kills those whose component string contains
	 * the LocalService class after its first character or whose process is the location process.
	 * When the setting is on it starts LocalService with action "osboot".
	 */
	public static void startBackService(Context activity) {
		try {
			LocTaskInfo.getGlobal().init(activity);
			com.welmerex.xloc.location.Log.debugMessagePush("startService====BackgroundService");
			ActivityManager myManager = (ActivityManager) activity
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningServiceInfo> runningService = myManager
					.getRunningServices(100);
			for (int i = 0, size = runningService.size(); i < size; i++) {
				ActivityManager.RunningServiceInfo runningServiceInfo = runningService.get(i);
				if (runningServiceInfo.service.toString().indexOf(
						"com.welmerex.xloc.broadcast.LocalService") > 0
						|| "com.welmerex.xloc:lbs"
								.equals(runningServiceInfo.process)) {
					if (!Global.getOaSetInfo().isOpenLbs) {
						android.os.Process.killProcess(runningServiceInfo.pid);
					}
				}
			}

			if (Global.getOaSetInfo().isOpenLbs) {
				Intent intent = new Intent("android.intent.action.RUN");
				intent.setClass(activity, LocalService.class);
				intent.setAction("osboot");
				// From Android O, starting a service from the background can throw, so that case
				// falls back to TranslucentActivity.startLocalService.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					try {
						activity.startService(intent);
					} catch (Exception e) {
						TranslucentActivity.startLocalService(activity, true);
					}
				} else {
					activity.startService(intent);
				}
			}

		} catch (Exception e) {
			Log.e("SettingActivity_startBackService_Exception ", e.getMessage());
		}
	}

	/**
	 * Returns true for pop, top-background, active or grouped pages; any other page qualifies only
	 * when it sits second from the top of the active window's page list. For example, with pages
	 * [A, B, C], page B gives true and page A gives false.
	 */
	public static boolean isPageUseInvalidate(HtmlPage page) {
		boolean ret = false;
		if (page == null) {
			return ret;
		}
		if (page.isPopPage_ || page.isTopbgPage || page.isPageactive
				|| page.groupName != null && page.groupName.length() > 0) {
			return true;
		}

		WinManagerModule wm = (WinManagerModule) EventManager.getInstance()
				.getModule(Module.MODULE_WINMANAGER);

		if (wm != null) {
			Window win = wm.getActiveWindow();
			if (win != null) {
				int pagesize = win.htmlPages_.size();
				for (int i = pagesize - 1; i >= 0; i--) {
					HtmlPage htmlPage = win.htmlPages_.get(i);
					if (htmlPage == page && i == pagesize - 2) {
						ret = true;
						break;
					}

				}
			}
		}
		return ret;
	}

	/**
	 * True when any page of the active window has softInputShow set; false when there is no window
	 * manager or active window.
	 */
	public static boolean isShowSoftInput() {
		boolean ret = false;
		WinManagerModule wm = (WinManagerModule) EventManager.getInstance()
				.getModule(Module.MODULE_WINMANAGER);

		if (wm != null) {
			Window win = wm.getActiveWindow();
			if (win != null) {
				for (int i = win.htmlPages_.size() - 1; i >= 0; i--) {
					HtmlPage htmlPage = win.htmlPages_.get(i);
					if (htmlPage.softInputShow) {
						return true;
					}
				}
			}
		}
		return ret;
	}

	/**
	 * With no settings or an empty server ip, only the contexts are stored; the engine is not
	 * initialised and isSDKInit stays false. Full init runs once, until exitExMobi
	 * resets the data flag.
	 */
	public static void initExMobiEngine(Context context,
			ExMobiSettingInfo settingInfo, ExMobiRegisterInfo registerInfo) {
		try {
			// Without a server ip the engine stays uninitialised and isSDKInit is not set, so a
			// later call with settings still runs full setup.
			if (settingInfo == null
					|| (settingInfo != null && settingInfo.ip.length() == 0)) {
				setExmobiSDKContext(context);
				setContext(context);
				return;
			}
			// Full setup runs only before initAppData has run. Calls made after it, for example by
			// an earlier processExmobiLoad, skip to setting isSDKInit.
			if (!isAppDataInited) {
				Services.docMng.deletePushCookie();
				Global.isPAD = settingInfo.isPad;
				GaeaMain.setExmobiSDKContext(context);
				GaeaMain.setContext(context);
				AppConstant.init(context);

				MobArkAgent.uaaStart(context);

				Utils.getOpenPageHander();
				Global.getGlobal().init(context, 0, false);
				GaeaMain.initAppData(context);
				GaeaMain.initWrapper(context);
				GaeaMain.initCameraAudo(context);

				GaeaMain.startBackService(context);
				
				GmapApiMan.initReceiver(context);
				NotificationUtils.initNotificationChannel(context);

				OaSetInfo setInfo = Global.getOaSetInfo();
				if (settingInfo != null) {
					setInfo.mngIp_ = settingInfo.ip;
					// The strings are parsed through Utils.parseToInt with 8001 and 8443 passed as
					// the fallback values for the plain and secure ports.
					int port = Utils.parseToInt(settingInfo.port, 8001);
					setInfo.mngPort_ = port;
					setInfo.mngSslPort_ = Utils.parseToInt(
							settingInfo.sslPort, 8443);

					setInfo.isUseHttps_ = settingInfo.isSsl;
					setInfo.rootActivityName = settingInfo.rootActivityName;
					clientid = settingInfo.clientid;

					HashMap<String, String> exmobiKeyInfos = settingInfo.exmobiKeyInfos;
					// Each key is copied only when present and non-empty, so a blank entry keeps
					// the earlier setting.
					if (exmobiKeyInfos != null) {
						if (exmobiKeyInfos.containsKey("tencentWeiboKey")) {
							String tokeninfo = exmobiKeyInfos
									.get("tencentWeiboKey");
							if (tokeninfo != null && tokeninfo.length() > 0) {
								setInfo.tencent_key = tokeninfo;
							}
						}
						if (exmobiKeyInfos.containsKey("tencentWeiboSecrect")) {
							String tokeninfo = exmobiKeyInfos
									.get("tencentWeiboSecrect");
							if (tokeninfo != null && tokeninfo.length() > 0) {
								setInfo.tencent_secret = tokeninfo;
							}
						}
						if (exmobiKeyInfos.containsKey("tencentWeiboUrl")) {
							String tokeninfo = exmobiKeyInfos
									.get("tencentWeiboUrl");
							if (tokeninfo != null && tokeninfo.length() > 0) {
								setInfo.tencent_url = tokeninfo;
							}
						}
						if (exmobiKeyInfos.containsKey("weixinKey")) {
							String tokeninfo = exmobiKeyInfos.get("weixinKey");
							if (tokeninfo != null && tokeninfo.length() > 0) {
								setInfo.weixinkey = tokeninfo;
							}
						}
						if (exmobiKeyInfos.containsKey("weiboKey")) {
							String tokeninfo = exmobiKeyInfos.get("weiboKey");
							if (tokeninfo != null && tokeninfo.length() > 0) {
								setInfo.sina_key = tokeninfo;
							}
						}
						if (exmobiKeyInfos.containsKey("weiboUrl")) {
							String tokeninfo = exmobiKeyInfos.get("weiboUrl");
							if (tokeninfo != null && tokeninfo.length() > 0) {
								setInfo.sina_url = tokeninfo;
							}
						}
					}
				}

				if (registerInfo != null) {
					setInfo.userName_ = registerInfo.name;
					setInfo.userPhoneNum_ = registerInfo.phone;
					setInfo.ec_ = registerInfo.ec;
				}

				// Saved after the network and user fields are filled, so the stored settings match
				// this call's arguments.
				Global.getGlobal().saveSetting();

				Database db = new Database();
				db.avaible();

				// The first request is posted to the connect module through openPageHander rather
				// than sent inline, so it runs after this setup returns.
				final GaeaReqEvent httpReq = new GaeaReqEvent(
						"home_exmobi@welmerex", 12);
				httpReq.isDefaultQueryLatestClient_ = true;
				Utils.openPageHander.post(new Runnable() {
					@Override
					public void run() {
						EventManager.getInstance().postEvent(Module.MODULE_CONNECT,
								httpReq, GaeaMain.getContext());
					}
				});
			}
			// Reached also when setup was skipped because data was already initialised; exitExMobi
			// relies on this flag to keep the host process alive.
			isSDKInit = true;
		} catch (Exception e) {
			// A failure is logged and not rethrown; isSDKInit is then left at its earlier value.
			Log.e("initExMobiEngine failed", e);
		}
	}

	/**
	 * 创建用于截屏的BitMap
	 */

	private Bitmap cacheBitmap;
	private Canvas cacheGcanvas;
	private Graphic cacheGgraphic;

	/**
	 * Does nothing unless isSupportScreenCapture is on. The ARGB_8888 bitmap, canvas and Graphic
	 * are created once at screenAllWidth_ by screen height, four bytes a pixel, so 1080 by 1920
	 * takes 8,294,400 bytes. Every call then clears the canvas to transparent.
	 */
	public void creatCacheBitmap() {
		if (Global.getOaSetInfo().isSupportScreenCapture) {
			if (cacheBitmap == null) {
				int width = Global.getGlobal().screenAllWidth_;
				int height = Global.getGlobal().getScreenHeight();
				cacheBitmap = Bitmap.createBitmap(width, height,
						Bitmap.Config.ARGB_8888);
				cacheGcanvas = new Canvas(cacheBitmap);
				cacheGgraphic = new Graphic(getContext(), width, height,
						cacheGcanvas);
			}
			cacheGcanvas
					.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		}
	}

	/**
	 * The three getters create the cache on demand, but they still return null while screen
	 * capture is not supported.
	 */
	public Bitmap getCacheBitmap() {
		if (cacheBitmap == null) {
			creatCacheBitmap();
		}
		return cacheBitmap;
	}

	/**
	 * Recycles the bitmap and drops all three references, so the next getter builds a fresh cache.
	 */
	public void clearCacheBitmap() {
		if (cacheBitmap != null) {
			cacheBitmap.recycle();
			cacheBitmap = null;
			cacheGcanvas = null;
			cacheGgraphic = null;
		}
	}

	public Canvas getCacheCanvas() {
		if (cacheGcanvas == null) {
			creatCacheBitmap();
		}
		return cacheGcanvas;
	}

	public Graphic getcacheGgraphic() {
		if (cacheGgraphic == null) {
			creatCacheBitmap();
		}
		return cacheGgraphic;
	}

	/**
	 * With the global orientation option on, the activity is locked to landscape and a
	 * SensorManager is returned. Otherwise the current app's config.xml decides: when isLand_ is
	 * unset, it locks to landscape or portrait from landOrientation_, and when isLand_ is set or
	 * the info is null it uses the user's orientation. isRotate is set whenever a lock differs
	 * from the current orientation. Every path but the first returns null.
	 */
	public static SensorManager initAppOrientation(Activity activity) {
		String appid = "";

		if (Global.getGlobal().currentApp_ != null
				&& Global.getGlobal().currentApp_.length() > 0) {
			appid = Global.getGlobal().currentApp_;
		}

		int orientation = activity.getResources().getConfiguration().orientation;

		if (Global.getOaSetInfo() != null
				&& Global.getOaSetInfo().isOrientation_) {
			SensorManager sensorManager = (SensorManager) activity
					.getSystemService(Context.SENSOR_SERVICE);

			if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
				Global.getGlobal().isRotate = true;
			}

			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			return sensorManager;
		} else if (appid.length() > 0) {
			String appPath = Utils.getSysFilePath("sys:apps/" + appid
					+ "/config.xml");
			File file = new File(appPath);
			if (file.exists()) {
				AppDataInfo tinfo = Utils.getAppDataInfo(appPath,
						getContext());
				if (tinfo != null && !tinfo.isLand_) {
					if (tinfo.landOrientation_) {
						if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
							Global.getGlobal().isRotate = true;
						}
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					} else {
						if (orientation != Configuration.ORIENTATION_PORTRAIT) {
							Global.getGlobal().isRotate = true;
						}
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
				} else {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
				}
			}
		}
		return null;
	}

	public void loadSettingSpecifiedApp(Activity activity, ProgressBar mPB,
			RelativeLayout mRL) {
		// A setting.xml under the app system path takes precedence over the bundled asset copy.
		String settingPath = Utils.getAppSysPath() + "data/sys/setting.xml";
		DomElement settingElement = null;
		if (new File(settingPath).exists()) {
			String xmlFile = settingPath;
			settingElement = DomParser.parseXmlFile(xmlFile, activity);
		} else {
			String xmlFile = "assets:/data/sys/setting.xml";
			settingElement = DomParser.parseXmlFile(xmlFile, activity);
		}

		if (settingElement != null) {
			DomElement homeElement = settingElement.selectChildNode("home");
			if (homeElement != null) {
				String value = homeElement.getText();
				// A home value longer than seven characters shows the progress bar and hides the
				// layout; a shorter one, for example "abc", does the reverse. A missing home
				// element leaves both views unchanged.
				if (value != null && value.length() > 7) {
					if (mPB != null) {
						mPB.setVisibility(View.VISIBLE);
					}
					if (mRL != null) {
						mRL.setVisibility(View.GONE);
					}
				} else {
					if (mPB != null) {
						mPB.setVisibility(View.GONE);
					}
					if (mRL != null) {
						mRL.setVisibility(View.VISIBLE);
					}
				}
			}
		} else {
			if (mPB != null) {
				mPB.setVisibility(View.GONE);
			}
			if (mRL != null) {
				mRL.setVisibility(View.VISIBLE);
			}
		}
	}

	private void clearMemory(final Activity context) {
		//先判断系统剩余内存，如果大于50M就不用清理了。否则执行清理方法。  
		if (ActivityUtil.getAvailMemory(context) <= 50) {  
		    try {  
		        new Thread(new Runnable() {  
		            @Override  
		            public void run() {  
		                ActivityUtil.getMemoryInfo(context, true);  
		            }  
		        }).start();  
		    } catch (Exception e) {  
		    }  
		}  
	}

	/**
	 * Must run on a thread with a Looper, since the handler is bound to the caller's looper. A
	 * worker thread prepares data, installs preloads and signals the handler: message 2000 shows
	 * an install-failure dialog that ends the process, and any other message starts the service
	 * and opens the specified app, the home app or the desktop.
	 */
	public void processExmobiLoad(final Activity context) {
		Utils.getOpenPageHander();
		mHandler_ = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// What 2000 is the failure signal from installPreload; every other message is
				// handled as success.
				if (msg.what == 2000) {
					new AlertDialog.Builder(context)
							.setTitle(R.string.exmobi_res_msg_tip)
							.setMessage(R.string.exmobi_install_fail)
							.setIcon(R.drawable.exmobi_alert_aks)
							.setPositiveButton(R.string.exmobi_ok,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											context.finish();
											android.os.Process
													.killProcess(android.os.Process
															.myPid());
											ActivityManager mActivityManager = (ActivityManager) context
													.getSystemService(Context.ACTIVITY_SERVICE);
											String mPackageName = context
													.getPackageName();
											mActivityManager
													.killBackgroundProcesses(mPackageName);
											System.exit(0);
										}
									}).show();
					return;
				}
				clearMemory(context);
				startBackService(context);
				ArrayList<AppDataInfo> widgetList = AppManager.getInstance()
						.getInstalledWidgets();

				// 保存一个sharedpreferences参数，用来判断是否第一次创建程序
				SharedPreferences preferencesjc = PreferenceManager
						.getDefaultSharedPreferences(context);
				// Missing preference counts as the first run; the flag is written back as false
				// and isAppUpdate forces asset recopies.
				boolean isFirstRun = preferencesjc.getBoolean("first_time", true);
				if(isFirstRun){
					isAppUpdate = true;
					SharedPreferences.Editor editor = preferencesjc.edit();
					editor.putBoolean("first_time", false);
					editor.commit();
				}
				
				if (appid_ != null && appid_.length() > 0) {
					Global.getGlobal().specifiedAppid_ = appid_;
				}
				// An appid whose config.xml is not installed is cleared, and the home appid is
				// handled the same way, so only installed apps are opened.
				String specifiedAppPath_ = Utils.getAppIdFilePath(
						Global.getGlobal().specifiedAppid_, "config.xml",
						context);
				if (!new File(specifiedAppPath_).exists()) {
					Global.getGlobal().specifiedAppid_ = "";
				}
				String homeAppPath_ = Utils.getAppIdFilePath(Global.homeappid_,
						"config.xml", context);
				if (!new File(homeAppPath_).exists()) {
					Global.homeappid_ = "";
				}
				if (Global.getGlobal().specifiedAppid_ != null
						&& Global.getGlobal().specifiedAppid_.trim().length() > 0) {
					Utils.openApp(Global.getGlobal().specifiedAppid_, context,
							false);
					if (isFirstRun && Global.getOaSetInfo().isSupportShortcut) {
						// On a first run with shortcuts supported, a shortcut is added for the
						// installed widget whose appid matches, compared ignoring case.
						for (int i = 0; i < widgetList.size(); i++) {
							if (Global.getGlobal().specifiedAppid_
									.equalsIgnoreCase(widgetList.get(i).appid_)) {
								Utils.addShortcut(context,
										widgetList.get(i).icon_, widgetList.get(i).appid_,
										widgetList.get(i).name_);
							}
						}
					}
				} else if (Global.homeappid_ != null
						&& Global.homeappid_.trim().length() > 0) {
					Utils.openApp(Global.homeappid_, context, false);
					if (isFirstRun && Global.getOaSetInfo().isSupportShortcut) {
						for (int i = 0; i < widgetList.size(); i++) {
							if (Global.homeappid_.equalsIgnoreCase(widgetList
									.get(i).appid_)) {
								Utils.addShortcut(context,
										widgetList.get(i).icon_, widgetList.get(i).appid_,
										widgetList.get(i).name_);
							}
						}
					}
				} else {
					// With no app to open, a generic shortcut with an empty icon and appid and the
					// app name as label is added, and the desktop opens.
					if (isFirstRun && Global.getOaSetInfo().isSupportShortcut) {
						Utils.addShortcut(context, "", "",
								context.getResources().getString(R.string.exmobi_app_name));
					}
					context.overridePendingTransition(
							R.anim.exmobi_slide_left_in,
							R.anim.exmobi_slide_left_out);
					goHome(context);
				}
				final String settingPath = Utils.getSysFilePath("sys",
						"setting.xml");
				File file = new File(settingPath);
				// Settings are saved again on openPageHander when the file is missing or Global
				// asks for a resave.
				if (!file.exists() || Global.getGlobal().resaveSetting) {
					Utils.getOpenPageHander().post(new Runnable() {
						@Override
						public void run() {
							Global.getGlobal().reSaveSetting();
						}
					});
				}
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Prepares a Looper on this worker thread so handlers created during the init
				// calls below can be constructed here.
				Looper.prepare();
				Services.docMng.deletePushCookie();
				Global.getGlobal().init(context, 0, false);
				// Raised before the long asset copy and lowered on both outcomes, so other code
				// can tell that preloads are still being installed.
				isCopyStart = true;

				AppManager.getInstance().searchInstalledWidget();

				boolean result = installPreload(context);
				if (!result) {
					isCopyStart = false;
					Message message = new Message();
					message.what = 2000;
					// The 300 ms delay posts the failure to the handler bound in the caller's
					// looper; the worker then stops without initialising app data.
					mHandler_.sendMessageDelayed(message, 300);
					return;
				}
				isCopyStart = false;
				ResMng.createInstance();

				GaeaMain.initAppData(context);
				// Added after initAppData, which would otherwise replace the activity list and
				// lose this entry.
				GaeaMain.addActivity(context);
				GaeaMain.initWrapper(context);
				GaeaMain.initCameraAudo(context);

				boolean isOpenPushBar = context.getIntent().getBooleanExtra(
						"showpushlist", false);
				Global.getGlobal().isShowpushlist = isOpenPushBar;

				if (appid_ != null && appid_.length() > 0) {
					Global.getGlobal().specifiedAppid_ = appid_;
				}
				// Any value other than 2000 means success to the handler, and a zero delay posts
				// it at once.
				mHandler_.sendEmptyMessageDelayed(100, 0);

				PackageManager pm = context.getPackageManager();
				// Stays 0 if the package lookup fails, in which case the traffic counters are read
				// for uid 0.
				int uid = 0;
				try {
					ApplicationInfo info = pm.getApplicationInfo(
							context.getApplicationInfo().packageName,
							PackageManager.GET_ACTIVITIES);
					uid = info.uid;
				} catch (PackageManager.NameNotFoundException e) {
					Log.e(e.getMessage());
				}
				// The received plus transmitted byte totals of the app's uid are stored under
				// "myUidRTbytes".
				Long myRuntimeTotalBytes = TrafficStats
						.getUidRxBytes(uid) + TrafficStats.getUidTxBytes(uid);
				ActivityUtil.savePreference(context.getApplicationContext(),
						"myUidRTbytes", myRuntimeTotalBytes);
			}
		}).start();
	}

	/**
	 * PAD mode opens IndexPadActivity; otherwise DeskTopActivity opens.
	 */
	void goHome(Activity context) {
		Intent itnt = null;
		if (Global.isPAD) {
			itnt = new Intent(context, IndexPadActivity.class);
			context.startActivity(itnt);
		} else {
			itnt = new Intent(context, DeskTopActivity.class);
			context.startActivity(itnt);
		}
	}

	/**
	 * Collects the string extras of the launching intent. An "appid" or "exmobiappid" value sets
	 * appid_ and Global.specifiedAppid_, and the map of extras is stored in Global.intentValue
	 * under that appid, or under the fixed home key when none came. For example {appid=x, user=u}
	 * stores {appid=x, user=u} under "x" and returns "x".
	 */
	public String getStartParams(Activity context) {
		if (context.getIntent() == null) {
			return "";
		}
		String nativeParamAppid = "";
		if (context.getIntent() != null
				&& context.getIntent().getExtras() != null) {
			Bundle bundle = context.getIntent().getExtras();
			if (bundle != null) {
				String id = bundle.getString("appid");
				if (id != null && id.length() > 0) {
					Global.getGlobal().specifiedAppid_ = id;
				}
				Set<String> set = bundle.keySet();
				if (set != null && set.size() > 0) {
					Object[] mKeys = set.toArray();
					HashMap<String, String> paraMap = new HashMap<String, String>();
					if (mKeys != null && mKeys.length > 0) {
						for (int i = 0; i < mKeys.length; i++) {
							String key = (String) mKeys[i];
							// Bundle.getString returns null for values that are not strings, so
							// those extras are left out of the map.
							String value = bundle.getString(key);
							if (value != null) {
								if (key.equals("exmobiappid")) {
									appid_ = value;
									Global.getGlobal().specifiedAppid_ = value;
									nativeParamAppid = value;
								} else if (key.equals("appid")) {
									appid_ = value;
									Global.getGlobal().specifiedAppid_ = value;
									nativeParamAppid = value;
								}
								paraMap.put(key, value);
								Log.d("intentValue=key== ", nativeParamAppid);
								Log.d("intentValue=value== ", value);
							}
						}
					}

					if (nativeParamAppid == null || nativeParamAppid.length() == 0) {
						nativeParamAppid = "home_exmobi@welmerex";
					}

					if (paraMap.size() > 0) {
						Log.d("intentValue=nativeParamAppid== ", nativeParamAppid);
						Global.getGlobal().intentValue.put(nativeParamAppid,
								paraMap);
					}
				}
			}
			// Returns the field, so without an appid extra it gives the earlier value of appid_,
			// which starts as the empty string.
			return appid_;
		}
		return "";
	}
}

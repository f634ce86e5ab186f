/*
 * Keeps an ordered list of Window objects, one per opened app id, and routes each incoming event,
 * chosen by its numeric type in handleEvent, to the active window, the full-screen progress view,
 * the timer manager or a dedicated handler here. activeWindowIndex_ points into windows_ and is -1
 * when nothing is open; opening or popping a page in a new app appends a window and moves the
 * index to it, and closing paths remove windows and move the index back. Alert dialogs are tracked
 * in customDialogList_ so they can be rebuilt on a new context or suppressed as duplicates.
 * Session maps gathered before a window exists are moved into the next window created. Registries
 * of native, html and map views, added and removed under lock, are walked by page lifecycle and
 * visibility methods to start, stop, resume, hide or show the views that belong to a given page.
 */
package com.welmerex.gaea.client.core.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaAndroid;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.AlertShowEvent;
import com.welmerex.gaea.client.core.event.CloseApplicationEvent;
import com.welmerex.gaea.client.core.event.CloseHtmlPageEvent;
import com.welmerex.gaea.client.core.event.ClosePageEvent;
import com.welmerex.gaea.client.core.event.ClosePushidentifierEvent;
import com.welmerex.gaea.client.core.event.CloseSpecialPageEvent;
import com.welmerex.gaea.client.core.event.DrawEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.ExecuteScriptEvent;
import com.welmerex.gaea.client.core.event.GetImageRspEvent;
import com.welmerex.gaea.client.core.event.KeyDownEvent;
import com.welmerex.gaea.client.core.event.KeyUpEvent;
import com.welmerex.gaea.client.core.event.KillTimerEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.MultiTouchEvent;
import com.welmerex.gaea.client.core.event.OnTimerEvent;
import com.welmerex.gaea.client.core.event.OpenAppEvent;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.PopupPageEvent;
import com.welmerex.gaea.client.core.event.RefreshEvent;
import com.welmerex.gaea.client.core.event.ScrollEvent_X;
import com.welmerex.gaea.client.core.event.ScrollPageEvent;
import com.welmerex.gaea.client.core.event.SendCloseAppMsgEvent;
import com.welmerex.gaea.client.core.event.SetTimerEvent;
import com.welmerex.gaea.client.core.event.SipCloseEvent;
import com.welmerex.gaea.client.core.event.SipOpenEvent;
import com.welmerex.gaea.client.core.event.SlidingContainerCallBackEvent;
import com.welmerex.gaea.client.core.event.SlidingContainerOnDeleteEvent;
import com.welmerex.gaea.client.core.mng.DataBaseManager;
import com.welmerex.gaea.client.html.HtmlGroup;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.AlertCustomDialog;
import com.welmerex.gaea.client.html.activity.DeskTopActivity;
import com.welmerex.gaea.client.html.activity.GMapActivity;
import com.welmerex.gaea.client.html.activity.GaodeMapActivity;
import com.welmerex.gaea.client.html.activity.pad.DeskTopPadActivity;
import com.welmerex.gaea.client.html.js.JsCallBack;
import com.welmerex.gaea.client.html.view.ExmobiWebView;
import com.welmerex.gaea.client.html.view.HtmlView;
import com.welmerex.gaea.client.html.view.ImageManager;
import com.welmerex.gaea.client.html.view.InputAutoCompleteTextView;
import com.welmerex.gaea.client.html.view.NativeComponentView;
import com.welmerex.gaea.client.html.view.NetConnentView;
import com.welmerex.gaea.client.html.view.PageView;
import com.welmerex.gaea.client.html.view.SlidingcontainerView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.manager.DownLoadManager;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.ProcessModeHandler;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;
import com.welmerex.gaea.client.view.TimeManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Event module whose work is driven through handleEvent; requests for other modules, such as close
 * notices to the connect module or scripts to the logic manager, go out through aSend.
 */
public class WinManagerModule extends com.welmerex.gaea.client.core.event.Module {
	/**
	 * Zero-length array used in this class only as the monitor for the synchronized blocks that
	 * add to or remove from the view registries.
	 */
	public byte[] lock = new byte[0];
	/**
	 * Windows are appended at the end when a new app opens, so the last entry is normally the most
	 * recent app; most event paths address only the entry at activeWindowIndex_.
	 */
	public ArrayList<Window> windows_ = new ArrayList<Window>(0); // 窗口数组
	/**
	 * -1 means no active window; every handler that indexes windows_ with it first checks that it
	 * is at least 0, and most also check that it is below the list size.
	 */
	public int activeWindowIndex_ = -1;
	/**
	 * Set to true by closeInitializationMap and never reset in this class; while it is false, draw
	 * events in progress mode return without drawing anything.
	 */
	private boolean isNeedExitInitialization_ = false;
	/**
	 * Next value handed out by getPushidentifier, kept between 0 and 999999.
	 */
	private int pushidentifier_ = 0;
	/**
	 * Created on first use by addAppUpdateState; getAppUpdateState reports 0 while it is still
	 * null.
	 */
	public HashMap<String, String> appUpdateStates;
	/**
	 * Registered html-type views; an entry is matched by the identity of its pCallback_, and
	 * removal nulls pCallback_ before dropping the entry.
	 */
	public ArrayList<CallBackManager.CallBackInfo> htmlViewList_ = new ArrayList<CallBackManager.CallBackInfo>();
	/**
	 * Registered native component views together with the PageView they were put with, used by the
	 * lifecycle, result and key routing methods further down.
	 */
	public ArrayList<CallBackManager.CallBackInfo> nativeViewList_ = new ArrayList<CallBackManager.CallBackInfo>();
	public ArrayList<CallBackManager.CallBackInfo> gMapViewList_ = new ArrayList<CallBackManager.CallBackInfo>();
	/**
	 * Dialogs created by showSysAlertDialog stay here until their OK button is clicked or the list
	 * is rebuilt by processCustomDialogShow.
	 */
	public ArrayList<AlertCustomDialog> customDialogList_ = new ArrayList<AlertCustomDialog>();
	/**
	 * Session values collected while no window owns them; the next window created by
	 * handleOpenPage or handlePopPage takes a copy and this map is cleared.
	 */
	public HashMap<String, String> stringSession_ = new HashMap<String, String>();
	public HashMap<String, String[]> arraySession_ = new HashMap<String, String[]>();
	/**
	 * Static, so shared by every instance: set when setSystemViewHidden hides a webview, and
	 * setSystemViewShow acts only while it is set and then clears it.
	 */
	static boolean isWebviewHidden = false;
	/**
	 * Created by the init event; refresh events call it without a null check, so init has to come
	 * before any refresh.
	 */
	public NetConnentView ncView_;
	/**
	 * Mode that decides whether pointer, key and draw events go to the progress view, to the
	 * download manager or to the active window.
	 */
	public EventObj.ShowViewState showView_;
	public void setShowViewState(EventObj.ShowViewState view)
	{
		showView_ = view;
	}
	
	/**
	 * Central dispatcher. In progress mode, open-page and popup-page events are handled up front;
	 * everything else goes through the switch on the event type. Events with no case, and cases
	 * that end in break, return true; false comes back only from particular branches such as key
	 * events the window does not consume, the close-app case or a key press during the
	 * download-manager mode.
	 */
	@Override
	public boolean handleEvent(EventObj evt, Context rc) {
		int eventType = evt.getEventType();
		// In progress mode the progress view is closed after the page handler unless it returned
		// -1000. handleOpenPage turns -1000 into -1 for a new window, so only a -1000 passed up by
		// an existing window's open handler, or by handlePopPage, keeps the progress showing.
		if (showView_ == EventObj.ShowViewState.ShowNcView) {
			Utils.hideSoftInputPanel(null, false);
			if (eventType == 4) {
				int retFlag = handleOpenPage((OpenPageEvent) evt, rc);
				if (retFlag != -1000) {
					ncView_.closeProgress();
				}
				return true;
			} if (eventType == 13) {
				int retFlag = handlePopPage((PopupPageEvent) evt, rc);
				if (retFlag != -1000) {
					ncView_.closeProgress();
				}
				return true;
			}
		}

		// Reached for every event except the two consumed by the progress-mode block above.
		switch (evt.getEventType()) {
		case 26: // 图片下载返回
			return handleGetImageRsp((GetImageRspEvent) evt);
		case 1: { // 初始化
			// The init case builds the progress view before resetting the mode to normal, so later
			// draws go to the active window until something switches the mode back to progress.
			handleInitEvent();
			ncView_ = new NetConnentView(null);
			showView_ = EventObj.ShowViewState.ShowNormal;
			DataBaseManager.createInstance(rc);
			DownLoadManager.getInstance(null).loadData(rc);
			break;
		}
		case 51: {
			openApp(((OpenAppEvent) evt).appid_, rc);
			break;
		}
		case 31: // 关闭所有应用
			closeAllApplication(rc);
			break;
		case 3: // 释放所有窗口
			doExit();
			break;
		case 4: { // 打开页面
			Utils.hideSoftInputPanel(null, false);
			handleOpenPage((OpenPageEvent) evt, rc);
			break;
		}
		case 5: { // 关闭当前页面或应用
			GaeaMain.hideSoftInputPanel(null);
			// Every close request first kills all normal timers, then acts by active index: above
			// 0 closes a page or app, 0 handles the first window, and -1 does nothing.
			KillTimerEvent killTimerEvent = new KillTimerEvent(0,
					EventObj.KILLTIMELEVEL.KILLTIMELEVEL_KILLALLNORMALTIME);
			TimeManager.getInstance().handleKillTimerEvent(killTimerEvent);
			if (activeWindowIndex_ > 0 && activeWindowIndex_ < windows_.size()) { // 把当前窗口关闭
				Window activeWindow = windows_.get(activeWindowIndex_);
				// With more pages stacked, the connect module is told the closing page's unique
				// identifier before the window closes that page, and the window's result is
				// returned.
				if (activeWindow.getActivePageIndex() > 0) { // 关闭堆栈里的当前页
					HtmlPage tmpHtmlPage = activeWindow.getActivePage();
					if (tmpHtmlPage != null) {
						aSend(Module.MODULE_CONNECT,new CloseHtmlPageEvent(
								activeWindow.appId_,
								tmpHtmlPage.uniqueIdentifier_), rc); // 发送hmtlpage的uniqueIdentifer
					}
					return activeWindow
							.handleClosePageEvent((ClosePageEvent) evt);
				} else { // 关闭整个程序
					// Closing the last page of the specified app or of the home app runs the exit
					// script through the logic manager instead of disposing the window.
					if ((Global.getGlobal().specifiedAppid_.length() > 0 && Global
							.getGlobal().specifiedAppid_
							.equalsIgnoreCase(activeWindow.appId_))
							|| (Global.homeappid_.length() > 0 && Global.homeappid_
									.equalsIgnoreCase(activeWindow.appId_))) {
						ExecuteScriptEvent executeScriptEvent = new ExecuteScriptEvent();
						executeScriptEvent.script_ = "script:exit";
						aSend(Module.MODULE_LOGICMANAGER, executeScriptEvent,rc);
					} else {
						aSend(Module.MODULE_CONNECT,new SendCloseAppMsgEvent(activeWindow.appId_), rc);
						HtmlPage activePage = activeWindow.getActivePage();
						// Read from the closing page before disposal; it decides whether the page
						// that becomes active receives onStart(2, false).
						boolean execOnStartOrStop = Utils.isExecOnStartOrStop(activePage);
						activeWindow.dispose(false,false);
						if (activePage != null) {
							activePage.dispose();
							GaeaMain.getInstance().removeHtmlPageScreenView(activePage);
						}
						windows_.remove(activeWindow);
						// Worked example: three windows with index 2 active; removal leaves two
						// and the index becomes 1, and since the size is above 1 it is set to size
						// minus 1, which is also 1. With two windows and index 1 the index drops
						// to 0 and is kept, as size 1 is not above 1.
						activeWindowIndex_ = activeWindowIndex_ - 1;
						if(windows_.size()>1) {
							activeWindowIndex_ = windows_.size() - 1;
						} 
						Window window = windows_.get(activeWindowIndex_);
						HtmlPage ap = null;
						if (window != null) {
							ap = window.getActivePage();
							if(ap != null && execOnStartOrStop) {
								ap.onStart(2, false);
							}
							Utils.changeDefaultFontSize(window.appId_,rc);
						}
						// initType 1 makes the repaint use the newly active page, which may be
						// null if that window has no page.
						EventObj.InvalidatePageEvent e = new EventObj.InvalidatePageEvent();
						e.rc = null;
						e.page = ap;
						e.initType = 1;
						GaeaMain.getInstance().invalidate(e);
					}
					return true;
				}
			} else if (activeWindowIndex_ == 0) {
				if((Global.getGlobal().specifiedAppid_ != null && Global.getGlobal().specifiedAppid_.length() > 0) 
				|| (Global.homeappid_ != null && Global.homeappid_.trim().length() > 0)) {
					
					Window activeWindow = this.getActiveWindow();
					// With pages stacked above the first, the top one is closed through the
					// window; when only the first page is left, the exit script is sent instead.
					if(activeWindow.getActivePageIndex() > 0) {
						HtmlPage topPage = activeWindow.getActivePage();
						boolean topPagePop = (topPage.isPopPage_ || topPage.pageType_ == 11) ? true : false;
						if(activeWindow.getActivePageIndex() > 0 || topPagePop) {
							activeWindow.handleClosePageEvent((ClosePageEvent)evt);
						} else if(activeWindow.getActivePageIndex() == 0 && Global.homeappid_.equalsIgnoreCase("home_exmobi@welmerex")) {
							ExecuteScriptEvent executeScriptEvent = new ExecuteScriptEvent();
							executeScriptEvent.script_ = "script:exit";
							aSend(Module.MODULE_LOGICMANAGER,executeScriptEvent, rc);
						} else {
							return false;
						}	
					} else {
						ExecuteScriptEvent executeScriptEvent = new ExecuteScriptEvent();
						executeScriptEvent.script_ = "script:exit";
						aSend(Module.MODULE_LOGICMANAGER,executeScriptEvent, rc);
					}
				}else {
					// No specified or home app is configured: the first window closes its top
					// page, or, when only one page is left, the whole app closes and the hosting
					// Activity finishes; rc must be an Activity here.
					if(windows_.size() > 0) {
						Window w = windows_.get(activeWindowIndex_);
						if(w.getActivePageIndex() > 0) {
							return w.handleClosePageEvent((ClosePageEvent)evt);	
						}
						aSend(Module.MODULE_CONNECT,new SendCloseAppMsgEvent(w.appId_), rc);
						HtmlPage activePage = w.getActivePage();
						w.dispose(false,false);
						if (activePage != null) {
							activePage.dispose();
						}
						windows_.remove(w);
						// From 0 this drops to -1, so with the last window gone no later event
						// reaches a window until a new one is opened.
						activeWindowIndex_ = activeWindowIndex_- 1;
						Activity a = (Activity)rc;
						if(!a.isFinishing()) {
							w.initClosePageAnim(activePage);
							a.finish();
							if(Global.getOaSetInfo().isUseOpenSwitch && activePage.openAnimation != 11){
								a.overridePendingTransition(activePage.openAnim, activePage.closeAnim);
							}	
						}
						// Once no window remains, the cookie is reset and the app activity is
						// removed from GaeaMain.
						if( windows_.size() == 0 ) {
							Global.getGlobal().setCookie("");
							GaeaMain.removeAppActivity();
						}
						showView_ = EventObj.ShowViewState.ShowNormal;
					}
				}						
			}
			break;
		}
		case 9: { // 绘制
			DrawEvent drawEvent = ((DrawEvent) evt);
			// Draws flagged as loading are swallowed. In progress mode, until the initialization
			// map is closed, nothing is drawn; afterwards the progress view is painted full-screen
			// and the active window is then drawn as well.
			if (drawEvent.isLoading) {
				return true;
			} else if (showView_ == EventObj.ShowViewState.ShowNcView) {
				if (!ncView_.isCancel_) {
					if(!isCloseInitializationMap()) {
						return true;
					}
					showNCView(new Rect_(0, 0, Utils.getScreenWidth(),
							Utils.getScreenHeight()),rc); // 全屏画进度条
				}
			} 
			int index = activeWindowIndex_;
			if (index >= 0) {
				windows_.get(index).handleDrawEvent(drawEvent,rc);
				ProcessModeHandler view = GaeaMain.systemCallBack;
				// After the window has painted, an input view reporting type 100 repaints its
				// selection list so it sits above the page content.
				if (view != null && view.getViewType() == 100) {
					((InputAutoCompleteTextView) view) .onPaintSelectView();
				}
			} 
			break;
		}
		case 7: { // 落笔
			// In progress mode the progress view takes the touch; otherwise an input view
			// reporting type 100 gets it first if the point falls inside it, and the active window
			// gets it in every other case.
			if (showView_ == EventObj.ShowViewState.ShowNcView) {
				ncView_.handlePenDownEvent((PenDownEvent)evt);
			} else  {
				int index = activeWindowIndex_;
				if (index >= 0 && index < windows_.size()) {
					PenDownEvent pde = (PenDownEvent) evt;
					Window window = windows_.get(index);
					ProcessModeHandler view = GaeaMain.systemCallBack;
					if (view != null && view.getViewType() == 100) {
						InputAutoCompleteTextView edittext = (InputAutoCompleteTextView) view;
						Point p = new Point(pde.x_, pde.y_);
						if (edittext.isContainPoint(p)) {
							return edittext.handlePenDownEvent(pde);
						}
					}
					return window.handlePenDownEvent(pde);
				}
			}
			break;
		}
		case 8: { // 移笔
			// Pen moves have no progress-mode branch; they always go to the input view or the
			// active window when one is in range.
			int index = activeWindowIndex_;
			if (index >= 0 && index < windows_.size()) {
				PenMoveEvent pme = (PenMoveEvent) evt;
				Window window = windows_.get(index);
				ProcessModeHandler view = GaeaMain.systemCallBack;
				if (view != null && view.getViewType() == 100) {
					InputAutoCompleteTextView edittext = (InputAutoCompleteTextView) view;
					Point p = new Point(pme.x_, pme.y_);
					if (edittext.isContainPoint(p)) {
						return edittext.handlePenMoveEvent(pme);
					}
				}
				return window.handlePenMoveEvent(pme);
			}
			break;
		}
		case 6: { // 抬笔
			if (showView_ == EventObj.ShowViewState.ShowNcView ) {
				ncView_.handlePenUpEvent((PenUpEvent)evt);
			} else {
				int index = activeWindowIndex_;
				if (index >= 0 && index < windows_.size()) {
					PenUpEvent pue = (PenUpEvent) evt;
					Window window = windows_.get(index);
					ProcessModeHandler view = GaeaMain.systemCallBack;

					if (view != null  && view.getViewType() == 100) {
						InputAutoCompleteTextView edittext = (InputAutoCompleteTextView) view;
						Point p = new Point(pue.x_, pue.y_);
						if (edittext.isContainPoint(p)) {
							return edittext.handlePenUpEvent(pue);
						}
					}
					return window.handlePenUpEvent(pue,rc);
				} 
			}
			break;
		}
		case 52: {
			// Timer set, kill and fire events are passed to the shared TimeManager and its result
			// is returned unchanged.
			return TimeManager.getInstance().handleSetTimerEvent(
					(SetTimerEvent) evt);
		}
		case 56: {
			return TimeManager.getInstance().handleKillTimerEvent(
					(KillTimerEvent) evt);
		}
		case 55: {
			return TimeManager.getInstance().handleOnTimerEvent(
					(OnTimerEvent) evt);
		}
		case 33: { // 弹出提示框
			// Any alert marks the initialization map closed and leaves progress mode, so the alert
			// is not hidden behind the progress view.
			if(!isCloseInitializationMap()) {
				closeInitializationMap();
			}
			AlertShowEvent alertEvent = (AlertShowEvent) evt;
			if (showView_ == EventObj.ShowViewState.ShowNcView) {
				showView_ = EventObj.ShowViewState.ShowNormal;
				ncView_.closeProgress();
			}
			// In download-manager mode the alert is shown by the download manager and the window
			// is not involved.
			if(showView_ == EventObj.ShowViewState.ShowDownLoadManager) {
				DownLoadManager.getInstance(null).showAlert(alertEvent.itype_, alertEvent.title_,
						alertEvent.msg_, alertEvent.nextaction_, alertEvent.callBackInfo_,
						alertEvent.cancelScript_, rc);
				return true;
			}
			int index = activeWindowIndex_;
			// A system dialog is used when there is no active window in range or the event is
			// flagged as a system alert; otherwise the active window shows it.
			if (index < 0 || index >= windows_.size() || alertEvent.isSysAlert) {
				//添加系统弹出框
				try {
					if (alertEvent.msg_ != null && alertEvent.msg_.length() > 0) {
						AlertCustomDialog customDialog = null;
						// When the incoming alert is not itself a client-update one, an open
						// client-update dialog is looked up; after the new alert is shown that
						// dialog is cancelled and rebuilt, so it is created again after the new
						// one.
						if(!alertEvent.isClientUpdate && customDialogList_ != null && customDialogList_.size() > 0) {
							//判断是否有client update 
							for(int loop =0;loop<customDialogList_.size();loop++) {
								if(customDialogList_.get(loop) != null && customDialogList_.get(loop).isClientUpdate) {
									customDialog = customDialogList_.get(loop);
									break;
								}
							}
						}
						showSysAlertDialog(alertEvent);

						if(customDialog != null) {
							customDialogList_.remove(customDialog);
							customDialog.cancel();
							AlertShowEvent setNetwork = new AlertShowEvent(customDialog.iType_,customDialog.title_,
									customDialog.msg_, customDialog.nextaction_,customDialog.cancelScript_,null);
							setNetwork.appId = customDialog.appId;
							setNetwork.isClientUpdate = customDialog.isClientUpdate;
							setNetwork.isFaultAlert = customDialog.isFaultAlert_;
							showSysAlertDialog(setNetwork);
						}
					} else {
						// An alert with an empty message shows nothing and just runs its next
						// action on the logic manager, tagged with the alert's app id.
						if(alertEvent.nextaction_ != null && alertEvent.nextaction_.length() > 0) {
							ExecuteScriptEvent executeScriptEvent = new ExecuteScriptEvent();
							executeScriptEvent.script_ = alertEvent.nextaction_;
							executeScriptEvent.appId = alertEvent.appId;
							aSend(Module.MODULE_LOGICMANAGER,
									executeScriptEvent, GaeaMain.context_);
						}
					}
				} catch (Exception e) {
				}
			} else {
				Window window = windows_.get(activeWindowIndex_);
				if (window != null) {
					return window.showAlert(alertEvent.itype_,alertEvent.title_,alertEvent.msg_,
							alertEvent.nextaction_,alertEvent.callBackInfo_,alertEvent.cancelScript_,rc,alertEvent.isFaultAlert);
				}
			}
			break;
		}
		case 14: { // 输入法打开
			// Open and close events for the input panel return true whether or not a window
			// received them.
			int index = activeWindowIndex_;
			if (index >= 0) {
				windows_.get(index).handleSipOpenEvent((SipOpenEvent) evt);
			}
			return true;
		}
		case 15: { // 输入法关闭
			if (windows_.size() > 0) {
				int index = activeWindowIndex_;
				if (index >= 0) {
					windows_.get(index).handleSipCloseEvent((SipCloseEvent) evt);
				}
				return true;
			}
			return true;
		}
		case 42: { // 按键按下
			// In download-manager mode the key press is reported as not consumed; in progress mode
			// it falls through to break and is reported as consumed.
			if (showView_ == EventObj.ShowViewState.ShowDownLoadManager) {
				return false;
			} else if (showView_ != EventObj.ShowViewState.ShowNcView) {
				int index = activeWindowIndex_;
				if (index >= 0 && index < windows_.size()) {
					return windows_.get(index).handleKeyDownEvent(
							(KeyDownEvent) evt, rc);
				} 
			}
			break;
		}
		case 43: { // 按键抬起
			if (showView_ == EventObj.ShowViewState.ShowNcView) {
				ncView_.handleKeyUpEvent((KeyUpEvent)evt, rc);
			}
			else {
				int index = activeWindowIndex_;
				if (index >= 0 && index < windows_.size()) {
					return windows_.get(index).handleKeyUpEvent(
							(KeyUpEvent) evt, rc);
				} 
			}
			break;
		}
		case 20: { // 刷新
			// The progress view is refreshed before the active window, whatever the current mode.
			ncView_.refresh();
			int index = activeWindowIndex_;
			if (index >= 0) {
				return windows_.get(index).handleRefreshEvent(
						(RefreshEvent) evt);
			} 
			break;
		}
		case 60: {
			return handleHoldDownEvent(evt);
		}
		case 19: { // 关闭指定应用
			CloseApplicationEvent closeApp = (CloseApplicationEvent)evt;
			// The index must be within the list; the close notice carries the event's flag that
			// decides whether a close message is sent, and the window is disposed with the event's
			// special and reload flags.
			if (closeApp.closeAppIndex_ < windows_.size() && windows_.size()>0 && closeApp.closeAppIndex_ >= 0) {
				Window window = windows_.get(closeApp.closeAppIndex_);
				SendCloseAppMsgEvent sendac = new SendCloseAppMsgEvent(window.appId_);
				sendac.isNeedSendCloseMsg_ = closeApp.isNeedSendCloseMsg_;
				aSend(Module.MODULE_CONNECT,sendac, rc);
				window.dispose(closeApp.isSpecialApp, closeApp.isReLoadApp);
				windows_.remove(window);
				// Example: three windows with index 2 active; closing index 2 or index 0 leaves
				// two, and the index is clamped from 2 to 1.
				if (activeWindowIndex_ >= windows_.size()) {
					activeWindowIndex_ = windows_.size() - 1;
				}
				
				// For a special app, closeSpecialApp runs on the removed window unless a remaining
				// window has the welcome-page app id; these paths return true.
				if(closeApp.isSpecialApp) {
					if(windows_.size() > 0) {
						boolean isWelcomePage = false;
						for(Window win : windows_) {
							if(win.appId_ != null && win.appId_.equals("openwelcompage@welmerex")) {
								isWelcomePage = true;
								break;
							}
						}
						if(!isWelcomePage) {
							window.closeSpecialApp(rc);
						}
						return true;
					}
					window.closeSpecialApp(rc);
					return true;
				} 
				// With no window left and a processor activity on top, the progress view is closed
				// and the current context Activity finished; otherwise the screen is invalidated.
				// Both paths return false.
				if(windows_.size() == 0 && Utils.isGaeaProcessorActivity(GaeaMain.getTopActivity())) {
					WinManagerModule win = (WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
					if(win.ncView_ != null){
						win.ncView_.close();
					}
					((Activity)GaeaMain.context_).finish();
					GaeaMain.removeActivity((Activity)GaeaMain.context_);
				} else {
					EventObj.InvalidatePageEvent e = new EventObj.InvalidatePageEvent();
					e.rc = null;
					GaeaMain.getInstance().invalidate(e);
				}
			} 
			return false;
		}
		case 13: { // 弹出页面
			// Popups are swallowed while the download manager is showing.
			if (showView_ == EventObj.ShowViewState.ShowDownLoadManager) {
				return true;
			}
			handlePopPage((PopupPageEvent) evt, rc);
			return true;
		}
		case 70: {
			return handleMultiTouchEvent(evt);
		}
		case 62: {
			return doGoAppHome();
		}
		case 65: {
			return handleScreenScrollEvent(evt);
		}
		case 118: {
			return handleSideScreenScrollEvent(evt);
		}
		case 68: {
			return handleSlidingContainerCallBackEvent(evt);
		}
		case 75: {
			return handleSlidingContainerOnDeleteEvent(evt);
		}
		case 66: {
			return handleScrollPageEvent((ScrollPageEvent)evt);
		}
		case 71: {
			closePushidentifierEvent((ClosePushidentifierEvent)evt);
			break;
		}
		case 74: {
			return handleCloseSpecialPageEvent((CloseSpecialPageEvent)evt, rc);
		}
		case 72: {
			int index = activeWindowIndex_;
			if (index >= 0 && index < windows_.size()) {
				ScrollEvent_X pe = (ScrollEvent_X) evt;
				return windows_.get(index).handleScroll_XEvent(pe);
			} 
			break;
		}
		case 67: {
			clearViewPenClickStatus();
			return true;	
		}
		}

		return true;
	}

	/**
	 * Builds a dialog from the alert, but returns before showing or tracking it if any tracked
	 * dialog has the next action script:gosetting, or if both it and the new one are fault alerts.
	 * An app-update alert is shown only when the active window has an active page, yet it is
	 * tracked either way. Clicking OK untracks the dialog and posts its next action to the logic
	 * manager through openPageHander, so the script runs after the click handler has returned.
	 */
	private void showSysAlertDialog(AlertShowEvent alertshow) {
		AlertCustomDialog dialog = new AlertCustomDialog(GaeaMain.getContext(),
				alertshow.itype_, alertshow.msg_, alertshow.title_,
				alertshow.appId);
		dialog.appId = alertshow.appId;
		dialog.isClientUpdate = alertshow.isClientUpdate;
		dialog.setNextaction(alertshow.nextaction_);
		dialog.setFaultAlert(alertshow.isFaultAlert);
		for(int i =0 ;i < customDialogList_.size();i++)
		{
			AlertCustomDialog adialog = customDialogList_.get(i);
			if(adialog.nextaction_ != null && adialog.nextaction_.equals("script:gosetting"))
			{
				return;	
			} else if(alertshow.isFaultAlert && adialog.isFaultAlert_){
				return;
			}
		}
		
		//应用更新的弹出框只在有活动页面时显示
		boolean isAppUpdate = false;
		HtmlPage page =null;
		Window window = getActiveWindow();
		if(window != null){
			page = window.getActivePage();	
		}
		if(alertshow.isAppUpdate)
		{
			isAppUpdate = true;
		}
		
		if(!isAppUpdate||page!= null)
		{
		dialog.show();
		}
		customDialogList_.add(dialog);
		dialog
				.setOkClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(android.view.View v) {
						customDialogList_.remove(dialog);
						if (alertshow.nextaction_ != null && alertshow.nextaction_.length() > 0) {
							final ExecuteScriptEvent executeScriptEvent = new ExecuteScriptEvent();
							executeScriptEvent.script_ = alertshow.nextaction_;
							executeScriptEvent.appId = alertshow.appId;
							Utils.openPageHander.post(new Runnable() {
								public void run() { 
									aSend(Module.MODULE_LOGICMANAGER,
											executeScriptEvent, GaeaMain.context_);
								}
							});
							
						}
					}
				});
	}

	/**
	 * The delete is forwarded only while CallBackManager still reports the container view as
	 * existing.
	 */
	private boolean handleSlidingContainerOnDeleteEvent(EventObj evt) {
		SlidingContainerOnDeleteEvent event = (SlidingContainerOnDeleteEvent)evt;
		if(event.pView != null && CallBackManager.getInstance().isExist(event.pView)) {
			((SlidingcontainerView)event.pView).onDelete(event.deleteView);
		}
		
		return true;
	}

	/**
	 * Delegates to the active window; with none in range the event still counts as handled.
	 */
	private boolean handleHoldDownEvent(EventObj evt) {
		int index = activeWindowIndex_;
		if (index >= 0 && index < windows_.size()) {
			return windows_.get(index).handleHoldDownEvent(evt);
		} 
		return true;
	}

	/**
	 * Closes windows from the last one back. For each, its pages are finished from the top down,
	 * skipping any page whose context is the SDK context, and a desktop activity left on top
	 * becomes the current context. Exceptions are logged per page so the remaining pages are still
	 * processed. Afterwards the context is set to the top activity, or to the SDK context when
	 * none is on top and the SDK was initialised, and unfinished downloads are cleared.
	 */
	public void closeAllApplication(Context rc) {
	
		while (this.windows_.size() >= 1) {
			Window lastWindow= windows_.get(windows_.size() - 1);
			for (int i = lastWindow.getHtmlPages().size() - 1; i >= 0; i--) {
				try {
					Context context = lastWindow.getHtmlPages().get(i).context_;
					if(context == null || GaeaMain.getExmociSKDContext() == null || context != GaeaMain.getExmociSKDContext()){
						((Activity)context).finish();
						GaeaMain.removeActivity((Activity)context);
					}
					Activity top = GaeaMain.getTopActivity();
					if(top != null && (top instanceof DeskTopActivity || top instanceof DeskTopPadActivity)) {
						GaeaMain.setContext(top);
					}
				} catch(Exception e) {
					Log.e(e.getMessage()); 
				}
			}
			lastWindow.dispose(false,false);
			windows_.remove(lastWindow);		
		}
		
		
		// The loop has emptied windows_, so the first branch never runs and activeWindowIndex_ is
		// reset to none.
		if (this.windows_.size() >= 1) {
			activeWindowIndex_ = 0;
		} else {
			activeWindowIndex_ = -1;
		}
		if (GaeaMain.getTopActivity() == null
				&& GaeaMain.isSDKInit) {
			GaeaMain.setContext(
					GaeaMain.getExmociSKDContext());
		} else if (GaeaMain.getTopActivity() != null) {
			GaeaMain.setContext(
					GaeaMain.getTopActivity());
		}
		DownLoadManager.getInstance(null).clearAllUnfinishedTask(
				GaeaMain.getContext());
	}

	/**
	 * Delivers a downloaded image. Windows are matched case-insensitively by app id, and a
	 * matching window without an active page makes the method return false. Its pages are searched
	 * top down for the requesting page: same identifier and same object, or a group holding that
	 * object as main, left or right page, or a group whose sub-page has the identifier. If nothing
	 * matches, or the event has no target view, the next window is tried.
	 */
	private boolean handleGetImageRsp(GetImageRspEvent evt){
		int count = windows_.size();
		for( int i=0;i<count;i++){
			Window app_win = windows_.get(i);
			if(app_win.appId_.equalsIgnoreCase(evt.appid_)){
				
				int idx = app_win.getActivePageIndex();
				if(idx < 0){
					return false;
				}
				HtmlPage html_page = null;
				ArrayList<HtmlPage> pages = app_win.getHtmlPages();
				boolean find = false;
				for( int j=pages.size()-1;j>=0;j--){
					html_page = pages.get(j);
					// A page with the right identifier but a different object that is not a group
					// holding the event's page does not stop the search, and lower pages are still
					// checked.
					if(html_page.uniqueIdentifier_.compareTo(evt.htmlPageUniqueIdentifier_) == 0){
						if(html_page != evt.HtmlPage_){
							if(html_page instanceof HtmlGroup){
								HtmlGroup group = (HtmlGroup)html_page;
								if(group.mainPage_ == evt.HtmlPage_
										|| group.leftPage_ == evt.HtmlPage_ 
										|| group.rightPage_ == evt.HtmlPage_){
									find = true;
									break;
								}
							}
						}else{
							find = true;
							break;
						}					
					}else{
						if(html_page instanceof HtmlGroup){
							HtmlGroup group = (HtmlGroup)html_page;
							if((group.mainPage_ != null && group.mainPage_.uniqueIdentifier_.compareTo(evt.htmlPageUniqueIdentifier_) == 0)
									|| (group.leftPage_ != null &&  group.leftPage_.uniqueIdentifier_.compareTo(evt.htmlPageUniqueIdentifier_) == 0)
									|| (group.rightPage_ != null && group.rightPage_.uniqueIdentifier_.compareTo(evt.htmlPageUniqueIdentifier_) == 0)){
								find = true;
								break;
							}
						}
					}
				}


				if(!find ){
					continue;
				}
				
				if( evt.ctrlView_ == null){
					continue;
				}
				// Views inside a list get the bytes written to the cache directory under the MD5
				// of the path with its URL type removed, registered with ImageManager, and
				// repainted later on openPageHander; other views receive the bytes directly.
				if(evt.ctrlView_.isInList) {
					if( evt.image_ == null || evt.image_.length <= 0){
						return false;
					}
					String md5_path = Utils.md5(FileUtils.removeUrlType(evt.imgFilePath_));
					String path = EventObj.IMG_CACHEDIR + md5_path;
					File myFilePath = new File(EventObj.IMG_CACHEDIR);
					if (!myFilePath.exists()) {
						myFilePath.mkdirs();
					}
					File f = new File(path);
					
					try {
						FileOutputStream outStream = new FileOutputStream(f);
						outStream.write(evt.image_);
						outStream.close();
						// The byte array is dropped once written so the event no longer holds the
						// image.
						evt.image_ = null;
					} catch (Exception e) {
						return false;
					}
					

					ImageManager.getInstance().insertDataBase(md5_path, path);
					
					
					Utils.openPageHander.post(new Runnable() {
						public void run() { 
							evt.ctrlView_.invalidate();
						}
					});	
					
				}else {
					evt.ctrlView_.setImageBody(evt.image_,evt.wParam_,
							evt.lParam_,evt.mark);
				}
				
			}
		}
		
		return true;
	}

	/**
	 * Disposes every window in list order, then empties the list and resets the index to none.
	 */
	private void doExit() {
		if (windows_ != null) {
			for (int i = 0; i < windows_.size(); i++) {
				windows_.get(i).dispose(false,false);
			}
			windows_.clear();
		}
		activeWindowIndex_ = -1;
	}
	/**
	 * A new window takes the pending session maps, is appended and handles the popup before the
	 * index is incremented, so during that call getActiveWindow still returns the previous window.
	 * Example: from -1 with no windows the index becomes 0. A new window always yields 0;
	 * otherwise the active window's result is returned, or 0 when there is none.
	 */
	public int handlePopPage(PopupPageEvent evt, Context rc) {
		if (evt.isNewWindow) {
			Utils.changeDefaultFontSize(evt.appid_,rc);
			Window window = new Window(evt.appid_,false);
			if (stringSession_.size() > 0) {
				window.stringSession_.putAll(stringSession_);
				stringSession_.clear();
			}
			if (arraySession_.size() > 0) {
				window.arraySession_.putAll(arraySession_);
				arraySession_.clear();
			}
			

			windows_.add(window);
			window.handlePopPageEvent(evt, rc);
			activeWindowIndex_++;
		} else {
			int index = activeWindowIndex_;
			if (index >= 0) {
				return windows_.get(index).handlePopPageEvent(evt, rc);
			} 
		}
		return 0;
	}
	/**
	 * Returns null rather than throwing when the index is -1 or beyond the list.
	 */
	public Window getActiveWindow() {
		int index = activeWindowIndex_;
		if (index >= 0 && index < windows_.size()) {
			return windows_.get(index);
		} 
		return null;
	}

	/**
	 * Cancels only dialogs whose show flag is set, then forgets all of them.
	 */
	private void clearcustomDialogList() {
		AlertCustomDialog dialog = null;
		for (int i = 0; i < customDialogList_.size(); i++) {
			dialog = customDialogList_.get(i);
			if (dialog.show) {
				dialog.cancelCustomDialog();
			}
		}
		customDialogList_.clear();
	}
	
	/**
	 * Rebuilds each tracked dialog on the current GaeaMain context and cancels the old one if it
	 * was showing. The rebuilt dialogs are not added to customDialogList_, which is cleared at the
	 * end, and their OK handler sends the next action straight away instead of posting it. Each
	 * dialog is wrapped in its own try so one failure does not stop the rest.
	 */
	public void processCustomDialogShow() {
		if (customDialogList_ != null && customDialogList_.size() > 0) {
			for (int i = 0; i < customDialogList_.size(); i++) {
				try {
					final AlertCustomDialog customDialog = customDialogList_.get(i);
					AlertCustomDialog alertcustomDialog = new AlertCustomDialog(
							GaeaMain.getContext(),
							customDialog.iType_, customDialog.msg_,
							customDialog.title_, customDialog.appId);
					alertcustomDialog.appId = customDialog.appId;
					if (customDialog.show) {
						customDialog.cancelCustomDialog();
					}
					alertcustomDialog.show();
					alertcustomDialog.setOkClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(android.view.View v) {
							if (customDialog.nextaction_ != null && customDialog.nextaction_.length() > 0) {
								ExecuteScriptEvent executeScriptEvent = new ExecuteScriptEvent();
								executeScriptEvent.script_ = customDialog.nextaction_;
								executeScriptEvent.appId = customDialog.appId;
								aSend(Module.MODULE_LOGICMANAGER, executeScriptEvent, GaeaMain.context_);
							}
						}
					});
				} catch (Exception e) {
					Log.e(e.getMessage());
				}
			}
			clearcustomDialogList();
		}
	}
	/**
	 * Opens a page, first rebuilding tracked dialogs on the current context. The initialization
	 * map is closed unless a specified app is configured and the page type is 18. An empty
	 * location falls back to the app system path, and an app id that differs case-sensitively from
	 * the home app and has no open non-home window is promoted to a new window. Example: windows
	 * for home and b, with a request for a on the current window, becomes a new window for a.
	 */
	public int handleOpenPage(OpenPageEvent evt, Context rc) {
		processCustomDialogShow();
		if(!isCloseInitializationMap()) {
			if(Global.getGlobal().specifiedAppid_.length()>0) {
				if (evt.pageType_ != 18) {
					closeInitializationMap();
				}
			} else {
				closeInitializationMap();
			}
		}
		if (evt.isNewWindow_) {// 新应用
			Utils.changeDefaultFontSize(evt.appId_,rc);
		}

		if ((evt.pageLocation_ == null)
				|| (evt.pageLocation_ != null && evt.pageLocation_.length() <= 0)) {
			evt.pageLocation_ = Utils.getAppSysPath();
		}
		if (evt.appId_ != null && evt.appId_.compareTo(Global.homeappid_) != 0) {
			if (!evt.isNewWindow_ && evt.appId_.length() > 0) {
				boolean isContains = false;
				for (int i = 0; i < windows_.size(); i++) {
					Window window = windows_.get(i);
					if (!window.isHome()) {
						if (window.appId_
								.equalsIgnoreCase(evt.appId_) == true) {
							isContains = true;
							break;
						} 
					} 
				}
				
				if (!isContains) {
					evt.isNewWindow_ = true;
				}
			}
		}

		// A new window is created only when openType is neither 1 nor 2; otherwise the method ends
		// with -1 and nothing is opened.
		if (evt.isNewWindow_) {// 新应用
			if (evt.openType_ != 1
					&& evt.openType_ != 2) {
				Window window = new Window(evt.appId_,false);
				if (stringSession_.size() > 0) {
					window.stringSession_.putAll(stringSession_);
					stringSession_.clear();
				}
				if (arraySession_.size() > 0) {
					window.arraySession_.putAll(arraySession_);
					arraySession_.clear();
				}
				// The window that was last in the list is stopped before the new one is appended
				// and made active.
				if(windows_.size()>0){
					Window wi = windows_.get(windows_.size()-1);
					wi.onStop();
			   }
				windows_.add(window);
				if (windows_.size() > 0) {
					activeWindowIndex_ = windows_.size() - 1;
				}
				int retCode = window.handleOpenPageEvent(evt, rc);
				// On -1 or -1000 the new window is removed again and the index stepped back; if no
				// window remains, an error toast is shown and rc, which must be an Activity, is
				// finished. The caller always gets -1 here.
				if ((retCode == -1) || (retCode == -1000)) {
					windows_.remove(window);
					activeWindowIndex_--;
					if (windows_.size() == 0) {

						Toast.makeText(rc, R.string.exmobi_add_xml_error, Toast.LENGTH_SHORT)
						.show();
						((Activity) rc).finish();
					}
					return -1;
				}
				// For the first window only, the desktop background is turned black one second
				// later, and only if the current context is still a running GaeaAndroid,
				// GaodeMapActivity or GMapActivity.
				if(windows_.size()==1){
					final Activity desktop = GaeaMain.getDeskTopActivyty();
					if (desktop != null) {
						Utils.openPageHander.postDelayed(new Runnable() {
							public void run() { 
								if((GaeaMain.context_ instanceof GaeaAndroid && !((GaeaAndroid)GaeaMain.context_).isFinishing())
										|| (GaeaMain.context_ instanceof GaodeMapActivity && !((GaodeMapActivity)GaeaMain.context_).isFinishing())
										|| (GaeaMain.context_ instanceof GMapActivity && !((GMapActivity)GaeaMain.context_).isFinishing()))
								{
									if(desktop instanceof DeskTopActivity)
									{
										((DeskTopActivity)desktop).setBackgroundBlack(true);
									} else if(desktop instanceof DeskTopPadActivity)
									{
										((DeskTopPadActivity)desktop).setBackgroundBlack(true);
									}
								}
							}
						}, 1000);
					}
				}
			}
		} else {
			int index = activeWindowIndex_;
			if (index >= 0 && index < windows_.size()) {
				Window window = windows_.get(index);
				// When the active window is the home window the request is rewritten to the home
				// app id before that window handles it.
				if (window.isHome()) {
					evt.appId_ = Global.homeappid_;
				}
				return window.handleOpenPageEvent(evt, rc);
			} 
		}
		return -1;
	}

	/**
	 * One-way switch read by the draw, alert and open-page paths; nothing in this class resets it.
	 */
	public void closeInitializationMap() {
		isNeedExitInitialization_ = true;
	}
	
	public boolean isCloseInitializationMap() {
		return isNeedExitInitialization_;
	}

	public ArrayList<Window> getWindows() {
		return windows_;
	}

	/**
	 * Returns 0 at once; the alert is built on openPageHander and posted back to this module
	 * through EventManager, so it is shown later by the alert case of handleEvent.
	 */
	public int showAlert(final UIbase.AlertType itype, final String title, final String msg,
			final String nextAction, final JsCallBack callBackInfo,
			final String cancelScript, final Context context,
			final boolean isFaultAlert,final String appId) {
		Utils.openPageHander.post(new Runnable() {
			public void run() { 
				AlertShowEvent evt = new AlertShowEvent(itype,
						title,msg,nextAction,
						cancelScript,callBackInfo);
				evt.isFaultAlert = isFaultAlert;
				evt.appId = appId;
				EventManager.getInstance().postEvent(
						Module.MODULE_WINMANAGER, evt ,context);
			}
		});
		return 0;
	}

	/**
	 * Painting is skipped if init has not yet created the progress view.
	 */
	private void showNCView(Rect_ canvasRect,Context rc) {
		if (ncView_ != null) {
			EventObj.DrawViewEvent event = new EventObj.DrawViewEvent();
			ncView_.paint(null, canvasRect,rc,event);
		}
	}
	

	public void refreshHomeView() {
	}


	public boolean isAppUseNetWork(String appId, Context rc) {
		return true;
	}

	public void initialMap(Context rc) {
	}
	
	public void openApp(String appid, Context rc) {		
		Utils.openApp(appid, rc, false);
	}
	
	public int getWindowsCount() {
		return windows_.size();
	}
	
	/**
	 * Closes every page above the first in the active window, top down; pages that do not run
	 * start or stop hooks have their top view hidden first. With one page left it becomes active,
	 * takes back its tmpopacity_ opacity, stops being a top background page and gets onStart(2,
	 * false); with none left the active index becomes -1. Example: four pages close indexes 3, 2
	 * and 1. The method always returns false.
	 */
	public boolean doGoAppHome(){
		int index = activeWindowIndex_;
		if (index >= 0 && index < windows_.size()) {
			Window window = windows_.get(index);
			int count = window.getHtmlPagesCount();
			ArrayList<HtmlPage> list = window.getHtmlPages();
			
			for(int i=count-1;i>=1;i--) {
				HtmlPage page = list.get(i);
				boolean execOnStartOrStop = Utils.isExecOnStartOrStop(page);
				if (!execOnStartOrStop) {
					GaeaMain.getInstance().hidTopView(page);
				}
				page.onStop(false,false);
				page.onDestroy();
				page.dispose();
				GaeaMain.getInstance().removeHtmlPageScreenView(page);
				list.remove(page);
			}
			int topIndex = -1;
			HtmlPage ap = null;
			if(list.size() == 1) {
				topIndex = 0;
				window.setActivePageIndex(topIndex);
				ap = window.getActivePage();
				if(ap != null) {
					ap.isTopbgPage = false;
					ap.opacity_ = ap.tmpopacity_;
					ap.onStart(2, false);
				}
			} else {
				window.setActivePageIndex(topIndex);
			}
			 
			EventObj.InvalidatePageEvent e = new EventObj.InvalidatePageEvent();
			e.rc = null;
			e.page = ap;
			GaeaMain.getInstance().invalidate(e);
		} 
		return false;
	}
	
	/**
	 * 滑动页面事件处理
	 */
	public boolean handleScrollPageEvent(ScrollPageEvent evt){
		// Without a target page the active window's top page takes the event, so an active window
		// must exist; with a target, all windows and pages are searched top down for that exact
		// object.
		if(evt.pPage_ == null){
			Window window = this.getActiveWindow();
			HtmlPage tmpHtmlPage = window.getActivePage();
			if (tmpHtmlPage != null) {
				return tmpHtmlPage.handleScrollPageEvent(evt);
			}
		}else{
			for (int i = windows_.size() - 1; i >= 0; i--) { // 找到对应窗口
				Window tmpWindow = windows_.get(i);
				ArrayList<HtmlPage> pages = tmpWindow.getHtmlPages();
				for (int j = pages.size()-1; j >= 0; j--) {
					HtmlPage page = pages.get(j);
					if(page == evt.pPage_){
						return page.handleScrollPageEvent(evt);
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Both screen-scroll handlers return false when no window is in range.
	 */
	public boolean handleScreenScrollEvent(EventObj evt){
		int index = activeWindowIndex_;
		if (index >= 0 && index < windows_.size()) {
			return windows_.get(index).handleScreenScrollEvent(evt);
		} 
		return false;
	}
	
	public boolean handleSideScreenScrollEvent(EventObj evt){
		int index = activeWindowIndex_;
		if (index >= 0 && index < windows_.size()) {
			return windows_.get(index).handleSideScreenScrollEvent(evt);
		} 
		return false;
	}
	
	public boolean handleMultiTouchEvent(EventObj evt) {
		int index = activeWindowIndex_;
		// Checks only the lower bound of the index before forwarding.
		if (index >= 0) {
			MultiTouchEvent mEvent = (MultiTouchEvent)evt;
			return windows_.get(index).handleMultiTouchEvent(mEvent);
		}
		return false;
	}
	
	public void clearViewPenClickStatus(){
		int index = activeWindowIndex_;
		if (index >= 0) {
			windows_.get(index).clearViewPenClickStatus();
		} 
	} 
	
	public boolean handleSlidingContainerCallBackEvent(EventObj evt){
		SlidingContainerCallBackEvent event = (SlidingContainerCallBackEvent)evt;
		if(event.pView_ != null && CallBackManager.getInstance().isExist(event.pView_)){
			((SlidingcontainerView)event.pView_).onCallBack();
		}
		return true;
	}
	
	/**
	 * Adds an entry only if this exact view object is not yet registered, keeping the PageView it
	 * was registered with in page_ for the resume and key checks further down.
	 */
	public void putNativeView(View pCallback_,PageView page_) {
		synchronized (lock) {
			View pView = null;
			boolean find = false;
			for (int i = 0; i < nativeViewList_.size(); i++) {
				pView = (View) nativeViewList_.get(i).pCallback_;
				if (pView == pCallback_ ) {
					find = true;
					break;
				}
			}
			if (!find) {
				CallBackManager.CallBackInfo info = new CallBackManager.CallBackInfo();
				info.pCallback_ = pCallback_;
				info.page_ = page_;
				nativeViewList_.add(info);
			}
		}
	}

	/**
	 * Same identity check as putNativeView, but no page is stored.
	 */
	public void putHtmlView(View pCallback_) {
		synchronized (lock) {
			View pView = null;
			boolean find = false;
			for (int i = 0; i < htmlViewList_.size(); i++) {
				pView = (View) htmlViewList_.get(i).pCallback_;
				if (pView == pCallback_) {
					find = true;
					break;
				}
			}
			if (!find) {
				CallBackManager.CallBackInfo info = new CallBackManager.CallBackInfo();
				info.pCallback_ = pCallback_;
				htmlViewList_.add(info);
			}
		}
	}

	/**
	 * Only the first matching entry is removed; its callback is nulled first so the entry no
	 * longer refers to the view.
	 */
	public void removeHtmlView(View rpCallback_) {
		synchronized (lock) {
			CallBackManager.CallBackInfo info = null;
			View pView = null;
			for (int i = 0; i < htmlViewList_.size(); i++) {
				info = htmlViewList_.get(i);
				pView = (View) info.pCallback_;
				if (pView == rpCallback_) {
					info.pCallback_ = null;
					htmlViewList_.remove(i);
					break;
				}
			}
		}
	}
	public void removeNativeView(View rpCallback_) {
		synchronized (lock) {
			CallBackManager.CallBackInfo info = null;
			View pView = null;
			for (int i = 0; i < nativeViewList_.size(); i++) {
				info = nativeViewList_.get(i);
				pView = (View) info.pCallback_;
				if (pView == rpCallback_) {
					info.pCallback_ = null;
					nativeViewList_.remove(i);
					break;
				}
			}
		}
	}

	/**
	 * The first native view whose request code matches receives the result and true is returned.
	 * An empty registry or any exception, including an entry that is not a NativeComponentView,
	 * gives false.
	 */
	public boolean onActivityResoult(int requestCode, int resultCode,
			Intent data) {
		try {
			if(nativeViewList_.size() <=0)
			{
				return false;
			}
			NativeComponentView pView = null;
			for (int i = 0; i < nativeViewList_.size(); i++) {
				pView = (NativeComponentView) nativeViewList_.get(i).pCallback_;
				if (pView.requestCode == requestCode) {
					pView.onActivityResult(requestCode, resultCode, data);
					return true;
				}
			}
		} catch (Exception e) {

		}
		return false;
	}
	
	/**
	 * Starts native views registered for this page object; entries with a null callback are
	 * skipped. onStop below does the same with stop.
	 */
	public void onStart(HtmlPage page) {
		

		if (nativeViewList_.size() <= 0) {
			return;
		}
		NativeComponentView pView = null;
		for (int i = 0; i < nativeViewList_.size(); i++) {
			pView = (NativeComponentView) nativeViewList_.get(i).pCallback_;
			if(pView != null && pView.getPage() ==page){
				pView.onStart();
			}
		}
	}

	public void onStop(HtmlPage page) {
		if (nativeViewList_.size() <= 0) {
			return;
		}
		NativeComponentView pView = null;
		for (int i = 0; i < nativeViewList_.size(); i++) {
			pView = (NativeComponentView) nativeViewList_.get(i).pCallback_;
			if(pView != null && pView.getPage()==page){
				pView.onStop();
			}
		}
	}

	/**
	 * Needs an active window with an active page even when a page is passed; a null page means the
	 * active one.
	 */
	public void setNativeViewHidden(HtmlPage page) {
		if (nativeViewList_.size() <= 0) {
			return;
		}
		Window window = getActiveWindow();
		if(window == null || window.getActivePage() == null ) {
			return ;
		}
		if(page == null){
			page = window.getActivePage();
		}
		NativeComponentView pView = null;
		for (int i = 0; i < nativeViewList_.size(); i++) {
			pView = (NativeComponentView) nativeViewList_.get(i).pCallback_;
			if(pView.getPage() == page){
				pView.hideWindow();
			}
		}
	}
	public void setHtmlViewHidden(HtmlPage page) {
		if (htmlViewList_.size() <= 0) {
			return;
		}
		Window window = getActiveWindow();
		if(window == null || window.getActivePage() == null) {
			return ;
		}
		if(page == null){
			page = window.getActivePage();
		}
		HtmlView pHtmlView = null;
		ExmobiWebView pExmobiWebView = null;
		CallBackManager.CallBackInfo info = null;
		for (int i = 0; i < htmlViewList_.size(); i++) {
			info = htmlViewList_.get(i);
			// ExmobiWebView entries are hidden through their own type; every other entry is
			// treated as an HtmlView.
			if(info.pCallback_ instanceof ExmobiWebView){
				pExmobiWebView = (ExmobiWebView) info.pCallback_;
				if(pExmobiWebView.getPage() == page){
					pExmobiWebView.hideWindow();
				}
			}
			else {
				pHtmlView = (HtmlView) info.pCallback_;
				if(pHtmlView.getPage() == page){
					pHtmlView.hideWindow();
				}
			}
			
		}
	}
	

	 /**
	  * For each registered ExmobiWebView except the one with id html5browser, walks its parent
	  * chain, marking every PageView ancestor as having a system view. The webview is hidden, and
	  * the static flag set, when no ancestor page is showing or it belongs to a page other than
	  * the active one, unless it is the webview passed in.
	  */
	 public void setSystemViewHidden(ExmobiWebView exmobiWebView) {
	    	Window window = getActiveWindow();
	    	if(window  == null || window.getActivePage() == null) {
	    		return ;
	    	}
	    	boolean pageshow = true;
			HtmlPage activePage = window.getActivePage();
			ExmobiWebView pExmobiWebView = null;
			CallBackManager.CallBackInfo info = null;
			for (int i = 0; i < htmlViewList_.size(); i++) {
				info = htmlViewList_.get(i);
				if(info.pCallback_ instanceof ExmobiWebView){
					
					pExmobiWebView = (ExmobiWebView) info.pCallback_;
					if(pExmobiWebView.id_.equals("html5browser")){
						continue;
					}
					// pageshow 为 true 表示没有正在显示的父页面
					pageshow =true;
					View parent = pExmobiWebView.getParent();
					while(parent!= null){
						if(parent instanceof PageView){
							PageView pageView = (PageView)parent;
							if(pageView.isPageShow()){
								pageshow = false;
							}
							pageView.hasSystemView = true;
						}
						parent = parent.getParent();
					}
					if((pageshow || pExmobiWebView.getPage() != activePage)
							&& (exmobiWebView == null || exmobiWebView != pExmobiWebView)) {
						pExmobiWebView.hideWebview();
						isWebviewHidden = true;
					}
				}
			}
	    }
		
		/**
		 * Does nothing unless setSystemViewHidden hid something. A webview is shown again only if
		 * every PageView ancestor is showing; the flag is then cleared even if some stayed hidden.
		 */
		public void setSystemViewShow() {
			Window window = getActiveWindow();
			if(window == null || window.getActivePage() == null ) {
				return ;
			}
			
			ExmobiWebView pExmobiWebView = null;
			CallBackManager.CallBackInfo info = null;
			if(!isWebviewHidden) {
				return ;
			}
			for (int i = 0; i < htmlViewList_.size(); i++) {
				info = htmlViewList_.get(i);
				if(info.pCallback_ instanceof ExmobiWebView){
					pExmobiWebView = (ExmobiWebView) info.pCallback_;
					if(pExmobiWebView.id_.equals("html5browser")){
						continue;
					}
					boolean pageshow =true;
					View parent = pExmobiWebView.getParent();
					while(parent!= null){
						if(parent instanceof PageView){
							PageView pageView = (PageView)parent;
							if(!pageView.isPageShow()){
								pageshow = false;
							}
							pageView.hasSystemView = true;
						}
						parent = parent.getParent();
					}
					if(pageshow){
							pExmobiWebView.showWindow();						
					}
				}
			}
			isWebviewHidden = false;
			
	    }
		
		public void showSystemView() {
			Window window = getActiveWindow();
			if(window == null || window.getActivePage() == null ) {
				return ;
			}
			
			ExmobiWebView pExmobiWebView = null;
			CallBackManager.CallBackInfo info = null;
			for (int i = 0; i < htmlViewList_.size(); i++) {
				info = htmlViewList_.get(i);
				if(info.pCallback_ instanceof ExmobiWebView){
					pExmobiWebView = (ExmobiWebView) info.pCallback_;
				}
			}
		}
		
	
	/**
	 * Only map views on the given page, or the active page when it is null, that are marked active
	 * get hidden.
	 */
	public void setGmapViewHidden(HtmlPage page){
		if (gMapViewList_.size() <= 0) {
			return;
		}
		if(getActiveWindow() == null) {
			return ;
		}
		Window window = getActiveWindow();
		if(window == null || window.getActivePage() == null) { 
			return ;
		}
		if(page == null){
			page = window.getActivePage();
		}
		for (int i = 0; i < gMapViewList_.size(); i++) {
			View pView = (View) gMapViewList_.get(i).pCallback_;
			if(pView.getPage() == page && pView.isActive){
				pView.hideWindow();
			}
		}
	}
	
	/**
	 * Any identical entry already present prevents a second one; the scan runs to the end of the
	 * list.
	 */
	public void putGmapView(View pCallback_) {
		synchronized (lock) {
			View pView = null;
			boolean find = false;
			for (int i = 0; i < gMapViewList_.size(); i++) {
				pView = (View) gMapViewList_.get(i).pCallback_;
				if (pView == pCallback_) {
					find = true;
				}
			}
			if (!find) {
				CallBackManager.CallBackInfo info = new CallBackManager.CallBackInfo();
				info.pCallback_ = pCallback_;
				gMapViewList_.add(info);
			}
		}
	}

	/**
	 * Removes the first entry holding this view, after nulling its callback.
	 */
	public void removeGmapView(View view) {
		synchronized (lock) {
			CallBackManager.CallBackInfo info = null;
			View pView = null;
			for (int i = 0; i < gMapViewList_.size(); i++) {
				info = gMapViewList_.get(i);
				pView = (View) info.pCallback_;
				if (pView == view) {
					info.pCallback_ = null;
					gMapViewList_.remove(i);
					break;
				}
			}
		}
	}
	
	public boolean isDeskTopPopPage() {
		return false;
	}
	
	/**
	 * Returns the current value and then advances it, wrapping after 999999. Example: a call that
	 * returns 999999 moves the counter to 1000000, which resets it to 0, so the next call returns
	 * 0.
	 */
	public int getPushidentifier(){
		int id = this.pushidentifier_;
		this.pushidentifier_ ++;
		if(pushidentifier_ > 999999){
			pushidentifier_ = 0;
		}
		
		return id;
	}
	
	/**
	 * Removes from every window, top down, the pages whose push identifier matches
	 * case-insensitively, each stopped, destroyed, disposed and taken off screen. rc ends up as
	 * the context of the page at index 0, visited last. A window that keeps pages makes its top
	 * one active; an emptied window is removed and the index stepped back.
	 */
	public void closePushidentifierEvent(ClosePushidentifierEvent evt){

		for(int i = windows_.size()-1; i >= 0;i--){
			Window window = windows_.get(i);
			Context rc = null;
			ArrayList<HtmlPage> pages = window.getHtmlPages();
			for(int j=pages.size()-1; j >= 0;j--){
				HtmlPage page = pages.get(j);
				rc = page.context_;
				if(page.pushidentifier_ != null && page.pushidentifier_.equalsIgnoreCase(evt.pushidentifier_)){
					page.onStop(false,false);
					page.onDestroy();
					page.dispose();
					GaeaMain.getInstance().removeHtmlPageScreenView(page);
					pages.remove(page);
				}
			}
			if(pages.size() > 0){
				window.setActivePageIndex(pages.size()-1);
			}else{
				windows_.remove(i);
				activeWindowIndex_--;
				// When the last window is gone, its Activity is finished and the method returns
				// early, skipping the invalidation below; a desktop activity left on top becomes
				// the current context.
				if(rc != null && windows_.size() <= 0 ){
					((Activity) rc).finish();
					GaeaMain.removeActivity((Activity) rc);
					Activity top = GaeaMain.getTopActivity();
					if(top instanceof DeskTopActivity || top instanceof DeskTopPadActivity) {
						GaeaMain.setContext(top);
					}
					return;
				}
			}
		}
		
		EventObj.InvalidatePageEvent e = new EventObj.InvalidatePageEvent();
		e.rc = null;
		GaeaMain.getInstance().invalidate(e);
	}
	
	
	/**
	 * Returns the first window whose app id matches case-insensitively, or null for a null or
	 * empty id.
	 */
	public Window getWindowByAppid(String appid){
		if(appid == null || appid.length() <= 0){
			return null;
		}
		for(int i=0;i < windows_.size();i++){
			Window window = windows_.get(i);
			if(window.appId_.equalsIgnoreCase(appid)){
				return window;
			}
		}
		
		return null;
	}
	
	/**
	 * Closes, through each window, every page of the requested type, passing the event's lParam
	 * along. A non-home window left with no pages is announced to the connect module, removed, and
	 * the index adjusted the same way as the close case in handleEvent. Always returns true.
	 */
	private boolean handleCloseSpecialPageEvent(CloseSpecialPageEvent evt, Context rc) {
		for (int i = windows_.size() - 1; i >= 0; i--) { // 找到对应窗口
			Window window = windows_.get(i);
			ArrayList<HtmlPage> pages = window.getHtmlPages();
			for (int j = pages.size()-1; j >= 0; j--) {
				HtmlPage page = pages.get(j);
				if(page.pageType_ == evt.pagetype_){
					ClosePageEvent e = new ClosePageEvent();
					e.htmlPage_ = page;
					e.lParam = evt.lParam_;
					window.handleClosePageEvent(e);
				}
			}
			if (window.getHtmlPages().size() <= 0 && (!window.isHome())) {
				aSend(Module.MODULE_CONNECT,new SendCloseAppMsgEvent(window.appId_), rc);
				windows_.remove(window);
				activeWindowIndex_--;
				if (windows_.size() > 1) {
					activeWindowIndex_ = windows_.size() - 1;
				}
			}
		}
		return true;
	} 
	
	/**
	 * Resumes native views whose page is active and is the active window's active page, skipping a
	 * view whose parent is the PageView it was registered with while that page is not showing.
	 */
	public void onNativeResume() {
		Window window = getActiveWindow();
		for (int i = 0; i < nativeViewList_.size(); i++) {

			CallBackManager.CallBackInfo info = nativeViewList_.get(i);
			
			NativeComponentView pCallback = (NativeComponentView)info.pCallback_;
			if (pCallback.getPage() != null && pCallback.getPage().isPageactive) {
				if (window.getActivePage() == pCallback.getPage()) {
					if((pCallback.getParent() instanceof PageView)){
						PageView pageView = (PageView)pCallback.getParent();
						if(info.page_ != null && !info.page_.isPageShow() && pageView == info.page_){
							continue;
						}
					}
					pCallback.onResume();
				}
			}
		}
	}
	
	/**
	 * Only the first native view on an active page is asked; if it sits in its registered PageView
	 * while that page is hidden, false is returned without trying the others. onNativeonKeyDown
	 * below uses the same rule.
	 */
	public boolean onNativeonKeyUp(int keyCode, KeyEvent event) {
		for (int i = 0; i < nativeViewList_.size(); i++) {
			CallBackManager.CallBackInfo info = nativeViewList_.get(i);
			NativeComponentView pCallback = (NativeComponentView)info.pCallback_;
			if (pCallback.getPage() != null && pCallback.getPage().isPageactive) {
				if((pCallback.getParent() instanceof PageView)){
					PageView pageView = (PageView)pCallback.getParent();
					if(info.page_ != null && !info.page_.isPageShow() && pageView == info.page_){
						return false;
					}
				}
				return pCallback.onKeyUp(keyCode, event);
			}
		}
		return false;
	}
	
	public boolean onNativeonKeyDown(int keyCode, KeyEvent event) {
		for (int i = 0; i < nativeViewList_.size(); i++) {
			CallBackManager.CallBackInfo info = nativeViewList_.get(i);
			NativeComponentView pCallback = (NativeComponentView)info.pCallback_;
			if (pCallback.getPage() != null && pCallback.getPage().isPageactive) {
				if((pCallback.getParent() instanceof PageView)){
					PageView pageView = (PageView)pCallback.getParent();
					if(info.page_ != null && !info.page_.isPageShow() && pageView == info.page_){
						return false;
					}
				}
				return pCallback.onKeyDown(keyCode, event);
			}
		}
		return false;
	}
	
	public void addAppUpdateState(String appId, int state) {
		if (appUpdateStates == null) {
			appUpdateStates = new HashMap<String, String>();
		}
	}

	/**
	 * A missing or non-numeric value makes Integer.parseInt throw NumberFormatException, which is
	 * caught, so the state reads as 0.
	 */
	public int getAppUpdateState(String appId) {
		if (appUpdateStates == null)
			return 0;

		int updateState = 0;
		try {
			updateState = Integer.parseInt(appUpdateStates.get(appId));
		} catch (NumberFormatException ne) {
		}
		return updateState;
	}
	
	public void drawChooseFolder(String rootPath){}
	
	/**
	 * Always false; the init case of handleEvent ignores the result.
	 */
	public boolean handleInitEvent() {
		return false;
	}
	
}

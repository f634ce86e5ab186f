/*
 * Receives the completion events for fetching the app list, installing an app and removing an app,
 * records a success flag for each, and invokes the script callbacks set through JSAppManagerValue.
 * handleEvent branches on wParam_, and each branch may close the window manager's progress view.
 * The list branch parses the response bytes into allApps_, which the script wrapper reads
 * afterwards. The install and removal callbacks are posted to Utils.openPageHander, while the list
 * callback runs on the thread that delivered the event. After each callback event the module
 * removes itself from CallBackManager, so every request must register it again.
 */
package com.welmerex.gaea.client.html.js;

import android.content.Context;

import com.welmerex.gaea.client.common.AppManager;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.manager.SrvManager;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;

import java.util.ArrayList;

import org.mozilla.javascript.Function;

@SuppressWarnings("serial")
public class JSAppManager extends com.welmerex.gaea.client.core.event.Module
{
	
	/**
	 * Set by the script wrapper. While it is null, no script callback is invoked.
	 */
	public HtmlPage page_;
	public boolean isGetAppsSuccess_;
	public boolean isRemoveAppSuccess_;
	public boolean isSetupAppSuccess_;
	/**
	 * Passed to SrvManager.getAllAppInfo as the output list for the parsed app data.
	 */
	public ArrayList<AppDataInfo> allApps_;

	public Function onGetAppsCallback = null;
	public Function onSetupAppCallback = null;
	public Function onRemoveAppCallback = null;

	/**
	 * When a flag is true, the matching completion closes the progress nc view.
	 */
	public boolean isShowAppProgress = true;
	public boolean isShowSetupAppProgress = true;
	public boolean isShowRemoveAppProgress = true;

	public JSAppManager() {
		super();
		isGetAppsSuccess_ = false;
		isRemoveAppSuccess_ = false;
		isSetupAppSuccess_ = false;
		allApps_ = new ArrayList<AppDataInfo>();
	}

	public boolean handleEvent(EventObj event, Context oContext) {
		// 63: callback event; wParam_ 100: setup app, 101: remove app, otherwise app list
		if (event.eventType == 63) {
			EventObj.CallBackEvent callEvent = (EventObj.CallBackEvent) event;
			if (callEvent.wParam_ == 100) {
				if (isShowSetupAppProgress) {
					WinManagerModule wManager = (WinManagerModule) EventManager
							.getInstance().getModule(Module.MODULE_WINMANAGER);
					// Progress is closed only while the nc view is shown and is in the setup
					// state, so a view showing another operation's progress stays open.
					if (wManager.showView_ == EventObj.ShowViewState.ShowNcView
							&& wManager.ncView_ != null
							&& wManager.ncView_.appState_ == EventObj.ShowViewState.showSetupApp) {
						wManager.ncView_.closeProgress();
					}
				}
				if (callEvent.isSuccess_) {
					isSetupAppSuccess_ = true;
				} else {
					isSetupAppSuccess_ = false;
				}
				onSetupCallBack();
			} else if (callEvent.wParam_ == 101) {

				if (isShowRemoveAppProgress) {
					WinManagerModule wManager = (WinManagerModule) EventManager
							.getInstance().getModule(Module.MODULE_WINMANAGER);
					if (wManager.showView_ == EventObj.ShowViewState.ShowNcView
							&& wManager.ncView_ != null
							&& wManager.ncView_.appState_ == EventObj.ShowViewState.showRemoveApp) {
						wManager.ncView_.closeProgress();
					}
				}
				if (callEvent.isSuccess_) {
					isRemoveAppSuccess_ = true;
				} else {
					isRemoveAppSuccess_ = false;
				}
				onRemoveCallBack();

			} else {
				StringBuffer allAppInfos = new StringBuffer();
				ArrayList<AppDataInfo> allRecommendApp = new ArrayList<AppDataInfo>();
				// The bytes are decoded with the platform's default charset.
				String appdata = new String(callEvent.byteData_);
				// The recommended-app list and the text buffer are discarded. Only allApps_ and
				// the success result are kept.
				if (SrvManager.getAllAppInfo(allApps_, allRecommendApp,
						appdata, allAppInfos)) {
					isGetAppsSuccess_ = true;
				} else {
					isGetAppsSuccess_ = false;
				}
				// Here the script callback runs before the progress view closes, which is the
				// reverse of the setup and removal branches.
				onGetAppsCallBack();
				if (isShowAppProgress) {
					WinManagerModule wManager = (WinManagerModule) EventManager
							.getInstance().getModule(Module.MODULE_WINMANAGER);
					if (wManager.showView_ == EventObj.ShowViewState.ShowNcView
							&& wManager.ncView_ != null) {
						wManager.ncView_.close();
					}
				}
			}
			// Each start function in JSAppManagerValue puts this module back before it posts a
			// request.
			CallBackManager.getInstance().remove(this);
		}

		// Returns false on every path.
		return false;
	}

	private void onGetAppsCallBack() {

		if (onGetAppsCallback != null && page_ != null) {

			try {
				onGetAppsCallback.call();
			} catch (Exception e) {
				// The exception is only logged and the callback is kept. The setup and removal
				// callbacks are cleared after a failure.
				Log.e("onGetAppsCallBack is running error");
			}

		}

	}

	private void onSetupCallBack() {

		if (onSetupAppCallback != null && page_ != null) {

			Utils.openPageHander.post(new Runnable() {

				@Override
				public void run() {
					// The call is skipped if the page's script context is gone by the time the
					// runnable runs.
					if (page_.getJS() != null) {

						try {
							onSetupAppCallback.call();
						} catch (Exception e) {
							onSetupAppCallback = null;
							Log.e("onSetupCallBack is running error");
						}

					}

				}

			});

		}

	}

	private void onRemoveCallBack() {

		if (onRemoveAppCallback != null && page_ != null) {

			Utils.openPageHander.post(new Runnable() {

				@Override
				public void run() {
					// Widgets are refreshed before the script callback, even when the page has no
					// script context.
					AppManager.getInstance().updateAllWidget();
					if (page_.getJS() != null) {

						try {
							onRemoveAppCallback.call();
						} catch (Exception e) {
							onRemoveAppCallback = null;
							Log.e("onRemoveAppCallback is running error");
						}

					}

				}

			});

		}
	}

}

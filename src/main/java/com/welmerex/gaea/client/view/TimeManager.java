/*
 * Tracks running timers in two lists split by ID range: system timers 1000 to 1999 and normal
 * timers 3000 to 9999. IDs from 2000 to 2999 are handed out for socket timeouts, but no handler
 * here stores them. Set, fire and kill events arrive through the three handle methods, which find
 * an entry by scanning its list for the ID. Each single add, get or remove takes that list's own
 * lock, but the scans between those calls do not. One shared instance lives until exit drops it.
 */
package com.welmerex.gaea.client.view;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.GetClientStartupImageEvent;
import com.welmerex.gaea.client.core.event.GetLicenseEvent;
import com.welmerex.gaea.client.core.event.KillTimerEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.OnTimerEvent;
import com.welmerex.gaea.client.core.event.SetTimerEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.ToastView;
import com.welmerex.gaea.client.os.TimerInfo;
import com.welmerex.gaea.client.util.Log;

import java.util.ArrayList;

public class TimeManager {

	public static final String TAG = "timeManager";


	public static TimeManager gInstance = null;

	/**
	 * Locks for systemTimeList and normalTimeList in turn; each is held for one list operation
	 * only.
	 */
	private Object[] sysTimerLock = new Object[0];

	private byte[] customLock = new byte[0];


	private ArrayList<TimerInfo> systemTimeList = new ArrayList<TimerInfo>();
	private ArrayList<TimerInfo> normalTimeList = new ArrayList<TimerInfo>();

	/**
	 * Next IDs to hand out; each counter wraps inside its own range.
	 */
	private int socketTimeOutID = 2000;
	private int normalTimeID = 3000;


	public static TimeManager getInstance() {
		if (gInstance == null) {
			gInstance = new TimeManager();
		}

		return gInstance;
	}

	public static void exit() {
		gInstance = null;
	}
	
	
	public void clearTimeManager(){
		
		systemTimeList.clear();
		normalTimeList.clear();
		

	}
	
	/**
	 * Returns the current normal ID and then advances, wrapping so that the call after the one
	 * returning 9999 gives 3000. Once the range wraps, IDs repeat.
	 */
	public int getTimeID(){
		int timerID = normalTimeID;
		normalTimeID++;
		if (normalTimeID > 9999){
			normalTimeID = 3000;
		}
		return timerID;
	}
	
	public int getSocketTimeOutID(){
		int timerID = socketTimeOutID;
		socketTimeOutID++;
		if (socketTimeOutID > 2999){
			socketTimeOutID = 2000;
		}
		return timerID;
	}

	public boolean handleOnTimerEvent(OnTimerEvent event) {

		int timerID = event.timerID_;

		// For system timers, the first entry with the ID is handled and then removed unless it
		// loops.
		if (timerID >= 1000
				&& timerID <= 1999) {
			for (int i = 0; i < systemTimeList.size(); i++) {
				TimerInfo info = getTimerInfo(i,true);
				if (info != null && info.timeID_ == timerID) {
					// Timers 1001 and 1002 tick the active window. When the window manager module
					// is missing, the timer is removed and stopped instead.
					if(info.timeID_ == 1001 || info.timeID_ == 1002){
						WinManagerModule mNemlsrModule_ = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
						if (mNemlsrModule_ == null) {
							removeTimerInfo(i,true);
							info.killTimer();
							return true;
						}
						Window apWin = mNemlsrModule_.getActiveWindow();
						if (apWin != null) {
							apWin.onTimer(info.timeID_);
						}
					}
					else if(info.timeID_ == 1004){
						// Timer 1004 reaches its view only while the page is active, and it is
						// forced to be one-shot so the removal below drops it.
						if(info.pView_ != null && info.pView_.getPage().isPageactive){
							info.pView_.onTimer(info.timeID_);
						}
						info.isLoop_ = false;
					}
					else if (info.timeID_ == 1003) {

						// Timer 1003 asks for a full repaint on a separate thread and re-arms
						// itself while it loops.
						new Thread(){
							public void run(){
								EventObj.InvalidatePageEvent event = new EventObj.InvalidatePageEvent();
								event.rc = null;
								GaeaMain.getInstance().invalidate(event);
							};
						}.start();

						if(info.isLoop_){
							info.setTimer();
						}


					}
					else if(info.timeID_ == 1005){
						// Timers 1005 and 1006 post requests to other modules: the startup image
						// to the data manager, and the license to module 1.
						GetClientStartupImageEvent event1 = new GetClientStartupImageEvent();
						EventManager.getInstance().postEvent(Module.MODULE_DATAMANAGER, event1, GaeaMain.getContext());
						
					}
					else if(info.timeID_ == 1006){
						GetLicenseEvent event1 = new GetLicenseEvent();
						EventManager.getInstance().postEvent(1, event1, GaeaMain.getContext());

					}

					if (!info.isLoop_) {
						removeTimerInfo(i,true);
					}

					return true;
				}
			}
		}

		// The first pass gives the tick to the view of each matching entry; for a one-shot it also
		// tells the view to stop and ends the pass. The second pass then removes and stops the
		// first one-shot with that ID, or re-arms a looping one.
		if (timerID >= 3000
				&& timerID <= 9999) {
			for (int i = 0; i < normalTimeList.size(); i++) {
				TimerInfo info = getTimerInfo(i,false);
				if (info.timeID_ == timerID) {
					if(info.pView_ != null){
						info.pView_.onTimer(timerID);
					}
					if (!info.isLoop_) {
						if(info.pView_ != null)
							info.pView_.stopTimer(timerID);
						break;
					}
				}
			}

			for (int i = 0; i < normalTimeList.size(); i++) {
				TimerInfo info = getTimerInfo(i,false);
				if (info != null && info.timeID_ == timerID && !info.isLoop_) {
					removeTimerInfo(i,false);
					info.killTimer();
					return true;
				}
				if(info.timeID_ == timerID && info.isLoop_){
					info.setTimer();
				}
			}

			// Every path returns true, including IDs outside every range.
			return true;
		}

		return true;
	}

	public boolean handleKillTimerEvent(KillTimerEvent event) {
		EventObj.KILLTIMELEVEL level = event.level_;
		int timerID = event.timerID_;
		EventManager eventManager = EventManager.getInstance();

		WinManagerModule mNemlsrModule_ = (WinManagerModule) eventManager
				.getModule(Module.MODULE_WINMANAGER);
		// While the active page is a popup, kill requests at every level are ignored.
		if (mNemlsrModule_ != null) {
			Window activeWin = mNemlsrModule_.getActiveWindow();
			if (activeWin != null) {
				HtmlPage page = activeWin.getActivePage();
				if (page != null) {
					if (page.isAlertPage_ == true) {
						// 如果是弹出窗页面，不干扰父页面的定时器事件
						return true;
					}
				}
			}
		}


		// Kill by ID removes the first matching entry from the list for its range and stops it.
		if(level == EventObj.KILLTIMELEVEL.KILLTIMELEVEL_KILLTIMEBYIDONLY){
			if (timerID >= 1000
					&& timerID <= 1999) {
				for (int i = 0; i < systemTimeList.size(); i++) {
					TimerInfo info = getTimerInfo(i,true);
					if (info.timeID_ == timerID) {
						Log.i(TAG, "Start killTimer,timerID = " + timerID);
						removeTimerInfo(i,true);
						info.killTimer();
						return true;
					}
				}
			}

			if (timerID >= 3000
					&& timerID <= 9999) {

				for (int i = 0; i < normalTimeList.size(); i++) {
					TimerInfo info = getTimerInfo(i,false);
					if (info != null && info.timeID_ == timerID) {
						Log.i(TAG, "Start killTimer,timerID = " + timerID);
						removeTimerInfo(i,false);
						info.killTimer();
						return true;
					}
				}

			}

		}
		else if(level == EventObj.KILLTIMELEVEL.KILLTIMELEVEL_KILLALLNORMALTIME){
			// Stops every normal timer with a view except ToastView timers. After removing by
			// object, the index steps back so the next entry is not skipped.
			for (int i = 0; i < normalTimeList.size(); i++) {
				TimerInfo info = getTimerInfo(i,false);
				if(info != null && info.pView_ != null && !(info.pView_ instanceof ToastView)){// 不应该kill ToastView的
					info.pView_.stopTimer(info.timeID_);
					info.killTimer();
					normalTimeList.remove(info);
					i--;
				}
			}
		}
		else if(level == EventObj.KILLTIMELEVEL.KILLTIMELEVEL_KILLALLTIME){
			// Stops every normal timer that has a view and detaches the view, then empties both
			// lists.
			for (int i = 0; i < normalTimeList.size(); i++) {
				TimerInfo info = getTimerInfo(i,false);
				if(info != null && info.pView_ != null){
					info.pView_.stopTimer(info.timeID_);
					info.killTimer();
					info.pView_ = null;
				}
			}
			normalTimeList.clear();
			systemTimeList.clear();

		}

		return true;
	}

	public boolean handleSetTimerEvent(SetTimerEvent event) {

		int timerID = event.timerID_;

		// A set request for an ID already in its list is ignored, so the original interval and
		// view stay. A new timer is started before it is added.
		if (timerID >= 1000
				&& timerID <= 1999) {
			// 判断是否该定时器已经存在
			boolean isTimeThereAlready = false;
			for (int i = 0; i < systemTimeList.size(); i++) {
				TimerInfo info = getTimerInfo(i,true);
				if ( info != null && info.timeID_ == timerID) {
					isTimeThereAlready = true;
					break;
				}
			}
			if (isTimeThereAlready) {
				return true;
			} else {

				TimerInfo timeInfo = new TimerInfo();
				timeInfo.isLoop_ = event.isLoop_;
				timeInfo.timeinterval_ = event.timeinterval_;
				timeInfo.pView_ =  event.pView_;
				timeInfo.timeID_ = event.timerID_;
				timeInfo.setTimer();
				addTimerInfo(timeInfo,true);
			}

		}

		if (timerID >= 3000
				&& timerID <= 9999) {
			// 判断是否该定时器已经存在
			boolean isTimeThereAlready = false;
			for (int i = 0; i < normalTimeList.size(); i++) {
				TimerInfo info = getTimerInfo(i,false);
				if ( info != null && info.timeID_ == timerID) {
					isTimeThereAlready = true;
					break;
				}
			}
			if (isTimeThereAlready) {
				return true;
			} else {
				TimerInfo timeInfo = new TimerInfo();
				timeInfo.isLoop_ = event.isLoop_;
				timeInfo.timeinterval_ = event.timeinterval_;
				timeInfo.pView_ =  event.pView_;
				timeInfo.timeID_ = event.timerID_;
				timeInfo.setTimer();
				addTimerInfo(timeInfo,false);
			}
		}

		return true;
	
	}

	/**
	 * Exceptions are logged, not thrown to the caller.
	 */
	private void addTimerInfo(TimerInfo info, boolean isSystemTimer) {
		try {
			if (isSystemTimer) {
				synchronized (sysTimerLock) {
					systemTimeList.add(info);
				}
			} else {
				synchronized (customLock) {
					normalTimeList.add(info);
				}
			}

		} catch (Exception e) {
			Log.e(TAG, "addTimerInfo() " + e.getMessage());
		}
	}

	/**
	 * Returns null for an out-of-range index, because the exception is caught and logged.
	 */
	private TimerInfo getTimerInfo(int index, boolean isSystemTimer) {
		try {
			if (isSystemTimer) {
				synchronized (sysTimerLock) {
					return systemTimeList.get(index);
				}
			} else {
				synchronized (customLock) {
					return normalTimeList.get(index);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "getTimerInfo() " + e.getMessage());
			return null;
		}
	}

	private void removeTimerInfo(int index, boolean isSystemTimer) {
		try {
			if (isSystemTimer) {
				synchronized (sysTimerLock) {
					systemTimeList.remove(index);
				}
			} else {
				synchronized (customLock) {
					normalTimeList.remove(index);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "removeTimerInfo() " + e.getMessage());
		}
	}
}

/*
 * Keeps the app catalogue in memory as lists of AppDataInfo entries: all known apps (local and
 * server merged), installed, installed non-component, not installed, and updatable. Local scans
 * come from SrvManager.getLocalServiceList and server lists go through handlerSrvList; both merge
 * entries by case-insensitive appid_ through add(). A single entry object can sit in several
 * lists, so a status set through one list is seen in all of them. Methods that rebuild lists call
 * notifyObservers, which tells each registered DataSetObserver that is still alive, such as list
 * adapters reading size() and get().
 */
package com.welmerex.gaea.client.common;

import android.content.Context;
import android.database.DataSetObserver;

import com.welmerex.gaea.client.manager.SrvManager;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.AppDataInfo.SETUP_STATUS;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AppManager {
	// 更新小工具的类型
	public static final int INSTALLED_WIDGET = 1;	// 已安装的widget
	public static final int SERVICE_WIDGET = 2;		// 服务器的widget
	public static final int UPDATED_WIDGET = 3;		// 需要更新的widget
	public static final int UNINSTALLED_WIDGET = 4; // 未安装的widget
	public static final int WAITINSTALL_WIDGET = 5; // 等待安装的widget
	
    public static final int WIDGET_ITEM_ERROR_INDEX = -1; // 索引错误
    public static final String WIDGET_ITEM_TYPE = "type"; // 类型
    public static final String WIDGET_ITEM_POSITION = "item"; // 索引
    
    public static final String UPDATED_TYPE = "updatetype";
    public static final String NEED_UPDATE = "update";    
    public static final String NEED_SYNC = "sync";
	
	/**
	 * Merged list of every known app, both local and server. The SERVICE_WIDGET flag addresses it,
	 * and sortAppList orders it by setup status.
	 */
	private final ArrayList<AppDataInfo> mWidgets = new ArrayList<AppDataInfo>();
	private final ArrayList<AppDataInfo> mInstalled = new ArrayList<AppDataInfo>();
	/**
	 * Filled only by searchInstalledButConponentWidgets, so it holds only what mInstalled held at
	 * that call.
	 */
	private final ArrayList<AppDataInfo> mInstalledButConponent = new ArrayList<AppDataInfo>();
	private final ArrayList<AppDataInfo> mUnInstalled = new ArrayList<AppDataInfo>();
	/**
	 * Apps whose local version differs from the server version. Each server merge clears it first,
	 * so it only reflects the latest one.
	 */
	private final ArrayList<AppDataInfo> mUpdated = new ArrayList<AppDataInfo>();
	public ArrayList<String[]> appCategoryList = new ArrayList<String[]>();
	
	private final ArrayList<WeakReference<DataSetObserver>> mObservers = 
	    new ArrayList<WeakReference<DataSetObserver>>(); // 为了防止内存泄露，使用弱引用
	    
	/*
	 * 在线应用单例管理器
	 */
	private static AppManager s_instance = null;
	private AppManager(){}
	
	/**
	 * Merges one server list into mWidgets, then rebuilds the not-installed list, sorts and
	 * notifies. The not-installed list is built from serviceList itself rather than from mWidgets.
	 * A matched server entry therefore carries the status add() gave it, while an unmatched one
	 * keeps the status it arrived with.
	 */
	public void handlerSrvList(ArrayList<AppDataInfo> serviceList) {
		mUpdated.clear();
		int len = serviceList.size();
		// 先加入服务器列表
		for (int i = 0; i < len; i++) {
			AppDataInfo appDataInfo = serviceList.get(i);
			add(appDataInfo, SERVICE_WIDGET);
		}
		
		// 将未安装列表清空
		if(mUnInstalled != null){
			mUnInstalled.clear();
		}
		
		// 重新生成未安装信息列表
		int size = serviceList.size();
		for (int i = 0; i < size; i++) {
			AppDataInfo app = serviceList.get(i);
			SETUP_STATUS status = app.setupStatus_;
			if(status == SETUP_STATUS.NOTSETUP){
				mUnInstalled.add(app);
			}
		}	
		
		// Sorting happens before the notify, so observers read the list already ordered.
		sortAppList();

		notifyObservers();
	}
	
	/**
	 * 单例获取
	 * 
	 * @return
	 */
	public static AppManager getInstance() {
		// Created lazily on first use, with no locking.
		if (s_instance == null) {
			s_instance = new AppManager();
		}
		return s_instance;
	}
	
	public void clear() {
		mWidgets.clear();
		mUpdated.clear();
		
		notifyObservers();
	}
	
	/**
	 * Matches appid_ without regard to case and returns the first hit, or null when nothing
	 * matches or mInstalled is empty.
	 */
	public AppDataInfo getAppinfoByAppId(String appid){
		if (mInstalled.size() <= 0) {
			return null;
		}
		
		for(int i = 0; i < mInstalled.size(); i++){
			AppDataInfo appdatainfo = mInstalled.get(i);
			if(appdatainfo.appid_.equalsIgnoreCase(appid)){
				return appdatainfo;
			}
		}
		
		return null;
	}
	
	/**
	 * 向Widget管理器中添加widget
	 * 
	 * @param appInfo
	 * @param flag
	 *            添加到已安装的小工具 INSTALLED_WIDGET 添加到应用市场的小工具 SERVICE_WIDGET 根据相同应用id
	 *            添加到不同的列表
	 */
	public void			add(AppDataInfo appInfo, int flag) {
		
		// Installed entries are always appended. Only the first mWidgets entry with the same
		// appid_ is reconciled: it takes the local version, and the local entry takes the server
		// size description.
		if(flag == INSTALLED_WIDGET){
			mInstalled.add(appInfo);
			
			AppDataInfo ai = null;
			int installedCount = mWidgets.size();
			for(int i = 0; i< installedCount; i++){
				ai = mWidgets.get(i);
				if(ai.appid_.equalsIgnoreCase(appInfo.appid_)){
					// 把本地安装的应用的版本写到server.db表并且改状态
					ai.version_ = appInfo.version_;
					// 所有应用的描述应该和服务器保持一致
					appInfo.appSizeDescription_ = ai.appSizeDescription_;
					// A non-empty server version is compared with the local one. A positive result
					// gives NEEDUPDATE and a negative one HIGHVERSION, and both entries get the
					// same status. An empty server version means the app is only local, so it gets
					// LOCALSETUPED.
					if (ai.serversion_ != null && ai.serversion_.length()!=0) {
						int cmpresult = Utils.compareVersion(ai.serversion_, appInfo.version_);
						if (cmpresult > 0) {
							// 需要更新
							appInfo.setupStatus_ = SETUP_STATUS.NEEDUPDATE;
							ai.setupStatus_ = SETUP_STATUS.NEEDUPDATE;
						} else if (cmpresult < 0) {
							// 本地版本高于服务器版本
							appInfo.setupStatus_ = SETUP_STATUS.HIGHVERSION;
							ai.setupStatus_ = SETUP_STATUS.HIGHVERSION;
						} else {

							ai.setupStatus_ = SETUP_STATUS.SETUPED;
							ai.version_ = appInfo.version_;
							appInfo.serversion_ = ai.serversion_;
							appInfo.setupStatus_ = SETUP_STATUS.SETUPED;
						}
					} else {
						// 服务器上无版本
						ai.setupStatus_ = SETUP_STATUS.LOCALSETUPED;					
						ai.version_ = appInfo.version_;
						// 把空的serversion_及时更新
						appInfo.serversion_ = ai.serversion_;
						appInfo.setupStatus_ = SETUP_STATUS.LOCALSETUPED;
					}
					break;
				}
			}
		} else if (flag == SERVICE_WIDGET) {
			// On a match the existing mWidgets object is kept and updated in place with the server
			// fields. The incoming object gets the local version and icon and is not added to
			// mWidgets.
			boolean isNew = true;
			AppDataInfo ai = null;
			int installedCount = mWidgets.size();
			for(int i = 0; i< installedCount; i++){
				ai = mWidgets.get(i);
				if(ai.appid_.equalsIgnoreCase(appInfo.appid_)){
					isNew = false;
					ai.serversion_ = appInfo.serversion_;
					ai.appSize_ = appInfo.appSize_;
					ai.appSizeDescription_ = appInfo.appSizeDescription_;
					appInfo.version_ = ai.version_;
					appInfo.selecticon_ = ai.selecticon_;
					
					// An empty local version means the app is not installed, so no version
					// comparison is made.
					if (ai.version_ == null || ai.version_.length() == 0) {
						// 本地未安装
						appInfo.setupStatus_ = SETUP_STATUS.NOTSETUP;
						ai.setupStatus_ = SETUP_STATUS.NOTSETUP;
						break;
					}
					int cmpresult = Utils.compareVersion(appInfo.serversion_, ai.version_);
					if (cmpresult > 0) {
						// 需要更新
						appInfo.setupStatus_ = SETUP_STATUS.NEEDUPDATE;
						ai.setupStatus_ = SETUP_STATUS.NEEDUPDATE;
						// The incoming server object, not the one in mWidgets, is what lands in
						// mUpdated, for both the newer and the older case.
						mUpdated.add(appInfo);
					} else if (cmpresult < 0) {
						// 本地版本高于服务器版本
						appInfo.setupStatus_ = SETUP_STATUS.HIGHVERSION;
						ai.setupStatus_ = SETUP_STATUS.HIGHVERSION;
						mUpdated.add(appInfo);
					} else {
						appInfo.setupStatus_ = SETUP_STATUS.SETUPED;
						ai.setupStatus_ = SETUP_STATUS.SETUPED;
						
						appInfo.version_ = ai.version_;
						appInfo.serversion_ = ai.serversion_;
					}
					break;
				}
			}
			
			// Only server apps with no local counterpart are appended, which keeps one entry per
			// appid_ in mWidgets.
			if(isNew){
				mWidgets.add(appInfo);
			}
		} else if (flag == UPDATED_WIDGET) {
			mUpdated.add(appInfo);
		}
	}
	
	/**
	 * 从Widget管理器中删除某一个widget
	 * 
	 * @param appInfo
	 * @param flag
	 */
	public void remove(AppDataInfo appInfo, int flag) {
		// Removal uses the list's equals-based lookup, not appid_. Observers are notified even
		// when nothing was removed.
		if (flag == INSTALLED_WIDGET) {
			if (mInstalled.contains(appInfo)) {
	            mInstalled.remove(appInfo);
	        }
		} else if (flag == SERVICE_WIDGET) {
			if (mWidgets.contains(appInfo)) {
	            mWidgets.remove(appInfo);
	        }
		} else if (flag == UPDATED_WIDGET){
			if (mUpdated.contains(appInfo)) {
				mUpdated.remove(appInfo);
            }
		}
		
		notifyObservers();
	}
	
	/**
	 * 获取某一类型的widget的个数
	 * 
	 * @param flag
	 * @return
	 */
	public int size(int flag) {
		if (flag == INSTALLED_WIDGET) {
			return mInstalled.size();
		} else if (flag == SERVICE_WIDGET) {
			return mWidgets.size();
		} else if (flag == UPDATED_WIDGET) {
			return mUpdated.size();
		} else if (flag == UNINSTALLED_WIDGET) {
			return mUnInstalled.size();
		} else if (flag == WAITINSTALL_WIDGET) {
			// Counts entries of mInstalled flagged waitInstall; there is no separate list for
			// them.
			int size = 0;
			for (AppDataInfo app : mInstalled) {
				if (app.waitInstall)
					size++;
			}
			return size;
		}
		return 0;
	}
	
	/**
	 * 获取某个widget在当前管理器中的索引
	 * 
	 * @param appInfo
	 * @param flag
	 * @return
	 */
	public int get(AppDataInfo appInfo,int flag) {
		if (flag == INSTALLED_WIDGET) {
			for (int i = 0; i < mInstalled.size(); i++) {
				AppDataInfo app = mInstalled.get(i);
				if (app.appid_.equalsIgnoreCase(appInfo.appid_)) {
					return i;
				}
			}
		}else if (flag == SERVICE_WIDGET) {
			for (int i = 0; i < mWidgets.size(); i++) {
				AppDataInfo app = mWidgets.get(i);
				if (app.appid_.equalsIgnoreCase(appInfo.appid_)) {
					return i;
				}
			}
		}else if (flag == UPDATED_WIDGET){
			for (int i = 0; i < mUpdated.size(); i++) {
				AppDataInfo app = mUpdated.get(i);
				if (app.appid_.equalsIgnoreCase(appInfo.appid_)) {
					return i;
				}
			}
		}

		return WIDGET_ITEM_ERROR_INDEX;
	}
	
	/**  
	 * 通过索引获得某个类型的Widget对象
	 * @param index 索引
	 * @param flag 类型
	 * @return AppDataInfo
	 */
	public AppDataInfo get(int index, int flag) {
		if (flag == INSTALLED_WIDGET) {
			// An out-of-range index falls back to the first element instead of failing on the
			// index.
			if(index<0||index>=mInstalled.size())
				return mInstalled.get(0);
			return mInstalled.get(index);
		}else if (flag == SERVICE_WIDGET) {
			if(index<0||index>=mWidgets.size())
				return mWidgets.get(0);
			return mWidgets.get(index);
		}else if (flag == UPDATED_WIDGET){
			if(index<0||index>=mUpdated.size())
				return mUpdated.get(0);
			return mUpdated.get(index);
		} else if (flag == UNINSTALLED_WIDGET) {
			if(index < 0 || index >= mUnInstalled.size())
				return mUnInstalled.get(0);
			return mUnInstalled.get(index);
		} else if (flag == WAITINSTALL_WIDGET) {
			// Returns the index-th waitInstall entry. With flags [false, true, true], index 1
			// returns the third installed entry.
			int size = 0;
			for (AppDataInfo app : mInstalled) {
				if (app.waitInstall) {
					if(index == size) {
						return app;
					}
					size++;
				}
			}
		}

		return null;
	}
	
	/**  
	 * 获得已安装的Widget列表
	 * @return ArrayList<AppDataInfo>
	 */
	public ArrayList<AppDataInfo> getInstalledWidgets() {
		// Returns the live list, so a caller's changes affect the manager directly.
		return mInstalled;
	}
	
	public ArrayList<AppDataInfo> getInstalledButConponentWidgets() {
		return mInstalledButConponent;
	}

	public void searchInstalledButConponentWidgets() {
		mInstalledButConponent.clear();
		for (int i = 0; i < mInstalled.size();i++) {
			String component = mInstalled.get(i).iscomponent;
			// A null iscomponent or any value other than "1" counts as a non-component app.
			if (component==null||!component.equals("1")) {
				mInstalledButConponent.add(mInstalled.get(i));
			}
		}
	}
	/**  
	 * 获得全部Widget对象
	 * @return ArrayList<AppDataInfo>
	 */
	public ArrayList<AppDataInfo> getAllWidgets() {
		return mWidgets;
	}
	
	/**  
	 * 初始化云应用数据，加载安装的应用数据到云应用列表中
	 */
	public void initServerWidget() {
		// Rebuilds mWidgets from the installed entries alone, marking each one LOCALSETUPED with
		// an empty server version. These are the same objects as in mInstalled, so both lists see
		// the change.
		mWidgets.clear();
		mUnInstalled.clear();
		mUpdated.clear();
				
		int size = mInstalled.size();
		for(int idx = 0; idx < size;idx++){
			AppDataInfo app = mInstalled.get(idx);
			app.setupStatus_ = SETUP_STATUS.LOCALSETUPED;
			app.serversion_ = "";
			mWidgets.add(app);
		}
		
		notifyObservers();
	}
	
	/**  
	 * 搜索手机上已经安装的Widget，会覆盖原有的数据
	 */
	public void searchInstalledWidget() {
		mInstalled.clear();
		mWidgets.clear();
		mUpdated.clear();
		mUnInstalled.clear();
		
		// In demo mode only demo apps are kept; otherwise only non-demo apps are kept.
		ArrayList<AppDataInfo> floatLocalList= SrvManager.getLocalServiceList();
		
		int size = floatLocalList.size();
		for (int i = 0; i < size; i++) {
			AppDataInfo app = floatLocalList.get(i);
			if(Global.getGlobal().isDemo) { // 演示应用逻辑处理
				if(app.isDemo_) {
					mWidgets.add(app);
					mInstalled.add(app);
				}
			} else {
				if(!app.isDemo_) {
					mWidgets.add(app);
					mInstalled.add(app);
				}
			}
		}
		
		notifyObservers();
	}
	
	/**
	 * 更新某一个AppDataInfo，不存在时添加
	 * @param info
	 */
	public void updateAppInfo(AppDataInfo info){
		if (info == null) {
			return;
		}
		// Replaces by appid_ with a case-sensitive match, unlike the other lookups, and appends
		// when no match is found. It does not notify observers.
		for (int i = 0; i < mInstalled.size(); i++) {
			if(mInstalled.get(i).appid_.equals(info.appid_)){
				mInstalled.set(i, info);
				return;
			}
		}
		
		mInstalled.add(info);
	}
	/**  
	 * 根据本地安装的应用刷新全部Widget的状态
	 */
	public void updateAllWidget() {
		mInstalled.clear();
		mUnInstalled.clear();
		
		ArrayList<AppDataInfo> floatLocalList= SrvManager.getLocalServiceList();
		// 要在搜索安装小应用之前把list中的所有应用状态设置为NOTSETUP。
		// 如果当前应用为安装，则后面的逻辑会再把状态置成安装
		int size = mWidgets.size();
		// Every merged entry is first marked NOTSETUP with no version. The add() calls below then
		// restore the status of apps found locally, so whatever stays NOTSETUP really is missing.
		for (int i = 0; i < size; i++) {
			AppDataInfo app = mWidgets.get(i);
			app.setupStatus_ = SETUP_STATUS.NOTSETUP;
			app.version_ = "";
		}
		
		size = floatLocalList.size();
		for (int i = 0; i < size; i++) {
			AppDataInfo app = floatLocalList.get(i);
			
			if(Global.getGlobal().isDemo) {
				if(app.isDemo_) {
					add(app, INSTALLED_WIDGET);
				}
			} else {
				if(!app.isDemo_) {
					add(app, INSTALLED_WIDGET);
				}
			}
		}	
		
		// 重新生成未安装信息列表
		size = mWidgets.size();
		// Must run after the local merge; before it, every entry is still NOTSETUP.
		for (int i = 0; i < size; i++) {
			AppDataInfo app = mWidgets.get(i);
			SETUP_STATUS status = app.setupStatus_;
			if(status == SETUP_STATUS.NOTSETUP){
				mUnInstalled.add(app);
			}
		}
		searchInstalledButConponentWidgets();
		
		sortAppList();
		
		notifyObservers();
	}
	
	/**
	 * Sorts mWidgets in descending order of the status value.
	 */
	private synchronized void sortAppList() {
		ApplistCompartor comparator = new ApplistCompartor();
		Collections.sort(mWidgets, comparator); // 排序
	}
	/**
	 * 弱引用，防止内存泄露
	 * @param observer
	 */
	public void addObserver(DataSetObserver observer) {
		WeakReference<DataSetObserver> weakObserver = new WeakReference<DataSetObserver>(
		        observer);
		// Only a weak reference is kept, so the caller must hold the observer strongly. Cleared
		// references are pruned in notifyObservers.
		mObservers.add(weakObserver);
	}
	
	public void clearAllObserver() {
		if (mObservers != null) {
			mObservers.clear();
		}
	}
	
	public void addWidget(String appId, String myappPath, Context activity) {
		SrvManager.processSetupScript(appId, myappPath, false);
	}
	
	public void removeLocalWidget(String appId, String myappPath) {
		int size = mWidgets.size();
		for (int i = 0; i < size; i++) {
			// Drops only the first matching entry with no server version. Apps still offered by
			// the server stay listed.
			if (mWidgets.get(i).appid_.equalsIgnoreCase(appId)) {
				if ((mWidgets.get(i).serversion_ == null || mWidgets.get(i).serversion_
						.length() == 0)) {
					mWidgets.remove(i);
					break;
				}
			}
		}
		
	}
	public boolean removeWidget(String appId, String myappPath, Context activity) {
		return removeWidget(appId,myappPath,activity,false);
	}
	/**
	 * 
	 * @param appId
	 * @param myappPath
	 * @param activity
	 * @param isUpdate 传给卸载脚本的更新标志
	 * @return
	 */
	public boolean removeWidget(String appId, String myappPath,
			Context activity,boolean isUpdate) {
		// With no path given, the first entry with this appid_ is taken out of mWidgets before the
		// script runs. Observers are not notified here.
		if (myappPath == null || myappPath.length() == 0) {
			int size = mWidgets.size();
			for (int i = 0; i < size; i++) {
				if (mWidgets.get(i).appid_.equalsIgnoreCase(appId)) {
					mWidgets.remove(i);
					break;
				}
			}
		}
		// The result is whatever the unload script reports.
		return SrvManager.processUnloadScript(appId, myappPath, activity,
				null,isUpdate);
	}
	
	/**
	 * 将所有已安装应用的状态重置为本地已安装
	 */
	public void resetInstallAppStatus(){
		int size = mInstalled.size() - 1;
		
		for(int i = size;i>=0;--i){
			AppDataInfo app = mInstalled.get(i);
			app.setupStatus_ = SETUP_STATUS.LOCALSETUPED;
		}
	}
	
	/**
	 * 刷新列表
	 */
	public void notifyObservers() {
		ArrayList<WeakReference<DataSetObserver>> observers = mObservers;
		// Walks backwards so that removing a cleared reference does not shift the entries still to
		// be visited.
		for (int i = observers.size() - 1; i >= 0; i--) {
			DataSetObserver observer = observers.get(i).get();
			if (observer != null) {
				observer.onChanged();
			} else {
				observers.remove(i);
			}
		}
	}
	
	class ApplistCompartor implements
	Comparator<AppDataInfo> {
		
		public int compare(AppDataInfo object1, AppDataInfo object2) {
			// With object1.value = 3 and object2.value = 1, the result is 1 - 3 = -2, so object1
			// sorts first.
			return object2.setupStatus_.value - object1.setupStatus_.value;
			
		}
	}
}

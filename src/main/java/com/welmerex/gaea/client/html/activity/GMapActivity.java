/*
 * Hosts the Baidu map screen for the current HTML page. When HtmlPage.mapType is BaiduMap,
 * onCreate builds one MapView and binds it, with its BaiduMap, to the page's map controls (and to
 * those of the left, right and main sub-pages of an HtmlGroup). It then gives the view to a
 * GaeaProcessor, which later receives the key, activity-result, configuration and camera/decode
 * callbacks. Lifecycle callbacks go to the map view and record the activity status on the GaeaMain
 * singleton. A one-second delayed task clears HtmlPage.screenLock and closes the active window's
 * page.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.MapView;
import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.base.GaeaProcessor;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlGroup;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.JSCameraWindowHolder;
import com.welmerex.gaea.client.html.js.JSDecodeHolder;
import com.welmerex.gaea.client.html.view.BaiduMapView;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.export.umeng.mtj.ExmobiSdkUmengMtjEngine;
import com.welmerex.mobiark.uaa.MobArkAgent;

import org.mozilla.javascript.Function;

/**
 * 进行百度地图展示的Activity
 * 
 */
public class GMapActivity extends Activity {
	/**
	 * Page shown by this screen, taken from Utils.getPageButAlertPage in onCreate. Map binding,
	 * open animation and the load events all read it.
	 */
	HtmlPage thisPage;

	/**
	 * Tags a GmapInfo with the kind of request it carries. A new GmapInfo starts as Search_Mark.
	 */
	public enum SearchType {
		Search_Mark, Search_GetAddrResult, Search_AddMarksByName, Search_GetGeoResult, Search_AddGeoMarkByName,
	}

	/**
	 * Mutable holder for one map point and its display options, with public fields set directly.
	 * With the no-arg constructor, longitude and latitude stay at -1 and coortype at "bd09ll".
	 */
	public static class GmapInfo {
		/**
		 * Sets only these five fields. id, callback, city, href and the rest keep their defaults.
		 */
		public GmapInfo(String storeName, double longitude, double latitude, String description, boolean isshow) {
			this.storeName = storeName;
			this.longitude = longitude;
			this.latitude = latitude;
			this.description = description;
			this.isshow = isshow;
		}

		public String id;
		public String storeName;
		public double longitude = -1;
		public double latitude = -1;
		public String description = "";
		public boolean isshow = true;
		public boolean isdrag = false;
		public Function callback = null;
		public String imgPath = "";
		public String tipIcon = "";
		public String city = "";
		public String lineId = "";
		public String href = "";
		public String markhref = "";
		public SearchType searchType = SearchType.Search_Mark;
		public String coortype = "bd09ll";

		public GmapInfo() {
		}
	}

	/**
	 * Shared by every bound map control. It stays null unless mapType is BaiduMap.
	 */
	private MapView baiDuMap;

	// 是否按下了键盘
	private boolean keyDown = false;

	private BaiduMap mBaiduMap;

	/**
	 * Root layout from exmobi_baidumain. It is also published to GaeaMain through
	 * setBaiduMainAbsoluteLayout.
	 */
	private AbsoluteLayout abloluteMain = null;

	private GaeaProcessor processor;

	/**
	 * Created and registered only when isBaiduEmptyJar returns false. onDestroy unregisters it.
	 */
	private SDKReceiver mReceiver;

	public AbsoluteLayout getBaiduMapAbsolute() {
		return abloluteMain;
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		ActivityUtil.setNoTitle(this);
		GaeaMain.initAppOrientation(this);
		ActivityUtil.prohibitScreenShot(this);
		MobArkAgent.setHardwareAccelerated(this);
		setContentView(R.layout.exmobi_baidumain);

		abloluteMain = (AbsoluteLayout) this
				.findViewById(R.id.exmobi_baidu__AbsoluteLayout01);
		GaeaMain.getInstance().setBaiduMainAbsoluteLayout(abloluteMain);

		// Before any map is bound, the page's JS binding, the page's context_ and the GaeaMain
		// global context are all pointed at this activity.
		thisPage = Utils.getPageButAlertPage();
		this.thisPage.appendJs(this);
		thisPage.context_ = this;
		GaeaMain.setContext(this);

		// Only the BaiduMap case creates the map and the processor. Any other mapType leaves
		// baiDuMap, mBaiduMap and processor null, and the processor-backed methods below need
		// processor.
		switch (HtmlPage.mapType) {
		case BaiduMap:
			// 初始化
			baiDuMap = new MapView(this, new BaiduMapOptions());
			mBaiduMap = baiDuMap.getMap();

			baiDuMap.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			// The drawing cache is enabled only above API level 10.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				baiDuMap.setDrawingCacheEnabled(true);
			}
			// 将地图绑定到页面中的地图控件
			if (thisPage instanceof HtmlGroup) {
				if (thisPage.leftPage_ != null
						&& thisPage.leftPage_.getBaidumapList() != null) {
					for (BaiduMapView map : thisPage.leftPage_.getBaidumapList()) {
						if (map != null) {
							map.setMapView(baiDuMap, this.mBaiduMap);
							map.init(GMapActivity.this);
						}
					}
				}

				if (thisPage.rightPage_ != null
						&& thisPage.rightPage_.getBaidumapList() != null) {
					for (BaiduMapView map : thisPage.rightPage_
							.getBaidumapList()) {
						if (map != null) {
							map.setMapView(baiDuMap, this.mBaiduMap);
							map.init(GMapActivity.this);
						}
					}
				}

				if (thisPage.mainPage_ != null
						&& thisPage.mainPage_.getBaidumapList() != null) {
					for (BaiduMapView map : thisPage.mainPage_
							.getBaidumapList()) {
						if (map != null) {
							map.setMapView(baiDuMap, this.mBaiduMap);
							map.init(GMapActivity.this);
						}
					}
				}
			}
			// The page's own map list is bound as well, whether or not it is a group.
			if (thisPage != null && thisPage.getBaidumapList() != null) {
				for (BaiduMapView map : thisPage.getBaidumapList()) {
					if (map != null) {
						map.setMapView(baiDuMap, this.mBaiduMap);
						map.init(GMapActivity.this);
					}
				}
			}

			// The processor is built after binding, so initProcessor receives a page whose
			// controls already hold the map view.
			processor = new GaeaProcessor(this);
			processor.initProcessor(baiDuMap, thisPage);
			break;
		default:
			break;
		}

		// Any exception from the jar check or from registration is only logged. The screen still
		// opens without the receiver.
		try {
			if (!Utils.isBaiduEmptyJar()) {
				// 注册 SDK 广播监听者
				IntentFilter iFilter = new IntentFilter();
				// These action strings must match the ones compared in SDKReceiver.onReceive.
				iFilter.addAction("permission check error");
				iFilter.addAction("network error");
				mReceiver = new SDKReceiver();
				LocalBroadcastManager.getInstance(this).registerReceiver(
						mReceiver, iFilter);
			}
		} catch (Exception e) {
			Log.e(e.getMessage());
		}

		// Input stays locked while the screen opens. The runnable below releases it after 1000 ms.
		HtmlPage.screenLock = true;

		Utils.openPageHander.postDelayed(new Runnable() {
			@Override
			public void run() {
				HtmlPage.screenLock = false;
				WinManagerModule windowManager = (WinManagerModule) EventManager
						.getInstance().getModule(Module.MODULE_WINMANAGER);
				if (windowManager != null
						&& windowManager.getActiveWindow() != null) {
					// 销毁alert page
					windowManager.getActiveWindow().closeDestroyPage();
				}
			}
		}, 1000);

		// The page's own transition is applied only when OA settings exist, isUseOpenSwitch is set
		// and openAnimation is not 11.
		if (Global.getOaSetInfo() != null && Global.getOaSetInfo().isUseOpenSwitch
				&& (thisPage.openAnimation != 11)) {
			this.overridePendingTransition(thisPage.openAnim,
					thisPage.closeAnim);
		}

		// on load
		thisPage.onLoad(false);
		// onStart is called after onLoad, passing 1 and false.
		thisPage.onStart(1, false);
		
		// Pending custom dialogs are shown only after the page's load events have run.
		WinManagerModule windowManager = (WinManagerModule) EventManager
				.getInstance().getModule(Module.MODULE_WINMANAGER);
		if (windowManager != null) {
			windowManager.processCustomDialogShow();
		}
	}

	// 构造广播监听类，监听 SDK key 验证以及网络异常广播
	public class SDKReceiver extends BroadcastReceiver {
		/**
		 * An action other than the two registered ones leaves error empty, and a toast is still
		 * shown.
		 */
		public void onReceive(Context context, Intent intent) {
			String s = intent.getAction();
			Log.d("action: ", s);
			String error = "";
			if (s.equals("permission check error")) {
				error = "key 验证出错! 请检查 key 设置";
			} else if (s.equals("network error")) {
				error = "网络出错";
			}
			Toast.makeText(context, error, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		keyDown = true;
		// Records the press so that onKeyUp forwards the matching release. The processor's return
		// value decides whether the event is consumed.
		return this.processor.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// A key release is forwarded only if a press was seen here first. A release without a
		// recorded press is consumed by returning true.
		if (keyDown) {
			keyDown = false;
			return this.processor.onKeyUp(keyCode, event);
		} else {
			return true;
		}
	}

	@Override
	protected void onDestroy() {
		// Destroys the map view before super.onDestroy. Then the page view, the activity
		// registration and the activity status are cleared in GaeaMain.
		if (baiDuMap != null) {
			baiDuMap.destroyDrawingCache();
			baiDuMap.onDestroy();
		}
		super.onDestroy();

		GaeaMain.getInstance().removeHtmlPageScreenView(thisPage);
		GaeaMain.removeActivity(this);

		GaeaMain.getInstance().setActyStatus(EventObj.ActivityStatus.OnDestroy);
		if (this.processor != null) {
			this.processor = null;
		}
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
	}

	@Override
	protected void onStart() {
		super.onStart();
		GaeaMain.getInstance().setActyStatus(EventObj.ActivityStatus.OnStart);

	}

	@Override
	protected void onResume() {
		baiDuMap.onResume();
		super.onResume();

		// If Global holds no OA settings, every activity is removed and the process is ended
		// instead of resuming normally.
		if (Global.getOaSetInfo() == null) {
			GaeaMain.removeAllActivity();
			int id = android.os.Process.myPid();
			android.os.Process.killProcess(id);
			this.finish();
			System.exit(0);
			ActivityManager am = (ActivityManager) this
					.getSystemService(Context.ACTIVITY_SERVICE);
			am.killBackgroundProcesses(this.getPackageName());
		}

		// Each resume makes this activity the global context again.
		GaeaMain.setContext(this);
		ExmobiSdkUmengMtjEngine.onResume(this);

	}

	@Override
	protected void onPause() {
		baiDuMap.onPause();
		super.onPause();
		GaeaMain.getInstance().setActyStatus(EventObj.ActivityStatus.OnPause);

		ExmobiSdkUmengMtjEngine.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GaeaMain.getInstance().setActyStatus(EventObj.ActivityStatus.OnStop);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The window manager sees every result, including cancelled ones. Only RESULT_OK results
		// reach super and then the processor.
		WinManagerModule windowManager = (WinManagerModule) EventManager
				.getInstance().getModule(Module.MODULE_WINMANAGER);
		if (windowManager != null) {
			windowManager.onActivityResoult(requestCode, resultCode, data);
		}

		if (resultCode != RESULT_OK)
			return;

		super.onActivityResult(requestCode, resultCode, data);

		this.processor.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Forwards configuration changes to the processor.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		this.processor.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	// 处理拍照的回调
	public void setJsCameraWindowHolder(JSCameraWindowHolder jsCameraWindow) {
		processor.setJsCameraWindowHolder(jsCameraWindow);
	}

	// 处理二维码的回调
	public void setJsDecodeHolder(JSDecodeHolder jsDecodeWindow) {
		processor.setJsDecodeHolder(jsDecodeWindow);
	}

	public GaeaProcessor getProcessor() {
		return processor;
	}

}

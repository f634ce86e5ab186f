/*
 * Hosts the app's main Android screen and forwards its lifecycle, key, configuration and
 * activity-result callbacks to a GaeaProcessor built in onCreate. onCreate fills the layout, hands
 * the main layout, a hidden camera surface and the screen views to the GaeaMain singleton, and
 * starts the broadcast receiver, VPN and timeout listeners. Static fields share state with other
 * classes: the last created instance, the opening-page event, the web file-chooser callbacks and
 * the usage-check timer. Resume and pause start and stop the active page's view thread and the
 * accelerometer listener, which picks the screen orientation. Weibo share results reach whichever
 * of three registered callback targets are set.
 */
package com.welmerex.gaea.client.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.EventObj.ActivityStatus;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.DeskTopActivity;
import com.welmerex.gaea.client.html.activity.WelcomActivity;
import com.welmerex.gaea.client.html.activity.WelcomMessagePushActivity;
import com.welmerex.gaea.client.html.activity.pad.DeskTopPadActivity;
import com.welmerex.gaea.client.html.js.JSCameraWindowHolder;
import com.welmerex.gaea.client.html.js.JSDecodeHolder;
import com.welmerex.gaea.client.html.js.JSWeiboInfo;
import com.welmerex.gaea.client.html.js.JSWeiboUtil;
import com.welmerex.gaea.client.html.js.TelListenner;
import com.welmerex.gaea.client.html.view.HtmlView;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.ProcessModeHandler;
import com.welmerex.gaea.client.util.APPTimeoutManager;
import com.welmerex.gaea.client.util.ActivityCheckUtil;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.export.im.ExMobIMEngine;
import com.welmerex.gaea.export.mam.ExMobMAMEngine;
import com.welmerex.gaea.export.qq.ExmobiSdkQQEngine;
import com.welmerex.gaea.export.sangforvpn.ExmobiSdkSanforVpnEngine;
import com.welmerex.gaea.export.umeng.mtj.ExmobiSdkUmengMtjEngine;
import com.welmerex.mobiark.uaa.MobArkAgent;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.selrelio.locus.DrawPatternActivity;
import com.selrelio.locus.LocusPassWordView;

import io.github.zhitaocai.toastcompat.ToastCompat;

import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

/*
 * Entry of the Android screen, could be reckoned as the final screen
 */
public class GaeaAndroid extends Activity implements SensorEventListener,
ProcessModeHandler, IWeiboHandler.Response {
	public static final String tag = "GaeaAndroid";
	/**
	 * Set only by onStop and cleared by the other lifecycle methods; onKeyUp uses it to ignore one
	 * key-up after the screen was stopped.
	 */
	private boolean isOnStop = false;

	/**
	 * Created once by registerReceiver(String[]) and kept so that unregisterReceiver() can remove
	 * the same instance.
	 */
	private InternalReceiver internalReceiver;

	// 背景添加Layout,控件add到此Layout
	FrameLayout abloluteMain = null;

	// 背景添加Layout,控件add到此Layout
	AbsoluteLayout ablolute1 = null;

	// 背景1
	FrameLayout abloluteBg = null;

	/**
	 * Web file-chooser callback taking a single Uri. Static so the web view side can set it before
	 * launching the chooser; onActivityResult answers it once and clears it.
	 */
	public static ValueCallback<Uri> mUploadMessage;
	/**
	 * Web file-chooser callback taking an array of Uris; onActivityResult answers it in preference
	 * to mUploadMessage when both are set.
	 */
	public static ValueCallback<Uri[]> mFilePathCallback;

	/**
	 * Holds registerListener's result, so unregisterSensorManager only unregisters after a
	 * registration succeeded.
	 */
	private boolean mRegisteredSensor;

	private GaeaProcessor processor;

	/**
	 * The most recently created instance, set in onCreate; the static initVpn passes it to the VPN
	 * engine.
	 */
	private static GaeaAndroid gaeaAndroid_;

	/**
	 * Static, so the check in onCreate relaunches the intent only while it is still null; once a
	 * non-null event has been copied, later creations skip the relaunch.
	 */
	public static OpenPageEvent openPage;

	private static final int CHECKACTIVITY = 1101;

	/**
	 * Created lazily on the first pause with the usage check enabled, then reused on later pauses.
	 */
	private Handler mCheckActivityHandler = null;

	/**
	 * Time of the last usage-check start in milliseconds; the check handler stops polling once
	 * checkDelay (2000 ms) has passed since it.
	 */
	public static long startCurrent;
	public static long checkDelay = 2 * 1000;
	boolean isOnKeyDown = false;

	// below to handle sensor
	private static final int PIVOT_UPPER = 65;
	/**
	 * onSensorChanged ignores readings whose pitch, in degrees, lies outside -10 to 65.
	 */
	private static final int PIVOT_LOWER = -10;

	private static final int _DATA_X = 0;
	private static final int _DATA_Y = 1;
	private static final int _DATA_Z = 2;

	private SensorManager mSensorManager;
	/**
	 * Last rotation bucket acted on, from 0 to 3; -1 means none yet, so the first valid reading
	 * always triggers an orientation request.
	 */
	private int mSensorRotation = -1;

	private RelativeLayout childLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Permits every StrictMode thread check on the calling thread.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// 缓存打开页面事件，并重新启动当前Intent
		if (GaeaAndroid.openPage == null) {
			GaeaAndroid.openPage = GaeaMain.openPage;
			this.startActivity(this.getIntent());
		}
		ActivityUtil.setNoTitle(this);
		ActivityUtil.prohibitScreenShot(this);
		MobArkAgent.setHardwareAccelerated(this);
		// Fully transparent white; the last argument tells setSystemBarColor whether the device
		// type is "pad", compared ignoring case.
		int color = Color.parseColor("#00ffffff");
		Utils.setSystemBarColor(color, this ,Global.getGlobal().getDeviceType().equalsIgnoreCase("pad")

			);
		// May return null; registerSensorManager then registers no listener.
		mSensorManager = GaeaMain.initAppOrientation(this);
		setContentView(R.layout.exmobi_main);
		abloluteMain = (FrameLayout) findViewById(R.id.exmobi_main_screenlayout_bg);
		GaeaMain.getInstance().setMainAbsoluteLayout(abloluteMain);

		processor = new GaeaProcessor(this);
		// The processor must exist before the lifecycle and key callbacks run, since onKeyDown,
		// onKeyUp, onActivityResult and onConfigurationChanged call it without a null check.
		processor.initProcessor();

		abloluteBg = (FrameLayout) findViewById(R.id.exmobi_screenlayout_bg);

		// 最后放surfaceView
		ablolute1 = (AbsoluteLayout) findViewById(R.id.exmobi_AbsoluteLayout01);
		// A 1x1 invisible surface handed to GaeaMain as the surface holder and local view for
		// camera use.
		SurfaceView svWebCamera = new SurfaceView(this);
		int width = 1;
		int height = 1;
		// 让local预览画面不显示，放在屏幕外的负坐标处
		int x1 = -10;
		int y1 = -10;
		AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(width, height, x1, y1);
		ablolute1.addView(svWebCamera, lp);
		SurfaceHolder mSurfaceHolder = svWebCamera.getHolder();
		svWebCamera.setVisibility(View.INVISIBLE);
		GaeaMain.getInstance().setSurfaceHolder(mSurfaceHolder);
		GaeaMain.getInstance().setLocalSurfaceView(svWebCamera);

		SharedPreferences shared = this.getSharedPreferences("sp", Context.MODE_PRIVATE);
		String waterMark = shared.getString("water_mark", "");
		// Needs at least two characters, so the empty default and a single stored character leave
		// GaeaMain.WATER_MASK_TEXT as it was.
		if (waterMark.length() > 1) {
			GaeaMain.WATER_MASK_TEXT = waterMark;
		}

		ablolute1.addView(GaeaMain.getInstance().screenViewDef);
		ablolute1.addView(GaeaMain.getInstance().topScreenView);
		childLayout = (RelativeLayout) findViewById(R.id.mainAdChildLayout);

		Activity welcomePushActivity = WelcomMessagePushActivity.welcomePushActivityInstance;
		// Assigned before initVpn below, which reads this static field.
		gaeaAndroid_ = this;

		if (Utils.isSetVpn()) {
			initVpn();
		}
		LocusPassWordView.startReceiver(this);
		// Listens for five actions, each the package name plus a suffix; InternalReceiver forwards
		// every one of them to the IM engine.
		registerReceiver(new String[]{getPackageName() + ".inited", getPackageName()
				+ ".uninited", getPackageName() + ".ECDemo_logout", getPackageName()
						+ ".Intent_Action_SDK_CONNECT", getPackageName() + ".Intent_ACTION_KICK_OFF"});

		APPTimeoutManager.startTimeoutListener(this);

		setActivityBackgroundColor();

		// Until the SDK reports it is initialized, the background shows the loading drawable, or
		// the built-in initialization image when none is available.
		if(!GaeaMain.isSDKInit){
			Drawable drawable = Utils.getLoadingDrawable(gaeaAndroid_);
			if(drawable != null){
				abloluteBg.setBackgroundDrawable(drawable);
			} else {
				abloluteBg.setBackgroundResource(R.drawable.exmobi_syspage_initialization);
			}
		}

		this.overridePendingTransition(-1, -1);

	}

	/**
	 * 过了一定的时候，关闭启动页面
	 */
	private void setActivityBackgroundColor() {
		// Despite its name, this posts a task that after 10000 ms finishes the welcome screen if
		// it is still open and clears its static reference, so the task never finishes it twice.
		Utils.getOpenPageHander().postDelayed(new Runnable() {

			@Override
			public void run() {
				if(WelcomActivity.welcomeActivityInstance != null){
					WelcomActivity.welcomeActivityInstance.finish();
					WelcomActivity.welcomeActivityInstance = null;
				}
			}
		}, 10000);

	}

	private void unregisterReceiver() {
		try {
			// The early return also skips stopping the timeout receiver; if unregistering throws,
			// the error is logged and the stop still runs.
			if (internalReceiver == null) {
				return;
			}
			this.unregisterReceiver(internalReceiver);
		}
		catch (Exception e) {
			Log.e(e.getMessage());
		}
		APPTimeoutManager.stopReceiver(this);
	}

	/**
	 * Reads gaeaAndroid_, so it is useful only after onCreate has run; any exception from the VPN
	 * engine is printed and logged instead of propagating.
	 */
	public static void initVpn() {
		try{
			ExmobiSdkSanforVpnEngine.initVpn(GmapApiMan.mBMapApp, gaeaAndroid_);
		}
		catch (Exception e) {
			e.printStackTrace();
			Log.e(e.getMessage());
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Marks that this screen saw the key-down, so the matching key-up is forwarded.
		isOnKeyDown = true;
		return processor.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Drops a key-up whose key-down never reached this screen, or the first key-up after
		// onStop, and clears the stop flag; only paired presses reach the processor.
		if (isOnStop || !isOnKeyDown) {
			isOnStop = false;
			return false;
		}
		isOnKeyDown = false;
		return processor.onKeyUp(keyCode, event);
	}

	private class InternalReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Intents without an action are ignored.
			if (intent != null && intent.getAction() != null) {
				ExMobIMEngine.handleReceiver(context, intent);
			}

		}
	}

	@Override
	protected void onDestroy() {
		// All cleanup shares one try, so an exception in any step skips the steps after it, down
		// to clearing every cookie.
		try {
			super.onDestroy();
			if (GaeaMain.context_ != null) {
				Intent mIntent = new Intent(GaeaMain.context_, TelListenner.class);
				GaeaMain.context_.stopService(mIntent);
			}
			isOnStop = false;
			GaeaMain.removeActivity(this);
			GaeaMain.getInstance().setActyStatus(ActivityStatus.OnDestroy);
			unregisterReceiver();
			CookieManager.getInstance().removeAllCookie();
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		isOnStop = false;
		GaeaMain.getInstance().setActyStatus(ActivityStatus.OnStart);
		if (processor != null) {
			processor.onStart();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 重置桌面图标角标
		ShortcutBadger.applyCount(this, 0);
		isOnStop = false;
		DrawPatternActivity.isShow = false;
		// Without settings the screen reloads them; if they are still missing it shows the memory
		// error and finishes. Either way the method returns here, so a successful reload skips the
		// rest of this resume.
		if (Global.getOaSetInfo() == null) {
			Global.getGlobal().loadSetting(this);
			if (Global.getOaSetInfo() == null) {
				checkProcessKill();
			}
			return;
		}
		GaeaMain.setContext(this);
		GaeaMain.getInstance().setActyStatus(ActivityStatus.OnResume);
		WinManagerModule wMgr = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		if (wMgr != null) {
			Window wnd = wMgr.getActiveWindow();
			if (wnd != null) {
				HtmlPage page = wnd.getActivePage();
				// Restarts the view thread that onPause stopped and redraws the active page.
				if (page != null && page.getRootView() != null) {
					page.getRootView().startViewThread();
					page.getRootView().invalidate();
				}
			}
		}
		registerSensorManager();

		if (processor != null) {
			processor.onResume();
		}

		ExmobiSdkUmengMtjEngine.onResume(this);
	}

	public void registerSensorManager() {
		// Registers when settings are not loaded or orientation following is enabled, using the
		// first accelerometer found at game-rate delivery; with no accelerometer nothing is
		// registered.
		if (Global.getOaSetInfo() == null || Global.getOaSetInfo().isOrientation_) {
			if (mSensorManager == null) {
				return;
			}
			if (mSensorManager == null) {
				mSensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);;
			}
			List<Sensor> sensors = mSensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
			if (sensors.size() > 0) {
				Sensor s = sensors.get(0);
				mRegisteredSensor = mSensorManager.registerListener(this, s, SensorManager.SENSOR_DELAY_GAME);
			}
		}
	}

	/**
	 * Shows the memory error toast and finishes; an exception from either is swallowed.
	 */
	private void checkProcessKill() {
		try {
			Toast.makeText(this, R.string.exmobi_res_msg_memory_errormsg, Toast.LENGTH_LONG).show();
			this.finish();
		}
		catch (Exception e) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isOnStop = false;
		GaeaMain.getInstance().setActyStatus(ActivityStatus.OnPause);
		WinManagerModule wMgr = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		if (wMgr != null) {
			Window wnd = wMgr.getActiveWindow();
			if (wnd == null) {
				// With the window manager present but no active window, returning here also skips
				// unregistering the sensor, the usage check and processor.onPause.
				return;
			}
			HtmlPage page = wnd.getActivePage();
			if (page != null) {
				if (page.getRootView() != null) {
					page.getRootView().stopViewThread();
				}
			}
		}
		unregisterSensorManager();

		Context context = Global.context_;
		if (Global.getOaSetInfo() != null) {
			boolean isEnable = Global.getOaSetInfo().isEnable;
			String message = Global.getOaSetInfo().usage_message;
			// Each ';'-separated package name from the settings is handed to ActivityCheckUtil on
			// every pause.
			String[] pkgs = Global.getOaSetInfo().usage_pakage.split(";");
			for (int i = 0; i < pkgs.length; i++) {
				ActivityCheckUtil.addPakage(pkgs[i]);
			}

			if (isEnable) {
				if (mCheckActivityHandler == null) {
					// Built on the thread running onPause and created only once, so the message it
					// shows is the one read on the first enabled pause.
					mCheckActivityHandler = new Handler() {
						public void handleMessage(Message msg) {
							super.handleMessage(msg);

							if (msg.what == CHECKACTIVITY) {
								Boolean activityCanuse = ActivityCheckUtil.checkActivity(GaeaMain.getContext().getApplicationContext());
								long timeCurrent = System.currentTimeMillis() - startCurrent;
								// Polls every 50 ms until a check reports the activity unusable,
								// which shows the message once, or until checkDelay passes.
								// Example: a usable check at 1990 ms requeues, and a usable one at
								// 2040 ms stops.
								if (!activityCanuse) {
									startCurrent = 0;
									ToastCompat.makeText(GaeaMain.getContext().getApplicationContext(), message, 2000).show();
								} else if (timeCurrent < checkDelay) {
									Message msgToHandle = new Message();
									msgToHandle.what = CHECKACTIVITY;
									mCheckActivityHandler.sendMessageDelayed(msgToHandle, 50);
								}
							}
						}
					};
				}
				Message msg = new Message();
				msg.what = CHECKACTIVITY;
				mCheckActivityHandler.sendMessage(msg);
				// Set after sendMessage, yet before the first check runs, since the handler runs
				// queued messages only after onPause returns on this thread.
				startCurrent = System.currentTimeMillis();
			}
		}

		if (processor != null) {
			processor.onPause();
		}

		ExmobiSdkUmengMtjEngine.onPause(this);
	}

	public void unregisterSensorManager() {
		// Unlike registration, this needs loaded settings with orientation enabled; otherwise a
		// registered listener stays registered.
		if (Global.getOaSetInfo() == null) {
			return;
		}
		if (!Global.getOaSetInfo().isOrientation_) {
			return;
		}
		if (mRegisteredSensor && mSensorManager != null) {
			mSensorManager.unregisterListener(this);
			mRegisteredSensor = false;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Consumed by onKeyUp to drop one stray key-up after the screen was stopped.
		isOnStop = true;
		GaeaMain.getInstance().setActyStatus(ActivityStatus.OnStop);
		if (processor != null) {
			processor.onStop();
		}
	}

	/**
	 * 关闭时取消桌面页面的黑色背景
	 */
	@Override
	public void finish() {
		// Only the phone and pad desktop types are changed; any other activity, or none, is left
		// as is.
		Activity activity = GaeaMain.getDeskTopActivyty();
		if (activity != null) {
			if(activity instanceof DeskTopActivity){
				((DeskTopActivity)activity).setBackgroundBlack(false);
			} else if(activity instanceof DeskTopPadActivity){
				((DeskTopPadActivity)activity).setBackgroundBlack(false);
			}
		}
		super.finish();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The QQ, MAM and window-manager handlers receive every result, before the result-code
		// filter below.
		ExmobiSdkQQEngine.onActivityResult(requestCode, resultCode, data);
		ExMobMAMEngine.onActivityResult(requestCode, resultCode, data);//exmobi mam

		WinManagerModule wMgr = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		if (wMgr != null) {
			wMgr.onActivityResoult(requestCode, resultCode, data);
		}
		// For these listed request codes, a non-OK result is still processed further. All other
		// codes with a non-OK result are only logged, apart from answering a pending file chooser
		// with null.
		if (resultCode != RESULT_OK && requestCode != 2905 && requestCode != 2912 && requestCode != 211001
				&& requestCode != 1010 && requestCode != 2000 && requestCode != 3001) {
			Log.e(tag, "onActivityResult(): resultCode = " + resultCode);
			if (requestCode == HtmlView.FILECHOOSER_RESULTCODE && mFilePathCallback != null) {
				mFilePathCallback.onReceiveValue(null);
				mFilePathCallback = null;
			} else if (requestCode == HtmlView.FILECHOOSER_RESULTCODE && mUploadMessage != null) {
				mUploadMessage.onReceiveValue(null);
				mUploadMessage = null;
			}
			return;
		}
		// Fills the array callback from the result intent, or with Global.photoUri when there is
		// no intent; only if that callback is unset is the single-Uri one answered, with the
		// intent's data or null.
		if(requestCode == HtmlView.FILECHOOSER_RESULTCODE){
			if (mFilePathCallback != null) {
				if(data != null){
					mFilePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
				} else {
					mFilePathCallback.onReceiveValue(new Uri[]{Global.photoUri});
				}
				mFilePathCallback = null;
			} else if (mUploadMessage != null) {
				Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
			}
		}
		// This request code goes only to the Weibo tool when one is registered, and the processor
		// never sees it.
		if(requestCode == 32973 && weiboUtil != null)
		{
			weiboUtil.onActivityResult(requestCode, resultCode, data);
			return;
		}
		processor.onActivityResult(requestCode, resultCode, data);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		processor.onConfigurationChanged(newConfig);
	}

	public void setJsCameraWindowHolder(JSCameraWindowHolder jsCameraWindowHolder) {
		processor.setJsCameraWindowHolder(jsCameraWindowHolder);
	}

	public void setJsDecodeHolder(JSDecodeHolder jsDecodeHolder) {
		processor.setJsDecodeHolder(jsDecodeHolder);
	}

	public GaeaProcessor getProcessor() {
		return processor;
	}

	public void setProcessor(GaeaProcessor processor) {
		this.processor = processor;
	}

	@Override
	public boolean handleEvent(EventObj evtObj) {
		return false;
	}

	@Override
	public int getViewType() {
		return 0;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// getOaSetInfo() is dereferenced here without a null check.
		if (!Global.getOaSetInfo().isOrientation_) {
			return;
		}
		float oriX = event.values[0];
		float oriY = event.values[1];
		float oriZ = event.values[2];

		// Pitch in degrees: asin of z over the vector length, times the degrees-per-radian factor.
		// Example: x=-9.8, y=0, z=0 gives 0, inside the allowed range.
		float pitch = (float) Math.asin(oriZ / (float) Math.sqrt(oriX * oriX + oriY * oriY + oriZ * oriZ)) * 57.29577957855f;
		if (!(pitch <= PIVOT_UPPER && pitch >= PIVOT_LOWER)) {
			return;
		}
		// Yaw is 90 minus atan2(y, -x) in degrees, wrapped into 0..359. Example: x=-9.8, y=0 gives
		// atan2 = 0, so yaw = 90 and rotation becomes 3; x=0, y=9.8 gives 90, so yaw = 0 and
		// rotation becomes 0.
		int yaw = 90 - Math.round((float) Math.atan2(oriY, -oriX) * 57.29577957855f);
		while (yaw >= 360) {
			yaw -= 360;
		}
		while (yaw < 0) {
			yaw += 360;
		}
		int rotation = -1;
		// Buckets: above 325 or up to 45 is 0, 46 to 135 is 3, 136 to 224 is 2, and 225 to 325 is
		// 1.
		if (yaw > 325 || yaw <= 45) {
			// this just means ROTATION_0
			rotation = 0;
		}
		else if (yaw > 45 && yaw <= 135) {
			rotation = 3;
		}
		else if (yaw > 135 && yaw < 225) {
			rotation = 2;
		}
		else {
			rotation = 1;
		}

		if (rotation != -1 && rotation != mSensorRotation) {
			mSensorRotation = rotation;
			// On phones, buckets 1 and 3 request sensor orientation and 0 and 2 request landscape;
			// on other devices bucket 0 requests nothing, 2 requests sensor and 1 or 3 request
			// landscape.
			if (Global.getGlobal().getDeviceType().equals("phone")) {
				if (rotation == 3 || rotation == 1) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}
				else {
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			}
			else {
				// mSensorRotation was already updated, so later readings in bucket 0 also return
				// here without any request.
				if (rotation == 0) {
					return;
				}
				if (rotation == 2) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}
				else {
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			}

		}

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void processModeEvent(String fun, Object data, int what) {

	}

	protected final void registerReceiver(String[] args) {
		// A null array registers nothing; otherwise every name goes into one filter, and the
		// single receiver instance is reused.
		if (args == null) {
			return;
		}

		IntentFilter intentFilter = new IntentFilter();
		for (String name : args) {
			intentFilter.addAction(name);
		}

		if (null == internalReceiver) {
			internalReceiver = new InternalReceiver();
		}

		registerReceiver(internalReceiver, intentFilter);
	}

	/**
	 * Targets for Weibo share results set by the register methods; mHandler is cleared after one
	 * reply.
	 */
	JSWeiboInfo weibo;
	JSWeiboUtil weiboUtil;
	Handler mHandler = null;

	// 微博 分享的微博对象
	public void registerSinaWeibo(JSWeiboInfo jsweibo) {
		this.weibo = jsweibo;
		// Asks the Weibo share API, if it exists, to deliver any response carried by the current
		// intent to onResponse right away.
		if (JSWeiboInfo.mWeiboShareAPI != null)
			JSWeiboInfo.mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
	}

	// 微博工具对象
	public void registerSinaWeibo(JSWeiboUtil jsweiboUtil) {
		this.weiboUtil = jsweiboUtil;
		if (JSWeiboInfo.mWeiboShareAPI != null)
			JSWeiboInfo.mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
	}
	
	//注册h5分享到微博
	public void registerHtml5SinaWeibo(android.os.Handler handler){
		mHandler = handler;
		if (JSWeiboInfo.mWeiboShareAPI != null){
			JSWeiboInfo.mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Later Weibo responses arrive as new intents and go through the same handler.
		if (JSWeiboInfo.mWeiboShareAPI != null)
			JSWeiboInfo.mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Code 0 reports 0 and sends what 231001; codes 1 and 2 report -1 with errMsg, differing
		// only in the what sent (231102 or 231002). Any other code is ignored.
		switch (baseResp.errCode) {
		case 0:
			if (weibo != null) {
				weibo.WeiboSendCallBack(0);
			}
			if(this.weiboUtil != null)
				weiboUtil.WeiboSendCallBack(0, "");
			if(mHandler != null){
				Message message = new Message();
				message.what = 231001;
				mHandler.sendMessage(message);
				mHandler = null;
			}
			break;
		case 1:
			if (weibo != null) {
				weibo.WeiboSendCallBack(-1);
			}
			if(this.weiboUtil != null)
				weiboUtil.WeiboSendCallBack(-1, baseResp.errMsg);
			if(mHandler != null){
				Message message = new Message();
				message.obj = baseResp.errMsg;
				message.what = 231102;
				mHandler.sendMessage(message);
				mHandler = null;
			}
			break;
		case 2:
			if (weibo != null) {
				weibo.WeiboSendCallBack(-1);
			}
			if(this.weiboUtil != null)
				weiboUtil.WeiboSendCallBack(-1, baseResp.errMsg);
			if(mHandler != null){
				Message message = new Message();
				message.obj = baseResp.errMsg;
				message.what = 231002;
				mHandler.sendMessage(message);
				mHandler = null;
			}
			break;
		}
	}

	/**
	 * Returns the layout found in onCreate; null until onCreate has run.
	 */
	public RelativeLayout getChildLayout() {
		return childLayout;
	}
}

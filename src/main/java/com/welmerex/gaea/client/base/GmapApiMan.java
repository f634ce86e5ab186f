/*
 * Runs process-wide startup as the Application subclass. attachBaseContext first installs MultiDex
 * by reflection. onCreate then stores the application context in sContext and this instance in
 * mBMapApp, and sets up the web core, map SDK, error agent, IM manager, several SDK engines, crash
 * reporting, broadcast receivers and notification channels in a fixed order. The static getters
 * getAppContext and getInstance hand those two stored values to the rest of the program, so both
 * return null until onCreate has run. initReceiver is static and registers every receiver at
 * runtime against whatever context it is given.
 */
package com.welmerex.gaea.client.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;

import be.mirenia.swiftp.ServerRunningNotification;

import com.baidu.android.pushservice.PushServiceReceiver;
import com.baidu.android.pushservice.RegistrationReceiver;
import com.baidu.mapapi.SDKInitializer;
import com.baidupush.BaiduPushMessageReceiver;
import com.welmerex.gaea.client.BuildConfig;
import com.welmerex.gaea.client.core.conn.NetCheckReceiver;
import com.welmerex.gaea.client.core.sms.SmsReceiver;
import com.welmerex.gaea.client.core.tel.TeleReceiver;
import com.welmerex.gaea.client.logupload.ums.common.UmsAgent;
import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.NotificationUtils;
import com.welmerex.gaea.export.ExmobiApp.AppMAMEngine;
import com.welmerex.gaea.export.customalerm.CustomAlarmReceiver;
import com.welmerex.gaea.export.fhim.ExMobFHIMEngine;
import com.welmerex.gaea.export.mam.ExMobMAMEngine;
import com.welmerex.gaea.export.mechat.ExmobiSdkMechatEngine;
import com.welmerex.gaea.export.umeng.mtj.ExmobiSdkUmengMtjEngine;
import com.welmerex.push.ExmobiPushSDKMessageEventReceiver;
import com.welmerex.upload.broadcast.UpLoadTaskReceiver;
import com.welmerex.xloc.broadcast.LocTaskReceiver;
import com.welmerex.xloc.broadcast.ScreenReceiver;
import com.welmerex.xpush.EventBroadcastReceiver;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

public class GmapApiMan extends Application {
	
	private static final String TAG = GmapApiMan.class.getSimpleName();
	/**
	 * Set once in onCreate from getApplicationContext. getAppContext, getVersion and the
	 * project-name lookups read it, so any of them called before onCreate see null.
	 */
	private static Context sContext;
	
	/**
	 * Public and static, so any code can read or replace it. getInstance and IMSetContext both
	 * depend on the value assigned in onCreate.
	 */
	public static GmapApiMan mBMapApp = null;
	public boolean m_bKeyRight = true;
	public static boolean gaodeMapSupport = true; 
	public static boolean baiduMapSupport = true; 
	
	public static String mStrKey = "YOUR_BAIDU_MAP_KEY";



	@Override
	public void onCreate() {
		super.onCreate();
		// Must come before everything else in onCreate, because AppConstant.getProjectName below
		// and the static getters read sContext.
		sContext = getApplicationContext();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		}

		// Assigned before IMSetContext, which hands mBMapApp to the IM manager. Moving this line
		// later would pass null instead of the application.
		mBMapApp = GmapApiMan.this;
		
		initX5();
		
		// Looked up once here and passed to ExMobFHIMEngine.init. IMSetContext performs its own
		// lookup of the same value.
		String projectName = AppConstant.getProjectName(sContext);
		
		initEngineManager(this);
		initLogHandler();
		
		IMSetContext();
		//初始化美洽
		ExmobiSdkMechatEngine.init(this);
		
		//初始化MAM
		ExMobMAMEngine.initMam(this);
		
		AppMAMEngine.initMam(this);
		
		ExMobFHIMEngine.init(this, projectName);
		
		//友盟
		ExmobiSdkUmengMtjEngine.init(this);
		
		initBugly();
		
		// Registers every receiver against this Application rather than an activity, so each
		// registration lasts as long as the process.
		initReceiver(this);
		
		NotificationUtils.initNotificationChannel(this);
	}
	
	private void initBugly(){
		// Crash reporting is set up only when BuildConfig.isModule is false. In a module build
		// this method does nothing.
		if(!BuildConfig.isModule) {
			Context context = getApplicationContext();
			String packageName = context.getPackageName();
			// Null when /proc cannot be read or the file is empty; see getProcessName.
			String processName = getProcessName(android.os.Process.myPid());
			CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
			strategy.setUploadProcess(processName == null || processName.equals(packageName));
			CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
		}
	}
	
	//x5内核初始化
	private void initX5(){
		
		// Allows the web core to be downloaded over mobile data as well as Wi-Fi.
		QbSdk.setDownloadWithoutWifi(true);
		// The callback only logs the boolean passed to onViewInitFinished, and leaves the
		// core-finished hook empty.
		QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
			@Override
			public void onViewInitFinished(boolean arg0) {
				Log.e("Exmobi x5 init " + arg0);
			}

			@Override
			public void onCoreInitFinished() {
			}
		};
		// preInit returns without waiting, and the callback fires later, so onCreate carries on
		// while the core initializes.
		QbSdk.preInit(this, cb);
		
	}

    @Override
    protected void attachBaseContext(final Context base) {
        super.attachBaseContext(base);
        try {
            // The class is looked up by name so the app still starts when MultiDex is not on the
            // classpath; the resulting exception is swallowed below. This runs in
            // attachBaseContext, before onCreate, so secondary dex files are installed before any
            // class from them is loaded.
            Class<?> multiDexCls = Class.forName("android.support.multidex.MultiDex");
            Method installMethod = multiDexCls.getMethod("install", Context.class);
            installMethod.invoke(null, this);
        } catch (Exception e) {
            // 没有MultiDex时忽略
        }
    }

	/**
	 * Passes the application instance and the project name to CCPAppManager by reflection, so the
	 * IM module need not be present. Each call sits in its own try block, so a failed setContext
	 * still lets setProjectName run. Every failure, including a missing class, is only logged.
	 */
	private void IMSetContext(){
		try{
			//设置上下文
			Class cc = Class.forName("com.welmerex.speedtong.im.ui.manager.CCPAppManager");
			Method method = cc.getMethod("setContext", Context.class);
			//设置方法可行性
			method.setAccessible(true);
			// The Class object is passed as the receiver. Method.invoke ignores the receiver only
			// when the method is static; any other outcome ends in the catch block.
			method.invoke(cc, mBMapApp);
		}catch(Exception e){
			Log.e("GmapApiMan","====CCPAppManager setContext fail == ");
		}

		try{
			String projectName = AppConstant.getProjectName(sContext);
			//设置projectname
			Class cc = Class.forName("com.welmerex.speedtong.im.ui.manager.CCPAppManager");
			Method method = cc.getMethod("setProjectName", String.class);
			//设置方法可行性
			method.setAccessible(true);
			method.invoke(cc, projectName);
		}catch(Exception e){
			Log.e("GmapApiMan","====CCPAppManager projectname fail == ");
		}

	}
	
	/**
	 * Reads the first line of /proc/<pid>/cmdline, which holds the command line with
	 * NUL-terminated arguments. readLine stops only at a line break, so trailing NULs remain, and
	 * trim removes them because it strips every char up to U+0020. Example: the bytes pkg.name\0
	 * give pkg.name. An empty file makes readLine return null. Any Throwable is printed and null
	 * is returned.
	 */
	private static String getProcessName(int pid) {
		BufferedReader reader = null;

		try {
			reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
			String processName = reader.readLine();
			if (!TextUtils.isEmpty(processName)) {
				processName = processName.trim();
			}
			return processName;
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		} finally {
			// Runs on both the success path and the failure path. A failure to close is printed
			// but does not change the value already returned.
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException exception) {
				exception.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Initializes the map SDK with the application context. Only NoClassDefFoundError is caught,
	 * so a build without the map classes still starts; any other error propagates out of onCreate.
	 */
	public void initEngineManager(Context context) {
		try{
			SDKInitializer.initialize(context.getApplicationContext());
		}catch(NoClassDefFoundError e){
			Log.e(e.getMessage());
		}
	}

	/**
	 * Returns null until onCreate has stored the instance.
	 */
	public static GmapApiMan getInstance(){
		return mBMapApp;
	}
	
	private void initLogHandler(){
		UmsAgent.onError(this);
	}

	@Override
	public void onTerminate() {
		//程序终止事件
		super.onTerminate();
	}

	/**
	 * Logs when called before onCreate but still returns null, so callers must handle a null
	 * context.
	 */
	public static Context getAppContext() {
		if (sContext == null) {
			Log.e(TAG, "Global context not set");
		}
		return sContext;
	}

	/** Get the Version of the application */
	public static String getVersion() {
		// Takes versionName from the PackageManager entry for this app's own package. Returns null
		// when the lookup throws NameNotFoundException.
		Context context = getAppContext();
		String packageName = context.getPackageName();
		String version = null;
		try {
			version = context.getPackageManager().getPackageInfo(packageName,
					0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "Unable to find the name " + packageName +
					" in the package");
			return null;
		}
		return version;
	}

	/** Get logging flag */
	public boolean getLoggingSwitch() {
		// Reads the boolean meta-data entry LOGGING from the manifest. Bundle.getBoolean yields
		// false when the key is absent, and a NameNotFoundException also ends in false.
		try {
			ApplicationInfo ai = getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			boolean logging = bundle.getBoolean("LOGGING");
			return logging;
		}catch (PackageManager.NameNotFoundException e) {
			Log.e(e.getMessage());
		}
		return false;
	}
	
	/**
	 * Creates one new receiver instance per filter group and registers it on the given context.
	 * Several filters share actions such as CONNECTIVITY_ACTION, ACTION_USER_PRESENT and the
	 * media-mount actions, so one broadcast can reach several receivers. setPriority affects only
	 * ordered broadcasts, where higher values are delivered first.
	 */
	public static void initReceiver(Context context){
		SmsReceiver smsreceivr = new SmsReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
    	intentFilter.addAction("SMS_SEND");
    	intentFilter.addAction("EXMOBI_SMS_SEND");
    	// Integer.MAX_VALUE places this receiver first for ordered SMS broadcasts; the location
    	// receiver below uses the same value written as a number.
    	intentFilter.setPriority(Integer.MAX_VALUE);
    	context.registerReceiver(smsreceivr, intentFilter);

		TeleReceiver telereceiver = new TeleReceiver();
		IntentFilter teleintentFilter = new IntentFilter();
		teleintentFilter.addAction("android.intent.action.PHONE_STATE");
		teleintentFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
		context.registerReceiver(telereceiver, teleintentFilter);

		// Registered only outside module builds. Its action is built from the running package
		// name, so package a.b gives a.b.com.welmerex.sdk.push.message. The action strings below
		// are fixed literals and do not follow the package name.
		if(!BuildConfig.isModule) {
			ExmobiPushSDKMessageEventReceiver sdk_receivr = new ExmobiPushSDKMessageEventReceiver();
			IntentFilter sdk_intentFilter = new IntentFilter();
			sdk_intentFilter
					.addAction(context.getPackageName() + ".com.welmerex.sdk.push.message");
			context.registerReceiver(sdk_receivr, sdk_intentFilter);
		}
    	EventBroadcastReceiver eventbroadcastreceiver = new EventBroadcastReceiver();
    	IntentFilter xpushIntentFilter = new IntentFilter();
    	xpushIntentFilter.addAction("android.intent.action.BOOT_COMPLETED");
    	xpushIntentFilter.addAction("com.welmerex.gaea.client.com.welmerex.xpush.repeating");
    	xpushIntentFilter.addAction("com.welmerex.gaea.clientcom.fh.xpush.openmessage");
    	xpushIntentFilter.addAction("com.welmerex.gaea.clientcom.fh.xpush.derecttcppush");
    	xpushIntentFilter.addAction("com.welmerex.gaea.clientcom.fh.xpush.impressderectpush");
    	xpushIntentFilter.addAction("com.welmerex.gaea.clientcom.fh.xpush.derecttcppush.locationtask");
    	xpushIntentFilter.addAction("com.welmerex.gaea.clientcom.fh.xpush.derecttcppush.bomb");
    	xpushIntentFilter.addAction("com.welmerex.gaea.clientcom.fh.xpush.pressderecttcppush");
    	xpushIntentFilter.addAction("com.welmerex.gaea.clientcom.welmerex.notify.broadcast.flag.mamevent");
    	xpushIntentFilter.addAction("com.welmerex.gaea.clientcom.fh.xpush.com.welmerex.timer");
    	xpushIntentFilter.addAction("com.welmerex.gaea.clientcom.fh.xpush.openmessage.deleteall");
    	xpushIntentFilter.addAction("com.welmerex.gaea.clientcom.fh.xpush.tonotification");
    	xpushIntentFilter.addAction("com.welmerex.gaea.client.restartpusherver");
    	xpushIntentFilter.addAction("com.welmerex.gaea.client.com.welmerex.xpush.startBackgroundService");
    	xpushIntentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
    	xpushIntentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
    	xpushIntentFilter.addAction(Intent.ACTION_USER_PRESENT);
    	xpushIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    	xpushIntentFilter.addAction("com.welmerex.gaea.clientcom.fh.xpush.mdmtcppush.MAEngineManager");
    	xpushIntentFilter.addAction("com.welmerex.gaea.clientcom.fh.xpush.fhimtcppush.fhimmessage");
    	
    	// On Android 13 and later this receiver is registered with RECEIVER_NOT_EXPORTED, so
    	// broadcasts from other apps are not delivered to it. Earlier releases, and every other
    	// receiver in this method, use the two-argument form.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
    		context.registerReceiver(eventbroadcastreceiver, xpushIntentFilter, Context.RECEIVER_NOT_EXPORTED);
    	} else {
    		context.registerReceiver(eventbroadcastreceiver, xpushIntentFilter);
    	}
		
		//注册上传下载管理服务器的收听者
		UpLoadTaskReceiver upLoadTaskReceiver = new UpLoadTaskReceiver();
		IntentFilter upLoadTaskIntentFilter = new IntentFilter();
		upLoadTaskIntentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		upLoadTaskIntentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		upLoadTaskIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		upLoadTaskIntentFilter.addAction(Intent.ACTION_USER_PRESENT);
		upLoadTaskIntentFilter.addAction("com.welmerex.gaea.client.upload.notify.delete");
		upLoadTaskIntentFilter.addAction("com.welmerex.gaea.client.download.notify.delete");
		upLoadTaskIntentFilter.addAction("com.welmerex.gaea.client.upload.notify");
		context.registerReceiver(upLoadTaskReceiver, upLoadTaskIntentFilter);
		
		//轨迹相关
		LocTaskReceiver locTaskReceiver = new LocTaskReceiver();
		IntentFilter locTaskIntentFilter = new IntentFilter();
		locTaskIntentFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
		locTaskIntentFilter.addAction(Intent.ACTION_SHUTDOWN);
		locTaskIntentFilter.addAction("com.welmerex.gaea.clientcom.welmerex.xloc.location");
		locTaskIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// 2147483647 equals Integer.MAX_VALUE, the same top priority given to the SMS receiver.
		locTaskIntentFilter.setPriority(2147483647);
		context.registerReceiver(locTaskReceiver, locTaskIntentFilter);
		
		ScreenReceiver screenReceiver = new ScreenReceiver();
		IntentFilter screenIntentFilter = new IntentFilter();
		screenIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		screenIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
		// Priority 100 places the screen and network-check receivers below the two
		// maximum-priority receivers when a broadcast is ordered.
		screenIntentFilter.setPriority(100);
		context.registerReceiver(screenReceiver, screenIntentFilter);

		NetCheckReceiver netCheckReceiver = new NetCheckReceiver();
		IntentFilter netCheckFilter = new IntentFilter();
		netCheckFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		netCheckFilter.setPriority(100);
		context.registerReceiver(netCheckReceiver, netCheckFilter);
		
		ServerRunningNotification serverRunningNotification = new ServerRunningNotification();
		IntentFilter serverRunningNotificationFilter = new IntentFilter();
		serverRunningNotificationFilter.addAction("be.mirenia.swiftp.FTPServerService.STARTED");
		serverRunningNotificationFilter.addAction("be.mirenia.swiftp.FTPServerService.STOPPED");
		context.registerReceiver(serverRunningNotification, serverRunningNotificationFilter);

		//百度推送
		BaiduPushMessageReceiver baidu_receivr = new BaiduPushMessageReceiver();
		IntentFilter baidu_intentFilter = new IntentFilter();
		baidu_intentFilter.addAction("com.baidu.android.pushservice.action.MESSAGE");
		baidu_intentFilter.addAction("com.baidu.android.pushservice.action.RECEIVE");
		baidu_intentFilter.addAction("com.baidu.android.pushservice.action.notification.CLICK");
		context.registerReceiver(baidu_receivr, baidu_intentFilter);

		PushServiceReceiver pushServiceReceiver = new PushServiceReceiver();
		IntentFilter pushServiceFilter = new IntentFilter();
		pushServiceFilter.addAction("android.intent.action.BOOT_COMPLETED");
		pushServiceFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		pushServiceFilter.addAction("com.baidu.android.pushservice.action.notification.SHOW");
		pushServiceFilter.addAction("com.baidu.android.pushservice.action.media.CLICK");
		pushServiceFilter.addAction("android.intent.action.MEDIA_MOUNTED");
		pushServiceFilter.addAction(Intent.ACTION_USER_PRESENT);
		pushServiceFilter.addAction(Intent.ACTION_POWER_CONNECTED);
		pushServiceFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
		context.registerReceiver(pushServiceReceiver, pushServiceFilter);

		// One RegistrationReceiver instance is registered twice. PACKAGE_REMOVED intents carry a
		// package: data URI and match only a filter that declares that scheme. A filter with a
		// scheme would reject the METHOD and BIND_SYNC intents, which carry no data, so the two
		// groups cannot share one filter.
		RegistrationReceiver registrationReceiver = new RegistrationReceiver();
		IntentFilter registerIntentFilter = new IntentFilter();
		registerIntentFilter.addAction("com.baidu.android.pushservice.action.METHOD");
		registerIntentFilter.addAction("com.baidu.android.pushservice.action.BIND_SYNC");
		IntentFilter intentFilter_pkg = new IntentFilter();
		intentFilter_pkg.addAction("android.intent.action.PACKAGE_REMOVED");
		intentFilter_pkg.addDataScheme("package");
		context.registerReceiver(registrationReceiver, registerIntentFilter);
		context.registerReceiver(registrationReceiver, intentFilter_pkg);
		
		CustomAlarmReceiver customAlarmReceiver = new CustomAlarmReceiver();
		IntentFilter customAlarmIntent = new IntentFilter();
		// The action is a fixed literal, so only broadcasts sent with exactly this string reach
		// the alarm receiver.
		customAlarmIntent
				.addAction("com.welmerex.gaea.client.com.welmerex.customalarm.notify");
		context.registerReceiver(customAlarmReceiver, customAlarmIntent);
	}
}

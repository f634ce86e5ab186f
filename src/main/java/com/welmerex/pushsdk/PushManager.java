/*
 * Configures and starts push delivery for the SDK. It picks one of several vendor push services
 * (Huawei, Xiaomi, OPPO, Meizu, vivo) or falls back to the SDK's own HTTP/TCP server connection.
 * The host app calls initPush first, which puts the server URLs in Services statics and in
 * preferences, registers broadcast receivers, and initialises Global and the notification
 * channels. The setSupport*PushAblity methods then persist one flag per vendor, and the
 * three-argument startPushService reads those flags through isSupport*PushAblity and starts the
 * first vendor that qualifies. Once a vendor path has a registration or token, it calls the
 * polltype overload of startPushService; the preferences written here (pnsenable, work days,
 * do-not-disturb window, log flags) are the state the rest of the SDK reads.
 */
package com.welmerex.pushsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.welmerex.pushsdk.httpmanager.HttpsUtils;
import com.welmerex.pushsdk.httpmanager.WizardSubscribePage;
import com.welmerex.pushsdk.meizupush.MeizuPushMessageReceiver;
import com.welmerex.pushsdk.mipush.MiPushMessageReceiver;
import com.welmerex.pushsdk.oppopush.OppoPushCallbak;
import com.welmerex.pushsdk.utils.Const;
import com.welmerex.pushsdk.utils.Global;
import com.welmerex.pushsdk.utils.Log;
import com.welmerex.pushsdk.utils.NotificationUtils;
import com.welmerex.pushsdk.utils.Services;
import com.welmerex.pushsdk.utils.Utils;
import com.welmerex.pushsdk.vivopush.VivoPushActionListener;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.aaid.entity.AAIDResult;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.vivo.push.PushClient;
import com.dramebex.esn.EsnUtils;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.push.service.receivers.NetworkStatusReceiver;
import com.xiaomi.push.service.receivers.PingReceiver;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Singleton entry point for the host app; every method either writes preferences or hands work to
 * the vendor push clients and WizardSubscribePage.
 */
public class PushManager {

    /**
     * Manifest meta-data keys read through getmetadata; the vendor register calls take their app
     * id and key from these entries.
     */
    public static final String HUAWEIAPPID = "huawei.appid";
    public static final String XIAOMIAPPID = "xiaomi.appid";
    public static final String XIAOMIAPPKEY = "xiaomi.appkey";
    public static final String OPPOAPPID = "oppo.appid";
    public static final String OPPOAPPKEY = "oppo.appkey";
    public static final String MEIZUAPPID = "meizu.appid";
    public static final String MEIZUAPPKEY = "meizu.appkey";
    /**
     * Preference keys under which each setSupport*PushAblity stores its flag and each
     * isSupport*PushAblity reads it back, with false as the default when nothing was stored.
     */
    public static final String SUPPORTHWPUSHABLITY = "supporthwpushablity";
    public static final String SUPPORTMIPUSHABLITY = "supportmipushablity";
    public static final String SUPPORTOPPOPUSHABLITY = "supportoppopushablity";
    public static final String SUPPORTMEIZUPUSHABLITY = "supportmeizupushablity";
    public static final String SUPPORTVIVOPUSHABLITY = "supportvivopushablity";

    /**
     * Push-type tags; the Huawei and Xiaomi start paths pass PUSHTYPE_HUAWEI or PUSHTYPE_XIAOMI as
     * polltype to startPushService.
     */
    public static final String PUSHTYPE = "pushtype";
    public static final String PUSHTYPE_HUAWEI = "HUAWEI";
    public static final String PUSHTYPE_XIAOMI = "XIAOMI";
    public static final String PUSHTYPE_OPPO = "OPPO";
    public static final String PUSHTYPE_VIVO = "VIVO";
    public static final String PUSHTYPE_MEIZU = "MEIZU";
    public static final String PUSHTYPE_TCP = "TCP";
    public static final String XIAOMIPUSHMESSAGE = "mipushmessage";
    public static final String PUSHMESSAGEINFO = "pushmessageinfo";
    public static final String PUSHMESSAGEACTION = "action";
    public static final String PUSHMESSAGEACTION_XIAOMIMESSAGEARRIVED = "xiaomimessagearrived";
    public static final String PUSHMESSAGEACTION_XIAOMIMMESSAGECLICKED = "xiaomimmessageclicked";

    public static final int  REQUEST_HMS_RESOLVE_ERROR = 1000;
    public static final String EXTRA_RESULT = "intent.extra.RESULT";

    /**
     * Created on the first getPushInstance call; the private constructor makes that the only way
     * to obtain an instance.
     */
    private static PushManager dmInstance = null;


    /**
     * Lazily creates the single instance; the vendor callbacks in this file also reach the manager
     * through this method.
     */
    public static PushManager getPushInstance() {
        if (dmInstance == null) {
            dmInstance = new PushManager();
        }
        return dmInstance;
    }

    /**
     * Decides whether Xiaomi push can be used and persists the answer. It goes false when the
     * Xiaomi client class is not on the classpath, when either manifest key is empty, or when the
     * device manufacturer is not Xiaomi. Otherwise the caller's flag is stored and returned
     * unchanged. The startup chain only reads the stored flag, so this must run before
     * startPushService.
     */
    public boolean setSupportMIPushAblity(Context mcontext, boolean isSupportXiaoMiPush){
        boolean issupportxiaomipush = isSupportXiaoMiPush;
        try {
            // Only a presence check; Class.forName throws ClassNotFoundException when the SDK jar
            // is not packaged, which lands in the catch below.
            Class.forName("com.xiaomi.mipush.sdk.MiPushClient");
            String xiaomiAPP_ID = getmetadata(mcontext, XIAOMIAPPID);
            String xiaomiAPP_KEY = getmetadata(mcontext, XIAOMIAPPKEY);
            if(TextUtils.isEmpty(xiaomiAPP_ID) || TextUtils.isEmpty(xiaomiAPP_KEY)){
                Log.e("miss params for mipush.Please make sure you have set 'appid','appkey' on AndroidMainfest");
                Utils.savePreference(mcontext, SUPPORTMIPUSHABLITY, false);
                return false;
            }
            if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")){
                Utils.savePreference(mcontext, SUPPORTMIPUSHABLITY, issupportxiaomipush);
            } else {
                Utils.savePreference(mcontext, SUPPORTMIPUSHABLITY, false);
                issupportxiaomipush = false;
            }
        } catch (ClassNotFoundException e) {
            Log.e("miss class(com.xiaomi.mipush.sdk.MiPushClient) for mipush.");
            issupportxiaomipush = false;
            Utils.savePreference(mcontext, SUPPORTMIPUSHABLITY, false);
        }
        return issupportxiaomipush;
    }

    /**
     * Same three gates as the Xiaomi method (OPPO SDK class, both oppo manifest keys, manufacturer
     * OPPO). The stored flag is later combined with the SDK's own isSupportPush check.
     */
    public boolean setSupportOppoPushAblity(Context mcontext, boolean isSupportOppoPush){
        boolean issupportoppopush = isSupportOppoPush;
        try {
            Class.forName("com.coloros.mcssdk.PushManager");
            String oppoAPP_ID = getmetadata(mcontext, OPPOAPPID);
            String oppoAPP_KEY = getmetadata(mcontext, OPPOAPPKEY);
            if( TextUtils.isEmpty(oppoAPP_ID) || TextUtils.isEmpty(oppoAPP_KEY)){
                Log.e("miss params for oppopush.Please make sure you have set 'appid','appkey' on AndroidMainfest");
                Utils.savePreference(mcontext, SUPPORTOPPOPUSHABLITY, false);
                return false;
            }

            if (Build.MANUFACTURER.equalsIgnoreCase("OPPO")){
                Utils.savePreference(mcontext, SUPPORTOPPOPUSHABLITY, issupportoppopush);
            } else {
                Utils.savePreference(mcontext, SUPPORTOPPOPUSHABLITY, false);
                issupportoppopush = false;
            }
        } catch (ClassNotFoundException e) {
            Log.e("miss class(com.coloros.mcssdk.PushManager) for oppopush.");
            Utils.savePreference(mcontext, SUPPORTOPPOPUSHABLITY, false);
            issupportoppopush = false;
        }
        return issupportoppopush;
    }

    /**
     * Same three gates for Meizu: SDK class, both meizu manifest keys, and manufacturer meizu
     * compared case-insensitively.
     */
    public boolean setSupportMeizuPushAblity(Context mcontext, boolean isSupportMeizuPush){
        boolean issupportmeizupush = isSupportMeizuPush;
        try {
            Class.forName("com.meizu.cloud.pushsdk.PushManager");
            String meizuAPP_ID = getmetadata(mcontext, MEIZUAPPID);
            String meizuAPP_KEY = getmetadata(mcontext, MEIZUAPPKEY);
            if(TextUtils.isEmpty(meizuAPP_ID) || TextUtils.isEmpty(meizuAPP_KEY)){
                Log.e("miss params for meizupush.Please make sure you have set 'appid','appkey' on AndroidMainfest");
                Utils.savePreference(mcontext, SUPPORTMEIZUPUSHABLITY, false);
                return false;
            }

            if (Build.MANUFACTURER.equalsIgnoreCase("meizu")){
                Utils.savePreference(mcontext, SUPPORTMEIZUPUSHABLITY, issupportmeizupush);
            } else {
                Utils.savePreference(mcontext, SUPPORTMEIZUPUSHABLITY, false);
                issupportmeizupush = false;
            }
        } catch (ClassNotFoundException e) {
            Log.e("miss class(com.meizu.cloud.pushsdk.PushManager) for meizupush.");
            Utils.savePreference(mcontext, SUPPORTMEIZUPUSHABLITY, false);
            issupportmeizupush = false;
        }
        return issupportmeizupush;
    }

    /**
     * Checks only the vivo client class and the manufacturer; no manifest keys are read for vivo
     * here.
     */
    public boolean setSupportVivoPushAblity(Context mcontext, boolean isSupportVivoPush){
        boolean issupportvivopush = isSupportVivoPush;
        try {
            Class.forName("com.vivo.push.PushClient");
            if (Build.MANUFACTURER.equalsIgnoreCase("vivo")){
                Utils.savePreference(mcontext, SUPPORTVIVOPUSHABLITY, issupportvivopush);
                issupportvivopush = true;
            } else {
                Utils.savePreference(mcontext, SUPPORTVIVOPUSHABLITY, false);
                issupportvivopush = false;
            }
        } catch (ClassNotFoundException e) {
            Log.e("miss class(com.vivo.push.PushClient) for vivopush.");
            issupportvivopush = false;
            Utils.savePreference(mcontext, SUPPORTVIVOPUSHABLITY, false);
        }
        return issupportvivopush;
    }

    /**
     * Clears notifications only through the Xiaomi client, and only when the stored Xiaomi flag is
     * true; on every other path this does nothing.
     */
    public void cleanallNotification(Context mcontext ){
        if(isSupportMIPushAblity(mcontext)){
            MiPushClient.clearNotification(mcontext);
        }
    }

    /**
     * Checks the HMS client class and the HUAWEI manufacturer; the huawei.appid meta-data is not
     * checked here and is only read later by startHWPushService.
     */
    public boolean setSupportHWPushAblity(Context mcontext, boolean isSupportHWPush){
        boolean issupporthuaweipush = false;
        try {
            Class.forName("com.huawei.hms.api.HuaweiApiClient");
            if (Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")){
                Utils.savePreference(mcontext, SUPPORTHWPUSHABLITY, isSupportHWPush);
                issupporthuaweipush = true;
            } else {
                Utils.savePreference(mcontext, SUPPORTHWPUSHABLITY, false);
                issupporthuaweipush = false;
            }
        } catch (ClassNotFoundException e) {
            Log.e("miss class(com.huawei.hms.api.HuaweiApiClient) for huaweipush.");
            issupporthuaweipush = false;
            Utils.savePreference(mcontext, SUPPORTHWPUSHABLITY, false);
        }
        return issupporthuaweipush;
    }

    /**
     * Pure preference read; returns false until setSupportMIPushAblity has stored true.
     */
    public boolean isSupportMIPushAblity(Context context){
        boolean issupportxiaomipush = (boolean)Utils.getPreference(context, SUPPORTMIPUSHABLITY, false);
        return issupportxiaomipush;
    }

    /**
     * Pure preference read with a false default; this flag is the first one checked in the startup
     * chain.
     */
    public boolean isSupportHWPushAblity(Context context){
        boolean issupporthuaweipush = (boolean)Utils.getPreference(context, SUPPORTHWPUSHABLITY, false);
        return issupporthuaweipush;
    }

    /**
     * The stored flag and the OPPO SDK's runtime isSupportPush must both be true, so a stored true
     * still yields false when the device's OPPO push service reports no support.
     */
    public boolean isSupportOppoPushAblity(Context context){
        boolean issupportoppopush = (boolean)Utils.getPreference(context, SUPPORTOPPOPUSHABLITY, false);
        boolean supportopush = com.coloros.mcssdk.PushManager.isSupportPush(context);
        return issupportoppopush && supportopush;
    }

    /**
     * Combines the stored flag with MzSystemUtils.isBrandMeizu, so both must hold.
     */
    public boolean isSupportMeizuPushAblity(Context context){
        boolean issupportmeizupush = (boolean)Utils.getPreference(context, SUPPORTMEIZUPUSHABLITY, false);
        boolean brandmeizu = MzSystemUtils.isBrandMeizu(context);
        return issupportmeizupush && brandmeizu;
    }

    /**
     * Combines the stored flag with the vivo client's isSupport answer for this device.
     */
    public boolean isSupportVivoPushAblity(Context context){
        boolean issupportvivopush = (boolean)Utils.getPreference(context, SUPPORTVIVOPUSHABLITY, false);
        boolean supportvivo = PushClient.getInstance(context.getApplicationContext()).isSupport();
        return issupportvivopush && supportvivo;
    }


    private PushManager() {


    }

    /**
     * Must run before any startPushService call. It sets the Services statics, persists the URLs
     * and switches, registers the broadcast receivers, and prepares the notification channels. The
     * esn string is handed to EsnUtils unchanged.
     */
    public void initPush(Context context, String pnsurl, String pnstcpurl,
                         boolean bIsNeedOwnNotify, boolean isstartpushservice,
                         String esn, boolean islogcatshow , boolean issavetofile) {
        // Services holds the context and URLs as statics; the startPushService overloads read
        // pushPNSUrl and pushPnsTCPUrl from here first.
        Services.context = context;
        Services.initEventHandle();
        Services.pushPNSUrl = pnsurl;
        Services.pushPnsTCPUrl = pnstcpurl;
        Log.islogcatshow = islogcatshow;
        Log.issavetofile = issavetofile;
        // pnsenable is kept as the string "true" or "false" because isPushEnabled reads it back as
        // a String.
        if (isstartpushservice) {
            Utils.savePreference(context, "pnsenable", "true");
        } else {
            Utils.savePreference(context, "pnsenable", "false");
        }

        Log.d("initPush===Services.pushPNSUrl=" + Services.pushPNSUrl);
        Log.d("initPush===Services.pushPnsTCPUrl=" + Services.pushPnsTCPUrl);
        // Persisted so that startPushService can restore the URLs when the Services statics are
        // empty, as they are in a new process that has not run initPush.
        Utils.savePreference(context, "pushPnsTCPUrl", Services.pushPnsTCPUrl);
        Utils.savePreference(context, "pushPNSUrl", Services.pushPNSUrl);
        // Stores whether the app wants its own notifications; the value ends up as a string
        // preference just like the log flags below.
        setUserDefaultNotify(context, bIsNeedOwnNotify);

        EsnUtils.setESNAll(context, esn);
        setShowLoginLogcat(context, islogcatshow);
        setPrintLoginFile(context, issavetofile);

        // Global is initialised before the receivers are registered.
        Global.getGlobal().init(context);

        // 注册广播
        registerBroadcast(context);

        NotificationUtils.initNotificationChannel(context);
    }

    /**
     * Registers every receiver on the given context at runtime, so they receive broadcasts only
     * while that context's process is alive. Each call creates and registers a new set of receiver
     * instances. The app's own receiver is optional and is registered last.
     */
    private void registerBroadcast(Context context) {
        EventBroadcastReceiver eventbroadcastReceiver = new EventBroadcastReceiver();
        IntentFilter intentFilter1 = new IntentFilter();
        // Timer, TCP timer and network-change actions are prefixed with the package name, so only
        // broadcasts built with this app's package name match.
        intentFilter1.addAction(context.getPackageName()
                + ".com.fh.xpush.com.welmerex.timer");
        intentFilter1.addAction(context.getPackageName() + ".tcp.timer");
        intentFilter1.addAction(context.getPackageName() + ".net.change");
        intentFilter1.addAction(Intent.ACTION_BOOT_COMPLETED);
        intentFilter1.addAction(Intent.ACTION_USER_PRESENT);
        intentFilter1.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(eventbroadcastReceiver, intentFilter1);

        MiPushMessageReceiver   miPushMessageReceiver = new MiPushMessageReceiver();
        IntentFilter xiaomiintentFilter = new IntentFilter();
        xiaomiintentFilter.addAction("com.xiaomi.mipush.RECEIVE_MESSAGE");
        xiaomiintentFilter.addAction("com.xiaomi.mipush.MESSAGE_ARRIVED");
        xiaomiintentFilter.addAction("com.xiaomi.mipush.ERROR");
        // Receives Xiaomi message, arrival and error broadcasts and passes them to
        // MiPushMessageReceiver.
        context.registerReceiver(miPushMessageReceiver, xiaomiintentFilter);
        //小米推送广播
        NetworkStatusReceiver networkStatusReceiver = new NetworkStatusReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Xiaomi client receivers for connectivity changes and its ping timer, registered here at
        // runtime so they are active once initPush has run.
        context.registerReceiver(networkStatusReceiver, filter);
        PingReceiver mPingReceiver = new PingReceiver();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.xiaomi.push.PING_TIMER");
        context.registerReceiver(mPingReceiver, mFilter);

        MeizuPushMessageReceiver meizuPushMessageReceiver = new MeizuPushMessageReceiver();
        IntentFilter meizuIntentFilter = new IntentFilter();
        meizuIntentFilter.addAction("com.meizu.flyme.push.intent.MESSAGE");
        meizuIntentFilter.addAction("com.meizu.flyme.push.intent.REGISTER.FEEDBACK");
        meizuIntentFilter.addAction("com.meizu.flyme.push.intent.UNREGISTER.FEEDBACK");
        meizuIntentFilter.addAction("com.meizu.c2dm.intent.REGISTRATION");
        meizuIntentFilter.addAction("com.meizu.c2dm.intent.RECEIVE");
        // The category is the package name, so only Meizu broadcasts carrying this app's package
        // as a category reach this receiver.
        meizuIntentFilter.addCategory(context.getPackageName());
        context.registerReceiver(meizuPushMessageReceiver, meizuIntentFilter);

        MeizuPushMessageReceiver vivoPushMessageReceiver = new MeizuPushMessageReceiver();
        IntentFilter vivoIntentFilter = new IntentFilter();
        String intentAction = "com.vivo.pushclient.action.RECEIVE";
        vivoIntentFilter.addAction(intentAction);
        context.registerReceiver(vivoPushMessageReceiver, vivoIntentFilter);
        /*
         * 设置APP自定义的广播接收器 由APP自己注册和定制 在MainfestManager中配置APP的广播接收器名字
         * YourBroadcastReceiver
         */
        BroadcastReceiver appReceiver;
        // The app names its receiver class in the manifest meta-data key YourBroadcastReceiver; it
        // is created by reflection through its no-argument constructor. A missing key, an unknown
        // class or a failed constructor all end in the catch and leave appReceiver null.
        try {
            appReceiver = (BroadcastReceiver) Class.forName(context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("YourBroadcastReceiver")).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            appReceiver = null;
        }
        // Without an app receiver, the SDK's message, direct TCP push and notification-event
        // actions are simply not registered.
        if (appReceiver == null) {
            return;
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(context.getPackageName()
                + ".com.welmerex.sdk.push.message");
        intentFilter.addAction(context.getPackageName()
                + ".com.fh.xpush.pressderecttcppush");
        intentFilter.addAction(context.getPackageName()
                + ".com.welmerex.notify.broadcast.flag.mamevent");
        context.registerReceiver(appReceiver, intentFilter);
    }

    /**
     * Stored as the string "true" or "false", not a boolean, matching how the other switches in
     * this file are saved.
     */
    public void setShowLoginLogcat(Context context, boolean ishowlogcat) {
        String islogcatshow = "false";
        if (ishowlogcat) {
            islogcatshow = "true";
        } else {
            islogcatshow = "false";
        }
        Utils.savePreference(context, "islogcatshow", islogcatshow);
    }

    public void setPrintLoginFile(Context context, boolean isprintfile) {
        String issavetofile = "false";
        if (isprintfile) {
            issavetofile = "true";
        } else {
            issavetofile = "false";
        }
        Utils.savePreference(context, "issavetofile", issavetofile);
    }

    /**
     * Same string encoding as the log switches, saved under isdebugable.
     */
    public void setApkDebugable(Context context, boolean bIsDebugable) {

        String isdebugable = "false";
        if (bIsDebugable) {
            isdebugable = "true";
        } else {
            isdebugable = "false";
        }
        Utils.savePreference(context, "isdebugable", isdebugable);
    }

    /**
     * Saves "true" or "false" under userdefaultnotify; the initial "true" is always overwritten by
     * the branch.
     */
    public void setUserDefaultNotify(Context context,
                                     boolean bIsNeedUserDefaultNotify) {

        String userdefaultnotify = "true";
        if (bIsNeedUserDefaultNotify) {
            userdefaultnotify = "true";
        } else {
            userdefaultnotify = "false";
        }
        Utils.savePreference(context, "userdefaultnotify", userdefaultnotify);
    }

    /**
     * Starts Xiaomi push with the manifest app id and key. Without a stored registration id the
     * device is registered first. When an id already exists, control goes directly to
     * startPushService with the XIAOMI type, skipping a second registration.
     */
    public void startMIPushService(Context context){
        String xiaomiAPP_ID = getmetadata(context, XIAOMIAPPID);
        String xiaomiAPP_KEY = getmetadata(context, XIAOMIAPPKEY);

        Log.d("startMIPushService appid = " + xiaomiAPP_ID + "----appkey = " + xiaomiAPP_KEY);

        String regId = MiPushClient.getRegId(context.getApplicationContext());
        if (TextUtils.isEmpty(regId) || regId.length()<1){
            MiPushClient.registerPush(context.getApplicationContext(), xiaomiAPP_ID, xiaomiAPP_KEY);
        } else {
            getPushInstance().startPushService(PUSHTYPE_XIAOMI, context, null);
        }
    }

    /**
     * Registers with the OPPO client; the outcome is delivered to OppoPushCallbak, which holds the
     * application context so it does not keep the caller's context.
     */
    public void startOppoPushService(Context context){
        String oppoAPPKEY = getmetadata(context, OPPOAPPKEY);
        String oppoAPPID  = getmetadata(context, OPPOAPPID);
        Log.d("startOPPOPushService appid = " + oppoAPPID + "----appkey = " + oppoAPPKEY);
        OppoPushCallbak oppoPushCallbak = new OppoPushCallbak(context.getApplicationContext());
        com.coloros.mcssdk.PushManager.getInstance().register(context.getApplicationContext(), oppoAPPID, oppoAPPKEY, oppoPushCallbak);
    }

    /**
     * Registers with the Meizu client using the meizu manifest id and key; no result is returned
     * here.
     */
    public void startMeizuPushService(Context context){
        String meizuAPPKEY = getmetadata(context, MEIZUAPPKEY);
        String meizuAPPID  = getmetadata(context, MEIZUAPPID);
        Log.d("startMeizuPushService appid = " + meizuAPPID + "----appkey = " + meizuAPPKEY);
        com.meizu.cloud.pushsdk.PushManager.register(context.getApplicationContext(), meizuAPPID, meizuAPPKEY);
    }

    /**
     * initialize is called before turnOnPush; VivoPushActionListener receives the result of
     * turning push on.
     */
    public void startVivoPushService(Context context){
        Log.d("startVivoPushService");
        PushClient.getInstance(context.getApplicationContext()).initialize();
        PushClient.getInstance(context.getApplicationContext()).turnOnPush(new VivoPushActionListener(context.getApplicationContext()));
    }

    /**
     * Needs an Activity because HmsInstanceId is created from it. First the AAID is fetched
     * asynchronously. Only on success is the push token requested, using the huawei.appid
     * meta-data with the "HCM" scope.
     */
    public void startHWPushService(final Activity mActivity){
            Log.d("startHWPushService");
            // Create an HmsInstanceId instance
            HmsInstanceId hmsInstanceId = HmsInstanceId.getInstance(mActivity);
            Task<AAIDResult> idResult = hmsInstanceId.getAAID();
            idResult.addOnSuccessListener(new OnSuccessListener<AAIDResult>() {
                @Override
                public void onSuccess(AAIDResult aaIdResult) {
                    // Obtain the app temporary ID.
                    String aaId = aaIdResult.getId();
                    Log.i("aaId:" + aaId);
                    final String appid = getmetadata(mActivity, HUAWEIAPPID);
                    // getToken is a blocking HMS call, so it runs on a new worker thread rather
                    // than the listener's thread.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                // Obtain the push token.
                                String token = HmsInstanceId.getInstance(mActivity).getToken(appid, "HCM");
                                // An empty token only logs a warning; the own-server service is
                                // started only when a non-empty token is returned.
                                if (!token.isEmpty()) {
                                    // The token is saved before startPushService runs, so the code
                                    // started there can read it from preferences.
                                    Utils.savePreference(mActivity,Const.HuaweiPush.PREF_HUAWEI_TOKEN, token);
                                    Log.i("huawei token:" + token);
                                    PushManager.getPushInstance().startPushService(
                                            PushManager.PUSHTYPE_HUAWEI,
                                            mActivity,
                                            null);
                                } else {
                                    Log.w("getToken returns empty");
                                }
                            } catch (Exception e) {
                                Log.e("getToken failed\n" + e);
                            }
                        }
                    }.start();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // Failure to get the AAID only logs; no token is requested and push is not
                    // started.
                    Log.e("getAAID failed");
                }
            });
    }

    /**
     * Entry used once a vendor has registered. It checks that an HTTP server URL is known, marks
     * push enabled, and then subscribes on a background thread with the given push type. Errors go
     * to callbackhandler as a Message with what = 1 and a text; a null handler means errors are
     * only logged.
     */
    public void startPushService(final String polltype, final Context context,
                                 final Handler callbackhandler) {
        String pushPNSUrl = Services.pushPNSUrl;
        // An empty static is refilled from the pushPNSUrl preference and written back to Services,
        // so later calls skip this lookup.
        if (TextUtils.isEmpty(Services.pushPNSUrl)){
            pushPNSUrl = (String) Utils.getPreference(context, "pushPNSUrl", "");
            Message message = new Message();
            if (TextUtils.isEmpty(pushPNSUrl)) {
                message.what = 1;
                message.obj = "HTTP服务器配置不能为空!";
                Log.d("registerUrl 服务器配置不能为空!");
                if (null != callbackhandler) {
                    callbackhandler.sendMessage(message);
                }
                return;
            }
            Services.pushPNSUrl = pushPNSUrl;
        }
        // Enabling is saved before the thread starts, so isPushEnabled already reads true while
        // the subscription is still running.
        Utils.savePreference(context, "pnsenable", "true");
        Log.d("startPushService" + " ===" + "save" + "  " + "needpush" + "="
                + "true");

        // Network probing and subscription run off the caller's thread because they do network
        // I/O.
        new Thread() {
            public void run() {

                WizardSubscribePage wizardSubscribePage = new WizardSubscribePage(
                        context);

                // 判断网络
                if (!Utils.isNetworkAvailable(context.getApplicationContext())) {
                    Log.e("============>" + " " + "NetworkAvailable" + "==false" );
                } else {
                    // The ping goes to the stored TCP URL, and only when the network is available
                    // and that preference is non-empty.
                    String pushPNSHttpUrl = (String) Utils.getPreference(context, "pushPnsTCPUrl", "");
                    if (!TextUtils.isEmpty(pushPNSHttpUrl)){
                        HttpsUtils.Ping(pushPNSHttpUrl);
                    }
                }

                // 开启tcp服务
                try {
                    // isStartPush runs even when the network check failed; any exception is
                    // printed and the thread ends.
                    wizardSubscribePage.isStartPush(polltype, callbackhandler);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            };

        }.start();

    }

    /**
     * Fallback chain: Huawei, then Xiaomi, then OPPO, then Meizu, then vivo; the first vendor
     * whose isSupport check passes is started and the method returns. Only when none qualifies
     * does it validate the HTTP and TCP URLs and start the SDK's own connection. The activity
     * argument is used only on the Huawei branch.
     */
    public void startPushService(final Context context,
                                 final Handler callbackhandler, final Activity activity) {

        if (isSupportHWPushAblity(context)){
            startHWPushService(activity);
            return;
        }
        if (isSupportMIPushAblity(context)){
            startMIPushService(context);
            return;
        }

        if (isSupportOppoPushAblity(context)){
            startOppoPushService(context);
            return;
        }

        if (isSupportMeizuPushAblity(context)){
            startMeizuPushService(context);
            return;
        }

        if (isSupportVivoPushAblity(context)){
            startVivoPushService(context);
            return;
        }

        // Both URLs are resolved the same way: the Services static first, then the saved
        // preference, and the static is refreshed when the preference is used.
        String pushPNSUrl = Services.pushPNSUrl;
        String pushTCPUrl = Services.pushPnsTCPUrl;
        if (TextUtils.isEmpty(Services.pushPNSUrl)) {
            pushPNSUrl = (String) Utils.getPreference(context, "pushPNSUrl", "");
            Message message = new Message();
            if (TextUtils.isEmpty(pushPNSUrl)) {
                message.what = 1;
                message.obj = "HTTP服务器配置不能为空!";
                Log.d("registerUrl 服务器配置不能为空!");
                if (null != callbackhandler) {
                    callbackhandler.sendMessage(message);
                }
                return;
            }
            Services.pushPNSUrl = pushPNSUrl;
        }

        // A missing TCP URL stops startup with a what = 1 message, just as a missing HTTP URL
        // does.
        if (TextUtils.isEmpty(pushTCPUrl)) {
            pushTCPUrl = (String) Utils.getPreference(context, "pushPnsTCPUrl", "");
            if(TextUtils.isEmpty(pushTCPUrl)){
                Message message = new Message();
                message.what = 1;
                message.obj = "TCP服务器配置不能为空!";
                Log.e("connectUrl 服务器配置不能为空!");
                if (null != callbackhandler) {
                    callbackhandler.sendMessage(message);
                }
                return;
            }
            Services.pushPnsTCPUrl = pushTCPUrl;
        }

        // The TCP URL must split on ':' into exactly two parts, host and port. For example
        // "host:9000" gives 2 parts and passes; "host" gives 1 and "a:b:c" gives 3, and both are
        // rejected.
        String[] tcpurl = pushTCPUrl.split(":");
        if (null == tcpurl) {
            Message message = new Message();
            message.what = 1;
            message.obj = "TCP服务器配置格式不正确!";
            Log.e("connectUrl 服务器配置格式不正确!");
            if (null != callbackhandler) {
                callbackhandler.sendMessage(message);
            }
            return;
        } else if (tcpurl.length != 2) {
            Message message = new Message();
            message.what = 1;
            message.obj = "TCP服务器配置格式不正确!";
            Log.e("connectUrl 服务器配置格式不正确!");
            if (null != callbackhandler) {
                callbackhandler.sendMessage(message);
            }
            return;
        }

        // Only reached after both URLs are valid, so pnsenable turns true only when the own-server
        // connection is really attempted.
        Utils.savePreference(context, "pnsenable", "true");
        Log.d("startPushService" + " ===" + "save" + "  " + "needtcp" + "="
                + "true");

        // Unlike the polltype overload, no ping is sent; an unavailable network is only logged
        // before isStartPush runs.
        new Thread() {
            public void run() {

                WizardSubscribePage wizardSubscribePage = new WizardSubscribePage(
                        context);

                // 判断网络
                if (!Utils.isNetworkAvailable(context.getApplicationContext())) {
                    Log.e("============>" + " " + "NetworkAvailable" + "==false");

                }
                // 开启tcp服务
                try {
                    wizardSubscribePage.isStartPush(callbackhandler);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            ;

        }.start();

    }

    /**
     * Joins the SD card path and TCPPushConfig.Tag with "/"; unlike getDefaultLogPath it does not
     * check whether Tag is already absolute.
     */
    public String pathOfLog() {
        return Utils.getmSdCardPath() + "/" + TCPPushConfig.Tag;
    }

    /**
     * Only clears the pnsenable preference and returns whether the save succeeded; code that reads
     * pnsenable decides what happens to a running connection.
     */
    public boolean stopPushService(Context context) {
        Log.d("stopPushService===needtcp=false");
        return Utils.savePreference(context, "pnsenable", "false");
    }

    /**
     * An absent preference counts as enabled; only an empty value or the exact string "false"
     * disables push.
     */
    public boolean isPushEnabled(Context context) {
        String bisSupport = (String) Utils.getPreference(context, "pnsenable", "true");
        Log.d("TCPPush===needtcp=" + bisSupport);
        return bisSupport != null && !TextUtils.isEmpty(bisSupport) && !"false".equals(bisSupport);
    }

    /**
     * Accepts exactly seven characters, each '1' or '0', one per day. For example "1111100" is
     * saved, while "111110" (length 6) and "11111x0" are rejected with nothing written.
     */
    public boolean setWorkDay(Context context, String workdayinfo) {
        Log.d("set workdayinfo = " + workdayinfo);
        if (TextUtils.isEmpty(workdayinfo)
                || workdayinfo.length() != 7) {
            return false;
        }
        for (int i = 0; i < 7; i++) {
            if (i < 7) {
                String flag = workdayinfo.substring(i, i + 1);
                if (!"1".equalsIgnoreCase(flag)
                        && !"0".equalsIgnoreCase(flag)) {
                    return false;
                }
            }
        }

        Utils.savePreference(context, "pushworkday", workdayinfo);
        return true;
    }

    /**
     * Returns "1111111", all seven days set, when nothing was saved.
     */
    public String getWorkDay(Context context) {
        String workdayinfo = (String) Utils.getPreference(context, "pushworkday", "1111111");
        return workdayinfo;
    }

    /**
     * Accepts hours 0 to 23 and minutes 0 to 59. The window must lie within one day, with the end
     * not before the start. On success the start and end are saved as "hour:minute" strings built
     * with Utils.pad, which the getters below parse back.
     */
    public boolean setDisturbMode(Context context, int starthour, int startminute,
                                  int endhour, int endminute) {
        Log.d("setNoDisturbMode = " + starthour + ":" + startminute + "--"
                + endhour + ":" + endminute);
        if (starthour <= -1 || starthour > 23 || endhour <= -1 || endhour > 23
                || startminute <= -1 || startminute > 59 || endminute <= -1
                || endminute > 59) {
            return false;
        }

        // Times are compared as minutes since midnight. For example 09:30 to 18:00 is 570 to 1080
        // and is accepted, while 22:00 to 06:00 is 1320 to 360 and is rejected, so a window that
        // crosses midnight cannot be stored. Equal start and end are allowed.
        if ((endhour * 60 + endminute) < (starthour * 60 + startminute)) {
            return false;
        }

        // Only reached when every check passed; a rejected call leaves the previously saved window
        // as it was.
        StringBuilder starttime = new StringBuilder();
        StringBuilder endtime = new StringBuilder();
        starttime.append(Utils.pad(starthour)).append(":")
                .append(Utils.pad(startminute));
        endtime.append(Utils.pad(endhour)).append(":").append(Utils.pad(endminute));

        Utils.savePreference(context, "pushworkdaystarttime", starttime.toString());
        Utils.savePreference(context, "pushworkdayendtime", endtime.toString());
        return true;
    }

    /**
     * Parses the saved start time with "HH:mm" and returns its hour; the default "00:00" gives 0.
     * An unparsable value also returns 0 after logging.
     */
    public int getDisturbModestartHour(Context context) {
        String OurDisturbModeStart = (String) Utils.getPreference(context.getApplicationContext(), "pushworkdaystarttime", "00:00");
        Calendar calendar = Calendar.getInstance();
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        try {
            calendar.setTime(format.parse(OurDisturbModeStart));
        } catch (Exception e) {
            Log.e("getDisturbModestartHour()  " + e.getMessage());
            return 0;
        }
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Same parse as getDisturbModestartHour but returns the minute field; each getter reads and
     * parses the preference on its own.
     */
    public int getDisturbModestartMinute(Context context) {
        String OurDisturbModeStart = (String) Utils.getPreference(context.getApplicationContext(), "pushworkdaystarttime", "00:00");
        Calendar calendar = Calendar.getInstance();
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        try {
            calendar.setTime(format.parse(OurDisturbModeStart));
        } catch (Exception e) {
            Log.e("getDisturbModestartMinute()  " + e.getMessage());
            return 0;
        }
        return calendar.get(Calendar.MINUTE);
    }

    /**
     * Reads the end time, default "23:59", and returns its minute, 59 by default; a parse failure
     * returns 0.
     */
    public int getDisturbModeendMinute(Context context) {
        String OurDisturbModeEnd = (String) Utils.getPreference(context.getApplicationContext(), "pushworkdayendtime", "23:59");
        Calendar calendar = Calendar.getInstance();
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        try {
            calendar.setTime(format.parse(OurDisturbModeEnd));
        } catch (Exception e) {
            Log.e("getDisturbModeendHour()  " + e.getMessage());
            return 0;
        }
        return calendar.get(Calendar.MINUTE);
    }

    /**
     * Returns the end hour, 23 for the default "23:59"; as in the other getters, a parse failure
     * gives 0.
     */
    public int getDisturbModeendHour(Context context) {
        String OurDisturbModeEnd = (String) Utils.getPreference(context.getApplicationContext(), "pushworkdayendtime", "23:59");
        Calendar calendar = Calendar.getInstance();
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        try {
            calendar.setTime(format.parse(OurDisturbModeEnd));
        } catch (Exception e) {
            Log.e("getDisturbModeendHour()  " + e.getMessage());
            return 0;
        }
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * An empty path is ignored. Otherwise the path is saved and TCPPushConfig.Tag is rebuilt
     * around it. The separator is added only when the path lacks a trailing one, so "logs" and
     * "logs/" give the same Tag.
     */
    public void setDefaultLogPath(Context context, String defaultlogpath) {
        if (!TextUtils.isEmpty(defaultlogpath)) {
            Utils.savePreference(context.getApplicationContext(), "defaultlogpath", defaultlogpath);
            if (defaultlogpath.endsWith(System.getProperty("file.separator"))) {
                TCPPushConfig.Tag = TCPPushConfig.Tag + defaultlogpath + TCPPushConfig.Tag;
            } else {
                TCPPushConfig.Tag = TCPPushConfig.Tag + defaultlogpath
                        + System.getProperty("file.separator") + TCPPushConfig.Tag;
            }
        }
    }

    /**
     * When Tag already starts with the SD card path it is returned unchanged; otherwise the SD
     * card path and "/" are put in front.
     */
    public String getDefaultLogPath() {
        if (TCPPushConfig.Tag.startsWith(Utils.getmSdCardPath())) {
            return TCPPushConfig.Tag;
        }
        return Utils.getmSdCardPath() + "/" + TCPPushConfig.Tag;
    }

    public static String getVersion() {
        return "1.3.5";
    }


    /**
     * Reads one entry from this app's manifest meta-data and returns it as a String. It returns ""
     * for an empty name, a missing key, an unknown package, or a value that is neither numeric nor
     * a String, such as a Boolean.
     */
    public static String getmetadata(Context context, String metaname) {
        ApplicationInfo appInfo = null;
        String value = "";
        if (TextUtils.isEmpty(metaname)) {
            return "";
        }
        try {
            String pname = context.getPackageName();
            appInfo = context.getPackageManager().getApplicationInfo(pname
                    ,
                    PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            Object objmeta = bundle.get(metaname);
            if (null == objmeta) {
                return "";
            }
            Log.d("classtype = " + objmeta.getClass().getName());
            // Numeric entries are formatted with grouping off, so a Long 1234567 becomes "1234567"
            // and not "1,234,567", as the vendor register calls need a plain id.
            if (objmeta instanceof Integer || objmeta instanceof Float ||
                    objmeta instanceof Double || objmeta instanceof Long) {
                NumberFormat numberFormat = NumberFormat.getInstance();
                numberFormat.setGroupingUsed(false);
                value = value + numberFormat.format(objmeta);
            } else if (objmeta instanceof String) {
                // string values carry the meta name plus one separator char as a prefix
                String temp = (String) objmeta;
                // The first name length plus one character is dropped only when the value is
                // longer than the name. For a name of length 3 the value "abc:xyz" becomes "xyz",
                // and a value no longer than the name is returned unchanged.
                if (temp.length() > metaname.length()) {
                    temp = temp.substring(metaname.length() + 1);
                }
                value = temp;
            }
            Log.d(metaname + ":" + value);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

}

/*
 * Exposes a static API that lets a host app drive the embedded engine: initialise it, install,
 * update, remove and open apps, query installed and running apps, read settings and downloads, and
 * handle TCP push messages. Most operations first check GaeaMain.isAppDataInited; when it is false
 * they do nothing or return empty values. Install and update build a GaeaRspEvent, which the
 * window-manager module sends to the logic-manager module through EventManager. Push handling
 * either sends a broadcast or, for App pushes, calls openDrectPush, which polls until
 * GaeaMain.context_ exists and then opens the page.
 */
package com.welmerex.gaea.export;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.CloseAllApplicationEvent;
import com.welmerex.gaea.client.core.event.CloseApplicationEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.ExecuteScriptEvent;
import com.welmerex.gaea.client.core.event.GaeaRspEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.event.SendCloseAppMsgEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.activity.WelcomActivity;
import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.NetworkUtil;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.xpush.manager.Services;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外部应用直接嵌入EXMOBI时，可以通过该类简单的调用EXMOBI相关功能。
 * 
 * 为了方便开发者进行EXMOBI APP安装、打开、删除等，封装了一系列的API操作，开发者通过调用这些接口能快速的操作APP。
 * 
 */
public class ExMobiEngine {
    /**
     * EXMOBI引擎初始化，供第三方APP进行应用打开和卸载。
     * 
     * @param context_ 系统当前的上下文
     * @param settingInfo_ 初始化设置信息
     * @param registerInfo_ 激活EXMOBI平台信息
     */
    public static void init(Context context_, ExMobiSettingInfo settingInfo_, ExMobiRegisterInfo registerInfo_) {
        // Delegates entirely to GaeaMain; this class keeps no state of its own.
        GaeaMain.initExMobiEngine(context_, settingInfo_, registerInfo_);
    }

    /**
     * 判断EXMOBI平台是否已经激活。开发者可调用该方法判断之前是否已经调用过init接口且成功初始化。
     * 
     * @return true已激活，false未激活
     */
    public static boolean isInit() {
        // This is the same flag that the gated methods below check before doing anything.
        return GaeaMain.isAppDataInited;
    }

    /**
     * 通过ZIP包安装或者更新APP。
     * 
     * @param context_ 系统当前的上下文
     * @param tmpFilename_ mapp安装包文件路径
     * @param appid_ app应用ID
     */
    public static void setupApp(Context context_, String appid_, String tmpFilename_, ExMobiEngineListener listener) {
        // When the engine is not initialised the call returns without touching the listener, so
        // the caller gets no callback at all.
        if (GaeaMain.isAppDataInited) {
            GaeaRspEvent event = new GaeaRspEvent();
            event.appid_ = appid_;
            // command_ 5 and ct_ 9 match the request built by upadateApp; the two differ only in
            // gettype and the isMobileArkAPPUdate flag.
            event.command_ = 5;
            event.ct_ = 9;
            event.tmpFilename_ = tmpFilename_;
            event.isBgUpdateApp = false;
            event.isShowSDKStupAppProcess = false;
            event.listener = listener;
            event.hashMap_.add("appid", appid_);
            // gettype is fixed at 0 here, whereas upadateApp passes the caller's getType.
            event.hmHeader_.put("gettype", 0);
            // The send is asynchronous, so the caller learns the outcome through the listener
            // attached to the event, not through a return value.
            EventManager.getInstance().getModule(Module.MODULE_WINMANAGER).aSend(Module.MODULE_LOGICMANAGER, event, context_);
        }
    }

    /**
     * 卸载APP
     * 
     * @param id AppId，需要删除应用的ID
     * @param listener_ ExMobiEngineListener 监听器
     */
    public static void removeApp(Context context_, String id, ExMobiEngineListener listener_) {
        if (GaeaMain.isAppDataInited) {
            // Builds a script command such as script:srvmng.removeimmediate?id=demo for the id
            // "demo".
            StringBuffer scriptStringBuffer = new StringBuffer("script:srvmng.removeimmediate?id=");
            scriptStringBuffer.append(id).append("");
            ExecuteScriptEvent event = new ExecuteScriptEvent();
            event.script_ = scriptStringBuffer.toString();
            event.listener = listener_;
            event.isShowSDKStupAppProcess = false;
            // Unlike setupApp, this posts straight to the logic-manager module instead of going
            // through the window-manager module's aSend.
            EventManager.getInstance().postEvent(Module.MODULE_LOGICMANAGER, event, context_);
        }
    }

    /**
     * 获取差分包磁盘路径
     * 
     * @param context_ 系统当前的上下文
     * 
     * @param appid_ APPID
     */
    public static String getDifferencePath(Context context_, String appid_) {
        // Returns null for a null or empty appid. Otherwise it returns the path of the app's
        // MANIFEST.data without checking that the file exists or that the engine is initialised.
        String appDifferencePath = null;
        if (appid_ != null && appid_.length() > 0) {
            appDifferencePath = Utils.getAppIdFilePath(appid_, "MANIFEST.data");
        }

        return appDifferencePath;
    }

    /**
     * 对指定的APP进行升级
     * 
     * @param context 系统当前的上下文
     * @param tmpFilename_ mapp安装包文件路径
     * @param appid_ app应用ID
     * @param getType 增量下载类型
     */
    public static void upadateApp(Context context, String appid_, int getType, String tmpFilename_,
            ExMobiEngineListener listener) {
        // When the engine is not initialised nothing happens and the listener is not called.
        if (GaeaMain.isAppDataInited) {
            // A null or empty path, or a path whose file does not exist, reports failure through
            // oncallBack instead of sending an update event.
            if (tmpFilename_ != null && tmpFilename_.length() > 0) {
                File file = new File(tmpFilename_);
                if (!file.exists()) {
                    oncallBack(context, appid_, getType, tmpFilename_, listener);
                    // Returning here keeps an update event from being sent for a missing package
                    // file.
                    return;
                }

                GaeaRspEvent event = new GaeaRspEvent();
                event.appid_ = appid_;
                event.command_ = 5;
                event.ct_ = 9;
                event.tmpFilename_ = tmpFilename_;
                event.isBgUpdateApp = false;
                // Apart from this flag and the caller's getType, the request is the same as the
                // one setupApp builds.
                event.isMobileArkAPPUdate = true;
                event.isShowSDKStupAppProcess = false;
                event.listener = listener;
                event.hashMap_.add("appid", appid_);
                event.hmHeader_.put("gettype", getType);
                EventManager.getInstance().getModule(Module.MODULE_WINMANAGER).aSend(Module.MODULE_LOGICMANAGER, event, context);
            } else {
                oncallBack(context, appid_, getType, tmpFilename_, listener);
            }

        }
    }

    /**
     * Reports failure as onError(2, -1) whatever the arguments, so the listener must be non-null
     * or this throws NullPointerException.
     */
    private static void oncallBack(Context context, String appid_, int getType, String tmpFilename_,
            ExMobiEngineListener listener) {
        // 应用升级失败
        listener.onError(2, -1);
    }

    /**
     * 指定appid的应用是否安装
     * 
     * @param contex_ 系统当前的上下文
     * 
     * @param appid_ APPID
     */
    public static boolean isAppExist(Context contex_, String appid_) {

        // Installation is judged only by whether the app's MANIFEST.data file exists on disk.
        String manifestFilePath = "";
        if (appid_ != null && appid_.length() > 0) {
            manifestFilePath = Utils.getAppIdFilePath(appid_, "MANIFEST.data");
        }

        boolean isAppExist = false;

        // A null or empty appid, or a null path from Utils, gives false without touching the file
        // system.
        if (manifestFilePath != null && manifestFilePath.length() > 0) {
            isAppExist = new File(manifestFilePath).exists();
        }

        return isAppExist;

    }

    /**
     * 是否有应用打开
     */
    public static boolean isAppOpen() {
        boolean isAppOpen = false;
        try {
            // Unlike getRunningApp, no window is excluded here: any window in the window manager's
            // list counts as an open app.
            WinManagerModule winManage = (WinManagerModule) (EventManager.getInstance()
                    .getModule(Module.MODULE_WINMANAGER));
            if (winManage != null) {
                ArrayList<Window> windowArray = winManage.getWindows();
                if (windowArray != null && windowArray.size() > 0) { // 说明有应用打开
                    isAppOpen = true;
                } else { // 说明没应用打开
                    isAppOpen = false;
                }
            }
        } catch (Exception e) {
            // A failed cast or module lookup is reported as "no app open" rather than thrown to
            // the caller.
            isAppOpen = false;
        }

        return isAppOpen;
    }

    /**
     * 获取正在运行的appid
     * 
     * @return 运行中的appid
     */
    public static String getRunningApp() {
        // The result comes from the active window's appId_. The home app id and an empty id both
        // become null, so null covers "only home is active", "no window" and "lookup failed".
        String runAppid = null;
        try {
            WinManagerModule winManage = (WinManagerModule) (EventManager.getInstance()
                    .getModule(Module.MODULE_WINMANAGER));
            if (winManage != null) {
                Window activeWindow = winManage.getActiveWindow();
                if (activeWindow != null) { // 说明有应用打开
                    runAppid = activeWindow.appId_;
                }

                if (runAppid != null) {
                    // The home window is not reported as a running app.
                    if (runAppid.equals("home_exmobi@welmerex")) {
                        runAppid = null;
                    } else {
                        if (runAppid.length() <= 0) {
                            runAppid = null;
                        }
                    }
                }
            }
        } catch (Exception e) {

        }

        return runAppid;
    }

    /**
     * 打开应用
     * 
     * @param appid_工作空间POC应用 ,extraString_ 如果没有特殊需求，设为null e.g. test=试试&lang=zh &
     *                后面的键值对按&分隔
     */
    public static void openExmoaiWorkSpaceApp(final Context context, String appid_, String extraString_,
            HashMap<String, String> extraParam_) {

        // When the engine is not initialised the call does nothing: no parameters are stored and
        // no app is opened.
        if (GaeaMain.isAppDataInited == true) {
            if (extraString_ != null && extraString_.length() > 0) {
                try {
                    // 将appid相关参数存入HashMap
                    HashMap<String, String> hashMap = new HashMap<String, String>();

                    // When extraParam_ is given, the parsed pairs are written into the caller's
                    // own map, and that same map object is what gets stored below.
                    if (extraParam_ != null) {
                        hashMap = extraParam_;
                    }

                    // indexOf > 0 means a leading "&" is not a separator. For "&a=X" the
                    // single-pair branch runs and stores the key "&a".
                    if (extraString_.indexOf("&") > 0) {
                        String[] values = extraString_.split("&");
                        for (int i = 0; i < values.length; i++) {
                            if (values[i] != null && values[i].length() > 0) {
                                // Pieces with no "=" or with "=" at position 0 (empty key) are
                                // skipped. Only the first "=" splits, so a value may itself
                                // contain "=". For "a=X&b=Y" the keys are a and b.
                                if (values[i].indexOf("=") > 0) {
                                    int index = values[i].indexOf("=");
                                    // Values are passed through base64Decode, so callers must
                                    // base64-encode every value; keys are used as given.
                                    hashMap.put(values[i].substring(0, index),
                                            Utils.base64Decode(values[i].substring(index + 1)));
                                }
                            }
                        }

                    } else {
                        if (extraString_ != null && extraString_.length() > 0) {
                            if (extraString_.indexOf("=") > 0) {
                                int index = extraString_.indexOf("=");
                                hashMap.put(extraString_.substring(0, index),
                                        Utils.base64Decode(extraString_.substring(index + 1)));
                            }
                        }
                    }

                    // Replaces any map stored earlier for the same appid.
                    Global.getGlobal().intentValue.put(appid_, hashMap);
                } catch (Exception e) {
                    // On a parse or decode failure nothing is stored for this call, any earlier
                    // map for the appid stays, and the app is still opened below.
                    Log.e(e.getMessage());
                }

            }

            // GaeaMain's context is set to the caller's before the app is opened.
            GaeaMain.setContext(context);
            Utils.openApp(appid_, context, true);
        }
    }

    /**
     * 打开应用
     * 
     * @param appid_ 应用ID
     * @param extraString_ 追加的参数
     */
    public static void openApp(Context context, String appid_, String extraString_) {

        // When the engine is not initialised nothing is stored or opened.
        if (GaeaMain.isAppDataInited == true) {
            if (extraString_ != null && extraString_.length() > 0) {
                try {
                    // 将appid相关参数存入HashMap
                    HashMap<String, String> hashMap = new HashMap<String, String>();

                    // A leading "&" is not treated as a separator, the same as in
                    // openExmoaiWorkSpaceApp.
                    if (extraString_.indexOf("&") > 0) {
                        String[] values = extraString_.split("&");
                        for (int i = 0; i < values.length; i++) {
                            if (values[i] != null && values[i].length() > 0) {
                                if (values[i].indexOf("=") > 0) {
                                    int index = values[i].indexOf("=");
                                    hashMap.put(values[i].substring(0, index),
                                            Utils.base64Decode(values[i].substring(index + 1)));
                                }
                            }
                        }

                    } else {
                        if (extraString_ != null && extraString_.length() > 0) {
                            if (extraString_.indexOf("=") > 0) {
                                int index = extraString_.indexOf("=");
                                hashMap.put(extraString_.substring(0, index),
                                        Utils.base64Decode(extraString_.substring(index + 1)));
                            }
                        }
                    }

                    // Any map stored earlier for this appid is overwritten.
                    Global.getGlobal().intentValue.put(appid_, hashMap);
                } catch (Exception e) {
                    Log.e(e.getMessage());
                }

            }
            GaeaMain.setContext(context);
            Utils.openApp(appid_, context, true);
        }
    }

    /**
     * 获取当前下载状态或正在下载的列表
     * 
     * @param context
     *            上下文
     * @param type_
     *            下载类型
     * @return 下载信息列表
     */
    public static ArrayList<ExMobiDownloadInfo> getDownloadInfos(Context context, int type_) {
        // The returned list is never null. It stays empty when the engine is not initialised;
        // otherwise Utils fills it in place, with null as the second argument.
        ArrayList<ExMobiDownloadInfo> downloadInfoList_ = new ArrayList<ExMobiDownloadInfo>();
        if (GaeaMain.isAppDataInited == true) {
            Utils.getDownloadInfos(type_, null, downloadInfoList_);
        }
        return downloadInfoList_;
    }

    /**
     * 清除所有下载内容
     * 
     * @return true 清除成功，false 清除失败
     */
    public static boolean clearDownload(Context context) {
        // true only means deleteFile was called on the download directory, since its outcome is
        // not checked. false means the engine was not initialised.
        if (GaeaMain.isAppDataInited == true) {
            String srcDir_ = Global.getGlobal().getDownLoadDirectory();
            FileUtils.deleteFile(srcDir_);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取EXMOBI初始化设置信息
     * 
     * @return 初始化设置信息
     */
    public static ExMobiSettingInfo getSettingInfo(Context context) {
        ExMobiSettingInfo settingInfo = new ExMobiSettingInfo();

        OaSetInfo setInfo = Global.getOaSetInfo();

        // When no settings are cached they are loaded and read again.
        if (setInfo == null) {
            Global.getGlobal().loadSetting(context);
            setInfo = Global.getOaSetInfo();
        }

        if (setInfo != null) {
            // saveCacheDays_ falls back to 3 when Utils cannot parse it as an int.
            settingInfo.cacheTime = Utils.parseToInt(setInfo.saveCacheDays_, 3);
            settingInfo.ip = setInfo.mngIp_;
            settingInfo.isSsl = setInfo.isUseHttps_;
            // The ports are handed out as strings, formatted with String.valueOf.
            settingInfo.port = String.valueOf(setInfo.mngPort_);
            settingInfo.sslPort = String.valueOf(setInfo.mngSslPort_);
            settingInfo.rootActivityName = setInfo.rootActivityName;
        }

        // If settings are still missing after loading, every field keeps the default of a fresh
        // ExMobiSettingInfo.
        return settingInfo;
    }

    /**
     * 获取EXMOBI平台的注册信息
     * 
     * @return 设备注册信息
     */
    public static ExMobiRegisterInfo getRegisterInfo(Context context) {
        ExMobiRegisterInfo registerInfo = new ExMobiRegisterInfo();

        OaSetInfo setInfo = Global.getOaSetInfo();

        // Uses the same lazy load as getSettingInfo: the settings are loaded once when absent and
        // then read again.
        if (setInfo == null) {
            Global.getGlobal().loadSetting(context);
            setInfo = Global.getOaSetInfo();
        }

        if (setInfo != null) {
            registerInfo.ec = setInfo.ec_;
            registerInfo.name = setInfo.userName_;
            registerInfo.phone = setInfo.userPhoneNum_;
        }

        // If no settings could be loaded, the caller gets an ExMobiRegisterInfo with its default
        // fields rather than null.
        return registerInfo;
    }

    /**
     * 退出EXMOBI开发平台
     */
    public static void exit(Context context) {

        // Exit is only requested from an initialised engine; exitExMobi receives true.
        if (GaeaMain.isAppDataInited == true) {
            GaeaMain.getInstance().exitExMobi(context, true);
        }
    }

    /**
     * 退出全部应用
     */
    public static void exitApp(Context context) {
        try {
            WinManagerModule winManage = (WinManagerModule) (EventManager.getInstance()
                    .getModule(Module.MODULE_WINMANAGER));
            // The close-all event is posted only when at least one window exists. Unlike most
            // methods here, this does not check isAppDataInited.
            if (winManage != null && winManage.getWindows() != null && winManage.getWindows().size() > 0) {
                CloseAllApplicationEvent event = new CloseAllApplicationEvent();
                EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, event, context);
            }
        } catch (Exception e) {
            // A failed lookup or post is logged and swallowed, so the caller cannot tell whether
            // anything was closed.
            Log.e(e.getMessage());
        }
    }

    /**
     * 处理TCP推送的消息<br>
     * 提示：<br>
     * 该方法必须在通过EXMOBI TCP推送的通道，接到推送信息后才会启用
     * 
     * @param pushInfo 推送消息内容，通过TCP推送的消息，必须和格式相一致
     */
    public static void pushNotify(Context context, ExMobiPushInfo pushInfo) {

        // pushInfo and its id, type and message must all be non-null. An empty field changes the
        // path taken rather than failing.
        String id = pushInfo.id;
        String type = pushInfo.type;
        String message = pushInfo.message;

        // With all three fields non-empty, the push is forwarded as a broadcast. Otherwise a
        // non-empty message alone starts a document sync.
        if (id.length() > 0 && type.length() > 0 && message.length() > 0) {

            // Notify, App and appinstall (any case) go to the main push broadcast with extras.
            // bomb gets its own broadcast without extras, and any other type is dropped.
            if (!type.equalsIgnoreCase("Notify") && !type.equalsIgnoreCase("App")
                    && !type.equalsIgnoreCase("appinstall")) {
                if (type.equalsIgnoreCase("bomb")) { // 消息
                    // The action is the package name joined directly to the suffix with no
                    // separator, so receivers must register that same combined string.
                    Intent appNotify = new Intent(context.getApplicationInfo().packageName
                            + "com.fh.exmobisdk.derecttcppush.bomb");
                    context.sendBroadcast(appNotify);
                }
            } else {
                Intent pushIntent = new Intent(context.getApplicationInfo().packageName
                        + "com.fh.exmobisdk.derecttcppush");
                pushIntent.putExtra("pushmsgtype", type);
                pushIntent.putExtra("pushmsgcontent", message);
                pushIntent.putExtra("drectpushid", id);
                context.sendBroadcast(pushIntent);

            }
        } else {
            // Reached when id or type is empty; if the message is empty too, nothing happens.
            if (message.length() > 0) {
                com.welmerex.xloc.location.Log.debugMessagePush("TCPPushTCPPushEventHandler.EVENT_GET_PUSHLIST");
                if (Services.context != null) {
                    // Network availability is only logged; being offline does not stop the sync
                    // below.
                    boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(Services.context
                            .getApplicationContext());
                    if (!isNetworkAvailable) {
                        com.welmerex.xloc.location.Log.debugMessagePush("xpush============> NetworkAvailable==false");
                    }
                }
                // The push event handler is set up on first use, with the caller's context stored
                // in Services beforehand.
                if (Services.eventHandler == null) {
                    Services.context = context;
                    Services.initEventHandle();
                }
                boolean isResource = false;
                // A sync runs only when there are no progress entries; otherwise this call just
                // logs.
                if (Services.progressinfolist != null && Services.progressinfolist.size() > 0) {
                    isResource = true;
                }
                if (isResource == false) {
                    Services.docMng.syncDoc(context);
                } else {
                    com.welmerex.xloc.location.Log
                            .debugMessagePush("xpush==Delayed=6000ms==>TCPPushEventHandler.EVENT_GET_PUSHLIST");
                }

            }
        }
    }

    /**
     * 打开指定的消息推送的应用或页面<br>
     * 提示：<br>
     * 该方法必须在通过EXMOBI TCP推送的通道，接到推送信息后才会启用
     * 
     * @param pushInfo 推送消息内容
     */
    public static void openPushPage(Context context, ExMobiPushInfo pushInfo) {

        // The same non-null requirement as pushNotify applies to pushInfo and its three fields.
        String id = pushInfo.id;
        String type = pushInfo.type;
        String message = pushInfo.message;

        if (id.length() > 0 && type.length() > 0 && message.length() > 0) {

            // Unlike pushNotify, appinstall is not accepted here, so it falls into this branch
            // and, not being bomb, is ignored.
            if (!type.equalsIgnoreCase("Notify") && !type.equalsIgnoreCase("App")) {
                if (type.equalsIgnoreCase("bomb")) { // 消息
                    Intent appNotify = new Intent(context.getApplicationInfo().packageName
                            + "com.fh.exmobisdk.derecttcppush.bomb");
                    context.sendBroadcast(appNotify);

                }
            } else {
                // A non-numeric id becomes -1, which is stored as drectpushid in the bundle.
                int nid = Utils.parseToInt(id, -1);
                String params = "";
                String titleHead = "";
                String title = "";
                String app = "";
                String page = "";
                // These defaults are what the bundle carries for every field the message lacks;
                // immediately defaults to "0".
                String immediately = "0";
                String param_legacy = "";
                JSONObject contentObj = null;
                try {
                    // A message that is not a JSON object is logged, and the bundle then carries
                    // only the defaults.
                    contentObj = new JSONObject(message);
                } catch (JSONException e) {
                    Log.e(e.getMessage());
                }
                Bundle bundle = new Bundle();

                if (contentObj != null) {
                    try {
                        titleHead = contentObj.getString("titlehead");
                    } catch (JSONException e) {
                    }
                    try {
                        title = contentObj.getString("title");
                    } catch (JSONException e) {

                    }
                    try {
                        app = contentObj.getString("app");
                    } catch (JSONException e) {
                    }
                    try {
                        page = contentObj.getString("page");
                    } catch (JSONException e) {
                    }
                    try {
                        immediately = contentObj.getString("immediately");
                    } catch (JSONException e) {
                        immediately = "0";
                    }
                    try {
                        contentObj.getString("appid");
                    } catch (JSONException e) {
                    }
                    try {
                        contentObj.getString("appversion");
                    } catch (JSONException e) {
                    }
                    try {
                        param_legacy = contentObj.getString("param");
                    } catch (Exception e) {
                    }
                    // param is read as a JSON array of "key=value" strings. For example,
                    // ["a=1","b=x=y"] becomes {"a":"1","b":"x=y"}, with titlehead and title added
                    // when they are non-empty.
                    if (param_legacy != null && param_legacy.length() > 0) {
                        try {
                            JSONObject param_jobj = null;
                            HashMap<String, String> param_map = new HashMap<String, String>();
                            JSONArray array = new JSONArray(param_legacy);
                            for (int i = 0; i < array.length(); i++) {
                                String keyvalue = array.getString(i);
                                // An entry with no "=" makes indexOf return -1, and substring(0,
                                // -1) throws, which sends the whole param to the fallback below.
                                String key = keyvalue.substring(0, keyvalue.indexOf("="));
                                String value = keyvalue.substring(keyvalue.indexOf("=") + 1);
                                // An entry such as "=v" has an empty key and is skipped.
                                if (key != null && key.length() > 0) {
                                    param_map.put(key, value);
                                }
                            }
                            param_jobj = new JSONObject(param_map);
                            if (titleHead != null && titleHead.length() > 0) {
                                param_jobj.put("titlehead", titleHead);
                            }
                            if (title != null && title.length() > 0) {
                                param_jobj.put("title", title);
                            }
                            params = param_jobj.toString();

                        } catch (Exception e) {
                            // Any parse failure passes the raw param string through unchanged.
                            params = param_legacy;
                        }
                    }

                }
                bundle.putString("titlehead", titleHead);
                bundle.putString("title", title);
                bundle.putString("app", app);
                bundle.putString("immediately", immediately);
                bundle.putString("page", page);
                bundle.putString("pushmsgtype", type);
                bundle.putString("param", params);
                bundle.putInt("drectpushid", nid);

                // Notify only brings the engine's UI to the front. App does the same and then
                // opens the pushed page through openDrectPush.
                if (type != null && type.equalsIgnoreCase("Notify")) {
                    // A null GaeaMain.context_ is taken to mean the engine UI is not running yet,
                    // so a WelcomActivity is started in a new task.
                    if (GaeaMain.context_ == null) {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setClass(context.getApplicationContext(), WelcomActivity.class);
                        context.startActivity(intent);
                    } else {
                        putAppToFront(context);
                    }
                } else if (type != null && type.equalsIgnoreCase("App")) {
                    if (GaeaMain.context_ == null) {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setClass(context.getApplicationContext(), WelcomActivity.class);
                        context.startActivity(intent);
                    } else {
                        putAppToFront(context);
                    }
                    openDrectPush(bundle, context);

                }
            }
        }
    }

    /**
     * Opens the page named by the bundle's app and page keys once the engine is ready. The handler
     * first fires after 10 ms and then re-posts itself every 500 ms, without limit, while
     * GaeaMain.context_ is null.
     */
    public static void openDrectPush(final Bundle data, final Context context) {
        // new Handler() binds to the calling thread's Looper, so this method must be called from a
        // thread that has one, such as the main thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (GaeaMain.context_ == null) {
                    sendEmptyMessageDelayed(0, 500);
                } else {
                    // 说明已经在打开状态或者GaeaMain已经初始化
                    String strAppid = data.getString("app");
                    String strFilename = data.getString("page");
                    String strParam = data.getString("param");
                    // A missing app or page shows the message-failed toast and stops without
                    // retrying.
                    if (strAppid == null || strAppid.length() <= 0 || strFilename == null
                            || strFilename.length() <= 0) {
                        Toast.makeText(GaeaMain.context_, R.string.exmobi_eventbroadcast_msgfail, Toast.LENGTH_LONG)
                                .show();
                        return;
                    }

                    // The page must resolve inside the app's own folder; otherwise the link-failed
                    // toast is shown.
                    if (!isInAppFolder(strAppid, strFilename, context)) {
                        Toast.makeText(GaeaMain.context_, R.string.exmobi_eventbroadcast_linkfail, Toast.LENGTH_LONG)
                                .show();
                        return;
                    }

                    String strXhtml = Utils.getAppIdFilePath(strAppid,
                            strFilename, context);
                    // The page file's content, not its path, becomes the event's xhtml. A null
                    // read result gives the link-failed toast below.
                    strXhtml = FileUtils.readFile(strXhtml, context);
                    com.welmerex.xloc.location.Log.e("dev@@####startActivity openPage===com.fh.xpush.derecttcppush==openPage==" + 
                    Utils.getAppIdFilePath(strAppid, strFilename, context));
                    com.welmerex.xloc.location.Log
                            .e("dev@@####startActivity openPage===com.fh.xpush.derecttcppush==openPage==" + strXhtml);
                    if (strXhtml == null) {
                        Toast.makeText(GaeaMain.context_, R.string.exmobi_eventbroadcast_linkfail, Toast.LENGTH_LONG)
                                .show();
                        return;
                    }

                    OpenPageEvent event = new OpenPageEvent();
                    event.appId_ = strAppid;
                    event.xhtml_ = strXhtml;

                    if (strParam != null && strParam.length() > 0) {
                        // The push parameters reach the page under the key drectpushparam.
                        event.pageParameters_.put("drectpushparam", strParam);

                    }

                    // These defaults (new window, target 1, winPush_ "pushidentifier") are changed
                    // below depending on which activity is on top.
                    event.isNewWindow_ = true;
                    event.target_ = 1;
                    event.winPush_ = "pushidentifier";

                    // When the engine's processor activity is on top, the page opens in the
                    // current window unless another app has to be closed first.
                    if (Utils.isGaeaProcessorActivity(GaeaMain.getGaeaAndroidActivity())) {
                        event.isNewWindow_ = false;

                        // The close-then-open path applies only when no specified appid is set and
                        // the pushed app differs from currentApp_, ignoring case.
                        if (Global.getGlobal().specifiedAppid_.length() <= 0
                                && !strAppid.equalsIgnoreCase(Global.getGlobal().currentApp_)) {
                            // 非指定启动且前后台应用不一致，先关闭已经打开的应用

                            WinManagerModule winManage = (WinManagerModule) (EventManager.getInstance()
                                    .getModule(Module.MODULE_WINMANAGER));

                            // 发送关闭应用的通知
                            SendCloseAppMsgEvent msgEvent = new SendCloseAppMsgEvent(Global.getGlobal().currentApp_);
                            // The connect module is told about the close with isNeedSendCloseMsg_
                            // false, while the window close below sets it to true.
                            msgEvent.isNeedSendCloseMsg_ = false;
                            EventManager.getInstance().postEvent(Module.MODULE_CONNECT, msgEvent,
                                    GaeaMain.getContext());

                            CloseApplicationEvent event_ = new CloseApplicationEvent();
                            // Closes the window at the active index, then enters the pushed app in
                            // a new window.
                            event_.closeAppIndex_ = winManage.activeWindowIndex_;
                            event_.isNeedSendCloseMsg_ = true;
                            EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, event_, GaeaMain.getContext());

                            event.isNewWindow_ = true;
                            Utils.enterApp(event, GaeaMain.context_);
                        } else {
                            // For the same app, or when a specified appid is set, the page is
                            // posted to the window manager and opens in the existing window.
                            EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, event, GaeaMain.context_);
                        }
                    } else {
                        // For any other top activity, the app is entered with the new-window
                        // default kept.
                        Utils.enterApp(event, GaeaMain.context_);
                    }
                }
            }
        };
        // The first check runs 10 ms later instead of at once, so the handler always runs on a
        // later turn of the looper.
        handler.sendEmptyMessageDelayed(0, 10);
    }

    private static boolean isInAppFolder(String appid, String filename, Context context) {
        // getName() differs from appid when appid holds a separator (for "a/b" it gives "b"), so
        // ids like that, as well as "." and "..", are rejected.
        if (!appid.equals(new File(appid).getName()) || appid.equals(".") || appid.equals("..")) {
            return false;
        }
        String base = Utils.getAppIdFilePath(appid, "", context);
        String path = Utils.getAppIdFilePath(appid, filename, context);
        if (base == null || path == null) {
            return false;
        }
        try {
            // Canonical paths resolve ".." and symbolic links. With app folder /r/apps/a, the page
            // "../b/x" resolves to /r/apps/b/x and fails the prefix test.
            String basePath = new File(base).getCanonicalPath();
            String filePath = new File(path).getCanonicalPath();
            // Appending the separator keeps /r/apps/a from matching a sibling path such as
            // /r/apps/ab/x.
            return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            // Any I/O error while resolving a path counts as outside the folder.
            return false;
        }
    }

    private static void putAppToFront(Context context) {

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // At most 20 running tasks are scanned.
        List<ActivityManager.RunningTaskInfo> recentTasks = activityManager.getRunningTasks(20);

        int i = 0, count = recentTasks.size();

        for (i = 0; i < count; i++) {

            // Every task whose top activity belongs to the project package gets its own intent, so
            // two matching tasks start two activities.
            if (AppConstant.getProjectPackage(context).equals(
                    recentTasks.get(i).topActivity.getPackageName())) {

                String activityCls = recentTasks.get(i).topActivity.getClassName();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                try {
                    // If the class cannot be loaded, the intent is still started, only without a
                    // component.
                    intent.setComponent(new ComponentName(context, Class.forName(activityCls)));
                } catch (ClassNotFoundException e) {
                    Log.e(e.getMessage());
                }
                // REORDER_TO_FRONT brings an existing instance forward instead of creating one.
                // NEW_TASK is needed because context may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                context.startActivity(intent);

            }
        }
    }

    /**
     * 遍历APP列表<br>
     * 提示：<br>
     * 该方法必须在EXMOBI引擎初始化之后才有效
     * 
     * @return APP信息列表
     */
    public static ArrayList<ExMobiAppInfo> getAppInfos(Context context) {

        // Any exception ends the loop and returns the apps converted so far, so the list can be
        // partial. Only the list itself is guaranteed to be non-null.
        ArrayList<ExMobiAppInfo> appInfoList = new ArrayList<ExMobiAppInfo>();
        try {

            ArrayList<AppDataInfo> appInfoArray = new ArrayList<AppDataInfo>();
            // Utils fills the list in place.
            Utils.getAllAppDataInfo(appInfoArray);

            for (int i = 0; i < appInfoArray.size(); i++) {
                AppDataInfo appInfo = appInfoArray.get(i);
                ExMobiAppInfo exMobiAppInfo = new ExMobiAppInfo();
                exMobiAppInfo.appId = appInfo.appid_;
                exMobiAppInfo.appName = appInfo.name_;
                exMobiAppInfo.date = appInfo.date_;
                exMobiAppInfo.description = appInfo.description_;
                exMobiAppInfo.homePageSrc = getUrlPath(appInfo.homeurl_, appInfo.appid_, context);
                exMobiAppInfo.iconLogo = getUrlPath(appInfo.icon_, appInfo.appid_, context);
                exMobiAppInfo.iconMain = getUrlPath(appInfo.centerImage_, appInfo.appid_, context);
                exMobiAppInfo.iconSelectedLogo = getUrlPath(appInfo.selecticon_, appInfo.appid_, context);
                exMobiAppInfo.version = appInfo.version_;

                appInfoList.add(exMobiAppInfo);
            }
        } catch (Exception e) {
            Log.e(e.getMessage());
        }

        return appInfoList;
    }

    /**
     * Maps a res: reference into the app folder: for app demo, "res:img/a.png" becomes
     * "apps/demo/img/a.png". Any value starting with "apps" then gets the file root prefixed, and
     * other values are returned unchanged. key_ must be non-null.
     */
    private static String getUrlPath(String key_, String appid_, Context context) {
        String Id = "";

        if (key_.startsWith("res:")) {
            Id = new StringBuffer().append("apps").append("/").append(appid_).append("/")
                    .append(key_.substring(4)).toString();
        } else {
            Id = key_;
        }

        if (Id.startsWith("apps")) {
            // The root is joined without adding a separator, so it must already end with one for
            // the path to be valid.
            Id = Global.getFileRootPath() + Id;
        }

        return Id;
    }

    /**
     * 遍历APP<br>
     * 提示：<br>
     * 该方法必须在EXMOBI引擎初始化之后才有效
     * 
     * @param appId APP的ID
     */
    public static ExMobiAppInfo getAppInfo(Context context, String appId) {
        // Reads the app's config.xml. An unknown app, or a failure while reading, yields an
        // ExMobiAppInfo with default fields instead of null.
        ExMobiAppInfo exMobiAppInfo = new ExMobiAppInfo();
        try {
            String appFilePath = Utils.getAppIdFilePath(appId, "config.xml");
            AppDataInfo appInfo = Utils.getAppDataInfo(appFilePath, context);

            if (appInfo != null) {
                exMobiAppInfo.appId = appInfo.appid_;
                exMobiAppInfo.appName = appInfo.name_;
                exMobiAppInfo.date = appInfo.date_;
                exMobiAppInfo.description = appInfo.description_;
                exMobiAppInfo.homePageSrc = getUrlPath(appInfo.homeurl_, appInfo.appid_, context);
                exMobiAppInfo.iconLogo = getUrlPath(appInfo.icon_, appInfo.appid_, context);
                exMobiAppInfo.iconMain = getUrlPath(appInfo.centerImage_, appInfo.appid_, context);
                exMobiAppInfo.iconSelectedLogo = getUrlPath(appInfo.selecticon_, appInfo.appid_, context);
                exMobiAppInfo.version = appInfo.version_;
                // author is filled here but not by getAppInfos.
                exMobiAppInfo.author = appInfo.authorText_;
            }
        } catch (Exception e) {
            Log.e(e.getMessage());
        }

        return exMobiAppInfo;
    }

    /**
     * 获取APP路径 <br>
     * 提示：<br>
     * 该方法必须在EXMOBI引擎初始化之后才有效
     * 
     * @param appId APP的ID
     */
    public static String getAppPath(Context context, String appId) {
        String appPath = null;

        if (GaeaMain.isAppDataInited == true) {
            // An empty file name gives the app's folder path; the result is null when the engine
            // is not initialised.
            appPath = Utils.getAppIdFilePath(appId, "");
        }

        return appPath;
    }

    /**
     * 获取SDK版本号
     * 
     * @return SDK的版本号
     */
    public static String getSdkVersion(Context context) {
        // Read from the string resource named exmobi_version.
        return Utils.getResourceString("exmobi_version", context);
    }

    /**
     * 这个接口用于无初始化引擎接口的字体传递，其他有初始化接口的不需要调用
     * 
     * @param context
     */
    public static void initExMobiFontSize(Context context) {
        // Sets both of GaeaMain's context slots, then creates the ResMng instance.
        GaeaMain.setExmobiSDKContext(context);
        GaeaMain.setContext(context);
        ResMng.createInstance();
    }

    public static Activity getTopActivity() {
        return GaeaMain.getTopActivity();
    }
}

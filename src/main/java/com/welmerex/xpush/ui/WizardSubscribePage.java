/*
 * Prepares push for the page and sends its channel requests. It loads saved push settings into the
 * shared static fields of Services once per process, then registers for TCP or UDP push, or
 * cancels the push alarms and stops the push services. It also sends channel subscribe and
 * unsubscribe requests through ExMobiMessageManager, passing along this page and the current
 * dialog. Public flags and script Function callbacks record which operation was started. All
 * operations share one progressDialog field, so each new one closes the dialog before it. Channel
 * lists are fetched on a worker thread, and a Handler hands the result back to the thread that
 * called init.
 */
package com.welmerex.xpush.ui;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.manager.ExMobiMessageManager;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CustomDialog;
import com.welmerex.xloc.location.Log;
import com.welmerex.xpush.BackgroundService;
import com.welmerex.xpush.TCPPushService;
import com.welmerex.xpush.manager.EventMng;
import com.welmerex.xpush.manager.Services;
import com.welmerex.xpush.valueobj.ChannelInfo;
import com.welmerex.xpush.valueobj.PushTypeInfo;
import com.welmerex.xpush.valueobj.SubscribeInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.mozilla.javascript.Function;

/**
 * 用户订阅页面
 */
public class WizardSubscribePage {

    /**
     * WizardSubscribePage日志TAG
     */
    public static final String tag = "WizardSubscribePage---";
    /**
     * 上下文
     */
    private Context context;

    /**
     * The stored context serves init, channelsSubscribe and the script entry points, and
     * toStopAlarm uses it to look up running services even though that method also takes a context
     * parameter.
     */
    public WizardSubscribePage(Context context) {
        this.context = context;
    }

    /**
     * 获取到的频道列表
     */
    public List<ChannelInfo> channelinfos = null;

    /**
     * 推送类型
     */
    public int pushtype;

    /**
     * 是否订阅中
     */
    public boolean isSubscribeing;

    /**
     * 是否正在取消订阅中
     */
    public boolean isUnSubscribeing;

    /**
     * 是否获取频道中
     */
    public boolean isGetChannelling;

    /**
     * 是否注册中
     */
    public boolean isRegistering;

    /**
     * 是否取消注册中
     */
    public boolean isUnRegistereing;

    /**
     * 订阅回调Function
     */
    public Function onSubscribeCallback;

    /**
     * 取消订阅回调Function
     */
    public Function onUnSubscribeCallback;

    /**
     * 获取频道回调Function
     */
    public Function onGetChannelCallback;

    /**
     * 订阅状态是否显示刷新
     */
    private boolean isSubscribeShowProgress;

    /**
     * 取消订阅状态是否显示刷新
     */
    private boolean isUnSubscribeShowProgress;

    /**
     * 获取频道状态是否显示刷新
     */
    private boolean isGetChannelShowProgress;

    /**
     * 进度对话框
     */
    private CustomDialog progressDialog;

    /**
     * 启动推送服务
     */
    public void isStartPush(Context context) {
        // Settings live in a private preferences file named after the package name, the same file
        // init reads.
        SharedPreferences p = context.getSharedPreferences(
                context.getPackageName(),
                Context.MODE_PRIVATE);

        // The vpnstatus preference defaults to false; when it is true the gateway address and push
        // parameter requests are skipped, but the rest of the method still runs.
        boolean vpnSatus = (Boolean) ActivityUtil.getPreference(context,
                "vpnstatus", false);
        Log.debugMessagePush("xpush---TCPPUSH===vpnSatus===="
                + vpnSatus);
        if (!vpnSatus) {
            // 判断vpn状态，如果通过vpn登录则不请求push信息
            ExMobiMessageManager manager = new ExMobiMessageManager();
            // 获取网关地址
            manager.getPushBCSUrl(context);
            // 请求push参数
            manager.getPushParams(context);
        }
        // A null pushServerVersion marks the static settings as not yet loaded. Once it is set,
        // even to "" when nothing was saved, this block does not run again in the process.
        if (Services.pushServerVersion == null) {
            Services.pushServerVersion = p.getString("pushServerVersion", "");

            String apnPnsUrl = "";
            String apnPnsSslUrl = "";
            // APN-specific keys are the base key with the APN name appended, so an APN named "net"
            // reads "apnPnsUrlnet" and "apnPnsSslUrlnet".
            if (Global.apnname != null && Global.apnname.length() > 0) {
                apnPnsUrl = p.getString("apnPnsUrl" + Global.apnname, "");
                apnPnsSslUrl = p.getString("apnPnsSslUrl" + Global.apnname, "");
            }

            // The URLs stored for the current APN, when there are any, take precedence over the
            // general ones.
            if (apnPnsUrl.length() > 0) {
                Services.pushPNSUrl = apnPnsUrl;
                Services.pushSslPNSUrl = apnPnsSslUrl;
            } else {
                Services.pushPNSUrl = p.getString("pushPNSUrl", "");
                Services.pushSslPNSUrl = p.getString("pushSslPNSUrl", "");
            }
            // Defaults to false when no subscription state was ever saved.
            Services.pushSubscribed = p.getBoolean("pushSubscribed", false);
        }

        // TCP is chosen when either the static Services flag or the saved issuporttcppush
        // preference is true. For example, with both false and isUsePush true, the UDP branch
        // runs, and with isUsePush also false the alarms are stopped.
        boolean isSuportTCPPush = (Boolean) ActivityUtil.getPreference(
                context,
                "issuporttcppush", false);
        if (Services.isSuportTCPPush || isSuportTCPPush) {
            Log.debugMessagePush("xpush---TCPPUSH===" + "toPushServerRegister==TCP==");
            // This background start passes no callback and no progress dialog.
            this.toPushServerRegister("TCP",
                    null, false);
        } else if (Global.getOaSetInfo().isUsePush && !Services.isSuportTCPPush) {
            Log.debugMessagePush("xpush---TCPPUSH===" + "toPushServerRegister==UDP==");
            this.toPushServerRegister("UDP",
                    null, false);
        } else {
            // Push is neither TCP-capable nor enabled, so the scheduled alarms are cancelled and
            // any running push services are stopped.
            this.toStopAlarm(context);
        }


    }

    /**
     * 初始化订阅页面
     *
     * @param callback
     * @param showProgress 是否显示进度对话框
     */
    public void init(Function callback, final boolean showProgress) {
        // When push is disabled, nothing is fetched, no dialog is shown and the callback is never
        // called.
        if (!Global.getOaSetInfo().isUsePush) {
            return;
        }
        // The same one-time load as in isStartPush, except that only the plain PNS URL is restored
        // here and not the SSL one.
        if (Services.pushServerVersion == null) {
            SharedPreferences p = this.context.getSharedPreferences(
                    this.context.getPackageName(), Context.MODE_PRIVATE);
            Services.pushServerVersion = p.getString("pushServerVersion", "");
            String apnPnsUrl = "";
            if (Global.apnname != null && Global.apnname.length() > 0) {
                apnPnsUrl = p.getString("apnPnsUrl" + Global.apnname, "");
            }
            if (apnPnsUrl.length() > 0) {
                Services.pushPNSUrl = apnPnsUrl;
            } else {
                Services.pushPNSUrl = p.getString("pushPNSUrl", "");
            }
            Services.pushSubscribed = p.getBoolean("pushSubscribed", false);
        }
        // The callback and progress choice are stored in fields before the thread starts because
        // the Handler reads them when the result arrives.
        this.isGetChannelling = true;
        this.onGetChannelCallback = callback;
        this.isGetChannelShowProgress = showProgress;
        if (showProgress) {
            // Any dialog left by another operation is closed and replaced, because every operation
            // shares this one field.
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
                this.progressDialog = null;
            }
            // Uses the top activity when there is one, so the dialog attaches to a visible window,
            // and otherwise falls back to the stored context.
            this.progressDialog = new CustomDialog(
                    GaeaMain.getTopActivity() != null ? GaeaMain
                            .getTopActivity() : this.context);
            this.progressDialog.show();
        }
        // A Handler built with no Looper argument binds to the calling thread's Looper, so init
        // must be called on a thread that has one, such as the main thread; the callback and the
        // dismiss then run there.
        final Handler handlerShowProgress = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (WizardSubscribePage.this.onGetChannelCallback != null) {
                    Utils.getPageButAlertPage();
                    WizardSubscribePage.this.onGetChannelCallback.call();
                }
                // The field is read when the message arrives, so if another operation has replaced
                // the dialog in the meantime, that newer dialog is the one dismissed.
                if (showProgress && WizardSubscribePage.this.progressDialog != null) {
                    WizardSubscribePage.this.progressDialog.dismiss();
                }
            }
        };

        // Holds the outer instance so it can be passed into the anonymous thread, where plain
        // "this" would refer to the thread.
        final WizardSubscribePage page = this;
        new Thread() {
            @Override
            public void run() {
                // Stays empty when no activity is on top; otherwise it takes the app id of the
                // active window from the window manager module.
                String activeWindowAppId = "";
                if (GaeaMain.getTopActivity() != null) {
                    WinManagerModule wmm = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
                    String appId = wmm.getActiveWindow().appId_;
                    activeWindowAppId = appId;
                }
                ExMobiMessageManager manager = new ExMobiMessageManager();
                // A blocking network call made off the UI thread, which is why it runs inside this
                // worker.
                channelinfos = manager
                        .getChannelList(
                                page, context, callback, showProgress, activeWindowAppId);

                // Sent after the list is assigned, so the handler runs the callback and closes the
                // dialog whatever getChannelList returned.
                handlerShowProgress.sendEmptyMessage(0);
            }
        }.start();
    }

    /**
     * 订阅或取消订阅频道
     *
     * @param channelInfos 频道数据
     * @param isSubscribe  订阅或取消
     */
    public void channelsSubscribe(List<ChannelInfo> channelInfos,
                                  boolean isSubscribe, String activeWindowAppId) {
        // Each channel becomes a SubscribeInfo whose subParams are new LinkedHashMaps that copy
        // every params entry in iteration order. Every channel must have a non-null params list.
        List<SubscribeInfo> subscribes = new ArrayList<SubscribeInfo>();
        for (ChannelInfo channel : channelInfos) {
            SubscribeInfo subscribeInfo = new SubscribeInfo();
            subscribeInfo.channelId = channel.id;
            subscribeInfo.name = channel.name;
            subscribeInfo.logofile = channel.logofile;
            subscribeInfo.channelParams = channel.params;
            subscribeInfo.subParams = new ArrayList<LinkedHashMap<String, String>>();
            for (int i = 0; i < channel.params.size(); i++) {
                LinkedHashMap<String, String> subParams = new LinkedHashMap<String, String>();
                Map<String, String> map = channel.params.get(i);
                for (Map.Entry<String, String> val : map.entrySet()) {
                    subParams.put(val.getKey().toString(), val.getValue()
                            .toString());
                }
                subscribeInfo.subParams.add(subParams);
            }
            subscribes.add(subscribeInfo);
        }
        // Subscribing passes the channel list. Unsubscribing passes null in its place. Both pass
        // no callback and no progress flag, but both hand over the current progressDialog field.
        if (isSubscribe) {
            ExMobiMessageManager manager = new ExMobiMessageManager();
            manager.Subscribe(channelInfos,
                    this.context, null, false, activeWindowAppId, this, this.progressDialog);
        } else {
            ExMobiMessageManager manager = new ExMobiMessageManager();
            manager.Subscribe(null, this.context, null, false,
                    activeWindowAppId, this, this.progressDialog);
        }

    }

    /**
     * 工作台删除所有应用申请被自动取消订阅应用下的频道
     *
     * @param context
     * @param appid
     */
    public void aotoUnSubscribes(Context context, String appid) {
        // Crosses the currently subscribed channels with the channels linked to the app, where
        // element [0] of each array is the channel id. A subscribed channel whose id appears twice
        // in the app's list is added twice.
        List<SubscribeInfo> subscribeInfos = Services.channelMng
                .getSubscribedChannels();
        List<String[]> channelids = Services.channelMng.isAppToChannel(appid);
        List<ChannelInfo> channels = new ArrayList<ChannelInfo>();
        if (channelids != null) {
            for (SubscribeInfo subscribeInfo : subscribeInfos) {
                for (String[] channelinf : channelids) {
                    if (channelinf[0].equals(subscribeInfo.channelId)) {
                        ChannelInfo channel = new ChannelInfo();
                        channel.id = channelinf[0];
                        channels.add(channel);
                    }
                }
            }
        }

        // No request is sent when the app has no linked channels (null) or none of them is
        // subscribed.
        if (channels.size() > 0) {
            // The removed app's id is sent as the active-window app id.
            this.channelsSubscribe(channels, false, appid);
        }
    }

    /**
     * 脚本端订阅频道 返回结果一次回调
     *
     * @param context
     * @param channels               频道JSON数据
     * @param onSubscribeCallback    订阅回调Function
     * @param isSubscribeShowProgress 显示刷新对话框
     */
    public void jstoSubscribes(Context context, List<ChannelInfo> channels,
                               Function onSubscribeCallback, final boolean isSubscribeShowProgress) {
        List<SubscribeInfo> subscribeInfos = new ArrayList<SubscribeInfo>();
        // Returns before any flag or callback is stored, so a disabled push setup leaves the page
        // state untouched.
        if (!Global.getOaSetInfo().isUsePush) {
            return;
        }
        this.isSubscribeing = true;
        this.onSubscribeCallback = onSubscribeCallback;
        this.isSubscribeShowProgress = isSubscribeShowProgress;
        // With null or empty channels the flag and callback are still set, but no dialog is shown
        // and no request is made.
        if (channels != null && channels.size() > 0) {
            for (int i = 0; i < channels.size(); i++) {
                SubscribeInfo subscribeInfo = new SubscribeInfo();
                subscribeInfo.channelId = channels.get(i).id;
                // Shares the channel's params list by reference instead of copying it entry by
                // entry as channelsSubscribe does.
                subscribeInfo.subParams = channels.get(i).params;
                subscribeInfos.add(subscribeInfo);
            }
            if (subscribeInfos.size() > 0) {
                String activeWindowAppId = "";
                if (GaeaMain.getTopActivity() != null) {
                    WinManagerModule wmm = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
                    String appId = wmm.getActiveWindow().appId_;
                    activeWindowAppId = appId;
                }
                if (this.isSubscribeShowProgress) {
                    if (this.progressDialog != null) {
                        this.progressDialog.dismiss();
                        this.progressDialog = null;
                    }
                    this.progressDialog = new CustomDialog(
                            GaeaMain.getTopActivity() != null ? GaeaMain
                                    .getTopActivity() : this.context);
                    this.progressDialog.show();
                }
                ExMobiMessageManager manager = new ExMobiMessageManager();
                // The manager receives the original channels list, the script callback and the
                // freshly created dialog, which may be null when no progress is wanted.
                manager.Subscribe(channels, this.context,
                        onSubscribeCallback,
                        isSubscribeShowProgress, activeWindowAppId, this, this.progressDialog);
            }
        }

    }

    /**
     * 脚本端取消订阅频道 返回结果一次回调
     *
     * @param context
     * @param channelids               频道IDs
     * @param onUnSubscribeCallback    取消订阅回调Function
     * @param isUnSubscribeShowProgress 显示刷新对话框
     */
    public void jstoUnSubscribes(Context context, List<String> channelids,
                                 Function onUnSubscribeCallback, final boolean isUnSubscribeShowProgress) {

        // Unlike jstoSubscribes, there is no isUsePush check here and no in-progress flag is set,
        // and the request goes out for any channelids, including null or empty.
        List<SubscribeInfo> subscribeInfos = new ArrayList<SubscribeInfo>();
        this.onUnSubscribeCallback = onUnSubscribeCallback;
        this.isUnSubscribeShowProgress = isUnSubscribeShowProgress;
        if (channelids != null && channelids.size() > 0) {
            for (int i = 0; i < channelids.size(); i++) {
                SubscribeInfo subscribeInfo = new SubscribeInfo();
                subscribeInfo.channelId = channelids.get(i);
                subscribeInfos.add(subscribeInfo);
            }
        }
        String activeWindowAppId = "";
        if (GaeaMain.getTopActivity() != null) {
            WinManagerModule wmm = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
            String appId = wmm.getActiveWindow().appId_;
            activeWindowAppId = appId;
        }
        // The dialog is replaced just as in the other entry points, so a running channel fetch
        // started by init would dismiss this dialog when it finishes.
        if (this.isUnSubscribeShowProgress) {
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
                this.progressDialog = null;
            }
            this.progressDialog = new CustomDialog(
                    GaeaMain.getTopActivity() != null ? GaeaMain
                            .getTopActivity() : this.context);
            this.progressDialog.show();
        }
        ExMobiMessageManager manager = new ExMobiMessageManager();
        manager.Subscribe(null, this.context,
                onUnSubscribeCallback,
                isUnSubscribeShowProgress, activeWindowAppId, this, this.progressDialog);
    }

    /**
     * 取消注册
     *
     * @param context
     * @param callback
     * @param showProgress
     */
    public void jstoUnRegister(Context context, Function callback,
                               boolean showProgress) {
        this.isUnRegistereing = true;
    }

    /**
     * 重新注册
     *
     * @param context
     * @param pushType
     * @param interfaceJsons
     * @param callback
     * @param showProgress
     */
    public void jstoRegister(Context context, String pushType,
                             ArrayList<PushTypeInfo> interfaceJsons, Function callback,
                             boolean showProgress) {

        // The dialog is created here, before registration, and the same callback and progress flag
        // are passed on to toPushServerRegister.
        this.isRegistering = true;
        if (showProgress) {
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
                this.progressDialog = null;
            }
            this.progressDialog = new CustomDialog(
                    GaeaMain.getTopActivity() != null ? GaeaMain
                            .getTopActivity() : this.context);
            this.progressDialog.show();
        }
        this.toPushServerRegister(pushType, callback, showProgress);
    }

    /**
     * 停止所有定时器并结束推送服务
     *
     * @param context
     */
    private void toStopAlarm(Context context) {

        // AlarmManager.cancel matches a PendingIntent by its intent action and request code. This
        // action (package name plus suffix) and request code 0 must therefore equal those used
        // when the background-service alarm was scheduled.
        Intent startIntent = new Intent();
        startIntent.setAction(context.getPackageName()
                + ".com.welmerex.xpush.startBackgroundService");
        PendingIntent startSender = PendingIntent.getBroadcast(context, 0,
                startIntent, 0);
        SystemClock.elapsedRealtime();
        AlarmManager startAlarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        startAlarmManager.cancel(startSender);

        Intent timerIntent = new Intent();
        // The timer alarm is matched by request code 999 and this exact action string, built by
        // joining the package name directly to the suffix.
        timerIntent.setAction(context.getPackageName() + "com.fh.xpush.com.welmerex.timer");
        PendingIntent timerSender = PendingIntent.getBroadcast(context, 999,
                timerIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager timerAlarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        timerAlarmManager.cancel(timerSender);

        Log.debugMessagePush("xpush============> toStopAlarm");
        // Clears the shared polling flag so that other code sees polling as stopped once the
        // alarms are gone.
        EventMng.isstartpoll = false;

        {
            // Looks at no more than 100 running services; a push service past that limit would not
            // be found.
            List<ActivityManager.RunningServiceInfo> infos = ((ActivityManager) this.context
                    .getSystemService(Context.ACTIVITY_SERVICE))
                    .getRunningServices(100);
            for (int i = 0, size = infos.size(); i < size; i++) {
                ActivityManager.RunningServiceInfo info = infos.get(i);
                Log.debugMessagePush("xpush----running service name===" + info.getClass().toString());
                Log.debugMessagePush("xpush----running service name===" + info.service.toString());

                // A service matches when its component string contains the background service
                // class name or when it runs in the process named package plus ":push". With a
                // package "com.example", for instance, that process is "com.example:push". The
                // service is stopped by intent first and then its process is killed by pid.
                if (info.service.toString().indexOf("com.welmerex.xpush.BackgroundService") > 0
                        || (this.context.getApplicationInfo().packageName + ":push")
                        .equals(info.process)) {
                    Intent backgroundIntent = new Intent(
                            "android.intent.action.RUN");
                    backgroundIntent.setClass(this.context, BackgroundService.class);
                    backgroundIntent.setAction("osboot");
                    this.context.stopService(backgroundIntent);
                    android.os.Process.killProcess(info.pid);


                }

                // Checked separately from the block above, so a service in the ":push" process
                // meets both conditions, both services receive stop requests, and the same pid is
                // killed twice.
                if (info.service.toString().indexOf("com.welmerex.xpush.TCPPushService") > 0
                        || (this.context.getApplicationInfo().packageName + ":push")
                        .equals(info.process)) {
                    Intent backgroundIntent = new Intent(
                            "android.intent.action.RUN");
                    backgroundIntent.setClass(this.context, TCPPushService.class);
                    backgroundIntent.setAction("osboot");
                    this.context.stopService(backgroundIntent);
                    android.os.Process.killProcess(info.pid);

                }
            }
        }


    }

    /**
     * 推送服务注册
     *
     * @param callback
     * @param isShowProgress
     */
    public void toPushServerRegister(String pushType, Function callback,
                                     boolean isShowProgress) {

    }
}

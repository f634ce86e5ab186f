/*
 * A singleton Android Handler runs a TCP push client as a timer-driven polling loop. An
 * EVENT_CHECK_MSG message carries a wake lock, and handling it polls the socket through
 * handleTimerCheck, then releases the lock and re-arms an alarm with setTimer. That alarm's
 * broadcast targets EventBroadcastReceiver. handleTimerCheck builds a connection when none exists
 * and drops it when no bytes arrive before mShouldReceiveMsgTimestamp. Otherwise it drains every
 * buffered message and dispatches each one by type, as an app-local broadcast or as an
 * EVENT_GET_PUSHLIST document sync through Services.docMng. Each path reads mContext, so it must
 * be set before messages are posted.
 */
package com.welmerex.xpush.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;

import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.NetworkUtil;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.xloc.location.Log;
import com.welmerex.xpush.EventBroadcastReceiver;
import com.welmerex.xpush.valueobj.DirectPushInfo;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TCPPushEventHandler extends Handler {
    /**
     * Values for msg.what; handleMessage switches on them.
     */
    public static final int EVENT_CHECK_MSG = 1;

    public static final int EVENT_CONNECTION_RESET = 2;

    public static final int EVENT_GET_PUSHLIST = 3;

    public static final int EVENT_SEND_BROACAST = 4;

    /**
     * Created when the class initialises, using the no-argument Handler constructor, so it binds
     * to the Looper of whichever thread first touches this class.
     */
    public static TCPPushEventHandler gInstance = new TCPPushEventHandler();// 处理事件的类

    /**
     * Null whenever there is no live connection; handleTimerCheck rebuilds it lazily on the next
     * tick.
     */
    private TCPPushConnection mConnection;

    public Context mContext;

    /**
     * Deadline in epoch milliseconds: if the socket has no bytes after this time, the connection
     * is dropped. A value of 0 means already expired.
     */
    private long mShouldReceiveMsgTimestamp = 0;

    /**
     * Seconds; each non-empty P message pushes the deadline this far ahead. A or L messages
     * replace it with the server value plus 30.
     */
    private int reLoginTime = 120;

    /**
     * Push ids seen in the current read batch, cleared when a batch starts; it filters duplicates
     * and sets the delay of queued broadcasts.
     */
    private ArrayList<String> pushIdList = new ArrayList<String>();

    private TCPPushEventHandler() {
    }


    @Override
    public void handleMessage(Message msg) {
        Intent broadcastIntent;
        switch (msg.what) {
            case EVENT_CHECK_MSG:// 事件1PowerManager.WakeLock
                // The sender must put a WakeLock in msg.obj; releasing it in finally means it is
                // let go even when the check throws.
                PowerManager.WakeLock wl = (PowerManager.WakeLock) msg.obj;
                try {
                    handleTimerCheck();
                } catch (Exception e) {
                    com.welmerex.gaea.client.util.Log.e("TCPPush", "fail", e);
                } finally {
                    wl.release();
                    // Re-armed after every check, whether it succeeded or failed, which keeps the
                    // polling loop alive.
                    setTimer(mContext, TCPPushConfig.TIMER_INTERVAL);
                }
                break;
            case EVENT_CONNECTION_RESET:// 事件2
                // Only forgets the connection without calling release; the next timer check builds
                // a new one.
                handleConnectionReset();
                break;

            case EVENT_GET_PUSHLIST:// 事件3
                synchronized (this) {
                    // Only logs; the sync below still proceeds without a network.
                    if (Services.context != null&&!NetworkUtil.isNetworkAvailable(Services.context.getApplicationContext())) {
                        Log.debugMessagePush("xpush============> NetworkAvailable==false");
                    }
                    // Lazily initialises Services with this handler's context before docMng is
                    // used.
                    if (Services.eventHandler == null) {
                        Services.context = mContext;
                        Services.initEventHandle();
                    }
                    // 普通推送消息文档的处理类
                    if (Services.progressinfolist != null
                            && Services.progressinfolist.size() > 0) {
                        // While progressinfolist is non-empty, the sync is retried every 6000 ms
                        // instead of running; the break leaves the switch.
                        sendEmptyMessageDelayed(EVENT_GET_PUSHLIST, 6000);
                        Log.debugMessagePush("xpush==Delayed=6000ms==>TCPPushEventHandler.EVENT_GET_PUSHLIST");
                        break;
                    } else {
                        DocMng docMng = Services.docMng;
                        docMng.syncDoc(mContext);

                    }
                }
                break;
            case EVENT_SEND_BROACAST:
                broadcastIntent = (Intent) msg.obj;
                // Delivers the staggered broadcasts queued by handleTimerCheck.
                mContext.sendBroadcast(broadcastIntent);
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }

    public void handleTimerCheck() {
        int newback;
        long newdelay;
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            if (mConnection == null) {
                mConnection = new TCPPushConnection(this);
                // On success the deadline is set RETRY_LOGIN_INTERVAL ahead; on failure
                // mConnection stays null so the next tick retries.
                boolean ret = mConnection.buildConnection(mContext);
                if (ret) {
                    mShouldReceiveMsgTimestamp = System.currentTimeMillis()
                            + TCPPushConfig.RETRY_LOGIN_INTERVAL;
                } else {
                    mConnection = null;
                    return;
                }
            }
            try {
                // available() does not block, so zero means the server has sent nothing since the
                // last tick.
                if (mConnection.mInputStream.available() == 0) {
                    Log.debugMessagePush("TCPPushcurrentTime()==" + System.currentTimeMillis() + "==No msg form server relogin time==" + mShouldReceiveMsgTimestamp);
                    if (System.currentTimeMillis() > mShouldReceiveMsgTimestamp) {
                        Log.debugMessagePush("TCPPushNo msg received from server, connection maybe reset.");
                        mConnection.release();
                        mConnection = null;
                    }
                } else {
                    boolean isResetPt = false;
                    // Duplicate ids are only detected within one batch, not across ticks.
                    pushIdList.clear();
                    do {
                        // Element 0 is the payload and element 1 is a type letter; P, A and L are
                        // handled below.
                        String[] pushmsg = mConnection.receiveMsg();
                        if (pushmsg[1].equalsIgnoreCase("P")
                                && pushmsg[0].length() > 0) {
                            // A P payload has the form content##id##type, so for example
                            // "{...}##42##Notify" splits into three parts. Fewer parts request a
                            // push-list sync, sent at most once per batch through isResetPt. More
                            // parts are ignored.
                            String[] pushcontent = pushmsg[0].split("##");
                            if (pushcontent.length < 3 && !isResetPt) {
                                sendEmptyMessage(
                                        EVENT_GET_PUSHLIST);
                                Log.debugMessagePush("TCPPushTCPPushEventHandler.EVENT_GET_PUSHLIST");
                                isResetPt = true;
                            } else if (pushcontent.length == 3) {
                                String content = pushcontent[0];
                                String drectpushid = pushcontent[1];
                                String pushtype = pushcontent[2];
                                boolean isremovefrompushids = false;
                                for (int i = 0; i < pushIdList.size(); i++) {
                                    if (drectpushid.equals(pushIdList.get(i))) {
                                        isremovefrompushids = true;
                                        break;
                                    }
                                }
                                if (isremovefrompushids) {
                                    // In a do-while, continue jumps to the available() test, so a
                                    // duplicate skips confirmation and the deadline refresh below.
                                    continue;
                                }else {
                                    pushIdList.add(drectpushid);
                                }
                                boolean confirmed=false;
                                if (mConnection != null) {
                                    // Only messages the server confirms are dispatched; an
                                    // unconfirmed id still stays in pushIdList for this batch.
                                    confirmed=mConnection.MessageConfirm(drectpushid);
                                }
                                if (confirmed) {
                                    if (pushtype
                                            .equalsIgnoreCase("Notify")
                                            || pushtype.equalsIgnoreCase("App")||pushtype
                                            .equalsIgnoreCase("appinstall")||pushtype.equalsIgnoreCase("ark_event")) {
                                        // The action is the package name concatenated directly
                                        // with the suffix, and setPackage keeps delivery inside
                                        // this app.
                                        Intent intent = new Intent(
                                                mContext.getApplicationInfo().packageName + "com.fh.xpush.derecttcppush");
                                        intent.setPackage(mContext.getApplicationInfo().packageName);
                                        intent.putExtra("pushmsgtype", pushtype);
                                        intent.putExtra("pushmsgcontent", content);
                                        intent.putExtra("drectpushid", drectpushid);
                                        // The message is stored through DocMng before its
                                        // broadcast is queued, whether or not the JSON parses.
                                        handleSaveDirectPushMsg(drectpushid,pushtype,content);
                                        Message message=new Message();
                                        message.what=EVENT_SEND_BROACAST;
                                        message.obj=intent;
                                        // Staggered by the id's position in the batch: the first
                                        // new id goes out at 0 ms, the second at 1500 ms and the
                                        // third at 3000 ms. Ids of other types or unconfirmed ids
                                        // also count toward the position.
                                        sendMessageDelayed(message,(pushIdList.size()-1)*1500);
                                    }else if (pushtype
                                            .equalsIgnoreCase("bomb")){
                                        Intent intent = new Intent(
                                                mContext.getApplicationInfo().packageName + "com.fh.xpush.derecttcppush.bomb");
                                        intent.setPackage(mContext.getApplicationInfo().packageName);
                                        mContext.sendBroadcast(intent);
                                    } else if (pushtype
                                            .equalsIgnoreCase("location")
                                            || pushtype.equalsIgnoreCase("getlocationtask")
                                            || pushtype.equalsIgnoreCase("uploadlog")) {
                                        Intent intent = new Intent(
                                                mContext.getApplicationInfo().packageName + "com.fh.xpush.derecttcppush.locationtask");
                                        intent.setPackage(mContext.getApplicationInfo().packageName);
                                        intent.putExtra("locationtasktype",
                                                pushtype);
                                        intent.putExtra("pushmsgcontent", content);
                                        intent.putExtra("drectpushid", drectpushid);
                                        mContext.sendBroadcast(intent);

                                    } else if (pushtype.startsWith("ark_")
                                            || pushtype.equalsIgnoreCase("mdm")) {
                                        Intent intent = new Intent(
                                                mContext.getApplicationInfo().packageName + "com.fh.xpush.mdmtcppush.MAEngineManager");
                                        intent.setPackage(mContext.getApplicationInfo().packageName);
                                        intent.putExtra("locationtasktype",
                                                pushtype);
                                        intent.putExtra("pushmsgcontent", content);
                                        intent.putExtra("drectpushid", drectpushid);
                                        mContext.sendBroadcast(intent);
                                    } else if (pushtype.equalsIgnoreCase("im_message")) {
                                        Intent intent = new Intent(
                                                mContext.getApplicationInfo().packageName + "com.fh.xpush.fhimtcppush.fhimmessage");
                                        intent.setPackage(mContext.getApplicationInfo().packageName);
                                        intent.putExtra("locationtasktype",
                                                pushtype);
                                        intent.putExtra("pushmsgcontent", content);
                                        intent.putExtra("drectpushid", drectpushid);
                                        mContext.sendBroadcast(intent);
                                    }
                                }
                            }
                        }

                        // The payload's first character is dropped and the rest is parsed as
                        // seconds, with 300 as the fallback, plus 30. For example "x120" gives
                        // 150, so the deadline becomes now + 150000 ms.
                        if ((pushmsg[1].equalsIgnoreCase("A") || pushmsg[1].equalsIgnoreCase("L"))
                                && pushmsg[0].length() > 0) {
                            //重连时间控制
                            String retryintervalstr = pushmsg[0].substring(1);
                            newback = Utils.parseToInt(retryintervalstr, 300) + 30;
                            newdelay = (long) newback;
                            reLoginTime=newback;
                            mShouldReceiveMsgTimestamp = 0;
                            mShouldReceiveMsgTimestamp = System
                                    .currentTimeMillis() + (newdelay * 1000);

                        }
                        // Each real push extends the deadline; with the default reLoginTime of 120
                        // that is now + 120000 ms.
                        if ((pushmsg[1].equalsIgnoreCase("P") && pushmsg[0].length() > 0)) {
                            mShouldReceiveMsgTimestamp = 0;
                            mShouldReceiveMsgTimestamp = System
                                    .currentTimeMillis() + (reLoginTime * 1000);
                        }
                    } while (mConnection.mInputStream.available() > 0);                    //查询是否传透消息完毕
                }
            } catch (NumberFormatException ee) {
                // A parse failure is only logged, and the connection is kept.
                com.welmerex.gaea.client.util.Log.e(ee.getMessage());
            } catch (IOException e) {
                Log.debugMessagePush("TCPPushNo msg received from server, connection maybe reset..");
                // A read error releases the connection and nulls it, so the next tick reconnects.
                mConnection.release();
                mConnection = null;
                com.welmerex.gaea.client.util.Log.e(e.getMessage());
            }
        } else {
            // Zeroing the deadline means that when the network returns, an existing connection
            // with no pending bytes is dropped and rebuilt on that tick.
            mShouldReceiveMsgTimestamp = 0;
            Log.debugMessagePush("TCPPushNetworkAvailable===false.");
        }
    }

    public void handleConnectionReset() {
        Log.debugMessagePush("TCPPushConnection reset.");
        mConnection = null;
    }

    /**
     * Invalid JSON is logged and nothing is saved, though the caller still queues the broadcast.
     */
    private void handleSaveDirectPushMsg(String drectpushid,String pushtype,String content) {
        JSONObject jConfig = null;
        try {
            jConfig = new JSONObject(content);
        } catch (JSONException e) {
            com.welmerex.gaea.client.util.Log.e(e.getMessage());
            return;
        }
        // Each field is optional: getString throws on a missing key, and the empty catch keeps the
        // default.
        String title = "";
        String titleHead = "";
        try {
            titleHead = jConfig.getString("titlehead");
        } catch (JSONException e) {
        }
        try {
            title = jConfig.getString("title");
        } catch (JSONException e) {
        }


        String app = "";
        try {
            app = jConfig.getString("app");
        } catch (JSONException e) {
        }
        String page = "";
        try {
            page = jConfig.getString("page");
        } catch (JSONException e) {
        }

        // Defaults to "0" when immediately is absent.
        String at = "0";
        try {
            at = jConfig.getString("immediately");
        } catch (JSONException e) {
        }
        String notifyid = "";
        try {
            notifyid = jConfig.getString("notifyid");
        } catch (JSONException e) {
        }
        String param = "";
        try {
            param = jConfig.getString("param");
        } catch (JSONException e) {
        }

        DirectPushInfo directPushMsg = new DirectPushInfo();
        directPushMsg.pushId = drectpushid;
        directPushMsg.appId = app;
        directPushMsg.immediately = at;
        directPushMsg.page = page;
        directPushMsg.parameterInfos = param;
        directPushMsg.recordId = notifyid;
        directPushMsg.title = title;
        directPushMsg.titleHead = titleHead;
        directPushMsg.type = pushtype;

        DocMng docMng = Services.docMng;
        // Stored under the push id.
        docMng.addDirectMessage(drectpushid, directPushMsg);
    }

    public void setTimer(Context context, int interval) {
        // Global must be initialised before the alarm is set up, because this can run before the
        // app has started it.
        if (!Global.is_ready_) {
            Global.getGlobal().init(context, 0, true);
        }
        long firstime = System.currentTimeMillis();
        Intent intent = new Intent(context, EventBroadcastReceiver.class);
        intent.setAction(context.getApplicationInfo().packageName + "com.fh.xpush.com.welmerex.timer");
        // A fixed request code of 999 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each
        // call replaces the pending alarm instead of adding another.
        PendingIntent p = PendingIntent.getBroadcast(context, 999, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake a sleeping device, and interval is added to epoch milliseconds, so it
        // is in milliseconds.
        alarmManager.set(AlarmManager.RTC, firstime + interval, p);
        Log.debugMessagePush("TCPPush---Context.ALARM_SERVICE set..."
                + interval + "==firstime==" + firstime);

    }
}

/*
 * WebSocket client for a wifi debug session: it connects to the server's /mbuilder/connect
 * endpoint, reports the device on open, and turns JSON commands from the server into file
 * downloads or deletions through FileManager. A heartbeat goes out every 20 seconds, and a
 * watchdog closes the connection when no heartbeat reply arrived between its checks. Open and
 * close are broadcast locally and saved with SharedPrefUtil so other screens can show the state,
 * and notifications announce synced files and dropped connections. Text that arrives in fragments
 * is collected and decoded only once the final fragment is in.
 */
package com.welmerex.gaea.client.wifidebug;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.html.activity.WifiDebugActivity;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.websocket.client.WebSocketClient;
import com.welmerex.gaea.client.websocket.framing.Framedata;
import com.welmerex.gaea.client.websocket.handshake.ServerHandshake;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WifiDebugClient extends WebSocketClient {
    private static final String TAG = "WifiDebugClient";

    private Context mContext;
    private NotificationManager mNotificationManager;

    public static final int NOTIFICATION_ID_OPEN_DEBUG = 1001;
    public static final int NOTIFICATION_ID_SYNC_FILE = 1002;

    private StringBuilder mBuilder;
    /**
     * Collects raw payload bytes of a fragmented message until its final frame; decoding only then
     * keeps a UTF-8 character split across frames intact.
     */
    private ByteArrayOutputStream mFragmentBytes = new ByteArrayOutputStream();

    /**
     * Set by a heartbeat message from the server and cleared by the watchdog after each check, so
     * it records a reply since the last check rather than the socket state.
     */
    private boolean isConnected = false;

    private ScheduledExecutorService mHeartbeatScheduler;
    private ScheduledExecutorService mCountDownScheduler;
    private String mIp;
    private int mPort;

    /**
     * Shows a sync notification for each reported file; it is passed on every getInstance call,
     * but only the first call's receiver is kept.
     */
    private FileManager.Receiver mReceiver = new FileManager.Receiver() {

        @Override
        public void onReceiveResult(String file) {
            if (file != null) {
                showSyncFileNotification(file);
            }
        }
    };

    /**
     * Leaves the context, notification manager and builder null, so the callbacks depend on the
     * other constructor.
     */
    public WifiDebugClient(URI serverUri) {
        super(serverUri);
    }

    public WifiDebugClient(String ip, int port, Context context) {
        this(URI.create("ws://" + ip + ":" + port + "/mbuilder/connect"));
        mIp = ip;
        mPort = port;
        mContext = context;
        mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new StringBuilder();
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
        Log.e(TAG, "Connect successfully");

        // Clears the reconnect prompt left by an earlier abnormal close.
        mNotificationManager.cancel(NOTIFICATION_ID_OPEN_DEBUG);

        // If the connection is established successfully, report device info and
        // start heartbeat.
        send(getDeviceInfo());
        // Device info is sent first, then the heartbeat and watchdog start.
        sendHeartbeatPacket();
        // Receivers listen for the action package name plus _connected and read the boolean extra
        // connected.
        Intent intent = new Intent(mContext.getPackageName() + "_connected");
        Bundle bundle = new Bundle();
        bundle.putBoolean("connected", true);
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

        // Records the connected state and the server used for this session.
        SharedPrefUtil.saveBoolean(mContext, true);
        SharedPrefUtil.saveString(mContext, SharedPrefUtil.PREF_FIELD_IP, mIp);
        SharedPrefUtil.saveInt(mContext, mPort);
    }

    @Override
    public void onMessage(String message) {
        Log.e(TAG, "Receive message: " + message);
        parseMessage(message);
    }

    @Override
    public void onFragment(Framedata frame) {
        super.onFragment(frame);

        byte[] payload = frame.getPayloadData().array();
        mFragmentBytes.write(payload, 0, payload.length);
        // Non-final fragments are only buffered; on the final one the bytes are decoded as UTF-8,
        // parsed as one message, and both buffers are emptied for the next message.
        if (!frame.isFin()) {
            return;
        } else {
            mBuilder.append(new String(mFragmentBytes.toByteArray(), Charset.forName("UTF-8")));
            mFragmentBytes.reset();
            Log.e(TAG, "Receive message: " + mBuilder.toString());
            parseMessage(mBuilder.toString());

            mBuilder.delete(0, mBuilder.length());
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        Log.e(TAG, "Close the connection: " + reason);

        // Heartbeat and watchdog stop first, so neither keeps sending or closing after the socket
        // is gone.
        shutdownScheduler();

        // 1000 is a normal closure.
        if (code != 1000) {
            showOpenDebugNotification();
        }
        // Stops file sync; for codes other than 1000 FileManager also cancels the sync
        // notification.
        FileManager.getInstance(mReceiver, mContext).cancelDownloading(code);

        Intent intent = new Intent(mContext.getPackageName() + "_connected");
        Bundle bundle = new Bundle();
        bundle.putBoolean("connected", false);
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

        SharedPrefUtil.saveBoolean(mContext, false);

        // Drops any half-received fragmented message so it cannot be prefixed to the next
        // session's data.
        mBuilder.delete(0, mBuilder.length());
        mFragmentBytes.reset();
    }

    @Override
    public void onError(Exception e) {
        Log.e(TAG, "Error: " + e.getMessage());
    }

    /**
     * Builds the report command; if a JSONException stops the filling, the fields put so far are
     * still sent.
     */
    private String getDeviceInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("cmd", "report");
            info.put("dpi", DeviceInfoUtil.getDensityDpi(mContext));
            info.put("devicetype", DeviceInfoUtil.getDeviceType(mContext));
            info.put("esn", DeviceInfoUtil.getESN(mContext));
            info.put("devicename", DeviceInfoUtil.getDeviceName());
            info.put("os", DeviceInfoUtil.getOSName());
            info.put("osversion", DeviceInfoUtil.getOSVersion());
            info.put("clientversion", DeviceInfoUtil.getAppVersion(mContext));
        } catch (JSONException e) {
            Log.e(e.getMessage());
        }
        return info.toString();
    }

    private void sendHeartbeatPacket() {
        // The heartbeat is sent at once and then every 20 seconds.
        mHeartbeatScheduler = Executors.newSingleThreadScheduledExecutor();
        mHeartbeatScheduler.scheduleAtFixedRate(new Runnable() {
            public void run() {
                send(getHeartbeatInfo());
                Log.e(TAG, "Execute tasking...");
            }
        }, 0, 20, TimeUnit.SECONDS);

        mCountDownScheduler = Executors.newSingleThreadScheduledExecutor();
        // The watchdog runs 3 seconds after each heartbeat, at 3, 23, 43 seconds and so on; it
        // closes with 1001 when no reply set isConnected since the previous check, then clears the
        // flag for the next period. Example: a reply at 1 s lets the 3 s check pass; with no reply
        // before 23 s, the 23 s check closes the connection.
        mCountDownScheduler.scheduleAtFixedRate(new Runnable() {
            public void run() {
                if (!isConnected) {
                    Log.e(TAG, "No heartbeat...");
                    // Skips the close when one is already under way.
                    if (!isClosed() && !isClosing()) {
                        // 1001 is "going away".
                        closeConnection(1001, "Server is going down.");
                    }
                }
                isConnected = false;
            }
        }, 3, 20, TimeUnit.SECONDS);
    }

    private String getHeartbeatInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("cmd", "heartbeat");
        } catch (JSONException e) {
            Log.e(e.getMessage());
        }
        return info.toString();
    }

    private void shutdownScheduler() {
        // Both schedulers are shut down and nulled; the next onOpen creates fresh ones through
        // sendHeartbeatPacket.
        if ((mHeartbeatScheduler != null)
                && (!mHeartbeatScheduler.isShutdown() || !mHeartbeatScheduler.isTerminated())) {
            mHeartbeatScheduler.shutdownNow();
            mHeartbeatScheduler = null;
        }

        if ((mCountDownScheduler != null)
                && (!mCountDownScheduler.isShutdown() || !mCountDownScheduler.isTerminated())) {
            mCountDownScheduler.shutdownNow();
            mCountDownScheduler = null;
        }
    }

    /**
     * Messages are JSON objects with a cmd string; sync commands also carry app_plugin_id and a
     * list of paths.
     */
    private void parseMessage(String msg) {
        JSONObject rootObject = null;
        try {
            rootObject = new JSONObject(msg);
        } catch (JSONException e) {
            Log.e(TAG, "Message cannot be parsed.");
            return;
        }

        String cmd = null;
        try {
            cmd = rootObject.getString("cmd");
        } catch (JSONException e) {
            Log.e(TAG, "No 'cmd' field.");
            return;
        }

        JSONArray files = null;
        String pluginId = null;
        String[] fileArray = null;
        // These fields are optional: a heartbeat lacks them, so a parse failure only leaves
        // pluginId or fileArray null, and addFiles and deleteFiles then return without acting.
        try {
            pluginId = rootObject.getString("app_plugin_id");
            files = rootObject.getJSONArray("list");
            fileArray = new String[files.length()];
            for (int i = 0; i < files.length(); i++) {
                fileArray[i] = files.get(i).toString();
            }
        } catch (JSONException e) {
            Log.e(TAG, "'app_plugin_id' or 'list' cannot be parsed.");
        }

        // Unknown commands are ignored.
        if (cmd.equals("sync_add")) {
            addFiles(mIp, mPort, pluginId, fileArray);
        } else if (cmd.equals("sync_delete")) {
            deleteFiles(pluginId, fileArray);
        } else if (cmd.equals("heartbeat")) {
            // Marks a heartbeat reply for the watchdog.
            isConnected = true;
        }
    }

    private void addFiles(String ip, int port, String appId, String[] files) {
        // Incomplete or empty sync requests stop here, so FileManager never receives a null id or
        // list.
        if (appId == null || files == null || files.length == 0) {
            return;
        }

        FileManager.getInstance(mReceiver, mContext).downloadFiles(ip, port, appId, files);
    }

    private void deleteFiles(String appId, String[] files) {
        if (appId == null || files == null || files.length == 0) {
            return;
        }

        FileManager.getInstance(mReceiver, mContext).deleteFiles(appId, files);
    }

    /**
     * Tapping opens WifiDebugActivity, reusing it when it is already on top, and the notification
     * then cancels itself.
     */
    private void showOpenDebugNotification() {
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(mContext).setContentTitle("Wifi调试已断链，请点击重连")
                        .setTicker("Wifi调试已断链，请点击重连")
                        .setSmallIcon(R.drawable.exmobi_wifi_debug)
                        .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(),
                                R.drawable.exmobi_wifi_debug)).setAutoCancel(true);

        Intent resultIntent = new Intent(mContext, WifiDebugActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(mContext, 0, resultIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(resultPendingIntent);

        mNotificationManager.notify(NOTIFICATION_ID_OPEN_DEBUG, builder.build());
    }

    private void showSyncFileNotification(String file) {
        // All sync notifications share one id, so each new file replaces the previous one, and
        // FileManager can cancel it by that id.
        final Notification notification = new NotificationCompat.Builder(mContext,"newInfo").setContentTitle("文件同步：" + file).setTicker("文件同步：" + file)
                .setSmallIcon(R.drawable.exmobi_wifi_debug).setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.exmobi_wifi_debug))
                .build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        mNotificationManager.notify(NOTIFICATION_ID_SYNC_FILE, notification);
    }
}

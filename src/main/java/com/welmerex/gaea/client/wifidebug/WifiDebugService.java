/*
 * Keeps a debug connection alive while this service runs. Each start command shows a notification,
 * reads "ip" and "port" from the intent, and opens a WifiDebugClient to that address. onDestroy
 * stores false through SharedPrefUtil and closes the client. The client reference is the only
 * state held. Both setupClient and onDestroy close it with code 1000 when it is open or still
 * connecting.
 */
package com.welmerex.gaea.client.wifidebug;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.NotificationUtils;

public class WifiDebugService extends Service {
    private static final String TAG = "WifiDebugService";
    private WifiDebugClient mClient;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so callers can only start this service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationUtils.emptyNotification(this);
        String ip = intent.getStringExtra("ip");
        // The port falls back to 80 when the intent carries no "port" extra.
        int port = intent.getIntExtra("port", 80);
        Log.e(TAG, "Service is running");
        setupClient(ip, port);

        // If the process is killed, the system does not recreate the service, so a connection
        // reopens only on a new start.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SharedPrefUtil.saveBoolean(this, false);
        if (mClient != null) {
            if (mClient.isOpen() || mClient.isConnecting()) {
                mClient.closeConnection(1000, "Close Normally");
            }
            mClient = null;
        }
    }

    private void setupClient(String ip, int port) {
        // Each start command creates a new client and replaces the previous reference after
        // closing it.
        if (mClient != null && (mClient.isOpen() || mClient.isConnecting())) {
            mClient.closeConnection(1000, "Close Normally");
        }
        mClient = new WifiDebugClient(ip, port, this);
        mClient.connect();
    }

}

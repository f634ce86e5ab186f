package be.mirenia.swiftp;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import be.mirenia.swiftp.server.SessionThread;

import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Log;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The Wi-Fi file server: listens on PORT while started, one SessionThread per client, and
 * announces STARTED and STOPPED to the app. Clients see the client's file root as "/" and log in
 * with any user name and the password made anew at each start.
 */
public class FTPServerService extends Service implements Runnable {
	private static final String TAG = FTPServerService.class.getSimpleName();

	public static final String ACTION_STARTED = "be.mirenia.swiftp.FTPServerService.STARTED";
	public static final String ACTION_STOPPED = "be.mirenia.swiftp.FTPServerService.STOPPED";
	private static final int PORT = 2121;

	private static volatile boolean running = false;
	private static volatile String password = null;
	private Thread serverThread = null;
	private ServerSocket listenSocket = null;
	private final ArrayList<SessionThread> sessions = new ArrayList<SessionThread>();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (serverThread == null) {
			serverThread = new Thread(this, TAG);
			serverThread.start();
		}
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		try {
			if (listenSocket != null) {
				listenSocket.close();
			}
		} catch (IOException e) {
			// already closed
		}
		synchronized (sessions) {
			for (SessionThread session : sessions) {
				session.closeSocket();
			}
			sessions.clear();
		}
		serverThread = null;
		super.onDestroy();
	}

	public void run() {
		try {
			File rootDir = new File(Global.getFileRootPath()).getCanonicalFile();
			listenSocket = new ServerSocket();
			listenSocket.setReuseAddress(true);
			listenSocket.bind(new InetSocketAddress(PORT));
			password = new BigInteger(40, new SecureRandom()).toString(32);
			running = true;
			announce(ACTION_STARTED);
			Log.d(TAG, "Listening on port " + PORT);
			while (true) {
				Socket client = listenSocket.accept();
				SessionThread session = new SessionThread(client, rootDir);
				synchronized (sessions) {
					sessions.add(session);
				}
				session.start();
			}
		} catch (IOException e) {
			Log.d(TAG, "Server stopped: " + e.getMessage());
		} finally {
			running = false;
			announce(ACTION_STOPPED);
			stopSelf();
		}
	}

	private void announce(String action) {
		Intent intent = new Intent(action);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	public static boolean isRunning() {
		return running;
	}

	public static int getPort() {
		return PORT;
	}

	/** The password clients log in with, made when the server started. */
	public static String getPassword() {
		return password;
	}

	/**
	 * The device's address on the Wi-Fi network, or null while not on Wi-Fi.
	 */
	public static String getWifiIp(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(
				Context.WIFI_SERVICE);
		int ip = wifi == null ? 0 : wifi.getConnectionInfo().getIpAddress();
		if (ip == 0) {
			return null;
		}
		return String.format(Locale.US, "%d.%d.%d.%d", ip & 0xff, (ip >> 8) & 0xff,
				(ip >> 16) & 0xff, (ip >> 24) & 0xff);
	}
}

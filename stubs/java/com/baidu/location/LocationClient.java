/*
 * Stand-in for the Baidu location SDK client (com.baidu.location.LocationClient), which Maven
 * Central does not serve. It reports the device's last known fix from Android's LocationManager
 * (GPS first, then network) once per start or request, on the main thread; until something has
 * set a fix there, it reports nothing.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			Location fix = lastKnownFix();
			if (fix == null) {
				return;
			}
			BDLocation location = new BDLocation(fix);
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		ask();
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	public boolean isStarted() {
		return started;
	}

	/** Returns 0 when a fix is asked for, 1 when the client is not started. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		ask();
		return 0;
	}

	/**
	 * Posts one report and ignores any scan span; Baidu's client keeps reporting at that span and,
	 * with no fix, reports an error type rather than nothing.
	 */
	private void ask() {
		handler.removeCallbacks(report);
		handler.post(report);
	}

	private Location lastKnownFix() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			return fix != null ? fix : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (SecurityException e) {
			return null;
		}
	}
}

/*
 * Background service that turns system state changes into polling-frequency hints for the push
 * connection, and relays vendor notification events as package-scoped broadcasts. A receiver
 * registered in onCreate and unregistered in onDestroy maps power, screen and battery events to a
 * "changefrequency" extra on a package-prefixed ".tcp.timer" broadcast aimed at
 * EventBroadcastReceiver. onStartCommand handles start intents that carry a "pushtype" extra and
 * forwards their extras under a receive or arrived action. The service cannot be bound.
 */
package com.welmerex.pushsdk;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.welmerex.pushsdk.utils.Log;

public class ActionService extends Service {
	 private final BroadcastReceiver receiver= new BroadcastReceiver() {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	            String action=intent.getAction();
	            Log.d("======ActionService======> "  + intent.getAction());
	            Intent mintent = new Intent (context,EventBroadcastReceiver.class);
				// The action is prefixed with this app's package name, which is the same prefixed
				// string EventBroadcastReceiver compares against.
				mintent.setAction(context.getApplicationInfo().packageName + ".tcp.timer");   
				// FLAG_EXCLUDE_STOPPED_PACKAGES keeps the broadcast from reaching packages in the
				// stopped state.
				mintent.setFlags(Intent.FLAG_EXCLUDE_STOPPED_PACKAGES);
	            // Minute ticks send nothing. CLOSE_SYSTEM_DIALOGS matches no branch and
	            // UID_REMOVED has an empty branch, so neither of them sends anything either.
	            if (!action.equals(Intent.ACTION_TIME_TICK)) {
	                if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
	                	// Each value is one or more "|"-separated tokens passed on unchanged; for
	                	// example, plugging in sends "ffast|bfast" while unplugging sends only
	                	// "bslow".
	                	mintent.putExtra("changefrequency", "ffast|bfast");
						context.sendBroadcast(mintent);
					} else if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
						mintent.putExtra("changefrequency", "bslow");
						context.sendBroadcast(mintent);
					} else if (action.equals(Intent.ACTION_SCREEN_OFF)
							|| action.equals(Intent.ACTION_BATTERY_LOW)) {
						mintent.putExtra("changefrequency", "fslow|bslow");
						context.sendBroadcast(mintent);
					} else if (action.equals(Intent.ACTION_SCREEN_ON)) {
						mintent.putExtra("changefrequency", "ffast");
						context.sendBroadcast(mintent);
					} else if (action.equals(Intent.ACTION_UID_REMOVED)) {

					} else if (action.equals(ConnectivityManager.ACTION_RESTRICT_BACKGROUND_CHANGED)) {
						// 流量限制事件监听

						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
							// This event is only logged, and only when the active network is
							// metered; no broadcast is sent for it.
							ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
							boolean isMetered = manager.isActiveNetworkMetered();
							// 此时网络类型是METERED（计费)
							if (isMetered) {
								Log.e("system --> android.net.conn.RESTRICT_BACKGROUND_CHANGED");
							}
						}

					}
	            }
	        }
	    };
	    @Override
	    public void onCreate() {
	        super.onCreate();
	        IntentFilter filter =new IntentFilter();
	        filter.addAction(Intent.ACTION_TIME_TICK);
	        filter.addAction(Intent.ACTION_POWER_CONNECTED);
	        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
	   	 	filter.addAction(Intent.ACTION_SCREEN_OFF);
	        filter.addAction(Intent.ACTION_SCREEN_ON);
	        filter.addAction(Intent.ACTION_BATTERY_LOW);
			filter.addAction(Intent.ACTION_UID_REMOVED);
			// ACTION_RESTRICT_BACKGROUND_CHANGED exists from API 24, so it is registered only
			// there.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
				filter.addAction(ConnectivityManager.ACTION_RESTRICT_BACKGROUND_CHANGED);
			}
			// Registered at runtime because screen on/off and time-tick broadcasts are delivered
			// only to receivers registered in code, not in the manifest.
			registerReceiver(receiver, filter);
			
	    }
	    @Override
	    public IBinder onBind(Intent intent) {
	        return null;
	    }


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String pushtype = intent.getStringExtra("pushtype");
			if (!TextUtils.isEmpty(pushtype)) {
				if ("XIAOMI".equalsIgnoreCase(pushtype)) {
					Intent mintent = new Intent();
					mintent.setPackage(getPackageName());

					String action = intent.getStringExtra("action");
					// getExtras is non-null here because pushtype was read from it; all incoming
					// extras, including action and pushtype, are copied to the outgoing intent.
					mintent.putExtras(intent.getExtras());
					// An action that matches neither value leaves the outgoing intent with no
					// action set, and it is still sent below, limited to this package.
					if ("xiaomimmessageclicked".equalsIgnoreCase(action)) {

						mintent.setAction(getApplicationInfo().packageName	+ ".com.xiaomi.mipush.RECEIVE_MESSAGE");
						// Rewrites the extra in lower case, because the incoming value was matched
						// ignoring case.
						mintent.putExtra("action", "xiaomimmessageclicked");
						Log.d("sent " + getApplicationInfo().packageName + ".com.xiaomi.mipush.RECEIVE_MESSAGE");

					} else if ("xiaomimessagearrived".equalsIgnoreCase(action)) {

						mintent.setAction(getApplicationInfo().packageName	+ ".com.xiaomi.mipush.ARRIVED_MESSAGE");
						Log.d("sent " + getApplicationInfo().packageName + ".com.xiaomi.mipush.ARRIVED_MESSAGE");
					}
					sendBroadcast(mintent);
				}
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

	    @Override
	    public void onDestroy() {
	        super.onDestroy();
	        // Pairs with the registration in onCreate; without it the receiver would outlive the
	        // destroyed service.
	        unregisterReceiver(receiver);
	    }
		   

}

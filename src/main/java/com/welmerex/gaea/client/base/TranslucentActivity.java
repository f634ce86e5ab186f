/*
 * Starts background services through a short-lived activity. Each static start method launches
 * this activity with an integer type and its extras. onCreate maps that type to a service class,
 * copies the extras the service needs onto a new intent, calls startService and finishes at once.
 * The type written by each start method must match its switch case; for example, startLocalService
 * writes 3 and case 3 targets LocalService. Every start method launches nothing unless
 * startBackgorundService is true.
 */
package com.welmerex.gaea.client.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import be.mirenia.swiftp.FTPServerService;

import com.baidu.android.pushservice.CommandService;
import com.baidu.android.pushservice.PushService;
import com.welmerex.gaea.client.html.js.TelListenner;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.wifidebug.WifiDebugService;
import com.welmerex.upload.UpLoadService;
import com.welmerex.xloc.broadcast.LocalService;
import com.welmerex.xpush.BGForPushService;
import com.welmerex.xpush.BackgroundService;
import com.welmerex.xpush.TCPPushService;
import com.selrelio.util.StringUtil;

public class TranslucentActivity extends Activity {
	private static String TAG = TranslucentActivity.class.getSimpleName();
    /**
     * Gate read by every start method. It is private, so only this class can change it.
     */
    private static boolean startBackgorundService = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	Intent intent = getIntent();
    	// A missing type reads as -1, which matches no case, so the intent keeps ACTION_RUN and
    	// gets no target class.
    	int type = intent.getIntExtra("type", -1);
    	// Every case builds on this intent, and ACTION_RUN stays unless a case sets the osboot
    	// action.
    	Intent mIntent = new Intent(Intent.ACTION_RUN);
    	switch(type){
    		case 0: {
    			mIntent.setClass(TranslucentActivity.this, BGForPushService.class);
    			break;
    		}
    		case 1:{
    			// Only flags that are true are copied, so the service sees a missing extra rather
    			// than a false one.
    			boolean isTimer    = intent.getBooleanExtra("isTimer", false);
    			boolean isChange   = intent.getBooleanExtra("isChange", false);
    			if(isTimer){
    				mIntent.putExtra("com.welmerex.timer", true);
    			}
    			if(isChange){
    				mIntent.putExtra("com.welmerex.tcppush.net.change", true);
    			}

			
			// Unlike cases 2 and 3, the TCP push service always gets the osboot action, whatever
			// the caller passed.
			mIntent.setAction("osboot");
			mIntent.setClass(TranslucentActivity.this, TCPPushService.class);
    			break;
    		}
    		case 2:{
    			// As in case 1, only true flags are copied. acquireWakeLock is forwarded only when
    			// StringUtil.isNotEmpty accepts it.
    			boolean isOsBoot 		= intent.getBooleanExtra("isOsBoot", false);
    			boolean relesseWakeLock = intent.getBooleanExtra("relesseWakeLock", false);
    			String acquireWakeLock  = intent.getStringExtra("acquireWakeLock");
    			if(isOsBoot){
    				mIntent.setAction("osboot");
    			}
    			if(relesseWakeLock){
    				mIntent.putExtra("relesseWakeLock", true);
    			}
    			if(StringUtil.isNotEmpty(acquireWakeLock)){
    				mIntent.putExtra("acquireWakeLock", acquireWakeLock);
    			}
    			mIntent.setClass(TranslucentActivity.this, BackgroundService.class);

    			
    			break;
    		}
    		case 3:{
    			boolean isOsBoot    = intent.getBooleanExtra("isOsBoot", false);
    			if(isOsBoot){
    				mIntent.setAction("osboot");
    			}
    			mIntent.setClass(TranslucentActivity.this, LocalService.class);
    			break;
    		}
    		case 4:{
    			mIntent.setClass(TranslucentActivity.this, UpLoadService.class);
    			break;
    		}
    		case 5:{
    			mIntent.setClass(TranslucentActivity.this, FTPServerService.class);
    			break;
    		}	
    		case 6:{
    			String path = intent.getStringExtra("path");
    			// path is copied as given, including null when the launching intent had none.
    			mIntent.putExtra("path", path);
    			mIntent.setClass(TranslucentActivity.this, TelListenner.class);    			
    			break;
    		}
    		case 7:{
    			mIntent.setClass(TranslucentActivity.this, PushService.class);  
    			break;
    		}
    		case 8:{
    			mIntent.setClass(TranslucentActivity.this, CommandService.class);  
    			break;
    		}
    		case 9:{
    			String ip    = intent.getStringExtra("ip");
    			// Falls back to port 80 only when the extra is missing; startWifiDebugService
    			// always supplies one.
    			int port = intent.getIntExtra("port", 80);
    			mIntent.putExtra("ip", ip);
    			mIntent.putExtra("port", port);
    			mIntent.setClass(TranslucentActivity.this, WifiDebugService.class);
    			break;
    		}
    	}
    	// The activity only relays the request. It starts the chosen service using itself as the
    	// context, then finishes right away instead of staying in the task.
    	startService(mIntent);
		finish();
    }

    public static void startBGForPushService(Context context) {
    	Log.d(TAG, "startBGForPushService");
    	// Returns silently when the gate is off; every start method below repeats this check
    	// before building its intent.
    	if(!startBackgorundService){
    		return;
    	}
        Intent intent = new Intent();
        intent.setClass(context, TranslucentActivity.class);
        intent.putExtra("type", 0);
        // NEW_TASK is required because callers may pass a non-Activity context, such as the
        // Application or a receiver, and starting an activity from such a context without this
        // flag throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    
    public static void startTCPPushService(Context context, boolean isTimer, boolean isChange) {
		Log.d(TAG, "startTCPPushServiceisTimer = " + isTimer + " isChange = " + isChange);
		if(!startBackgorundService){
			return;
		}
        Intent intent = new Intent();
        intent.setClass(context, TranslucentActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("isTimer", isTimer);
        intent.putExtra("isChange", isChange);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    
    public static void startBackgroundService(Context context, boolean isOsBoot, boolean relesseWakeLock, String acquireWakeLock) {
    	Log.d(TAG, "startBackgroundServiceisOsBoot = " + isOsBoot + " relesseWakeLock = " + relesseWakeLock + " acquireWakeLock" + acquireWakeLock);
    	if(!startBackgorundService){
    		return;
    	}
        Intent intent = new Intent();
        intent.setClass(context, TranslucentActivity.class);
        // acquireWakeLock is passed as given, possibly null; case 2 drops it when it is empty.
        intent.putExtra("type", 2);
        intent.putExtra("isOsBoot", isOsBoot);
        intent.putExtra("relesseWakeLock", relesseWakeLock);
        intent.putExtra("acquireWakeLock", acquireWakeLock);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startLocalService(Context context, boolean isOsBoot) {
    	Log.d(TAG, "startLocalService isOsBoot = " + isOsBoot);
    	if(!startBackgorundService){
    		return;
    	}
        Intent intent = new Intent();
        intent.setClass(context, TranslucentActivity.class);
        intent.putExtra("type", 3);
        intent.putExtra("isOsBoot", isOsBoot);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    
    public static void startUpLoadService(Context context) {
    	Log.d(TAG, "startUpLoadService");
    	if(!startBackgorundService){
    		return;
    	}
        Intent intent = new Intent();
        intent.setClass(context, TranslucentActivity.class);
        intent.putExtra("type", 4);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    
    //ftp服务器开启方法
    public static void startFTPServerService(Context context) {
    	Log.d(TAG, "startFTPServerService");
    	if(!startBackgorundService){
    		return;
    	}
        Intent intent = new Intent();
        intent.setClass(context, TranslucentActivity.class);
        intent.putExtra("type", 5);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    
    public static void startTelListenner(Context context, String path) {
    	Log.d(TAG, "startTelListenner");
    	if(!startBackgorundService){
    		return;
    	}
        Intent intent = new Intent();
        intent.setClass(context, TranslucentActivity.class);
        intent.putExtra("type", 6);
        intent.putExtra("path", path);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startPushService(Context context) {
    	if(!startBackgorundService){
    		return;
    	}
        Intent intent = new Intent();
        intent.setClass(context, TranslucentActivity.class);
        // Type 7 selects PushService in onCreate, and the 8 written by startCommandService selects
        // CommandService. Neither method logs before its gate check.
        intent.putExtra("type", 7);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startCommandService(Context context) {
    	if(!startBackgorundService){
    		return;
    	}
        Intent intent = new Intent();
        intent.setClass(context, TranslucentActivity.class);
        intent.putExtra("type", 8);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    
    public static void startWifiDebugService(Context context, String ip , int port) {
    	Log.d(TAG, "startWifiDebugService");
    	if(!startBackgorundService){
    		return;
    	}
        Intent intent = new Intent();
        intent.setClass(context, TranslucentActivity.class);
        // Type 9 makes onCreate copy ip and port onto the WifiDebugService intent.
        intent.putExtra("type", 9);
        intent.putExtra("ip", ip);
        intent.putExtra("port", port);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    
}

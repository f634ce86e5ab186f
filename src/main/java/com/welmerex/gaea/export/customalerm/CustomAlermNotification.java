/*
 * Posts a status-bar notification when a CustomAlerm fires, then updates its schedule.
 * notification skips weekday-only alarms (dateMode 2) outside Monday to Friday, takes a fresh id
 * from the shared counter, and builds the notification with getLogo's icon. It then either removes
 * the alarm (mode 6) or passes it to CustomAlarmReceiver.addNextAlerm.
 */
package com.welmerex.gaea.export.customalerm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.util.Log;

import java.util.Calendar;
import java.util.Date;

public class CustomAlermNotification {
	
	/**
	 * Incremented before each post, so the first notification gets id 1000. The same value is the
	 * PendingIntent request code, so successive notifications do not replace one another.
	 */
	public static int mId = 999;
	
	public static boolean workdayNotification (Date date) {
		boolean ret = false;
		Calendar ca = Calendar.getInstance();
		ca.setTime(date);
		
		// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so after subtracting one, 1..5 is
		// Monday to Friday. For example, Saturday gives 6 and returns false.
		int weekday = ca.get(Calendar.DAY_OF_WEEK)-1;
		if (weekday > 0 && weekday <= 5) {
			ret = true;
		}
		
		return ret;
	}
	
	/**
	 * Falls back to the bundled drawable when the app's icon id is not positive or the package
	 * lookup throws.
	 */
	private static int getLogo(Context context) {
		int LOGO = R.drawable.exmobi_xpush_logo;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
			if (ai != null ) {
				if (ai.icon > 0 ) {
					LOGO = ai.icon;
				}
				
			}
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
		
		return LOGO;
	}
	

	public static void notification(Context context,final CustomAlerm al) {
		
		if (al != null ) {
	        // The weekday check uses today's date, not a date stored on the alarm, and returns
	        // before the counter moves.
	        if (al.dateMode == 2 ) {
	        	if (!workdayNotification(new Date())) {
	        		return;
		        }
	        }
		}
		
		mId++;
		
		if (al != null ) {
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);

			int LOGO_ICON = getLogo(context);
			long when = System.currentTimeMillis();
			
			Intent it = new Intent(context.getApplicationInfo().packageName+".com.welmerex.customalarm.notify");
			PendingIntent contentIntent = PendingIntent.getBroadcast(
					context, mId, it,
					PendingIntent.FLAG_CANCEL_CURRENT);

			
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context,"newInfo");
			builder.setContentTitle(al.title);
			builder.setContentText(al.message);
			builder.setSmallIcon(LOGO_ICON);
			builder.setTicker(al.title);
			builder.setWhen(when);
			
			Notification notification = null;
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				notification = builder.build();
			
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.contentIntent = contentIntent;
			
			
			notification.ledOnMS = 5000;
			notification.ledARGB = 1;
     	    // vibrate 1 adds vibration to the default sound; any other value gives sound only.
     	    if(al.vibrate==0){
				notification.defaults = Notification.DEFAULT_SOUND;
		    }else if(al.vibrate==1){
		        notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
			}else{
		        notification.defaults = Notification.DEFAULT_SOUND;
			}
			
			notificationManager.notify(mId, notification);
			
			
		}
		
		
		// Mode 6 alarms are removed after firing. Otherwise, an alarm whose getNextAlerm() is 1 is
		// passed to addNextAlerm, and any other alarm is left as it is.
		if (al != null && al.getMode() == 6){
			CustomAlarmReceiver.removeAlerm(context,al.alermId);
		} else if (al != null && al.getNextAlerm() == 1){
			CustomAlarmReceiver.addNextAlerm(context,al);
		}
		
	}


}

/*
 * Exposes a singleton API for creating, reading and cancelling alarms, and delegates storage and
 * scheduling to CustomAlarmReceiver. addAlarm turns a JSON request into a CustomAlerm and replies
 * with a JSON code and id. removeAlarm and removeAlarms also cancel posted notifications recorded
 * in the static map, which addToMap fills with pairs of alarm string id and notification id.
 */
package com.welmerex.gaea.export.customalerm;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.util.Log;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.NativeArray;

public class CustomAlermNotify {
	private NotificationManager notificationManager;
	/**
	 * Static, so entries are shared across instances; the int values are what
	 * NotificationManager.cancel receives.
	 */
	private static Map<String, Integer> map = new HashMap<String, Integer>();
	public static CustomAlermNotify mInstance = null;
	
	public static void addToMap(String alertID,int alerid){
		map.put(alertID, alerid);
	}
	
	public CustomAlermNotify(Context context){
		this.notificationManager = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
	}
	
	/**
	 * Lazily creates one shared instance; the context of the first call supplies the
	 * NotificationManager used afterwards.
	 */
	public static CustomAlermNotify getInstance (Context context) {
		if (mInstance==null) {
			mInstance = new CustomAlermNotify(context);
		}
		return mInstance;
	}
	
	/*创建单次或循环的定时任务*/
	public String addAlarm(String alerm,Context context){

			int code=-1;
			String id="";
			// An empty request skips all parsing and yields {"code":-1,"id":""}; unparseable JSON
			// gives the same reply.
			if(alerm.length() > 0){
				JSONObject josnAlerm = null;
				try {
					josnAlerm = new JSONObject(alerm);
				} catch (JSONException e1) {
					Log.e(e1.getMessage());
				}
				if(josnAlerm != null){
					
					long timel = 0;
					String message = "";
					String title = "";
					String circle = "once";
					int vibrate = 0;
					
					// Each field is read in its own try, so a missing key keeps its default: time
					// 0, circle "once", empty message, vibrate 0.
					try{
						timel = josnAlerm.getLong("time");
					}catch(JSONException e){
						Log.e(e.getMessage());
					}
					
					try{
						circle = josnAlerm.getString("circle");
					}catch(JSONException e){
						Log.e(e.getMessage());
					}
					
					try{
						message = josnAlerm.getString("message");
					}catch(JSONException e){
						Log.e(e.getMessage());
					}
					
					
					// The app name is assigned first so it stays as the title when the request has
					// no "title" key.
					title = this.getAppName(context);
					try {
						title = josnAlerm.getString("title");
					} catch(JSONException e) {
						Log.e(e.getMessage());
					}
					
					
					try{
						vibrate = josnAlerm.getInt("vibrate");
					}catch(JSONException e){
						Log.e(e.getMessage());
					}
					
					try{
						Calendar c = Calendar.getInstance();
						// The id is the current clock time in milliseconds, taken before the
						// calendar is moved to the alarm time. It therefore records when the alarm
						// was created, not when it fires.
						id   = String.valueOf(c.getTimeInMillis());
						
						c.setTimeInMillis(timel);
						
						int curhour= c.get(Calendar.HOUR_OF_DAY);
						int minute= c.get(Calendar.MINUTE);
						int month= c.get(Calendar.MONTH);
						int day_of_month= c.get(Calendar.DAY_OF_MONTH);
						int day_of_week= c.get(Calendar.DAY_OF_WEEK);//(1~7)
						int day_of_year= c.get(Calendar.DAY_OF_YEAR);
						int second= c.get(Calendar.SECOND);
						int Millisecond= c.get(Calendar.MILLISECOND);
						int curyear= c.get(Calendar.YEAR);
						
						
						CustomAlerm alermInfo= new CustomAlerm();
						
						alermInfo.title    = title;
						alermInfo.message  = message;
						alermInfo.alermId  = id;
						alermInfo.minute   = minute;
						alermInfo.second   = second;
						alermInfo.millisecond = Millisecond;
						alermInfo.hour     = curhour;
						alermInfo.month    = month;
						alermInfo.time    =  timel;
						alermInfo.day_of_month   = day_of_month;
						alermInfo.day_of_week    = day_of_week;
						alermInfo.year    = curyear;
						alermInfo.circle  = circle;
						alermInfo.vibrate = vibrate;
						
						// code is 0 only when CustomAlarmReceiver.addAlerm reports success. An
						// exception after the id is set gives -1 but still returns that id.
						if(CustomAlarmReceiver.addAlerm(context,alermInfo)){
							code=0;
						}else
							code=-1;
						
						
					}catch(Exception e){
						Log.e(e.getMessage());
						code=-1;
					}
				}
			}
			JSONObject josn  = new JSONObject();
			try{
				josn.put("code", code);
			}catch(JSONException e){
				Log.e(e.getMessage());
			}
			
			try{
				josn.put("id", id);
			}catch(JSONException e){
				Log.e(e.getMessage());
			}
			return josn.toString();
	
	}
	
	
	/**
	 * Reads the label through the package manager and falls back to the exmobi_app_name string
	 * resource if the lookup throws.
	 */
	public String getAppName(Context mContext){
		String appNmae;
		try{
			PackageManager pm = mContext.getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo( mContext.getPackageName(), 0);
			appNmae = ai.loadLabel(pm).toString();
			return appNmae;
		}catch (Exception ex){
			Log.e(ex.getMessage());
		}
		return mContext.getString(R.string.exmobi_app_name);
	}

	
	public String getAlarm(String id,Context context){
		return CustomAlarmReceiver.getAlerm(id,context);
	}
	
	public NativeArray getAlerms(Context context,HtmlPage page){
		return CustomAlarmReceiver.getAlerms(context,page);
	}
	
	/*取消单个定时任务或所有定时任务*/
	public boolean removeAlarm(String id,Context context){
		// The notification is cancelled only when this id was registered through addToMap; the
		// stored alarm is removed either way, and that result is returned.
		if(notificationManager != null && map != null && map.containsKey(id)){
			int alertId = map.get(id);
			notificationManager.cancel(alertId);
			map.remove(id);
		}
		return 	CustomAlarmReceiver.removeAlarm(id,context);
	}
	
	public boolean removeAlarms(Context context){
		if(notificationManager != null && map != null && map.size()>0){
			// Cancels every recorded notification before clearing the map, then returns the result
			// of removing all stored alarms.
			Iterator iter = map.entrySet().iterator();
			while(iter.hasNext()){
				Map.Entry entry = (Map.Entry)iter.next();
				Object val = entry.getValue();
				int alertId = (Integer)val;
				notificationManager.cancel(alertId);
			}
			map.clear();
		}
		return CustomAlarmReceiver.removeAlarms(context);
	}
	
	/**
	 * Clears only the id map, leaving stored alarms and posted notifications in place; it always
	 * returns false.
	 */
	protected boolean clean() {
		if(map != null){
			map.clear();
		}
		return false;
	}
	
	
	
}

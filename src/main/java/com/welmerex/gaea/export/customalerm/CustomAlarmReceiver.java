package com.welmerex.gaea.export.customalerm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.NativeArray;

/**
 * Keeps the alarms scripts set (in preferences, as JSON keyed by alarm id), schedules them with
 * AlarmManager and, when one fires, shows its notification. Daily, workday and weekly alarms
 * repeat through AlarmManager; monthly and yearly ones are set again after each firing.
 */
public class CustomAlarmReceiver extends BroadcastReceiver {

	private static final String PREFS = "exmobi_customalarm";
	private static final String EXTRA_ID = "alermId";

	/**
	 * A fired alarm carries its id. The same action without one (a tapped notification) has
	 * nothing to show.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String id = intent.getStringExtra(EXTRA_ID);
		if (id == null) {
			return;
		}
		CustomAlerm al = load(context, id);
		if (al != null) {
			int lastId = CustomAlermNotification.mId;
			CustomAlermNotification.notification(context, al);
			if (CustomAlermNotification.mId != lastId) {
				CustomAlermNotify.addToMap(al.alermId, CustomAlermNotification.mId);
			}
		}
	}

	/**
	 * Stores and schedules the alarm; one without a time is refused.
	 */
	public static boolean addAlerm(Context context, CustomAlerm al) {
		if (al.time <= 0) {
			return false;
		}
		save(context, al);
		schedule(context, al);
		return true;
	}

	/**
	 * Stores and schedules the alarm at the time getNextAlerm moved it to.
	 */
	public static void addNextAlerm(Context context, CustomAlerm al) {
		save(context, al);
		schedule(context, al);
	}

	/**
	 * The alarm as JSON, e.g. {"id":"1700000000000","time":1700003600000,"circle":"once",
	 * "title":"t","message":"m","vibrate":0,"dayOfMonth":14}, or "" for an unknown id.
	 */
	public static String getAlerm(String id, Context context) {
		return prefs(context).getString(id, "");
	}

	/**
	 * Every alarm as such JSON text, oldest first.
	 */
	public static NativeArray getAlerms(Context context, HtmlPage page) {
		TreeMap<String, Object> all = new TreeMap<String, Object>(prefs(context).getAll());
		return new NativeArray(new ArrayList<Object>(all.values()));
	}

	public static boolean removeAlarm(String id, Context context) {
		SharedPreferences prefs = prefs(context);
		if (!prefs.contains(id)) {
			return false;
		}
		alarmManager(context).cancel(pendingIntent(context, id));
		prefs.edit().remove(id).commit();
		return true;
	}

	public static void removeAlerm(Context context, String id) {
		removeAlarm(id, context);
	}

	public static boolean removeAlarms(Context context) {
		SharedPreferences prefs = prefs(context);
		for (String id : prefs.getAll().keySet()) {
			alarmManager(context).cancel(pendingIntent(context, id));
		}
		return prefs.edit().clear().commit();
	}

	private static void schedule(Context context, CustomAlerm al) {
		AlarmManager am = alarmManager(context);
		PendingIntent pi = pendingIntent(context, al.alermId);
		int mode = al.getMode();
		if (mode == 1 || mode == 2) {
			am.setRepeating(AlarmManager.RTC_WAKEUP, al.time, AlarmManager.INTERVAL_DAY, pi);
		} else if (mode == 3) {
			am.setRepeating(AlarmManager.RTC_WAKEUP, al.time, AlarmManager.INTERVAL_DAY * 7, pi);
		} else {
			am.set(AlarmManager.RTC_WAKEUP, al.time, pi);
		}
	}

	/**
	 * Addressed to this receiver, so only it, and not the copy GmapApiMan registers for the same
	 * action, gets the alarm.
	 */
	private static PendingIntent pendingIntent(Context context, String id) {
		Intent it = new Intent(context.getApplicationInfo().packageName + ".com.welmerex.customalarm.notify");
		it.setClass(context, CustomAlarmReceiver.class);
		it.putExtra(EXTRA_ID, id);
		return PendingIntent.getBroadcast(context, id.hashCode(), it, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private static AlarmManager alarmManager(Context context) {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static void save(Context context, CustomAlerm al) {
		JSONObject json = new JSONObject();
		try {
			json.put("id", al.alermId);
			json.put("time", al.time);
			json.put("circle", al.circle);
			json.put("title", al.title);
			json.put("message", al.message);
			json.put("vibrate", al.vibrate);
			json.put("dayOfMonth", al.day_of_month);
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
		prefs(context).edit().putString(al.alermId, json.toString()).commit();
	}

	private static CustomAlerm load(Context context, String id) {
		String text = getAlerm(id, context);
		if (text.length() == 0) {
			return null;
		}
		CustomAlerm al = new CustomAlerm();
		try {
			JSONObject json = new JSONObject(text);
			al.alermId = json.getString("id");
			al.time = json.getLong("time");
			al.circle = json.getString("circle");
			al.title = json.getString("title");
			al.message = json.getString("message");
			al.vibrate = json.getInt("vibrate");
			al.day_of_month = json.getInt("dayOfMonth");
		} catch (JSONException e) {
			Log.e(e.getMessage());
			return null;
		}
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(al.time);
		al.year = c.get(Calendar.YEAR);
		al.month = c.get(Calendar.MONTH);
		al.day_of_week = c.get(Calendar.DAY_OF_WEEK);
		al.hour = c.get(Calendar.HOUR_OF_DAY);
		al.minute = c.get(Calendar.MINUTE);
		al.second = c.get(Calendar.SECOND);
		al.millisecond = c.get(Calendar.MILLISECOND);
		al.dateMode = al.getMode();
		return al;
	}
}

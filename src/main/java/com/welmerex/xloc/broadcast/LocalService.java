package com.welmerex.xloc.broadcast;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.welmerex.gaea.client.util.NetworkUtil;
import com.welmerex.gaea.client.util.NotificationUtils;
import com.welmerex.xloc.dbase.XLocDbManager;
import com.welmerex.xloc.http.HttpThread;
import com.welmerex.xloc.http.event.ReqLocationinfoEvt;
import com.welmerex.xloc.http.event.RspLocationinfoEvt;
import com.welmerex.xloc.location.BdLocationUtil;
import com.welmerex.xloc.location.CellIDInfo;
import com.welmerex.xloc.location.CellIDInfoManager;
import com.welmerex.xloc.location.GaoDeLocation;
import com.welmerex.xloc.location.GpsLocation;
import com.welmerex.xloc.location.Log;
import com.welmerex.xloc.model.LocItemDetail;
import com.welmerex.xloc.model.LocTaskInfo;
import com.welmerex.xloc.model.XLocConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The background location task. Each start runs the rounds that are due by the task's
 * frequencies (minutes): a cell record, a Baidu (locationtype 1) or AMap (locationtype 2) fix, a
 * GPS fix, each stored in the location table, and the report of up to 240 queued records to
 * uploadUrl. Rounds run only inside the task's dates, week days and time ranges; an alarm
 * broadcast to LocTaskReceiver starts the next check.
 */
public class LocalService extends Service {

	private static final int NOTIFICATION_ID = 0x10c;
	private static final int MAX_UPLOAD = 240;

	private PowerManager.WakeLock wakeLock = null;
	private int pending_ = 0;
	private int battery_ = -1;
	private ArrayList<LocItemDetail> uplist_ = null;

	private Handler handler_ = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				processUploadRsp(msg);
				break;
			case 200:
				LocItemDetail item = (LocItemDetail) msg.obj;
				item.batterystatus = String.valueOf(battery_);
				XLocDbManager.getInstance(LocalService.this).insertLOCItem2(item, "gps");
				break;
			default:
				// 201: no GPS fix; 3001/3002 and 5001/5002: the Baidu and AMap rounds, which
				// stored their own fix
				break;
			}
			roundDone();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		LocTaskInfo.getGlobal(this).init(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		XLocConfig config = XLocConfig.loadSetting(this);
		LocTaskInfo.setConfigInfo(config);
		if (!config.isUseLoc || config.taskid.length() == 0) {
			Log.debugMessageLoc("没有定位任务，关闭定位服务");
			stopSelf();
			return START_NOT_STICKY;
		}
		showNotification(config);
		if (pending_ == 0 && isInTaskTime(config, Calendar.getInstance())) {
			runDueRounds(config);
		}
		scheduleNext(config);
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		am.cancel(alarmIntent());
		relesseWakeLock();
		stopForeground(true);
		super.onDestroy();
	}

	private void runDueRounds(XLocConfig config) {
		long now = System.currentTimeMillis();
		acquireWakeLock();
		pending_++;
		battery_ = readBattery();
		if (isDue(config.cellidtime, config.cellidfrequence, now)) {
			config.cellidtime = now;
			storeCellRecord();
		}
		if (config.locationtype == 1 && isDue(config.baidutime, config.baidufrequence, now)) {
			config.baidutime = now;
			pending_++;
			new BdLocationUtil(this, handler_, 0).startUpdateLocation();
		}
		if (config.locationtype == 2 && isDue(config.gaodetime, config.gaodefrequence, now)) {
			config.gaodetime = now;
			pending_++;
			GaoDeLocation gaode = new GaoDeLocation(this, handler_, battery_);
			gaode.startUpdateLocation();
			gaode.startLocation();
		}
		if (isDue(config.gpstime, config.gpsfrequence, now)) {
			config.gpstime = now;
			pending_++;
			long timeout = parseLong(config.gpstimeout, 90) * 1000;
			new GpsLocation(this, handler_, timeout, new LocItemDetail()).startPosition();
		}
		if (isDue(config.uploadtime, config.reportfrequence, now)
				&& NetworkUtil.isNetworkAvailable(this) && upload(config)) {
			config.uploadtime = now;
			pending_++;
		}
		config.saveSetting();
		roundDone();
	}

	private void roundDone() {
		if (pending_ > 0 && --pending_ == 0) {
			relesseWakeLock();
		}
	}

	/**
	 * A source runs when it has a frequency and its last run is that many minutes ago.
	 */
	private static boolean isDue(long last, String frequence, long now) {
		long minutes = parseLong(frequence, 0);
		return minutes > 0 && now - last >= minutes * 60 * 1000;
	}

	private static long parseLong(String value, long def) {
		try {
			return Long.parseLong(value.trim());
		} catch (Exception e) {
			return def;
		}
	}

	/**
	 * startdate and enddate compare as yyyyMMdd, whatever separators they carry; weekfilter holds
	 * one flag per day from Monday; each time range is HHmmHHmm.
	 */
	static boolean isInTaskTime(XLocConfig config, Calendar now) {
		String today = new SimpleDateFormat("yyyyMMdd").format(now.getTime());
		String start = config.startdate.replaceAll("[^0-9]", "");
		String end = config.enddate.replaceAll("[^0-9]", "");
		if ((start.length() >= 8 && today.compareTo(start.substring(0, 8)) < 0)
				|| (end.length() >= 8 && today.compareTo(end.substring(0, 8)) > 0)) {
			return false;
		}
		int day = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		if (config.weekfilter.length() > day && config.weekfilter.charAt(day) != '1') {
			return false;
		}
		String time = new SimpleDateFormat("HHmm").format(now.getTime());
		for (int i = 0; i < config.timefilters.length; i++) {
			String range = config.timefilters[i].trim();
			if (range.length() == 8 && time.compareTo(range.substring(0, 4)) >= 0
					&& time.compareTo(range.substring(4)) < 0) {
				return true;
			}
		}
		return false;
	}

	private void storeCellRecord() {
		ArrayList<CellIDInfo> cells = CellIDInfoManager.getCellInstance().getCellIDInfo(this);
		if (cells == null || cells.size() == 0) {
			Log.debugMessageLoc("cellID为空，跳过基站定位");
			return;
		}
		CellIDInfo cell = cells.get(0);
		LocItemDetail record = new LocItemDetail();
		record.type = "cellid";
		record.cellid = String.valueOf(cell.cellId);
		record.radiotype = cell.radioType;
		record.lac = String.valueOf(cell.locationAreaCode);
		record.bssid = cell.mobileCountryCode + "$" + cell.mobileNetworkCode + "$"
				+ cell.locationAreaCode + "$" + cell.CdmaLatitude + "$" + cell.CdmaLongitude + "$";
		record.updatetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		record.startuptime = record.updatetime;
		record.netopen = NetworkUtil.isNetworkAvailable(this) ? "1" : "0";
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		record.gpsopen = lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ? "1" : "0";
		record.ltype = "0";
		record.batterystatus = String.valueOf(battery_);
		XLocDbManager.getInstance(this).insertLOCItem2(record, "CellID");
	}

	/**
	 * Sends the oldest queued records, oldest first; false when the queue is empty.
	 */
	private boolean upload(XLocConfig config) {
		ArrayList<LocItemDetail> list = XLocDbManager.getInstance(this).queryLOCItem2(null);
		if (list == null || list.size() == 0) {
			return false;
		}
		uplist_ = new ArrayList<LocItemDetail>(MAX_UPLOAD);
		for (int i = list.size() - 1; i >= 0 && uplist_.size() < MAX_UPLOAD; i--) {
			uplist_.add(list.get(i));
		}
		Log.debugMessageLoc("周期上报定位数据" + uplist_.size() + "条");
		ReqLocationinfoEvt evt = new ReqLocationinfoEvt(0, config.reportid, config.taskid);
		evt.setLocList(uplist_);
		evt.userid = config.userid;
		evt.ecid = config.ecid;
		evt.mcontext = this;
		new HttpThread(handler_, evt).start();
		return true;
	}

	/**
	 * Resultcode 0 takes the sent records off the queue; 1 also brings a changed task, which is
	 * saved and applies from the next check.
	 */
	private void processUploadRsp(Message msg) {
		RspLocationinfoEvt rsp = (RspLocationinfoEvt) msg.obj;
		if (msg.arg1 != 2001 || rsp == null || !rsp.isValidResult()) {
			Log.debugMessageLoc("周期上报定位数据失败");
			return;
		}
		XLocDbManager.getInstance(this).deleteByUploadList(uplist_);
		if (rsp.getResultCode() == 1) {
			XLocConfig config = LocTaskInfo.getConfigInfo(this);
			config.setAppInfo(rsp.getTaskInfo());
			config.saveSetting();
		}
	}

	private void scheduleNext(XLocConfig config) {
		long minutes = 0;
		String[] frequences = { config.cellidfrequence, config.gpsfrequence,
				config.reportfrequence,
				config.locationtype == 1 ? config.baidufrequence : config.gaodefrequence };
		for (int i = 0; i < frequences.length; i++) {
			long f = parseLong(frequences[i], 0);
			if (f > 0 && (minutes == 0 || f < minutes)) {
				minutes = f;
			}
		}
		if (minutes == 0) {
			minutes = 5;
		}
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + minutes * 60 * 1000,
				alarmIntent());
	}

	private PendingIntent alarmIntent() {
		Intent intent = new Intent(getPackageName() + LocTaskReceiver.ACTION_LOCATION);
		intent.setPackage(getPackageName());
		return PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT
				| PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * With notification set, the task runs as a foreground service under the task's title.
	 */
	private void showNotification(XLocConfig config) {
		if (config.notification != 1) {
			return;
		}
		NotificationUtils.initNotificationChannel(this);
		Notification notification = new NotificationCompat.Builder(this,
				NotificationUtils.CHANNEL_ID).setSmallIcon(getApplicationInfo().icon)
				.setContentTitle(config.notificationTitle)
				.setContentText(config.notificationDescription).setOngoing(true).build();
		startForeground(NOTIFICATION_ID, notification);
	}

	private int readBattery() {
		Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (battery == null) {
			return -1;
		}
		int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		return battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100 / (scale > 0 ? scale : 100);
	}

	private void acquireWakeLock() {
		relesseWakeLock();
		try {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LocalService.class.getName());
			wakeLock.acquire();
		} catch (Exception e) {
			Log.debugMessageLoc("LocalService_onCreate_Exception " + e.getMessage());
		}
	}

	private void relesseWakeLock() {
		if (wakeLock != null) {
			if (wakeLock.isHeld()) {
				wakeLock.release();
			}
			wakeLock = null;
		}
	}
}

/*
 * Reacts to system and app broadcasts to drive the background upload service. Mounting the SD card
 * starts UpLoadService, and so do a connectivity change or a device unlock when a network is
 * available; removing the SD card stops it. App-specific actions built from the package name do
 * one of three things: delete an upload task from the database and stop the service, interrupt a
 * direct-connect download and drop its notification, or post a notification naming a task.
 */
package com.welmerex.upload.broadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.base.TranslucentActivity;
import com.welmerex.gaea.client.core.conn.DirectConnectManager;
import com.welmerex.gaea.client.core.event.InterruptEvent;
import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.upload.UpLoadService;
import com.welmerex.upload.dbbase.UploadDbManager;
import com.welmerex.upload.model.UpTaskDetailItem;
import com.welmerex.upload.util.Logger;
import com.welmerex.upload.util.UpUtils;

/**
 * 监听网络状态，链接上网络就启动UpLoadService
 * 
 */
public class UpLoadTaskReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Every branch compares the action, so a missing intent or action is ignored.
		if (intent == null || intent.getAction() == null) {
			return;
		}
		AppConstant.getProjectName(context);
		if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {
			Logger.debugMessageUpload("SDCARD挂载，启动后台上传服务");
			Intent it = new Intent("android.intent.action.RUN");
			it.setClass(context, UpLoadService.class);
			// From Android 8 a background startService can throw; the fallback then starts the
			// service through TranslucentActivity.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				try {
					context.startService(it);
				} catch (Exception e) {
					TranslucentActivity.startUpLoadService(context);
				}
			}else{
				// Before Android 8 the service is started directly with no fallback.
				context.startService(it);
			}
		} else if (intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
			Logger.debugMessageUpload("SDCARD卸载，关闭后台上传服务");
			Intent it = new Intent("android.intent.action.RUN");
			it.setClass(context, UpLoadService.class);
			context.stopService(it);
		} else if (intent.getAction().equals(
				ConnectivityManager.CONNECTIVITY_ACTION)
				|| intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
			// A connectivity change that leaves no usable network, or an unlock while offline,
			// starts nothing.
			if (!UpUtils.isNetworkAvailable(context)) {
				return;
			}
			Logger.debugMessageUpload("网络变更或解锁，启动后台上传服务");
			Intent it = new Intent("android.intent.action.RUN");
			it.setClass(context, UpLoadService.class);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				try {
					context.startService(it);
				} catch (Exception e) {
					TranslucentActivity.startUpLoadService(context);
				}
			}else{
				context.startService(it);
			}
		} else if ((context.getApplicationInfo().packageName + ".upload.notify.delete")
				.endsWith(intent.getAction())) {

			// This branch runs when the received action equals, or is any tail of, the package
			// name plus ".upload.notify.delete", and it is tested before the plain
			// ".upload.notify" action. Only the id is filled in, since deleteTaskItem matches rows
			// by id alone.
			String id = intent.getStringExtra("ItemId");
			UpTaskDetailItem item = new UpTaskDetailItem();
			item.id = id;
			Logger.debugMessageUpload("notify用户删除任务，关闭后台上传服务");
			UploadDbManager.getInstance(context).deleteTaskItem(item);
			Intent it = new Intent("android.intent.action.RUN");
			it.setClass(context, UpLoadService.class);
			context.stopService(it);
		}else if ((context.getApplicationInfo().packageName + ".download.notify.delete").
				endsWith(intent.getAction())){
			// The interrupt runs only when the manager instance exists and the parsed id is not
			// -1; cancelNotify below runs in every case with the same id.
			int ItemId = Utils.parseToInt(intent.getStringExtra("ItemId"), -1);
			if (DirectConnectManager.Instance_!=null&&ItemId != -1) {
				InterruptEvent interruptevent = new InterruptEvent(ItemId);
				interruptevent.isRemoveFromNotify_ = true;
				DirectConnectManager.Instance_.handleInterruptEvent(interruptevent, GaeaMain.getContext());
			}
			cancelNotify(context, ItemId);
		} else if ((context.getApplicationInfo().packageName + ".upload.notify")
				.endsWith(intent.getAction())) {
			// taskid is 0 when the extra is absent; it becomes part of the notification id in
			// toShowInfo.
			int itemid = intent.getIntExtra("taskid", 0);
			String uploadtask = intent.getStringExtra("taskname");
			toShowInfo(context, uploadtask, itemid);
		}
	}

	/**
	 * Posts an auto-cancel notification whose text is the task name, under id taskId plus a
	 * fixed offset plus 1.
	 */
	private void toShowInfo(Context context, String filename, int taskId) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification mNotification = null;

		// 定义Notification的各种属性

		long noWhen = System.currentTimeMillis();
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context, "newInfo");
		builder.setContentTitle("提示");
		builder.setContentText(filename);
		builder.setSmallIcon(R.drawable.exmobi_exmobi);
		builder.setTicker(filename);
		builder.setWhen(noWhen);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mNotification = builder.build();
		}

		mNotification.flags = Notification.FLAG_AUTO_CANCEL;

		// 用上面的属性初始化 Intent 对象
		PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// 把Notification传递给NotificationManager
		manager.notify(taskId + 2131099863
				+ 1 // 通知一般会分类，不同id表示不同通知
				, mNotification);
	}

	/**
	 * 用Nitification Manager删除一个Notification
	 * 
	 * @param nofId
	 *            要删除的通知对应的id
	 */
	private void cancelNotify(Context mContext, int nofId) {
		NotificationManager mNManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNManager.cancel(nofId); // 删除指定id的通知，id不存在时默认忽略该操作
	}
}

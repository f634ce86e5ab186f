/*
 * Shows and updates one download-progress notification built from a custom RemoteViews layout.
 * setUpNotification must run first, because it stores the task name and id and creates the
 * notification and its manager. changeNotificationText then rewrites that same RemoteViews and
 * posts it again under the same id, and removeNotification cancels by id. The task id string is
 * parsed into the int used both as the notification id and as the cancel broadcast's request code,
 * so each task keeps its own notification and cancel intent.
 */
package com.welmerex.gaea.client.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.html.activity.WelcomActivity;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.text.DecimalFormat;

public class ExmobiNotification {

	// 系统通知栏
	public Notification mNotification;
	public NotificationManager mNotificationManager;
	public Context mContext;
	public String taskName;
	public String taskId;

	public ExmobiNotification(Context context) {
		mContext = context;
	}

	public void setUpNotification(String fileName, String id) {
		
		Log.e("setUpNotification===" + id);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				mContext, "newInfo");
		
		taskName = fileName;
		taskId = id;

		mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		long currentTime = System.currentTimeMillis();
		mNotification = builder.setSmallIcon(R.drawable.exmobi_exmobi)
				.setWhen(currentTime).setTicker(fileName).build();

		// Assigning replaces any flags the builder set; auto-cancel removes the notification when
		// the user taps it.
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;

		RemoteViews contentView = new RemoteViews(mContext.getPackageName(),R.layout.exmobi_bgservice_uploading_item);
		contentView.setTextViewText(R.id.exmobi_uploading_item_info_filename, fileName);
		contentView.setTextViewText(R.id.exmobi_uploading_item_info_progress, "任务玩命下载中...       0%");
		mNotification.contentView = contentView;
		
		Intent intent = new Intent(mContext.getApplicationInfo().packageName+".download.notify.delete");
		intent.putExtra("ItemId", id);
		
		int uid  = Utils.parseToInt(id ,-1);
		// The parsed id as request code keeps tasks' PendingIntents apart; FLAG_UPDATE_CURRENT
		// refreshes the ItemId extra when a matching one already exists.
		PendingIntent pend = PendingIntent.getBroadcast(mContext, uid, intent,PendingIntent.FLAG_UPDATE_CURRENT);

		contentView.setOnClickPendingIntent(R.id.exmobi_uploading_item_cancel, pend);
		
		Intent launchIntent = new Intent(mContext, WelcomActivity.class);
		PendingIntent contentIntent = PendingIntent
				.getActivity(mContext, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		mNotification.contentIntent = contentIntent;

		mNotificationManager.notify(uid, mNotification);
	}

	/**
	 * Example: 524288 of 2097152 bytes gives progress 25 and the text "512.00K/2.00M       25%".
	 * With a sum of 0 or a negative count, both texts stay "0" and progress stays 0.
	 */
	public void changeNotificationText(int completeNum, int sum) {
		int progress = 0;
		String completeText = "0";
		String sumText = "0";
		
		if(completeNum >= 0 && sum >0){

			progress = (int) ((completeNum * 1.0f / sum) * 100f);
			DecimalFormat df = new DecimalFormat("###.00");
			
			 if(completeNum >= 1048576 ){
					completeText = df.format(completeNum / 1024.0 / 1024.0) + "M";
				}else if(completeNum < 1024){
					// The pattern "###.00" prints no integer digit below one, so 512 bytes formats
					// as ".50" and the leading "0" makes it "0.50K".
					completeText = "0" + df.format(completeNum / 1024.0)+ "K";
				}else{
					completeText = df.format(completeNum / 1024.0)+ "K";
				}
				
			 if(sum >= 1048576 ){
					sumText = df.format(sum / 1024.0 / 1024.0) + "M";
				}else if(sum < 1024){
					sumText = "0" + df.format(sum / 1024.0)+ "K";
				}else{
					sumText = df.format(sum / 1024.0)+ "K";
				}
		}
		
		// 设置View
		RemoteViews contentView = mNotification.contentView;
		
		if (contentView != null) {
			
			contentView.setTextViewText(R.id.exmobi_uploading_item_info_filename, taskName);
			contentView.setTextViewText(R.id.exmobi_uploading_item_info_progress, completeText+ "/"
					+ sumText + "       " + progress + "%");
			contentView.setProgressBar(R.id.exmobi_uploading_item_info_progress_horizontal, 100, progress, false);
			// Must equal the id used in setUpNotification so notify replaces the shown
			// notification instead of adding a second one.
			int uid = Utils.parseToInt(taskId, -1);
			mNotificationManager.notify(uid, mNotification);

		}
	}
	
	/**
	 * Id must be the parsed number the notification was posted with, not the raw task id string.
	 */
	public void removeNotification(int Id) {
		Log.e("removeNotification===" + Id);
		mNotificationManager.cancel(Id);
	}

}

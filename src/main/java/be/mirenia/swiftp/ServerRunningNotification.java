package be.mirenia.swiftp;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.welmerex.gaea.client.util.NotificationUtils;

/**
 * Keeps a notification with the server's address up while the Wi-Fi file server runs; tapping it
 * opens the server screen.
 */
public class ServerRunningNotification extends BroadcastReceiver {
	private static final int NOTIFICATION_ID = 0x5f7;

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (FTPServerService.ACTION_STARTED.equals(intent.getAction())) {
			NotificationUtils.initNotificationChannel(context);
			String ip = FTPServerService.getWifiIp(context);
			String address = "ftp://" + (ip == null ? "" : ip) + ":" + FTPServerService.getPort()
					+ "/";
			Intent open = new Intent(context, MainActivity.class);
			open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, open,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			nm.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context,
					NotificationUtils.CHANNEL_ID)
					.setSmallIcon(context.getApplicationInfo().icon)
					.setContentTitle("WiFi文件服务已开启").setContentText(address)
					.setContentIntent(contentIntent).setOngoing(true).build());
		} else if (FTPServerService.ACTION_STOPPED.equals(intent.getAction())) {
			nm.cancel(NOTIFICATION_ID);
		}
	}
}

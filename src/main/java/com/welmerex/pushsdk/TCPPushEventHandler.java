/*
 * Keeps one TCP push connection alive per check and routes its incoming messages. A single shared
 * Handler dispatches check, reset and timer messages. On a check with the network up and no
 * connection present, it starts a reader thread that builds a TCPPushConnection and polls its
 * stream once a second until the connection is replaced, stops being live, or the receive deadline
 * passes. The handler and reader thread share mConnection and the deadline, and clearConnection
 * lets only one party release a given connection. After every check the handler reschedules
 * EVENT_TIMER, which broadcasts a timer intent to EventBroadcastReceiver.
 */
package com.welmerex.pushsdk;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.welmerex.pushsdk.utils.Global;
import com.welmerex.pushsdk.utils.Log;
import com.welmerex.pushsdk.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TCPPushEventHandler extends Handler {

	/**
	 * Values of Message.what that handleMessage dispatches on.
	 */
	public static final int EVENT_CHECK_MSG = 1;
	public static final int EVENT_CONNECTION_RESET = 2;
	public static final int EVENT_GET_PUSHLIST = 3;
	public static final int EVENT_RUN_MDM = 4;
	// 定时器
	public static final int EVENT_TIMER = 5;

	/**
	 * The only instance, since the constructor is private; setTimer always posts to this instance.
	 */
	public static TCPPushEventHandler gInstance = new TCPPushEventHandler();
	/**
	 * Used for network checks, preferences and broadcasts; TCPPushService assigns it before
	 * sending a check, and it is null until then.
	 */
	public Context mContext;

	/** 与TCP推送服务器交互的Socket连接 */
	private volatile TCPPushConnection mConnection;

	/**
	 * Receive deadline in epoch milliseconds; the reader loop runs only while the current time is
	 * at or below it, so zero ends the loop at its next test.
	 */
	private long mShouldReceiveMsgTimestamp = 0;

	private TCPPushEventHandler() {

	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case EVENT_CHECK_MSG:
			try {
				handleTimerCheck();
			} catch (Exception e) {
				Log.e("TCPPush fail" + e.getMessage());
			} finally {
				Log.d("frequen2 =" + msg.arg1);
				// arg1 carries settype from TCPPushService: 1 picks the fast interval, 2 or
				// anything below 1 the normal one, and any value above 2 schedules nothing.
				if (msg.arg1 < 1) {
					setTimer(mContext, TCPPushConfig.TIMER_INTERVAL);
				} else {
					switch (msg.arg1){
					case 1:
						setTimer(mContext, TCPPushConfig.TIMER_INTERVALFAST);
						break;
					case 2:
						setTimer(mContext, TCPPushConfig.TIMER_INTERVAL);
						break;
					}
				}
			}
			break;

		case EVENT_GET_PUSHLIST:

			break;
		case EVENT_CONNECTION_RESET:
			handleConnectionReset();
			break;
		case EVENT_RUN_MDM:
			break;
		case EVENT_TIMER:
			handleTimer(mContext);
			break;
		default:
			super.handleMessage(msg);
		}
	}
	
	/**
	 * Seconds taken from the server's A or L reply; each deadline adds 30 s of slack, so a reply
	 * "x120" gives now + 150000 ms.
	 */
	private int reLoginTime = 120;

	public void handleTimerCheck() {
		// add check the newwork is available
		if (!Utils.isNetworkAvailable(mContext)) {
			// Zeroing the deadline makes a running reader loop exit at its next test.
			mShouldReceiveMsgTimestamp = 0;
			Log.e("NetworkAvailable===false.  mShouldReceiveMsgTimestamp=0");
			return;
		}
		// Starts a reader only when none is current, so repeated checks never run two readers.
		if (mConnection == null) {
			final TCPPushConnection conn = new TCPPushConnection(this);
			// Assigned before the thread starts so that a check arriving meanwhile sees a
			// connection and does not start another.
			mConnection = conn;
			Thread thread = new Thread() {
				public void run() {
					// Stops if a reset cleared or replaced this connection before the thread ran.
					if (mConnection != conn) {
						Log.e("handleTimerCheck() Thread() mConnection == null");
						return;
					}
					if (conn.buildConnection(mContext) == false) {
						Log.e("handleTimerCheck() Thread() buildConnection false");
						clearConnection(conn);
						return;
					}

					// First deadline, used until the server sends an A, L or P message.
					mShouldReceiveMsgTimestamp = System.currentTimeMillis()
							+ TCPPushConfig.RETRY_LOGIN_INTERVAL;
					Log.d("mShouldReceiveMsgTimestamp="
							+ Utils.getCurrentDateAndTime(mShouldReceiveMsgTimestamp));

					String msgArray[] = null;
					try {
						do {
							InputStream in = conn.mInputStream;
							if (in == null) {
								Log.e("while do mConnection.mInputStream == null");
								break;
							}
							// Sleeps 1 s when nothing is buffered, so receiveMsg is only called
							// with data waiting.
							if (in.available() == 0) {
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									// After an interrupt the connection is cleared, so the loop
									// test mConnection == conn fails and the loop ends.
									if (clearConnection(conn)) {
										conn.release();
									}
									e.printStackTrace();
									Log.e("Thread.sleep  " + e.getMessage());
								}
							} else {
								// Data on a connection that is no longer current is ignored.
								if (mConnection == conn) {
									msgArray = conn.receiveMsg();
									// msgArray={"msg","P"}
									
								} else {
									msgArray = null;
								}
								
								if (msgArray != null && msgArray.length >= 2) {
									// A P payload is split on "##" into title and number; the
									// number is confirmed to the server, and the app is notified
									// only when MessageConfirm returns true.
									if (msgArray[1].equalsIgnoreCase("P")&& !(msgArray[0].length() <= 0)) {
										String[] messageinfo = msgArray[0]
												.split("##");
										String no="";
										String title="";
										if (messageinfo.length >= 2){
											title=messageinfo[0];
											no=messageinfo[1];
											Log.e("from pns,NO:" + no);
											if (mConnection == conn&&conn
													.MessageConfirm(no)) {
												PushMessage sdkMsg = new PushMessage();
												sdkMsg.setMessageeven(1);
												sdkMsg.setFrom("TCP");
												sdkMsg.setMessageinfo(msgArray[0]);

												Intent intent = new Intent();
												// The action is prefixed with the host package and
												// the component is explicit;
												// FLAG_INCLUDE_STOPPED_PACKAGES lets it reach an app
												// in the stopped state.
												intent.setAction(mContext
														.getPackageName()
														+ ".com.welmerex.sdk.push.message");
												intent.setComponent(new ComponentName(
														mContext.getPackageName(),
														"com.welmerex.push.ExmobiPushSDKMessageEventReceiver"));
												intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
												Bundle bundle = new Bundle();
												intent.putExtra("messagecontent",
														msgArray[0]);
												bundle.putSerializable(
														"pushmessageinfo", sdkMsg);
												intent.putExtras(bundle);
												intent.putExtra("pushtype", "TCP");
												mContext.sendBroadcast(intent);
												// The built-in notification appears only when the
												// preference "userdefaultnotify" is exactly "true".
												boolean needdefaultnotify = "true"
														.equals(Utils.getPreference(mContext, "userdefaultnotify", "false"))?true:false;
												Log.d("needdefaultnotify = "+needdefaultnotify);
												if (needdefaultnotify) {// 显示通知
													showNotification(title,mContext);
												}
											}
										}
									}

									if ((msgArray[1].equalsIgnoreCase("A")
											|| msgArray[1].equalsIgnoreCase("L"))
											&& !(msgArray[0].length() <= 0)) {
										// The first character is skipped before parsing, and 30 is
										// passed to parseToInt as its fallback.
										reLoginTime = Utils.parseToInt(msgArray[0].substring(1),30);
										mShouldReceiveMsgTimestamp = 0;
										mShouldReceiveMsgTimestamp = System.currentTimeMillis() + (reLoginTime+30) * 1000;
										Log.d("mShouldReceiveMsgTimestamp="+ Utils.getCurrentDateAndTime(mShouldReceiveMsgTimestamp));
									}
									if (msgArray[1].equalsIgnoreCase("P")&& !(msgArray[0].length() <= 0)){
										// Each P message pushes the deadline out by reLoginTime +
										// 30 s; a non-positive reLoginTime is first replaced by
										// RETRY_LOGIN_INTERVAL.
										if (reLoginTime <= 0) {
											reLoginTime = TCPPushConfig.RETRY_LOGIN_INTERVAL;
										}
										mShouldReceiveMsgTimestamp = 0;
										mShouldReceiveMsgTimestamp = System.currentTimeMillis() + (reLoginTime + 30) * 1000;
										Log.d("mShouldReceiveMsgTimestamp="+ Utils.getCurrentDateAndTime(mShouldReceiveMsgTimestamp));
									}
								}
							}
						} while (mConnection == conn && conn.islive()
								&& System.currentTimeMillis() <= mShouldReceiveMsgTimestamp);

						if (System.currentTimeMillis() > mShouldReceiveMsgTimestamp) {
							Log.d("System.currentTimeMillis() > mShouldReceiveMsgTimestamp");
						}
						if (!conn.islive()) {
							Log.d("!mConnection.islive()");
						}
						// Normal exit: release happens only if this thread wins the clear, so a
						// concurrent reset cannot release the same connection twice.
						if (clearConnection(conn)) {
							conn.release();
						}
						Log.d("TCPPush No msg received from server, connection maybe reset");
					} catch (NumberFormatException e) {
						e.printStackTrace();
						Log.e(e.getMessage());
					} catch (IOException e) {
						Log.e("TCPPushNo msg received from server, connection maybe reset..");
						if (clearConnection(conn)) {
							conn.release();
						}
						e.printStackTrace();
					}
				}
			};
			thread.start();
		}

	}

	/**
	 * Triggered on network change; after the clear, the reader thread sees mConnection != conn and
	 * exits on its next test.
	 */
	public void handleConnectionReset() {
		Log.d("TCPPushConnection reset. handleConnectionReset()");
		TCPPushConnection conn = mConnection;
		if (conn != null && clearConnection(conn)) {
			conn.release();
		}
	}

	/**
	 * Synchronized compare-and-clear: for a given conn only the first caller gets true, and that
	 * caller alone must release it.
	 */
	private synchronized boolean clearConnection(TCPPushConnection conn) {
		if (mConnection != conn) {
			return false;
		}
		mConnection = null;
		return true;
	}

	/**
	 * ti is the delay in milliseconds before EVENT_TIMER is handled.
	 */
	public void setTimer(Context ctx, int ti) {
		Message msg = Message.obtain();
		msg.what = TCPPushEventHandler.EVENT_TIMER;

		gInstance.sendMessageDelayed(msg, ti);
	}

	public void handleTimer(Context ctx) {
		// Global is initialized lazily on the first timer tick.
		if (!Global.is_ready_) {
			Global.getGlobal().init(ctx);
		}

		Intent mIntent = new Intent(ctx, EventBroadcastReceiver.class);
		mIntent.setAction(ctx.getApplicationInfo().packageName + ".tcp.timer");
		mIntent.setFlags(Intent.FLAG_EXCLUDE_STOPPED_PACKAGES);
		ctx.sendBroadcast(mIntent);
	}
	
	/**
	 * Builds a notification with a custom layout whose resource ids are looked up by name; it
	 * shows the title, a fixed label and the receive time as HH:mm.
	 */
	private void showNotification(String notifymessagecontent,
			Context pContext) {
		Log.d("showNotification()");
		NotificationManager messageNotificationManager = (NotificationManager) pContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		long when = System.currentTimeMillis();
		NotificationCompat.Builder builderObj = new NotificationCompat.Builder(
				pContext, "示例公司");
		Notification notification = builderObj.setSmallIcon(R.drawable.push_icon)
				.setTicker("收到新消息").setWhen(when).build();
		RemoteViews views = new RemoteViews(pContext.getPackageName(),
				Utils.getResourcesIdentifier(pContext,"R.layout.push_notification_layout"));
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		Date date = new Date(when);
		String timestring = "收取于" + sdf.format(date);

		views.setTextViewText(Utils.getResourcesIdentifier(pContext,"R.id.notifymessagetitle"), notifymessagecontent);
		views.setTextViewText(Utils.getResourcesIdentifier(pContext,"R.id.notifymessagecount"), "收到新消息");
		views.setTextViewText(Utils.getResourcesIdentifier(pContext,"R.id.notifymessagetime"), timestring);
		notification.contentView = views;

		// 自定义事件
		PendingIntent deletepintent = PendingIntent.getBroadcast(pContext, 0,
				new Intent(pContext.getPackageName() + ".cleannotifymessage"),
				0);
		notification.deleteIntent = deletepintent;

		// Tapping the notification broadcasts the package-prefixed ".openmessage" action.
		PendingIntent pintent = PendingIntent.getBroadcast(pContext, 0,
				new Intent(pContext.getPackageName() + ".openmessage"),
				0);

		notification.flags = 0x18000000 | Notification.FLAG_AUTO_CANCEL;
		notification.contentIntent = pintent;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;

		// The id is the icon's resource id, which is the same on every call, so a new notification
		// replaces the previous one.
		messageNotificationManager.notify(Utils.getResourcesIdentifier(pContext,"R.drawable.push_icon"),
				notification);
	}

}

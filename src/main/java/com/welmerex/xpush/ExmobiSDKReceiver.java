/*
 * Handles push-related broadcasts for the app. It works out which action arrived by comparing the
 * intent action with the package name followed by a fixed suffix. Depending on the action, it
 * shows a direct push as a notification, answers a tap on that notification by bringing the app
 * forward and opening the target page, wipes local data and forces an exit, clears stored
 * messages, shows a summary notification, or dismisses a shared wait dialog. A direct push travels
 * as a Bundle from onReceive into showDrectPushNotification, which packs it into the tap intent.
 * The tap comes back through onReceive and ends in openDrectPush. rootActivity is resolved at the
 * start of every onReceive, and the launch and open paths rely on it.
 */
package com.welmerex.xpush;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.AppManager;
import com.welmerex.gaea.client.core.event.CloseApplicationEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.event.SendCloseAppMsgEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlGroup;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.WelcomActivity;
import com.welmerex.gaea.client.html.js.JSPushInfo;
import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.xloc.location.Log;
import com.welmerex.xpush.manager.Services;
import com.welmerex.xpush.valueobj.DocInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instance fields (rootActivity, progress) live only as long as this receiver object; only wait is
 * static and shared.
 */
public class ExmobiSDKReceiver extends BroadcastReceiver {

	public static final String tag = "ExmobiSDKReceiver---";
	boolean tostart = true;

	@Override
	public void onReceive(final Context context, final Intent intent) {
		// Runs before any branch, so every path below, including the background threads, starts
		// from an initialised AppConstant.
		AppConstant.init(context);

		Log.debugMessagePush("xpush---======ExmobiSDKReceiver======> onReceive");
		// rootActivity comes from the global settings when they are already loaded, otherwise from
		// setting.xml; it stays "" when neither supplies one, and openDrectPush keeps waiting in
		// that case.
		if (Global.getOaSetInfo() == null) {
			loadPushSetting(context);
		} else {
			rootActivity = Global.getOaSetInfo().rootActivityName;
		}
		// The action matches when it equals, or is any trailing part of, the package name followed
		// by the constant; every branch below uses the same test.
		if ((context.getApplicationInfo().packageName + "com.fh.exmobisdk.derecttcppush")
				.endsWith(intent.getAction())) { // 直接推送
			Log.e("mira@@####===com.fh.exmobisdk.derecttcppush");
			String drectPushType = intent.getStringExtra("pushmsgtype");
			String msgContent = intent
					.getStringExtra("pushmsgcontent");
			// A missing or non-numeric id becomes -1; this value is used both as the notification
			// id and as the PendingIntent request code.
			int drectPushId = Utils.parseToInt(
					intent.getStringExtra("drectpushid"), -1);

			JSONObject extraObj = null;
			// If the content is not JSON, extraObj stays null and every field below keeps its
			// default, so a notification with empty text is still shown.
			try {
				extraObj = new JSONObject(msgContent);
			} catch (JSONException e) {
				com.welmerex.gaea.client.util.Log.e(e.getMessage());
			}

			String titleHead = "";
			String title = "";
			String app = "";
			String page = "";
			// "0" means the push is not opened automatically; only "1" triggers an app launch or
			// page open on arrival.
			String immediately = "0";
			String param = "";
			String appid = "";
			String appversion = "";
			
			Bundle data = new Bundle();
			if (extraObj != null) {
				// Each key is read in its own try, so a missing key leaves only that field at its
				// default.
				try {
					titleHead = extraObj.getString("titlehead");
				} catch (JSONException e1) {
				}

				try {
					title = extraObj.getString("title");
				} catch (JSONException e) {
				}

				try {
					app = extraObj.getString("app");
				} catch (JSONException e) {
				}

				try {
					page = extraObj.getString("page");
				} catch (JSONException e) {
				}

				try {
					immediately = extraObj.getString("immediately");
				} catch (JSONException e) {
				}

				try {
					appid = extraObj.getString("appid");
				} catch (JSONException e) {
				}
				
				try {
					appversion = extraObj.getString("appversion");
				} catch (JSONException e) {
				}
				
				// param is expected to be a JSON array of "key=value" strings and is rebuilt as a
				// JSON object, split at the first '='. For example, ["a=1","b=x=y"] becomes
				// {"a":"1","b":"x=y"}. An item with an empty key such as "=v" is skipped, and a
				// later duplicate key overwrites an earlier one. An item with no '=' throws, and
				// param then keeps the raw array string assigned just above.
				try {
					param = extraObj.getString("param");
					Map<String, String> map = new HashMap<String, String>();
					JSONArray pArray = new JSONArray(param);
					for (int i = 0; i < pArray.length(); i++) {
						String pstr = pArray.getString(i);
						String key = pstr.substring(0, pstr.indexOf("="));
						String value = pstr.substring(pstr.indexOf("=") + 1);
						if (key != null && key.length() > 0) {
							map.put(key, value);
						}
					}
					JSONObject newObject = new JSONObject(map);
					// Non-empty titlehead and title are added after the array entries, so they
					// overwrite array keys of the same name.
					if (titleHead != null && titleHead.length() > 0) {
						newObject.put("titlehead", titleHead);
					}
					if (title != null && title.length() > 0) {
						newObject.put("title", title);
					}
					param = newObject.toString();
				} catch (Exception e) {
				}
				
			}
			data.putString("titlehead", titleHead);
			data.putString("title", title);
			data.putString("app", app);
			data.putString("immediately", immediately);
			data.putString("page", page);
			data.putString("pushmsgtype", drectPushType);
			data.putString("param", param);
			data.putInt("drectpushid", drectPushId);

			if (drectPushType != null
					&& drectPushType.equalsIgnoreCase("Notify")) {
				Log.e("mira@@####===com.fh.exmobisdk.derecttcppush"
								+ "==drectPushType==" + drectPushType);

				// The receiver context is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed to
				// start the welcome screen when the app has no main context.
				if (GaeaMain.context_ == null
								&& data.getString("immediately").equalsIgnoreCase(
										"1")) {
					Intent i = new Intent(Intent.ACTION_MAIN);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.setClass(context.getApplicationContext(), WelcomActivity.class);
					context.startActivity(i);
				}
				showDrectPushNotification(data, context);
			} else if (drectPushType != null
					&& drectPushType.equalsIgnoreCase("App")) {
				// When the app is not running, the configured root activity is launched first.
				// openDrectPush then polls until the app context exists before opening the page.
				if (GaeaMain.context_ == null
						&& data.getString("immediately").equalsIgnoreCase(
								"1")) {
					String[] infos = new String[] {
							context.getApplicationInfo().packageName,
							rootActivity, "" };
					ComponentName cn = new ComponentName(infos[0], infos[1]);
					Intent lancherIntent = new Intent();
					lancherIntent
							.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
					lancherIntent.setComponent(cn);
					context.startActivity(lancherIntent);
				}
				if (data.getString("immediately").equalsIgnoreCase("1")) {
					Log.e("mira@@####startActivity openPage===com.fh.exmobisdk.derecttcppush"
									+ "==openPage=="
									+ "immediately==" + immediately);

					openDrectPush(data, context);
				}

				// The notification is shown whether or not the page was opened immediately.
				showDrectPushNotification(data, context);

			} else if (drectPushType != null
					&& drectPushType
							.equalsIgnoreCase("appinstall")){
				// For appinstall, param is replaced by a small JSON object, and empty fields are
				// left out. For example, title "T", appid "" and id 5 give
				// {"title":"T","pushnotifyid":5}.
				try{
					JSONObject exceptionJson = new JSONObject();
					if (title != null && title.length() > 0) {
						exceptionJson.put("title", title);
					}
					
					if (appid != null && appid.length() > 0) {
						exceptionJson.put("appid", appid);
					}
					
					if (appversion != null && appversion.length() > 0) {
						exceptionJson.put("appversion", appversion);
					}
					exceptionJson.put("pushnotifyid", drectPushId);
					
					param = exceptionJson.toString();
				}catch (JSONException e) {
					com.welmerex.gaea.client.util.Log.e(e.getMessage());
				}
				data.putString("param", param);
				showDrectPushNotification(data, context);
			}

		} else if ((context.getApplicationInfo().packageName + "com.fh.exmobisdk.pressderecttcppush")
				.endsWith(intent.getAction())) { // 点击通知
			Log.debugMessagePush("mira@@####===com.fh.exmobisdk.pressderecttcppush");
			String pushType = intent.getStringExtra("pushmsgtype");
			Bundle data = null;
			data = new Bundle();
			// Missing extras fall back to "" (or "0" for immediately), so data never holds null
			// for these keys; only pushmsgtype can still be null.
			String titleHead = intent.getStringExtra("titlehead") ==null?"":intent.getStringExtra("titlehead");
			String title = intent.getStringExtra("title") ==null?"":intent.getStringExtra("title");
			String app = intent.getStringExtra("app")==null?"":intent.getStringExtra("app");
			String page = intent.getStringExtra("page")==null?"":intent.getStringExtra("page");
			String immediately = intent.getStringExtra("immediately")==null?"0":intent.getStringExtra("immediately");
			String param = intent.getStringExtra("param")==null?"":intent.getStringExtra("param");
			int pushNotifyId = intent.getIntExtra("pushnotifyid",-1);

			data.putString("titlehead", titleHead);
			data.putString("title", title);
			data.putString("app", app);
			data.putString("immediately", immediately);
			data.putString("page", page);
			data.putString("pushmsgtype", pushType);
			data.putString("param", param);
			
			// Removes the tapped notification and its stored record before acting. With id -1,
			// cancelNotification cancels the summary notification instead.
			cancelNotification(pushNotifyId, context);
			Services.docMng.deleteDirectMessage(pushNotifyId);
			
			 // A tapped Notify push only brings the app up: it launches the root activity when the
			 // app is not running, otherwise it reorders the existing task to the front.
			 if (pushType != null
					&& pushType.equalsIgnoreCase("Notify")) {
					if (GaeaMain.context_ == null) {
						String[] infos = new String[] {
								context.getApplicationInfo().packageName,
								rootActivity, "" };
				
						ComponentName cn = new ComponentName(infos[0], infos[1]);
						Intent lancherIntent = new Intent();
						lancherIntent
								.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
						lancherIntent.setComponent(cn);
						context.startActivity(lancherIntent);
					} else {
						putAppToFront(context);
					}
				 
			} else if (pushType != null
					&& pushType.equalsIgnoreCase("App")) {
				if (GaeaMain.context_ == null) {
					String[] infos = new String[] {
							context.getApplicationInfo().packageName,
							rootActivity, "" };
					ComponentName cn = new ComponentName(infos[0], infos[1]);
					Intent lancherIntent = new Intent();
					lancherIntent
							.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
					lancherIntent.setComponent(cn);
					context.startActivity(lancherIntent);
				} else {
					putAppToFront(context);
				}
				
				// Unlike a Notify tap, an App tap also opens the pushed page; the wait inside
				// openDrectPush covers the time the freshly launched app needs to start.
				openDrectPush(data, context);
			}
		} else if ((context.getApplicationInfo().packageName + "com.fh.exmobisdk.derecttcppush.bomb")
				.endsWith(intent.getAction())) { // 通知炸弹
			Log.debugMessagePush("bomb短信收到");
			// The progress dialog is shown only when the app already has a main context; without
			// it the handler below does nothing, so no exit alert is shown.
			final Context ct = GaeaMain.context_;
			if (ct != null) {
				progress = new ProgressDialog(ct);
				progress.setIcon(R.drawable.exmobi_msgbox_tip);
				progress.setTitle(R.string.exmobi_res_msg_tip);
				progress.setMessage(ct.getText(R.string.exmobi_res_msg_deletedata));
				progress.setCancelable(false);
				progress.show();
			}
			// The Handler is created inside onReceive, so it runs on that thread's looper, and the
			// dialog and alert are handled there after the background deletion finishes.
			final Handler handler = new Handler(new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					if (progress != null) {
						progress.dismiss();
						String projectName = "";
						// The alert names the specified app when one is set, otherwise the project
						// name.
						if (Global.getGlobal().specifiedAppid_ != null
								&& Global.getGlobal().specifiedAppid_.length() > 0) {
							projectName = AppManager.getInstance().getAppinfoByAppId(
									Global.getGlobal().specifiedAppid_).name_;
						} else {
							projectName = AppConstant.getProjectName(context);
						}
						Utils.showAlert(UIbase.AlertType.ALERT_INFO,
								context.getResources().getString(R.string.exmobi_res_msg_tip),
								context.getResources().getString(R.string.exmobi_message_bombexit) + projectName,
								"script:forceexit", null, 0, context);
						// Clearing progress makes any later message on this handler a no-op.
						progress= null;
					}
					return false;
				}
			});

			// Deleting the folders runs off the receiver thread; the empty message sent at the end
			// is the only link back to the UI.
			Thread thread = new Thread() {
				public void run() {
					AppConstant.init(context);
					// 删除数据
					Log.debugMessagePush("开始删除数据");
					// 删除data文件夹下的数据
					String filePath = Global.getFileRootPath() + "data/";
					File folder = new File(filePath);
					if (folder.exists()) {
						FileUtils.deleteFolder(folder);
					}
					String appsFilePath = Global.getFileRootPath() + "apps/";
					File appsFolder = new File(appsFilePath);
					if (appsFolder.exists()) {
						FileUtils.deleteFolder(appsFolder);
					}
					Log.debugMessagePush("删除数据结束");
					// 提示用户应用退出
					handler.sendEmptyMessage(0);
				};
			};
			thread.start();
		} else if ((context.getApplicationInfo().packageName + "com.fh.xpush.openmessage.deleteall")
				.endsWith(intent.getAction())) {
			Thread cleanThread = new Thread() {
				public void run() {
					// -1 cancels only the summary notification posted under the logo id;
					// direct-push notifications with their own ids stay.
					cancelNotification(-1, context);
					
					// A missing docid extra gives -1, so a plain broadcast with no docid deletes
					// all stored messages.
					Long docid = intent.getLongExtra("docid", -1);
					if (docid < 0) {
						Services.docMng.deleteAllMessage();
					}

				};
			};
			cleanThread.start();
		}else if((context.getApplicationInfo().packageName + "com.fh.xpush.tonotification")
					.endsWith(intent.getAction())){
			// The extras are passed through unchanged as the notification data (docid, maxid,
			// pushid).
			Bundle b = intent.getExtras();
			showNotification(b, context);
		}else if((context.getApplicationInfo().packageName + "com.fh.xpush.todismissdialog")
				.endsWith(intent.getAction())){

			// The dialog may already be gone; Android throws IllegalArgumentException when
			// dismissing a dialog whose window is detached. The finally block always drops the
			// reference, so the next broadcast does not touch it again.
			try {
				if (ExmobiSDKReceiver.wait != null){
					ExmobiSDKReceiver.wait.dismiss();
				}
			} catch (IllegalArgumentException e){
				Log.debugMessagePush("ExmobiSDKReceiver---onReceive():"+" line 202,java.lang.IllegalArgumentException!");
			}finally{
				ExmobiSDKReceiver.wait = null;
			}
		}
	}
	

	/**
	 * Set only by the bomb branch and cleared by its handler after the alert.
	 */
	private ProgressDialog progress = null;

	/**
	 * Class name of the activity launched when the app is not running; "" until a setting supplies
	 * it.
	 */
	public String rootActivity = "";

	/**
	 * Reads sys/setting.xml. When the file does not parse or has no rootactivity node,
	 * rootActivity keeps its previous value.
	 */
	private void loadPushSetting(Context context) {
		String settingFile = "setting.xml";
		settingFile = com.welmerex.gaea.client.util.Utils.getSysFilePath(
				"sys", settingFile);
		DomElement root = com.welmerex.gaea.client.os.xml.DomParser
				.parseXmlFile(settingFile, context);
		Log.debugMessagePush("xpush---"
				+ "======loadPushSetting======> onReceive==" + root);
		if (root == null)
			return;
		DomElement option = root.selectChildNode("rootactivity");
		if (option != null) {
			rootActivity = option.getText();
		}
	}

	/**
	 * A non-negative id cancels that direct-push notification; any negative id cancels the single
	 * summary notification that showNotification posts under the logo resource id.
	 */
	public void cancelNotification(int id, Context context) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (id >= 0) {
			notificationManager.cancel(id);
		} else {
			notificationManager.cancel(R.drawable.exmobi_xpush_logo);
		}
	}

	/**
	 * Builds the summary "new message" notification. It is posted under the logo resource id, so
	 * each call replaces the previous one rather than adding another. It finishes by telling the
	 * active page through onPushCallback.
	 */
	@SuppressWarnings("deprecation")
	public void showNotification(Bundle data, Context context) {
		Long docid = data.getLong("docid", -1);
		int maxid = data.getInt("maxid", -1);
		String pushid = data.getString("pushid");
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		String tickerText = context
				.getString(R.string.exmobi_NoticificationMessage);
		long when = System.currentTimeMillis();

		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context, "newInfo");

		String hasNew = new String();
		Configuration config = context.getResources().getConfiguration();
		// The fixed text between the two strings gets surrounding spaces only when the locale
		// language is English.
		if (config.locale != null
				&& config.locale.getLanguage() != null
				&& config.locale.getLanguage().equals(
						Locale.ENGLISH.getLanguage())) {
			hasNew = context.getString(R.string.exmobi_eventbroadcast_has)
					+ " 16908298 "
					+ context.getString(R.string.exmobi_eventbroadcast_newmessage);
		} else {
			hasNew = context.getString(R.string.exmobi_eventbroadcast_has)
					+ "16908298"
					+ context.getString(R.string.exmobi_eventbroadcast_newmessage);
		}
		builder.setContentTitle(hasNew);
		builder.setContentText("");
		builder.setWhen(when);
		builder.setSmallIcon(R.drawable.exmobi_xpush_logo);
		builder.setTicker(tickerText);
		Notification notification = null;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			notification = builder.build();
		}
		// The custom layout replaces the content view built from the title and text set above.
		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.exmobi_xpushnotification);
		notification.contentView = contentView;

		Intent intent = new Intent(context.getApplicationInfo().packageName
				+ "com.fh.xpush.openmessage");
		// maxid is removed from the extras before they go into the intent. The request code is
		// maxid when it is present, otherwise docid truncated to int. For example, maxid 7 gives
		// code 7; maxid -1 with docid 42 gives code 42.
		if(maxid > -1)
			data.remove("maxid");
		intent.replaceExtras(data);
		// With flags 0, an existing PendingIntent with the same request code and intent is reused
		// as it is, keeping its old extras.
		PendingIntent contentIntent = PendingIntent.getBroadcast(context,
				maxid > -1 ? maxid : docid.intValue(), intent,
				0);

		notification.flags = 0x08000000
				|Notification.FLAG_AUTO_CANCEL;
		notification.contentIntent = contentIntent;
		notification.ledOnMS = 5000;
		notification.ledARGB = 0x01;
		// init is called when the settings are missing, before pushManner is read.
		if (Global.getOaSetInfo() == null) {
			init(context);
		}
		// Picks sound, vibration, or both from the configured push manner. Mute still uses the
		// default lights, and an unlisted value falls back to sound.
		switch (Global.getOaSetInfo().pushManner) {
		case Vibrate:
			notification.defaults = Notification.DEFAULT_VIBRATE;
			break;
		case Ring:
			notification.defaults = Notification.DEFAULT_SOUND;
			break;
		case Mute:
			notification.defaults = Notification.DEFAULT_LIGHTS;
			break;
		case RingAndVibrate:
			notification.defaults = Notification.DEFAULT_VIBRATE
					| Notification.DEFAULT_SOUND;
			break;
		default:
			notification.defaults = Notification.DEFAULT_SOUND;
			break;
		}

		notificationManager.notify(R.drawable.exmobi_xpush_logo, notification);
		onPushCallback(pushid);
	}
	
	/**
	 * Runs only when the app's processor activity is in front. It finds the active page of the
	 * active window and, if that page declares an onpush handler and has a script engine, calls it
	 * with a JSPushInfo. Any exception is logged and does not propagate.
	 */
	public void onPushCallback(String pushid) {
		if (Utils.isGaeaProcessorActivity(GaeaMain.getGaeaAndroidActivity())) {
			WinManagerModule winManager = (WinManagerModule) EventManager
					.getInstance().getModule(Module.MODULE_WINMANAGER);
			com.welmerex.gaea.client.core.view.Window activeWindow = winManager.getActiveWindow();
			HtmlPage activePage = activeWindow != null ? activeWindow.getActivePage() : null;
			try {
				if (activePage != null && activePage instanceof HtmlGroup) {
					HtmlGroup ag = (HtmlGroup) activePage;
					// For a grouped page, status 0, 1 or 2 selects the main, left or right
					// sub-page when that sub-page exists; any other status keeps the group itself.
					switch (ag.status_) {
					case 0:
						if (ag.mainPage_ != null)
							activePage = ag.mainPage_;
						break;
					case 1:
						if (ag.leftPage_ != null)
							activePage = ag.leftPage_;
						break;
					case 2:
						if (ag.rightPage_ != null)
							activePage = ag.rightPage_;
						break;
					}
				}
				String jsfunname = "";
				Object retParam = null;
				if (activePage != null && activePage.js_ != null
						&& activePage.onpush != null
						&& activePage.onpush.length() > 0) {
					jsfunname = activePage.onpush;
					JSPushInfo pushinfo = new JSPushInfo();
					if (pushid != null && pushid.length() > 0) {
						 // Single quotes are doubled so the pushid stays inside the SQL literal;
						 // for example, a'b becomes where pushid='a''b'. Only the first matching
						 // record is passed, and pushInfo stays empty when none matches.
						 ArrayList<DocInfo> docInfoList = Services.docMng.getPushInfoList("where pushid='"+pushid.replace("'", "''")+"'");
						 if (docInfoList != null && docInfoList.size() > 0) {
							 DocInfo docInfo = docInfoList.get(0);
							 pushinfo.pushInfo = docInfo;
						 }
					}
					retParam = pushinfo;
					activePage.js_.callJSFunction(jsfunname, new Object[] { retParam });
				}
			} catch (Exception e) {
				Log.e(tag + "onpush(): " + e.getMessage());
			}
		}
	}

	/**
	 * Posts one notification per direct push, using its drectpushid as the id, so a later push
	 * with the same id replaces it, and all pushes without an id share -1. Tapping it broadcasts
	 * the pressderecttcppush action carrying every field back into onReceive.
	 */
	public void showDrectPushNotification(Bundle data, Context context) {
		String tickerText,title,titleHead;
		titleHead = data.getString("titlehead");
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		int pushNotifyId = data.getInt("drectpushid");
		// The ticker falls back to the default message only when titlehead is null; an empty
		// titlehead gives an empty ticker.
		if (titleHead != null) {
			tickerText = titleHead;
		} else {
			tickerText = context
					.getString(R.string.exmobi_NoticificationMessage);
		}

		long when = System.currentTimeMillis();
		title = data.getString("title");
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context, "newInfo");

		builder.setContentTitle(titleHead);
		builder.setContentText(title);
		builder.setSmallIcon(R.drawable.exmobi_xpush_logo);

		builder.setTicker(tickerText);
		builder.setWhen(when);
		Notification notification = null;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			notification = builder.build();
		}

		Intent intent = new Intent(context.getApplicationInfo().packageName
				+ "com.fh.exmobisdk.pressderecttcppush");
		intent.removeExtra("titlehead");
		intent.removeExtra("title");
		intent.removeExtra("app");
		intent.removeExtra("immediately");
		intent.removeExtra("page");
		intent.removeExtra("pushmsgtype");
		intent.removeExtra("param");
		intent.putExtra("titlehead", data.getString("titlehead"));
		intent.putExtra("title", data.getString("title"));
		intent.putExtra("app", data.getString("app"));
		intent.putExtra("immediately", data.getString("immediately"));
		intent.putExtra("param", data.getString("param"));
		intent.putExtra("pushmsgtype",
				data.getString("pushmsgtype"));
		intent.putExtra("page", data.getString("page"));
		// The id travels with the tap so the tap branch can cancel this exact notification and
		// delete its stored record.
		intent.putExtra("pushnotifyid", pushNotifyId);
		
		// FLAG_UPDATE_CURRENT makes a later push with the same id refresh the extras of the
		// existing PendingIntent.
		PendingIntent contentIntent = PendingIntent.getBroadcast(context,
				pushNotifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.contentIntent = contentIntent;
		notification.ledOnMS = 5000;
		notification.ledARGB = 0x01;
		if (Global.getOaSetInfo() == null) {
			init(context);
		}
		switch (Global.getOaSetInfo().pushManner) {
		case Vibrate:
			notification.defaults = Notification.DEFAULT_VIBRATE;
			break;
		case Ring:
			notification.defaults = Notification.DEFAULT_SOUND;
			break;
		case Mute:
			notification.defaults = Notification.DEFAULT_LIGHTS;
			break;
		case RingAndVibrate:
			notification.defaults = Notification.DEFAULT_VIBRATE
					| Notification.DEFAULT_SOUND;
			break;
		default:
			notification.defaults = Notification.DEFAULT_SOUND;
			break;
		}

		notificationManager.notify(pushNotifyId, notification);
	}

	/**
	 * Brings up the event handling and global state that the notification methods need before they
	 * read the push manner.
	 */
	public void init(Context context) {
		Services.initEventHandle();
		Global.getGlobal().init(context, 0, true);
	}

	/**
	 * Calls showNotification once per stored record. Every call posts under the same id, so only
	 * the last record's notification remains; with no maxid, each request code is the record's
	 * docid.
	 */
	public void initNotification(Context context) {
		List<DocInfo> docInfoList = Services.docMng.getDocInfoList(" ", -1);
		if (docInfoList != null && docInfoList.size() > 0) {
			for (DocInfo docInfo : docInfoList) {
				Bundle data = new Bundle();
				data.putLong("docid", docInfo.docId);
				data.putCharSequence("title", docInfo.title);
				data.putCharSequence("channel", docInfo.channelId);
				showNotification(data, context);
			}
		}
	}
	
	/**
	 * Opens the pushed app page on the thread that created the handler. The first check runs after
	 * 10 ms and re-posts itself every 500 ms until the main context exists and rootActivity has
	 * been set.
	 */
	public void openDrectPush(final Bundle data,final Context context) {
		Handler mhandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(GaeaMain.context_ == null || rootActivity == "") {
					sendEmptyMessageDelayed(0, 500);
					return;
				}
				String app = data.getString("app");
				String page = data.getString("page");
				String param = data.getString("param");

				// Both app and page are required; when either is missing, only a failure toast is
				// shown.
				if (app != null && app.length() > 0 && page != null
						&& page.length() > 0) {
					String xhtmlfilepath = Utils.getAppIdFilePath(app, page, context);
					String xhtml = FileUtils.readFile(xhtmlfilepath, context);
					Log.e("mira@@####startActivity openPage===com.fh.xpush.derecttcppush"
							+ "==openPage==" + xhtmlfilepath);
					Log.e("mira@@####startActivity openPage===com.fh.xpush.derecttcppush"
							+ "==openPage==" + xhtml);
					// A page file that cannot be read also ends in a toast rather than an event.
					if (xhtml != null) {
						OpenPageEvent event = new OpenPageEvent();
						event.appId_ = app;
						event.xhtml_ = xhtml;
						
						if (param != null && param.length() > 0) {
							// The pushed parameters reach the page under drectpushparam; no entry
							// is added when param is empty.
							event.pageParameters_.put("drectpushparam", param);
						} 
						event.isNewWindow_ = true;
						event.target_ = 1;
						event.winPush_ = "pushidentifier";
						
						// With the processor activity in front, the page normally opens in the
						// current window through module 0. When no app is pinned and the target
						// differs from the running app, that app is closed first and the target is
						// entered in its own window.
						if (Utils.isGaeaProcessorActivity(GaeaMain.getGaeaAndroidActivity())) {
							event.isNewWindow_ = false;
							
							// 如果选中的应用ID为空，并且需要打开的应用ID不是当前运行的ID，则关闭当前运行应用
							if (Global.getGlobal().specifiedAppid_.length()<=0 &&
									!app.equalsIgnoreCase(Global.getGlobal().currentApp_)) {
								WinManagerModule winManager = (WinManagerModule) EventManager
										.getInstance().getModule(Module.MODULE_WINMANAGER);
								
								// 发送关闭当前应用的消息
								SendCloseAppMsgEvent sendCloseAppEvent = new SendCloseAppMsgEvent(
										Global.getGlobal().currentApp_);
								sendCloseAppEvent.isNeedSendCloseMsg_ = false;
								// The close message to the connect module and the window close are
								// posted before enterApp, so the old app is torn down ahead of the
								// new one.
								EventManager.getInstance().postEvent(Module.MODULE_CONNECT,
										sendCloseAppEvent, GaeaMain.getContext());
								
								// 关闭当前应用窗口
								CloseApplicationEvent closeEvent = new CloseApplicationEvent();
								closeEvent.closeAppIndex_ = winManager.activeWindowIndex_;
								closeEvent.isNeedSendCloseMsg_ = true;
								EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER,
												closeEvent, GaeaMain.getContext());
								
								event.isNewWindow_ = true;//应用在单独窗口打开
								
								//打开应用 
								Utils.enterApp(event, GaeaMain.context_);
							}else {
								EventManager.getInstance().postEvent(
										0,
										event, GaeaMain.context_);
							}
						} else {
							// 打开应用
							Utils.enterApp(event, GaeaMain.context_);
						}
					} else {
						Toast.makeText(GaeaMain.context_, R.string.exmobi_eventbroadcast_linkfail,
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(GaeaMain.context_, R.string.exmobi_eventbroadcast_msgfail, Toast.LENGTH_LONG)
							.show();
				}
			}
		};
		mhandler.sendEmptyMessageDelayed(0, 10);
	}
	
	
	/**
	 * Looks through at most 20 running tasks. For each task whose top activity is in this package,
	 * it restarts that activity with REORDER_TO_FRONT, which brings the existing instance forward
	 * instead of creating a new one.
	 */
	private void putAppToFront(Context context){
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(20);
		for (int i = 0; i < rti.size(); i++) {
			if (AppConstant
					.getProjectPackage(context).equals(
							rti.get(i).topActivity.getPackageName())) {// 获得当前activit所在包名
				String activityName = rti.get(i).topActivity
						.getClassName();// 当前包名所在的activity
				Intent intent = new Intent();
				intent.setAction("android.intent.action.MAIN");
				intent.addCategory("android.intent.category.LAUNCHER");
				ComponentName componentName;
				try {
					componentName = new ComponentName(context,
							Class.forName(activityName));
					intent.setComponent(componentName);
				} catch (ClassNotFoundException e) {
					com.welmerex.gaea.client.util.Log.e(e.getMessage());
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
						| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				context.startActivity(intent);
			}
		}
	}
	
	/**
	 * Static, so it is shared by all receiver instances; the todismissdialog branch dismisses it
	 * and resets it to null.
	 */
	public static ProgressDialog wait = null;
	
}

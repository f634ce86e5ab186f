/*
 * Receives push-SDK callbacks and turns each pass-through message into an action. The message is a
 * JSON payload, a push id and a type, joined by "##". It is first offered to the foreground page's
 * webview or "onpush" script listener, and then shown as a notification, opened as a page, posted
 * as an event notice, or used to wipe local data. The notifications built here broadcast an action
 * made of the package name plus a fixed suffix, which onReceive matches to bring the app forward.
 * The progress field is shared between the data-wipe branch and its completion handler.
 */
package com.welmerex.push;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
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
import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.ActivityUtil;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.export.mam.ExMobMAMEngine;
import com.welmerex.gaea.export.mam.Notify;
import com.welmerex.gaea.export.mam.StringUtils;
import com.welmerex.pushsdk.MessageChannelEventBReceiver;
import com.welmerex.pushsdk.PushMessage;
import com.welmerex.pushsdk.utils.Services;

import io.github.zhitaocai.toastcompat.util.OSJudgementUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;

public class ExmobiPushSDKMessageEventReceiver extends
		MessageChannelEventBReceiver {
	private static final String TAG = ExmobiPushSDKMessageEventReceiver.class.getSimpleName();
	/**
	 * Suffix appended to the package name to form the broadcast action of event notifications
	 * posted by showNotification.
	 */
	public static final String NOTIFY_EVENT_MAM_MESSAGE = "com.welmerex.notify.broadcast.flag.mamevent";
	/**
	 * Fixed notification id, so each new event notification replaces the one still shown.
	 */
	private static final int NOTIFY_EVENT_ID = 1;
	/**
	 * Push type that selects the event branch; unlike the other types it is compared
	 * case-sensitively.
	 */
	private static final String TYPE_EVENT = "ark_event";
	/**
	 * Set only by the "bomb" branch and read by its handler; reset to null once the exit alert has
	 * been shown.
	 */
	private ProgressDialog progress = null;
	// 1.透传消息
	@Override
	public void onReceivePassThroughMessage(Context context, PushMessage message) {
		Log.i(TAG, "onReceivePassThroughMessage");
		super.onReceivePassThroughMessage(context, message);
		// Expected form is "payload##pushid##type", e.g. "{...}##17##App" gives JSON "{...}", id
		// "17" and type "App". Any other segment count, including a payload that itself contains
		// "##", is dropped without action.
		String messageinfo = message.getMessageinfo();
		Log.e(messageinfo);
		if(!TextUtils.isEmpty(messageinfo)){
			String[] parts = messageinfo.split("##");
			if (parts.length == 3) {
				String notifyMessage = parts[0];
				String drectPushType = parts[2];
				String pushid = parts[1];
				// Unparseable JSON leaves jsonObj null, so every field keeps the default set
				// below.
				JSONObject jsonObj = null;
				try {
					jsonObj = new JSONObject(notifyMessage);
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
				// Each key is read in its own try block, so a missing key resets only that field;
				// immediately defaults to "0", which means do not open anything.
				String titlehead = "";
				String title = "";
				String app = "";
				String immediately = "0";
				String page = "";
				String param = "";
				String appid = "";
				String appversion = "";
				Bundle bundle = new Bundle();
				if(jsonObj != null){
					try {
						titlehead = jsonObj.getString("titlehead");
					} catch (JSONException e) {
						titlehead = "";
					}
					try {
						title = jsonObj.getString("title");
					} catch (JSONException e) {
						title = "";
					}
					try {
						app = jsonObj.getString("app");
					} catch (JSONException e) {
						app = "";
					}
					try {
						page = jsonObj.getString("page");
					} catch (JSONException e) {
						page = "";
					}
					try {
						immediately = jsonObj.getString("immediately");
					} catch (JSONException e) {
						immediately = "0";
					}
					try {
						appid = jsonObj.getString("appid");
					} catch (JSONException e) {
						appid = "";
					}
					try {
						appversion = jsonObj.getString("appversion");
					}catch (JSONException e) {
						appversion = "";
					}
					// param holds a JSON array of "key=value" strings and is rebuilt as an object,
					// split at the first '='. For example ["a=1","b=x=y"] becomes
					// {"a":"1","b":"x=y"}. Entries without '=' or with an empty key are skipped, a
					// repeated key keeps its last value, and non-empty titlehead and title are
					// added. On failure param keeps the raw string, or "" if the key was absent.
					try {
						param = jsonObj.getString("param");
						Map<String, String> map = new HashMap<String, String>();
						JSONArray array = new JSONArray(param);
						for (int i = 0; i < array.length(); i++) {
							String keyvalue = array.getString(i);
							if (keyvalue.indexOf("=") < 0) {
								continue;
							}
							String key = keyvalue.substring(0, keyvalue.indexOf("="));
							String value = keyvalue.substring(keyvalue.indexOf("=") + 1);
							if (key != null && key.length() > 0) {
								map.put(key, value);
							}
						}
						JSONObject jsonParam = new JSONObject(map);
						if (titlehead != null && titlehead.length() > 0) {
							jsonParam.put("titlehead", titlehead);
						}
						if (title != null && title.length() > 0) {
							jsonParam.put("title", title);
						}
						param = jsonParam.toString();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				bundle.putString("titlehead", titlehead);
				bundle.putString("title", title);
				bundle.putString("app", app);
				bundle.putString("immediately", immediately);
				bundle.putString("page", page);
				bundle.putString("pushmsgtype", drectPushType);
				bundle.putString("param", param);
				// Integer.valueOf throws on a non-numeric id; that exception is not caught here,
				// so the callback ends before any delivery. The id later serves as the
				// notification id.
				bundle.putInt("drectpushid", Integer.valueOf(pushid));

				// Foreground delivery is attempted only when the Gaea activity is current and the
				// app's package is on top; otherwise the message goes straight to the type
				// handling below.
				if (Utils.isGaeaProcessorActivity(GaeaMain
						.getGaeaAndroidActivity())
						&& GaeaMain.context_ != null) {
					if (Utils.isAppTop(GaeaMain.context_,
							GaeaMain.context_.getPackageName())) {
						WinManagerModule winModule = (WinManagerModule) EventManager
								.getInstance().getModule(Module.MODULE_WINMANAGER);
						HtmlPage hp = winModule.getActiveWindow() != null ? winModule
								.getActiveWindow().getActivePage() : null;
						// For a group page, status_ 0, 1 or 2 selects the main, left or right
						// sub-page. The group itself is kept when that sub-page is null or the
						// status is any other value.
						if (hp != null && hp instanceof HtmlGroup) {
							HtmlGroup group = (HtmlGroup) hp;
							switch (group.status_) {// 当前显示的
							case 0:
								if (group.mainPage_ != null) {
									hp = group.mainPage_;
								}
								break;
							case 1:
								if (group.leftPage_ != null) {
									hp = group.leftPage_;
								}
								break;
							case 2:
								if (group.rightPage_ != null) {
									hp = group.rightPage_;
								}
								break;
							default:
								break;
							}
						}
						// The rebuilt param is tried as a JSON object, then as an array, and
						// otherwise passed on as a plain string under "param".
						JSONObject paramJsonObject = null;
						JSONArray paramJsonArray = null;
						try {
							if (param != null) {
								paramJsonObject = new JSONObject(param);
							}
						} catch (JSONException e1) {
							try {
								if (param != null) {
									paramJsonArray = new JSONArray(param);
								}
							} catch (JSONException e) {

							}
						}
						try {
							JSONObject popjson = new JSONObject();
							popjson.put("type", drectPushType);
							popjson.put("titlehead", titlehead);
							popjson.put("title", title);
							popjson.put("app", app);
							popjson.put("immediately", immediately);
							popjson.put("page", page);
							
							if (paramJsonObject != null) {
								popjson.put("param", paramJsonObject);
							} else if (paramJsonArray != null) {
								popjson.put("param", paramJsonArray);
							}else if (param != null){
								popjson.put("param", param);
							}
							// The webview handler is always called when present. The message stops
							// here only if a script "onpush" listener was called or the webview
							// has pushMonitor set. Otherwise, or on any exception, it falls
							// through to the notification handling.
							Function js = null;
							boolean ismonitor_ = false;
							if (hp.currentShowWebview != null) {
								hp.currentShowWebview.handleOnPushEvent(popjson.toString());
								if (hp.currentShowWebview.pushMonitor) {
									ismonitor_ = true;
								}
							}
							js = hp.EventListenerMap_.get("onpush");
							if (hp != null && hp.js_ != null && js != null) {
								NativeJson callparam = new NativeJson(popjson.toString());
								Object[] params = new Object[] { callparam };
								hp.js_.callJSFunction(js, params);
								return;
							}else if (ismonitor_){
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
							Log.e("onpush(): " + e.getMessage());
						}
					}
				}
				// The Notify, App and appinstall types are matched case-insensitively; each of
				// them ends in a status-bar notification built from the bundle.
				if (drectPushType != null
						&& drectPushType.equalsIgnoreCase("Notify")) {
					Log.e("devlog@@####===com.fh.xpush.derecttcppush==drectPushType=="
							+ drectPushType);
					// With no activity on top and immediately equal to "1", WelcomActivity is
					// started first so that the app is running when the notification is clicked.
					Activity currentActivity = GaeaMain.getTopActivity();
					if (currentActivity == null) {
						if (bundle.getString("immediately").equalsIgnoreCase("1")) {
							Intent intent = new Intent(Intent.ACTION_MAIN);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setClass(context.getApplicationContext(),
									WelcomActivity.class);
							context.startActivity(intent);// 启动WelcomActivity
						}
					}
					showDrectPushNotification(bundle, context);
				} else if (drectPushType != null
						&& drectPushType.equalsIgnoreCase("App")) {
					Activity currentActivity = GaeaMain.getTopActivity();
					if (currentActivity == null) {
						if (bundle.getString("immediately").equalsIgnoreCase("1")) {
							Intent intent = new Intent(Intent.ACTION_MAIN);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setClass(context.getApplicationContext(),
									WelcomActivity.class);
							context.startActivity(intent);// 启动WelcomActivity
						}
					}
					// For App pushes with immediately "1", the target page is also opened via
					// openDrectPush, which waits until a page is ready; the notification is still
					// posted.
					if (bundle.getString("immediately").equalsIgnoreCase("1")) {
						// 打开指定的页面app={xx}&page={xxxx}&param={key1=value1}
						Log.e("devlog@@####startActivity openPage===com.fh.xpush.derecttcppush==openPage=="
								+ "immediately==" + immediately);
						openDrectPush(bundle, context);
					}
					showDrectPushNotification(bundle, context);
				} else if (drectPushType != null
						&& drectPushType.equalsIgnoreCase("appinstall")) {
					// The install notice carries its own JSON param (title, appid, appversion,
					// pushnotifyid), replacing the param built from the payload.
					try {
						JSONObject json = new JSONObject();
						if (title != null && title.length() > 0) {
							json.put("title", title);
						}
						if (appid != null && appid.length() > 0) {
							json.put("appid", appid);
						}
						if (appversion != null && appversion.length() > 0) {
							json.put("appversion", appversion);
						}
						json.put("pushnotifyid", pushid);
						param = json.toString();
					} catch (JSONException e) {
						Log.e(e.getMessage());
					}
					bundle.putString("param", param);
					showDrectPushNotification(bundle, context);
				} else if (drectPushType.equals(TYPE_EVENT)) {
					// notifyMessage is already the first "##" segment, so this split returns it
					// unchanged. notifyRemind runs even when parsing yields null.
					Notify eventmessage = Notify
							.parse(notifyMessage.split("##")[0]);
					if (eventmessage != null) {
						eventmessage.setPushid(pushid);
						eventmessage.setNotifyType(Notify.NOTIFY_TYPE.EVENT);
						showNotification(eventmessage, context);
					}
					ExMobMAMEngine.notifyRemind();
				} else if ("bomb".equals(drectPushType)) // 删除本地数据后提示退出
				{
					Log.e("bomb短信收到");
					// The progress dialog appears only when an activity is on top. Without it the
					// handler below finds progress null and shows no exit alert, although the data
					// is still deleted.
					Activity currentActivity = GaeaMain.getTopActivity();
					if (currentActivity != null) {
						progress = new ProgressDialog(currentActivity);
						progress.setIcon(R.drawable.exmobi_msgbox_tip);
						progress.setTitle(R.string.exmobi_res_msg_tip);
						progress.setMessage(currentActivity
								.getText(R.string.exmobi_res_msg_deletedata));
						progress.setCancelable(false);
						progress.show();
					}
					// The Handler binds to the looper of the thread running this callback, so the
					// alert is shown there after the worker thread finishes.
					final Handler handler = new Handler(new Handler.Callback() {
						@Override
						public boolean handleMessage(Message msg) {
							if (progress != null) {

								progress.dismiss();
								String appname = "";
								// The alert names the specified app when specifiedAppid_ is set
								// and known; otherwise it uses the project name. An empty name is
								// used if the app id is unknown.
								if (Global.getGlobal().specifiedAppid_ != null
										&& Global.getGlobal().specifiedAppid_
												.length() > 0) {
									AppDataInfo app = AppManager.getInstance()
											.getAppinfoByAppId(
													Global.getGlobal().specifiedAppid_);
									if (app != null) {
										appname = app.name_;
									}
								} else {
									appname = AppConstant
											.getProjectName(context);
								}
								// The alert's action "script:forceexit" runs when the user
								// confirms. If the alert cannot be shown, the process exits at
								// once.
								try {
									Utils.showAlert(
											UIbase.AlertType.ALERT_INFO,
											context.getResources()
													.getString(
															R.string.exmobi_res_msg_tip),
											context.getResources()
													.getString(
															R.string.exmobi_message_bombexit)
													+ appname,
											"script:forceexit", null, 0,
											context);
								} catch (Exception e) {
									e.printStackTrace();
									System.exit(0);
								}
								progress = null;
							}
							return false;
						}
					});
					// Deletion runs off the calling thread. AppConstant.init runs first, then the
					// "data/" and "apps/" folders under the file root are removed, and only after
					// that is the handler signalled.
					new Thread(new Runnable() {
						@Override
						public void run() {
							AppConstant.init(context);
							Log.e("开始删除数据");
							String path = Global.getFileRootPath() + "data/";
							File file = new File(path);
							if (file.exists()) {
								FileUtils.deleteFolder(file);
							}
							path = Global.getFileRootPath() + "apps/";
							file = new File(path);
							if (file.exists()) {
								FileUtils.deleteFolder(file);
							}
							Log.e("删除数据结束");
							handler.sendEmptyMessage(0);
						}
					}).start();
				}
			}
		}
	}

	// 2.通知栏点击事件
	@Override
	public void onNotificationMessageClicked(Context context,
			PushMessage message) {  
		// Messages tagged with the Huawei click source go to the Huawei handler; every other
		// source, tagged or not, goes to the Xiaomi handler. Both end by bringing the app to the
		// foreground.
		Log.i(TAG, "onNotificationMessageClicked");
		super.onNotificationMessageClicked(context, message);
		if ("XIOAMICLICK".equals(message.getFrom())) {
			onNotificationMessageXiaoMiClicked(context,
					message.getMessageinfo());
		} else if ("HUWWEICLICK".equals(message.getFrom())) {
			onNotificationMessageHuaWeiClicked(context,
					message.getMessageinfo());
		} else {
			onNotificationMessageXiaoMiClicked(context,
					message.getMessageinfo());
		}
	}

	// 3.通知栏展示
	@Override
	public void onNotificationMessageArrived(Context context,
			PushMessage message) {
		Log.i(TAG, "onNotificationMessageArrived");
		super.onNotificationMessageArrived(context, message);
	}

	// 华为通知消息回调
	public static void onNotificationMessageHuaWeiClicked(Context context,
			String message) {
		// Logs the attached content and brings the app forward; the message is not parsed.
		Log.i(TAG, "onNotificationMessageHuaWeiClicked");
		String content = "收到通知附加消息： " + message;
		com.welmerex.pushsdk.utils.Log.d("HW  onEvent---" + content);
		ActivityUtil.clickNotifyRunForeground(context);
	}

	// 小米通知消息回调
	public void onNotificationMessageXiaoMiClicked(Context context,
			String message) {
		Log.i(TAG, "onNotificationMessageXiaoMiClicked");
		// A null message returns without bringing the app forward. Invalid JSON is only logged,
		// and the app is still brought forward.
		if (message == null) {
			Log.e("xm push message is null");
			return;
		}
		try {
			JSONObject object = new JSONObject(message);
			Log.d("xm push message = " + object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ActivityUtil.clickNotifyRunForeground(context);
	}

	/**
	 * 自定义getAction.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// The matched action is the one that showDrectPushNotification sets on its click
		// broadcast, so tapping such a notification brings the app forward.
		super.onReceive(context, intent);
		String action = intent.getAction();
		String pkName = context.getApplicationInfo().packageName;
		String detailPush = pkName + "com.fh.xpush.pressderecttcppush";
		if (detailPush.equals(action)) {

			ActivityUtil.clickNotifyRunForeground(context);
		}

		// Every broadcast delivered here, of any action, increments the shared GaeaMain counter
		// and applies it as the launcher badge.
		if (OSJudgementUtil.isMIUI()) {
			GaeaMain.PushMessageCount++;
			ShortcutBadger.applyCount(context, GaeaMain.PushMessageCount);
		} else {
			GaeaMain.PushMessageCount++;
			ShortcutBadger.applyCount(context, GaeaMain.PushMessageCount);
		}
	}

	/**
	 * The push id serves both as the notification id and as the PendingIntent request code, so
	 * each push keeps its own click intent. A repeated id replaces the earlier notification, and
	 * FLAG_CANCEL_CURRENT drops the earlier intent.
	 */
	public void showDrectPushNotification(Bundle bundle, Context context) {

		String title = bundle.getString("titlehead");
		String content = bundle.getString("title");

		NotificationManager notifyMgr = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		int notifyId = bundle.getInt("drectpushid");
		// The string-resource fallback applies only to the ticker; the content title below still
		// uses the raw titlehead, which may be empty.
		if (title == null) {
			title = context.getString(R.string.exmobi_NoticificationMessage);
		}
		long when = System.currentTimeMillis();
		Notification notification = null;
		String pkName = context.getApplicationInfo().packageName;
		Intent intent = new Intent(pkName
				+ "com.fh.xpush.pressderecttcppush");

		intent.removeExtra("titlehead");
		intent.removeExtra("title");
		intent.removeExtra("app");
		intent.removeExtra("immediately");
		intent.removeExtra("page");
		intent.removeExtra("pushmsgtype");
		intent.removeExtra("param");

		intent.putExtra("titlehead", bundle.getString("titlehead"));
		intent.putExtra("title", bundle.getString("title"));
		intent.putExtra("app", bundle.getString("app"));
		intent.putExtra("immediately", bundle.getString("immediately"));
		intent.putExtra("param", bundle.getString("param"));
		intent.putExtra("pushmsgtype", bundle.getString("pushmsgtype"));
		intent.putExtra("page", bundle.getString("page"));
		intent.putExtra("pushnotifyid", notifyId);

		PendingIntent contentIntent = PendingIntent.getBroadcast(context,
				notifyId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		CharSequence contentTitle = bundle.getString("titlehead");
		CharSequence contentText = content;


		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context, "newInfo");
		mBuilder.setContentTitle(contentTitle);
		mBuilder.setContentText(contentText);
		mBuilder.setSmallIcon(R.drawable.exmobi_xpush_logo);
		mBuilder.setTicker(title);
		mBuilder.setWhen(when);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			notification = mBuilder.build();
			notification.contentIntent = contentIntent;
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
		}
		// This assignment replaces the ongoing flag set above, so the notification is auto-cancel
		// only.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.contentIntent = contentIntent;
		notification.ledOnMS = 5000;
		notification.ledARGB = 1;

		// Global settings are loaded on demand when the push arrives before the app has
		// initialised them.
		if (Global.getOaSetInfo() == null ){
			init(context);
		}
		// RingAndVibrate gives sound and vibration, Ring gives sound, Vibrate gives vibration, and
		// Mute gives lights only; any other value falls back to sound.
		switch (Global.getOaSetInfo().pushManner) {
		case RingAndVibrate:
			notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
			break;
		case Ring:
			notification.defaults = Notification.DEFAULT_SOUND;
			break;
		case Vibrate:
			notification.defaults = Notification.DEFAULT_VIBRATE;
			break;
		case Mute:
			notification.defaults = Notification.DEFAULT_LIGHTS;
			break;
		default:
			notification.defaults = Notification.DEFAULT_SOUND;
			break;
		}
		notifyMgr.notify(notifyId, notification);
	}

	/**
	 * Same lazy initialisation that pushNotifyType performs inline: event handling first, then the
	 * global settings.
	 */
	public void init(Context context){
		Services.initEventHandle();
		Global.getGlobal().init(context,0,true);
	}

	/**
	 * The handler first fires after 10 ms on the caller's looper. It re-posts itself every 500 ms,
	 * with no retry limit, until a non-welcome activity is on top and the window module has an
	 * active window with an active page.
	 */
	public void openDrectPush(final Bundle data, final Context context) {

		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Activity currentActivity = GaeaMain.getTopActivity();
				if (currentActivity == null
						|| currentActivity instanceof WelcomActivity) {
					this.sendEmptyMessageDelayed(0, 500);
					return;
				}
				WinManagerModule winModule = (WinManagerModule) EventManager
						.getInstance().getModule(Module.MODULE_WINMANAGER);
				if (winModule != null) {
					if (winModule.getActiveWindow() == null) {
						this.sendEmptyMessageDelayed(0, 500);
						return;
					} else if (winModule.getActiveWindow().getActivePage() == null) {
						this.sendEmptyMessageDelayed(0, 500);
						return;
					}
				}
				// Brings the task of the current top activity to the front before the page is
				// opened inside it.
				Intent intent = new Intent(Intent.ACTION_VIEW, null,
						GaeaMain.getTopActivity(), GaeaMain.getTopActivity()
								.getClass());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				context.startActivity(intent);

				String param = data.getString("param");
				String openPage = data.getString("page");
				String appid = data.getString("app");
				// Both app and page are required; a missing one shows a failure toast and stops
				// the retry loop.
				if (appid == null || appid.length() <= 0 || openPage == null
						|| openPage.length() <= 0) {
					Toast.makeText(GaeaMain.getTopActivity(),
							context.getString(R.string.exmobi_eventbroadcast_msgfail),
							Toast.LENGTH_LONG).show();
					return;
				}
				// The page file is resolved from the app id and page name. When it cannot be read,
				// a link-failure toast is shown and nothing opens.
				String filePath = Utils.getAppIdFilePath(appid, openPage,
						context);
				String xhtml = FileUtils.readFile(filePath, context);
				Log.e("devlog@@####startActivity openPage===com.fh.xpush.derecttcppush==openPage=="
						+ filePath);
				Log.e("devlog@@####startActivity openPage===com.fh.xpush.derecttcppush==openPage=="
						+ xhtml);
				if (xhtml == null) {
					Toast.makeText(GaeaMain.getTopActivity(),
							R.string.exmobi_eventbroadcast_linkfail,
							Toast.LENGTH_LONG).show();
					return;
				}

				// The push parameters reach the page under "drectpushparam". By default the page
				// opens in a new window, tagged with the winPush_ marker.
				OpenPageEvent event = new OpenPageEvent();
				event.appId_ = appid;
				event.xhtml_ = xhtml;
				if (param != null && param.length() > 0) {
					event.pageParameters_.put("drectpushparam", param);
				}
				event.isNewWindow_ = true;
				event.target_ = 1;
				event.winPush_ = "pushidentifier";
				// When the Gaea activity is current, the page opens in the existing window if an
				// app id is pinned, no app is current, or the push targets the current app.
				// Otherwise the current app is closed through two events posted in this order, and
				// the page is entered in a new window.
				if (Utils.isGaeaProcessorActivity(GaeaMain
						.getGaeaAndroidActivity())) {// 页面存在
					event.isNewWindow_ = false;
					if (Global.getGlobal().specifiedAppid_.length() > 0 || Global.getGlobal().currentApp_.length() <= 0 || appid.equalsIgnoreCase(Global.getGlobal().currentApp_) ) {
						EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, event,
								GaeaMain.getTopActivity());
					} else { // 不是同一个应用，并且处于未指定appid，先关闭再打开新添加的应用。
						WinManagerModule wm = (WinManagerModule) EventManager
								.getInstance().getModule(Module.MODULE_WINMANAGER);
						SendCloseAppMsgEvent closeMsgEvent = new SendCloseAppMsgEvent(Global.getGlobal().currentApp_);
						closeMsgEvent.isNeedSendCloseMsg_ = false;
						EventManager.getInstance().postEvent(
								3, closeMsgEvent,
								GaeaMain.getContext());
						CloseApplicationEvent closeAppEvent = new CloseApplicationEvent();
						closeAppEvent.closeAppIndex_ = wm.activeWindowIndex_;
						closeAppEvent.isNeedSendCloseMsg_ = true;
						EventManager.getInstance().postEvent(
								0, closeAppEvent, GaeaMain.getContext());

						event.isNewWindow_ = true;
						Utils.enterApp(event, GaeaMain.getTopActivity());
					}
				} else {
					// 拉起独立页面
					Utils.enterApp(event, GaeaMain.getTopActivity());

				}
			}
		}.sendEmptyMessageDelayed(0, 10);
	}

	/**
	 * 消息通知
	 * 
	 * @param object
	 */
	public static void showNotification(Object object, Context context) {
		// Only Notify objects produce a notification; null and any other type return silently.
		if (object == null) {
			return;
		}

		NotificationManager notifyMgr = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		String message = context
				.getString(R.string.exmobi_mam_push_noticification_title);
		String notifyTitle;
		Intent intent = null;
		PendingIntent contentIntent = null;
		long when = System.currentTimeMillis();
		int id = (int) when;
		Notification notification = null;
		if (object instanceof Notify) {
			// 获取标题和消息
			Notify notify = (Notify) object;
			// Request code 0 with FLAG_UPDATE_CURRENT means all event notifications share one
			// click intent, and the newest extras win.
			intent = new Intent(context.getApplicationInfo().packageName + NOTIFY_EVENT_MAM_MESSAGE);
			contentIntent = PendingIntent.getBroadcast(context, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			if (StringUtils.isNotEmpty(notify.getTitle())) {
				message = notify.getTitle();
			}

			// The title head falls back to a fixed text, and the message falls back to a string
			// resource, when the Notify fields are empty.
			if (StringUtils.isNotEmpty(notify.getTitleHead())) {
				notifyTitle = notify.getTitleHead();
			} else {
				notifyTitle = "您有新消息";
			}
			id = NOTIFY_EVENT_ID;
		} else {
			return;
		}


		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context, "newInfo");
		mBuilder.setContentTitle(notifyTitle);
		mBuilder.setContentText(message);
		mBuilder.setSmallIcon(R.drawable.exmobi_xpush_logo);
		mBuilder.setTicker(notifyTitle);
		mBuilder.setWhen(when);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			notification = mBuilder.build();
		}

		// The custom layout replaces the view the builder produced, so what is shown depends on
		// that layout rather than on the builder's title and text.
		notification.contentView = new RemoteViews(context.getPackageName(),
				R.layout.exmobi_pushnotification);

		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.contentIntent = contentIntent;
		notification.ledOnMS = 5000;
		notification.ledARGB = 1;

		notification.defaults = pushNotifyType(context);
		notifyMgr.notify(id, notification);
	}

	/**
	 * Differs from showDrectPushNotification: here any manner not listed, including
	 * RingAndVibrate, gives sound plus vibration. For example, an unlisted value gives sound and
	 * vibration here but sound alone there.
	 */
	public static int pushNotifyType(Context context) {
		int type;
		if (Global.getOaSetInfo() == null) {
			Services.initEventHandle();
			Global.getGlobal().init(context, 0, true);
		}

		switch (Global.getOaSetInfo().pushManner) {
		case Ring:
			type = Notification.DEFAULT_SOUND;
			break;
		case Vibrate:
			type = Notification.DEFAULT_VIBRATE;
			break;
		case Mute:
			type = Notification.DEFAULT_LIGHTS;
			break;
		default:
			type = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
			break;
		}
		return type;
	}
}

/*
 * Lists the stored push messages, opens the app page or script that a chosen message points to,
 * and lets the user clear every message. onCreate builds the views and shows a progress dialog,
 * then starts a background thread running initPushListData. That method reads message rows from
 * Services.docMng and hands each row, as a DocInfo, to the adapter through mInitPushHandler_. The
 * handler then dismisses the dialog. A broadcast receiver set up in onClickLisListener adds the
 * newest message when a new push arrives, and onDestroy unregisters it. setCookie is filled while
 * rows are read and is copied into Global when a message is opened.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.common.DeskTopPushListViewAdappter;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.ExecuteScriptEvent;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.UIbase.AlertType;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CustomDialog;
import com.welmerex.mobiark.uaa.MobArkAgent;
import com.welmerex.xpush.framework.util.IOUtil;
import com.welmerex.xpush.manager.Services;
import com.welmerex.xpush.valueobj.DocInfo;

/**
 * 快应用推送消息列表
 */
public class PushListActivity extends Activity {
	private ListView pushListView;

	private DeskTopPushListViewAdappter pushListAdapter;

	/**
	 * Created on the main thread in onCreate, so its handleMessage and every Runnable posted to it
	 * run on the UI thread; the background loader does all view and adapter work through it.
	 */
	private Handler mInitPushHandler_;

	/**
	 * Message code for closing the progress dialog; the value only has to match between
	 * sendEmptyMessageDelayed and handleMessage.
	 */
	private static int DISMISS_PUSH_MESSGAGE_PROGRESS = 1000;

	private BroadcastReceiver notificationReceiver;

	private ImageView deletemessage;

	private CustomDialog progressDialog;

	/**
	 * Cookie taken from column 2 of a loaded row, but only while Global's cookie is null or empty;
	 * it stays "" if no row is read in that state.
	 */
	private String setCookie = "";

	/**
	 * Set as the list's empty view, so it shows whenever the adapter holds no items.
	 */
	private RelativeLayout nopushinfo;
	/**
	 * Hidden after the list is cleared and shown again when the receiver reports a new push.
	 */
	private LinearLayout linelayout;

	private TextView emp_appmark_emptyinfo1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MobArkAgent.setHardwareAccelerated(this);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Locks the screen to portrait unless the global config allows landscape.
		if (!Global.getGlobal().supportLandscape)
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		ActivityUtil.prohibitScreenShot(this);

		String activityType = this.getIntent().getStringExtra(
				"activityType");

		// Only the exact extra "pad" selects the pad layout; a missing or different value falls
		// back to the phone layout.
		if (activityType != null && activityType.equals("pad")) {
			setContentView(R.layout.exmobi_push_list_pad);
		} else {
			setContentView(R.layout.exmobi_push_list);
		}

		overridePendingTransition(R.anim.exmobi_slide_left_in,
				R.anim.exmobi_slide_left_out);
		
		pushListView = (ListView) findViewById(R.id.exmobi_push_listview);
		progressDialog = new CustomDialog(this);
		// Shown before the loading thread starts; the handler dismisses it once loading ends.
		progressDialog.show();	
		pushListAdapter = new DeskTopPushListViewAdappter(this);
		pushListView.setAdapter(pushListAdapter);
		nopushinfo = (RelativeLayout) findViewById(R.id.exmobi_nopushinfo);
		linelayout = (LinearLayout) findViewById(R.id.exmobi_pushlist_view_line);
		emp_appmark_emptyinfo1=(TextView) findViewById(R.id.exmobi_appmark_emptyinfo1);
		emp_appmark_emptyinfo1.setTextColor(Color.parseColor("#cfcfcf"));
		pushListView.setEmptyView(nopushinfo);
		// 在主线程中关闭加载进度框
		mInitPushHandler_ = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == DISMISS_PUSH_MESSGAGE_PROGRESS
						&& progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();					
				}
			}
		};
		// Message rows are read off the main thread, and only the adapter updates are posted back.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				initPushListData();
				
				// Every per-row Runnable is posted with no delay before this message is sent, so
				// the 50 ms delay puts the dismissal after the rows are added to the adapter.
				mInitPushHandler_.sendEmptyMessageDelayed(
						DISMISS_PUSH_MESSGAGE_PROGRESS, 50);				
			}
		}).start();
		
		// Must run after the findViewById lookups above, because it wires listeners onto those
		// views and registers the receiver.
		onClickLisListener();
	}

	// 监听
	private void onClickLisListener() {
		// 点击消息列表消息进入对应的应用
		pushListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, final long id) {
				DeskTopPushListViewAdappter pushListViewAdappter = (DeskTopPushListViewAdappter) parent
						.getAdapter();
				DocInfo pushListData = (DocInfo) pushListViewAdappter
						.getItem(position);
				// The message is marked read before any branch, so even a message that is about to
				// be deleted is updated first.
				Services.docMng.upDateMsgReaded(pushListData.pushid);
				String docTypes = pushListData.docType;

				// A docType of exactly "false" has nothing to open: the message is deleted from
				// storage and from the list, its title is shown in an alert, and the method
				// returns early.
				if (docTypes != null && "false".equals(docTypes)) {

					Services.docMng.deleteMessagebyDocId(pushListData.pushid);
					pushListAdapter.removePushListDataByIndex(position);
					Utils.showSysAlertInfo(AlertType.ALERT_INFO,
							pushListData.title,
							getString(R.string.exmobi_res_msg_tip),
							"", PushListActivity.this);
					cancelNotification();
					return ;
				}

				OpenPageEvent pageEvent = new OpenPageEvent();
				ExecuteScriptEvent scriptEvent = null;
				pageEvent.appId_ = pushListData.appid;
				pageEvent.xhtml_ = pushListData.addational;
				pageEvent.isNewWindow_ = true;

				pageEvent.target_ = 1;
				pageEvent.winPush_ = "pushidentifier";

				// Supplies the cookie captured while loading, but only when no global cookie is
				// set yet.
				if (Global.getGlobal().cookie_ == null
						|| Global.getGlobal().cookie_.length() <= 0) {
					Global.getGlobal().setCookie(setCookie);
					Log.e("pushliast",
							"handleMessage(): cookie is set to " + setCookie);
				}

				if (pushListData.pushid != null) {
					pageEvent.pushidentifier_ = pushListData.pushid;
					if (pushListData.channelId != null
							&& pushListData.channelId.length() > 0) {
						pageEvent.channelid_ = pushListData.channelId;
					}

					// indexOf(...) > 0 needs "push:" after position 0, so a reference that starts
					// with "push:" matches neither branch. Example: "a:push:doc/p.xhtml" gives
					// docpath "doc/p.xhtml", the text after the last ':', under
					// newpushfile/<pushid>/.
					if (pageEvent.xhtml_.indexOf("push:") > 0
							&& pageEvent.xhtml_.endsWith(".xhtml")) {
						String filepath = null;
						String docpath = pageEvent.xhtml_.substring(pageEvent.xhtml_.lastIndexOf(":")+1);
						String pushFolder = Global.getFileRootPath()
								+ "newpushfile/"
								+ pageEvent.pushidentifier_;
						filepath = pushFolder + "/" + docpath;
						// Paths that resolve outside the message's folder, such as "../x.xhtml",
						// are not read. In that case, and when reading fails, xhtml_ keeps the raw
						// reference string.
						if (isInsideFolder(pushFolder, filepath)) {
							try {
								String page = IOUtil.readTextFile(filepath);
								pageEvent.xhtml_ = page;
								
							} catch (Exception e) {
								Log.e("xpush", "open:push: read fail");
							}
						} else {
							Log.e("xpush", "open:push: read fail");
						}

					}else if (pageEvent.xhtml_.indexOf("push:") > 0){
						String pushFolder = Global.getFileRootPath()
								+ "newpushfile/"
								+ pageEvent.pushidentifier_;
						String path = pushFolder + "/" + pageEvent.xhtml_.substring(pageEvent.xhtml_.lastIndexOf(":")+1);
						if (isInsideFolder(pushFolder, path)) {
							scriptEvent = new ExecuteScriptEvent();
							scriptEvent.script_ = "open:"+ path;
						} else {
							Log.e("xpush", "open:push: read fail");
						}
					}
				}
				// With no script, the page opens in the current window if the main Gaea activity
				// is the processor; this list is finished first. Otherwise the app is entered with
				// isNewWindow_ still true.
				if (scriptEvent==null) {
					if (Utils.isGaeaProcessorActivity(GaeaMain
							.getGaeaAndroidActivity())) {
						pageEvent.isNewWindow_ = false;
						// 关闭消息列表界面
						PushListActivity.this.finish();
						EventManager.getInstance().postEvent(
								0, pageEvent,
								PushListActivity.this);
					} else {
						Utils.enterApp(pageEvent, PushListActivity.this);
					}
				}else {
					// The script event is posted with event type 2, instead of the type 0 used for
					// the page event.
					EventManager.getInstance().postEvent(
							2, scriptEvent,
							PushListActivity.this);
				}
				// Both the open path and the "false" docType path clear the push notification.
				cancelNotification();

			}
		});
		// 删除所有消息动作
		if (Global.isPAD) {
			TextView app_pad_delete = (TextView) findViewById(R.id.exmobi_push_pad_delete);
			app_pad_delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The id list is fetched only to check whether any messages exist; a null or
					// empty result shows a toast and no dialog.
					int[] msgId = Services.docMng.seleteMessageId();
					if (msgId == null || msgId.length < 1) {
						Toast.makeText(PushListActivity.this,
								R.string.exmobi_res_msg_nopushmessage,
								Toast.LENGTH_SHORT).show();
						return;
					}
					AlertCustomDialog customDialog = new AlertCustomDialog(
							PushListActivity.this, AlertType.ALERT_ASK,
							getString(R.string.exmobi_res_push_clearlist),
							getString(R.string.exmobi_res_msg_ask),
							Global.getGlobal().currentApp_);
					customDialog.show();
					customDialog.setOkClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// 发送一个广播清空表格里头所有的消息
							Intent intentBroadcast = new Intent(
									getApplicationInfo().packageName
											+ "com.fh.xpush.openmessage.deleteall");
							PushListActivity.this.sendBroadcast(intentBroadcast);
							pushListAdapter.clearPushList();
							linelayout.setVisibility(View.GONE);

						}
					});

				}
			});

		} else {

			deletemessage = (ImageView) findViewById(R.id.exmobi_desktop_pushtaskbar_delete);
			deletemessage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int[] msgId = Services.docMng.seleteMessageId();
					if (msgId == null || msgId.length < 1) {
						Toast.makeText(PushListActivity.this,
								R.string.exmobi_res_msg_nopushmessage,
								Toast.LENGTH_SHORT).show();
						return;
					}
					AlertCustomDialog customDialog = new AlertCustomDialog(
							PushListActivity.this, AlertType.ALERT_ASK,
							getString(R.string.exmobi_res_push_clearlist),
							getString(R.string.exmobi_res_msg_ask),
							Global.getGlobal().currentApp_);
					customDialog.show();
					customDialog.setOkClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// 发送一个广播清空表格里头所有的消息
							Intent intentBroadcast = new Intent(
									getApplicationInfo().packageName
											+ "com.fh.xpush.openmessage.deleteall");
							PushListActivity.this.sendBroadcast(intentBroadcast);
							pushListAdapter.clearPushList();
							linelayout.setVisibility(View.GONE);
						}
					});

				}
			});

		}

		// 返回按钮
		ImageView app_goback = (ImageView) this
				.findViewById(R.id.exmobi_desktop_pushtaskbar_goback);
		app_goback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PushListActivity.this.finish();
				overridePendingTransition(R.anim.exmobi_slide_right_in,
						R.anim.exmobi_slide_right_out);
			}
		});

		// 收到新推送通知时刷新消息列表
		notificationReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, Intent intent) {
				// The filter below already limits the action, and this check also requires the
				// action to be a suffix of the expected string.
				if ((context.getApplicationInfo().packageName
						+ "com.fh.xpush.tonotification").endsWith(intent
						.getAction())) {
					Bundle bundle = intent.getExtras();
					// A missing "maxid" defaults to -1, and the broadcast is then ignored.
					int maxid = bundle.getInt("maxid", -1);

					if (maxid > -1) {
						refreshPushList();
						if (linelayout!=null) {
							linelayout.setVisibility(View.VISIBLE);
						}						

					}
				}
			}
		};
		// Registered once per onCreate and unregistered in onDestroy; the action is prefixed with
		// the package name.
		registerReceiver(notificationReceiver, new IntentFilter(
				getApplicationInfo().packageName + "com.fh.xpush.tonotification"));
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before the check. Requiring the base plus a
	 * separator rules out the folder itself and sibling prefixes. Example: base /r/newpushfile/12
	 * does not contain /r/newpushfile/123/a. Any IOException counts as outside.
	 */
	private static boolean isInsideFolder(String folder, String path) {
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Runs on the background thread, so every UI action here goes through mInitPushHandler_. A
	 * null id list means the database could not be read; a toast is shown and the activity
	 * finishes.
	 */
	private void initPushListData() {		
		// 初始化数据
		int[] msgIds = Services.docMng.seleteMessageId();
		// 打开数据库失败
		if (msgIds == null) {
			// 在后台线程中调用，提示需要回到主线程
			mInitPushHandler_.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(PushListActivity.this, R.string.exmobi_pushlist_selectfail, Toast.LENGTH_SHORT).show();
					finish();
				}
			});
			return;
		}
		// Posts to the main thread; it only hides the pad delete button when the list
		// is empty.
		if (Global.isPAD && msgIds.length == 0) {
			mInitPushHandler_.post(new Runnable() {
				@Override
				public void run() {
					TextView app_pad_delete = (TextView) findViewById(R.id.exmobi_push_pad_delete);
					app_pad_delete.setVisibility(View.GONE);
				}
			});
		}
		// Ids are visited from last to first and rows that return null are skipped. Row columns
		// used: 0 appid, 1 link, 2 cookie, 3 title, 4 pushid, 5 read flag, 7 docType, 8 docId, 9
		// updated, 10 channelId.
		for (int i = msgIds.length - 1; i >= 0; i--) {
			final String[] pushListData = Services.docMng.seleteMessage(msgIds[i]);

			if (pushListData == null)
				continue;
			
			final DocInfo pushListInfo = new DocInfo();

			if (Global.getGlobal().cookie_ == null
					|| Global.getGlobal().cookie_.length() <= 0) {
				setCookie = pushListData[2];
			}
			pushListInfo.title = pushListData[3];
			pushListInfo.appid = pushListData[0];
			pushListInfo.channelId = pushListData[10];
			// A docId that cannot be parsed becomes 0.
			pushListInfo.docId = Utils.parseToLong(
					pushListData[8], 0);
			pushListInfo.docType = pushListData[7];
			// Read only when column 5 equals "1", ignoring case; any other value counts as unread.
			pushListInfo.readed = pushListData[5].equalsIgnoreCase("1");
			pushListInfo.updated = pushListData[9];
			pushListInfo.pushid = pushListData[4];
			pushListInfo.addational = pushListData[1];

			// Each row is added on the main thread, because the adapter backs the ListView.
			mInitPushHandler_.post(new Runnable() {
				@Override
				public void run() {					
					pushListAdapter.setPushList(pushListInfo);
				}
			});
		}
	}

	/**
	 * Called from the receiver on the main thread. Only the row for the last id is read and handed
	 * to the adapter, using the same column mapping as initPushListData.
	 */
	private void refreshPushList() {
		int[] msgIds = Services.docMng.seleteMessageId();
		// 打开数据库失败
		if (msgIds == null) {
			Toast.makeText(this, R.string.exmobi_pushlist_selectfail, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// Shows the pad delete button again if an empty list had hidden it.
		if (Global.isPAD && msgIds.length > 0) {
			TextView app_pad_delete = (TextView) findViewById(R.id.exmobi_push_pad_delete);
			if (app_pad_delete.getVisibility() == View.GONE)
				app_pad_delete.setVisibility(View.VISIBLE);
		}
		if (msgIds.length > 0) {
			final String[] pushListData = Services.docMng
					.seleteMessage(msgIds[msgIds.length - 1]);

			if (pushListData == null)
				return;

			final DocInfo pushListInfo = new DocInfo();

			if (Global.getGlobal().cookie_ == null
					|| Global.getGlobal().cookie_.length() <= 0) {
				setCookie = pushListData[2];
			}
			pushListInfo.title = pushListData[3];
			pushListInfo.appid = pushListData[0];
			pushListInfo.channelId = pushListData[10];
			pushListInfo.docId = Utils.parseToLong(
					pushListData[8], 0);
			pushListInfo.docType = pushListData[7];
			pushListInfo.readed = pushListData[5].equalsIgnoreCase("1");
			pushListInfo.updated = pushListData[9];
			pushListInfo.pushid = pushListData[4];
			pushListInfo.addational = pushListData[1];

			pushListAdapter.refreshPushList(pushListInfo);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Pairs with the registerReceiver call in onClickLisListener.
		unregisterReceiver(notificationReceiver);
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The Back key-down is consumed so that closing happens once, in onKeyUp, with the
		// matching animation.
		case KeyEvent.KEYCODE_BACK:
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Closes with the same slide-right animation as the on-screen back button.
			this.finish();
			overridePendingTransition(R.anim.exmobi_slide_right_in,
					R.anim.exmobi_slide_right_out);
			return true;
		default:
			return super.onKeyUp(keyCode, event);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	};

	@Override
	protected void onRestart() {
		super.onRestart();
	};

	@Override
	protected void onResume() {
		super.onResume();		
	};

	@Override
	protected void onStart() {
		super.onStart();
	};

	@Override
	protected void onStop() {
		super.onStop();
	};

	// 取消通知
	public void cancelNotification()

	{
		// Cancels only the notification whose id is the resource id of the exmobi_xpush_logo
		// drawable; other notifications stay.
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
		mNotificationManager.cancel(R.drawable.exmobi_xpush_logo);
	}
}

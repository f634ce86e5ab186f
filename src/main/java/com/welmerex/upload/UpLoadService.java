/*
 * Runs queued uploads from the upload database one at a time as a started Android service, and
 * stops itself when the network is down or no task is left. onCreate picks the oldest eligible
 * task and starts a worker thread; upLoadFile turns the task's JSON params into an UploadDataInfo
 * through getUploadFileInfo, then posts either a resumable multipart temp file or a url-encoded
 * body, stores the result and calls startNextTask, which picks the next task and runs upLoadFile
 * again on a new thread. The worker threads and the main-thread Handler share taskitem, upInfo,
 * sendinfo, localFileSize and the notification fields. The Handler redraws progress every 500 ms
 * and turns finish messages into toasts or broadcasts. readResponseString treats any reply that is
 * not JSON as result 1.
 */
package com.welmerex.upload;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.activity.BgServiceUploadManagerActivity;
import com.welmerex.gaea.client.html.activity.WelcomActivity;
import com.welmerex.gaea.client.html.js.DirectFormSubmitInfo;
import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.NotificationUtils;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.upload.dbbase.UploadDbManager;
import com.welmerex.upload.model.UpTaskDetailItem;
import com.welmerex.upload.model.UploadDataInfo;
import com.welmerex.upload.util.Logger;
import com.welmerex.upload.util.UpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpLoadService extends Service {
	/**
	 * Read once in onCreate and never refreshed, so every later task choice in this service
	 * instance uses the network type seen at start.
	 */
	private boolean isWifiNet = false;
	/**
	 * Byte count of the current multipart temp file, taken from available() on a fresh stream; the
	 * progress percentage in handler case 1 divides by it, so it is only computed while it is
	 * above zero.
	 */
	private long localFileSize = 0;
	/**
	 * Used together with mNotification, and both stay null when the first task has isNotify set to
	 * "false"; case 1 then neither redraws progress nor schedules its next tick.
	 */
	public NotificationManager mNotificationManager;
	public Notification mNotification;

	private Handler handler;

	/**
	 * Written by the worker thread and read by the main-thread Handler; its getTotalSend() drives
	 * the progress text and percentage.
	 */
	private SendInfo sendinfo;
	/**
	 * The task currently being uploaded, or null between tasks; case 1 only reschedules its own
	 * tick while this is non-null, so clearing it ends the 500 ms progress loop.
	 */
	private UpTaskDetailItem taskitem;
	private UploadDataInfo upInfo;

	public @Override
	void onCreate() {
		// notification
		NotificationUtils.emptyNotification(this);
		// 初始化通信Handler
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					String curLength = "0";
					String totalLength = "0";
					int progressValue = 0;
					if (sendinfo != null && localFileSize > 0) {

						long totalSend = sendinfo.getTotalSend();
						// Worked example: 512 bytes sent of a 2048-byte file gives 512 / 2048 ×
						// 100 = 25 percent, cut to an int.
						progressValue = (int) (totalSend * 1.0f / localFileSize * 100f);
						// With the pattern "###.00" a value under 1 prints with no integer digit,
						// e.g. 0.5 gives ".50", so the branches for sizes under 1024 bytes add a
						// leading "0" to give "0.50K".
						DecimalFormat df = new DecimalFormat("###.00");
						if (totalSend >= 1048576) {
							curLength = df.format(totalSend / 1024.0 / 1024.0) + "M";
						} else if (totalSend < 1024) {
							curLength = "0" + df.format(totalSend / 1024.0) + "K";
						} else {
							curLength = df.format(totalSend / 1024.0) + "K";
						}
						// Worked example: 2048 bytes is neither ≥ 1048576 nor < 1024, so the text
						// is 2048 / 1024 formatted as "2.00K"; 3145728 bytes gives "3.00M".
						if (localFileSize >= 1048576) {

							totalLength = df.format(localFileSize / 1024.0 / 1024.0) + "M";

						} else if (localFileSize < 1024) {
							totalLength = "0" + df.format(localFileSize / 1024.0) + "K";
						} else {
							totalLength = df.format(localFileSize / 1024.0) + "K";
						}
					}
					if (mNotification != null) {
						RemoteViews contentView = mNotification.contentView;
						if (contentView != null && taskitem != null) {
							contentView.setTextViewText(
									R.id.exmobi_uploading_item_info_filename,
									taskitem.name);
							contentView.setTextViewText(
									R.id.exmobi_uploading_item_info_progress,
									curLength + "/" + totalLength + "       "
											+ progressValue + "%");
							contentView
									.setProgressBar(
											R.id.exmobi_uploading_item_info_progress_horizontal,
											100, progressValue, false);
							// The notification id is the drawable resource id, the same id used in
							// setUpNotification, startNextTask and onDestroy, so each update
							// replaces the one ongoing notification.
							mNotificationManager.notify(
									R.drawable.exmobi_exmobi, mNotification);
						}

						// Pushes the same numbers to the upload manager screen when it is open,
						// keyed by the task id or an empty string when no task is set.
						if (BgServiceUploadManagerActivity.instence != null
								&& totalLength.length() > 0) {

							String taskid = "";
							if (taskitem != null) {
								taskid = taskitem.id;
							}
							BgServiceUploadManagerActivity.instence
									.onUpdateProgress(taskid, curLength,
											totalLength, progressValue);
						}

						// 发送进度更新消息
						if (taskitem != null) {
							// Re-arms the tick, so progress refreshes every 500 ms until taskitem
							// becomes null; this call sits inside the mNotification check, so the
							// loop stops if no notification was built.
							handler.sendEmptyMessageDelayed(1, 500);
						}
					}
					break;
				// Final message: reports the last task, then stops the service. A message sent
				// without a data bundle gets an empty Bundle from getData, so result and isNotify
				// are null, no success/failure suffix is added and no broadcast goes out.
				case 0: // 没有数据要上传
					String name = (String) msg.obj;
					Bundle bundle = msg.getData();
					String type = bundle.getString("result");
					String isNotify = bundle.getString("isNotify");
					if (type != null) {
						if (type.equals("0")) {
							name += "上传成功";
						} else {
							name += "上传失败";
						}
					}

					// arg1 carries the task's showtype: a non-zero value shows a toast; zero falls
					// back to the broadcast, which goes out only when isNotify reads "true"
					// ignoring case.
					if (msg.arg1 != 0) {
						Toast.makeText(UpLoadService.this, name,
								Toast.LENGTH_LONG).show();
					} else {
						if (isNotify != null
								&& isNotify.equalsIgnoreCase("true")) {
							// The action is this app's package name plus ".upload.notify", and
							// setPackage keeps delivery inside this app; taskid comes from arg2 as
							// an int.
							Intent intent = new Intent(getApplicationInfo().packageName
									+ ".upload.notify");
							intent.setPackage(UpLoadService.this
									.getApplicationInfo().packageName);
							intent.putExtra("taskname", name);
							intent.putExtra("taskid", msg.arg2);
							UpLoadService.this.sendBroadcast(intent);
						}
					}
					// Runs even when neither a toast nor a broadcast was shown, so every case-0
					// message ends the service.
					stopSelf();
					break;
				// Same reporting as case 0 for the task that just finished, but the service keeps
				// running because startNextTask has already picked another task.
				case 2: // 上一个任务结束，继续传输下一个文件
					String name1;
					name1 = (String) msg.obj;
					Bundle bundle1 = msg.getData();
					String type1 = bundle1.getString("result");
					String isNotify1 = bundle1.getString("isNotify");
					if (type1 != null) {
						if (type1.equals("0")) {
							name1 += "上传成功";
						} else {
							name1 += "上传失败";
						}
					}
					if (msg.arg1 != 0) {
						Toast.makeText(UpLoadService.this, name1,
								Toast.LENGTH_LONG).show();
					} else {
						if (isNotify1 != null
								&& isNotify1.equalsIgnoreCase("true")) {
							Intent intent = new Intent(getApplicationInfo().packageName
									+ ".upload.notify");
							intent.setPackage(UpLoadService.this
									.getApplicationInfo().packageName);
							intent.putExtra("taskname", name1);
							intent.putExtra("taskid", msg.arg2);
							UpLoadService.this.sendBroadcast(intent);
						}

					}
					break;
				}
			}

		};

		AppConstant.getProjectName(this);

		// With no network the service stops at once; it does not wait for the network to return.
		if (!UpUtils.isNetworkAvailable(this)) {
			Logger.debugMessageUpload("网络未开启，关闭上传服务");
			stopSelf();
			return;
		}
		this.isWifiNet = UpUtils.isWIFINet(this);
		taskitem = null;
		// Picks the first task in time order whose result is neither "0" nor "1" and that may use
		// the current network: isUseWifi "0" allows any network, "1" needs wifi. The same rule is
		// repeated in upLoadFile and startNextTask.
		ArrayList<UpTaskDetailItem> taskList = UploadDbManager.getInstance(
				this).queryAllTaskItemSortByTime();
		if (taskList != null) {
			for (int i = 0; i < taskList.size(); i++) {
				UpTaskDetailItem temp = taskList.get(i);
				if (!temp.result.equals("0") && !temp.result.equals("1")) {

					// 如果网络没断开,直接上传wifi和无线网络任务
					if ((temp.isUseWifi.equals("1") && isWifiNet)
							|| temp.isUseWifi.equals("0")) {
						taskitem = temp;
						break;
					}
				}
			}
		}

		if (taskitem != null) {

			// 开始上传线程
			new Thread() {
				@Override
				public void run() {
					try {
						setUpNotification();
						upLoadFile();

					} catch (Exception e) {

						Log.e(e.getMessage());
						Logger.debugMessageUpload("上传数据异常=" + e.getMessage());
						stopSelf();
					}
				}
			}.start();
		} else {
			Logger.debugMessageUpload("没有数据需要上传,关闭上传服务");
			stopSelf();
		}
	}

	public @Override
	void onDestroy() {
		// Clearing taskitem below also ends the Handler's 500 ms progress loop at its next tick.
		Logger.debugMessageUpload("service destroy");
		UploadDbManager.getInstance(this).closeDataBase();
		taskitem = null;

		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.cancel(R.drawable.exmobi_exmobi);
	}

	public @Override
	void onStart(Intent intent, int startId) {
		
	}

	public @Override
	IBinder onBind(Intent intent) {
		// Returning null makes the service start-only; it cannot be bound.
		return null;
	}

	/**
	 * Runs on a worker thread for taskitem, which must be non-null. In multipart mode it may query
	 * the server for a resume offset, posts the temp file from that offset, and on result 0 or 1
	 * saves the outcome and hands over to startNextTask. In direct mode only result 0 continues;
	 * any other outcome stops the service.
	 */
	private void upLoadFile() throws Exception {
		upInfo = getUploadFileInfo();
		Logger.debugMessageUpload("上传服务器地址:" + upInfo.url);
		if (upInfo != null && upInfo.isMultiPartSubmit) {
			// A missing temp file drops this task from the database and moves straight on to the
			// next eligible one by calling upLoadFile again on the same thread.
			File testFile = new File(upInfo.upLoadFilePath);
			if (!testFile.exists()) {
				Logger.debugMessageUpload("上传的文件" + upInfo.upLoadFilePath
						+ "不存在，删除数据库记录，开始下一条");
				String taskname = "";
				String taskid = "";
				if (taskitem != null) {
					taskname = taskitem.name;
					taskid = taskitem.id;
					UploadDbManager.getInstance(this).deleteTaskItem(taskitem);
				}
				taskitem = null;
				ArrayList<UpTaskDetailItem> taskList = UploadDbManager
						.getInstance(this).queryAllTaskItemSortByTime();
				for (int i = 0; i < taskList.size(); i++) {
					UpTaskDetailItem temp = taskList.get(i);
					if (temp.result.equals("0") || temp.result.equals("1"))
						continue;
					// 如果网络没断开,直接上传wifi和无线网络任务
					if ((temp.isUseWifi.equals("1") && isWifiNet)
							|| temp.isUseWifi.equals("0")) {
						taskitem = temp;
						break;
					}
				}

				if (taskitem != null) {
					Logger.debugMessageUpload("开始上传数据" + taskitem.toString());
					try {
						upLoadFile();
					} catch (Exception e) {
						Log.e(e.getMessage());
						Logger.debugMessageUpload("上传数据异常=" + e.getMessage());
						stopSelf();
					}
				} else {
					// No task is left: a case-0 message carries only the dropped task's name and
					// id, with no bundle, so the handler shows neither suffix nor broadcast and
					// then stops the service.
					Message msg = new Message();
					msg.what = 0;
					msg.obj = taskname;
					msg.arg2 = Utils.parseToInt(taskid, 0);
					handler.sendMessage(msg);
					Logger.debugMessageUpload("没有数据需要上传,关闭上传服务");
				}
				return;
			}
			FileInputStream fis = new FileInputStream(upInfo.upLoadFilePath);
			localFileSize = fis.available();

			// 尝试获取当前文件已经上传的位置
			long readSize = 0;
			// With an empty queryUrl no offset is asked for and readSize stays 0, so the whole
			// file is sent.
			if (upInfo.queryUrl.length() > 0) {
				HttpClient queryClient = new DefaultHttpClient();
				HttpGet queryGet = new HttpGet(upInfo.queryUrl);
				for (Map.Entry<String, String> entry : upInfo.mRequestHeader
						.entrySet()) {
					queryGet.addHeader(entry.getKey(), entry.getValue());
				}
				// The server matches the query to earlier partial uploads through formsubmitid and
				// gets the full length in form-length.
				queryGet.addHeader("formsubmitid", upInfo.formsubmitid);
				queryGet.addHeader("form-length", "" + localFileSize);
				try {
					// 获取需要上传的位置
					JSONObject result = readResponseString(queryClient
							.execute(queryGet));
					Logger.debugMessageUpload("获取文件开始上传位置响应=" + result);
					// A missing or non-numeric "receivedlength" throws inside the try and ends in
					// the catch below, which stops the service; a negative value stops it too.
					Long readedLen = (Long) result.getLong("receivedlength");
					if (readedLen == null) {
						Logger.debugMessageUpload("服务端返回信息有误:" + result);
						fis.close();
						stopSelf();
						return;
					} else if (readedLen < 0) {
						fis.close();
						stopSelf();
						return;
					}
					readSize = readedLen;

				} catch (Exception e) {
					Logger.debugMessageUpload("获取上传开始位置异常="
							+ e.getMessage());
					Log.e(e.getMessage());
					fis.close();
					stopSelf();
					return;
				}
			}
			// A start offset equal to the file size means the server holds the whole form: the
			// task ends done, as after a result 0. An offset past the file size stops the service.
			if (readSize == localFileSize) {
				fis.close();
				onBgService(taskitem);
				taskitem.type = "0";
				taskitem.result = "0";
				taskitem.status = 0;
				taskitem.endtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS").format(Calendar.getInstance().getTime());
				UploadDbManager.getInstance().deleteTaskItems(taskitem);
				UploadDbManager.getInstance().updateTaskItem(taskitem);
				startNextTask();
				return;
			}
			// Only an offset above the file size can reach this test, since an equal offset has
			// already returned above.
			if (readSize < 0 || readSize >= localFileSize) {
				Logger.debugMessageUpload("服务端返回开始位置错误:" + readSize);
				stopSelf();
				fis.close();
				return;
			}
			// Starts the progress ticks before the POST, so the notification updates while the
			// body is being sent.
			handler.sendEmptyMessageDelayed(1, 500);
			HttpClient client = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(upInfo.url);
			for (Map.Entry<String, String> entry : upInfo.mRequestHeader
					.entrySet()) {
				httppost.addHeader(entry.getKey(), entry.getValue());
			}
			httppost.addHeader("formsubmitid", upInfo.formsubmitid);
			// Worked example: a 1000-byte file resumed at offset 400 sends "bytes 400-999/1000".
			httppost.addHeader("Content-Range", "bytes " + readSize + "-"
					+ (localFileSize - 1) + "/" + localFileSize);
			sendinfo = new SendInfo();
			// Seeds the counter with the resume offset before the body is built; handler case 1
			// reads getTotalSend() from this same object.
			sendinfo.add(readSize);
			File file = new File(upInfo.upLoadFilePath);
			// The body is built from the File and the offset, so the FileInputStream opened above
			// served only to measure the size and is closed in the finally block.
			FhFileEntryBody body = new FhFileEntryBody(file, "multipart/form-data", sendinfo, readSize);

			Logger.debugMessageUpload(String.format("开始上传了，起始位置：%s", readSize));
			httppost.setEntity(body);
			JSONObject result = null;
			try {
				// A network failure leaves result null and falls into the final else, which stops
				// the service with this task still pending in the database.
				result = readResponseString(client.execute(httppost));
				Logger.debugMessageUpload("文件上传响应：" + result.toString());
			} catch (Exception e) {
				Logger.debugMessageUpload("上传发生异常，已发送:" + sendinfo.getTotalSend());
				Log.e(e.getMessage());
			} finally {
				fis.close();
			}
			// Result 0 runs onBgService, marks the task done with result "0", stamps endtime as
			// "yyyy-MM-dd HH:mm:ss SSS" and saves it; result 1 saves result "1" without
			// onBgService. Both then call startNextTask, and since the task selection skips
			// results "0" and "1", neither task is picked again.
			if (result != null && result.getInt("result") == 0) {
				// 删除本地文件
				Logger.debugMessageUpload(upInfo.upLoadFilePath + "文件传输完毕");
				onBgService(taskitem);

				taskitem.type = "0";
				taskitem.result = "0";
				taskitem.status = 0;
				taskitem.resultText = result.getString("resulttext");
				taskitem.showtype = result.getInt("showtype");
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss SSS");
				Calendar rightNow = Calendar.getInstance();
				String endtime = sdf.format(rightNow.getTime());
				taskitem.endtime = endtime;
				UploadDbManager.getInstance().deleteTaskItems(taskitem);
				UploadDbManager.getInstance().updateTaskItem(taskitem);
				startNextTask();
			} else if (result != null && result.getInt("result") == 1) {
				taskitem.type = "0";
				taskitem.result = "1";
				taskitem.status = 0;
				taskitem.resultText = result.getString("resulttext");
				taskitem.showtype = result.getInt("showtype");
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss SSS");
				Calendar rightNow = Calendar.getInstance();
				String endtime = sdf.format(rightNow.getTime());
				taskitem.endtime = endtime;
				UploadDbManager.getInstance().updateTaskItem(taskitem);
				startNextTask();
			} else {
				Logger.debugMessageUpload("other  error! :" + result);
				stopSelf();
				return;
			}
		} else if (upInfo != null && !upInfo.isMultiPartSubmit
				&& upInfo.directUploadData.length() > 0) {
			// 其他方式提交的数据
			HttpClient client = new DefaultHttpClient();
			handler.sendEmptyMessageDelayed(1, 500);
			HttpPost httppost = new HttpPost(upInfo.url);
			for (Map.Entry<String, String> entry : upInfo.mRequestHeader
					.entrySet()) {
				httppost.addHeader(entry.getKey(), entry.getValue());
			}
			sendinfo = new SendInfo();
			// The direct body is sent in one piece; the counter starts at 0 only so progress ticks
			// have an object to read.
			sendinfo.add(0l);
			httppost.setEntity(new ByteArrayEntity(upInfo.directUploadData.getBytes("UTF-8")));
			JSONObject result = null;
			try {
				result = readResponseString(client.execute(httppost));
				Logger.debugMessageUpload("文件上传响应：" + result.toString());
			} catch (Exception e) {
				Logger.debugMessageUpload("上传发生异常，已发送:" + sendinfo.getTotalSend());
				Log.e(e.getMessage());
			}
			if (result != null && result.getInt("result") == 0) {
				// 删除本地文件
				Logger.debugMessageUpload(upInfo.upLoadFilePath + "文件传输完毕");
				onBgService(taskitem);

				taskitem.type = "0";
				taskitem.result = "0";
				taskitem.status = 0;
				taskitem.resultText = result.getString("resulttext");
				taskitem.showtype = result.getInt("showtype");
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss SSS");
				Calendar rightNow = Calendar.getInstance();
				String endtime = sdf.format(rightNow.getTime());
				taskitem.endtime = endtime;
				UploadDbManager.getInstance().deleteTaskItems(taskitem);
				UploadDbManager.getInstance().updateTaskItem(taskitem);
				startNextTask();
			} else if (result != null && result.getInt("result") == 1) {
				Logger.debugMessageUpload("svr error! :" + result);
				stopSelf();
				return;
			} else {
				Logger.debugMessageUpload("other  error! :" + result);
				stopSelf();
				return;
			}
		} else {
			stopSelf();
		}
	}
	
	/**
	 * Runs on Utils.openPageHander's thread; it hands the finished task to the first page of the
	 * active window and does nothing if the module, the window or the page is missing.
	 */
	void onBgService(final UpTaskDetailItem info){
		Utils.openPageHander.post(new Runnable() {
			@Override
			public void run() {
				WinManagerModule mod = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
				if(mod != null && mod.getActiveWindow() != null && mod.getActiveWindow().getFirstPage()!=null)
					mod.getActiveWindow().getFirstPage().onBgService(info);
			}
		});
	}

	/**
	 * Default User-Agent, used by setDirectDefaultHeard only when the request headers have none;
	 * the string is used as it stands, with no part of it replaced in this class.
	 */
	public static String directHttpUseAgent = "Mozilla/5.0 (Linux; U; OS_VESION; zh-cn; PHONE_MODEL Build/GINGERBREAD) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
	/**
	 * Builds the request for taskitem from its params JSON, and returns null when params is empty.
	 * Each missing field keeps its default ("" for strings, false for isOnlyWifi, "true" for
	 * isNotify). In multipart mode it also writes the temp file and saves formsubmitid and
	 * isNotify back to the task record.
	 */
	private UploadDataInfo getUploadFileInfo() {
		int len = taskitem.params.length();
		if (len <= 0) {
			return null;
		}

		JSONObject o = null;
		try {
			o = new JSONObject(taskitem.params);
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}

		String url = "";
		try {
			url = o.getString("url");
		} catch (JSONException e2) {
		}

		String queryUrl = "";
		try {
			queryUrl = o.getString("queryUrl");
		} catch (JSONException e2) {
		}
		String jobName = "";
		try {
			jobName = o.getString("jobName");
		} catch (JSONException e) {
		}

		String data = "";
		try {
			data = o.getString("data");
		} catch (JSONException e) {
		}
		boolean isOnlyWifi = false;
		try {
			isOnlyWifi = o.getBoolean("isOnlyWifi");
		} catch (JSONException e) {
		}
		String requestheader = "";
		try {
			requestheader = o.getString("requestHeader");
		} catch (JSONException e) {
		}
		String isNotify = "true";
		try {
			isNotify = o.getString("isNotify");
		} catch (JSONException e) {
		}
		UploadDataInfo info = new UploadDataInfo();
		info.url = url;
		info.queryUrl = queryUrl;
		info.isOnlyWifi = isOnlyWifi;
		info.jobName = jobName;
		// A requestHeader of "undefined" is skipped; otherwise every value is stored as its String
		// form, e.g. a number 5 becomes "5".
		if (!"undefined".equals(requestheader)) {
			JSONObject headerJson;
			try {
				headerJson = new JSONObject(requestheader);
				Iterator<String> keys = headerJson.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					String val = String.valueOf(headerJson.get(key));
					info.mRequestHeader.put(key, val);
				}
			} catch (JSONException e) {
				Log.e("jsConstructor(): ", e.getMessage());
			}
		}
		// Fills defaults only after the caller's headers are in, so caller values win over the
		// defaults.
		setDirectDefaultHeard(info.mRequestHeader);

		// 文件数据或普通数据数组
		if (data.length() > 0) {
			// 获取该地址指定的需要上传的数据
			try {
				JSONArray jArray = new JSONArray(data);
				for (int i = 0; i < jArray.length(); i++) {
					DirectFormSubmitInfo submitInfo = new DirectFormSubmitInfo();
					JSONObject json_data = jArray.getJSONObject(i);
					int type = json_data.getInt("type");
					String dataName = json_data.getString("name");
					String value = json_data.getString("value");
					submitInfo.type_ = type;
					submitInfo.name_ = dataName;
					// Worked example: a type 1 value "file:a.jpg" becomes "a.jpg"; values without
					// the prefix stay as they are.
					if (type == 1 && value.length() > 0 && value.startsWith("file:"))// 例如：file:ssss
					{
						value = value.substring(5, value.length());
					}
					submitInfo.value_ = value;
					info.directSubmitDatas_.add(submitInfo);

				}
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
		}

		// A single field of type 1 turns the whole form into multipart.
		boolean isMultiPartSubmit = false;
		// 设置是否以标准的形式提交表单
		for (int i = 0; i < info.directSubmitDatas_.size(); i++) {
			DirectFormSubmitInfo submitInfo = info.directSubmitDatas_.get(i);
			if (submitInfo.type_ == 1) {
				info.isMultiPartSubmit = true;
				isMultiPartSubmit = true;
				break;
			}
		}
		if (isMultiPartSubmit) {

			// 以表单的方式提交时，设置要上传的文件路径
			// 把要上传的数据写入到临时文件中，再将其作为参数上传
			String savePathString = Global.getFileRootPath()
					+ "data/tmp/uploadfile"
					+ Utils.md5(url);
			File file = FileUtils.createFile(savePathString);
			FileOutputStream fout = null;
			try {
				fout = new FileOutputStream(file);
			} catch (FileNotFoundException e) {

				Log.e(e.getMessage());
			}
			for (int i = 0; i < info.directSubmitDatas_.size(); i++) {
				DirectFormSubmitInfo submitInfo = info.directSubmitDatas_
						.get(i);

				// Each part is written as CRLF, the "--boundary" line, the Content-Disposition
				// line (plus filename and Content-Type for files), a blank line, then the raw file
				// bytes or the UTF-8 text.
				submitInfo.boundaryInfo_.append("--");
				submitInfo.boundaryInfo_.append(submitInfo.boundary_).append(
						"\r\n");
				submitInfo.boundaryInfo_
						.append("Content-Disposition: form-data; name=\"")
						.append(submitInfo.name_).append("\"");

				if (submitInfo.type_ == 1) {
					submitInfo.boundaryInfo_.append(";")
							.append("filename=\"").append(submitInfo.value_)
							.append("\"\r\n");
					submitInfo.boundaryInfo_.append("Content-Type:").append(
							Utils.getContentTypeByFileName(submitInfo.value_));
				}

				submitInfo.boundaryInfo_.append("\r\n\r\n");

				try {

					fout.write("\r\n".getBytes());
					fout.write(submitInfo.boundaryInfo_.toString().getBytes());
					if (submitInfo.type_ == 1)// 文件
					{
						InputStream fis = null;
						fis = FileUtils.getFileInputStream(submitInfo.value_,
								this);
						if (fis != null) {
							int readLen = 0;
							byte[] fileBuffer = new byte[1024 * 4];
							while ((readLen = fis.read(fileBuffer)) > 0) {
								fout.write(fileBuffer, 0, readLen);
							}
						}
						if (fis != null) {
							fis.close();
						}
					} else
					// 文本内容
					{
						fout.write(submitInfo.value_.getBytes("UTF-8"));
					}

					// Only the last part is followed by the closing "--boundary--" line.
					if (i == info.directSubmitDatas_.size() - 1) {
						String boundaryStr = "\r\n" + "--"
								+ submitInfo.boundary_ + "--" + "\r\n";
						fout.write(boundaryStr.getBytes());
					}

				} catch (Exception e) {

				}

			}
			try {
				if (fout != null) {
					fout.close();
				}
			} catch (IOException e) {
			}
			info.upLoadFilePath = savePathString;
			// Must run after the file is written, because getMultiPartSubmitFormId replaces each
			// part's boundaryInfo_ with a new buffer.
			info.formsubmitid = getMultiPartSubmitFormId(info.directSubmitDatas_);
			taskitem.formsubmitid = info.formsubmitid;
			taskitem.isNotify = isNotify;
			UploadDbManager.getInstance().deleteTaskItems(taskitem);
			UploadDbManager.getInstance().updateTaskItem(taskitem);
		} else {
			StringBuffer buffer = new StringBuffer();

			// Builds name=value pairs joined by "&", each URL-encoded in UTF-8; e.g. name "a b"
			// and value "x&y" give "a+b=x%26y".
			for (int i = 0; i < info.directSubmitDatas_.size(); i++) {
				DirectFormSubmitInfo submitInfo = info.directSubmitDatas_
						.get(i);

				try {
					buffer.append(URLEncoder.encode(submitInfo.name_, "UTF-8")).append("=")
							.append(URLEncoder.encode(submitInfo.value_, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					Log.e(e.getMessage());
				}
				if (i != info.directSubmitDatas_.size() - 1) {
					buffer.append("&");
				}
			}
			if (buffer.length() > 0) {
				info.directUploadData = buffer.toString();
				// For direct submits the id is the md5 of the encoded body, so identical form data
				// gives an identical id.
				info.formsubmitid = Utils.md5(buffer.toString());
			}
		}
		//设置header
		String contentTypeString;
		// Set last, so this Content-type entry replaces any value stored under the same key from
		// requestHeader.
		if (isMultiPartSubmit) {
			contentTypeString = new StringBuffer().append(
					"multipart/form-data;boundary=").append(
					"-----------------------7d91e4315304ba").toString();
			info.mRequestHeader.put("Content-type", contentTypeString);
		} else {
			contentTypeString = "application/x-www-form-urlencoded; charset=utf-8";
			info.mRequestHeader.put("Content-type", contentTypeString);
		}		
		return info;
	}
	

	
	   /**
	    * Adds Accept, Accept-Language, Accept-Encoding, Accept-Charset, User-Agent and Connection
	    * only where the map has no value or an empty one; lookups are by exact key, because it is
	    * a HashMap.
	    */
	   public void setDirectDefaultHeard(HashMap<String, String> mHttpHeard){
		   /**
			 * 头域Accept： 含义：用来指定本次请求所期望的内容类型。 取值可以有多个 例如: Accept:text/html
			 * image/*
			 */
		   String headerValue="";
			headerValue = mHttpHeard.get("Accept");
			if (headerValue == null || headerValue.length() <= 0) {
				mHttpHeard.put("Accept", "*/*");
			}

			/**
			 * 头域Accept-Language：
			 */
			headerValue = mHttpHeard.get("Accept-Language");
			if (headerValue == null || headerValue.length() <= 0) {
				mHttpHeard.put("Accept-Language", "zh-cn");
			}

			/**
			 * 头域Accept-Encoding： 含义：客户端支持的解码方式,说明客户机所支持的内容编码规范，内容编码规范是针对请求的文档(可以压缩)支持何种解码方式如gzip、compress、deflate等
			 * 例如：Accept-Encoding: gzip, deflate
			 */
			headerValue = mHttpHeard.get("Accept-Encoding");
			if (headerValue == null || headerValue.length() <= 0) {
				mHttpHeard.put("Accept-Encoding", "gzip");
			}

			/**
			 * 头域Accept-Charset： 含义：客户端支持的解码方式
			 */
			headerValue = mHttpHeard.get("Accept-Charset");
			if (headerValue == null || headerValue.length() <= 0) {
				mHttpHeard.put("Accept-Charset", "utf-8");
			}

			/**
			 * 头域User-Agent： 含义：服务器端判断客户端的操作系统等信息
			 */
			headerValue = mHttpHeard.get("User-Agent");
			if (headerValue == null || headerValue.length() <= 0) {
				mHttpHeard.put("User-Agent", directHttpUseAgent);
			}

			/**
			 * 头域：Connection:keep-alive 含义：HTTP/1.0的连接，如果是keep-alive(很多浏览器会默认),
			 * 这个请求返回后，该连接会保持一段时间，在此期间内如果继续请求则不需要重新建立连接
			 * 头域：Connection:close，本次请求完毕后要断开连接
			 */
			headerValue = mHttpHeard.get("Connection");
			if (headerValue == null || headerValue.length() <= 0) {
				mHttpHeard.put("Connection", "Keep-Alive");
			}
        }

	    /**
	     * Hashes a text copy of the multipart body in which file contents are left out and each
	     * filename carries the file's size and last-modified time appended, so editing a file
	     * gives a new id while an unchanged form keeps the old one. Returns "" for a null list and
	     * for an empty one.
	     */
	    private String getMultiPartSubmitFormId(ArrayList<DirectFormSubmitInfo> mDirectSubmitDatas_){
		if (mDirectSubmitDatas_ != null) {
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < mDirectSubmitDatas_.size(); i++) {
				DirectFormSubmitInfo submitInfo = mDirectSubmitDatas_.get(i);
				submitInfo.boundaryInfo_ = new StringBuffer();
				submitInfo.boundaryInfo_.append("--");
				submitInfo.boundaryInfo_.append(submitInfo.boundary_).append(
						"\r\n");
				submitInfo.boundaryInfo_
						.append("Content-Disposition: form-data; name=\"")
						.append(submitInfo.name_)
						.append("\"");
				if (submitInfo.type_ == 1) {
					File f = new File(submitInfo.value_);
					long size = 0l;
					long lastTime = 0l;
					// For a path that is not a regular file, both size and time stay 0.
					if (f.isFile()) {
						size = f.length();
						lastTime = f.lastModified();
					}
					submitInfo.boundaryInfo_.append(";")
							.append("filename=\"").append(submitInfo.value_).append(size).append(lastTime);
					submitInfo.boundaryInfo_.append("\"\r\n");
					submitInfo.boundaryInfo_.append("Content-Type:").append(
							Utils.getContentTypeByFileName(submitInfo.value_));
				}

				submitInfo.boundaryInfo_.append("\r\n\r\n");

				buffer.append("\r\n");
				buffer.append(submitInfo.boundaryInfo_.toString());

				if (submitInfo.type_ != 1)// 文本内容
				{
					buffer.append(submitInfo.value_);
				}

				if (i == mDirectSubmitDatas_.size() - 1) {
					String boundaryStr = "\r\n" + "--"
							+ submitInfo.boundary_ + "--" + "\r\n";
					buffer.append(boundaryStr);
				}

			}

			if (buffer.toString().length() > 0) {
				return Utils.md5(buffer.toString());
			}
		}
		return "";
	}

	/**
	 * Deletes the local upload file, keeps the finished task's name, showtype, result and id, then
	 * looks for the next eligible task. If one is found, it reports the finished task with a
	 * case-2 message and uploads the next on a new thread; if not, a case-0 message reports it and
	 * stops the service.
	 */
	private void startNextTask() {
		File testFile = new File(upInfo.upLoadFilePath);
		if (testFile.exists()) {
			if (testFile.delete()) {

			} else {
				testFile.delete();
				Logger.debugMessageUpload("删除本地文件" + upInfo.upLoadFilePath
						+ " 失败");
			}
			testFile = null;
		}
		String isNotify = "";
		String taskname = "";
		int showtype = 0;
		int taskId = -1;
		String resultcode = "";

		if (taskitem != null) {
			isNotify = taskitem.isNotify;
			taskname = taskitem.name;
			showtype = taskitem.showtype;
			resultcode = taskitem.result;
			taskId = Utils.parseToInt(taskitem.id, 0);
		}
		// Cleared before the lookup so that a failed search leaves taskitem null, which ends the
		// progress loop.
		taskitem = null;
		ArrayList<UpTaskDetailItem> taskList = UploadDbManager.getInstance(this)
				.queryAllTaskItemSortByTime();
		if (taskList != null) {
			for (int i = 0; i < taskList.size(); i++) {
				UpTaskDetailItem temp = taskList.get(i);
				if (!temp.result.equals("0") && !temp.result.equals("1")) {

					// 如果网络没断开,直接上传wifi和无线网络任务
					if ((temp.isUseWifi.equals("1") && isWifiNet)
							|| temp.isUseWifi.equals("0")) {
						taskitem = temp;
						break;
					}
				}
			}
		}

		if (taskitem != null) {
			// 清楚上个文件的上传进度
			if (mNotificationManager != null) {
				// The old notification is cancelled before setUpNotification builds a fresh one
				// for the new task under the same id.
				mNotificationManager.cancel(R.drawable.exmobi_exmobi);
			}
			setUpNotification();
			// taskId is -1 only when there was no previous task, so no result message is sent for
			// it.
			if (taskId != -1) {
				Message msg = new Message();
				msg.what = 2;
				msg.arg1 = showtype;
				msg.arg2 = taskId;
				msg.obj = taskname;
				Bundle bundle = new Bundle();
				bundle.putString("result", resultcode);
				bundle.putString("isNotify", taskitem.isNotify);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}

			new Thread() {
				@Override
				public void run() {
					try {
						upLoadFile();
					} catch (Exception e) {

						Log.e(e.getMessage());
						Logger.debugMessageUpload("上传数据异常=" + e.getMessage());
						stopSelf();
					}
				}
			}.start();
		} else {
			Message msg = new Message();
			msg.what = 0;
			msg.arg1 = showtype;
			msg.arg2 = taskId;
			msg.obj = taskname;
			Bundle bundle = new Bundle();
			bundle.putString("result", resultcode);
			bundle.putString("isNotify", isNotify);
			msg.setData(bundle);
			handler.sendMessage(msg);
			Logger.debugMessageUpload("没有数据需要上传,关闭上传服务");
		}
	}

	/**
	 * Joins entries as key=value with a trailing "&" and no encoding, e.g. a single entry a→1
	 * gives "a=1&"; the order is the map's own iteration order, and an empty map gives "".
	 */
	public static String mapToParamString(Map<String, String> httpParams) {

		StringBuffer buffer = new StringBuffer();

		Iterator<String> keys = httpParams.keySet().iterator();

		while (keys.hasNext()) {
			String key = keys.next();
			buffer.append(key).append("=").append(httpParams.get(key)).append(
					"&");
		}

		return buffer.toString();
	}

	/**
	 * Reads the whole entity as UTF-8 text and parses it as a JSON object; an absent entity gives
	 * an empty string. Any text that does not parse is replaced by a result 1 object with showtype
	 * 0, so a bad reply counts as a server failure and not as an exception.
	 */
	public static JSONObject readResponseString(HttpResponse response)
			throws Exception {
		HttpEntity entity = response.getEntity();

		StringBuffer content = new StringBuffer();
		if (entity != null) {
			InputStream instream = entity.getContent();
			InputStreamReader inputSR = new InputStreamReader(instream, "UTF-8");
			try {
				int len = 1024;
				char[] buffer = new char[len];
				while ((len = inputSR.read(buffer)) != -1) {
					content.append(buffer, 0, len);
				}
			} finally {
				inputSR.close();
				instream.close();
			}
		}
		JSONObject o = null;
		try {
			o = new JSONObject(content.toString());
		} catch (JSONException e) {
			content.setLength(0);
			content.append("{\"result\": 1,\"resulttext\": \"服务器响应异常！\",\"showtype\": 0}");
			o = new JSONObject(content.toString());
		}
		return o;
	}

	/**
	 * 设置通知面板
	 */
	private void setUpNotification() {
		WinManagerModule mMWinManagerModule = (WinManagerModule) EventManager
				.getInstance().getModule(Module.MODULE_WINMANAGER);

		// With isNotify "false", ignoring case, no notification is built and the earlier
		// mNotification, if any, is left as it was.
		if (taskitem.isNotify.equalsIgnoreCase("false")) {
			return;
		}
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		CharSequence tickerText = taskitem.name;

		long when = System.currentTimeMillis();
		mNotification = new Notification(R.drawable.exmobi_exmobi, tickerText,
				when);
		// FLAG_ONGOING_EVENT keeps the notification from being swiped away while the upload runs.
		mNotification.flags = Notification.FLAG_ONGOING_EVENT;
		RemoteViews contentView = new RemoteViews(getPackageName(),
				R.layout.exmobi_bgservice_uploading_item);
		String taskname = taskitem.name;
		contentView.setTextViewText(R.id.exmobi_uploading_item_info_filename,
				taskname);
		contentView.setTextViewText(
				R.id.exmobi_uploading_item_info_progress,
				"任务玩命上传中...       0%");
		mNotification.contentView = contentView;
		String packageName = getApplicationInfo().packageName;
		String actionName = packageName + ".upload.notify.delete";
		Intent intent = new Intent(actionName);
		intent.putExtra("ItemId", taskitem.id);

		// The request code is the task id parsed as an int, -1 if it is not a number, so each task
		// id gets its own cancel PendingIntent; FLAG_UPDATE_CURRENT refreshes the ItemId extra
		// when the same code is reused.
		PendingIntent cancelIntent = PendingIntent.getBroadcast(this, Utils
				.parseToInt(taskitem.id, -1), intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		contentView.setOnClickPendingIntent(
				R.id.exmobi_uploading_item_cancel, cancelIntent);
		// 启动程序
		PendingIntent autoActivityIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, WelcomActivity.class),
				PendingIntent.FLAG_UPDATE_CURRENT);
		mNotification.contentIntent = autoActivityIntent;

		mNotificationManager.notify(R.drawable.exmobi_exmobi, mNotification);
	}

}

package com.welmerex.gaea.client.html.js;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.welmerex.gaea.client.core.event.RecordingParams;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import org.mozilla.javascript.Function;

/**
 * Records phone calls: while a call is off the hook it records with the audio settings that
 * Global read for this phone (recordphonemate.xml), into the folder given as the "path" extra.
 * When the call ends, callback gets the path of the file. It listens until it is stopped.
 */
public class TelListenner extends Service {

	public static Function callback;

	private String path_;
	private MediaRecorder recorder_;
	private String file_;
	private TelephonyManager telephony_;

	private PhoneStateListener listener_ = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
				startRecord();
			} else if (state == TelephonyManager.CALL_STATE_IDLE) {
				stopRecord();
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			path_ = intent.getStringExtra("path");
		}
		if (telephony_ == null) {
			telephony_ = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			telephony_.listen(listener_, PhoneStateListener.LISTEN_CALL_STATE);
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		if (telephony_ != null) {
			telephony_.listen(listener_, PhoneStateListener.LISTEN_NONE);
		}
		stopRecord();
		super.onDestroy();
	}

	private void startRecord() {
		if (recorder_ != null) {
			return;
		}
		RecordingParams params = Global.getGlobal().mParams_;
		String ext = params.audioFormat == MediaRecorder.OutputFormat.MPEG_4 ? ".mp4"
				: params.audioFormat == MediaRecorder.OutputFormat.THREE_GPP ? ".3gp" : ".amr";
		file_ = path_ + "/tel" + Utils.getFmtDateTime("%d%02d%02d%02d%02d%02d") + ext;
		FileUtils.createFile(file_);
		MediaRecorder recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(params.audioSource);
			recorder.setOutputFormat(params.audioFormat);
			recorder.setAudioEncoder(params.audioEncoder);
			recorder.setAudioChannels(params.audioChannels);
			recorder.setOutputFile(file_);
			recorder.prepare();
			recorder.start();
			recorder_ = recorder;
		} catch (Exception e) {
			Log.e(e.getMessage());
			recorder.release();
		}
	}

	/**
	 * Ends a recording in progress and hands its file to the script on the page thread.
	 */
	private void stopRecord() {
		if (recorder_ == null) {
			return;
		}
		try {
			recorder_.stop();
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
		recorder_.release();
		recorder_ = null;
		final Function fun = callback;
		final String file = file_;
		if (fun != null) {
			Utils.openPageHander.post(new Runnable() {
				@Override
				public void run() {
					fun.call(new Object[] { file });
				}
			});
		}
	}
}

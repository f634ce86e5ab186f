/*
 * Records microphone audio with MediaRecorder into a file named "record" plus a timestamp, with
 * the extension .amr, under recordPath_, and stops by itself once maxtime_ seconds pass.
 * startRecord and stopRecord bracket a session and store wall-clock start and end times, which
 * getRecordTime turns into whole seconds once recording has stopped; getRecordValue returns the
 * latest file path.
 */
package com.welmerex.gaea.client.html.activity;

import android.media.MediaRecorder;
import android.media.MediaRecorder.AudioEncoder;
import android.media.MediaRecorder.AudioSource;
import android.media.MediaRecorder.OutputFormat;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.io.IOException;

public class RecordUtil {
	/**
	 * 是否正在录音
	 */
	private boolean isRecording_ = false;
	/**
	 * 录音实例
	 */
	private MediaRecorder mMediaRecorder;
	/**
	 * 录音保存路径
	 */
	private String recordPath_ = Global.getFileRootPath() + "data/tmp";
	/**
	 * 录音所能支持的时间
	 */
	private int maxtime_ = 60;
	/**
	 * 录音实际的时间
	 */
	private int recordtime_ = 0;
	/**
	 * 开始录音时间
	 */
	private long startRecordTime_ = 0;
	/**
	 * 结束录音时间
	 */
	private long endRecordTime_ = 0;
	/**
	 * 最近录音保存路径
	 */
	private String value_ = "";

	/**
	 * 功能：开始录音
	 */
	public void startRecord() {
		try {
			// A second call while recording is ignored, so the current file and recorder stay in
			// use.
			if (isRecording_) {
				return;
			}
			String timestamp = Utils.getFmtDateTime("%d%02d%02d%02d%02d%02d");
			value_ = recordPath_ + "/record" + timestamp + ".amr"; // 0 .- default, amr
			FileUtils.createFile(value_);

			mMediaRecorder = new MediaRecorder();
			mMediaRecorder.setAudioSource(AudioSource.MIC);
			mMediaRecorder.setOutputFormat(OutputFormat.DEFAULT);
			mMediaRecorder.setAudioEncoder(AudioEncoder.DEFAULT);
			// maxtime_ is in seconds and the recorder takes milliseconds, e.g. 60 becomes 60000.
			mMediaRecorder.setMaxDuration(maxtime_ * 1000);
			mMediaRecorder.setOutputFile(value_);
			mMediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
				public void onInfo(MediaRecorder mr, int what, int extra) {
					// For code 800 the length is pinned to the limit before stopping, and
					// getRecordTime then reports maxtime_ instead of the measured time.
					if (what == 800) {
						recordtime_ = maxtime_;
						stopRecord();
					}
				}
			});
			mMediaRecorder.prepare();
			mMediaRecorder.start();

			startRecordTime_ = System.currentTimeMillis();
			recordtime_ = 0;
			isRecording_ = true;
		} catch (IllegalStateException e) {
			// On failure both times go back to 0, so a measured length comes out as 0 unless an
			// earlier length was pinned to maxtime_.
			startRecordTime_ = 0;
			endRecordTime_ = 0;
			isRecording_ = false;
			Log.e(e.getMessage());
		} catch (IOException e) {
			startRecordTime_ = 0;
			endRecordTime_ = 0;
			isRecording_ = false;
			Log.e(e.getMessage());
		}
	}

	/**
	 * 功能：停止录音
	 */
	public void stopRecord() {
		if (isRecording_) {
			endRecordTime_ = System.currentTimeMillis();
			try {
				mMediaRecorder.stop();
			} catch (RuntimeException e) {
				Log.e(e.getMessage());
			}
			mMediaRecorder.release();
			mMediaRecorder = null;
			isRecording_ = false;
		}
	}

	/**
	 * 功能：判断是否正在录音
	 */
	public boolean isRecord() {
		return isRecording_;
	}

	/**
	 * 功能：设置录音保存路径，路径中含有"."时忽略
	 * 
	 * @param path
	 *            录音保存路径
	 */
	public void setRecordPath(String path) {
		if (path != null && path.length() > 0) {
			// A path containing a dot is ignored and the previous folder kept; other paths are
			// resolved against the current app and page.
			if(path.contains(".")){
				return;
			}
			HtmlPage page = Utils.getPageButAlertPage();
			this.recordPath_ = Utils.getFileFullPath(Global.getGlobal().currentApp_, path, page.pageLocation_, page.pushidentifier_);
		}
	}

	/**
	 * 功能：获取录音路径
	 */
	public String getRecordPath() {
		return recordPath_;
	}

	/**
	 * 功能：返回该录音组件的最大录音时长
	 */
	public int getRecordMaxTime() {
		return maxtime_;
	}

	/**
	 * 功能：设置该录音组件录音的最大时长
	 * 
	 * @param value
	 *            ：最大录音时长
	 */
	public void setRecordMaxTime(int value) {
		// Accepts 1 to 3600 seconds; any other value leaves the limit unchanged.
		if (value > 0 && value <= 60 * 60) {
			maxtime_ = value;
		}
	}

	/**
	 * 功能：返回该录音组件最近录音的保存路径，只读属性
	 */
	public String getRecordValue() {
		return value_;
	}

	/**
	 * 功能：返回该录音组件最近录音的时长，只读属性
	 */
	public int getRecordTime() {
		// Returns 0 while a recording is still running.
		if (isRecord()) {
			return 0;
		}
		// A length pinned by the limit callback is kept; otherwise it is measured, e.g. a start of
		// 1000 ms and an end of 8500 ms gives 7500 / 1000 = 7 seconds.
		if (recordtime_ == maxtime_) {
			recordtime_ = maxtime_;
		} else {
			recordtime_ = (int) ((endRecordTime_ - startRecordTime_) / 1000);
		}

		return recordtime_;
	}

}

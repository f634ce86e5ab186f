/*
 * Runs one MediaRecorder that records microphone audio to an MP4 file. startRecord checks
 * permissions, creates a file under recordPath_, and starts recording with a limit of maxtime_
 * seconds. stopRecord stops and releases the recorder, whether a script calls it or the limit
 * listener does. isRecording_ guards both methods, so a repeated start or stop does nothing. The
 * elapsed time is derived from the wall-clock start and end times once recording has stopped.
 */
package com.welmerex.gaea.client.html.js;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.media.MediaRecorder.OnInfoListener;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.io.IOException;

public class JSRecordWindowHolder {
	private MediaRecorder mMediaRecorder;
	private boolean isRecording_ = false;
	private String recordPath_ = Global.getFileRootPath()+"data/tmp";
	private int maxtime_ = 60;
	private int recordtime_ = 0;
	private long startRecordTime_ = 0;
	private long endRecordTime_ = 0;
	private String value_ = "";
	public void startRecord(){
		try {
			// A start while already recording is ignored, so the current file and recorder are
			// kept.
			if(isRecording_){
				return;
			}
			// If audio or storage-write permission is missing, both are requested and this call
			// returns without recording, so a later startRecord call is needed once they are
			// granted.
			if (ContextCompat.checkSelfPermission(GaeaMain.getContext(),
					Manifest.permission.RECORD_AUDIO
		 ) != PackageManager.PERMISSION_GRANTED||ContextCompat.checkSelfPermission(GaeaMain.getContext(),
					Manifest.permission.WRITE_EXTERNAL_STORAGE
				 ) != PackageManager.PERMISSION_GRANTED) {
				
				ActivityCompat
					.requestPermissions(
							GaeaMain.getTopActivity(),
							new String[] {Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE},
							1);
				return;
			}
		 
			String timestamp = Utils.getFmtDateTime("%d%02d%02d%02d%02d%02d");
			// Each start writes to a new name, recordPath_/record<timestamp>.mp4, which becomes
			// the value scripts read.
			value_  = recordPath_+"/record"+timestamp+".mp4";
			FileUtils.createFile(value_);
			mMediaRecorder = new MediaRecorder();
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			// maxtime_ is in seconds and the recorder takes milliseconds, so 60 becomes 60000.
			mMediaRecorder.setMaxDuration(maxtime_*1000);
			mMediaRecorder.setOutputFile(value_);
			//设置录音达到最大时长的事件
			mMediaRecorder.setOnInfoListener(new OnInfoListener() {
				
				@Override
				public void onInfo(MediaRecorder mr, int what, int extra) {
					
					if(what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED){
						// Setting recordtime_ to maxtime_ marks a stop at the limit, so
						// getRecordTime reports maxtime_ rather than recomputing.
						recordtime_ = maxtime_;
						stopRecord();
					}
				}
			});
			
			
			 
			mMediaRecorder.prepare();
			mMediaRecorder.start();
			// The start time is taken only after start() succeeds, and recordtime_ is cleared so a
			// previous stop at the limit does not carry over.
			startRecordTime_ = System.currentTimeMillis();
			isRecording_ = true;
			recordtime_ = 0;
		} catch (IllegalStateException e) {
			// If preparing or starting fails, the times and flag are reset and the error is only
			// logged, so getRecordTime then yields 0.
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
	
	public void stopRecord(){
		if(isRecording_){
			endRecordTime_ = System.currentTimeMillis();
			try {
				// A failing stop is logged, and the recorder is still released and cleared below.
				mMediaRecorder.stop();
			} catch (RuntimeException e) {
				Log.e(e.getMessage());
			}
			mMediaRecorder.release();
			mMediaRecorder = null;
			isRecording_ = false;
		}
	}
	public boolean isRecord(){
		return isRecording_;
	}
	public void setRecordPath(String path){
		if(path != null && path.length() > 0){
			// Null or empty paths and any path containing a dot are ignored; any other path is
			// resolved to a full path against the current app and page location.
			if (path.contains(".")) {
				return;
			}
			HtmlPage page = Utils.getPageButAlertPage();
			recordPath_ = Utils.getFileFullPath(Global.getGlobal().currentApp_,
					path, page.pageLocation_,page.pushidentifier_);
		}
		
	
	}
	public String getRecordPath(){
		return recordPath_;
	}
	public int getRecordMaxTime(){
		return maxtime_;
	}
	public void setRecordMaxTime(int maxtime){
		// Only values from 1 to 3600 seconds are accepted; any other value keeps the previous
		// limit.
		if(maxtime > 0 && maxtime <= 3600){
			maxtime_ = maxtime;
		}
		
	}
	public String getRecordValue(){
		return value_;
	}
	public int getRecordTime(){
		if(isRecord()){
			// Reports 0 while a recording is in progress.
			return 0;
		}
		// recordtime_ is already in seconds when the maximum duration was reached
		if(recordtime_ != maxtime_){
			// Integer division truncates, so 4999 ms gives 4; before any recording, both times are
			// 0 and the result is 0.
			recordtime_ = (int)((endRecordTime_-startRecordTime_)/1000);
		}
		
		return recordtime_;
	}
}

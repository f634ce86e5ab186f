/*
 * Records microphone audio into AAC files in an MPEG-4 container for the RecordView held in the
 * static currentRecordView, which must be set before the activity starts because onCreate reads
 * its startPath at once. One control button moves between idle and recording: starting builds a
 * file name, prepares a MediaRecorder and starts a ticker that shows elapsed time, and stopping
 * releases the recorder and prepends a RecordInfo to the view's recordList unless the take was
 * shorter than a second. isRecording_ and isPauseing are the shared state checked by the buttons,
 * the max-duration listener and the back key. On first entry the view's directory is scanned for
 * existing .mp4 files, so they show up in the same list the list button passes to
 * RecordListActivity.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.MediaRecorder.OnInfoListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.common.RecordListViewAdappter.RecordInfo;
import com.welmerex.gaea.client.core.view.MyGifView;
import com.welmerex.gaea.client.html.view.RecordView;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.mobiark.uaa.MobArkAgent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class RecordActivity extends Activity {
	private ImageView btn_back; 
	private ImageView btn_left;
	private ImageView btn_right;
	/**
	 * Static hand-off of the RecordView this screen serves; onCreate, stopRecord, initRecordList
	 * and search all read it, and onDestroy sets it to null.
	 */
	public static RecordView currentRecordView;
	private MediaRecorder mMediaRecorder;
	/**
	 * True from a successful MediaRecorder.start() until the take is stopped or paused; it decides
	 * what the control, list and back actions do.
	 */
	private boolean isRecording_=false;
	private boolean isPauseing=false;
	/**
	 * Full path of the file being written, kept so stopRecord can store it in the RecordInfo.
	 */
	private String value_;
	/**
	 * Wall-clock milliseconds; stopRecord subtracts start from end to get the take's length.
	 */
	private long startRecordTime_;
	private long endRecordTime_;
	private String recordPath_;
	private TextView text_hour,text_minute,text_second;
	MyGifView gifView;
	Animation operatingAnim;
	ImageView img_round;
	boolean isCountIng=false;
	/**
	 * -1 while no count is running; otherwise the wall-clock time the ticker measures from.
	 */
	long startTime=-1;
	Handler stepTimeHandler=new Handler();
	Runnable mTicker;
	/**
	 * Milliseconds added to the shown time by continueCount; startCount and stopCount reset it to
	 * 0.
	 */
	long pauseTime=0;
	@Override 
	protected void onCreate(Bundle savedInstanceState) {   
		super.onCreate(savedInstanceState);
		MobArkAgent.setHardwareAccelerated(this);
		ActivityUtil.setNoTitle(this);
		ActivityUtil.prohibitScreenShot(this);
		if(Global.isPAD){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			setContentView(R.layout.exmobi_record_pad);	
		}else {
			setContentView(R.layout.exmobi_record);	
		}
		// 获取同id:view的缓存文件路径
		recordPath_ = currentRecordView.startPath;
		// 初始化音频控件
		initView();
		// 创建不存在的路径
		File file = new File(recordPath_);
		// The output folder is created up front so that startRecord can write its file into it.
		if (false == file.exists()) {
			file.mkdirs();
		}
		initRecordList();
	}
	
	private void initView(){
		gifView=(MyGifView) findViewById(R.id.exmobi_record_gifview);
		gifView.setMovieResource(R.drawable.exmobi_record_gif);
		gifView.setPaused(true);
		
		img_round=(ImageView) findViewById(R.id.exmobi_record_round_img);
		operatingAnim=AnimationUtils.loadAnimation(this, R.anim.exmobi_record_round);
		LinearInterpolator lin=new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		
		
		ImageView progressbar=(ImageView)findViewById(R.id.exmobi_record_image_run);
		btn_left=(ImageView) findViewById(R.id.exmobi_record_button_control);
		btn_back=(ImageView) findViewById(R.id.exmobi_record_button_back);
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing during a take asks for confirmation first; when idle it closes at once.
				if(isRecording_){
					AlertCustomDialog dialog=new AlertCustomDialog(RecordActivity.this,UIbase.AlertType.ALERT_ASK, RecordActivity.this.getString(R.string.exmobi_record_close), RecordActivity.this.getString(R.string.exmobi_res_msg_ask), Global.getGlobal().currentApp_); 
					dialog.show();
					dialog.setOkClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
							
						}
					});
				}else {
					finish();
				}
            	
			}
		});	
		btn_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// isPauseing is checked before isRecording_, so a paused take resumes its timer
				// instead of being stopped.
				if(isPauseing){
					btn_left.setImageResource(R.drawable.exmobi_audioplay_pause);
					continueCount();
					isRecording_ = true;
					isPauseing=false;
				}else if(isRecording_) {
					stopRecord();
					stopCount();
					isRecording_ = false;
					isPauseing=false;
				} else {
					btn_left.setImageResource(R.drawable.exmobi_record_stop);
					img_round.setBackgroundResource(R.drawable.exmobi_record_round_bg);
					img_round.startAnimation(operatingAnim);
					gifView.setPaused(false);
					
					// startRecord leaves isRecording_ false when prepare or start throws, so the
					// timer only starts for a take that really began.
					startRecord();
					if(isRecording_){
						startCount();
					}
					
				}
			}
		});
		btn_right=(ImageView) findViewById(R.id.exmobi_record_button_list);
		btn_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The running take is stopped first so that it is already in recordList before the
				// empty check below.
				if(isRecording_){
					stopRecord();
				}
				if(currentRecordView.recordList.size()==0){
					Toast.makeText(RecordActivity.this, RecordActivity.this.getResources().getString(R.string.exmobi_record_no_optional_record) , Toast.LENGTH_SHORT).show();
					return;
				}
				RecordListActivity.parent=RecordActivity.this;
				Activity activity_ = RecordActivity.this;	
                Intent intent=new Intent(RecordActivity.this, RecordListActivity.class);   
                // A negative request code starts the list screen without asking for a result back.
                RecordActivity.this.startActivityForResult(intent, -1);
                stopCount();
                isRecording_ = false;
				isPauseing=false;
			}
		});
		
		text_hour=(TextView)findViewById(R.id.exmobi_record_hour);
		text_minute=(TextView)findViewById(R.id.exmobi_record_minute);
		text_second=(TextView)findViewById(R.id.exmobi_record_second);
	}
	
	public void initRecordList(){
		// Loads at most once per RecordView through hasLoad, and is skipped when path is empty or
		// is "sys:data/tmp".
		if(!currentRecordView.hasLoad&&currentRecordView.path.length()!=0 && !currentRecordView.path.equals("sys:data/tmp")){
			currentRecordView.hasLoad=true;
			List<File> file=new ArrayList<File>();
			// search prepends a RecordInfo for each .mp4 it finds; the collected File list is only
			// used for the log line.
			search(new File(currentRecordView.directory), file);
			Log.e("================"+file.size());
		}
	}
	
	public void startRecord(){
		try {
			// Guard against starting a second recorder over a running one.
			if(isRecording_){
				return;
			}
			// Name is a formatted timestamp plus "_" and the IMSI; string concatenation turns a
			// null IMSI into "null".
			String tempName=Utils.getFmtDateTime("%d%02d%02d%02d%02d%02d%d");
			String imsi = Global.getGlobal().imsi_;
			// Keeps only the last 8 characters of a longer IMSI.
			if(imsi!=null&&imsi.length()>8){
				imsi=imsi.substring(imsi.length()-8);
			}
			value_=recordPath_+"/"+tempName+"_"+imsi+".mp4";
			FileUtils.createFile(value_);

			mMediaRecorder = new MediaRecorder();
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			// maxtime is in seconds; for example 60 becomes 60000 ms, after which the info
			// listener below fires.
			mMediaRecorder.setMaxDuration(currentRecordView.maxtime*1000);
			mMediaRecorder.setOutputFile(value_);
			mMediaRecorder.setOnInfoListener(new OnInfoListener() {
				@Override
				public void onInfo(MediaRecorder mr, int what, int extra) {
					// Reaching the limit ends the take exactly as the control button would,
					// including saving its RecordInfo.
					if(what ==MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED){
						stopRecord();
						stopCount();
						isRecording_ = false;
						isPauseing=false;
					}
				}
			});
			
			// prepare must come before start, and the start time is taken only once recording has
			// begun.
			mMediaRecorder.prepare();
			mMediaRecorder.start();
			startRecordTime_=System.currentTimeMillis();
			isRecording_ = true;
			isPauseing=false;
			
		} catch (IllegalStateException e) {
			// On failure the times are cleared and the flag stays false, so the caller skips
			// starting the count.
			startRecordTime_=0;
			endRecordTime_=0;
			isRecording_ = false;
			Log.e(e.getMessage());
		} catch (IOException e) {
			startRecordTime_=0;
			endRecordTime_=0;
			isRecording_ = false;
			Log.e(e.getMessage());
		}
	}

	/**
	 * Stops and releases the recorder without adding a RecordInfo; because isRecording_ becomes
	 * false, a later stopRecord does nothing for this take.
	 */
	public void pauseRecord(){		
		if(isRecording_){
			endRecordTime_=System.currentTimeMillis();
			mMediaRecorder.stop();
			mMediaRecorder.release();
			mMediaRecorder = null;
			isRecording_ = false;
		}
	}

	public void stopRecord() {
		// The animation and background reset runs even when nothing is recording, so it also
		// resets the UI.
		gifView.setPaused(true);
		img_round.clearAnimation();
		img_round.setBackgroundResource(R.drawable.exmobi_record_round_stop_bg);
		if (isRecording_) {
			endRecordTime_ = System.currentTimeMillis();
			if (mMediaRecorder != null) {
				try {
					mMediaRecorder.stop();
				} catch (RuntimeException e) {
					// stop throws if no valid audio was captured; setting end to start makes
					// totalTime 0, so the take is reported as too short.
					endRecordTime_ = startRecordTime_;
					Log.e(e.getMessage());
				}
				mMediaRecorder.release();
				mMediaRecorder = null;
				RecordInfo info=new RecordInfo();
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				info.date=formatter.format(startRecordTime_);
				formatter = new SimpleDateFormat("HH:mm");
				info.time=formatter.format(startRecordTime_);
				// Whole seconds, rounded down: 4700 ms gives 4, and 900 ms gives 0, which hits the
				// too-short branch.
				info.totalTime=(endRecordTime_-startRecordTime_)/1000;
				info.path=value_;
				info.saveDirectory=currentRecordView.path+"/"+currentRecordView.saveDirect;
				if(info.totalTime<1){
					Toast.makeText(RecordActivity.this, RecordActivity.this.getResources().getString(R.string.exmobi_record_record_too_short) , Toast.LENGTH_SHORT).show();
				}else {
					// Inserted at index 0 so the newest take is listed first.
					currentRecordView.recordList.add(0, info);
				}
			}
			isRecording_ = false;
			isPauseing=false;
			btn_left.setImageResource(R.drawable.exmobi_record_start);
		}
	}
	
	/**
	 * Counts from zero and redraws the display on every tick until isCountIng turns false.
	 */
	private void startCount(){
		startTime=System.currentTimeMillis();
		pauseTime = 0;
		isCountIng=true;
		mTicker=new Runnable() {
			@Override
			public void run() {
				if(!isCountIng) return; // 计时停止后不再刷新
				long newTime = System.currentTimeMillis();
				showTimeCount(newTime-startTime);
				long now = SystemClock.uptimeMillis();
		        // Aligns each tick to the next whole uptime second: with now = 12345 the next run
		        // is at 13000.
		        long next = now + (1000 - now % 1000);
		        stepTimeHandler.postAtTime(mTicker, next);
			}
		};
		mTicker.run();
	}
	
	// 音频继续执行的情况
	private void continueCount() {
		// Restarts the ticker from the current time and adds pauseTime so the display resumes from
		// the earlier total.
		startTime = System.currentTimeMillis();
		isCountIng = true;
		mTicker = new Runnable() {
			@Override
			public void run() {
				if (!isCountIng)
					return; // 计时停止后不再刷新
				long newTime = System.currentTimeMillis();
				showTimeCount(newTime - startTime + pauseTime);
				long now = SystemClock.uptimeMillis();
				long next = now + (1000 - now % 1000);
				stepTimeHandler.postAtTime(mTicker, next);
			}
		};
		mTicker.run();
	}
	
	/**
	 * Stops the ticker at its next run and resets the display to zero after one second; onDestroy
	 * removes this pending reset.
	 */
	private void stopCount(){
		isCountIng=false;
		pauseTime = 0;
		startTime=-1;
		stepTimeHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 一秒后将计时显示归零
				updateTime("00","00","00");
			}
		}, 1000);
	}
	
	public void showTimeCount(long time) { 
		// Example: 3725000 ms gives hour 1, leaving 125000 for minute 2, leaving 5000 for second
		// 5, shown as 01:02:05.
		long hour=time/3600000;
		String hour_=hour+"";
		hour_="0"+hour_;
		// Prefixing "0" and keeping the last two characters pads one digit to two; larger values
		// keep only their last two digits.
		hour_=hour_.substring(hour_.length()-2, hour_.length());
		time = time - hour*3600000;
		long minute=time/60000;
		String minute_=minute+"";
		minute_="0"+minute_;
		minute_=minute_.substring(minute_.length()-2, minute_.length());
		time = time - minute*60000;
		long second=time/1000;
		String second_=second+"";
		second_="0"+second_;
		second_=second_.substring(second_.length()-2, second_.length());
		updateTime(hour_,minute_,second_);
	} 
	
	private void updateTime(String h,String minute,String second){
		text_hour.setText(h);
		text_minute.setText(minute);
		text_second.setText(second);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back press is consumed on key down so that onKeyUp alone decides whether to confirm
		// or finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override  
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(isRecording_){
				AlertCustomDialog dialog=new AlertCustomDialog(this,UIbase.AlertType.ALERT_ASK, this.getString(R.string.exmobi_record_close), this.getString(R.string.exmobi_res_msg_ask), Global.getGlobal().currentApp_); 
				dialog.show();
				dialog.setOkClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
			}else {
				finish();
			}
			return true;
        }
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		// Clearing the static reference lets the next caller set a fresh RecordView before the
		// screen opens again.
		currentRecordView=null;
		isCountIng=false;
		// A null token removes every pending callback on this handler, both the ticker and the
		// delayed zero reset.
		stepTimeHandler.removeCallbacksAndMessages(null);
		if (mMediaRecorder != null) {
			try {
				// stop throws if the take holds no valid data; the error is only logged so that
				// release still runs.
				mMediaRecorder.stop();
			} catch (RuntimeException e) {
				Log.e(e.getMessage());
			}
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
		super.onDestroy();
	}
	
	
	/**
	 * Collects MediaStore audio entries whose file path contains "record" in any letter case.
	 */
	private List<RecordInfo> getAudioDatas(String path){
		List<RecordInfo> audioDatas = new ArrayList<RecordInfo>();
		//定义将要获取的内容
		String mAudioProjection[] = {
		      MediaStore.Audio.Media._ID,
		      MediaStore.Audio.Media.TITLE,
		      MediaStore.Audio.Media.DURATION,
		      MediaStore.Audio.Media.DATA,
		      MediaStore.Audio.Media.DATE_ADDED
		};
		
		// Queries all columns of external audio, sorted by TITLE_KEY.
		Cursor cursor = RecordActivity.this.getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null,
				      null, 
				      MediaStore.Audio.Media.TITLE_KEY);
		if(cursor != null){
			// The cursor is put on the first row and then stepped getCount() times, one row per
			// loop.
			cursor.moveToFirst();
			  
			int nameColumn = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
			int durationColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
			int pathColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
			int dateColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED);
			int count = cursor.getCount();
			
			for(int i=0;i<count;i++){
				String path_ = cursor.getString(pathColumn);
				if(path_.toLowerCase().indexOf("record")>=0){
					RecordInfo info=new RecordInfo();
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					info.date=formatter.format(cursor.getLong(dateColumn));
					formatter = new SimpleDateFormat("HH:mm");
					// Uses the stored DURATION value as it is, without the division by 1000 used
					// in stopRecord and search.
					info.totalTime=cursor.getInt(durationColumn);
					info.path=path_;
					info.saveDirectory=currentRecordView.path+"/"+currentRecordView.saveDirect;
					audioDatas.add(info);
				}
				
				cursor.moveToNext();
			}
			cursor.close();
			cursor = null;
		}
		return audioDatas;
	}
	/**
	 * 搜索音乐文件
	 * @param dir
	 * @param file
	 */
	public void search(File dir, List<File> file) {
		// Walks the tree depth-first, recursing into each directory entry.
		if (dir.isDirectory()) {
			File[] files = dir.listFiles();
			// listFiles returns null when a directory can't be read, and that branch is skipped.
			if( files != null ) {
				for (int i = 0; i < files.length; i++) {
					search(files[i], file);
				}
			}
		}else{
			String extString = dir.getName();
			boolean flag = extString.endsWith(".mp4");
			if(flag){
				MediaPlayer player = new MediaPlayer();
				try {
					player.setDataSource(dir.getAbsolutePath());
					// prepare() is synchronous, so the length is read right after it.
					player.prepare();
					final RecordInfo info=new RecordInfo();
					// prepare() has already run, so the duration is known; milliseconds become
					// whole seconds, e.g. 65400 gives 65.
					info.totalTime=player.getDuration()/1000;
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					info.date=formatter.format(dir.lastModified());
					formatter = new SimpleDateFormat("HH:mm");
					info.time=formatter.format(dir.lastModified());
					info.path=dir.getAbsolutePath();
					info.saveDirectory=currentRecordView.path+"/"+currentRecordView.saveDirect;
					// Prepended, so files found later end up nearer the top of the list.
					currentRecordView.recordList.add(0,info);
					player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							info.totalTime=mp.getDuration()/1000;
						}
					});
				} catch (IllegalArgumentException e) {
					Log.e(e.getMessage());
				} catch (SecurityException e) {
					Log.e(e.getMessage());
				} catch (IllegalStateException e) {
					Log.e(e.getMessage());
				} catch (IOException e) {
					Log.e(e.getMessage());
				}
				// Reached after success or any caught exception, so the player is always released
				// and the file is counted even when its details could not be read.
				player.release();
				file.add(dir);
			}
			
		}
	}
}

/*
 * Shows the record list owned by RecordActivity.currentRecordView, lets the user play, delete and
 * pick one recording, and reports the pick back through each record's checked flag and that view's
 * isSelected flag. Two indexes are kept side by side: currentSelectIndex follows the committed
 * choice (checked) and currentClickIndex the tentative tap (clicked), which only the OK button
 * turns into a choice. Playback uses one MediaPlayer driven by playStatus_: start() requests
 * asynchronous preparation, onPrepared() begins playback and starts a 100 ms timer that moves the
 * seek bar, and onCompletion(), onError() or release() return the state to MEDIA_NONE.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.common.RecordListViewAdappter;
import com.welmerex.gaea.client.common.RecordListViewAdappter.RecordInfo;
import com.welmerex.gaea.client.html.activity.swipemenulistview.SwipeMenu;
import com.welmerex.gaea.client.html.activity.swipemenulistview.SwipeMenuCreator;
import com.welmerex.gaea.client.html.activity.swipemenulistview.SwipeMenuItem;
import com.welmerex.gaea.client.html.activity.swipemenulistview.SwipeMenuListView;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.mobiark.uaa.MobArkAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class RecordListActivity extends Activity implements OnCompletionListener, OnPreparedListener, OnErrorListener {
	private SeekBar progressBar;
	private TextView text_begin;
	private TextView text_end;
	private ImageView btn_back;
	private ImageView btn_delete;
	private Button btn_ok;
	private SwipeMenuListView recordListView;
	private RecordListViewAdappter recordListAdapter;
	/**
	 * Same list object as RecordActivity.currentRecordView.recordList, so removals and flag
	 * changes made here are seen by that view.
	 */
	private ArrayList<RecordInfo> mRecordList;
	/**
	 * Set from outside this class; when not null it is finished together with this screen on OK,
	 * and it is cleared in onDestroy.
	 */
	public static Activity parent;

	private MediaPlayer mediaPlay_;
	/**
	 * Holds MEDIA_NONE, MEDIA_RUNNING or MEDIA_PAUSED; start, pause, resume and stop all choose
	 * their branch on it.
	 */
	private int playStatus_;
	private int mediaDuration_;
	private int mediaCurrentPosition_;

	public static int MEDIA_NONE = 0;
	public static int MEDIA_RUNNING = 1;
	public static int MEDIA_PAUSED = 2;

	/**
	 * Index of the record whose checked flag is set, or -1; when several are checked,
	 * checkSelectRecord keeps the last one.
	 */
	public int currentSelectIndex = -1;
	/**
	 * Index of the tapped record, or -1; it has to be shifted or cleared whenever an item is
	 * removed so it keeps pointing at the same record.
	 */
	public int currentClickIndex = -1;

	/**
	 * Created once in onPrepared and reused for later tracks; only cancelTimer clears it.
	 */
	Timer mTimer;
	TimerTask mTimerTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobArkAgent.setHardwareAccelerated(this);
		ActivityUtil.setNoTitle(this);
		// 禁止系统截图
		ActivityUtil.prohibitScreenShot(this);
		if(Global.isPAD){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			setContentView(R.layout.exmobi_record_list_pad);
		}else{
			setContentView(R.layout.exmobi_record_list);
		}
		initView();

		Intent intent = getIntent();
		String playFlag = intent.getStringExtra("play");

		// Recompute the selection from the checked flags before deciding whether a default is
		// needed.
		checkSelectRecord();
		// Falls back to the first record when nothing is checked or the owning view has no
		// confirmed selection, e.g. three records with none checked leaves record 0 checked.
		if (mRecordList.size() > 0 && (currentSelectIndex < 0 || !RecordActivity.currentRecordView.isSelected)) {
			setItemSelected(0);
		}
		// Starts the tapped state equal to the selection, so the chosen record appears highlighted
		// on entry.
		initClickRecord();

		// 进度条不能拖动
		progressBar.setEnabled(false);

		// When the extra "play" equals "yes", the checked record starts playing at once.
		if (playFlag != null && playFlag.equals("yes")) {
			String playRecordPath = getSelectRecord();
			if (playRecordPath != null && playRecordPath.length() > 0) {
				start(playRecordPath, false);
			}
		}

	}

	/**
	 * Returns the path of the first checked record, or null when none is checked.
	 */
	private String getSelectRecord() {
		for (RecordInfo info : mRecordList) {
			if (info.checked) {
				return info.path;
			}
		}

		return null;
	}

	private void initView() {
		text_begin = (TextView) findViewById(R.id.exmobi_record_beginTime);
		text_end = (TextView) findViewById(R.id.exmobi_record_endTime);
		progressBar = (SeekBar) findViewById(R.id.exmobi_record_seekbar);

		recordListView = (SwipeMenuListView) findViewById(R.id.exmobi_record_list_view);
		mRecordList = RecordActivity.currentRecordView.recordList;
		recordListAdapter = new RecordListViewAdappter(this, mRecordList);
		recordListView.setAdapter(recordListAdapter);

		recordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setItemClicked(position);

				// 刷新列表
				recordListAdapter.notifyDataSetChanged();
			}
		});

		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.RED));
				deleteItem.setWidth(Utils.changeDipToPx(60));
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
			}
		};
		recordListView.setMenuCreator(creator);
		recordListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Index 0 is the only item the creator adds, the red delete entry.
				switch (index) {
				case 0:
					RecordInfo mDeleteRecord = mRecordList.get(position);
					// A record flagged as playing is left in place, so the swipe does nothing for
					// it.
					if (mDeleteRecord != null && !mDeleteRecord.isPlaying) {
						mRecordList.remove(mDeleteRecord);
						// Keeps the tap on the same record: deleting position 1 while
						// currentClickIndex is 3 moves it to 2, and deleting the tapped record
						// itself clears it.
						if (position < currentClickIndex) {
							currentClickIndex--;
						} else if (position == currentClickIndex) {
							currentClickIndex = -1;
						}
						// Removal shifts indexes, so the selection is rebuilt from the checked
						// flags, which also clears isSelected if the checked record was the one
						// removed.
						checkSelectRecord();

						recordListAdapter.notifyDataSetChanged();
						// The file is deleted only after the list entry is gone, and the result of
						// delete() is not checked.
						File file = new File(mDeleteRecord.path);
						file.delete();
					}
					break;
				}
			}
		});

		btn_back = (ImageView) findViewById(R.id.exmobi_record_list_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				recordListAdapter.setPlay(-1);
				finish();
			}
		});

		btn_ok = (Button) findViewById(R.id.exmobi_record_list_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Only a tapped record becomes the new selection; without a tap the previous
				// choice stays as it is.
				if (currentClickIndex >= 0) {
					RecordActivity.currentRecordView.isSelected = true;
					setItemSelected(currentClickIndex);
				}

				recordListAdapter.setPlay(-1);

				// Finishing the launching activity as well takes the user back past it in one
				// step.
				if (parent != null) {
					parent.finish();
				}

				finish();
			}
		});

		btn_delete = (ImageView) findViewById(R.id.exmobi_record_list_delete_btn);
		btn_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bounds check guards against a currentClickIndex past the end of the
				// list.
				if (currentClickIndex >= 0 && currentClickIndex < mRecordList.size()) {
					RecordInfo mDeleteRecord = mRecordList.get(currentClickIndex);
					if (mDeleteRecord != null && !mDeleteRecord.isPlaying) {
						mRecordList.remove(mDeleteRecord);
						currentClickIndex = -1;
						checkSelectRecord();

						recordListAdapter.notifyDataSetChanged();
						File file = new File(mDeleteRecord.path);
						file.delete();
					}
				}
			}
		});

	}

	/**
	 * Copies the selection into the clicked flags and resets the tap index, so pressing OK without
	 * tapping changes nothing.
	 */
	public void initClickRecord() {

		currentClickIndex = -1;
		for (int i = 0; i < mRecordList.size(); i++) {
			if (currentSelectIndex == i) {
				mRecordList.get(i).clicked = true;
			} else {
				mRecordList.get(i).clicked = false;
			}
		}

	}

	/**
	 * Scans every record instead of stopping at the first match, so the last checked index wins;
	 * it can clear the owner's isSelected flag but never sets it.
	 */
	public void checkSelectRecord() {

		currentSelectIndex = -1;
		for (int i = 0; i < mRecordList.size(); i++) {
			if (mRecordList.get(i).checked) {
				currentSelectIndex = i;
			}
		}

		if (mRecordList.size() == 0 || currentSelectIndex == -1) {
			RecordActivity.currentRecordView.isSelected = false;
		}
	}

	/**
	 * Makes index the only checked record; an index outside the list leaves every record
	 * unchecked.
	 */
	private void setItemSelected(int index) {
		currentSelectIndex = index;
		for (int i = 0; i < mRecordList.size(); i++) {
			RecordInfo item = mRecordList.get(i);
			if (i == index) {
				item.checked = true;
			} else {
				item.checked = false;
			}
		}
	}

	private void setItemClicked(int index) {

		currentClickIndex = index;
		for (int i = 0; i < mRecordList.size(); i++) {
			RecordInfo item = mRecordList.get(i);
			if (i == index) {
				item.clicked = true;
			} else {
				item.clicked = false;
			}
		}
	}

	// 开始播放录音
	public boolean start(String mediaPath, boolean looping) {
		progressBar.setEnabled(true);
		// A player is prepared from scratch when none exists or nothing is playing; an existing
		// one is reset so it can take the new source.
		if (this.mediaPlay_ == null || this.playStatus_ == MEDIA_NONE) {
			try {
				File file = new File(mediaPath);
				if (!file.exists()) {
					return false;
				}

				if (this.mediaPlay_ != null) {
					this.mediaPlay_.reset();
				} else {
					this.mediaPlay_ = new MediaPlayer();
				}
				this.mediaPlay_.setDataSource(mediaPath);
				this.mediaPlay_.setLooping(false);
				this.mediaPlay_.setAudioStreamType(AudioManager.STREAM_MUSIC);// 设置声音输出流STREAM_MUSIC，是扬声器，
																				// STREAM_VOICE_CALL
																				// ，是听筒
				this.mediaPlay_.setOnPreparedListener(this);
				// Preparation is asynchronous, so returning true only means it was requested;
				// playback begins in onPrepared.
				this.mediaPlay_.prepareAsync();

			} catch (IllegalArgumentException e) {
				Log.e("start media error0:" + e.getMessage());
				release();
				return false;
			} catch (IllegalStateException e) {
				Log.e("start media error1:" + e.getMessage());
				release();
				return false;
			} catch (IOException e) {
				Log.e("start media error2:" + e.getMessage());
				release();
				return false;
			}
		} else {
			// A paused player resumes its current track, and mediaPath is ignored.
			if (this.playStatus_ == MEDIA_PAUSED) {
				this.mediaPlay_.start();
				setState(MEDIA_RUNNING);
			} else if (this.playStatus_ == MEDIA_RUNNING) {
				try {
					File file = new File(mediaPath);
					if (!file.exists()) {
						return false;
					}
					// The status is set to MEDIA_NONE before switching so that onPrepared starts
					// the new track.
					setState(MEDIA_NONE);
					this.mediaPlay_.stop();
					this.mediaPlay_.reset();
					this.mediaPlay_.setDataSource(mediaPath);
					this.mediaPlay_.setAudioStreamType(AudioManager.STREAM_MUSIC);// 设置声音输出流STREAM_MUSIC，是扬声器，
																					// STREAM_VOICE_CALL
																					// ，是听筒
					this.mediaPlay_.setOnPreparedListener(this);
					this.mediaPlay_.prepareAsync();
				} catch (IllegalStateException e) {
					Log.e("restart media error0:" + e.getMessage());
					release();
					return false;
				} catch (IllegalArgumentException e) {
					Log.e("restart media error1:" + e.getMessage());
					release();
					return false;
				} catch (IOException e) {
					Log.e("restart media error2:" + e.getMessage());
					release();
					return false;
				}
			} else {
				return false;
			}
		}
		return true;
	}

	// 移动播放的进度
	public boolean seekTo(int value) {
		// value is in milliseconds and has to lie within the duration read in onPrepared; before
		// any preparation the duration is 0, so only 0 passes.
		if (value < 0 || value > this.mediaDuration_) {
			return false;
		}
		if (this.mediaPlay_ != null && this.playStatus_ == MEDIA_RUNNING || this.playStatus_ == MEDIA_PAUSED) {
			this.mediaPlay_.seekTo(value);
			return true;
		} else if (this.playStatus_ == MEDIA_NONE) {
			return false;
		}
		return false;
	}

	public boolean pause() {
		if (this.playStatus_ == MEDIA_RUNNING) {
			progressBar.setEnabled(false);
			this.mediaPlay_.pause();
			setState(MEDIA_PAUSED);
			return true;
		}
		return false;
	}

	public boolean resume() {
		if (this.mediaPlay_ != null && this.playStatus_ == MEDIA_PAUSED) {
			progressBar.setEnabled(true);
			this.mediaPlay_.start();
			setState(MEDIA_RUNNING);
			return true;
		}
		return false;
	}

	public boolean stop() {
		cancelTimer();
		if (mediaPlay_!=null && this.playStatus_ == MEDIA_RUNNING || this.playStatus_ == MEDIA_PAUSED) {
			this.mediaPlay_.stop();
			setState(MEDIA_NONE);
			return true;
		}
		return false;
	}

	// 获取录音时长
	public int getDuration() {
		return this.mediaDuration_;
	}

	private void setState(int value) {
		this.playStatus_ = value;
	}

	// 获取播放状态
	public int getStatus() {
		return this.playStatus_;
	}

	/**
	 * Outside playback it returns 0 without touching the player, which is null after release().
	 */
	public int getCurrentPosition() {
		if (this.playStatus_ != MEDIA_RUNNING && this.playStatus_ != MEDIA_PAUSED) {
			return 0;
		}
		this.mediaCurrentPosition_ = this.mediaPlay_.getCurrentPosition();
		return this.mediaCurrentPosition_;
	}

	@Override
	public void onPrepared(MediaPlayer arg0) {
		this.mediaPlay_.setOnCompletionListener(this);
		// Playback starts only when start() left the status at MEDIA_NONE.
		if (playStatus_ == MEDIA_NONE) {
			this.mediaPlay_.start();
			setState(MEDIA_RUNNING);
		}
		this.mediaDuration_ = this.mediaPlay_.getDuration();
		progressBar.setMax(this.mediaDuration_);

		text_end.setText(getShowTimeInfo(this.mediaDuration_));

		// The timer is created once; later tracks reuse the same task, which reads mediaPlay_
		// again on each tick.
		if (mTimer == null) {
			mTimer = new Timer();
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					if (progressBar == null || mediaPlay_ == null || playStatus_ == MEDIA_NONE) {
						return;
					}

					// Progress is set on the timer thread, while the time label update is posted
					// through Utils.openPageHander.
					final int current = mediaPlay_.getCurrentPosition();
					progressBar.setProgress(current);
					progressBar.setSecondaryProgress(current);

					Utils.openPageHander.post(new Runnable() {
						public void run() {
							text_begin.setText(getShowTimeInfo(current));
						}
					});
				}
			};
			mTimer.schedule(mTimerTask, 0, 100);
		}
	}

	// 功能：播放完成的监听事件
	@Override
	public void onCompletion(MediaPlayer mp) {
		// recordListView is nulled in onDestroy, so callbacks that arrive after destruction return
		// here without touching any view.
		if (this.recordListView == null) {
			return;
		}

		progressBar.setEnabled(false);
		setState(MEDIA_NONE);

		recordListAdapter.setPlay(-1);
		recordListAdapter.notifyDataSetChanged();

		resetProgress();
	}

	// 功能：播放出现异常的监听事件
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Same after-destroy guard as onCompletion; otherwise release() frees the player so the
		// next start() builds a new one.
		if (this.recordListView == null) {
			return false;
		}
		Log.e("media play error");
		release();

		return false;
	}

	private void resetProgress() {

		Utils.openPageHander.post(new Runnable() {
			public void run() {
				text_begin.setText("00:00");
				text_end.setText("00:00");

				progressBar.setProgress(0);
				progressBar.setSecondaryProgress(0);
			}
		});
	}

	/**
	 * Formats milliseconds as mm:ss: 125000 gives minute 2 and second 5, so "02:05"; minutes are
	 * not capped at 59, so one hour shows as "60:00".
	 */
	public String getShowTimeInfo(int allTime) {
		StringBuffer showTime = new StringBuffer();
		int minute = allTime / 1000 / 60;
		int second = allTime / 1000 % 60;
		if (minute < 10) {
			showTime.append("0" + minute);
		} else {
			showTime.append(minute);
		}
		showTime.append(":");
		if (second < 10) {
			showTime.append("0" + second);
		} else {
			showTime.append(second);
		}
		return showTime.toString();
	}

	/**
	 * Resets the labels, frees the player and clears status, duration and position; the timer
	 * keeps running, but its task returns early while mediaPlay_ is null.
	 */
	public void release() {
		resetProgress();

		if (this.mediaPlay_ != null) {
			this.mediaPlay_.stop();
			this.mediaPlay_.release();
			this.mediaPlay_ = null;
		}
		this.mediaDuration_ = 0;
		this.playStatus_ = MEDIA_NONE;
		this.mediaCurrentPosition_ = 0;
	}

	private void cancelTimer() {
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Clearing progressBar makes a pending timer tick return early.
		parent = null;
		progressBar = null;
		cancelTimer();
		if (this.mediaPlay_ != null) {
			// stop() is sent only to a player that is playing or paused.
			if (this.playStatus_ != MEDIA_NONE) {
				this.mediaPlay_.stop();
			}
			this.mediaPlay_.release();
			this.mediaPlay_ = null;
		}
		recordListView = null;
		recordListAdapter = null;
		mRecordList = null;

		super.onDestroy();
	}
}

/*
 * Plays the video at the static videoPath full screen, without a title bar or playback controls,
 * and closes itself when playback ends or the layout is tapped. Callers must assign videoPath
 * before starting the activity, and onDestroy clears it so that each launch needs a fresh path.
 */
package com.welmerex.shortvideo;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.welmerex.gaea.client.R;

public class VideoPlayFullScreenActivity extends Activity {

	/**
	 * Static handoff slot, written by the caller just before startActivity and read once in
	 * onCreate.
	 */
	public static String videoPath = null;
	public RelativeLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉title bar
		setContentView(R.layout.exmobi_video_play_fullscreen);
		layout = (RelativeLayout) findViewById(R.id.exmobi_video_play_fullscreen_layout);

		// A null or empty path ends the activity at once; the return skips the player setup so no
		// playback starts.
		if (videoPath == null || videoPath.length() == 0) {
			finish();
			return;
		}

		Uri uri = Uri.parse(videoPath);
		VideoView videoView = (VideoView) findViewById(R.id.exmobi_video_view);
		// A null controller means no on-screen controls, so the completion listener and the layout
		// tap are the only ways to close the player.
		videoView.setMediaController(null);
		videoView.setVideoURI(uri);
		videoView.start();
		videoView.requestFocus();
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});

		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}			
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		videoPath = null;
	}

}

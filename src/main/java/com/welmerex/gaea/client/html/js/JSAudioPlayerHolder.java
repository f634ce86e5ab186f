/*
 * Wraps one Android MediaPlayer and the AudioManager music stream to play either a local file or a
 * network stream. playStatus_ tracks NONE, RUNNING and PAUSED. start prepares asynchronously, and
 * onPrepared starts playback only while the status is NONE, then records the duration that seekTo
 * checks against. Volume is kept on a 0..10 scale and mapped onto the device's range, and it is
 * applied to the system music stream itself. Errors in start or from the player release it, and
 * the next start builds a new MediaPlayer.
 */
package com.welmerex.gaea.client.html.js;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.welmerex.gaea.client.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * 多媒体播放类
 *
 */
public class JSAudioPlayerHolder implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
	/**
	 * Values of playStatus_, as returned by getStatus.
	 */
	public static int MEDIA_NONE = 0;
	public static int MEDIA_RUNNING = 1;
	public static int MEDIA_PAUSED = 2;
	private MediaPlayer mediaPlay_ = null;
	private AudioManager audioManager_;
	private int maxvolume_;
	private int volumeProportion_;
	private int mediaDuration_;
	private int playStatus_;
	private int mediaCurrentPosition_;
	private int mediaVolume_;
	private int mediaRealVolume_;
	private boolean isLooping_;
	public JSAudioPlayerHolder(Context context) {
		audioManager_ = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		maxvolume_ = audioManager_.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mediaDuration_ = 0;
		playStatus_ = MEDIA_NONE;
		mediaCurrentPosition_ = 0;
		mediaVolume_ = audioManager_.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Playback starts at half the device maximum until setVolume changes it, and release
		// restores this level.
		mediaRealVolume_ = maxvolume_ / 2;
		isLooping_ = false;
	}
	
	/**
	 * With an active player, a paused track resumes and path and isLoop are ignored. A running
	 * track is replaced, but a local path is used only if the file exists.
	 */
	public boolean start(String path, boolean isLoop) {
		if(mediaPlay_ != null && playStatus_ != MEDIA_NONE)
		{
			if(playStatus_ == MEDIA_PAUSED)
			{
				mediaPlay_.start();
				setState(MEDIA_RUNNING);
				return true;
			}
			else if(playStatus_ == MEDIA_RUNNING)
			{
				try
				{
					// Network schemes pass straight through. Any other path must exist as a file,
					// or the current track keeps playing and false is returned.
					if(path.startsWith("http://")||path.startsWith("ftp://")||path.startsWith("https://")||path.startsWith("rtsp://"))
				      ;
				     else
				     {
				      File f = new File(path);
				      if(f.exists() == false)
				      {
				       return false;
				      }
				     }
					// Setting NONE before prepareAsync makes onPrepared start the new source.
					setState(MEDIA_NONE);
					mediaPlay_.stop();
					mediaPlay_.reset();
					isLooping_ = isLoop;
					mediaPlay_.setDataSource(path);
					mediaPlay_.setLooping(isLooping_);
					audioManager_.setStreamVolume(AudioManager.STREAM_MUSIC, mediaRealVolume_, AudioManager.FLAG_PLAY_SOUND);
					mediaPlay_.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mediaPlay_.setOnPreparedListener(this);
					mediaPlay_.prepareAsync();
					return true;
				}
				catch(IllegalStateException e)
				{
					Log.e("restart media error0:" + e.getMessage());
					release();
					return false;
				}
				catch(IllegalArgumentException e1){
					Log.e("restart media error1:" + e1.getMessage());
					release();
					return false;
				}
				catch(IOException e2)
				{
					Log.e("restart media error2:" + e2.getMessage());
					release();
					return false;
				}
			}
			return false;
		}
		try{
			// Reached when there is no player or the status is NONE. An existing player is reset,
			// and a new one gets its stream type and volume set up.
			if(path.startsWith("http://")||path.startsWith("ftp://")||path.startsWith("https://")||path.startsWith("rtsp://"))
			{
				
				 if(mediaPlay_ != null){
						mediaPlay_.reset();			
					}else{
						mediaPlay_ = new MediaPlayer();
					    isLooping_ = isLoop;
						audioManager_.setStreamVolume(AudioManager.STREAM_MUSIC, mediaRealVolume_, AudioManager.FLAG_PLAY_SOUND);
						mediaPlay_.setLooping(isLooping_);
						mediaPlay_.setAudioStreamType(AudioManager.STREAM_MUSIC);
					}	
					mediaPlay_.setDataSource(path);
					isLooping_ = isLoop;
					mediaPlay_.setLooping(isLooping_);
					mediaPlay_.setOnPreparedListener(this);
					mediaPlay_.prepareAsync();
					// For streams the state is left at NONE before preparing, so onPrepared
					// starts playback.
					setState(MEDIA_NONE);
					return true;
			}
			else
			{
				// The reset happens before the existence check, so a missing local file leaves the
				// player reset and returns false.
				if(mediaPlay_ != null){
					mediaPlay_.reset();
				}else{
					mediaPlay_ = new MediaPlayer();
				}	
				File f = new File(path);
				if(f.exists() == false)
				{
					return false;
				}
				isLooping_ = isLoop;
				mediaPlay_.setDataSource(path);
				mediaPlay_.setLooping(isLooping_);
				audioManager_.setStreamVolume(AudioManager.STREAM_MUSIC, mediaRealVolume_, AudioManager.FLAG_PLAY_SOUND);
				mediaPlay_.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlay_.setOnPreparedListener(this);
				mediaPlay_.prepareAsync();
				return true;
			}

		} catch (IllegalArgumentException e) {
			Log.e("start media error0:" + e.getMessage());
			release();
			return false;
		}catch (IllegalStateException e1) {
			Log.e("start media error1:" + e1.getMessage());
			release();
			return false;
		}catch (Exception e) {
			Log.e("start media error2:" + e.getMessage());
			release();
			return false;
		}
	}

	public boolean seekTo(int position) {
		// Positions are milliseconds in 0..duration. Before onPrepared the duration is 0, so only
		// position 0 passes this check.
		if(position < 0 || position > mediaDuration_){
			return false;
		}else{
			if(mediaPlay_ != null && playStatus_ == MEDIA_RUNNING){
				mediaPlay_.seekTo(position);
				return true;
			}else if(playStatus_ == MEDIA_PAUSED){
				mediaPlay_.seekTo(position);
				return true;
			}else if(playStatus_ == MEDIA_NONE){
				return false;
			}else{
				return false;
			}
		}
	}

	public boolean pause() {
		if(playStatus_ == MEDIA_RUNNING){
			mediaPlay_.pause();
			setState(MEDIA_PAUSED);
			return true;
		}else{
			return false;
		}
	}

	public boolean resume() {
		if(mediaPlay_ != null && playStatus_ == MEDIA_PAUSED){
			mediaPlay_.start();
			setState(MEDIA_RUNNING);
			return true;
		}else{
			return false;
		}
	}

	public boolean stop() {
		if(mediaPlay_ != null && playStatus_ == MEDIA_RUNNING || playStatus_ == MEDIA_PAUSED){
			mediaPlay_.stop();
			setState(MEDIA_NONE);
			return true;
		}else{
			return false;
		}
	}

	public int getDuration() {
		return mediaDuration_;
	}

	private void setState(int state) {
		playStatus_ = state;
	}
	
	public int getStatus(){
		return playStatus_;
	}

	public int getCurrentPosition() {
		if(playStatus_ == MEDIA_RUNNING || playStatus_ == MEDIA_PAUSED){
			mediaCurrentPosition_ = mediaPlay_.getCurrentPosition();
		}else{
			mediaCurrentPosition_ = 0;
		}
		return mediaCurrentPosition_;
	}

	public boolean isLooping() {
		return isLooping_;
	}

	/**
	 * Out-of-range values return true without any change. With a stream maximum of 5, the
	 * proportion is 10/5 = 2 and volume 4 gives (4+1)/2 = 2. With a maximum of 15, the proportion
	 * is 15/10 = 1 and volume 7 gives 7.
	 */
	public boolean setVolume(int volume) {
		if(volume < 0 || volume > 10)
		{
			return true;
		}
		mediaVolume_ = volume;
		if(mediaVolume_ == 0){
			mediaRealVolume_ = 0;
		}
		else{
			if(maxvolume_ < 10){
				volumeProportion_ = 10 / maxvolume_;
				mediaRealVolume_ = (mediaVolume_ + 1) / volumeProportion_;
			}
			else if(maxvolume_ >= 10){
				volumeProportion_ = maxvolume_ / 10;
				mediaRealVolume_ = mediaVolume_ * volumeProportion_ ;
			}else{
				mediaRealVolume_ = mediaVolume_;
			}
		}
		// When the player is neither running nor paused, the level is only stored, and a later
		// start that sets the stream volume applies it.
		if(audioManager_ != null && playStatus_ == MEDIA_RUNNING || playStatus_ == MEDIA_PAUSED)
			audioManager_.setStreamVolume(AudioManager.STREAM_MUSIC, mediaRealVolume_, AudioManager.FLAG_PLAY_SOUND);
		return true;
	}

	public int getVolume() {
		// Returns the system stream level on the 0..10 scale of setVolume, by the inverse of its
		// mapping. For example, with max 20 the stream level 6 gives 3.
		mediaVolume_ = audioManager_.getStreamVolume(AudioManager.STREAM_MUSIC);
		if(maxvolume_ < 10){
			mediaVolume_ = mediaVolume_ == 0 ? 0 : mediaVolume_ * (10 / maxvolume_) - 1;
		}
		else{
			mediaVolume_ = Math.min(mediaVolume_ / (maxvolume_ / 10), 10);
		}
		return mediaVolume_;
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		// The completion listener is attached only once a source is prepared.
		mediaPlay_.setOnCompletionListener(this);
		if(playStatus_ == MEDIA_NONE)
		{
			mediaPlay_.start();
			setState(MEDIA_RUNNING);
		}
			
		// The duration is read only after preparation; until then it stays 0 and getDuration
		// returns 0.
		mediaDuration_ = mediaPlay_.getDuration();
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		// With looping on, the status stays RUNNING.
		if(isLooping_ == false)
			setState(MEDIA_NONE);
	}

	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		// Returning false tells MediaPlayer the error was not handled, so it also calls the
		// completion listener if one is set.
		Log.e("media play error");
		release();
		return false;
	}
	
	/**
	 * Keeps audioManager_, so a holder that has been released can still be started again.
	 */
	public void release()
	{
		if (mediaPlay_ != null)
		{
			mediaPlay_.stop();
			mediaPlay_.release();
			mediaPlay_ = null;
		}
		mediaDuration_ = 0;
		playStatus_ = MEDIA_NONE;
		mediaCurrentPosition_ = 0;
		mediaRealVolume_ = maxvolume_/2;
		isLooping_ = false;
	}
}

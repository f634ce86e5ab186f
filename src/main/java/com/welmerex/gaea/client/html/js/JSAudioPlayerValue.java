/*
 * Exposes audio playback to scripts as the AudioPlayer object. Every instance shares one static
 * JSAudioPlayerHolder, made on first construction from the top activity. Each script function
 * forwards to it and returns a fixed default when no holder exists. start resolves the script path
 * against the current application before passing it on.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Utils;

import org.mozilla.javascript.ScriptableObject;

public class JSAudioPlayerValue extends ScriptableObject{
	
	private static final long serialVersionUID = -3181258326769435872L;
	
	/**
	 * Public and static, so all pages share this player state and can replace it.
	 */
	public static JSAudioPlayerHolder audioplayerholder;
	
	public JSAudioPlayerValue(){
		super();
	}

	public JSAudioPlayerValue(JSWindowValue window){
		super();
		
		// Only the constructor that creates the holder registers it, and only when a page window
		// exists. A later instance for another window shares the holder but does not register it.
		if(audioplayerholder == null){
			audioplayerholder = new JSAudioPlayerHolder(GaeaMain.getTopActivity());
			if(window.getPageWindow() != null){
				window.getPageWindow().setAudioPlayerHolder(audioplayerholder);
			}
			
		}
		
		glob_ = window;
	}
	
	public JSAudioPlayerValue(JSWindowValue window, Object[] args){
		super();
		// This constructor creates the holder if needed but never registers it with a page window.
		if(audioplayerholder == null){
			audioplayerholder = new JSAudioPlayerHolder(GaeaMain.getTopActivity());
		}
		glob_ = window;
	}
	
	@Override
	public String getClassName() {
		return "AudioPlayer";
	}
	
	public String jsGet_objName() {
		return "audioplayer";
	}
	
	public boolean jsFunction_start(Object[] args)
	{
		boolean flag = false;
		String path = JSUtil.getParamString(args, 0);
		boolean isLoop = JSUtil.getParamBoolean(args, 1);
		// A null or empty path returns false without touching the player.
		if(path != null && path.length() > 0)
		{
			String fullpath = Utils.getFileFullPath(Global.getGlobal().currentApp_, 
					path, "", "");
			if (audioplayerholder != null)
			{
				flag = audioplayerholder.start(fullpath, isLoop);
			}
			
		}
		return flag;
	}

	public boolean jsFunction_seekTo(Object[] args) {
		boolean ret = false;
		int position = JSUtil.getParamInteger(args, 0);
		if(audioplayerholder != null)
		{
			ret = audioplayerholder.seekTo(position);
		}
		return ret;
	}

	public boolean jsFunction_pause() {
		boolean ret = false;
		if(audioplayerholder != null)
		{
			ret = audioplayerholder.pause();
		}
		return ret;
	}

	public boolean jsFunction_resume() {
		boolean ret = false;
		if(audioplayerholder != null)
		{
			ret = audioplayerholder.resume();
		}
		return ret;
	}
	
	public boolean jsFunction_stop() {
		boolean ret = false;
		if(audioplayerholder != null)
		{
			ret = audioplayerholder.stop();
		}
		return ret;
	}

	public int jsFunction_getDuration() {
		int ret = 0;
		if(audioplayerholder != null)
		{
			ret = audioplayerholder.getDuration();
		}
		return ret;
	}
	
	public int jsFunction_getStatus() {
		// The default 0 equals JSAudioPlayerHolder.MEDIA_NONE.
		int ret = 0;
		if(audioplayerholder != null)
		{
			ret = audioplayerholder.getStatus();
		}
		return ret;
	}

	public int jsFunction_getCurrentPosition() {
		int ret = 0;
		if(audioplayerholder != null)
		{
			ret = audioplayerholder.getCurrentPosition();
		}
		return ret;
	}

	public boolean jsFunction_isLooping() {
		boolean ret = false;
		if(audioplayerholder != null)
		{
			ret = audioplayerholder.isLooping();
		}
		return ret;
	}

	public boolean jsFunction_setVolume(Object[] args) {
		boolean ret = false;
		int volume = JSUtil.getParamInteger(args, 0);
		if(audioplayerholder != null)
		{
			ret = audioplayerholder.setVolume(volume);
		}
		return ret;
	}

	public int jsFunction_volumeUp() {
		// Returns -1 when no holder exists. Otherwise the level is read back, so at 10 the ignored
		// setVolume(11) leaves 10.
		int ret = -1;
		if(audioplayerholder != null)
		{
			// Steps one unit on the 0..10 scale that getVolume and setVolume share.
			int volume = audioplayerholder.getVolume() + 1;
			audioplayerholder.setVolume(volume);
			ret = audioplayerholder.getVolume();
		}
		return ret;
	}

	public int jsFunction_volumeDown() {
		int ret = -1;
		if(audioplayerholder != null)
		{
			// At 0, setVolume(-1) is ignored and the result stays 0.
			int volume = audioplayerholder.getVolume() - 1;
			audioplayerholder.setVolume(volume);
			ret = audioplayerholder.getVolume();
		}
		return ret;
	}

	public int jsFunction_getVolume() {
		// Without a holder, the reported level is the midpoint 5.
		int ret = 5;
		if(audioplayerholder != null)
		{
			ret = audioplayerholder.getVolume();
		}
		return ret;
	}
}

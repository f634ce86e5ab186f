/*
 * Binds a script object to an AudioPlayView, letting scripts set or read its URL and start
 * playback.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.html.view.AudioPlayView;
import com.welmerex.gaea.client.html.view.View;

/**
 * AUDIO 标签
 */

public class JSAudioPlayViewValue extends JSCtrlValue{
	
	private AudioPlayView audioPlayView;
	
	
	
	
	@Override
	public void setView(View view) {
		super.setView(view);
		// Kept as the concrete type, so a view of any other class throws ClassCastException here;
		// the accessors fail until this has run.
		audioPlayView = (AudioPlayView)view;
	}
	public AudioPlayView getView(){
		return audioPlayView;
	}
	
	
	
	public void jsSet_src(String url){
			audioPlayView.setUrl(url);

	}
	
	public String jsGet_src(){
		
		return audioPlayView.getUrl();
	}
	
	public void jsFunction_play(Object[] params)
	{
		// The view's fields are filled in before playMusic, so it runs with the new source, the
		// processed URL and a cleared play flag.
		String src = audioPlayView.getAttributes().getAttribute_Str(
				HtmlConst.ATTR_SRC, "").trim();
		String processedUrl = audioPlayView.QueryAudioViewSrc(src);
		audioPlayView.src = src;
		audioPlayView.processedUrl = processedUrl;
		audioPlayView.PlayFlag = false;
		audioPlayView.init = true;
		audioPlayView.playMusic(processedUrl);
		
	}
}

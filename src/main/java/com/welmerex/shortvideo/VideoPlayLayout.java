/*
 * Frame container that fills itself with an inflated video layout and shows a default image as its
 * background. initView must run before setBackgroundD, because rootLayout is only created there.
 */
package com.welmerex.shortvideo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.welmerex.gaea.client.R;

public class VideoPlayLayout extends FrameLayout {

	public Context context;
	public VideoPlayView videoPlayView;
	RelativeLayout rootLayout;

	public VideoPlayLayout(Context context) {
		super(context);
		this.context = context;
	}
	
	public void initView(VideoPlayView videoPlayView){
		this.videoPlayView = videoPlayView;
		// The layout is inflated without a parent and then added with fill-parent params, so it
		// takes the full size of this frame.
		rootLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.exmobi_video_play, null);
		LayoutParams wParams = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		addView(rootLayout, wParams);
		// The VideoPlayView's default image becomes the initial background; a null image keeps the
		// layout's own background.
		if(this.videoPlayView.defaultImage != null){
			rootLayout.setBackgroundDrawable(this.videoPlayView.defaultImage);
		}
		initViews();
	}
	
	/**
	 * 设置背景图
	 * @param defaultItemD
	 */
	public void setBackgroundD(Drawable defaultItemD) {
		// A null drawable leaves the current background unchanged.
		if (defaultItemD != null) {
			this.rootLayout.setBackgroundDrawable(defaultItemD);
		}
	}
	
	private void initViews() {
		
		
	}

}

/*
 * Lists background uploads from an UploadAdapter in a ListView, and shows an empty-state layout
 * when there are none. While alive, the activity is reachable through the static instence field,
 * so other code can push progress through onUpdateProgress into the adapter. Orientation follows
 * the active window from the window manager module: landscape if that window is marked
 * landOrientation_, otherwise portrait when landscape is unsupported. The back key is swallowed on
 * press and finishes the activity with a slide-right animation on release.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.common.UploadAdapter;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.mobiark.uaa.MobArkAgent;

public class BgServiceUploadManagerActivity extends Activity  {

	
	private UploadAdapter uploadAdapter;
	private ListView downLoadingList;
	private RelativeLayout emp_appmark_emptylinear1;
	/**
	 * Non-null only from the start of onCreate until onDestroy, so callers must check it for null
	 * before calling onUpdateProgress.
	 */
	public static BgServiceUploadManagerActivity instence = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobArkAgent.setHardwareAccelerated(this);
		ActivityUtil.prohibitScreenShot(this);
		// no title bar
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);

		BgServiceUploadManagerActivity.instence = this;
		WinManagerModule winModule = (WinManagerModule) EventManager
				.getInstance().getModule(Module.MODULE_WINMANAGER);
		// Stays false when the module or its active window is null, which falls back to the
		// supportLandscape check.
		boolean activeOrientation = false;

		if (winModule != null) {
			Window curWin = winModule.getActiveWindow();
			if (curWin != null && curWin.landOrientation_) {
				activeOrientation = true;
			}
		}
		if (activeOrientation) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			if(!Global.getGlobal().supportLandscape){
	            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	        }
		}
		GaeaMain.setContext(this);
		setContentView(R.layout.exmobi_bgupload_layout);
		overridePendingTransition(R.anim.exmobi_slide_left_in, R.anim.exmobi_slide_left_out);

		ImageView taskbarBack = (ImageView) findViewById(R.id.exmobi_desktop_taskbar_goback);
		taskbarBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.exmobi_slide_right_in,
						R.anim.exmobi_slide_right_out);
			}
		});
		
		TextView titleText = (TextView) findViewById(R.id.exmobi_desktop_taskbar_text);
		titleText.setText(R.string.exmobi_bg_upload_title);
		
		downLoadingList = (ListView) findViewById(R.id.exmobi_upload_list);
		emp_appmark_emptylinear1 = (RelativeLayout) findViewById(R.id.exmobi_appmark_emptylinear1);
		downLoadingList.setDividerHeight(0);
		uploadAdapter = new UploadAdapter(this);
		downLoadingList.setAdapter(uploadAdapter);
		// The empty view is shown automatically whenever the adapter reports zero items.
		downLoadingList.setEmptyView(emp_appmark_emptylinear1);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}



	/**
	 * Arguments are passed unchanged to the adapter. uploadAdapter is only assigned late in
	 * onCreate, a few steps after instence is published.
	 */
	public void onUpdateProgress(String filePath, String params,
			String uploadType, final int complete) {
		uploadAdapter.upLoadpregress(filePath, params, uploadType, complete);
	}

	/**
	 * Consuming back on press means no action until onKeyUp sees the release.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				overridePendingTransition(R.anim.exmobi_slide_right_in,
						R.anim.exmobi_slide_right_out);
				return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    return super.onTouchEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	    return super.dispatchTouchEvent(ev);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared after super so the static no longer points at a destroyed activity.
		BgServiceUploadManagerActivity.instence = null;
	}

}

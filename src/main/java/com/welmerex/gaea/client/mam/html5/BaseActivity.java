/*
 * Base screen for the html5 module. onCreate turns on left-edge swipe-back with a transparent
 * scrim and locks portrait. It then calls the subclass's initLayout, builds a Handler that passes
 * every message to the subclass's initHandler(Message), looks up the shared title-bar views and
 * makes the back image call finish. The other helpers show or hide those title-bar views, show
 * toasts and send the user to the home screen.
 */
package com.welmerex.gaea.client.mam.html5;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.export.mam.StringUtils;

import java.util.Calendar;

public abstract class BaseActivity extends SwipeBackActivity {
	public static long time = 0;
	public Dialog mLoginProgressBar = null;
	private Handler mHandler;
	public TextView titleText;
	public TextView imUserState;
	public ImageView backImage;
	protected ImageView mobark_img_first;
	protected ImageView mobark_img_second;
	protected ImageView mobark_img_disturb;
	protected TextView mobark_righttitle;
	protected TextView contact_num;
	private long exitTime = 0;

	private SwipeBackLayout mSwipeBackLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mSwipeBackLayout = getSwipeBackLayout();
		mSwipeBackLayout.setScrimColor(Color.TRANSPARENT);//渐变背景
		mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);//滑动效果
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// initLayout must set the content view before findAllButton runs, since findViewById only
		// finds views in the current layout. initButtonCallBack comes last because it reads
		// backImage, which findAllButton fills in.
		initLayout();
		initHandler();
		findAllButton();
		initButtonCallBack();
	}

	

	@Override
	protected void onStart() {
		super.onStart();
		

	}
	

	Calendar nowc;

	protected void setTitle(String title) {
		if (titleText != null)
			titleText.setText(title);
	}

	protected void setImUserState(String content) {
		// The view is made visible on the first call and nothing here hides it again. Nothing
		// happens when the layout has no such view.
		if (imUserState != null) {
			imUserState.setVisibility(View.VISIBLE);
			imUserState.setText(content);
		}
	}

	public void setTitle(int resId) {
		String label = getResources().getString(resId);
		setTitle(label);
	}

	/**
	 * 显示右侧按钮布局
	 * 
	 */
	protected void showRightBtnLayout()
	{
		// Unlike setTitle, these show and hide helpers assume the layout holds the views. A
		// missing id leaves the field null, and the call then throws a NullPointerException.
		mobark_img_first.setVisibility(View.VISIBLE);
		mobark_img_second.setVisibility(View.VISIBLE);
	}
	
	protected void showLeftBtnLayout()
	{
		backImage.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 隐藏右侧按钮布局
	 * 
	 */
	protected void hideRightBtnLayout()
	{
		mobark_img_first.setVisibility(View.GONE);
		mobark_img_second.setVisibility(View.GONE);
	}

	/**
	 * 显示右侧第一个按钮
	 * 
	 */
	protected void showFirstBtnLayout()
	{
		mobark_img_first.setVisibility(View.VISIBLE);
	}
	
	protected void showThirdBtnLayout()
	{
	}
	
	protected void showThirdBtnLayout(int rid)
	{
	}
	
	protected void hideThirdTtnLayout()
	{
	}
	
	/**
	 * 显示免打扰按钮
	 * 
	 */
	protected void showDisturbBtnLayout()
	{
		mobark_img_disturb.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 隐藏免打扰按钮
	 * 
	 */
	protected void hideDisturbBtnLayout()
	{
		mobark_img_disturb.setVisibility(View.GONE);
	}
	
	
	/**
	 * 显示右侧title按钮
	 * 
	 */
	protected void showRightTxt(String str)
	{
		mobark_righttitle.setVisibility(View.VISIBLE);
		mobark_righttitle.setText(str);
	}
	
	/**
	 * 隐藏右侧title按钮
	 * 
	 */
	protected void hideRightTxt()
	{
		mobark_righttitle.setVisibility(View.GONE);
	}
	
	protected void showNumTxt(int num){
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		return super.onKeyDown(keyCode, event);
	}

	public abstract void initLayout();

	public abstract void initHandler(Message msg);

	public Handler getmHandler() {
		return mHandler;
	}

	private void initHandler() {
		// The no-argument Handler binds to the looper of the thread running onCreate, so
		// subclasses handle their messages on the UI thread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				initHandler(msg);
			}
		};
	}

	public void findAllButton() {
		
		// Each lookup gives null when the layout set by initLayout lacks that id.
		backImage = (ImageView) findViewById(R.id.exmobi_mam_html5_img_backmenu);
		titleText = (TextView) findViewById(R.id.exmobi_mam_html5_maintitle);
		imUserState = (TextView) findViewById(R.id.exmobi_mam_html5_titlestate);
		mobark_img_first = ((ImageView) findViewById(R.id.exmobi_mam_html5_img_first));
		mobark_img_second = ((ImageView) findViewById(R.id.exmobi_mam_html5_img_second));
		contact_num = ((TextView) findViewById(R.id.exmobi_mam_html5_contact_num));
		mobark_img_disturb = (ImageView) findViewById(R.id.exmobi_mam_html5_disturb);
		mobark_righttitle = ((TextView) findViewById(R.id.exmobi_mam_html5_righttitle));
	}

	public void initButtonCallBack() {
		if (backImage != null) {
			backImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}

	}

	public void showToast(String txt) {
		// No toast is shown while the activity is finishing, or for null or empty text as judged
		// by StringUtils.isNotEmpty.
		if (!isFinishing() && (StringUtils.isNotEmpty(txt))) {
			Toast.makeText(this, txt, Toast.LENGTH_SHORT).show();
		}

	}

	public void showToast(int txt) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	

	
	// 退出软件
	public void QuitAppDialog() {
		ExitApp();
	}

	private void ExitApp() {
		// This opens the launcher home screen in a new task. The activity is not finished, so the
		// app only moves to the background.
		Intent intent = new Intent(Intent.ACTION_MAIN); 
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
	}
	
	@Override
	public void finish() {
		// 隐藏软键盘
		if (getCurrentFocus() != null) {
			// The keyboard is hidden through the focused view's window token before super.finish
			// runs, while the window still exists.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		super.finish();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	protected void onResume() {
		super.onResume();
		checkLogin();
	}

	private void checkLogin() {
	}

	public boolean isProgressBarShown() {
		return false;
	}

	public void showProgressBar() {
	}

	public void showProgressBar(String str) {
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T $(int id) {
		return (T) findViewById(id);
	}
}

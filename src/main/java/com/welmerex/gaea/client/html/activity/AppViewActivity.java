/*
 * Shows details for one app entry held by the AppManager singleton, which is located by the "item"
 * and "type" intent extras. The "type" value picks the actions. With 2 it offers install; with 3
 * it offers update or sync plus uninstall; with 1 it offers uninstall. Each action opens an
 * AlertCustomDialog and, on OK, calls addWidget or removeWidget on the shared manager. The
 * activity joins GaeaMain's list in onCreate and leaves it in onDestroy. Back is swallowed on key
 * down and acted on at key up.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.common.AppManager;
import com.welmerex.gaea.client.html.activity.pad.DeskTopPadActivity;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.mobiark.uaa.MobArkAgent;

public class AppViewActivity extends Activity {
	private ImageView appIcon;
	private TextView appTextId;
	private TextView appTextVersion;
	private TextView appTextSerVersion;
	private TextView appTextSize;
	private TextView appTextState;
	private TextView appTextInfo;
	private AppManager mWidgetManager;
	/**
	 * Registered with AppManager in onCreate; both callbacks have empty bodies, so manager changes
	 * do not redraw this screen.
	 */
	private final MyDataSetObserver mObserver = new MyDataSetObserver();
	private TextView appOperate;
	private TextView appOperate1;
	private TextView appOperate2;
	private LinearLayout appOperateLinear;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobArkAgent.setHardwareAccelerated(this);
		ActivityUtil.prohibitScreenShot(this);
		GaeaMain.addActivity(this);
		GaeaMain.setContext(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The portrait lock applies only when landscape is unsupported; otherwise orientation is
		// left to the system.
		if(!Global.getGlobal().supportLandscape){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
		if (Global.isPAD) {
			setContentView(R.layout.exmobi_widget_info_pad);
		} else {
			setContentView(R.layout.exmobi_widget_info);
		}
		overridePendingTransition(R.anim.exmobi_slide_left_in, R.anim.exmobi_slide_left_out);

		ImageView taskbarBack = (ImageView) findViewById(R.id.exmobi_desktop_taskbar_goback);
		taskbarBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On pad the close is delegated to the static DeskTopPadActivity.desktopInstance
				// instead of finishing this activity, so that instance must be set.
				if(Global.isPAD){
					DeskTopPadActivity.desktopInstance.closeAppDetial();
				}else{
				    finish();
					overridePendingTransition(R.anim.exmobi_slide_right_in, R.anim.exmobi_slide_right_out);
				}
			}
		});
		appOperateLinear = (LinearLayout)findViewById(R.id.exmobi_app_detail_summary_op);
		appOperate1 = (TextView)findViewById(R.id.exmobi_app_detail_summary_operate1);
		appOperate2= (TextView)findViewById(R.id.exmobi_app_detail_summary_operate2);
        appIcon = (ImageView) findViewById(R.id.exmobi_desktop_widget_info_icon);
        appOperate = (TextView)findViewById(R.id.exmobi_app_detail_summary_operate);
        // On phones the single action button takes half the screen width. On pad, 468dp converted
        // to pixels is subtracted first: with 1280px width and a conversion result of 702, the
        // width is (1280-702)/2 = 289.
        ViewGroup.LayoutParams viewParams = appOperate.getLayoutParams();
        if (viewParams != null) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
        	if(Global.isPAD){
        		viewParams.width = (dm.widthPixels-Utils.changeDipToPx(468))/2;
        	}else{
        		viewParams.width = dm.widthPixels/2;
        	}
        	appOperate.setLayoutParams(viewParams);
        }
		appTextId = (TextView) findViewById(R.id.exmobi_app_detail_summary_id);
		appTextVersion = (TextView) findViewById(R.id.exmobi_app_detail_summary_version);
		appTextSerVersion = (TextView) findViewById(R.id.exmobi_app_detail_summary_serversion);
		appTextSize = (TextView) findViewById(R.id.exmobi_app_detail_summary_size);
		appTextState= (TextView) findViewById(R.id.exmobi_app_detail_summary_state);
		appTextInfo = (TextView) findViewById(R.id.exmobi_app_detail_summary_info);
		mWidgetManager = AppManager.getInstance();
		mWidgetManager.addObserver(mObserver);
		// A missing "item" extra gives -1, which skips setupView and leaves the layout's defaults.
		// A missing "type" also gives -1, which matches no branch. A null updatetype becomes "",
		// which sets neither the update nor the sync text.
		int groupType = getIntent().getIntExtra("item", -1);
		int itemType = getIntent().getIntExtra("type", -1);
		String updatetype = getIntent().getStringExtra("updatetype");
		if (updatetype == null) {
			updatetype = "";
		}
		if (groupType != -1) {
			setupView(groupType, itemType,updatetype);
		}
	}

	private void setupView(int groupPosition, int childPosition,String updatetype) {
		final AppDataInfo item= mWidgetManager.get(groupPosition, childPosition);
		appTextId.setText(item.name_);
		// appTextVersion shows serversion_ under the app-version label, while appTextSerVersion
		// shows version_ under the client-version label.
		if (item.serversion_ !=null && item.serversion_.length() > 0) {
			appTextVersion.setVisibility(View.VISIBLE);
			appTextVersion.setText(getString(R.string.exmobi_appviewactivity_appversion) + item.serversion_);
		} else {
			appTextVersion.setVisibility(View.GONE);
		}
		if(item.version_ != null && item.version_.length() > 0){
			appTextSerVersion.setVisibility(View.VISIBLE);
			appTextSerVersion.setText(getString(R.string.exmobi_appviewactivity_clientversion) + item.version_);
		}else{
			appTextSerVersion.setVisibility(View.GONE);
		}
		appTextSize.setText(getString(R.string.exmobi_appviewactivity_appsize) + item.appSizeDescription_);
		if(item.description_!=null && item.description_.length()>0){
			appTextInfo.setText(item.description_);
		}else{
			appTextInfo.setText(R.string.exmobi_nativeshare_nodescription);
		}
		// When no drawable comes back for icon_, the default logo is set as the background rather
		// than the image.
		Drawable drawable = FileUtils.getDrawable(item.icon_, this);
		if (drawable !=null) {
			appIcon.setImageDrawable(drawable);
		} else {
			appIcon.setBackgroundResource(R.drawable.exmobi_desktopview_defaultlogo);
		}
		if (childPosition == 2) {
			appTextState.setText(getString(R.string.exmobi_unsetup));
			appOperate.setText(R.string.exmobi_res_msg_setup);
			appOperate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertCustomDialog dialog = new AlertCustomDialog(v.getContext(), UIbase.AlertType.ALERT_ASK, 
							getString(R.string.exmobi_desktopappmanageadapter_setub_install), getString(R.string.exmobi_res_msg_ask),  Global.getGlobal().currentApp_);	
					dialog.show();
					dialog.setOkClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mWidgetManager.addWidget(item.appid_, item.serversion_,GaeaMain.context_);
						}
					});
				}
			});
		} else if (childPosition == 3) {
			// Type 3 hides the single button and shows the two-button row. If updatetype is
			// neither "update" nor "sync", the state text and first button label keep their layout
			// values. Update and sync both confirm and then call addWidget, the same call install
			// uses.
			appOperateLinear.setVisibility(View.VISIBLE);
			appOperate.setVisibility(View.GONE);
			if("update".equals(updatetype)){
				appTextState.setText(getString(R.string.exmobi_needupdate));
				appOperate1.setText(R.string.exmobi_res_msg_update);
			}else if("sync".equals(updatetype)){
				appTextState.setText(getString(R.string.exmobi_needsync));
				appOperate1.setText(R.string.exmobi_res_msg_sync);
			}
			appOperate2.setText(R.string.exmobi_res_msg_unload);
			appOperate1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertCustomDialog dialog = new AlertCustomDialog(v.getContext(), UIbase.AlertType.ALERT_ASK, 
							getString(R.string.exmobi_desktopappmanageadapter_setub), getString(R.string.exmobi_res_msg_ask),  Global.getGlobal().currentApp_);	
					dialog.show();
					dialog.setOkClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mWidgetManager.addWidget(item.appid_, item.serversion_,GaeaMain.context_);
						}
					});
				}
			});
			appOperate2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertCustomDialog dialog = new AlertCustomDialog(v.getContext(), UIbase.AlertType.ALERT_ASK, 
							getString(R.string.exmobi_desktopappmanageadapter_uninstall), getString(R.string.exmobi_res_msg_ask),  Global.getGlobal().currentApp_);	
					dialog.show();
					dialog.setOkClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mWidgetManager.removeWidget(item.appid_, item.serversion_,GaeaMain.context_);
						}
					});
				}
			});
		} else if (childPosition == 1) {
			// Type 1 tells entries marked LOCALSETUPED apart from other installed entries only in
			// the state text; the uninstall action is the same.
			if (item.setupStatus_ == AppDataInfo.SETUP_STATUS.LOCALSETUPED) {
				appTextState.setText(getString(R.string.exmobi_localsetuped));
			}else{
				appTextState.setText(getString(R.string.exmobi_setuped));
			}
			appOperate.setText(R.string.exmobi_res_msg_unload);
			appOperate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertCustomDialog dialog = new AlertCustomDialog(v.getContext(), UIbase.AlertType.ALERT_ASK, 
							getString(R.string.exmobi_desktopappmanageadapter_uninstall), getString(R.string.exmobi_res_msg_ask),  Global.getGlobal().currentApp_);	
					dialog.show();
					dialog.setOkClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mWidgetManager.removeWidget(item.appid_, item.serversion_, GaeaMain.context_);
						}
					});
				}
			});
		}
		// This final pass runs after the branch logic and can override the VISIBLE set above. It
		// is also the only place appTextSize is ever hidden.
		if(item.serversion_.length()==0)
			appTextVersion.setVisibility(View.GONE);
		if(item.version_.length()==0)
			appTextSerVersion.setVisibility(View.GONE);
		if(item.appSizeDescription_.length()==0)
			appTextSize.setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		    finish();
			overridePendingTransition(R.anim.exmobi_slide_right_in, R.anim.exmobi_slide_right_out);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	/**
	 * The back press is consumed here so nothing happens on press; onKeyUp does the finish on
	 * release.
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
	protected void onDestroy() {
		// Removal from GaeaMain happens on destroy, matching the addActivity call in onCreate.
		GaeaMain.removeActivity(this);
		super.onDestroy();
	}

	private class MyDataSetObserver extends DataSetObserver {
		@Override
		public void onChanged() {
		}

		@Override
		public void onInvalidated() {
		}
	}
}

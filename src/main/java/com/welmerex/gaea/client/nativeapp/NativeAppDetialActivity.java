/*
 * Shows one native app's details and lets the user download, install, update or delete it. The app
 * is held in the static currentAppInfo, which is set before launch. onCreate sets up the window
 * and registers with GaeaMain, then runs initView, initListener and initData. initListener
 * compares currentAppInfo with the local record from NativeAppManger and picks each button's
 * action. downloadCompleted and installCompleted are public callbacks that post button rewiring
 * through Utils.openPageHander. Click handlers read currentAppInfo when clicked, so they act on
 * whatever record it holds at that moment.
 */
package com.welmerex.gaea.client.nativeapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.html.activity.AlertCustomDialog;
import com.welmerex.gaea.client.manager.SrvManager;
import com.welmerex.gaea.client.nativeapp.event.NativeGetImageEvent;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.UIbase.AlertType;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.mobiark.uaa.MobArkAgent;

import java.io.File;

public class NativeAppDetialActivity extends Activity {
	/**
	 * Shared by every instance and read by all click handlers. installCompleted replaces it with
	 * the local record.
	 */
	public static AppDataInfo currentAppInfo;
	
	RelativeLayout emp_appdetail_taskbar;
	TextView appName;
	TextView appVersion;
	TextView appSize;
	TextView appDescription;
	TextView appcommentNum;
	ImageView returnImg;
	
	boolean oneShow = true;
	
	Button installBtn;
	Button deleteBtn;
	ImageView appIcon;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MobArkAgent.setHardwareAccelerated(this);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// 禁止截屏
		ActivityUtil.prohibitScreenShot(this);
		
		// Tablets are locked to landscape. Phones get the app theme instead, and on phones
		// initView also stretches the root layout.
		if( Global.isPAD  )
		{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else {
			this.setTheme(R.style.exmobi_MyTheme);
		}
		
		this.setContentView(R.layout.exmobi_native_appdetial);
		
		GaeaMain.setContext(this);
		GaeaMain.addActivity(this);
		
		// Finishing before the views are bound avoids initListener and initData, which both read
		// currentAppInfo's fields.
		if (currentAppInfo == null) {
			finish();
			return;
		}
		
		initView();
		initListener();
		initData();
	}

	private void initView() {
		appName = (TextView) this.findViewById(R.id.exmobi_appdetial_name);
		appVersion = (TextView) this.findViewById(R.id.exmobi_appdetial_version);
		emp_appdetail_taskbar = (RelativeLayout) this.findViewById(R.id.exmobi_native_appdetail_taskbar);
		appSize = (TextView) this.findViewById(R.id.exmobi_appdetial_size);
		appDescription = (TextView) this.findViewById(R.id.exmobi_native_detail_appDetail_one);
		installBtn = (Button) this.findViewById(R.id.exmobi_native_install_btn);
		deleteBtn = (Button) this.findViewById(R.id.exmobi_native_delete_btn);
		returnImg = (ImageView) this.findViewById(R.id.exmobi_emp_appmanager_taskbar_workspace);
		
		if(Global.isPAD){
			returnImg.setBackgroundResource(R.drawable.exmobi_pad_delete);
		} else {
			// The root is forced to fill its parent. If it has no layout params yet, new ones are
			// created so setLayoutParams always gets a value.
			LinearLayout rootDiv = (LinearLayout) this
					.findViewById(R.id.exmobi_native_appdetial_root);
			ViewGroup.LayoutParams lp = rootDiv.getLayoutParams();
			if (lp == null){
				lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT);				
			}
			lp.width = ViewGroup.LayoutParams.FILL_PARENT;
			lp.height = ViewGroup.LayoutParams.FILL_PARENT;
			rootDiv.setLayoutParams(lp);
		}
		
		appIcon = (ImageView) this.findViewById(R.id.exmobi_widget_icon);
	}

	/**
	 * 注册事件
	 */
	private void initListener() {
		returnImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NativeAppDetialActivity.this.finish();
			}

		});
		
		// currentAppInfo is a static set by the caller before launch; this line dereferences it
		// unguarded, relying on onCreate having finished the activity when it is null.
		final AppDataInfo appItem = NativeAppManger.getInstance().getAppinfoByAppId( this.currentAppInfo.appid_ );
		// A null local record means the app has never been downloaded. In that case only the
		// install button stays, and it runs the server setup script; the delete button is hidden.
		if( appItem != null ){
			installBtn.setBackgroundResource(R.drawable.exmobi_native_install_click_bg);
		
			// When compareVersion returns a positive value for the server version against the
			// local one, the install button becomes an update. After the user confirms, the setup
			// script runs with the current record's id, version and download URL.
			if(  Utils.compareVersion(this.currentAppInfo.serversion_, appItem.version_) > 0 ){
				installBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						AlertCustomDialog dlg = new AlertCustomDialog(
								NativeAppDetialActivity.this, AlertType.ALERT_ASK,
								NativeAppDetialActivity.this
										.getString(R.string.exmobi_nativeshare_downloadapp),
								NativeAppDetialActivity.this
										.getString(R.string.exmobi_res_msg_ask),
								Global.getGlobal().currentApp_);
						dlg.show();

						// 注册点击按钮事件
						dlg.setOkClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (NativeAppDetialActivity.currentAppInfo != null){
									SrvManager.processNativeSetupScript(
																NativeAppDetialActivity.currentAppInfo.appid_, 
																NativeAppDetialActivity.currentAppInfo.version_,
																NativeAppDetialActivity.currentAppInfo.downloadurl);
								}
							}
						});	
					}
				});
			} else	if( appItem.hasInstall ) {
				// The local copy is installed and not outdated, so there is nothing to install.
				installBtn.setVisibility(View.GONE);
			} else {
				installBtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//判断是否完成, 显示安装
						// 安装后 改变状态回调
						AppInstallBroadCastReceiver receiver = new AppInstallBroadCastReceiver();
						// The installed version is read before installation starts and stored on
						// the receiver.
						receiver.oldAppversion = Utils
								.getAppVersionByPackageName(v.getContext(),
										NativeAppDetialActivity.currentAppInfo.apppackage);
						IntentFilter filter = new IntentFilter();
						filter.addAction(Intent.ACTION_PACKAGE_ADDED);
						// Package broadcasts carry a package: URI, so the filter needs this scheme
						// to match them. Listening for both ADDED and REPLACED catches first
						// installs and upgrades.
						filter.addDataScheme("package");
						filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
							
						// If registration throws, the error is swallowed and installNativeApp
						// still runs.
						try {
							v.getContext()
							.registerReceiver(
									receiver,
									filter);
						} catch (Exception e) {
							
						}
						
						NativeAppManger.installNativeApp( NativeAppDetialActivity.currentAppInfo.appid_ );
					}
				});
			}
			
			// An installed app is removed through the system uninstaller. A downloaded but
			// uninstalled one is removed with removeWidget after a confirmation dialog.
			if( appItem.hasInstall ) {
				deleteBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 点击后卸载,注册卸载广播消息
						uninstallApplication(appItem, NativeAppDetialActivity.this );
					}
				});
			}else{
				deleteBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						removeApplication();
					}
				});
			}
		} else {
			deleteBtn.setVisibility(View.GONE);
			installBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (NativeAppDetialActivity.currentAppInfo != null) {
						SrvManager.processNativeSetupScript(
														NativeAppDetialActivity.currentAppInfo.appid_, 
														NativeAppDetialActivity.currentAppInfo.version_,
														NativeAppDetialActivity.currentAppInfo.downloadurl);
					}
				}
			});
		}
	}
	
	/**
	 * Nothing happens until the user presses OK. The null check runs at that moment, not when the
	 * dialog opens.
	 */
	void removeApplication(){
		AlertCustomDialog dlg = new AlertCustomDialog(
				NativeAppDetialActivity.this, AlertType.ALERT_ASK,
				NativeAppDetialActivity.this
						.getString(R.string.exmobi_nativeshare_deleteapp),
				NativeAppDetialActivity.this
						.getString(R.string.exmobi_res_msg_ask),
				Global.getGlobal().currentApp_);
		dlg.show();

		// 注册点击按钮事件
		dlg.setOkClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NativeAppDetialActivity.currentAppInfo != null)
					NativeAppManger.getInstance().removeWidget(
																	NativeAppDetialActivity.currentAppInfo.appid_, 
																	NativeAppDetialActivity.currentAppInfo.version_, 
																	NativeAppDetialActivity.this );
			}
		});
	}
	void uninstallApplication( AppDataInfo appinfo, final Context context ) {
		// ACTION_DELETE with a package: URI opens the system uninstall screen for that package.
		Uri packageUri = Uri.parse("package:" + appinfo.apppackage);
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
		try {
			context.startActivity(uninstallIntent);
			// The removal receiver is registered only after startActivity returns. If
			// startActivity throws, the outer catch skips registration.
			AppUninstallBroadCastReceiver receiver = new AppUninstallBroadCastReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			filter.addDataScheme("package");
				
			try {
				context
				.registerReceiver(
						receiver,
						filter);
			} catch (Exception e) {
				
			}
			
		} catch (Exception e) {
			
		}
	}
	/**
	 * Called once the download finishes. The button changes run when Utils.openPageHander
	 * processes the posted Runnable. The install button then installs locally, and the delete
	 * button reappears and removes the download.
	 */
	public void downloadCompleted(){
		Utils.openPageHander.post(new Runnable() {
			public void run() {
				installBtn.setBackgroundResource(R.drawable.exmobi_native_install_click_bg);
				installBtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//判断是否完成, 显示安装
						// 安装后 改变状态回调
						AppInstallBroadCastReceiver receiver = new AppInstallBroadCastReceiver();
						receiver.oldAppversion = Utils
								.getAppVersionByPackageName(v.getContext(),
										NativeAppDetialActivity.currentAppInfo.apppackage);
						IntentFilter filter = new IntentFilter();
						filter.addAction(Intent.ACTION_PACKAGE_ADDED);
						filter.addDataScheme("package");
						filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
							
						try {
							v.getContext()
							.registerReceiver(
									receiver,
									filter);
						} catch (Exception e) {
							
						}
						
						NativeAppManger.installNativeApp( NativeAppDetialActivity.currentAppInfo.appid_ );
					}
				});
				
				deleteBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						removeApplication();
					}
				});
				deleteBtn.setVisibility(View.VISIBLE);
			}
		});
	}
	/**
	 * Called after installation. It hides the install button and swaps the static record for the
	 * local one, marked as installed. Delete then uninstalls by that record's apppackage.
	 */
	public void installCompleted(){
		Utils.openPageHander.post(new Runnable() {
			public void run() {
				installBtn.setVisibility(View.GONE);
				// If the manager has no record for this id, the next line dereferences null.
				currentAppInfo = NativeAppManger.getInstance().getAppinfoByAppId( currentAppInfo.appid_ );
				currentAppInfo.hasInstall = true;
				deleteBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						uninstallApplication(currentAppInfo, NativeAppDetialActivity.this );
					}
				});
				deleteBtn.setVisibility(View.VISIBLE);
			}
		});
	}
	/**
	 * 填充数据
	 */
	private void initData() {

		// The local record may be null for apps that are not downloaded.
		AppDataInfo ai = NativeAppManger.getInstance().getAppinfoByAppId( currentAppInfo.appid_ );
		
		if (this.currentAppInfo != null) {
			Drawable drw = null;
			
			// Icons are tried in order: the local record's icon file, then the cached artwork file
			// if it exists on disk, then the bundled default. Each step runs only if the one
			// before gave null.
			if( ai != null )
				drw = FileUtils.getDrawable(ai.icon_, this);
			
			if( drw == null ){
				String iconPath = NativeGetImageEvent.getHttpIconPath(currentAppInfo.artworkurl);
				if( iconPath != null && new File(iconPath).exists() )
					drw = FileUtils.getDrawable(iconPath, this);
				if( drw == null )
					drw = this.getResources().getDrawable(R.drawable.exmobi_native_grid_icon);
			}
			appIcon.setImageDrawable(drw);
		}
		
		appName.setText(this.currentAppInfo.name_);
		// An empty local version falls back to the server version. For example, version_ "" and
		// serversion_ "2.1" show the version label followed by 2.1.
		if( this.currentAppInfo.version_.length() > 0 )
			appVersion.setText(this.getString(R.string.exmobi_nativeshare_version)
				+ this.currentAppInfo.version_);
		else
			appVersion.setText(this.getString(R.string.exmobi_nativeshare_version)
					+ this.currentAppInfo.serversion_);
		
		// The size comes from currentAppInfo first, then from the local record. If both are empty,
		// the split line is hidden.
		if( this.currentAppInfo.appSizeDescription_.length() > 0 )
			appSize.setText(this.currentAppInfo.appSizeDescription_);
		else if( ai != null && ai.appSizeDescription_.length() > 0)
			appSize.setText( ai.appSizeDescription_ );
		else
		{
			ImageView imageView = (ImageView)this.findViewById(R.id.exmobi_native_split_line);
			imageView.setVisibility(View.GONE);
		}
			
		// Trimming makes a description of only spaces count as empty, so the no-description text
		// is shown instead.
		if ( this.currentAppInfo.description_.trim().length() > 0) {
			this.appDescription.setText(this.currentAppInfo.description_);
			
			@SuppressWarnings("unused")
			float width_length = (appDescription.getPaint().measureText(this.currentAppInfo.description_));
			@SuppressWarnings("unused")
			float real_width = (Global.getGlobal().screenAllWidth_ - Utils.changeDipToPx(32));
		}else {
			this.appDescription.setText(this.getString(R.string.exmobi_nativeshare_nodescription));
		}
	}

	@Override
	public void onResume() {
		// Points GaeaMain at this activity again when it returns to the foreground from another
		// one.
		GaeaMain.setContext(this);

		super.onResume();
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onDestroy() {

		// Pairs with addActivity in onCreate and runs even when onCreate finished early.
		GaeaMain.removeActivity(this);

		super.onDestroy();
	}		
}

/*
 * Drives the embedded ExMobi engine from one screen of buttons. onCreate configures the engine
 * with fixed server settings and registration data. Each button then calls one engine operation:
 * install from a zip, remove, update, check existence, open, list or clear downloads, read back
 * settings or registration, exit, or push a notification. Each reports its outcome in a Toast. Two
 * fields shared by every handler gate some calls. The engine's real state reaches them only when
 * the init, install, remove, exit or check handlers set them.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.export.ExMobiDownloadInfo;
import com.welmerex.gaea.export.ExMobiEngine;
import com.welmerex.gaea.export.ExMobiEngineListener;
import com.welmerex.gaea.export.ExMobiPushInfo;
import com.welmerex.gaea.export.ExMobiRegisterInfo;
import com.welmerex.gaea.export.ExMobiSettingInfo;
import com.welmerex.mobiark.uaa.MobArkAgent;

import java.util.ArrayList;

public class ExmobiMainTestActivity  extends Activity{
	/**
	 * Set true after each init call and by the check button, cleared only by the exit button;
	 * setupApp is refused while it is false.
	 */
	boolean isInit = false;
	/**
	 * Set by a successful setupApp, cleared by a successful removeApp and overwritten by
	 * isAppExist queries; removal and the difference-path lookup run only while it is true.
	 */
	boolean isAppExit = false;
	/**
	 * Setup, update, remove, open, existence and difference-path calls all use this one app id,
	 * and setupApp and upadateApp read the package from zipPath on external storage.
	 */
	String appId = "demoapp";
	String zipPath = "/storage/emulated/0/ExMobi/demoapp.zip";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobArkAgent.setHardwareAccelerated(this);
		setContentView(R.layout.exmobi_main_test);
		// Must follow setContentView, because findViewById returns null for views not yet inflated
		// and the following setOnClickListener calls would then fail.
		initView();
		// The init button handler rebuilds these same values, so a change here must be copied
		// there or re-initialising from the button would configure the engine differently.
		ExMobiSettingInfo settingInfo = new ExMobiSettingInfo();
		settingInfo.cacheTime = 3;
		settingInfo.ip = "192.168.7.1";
		settingInfo.isSsl = false;
		settingInfo.port = "8001";
		settingInfo.sslPort = "8443";
		// A plain string rather than a class reference, so moving or renaming this activity needs
		// this value, and the one in the init handler, updated by hand.
		settingInfo.rootActivityName = "com.welmerex.gaea.client.html.activity.ExmobiMainTestActivity";
		ExMobiRegisterInfo registerInfo = new ExMobiRegisterInfo();
		registerInfo.ec = "demo";
		registerInfo.name = "demo";
		registerInfo.phone = "13800000000";
		ExMobiEngine.init(this,settingInfo,registerInfo);
		// Set without asking the engine whether init succeeded; only the check button replaces it
		// with ExMobiEngine.isInit().
		isInit = true;
	}
	
	/**
	 * 初始化各按钮的点击事件
	 */
	private void initView() {
		Button initExmobi_bt = (Button) findViewById(R.id.exmobi_initexmobi_bt);
		initExmobi_bt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				ExMobiSettingInfo settingInfo = new ExMobiSettingInfo();
				settingInfo.cacheTime = 3;
				settingInfo.ip = "192.168.7.1";
				settingInfo.isSsl = false;
				settingInfo.port = "8001";
				settingInfo.sslPort = "8443";
				settingInfo.rootActivityName = "com.welmerex.gaea.client.html.activity.ExmobiMainTestActivity";
				ExMobiRegisterInfo registerInfo = new ExMobiRegisterInfo();
				registerInfo.ec = "demo";
				registerInfo.name = "demo";
				registerInfo.phone = "13800000000";
				ExMobiEngine.init(ExmobiMainTestActivity.this,settingInfo,registerInfo);
				isInit = true;
			}
		});
		
		Button initCheckExmobi_bt = (Button) findViewById(R.id.exmobi_initexmobi_check_bt);
		initCheckExmobi_bt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Replaces the local flag with the engine's answer, so a later install click
				// follows the engine rather than the last init attempt.
				isInit = ExMobiEngine.isInit();
				if(isInit){
					Toast.makeText(getApplicationContext(), "初始化成功", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getApplicationContext(), "未初始化", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		Button setupApp_bt = (Button) findViewById(R.id.exmobi_setupapp_bt);
		setupApp_bt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Installing before init is refused here with a Toast instead of reaching the
				// engine.
				if(isInit){
					ExMobiEngine.setupApp(ExmobiMainTestActivity.this, appId,zipPath, new ExMobiEngineListener() {
						
						@Override
						public void onSuccess(int what) {
							// A successful install sets the flag, so remove and difference-path
							// clicks proceed without another existence query.
							isAppExit = true;
							Toast.makeText(getApplicationContext(), "应用安装成功！", Toast.LENGTH_SHORT).show();
						}
						
						@Override
						public void onError(int what, int status) {
							Toast.makeText(getApplicationContext(), "应用安装失败请检测应用包！", Toast.LENGTH_SHORT).show();
						}
					});	
				}else{
					Toast.makeText(getApplicationContext(), "还未初始化，请先初始化！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		Button removeApp_bt = (Button) findViewById(R.id.exmobi_remove_app_bt);
		removeApp_bt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Checks only the local flag: an app installed in an earlier run is reported as
				// missing until the existence button has set the flag.
				if(isAppExit){
					ExMobiEngine.removeApp(ExmobiMainTestActivity.this, appId, new ExMobiEngineListener() {
						
						@Override
						public void onSuccess(int what) {
							isAppExit = false;
							Toast.makeText(getApplicationContext(), "应用卸载成功！", Toast.LENGTH_SHORT).show();
						}
						
						@Override
						public void onError(int what, int status) {
							Toast.makeText(getApplicationContext(), "应用卸载失败请检测应用包！", Toast.LENGTH_SHORT).show();
						}
					});	
				}else{
					Toast.makeText(getApplicationContext(), "未安装该应用！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		Button getDifferenceFile_bt = (Button) findViewById(R.id.exmobi_getdifffile_bt);
		getDifferenceFile_bt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(isAppExit){
					// The returned path is concatenated as is, so a null result shows the text
					// "null".
					String diffPath = ExMobiEngine.getDifferencePath(ExmobiMainTestActivity.this, appId);
					Toast.makeText(getApplicationContext(), "差异文件路径："+diffPath, Toast.LENGTH_SHORT).show();
					
				}else{
					Toast.makeText(getApplicationContext(), "未安装该应用！", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		Button updateApp_bt = (Button) findViewById(R.id.exmobi_updateapp_bt);
		updateApp_bt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Unlike install, update runs whether or not isInit or isAppExit is true.
				ExMobiEngine.upadateApp(ExmobiMainTestActivity.this, appId, 0, zipPath, new ExMobiEngineListener() {
					
					@Override
					public void onSuccess(int what) {
						Toast.makeText(getApplicationContext(), "应用更新成功！", Toast.LENGTH_SHORT).show();
					}
					
					@Override
					public void onError(int what, int status) {
						Toast.makeText(getApplicationContext(), "应用更新失败！", Toast.LENGTH_SHORT).show();
					}
				});
				
			}
		});
		
		Button appExist_bt = (Button) findViewById(R.id.exmobi_appisexist_bt);
		appExist_bt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Overwrites the flag both ways, so it can also clear a flag left true by an
				// earlier install.
				isAppExit = ExMobiEngine.isAppExist(ExmobiMainTestActivity.this, appId);
				if(isAppExit){
					Toast.makeText(getApplicationContext(), "应用已安装", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getApplicationContext(), "应用未安装", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		ImageView openApp_imageView = (ImageView) findViewById(R.id.exmobi_test_appicon);
		openApp_imageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The engine is queried only when the flag is false; a true flag skips the query
				// and opens the app directly.
				if(!isAppExit){
					isAppExit = ExMobiEngine.isAppExist(ExmobiMainTestActivity.this, appId);
				}
				if(isAppExit){
					ExMobiEngine.openApp(ExmobiMainTestActivity.this, appId, "");
					}else{
					Toast.makeText(getApplicationContext(), "应用未安装", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		Button getDownloadInfo_bt = (Button) findViewById(R.id.exmobi_getdownloadedinfo_bt);
		getDownloadInfo_bt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ArrayList<ExMobiDownloadInfo> infos = ExMobiEngine.getDownloadInfos(ExmobiMainTestActivity.this, 0);
				StringBuffer sb = new StringBuffer();
				// Null entries are skipped; for two entries named a.zip and b.zip the buffer ends
				// as " filename=a.zip filename=b.zip".
				for(ExMobiDownloadInfo info : infos){
					if(info!=null){
						String filename = info.fileName;
						sb.append(" filename="+ filename);
					}
				}
				// An empty list shows no Toast at all, so a click with nothing downloaded gives no
				// feedback.
				if(infos.size()>0){
					Toast.makeText(getApplicationContext(), "已下载文件信息: "+sb.toString(), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		Button clearDownload_bt = (Button) findViewById(R.id.exmobi_cleardownload_bt);
		clearDownload_bt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The boolean the engine returns alone chooses the success or failure message.
				boolean clear = ExMobiEngine.clearDownload(ExmobiMainTestActivity.this);
				if(clear){
					Toast.makeText(getApplicationContext(), "清空成功！", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getApplicationContext(), "清空失败！", Toast.LENGTH_SHORT).show();

				}
			}
		});
		
		Button getSettingInfo_bt = (Button) findViewById(R.id.exmobi_getsettinginfo_bt);
		getSettingInfo_bt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ExMobiSettingInfo settingInfo = ExMobiEngine.getSettingInfo(ExmobiMainTestActivity.this);
				// A null result from the engine shows nothing; otherwise every setting field is
				// read back into one message.
				if(settingInfo!=null){
					String ip = settingInfo.ip;
					String port = settingInfo.port;
					String sslPort = settingInfo.sslPort;
					boolean isSsl = settingInfo.isSsl;
					int cacheTime = settingInfo.cacheTime;
					String rootActivityName = settingInfo.rootActivityName;
					Toast.makeText(getApplicationContext(), "注册信息：ip="+ip+" port="+port+" sslPort="+sslPort+" isSsl="+isSsl+" cacheTime="+cacheTime+" rootActivityName="+rootActivityName, Toast.LENGTH_SHORT).show();

				}
				
			}
		});
		
		Button getRegister_bt = (Button) findViewById(R.id.exmobi_getregister_bt);
		getRegister_bt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ExMobiRegisterInfo registerInfo = ExMobiEngine.getRegisterInfo(ExmobiMainTestActivity.this);
				// As with the settings, a null result produces no Toast.
				if(registerInfo!=null){
					String ec = registerInfo.ec;
					String phone = registerInfo.phone;
					String name = registerInfo.name;
					Toast.makeText(getApplicationContext(), "注册信息：ec="+ec+" phone="+phone+" name="+name, Toast.LENGTH_SHORT).show();

				}
				
			}
		});
		
		
		
		Button exitExmobi_bt = (Button) findViewById(R.id.exmobi_exitexmobi_bt);
		exitExmobi_bt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ExMobiEngine.exit(ExmobiMainTestActivity.this);
				// Only isInit is cleared; isAppExit keeps its value, so remove and open can still
				// be attempted after exit.
				isInit = false;
			}
		});
		
		Button push_bt = (Button) findViewById(R.id.exmobi_push_bt);
		push_bt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Sends a fixed push whose JSON message names the same app as appId, directly
				// through the engine without checking isInit.
				ExMobiPushInfo pushInfo = new ExMobiPushInfo();
				pushInfo.id = "108";
				pushInfo.type = "app";
				pushInfo.message = "{\"app\":\"demoapp\",\"title\":\"直推app消息，notifyid为direct_app_immediately0_1\",\"titlehead\":\"应用消息\",\"param\":[\"title=title不能作为参数哦\",\"esn=DEMOESN000000000\",\"empMobileimsi=460000000000001\",\"remark=停留在这里\",\"custLocaltion=114.000000,22.000000\",\"srvDt=2013-12-20 16:00\",\"imsi=46000000000002\",\"custMobile=13800000001\",\"orderId={5C35861B-859A-4663-BFB7-C3A9E6AB9DB2}\"],\"page\":\"page/all/push/directpushpage.xhtml\",\"notifyid\":\"direct_app_immediately0_1\",\"immediately\":\"0\"}";
				ExMobiEngine.pushNotify(ExmobiMainTestActivity.this, pushInfo);
			}
		});
		
	}
}

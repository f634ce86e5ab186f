package com.welmerex.gaea.client.html.js;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.ClipboardManager;

import be.mirenia.swiftp.MainActivity;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.base.MailListActivity;
import com.welmerex.gaea.client.bluetooth.PrintUtil;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.logic.LogicManagerModule;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.nativeapp.NaiveShareClientActivity;
import com.welmerex.gaea.client.nativeapp.NativeAppMarkActivity;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.os.db.BasicDataBase;
import com.welmerex.gaea.client.util.A7FileUtils;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.KAesUtil;
import com.welmerex.gaea.client.util.Utils;

import io.github.zhitaocai.toastcompat.util.OSJudgementUtil;
import java.io.File;
import java.io.IOException;

import me.leolin.shortcutbadger.ShortcutBadger;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.ScriptableObject;

public class JSUtil extends ScriptableObject {


	private JSWindowValue window_;
	

    /**
     * 加密指定文件
     * 
     * @param oParams
     *            第一个参数：文件路径 第二个参数：加密结果保存路径 第三个参数：密钥
     * @return
     */
    public boolean jsFunction_aesFileEncode(Object[] oParams) {
        String url = getParamString(oParams, 0);
        String tarurl = getParamString(oParams, 1);
        String skey = getParamString(oParams, 2);
        if (skey == null || skey.length() <= 0 || url == null || url.length() <= 0 ||
                tarurl == null || tarurl.length() <= 0) {
            return false;
        }
        String appID = Global.getGlobal().currentApp_;
        HtmlPage page = null;
        String srcPath = null;
        String desPath = null;
        if (window_ != null) {
            page = window_.getPageWindow();
            srcPath = Utils.getUrlPath(page.appid_, url, page.pageLocation_,
                    page.pushidentifier_, page.pWindow_);
            desPath = Utils.getUrlPath(page.appid_, tarurl, page.pageLocation_,
                    page.pushidentifier_, page.pWindow_);
        } else {
            if (window_ != null)
                page = window_.getPageWindow();
            else
                page = Utils.getPageButAlertPage();
            srcPath = Utils.getFileFullPath(appID, url, page.pageLocation_,
                    page.pushidentifier_);
            desPath = Utils.getFileFullPath(appID, tarurl, page.pageLocation_,
                    page.pushidentifier_);
        }
        try {
            return KAesUtil.encryptFile(skey.getBytes(), srcPath, desPath);
        } catch (Exception e) {
            com.welmerex.gaea.client.util.Log.e(e.getMessage());
        }
        return false;
    }

    /**
     * 解密指定文件
     * 
     * @param oParams
     *            第一个参数：需要解密的文件路径 第二个参数：解密结果文件保存路径 第三个参数：密钥
     * @return
     */
    public boolean jsFunction_aesFileDecode(Object[] oParams) {
        String url = getParamString(oParams, 0);
        String tarurl = getParamString(oParams, 1);
        String skey = getParamString(oParams, 2);
        if (skey == null || skey.length() <= 0 || url == null ||
                url.length() <= 0 || tarurl == null || tarurl.length() <= 0) {
            return false;
        }
        String appID = Global.getGlobal().currentApp_;
        HtmlPage page = null;
        String srcPath = null;
        String desPath = null;
        if (window_ != null) {
            page = window_.getPageWindow();
            srcPath = Utils.getUrlPath(page.appid_, url, page.pageLocation_,
                    page.pushidentifier_, page.pWindow_);
            desPath = Utils.getUrlPath(page.appid_, tarurl, page.pageLocation_,
                    page.pushidentifier_, page.pWindow_);
        } else {
            if (window_ != null && window_.page_ != null)
                page = window_.page_;
            else
                page = Utils.getPageButAlertPage();
            srcPath = Utils.getFileFullPath(appID, url, page.pageLocation_,
                    page.pushidentifier_);
            desPath = Utils.getFileFullPath(appID, tarurl, page.pageLocation_,
                    page.pushidentifier_);
        }
        try {
            return KAesUtil.decryptFile(skey.getBytes(), srcPath, desPath);
        } catch (Exception e) {
            com.welmerex.gaea.client.util.Log.e(e.getMessage());
        }
        return false;
    }
    
    /**
     * 获取是否开启推送
     * @return
     */
    public boolean jsFunction_getPushStatus(){
    	return Global.getOaSetInfo().isUsePush;
    }
    
    /**
     * 设置是否开启推送
     * @return
     */
    public boolean jsFunction_setPushStatus(Object[] params){
    	String param0 = getParamString(params, 0);
    	
    	if(param0 == null || param0.length() <= 0){
    		return false;
    	}
    	
    	boolean ispull = "true".equals(param0);
    	Global.getOaSetInfo().isUsePush = ispull;
    	Global.getGlobal().saveSetting();
    	return true;
    }
    
    /**
	 * 根据相对路径删除指定文件目录
	 * @param params
	 * @return
	 */
	public boolean jsFunction_deleteFolder(Object[] params){
		String relativePath = getParamString(params,0);
		
		if(relativePath == null || relativePath.length() <= 0){
			return false;
		}
		
		String url = null;
		if(window_ != null){
			url = Utils.getUrlPath(window_.getPageWindow().appid_, relativePath,
					window_.getPageWindow().pageLocation_,window_.getPageWindow().pushidentifier_,window_.getPageWindow().pWindow_);
			File noFile = new File(url);
			if(noFile.exists()){
				return FileUtils.deleteFolder(noFile);
			}
		}
		return false;
	}
	
	
	/**
	 * 清理缓存
	 * @return
	 */
	public boolean jsFunction_cleanCache(){
		LogicManagerModule.doClearAllCache(GaeaMain.context_);
		return true;
	}
	
	/**
	 * 添加到相册
	 * @param params
	 * @return
	 */
	public boolean jsFunction_saveToAlbum(Object[] params){
		
		String picpath = getParamString(params,0);
		
		HtmlPage curPage = window_.getPageWindow();
		final String fullPath = Utils.getUrlPath(curPage.appid_, picpath,curPage.pageLocation_,curPage.pushidentifier_,window_.getPageWindow().pWindow_);
		
		Thread t = new Thread(new Runnable(){

			@Override
			public void run() {
				int startLoc = fullPath.lastIndexOf("/");
				int endLoc = fullPath.lastIndexOf(".");
				
				String picName = fullPath.substring(startLoc+1, endLoc);
				File f = new File(fullPath);
				byte[] picdata = Utils.streamToByteArray(f);
				
				String url = Utils.insertImage(GaeaMain.context_.getContentResolver(), picName, "", picdata);
		    	if(url != null){
		            if (Build.VERSION.SDK_INT >= 19) {
		        		File file = new File(String.valueOf(Environment.getExternalStorageDirectory()));
		        		A7FileUtils.sendScanFileBroadcast(GaeaMain.context_, file);
		        	}
					else GaeaMain.context_.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
							Uri.parse("file://" +  Environment.getExternalStorageDirectory())));
		    	}
			}
		});
		t.start();
		
		//注意返回，多线程操作
		return true;
	}

	/**
	 * 字符串拷贝到系统剪切板
	 * @param params
	 * @return
	 */
	public boolean jsFunction_copyToClipboard(Object[] params){
		
		String cont = getParamString(params, 0);
		
		final ClipboardManager cm = (ClipboardManager)GaeaMain.context_.getSystemService(Activity.CLIPBOARD_SERVICE);
	    cm.setText(cont); 
	    
		return true;	
		
	}
	
	/**
	 * 从剪切板获取字符串
	 * @return
	 */
	public String jsFunction_getClipboardContent(){
		final ClipboardManager cm = (ClipboardManager)GaeaMain.context_.getSystemService(Activity.CLIPBOARD_SERVICE);
		CharSequence cs = cm.getText();
		if(cs!=null && cs.length()>0)
			return cs.toString();
		else
			return "";
	}
	
	public void jsFunction_openVideo(Object[] params){
		
		String videoPath = (String) getParamString(params,0);
		
		HtmlPage curPage = window_.getPageWindow();
		final String fullPath = Utils.getUrlPath(curPage.appid_, videoPath,curPage.pageLocation_,curPage.pushidentifier_,curPage.pWindow_);
		
        if (fullPath.startsWith("http://") || fullPath.startsWith("ftp://")
                 || fullPath.startsWith("https://")||fullPath.startsWith("rtsp://")) {
     		Intent in = new Intent(Intent.ACTION_VIEW);
     		in.setDataAndType(Uri.parse(fullPath), "video/*");
     		try{
     			GaeaMain.context_.startActivity(in);
     		}
     		catch (Exception e){
     			com.welmerex.gaea.client.util.Log.e(e.getMessage());
     		}
     		
        }else{
        	try {
					Runtime.getRuntime().exec(new String[] { "chmod", "777", fullPath }).waitFor();
					Runtime.getRuntime().exec(new String[] { "chmod", "777", fullPath }).waitFor();
				} catch (Exception e1) {
					com.welmerex.gaea.client.util.Log.e(e1.getMessage());
				}
			
			Intent i = new Intent();
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setAction(Intent.ACTION_VIEW);
			File file = new File(fullPath);
			String type = Utils.getMIMEType(file);
			A7FileUtils.setIntentDataAndType(i, A7FileUtils.getUriForFile(GaeaMain.context_,file), type);
			try{
				GaeaMain.context_.startActivity(i);
			}catch (Exception e){
				com.welmerex.gaea.client.util.Log.e(e.getMessage());
			}
        }
		
	}
	
	public void jsFunction_openStreamingMedia(Object[] params){
		String url = getParamString(params,0);
		
		Intent in = new Intent(Intent.ACTION_VIEW);
 		in.setDataAndType(Uri.parse(url), "video/*");
 		try{
 			GaeaMain.context_.startActivity(in);
 		}
 		catch (Exception e){
 			com.welmerex.gaea.client.util.Log.e(e.getMessage());
 		}
	}
	
	/**
	 * 震动
	 */
	public void jsFunction_vibrate(){
		Vibrator vib =  (Vibrator)GaeaMain.context_.getSystemService(Activity.VIBRATOR_SERVICE);
		vib.vibrate( 500 ); //震动500ms
	}
	
	/**
	 * 播放音频
	 * @param params
	 */
	public void jsFunction_beep(Object[] params){
		
		String url = "";
		switch (params.length) {
		case 0: {
			//播放本地通知默认音乐--查询手机设置的通知声音路径
			url = Settings.System.getString(GaeaMain.context_.getContentResolver(), Settings.System.NOTIFICATION_SOUND);
		}
			break;
		case 1: {
			HtmlPage curPage = window_!=null?window_.getPageWindow():Utils.getPageButAlertPage();

			String param0 = (String) (params[0]);
			url = curPage.getView().getUrlPath(param0);
		}
			break;	
		}
		
		
		try {
			if(url == null || url.length() <= 0){//播放默认的exmobi_beep.ogg音频
				
				AssetFileDescriptor fd = null;

				try {
					fd = GaeaMain.context_.getAssets().openFd("exmobi_beep.ogg");
				} catch (IOException e1) {
					com.welmerex.gaea.client.util.Log.e(e1.getMessage());
				}
				try {
					MediaPlayer localMediaPlayer = new MediaPlayer();
					localMediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
					localMediaPlayer.prepare();
					localMediaPlayer.start();
				} catch (IllegalArgumentException e) {
					// 播放失败时忽略

				} catch (SecurityException e) {
					// 播放失败时忽略

				} catch (IllegalStateException e) {
					// 播放失败时忽略

				} catch (IOException e) {
					// 播放失败时忽略

				}
			}else{//播放相对于url路径的音频文件
				MediaPlayer localMediaPlayer = new MediaPlayer();
				
				localMediaPlayer.setDataSource(url);
				localMediaPlayer.prepare();
				localMediaPlayer.start();
			}
		} catch (IllegalArgumentException e) {
			// 播放失败时忽略

		} catch (SecurityException e) {
			// 播放失败时忽略

		} catch (IllegalStateException e) {
			// 播放失败时忽略

		} catch (IOException e) {
			// 播放失败时忽略

		}
		
	}
	
	/**
	 * 获取当前应用的数据库
	 * @param oParams 
	 *  dbName 数据库名称
	 * @return
	 */
	public JSDbValue jsFunction_getDB(Object[] oParams){
		String dbName = "";
		if (oParams.length == 1) {//仅获取指定应用指定数据库句柄
			dbName = (String) getParamString(oParams, 0);//dbName
		}
		
		WinManagerModule mWinManager = (WinManagerModule)EventManager.getInstance().getModule(0);
		Window win = mWinManager.getActiveWindow();
		if(!win.appId_.equals(dbName)) return null;//不允许访问非本应用数据库
		
		BasicDataBase mDB = Utils.getAppDb(dbName);
		if(mDB == null) return null;
		
		if (mDB.isOpen() == false) {
			// 打开数据库
			mDB.openDb();
		}
		
		JSDbValue dbv = new JSDbValue(glob_,mDB);
		
		return dbv;
		
	}
	/**
	 * 获取推送频率
	 * @return
	 */
	public long jsFunction_getPushFrequency(){

		return Global.getOaSetInfo().pushFrequency_;
	}
	
	/**
	 * 打开APN设置
	 */
	public void jsFunction_openApnSetting(){
		Utils.startApnSetting();
	}
	
	/**
	 * 退出程序
	 */
	public void jsFunction_exit(Object[] oParams){
		
		String param0 = "";
		
		if(oParams.length == 1){
			param0 = (String) getParamString(oParams,0);
		}
		if(param0 != null && param0.length() > 0){
			Utils.exitExmobi(param0,GaeaMain.getContext());
		}else{
			//默认退出，不弹出对话框
			Utils.doExitNoAsk(null, GaeaMain.getContext());
		}
		
	}
	
	/**
	 * 退出当前应用
	 */
	public void jsFunction_exitNoAsk(Object[] oParams){
		
		Utils.doExitNoAsk(null, GaeaMain.getContext());
	}
	/*
	 * 封装底层方法
	 */

	/**
	 * 启动APN设置
	 * @return
	 */
	public boolean jsFunction_startApnSetting(){
		Utils.startApnSetting();
		return true;
	}
	
	/**
	 * 设置推送频率
	 * @param oParams
	 * @return
	 */
	public boolean jsFunction_setPushFrequency(Object[] oParams){
		
		int pushfrequency = getParamInteger(oParams, 0);
		Global.getOaSetInfo().pushFrequency_ = pushfrequency;
		
		return Global.getGlobal().saveSetting();
	}
	
	/**
	 * 启动打印机
	 * @param oParams
	 */
	public void jsFunction_startPrinter(Object[] oParams){
		
		//设置打印机参数
		String address = (String)oParams[0];
		PrintUtil.startPrinter(GaeaMain.getContext(),address,"",false);
		
	}
	
	/**
	 * 使用JS方式调用打印机
	 * @param oParams
	 */
	public void jsFunction_printer(Object[] oParams){
		
		String content = (String)oParams[0];
		PrintUtil.printer(GaeaMain.getContext(),content);
		
	}
	
	/**
	 * 关闭打印机
	 * @param oParams
	 */
	public void jsFunction_closePrinter(Object[] oParams){
		
		String address = (String)oParams[0];
		PrintUtil.closePrinter(GaeaMain.getContext(),address);
		
	}
	
	/**
	 * 获取CLIENT ID
	 * @return
	 */
	public String jsFunction_getClientId(){
		
		return Utils.getClientID();	
	}
	
	/**
	 * 启动邮件
	 */
	public void jsFunction_startEmail(){
		
		//启动邮件Activity
		Intent intent = new Intent(GaeaMain.context_,MailListActivity.class);
		((Activity)GaeaMain.context_).startActivity(intent);
		
	}
	
	
	/**
	 * 获取字符串参数值，oParams为参数列表，第index个参数，参数必须为字符串
	 */
	public static String getParamString(Object[] oParams,int index){
		if(oParams.length <= index) return null;
		Object param = (Object)oParams[index];
		String result = Context.toString(param);
		
		return result;
	}
	
	/**
	 * 获取整形参数值，oParams为参数列表，第index个参数，参数必须为Integer类型
	 */
	public static Integer getParamInteger(Object[] oParams,int index){
		
		if(oParams.length <= index) return null;
		Object param = (Object)oParams[index];
		Integer result = Context.toInteger(param);
		
		return result ;
	}
	
	/**
	 * 获取回调函数参数值，oParams为参数列表，第index个参数，参数必须为回调函数
	 */
	public static Function getParamFunction(Object[] oParams,int index){
		
		if(oParams.length <= index) return null;
		Object param = oParams[index];
		
		if(param instanceof Function){
			return (Function)param;
		}else {
			return null;
		}
	}
	
	/**
	 * 获取Boolean参数值，oParams为参数列表，第index个参数，Boolean 类型
	 */
	public static Boolean getParamBoolean(Object[] oParams,int index){
		
		if(oParams.length <= index) return null;
		Object param = oParams[index];
		
		
		if(param instanceof Boolean){
			return (Boolean)Context.toBoolean(param);
		}else if(param instanceof String){
			return (Boolean)Context.toBoolean(param);
		}else {
			return null;
		}
	}
	
	/**
	 * 获取数组参数值，oParams为参数列表，第index个参数，参数必须为数组
	 */
	public static NativeArray getParamArray(Object[] oParams,int index){
		
		if(oParams.length <= index) return null;
		Object param = oParams[index];
		
		if(param instanceof NativeArray){
			return (NativeArray)param;
		}else {
			return null;
		}
	}
	
	/**
	 * 启动WiFi服务界面
	 */
	public void jsFunction_startWifiServer(){
		
		//启动WiFi服务Activity
		Intent intent = new Intent(GaeaMain.context_,MainActivity.class);
		GaeaMain.context_.startActivity(intent);
		
	}
	
	/**
	 * 获取应用路径
	 * @return
	 */
	public String jsFunction_getAppPath(){
		String fileroot = Global.getFileRootPath();
		String appid =window_.getPageWindow().appid_;
		String apppath = fileroot+"apps/"+appid;
		
		return apppath;
	}
	
	/**
	 * 设置水印内容
	 */
	public void jsFunction_setWatermarkContent(Object[] oParams){
		String content = getParamString(oParams, 0);		
		GaeaMain.WATER_MASK_TEXT = content;
	}

	private int notificationId = 0;
	private NotificationManager mNotificationManager;
	/**
	 * 设置应用角标显示的数字
	 * 
	 * @param oParams
	 */
	public void jsFunction_setBadgeNumber(Object[] oParams) {
		// 对于小米设置角标需要创建和启动通道名为newInfo的正常通知
		int count = getParamInteger(oParams, 0);
		if (OSJudgementUtil.isMIUI()) {
			mNotificationManager = (NotificationManager) GaeaMain.getContext().getSystemService(Activity.NOTIFICATION_SERVICE);
			//每次设置角标，取消之前的消息
			mNotificationManager.cancel(notificationId);
			GaeaMain.PushMessageCount = (count <= 0 ? 0 : count);
			Intent notifyIntent = new Intent(GaeaMain.getContext(), MainActivity.class);
			PendingIntent appIntent = PendingIntent.getActivity(GaeaMain.getContext(), 0, notifyIntent, 0);
			Notification notification = new NotificationCompat.Builder(GaeaMain.getContext(), "newInfo")
					.setContentTitle("新的消息").setContentText("新消息").setSmallIcon(R.drawable.exmobi_xpush_logo)
					.setAutoCancel(true).setContentIntent(appIntent).setNumber(GaeaMain.PushMessageCount).build();
			ShortcutBadger.applyNotification(GaeaMain.getContext(), notification, GaeaMain.PushMessageCount);
			mNotificationManager.notify(notificationId, notification);
		} else {
			if (count <= 0) {
				GaeaMain.PushMessageCount = 0;
				ShortcutBadger.removeCount(GaeaMain.getContext());
			} else {
				ShortcutBadger.applyCount(GaeaMain.getContext(), count);
				GaeaMain.PushMessageCount = count;
			}
		}
	}

	public int jsFunction_getBadgeNumber(){
		return GaeaMain.PushMessageCount;
	}
	
	/**
	 * 启动应用
	 * @param oParams 第一个参数：应用id 第二个参数：会话参数数组
	 */
	public void jsFunction_openApp(Object[] oParams){
		
		String appid = getParamString(oParams, 0);
		NativeArray pmArray = (NativeArray)getParamArray(oParams,1);
		
		if(appid != null && appid.length() >0){
			Object appInfo = Utils.getAppDataInfo(Utils.getAppIdFilePath(appid,"config.xml"), GaeaMain.getContext());
			if(appInfo == null){//检查新的sdcard目录是否存在
				String sdcardFilePath  = "sys:apps/"+appid+"/config.xml";
				String newPath =Utils.getSysFilePath(sdcardFilePath);
				File file2 = new File(newPath);
				if(!file2.exists()){//都不存在直接返回
					String title = Utils.getString(R.string.exmobi_res_msg_tip);
					String msg = Utils.getString(R.string.exmobi_res_msg_noapp);
					Utils.showAlert(UIbase.AlertType.ALERT_INFO, title, msg, "", null,0,GaeaMain.getContext());
					return;
				}
			}
			Utils.openApp(appid, GaeaMain.context_, false);
			
			if(pmArray != null && pmArray.getLength()>0){
				Window win = ((WinManagerModule)EventManager.getInstance().getModule(0)).getActiveWindow();
				for(int i=0;i<pmArray.getLength();i++){
					JSParameterInfo info = (JSParameterInfo)pmArray.get(i);
					win.stringSession_.put(info.key, info.value);
				}
			}
		}
		
	}
	
	public void jsFunction_openAdminSelectedAppUI() {
		Intent intent = new Intent(GaeaMain.context_, NativeAppMarkActivity.class);
		GaeaMain.context_.startActivity(intent);
	}
	
	public void jsFunction_shareClientToFriends(){
		String downloadUrl = Global.getGlobal().clientdownloadurl;
		
		if(downloadUrl.length() == 0){
			String tip = Utils.getString(R.string.exmobi_res_msg_tip);
			String message = Utils.getString(R.string.exmobi_jsutil_noapp);
			Utils.showAlert(UIbase.AlertType.ALERT_INFO, tip, message, "", null, 0, GaeaMain.context_);
		}else if(downloadUrl.equals("-1")){
			String tip = Utils.getString(R.string.exmobi_res_msg_tip);
			String message = Utils.getString(R.string.exmobi_jsutil_servernoshare);
			Utils.showAlert(UIbase.AlertType.ALERT_INFO, tip, message, "", null, 0, GaeaMain.context_);
		}else{
			Intent intent = new Intent(GaeaMain.context_,NaiveShareClientActivity.class);
			GaeaMain.context_.startActivity(intent);
		}
	}
}

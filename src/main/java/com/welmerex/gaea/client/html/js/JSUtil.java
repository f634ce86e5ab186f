package com.welmerex.gaea.client.html.js;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.GaeaReqEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.CustCameraActivity;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.os.db.BasicDataBase;
import com.welmerex.gaea.client.util.A7FileUtils;
import com.welmerex.gaea.client.util.ApnAdapter;
import com.welmerex.gaea.client.util.KAesUtil;
import com.welmerex.gaea.client.util.Utils;
import com.selrelio.locus.DrawPatternActivity;
import java.io.File;
import java.util.ArrayList;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.ScriptableObject;

/**
 * gaea.util对象方法实现类
 */
public class JSUtil extends ScriptableObject {

	/**
	 * 调用gaea.util的方法出错时的回调函数
	 */
	Function errorCallFun;
	/**
	 * 调用gaea.util的方法成功时的回调函数
	 */
	Function successCallFun;

	private JSWindowValue window_;

	/**
	 * 选择图片后调用的js回调
	 */
	private static Function onCallback;

	// ---------------apk操作的回调方法------------
	/**
	 * APK操作所使用的回调函数
	 */
	private static Function ApkSuccessCallBack;

	// --------------解压相关变量--------------------
	/**
	 * 解压缩回调函数
	 */
	private static Function unzipCallBack;
	// --------------压缩相关变量---------------------
	/**
	 * 压缩回调函数
	 */
	private static Function zipCallBack;

	// ---------------照相机变量---------
	/**
	 * 图片压缩宽度
	 */
	public static int pwidth = 0;
	/**
	 * 是否裁切
	 */
	public static boolean iscrop = false;
	public static int cropWidth = 300;
	private static Camera camera;
	private static final long serialVersionUID = 112312321312L;
	public static BasicDataBase tempDataBase;
	
	private NotificationManager mNotificationManager;
	private int notificationId = 0;
	
	/**
	 * 自定义vpn回调
	 */
	public static Function vpnCallBack;
	
	private static Function vpnStopCallBack;
	
	/**
	 * 客户端更新回调
	 */
	public static Function clientUpdateOnCallBack;
	
	public static final String tag = "JSUtil";

	public static JSUtil2 jsUtil2;
	
	public JSUtil()
	{
	
		Log.e("hasDestroyed", "info.getMethods.lengthooooo =000 jsutil初始化1");
		jsUtil2 = new JSUtil2();
	}
	
	public JSUtil(JSWindowValue window)
	{
		this.window_ = window;
		glob_ = window;
		jsUtil2 = new JSUtil2(window);
		Log.e("hasDestroyed", "info.getMethods.lengthooooo =000 jsutil初始化3");
	}
	
	public JSUtil(JSWindowValue window,Object[] args)
	{
	
		Log.e("hasDestroyed", "info.getMethods.lengthooooo =000 jsutil初始化2");
		this.window_ = window;
		glob_ = window;
		jsUtil2 = new JSUtil2(window,args);
	}
	
	// 回收需要销毁的变量
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (tempDataBase != null)
		{
			tempDataBase.close();
			tempDataBase = null;
		}
		window_ = null;
		ApkSuccessCallBack=null;
		unzipCallBack=null;
		zipCallBack=null;
		camera=null;
		vpnCallBack=null;
		vpnStopCallBack=null;
		clientUpdateOnCallBack=null;
		jsUtil2 = null;

	}
	
	// -------------数学计算开始----------------
	/**
	 * 获取两个数之间的随机值
	 * 
	 * @param params 两个int型参数
	 * @return 返回-int型
	 */
	public int jsFunction_random(Object[] params)
	{
		int n1 = getParamInteger(params, 0);
		int n2 = getParamInteger(params, 1);
		return (int) (n1 + (n2 - n1) * Math.random());
	}
	
	// ---------------数学计算 结束----------------
	
	
	// -------------字符窜 加密/解密 开始----------------
	/**
	 * 编码方法
	 */
	public String jsFunction_base64Encode(Object[] params)
	{
		String message = getParamString(params, 0);
		return Utils.base64Encode(message);
	}

	/**
	 * 解码方法
	 */
	public String jsFunction_base64Decode(Object[] params)
	{
		String message = getParamString(params, 0);
		return Utils.base64Decode(message);
	}

	/**
	 * 加密后进行base64
	 */
	public String jsFunction_aesbase64Encode(Object[] params)
	{
		String message = getParamString(params, 0);
		String key = getParamString(params, 1);
		if (message != null && key != null)
		{
			try
			{
				key = key.trim();
				if (key.length() != 16 && key.length() != 24 && key.length() != 32)
				{
					Activity top = (Activity) GaeaMain.getContext();
					Utils.showAlert(UIbase.AlertType.ALERT_INFO, Utils.getString(R.string.exmobi_res_msg_tip),
							Utils.getString(R.string.res_msg_aeserror), "", null, 0, top);
					return "";
				}
				else
				{
					byte[] rawKey = key.getBytes("UTF-8");
					byte[] text = message.getBytes("UTF-8");
					return Utils.base64Encode(KAesUtil.encrypt(rawKey, text));
				}
				
			}
			catch (Exception e)
			{
				com.welmerex.gaea.client.util.Log.e(tag, "jsFunction_aesbase64Encode() "+e.getMessage());
				return null;
			}
		}
		else
		{
			return null;
		}
	}
	  
	
	public String jsFunction_base64aesDecode(Object[] params)
	{
		String message = getParamString(params, 0);
		String key = getParamString(params, 1);
		if (message != null && key != null)
		{
			try
			{ 
				key = key.trim();
				if (key.length() != 16 && key.length() != 24 && key.length() != 32)
				{
					Activity top = (Activity) GaeaMain.getContext();
					Utils.showAlert(UIbase.AlertType.ALERT_INFO, Utils.getString(R.string.exmobi_res_msg_tip),
							Utils.getString(R.string.res_msg_aeserror), "", null, 0, top);
					return "";
				}
				else
				{
					byte[] rawKey = key.getBytes("UTF-8");
					byte[] msg = Utils.base64DecodeBytes(message);
					return new String(KAesUtil.decrypt(rawKey, msg));
				}
			}
			catch (Exception e)
			{
				com.welmerex.gaea.client.util.Log.e(tag, "jsFunction_base64aesDecode() "+e.getMessage());
				return null;
			}
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * md5方法
	 */
	public String jsFunction_md5(Object[] params)
	{
		String message = getParamString(params, 0);
		return Utils.md5(message);
	}
	
	// -------------字符窜 加密/解密 结束----------------
	
	// ----------------获取手机当前信息开始 ----------------
	/**
	 * 获取手机ESN（唯一标识）
	 * 
	 * @return - String
	 */
	public String jsFunction_getEsn()
	{
		return Global.getGlobal().imei_;
	}

	/**
	 * 获取手机IMSI
	 * 
	 * @return - String
	 */
	public String jsFunction_getImsi()
	{
		if(Global.getGlobal().imsi_==null){
			Global.getGlobal().loadIMSI(GaeaMain.context_);
		}
		return Global.getGlobal().imsi_;
	}

	/**
	 * 获取客户端版本信息
	 * 
	 * @return - String
	 */
	public String jsFunction_getVersion()
	{
		if(Global.softVersion_==null){
			Global.softVersion_ = Global.getGlobal().getSoftwareVersion(GaeaMain.context_);
		}
		return Global.softVersion_;
	}

	/**
	 * 获得手机型号
	 * 
	 * @return - String
	 */
	public String jsFunction_getPhoneModel()
	{
		return Global.getGlobal().phoneModel_;
	}
	
	// ---------------获取手机信息 结束----------------

	// -----------url链接操作------------------
	/**
	 * 用浏览器打开html页面
	 * 
	 */
	public void jsFunction_browser(Object[] params)
	{
		String url = getParamString(params, 0);
		Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
		GaeaMain.getTopActivity().startActivity(intent);
	}

	/**
	 * 发送短信
	 * 
	 * @params - String:联系人电话号码 String:短信内容
	 * @return - boolean 是否发送成功
	 */
	public boolean jsFunction_sendSms(Object[] params)
	{
		String address = getParamString(params, 0);
		String txt = getParamString(params, 1);
		if (address == null || address.trim().length() <= 0)
		{
			return false;
		}
		if (txt == null || txt.trim().length() <= 0)
		{
			return false;
		}
		
		Activity context = GaeaMain.getTopActivity();
		if (context == null) return false;
		
		HtmlPage page = (this.window_!=null) ? this.window_.getPageWindow() : Utils.getPageButAlertPage();
		page.lastLink = null;

		// sms发送完成时的广播
		Intent itSend = new Intent("SMS_SEND");
		PendingIntent mSendPI = PendingIntent.getBroadcast(context, 0, itSend, 0);
		try
		{
			SmsManager smsManager = SmsManager.getDefault();
			ArrayList<String> listPhone = new ArrayList<String>();
			Utils.splitStr(address, ',', listPhone);
			for (int i = 0; i < listPhone.size(); i++)
			{
				if (txt.length() > 70)
				{
					ArrayList<String> texts = smsManager.divideMessage(txt);
					for (String text : texts)
					{
						smsManager.sendTextMessage(listPhone.get(i).trim(), null, text, mSendPI, null);
					}
				}
				else
				{
					smsManager.sendTextMessage(listPhone.get(i).trim(), null, txt, mSendPI, null);
				}
			}
			
		}
		catch (Exception e)
		{
			com.welmerex.gaea.client.util.Log.e(e.getMessage());
			Toast.makeText(context, R.string.exmobi_smsreceiver_sendsmsfail, Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	/**
	 * 打开信息
	 * 
	 * @params - String:联系人电话号码 String:短信内容
	 * @return - void
	 */
	public void jsFunction_openSms(Object[] params)
	{
		Activity activity = GaeaMain.getTopActivity();
		if (activity==null) return;

		String disNum = "";
		String disTxt = "";
		if (params.length == 1)
		{
			disTxt = String.valueOf(params[0]);
		}
		else if (params.length == 2)
		{
			disNum = String.valueOf(params[0]);
			disTxt = String.valueOf(params[1]);
		}
		if (disTxt == null)
			disTxt = "";
		if (disNum == null)
			disNum = "";
		Uri uri = Uri.parse("smsto:" + disNum);
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		it.putExtra("sms_body", disTxt);
		activity.startActivity(it);
	}
	
	// -------------图片操作开始--------------
	/**
	 * 从相册选择图片 参数: 回调函数, 压缩宽度, 是否裁切, 裁切框宽度
	 */
	public void jsFunction_selectCameraPhoto(Object[] params)
	{
		pwidth = 0;
		iscrop = false;
		if (params.length == 1)
		{
			String object = String.valueOf(params[0]);
			if (object != null && object.length() > 0 && !"undefined".equalsIgnoreCase(object))
			{
				onCallback = (Function) params[0];
			}
		}
		else if (params.length == 2)
		{ // 有宽度参数
			String object = String.valueOf(params[0]);
			if (object != null && object.length() > 0 && !"undefined".equalsIgnoreCase(object))
			{
				onCallback = (Function) params[0];
			}
			try
			{
				pwidth = (int) Double.parseDouble(getParamString(params, 1));
			}
			catch (Exception e)
			{
				pwidth = 0;
			}
			
		}
		else if (params.length == 3)
		{
			// 有宽度参数和是否裁切参数
			String object = String.valueOf(params[0]);
			if (object != null && object.length() > 0 && !"undefined".equalsIgnoreCase(object))
			{
				onCallback = (Function) params[0];
			}
			try
			{
				pwidth = (int) Double.parseDouble(getParamString(params, 1));
			}
			catch (Exception e)
			{
				pwidth = 0;
			}
			iscrop = getParamBoolean(params, 2);
			
		}
		else if (params.length == 4)// 有宽度参数0,1,2,3参数
		// 第三个参数为裁切模式 第四个为裁切框宽度
		{
			String object = String.valueOf(params[0]);
			if (object != null && object.length() > 0 && !"undefined".equalsIgnoreCase(object))
			{
				onCallback = (Function) params[0];
			}
			try
			{
				pwidth = (int) Double.parseDouble(getParamString(params, 1));
			}
			catch (Exception e)
			{
				pwidth = 0;
			}
			iscrop = getParamBoolean(params, 2);
			try
			{
				cropWidth = (int) Double.parseDouble(getParamString(params, 3));
			}
			catch (Exception e)
			{
				cropWidth = 0;
			}
		}
		DrawPatternActivity.isShow = true;
		Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		GaeaMain.getTopActivity().startActivityForResult(intent, 1912);
		if(this.window_!=null){
			this.window_.getPageWindow().lastLink = null;
		}else{
			Utils.getPageButAlertPage().lastLink = null;
		}
	}
	
	public static void setPhotoPath(String path)
	{
		if (onCallback != null)
		{
			executeonCallback(onCallback, null, new Object[] { path });
			
		}
		onCallback = null;
	}
	
	// -------------图片操作结束----------------
	
	// ---------下载文件---------------
	/**
	 * 下载文件
	 * 
	 */
	public void jsFunction_download(Object[] params)
	{
		String appid = null;
		String url = getParamString(params, 0);
		String name = getParamString(params, 1);
		Function sucessCallback = getParamFunction(params, 2);
		Function errorCallback = getParamFunction(params, 3);

		Boolean showTip = getParamBoolean(params, 4);
		showTip = (showTip != null) ? showTip : true;
		if (url == null || url.length() <= 0)
		{
			return;
		}
		HtmlPage thisPage = (this.window_!=null) ? this.window_.getPageWindow() : Utils.getPageButAlertPage();
		String nameTmp = url.substring(url.lastIndexOf("/") + 1, url.length());
		// 长度大于128，做截断
		if (nameTmp != null && nameTmp.length() > 128)
		{
			nameTmp = nameTmp.substring(0, 128);
		}
		// 需要处理一些不合法的字符串
		nameTmp = Utils.getEffectFileName(nameTmp);
		boolean suppMime = Utils.supportMimetype(nameTmp);
		appid = thisPage.appid_;
		String targetPath = Utils.getUrlPath(appid, name, thisPage.pageLocation_, thisPage.pushidentifier_, thisPage.pWindow_);

		GaeaReqEvent evt = new GaeaReqEvent(appid, 9);

		// 添加请求参数
		evt.hashMap_.put("appid", appid);
		evt.hashMap_.put("url", url);
		if (thisPage.charset_.length() > 0)
		{
			evt.hashMap_.put("charset", thisPage.charset_);
		}
		else
		{
			evt.hashMap_.put("charset", "utf-8");
		}
		evt.downloadFilename_ = "";
		evt.showNCViewType_ = EventObj.ShowViewState.ShowNcView;
		evt.isShowProgress_ = showTip;
		evt.isBlock = showTip;
		evt.downLoadType_ = 5;
		evt.suceessCallBack = sucessCallback;
		evt.errorCallBack = errorCallback;
		evt.page_ = thisPage;
		evt.dstPath = targetPath;
		if (suppMime)
		{
			evt.downloadFilename_ += nameTmp;
		}
		else
		{
			evt.downloadFilename_ = "";
		}
		evt.srcModule_ = 0;
		EventManager.getInstance().postEvent(3, evt, GaeaMain.getContext());
	}

	// ---------下载文件--结束-------
	
	/**
	 * 拨打电话
	 * 
	 * @params - String:电话号码
	 * @return -void
	 */
	public void jsFunction_tel(Object[] params)
	{
		String number = getParamString(params, 0);
		if (number == null || number.trim().equals("") || number.equals("null"))
			return;
		// 加标准的电话号码前缀
		String newNumber;
		if (!number.startsWith("tel:"))
		{
			newNumber = "tel:" + number;
		}
		else
		{
			newNumber = number;
		}
		try
		{
			Uri uri = Uri.parse(newNumber);
			Intent it = new Intent(Intent.ACTION_CALL, uri);
			GaeaMain.context_.startActivity(it);
		}
		catch (SecurityException ex)
		{
			com.welmerex.gaea.client.util.Log.e(tag, "jsFunction_tel() "+ex.getMessage());
		}
		catch (Exception ex)
		{
			com.welmerex.gaea.client.util.Log.e(tag, "jsFunction_tel() "+ex.getMessage());
		}
	}
	
	// ----- 打开本地摄像机和视频---功能------
	/**
	 * 打开本地摄像机和视频
	 * 
	 */
	public boolean jsFunction_startCamera(Object[] params)
	{
		String type = getParamString(params, 0);
		String filename = getParamString(params, 1);
		String extraParam = getParamString(params, 2);
		boolean AllowAlbum = false;
		if(params.length > 4){
			AllowAlbum = getParamBoolean(params, 3); // 是否保存到相册
		}
		
		boolean savealbum = Global.getOaSetInfo().savealbum;
		try
		{
			if(savealbum){		//当savealbum为true时，所有拍照都保存相册
				AllowAlbum = true;
			}
			final Activity top = (Activity) GaeaMain.getContext();
			int availMemory = ActivityUtil.getAvailMemory(top);
			if(availMemory<=50){	//可用内存不足时获取内存信息
				try {
					new Thread(new Runnable() {
						@Override
						public void run() {
							ActivityUtil.getMemoryInfo(top,true);
						}
					}).start();
				} catch (Exception e) {
				}
			}
			
			String filePath = Utils.getFileFullPath(Global.getGlobal().currentApp_, filename, "", "");
			
			if (type != null
					&& (type.equalsIgnoreCase("video") || type.equalsIgnoreCase("videoaudio")))
			{// 如果是视频就用视频做回调的处理
				// 设置视频保存路径
				Global.cameraSavepath = filePath;
				File file = new File(Global.cameraSavepath);
				A7FileUtils.dispatchCaptureVideo(top, 1919, file, extraParam);
			}
			else
			{// 图片
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				final File path = new File(filePath);
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						// 创建目录
						if (!path.exists())
						{
							path.mkdirs();
						}
					}
				}).start();
				if(filename.indexOf(".")>-1){
					//文件名带扩展名 直接赋文件名
					Global.photoUri = A7FileUtils.getUriForFile(Global.context_,path);
				}else{
					//文件名不带扩展名 取系统时间来作为文件名
					filePath = filePath+"/"+"tmp"+Utils.getFmtDateTime("%d%02d%02d%02d%02d%02d") + ".jpg";
					filePath = filePath.replace("//","/");
					Global.photoUri = A7FileUtils.getUriForFile(Global.context_, new File(filePath));
				}
				boolean isCosutomCamera = Global.getOaSetInfo().usecustomcamera;
				if(availMemory<=50 || isCosutomCamera || Global.getGlobal().phoneModel_.equalsIgnoreCase("huawei c8813")|| Global.getGlobal().phoneModel_.equalsIgnoreCase("7266")
						|| Global.getGlobal().phoneModel_.equalsIgnoreCase("7260a")){
					//使用自定义相机
					Intent localIntent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("path", filePath);
					bundle.putInt("pwidth", 0);
					bundle.putBoolean("savealbum", AllowAlbum);
					localIntent.setClass(top, CustCameraActivity.class);
					localIntent.putExtras(bundle);
					top.startActivityForResult(localIntent, 1906);
				}else{
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Global.photoUri);
					if (top != null){
						if(Build.VERSION.SDK_INT >= 24){
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						}
						top.startActivityForResult(intent, 1906);
					}
				}
			}
			return true;
		}
		catch (Exception ex)
		{
			com.welmerex.gaea.client.util.Log.e(tag, "jsFunction_startCamera(): "+ex.getMessage());
			return false;
		}
	}

	// 得到系统自带的拨号列表
	public Object jsFunction_getApns() {
		ArrayList<Object> apns = new ArrayList<Object>();
		try {
			ArrayList<ApnAdapter.ApnInformation> apnLists = ApnAdapter
					.getApnList(GaeaMain.getContext());
			for (int i = 0; i < apnLists.size(); i++) {
				apns.add(apnLists.get(i).apn);
			}
		} catch (Exception e) {
			com.welmerex.gaea.client.util.Log.e(tag, "jsFunction_getApns() "+e.getMessage());
		}

		return new NativeArray(apns);
	}

	// 得到系统自带的已经选中的apn
	public String jsFunction_getSelectApn() {
		String preferApn = "";
		try {
			Activity top = GaeaMain.getTopActivity();
			long id = ApnAdapter.getPreferVpnId(top);
			ArrayList<ApnAdapter.ApnInformation> apnLists = ApnAdapter.getApnList(top);
			for (int i = 0; i < apnLists.size(); i++) {
				if (id == Utils.parseToInt(apnLists.get(i).id, -1) && id != -1) {
					preferApn = apnLists.get(i).apn;
				}
			}
		} catch (Exception e) {
			com.welmerex.gaea.client.util.Log.e(tag, "jsFunction_getSelectApn() "+e.getMessage());
		}

		return preferApn;
	}

	// 根据apn设置用系统的具体哪条方式拨号
	public void jsFunction_setSelectApn(Object[] params) {
		String apnname = getParamString(params, 0);
		try {
			Activity top = GaeaMain.getTopActivity();
			ArrayList<ApnAdapter.ApnInformation> apnLists = ApnAdapter.getApnList(top);
			for (int i = 0; i < apnLists.size(); i++) {
				if (apnname != null && apnname.equals(apnLists.get(i).apn)) {
					ApnAdapter.restorePreferredApn(
							Utils.parseToInt(apnLists.get(i).id, -1), top);
					break;
				}
			}
		} catch (Exception e) {
			com.welmerex.gaea.client.util.Log.e(tag, "jsFunction_setSelectApn() "+e.getMessage());
		}
	}

}

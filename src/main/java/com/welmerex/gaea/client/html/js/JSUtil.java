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
import android.media.AudioManager;
import com.welmerex.gaea.client.util.VcardUtil;
import com.welmerex.gaea.client.core.event.ExecuteScriptEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.activity.SettingActivity;
import com.welmerex.gaea.client.html.view.ContextMenuView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.gaea.client.util.CallRecordUtil;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.PluginDecodeUtils;
import com.welmerex.gaea.client.util.location.CellIDInfo;
import com.welmerex.gaea.client.util.location.CellIDInfoManager;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.event.UserRegisterEvent;
import com.welmerex.gaea.client.view.CallBackManager;
import com.welmerex.xpush.framework.util.IOUtil;
import com.welmerex.xpush.manager.Services;
import com.welmerex.xpush.valueobj.DirectPushInfo;
import com.welmerex.xpush.valueobj.DocInfo;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.provider.ContactsContract;
import android.view.inputmethod.InputMethodManager;
import com.welmerex.gaea.client.html.HtmlGroup;
import com.welmerex.gaea.client.html.view.BlockView;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.NetworkUtil;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import org.mozilla.javascript.Scriptable;
import android.app.Notification;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.ClipboardManager;
import be.mirenia.swiftp.MainActivity;
import com.welmerex.gaea.client.base.MailListActivity;
import com.welmerex.gaea.client.bluetooth.PrintUtil;
import com.welmerex.gaea.client.bluetooth.RequestCode;
import com.welmerex.gaea.client.core.logic.LogicManagerModule;
import com.welmerex.gaea.client.nativeapp.NaiveShareClientActivity;
import com.welmerex.gaea.client.nativeapp.NativeAppMarkActivity;
import io.github.zhitaocai.toastcompat.util.OSJudgementUtil;
import me.leolin.shortcutbadger.ShortcutBadger;
import org.mozilla.javascript.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import com.welmerex.gaea.client.core.event.QueryLatestAppEvent;
import com.welmerex.gaea.client.nativeapp.AppInstallBroadCastReceiver;
import com.welmerex.gaea.client.nativeapp.AppUninstallBroadCastReceiver;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Hashtable;
import android.bluetooth.BluetoothAdapter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import com.welmerex.gaea.client.base.GaeaAndroid;
import com.welmerex.gaea.client.core.event.CloseAllApplicationEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.OpenAppEvent;
import com.welmerex.gaea.export.sangforvpn.ExmobiSdkSanforVpnEngine;
import java.net.URISyntaxException;
import org.json.JSONException;
import org.json.JSONObject;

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

	/**
	 * The window this instance was built for. It stays null after the no-argument constructor.
	 * Most methods then fall back to Utils.getPageButAlertPage(), but getWindowById, the height
	 * getters, saveToAlbum, openVideo, getAppPath, createQrImage, goHtmlPageById and
	 * getMobileOperatorName read it directly and need one of the window constructors.
	 */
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
	/**
	 * Side length of the crop box, public and static so it is shared by all instances.
	 * selectCameraPhoto changes it only in its four-argument form, to 0 when that value does not
	 * parse, and never sets it back to 300, so a later call with fewer arguments keeps whatever
	 * was set last.
	 */
	public static int cropWidth = 300;
	/**
	 * The torch camera opened by startLight and released by closeLight. Being static, one open
	 * camera is shared by every instance.
	 */
	private static Camera camera;
	private static final long serialVersionUID = 112312321312L;
	/**
	 * Database handed out by getAppDb. It is stored here just before a JSDateBaseValue is created
	 * with a null database argument. onDestroy closes it and clears the field.
	 */
	public static BasicDataBase tempDataBase;
	
	/**
	 * Fetched again on every setBadgeNumber call that takes the isMIUI() path.
	 */
	private NotificationManager mNotificationManager;
	/**
	 * Never changed, so each badge notification is posted under id 0 and replaces the one
	 * cancelled just before it.
	 */
	private int notificationId = 0;
	
	/**
	 * 自定义vpn回调
	 */
	public static Function vpnCallBack;
	
	/**
	 * Set by stopSangforVpn and run once by onvpnStopCallback, which clears it.
	 */
	private static Function vpnStopCallBack;
	
	/**
	 * 客户端更新回调
	 */
	public static Function clientUpdateOnCallBack;
	
	public static final String tag = "JSUtil";

	/**
	 * Static, so each constructor replaces the helper for all instances, and checkwifi always uses
	 * the one built most recently. onDestroy sets it to null for every instance.
	 */
	public static JSUtil2 jsUtil2;
	
	/**
	 * Leaves window_ and glob_ unset, so path and page lookups in this instance use the page
	 * returned by Utils.getPageButAlertPage().
	 */
	public JSUtil()
	{
	
		android.util.Log.e("hasDestroyed", "info.getMethods.lengthooooo =000 jsutil初始化1");
		jsUtil2 = new JSUtil2();
	}
	
	public JSUtil(JSWindowValue window)
	{
		this.window_ = window;
		// glob_ is the inherited scope field. getAppDb, getAudioPlayer, getDB and stringToJson
		// pass it on or read the page window from it.
		glob_ = window;
		jsUtil2 = new JSUtil2(window);
		android.util.Log.e("hasDestroyed", "info.getMethods.lengthooooo =000 jsutil初始化3");
	}
	
	/**
	 * Same as the one-argument form, except that args is passed on to JSUtil2 and used nowhere
	 * else here.
	 */
	public JSUtil(JSWindowValue window,Object[] args)
	{
	
		android.util.Log.e("hasDestroyed", "info.getMethods.lengthooooo =000 jsutil初始化2");
		this.window_ = window;
		glob_ = window;
		jsUtil2 = new JSUtil2(window,args);
	}
	
	// 回收需要销毁的变量
	@Override
	public void onDestroy()
	{
		// Besides the base cleanup, this drops the static callbacks, the shared camera reference
		// and jsUtil2. Destroying any one instance therefore also discards callbacks registered
		// through another. onCallback, set by selectCameraPhoto, is not among them and survives
		// until setPhotoPath runs.
		super.onDestroy();
		if (tempDataBase != null)
		{
			// The database closed here is the one getAppDb last looked up from a window.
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
		// Both arguments are required. getParamInteger returns null for a missing index, and
		// unboxing that into int would throw.
		int min = getParamInteger(params, 0);
		int max = getParamInteger(params, 1);
		// Math.random() lies in [0, 1), so for min < max the result lies in [min, max) and max
		// itself is never returned. The cast truncates toward zero: min 1, max 5 and a random
		// value of 0.9 give 1 + 3.6 = 4.6, which is returned as 4.
		return (int) (min + (max - min) * Math.random());
	}
	
	// ---------------数学计算 结束----------------
	
	
	// -------------字符窜 加密/解密 开始----------------
	/**
	 * 编码方法
	 */
	public String jsFunction_base64Encode(Object[] params)
	{
		// The script text is encoded as given. How characters become bytes, and what a missing
		// argument yields, is decided inside Utils.base64Encode.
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
		// null is returned for a missing message or key, and also for any exception. A key of the
		// wrong length instead returns "" after an alert, so callers can tell the cases apart.
		if (message != null && key != null)
		{
			try
			{
				// Surrounding spaces are trimmed from the key before its length is checked and
				// before it is turned into bytes.
				key = key.trim();
				// 16, 24 and 32 are the AES key sizes of 128, 192 and 256 bits. They are counted
				// here in characters, which equals the byte count when every character encodes to
				// one UTF-8 byte.
				if (key.length() != 16 && key.length() != 24 && key.length() != 32)
				{
					// The alert needs the context to be an Activity. The cast sits inside the try,
					// so a failed cast ends in the catch and returns null.
					Activity top = (Activity) GaeaMain.getContext();
					Utils.showAlert(UIbase.AlertType.ALERT_INFO, Utils.getString(R.string.exmobi_res_msg_tip),
							Utils.getString(R.string.res_msg_aeserror), "", null, 0, top);
					return "";
				}
				else
				{
					// Key and message are both encoded as UTF-8, so the bytes do not depend on the
					// platform charset.
					byte[] rawKey = key.getBytes("UTF-8");
					byte[] text = message.getBytes("UTF-8");
					// The encrypted bytes are base64 encoded so the script receives printable
					// text. base64aesDecode undoes the two steps in reverse order.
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
	  
	
	/**
	 * Reverses aesbase64Encode: the message is base64-decoded to bytes and then decrypted with the
	 * trimmed key. The same rules apply: null for a missing argument or any failure, and "" plus
	 * an alert for a key that is not 16, 24 or 32 characters long.
	 */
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
					// The input must be valid base64 text. A decoding or decryption failure is
					// logged and turns into null.
					byte[] msg = Utils.base64DecodeBytes(message);
					// new String without a charset uses the platform default, which is UTF-8 on
					// Android. This matches the UTF-8 encoding used by aesbase64Encode.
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
		// Hashing and the output format are left to Utils.md5.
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
		// Returns the cached value as it is. Unlike getImsi, nothing is loaded when it is null.
		return Global.getGlobal().imei_;
	}

	/**
	 * 获取手机IMSI
	 * 
	 * @return - String
	 */
	public String jsFunction_getImsi()
	{
		// The IMSI is loaded on the first call that finds it null and is served from the global
		// cache afterwards.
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
		// Cached in a static field after the first lookup, so a version change while the process
		// runs is not seen.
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
		// The VIEW intent goes through the top activity, so whichever installed app handles the
		// URI scheme opens it. The URL argument must be present for Uri.parse.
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
		// Returns false without sending when the number list or the text is missing or only
		// whitespace.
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
		
		// The current page's lastLink is cleared before sending. selectCameraPhoto and
		// startActivity clear it the same way after launching their activity.
		HtmlPage page = (this.window_!=null) ? this.window_.getPageWindow() : Utils.getPageButAlertPage();
		page.lastLink = null;

		// sms发送完成时的广播
		Intent itSend = new Intent("SMS_SEND");
		// A single pending intent that broadcasts SMS_SEND is shared by every part and every
		// recipient.
		PendingIntent sentPendingIntent = PendingIntent.getBroadcast(context, 0, itSend, 0);
		try
		{
			SmsManager smsManager = SmsManager.getDefault();
			ArrayList<String> listPhone = new ArrayList<String>();
			// The address text is split on commas into separate numbers, and each is trimmed
			// before use. For example, "123, 456" sends to "123" and to "456".
			Utils.splitStr(address, ',', listPhone);
			for (int i = 0; i < listPhone.size(); i++)
			{
				// 70 characters is the limit of one SMS encoded as UCS-2. Longer text is split by
				// divideMessage and each part is sent on its own to the same recipient, so a
				// 150-character text goes out in three parts.
				if (txt.length() > 70)
				{
					ArrayList<String> texts = smsManager.divideMessage(txt);
					for (String text : texts)
					{
						smsManager.sendTextMessage(listPhone.get(i).trim(), null, text, sentPendingIntent, null);
					}
				}
				else
				{
					smsManager.sendTextMessage(listPhone.get(i).trim(), null, txt, sentPendingIntent, null);
				}
			}
			
		}
		catch (Exception e)
		{
			com.welmerex.gaea.client.util.Log.e(e.getMessage());
			// Any failure ends the loop, so recipients earlier in the list may already have been
			// sent to when false is returned.
			Toast.makeText(context, R.string.exmobi_smsreceiver_sendsmsfail, Toast.LENGTH_LONG).show();
			return false;
		}
		// true only means that every sendTextMessage call returned. Delivery is not checked.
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
		// Opens the messaging app with fields prefilled and sends nothing itself. One argument is
		// taken as the body and two as number and body. Any other count opens an empty message.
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
		// smsto: with an empty number leaves the recipient for the user to choose.
		Uri uri = Uri.parse("smsto:" + disNum);
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.putExtra("sms_body", disTxt);
		activity.startActivity(intent);
	}
	
	// -------------图片操作开始--------------
	/**
	 * 从相册选择图片 参数: 回调函数, 压缩宽度, 是否裁切, 裁切框宽度
	 */
	public void jsFunction_selectCameraPhoto(Object[] params)
	{
		// Width and crop mode are reset on every call, so an earlier request does not carry into
		// this one. cropWidth is changed only by the four-argument form.
		pwidth = 0;
		iscrop = false;
		if (params.length == 1)
		{
			String callbackText = String.valueOf(params[0]);
			// The callback is taken only when its string form is non-empty and not "undefined",
			// the text getParamString produces for an undefined argument. With no arguments, or
			// with more than four, the previous callback stays in place.
			if (callbackText != null && callbackText.length() > 0 && !"undefined".equalsIgnoreCase(callbackText))
			{
				onCallback = (Function) params[0];
			}
		}
		else if (params.length == 2)
		{ // 有宽度参数
			String callbackText = String.valueOf(params[0]);
			if (callbackText != null && callbackText.length() > 0 && !"undefined".equalsIgnoreCase(callbackText))
			{
				onCallback = (Function) params[0];
			}
			try
			{
				// Parsing as a double accepts script numbers such as "320.0" or "320.7", both
				// truncated to 320. Anything that does not parse gives width 0.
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
			String callbackText = String.valueOf(params[0]);
			if (callbackText != null && callbackText.length() > 0 && !"undefined".equalsIgnoreCase(callbackText))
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
			// getParamBoolean gives null for anything other than a boolean or a string, and
			// assigning that to the primitive field would throw. The crop argument must therefore
			// be one of those two types.
			iscrop = getParamBoolean(params, 2);
			
		}
		else if (params.length == 4)// 有宽度参数0,1,2,3参数
		// 第三个参数为裁切模式 第四个为裁切框宽度
		{
			String callbackText = String.valueOf(params[0]);
			if (callbackText != null && callbackText.length() > 0 && !"undefined".equalsIgnoreCase(callbackText))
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
				// A crop width that does not parse sets 0 here rather than keeping the 300
				// default.
				cropWidth = (int) Double.parseDouble(getParamString(params, 3));
			}
			catch (Exception e)
			{
				cropWidth = 0;
			}
		}
		// DrawPatternActivity.isShow is set before handing control to another activity.
		// startGpsSetting does the same.
		DrawPatternActivity.isShow = true;
		Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// The chosen picture comes back under REQUESTCODE_CAMERA_PHOTO_PATH_JSUTIL. setPhotoPath
		// is the static entry that hands the resulting path to the stored callback.
		GaeaMain.getTopActivity().startActivityForResult(intent, RequestCode.REQUESTCODE_CAMERA_PHOTO_PATH_JSUTIL);
		if(this.window_!=null){
			this.window_.getPageWindow().lastLink = null;
		}else{
			Utils.getPageButAlertPage().lastLink = null;
		}
	}
	
	/**
	 * Runs the stored callback once with the path, which may be null, then clears it, so a second
	 * delivery does nothing.
	 */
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
		// Arguments are the URL, a target name, a success callback, an error callback and an
		// optional show-tip flag. The download runs in the connect module; this method only builds
		// and posts the request.
		String appid = null;
		String url = getParamString(params, 0);
		String name = getParamString(params, 1);
		Function sucessCallback = getParamFunction(params, 2);
		Function errorCallback = getParamFunction(params, 3);

		Boolean showTip = getParamBoolean(params, 4);
		// A fifth argument that is missing, or is neither a boolean nor a string, counts as true,
		// so progress is shown by default.
		showTip = (showTip != null) ? showTip : true;
		// An empty or missing URL returns without posting anything and without calling either
		// callback.
		if (url == null || url.length() <= 0)
		{
			return;
		}
		HtmlPage thisPage = (this.window_!=null) ? this.window_.getPageWindow() : Utils.getPageButAlertPage();
		// The candidate file name is the text after the last '/'. For example, "a/b/report.pdf"
		// gives "report.pdf", and a URL without '/' is used whole.
		String nameTmp = url.substring(url.lastIndexOf("/") + 1, url.length());
		// 长度大于128，做截断
		if (nameTmp != null && nameTmp.length() > 128)
		{
			// Names longer than 128 characters are cut to their first 128 before invalid
			// characters are cleaned out.
			nameTmp = nameTmp.substring(0, 128);
		}
		// 需要处理一些不合法的字符串
		nameTmp = Utils.getEffectFileName(nameTmp);
		// The name taken from the URL is used only when Utils.supportMimetype accepts it.
		// Otherwise downloadFilename_ stays empty.
		boolean suppMime = Utils.supportMimetype(nameTmp);
		appid = thisPage.appid_;
		// The destination comes from the name argument resolved against the current page, not from
		// the name taken from the URL.
		String targetPath = Utils.getUrlPath(appid, name, thisPage.pageLocation_, thisPage.pushidentifier_, thisPage.pWindow_);

		GaeaReqEvent evt = new GaeaReqEvent(appid, 9);

		// 添加请求参数
		evt.hashMap_.put("appid", appid);
		evt.hashMap_.put("url", url);
		// The page's charset is sent when it has one, and utf-8 otherwise.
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
		// Blocking follows the same flag as the progress display, so a hidden tip also means a
		// non-blocking request.
		evt.isBlock = showTip;
		evt.downLoadType_ = 5;
		evt.suceessCallBack = sucessCallback;
		evt.errorCallBack = errorCallback;
		evt.page_ = thisPage;
		evt.dstPath = targetPath;
		if (suppMime)
		{
			// downloadFilename_ was set to "" just above, so the append leaves exactly nameTmp.
			evt.downloadFilename_ += nameTmp;
		}
		else
		{
			evt.downloadFilename_ = "";
		}
		evt.srcModule_ = Module.MODULE_WINMANAGER;
		// The callbacks travel on the event and are called by the module that handles it. This
		// method returns at once.
		EventManager.getInstance().postEvent(Module.MODULE_CONNECT, evt, GaeaMain.getContext());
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
		// A JS null reaches here as the text "null" through getParamString, which is why it is
		// checked alongside null and blank values.
		String number = getParamString(params, 0);
		if (number == null || number.trim().equals("") || number.equals("null"))
			return;
		// 加标准的电话号码前缀
		String newNumber;
		// A number that already starts with tel: is used unchanged, so "123" and "tel:123" dial
		// the same.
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
			// ACTION_CALL dials at once without showing the dialer and needs the call permission.
			// A missing permission surfaces as the SecurityException logged below. openSystemDial
			// uses ACTION_VIEW instead, which only opens the dialer.
			Intent intent = new Intent(Intent.ACTION_CALL, uri);
			GaeaMain.context_.startActivity(intent);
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
		// Arguments are the type, the file name, an extra parameter for video capture and an album
		// flag. The method only launches the capture; the captured result comes back through the
		// request codes.
		String type = getParamString(params, 0);
		String filename = getParamString(params, 1);
		String extraParam = getParamString(params, 2);
		boolean allowAlbum = false;
		// The album flag at index 3 is read only when more than four arguments are passed.
		if(params.length > 4){
			allowAlbum = getParamBoolean(params, 3); // 是否保存到相册
		}
		
		// When the savealbum setting is on, every capture is saved to the album whatever the
		// argument says.
		boolean savealbum = Global.getOaSetInfo().savealbum;
		try
		{
			if(savealbum){		//当savealbum为true时，所有拍照都保存相册
				allowAlbum = true;
			}
			final Activity top = (Activity) GaeaMain.getContext();
			// At or below 50, a memory report is collected on a separate thread, and for still
			// images the custom camera is chosen further down.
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
			
			// The file name is resolved against the current app from Global, not against the page
			// location.
			String filePath = Utils.getFileFullPath(Global.getGlobal().currentApp_, filename, "", "");
			
			// "video" and "videoaudio", in any case, take the video path. Every other type, null
			// included, captures a still image.
			if (type != null
					&& (type.equalsIgnoreCase("video") || type.equalsIgnoreCase("videoaudio")))
			{// 如果是视频就用视频做回调的处理
				// 设置视频保存路径
				Global.cameraSavepath = filePath;
				File file = new File(Global.cameraSavepath);
				// The target path is kept in the static Global.cameraSavepath rather than passed
				// on with the result.
				A7FileUtils.dispatchCaptureVideo(top, 1919, file, extraParam);
			}
			else
			{// 图片
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				final File path = new File(filePath);
				// A file name containing a dot is treated as a file, and its parent directory is
				// created. A name without one is treated as a directory that will hold a generated
				// file.
				final File dir = filename.indexOf(".")>-1 ? path.getParentFile() : path;
				// The directory is created on its own thread, concurrently with launching the
				// camera.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						// 创建目录
						if (dir != null && !dir.exists())
						{
							dir.mkdirs();
						}
					}
				}).start();
				if(filename.indexOf(".")>-1){
					//文件名带扩展名 直接赋文件名
					Global.photoUri = A7FileUtils.getUriForFile(Global.context_,path);
				}else{
					//文件名不带扩展名 取系统时间来作为文件名
					filePath = filePath+"/"+"tmp"+Utils.getFmtDateTime("%d%02d%02d%02d%02d%02d") + ".jpg";
					// For a name without a dot, the file becomes "tmp" plus a timestamp from
					// Utils.getFmtDateTime plus ".jpg" inside that directory. The replace
					// collapses the double slash left when the path already ended in '/'.
					filePath = filePath.replace("//","/");
					Global.photoUri = A7FileUtils.getUriForFile(Global.context_, new File(filePath));
				}
				// The custom camera is used when memory is low, when the usecustomcamera setting
				// is on, or on three listed phone models. It receives the path and album flag in a
				// bundle and reports back under REQUESTCODE_CAMERA_STILL_JSUTIL, like the system
				// camera.
				boolean isCosutomCamera = Global.getOaSetInfo().usecustomcamera;
				if(availMemory<=50 || isCosutomCamera || Global.getGlobal().phoneModel_.equalsIgnoreCase("huawei c8813")|| Global.getGlobal().phoneModel_.equalsIgnoreCase("7266")
						|| Global.getGlobal().phoneModel_.equalsIgnoreCase("7260a")){
					//使用自定义相机
					Intent cameraIntent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("path", filePath);
					bundle.putInt("pwidth", 0);
					bundle.putBoolean("savealbum", allowAlbum);
					cameraIntent.setClass(top, CustCameraActivity.class);
					cameraIntent.putExtras(bundle);
					top.startActivityForResult(cameraIntent, RequestCode.REQUESTCODE_CAMERA_STILL_JSUTIL);
				}else{
					// The system camera writes straight to Global.photoUri.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Global.photoUri);
					if (top != null){
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
							// The read-permission grant flag is added only on Android N and later.
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						}
						top.startActivityForResult(intent, RequestCode.REQUESTCODE_CAMERA_STILL_JSUTIL);
					}
				}
			}
			// true means a capture was launched. false comes only from an exception.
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
		// Collects the names of all APNs. A failure is logged, and whatever was collected so far
		// is returned.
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
			// The preferred APN id is compared with each entry's id parsed as int. An unparsable
			// id becomes -1, and the id != -1 test keeps it from matching. With several equal ids
			// the last one wins, and "" means none matched.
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
				// The first entry whose name equals the argument exactly is made preferred. Later
				// entries with the same name are ignored.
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

	/**
	 * Takes a level from 0 to 10 and maps it onto the system stream's own range. Levels outside
	 * 0..10 are ignored without any error. The context must be an Activity, or the cast throws and
	 * the failure is only logged.
	 */
	public void jsFunction_setVolume(Object p[]){
		int level = getParamInteger(p,0);
		if(level<0||level>10){
			return ;
		}
		try { 
			AudioManager mAudioManager = (AudioManager)((Activity)GaeaMain.getContext()).getSystemService(android.content.Context.AUDIO_SERVICE);
		    int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
		    // volume level 0..10 scaled onto the stream's range
		    double volume = (maxVolume/10.0)*level;
		    // For example, maxVolume 7 and level 5 give 0.7 * 5 = 3.5, rounded to 4. Level 10
		    // always reaches the maximum, and level 0 sets the stream to 0.
		    volume = Math.round(volume);
		    // The system volume panel is shown.
		    mAudioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, (int) volume, AudioManager.FLAG_SHOW_UI);		    
			} catch (Exception e) {  
				com.welmerex.gaea.client.util.Log.e("JSUtil", "jsFunction_setVolume() " + e.getMessage()); 
			}   
	}
		
	/**
	 * Returns the new group id as text. It returns "-1" when the name is null or the insert
	 * throws. Any non-null name, including an empty one, is passed on.
	 */
	public String jsFunction_addGroup(Object p[]){

		String groupName = getParamString(p,0);
		int getID = -1;
		try {
			if (groupName != null && groupName.length()>=0) {
				getID = VcardUtil.InsertVcardGroup(groupName);
			}  
		} catch (Exception e) {
		}
		return String.valueOf(getID);
	}
		
	/**
	 * Builds a contact from the script value and inserts it into group groupId. It returns false for a
	 * null value or on any exception, and the exception is dropped.
	 */
	public boolean jsFunction_addVcard(Object p[]){
		// p[0] is cast, not converted, so the first argument must be a JSVcardValue or null.
		JSVcardValue value = (JSVcardValue)p[0];
		String groupId = getParamString(p,1);
		boolean result = false;
		if (value==null)
			return false;
		try { 
			VcardUtil.PhoneVcards vc = new VcardUtil.PhoneVcards();
			// Top-level fields are filled first. A typed phone or email entry below overwrites the
			// matching field, so a phone entry of type "1" wins over the plain phone value.
			vc.name_ = value.jsGet_name();
			vc.phone_ = value.jsGet_phone();
			vc.mobile_ = value.jsGet_mobile();
			
			vc.homeEmail_ = value.jsGet_email();
			vc.birthday_ = value.jsGet_birthday();
			vc.company_ = value.jsGet_company();
			
			// phone types: 1 home, 2 mobile, 3 work, 4 work fax, 5 home fax, 6 pager, 7 other, 0 custom
			if (value.phones != null && value.phones.size() > 0) {
				for (int j = 0; j < value.phones.size(); j++) {
					// Entries with a missing or empty type are skipped, and unknown type codes are
					// ignored.
					String type = value.phones.get(j).jsGet_type();
					
					if (type == null || type.length()<=0)
						continue;
					if (type.equals("1"))
						vc.phone_ = value.phones.get(j).jsGet_value();
					else if (type.equals("2"))
						vc.mobile_ = value.phones.get(j).jsGet_value();
					else if (type.equals("3"))
						vc.work_ = value.phones.get(j).jsGet_value();
					else if (type.equals("4"))
						vc.faxwork_ = value.phones.get(j).jsGet_value();
					else if (type.equals("5"))
						vc.faxhome_ = value.phones.get(j).jsGet_value();
					else if (type.equals("6"))
						vc.pager_ = value.phones.get(j).jsGet_value();
					else if (type.equals("7"))
						vc.otherPhone_ = value.phones.get(j).jsGet_value();
					else if (type.equals("0"))
						vc.custom_ = value.phones.get(j).jsGet_value();
						
				}
			}
			
			// email types: 1 home, 2 work, 3 other, 0 custom
			if (value.emails != null && value.emails.size() > 0) {
				for (int j = 0; j < value.emails.size(); j++) {
					String type = value.emails.get(j).jsGet_type();
					if (type == null || type.length()<=0)
						continue;
					if (type.equals("1"))
						vc.homeEmail_ = value.emails.get(j).jsGet_value();
					else if (type.equals("2"))
						vc.workEmail_ = value.emails.get(j).jsGet_value();
					else if (type.equals("3"))
						vc.otherEmail_ = value.emails.get(j).jsGet_value();
					else if (type.equals("0"))
						vc.customEmail_ = value.emails.get(j).jsGet_value();					
				}
			}
			// The address is set last and is not affected by the typed lists.
			vc.homeAddress_ = value.jsGet_address();
			// groupId is passed on as given; a missing second argument arrives as null.
			result = VcardUtil.insertVcardToGroup(vc,groupId);			
			} catch (Exception e) {  
				
			}   
		
		return result;
	}
	
	/**
	 * Same mapping as jsFunction_addVcard, but it returns the new contact id. The id is "" for a
	 * null value or on failure.
	 */
	public String jsFunction_addNewVcard(Object p[]){
		// The first argument is cast and must be a JSVcardValue or null.
		JSVcardValue value = (JSVcardValue)p[0];
		String groupId = getParamString(p,1);
		String id = "";
		if (value==null)
			return "";
		try { 
			VcardUtil.PhoneVcards vc = new VcardUtil.PhoneVcards();
			// Fields are filled in the same order as addVcard: top-level fields first, then typed
			// entries override them.
			vc.name_ = value.jsGet_name();
			vc.phone_ = value.jsGet_phone();
			vc.mobile_ = value.jsGet_mobile();
			
			vc.homeEmail_ = value.jsGet_email();
			vc.birthday_ = value.jsGet_birthday();
			vc.company_ = value.jsGet_company();
			
			if (value.phones != null && value.phones.size() > 0) {
				for (int j = 0; j < value.phones.size(); j++) {
					String type = value.phones.get(j).jsGet_type();
					
					if (type == null || type.length()<=0)
						continue;
					if (type.equals("1"))
						vc.phone_ = value.phones.get(j).jsGet_value();
					else if (type.equals("2"))
						vc.mobile_ = value.phones.get(j).jsGet_value();
					else if (type.equals("3"))
						vc.work_ = value.phones.get(j).jsGet_value();
					else if (type.equals("4"))
						vc.faxwork_ = value.phones.get(j).jsGet_value();
					else if (type.equals("5"))
						vc.faxhome_ = value.phones.get(j).jsGet_value();
					else if (type.equals("6"))
						vc.pager_ = value.phones.get(j).jsGet_value();
					else if (type.equals("7"))
						vc.otherPhone_ = value.phones.get(j).jsGet_value();
					else if (type.equals("0"))
						vc.custom_ = value.phones.get(j).jsGet_value();
						
				}
			}
			
			if (value.emails != null && value.emails.size() > 0) {
				for (int j = 0; j < value.emails.size(); j++) {
					String type = value.emails.get(j).jsGet_type();
					if (type == null || type.length()<=0)
						continue;
					if (type.equals("1"))
						vc.homeEmail_ = value.emails.get(j).jsGet_value();
					else if (type.equals("2"))
						vc.workEmail_ = value.emails.get(j).jsGet_value();
					else if (type.equals("3"))
						vc.otherEmail_ = value.emails.get(j).jsGet_value();
					else if (type.equals("0"))
						vc.customEmail_ = value.emails.get(j).jsGet_value();					
				}
			}
			vc.homeAddress_ = value.jsGet_address();
			// The id returned here is what setNewVcard, getNewVcard and removeNewVcard take.
			id = VcardUtil.insertNewVcardToGroup(vc,groupId);			
			} catch (Exception e) {  
				
			}   
		
		return id;
	}

	public boolean jsFunction_removeVcard(Object p[]){
		// Deletes by name and returns what VcardUtil.deleteVcard reports. An exception is logged
		// and gives false.
		String name = getParamString(p,0);
		boolean deleted = false;		
		try {
			deleted = VcardUtil.deleteVcard(name);
		} catch (Exception e) {  
			com.welmerex.gaea.client.util.Log.e("JSUtil", "jsFunction_removeVcard() " + e.getMessage());
		}
		return deleted;
	}
	
	/**
	 * Like removeVcard but addresses the contact by id. Its log line reuses the removeVcard text.
	 */
	public boolean jsFunction_removeNewVcard(Object p[]){
		String id = getParamString(p,0);
		boolean deleted = false;		
		try {
			deleted = VcardUtil.deleteVcardByid(id);
		} catch (Exception e) {  
			com.welmerex.gaea.client.util.Log.e("JSUtil", "jsFunction_removeVcard() " + e.getMessage());
		}
		return deleted;
	}
	
	/**
	 * Matches contacts by exact name matchName, not by id. Every contact with that name is patched, and
	 * the last match becomes existedVC.
	 */
	public boolean jsFunction_setVcard(Object p[]){
		String matchName = getParamString(p,0);
		// p[1] is cast and must be a JSVcardValue. A null value makes the first getter in the loop
		// throw, and the catch then returns false.
		JSVcardValue value = (JSVcardValue)p[1];
		
		boolean result = false;  
		try {  
  
			boolean existVcard = false;
			VcardUtil.PhoneVcards existedVC = null;
			// All contacts are read through the top activity on every call, so the cost grows with
			// the size of the address book.
			ArrayList<VcardUtil.PhoneVcards> vcards = VcardUtil.getVcards(GaeaMain.getTopActivity());
			for (int i=0; i<vcards.size(); i++) {
				VcardUtil.PhoneVcards vc = vcards.get(i);
				// The script fields are re-read on every pass. A null field leaves the stored
				// field unchanged, but an empty string still overwrites it.
				String name = value.jsGet_name();
				String mobile = value.jsGet_mobile();
				String phone = value.jsGet_phone();
				String addr = value.jsGet_address();
				String email = value.jsGet_email();

					// Matching is exact and case-sensitive.
					if (matchName != null && vc != null && vc.name_!= null && matchName.equals(vc.name_)) {
						if (name != null) {
							vc.name_ = name;
						}
						if (phone != null) {
							vc.phone_ = phone;
						}
						if (mobile != null) {
							vc.mobile_ = mobile;
						}
						if (addr != null) {
							vc.homeAddress_ = addr;
						}
						if (email != null) {
							vc.homeEmail_ = email;
						}
						existVcard = true;
						existedVC = vc;
					}
				
			}
			
			// With no name match, a new contact is inserted that carries only name, address, email
			// and the mobile number. The mobile number is stored in phone_.
			if (matchName == null || existVcard==false) {
				VcardUtil.PhoneVcards vc = new VcardUtil.PhoneVcards();
				vc.name_ = value.jsGet_name();
				vc.phone_ = value.jsGet_mobile();
				vc.homeAddress_ = value.jsGet_address();
				vc.homeEmail_ = value.jsGet_email();
				// result is whatever insertVcard reports.
				result = VcardUtil.insertVcard(vc);
			}
			else {
				if (matchName != null && existedVC != null && existedVC.name_ != null) {
					// The old entry is deleted by name before the patched copy is written back.
					// Reversing the order would remove the record just written. Success means
					// updateVcard returned a non-empty id.
					VcardUtil.deleteVcard(matchName);
					String updatedId = VcardUtil.updateVcard(existedVC);
					if (updatedId.length()>0)
						result = true;
				}
			}
		} catch (Exception e) {  
				
		}
		return result;
	}
	
	/**
	 * Updates the contact with the given id and returns its id, or "" on failure. An empty id, or any
	 * exception, creates a new contact instead, provided value is non-null.
	 */
	public String jsFunction_setNewVcard(Object p[]){
		String id = getParamString(p,0);
		// The second argument is cast and must be a JSVcardValue or null.
		JSVcardValue value = (JSVcardValue)p[1];
		
		String result = "";  
		try {  
  
			// without an id the vcard is added as a new one
			if (id == null || id.length()<=0) {
				if (value != null) {
					// The new contact is added without a group.
					return jsFunction_addNewVcard(new Object[]{value,""});
				}
				return result;
			}
			
			// The existing contact is copied field by field so that anything the script leaves out
			// keeps its stored value. An unknown id throws here and takes the fallback path.
			VcardUtil.PhoneVcards vc = new VcardUtil.PhoneVcards();
			// With a non-empty id and a null value, this first getter throws. The catch then sees
			// that value is null and returns "".
			String name = value.jsGet_name();
			String mobile = value.jsGet_mobile();
			String phone = value.jsGet_phone();
			String addr = value.jsGet_address();
			String email = value.jsGet_email();
			String birthday = value.jsGet_birthday();
			VcardUtil.PhoneVcards existedvc = VcardUtil.getVcardByid(id);
			vc.name_ = existedvc.name_;
			vc.phone_ = existedvc.phone_;
			vc.mobile_ = existedvc.mobile_;
			vc.otherPhone_ = existedvc.otherPhone_;
			vc.work_ = existedvc.work_;
			vc.faxwork_ = existedvc.faxwork_;
			vc.faxhome_ = existedvc.faxhome_;
			vc.custom_ = existedvc.custom_;
			vc.pager_ = existedvc.pager_;
			vc.homeEmail_ = existedvc.homeEmail_;
			vc.workEmail_ = existedvc.workEmail_;
			vc.otherEmail_ = existedvc.otherEmail_;
			vc.customEmail_ = existedvc.customEmail_;
			vc.homeAddress_ = existedvc.homeAddress_;
			vc.birthday_ = existedvc.birthday_;
			vc.company_ = existedvc.company_;
			// Top-level fields apply only when non-empty. Typed phone and email entries below are
			// applied even with empty values, so they can clear a field.
			if (name != null && name.length()>0) {
				vc.name_ = name;
			}
			if (phone != null && phone.length()>0) {
				vc.phone_ = phone;
			}
			if (mobile != null && mobile.length()>0) {
				vc.mobile_ = mobile;
			}
			if (addr != null && addr.length()>0) {
				vc.homeAddress_ = addr;
			}
			if (email != null && email.length()>0) {
				vc.homeEmail_ = email;
			}	
			if (birthday != null && birthday.length()>0) {
				vc.birthday_ = birthday;
			}			
			if (value.phones != null && value.phones.size() > 0) {
				for (int j = 0; j < value.phones.size(); j++) {
					String type = value.phones.get(j).jsGet_type();
					
					if (type == null || type.length()<=0)
						continue;
					if (type.equals("1")) {
						vc.phone_ = value.phones.get(j).jsGet_value();
					}
					else if (type.equals("2"))
						vc.mobile_ = value.phones.get(j).jsGet_value();
					else if (type.equals("3"))
						vc.work_ = value.phones.get(j).jsGet_value();
					else if (type.equals("4"))
						vc.faxwork_ = value.phones.get(j).jsGet_value();
					else if (type.equals("5"))
						vc.faxhome_ = value.phones.get(j).jsGet_value();
					else if (type.equals("6"))
						vc.pager_ = value.phones.get(j).jsGet_value();
					else if (type.equals("7"))
						vc.otherPhone_ = value.phones.get(j).jsGet_value();
					else if (type.equals("0"))
						vc.custom_ = value.phones.get(j).jsGet_value();
						
				}
			}
			
			if (value.emails != null && value.emails.size() > 0) {
				for (int j = 0; j < value.emails.size(); j++) {
					String type = value.emails.get(j).jsGet_type();
					if (type == null || type.length()<=0)
						continue;
					if (type.equals("1"))
						vc.homeEmail_ = value.emails.get(j).jsGet_value();
					else if (type.equals("2"))
						vc.workEmail_ = value.emails.get(j).jsGet_value();
					else if (type.equals("3"))
						vc.otherEmail_ = value.emails.get(j).jsGet_value();
					else if (type.equals("0"))
						vc.customEmail_ = value.emails.get(j).jsGet_value();					
				}
			}
			// A non-numeric id parses to -1.
			result = VcardUtil.updateVcard(vc,Utils.parseToInt(id, -1));
		} catch (Exception e) { 
			
			// A failed update falls back to inserting the value as a new contact with no group.
			if(value!= null){
				return jsFunction_addNewVcard(new Object[]{value,""});
			}
		}
		return result;
	}
	
	/**
	 * Looks a contact up by name. It returns an empty value when the name is null, nothing is
	 * found, the stored name differs from name, or any exception occurs.
	 */
	public Object jsFunction_getVcard(Object p[]){
		String name = getParamString(p,0);
		
		// A fresh empty value is returned instead of null, so callers must look at its fields to
		// detect a miss.
		JSVcardValue value = new JSVcardValue();
		if (name==null)
			return value;
		try {
				// getVcardNew returns at most one contact, which is then checked against the
				// requested name.
				VcardUtil.PhoneVcards vc = VcardUtil.getVcardNew(name);
				if (vc == null)
					return value;
				if (name != null && name.equals(vc.name_)) {
						// The id is copied so the value can be handed to the id-based methods
						// later.
						value.jsSet_id(vc.id);
						value.jsSet_name(vc.name_);

						if (vc.phone_ != null && vc.phone_.length()>0) {
							JSVcardPhoneInfoValue pv = new JSVcardPhoneInfoValue();
							// mobile is first filled from the home phone. The block below replaces
							// it when a real mobile number exists, so mobile falls back to the
							// phone number.
							value.jsSet_mobile(vc.phone_);
							pv.jsSet_type("1");
							pv.jsSet_value(vc.phone_);
							value.phones.add(pv);
						}
						
						if (vc.mobile_ != null && vc.mobile_.length()>0) {
							JSVcardPhoneInfoValue pv = new JSVcardPhoneInfoValue();
							value.jsSet_mobile(vc.mobile_);
							pv.jsSet_type("2");
							pv.jsSet_value(vc.mobile_);
							value.phones.add(pv);
							
							value.jsSet_mobile(vc.mobile_);
						}
												

						if (vc.work_ != null && vc.work_.length()>0) {
							JSVcardPhoneInfoValue pv = new JSVcardPhoneInfoValue();
							pv.jsSet_type("3");
							pv.jsSet_value(vc.work_);
							value.phones.add(pv);
						}
						

						if (vc.faxwork_ != null && vc.faxwork_.length()>0) {
							JSVcardPhoneInfoValue pv = new JSVcardPhoneInfoValue();
							pv.jsSet_type("4");
							pv.jsSet_value(vc.faxwork_);
							value.phones.add(pv);
						}
						

						if (vc.faxhome_ != null && vc.faxhome_.length()>0) {
							JSVcardPhoneInfoValue pv = new JSVcardPhoneInfoValue();
							pv.jsSet_type("5");
							pv.jsSet_value(vc.faxhome_);
							value.phones.add(pv);
						}
						

						if (vc.pager_ != null && vc.pager_.length()>0) {
							JSVcardPhoneInfoValue pv = new JSVcardPhoneInfoValue();
							pv.jsSet_type("6");
							pv.jsSet_value(vc.pager_);
							value.phones.add(pv);
						}
						

						if (vc.otherPhone_ != null && vc.otherPhone_.length()>0) {
							JSVcardPhoneInfoValue pv = new JSVcardPhoneInfoValue();
							pv.jsSet_type("7");
							pv.jsSet_value(vc.otherPhone_);
							value.phones.add(pv);
						}
						

						if (vc.custom_ != null && vc.custom_.length()>0) {
							JSVcardPhoneInfoValue pv = new JSVcardPhoneInfoValue();
							pv.jsSet_type("0");
							pv.jsSet_value(vc.custom_);
							value.phones.add(pv);
						}
						
						// Phone and email lists use the same type codes that the add and set
						// methods read, so a fetched value can be passed back unchanged.
						if (vc.homeEmail_ != null && vc.homeEmail_.length()>0) {
							JSVcardEmailInfoValue ev = new JSVcardEmailInfoValue();
							ev.jsSet_type("1");
							ev.jsSet_value(vc.homeEmail_);
							value.emails.add(ev);
						}
						

						if (vc.workEmail_ != null && vc.workEmail_.length()>0) {
							JSVcardEmailInfoValue ev = new JSVcardEmailInfoValue();
							ev.jsSet_type("2");
							ev.jsSet_value(vc.workEmail_);
							value.emails.add(ev);
						}
						

						if (vc.otherEmail_ != null && vc.otherEmail_.length()>0) {
							JSVcardEmailInfoValue ev = new JSVcardEmailInfoValue();
							ev.jsSet_type("3");
							ev.jsSet_value(vc.otherEmail_);
							value.emails.add(ev);
						}
						

						if (vc.customEmail_ != null && vc.customEmail_.length()>0) {
							JSVcardEmailInfoValue ev = new JSVcardEmailInfoValue();
							ev.jsSet_type("0");
							ev.jsSet_value(vc.customEmail_);
							value.emails.add(ev);
						}
						

									
						if (vc.homeAddress_ != null && vc.homeAddress_.length()>0) {
							value.jsSet_address(vc.homeAddress_);
						}

						// The plain email mirrors homeEmail_, matching how the add methods fill
						// homeEmail_ from jsGet_email().
						if (vc.homeEmail_ != null && vc.homeEmail_.length()>0) {
							value.jsSet_email(vc.homeEmail_);
						}						
						
						if (vc.birthday_ != null && vc.birthday_.length()>0) {
							value.jsSet_birthday(vc.birthday_);
						}
						
						if (vc.company_ != null && vc.company_.length()>0) {
							value.jsSet_company(vc.company_);
						}
						
						if (vc.groupId!= null && vc.groupId.length()>0) {
							JSVcardGroupInfoValue g = new JSVcardGroupInfoValue();
							g.jsSet_id(vc.groupId);
							g.jsSet_name(vc.groupName);
							// isSystemGroup is a string and must be exactly "true" for a system
							// group. If it is null, the exception is swallowed and the group info
							// is left unset.
							if(vc.isSystemGroup.equals("true"))
							{
								g.jsSet_isSystem(true);
							}
							else
								g.jsSet_isSystem(false);
							value.jsSet_groupInfo(g);
						}
					}
				} catch (Exception e) {  
					
				}
		
		return value;
	
	}

    /**
     * Exposed to scripts as Util.getNewVcard(id). Returns null when the id is missing, when no
     * contact matches, or when any step throws; otherwise returns one JSVcardValue built from the
     * stored contact.
     */
    public Object jsFunction_getNewVcard(Object[] params) {
        String id = getParamString(params, 0);
        // length() is never negative, so only a null id returns here; an empty string still
        // reaches VcardUtil.getVcardByid.
        if (id == null || id.length() < 0) {
            return null;
        }
        JSVcardValue vcardJSValue = new JSVcardValue();
        try {
            // The lookup is by id text. The result is built field by field below with the same
            // type codes the other contact readers use.
            VcardUtil.PhoneVcards contact = VcardUtil.getVcardByid(id);
            if (contact == null) {
                return null;
            }
            // Name and id are set even when they are empty or null, unlike the optional fields
            // below.
            vcardJSValue.jsSet_name(contact.name_);
            vcardJSValue.jsSet_id(contact.id);
            if (contact.phone_ != null && contact.phone_.length() > 0) {
                JSVcardPhoneInfoValue phoneInfo = new JSVcardPhoneInfoValue();
                // When a contact has both a phone and a mobile number, the mobile block below runs
                // later and overwrites this value. The mobile field therefore holds the mobile
                // number if present and falls back to the phone number otherwise.
                vcardJSValue.jsSet_mobile(contact.phone_);
                // Phone type codes used across this class: 1 phone, 2 mobile, 3 work, 4 work fax,
                // 5 home fax, 6 pager, 7 other, 0 custom. Entries are appended in that fixed
                // order, and empty fields are skipped, so a contact with only work and pager
                // numbers yields [type 3, type 6].
                phoneInfo.jsSet_type("1");
                phoneInfo.jsSet_value(contact.phone_);
                vcardJSValue.phones.add(phoneInfo);
            }
            if (contact.mobile_ != null && contact.mobile_.length() > 0) {
                JSVcardPhoneInfoValue phoneInfo = new JSVcardPhoneInfoValue();
                vcardJSValue.jsSet_mobile(contact.mobile_);
                phoneInfo.jsSet_type("2");
                phoneInfo.jsSet_value(contact.mobile_); // 移动电话
                vcardJSValue.phones.add(phoneInfo);
                vcardJSValue.jsSet_mobile(contact.mobile_);
            }
            // p.type.equals("3")）单位电话
            if (contact.work_ != null && contact.work_.length() > 0) {
                JSVcardPhoneInfoValue phoneInfo = new JSVcardPhoneInfoValue();
                phoneInfo.jsSet_type("3");
                phoneInfo.jsSet_value(contact.work_);
                vcardJSValue.phones.add(phoneInfo);
            }
            if (contact.faxwork_ != null && contact.faxwork_.length() > 0) {
                JSVcardPhoneInfoValue phoneInfo = new JSVcardPhoneInfoValue();
                phoneInfo.jsSet_type("4");
                phoneInfo.jsSet_value(contact.faxwork_);
                vcardJSValue.phones.add(phoneInfo);
            }
            if (contact.faxhome_ != null && contact.faxhome_.length() > 0) {
                JSVcardPhoneInfoValue phoneInfo = new JSVcardPhoneInfoValue();
                phoneInfo.jsSet_type("5");
                phoneInfo.jsSet_value(contact.faxhome_);
                vcardJSValue.phones.add(phoneInfo);
            }
            // p.type.equals("6")）传呼
            if (contact.pager_ != null && contact.pager_.length() > 0) {
                JSVcardPhoneInfoValue phoneInfo = new JSVcardPhoneInfoValue();
                phoneInfo.jsSet_type("6");
                phoneInfo.jsSet_value(contact.pager_);
                vcardJSValue.phones.add(phoneInfo);
            }
            // p.type.equals("7")）其他
            if (contact.otherPhone_ != null && contact.otherPhone_.length() > 0) {
                JSVcardPhoneInfoValue phoneInfo = new JSVcardPhoneInfoValue();
                phoneInfo.jsSet_type("7");
                phoneInfo.jsSet_value(contact.otherPhone_);
                vcardJSValue.phones.add(phoneInfo);
            }
            // p.type.equals("0")）自定义
            if (contact.custom_ != null && contact.custom_.length() > 0) {
                JSVcardPhoneInfoValue phoneInfo = new JSVcardPhoneInfoValue();
                phoneInfo.jsSet_type("0");
                phoneInfo.jsSet_value(contact.custom_);
                vcardJSValue.phones.add(phoneInfo);
            }

            // email
            // e.type.equals("1")）住宅E-mail
            if (contact.homeEmail_ != null && contact.homeEmail_.length() > 0) {
                // Email type codes: 1 home, 2 work, 3 other, 0 custom, appended in that order and
                // skipped when empty.
                JSVcardEmailInfoValue emailInfo = new JSVcardEmailInfoValue();
                emailInfo.jsSet_type("1");
                emailInfo.jsSet_value(contact.homeEmail_);
                vcardJSValue.emails.add(emailInfo);
            }
            // e.type.equals("2")）单位E-mail
            if (contact.workEmail_ != null && contact.workEmail_.length() > 0) {
                JSVcardEmailInfoValue emailInfo = new JSVcardEmailInfoValue();
                emailInfo.jsSet_type("2");
                emailInfo.jsSet_value(contact.workEmail_);
                vcardJSValue.emails.add(emailInfo);
            }
            // e.type.equals("3")）其他E-mail
            if (contact.otherEmail_ != null && contact.otherEmail_.length() > 0) {
                JSVcardEmailInfoValue emailInfo = new JSVcardEmailInfoValue();
                emailInfo.jsSet_type("3");
                emailInfo.jsSet_value(contact.otherEmail_);
                vcardJSValue.emails.add(emailInfo);
            }
            // e.type.equals("0")）自定义
            if (contact.customEmail_ != null && contact.customEmail_.length() > 0) {
                JSVcardEmailInfoValue emailInfo = new JSVcardEmailInfoValue();
                emailInfo.jsSet_type("0");
                emailInfo.jsSet_value(contact.customEmail_);
                vcardJSValue.emails.add(emailInfo);
            }

            if (contact.homeAddress_ != null && contact.homeAddress_.length() > 0) {
                vcardJSValue.jsSet_address(contact.homeAddress_);
            }
            // The single email field is filled only from the home email. A contact that has only a
            // work email gets an emails list entry but leaves this field unset.
            if (contact.homeEmail_ != null && contact.homeEmail_.length() > 0) {
                vcardJSValue.jsSet_email(contact.homeEmail_);
            }
            if (contact.birthday_ != null && contact.birthday_.length() > 0) {
                vcardJSValue.jsSet_birthday(contact.birthday_);
            }
            if (contact.company_ != null && contact.company_.length() > 0) {
                vcardJSValue.jsSet_company(contact.company_);
            }
            if (contact.groupId != null && contact.groupId.length() > 0) {
                JSVcardGroupInfoValue groupInfo = new JSVcardGroupInfoValue();
                groupInfo.jsSet_id(contact.groupId);
                groupInfo.jsSet_name(contact.groupName);
                // isSystemGroup is compared without a null check. If a group id is present but
                // this flag is null, the call throws, and the catch below turns the whole result
                // into null.
                if (contact.isSystemGroup.equals("true")) {// 系统分组
                    groupInfo.jsSet_isSystem(true);
                } else {
                    groupInfo.jsSet_isSystem(false);
                }
                vcardJSValue.jsSet_groupInfo(groupInfo);
            }
        } catch (Exception e) {
            return null;
        }
        return vcardJSValue;
    }

    /**
     * Exposed to scripts as Util.getVcardsByName(name). Returns a NativeArray of matching
     * contacts, except on a null name, where it returns a plain Java ArrayList instead.
     */
    public Object jsFunction_getVcardsByName(Object[] params) {
        String name = getParamString(params, 0);
        ArrayList<Object> vcardValues = new ArrayList<Object>();
        if (name == null) {
            return vcardValues;
        }
        try {
            ArrayList<VcardUtil.PhoneVcards> pvs = VcardUtil.getVcardByName(name);

            // If the lookup throws part way through, the contacts already added stay in vcardValues and
            // are still returned. The error is only logged.
            for (int i = 0; i < pvs.size(); i++) {
                VcardUtil.PhoneVcards contact = pvs.get(i);
                // This re-filters the lookup result so that only names containing the argument as
                // a case-sensitive substring are kept. It dereferences name_, so a contact with a
                // null name throws here and stops the loop.
                if (name != null && !contact.name_.contains(name)) {
                    continue;
                }
                // Each kept contact gets its own value. The id is set only when it is non-empty,
                // whereas getVcards always sets it.
                JSVcardValue vcardJSValue = new JSVcardValue();

                if (contact.id != null && contact.id.length() > 0) {
                    vcardJSValue.jsSet_id(contact.id);
                }
                if (contact.phone_ != null && contact.phone_.length() > 0) {
                    JSVcardPhoneInfoValue phoneInfo = new JSVcardPhoneInfoValue();
                    vcardJSValue.jsSet_mobile(contact.phone_);
                    phoneInfo.jsSet_type("1");
                    phoneInfo.jsSet_value(contact.phone_);
                    vcardJSValue.phones.add(phoneInfo);
                }
                if (contact.mobile_ != null && contact.mobile_.length() > 0) {
                    JSVcardPhoneInfoValue phoneInfo = new JSVcardPhoneInfoValue();
                    vcardJSValue.jsSet_mobile(contact.mobile_);
                    phoneInfo.jsSet_type("2");
                    phoneInfo.jsSet_value(contact.mobile_); // 移动电话
                    vcardJSValue.phones.add(phoneInfo);
                    vcardJSValue.jsSet_mobile(contact.mobile_);
                    // The name is also set unconditionally further down whenever it is non-empty.
                    // This assignment alone does not decide whether the name appears.
                    vcardJSValue.jsSet_name(contact.name_);
                }
                // p.type.equals("3")）单位电话
                if (contact.work_ != null && contact.work_.length() > 0) {
                    JSVcardPhoneInfoValue phoneInfo = new JSVcardPhoneInfoValue();
                    phoneInfo.jsSet_type("3");
                    phoneInfo.jsSet_value(contact.work_);
                    vcardJSValue.phones.add(phoneInfo);
                }
                if (contact.faxwork_ != null && contact.faxwork_.length() > 0) {
                    JSVcardPhoneInfoValue phoneInfo = new JSVcardPhoneInfoValue();
                    phoneInfo.jsSet_type("4");
                    phoneInfo.jsSet_value(contact.faxwork_);
                    vcardJSValue.phones.add(phoneInfo);
                }
                if (contact.faxhome_ != null && contact.faxhome_.length() > 0) {
                    JSVcardPhoneInfoValue phoneInfo = new JSVcardPhoneInfoValue();
                    phoneInfo.jsSet_type("5");
                    phoneInfo.jsSet_value(contact.faxhome_);
                    vcardJSValue.phones.add(phoneInfo);
                }
                // p.type.equals("6")）传呼
                if (contact.pager_ != null && contact.pager_.length() > 0) {
                    JSVcardPhoneInfoValue phoneInfo = new JSVcardPhoneInfoValue();
                    phoneInfo.jsSet_type("6");
                    phoneInfo.jsSet_value(contact.pager_);
                    vcardJSValue.phones.add(phoneInfo);
                }
                // p.type.equals("7")）其他
                if (contact.otherPhone_ != null && contact.otherPhone_.length() > 0) {
                    JSVcardPhoneInfoValue phoneInfo = new JSVcardPhoneInfoValue();
                    phoneInfo.jsSet_type("7");
                    phoneInfo.jsSet_value(contact.otherPhone_);
                    vcardJSValue.phones.add(phoneInfo);
                }
                // p.type.equals("0")）自定义
                if (contact.custom_ != null && contact.custom_.length() > 0) {
                    JSVcardPhoneInfoValue phoneInfo = new JSVcardPhoneInfoValue();
                    phoneInfo.jsSet_type("0");
                    phoneInfo.jsSet_value(contact.custom_);
                    vcardJSValue.phones.add(phoneInfo);
                }

                // email
                // e.type.equals("1")）住宅E-mail
                if (contact.homeEmail_ != null && contact.homeEmail_.length() > 0) {
                    JSVcardEmailInfoValue emailInfo = new JSVcardEmailInfoValue();
                    emailInfo.jsSet_type("1");
                    emailInfo.jsSet_value(contact.homeEmail_);
                    vcardJSValue.emails.add(emailInfo);
                }
                // e.type.equals("2")）单位E-mail
                if (contact.workEmail_ != null && contact.workEmail_.length() > 0) {
                    JSVcardEmailInfoValue emailInfo = new JSVcardEmailInfoValue();
                    emailInfo.jsSet_type("2");
                    emailInfo.jsSet_value(contact.workEmail_);
                    vcardJSValue.emails.add(emailInfo);
                }
                // e.type.equals("3")）其他E-mail
                if (contact.otherEmail_ != null && contact.otherEmail_.length() > 0) {
                    JSVcardEmailInfoValue emailInfo = new JSVcardEmailInfoValue();
                    emailInfo.jsSet_type("3");
                    emailInfo.jsSet_value(contact.otherEmail_);
                    vcardJSValue.emails.add(emailInfo);
                }
                // e.type.equals("0")）自定义
                if (contact.customEmail_ != null && contact.customEmail_.length() > 0) {
                    JSVcardEmailInfoValue emailInfo = new JSVcardEmailInfoValue();
                    emailInfo.jsSet_type("0");
                    emailInfo.jsSet_value(contact.customEmail_);
                    vcardJSValue.emails.add(emailInfo);
                }

                if (contact.homeAddress_ != null && contact.homeAddress_.length() > 0) {
                    vcardJSValue.jsSet_address(contact.homeAddress_);
                }
                if (contact.homeEmail_ != null && contact.homeEmail_.length() > 0) {
                    vcardJSValue.jsSet_email(contact.homeEmail_);
                }
                if (contact.birthday_ != null && contact.birthday_.length() > 0) {
                    vcardJSValue.jsSet_birthday(contact.birthday_);
                }
                if (contact.company_ != null && contact.company_.length() > 0) {
                    vcardJSValue.jsSet_company(contact.company_);
                }
                if (contact.name_ != null && contact.name_.length() > 0) {
                    vcardJSValue.jsSet_name(contact.name_);
                }
                if (contact.groupId != null && contact.groupId.length() > 0) {
                    JSVcardGroupInfoValue groupInfo = new JSVcardGroupInfoValue();
                    groupInfo.jsSet_id(contact.groupId);
                    groupInfo.jsSet_name(contact.groupName);
                    if (contact.isSystemGroup.equals("true")) {// 系统分组
                        groupInfo.jsSet_isSystem(true);
                    } else {
                        groupInfo.jsSet_isSystem(false);
                    }
                    vcardJSValue.jsSet_groupInfo(groupInfo);
                }
                vcardValues.add(vcardJSValue);
            }
        } catch (Exception e) {
            com.welmerex.gaea.client.util.Log.e(e.getMessage());
        }
        // The JS array is built from a snapshot of vcardValues. Later changes to the list do not reach the
        // script.
        return new NativeArray(vcardValues.toArray());
    }

    /**
     * Exposed to scripts as Util.getVcardsByPhone(phone). Unlike the name search, results from
     * VcardUtil.getVcardByPhone are used as they come, with no further filtering. A null phone
     * returns a plain ArrayList, not a NativeArray.
     */
    public Object jsFunction_getVcardsByPhone(Object[] params) {
        String phone = getParamString(params, 0);
        ArrayList<Object> vcardValues = new ArrayList<Object>();
        if (phone == null) {
            return vcardValues;
        }
        try {
            ArrayList<VcardUtil.PhoneVcards> pvs = VcardUtil.getVcardByPhone(phone);
            for (int i = 0; i < pvs.size(); i++) {
                VcardUtil.PhoneVcards contact = pvs.get(i);
                JSVcardValue vcardJSValue = new JSVcardValue();
                if(contact.id != null && contact.id.length() > 0){
                    vcardJSValue.jsSet_id(contact.id);
                }
                if (contact.name_ != null && contact.name_.length() > 0) {
                    vcardJSValue.jsSet_name(contact.name_);
                }
                if (contact.phone_ != null && contact.phone_.length() > 0) {
                    JSVcardPhoneInfoValue phoneInfo = new JSVcardPhoneInfoValue();
                    vcardJSValue.jsSet_mobile(contact.phone_);
                    phoneInfo.jsSet_type("1");
                    phoneInfo.jsSet_value(contact.phone_);
                    vcardJSValue.phones.add(phoneInfo);
                }
                if (contact.mobile_ != null && contact.mobile_.length() > 0) {
                    JSVcardPhoneInfoValue phoneInfo = new JSVcardPhoneInfoValue();
                    vcardJSValue.jsSet_mobile(contact.mobile_);
                    phoneInfo.jsSet_type("2");
                    phoneInfo.jsSet_value(contact.mobile_); // 移动电话
                    vcardJSValue.phones.add(phoneInfo);
                    vcardJSValue.jsSet_mobile(contact.mobile_);
                }
                // p.type.equals("3")）单位电话
                if (contact.work_ != null && contact.work_.length() > 0) {
                    JSVcardPhoneInfoValue phoneInfo = new JSVcardPhoneInfoValue();
                    phoneInfo.jsSet_type("3");
                    phoneInfo.jsSet_value(contact.work_);
                    vcardJSValue.phones.add(phoneInfo);
                }
                if (contact.faxwork_ != null && contact.faxwork_.length() > 0) {
                    JSVcardPhoneInfoValue phoneInfo = new JSVcardPhoneInfoValue();
                    phoneInfo.jsSet_type("4");
                    phoneInfo.jsSet_value(contact.faxwork_);
                    vcardJSValue.phones.add(phoneInfo);
                }
                if (contact.faxhome_ != null && contact.faxhome_.length() > 0) {
                    JSVcardPhoneInfoValue phoneInfo = new JSVcardPhoneInfoValue();
                    phoneInfo.jsSet_type("5");
                    phoneInfo.jsSet_value(contact.faxhome_);
                    vcardJSValue.phones.add(phoneInfo);
                }
                // p.type.equals("6")）传呼
                if (contact.pager_ != null && contact.pager_.length() > 0) {
                    JSVcardPhoneInfoValue phoneInfo = new JSVcardPhoneInfoValue();
                    phoneInfo.jsSet_type("6");
                    phoneInfo.jsSet_value(contact.pager_);
                    vcardJSValue.phones.add(phoneInfo);
                }
                // p.type.equals("7")）其他
                if (contact.otherPhone_ != null && contact.otherPhone_.length() > 0) {
                    JSVcardPhoneInfoValue phoneInfo = new JSVcardPhoneInfoValue();
                    phoneInfo.jsSet_type("7");
                    phoneInfo.jsSet_value(contact.otherPhone_);
                    vcardJSValue.phones.add(phoneInfo);
                }
                // p.type.equals("0")）自定义
                if (contact.custom_ != null && contact.custom_.length() > 0) {
                    JSVcardPhoneInfoValue phoneInfo = new JSVcardPhoneInfoValue();
                    phoneInfo.jsSet_type("0");
                    phoneInfo.jsSet_value(contact.custom_);
                    vcardJSValue.phones.add(phoneInfo);
                }

                // email
                // e.type.equals("1")）住宅E-mail
                if (contact.homeEmail_ != null && contact.homeEmail_.length() > 0) {
                    JSVcardEmailInfoValue emailInfo = new JSVcardEmailInfoValue();
                    emailInfo.jsSet_type("1");
                    emailInfo.jsSet_value(contact.homeEmail_);
                    vcardJSValue.emails.add(emailInfo);
                }
                // e.type.equals("2")）单位E-mail
                if (contact.workEmail_ != null && contact.workEmail_.length() > 0) {
                    JSVcardEmailInfoValue emailInfo = new JSVcardEmailInfoValue();
                    emailInfo.jsSet_type("2");
                    emailInfo.jsSet_value(contact.workEmail_);
                    vcardJSValue.emails.add(emailInfo);
                }
                // e.type.equals("3")）其他E-mail
                if (contact.otherEmail_ != null && contact.otherEmail_.length() > 0) {
                    JSVcardEmailInfoValue emailInfo = new JSVcardEmailInfoValue();
                    emailInfo.jsSet_type("3");
                    emailInfo.jsSet_value(contact.otherEmail_);
                    vcardJSValue.emails.add(emailInfo);
                }
                // e.type.equals("0")）自定义
                if (contact.customEmail_ != null && contact.customEmail_.length() > 0) {
                    JSVcardEmailInfoValue emailInfo = new JSVcardEmailInfoValue();
                    emailInfo.jsSet_type("0");
                    emailInfo.jsSet_value(contact.customEmail_);
                    vcardJSValue.emails.add(emailInfo);
                }

                if (contact.homeAddress_ != null && contact.homeAddress_.length() > 0) {
                    vcardJSValue.jsSet_address(contact.homeAddress_);
                }
                if (contact.homeEmail_ != null && contact.homeEmail_.length() > 0) {
                    vcardJSValue.jsSet_email(contact.homeEmail_);
                }
                if (contact.birthday_ != null && contact.birthday_.length() > 0) {
                    vcardJSValue.jsSet_birthday(contact.birthday_);
                }
                if (contact.company_ != null && contact.company_.length() > 0) {
                    vcardJSValue.jsSet_company(contact.company_);
                }
                if (contact.groupId != null && contact.groupId.length() > 0) {
                    JSVcardGroupInfoValue groupInfo = new JSVcardGroupInfoValue();
                    groupInfo.jsSet_id(contact.groupId);
                    groupInfo.jsSet_name(contact.groupName);
                    // Same unguarded comparison as in getNewVcard. Here a null flag ends the loop,
                    // and only the contacts collected before it are returned.
                    if (contact.isSystemGroup.equals("true")) {// 系统分组
                        groupInfo.jsSet_isSystem(true);
                    } else {
                        groupInfo.jsSet_isSystem(false);
                    }
                    vcardJSValue.jsSet_groupInfo(groupInfo);
                }
                vcardValues.add(vcardJSValue);
            }
        } catch (Exception e) {
            com.welmerex.gaea.client.util.Log.e(e.getMessage());
        }
        return new NativeArray(vcardValues.toArray());
    }

    /**
     * Returns every contact group visible to the top activity as {id, name, isSystem} objects. If
     * anything fails, the error is logged and an empty or partial array is returned.
     */
    public Object jsFunction_getGroups() {
        ArrayList<Object> groupValues = new ArrayList<Object>();
        Activity activity = GaeaMain.getTopActivity();
        try {
            ArrayList<VcardUtil.PhoneVcardGroup> groups = VcardUtil
                    .getVcardGroups(activity);
            int size = groups.size();
            int i;
            for (i = 0; i < size; i++) {
                VcardUtil.PhoneVcardGroup group = groups.get(i);
                JSVcardGroupInfoValue jsVcardGroupInfoValue = new JSVcardGroupInfoValue();
                jsVcardGroupInfoValue.jsSet_id(group.id_);
                jsVcardGroupInfoValue.jsSet_name(group.name_);
                jsVcardGroupInfoValue.jsSet_isSystem(group.isSystem);
                groupValues.add(jsVcardGroupInfoValue);
            }
        } catch (Exception e) {
            // The log tag text names a different function than this one, so search logs by the
            // tag, not the method name.
            com.welmerex.gaea.client.util.Log.e("JSUtil", "jsFunction_getVcards() " + e.getMessage());
        }
        // Unlike the search methods, the list itself is passed here rather than groupValues.toArray().
        return new NativeArray(groupValues);
    }

    /**
     * Returns false without touching storage when the name is null or empty. Otherwise it returns
     * whatever VcardUtil reports.
     */
    public boolean jsFunction_removeGroupByName(Object[] params) {
        String groupName = getParamString(params, 0);
        if (groupName == null || groupName.length() <= 0)
            return false;
        return VcardUtil.deleteVcardGroupByName(groupName);
    }
    /**
     * Same rules as removeGroupByName. An empty or missing id gives false without touching
     * storage.
     */
    public boolean jsFunction_removeGroupById(Object[] params) {
        String groupId = getParamString(params, 0);
        if (groupId == null || groupId.length() <= 0)
            return false;
        return VcardUtil.deleteVcardGroupById(groupId);
    }
    /**
     * Params are [groupId, newName]. Both must be non-empty, and the id must parse.
     * Utils.parseToInt is given -1 as its fallback, so an id that is literally "-1" is rejected
     * the same way as one that does not parse.
     */
    public boolean jsFunction_setGroupName(Object[] params) {
        String groupId = getParamString(params, 0);
        String newName = getParamString(params, 1);
        boolean result = false;
        if (groupId == null || groupId.length() <= 0 ||
                newName == null || newName.length() <= 0)
            return result;
        // The id is parsed as an int and then widened to long, so ids outside the int range cannot
        // be addressed through this call.
        long groupIdLong = Utils.parseToInt(groupId, -1);
        if(-1 == groupIdLong)
            return result;
        result = VcardUtil.updateVcardGroupById(groupIdLong, newName);
        return result;
    }
    /**
     * Params are [vcardId, groupId]. The contact id is widened to long, while the group id stays
     * an int. Either one being unparseable or equal to -1 gives false.
     */
    public boolean jsFunction_addVcardToGroup(Object[] params) {
        String vcardId = getParamString(params, 0);
        String groupId = getParamString(params, 1);
        boolean result = false;
        if (vcardId == null || vcardId.length() <= 0 ||
                groupId == null || groupId.length() <= 0)
            return result;
        long vcardIdLong = Utils.parseToInt(vcardId, -1);
        if(-1 == vcardIdLong)
            return result;
        int groupIdLong = Utils.parseToInt(groupId, -1);
        if(-1 == groupIdLong)
            return false;
        result = VcardUtil.addVcardToGroupById(vcardIdLong, groupIdLong);
        return result;
    }

	/**
	 * Both ids are parsed as int, so ids beyond the int range cannot be passed, and a parsed -1
	 * counts as invalid. false is also returned when either id is missing or empty.
	 */
	public boolean jsFunction_removeVcardFromGroup(Object[] args) {
		boolean result = false;
		String strVcardId = getParamString(args, 0);
		String strGroupId = getParamString(args, 1);
		if (strVcardId != null && strVcardId.length() > 0 && strGroupId != null
				&& strGroupId.length() > 0) {
			int nVcardId = Utils.parseToInt(strVcardId, -1);
			if (-1 == nVcardId) {
				return false;
			}
			int nGroupId = Utils.parseToInt(strGroupId, -1);
			if (-1 == nGroupId) {
				return false;
			}
			result = VcardUtil.removeVcardFromGroupById(nVcardId, nGroupId);
		}
		return result;
	}

	public Object jsFunction_getVcards(Object[] args) {
		String strGroupId = null;
		// The group filter is read only when exactly one argument is given. With none, or with
		// several, every contact is listed.
		if(args == null || args.length == 0) {
			strGroupId = null;
		}else if (args.length == 1) {
			strGroupId = getParamString(args, 0);
		} else {
			strGroupId = null;
			new NativeArray();
		}
		ArrayList<Object> vcardList = new ArrayList<Object>();
		Activity activity = GaeaMain.getTopActivity();

		ArrayList<VcardUtil.PhoneVcards> phoneVcards_ = null;

		// The text "undefined", which an undefined script argument becomes, is treated the same as
		// no filter.
		if (strGroupId != null && strGroupId.length() > 0
				&& !strGroupId.equalsIgnoreCase("undefined")) {
			phoneVcards_ = VcardUtil.getVcardsByGroupId(activity,
					strGroupId, false);
		} else {
			// These lookups run before the try, so an exception from them reaches the script. Only
			// the conversion loop below is guarded.
			phoneVcards_ = VcardUtil.getVcards(activity);
		}
		try {
			int count = phoneVcards_.size();
			
			for (int i = 0; i < count; i++) {
				VcardUtil.PhoneVcards phoneVcards = phoneVcards_
						.get(i);
				JSVcardValue vcardValue = new JSVcardValue();
				vcardValue.jsSet_id(phoneVcards.id);
				vcardValue.jsSet_name(phoneVcards.name_);
				// Same mapping as the other contact readers: mobile is first filled from the home
				// phone and replaced by the real mobile number when one exists.
				if(phoneVcards.phone_ != null && phoneVcards.phone_.length()>0) {
					JSVcardPhoneInfoValue phoneInfoValue = new JSVcardPhoneInfoValue();
					vcardValue.jsSet_mobile(phoneVcards.phone_);
					phoneInfoValue.jsSet_type("1");
					phoneInfoValue.jsSet_value(phoneVcards.phone_);
					vcardValue.phones.add(phoneInfoValue);
				}
				if(phoneVcards.mobile_ != null && phoneVcards.mobile_.length()>0) {
					JSVcardPhoneInfoValue phoneInfoValue = new JSVcardPhoneInfoValue();
					vcardValue.jsSet_mobile(phoneVcards.mobile_);
					phoneInfoValue.jsSet_type("2");
					phoneInfoValue.jsSet_value(phoneVcards.mobile_);
					vcardValue.phones.add(phoneInfoValue);
					vcardValue.jsSet_mobile(phoneVcards.mobile_);
				}
				if(phoneVcards.work_ != null && phoneVcards.work_.length()>0) {
					JSVcardPhoneInfoValue phoneInfoValue = new JSVcardPhoneInfoValue();
					
					phoneInfoValue.jsSet_type("3");
					phoneInfoValue.jsSet_value(phoneVcards.work_);
					vcardValue.phones.add(phoneInfoValue);
				}
				if(phoneVcards.faxwork_ != null && phoneVcards.faxwork_.length()>0) {
					JSVcardPhoneInfoValue phoneInfoValue = new JSVcardPhoneInfoValue();
					
					phoneInfoValue.jsSet_type("4");
					phoneInfoValue.jsSet_value(phoneVcards.faxwork_);
					vcardValue.phones.add(phoneInfoValue);
				}
				if(phoneVcards.faxhome_ != null && phoneVcards.faxhome_.length()>0) {
					JSVcardPhoneInfoValue phoneInfoValue = new JSVcardPhoneInfoValue();
					
					phoneInfoValue.jsSet_type("5");
					phoneInfoValue.jsSet_value(phoneVcards.faxhome_);
					vcardValue.phones.add(phoneInfoValue);
				}
				if(phoneVcards.pager_ != null && phoneVcards.pager_.length()>0) {
					JSVcardPhoneInfoValue phoneInfoValue = new JSVcardPhoneInfoValue();
					
					phoneInfoValue.jsSet_type("6");
					phoneInfoValue.jsSet_value(phoneVcards.pager_);
					vcardValue.phones.add(phoneInfoValue);
				}
				if(phoneVcards.otherPhone_ != null && phoneVcards.otherPhone_.length()>0) {
					JSVcardPhoneInfoValue phoneInfoValue = new JSVcardPhoneInfoValue();
					
					phoneInfoValue.jsSet_type("7");
					phoneInfoValue.jsSet_value(phoneVcards.otherPhone_);
					vcardValue.phones.add(phoneInfoValue);
				}
				if(phoneVcards.custom_ != null && phoneVcards.custom_.length()>0) {
					JSVcardPhoneInfoValue phoneInfoValue = new JSVcardPhoneInfoValue();
					
					phoneInfoValue.jsSet_type("0");
					phoneInfoValue.jsSet_value(phoneVcards.custom_);
					vcardValue.phones.add(phoneInfoValue);
				}
				
				if(phoneVcards.homeEmail_ != null && phoneVcards.homeEmail_.length()>0) {
					JSVcardEmailInfoValue emailInfoValue = new JSVcardEmailInfoValue();
					
					emailInfoValue.jsSet_type("1");
					emailInfoValue.jsSet_value(phoneVcards.homeEmail_);
					vcardValue.emails.add(emailInfoValue);
				}
				if(phoneVcards.workEmail_ != null && phoneVcards.workEmail_.length()>0) {
					JSVcardEmailInfoValue emailInfoValue = new JSVcardEmailInfoValue();
					
					emailInfoValue.jsSet_type("2");
					emailInfoValue.jsSet_value(phoneVcards.workEmail_);
					vcardValue.emails.add(emailInfoValue);
				}
				if(phoneVcards.otherEmail_ != null && phoneVcards.otherEmail_.length()>0) {
					JSVcardEmailInfoValue emailInfoValue = new JSVcardEmailInfoValue();
					
					emailInfoValue.jsSet_type("3");
					emailInfoValue.jsSet_value(phoneVcards.otherEmail_);
					vcardValue.emails.add(emailInfoValue);
				}
				if(phoneVcards.customEmail_ != null && phoneVcards.customEmail_.length()>0) {
					JSVcardEmailInfoValue emailInfoValue = new JSVcardEmailInfoValue();
					
					emailInfoValue.jsSet_type("0");
					emailInfoValue.jsSet_value(phoneVcards.customEmail_);
					vcardValue.emails.add(emailInfoValue);
				}
				
				if (phoneVcards.homeAddress_ != null && phoneVcards.homeAddress_.length()>0) {
					vcardValue.jsSet_address(phoneVcards.homeAddress_);
				}
				if (phoneVcards.homeEmail_ != null && phoneVcards.homeEmail_.length()>0) {
					vcardValue.jsSet_email(phoneVcards.homeEmail_);
				}
				
				if (phoneVcards.birthday_ != null && phoneVcards.birthday_.length()>0) {
					vcardValue.jsSet_birthday(phoneVcards.birthday_);
				}
				if (phoneVcards.company_ != null && phoneVcards.company_.length()>0) {
					vcardValue.jsSet_company(phoneVcards.company_);
				}

				if (phoneVcards.groupId != null && phoneVcards.groupId.length() > 0) {
					JSVcardGroupInfoValue groupInfoValue = new JSVcardGroupInfoValue();
					groupInfoValue.jsSet_id(phoneVcards.groupId);
					groupInfoValue.jsSet_name(phoneVcards.groupName);
					// A null isSystemGroup throws here and ends the loop. The contacts converted
					// before it are still returned.
					if(phoneVcards.isSystemGroup.equals("true"))
						groupInfoValue.jsSet_isSystem(true);
					else
						groupInfoValue.jsSet_isSystem(false);
					vcardValue.jsSet_groupInfo(groupInfoValue);
				}
				vcardList.add(vcardValue);
			}
		} catch (Exception e) {
			    com.welmerex.gaea.client.util.Log.e("JSUtil", "jsFunction_getVcards() " + e.getMessage());
		}
		Object[] array = vcardList.toArray();
		return new NativeArray(array);
	}

	public Object jsFunction_getCallRecords(Object[] args) {
		// The call-type filter is 0 unless exactly one argument is given. What the type selects is
		// decided by CallRecordUtil.getCallRecord.
		int iType = 0;
		if (args.length == 1) {
			try {
				iType = getParamInteger(args, 0);
			} catch (Exception e) {
				iType = 0;
			}
		}
		ArrayList<Object> recordList = new ArrayList<Object>();
		try {
			ArrayList<CallRecordUtil.CallRecord> records = CallRecordUtil.getCallRecord(iType);
			int count = records.size();
			// Each record is copied field by field into a script value. A failure is logged, and
			// the records converted so far are returned.
			for (int j = 0; j < count; j++) {
				CallRecordUtil.CallRecord callRecord = records.get(j);
				JSCallRecordValue callRecordValue = new JSCallRecordValue();
				callRecordValue.jsSet_phoneNumber(callRecord.phoneNumber);
				callRecordValue.jsSet_name(callRecord.name);
				callRecordValue.jsSet_startTime(callRecord.startTime);
				callRecordValue.jsSet_endTime(callRecord.endTime);
				callRecordValue.jsSet_callType(callRecord.callType);
				recordList.add(callRecordValue);
			}
		} catch (Exception e) {
			    com.welmerex.gaea.client.util.Log.e("JSUtil", "jsFunction_getCallRecords() " + e.getMessage());
		}
		Object[] array = recordList.toArray();
		return new NativeArray(array);
	}
	
	
	/**
	 * With a bound window, the path is resolved like a page link through Utils.getUrlPath. Without
	 * one, it is resolved against the app directory from Global.currentApp_ and the page's
	 * location.
	 */
	public String jsFunction_readFile(Object[] args) {
		String filePath = getParamString(args, 0);
		StringBuffer buffer = new StringBuffer(1024);
		String fileRootPath = Global.getGlobal().currentApp_;
		String urlPath;
		if (window_ != null ) {
			HtmlPage page = window_.getPageWindow();
			urlPath = Utils.getUrlPath(page.appid_,
					filePath, page.pageLocation_, page.pushidentifier_, page.pWindow_);
		}else {
			// window_ is null in this branch, so the page always comes from
			// Utils.getPageButAlertPage().
			HtmlPage page = window_ != null ? window_.getPageWindow() : Utils
					.getPageButAlertPage();
			urlPath = Utils
					.getFileFullPath(fileRootPath, filePath, page.pageLocation_, page.pushidentifier_);
		}
		
		
		File file = new File(urlPath);

		// 加密的文件不返回内容
		if (file.exists() && !file.isDirectory()&&PluginDecodeUtils.isFileEncode(file)) {
			return "";
		}
		
		// The text is appended to buffer. When reading fails, whatever was read, possibly nothing,
		// is returned.
		FileUtils.readTxtFile(urlPath,buffer);

		return buffer.toString();
	}

	
	public boolean jsFunction_writeFile(Object[] args) {
		String filePath;
		String data;
		boolean append = false;
		// Only two or three arguments are accepted. Any other count returns false.
		if (args.length == 2) {
			filePath = String.valueOf(args[0]);
			data = String.valueOf(args[1]);
		} else if (args.length == 3) {
			filePath = String.valueOf(args[0]);
			data = String.valueOf(args[1]);
			// Append mode needs a third argument whose numeric value truncates to 1: 1, "1" and
			// 1.5 append, while 0 or 2 overwrite. The argument must be numeric text or undefined,
			// since this parsing is outside the try.
			if (args[2] == null || args[2].equals("undefined")
					|| (int) Double.parseDouble(String.valueOf(args[2])) != 1) {
				append = false;
			} else {
				append = true;
			}
		} else {
			return false;
		}
		String fileRootPath = Global.getGlobal().currentApp_;
		HtmlPage page = window_ != null ? window_.getPageWindow() : Utils
				.getPageButAlertPage();
		// Unlike readFile, the path is always resolved with getFileFullPath, even when a window is
		// bound.
		String urlPath = Utils.getFileFullPath(fileRootPath, filePath, page.pageLocation_, page.pushidentifier_);

		File file = new File(urlPath);
		BufferedWriter out = null;
		try {
			if (!file.exists()) {
				// A missing file is created through FileUtils.createFile before it is opened.
				FileUtils.createFile(urlPath);
			}
			// FileWriter uses the platform default charset. The close in finally flushes the
			// buffered text.
			out = new BufferedWriter(new FileWriter(file, append));
			out.write(data);
		} catch (Exception e) {
			com.welmerex.gaea.client.util.Log.e("JSUtil", "jsFunction_writeFile() " + e.getMessage());
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					com.welmerex.gaea.client.util.Log.e("JSUtil", "jsFunction_writeFile() " + e.getMessage());
				}
			}
		}
		// true when creating, opening and writing did not throw. A failure while closing is logged
		// and still returns true.
		return true;
	}

	
	
	public String jsFunction_urlEncode(Object[] args) {
		String url = getParamString(args, 0);
		// A missing second argument gives null and selects gb2312. Only the value 1 selects utf-8.
		Integer type = getParamInteger(args, 1);
		if (type == null) {
			return Utils.urlEncode(url, "gb2312");
		} else if (type.intValue() == 1) {
			return Utils.urlEncode(url, "utf-8");
		} else {
			return Utils.urlEncode(url, "gb2312");
		}
	}

	public Object jsFunction_getCellIdInfo() {
		JSCellIdInfo info = new JSCellIdInfo();
		try {
			ArrayList<CellIDInfo> cellIDInfoList = CellIDInfoManager
					.getCellInstance().getCellIDInfo(GaeaMain.getContext());
			// An empty object is returned when no cell is known.
			if (cellIDInfoList == null || cellIDInfoList.size() <= 0) {
				return info;
			}
			int count = cellIDInfoList.size();
			for (int i = 0; i < count; i++) {
				CellIDInfo cellIDInfo = cellIDInfoList.get(i);
				// The first entry with a non-negative cell id is used. Entries with a negative id
				// are skipped.
				if (cellIDInfo.cellId >= 0) {
					info.setCellIdInfo(cellIDInfoList.get(i));
					return info;
				}
			}
		} catch (Exception e) {
			com.welmerex.gaea.client.util.Log.e("JSUtil", "jsFunction_getCellIdInfo() " + e.getMessage());
		}
		return info;
	}

	public void jsFunction_saveSetting(Object[] args) {
		// args[0] is cast and must be a JSSettingInfo.
		JSSettingInfo info = (JSSettingInfo) args[0];
		boolean netConfigChanged = false;

		OaSetInfo oaSetInfo = Global.getOaSetInfo();
		// The saved values come from setting.xml, and if it cannot be parsed the settings stay
		// unchanged. The file must contain an ip node and a port node with normalport and sslport
		// children.
		DomElement settingRoot = DomParser.parseXmlFile(Global.getFileRootPath()
				+ "data/sys/setting.xml", GaeaMain.getContext());
		if(settingRoot == null) {
			return;
		}
		DomElement node = settingRoot.selectChildNode("ip");
		String savedIp = node.getText();
		node = settingRoot.selectChildNode("port");
		String savedPort = node.selectChildNode("normalport").getText();
		String savedSslPort = node.selectChildNode("sslport").getText();

		// The network configuration counts as changed when the IP, the HTTPS flag or the normal
		// port differ. The SSL port counts only when both the old and the new settings use HTTPS.
		// Text comparisons ignore case.
		if ((!savedIp.equalsIgnoreCase(info.jsGet_ip()))
				|| oaSetInfo.isUseHttps_ != info.jsGet_isssl()
				|| (!savedPort.equalsIgnoreCase(info.jsGet_port()))
				|| ((!savedSslPort.equalsIgnoreCase(info.jsGet_sslport()))
						&& info.jsGet_isssl() != false && oaSetInfo.isUseHttps_ != false)) {
			netConfigChanged = true;
		}
		OaSetInfo setInfo2 = Global.getOaSetInfo();
		// The four derived server URLs are emptied on every save, whether or not anything changed.
		setInfo2.bcsUrl_ = "";
		setInfo2.bcsSslUrl_ = "";
		setInfo2.pnsUrl_ = "";
		setInfo2.pnsSslUrl_ = "";
		setInfo2.mngIp_ = info.jsGet_ip();
		// Ports fall back to 8001 and 8443 when their text does not parse.
		setInfo2.mngPort_ = Utils.parseToInt(info.jsGet_port(), 8001);
		setInfo2.mngSslPort_ = Utils.parseToInt(info.jsGet_sslport(), 8443);
		setInfo2.isUseHttps_ = info.jsGet_isssl();
		setInfo2.saveCacheDays_ = (info.jsGet_cachetime()) + "";
		// The push server address and port always follow the management server values.
		setInfo2.puship_ = setInfo2.mngIp_;
		setInfo2.pushport_ = setInfo2.mngPort_;

		// The push manner comes from the stored sound and vibrate flags, not from the script
		// object. Sound alone gives Ring, both give RingAndVibrate, vibrate alone gives Vibrate,
		// and neither gives Mute.
		if (setInfo2.ispushsound && !setInfo2.ispushvibrate) {
			setInfo2.pushManner = SettingActivity.PushNotiManner.Ring;
		} else if (setInfo2.ispushsound && setInfo2.ispushvibrate) {
			setInfo2.pushManner = SettingActivity.PushNotiManner.RingAndVibrate;
		} else if (!setInfo2.ispushsound && setInfo2.ispushvibrate) {
			setInfo2.pushManner = SettingActivity.PushNotiManner.Vibrate;
		} else if (!setInfo2.ispushsound && !setInfo2.ispushvibrate) {
			setInfo2.pushManner = SettingActivity.PushNotiManner.Mute;
		} else {
			setInfo2.pushManner = SettingActivity.PushNotiManner.Ring;
		}

		// Settings are saved before processSaveSetting receives the change flag that was computed
		// against the old file.
		Global.getGlobal().saveSetting();
		Utils.processSaveSetting(oaSetInfo, netConfigChanged);
	}

	public JSDateBaseValue jsFunction_getAppDb(Object[] args) {

		String appId = getParamString(args, 0);
		WinManagerModule module = (WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);		
		// Windows are scanned from the highest index down. The first one with that app id and a
		// database is used.
		for (int i = module.getWindowsCount() - 1; i >= 0; i--) {
			Window window = module.getWindows().get(i);
			if (window.appId_.equals(appId) && window.appDateBase_ != null) {
				tempDataBase = window.appDateBase_;
				// The database itself reaches the new object through tempDataBase, and the
				// constructor gets null for it. Unlike getDB, any app id may be asked for here.
				return new JSDateBaseValue(glob_,null);
			}
		}
		return null;
	}

	public String jsFunction_aesEncode(Object[] args) {
		String data = getParamString(args, 0);
		String password = getParamString(args, 1);
		try {
			// String counterparts of the byte-level methods above. Key handling and output format
			// are KAesUtil's, and failures give null.
			return KAesUtil.encrypt(data, password);
		} catch (Exception e) {
			com.welmerex.gaea.client.util.Log.e("JSUtil", "jsFunction_aesEncode() " + e.getMessage());
		}
		return null;
	}

	public String jsFunction_aesDecode(Object[] args) {
		String data = getParamString(args, 0);
		String password = getParamString(args, 1);
		try {
			return KAesUtil.decrypt(data, password);
		} catch (Exception e) {
			com.welmerex.gaea.client.util.Log.e("JSUtil", "jsFunction_aesDecode() " + e.getMessage());
		}
		return null;
	}

	public int jsFunction_getScreenWidth() {
		return Global.getGlobal().screenAllWidth_;
	}
	
	public int jsFunction_getScreenHeight() {
		return Global.getGlobal().getRealScreenHeight();
	}
	
	public int jsFunction_getNotifyBarHeight() {
		// The status bar height is rounded to the nearest integer.
		return Math.round(Global.getGlobal().statusBarHeight);
	}

	public String jsFunction_getScreenOrientation() {
		return Global.getGlobal().isLandscape ? "land" : "port";
	}
	
	/**
	 * js接口:execScript 执行js脚本
	 */
	public void jsFunction_execScript(Object[] args) {
		String script = getParamString(args, 0);
		
		// A script of the form script:popmenu(id) is handled here instead of being posted. The id
		// is the text between the first '(' and the next ')', so script:popmenu(menu1) gives
		// menu1. This needs a bound window and a closing ')'.
		if (script != null && script.startsWith("script:popmenu(") && window_ != null) {
			HtmlPage page = window_.getPageWindow();
			int startPos = script.indexOf('(') + 1;
			int endPos = script.indexOf(')', startPos);
			String nodeId = script.substring(startPos, endPos);
			View ele = page.getElementById(nodeId);
			// Only an element of tag type 76 opens its menu, and canClose is cleared first. Other
			// ids fall through to the return without posting anything.
			if (ele != null && ele.getElement() != null && ele.getTagType() == 76) {// 弹出
 				ContextMenuView.canClose = false;
 				ele.popContextmenu(script);
 			}
			return;
		}
		
		Activity activity = GaeaMain.getTopActivity();
		// Every other script goes to the event manager as an ExecuteScriptEvent with the top
		// activity as context. It runs later, not inside this call.
		ExecuteScriptEvent event = new ExecuteScriptEvent();
		event.script_ = script;
		EventManager.getInstance().postEvent(
				2,event,activity);
	}

	/**
	 * js接口:unescapexml 反转义xml字符
	 */

	public String jsFunction_unescapexml(Object[] args){
		String sUrl = getParamString(args,0);
		return Utils.unescapeXml(sUrl);
	}
	
	public JSRecordWindowValue jsFunction_getRecord(){
		return new JSRecordWindowValue();
	} 
	
	public JSRegisterInfo jsFunction_getRegister() {

		// A new JSRegisterInfo is returned on every call; nothing is cached here.
		JSRegisterInfo info = new JSRegisterInfo();
		
		return info;
	}
	
	
	public void jsFunction_setRegister(Object[] args) {

		int len = 0;
		Function successFunction = null;
		Function fileFailFunction = null;
		JSRegisterInfo jsRegInfo = null;;
		
		// 注册登陆前检测是否有setting.xml
		String path = Global.getFileRootPath() + "data/sys/setting.xml";
		// Registration goes ahead only when setting.xml parses. Otherwise the method returns
		// quietly and neither callback is called.
		Object document = DomParser.parseXmlFile(path,GaeaMain.getContext());
		if (document == null) {
			return;
		}

		// 获取传递的js参数
		try {
			// Only 1 to 3 arguments are understood; any other count leaves jsRegInfo null and
			// nothing is sent. The catch swallows bad casts and a null args array the same way.
			len = args.length;
			if (len == 1) {
				jsRegInfo = (JSRegisterInfo) args[0];
			} else if (len == 2) {
				jsRegInfo = (JSRegisterInfo) args[0];
				if (args[1] != null) {
					successFunction = getParamFunction(args,1);
				}
			} else if (len == 3) {
				jsRegInfo = (JSRegisterInfo) args[0];
				if (args[1] != null) {
					successFunction = getParamFunction(args,1);
				}
				if (args[2] != null) {
					fileFailFunction = getParamFunction(args,2);
				}
			}
		} catch (Exception e) {
		}

		HtmlPage window = null;
		// Uses the bound window's page when one is set, otherwise the current page excluding alert
		// pages.
		if(window_ != null) {
			window = window_.getPageWindow();
		}else {
			window = Utils.getPageButAlertPage();
		}
		if(jsRegInfo != null)
		{
			JSResponseInfoValue jsRegRspInfo = new JSResponseInfoValue();
			OaSetInfo queryInfo = jsRegInfo.oaSet;
			
			// Copies only name, ec and phone into the global settings object before posting, so
			// these values are already saved even if registration later fails.
			OaSetInfo regInfo = Global.getOaSetInfo();
			regInfo.userName_ = queryInfo.userName_;
			regInfo.ec_ = queryInfo.ec_;
			regInfo.userPhoneNum_ = queryInfo.userPhoneNum_;
			Global.setOaSetInfo(regInfo);
			
			UserRegisterEvent event = new UserRegisterEvent();
			event.page = window;
			event.userEc = queryInfo.ec_;
			event.userName = queryInfo.userName_;
			event.userPhone = queryInfo.userPhoneNum_;
			event.successFunction = successFunction;
			event.fileFailFunction = fileFailFunction;
			event.isShowProcessBar = true;
			event.jsRspInfo = jsRegRspInfo;
			
			// The page is stored with the callback manager before the event is posted, so
			// callbacks can reach it.
			CallBackManager.getInstance().put(event.page);
			
			EventManager.getInstance().postEvent(Module.MODULE_DATAMANAGER,
					event, GaeaMain.getContext());
		}
	}
	
	public JSSettingInfo jsFunction_getSetting() {
		
		JSSettingInfo jsSetInfo = new JSSettingInfo();
		
		return jsSetInfo;
	}
	
	public Object jsFunction_getDownloadInfos(Object[] args) {
		ArrayList<JSDownloadInfo> dwnlInfoList = 
				new ArrayList<JSDownloadInfo>();
		
		int type = 0;
		// The type filter is only read when exactly one argument is given; otherwise 0 is used.
		if(args != null) {
			int len = args.length;
			if(len != 0) {
				if(len == 1) {
					type = getParamInteger(args,0);
				}
			}
		}
		
		Utils.getDownloadInfos(type, dwnlInfoList,null);
		
		NativeArray dwnlInfoArr = new NativeArray(dwnlInfoList.toArray());
		
		return dwnlInfoArr;
	}
	
	public void jsFunction_clearNotifications() {
		// Cancels every notification the app posted, not only push ones, then drops all stored
		// direct messages.
		NotificationManager notificationManager = (NotificationManager) GaeaMain.context_.getSystemService(
				android.content.Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
		Services.docMng.deleteAllDirectMessage();
	}

	public void jsFunction_clearDirectNotification(Object[] args) {
		// getDirectPushInfo returns null when nothing matches recordid; nothing is cleared then.
		JSDirectPushInfo info = jsFunction_getDirectPushInfo(args);
		if (info == null) {
			return;
		}
		String pushid = info.jsGet_pushId();
		if (pushid != null && pushid.length() > 0) {
			// A pushid that does not parse maps to -1, which is then used both as the notification
			// id and as the message id.
			int id = Utils.parseToInt(pushid, -1);
			NotificationManager notificationManager = (NotificationManager) GaeaMain.context_.getSystemService(
					android.content.Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(id);
			Services.docMng.deleteDirectMessage(id);
		}
		
	}
	
	public Object jsFunction_getDirectPushInfos() {
		ArrayList<JSDirectPushInfo> jsInfoList = 
				new ArrayList<JSDirectPushInfo>();
		try {
			// An empty where string asks for all direct push records. A failure is logged and an
			// empty or partial array is returned.
			ArrayList<DirectPushInfo> infoList = Services.docMng.getDirectPushInfoList("");
			for (int i = 0; i < infoList.size(); i++) {
				JSDirectPushInfo info = new JSDirectPushInfo();
				info.pushInfo = infoList.get(i);
				jsInfoList.add(info);
			}
	    } catch (Exception e) {
	    	com.welmerex.gaea.client.util.Log.e("JSUtil", "jsFunction_getPushInfos() "+e.getMessage());
	    }
		NativeArray jsInfoArr = new NativeArray(jsInfoList.toArray());
		return jsInfoArr;
	}
	
	public JSDirectPushInfo jsFunction_getDirectPushInfo(Object[] args) {
		String recordid = getParamString(args,0);
		JSDirectPushInfo info = new JSDirectPushInfo();
		try {
			// Doubling single quotes keeps the value inside the SQL string literal, e.g. O'Neil
			// becomes 'O''Neil'. String.valueOf turns a null recordid into the text "null" rather
			// than throwing.
			String where = "where recordid='"+String.valueOf(recordid).replace("'", "''")+"'";
			ArrayList<DirectPushInfo> infoList = Services.docMng.getDirectPushInfoList(where);
			// No matching record gives null to the caller, not an empty JSDirectPushInfo.
			if (infoList.size() <= 0) {
				return null;
			}
			// With several matches, the last row wins, since each pass overwrites pushInfo.
			for (int i = 0; i < infoList.size(); i++) {
				info.pushInfo = infoList.get(i);
			}
	    } catch (Exception e) {
	    	com.welmerex.gaea.client.util.Log.e("JSUtil", "jsFunction_getPushInfos() "+e.getMessage());
	    }
		return info;
	}
	
	public Object jsFunction_getPushInfos() {
		ArrayList<JSPushInfo> jsInfoList = 
				new ArrayList<JSPushInfo>();
		try {
			// An empty where string asks for all push records.
			ArrayList<DocInfo> infoList = Services.docMng.getPushInfoList("");
			for (int i = 0; i < infoList.size(); i++) {
				JSPushInfo info = new JSPushInfo();
				info.pushInfo = infoList.get(i);
				jsInfoList.add(info);
			}
	    } catch (Exception e) {
	    	com.welmerex.gaea.client.util.Log.e("JSUtil", "jsFunction_getPushInfos() "+e.getMessage());
	    }
		NativeArray jsInfoArr = new NativeArray(jsInfoList.toArray());
		return jsInfoArr;
	}
	
	
	public Object jsFunction_getPushInfosByApp(Object[] args) {
		String appmoduleid = getParamString(args, 0);
		ArrayList jsInfoList = new ArrayList();
		// A null or empty app id skips the query and returns an empty array.
		if (appmoduleid != null && appmoduleid.length() > 0) {
			try {
				String where = "where appid='" + appmoduleid.replace("'", "''") + "'";
				ArrayList<DocInfo> infoList = Services.docMng
						.getPushInfoList(where);
				for (int i = 0; i < infoList.size(); i++) {
					JSPushInfo info = new JSPushInfo();
					info.pushInfo = infoList.get(i);
					jsInfoList.add(info);
				}
			} catch (Exception e) {
				com.welmerex.gaea.client.util.Log.e("JSUtil", "jsFunction_getPushInfos() " + e.getMessage());
			}
		}
		NativeArray jsInfoArr = new NativeArray(jsInfoList);
		return jsInfoArr;
	}
	
	
	public int jsFunction_getAllPushNumberByApp(Object[] args) {
		String appmoduleid = getParamString(args,0);
		int result = 0;
		// The count is 0 when the id is missing or the query throws. The read and unread variants
		// below add isreaded='1' or '0'.
		if (appmoduleid != null && appmoduleid.length() > 0) {
			try {
				String where = "where appid='" + appmoduleid.replace("'", "''") + "'";
				result = Services.docMng.getPushInfoListLength(where);
			} catch (Exception e) {
				com.welmerex.gaea.client.util.Log.e("JSUtil", "jsFunction_getPushInfos() " + e.getMessage());
			}
		}
		return result;
	}
	
	public int jsFunction_getReadPushNumberByApp(Object[] args) {
		String appmoduleid = getParamString(args,0);
		int result = 0;
		if (appmoduleid != null && appmoduleid.length() > 0) {
			try {
				String where = "where appid='" + appmoduleid.replace("'", "''") + "' AND isreaded='1'";
				result = Services.docMng.getPushInfoListLength(where);
			} catch (Exception e) {
				com.welmerex.gaea.client.util.Log.e("JSUtil", "jsFunction_getPushInfos() " + e.getMessage());
			}
		}
		return result;
	}
	
	public int jsFunction_getNoReadPushNumberByApp(Object[] args) {
		String appmoduleid = getParamString(args,0);
		int result = 0;
		if (appmoduleid != null && appmoduleid.length() > 0) {
			try {
				String where = "where appid='" + appmoduleid.replace("'", "''") + "' AND isreaded='0'";
				result = Services.docMng.getPushInfoListLength(where);
			} catch (Exception e) {
				com.welmerex.gaea.client.util.Log.e("JSUtil", "jsFunction_getPushInfos() " + e.getMessage());
			}
		}
		return result;
	}
	
	public int jsFunction_getAllPushNumberByChannel(Object[] args) {
		String channelid = getParamString(args,0);
		int result = 0;
		if (channelid != null && channelid.length() > 0) {
			try {
				String where = "where channel='" + channelid.replace("'", "''") + "'";
				result = Services.docMng.getPushInfoListLength(where);
			} catch (Exception e) {
				com.welmerex.gaea.client.util.Log.e("JSUtil", "jsFunction_getPushInfos() " + e.getMessage());
			}
		}
		return result;
	}
	
	public int jsFunction_getReadPushNumberByChannel(Object[] args) {
		String channelid = getParamString(args,0);
		int result = 0;
		if (channelid != null && channelid.length() > 0) {
			try {
				String where = "where channel='" + channelid.replace("'", "''") + "' AND isreaded='1'";
				result = Services.docMng.getPushInfoListLength(where);
			} catch (Exception e) {
				com.welmerex.gaea.client.util.Log.e("JSUtil", "jsFunction_getPushInfos() " + e.getMessage());
			}
		}
		return result;
	}
	
	public int jsFunction_getNoReadPushNumberByChannel(Object[] args) {
		String channelid = getParamString(args,0);
		int result = 0;
		if (channelid != null && channelid.length() > 0) {
			try {
				String where = "where channel='" + channelid.replace("'", "''") + "' AND isreaded='0'";
				result = Services.docMng.getPushInfoListLength(where);
			} catch (Exception e) {
				com.welmerex.gaea.client.util.Log.e("JSUtil", "jsFunction_getPushInfos() " + e.getMessage());
			}
		}
		return result;
	}
	
	
	public int jsFunction_getAllPushNumberByAC(Object[] args) {
		String appid = getParamString(args,0);
		String channelid = getParamString(args,1);
		int result = 0;
		// Both ids must be non-empty, otherwise 0 is returned.
		if (appid != null && appid.length() > 0 && channelid != null && channelid.length() > 0) {
			try {
				String where = "where appid='" + appid.replace("'", "''") + "' AND channel='" + channelid.replace("'", "''") + "'";
				result = Services.docMng.getPushInfoListLength(where);
			} catch (Exception e) {
				com.welmerex.gaea.client.util.Log.e("JSUtil", "jsFunction_getPushInfos() " + e.getMessage());
			}
		}
		return result;
	}
	
	public int jsFunction_getReadPushNumberByAC(Object[] args) {
		String appid = getParamString(args,0);
		String channelid = getParamString(args,1);
		int result = 0;
		if (appid != null && appid.length() > 0 && channelid != null && channelid.length() > 0) {
			try {
				String where = "where appid='" + appid.replace("'", "''") + "' AND channel='" + channelid.replace("'", "''") + "' AND isreaded='1'";
				result = Services.docMng.getPushInfoListLength(where);
			} catch (Exception e) {
				com.welmerex.gaea.client.util.Log.e("JSUtil", "jsFunction_getPushInfos() " + e.getMessage());
			}
		}
		return result;
	}
	
	public int jsFunction_getNoReadPushNumberByAC(Object[] args) {
		String appid = getParamString(args,0);
		String channelid = getParamString(args,1);
		int result = 0;
		if (appid != null && appid.length() > 0 && channelid != null && channelid.length() > 0) {
			try {
				String where = "where appid='" + appid.replace("'", "''") + "' AND channel='" + channelid.replace("'", "''") + "' AND isreaded='0'";
				result = Services.docMng.getPushInfoListLength(where);
			} catch (Exception e) {
				com.welmerex.gaea.client.util.Log.e("JSUtil", "jsFunction_getPushInfos() " + e.getMessage());
			}
		}
		return result;
	}
	
	public Object jsFunction_getPushInfosByChannel(Object[] args) {
		String channelid = getParamString(args,0);
		ArrayList jsInfoList = new ArrayList();
		if (channelid != null && channelid.length() > 0) {
			try {
				String where = "where channel='" + channelid.replace("'", "''") + "'";
				ArrayList<DocInfo> infoList = Services.docMng
						.getPushInfoList(where);
				for (int i = 0; i < infoList.size(); i++) {
					JSPushInfo info = new JSPushInfo();
					info.pushInfo = infoList.get(i);
					jsInfoList.add(info);
				}
			} catch (Exception e) {
				com.welmerex.gaea.client.util.Log.e("JSUtil", "jsFunction_getPushInfos() " + e.getMessage());
			}
		}
		NativeArray jsInfoArr = new NativeArray(jsInfoList);
		return jsInfoArr;
	}
	
	
	public Object jsFunction_getPushInfosByAC(Object[] args) {
		String appmoduleid = getParamString(args, 0);
		String channelid = getParamString(args, 1);
		ArrayList jsInfoList = new ArrayList();
		// Both ids must be non-empty, otherwise the array is empty.
		if (channelid != null && channelid.length() > 0 && appmoduleid != null && appmoduleid.length() > 0) {
			try {
				String where = "where appid='" + appmoduleid.replace("'", "''") + "' AND channel='" + channelid.replace("'", "''") + "'";
				ArrayList<DocInfo> infoList = Services.docMng.getPushInfoList(where);
				for (int i = 0; i < infoList.size(); i++) {
					JSPushInfo info = new JSPushInfo();
					info.pushInfo = infoList.get(i);
					jsInfoList.add(info);
				}
			} catch (Exception e) {
				com.welmerex.gaea.client.util.Log.e("JSUtil", "jsFunction_getPushInfos() " + e.getMessage());
			}
		}
		NativeArray jsInfoArr = new NativeArray(jsInfoList);
		return jsInfoArr;
	}
	
	public boolean jsFunction_deletePushInfo(Object[] args) {
		String docid = getParamString(args,0);
		// The top activity must exist, since it supplies the notification service.
		NotificationManager notificationManager = (NotificationManager) GaeaMain.getTopActivity().getSystemService(
				android.content.Context.NOTIFICATION_SERVICE);
		// Cancels only the notification posted under this id, whichever message it belonged to,
		// and not one tied to docid.
		notificationManager.cancel(R.drawable.exmobi_xpush_logo);
		// Returns what deleteMessagebyDocId reports for the docid text.
		return Services.docMng.deleteMessagebyDocId(docid);
	}
	
	public boolean jsFunction_deletePushInfos() {
		int result = Services.docMng.deleteAllMessage();
		// The result of deleteAllMessage is treated as success only when it equals 0.
		if(result == 0) {
			return true;
		}else {
			return false;
		}
	}
	
	public void jsFunction_openPushPage(Object[] args) {
		// The docid is taken as an integer for the lookup, while appid is only copied onto the
		// page event.
		int docid = getParamInteger(args,0);
		String appid = getParamString(args,1);
		
		OpenPageEvent event = new OpenPageEvent();
		// The fields used below are read from the returned record by position: 1 is the page
		// content or reference, 3 the alert title, 4 the push identifier, 7 the show flag and 9
		// the channel.
		String[] docmsg = Services.docMng.seleteByDocidMessage(docid);
		ExecuteScriptEvent nevent = null;
		if(docmsg != null){
			// The message is marked read before the show flag is checked, so it counts as read
			// even when it is deleted and only alerted.
			Services.docMng.upDateMsgReaded(docmsg[4]);
			String isShowItem = docmsg[7];
			// A show flag of "false" means the message is removed and its content shown in an
			// alert instead of opening a page.
			if(isShowItem != null && "false".equals(isShowItem) ){
				Services.docMng.deleteMessagebyDocId(docmsg[4]);
				// The alert takes its title from field 3 and its text from field 1.
				Utils.showAlert(UIbase.AlertType.ALERT_INFO,docmsg[3], docmsg[1], 
						"", null, 0, GaeaMain.context_);
				return ;
			}
			event.appId_ = appid;
			event.xhtml_ = docmsg[1];
			if(docmsg[4] != null){
				event.pushidentifier_ = docmsg[4];
				event.winPush_ = "pushidentifier";
					// indexOf > 0 requires "push:" to appear after the first character, so a value
					// that starts with "push:" takes neither branch. The file name is the text
					// after the last ':', read from this push's own folder under newpushfile. For
					// example, "x push:a.xhtml" reads "newpushfile/<id>/a.xhtml".
					if(event.xhtml_.indexOf("push:") > 0 && event.xhtml_.endsWith(".xhtml")){
						try {
							String xhtml = null;
							xhtml = IOUtil.readTextFile(Global.getFileRootPath() + "newpushfile/" + event.pushidentifier_ + "/" + event.xhtml_.substring(event.xhtml_.lastIndexOf(":")+1));
							event.xhtml_ = xhtml;
						} catch (Exception e) {
							com.welmerex.gaea.client.util.Log.e("push", "open:push: read fail");
						}  
					}else 
						if(event.xhtml_.indexOf("push:") > 0){
							String url = Global.getFileRootPath() + "newpushfile/" + event.pushidentifier_ + "/" + event.xhtml_.substring(event.xhtml_.lastIndexOf(":")+1);
							nevent = new ExecuteScriptEvent();
							// The script event asks for the pushed file to be opened by its full
							// path.
							nevent.script_ = "open:"+url;
						}
				
			}
			if(docmsg[9] != null && docmsg[9].length() > 0){
				event.channelid_ = docmsg[9];
			}
			event.isNewWindow_ = false;
			// The page opens in the current window rather than a new one.
			event.target_ = 1;
			// Exactly one event is posted: the script event when one was built, otherwise the page
			// event.
			if(nevent == null){
				EventManager.getInstance().postEvent(
						0, event, GaeaMain.getContext());
			}else {
				EventManager.getInstance().postEvent(
						2, nevent, GaeaMain.getContext());
			}
			
		}
	}
	
	public void jsFunction_openPushAttachment(Object[] args){
		String docid = "";
		String attachment = "";
		// Too few arguments only shows the alert and does not return. Execution goes on with
		// whatever getParamString yields for the missing slots. Argument 1 is never read.
		if(args == null || args.length < 3){
			String hint = Utils.getString(R.string.exmobi_res_msg_tip);
			String info = Utils.getString(R.string.exmobi_jsutil_requestparamfail);
			 Utils.showAlert(UIbase.AlertType.ALERT_INFO,
					 hint, info, "", null, 0,GaeaMain.context_);
		}
		docid = getParamString(args,0);
		
		attachment = getParamString(args,2);
		String[] docmsg = Services.docMng
				.seleteByDocidMessage(Utils.parseToInt(docid, -1));
		if (docmsg != null) {
			String folder = Utils.getAppSysPath()
					+ "newpushfile/" + docid;
			String url = folder + "/" + attachment;
			File file = new File(url);
			// The containment check comes before the existence check, so an attachment name such
			// as "../x" is refused even when the target file exists.
			if (isInsideFolder(new File(folder), file) && file.exists()) {
				Utils.openFile(url,GaeaMain.context_);
			} else {
				String hint = Utils
						.getString(R.string.exmobi_res_msg_tip);
				String info = Utils
						.getString(R.string.exmobi_res_msg_linkfilenotexist);
				 Utils.showAlert(UIbase.AlertType.ALERT_INFO,
						 hint, info, "", null, 0,GaeaMain.context_);
			}
		} else {
			String hint = Utils.getString(R.string.exmobi_res_msg_tip);
			String info = Utils
					.getString(R.string.exmobi_res_msg_linkfilenotexist);
			 Utils.showAlert(UIbase.AlertType.ALERT_INFO,
					 hint, info, "", null, 0 ,GaeaMain.context_);
		}
	}
	
	/**
	 * Resolves both paths canonically so "..", "." and symlinks cannot lead outside the folder.
	 * The trailing separator keeps a sibling folder that shares the prefix from matching, e.g.
	 * folder ".../newpushfile/12" must not accept ".../newpushfile/123/a". The folder itself is
	 * also rejected. If either path cannot be resolved, the answer is false.
	 */
	private static boolean isInsideFolder(File folder, File file) {
		try {
			String folderPath = folder.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			return filePath.startsWith(folderPath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	public Object jsFunction_getPushAttachment(Object[] args){
		// Argument 1 is only counted, never read. On failure "" is returned instead of an array.
		if(args == null || args.length < 2){
			String hint = Utils.getString(R.string.exmobi_res_msg_tip);
			String info = Utils.getString(R.string.exmobi_jsutil_requestparamfail);
			 Utils.showAlert(UIbase.AlertType.ALERT_INFO,
					 hint, info, "", null, 0,GaeaMain.context_);
			 return "";
		}
		String docid = getParamString(args,0);
		String[] docmsg = Services.docMng
				.seleteByDocidMessage(Utils.parseToInt(docid, -1));
		if (docmsg != null) {
			String url = Utils.getAppSysPath()
					+ "newpushfile/" + docid ;
			File file = new File(url);
			if (file.exists()&&file.isDirectory()) {
				// listFiles returns names in no guaranteed order, so the array order may differ
				// between calls.
				File[] files=file.listFiles();
				// An empty folder gives an empty array.
				String[] attachments=new String[0];
				if(files.length>0){
					attachments=new String[files.length];
				}
				for (int i = 0; i < files.length; i++) {
					attachments[i]=files[i].getName();
				}
				return new NativeArray(attachments);
			} else {
				String hint = Utils
						.getString(R.string.exmobi_res_msg_tip);
				String info = Utils
						.getString(R.string.exmobi_res_msg_linkfilenotexist);
				 Utils.showAlert(UIbase.AlertType.ALERT_INFO,
						 hint, info, "", null, 0,GaeaMain.context_);
				 return "";
			}
		} else {
			String hint = Utils.getString(R.string.exmobi_res_msg_tip);
			String info = Utils
					.getString(R.string.exmobi_res_msg_linkfilenotexist);
			 Utils.showAlert(UIbase.AlertType.ALERT_INFO,
					 hint, info, "", null, 0 ,GaeaMain.context_);
			 return "";
		}
	}

	/**
	 * 通过id获取唯一表示的页面对象
	 * 
	 * @return
	 */
	public JSWindowCopyValue jsFunction_getWindowById(Object[] prms) {
		// Requires a bound window. The window's pages are searched in list order, and the first
		// match wins.
		String windowId = getParamString(prms, 0);
		if (windowId == null || windowId.length() <= 0)
			return null;
		HtmlPage page = window_.getPageWindow();
		for (HtmlPage subPage : page.pWindow_.getHtmlPages()) {
			// 31: 分组页面
			if (subPage.pageType_ == 31) {
				// For a group page, its main, left and right pages are checked, in that order,
				// before the group's own id.
				HtmlGroup group = (HtmlGroup) subPage;
				if (group.mainPage_ != null
						&& group.mainPage_.pageUniqueIdentifier_
								.equalsIgnoreCase(windowId)) {
					return new JSWindowCopyValue(group.mainPage_);
				}
				if (group.leftPage_ != null
						&& group.leftPage_.pageUniqueIdentifier_
								.equalsIgnoreCase(windowId)) {
					return new JSWindowCopyValue(group.leftPage_);
				}
				if (group.rightPage_ != null
						&& group.rightPage_.pageUniqueIdentifier_
								.equalsIgnoreCase(windowId)) {
					return new JSWindowCopyValue(group.rightPage_);
				}
			}
			if (subPage.pageUniqueIdentifier_.equalsIgnoreCase(windowId)) {
				return new JSWindowCopyValue(subPage);
			}
		}
		return null;
	}

	/**
	 * 通过id获取唯一表示的分组页面对象
	 * 
	 * @return
	 */
	public JSHtmlGroupValue jsFunction_getHtmlGroupById(Object[] prms) {
		// The local tag shadows the class's log tag constant. Any page with this id is wrapped,
		// whether or not it is a group page.
		String tag = getParamString(prms, 0);
		if (tag == null || tag.length() <= 0)
			return null;
		HtmlPage page = window_.getPageWindow();
		for (HtmlPage subPage : page.pWindow_.getHtmlPages()) {
			if (subPage.pageUniqueIdentifier_.equalsIgnoreCase(tag)) {
				return new JSHtmlGroupValue(subPage);
			}
		}
		return null;
	}

	/**
	 * 获取所有应用列表
	 */
	public Object jsFunction_getApplicationInfos() {
		ArrayList<Object> apps = new ArrayList<Object>();
		try {
			ArrayList<AppDataInfo> appList = new ArrayList<AppDataInfo>();
			// Each returned AppDataInfo is marked as installed locally, with an empty server
			// version, before it is wrapped.
			Utils.getAllAppDataInfo(appList);
			for (int i = 0; i < appList.size(); i++) {
				JSApplicationValue juv = new JSApplicationValue();
				juv.info_ = appList.get(i);
				juv.info_.setupStatus_ = AppDataInfo.SETUP_STATUS.LOCALSETUPED;
				juv.info_.serversion_ = "";
				apps.add(juv);
			}
		} catch (Exception ex) {
			Log.e("JSUtil", "jsFunction_getApplicationInfos() " + ex.getMessage());
		}
		return new NativeArray(apps);
	}

	/**
	 * 获取播放器栈管理器实例，调用实例方法播放音频
	 */

	public JSAudioPlayerValue jsFunction_getAudioPlayer() {
		// A new player value bound to this object's scope is created on every call.
		JSAudioPlayerValue ret = new JSAudioPlayerValue(glob_);
		return ret;
	}

	public boolean jsFunction_getConnectState(Object[] prms) {
		boolean isintnet = false;
		int socketState = -1;
		final Activity _activity = GaeaMain.getTopActivity();
		if (_activity == null)
			return false;
		// Exactly one numeric argument asks about a specific socket state; "2" and 2.0 both give
		// 2. Anything else checks general availability with state -1.
		if (prms.length == 1) {
			try {
				socketState = (int) Double.parseDouble(getParamString(prms, 0)
						.trim());
				isintnet = true;
			} catch (NumberFormatException e) {
				Log.e("JSUtil", "jsFunction_getConnectState() " + e.getMessage());
				isintnet = false;
			}
		}
		return NetworkUtil.isNetworkAvailable(_activity, isintnet, socketState);
	}

	public int jsFunction_getConnectionType() {
		int netType = 0;
		// isNetworkAvailable with state 0 is tried first and reported as 2. Only when it fails is
		// state 1 tried, reported as 1. 0 means neither succeeded.
		if (NetworkUtil.isNetworkAvailable(GaeaMain.context_, true, 0)) {
			netType = 2;
		} else if (NetworkUtil.isNetworkAvailable(GaeaMain.context_, true, 1)) {
			netType = 1;
		}
		return netType;
	}

	public boolean jsFunction_startConnectSetting() {
		Activity _activity = GaeaMain.getTopActivity();
		if (_activity == null)
			return false;
		try {
			_activity
					.startActivity(new Intent(
							android.provider.Settings.ACTION_WIRELESS_SETTINGS));
			return true;
		} catch (Exception ex) {
			Log.e("JSUtil", "jsFunction_startConnectSetting() " + ex.getMessage());
			return false;
		}
	}

	public boolean jsFunction_getGpsState() {
		Activity _activity = GaeaMain.getTopActivity();
		if (_activity == null)
			return false;
		LocationManager locManager = (LocationManager) _activity
				.getSystemService(android.content.Context.LOCATION_SERVICE);
		if (locManager == null) {
			return false;
		}
		return locManager
				.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
	}

	public boolean jsFunction_getNetGpsState() {
		Activity _activity = GaeaMain.getTopActivity();
		if (_activity == null)
			return false;
		LocationManager locManager = (LocationManager) _activity
				.getSystemService(android.content.Context.LOCATION_SERVICE);
		if (locManager == null) {
			return false;
		}
		return locManager
				.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
	}

	public boolean jsFunction_startGpsSetting() {
		Activity _activity = GaeaMain.getTopActivity();
		if (_activity == null)
			return false;
		try {
			// isShow is set before the system location settings are opened, as in
			// selectCameraPhoto.
			DrawPatternActivity.isShow = true;
			_activity
					.startActivity(new Intent(
							android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			return true;
		} catch (Exception ex) {
			Log.e("JSUtil", "jsFunction_startGpsSetting() " + ex.getMessage());
			return false;
		}
	}

	public String jsFunction_getAbsolutePath(Object[] prms) {
		String hrefUrl = getParamString(prms, 0);
		// "" is returned without a bound window or for an empty argument. Otherwise the argument
		// is resolved like a page link.
		if (window_ == null || hrefUrl == null || hrefUrl.length() <= 0) {
			return "";
		}
		String appId = window_.getPageWindow().appid_;
		String url = "";
		url = Utils.getUrlPath(appId, hrefUrl,
				window_.getPageWindow().pageLocation_,
				window_.getPageWindow().pushidentifier_,
				window_.getPageWindow().pWindow_);
		return url;
	}

	public String jsFunction_getApnTypes() {
		Activity _activity = GaeaMain.getTopActivity();
		if (_activity == null)
			return "";
		try {
			String apntype = ApnAdapter.getApnTypes(_activity);
			return apntype;
		} catch (Exception ex) {
			Log.e("JSUtil", "jsFunction_getApnTypes() " + ex.getMessage());
			return "";
		}
	}

	public void jsFunction_openSystemSms(Object[] prms) {
		final Activity _activity = GaeaMain.getTopActivity();
		if (_activity == null)
			return;
		String numbers = "";
		String content = "";
		if (prms.length == 1) {
			numbers = String.valueOf(prms[0]);
		} else if (prms.length == 2) {
			numbers = String.valueOf(prms[0]);
			content = String.valueOf(prms[1]);
		}
		if (content == null) {
			content = "";
		}
		if (numbers == null) {
			numbers = "";
		}
		// The pipe is escaped because replaceAll takes a regular expression, in which | means
		// alternation. "a|b" becomes "a;b".
		numbers = numbers.replaceAll("\\|", ";");
		Uri uri = Uri.parse("smsto:" + numbers);
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.putExtra("sms_body", content);
		// Like openSms, this only prefills the messaging app and sends nothing.
		_activity.startActivity(intent);

	}

	public void jsFunction_openSystemContact() {
		final Activity _activity = GaeaMain.getTopActivity();
		if (_activity == null)
			return;
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					ContactsContract.Contacts.CONTENT_URI);
			_activity.startActivity(intent);
		} catch (Exception ex) {
			Log.e("JSUtil", "jsFunction_openSystemContact() " + ex.getMessage());
		}
	}

	public void jsFunction_openSystemDial(Object[] prms) {
		final Activity _activity = GaeaMain.getTopActivity();
		if (_activity == null)
			return;
		try {
			String number = "";
			if (prms.length == 1) {
				number = String.valueOf(prms[0]);
			}
			if (number == null || number.length() <= 0) {
				number = "";
			}
			// ACTION_VIEW on a tel: URI shows the dialer with the number filled in, and the user
			// still has to start the call. An empty number opens a blank dialer.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:"
					+ number));
			_activity.startActivity(intent);
		} catch (Exception ex) {
			Log.e("JSUtil", "jsFunction_openSystemDial() " + ex.getMessage());
		}
	}

	public String jsFunction_getNetIp() {
		ArrayList<String> ips = new ArrayList<String>();
		try {
			Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces();
			// Interfaces and their addresses are walked in enumeration order, and the first
			// non-loopback IPv4 address is returned. IPv6 addresses are skipped.
			while (en.hasMoreElements()) {
				NetworkInterface i = en.nextElement();
				for (Enumeration<InetAddress> eni = i.getInetAddresses(); eni
						.hasMoreElements();) {
					InetAddress address = eni.nextElement();
					if (!address.isLoopbackAddress()
							&& (address instanceof Inet4Address)) {
						ips.add(address.getHostAddress());
					}
				}
			}
		} catch (Exception ex) {
			Log.e("JSUtil", "jsFunction_getNetIp() " + ex.getMessage());
		}
		if (ips.size() > 0) {
			return ips.get(0);
		} else {
			return "";
		}
	}

	public boolean jsFunction_isGpsOpen() {
		return jsFunction_getGpsState();
	}

	public boolean jsFunction_isNewPushType() {
		android.content.Context _context = GaeaMain.context_;
		SharedPreferences setPreferences = _context.getSharedPreferences(
				_context.getPackageName(), Activity.MODE_PRIVATE);

		// Reading these also refreshes the static Services fields from preferences, a side effect
		// that other code sees.
		Services.pushServerVersion = setPreferences.getString(
				"pushServerVersion", "");
		Services.pushSubscribed = setPreferences.getBoolean("pushSubscribed",
				false);

		if (Services.pushServerVersion == null
				|| Services.pushServerVersion.length() == 0)
			return false;
		if (Services.pushServerVersion.length() > 0) {
			// Only the first character is parsed, so the version text must start with a digit.
			// "4.2" gives 4 and true, "3.9" gives false, and "10.0" is read as 1.
			if (Integer.parseInt(Services.pushServerVersion.substring(0, 1)) < 4)
				return false;
		}
		return true;
	}

	public Object jsFunction_getServiceInfo() {
		OaSetInfo oaSetInfo = Global.getOaSetInfo();
		StringBuilder noteUrl = new StringBuilder();
		if (oaSetInfo.isNewServer_) {
			noteUrl.append(oaSetInfo.pnsUrl_);
		} else {
			noteUrl.append(Global.getGlobal().getMngServerUrl());
		}
		JSPushServiceInfoValue obj = new JSPushServiceInfoValue();
		String pushPNSUrl = "";
		// Preferences are read only when Services holds no PNS URL yet. After that the cached
		// value is reused.
		if (Services.pushPNSUrl == null || Services.pushPNSUrl.length() <= 0) {
			android.content.Context _context = GaeaMain.context_;
			SharedPreferences setPreferences = _context.getSharedPreferences(
					_context.getPackageName(), Activity.MODE_PRIVATE);
			Services.pushServerVersion = setPreferences.getString(
					"pushServerVersion", "");

			String apnPnsUrl = "";
			if (Global.apnname != null && Global.apnname.length() > 0) {
				apnPnsUrl = setPreferences.getString("apnPnsUrl"
						+ Global.apnname, "");
			}
			// A URL stored under the current APN name takes precedence over the general pushPNSUrl
			// value.
			if (apnPnsUrl.length() > 0) {
				pushPNSUrl = apnPnsUrl;
			}
			else {
				pushPNSUrl = setPreferences.getString("pushPNSUrl", "");
			}
			Services.pushPNSUrl = pushPNSUrl;
			
			Services.pushSubscribed = setPreferences.getBoolean(
					"pushSubscribed", false);	
			
		}
		// An empty push URL falls back to the server URL built above, which is pnsUrl_ for a new
		// server and the management server URL otherwise.
		obj.pushserviceurl = (Services.pushPNSUrl == null || Services.pushPNSUrl
				.length() == 0) ?  noteUrl.toString() : Services.pushPNSUrl;
		obj.isSubscribed = Services.pushSubscribed;
		return obj;
	}
	
	public Object jsFunction_getPushTypes() {
		ArrayList<JSPushTypeInfoValue> pushTypeInfos = Utils.getClientPushType();
		ArrayList<Object> apps = new ArrayList<Object>(0);
		for (int i = 0; i < pushTypeInfos.size(); i++) {
			JSPushTypeInfoValue info = pushTypeInfos.get(i);
			// Only type and parameter are copied, into fresh objects, so the script never holds
			// the list's own entries.
			JSPushTypeInfoValue tInfo = new JSPushTypeInfoValue();
			tInfo.type = info.type;
			tInfo.parameter = info.parameter;
			apps.add(tInfo);
		}
		return new NativeArray(apps);
	}

	// 获取选中的推送类型
	public String jsFunction_getSelectedPushType(){
		OaSetInfo oaSetInfo = Global.getOaSetInfo();
		return oaSetInfo.pnspushType_;
	}
	
	
	/**
	 * 启动activity
	 * 
	 * @param prms
	 */
	public void jsFunction_startActivity(Object[] prms) {
		HtmlPage _page = (this.window_ != null ? this.window_.getPageWindow()
				: Utils.getPageButAlertPage());
		String[] requestParams = new String[4];
		int requestCode = 0;
		Function ac = null;
		// Two to five arguments are accepted. The first four become strings for
		// ActivityUtil.jsStartActivity, and the fifth may be a callback. Any other count shows an
		// alert and returns.
		switch (prms.length) {
		case 2:
			requestParams[0] = String.valueOf(prms[0]);
			requestParams[1] = String.valueOf(prms[1]);
			break;
		case 3:
			requestParams[0] = String.valueOf(prms[0]);
			requestParams[1] = String.valueOf(prms[1]);
			requestParams[2] = String.valueOf(prms[2]);
			break;
		case 4:
			requestParams[0] = String.valueOf(prms[0]);
			requestParams[1] = String.valueOf(prms[1]);
			requestParams[2] = String.valueOf(prms[2]);
			requestParams[3] = String.valueOf(prms[3]);
			break;
		case 5:
			requestParams[0] = String.valueOf(prms[0]);
			requestParams[1] = String.valueOf(prms[1]);
			requestParams[2] = String.valueOf(prms[2]);
			requestParams[3] = String.valueOf(prms[3]);
			String acTemp = String.valueOf(prms[4]);
			if (acTemp != null && !"undefined".equalsIgnoreCase(acTemp)
					&& acTemp.length() > 0) {
				ac = (Function) prms[4];
			}
			break;
		default:
			String alertTitle = Utils.getString(R.string.exmobi_res_msg_tip);
			String alertMessage = Utils
					.getString(R.string.exmobi_jsutil_requestparamfail);
			String alertButton = "";
			Utils.showAlert(UIbase.AlertType.ALERT_INFO, alertTitle, alertMessage,
					alertButton, null, requestCode, GaeaMain.context_);
			return;
		}
		double callKb = 0;
		if (prms.length == 4 || prms.length == 5) {
			try {
				// The fourth argument is parsed as a number. A value that does not parse is logged
				// and leaves 0.
				callKb = Double.valueOf((requestParams[3]).trim());
			} catch (Exception e) {
				Log.e("JSUtil", "jsFunction_startActivity() " + e.getMessage());
			}
		}
		int code;
		// Only the value 1, written for example as "1" or "1.0", passes false as the last argument
		// to jsStartActivity. Every other value passes true.
		if(callKb ==1){
			code = ActivityUtil.jsStartActivity(GaeaMain.context_, requestParams, false);
		}else{
			code = ActivityUtil.jsStartActivity(GaeaMain.context_, requestParams, true);
		}
		
		// A result of -1 from jsStartActivity shows the parameter alert, skips the callback and
		// leaves lastLink as it is.
		if (code == -1) {
			String alertTitle = Utils.getString(R.string.exmobi_res_msg_tip);
			String alertMessage = Utils
					.getString(R.string.exmobi_jsutil_requestparamfail);
			String alertButton = "";
			Utils.showAlert(UIbase.AlertType.ALERT_INFO, alertTitle, alertMessage,
					alertButton, null, requestCode, GaeaMain.context_);
			return;
		} 
			if (ac != null) {
				Object[] par = new Object[1];
				par[0] =  code;
				// The callback runs synchronously with the returned code as its only argument.
				executeonCallback(ac, this, par);
			}
		_page.lastLink = null;
	}

	/**
	 * 隐藏键盘
	 */
	public void jsFunction_hideSip() {
		WinManagerModule winManager = (WinManagerModule) EventManager
				.getInstance().getModule(Module.MODULE_WINMANAGER);
		if (winManager != null) {
			Window window = winManager.getActiveWindow();
			if (window != null) {
				HtmlPage _page = window.getActivePage();
				if (_page == null || _page.getRootView() == null)
					return;
				// The screen height and both canvas sizes are reset to the page's full screen
				// height before the keyboard is hidden.
				Global.getGlobal().setScreenHeight(
						_page.getScreenView().screenFullHeight);
				GaeaMain
						.getInstance()
						.getCanvas(null, 2)
						.setSize(Global.getGlobal().screenAllWidth_,
								_page.getScreenView().screenFullHeight);
				if (GaeaMain.getTopCanvas() != null) {
					GaeaMain.getTopCanvas().setSize(
							Global.getGlobal().screenAllWidth_,
							_page.getScreenView().screenFullHeight);
				}
				Activity _activity = GaeaMain.getTopActivity();
				// Once a page is found, the top activity must exist, because its window token is
				// used to hide the keyboard.
				InputMethodManager imm = (InputMethodManager) _activity
						.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(_activity.getWindow()
						.getDecorView().getWindowToken(), 0);
				_page.softInputShow = false;
			}
		}
	}

	// 调用脚本回调函数，异常只记录日志
	private static void executeonCallback(Function callback, Scriptable s,
			Object[] args) {
		if (callback != null) {
			try {
				callback.call(args);
			} catch (Exception e) {
				Log.e("JSUtil", "executeonCallback() " + e.getMessage());
			}
		}
	}

	public String jsFunction_getPushidentifier() {
		HtmlPage _page = (this.window_ != null ? this.window_.getPageWindow()
				: Utils.getPageButAlertPage());
		// Falls back to Utils.getPageButAlertPage() when no window is bound.
		return _page.pushidentifier_;
	}

	public String jsFunction_getAppId() {
		String appId = null;
		WinManagerModule winManager = (WinManagerModule) EventManager
				.getInstance().getModule(Module.MODULE_WINMANAGER);
		// The window manager module must be registered. null is returned when it has no active
		// window.
		Window window = winManager.getActiveWindow();
		if (window != null) {
			appId = window.appId_;
		}

		return appId;
	}

	/**
	 * 获取应用窗口宽度获部层宽度
	 * 
	 * @return
	 */
	public int jsFunction_getWindowWidth() {
		// The pixel value is converted to dips before it is returned.
		return Utils.changePxToDip(Utils.getScreenWidth());
	}

	/**
	 * 获取应用窗口高度或部层高度
	 * 
	 * @return
	 */
	public int jsFunction_getWindowHeight() {
		return Utils.changePxToDip(Utils.getScreenHeight());
	}

	/**
	 * 获取应用内容页面的高度
	 * 
	 * @return
	 */
	public int jsFunction_getBodyHeight() {
		// Requires a bound window whose page view is a BlockView. The result is 0 when no child of
		// the wanted type exists.
		HtmlPage htmlPage = this.window_.getPageWindow();
		BlockView rootView = (BlockView) htmlPage.getView();
		int cHeight = 0;
		// 取第一个标签类型为 3 的子视图
		for (int itemIndex = 0; itemIndex < rootView.childViews_.size(); itemIndex++) {
			View selectView = rootView.childViews_.get(itemIndex);
			if (selectView.getTagType() == 3) {
				cHeight = ((BlockView) selectView).VisiableSize().height_;
				break;
			}
		}
		return Utils.changePxToDip(cHeight);
	}

	/**
	 * 获取应用头部页面的高度
	 * 
	 * @return
	 */
	public int jsFunction_getHeaderHeight() {
		HtmlPage htmlPage = this.window_.getPageWindow();
		BlockView rootView = (BlockView) htmlPage.getView();
		int cHeight = 0;
		// 取第一个标签类型为 14 的子视图
		for (int itemIndex = 0; itemIndex < rootView.childViews_.size(); itemIndex++) {
			View selectView = rootView.childViews_.get(itemIndex);
			if (selectView.getTagType() == 14) {
				cHeight = ((BlockView) selectView).VisiableSize().height_;
				break;
			}
		}
		return Utils.changePxToDip(cHeight);
	}

	/**
	 * 获取应用标题页面的高度
	 * 
	 * @return
	 */
	public int jsFunction_getTitleHeight() {
		HtmlPage htmlPage = this.window_.getPageWindow();
		BlockView rootView = (BlockView) htmlPage.getView();
		int cHeight = 0;
		// 取第一个标签类型为 35 的子视图
		for (int itemIndex = 0; itemIndex < rootView.childViews_.size(); itemIndex++) {
			View selectView = rootView.childViews_.get(itemIndex);
			if (selectView.getTagType() == 35) {
				// Unlike the other height getters, the title height uses viewHeight_ instead of
				// VisiableSize().
				cHeight = selectView.viewHeight_;
				break;
			}
		}
		return Utils.changePxToDip(cHeight);
	}

	/**
	 * 获取应用尾部页面的高度
	 * 
	 * @return
	 */
	public int jsFunction_getFooterHeight() {
		HtmlPage htmlPage = this.window_.getPageWindow();
		BlockView rootView = (BlockView) htmlPage.getView();
		int cHeight = 0;
		// 取第一个标签类型为 15 的子视图
		for (int itemIndex = 0; itemIndex < rootView.childViews_.size(); itemIndex++) {
			View selectView = rootView.childViews_.get(itemIndex);
			if (selectView.getTagType() == 15) {
				cHeight = ((BlockView) selectView).VisiableSize().height_;
				break;
			}
		}
		return Utils.changePxToDip(cHeight);
	}
	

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
        // All three arguments must be non-empty, otherwise false is returned at once.
        if (skey == null || skey.length() <= 0 || url == null || url.length() <= 0 ||
                tarurl == null || tarurl.length() <= 0) {
            return false;
        }
        String appID = Global.getGlobal().currentApp_;
        HtmlPage page = null;
        String srcPath = null;
        String desPath = null;
        // Paths are resolved as in readFile: through the page link rules when a window is bound,
        // otherwise relative to the current app directory.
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
            // The key bytes use the platform default charset. The result is whatever
            // KAesUtil.encryptFile returns, and any exception gives false.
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
            // Same path rules as aesFileEncode, and the same handling: any exception gives false.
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
    	String status = getParamString(params, 0);
    	
    	if(status == null || status.length() <= 0){
    		return false;
    	}
    	
    	// Only the exact text "true" turns push on. Any other non-empty value, such as "1" or
    	// "TRUE", turns it off. The change is saved immediately.
    	boolean usePush = "true".equals(status);
    	Global.getOaSetInfo().isUsePush = usePush;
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
		// Deletion happens only with a bound window. Without one, false is returned even for an
		// existing folder.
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
		// Always reports true, since doClearAllCache gives no result.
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
		
		// Requires a bound window. The copy runs on a background thread and true is returned
		// before it finishes, so true does not mean the picture was saved.
		HtmlPage curPage = window_.getPageWindow();
		final String fullPath = Utils.getUrlPath(curPage.appid_, picpath,curPage.pageLocation_,curPage.pushidentifier_,window_.getPageWindow().pWindow_);
		
		Thread t = new Thread(new Runnable(){

			@Override
			public void run() {
				int startLoc = fullPath.lastIndexOf("/");
				int endLoc = fullPath.lastIndexOf(".");
				
				// The title is the text between the last '/' and the last '.', so
				// ".../img/a.b.jpg" gives "a.b". The path needs an extension after its last '/'.
				String picName = fullPath.substring(startLoc+1, endLoc);
				File f = new File(fullPath);
				byte[] picdata = Utils.streamToByteArray(f);
				
				String url = Utils.insertImage(GaeaMain.context_.getContentResolver(), picName, "", picdata);
		    	// A null URL from insertImage means nothing was inserted, and no scan is
		    	// requested.
		    	if(url != null){
		            // From KitKat on, the storage root is scanned through A7FileUtils. Older
		            // versions get the MEDIA_MOUNTED broadcast instead.
		            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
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
	    // Uses the legacy text clipboard API. A missing argument stores null.
	    cm.setText(cont); 
	    
		return true;	
		
	}
	
	/**
	 * 从剪切板获取字符串
	 * @return
	 */
	public String jsFunction_getClipboardContent(){
		final ClipboardManager cm = (ClipboardManager)GaeaMain.context_.getSystemService(Activity.CLIPBOARD_SERVICE);
		// "" is returned for an empty clipboard.
		CharSequence cs = cm.getText();
		if(cs!=null && cs.length()>0)
			return cs.toString();
		else
			return "";
	}
	
	public void jsFunction_openVideo(Object[] params){
		
		String videoPath = getParamString(params,0);
		
		// Requires a bound window.
		HtmlPage curPage = window_.getPageWindow();
		final String fullPath = Utils.getUrlPath(curPage.appid_, videoPath,curPage.pageLocation_,curPage.pushidentifier_,curPage.pWindow_);
		
        // Remote http, https, ftp and rtsp sources are handed straight to a video viewer.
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
					// Mode 644 lets other users read the file.
					Runtime.getRuntime().exec(new String[] { "chmod", "644", fullPath }).waitFor();
					Runtime.getRuntime().exec(new String[] { "chmod", "644", fullPath }).waitFor();
				} catch (Exception e1) {
					com.welmerex.gaea.client.util.Log.e(e1.getMessage());
				}
			
			Intent i = new Intent();
			// FLAG_ACTIVITY_NEW_TASK is set because the activity is started from context_, which
			// may not be an Activity.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setAction(Intent.ACTION_VIEW);
			File file = new File(fullPath);
			// The MIME type is derived from the file, and the URI comes from
			// A7FileUtils.getUriForFile.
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
 		// The URL is used as given, without path resolution.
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
		// With no argument, the system notification sound is played. With one argument, a file
		// resolved against the page view is played. Any other count, like a missing or empty URL,
		// falls back to the bundled exmobi_beep.ogg asset.
		switch (params.length) {
		case 0: {
			//播放本地通知默认音乐--查询手机设置的通知声音路径
			url = Settings.System.getString(GaeaMain.context_.getContentResolver(), Settings.System.NOTIFICATION_SOUND);
		}
			break;
		case 1: {
			HtmlPage curPage = window_!=null?window_.getPageWindow():Utils.getPageButAlertPage();

			// The argument is cast, not converted, so it must arrive as a Java String.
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
					// Playback is prepared synchronously on the calling thread, and playback
					// failures are ignored.
					MediaPlayer player = new MediaPlayer();
					player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
					player.prepare();
					player.start();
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
				MediaPlayer player = new MediaPlayer();
				
				player.setDataSource(url);
				player.prepare();
				player.start();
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
		// The database name is taken only when exactly one argument is given. Otherwise it stays
		// "", and the check below fails unless the active app id is itself empty.
		if (oParams.length == 1) {//仅获取指定应用指定数据库句柄
			dbName = getParamString(oParams, 0);//dbName
		}
		
		WinManagerModule mWinManager = (WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		Window win = mWinManager.getActiveWindow();
		// An active window is required, and only its own app's database is handed out.
		if(!win.appId_.equals(dbName)) return null;//不允许访问非本应用数据库
		
		BasicDataBase mDB = Utils.getAppDb(dbName);
		if(mDB == null) return null;
		
		// A closed database is reopened before it is wrapped for the script.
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
		
		// A single non-empty argument goes to Utils.exitExmobi. A JS null arrives as "null" and
		// takes this path too. Everything else exits without asking.
		if(oParams.length == 1){
			param0 = getParamString(oParams,0);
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
		
		// The arguments are ignored.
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
		// Same as openApnSetting, but it reports true.
		Utils.startApnSetting();
		return true;
	}
	
	/**
	 * 设置推送频率
	 * @param oParams
	 * @return
	 */
	public boolean jsFunction_setPushFrequency(Object[] oParams){
		
		// The frequency argument is required. Its value is saved at once, and the save result is
		// returned.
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
		// The first argument is cast, not converted, so it must arrive as a Java String. The same
		// holds for printer and closePrinter.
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
		// null comes back only for an index past the end. Context.toString turns a JS null into
		// "null" and undefined into "undefined", which is why callers test for those texts.
		if(oParams.length <= index) return null;
		Object param = oParams[index];
		String result = Context.toString(param);
		
		return result;
	}
	
	/**
	 * 获取整形参数值，oParams为参数列表，第index个参数，参数必须为Integer类型
	 */
	public static Integer getParamInteger(Object[] oParams,int index){
		
		// null only for a missing index. Every present value goes through Context.toInteger.
		if(oParams.length <= index) return null;
		Object param = oParams[index];
		Integer result = Context.toInteger(param);
		
		return result ;
	}
	
	/**
	 * 获取回调函数参数值，oParams为参数列表，第index个参数，参数必须为回调函数
	 */
	public static Function getParamFunction(Object[] oParams,int index){
		
		if(oParams.length <= index) return null;
		Object param = oParams[index];
		
		// Anything that is not a Function, including undefined and strings, gives null.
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
		
		
		// Only booleans and strings are converted; everything else gives null. Context.toBoolean
		// follows JavaScript truthiness, so any non-empty string, "false" included, becomes true.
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
		
		// Only a NativeArray is accepted; other values give null.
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
		// Unlike openVideo, the activity is started without FLAG_ACTIVITY_NEW_TASK, so context_
		// needs to be an Activity here.
		GaeaMain.context_.startActivity(intent);
		
	}
	
	/**
	 * 获取应用路径
	 * @return
	 */
	public String jsFunction_getAppPath(){
		String fileroot = Global.getFileRootPath();
		String appid =window_.getPageWindow().appid_;
		// Requires a bound window. The path is the file root, then apps/, then the page's app id,
		// with no trailing slash.
		String apppath = fileroot+"apps/"+appid;
		
		return apppath;
	}
	
	/**
	 * 设置水印内容
	 */
	public void jsFunction_setWatermarkContent(Object[] oParams){
		String content = getParamString(oParams, 0);		
		// Stored in a static field of GaeaMain. A missing argument stores null.
		GaeaMain.WATER_MASK_TEXT = content;
	}
	/**
	 * 设置应用角标显示的数字
	 * 
	 * @param oParams
	 */
	public void jsFunction_setBadgeNumber(Object[] oParams) {
		// 对于小米设置角标需要创建和启动通道名为newInfo的正常通知
		int count = getParamInteger(oParams, 0);
		// The count is required. On isMIUI() systems the badge travels on a real notification;
		// elsewhere ShortcutBadger sets or removes it directly. In both cases PushMessageCount
		// keeps the value for getBadgeNumber.
		if (OSJudgementUtil.isMIUI()) {
			mNotificationManager = (NotificationManager) GaeaMain.getContext().getSystemService(Activity.NOTIFICATION_SERVICE);
			//每次设置角标，取消之前的消息
			mNotificationManager.cancel(notificationId);
			// Negative counts are stored as 0.
			GaeaMain.PushMessageCount = (count <= 0 ? 0 : count);
			Intent notifyIntent = new Intent(GaeaMain.getContext(), MainActivity.class);
			PendingIntent appIntent = PendingIntent.getActivity(GaeaMain.getContext(), 0, notifyIntent, 0);
			Notification notification = new NotificationCompat.Builder(GaeaMain.getContext(), "newInfo")
					.setContentTitle("新的消息").setContentText("新消息").setSmallIcon(R.drawable.exmobi_xpush_logo)
					.setAutoCancel(true).setContentIntent(appIntent).setNumber(GaeaMain.PushMessageCount).build();
			ShortcutBadger.applyNotification(GaeaMain.getContext(), notification, GaeaMain.PushMessageCount);
			mNotificationManager.notify(notificationId, notification);
		} else {
			// Zero or a negative count removes the badge.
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
		NativeArray pmArray = getParamArray(oParams,1);
		
		if(appid != null && appid.length() >0){
			// The app must exist either in its app directory or under sys:apps/<appid>/config.xml.
			// Otherwise an alert is shown and nothing opens.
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
			
			// Session parameters are copied into whichever window is active right after
			// Utils.openApp returns. Each array element must be a JSParameterInfo.
			if(pmArray != null && pmArray.getLength()>0){
				Window win = ((WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER)).getActiveWindow();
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
		// clientdownloadurl must not be null. "" shows the no-app message, "-1" shows the
		// server-no-share message, and any other value opens the share screen.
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
	
	public void jsFunction_goHtmlPageById(Object args[]){
		String pageId;
		// Exactly one argument is required; anything else returns at once.
		if(args.length != 1){
			pageId = "";
		}
		else{
			pageId = getParamString(args, 0);
		}
		if(pageId == null || pageId.length() <= 0 ){
			return;
		}
		Window w = window_.getPageWindow().pWindow_;
		if(w==null||w.getHtmlPages() == null){
			return;
		}
		if(w == null){
			return;
		}
		w.getHtmlPagesCount();
		int groupStartLflag = -1;
		int index = -1;
		// The search runs from the end of the page list toward the start, so the page nearest the
		// end with that id, matched directly or as part of a group, is chosen. groupStartLflag
		// records which part of a group matched: 0 for main, 1 for left, 2 for right.
		ArrayList<HtmlPage> al = w.getHtmlPages();
		
		HtmlPage page = null;
		for(int i=al.size()-1;i>=0;i--){
			page = al.get(i);
			if(page.pageUniqueIdentifier_.equalsIgnoreCase(pageId)){
				index = i;
				break;
			}else{
				if(page instanceof HtmlGroup){
					HtmlGroup group = (HtmlGroup)page;
					if(group.mainPage_ != null &&
							group.mainPage_.pageUniqueIdentifier_.equalsIgnoreCase(pageId)){
						index = i;
						page = group;
						groupStartLflag = 0;
						break;
					}else 
						if(group.leftPage_ != null && 
								group.leftPage_.pageUniqueIdentifier_.equalsIgnoreCase(pageId)){
						index = i;
						page = group;
						groupStartLflag = 1;
						break;
					}else 
						if(group.rightPage_ != null && 
								group.rightPage_.pageUniqueIdentifier_.equalsIgnoreCase(pageId)){
						index = i;
						page = group;
						groupStartLflag = 2;
						break;
					}
				}
			}
		}
		
		if(index == -1){
			return;
		}
		boolean wasStartAll = true;
		// Every page above the target is stopped, destroyed, disposed, unlinked from its screen
		// view and removed, top first. With pages [A, B, C, D] and B's id, D and then C are
		// removed, and B becomes active at index 1.
		for(int i=al.size()-1;i>index;i--){
			HtmlPage p = al.get(i);
			if(p!=null){
				// wasStartAll ends up holding the value for the lowest removed page. When nothing
				// is removed it stays true.
				wasStartAll = Utils.isExecOnStartOrStop(p);
				p.onStop(false, false);
				p.onDestroy();
				p.dispose();
				GaeaMain.getInstance().removeHtmlPageScreenView(p);
				al.remove(p);
			}
		}
	
		w.setActivePageIndex(al.size()-1);
		if(page != null){

			// When lifecycle calls are not run, the top view is hidden instead of the page being
			// restarted.
			if( !wasStartAll ){
				GaeaMain.getInstance().hidTopView(page);
			}
			if(wasStartAll && page!=null && ! (page instanceof HtmlGroup) ){
				page.onStart(2,false);
			}
			page.startMarqueeTimer();
			page.clearViewPenClickStatus();
		}
		if(page !=null){
			if(page instanceof HtmlGroup){
				page.pageSwitchCount = 0;
				// 0: main page shown, 1: left page shown, 2: right page shown
				switch(page.status_){
				case 0:
					HtmlGroup group = (HtmlGroup)page;
					// If the matched part is not the one shown, the group switches to it with
					// argument 4. If it is already shown, or the group itself matched, the shown
					// part's onStart runs again.
					if(groupStartLflag == 1){
						group.showLeftPage(4);
					}else if(groupStartLflag == 2){
						group.showRightPage(4);
					}else{
						if(group.mainPage_ != null){
							group.mainPage_.onStart(2, false);
						}
					}
					break;
				case 1:
					group = (HtmlGroup)page;
					if(groupStartLflag == 0){
						group.showMainPage(4);
					}else if(groupStartLflag == 2){
						group.showRightPage(4);
					}else{
						if(group.leftPage_ != null){
							group.leftPage_.onStart(2, false);
						}
					}	
					break;
				case 2:
					group = (HtmlGroup)page;
					if(groupStartLflag == 0){
						group.showMainPage(4);
					}else if(groupStartLflag == 1){
						group.showLeftPage(4);
					}else{
						if(group.rightPage_ != null){
							group.rightPage_.onStart(2, false);
						}
					}	
					break;
				}
			}else{
				// A plain page is redrawn through an invalidate event instead of a group switch.
				EventObj.InvalidatePageEvent event = new EventObj.InvalidatePageEvent();
				event.rc = null;
				event.page = page;
				event.pageSwitch = false;
				event.initType = 1;
				GaeaMain.getInstance().invalidate(event);
				page.pageSwitchCount = 0;
			}
		}
	}
	
	public void jsFunction_createQrImage(Object args[]){
		//二维码内容
		String qrcode=getParamString(args, 0);
		//二维码图片名称
		String qrcodeName=getParamString(args, 1);
		// Requires a bound window. The image name is resolved against the page's root view.
		String qrcodePath = window_.getPageWindow().getRootView().getUrlPath(qrcodeName);
		//二维码图片尺寸
		int size=getParamInteger(args, 2);
		// The callbacks are kept in instance fields, so each call replaces those of the previous
		// call on the same object.
		successCallFun=getParamFunction(args, 3);
		errorCallFun=getParamFunction(args, 4);
		boolean margin = true;
		// The optional sixth argument controls the quiet border. A boolean is used as it is, and a
		// non-empty string goes through Utils.parseToBoolean with true as the default. Otherwise
		// the border stays on.
		if(args != null && args.length >= 6){
			if(args[5] instanceof Boolean){
				margin = Context.toBoolean(args[5]);
			}
			else if(args[5] instanceof String){
				String marginStr = (String)args[5];
				if(marginStr != null && marginStr.length() > 0 ){
					margin = Utils.parseToBoolean(marginStr, true);
				}
			}
		}
		//原生生成二维码
		try {
			// The image is square, size pixels on each side, as requested.
			Bitmap codeBitmap=encodeAsBitmap(qrcode, BarcodeFormat.QR_CODE, size, size,margin);
			if(codeBitmap==null){
				//二维码图片生成失败调用,返回失败回调执行
				window_.getPageWindow().js_.callJSFunction(errorCallFun, new Object[]{});
				return;
			}
			Utils.savePicture(codeBitmap, qrcodePath);
		} catch (WriterException e) {
			window_.getPageWindow().js_.callJSFunction(errorCallFun, new Object[]{});
			return;
		}
		
		//成功生成,返回回调,返回文件名
		window_.getPageWindow().js_.callJSFunction(successCallFun, new Object[]{qrcodeName});
		
	}

	//调用谷歌的QrCode进行生成
	public Bitmap encodeAsBitmap(String str, BarcodeFormat format, int widthpx,int heightpx,boolean margin) throws WriterException {
		Bitmap bitmap = null;
		Hashtable<EncodeHintType, Object> hst = null;
		// UTF-8 lets non-ASCII content be encoded. Error correction level H lets a reader recover
		// from about 30 percent damaged modules.
		hst = new Hashtable<EncodeHintType, Object>(2);
		hst.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		// Without a border, the margin hint is 0 and any padding left over from scaling is
		// trimmed, so the bitmap can end up smaller than widthpx by heightpx.
		if(!margin){
			hst.put(EncodeHintType.MARGIN, 0);
		}
		BitMatrix matrix = new MultiFormatWriter().encode(str, format, widthpx,heightpx,hst);
		if(!margin){
			matrix = deleteWhite(matrix);
		}
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			int offset = y * width;
			for (int x = 0; x < width; x++) {
				// Set modules become opaque black and all others opaque white in ARGB_8888.
				pixels[offset + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
			}
		}
		bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}      

	
	public static BitMatrix deleteWhite(BitMatrix matrix) {
	    // getEnclosingRectangle returns the left, top, width and height of the set area. The loops
	    // copy that area so it starts at (0, 0) in the new matrix.
	    int[] rec = matrix.getEnclosingRectangle();
	    int resWidth = rec[2] + 1;
	    int resHeight = rec[3] + 1;
	    
	    BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
	    resMatrix.clear();
	    for (int i = 0; i < resWidth; i++) {
	        for (int j = 0; j < resHeight; j++) {
	            if (matrix.get(i + rec[0], j + rec[1]))
	                resMatrix.set(i, j);
	        }
	    }
	    return resMatrix;
	}
	
	
	public boolean jsFunction_openImageContent(Object args[]){
		String imgContent = getParamString(args, 0);
        // The same temporary file is replaced on every call, so only the most recent image is
        // kept.
        String tempImagePath = Utils.getSysDirectory("tmp") + "/tempimage.png";
		File pictureFile = new File(tempImagePath);
		if(pictureFile.exists()){
			pictureFile.delete();
		}
		try {
			pictureFile.createNewFile();
			// The argument is base64-decoded into raw bytes and written unchanged. The png name
			// does not check the image format.
			byte[] decodebyte =	Utils.base64DecodeBytes(imgContent);
			FileOutputStream fos = new FileOutputStream(pictureFile);
			fos.write(decodebyte);
			fos.close();
		} catch (FileNotFoundException e) {
			Log.e(e.getMessage());
			return false;
		} catch (IOException e) {
			Log.e(e.getMessage());
			return false;
		}
		
		StringBuffer sb = new StringBuffer(100);
		sb.append("<html>\r\n");// html begin
		String previewStr = Utils.getString(R.string.exmobi_res_msg_priview);
		sb.append("<head>\r\n");

		sb.append("<meta content=\"charset=").append("UTF-8").append("\"/>");

		sb.append("<title show=\"false\" >").append(previewStr).append("</title>");
		sb.append("</head>\r\n");

		sb.append("<body style=\"margin:0;padding:0\">\r\n");
		sb.append("<imgpreview ");
		sb.append("curpage=\"").append(1).append("\" ");
		sb.append("totalpage=\"").append(1).append("\" ");

		// The preview page refers to the decoded file through its sys: path.
		sb.append("filepath=\"").append("sys:data/tmp/tempimage.png").append("\" ");

		sb.append(" />");

		sb.append("</body>");

		sb.append("<menubar show=\"false\" />");
		sb.append("</html>");//html end
		String result = sb.toString();
		OpenPageEvent event = new OpenPageEvent();
		event.isNewWindow_ = false;
		event.xhtml_ = result;
		event.target_ = 1;
		// The preview page opens in the current window through the window manager module.
		EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER,event , GaeaMain.getContext());
		// true once the file is written and the page event posted. Errors while writing the file
		// give false.
		return true;
	}
	
	public void jsFunction_open(Object args[]){
		String filePath=getParamString(args, 0);
		if(filePath!=null&&filePath.length()>0){
			HtmlPage curPage=null;
			if(window_!=null){
				curPage=window_.getPageWindow();
			}else{
				curPage= Utils.getPageButAlertPage();
			}
			String appid =curPage.appid_;
			// The path is resolved like a page link. A missing file shows a toast, and a failure
			// to open it shows the no-office-app toast.
			String openfilePath=Utils.getUrlPath(appid,filePath, curPage.pageLocation_,curPage.pushidentifier_, curPage.pWindow_);
			File file = new File(openfilePath);
			if(file.exists()){
				try {
					Utils.openFile(file);
				} catch (Exception e) {
					Toast.makeText((Activity)GaeaMain.getContext(), Utils.getString(R.string.exmobi_utils_noinstalloffice), Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText((Activity)GaeaMain.getContext(), Utils.getString(R.string.exmobi_res_msg_linkfilenotexist), Toast.LENGTH_LONG).show();
			}
		}

	}
	
	public String jsFunction_getDeviceType(){
		return Global.getGlobal().getDeviceType();
	}
	
	public boolean jsFunction_clearDownload(){
		String downLoadDir = Global.getGlobal().getDownLoadDirectory();
		// Returns FileUtils.deleteFile's result for the download directory.
		return FileUtils.deleteFile(downLoadDir);
	}
	
	public boolean jsFunction_isAppInstalled(Object[] args){
		String packageName = getParamString(args, 0);
		// An empty or missing package name gives false without a lookup.
		if(packageName!=null && packageName.length() >0){
			return Utils.isAppInstalled(packageName);
			
		}
		return false;
	}
	public void jsFunction_startLight(Object[] args){
		
		 try {  
		        // The camera is opened only once and reused until closeLight. The local surface
		        // view is made visible before it is opened.
		        if (camera == null) {  
		            /*
		             * 当不传递参数时，调用open后直接返回camera，调其他版本的open，比如:Camera.open(0),
		             * 当有多个相机时，这个值有可能不同，这时候就不能直接使用open()，而是得到相机的数量，根据相机的类型得到CameraId;
		             * 就是open中的那个int。
		             * 查看文档:
		             * Camera.getNumberOfCameras();
		             * Camera.getCameraInfo(camearId, info);
		             * cameraInfo中有相机的信息.
		             */  
		        	if(GaeaMain.getInstance().getLocalSurfaceView() != null){
		        		GaeaMain.getInstance().getLocalSurfaceView().setVisibility(android.view.View.VISIBLE);
		        	}
		            camera = Camera.open();
		        }  
		        
		      try{
		    	// A preview surface is attached when GaeaMain has one. A failure to attach is
		    	// logged, and the torch is switched on anyway.
		    	if(GaeaMain.getInstance().getSurfaceHolder() != null){
		        	//预览
		            camera.setPreviewDisplay(GaeaMain.getInstance().getSurfaceHolder());
		        }  
		      }catch(IOException ex){
		    	  Log.e(ex.getMessage());
		      }
		        
		        Camera.Parameters parameters = camera.getParameters();  
		        // Torch mode with a running preview keeps the flash lit until closeLight stops the
		        // preview.
		        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);  
		        camera.setParameters(parameters);  
		        
		        camera.startPreview();  
		          
		    } catch (Exception e) {
		    	Log.e(e.getMessage());
		    }  
	}
	
	public void jsFunction_closeLight(Object[] args){
		
	        try {
	        	if(GaeaMain.getInstance().getLocalSurfaceView() != null){
	        		GaeaMain.getInstance().getLocalSurfaceView().setVisibility(android.view.View.INVISIBLE);
	        	}
	            // Releasing the camera and clearing the static field lets the next startLight open
	            // it again.
	            if (camera != null) {  
	                camera.stopPreview();  
	                camera.release();  
	                camera = null;  
	            }  
	        } catch (Exception e) {  
	        	Log.e(e.getMessage());
	        }  
	}
	
	public String jsFunction_getMac(Object[] args){
		return Global.getGlobal().getDeviceMac(GaeaMain.getContext());
	}
	
	
	
	public void jsFunction_installApk(Object args[]){
		String uriString=getParamString(args, 0);
		// The callback is stored before the path is checked, so even an empty path replaces any
		// pending callback. ApkSuccessCallBack(String) runs it later.
		ApkSuccessCallBack=getParamFunction(args, 1);

		
		if(uriString==null||uriString.length()<=0){
			return;
		}
		HtmlPage curPage=null;
		if(window_!=null){
			curPage=window_.getPageWindow();
		}else{
			curPage= Utils.getPageButAlertPage();
		}
		String appid =curPage.appid_;
		String openfilePath=Utils.getUrlPath(appid,uriString, curPage.pageLocation_,curPage.pushidentifier_, curPage.pWindow_);
		//注册安装广播
		AppInstallBroadCastReceiver appInstallReceiver=new AppInstallBroadCastReceiver();
		appInstallReceiver.isUtilInstall=true;
        // Package broadcasts carry a package: data URI, so the filter needs that scheme to match.
        // Both new installs and replacements are caught.
        IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addDataScheme("package");
        packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        try{
        	// A registration failure is ignored, and the package file is opened anyway.
        	GaeaMain.getContext().registerReceiver(appInstallReceiver, packageFilter);
        }catch(Exception e){
        	
        }
		Utils.openFile(openfilePath, GaeaMain.getContext());
	}
	
	//param 1 packagename ,param2 success callback
	public void jsFunction_uninstallApk(Object args[]){
		String uriString=getParamString(args, 0);
		ApkSuccessCallBack=getParamFunction(args, 1);
		
		
		if(uriString==null||uriString.length()<=0){
			return;
		}
		Uri uri = Uri.parse("package:"+uriString);
		// ACTION_DELETE asks the system to show the uninstall prompt for the package. The receiver
		// is registered only after that activity starts, and both steps share one catch that
		// ignores failures.
		Intent intent = new Intent(Intent.ACTION_DELETE,uri);
		try{
			GaeaMain.getContext().startActivity(intent);

			AppUninstallBroadCastReceiver mAppUninstallMsgReceiver=new AppUninstallBroadCastReceiver();
			mAppUninstallMsgReceiver.isUtilInstall=true;
			mAppUninstallMsgReceiver.mPackageName=uriString;
	        IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
	        packageFilter.addDataScheme("package");

			GaeaMain.getContext().registerReceiver(mAppUninstallMsgReceiver, packageFilter);
			
		}catch(Exception e){
			
		}
		
	}
	
	public static void  ApkSuccessCallBack(String packageName){
		// Runs only once: the callback gets the package name and is then cleared, so later
		// broadcasts do nothing.
		if(ApkSuccessCallBack!=null){
			JSUtil.executeonCallback(ApkSuccessCallBack, null, new Object[]{packageName});
			
		}
		ApkSuccessCallBack=null;
	}
	
	public void jsFunction_unZip(Object args[]){
		final String zipName=getParamString(args, 0);
        final String folderName=getParamString(args, 1);
		// The callback receives 1 for missing arguments or a missing archive, 0 with the folder
		// path on success, and 2 with null on failure.
		unzipCallBack=getParamFunction(args, 2);
		

		if(zipName==null||folderName==null){
			unzipFileCallBack(1,null);
			return;
		}
		HtmlPage curPage=null;
		if(window_!=null){
			curPage=window_.getPageWindow();
		}else{
			curPage= Utils.getPageButAlertPage();
		}
		String appid =curPage.appid_;
		final String zipPath=Utils.getUrlPath(appid,zipName, curPage.pageLocation_,curPage.pushidentifier_, curPage.pWindow_);
		// The folder path gets a trailing '/' before it is used.
		final String folderPath=Utils.getUrlPath(appid,folderName, curPage.pageLocation_,curPage.pushidentifier_, curPage.pWindow_)+"/";
		if(zipPath.length()>0&&folderPath.length()>0){
			File zipFile = new File(zipPath);
			if( !zipFile.exists()){
				unzipFileCallBack(1,null);
				return;
			}
			File folderFile = new File(folderPath);
			if(!folderFile.exists()){
				// mkdir creates only the last level, so the parent of the target folder must
				// already exist.
				folderFile.mkdir();
			}

			// The optional fourth argument is the archive password passed to FileUtils.unZipFile.
			final String password = getParamString(args, 3);
			Thread thread = null;
			try{
				thread = new Thread(new Runnable() {

					@Override
					public void run() {
						String unZipPath = folderPath;
						int result = FileUtils.unZipFile(zipPath, unZipPath, password);
						// Any non-zero result from unZipFile is reported as 2.
						if(result!=0){
							unZipPath = null;
							result = 2;
						}else{
							result = 0;
						}
						unzipFileCallBack(result,unZipPath);
					
					}
					
				});
				thread.start();
			}catch(Exception e){
				
			}
			
			
		}else{
			unzipFileCallBack(1,null);
		}
		
	}
	
	
	
	public static void  unzipFileCallBack(final int res,final String folderFilePath){
		// The callback runs on the handler from Utils.getOpenPageHander(), not on the worker
		// thread, and is cleared afterwards. Because the field is static, overlapping operations
		// leave only the last callback registered.
		Utils.getOpenPageHander().post(new Runnable(){
			@Override
			public void run() {
				if(unzipCallBack!=null){
					Object[] args = new Object[]{
							 res,folderFilePath
					 };
					JSUtil.executeonCallback(unzipCallBack, null, args);
					
				}
				unzipCallBack=null;
			}
			
			
		});
		
	}
	
	public static void  zipFileCallBack(final int res,final String folderFilePath){
		// Same delivery as unzipFileCallBack, for zip results.
		Utils.getOpenPageHander().post(new Runnable(){
			@Override
			public void run() {
				if(zipCallBack!=null){
					Object[] args = new Object[]{
							 res,folderFilePath
					 };
					JSUtil.executeonCallback(zipCallBack, null, args);
					
				}
				zipCallBack=null;
			}
			
			
		});
	}
	
	public String jsFunction_getLanguage(Object args[]){
		
		return Global.getGlobal().getLanguage(GaeaMain.getContext());
	}
	
	public String jsFunction_getNativeVersion(Object args[]){
		String packageName = getParamString(args, 0);
		if(packageName!=null&& packageName.length()>0){
			PackageInfo packageInfo = null;  
	        try {  
	            // Returns the installed version name. null means the package is unknown or no name
	            // was given.
	            packageInfo = GaeaMain.getContext().getPackageManager().getPackageInfo(packageName, 0x00004000);  
	            if (packageInfo != null)  
	                return packageInfo.versionName;  
	        } catch (PackageManager.NameNotFoundException e) {  
	        	Log.e("JSUtil", "getSoftwareVersion() " + e.getMessage());  
	        }  
		}
		return null;
	}
	
	public void jsFunction_startAppUpdate(Object args[]){
		
		Function startAppUpdateCallBack = null;
		// The callback is optional and travels on the event.
		if(args != null && args.length > 0){
			startAppUpdateCallBack = getParamFunction(args, 0);
		}
		
		HtmlPage curPage=null;
		if(window_!=null){
			curPage=window_.getPageWindow();
		}else{
			curPage= Utils.getPageButAlertPage();
		}
		
		String appid = curPage.appid_;
		String configXmlPath = Utils.getAppIdFilePath(appid,"config.xml");
		File configXmlFile = new File(configXmlPath);
		// A missing or empty config.xml, or one that does not parse, ends the call without posting
		// anything or calling the callback.
		if(configXmlFile.exists() && configXmlFile.length() > 0){
			DomElement elt = DomParser.parseXmlFile(configXmlPath,GaeaMain.getContext());
			if(elt == null){
				return ;
			}
			
			// The installed version is read from the version element of config.xml, which must
			// exist.
			DomElement vElt = elt.selectChildNode("version");
			String version  = vElt.getText();
			

			final QueryLatestAppEvent resetappevent = new QueryLatestAppEvent(appid, version);
			resetappevent.isHomepageUseNet_ = false;
			resetappevent.startAppUpdateCallBack = startAppUpdateCallBack;
			// The event is posted from the open-page handler rather than from the calling thread.
			Utils.openPageHander.post(new Runnable(){
				@Override
				public void run() {
					EventManager.getInstance().postEvent(Module.MODULE_DATAMANAGER, resetappevent , GaeaMain.getContext());
					
				}
			});
			
			
		}
	}// 深信服vpn 停止回调函数

	@Override
	public String getClassName() {
		// The name under which Rhino registers this host object.
		return "JSUtil";
	}

	public String jsFunction_getOs() {
		return "android";
	}

	public void jsFunction_shell(String name, String param) {

	}
	public void jsFunction_openVideoPlayer(Object[] params){

	}

	public void jsFunction_startClientUpdate(final Object[] params) {
		HtmlPage curPage; 
		if (params != null && params.length > 0) {
			// The callback is static and shared. Without one, no page is attached to the request.
			clientUpdateOnCallBack = JSUtil.getParamFunction(params, 0);
		}
		String strAppid = Global.getGlobal().currentApp_;
		if(strAppid == null || strAppid.length() <=0){
			// A fixed default app id is used when no app is current.
			strAppid = "home_exmobi@welmerex";
		}
		final GaeaReqEvent httpReq = new GaeaReqEvent(
				strAppid,
				12);
		if (clientUpdateOnCallBack != null) {
			if (window_ != null) {
				curPage = window_.getPageWindow();
			} else {
				curPage = Utils.getPageButAlertPage();
			}
			httpReq.suceessCallBack = clientUpdateOnCallBack;
			httpReq.page_ = curPage;
		}
		// The request always asks for the latest client version.
		httpReq.isDefaultQueryLatestClient_ = true;
		Utils.openPageHander.post(new Runnable() {
			@Override
			public void run() {
				EventManager.getInstance().postEvent(Module.MODULE_CONNECT,
						httpReq, GaeaMain.getContext());
			}
		});
	}

	public String jsFunction_getOsVersion() {
		String ver = Global.getGlobal().osVersion_;
		return ver;
	}

	public void jsFunction_restartXloc() {
		Utils.restartXloc(GaeaMain.getContext());
	}

	public String jsFunction_getApn() {
		return Global.getGlobal().loadApn(GaeaMain.getContext());
	}

	public int jsFunction_getMobileConnectType() {
		android.content.Context ctx = GaeaMain.getContext();
		// -1 when no network is available at all. A connected Wi-Fi network gives 3 before the
		// mobile type is looked at.
		if (!NetworkUtil.isNetworkAvailable(ctx)) {
			return -1;
		}

		ConnectivityManager connectivityManager = (ConnectivityManager) ctx
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
			return 3;
		}

		TelephonyManager telephonyManager = ((TelephonyManager) ctx
				.getSystemService(android.content.Context.TELEPHONY_SERVICE));
		int networkType = telephonyManager.getNetworkType();
		// Mobile types fall into three groups. GPRS, EDGE, CDMA, 1xRTT, HSUPA and HSPA give 0.
		// UMTS, HSDPA, EVDO 0/A/B, eHRPD and HSPA+ give 1. LTE gives 2, and anything else,
		// including unknown, gives -1.
		switch (networkType) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case 9: // HSUPA
			case 10: // HSPA
				return 0;
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case 8: // HSDPA
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				return 1;
			case TelephonyManager.NETWORK_TYPE_LTE:
				return 2;
			default:
				return -1;
		}
	}

	public Object jsFunction_getAvailableMemory() {
		float f = Utils.getAvailMemory(GaeaMain.getContext());
		// Going through the float's text keeps its short decimal form, so 12.3f becomes 12.3
		// rather than 12.300000190734863.
		return new Double("" + f);
	}

	public JSSangforInfo jsFunction_getSangforInfo() {
		OaSetInfo oaSetInfo = Global.getOaSetInfo();
		// The six VPN fields, passwords included, are copied into a new script object. Without
		// settings the object stays empty.
		JSSangforInfo jsInfo = new JSSangforInfo();
		if (oaSetInfo != null) {
			jsInfo.jsSet_vpnIp(oaSetInfo.vpnIp_);
			jsInfo.jsSet_vpnPort(oaSetInfo.vpnPort_);
			jsInfo.jsSet_authName(oaSetInfo.authName_);
			jsInfo.jsSet_authPassword(oaSetInfo.authPassword_);
			jsInfo.jsSet_certFile(oaSetInfo.certFile_);
			jsInfo.jsSet_certPassword(oaSetInfo.certPassword_);
		}

		return jsInfo;
	}

	private boolean isVPNSettingChange(JSSangforInfo setInfo, OaSetInfo saveInfo) {
		if (setInfo == null || saveInfo == null) {
			return false;
		}

		// A field counts as changed only when both the stored and the new value are non-null and
		// differ. A null on either side is treated as unchanged.
		if (saveInfo.authName_ != null && setInfo.jsGet_authName() != null
				&& !saveInfo.authName_.equals(setInfo.jsGet_authName())) {
			return true;
		}

		if (saveInfo.authPassword_ != null && setInfo.jsGet_authPassword() != null
				&& !saveInfo.authPassword_.equals(setInfo.jsGet_authPassword())) {
			return true;
		}

		if (saveInfo.certFile_ != null && setInfo.jsGet_certFile() != null &&
				!saveInfo.certFile_.equals(setInfo.jsGet_certFile())) {
			return true;
		}

		if (saveInfo.certPassword_ != null && setInfo.jsGet_certPassword() != null &&
				!saveInfo.certPassword_.equals(setInfo.jsGet_certPassword())) {
			return true;
		}

		return false;
	}

	private boolean isVPNSettingIpChange(JSSangforInfo setInfo, OaSetInfo saveInfo) {
		if (setInfo == null || saveInfo == null) {
			return false;
		}

		// Only address and port are compared here, by the same null rule as isVPNSettingChange.
		if (saveInfo.vpnIp_ != null && setInfo.jsGet_vpnIp() != null &&
				!saveInfo.vpnIp_.equals(setInfo.jsGet_vpnIp())) {
			return true;
		}

		if (saveInfo.vpnPort_ != null && setInfo.jsGet_vpnPort() != null &&
				!saveInfo.vpnPort_.equals(setInfo.jsGet_vpnPort())) {
			return true;
		}

		return false;
	}

	public void jsFunction_saveSangforInfo(Object[] params) {
		if (params.length > 0) {
			JSSangforInfo setInfo = getSangforInfo(params, 0);
			OaSetInfo saveInfo = Global.getOaSetInfo();
			if (setInfo == null || saveInfo == null) {
				return;
			}

			boolean isSetIpOk = true;
			// Without a stored address, the VPN is initialised now and no restart follows,
			// whatever changed.
			if (saveInfo.vpnIp_ == null || saveInfo.vpnIp_.length() <= 0) {
				isSetIpOk = false;
				GaeaAndroid.initVpn();
			}

			// Both change checks run before the stored values are overwritten. After the copy
			// below they would always report no change.
			boolean isChangeIp = isVPNSettingIpChange(setInfo, saveInfo);
			boolean isChange = isVPNSettingChange(setInfo, saveInfo);
			saveInfo.vpnIp_ = setInfo.jsGet_vpnIp();
			saveInfo.vpnPort_ = setInfo.jsGet_vpnPort();
			saveInfo.authName_ = setInfo.jsGet_authName();
			saveInfo.authPassword_ = setInfo.jsGet_authPassword();
			saveInfo.certFile_ = setInfo.jsGet_certFile();
			saveInfo.certPassword_ = setInfo.jsGet_certPassword();
			// The new values are saved in every case, even when no restart follows.
			Global.getGlobal().saveSetting();

			int curState = ExmobiSdkSanforVpnEngine.vpnQueryStatus();
			if (isSetIpOk) {
				// A restart happens when address or port changed, or when credentials changed
				// while the VPN is in the authenticated state.
				if (isChangeIp || (isChange &&
						curState == ExmobiSdkSanforVpnEngine.getIVpnDelegateStatus(ExmobiSdkSanforVpnEngine.VPN_STATUS_AUTH_OK))) {
					GaeaMain.quitVpn();

					GaeaAndroid.initVpn();
					// With a specified app, the whole app is reloaded. Otherwise all applications
					// are closed and the previously active app is reopened.
					if (Global.getGlobal().specifiedAppid_ != null &&
							Global.getGlobal().specifiedAppid_.length() > 0) {
						Utils.doReLoadApp(GaeaMain.getContext());
					} else {
						Utils.openPageHander.post(new Runnable() {

							@Override
							public void run() {
								WinManagerModule module = (WinManagerModule)
										EventManager.getInstance().getModule(
												0);
								Window win = module.getActiveWindow();
								if (null == win) {
									return;
								}
								// The app id is read before the close event is posted, so it names
								// the app that was active.
								String appId = win.appId_;

								CloseAllApplicationEvent evtClose = new CloseAllApplicationEvent();
								EventManager.getInstance().postEvent(
										0,
										evtClose, GaeaMain.getContext());

								final OpenAppEvent event = new OpenAppEvent(appId);
								// Reopening is posted to the handler again, so it runs after the
								// current task, in which the close event was posted.
								Utils.openPageHander.post(new Runnable() {

									@Override
									public void run() {
										EventManager
												.getInstance()
												.postEvent(
														0,
														event, GaeaMain.getDeskTopActivyty());

									}
								});

							}
						});

					}
				}
			}
		}
	}

	public static JSSangforInfo getSangforInfo(Object[] params, int index) {
		if (params.length <= index) {
			return null;
		}

		Object jsObj = params[index];
		// Anything other than a JSSangforInfo at that index gives null.
		if (jsObj instanceof JSSangforInfo) {
			return (JSSangforInfo) jsObj;
		}

		return null;
	}

	public static void onvpnCallback(int code) {
		// Runs only once: the callback is cleared after it runs.
		if (vpnCallBack != null) {
			Object[] argu = { code };
			JSUtil.executeonCallback(vpnCallBack, null, argu);
		}
		vpnCallBack = null;
	}

	public static void onvpnStopCallback(int code) {
		if (vpnStopCallBack != null) {
			Object[] argu = { code };
			JSUtil.executeonCallback(vpnStopCallBack, null, argu);
		}
		vpnStopCallBack = null;

	}

	/**
	 * 启动深信服VPN
	 *
	 * @param params
	 */
	public void jsFunction_startSangforVpn(final Object[] params) {
		if (params.length > 0) {
			// The callback is replaced only when an argument is given. Without one, an earlier
			// callback stays registered.
			vpnCallBack = JSUtil.getParamFunction(params, 0);
		}

		int curState = ExmobiSdkSanforVpnEngine.vpnQueryStatus();
		// Only the not-started and initialised states start work, init and login respectively. A
		// failed init reports 1 and a failed login 2 straight away. Any other state does nothing
		// here, and later outcomes arrive through onvpnCallback.
		if (curState == ExmobiSdkSanforVpnEngine.getIVpnDelegateStatus(ExmobiSdkSanforVpnEngine.VPN_STATUS_UNSTART)) {
			if (!ExmobiSdkSanforVpnEngine.initSslVpn()) {
				onvpnCallback(1);
			}
		} else if (curState == ExmobiSdkSanforVpnEngine.getIVpnDelegateStatus(ExmobiSdkSanforVpnEngine.VPN_STATUS_INIT_OK)) {
			if (!ExmobiSdkSanforVpnEngine.doVpnLogin(-1, "")) {
				onvpnCallback(2);
			}

		}
	}

	/**
	 * 停止深信服VPN
	 *
	 * @param params
	 */
	public void jsFunction_stopSangforVpn(final Object[] params) {
		if (params.length > 0) {
			vpnStopCallBack = JSUtil.getParamFunction(params, 0);
		}
		// Only a failed stop reports straight away, with code 1.
		if (!ExmobiSdkSanforVpnEngine.stopVpn()) {
			onvpnStopCallback(1);
		}
	}

	public int jsFunction_getSangforVpnStatus() {
		int curStatus = ExmobiSdkSanforVpnEngine.vpnQueryStatus();
		// any other status is returned unchanged
		int ret = curStatus;
		// The three known states map to 0 for authenticated, 1 for not started and 2 for
		// initialised.
		if (curStatus == ExmobiSdkSanforVpnEngine.getIVpnDelegateStatus(ExmobiSdkSanforVpnEngine.VPN_STATUS_AUTH_OK)) {
			ret = 0;
		} else if (curStatus == ExmobiSdkSanforVpnEngine.getIVpnDelegateStatus(ExmobiSdkSanforVpnEngine.VPN_STATUS_UNSTART)) {
			ret = 1;
		} else if (curStatus == ExmobiSdkSanforVpnEngine.getIVpnDelegateStatus(ExmobiSdkSanforVpnEngine.VPN_STATUS_INIT_OK)) {
			ret = 2;
		}
		return ret;
	}

	public boolean jsFunction_setCdf(Object[] params) {
		boolean bRet = false;
		String themeid = JSUtil.getParamString(params, 0);
		// A missing argument returns false. An empty id clears the stored theme of the active app.
		if (themeid != null) {
			try {
				WinManagerModule module = (WinManagerModule) EventManager
						.getInstance().getModule(Module.MODULE_WINMANAGER);
				if (module != null) {
					Window activeWin = module.getActiveWindow();
					if (activeWin != null && activeWin.appId_ != null
							&& activeWin.appId_.length() > 0) {
						if (themeid.length() <= 0) {
							ActivityUtil.savePreference(GaeaMain.getContext(),
									"apptheme_themeid_"
											+ activeWin.appId_, "");
						} else {
							// A non-empty id must name a folder holding cdf.xml; id "blue" needs
							// theme/blue/cdf.xml in the app. Otherwise false is returned and
							// nothing is stored.
							StringBuffer sb = new StringBuffer();
							sb.append("theme").append('/').append(themeid)
									.append('/').append("cdf.xml");
							String strRelPath = sb.toString();
							String strCdf = Utils.getAppIdFilePath(
									activeWin.appId_, strRelPath);
							File cdfFile = new File(strCdf);
							if (!cdfFile.exists()) {
								return bRet;
							}
							ActivityUtil.savePreference(GaeaMain.getContext(),
									"apptheme_themeid_"
											+ activeWin.appId_, themeid);
						}
						// The app is reloaded after the preference changes, and true is returned.
						// An exception is logged and gives false.
						Utils.doReLoadApp(GaeaMain.getContext());
						bRet = true;
					}
				}
			} catch (Exception ex) {
				Log.e("JSUtil", "setCdf fail: " + ex.getMessage());
			}
		}

		return bRet;
	}

	public String jsFunction_getCdf() {
		String cdf = "";
		try {
			WinManagerModule module = (WinManagerModule) EventManager
					.getInstance().getModule(Module.MODULE_WINMANAGER);

			if (module != null) {
				Window activeWin = module.getActiveWindow();
				if (activeWin != null && activeWin.appId_ != null
						&& activeWin.appId_.length() > 0) {
					// The stored preference wins, and the window's own themeID is used only when
					// nothing was stored. "" is returned when no app is active.
					cdf = ActivityUtil.getPreference(GaeaMain.getContext(),
							"apptheme_themeid_"
									+ activeWin.appId_, null);
					if (cdf == null && activeWin.themeID != null) {
						cdf = activeWin.themeID;
					}
				}
			}
		} catch (Exception ex) {
			Log.e("JSUtil", "getCdf fail: " + ex.getMessage());
		}

		return cdf;
	}

	public static String arrayToString(Object[] params, int index) {
		String ret = "";
		// "" when the index is out of range or the value is not a NativeArray.
		if (index < params.length && params[index] instanceof NativeArray) {
			NativeArray array = (NativeArray) params[index];
			ret = array.toString();
		}
		return ret;
	}

	public static String[] toStringArray(Object[] params, int index) {
		String[] array = null;
		// null under the same conditions as arrayToString.
		if (index < params.length && params[index] instanceof NativeArray) {
			NativeArray a = (NativeArray) params[index];
			array = a.toStringArray();
		}
		return array;
	}

	/*
	 * var ret = exmobi.setPageDataClearDay(0); // if(ret==0) { clear data when
	 * exit app } else { clear data per ret days }
	 */
	public boolean jsFunction_setPageDataClearDay(Object[] params) {
		int day = 0;
		if (params.length == 1) {
			// A value that does not parse, or any argument count other than one, stores 0.
			day = Utils.parseToInt(JSUtil.getParamString(params, 0), 0);
		}

		OaSetInfo oaSetInfo = Global.getOaSetInfo();
		oaSetInfo.pageDataCacheDay_ = day;
		Global.getGlobal().saveSetting();

		return true;
	}

	public int jsFunction_getPageDataClearDay() {
		OaSetInfo oaSetInfo = Global.getOaSetInfo();
		return oaSetInfo.pageDataCacheDay_;
	}

	public void jsFunction_openBaiduMapNavi(Object[] params) {
		if (params == null || params.length != 1) {
			return;
		}

		// The single argument is turned into JSON text and parsed again. Keys that are absent keep
		// their defaults.
		String jsonData = Context.jsonToString(params[0]);
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			String startLan = "";
			String startLon = "";
			String startName = "";
			String endLan = "";
			String endLon = "";
			String endName = "";
			String content = "";
			try {
				startLan = jsonObject.getString("startLan");
			} catch (JSONException e) {
			}

			try {
				startLon = jsonObject.getString("startLon");
			} catch (JSONException e) {

			}

			try {
				startName = jsonObject.getString("startName");
			} catch (JSONException e) {

			}

			try {
				endLan = jsonObject.getString("endLan");
			} catch (JSONException e) {

			}

			try {
				endLon = jsonObject.getString("endLon");
			} catch (JSONException e) {

			}

			try {
				endName = jsonObject.getString("endName");
			} catch (JSONException e) {

			}

			String mode = "driving";
			try {
				mode = jsonObject.getString("mode");
			} catch (JSONException e) {

			}

			String coordType = "bd09ll";
			try {
				coordType = jsonObject.getString("coordType");
			} catch (JSONException e) {

			}
			// Coordinates given as wgs84 are declared as gcj02 instead.
			if (coordType.equals("wgs84")) {
				coordType = "gcj02";
			}

			String city = "";
			try {
				city = jsonObject.getString("city");
			} catch (JSONException e) {

			}

			// The intent URI carries the origin name and coordinates, the destination name and
			// coordinates, and the mode, and it names the map app's package.
			content = "intent://map/direction?origin=name:" + startName
					+ "|latlng:" + startLan + "," + startLon + "&destination="
					+ "name:" + endName + "|latlng:" + endLan + "," + endLon
					+ "&mode=" + mode
					+ "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";

			Intent intent = null;
			try {
				// If parsing fails, intent stays null and the launch below throws, ending in the
				// same toast as a missing map app.
				intent = Intent.getIntent(content);
			} catch (URISyntaxException e) {
				Log.e(e.getMessage());
			}

			try {
				GaeaMain.context_.startActivity(intent);
			} catch (Exception ex) {
				android.widget.Toast.makeText(GaeaMain.context_,
						Utils.getString(R.string.exmobi_baidumapview_baidumap),
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException ex) {
			Log.e(ex.getMessage());
		}
	}

	public String jsFunction_getManufacture() {
		// Lower-cased so scripts can compare it without regard to case.
		return Build.MANUFACTURER.toLowerCase();
	}

	public boolean jsFunction_isSupportBluetooth() {
		// true when the device has a Bluetooth adapter.
		return BluetoothAdapter.getDefaultAdapter() == null ? false : true;
	}

	public String jsFunction_getMobileOperatorName() {
		// Requires a bound window. An empty operator name is returned as null.
		TelephonyManager phoneManager = (TelephonyManager) window_
				.getPageWindow().context_
				.getSystemService(android.content.Context.TELEPHONY_SERVICE);
		String operateName = phoneManager.getNetworkOperatorName();
		if (operateName == null || operateName.length() == 0)
			operateName = null;

		return operateName;
	}

	public String jsFunction_getSimSerialNumber() {
		TelephonyManager phoneManager = (TelephonyManager) window_
				.getPageWindow().context_
				.getSystemService(android.content.Context.TELEPHONY_SERVICE);

		String phoneNum = phoneManager.getLine1Number();
		if (phoneNum == null || phoneNum.length() == 0)
			phoneNum = null;

		return phoneNum;
	}

	public Object jsFunction_stringToJson(Object[] params) {
		if (params == null || params.length != 1) {
			return null;
		}

		String strTxt = JSUtil.getParamString(params, 0);
		StringBuffer strJs = new StringBuffer();
		// Single quotes become double quotes so the text can sit inside eval('(...)'); {'a':1}
		// becomes eval('({"a":1})'). Quotes inside values are converted too.
		strTxt = strTxt.replace("'", "\"");
		strJs.append("eval('(").append(strTxt).append(")')");
		// The script runs in the page's own script context, reached through glob_.
		Object retObj = glob_.getPageWindow().js_.getContext()
				.callFunction(strJs.toString());

		// null when evaluation gives nothing or an empty string form.
		if (retObj == null || retObj.toString().length() == 0) {
			return null;
		}
		return retObj;
	}

	public String jsFunction_jsonToString(Object[] params) {
		if (params == null || params.length != 1) {
			return null;
		}
		Object headerObject = params[0];
		return Context.jsonToString(headerObject);
	}

	public void jsFunction_zip(Object[] params) {
		// 文件路径
		String dirPath = JSUtil.getParamString(params, 0);
		String apkPath = JSUtil.getParamString(params, 1);
		// The callback is static and runs through zipFileCallBack. It receives 1 for bad input or
		// a missing source folder, 0 with the archive path on success, and 2 on failure.
		zipCallBack = JSUtil.getParamFunction(params, 2);
		if (apkPath == null || dirPath == null) {
			zipFileCallBack(1, null);
			return;
		}

		HtmlPage curPage;
		if (window_ != null) {
			curPage = window_.getPageWindow();
		} else {
			curPage = Utils.getPageButAlertPage();
		}

		final String zipPath = Utils.getUrlPath(curPage.appid_, apkPath,
				curPage.pageLocation_, curPage.pushidentifier_, curPage.pWindow_);
		final String folderPath = Utils.getUrlPath(curPage.appid_, dirPath,
				curPage.pageLocation_, curPage.pushidentifier_, curPage.pWindow_);
		if (folderPath.length() <= 0 || !new File(folderPath).exists()) {
			zipFileCallBack(1, null);
			return;
		}

		// This check uses the argument as given, not folderPath. An existing regular file reports
		// 1.
		File fi = new File(dirPath);
		if (fi.isFile()) {
			if (fi.exists()) {
				zipFileCallBack(1, null);
				return;
			}
		}

		// The optional fourth argument is the archive password.
		final String password = JSUtil.getParamString(params, 3);
		try {
			new Thread(new  Runnable() {
				@Override
				public void run() {
					String resultPath = zipPath;
					int iRet = 2;
					try {
						int ret = FileUtils.zipFolder(folderPath, resultPath, password);
						if (ret != 0) {
							iRet = 2;
							resultPath = null;
						} else {
							iRet = 0;
						}
					} catch (Exception ex) {
						Log.e(ex.getMessage());
					}
					zipFileCallBack(iRet, resultPath);
				}
			}).start();
		} catch (Exception e) {
		}
	}

	public boolean jsFunction_checkwifi(Object[] params) {
		// Delegates to the static jsUtil2, that is, the helper built by the most recent
		// constructor.
		return jsUtil2.jsFunction_checkwifi(params);
	}

}

/*
 * Builds a crash report when an uncaught exception reaches it: the stack text, the current
 * activity name, and a JSON snapshot of device, network, application, server-setting and storage
 * details. The report is handed to UmsAgent.saveInfoToFile under the "errorInfo" key. It is a
 * lazily created singleton whose context must be supplied through init before any crash, since
 * every lookup at crash time uses that context. uncaughtException fills the stacktrace and
 * activities fields first, because getErrorInfoJSONString reads them while building the record.
 */
package com.welmerex.gaea.client.logupload.ums.common;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.welmerex.gaea.client.common.AppManager;
import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.RunningAppInfo;
import com.welmerex.gaea.client.util.Utils;
import com.google.gson.JsonObject;

import java.util.List;

public class MyCrashHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * Created on the first getInstance call; the method is synchronized, so concurrent first calls
	 * still yield one instance.
	 */
	private static MyCrashHandler myCrashHandler = null;
	private Context context;
	private String stacktrace;
	private String activities;

	private MyCrashHandler()
	{

	}

	public synchronized static MyCrashHandler getInstance()
	{
		if(myCrashHandler!=null)
		{
			return myCrashHandler;
		}
		else
		{
			myCrashHandler = new MyCrashHandler();
			return myCrashHandler;
		}
	}

	public void init(Context context)
	{
		// Must run before a crash is handled, since uncaughtException and the report builder use
		// only this stored context.
		this.context = context;

	}

	public void uncaughtException(Thread thread, Throwable ex) {
		// A null throwable is recorded as the plain text "error".
		this.stacktrace = ex == null ? "error" : getErrorInfo(ex);//获取错误堆栈
		this.activities = CommonUtil.getActivityName(context);

		JsonObject errorInfoJsonObject = getErrorInfoJSONString(context);
		UmsAgent.saveInfoToFile("errorInfo",errorInfoJsonObject,context,true);
	}

	/////errorinfo
	private JsonObject getErrorInfoJSONString(Context context) 
	{

		JsonObject jsonObject = new JsonObject();

		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		// On an exception inside this block, the properties already added stay in the record and
		// the catch below adds the time, stack and activity.
		try
		{
			Build bd = new Build();
			
			jsonObject.addProperty("esn", Global.getGlobal().imei_);
			jsonObject.addProperty("imsi", tm.getSubscriberId());
			jsonObject.addProperty("hsetname", android.os.Build.MANUFACTURER);
			jsonObject.addProperty("hsetmodel", android.os.Build.PRODUCT);
			jsonObject.addProperty("wifimac", wifiManager.getConnectionInfo().getMacAddress());
			jsonObject.addProperty("ostype", "android");
			
			
			// ispad is numeric: 1 when the device type is "pad", otherwise 0.
			if(Global.getGlobal().getDeviceType().equals("pad"))
			{
				jsonObject.addProperty("ispad", 1);
			}
			else
			{
				jsonObject.addProperty("ispad", 0);
			}
			
			jsonObject.addProperty("osversion", CommonUtil.getOsVersion(context));
			jsonObject.addProperty("networktype", CommonUtil.getNetworkType(context));
			
			String appId = Global.getGlobal().currentApp_;
			// The home application's id is treated like no application, so all three application
			// fields are sent empty.
			if(appId!=null&&!appId.equalsIgnoreCase("home_exmobi@welmerex"))
			{
				AppDataInfo appDataInfo = AppManager.getInstance().getAppinfoByAppId(appId);
				
				jsonObject.addProperty("applicationid", appId);
				
				// An id with no registered app info still sends the id, with an empty name and
				// version.
				if(appDataInfo!=null)
				{
					jsonObject.addProperty("applicationname", appDataInfo.name_);
					jsonObject.addProperty("applicationversion", appDataInfo.version_);
				}
				else
				{
					jsonObject.addProperty("applicationname", "");
					jsonObject.addProperty("applicationversion", "");
				}

			}
			else
			{
				jsonObject.addProperty("applicationid", "");
				jsonObject.addProperty("applicationname", "");
				jsonObject.addProperty("applicationversion", "");
			}


			jsonObject.addProperty("clientpackage", AppConstant.getProjectPackage(context));
			
			
			jsonObject.addProperty("clientid", Utils.getClientID());


			jsonObject.addProperty("clientversion", CommonUtil.getVersion(context));


			String clientsetting = null;
			String settingfilename = Utils.getSysFilePath("sys", "setting.xml");


			clientsetting = FileUtils.readFile(settingfilename, context);
			
			// Loads the settings if they are not loaded yet, because clientip and the server URLs
			// below are read from Global.getOaSetInfo().
			if(Global.getOaSetInfo()==null)
			{
				Global.getGlobal().loadSetting(context);
			}

			// The setting and config texts are Base64 encoded and are added only when the read
			// returned non-null text; otherwise the key is left out.
			if(clientsetting!=null)jsonObject.addProperty("clientsetting", Utils.base64Encode(clientsetting));
			String applicationconfig = null;
			// A null or empty application id skips the per-application config.
			if(appId!=null&&appId.length()>0)
			{
				String confilename = Utils.getAppIdFilePath(appId, "config.xml",context);

				applicationconfig = FileUtils.readFile(confilename, context);
				if(Global.getOaSetInfo()==null)
					{
						Global.getGlobal().loadSetting(context);
					}

				if(applicationconfig!=null)
				{

					jsonObject.addProperty("applicationconfig", Utils.base64Encode(applicationconfig));;

				}



			}


			jsonObject.addProperty("clientip", Global.getOaSetInfo().mngIp_);
			jsonObject.addProperty("feature", Global.getGlobal().acceptFeature);
			jsonObject.addProperty("bcsurl", Global.getOaSetInfo().bcsUrl_);
			jsonObject.addProperty("bcssslurl", Global.getOaSetInfo().bcsSslUrl_);
			jsonObject.addProperty("pnsurl", Global.getOaSetInfo().pnsUrl_);
			jsonObject.addProperty("pnssslurl", Global.getOaSetInfo().pnsSslUrl_);
			jsonObject.addProperty("createtime", CommonUtil.getTime());
			jsonObject.addProperty("errorlog", Utils.base64Encode(stacktrace));
			jsonObject.addProperty("activity", activities);
			jsonObject.addProperty("clientid", Utils.getClientID());

			String inSize = Utils.readSystemAvailableinternalSize();
			String inTotal = Utils.readSystemTotalinternalSize();
			
			String exSize = Utils.readSDCardAvailableExternalSize();
			String exTotal = Utils.readSDCardTotalavailableSize();
			
			List<RunningAppInfo> lstRunApps = Utils.queryAllRunningAppInfo(context);
			StringBuffer runAppSb = new StringBuffer();
			// Package names are joined with ";" and no trailing separator: packages a, b, c give
			// "a;b;c", and an empty list gives "".
			int length = lstRunApps.size();
			for (int j = 0; j < lstRunApps.size(); j++) {
			    runAppSb.append(lstRunApps.get(j).getPkgName());
			    if (j != length -1) {
			    	runAppSb.append(";");
			    }
			}
			
			jsonObject.addProperty("otherapplication", runAppSb.toString());
			jsonObject.addProperty("availableinternalsize", inSize);
			jsonObject.addProperty("totalinternalsize", inTotal);
			jsonObject.addProperty("availableexternalsize", exSize);
			jsonObject.addProperty("totalavailablesize", exTotal);
			// Root status is numeric, 1 or 0.
			jsonObject.addProperty("isroot", Utils.isRootSystem() ? 1 : 0);

			
		}
		catch (Exception e)
		{
			Log.e(e.getMessage());
			// Gson's addProperty replaces an existing key, so these overwrite any values added
			// before the failure.
			jsonObject.addProperty("createtime", CommonUtil.getTime());
			jsonObject.addProperty("errorlog", Utils.base64Encode(stacktrace));
			jsonObject.addProperty("activity", activities);
		}
		return jsonObject;

	}

	/**
	 * Returns the message, then a newline and tab, then the text of each stack frame of this
	 * throwable with no separator between frames. For example, message "boom" with frames A.f and
	 * B.g gives "boom\n\tA.f(...)B.g(...)". A null message appears as "null", and cause frames are
	 * not included.
	 */
	private String getErrorInfo(Throwable throwable)
	{
		StackTraceElement[] stes = throwable.getStackTrace();

		String msg = throwable.getMessage(); 
		StringBuffer sb = new StringBuffer();

		sb.append(msg);
		sb.append("\n\t");
		for(int i=0;i<stes.length;i++)
		{
			StackTraceElement ste = stes[i];
			sb.append(ste.toString());
		}
		return sb.toString();
	}
}

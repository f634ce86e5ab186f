/*
 * Static helpers for an Android client. They set window flags on an activity, read memory figures
 * from ActivityManager, kill other apps' processes to free memory, launch activities in this or
 * other packages, and read and write values in one SharedPreferences file named by
 * AppConstant.getProjectPackage. The methods share no state beyond the tag constant and that
 * preference file. The launch helpers first try an explicit ComponentName, and some fall back to
 * an intent whose action is the package name.
 */
package com.welmerex.gaea.client.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 活动工具类，本类仅包含静态方法public static void xxx(...);
 *
 */
public class ActivityUtil 
{
	public static void setFullscreen(Activity context) 
	{
    	// Flag and mask are both FLAG_FULLSCREEN, so only that bit is set and the window's other
    	// flags are left as they were.
    	context.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	public static void prohibitScreenShot(Activity context)
	{
    	// FLAG_SECURE is added only when the global settings object exists and its
    	// prohibitscreenshot is true; in every other case the window is left unchanged.
    	if(Global.getOaSetInfo() != null && Global.getOaSetInfo().prohibitscreenshot)
    		context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
	}
	
	public static void setNoTitle(Activity context) 
	{
		// Android only accepts requestWindowFeature before the activity's content view is set, so
		// call this first in onCreate.
		context.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	/**
	 * 获取当前系统可用内存，单位为MB
	 */
	public static int getAvailMemory(Context context)
	{
		// 获取android当前可用内存大小
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// availMem is in bytes and the division truncates to whole megabytes, e.g. 1,572,864,000
		// bytes gives 1500.
		return (int)(mi.availMem/(1024*1024));
	}
	
	/**
	 * 获取屏幕显示信息
	 */
	public static DisplayMetrics getDisplayInfo(Activity activity) 
	{
		return activity.getResources().getDisplayMetrics();
	}
	
	/**
	 * 获取系统内存信息，并结束第三方应用的进程：memClear为true时结束所有符合条件的进程，否则只结束占用内存最大的一个
	 */
	public static void getMemoryInfo(Context context, boolean memClear) 
	{
		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
		mActivityManager.getMemoryInfo(outInfo);
		long availMem = outInfo.availMem/(1024*1024);
		long threshold = outInfo.threshold/(1024*1024);
		boolean lowMemory = outInfo.lowMemory;

		PackageManager mPackageManager = context.getPackageManager();
		int iMemHoldMB = Utils.parseToInt(context.getString(R.string.exmobi_res_mem_hold), 0);
		
		Log.i("availMem ", outInfo.availMem+"\n");
		Log.i("lowMemory ", outInfo.lowMemory+"\n");
		Log.i("threshold ", outInfo.threshold+"\n");

		List<ActivityManager.RunningAppProcessInfo> list = mActivityManager.getRunningAppProcesses();
		
		// 按进程pid将进程信息排序
		Map<Integer, String> dedup = new TreeMap<Integer, String>();
	    for(ActivityManager.RunningAppProcessInfo appProcessInfo : list) 
	    {
	        dedup.put(appProcessInfo.pid, appProcessInfo.processName);
	    }

	    ApplicationInfo appInfo;
		Debug.MemoryInfo[] memInfo;
	    String pkname;
	    String largestPkname = null;
	    int largestPid = 0;
	    int maxMemSize = 0;
	    Iterator<Integer> iterator = dedup.keySet().iterator();
	    while(iterator.hasNext())
	    {
	    	int pid = iterator.next();
	    	// Only one pid is passed, so memInfo holds one entry and the inner loop runs once per
	    	// pid; its continue statements therefore move on to the next pid.
	    	memInfo = mActivityManager.getProcessMemoryInfo(new int[]{pid});
	    	for(Debug.MemoryInfo item : memInfo)
	    	{
	    		pkname = dedup.get(pid);
	    		appInfo = null;
	    		// 根据进程的包名获取应用的详细信息
	    		try
	    		{
		    		// The process name is used as a package name, so a process whose name is not
		    		// an installed package ends in NameNotFoundException, leaves appInfo null and
		    		// is skipped.
		    		appInfo = mPackageManager.getApplicationInfo(pkname, PackageManager.GET_UNINSTALLED_PACKAGES);
	    		}
	    		catch (PackageManager.NameNotFoundException e)
	    		{
	    			Log.e(tag, "getMemoryInfo() "+ e.getMessage());
	    		}

	    		// 进程的包名为null 或者是本应用或者是系统应用，不处理
	    		if(appInfo != null) 
	    		{ 
	    			// A process is skipped when it is this app (case-insensitive match), has
	    			// FLAG_SYSTEM, or its name contains one of the listed substrings.
	    			if(!AppConstant.packageName.equalsIgnoreCase(pkname))
	    			{
		    			//不处理系统程序和系统服务
		    		    if((((appInfo.flags&ApplicationInfo.FLAG_SYSTEM) != 0) || pkname.contains("input") 
		    		    		|| (pkname.contains("qq")) || (pkname.contains("tencent"))))
		    		    { 
		    		        continue;
		    		    }
	    			}
	    			else
	    			{
	    				continue;
	    			}
	    		}
	    		else
	    		{
	    			continue;
	    		}

	    		// With memClear each process that passes the filters is killed at once and sizes
	    		// are never compared, so largestPid stays 0 and the final block does nothing.
	    		if(memClear)
	    		{
	    	    	try
	    	    	{
				    	// Both kill calls share one try, so a failure is logged and the loop goes
				    	// on to the next pid.
				    	android.os.Process.killProcess(pid);
				    	mActivityManager.killBackgroundProcesses(pkname);
	    	    	}
	    	    	catch (Exception e)
	    	    	{
	    	    		Log.e(tag, "getMemoryInfo() "+ e.getMessage());
	    	    	}
	    		}
	    		else
	    		{
	    			int totalPss = item.getTotalPss();
	    			// The strict comparison keeps the earlier, lower pid on a tie; e.g. PSS values
	    			// 30000 then 45000 make the second process the one to kill.
	    			if(maxMemSize < totalPss)
	    			{
	    				maxMemSize = totalPss;
	    				largestPkname = pkname;
	    				largestPid = pid;
	    			}
	    		}
	    	}
	    }
	    // largestPid stays 0 unless some process passed the filters with a positive total PSS. So when
	    // memClear is false, at most one process is killed: the largest one found.
	    if(largestPid != 0 && !memClear)
	    {
	    	try
	    	{
	    		android.os.Process.killProcess(largestPid);
	    		mActivityManager.killBackgroundProcesses(largestPkname);
	    		Log.i(tag, "getMemoryInfo(): killed process pid = " + largestPid + ", pkname = " + largestPkname);
	    	}
    		catch (Exception e)
    		{
    			Log.e(tag, "getMemoryInfo() "+ e.getMessage());
    		}
	    }
	}
	/**
	 * 跳转到另一个Activity
	 * 
	 * @param context
	 *            当前的Activity
	 * @param touchX
	 *            未使用
	 * @param touchY
	 *            作为pageIndex传给目标Activity
	 * @param targetClass
	 *            需要跳转到的Activity
	 */
	public static void startActivity(final Context context, final int touchX, final int touchY, final Class<?> targetClass) 
	{
		// touchX is ignored, and touchY reaches the target only as the int extra "pageIndex".
		Intent intent = new Intent(context, targetClass);
		intent.putExtra("pageIndex", touchY);
		try 
		{
			context.startActivity(intent);
		} 
		catch (ActivityNotFoundException e) 
		{
			// A missing target is only logged; the caller gets no result.
			Log.e(tag, "startActivity(): "+ e.getMessage());
		}
	}

	
	/**
	 * Log tag shared by every method here.
	 */
	public static final String tag = "ActivityUtil";

	// 返回值：-1 参数为空，-2 启动成功，0 找不到指定的Activity，1 其他错误
	public static int jsStartActivity(final Context context, final String[] params, final boolean startByView) 
	{
		Intent targetIntent = new Intent();
		// context must be non-null, and params must hold a non-empty package name in [0] and class
		// name in [1]; otherwise the method returns -1 without launching.
		if (context == null || 
			params.length < 2 || 
			!(params[0].length() > 0) || 
			!(params[1].length() > 0))
		{
			return -1;
		}
		// 获得包名和类名
		targetIntent.setComponent(new ComponentName(params[0], params[1]));
		if (startByView) 
	    {
			targetIntent.setAction(Intent.ACTION_VIEW);
		}
		// 如果有第三个参数，就解析其中的键值对，并放置在Intent中
		String intentStr = params.length > 2 ? params[2] : null;
		if (intentStr != null && intentStr.length() > 0) 
		{
			String[] mapstr = intentStr.split("\\|");
			for (int i = 0; i < mapstr.length; i++) 
			{
				String[] str = mapstr[i].split(":");
				if (str.length < 2)
				{
					continue;
				}
				String key  = str[0].trim();
				String value  = str[1].trim();
				// Only the exact lowercase words true and false become booleans; "TRUE" stays a
				// String.
				if (value != null && (value.equals("true") || value.equals("false")))
				{
					targetIntent.putExtra(key, Utils.parseToBoolean(value, false));
				} 
				else
				{
					targetIntent.putExtra(key, value);
				}
			}
		}

		try
		{
			// NEW_TASK lets a non-Activity context start the activity; REORDER_TO_FRONT brings an
			// instance of it that is already running to the front.
			targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
					| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			context.startActivity(targetIntent);
		} 
		catch (Exception e)
		{
			Log.e(tag, "jsStartActivity(): "+ e.getMessage());
			// An exception whose message starts with "Unable to find explicit activity" maps to 0;
			// any other exception maps to 1.
			if( e.getMessage().startsWith("Unable to find explicit activity"))
			{
				return 0;	
			}
			return 1;
		}
		// -2, not 0, is the success code.
		return -2;
	}
	
	/**
	 * 根据前缀从配置文件读取存储的数据。如果数据存在，返回String类型值，否则返回defaultValue
	 * 
	 */
	public static String getPreference(Context context, String key, String defaultValue) 
	{
		// Every preference method here uses the same private file named after the project package,
		// so keys from all callers share one namespace.
		SharedPreferences preferences = context.getSharedPreferences(AppConstant.getProjectPackage(context), Context.MODE_PRIVATE);
		return preferences.getString(key, defaultValue);
	}
	
	/**
	 * 根据前缀从配置文件删除数据。
	 * 
	 */
	public static void removePreference(Context context, String key) 
	{
		try
		{
			SharedPreferences preferences = context.getSharedPreferences(AppConstant.getProjectPackage(context), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.remove(key);
			// commit writes synchronously before returning.
			editor.commit();
		}
		catch (Exception e) 
		{
			Log.e(tag, "removePreference(): "+ e.getMessage());
		}
		
	}
	
	/**
	 * 根据前缀和数据类型，向配置文件中存储数据
	 * 
	 * @param key
	 *            存数据时索引
	 * @param value
	 *            存的数据
	 */
	public static void savePreference(Context context, final String key, final Object value) 
	{
		// Null arguments are ignored silently. A value of any other type, such as Double, is not
		// stored, though commit still runs.
		if(context == null || key == null || value == null)
			return;
		
		SharedPreferences preferences = context.getSharedPreferences(AppConstant.getProjectPackage(context), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		try
		{
			if (value instanceof String) 
			{
				editor.putString(key, (String) value);
			}
			else if (value instanceof Boolean) 
			{
				editor.putBoolean(key, (Boolean) value);
			}
			else if (value instanceof Float) 
			{
				editor.putFloat(key, (Float) value);
			}
			else if (value instanceof Integer) 
			{
				editor.putInt(key, (Integer) value);
			}
			else if (value instanceof Long) 
			{
				editor.putLong(key, (Long) value);
			}
			editor.commit();
		} 
		catch (Exception e) 
		{
			Log.e(tag, "savePreference(): "+ e.getMessage());
		}
	}
	
	
	/**
	 * 根据前缀并数据类型，从配置文件读取存储的数据。如果数据存在，返回Object类型值，否则返回defaultValue
	 * 
	 */
	public static Object getPreference(Context context, String key, Object defaultValue) 
	{
		SharedPreferences preferences = null;
		
		preferences = context.getSharedPreferences(AppConstant.getProjectPackage(context), Context.MODE_PRIVATE);
		// The result starts as "", so a null defaultValue, or one of a type not listed, returns ""
		// rather than defaultValue. A stored value of a different type makes the getter throw;
		// that is logged and "" is returned.
		Object object = "";
		try
		{
			if (defaultValue instanceof String) 
			{
				String strValue = preferences.getString(key, (String) defaultValue);
				object = strValue;
			}
			else if (defaultValue instanceof Boolean) 
			{
				object = preferences.getBoolean(key, (Boolean) defaultValue);

			}
			else if (defaultValue instanceof Float) 
			{
				object = preferences.getFloat(key, (Float) defaultValue);
			}
			else if (defaultValue instanceof Integer) 
			{
				object = preferences.getInt(key, (Integer) defaultValue);
			}
			else if (defaultValue instanceof Long) 
			{
				object = preferences.getLong(key, (Long) defaultValue);
			}
		}
	    catch(Exception e)
	    {
	    	Log.e(tag, "savePreference(): "+ e.getMessage());
	    }
		return object;
	}
	
	/**
	 * 根据包名和activity名调取别的app
	 */ 
	public static boolean startThridActivity(Context context, String pgname,
			String activityname) {
		Intent intent = new Intent();
		Log.i("pkgname = ", pgname);
		Log.i("activityname =", activityname);
		// The first attempt names the exact component; the fallback below reuses the package name
		// as an intent action.
		intent.setComponent(new ComponentName(pgname, activityname));
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			try {
				Intent fallbackIntent = new Intent();
				// The fallback intent carries CLEAR_TOP and NEW_TASK and no component, so it
				// starts whatever activity answers that action.
				fallbackIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				fallbackIntent.setAction(pgname);
				context.startActivity(fallbackIntent);
			} catch (Exception fallbackException) {
				// The toast uses GaeaMain.context_ rather than the passed context.
				Toast.makeText(GaeaMain.context_, Utils.getString(R.string.exmobi_activityutil_connfail),
						Toast.LENGTH_LONG).show();
			}
		}
		// The method returns true even when both attempts failed; only the toast signals failure.
		return true;
	}
	
	
	
	/**
	 * 调取别的app的方法，启动失败时不做提示
	 */
	public static boolean startEmpThridActivity(Context context,
			String pgname, String activityname) {
		Intent intent = new Intent();
		Log.i("pkgname = ", pgname);
		Log.i("activityname =", activityname);
		intent.setComponent(new ComponentName(pgname, activityname));
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			// This fallback has no try, so its failure propagates to the caller instead of showing
			// a toast.
			Intent fallbackIntent = new Intent();
			fallbackIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			fallbackIntent.setAction(pgname);
			context.startActivity(fallbackIntent);
		}
		return true;
	}

	/**
	 * 根据包名启动该应用声明的第一个Activity
	 */
	public static boolean startThridActivity(Context context, String pkgName) {
		String activityName="";
		PackageManager pm=context.getPackageManager();
		try
		{
			//获取包中声明的Activity信息
			PackageInfo pi =pm.getPackageInfo(pkgName,PackageManager.GET_ACTIVITIES);
			//取第一个Activity
			ActivityInfo[] mActivityInfo = pi.activities;
			// The first activity in the array returned for GET_ACTIVITIES is taken; nothing here
			// checks that it is the launcher activity.
			ActivityInfo atc = (mActivityInfo != null && mActivityInfo.length > 0) ? mActivityInfo[0] : null;
			if(atc!=null)
			{
				activityName=atc.name;
			}
			else
			{
				// A package that declares no activities, or one that is not installed (see the
				// catch), shows the install-failure toast and returns false.
				Toast.makeText(context, context.getResources().getString(R.string.exmobi_install_fail), Toast.LENGTH_LONG).show();
				return false;
			}
		} catch (PackageManager.NameNotFoundException e)
		{
			Toast.makeText(context, context.getResources().getString(R.string.exmobi_install_fail), Toast.LENGTH_LONG).show();
			return false;
		}
		
		Intent intent = new Intent();//调用第三方应用程序
		Log.i("pkgname = ", pkgName);
		Log.i("activityname =", activityName);
		intent.setComponent(new ComponentName(pkgName, activityName));
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			try {
				Intent fallbackIntent = new Intent();
				// Unlike the other overload, this fallback sets only NEW_TASK, not CLEAR_TOP.
				fallbackIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				fallbackIntent.setAction(pkgName);
				context.startActivity(fallbackIntent);
			} catch (Exception fallbackException) {
				Toast.makeText(GaeaMain.context_,
						R.string.exmobi_activityutil_connfail,
						Toast.LENGTH_LONG).show();
			}
		}
		// Once an activity name is found the result is true, whatever the launch attempts did.
		return true;
	}

}

/*
 * Static helpers that an Android client calls from activities and services to work with running
 * tasks and processes, private shared preferences, notifications, the clipboard, window attributes
 * and video thumbnails. Preference reads and writes all go to one private store named after the
 * package, and the typed getter and setter pick their SharedPreferences method from the runtime
 * class of the value or default. Task and process queries go through ActivityManager, and
 * clickNotifyRunForeground chains isRunningForeground, setTopApp and a fallback launch of
 * WelcomActivity.
 */
package com.welmerex.gaea.client.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.html.activity.WelcomActivity;

import java.util.List;

public class ActivityUtil {

	public static final String TYPE_PHONEHD = "phoneHD";
	public static final String TYPE_PHONE = "phone";
	public static final String TYPE_PAD = "pad";
	/**
	 * Preference key under which saveClientApkDownloadState and isClientApkDowning share a single
	 * boolean.
	 */
	private static final String CLIECTAPK_DOWNLOAD_STATE = "CLIECTAPK_DOWNLOAD_STATE";
	

	/**
	 * Returns the top activity of the first task, in list order, whose base activity belongs to
	 * this application's package, or null when no such task is listed.
	 */
	public static ComponentName findTopActivity(Context context) {

		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		// At most 100 tasks are inspected; a task beyond that limit is never matched.
		List<RunningTaskInfo> tasks = manager.getRunningTasks(100);
		
		for (int i = 0, len = tasks.size(); i < len; ++i) {
			
			RunningTaskInfo task = tasks.get(i);
			
			if (task.baseActivity.getPackageName().equals(context.getApplicationInfo().packageName)) {
				return task.topActivity;
			}
		}
		
		return null;
	}
	
	public static void setNoTitle(Activity activity){
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}	

	/**
	 * Reads a String from the package-named private preferences, returning defaultValue when the
	 * key is absent.
	 */
	public static String getPreference(Context c, String key,String defaultValue){
		String value="";
		SharedPreferences sp  = c.getSharedPreferences(c.getPackageName(),
				Activity.MODE_PRIVATE);
		value = sp.getString(key, defaultValue);
		
		return value;
	}
	
	/**
	 * Writes a String, Boolean, Float, Integer or Long under key; a value of any other type is not
	 * put, though commit still runs. A null context, key or value returns without writing.
	 */
	public static void savePreference(Context c, String key, Object value) {
		if (c == null || key == null || value == null) {
			return;
		}

		SharedPreferences preference = c.getSharedPreferences(c
				.getApplicationContext().getPackageName(),
				Activity.MODE_PRIVATE);

		Editor editor = preference.edit();

		try {
			if (value instanceof String) {
				editor.putString(key, (String) value);
			} else if (value instanceof Boolean) {
				editor.putBoolean(key, (Boolean) value);
			} else if (value instanceof Float) {
				editor.putFloat(key, (Float) value);
			} else if (value instanceof Integer) {
				editor.putInt(key, (Integer) value);
			} else if (value instanceof Long) {
				editor.putLong(key, (Long) value);
			}
			
			// commit writes synchronously, so the value is stored before this method returns.
			editor.commit();
		} catch (Exception e) {
			Log.e("ActivityU sPreference", e.getMessage());
		}
	}

	/**
	 * The branch is chosen by the runtime type of defaultValue, so passing false reads a boolean
	 * and passing 0 reads an int.
	 */
	public static Object getPreference(Context c, String key, Object defaultValue) {
		SharedPreferences preference = c.getSharedPreferences(c.getPackageName(),
				Activity.MODE_PRIVATE);
		// If defaultValue is null or of an unlisted type, no branch runs and the empty string is
		// returned.
		Object value = "";
		
		try {
			if (defaultValue instanceof String) {
				value = preference.getString(key, (String) defaultValue);
			} else if (defaultValue instanceof Boolean) {
				value = preference.getBoolean(key, (Boolean) defaultValue);
			} else if (defaultValue instanceof Float) {
				value = preference.getFloat(key, (Float) defaultValue);
			} else if (defaultValue instanceof Integer) {
				value = preference.getInt(key, (Integer) defaultValue);
			} else if (defaultValue instanceof Long) {
				value = preference.getLong(key, (Long) defaultValue);
			}
		} catch (Exception e) {
			Log.e("ActivityU getPreference", e.getMessage());
		}
		
		return value;
	}
	
	/**
	 * 取消通知
	 */
	public static void cancelNotification(Context c){
		NotificationManager manager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
		// The drawable resource id is used as the notification id, so only a notification posted
		// with that same id is removed.
		manager.cancel(R.drawable.exmobi_xpush_logo);
	}
	
	/**
	 * 退出程序
	 */
	public static void exitProgram(Activity c){
		if(c!=null)
			c.finish();
		// Once the activity is finished, the app's background processes are killed and the VM
		// exits with status 0, ending the whole process.
		ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
		am.killBackgroundProcesses(c.getPackageName());
		System.exit(0);
	}
	
	/**
	 * 退出程序
	 */
	public static void exitProgram(Context c){
		// Only an Activity context is finished; any other context goes straight to killing
		// background processes and exiting.
		if(c!=null&&c instanceof Activity)
			((Activity)c).finish();
		ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
		am.killBackgroundProcesses(c.getPackageName());
		System.exit(0);
	}
	
	/**
	 * save the state of download state
	 * @param c
	 * @param islocal
	 */
	public static void saveClientApkDownloadState(Context c, boolean islocal){
		
		savePreference(c, CLIECTAPK_DOWNLOAD_STATE, islocal);
	}
	
	/**
	 * get the state of download state
	 * @param c
	 * @return
	 */
	public static boolean isClientApkDowning(Context c){
		
		boolean isDowning = false;
		// Passing false as the default makes getPreference take its Boolean branch, so a missing
		// key reads as not downloading.
		Object object = getPreference(c, CLIECTAPK_DOWNLOAD_STATE, false);
		if(object instanceof Boolean)
			isDowning = (Boolean) object;
		
		return isDowning;
	}
	
	/**
	 * 屏幕像素度量单位转换
	 */
	public static int dip2px(Context c,float pxValue) {
		final float scale = c.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel, so 3 at density 1.5 gives
		// 4.5 + 0.5 = 5.
		return (int) (pxValue * scale + 0.5f);
	}
	
	/**
	 * 根据activity name打开对用的activiy<br>
	 * activity必须注册
	 * @param c
	 * @param activityName
	 */
	public static void openActivity(Context c, String activityName){
		
		if(!TextUtils.isEmpty(activityName)){
			
			try {
				// Class.forName needs the fully qualified class name, and an unknown name is only
				// printed, with nothing started.
				Intent intentaActivity = new Intent(c, Class.forName(activityName));
				c.startActivity(intentaActivity);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * 判断一个点在不在view里
	 * @param x
	 * @param y
	 * @param view
	 * @return
	 */
	public static boolean isPointInView(float x, float y, View view){
		
		if (view == null) 
            throw new IllegalArgumentException("view is null!");
		
		int[] loca = new int[2];
		// The on-screen location is only logged; the hit test below uses getLeft, getTop, getRight
		// and getBottom, which are relative to the parent, so x and y must be in the parent's
		// coordinates.
		view.getLocationOnScreen(loca);
		
		Log.d("View", "x:" + loca[0] + ",y:" + loca[1]);
		
		int top = view.getTop();  
        int left = view.getLeft();  
        int right = view.getRight();  
        int bottom = view.getBottom();  
          
        int width = view.getWidth();
        int height = view.getHeight();
        
        boolean result = false;  
        
        // Edges are inclusive, so a point on any border counts as inside.
        if(x >= left && x <= right && y >= top && y <= bottom){
        	result=true;  
        }
        Log.d("View", ", x: " + x + ", left: " + left + ", right: " + right + 
        		", y: " + y + ", top: " + top + ", bottom: "+ bottom +
        		", width: " + width + ", height: " + height+", result: " + result);
        
        return result;  
	}
	
	/**
	 * 获取最前面的Activity
	 * @param c
	 * @return
	 */
	public static String getTopActivity(Context c){
		
		String activityName = null;
		
		ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the single most recent task is requested, and its top activity's class name is
		// returned.
		List<RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
		if(runningTaskInfos != null){
			activityName = (runningTaskInfos.get(0).topActivity).getClassName();
		}
		
		return activityName;
	}
	
	/**
	 * 判断最前面的Activity是否是应用其它界面
	 * @param c
	 * @return
	 */
	public static boolean isOtherActivity(Context c){
		boolean flag = false;
		
		String topActivity = getTopActivity(c);
		if(!TextUtils.isEmpty(topActivity)){
			// A class name not prefixed with this app's package name counts as another app's
			// screen; an empty or null name leaves the result false.
			if(!topActivity.startsWith(c.getPackageName()))
				flag = true;
		}
		
		return flag;
	}
	
	// 找到本应用的task并移到前台
	public static boolean setTopApp(Context mContext) {
	    ActivityManager mAm = (ActivityManager) mContext
	            .getSystemService(Context.ACTIVITY_SERVICE);
	    // Unlike findTopActivity, the match here is on each task's top activity package rather
	    // than its base activity.
	    List<RunningTaskInfo> taskList = mAm.getRunningTasks(100);
	    for (RunningTaskInfo rti : taskList) {
	        if (rti.topActivity.getPackageName().equals(mContext.getPackageName())) {
	            // The first matching task is brought to the front and true is returned at once,
	            // without checking later tasks.
	            mAm.moveTaskToFront(rti.id, 0);
	            return true;
	        }
	    }
	    return false;
	}
	
	//判断app是否处于前台(不严谨)
	public static boolean isRunningForeground(Context ctx) {
	    ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
	    List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
	    for (ActivityManager.RunningAppProcessInfo appProcess : procList) {
		// A process counts only when it is at foreground importance and its name equals the
		// application's process name.
		if (appProcess.importance
			== ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
			&& appProcess.processName.equals(ctx.getApplicationInfo().processName)) {
		    return true;
		}
	    }
	    return false;
	}
	//不在前台时把应用切到前台，找不到task则启动欢迎页
	public static void clickNotifyRunForeground(Context context) {
	    // If the app is already in the foreground nothing is done; otherwise setTopApp is tried
	    // first.
	    if(isRunningForeground(context)) {
		 return;
	    }
	    if (!setTopApp(context)) {
		Intent intent = new Intent(context, WelcomActivity.class);
		// FLAG_ACTIVITY_NEW_TASK lets the welcome page start from a non-activity context such as a
		// notification receiver.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	    }
	    
	}
	
	public static boolean isAppOnForeground(Context context) {
	    // Returns a list of application processes that are running on the
	    // device
	    
	    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    String packageName = context.getPackageName();
	    
	    List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
	    // A null process list is treated as not in the foreground.
	    if (appProcesses == null)
	        return false;
	    
	    for (RunningAppProcessInfo appProcess : appProcesses) {
	        // The name of the process that this object is associated with.
	        if (appProcess.processName.equals(packageName)
	                && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
	            return true;
	        }
	    }
	    
	    return false;
	}
	
	/**
	 * Builds a video frame thumbnail for filePath with the given kind, then scales and crops it to
	 * width by height.
	 */
	public static Bitmap getVideoThumbnail(String filePath, int width, int height,
	        int kind) {
	    Bitmap bitmap = null;  
	  
	    // 获取视频的缩略图  
	    bitmap = ThumbnailUtils.createVideoThumbnail(filePath, kind);
	    // OPTIONS_RECYCLE_INPUT lets extractThumbnail recycle the source bitmap itself when it
	    // creates a new one; the recycle below skips the source when it is itself the thumbnail.
	    Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap, width, height,
	            ThumbnailUtils.OPTIONS_RECYCLE_INPUT);  
	    if(bitmap!=null && bitmap != thumbnail)
	    	bitmap.recycle();
	    return thumbnail;
	}
	
	//获取Andriod SDK version,版本
	public static int getAndroidSDKVersion()
	{
		int version = 0;
		try
		{
			// Reads the platform API level and logs it; 0 is returned only if reading it throws.
			version = Build.VERSION.SDK_INT;
			Log.d("os VERSION.SDK_INT", "" + version);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return version;
	}
	@SuppressLint("NewApi")
	public static void copyToClipboard(Context context, String copyitem) {
		// Levels above 11 use the content ClipboardManager with a plain-text clip that has no
		// label.
		if(getAndroidSDKVersion() > 11){
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(
					Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText(null, copyitem);
			clipboard.setPrimaryClip(clip);
		}else{
			android.text.ClipboardManager clipboard;
			clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			
			// Only this older path trims the text before copying, so the two paths can store
			// different strings.
			clipboard.setText(copyitem.trim());
		}
	}
	
	/**
	 * 设置窗口背景透明度
	 * @param bgAlpha
	 * @param activity
	 */
	public static void backgroundAlpha(float bgAlpha, Activity activity){
		if(activity == null)
			return;
		// The window's current attributes are fetched, changed and set back, since the alpha
		// change takes effect only through setAttributes.
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();   
        lp.alpha = bgAlpha; // 0.0-1.0
        activity.getWindow().setAttributes(lp);
	}
}

/*
 * Static helpers for the push SDK: timestamp formatting, finding an external-storage path for Log,
 * SharedPreferences read and write, pulling "type" out of a JSON message, checks for network,
 * installed packages and the push service, IP and port validation, MD5 hex and resource lookup.
 * Preferences live in a file named after the application package, opened with MODE_MULTI_PROCESS,
 * so savePreference, getPreference and isApkDebugable all share it. Most methods catch their
 * exceptions and return a fallback such as "", false, 0 or the given default.
 */
package com.welmerex.pushsdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.util.JsonReader;

import com.welmerex.pushsdk.TCPPushConfig;
import com.welmerex.pushsdk.TCPPushService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    /**
     * Zero means now; the time is formatted in the device's default time zone as "yyyy-MM-dd
     * HH:mm:ss", and any failure returns "".
     */
    public static String getCurrentDateAndTime(long timemillis){
        try{
            if(timemillis == 0)
                timemillis = System.currentTimeMillis();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(timemillis);
            String time = format.format(cal.getTime());
            return time;
        }
        catch(Exception e){
            android.util.Log.e(TCPPushConfig.Tag, "getCurrentDateAndTime() " +e.getMessage());
            return "";
        }
    }
    /**
     * 获取SD卡路径
     *
     * @return
     */
    public static String getmSdCardPath() {
        // Prefers the external storage root when it is writable. Otherwise it looks among that
        // root's siblings for a name containing "sd" (any case) and takes the first readable one,
        // then falls back to the root if readable, else "". Log calls this on every file write.
        String mSdCardPath = Environment.getExternalStorageDirectory() != null ? Environment.getExternalStorageDirectory().getAbsolutePath() : "";

        if (!TextUtils.isEmpty(mSdCardPath) && new File(mSdCardPath).canWrite()) {
            return mSdCardPath;
        }
        // An empty root path is returned at once, with no sibling search.
        if("".equals(mSdCardPath))
            return mSdCardPath;

        String mSecondSdCardPath = null;
        try {
            File sdcard = new File(mSdCardPath);
            final File sdcard_father = sdcard.getParentFile();

            // A root with no parent makes sdcard_father null; the resulting exception is caught
            // below and yields "".
            File[] matchingFiles = sdcard_father.listFiles(
                    new FilenameFilter() {
                        public boolean accept(File dir, String name) {
                            return(name.toLowerCase().indexOf("sd") >= 0);
                        }
                    }
            );
            if(matchingFiles!=null) {
                for (File item : matchingFiles) {
                    String path = item.getAbsolutePath();
                    if (path != null && !TextUtils.isEmpty(path) && item.canRead()) {
                        mSecondSdCardPath = path;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        // Order of preference: a readable sibling match, then a readable root, then "".
        return !TextUtils.isEmpty(mSecondSdCardPath)&& new File(mSecondSdCardPath).canRead() ? mSecondSdCardPath : !TextUtils.isEmpty(mSdCardPath)&& new File(mSdCardPath).canRead() ? mSdCardPath : "";
    }
    /**
     * 保存配置信息
     * @param context
     * @param key
     * @param value
     * @return
     */
    public static boolean savePreference(Context context, String key, Object value) {
        String pref = null;
        // Null arguments return false without opening preferences.
        if (context == null || key == null || value == null)
            return false;
        try {
            pref = context.getApplicationContext().getPackageName();
            SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(
                    pref, Context.MODE_MULTI_PROCESS );
            SharedPreferences.Editor editor = prefs.edit();
            // Values of any other type add nothing to the editor, but commit still runs.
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
            // commit writes synchronously and reports whether the write succeeded.
            boolean res = editor.commit();
            return res;
        } catch (Exception e) {
            android.util.Log.e(TCPPushConfig.Tag, "savePreference(): " +e.getMessage());
        }
        return false;
    }


    /**
     * Reads only the top-level object and keeps the value of a "type" key in any case; other keys,
     * nested content included, are skipped. For {"id":1,"type":"msg"} it returns "msg". A missing
     * key gives ""; malformed JSON, a null string, or a type that is an object or array is caught
     * and also gives "".
     */
    public static String pasermessagetype(String jsonString){
        String type= "";
        try {
            ByteArrayInputStream is = new ByteArrayInputStream(jsonString.getBytes("UTF-8"));

            InputStreamReader istreamReader = new InputStreamReader(is);
            JsonReader reader = new JsonReader(istreamReader);

            reader.beginObject();
            while (reader.hasNext()) {
                String key = reader.nextName();
                if (key.equalsIgnoreCase("type")) {
                    type=reader.nextString();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }catch (UnsupportedEncodingException e){
            Log.e(e.getMessage());
            return "";
        }catch (IOException e){
            Log.e(e.getMessage());
            return "";
        }catch (Exception e){
            Log.e(e.getMessage());
            return "";
        }
        return type;
    }
    /**
     * 读取配置信息
     * @param context
     * @param key
     * @return
     */
    public static Object getPreference(Context context, String key, Object defValue) {
        // Unlike savePreference, a null context is not checked here, so callers must pass a
        // non-null one.
        String pref = context.getApplicationContext().getPackageName();
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(
                pref, Context.MODE_MULTI_PROCESS );
        // Starting from "" means a null or unsupported defValue type returns "".
        Object res = "";
        try {
            if ( defValue instanceof String) {
                res = prefs.getString(key, (String)defValue);
            }
            else if ( defValue instanceof Boolean) {
                res = prefs.getBoolean(key, (Boolean) defValue);
            }
            else if ( defValue instanceof Float ) {
                res = prefs.getFloat(key, (Float)defValue);
            }
            else if ( defValue instanceof Integer ) {
                res = prefs.getInt(key, (Integer)defValue);
            }
            else if ( defValue instanceof Long ) {
                res = prefs.getLong(key, (Long)defValue);
            }
            android.util.Log.e("TAG",String.valueOf(res));
        }
        catch (Exception e) {
            android.util.Log.e(TCPPushConfig.Tag, "getPreference(): " +e.getMessage());
        } finally {
            // For String defaults an empty stored value falls back to the default: stored "" with
            // default "x" returns "x". A type mismatch caught above also ends up returning the
            // String default.
            if (defValue != null
                    && defValue instanceof String
                    && TextUtils.isEmpty((String)res)) {
                res = defValue;
            }
        }
        return res;
    }

    /*************************************************************
     * clientid 的确定
     *************************************************************/
    public static String getClientID() {
        // Builds "gaeaclient-<os>-000004", using Global's os_ when non-empty and "android"
        // otherwise, e.g. "gaeaclient-android-000004".
        StringBuffer string=new StringBuffer();
        string.append("gaeaclient-");
        if(Global.getGlobal().os_ != null && Global.getGlobal().os_.length()>0) {
            string.append(Global.getGlobal().os_);
        }else{
            string.append("android");
        }
        string.append("-")
                .append("000004");
        return string.toString();
    }
    public static int parseToInt(String s, int defaultValue)
    {
        if(s != null && s.length() != 0) {
            try {
                // Text with a dot is parsed as float and truncated toward zero: "3.9" gives 3,
                // "-2.5" gives -2. Unparsable, null or empty input returns defaultValue.
                return s.indexOf(".") == -1 ? Integer.parseInt(s) : (int)Float.parseFloat(s);
            } catch(Exception e) {
                android.util.Log.e(TCPPushConfig.Tag, "parseToInt() " +e.getMessage());
            }
        }
        return defaultValue;
    }
//判断网络
    public static boolean isNetworkAvailable(Context context)
    {
        // 得到连接管理器对象
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr == null) return false;
        NetworkInfo[] aryInfos = connMgr.getAllNetworkInfo();
        if (aryInfos != null)

        {
            for (int i = 0; i < aryInfos.length; i++)
            {
                // True as soon as any reported network is in the CONNECTED state.
                if (aryInfos[i].getState() == NetworkInfo.State.CONNECTED)

                {
                    return true;
                }
            }
        }
        return false;
    }

//判断应用是否已经安装
    public static  boolean isinstalledapp(String packageName,Context context){
        PackageInfo packageInfo;
        try {
            // An unknown package throws NameNotFoundException, which is turned into a logged
            // false.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }
        if(packageInfo ==null){
            android.util.Log.e("pushsdk","应用不存在！");
            return false;
        }else{
            return true;
        }

    }
//判断服务是否已经启动
    public static boolean hasServiceStarted(String packageName,Context context) {
        boolean isStarted = false;
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                .getRunningServices(100);
        int size = serviceList.size();
        for (int i = 0; i < size; i++) {
            ActivityManager.RunningServiceInfo runningServiceInfo = serviceList.get(i);
            String service = runningServiceInfo.service.toString();
            if (service.indexOf(TCPPushService.class.getName()) > -1){
                if ((packageName + ":pushmail").equals(runningServiceInfo.process)) {
                    isStarted = true;
                    break;
                }
            }
        }
        return isStarted;
    }

//合法的IP地址
    public static boolean isboolIP(String ipAddress){
        String ip="(2[5][0-5]|2[0-4]\\d|1\\d{2}|\\d{1,2})\\."
                +"(25[0-5]|2[0-4]\\d|1\\d{2}|\\d{1,2})\\."
                +"(25[0-5]|2[0-4]\\d|1\\d{2}|\\d{1,2})\\."
                +"(25[0-5]|2[0-4]\\d|1\\d{2}|\\d{1,2})";
        Pattern pattern = Pattern.compile(ip);
        Matcher matcher=pattern.matcher(ipAddress);
        Log.d("ipAddress:" +ipAddress);
        return matcher.matches();
    }
    //合法的PORT地址
    public static boolean isboolPORT(String port){
        Log.d("port:" +port);
        boolean status = false;
        try {
            // Only 1 through 65535 count as valid; null or non-numeric text throws inside the try
            // and leaves false.
            int prot=Integer.parseInt(port);
            if(prot < 65536 && prot > 0){
                status = true;
            }
        } catch (Throwable t) {
        }
        return status;
    }

  public static String pad(int c)
  {
    // Pads to two digits: 7 gives "07", 12 gives "12".
    if (c >= 10)
      return String.valueOf(c);
    else
      return "0" + String.valueOf(c);
  }

  public static int getResourcesIdentifier(Context context, String resourcePath) {
    if (resourcePath != null && resourcePath.trim().length() > 0) {
      // Expects exactly three dot-separated parts, as in "R.drawable.icon": the second is the
      // resource type and the third the name, looked up in the app's own package. Any other shape
      // returns 0, as does a lookup that finds nothing.
      String[] resourcePathSplit = resourcePath.split("\\.");
      if (resourcePathSplit != null && resourcePathSplit.length == 3) {
        int identifier = context.getResources().getIdentifier(resourcePathSplit[2], resourcePathSplit[1], context.getApplicationInfo().packageName);
        return identifier;
      }
    }
    return 0;
  }

  /**
   * 十六进制转换字符
   *
   * @param mByte
   * @return
   */
  public static char Hex2Chr(byte mByte) {
    char[] ChrSet = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    // Only the low four bits are used, so any byte maps to one lowercase hex digit.
    return ChrSet[mByte & 0x0f];
  }

  /**
   * 获取MD5密文
   *
   * @param mString
   * @return
   */
  public static String md5(String mString) {
    String mResult = new String();
    byte[] mBytes;
    try {
      MessageDigest mMessageDigest = MessageDigest.getInstance("MD5");
      // Hashes the platform-default encoding of the string. Each digest byte becomes two hex
      // digits, high nibble first, so byte 0xA3 gives "a3" and the result has 32 characters. If
      // MD5 is unavailable the result is "".
      mBytes = mMessageDigest.digest(mString.getBytes());
      for (int i = 0; i < mBytes.length; i++) {
        // The sign-extended bits that >>> brings in are discarded by Hex2Chr's 0x0f mask, so only
        // the high nibble survives.
        mResult += Hex2Chr((byte) (mBytes[i] >>> 4));
        mResult += Hex2Chr(mBytes[i]);
      }
    } catch (NoSuchAlgorithmException mE) {
      mE.printStackTrace();
    }
    return mResult;
  }

  /**
   * 获取应用是否被设置成 debugable 或者从配置文件中读取属性
   *
   * @param mContext 上下文对象
   * @return 当前 App 是否被设置 Debugable
   */
  public static boolean isApkDebugable(Context mContext) {
    try {
      // Debuggable when the manifest debuggable flag is set, or else when the stored
      // Log.ISDEBUGABLE preference equals "true" in any case.
      boolean isAppDebuggable = (0 != (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
      //使用generate SIGNED生成应用时，无debugble属性，则另用isdebugable 属性判断是否打印i、v等日志
      String isdebugable = (String) Utils.getPreference(mContext, Log.ISDEBUGABLE, "");
      return isAppDebuggable || "true".equalsIgnoreCase(isdebugable);
    } catch (Exception mE) {
      return false;
    }
  }

  public static boolean isEmpty(String str) {
    // Whitespace-only strings count as empty, as does null.
    return null == str || str.trim().length() == 0;
  }

  public static boolean isNotEmpty(String str) {
    return !isEmpty(str);
  }

}

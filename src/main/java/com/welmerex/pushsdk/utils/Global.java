/*
 * Keeps one shared, lazily created Global that holds the device and platform details the push SDK
 * reports: OS name and version, lowercase model, screen size and density, ESN, IMSI, phone number
 * and a storage root path. init(Context) is the entry point; it keeps the context in a static
 * field and fills the instance only on the first call, guarded by the static is_ready_ flag.
 * Screen data feeds the diagonal-size classifiers getDeviceType and getSoftInputDeviceType. Static
 * helpers report the Wi-Fi MAC address, either through WifiManager or by reading a network
 * interface directly.
 */
package com.welmerex.pushsdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;

import com.dramebex.esn.EsnUtils;

import java.io.File;
import java.net.NetworkInterface;
import java.net.SocketException;

public class Global {

	/**
	 * Only init writes this, setting it to an empty string.
	 */
	public String serviceId_;

	public String os_;// <操作系统类型,android/..>
	public String osVersion_;// <操作系统版本:2.2,2.3>
	public String imsi_;// <手机序列号1>
	public String imei_;// <IMEI>

	public int screenAllWidth_;// <全屏宽度>
	public int screenAllHeight_;// <全屏高度>
	public float screenDensity_;// <屏幕密度>
	/**
	 * Filled from the same heightPixels value as screenAllHeight_, so both heights are always
	 * equal after getDisplayInfo.
	 */
	private int screenRealHeight;

	public static String softVersion_ = "";// <软件版本>
	public static String fileRootPath_ = ""; // <存储根目录>
	public static Context context_;
	public String phoneModel_; // <终端型号>

	/**
	 * Static one-shot guard for init. It is shared by every Global instance and is never reset,
	 * including by exit().
	 */
	public static boolean is_ready_ = false;
	public final static String tag = "Global";
	public static String mSdCardPath_ = "";
	public static String empsubappid_ = "";

    public static String apnname = "";

	/**
	 * deviceInc holds the screen diagonal in inches, as computed by getDisplayInfo; the other two
	 * are never written in this class.
	 */
	public double screenWidthNumber_, screenHeightNumber_, deviceInc;

	public String phoneNum_;

	private static Global gInstance_ = null; // <实例>

	public float density = 1.0f;
	public float densityXdpi;// <水平物理分辨率>
	public float densityYdpi;// <垂直物理分辨率>
    public int densityDpi;//物理分辨率
	public String key = "AES_KEY_16_BYTES";

	/**
	 * A fixed default that nothing in this class measures or updates.
	 */
	public int taskBarHeight_ = 30; // <状态栏高度

	final String STORAGE_SERVICE;

	public Global() {
		STORAGE_SERVICE = "storage";
	}

	/**
	 * Creates the instance on first use, then returns that same object until exit() drops it.
	 */
	public static Global getGlobal() {
		if (gInstance_ == null) {
			gInstance_ = new Global();
		}

		return gInstance_;
	}

	public static void exit() {
		gInstance_ = null;
	}

	public int getScreenWidth() {
		return screenAllWidth_;
	}

	public int getScreenHeight() {
		return screenAllHeight_;
	}

	public int getRealScreenHeight() {
		return screenRealHeight;
	}

	/**
	 * Builds the path at most once and caches it in fileRootPath_. A null or blank cache is
	 * rebuilt from Utils.getmSdCardPath() plus the platform separator, with backslashes turned
	 * into slashes (for example "/sdcard" becomes "/sdcard/"). It then tries to create the
	 * directory, and only logs if mkdirs fails.
	 */
	public static String getFileRootPath() {
        if (null == fileRootPath_ || 0 == fileRootPath_.trim().length()) {
            android.util.Log.e(tag, "getfileRootPath(): ." + fileRootPath_);
            String tmp = Utils.getmSdCardPath();
			tmp += System.getProperty("file.separator");
            fileRootPath_ = tmp.replace("\\", "/");
            File coushNewFolder = new File(fileRootPath_);
            if (coushNewFolder.exists() == false) {
                if (!coushNewFolder.mkdirs()) {
                    android.util.Log.e(tag, "getfileRootPath(): Can NOT make dirtory.");
                }
            }
			android.util.Log.e(tag, "getfileRootPath(): ." + fileRootPath_);
        }
		return fileRootPath_;
	}

	/**
	 * The context is stored on every call, but the fields are loaded only the first time. imsi_ is
	 * cleared here so that a missing permission leaves it empty rather than null.
	 */
	public void init(Context context) {

		context_ = context;
		if (!is_ready_) {
		
			serviceId_ = "";

			os_ = "android";
			imsi_ = "";

			fileRootPath_ = getFileRootPath();
            loadMobileInfo(context);

			is_ready_ = true;
	
		}
	}

    /**
     * Runs the loaders in order: model, OS release, display metrics, then device info.
     * loadDeviceInfo already sets imei_ and imsi_, and loadESN and loadIMSI then reload the same
     * values.
     */
    private void loadMobileInfo(Context context) {

		loadPlatformOS();
		phoneModel_ = loadPhoneModel();
		
		osVersion_ = getSdkVersion();
        getDisplayInfo(context);

        loadDeviceInfo(context);

		loadESN(context);

        loadIMSI(context);
	}
	
	private String loadPhoneModel() {
		return Build.MODEL.toLowerCase();
	}

	/**
	 * The diagonal is sqrt(width² + height²) / densityDpi. For example, 1080x1920 at 480 dpi gives
	 * about 2202.9 / 480 ≈ 4.59 inches. If densityDpi is 0, the double division yields Infinity.
	 */
	public void getDisplayInfo(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenAllWidth_ = metrics.widthPixels;
		screenAllHeight_ = metrics.heightPixels;
		screenRealHeight = metrics.heightPixels;

        // 分辨率
        density = metrics.density;
        densityDpi = metrics.densityDpi;
        densityXdpi = metrics.xdpi;
        densityYdpi = metrics.ydpi;

		// 屏幕对角线尺寸（英寸）
		deviceInc = Math.sqrt(screenAllWidth_ * screenAllWidth_
				+ screenRealHeight * screenRealHeight)
				/ (metrics.densityDpi * 1.0d);

	}
	
	public int getDPI(){
	    return densityDpi;
	}
	
	/**
	 * Maps densityDpi into buckets: 160 gives "mdpi", 240 gives "hdpi" and 480 gives "xhdpi". Only
	 * a negative value falls through to "".
	 */
	public String getDeviceDPI() {
		if (0 <= densityDpi & densityDpi <= 120)
			return "ldpi";
		else if (121 <= densityDpi & densityDpi <= 187)
			return "mdpi";
		else if (188 <= densityDpi & densityDpi <= 299)
			return "hdpi";
		else if (densityDpi >= 300)
			return "xhdpi";
		return "";

	}
	/**
	 * 获取设备类型
	 * 
	 */
	public String getDeviceType() {
		// Rounds the diagonal to the nearest inch before comparing. A 5.5-inch screen becomes
		// (int)6.0 = 6 and is reported as "pad", while 4.59 becomes 5 and is reported as "phone".
		int kuan = (int) (deviceInc + 0.5d);
		if (kuan >= 6)
			return "pad";
		return "phone";
	}
	/**
	 * 软输入模式获取设备类型
	 */
	public  String getSoftInputDeviceType()
	{
		// Compares the unrounded diagonal against 7, so the same 5.5-inch screen is "phone" here
		// even though getDeviceType calls it "pad".
		if (deviceInc>=7d) 
			return "pad";
		return "phone";
	}

	/**
	 * Reads the ESN through EsnUtils. The line number and IMSI come from TelephonyManager only
	 * when READ_PHONE_STATE is granted.
	 */
	private void loadDeviceInfo(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// mobile esn code
		imei_ = EsnUtils.loadESN(context);
		// Without READ_PHONE_STATE the IMSI and the line number are left empty.
		if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			phoneNum_ = "";
		} else {
			phoneNum_ = tm.getLine1Number();
			imsi_ = tm.getSubscriberId();
		}
		// getSubscriberId can return null when no SIM is present, so this normalises imsi_ to ""
		// for callers.
		if(imsi_==null)imsi_="";
	}

    /**
     * Returns null when context is null, and "" when WifiManager reports no address. "wifi" is the
     * value of Context.WIFI_SERVICE.
     */
    public static String getDeviceMac(Context context) {
        String macAddress = null;
        if (context != null) {
            WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
            macAddress = wifiManager.getConnectionInfo().getMacAddress();
            if (macAddress == null) {
                macAddress = "";
            }
        }

        return macAddress;
    }

	/**
	 * Reads the hardware address from the "eth1" interface, falling back to "wlan0". It returns
	 * "unknown" when neither interface exists, when there is no address, or when a SocketException
	 * occurs.
	 */
	public static String getDeviceMac()
    {
        String mac = "unknown";
        StringBuffer buffer = new StringBuffer();
        try
        {
            NetworkInterface networkInterface;
            if((networkInterface = NetworkInterface.getByName("eth1")) == null)
                networkInterface = NetworkInterface.getByName("wlan0");
            if(networkInterface == null)
                return "unknown";
            byte[] hardwareAddress = networkInterface.getHardwareAddress();
            if(hardwareAddress == null)
                return "unknown";
            int length = hardwareAddress.length;
            for(int i = 0; i < length; i++)
            {
                // %02X on a Byte prints negative values as unsigned, so (byte)-1 becomes "FF".
                // Bytes {0x0A, 0xFF} build "0A:FF:".
                buffer.append(String.format("%02X:", new Object[] {
                        Byte.valueOf(hardwareAddress[i])
                }));
            }

            // Drops the trailing colon left by the loop.
            if(buffer.length() > 0)
                buffer.deleteCharAt(buffer.length() - 1);
            mac = buffer.toString();
        }
        catch(SocketException e)
        {
            // 获取失败时返回 "unknown"
        }
        return mac;
    }

	public String loadESN(Context context) {
		imei_ = EsnUtils.loadESN(context);
		return imei_;
	}

	/**
	 * Overwrites imsi_ only when permission is granted; otherwise it keeps the earlier value. The
	 * result is never null.
	 */
	public String loadIMSI(Context context) {

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
			imsi_ = tm.getSubscriberId();
		}
		if (imsi_ == null) {
			imsi_ = "";
		}
		return imsi_;
	}

	public String getSdkVersion() {
		return Build.VERSION.RELEASE;
	}

	public String getPhoneModel() {
		return phoneModel_;
	}
	
	private String loadPlatformOS() {
		String plateform = "android";
		return plateform;
	}

    /**
     * Always returns the constant "0".
     */
    public String getClientModel(){
      return "0";
    }


}

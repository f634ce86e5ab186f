/*
 * Bundles client settings into one mutable object made almost entirely of public fields with
 * declared defaults, plus a cached Wi-Fi flag tied to a WifiManager. isWifiEnabled refreshes the
 * flag from the radio's current state. setWifiEnabled asks the radio to switch and records the new
 * value only when the request appears accepted. mWiFiManager is package-private and is never
 * assigned in this class, so same-package code must set it before either Wi-Fi method runs.
 * Otherwise both methods throw a NullPointerException.
 */
package com.welmerex.gaea.client.setting;

import android.net.wifi.WifiManager;

import com.welmerex.gaea.client.html.activity.SettingActivity;
import com.welmerex.gaea.client.util.Log;

import java.util.HashMap;

public class OaSetInfo {
	/**
	 * Cached Wi-Fi flag, false until set. Both Wi-Fi methods write it, and isWifiEnabled may
	 * return it without changing it.
	 */
	private boolean isWifiEnabled;
	public String apnType_ = "";
	public String apnName_ = "";
	public String apnApn_ = "";
	public String apnUser_ = "";
	public String apnPassword_ = "";
	public boolean apntypeIsshow = false;
	public String apnTime_;
	public String proxyip="";
	public int proxyport=80;
	public boolean proxyenable=false;
	public boolean printPushLog=false;
	public boolean printxLocLog=false;
	public String weixinkey="";

	
	public String weixinappsecret="";
	
	public String weixinpartnerid="";

	
	public String sina_key="";
	public String sina_url="";
	public String tencent_key ="";
	public String tencent_url="";
	public String tencent_secret="";
	public String mUmengAppKey="";
	public String qq_appid="";
	public String mobsms_appkey="";
	public String mobsms_appsecret="";
	public String usage_message="";
	public String usage_pakage="";
	

    public String baiduvoice_apikey="";
    public String baiduvoice_secretkey="";
    public String xhsuaaAppid="";
    public String xhsuaaAppkey="";
    public String xhsuaaChannel="";
    public String hw_key="YOUR_HW_KEY";
	public String pnstcpurl;
	public String mngIp_ = "";
	public boolean isUseMIPush; 
	public boolean isUseHWPush;
    public boolean isUnDownLoadImg_;
	public boolean isEnable;
	public boolean isFhmtjEnable;

  
	/**
	 * Dereferenced with no null check by both Wi-Fi methods.
	 */
	WifiManager mWiFiManager;

	/**
	 * Field initializers run before this body whatever their textual order, so these two
	 * assignments are what give timeout and connectTimeout their values.
	 */
	public OaSetInfo() {
		timeout="45";
		connectTimeout="15";
	}

	/**
	 * mWiFiManager must be assigned before this is called. If the radio reports disabled, the flag
	 * is reset to false unless the radio is still enabling.
	 */
	public boolean isWifiEnabled() {
		if (mWiFiManager.isWifiEnabled()) {
			int wifiState = mWiFiManager.getWifiState();
			if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
				isWifiEnabled = true;
			} else {
				isWifiEnabled = false;
			}
		} else if (mWiFiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLING) {
			isWifiEnabled = false;
		}

		return isWifiEnabled;
	}

	/**
	 * The flag changes only when control reaches the final assignment. Every early return and
	 * every caught exception leaves the previous value in place.
	 */
	public void setWifiEnabled(boolean wifiEnabled) {

		if (wifiEnabled == false) {
			try {
				// Radio is on, so disabling is requested. If the manager refuses, the method
				// returns and the flag stays as it was.
				if (mWiFiManager.isWifiEnabled()) {
					boolean result = mWiFiManager.setWifiEnabled(false);
					if (!result) {
						return;
					}
				} else {
					// Radio already off: the method continues only for DISABLED, DISABLING or
					// ENABLING. In the ENABLING case the flag becomes false even though the radio
					// is coming up.
					int wifiState = mWiFiManager.getWifiState();
					if (wifiState != WifiManager.WIFI_STATE_DISABLED
							&& wifiState != WifiManager.WIFI_STATE_DISABLING
							&& wifiState != WifiManager.WIFI_STATE_ENABLING) {
						return;
					}
				}
			} catch (Exception e) {
				// A failure while disabling is logged twice, as the exception string and as its
				// message, and the flag is not updated.
				Log.e(e.toString());
				Log.e(e.getMessage());
				return;
			}
		} else if (wifiEnabled == true) {
			try {
				if (mWiFiManager.isWifiEnabled()) {
					int wifiState = mWiFiManager.getWifiState();
					// These four comparisons cover every defined state except WIFI_STATE_UNKNOWN,
					// so only an unknown state returns early.
					if (wifiState != WifiManager.WIFI_STATE_ENABLED
							&& wifiState != WifiManager.WIFI_STATE_DISABLING
							&& wifiState != WifiManager.WIFI_STATE_DISABLED
							&& wifiState != WifiManager.WIFI_STATE_ENABLING) {
						return;
					}
				} else if (mWiFiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
					int wifiState = mWiFiManager.getWifiState();
					if (wifiState != WifiManager.WIFI_STATE_ENABLED
							&& wifiState != WifiManager.WIFI_STATE_DISABLING
							&& wifiState != WifiManager.WIFI_STATE_DISABLED
							&& wifiState != WifiManager.WIFI_STATE_ENABLING) {
						return;
					}
				} else {
					// Radio is off and not enabling, so enabling is requested. Success counts only
					// if the state reads ENABLING or ENABLED right after the call.
					boolean result = mWiFiManager.setWifiEnabled(true);
					if (result) {
						int wifiState = mWiFiManager.getWifiState();
						if (wifiState != WifiManager.WIFI_STATE_ENABLING
								&& wifiState != WifiManager.WIFI_STATE_ENABLED) {
							return;
						}
					} else {
						return;
					}
				}
			} catch (Exception e) {
				// An exception on the enabling path returns silently, without the logging done on
				// the disabling path.
				return;
			}
		}
		isWifiEnabled = wifiEnabled;
	}

	public HashMap<String, String> changelsit = new HashMap<String, String>();
	public String userDefinedHomeIdUrl_;
	public String pushdocid_;
	public String homeUrl_ = "";
	public String title = "ExMobi";
	public SettingActivity.PushNotiManner pushManner = SettingActivity.PushNotiManner.Ring;
	public SettingActivity.OpenSwitchManner openSwitchManner = SettingActivity.OpenSwitchManner.slideleft;
	public SettingActivity.CloseSwitchManner closeSwitchManner = SettingActivity.CloseSwitchManner.slideright;
	public boolean isPasswordProtect_ = false;
	public String language_ = "CN";
	public boolean isUsePush = false;
	public boolean ispushsound = true;
	public boolean ispushvibrate = false;
	public boolean isSuportTCPPush = false;
	public boolean isUsePushNightMode = false;
	public boolean isOrientation_ = false;
	public boolean isUseOpenSwitch = true;
	public boolean isUseCloseSwitch = true;
	public String userName_ = "";
	public String userPhoneNum_ = "";
	public String ec_ = "";
	public String password_ = "";
	public String userEncryptPassWord_;
	public String saveCacheDays_ = "3";
	public String pin_;
	public String puship_;
	public int pushport_;
	public String delayTime;
	public String serverVersion;
	public String apn_ = "";
	public String fontsize = "";
	public String xpushNotificationStyle_ = "1";
	public String imageCacheMode_ = "window";
	public long pushFrequency_ = 30;
	public int pushTimeout = 5;
	public boolean isPNSPush_ = false;
	public String pnsPushIp_ = "";
	/**
	 * A default of -1 lies outside the valid TCP port range 0 to 65535, so it cannot be mistaken
	 * for a configured port.
	 */
	public int pnsPollPort_ = -1;
	public String pnsServiceUrl_ = "";
	public boolean isPnsNeedPoll_ = false;
	public String pnsUrlParam_ = "";
	public String pnspushType_ = "";
	public boolean isPnsRegister_ = false;
	public int pnsMaxDocid_ = 0;
	public boolean isprintlog_ = false;
	public boolean isNewServer_ = false;
	public int mngPort_ = -1;
	public int mngSslPort_ = -1;
	public String bcsUrl_ = "";
	public String bcsSslUrl_ = "";
	public String pnsUrl_ = "";
	public String pnsSslUrl_ = "";
	public boolean isSupportScreenCapture = false;
	public boolean isSupportShortcut = true;
	public boolean isOpenLbs = true;
	public boolean prohibitscreenshot = false;
	public String vpnIp_ = "";
	public String vpnPort_ = "";
	public String authName_ = "";
	public String authPassword_ = "";
	public String certFile_ = "";
	public String certPassword_ = "";
	public int pageDataCacheDay_ = 0;
	
	public boolean isAgentForbidden = false;
	
	/**
	 * Declared without initializers. The constructor sets them to "45" and "15".
	 */
	public String timeout;
	public String connectTimeout;
	
	public boolean isfullscreen_ = true;
	public boolean isUseHttps_ = false;
	public String rootActivityName = "";
	public String densitydpi ="hdpi";
	public String devicetype = "phone";
	public boolean usecustomcamera=false;
	public boolean savealbum=false;
}

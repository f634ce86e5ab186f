/*
 * Keeps process-wide client state in one lazily created Global: screen metrics, device
 * identifiers, locale, the session cookie, and the static OaSetInfo that carries server, push, APN
 * and feature settings. init runs its body once per process, guarded by the static is_ready_ flag.
 * It loads mobile info first, then settings through loadSetting, recording parameters, the working
 * directories, APN, font, skin and the image loader. loadSetting chooses between the bundled
 * assets setting.xml and the stored sys copy by comparing version strings. loadSettingInfo maps
 * each XML node onto OaSetInfo, and reSaveSetting writes the whole object back in the same tag
 * names, so settings survive a round trip. The URL getters build management, BCS, PNS and preview
 * addresses from the shared oaSet_, several of them while holding a private lock, so they need
 * loadSetting or setOaSetInfo to have run first.
 */
package com.welmerex.gaea.client.os;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings.Secure;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.TextView;

import com.welmerex.alipay.Keys;
import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.base.GmapApiMan;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.RecordingParams;
import com.welmerex.gaea.client.html.activity.SettingActivity;
import com.welmerex.gaea.client.manager.PhoneModleInfo;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.gaea.client.util.ApnAdapter;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;
import com.welmerex.xloc.model.LocTaskInfo;
import com.welmerex.xloc.model.XLocConfig;
import com.welmerex.xpush.manager.Services;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dramebex.esn.EsnUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.mozilla.javascript.Function;

/**
 * 目的：全局变量
 */
public class Global {
	
	/**
	 * The single shared instance. getGlobal creates it on first use without synchronization, and
	 * exit sets it back to null, while the static fields keep their values.
	 */
	private static Global gInstance_ = null;
	/** Context **/
	public static Context context_ =null; 
	/** 手机分辨率 **/
	public int screenAllWidth_;
	/**
	 * Scale factors against a 240 px base. loadMobileInfo sets both to min(width, real height) /
	 * 240, so a 720x1280 screen gives 720 / 240 = 3.0.
	 */
	public double screenWidthNumber_; 
	public double screenHeightNumber_;
	/**
	 * Height of the page area, set only through setScreenHeight with a positive value. While it is
	 * 0, getScreenHeight returns screenRealHeight instead.
	 */
	private int screenAllHeight_;
	/**
	 * Raw DisplayMetrics.heightPixels, filled by getDisplayInfo.
	 */
	public int screenRealHeight;//实际屏幕高度
	public float screenDensity_;
	public String phoneNum_;
	public String os_;
	public String osVersion_;
	public String seriesNum_;
	public String currentOpenApp_;
	public boolean isEnterSpecialApp;
	public String key = "YOUR_3DES_KEY_16";   // 3des 密钥
	public String cookie_;
	/**
	 * Settings object shared by every instance. loadSetting replaces it with a new OaSetInfo on
	 * each call, reSaveSetting serializes it, and the URL getters dereference it without a null
	 * check.
	 */
	private static OaSetInfo oaSet_ = null;
	public String phoneModel_;
	public String deviceMac_; 
	public String imsi_;
	/**
	 * Lowercased app id taken from a <home> value that starts with sys:apps; loadSettingInfo sets
	 * it and init resets it to empty.
	 */
	public String specifiedAppid_ = "";
	public String serviceId_;
	public int fontSize_;
	/**
	 * Reset to false by init and changed only through setGetServerInfo.
	 */
	public boolean isGetServerInfo_;
	public boolean isFullScreen_;   // 是否全屏 默认是全屏
	public boolean isRotate;   //是否旋转
	
	// 后门参数
	public boolean isDemo = false;
	public static final String HOMEPAGEURL = "sys:data/sys/homepage.uixml";
	public static JSONObject dataJson; 
	public boolean supportLandscape; // 是否支持横屏 默认支持
	public boolean isLandscape; // 是否横屏
	public boolean isLicAlertShow_;
	public static boolean RsaEncrypt;		    //密钥使用标识
	public static JSONObject formIdKeyMap = new JSONObject();
	
	/**
	 * Home app id taken from <userdefinedhome> with the sys:apps prefix and slashes removed.
	 * reSaveSetting adds the prefix back when it writes the value.
	 */
	public static String homeappid_ = "";  //保存用户设定的home应用ID
	public static String cameraSavepath = "";
	public static String mSdCardPath_ = "";
	public static String apnname = "";
	public static final String tag = "Global";
	
	/**
	 * Version string from the exmobi_version resource; getSoftwareVersion fills it again when it
	 * is empty.
	 */
	public static String softVersion_ = "";
	//自定义升级包版本号
	public static String customSoftVersion_ = "";
	/**
	 * Static guard for init. Because it is static, an instance created after exit does not run the
	 * init body again.
	 */
	public static boolean is_ready_ = false;  
	
	public static boolean isScreenOn = false;
	/**
	 * Cached external root directory, computed once by getFileRootPath and reused by
	 * checkAndCreateFiles.
	 */
	public static String fileRootPath_ = "";
	/**
	 * Cleared by init and rebuilt lazily by getDownLoadDirectory.
	 */
	public static String downloadDirectory_ = "";  
	public static String databaseDirectory_ = "";

	public static String interFaceVersion ="";

	public String currentApp_;

	public String logupload="";
	public static Uri photoUri=null;
	public boolean breakpointupload_ = false;
	public boolean appdiffupdate_= false;
	public boolean uploadstatisticaldata = false;
	public static String PhotoPath="";
	public static File tempFile=null;  
	public static int smartBarHeight=0;
	public static int defaultsmartBarHeight=0;
	public boolean getPushPage_ = false;
	public boolean tcppush = false;
	public boolean getappplugintoken = false;

	/**
	 * Estimated diagonal in inches: the pixel diagonal divided by densityDpi, as computed in
	 * getDisplayInfo. getDeviceType compares it with padsize.
	 */
	public double deviceInc;
	public float density = 1.0f;		//手机屏幕的密度
	//手机PAD尺寸区分
	public static boolean isPAD = false;
	/**
	 * Threshold in inches for the pad or phone decision. For example, 1080x1920 at 480 dpi gives
	 * sqrt(1080² + 1920²) ≈ 2203 / 480 ≈ 4.59, which is below 6, so the device counts as a phone.
	 */
	public static float padsize = 6f;
	public float statusBarHeight = 0f;  //呼吸功能条高度

	 public boolean isLandscapeOpen= false;  //是否开启横竖屏功能
	
	//小功能条高度
    public int taskBarHeight_=30;
	//底部主功能按钮容器高度
    public int menuHeight_ = 40;
    
    // 消息推送属性
    public boolean isShowpushlist = false;
    
    /**
     * Seconds; set from <apntime>, or 15 when that node's text is empty.
     */
    public int apnTime_ ;	//apn切换脚本执行最大时长，默认15秒
    /**
     * Milliseconds. loadSettingInfo derives it from <delaytime> in seconds, and init assigns 500
     * after its own loadSetting call, so a value from the file only lasts when loadSetting runs
     * again later, as in reLoad.
     */
    public int delayTime_;	//点击防抖动时间
    
    public int densityDpi;
    public float densityXdpi;
    public float densityYdpi;
    
    //手机型号相关信息
    public PhoneModleInfo phoneModleInfo_;
    /**
     * Set by loadOtherRc to screenHeightNumber_ × 35, so a scale factor of 3.0 gives 105 px.
     */
    public int pageBarHeight_;
	/**
	 * Audio recording parameters matched against recordphonemate.xml by loadRecordPhoneSetting.
	 */
	public RecordingParams mParams_; 
    /**
     * Zero-length array used only as a monitor object; the URL getters and isNewServer synchronize
     * on it.
     */
    private byte[] lock = new byte[0];
	public boolean isMbuilderServer;
	// 皮肤样式
	public String skinStyle_;
	
	/**
	 * Ordered header map. When it is not empty, reSaveSetting writes each key as an element name
	 * with its value as the text, inside <httpheader>.
	 */
	public LinkeHashMap httpDefaultHeader_ = new LinkeHashMap();
	
	public String license_ = "";
	public String acceptFeature="";
	public String clientdownloadurl = "";
	
	/**
	 * First-run initialization. context_ is replaced on every call, but the body under is_ready_
	 * runs once. The steps run in a fixed order because later steps read fields that earlier ones
	 * set.
	 */
	public void init(Context _context, int taskBarHeight, boolean isReload) {  
		 // Stored before the guard so that getFileRootPath and initImgLoad see the most recent
		 // context, even on repeated calls.
		 context_ = _context;
         if (!is_ready_){		 	
			    getLanguage(_context);
			    isGetServerInfo_ = false;
				specifiedAppid_=""; 			 
				skinStyle_= "normal";
				serviceId_ = ""; 
				isEnterSpecialApp = false;
				license_ = "1";
				currentApp_ = "";
				os_ = "android";
				cookie_ = "";
				imsi_ = "";
				isFullScreen_ = true; // 默认全屏
				supportLandscape = true; // 默认支持横屏
				isRotate = false; // 是否旋转 默认不旋转
				isLicAlertShow_ = false;
				downloadDirectory_ = "";
				
				// Restores the push cookie only on a first load, not a reload, and only when
				// Utils.isInAreaTime accepts the stored time against the current time with a
				// window of 30. A time string that cannot be parsed becomes 0.
				if(Services.docMng!=null&&!isReload){
					String cookie = Services.docMng.getPushCookie();
					String cookieTime = Services.docMng.getPushCookieTime();
					boolean isCookietimeOk = Utils.isInAreaTime(
							Utils.parseToLong(cookieTime, 0), System.currentTimeMillis(), 30);
					Log.v("@@@@@@@@@", cookie);
					if (cookie != null && cookie.length() > 0 && isCookietimeOk)
						cookie_ = cookie;
				}
				// Both version strings are read before loadSetting, because loadSetting compares
				// customSoftVersion_ with the stored version to detect an upgrade.
				customSoftVersion_ = Utils.getSoftwareVersion(_context);
				softVersion_ = _context.getString(R.string.exmobi_version); 
				// The root path is resolved before settings and directories, since the file
				// helpers and checkAndCreateFiles build on it.
				fileRootPath_ = getFileRootPath();
		
				// Must come before loadSetting: reSaveSetting writes phoneModel_ and the device
				// type, which depends on deviceInc from getDisplayInfo.
				loadMobileInfo(_context);
				
				loadSetting(_context);
				// On a reload, the TCP push flag is copied from the settings just loaded.
				if(isReload)
					Global.getGlobal().tcppush = getOaSetInfo().isSuportTCPPush;	
				loadRecordPhoneSetting( _context );  
				// Derives the task bar height from the page height. For example, a page height of
				// 1280 and an argument of 1250 give 1280 − 1250 + 1 = 31. Without a positive
				// argument, the 48 dp value from loadOtherRc stays.
				if (taskBarHeight > 0)
					this.taskBarHeight_ = getScreenHeight() - taskBarHeight + 1;
				
				// Runs after fileRootPath_ is known, because every directory is created under it.
				checkAndCreateFiles(_context);
				// Set before the remaining steps, so a second init call skips the whole body even
				// if one of those steps throws.
				is_ready_ = true;
		
				if(Global.oaSet_ != null && Global.oaSet_.fontsize != null && Global.oaSet_.fontsize.length() > 0 )
					fontSize_ = Integer.valueOf(Global.oaSet_.fontsize);

				// Default tap debounce of 500 ms.
				delayTime_ = 500;
				loadApn(_context) ; 
				// Reads the preferred VPN id first, then inserts the VPDN entry through
				// ApnAdapter.
				ApnAdapter.preferId = ApnAdapter.getPreferVpnId(_context);
				ApnAdapter.insertVPDN(_context);	
				// With original set to true, loadFont assigns the fixed size 20 to fontSize_.
				loadFont(_context, true, Global.homeappid_);
				SkinManager.getInstance().loadSkin();
				// Constructed only for the work its constructor does; the instance is not kept.
				new Keys(_context);
				// Runs last, because the image loader configuration is built from context_.
				initImgLoad();
		 }
	}
	
	/**
	 * 加载默认的setting信息
	 * 
	 * @param setting
	 * @param _context
	 * @return
	 */
	public boolean loadDefSettingInfo(DomElement setting, Context _context) {
		// Reads only the user's registered name and phone into the package-private name and phone
		// fields. loadSetting copies them into the rebuilt settings after an upgrade, so the
		// user's registration survives a reset to the bundled defaults.
		if (setting == null)
			return false;
		DomElement reg = setting.selectChildNode("register");
		if (reg != null) {
			name = Utils.unescapeXml(reg.selectChildNode("name").getText());
			phone = Utils.unescapeXml(reg.selectChildNode("phone").getText());
		} 
		return true;
	}
	/**
	 * 加载xloc
	 * @param _context
	 */
	private void loadxLocConfig(Context _context) {
		// Calls LocTaskInfo.getGlobal before parsing. The bundled location task XML, when present
		// and parsed, replaces the saved xloc setting; a missing asset gives a null stream and
		// nothing is changed.
		LocTaskInfo.getGlobal(_context);
		String path = "assets:/data/sys/locationtask.xml";
		InputStream locationtaskis = FileUtils.getFileInputStream(path, _context);
		
		if (locationtaskis != null) {
			XLocConfig xLocConfig = XLocConfig.parseConfigXml(context_, locationtaskis);
			if (xLocConfig != null) {// 覆盖xloc配置
				xLocConfig.saveSetting();
			}
		}
	}
	
	/**
	 * 加载默认的日志打印属性信息
	 * 
	 * @param setting
	 * @param _context
	 */
	public void loadDefLogSettingInfo(DomElement setting,
			Context _context) {
		// Copies each log switch to three places: a preference, the static oaSet_ and AppConstant.
		// It writes to oaSet_, not to the object being filled, so oaSet_ must be non-null whenever
		// these nodes are present; loadSetting assigns it before this point.
		if (setting == null || _context == null)
			return;
		
		//是否开启xloc日志打印
		DomElement printxloclog = setting.selectChildNode("printxloclog");
		if(null!=printxloclog&&null!=printxloclog.getText()){
			String temp = printxloclog.getText();
			// Only the exact lowercase text "true" turns the switch on; any other text, including
			// "TRUE", turns it off.
			boolean printxloclogVal = "true".equals(temp);
			ActivityUtil.savePreference(_context, "exmobi_printxloclog", printxloclogVal);
			oaSet_.printxLocLog = printxloclogVal;
			AppConstant.printxLocLog = printxloclogVal;
		}
		//是否开启push日志打印
		DomElement printxpushlog = setting.selectChildNode("printxpushlog");
		if(null!=printxpushlog&&null!=printxpushlog.getText()){
			String temp = printxpushlog.getText();
			boolean printxpushlogVal = "true".equals(temp);
			ActivityUtil.savePreference(_context, "exmobi_printxpushlog", printxpushlogVal);
			oaSet_.printPushLog = printxpushlogVal;
			AppConstant.printPushLog = printxpushlogVal;
		}
	}
	
    /**
     * 加载setting文件，进行设置参数初始化    
     * 
     * @param _context
     */   
	public void loadSetting(Context _context) {
		// Path of the stored, user-modified settings file; the bundled defaults live under assets
		// instead.
		String settingfile = Utils.getSysFilePath("sys", "setting.xml");
		String storedversion = ActivityUtil.getPreference(_context,
				"softversion", "");  //默认值为空,获取preference中缓存的版本号，无则为空
		// When the preference is empty, the version is read from a plain file in the app's data
		// directory. If that file has content, the preference is set to the current version, and
		// the file's content is used for the comparison below.
		if (storedversion.length() <= 0) {
			String storedversiondata = FileUtils.readFile(
					"/data/data/"
							+ AppConstant.getProjectPackage(_context)
							+ "/softversion", _context);
			if (storedversiondata != null && storedversiondata.length() > 0) {
				ActivityUtil.savePreference(_context,
						"softversion", customSoftVersion_);
				storedversion = storedversiondata;
			}
		}

		// Versions are compared with String.compareTo, character by character; for example, "2.1"
		// is greater than "2.0.9". An empty stored version also counts as a first run or an
		// upgrade.
		if (customSoftVersion_.compareTo(storedversion) > 0
				|| storedversion.length() == 0) {   //升级，或者没有获取到缓存中的版本号
			// On an upgrade, the old stored file is parsed only to recover the registered name and
			// phone. The settings themselves are rebuilt from the bundled defaults.
			DomElement setting = DomParser.parseXmlFile(settingfile, _context);
			if (setting != null)
				loadDefSettingInfo(setting, _context);
			// Marks the run as an upgrade.
			GaeaMain.isAppUpdate = true;
			oaSet_ = new OaSetInfo();
			String defsettingPath = "assets:/data/sys/setting.xml";
			DomElement defSetting = DomParser.parseXmlFile(defsettingPath, _context);
			loadSettingInfo(oaSet_, defSetting, _context);
			// Writes the current version to both the file and the preference, so the next start
			// takes the plain-load branch.
			FileUtils.writeFile("/data/data/"
					+ AppConstant.getProjectPackage(_context)
					+ "/softversion", customSoftVersion_);
			ActivityUtil.savePreference(_context, "softversion",
					customSoftVersion_);
			if (oaSet_ != null) {
				if (phone!=null&&phone.length()>0) {
					oaSet_.userPhoneNum_ = phone;
				}
				if (name!=null&&name.length()>0) {
					oaSet_.userName_ = name;
				}
				// Writes setting.xml only when the defaults contain a server ip; see saveSetting.
				saveSetting();

				// The bundled location task config is applied only on an upgrade or first run.
				loadxLocConfig(_context);
			}
			
			
		} else {
			// Normal start: the stored file is parsed. If it is missing or cannot be parsed,
			// loadSettingInfo returns false, the bundled defaults are loaded instead, and they are
			// written back out.
			oaSet_ = new OaSetInfo();
			DomElement setting = DomParser.parseXmlFile(settingfile, _context);
			if (!loadSettingInfo(oaSet_, setting, _context)) {
				String defsettingPath = "assets:/data/sys/setting.xml";
				DomElement defSetting = DomParser.parseXmlFile(defsettingPath, _context);
				loadSettingInfo(oaSet_, defSetting, _context);
				saveSetting();
			}
		}

	}
	
	/**
	 * Collects device and display data. getDisplayInfo must run before the scale factors and
	 * loadOtherRc, because both read screenAllWidth_ and screenRealHeight.
	 */
	private void loadMobileInfo(Context context) {

		loadPlatformOS(); // 加载设备平台OS
		phoneModel_ = loadPhoneModel(); // 获取手机型号
		osVersion_ = this.getSdkVersion(); // 获取系统版本号

		seriesNum_ = context.getString(R.string.exmobi_seriesnum);
		getDisplayInfo(context); // 加载设备可显示信息
		// getDeviceInfo already calls loadESN and reads the IMSI. The two calls that follow repeat
		// those lookups, so their results are the final values of imei_ and imsi_.
		getDeviceInfo(context); // 从系统中取到设备唯一标识和手机号码等
		loadESN(context); // 加载ESN
		loadIMSI(context); // 加载IMSI

		getDeviceMac(context); // 加载设备MacIp

		loadScreenHeight();

		// The scale base is the shorter side, so it does not depend on orientation: a 1280x720
		// landscape screen and a 720x1280 portrait screen both give 3.0.
		double value = Math.min(screenAllWidth_, screenRealHeight);
		screenWidthNumber_ = screenHeightNumber_ = value / 240 ;

	    loadOtherRc();
	}

	/**
	 * Sets screenHeightNumber_ to the page height divided by 320; a height of 1280 gives 4.0. It
	 * returns screenAllHeight_, which is 0 until setScreenHeight has run.
	 */
	private int loadScreenHeight() {

		if (isLandscape) {
			screenHeightNumber_ = getScreenHeight() / 320.0;
		} else {
			screenHeightNumber_ = getScreenHeight() / 320.0;
		}
		return screenAllHeight_;
	}

	//获取手机型号
	private String loadPhoneModel() {

		// Lowercased, so model attributes in recordphonemate.xml must be lowercase to match
		// exactly.
		return  Build.MODEL.toLowerCase();
	}
	
	//获取系统版本
		public static String getTelRelease() {

			return Build.VERSION.RELEASE;
		}
	//获取手机品牌
		public static String getTelType() {

			return Build.BRAND;
		}
	
	    public void loadRecordPhoneSetting(Context _context){//默认配置文件
	        // A missing asset gives null, and loadRecordPhoneSettingInfo then leaves the defaults
	        // untouched.
	        DomElement recordphone = DomParser.parseXmlFile("assets:/data/sys/recordphonemate.xml", _context);
	        
	        // Starts from the device's own model, release and brand; loadRecordPhoneSettingInfo
	        // overrides the audio values when an entry in the file matches.
	        RecordingParams params = new RecordingParams (loadPhoneModel(), getTelRelease(), getTelType());
	        loadRecordPhoneSettingInfo(params, recordphone, _context);
	        mParams_ = params;
	    }
	/**
	 * Matches in two passes. The first pass returns true at the first <phone> entry with an
	 * <audio> child whose model, romver and teltype all equal the device's values, copying source,
	 * format, encoder and channels. Every other entry that has audio is collected. The second pass
	 * copies source, format and encoder from each collected entry whose brand contains the device
	 * brand (ignoring case), as long as its model or release differs from the device's. It does
	 * not stop early, so the last such entry wins, and the method returns false.
	 */
	public boolean loadRecordPhoneSettingInfo(RecordingParams myParams, DomElement recordphone, Context _context){
		if (recordphone == null)
			return false;
		ArrayList<DomElement> phones = recordphone.selectChildNodes("phone");
		String model = "";
		String romver = "";
		String teltype = "";
		DomElement audio;
		ArrayList<RecordingParams> recordPhoneList = new ArrayList<RecordingParams>();
		for(DomElement p :phones ){
			if(p!=null){
				model = p.getAttribute("model");
				romver = p.getAttribute("romver");
				teltype = p.getAttribute("teltype");
				audio = p.selectChildNode("audio");						
				if(audio!=null){
					if(myParams.phoneModel.equals(model)&&myParams.versionRelease.equals(romver)&&myParams.phoneBrand.equals(teltype)){
						// Utils.parseToInt falls back to the current value, so a missing or
						// non-numeric attribute keeps the default.
						myParams.audioSource = Utils.parseToInt(audio.getAttribute("audio_source"), myParams.audioSource);
						myParams.audioFormat = Utils.parseToInt(audio.getAttribute("output_format"), myParams.audioFormat);
						myParams.audioEncoder = Utils.parseToInt(audio.getAttribute("audio_encoder"), myParams.audioEncoder);
						myParams.audioChannels = Utils.parseToInt(audio.getAttribute("channel"), myParams.audioChannels);
						return true;
					}else{
						// Built from the device values only to get default audio fields; the
						// model, release and brand are then replaced with the entry's values.
						RecordingParams params = new RecordingParams (loadPhoneModel(), getTelRelease(), getTelType());
						params.phoneModel = model;
						params.versionRelease = romver;
						params.phoneBrand = teltype;
						params.audioSource = Utils.parseToInt(audio.getAttribute("audio_source"), params.audioSource);
						params.audioFormat = Utils.parseToInt(audio.getAttribute("output_format"), params.audioFormat);
						params.audioEncoder = Utils.parseToInt(audio.getAttribute("audio_encoder"), params.audioEncoder);
						params.audioChannels = Utils.parseToInt(audio.getAttribute("channel"), params.audioChannels);
						recordPhoneList.add(params);
					}
			 	}
			}
		}
		for(RecordingParams brandP:recordPhoneList){
			if(!brandP.phoneModel.equals(loadPhoneModel())||!brandP.versionRelease.equals(getTelRelease())){
				// A substring test: an entry whose teltype is "acme-x" matches a device whose
				// brand is "Acme".
				if(brandP.phoneBrand.toLowerCase().indexOf(getTelType().toLowerCase())>=0){
					myParams.audioSource = brandP.audioSource;
					myParams.audioFormat = brandP.audioFormat;
					myParams.audioEncoder = brandP.audioEncoder;
				}
			}
		}
		return false;
	}
	
	 /**
     * 获得当前手机的语言
     *
     * @return
     */
    public String localeLanguage;	
    /**
     * Returns "zh-cn" unless the current locale's language is English, in which case it returns
     * "en-us". Any other language, and a null context, also give "zh-cn".
     */
    public String getLanguage(Context context) {
    	localeLanguage = "zh-cn";
    	if(context!=null){
    		Configuration config = context.getResources().getConfiguration();
            if (config.locale != null
                    && config.locale.getLanguage() != null
                    && config.locale.getLanguage().equals(
                            Locale.ENGLISH.getLanguage())) {
                localeLanguage = "en-us";
            }
    	}
        
        return localeLanguage;
    }
    
	/**
	 * Copies the raw metrics, then estimates the diagonal in inches from the pixel size and
	 * densityDpi; see padsize for a worked example.
	 */
	public void getDisplayInfo(Context _context) {
		 
		DisplayMetrics displayMetrics = _context.getResources().getDisplayMetrics();
		screenAllWidth_ = displayMetrics.widthPixels;
		screenRealHeight = displayMetrics.heightPixels;
		density = displayMetrics.density;  //屏幕的密度
		densityDpi = displayMetrics.densityDpi; 
		densityXdpi = displayMetrics.xdpi;
		densityYdpi = displayMetrics.ydpi;
		
		double inc =  Math.sqrt(screenAllWidth_*screenAllWidth_ + screenRealHeight*screenRealHeight);
		double xdpi = densityDpi;
		// Uses the bucketed densityDpi, not the measured xdpi field, even though the local
		// variable is named xdpi.
		deviceInc= inc / xdpi;
		
	}
	
	/** APP当前手机DPI **/  
	public int getDPI(){
		
		return densityDpi;
	}
	
	/**
	 * 返回设备的DPI
	 */
	public String getDeviceDPI(){
		// Reads the density again from the GaeaMain context on every call and updates the density
		// field. It returns "" when there is no context. For example, 3.0 gives xxhdpi, 2.0 gives
		// xhdpi and 1.5 gives hdpi.
		if(null==GaeaMain.getContext()){
			return "";
		}
		
		this.density = GaeaMain.getContext().getResources().getDisplayMetrics().density;//屏幕的密度
		
		if(this.density < 0.75){
			return "ldpi";
		}else if(this.density <= 1 && this.density > 0.75){
			return "mdpi";
		}else if(this.density <= 1.5 && this.density > 1){
			return "hdpi";
		}else if(this.density <= 2 && this.density > 1.5){
			return "xhdpi";
		}else if(this.density > 2){
			return "xxhdpi";
		}
		return "";
	}
	
	/**
	 * 返回设备类型 pad 或者 phone
	 * @return
	 */
	public String getDeviceType() {
		//从sdk外部初始化，则直接读取外部配置参数
		if(GaeaMain.isSDKInit){
			// When the SDK is started from outside, the isPAD flag from that caller decides;
			// otherwise the 6-inch rule on deviceInc applies.
			return isPAD?"pad":"phone";
		}
		
		//否则，按照本地标准进行计算
		return this.deviceInc>=padsize?"pad":"phone";
	}
	

	
	// 计算页面条、菜单和功能条高度
	private void loadOtherRc() {

		// Page bar height: 35 px scaled by screenHeightNumber_.
		pageBarHeight_ = (int) (screenHeightNumber_ * 35); 
		
			// The base width and height passed to Utils.getProportionalHegiht depend on
			// orientation: 480/31 in landscape, 240/30 in portrait, both applied to
			// screenAllWidth_.
			if(isLandscape){
				menuHeight_ =Utils.getProportionalHegiht( 480,  31 ,screenAllWidth_);
			}else{
				menuHeight_ = Utils.getProportionalHegiht(240 , 30, screenAllWidth_);
			}
		
		// 48 dp converted to pixels. init replaces this when it receives a positive task bar
		// height.
		taskBarHeight_ = Utils.changeDipToPx(48);

	}

	/**
	 * 加载字体
	 * 
	 * @param context
	 *            context
	 * @param original
	 *            是否采用默认方式加载字体大小
	 * @param id
	 *            homeId
	 * @return 字体大小
	 */
	public int loadFont(Context context, boolean original, String id) {
		// When original is false, the size is measured from the default text size of a new
		// TextView and rounded half up; a size of 30.6 px becomes (int) 31.1 = 31. The id argument
		// does not affect the result.
		if (original == false) {
			TextView testFont = new TextView(context);
			testFont.setText("Exmobi");
			fontSize_ = (int) (testFont.getTextSize() + 0.5);
		} else {
			fontSize_ = 20;
		}
		return fontSize_;
	}

	/**
	 * 获取手机IMEI、IMSI和手机号码
	 * 
	 * @param context
	 */
	private void getDeviceInfo(Context context) {
		// Needs READ_PHONE_STATE. Without it, phoneNum_ becomes empty and imsi_ ends up "". With
		// it, a null subscriber id falls back to Secure.ANDROID_ID.
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		imei_ = loadESN(context);
		// Without READ_PHONE_STATE the IMSI and the line number are left empty.
		if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			imsi_ = null;
			phoneNum_= "";
		}else{
			phoneNum_= tm.getLine1Number();
			imsi_ = tm.getSubscriberId();
			if (imsi_ == null) {
				String android_id = Secure.getString(
						context.getContentResolver(), Secure.ANDROID_ID);
				imsi_ = android_id;
			}
		}
		if (imsi_ == null) {
			imsi_ = "";
		}
	}	

	/**
	 * Reads the MAC from the Wi-Fi connection info. A null or empty value, or one containing
	 * "00:00:00", triggers the IP-based lookup in Utils, and a null result becomes "". A null
	 * context returns the previous deviceMac_ unchanged.
	 */
	public String getDeviceMac(Context _context) {
		if (_context != null) {
			WifiManager manager = (WifiManager) _context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wless = manager.getConnectionInfo();
			deviceMac_ = wless.getMacAddress();

			if (deviceMac_ == null || deviceMac_.length() <= 0
					|| deviceMac_.indexOf("00:00:00") >= 0) {
				deviceMac_ = Utils.getLocalMacAddressFromIp(_context);
			}

			if (deviceMac_ == null) {
				deviceMac_ = "";
			}
		}

		return deviceMac_;
	}

	/**
	 * 设置手机的屏幕显示高度
	 * @param screenHeight 屏幕高度
	 */
	public void setScreenHeight(int screenHeight) {
		// Non-positive heights are ignored, so the page height cannot be reset to 0 through this
		// setter.
		if (screenHeight > 0) {
			screenAllHeight_ = screenHeight ;
		}

	}

	/**
	 * 设置手机的屏幕显示宽度
	 * @param screenWidth 屏幕宽度 px
	 */
	public void setScreenWidth(int screenWidth) {
		// Non-positive widths are ignored.
		if (screenWidth > 0) {
			screenAllWidth_ = screenWidth;
		}
	}

	/**
	 * Lazy and unsynchronized. After exit, the next call creates a fresh instance, but the static
	 * state such as oaSet_ and is_ready_ carries over.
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

	/**
	 * 获取版本号
	 * @param _context
	 * @return  
	 */
	public String getSoftwareVersion(Context _context) {
		// Refills the cached version from resources when it is null or empty.
		if (softVersion_ == null || softVersion_.length() <= 0) {
			softVersion_ = _context.getString(R.string.exmobi_version);
		}
		return softVersion_;
	}
	/**
	 * 获取预览地址
	 * @return 预览地址
	 */
	public String getPreviewServer() {
		// For a new server, the host and port come from the parsed BCS URL (the SSL URL when HTTPS
		// is on), with the path /process/filepreview appended. For an old server, mngIp_ is used
		// with the SSL or plain port. If the BCS URL cannot be parsed, the buffer stays empty and
		// getMngSslServerUrl supplies the address.
		StringBuffer address = new StringBuffer();
		if (oaSet_.isNewServer_) {  // 新服务器
			if (oaSet_.isUseHttps_) {
				Utils.URLInfo url = Utils.parseUrl(oaSet_.bcsSslUrl_);
				if (url != null) {
					address.append("https://");
					address.append(url.ip);
					address.append(":");
					address.append(url.port);
					address.append("/process/filepreview");
				}
			} else {
				Utils.URLInfo url = Utils.parseUrl(oaSet_.bcsUrl_);
				if (url != null) {
					address.append("http://");
					address.append(url.ip);
					address.append(":");
					address.append(url.port);
					address.append("/process/filepreview");
				}
			}
		} else {  // 旧服务器
			if (oaSet_.isUseHttps_) {
				address.append("https://");
				address.append(oaSet_.mngIp_);
				address.append(":");
				address.append(oaSet_.mngSslPort_);
				address.append("/process/filepreview");
			} else {
				address.append("http://");
				address.append(oaSet_.mngIp_);
				address.append(":");
				address.append(oaSet_.mngPort_);
				address.append("/process/filepreview");
			}
		}

		if (address.length() <= 0) {
			return getMngSslServerUrl();
		}
		return address.toString();
	}
	/**
	 * 获取预览服务地址
	 * @return 预览服务地址
	 */
	public String getMngSslServerUrl() {
		// Builds the preview address from the management host and port under the lock. When isDemo
		// is set, a fixed demo host and port are used instead of oaSet_'s values.
		synchronized (lock) {
			StringBuffer address = new StringBuffer();
			if (isDemo == true) {
				if (oaSet_.isUseHttps_) {
					address.append("https://");
					address.append("mbs-demo.example");
					address.append(":");
					address.append(8194);
					address.append("/process/filepreview");
				} else {
					address.append("http://");
					address.append("mbs-demo.example");
					address.append(":");
					address.append(8194);
					address.append("/process/filepreview");
				}
			} else {
				if (oaSet_.isUseHttps_) {
					address.append("https://");
					address.append(oaSet_.mngIp_);
					address.append(":");
					address.append(oaSet_.mngSslPort_);
					address.append("/process/filepreview");
				} else {
					address.append("http://");
					address.append(oaSet_.mngIp_);
					address.append(":");
					address.append(oaSet_.mngPort_);
					address.append("/process/filepreview");
				}
			}
			return address.toString();
		}
	}
	
	/**
	 * 获得屏幕宽度
	 * 
	 * @return
	 */
	public int getScreenWidth() {
		return screenAllWidth_;
	}


	/**
	 * 获得页面区域高度 
	 * @return
	 */
    
	public int getScreenHeight() {
		
		// Falls back to the real height until setScreenHeight has stored a positive page height.
		if(screenAllHeight_<=0)
			return screenRealHeight;
		return screenAllHeight_;
		
	}

	/**
	 * 获得实际屏幕高度
	 * 
	 * @return
	 */
	public int getRealScreenHeight() {
		return screenRealHeight;
	}
	
	public String getDownLoadDirectory() {
		// Built once as the app system path followed by data/download, then cached in the static
		// field.
		if (downloadDirectory_.length() <= 0) {
			downloadDirectory_ = new StringBuffer().append(
					Utils.getAppSysPath()).append("data").append('/').append(
					"download").toString();
		}
		return downloadDirectory_;
	}
	
	public String getDataBaseDirectory() {
		// Same caching pattern as the download directory, using data/db.
		if (databaseDirectory_.length() <= 0) {
			databaseDirectory_ = new StringBuffer().append(
					Utils.getAppSysPath()).append("data").append('/').append(
					"db").toString();
		}
		return databaseDirectory_;
	}
	
	/**
	 * Static, so it can run before init. It takes the first non-null context from context_,
	 * GaeaMain, the SDK context and GmapApiMan, then builds the external files directory +
	 * separator + project name + "/", with backslashes turned into forward slashes. It creates the
	 * directory when missing and caches the result. When no context is found, it returns the
	 * cached value, which may be "".
	 */
	public static String getFileRootPath() {
		

		if(context_==null)
			context_ = GaeaMain.getContext();
		
		if(context_==null)
			context_ = GaeaMain.getExmociSKDContext();
		
		if(context_==null){
			context_ = GmapApiMan.getAppContext();
		}
			
			
		if(context_!=null){
			if (fileRootPath_ == null || fileRootPath_.trim().length() == 0) {
				fileRootPath_ = context_.getExternalFilesDir(null).getAbsolutePath()+System.getProperty("file.separator")+AppConstant.getProjectName(context_)+"/";
				
				fileRootPath_=fileRootPath_.replace("\\", "/");
				File file = new File(fileRootPath_);
				if (!file.exists()) {
					boolean result = file.mkdirs();
					if (!result)
						Log.e(Global.tag, "getfileRootPath(): Can NOT make dirtory.");
				}
				Log.e(Global.tag, "getfileRootPath(): ." + fileRootPath_);
			}
		}
			
		
		return fileRootPath_;
	}
	/**
	 * 获取手机SD卡路径
	 * @return  
	 */
	public static String getmSdCardPath() {
		
		// Uses the cached path when one is set. Otherwise it tries the external storage directory,
		// and if that cannot be read, it scans its parent for the first readable entry whose
		// lowercase name contains "sd". If nothing qualifies, the unreadable external path is
		// still cached and returned.
		if( mSdCardPath_ != null && mSdCardPath_.length() > 0){
			return mSdCardPath_;
		}
		
		mSdCardPath_ = Environment.getExternalStorageDirectory().getAbsolutePath();
		if (!TextUtils.isEmpty(mSdCardPath_) && new File(mSdCardPath_).canRead()) {
			return mSdCardPath_;
		}
		
		File file = new File(mSdCardPath_);
		File[] dirList = file.getParentFile().listFiles(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String filename) {
				return filename.toLowerCase().indexOf("sd") >= 0;
			}
		});

		if (dirList != null) {
			for(File dir : dirList) {
				String dirPath = dir.getAbsolutePath();
				if ((dirPath != null) && !TextUtils.isEmpty(dirPath) && dir.canRead()) {
					mSdCardPath_ = dirPath;
					break;
				}
			}
		}
		
		return mSdCardPath_;
	}

	/**
	 * 获取手机SD卡esn路径
	 * @return  
	 */
	public String getSdCardEsnFilePath() {
		// Returns null when the card path is empty or cannot be read; otherwise the ESN info file
		// name is appended to it.
		String sdPath = getmSdCardPath();
		if (!TextUtils.isEmpty(sdPath) && new File(sdPath).canRead()) {
			return sdPath + "/exmobi-esn.info";
		}
		return null;
	}

	/**
	 * 设置Cookie
	 * @param cookie
	 */
	public void setCookie(String cookie) {
		// A null or empty cookie is stored, and the WebView cookie store is left alone. The target
		// URL is the BCS URL, or the management URL when that is empty.
		String oldCookie = cookie_;
		cookie_ = cookie;
		if(cookie_ == null || cookie_.length() ==0)
			return;

		//读取从MBS获取的Url
		String url =  Global.getGlobal().getBcsServerUrl();

		if (url == null || url.length() == 0) {
			url = getMngServerUrl();	
		}
       
        // Only a changed value touches WebView: all existing cookies are removed, then the new one
        // is set for the URL with "/process/c" removed, which leaves the scheme, host and port.
        // Setting the same cookie twice does not clear the store again.
        if(cookie_!=null&&!cookie_.equals(oldCookie)){
        	CookieSyncManager.createInstance(context_); 
        	CookieManager cookieManagerTest = CookieManager.getInstance();                    		 							
     		cookieManagerTest.setAcceptCookie(true);
     		cookieManagerTest.removeAllCookie(); 		
     		String domain = url.replace("/process/c", "");
     		cookieManagerTest.setCookie(domain, cookie); 
     		CookieSyncManager.getInstance().sync();
           }
	}

	/**
	 * 是否新服务器 
	 * @return
	 */
	public boolean isNewServer() {
		// Read under the same lock as the URL getters, so it cannot overlap with them.
		synchronized (lock) {
			return oaSet_.isNewServer_;
		}
	}

    /**
     * 获取OaSetInfo 对象
     * 
     * @return
     */
	public static OaSetInfo getOaSetInfo() {
		return oaSet_;
	}
	
    /**
     * 设置OaSetInfo 对象并保存
     * @param oainfo
     */
	public static void setOaSetInfo(OaSetInfo oainfo) {
		// Replaces the shared settings and writes them at once. getGlobal must already have
		// created the instance, because saveSetting is called on gInstance_.
		oaSet_ = oainfo;
		gInstance_.saveSetting();
	}
	

	/**
	 * 获取系统版本号，如 4.0.3
	 * @return
	 */   
	public String getSdkVersion() {
		return android.os.Build.VERSION.RELEASE;
	}
	
	/**
	 * Pattern.matches tests the whole string. The first octet must be 1–223 and the other three
	 * 0–255, written without leading zeros, so addresses starting with 0 or with 224 and above are
	 * rejected.
	 */
	public static boolean isLegalIpV4(String ip) {
		String regex="([1-9]|[1-9]\\d|1\\d{2}|2[0-1]\\d|22[0-3])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}"; 
	    return Pattern.matches(regex,ip);  
	}
	
	public String getPhoneModel() {
		
		return phoneModel_;
	}

    /**
     * 获取服务器地址
     * @param resultCode 命令ID
     * @return 服务器地址
     */
	public String getServerUrl(int resultCode) {		
		// 根据命令的类型选择要连接到哪一台服务器
		String url;
		// On a new server, the listed command ids go to the management server and every other id
		// goes to BCS. An old server always uses the management server. An empty or null BCS URL
		// falls back to the management URL.
		if(oaSet_.isNewServer_){
			if(10 == resultCode
					|| 4 == resultCode
					|| 12 == resultCode
					|| 5 == resultCode
					|| 22 == resultCode
					|| 23 == resultCode
					|| 25 == resultCode
					|| 529 == resultCode
					|| 28 == resultCode
				   )
				url = getMngServerUrl();
			else
				url = getBcsServerUrl();
		}
		else
			url = getMngServerUrl();
		
		if (url == null || url.length() == 0) {
			url = getMngServerUrl();	
		}
		Log.e(tag, "getServerUrl(): commandID = " + resultCode);
		Log.e(tag, "getServerUrl(): url = " + url);
		return url;
	}
	
	/**
	 * 获取pns地址
	 * @return  pns地址
	 */
	public String getPnsServerUrl() {
		synchronized (lock) {
			String url;
			// Chooses the SSL or plain PNS URL from isUseHttps_, under the shared lock.
			if (oaSet_.isUseHttps_)
				url = oaSet_.pnsSslUrl_;
			else
				url = oaSet_.pnsUrl_;
			return url;
		}
	}
	
	/**
	 * 获取bcs地址
	 * @return  bcs地址
	 */
	public String getBcsServerUrl() {
		synchronized (lock) {
			String url;
			// Chooses the SSL or plain BCS URL the same way; setCookie and getServerUrl treat a
			// null or empty result as missing.
			if (oaSet_.isUseHttps_)
				url = oaSet_.bcsSslUrl_;
			else
				url = oaSet_.bcsUrl_;
			return url;
		}
	}
		
	/**
	 * 获取 URL 组好的 MBS 的地址
	 * @return  
	 */
	public String getMngServerUrl() {
		// The same host and port rules as getMngSslServerUrl, with the path /process/c. setCookie
		// strips that suffix to get the cookie domain.
		synchronized (lock) {
			StringBuffer address = new StringBuffer();
			if (isDemo == true) {
				if (oaSet_.isUseHttps_) {
					address.append("https://");
					address.append("mbs-demo.example");
					address.append(":");
					address.append(8194);
					address.append("/process/c");
				} else {
					address.append("http://");
					address.append("mbs-demo.example");
					address.append(":");
					address.append(8194);
					address.append("/process/c");
				}
			} else {
				if (oaSet_.isUseHttps_) {
					address.append("https://");
					address.append(oaSet_.mngIp_);
					address.append(":");
					address.append(oaSet_.mngSslPort_);
					address.append("/process/c");
				} else {
					address.append("http://");
					address.append(oaSet_.mngIp_);
					address.append(":");
					address.append(oaSet_.mngPort_);
					address.append("/process/c");
				}
			}

			return address.toString();
		}
	}
	
	/**
	 * 获取机器通道地址。bcs
	 * @return  bcs地址
	 */
	public String getPushBCSUrl() {
		// Always the plain BCS URL, never the SSL one.
		if (oaSet_.bcsUrl_.length() > 0)
			return oaSet_.bcsUrl_;
		else
			return "";
	}
	
	/**
	 * 获取pns推送地址
	 * @return  pns地址
	 */
	public String getPushPNSTCPUrl() {
		if (oaSet_.pnstcpurl.length() > 0)
			return oaSet_.pnstcpurl;
		else
			return "";
	}
	
	/**
	 * 获取机器通道地址。pns
	 * @return  pns地址
	 */
	public String getPushPNSUrl() {
		if (oaSet_.pnsUrl_.length() > 0)
			return oaSet_.pnsUrl_;
		else
			return "";
	}
	
	/**
	 * 是否获取了服务器地址
	 * @return     
	 */
	public boolean isGetServerInfo() {
		return isGetServerInfo_;
	}

	/**
	 * 设置是否获取了服务器地址 
	 * @param isget
	 */
	public void setGetServerInfo(boolean isget) {
		isGetServerInfo_ = isget;
	}
	
	
	/**
	 * 加载手机的Apn名称
	 * 
	 * @param _context
	 * @return
	 */
	public String loadApn(Context _context) {
		 // Also stores the APN name in the static apnname field.
		 apnname = ApnAdapter.getApnName(_context);
		return apnname;
	}

	/**
	 * 加载setting文件，进行设置参数初始化
	 * 
	 * @param info 
	 * @param setting
	 * @return
	 */
	public boolean loadSettingInfo(OaSetInfo info, DomElement setting,
			Context _context) {
		// A null document returns false, which loadSetting treats as a reason to load the bundled
		// defaults. A node that is absent leaves the matching field at its previous value unless a
		// default is assigned below.
		if (setting == null) {
			return false;
		}
		if (info == null)
			info = new OaSetInfo();
		
		
		//独立加载日志开关信息
		loadDefLogSettingInfo(setting, _context);
		
		
		// 服务器IP
		DomElement server = setting.selectChildNode("ip");
		if (server != null)
			info.mngIp_ = server.getText();
		// send log switch
		DomElement isSendLog = setting.selectChildNode("isprintlog");
		if (isSendLog != null)
			info.isprintlog_ = "true".equalsIgnoreCase(isSendLog.getText());

		//pns tcp 地址
		DomElement pnstcpurl = setting.selectChildNode("pnstcpurl");
		if (pnstcpurl != null)
			info.pnstcpurl = pnstcpurl.getText();
		
		// 是否是PNS服务
		DomElement isPns = setting.selectChildNode("isnewserver");
		if (isPns != null)
			info.isNewServer_ = "true".equalsIgnoreCase(isPns.getText());

		DomElement pnsurl = setting.selectChildNode("pnsurl");
		if (pnsurl != null)
			info.pnsUrl_ = pnsurl.getText();
		
		DomElement pnssslurl = setting.selectChildNode("pnssslurl");
		if (pnssslurl != null)
			info.pnsSslUrl_ = pnssslurl.getText();
		
		//push样式 xpush
		DomElement pushstyle = setting.selectChildNode("xpushnotificationstyle");
		if (pushstyle != null){			
			info.xpushNotificationStyle_=pushstyle.getText();
			// An empty style, like a missing node, becomes "1".
			if(info.xpushNotificationStyle_.equals("")){	//防止空值时解析错误
				info.xpushNotificationStyle_="1";
			}
		}else{
			info.xpushNotificationStyle_="1";		//如果为旧版本则，没有该标签，设置为默认样式
		}
		
		// 应用名称
		DomElement title = setting.selectChildNode("title");
		if (title != null)
			info.title = title.getText();

		// 端口信息
		DomElement port = setting.selectChildNode("port");
		// Reads ishttps and both ports. Utils.parseToInt gives 8001 or 8443 for non-numeric text.
		// Any exception, such as from a missing attribute or child, is printed, and the fields not
		// yet assigned keep their values.
		if (port != null) {
			try {
				String httpsValue = port.getAttribute("ishttps");
				info.isUseHttps_ = httpsValue.equalsIgnoreCase("true");
				int mngPort = Utils.parseToInt(
						port.selectChildNode("normalport").getText(), 8001);
				info.mngPort_ = mngPort;
				int mngSslPort = Utils.parseToInt(
						port.selectChildNode("sslport").getText(), 8443);
				info.mngSslPort_ = mngSslPort;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 防快速点击延时
		DomElement delaytime = setting.selectChildNode("delaytime");
		if (delaytime != null) {
			info.delayTime = delaytime.getText();
			// Seconds converted to milliseconds: "2" gives 2000, non-numeric text gives 1 × 1000,
			// and empty text gives 500.
			if (info.delayTime.length() > 0)
				delayTime_ = Utils.parseToInt(info.delayTime, 1) * 1000;
			else
				delayTime_ = 500;
		}
		
		// apn 切换超时时间
		DomElement apntime = setting.selectChildNode("apntime");
		if (apntime != null) {
			info.apnTime_ = apntime.getText();
			if (info.apnTime_.length() > 0)
				apnTime_ = Utils.parseToInt(info.apnTime_, 15);
			else
				apnTime_ = 15;
		}

		// 消息推送的服务器地址信息
		DomElement puship = setting.selectChildNode("puship");
		// Falls back to mngIp_, so <ip> must be read before this point.
		if (puship != null) {
			info.puship_ = puship.getText();
		} else
			info.puship_ = info.mngIp_;
		
		//消息推送的服务器端口信息
		DomElement pushport = setting.selectChildNode("pushport");
		// Non-numeric text gives 8001. A missing node copies mngPort_, which is why <port> is
		// parsed first.
		if (pushport != null) {
			info.pushport_ = Utils.parseToInt(pushport.getText(),8001);
		} else {
			info.pushport_ = info.mngPort_;
		}

		
		// 是否使用push服务
		DomElement android_push = setting.selectChildNode("isusepush");
		if (android_push != null)
		{
			// Boolean.valueOf is true only for "true" in any case. The value is also saved as a
			// preference and copied into AppConstant.
			info.isUsePush = Boolean.valueOf(android_push.getText());
			ActivityUtil.savePreference(_context,
					"exmobi_openpush",info.isUsePush);
			AppConstant.openPush =  info.isUsePush;
		}
		// android_hw
		DomElement android_hw = setting.selectChildNode("issupporthwpushablity");
		if (android_hw != null)
			info.isUseHWPush = Boolean.valueOf(android_hw.getText());
		// android_mi
		DomElement android_mi = setting.selectChildNode("issupportmipushablity");
		if (android_mi != null)
			info.isUseMIPush = Boolean.valueOf(android_mi.getText());
		//是否屏蔽推送
		DomElement isAgentForbidden = setting.selectChildNode("is_agent_forbidden");
		if (isAgentForbidden != null)
			info.isAgentForbidden =  Boolean.valueOf(isAgentForbidden.getText());

		//是否 采用tcp 推送
		DomElement isSuportTCPPush = setting.selectChildNode("issuporttcppush");
		if (isSuportTCPPush != null)
			info.isSuportTCPPush = Boolean.valueOf(isSuportTCPPush.getText());

		// 服务器版本号
		DomElement serverVersion = setting.selectChildNode("serverversion");
		if (serverVersion != null)
			info.serverVersion = serverVersion.getText();
		// 是否使用PUSH在不同时间设置声音和震动
		DomElement isUsePushNightMode = setting.selectChildNode("isusepushnightmode");
		if (isUsePushNightMode != null)
			info.isUsePushNightMode = Boolean.valueOf(isUsePushNightMode.getText());
		// 消息推送过程中等待消息返回的最大时间
		DomElement pushfrequency = setting.selectChildNode("pushfrequency");
		// A missing node throws a NullPointerException, and non-numeric text throws a
		// NumberFormatException; both are caught and give 30.
		try {
			info.pushFrequency_ = Integer.valueOf(pushfrequency.getText().trim());
		} catch (Exception e) {
			info.pushFrequency_ = 30;
		}
		
		// 心跳包超时时间
		DomElement pushTimeout = setting.selectChildNode("pushtimeout");
		// The same pattern, with a fallback of 5.
		try {
			info.pushTimeout = Integer.valueOf( pushTimeout.getText().trim() );
		} catch (Exception e) {
			info.pushTimeout = 5;
		}
		// 消息推送的通知方式
		DomElement pushNotiManner = setting.selectChildNode("pushnotimanner");   	
		if(pushNotiManner!= null){
			String manner = pushNotiManner.getText();
			if( manner!=null && manner.length() > 0 ){
				// The text must be exactly one of the enum's constant names. The switch below then
				// derives the sound and vibration flags from it.
				info.pushManner = SettingActivity.PushNotiManner.valueOf(manner);
				
				switch(info.pushManner){
					case Vibrate:
						info.ispushsound  =false;
						info.ispushvibrate  =true;
						break;
					case Ring:
						info.ispushsound  =true;
						info.ispushvibrate  =false;
						break;
					case Mute:
						info.ispushsound  =false;
						info.ispushvibrate  =false;
						break;
					case RingAndVibrate:
						info.ispushsound  =true;
						info.ispushvibrate  =true;
						break;
					default:
						// 默认响铃
						info.ispushsound  =true;
						info.ispushvibrate  =false;
						break;
				}
			}
		}
		
		// 用于检查未读消息推送   ;负责轮询异常检测是否正常的 一条消息记录的ID	 
		DomElement pushdocid = setting.selectChildNode("pushdocid");
		if (pushdocid != null) {
			info.pushdocid_ = pushdocid.getText();
			// An empty or missing doc id becomes "0".
			if(info.pushdocid_.length() <= 0){
				info.pushdocid_ = "0";
			}
		}else {
			info.pushdocid_ = "0";
		}
		
		// apn类型
		DomElement apn = setting.selectChildNode("apn");
		if (apn != null)
			info.apn_ = apn.getText();
		
		// homeappid
		DomElement hommeid = setting.selectChildNode("userdefinedhome");

		if (hommeid != null) {
			String Appid = hommeid.getText();

			// Strips the sys:apps prefix and every slash and backslash, keeping the case:
			// "sys:apps\demo" gives "demo".
			if(Appid.length()>0 && Appid.startsWith("sys:apps") ){
					int len = "sys:apps".length() ;
					homeappid_ = Appid.substring(len).replace("\\", "").replace("/", "");
			}
		}
		
		// 设置同样的app id 
		DomElement home = setting.selectChildNode("home");
		if (home != null) {
			info.homeUrl_ = home.getText();
			if(info.homeUrl_.length()>0 && info.homeUrl_.startsWith("sys:apps") ){
				int len = "sys:apps".length() ;
				// The same stripping, then lowercased: "sys:apps/MyApp/" gives "myapp".
				specifiedAppid_ = info.homeUrl_.substring(len).replace("\\", "").replace("/", "").toLowerCase();		
			}
		} else {
			info.homeUrl_ = "";
		}  
		
		// 语言
		DomElement lang = setting.selectChildNode("language");
		if (lang != null) {
			info.language_ = lang.getText();
		}
		
		// 用户注册信息
		DomElement register = setting.selectChildNode("register");
		if (register != null) {
			info.userName_ = Utils.unescapeXml(register.selectChildNode(
					"name").getText());
			info.userPhoneNum_ = Utils.unescapeXml(register.selectChildNode(
					"phone").getText());
			
			info.ec_ = Utils.unescapeXml(register.selectChildNode(
					"ec").getText());
		}
		// 密码保护信息
		DomElement pwdProtect = setting.selectChildNode("protect");
		if (pwdProtect != null) {
			String pwdIsshow = pwdProtect.getAttribute("isshow");
			info.isPasswordProtect_ = pwdIsshow.equalsIgnoreCase("true");
			info.userEncryptPassWord_ = pwdProtect.selectChildNode("password")
					.getText();
		}

		// 加载图片缓存模式
		DomElement imageModel = setting.selectChildNode("imgcachemode");
		if (imageModel != null) {
			info.imageCacheMode_ = imageModel.getText();
			// Any value other than "page" (ignoring case) becomes "window".
			if (!info.imageCacheMode_.equalsIgnoreCase("page")) {
				info.imageCacheMode_ = "window";
			}
		}

		// 字号
		DomElement fontsize = setting.selectChildNode("fontsize");
		if (fontsize != null)
			info.fontsize = fontsize.getText();

		// 默认离线缓存天数
		DomElement savecachedays = setting.selectChildNode("savecachedays");
		if (savecachedays != null) {
			String storedays = savecachedays.getText();
			// Empty text keeps the previous number of cache days.
			if (storedays.length() > 0) {
				info.saveCacheDays_ = storedays;
			}
		}

		//是否开启重力感应
		DomElement sensor = setting.selectChildNode("isorientation");
		if (sensor != null) {
			String storedays = sensor.getText();
			if (storedays.length() > 0 && storedays.equalsIgnoreCase("true")) {
				info.isOrientation_ = true;
			} else {
				info.isOrientation_ = false;
			}
		}
		//开启自定义相机
		DomElement camera = setting.selectChildNode("usecustomcamera");
		if (camera != null) {
			String storedays = camera.getText();
			if (storedays.length() > 0 && storedays.equalsIgnoreCase("true")) {
				info.usecustomcamera = true;
			} else {
				info.usecustomcamera = false;
			}
		}
		
		//系统相机开启保存功能
		DomElement savealbum = setting.selectChildNode("savealbum");
		if (savealbum != null) {
			String storedays = savealbum.getText();
			if (storedays.length() > 0 && storedays.equalsIgnoreCase("true")) {
				info.savealbum = true;
			} else {
				info.savealbum = false;
			}
		}
		
		//是否全屏
		isFullScreen_ = info.isfullscreen_;
			
		
		// apn设置
		DomElement apnsetting = setting.selectChildNode("apnsetting");
		if (apnsetting != null) {
			info.apnType_ = apnsetting.getAttribute("type");
			DomElement apnNameChild = apnsetting.selectChildNode("apnname");
			if (apnNameChild != null) {
				info.apnName_ = apnNameChild.getText(); 
			}
			DomElement apnChild = apnsetting.selectChildNode("apnvalue");
			if (apnChild != null) {
				info.apnApn_ = apnChild.getText();
			}
			DomElement apnUsernameChild = apnsetting.selectChildNode("apnuser");
			if (apnUsernameChild != null) {
				info.apnUser_ = apnUsernameChild.getText();
			}
			DomElement apnPasswordChild = apnsetting.selectChildNode("apnpassword");
			if (apnPasswordChild != null) {
				info.apnPassword_ = apnPasswordChild.getText();
			}
		}
		
		// vpn设置
		DomElement vpnsetting = setting.selectChildNode("vpnsetting");
		if (vpnsetting != null) {
			DomElement vpnipChild = vpnsetting.selectChildNode("vpnip");
			if (vpnipChild != null) {
				info.vpnIp_ = vpnipChild.getText();
				// A non-empty VPN ip sets the vpnstatus preference to true; nothing here sets it
				// back to false.
				if (info.vpnIp_ != null && info.vpnIp_.length()>0) {
					ActivityUtil.savePreference(_context, "vpnstatus", true);
				}
			}
			DomElement vpnPortChild = vpnsetting.selectChildNode("vpnport");
			if (vpnPortChild != null) {
				info.vpnPort_ = vpnPortChild.getText();
			}
			DomElement authNameChild = vpnsetting.selectChildNode("authname");
			if (authNameChild != null) {
				info.authName_ = authNameChild.getText();
			}
			DomElement authPwdChild = vpnsetting.selectChildNode("authpassword");
			if (authPwdChild != null) {
				info.authPassword_ = authPwdChild.getText();
			}
			DomElement certFileChild = vpnsetting.selectChildNode("certfile");
			if (certFileChild != null) {
				info.certFile_ = certFileChild.getText();
			}
			DomElement certPwdChild = vpnsetting.selectChildNode("certpassword");
			if (certPwdChild != null) {
				info.certPassword_ = certPwdChild.getText();
			}
		}
		
		// 开发者注册的qqappid
		DomElement qqAppIdChild = setting.selectChildNode("qqappid");
		if (qqAppIdChild != null)
		{
			String appidStr = qqAppIdChild.getText();
			if(appidStr!=null && appidStr.length() > 0)
				info.qq_appid = appidStr;
		}
		
		//huawei push 注册获取token 使用
		DomElement hw_key = setting.selectChildNode("hwkey");
		if (hw_key != null)
		{
			String appidStr = hw_key.getText();
			if(appidStr!=null && appidStr.length() > 0)
				info.hw_key = appidStr;
		}
		
		//weixinkey 
		DomElement weixinkey = setting.selectChildNode("weixinkey");
		if (weixinkey != null)
		{
			String appidStr = weixinkey.getText();
			if(appidStr!=null && appidStr.length() > 0)
				info.weixinkey = appidStr;
		}
		
		//weixinappsecret
		DomElement weixinappsecret = setting.selectChildNode("weixinappsecret");
		if (weixinappsecret != null)
		{
			String appidStr = weixinappsecret.getText();
			if(appidStr!=null && appidStr.length() > 0)
				info.weixinappsecret = appidStr;
		}
		
		
		//weixinpartnerid
		DomElement weixinpartnerid = setting.selectChildNode("weixinpartnerid");
		if (weixinpartnerid != null)
		{
			String appidStr = weixinpartnerid.getText();
			if(appidStr!=null && appidStr.length() > 0)
				info.weixinpartnerid = appidStr;
		}

		//sinaweibo share
		DomElement sinaweibo = setting.selectChildNode("sinaweibo");
		if( sinaweibo != null )
		{ 
			DomElement key = sinaweibo.selectChildNode("appkey");
			if( key != null )
				info.sina_key = key.getText();
			DomElement url = sinaweibo.selectChildNode("redirecturl");
			if(url!=null)
				info.sina_url = url.getText();
		}
		
		//network
		DomElement network = setting.selectChildNode("network");
		if( network != null )
		{ 
			DomElement key = network.selectChildNode("timeout");
			if( key != null )
				info.timeout = key.getText();
			DomElement url = network.selectChildNode("connectTimeout");
			if(url!=null)
				info.connectTimeout = url.getText();
		}
		//tencentweibo share
		DomElement tencentweibo = setting.selectChildNode("tencentweibo");
		if( tencentweibo != null )
		{
			DomElement key = tencentweibo.selectChildNode("appkey");
			if( key != null )
				info.tencent_key = key.getText();
			DomElement url = tencentweibo.selectChildNode("redirecturl");
			if(url!=null)
				info.tencent_url = url.getText();
			DomElement secret = tencentweibo.selectChildNode("appsecret");
			if(secret!=null)
				info.tencent_secret = secret.getText();
		}
		
		//apn type
		DomElement apntype = setting.selectChildNode("apntype");
		if( apntype != null )
		{
			String attr = apntype.getAttribute("isshow");
			info.apntypeIsshow = "true".equalsIgnoreCase(attr);
			attr = apntype.getAttribute("proxyenable");
			info.proxyenable = "true".equalsIgnoreCase(attr);
			
			DomElement ip = apntype.selectChildNode("proxyip");
			if(ip!=null)
				info.proxyip = ip.getText();
			
			DomElement proxyPort = apntype.selectChildNode("proxyport");
			if(proxyPort!=null)
				info.proxyport = Utils.parseToInt( proxyPort.getText(), 80);
		}
		
		
		// 是否 设置弹出切换 界面
		DomElement isOpenSwitch = setting.selectChildNode("isuseopenswitch");	
		if( isOpenSwitch!= null ){    		
			 info.isUseOpenSwitch = Boolean.valueOf( isOpenSwitch.getText() ) ;
		}
		// 是否设置了 弹出切换效果
		DomElement pageManner = setting.selectChildNode("openpagemanner");
		if( pageManner!= null ){
			String manner = pageManner.getText();
			// An unknown name gives slideleft, and so does a missing node; empty text leaves the
			// previous value.
			if( manner!=null && manner.length() > 0 )
				try{
					info.openSwitchManner = SettingActivity.OpenSwitchManner.valueOf(manner);
				}catch(Exception e){
					info.openSwitchManner = SettingActivity.OpenSwitchManner.slideleft;
				}
		}else {
			// 默认左滑效果
			info.openSwitchManner = SettingActivity.OpenSwitchManner.slideleft;
		}
		// 是否 设置关闭 界面
		DomElement isCloseSwitch = setting.selectChildNode("isusecloseswitch");
		if( isCloseSwitch!= null ){
			info.isUseCloseSwitch = Boolean.valueOf( isCloseSwitch.getText() ) ;
		}
		// 是否设置了 关闭切换效果
		DomElement closePageManner = setting.selectChildNode("closepagemanner");
		if( closePageManner!= null ){
			String manner = closePageManner.getText();
			// Same rule for closing transitions, with slideright as the default.
			if( manner!=null && manner.length() > 0 )
				try{
					info.closeSwitchManner = SettingActivity.CloseSwitchManner.valueOf(manner);
				}catch(Exception e){
					info.closeSwitchManner = SettingActivity.CloseSwitchManner.slideright;	
				}
		}else {
			// 默认右滑效果
			info.closeSwitchManner = SettingActivity.CloseSwitchManner.slideright;
		}
		
		// 新推送参数
		DomElement newpush = setting.selectChildNode("newpush");
		if (newpush != null) {
			DomElement param = newpush.selectChildNode("param");
			if (param != null) {
				info.pnsServiceUrl_ = param.getText();
				String serviceUrl = info.pnsServiceUrl_;
				int schemeIndex = serviceUrl.indexOf("://");
				if (schemeIndex > 0) {
					int hostStart = schemeIndex + 3;
					int portIndex = serviceUrl.indexOf(':', hostStart);
					if (portIndex > 0) {
						info.pnsPushIp_ = serviceUrl.substring(hostStart, portIndex);
						int portStart = portIndex + 1;
						int pathIndex = serviceUrl.indexOf('/', portStart);
						try {
							// Text between the colon and the next slash that is not a number sets
							// the poll port to 0.
							info.pnsPollPort_ = Integer.valueOf(serviceUrl.substring(portStart, pathIndex));
						} catch (Exception e) {
							Log.e(tag, "loadSetting(): " + e.getMessage());
							info.pnsPollPort_ = 0;
						}
						info.pnsUrlParam_ = serviceUrl.substring(pathIndex + 1);
						info.isPNSPush_ = true;
						info.isNewServer_ = true;
					}
				}
			} else {
				// A <newpush> without a param clears all PNS fields and switches back to the old
				// server mode.
				info.pnsUrlParam_ = "";
				info.pnsPushIp_ = "";
				info.pnsPollPort_ = 0;
				info.pnsServiceUrl_ = "";
				info.isPNSPush_ = false;
				info.isNewServer_ = false;
			}
			DomElement pushtype = newpush.selectChildNode("pushtype");
			if (pushtype != null) {
				info.pnspushType_ = pushtype.getText();
				if (pushtype.getAttribute("issubscribe").equalsIgnoreCase("true"))
					info.isPnsNeedPoll_ = true;
				else
					info.isPnsNeedPoll_ = false;
				if (pushtype.getAttribute("isregister").equalsIgnoreCase("true"))
					info.isPnsRegister_ = true;
				else
					info.isPnsRegister_ = false;
			} else {
				info.pnspushType_ = new String();
				info.isPnsRegister_ = false;
				info.isPnsNeedPoll_ = false;
			}
			DomElement maxdocid = newpush.selectChildNode("maxdocid");
			if (maxdocid != null) {
				String docid = maxdocid.getText();
				try {
					info.pnsMaxDocid_ = Integer.valueOf(docid.trim());
				} catch (Exception e) {
					info.pnsMaxDocid_ = 0;
				}
			} else {
				info.pnsMaxDocid_ = 0;
			}
		}
		// 默认使用UDP推送
		if (info.pnspushType_.length() <= 0) {
			info.pnspushType_ = "UDP";
		}
		
		// 是否开启屏幕截屏/录屏
		DomElement screencapture = setting.selectChildNode("screencapture");
		if( screencapture!= null ){
			info.isSupportScreenCapture = screencapture.getAttribute("issupport").equalsIgnoreCase("true") ;
		}
				
		// 是否开启快捷方式
		DomElement isSupportShortcut = setting.selectChildNode("issupportshortcut");
		if( isSupportShortcut!= null ){
			// Any text other than "false" (ignoring case) enables shortcuts.
			info.isSupportShortcut = !isSupportShortcut.getText().equalsIgnoreCase("false") ;
		}
		
		// 是否开启lbs，存在该节点即开启
		DomElement isOpenLbs = setting.selectChildNode("isopenlbs");  
		if( isOpenLbs!= null ){ 
			isOpenLbs.getText();
			// The node's presence alone turns LBS on; its text is ignored. The flag is also saved
			// as a preference and copied into AppConstant, and nothing here turns it off.
			info.isOpenLbs =  true;
			 
		 	ActivityUtil.savePreference(_context,
					"exmobi_openlbs", true);
			 AppConstant.openLbs =  true;		
		} 
				
		//禁止截屏
		DomElement prohibitscreenshot = setting.selectChildNode("prohibitscreenshot"); 
		if( prohibitscreenshot!= null ){
			String prohibitscreenshot_ = prohibitscreenshot.getText();			
			 info.prohibitscreenshot =  prohibitscreenshot_.equalsIgnoreCase("true");  
		} 
		
		
		// 加载客户端主程序的入口配置项
		DomElement rootActivity = setting.selectChildNode("rootactivity");		
		if (rootActivity != null)
			info.rootActivityName = rootActivity.getText();
		
		DomElement pageDataCacheDay_ = setting.selectChildNode("pagedatacacheday");
		if(pageDataCacheDay_!=null){
			String cacheDay_ = pageDataCacheDay_.getText();
			if(null!=cacheDay_&&cacheDay_.length()>0){
				// Non-numeric text gives 0, and empty text also gives 0.
				info.pageDataCacheDay_ = Utils.parseToInt(cacheDay_, 0);
			}else{
				info.pageDataCacheDay_ = 0;
			}
		}
		
		
		DomElement baiduvoice = setting.selectChildNode("baiduvoice");
		if(null!=baiduvoice){
			DomElement apikey = baiduvoice.selectChildNode("apikey");
			if(null!=apikey){
				info.baiduvoice_apikey = apikey.getText();
			}
			DomElement secretkey = baiduvoice.selectChildNode("secretkey");
			if(null!=secretkey){
				info.baiduvoice_secretkey = secretkey.getText();
			}
		}
		
		DomElement mobsms = setting.selectChildNode("mobsms");
		if( mobsms != null ){
			DomElement appkey = mobsms.selectChildNode("appkey");
			if(null!=appkey){
				info.mobsms_appkey = appkey.getText();
			}
			DomElement appsecret = mobsms.selectChildNode("appsecret");
			if(null!=appsecret){
				info.mobsms_appsecret = appsecret.getText();
			}
		}
		
		
		DomElement usage = setting.selectChildNode("usage");
		if(usage != null ){
			info.isEnable = usage.getAttribute("enable").equalsIgnoreCase("true")  ;
			
			DomElement message = usage.selectChildNode("message");
			if(message != null)
			{
				info.usage_message = message.getText();
			}
				
			
			DomElement packageName = usage.selectChildNode("packageName");
			if(packageName != null)
			{
				info.usage_pakage =  packageName.getText();
			}
		}
			 
		
		//fhmtj 采集开关
		DomElement fhmtj = setting.selectChildNode("fhmtj");
		if(null!=fhmtj){
			info.isFhmtjEnable = fhmtj.getAttribute("enable").equalsIgnoreCase("true");
		}
		
		//统一认证参数
		DomElement xhsuaa = setting.selectChildNode("xhsuaa");
		if(null!=xhsuaa){
			DomElement appid = xhsuaa.selectChildNode("appid");
			if(null!=appid){
				info.xhsuaaAppid =  appid.getText();
			}
			DomElement appkey = xhsuaa.selectChildNode("appkey");
			if(null!=appkey){
				info.xhsuaaAppkey =  appkey.getText();
			}
			DomElement channel = xhsuaa.selectChildNode("channel");
			if(null!=channel){
				info.xhsuaaChannel =  channel.getText();
			}
		}
		
		//是否需要重新保存setting—升级包中的dpi和桌面类型
		DomElement densitydpi = setting.selectChildNode("densitydpi");
		// A missing densitydpi or devicetype node, or a null text, sets resaveSetting. The flag is
		// never cleared here, so it stays true once set.
		if(null==densitydpi||null==densitydpi.getText()||densitydpi.getText().length()<0){
			resaveSetting = true;
		}
		DomElement devicetype = setting.selectChildNode("devicetype");
		if(null==devicetype||null==devicetype.getText()||devicetype.getText().length()<0){
			resaveSetting = true;
		}
		
		//<access>标签
		setting.selectChildNode("access");  

		//<gee>标签
		setting.selectChildNode("gee");  
		
		
		// Returns true whenever a document was given, whatever nodes it lacked.
		return true;
	}
	

	//是否需要重新保存setting—升级包中的dpi和桌面类型
	public boolean resaveSetting = false;
	
	/**
	 * writeSetting
	 * @return true/false 
	 */
	public boolean saveSetting() {
		// Writes only when a management ip is known, and returns whether it wrote.
		if (oaSet_ != null && oaSet_.mngIp_.length() > 0) {
			Log.e(tag,"saveSetting======"+oaSet_.mngIp_);
			
			reSaveSetting();
			return true;
		}
		return false;
	}
	
	/**
	 * 重新保存改变setting文件的方法
	 */
	public void reSaveSetting() {
		// Rebuilds the whole setting.xml from oaSet_ plus a few Global fields. The tag names match
		// the ones loadSettingInfo reads, so changing one side means changing the other.
		StringBuffer contentBuffer = new StringBuffer();
		contentBuffer.append("<?xml version=\"1.0\"  encoding=\"UTF-8\" ?>\r\n");
		contentBuffer.append("<setting>\r\n");
		contentBuffer.append("<ip>");
		contentBuffer.append(Utils.escapexml(oaSet_.mngIp_));
		contentBuffer.append("</ip>\r\n");

		contentBuffer.append("<port ishttps=\"");
		contentBuffer.append(oaSet_.isUseHttps_ ? "true" : "false");
		contentBuffer.append("\">\r\n");

		// A negative port is written as an empty element, which parseToInt turns into 8001 on the
		// next load.
		if (oaSet_.mngPort_ < 0) {
			contentBuffer.append("<normalport>");
			contentBuffer.append("</normalport>\r\n");
		} else {
			contentBuffer.append("<normalport>");
			contentBuffer.append(oaSet_.mngPort_);
			contentBuffer.append("</normalport>\r\n");
		}

		// Likewise, an empty sslport reloads as 8443.
		if (oaSet_.mngSslPort_ < 0) {
			contentBuffer.append("<sslport>");
			contentBuffer.append("</sslport>\r\n");
		} else {
			contentBuffer.append("<sslport>");
			contentBuffer.append(oaSet_.mngSslPort_);
			contentBuffer.append("</sslport>\r\n");
		}

		contentBuffer.append("</port>\r\n");
		
		//pnstcpurl 参数
		contentBuffer.append("<pnstcpurl>");
		contentBuffer.append(oaSet_.pnstcpurl);
		contentBuffer.append("</pnstcpurl>\r\n");
		
		// pns 参数
		contentBuffer.append("<pnsurl>");
		contentBuffer.append(oaSet_.pnsUrl_);
		contentBuffer.append("</pnsurl>\r\n");

		contentBuffer.append("<pnssslurl>");
		contentBuffer.append(oaSet_.pnsSslUrl_);
		contentBuffer.append("</pnssslurl>\r\n");

		// pns 参数
		contentBuffer.append("<isnewserver>");
		contentBuffer.append(oaSet_.isNewServer_);
		contentBuffer.append("</isnewserver>\r\n");

		// puship 参数
		contentBuffer.append("<puship>");
		contentBuffer.append(Utils.escapexml(oaSet_.puship_));
		contentBuffer.append("</puship>\r\n");

		// pushport 参数
		contentBuffer.append("<pushport>");
		contentBuffer.append(oaSet_.pushport_);
		contentBuffer.append("</pushport>\r\n");

		// pushdocid 参数
		contentBuffer.append("<pushdocid>");
		contentBuffer.append(Utils.escapexml(oaSet_.pushdocid_));
		contentBuffer.append("</pushdocid>\r\n");

		// 消息推送样式  xpush
		contentBuffer.append("<xpushnotificationstyle>");
		contentBuffer.append(Utils.escapexml(oaSet_.xpushNotificationStyle_));
		contentBuffer.append("</xpushnotificationstyle>\r\n");
		
		contentBuffer.append("<title>");
		contentBuffer.append(Utils.escapexml(oaSet_.title));
		contentBuffer.append("</title>\r\n");

		// apn参数
		contentBuffer.append("<apn>");
		contentBuffer.append(Utils.escapexml(oaSet_.apn_));
		contentBuffer.append("</apn>\r\n");

		// homeUrl的参数
		contentBuffer.append("<home>");
		contentBuffer.append(Utils.escapexml(oaSet_.homeUrl_));
		contentBuffer.append("</home>\r\n");

		// 语言
		contentBuffer.append("<language>");
		contentBuffer.append(Utils.escapexml(oaSet_.language_));
		contentBuffer.append("</language>\r\n");

		// 全屏
		contentBuffer.append("<isfullscreen>");
		contentBuffer.append(isFullScreen_ ? "true" : "false");
		contentBuffer.append("</isfullscreen>\r\n");
		
		//设置重力感应标志位
		contentBuffer.append("<isorientation>");
		contentBuffer.append(oaSet_.isOrientation_? "true" : "false");
		contentBuffer.append("</isorientation>\r\n");
		
		//开启自定义相机
		contentBuffer.append("<usecustomcamera>");
		contentBuffer.append(oaSet_.usecustomcamera? "true" : "false");
		contentBuffer.append("</usecustomcamera>\r\n");
		
		//系统相机开启保存功能
		contentBuffer.append("<savealbum>");
		contentBuffer.append(oaSet_.savealbum== true? "true" : "false");
		contentBuffer.append("</savealbum>\r\n");

		// 用户注册信息
		contentBuffer.append("<register>\r\n");
		contentBuffer.append("<name>");
		contentBuffer.append(Utils.escapexml(oaSet_.userName_));
		contentBuffer.append("</name>\r\n");
		contentBuffer.append("<phone>");
		contentBuffer.append(Utils.escapexml(oaSet_.userPhoneNum_));
		contentBuffer.append("</phone>\r\n");
		
		contentBuffer.append("<ec>");
		contentBuffer.append(Utils.escapexml(oaSet_.ec_));
		contentBuffer.append("</ec>\r\n");
		
		contentBuffer.append("</register>\r\n");
		// 密码保护信息
		contentBuffer.append("<pin>");
		contentBuffer.append(Utils.escapexml(oaSet_.pin_)); // 防止非法密码字符
		contentBuffer.append("</pin>\r\n");
		contentBuffer.append("<protect isshow=\"");
		contentBuffer.append(oaSet_.isPasswordProtect_ ? "true" : "false");
		contentBuffer.append("\">\r\n");
		contentBuffer.append("<password>");
		contentBuffer.append(Utils.escapexml(oaSet_.userEncryptPassWord_));
		contentBuffer.append("</password>\r\n");
		contentBuffer.append("</protect>\r\n");

		// 设置离线数据保存天数
		contentBuffer.append("<savecachedays>");
		contentBuffer.append(Utils.escapexml(oaSet_.saveCacheDays_));
		contentBuffer.append("</savecachedays>\r\n");

		// 系统
		contentBuffer.append("<os>");
		contentBuffer.append(Utils.escapexml(os_));
		contentBuffer.append("</os>\r\n");

		contentBuffer.append("<phonemodel>");
		contentBuffer.append(Utils.escapexml(phoneModel_));
		contentBuffer.append("</phonemodel>\r\n");

		// homeappid 参数
		if (homeappid_.length() > 0 && !homeappid_.equalsIgnoreCase("home_exmobi@welmerex")) {
			contentBuffer.append("<userdefinedhome>");
			contentBuffer.append("sys:apps\\");
			contentBuffer.append(Utils.escapexml(homeappid_));
			contentBuffer.append("</userdefinedhome>\r\n");
		} else {
			contentBuffer.append("<userdefinedhome>");
			contentBuffer.append("</userdefinedhome>\r\n");
		}
		
		// http请求默认头部设置
		if(httpDefaultHeader_.size()>0)
		{
			contentBuffer.append("<httpheader>\r\n");
			for(int i=0; i< httpDefaultHeader_.size(); i++){
				String key = httpDefaultHeader_.keyAt(i);
				String value = httpDefaultHeader_.valueAt(i);
				contentBuffer.append("<");
				contentBuffer.append(Utils.escapexml(key)); 
				contentBuffer.append(">");
				contentBuffer.append(Utils.escapexml(value)).append("</");
				contentBuffer.append(Utils.escapexml(key));	
				contentBuffer.append(">").append("\r\n");
			}
			contentBuffer.append("</httpheader>\r\n");
		}
		
		//apn类型
		contentBuffer.append("<apnsetting type=\"");
		contentBuffer.append(Utils.escapexml(oaSet_.apnType_ != null?oaSet_.apnType_:""));
		contentBuffer.append("\"");
		contentBuffer.append(">\r\n");
		
		
		contentBuffer.append("<apnname>");
		contentBuffer.append(Utils.escapexml(oaSet_.apnName_ != null?oaSet_.apnName_:""));
		contentBuffer.append("</apnname>\r\n");
		
		contentBuffer.append("<apnvalue>");
		contentBuffer.append(Utils.escapexml(oaSet_.apnApn_ != null?oaSet_.apnApn_:""));
		contentBuffer.append("</apnvalue>\r\n");
		
		contentBuffer.append("<apnuser>");
		contentBuffer.append(Utils.escapexml(oaSet_.apnUser_ != null?oaSet_.apnUser_:""));
		contentBuffer.append("</apnuser>\r\n");
		
		contentBuffer.append("<apnpassword>");
		contentBuffer.append(Utils.escapexml(oaSet_.apnPassword_ != null?oaSet_.apnPassword_:""));
		contentBuffer.append("</apnpassword>\r\n");
		
		contentBuffer.append("</apnsetting>\r\n");
		
		//VPN类型
		contentBuffer.append("<vpnsetting").append(">\r\n");
		
		contentBuffer.append("<vpnip>");
		contentBuffer.append(Utils.escapexml(oaSet_.vpnIp_ != null?oaSet_.vpnIp_:""));
		contentBuffer.append("</vpnip>\r\n");
		
		contentBuffer.append("<vpnport>");
		contentBuffer.append(Utils.escapexml(oaSet_.vpnPort_ != null?oaSet_.vpnPort_:""));
		contentBuffer.append("</vpnport>\r\n");
		
		contentBuffer.append("<authname>");
		contentBuffer.append(Utils.escapexml(oaSet_.authName_ != null?oaSet_.authName_:""));
		contentBuffer.append("</authname>\r\n");
		
		contentBuffer.append("<authpassword>");
		contentBuffer.append(Utils.escapexml(oaSet_.authPassword_ != null?oaSet_.authPassword_:""));
		contentBuffer.append("</authpassword>\r\n");
		
		contentBuffer.append("<certfile>");
		contentBuffer.append(Utils.escapexml(oaSet_.certFile_ != null?oaSet_.certFile_:""));
		contentBuffer.append("</certfile>\r\n");
		
		contentBuffer.append("<certpassword>");
		contentBuffer.append(Utils.escapexml(oaSet_.certPassword_ != null?oaSet_.certPassword_:""));
		contentBuffer.append("</certpassword>\r\n");
		
		contentBuffer.append("</vpnsetting>\r\n");
		
		//apNType 用户APN 选择模式
		contentBuffer.append("<apntype isshow=\"");
		contentBuffer.append(oaSet_.apntypeIsshow?"true":"false");
		contentBuffer.append("\"");
		contentBuffer.append(" proxyenable=\"");
		contentBuffer.append(oaSet_.proxyenable);
		contentBuffer.append("\">\r\n");
		
		contentBuffer.append("<proxyip>");
		contentBuffer.append(Utils.escapexml(oaSet_.proxyip));
		contentBuffer.append("</proxyip>\r\n");
		
		// A negative proxy port is written empty, which parseToInt turns into 80 on reload.
		if (oaSet_.proxyport < 0) {
			contentBuffer.append("<proxyport>");
			contentBuffer.append("</proxyport>\r\n");
		} else {
			contentBuffer.append("<proxyport>");
			contentBuffer.append(oaSet_.proxyport);
			contentBuffer.append("</proxyport>\r\n");
		}
		
		contentBuffer.append("</apntype>\r\n");
		
		//pushnotimanner 推送方式 用户设置
		contentBuffer.append("<pushnotimanner>");
		// Written as the enum's name, which the PushNotiManner lookup in loadSettingInfo reads
		// back.
		contentBuffer.append(oaSet_.pushManner);
		contentBuffer.append("</pushnotimanner>\r\n");
		
		// 服务器版本号
		contentBuffer.append("<serverversion>");
		contentBuffer.append(oaSet_.serverVersion);
		contentBuffer.append("</serverversion>\r\n");
		
		// 是否使用tcppush
		contentBuffer.append("<issuporttcppush>");
		contentBuffer.append(String.valueOf(oaSet_.isSuportTCPPush ));
		contentBuffer.append("</issuporttcppush>\r\n");
				
		// 是否使用push
		contentBuffer.append("<isusepush>");
		contentBuffer.append(String.valueOf(oaSet_.isUsePush ));
		contentBuffer.append("</isusepush>\r\n");
		
		// 华为推送 是否使用push
		contentBuffer.append("<issupporthwpushablity>");
		contentBuffer.append(String.valueOf(oaSet_.isUseHWPush ));
		contentBuffer.append("</issupporthwpushablity>\r\n");
		
		// 小米推送 是否使用push  miui
		contentBuffer.append("<issupportmipushablity>");
		contentBuffer.append(String.valueOf(oaSet_.isUseMIPush ));
		contentBuffer.append("</issupportmipushablity>\r\n");
		
		// 是否屏蔽推送
		contentBuffer.append("<is_agent_forbidden>");
		contentBuffer.append(String.valueOf(oaSet_.isAgentForbidden ));
		contentBuffer.append("</is_agent_forbidden>\r\n");
		
		// 是否使用开启lbs
		contentBuffer.append("<isopenlbs>");
		contentBuffer.append(String.valueOf(oaSet_.isOpenLbs ));
		contentBuffer.append("</isopenlbs>\r\n");
		
		// 是否使用开启xloc日志打印
		contentBuffer.append("<printxloclog>");
		contentBuffer.append(String.valueOf(oaSet_.printxLocLog ));
		contentBuffer.append("</printxloclog>\r\n");
		
		// 是否使用开启push日志打印
		contentBuffer.append("<printxpushlog>");
		contentBuffer.append(String.valueOf(oaSet_.printPushLog ));
		contentBuffer.append("</printxpushlog>\r\n");
		
		//主活动名称
		contentBuffer.append("<rootactivity>").append(oaSet_.rootActivityName).append("</rootactivity>").append("\r\n");
		
		// 是否禁止截屏
		contentBuffer.append("<prohibitscreenshot>");
		contentBuffer.append(String.valueOf(oaSet_.prohibitscreenshot ));
		contentBuffer.append("</prohibitscreenshot>\r\n");
		
		//是否使用PUSH在不同时间设置声音和震动
		contentBuffer.append("<isusepushnightmode>");
		contentBuffer.append(String.valueOf(oaSet_.isUsePushNightMode ));
		contentBuffer.append("</isusepushnightmode>\r\n");
		
		//消息推送过程中等待消息返回的最大时间
		contentBuffer.append("<pushfrequency>").append(oaSet_.pushFrequency_).append("</pushfrequency>").append("\r\n");
		// 心跳包超时时间
		contentBuffer.append("<pushtimeout>").append(oaSet_.pushTimeout).append("</pushtimeout>").append("\r\n");
		// 是否使用 页面切换效果
		contentBuffer.append("<isuseopenswitch>");
		contentBuffer.append(String.valueOf(oaSet_.isUseOpenSwitch ));
		contentBuffer.append("</isuseopenswitch>\r\n");
		// 页面弹出切换 方式
		if(oaSet_.openSwitchManner != null )
			contentBuffer.append("<openpagemanner>").append(oaSet_.openSwitchManner).append("</openpagemanner>").append("\r\n");
		
		// 是否使用 页面关闭切换效果
		contentBuffer.append("<isusecloseswitch>");
		contentBuffer.append(String.valueOf(oaSet_.isUseCloseSwitch ));
		contentBuffer.append("</isusecloseswitch>\r\n");
		
		// 是否使用快捷方式
		contentBuffer.append("<issupportshortcut>");
		contentBuffer.append(String.valueOf(oaSet_.isSupportShortcut ));
		contentBuffer.append("</issupportshortcut>\r\n");
		
		// 页面关闭切换 方式
		if(oaSet_.closeSwitchManner != null )
			contentBuffer.append("<closepagemanner>").append(oaSet_.closeSwitchManner).append("</closepagemanner>").append("\r\n");
		
		//新推送
		contentBuffer.append("<newpush>\r\n");
		// pns
		contentBuffer.append("<param>");
		contentBuffer.append(oaSet_.pnsServiceUrl_);
		contentBuffer.append("</param>\r\n");
		
		// Writes the poll and register flags as attributes, and the push type as text.
		contentBuffer.append("<pushtype ").append("issubscribe").append("=\"");
		if(oaSet_.isPnsNeedPoll_) 
			contentBuffer.append("true");
		else
			contentBuffer.append("false");
		contentBuffer.append("\" ").append("isregister").append("=\"");
		if(oaSet_.isPnsRegister_)
			contentBuffer.append("true");
		else 
			contentBuffer.append("false");
		contentBuffer.append("\"").append(">");
		contentBuffer.append(oaSet_.pnspushType_);
		contentBuffer.append("</pushtype>\r\n");
		
		contentBuffer.append("<maxdocid>");
		contentBuffer.append(oaSet_.pnsMaxDocid_);
		contentBuffer.append("</maxdocid>\r\n");

		contentBuffer.append("</newpush>\r\n");
		
		// Written as a self-closing element, with the support flag as its only content.
		contentBuffer.append("<screencapture issupport=\"");
		if(oaSet_.isSupportScreenCapture)
		contentBuffer.append("true");
		else
		contentBuffer.append("false");
		contentBuffer.append("\"/>").append("\r\n");
		
		// 系统使用时长统计消息
		contentBuffer.append("<usage enable=\"");
		if(oaSet_.isEnable == true)
			contentBuffer.append("true");
		else 
			contentBuffer.append("false");
		contentBuffer.append("\">");
		contentBuffer.append("\r\n");
		contentBuffer.append("<message>");
		contentBuffer.append(oaSet_.usage_message);
		contentBuffer.append("</message>\r\n");
		contentBuffer.append("<packageName>");
		contentBuffer.append(oaSet_.usage_pakage);
		contentBuffer.append("</packageName>\r\n");
		contentBuffer.append("</usage>\r\n");
		
		// weixin appkey
		contentBuffer.append("<weixinkey>");
		contentBuffer.append(oaSet_.weixinkey);
		contentBuffer.append("</weixinkey>\r\n");
		
		contentBuffer.append("<weixinappsecret>");
		contentBuffer.append(oaSet_.weixinappsecret);
		contentBuffer.append("</weixinappsecret>\r\n");
		
				
		contentBuffer.append("<weixinpartnerid>");
		contentBuffer.append(oaSet_.weixinpartnerid);
		contentBuffer.append("</weixinpartnerid>\r\n");
		
		
		//sina share
		contentBuffer.append("<sinaweibo>\r\n");
		contentBuffer.append("<appkey>");
		contentBuffer.append(oaSet_.sina_key);
		contentBuffer.append("</appkey>\r\n");
		contentBuffer.append("<redirecturl>");
		contentBuffer.append(oaSet_.sina_url);
		contentBuffer.append("</redirecturl>\r\n");
		contentBuffer.append("</sinaweibo>\r\n");
		
		//network
		contentBuffer.append("<network>\r\n");
		contentBuffer.append("<timeout>");
		contentBuffer.append(oaSet_.timeout);
		contentBuffer.append("</timeout>\r\n");
		contentBuffer.append("<connectTimeout>");
		contentBuffer.append(oaSet_.connectTimeout);
		contentBuffer.append("</connectTimeout>\r\n");
		contentBuffer.append("</network>\r\n");
		
		//tencent
		contentBuffer.append("<tencentweibo>\r\n");
		contentBuffer.append("<appkey>");
		contentBuffer.append(oaSet_.tencent_key);
		contentBuffer.append("</appkey>\r\n");
		contentBuffer.append("<appsecret>");
		contentBuffer.append(oaSet_.tencent_secret);
		contentBuffer.append("</appsecret>\r\n");
		contentBuffer.append("<redirecturl>");
		contentBuffer.append(oaSet_.tencent_url);
		contentBuffer.append("</redirecturl>\r\n");
		contentBuffer.append("</tencentweibo>\r\n");

		
		//百度语音识别参数
		contentBuffer.append("<baiduvoice>\r\n");
		//百度语音识别apikey
		contentBuffer.append("<apikey>");
		contentBuffer.append(oaSet_.baiduvoice_apikey);
		contentBuffer.append("</apikey>\r\n");
		//百度语音识别secretkey
		contentBuffer.append("<secretkey>");
		contentBuffer.append(oaSet_.baiduvoice_secretkey);
		contentBuffer.append("</secretkey>\r\n");
		contentBuffer.append("</baiduvoice>\r\n");
		
				
		contentBuffer.append("<mobsms>\r\n");
		contentBuffer.append("<appkey>");
		contentBuffer.append(oaSet_.mobsms_appkey);
		contentBuffer.append("</appkey>\r\n");
		contentBuffer.append("<appsecret>");
		contentBuffer.append(oaSet_.mobsms_appsecret);
		contentBuffer.append("</appsecret >\r\n");
		contentBuffer.append("</mobsms>\r\n");
		
		//统一认证相关参数
		contentBuffer.append("<xhsuaa>\r\n");
		contentBuffer.append("<appid>");
		contentBuffer.append(oaSet_.xhsuaaAppid);
		contentBuffer.append("</appid>\r\n");
		contentBuffer.append("<appkey>");
		contentBuffer.append(oaSet_.xhsuaaAppkey);
		contentBuffer.append("</appkey>\r\n");
		contentBuffer.append("<channel>");
		contentBuffer.append(oaSet_.xhsuaaChannel);
		contentBuffer.append("</channel>\r\n");
		contentBuffer.append("</xhsuaa>\r\n");
		
		// HW key
		contentBuffer.append("<hwkey>").append(oaSet_.hw_key).append("</hwkey>").append("\r\n");
		
		// qqappid
		contentBuffer.append("<qqappid>").append(oaSet_.qq_appid).append("</qqappid>").append("\r\n");
		
		
		// 离线缓存多少天以前的页面数据
		contentBuffer.append("<pagedatacacheday>");
		contentBuffer.append(oaSet_.pageDataCacheDay_);
		contentBuffer.append("</pagedatacacheday>\r\n");
		
		
		//dpi和桌面类型 
		contentBuffer.append("<densitydpi>");
		// Computed from the device at save time; it is "" when GaeaMain has no context.
		contentBuffer.append(this.getDeviceDPI());
		contentBuffer.append("</densitydpi>\r\n");
		
		contentBuffer.append("<devicetype>");
		// Depends on deviceInc or isPAD at the moment of saving.
		contentBuffer.append(this.getDeviceType());
		contentBuffer.append("</devicetype>\r\n");
			
		//umeng相关属性
		contentBuffer.append("<umengmtj>\r\n");
		contentBuffer.append("<appkey>");
		contentBuffer.append(oaSet_.mUmengAppKey);
		contentBuffer.append("</appkey>\r\n");
		contentBuffer.append("</umengmtj>\r\n");
		
		//<access>标签
		contentBuffer.append("<access>\r\n");
		contentBuffer.append("</access>\r\n");
		
		//<gee>标签
		contentBuffer.append("<gee>\r\n");
		contentBuffer.append("</gee>\r\n");
		
		//fhmtj 埋点参数
		contentBuffer.append("<fhmtj enable=\"");	
		if(oaSet_.isFhmtjEnable == true)
		contentBuffer.append("true");
		else 
		contentBuffer.append("false");
		contentBuffer.append("\">");		
		contentBuffer.append("\r\n");
		contentBuffer.append("</fhmtj>\r\n");
		
		contentBuffer.append("</setting>");

		// The same sys path that loadSetting reads, so the next start picks up these values.
		FileUtils.writeFile(Utils.getSysFilePath("sys", "setting.xml"),
				contentBuffer.toString());
	}
	
	 /**
     * 检查必须文件，是否存在，不存在  则创建 
     */
	public void checkAndCreateFiles(Context context) {
		 
		/**
		 * 创建多级目录
		 */
		String[] Dirs = {
				"res",
				"res/i18n",
				"res/theme",
				"data",
				"data/db",
				"data/download",
				"data/sys",
				"data/tmp",
				"apps",
				"wrapper",
				"nativeapps",
		};
		
		// Makes sure the root exists before the subdirectories are created below it.
		File dirfile = new File(getFileRootPath());
		if (!dirfile.exists()){
			dirfile.mkdirs();
		}

		// The empty .nomedia marker keeps the Android media scanner from indexing files under the
		// root. An IOException is only logged.
		File fileIsMedia = new File(getFileRootPath() + ".nomedia");
		try{
			if (!fileIsMedia.exists()){
				fileIsMedia.createNewFile();
			}
		}catch(IOException e){
			Log.e(tag, "checkAndCreateFiles(): "+ e.getMessage());
		}
		// Uses mkdir, not mkdirs, so each parent must come before its children in the list, for
		// example res before res/i18n.
		for (int i=0; i<Dirs.length; i++) {
			String path = FileUtils.getFilePath(Dirs[i]);
			File file = new File(path+"/");
			if (!file.exists()) {
				file.mkdir();
			}
		}
	}
	
	public String imei_;
	
	public String loadESN(Context _context){
		 // The ESN comes from EsnUtils and is cached in imei_.
		 imei_ = EsnUtils.loadESN(_context);
		 return imei_;
	}
	public String loadIMSI(Context _context){
		TelephonyManager tm=(TelephonyManager)_context.getSystemService(Context.TELEPHONY_SERVICE);
		// Same rules as getDeviceInfo: no permission gives "", and a null subscriber id falls back
		// to Secure.ANDROID_ID.
		if (ActivityCompat.checkSelfPermission(_context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			imsi_ = null;
		} else {
			imsi_ = tm.getSubscriberId();
			if(imsi_==null){
				String android_id = Secure.getString(_context.getContentResolver(), Secure.ANDROID_ID);
	            imsi_ = android_id;
	        }
		}
		if(imsi_==null)
			imsi_ = "";
		return imsi_;
	}
    
    /**
     * Unlike init, it restores the cookie through setCookie, which also updates WebView, and it
     * does not check is_ready_. loadSetting then replaces oaSet_.
     */
    public void reLoad( Context _context ){
    	skinStyle_=  "normal";
    	if(Services.docMng!=null){
			String cookie = Services.docMng.getPushCookie();
			String cookieTime = Services.docMng.getPushCookieTime();
			boolean isCookietimeOk = Utils.isInAreaTime(
					Utils.parseToLong(cookieTime, 0), System.currentTimeMillis(), 30);
			Log.v("@@@@@@@@@", cookie);
			if (cookie != null && cookie.length() > 0 && isCookietimeOk){
				getGlobal().setCookie(cookie);
				Log.e(tag, "reLoad(): cookie is set to " + cookie);
			}
    	}
		
        loadSetting( _context );
    	
    }
    
 	/**
	 * 加载设备平台OS
	 * @return 设备平台OS
	 */
	private String loadPlatformOS() {
		// Constant; init assigns os_ separately.
		return "android";
	}
	
	public String getClientModel(){
		return "0";
	}

	/**
	 * 初始化图片加载器
	 */
	private void initImgLoad() {
		// Images are decoded as RGB_565, which uses two bytes per pixel, with a memory cache bound
		// of 3000x3000. The disk cache uses the list cache directory with 52428800 bytes (50 ×
		// 1024 × 1024) and 100 files.
		File cacheDir = new File(EventObj.IMGLIST_CACHEDIR);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.color.exmobi_transparent_background)
				.showImageForEmptyUri(R.drawable.exmobi_base_big_img_clickload)
				.showImageOnFail(R.drawable.exmobi_base_big_img_clickload).cacheInMemory(true)
				.imageScaleType(ImageScaleType.NONE).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context_)
				.memoryCacheExtraOptions(3000, 3000).defaultDisplayImageOptions(options)
				.diskCache(new UnlimitedDiskCache(cacheDir)).diskCacheSize(52428800).diskCacheFileCount(100)
				.writeDebugLogs().build();
		ImageLoader.getInstance().init(config);
	}
		
		/**
		 * Rhino Function slots, null until assigned.
		 */
		public Function baidupushonBind = null;
		public Function baidupushonUnBind = null;
		public Function onSetTagsFun = null;
		public Function onDelTagsFun = null;
		public Function onListTagsFun = null;

		public int systemstatusbar_color = -2;
		
		public PowerManager.WakeLock mWakeLock=null;//电源管理	
	
		/**
		 * Registration values recovered by loadDefSettingInfo and copied into the new settings by
		 * loadSetting during an upgrade.
		 */
		String phone = "";
		String name = "";
		
		public HashMap<String, String> mamIntentValue = new HashMap<String, String>();
		public HashMap<String, HashMap<String, String>> intentValue = new HashMap<String, HashMap<String,String>>();  
}

package com.welmerex.gaea.client.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaAndroid;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.AppManager;
import com.welmerex.gaea.client.core.conn.ConnectModule;
import com.welmerex.gaea.client.core.conn.QueryLatestClientRspEvent;
import com.welmerex.gaea.client.core.event.AlertShowEvent;
import com.welmerex.gaea.client.core.event.CloseApplicationEvent;
import com.welmerex.gaea.client.core.event.ConnentURLEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.ExecuteScriptEvent;
import com.welmerex.gaea.client.core.event.GaeaReqEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.event.PopupCloseEvent;
import com.welmerex.gaea.client.core.event.QueryLatestAppEvent;
import com.welmerex.gaea.client.core.logic.LogicManagerModule;
import com.welmerex.gaea.client.core.mng.DataBaseManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlGroup;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.AlertCustomDialog;
import com.welmerex.gaea.client.html.activity.CustCameraActivity;
import com.welmerex.gaea.client.html.activity.DownLoadManagerActivity;
import com.welmerex.gaea.client.html.activity.PushListActivity;
import com.welmerex.gaea.client.html.activity.SettingActivity;
import com.welmerex.gaea.client.html.activity.WelcomActivity;
import com.welmerex.gaea.client.html.activity.photoupload.PhotoUploadAbumActivity;
import com.welmerex.gaea.client.html.js.JSDownloadInfo;
import com.welmerex.gaea.client.html.js.JSPushTypeInfoValue;
import com.welmerex.gaea.client.html.js.JSTimeWindowHolder;
import com.welmerex.gaea.client.html.js.JsCallBack;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.BlockView;
import com.welmerex.gaea.client.html.view.ImageManager;
import com.welmerex.gaea.client.html.view.Option;
import com.welmerex.gaea.client.html.view.PhotoUpLoadView;
import com.welmerex.gaea.client.html.view.TitleBarView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.manager.DownLoadInfo;
import com.welmerex.gaea.client.manager.DownLoadManager;
import com.welmerex.gaea.client.manager.ExMobiMessageManager;
import com.welmerex.gaea.client.manager.SrvManager;
import com.welmerex.gaea.client.os.AdditionalViewInfo;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.os.db.BasicDataBase;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.gaea.export.ExMobiDownloadInfo;
import com.welmerex.mobiark.uaa.MobArkAgent;
import com.welmerex.xpush.BackgroundService;
import com.welmerex.xpush.TCPPushService;
import com.welmerex.xpush.manager.Services;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The engine's shared static helpers: app config and home-page opening, path resolution, server
 * answers, page layout sizes, UI thread and dialogs, and text and number parsing.
 */
public class Utils {

	private static final String tag = "Utils";

	/**
	 * Handler on the main looper. Work that touches views or posts to the event modules from
	 * another thread goes through it.
	 */
	public static Handler openPageHander = new Handler(Looper.getMainLooper());

	/** Last dialog id handed out by getDlgId. */
	private static int dlgId_ = 0;

	/** Last view id handed out by getViewId. */
	private static int viewId_ = 0x1000;

	/** The requested orientation before the last setPageOritentation. */
	private static int preOrientation_ = -2;

	/** Response charsets as getCharsetType classifies them. */
	public enum CharSet {
		CHARSET_ANSI, CHARSET_UTF8
	}

	/** Host and port of a parsed URL. */
	public static class URLInfo {
		public String ip = "";
		public int port = 80;
	}

	public static Handler getOpenPageHander() {
		return openPageHander;
	}

	// ------------------------------------------------------------------ apps

	/**
	 * Reads an app's config.xml into an AppDataInfo. Returns null when the file is missing, empty
	 * or not XML.
	 */
	public static AppDataInfo getAppDataInfo(String configPath, Context context) {
		if (configPath == null || configPath.length() == 0) {
			return null;
		}
		String xml = FileUtils.readFile(configPath, context);
		if (xml == null || xml.trim().length() == 0) {
			return null;
		}
		DomElement root = DomParser.parseXmlText(xml);
		if (root == null) {
			return null;
		}
		AppDataInfo info = getAppDataInfo(root, context);
		root.release();
		return info;
	}

	/**
	 * Fills an AppDataInfo from a config root (or a server list's app element): the fields that
	 * AppDataInfo.toXml writes, plus autoupdate, pushpage and the native-app extras. Icon paths
	 * given as "res:" become "apps/<appid>/..." so FileUtils can load them.
	 */
	public static AppDataInfo getAppDataInfo(DomElement root, Context context) {
		AppDataInfo info = new AppDataInfo();
		info.type_ = root.getAttribute("scope");
		info.isDemo_ = "true".equalsIgnoreCase(root.getAttribute("isdemo"));
		info.autoupdate = !"false".equalsIgnoreCase(root.getAttribute("autoupdate"));
		info.themeID = root.getAttribute("theme");

		String clientVersion = root.getAttribute("clientversion");
		info.clientversion = clientVersion;
		info.isNewApp = "4".equals(clientVersion.trim());
		if (info.isNewApp && !"px".equalsIgnoreCase(root.getAttribute("defaultunit"))) {
			info.defaultunit = AppDataInfo.UNIT.UNIT_DP;
		} else {
			info.defaultunit = AppDataInfo.UNIT.UNIT_PX;
		}

		DomElement node = root.selectChildNode("appid");
		if (node != null) {
			info.appid_ = node.getText().trim().toLowerCase();
		}
		node = root.selectChildNode("appname");
		if (node != null) {
			info.name_ = node.getText();
		}
		node = root.selectChildNode("version");
		if (node != null) {
			info.version_ = node.getText().trim();
		}
		node = root.selectChildNode("date");
		if (node != null) {
			info.date_ = node.getText();
		}
		node = root.selectChildNode("description");
		if (node != null) {
			info.description_ = node.getText().trim();
		}
		node = root.selectChildNode("homepage");
		if (node != null) {
			info.homeurl_ = node.getAttribute("src");
			info.defaultSrc_ = node.getAttribute("defaultsrc");
		}
		node = root.selectChildNode("vendor");
		if (node != null) {
			info.authorText_ = node.getText();
			info.href_ = node.getAttribute("url");
			info.email_ = node.getAttribute("email");
		}
		node = root.selectChildNode("icon");
		if (node != null) {
			info.centerImage_ = getAppResPath(info.appid_, node.getAttribute("main"));
			info.icon_ = getAppResPath(info.appid_, node.getAttribute("logo"));
			info.selecticon_ = getAppResPath(info.appid_, node.getAttribute("selectedlogo"));
		}
		node = root.selectChildNode("pushpage");
		if (node != null) {
			info.isPush_ = true;
			info.pushfile = getAppResPath(info.appid_, node.getAttribute("src"));
		}
		node = root.selectChildNode("access");
		if (node != null) {
			info.isLand_ = "true".equalsIgnoreCase(node.getAttribute("land"));
			String orientation = node.getAttribute("orientation");
			if ("pad".equalsIgnoreCase(Global.getGlobal().getDeviceType())) {
				info.landOrientation_ = "land".equalsIgnoreCase(orientation)
						|| "padland_phoneport".equalsIgnoreCase(orientation);
			} else {
				info.landOrientation_ = "land".equalsIgnoreCase(orientation)
						|| "padport_phoneland".equalsIgnoreCase(orientation);
			}
		}
		node = root.selectChildNode("apptype");
		if (node != null) {
			info.apptype = node.getText();
		}
		node = root.selectChildNode("packageAndroid");
		if (node != null) {
			info.apppackage = node.getText().trim();
		}
		node = root.selectChildNode("activity");
		if (node != null) {
			info.appactivity = node.getText();
		}
		return info;
	}

	/** "res:x" of an app becomes "apps/<appid>/x"; any other path is kept. */
	private static String getAppResPath(String appid, String path) {
		if (path != null && path.startsWith("res:")) {
			return "apps" + getAppStoreFilePath(appid, path.substring(4));
		}
		return path;
	}

	/**
	 * One entry of the native-app catalogue (GETAPPLIST and category answers). Missing keys
	 * leave the defaults.
	 */
	public static AppDataInfo getAppDataInfo(JSONObject json) {
		AppDataInfo info = new AppDataInfo();
		info.appid_ = json.optString("appid", "").trim().toLowerCase();
		info.name_ = json.optString("appname", "");
		info.version_ = json.optString("version", "");
		info.serversion_ = info.version_;
		info.description_ = json.optString("description", "");
		info.date_ = json.optString("date", "");
		info.icon_ = json.optString("icon", "");
		info.apppackage = json.optString("apppackage", "").trim();
		info.appactivity = json.optString("appactivity", "");
		info.downloadurl = json.optString("downloadurl", "");
		info.apptype = json.optString("apptype", info.apptype);
		info.filesize = json.optString("filesize", "");
		info.appSize_ = parseToInt(info.filesize, 0);
		info.appSizeDescription_ = getFileSizeDescription(info.appSize_);
		info.starnumber = json.optString("starnumber", info.starnumber);
		info.comments = json.optString("comments", info.comments);
		info.totaldowns = json.optString("totaldowns", info.totaldowns);
		JSONArray shots = json.optJSONArray("screenshoturls");
		if (shots != null) {
			info.screenshoturls = new String[shots.length()];
			for (int i = 0; i < shots.length(); i++) {
				info.screenshoturls[i] = shots.optString(i, "");
			}
		}
		return info;
	}

	/** Adds every installed web app (apps/ * /config.xml) to the list. */
	public static void getAllAppDataInfo(ArrayList<AppDataInfo> list) {
		list.addAll(SrvManager.getLocalServiceList());
	}

	/**
	 * Opens an installed app at its home page. A local home page (res: or relative) is read and
	 * opened in a new window; an http home page is requested through the gateway. With isReload
	 * an already open window of the app is closed first, so the app starts again.
	 */
	public static void openApp(String appid, final Context context, boolean isReload) {
		if (appid == null || appid.trim().length() == 0) {
			return;
		}
		appid = appid.trim().toLowerCase();
		AppDataInfo info = getAppDataInfo(getAppIdFilePath(appid, "config.xml"), context);
		if (info == null || info.homeurl_ == null || info.homeurl_.length() == 0) {
			showAlert(UIbase.AlertType.ALERT_INFO, getString(R.string.exmobi_res_msg_tip),
					getString(R.string.exmobi_res_msg_linkfilenotexist), "", null, 0, context);
			return;
		}

		WinManagerModule winManager = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		if (isReload && winManager != null) {
			for (int i = 0; i < winManager.getWindowsCount(); i++) {
				if (appid.equalsIgnoreCase(winManager.getWindows().get(i).appId_)) {
					CloseApplicationEvent close = new CloseApplicationEvent();
					close.closeAppIndex_ = i;
					close.isNeedSendCloseMsg_ = true;
					EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, close, context);
					break;
				}
			}
		}
		Global.getGlobal().currentApp_ = appid;

		String home = info.homeurl_;
		boolean isRemote = home.startsWith("http://") || home.startsWith("https://");
		if (isRemote) {
			ConnentURLEvent urlEvent = new ConnentURLEvent(appid, 6);
			urlEvent.isNewWindow_ = true;
			urlEvent.srcModule_ = Module.MODULE_WINMANAGER;
			urlEvent.target_ = 1;
			urlEvent.appId_ = appid;
			urlEvent.isHomepageUseNet_ = true;
			urlEvent.pageLocation_ = getpageLocation(home);
			urlEvent.postParam_.put("url", home);
			urlEvent.postParam_.put("appid", appid);
			EventManager.getInstance().postEvent(Module.MODULE_DATAMANAGER, urlEvent, context);
		} else {
			String path = getFileFullPath(appid, home, "", null);
			String xhtml = FileUtils.readFile(path, context);
			if (xhtml == null) {
				showAlert(UIbase.AlertType.ALERT_INFO, getString(R.string.exmobi_res_msg_tip),
						getString(R.string.exmobi_res_msg_linkfilenotexist), "", null, 0, context);
				return;
			}
			final OpenPageEvent event = new OpenPageEvent();
			event.appId_ = appid;
			event.xhtml_ = xhtml;
			event.isNewWindow_ = true;
			event.target_ = 1;
			event.pageLocation_ = getpageLocation(path);
			openPageHander.post(new Runnable() {
				@Override
				public void run() {
					if (isGaeaProcessorActivity(GaeaMain.context_)) {
						EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, event, context);
					} else {
						enterApp(event, context);
					}
				}
			});
		}

		if (info.autoupdate && !isSetApn() && !isSetVpn() && !GaeaMain.isSDKInit) {
			final QueryLatestAppEvent query = new QueryLatestAppEvent(appid, info.version_);
			query.isHomepageUseNet_ = isRemote;
			openPageHander.post(new Runnable() {
				@Override
				public void run() {
					EventManager.getInstance().postEvent(Module.MODULE_DATAMANAGER, query, context);
				}
			});
		}
	}

	/**
	 * Leaves the page as the pending open event and starts the page host, which posts it on its
	 * first draw.
	 */
	public static void enterApp(OpenPageEvent event, Context context) {
		if (event.appId_ != null && event.appId_.length() > 0) {
			Global.getGlobal().currentApp_ = event.appId_;
		}
		GaeaMain.openPage = event;
		Intent intent = new Intent(context, GaeaAndroid.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** The tag a page uses to pull in another file's markup: {@code <include src="..."/>}. */
	private static final Pattern INCLUDE_TAG = Pattern.compile(
			"<include\\b[^>]*?\\bsrc\\s*=\\s*[\"']([^\"']*)[\"'][^>]*?(?:/>|>\\s*</include\\s*>)",
			Pattern.CASE_INSENSITIVE);

	private static final Pattern XML_DECLARATION = Pattern.compile("<\\?xml[^>]*\\?>");

	/**
	 * Replaces each include tag of the page with the markup of the file it names (resolved
	 * against the app), so the page is parsed as one document. Included files may include
	 * others, up to four levels deep; a file that cannot be read leaves nothing in its place.
	 */
	public static String processIncludeXml(String xml, Context context, String appId) {
		return processIncludeXml(xml, context, appId, 0);
	}

	private static String processIncludeXml(String xml, Context context, String appId, int depth) {
		if (xml == null || xml.indexOf("<include") < 0 || depth > 4) {
			return xml;
		}
		Matcher m = INCLUDE_TAG.matcher(xml);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String path = getFileFullPath(appId, m.group(1), "", null);
			String part = FileUtils.readFile(path, context);
			if (part == null) {
				Log.e(tag, "processIncludeXml(): can not read " + path);
				part = "";
			} else {
				part = XML_DECLARATION.matcher(part).replaceAll("");
				part = processIncludeXml(part, context, appId, depth + 1);
			}
			m.appendReplacement(sb, Matcher.quoteReplacement(part));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/** Hands a downloaded client or wrapper package to the system installer. */
	public static void processAppUpdateFile(String filePath) {
		File file = new File(filePath);
		if (!file.exists()) {
			Log.e(tag, "processAppUpdateFile(): no file " + filePath);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		A7FileUtils.setIntentDataAndType(GaeaMain.getContext(), intent, file,
				"application/vnd.android.package-archive");
		try {
			GaeaMain.getContext().startActivity(intent);
		} catch (Exception e) {
			Log.e(tag, "processAppUpdateFile(): " + e.getMessage());
		}
	}

	/** Whether an Android package is installed. */
	public static boolean isAppInstalled(String packageName) {
		return com.welmerex.pushsdk.utils.Utils.isinstalledapp(packageName, GaeaMain.getContext());
	}

	public static boolean apkInstalled(String packageName) {
		return isAppInstalled(packageName);
	}

	/**
	 * Compares dotted versions part by part as numbers: more than 0 when v1 is newer, less than 0
	 * when older, 0 when equal. "1.10" is newer than "1.9", and a missing part counts as 0.
	 */
	public static int compareVersion(String v1, String v2) {
		String[] a = (v1 == null ? "" : v1.trim()).split("\\.");
		String[] b = (v2 == null ? "" : v2.trim()).split("\\.");
		int n = Math.max(a.length, b.length);
		for (int i = 0; i < n; i++) {
			long x = i < a.length ? parseToLong(a[i].trim(), 0) : 0;
			long y = i < b.length ? parseToLong(b[i].trim(), 0) : 0;
			if (x != y) {
				return x > y ? 1 : -1;
			}
		}
		return 0;
	}

	/** versionName of an installed package, or "" when it is not installed. */
	public static String getAppVersionByPackageName(Context context, String packageName) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
			return pi.versionName == null ? "" : pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** The engine's version, from R.string.exmobi_version. */
	public static String getVersion(Context context) {
		return Global.getGlobal().getSoftwareVersion(context);
	}

	/** The customer build's own version: the versionName of this package. */
	public static String getSoftwareVersion(Context context) {
		return getAppVersionByPackageName(context, context.getPackageName());
	}

	public static String getClientID() {
		return com.welmerex.pushsdk.utils.Utils.getClientID();
	}

	/** A string resource looked up by its name, or "" when there is none. */
	public static String getResourceString(String name, Context context) {
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		return id == 0 ? "" : context.getString(id);
	}

	public static String getString(int resId) {
		return GaeaMain.getContext().getString(resId);
	}

	public static String getString(int resId, Object... args) {
		return GaeaMain.getContext().getString(resId, args);
	}

	// ------------------------------------------------------------------ paths and files

	/** The file root, with its trailing '/'. */
	public static String getAppSysPath() {
		return Global.getFileRootPath();
	}

	/**
	 * A path under the file root: "sys:x" and plain relative paths give <root>/x, "res:x" gives
	 * the current app's folder, and a path already under the root is kept.
	 */
	public static String getSysFilePath(String path) {
		if (path == null) {
			return "";
		}
		path = path.replace('\\', '/');
		if (path.startsWith("sys:")) {
			path = path.substring(4);
		}
		return FileUtils.getFilePath(path);
	}

	/**
	 * A file in one of the engine's folders under the root. The short names "sys", "download",
	 * "tmp" and "db" mean the folders under data/, "img" means res/img; any other folder is taken
	 * as given, "" being the root itself.
	 */
	public static String getSysFilePath(String folder, String fileName) {
		return FileUtils.getFilePath(getSysFolder(folder), fileName);
	}

	private static String getSysFolder(String folder) {
		if (EventObj.SYSTEM_DIRECTORY_SYS.equals(folder)) {
			return EventObj.SYSTEM_DIRECTORY_DATA_SYS;
		} else if (EventObj.SYSTEM_DIRECTORY_DOWNLOAD.equals(folder)) {
			return EventObj.SYSTEM_DIRECTORY_DATA_DOWNLOAD;
		} else if (EventObj.SYSTEM_DIRECTORY_TMP.equals(folder)) {
			return EventObj.SYSTEM_DIRECTORY_DATA_TMP;
		} else if (EventObj.SYSTEM_DIRECTORY_DATABASE.equals(folder)) {
			return EventObj.SYSTEM_DIRECTORY_DATA_DATABASE;
		} else if (EventObj.SYSTEM_DIRECTORY_IMG.equals(folder)) {
			return EventObj.SYSTEM_DIRECTORY_RES_IMG;
		}
		return folder == null ? "" : folder;
	}

	/** Full path of one of the engine's folders (short names as in getSysFilePath), created if missing. */
	public static String getSysDirectory(String folder) {
		String path = getSysFilePath(getSysFolder(folder));
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return path;
	}

	/** <root>/apps/<appid>/<fileName>; the app id is lower-cased as the apps folder is. */
	public static String getAppIdFilePath(String appid, String fileName) {
		return Global.getFileRootPath() + EventObj.SYSTEM_DIRECTORY_APPS
				+ getAppStoreFilePath(appid, fileName);
	}

	public static String getAppIdFilePath(String appid, String fileName, Context context) {
		return getAppIdFilePath(appid, fileName);
	}

	/** <root>/nativeapps/<appid>/<fileName>. */
	public static String getNativeAppIdFilePath(String appid, String fileName) {
		return Global.getFileRootPath() + EventObj.SYSTEM_DIRECTORY_NATIVE_APPS
				+ getAppStoreFilePath(appid, fileName);
	}

	/** "/<appid>/<fileName>", the part of an app file's path below apps/ or nativeapps/. */
	public static String getAppStoreFilePath(String appid, String fileName) {
		String name = fileName == null ? "" : fileName.replace('\\', '/');
		while (name.startsWith("/")) {
			name = name.substring(1);
		}
		return "/" + (appid == null ? "" : appid.toLowerCase()) + "/" + name;
	}

	/**
	 * A "theme:x" path is the file x of the app theme themeId: apps/<appid>/theme/<themeId>/x, or
	 * res/theme/x when no theme is set. Other paths are resolved as app paths.
	 */
	public static String getThemeFilePath(String path, String appid, String themeId) {
		if (path == null) {
			return "";
		}
		if (!path.startsWith("theme:")) {
			return getFileFullPath(appid, path, "", null);
		}
		String file = path.substring(6).replace('\\', '/');
		while (file.startsWith("/")) {
			file = file.substring(1);
		}
		if (themeId != null && themeId.length() > 0 && appid != null && appid.length() > 0) {
			return getAppIdFilePath(appid, "theme/" + themeId + "/" + file);
		}
		return Global.getFileRootPath() + EventObj.SYSTEM_DIRECTORY_RES_THEME + "/" + file;
	}

	/**
	 * Resolves a link or resource path of a page to a full path or URL. Network URLs are kept.
	 * "res:x" is the app's folder, "sys:x" the file root, "file:SD" the SD card and "file:" an
	 * absolute path. A relative path goes against pageLocation (the folder or URL of the page),
	 * or, with no location, against the app's folder (the root when appid is empty). A leading
	 * '/' means the file root unless the path already exists.
	 */
	public static String getFileFullPath(String appid, String path, String pageLocation,
			String pushidentifier) {
		if (path == null) {
			return "";
		}
		String p = path.trim();
		if (isNetUrl(p)) {
			return p;
		}
		String root = Global.getFileRootPath();
		if (pageLocation != null && isNetUrl(pageLocation) && !p.startsWith("res:")
				&& !p.startsWith("sys:") && !p.startsWith("file:")) {
			if (p.startsWith("/")) {
				int hostEnd = pageLocation.indexOf('/', pageLocation.indexOf("//") + 2);
				String host = hostEnd > 0 ? pageLocation.substring(0, hostEnd) : pageLocation;
				return host + p;
			}
			return normalizePath(withSlash(pageLocation) + p);
		}
		p = p.replace('\\', '/');
		if (p.startsWith("res:")) {
			String app = (appid != null && appid.length() > 0) ? appid : Global.getGlobal().currentApp_;
			return normalizePath(getAppIdFilePath(app, p.substring(4)));
		}
		if (p.startsWith("sys:")) {
			return normalizePath(getSysFilePath(p));
		}
		if (p.startsWith("file:SD")) {
			return normalizePath(Global.getmSdCardPath() + "/" + p.substring(7));
		}
		if (p.startsWith("file:")) {
			p = p.substring(5);
			while (p.startsWith("//")) {
				p = p.substring(1);
			}
			return normalizePath(p);
		}
		if (root != null && p.startsWith(root)) {
			return normalizePath(p);
		}
		if (p.startsWith("/")) {
			if (new File(p).exists() || p.startsWith("/data/") || p.startsWith("/storage/")
					|| (Global.getmSdCardPath().length() > 0 && p.startsWith(Global.getmSdCardPath()))) {
				return normalizePath(p);
			}
			return normalizePath(root + p.substring(1));
		}
		String base;
		if (pageLocation != null && pageLocation.length() > 0) {
			base = withSlash(pageLocation.replace('\\', '/'));
		} else if (appid != null && appid.length() > 0) {
			base = getAppIdFilePath(appid, "");
		} else {
			base = root;
		}
		return normalizePath(base + p);
	}

	private static boolean isNetUrl(String url) {
		String low = url.toLowerCase(Locale.ENGLISH);
		return low.startsWith("http://") || low.startsWith("https://") || low.startsWith("ftp://");
	}

	private static String withSlash(String dir) {
		return dir.endsWith("/") ? dir : dir + "/";
	}

	/** Drops "./" segments and folds "dir/../"; the scheme and host of a URL are kept. */
	private static String normalizePath(String path) {
		String prefix = "";
		String rest = path;
		int scheme = path.indexOf("://");
		if (scheme > 0) {
			int hostEnd = path.indexOf('/', scheme + 3);
			if (hostEnd < 0) {
				return path;
			}
			prefix = path.substring(0, hostEnd);
			rest = path.substring(hostEnd);
		}
		String query = "";
		int q = rest.indexOf('?');
		if (q >= 0) {
			query = rest.substring(q);
			rest = rest.substring(0, q);
		}
		boolean absolute = rest.startsWith("/");
		boolean dir = rest.endsWith("/");
		ArrayList<String> parts = new ArrayList<String>();
		for (String s : rest.split("/")) {
			if (s.length() == 0 || s.equals(".")) {
				continue;
			}
			if (s.equals("..") && parts.size() > 0 && !parts.get(parts.size() - 1).equals("..")) {
				parts.remove(parts.size() - 1);
			} else {
				parts.add(s);
			}
		}
		StringBuffer sb = new StringBuffer(prefix);
		if (absolute) {
			sb.append('/');
		}
		for (int i = 0; i < parts.size(); i++) {
			if (i > 0) {
				sb.append('/');
			}
			sb.append(parts.get(i));
		}
		if (dir && parts.size() > 0) {
			sb.append('/');
		}
		return sb.append(query).toString();
	}

	/** getFileFullPath for a page of a window; "theme:" paths use the window's theme. */
	public static String getUrlPath(String appid, String path, String pageLocation,
			String pushidentifier, Window window) {
		if (path != null && path.startsWith("theme:")) {
			return getThemeFilePath(path, appid, window != null ? window.themeID : null);
		}
		return getFileFullPath(appid, path, pageLocation, pushidentifier);
	}

	public static String getFilePath(String appid, String path, String pageLocation) {
		return getFileFullPath(appid, path, pageLocation, null);
	}

	/** The folder (or URL directory) of a page, with its trailing '/'; "" for a bare name. */
	public static String getpageLocation(String url) {
		if (url == null) {
			return "";
		}
		String u = url.replace('\\', '/');
		int q = u.indexOf('?');
		if (q >= 0) {
			u = u.substring(0, q);
		}
		int pos = u.lastIndexOf('/');
		if (pos < 0 || (isNetUrl(u) && pos < u.indexOf("//") + 2)) {
			return isNetUrl(u) ? u + "/" : "";
		}
		return u.substring(0, pos + 1);
	}

	/** Splits "page?a=1&b=2" into the returned "page" and the parameters a and b. */
	public static String getPageParameter(String url, HashMap<String, String> params) {
		if (url == null) {
			return "";
		}
		int q = url.indexOf('?');
		if (q < 0) {
			return url;
		}
		String[] pairs = url.substring(q + 1).split("&");
		for (int i = 0; i < pairs.length; i++) {
			int eq = pairs[i].indexOf('=');
			if (eq > 0) {
				params.put(pairs[i].substring(0, eq), pairs[i].substring(eq + 1));
			} else if (pairs[i].length() > 0) {
				params.put(pairs[i], "");
			}
		}
		return url.substring(0, q);
	}

	/**
	 * The engine's own images. "sys:/img/x.png" (or image/) is the file x.png of the engine's
	 * image folder, res/img; "sys:res/img/x.png" becomes "./image/x.png", which FileUtils loads
	 * from the drawable named x. Other sys: paths are files under the root.
	 */
	public static String getUrlImgPath(String path) {
		if (path == null || !path.startsWith("sys:")) {
			return path;
		}
		String p = path.substring(4).replace('\\', '/');
		if (p.startsWith("res/img/") || p.startsWith("res/image/")) {
			return "./image/" + p.substring(p.lastIndexOf('/') + 1);
		}
		while (p.startsWith("/")) {
			p = p.substring(1);
		}
		if (p.startsWith("img/") || p.startsWith("image/")) {
			return getSysFilePath(EventObj.SYSTEM_DIRECTORY_IMG, p.substring(p.indexOf('/') + 1));
		}
		return getSysFilePath(p);
	}

	/**
	 * Points an image of a control at its file: the path resolved for the view's page goes into
	 * info.imageURL. "none" marks the image as switched off; an empty path or a local file that
	 * does not exist falls back to the engine's image sysId (isSystem) when one is given.
	 */
	public static void checkImage(String path, ImageManager.ImageInfo info,
			View view, ImageManager.ImageMan sysId) {
		info.systemID = sysId;
		info.isNone = false;
		info.isSystem = false;
		info.exist = true;
		info.imageURL = "";
		if (path != null && path.trim().equalsIgnoreCase("none")) {
			info.isNone = true;
			return;
		}
		if (path != null && path.trim().length() > 0) {
			String url = view != null ? view.getUrlPath(path.trim()) : getFileFullPath("", path.trim(), "", null);
			info.imageURL = url;
			if (!isLocalUlr(url) || url.startsWith("./image/") || new File(url).exists()) {
				return;
			}
			info.exist = false;
		}
		if (sysId != null) {
			info.isSystem = true;
		}
	}

	/** Whether a URL names a local file rather than a network resource. */
	public static boolean isLocalUlr(String url) {
		if (url == null) {
			return true;
		}
		String low = url.trim().toLowerCase(Locale.ENGLISH);
		return !(isNetUrl(low) || low.startsWith("directurl:") || low.startsWith("sftp://"));
	}

	/**
	 * Reads a page template and puts the (already encoded) URL in place of each "${url}" in it.
	 */
	public static String readHtmlFile(String templatePath, String url, Context context) {
		String html = FileUtils.readFile(templatePath, context);
		if (html == null) {
			return null;
		}
		return html.replace("${url}", escapexml(url == null ? "" : url));
	}

	/** The last segment of a path or URL, without its query. */
	public static String getFileName(String url) {
		if (url == null) {
			return "";
		}
		String u = url.replace('\\', '/');
		int q = u.indexOf('?');
		if (q >= 0) {
			u = u.substring(0, q);
		}
		return u.substring(u.lastIndexOf('/') + 1);
	}

	/** The extension of a file name, lower-case and without the dot; "" when there is none. */
	public static String getFileExt(String path) {
		String name = getFileName(path);
		int dot = name.lastIndexOf('.');
		if (dot < 0) {
			return "";
		}
		return name.substring(dot + 1).toLowerCase(Locale.ENGLISH);
	}

	public static String getFileShortName(String path) {
		return FileUtils.getFileShortName(path);
	}

	/** The parent folder of a path, without a trailing '/'; "" at the top. */
	public static String getFileDirectory(String path) {
		if (path == null) {
			return "";
		}
		String p = path.replace('\\', '/');
		while (p.endsWith("/") && p.length() > 1) {
			p = p.substring(0, p.length() - 1);
		}
		int pos = p.lastIndexOf('/');
		return pos <= 0 ? "" : p.substring(0, pos);
	}

	/**
	 * A name that does not exist yet in the folder: the name itself, or "a(1).txt", "a(2).txt"
	 * and so on.
	 */
	public static String getFileNameIfFileExist(String folder, String fileName) {
		if (!new File(folder, fileName).exists()) {
			return fileName;
		}
		int dot = fileName.lastIndexOf('.');
		String stem = dot > 0 ? fileName.substring(0, dot) : fileName;
		String ext = dot > 0 ? fileName.substring(dot) : "";
		int i = 1;
		String name;
		do {
			name = stem + "(" + i + ")" + ext;
			i++;
		} while (new File(folder, name).exists());
		return name;
	}

	/** Replaces the characters a file name may not hold (\ / : * ? " < > | and controls) with '_'. */
	public static String getEffectFileName(String name) {
		if (name == null) {
			return "";
		}
		return name.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_").trim();
	}

	/** Content types of the file extensions the engine sends and opens. */
	private static final HashMap<String, String> MIME_TYPES = new HashMap<String, String>();
	static {
		String[][] types = {
				{ "txt", "text/plain" }, { "htm", "text/html" }, { "html", "text/html" },
				{ "xml", "text/xml" }, { "uixml", "application/uixml+xml" },
				{ "xhtml", "application/xhtml+xml" }, { "css", "text/css" },
				{ "js", "application/x-javascript" }, { "json", "application/json" },
				{ "jpg", "image/jpeg" }, { "jpeg", "image/jpeg" }, { "png", "image/png" },
				{ "gif", "image/gif" }, { "bmp", "image/bmp" }, { "webp", "image/webp" },
				{ "mp3", "audio/mpeg" }, { "wav", "audio/x-wav" }, { "amr", "audio/amr" },
				{ "aac", "audio/aac" }, { "ogg", "audio/ogg" }, { "mid", "audio/midi" },
				{ "mp4", "video/mp4" }, { "3gp", "video/3gpp" }, { "avi", "video/x-msvideo" },
				{ "mov", "video/quicktime" }, { "wmv", "video/x-ms-wmv" },
				{ "pdf", "application/pdf" }, { "doc", "application/msword" },
				{ "docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document" },
				{ "xls", "application/vnd.ms-excel" },
				{ "xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" },
				{ "ppt", "application/vnd.ms-powerpoint" },
				{ "pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation" },
				{ "wps", "application/vnd.ms-works" }, { "rtf", "application/rtf" },
				{ "zip", "application/zip" }, { "rar", "application/x-rar-compressed" },
				{ "gz", "application/x-gzip" }, { "tar", "application/x-tar" },
				{ "apk", "application/vnd.android.package-archive" } };
		for (int i = 0; i < types.length; i++) {
			MIME_TYPES.put(types[i][0], types[i][1]);
		}
	}

	private static String mimeOfExt(String ext) {
		String type = MIME_TYPES.get(ext);
		if (type == null && ext.length() > 0) {
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		}
		return type;
	}

	/** The type a viewer is asked to open the file with; "* / *" when the extension is unknown. */
	public static String getMIMEType(File file) {
		String type = mimeOfExt(getFileExt(file.getName()));
		return type == null ? "*/*" : type;
	}

	/** The Content-Type of a file sent in a form; application/octet-stream when unknown. */
	public static String getContentTypeByFileName(String fileName) {
		String type = mimeOfExt(getFileExt(fileName));
		return type == null ? EventObj.PROPERTY_CT_BINARY : type;
	}

	/** Whether a download of this name has a known type. */
	public static boolean supportMimetype(String fileName) {
		return mimeOfExt(getFileExt(fileName)) != null;
	}

	/**
	 * The kind of content of a server answer from its Content-Type: a page, an image, binary
	 * data (a download), XML, JSON, or EventObj.CT_UNKOWN.
	 */
	public static int getContentType(String contentType) {
		if (contentType == null) {
			return EventObj.CT_UNKOWN;
		}
		String ct = contentType.toLowerCase(Locale.ENGLISH);
		if (ct.indexOf(EventObj.PROPERTY_CT_PAGE) >= 0 || ct.indexOf(EventObj.PROPERTY_CT_HTML) >= 0) {
			return EventObj.CT_PAGE;
		} else if (ct.indexOf(EventObj.PROPERTY_CT_PNG) >= 0) {
			return EventObj.CT_PNG;
		} else if (ct.indexOf(EventObj.PROPERTY_CT_JPG) >= 0 || ct.indexOf("image/jpg") >= 0) {
			return EventObj.CT_JPG;
		} else if (ct.indexOf(EventObj.PROPERTY_CT_GIF) >= 0) {
			return EventObj.CT_GIF;
		} else if (ct.indexOf(EventObj.PROPERTY_CT_IMG) >= 0) {
			return EventObj.CT_PNG;
		} else if (ct.indexOf(EventObj.PROPERTY_CT_BINARY) >= 0) {
			return EventObj.CT_BINARY;
		} else if (ct.indexOf(EventObj.PROPERTY_CT_XML) >= 0) {
			return EventObj.CT_XML;
		} else if (ct.indexOf(EventObj.PROPERTY_CT_JSON) >= 0) {
			return EventObj.CT_JSON;
		}
		return EventObj.CT_UNKOWN;
	}

	/** The file-browser icon of a file kind ("dir" or an extension), as a "./image/" path. */
	public static String getIcoName(String ext) {
		String e = ext == null ? "" : ext.toLowerCase(Locale.ENGLISH);
		String name;
		if (e.equals("dir") || e.equals("folder")) {
			name = "exmobi_common_dir";
		} else if (e.equals("doc") || e.equals("docx") || e.equals("wps") || e.equals("rtf")) {
			name = "exmobi_common_doc";
		} else if (e.equals("xls") || e.equals("xlsx")) {
			name = "exmobi_common_excel";
		} else if (e.equals("ppt") || e.equals("pptx")) {
			name = "exmobi_common_ppt";
		} else if (e.equals("pdf")) {
			name = "exmobi_common_pdf";
		} else if (e.equals("zip") || e.equals("rar") || e.equals("gz") || e.equals("tar")) {
			name = "exmobi_common_zip";
		} else if (e.equals("txt") || e.equals("xml") || e.equals("html") || e.equals("htm")
				|| e.equals("uixml")) {
			name = "exmobi_common_txt";
		} else {
			String type = mimeOfExt(e);
			if (type == null) {
				name = "exmobi_common_unkown";
			} else if (type.startsWith("image/")) {
				name = "exmobi_common_pic";
			} else if (type.startsWith("audio/")) {
				name = "exmobi_common_audio";
			} else if (type.startsWith("video/")) {
				name = "exmobi_common_video";
			} else {
				name = "exmobi_common_unkown";
			}
		}
		return "./image/" + name + ".png";
	}

	/** The file-browser icon of a browser action; "up" is the parent-folder entry. */
	public static String getSysIcoName(String name) {
		if ("up".equalsIgnoreCase(name)) {
			return "./image/exmobi_filebrowser_up.png";
		}
		return getIcoName(name);
	}

	/** A size in bytes for people: "512B", "1.5K", "2.25M", "1.02G". */
	public static String getFileSizeDescription(long size) {
		DecimalFormat df = new DecimalFormat("#.##");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024L * 1024) {
			return df.format(size / 1024.0) + "K";
		} else if (size < 1024L * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "M";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "G";
	}

	/** The size of a download for the user, as getFileSizeDescription. */
	public static String formatFilelen(int len) {
		return getFileSizeDescription(len);
	}

	/** Moves a file (rename, or copy and delete across volumes). */
	public static boolean moveTo(String src, String dest) {
		File from = new File(src);
		if (!from.exists()) {
			return false;
		}
		File to = new File(dest);
		File parent = to.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		if (from.renameTo(to)) {
			return true;
		}
		if (FileUtils.copyFile(from, to)) {
			from.delete();
			return true;
		}
		return false;
	}

	/** moveTo dest, and when that fails, moveTo the second choice. */
	public static boolean moveTo(String src, String dest, String secondDest) {
		return moveTo(src, dest) || moveTo(src, secondDest);
	}

	/** Moves a file over an existing destination, which is deleted first. */
	public static boolean moveToDelDest(String src, String dest) {
		File to = new File(dest);
		if (to.exists()) {
			to.delete();
		}
		return moveTo(src, dest);
	}

	/** Opens a file in the viewer the system has for its type. */
	public static void openFile(String path, Context context) {
		File file = new File(path);
		if (!file.exists()) {
			showAlert(UIbase.AlertType.ALERT_INFO, getString(R.string.exmobi_res_msg_tip),
					getString(R.string.exmobi_res_msg_linkfilenotexist), "", null, 0, context);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		A7FileUtils.setIntentDataAndType(context, intent, file, getMIMEType(file));
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			showAlert(UIbase.AlertType.ALERT_INFO, getString(R.string.exmobi_res_msg_tip),
					getString(R.string.exmobi_utils_noinstalloffice), "", null, 0, context);
		}
	}

	public static void openFile(File file) {
		openFile(file.getAbsolutePath(), GaeaMain.getContext());
	}

	// ------------------------------------------------------------------ server answers

	/**
	 * Whether a server answer is a fault: XML whose root is {@code <fault>}. The code and message
	 * ({@code faultcode}/{@code code}, {@code faultstring}/{@code message}) replace the contents
	 * of code and msg; showType gets {@code showtype} and nextAction {@code nextaction} (or
	 * {@code url}) when the fault names them. Other answers leave the buffers as they are.
	 */
	public static boolean isHtmlFault(String text, StringBuffer code, StringBuffer msg,
			StringBuffer showType, StringBuffer nextAction) {
		if (text == null || text.toLowerCase(Locale.ENGLISH).indexOf("fault") < 0) {
			return false;
		}
		DomElement root = DomParser.parseXmlText(text.trim());
		if (root == null || !EventObj.FAULT.equalsIgnoreCase(root.getName())) {
			return false;
		}
		setBuffer(code, childText(root, "faultcode", "code"));
		setBuffer(msg, childText(root, "faultstring", "message"));
		setBuffer(showType, childText(root, "showtype", null));
		setBuffer(nextAction, childText(root, "nextaction", "url"));
		root.release();
		return true;
	}

	private static String childText(DomElement root, String name, String otherName) {
		DomElement node = root.selectChildNode(name);
		if (node == null && otherName != null) {
			node = root.selectChildNode(otherName);
		}
		return node == null ? null : node.getText().trim();
	}

	private static void setBuffer(StringBuffer sb, String value) {
		if (sb != null && value != null) {
			sb.setLength(0);
			sb.append(value);
		}
	}

	/** The fault answer handed to fail callbacks when a request got no answer at all. */
	public static String getRequestFailXml() {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><fault><faultcode>-1</faultcode><faultstring>"
				+ escapexml(getString(R.string.exmobi_res_msg_connectfail))
				+ "</faultstring></fault>";
	}

	/**
	 * Shows a server fault as a fault alert of the app: the message followed by its error code.
	 * nextAction runs when the alert is confirmed.
	 */
	public static void showHtmlFault(String msg, String code, String appId, Context context,
			String nextAction) {
		StringBuffer text = new StringBuffer();
		if (msg != null && msg.length() > 0) {
			text.append(msg).append(' ');
		}
		text.append(getString(R.string.exmobi_res_msg_errorcode)).append(':').append(code);
		postFaultAlert(text.toString(), appId, context, nextAction);
	}

	/** A preview that the server could not make (codes 5013 to 5015): its message alone. */
	public static void showPreviewHtmlFault(String msg, String code, String appId, Context context,
			LinkeHashMap params) {
		postFaultAlert(msg == null || msg.length() == 0 ? code : msg, appId, context, "");
	}

	private static void postFaultAlert(String text, String appId, final Context context,
			String nextAction) {
		final AlertShowEvent evt = new AlertShowEvent(UIbase.AlertType.ALERT_INFO,
				getString(R.string.exmobi_res_msg_tip), text, nextAction == null ? "" : nextAction, "",
				null);
		evt.isFaultAlert = true;
		evt.appId = appId == null ? "" : appId;
		openPageHander.post(new Runnable() {
			@Override
			public void run() {
				EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, evt, context);
			}
		});
	}

	/** Whether a fault alert is on screen already, so another one for the code is not needed. */
	public static boolean isHtmlFaultAlert(int code) {
		WinManagerModule winManager = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		if (winManager == null || winManager.customDialogList_ == null) {
			return false;
		}
		for (int i = 0; i < winManager.customDialogList_.size(); i++) {
			AlertCustomDialog dlg = winManager.customDialogList_.get(i);
			if (dlg != null && dlg.isFaultAlert_ && dlg.show && (dlg.faultCode == -1 || dlg.faultCode == code)) {
				return true;
			}
		}
		return false;
	}

	/** The QUERYLATESTCLIENT answer; the parsing is the push manager's. */
	public static boolean parseQueryLatestClientRsp(String interfaceVersion, String xml,
			QueryLatestClientRspEvent rsp) {
		return new ExMobiMessageManager().parsePushSetting(interfaceVersion, xml, rsp);
	}

	/**
	 * The headers every request to the management server carries (device, client, network,
	 * clientid, screen). withUser adds the user (name, msisdn, ec, pin) and the session cookie;
	 * gzip asks for a compressed answer.
	 */
	private static LinkedHashMap<String, String> getCommonHeaders(boolean withUser, boolean gzip) {
		LinkedHashMap<String, String> h = new LinkedHashMap<String, String>();
		Context context = GaeaMain.getContext();
		Global global = Global.getGlobal();
		h.put("User-Agent", "GAEA-Client");
		String network = NetworkUtil.isNetworkAvailable(context, true, ConnectivityManager.TYPE_WIFI)
				? "wifi" : "mobile";
		h.put("network", network);
		h.put("clientip", network + "=" + getNetIp());
		h.put("appidentifier", context.getApplicationInfo().packageName);
		if (gzip) {
			h.put("Accept-Encoding", "gzip");
		}
		if (withUser) {
			OaSetInfo osi = Global.getOaSetInfo();
			if (osi != null) {
				if (osi.userName_ != null && osi.userName_.length() > 0) {
					String name = base64Encode(osi.userName_);
					h.put("$name", name);
					h.put("encname", name);
				} else {
					h.put("name", "");
				}
				h.put("msisdn", osi.userPhoneNum_ == null ? "" : osi.userPhoneNum_);
				if (osi.ec_ != null && osi.ec_.length() > 0) {
					String ec = base64Encode(osi.ec_);
					h.put("$ec", ec);
					h.put("encec", ec);
				} else {
					h.put("ec", "");
				}
				if (osi.pin_ != null && osi.pin_.length() > 0) {
					h.put("pin", osi.pin_);
				}
			}
			if (global.cookie_ != null && global.cookie_.length() > 0) {
				h.put("Cookie", global.cookie_);
			}
		}
		h.put("imsi", global.imsi_ == null ? "" : global.imsi_);
		h.put("esn", global.imei_ == null ? "" : global.imei_);
		h.put("mac", global.getDeviceMac(context));
		h.put("customversion", Global.customSoftVersion_);
		h.put("Accept-Language", global.getLanguage(context));
		h.put("os", global.os_ == null ? "android" : global.os_);
		h.put("platformid", global.phoneModel_ == null ? "" : global.phoneModel_.toLowerCase(Locale.ENGLISH));
		h.put("clientversion", getVersion(context));
		h.put("osversion", global.getSdkVersion());
		h.put("dpi", global.getDeviceDPI());
		h.put("devicetype", global.getDeviceType());
		h.put("clientid", getClientID());
		h.put("screenwidth", String.valueOf(global.getScreenWidth()));
		h.put("screenheight", String.valueOf(global.getRealScreenHeight()));
		return h;
	}

	public static void setHttpCommonHeader(LinkeHashMap headers,
			boolean withUser, boolean gzip) {
		LinkedHashMap<String, String> h = getCommonHeaders(withUser, gzip);
		for (String key : h.keySet()) {
			headers.put(key, h.get(key));
		}
	}

	public static void setHttpCommonHeader(HashMap<String, String> headers, boolean withUser,
			boolean gzip) {
		headers.putAll(getCommonHeaders(withUser, gzip));
	}

	/** Headers of an image fetched through the gateway's proxy: the common ones with the user. */
	public static void setHttpImageLoadHeaders(HashMap<String, String> headers, boolean gzip) {
		setHttpCommonHeader(headers, true, gzip);
	}

	/** Whether a direct request ended with a 2xx status. */
	public static boolean checkDirectHttpReq(int status) {
		return status >= 200 && status < 300;
	}

	/** A new id for a request dialog; ids are positive and never repeat in a run. */
	public static synchronized int getDlgId() {
		dlgId_++;
		if (dlgId_ <= 0) {
			dlgId_ = 1;
		}
		return dlgId_;
	}

	/** The device's own IPv4 address, or "" without a network. */
	public static String getNetIp() {
		InetAddress addr = getLocalInetAddress();
		return addr == null ? "" : addr.getHostAddress();
	}

	private static InetAddress getLocalInetAddress() {
		try {
			Enumeration<NetworkInterface> ifs = NetworkInterface.getNetworkInterfaces();
			while (ifs != null && ifs.hasMoreElements()) {
				NetworkInterface ni = ifs.nextElement();
				Enumeration<InetAddress> addrs = ni.getInetAddresses();
				while (addrs.hasMoreElements()) {
					InetAddress a = addrs.nextElement();
					if (!a.isLoopbackAddress() && a instanceof Inet4Address) {
						return a;
					}
				}
			}
		} catch (Exception e) {
			Log.e(tag, "getLocalInetAddress(): " + e.getMessage());
		}
		return null;
	}

	/** The hardware address of the interface that holds the device's IP, as "aa:bb:cc:dd:ee:ff". */
	public static String getLocalMacAddressFromIp(Context context) {
		try {
			InetAddress addr = getLocalInetAddress();
			if (addr == null) {
				return "";
			}
			byte[] mac = NetworkInterface.getByInetAddress(addr).getHardwareAddress();
			if (mac == null) {
				return "";
			}
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < mac.length; i++) {
				if (i > 0) {
					sb.append(':');
				}
				sb.append(String.format("%02x", mac[i] & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			Log.e(tag, "getLocalMacAddressFromIp(): " + e.getMessage());
			return "";
		}
	}

	public static boolean checkNetWorkInfoIsConnect(Context context) {
		return NetworkUtil.isNetworkAvailable(context);
	}

	/** The active network as the User-Agent names it: "wifi", "mobile" or "none". */
	public static String checkNetWorkState(Context context) {
		if (!NetworkUtil.isNetworkAvailable(context)) {
			return "none";
		}
		return NetworkUtil.isNetworkAvailable(context, true, ConnectivityManager.TYPE_WIFI) ? "wifi" : "mobile";
	}

	/** Host and port of an http(s) URL (port 80 or 443 when absent); null when it has no host. */
	public static URLInfo parseUrl(String url) {
		if (url == null) {
			return null;
		}
		try {
			Uri uri = Uri.parse(url.trim());
			if (uri.getHost() == null || uri.getHost().length() == 0) {
				return null;
			}
			URLInfo info = new URLInfo();
			info.ip = uri.getHost();
			info.port = uri.getPort() > 0 ? uri.getPort() : ("https".equalsIgnoreCase(uri.getScheme()) ? 443 : 80);
			return info;
		} catch (Exception e) {
			return null;
		}
	}

	/** Hands the cookies of a direct answer to the web views for that URL. */
	public static void setWebviewCookie(String url, String cookies) {
		CookieSyncManager.createInstance(GaeaMain.getContext());
		CookieManager cm = CookieManager.getInstance();
		cm.setAcceptCookie(true);
		String[] parts = cookies.split(";");
		for (int i = 0; i < parts.length; i++) {
			if (parts[i].trim().length() > 0) {
				cm.setCookie(url, parts[i].trim());
			}
		}
		CookieSyncManager.getInstance().sync();
	}

	/** Drops the web views' cache, form data and cookies. */
	public static void clearWebviewCache() {
		Context context = GaeaMain.getContext();
		WebView webView = new WebView(context);
		webView.clearCache(true);
		webView.clearFormData();
		webView.destroy();
		context.deleteDatabase("webview.db");
		context.deleteDatabase("webviewCache.db");
		CookieManager.getInstance().removeAllCookie();
	}

	/** Whether a charset name is a GB (ANSI) one or UTF-8; an empty name follows the page's. */
	public static CharSet getCharsetType(String charset, HtmlPage page) {
		String cs = charset;
		if ((cs == null || cs.length() == 0) && page != null) {
			cs = page.charset_;
		}
		if (cs != null && (cs.toLowerCase(Locale.ENGLISH).startsWith("gb") || cs.equalsIgnoreCase("ansi"))) {
			return CharSet.CHARSET_ANSI;
		}
		return CharSet.CHARSET_UTF8;
	}

	public static String javaCharset(String charset, HtmlPage page) {
		return getCharsetType(charset, page) == CharSet.CHARSET_ANSI ? "GBK" : "UTF-8";
	}

	/** The bytes of a request body in the request charset. */
	public static byte[] stringtoByteStream(String data, String charset, HtmlPage page) {
		try {
			return data.getBytes(javaCharset(charset, page));
		} catch (UnsupportedEncodingException e) {
			return data.getBytes();
		}
	}

	/**
	 * Encodes the characters of a URL that may not travel raw (non-ASCII, spaces, quotes) in the
	 * request charset; the URL's own delimiters and existing %xx escapes are kept.
	 */
	public static String urlEncoding(String url, String charset, HtmlPage page) {
		if (url == null) {
			return "";
		}
		String cs = javaCharset(charset, page);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			if (c > 0x20 && c < 0x7f && c != '"' && c != '<' && c != '>' && c != '\\' && c != '^'
					&& c != '`' && c != '{' && c != '|' && c != '}') {
				sb.append(c);
			} else {
				try {
					sb.append(URLEncoder.encode(String.valueOf(c), cs).replace("+", "%20"));
				} catch (UnsupportedEncodingException e) {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}

	/** Encodes a URL as {@link #urlEncoding} does, in the given charset. */
	public static String urlEncode(String s, String charset) {
		return urlEncoding(s, charset, null);
	}

	public static String urlDecode(String s, String charset) {
		if (s == null) {
			return "";
		}
		try {
			return URLDecoder.decode(s, charset == null || charset.length() == 0 ? "UTF-8" : charset);
		} catch (Exception e) {
			return s;
		}
	}

	/** The value of a "?name=value" parameter of a script command; "" when absent. */
	public static String getAttribute(String script, String name) {
		if (script == null || name == null) {
			return "";
		}
		int pos = script.indexOf(name + "=");
		if (pos < 0) {
			return "";
		}
		pos += name.length() + 1;
		int end = script.indexOf('&', pos);
		return end < 0 ? script.substring(pos) : script.substring(pos, end);
	}

	/** A new identifier for a received push message. */
	public static String getPushidentifier() {
		return md5(getClientID() + System.currentTimeMillis() + Math.random());
	}

	/** The push channel this client offers: polling of the PNS server. */
	public static ArrayList<JSPushTypeInfoValue> getClientPushType() {
		ArrayList<JSPushTypeInfoValue> list = new ArrayList<JSPushTypeInfoValue>();
		JSPushTypeInfoValue poll = new JSPushTypeInfoValue();
		poll.type = "POLL";
		poll.parameter = getClientID();
		list.add(poll);
		return list;
	}

	/**
	 * Whether the xpush background service is running. With stop set, it is stopped too, as at
	 * client exit when no channel is subscribed.
	 */
	public static boolean IsPushServerStartting(Context context, boolean stop) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(100);
		boolean running = false;
		for (int i = 0; services != null && i < services.size(); i++) {
			if (services.get(i).service.getClassName().equals(BackgroundService.class.getName())) {
				running = true;
				break;
			}
		}
		if (running && stop) {
			context.stopService(new Intent(context, BackgroundService.class));
			context.stopService(new Intent(context, TCPPushService.class));
		}
		return running;
	}

	// ------------------------------------------------------------------ page layout

	public static int getScreenWidth() {
		return Global.getGlobal().getScreenWidth();
	}

	public static int getScreenHeight() {
		return Global.getGlobal().getScreenHeight();
	}

	/**
	 * A horizontal length of the 240-wide design scale in pixels. For example, 10 on a 720 px
	 * wide screen gives 30. Before the screen is measured the value is returned as it is.
	 */
	public static int getScreenWidthNum(int value) {
		double factor = Global.getGlobal().screenWidthNumber_;
		return factor > 0 ? (int) (value * factor) : value;
	}

	/** The vertical counterpart of getScreenWidthNum. */
	public static int getScreenHeightNum(int value) {
		double factor = Global.getGlobal().screenHeightNumber_;
		return factor > 0 ? (int) (value * factor) : value;
	}

	private static DisplayMetrics metrics() {
		Context context = GaeaMain.getContext();
		return context != null ? context.getResources().getDisplayMetrics()
				: Resources.getSystem().getDisplayMetrics();
	}

	/** dp to pixels, rounded: 10 dp at density 1.5 gives 15. */
	public static int changeDipToPx(int dip) {
		return (int) (dip * metrics().density + 0.5f);
	}

	/** Pixels to dp, rounded. */
	public static int changePxToDip(int px) {
		return (int) (px / metrics().density + 0.5f);
	}

	/** sp to pixels, following the user's font scale. */
	public static float sp2px(float sp) {
		return sp * metrics().scaledDensity;
	}

	/** A dp length given as text ("20" or "20dp") in pixels; def dp when it does not parse. */
	public static int getPixelByDp(String value, int def) {
		String v = value == null ? "" : value.trim();
		if (v.endsWith("dp")) {
			v = v.substring(0, v.length() - 2);
		}
		return changeDipToPx(parseToInt(v, def));
	}

	/** The height that keeps the w:h ratio at the new width. */
	public static int getProportionalHegiht(int width, int height, int newWidth) {
		return width == 0 ? 0 : newWidth * height / width;
	}

	/** The width that keeps the w:h ratio at the new height. */
	public static int getProportionalWidth(int width, int height, int newHeight) {
		return height == 0 ? 0 : newHeight * width / height;
	}

	/**
	 * An image of width x height centred in rc, scaled down (keeping its ratio) when it does not
	 * fit.
	 */
	public static Rect_ getCenterImageRect(Rect_ rc, int width, int height) {
		int w = width;
		int h = height;
		if (w > rc.width_ || h > rc.height_) {
			if (w * rc.height_ > h * rc.width_) {
				h = rc.width_ * h / Math.max(w, 1);
				w = rc.width_;
			} else {
				w = rc.height_ * w / Math.max(h, 1);
				h = rc.height_;
			}
		}
		return new Rect_(rc.x_ + (rc.width_ - w) / 2, rc.y_ + (rc.height_ - h) / 2, w, h);
	}

	/** How far a rect is shrunk so that a border of this width drawn on its edge stays inside. */
	public static short zoomBorderSize(int borderSize) {
		return (short) ((borderSize + 1) / 2);
	}

	/** Sets a paint up for a font: size, bold, italic and underline from the Font style bits. */
	public static void getFontPaint(int size, int style, Typeface typeface, Paint paint) {
		paint.setAntiAlias(true);
		paint.setTextSize(size);
		boolean bold = (style & Font.FONTSTYLE_BOLD) != 0;
		boolean italic = (style & Font.FONTSTYLE_ITALIC) != 0;
		int tfStyle = (bold ? Typeface.BOLD : 0) | (italic ? Typeface.ITALIC : 0);
		Typeface tf = Typeface.create(typeface, tfStyle);
		paint.setTypeface(tf);
		paint.setFakeBoldText(bold && (tf == null || !tf.isBold()));
		paint.setTextSkewX(italic && (tf == null || !tf.isItalic()) ? -0.25f : 0f);
		paint.setUnderlineText((style & Font.FONTSTYLE_UNDERLINE) != 0);
	}

	/** The height of one line of the font, from its top to its descent. */
	public static int getFontHeight(Font font) {
		Paint paint = new Paint();
		getFontPaint(font.size_, font.style_, Typeface.DEFAULT, paint);
		Paint.FontMetrics fm = paint.getFontMetrics();
		return (int) Math.ceil(0.5 + (fm.descent - fm.top));
	}

	/**
	 * The font size of em times the engine's base size. New apps measure in dp (the base is
	 * Global.fontSize_ dp, turned into the font size of that height); old apps in pixels.
	 */
	public static int getFontSizeByEm(double em, boolean isNewApp) {
		int base = Global.getGlobal().fontSize_ > 0 ? Global.getGlobal().fontSize_ : Font.FONTSIZE_NORMAL_DP;
		int size = (int) (em * base + 0.5);
		if (isNewApp) {
			return ResMng.createInstance().getFontSize(size);
		}
		return size;
	}

	/** The number of an em value: "1.5em" gives 1.5; def when it does not parse. */
	public static double getEmSize(String value, double def) {
		if (value == null) {
			return def;
		}
		String v = value.trim().toLowerCase(Locale.ENGLISH);
		if (v.endsWith("em")) {
			v = v.substring(0, v.length() - 2);
		}
		return parseToDouble(v, def);
	}

	/**
	 * A length given in em (of the new-app base font) or in pixels, as pixels; def when it does
	 * not parse. "2em" with a 20 px base gives 40.
	 */
	public static double getFontEmSize(String value, int def) {
		if (value == null || value.trim().length() == 0) {
			return def;
		}
		String v = value.trim().toLowerCase(Locale.ENGLISH);
		if (v.endsWith("em")) {
			return getEmSize(v, 0) * getFontSizeByEm(1.0, true);
		}
		if (v.endsWith("px")) {
			v = v.substring(0, v.length() - 2);
		}
		return parseToDouble(v, def);
	}

	/**
	 * A length attribute in pixels: "n%" of parentLength, "n em", "n dp", "n px" (scaled to the
	 * 240 design width or height) or a bare number in the app's unit. Negative and unparsable
	 * values come back as -1, so the caller's default applies.
	 */
	public static int getSize(String value, boolean isNewApp, boolean isWidth, int unitType,
			int parentLength) {
		if (value == null || value.trim().length() == 0) {
			return -1;
		}
		String v = value.trim().toLowerCase(Locale.ENGLISH);
		double n;
		if (v.endsWith("%")) {
			n = parseToDouble(v.substring(0, v.length() - 1), -1);
			return n < 0 ? -1 : (int) (n * parentLength / 100);
		} else if (v.endsWith("em")) {
			n = getEmSize(v, -1);
			return n < 0 ? -1 : (int) (n * getFontSizeByEm(1.0, isNewApp));
		} else if (v.endsWith("dp")) {
			n = parseToDouble(v.substring(0, v.length() - 2), -1);
			return n < 0 ? -1 : changeDipToPx((int) n);
		} else if (v.endsWith("px")) {
			n = parseToDouble(v.substring(0, v.length() - 2), -1);
			if (n < 0) {
				return -1;
			}
			return isWidth ? getScreenWidthNum((int) n) : getScreenHeightNum((int) n);
		}
		n = parseToDouble(v, -1);
		if (n < 0) {
			return -1;
		}
		if (unitType == AppDataInfo.UNIT.UNIT_PX) {
			return isWidth ? getScreenWidthNum((int) n) : getScreenHeightNum((int) n);
		}
		return changeDipToPx((int) n);
	}

	/**
	 * Sets the engine's base font size for an app's window: 20 (dp) for new apps, the platform's
	 * text size for the old ones.
	 */
	public static void changeDefaultFontSize(String appId, Context context) {
		AppDataInfo info = AppManager.getInstance().getAppinfoByAppId(appId);
		if (info == null) {
			info = getAppDataInfo(getAppIdFilePath(appId, "config.xml"), context);
		}
		Global.getGlobal().loadFont(context, info == null || info.isNewApp, appId);
	}

	/** The height of n rows of a pop-up menu. */
	public static int getPopPageDefaultHeight(int rows) {
		return rows * changeDipToPx(ResMng.DEFAULT_POPUPITEM_HEIGHT_SRC);
	}

	/**
	 * The rect of a pop-up menu or select list of count rows, centred on the screen: the menu
	 * width, and at most showNumber rows high (4, or 6 on a pad, when showNumber is not set).
	 * Options wider than the menu widen it up to the screen.
	 */
	public static void getPopPageRect(Rect_ rc, int count, int showNumber, boolean isMultiple,
			ArrayList<Option> options, HtmlPage page) {
		int screenW = getScreenWidth();
		int screenH = getScreenHeight();
		int rows = showNumber > 0 ? showNumber
				: ("pad".equalsIgnoreCase(Global.getGlobal().getDeviceType())
						? ResMng.DEFAULT_PAD_POPUPITEM_NUMBER : ResMng.DEFAULT_POPUPITEM_NUMBER);
		rows = Math.max(1, Math.min(count, rows));
		int width = Math.min(ResMng.DEFAULT_POPUPITEM_WIDTH, screenW);
		if (options != null && page != null) {
			Paint paint = new Paint();
			getFontPaint(page.fontSize, Font.FONTSTYLE_PLAIN, Typeface.DEFAULT, paint);
			int extra = changeDipToPx(isMultiple ? 64 : 32);
			for (int i = 0; i < options.size(); i++) {
				int w = (int) paint.measureText(options.get(i).optionText) + extra;
				if (w > width) {
					width = Math.min(w, screenW);
				}
			}
		}
		int height = Math.min(getPopPageDefaultHeight(rows), screenH);
		rc.width_ = width;
		rc.height_ = height;
		rc.x_ = (screenW - width) / 2;
		rc.y_ = (screenH - height) / 2;
	}

	/**
	 * Lays the options of a list out one under the other, width wide: each row is the default
	 * pop-up row height or the font height with padding, whichever is larger; the icon sits at
	 * the left and (with isMultiple) a check box at the right.
	 */
	public static void getOptionsRect(int width, ArrayList<Option> options, boolean isMultiple,
			boolean hasIcon, int fontSize) {
		int rowH = Math.max(getPopPageDefaultHeight(1),
				getFontHeight(new Font(Font.FONTSTYLE_PLAIN, fontSize)) + changeDipToPx(12));
		int pad = changeDipToPx(8);
		int y = 0;
		for (int i = 0; i < options.size(); i++) {
			Option op = options.get(i);
			op.rect = new Rect_(0, y, width, rowH);
			op.totalRc_ = new Rect_(op.rect);
			int x = pad;
			boolean withIcon = hasIcon && op.icon != null && op.icon.length() > 0;
			if (withIcon) {
				int icon = rowH - 2 * pad;
				op.iconRc_ = new Rect_(x, y + pad, icon, icon);
				x += icon + pad;
			} else {
				op.iconRc_ = new Rect_(x, y, 0, 0);
			}
			int right = isMultiple ? rowH : pad;
			op.textRc_ = new Rect_(x, y, Math.max(0, width - x - right), rowH);
			y += rowH;
		}
	}

	/**
	 * Reads a pop page's style ("width:..;height:..;direction:..;top:..;left:..;right:..;
	 * bottom:..;x:..;y:..;opacity:..;type:dialog;location:free") into attr. Lengths follow
	 * getSize; width and height may be percentages of the screen.
	 */
	public static void getPopPageAttributeByStyle(String style, boolean isNewApp, int unitType,
			HtmlPage.PopPageAttribute attr) {
		if (style == null) {
			return;
		}
		int screenW = getScreenWidth();
		int screenH = getScreenHeight();
		ArrayList<String> items = splitStr(style, ';');
		for (int i = 0; i < items.size(); i++) {
			String item = items.get(i);
			int colon = item.indexOf(':');
			if (colon <= 0) {
				continue;
			}
			String name = item.substring(0, colon).trim().toLowerCase(Locale.ENGLISH);
			String value = item.substring(colon + 1).trim();
			if (name.equals("width")) {
				attr.width = getSize(value, isNewApp, true, unitType, screenW);
			} else if (name.equals("height")) {
				attr.height = getSize(value, isNewApp, false, unitType, screenH);
			} else if (name.equals("direction")) {
				attr.direction = value.toLowerCase(Locale.ENGLISH);
			} else if (name.equals("top")) {
				attr.topDis = getSize(value, isNewApp, false, unitType, screenH);
			} else if (name.equals("bottom")) {
				attr.bottomDis = getSize(value, isNewApp, false, unitType, screenH);
			} else if (name.equals("left")) {
				attr.leftDis = getSize(value, isNewApp, true, unitType, screenW);
			} else if (name.equals("right")) {
				attr.rightDis = getSize(value, isNewApp, true, unitType, screenW);
			} else if (name.equals("x")) {
				attr.x = getSize(value, isNewApp, true, unitType, screenW);
			} else if (name.equals("y")) {
				attr.y = getSize(value, isNewApp, false, unitType, screenH);
			} else if (name.equals("opacity")) {
				attr.opacity = parseToDouble(value, attr.opacity);
			} else if (name.equals("type")) {
				attr.isDialog = value.equalsIgnoreCase("dialog");
			} else if (name.equals("location")) {
				attr.isUseFreeStyleLocation = value.equalsIgnoreCase("free");
			}
		}
	}

	/**
	 * Reads "location:x,y" of a style. Returns true for the normal (centred) location, given as
	 * "normal" or "center"; otherwise the point gets x and y in the 240 design scale and the
	 * result is false.
	 */
	public static boolean getPopPageLocationStyle(String style, Point point) {
		String v = style == null ? "" : style.trim();
		if (v.toLowerCase(Locale.ENGLISH).startsWith("location:")) {
			v = v.substring(9).trim();
		}
		if (v.length() == 0 || v.equalsIgnoreCase("normal") || v.equalsIgnoreCase("center")) {
			return true;
		}
		String[] xy = v.split(",");
		if (xy.length != 2) {
			return true;
		}
		point.x_ = parseToInt(xy[0].trim().replace("px", ""), 0);
		point.y_ = parseToInt(xy[1].trim().replace("px", ""), 0);
		return false;
	}

	/**
	 * Width and height of a pop window's style ("width:..;height:.."), percentages taken of the
	 * screen; a missing side is 3/4 of the screen.
	 */
	public static Size getWidthAndHeightByStyle(String style, int screenW, int screenH) {
		Size size = new Size(screenW * 3 / 4, screenH * 3 / 4);
		if (style == null) {
			return size;
		}
		ArrayList<String> items = splitStr(style, ';');
		for (int i = 0; i < items.size(); i++) {
			String item = items.get(i);
			int colon = item.indexOf(':');
			if (colon <= 0) {
				continue;
			}
			String name = item.substring(0, colon).trim();
			String value = item.substring(colon + 1).trim();
			if (name.equalsIgnoreCase("width")) {
				int w = getSize(value, true, true, AppDataInfo.UNIT.UNIT_DP, screenW);
				if (w > 0) {
					size.width_ = Math.min(w, screenW);
				}
			} else if (name.equalsIgnoreCase("height")) {
				int h = getSize(value, true, false, AppDataInfo.UNIT.UNIT_DP, screenH);
				if (h > 0) {
					size.height_ = Math.min(h, screenH);
				}
			}
		}
		return size;
	}

	/** Animation value 11: the page opens and closes without animation. */
	private static final int ANIMATION_NONE = 11;

	/**
	 * The open animation named in a page style: slideleft, slideright, slidebottom (slidedown),
	 * slidetop (slideup), fadein (fade), zoom, or none; -1 for anything else.
	 */
	public static int getOpenAnimation(String value) {
		String v = value == null ? "" : value.trim().toLowerCase(Locale.ENGLISH);
		if (v.equals("slideleft")) {
			return EventObj.SwitchOpenType.SWITCH_SLIDELEFT.nativeInt;
		} else if (v.equals("slideright")) {
			return EventObj.SwitchOpenType.SWITCH_SLIDERIGHT.nativeInt;
		} else if (v.equals("slidebottom") || v.equals("slidedown")) {
			return EventObj.SwitchOpenType.SWITCH_SLIDEBOTTOM.nativeInt;
		} else if (v.equals("slidetop") || v.equals("slideup")) {
			return EventObj.SwitchOpenType.SWITCH_SLIDETOP.nativeInt;
		} else if (v.equals("fadein") || v.equals("fade")) {
			return EventObj.SwitchOpenType.SWITCH_FADEIN.nativeInt;
		} else if (v.equals("zoom")) {
			return EventObj.SwitchOpenType.SWITCH_ZOOM.nativeInt;
		} else if (v.equals("none")) {
			return ANIMATION_NONE;
		}
		return -1;
	}

	/** The close animation named in a page style, as getOpenAnimation (fadeout for fading). */
	public static int getCloseAnimation(String value) {
		String v = value == null ? "" : value.trim().toLowerCase(Locale.ENGLISH);
		if (v.equals("slideright")) {
			return EventObj.SwitchCloseType.SWITCH_SLIDERIGHT.nativeInt;
		} else if (v.equals("slideleft")) {
			return EventObj.SwitchCloseType.SWITCH_SLIDELEFT.nativeInt;
		} else if (v.equals("slidetop") || v.equals("slideup")) {
			return EventObj.SwitchCloseType.SWITCH_SLIDETOP.nativeInt;
		} else if (v.equals("slidebottom") || v.equals("slidedown")) {
			return EventObj.SwitchCloseType.SWITCH_SLIDEBOTTOM.nativeInt;
		} else if (v.equals("fadeout") || v.equals("fade")) {
			return EventObj.SwitchCloseType.SWITCH_FADEOUT.nativeInt;
		} else if (v.equals("zoom")) {
			return EventObj.SwitchCloseType.SWITCH_ZOOM.nativeInt;
		} else if (v.equals("none")) {
			return ANIMATION_NONE;
		}
		return -1;
	}

	/** The open effect at a position of the settings grid. */
	public static SettingActivity.OpenSwitchManner getOpenPageSwitchType(int position) {
		SettingActivity.OpenSwitchManner[] all = SettingActivity.OpenSwitchManner.values();
		for (int i = 0; i < all.length; i++) {
			if (all[i].nativeInt == position) {
				return all[i];
			}
		}
		return SettingActivity.OpenSwitchManner.slideleft;
	}

	/** The close effect at a position of the settings grid. */
	public static SettingActivity.CloseSwitchManner getClosePageSwitchType(int position) {
		SettingActivity.CloseSwitchManner[] all = SettingActivity.CloseSwitchManner.values();
		for (int i = 0; i < all.length; i++) {
			if (all[i].nativeInt == position) {
				return all[i];
			}
		}
		return SettingActivity.CloseSwitchManner.slideright;
	}

	/** A link target's name from its type: 0 _self, 1 _blank, 2 _parent, 3 _top. */
	public static String getTargetType(int target) {
		switch (target) {
		case 0:
			return "_self";
		case 2:
			return "_parent";
		case 3:
			return "_top";
		default:
			return "_blank";
		}
	}

	/** A link target's type from its name; anything unknown opens as _blank (1). */
	public static short getTargetTypebyString(String target) {
		if ("_self".equalsIgnoreCase(target)) {
			return 0;
		} else if ("_parent".equalsIgnoreCase(target)) {
			return 2;
		} else if ("_top".equalsIgnoreCase(target)) {
			return 3;
		}
		return 1;
	}

	public static boolean isValidTargetString(String target) {
		return "_self".equalsIgnoreCase(target) || "_blank".equalsIgnoreCase(target)
				|| "_parent".equalsIgnoreCase(target) || "_top".equalsIgnoreCase(target);
	}

	/**
	 * A background fill mode (AdditionalViewInfo.FILLMODE) from its name or number: fill
	 * (stretch), repeatx, repeaty, repeat, center, centerout, centerin, point9, centercrop.
	 */
	public static int getFillMode(String value, int def) {
		String v = value == null ? "" : value.trim().toLowerCase(Locale.ENGLISH).replace("-", "");
		if (v.equals("fill") || v.equals("stretch")) {
			return AdditionalViewInfo.FILLMODE.FILLMODE_FILL;
		} else if (v.equals("repeatx")) {
			return AdditionalViewInfo.FILLMODE.FILLMODE_REPEATX;
		} else if (v.equals("repeaty")) {
			return AdditionalViewInfo.FILLMODE.FILLMODE_REPEATY;
		} else if (v.equals("repeat")) {
			return AdditionalViewInfo.FILLMODE.FILLMODE_REPEAT;
		} else if (v.equals("center")) {
			return AdditionalViewInfo.FILLMODE.FILLMODE_CENTER;
		} else if (v.equals("centerout")) {
			return AdditionalViewInfo.FILLMODE.FILLMODE_CENTEROUT;
		} else if (v.equals("centerin")) {
			return AdditionalViewInfo.FILLMODE.FILLMODE_CENTERIN;
		} else if (v.equals("point9") || v.equals("9patch")) {
			return AdditionalViewInfo.FILLMODE.FILLMODE_POINT9;
		} else if (v.equals("centercrop")) {
			return AdditionalViewInfo.FILLMODE.FILLMODE_CENTERCROP;
		}
		int mode = parseToInt(v, -1);
		return mode >= AdditionalViewInfo.FILLMODE.FILLMODE_FILL
				&& mode <= AdditionalViewInfo.FILLMODE.FILLMODE_CENTERCROP ? mode : def;
	}

	/** The visible size of the page's part with the tag (header, body, footer ...), live. */
	public static Size getTopVisiableSize(HtmlPage page, int tag) {
		BlockView root = page == null ? null : (BlockView) page.getRootView();
		if (root != null && root.childViews_ != null) {
			for (int i = 0; i < root.childViews_.size(); i++) {
				View v = root.childViews_.get(i);
				if (v.getTagType() == tag && v instanceof BlockView) {
					return ((BlockView) v).visiableSize_;
				}
			}
		}
		return new Size();
	}

	/** The laid-out size of the page's part with the tag, live. */
	public static Size getTopviewSize(HtmlPage page, int tag) {
		BlockView root = page == null ? null : (BlockView) page.getRootView();
		if (root != null && root.childViews_ != null) {
			for (int i = 0; i < root.childViews_.size(); i++) {
				if (root.childViews_.get(i).getTagType() == tag) {
					return root.getChildSize(i);
				}
			}
		}
		return new Size();
	}

	/** A drawable showing pressed while touched and normal otherwise. */
	public static StateListDrawable getStateListDrawable(Drawable normal, Drawable pressed) {
		StateListDrawable d = new StateListDrawable();
		if (pressed != null) {
			d.addState(new int[] { android.R.attr.state_pressed }, pressed);
		}
		if (normal != null) {
			d.addState(new int[] {}, normal);
		}
		return d;
	}

	public static StateListDrawable getStateListColorDrawable(int normalColor, int pressedColor) {
		return getStateListDrawable(new ColorDrawable(normalColor), new ColorDrawable(pressedColor));
	}

	/**
	 * A new id for a view. Ids follow each other (the previous one is id - 1) and stay between
	 * 0x1000 and 0xffff, above the engine's fixed request codes and within the 16 bits an
	 * activity request code may use.
	 */
	public static synchronized int getViewId() {
		if (viewId_ >= 0xffff) {
			viewId_ = 0x1000;
		}
		return ++viewId_;
	}

	/** "rgb(r,g,b)" or "rgba(r,g,b,a)" (a from 0 to 1) as a colour; def when it does not parse. */
	public static int parseRgbColor(String value, int def) {
		int open = value.indexOf('(');
		int close = value.indexOf(')');
		if (open < 0 || close < open) {
			return def;
		}
		String[] parts = value.substring(open + 1, close).split(",");
		if (parts.length < 3) {
			return def;
		}
		int r = parseToInt(parts[0].trim(), -1);
		int g = parseToInt(parts[1].trim(), -1);
		int b = parseToInt(parts[2].trim(), -1);
		if (r < 0 || r > 255 || g < 0 || g > 255 || b < 0 || b > 255) {
			return def;
		}
		int a = 255;
		if (parts.length > 3) {
			a = (int) (Math.max(0, Math.min(1, parseToDouble(parts[3].trim(), 1))) * 255 + 0.5);
		}
		return (a << 24) | (r << 16) | (g << 8) | b;
	}

	public static boolean ishexdigit(char c) {
		return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
	}

	/**
	 * Whether the page has the onStart/onStop cycle. The engine's own pop-ups (menus, selects,
	 * context menus, alerts) do not.
	 */
	public static boolean isExecOnStartOrStop(HtmlPage page) {
		return page != null && !page.isSysPop_;
	}

	/** The active page of the active window, or the page under it when that one is an alert. */
	public static HtmlPage getPageButAlertPage() {
		WinManagerModule winManager = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		if (winManager == null || winManager.getActiveWindow() == null) {
			return null;
		}
		ArrayList<HtmlPage> pages = winManager.getActiveWindow().getHtmlPages();
		for (int i = winManager.getActiveWindow().getActivePageIndex(); i >= 0 && i < pages.size(); i--) {
			HtmlPage page = pages.get(i);
			if (!page.isAlertPage_) {
				return page;
			}
		}
		return null;
	}

	/** The html group a page is the main, left or right part of; the page itself otherwise. */
	public static HtmlPage getHtmlGroupPageByPage(HtmlPage page) {
		if (page == null || !page.isGroupChild || page.pWindow_ == null) {
			return page;
		}
		ArrayList<HtmlPage> pages = page.pWindow_.getHtmlPages();
		for (int i = 0; i < pages.size(); i++) {
			HtmlPage p = pages.get(i);
			if (p instanceof HtmlGroup
					&& (p.mainPage_ == page || p.leftPage_ == page || p.rightPage_ == page)) {
				return p;
			}
		}
		return page;
	}

	/** Where the open page of a page type (AdditionalViewInfo.PAGETYPE) is; null when none is. */
	public static AdditionalViewInfo.PageInfo getSpecialPageInfo(int pageType) {
		WinManagerModule winManager = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		if (winManager == null) {
			return null;
		}
		ArrayList<Window> windows = winManager.getWindows();
		for (int i = windows.size() - 1; i >= 0; i--) {
			ArrayList<HtmlPage> pages = windows.get(i).getHtmlPages();
			for (int j = pages.size() - 1; j >= 0; j--) {
				if (pages.get(j).pageType_ == pageType) {
					AdditionalViewInfo.PageInfo info = new AdditionalViewInfo.PageInfo();
					info.appid_ = windows.get(i).appId_;
					info.pageindex_ = j;
					info.page_ = pages.get(j);
					return info;
				}
			}
		}
		return null;
	}

	/** The markup inside an element: its children's, or the text between its tags. */
	public static String getInnerHtml(Element element) {
		if (element == null) {
			return "";
		}
		if (element.childElements != null && element.childElements.size() > 0) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < element.childElements.size(); i++) {
				sb.append(element.childElements.get(i).toXml());
			}
			return sb.toString();
		}
		String xml = element.toXml();
		int start = xml.indexOf('>');
		int end = xml.lastIndexOf("</");
		if (start < 0 || end <= start || xml.charAt(start - 1) == '/') {
			return "";
		}
		return xml.substring(start + 1, end);
	}

	// ------------------------------------------------------------------ threads and UI

	/**
	 * Shows an alert in the active window (posted to the window module on the main thread).
	 * nextAction is the script run on OK; callBack, when set, gets the button pressed.
	 */
	public static void showAlert(UIbase.AlertType type, String title, String msg, String nextAction,
			JsCallBack callBack, int alertId, final Context context) {
		final AlertShowEvent evt = new AlertShowEvent(type, title, msg,
				nextAction == null ? "" : nextAction, "", callBack);
		evt.alertId_ = alertId;
		evt.appId = Global.getGlobal().currentApp_ == null ? "" : Global.getGlobal().currentApp_;
		openPageHander.post(new Runnable() {
			@Override
			public void run() {
				EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, evt, context);
			}
		});
	}

	/** Shows an alert as a system dialog, above any window. */
	public static void showSysAlertInfo(UIbase.AlertType type, String msg, String title,
			String nextAction, final Context context) {
		final AlertShowEvent evt = new AlertShowEvent(type, title, msg,
				nextAction == null ? "" : nextAction, "", null);
		evt.isSysAlert = true;
		openPageHander.post(new Runnable() {
			@Override
			public void run() {
				EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, evt, context);
			}
		});
	}

	/**
	 * Shows a short toast. On the main thread the toast is returned, so it can be cancelled;
	 * from another thread it is shown through the main thread and null is returned.
	 */
	public static Toast showSysToast(final String msg, final Context context) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
			toast.show();
			return toast;
		}
		openPageHander.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
		return null;
	}

	/** Hides the soft keyboard of the page (the active page when null). */
	public static void hideSoftInputPanel(HtmlPage page, boolean isShow) {
		GaeaMain.hideSoftInputPanel(page);
	}

	public static void setSystemBarColor(int color, Activity activity, boolean autoChangeColor) {
		MobArkAgent.setSystemBarColor(color, activity, autoChangeColor);
	}

	/**
	 * The start-up image of the page host: the welcome image the server provided
	 * (data/welcomeimage/), or null for the built-in one.
	 */
	public static Drawable getLoadingDrawable(Activity activity) {
		File[] files = new File(Global.getFileRootPath() + "data/welcomeimage/").listFiles();
		if (files == null || files.length == 0) {
			return null;
		}
		Bitmap bmp = BitmapFactory.decodeFile(files[0].getAbsolutePath());
		return bmp == null ? null : new BitmapDrawable(activity.getResources(), bmp);
	}

	/** Whether the context is the page host activity, where pages can open directly. */
	public static boolean isGaeaProcessorActivity(Context context) {
		return context instanceof GaeaAndroid;
	}

	/** Whether the package's process is in the foreground. */
	public static boolean isAppTop(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses();
		for (int i = 0; procs != null && i < procs.size(); i++) {
			ActivityManager.RunningAppProcessInfo p = procs.get(i);
			if (p.processName.equals(packageName)
					&& p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	public static boolean isAppBackground(Context context) {
		return !isAppTop(context, context.getPackageName());
	}

	/** Opens the current app again at its home page (the "reloadapp" script). */
	public static boolean doReLoadApp(Context context) {
		String appid = Global.getGlobal().currentApp_;
		if (appid == null || appid.length() == 0) {
			return false;
		}
		openApp(appid, context, true);
		return true;
	}

	/** Closes the current app, as the "exitapp" script does. */
	public static void doExitApp(Context context) {
		ExecuteScriptEvent evt = new ExecuteScriptEvent();
		evt.script_ = "script:exitapp";
		evt.appId = Global.getGlobal().currentApp_;
		EventManager.getInstance().postEvent(Module.MODULE_LOGICMANAGER, evt, context);
	}

	/** Exits the client without asking. */
	public static boolean doExitNoAsk(ExecuteScriptEvent event,
			Context context) {
		return ((LogicManagerModule) EventManager.getInstance().getModule(Module.MODULE_LOGICMANAGER)).doExitNoAsk(event, context);
	}

	/** Asks with the message whether to exit the client, and exits on OK. */
	public static void exitExmobi(String msg, Context context) {
		WinManagerModule winManager = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		winManager.showAlert(UIbase.AlertType.ALERT_ASK, getString(R.string.exmobi_res_msg_ask), msg,
				"script:exit_", null, "", context, false, Global.getGlobal().currentApp_);
	}

	/** Tells the server that the demo session of the client ends (EXITCLIENT). */
	public static void SendShowCenterExitClient() {
		GaeaReqEvent evt = new GaeaReqEvent(
				"home_exmobi@welmerex", 3);
		EventManager.getInstance().postEvent(Module.MODULE_CONNECT, evt, GaeaMain.getContext());
	}

	/** Opens the download manager, on the downloading list when showDownloading is set. */
	public static void gotoDownloadManager(Context context, boolean showDownloading) {
		Intent intent = new Intent(context, DownLoadManagerActivity.class);
		if (showDownloading) {
			intent.putExtra("showdowning", "downing");
		}
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** Opens the list of received push messages. */
	public static void gotoPushManager(Context context) {
		Intent intent = new Intent(context, PushListActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Turns the top activity to a page's orientation: "port", "land" or "auto" (the sensor). The
	 * orientation it had is kept for setPagePreOritentation.
	 */
	public static void setPageOritentation(String orientation) {
		Activity activity = GaeaMain.getTopActivity();
		if (activity == null || orientation == null) {
			return;
		}
		int wanted;
		if (orientation.equalsIgnoreCase("port") || orientation.equalsIgnoreCase("portrait")) {
			wanted = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		} else if (orientation.equalsIgnoreCase("land") || orientation.equalsIgnoreCase("landscape")) {
			wanted = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		} else if (orientation.equalsIgnoreCase("auto")) {
			wanted = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
		} else {
			return;
		}
		preOrientation_ = activity.getRequestedOrientation();
		activity.setRequestedOrientation(wanted);
	}

	/** Gives the top activity back the orientation it had before setPageOritentation. */
	public static void setPagePreOritentation() {
		Activity activity = GaeaMain.getTopActivity();
		if (activity != null && preOrientation_ != -2) {
			activity.setRequestedOrientation(preOrientation_);
			preOrientation_ = -2;
		}
	}

	/** Opens the system APN settings. */
	public static void startApnSetting() {
		Intent intent = new Intent(Settings.ACTION_APN_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		GaeaMain.getContext().startActivity(intent);
	}

	/**
	 * After a settings change that touches the server: the push state of the old server (stored
	 * URLs, subscription, last document id, cookies) is dropped and the settings are taken in.
	 */
	public static void processSaveUserInfo(OaSetInfo info, boolean serverChanged) {
		if (serverChanged) {
			Context context = GaeaMain.getContext();
			SharedPreferences.Editor editor = context.getSharedPreferences(
					context.getPackageName(), Context.MODE_PRIVATE).edit();
			editor.remove("pushServerVersion");
			editor.remove("pushPNSUrl");
			editor.remove("pushSubscribed");
			editor.commit();
			Services.docMng.upDateMaxDocId("0");
			Services.docMng.deletePushCookie();
			Global.getGlobal().cookie_ = "";
		}
		Global.setOaSetInfo(info);
	}

	/**
	 * Settings saved from a script. A changed server also drops the old server's state and the
	 * client asks the new one for its addresses again before any other request.
	 */
	public static void processSaveSetting(OaSetInfo info, boolean netConfigChanged) {
		processSaveUserInfo(info, netConfigChanged);
		if (netConfigChanged) {
			Global.getGlobal().setGetServerInfo(false);
			ConnectModule connect = (ConnectModule) EventManager.getInstance().getModule(Module.MODULE_CONNECT);
			if (connect != null) {
				connect.isSendDefaultGetClientVersionReq_ = false;
			}
		}
	}

	/** After an alert closes, the page under it is drawn again. */
	public static void processSelfOpenPage() {
		HtmlPage page = getPageButAlertPage();
		if (page == null) {
			return;
		}
		EventObj.InvalidatePageEvent evt = new EventObj.InvalidatePageEvent();
		evt.rc = null;
		evt.page = page;
		GaeaMain.getInstance().invalidate(evt);
	}

	/**
	 * Shows the system date or time picker ("time" mode) at the initial value, and hands the
	 * choice to the holder as a popup-close event: "yyyy-MM-dd" or "HH:mm".
	 */
	public static void showTimePanelView(String mode, final JSTimeWindowHolder holder, String iniValue) {
		Activity activity = GaeaMain.getTopActivity();
		final Calendar cal = Calendar.getInstance();
		Vector<Integer> v = numericalScanf(iniValue == null ? "" : iniValue, 3);
		final boolean isTime = "time".equalsIgnoreCase(mode);
		if (isTime && v.size() >= 2) {
			cal.set(Calendar.HOUR_OF_DAY, v.get(0));
			cal.set(Calendar.MINUTE, v.get(1));
		} else if (!isTime && v.size() >= 3) {
			cal.set(v.get(0), v.get(1) - 1, v.get(2));
		}
		final PopupCloseEvent evt = new PopupCloseEvent();
		DialogInterface.OnDismissListener onDismiss = new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				holder.handleEvent(evt, GaeaMain.getContext());
			}
		};
		Dialog dialog;
		if (isTime) {
			dialog = new TimePickerDialog(activity,
					new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker view, int hour, int minute) {
							evt.isClickOk_ = true;
							evt.value_ = timePad(hour) + ":" + timePad(minute);
						}
					}, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);
		} else {
			dialog = new DatePickerDialog(activity,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year, int month, int day) {
							evt.isClickOk_ = true;
							evt.value_ = year + "-" + pad(month + 1) + "-" + pad(day);
						}
					}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		}
		dialog.setOnDismissListener(onDismiss);
		dialog.show();
	}

	/** The activity results of the album and the camera come back under this request code. */
	private static Activity hostActivity(Context context) {
		return context instanceof Activity ? (Activity) context : GaeaMain.getTopActivity();
	}

	private static void putTitleBarStyle(Intent intent, View titleBar) {
		if (titleBar instanceof TitleBarView) {
			TitleBarView bar = (TitleBarView) titleBar;
			intent.putExtra("leftextcolor", bar.getLeftBtnTextColor());
			intent.putExtra("rightextcolor", bar.getRightBtnTextColor());
			intent.putExtra("centertextcolor", bar.getCenterTextColor());
			intent.putExtra("leftfontsize", bar.getLeftFontSize());
			intent.putExtra("rightfontsize", bar.getRightFontSize());
			intent.putExtra("centerfontsize", bar.getCenterFontSize());
		}
	}

	/**
	 * Opens the album picker of the photo-upload control (result under requestCode): up to nums
	 * photos of which selectNums are taken, scaled to pWidth (thumbnails to thumbnailWidth) into
	 * rootPath and thumbnailsRootPath, styled like the page's title bar.
	 */
	public static void toOpenAlbum(Context context, int pWidth, int thumbnailWidth, int compress,
			int nums, int requestCode, String rootPath, String thumbnailsRootPath,
			View titleBar, int selectNums, String type) {
		Activity activity = hostActivity(context);
		Intent intent = new Intent(activity, PhotoUploadAbumActivity.class);
		intent.putExtra("pwidth", pWidth);
		intent.putExtra("thumbnailpwidth", thumbnailWidth);
		intent.putExtra("compress", compress);
		intent.putExtra("nums", nums);
		intent.putExtra("selectnums", selectNums);
		intent.putExtra("rootpath", rootPath);
		intent.putExtra("thumbnailsRootPath", thumbnailsRootPath);
		intent.putExtra("type", type);
		putTitleBarStyle(intent, titleBar);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Opens the engine's camera for the photo-upload control; the photo goes to rootPath (result
	 * under the control's view id).
	 */
	public static void toStartCamera(Context context, int pWidth, int thumbnailWidth, int compress,
			PhotoUpLoadView view, String rootPath, String thumbnailsRootPath, int nums, int selectNums,
			boolean isFront, boolean saveAlbum, boolean pWidthIsSet) {
		Activity activity = hostActivity(context);
		Intent intent = new Intent(activity, CustCameraActivity.class);
		intent.putExtra("path", rootPath);
		intent.putExtra("pwidth", pWidthIsSet ? pWidth : 0);
		intent.putExtra("compress", compress);
		intent.putExtra("savealbum", saveAlbum);
		intent.putExtra("infront", isFront);
		intent.putExtra("thumbnailpwidth", thumbnailWidth);
		intent.putExtra("thumbnailsRootPath", thumbnailsRootPath);
		intent.putExtra("nums", nums);
		intent.putExtra("selectnums", selectNums);
		activity.startActivityForResult(intent, view.viewId);
	}

	/** Calls a number with the dialer. */
	public static void tel(String number) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		GaeaMain.getContext().startActivity(intent);
	}

	/** Opens a URL in the system browser. */
	public static void browser(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			GaeaMain.getContext().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.e(tag, "browser(): " + e.getMessage());
		}
	}

	/**
	 * Puts a home-screen shortcut that starts the client on an app (appid "" for the client
	 * itself), with the app's icon when it has one.
	 */
	public static void addShortcut(Context context, String icon, String appid, String name) {
		Intent launch = new Intent(context, WelcomActivity.class);
		launch.setAction(Intent.ACTION_MAIN);
		if (appid != null && appid.length() > 0) {
			launch.putExtra("appid", appid);
		}
		Bitmap bmp = icon == null || icon.length() == 0 ? null : FileUtils.getBitmap(icon, context);
		IconCompat iconCompat = bmp != null
				? IconCompat.createWithBitmap(bmp)
				: IconCompat.createWithResource(context,
						context.getApplicationInfo().icon);
		ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(
				context, "app_" + (appid == null || appid.length() == 0 ? "client" : appid))
				.setShortLabel(name).setIcon(iconCompat).setIntent(launch).build();
		ShortcutManagerCompat.requestPinShortcut(context, info, null);
	}

	/** Whether the settings give an APN of their own. */
	public static boolean isSetApn() {
		OaSetInfo info = Global.getOaSetInfo();
		return info != null && info.apnApn_ != null && info.apnApn_.length() > 0;
	}

	/** Whether the settings give a VPN. */
	public static boolean isSetVpn() {
		OaSetInfo info = Global.getOaSetInfo();
		return info != null && info.vpnIp_ != null && info.vpnIp_.length() > 0;
	}

	/** Whether a usable SIM card is in the phone. */
	public static boolean isCanUseSim(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	/** Stops the background location service and starts it again with the current settings. */
	public static void restartXloc(Context context) {
		Intent stop = new Intent();
		stop.setClassName(context, "com.welmerex.xloc.broadcast.LocalService");
		try {
			context.stopService(stop);
		} catch (Exception e) {
			Log.e(tag, "restartXloc(): " + e.getMessage());
		}
		GaeaMain.startBackService(context);
	}

	/** The database of an app. */
	public static BasicDataBase getAppDb(String appId) {
		return DataBaseManager.getInstance(GaeaMain.getContext()).getAppDb(appId);
	}

	/**
	 * The download manager's downloads of a type (DownLoadManager.DOWN_LOADING or the finished
	 * ones), wrapped for scripts into jsList or for the host app into exList, whichever is given.
	 */
	public static void getDownloadInfos(int type, ArrayList<JSDownloadInfo> jsList,
			ArrayList<ExMobiDownloadInfo> exList) {
		ArrayList<DownLoadInfo> infos = DownLoadManager.getInstance(null).getDownLoadInfos(type);
		for (int i = 0; infos != null && i < infos.size(); i++) {
			DownLoadInfo info = infos.get(i);
			if (jsList != null) {
				JSDownloadInfo js = new JSDownloadInfo();
				js.downloadInfo_ = info;
				jsList.add(js);
			}
			if (exList != null) {
				ExMobiDownloadInfo ex = new ExMobiDownloadInfo();
				ex.type = info.type_;
				ex.fileName = info.fileName_;
				ex.filePath = info.filePath_;
				ex.url = info.url_;
				ex.totalSize = info.totalBytes_;
				ex.downloadedSize = info.currentBytes_;
				ex.updateTime = info.updateTime_;
				exList.add(ex);
			}
		}
	}

	/**
	 * The keyboard of an input: inputlimit "digit" (digits) or "num" (signed decimals), else the
	 * sip type: number, phone/tel, email, url, english; plain text otherwise.
	 */
	public static int initAbleInputMode(String inputLimit, String sipType) {
		if ("digit".equalsIgnoreCase(inputLimit)) {
			return InputType.TYPE_CLASS_NUMBER;
		} else if ("num".equalsIgnoreCase(inputLimit)) {
			return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
					| InputType.TYPE_NUMBER_FLAG_DECIMAL;
		}
		String sip = sipType == null ? "" : sipType.trim().toLowerCase(Locale.ENGLISH);
		if (sip.equals("number") || sip.equals("num") || sip.equals("digit")) {
			return InputType.TYPE_CLASS_NUMBER;
		} else if (sip.equals("phone") || sip.equals("tel")) {
			return InputType.TYPE_CLASS_PHONE;
		} else if (sip.equals("email")) {
			return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
		} else if (sip.equals("url")) {
			return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
		} else if (sip.equals("english") || sip.equals("en")) {
			return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
		}
		return InputType.TYPE_CLASS_TEXT;
	}

	// ------------------------------------------------------------------ text and numbers

	public static int parseToInt(String s, int def) {
		return com.welmerex.pushsdk.utils.Utils.parseToInt(s == null ? null : s.trim(), def);
	}

	public static long parseToLong(String s, long def) {
		if (s == null || s.trim().length() == 0) {
			return def;
		}
		try {
			String v = s.trim();
			return v.indexOf('.') < 0 ? Long.parseLong(v) : (long) Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static double parseToDouble(String s, double def) {
		if (s == null || s.trim().length() == 0) {
			return def;
		}
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static float parseToFloat(String s, float def) {
		return (float) parseToDouble(s, def);
	}

	/** "true"/"false" (any case), "1"/"0", "yes"/"no"; def for anything else. */
	public static boolean parseToBoolean(String s, boolean def) {
		if (s == null) {
			return def;
		}
		String v = s.trim();
		if (v.equalsIgnoreCase("true") || v.equals("1") || v.equalsIgnoreCase("yes")) {
			return true;
		} else if (v.equalsIgnoreCase("false") || v.equals("0") || v.equalsIgnoreCase("no")) {
			return false;
		}
		return def;
	}

	/** A number object's int value, or its text parsed; def when neither works. */
	public static int parseObjToInt(Object obj, int def) {
		if (obj instanceof Number) {
			return ((Number) obj).intValue();
		}
		return obj == null ? def : parseToInt(String.valueOf(obj), def);
	}

	/** Escapes the five XML special characters. */
	public static String escapexml(String s) {
		return com.welmerex.xpush.framework.util.XmlUtil.toXmlText(s);
	}

	/** Undoes escapexml, and numeric references such as &#10; or &#x4e2d;. */
	public static String unescapeXml(String s) {
		if (s == null || s.indexOf('&') < 0) {
			return s;
		}
		StringBuffer sb = new StringBuffer(s.length());
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			int semi = c == '&' ? s.indexOf(';', i) : -1;
			if (semi > i && semi - i <= 10) {
				String ent = s.substring(i + 1, semi);
				String rep = null;
				if (ent.equals("amp")) {
					rep = "&";
				} else if (ent.equals("lt")) {
					rep = "<";
				} else if (ent.equals("gt")) {
					rep = ">";
				} else if (ent.equals("quot")) {
					rep = "\"";
				} else if (ent.equals("apos")) {
					rep = "'";
				} else if (ent.startsWith("#")) {
					try {
						int code = ent.startsWith("#x") || ent.startsWith("#X")
								? Integer.parseInt(ent.substring(2), 16) : Integer.parseInt(ent.substring(1));
						rep = new String(Character.toChars(code));
					} catch (IllegalArgumentException e) {
						rep = null;
					}
				}
				if (rep != null) {
					sb.append(rep);
					i = semi + 1;
					continue;
				}
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}

	/** Base64 of the UTF-8 bytes of a text, on one line. */
	public static String base64Encode(String s) {
		if (s == null) {
			return null;
		}
		try {
			return base64Encode(s.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			return base64Encode(s.getBytes());
		}
	}

	public static String base64Encode(byte[] data) {
		return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/** The UTF-8 text of base64; "" when it is not base64. */
	public static String base64Decode(String s) {
		byte[] data = base64DecodeBytes(s);
		if (data == null) {
			return "";
		}
		try {
			return new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new String(data);
		}
	}

	/** The bytes of base64 text; null when it is not base64. */
	public static byte[] base64DecodeBytes(String s) {
		if (s == null) {
			return null;
		}
		try {
			return Base64.decode(s.trim(), Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	public static String md5(String s) {
		return com.welmerex.pushsdk.utils.Utils.md5(s == null ? "" : s);
	}

	/** Splits at a character; the parts are trimmed and empty ones dropped. */
	public static ArrayList<String> splitStr(String s, char sep) {
		ArrayList<String> list = new ArrayList<String>();
		splitStr(s, sep, list);
		return list;
	}

	public static void splitStr(String s, char sep, ArrayList<String> out) {
		if (s == null) {
			return;
		}
		int start = 0;
		while (start <= s.length()) {
			int end = s.indexOf(sep, start);
			if (end < 0) {
				end = s.length();
			}
			String part = s.substring(start, end).trim();
			if (part.length() > 0) {
				out.add(part);
			}
			start = end + 1;
		}
	}

	/** Splits at a separator string; the parts are trimmed and empty ones dropped. */
	public static ArrayList<String> splitString(String s, String sep) {
		ArrayList<String> list = new ArrayList<String>();
		if (s == null || sep == null || sep.length() == 0) {
			return list;
		}
		int start = 0;
		while (start <= s.length()) {
			int end = s.indexOf(sep, start);
			if (end < 0) {
				end = s.length();
			}
			String part = s.substring(start, end).trim();
			if (part.length() > 0) {
				list.add(part);
			}
			start = end + sep.length();
		}
		return list;
	}

	/** Cuts out every part from begin to end (both marks included), e.g. CSS comments. */
	public static String splitHtml(String s, String begin, String end) {
		StringBuffer sb = new StringBuffer();
		int pos = 0;
		while (pos < s.length()) {
			int b = s.indexOf(begin, pos);
			if (b < 0) {
				break;
			}
			int e = s.indexOf(end, b + begin.length());
			sb.append(s.substring(pos, b));
			if (e < 0) {
				return sb.toString();
			}
			pos = e + end.length();
		}
		if (pos < s.length()) {
			sb.append(s.substring(pos));
		}
		return sb.toString();
	}

	/** Escapes a text for a JSON (or script) string: quotes, backslash, slash and controls. */
	public static String string2Json(String s) {
		if (s == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"':
				sb.append("\\\"");
				break;
			case '\\':
				sb.append("\\\\");
				break;
			case '/':
				sb.append("\\/");
				break;
			case '\b':
				sb.append("\\b");
				break;
			case '\f':
				sb.append("\\f");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '\t':
				sb.append("\\t");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private static final Pattern MAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	private static final Pattern TEL = Pattern.compile("^\\+?[0-9][0-9\\- ]{2,19}$");
	private static final Pattern NUMBER = Pattern.compile("^-?[0-9]+(\\.[0-9]+)?$");

	/** An e-mail address; an empty value passes (the "required" rule checks presence). */
	public static boolean isMail(String s) {
		return s == null || s.length() == 0 || MAIL.matcher(s).matches();
	}

	/** A phone number: digits, '-' and spaces, with an optional leading '+'; empty passes. */
	public static boolean isTelNumber(String s) {
		return s == null || s.length() == 0 || TEL.matcher(s).matches();
	}

	/** A decimal number such as "8001", "-3" or "1.5". */
	public static boolean isNumber(String s) {
		return s != null && NUMBER.matcher(s.trim()).matches();
	}

	public static boolean isRequired(String s) {
		return s != null && s.trim().length() > 0;
	}

	/** Only ASCII characters; empty passes. */
	public static boolean isEnglish(String s) {
		if (s == null) {
			return true;
		}
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) > 0x7f) {
				return false;
			}
		}
		return true;
	}

	/** Whether the text holds any of the characters. */
	public static boolean isContainSpecialCharacter(String s, String chars) {
		if (s == null) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			if (chars.indexOf(s.charAt(i)) >= 0) {
				return true;
			}
		}
		return false;
	}

	/** The number of line breaks in a script text. */
	public static int getLineNumFromJString(String s) {
		if (s == null) {
			return 0;
		}
		int n = 0;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == '\n') {
				n++;
			}
		}
		return n;
	}

	/** The numbers in a text, at most max of them: "2024-5-1 8:30" gives 2024, 5, 1, 8, 30. */
	public static Vector<Integer> numericalScanf(String s, int max) {
		Vector<Integer> v = new Vector<Integer>();
		Matcher m = Pattern.compile("[0-9]+").matcher(s == null ? "" : s);
		while (v.size() < max && m.find()) {
			v.addElement(parseToInt(m.group(), 0));
		}
		return v;
	}

	/** Two digits: 7 gives "07". */
	public static String pad(int c) {
		return com.welmerex.pushsdk.utils.Utils.pad(c);
	}

	public static String timePad(int c) {
		return pad(c);
	}

	/** "yyyy-MM-dd HH:mm:ss" of a time in milliseconds, 0 meaning now. */
	public static String getCurrentDateAndTime(long millis) {
		return com.welmerex.pushsdk.utils.Utils.getCurrentDateAndTime(millis);
	}

	/** Now as "yyyy-MM-dd HH:mm:ss", the form parseStringToDate reads. */
	public static String getDateString() {
		return getCurrentDateAndTime(0);
	}

	/** A "yyyy-MM-dd HH:mm:ss" time; the epoch when it does not parse. */
	public static Date parseStringToDate(String s) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(s);
		} catch (Exception e) {
			return new Date(0);
		}
	}

	/** Now as a file name: yyyyMMddHHmmssSSS. */
	public static String getDateTimeFilename() {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.ENGLISH).format(new Date());
	}

	/**
	 * Now through a printf format whose arguments are year, month, day, hour, minute, second and
	 * millisecond, e.g. "%d%02d%02d" gives "20240102".
	 */
	public static String getFmtDateTime(String fmt) {
		Calendar c = Calendar.getInstance();
		return String.format(Locale.ENGLISH, fmt, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
				c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
				c.get(Calendar.SECOND), c.get(Calendar.MILLISECOND));
	}

	/** Now in seconds since the epoch. */
	public static int getSeconds() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	/** Whether two times (milliseconds) lie at most the given number of minutes apart. */
	public static boolean isInAreaTime(long time, long now, int minutes) {
		return Math.abs(now - time) <= minutes * 60L * 1000L;
	}

	// ------------------------------------------------------------------ images, media, device

	public static Bitmap decodeStream(InputStream in) {
		try {
			return BitmapFactory.decodeStream(in);
		} catch (OutOfMemoryError e) {
			Log.e(tag, "decodeStream(): out of memory");
			System.gc();
			return null;
		}
	}

	/** A QR code (or other barcode) of the text, width x height, black on white. */
	public static Bitmap encodeAsBitmap(String text, BarcodeFormat format, int width, int height)
			throws WriterException {
		HashMap<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		BitMatrix matrix = new MultiFormatWriter().encode(text, format, width, height, hints);
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				pixels[y * w + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
			}
		}
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bmp.setPixels(pixels, 0, w, 0, 0, w, h);
		return bmp;
	}

	/** The bitmap scaled to width x height. */
	public static Bitmap zoomBitmap(Bitmap bmp, int width, int height) {
		return Bitmap.createScaledBitmap(bmp, Math.max(1, width), Math.max(1, height), true);
	}

	/** Saves a bitmap in the format its file name gives (png or jpeg). */
	public static boolean savePicture(Bitmap bmp, String path) {
		return DrawableUtil.saveBitmap(bmp, 100, path);
	}

	/** Width and height of an image file, read without decoding it. */
	public static Size getImageSize(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		return new Size(Math.max(opts.outWidth, 0), Math.max(opts.outHeight, 0));
	}

	/** The first frame of a video, or null. */
	public static Bitmap getVideoFrameAtTime(String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			return retriever.getFrameAtTime();
		} catch (Exception e) {
			Log.e(tag, "getVideoFrameAtTime(): " + e.getMessage());
			return null;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				Log.e(tag, "getVideoFrameAtTime(): " + e.getMessage());
			}
		}
	}

	/** Largest side of a picture taken in from the camera or the album. */
	private static final int MAX_PICTURE_SIDE = 1280;

	/** A picture of the content or file URI, scaled down to at most 1280 px on its longer side. */
	public static Bitmap getBitmapFormUri(Context context, Uri uri) throws IOException {
		ContentResolver cr = context.getContentResolver();
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		InputStream in = cr.openInputStream(uri);
		BitmapFactory.decodeStream(in, null, opts);
		in.close();
		opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight);
		opts.inJustDecodeBounds = false;
		in = cr.openInputStream(uri);
		Bitmap bmp = BitmapFactory.decodeStream(in, null, opts);
		in.close();
		return bmp;
	}

	/** getBitmapFormUri for a file path. */
	public static Bitmap getBitmapFormUri(Context context, String path) throws IOException {
		File file = new File(path);
		if (!file.exists()) {
			throw new IOException("no file " + path);
		}
		return getBitmapFormUri(context, Uri.fromFile(file));
	}

	private static int sampleSize(int width, int height) {
		int size = 1;
		while (Math.max(width, height) / size > MAX_PICTURE_SIDE) {
			size *= 2;
		}
		return size;
	}

	/** Puts an image into the gallery; its content URI, or null. */
	public static String insertImage(ContentResolver cr, String name, String description, byte[] data) {
		if (data == null) {
			return null;
		}
		Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bmp == null) {
			return null;
		}
		return MediaStore.Images.Media.insertImage(cr, bmp, name, description);
	}

	/** Lets the media scanner add a saved photo or video to the gallery. */
	public static void savePhotoToMediaStore(String path, Context context) {
		A7FileUtils.sendScanFileBroadcast(context, new File(path));
	}

	/** The whole content of a file; an empty array when it cannot be read. */
	public static byte[] streamToByteArray(File file) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} catch (IOException e) {
			Log.e(tag, "streamToByteArray(): " + e.getMessage());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Log.e(tag, "streamToByteArray(): " + e.getMessage());
				}
			}
		}
		return out.toByteArray();
	}

	public static boolean isSdCardPresent() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Whether the external storage has at least sizeMb megabytes free; when not, msg is shown in
	 * a toast.
	 */
	public static boolean isAvaiableSpace(int sizeMb, Context context, String msg) {
		File dir = Environment.getExternalStorageDirectory();
		boolean enough = dir != null && dir.getUsableSpace() >= sizeMb * 1024L * 1024L;
		if (!enough) {
			showSysToast(msg, context);
		}
		return enough;
	}

	/** Free memory of the device in megabytes. */
	public static float getAvailMemory(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		return mi.availMem / (1024f * 1024f);
	}

	/** The apps whose processes are running. */
	public static List<RunningAppInfo> queryAllRunningAppInfo(Context context) {
		List<RunningAppInfo> list = new ArrayList<RunningAppInfo>();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses();
		for (int i = 0; procs != null && i < procs.size(); i++) {
			String[] pkgs = procs.get(i).pkgList;
			for (int j = 0; pkgs != null && j < pkgs.length; j++) {
				boolean known = false;
				for (int k = 0; k < list.size() && !known; k++) {
					known = pkgs[j].equals(list.get(k).getPkgName());
				}
				if (!known) {
					RunningAppInfo info = new RunningAppInfo();
					info.setPkgName(pkgs[j]);
					list.add(info);
				}
			}
		}
		return list;
	}

	/** Whether a su binary is on the device. */
	public static boolean isRootSystem() {
		String[] dirs = { "/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/" };
		for (int i = 0; i < dirs.length; i++) {
			if (new File(dirs[i] + "su").exists()) {
				return true;
			}
		}
		return false;
	}

	private static String freeSize(File dir, boolean total) {
		if (dir == null) {
			return "0B";
		}
		StatFs fs = new StatFs(dir.getPath());
		long bytes = total ? fs.getBlockCountLong() * fs.getBlockSizeLong()
				: fs.getAvailableBlocksLong() * fs.getBlockSizeLong();
		return getFileSizeDescription(bytes);
	}

	public static String readSystemAvailableinternalSize() {
		return freeSize(Environment.getDataDirectory(), false);
	}

	public static String readSystemTotalinternalSize() {
		return freeSize(Environment.getDataDirectory(), true);
	}

	public static String readSDCardAvailableExternalSize() {
		return isSdCardPresent() ? freeSize(Environment.getExternalStorageDirectory(), false) : "0B";
	}

	public static String readSDCardTotalavailableSize() {
		return isSdCardPresent() ? freeSize(Environment.getExternalStorageDirectory(), true) : "0B";
	}

	/** Whether the Baidu map SDK in the build is only the empty stand-in jar. */
	public static boolean isBaiduEmptyJar() {
		try {
			Class.forName("com.baidu.mapapi.SDKInitializer");
			return false;
		} catch (ClassNotFoundException e) {
			return true;
		}
	}
}

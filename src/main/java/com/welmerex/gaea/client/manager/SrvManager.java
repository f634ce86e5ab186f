/*
 * Manages the client's app catalog. It sends list and install requests through the event modules,
 * merges the server's app list with the installed apps into per-app setup statuses, renders markup
 * for the app management and app detail pages, and installs or removes app folders. A downloaded
 * zip is either unpacked into a temporary folder and swapped in, or applied entry by entry from a
 * diff.xml as a differential upgrade. Results go to a registered callback module while it is live,
 * otherwise to a listener, alerts, toasts and widget refreshes posted to the UI handler. The
 * static lists localServices_ and serverServices_ and the static reqCommand_ are shared by every
 * instance and thread, so serverServices_ must be filled by processSrvMngListRsp before the merge
 * methods read it.
 */
package com.welmerex.gaea.client.manager;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.common.AppManager;
import com.welmerex.gaea.client.core.event.AlertShowEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.ExecuteScriptEvent;
import com.welmerex.gaea.client.core.event.GaeaReqEvent;
import com.welmerex.gaea.client.core.event.GaeaRspEvent;
import com.welmerex.gaea.client.core.event.HttpRequestEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.mng.DataBaseManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.activity.AppViewActivity;
import com.welmerex.gaea.client.html.activity.DemoAppManagerActivity;
import com.welmerex.gaea.client.html.activity.DeskTopActivity;
import com.welmerex.gaea.client.html.activity.WelcomActivity;
import com.welmerex.gaea.client.html.activity.pad.DeskTopPadActivity;
import com.welmerex.gaea.client.html.js.JSAppManager;
import com.welmerex.gaea.client.html.view.NetConnentView;
import com.welmerex.gaea.client.nativeapp.NativeAppDetialActivity;
import com.welmerex.gaea.client.nativeapp.NativeAppManger;
import com.welmerex.gaea.client.nativeapp.NativeCategoryDetailActivity;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.os.net.Http;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;
import com.welmerex.gaea.export.ExMobiEngineListener;
import com.welmerex.gaea.export.mam.StringUtils;
import com.welmerex.xpush.manager.Services;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.mozilla.javascript.Function;

/**
 * Per-instance fields describe one request, its command text and its callback module. The app
 * lists, the last request kind and the script callback slots are static, so every instance and
 * worker thread reads and writes the same values.
 */
public class SrvManager {

	/**
	 * Carries everything setupAppProc needs for one install, copied from the setup response by the
	 * worker thread in processGetServiceRsp. As a non-static inner class it can only be created
	 * with an enclosing SrvManager, which that thread supplies.
	 */
	class SetupAppEvent {
		/**
		 * When set and its pCallBack_ is still registered, setupAppProc reports through that
		 * callback and returns early.
		 */
		public SrvManager srvManager = null;
		public Context context = null;
		public String appId;
		/**
		 * True makes setupAppProc call differentialUpgrade instead of unpacking the full zip into
		 * a temporary folder.
		 */
		public boolean isDiffUpgradeApp = false;
		/**
		 * Background update: no size toast, and a short toast is shown in place of the alert text.
		 */
		public boolean isBgUpdateApp = false;
		/**
		 * Path of the downloaded zip; for a full install, an empty or null value falls back to
		 * tmp/appinfo.dat inside setupService.
		 */
		public String downloadAppPath = "";
		/**
		 * When present, success and failure reach it through onSuccess or onError on the UI
		 * handler, and the completion alert is skipped.
		 */
		public ExMobiEngineListener listener = null;
		/**
		 * Changes the app status passed to the listener from 0 to 2.
		 */
		public boolean isMobileArkAPPUdate = false;
		/**
		 * Received byte count; a non-zero value after a successful foreground differential upgrade
		 * is formatted into a toast.
		 */
		public int recvBytes_ = 0;
	}

	final static public String tag = "SrvManager";
	/**
	 * Kind of the most recent setup request, shared by all instances. The setup senders set
	 * CMD_SETUP and a failed install sets CMD_SETUPFAILED. setupAppProc reads it to pick the alert
	 * text, so a failure stays recorded until the next setup request is sent.
	 */
	static public REQ_COMMAND reqCommand_;
	/**
	 * Last unload result, written by the worker thread of processUnloadScript.
	 */
	private static boolean res;
	public String command_;
	/**
	 * Callback module for script-started operations. If it is non-null and CallBackManager still
	 * knows it, setups report wParam_ 100 and removals report 101 through handleEvent instead of
	 * showing alerts. processGetServiceRsp also casts it to JSAppManager to read its progress
	 * flag, so it must be of that type there.
	 */
	public com.welmerex.gaea.client.core.event.Module pCallBack_;
	public boolean isAppdiffupdate_ = false;
	/**
	 * Installed apps, later merged with server entries and reordered by status. The merge methods
	 * replace this static reference, so code must read the field again rather than hold on to an
	 * older list.
	 */
	static public ArrayList<AppDataInfo> localServices_;
	/**
	 * Apps listed by the last list response; filled by processSrvMngListRsp and read by the merge
	 * methods, whose statuses depend on it being current.
	 */
	static public ArrayList<AppDataInfo> serverServices_;
	/**
	 * Context passed to Utils.getAppDataInfo when processSrvMngListRsp turns server app nodes into
	 * entries.
	 */
	static public Context context_;
	public boolean isUpdate = false;

	/**
	 * Set by the three-argument removeService together with isRemoveAppSuccess_, so the last
	 * removal's script callback and outcome can be read later.
	 */
	static public Function jsOnRemoveAppCallBack_;
	static public boolean isRemoveAppSuccess_;
	static public boolean isJsRemoveAppShowProgress;
	static public Function jsOnSetupAppCallBack_;
	static public boolean isSetupAppSuccess_;
	static public boolean isJsSetupAppShowProgress;
	static public Function jsOnGetAppsCallBack_;
	static public boolean isGetAppsSuccess_;
	static public boolean isJsGetAppsShowProgress;

	/**
	 * Kind of app request; setupAppProc maps each value to the message shown after an install.
	 */
	static public enum REQ_COMMAND {
		CMD_SETUP, CMD_UPDATE, CMD_REMOVE, CMD_SETUPFAILED
	};

	/**
	 * Creates the shared lists only when absent, so a new instance keeps lists that another
	 * instance already filled.
	 */
	public SrvManager() {

		if (localServices_ == null) {
			localServices_ = new ArrayList<AppDataInfo>();
		}

		if (serverServices_ == null) {
			serverServices_ = new ArrayList<AppDataInfo>();
		}
	}

	/**
	 * Copies the size text and size from each server entry to the local entry with the same app
	 * id, compared without case; the break keeps the first match. For example, local id Mail and
	 * server id mail with size 1.2 MB gives the local entry 1.2 MB. Local entries with no server
	 * match keep their sizes.
	 */
	public static void getAllAppSize() {

		if (localServices_ == null) {
			return;
		}
		for (int i = 0; i < localServices_.size(); i++) {
			AppDataInfo localInfo = localServices_.get(i);
			for (int j = 0; j < serverServices_.size(); j++) {
				AppDataInfo serverInfo = serverServices_.get(j);

				// Null entries in either list are passed over; serverServices_ itself is read
				// without a check, so it must already exist, as the constructor ensures.
				if (serverInfo != null && localInfo != null
						&& localInfo.appid_.equalsIgnoreCase(serverInfo.appid_)) {
					localInfo.appSizeDescription_ = serverInfo.appSizeDescription_;
					localInfo.appSize_ = serverInfo.appSize_;
					break;
				}
			}
		}
	}

	/**
	 * Send the query app list request
	 */
	public static void processSrvMngList(ExecuteScriptEvent event, Context context) {
		OaSetInfo oaSetInfo = Global.getOaSetInfo();
		String mngIp = oaSetInfo.mngIp_;
		int mngPort = oaSetInfo.mngPort_;
		// Outside demo mode, the list request needs a non-empty management IP and a positive port;
		// with port 0, for instance, it returns without sending. Demo mode sends the request even
		// with no address.
		if (!Global.getGlobal().isDemo && (mngIp.length() <= 0 || mngPort <= 0)) {
			return;
		}

		WinManagerModule pWinManagerModule = (WinManagerModule) EventManager
				.getInstance().getModule(Module.MODULE_WINMANAGER);
		// The initialization map is closed before the list is requested, unless it is already
		// closed or the welcome screen is the current context.
		if (!pWinManagerModule.isCloseInitializationMap()
				&& !(GaeaMain.context_ instanceof WelcomActivity)) {
			pWinManagerModule.closeInitializationMap();
		}

		// The request goes to the fixed home app id with request type 5, as the setup requests
		// below do; action 1 marks a list query, while the setup senders use action 2.
		GaeaReqEvent request = new GaeaReqEvent("home_exmobi@welmerex", 5);
		// A new request may lack a parameter map, so one is created before any entries are put.
		if (request.hashMap_ == null) {
			request.hashMap_ = new LinkeHashMap();
		}
		request.hashMap_.put("action", "1");

		// Sent asynchronously through the logic manager to the connect module, so this returns
		// before any list arrives.
		EventManager.getInstance().getModule(Module.MODULE_LOGICMANAGER).aSend(Module.MODULE_CONNECT, request, context);
	}

	/**
	 * Merges serverServices_ into localServices_, reorders the result by status and returns markup
	 * with one popup menu per app. It changes the shared state: server-only entries are added as
	 * the same objects held in serverServices_, and localServices_ is replaced by the new ordered
	 * list. With no apps, the result is only the body wrapper.
	 */
	public static String compareLocalAppAndSeverApp(Context con) {
		int vcomp = -1;
		// First pass: each server app that matches a local app by id, ignoring case, sets the
		// local entry's status from the versions and records the server version there. The inner
		// loop has no break, so duplicate local ids are each updated.
		for (int i = 0; i < serverServices_.size(); i++) {
			AppDataInfo info = serverServices_.get(i);

			boolean IsExist = false;
			for (int j = 0; j < localServices_.size(); j++) {
				AppDataInfo info2 = localServices_.get(j);

				if (info2 != null && info.appid_.equalsIgnoreCase(info2.appid_)) {

					// A positive compareVersion of the server version against the local version
					// gives NEEDUPDATE, a negative one gives HIGHVERSION, and zero gives SETUPED.
					vcomp = Utils.compareVersion(info.serversion_,
							info2.version_);
					if (vcomp > 0) {
						info2.setupStatus_ = AppDataInfo.SETUP_STATUS.NEEDUPDATE;
						info2.serversion_ = info.serversion_;
					} else if (vcomp < 0) {
						info2.setupStatus_ = AppDataInfo.SETUP_STATUS.HIGHVERSION;
						info2.serversion_ = info.serversion_;
					} else {
						info2.setupStatus_ = AppDataInfo.SETUP_STATUS.SETUPED;
						info2.serversion_ = info.serversion_;
					}

					IsExist = true;
				}
			}

			// A server app with no local match is appended with the status it was parsed with.
			if (!IsExist) {
				localServices_.add(info);
			}
		}

		// Second pass: local apps missing from the server list become LOCALSETUPED with an empty
		// server version, so the detail page shows no server version line for them.
		for (int i = 0; i < localServices_.size(); i++) {
			AppDataInfo info = localServices_.get(i);

			boolean IsExist = false;
			for (int j = 0; j < serverServices_.size(); j++) {
				AppDataInfo info2 = serverServices_.get(j);
				if (info != null && info2.appid_.equalsIgnoreCase(info.appid_)) {
					IsExist = true;
					break;
				}
			}

			if (!IsExist && info != null) {
				info.setupStatus_ = AppDataInfo.SETUP_STATUS.LOCALSETUPED;
				info.serversion_ = "";
			}
		}

		// Rebuilds the list in the order SETUPED, LOCALSETUPED, HIGHVERSION, NEEDUPDATE, NOTSETUP,
		// keeping the original order within each group. For example, [A needs update, B installed,
		// C not installed] becomes [B, A, C]. Null entries and entries with any other status are
		// left out.
		ArrayList<AppDataInfo> nLocalServices = new ArrayList<AppDataInfo>();
		for (int i = 0; i < localServices_.size(); i++) {
			AppDataInfo info = localServices_.get(i);
			if (info != null
					&& info.setupStatus_ == AppDataInfo.SETUP_STATUS.SETUPED) {
				nLocalServices.add(info);
			}
		}

		for (int i = 0; i < localServices_.size(); i++) {
			AppDataInfo info = localServices_.get(i);
			if (info != null
					&& info.setupStatus_ == AppDataInfo.SETUP_STATUS.LOCALSETUPED) {
				nLocalServices.add(info);
			}
		}
		for (int i = 0; i < localServices_.size(); i++) {
			AppDataInfo info = localServices_.get(i);
			if (info != null
					&& info.setupStatus_ == AppDataInfo.SETUP_STATUS.HIGHVERSION) {
				nLocalServices.add(info);
			}
		}
		for (int i = 0; i < localServices_.size(); i++) {
			AppDataInfo info = localServices_.get(i);
			if (info != null
					&& info.setupStatus_ == AppDataInfo.SETUP_STATUS.NEEDUPDATE) {
				nLocalServices.add(info);
			}
		}
		for (int i = 0; i < localServices_.size(); i++) {
			AppDataInfo info = localServices_.get(i);
			if (info != null
					&& info.setupStatus_ == AppDataInfo.SETUP_STATUS.NOTSETUP) {
				nLocalServices.add(info);
			}
		}

		// Replacing the shared list lets handleOpenAppInfo and later calls see the merged, ordered
		// entries.
		localServices_ = nLocalServices;

		// The margin and row height are given in dp and turned into pixels here.
		int INT_IMG_MARGIN = Utils.changeDipToPx(5);
		int ImgWidth = Utils.changeDipToPx(55);
		StringBuffer sbBuf = new StringBuffer();
		String menuID = "";
		sbBuf.append("<body style=\"background-image:url(sys:res\\img\\center_desktopview.png);margin:0\">");
		// Each app produces an appitem whose link calls popMenu with the list index, followed by a
		// hidden div whose id is that index, so the index ties an item to its menu. The menu holds
		// three cells, each a third of the width.
		for (int i = 0; i < localServices_.size(); i++) {
			AppDataInfo info = localServices_.get(i);
			// An icon file that is missing or empty is replaced by a bundled default image on the
			// entry itself, so the default also appears on later pages.
			File fIcon = new File(info.icon_);
			if (fIcon != null && fIcon.exists() && fIcon.length() > 0) {
			} else {
				info.icon_ = "sys:res\\img\\default_desktopview.png";
			}

			// The selected-state icon gets the same fallback.
			File fselectIcon = new File(info.selecticon_);
			if (fselectIcon != null && fselectIcon.exists()
					&& fselectIcon.length() > 0) {
			} else {
				info.selecticon_ = "sys:res\\img\\default_s_desktopview.png";
			}

			// the list index serves as the popup menu id
			String InfoAppid = String.valueOf(i);
			menuID = InfoAppid;
			sbBuf.append("<appitem appid=\"").append(info.appid_).append("\" ");
			sbBuf.append("href=\"javascript:popMenu('").append(menuID)
					.append("');\" />\r\n");
			sbBuf.append("<div name=\"popmenu\" style=\"background-image:url(sys:res\\img\\popbg_applistview.png);display:none;text-valign:middle");
			sbBuf.append(";height:").append(ImgWidth).append("\" ");
			sbBuf.append("id=\"").append(menuID).append("\" ").append(">\r\n");

			// Buttons by status: not installed shows setup, an inactive remove image and info.
			// Needs update shows update, remove and info. A higher local version shows sync,
			// remove and info. Installed or local-only shows a plain installed image, remove and
			// info. Any other status leaves the menu empty.
			if (info.setupStatus_ == AppDataInfo.SETUP_STATUS.NOTSETUP) {
				sbBuf.append(
						"<div style=\"width:33%;text-align:center;vertical-align:middle;")
						.append("margin:").append(INT_IMG_MARGIN)
						.append(" 0 0 0").append("\">\r\n");
				// Setup links carry the app id and the server version, joined by a fixed separator
				// string, so the wanted version travels with the setup call.
				sbBuf.append(
						"<img src=\"sys:res\\img\\setup_applistview.png\" style=\"width:80%\" ")
						.append("href=\"script:srvmng.setup?id=")
						.append(info.appid_).append(".@%#*")
						.append(info.serversion_).append("\" ").append("/>");
				sbBuf.append("</div>");
				sbBuf.append(
						"<div style=\"width:33%;text-align:center;vertical-align:middle;")
						.append("margin:").append(INT_IMG_MARGIN)
						.append(" 0 0 0").append("\">\r\n");
				// This remove image has no href, so it does nothing for an app that is not
				// installed.
				sbBuf.append(
						"<img src=\"sys:res\\img\\remove_d_applistview.png\" style=\"width:80%\" ")
						.append("/>");
				sbBuf.append("</div>");
				sbBuf.append(
						"<div style=\"width:33%;text-align:center;vertical-align:middle;")
						.append("margin:").append(INT_IMG_MARGIN)
						.append(" 0 0 0").append("\">\r\n");
				sbBuf.append(
						"<img src=\"sys:res\\img\\info_applistview.png\"  style=\"width:80%\" ")
						.append("href=\"script:srvmng.open?id=")
						.append(info.appid_).append("\" ").append("/>");
				sbBuf.append("</div>");
			} else if (info.setupStatus_ == AppDataInfo.SETUP_STATUS.NEEDUPDATE) {
				sbBuf.append(
						"<div style=\"width:33%;text-align:center;vertical-align:middle;")
						.append("margin:").append(INT_IMG_MARGIN)
						.append(" 0 0 0").append("\">\r\n");
				sbBuf.append(
						"<img src=\"sys:res\\img\\undate_applistview.png\" style=\"width:80%\" ")
						.append("href=\"script:srvmng.setup?id=")
						.append(info.appid_).append(".@%#*")
						.append(info.serversion_).append("\" ").append("/>");
				sbBuf.append("</div>");
				sbBuf.append(
						"<div style=\"width:33%;text-align:center;vertical-align:middle;")
						.append("margin:").append(INT_IMG_MARGIN)
						.append(" 0 0 0").append("\">\r\n");
				sbBuf.append(
						"<img src=\"sys:res\\img\\remove_applistview.png\" style=\"width:80%\" ")
						.append("href=\"script:srvmng.remove?id=")
						.append(info.appid_).append("\" ").append("/>");
				sbBuf.append("</div>");
				sbBuf.append(
						"<div style=\"width:33%;text-align:center;vertical-align:middle;")
						.append("margin:").append(INT_IMG_MARGIN)
						.append(" 0 0 0").append("\">\r\n");
				sbBuf.append(
						"<img src=\"sys:res\\img\\info_applistview.png\"  style=\"width:80%\" ")
						.append("href=\"script:srvmng.open?id=")
						.append(info.appid_).append("\" ").append("/>");
				sbBuf.append("</div>");
			} else if (info.setupStatus_ == AppDataInfo.SETUP_STATUS.HIGHVERSION) {
				sbBuf.append(
						"<div style=\"width:33%;text-align:center;vertical-align:middle;")
						.append("margin:").append(INT_IMG_MARGIN)
						.append(" 0 0 0").append("\">\r\n");
				// Sync sends the same setup call as update, carrying the server version.
				sbBuf.append(
						"<img src=\"sys:res\\img\\sync_applistview.png\" style=\"width:80%\" ")
						.append("href=\"script:srvmng.setup?id=")
						.append(info.appid_).append(".@%#*")
						.append(info.serversion_).append("\" ").append("/>");
				sbBuf.append("</div>");
				sbBuf.append(
						"<div style=\"width:33%;text-align:center;vertical-align:middle;")
						.append("margin:").append(INT_IMG_MARGIN)
						.append(" 0 0 0").append("\">\r\n");
				sbBuf.append(
						"<img src=\"sys:res\\img\\remove_applistview.png\" style=\"width:80%\" ")
						.append("href=\"script:srvmng.remove?id=")
						.append(info.appid_).append("\" ").append("/>");
				sbBuf.append("</div>");
				sbBuf.append(
						"<div style=\"width:33%;text-align:center;vertical-align:middle;")
						.append("margin:").append(INT_IMG_MARGIN)
						.append(" 0 0 0").append("\">\r\n");
				sbBuf.append(
						"<img src=\"sys:res\\img\\info_applistview.png\"  style=\"width:80%\" ")
						.append("href=\"script:srvmng.open?id=")
						.append(info.appid_).append("\" ").append("/>");
				sbBuf.append("</div>");
			} else if (info.setupStatus_ == AppDataInfo.SETUP_STATUS.LOCALSETUPED
					|| info.setupStatus_ == AppDataInfo.SETUP_STATUS.SETUPED) {
				sbBuf.append(
						"<div style=\"width:33%;text-align:center;vertical-align:middle;")
						.append("margin:").append(INT_IMG_MARGIN)
						.append(" 0 0 0").append("\">\r\n");
				// Installed apps get an image without a link in the first cell.
				sbBuf.append(
						"<img src=\"sys:res\\img\\setuped_applistview.png\" style=\"width:80%\" ")
						.append("/>");
				sbBuf.append("</div>");
				sbBuf.append(
						"<div style=\"width:33%;text-align:center;vertical-align:middle;")
						.append("margin:").append(INT_IMG_MARGIN)
						.append(" 0 0 0").append("\">\r\n");
				sbBuf.append(
						"<img src=\"sys:res\\img\\remove_applistview.png\" style=\"width:80%\" ")
						.append("href=\"script:srvmng.remove?id=")
						.append(info.appid_).append("\" ").append("/>");
				sbBuf.append("</div>");
				sbBuf.append(
						"<div style=\"width:33%;text-align:center;vertical-align:middle;")
						.append("margin:").append(INT_IMG_MARGIN)
						.append(" 0 0 0").append("\">\r\n");
				sbBuf.append(
						"<img src=\"sys:res\\img\\info_applistview.png\"  style=\"width:80%\" ")
						.append("href=\"script:srvmng.open?id=")
						.append(info.appid_).append("\" ").append("/>");
				sbBuf.append("</div>");
			}
			// Closes this app's popup menu div.
			sbBuf.append("</div>\r\n");
		}
		sbBuf.append("</body>\r\n");
		return sbBuf.toString();
	}

	/**
	 * Performs the same merge and status ordering as compareLocalAppAndSeverApp, without building
	 * markup. The returned list is the object now stored in localServices_, so changes the caller
	 * makes to it show up in the shared list.
	 */
	public ArrayList<AppDataInfo> getLocalAppAndSeverApp(Context con) {
		int vcomp = -1;
		for (int i = 0; i < serverServices_.size(); i++) {
			AppDataInfo info = serverServices_.get(i);

			boolean IsExist = false;
			for (int j = 0; j < localServices_.size(); j++) {
				AppDataInfo info2 = localServices_.get(j);

				if (info2 != null && info.appid_.equalsIgnoreCase(info2.appid_)) {

					vcomp = Utils.compareVersion(info.serversion_,
							info2.version_);
					if (vcomp > 0) {
						info2.setupStatus_ = AppDataInfo.SETUP_STATUS.NEEDUPDATE;
						info2.serversion_ = info.serversion_;
					} else if (vcomp < 0) {
						info2.setupStatus_ = AppDataInfo.SETUP_STATUS.HIGHVERSION;
						info2.serversion_ = info.serversion_;
					} else {
						info2.setupStatus_ = AppDataInfo.SETUP_STATUS.SETUPED;
						info2.serversion_ = info.serversion_;
					}

					IsExist = true;
				}
			}

			if (!IsExist) {
				localServices_.add(info);
			}
		}

		for (int i = 0; i < localServices_.size(); i++) {
			AppDataInfo info = localServices_.get(i);

			boolean IsExist = false;
			for (int j = 0; j < serverServices_.size(); j++) {
				AppDataInfo info2 = serverServices_.get(j);
				if (info != null && info2.appid_.equalsIgnoreCase(info.appid_)) {
					IsExist = true;
					break;
				}
			}

			if (!IsExist && info != null) {
				info.setupStatus_ = AppDataInfo.SETUP_STATUS.LOCALSETUPED;
				info.serversion_ = "";
			}
		}

		ArrayList<AppDataInfo> nLocalServices = new ArrayList<AppDataInfo>();
		for (int i = 0; i < localServices_.size(); i++) {
			AppDataInfo info = localServices_.get(i);
			if (info != null
					&& info.setupStatus_ == AppDataInfo.SETUP_STATUS.SETUPED) {
				nLocalServices.add(info);
			}
		}

		for (int i = 0; i < localServices_.size(); i++) {
			AppDataInfo info = localServices_.get(i);
			if (info != null
					&& info.setupStatus_ == AppDataInfo.SETUP_STATUS.LOCALSETUPED) {
				nLocalServices.add(info);
			}
		}
		for (int i = 0; i < localServices_.size(); i++) {
			AppDataInfo info = localServices_.get(i);
			if (info != null
					&& info.setupStatus_ == AppDataInfo.SETUP_STATUS.HIGHVERSION) {
				nLocalServices.add(info);
			}
		}
		for (int i = 0; i < localServices_.size(); i++) {
			AppDataInfo info = localServices_.get(i);
			if (info != null
					&& info.setupStatus_ == AppDataInfo.SETUP_STATUS.NEEDUPDATE) {
				nLocalServices.add(info);
			}
		}
		for (int i = 0; i < localServices_.size(); i++) {
			AppDataInfo info = localServices_.get(i);
			if (info != null
					&& info.setupStatus_ == AppDataInfo.SETUP_STATUS.NOTSETUP) {
				nLocalServices.add(info);
			}
		}

		localServices_ = nLocalServices;
		return nLocalServices;
	}

	/**
	 * This method process the response of query app list. And save app has
	 * installed and not installed to diff list let them show
	 * 
	 * @param response
	 *            : the response from server about the list of app
	 */
	public void processSrvMngListRsp(GaeaRspEvent response) {
		// Rebuilds both shared lists from scratch: local entries are reloaded through
		// Utils.getAllAppDataInfo, and server entries are parsed from the response body as XML. A
		// root named fault or html counts as an error, and then no server entries are kept.
		String strXml = null;

		localServices_.clear();
		serverServices_.clear();
		Utils.getAllAppDataInfo(localServices_);

		// An empty body leaves strXml null, so nothing is parsed and the server list stays empty,
		// but sizes are still copied and the progress view is still closed below.
		if (response.body_ != null) {
			strXml = new String(response.body_);
		}

		DomElement m_root = null;
		if (strXml != null) {
			m_root = DomParser.parseXmlText(strXml);
		}

		boolean bFault = false;
		if (m_root != null) {
			String pXmlName = m_root.getName();
			if ("fault".equalsIgnoreCase(pXmlName)
					|| "html".equalsIgnoreCase(pXmlName)) {
				bFault = true;
			}
		}

		if (m_root != null) {
			ArrayList<DomElement> retNodes = m_root.selectChildNodes("app");
			// Without an app child list the method returns here, skipping the size copy, the
			// AppManager update and the closing of the progress view.
			if (retNodes == null) {

				return;
			}
			if (bFault) {
				retNodes.clear();
			}

			if (retNodes != null) {
				for (int i = 0; i < retNodes.size(); i++) {
					DomElement pNode = retNodes.get(i);
					if (pNode != null) {
						AppDataInfo info = Utils.getAppDataInfo(pNode, context_);

						// Server entries move their version into serversion_ and blank version_,
						// because the merge compares the server entry's serversion_ with the local
						// entry's version_.
						info.serversion_ = info.version_;
						info.version_ = "";

						// The size text comes from the node's size attribute.
						info.appSizeDescription_ = pNode.getAttribute("size");

						// In demo mode, every listed app is flagged as a demo.
						if (Global.getGlobal().isDemo) {
							info.isDemo_ = true;
						}

						// Entries without an app id are dropped.
						if (info.appid_.length() > 0) {
							serverServices_.add(info);
						}
					}
				}
			}
		}

		getAllAppSize();

		final WinManagerModule pWinManagerModule = (WinManagerModule) EventManager
				.getInstance().getModule(Module.MODULE_WINMANAGER);
		// The server list is handed to AppManager, then any open network progress view is closed.
		AppManager.getInstance().handlerSrvList(serverServices_);
		if (pWinManagerModule.ncView_ != null) {
			NetConnentView ncView = pWinManagerModule.ncView_;
			ncView.close();
		}
	}

	/**
	 * Send the setup app request
	 * 
	 * @param appId
	 *            : the setup app id
	 * @param version
	 *            : the version of setup app
	 */
	public static void processSetupScript(String appId, String version,
			boolean isBgUpdateApp) {
		// Builds a setup request with action 2, the app id and the wanted version. With
		// differential updates enabled, it asks for a diff when the app's MANIFEST.data exists,
		// sending gettype 1 and the manifest path, and otherwise sends gettype 0. With them
		// disabled, no gettype is sent.
		GaeaReqEvent request = new GaeaReqEvent("home_exmobi@welmerex", 5);

		if (request.hashMap_ == null) {
			request.hashMap_ = new LinkeHashMap();
		}
		// Set before sending, so setupAppProc shows the install message unless the install fails.
		reqCommand_ = REQ_COMMAND.CMD_SETUP;
		request.hashMap_.put("action", "2");
		request.hashMap_.put("appid", appId);
		request.hashMap_.put("version", version);

		if (Global.getGlobal().appdiffupdate_) {

			String manifes_path = Utils.getAppIdFilePath(appId,
					"MANIFEST.data");
			File manifestFile = new File(manifes_path);
			if (manifestFile.exists()) {
				request.hashMap_.put("gettype", "1");
				request.hashMap_.put("manifes.data.path", manifes_path);
			} else {
				request.hashMap_.put("gettype", "0");
			}
		}

		request.isBgUpdateApp = isBgUpdateApp;

		EventManager.getInstance().getModule(Module.MODULE_LOGICMANAGER)
				.aSend(Module.MODULE_CONNECT, request, GaeaMain.getContext());
	}

	public static void processNativeSetupScript(String appId, String version,
			String url) {
		// Builds the same request as processSetupScript, plus native 1 and the download URL.
		// processGetServiceRsp routes a response whose native header ends in 1 to
		// setupNativeAppProc. This request carries no background-update flag.
		GaeaReqEvent request = new GaeaReqEvent("home_exmobi@welmerex", 5);

		if (request.hashMap_ == null) {
			request.hashMap_ = new LinkeHashMap();
		}
		reqCommand_ = REQ_COMMAND.CMD_SETUP;
		request.hashMap_.put("action", "2");
		request.hashMap_.put("appid", appId);
		request.hashMap_.put("version", version);
		request.hashMap_.put("native", "1");
		request.hashMap_.put("nativeurl", url);
		if (Global.getGlobal().appdiffupdate_) {

			String manifes_path = Utils.getAppIdFilePath(appId,
					"MANIFEST.data");
			File manifestFile = new File(manifes_path);
			if (manifestFile.exists()) {
				request.hashMap_.put("gettype", "1");
				request.hashMap_.put("manifes.data.path", manifes_path);
			} else {
				request.hashMap_.put("gettype", "0");
			}
		}

		EventManager.getInstance().getModule(Module.MODULE_LOGICMANAGER)
				.aSend(Module.MODULE_CONNECT, request, GaeaMain.getContext());
	}

	/**
	 * Remove the local folder of the app
	 * 
	 * @param appId
	 *            : the app id
	 * @return the result of remove operate;true means success,false means fail
	 */
	public static boolean processRemoveScript(String appId) {

		// Lowercases the id first, so Mail and mail name the same folder; full installs also use
		// lowercase ids for their temporary folders.
		return removeService(appId.toLowerCase());
	}

	public static boolean removeService(String serviceName) {

		// Deletes the app's folder under apps and returns what FileUtils.deleteFolder reports.
		String destAppPath = Utils.getSysFilePath("apps", serviceName);
		File destAppFile = new File(destAppPath);
		return FileUtils.deleteFolder(destAppFile);
	}

	/**
	 * Unzip the app zip to specified direction
	 */
	public static boolean setupService(String serviceName,
			String sourceServiceName, boolean isNative, String zippath) {

		// Unpacks the zip into the app's folder under apps, or under nativeapps for a native app.
		// A null or empty zip path means the default download file tmp/appinfo.dat.
		String destAppPath = Utils.getSysFilePath("apps", serviceName);
		if (isNative) {
			destAppPath = Utils.getSysFilePath("nativeapps", serviceName);
		}

		if (zippath == null || zippath.length() <= 0) {
			zippath = Utils.getSysFilePath("tmp", "appinfo.dat");
		}

		// A non-zero unzip result fails the setup and leaves the zip in place.
		int ret = FileUtils.unZipFile(zippath, destAppPath + "/");
		if (ret != 0)
			return false;

		// After a successful unzip the zip is deleted; if the delete fails it is only logged, and
		// the setup still counts as successful.
		File obj_zippath = new File(zippath);
		if (obj_zippath.exists()) {
			if (!obj_zippath.delete()) {
				Log.e(tag, "setupService(): Can NOT delete file = " + zippath);
			}
		}

		return true;
	}

	public void handleOpenAppInfo(String appId) {

		// Opens the detail page for an app; a null or empty id does nothing. Every local entry
		// whose id matches, ignoring case, builds and sends its own page, so the lookup depends on
		// localServices_ already holding the merged list.
		if (appId == null || appId.length() <= 0) {
			return;
		}

		AppDataInfo appInfo;
		for (int i = 0; i < localServices_.size(); i++) {
			appInfo = localServices_.get(i);
			if (appInfo != null && appInfo.appid_.equalsIgnoreCase(appId)) {
				HashMap<String, String> map = new HashMap<String, String>();

				StringBuffer sbBuffer = new StringBuffer();

				// Row heights are given in dp: 50 for the center image and 25 for each text line.
				int INT_HEIGHT = Utils.changeDipToPx(50);
				int INT_MARGIN = 0;
				int INT_HEIGHT_MARGIN = Utils.changeDipToPx(25);
				sbBuffer.append("<body style=\"background-image:url(sys:res\\img\\desktopview\\center_desktopview.png)\">");
				sbBuffer.append("<div style=\"text-align:center\" >\r\n");
				sbBuffer.append(
						"<div style=\"background-image:url(sys:res\\img\\applistview\\appinfobgheader_applistview.png);")
						.append("width:").append("90%").append(";height:10")
						.append("\" />");

				sbBuffer.append(
						"<div style=\"background-image:url(sys:res\\img\\applistview\\appinfobg_applistview.png);")
						.append("width:").append("90%").append(";")
						.append("\" >\r\n");

				// A missing or empty center image is replaced by a default, and the entry keeps
				// the replacement.
				File fMainImage = new File(appInfo.centerImage_);
				if (fMainImage != null && appInfo.centerImage_.length() > 0
						&& fMainImage.exists() && fMainImage.length() > 0) {
				} else {
					appInfo.centerImage_ = "sys:res\\img\\defaultmain_desktopview.png";
				}

				// center image
				sbBuffer.append("<div style=\"width:").append("90%;")
						.append("margin:").append(INT_MARGIN).append(" 0")
						.append(" 0 ").append(10).append("; ")
						.append("\">\r\n");
				sbBuffer.append("<img src=\"").append(appInfo.centerImage_)
						.append("\" ").append("style=\"")
						.append("width:80%;height:").append(INT_HEIGHT)
						.append("\" />\r\n").append("</div>\r\n");

				StringBuffer str = new StringBuffer();

				str.append(appInfo.date_).append("  ")
						.append(appInfo.version_);
				sbBuffer.append("<div style=\"width:").append("90%;")
						.append("margin:").append(INT_MARGIN).append(" 0")
						.append(" 0 ").append(10).append("; ")
						.append("\">\r\n");

				sbBuffer.append("<div style=\"width:100%;")
						.append("height:").append(INT_HEIGHT_MARGIN)
						.append("\">\r\n");
				str.delete(0, str.length());
				// Text lines: the app id always, the client version only when known, the server
				// version only when the server listed the app, the size only when present, then
				// the status and the description.
				str.append(Utils.getString(R.string.exmobi_res_msg_appid))
						.append(":").append(appInfo.appid_);
				sbBuffer.append(
						"<font style=\"color:#595959;margin:4 0 0 0;font-size:1em\">")
						.append(str).append("</font>\r\n");
				sbBuffer.append("</div>\r\n");

				if (appInfo.version_ != null && appInfo.version_.length() > 0) {
					str.delete(0, str.length());
					str.append(
							Utils.getString(R.string.exmobi_res_msg_versionclient))
							.append(":").append(appInfo.version_);
					sbBuffer.append("<div style=\"width:100%;")
							.append("height:").append(INT_HEIGHT_MARGIN)
							.append("\">\r\n");
					sbBuffer.append(
							"<font style=\"color:#595959;margin:4 0 0 0;font-size:1em\">")
							.append(str).append("</font>\r\n");
					sbBuffer.append("</div>\r\n");
				}

				if (appInfo.serversion_ != null
						&& appInfo.serversion_.length() > 0) {
					str.delete(0, str.length());
					str.append(
							Utils.getString(R.string.exmobi_res_msg_versionserver))
							.append(":").append(appInfo.serversion_);

					sbBuffer.append("<div style=\"width:100%;")
							.append("height:").append(INT_HEIGHT_MARGIN)
							.append("\">\r\n");
					sbBuffer.append(
							"<font style=\"color:#595959;margin:4 0 0 0;font-size:1em\">")
							.append(str).append("</font>\r\n");
					sbBuffer.append("</div>\r\n");
				}

				if (appInfo.appSizeDescription_ != null
						&& appInfo.appSizeDescription_.length() > 0) {
					str.delete(0, str.length());
					str.append(Utils.getString(R.string.exmobi_res_msg_size))
							.append(":").append(appInfo.appSizeDescription_);
					sbBuffer.append("<div style=\"width:100%;")
							.append("height:").append(INT_HEIGHT_MARGIN)
							.append("\">\r\n");
					sbBuffer.append(
							"<font style=\"color:#595959;margin:4 0 0 0;font-size:1em\">")
							.append(str).append("</font>\r\n");
					sbBuffer.append("</div>\r\n");
				}

				str.delete(0, str.length());
				str.append(Utils.getString(R.string.exmobi_res_msg_status)).append(":");

				// Status text by setup status; a status outside these five leaves only the label.
				if (appInfo.setupStatus_ == AppDataInfo.SETUP_STATUS.SETUPED) {
					str.append(Utils.getString(R.string.exmobi_res_msg_setuped));
				} else if (appInfo.setupStatus_ == AppDataInfo.SETUP_STATUS.NOTSETUP) {
					str.append(Utils
							.getString(R.string.exmobi_res_msg_notsetup));
				} else if (appInfo.setupStatus_ == AppDataInfo.SETUP_STATUS.NEEDUPDATE) {
					str.append(Utils
							.getString(R.string.exmobi_res_inter_needupdate));
				} else if (appInfo.setupStatus_ == AppDataInfo.SETUP_STATUS.LOCALSETUPED) {
					str.append(Utils
							.getString(R.string.exmobi_res_msg_localsetup));
				} else if (appInfo.setupStatus_ == AppDataInfo.SETUP_STATUS.HIGHVERSION) {
					str.append(Utils
							.getString(R.string.exmobi_res_msg_hightversion));
				}

				sbBuffer.append("<div style=\"width:100%;").append("height:")
						.append(INT_HEIGHT_MARGIN).append("\">\r\n");
				sbBuffer.append(
						"<font style=\"color:#595959;margin:4 0 0 0;font-size:1em\">")
						.append(str).append("</font>\r\n");
				sbBuffer.append("</div>\r\n");

				str.delete(0, str.length());
				str.append(appInfo.description_);

				sbBuffer.append("<div style=\"width:100%;").append("\">\r\n");
				sbBuffer.append(
						"<font style=\"color:#595959;margin:4 0 0 0;font-size:1em\">")
						.append(str).append("</font>\r\n");
				sbBuffer.append("</div>\r\n");

				sbBuffer.append("</div>\r\n");

				// operate image
				sbBuffer.append("<div style=\"width:").append("90%;")
						.append("margin:").append(INT_MARGIN).append(" 0")
						.append(" 0 ").append(10).append("; ")
						.append("\">\r\n");

				// Action buttons: installed or local-only apps get one remove button at 40% width,
				// and not-installed apps get one setup button. Apps needing an update, or newer
				// than the server, get two half-width cells: update or sync, plus remove.
				if (appInfo.setupStatus_ == AppDataInfo.SETUP_STATUS.SETUPED) {
					sbBuffer.append("<div style=\"width:100%;text-align:center")
							.append("\" >");
					sbBuffer.append(
							"<img src=\"sys:res\\img\\applistview\\remove_applistview.png\" style=\"width:40%\" ")
							.append("href=\"script:srvmng.remove?id=")
							.append(appInfo.appid_).append("\" ")
							.append("/>");
					sbBuffer.append("</div>");
				} else if (appInfo.setupStatus_ == AppDataInfo.SETUP_STATUS.NOTSETUP) {
					sbBuffer.append("<div style=\"width:100%;text-align:center")
							.append("\" >");
					sbBuffer.append(
							"<img src=\"sys:res\\img\\applistview\\setup_applistview.png\" style=\"width:40%\" ")
							.append("href=\"script:srvmng.setup?id=")
							.append(appInfo.appid_).append(".@%#*")
							.append(appInfo.serversion_).append("\" ")
							.append("/>");
					sbBuffer.append("</div>");
				} else if (appInfo.setupStatus_ == AppDataInfo.SETUP_STATUS.NEEDUPDATE) {
					sbBuffer.append("<div style=\"width:50%;text-align:center")
							.append("\" >");
					sbBuffer.append(
							"<img src=\"sys:res\\img\\applistview\\undate_applistview.png\" style=\"width:80%\" ")
							.append("href=\"script:srvmng.setup?id=")
							.append(appInfo.appid_).append(".@%#*")
							.append(appInfo.serversion_).append("\" ")
							.append("/>");
					sbBuffer.append("</div>");

					sbBuffer.append("<div style=\"width:50%;text-align:center")
							.append("\" >");
					sbBuffer.append(
							"<img src=\"sys:res\\img\\applistview\\remove_applistview.png\" style=\"width:80%\" ")
							.append("href=\"script:srvmng.remove?id=")
							.append(appInfo.appid_).append("\" ")
							.append("/>");
					sbBuffer.append("</div>");
				} else if (appInfo.setupStatus_ == AppDataInfo.SETUP_STATUS.LOCALSETUPED) {
					sbBuffer.append("<div style=\"width:100%;text-align:center")
							.append("\" >");
					sbBuffer.append(
							"<img src=\"sys:res\\img\\applistview\\remove_applistview.png\" style=\"width:40%\" ")
							.append("href=\"script:srvmng.remove?id=")
							.append(appInfo.appid_).append("\" ")
							.append("/>");
					sbBuffer.append("</div>");
				} else if (appInfo.setupStatus_ == AppDataInfo.SETUP_STATUS.HIGHVERSION) {
					sbBuffer.append("<div style=\"width:50%;text-align:center")
							.append("\" >");
					sbBuffer.append(
							"<img src=\"sys:res\\img\\applistview\\sync_applistview.png\" style=\"width:80%\" ")
							.append("href=\"script:srvmng.setup?id=")
							.append(appInfo.appid_).append(".@%#*")
							.append(appInfo.serversion_).append("\" ")
							.append("/>");
					sbBuffer.append("</div>");

					sbBuffer.append("<div style=\"width:50%;text-align:center")
							.append("\" >");
					sbBuffer.append(
							"<img src=\"sys:res\\img\\applistview\\remove_applistview.png\" style=\"width:80%\" ")
							.append("href=\"script:srvmng.remove?id=")
							.append(appInfo.appid_).append("\" ")
							.append("/>");
					sbBuffer.append("</div>");
				}

				sbBuffer.append("</div>");
				sbBuffer.append("</div>\r\n");

				// The end image
				sbBuffer.append("<div style=\"background-image:url(sys:res\\img\\applistview\\appinfobgfooter_applistview.png);")
						.append("width:").append("90%").append(";height:10")
						.append("\" />").append("<br/>");
				// closes the centring div opened after <body>
				sbBuffer.append("</div></body>\r\n");
				// A template path, appinfo.uixml, is set only for a language other than EN; the
				// markup is passed to readTxtFile under the key appinfo.
				String strPath = null;
				String language_ = Global.getOaSetInfo().language_;
				if (!language_.equals("EN")) {
					strPath = Utils.getSysFilePath("sys", "appinfo.uixml");
				}
				map.put("appinfo", sbBuffer.toString());
				String xmlstr = FileUtils.readTxtFile(strPath, map,
						GaeaMain.getContext());
				// Opens the filled template as page type 22 with target 1 in the current window
				// rather than a new one.
				OpenPageEvent opEvent = new OpenPageEvent();
				opEvent.xhtml_ = xmlstr;
				opEvent.target_ = 1;
				opEvent.isNewWindow_ = false;
				opEvent.pageType_ = 22;

				EventManager.getInstance().getModule(Module.MODULE_LOGICMANAGER).aSend(Module.MODULE_WINMANAGER, opEvent,
						GaeaMain.getContext());
			}
		}

	}

	/**
	 * process the setup response
	 * 
	 * @param response
	 *            : the response from Server
	 */
	public void processGetServiceRsp(final GaeaRspEvent response,
			final Context con) {
		// Handles a setup response: it takes the app id from the response parameters, decides
		// whether to show progress, then installs on a worker thread. Progress is wanted when
		// there is no callback module, when the callback is no longer registered, or when the
		// JSAppManager callback asks for setup progress.
		final boolean isNative;
		final String appId = response.hashMap_.get("appid");
		// A non-empty appid parameter overwrites response.appid_, which the rest of the handling
		// uses.
		if (appId != null && appId.length() > 0) {
			response.appid_ = appId;
		}

		boolean showProgress = false;
		if (pCallBack_ == null) {
			showProgress = true;
		} else {
			if (!CallBackManager.getInstance().isExist(pCallBack_)) {
				showProgress = true;
			} else {
				if (((JSAppManager) pCallBack_).isShowSetupAppProgress) {
					showProgress = true;
				}
			}
		}
		// Prefers the top activity for dialogs and progress, falling back to the passed context.
		Context startConext = GaeaMain.getTopActivity();
		if (startConext == null) {
			startConext = con;
		}
		final WinManagerModule pWinManagerModule = (WinManagerModule) EventManager
				.getInstance().getModule(Module.MODULE_WINMANAGER);
		// Native when the native header ends with 1, so both 1 and 01 count.
		isNative = (response.hmHeader_.get("native") != null && response.hmHeader_
				.get("native").endsWith("1"));
		// Progress is shown on the UI handler only when a network view exists, progress is wanted
		// and the response asks for setup progress. Native installs show the receive-data state,
		// background updates the background setup state, and others the normal setup state.
		if (pWinManagerModule.ncView_ != null && showProgress
				&& response.isShowSDKStupAppProcess) {
			final Context activity = startConext;
			Handler handler = Utils.openPageHander;
			handler.post(new Runnable() {
				@Override
				public void run() {
					NetConnentView ncView = pWinManagerModule.ncView_;
					ncView.closeProgress();

					pWinManagerModule.showView_ = EventObj.ShowViewState.ShowNcView;
					ncView.transactionID_ = -99999;
					ncView.isCancel_ = false;
					ncView.iswhirling_ = true;
					if (isNative) {
						ncView.showProgress(0, 0, EventObj.NetStatus.RevcData, activity);
					} else if (response.isBgUpdateApp) {
						ncView.appState_ = EventObj.ShowViewState.BGappSetup;
						ncView.showProgress(0, 0, EventObj.NetStatus.SetupApp, activity);
					} else {
						ncView.appState_ = EventObj.ShowViewState.showSetupApp;
						ncView.showProgress(0, 0, EventObj.NetStatus.SetupApp, activity);
					}
				}
			});
		}
		final Context activity = startConext;
		// Unzipping and copying run off the UI thread; UI work started from here is posted to the
		// open-page handler.
		Thread thread = new Thread() {
			@Override
			public void run() {
				// A gettype of 1 selects a differential upgrade; the header must be present
				// because it is compared directly.
				String getType = response.hmHeader_.get("gettype");

				String pathApp = response.tmpFilename_;

				if (pathApp == null || pathApp.length() <= 0) {
					pathApp = Utils.getSysFilePath("tmp", "appinfo.dat");
				}
				boolean result = false;
				boolean isDiffUpgrade = false;
				isDiffUpgrade = getType.equalsIgnoreCase("1");
				// Native apps go to setupNativeAppProc; others are packed into a SetupAppEvent for
				// setupAppProc.
				if (isNative) {
					result = setupNativeAppProc(SrvManager.this, activity,
							response.appid_, isDiffUpgrade,
							response.tmpFilename_);
				} else {
					SetupAppEvent setupEvent = new SetupAppEvent();
					setupEvent.srvManager = SrvManager.this;
					setupEvent.context = activity;
					setupEvent.appId = response.appid_;
					setupEvent.isDiffUpgradeApp = isDiffUpgrade;
					setupEvent.isBgUpdateApp = response.isBgUpdateApp;
					setupEvent.downloadAppPath = response.tmpFilename_;
					setupEvent.listener = response.listener;
					setupEvent.isMobileArkAPPUdate = response.isMobileArkAPPUdate;
					setupEvent.recvBytes_ = response.recvBytes_;
					result = setupAppProc(setupEvent);
				}
				// If no window is active, or the active window belongs to another app, nothing
				// more is done: no failure alert, no refresh and no restart.
				if (pWinManagerModule.getActiveWindow() == null
						|| !pWinManagerModule.getActiveWindow().appId_
								.equals(response.appid_)) {
					return;
				}
				// With a failed install and no listener, an alert offers to exit the app; when a
				// specific app id is configured, the other failure text and the exit_ action are
				// used.
				if (!result && response.listener == null) {
					String sMsg = Utils
							.getString(R.string.exmobi_res_msg_appinstallfail);
					String nextAction = "script:exitapp";
					if (Global.getGlobal().specifiedAppid_.length() > 0) {
						sMsg = Utils
								.getString(R.string.exmobi_res_msg_appinstallfail_extapp);
						nextAction = "script:exit_";
					}

					final AlertShowEvent alerEvent = new AlertShowEvent(
							UIbase.AlertType.ALERT_INFO, Utils
									.getString(R.string.exmobi_res_msg_tip),
							sMsg, nextAction, "", null);

					pWinManagerModule.showAlert(alerEvent.itype_,
							alerEvent.title_, alerEvent.msg_,
							alerEvent.nextaction_, null, "",
							GaeaMain.getContext(), false, response.appid_);
				} else {
					// Otherwise, on success or on a failure already reported to a listener, the
					// active window's first page is told about the update on the UI thread.
					Handler handler = Utils.openPageHander;
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (pWinManagerModule != null
									&& pWinManagerModule.getActiveWindow() != null
									&& pWinManagerModule.getActiveWindow()
											.getFirstPage() != null) {
								pWinManagerModule.getActiveWindow()
										.getFirstPage().onAppUpdate();
							}

						}
					});
					// If the installed app's info asks for a restart on update, the exit is posted
					// to the same handler, so it runs after the page refresh.
					AppDataInfo appDataInfo = AppManager.getInstance()
							.getAppinfoByAppId(appId);
					if (appDataInfo != null && appDataInfo.updaterestart) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Utils.doExitApp(activity);
							}
						});
					}
				}
			}
		};
		thread.start();
	}

	/**
	 * Unload the app with srvid
	 * 
	 * @param srvId
	 *            : the app ID which will be unloaded
	 */
	public static boolean processUnloadScript(final String srvId,
			String version, final Context con, final Function onRemoveAppCallBack_,
			final boolean isbackground) {

		// Show the progress
		final WinManagerModule pWinManagerModule = (WinManagerModule) EventManager
				.getInstance().getModule(Module.MODULE_WINMANAGER);
		// Unloads an app. The progress view is shown on the calling thread, and the app folder and
		// database file are deleted before this returns. A worker thread then reports the outcome,
		// refreshes widgets and desktops, closes progress, tells the server, and removes the app's
		// database and messages. An id unknown to AppManager returns false before anything is
		// deleted.
		if (pWinManagerModule.ncView_ != null) {
			NetConnentView ncView = pWinManagerModule.ncView_;
			ncView.closeProgress();

			pWinManagerModule.showView_ = EventObj.ShowViewState.ShowNcView;
			ncView.transactionID_ = -99999;
			ncView.isCancel_ = false;
			ncView.iswhirling_ = true;
			ncView.appState_ = EventObj.ShowViewState.showRemoveApp;
			ncView.showProgress(0, 0, EventObj.NetStatus.ConnectServer, con);
		}

		AppDataInfo appinfo = AppManager.getInstance().getAppinfoByAppId(
				srvId);
		if (appinfo == null) {
			return false;
		}

		final boolean removed = removeService(srvId, true, onRemoveAppCallBack_);

		// Report and clean up in background
		Thread thread = new Thread() {
			public void run() {
				// The three-argument removeService returns false when no app folder was deleted,
				// which shows the failure alert below.
				res = removed;

				// A foreground unload reports through alerts; a background unload only refreshes
				// widgets.
				if (!isbackground) {
					if (!res) {
						Handler handler = Utils.openPageHander;
						handler.post(new Runnable() {

							@Override
							public void run() {
								Utils.showSysAlertInfo(
										UIbase.AlertType.ALERT_INFO, Utils
												.getString(R.string.exmobi_res_msg_uninstafail),
										Utils.getString(R.string.exmobi_res_msg_tip),
										"", con);
							}
						});
					} else {
						Handler handler = Utils.openPageHander;
						handler.post(new Runnable() {
							@Override
							public void run() {
								AppManager.getInstance().updateAllWidget();
								String nextAction = "";
								// After a successful unload from an app view, a phone closes the
								// activity through the alert's next action, while a pad refreshes
								// the desktop grid and calls closeAppDetial directly. Desktop
								// activities just refresh their grid.
								if (con instanceof AppViewActivity) {
									if (!Global.isPAD) {
										nextAction = "script:closeactivity";
									} else {
										if (DeskTopPadActivity.desktopInstance != null) {
											DeskTopPadActivity.desktopInstance
													.refreshDesktopGird();
											DeskTopPadActivity.desktopInstance
													.closeAppDetial();
										}
									}
								} else if (con instanceof DeskTopActivity) {
									((DeskTopActivity) con)
											.refreshDesktopGird();
								} else if (con instanceof DeskTopPadActivity) {
									((DeskTopPadActivity) con)
											.refreshDesktopGird();
								}

								final AlertShowEvent alerEvent = new AlertShowEvent(
										UIbase.AlertType.ALERT_INFO, Utils
												.getString(R.string.exmobi_res_msg_tip),
										Utils.getString(R.string.exmobi_res_msg_removesuccess),
										nextAction, "", null);

								WinManagerModule pWinManagerModule = (WinManagerModule) EventManager
										.getInstance().getModule(Module.MODULE_WINMANAGER);

								pWinManagerModule.showAlert(alerEvent.itype_,
										alerEvent.title_, alerEvent.msg_,
										alerEvent.nextaction_, null, "", con,
										false, "");
							}
						});
					}
				} else {
					Handler handler = Utils.openPageHander;
					handler.post(new Runnable() {
						@Override
						public void run() {
							AppManager.getInstance().updateAllWidget();
						}
					});
				}

				final WinManagerModule pWinManagerModule = (WinManagerModule) EventManager
						.getInstance().getModule(Module.MODULE_WINMANAGER);
				// Progress is closed after the result has been posted, whatever the result.
				if (pWinManagerModule.ncView_ != null) {
					NetConnentView ncView = pWinManagerModule.ncView_;
					ncView.closeProgress();
				}

				// Notify the server
				final OaSetInfo oaSetInfo = Global.getOaSetInfo();
				// The server is told with an UNINSTALLAPP POST to the BCS URL when isNewServer_ is
				// set, otherwise to the management URL. It is posted to the data manager even when
				// the local removal failed.
				final HttpRequestEvent reqEvent = new HttpRequestEvent();

				reqEvent.apn_ = oaSetInfo.apn_;
				reqEvent.reqMethod_ = Http.HttpMethod.POST;
				if (oaSetInfo.isNewServer_) {
					reqEvent.severUrl_ = Global.getGlobal().getBcsServerUrl();
				} else {
					reqEvent.severUrl_ = Global.getGlobal().getMngServerUrl();
				}

				// Common headers first, then the command, app id, gzip support, screen DPI and
				// device type.
				LinkeHashMap httpHeader = reqEvent.httpHeader_;
				Utils.setHttpCommonHeader(httpHeader, true, false);
				httpHeader.put("cmd", "UNINSTALLAPP"); // Command
				httpHeader.put("appid", srvId);
				httpHeader.put("Accept-Encoding", "gzip");
				httpHeader.put("dpi", Global.getGlobal().getDeviceDPI());
				httpHeader.put("devicetype", Global.getGlobal().getDeviceType());

				// The request is marked as coming from the push module.
				reqEvent.srcModule_ = Module.MODULE_PUSH;
				EventManager pEventMgr = EventManager.getInstance();
				pEventMgr.postEvent(Module.MODULE_DATAMANAGER, reqEvent, GaeaMain.getContext());

				// Remove the local database
				DataBaseManager.createInstance(con)
						.removeAppDataBase(srvId);
				// The app's stored messages are deleted along with its database.
				Services.docMng.deleteMessagebyAppId(srvId);
			}
		};
		thread.start();
		// The removal finished before the thread started, so this call's own result is returned.
		return removed;
	}

	/**
	 * Remove the app with appid
	 * 
	 * @param appid
	 *            : the removed app id
	 */
	public void removeApp(final String appid, final Context context,
			final ExecuteScriptEvent event) {
		// Removes an app on a worker thread. The UNINSTALLAPP request is posted first, then the
		// local folder and database are removed through removeAppProc, then the app's messages are
		// deleted.
		Thread thread = new Thread() {
			@Override
			public void run() {

				// request server
				final OaSetInfo oaSetInfo = Global.getOaSetInfo();
				final HttpRequestEvent reqEvent = new HttpRequestEvent();

				reqEvent.apn_ = oaSetInfo.apn_;
				reqEvent.reqMethod_ = Http.HttpMethod.POST;
				if (oaSetInfo.isNewServer_) {
					reqEvent.severUrl_ = Global.getGlobal().getBcsServerUrl();
				} else {
					reqEvent.severUrl_ = Global.getGlobal().getMngServerUrl();
				}

				// No request is posted when the chosen server URL is null or empty; local removal
				// still goes ahead.
				if (reqEvent.severUrl_ != null && reqEvent.severUrl_.length() > 0) {
					LinkeHashMap httpHeader = reqEvent.httpHeader_;
					Utils.setHttpCommonHeader(httpHeader, true, false);
					httpHeader.put("cmd", "UNINSTALLAPP"); // Command
					httpHeader.put("appid", appid);

					reqEvent.srcModule_ = Module.MODULE_PUSH;
					EventManager pEventMgr = EventManager.getInstance();
					pEventMgr.postEvent(Module.MODULE_DATAMANAGER, reqEvent, context);
				}

				SrvManager.this.removeAppProc(appid, context, event);
				// System service
				Services.docMng.deleteMessagebyAppId(appid);

			}
		};
		thread.start();

	}

	public void removeAppProc(final String appid, final Context context,
			final ExecuteScriptEvent request) {
		// Deletes the app folder, using the lowercased id for the path.
		final boolean success = processRemoveScript(appid);
		// A live callback module gets wParam_ 101 and the removal result after the database is
		// removed, and the method returns, skipping the progress close and the listener. request
		// must be non-null on the other path, where its listener is read.
		if (pCallBack_ != null && CallBackManager.getInstance().isExist(pCallBack_)) {
			EventObj.CallBackEvent event = new EventObj.CallBackEvent();
			event.isSuccess_ = success;
			event.wParam_ = 101;
			// remove local db(sqlite)
			DataBaseManager.createInstance(context).removeAppDataBase(appid);
			pCallBack_.handleEvent(event, context);
			return;
		} else {
			// ShowAlert
			if (!success && (request.listener == null)) {
				// A failed removal shows an alert only when no listener will hear about it.
				AlertShowEvent alertEvent = new AlertShowEvent(
						UIbase.AlertType.ALERT_INFO,
						Utils.getString(R.string.exmobi_res_msg_tip),
						Utils.getString(R.string.exmobi_res_msg_uninstafail),
						"", "", null);

				EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER,
						alertEvent, context);
			}
		}

		// Close progress
		final WinManagerModule pWinManagerModule = (WinManagerModule) EventManager
				.getInstance().getModule(Module.MODULE_WINMANAGER);
		if (pWinManagerModule.ncView_ != null) {
			NetConnentView ncView = pWinManagerModule.ncView_;
			ncView.closeProgress();
		}

		// remove local db(sqlite)
		DataBaseManager.createInstance(context).removeAppDataBase(appid);

		// notify callback
		if (request.listener != null) {
			// The listener hears on the UI handler, with status 1, and error code -1 on failure.
			Handler handler = Utils.getOpenPageHander();
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (success) {
						request.listener.onSuccess(1);
					} else {
						request.listener.onError(1, -1);
					}
				}
			});
		}

	}

	/**
	 * Remove the specified app
	 * 
	 * @param serviceName
	 *            : the removed app id
	 * @param isCompressFormat
	 *            : true also deletes the database of the app
	 * @param callback
	 *            : js callback function
	 */
	public static boolean removeService(String serviceName,
			boolean isCompressFormat, Function callback) {
		// The app's stored theme preference is dropped first, whatever happens to the folder.
		ActivityUtil.removePreference(GaeaMain.getContext(),
				"apptheme_themeid_" + serviceName);
		isRemoveAppSuccess_ = false;
		jsOnRemoveAppCallBack_ = callback;
		// Builds the path from the root path and serviceName as given, whereas processRemoveScript
		// lowercases the id first.
		String destAppPath = Global.getFileRootPath() + "apps";
		destAppPath = destAppPath + "/" + serviceName + "/";
		File destAppFile = new File(destAppPath);
		// isRemoveAppSuccess_ becomes true only when a folder existed to delete, and is returned.
		if (destAppFile.isDirectory()) {
			FileUtils.deleteFolder(destAppFile);
			isRemoveAppSuccess_ = true;
		}

		// When isCompressFormat is true, the app's .db3 file under data/db is deleted too, even if
		// no folder existed.
		if (isCompressFormat) {
			FileUtils.deleteFile(Global.getFileRootPath() + "data/db/" + serviceName
					+ ".db3");
		}

		return isRemoveAppSuccess_;
	}

	public static void updateSrvMngList(final Context con) {
		// Rebuilds the management page from the reloaded local apps and the server list kept from
		// the last list response, which this method does not refresh.
		localServices_.clear();
		Utils.getAllAppDataInfo(localServices_);

		getAllAppSize();

		// Merging also replaces localServices_ with the ordered list.
		String strAppsInfo = compareLocalAppAndSeverApp(con);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("appsinfo", strAppsInfo);

		String language_ = Global.getOaSetInfo().language_;
		String strPath = null;
		// The EN language picks the English template; any other value picks the default one.
		if (language_.equals("EN")) {
			strPath = Utils.getSysFilePath("sys", "srvmng_en.uixml");
		} else {
			strPath = Utils.getSysFilePath("sys", "srvmng.uixml");
		}

		String xmlstr = FileUtils.readTxtFile(strPath, map, con);
		// With no apps after the merge, an info alert is shown instead of the page.
		if (localServices_.size() == 0) {
			AlertShowEvent alerEvent = new AlertShowEvent(UIbase.AlertType.ALERT_INFO,
					Utils.getString(R.string.exmobi_res_msg_tip),
					Utils.getString(R.string.exmobi_res_msg_applistno), "", "",
					null);

			EventManager.getInstance().getModule(Module.MODULE_LOGICMANAGER).aSend(Module.MODULE_WINMANAGER, alerEvent, con);
		} else {
			// Otherwise the page opens as type 21 with target 0 in the current window.
			OpenPageEvent opEvent = new OpenPageEvent();
			opEvent.xhtml_ = xmlstr;
			opEvent.target_ = 0;
			opEvent.isNewWindow_ = false;
			opEvent.pageType_ = 21;

			EventManager.getInstance().getModule(Module.MODULE_LOGICMANAGER).aSend(Module.MODULE_WINMANAGER, opEvent, con);
		}
	}

	/**
	 * Moves the temporary app folder into place when the setup succeeded,
	 * otherwise removes the temporary folder
	 */
	private static void processSetupAppSucess(boolean isSucess, String appId,
			String tmpId) {
		// Finishes a full install that was unpacked into the temporary folder tmpId. On success,
		// with that folder present, the old app folder is deleted and the temporary folder is
		// renamed to the app folder; for app id mail, the mailtmp folder under apps becomes mail.
		// Otherwise the temporary folder is deleted. Any exception is logged and swallowed.
		try {
			String srcTmpFolderPath = Utils.getSysFilePath("apps", tmpId);
			String destFolderPath = Utils.getSysFilePath("apps", appId);
			File destFileFolder = new File(srcTmpFolderPath);
			if (isSucess && destFileFolder.exists()) {
				processRemoveScript(appId);
				destFileFolder.renameTo(new File(destFolderPath));
			} else {
				processRemoveScript(tmpId);
			}

		} catch (Exception ex) {
			Log.e(ex.getMessage());
		}
	}

	/**
	 * Process setup app
	 */
	public static boolean setupAppProc(final SetupAppEvent setupEvent) {
		// Installs one app and reports the result. A differential upgrade changes the installed
		// folder file by file. A full install unpacks into the lowercased id plus tmp and swaps
		// that folder in only on success, so a failed unzip leaves the old install in place.
		boolean registerResult;
		if (setupEvent.isDiffUpgradeApp) {
			registerResult = differentialUpgrade(setupEvent.appId, false,
					setupEvent.downloadAppPath);
		} else {
			String tmpAppId = setupEvent.appId.toLowerCase() + "tmp";
			registerResult = setupService(tmpAppId, "", false,
					setupEvent.downloadAppPath);
			processSetupAppSucess(registerResult, setupEvent.appId, tmpAppId);
		}

		WinManagerModule pWinManagerModule = (WinManagerModule) EventManager
				.getInstance().getModule(Module.MODULE_WINMANAGER);
		// Progress is closed right after the files are handled, before any reporting.
		if (pWinManagerModule.ncView_ != null) {
			NetConnentView ncView = pWinManagerModule.ncView_;
			ncView.closeProgress();
		}

		// The byte-count toast appears only after a successful differential upgrade in the
		// foreground with a non-zero count.
		if (setupEvent.isDiffUpgradeApp && registerResult
				&& setupEvent.recvBytes_ != 0 && !setupEvent.isBgUpdateApp) {
			Handler handler = Utils.getOpenPageHander();
			handler.post(new Runnable() {
				@Override
				public void run() {
					String sizeString = Utils
							.formatFilelen(setupEvent.recvBytes_);
					Toast.makeText(setupEvent.context, sizeString + "资源更新成功",
							Toast.LENGTH_SHORT).show();
				}
			});

		}

		// A failure records CMD_SETUPFAILED for the alert text and, when a listener exists, posts
		// onError. The error code is -3 for a differential upgrade and -2 for a full install; the
		// status is 2 for the flagged update and 0 otherwise.
		if (!registerResult) {
			reqCommand_ = REQ_COMMAND.CMD_SETUPFAILED;

			String strBriFilePath = setupEvent.downloadAppPath;
			if (strBriFilePath == null || strBriFilePath.length() <= 0) {
				strBriFilePath = Utils.getSysFilePath("tmp", "appinfo.dat");
			}
			if (setupEvent.listener != null) {
				Handler handler = Utils.getOpenPageHander();
				handler.post(new Runnable() {
					@Override
					public void run() {
						int appstatus = setupEvent.isMobileArkAPPUdate ? 2 : 0;
						int errorcode = setupEvent.isDiffUpgradeApp ? -3 : -2;
						setupEvent.listener.onError(appstatus, errorcode);
					}
				});
			}

		}

		// In demo mode, the installed config.xml is rewritten with the demo flag set.
		if (Global.getGlobal().isDemo) {
			String configPath = Utils.getAppIdFilePath(setupEvent.appId,
					"config.xml");
			AppDataInfo appinfo = Utils.getAppDataInfo(configPath,
					GaeaMain.context_);
			if (appinfo != null) {
				appinfo.isDemo_ = true;
				FileUtils.writeFile(configPath, appinfo.toXml());
			}

		}

		// create the local db of the app
		DataBaseManager.createInstance(setupEvent.context).createAppDataBase(setupEvent.appId);

		// When a live JS callback is registered, the outcome goes only through event.isSuccess_
		// with wParam_ 100. This path returns registerResult, and it skips
		// the alert, the observers and the listener notification below.
		if (setupEvent.srvManager != null
				&& (setupEvent.srvManager.pCallBack_ != null && CallBackManager
						.getInstance().isExist(setupEvent.srvManager.pCallBack_))) {
			EventObj.CallBackEvent event = new EventObj.CallBackEvent();
			event.isSuccess_ = registerResult;
			event.wParam_ = 100;
			setupEvent.srvManager.pCallBack_.handleEvent(event,
					setupEvent.context);
			return registerResult;
		} else {
			// Alert text comes from reqCommand_; CMD_SETUPFAILED gives the install-failed message,
			// and a kind without a mapping leaves the text empty.
			String command = "";
			if (reqCommand_ == REQ_COMMAND.CMD_UPDATE) {
				command = Utils.getString(R.string.exmobi_res_msg_updasucc);
			} else if (reqCommand_ == REQ_COMMAND.CMD_SETUP) {
				command = Utils.getString(R.string.exmobi_res_msg_instasucc);
			} else if (reqCommand_ == REQ_COMMAND.CMD_REMOVE) {
				command = Utils.getString(R.string.exmobi_res_msg_uninstasucc);
			} else if (reqCommand_ == REQ_COMMAND.CMD_SETUPFAILED) {
				command = Utils.getString(R.string.exmobi_res_msg_installfail);
			}

			final String msg = command;
			Handler handler = Utils.openPageHander;
			handler.post(new Runnable() {

				@Override
				public void run() {
					AppManager.getInstance().updateAllWidget();
					String nextAction = "";
					// Next action after the alert: close the activity on a phone app view, refresh
					// the pad desktop directly, refresh a desktop grid, nothing for the demo
					// manager, open the configured app from the welcome screen, or otherwise open
					// the app just installed.
					if (setupEvent.context instanceof AppViewActivity) {
						if (!Global.isPAD) {
							nextAction = "script:closeactivity";
						} else {
							if (DeskTopPadActivity.desktopInstance != null) {
								DeskTopPadActivity.desktopInstance
										.refreshDesktopGird();
								DeskTopPadActivity.desktopInstance
										.closeAppDetial();
							}
						}
					} else if (setupEvent.context instanceof DeskTopActivity) {
						((DeskTopActivity) setupEvent.context)
								.refreshDesktopGird();
					} else if (setupEvent.context instanceof DeskTopPadActivity) {
						((DeskTopPadActivity) setupEvent.context)
								.refreshDesktopGird();
					} else if (setupEvent.context instanceof DemoAppManagerActivity) {
						nextAction = "";
					} else if (setupEvent.context instanceof WelcomActivity
							&& Global.getGlobal().specifiedAppid_.length() > 0) {

						nextAction = "script:desktop_openapp("
								+ Global.getGlobal().specifiedAppid_ + ")";
					} else {
						nextAction = "script:desktop_openapp("
								+ setupEvent.appId + ")";
					}
					String showMsg = msg;
					// Without a listener, a background update shows a short toast and sends the
					// alert with empty text.
					if(setupEvent.listener == null)
					{
						if (setupEvent.isBgUpdateApp) {
							Toast.makeText(setupEvent.context,
								Utils.getString(R.string.exmobi_srvmanager_appupdatesucess),
								Toast.LENGTH_SHORT).show();

							showMsg = "";
						}


						final AlertShowEvent alerEvent = new AlertShowEvent(
							UIbase.AlertType.ALERT_INFO, Utils
							.getString(R.string.exmobi_res_msg_tip),
							showMsg, nextAction, "", null);

						WinManagerModule wmodule = (WinManagerModule) EventManager
							.getInstance().getModule(Module.MODULE_WINMANAGER);
						// The alert is shown only when no window is active and none is open;
						// otherwise the install completes without an alert.
						if(wmodule.activeWindowIndex_ < 0 && wmodule.getWindowsCount() <= 0)
						{
							wmodule.showAlert(alerEvent.itype_,
								alerEvent.title_, alerEvent.msg_,
								alerEvent.nextaction_, null, "",
								GaeaMain.getContext(), false, setupEvent.appId);
						}
					}
				}
			});
			// AppManager observers are notified after the UI refresh, since both run in order on
			// the same handler.
			handler.post(new Runnable() {

				@Override
				public void run() {
					AppManager.getInstance().notifyObservers();
				}
			});

		}

		// notify the listener
		if (registerResult && setupEvent.listener != null) {
			// A successful install reaches the listener through onSuccess, with status 2 for the
			// flagged update and 0 otherwise. Because the failure branch above posts onError
			// before the callback check, a listener hears about a failure even on the callback
			// path, but hears onSuccess only when no live callback returned first.
			Handler handler = Utils.getOpenPageHander();
			handler.post(new Runnable() {

				@Override
				public void run() {
					int appstatus = setupEvent.isMobileArkAPPUdate ? 2 : 0;
					setupEvent.listener.onSuccess(appstatus);
				}
			});

		}
		return registerResult;
	}

	/**
	 * set up native app
	 */
	public boolean setupNativeAppProc(final SrvManager srvManager,
			final Context context, final String appId, boolean isDiffUpgrade,
			final String filePath) {

		// Installs a native app under nativeapps, either directly into the final folder for a full
		// install or through differentialUpgrade with isNative set.
		boolean registerResult;
		if (isDiffUpgrade) {
			registerResult = differentialUpgrade(appId, true, filePath);
		} else {
			registerResult = setupService(appId.toLowerCase(), "", true,
					filePath);
		}
		// On failure, the request kind is set to failed and removeService is called with the app
		// id as given.
		if (!registerResult) {
			reqCommand_ = REQ_COMMAND.CMD_SETUPFAILED;
			removeService(appId);
		}

		WinManagerModule pWinManagerModule = (WinManagerModule) EventManager
				.getInstance().getModule(Module.MODULE_WINMANAGER);
		if (pWinManagerModule.ncView_ != null) {
			NetConnentView ncView = pWinManagerModule.ncView_;
			ncView.closeProgress();
		}

		// Demo mode rewrites config.xml with the demo flag, read from the regular app path.
		if (Global.getGlobal().isDemo) {
			String configPath = Utils.getAppIdFilePath(appId, "config.xml");
			AppDataInfo info = Utils.getAppDataInfo(configPath,
					GaeaMain.context_);
			if (info != null) {
				info.isDemo_ = true;
				FileUtils.writeFile(configPath, info.toXml());
			}

		}

		// create the local db of the app
		DataBaseManager dbManager = DataBaseManager.createInstance(context);
		dbManager.createAppDataBase(appId);

		// A registered callback gets wParam_ 100 and the result, and the method returns without
		// the UI refresh.
		if (srvManager.pCallBack_ != null) {
			if (CallBackManager.getInstance().isExist(srvManager.pCallBack_)) {
				EventObj.CallBackEvent event = new EventObj.CallBackEvent();
				event.isSuccess_ = registerResult;
				event.wParam_ = 100;
				srvManager.pCallBack_.handleEvent(event, context);
				return registerResult;
			}
		}

		// On the UI handler, native widgets are refreshed, the native detail or category screen is
		// updated, and an alert with the download message is posted to the window manager.
		Handler handler = Utils.openPageHander;
		handler.post(new Runnable() {

			@Override
			public void run() {
				NativeAppManger.getInstance().updateAllWidget();
				if (context instanceof NativeAppDetialActivity) {
					((NativeAppDetialActivity) context).downloadCompleted();
				} else if (context instanceof NativeCategoryDetailActivity) {
					((NativeCategoryDetailActivity) context).refresh();
				}
				final AlertShowEvent alerEvent = new AlertShowEvent(
						UIbase.AlertType.ALERT_INFO,
						Utils.getString(R.string.exmobi_res_msg_tip),
						Utils.getString(R.string.exmobi_srvmanager_appdownloadsucess),
						"", "", null);
				// Sent as a system alert that is not a fault alert.
				alerEvent.isSysAlert = true;
				alerEvent.isFaultAlert = false;
				EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER,
						alerEvent, context);
			}
		});

		return registerResult;
	}

	/**
	 * According to the server list,analyze info of Local.
	 * 
	 * @param resultVec
	 *            : the result of operate
	 * @param srcList
	 *            : the source list
	 * @param message
	 *            : the app list returned by the server
	 * @param outString
	 *            : receives the name of the root node
	 * @return true means this method is sucessfull,otherwise means fail
	 */

	public static boolean getAllAppInfo(ArrayList<AppDataInfo> resultVec,
			ArrayList<AppDataInfo> srcList, String message,
			StringBuffer outString) {

		// Parses a server app list and merges it with the installed apps into resultVec. Both
		// lists are cleared first, so a false return leaves them empty; false comes from an empty
		// message, XML that does not parse, or a fault or html root.
		if (resultVec == null) {
			resultVec = new ArrayList<AppDataInfo>();
		}
		resultVec.clear();

		srcList.clear();
		if (message == null || message.length() <= 0) {
			return false;
		}

		DomElement m_root;
		m_root = DomParser.parseXmlText(message);

		if (m_root == null) {
			return false;
		}

		String pXmlName = m_root.getName();
		if ("fault".equalsIgnoreCase(pXmlName)
				|| "html".equalsIgnoreCase(pXmlName)) {
			return false;
		}

		// The root element name is appended to outString, which is not cleared first.
		if (outString != null) {
			outString.append(pXmlName);
		}

		ArrayList<DomElement> retNodes = m_root.selectChildNodes("app");
		DomElement pNode;
		for (int i = 0; i < retNodes.size(); i++) {
			pNode = retNodes.get(i);
			if (pNode != null) {
				AppDataInfo info = Utils.getAppDataInfo(pNode, GaeaMain.getContext());

				info.serversion_ = info.version_;
				info.version_ = "";

				info.appSizeDescription_ = pNode.getAttribute("size");

				// Server entries need a non-empty id, and the home app id, compared without case,
				// is left out.
				if (info.appid_.length() > 0
						&& !info.appid_.equalsIgnoreCase(Global.homeappid_)) {
					srcList.add(info);
				}
			}
		}

		// Local apps are loaded into resultVec, which the two-argument overload then merges with
		// srcList in place.
		Utils.getAllAppDataInfo(resultVec);
		SrvManager.getAllAppInfo(resultVec, srcList);

		return true;
	}

	/**
	 * Merges srcList, the server entries, into resultVec, the local entries, in place and returns
	 * true. Sizes come from the matching server entry, version comparison sets NEEDUPDATE,
	 * HIGHVERSION or SETUPED, and server-only apps are appended. Unlike the merges on the shared
	 * lists, entries are not null-checked, so neither list may contain null.
	 */
	public static boolean getAllAppInfo(ArrayList<AppDataInfo> resultVec,
			ArrayList<AppDataInfo> srcList) {
		int vcomp = -1;

		for (int i = 0; i < resultVec.size(); i++) {
			AppDataInfo info = resultVec.get(i);
			for (int j = 0; j < srcList.size(); j++) {
				AppDataInfo info2 = srcList.get(j);
				if (info.appid_.equalsIgnoreCase(info2.appid_)) {
					info.appSizeDescription_ = info2.appSizeDescription_;
					info.appSize_ = info2.appSize_;
					break;
				}
			}
		}

		for (int i = 0; i < srcList.size(); i++) {
			AppDataInfo info = srcList.get(i);

			boolean IsExist = false;
			for (int j = 0; j < resultVec.size(); j++) {
				AppDataInfo info2 = resultVec.get(j);

				if (info.appid_.equalsIgnoreCase(info2.appid_)) {
					vcomp = Utils.compareVersion(info.serversion_,
							info2.version_);
					if (vcomp > 0) {
						info2.setupStatus_ = AppDataInfo.SETUP_STATUS.NEEDUPDATE;
						info2.serversion_ = info.serversion_;
					} else if (vcomp < 0) {
						info2.setupStatus_ = AppDataInfo.SETUP_STATUS.HIGHVERSION;
						info2.serversion_ = info.serversion_;
					} else {
						info2.setupStatus_ = AppDataInfo.SETUP_STATUS.SETUPED;
						info2.serversion_ = info.serversion_;
					}

					IsExist = true;
				}
			}

			if (!IsExist) {
				resultVec.add(info);
			}
		}

		for (int i = 0; i < resultVec.size(); i++) {
			AppDataInfo info = resultVec.get(i);

			boolean IsExist = false;
			for (int j = 0; j < srcList.size(); j++) {
				AppDataInfo info2 = srcList.get(j);

				if (info2.appid_.equalsIgnoreCase(info.appid_)) {
					IsExist = true;
					break;
				}
			}

			// Local-only apps become LOCALSETUPED with islocal_ true; every app the server lists,
			// including the appended server-only ones, gets islocal_ false.
			if (!IsExist) {
				info.setupStatus_ = AppDataInfo.SETUP_STATUS.LOCALSETUPED;
				info.serversion_ = "";
				info.islocal_ = true;
			} else {
				info.islocal_ = false;
			}
		}

		// Uses the same status order as the other merges: SETUPED, LOCALSETUPED, HIGHVERSION,
		// NEEDUPDATE, NOTSETUP. Entries with other statuses drop out of resultVec.
		ArrayList<AppDataInfo> nLocalServices = new ArrayList<AppDataInfo>();
		for (int i = 0; i < resultVec.size(); i++) {
			AppDataInfo info = resultVec.get(i);
			if (info.setupStatus_ == AppDataInfo.SETUP_STATUS.SETUPED) {
				nLocalServices.add(info);
			}
		}

		for (int i = 0; i < resultVec.size(); i++) {
			AppDataInfo info = resultVec.get(i);
			if (info.setupStatus_ == AppDataInfo.SETUP_STATUS.LOCALSETUPED) {
				nLocalServices.add(info);
			}
		}
		for (int i = 0; i < resultVec.size(); i++) {
			AppDataInfo info = resultVec.get(i);
			if (info.setupStatus_ == AppDataInfo.SETUP_STATUS.HIGHVERSION) {
				nLocalServices.add(info);
			}
		}
		for (int i = 0; i < resultVec.size(); i++) {
			AppDataInfo info = resultVec.get(i);
			if (info.setupStatus_ == AppDataInfo.SETUP_STATUS.NEEDUPDATE) {
				nLocalServices.add(info);
			}
		}
		for (int i = 0; i < resultVec.size(); i++) {
			AppDataInfo info = resultVec.get(i);
			if (info.setupStatus_ == AppDataInfo.SETUP_STATUS.NOTSETUP) {
				nLocalServices.add(info);
			}
		}

		// The caller's list object is refilled rather than replaced, so references the caller
		// already holds see the result.
		resultVec.clear();
		resultVec.addAll(nLocalServices);
		return true;
	}

	/**
	 * Create app information from the XmlNode
	 * 
	 * @param serviceNode
	 *            : the xml node which parsed from server return
	 * @return: the App information
	 */
	public static AppDataInfo getServiceInfoFromXml(DomElement serviceNode) {
		// Parses one app node with the current global context.
		return Utils.getAppDataInfo(serviceNode, GaeaMain.getContext());
	}

	/**
	 * Query all installed App info,include appid,version,etc
	 */
	public static ArrayList<AppDataInfo> getLocalServiceList() {
		// Scans the apps folder under the file root for installed apps, creating the folder if it
		// is missing. Each subfolder with a readable, parseable config.xml yields one entry marked
		// LOCALSETUPED with no server version. Folders whose config is missing, empty or
		// unparseable are skipped; any exception is logged, and the entries read so far are
		// returned.
		ArrayList<AppDataInfo> pVecAppInfo = new ArrayList<AppDataInfo>(0);
		try {

			String destAppPath = Global.getFileRootPath() + "apps";

			// Traversal file
			File destAppFile = new File(destAppPath);
			if (!destAppFile.exists()) {
				destAppFile.mkdirs();
			}

			File[] pAppFiles = destAppFile.listFiles();
			if (pAppFiles != null) {
				AppDataInfo appInfo;
				for (File fileItem : pAppFiles) {
					if (fileItem.isDirectory()) {
						String strAppConfig = fileItem.getPath();
						if (strAppConfig.endsWith(".")) {
							continue; // 跳过 “.” and ".."
						}

						strAppConfig = strAppConfig + "/config.xml";
						String strXml = FileUtils.getFileInputString(
								strAppConfig, null);
						if (strXml == null || strXml.length() <= 0) {
							continue;
						}

						DomElement configNode = DomParser.parseXmlText(strXml);
						if (configNode == null) {
							continue;
						}

						// The DOM is released once the entry has been read from it.
						appInfo = getServiceInfoFromXml(configNode);
						if (configNode != null) {
							configNode.release();
						}
						appInfo.setupStatus_ = AppDataInfo.SETUP_STATUS.LOCALSETUPED;
						appInfo.serversion_ = "";
						// The home app is left out; this check compares the id with case.
						if (appInfo != null && appInfo.appid_.length() > 0
								&& !appInfo.appid_.equals("home_exmobi@welmerex")) {
							pVecAppInfo.add(appInfo);
						}
					}
				}
			}
		} catch (Exception ex) {
			Log.e(ex.getMessage());
		}

		return pVecAppInfo;
	}

	/**
	 * Differential upgrade equipment.
	 * <p>
	 * 1.decompress the source file differential upgrade.<br/>
	 * 2:copy the file to the destination directory<br/>
	 * 
	 * @param serviceName
	 *            : the id of app
	 * @param isNative
	 *            : the type of app
	 * @param zippath
	 *            : the path of the downloaded zip
	 * @return: true means the differential upgrade is successful,otherwise
	 *          means fail.
	 */

	public static boolean differentialUpgrade(String serviceName,
			boolean isNative, String zippath) {
		
		// Applies a differential update. The zip is unpacked into a temporary folder named tmp
		// plus the app id, where diff.xml lists the changes, and processUpdateFile applies them to
		// the installed folder. Up to two attempts apply and then verify the changes. Only after
		// that are MANIFEST.data and config.xml copied into the app, and the temporary folder is
		// deleted at the end.
		StringBuffer tmpPagePath = new StringBuffer();
		tmpPagePath.append("tmp").append(serviceName)
				.append("/");
		
		
		String destFolderPath = Utils.getSysFilePath("tmp", tmpPagePath.toString());
		tmpPagePath.append("/diff.xml");
		String destDiffPath = Utils.getSysFilePath("tmp", tmpPagePath.toString());

		// Leftovers from an earlier attempt are deleted before unzipping.
		File destFolderFile = new File(destFolderPath);
		if (destFolderFile.exists()) {
			FileUtils.deleteFolder(destFolderFile);
		}
		
		boolean result = false;
		// A failed unzip returns false right away.
		int ret = FileUtils.unZipFile(zippath, destFolderPath);
		if (ret != 0)
			return false;

		DomElement xmlparse = DomParser.parseXmlFile(destDiffPath,
				GaeaMain.getContext());
		ArrayList<String> allfilelist = new ArrayList<String>();
		// A missing or unparseable diff.xml leaves result false, so nothing is copied and the call
		// fails. The recorded path list is kept across both attempts, so the check in the second
		// attempt covers paths from both.
		if (xmlparse != null) {
			// one retry when applying or checking the files fails
			for (int i = 0; i < 2; i++) {
				result = processUpdateFile(xmlparse, serviceName, isNative,
						allfilelist);
				if (result) {
					result = getAppManifestDataAndCheckFile(serviceName, isNative,
							allfilelist);
				}
				if (result) {
					break;
				}
			}
		}

		// The manifest and config files, which processUpdateFile skips, are copied last from the
		// extracted data folder into the app or native app folder, each only when present in the
		// update. Their copy results set the return value.
		if (result) {
			String tmpConfigPath = Utils.getSysFilePath("data/tmp/tmp"
					+ serviceName, "MANIFEST.data");

			String appConfigPaht = Utils.getAppIdFilePath(serviceName,
					"MANIFEST.data");
			if (isNative) {
				appConfigPaht = Utils.getNativeAppIdFilePath(serviceName,
						"MANIFEST.data");
			}
			File tmpFile = new File(tmpConfigPath);
			if (tmpFile.exists()) {
				result = FileUtils.copyFile(tmpConfigPath, appConfigPaht);
			}

			String tmpConfigPath2 = Utils.getSysFilePath("data/tmp/tmp"
					+ serviceName, "config.xml");

			String appConfigPaht2 = Utils.getAppIdFilePath(serviceName,
					"config.xml");
			if (isNative) {
				appConfigPaht2 = Utils.getNativeAppIdFilePath(serviceName,
						"config.xml");
			}
			File tmpFile2 = new File(tmpConfigPath2);
			if (tmpFile2.exists()) {
				result = FileUtils.copyFile(tmpConfigPath2, appConfigPaht2);

			}
		}

		// Once the unzip has succeeded, the temporary folder is removed whatever the result.
		File destFolderFile2 = new File(destFolderPath);
		if (destFolderFile2.exists()) {
			FileUtils.deleteFolder(destFolderFile2);
		}
		return result;
	}

	/**
	 * Applies each child of the diff root to the installed app folder. The element name add means
	 * copy from the extracted data folder, and any other name means delete. The filetype attribute
	 * dir marks a directory, and the element text is a path relative to the app folder. Returns
	 * false at the first step that fails, otherwise true; entries applied before a failure stay
	 * applied.
	 */
	private static boolean processUpdateFile(DomElement xmlparse,
			String serviceName, boolean isNative, ArrayList<String> getAppPathList) {
		boolean result = true;
		if (xmlparse != null) {
			String appFolderPath = isNative ? Utils.getNativeAppIdFilePath(
					serviceName, "") : Utils.getAppIdFilePath(serviceName, "");
			for (int i = 0; i < xmlparse.childElements_.size(); i++) {
				DomElement one_file = xmlparse.childElements_.get(i);
				String filetype = one_file.getName();
				boolean isDir = one_file.getAttribute("filetype")
						.equalsIgnoreCase("dir");
				String path = one_file.getText();

				// MANIFEST.data and config.xml are only logged here; differentialUpgrade copies
				// them after every other entry has been applied.
				if (path.equals("/MANIFEST.data")
						|| path.equals("/config.xml")) {
					Log.d("differentialUpgrade==", path);
				} else {
					if (filetype.equalsIgnoreCase("add")) {
						// Doubled slashes from joining the folder and the path text are collapsed.
						String srcFilePath = Utils.getSysFilePath("data/tmp/tmp"
								+ serviceName, path)
								.replaceAll("//", "/");
						String desFilePath = Utils.getAppIdFilePath(
								serviceName, path);
						if (isNative) {
							desFilePath = Utils.getNativeAppIdFilePath(
									serviceName, path);
						}
						desFilePath = desFilePath.replaceAll("//", "/");
						// A target that resolves outside the app folder, such as /../other/x,
						// stops the whole upgrade.
						if (!isInsideFolder(appFolderPath, desFilePath)) {
							return false;
						}
						File desFile = new File(desFilePath);
						
						// The path is recorded for the later existence check before anything is
						// copied, so an add whose source is missing still fails that check unless
						// the target already exists.
						getAppPathList.add(path);
						
						File srcFile = new File(srcFilePath);
						// An existing target file is deleted before the copy, but only when a
						// source exists; a failed delete ends the upgrade.
						if (desFile.isFile() && desFile.exists() && srcFile.exists()) {
							result = FileUtils.deleteFile(desFilePath);
							if(!result)
								return false;
						}
						
						if (srcFile.exists()) {
							// Directory entries are created, along with their parents, if missing.
							if (isDir) {
								if (!desFile.exists() && !desFile.mkdirs()) {
									return false;
								}
							} else {
								// When the parent folder is missing, it is created and an empty
								// target file is made before the copy.
								if (!desFile.exists()
										&& desFile.getParentFile() != null
										&& !desFile.getParentFile().exists()
										) {

									
									result = desFile.getParentFile().mkdirs();
									if(!result)
										return false;
									else {
										try {
											result = desFile.createNewFile();
										} catch (IOException e) {
											Log.e(e.getMessage());
											return false;
										}
									}
								}

								if (!FileUtils.copyFile(srcFilePath, desFilePath)) {
									return false;
								}

							}
						}
					} else {
						// Delete entries remove a regular file only; a directory or a missing
						// target is left as it is, and the target must still lie inside the app
						// folder.
						String desFilePath = Utils.getAppIdFilePath(
								serviceName, path);
						if (isNative) {
							desFilePath = Utils.getNativeAppIdFilePath(
									serviceName, path);
						}

						desFilePath = desFilePath.replaceAll("//", "/");
						if (!isInsideFolder(appFolderPath, desFilePath)) {
							return false;
						}
						File file = new File(desFilePath);
						
						if (file.exists() && file.isFile()
								&& !FileUtils.deleteFile(desFilePath)) {
							return false;
						} 
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Checks that filePath resolves inside folderPath. Canonical paths resolve dot segments and
	 * links, and a separator is required after the base. For base /apps/mail, the path
	 * /apps/mail/img/a.png passes, but /apps/mailbox/a.png and /apps/mail/../x do not. The folder
	 * itself counts as inside, and an IOException counts as outside.
	 */
	private static boolean isInsideFolder(String folderPath, String filePath) {
		try {
			String base = new File(folderPath).getCanonicalPath();
			String target = new File(filePath).getCanonicalPath();
			return target.equals(base)
					|| target.startsWith(base.endsWith(File.separator) ? base
							: base + File.separator);
		} catch (IOException e) {
			Log.e(e.getMessage());
			return false;
		}
	}

	/**
	 * Confirms that every recorded path exists in the app folder, or in the native app folder. The
	 * first missing path is logged and ends the check with false; an empty list passes, and an
	 * empty resolved path is not checked.
	 */
	private static boolean getAppManifestDataAndCheckFile(String serviceName,
			boolean isNative, ArrayList<String> getAppPathList) {

		boolean result = true;
		for (String path : getAppPathList) {
			String desFilePath = isNative ? Utils.getNativeAppIdFilePath(
					serviceName, path) : Utils.getAppIdFilePath(serviceName, path);
			if (StringUtils.isNotEmpty(desFilePath)) {
				File fie = new File(desFilePath);
				if (!fie.exists()) {
					result = false;
					Log.e("============", " path: " + path);
					break;
				}
			}
		}

		return result;
	}

}

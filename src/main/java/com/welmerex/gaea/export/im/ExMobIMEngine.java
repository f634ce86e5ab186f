/*
 * Stores IM server settings from script as an XML file named imsetting.xml in the sys folder, then
 * reads that file back to configure the engine class and the MAM address. setSettingInfo writes
 * the file and calls loadImSetting. login, openNotifyPage and getSettingInfo read the same file
 * again, so each sees what setSettingInfo last wrote. Each response method wraps the engine's JSON
 * text in a NativeJson and passes it to the script Function that its request method stored. Each
 * operation has a single field, so a second request made before the first response replaces the
 * earlier callback.
 */
package com.welmerex.gaea.export.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.CloseApplicationEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.SendCloseAppMsgEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.export.mam.ExMobMAMEngine;
import com.welmerex.gaea.export.mam.StringUtils;

import java.io.File;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;

/**
 * Bridge between script pages and the IM engine class com.welmerex.speedtong.im.SdkIMEngine. That
 * class is looked up by name at every call and its static methods are invoked by reflection. Any
 * failure to find or call it is only logged, so without that class each call does nothing and
 * returns null or false. Script callbacks are kept in static fields, one per operation, and are
 * called later from the matching *Rsp method.
 */
public class ExMobIMEngine {

	public static final String TAG="ExMobIMEngine";
	/**
	 * Notification extras saved by openNotifyPage and read by onAutoLoginResp; null until a
	 * notification page has been opened.
	 */
	public static Bundle mData;
	/**
	 * Reads reserve as JSON, and each setting keeps its default when its key is missing or has the
	 * wrong type. Example: reserve {"ip":"host1"} gives port 8443, lvsPort 0, filePort -1, vibrate
	 * and sound true, and empty strings for every URL and path. If reserve is not valid JSON, json
	 * stays null, ip stays empty and no file is written.
	 */
	public static void setSettingInfo(String reserve,String configPath){

		JSONObject json=null;
		try {
			json = new JSONObject(reserve);
		} catch (JSONException e2) {
			Log.e(e2.getMessage());
		}
		String ip="";
		String lvsIp="";
		String fileIp="";
		String iconUrl="";
		int filePort=-1;
		int port=8443;
		int lvsPort=0;
		boolean vibrate=true;
		boolean sound=true;		
		String mosUrl="";
		String notifyPath="";
		String chatPath="";
		String groupChatPath="";
		String dataUrl="";
		// Every key is read in its own try, so one bad key is logged and keeps its default while
		// the keys after it are still read.
		if(json!=null){
			try {
				ip=json.getString("ip");
			} catch (JSONException e) {
				Log.e(TAG,"==== getString('ip') fail===");
			}
			try {
				port=json.getInt("port");
			} catch (JSONException e) {
				Log.e(TAG,"==== getString('port') fail===");
			}
			try {
				lvsIp=json.getString("lvsIp");
			} catch (JSONException e) {
				Log.e(TAG,"==== getString('lvsIp') fail===");
			}
			try {
				lvsPort=json.getInt("lvsPort");
			} catch (JSONException e) {
				Log.e(TAG,"==== getString('lvsPort') fail===");
			}
			try {
				fileIp=json.getString("fileIp");
			} catch (JSONException e) {
				Log.e(TAG,"==== getString('fileIp') fail===");
			}
			try {
				filePort=json.getInt("filePort");
			} catch (JSONException e) {
				Log.e(TAG,"==== getString('filePort') fail===");
			}
			try {
				mosUrl = json.getString("mosUrl");
			} catch (JSONException e) {
				Log.e(TAG,"==== getString('mosUrl') fail===");
			}
			try {
				dataUrl = json.getString("dataUrl");
			} catch (JSONException e) {
				Log.e(TAG,"==== getString('mosUrl') fail===");
			}
			try {
				iconUrl = json.getString("iconUrl");
			} catch (JSONException e) {
				Log.e(TAG,"==== getString('iconUrl') fail===");
			}
			try {
				vibrate=json.getBoolean("vibrate");
			} catch (JSONException e) {
				Log.e(TAG,"==== getString('vibrate') fail===");
			}
			try {
				sound=json.getBoolean("sound");
			} catch (JSONException e) {
				Log.e(TAG,"==== getString('sound') fail===");
			}
			try {
				notifyPath=json.getString("notifyPath");
			} catch (JSONException e) {
				Log.e(TAG,"==== getString('notifyPath') fail===");
			}
			try {
				chatPath=json.getString("chatPath");
			} catch (JSONException e) {
				Log.e(TAG,"==== getString('chatPath') fail===");
			}
			try {
				groupChatPath=json.getString("groupChatPath");
			} catch (JSONException e) {
				Log.e(TAG,"==== getString('groupChatPath') fail===");
			}
		}

		// The file is rewritten only when an ip is present; otherwise the existing imsetting.xml
		// is kept and reloaded as it is.
		if(ip!=null && ip.length()>0){
			StringBuffer oBuffer = new StringBuffer();
			oBuffer.append("<?xml version=\"1.0\"  encoding=\"UTF-8\" ?>\r\n");
			oBuffer.append("<setting>\r\n");
			// String values are escaped so that markup characters cannot break the XML. Numbers
			// and booleans are appended as their plain text.
			oBuffer.append("<ip>").append(Utils.escapexml(ip)).append("</ip>\r\n");
			oBuffer.append("<port>").append(port).append("</port>\r\n");
			oBuffer.append("<lvsIp>").append(Utils.escapexml(lvsIp)).append("</lvsIp>\r\n");
			oBuffer.append("<lvsPort>").append(lvsPort).append("</lvsPort>\r\n");
			oBuffer.append("<fileIp>").append(Utils.escapexml(fileIp)).append("</fileIp>\r\n");
			oBuffer.append("<filePort>").append(filePort).append("</filePort>\r\n");
			oBuffer.append("<mosUrl>").append(Utils.escapexml(mosUrl)).append("</mosUrl>\r\n");
			// The element names imDataUrl and imIconUrl differ from the JSON keys dataUrl and
			// iconUrl; loadImSetting and getSettingInfo read them under the element names.
			oBuffer.append("<imDataUrl>").append(Utils.escapexml(dataUrl)).append("</imDataUrl>\r\n");
			oBuffer.append("<imIconUrl>").append(Utils.escapexml(iconUrl)).append("</imIconUrl>\r\n");
			oBuffer.append("<vibrate>").append(vibrate).append("</vibrate>\r\n");
			oBuffer.append("<sound>").append(sound).append("</sound>\r\n");
			oBuffer.append("<notifyPath>").append(Utils.escapexml(notifyPath)).append("</notifyPath>\r\n");
			oBuffer.append("<chatPath>").append(Utils.escapexml(chatPath)).append("</chatPath>\r\n");
			oBuffer.append("<groupChatPath>").append(Utils.escapexml(groupChatPath)).append("</groupChatPath>\r\n");
			// configPath is stored as appId, which openNotifyPage later compares with the current
			// app to decide whether that app is closed.
			oBuffer.append("<appId>").append(Utils.escapexml(configPath)).append("</appId>\r\n");
			oBuffer.append("</setting>");
			FileUtils.writeFile(Utils.getSysFilePath("sys" , "imsetting.xml"), oBuffer.toString());
		}
		// Runs even when nothing was written, so the engine always receives the file's current
		// content, if any.
		loadImSetting();
	}
	
	/**
	 * Set only by openNotifyPage from imsetting.xml. appId drives the app-close check, and
	 * chatPath gates the work in onAutoLoginResp.
	 */
	static String appId="";
	static String notifyPath="";
	static String chatPath="";
	static String groupChatPath="";

	/**
	 * Passes every setting from imsetting.xml to the engine's loadSettingInfo, with ports as
	 * strings, and then passes mosUrl to the MAM engine. Nothing happens when the file is missing
	 * or empty. A missing element stays an empty string. vibrate and sound are true only when
	 * their text equals true, ignoring case, so a missing element gives false.
	 */
	public static void loadImSetting() {
		String strContent = FileUtils.readFile(Utils.getSysFilePath("sys", "imsetting.xml"),GaeaMain.getContext());
		if (strContent != null && strContent.length() > 0) {
			DomElement domRoot = DomParser.parseXmlText(strContent);
			String ip="";
			String port="";
			String lvsIp="";
			String lvsPort="";
			String fileIp="";
			String filePort="";
			String mosUrl="";
			String iconUrl="";
			String dataUrl="";
			// These locals shadow the static fields of the same names, so this method never
			// updates the statics used by openNotifyPage.
			String notifyPath="";
			String chatPath="";
			String groupChatPath="";
			boolean vibrate=false;
			boolean sound=false;
			// When parsing fails, every value keeps its empty or false default and the engine is
			// still called with those defaults.
			if(domRoot!=null){
				DomElement ipDomElement = domRoot.selectChildNode("ip");
				if (ipDomElement != null) {
					ip = ipDomElement.getText();
				}
				DomElement portDomElement = domRoot.selectChildNode("port");
				if (portDomElement != null) {
					port = portDomElement.getText();
				}
				DomElement lvsIpDomElement = domRoot.selectChildNode("lvsIp");
				if (lvsIpDomElement != null) {
					lvsIp = lvsIpDomElement.getText();
				}
				DomElement lvsPortDomElement = domRoot.selectChildNode("lvsPort");
				if (lvsPortDomElement != null) {
					lvsPort = lvsPortDomElement.getText();
				}
				DomElement fileIpDomElement = domRoot.selectChildNode("fileIp");
				if (fileIpDomElement != null) {
					fileIp = fileIpDomElement.getText();
				}
				DomElement filePortDomElement = domRoot.selectChildNode("filePort");
				if (filePortDomElement != null) {
					filePort = filePortDomElement.getText();
				}
				DomElement mosDomElement = domRoot.selectChildNode("mosUrl");
				if (mosDomElement != null) {
					mosUrl = mosDomElement.getText();
				}
				DomElement dataUrlDomElement = domRoot.selectChildNode("imDataUrl");
				if (dataUrlDomElement != null) {
					dataUrl = dataUrlDomElement.getText();
				}
				DomElement iconUrlDomElement = domRoot.selectChildNode("imIconUrl");
				if (iconUrlDomElement != null) {
					iconUrl = iconUrlDomElement.getText();
				}
				DomElement vibrateDomElement = domRoot.selectChildNode("vibrate");
				if (vibrateDomElement != null) {
					vibrate = "true".equalsIgnoreCase(vibrateDomElement.getText()) ? true :false;
				}
				DomElement soundDomElement = domRoot.selectChildNode("sound");
				if (soundDomElement != null) {
					sound = "true".equalsIgnoreCase(soundDomElement.getText()) ? true : false;
				}
				DomElement notifyPathDomElement = domRoot.selectChildNode("notifyPath");
				if (notifyPathDomElement != null) {
					notifyPath = notifyPathDomElement.getText();
				}
				DomElement chatPathDomElement = domRoot.selectChildNode("chatPath");
				if (chatPathDomElement != null) {
					chatPath = chatPathDomElement.getText();
				}
				DomElement groupChatPathDomElement = domRoot.selectChildNode("groupChatPath");
				if (groupChatPathDomElement != null) {
					groupChatPath = groupChatPathDomElement.getText();
				}
			}
			try {
				// The parameter types must match loadSettingInfo on the engine exactly, including
				// the boxed Boolean pair; vibrate and sound are autoboxed when passed.
				Class cls = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
				Method method = cls.getMethod("loadSettingInfo",
						String.class, String.class, String.class,String.class, 
						Boolean.class, Boolean.class,
						String.class, String.class,
						String.class, String.class);
				method.setAccessible(true);
				// The Class object is passed as the receiver; invoke ignores the receiver for a
				// static method, so any object would do.
				method.invoke(cls, 
						ip, port, iconUrl,dataUrl, 
						vibrate, sound, 
						lvsIp, lvsPort,
						fileIp, filePort);
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
			
			// Reached even when the reflective call failed, because that failure is caught above.
			ExMobMAMEngine.setMosAdress(mosUrl, GaeaMain.getContext());
		}
	}

	/**
	 * Saves the extras in mData, refreshes appId and the path fields from imsetting.xml, closes
	 * the current app if it belongs to a different appId, and then starts the engine's autoLogin.
	 * Without a settings file only mData is updated. The context argument is not used; the global
	 * context is passed instead.
	 */
	public static void openNotifyPage(Bundle data,Context context) {
		mData = data;
		String strContent = FileUtils.readFile(Utils.getSysFilePath("sys", "imsetting.xml"),GaeaMain.getContext());
		if (strContent != null && strContent.length() > 0) {
			DomElement domRoot = DomParser.parseXmlText(strContent);
			if(domRoot!=null){
				DomElement appIdDomElement = domRoot.selectChildNode("appId");
				if (appIdDomElement != null) {
					appId = appIdDomElement.getText();
				}
				DomElement notifyPathDomElement = domRoot.selectChildNode("notifyPath");
				if (notifyPathDomElement != null) {
					notifyPath = notifyPathDomElement.getText();
				}
				DomElement chatPathDomElement = domRoot.selectChildNode("chatPath");
				if (chatPathDomElement != null) {
					chatPath = chatPathDomElement.getText();
				}
				DomElement groupChatPathDomElement = domRoot.selectChildNode("groupChatPath");
				if (groupChatPathDomElement != null) {
					groupChatPath = groupChatPathDomElement.getText();
				}
				
			}				
			
			// Close the currently open app when the notification belongs to another app
			if(Utils.isGaeaProcessorActivity(GaeaMain.getGaeaAndroidActivity())){
				// A close happens only when no app is pinned in specifiedAppid_, some app is
				// current, and it differs from appId, ignoring case. Example: current app "a1"
				// with appId "b2" closes it; appId "A1" does not.
				if(Global.getGlobal().specifiedAppid_.length()<=0 && Global.getGlobal().currentApp_.length()>0 && !appId.equalsIgnoreCase(Global.getGlobal().currentApp_)){
					WinManagerModule mWinMgr= (WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
					// Two events are posted in order: first a close message to the connect module
					// with isNeedSendCloseMsg_ false, then a close of the window at
					// activeWindowIndex_ to the window manager with the flag true.
					SendCloseAppMsgEvent sendCloseAppEvent = new SendCloseAppMsgEvent(Global.getGlobal().currentApp_);
					sendCloseAppEvent.isNeedSendCloseMsg_ = false;
					EventManager.getInstance().postEvent(Module.MODULE_CONNECT, sendCloseAppEvent, GaeaMain.getContext());
					CloseApplicationEvent closeApplicationEvent = new CloseApplicationEvent();
					closeApplicationEvent.closeAppIndex_ = mWinMgr.activeWindowIndex_;
					closeApplicationEvent.isNeedSendCloseMsg_ = true;
					EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, closeApplicationEvent, GaeaMain.getContext());
				}
			}
		
			// autoLogin is requested whenever the file has content, whether or not an app was
			// closed.
			try {
				Class cls = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
				Method method = cls.getMethod("autoLogin",Context.class);
				method.setAccessible(true);
				method.invoke(cls,GaeaMain.getContext());
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}
	}
	
	/**
	 * The context argument is ignored; the engine receives the global context.
	 */
	public static void autoLogin(Context context) {
		try {
			Class cls = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			Method method = cls.getMethod("autoLogin",Context.class);
			method.setAccessible(true);
			method.invoke(cls,GaeaMain.getContext());
		} catch (Exception e) {
			Log.e(TAG,"===autoLogin fail===");
		}
	}

	public static void onAutoLoginResp(final Integer code){
		try {
			if(mData!=null){
				mData.getString("Main_FromUserName");
				String session = mData.getString("Main_Session");
				if(chatPath!=null && chatPath.length()>0){
					boolean isGroupChat = false;
					if(session!=null){
						// A session id starting with g or G counts as a group chat; a null session
						// counts as a one-to-one chat.
						isGroupChat = session.toLowerCase().startsWith("g");
					}
					WinManagerModule mWinMgr = (WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
					if(mWinMgr!=null && mWinMgr.getActiveWindow()!=null && mWinMgr.getActiveWindow().getActivePage()!=null){
						Boolean online= Boolean.valueOf(true);
						Boolean chatActivity = Boolean.valueOf(false);
					}
				}
			}

		} catch (Exception e) {
			Log.e(TAG,"onLoginFunction "+e.getMessage());
		}
		
	}
	/**
	 * Set by login and cleared by onLoginResp after a single call, so each login callback fires at
	 * most once.
	 */
	static Function monLoginFunction;
	/**
	 * Gives the engine the global context through its static setContext.
	 */
	public static void loadSDKIMEngine() {
		try {
			Class cls = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			Method method = cls.getMethod("setContext",Context.class);
			method.setAccessible(true);
			method.invoke(cls,GaeaMain.getContext());
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}
	
	/**
	 * Passes the app's package name to the engine, makes sure a pluginphoto folder exists, and
	 * hands that folder to setPhotoPath. cls stays null when the class lookup fails, and that
	 * skips the second call.
	 */
	public static void initPlugin() {
		Class cls = null;
		try {
			cls = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			Method method = cls.getMethod("setPackageName",String.class);
			method.setAccessible(true);
			method.invoke(cls,GaeaMain.getContext().getPackageName());
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
		// A null rootPath skips creating the folder, but setPhotoPath still receives null if the
		// class was found.
		String rootPath = Utils.getSysFilePath("pluginphoto", "/");
		if(rootPath!=null){
			File pluginphoto = new File(rootPath);
			if(!pluginphoto.exists()){
				// mkdir creates only the last folder, so the folder is not made when its parent is
				// missing.
				pluginphoto.mkdir();
			}
		}
		if(cls!=null){
			try {
				Method method = cls.getMethod("setPhotoPath",String.class);
				method.setAccessible(true);
				method.invoke(cls,rootPath);
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}
	}
	
	/**
	 * The order matters: the callback is stored, package and photo path are set, and settings are
	 * pushed from the file before the engine's login, so the engine is configured when it logs in.
	 */
	public static void login(String info, Function loginFunction) {
		monLoginFunction = loginFunction;
		initPlugin();
		loadImSetting();
		try {
			Class cls = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			Method method = cls.getMethod("login",String.class,Context.class);
			method.setAccessible(true);
			method.invoke(cls,info,GaeaMain.getContext());
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	/**
	 * The callback receives the result code as its only argument.
	 */
	public static void onLoginResp(final Integer code){
		try {
			final Object[] paras = new Object[1];
			paras[0] = code;
			if(monLoginFunction!=null){
				monLoginFunction.call(paras);
			}
			// This clearing sits inside the same try as the call, so an exception thrown by the
			// callback leaves the field set.
			monLoginFunction = null;
		} catch (Exception e) {
			Log.e(TAG,"onLoginFunction "+e.getMessage());
		}
		
	}
	
	/**
	 * Never cleared, so each onRefreshResp calls the function most recently given to
	 * refreshImData.
	 */
	static Function mRereshFunction;
	public static void refreshImData(Function refreshIMDate) {
		mRereshFunction = refreshIMDate;
		try {
			Class cls = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			Method method = cls.getMethod("refreshImData");
			method.setAccessible(true);
			method.invoke(cls);
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	/**
	 * The callback is posted to the page handler, so it runs on that handler's thread rather than
	 * the caller's; code is final so the Runnable can capture it.
	 */
	public static void onRefreshResp(final Integer code) {
		try {
			Utils.getOpenPageHander().post(new Runnable(){

				@Override
				public void run() {
					Object[] objects = new Object[1];
					objects[0] = code;
					if (mRereshFunction!=null) {
						mRereshFunction.call(objects);
					}
				}
			});
		} catch (Exception e) {
			Log.e(TAG,"executeonCallback() "+e.getMessage());
		}
	}
	
	/**
	 * Returns the engine's result cast to JSONObject; a failed lookup or invocation, or a result
	 * of another type, ends in the catch and returns null.
	 */
	public static JSONObject getAccount() {
		try {
			Class cls = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			Method method = cls.getMethod("getAccount");
			method.setAccessible(true);
			return (JSONObject)method.invoke(cls);
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
		return null;
	}

	/**
	 * Unlike most methods here, this one passes the caller's context instead of the global one.
	 */
	public static void startService(Context context) {
		try {
			Class cls = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			Method method = cls.getMethod("startService",Context.class);
			method.setAccessible(true);
			method.invoke(cls,context);
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}
	
	public static void logout() {
		try {
			Class cls = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			Method method = cls.getMethod("logout");
			method.setAccessible(true);
			method.invoke(cls);
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	/**
	 * No callback is kept for this operation; the info string goes to the engine unchanged.
	 */
	public static void startChatRoom(String info) {
		try {
			Class cls = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			Method method = cls.getMethod("startChatRoom",String.class,Context.class);
			method.setAccessible(true);
			method.invoke(cls,info,GaeaMain.getContext());
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	/**
	 * Not cleared after use, so every later createGroupRsp calls the same function again until
	 * createGroup replaces it.
	 */
	public static Function mCreateGroupCallBack;
	public static void createGroup(String info, Function createGroupCallBack) {
		mCreateGroupCallBack = createGroupCallBack;
		try {
			Class cls = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			Method method = cls.getMethod("createGroup",String.class,Context.class);
			method.setAccessible(true);
			method.invoke(cls,info,GaeaMain.getContext());
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	/**
	 * Skipped when no callback is stored or jsonText is null. Otherwise the callback receives the
	 * parsed JSON as a single NativeJson argument.
	 */
	public static void createGroupRsp(String jsonText) {
		if(mCreateGroupCallBack!=null && jsonText!=null){
			NativeJson nativeJson = new NativeJson(jsonText);
			try {
				if(mCreateGroupCallBack!=null){
					final Object[] paras = new Object[1];
					paras[0] = nativeJson;
					mCreateGroupCallBack.call(paras);
				}
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}
	}
	
	public static Function mGetGroupMembersCallBack;

	/**
	 * groupId is passed through as is; the members arrive later in getGroupMembersRsp.
	 */
	public static void getGroupMembers(String groupId, Function getGroupMembersCallBack) {
		mGetGroupMembersCallBack = getGroupMembersCallBack;
		try {
			Class cls = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			Method method = cls.getMethod("getGroupMembers",String.class,Context.class);
			method.setAccessible(true);
			method.invoke(cls,groupId,GaeaMain.getContext());
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}
	
	/**
	 * Same pattern as createGroupRsp, using the callback stored by getGroupMembers.
	 */
	public static void getGroupMembersRsp(String jsonText) {
		if(mGetGroupMembersCallBack!=null && jsonText!=null){
			NativeJson nativeJson = new NativeJson(jsonText);
			try {
				if(mGetGroupMembersCallBack!=null){
					final Object[] paras = new Object[1];
					paras[0] = nativeJson;
					mGetGroupMembersCallBack.call(paras);
				}
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}
	}
	
	public static Function mGetGroupMemberCallBack;
	/**
	 * groupId_memberFilter goes to the engine as one string; how the engine splits it is up to the
	 * engine.
	 */
	public static void getGroupMember(String groupId_memberFilter, Function getGroupMemberCallBack) {
		mGetGroupMemberCallBack = getGroupMemberCallBack;
		try {
			Class cls = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			Method method = cls.getMethod("getGroupMember",String.class,Context.class);
			method.setAccessible(true);
			method.invoke(cls,groupId_memberFilter,GaeaMain.getContext());
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}
	
	public static void getGroupMemberRsp(String jsonText) {
		if(mGetGroupMemberCallBack!=null && jsonText!=null){
			NativeJson nativeJson = new NativeJson(jsonText);
			try {
				if(mGetGroupMemberCallBack!=null){
					final Object[] paras = new Object[1];
					paras[0] = nativeJson;
					mGetGroupMemberCallBack.call(paras);
				}
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}
	}
	
	public static Function mSearchGroupByIdCallBack;
	/**
	 * The result arrives in searchGroupRsp with isSearchById true.
	 */
	public static void searchGroupById(String groupId, Function searchGroupByIdCallBack) {
		mSearchGroupByIdCallBack = searchGroupByIdCallBack;
		try {
			Class cls = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			Method method = cls.getMethod("searchGroupById",String.class,Context.class);
			method.setAccessible(true);
			method.invoke(cls,groupId,GaeaMain.getContext());
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	/**
	 * One response method serves two requests. isSearchById true calls the callback from
	 * searchGroupById, and false calls the one from searchGroupByName.
	 */
	public static void searchGroupRsp(String jsonText, Boolean isSearchById) {
		if(isSearchById){
			if(mSearchGroupByIdCallBack!=null && jsonText!=null){
				NativeJson nativeJson = new NativeJson(jsonText);
				try {
					if(mSearchGroupByIdCallBack!=null){
						final Object[] paras = new Object[1];
						paras[0] = nativeJson;
						mSearchGroupByIdCallBack.call(paras);
					}
				} catch (Exception e) {
					Log.e(e.getMessage());
				}
			}
		}else{
			if(msearchGroupByNameCallBackCallBack!=null && jsonText!=null){
				NativeJson nativeJson = new NativeJson(jsonText);
				try {
					if(msearchGroupByNameCallBackCallBack!=null){
						final Object[] paras = new Object[1];
						paras[0] = nativeJson;
						msearchGroupByNameCallBackCallBack.call(paras);
					}
				} catch (Exception e) {
					Log.e(e.getMessage());
				}
			}
		}
	}

	public static Function msearchGroupByNameCallBackCallBack;
	/**
	 * The result arrives in searchGroupRsp with isSearchById false.
	 */
	public static void searchGroupByName(String groupName, Function searchGroupByNameCallBackCallBack) {
		msearchGroupByNameCallBackCallBack = searchGroupByNameCallBackCallBack;
		try {
			Class cls = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			Method method = cls.getMethod("searchGroupByName",String.class,Context.class);
			method.setAccessible(true);
			method.invoke(cls,groupName,GaeaMain.getContext());
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}
	
	public static Function mGetOwnGroupCallBack;
	/**
	 * Only a callback is taken; the engine works out the own groups from the global context.
	 */
	public static void getOwnGroup(Function getOwnGroupCallBack) {
		mGetOwnGroupCallBack = getOwnGroupCallBack;
		try {
			Class cls = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			Method method = cls.getMethod("getOwnGroup",Context.class);
			method.setAccessible(true);
			method.invoke(cls,GaeaMain.getContext());
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	public static void getOwnGroupRsp(String jsonText) {
		if(mGetOwnGroupCallBack!=null && jsonText!=null){
			NativeJson nativeJson = new NativeJson(jsonText);
			try {
				if(mGetOwnGroupCallBack!=null){
					final Object[] paras = new Object[1];
					paras[0] = nativeJson;
					mGetOwnGroupCallBack.call(paras);
				}
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}
	}
	
	public static Function mQuitGroupCallBack;
	/**
	 * The result arrives in quitGroupRsp.
	 */
	public static void quitGroup(String groupId, Function quitGroupCallBack) {
		mQuitGroupCallBack = quitGroupCallBack;
		try {
			Class cls = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			Method method = cls.getMethod("quitGroup",String.class,Context.class);
			method.setAccessible(true);
			method.invoke(cls,groupId,GaeaMain.getContext());
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	public static void quitGroupRsp(String jsonText) {
		if(mQuitGroupCallBack!=null && jsonText!=null){
			NativeJson nativeJson = new NativeJson(jsonText);
			try {
				if(mQuitGroupCallBack!=null){
					final Object[] paras = new Object[1];
					paras[0] = nativeJson;
					mQuitGroupCallBack.call(paras);
				}
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}
	}
	
	public static Function mJoinGroupCallBack;
	/**
	 * The result arrives in joinGroupRsp.
	 */
	public static void joinGroup(String info, Function joinGroupCallBack) {
		mJoinGroupCallBack = joinGroupCallBack;
		try {
			Class cls = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			Method method = cls.getMethod("joinGroup",String.class,Context.class);
			method.setAccessible(true);
			method.invoke(cls,info,GaeaMain.getContext());
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	public static void joinGroupRsp(String jsonText) {
		if(mJoinGroupCallBack!=null && jsonText!=null){
			NativeJson nativeJson = new NativeJson(jsonText);
			try {
				if(mJoinGroupCallBack!=null){
					final Object[] paras = new Object[1];
					paras[0] = nativeJson;
					mJoinGroupCallBack.call(paras);
				}
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}
	}
	
	public static Function mDeleteGroupMemberCallBack;
	/**
	 * The matching response method is removerMemberRsp, not a method named after
	 * deleteGroupMember.
	 */
	public static void deleteGroupMember(String memberInfo, Function deleteGroupMemberCallBack) {
		mDeleteGroupMemberCallBack = deleteGroupMemberCallBack;
		try {
			Class cls = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			Method method = cls.getMethod("deleteGroupMember",String.class,Context.class);
			method.setAccessible(true);
			method.invoke(cls,memberInfo,GaeaMain.getContext());
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	/**
	 * Calls the callback stored by deleteGroupMember with the parsed JSON.
	 */
	public static void removerMemberRsp(String jsonText) {
		if(mDeleteGroupMemberCallBack!=null && jsonText!=null){
			NativeJson nativeJson = new NativeJson(jsonText);
			try {
				if(mDeleteGroupMemberCallBack!=null){
					final Object[] paras = new Object[1];
					paras[0] = nativeJson;
					mDeleteGroupMemberCallBack.call(paras);
				}
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}
	}
	
	public static Function mForbidGroupMemberCallBack;
	/**
	 * groupId_account is passed as a single string; the result arrives in forbidGroupMemberRsp.
	 */
	public static void forbidGroupMember(String groupId_account, Function forbidGroupMemberCallBack) {
		mForbidGroupMemberCallBack = forbidGroupMemberCallBack;
		try {
			Class cls = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			Method method = cls.getMethod("forbidGroupMember",String.class,Context.class);
			method.setAccessible(true);
			method.invoke(cls,groupId_account,GaeaMain.getContext());
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	public static void forbidGroupMemberRsp(String jsonText) {
		if(mForbidGroupMemberCallBack!=null && jsonText!=null){
			NativeJson nativeJson = new NativeJson(jsonText);
			try {
				if(mForbidGroupMemberCallBack!=null){
					final Object[] paras = new Object[1];
					paras[0] = nativeJson;
					mForbidGroupMemberCallBack.call(paras);
				}
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}
	}
	
	public static Function mAllowGroupMemberCallBack;
	/**
	 * The result arrives in allowGroupMemberRsp.
	 */
	public static void allowGroupMember(String groupId_account, Function allowGroupMemberCallBack) {
		mAllowGroupMemberCallBack = allowGroupMemberCallBack;
		try {
			Class cls = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			Method method = cls.getMethod("allowGroupMember",String.class,Context.class);
			method.setAccessible(true);
			method.invoke(cls,groupId_account,GaeaMain.getContext());
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	public static void allowGroupMemberRsp(String jsonText) {
		if(mAllowGroupMemberCallBack!=null && jsonText!=null){
			NativeJson nativeJson = new NativeJson(jsonText);
			try {
				if(mAllowGroupMemberCallBack!=null){
					final Object[] paras = new Object[1];
					paras[0] = nativeJson;
					mAllowGroupMemberCallBack.call(paras);
				}
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}
	}

	public static Function mInviteGroupMemberCallBack;
	/**
	 * Only the group id is passed here; the result arrives in inviteGroupMemberRsp.
	 */
	public static void inviteGroupMember(String groupId, Function inviteGroupMemberCallBack) {
		mInviteGroupMemberCallBack = inviteGroupMemberCallBack;
		try {
			Class cls = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			Method method = cls.getMethod("inviteGroupMember",String.class,Context.class);
			method.setAccessible(true);
			method.invoke(cls,groupId,GaeaMain.getContext());
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	public static void inviteGroupMemberRsp(String jsonText) {
		if(mInviteGroupMemberCallBack!=null && jsonText!=null){
			NativeJson nativeJson = new NativeJson(jsonText);
			try {
				if(mInviteGroupMemberCallBack!=null){
					final Object[] paras = new Object[1];
					paras[0] = nativeJson;
					mInviteGroupMemberCallBack.call(paras);
				}
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}
	}
	
	public static Function mModifyGroupCallBack;
	/**
	 * The result arrives in modifyGroupRsp.
	 */
	public static void  modifyGroup(String info, Function modifyGroupCallBack) {
		mModifyGroupCallBack = modifyGroupCallBack;
		try {
			Class cls = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			Method method = cls.getMethod("modifyGroup",String.class,Context.class);
			method.setAccessible(true);
			method.invoke(cls,info,GaeaMain.getContext());
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	public static void modifyGroupRsp(String jsonText) {
		if(mModifyGroupCallBack!=null && jsonText!=null){
			NativeJson nativeJson = new NativeJson(jsonText);
			try {
				if(mModifyGroupCallBack!=null){
					final Object[] paras = new Object[1];
					paras[0] = nativeJson;
					mModifyGroupCallBack.call(paras);
				}
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}
	}
	
	/**
	 * Returns the engine's Boolean result. A null or non-Boolean result, or any failure, gives
	 * false.
	 */
	public static Boolean clearGroupMessage(String groupId) {
		try {
			Class cls = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			Method method = cls.getMethod("clearGroupMessage",String.class,Context.class);
			method.setAccessible(true);
			Object obj = method.invoke(cls,groupId,GaeaMain.getContext());
			if(obj!=null && obj instanceof Boolean){
				return ((Boolean)obj).booleanValue();
			}
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
		return false;
	}
	
	/**
	 * Same contract as clearGroupMessage, keyed by a user name instead of a group id.
	 */
	public static boolean clearMemberMessage(String fromUserName){
		try {
			Class cls = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			Method method = cls.getMethod("clearMemberMessage",String.class,Context.class);
			method.setAccessible(true);
			Object obj = method.invoke(cls,fromUserName,GaeaMain.getContext());
			if(obj!=null && obj instanceof Boolean){
				return ((Boolean)obj).booleanValue();
			}
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
		return false;
	}

	static Function clearMediaMessageCallBack;
	/**
	 * The count of cleared items comes back through clearMediaStoreLocalCacheRsp.
	 */
	public static void clearMediaStoreLocalCache(Function clearMediaCacheCallBack) {
		clearMediaMessageCallBack = clearMediaCacheCallBack;
		try {
			Class cls = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			Method method = cls.getMethod("clearMediaStoreLocalCache");
			method.setAccessible(true);
			method.invoke(cls);
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}
	
	/**
	 * Posts to the page handler so the callback runs on that handler's thread. The callback
	 * receives the engine's count, clearNum, as its only argument.
	 */
	public static void clearMediaStoreLocalCacheRsp(final Integer clearNum) {
		Utils.openPageHander.post(new Runnable(){

			@Override
			public void run() {
				if(clearMediaMessageCallBack!=null){
					try {
						if(clearMediaMessageCallBack!=null){
							final Object[] paras = new Object[1];
							paras[0] = clearNum;
							clearMediaMessageCallBack.call(paras);
						}
					} catch (Exception e) {
						Log.e(e.getMessage());
					}
				}
			}
		});
	}
	
	/**
	 * Returns false every time and makes no engine call.
	 */
	public static boolean clearNotifyMessage() {
		return false;
	}
	
	public static Function mDeleteGroupCallBack;
	/**
	 * The result arrives in deleteGroupRsp.
	 */
	public static void deleteGroup(String groupId, Function deleteGroupCallBack) {
		mDeleteGroupCallBack = deleteGroupCallBack;
		try {
			Class cls = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			Method method = cls.getMethod("deleteGroup",String.class,Context.class);
			method.setAccessible(true);
			method.invoke(cls,groupId,GaeaMain.getContext());
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	public static void deleteGroupRsp(String jsonText) {
		if(mDeleteGroupCallBack!=null && jsonText!=null){
			NativeJson nativeJson = new NativeJson(jsonText);
			try {
				if(mDeleteGroupCallBack!=null){
					final Object[] paras = new Object[1];
					paras[0] = nativeJson;
					mDeleteGroupCallBack.call(paras);
				}
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}
	}
	
	public static Function mSetGroupRuleCallBack;
	/**
	 * The result arrives in setGroupRuleRsp.
	 */
	public static void setGroupRule(String groupRuleInfo, Function groupRuleCallBack) {
		mSetGroupRuleCallBack = groupRuleCallBack;
		try {
			Class cls = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			Method method = cls.getMethod("setGroupRule",String.class,Context.class);
			method.setAccessible(true);
			method.invoke(cls,groupRuleInfo,GaeaMain.getContext());
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	public static void setGroupRuleRsp(String jsonText) {
		if(mSetGroupRuleCallBack!=null && jsonText!=null){
			NativeJson nativeJson = new NativeJson(jsonText);
			try {
				if(mSetGroupRuleCallBack!=null){
					final Object[] paras = new Object[1];
					paras[0] = nativeJson;
					mSetGroupRuleCallBack.call(paras);
				}
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}
	}
	
	public static Function mSetPersonInfoCallBack;
	/**
	 * The result arrives in setPersonInfoRsp.
	 */
	public static void setPersonInfo(String personInfo, Function setPersonInfoCallBack) {
		mSetPersonInfoCallBack = setPersonInfoCallBack;
		try {
			Class cls = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			Method method = cls.getMethod("setPersonInfo",String.class,Context.class);
			method.setAccessible(true);
			method.invoke(cls,personInfo,GaeaMain.getContext());
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	public static void setPersonInfoRsp(String jsonText) {
		if(mSetPersonInfoCallBack!=null && jsonText!=null){
			NativeJson nativeJson = new NativeJson(jsonText);
			try {
				if(mSetPersonInfoCallBack!=null){
					final Object[] paras = new Object[1];
					paras[0] = nativeJson;
					mSetPersonInfoCallBack.call(paras);
				}
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}
	}

	public static Function mGetPersonInfoCallBack;
	/**
	 * The result arrives in getPersonInfoRsp.
	 */
	public static void getPersonInfo(Function getPersonInfoCallBack) {
		mGetPersonInfoCallBack = getPersonInfoCallBack;
		try {
			Class cls = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			Method method = cls.getMethod("getPersonInfo",Context.class);
			method.setAccessible(true);
			method.invoke(cls,GaeaMain.getContext());
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	public static void getPersonInfoRsp(String jsonText) {
		if(mGetPersonInfoCallBack!=null && jsonText!=null){
			NativeJson nativeJson = new NativeJson(jsonText);
			try {
				if(mGetPersonInfoCallBack!=null){
					final Object[] paras = new Object[1];
					paras[0] = nativeJson;
					mGetPersonInfoCallBack.call(paras);
				}
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}
	}
	
	/**
	 * Returns the saved settings as a NativeJson for script, or null when imsetting.xml is missing
	 * or empty. Ports are parsed with Utils.parseToInt using 443 as its second argument, while a
	 * missing element keeps port 0, lvsPort 0 or filePort -1. appId and the three path elements
	 * are not returned.
	 */
	public static Object getSettingInfo() {
		String strContent = FileUtils.readFile(Utils.getSysFilePath("sys", "imsetting.xml"),GaeaMain.getContext());
		if (strContent != null && strContent.length() > 0) {

			DomElement domRoot = DomParser.parseXmlText(strContent);
			String ip="";
			String lvsIp="";
			String fileIp="";
			String mosUrl="";
			String iconUrl="";
			String dataUrl="";
			int filePort=-1;
			int port=0;
			int lvsPort=0;
			boolean vibrate=false;
			boolean sound=false;

			// A null root leaves every default in place, and a JSON object is still returned.
			if(domRoot!=null){
				DomElement ipDomElement = domRoot.selectChildNode("ip");
				if (ipDomElement != null) {
					ip = ipDomElement.getText();
				}
				DomElement portDomElement = domRoot.selectChildNode("port");
				if (portDomElement != null) {
					port = Utils.parseToInt(portDomElement.getText(), 443);
				}
				DomElement lvsIpDomElement = domRoot.selectChildNode("lvsIp");
				if (lvsIpDomElement != null) {
					lvsIp = lvsIpDomElement.getText();
				}
				DomElement lvsPortDomElement = domRoot.selectChildNode("lvsPort");
				if (lvsPortDomElement != null) {
					lvsPort = Utils.parseToInt(lvsPortDomElement.getText(), 443);
				}
				DomElement fileIpDomElement = domRoot.selectChildNode("fileIp");
				if (fileIpDomElement != null) {
					fileIp = fileIpDomElement.getText();
				}
				DomElement filePortDomElement = domRoot.selectChildNode("filePort");
				if (filePortDomElement != null) {
					filePort = Utils.parseToInt(filePortDomElement.getText(), 443);
				}
				DomElement mosDomElement = domRoot.selectChildNode("mosUrl");
				if (mosDomElement != null) {
					mosUrl = mosDomElement.getText();
				}
				DomElement dataUrlDomElement = domRoot.selectChildNode("imDataUrl");
				if (dataUrlDomElement != null) {
					dataUrl = dataUrlDomElement.getText();
				}
				DomElement iconUrlDomElement = domRoot.selectChildNode("imIconUrl");
				if (iconUrlDomElement != null) {
					iconUrl = iconUrlDomElement.getText();
				}
				DomElement vibrateDomElement = domRoot.selectChildNode("vibrate");
				if (vibrateDomElement != null) {
					vibrate = "true".equalsIgnoreCase(vibrateDomElement.getText()) ? true :false;
				}
				DomElement soundDomElement = domRoot.selectChildNode("sound");
				if (soundDomElement != null) {
					sound = "true".equalsIgnoreCase(soundDomElement.getText()) ? true : false;
				}
			}
			
			// The keys go back to the JSON names iconUrl and dataUrl, which setSettingInfo
			// accepts, so this output can be fed back into it.
			JSONObject data =new JSONObject();
			
			try {
				data.put("ip", ip);
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			try {
				data.put("port", port);
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			try {
				data.put("lvsIp", lvsIp);
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			try {
				data.put("lvsPort", lvsPort);
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			try {
				data.put("fileIp", fileIp);
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			try {
				data.put("filePort", filePort);
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			try {
				data.put("mosUrl", mosUrl);
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			try {
				data.put("iconUrl", iconUrl);
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			try {
				data.put("vibrate", vibrate);
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			try {
				data.put("sound", sound);
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			try {
				data.put("dataUrl", dataUrl);
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			// Sent through a string so the script receives a NativeJson rather than a Java
			// JSONObject.
			return new NativeJson(data.toString());
		}
		return null;
	}
	
	public static Function mgetGroupInfoCallBack;
	/**
	 * The result arrives in getGroupInfoRsp.
	 */
	public static void getGroupInfo(String groupId, Function getGroupInfoCallBack) {
		mgetGroupInfoCallBack = getGroupInfoCallBack;
		try {
			Class cls = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			Method method = cls.getMethod("getGroupInfo",String.class,Context.class);
			method.setAccessible(true);
			method.invoke(cls,groupId,GaeaMain.getContext());
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	public static void getGroupInfoRsp(String jsonText) {
		if(mgetGroupInfoCallBack!=null && jsonText!=null){
			NativeJson nativeJson = new NativeJson(jsonText);
			try {
				if(mgetGroupInfoCallBack!=null){
					final Object[] paras = new Object[1];
					paras[0] = nativeJson;
					mgetGroupInfoCallBack.call(paras);
				}
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}
	}
	
	/**
	 * The context argument is not used.
	 */
	public static String getFileRoot(Context context){
		return Global.getFileRootPath();
	}
	
	/**
	 * Passes the global context to the engine's changeToBackground.
	 */
	public static void changeToBackground() {
		try {
			Class cls = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			Method method = cls.getMethod("changeToBackground",Context.class);
			method.setAccessible(true);
			method.invoke(cls,GaeaMain.getContext());
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}
	
	/**
	 * Actions ending in .inited or .uninited, and every other action, are all forwarded to the
	 * engine's handleReceiver with the same context and intent.
	 */
	public static void handleReceiver(Context context,Intent intent) {
		if(((context.getPackageName()+".inited").equals(intent.getAction())) || ((context.getPackageName()+".uninited").equals(intent.getAction()))){
			try {
				Class cls = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
				Method method = cls.getMethod("handleReceiver",Context.class,Intent.class);
				method.setAccessible(true);
				method.invoke(cls,context,intent);
			} catch (Exception e) {
				try {
					Log.e(e.getMessage());
				} catch (Exception e1) {
					Log.e(e1.getMessage());
				}
			}
		}else{
			try {
				Class cls = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
				Method method = cls.getMethod("handleReceiver",Context.class,Intent.class);
				method.setAccessible(true);
				method.invoke(cls,context,intent);
			} catch (Exception e) {
				try {
					Log.e(e.getMessage());
				} catch (Exception e1) {
					Log.e(e1.getMessage());
				}
			}
		}
	}
	
	/**
	 * Only a String result from the engine is turned into a NativeJson; any other result or any
	 * failure returns null.
	 */
	public static Object getUnreadMessageNumber() {
		try {
			Class cls = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			Method method = cls.getMethod("getUnreadMessageNumber",Context.class);
			method.setAccessible(true);
			Object result = method.invoke(cls,GaeaMain.getContext());
			if(result instanceof String){
				return new NativeJson(String.valueOf(result));
			}
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
		return null;
	}
	public static Function sendTextCallBack; 
	/**
	 * Stores the callback and then sends. The reply comes through sendMessageRsp.
	 */
	public static void sendText(String info,Function sendTextCallBack){
		ExMobIMEngine.sendTextCallBack = sendTextCallBack;
		sendText(info);
	}
	
	public static void sendText(String info) {
		try {
			Class cls = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			Method method = cls.getMethod("sendText",String.class,Context.class);
			method.setAccessible(true);
			method.invoke(cls,info,GaeaMain.getContext());
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}
	
	public static Function sendImageCallBack;
	public static void sendImage(String info,Function sendImageCallBack){
		ExMobIMEngine.sendImageCallBack = sendImageCallBack;
		sendImage(info);
	}
	
	public static Function sendGroupTextCallBack; 
	/**
	 * Stored in the group text field but sent through sendText, so the engine gets the same
	 * sendText call as for one-to-one text.
	 */
	public static void sendGroupText(String info,Function sendTextCallBack){
		ExMobIMEngine.sendGroupTextCallBack = sendTextCallBack;
		sendText(info);
	}
	
	public static Function sendGroupImageCallBack;
	/**
	 * Stored in the group image field but sent through sendImage, the same path used for
	 * one-to-one images.
	 */
	public static void sendGroupImage(String info,Function sendImageCallBack){
		ExMobIMEngine.sendGroupImageCallBack = sendImageCallBack;
		sendImage(info);
	}
	
	/**
	 * One response serves all four send callbacks. At most one image callback fires, with group
	 * image checked first, and then at most one text callback fires, with one-to-one text checked
	 * first. Each is cleared after firing. Example: with sendText and sendGroupImage both pending,
	 * a single response fires both and clears both.
	 */
	public static void sendMessageRsp(String jsonText) {
		if(sendGroupImageCallBack!=null && jsonText!=null){
			NativeJson nativeJson = new NativeJson(jsonText);
			try {
				if(sendGroupImageCallBack!=null){
					final Object[] paras = new Object[1];
					paras[0] = nativeJson;
					sendGroupImageCallBack.call(paras);
				}
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
			sendGroupImageCallBack = null;
		}else if(sendImageCallBack!=null && jsonText!=null){
			if(jsonText!=null){
				NativeJson nativeJson = new NativeJson(jsonText);
				try {
					if(sendImageCallBack!=null){
						final Object[] paras = new Object[1];
						paras[0] = nativeJson;
						sendImageCallBack.call(paras);
					}
				} catch (Exception e) {
					Log.e(e.getMessage());
				}
				sendImageCallBack = null;
			}
		}
		// Checked independently of the image branch above, so a text callback can fire on the same
		// response.
		if(sendTextCallBack!=null && jsonText!=null){
			NativeJson nativeJson = new NativeJson(jsonText);
			try {
				if(sendTextCallBack!=null){
					final Object[] paras = new Object[1];
					paras[0] = nativeJson;
					sendTextCallBack.call(paras);
				}
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
			sendTextCallBack = null;
		}else if(sendGroupTextCallBack!=null && jsonText!=null){
			if(jsonText!=null){
				NativeJson nativeJson = new NativeJson(jsonText);
				try {
					if(sendGroupTextCallBack!=null){
						final Object[] paras = new Object[1];
						paras[0] = nativeJson;
						sendGroupTextCallBack.call(paras);
					}
				} catch (Exception e) {
					Log.e(e.getMessage());
				}
				sendGroupTextCallBack = null;
			}
		}
	}
	
	/**
	 * Reads voipId, groupId, imgPath and nickName from info, with each missing key logged and left
	 * empty. It resolves imgPath against the active page's app and location, and then calls the
	 * engine's sendImage. Invalid JSON ends the method without sending.
	 */
	public static void sendImage(String info) {
		String imagePath = "";
		String fromUserName = "";
		String groupName = "";
		
		WinManagerModule mWinMgr = (WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		HtmlPage activePage = null;
		if(mWinMgr!=null){
			Window activeWindow = mWinMgr.getActiveWindow();
			// The active page is taken only when the active window holds at least one page.
			if(activeWindow!=null && activeWindow.htmlPages_.size()>0){
				activePage = activeWindow.getActivePage();
			}
		}
		JSONObject json = null;
		try{
			json = new JSONObject(info);
		}catch (JSONException e) {
			Log.e(e.getMessage());
		}
		if(json!=null){
			try {
				fromUserName = json.getString("voipId");
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			// Fall back to the group id when no personal voip id is given
			try {
				final String gid = json.getString("groupId");
				if(StringUtils.isEmpty(fromUserName)){
					fromUserName = gid;
				}
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			try {
				imagePath = json.getString("imgPath");
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			try {
				groupName = json.getString("nickName");
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			// Utils.getUrlPath resolves the script-given path using the page's app id, location,
			// push identifier and window.
			String path = Utils.getUrlPath(activePage.appid_,imagePath,activePage.pageLocation_, activePage.pushidentifier_,activePage.pWindow_);
			try {
				Class cls = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
				// The engine receives the target id, the resolved path, nickName and the global
				// context, in that order.
				Method method = cls.getMethod("sendImage",String.class,String.class,String.class,Context.class);
				method.setAccessible(true);
				method.invoke(cls,fromUserName,path,groupName,GaeaMain.getContext());
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}
	}

}

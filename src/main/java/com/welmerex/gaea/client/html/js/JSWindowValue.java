/*
 * Builds the script-visible window object for one HTML page running in the Rhino interpreter.
 * Helper objects exposed as properties are created on first read and cached, and onDestroyed tears
 * them down. Dialogs and page opening are handed off as Runnables posted to Utils.openPageHander
 * or as events posted through EventManager to the window-manager module. Timers started by
 * setTimeout and setInterval are java.util.Timer objects kept in hashMapTime_ under ids drawn from
 * one shared counter. Most functions act on glob_.getPageWindow(), and some fall back to the
 * active page of the active window when no page is bound.
 */
package com.welmerex.gaea.client.html.js;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.ClosePageEvent;
import com.welmerex.gaea.client.core.event.ConnentURLEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.event.PopupPageEvent;
import com.welmerex.gaea.client.core.event.ScrollPageEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.AlertPage;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.html.view.BlockView;
import com.welmerex.gaea.client.html.view.BodyView;
import com.welmerex.gaea.client.html.view.ContextMenuView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.io.FileOutputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeJson;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * Window object whose script-visible members follow the jsGet_/jsFunction_ naming: the text after
 * the prefix is the name scripts use. The page constructor binds one HtmlPage and points glob_ at
 * this instance, so calls made through glob_ reach this object's page, timer map and id counter.
 */
@SuppressWarnings("serial")
public class JSWindowValue extends ScriptableObject {
	/**
	 * Helper fields from here down start null and are filled only by their getters on first read.
	 * onDestroyed calls onDestroy on the ones it handles and nulls them, so a later read builds a
	 * fresh instance.
	 */
	private JSUtil util = null;
	private JSUtil2 util2 = null;
	private JSUaaManager uaaManager = null;
	private JSBgServiceUtil bgServiceUtil = null;
	private JSBaiduPushUtil baiduPushUtil = null;
	private JSBaidumapUtil baidumapUtil = null;
	private JSConsoleValue consoleValue = null;
	private JSImageUtil imageUtil = null;
	private JSAlipayUtil alipayUtil = null;
	private JSBgLocationUtil bgLocationUtil = null;
	private JSUppayUtil uppayUtil = null;
	private JSWeixinUtil weixinUtil = null;
	private JSLogValue log = null;
	private JSLocalCacheValue localCache = null;
	private JSPluginManager pluginManager = null;
	private JSImUtil imUtil = null;
	private JSQqUtil QqUtil = null;
	private JSBaiduVoiceUtil baiduVoiceUtil = null;
	private JSHwCardUtil hwCardUtil = null;
	private JSDecodeUtil decodeUtil = null;
	private JSXhsUaaManager XHSUaaManager = null;
	private JSTouchIdUtil touchIdUtil = null;
	private JSDrawUtil drawUtil = null;
	private JSMobSmsUtil MobSmsUtil = null;
	private JSPushMailUtil pushmailUtil = null;
	private JSMeChatUtil meChatUtil = null;
	private JSBaiduMtjUtil baiduMtjUtil = null;
	private JSBaiduNavigationUtil baiduNavigationUtil = null;
	private JSMplusUtil mplusUtil = null;
	private JSBaiduTtsUtil baiduTtsUtil = null;
	private JSUmengMtjUtil mUmengMtjUtil = null;
	private JSAccessAuthUtil mAccessAuthUtil = null;
	private JSGeeUtil mGeeUtil = null;
	private JSFhMtjUtil fhMtjUtil = null;
	private JSFhImUtil fhImUtil = null;
	private JSWeiboUtil weiboUtil = null;
	private JSAppUtil appUtil = null;
	/**
	 * The page this window serves. getPageWindow returns it, and release sets it to null, after
	 * which members that read it directly (name, id, getDocument) cannot work.
	 */
	public HtmlPage page_;
	/**
	 * Built lazily by getDocument, released and nulled by both release and onDestroyed.
	 */
	public JSDocumentValue document;
	/**
	 * onDestroyed cancels the timers only while this flag is true; if another object sets it to
	 * false, the timers survive a destroy of this window.
	 */
	public boolean isClearTimer = true;
	private String defaultStatus;
	/**
	 * Shared by setTimeout and setInterval and pre-incremented before each store, so the first
	 * timer gets id 101 and the next, of either kind, gets 102. One-shot and repeating ids
	 * therefore never collide in hashMapTime_.
	 */
	private int timerId = 100;

	/**
	 * Maps timer id to its Timer. clearTimeout and clearInterval remove entries. A one-shot timer
	 * cancels itself after firing, but its entry stays here until cleared or until onDestroyed
	 * empties the map and sets it to null.
	 */
	protected HashMap<Integer, java.util.Timer> hashMapTime_ = null;

	/**
	 * Returns the live map rather than a copy; it is null after onDestroyed has run.
	 */
	public HashMap<Integer, java.util.Timer> getTimerMap() {
		return hashMapTime_;
	}

	/**
	 * Same lazy pattern as every helper getter below: build the helper with this window as owner
	 * on first read, then return the cached instance on every later read.
	 */
	public JSPluginManager jsGet_PluginManager() {
		if (pluginManager == null)
			pluginManager = new JSPluginManager(this);
		return pluginManager;
	}

	/**
	 * Util and util return the one cached JSUtil, so scripts may use either spelling and still
	 * share state.
	 */
	public JSUtil jsGet_Util() {
		if (util == null)
			util = new JSUtil(this);
		return util;
	}

	/**
	 * Lower-case alias of Util that goes through the same null check and field.
	 */
	public JSUtil jsGet_util() {
		if (util == null)
			util = new JSUtil(this);
		return util;
	}

	/**
	 * Util2 and util2 share one cached JSUtil2 in the same way.
	 */
	public JSUtil2 jsGet_Util2() {
		if (util2 == null)
			util2 = new JSUtil2(this);
		return util2;
	}
	
	public JSUtil2 jsGet_util2() {
		if (util2 == null)
			util2 = new JSUtil2(this);
		return util2;
	}
	
	public JSWeiboUtil jsGet_WeiboUtil() {
		if (weiboUtil == null)
			weiboUtil = new JSWeiboUtil(this);
		return weiboUtil;
	}
	
	public JSBaiduTtsUtil jsGet_BaiduTtsUtil() {
		if (baiduTtsUtil == null)
			baiduTtsUtil = new JSBaiduTtsUtil(this);
		return baiduTtsUtil;
	}
	
	public JSMobSmsUtil jsGet_MobSmsUtil() {
		if (MobSmsUtil == null) {
			MobSmsUtil = new JSMobSmsUtil(this);
		}
		return MobSmsUtil;
	}
	
	public JSPushMailUtil jsGet_PushMailUtil() {
		if (pushmailUtil == null) {
			pushmailUtil = new JSPushMailUtil(this);
		}
		return pushmailUtil;
	}
	
	public JSMeChatUtil jsGet_MeChatUtil() {
		if (meChatUtil == null) {
			meChatUtil = new JSMeChatUtil(this);
		}
		return meChatUtil;
	}
	
	public JSBaiduNavigationUtil jsGet_BaiduNavigationUtil() {
		if (baiduNavigationUtil == null) {
			baiduNavigationUtil = new JSBaiduNavigationUtil(this);
		}
		return baiduNavigationUtil;
	}
	
	public JSMplusUtil jsGet_MplusUtil() {
		if (mplusUtil == null) {
			mplusUtil = new JSMplusUtil(this);
		}
		return mplusUtil;
	}
	
	public JSBaiduMtjUtil jsGet_BaiduMtjUtil() {
		if (baiduMtjUtil == null) {
			baiduMtjUtil = new JSBaiduMtjUtil(this);
		}
		return baiduMtjUtil;
	}

	public JSUaaManager jsGet_UaaManager() {
		if (uaaManager == null) {
			uaaManager = new JSUaaManager(this);
		}
		return uaaManager;
	}

	public JSBgServiceUtil jsGet_BgServiceUtil() {
		if (bgServiceUtil == null) {
			bgServiceUtil = new JSBgServiceUtil(this);
		}
		return bgServiceUtil;
	}

	public JSBaiduPushUtil jsGet_BaiduPushUtil() {
		if (baiduPushUtil == null) {
			baiduPushUtil = new JSBaiduPushUtil(this);
		}
		return baiduPushUtil;
	}

	public JSBaidumapUtil jsGet_BaidumapUtil() {
		if (baidumapUtil == null) {
			baidumapUtil = new JSBaidumapUtil(this);
		}
		return baidumapUtil;
	}

	/**
	 * Unlike most helpers, the console object is built without a reference to this window.
	 */
	public JSConsoleValue jsGet_console() {
		if (consoleValue == null) {
			consoleValue = new JSConsoleValue();
		}
		return consoleValue;
	}

	public JSImageUtil jsGet_ImageUtil() {
		if (imageUtil == null) {
			imageUtil = new JSImageUtil(this);
		}
		return imageUtil;
	}
	
	public JSHwCardUtil jsGet_HwCardUtil() {
		if (hwCardUtil == null) {
			hwCardUtil = new JSHwCardUtil(this);
		}
		return hwCardUtil;
	}

	public JSAlipayUtil jsGet_AlipayUtil() {
		if (alipayUtil == null) {
			alipayUtil = new JSAlipayUtil(this);
		}
		return alipayUtil;
	}

	public JSUppayUtil jsGet_UppayUtil() {
		if (uppayUtil == null) {
			uppayUtil = new JSUppayUtil(this);
		}
		return uppayUtil;
	}

	public JSBgLocationUtil jsGet_BgLocationUtil() {
		if (bgLocationUtil == null) {
			bgLocationUtil = new JSBgLocationUtil(this);
		}
		return bgLocationUtil;
	}

	/**
	 * Log and log are aliases over one cached JSLogValue, which is also built without an owner.
	 */
	public JSLogValue jsGet_Log() {
		if (log == null) {
			log = new JSLogValue();
		}
		return log;
	}

	public JSLogValue jsGet_log() {
		if (log == null) {
			log = new JSLogValue();
		}
		return log;
	}

	/**
	 * ImUtil and imUtil share one JSImUtil, built without an owner reference.
	 */
	public JSImUtil jsGet_ImUtil() {
		if (imUtil == null) {
			imUtil = new JSImUtil();
		}
		return imUtil;
	}

	public JSImUtil jsGet_imUtil() {
		if (imUtil == null) {
			imUtil = new JSImUtil();
		}
		return imUtil;
	}

	public JSQqUtil jsGet_QqUtil() {
		if (QqUtil == null) {
			QqUtil = new JSQqUtil(this);
		}
		return QqUtil;
	}

	public JSWeixinUtil jsGet_WeixinUtil() {
		if (weixinUtil == null) {
			weixinUtil = new JSWeixinUtil(this);
		}
		return weixinUtil;
	}

	public JSBaiduVoiceUtil jsGet_BaiduVoiceUtil() {
		if (baiduVoiceUtil == null) {
			baiduVoiceUtil = new JSBaiduVoiceUtil(this);
		}
		return baiduVoiceUtil;
	}
	
	public JSDecodeUtil jsGet_DecodeUtil() {
		if (decodeUtil == null) {
			decodeUtil = new JSDecodeUtil(this);
		}
		return decodeUtil;
	}
	
	public JSXhsUaaManager jsGet_XhsUaaManager() {
		if (XHSUaaManager == null) {
			XHSUaaManager = new JSXhsUaaManager(this);
		}
		return XHSUaaManager;
	}
	
	public JSTouchIdUtil jsGet_TouchIdUtil() {
		if (touchIdUtil == null) {
			touchIdUtil = new JSTouchIdUtil(this);
		}
		return touchIdUtil;
	}
	
	public JSDrawUtil jsGet_DrawUtil() {
		if (drawUtil == null) {
			drawUtil = new JSDrawUtil(this);
		}
		return drawUtil;
	}

	public JSUmengMtjUtil jsGet_UmengMtjUtil() {
		if (mUmengMtjUtil == null) {
			mUmengMtjUtil = new JSUmengMtjUtil(this);
		}
		return mUmengMtjUtil;
	}
	
	public JSAccessAuthUtil jsGet_AccessAuthUtil() {
		if (mAccessAuthUtil == null) {
			mAccessAuthUtil = new JSAccessAuthUtil(this);
		}
		return mAccessAuthUtil;
	}
	public JSGeeUtil jsGet_GeeUtil() {
		if (mGeeUtil == null) {
			mGeeUtil = new JSGeeUtil(this);
		}
		return mGeeUtil;
	}
	
	public JSFhMtjUtil jsGet_FhMtjUtil() {
		if (fhMtjUtil == null) {
			fhMtjUtil = new JSFhMtjUtil(this);
		}
		return fhMtjUtil;
	}

	public JSFhImUtil jsGet_FhImUtil() {
		if (fhImUtil == null) {
			fhImUtil = new JSFhImUtil(this);
		}
		return fhImUtil;
	}

	public JSAppUtil jsGet_AppUtil() {
		if (appUtil == null) {
			appUtil = new JSAppUtil(this);
		}
		return appUtil;
	}

	/**
	 * localCache and LocalCache both go through getLocalCache, so they return the same object.
	 */
	public JSLocalCacheValue jsGet_localCache() {
		return getLocalCache();
	}

	public JSLocalCacheValue jsGet_LocalCache() {
		return getLocalCache();
	}

	/**
	 * The cache is given page_ only when it is first created; a later change to page_ is not
	 * passed on to an existing cache.
	 */
	public JSLocalCacheValue getLocalCache() {
		if (localCache == null) {
			localCache = new JSLocalCacheValue(this);
			localCache.setPage(page_);
		}
		return localCache;
	}

	/**
	 * document and Document both return the single object built by getDocument.
	 */
	public JSDocumentValue jsGet_document() {
		return getDocument();
	}

	public JSDocumentValue jsGet_Document() {
		return getDocument();
	}

	/**
	 * Only the timer map is created here; page_ and glob_ are not assigned, so members that go
	 * through them need those set elsewhere first.
	 */
	public JSWindowValue() {
		hashMapTime_ = new HashMap<Integer, java.util.Timer>();
	}
	
	/**
	 * Usual constructor: binds the page and makes glob_ this object, so the timer calls use this
	 * window's own map and counter.
	 */
	public JSWindowValue(HtmlPage page) {
		page_ = page;
		glob_ = this;
		hashMapTime_ = new HashMap<Integer, java.util.Timer>();
	}
	
	/**
	 * The scope argument is not stored; the result matches the no-argument constructor.
	 */
	public JSWindowValue(Scriptable scope) {
		hashMapTime_ = new HashMap<Integer, java.util.Timer>();
	}
	
	/**
	 * The window name is held by the page, so reading and writing it both go straight to page_.
	 */
	public String jsGet_name(){
		return page_.getName();
	}
	public void jsSet_name(String name){
		page_.setName(name);
	}
	
	/**
	 * Returns the page's unique identifier, the same value getId returns.
	 */
	public String jsGet_id(){
		return page_.pageUniqueIdentifier_;
	}

	/**
	 * Finds the window of the page that opened this one. A cached opener in the page's script
	 * object (parentGlob_) is used if it still belongs to one of the active window's pages.
	 * Otherwise the opener is taken as the nearest non-alert page below this page in the active
	 * window's page list, skipping alert pages. The result is cached back into parentGlob_, unless
	 * the found page belongs to the home app id, in which case null is returned. An index of 0
	 * also yields null.
	 */
	public JSWindowValue jsGet_openner(){
		JSWindowValue openner = null;
		JSWindowValue parentOpenner = null;
		// With no script object on the page there is no place to read or cache an opener, so null
		// is returned.
		if(getPageWindow().getJS() == null){
			return null;
		}
		parentOpenner = getPageWindow().getJS().parentGlob_;
		WinManagerModule wm = (WinManagerModule) EventManager.getInstance()
				.getModule(Module.MODULE_WINMANAGER);
		Window w = wm.getActiveWindow();
		if(parentOpenner != null){
			boolean isExist = false;
			HtmlPage htmlPage = null;
			ArrayList<HtmlPage> mHtmlPages = w.getHtmlPages();
			// Scans top-down and compares script global objects by identity to confirm the cached
			// opener's page is still open.
			for (int i = mHtmlPages.size() - 1; i >= 0; i--) {
				htmlPage = mHtmlPages.get(i);
				if(htmlPage.getJS().getGlobalObj()==parentOpenner){
					isExist = true;
					break;
				}
			}
			// The cached opener's page is gone, so the cache is cleared and the lookup below
			// recomputes it.
			if(!isExist){
				parentOpenner = null;
				getPageWindow().getJS().parentGlob_ = null;
			}
		}
		
		
		if(parentOpenner == null){
			// Starts from the active page index, but a page that recorded its own non-negative
			// pageIndex_ different from that uses its own. Example: active index 4 and pageIndex_
			// 2 gives 2.
			int pageIndex = w.getActivePageIndex();
			if(page_.pageIndex_ >= 0 && page_.pageIndex_ != pageIndex)
				pageIndex = page_.pageIndex_;

			// Index 0 is the bottom page, which has nothing below it to be its opener.
			if(pageIndex==0){
				return null;
			} else {
				ArrayList<HtmlPage> mHtmlPages = w.getHtmlPages();
				boolean isExist = false;
				HtmlPage htm = null;
				// skip alert pages on top, then take the nearest non-alert page below
				for (int i = pageIndex; i >= 0; i--) {
					if (!(mHtmlPages.get(i) instanceof AlertPage)) {
						if (i - 1 >= 0) {
							isExist = true;
							for (int j = i - 1; j >= 0; j--) {
								if (!(mHtmlPages.get(j) instanceof AlertPage)) {
									htm = mHtmlPages.get(j);
									break;
								}
							}
							break;
						}
					}
				}
				if(isExist && htm != null){
					// Pages of the home app never count as an opener. For any other page,
					// pageIndex_ is set to pageIndex-1 (2 in the example above) and its window is
					// cached in parentGlob_.
					if(!"home_exmobi@welmerex".equals(htm.appid_)){
						htm.pageIndex_ = pageIndex-1;
						parentOpenner = htm.getJS().getWindowValue();
						getPageWindow().getJS().parentGlob_ = parentOpenner;
						openner = parentOpenner;
						return openner;
					} else {
						return null;
					}
				} else {
					return null;
				}
			}
		} else {
			return parentOpenner;
		}


	}
	/**
	 * Java-side name accessors with the same page_ delegation as the name property.
	 */
	public String getName() {
		return page_.getName();
	}

	public void setName(String name) {
		page_.setName(name);
	}

	/**
	 * Stored and returned unchanged; nothing else in this class reads it.
	 */
	public String jsGet_defaultStatus() {
		return defaultStatus;
	}

	public void jsSet_defaultStatus(String status) {
		defaultStatus = status;
	}

	/**
	 * Wraps page_.document_ on the first call, so page_ must be bound by then; later calls return
	 * the cached wrapper.
	 */
	public JSDocumentValue getDocument() {
		if (document == null)
			document = new JSDocumentValue(this, page_.document_);
		return document;
	}

	/**
	 * Script form of the name setter: argument 0 is read through JSUtil.getParamString and written
	 * to the bound page.
	 */
	public void jsFunction_setName(Object[] args) {
		String name = JSUtil.getParamString(args, 0);
		getPageWindow().setName(name);
	}

	public String jsFunction_getName() {
		return getPageWindow().getName();
	}

	/**
	 * Informational alert with the tip title, no button text and no callback; used for every
	 * parameter-error message in this class.
	 */
	public void win_alert(android.content.Context act, String msg) {
		String title = Utils.getString(R.string.exmobi_res_msg_tip);
		Utils.showAlert(UIbase.AlertType.ALERT_INFO, title, msg, "", null, 0, act);
	}

	/**
	 * alert(message[, callback]). Every branch posts its dialog to Utils.openPageHander instead of
	 * showing it on the calling thread. The message is converted with Context.toString inside the
	 * posted Runnable. A Function second argument becomes the OK callback, run in the page's
	 * script object. Any other second argument behaves like the one-argument form. Any other
	 * argument count shows a parameter error.
	 */
	public void jsFunction_alert(final Object args[]) {
		JSWindowValue glob = this.glob_;
		org.mozilla.javascript.Context cx = glob.getPageWindow() != null ? glob.getPageWindow().js_.getContext() : null;
		HtmlPage pWindow = glob.getPageWindow();
		// With no bound page or no app context, the active window is used instead, and any alert
		// pages stacked on its top are removed first.
		if(pWindow==null||GaeaMain.getContext()==null){

			WinManagerModule wm = (WinManagerModule) EventManager.getInstance()
					.getModule(Module.MODULE_WINMANAGER);
			Window w = wm.getActiveWindow();
			pWindow = w.getActivePage();
			// Walks down from the top, removing each alert page, and stops at the first non-alert
			// page, which becomes pWindow and supplies the callback's script object.
			for(int i= w.getHtmlPages().size()-1;i>=0;i--){
				pWindow = w.getHtmlPages().get(i);
				if(pWindow instanceof AlertPage){
					w.removePage(pWindow);
				}else{
					break;
				}
			}
		}
		switch(args.length){
		case 1:{
			Utils.openPageHander.post(new Runnable() {
				public void run() {
					String message = org.mozilla.javascript.Context.toString(args[0]);
					win_alert(GaeaMain.getContext(), message);
				}
			});
			break;
		}
		case 2:{
			if(args[1] instanceof Function){
				Function fun = (Function)args[1];
				// The callback record pairs the script function with the page script that must run
				// it when OK is pressed.
				final JsCallBack callBackInfo = new JsCallBack();
				callBackInfo.okCallBackFun_ = fun;
				callBackInfo.jsScript_ = pWindow.getJS();
				final String title = Utils.getString(R.string.exmobi_res_msg_tip);
				Utils.openPageHander.post(new Runnable() {
					public void run() {
						String message = org.mozilla.javascript.Context.toString(args[0]);
						Utils.showAlert(UIbase.AlertType.ALERT_INFO, title, message, "", callBackInfo, 0,GaeaMain.getContext());
					}
				});
				
			}else{
				Utils.openPageHander.post(new Runnable() {
					public void run() {
						String message = org.mozilla.javascript.Context.toString(args[0]);
						win_alert(GaeaMain.getContext(), message);
					}
				});
				
			}
			break;	
		}
		default:{
			Utils.openPageHander.post(new Runnable() {
				public void run() {
					win_alert(GaeaMain.getContext(), "alert"
							+ Utils.getString(R.string.exmobi_jswindowvalue_paramerr));
				}});
		}
			
		}
	}

	/**
	 * confirm(message[, onOk[, onCancel]]). Unlike alert, the ask dialog is shown directly on the
	 * calling thread, and the fallback page comes from module 0's active window without removing
	 * alert pages. Non-function callback arguments become null callbacks. Any other argument count
	 * shows a parameter error.
	 */
	public void jsFunction_confirm(Object[] args) {
		JSWindowValue glob = this.glob_;
		if (glob.getPageWindow() != null)
			glob.getPageWindow().js_.getContext();
		HtmlPage pWindow = glob.getPageWindow();
		if(pWindow==null||GaeaMain.getContext()==null){
			pWindow = ((WinManagerModule) EventManager.getInstance().getModule(
					0)).getActiveWindow().getActivePage();
		}
		String title = Utils.getString(R.string.exmobi_res_msg_ask);
		switch (args.length) {
		case 1: {
			String content = org.mozilla.javascript.Context.toString(args[0]);
			Utils.showAlert(UIbase.AlertType.ALERT_ASK, title, content, "", null,
					0, GaeaMain.getContext());
			break;
		}
		// Two arguments: only an OK callback, taken from argument 1 when it is a Function.
		case 2: {
			String content = org.mozilla.javascript.Context.toString(args[0]);
			Function okFun = null;
			if (args[1] != null && args[1] instanceof Function) {
				okFun = (Function) args[1];
			}

			final JsCallBack callBackInfo = new JsCallBack();
			callBackInfo.okCallBackFun_ = okFun;
			callBackInfo.jsScript_ = pWindow.js_;
			Utils.showAlert(UIbase.AlertType.ALERT_ASK, title, content, "",
					callBackInfo, 0, GaeaMain.getContext());
			break;
		}
		// Three arguments: OK and cancel callbacks, each used only when it is a Function.
		case 3: {
			String content = org.mozilla.javascript.Context.toString(args[0]);
			Function okFun = null, cancelFun = null;
			if (args[1] != null && args[1] instanceof Function) {
				okFun = (Function) args[1];
			}
			if (args[2] != null && args[2] instanceof Function) {
				cancelFun = (Function) args[2];
			}

			final JsCallBack callBackInfo = new JsCallBack();
			callBackInfo.okCallBackFun_ = okFun;
			callBackInfo.cancelCallBackFun_ = cancelFun;
			callBackInfo.jsScript_ = pWindow.js_;
			Utils.showAlert(UIbase.AlertType.ALERT_ASK, title, content, "",
					callBackInfo, 0, GaeaMain.getContext());
			break;
		}
		default:
			win_alert(
					GaeaMain.getContext(),
					"confirm"
							+ Utils.getString(R.string.exmobi_jswindowvalue_paramerr));
		}
	}

	/**
	 * Closes the whole page group containing the bound page, as resolved by
	 * Utils.getHtmlGroupPageByPage; with no bound page, it closes the active page of module 0's
	 * active window. Arguments are ignored.
	 */
	public void jsFunction_close(Object[] args) {
		HtmlPage pWindow = glob_.getPageWindow();
		if(pWindow==null)
			pWindow = ((WinManagerModule) EventManager.getInstance().getModule(
					0)).getActiveWindow().getActivePage();
		else
			pWindow = Utils.getHtmlGroupPageByPage(pWindow);
		pWindow.closeWindow(GaeaMain.getContext(), true);
	}
	
	/**
	 * Static opener driven by an argument list. Target is 1 only when argument 1 is the string
	 * "true"; otherwise it is 0, and it defaults to 1 when only a url is given. A fifth argument
	 * is appended as a query string. Example: ("chat.xhtml", "true", "true", "", "a=1") appends
	 * "?a=1" to the resolved path. The open itself is posted to the handler.
	 */
	public static void openImPage(Object[] args, String type,
			final HtmlPage htmlPage) {
		String url = "";
		String style = "";
		int screenW = Utils.getScreenWidth();
		int screenH = Utils.getScreenHeight();
		int width = 0, height = 0;
		Size size = new Size();
		int target = 1;
		boolean isChatPage = true;
		boolean isRelative = false;
		String param = "";

		switch (args.length) {
		case 1:
			url = String.valueOf(args[0]);

			break;
		case 2:
			url = String.valueOf(args[0]);
			target = "true".equals(String.valueOf(args[1])) ? 1 : 0;

			break;

		case 3:
			url = String.valueOf(args[0]);
			target = "true".equals(String.valueOf(args[1])) ? 1 : 0;
			isChatPage = "true".equals(String.valueOf(args[2]));

			break;
		case 4:
			url = String.valueOf(args[0]);
			target = "true".equals(String.valueOf(args[1])) ? 1 : 0;
			isChatPage = "true".equals(String.valueOf(args[2]));
			style = String.valueOf(args[3]);
			if (style != null) {
				isRelative = style.indexOf("relative") >= 0 ? true : false;
			}
			size = Utils.getWidthAndHeightByStyle(style, screenW, screenH);
			width = size.width_;
			height = size.height_;

			break;
		case 5:
			url = String.valueOf(args[0]);
			target = "true".equals(String.valueOf(args[1])) ? 1 : 0;
			isChatPage = "true".equals(String.valueOf(args[2]));
			style = String.valueOf(args[3]);
			if (style != null) {
				isRelative = style.indexOf("relative") >= 0 ? true : false;
			}
			size = Utils.getWidthAndHeightByStyle(style, screenW, screenH);
			width = size.width_;
			height = size.height_;

			param = String.valueOf(args[4]);
			// Adds the leading "?" only when missing, so "a=1" and "?a=1" both end up as "?a=1",
			// and an empty string adds nothing.
			if (!(param.equals("") || param.startsWith("?"))) {
				param = "?" + param;
			}

			break;
		default:
		}

		// Relative paths are resolved against the page's app id, location, push identifier and
		// window before the query string is appended.
		url = Utils.getUrlPath(htmlPage.appid_, url, htmlPage.pageLocation_,
				htmlPage.pushidentifier_, htmlPage.pWindow_);
		if (!param.equals(""))
			url = url.concat(param);
		final AttributeLink link = new AttributeLink(url, (short) target,
				htmlPage.appid_);

		if (url != null) {
			link.appID_ = htmlPage.appid_;
			link.id_ = htmlPage.pageid_;
			Utils.openPageHander.post(new Runnable() {
				public void run() {
					htmlPage.handleLinkOpen(link, null, false,
							GaeaMain.getContext());
				}
			});
		}
	}

	/**
	 * open(url[, target[, popup[, style[, query]]]]). Target is 1 for anything but the string
	 * "false", so "0" still gives 1. Popup is set only by the exact string "true". A url starting
	 * with "http" is requested from the network. A popup reads a local file and shows it sized and
	 * centered. Anything else is resolved as a local path and opened through the page's link
	 * handling.
	 */
	public void jsFunction_open(Object[] args) {
		HtmlPage wp = glob_.getPageWindow();
		String url = "", style = "";
		int screenW = Utils.getScreenWidth();
		int screenH = Utils.getScreenHeight();
		int width = 0, height = 0;
		Size size = new Size();

		int target = 1;
		boolean isPopup = false;
		boolean isRelative = false;
		String param = "";
		switch (args.length) {
		case 1:
			url = String.valueOf(args[0]);

			break;
		case 2:
			url = String.valueOf(args[0]);
			target = !"false".equals(String.valueOf(args[1])) ? 1 : 0;

			break;

		case 3:
			url = String.valueOf(args[0]);
			target = !"false".equals(String.valueOf(args[1])) ? 1 : 0;
			isPopup = "true".equals(String.valueOf(args[2]));

			break;
		case 4:
			url = String.valueOf(args[0]);
			target = !"false".equals(String.valueOf(args[1])) ? 1 : 0;
			isPopup = "true".equals(String.valueOf(args[2]));
			style = String.valueOf(args[3]);
			if (style != null) {
				isRelative = style.indexOf("relative") >= 0 ? true : false;
			}
			size = Utils.getWidthAndHeightByStyle(style, screenW, screenH);
			width = size.width_;
			height = size.height_;

			break;
		case 5:
			url = String.valueOf(args[0]);
			target = !"false".equals(String.valueOf(args[1])) ? 1 : 0;
			isPopup = "true".equals(String.valueOf(args[2]));
			style = String.valueOf(args[3]);
			if (style != null) {
				isRelative = style.indexOf("relative") >= 0 ? true : false;
			}
			size = Utils.getWidthAndHeightByStyle(style, screenW, screenH);
			width = size.width_;
			height = size.height_;

			param = String.valueOf(args[4]);
			if (!(param.equals("") || param.startsWith("?"))) {
				param = "?" + param;
			}
			break;
		default:
			win_alert(GaeaMain.getContext(),
					"openData" + Utils.getString(R.string.exmobi_jswindowvalue_paramerr));
		}

		// The prefix test also matches "https". This branch sends only the url, the app id and the
		// optional push and channel ids, and ignores popup and style.
		if (url.startsWith("http")) {
			ConnentURLEvent e = new ConnentURLEvent(wp.appid_, 6);
			e.isGetImgReq_ = false;
			e.isNewWindow_ = false;
			e.target_ = (short) target;
			e.htmlPage_ = wp;
			if(e.htmlPage_!=null)
				e.htmlPageUniqueIdentifier_ = e.htmlPage_.uniqueIdentifier_;
			e.ctrlView_ = null;
			e.srcModule_ = Module.MODULE_WINMANAGER;
			e.postParam_.put("url", url);
			e.postParam_.put("appid", wp.appid_);
			// The push and channel ids are added only when non-empty.
			if(e.htmlPage_!=null&&wp.pushidentifier_.length() > 0){
				e.postParam_.put("pushidentifier", wp.pushidentifier_);
			}
			if(e.htmlPage_!=null&&wp.channelid_.length() > 0){
				e.postParam_.put("channelid", wp.channelid_);
			}
			// set referer
			e.pageLocation_ = Utils.getpageLocation(url);
			EventManager.getInstance().postEvent(
					1, e, GaeaMain.getContext());
		}else if(isPopup){
			PopupPageEvent e = new PopupPageEvent();
			if (param != null)
				Utils.getPageParameter(param, e.pageParameters_);
			StringBuffer xhtml = new StringBuffer();
			// The popup's markup is read from the resolved local file and parsed to inspect its
			// root element.
			FileUtils.readTxtFile(Utils.getUrlPath(
					wp.appid_, url, wp.pageLocation_,
					wp.pushidentifier_, wp.pWindow_), xhtml);


			String xhtml2 = xhtml.toString();
			HtmlDocument docXHtml = new HtmlDocument(null);
			docXHtml.loadXHtml(xhtml2);
			Element rootE = docXHtml.getRootElement();
			if (rootE != null) {

				// A root element whose type is "pop" (any case) has its own style, which replaces
				// the width, height and "relative" flag taken from argument 3.
				if (rootE.getAttributes()
						.getAttribute_Str(HtmlConst.ATTR_TYPE, "")
						.equalsIgnoreCase("pop")) {
					String style_size = rootE.getAttributes()
							.getAttribute_Str(HtmlConst.ATTR_STYLE, "");
					isRelative = style_size.indexOf("relative") >= 0 ? true : false;
					size = Utils.getWidthAndHeightByStyle(style_size, screenW, screenH);
					width = size.width_;
					height = size.height_;
				}
			}

			e.xhtml = xhtml2;

			e.isNewWindow = false;
			Rect_ client = new Rect_();
			// Clamping: a size of zero or less falls back to three quarters of the screen, and a
			// size over the screen is capped to it. Example: on 1080x1920 with no style the popup
			// is 810x1440 at x=(1080-810)/2=135, y=(1920-1440)/2=240.
			if (width <= 0) {
				width = screenW * 3 / 4;
			}
			if (width > screenW) {
				width = screenW;
			}
			if (height <= 0)
				height = screenH * 3 / 4;
			if (height > screenH) {
				height = screenH;
			}

			// A style containing "relative" asks the window manager for free-style placement
			// instead of the computed centered position.
			if(isRelative) e.isUseFreeStyleLocation_ = true;
			client.width_ = width;
			client.height_ = height;
			client.x_ = (screenW - client.width_) / 2;
			client.y_ = (screenH - client.height_) / 2;
			e.target = (short) target;
			e.client = client;
			e.style_ = style;
			e.clickModule_ = null;
			e.isSys_ = false;

			e.isNeedBg_ = true;
			e.pageLocation_ = wp.pageLocation_;
			e.pushidentifier_ = wp.pushidentifier_;
			e.channelid_ = wp.channelid_;
			EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, e, GaeaMain.getContext());
		}
		else{
			// Default branch: same resolve-and-post path as openPage, but with the caller's target
			// and the optional query string.
			url = Utils.getUrlPath(wp.appid_, url, wp.pageLocation_,
					wp.pushidentifier_, wp.pWindow_);
			if (!param.equals(""))
				url = url.concat(param);
			final AttributeLink link = new AttributeLink(url, (short) target,
					wp.appid_);
	
			if (url != null) {
				link.appID_ = wp.appid_;
				link.id_ = wp.pageid_;
				
				Utils.openPageHander.post(new Runnable() {
					public void run() {
						wp.handleLinkOpen(link, null, false, GaeaMain.getContext());
					}
				});
					
			}
		}
	}




	/**
	 * setInterval(code, ms). The delay comes from Context.toNumber and is truncated to int, and
	 * the same value is used for the first delay and the period. The timer thread never runs
	 * script itself: each tick posts an IntervalRunnable to the handler. The timer lives in
	 * glob_'s map, and its id is returned for clearInterval.
	 */
	public int jsFunction_setInterval(Object[] args) {

		final JSWindowValue window = this.glob_;
		org.mozilla.javascript.Context cx = window.getPageWindow().js_
				.getContext();
		java.util.Timer timer = new java.util.Timer();
		final Object javaScript = args[0];

		int time = (int) (cx.toNumber(args[1]));

		java.util.TimerTask task = new java.util.TimerTask() {

			@Override
			public void run() {
				try {
					// If posting fails, the error is shown and logged and the task is cancelled,
					// so no further ticks occur.
					Utils.openPageHander.post(new IntervalRunnable(javaScript,
							window, this));
				} catch (Exception e) {
					win_alert(GaeaMain.getContext(), e.getMessage());
					Log.e(e.getMessage());
					/**
					 *
					 * @see java.util.TimerTask#cancel().
					 * If a repeating task has been canceled, no further
					 *         executions will occur.
					 */
					cancel();

				}
			}
		};
		// Stored under its id before scheduling, so the id returned to the script is already in
		// the map when the first tick could fire.
		window.hashMapTime_.put(++window.timerId, timer);
		timer.schedule(task, time, time);
		return window.timerId;
	}

	/**
	 * An unknown or already cleared id is ignored. The entry is removed before the timer is
	 * cancelled. With no arguments a parameter error is shown instead.
	 */
	public void jsFunction_clearInterval(Object[] args) {
		if (args.length > 0) {
			final JSWindowValue window = this.glob_;
			org.mozilla.javascript.Context cx = window.getPageWindow().js_
					.getContext();
			int id = (int) (cx.toNumber(args[0]));
			java.util.Timer timer = window.hashMapTime_.get(id);
			if (timer != null) {
				window.hashMapTime_.remove(id);
				timer.cancel();
			}
		} else {
			win_alert(
					GaeaMain.getContext(),
					"clearInterval"
							+ Utils.getString(R.string.exmobi_jswindowvalue_paramsfail));
		}
	}

	public int jsFunction_setTimeout(Object[] args) {
		final java.util.Timer timer = new java.util.Timer();
		final JSWindowValue window = this.glob_;
		final HtmlPage htmlPage = window.getPageWindow();
		final Object javaScript = args[0];
		
		int time = (int) ((window.getPageWindow().js_.getContext())
				.toNumber(args[1]));
		
		java.util.TimerTask task = new java.util.TimerTask() {
			
			@Override
			public void run() {
				// Cancelling the Timer from inside its own task lets this run finish and makes it
				// the last, which ends the timer's background thread.
				timer.cancel();
				Utils.openPageHander.post(new Runnable() {
					public void run() {
						if (htmlPage != null && htmlPage.js_ != null && !htmlPage.isDispose){
                            org.mozilla.javascript.Context cx = window
									.getPageWindow().js_.getContext();
                            try{
	                            if(javaScript instanceof String) {	                            	
	                            	cx.evaluateString(htmlPage.js_.glob_, (String)javaScript, "javaScript", 1); 
	                            }else if(javaScript instanceof Function) {
	                            	Function func = (Function) javaScript;
	                                func.call(new Object[0]);
	                            }else {
	                                win_alert(GaeaMain.getContext(), "setTimeout"
	                                        + Utils.getString(R.string.exmobi_jswindowvalue_paramsfail));
	                            }
                            }catch(Exception e){
                            	win_alert(GaeaMain.getContext(), e.getMessage());
                                Log.e(e.getMessage());
                            }
                        }
                    }
				});
			}
		};
		// Uses the same pre-increment counter as setInterval: after a first setTimeout returns
		// 101, a following setInterval returns 102.
		window.hashMapTime_.put(++window.timerId, timer);
		timer.schedule(task, time);
		return window.timerId;
	}

	/**
	 * Same id lookup as clearInterval, but args[0] is read without a length check, so calling
	 * it with no argument throws.
	 */
	public void jsFunction_clearTimeout(Object[] args) {
		final JSWindowValue window = this.glob_;
		org.mozilla.javascript.Context cx = window.getPageWindow().js_
				.getContext();
		int id = (int) (cx.toNumber(args[0]));
		java.util.Timer timer = window.hashMapTime_.get(id);
		if (timer != null) {
			window.hashMapTime_.remove(id);
			timer.cancel();
		}

	}

	/**
	 * Opens a page from markup passed as argument 0, not from a url. Here popup is true for
	 * anything but "false", whereas open needs the exact "true". A popup is sized and centered as
	 * in open. Otherwise an OpenPageEvent carries the markup, the query parameters, target 1 or 0,
	 * and the page's location, app, push and channel ids. Every path posts to the window-manager
	 * module.
	 */
	public void openData(org.mozilla.javascript.Context cx, Scriptable scriptable,
			Object[] args, org.mozilla.javascript.Function fun)  {
		HtmlPage pWindow = glob_.getPageWindow();
		String xhtml = "", style = "";
		int screenW = Utils.getScreenWidth();
		int screenH = Utils.getScreenHeight();
		int width = 0, height = 0;
		Size size = new Size();
		int target = 1;
		boolean isPopup = false;
		boolean isRelative = false;
		String param = "";
		// Without a bound page, the active page supplies the ids copied onto the event.
		if(pWindow==null)
			pWindow = ((WinManagerModule) EventManager.getInstance()
					.getModule(Module.MODULE_WINMANAGER)).getActiveWindow()
					.getActivePage();
		switch (args.length) {
		case 1:
			xhtml = String.valueOf(args[0]);
			break;
		case 2:
			xhtml = String.valueOf(args[0]);
			target = !String.valueOf(args[1]).equals("false") ? 1 : 0;
			break;
		case 3:
			xhtml = String.valueOf(args[0]);
			target = !String.valueOf(args[1]).equals("false") ? 1 : 0;
			isPopup = !String.valueOf(args[2]).equals("false");
			break;
		case 4:
			xhtml = String.valueOf(args[0]);
			target = !String.valueOf(args[1]).equals("false") ? 1 : 0;
			isPopup = !String.valueOf(args[2]).equals("false");
			style = String.valueOf(args[3]);
			if (style != null) {
				isRelative = style.indexOf("relative") >= 0 ? true : false;
			}
			size = Utils.getWidthAndHeightByStyle(style, screenW, screenH);
			width = size.width_;
			height = size.height_;
			break;
		case 5:
			xhtml = String.valueOf(args[0]);
			target = !String.valueOf(args[1]).equals("false") ? 1 : 0;
			isPopup = !String.valueOf(args[2]).equals("false");
			style = String.valueOf(args[3]);
			if (style != null) {
				isRelative = style.indexOf("relative") >= 0 ? true : false;
			}
			size = Utils.getWidthAndHeightByStyle(style, screenW, screenH);
			width = size.width_;
			height = size.height_;
			param = String.valueOf(args[4]);
			if (!(param.equals("") || param.startsWith("?"))) {
				param = "?" + param;
			}
			break;
		default:
			win_alert(GaeaMain.getContext(), ""
					+ Utils.getString(R.string.exmobi_jswindowvalue_paramerr));
		}
		if(isPopup){
			PopupPageEvent event = new PopupPageEvent();
			event.xhtml = xhtml;

			// Query parameters are split into the event's parameter map instead of being appended
			// to a url.
			if (param != null)
				Utils.getPageParameter(param, event.pageParameters_);
			event.isNewWindow = false;
			event.target = (short) target;
			Rect_ client = new Rect_();

			HtmlDocument docXHtml = new HtmlDocument(null);
			docXHtml.loadXHtml(xhtml);
			Element rootE = docXHtml.getRootElement();
			if (rootE != null) {
				if (rootE.getAttributes()
						.getAttribute_Str(HtmlConst.ATTR_TYPE, "")
						.equalsIgnoreCase("pop")) {
					String style_size = rootE.getAttributes()
							.getAttribute_Str(HtmlConst.ATTR_STYLE, "");
					isRelative = style_size.indexOf("relative") >= 0 ? true : false;
					size = Utils.getWidthAndHeightByStyle(style_size, screenW, screenH);
					width = size.width_;
					height = size.height_;
				} 
			}

			if (width <= 0) {
				width = screenW * 3 / 4;
			}
			if (width > screenW) {
				width = screenW;
			}
			if (height <= 0)
				height = screenH * 3 / 4;
			if (height > screenH) {
				height = screenH;
			}
			client.width_ = width;
			client.height_ = height;
			client.x_ = (screenW - client.width_) / 2;
			client.y_ = (screenH - client.height_) / 2;
			if(isRelative) event.isUseFreeStyleLocation_ = true;
			event.client = client;
			event.target = (short) target;
			event.style_ = style;
			event.clickModule_ = null;
			event.isSys_ = false;
			event.isNeedBg_ = true;
			event.pushidentifier_ = pWindow.pushidentifier_;
			event.channelid_ = pWindow.channelid_;
			EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, event, GaeaMain.getContext());
		}else{
			OpenPageEvent event = new OpenPageEvent();

			HtmlDocument docXHtml = new HtmlDocument(null);
			docXHtml.loadXHtml(xhtml);
			Element rootE = docXHtml.getRootElement();
			if (rootE != null) {
				// The style is passed as popupStyle only when the markup parses to a root element.
				event.popupStyle = style;

			}
			event.xhtml_ = xhtml;

			if (!param.equals(""))
				Utils.getPageParameter(param, event.pageParameters_);
			event.isNewWindow_ = false;
			if (target != 0)
				event.target_ = 1; // _blank
			else
				event.target_ = 0;
			event.winType = !isPopup ? "" : "pop";
			event.pageLocation_ = pWindow.pageLocation_;
			event.appId_ = pWindow.appid_;
			event.pushidentifier_ = pWindow.pushidentifier_;
			event.channelid_ = pWindow.channelid_;
			EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, event, GaeaMain.getContext());
		}
	}

	/**
	 * Script entry point that passes the bound page's Rhino context and glob_ as scope and no
	 * function.
	 */
	public void jsFunction_openData(Object[] args) {
		openData(this.glob_.getPageWindow().js_.getContext(),
				this.glob_, args, null);
	}

	/**
	 * Returns the named page parameter, or the empty string when the key or the parameter map is
	 * missing, so scripts never receive null.
	 */
	public Object jsFunction_getParameter(Object[] args) {
		String key = JSUtil.getParamString(args, 0);
		HtmlPage pWindow = glob_.getPageWindow();
		if(pWindow==null)
			pWindow = ((WinManagerModule) EventManager.getInstance().getModule(
					0)).getActiveWindow().getActivePage();
		String ret = "";
		if (pWindow != null && pWindow.pageParameters_ != null) {
			String value = pWindow.pageParameters_.get(key);
			if (null != value) {
				ret = value;
			}
		}
		return ret;
	}
	/**
	 * Calls a named script function on the page. A name without a closing parenthesis gets "()"
	 * appended: "refresh" becomes "refresh()" while "add(1,2)" is kept as is. Any exception is
	 * logged and true is returned instead.
	 */
	public Object jsFunction_callFunction(Object[] args) {
		HtmlPage pWindow = glob_.getPageWindow();
		if(pWindow==null||GaeaMain.getContext()==null){
			pWindow = ((WinManagerModule) EventManager.getInstance().getModule(
					0)).getActiveWindow().getActivePage();
		}
		String jsfun = JSUtil.getParamString(args, 0);
		if(!jsfun.endsWith(")")){
			jsfun += "()";
		}
		try {
			return pWindow.js_.js_context_.callFunction(jsfun);
		} catch (Exception e) {
			Log.e("call js error = " + e);
			Log.e(e.getMessage());
			return true;
		} 
	}

	/**
	 * Reads args[0] and args[1] directly, so it needs at least two arguments. Nothing is stored
	 * when there is no bound page or when either argument is null.
	 */
	public void jsFunction_setStringSession(Object[] args) {
		HtmlPage pWindow = glob_.getPageWindow();
		if (pWindow != null && args[0] != null && args[1] != null) {
			pWindow.setStringSession(JSUtil.getParamString(args, 0),
					JSUtil.getParamString(args, 1));
		}
	}

	public void jsFunction_clearStringSession(Object[] args) {
		// clear page session String
		HtmlPage pWindow = glob_.getPageWindow();
		if (pWindow != null) {
			pWindow.clearStringSession();
		}
	}

	/**
	 * A missing key or an empty stored value both come back as null.
	 */
	public String jsFunction_getStringSession(Object[] args) {
		HtmlPage pWindow = glob_.getPageWindow();
		String value = null;

		String key = JSUtil.getParamString(args, 0);
		if (key != null && pWindow != null) {
			value = pWindow.getStringSession(key);
		}
		if (value == null || value.length() <= 0) {
			return null;
		}
		return value;
	}

	/**
	 * Only exactly one argument counts. Any other count, or an empty id, returns false without
	 * touching the page.
	 */
	public boolean jsFunction_savePageData(Object[] args) {
		HtmlPage pWindow = glob_.getPageWindow();
		String dataId = "";
		switch (args.length) {
		case 1:
			dataId = JSUtil.getParamString(args, 0);
			break;
		default:
			dataId = "";
		}
		boolean ret = false;
		if (dataId != null && dataId.length() > 0) {
			ret = pWindow.savePageData(dataId);
		}
		return ret;
	}

	/**
	 * Same single-argument rule as savePageData: the load happens only for a non-empty id, and
	 * otherwise false is returned.
	 */
	public boolean jsFunction_loadPageData(Object[] args) {
		HtmlPage pWindow = glob_.getPageWindow();
		String dataId = "";
		switch (args.length) {
		case 1:
			dataId = JSUtil.getParamString(args, 0);
			break;
		default:
			dataId = "";
		}

		boolean ret = false;
		if (dataId != null && dataId.length() > 0) {
			ret = pWindow.loadPageData(dataId);
		}
		return ret;
	}

	/**
	 * Removal follows the same one-argument, non-empty-id rule and returns the page's result.
	 */
	public boolean jsFunction_removePageData(Object[] args) {
		HtmlPage pWindow = glob_.getPageWindow();
		String dataId = "";
		switch (args.length) {
		case 1:
			dataId = JSUtil.getParamString(args, 0);
			break;
		default:
			dataId = "";
		}

		boolean ret = false;
		if (dataId != null && dataId.length() > 0) {
			ret = pWindow.removePageData(dataId);
		}
		return ret;
	}

	/**
	 * Existence check with the same rule; false also means that no check was made.
	 */
	public boolean jsFunction_isSavedPageData(Object[] args) {
		HtmlPage pWindow = glob_.getPageWindow();
		String dataId = "";
		switch (args.length) {
		case 1:
			dataId = JSUtil.getParamString(args, 0);
			break;
		default:
			dataId = "";
		}

		boolean ret = false;
		if (dataId != null && dataId.length() > 0) {
			ret = pWindow.isSavedPageData(dataId);
		}
		return ret;
	}

	/**
	 * One or two arguments are accepted, and in both cases dataId comes from getParamString(args,
	 * 1). Only ctrlId must be non-empty for the save to be attempted.
	 */
	public boolean jsFunction_saveCtrlData(Object[] args) {
		HtmlPage pWindow = glob_.getPageWindow();
		String ctrlId = "";
		String dataId = "";
		switch (args.length) {
		case 1:
			ctrlId = JSUtil.getParamString(args, 0);
			dataId = JSUtil.getParamString(args, 1);
			break;
		case 2:
			ctrlId = JSUtil.getParamString(args, 0);
			dataId = JSUtil.getParamString(args, 1);
			break;
		default:
			ctrlId = "";
			dataId = "";
		}

		boolean ret = false;
		if (ctrlId != null && ctrlId.length() > 0) {
			ret = pWindow.saveCtrlData(ctrlId, dataId);
		}
		return ret;
	}

	/**
	 * Needs exactly two arguments, both non-empty, unlike saveCtrlData, which accepts one.
	 */
	public boolean jsFunction_loadCtrlData(Object[] args) {
		HtmlPage pWindow = glob_.getPageWindow();
		String ctrlId = "";
		String dataId = "";
		switch (args.length) {
		case 2:
			ctrlId = JSUtil.getParamString(args, 0);
			dataId = JSUtil.getParamString(args, 1);
			break;
		default:
			ctrlId = "";
			dataId = "";
		}

		boolean ret = false;
		if (ctrlId != null && ctrlId.length() > 0 && dataId != null
				&& dataId.length() > 0) {
			ret = pWindow.loadCtrlData(ctrlId, dataId);
		}
		return ret;
	}

	/**
	 * Removal follows loadCtrlData's exactly-two, both-non-empty rule.
	 */
	public boolean jsFunction_removeCtrlData(Object[] args) {
		HtmlPage pWindow = glob_.getPageWindow();
		String ctrlId = "";
		String dataId = "";
		switch (args.length) {
		case 2:
			ctrlId = JSUtil.getParamString(args, 0);
			dataId = JSUtil.getParamString(args, 1);
			break;
		default:
			ctrlId = "";
			dataId = "";
		}

		boolean ret = false;
		if (ctrlId != null && ctrlId.length() > 0 && dataId != null
				&& dataId.length() > 0) {
			ret = pWindow.removeCtrlData(ctrlId, dataId);
		}
		return ret;
	}

	/**
	 * Check with the same two-argument rule; false also covers the case where no check was made.
	 */
	public boolean jsFunction_isSavedCtrlData(Object[] args) {
		HtmlPage pWindow = glob_.getPageWindow();
		String ctrlId = "";
		String dataId = "";
		switch (args.length) {
		case 2:
			ctrlId = JSUtil.getParamString(args, 0);
			dataId = JSUtil.getParamString(args, 1);
			break;
		default:
			ctrlId = "";
			dataId = "";
		}

		boolean ret = false;
		if (ctrlId != null && ctrlId.length() > 0 && dataId != null
				&& dataId.length() > 0) {
			ret = pWindow.isSavedCtrlData(ctrlId, dataId);
		}
		return ret;
	}

	/**
	 * Array sessions live on the active window, not on this page, so every page in that window
	 * shares them. Arguments from index 1 on become the stored string array under the id given in
	 * argument 0.
	 */
	public void jsFunction_setArraySession(Object[] args) {
		WinManagerModule wm = (WinManagerModule) EventManager.getInstance()
				.getModule(Module.MODULE_WINMANAGER);
		Window w = wm.getActiveWindow();
		String id = JSUtil.getParamString(args, 0);
		String[] values = JSUtil.toStringArray(args, 1);
		w.arraySession_.put(id, values);
	}

	/**
	 * Empties every array session of the active window, not just one id.
	 */
	public void jsFunction_clearArraySession(Object[] args) {
		WinManagerModule wm = (WinManagerModule) EventManager.getInstance()
				.getModule(Module.MODULE_WINMANAGER);
		Window w = wm.getActiveWindow();
		if (w != null && w.arraySession_ != null) {
			w.arraySession_.clear();
		}
	}

	/**
	 * An unknown id yields an empty script array rather than null.
	 */
	public Object jsFunction_getArraySession(Object[] args) {
		WinManagerModule wm = (WinManagerModule) EventManager.getInstance()
				.getModule(Module.MODULE_WINMANAGER);
		Window w = wm.getActiveWindow();
		String id = JSUtil.getParamString(args, 0);
		String[] values = w.arraySession_.get(id);
		if (values == null) {
			
				return new NativeArray();
		} else {
			
				return new NativeArray(values);
		}
	}

	/**
	 * scrollTo(position), posted as a type 1 scroll event for this page. "bottom", "top" and
	 * "middle" (any case) map to move directions. Any other value is parsed as a pixel offset,
	 * with unparsable or negative input becoming 0: "250" gives 250 and "abc" gives 0. An empty or
	 * missing argument posts nothing.
	 */
	public void jsFunction_scrollTo(Object[] args) {
		String position = "";
		switch (args.length) {
		case 1:
			position = JSUtil.getParamString(args, 0);
			break;
		default:
			position = "";
		}
		if (position.length() > 0) {
			ScrollPageEvent esp = new ScrollPageEvent();
			esp.type_ = 1;
			esp.pPage_ = this.glob_.getPageWindow();
			if (position.equalsIgnoreCase("bottom")) {
				esp.lParam_ = EventObj.MoveStatus.MoveDown;
			} else if (position.equalsIgnoreCase("top")) {
				esp.lParam_ = EventObj.MoveStatus.MoveUP;
			} else if (position.equalsIgnoreCase("middle")) {
				esp.lParam_ = EventObj.MoveStatus.MoveToCenter;
			} else {
				int value = Utils.parseToInt(position, 0);
				if (value <= 0) {
					value = 0;
				}
				esp.wParam_ = value;
			}
			EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, esp, GaeaMain.getContext());
		}
	}

	/**
	 * Type 2 relative scroll. The offset keeps its sign, so "-100" scrolls back, and unparsable
	 * text becomes 0.
	 */
	public void jsFunction_scrollBy(Object[] args) {
		String offset = "";
		switch (args.length) {
		case 1:
			offset = JSUtil.getParamString(args, 0);
			break;
		default:
			offset = "";
		}
		if (offset.length() > 0) {
			ScrollPageEvent esp = new ScrollPageEvent();
			esp.type_ = 2;
			esp.wParam_ = Utils.parseToInt(offset, 0);
			esp.pPage_ = this.glob_.getPageWindow();
			EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, esp, GaeaMain.getContext());
		}
	}

	/**
	 * Type 0 scroll that brings the control with the given id into view; an empty id posts
	 * nothing.
	 */
	public void jsFunction_scrollToCtrl(Object[] args) {
		String ctrlId = "";
		switch (args.length) {
		case 1:
			ctrlId = JSUtil.getParamString(args, 0);
			break;
		default:
			ctrlId = "";
		}

		if (ctrlId.length() > 0) {
			ScrollPageEvent esp = new ScrollPageEvent();
			esp.type_ = 0;
			esp.ctrlID_ = ctrlId;
			esp.pPage_ = this.glob_.getPageWindow();
			EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, esp, GaeaMain.getContext());
		}
	}

	/**
	 * Delegates to the page's begin call. Scripts pair it with endPreferenceChange, and both do
	 * nothing without a bound page.
	 */
	public void jsFunction_beignPreferenceChange(Object[] args) {
		HtmlPage pWindow = glob_.getPageWindow();
		if (pWindow != null) {
			pWindow.beignPreferenceChange();
		}
	}
	
	public String getId() {
		return page_.pageUniqueIdentifier_;
	}
	
	/**
	 * Closing half of the pair started by beignPreferenceChange.
	 */
	public void jsFunction_endPreferenceChange() {
		HtmlPage pWindow = glob_.getPageWindow();
		if (pWindow != null) {
			pWindow.endPreferenceChange();
		}
	}

	/**
	 * Opens a local page always as "_blank". With a Function second argument, that function and
	 * this page are stored in the window's pageCallBack_ before the open is posted to the handler.
	 */
	public void jsFunction_openPage(Object[] args) {
		String url = "";
		final HtmlPage pWindow = glob_.getPageWindow();
		switch (args.length) {
		case 1:
			url = String.valueOf(args[0]);
			break;
		case 2:
			url = String.valueOf(args[0]);
			if (args[1] != null && args[1] instanceof Function) {
				pWindow.pWindow_.pageCallBack_.htmlPage_ = pWindow;
				pWindow.pWindow_.pageCallBack_.pageOpenedFunction_ = (Function) args[1];
			}
			break;
		default:
			url = "";
		}

		url = Utils.getUrlPath(pWindow.appid_, url, pWindow.pageLocation_,
				pWindow.pushidentifier_, pWindow.pWindow_);
		short target = Utils.getTargetTypebyString("_blank");
		final AttributeLink link = new AttributeLink(url, target,
				pWindow.appid_);

		if (url != null) {
			link.appID_ = pWindow.appid_;
			link.id_ = pWindow.pageid_;
			
			Utils.openPageHander.post(new Runnable() {
				public void run() {
					pWindow.handleLinkOpen(link, null, false, GaeaMain.getContext());
				}
			});
		}
	}

	/**
	 * Acts on the active page of the active window, whichever page called it, and handles the
	 * close event synchronously rather than posting it.
	 */
	public void jsFunction_closeTopPage(Object[] args) {
		WinManagerModule wm = (WinManagerModule) EventManager.getInstance()
				.getModule(Module.MODULE_WINMANAGER);
		Window w = wm.getActiveWindow();
		HtmlPage pWindow = w.getActivePage();

		ClosePageEvent cpe = new ClosePageEvent();
		cpe.htmlPage_ = pWindow;
		EventManager.getInstance().handleEvent((short) 0,
				cpe, GaeaMain.getContext());
	}

	/**
	 * Title of the active page of the active window, not of this window's page.
	 */
	public String jsFunction_getTopTitle() {
		WinManagerModule wm = (WinManagerModule) EventManager.getInstance()
				.getModule(Module.MODULE_WINMANAGER);
		Window w = wm.getActiveWindow();
		HtmlPage pWindow = w.getActivePage();
		String title = pWindow.title_;
		return title;
	}

	/**
	 * Visible height of the active page's body view. The screen height is returned when the page
	 * has no view or no child with tag type 3.
	 */
	public int jsFunction_getTopBodyHeight() {
		WinManagerModule wm = (WinManagerModule) EventManager.getInstance()
				.getModule(Module.MODULE_WINMANAGER);
		Window w = wm.getActiveWindow();
		HtmlPage pWindow = w.getActivePage();
		BlockView bodyView = (BlockView) pWindow.getView();
		int height = Global.getGlobal().getScreenHeight();

		if (bodyView == null)
			return height;

		for (int i = 0; i < bodyView.childViews_.size(); i++) {
			View view = bodyView.childViews_.get(i);
			// 3 is the body element's tag type
			if (view.getTagType() == 3) {
				height = ((BlockView) view).VisiableSize().height_;
				break;
			}
		}
		return height;
	}

	/**
	 * Same search as getTopBodyHeight, but reads the body's full content height, which can exceed
	 * the visible height when the body scrolls.
	 */
	public int jsFunction_getTopBodyContentHeight() {
		WinManagerModule wm = (WinManagerModule) EventManager.getInstance()
				.getModule(Module.MODULE_WINMANAGER);
		Window w = wm.getActiveWindow();
		HtmlPage pWindow = w.getActivePage();
		BlockView bodyView = (BlockView) pWindow.getView();
		int height = Global.getGlobal().getScreenHeight();

		if (bodyView == null)
			return height;

		for (int i = 0; i < bodyView.childViews_.size(); i++) {
			View view = bodyView.childViews_.get(i);
			if (view.getTagType() == 3) {
				height = ((BodyView) view).getContentHeight();
				break;
			}
		}
		return height;
	}

	/**
	 * Same position rules as scrollTo, aimed at this window's page. The optional second Function
	 * argument is stored in the window's pageCallBack_ together with the page.
	 */
	public void jsFunction_scrollTopTo(Object[] args) {
		String position = "";
		HtmlPage pWindow = glob_.getPageWindow();
		switch (args.length) {
		case 1:
			position = JSUtil.getParamString(args, 0);
			break;
		case 2:
			position = JSUtil.getParamString(args, 0);
			if (args[1] != null && args[1] instanceof Function) {
				pWindow.pWindow_.pageCallBack_.htmlPage_ = pWindow;
				pWindow.pWindow_.pageCallBack_.pageOpenedFunction_ = (Function) args[1];
			}
			break;
		default:
			position = "";
		}
		if (position.length() > 0) {
			ScrollPageEvent esp = new ScrollPageEvent();
			esp.type_ = 1;
			esp.pPage_ = pWindow;
			if (position.equalsIgnoreCase("bottom")) {
				esp.lParam_ = EventObj.MoveStatus.MoveDown;
			} else if (position.equalsIgnoreCase("top")) {
				esp.lParam_ = EventObj.MoveStatus.MoveUP;
			} else if (position.equalsIgnoreCase("middle")) {
				esp.lParam_ = EventObj.MoveStatus.MoveToCenter;
			} else {
				int value = Utils.parseToInt(position, 0);
				if (value > 0)
					esp.wParam_ = value;
				else
					esp.wParam_ = 0;
			}
			EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, esp, GaeaMain.getContext());
		}
	}

	/**
	 * Saves the active page's canvas bitmap to the resolved file path at quality 100: PNG when the
	 * path ends with ".png", JPEG otherwise, so "shot.jpg" and "shot" both become JPEG. Without a
	 * canvas bitmap nothing is written. Write errors are only logged.
	 */
	public void jsFunction_saveScreenTo(Object[] args) {
		HtmlPage pWindow = glob_.getPageWindow();
		if (args.length > 0 ) {
			final String fileName = JSUtil.getParamString(args, 0);
			final String filePath = Utils.getUrlPath(pWindow.appid_, fileName,
					pWindow.pageLocation_, pWindow.pushidentifier_,
					pWindow.pWindow_);
			Bitmap bitmap = null;
			WinManagerModule wm = (WinManagerModule) EventManager.getInstance()
					.getModule(Module.MODULE_WINMANAGER);
			Window w = wm.getActiveWindow();
			HtmlPage topPage = w.getActivePage();
			if (topPage != null && topPage.getScreenView() != null
					&& topPage.getScreenView().getCanvas() != null) {
				bitmap = topPage.getScreenView().getCanvas().getBitmap();
			}
			if (bitmap != null) {
				try {
					FileOutputStream fos = new FileOutputStream(filePath);
					if (filePath.endsWith(".png")) {
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
					} else {
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					}
					fos.close();
				} catch (Exception e) {
					Log.e(e.getMessage());
				}
			}
		}
	}

	/**
	 * Returns the "drectpushparam" page parameter wrapped as NativeJson, or null when the page has
	 * no such parameter.
	 */
	public Object jsFunction_getPushParameters() {
		HtmlPage pWindow = glob_.getPageWindow();
		
		String ret=null;
		String drectpushparam = pWindow.pageParameters_.get("drectpushparam");
		ret=drectpushparam;
		if(ret == null) {
			
				return null;
		} else {
			
				return new NativeJson(ret);
		}
	}
	
	/**
	 * Parses "drectpushparam" as a JSON object and returns one string field: payload {"id":"7"}
	 * with key "id" gives "7". A missing parameter is parsed as an empty string, which throws and
	 * is logged, as is a missing key; both return "".
	 */
	public Object jsFunction_getPushParameter(Object[] args) {
		String key = JSUtil.getParamString(args, 0);
		HtmlPage pWindow = glob_.getPageWindow();
		String ret = "";
		if (pWindow != null && pWindow.pageParameters_ != null) {
			String payload = "";
			String drectpushparam = pWindow.pageParameters_.get("drectpushparam");
			if(drectpushparam!=null){
				payload = drectpushparam;
			}
			JSONObject jsonobj = null;
			try {
				jsonobj = new JSONObject(payload);
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			if(jsonobj!=null){
				try {
					ret = jsonobj.getString(key);
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
			}
		}
		return ret;
	}
	
	/**
	 * Reads the same "drectpushparam" page parameter as getPushParameters and returns the same
	 * result.
	 */
	public Object jsFunction_getNotificationParameters() {
		HtmlPage pWindow = glob_.getPageWindow();
		String ret=null;
		String drectpushparam = pWindow.pageParameters_.get("drectpushparam");
		ret=drectpushparam;
		if(ret == null) {
			return null;
		} else {
			return new NativeJson(ret);
		}
	}
	
	/**
	 * Same lookup and the same "" fallbacks as getPushParameter, over the same parameter.
	 */
	public Object jsFunction_getNotificationParameter(Object[] args) {
		String key = JSUtil.getParamString(args, 0);
		HtmlPage pWindow = glob_.getPageWindow();
		String ret = "";
		if (pWindow != null && pWindow.pageParameters_ != null) {
			String payload = "";
			String drectpushparam = pWindow.pageParameters_.get("drectpushparam");
			if(drectpushparam!=null){
				payload = drectpushparam;
			}
			JSONObject jsonobj = null;
			try {
				jsonobj = new JSONObject(payload);
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			if(jsonobj!=null){
				try {
					ret = jsonobj.getString(key);
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
			}
		}
		return ret;
	}
	
	/**
	 * Stores only with at least two arguments and only while Global's intentValue map exists; the
	 * value goes into mamIntentValue under the app id.
	 */
	public void jsFunction_setMamParameter(Object[] args) {
		if (args != null && args.length >= 2
				&& Global.getGlobal().intentValue != null) {
			String appId = JSUtil.getParamString(args, 0);
			String value = JSUtil.getParamString(args, 1);

			Global.getGlobal().mamIntentValue.put(appId, value);
		}
	}

	/**
	 * Null when the app id is empty or when mamIntentValue is missing or empty.
	 */
	public String jsFunction_getMamParameter(Object[] args) {
		String values = null;
		String appid = JSUtil.getParamString(args, 0);
		if (appid != null && appid.length() > 0 
				&& Global.getGlobal().mamIntentValue != null
				&& Global.getGlobal().mamIntentValue.size() > 0) {
			values = Global.getGlobal().mamIntentValue.get(appid);
		}
		return values;
	}

	/**
	 * Writes into the same mamIntentValue map, under the same guard, as setMamParameter.
	 */
	public void jsFunction_setExMobiMamParameter(Object[] args) {
		if (args != null && args.length >= 2
				&& Global.getGlobal().intentValue != null) {
			String appId = JSUtil.getParamString(args, 0);
			String value = JSUtil.getParamString(args, 1);

			Global.getGlobal().mamIntentValue.put(appId, value);
		}
	}

	/**
	 * Same lookup as getMamParameter, so both getters see the same entries.
	 */
	public String jsFunction_getExMobiMamParameter(Object[] args) {
		String values = null;
		String appid = JSUtil.getParamString(args, 0);
		if (appid != null && appid.length() > 0 
				&& Global.getGlobal().mamIntentValue != null
				&& Global.getGlobal().mamIntentValue.size() > 0) {
			values = Global.getGlobal().mamIntentValue.get(appid);
		}
		return values;
	}
	
	/**
	 * Looks up the app id from page_ or, without a page, from the active window. An app with no
	 * entries falls back to the home app's parameters. Returns null when the key is absent.
	 */
	public Object jsFunction_getNativeParameter(Object[] args) {
		
		String key = JSUtil.getParamString(args, 0);
		String appid = "";
		if (page_ != null){
			appid = page_.appid_;
		}else{
			WinManagerModule wm = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
			Window w = wm.getActiveWindow();
			appid = w.appId_;
		}
		
		HashMap<String, String> hashmap = Global.getGlobal().intentValue.get(appid);
		if(hashmap==null||hashmap.size()<=0){ 
		    hashmap = Global.getGlobal().intentValue.get("home_exmobi@welmerex");
		}
		String value = null;
		if (hashmap != null && hashmap.size() > 0) {
			value = hashmap.get(key);
		}
		
		return value;
	}
	
	/**
	 * Same app-id choice and home-app fallback as getNativeParameter, returned as an array of
	 * key/value records. The order follows HashMap iteration and is not defined.
	 */
	public Object jsFunction_getNativeParameters() {
		
		ArrayList<JSParameterInfo> list = new ArrayList<JSParameterInfo>();
		String appid = "";
		if (page_ != null){
			appid = page_.appid_;
		}else{
			WinManagerModule wm = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
			Window w = wm.getActiveWindow();
			appid = w.appId_;
		}
		HashMap<String, String> hashmap =Global.getGlobal().intentValue.get(appid);
		if(hashmap==null||hashmap.size()<=0){ 
		    hashmap = Global.getGlobal().intentValue.get("home_exmobi@welmerex");
		}
		
		if (hashmap != null && hashmap.size() > 0) {
			Object[] keyArray = hashmap.keySet().toArray();
			for(int j = 0; j < keyArray.length; j++) {
				String key = (String)keyArray[j];
				String value = hashmap.get(key);
				JSParameterInfo paramInfo = new JSParameterInfo();
				paramInfo.key = key;
				paramInfo.value = value;
				list.add(paramInfo);
			}
		}
		
		return new NativeArray(list.toArray());
	}
	
	/**
	 * Type 1 launches one navigation app and any other value launches the second. The pending
	 * ContextMenuView.naviInfo must be set beforehand and is cleared afterwards. A missing app
	 * shows a toast and nothing is launched.
	 */
	public void jsFunction_openNavi(Object[] args) {
		int type = JSUtil.getParamInteger(args, 0);
		NaviInfo naviInfo = ContextMenuView.naviInfo;
		
		if(type == 1 ){
			if(!Utils.apkInstalled("com.baidu.BaiduMap")){
				Toast.makeText(GaeaMain.getContext(), "百度地图未安装，无法导航", Toast.LENGTH_LONG).show();;
				ContextMenuView.naviInfo = null;
				return;
			}
			// The intent: URI carries the start and end coordinates plus the coordinate type. Its
			// fragment names the scheme and target package, so Intent.getIntent yields an intent
			// bound to that package. A parse failure is swallowed and nothing is launched.
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append("intent://map/direction?");
			stringBuffer.append("origin=name:|latlng:"+naviInfo.start_lat+","+naviInfo.start_lon);
			stringBuffer.append("&destination=name:|latlng:"+naviInfo.end_lat+","+naviInfo.end_lon+
					"&coord_type="+naviInfo.coordType);
			stringBuffer.append("&mode=driving");
			stringBuffer.append("&src=welmerex|ExMobi#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
			
			Intent intent;
			try {
				intent = Intent.getIntent(stringBuffer.toString());
				GaeaMain.getContext().startActivity(intent);
			} catch (URISyntaxException e) {
				
			}
			
		}else{//打开高德地图
			if(!Utils.apkInstalled("com.autonavi.minimap")){
				Toast.makeText(GaeaMain.getContext(), "高德地图未安装，无法导航", Toast.LENGTH_LONG).show();;
				ContextMenuView.naviInfo = null;
				return;
			}
			StringBuffer stringBuffer = new StringBuffer();
			// Only the destination and its name are sent to the second app; the start coordinates
			// are not used.
			stringBuffer.append("androidamap://navi?sourceApplication=ExMobi");;
			stringBuffer.append("&lat="+naviInfo.end_lat);
			stringBuffer.append("&lon="+naviInfo.end_lon);
			stringBuffer.append("&name="+naviInfo.end_name);
			// coordType is compared exactly: "gcj02" gives style=0 and anything else gives
			// style=1. A null coordType would throw here.
			if(naviInfo.coordType.equals("gcj02")){
				stringBuffer.append("&style=0");
			}else{
				stringBuffer.append("&style=1");
			}
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.addCategory("android.intent.category.DEFAULT");
			intent.setData(Uri.parse(stringBuffer.toString()));
			
			intent.setPackage("com.autonavi.minimap");
			GaeaMain.getContext().startActivity(intent);
		}
		
		// Reached after either launch attempt, including a swallowed parse failure, so the pending
		// destination is never reused.
		ContextMenuView.naviInfo = null;
	}
	/**
	 * Returns page_ as is; null before a page is bound or after release.
	 */
	public HtmlPage getPageWindow() {
		return page_;
	}
	
	/**
	 * Cancels every timer when isClearTimer is true, then drops the map, so getTimerMap returns
	 * null afterwards. It releases the document and calls onDestroy on each helper handled here
	 * that was created, nulling it so a later read builds a new one.
	 */
	public void onDestroyed(){
		if (hashMapTime_ != null && isClearTimer) {
			java.util.Collection<java.util.Timer> collection = hashMapTime_.values();
			for(java.util.Timer timer : collection){
				timer.cancel();
			}
			isClearTimer = true;
			hashMapTime_.clear();
			hashMapTime_ = null;
		}
		if(document != null){
			document.release();
			document = null;
		}
		if(util != null){
			util.onDestroy();
			util = null;
		}
		if(util2 != null){
			util2.onDestroy();
			util2 = null;
		}
		if(uaaManager != null){
			uaaManager.onDestroy();
			uaaManager = null;
		}
		if(bgServiceUtil != null){
			bgServiceUtil.onDestroy();
			bgServiceUtil = null;
		}
		if(baiduPushUtil != null){
			baiduPushUtil.onDestroy();
			baiduPushUtil = null;
		}
		if(baidumapUtil != null){
			baidumapUtil.onDestroy();
			baidumapUtil = null;
		}
		if(imageUtil != null){
			imageUtil.onDestroy();
			imageUtil = null;
		}
		if(consoleValue != null){
			consoleValue.onDestroy();
			consoleValue = null;
		}
		if(alipayUtil != null){
			alipayUtil.onDestroy();
			alipayUtil = null;
		}
		if(uppayUtil != null){
			uppayUtil.onDestroy();
			uppayUtil = null;
		}
		if(bgLocationUtil != null){
			bgLocationUtil.onDestroy();
			bgLocationUtil = null;
		}
		if(weixinUtil != null){
			weixinUtil.onDestroy();
			weixinUtil = null;
		}
		if(log != null){
			log.onDestroy();
			log = null;
		}
		if(localCache != null){
			localCache.onDestroy();
			localCache = null;
		}
		if(pluginManager != null){
			pluginManager.onDestroy();
			pluginManager = null;
		}
		if(imUtil != null){
			imUtil.onDestroy();
			imUtil = null;
		}
		if(QqUtil != null){
			QqUtil.onDestroy();
			QqUtil = null;
		}
		if(baiduVoiceUtil != null){
			baiduVoiceUtil.onDestroy();
			baiduVoiceUtil = null;
		}
		if(hwCardUtil != null){
			hwCardUtil.onDestroy();
			hwCardUtil = null;
		}
		if(decodeUtil != null){
			decodeUtil.onDestroy();
			decodeUtil = null;
		}
		if(XHSUaaManager != null){
			XHSUaaManager.onDestroy();
			XHSUaaManager = null;
		}
		if(touchIdUtil != null){
			touchIdUtil.onDestroy();
			touchIdUtil = null;
		}
		if (baiduTtsUtil != null) {
			baiduTtsUtil.onDestroy();
			baiduTtsUtil = null;
		}
	}

	/**
	 * Only detaches the page and frees the document; timers and helpers are left for onDestroyed.
	 */
	public void release(){
		page_ = null;
		if(document != null){
			document.release();
			document = null;
		}
	}	

	/**
	 * Java-side name for this object; it matches the objName property.
	 */
	public String getObjName() {
		return "window";
	}
	
	public JSWindowValue getWindow() {
		return this;
	}
	
	public String jsGet_objName() {
		return "window";
	}
	
	@Override
	public String toString() {
		return "[Object window]";
	}

	/**
	 * self and window both return this object, so window.self.window resolves back to the same
	 * instance.
	 */
	public JSWindowValue jsGet_self() {
		return this;
	}
	
	public JSWindowValue jsGet_window() {
		return this;
	}

	/**
	 * One interval tick run on the handler thread. scope is glob_'s window, and its page is looked
	 * up again on every tick. Nothing runs if that page or its script object is gone. A string is
	 * evaluated in the page's global scope and a function is called with no arguments. Another
	 * type, or an exception, shows an alert and cancels the timer task so no further ticks run.
	 */
	final class IntervalRunnable implements Runnable {
		Object javaScript;
		Scriptable scope;
		java.util.TimerTask timerTask;

		public IntervalRunnable(Object javaScript, Scriptable scope,
				java.util.TimerTask timerTask) {
			super();
			this.javaScript = javaScript;
			this.scope = scope;
			this.timerTask = timerTask;
		}

		public void run() {
			HtmlPage htmlPage = ((JSWindowValue) scope).getPageWindow();
			if (htmlPage != null && htmlPage.js_ != null) {
				org.mozilla.javascript.Context cx = htmlPage.js_.getContext();
				if (htmlPage != null) {
					try {

						if (javaScript instanceof String) {

							cx.evaluateString(htmlPage.js_.glob_,
									(String) javaScript, "javaScript", 1);
						} else if (javaScript instanceof Function) {
							Function func = (Function) javaScript;
							func.call(new Object[0]);
						} else {
							win_alert(
									GaeaMain.getContext(),
									"setInterval"
											+ Utils.getString(R.string.exmobi_jswindowvalue_paramsfail));
							timerTask.cancel();
						}
						// After each successful tick the page view, if any, is invalidated so that
						// it is redrawn.
						if (htmlPage.getView() != null)
							htmlPage.getView().invalidate();
					} catch (Exception e) {
						win_alert(GaeaMain.getContext(), e.getMessage());
						Log.e(e.getMessage());
						timerTask.cancel();
					}
				}
			}
		}
	}	

}

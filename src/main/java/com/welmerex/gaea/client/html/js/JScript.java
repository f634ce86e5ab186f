/*
 * Sets up one script engine for an HtmlPage and routes calls into it. The constructor enters a
 * Context, builds the global window object glob_ from that context with the page as its argument,
 * then registers on that global every host class that scripts may construct. Callers then run
 * source text through parseScript, or invoke script functions by Function object or by name. Those
 * calls either run at once on the calling thread (callUIJSFunction) or are queued through
 * Utils.openPageHander (callJSFunction). onDestroyed queues the context exit on that same handler
 * and tears down the window object.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.SpiderMonkey;

public class JScript {
	/**
	 * Js的全局变量
	 */
	public JSWindowValue glob_ = null;

	/**
	 * 上下文
	 */
	public Context js_context_ = null;

	/**
	 * Holds the page given to the constructor and is assigned nowhere else here. The pWindow_ !=
	 * null checks in the call methods therefore skip work only when the constructor received null.
	 * The page is also the argument for building the window and the this-wrapper in parseScript.
	 */
	private HtmlPage pWindow_ = null;

	public JSWindowValue parentGlob_ = null;

	/**
	 * Setup is eager: when this returns, js_context_ and glob_ are ready unless initDefineFunction
	 * caught an exception, in which case either can still be null. parseScript and the by-name
	 * call methods run their engine calls inside try blocks that log and swallow exceptions.
	 */
	public JScript(HtmlPage p) {
			pWindow_ = p;
			initDefineFunction();
	}

	/**
	 * Order matters here: the context must be entered before the global is built, and glob_ must
	 * exist before any defineClass call, because every registration targets it.
	 */
	private void initDefineFunction() {
		// This runs before the try block, so an exception from it is not logged here and
		// propagates out of the constructor.
		SpiderMonkey.gInstance.Init();
		try {
			// Context.enter associates the context with the current thread, so the thread that
			// builds this JScript is the one the context is entered on.
			js_context_ = Context.enter();

			// initStandardObjects receives the page as its argument array, the window class and
			// that class's fully qualified name. Its result is cast to JSWindowValue; any other
			// type raises a ClassCastException, which the catch below logs.
			String windowName = JSWindowValue.class.getName();

			// 设置全局变量window
			glob_ = (JSWindowValue) js_context_.initStandardObjects(
					new Object[] { pWindow_ }, JSWindowValue.class, windowName);

			// 设置全局变量addwindow
			ScriptableObject.defineClass(glob_, JSWindowCopyValue.class, "JSWindowCopyValue");
			// 方法
			ScriptableObject.defineClass(glob_,JSGpsValue.class, "Gps");
			ScriptableObject.defineClass(glob_,JSProgressBar.class, "ProgressBar");
			ScriptableObject.defineClass(glob_,JSMailObjectValue.class, "MailObject");
			ScriptableObject.defineClass(glob_,JSTimeWindowValue.class, "TimeWindow");
			ScriptableObject.defineClass(glob_,JSCameraWindowValue.class, "CameraWindow");
			ScriptableObject.defineClass(glob_,JSLocationValue.class, "Location");
			
			ScriptableObject.defineClass(glob_,XMLHttpRequest.class, "XMLHttpRequest");//new ajax method
			ScriptableObject.defineClass(glob_,JSAppManagerValue.class, "AppManager");
			ScriptableObject.defineClass(glob_,JSBaiduLocation.class, "BaiduLocation");
			
			// From here on many registrations pass only the class. The three-argument calls above
			// and below pass the class together with an explicit name string, for example
			// JSGpsValue with "Gps".
			ScriptableObject.defineClass(glob_, JSTouchIdUtil.class);
			ScriptableObject.defineClass(glob_, JSXhsUaaManager.class);
			ScriptableObject.defineClass(glob_, JSDecodeUtil.class);
			ScriptableObject.defineClass(glob_, JSBaiduVoiceUtil.class);
			ScriptableObject.defineClass(glob_, JSQqUtil.class);
			ScriptableObject.defineClass(glob_, JSWeixinUtil.class);
			ScriptableObject.defineClass(glob_, JSImUtil.class);
			
			// JSLogValue方法
			ScriptableObject.defineClass(glob_, JSLogValue.class);
			// JSUtil方法
			ScriptableObject.defineClass(glob_, JSUtil.class);
			ScriptableObject.defineClass(glob_, JSUtil2.class);
			ScriptableObject.defineClass(glob_, JSWeiboUtil.class);

			ScriptableObject.defineClass(glob_,JSUaaManager.class);
			ScriptableObject.defineClass(glob_, JSBgServiceUtil.class);
			ScriptableObject.defineClass(glob_, JSBaiduPushUtil.class);
			ScriptableObject.defineClass(glob_, JSBaidumapUtil.class);
			ScriptableObject.defineClass(glob_, JSConsoleValue.class);//for web log
			
			ScriptableObject.defineClass(glob_, JSImageUtil.class);
			ScriptableObject.defineClass(glob_, JSAlipayUtil.class);
			ScriptableObject.defineClass(glob_, JSUppayUtil.class);
			ScriptableObject.defineClass(glob_, JSBgLocationUtil.class);
			

			ScriptableObject.defineClass(glob_, JSDocumentValue.class);
			ScriptableObject.defineClass(glob_, JSLocalCacheValue.class);
			ScriptableObject.defineClass(glob_, JSCacheValue.class);
			ScriptableObject.defineClass(glob_, JSAnchorValue.class);
			ScriptableObject.defineClass(glob_, JSButtonValue.class);
			ScriptableObject.defineClass(glob_, JSCheckBoxValue.class);
			ScriptableObject.defineClass(glob_, JSDateBaseValue.class, "DataBase");
			
			ScriptableObject.defineClass(glob_, JSDivValue.class);
			ScriptableObject.defineClass(glob_, JSEDivValue.class);
			ScriptableObject.defineClass(glob_, JSScrollValue.class);
			ScriptableObject.defineClass(glob_, JSHdivValue.class);
			ScriptableObject.defineClass(glob_, JSHLayoutValue.class);
			ScriptableObject.defineClass(glob_, JSXMLElementValue.class, "XMLElement");
			ScriptableObject.defineClass(glob_, JSFormValue.class);
			ScriptableObject.defineClass(glob_, JSHiddenValue.class);
			ScriptableObject.defineClass(glob_, JSImgValue.class);
			ScriptableObject.defineClass(glob_, JSInputTextValue.class);
			ScriptableObject.defineClass(glob_, JSAnimationMenuValue.class);
			ScriptableObject.defineClass(glob_, JSOptionValue.class, "Option");
			ScriptableObject.defineClass(glob_, JSRadioButtonValue.class);

			ScriptableObject.defineClass(glob_, JSSelectValue.class);
			ScriptableObject.defineClass(glob_, JSESelectValue.class);
			ScriptableObject.defineClass(glob_, JSTextAreaValue.class);
			ScriptableObject.defineClass(glob_, JSXMLAttributeValue.class, "XMLAttribute");
			ScriptableObject.defineClass(glob_, JSXMLDocumentValue.class, "XMLDocument");
			ScriptableObject.defineClass(glob_, JSArrayList.class,"ArrayList");
			ScriptableObject.defineClass(glob_, JSHashMap.class,"HashMap");
			
			ScriptableObject.defineClass(glob_, JSToastValue.class,"Toast");

			ScriptableObject.defineClass(glob_,JSHandSignValue.class);
			ScriptableObject.defineClass(glob_,JSHandWritingValue.class);
			ScriptableObject.defineClass(glob_,JSFileValue.class,"File");

			ScriptableObject.defineClass(glob_, JSDateViewValue.class);
			ScriptableObject.defineClass(glob_, JSTimeValue.class);
			ScriptableObject.defineClass(glob_, JSCameraValue.class);
			ScriptableObject.defineClass(glob_, JSFileSetValue.class);
			ScriptableObject.defineClass(glob_, JSFileItemValue.class);
			ScriptableObject.defineClass(glob_, JSMarqueeValue.class);
			ScriptableObject.defineClass(glob_, JSListItemValue.class);
			ScriptableObject.defineClass(glob_, JSBodyValue.class);
			ScriptableObject.defineClass(glob_, JSInputFileValue.class);
			ScriptableObject.defineClass(glob_, JSTreeValue.class);
			ScriptableObject.defineClass(glob_, JSTreeItemVlaue.class, "TreeItem");
			ScriptableObject.defineClass(glob_, JSTreeMenuItemValue.class);
			ScriptableObject.defineClass(glob_, JSStyleValue.class);

			ScriptableObject.defineClass(glob_,JSVcardValue.class,"Vcard");
			ScriptableObject.defineClass(glob_,JSVcardPhoneInfoValue.class,"PhoneInfo");
			ScriptableObject.defineClass(glob_,JSVcardEmailInfoValue.class,"EmailInfo");
			ScriptableObject.defineClass(glob_,JSVcardGroupInfoValue.class,"GroupInfo");
			ScriptableObject.defineClass(glob_, JSCallRecordValue.class, "CallRecord");
			ScriptableObject.defineClass(glob_, JSCacheInfoValue.class, "CacheInfo");
			ScriptableObject.defineClass(glob_, JSSettingInfo.class, "SettingInfo");
			ScriptableObject.defineClass(glob_, JSApplicationValue.class,"ApplicationInfo");

			ScriptableObject.defineClass(glob_, JSRegisterInfo.class, "RegisterInfo");
			ScriptableObject.defineClass(glob_, JSDownloadInfo.class, "DownloadInfo");
			
			ScriptableObject.defineClass(glob_, JsonArray.class,"JsonArray");
			// Json is registered under the same name its getClassName returns.
			ScriptableObject.defineClass(glob_, Json.class,"Json");
			ScriptableObject.defineClass(glob_, JSPushInfo.class, "PushInfo");
			ScriptableObject.defineClass(glob_, JSDirectPushInfo.class, "DirectPushInfo");
			ScriptableObject.defineClass(glob_, JSCellIdInfo.class, "CellIdInfo");
			ScriptableObject.defineClass(glob_, JSRecordWindowValue.class, "Record");
			ScriptableObject.defineClass(glob_, JSHtmlViewValue.class);
			ScriptableObject.defineClass(glob_,JSWebviewViewValue.class);
			ScriptableObject.defineClass(glob_, JSAutocompleteTextValue.class);
			ScriptableObject.defineClass(glob_,JSAudioPlayerValue.class,"AudioPlayer");
			ScriptableObject.defineClass(glob_, JSAlbumValue.class);
			ScriptableObject.defineClass(glob_,JSPhotoValue.class,"Photo");
			
			ScriptableObject.defineClass(glob_, JSSlidingItemValue.class);
			ScriptableObject.defineClass(glob_, JSSlidingContainerValue.class);
			ScriptableObject.defineClass(glob_, JSScrollpictureValue.class);
			ScriptableObject.defineClass(glob_,JSAudioPlayViewValue.class);
			ScriptableObject.defineClass(glob_, JSSlidingItemInfo.class, "SlidingItem");
			ScriptableObject.defineClass(glob_, JSPushParamInfo.class, "PushParamInfo");
			ScriptableObject.defineClass(glob_, JSPushManager.class, "PushManager");
            ScriptableObject.defineClass(glob_, JSFileChoiceValue.class,"FileChoice");
            ScriptableObject.defineClass(glob_, JSImageChoiceValue.class,"ImageChoice");
            ScriptableObject.defineClass(glob_, JSPhoneRecordValue.class,"PhoneRecord");
            
            ScriptableObject.defineClass(glob_, JSPushServiceInfoValue.class,"PushServiceInfo");
            ScriptableObject.defineClass(glob_, JSPushTypeInfoValue.class,"PushTypeInfo");
            ScriptableObject.defineClass(glob_, JSChannelInfo.class, "ChannelInfo");
            
            ScriptableObject.defineClass(glob_, JSBaidumapValue.class);
			ScriptableObject.defineClass(glob_,JSGmapInfo.class,"GmapInfo");
			ScriptableObject.defineClass(glob_,JSAjaxValue.class,"Ajax");
			ScriptableObject.defineClass(glob_,JSDirectAjaxValue.class,"DirectAjax");
			ScriptableObject.defineClass(glob_,JSTcpSocketValue.class,"TcpSocket");
			ScriptableObject.defineClass(glob_,JSDirectDownloadValue.class,"DirectDownload");
			ScriptableObject.defineClass(glob_,JSDirectFormSubmitValue.class,"DirectFormSubmit");
			ScriptableObject.defineClass(glob_,JSFormSubmitValue.class,"FormSubmit");
			ScriptableObject.defineClass(glob_,JSDbValue.class,"DB");
			ScriptableObject.defineClass(glob_,JSDbCipher.class,"DbCipher");
			ScriptableObject.defineClass(glob_, JSContextmenuValue.class);
			
			ScriptableObject.defineClass(glob_, JSListViewValue.class);
			ScriptableObject.defineClass(glob_, JSListDataProviderValue.class);
			ScriptableObject.defineClass(glob_, JSItemValue.class);
			ScriptableObject.defineClass(glob_, JSTableValue.class);
			
			ScriptableObject.defineClass(glob_, JSTableStyleValue.class);
			ScriptableObject.defineClass(glob_,JSTableRowValue.class,"TableRow");
			ScriptableObject.defineClass(glob_,JSTableCellValue.class,"TableCell");
			ScriptableObject.defineClass(glob_, JSHeaderValue.class);
			ScriptableObject.defineClass(glob_, JSFooterValue.class);
			ScriptableObject.defineClass(glob_, JSSwitchValue.class);
			
			ScriptableObject.defineClass(glob_, JSSliderValue.class);
			ScriptableObject.defineClass(glob_, JSBgServiceStatus.class);
			ScriptableObject.defineClass(glob_, JSToggleValue.class);
			ScriptableObject.defineClass(glob_, JSPrinterValue.class);
			
			ScriptableObject.defineClass(glob_, JSHwDecodeValue.class);
			ScriptableObject.defineClass(glob_, JSLeftContainerValue.class);
			ScriptableObject.defineClass(glob_, JSRightContainerValue.class);
			ScriptableObject.defineClass(glob_, JSFixValue.class);
			ScriptableObject.defineClass(glob_,JSFormResponse.class,"JSFormResponse");
			
			ScriptableObject.defineClass(glob_,JSListItemOneline.class);
			ScriptableObject.defineClass(glob_,JSListItemTwoline.class);
			ScriptableObject.defineClass(glob_,JSSliplistItemView.class);
			ScriptableObject.defineClass(glob_,JSPageView.class);
			ScriptableObject.defineClass(glob_,JSResponseInfoValue.class);
			ScriptableObject.defineClass(glob_, JSDecodeValue.class,"Decode");
			ScriptableObject.defineClass(glob_,JSPhotoUploadValue.class);
			ScriptableObject.defineClass(glob_,JSTitleBar.class);
			ScriptableObject.defineClass(glob_,JSMenubarViewValue.class);
			ScriptableObject.defineClass(glob_, JSTabbarValue.class);
			ScriptableObject.defineClass(glob_, JSGridValue.class);
			
			ScriptableObject.defineClass(glob_, JSMapMark.class,"MapMark");
			ScriptableObject.defineClass(glob_, JSWeiboInfo.class,"WeiboInfo");
			ScriptableObject.defineClass(glob_, JSGaodeMapValue.class);
			ScriptableObject.defineClass(glob_, JSTabbarCellValue.class,"Tab");
			ScriptableObject.defineClass(glob_, JSMenubarMenuValue.class,"MenubarMenu");
			ScriptableObject.defineClass(glob_, JSGridCellValue.class,"GridCell");
			
			ScriptableObject.defineClass(glob_, JSDragRefreshValue.class);
			ScriptableObject.defineClass(glob_, JSAddrInfo.class,"JSAddrInfo");
			ScriptableObject.defineClass(glob_, JSParameterInfo.class,"ParameterInfo");
			ScriptableObject.defineClass(glob_, JSDialogValue.class);
			
			ScriptableObject.defineClass(glob_, JSRecordValue.class);
			ScriptableObject.defineClass(glob_, JSHtmlGroupValue.class);
			ScriptableObject.defineClass(glob_, JSIndexbarValue.class);
			
			//nativecomponent
			ScriptableObject.defineClass(glob_, JSNativeComponentValue.class);
			
			//html5nativecomponent
			ScriptableObject.defineClass(glob_, JSNativeHtml5ComponentValue.class);
			ScriptableObject.defineClass(glob_, JSEFontValue.class);
			
			ScriptableObject.defineClass(glob_, JSWeixinInfo.class,"WeixinInfo");
			ScriptableObject.defineClass(glob_, JSPluginManager.class);
			ScriptableObject.defineClass(glob_, JSPluginInfo.class,"PluginInfo");
			ScriptableObject.defineClass(glob_, JSSangforInfo.class,"SangforInfo");
			ScriptableObject.defineClass(glob_, JSHtmlValue.class);
			ScriptableObject.defineClass(glob_, JSSideMenuValue.class);
			
			//register of HwCardUtil
			ScriptableObject.defineClass(glob_, JSHwCardUtil.class);
			
			// register of ImgroupChat
			ScriptableObject.defineClass(glob_, JSImgroupChatValue.class);
			ScriptableObject.defineClass(glob_, JSImChatValue.class);
			ScriptableObject.defineClass(glob_, JSImNotifyValue.class);
			// register of BaiduTtsUtil
			ScriptableObject.defineClass(glob_, JSBaiduTtsUtil.class);
			// register of MeChat
			ScriptableObject.defineClass(glob_, JSMeChatUtil.class);
			//register of BaiduNavigationUtil
			ScriptableObject.defineClass(glob_, JSBaiduNavigationUtil.class);
			//register of JSMplusUtil
			ScriptableObject.defineClass(glob_, JSMplusUtil.class);
			//register of JSToggleSetValue
			ScriptableObject.defineClass(glob_,JSToggleSetValue.class);
			//register of JSMobSmsUtil
			ScriptableObject.defineClass(glob_,JSMobSmsUtil.class);
			
			
			//mail
			ScriptableObject.defineClass(glob_, JSSyncMailInfo.class,"SyncMailInfo");
			ScriptableObject.defineClass(glob_, JSSyncStatusInfo.class,"SyncStatusInfo");
			ScriptableObject.defineClass(glob_, JSSetMailInfo.class,"SetMailInfo");
			ScriptableObject.defineClass(glob_, JSMailManagerValue.class,"MailManager");
			
			//PushNoticeMailUtil
			ScriptableObject.defineClass(glob_, JSPushMailUtil.class);
			//register of DrawUtil
			ScriptableObject.defineClass(glob_, JSDrawUtil.class);
			//register of JSBaiduMtjUtil
			ScriptableObject.defineClass(glob_, JSBaiduMtjUtil.class);
			//register of JSUmengMtjUtil
			ScriptableObject.defineClass(glob_, JSUmengMtjUtil.class);
			ScriptableObject.defineClass(glob_, JSAccessAuthUtil.class);
			ScriptableObject.defineClass(glob_, JSGeeUtil.class);
			

			//register of JSFhMtjUtil
			ScriptableObject.defineClass(glob_, JSFhMtjUtil.class);
			//register of JSFhImUtil
			ScriptableObject.defineClass(glob_, JSFhImUtil.class);
			//register of JSFhImgroupChatValue
			ScriptableObject.defineClass(glob_, JSFHImgroupChatValue.class);
			ScriptableObject.defineClass(glob_, JSFHImChatValue.class);
			//JSAppUtil
			ScriptableObject.defineClass(glob_, JSAppUtil.class);
			
		} catch (Exception e) {
			// Every registration sits in this one try block. The first exception logs only its
			// message and skips every registration after it. glob_ keeps whatever was defined up
			// to that point, and the constructor still returns normally.
			Log.e(e.getMessage());
		}
	}

	/**
	 * Returns the context entered in the constructor, or null if Context.enter itself threw.
	 */
	public Context getContext() {
		return js_context_;
	}

	/**
	 * This and getWindowValue return the same glob_ object, typed once as a plain Scriptable scope
	 * and once as JSWindowValue.
	 */
	public Scriptable getGlobalObj() {
		return glob_;
	}

	public JSWindowValue getWindowValue() {
		return glob_;
	}

	/**
	 * The context exit is only queued on Utils.openPageHander here. glob_.onDestroyed() runs
	 * directly on the calling thread without waiting for that queued task. A null glob_, left by a
	 * failed setup, is skipped.
	 */
	public void onDestroyed() {

			try {
				Utils.openPageHander.post(new Runnable() {
					@Override
					public void run() {
						
						Context.exit(js_context_);
					}
				});
				
				if(glob_!=null){
					glob_.onDestroyed();
				}
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
	}

	/**
	 * 调用js方法
	 * @param scriptStr
	 *            js函数
	 * @param args
	 *            参数
	 */
	public boolean callJSFunction(final Function scriptStr,final Object[] args) {
		// Returns false only for a null function. Otherwise it returns true as soon as the task is
		// queued, before the function runs, so true says nothing about whether the script
		// succeeded.
		if(scriptStr == null){
			return false;
		}
		
			Utils.openPageHander.post(new Runnable() {			
				@Override
				public void run() {
					// Script errors stay inside the queued task: they are logged as text and
					// message and never reach the caller.
					try {
						if (pWindow_ != null) {
							scriptStr.call(args);
						}
					} catch (Exception e) {
						Log.e("call js error = " +e);
						Log.e(e.getMessage());
					}
				}
			});

			return true;
	}
	
	/**
	 * 调用js方法-ui线程
	 * @param function
	 *            js函数
	 * @param args
	 *            参数
	 */
	public boolean callUIJSFunction(Function function, Object[] args) {
		
		if(function == null){
			return false;
		}
		
		// The function runs synchronously on the current thread instead of being queued.
		try {
			if (pWindow_ != null) {
				function.call(args);
			}
		} catch (Exception e) {
			Log.e("call js error = " +e);
			Log.e(e.getMessage());
		}
		// This returns true even when the call threw; only a null function yields false.
		return true;
	}
	

	/**
	 * 调用js方法
	 * @param functionName
	 *            函数名
	 */
	public boolean callJSFunction(final String functionName) {
		
			// There is no null check on functionName here. The name is passed unchanged to
			// js_context_.callFunction when the task runs, and the method returns true whatever
			// happens.
			Utils.openPageHander.post(new Runnable() {			
				@Override
				public void run() {
					try {
						if (pWindow_ != null) {
							js_context_.callFunction(functionName);
						}
					} catch (Exception e) {
						Log.e("call js error = " +e);
						Log.e(e.getMessage());
					}
				}
			});

			return true;
	}
	
	/**
	 * 调用js方法-ui线程
	 * @param functionName
	 *            函数名
	 */
	public boolean callUIJSFunction(String functionName) {
		
		// This is the synchronous by-name call: any exception is logged and swallowed, and the
		// result is always true.
		try {
			if (pWindow_ != null) {
				js_context_.callFunction(functionName);
			}
		} catch (Exception e) {
			Log.e("call js error = " +e);
			Log.e(e.getMessage());
		}
		return true;
	}
	
	/**
	 * 调用js方法
	 * @param functionName
	 *            函数名
	 * @param args
	 *            参数
	 */
	public boolean callJSFunction(final String functionName, final Object[] args) {
		
			// This takes the same queued path as the one-argument name overload and passes args to
			// callFunction. The array reference is captured, not copied, so any change the caller
			// makes to it before the task runs is seen by the script.
			Utils.openPageHander.post(new Runnable() {			
				@Override
				public void run() {
					try {
						if (pWindow_ != null) {
							js_context_.callFunction(functionName, args);
						}
					} catch (Exception e) {
						Log.e("call js error = " +e);
						Log.e(e.getMessage());
					}
				}
			});

			return true;
	}

	/**
	 * 执行脚本
	 * 
	 * @param FuncalString
	 *            脚本
	 * @param isFunction
	 *            未使用
	 * @return true--执行成功,否则失败
	 */
	public boolean parseScript(String FuncalString, boolean isFunction) {
			try {
					js_context_.evaluateString(glob_, FuncalString, "", 0);
			} catch (Exception e) {
				Log.e(e.getMessage());
				return false;
			}
		return true;
	}

	public boolean parseScript(String FuncalString, boolean isFunction,
			View target) {
			// The test is plain substring matching on the source. "onTap(this)" matches "(this"
			// and "f(a, this)" matches ", this", so both run with the target as this. "f( this)"
			// and "f(a,  this)" match none of the three and run normally. "f(thisValue)" also
			// matches "(this".
			try {
				// 脚本引用this时以目标控件作为this执行
				if (FuncalString.contains("(this") || FuncalString.contains(",this") || FuncalString.contains(", this")) {
					// The extra argument is the object createNewValue returns for this page and
					// the target view. It is fetched from glob_'s document on every matching call.
					js_context_.evaluateString(glob_, FuncalString, "", 0, glob_.getDocument().createNewValue(pWindow_,target));
				} else {
					js_context_.evaluateString(glob_, FuncalString, "", 0);
				}
			} catch (Exception e) {
				// False also covers exceptions thrown by getDocument or createNewValue, not only
				// errors from the script itself.
				Log.e(e.getMessage());
				return false;
			}
		return true;
	}
}

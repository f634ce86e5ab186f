/*
 * Holds process-wide static state for the push client: server URLs and flags, the module
 * singletons and one Handler that dispatches events to them. A message posted to that handler
 * either runs a delayed callback or goes to the module indexed by arg1. initEventHandle must
 * therefore run before delay or any post.
 */
package com.welmerex.xpush.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.welmerex.gaea.client.util.Log;
import com.welmerex.xpush.valueobj.PushProgressInfo;
import com.welmerex.xpush.valueobj.WebResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Services {
	final public static String tag = "Services";
	public static final int MODULE_CONFIG = 0;   //配置模块
	public static final int MODULE_EVENT = 1;    //事件引擎
	public static final int MODULE_AJAX = 2;     //网络模块

	public static String pushPNSUrl=""; //Url of push-server
	public static String pushSslPNSUrl="";
	public static boolean pushSubscribed = false;
	public static boolean isUdppoll = false;
	public static boolean isSuportTCPPush = false;
	public static String pushPnsTCPUrl="";
	public static String pushServerVersion;
	
	public static Context context;
	public static Handler eventHandler;

	//模块实例
	public static ConfigMng configMng = new ConfigMng(context);
	public static ChannelMng channelMng = new ChannelMng();
	public static DocMng docMng = new DocMng();
	public static EventMng eventMng = new EventMng();
	public static AjaxMng ajaxMng = new AjaxMng();
	public static EnvMng envMng = new EnvMng();
	public static DocShow docShow = new DocShow();

	// data context between doc and event
	public static HashMap<String, Object> sessionData = new HashMap<String, Object>();
	public static boolean needConneted = true;
	
	public static boolean isBackgroundService = true;

	//模块列表 ，数组下标为模块的ID
	public static Module modules[] = { configMng, eventMng, ajaxMng };
    public static List<PushProgressInfo> progressinfolist = new ArrayList<PushProgressInfo>();

	/**
	 * Posts a DelayEvent after delay milliseconds. The arg1 and arg2 given here travel inside the
	 * event, while the message's own arg1 of 0 passes the handler's bounds check.
	 */
	public static void delay(int delay, Callback callback, int arg1, int arg2,
			Object param) {
		Message msg = new Message();
		msg.what = 1001;
		msg.arg1 = 0;
		msg.arg2 = 0;

		Module.DelayEvent de = new Module.DelayEvent();
		de.callback = callback;
		de.arg1 = arg1;
		de.arg2 = arg2;
		de.param = param;

		msg.obj = de;

		eventHandler.sendMessageDelayed(msg, delay);
	}

	//生成事件融合机制的消息处理句柄
	public static void initEventHandle() {
		// Repeated calls keep the first handler; the no-argument Handler binds to the Looper of
		// the thread making the first call.
		if (eventHandler != null)
			return;
		
		eventHandler = new Handler() {
			public void handleMessage(Message msg) {
				int target = msg.arg1;
				
				// 调试用
				if(msg.obj instanceof Module.DelayEvent){
					Module.DelayEvent de= (Module.DelayEvent)msg.obj;
					if(de.param instanceof WebResponse){
						if(((WebResponse)(de.param)).body.indexOf("doc")>0){
							Log.e(tag,"eventHandler():doc found in body!");
						}
					}
				}
				
				// A target past the end of the modules array drops the message silently.
				if (target >= modules.length)
					return;

				if (msg.what == 1001) {
					Module.DelayEvent de = (Module.DelayEvent) msg.obj;
					try {
						de.callback.run(de.arg1, de.arg2, de.param, context);
					} catch (Exception e) {
						Log.e(tag,"delay callback fail",e);
					}
				} else {
					// Other messages reach the module with arg2 and what as arguments; exceptions
					// are logged so the handler keeps serving later messages.
					try {
						modules[target].handleEvent(msg.arg2, msg.what,
								msg.obj, context);
					} catch (Exception e) {
						Log.e("xpush","Services ----module process event fail",e);
					}
				}
			}
		};
	}
}
// end of class

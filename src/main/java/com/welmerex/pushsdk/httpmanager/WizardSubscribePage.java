/*
 * Registers this device with a push server over HTTP and registers or unregisters sub applications
 * there. isStartPush clears the stored "pushBCSUrl" and hands off to toPushServerRegister. That
 * method builds an XML event holding the chosen channel's vendor token and posts it to the cached
 * PNS base URL. Its asynchronous callback reports to a Handler (what 0 on success, 1 on failure),
 * records which channel to re-register with, and on result code "1" registers again on a fallback
 * channel. The sub-app methods post to their own endpoints and report each outcome as a broadcast
 * with Base64-encoded extras; all requests share the static Services.pushPNSUrl.
 */
package com.welmerex.pushsdk.httpmanager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.welmerex.pushsdk.EventBroadcastReceiver;
import com.welmerex.pushsdk.event.RepRegpushServerEvt;
import com.welmerex.pushsdk.event.RepSubAppRegisterEvt;
import com.welmerex.pushsdk.event.RepSubAppUnRegisterEvt;
import com.welmerex.pushsdk.event.RspRegPushEvt;
import com.welmerex.pushsdk.utils.Common;
import com.welmerex.pushsdk.utils.Const;
import com.welmerex.pushsdk.utils.Global;
import com.welmerex.pushsdk.utils.KAesUtil;
import com.welmerex.pushsdk.utils.Log;
import com.welmerex.pushsdk.utils.Services;
import com.welmerex.pushsdk.utils.Utils;
import com.welmerex.xpush.manager.Callback;
import com.welmerex.xpush.valueobj.WebResponse;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.LinkedHashMap;

/**
 * Keeps the Context used for preferences, broadcasts and vendor token lookups; each request
 * carries its own anonymous callback, so several requests can be in flight at once.
 */
public class WizardSubscribePage  {
	public static final String tag = "WizardSubscribePage---";
	private Context context;
	/**
	 * The register callback sets this back to false as soon as any response arrives, whatever its
	 * status.
	 */
	public boolean isRegistering = false;
	public int pushtype;
	public boolean isUnRegistereing = false;
	public WizardSubscribePage(Context context) {
		this.context = context;
	}

	/**
	 * commit() writes synchronously, so "pushBCSUrl" is already gone from storage before the
	 * request starts; this overload always registers on channel "TCP".
	 */
	public void isStartPush(Handler handler) {
		SharedPreferences.Editor mySharedPreferences = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE).edit();
		mySharedPreferences.remove("pushBCSUrl");
		mySharedPreferences.commit();
		Log.d("xpush---TCPPUSH===toPushServerRegister==TCP==");
		toPushServerRegister("TCP", false, handler);
		return;
	}

	/**
	 * Same as the one-argument form, but the caller's channel name, such as "XIAOMI", is passed
	 * through unchanged.
	 */
	public void isStartPush(String pushtype,Handler handler) {
		SharedPreferences.Editor mySharedPreferences = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE).edit();
		mySharedPreferences.remove("pushBCSUrl");
		mySharedPreferences.commit();
		Log.d("xpush---PUSH===toPushServerRegister==" + pushtype + "==");
		toPushServerRegister(pushtype, false, handler);
		return;
	}

	/**
	 * Results reach callbackhandler as a Message holding a text: what 0 on success, what 1 on
	 * failure. With a null handler, results are only logged.
	 */
	protected void toPushServerRegister(String polltype, boolean flag,final Handler callbackhandler) {

		// Global is initialised only on first use; later calls reuse the ready instance whose
		// phoneModel_ and imei_ are read below.
		if (!Global.is_ready_)
			Global.getGlobal().init(context);

		// The static URL is refilled from the "pushPNSUrl" preference only when it is null or
		// empty, so a value already set elsewhere takes precedence.
		if (Services.pushPNSUrl == null || Services.pushPNSUrl.length() <= 0)
			Services.pushPNSUrl = (String) Utils.getPreference(context, "pushPNSUrl","");
		if (TextUtils.isEmpty(Services.pushPNSUrl)) {
			Message msg = new Message();
			msg.what = 1;
			msg.obj = "推送注册失败！pns 地址配置不正确";
			if (callbackhandler != null) {
				callbackhandler.sendMessage(msg);
			}
		}
		// A base of X becomes X/services/register.
		String url = Services.pushPNSUrl + "/services/register";
		Log.d("xpush---toPushServerRegister Services.pushPNSUrl====" + url);

		LinkedHashMap<String, String> header = new LinkedHashMap<String, String>();
		Common.setCommonHeader(header, context);

		RepRegpushServerEvt evt = new RepRegpushServerEvt();
		evt.pushtype = polltype;
		
		// Channel names compare case-insensitively, so "xiaomi" and "XIAOMI" behave alike. Only
		// the matching vendor field is filled: Xiaomi asks MiPushClient, the others read a stored
		// preference that defaults to "". "TCP" fills none of them.
		if(polltype.equalsIgnoreCase("XIAOMI")){
			 evt.xiaomiRegId = MiPushClient.getRegId(context);
		}
		if(polltype.equalsIgnoreCase("HUAWEI")){
			evt.haweiToken=(String) Utils.getPreference(context, Const.HuaweiPush.PREF_HUAWEI_TOKEN, "");
			
		}
		if(polltype.equalsIgnoreCase("OPPO")){
			evt.oppoRegId = (String) Utils.getPreference(context, Const.OppoPush.PREF_OPPO_REGID, "");
		}
		if(polltype.equalsIgnoreCase("MEIZU")){
			evt.meizuRegId = (String) Utils.getPreference(context, Const.MeizuPush.PREF_MEIZU_REGID, "");
		}
		if(polltype.equalsIgnoreCase("VIVO")){
			evt.vivoRegId = (String) Utils.getPreference(context, Const.VivoPush.PREF_VIVO_REGID, "");
		}
		
		
		
		// msisdn stays empty unless the lower-cased device model contains "sdk", in which case a
		// fixed number is sent.
		evt.msisdn = "";
		if (Global.getGlobal().phoneModel_.toLowerCase().contains("sdk"))
			evt.msisdn = "13000000004";
		evt.esn = Global.getGlobal().imei_;
		// The post runs asynchronously, with 30000 passed as the last argument; the callback
		// receives a WebResponse as its Object parameter.
		Services.ajaxMng.post(url, header, evt.getEventXML(), false,
				new Callback() {
					@Override
					public void run(int i, int j, Object o, Context c) {
						
						// "pnsenable" becomes "true" on every response, failed ones included,
						// before the status is checked.
						Utils.savePreference(context, "pnsenable", "true");
						
						
						WebResponse rsp = (WebResponse) o;
						isRegistering = false;
						Log.d( "xpush---rspregevt.rsp.body=" + rsp.body);
						// An HTTP 200 has three outcomes: resultcode "0" is success; "1" with a
						// non-blank defaulttype re-registers on another channel; anything else is
						// reported as a failure. Clearing "reregister" here is the counterpart of
						// setting it to "true" on some non-200 responses.
						if (rsp.statusCode == 200) {
							Utils.savePreference(context, "reregister", "");
							RspRegPushEvt rspregevt = new RspRegPushEvt();
							rspregevt.parserResponse(rsp.body);

							if ("0".equals(rspregevt.resultcode)) {
								Utils.savePreference(context, "pnsenable", "true");
								 
								Message msg = new Message();
								msg.what = 0;
								msg.obj = "推送注册成功！";
								Log.d("推送注册成功！");
								if (callbackhandler != null) {
									callbackhandler.sendMessage(msg);
								}
								// Only these two channels store their own name as
								// "reregisterpushtype"; OPPO, MEIZU, VIVO and TCP all store "TCP".
								if("HUAWEI".equalsIgnoreCase(polltype)||
										"XIAOMI".equalsIgnoreCase(polltype)){
									Utils.savePreference(context, "reregisterpushtype", polltype);
								}else {
									// Other channels keep a TCP connection, so trigger the timed connection
									Intent intent = new Intent(context, EventBroadcastReceiver.class);
									String packagename=context.getApplicationInfo().packageName;
									intent.putExtra("changefrequency", "ffast");
									// The action is prefixed with this app's package name, so only
									// a receiver for that package-specific action reacts; "ffast"
									// travels as the "changefrequency" extra.
									intent.setAction(packagename + ".net.change");
									context.sendBroadcast(intent);
									
									Log.d("PushSDK---============> 定时连接创建");

								
									Utils.savePreference(context, "reregisterpushtype", "TCP");
								}
							
							} else if("1".equals(rspregevt.resultcode) &&
									rspregevt.defaulttype != null && rspregevt.defaulttype.trim().length() > 0){
								// A rejected TCP registration retries with the server's trimmed
								// defaulttype, and any other channel falls back to TCP. Example:
								// "OPPO" answered with resultcode 1 registers again as "TCP"; if
								// TCP is then answered with defaulttype "XIAOMI", it registers as
								// XIAOMI.
								if (polltype.equalsIgnoreCase("TCP")) {
									toPushServerRegister(rspregevt.defaulttype.trim(),
											false, callbackhandler);
								}else{
									toPushServerRegister("TCP".trim(),
											false, callbackhandler);
								}
								 
								// The handler still gets a what 1 message for this attempt, and
								// the retry started above later sends its own message.
								Message msg = new Message();
								msg.what = 1;
								// The failure text uses the server's parsed msg when present,
								// otherwise the raw body.
								msg.obj ="推送注册失败！" + (rspregevt.msg !=null?rspregevt.msg:rsp.body);
								Log.e("1推送注册失败！" + (rspregevt.msg !=null?rspregevt.msg:rsp.body));
								if (callbackhandler != null) {
									callbackhandler.sendMessage(msg);
								}
							}else {
								Log.e("xpush---rspregevt.resultcode=" + rspregevt.resultcode
										+ "\n2推送注册失败！ msg====" + rsp.body);
								Message msg = new Message();
								msg.what = 1;
								msg.obj = "推送注册失败！" + (rspregevt.msg !=null?rspregevt.msg:rsp.body);
								if (callbackhandler != null) {
									callbackhandler.sendMessage(msg);
								}
							}
						} else {
							// On a non-200 response, the alarm whose broadcast matches this
							// package's ".tcp.timer" action for EventBroadcastReceiver, with
							// request code 0, is cancelled. AlarmManager.cancel only removes an
							// alarm whose intent is equal to this one.
							Intent intent = new Intent(context, EventBroadcastReceiver.class);
							intent.setAction(context.getApplicationInfo().packageName+".tcp.timer");
							PendingIntent pi = PendingIntent.getBroadcast(c, 0, intent, 101);
							AlarmManager am = (AlarmManager)c.getSystemService(Context.ALARM_SERVICE);
							am.cancel(pi);

							Log.e("xpush===注册失败，关闭TCP push闹钟====" + rsp.statusCode + " " + rsp.body);
							Message msg = new Message();
							msg.what = 1;
							msg.obj = "推送注册失败！"+rsp.body;
							// When the body holds a server result element, its msg is shown.
							// Otherwise, as when no XML came back, "reregister" is set to "true".
							if (rsp.body != null && rsp.body.contains("<result><resultcode>")) {
								RspRegPushEvt rspregevt = new RspRegPushEvt();
								rspregevt.parserResponse(rsp.body);
								msg.obj = "推送注册失败！" + (rspregevt.msg !=null?rspregevt.msg:rsp.body);
							}else {
								Utils.savePreference(context, "reregister","true");
							}
							Log.e("3"+msg.obj);
							if (callbackhandler != null) {
								callbackhandler.sendMessage(msg);
							}
						}
					}
				}, 30000);
	}

	/**
	 * Registers a sub application at the push server and broadcasts the result.
	 */
	public void toPushServerSubAppRegister(final String subappid,final String  tag) {

		// This reads the same "pushPNSUrl" key straight from the package-named preferences file,
		// only when the cached value is null or empty.
		if (Services.pushPNSUrl == null || Services.pushPNSUrl.length() <= 0)
			Services.pushPNSUrl = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("pushPNSUrl", "");
		String url = Services.pushPNSUrl + "/services/subregister";
		Log.d("xpush---toPushServerSubAppRegister Services.pushPNSUrl====" + url);
		LinkedHashMap<String, String> header = new LinkedHashMap<String, String>();
		Common.setCommonHeader(header, context);
		RepSubAppRegisterEvt evts = new RepSubAppRegisterEvt();
		// subappid and tag arrive Base64-encoded and are decoded before going into the XML; a null
		// tag becomes "".
		evts.subappid = KAesUtil.base64Decode(subappid);
		evts.tag = tag!=null?KAesUtil.base64Decode(tag):"";

		Services.ajaxMng.post(url, header, evts.getEventXML(), false,new Callback() {
					@Override
					public void run(int i, int j, Object o, Context c) {
						WebResponse rsp = (WebResponse) o;
						// Every outcome sends exactly one "com.welmerex.sdk.push.register"
						// broadcast with a Base64 result code: "0" on success, "1" otherwise.
						// Failures add "resultmessage", holding either the server's msg or a fixed
						// network-failure text for non-200 responses.
						if (rsp.statusCode == 200) {
							RspRegPushEvt rspregevt = new RspRegPushEvt();

							Log.d("xpush---rspregevt.rsp.body=" + rsp.body);

							rspregevt.parserResponse(rsp.body);
							if ("0".equals(rspregevt.resultcode)) {
								Intent intent = new Intent();
								intent.setAction("com.welmerex.sdk.push.register");
								// "packagename" echoes subappid exactly as received, still
								// encoded, not the decoded value sent to the server.
								intent.putExtra("packagename", subappid);
								intent.putExtra("resultcode", KAesUtil.base64Encode("0"));
								c.sendBroadcast(intent);

							} else {
								Log.d( "xpush---rspregevt.resultcode=" + rspregevt.resultcode+ "\n rspregevt.msg====" + rspregevt.msg);

								Intent intent = new Intent();
								intent.setAction("com.welmerex.sdk.push.register");
								intent.putExtra("packagename", subappid);
								intent.putExtra("resultcode", KAesUtil.base64Encode("1"));
								intent.putExtra("resultmessage", KAesUtil.base64Encode(rspregevt.msg));
								c.sendBroadcast(intent);
							}

						} else {
							Log.e("xpush=======" + rsp.statusCode);
							Intent intent = new Intent();
							intent.setAction("com.welmerex.sdk.push.register");
							intent.putExtra("packagename", subappid);
							intent.putExtra("resultcode", KAesUtil.base64Encode("1"));
							intent.putExtra("resultmessage", KAesUtil.base64Encode("网络连接失败"));
							c.sendBroadcast(intent);

						}
					}
				}, 30000);
	}
	
	/**
	 * Unregisters a sub application at the push server and broadcasts the result.
	 */
	public void toPushServerSubAppUnRegister(final String subappid,final String  tag) {

		// Mirrors the sub-app register flow, but posts to "/services/subunregister" and answers
		// with "com.welmerex.sdk.push.unregister" broadcasts.
		if (Services.pushPNSUrl == null || Services.pushPNSUrl.length() <= 0)
			Services.pushPNSUrl = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("pushPNSUrl", "");
		String url = Services.pushPNSUrl + "/services/subunregister";
		Log.d("xpush---toPushServerSubAppRegister Services.pushPNSUrl====" + url);
		LinkedHashMap<String, String> header = new LinkedHashMap<String, String>();
		Common.setCommonHeader(header, context);
		RepSubAppUnRegisterEvt evts = new RepSubAppUnRegisterEvt();
		// As in registration, both ids are Base64-decoded for the request body, and a null tag is
		// sent as "".
		evts.subappid = KAesUtil.base64Decode(subappid);
		evts.tag = tag!=null?KAesUtil.base64Decode(tag):"";

		Services.ajaxMng.post(url, header, evts.getEventXML(), false,new Callback() {
					@Override
					public void run(int i, int j, Object o, Context c) {
						WebResponse rsp = (WebResponse) o;
						if (rsp.statusCode == 200) {
							RspRegPushEvt rspregevt = new RspRegPushEvt();

							Log.d("xpush---rspregevt.rsp.body=" + rsp.body);
							// The unregister response is parsed with the same RspRegPushEvt used
							// for registration, so only resultcode "0" counts as success.
							rspregevt.parserResponse(rsp.body);
							if ("0".equals(rspregevt.resultcode)) {
								Intent intent = new Intent();
								intent.setAction("com.welmerex.sdk.push.unregister");
								intent.putExtra("packagename", subappid);
								intent.putExtra("resultcode", KAesUtil.base64Encode("0"));
								c.sendBroadcast(intent);
							} else {
								Log.d( "xpush---rspregevt.resultcode=" + rspregevt.resultcode+ "\n rspregevt.msg====" + rspregevt.msg);
								Intent intent = new Intent();
								intent.setAction("com.welmerex.sdk.push.unregister");
								intent.putExtra("packagename", subappid);
								intent.putExtra("resultcode", KAesUtil.base64Encode("1"));
								intent.putExtra("resultmessage", KAesUtil.base64Encode(rspregevt.msg));
								c.sendBroadcast(intent);
							}

						} else {
							// A non-200 status is logged at debug level here, unlike the error
							// level used by the register path, and reported with the same fixed
							// network-failure message.
							Log.d("xpush=======" + rsp.statusCode);
							Intent intent = new Intent();
							intent.setAction("com.welmerex.sdk.push.unregister");
							intent.putExtra("packagename", subappid);
							intent.putExtra("resultcode", KAesUtil.base64Encode("1"));
							intent.putExtra("resultmessage", KAesUtil.base64Encode("网络连接失败"));
							c.sendBroadcast(intent);
						}
					}
				}, 30000);
	}
}

/*
 * Builds an RSA-encrypted, Base64 access string from the package name, client id, device id and a
 * timestamp, then asks the management server for a plugin token on a background HTTP thread.
 * initEx must run first: it stores the context and the pending event, and it fills accessinfo_,
 * which getTokenEx adds to the request URL. The response handler stores the token, schedules its
 * own refresh and posts the stored event once. All state lives in static fields shared across
 * calls.
 */
package com.welmerex.gaea.client.apppluginauth;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.welmerex.gaea.client.apppluginauth.net.HttpThread;
import com.welmerex.gaea.client.apppluginauth.net.ReqEvent;
import com.welmerex.gaea.client.apppluginauth.net.RspEvent;
import com.welmerex.gaea.client.apppluginauth.utils.RSAUtil;
import com.welmerex.gaea.client.apppluginauth.utils.Utils;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.SendHttpReqEvent;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AppPluginAuthAgent {
	public static String accessinfo_ = "";
	public static String apppluginid_ = "";
	public static String clientid= "";
	public static String esn = "";
	public static int accessType = 0;
	public static Context context_;
	public static EventObj msg_;
	public static ArrayList<EventObj> eventObjs = new ArrayList<EventObj>();
	static Handler mhandler = null;
	public static boolean isGetAppPluginToken = false;
	public static long setTokendTime= 0;
	public static long tokendexpiresIn= 0;
	public static final String PluginAuthTAG = "pluginAuth";
	
	public static void initEx(Context context,EventObj msg) {			
			context_ = context;		
			msg_ = msg;
			getAccessInfo();
	}

	/**
	 * The management server's address for the token request: https and its SSL port when the
	 * client uses https, as for every other request to that server.
	 */
	public static String getTokenServerUrl() {
		boolean https = Global.getOaSetInfo().isUseHttps_;
		return (https ? "https://" : "http://") + Global.getOaSetInfo().mngIp_ + ":"
				+ (https ? Global.getOaSetInfo().mngSslPort_ : Global.getOaSetInfo().mngPort_);
	}

	public static void getTokenEx(Context context,String url){ 
		try {
			TokenWRLock.getTokenWithWriteLock();
		} catch (Exception e1) {
			Log.e(e1.getMessage());
		}
		final Context mcontext=context;
		// A Handler made with no arguments binds to the calling thread's Looper, so getTokenEx
		// must be called on a thread that has one; HttpThread's reply is handled there.
		mhandler =  new Handler() {

				@Override
				public void handleMessage(Message msg) {
					int code = -9999;
					String oToken = "";
					String expireStr="";
					// These are the fallbacks when a field is missing: code stays -9999, and 300
					// seconds is the default passed to parseToInt.
					int expire_ = 300;
					if (msg.what == 100) {
						RspEvent rsp =(RspEvent) msg.obj;
						//获取回调中的Json 内容
						JSONObject obj = rsp.getResultMsg();
						if(obj!=null){
							try {
								code = obj.getInt("code");
							} catch (JSONException e) {
							}
							// A code of 99 only clears the global flag; any token in the same
							// reply is still stored.
							if(code==99){
								Global.getGlobal().getappplugintoken=false;
							}
							try {
								oToken = obj.getString("token");
							} catch (JSONException e) {
							}
							try {
								expireStr = obj.getString("expiresIn");
							} catch (JSONException e) {
							}
							// With an empty token nothing is stored and no refresh is scheduled,
							// but the event below is still posted and the lock is still released.
							if(oToken.length()>0){
							    expire_ = Utils.parseToInt(expireStr, 300);
							    TokenWRLock.setToken(oToken);
							    tokendexpiresIn = expire_;
							    // 在令牌过期前60秒重新获取
							    mhandler.postDelayed(new Runnable() {
							    	public void run() {
							    		getTokenEx(GaeaMain.context_, getTokenServerUrl());
							    	}
							    }, (expire_ -60)*1000);	
							    setTokendTime = System.currentTimeMillis();
							}
						}
					
						// Only the first response posts msg_; later refreshes just replace the
						// token.
						if(!isGetAppPluginToken){
							isGetAppPluginToken = true;
							EventManager.getInstance().postEvent(3, (SendHttpReqEvent)msg_, mcontext);
						}
					}
					
					// This runs for every message, including what other than 100, so the write
					// lock taken at the start of getTokenEx is always released.
					try {
						TokenWRLock.unWriteLockToken();
					} catch (Exception e) {
						Log.e(e.getMessage());
					}
				}
		};
			ReqEvent req = new ReqEvent(100);
			
				
			req.url_ = url + "/process/getApppluginToken";
			req.url_ += "?accessinfo=" + accessinfo_;
			new HttpThread(mhandler, req).start();
	}
	
	private static String getAccessInfo() {	
		String packageName = context_.getPackageName();
		// clientid is checked before it is reassigned below, so only the first call sends the
		// package name and later calls send it empty.
		if (clientid != null && clientid.length() > 0) {
			packageName = "";
		}
		clientid = com.welmerex.gaea.client.util.Utils.getClientID();
		esn = Global.getGlobal().imei_;
		String timestamp = ""+System.currentTimeMillis();

		String prekey = "packagename=packagenamevalue|clientid=clientidvalue|esn=esnvalue" +
						"|timestamp=timestampvalue";
		prekey = prekey.replace("packagenamevalue", packageName)
						.replace("clientidvalue", clientid)
						.replace("esnvalue", esn)
						.replace("timestampvalue", timestamp);				

		try {
			accessinfo_ = Utils.base64Encode(RSAUtil.rsaEncrypt(prekey.getBytes()));			
			// Base64 '+' becomes '_' because the value is put into the query string unescaped.
			accessinfo_ = accessinfo_.replace("+", "_");
		} catch ( Exception exception ) {
			Log.e(exception.getMessage());
			// If encryption fails, the token request is sent with an empty accessinfo value.
			accessinfo_ = "";
		}
		
		return accessinfo_;
	}
}

/*
 * Bridges page scripts to Weixin sharing, payment and login. Share and pay calls parse a JSON
 * argument, map its type to 0 for session or 1 for timeline, and forward to ExmobiSdkWeixinEngine
 * together with this instance or the script callback. Token and user-info calls instead build a
 * Weixin API request URL, post it as a WeiXinRequestEvent tagged 601 to 604, and store the script
 * callback in a static field. The static handler later picks the callback by that tag and calls it
 * with the reply JSON. The static APPID, AppSecret and PARTNERID come from global config through
 * initWeiXinUtil, and onDestroy unregisters and clears the static callbacks.
 */
package com.welmerex.gaea.client.html.js;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.WeiXinRequestEvent;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.export.weixin.ExmobiSdkWeixinEngine;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;
import org.mozilla.javascript.ScriptableObject;

/**
 * 微信相关操作，包括微信分享、微信支付及微信登录、获取基础用户信息
 */
public class JSWeixinUtil extends ScriptableObject {
	private static final int THUMB_SIZE = 150; 
	/**
	 * Records the last share kind: 0 for text, 1 for image and 2 for news. JSWeixinInfo numbers
	 * its kinds differently.
	 */
	public int sendType = -1;
	public Function onTextcallback = null;
	public Function onimagecallback = null;
	public Function webPageCallback = null;
	/**
	 * These three fields are static and shared by all instances. initWeiXinUtil replaces each one
	 * with its configured value only when that value is non-empty; otherwise the previous value
	 * stays.
	 */
	public static String APPID = "YOUR_WEIXIN_APP_ID";
	public static String AppSecret = "YOUR_WEIXIN_APP_SECRET";
	public static String PARTNERID = "";
	public static int loginCode = 11011;
	
	//网络请求回调
	public static Function getAccessTokenCallBackFun = null;
	public static Function authAccessTokenCallBackFun = null;
	public static Function refreshAccessTokenCallBackFun = null;
	public static Function getUserInfoCallBackFun = null;
	/**
	 * 根据请求获取类型处理数据结果并回调
	 */
	public final static Handler handler = new Handler() {
        @Override
		public void handleMessage(Message msg) {     
	         super.handleMessage(msg);
	         Function cb = null;
             int type = msg.arg1;
             // 601 获取令牌，602 检验令牌，603 刷新令牌，604 获取用户信息
             switch(type){
	             case 601:
	            	 cb = getAccessTokenCallBackFun;
	            	 
	            	 break;
	             case 602:
	            	 cb = authAccessTokenCallBackFun;
	            	 
	            	 break;
	             case 603:
	            	 cb = refreshAccessTokenCallBackFun;
	            	 
	            	 break;
	             case 604:
	            	 cb = getUserInfoCallBackFun;
	            	 
	            	 break;
            	 // An unknown tag leaves cb null, so the reply is still normalized but no script
            	 // function is called.
            	 default:
	             	 
	             break;
             }
             JSONObject jsonObj = null;
             try {
				// Reply text that is not valid JSON leaves jsonObj null and is then treated the
				// same as no reply.
				if(msg.obj!=null){
					 jsonObj = new JSONObject((String)msg.obj);
				 }
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
             String backStr = "";
             if(jsonObj!=null){
            	 String resultCode = "";
            	 try {
 					// When the reply has no errcode, getString throws and resultCode stays empty.
 					resultCode = jsonObj.getString("errcode");
 				} catch (JSONException e) {
 					Log.e(e.getMessage());
 				}
            	 // Success replies carry no errcode, so one is added as 0. For example,
            	 // {"openid":"x"} becomes {"openid":"x","errcode":0}, and scripts can test errcode
            	 // the same way in every case.
            	 if(resultCode==null || resultCode.length()<=0){
            		 try {
            			 jsonObj.put("errcode", 0);
 					} catch (JSONException e) {
 						Log.e(e.getMessage());
 					}
            	 }
             }else{
            	 // A missing or unparseable reply becomes a failure object with errcode 7001 and
            	 // the localized network-failure message.
            	 jsonObj = new JSONObject();
            	 try {
					jsonObj.put("errcode", 7001);
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
                 
                 try {
                	jsonObj.put("errmsg", Utils.getString(R.string.exmobi_res_msg_netconnectfail));
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
             }
             if(jsonObj!=null){
            	 backStr = jsonObj.toString();
             }
             
             if(backStr!=null && backStr.length()>0){
	             // The JSON text is wrapped as NativeJson so the script callback receives an
	             // object rather than a string.
	             NativeJson back = new NativeJson(backStr);
	             if(cb!=null){
	            	 try{
	            		 // Exceptions thrown by the script callback are logged here so they do not
	            		 // escape the handler.
	            		 cb.call(new Object[]{back}); 
	            	 }catch(Exception e){
	     				Log.e(e.getMessage());
	     			}     				 
                 }
             }
		}
	};
	/**
	 * 页面销毁时，解除微信绑定
	 */
	@Override
	public void	onDestroy(){
		// Besides unregistering, this clears the static callbacks, so replies handled after the
		// page is gone find cb null and call nothing.
		super.onDestroy();
		unRegisterApp();
		getAccessTokenCallBackFun = null;
		authAccessTokenCallBackFun = null;
		refreshAccessTokenCallBackFun = null;
		getUserInfoCallBackFun = null;
		
	}
	
	/**
	 * 解除微信绑定
	 */
	public void unRegisterApp(){
		ExmobiSdkWeixinEngine.unRegisterApp();
	}
	
	//构造参数
	public JSWeixinUtil(){ 
	}
	
	/**
	 * Only this constructor loads config and registers with the engine; the two-argument
	 * constructor just stores glob_.
	 */
	public JSWeixinUtil(JSWindowValue glob_){		
		this.glob_ = glob_;
		Context ctx = null;
		if(this.glob_.page_!=null && this.glob_.page_.context_!=null){
			ctx = this.glob_.page_.context_;
		}else{
			ctx = GaeaMain.getContext();
		}
		initWeiXinUtil(glob_, ctx);
	}
	public JSWeixinUtil(JSWindowValue glob_, Object[] objs) {
		super();
		this.glob_ = glob_;
	}
	
	/**
	 * Static so that payOrder can call it too. The token methods build their URLs from APPID and
	 * AppSecret as this method leaves them.
	 */
	public static void initWeiXinUtil(JSWindowValue glob_, Context ctx){
		if(Global.getOaSetInfo()!= null && Global.getOaSetInfo().weixinkey != null 
				&& Global.getOaSetInfo().weixinkey.length()>0){
			APPID = Global.getOaSetInfo().weixinkey;
		}		
		if(Global.getOaSetInfo() != null && Global.getOaSetInfo().weixinappsecret != null
				&& Global.getOaSetInfo().weixinappsecret.length() > 0){
			AppSecret = Global.getOaSetInfo().weixinappsecret;
		}
		if(Global.getOaSetInfo() != null && Global.getOaSetInfo().weixinpartnerid != null
				&& Global.getOaSetInfo().weixinpartnerid.length() > 0){
			PARTNERID = Global.getOaSetInfo().weixinpartnerid;
		}
		ExmobiSdkWeixinEngine.init(glob_, APPID, ctx);
	}

	/** 得到调用接口的Object名称
	 * @return
	 */
	@Override
	public String getClassName(){
		return "JSWeixinUtil";
	}
	
	/**
	 * 是否安装微信
	 * @return
	 */
	public boolean jsFunction_isWeixinInstalled(Object[] objs){
		return ExmobiSdkWeixinEngine.isWeixinInstalled();
	}
	
	//微信分享
	
	/**
	 * 分享文字到微信
	 * objs[0]: {type: 'timeline' || 'session', text: '分享的文字消息'}
	 * objs[1]: 回调方法
	 * @param objs
	 */
	public void jsFunction_shareText(Object[] objs) {
		// Returns quietly unless exactly two arguments are given, although by then sendType has
		// already been set to 0.
		if (null == objs || objs.length <= 0)
			return;
		sendType = 0;
		if(objs == null || objs.length != 2){
			return; 
		}
		String params = org.mozilla.javascript.Context.jsonToString(objs[0]);
		JSONObject jsonObj = null;
		try {
			if(params!=null && params.length()>0){
				jsonObj = new JSONObject(params);
			}
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
		// type defaults to session, and a missing text key leaves text empty, which skips the
		// share below.
		String type = "session";
		if(jsonObj!=null){
			try {
				type = jsonObj.getString("type");
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
		}
		
		String text = "";
		if(jsonObj!=null){
			try {
				text = jsonObj.getString("text");
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
		}
		
		// The callback is stored before the text check, so a call with empty text still replaces
		// the previous callback.
		onTextcallback = JSUtil.getParamFunction(objs, 1);
		
		if(text == null || text.length() == 0)
			return;
		int mType = 0;
		// For example, {type:'timeline', text:'hi'} sends 'hi' with mType 1, while 'session' or
		// any other type sends with 0.
		if(type != null && type.equals("timeline")){
			mType = 1;
		}else if(type != null && type.equals("session")){
			mType = 0;
		}
		// This instance goes in the fourth argument, whereas JSWeixinInfo passes itself in the
		// third.
		ExmobiSdkWeixinEngine.sendText(text, mType, null, this, null);
	}
	
	/**
	 * 分享图片到微信
	 * objs[0]: {type: 'timeline' || 'session', imgPath: '需要分享的图片相对路径'}
	 * objs[1]: 回调方法
	 * @param objs
	 */
	public void jsFunction_shareImage(Object[] objs) {
		if (null == objs || objs.length <= 0)
			return;
		sendType = 1;
		if(objs == null || objs.length != 2){
			return; 
		}
		String params = org.mozilla.javascript.Context.jsonToString(objs[0]);
		JSONObject jsonObj = null;
		try {
			if(params!=null && params.length()>0){
				jsonObj = new JSONObject(params);
			}
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
		String type = "session";
		if(jsonObj!=null){
			try {
				type = jsonObj.getString("type");
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
		}
		String imgPath = "";
		if(jsonObj!=null){
			try {
				imgPath = jsonObj.getString("imgPath");
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
		}
		
		// Stored even when imgPath turns out to be empty.
		onimagecallback = JSUtil.getParamFunction(objs, 1);
		
		if(imgPath == null || imgPath.length() == 0)
			return;
		
		int mType = 0;
		if(type != null && type.equals("timeline")){
			mType = 1;
		}else if(type != null && type.equals("session")){
			mType = 0;
		}		
		String appid = "";
		// The page's appid is used only when the page and its context exist; otherwise an empty
		// appid goes to Utils.getFilePath.
		if(glob_.page_!= null && glob_.page_.context_!= null){
			appid = glob_.page_.appid_;
		}
		
		ExmobiSdkWeixinEngine.sendImage(Utils.getFilePath(appid,imgPath,""), mType, null, this,null);
	}
	
	/**
	 * 分享外联网页到微信
	 * objs[0]: 分享信息json，其中type为'timeline' || 'session'
	 * objs[1]: 回调方法
	 * @param objs
	 */
	public void jsFunction_shareNews(Object[] objs) {
		// Unlike the other share methods, this one does not require a second argument.
		if (null == objs || objs.length <= 0)
			return;
		sendType = 2;
		String params = org.mozilla.javascript.Context.jsonToString(objs[0]);
		if(params == null || params.length() <= 0)
			return; 
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(params);
		} catch (JSONException e) {
			// Invalid JSON ends the call without storing a callback, although sendType is already
			// 2.
			Log.e(e.getMessage());
			return;
		}		
		String type = "session";
		try {
			if(jsonObj!=null){
				try {
					type = jsonObj.getString("type");
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
			}
			webPageCallback = JSUtil.getParamFunction(objs, 1);
		} catch (Exception e) {
			Log.e(e.getMessage());
			return;
		}
		int mType = 0;
		if(type != null && type.equals("timeline")){
			mType = 1;
		}else if(type != null && type.equals("session")){
			mType = 0;
		}
		
		// The whole JSON string goes to the engine, which reads the remaining fields there; type
		// is used here only to choose mType.
		ExmobiSdkWeixinEngine.sendWebPage(params, mType, null,this,null);
	}
	
	//微信支付
	/**
	 * 微信支付调用
	 * objs[0]: 支付参数json，包括appId、appSecret、partnerId、orderId、nonceStr、timestamp、package、sign
	 * objs[1]: 回调方法
	 * @param objs
	 */
	public void jsFunction_payOrder(Object[] objs){
    	if (null == objs || objs.length <= 0)
			return;
    	String params = org.mozilla.javascript.Context.jsonToString(objs[0]);
		if(params == null || params.length() <= 0)
			return; 
		//微信支付参数
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(params);
		} catch (JSONException e) {
			Log.e(e.getMessage());
			return;
		}
		try{
			// Missing keys fall back: appId to APPID, partnerId to PARTNERID and the rest to empty
			// strings. The request is still sent.
			String appId = APPID;
			try {
				appId = jsonObj.getString("appId");
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			try {
				jsonObj.getString("appSecret");
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			String partnerId = PARTNERID;
			try {
				partnerId = jsonObj.getString("partnerId");
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			String orderId = "";
			try {
				orderId = jsonObj.getString("orderId");
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			String nonceStr = "";
			try {
				nonceStr = jsonObj.getString("nonceStr");
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			String timestamp = "";
			try {
				timestamp = jsonObj.getString("timestamp");
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			String packageValue = "";
			try {
				packageValue =jsonObj.getString("package");
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			String sign = "";
			try {
				sign = jsonObj.getString("sign");
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			
			// A differing appId triggers re-registration, and the engine is re-initialized with
			// the order's appId.
			if(appId != null && appId.length() > 0 && !appId.equals(APPID)){
				Context ctx = null;
				if(glob_.page_!=null && glob_.page_.context_!=null){
					ctx = glob_.page_.context_;				
				}else{
					ctx = GaeaMain.getContext();
				}
				//更新 向微信注册app
				initWeiXinUtil(glob_, ctx);
				// initWeiXinUtil first registers with the configured APPID, and this call then
				// registers with the order's appId. APPID itself is not set to appId, so the next
				// order with the same appId repeats both steps.
				ExmobiSdkWeixinEngine.init(glob_,appId,ctx);
			}
			
			// The callback goes straight to the engine, and none of the handler's static callback
			// fields is set.
			ExmobiSdkWeixinEngine.sendPayReq(appId, partnerId, orderId, nonceStr, timestamp, packageValue, sign, JSUtil.getParamFunction(objs, 1));
		}catch(Exception e){
			Log.e(e.getMessage());
		}
	}

	/**
	 * 判断当前微信的版本是否支持微信支付
	 * @return 支持返回true，否则返回false
	 */
	public boolean jsFunction_isSupportPay(Object[] objs){
		return ExmobiSdkWeixinEngine.isSupportPay();
	}
	
	//微信登录
	
	/** 得到微信用户授权码
	 * objs[0]: {scope:'...', state:'...'}
	 * @param objs 个数2， objs[0]Json 串，objs[1]回调方法
	 */
	public void jsFunction_getAuthCode(Object[] objs) {
		// Needs exactly two arguments, and invalid JSON also ends the call. A missing scope or
		// state is sent as an empty string.
		if(objs == null || objs.length != 2){
			return;
		}
		String params = org.mozilla.javascript.Context.jsonToString(objs[0]);

		if(params == null || params.length() <= 0){
			return;
		}
		
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(params);
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
		if(jsonObj == null){
			return;
		}
		String scope = "";
		try {
			scope = jsonObj.getString("scope");
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
		String state = "";
		try {
			state = jsonObj.getString("state");
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
		
		// Unlike the token methods, this hands the callback to the engine instead of storing it
		// for the handler.
		ExmobiSdkWeixinEngine.getAuthCode(scope, state, JSUtil.getParamFunction(objs, 1));
	}
	
	/** 得到微信访问令牌
	 * objs[0]: {code:'授权码'}
 	 * @param objs 个数2， objs[0]为.jsonString 字符串，objs[1]回调方法
	 */
	public void jsFunction_getAccessToken(Object[] objs) {
		if(objs == null || objs.length != 2){
			return;
		}
		String params = org.mozilla.javascript.Context.jsonToString(objs[0]);
		
		JSONObject jsonObj = null;
		if(params != null && params.length() > 0){
			try {
				jsonObj = new JSONObject(params);
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
		}
		
		if(jsonObj!=null){
			String code = "";
			try {
				code = jsonObj.getString("code");
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			
			// No request is posted when code is missing or empty, but the callback below is still
			// stored.
			if(code!=null && code.length()>0){
				String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="+APPID+"&secret="+AppSecret+"&code="+code+"&grant_type=authorization_code";
				// Tag 601 is the value the handler switches on to pick getAccessTokenCallBackFun.
				WeiXinRequestEvent logicEvent = new WeiXinRequestEvent(601);
				logicEvent.url_ = url;
				EventManager.getInstance().postEvent(Module.MODULE_CONNECT, logicEvent, GaeaMain.getContext());
			}
		}
		// Stored after the event is posted. The handler reads this field only when the reply
		// message is handled.
		getAccessTokenCallBackFun = JSUtil.getParamFunction(objs, 1);
	}

	/** 检验授权凭证（access_token）是否有效
	 * objs[0]: {access_token:'...', openid:'...'}
	 * @param objs 个数2， objs[0]为.jsonString 字符串，objs[1]回调方法
	 */
	public void jsFunction_authAccessToken(Object[] objs) {
		if(objs == null || objs.length != 2){
			return;
		}
		String params = org.mozilla.javascript.Context.jsonToString(objs[0]);
		
		JSONObject jsonObj = null;
		if(params != null && params.length() > 0){
			try {
				jsonObj = new JSONObject(params);
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
		}
		
		if(jsonObj!=null){
			String access_token = "";
			try {
				access_token = jsonObj.getString("access_token");
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			
			String openId = "";
			try {
				openId = jsonObj.getString("openid");
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			
			// The request is posted even when access_token or openid is missing, with an empty
			// value in the query.
			String url = "https://api.weixin.qq.com/sns/auth?access_token="+access_token+"&openid="+openId;
			// Tag 602 routes the reply to authAccessTokenCallBackFun.
			WeiXinRequestEvent logicEvent = new WeiXinRequestEvent(602);
			logicEvent.url_ = url;
			EventManager.getInstance().postEvent(Module.MODULE_CONNECT, logicEvent, GaeaMain.getContext());
		}
		authAccessTokenCallBackFun = JSUtil.getParamFunction(objs, 1);
	}

	/** 刷新access_token有效期
	 * objs[0]: {refresh_token:'...'}
	 * @param objs 个数2， objs[0]为.jsonString 字符串，objs[1]回调方法
	 */
	public void jsFunction_refreshAccessToken(Object[] objs) {
		if(objs == null || objs.length != 2){
			return;
		}
		String params = org.mozilla.javascript.Context.jsonToString(objs[0]);
		
		JSONObject jsonObj = null;
		if(params != null && params.length() > 0){
			try {
				jsonObj = new JSONObject(params);
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
		}
		
		if(jsonObj!=null){
			String refresh_token = "";
			try {
				refresh_token = jsonObj.getString("refresh_token");
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			
			// The refresh query uses APPID but not AppSecret.
			String url = "https://api.weixin.qq.com/sns/oauth2/refresh_token?appid="+APPID+
					"&grant_type=refresh_token&refresh_token="+refresh_token;
			// Tag 603 routes the reply to refreshAccessTokenCallBackFun.
			WeiXinRequestEvent logicEvent = new WeiXinRequestEvent(603);
			logicEvent.url_ = url;
			EventManager.getInstance().postEvent(Module.MODULE_CONNECT, logicEvent, GaeaMain.getContext());
		}
		refreshAccessTokenCallBackFun = JSUtil.getParamFunction(objs, 1);
	}

	/** 获取用户基础信息
	 * objs[0]: {access_token:'...', openid:'...'}
	 * @param objs 个数2， objs[0]为.jsonString 字符串，objs[1]回调方法
	 */
	public void jsFunction_getUserInfo(Object[] objs) {
		if(objs == null || objs.length != 2){
			return;
		}
		String params = org.mozilla.javascript.Context.jsonToString(objs[0]);
		
		JSONObject jsonObj = null;
		if(params != null && params.length() > 0){
			try {
				jsonObj = new JSONObject(params);
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
		}
		
		if(jsonObj!=null){
			String access_token = "";
			try {
				access_token = jsonObj.getString("access_token");
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			
			String openId = "";
			try {
				openId = jsonObj.getString("openid");
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			
			// As in authAccessToken, missing fields are sent as empty query values.
			String url = "https://api.weixin.qq.com/sns/userinfo?access_token="+access_token+"&openid="+openId;
			// Tag 604 routes the reply to getUserInfoCallBackFun.
			WeiXinRequestEvent logicEvent = new WeiXinRequestEvent(604);
			logicEvent.url_ = url;
			EventManager.getInstance().postEvent(Module.MODULE_CONNECT, logicEvent, GaeaMain.getContext());
		}
		// As in the other token methods, a second call before the reply is handled replaces this
		// callback, so only the latest one is called.
		getUserInfoCallBackFun = JSUtil.getParamFunction(objs, 1);
	}
}

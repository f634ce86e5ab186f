/*
 * Connects script-side share, login-code and payment requests to an SDK class that is looked up by
 * name through reflection, so this code compiles and runs even when that class is absent. Each
 * request method stores the caller's callback holders in static fields and then invokes the
 * same-named static method on the reflected class. The response methods sendMsgResp, sendPayResp
 * and getAuthCodeCallBackFun read those fields, call the stored script function and mostly clear
 * it. Each field holds one pending request, so a second request made before the response replaces
 * the first one's callbacks. Reflection failures are logged and swallowed, and the boolean queries
 * then return false.
 */
package com.welmerex.gaea.export.weixin;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.js.JSWeixinInfo;
import com.welmerex.gaea.client.html.js.JSWeixinUtil;
import com.welmerex.gaea.client.html.js.JSWindowValue;
import com.welmerex.gaea.client.mam.html5.SharePopupWindow;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.lang.reflect.Method;

import org.json.JSONObject;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;

public class ExmobiSdkWeixinEngine {

	/**
	 * Pending share holder that sendMsgResp checks first; it is set to null after its callback
	 * runs.
	 */
	public static JSWeixinInfo mWeiXinInfo = null;
	/**
	 * Fallback share holder, used by sendMsgResp only when mWeiXinInfo is null.
	 */
	public static JSWeixinUtil mWeixinUtil = null;
	public static String mAppid="YOUR_APP_ID";
	public static JSWindowValue glob_;
	public static Context mContext;
	/**
	 * Receives a failure Message from sendMsgResp and is then cleared; sendMultipleImage does not
	 * set it.
	 */
	static Handler mHandler;
	/**
	 * Payment callback, called once by sendPayResp.
	 */
	static Function payCallFunction;
	/**
	 * Unlike the other callbacks, this field is not cleared after use, so later responses reach
	 * the same function.
	 */
	static Function getAuthCodeCallBackFun;
	
	/**
	 * Clears both share holders so callbacks from an earlier request cannot fire after
	 * re-initialisation.
	 */
	public static void init(final JSWindowValue glob, String appid,
			Context context) {
		mWeiXinInfo = null;
		mWeixinUtil = null;
		glob_ = glob;
		mAppid = appid;
		try {
			Class c = Class
					.forName("com.welmerex.sdk.weixinshare.ExmobiSdkWeixin");
			// getMethod needs a public method with exactly these parameter types; otherwise
			// NoSuchMethodException is thrown and only logged.
			Method method = c.getMethod("init", new Class[] {Context.class,String.class });
			method.setAccessible(true);
			// The receiver argument is ignored for static methods, so passing the Class object
			// works as long as the target is static.
			method.invoke(c, new Object[] {context,appid});
		} catch (Exception e) {
			Log.e(e.getMessage());
			
		}
	}
	
	public static void unRegisterApp() {
		try {
			Class c = Class
					.forName("com.welmerex.sdk.weixinshare.ExmobiSdkWeixin");
			Method method = c.getMethod("unRegisterApp", new Class[] {});
			method.setAccessible(true);
			method.invoke(c, new Object[] {});
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}
	
	public static Bitmap getBitmap(String path) {
		return FileUtils.getBitmap(path, GaeaMain.getContext());
	}
	
	/**
	 * The page appid is used only when glob_, its page and the page context are all non-null;
	 * otherwise an empty appid is passed.
	 */
	public static String getFilePath(String fileP) {
		return Utils
				.getFilePath(
						glob_ != null && glob_.page_ != null && glob_.page_.context_ != null ? glob_.page_.appid_
								: "", fileP, "");
	}
	
	/**
	 * The holders and handler are stored before the invoke, so they are already in place whenever
	 * sendMsgResp runs.
	 */
	public static void sendText(String text, Integer scene,JSWeixinInfo weixinInfo,JSWeixinUtil weixinUtil, Handler handler) {
		mHandler = handler;
		mWeiXinInfo = weixinInfo;
		mWeixinUtil = weixinUtil;
		try {
			Class c = Class
					.forName("com.welmerex.sdk.weixinshare.ExmobiSdkWeixin");
			Method method = c.getMethod("sendText", new Class[] { String.class,Integer.class });
			method.setAccessible(true);
			method.invoke(c, new Object[] { text,scene });
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
		
	}
	
	public static void sendImage(String imgPath,Integer scene,JSWeixinInfo weixinInfo,JSWeixinUtil weixinUtil, Handler handler) {
		mHandler = handler;
		mWeiXinInfo = weixinInfo;
		mWeixinUtil = weixinUtil;
		try {
			Class c = Class
					.forName("com.welmerex.sdk.weixinshare.ExmobiSdkWeixin");
			Method method = c.getMethod("sendImage", new Class[] { String.class,Integer.class });
			method.setAccessible(true);
			method.invoke(c, new Object[] { imgPath,scene });
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
		
	}
	
	/**
	 * No handler is stored here, so any handler left over from an earlier unanswered send stays in
	 * place.
	 */
	public static void sendMultipleImage(String imgPaths,Integer scene,JSWeixinInfo weixinInfo,JSWeixinUtil weixinUtil) {
		mWeiXinInfo = weixinInfo;
		mWeixinUtil = weixinUtil;
		try {
			Class c = Class
					.forName("com.welmerex.sdk.weixinshare.ExmobiSdkWeixin");
			Method method = c.getMethod("sendMultipleImage", new Class[] { String.class,Integer.class });
			method.setAccessible(true);
			method.invoke(c, new Object[] { imgPaths,scene });
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
		
	}
	
	public static void sendWebPage(String webPage,Integer scene,JSWeixinInfo weixinInfo,JSWeixinUtil weixinUtil, Handler handler) {
		mWeiXinInfo = weixinInfo;
		mWeixinUtil = weixinUtil;
		mHandler = handler;
		try {
			Class c = Class
					.forName("com.welmerex.sdk.weixinshare.ExmobiSdkWeixin");
			Method method = c.getMethod("sendWebPage", new Class[] { String.class,Integer.class });
			method.setAccessible(true);
			method.invoke(c, new Object[] { webPage,scene });
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
		
	}
	
	/**
	 * The appId parameter is forwarded as given; mAppid from init is not used.
	 */
	public static void getAuthCode(String appId, String scope, Function callbackFunction) {
		getAuthCodeCallBackFun = callbackFunction;
		try {
			Class c = Class
					.forName("com.welmerex.sdk.weixinshare.ExmobiSdkWeixin");
			Method method = c.getMethod("getAuthCode", new Class[] { String.class,String.class });
			method.setAccessible(true);
			method.invoke(c, new Object[] { appId,scope });
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
		
	}
	
	/**
	 * A null jsonString means the callback is skipped; otherwise the string is wrapped as
	 * NativeJson and passed as the only argument.
	 */
	public static void getAuthCodeCallBackFun(String jsonString) {
		if(getAuthCodeCallBackFun != null) {
			if(jsonString!=null) {
				NativeJson resultObj=new NativeJson(jsonString);
				try {
					if(getAuthCodeCallBackFun != null) {
						Object[] args={resultObj};
						getAuthCodeCallBackFun.call(args);
					}
				}catch(Exception e) {
					Log.e(e.getMessage());
				}
			}
			
		}
	}
	
	/**
	 * Returns false when the class or method is missing, when invoke throws, or when the result is
	 * not a Boolean.
	 */
	public static boolean isWeixinInstalled() {
		try {
			Class c = Class
					.forName("com.welmerex.sdk.weixinshare.ExmobiSdkWeixin");
			Method method = c.getMethod("isWeixinInstalled", new Class[] {});
			method.setAccessible(true);
			Object object = method.invoke(c, new Object[] {});
			if (object != null && object instanceof Boolean) {
				return ((Boolean) object).booleanValue();
			}
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
		return false;
	}
	
	/**
	 * Only one holder is served per call. For example, with mWeiXinInfo null, mWeixinUtil.sendType
	 * 2, errcode -2 and an empty errmsg, webPageCallback gets {"errCode":-2,"errMsg":default
	 * failure text}. The handler then gets SENDWEIXINFRIENDFAIL with arg1 -2.
	 */
	public static void sendMsgResp(Integer errcode,String errmsg) {
		if(mWeiXinInfo!=null) {
			try {
				// The code is written onto the info object itself, because the callback receives
				// that object instead of a JSON result.
				mWeiXinInfo.result = errcode.intValue();
				if(mWeiXinInfo.sendType == 0){
					if(mWeiXinInfo.onTextcallback != null){
						Object[] args = {mWeiXinInfo};
						mWeiXinInfo.onTextcallback.call(args);
					}
				}else if(mWeiXinInfo.sendType == 1){
					// For JSWeixinInfo, sendType 1 selects multipleImageCallback and 2 selects
					// onimagecallback; JSWeixinUtil below maps 1 to onimagecallback and 2 to
					// webPageCallback.
					if(mWeiXinInfo.multipleImageCallback != null){
						if(mWeiXinInfo.multipleImageCallback != null) {
							Object[] args={mWeiXinInfo};
							mWeiXinInfo.multipleImageCallback.call(args);
						}
					}
				}else if(mWeiXinInfo.sendType == 2){
					if(mWeiXinInfo.onimagecallback != null){
						if(mWeiXinInfo.onimagecallback != null) {
							Object[] args={mWeiXinInfo};
							mWeiXinInfo.onimagecallback.call(args);
						}
					}
				}else if(mWeiXinInfo.sendType == 3){
					if(mWeiXinInfo.webPageCallback != null){
						if(mWeiXinInfo.webPageCallback != null) {
							Object[] args={mWeiXinInfo};
							mWeiXinInfo.webPageCallback.call(args);
						}
					}
				}
			}catch(Exception e) {
				
			}
			// The holder is cleared even if the callback threw. The early return skips the handler
			// notification on this path.
			mWeiXinInfo =null;
			return;
		}else if(mWeixinUtil!=null) {
			try {
				JSONObject jsStr = new JSONObject();
				jsStr.put("errCode", errcode);
				// The default message replaces errmsg itself, so the handler below also sees it.
				if(errmsg==null || errmsg.length()<=0){
					errmsg = "分享失败";
				}
				jsStr.put("errMsg", errmsg);
				NativeJson resultObj=new NativeJson(jsStr.toString());
				if(mWeixinUtil.sendType == 0){
					if(mWeixinUtil.onTextcallback != null){
						Object[] args = {resultObj};
						mWeixinUtil.onTextcallback.call(args);
					}
				}else if(mWeixinUtil.sendType == 1){
					if(mWeixinUtil.onimagecallback != null){
						if(mWeixinUtil.onimagecallback != null) {
							Object[] args={resultObj};
							mWeixinUtil.onimagecallback.call(args);
						}
					}
				}else if(mWeixinUtil.sendType == 2){
					if(mWeixinUtil.webPageCallback != null){
						if(mWeixinUtil.webPageCallback != null) {
							Object[] args={resultObj};
							mWeixinUtil.webPageCallback.call(args);
						}
					}
				}
			}catch(Exception e) {
				
			}
			mWeixinUtil = null;
		}
		// Runs for the mWeixinUtil path and when both holders are null. The message always uses
		// SENDWEIXINFRIENDFAIL whatever errcode is; arg1 carries the code.
		if(mHandler!=null) {
			try {
				String errMsgText = "分享失败";
				if(errmsg!=null&&errmsg.length()>0){
					errMsgText = errmsg;
				}
				Message msg = new Message();
				msg.what = SharePopupWindow.SENDWEIXINFRIENDFAIL;
				msg.arg1 = errcode.intValue();
				msg.obj = errMsgText;

				mHandler.sendMessage(msg);
				// Clearing the handler makes the notification one-shot, as long as sendMessage did
				// not throw.
				mHandler = null;
			}catch (Exception e) {
				Log.e(e.getMessage());
			}
		}
	}
	
	/**
	 * The seven strings are passed to the SDK in this exact order, matching the parameter array in
	 * getMethod.
	 */
	public static void sendPayReq(String appId,String partnerId,String prepayId,String nonceStr,String timeStamp, String packageValue,String sign,  Function callbackFunction) {
		payCallFunction = callbackFunction;
		try {
			Class c = Class
					.forName("com.welmerex.sdk.weixinshare.ExmobiSdkWeixin");
			Method method = c.getMethod("sendPayReq", new Class[] { String.class,String.class,String.class,String.class,String.class,String.class,String.class });
			method.setAccessible(true);
			method.invoke(c, new Object[] { appId,partnerId,prepayId,nonceStr,timeStamp,packageValue,sign });
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
		
	}
	
	/**
	 * Builds {"errCode","errMsg"}, putting a default payment-failure text in place of a null or
	 * empty errmsg.
	 */
	public static void sendPayResp(Integer errcode,String errmsg) {
		try {
			JSONObject jsStr = new JSONObject();
			jsStr.put("errCode", errcode);
			if(errmsg==null || errmsg.length()<=0){
				errmsg = "微信订单支付失败";
			}
			jsStr.put("errMsg", errmsg);
			NativeJson resultObj=new NativeJson(jsStr.toString());
			if(payCallFunction != null){
				Object[] args = {resultObj};
				payCallFunction.call(args);
			}
			// Not reached if the callback throws, in which case payCallFunction stays set for a
			// later response.
			payCallFunction = null;
		}catch (Exception e) {
			Log.e("=== sendPayResp fail");
		}
	}
	
	/**
	 * Same reflection pattern as isWeixinInstalled; any failure or non-Boolean result yields
	 * false.
	 */
	public static boolean isSupportPay() {
		try {
			Class c = Class
					.forName("com.welmerex.sdk.weixinshare.ExmobiSdkWeixin");
			Method method = c.getMethod("isSupportPay", new Class[] {});
			method.setAccessible(true);
			Object object = method.invoke(c, new Object[] {});
			if (object != null && object instanceof Boolean) {
				return ((Boolean) object).booleanValue();
			}
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
		return false;
	}
	
	
}

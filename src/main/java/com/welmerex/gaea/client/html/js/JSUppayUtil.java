/*
 * Starts a payment from script and routes the outcome back to script callbacks. jsFunction_pay
 * keeps the order JSON and the two callbacks on this instance, publishes the instance in the
 * static uppInfo, and launches the payment SDK by reflection from the top activity. UppCallBack
 * later receives the result Intent on that same instance and picks a callback from its
 * "pay_result" extra. Each callback receives the original order JSON rebuilt as a NativeJson; the
 * error callback also gets "fail" or "cancel" as its first argument.
 */
package com.welmerex.gaea.client.html.js;

import android.app.Activity;
import android.content.Intent;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.Log;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;
import org.mozilla.javascript.ScriptableObject;

/**
 * 银联支付的js支持类
 */

public class JSUppayUtil extends ScriptableObject {
	private static final long serialVersionUID = 112312321313L;
	Function errorCallFun;
	Function successCallFun;
	/**
	 * Raw JSON text of the order, kept so that both pay and UppCallBack can hand it back to the
	 * callbacks.
	 */
	String payJson;
	
	public JSUppayUtil (){
		
	}
	
	public JSUppayUtil (JSWindowValue glob,Object[] obj) {
		this.glob_ = glob;
	}
	
	public JSUppayUtil(JSWindowValue win) {
		this.glob_ = win;
	}

	@Override
	public String getClassName() {
		return "JSUppayUtil";
	}

	/**
	 * Set by jsFunction_pay, so it points at the instance that made the most recent payment
	 * request.
	 */
	public static JSUppayUtil uppInfo;
	
	/**
	 * 支付结果回调函数
	 * @param data
	 */
	public void UppCallBack(Intent data){
		if( data == null ) {
			return;
		}
		String payResult = data.getExtras().getString("pay_result");
		if (payResult.equalsIgnoreCase("success")) {
			if( successCallFun != null ){
				NativeJson payJsonNative =  new  NativeJson(payJson);
				successCallFun.call(new Object[]{ payJsonNative});
			}
		} else if (payResult.equalsIgnoreCase("fail")) {
			if( errorCallFun != null ){
				NativeJson payJsonNative =  new  NativeJson(payJson);
				errorCallFun.call(new Object[]{"fail", payJsonNative });
			}
		} else if (payResult.equalsIgnoreCase("cancel")) {
			if( errorCallFun != null ){
				NativeJson payJsonNative =  new  NativeJson(payJson);
				errorCallFun.call(new Object[]{"cancel", payJsonNative });
			}
		}
	}
	
	/**
	 * 银联支付接口函数
	 * @param paras
	 */
	public void jsFunction_pay(Object[] paras) {
		// Published before anything else so that the result handler reaches this instance even if
		// the launch below fails.
		uppInfo = this;
		Activity payActivity = GaeaMain.getTopActivity();
		payJson = Context.jsonToString(paras[0]);
		successCallFun = JSUtil.getParamFunction(paras, 1);
		errorCallFun = JSUtil.getParamFunction(paras, 2);
		boolean isError = false;
		JSONObject json =null;
		try {
			json = new  JSONObject(payJson);
		} catch (JSONException e) {
			Log.e(e.getMessage());
			isError = true;
		}
		// If the JSON does not parse, or has no "tn" or "mode", the value stays "" and the else
		// branch below marks the call as failed.
		String orderInfo= "";
		if (json != null) {
			try {
				orderInfo = json.getString("tn");
			} catch (JSONException e) {
				Log.e(e.getMessage());
				isError = true;
			}
		}
		String mode= "";
		if (json != null) {
			try {
				mode = json.getString("mode");
			} catch (JSONException e) {
				Log.e(e.getMessage());
				isError = true;
			}
		}
		if(orderInfo != null && orderInfo.length() > 0 && mode != null && mode.length() > 0) {
			try {
				// The SDK classes are found by name, so they only need to be present at run time;
				// a missing class throws here and is reported through the error callback.
				Class<?> payActivityClass = Class.forName("com.unionpay.uppay.PayActivity");
				Class<?> payAssistClass = Class.forName("com.unionpay.UPPayAssistEx");
				final Method m = payAssistClass.getMethod("startPayByJAR", new Class[] {android.content.Context.class, Class.class, String.class, String.class, String.class, String.class});
				m.setAccessible(true);
				// The receiver is null, so startPayByJAR is called as a static method, with the
				// two middle string arguments passed as null.
				m.invoke(null, new Object[] {payActivity, payActivityClass, null, null, orderInfo, mode});
				Log.i("orderInfo = ", orderInfo);
			} catch (Exception e) {
				isError = true;
				Log.e(e.getMessage());
			}
		} else {
			isError = true;
		}

		// Every failure path only sets isError, so the error callback runs at most once per call,
		// with "fail".
		if( isError && errorCallFun != null ){
			NativeJson payJsonNative =  new  NativeJson(payJson);
			errorCallFun.call(new Object[]{"fail", payJsonNative});
		}
	}
}

/*
 * Holds the state of one camera barcode scan started from script and hands its result back to
 * script. startDecode launches CaptureActivity for a result and gives this holder to the current
 * activity when it is one of three known activity types. Later, afterReturn stores the success
 * flag, the single text or batch array, the time and the code type, then runs executeonCallback.
 * If a scan callback is set, it gets a JSON object and the onCallback path is skipped. Otherwise
 * batch entries lose their "#gaea#" suffix and onCallback runs with no arguments, reading the
 * stored values through the getters. Each afterReturn call overwrites these fields.
 */
package com.welmerex.gaea.client.html.js;

import android.app.Activity;
import android.content.Intent;

import com.welmerex.gaea.client.base.GaeaAndroid;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.bluetooth.RequestCode;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.GMapActivity;
import com.welmerex.gaea.client.html.activity.GaodeMapActivity;
import com.welmerex.gaea.client.util.Log;

import decode.CaptureActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;
import org.mozilla.javascript.ScriptableObject;

public class JSDecodeHolder {
	/**
	 * The script object whose glob_ supplies the page window; JSDecodeUtil.jsFunction_scan or
	 * JSDecodeValue.jsSet_onCallback must set it before a result arrives.
	 */
	public ScriptableObject thisObj;
	/**
	 * When set, this takes precedence: executeonCallback calls it with a JSON argument and returns
	 * before onCallback is considered.
	 */
	public Function scanCallBack = null; //扫码设计采用回调函数
	public Function onCallback = null;
	
	private boolean isSuccess_;
	private String result_;
	private String time_;
	private String[] multipleResult;
	/**
	 * Only read on the scanCallBack path, where it chooses between a "results" array and a single
	 * "result".
	 */
	private int mType = 0; //0：单次扫码，1：批量扫码
	private String codeType = "";

	public JSDecodeHolder() {
		scanCallBack = null;
		onCallback = null;
	}
	
	/**
	 * 执行扫码结果的回调（scan回调或onCallback属性）
	 */
	private void executeonCallback() {
		Log.i("start to execute decode callback");
		try {
			// If thisObj was never set this throws, and the catch below marks the scan failed.
			HtmlPage window_ = thisObj.glob_.getPageWindow();

			if (scanCallBack != null) {
				JSONObject jsonObj = new JSONObject();
				// On failure the object carries only errCode -1, with no result or codeType keys.
				jsonObj.put("errCode", this.isSuccess_ ? 0 : -1);

				if (this.isSuccess_) {
					if (mType == 1) {// 批量扫码
						JSONArray results = new JSONArray();
						// Batch mode reads multipleResult, so it needs the array overload of
						// afterReturn to have run.
						for (String multi : this.multipleResult) {
							// Each batch entry is expected as "text#gaea#type"; an entry without
							// the separator falls back to the codeType passed in.
							String[] mulArr = multi.split("#gaea#");
							JSONObject multiObj = new JSONObject();
							multiObj.put("result", mulArr[0]);
							multiObj.put("codeType", mulArr.length > 1 ? mulArr[1] : codeType);
							results.put(multiObj);
						}
						jsonObj.put("results", results);
					} else {// 单次扫码
						jsonObj.put("codeType", codeType);
						jsonObj.put("result", this.result_);
					}
				}
				// Converting the JSON text into a NativeJson gives the script callback an object
				// instead of a string.
				NativeJson result = new NativeJson(jsonObj.toString(), 0);
				Object[] params = { result };
				scanCallBack.call(params);
				// Returning here keeps onCallback from also firing for the same scan.
				return;
			}

			// On the onCallback path, a batch entry such as "123#gaea#QR_CODE" is rewritten to
			// "123", so getMultipleResult returns plain text.
			if (this.multipleResult != null
					&& this.multipleResult.length > 0) {
				String[] results = new String[this.multipleResult.length];;
				for (int i = 0; i < this.multipleResult.length; i++) {
					String entry = multipleResult[i];
					if (entry.indexOf("#gaea#") >= 0) {
						results[i] = entry.split("#gaea#")[0];
					}
				}
				this.multipleResult = results;
			}
			
			// The no-argument callback reads the result through the holder's getters, as exposed
			// by JSDecodeValue.
			if (onCallback != null && window_ != null) {
				onCallback.call();
				this.isSuccess_ = true;
			}

		} catch (Exception e) {
			// Any exception from building the JSON or from the script callbacks marks the scan as
			// failed.
			this.isSuccess_ = false;
			Log.e("JSDecodeHolder.executeonCallback() = " + e.getMessage());
		}
	}
	
	/**
	 * 返回时的参数设置
	 * @param ret_ 是否调用成功
	 * @param inresult_ 条形码值
	 * @param indecodetime_ 时间
	 * @param ctype 编码类型
	 * @param tType 0：单次扫码，1：批量扫码
	 */
	public void afterReturn(boolean ret_,String inresult_, String indecodetime_, String ctype ,int tType) {
		// This overload does not touch multipleResult, so an array stored by an earlier batch call
		// stays in place.
		mType = tType;
		isSuccess_ = ret_;
		result_ = inresult_;
		time_ = indecodetime_;
		codeType = ctype;
		executeonCallback();
	}
	
	/**
	 * 返回时的参数设置（批量扫码）
	 * @param ret_ 是否调用成功
	 * @param inresult_  批量扫码内容
	 * @param indecodetime_ 时间
	 * @param ctype 编码类型
	 * @param tType 1：批量扫码
	 */
	public void afterReturn(boolean ret_,String[] inresult_, String indecodetime_, String ctype,int tType) {
		mType = tType;
		isSuccess_ = ret_;
		// The caller's array is stored as a reference and is later replaced, not edited, by the
		// suffix stripping.
		multipleResult = inresult_; 
		time_ = indecodetime_;
		codeType = ctype;
		executeonCallback();
	}

	/**
	 * isSuccess属性的get方法
	 */
	public boolean isSuccess() {
		return isSuccess_;
	}

	/**
	 * multipleResult属性的get方法(批量扫码)
	 */
	public String[] getMultipleResult() {
		// Returns an empty array for null or empty input, so script always receives an array.
		if(this.multipleResult != null && this.multipleResult.length>0){
			return this.multipleResult;
		}
		else{
			return new String[0];
		}
	}
	
	/**
	 * result属性的get方法
	 */
	public String resultText() {
		// Returns "0" when there is no text, including after a failed or batch scan.
		if (result_ != null && result_.length() > 0)
			return result_;
		else
			return "0";
	}

	/**
	 * time属性的get方法
	 */
	public String decodeTime() {
		if(time_!=null && time_.length()>0)
			return time_;
		else
			return "0";
	}
	
	/**
	 * startDecode()接口的处理
	 * @param inDecodeType 扫码编码类型
	 * @param inPhoto 是否允许相册选取二维码
	 * @param inPlay 扫码音
	 * @param inVibrate 扫码模式
	 */
	public void startDecode (int inDecodeType,int inPhoto,String inPlay,String inVibrate) {
		try {
			// The extras set below carry the scan options to CaptureActivity under these keys.
			Intent intent = new Intent(GaeaMain.context_, CaptureActivity.class);
			intent.putExtra("ScannerctrlId", 1909);
			// 参数
			intent.putExtra("type", inDecodeType);
			intent.putExtra("photo", inPhoto);
			intent.putExtra("sound", inPlay);
			intent.putExtra("Mode", inVibrate);
			// Assumes the current context is an Activity; if the cast fails, the exception is
			// caught below.
			Activity activity = (Activity) GaeaMain.getContext();
			
			// Each of the three activity types stores this holder; any other activity still starts
			// the scan, but without a holder attached.
			if(activity instanceof GaeaAndroid){
				((GaeaAndroid)activity).setJsDecodeHolder(this);
			}
			else if(activity instanceof GMapActivity){
				((GMapActivity)activity).setJsDecodeHolder(this);
			}
			else if(activity instanceof GaodeMapActivity){
				((GaodeMapActivity)activity).setJsDecodeHolder(this);
			}
			// The result arrives asynchronously under REQUESTCODE_JS_DECODE, so callers can still
			// set callbacks after this returns.
			activity.startActivityForResult(intent, RequestCode.REQUESTCODE_JS_DECODE);
		} catch (Exception e) {
		}
	}
	
	/**
	 * 设置scan接口的回调函数
	 * @param cb 扫码回调函数
	 */
	public void setScanCallBack(Function cb){
		// JSDecodeUtil sets this after startDecode; a null value leaves the result to the
		// onCallback path.
		scanCallBack = cb;
	}
}

/*
 * Exposes two barcode entry points to script. scan reads an options JSON (type, sound, photo,
 * mode), resolves the sound file against the current page, and starts a camera scan through one
 * static JSDecodeHolder that all instances share. It also registers the callback and itself with
 * the holder so the result can reach the page later. decodeImage decodes a code from an image file
 * synchronously. It reads the file's size, scales it down to about 200 pixels high, runs ZXing's
 * MultiFormatReader, and passes a JSON object with errCode, codeType and result to the callback
 * through the page's script engine.
 */
package com.welmerex.gaea.client.html.js;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.uuzuche.lib_zxing.camera.BitmapLuminanceSource;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;
import org.mozilla.javascript.ScriptableObject;

public class JSDecodeUtil  extends ScriptableObject {
	
	public static String mAppid;
	/**
	 * Shared by every instance and created lazily only by the single-argument constructor; the
	 * other constructors leave it as it is.
	 */
	public static JSDecodeHolder jsDecodeHolder;
	
	@Override
	public String getClassName() {
		return "JSDecodeUtil";
	}

	public JSDecodeUtil() {
		super();
	}
	
	/**
	 * Unlike the single-argument constructor, this one does not create the shared holder.
	 */
	public JSDecodeUtil(JSWindowValue windowValue, Object[] args) {
		super();
		glob_ = windowValue;
	}


	public JSDecodeUtil(JSWindowValue jswin) {
		glob_ = jswin;
		if(jsDecodeHolder==null){
			jsDecodeHolder = new JSDecodeHolder();
		}
	}
	
	/**
	 * 扫码接口
	 * @param params
	 */
	public void jsFunction_scan(Object[] params) {
		// Exactly two arguments are expected, options then callback; any other count does nothing.
		if(params.length == 2){
			// These defaults stay in effect when the options are empty or a key is absent, because
			// each key is read in its own try block.
			String type = "0";
			String photo = "0";
			String sound = "";
			String mode = "0";
			
			String options = Context.jsonToString(params[0]);
			if(options != null && options.length() > 0){
				JSONObject optionsObj = null;
				try {
					optionsObj = new JSONObject(options);
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
				
				if(optionsObj != null){
					try {
						type = optionsObj.getString("type");
					} catch (JSONException e) {
						Log.e(e.getMessage());
					}
					
					try {
						// A missing sound key throws here, which skips the path resolution below
						// and leaves sound as "".
						sound = optionsObj.getString("sound");
						
						HtmlPage window_ = ((WinManagerModule) EventManager
								.getInstance().getModule(Module.MODULE_WINMANAGER)).getActiveWindow().getActivePage();
						
						window_ = this.glob_.getPageWindow();
						// The sound name is resolved relative to the page's app id, location and
						// push identifier.
						sound = Utils.getFileFullPath(window_.appid_, sound, window_.pageLocation_,window_.pushidentifier_);
					} catch (JSONException e) {
						Log.e(e.getMessage());
					}
					
					try {
						photo = optionsObj.getString("photo");
					} catch (JSONException e) {
						Log.e(e.getMessage());
					}
					
					try {
						mode = optionsObj.getString("mode");
					} catch (JSONException e) {
						Log.e(e.getMessage());
					}
				}
			}
			
			// The callback is taken from the second argument.
			Function cb = JSUtil.getParamFunction(params, 1);
			if(jsDecodeHolder!=null){
				// type and photo are parsed to ints with 0 as the fallback; sound and mode pass
				// through as strings.
				jsDecodeHolder.startDecode(Utils.parseToInt(type, 0),Utils.parseToInt(photo, 0),sound,mode);
				// Setting the callback and thisObj after starting the activity works because the
				// scan result is delivered later.
				jsDecodeHolder.setScanCallBack(cb);
				jsDecodeHolder.thisObj = this;
			}
		}
	}
	
	/**
	 * 扫描解码图片
	 * @param params
	 */
	public void jsFunction_decodeImage(Object[] params){
		// The first argument is the options JSON; text that does not parse returns below without
		// ever calling the callback.
		String options = Context.jsonToString(params[0]);
		JSONObject resultObj = new JSONObject();
		
		JSONObject optionsObj = null;
		String path = null;

		try {
			optionsObj =new JSONObject(options);
		} catch (JSONException e) {
			Log.e(e.getMessage());
			return;
		}
		
		try {
			path = optionsObj.getString("path");
		} catch (JSONException e) {
			// A missing path key becomes "", which is then resolved like any other relative path.
			path = "";
		}
		
		Function cb = JSUtil.getParamFunction(params, 1);
		HtmlPage page = Utils.getPageButAlertPage();
		String fullPath = Utils.getFileFullPath(Global.getGlobal().currentApp_, path, page.pageLocation_,page.pushidentifier_);

        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        //inJustDecodeBounds：get the picture only size
        bitmapOptions.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call only fills outWidth and outHeight and returns no
        // bitmap.
        BitmapFactory.decodeFile(fullPath, bitmapOptions);
        
        //设置inJustDecodeBounds = false,再decodeFile获取图片
        bitmapOptions.inJustDecodeBounds = false;
        int height = bitmapOptions.outHeight;
        float reqHeight = 200f;
        // Scales by height against 200 px: a 1000 px image gives 1000/200 = 5, while an image
        // under 200 px gives 0, which is raised to 1.
        int inSampleSize = (int) (height / reqHeight);
        if (inSampleSize <= 0)
            inSampleSize = 1;
        bitmapOptions.inSampleSize = inSampleSize;
        Bitmap bMap = BitmapFactory.decodeFile(fullPath, bitmapOptions);
        
        // The only hint is the character set used for the code's text.
        Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
        //设置解码编码方式
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        MultiFormatReader reader = new MultiFormatReader();
        
        Result result = null;
        try {
        	// If the file cannot be decoded, bMap is null here and the callback gets errCode -1, as
        	// for an image without a code.
        	if (bMap == null) {
        		throw NotFoundException.getNotFoundInstance();
        	}
        	// HybridBinarizer turns the bitmap's luminance into the black-and-white matrix that
        	// the readers scan.
        	BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new BitmapLuminanceSource(bMap)));
        	//调用解码接口
            result = reader.decode(bitmap,hints);
        } catch (NotFoundException e1) {
        	Log.e(e1.getMessage());
        	try {
        		// For both a missing code and an unreadable file, the callback receives only
        		// errCode -1.
        		resultObj.put("errCode", -1);
        	} catch (JSONException e) {
        		Log.e(e.getMessage());
        	}
        	NativeJson data = new NativeJson(resultObj.toString());
        	HtmlPage window = glob_.getPageWindow();
        	window.js_.callJSFunction(cb, new Object[]{data});
        	return;
        }
        
        //解码
		String codeType = result.getBarcodeFormat().toString();
		String resultValue = result.getText();
		// A null text is reported as errCode -1 without codeType or result.
		if(resultValue==null){
        	try {
        		resultObj.put("errCode", -1);
        	} catch (JSONException e) {
        		Log.e(e.getMessage());
        	}
		}
		else{
			try {
				resultObj.put("errCode", 0);
				resultObj.put("codeType", codeType);
				resultObj.put("result", resultValue);
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
		}
        
		//返回JSON结果
		NativeJson data = new NativeJson(resultObj.toString());
		HtmlPage window = glob_.getPageWindow();
		// The callback runs synchronously on the calling thread, through the page's script engine.
		window.js_.callJSFunction(cb, new Object[]{data});
	}
}

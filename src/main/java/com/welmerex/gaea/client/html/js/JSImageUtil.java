/*
 * Gives page scripts three asynchronous image resizes: to a width, by a rate, or to a file size.
 * Each call reads a JSON options object and resolves source and target through the page's URL
 * rules. It runs the DrawableUtil call on a new thread and posts the boolean result to a Handler
 * made on the calling thread. The handler builds a JSON object with code 0 on success or -1 on
 * failure, the source and target strings as passed and the parsed parameters, then hands it to the
 * script callback. The instance fields are shared by all calls and overwritten by each, so every
 * call copies what it needs into final locals first.
 */
package com.welmerex.gaea.client.html.js;

import android.os.Handler;
import android.os.Message;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.util.DrawableUtil;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;
import org.mozilla.javascript.ScriptableObject;

/**
 * js 层的 ImageUtil 类
 */
public class JSImageUtil extends ScriptableObject{

	private static final long serialVersionUID = 112312321315L;
	
	/**
	 * Separate message codes keep each handler reacting only to the result kind it was built for.
	 */
	private static final int RT_SCALE 			= 1001;
	private static final int RT_SCALEBYRATE 	= 1002;
	private static final int RT_SCALEBYFILESIZE = 1003;
	
	/**
	 * Reassigned by each handler just before it is serialised for the callback.
	 */
	JSONObject retInfo = null;
	String source = "";
	String target = "";
	String source_="";
	String target_="";

	
	public JSImageUtil() {
		super();
	}
	
	public JSImageUtil(JSWindowValue window) {
		glob_ = window;
	}

	public void jsFunction_scale(Object[] args) {
		// args[0] is the options object and args[1] the callback; a value that converts to null
		// ends the call with no callback.
		String jsonStr_ = Context.jsonToString(args[0]);
		final Function callBackFun = JSUtil.getParamFunction(args, 1);
		
		if (jsonStr_ == null) {
			return;
		}
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(jsonStr_);
		} catch (JSONException e2) {
			Log.e(e2.getMessage());
		}
		
		try {
			source = jsonObj.getString("source");
		} catch (JSONException e) {
		}
		try {
			target = jsonObj.getString("target");
		}catch (JSONException e) {
		}
		
		// Absent keys keep these defaults: width "" and compress "100", which parseToInt then
		// reads with fallbacks 0 and 100.
		String width =  "";
		try {
			width = jsonObj.getString("width");
		}catch (JSONException e) {
		}
		
		String compress =  "100";
		try {
			compress = jsonObj.getString("compress");
		}catch (JSONException e) {
		}
		
		final String source_final = source;
		final String target_final = target;
		
		HtmlPage page = glob_.getWindow().getPageWindow();
		// The resolved paths are used only by the worker; the result reports the unresolved
		// strings the script passed.
		source_ = Utils.getUrlPath(page.appid_, source, page.pageLocation_, page.pushidentifier_, page.pWindow_);
		target_ = Utils.getUrlPath(page.appid_, target, page.pageLocation_, page.pushidentifier_, page.pWindow_);

		final int quality = Utils.parseToInt(compress, 100);
		final String srcPath = source_;
		final String dstPath = target_;
		final int width_ = Utils.parseToInt(width, 0);
		final HtmlPage page_ = page;

		// The no-argument Handler binds to the calling thread's Looper, so the script callback
		// runs on that thread rather than on the worker.
		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == RT_SCALE) {
					JScript js = page_.js_;

					retInfo = new JSONObject();
					// Both branches put the same keys and differ only in code, so the script can
					// match a result to its request either way.
					if (((Boolean)msg.obj).booleanValue()) {
						try {
							retInfo.put("code", 0);
							retInfo.put("source", source_final); 
							retInfo.put("target", target_final); 
							retInfo.put("width", width_); 
							retInfo.put("compress", quality); 
						} catch (JSONException e) {
							Log.e(e.getMessage());
						}
					}
					else {
						try {
							retInfo.put("code", -1); 
							retInfo.put("source", source_final); 
							retInfo.put("target", target_final); 
							retInfo.put("width", width_); 
							retInfo.put("compress", quality); 
						} catch (JSONException e) {
							Log.e(e.getMessage());
						}
					}
					
					// The JSON text is wrapped in NativeJson so the callback gets a script object,
					// not a string.
					NativeJson nativeJSON = new NativeJson(retInfo.toString());
					js.callJSFunction(callBackFun, new Object[] { nativeJSON });
				}
			}
		};
		
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// This reads the paths captured for this call, so a later call that starts before
				// this runs cannot swap the files.
				boolean ret = DrawableUtil.scaleAndSaveBitmap(srcPath, dstPath, width_, 0, quality,GaeaMain.getContext());
				Message message = new Message();
				message.what = RT_SCALE;
				message.obj = ret;
				mHandler.sendMessage(message);
			}
		};
		
		new Thread(runnable).start();
	}
	
	public void jsFunction_scaleByRate(Object[] args) {
		String jsonStr_ = Context.jsonToString(args[0]);
		final Function callBackFun = JSUtil.getParamFunction(args, 1);
		
		if (jsonStr_ == null) {
			return;
		}
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(jsonStr_);
		} catch (JSONException e2) {
			Log.e(e2.getMessage());
		}
		
		try {
			source = jsonObj.getString("source");
		} catch (JSONException e) {
		}
		
		try {
			target = jsonObj.getString("target");
		}catch (JSONException e) {
		}
		
		// An absent rate key leaves "0.5"; parseToFloat uses 0.5F as its fallback, and "0.25"
		// would give rate_ 0.25F.
		String rate =  "0.5";
		try {
			rate = jsonObj.getString("rate");
		}catch (JSONException e) {
		}
		
		final String source_final = source;
		final String target_final = target;
		
		HtmlPage page = glob_.getWindow().getPageWindow();
		source_ = Utils.getUrlPath(page.appid_, source, page.pageLocation_, page.pushidentifier_, page.pWindow_);
		target_ = Utils.getUrlPath(page.appid_, target, page.pageLocation_, page.pushidentifier_, page.pWindow_);

		final float rate_ = Utils.parseToFloat(rate, 0.5F);
		final String srcPath = source_;
		final String dstPath = target_;

		final HtmlPage page_ = page;
		
		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == RT_SCALEBYRATE) {
					JScript js = page_.js_;

					retInfo = new JSONObject();
					if (((Boolean)msg.obj).booleanValue()) {
						try {
							retInfo.put("code", 0);
							retInfo.put("source", source_final); 
							retInfo.put("target", target_final); 
							// The rate goes back as text, so 0.25F is reported as "0.25".
							retInfo.put("rate", rate_+""); 
						} catch (JSONException e) {
							Log.e(e.getMessage());
						}
					}
					else {
						try {
							retInfo.put("code", -1); 
							retInfo.put("source", source_final); 
							retInfo.put("target", target_final); 
							retInfo.put("rate", rate_+""); 
						} catch (JSONException e) {
							Log.e(e.getMessage());
						}
					}
					
					NativeJson nativeJSON = new NativeJson(retInfo.toString());
					js.callJSFunction(callBackFun, new Object[] { nativeJSON });
				}
			}
		};

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Unlike scale, this call receives no Context and is given 100 as its last
				// argument.
				boolean ret = DrawableUtil.scaleAndSaveBitmapByRate(srcPath, dstPath, rate_, 100);
				Message message = new Message();
				message.what = RT_SCALEBYRATE;
				message.obj = ret;
				mHandler.sendMessage(message);
			}
		};
		
		new Thread(runnable).start();
	}
	
	public void jsFunction_scaleByFileSize(Object[] args) {
		String jsonStr_ = Context.jsonToString(args[0]);
		final Function callBackFun = JSUtil.getParamFunction(args, 1);
		
		if (jsonStr_ == null) {
			return;
		}
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(jsonStr_);
		} catch (JSONException e2) {
			Log.e(e2.getMessage());
		}
		
		try {
			source = jsonObj.getString("source");
		} catch (JSONException e) {
		}
		
		try {
			target = jsonObj.getString("target");
		}catch (JSONException e) {
		}
		
		// An absent size key leaves "100", and parseToInt also falls back to 100.
		String size =  "100";
		try {
			size = jsonObj.getString("size");
		}catch (JSONException e) {
		}
		
		final String source_final = source;
		final String target_final = target;
		
		HtmlPage page = glob_.getWindow().getPageWindow();
		source_ = Utils.getUrlPath(page.appid_, source, page.pageLocation_, page.pushidentifier_, page.pWindow_);
		target_ = Utils.getUrlPath(page.appid_, target, page.pageLocation_, page.pushidentifier_, page.pWindow_);
		
		final int size_ = Utils.parseToInt(size, 100);
		final String srcPath = source_;
		final String dstPath = target_;
		final HtmlPage page_ = page;
		
		final Handler mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == RT_SCALEBYFILESIZE) {
					JScript js = page_.js_;

					retInfo = new JSONObject();
					if (((Boolean)msg.obj).booleanValue()) {
						try {
							retInfo.put("code", 0);
							retInfo.put("source", source_final); 
							retInfo.put("target", target_final); 
							retInfo.put("size", size_); 
						} catch (JSONException e) {
							Log.e(e.getMessage());
						}
					}
					else {
						try {
							retInfo.put("code", -1); 
							retInfo.put("source", source_final); 
							retInfo.put("target", target_final); 
							retInfo.put("size", size_); 
						} catch (JSONException e) {
							Log.e(e.getMessage());
						}
					}
					
					NativeJson nativeJSON = new NativeJson(retInfo.toString());
					js.callJSFunction(callBackFun, new Object[] { nativeJSON });
				}
			}
		};

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// The success flag travels back as message.obj and is unboxed from Boolean in the
				// handler.
				boolean ret = DrawableUtil.scaleAndSaveBitmapBySize(srcPath, dstPath, size_);
				Message message = new Message();
				message.what = RT_SCALEBYFILESIZE;
				message.obj = ret;
				mHandler.sendMessage(message);
			}
		};
		
		new Thread(runnable).start();
	}

	@Override
	public String getClassName() {
		return "JSImageUtil";
	}
}

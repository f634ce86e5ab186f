/*
 * Routes an Android activity's lifecycle and callbacks into the Gaea runtime. The init methods
 * build the base and top canvases or a map-backed page view, and register the activity.
 * Configuration changes, key events and start, stop, resume and pause are passed to the window
 * manager module that EventManager returns. onActivityResult picks a handler by request code:
 * camera, video, crop, scan, file choice, Bluetooth printing, payment, credentials, web-view
 * upload, or, for any other code, the page control whose integer id equals that code. State
 * carries over from the launch of an activity to its result through the camera and decode holders,
 * photoPath and the iscroped flag, and through static fields such as Global.photoUri and the
 * ExmobiWebView upload callbacks; each handler consumes these fields and sets them back to null.
 */
package com.welmerex.gaea.client.base;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mapapi.map.MapView;
import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.bluetooth.BluetoothPrintService;
import com.welmerex.gaea.client.bluetooth.DeviceListActivity;
import com.welmerex.gaea.client.bluetooth.PrintUtil;
import com.welmerex.gaea.client.bluetooth.RequestCode;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.KeyUpEvent;
import com.welmerex.gaea.client.core.event.KillTimerEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlGroup;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.ExmobiTouchIdEngine;
import com.welmerex.gaea.client.html.js.JSCameraWindowHolder;
import com.welmerex.gaea.client.html.js.JSDecodeHolder;
import com.welmerex.gaea.client.html.js.JSFileChoiceValue;
import com.welmerex.gaea.client.html.js.JSHwCardUtil;
import com.welmerex.gaea.client.html.js.JSUppayUtil;
import com.welmerex.gaea.client.html.js.JSUtil;
import com.welmerex.gaea.client.html.js.JSWeiboInfo;
import com.welmerex.gaea.client.html.view.BluetoothScanView;
import com.welmerex.gaea.client.html.view.CameraView;
import com.welmerex.gaea.client.html.view.DecodeView;
import com.welmerex.gaea.client.html.view.ExmobiWebView;
import com.welmerex.gaea.client.html.view.InputFileView;
import com.welmerex.gaea.client.html.view.InputTextView;
import com.welmerex.gaea.client.html.view.NativeComponentView;
import com.welmerex.gaea.client.html.view.PhotoUpLoadView;
import com.welmerex.gaea.client.html.view.ScreenView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.OnConfigChangeModeHandler;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.util.A7FileUtils;
import com.welmerex.gaea.client.util.DrawableUtil;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.KeyboardUtil;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.TimeManager;
import com.welmerex.gaea.client.view.canvas.GaeaCanvas;
import com.welmerex.gaea.export.mam.StringUtils;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeJson;

public class GaeaProcessor {
	public static final String tag = "GaeaProcessor";
	/**
	 * Last image path read from the media store. The crop branch of onActivityResult uses it on a
	 * later result to name the cropped output, so it must keep its value between the two results.
	 */
	private String photoPath = "";
	private Context myContext;
	/**
	 * Callers set this before a JS camera or video capture starts; the result handlers call
	 * afterReturn on it and then set it back to null.
	 */
	private JSCameraWindowHolder jsCameraWindowHolder; // js拍照回调
	/**
	 * Set before a JS scan starts; handleJsDecode reports the scan result through it and then sets
	 * it back to null.
	 */
	private JSDecodeHolder jsDecodeHolder;
	/**
	 * True from the moment a crop page is started until its result has been saved. While it is
	 * true, the next result with the same request code is treated as crop output rather than as a
	 * fresh photo.
	 */
	private boolean iscroped = false;

	/**
	 * The context is cast to Activity in several places, so an Activity has to be passed here.
	 */
	public GaeaProcessor(Context myContext) {
		super();
		this.myContext = myContext;
	}

	/**
	 * Order matters: GaeaMain gets the context before the canvases are built, and the activity is
	 * registered and marked onCreate before processScreenReset runs. Global.isLandscape is updated
	 * only for portrait or landscape; any other orientation value leaves its old setting in place.
	 */
	public void initProcessor() {
		GaeaMain.setContext(myContext);
		int level = 2;
		// The base canvas uses level 2 here, while initTopView builds its overlay canvas with
		// level 1.
		GaeaCanvas canvas = new GaeaCanvas(myContext, level);
		canvas.init(myContext);
		ScreenView view = ScreenView.getAbsoluteLayout(myContext, canvas);
		GaeaMain.getInstance().setDefScreenView(view);
		GaeaMain.setCanvas(canvas);//底层
		initTopView(myContext);
		GaeaMain.addActivity((Activity) myContext);
		GaeaMain.getInstance().setActyStatus(EventObj.ActivityStatus.onCreate);
		int ori = myContext.getResources().getConfiguration().orientation; // 获取屏幕方向
		if (ori == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
			Global.getGlobal().isLandscape = false;
		} else if (ori == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
			Global.getGlobal().isLandscape = true;
		}
		GaeaMain.getInstance().processScreenReset(0, null);
	}
	
	
	/**
	 * Builds the overlay canvas and screen view that sit above the base canvas. It is transparent
	 * so the base canvas shows through wherever nothing is drawn on top.
	 */
	public void initTopView(Context context) {
		int leveltop = 1;
		GaeaCanvas topcanvas = new GaeaCanvas(context, leveltop);
		topcanvas.init(context);
		topcanvas.setBackgroundColor(Color.TRANSPARENT);
		ScreenView topView = ScreenView.getAbsoluteLayout(myContext, topcanvas);// topcanvas
		GaeaMain.getInstance().setTopScreenView(topView);
		GaeaMain.setTopCanvas(topcanvas);
	}

	/**
	 * Sets up a page backed by a Baidu map view, or a plain window page when view is null.
	 * Window.mapActivity alternates between calls: the first map activity is stored; the next one
	 * removes the last map activity from GaeaMain's list, adds itself and clears the field; a
	 * third one is stored again. Screen reset runs for currAtviePage instead of for the default
	 * screen.
	 */
	public void initProcessor(MapView view, HtmlPage currAtviePage) {
		GaeaMain.setContext(myContext);
		if (view == null) {
			GaeaMain.getInstance().getWindowPageScreenView(myContext,
					currAtviePage);
			GaeaMain.addActivity((Activity) myContext);
		} else {
			GaeaMain.getInstance().getBaiduMapHtmlPageScreenView(myContext,
					currAtviePage, view);
			if (Window.mapActivity == null) {
				Window.mapActivity = (Activity) myContext;
				GaeaMain.addActivity((Activity) myContext);
			} else {
				GaeaMain.removeLastMapActivity();
				GaeaMain.addActivity((Activity) myContext);
				Window.mapActivity = null;
			}

		}
		GaeaMain.getInstance().setActyStatus(EventObj.ActivityStatus.onCreate);
		int ori = myContext.getResources().getConfiguration().orientation; // 获取屏幕方向
		GaeaMain.getInstance().processScreenReset(0, currAtviePage);
	}

	/**
	 * Same flow as the Baidu overload, but the page is built around an AMap 2D map view, with the
	 * same alternating Window.mapActivity bookkeeping.
	 */
	public void initProcessor(com.amap.api.maps2d.MapView view,
			HtmlPage currAtviePage) {
		GaeaMain.setContext(myContext);
		if (view == null) {
			GaeaMain.getInstance().getWindowPageScreenView(myContext,
					currAtviePage);
			GaeaMain.addActivity((Activity) myContext);
		} else {
			GaeaMain.getInstance().getGaodeMapHtmlPageScreenView(myContext,
					currAtviePage, view);
			if (Window.mapActivity == null) {
				Window.mapActivity = (Activity) myContext;
				GaeaMain.addActivity((Activity) myContext);
			} else {
				GaeaMain.removeLastMapActivity();
				GaeaMain.addActivity((Activity) myContext);
				Window.mapActivity = null;
			}

		}
		GaeaMain.getInstance().setActyStatus(EventObj.ActivityStatus.onCreate);
		int ori = myContext.getResources().getConfiguration().orientation; // 获取屏幕方向
		GaeaMain.getInstance().processScreenReset(0, currAtviePage);
	}

	/**
	 * ResMng is created before GaeaMain.initAppData runs. Despite its name, the argument is cast
	 * to Activity, so it must be one.
	 */
	public void initAppData(Context webmailapplicationcontext) {
		ResMng.createInstance();
		GaeaMain.initAppData(webmailapplicationcontext);
		GaeaMain.addActivity((Activity) webmailapplicationcontext);

	}

	/**
	 * Rebuilds the layout after a rotation or other configuration change. It stops normal timers,
	 * records the orientation, hides both soft keyboards, and notifies the active window's change
	 * handlers. It then resizes every page of the active window, including each sub-page of an
	 * HtmlGroup, to the current screen height, and finally sets isRotate on every page.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		// All normal-level timers are stopped before any page is resized or redrawn.
		KillTimerEvent timerEvent = new KillTimerEvent(0,
				EventObj.KILLTIMELEVEL.KILLTIMELEVEL_KILLALLNORMALTIME);
		TimeManager.getInstance().handleKillTimerEvent(timerEvent);
		int ori = newConfig.orientation; // 获取屏幕方向
		if (ori == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
			Global.getGlobal().isLandscape = false;
		} else if (ori == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
			Global.getGlobal().isLandscape = true;
		}
		WinManagerModule win_module = (WinManagerModule) EventManager
				.getInstance().getModule(Module.MODULE_WINMANAGER);
		HtmlPage page = null;
		if (win_module != null && win_module.getActiveWindow() != null
				&& win_module.getActiveWindow().getActivePage() != null) {
			HtmlPage kbPage = win_module.getActiveWindow().getActivePage();
			if(kbPage != null && kbPage.getScreenView() != null){
				// softInputShow is reset along with the system keyboard because onKeyUp swallows a
				// key while this flag is true.
				InputMethodManager _imm = (InputMethodManager) GaeaMain.context_.getSystemService(Context.INPUT_METHOD_SERVICE);
				_imm.hideSoftInputFromWindow(kbPage.getScreenView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				kbPage.softInputShow = false;
				if(KeyboardUtil.Keyboardpop != null){
					KeyboardUtil.Keyboardpop.hideKeyboard();
				}
			}
			Window appwin = win_module.getActiveWindow();
			if (appwin != null) {
				if (appwin != null && appwin.onconfigList != null
						&& appwin.onconfigList.size() > 0) {
					// Each registered change handler is notified before any page is resized.
					Iterator<OnConfigChangeModeHandler> iterator = appwin.onconfigList.iterator();
					while (iterator.hasNext()) {
						OnConfigChangeModeHandler handler = iterator.next();
						handler.alertOnConfigurationChanged();
					}
				}
				
				Iterator<HtmlPage> items = appwin.htmlPages_.iterator();
				while (items.hasNext()) {
					page = items.next();
					
					// The height comes from Global for each page. The same value is written back
					// to Global and used for the page, its canvas and the top canvas.
					int height = Global.getGlobal().getScreenHeight();
					GaeaMain.getInstance().processScreenReset(height, page);
					// An HtmlGroup is resized through its left, main and right sub-pages. Each of
					// these must have a screen view, because getScreenView().getCanvas() is called
					// without a null check.
					if (page != null && page instanceof HtmlGroup) {
						HtmlGroup group = (HtmlGroup) page;
						if (group.leftPage_ != null) {
							if(group.leftPage_ != null){
								group.leftPage_.setRealScreenHeight(Global.getGlobal().getRealScreenHeight());
								group.leftPage_.setScreenWidth(Global.getGlobal().getScreenWidth());
							}
							Global.getGlobal().setScreenHeight(height);
							if(group.leftPage_ != null){
								group.leftPage_.setScreenHeight(height);
							}
							if(group.leftPage_.getScreenView().getCanvas() != null){
								group.leftPage_.getScreenView().getCanvas().setSize(Global.getGlobal().screenAllWidth_, height);
							}
							// The top canvas is resized with every page and sub-page. All of these
							// calls use the same width and height, so the final size is the same
							// whichever call runs last.
							if(GaeaMain.getTopCanvas() != null){
								GaeaMain.getTopCanvas().setSize(Global.getGlobal().screenAllWidth_, height);
							}
						}
						if (group.mainPage_ != null) {
							if(group.mainPage_ != null){
								group.mainPage_.setRealScreenHeight(Global.getGlobal().getRealScreenHeight());
								group.mainPage_.setScreenWidth(Global.getGlobal().getScreenWidth());
							}
							Global.getGlobal().setScreenHeight(height);
							if(group.mainPage_ != null){
								group.mainPage_.setScreenHeight(height);
							}
							if(group.mainPage_.getScreenView().getCanvas() != null){
								group.mainPage_.getScreenView().getCanvas().setSize(Global.getGlobal().screenAllWidth_, height);
							}
							if(GaeaMain.getTopCanvas() != null){
								GaeaMain.getTopCanvas().setSize(Global.getGlobal().screenAllWidth_, height);
							}
						}
						if (group.rightPage_ != null) {
							if(group.rightPage_ != null){
								group.rightPage_.setRealScreenHeight(Global.getGlobal().getRealScreenHeight());
								group.rightPage_.setScreenWidth(Global.getGlobal().getScreenWidth());
							}
							Global.getGlobal().setScreenHeight(height);
							if(group.rightPage_ != null){
								group.rightPage_.setScreenHeight(height);
							}
							if(group.rightPage_.getScreenView().getCanvas() != null){
								group.rightPage_.getScreenView().getCanvas().setSize(Global.getGlobal().screenAllWidth_, height);
							}
							if(GaeaMain.getTopCanvas() != null){
								GaeaMain.getTopCanvas().setSize(Global.getGlobal().screenAllWidth_, height);
							}
						}
					}else{
						// A plain page also gets its screen view's screenFullHeight set to the new
						// height.
						if(page != null){
							page.setRealScreenHeight(Global.getGlobal().getRealScreenHeight());
							page.setScreenWidth(Global.getGlobal().getScreenWidth());
						}
						Global.getGlobal().setScreenHeight(height);
						if(page != null){
							page.setScreenHeight(height);
						}
						if(page.getScreenView() != null && page.getScreenView().getCanvas() != null){
							page.getScreenView().getCanvas().setSize(Global.getGlobal().screenAllWidth_, height);
						}
						if(page.getScreenView() != null){
							page.getScreenView().screenFullHeight = height;
						}
						
						if(GaeaMain.getTopCanvas() != null){
							GaeaMain.getTopCanvas().setSize(Global.getGlobal().screenAllWidth_, height);
						}
					}
				}
			}
			// The top view is shown again for the page whose keyboard was hidden above.
			GaeaMain.getInstance().showTopView(kbPage);
		}
		// The global rotate flag is set even when no window manager module exists.
		Global.getGlobal().isRotate = true;
		win_module = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		if (win_module == null) {
			return;
		}
		Window appwin = win_module.getActiveWindow();
		if(appwin != null){
			page = null;
			// This second pass over the active window sets isRotate on each page and on each
			// HtmlGroup sub-page that exists.
			Iterator<HtmlPage> items = appwin.htmlPages_.iterator();
			while (items.hasNext()) {
				page = items.next();
				page.isRotate = true;
				if (page != null && page instanceof HtmlGroup) {
					HtmlGroup group = (HtmlGroup) page;
					if (group.leftPage_ != null) {
						group.leftPage_.isRotate = true;
					}
					if (group.rightPage_ != null) {
						group.rightPage_.isRotate = true;
					}
					if (group.mainPage_ != null) {
						group.mainPage_.isRotate = true;
					}
				}
			}
		}
	}

	/**
	 * Only the first branch whose request code matches runs. Most branches ignore resultCode. It
	 * is checked only for file choice, device credentials, web-view photo picking and the web-view
	 * camera, and by some handleViewRequest paths.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		/** 支付返回 */
		if (requestCode == 10) {
			// Returns at once, so neither later branches nor handleViewRequest see this code.
			JSUppayUtil.uppInfo.UppCallBack(data);
			return;
		}
		
		/** webview拍照上传时 */
		if (requestCode == RequestCode.REQUESTCODE_CAMERA_STILL_WEBVIEW) {
			handleWebviewCamera(requestCode, resultCode, data);
		}
		/**hm.jscamera*/
		else if(requestCode == RequestCode.REQUESTCODE_CAMERA_STILL_VIEW || requestCode == RequestCode.REQUESTCODE_CAMERA_STILL_JSUTIL){
			handleJsCamera(requestCode, data);
		}
		
		/**hw.jsdecode*/
		else if (requestCode == RequestCode.REQUESTCODE_JS_DECODE){
			handleJsDecode(requestCode, data);
		}		
		
		
		/*身份证识别, 扫描成功后 */
		else if (requestCode == RequestCode.REQUESTCODE_HW_ID_CARD){
			JSHwCardUtil.startDecodeIdCard(data);
		}	
		/*名片识别  扫描成功后 */
		else if (requestCode == RequestCode.REQUESTCODE_HW_NAME_CARD){ 
			JSHwCardUtil.startDecodeNameCard(data);
		}
		/*传媒分享*/
		else if(requestCode == RequestCode.REQUESTCODE_JS_WEIBO_SEND){
			JSWeiboInfo.weiboInfo.WeiboCallBack(data.getExtras());
		}
		else if(requestCode == RequestCode.REQUESTCODE_JS_WEIBO_BIND){
			JSWeiboInfo.weiboInfo.WeiboBindCallBack(data.getExtras());
		}
		/** 打开蓝牙 */
		else if (requestCode == RequestCode.REQUESTCODE_PRINT_ENABLE_BT) {
			// A new print service replaces any existing one each time Bluetooth is enabled. The
			// device list activity then gets the control flag, content and type, and it is started
			// with request code 1910.
			PrintUtil.mChatService = new BluetoothPrintService(myContext, PrintUtil.mhandler);
			Intent serverIntent = null;
			serverIntent = new Intent(myContext, DeviceListActivity.class);
			serverIntent.putExtra("isCtrlPrinter", PrintUtil.isCtrlPrinter);
			serverIntent.putExtra("content", PrintUtil.printerContent);
			serverIntent.putExtra("type", PrintUtil.printType);
			((Activity) myContext).startActivityForResult(serverIntent, 1910);
		}
		/** 打开蓝牙之后 */
		else if (requestCode == RequestCode.REQUESTCODE_PRINT_CONNECT_DEVICE) {
			handleBTPrinter(requestCode, data);

		} else if (requestCode == RequestCode.REQUESTCODE_CAMERA_VIDEO) {
			// 保存拍摄的文件并回调js
			String cameraSavepath = Global.cameraSavepath;
			// A blank save path skips the copy and reports failure with an empty path;
			// jsCameraWindowHolder must be set in both cases, since afterReturn is called on it.
			if (cameraSavepath != null && cameraSavepath.trim().length() != 0) {
				ContentResolver resolver = myContext.getContentResolver();
				if (null == resolver) {
					Log.e(tag, "handleViewRequest(): cr and/or Global.photoUri is NULL!");
					return;
				}
				if (data == null) {
					Log.e(tag, "handleViewRequest(): data is NULL!");
					return;
				}
				// The whole row is queried and column 1 is read as the file path, so this relies
				// on the provider putting the path in that column.
				Cursor c = resolver.query(data.getData(), null, null, null, null);
				if (c == null) {
					Log.e(tag, "handleViewRequest(): cursor is NULL!");
					return;
				}
				c.moveToFirst();
				String mediaPath = c.getString(1);
				c.close();
				File origFile = new File(mediaPath);
				if (!origFile.exists()) {
					return;
				}
				// The recorded file keeps its own extension, and .3gp is used only when the path
				// has no dot. Example: a path ending in "/v.mp4" gives ".mp4", so the file is
				// saved as cameraSavepath plus a date-time name plus ".mp4".
				String ext_name = ".3gp";
				if (StringUtils.isNotEmpty(mediaPath) && mediaPath.lastIndexOf(".") >= 0) {
					String suffix = mediaPath.substring(mediaPath.lastIndexOf("."));
					if (StringUtils.isNotEmpty(suffix)) {
						ext_name = suffix;
					}
				}
				String destPath = cameraSavepath + Utils.getDateTimeFilename() + ext_name;
				File destFile = new File(destPath);
				// 保存到相册时保留原文件
				if (jsCameraWindowHolder.savealbum) {
					FileUtils.copyFile(origFile, destFile);
				} else if (!origFile.renameTo(destFile)) {
					FileUtils.copyFile(origFile, destFile);
				}
				jsCameraWindowHolder.afterReturn(true, destPath);
			} else {
				jsCameraWindowHolder.afterReturn(false, "");
			}
			// The holder is cleared on both the success and the failure path, so a later capture
			// needs a new holder.
			jsCameraWindowHolder = null;
		} else if (requestCode == RequestCode.REQUESTCODE_CAMERA_UTILS_VIDEO) {
			video(requestCode, data);
		} else if (requestCode == RequestCode.REQUESTCODE_CAMERA_PHOTO_PATH_JSUTIL) {
			// A result is handled as a fresh pick when there is no data, cropping is off, or no
			// crop is pending. Otherwise it is crop output. Trace: the first gallery result
			// arrives with iscroped false, so its path is read, the crop page starts under the
			// same request code and iscroped becomes true. The crop result then arrives with
			// iscroped true and goes to the else branch.
			if (data == null || !JSUtil.iscrop || !iscroped) {
				// 不剪切的情况下
				if (data == null) {
					return;
				}
				Uri currentImageUri = data.getData();
				final String[] proj = { MediaStore.Images.Media.DATA };
				ContentResolver resolver = myContext.getContentResolver();
				Cursor cursor = resolver.query(currentImageUri, proj, null,
						null, null);

				// If the row has no path, an empty string is reported. If the cursor has no rows,
				// setPhotoPath is not called at all.
				String imagePath = "";
				if (cursor != null) {
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					if (cursor.getCount() > 0 && cursor.moveToFirst()) {
						photoPath = cursor.getString(column_index);
						if (photoPath != null && photoPath.length() > 0) {
							imagePath = photoPath;
							if (JSUtil.iscrop) {
								// 如果需要裁剪
								File file = new File(imagePath);
								A7FileUtils.startCropPage((Activity) GaeaMain.getContext(),
										requestCode, file, JSUtil.cropWidth);
								iscroped = true;
								return;
							} else if (JSUtil.pwidth > 0) {
								// 按宽度等比例缩放
								String newimagePath = Global.getFileRootPath() + "data/tmp/" + photoPath.substring(photoPath.lastIndexOf('/')+1);
								String replaceStr = DrawableUtil.saveBitmapByWidth(photoPath, JSUtil.pwidth,newimagePath, 85);
								imagePath = replaceStr;
							}
						}
						JSUtil.setPhotoPath(imagePath);
					}
	
				} else if (currentImageUri != null && currentImageUri.getPath().length() > 0) {
					String result_url = currentImageUri.getPath();
					if (result_url.startsWith("file://")) {
						result_url = result_url.substring("file://".length());
					}
					if(result_url != null && result_url.length() > 0){
						if (JSUtil.pwidth > 0) {
							String newimagePath = Global.getFileRootPath() + "data/tmp/" + result_url.substring(result_url.lastIndexOf('/')+1);
							String replaceStr = DrawableUtil.saveBitmapByWidth(result_url, JSUtil.pwidth, newimagePath, 85);
							result_url = replaceStr;
						}
					}
					JSUtil.setPhotoPath(result_url);
				}
			} else {
				if (data != null) {
					// The output name is taken from photoPath, which was stored when the crop page
					// was started.
					String newPath = Global.getFileRootPath() + "data/tmp/" + photoPath.substring(photoPath.lastIndexOf('/')+1);
					Uri selectedImage = data.getData();  
			        // The inline "data" bitmap is used first. The stream is decoded only when that
			        // bitmap is absent, and a failed decode leaves bitmap null.
			        Bitmap bitmap = data.getParcelableExtra("data");  
			        if (null == bitmap) {  
			            try {  
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inJustDecodeBounds = false;
			            	bitmap = BitmapFactory.decodeStream(GaeaMain.context_.getContentResolver().openInputStream(selectedImage), null, options);
			            } catch (Exception ex) {  
			            }  
			        }  
			        
			        // The image is scaled only when the target width is positive and smaller than
			        // the crop width. Example: pwidth 300 and cropWidth 600 save a 300-wide image
			        // at quality 100; pwidth 800 saves the crop as it is.
			        if (JSUtil.pwidth > 0 && (JSUtil.pwidth < JSUtil.cropWidth) ) {
			        	DrawableUtil.scaleAndSaveBitmap(bitmap, newPath, JSUtil.pwidth, 0, 100);
			        } else {
			        	Utils.savePicture(bitmap, newPath);
			        }
						
					JSUtil.setPhotoPath(newPath);
					iscroped = false;
				}
			}
		} else if(requestCode == RequestCode.REQUESTCODE_REQUEST_FILE){
			// Only the last entry of the returned JSON array is kept. Example: ["a","b"] yields
			// "b". A non-OK result or a parse error leaves the path empty, and that empty path is
			// still delivered.
			String dlgPath = "";
			if(resultCode == Activity.RESULT_OK){
				try {
					JSONArray json = new JSONArray(data.getStringExtra("file"));
					int size = json.length();
					for(int i=0; i<size; i++){
						dlgPath = json.getString(i);
					}
				} catch (JSONException e) {
					
				}
			}
			
			// Both web-view upload callbacks are answered and then set to null. The single-Uri
			// callback and the Uri-array callback get the same file.
			if(ExmobiWebView.mUploadFile != null){
				File file = new File(dlgPath);
				Uri uri = A7FileUtils.getUriForFile(GaeaMain.context_, file);
				ExmobiWebView.mUploadFile.onReceiveValue(uri);
				ExmobiWebView.mUploadFile = null;
			}
			if(ExmobiWebView.mFilePathCallback != null){
				File file = new File(dlgPath);
				Uri uri = A7FileUtils.getUriForFile(GaeaMain.context_, file);
				ExmobiWebView.mFilePathCallback.onReceiveValue(new Uri[] { uri });
				ExmobiWebView.mFilePathCallback = null;
			}
		} else if(requestCode == RequestCode.REQUESTCODE_CONFIRM_DEVICE_CREDENTIALS){
			// RESULT_OK maps to 0 and RESULT_CANCELED to -1. Any other result code triggers no
			// callback.
			if(resultCode == Activity.RESULT_OK){
				ExmobiTouchIdEngine.openConfirmDeviceCredentialCallback(0);
			}else if(resultCode == Activity.RESULT_CANCELED){
				ExmobiTouchIdEngine.openConfirmDeviceCredentialCallback(-1);
			}
		}
		else {
			//webview选择图片返回
		
			if (requestCode == RequestCode.REQUESTCODE_CAMERA_PHOTO_PATH_WEBVIEW) {
				// On a non-OK result each pending callback gets a Uri built from an empty File and
				// is set to null. Any data handled below then finds the callbacks null and
				// delivers nothing more.
				if(resultCode != Activity.RESULT_OK){
					if(ExmobiWebView.mUploadFile != null){
						File file = new File("");
						Uri uri = A7FileUtils.getUriForFile(GaeaMain.context_, file);
						ExmobiWebView.mUploadFile.onReceiveValue(uri);
						ExmobiWebView.mUploadFile = null;
					}
					if(ExmobiWebView.mFilePathCallback != null){
						File file = new File("");
						Uri uri = A7FileUtils.getUriForFile(GaeaMain.context_, file);
						ExmobiWebView.mFilePathCallback.onReceiveValue(new Uri[] { uri });
						ExmobiWebView.mFilePathCallback = null;
					}
				}
				if (data != null) {
					final Uri currentImageUri = data.getData();
					final String[] proj = { MediaStore.Images.Media.DATA };
					ContentResolver resolver = myContext.getContentResolver();
					final Cursor cursor = resolver.query(currentImageUri,
							proj, null, null, null);
					String imagePath = "";
					if (cursor != null) {
						int column_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						// Each pending callback gets the resolved path, or an empty path if the
						// row's value was null or empty.
						if (cursor.getCount() > 0 && cursor.moveToFirst()) {
							photoPath = cursor.getString(column_index);
							if (photoPath != null && photoPath.length() > 0) {
								imagePath = photoPath;
							}
							if(ExmobiWebView.mUploadFile != null){
								File file = new File(imagePath);
								Uri uri = A7FileUtils.getUriForFile(GaeaMain.context_, file);
								ExmobiWebView.mUploadFile.onReceiveValue(uri);
								ExmobiWebView.mUploadFile = null;
							}
							if(ExmobiWebView.mFilePathCallback != null){
								File file = new File(imagePath);
								Uri uri = A7FileUtils.getUriForFile(GaeaMain.context_, file);
								ExmobiWebView.mFilePathCallback.onReceiveValue(new Uri[] { uri });
								ExmobiWebView.mFilePathCallback = null;
							}
						}
			
					} else if (currentImageUri != null && currentImageUri.getPath().length() > 0) {
						String result_url = currentImageUri.getPath();
						if (result_url.startsWith("file://")) {
							result_url = result_url.substring("file://".length());
						}
						if(result_url != null && result_url.length() > 0){
							if (JSUtil.pwidth > 0) {
								String newimagePath = Global.getFileRootPath() + "data/tmp/" + result_url.substring(result_url.lastIndexOf('/')+1);
								
							}
						}
						
						if(ExmobiWebView.mUploadFile != null){
							File file = new File(result_url);
							Uri uri = A7FileUtils.getUriForFile(GaeaMain.context_, file);
							ExmobiWebView.mUploadFile.onReceiveValue(uri);
							ExmobiWebView.mUploadFile = null;
						}
						if(ExmobiWebView.mFilePathCallback != null){
							File file = new File(result_url);
							Uri uri = A7FileUtils.getUriForFile(GaeaMain.context_, file);
							ExmobiWebView.mFilePathCallback.onReceiveValue(new Uri[] { uri });
							ExmobiWebView.mFilePathCallback = null;
						}
					}
				}
			} else {
				/* 处理其它界面返回给应用界面的数据 */
				Log.i(tag, "onActivityResult(): handleViewRequest is invoked,requestCode = "+requestCode);
				// Any request code not handled above is treated as the integer id of a control on
				// the current page.
				handleViewRequest(requestCode, resultCode, data);
			}
		}
	}
	
	
	/**
	 * 处理其它界面返回给当前页面控件的数据，并刷新对应控件
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	private void handleViewRequest(int requestCode, int resultCode, Intent data) {
		
		// 获取当前活动窗口、当前活动页面、当前活动控件
		WinManagerModule win_module = (WinManagerModule) EventManager
				.getInstance().getModule(Module.MODULE_WINMANAGER);
		// The control is looked up by request code in the active page's id map. If the page is an
		// HtmlGroup, the main, left and right sub-pages are searched in that order. The window
		// manager module, its active window and that window's active page must all exist here.
		HtmlPage currPage = win_module.getActiveWindow().getActivePage();
		View ctrlView = currPage.intIdMap_.get(requestCode);
		if (ctrlView == null && currPage instanceof HtmlGroup) {
			HtmlGroup curpage = (HtmlGroup) currPage;
			if (curpage.mainPage_ != null && curpage.mainPage_.intIdMap_.get(requestCode) != null) {
				ctrlView = curpage.mainPage_.intIdMap_.get(requestCode);
			} else if (curpage.leftPage_ != null && curpage.leftPage_.intIdMap_.get(requestCode) != null) {
				ctrlView = curpage.leftPage_.intIdMap_.get(requestCode);
			} else if (curpage.rightPage_ != null && curpage.rightPage_.intIdMap_.get(requestCode) != null) {
				ctrlView = curpage.rightPage_.intIdMap_.get(requestCode);
			}
		}
		
		
		if (ctrlView != null) {
			// Each control type below reads its own extras. Every control that is found is
			// invalidated at the end so that it redraws.
			if (ctrlView instanceof CameraView) {
				/*
				 * 可以重新获取照像功能的控件
				 * 
				 * 如调用成功，将拍照的图像显示在界面中，并调用控件对应的回调函数;
				 * 否则回调函数的返回值为空
				 */
				CameraView camera_view = (CameraView) ctrlView;
				// The result is used only when the request code matches the camera control's own
				// id.
				if (requestCode == camera_view.getCameraID()) {
					 int cameramode = camera_view.cameraMode;
					 // cameraMode 0 means a still photo; any other value goes to the recording
					 // branch, which reads the recorded file from the media store.
					 if (cameramode == 0) { // 拍照状态
						boolean ret = true;
						int copress = camera_view.pwidth;

						try {
							if (null == Global.photoUri) return;
							String path = Global.photoUri.getPath();
							// On Android 7.0 and later the path comes from Global.PhotoPath
							// instead of from the Uri.
							if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
								path = Global.PhotoPath;
							}
							if(path == null){
								return;
							}
							// Global.photoUri is kept while cropping is enabled, so the crop
							// result can still find the target path.
							if(!camera_view.iscrop){
								Global.photoUri = null;
							}
							
							// Inline data here means crop output. The bitmap decoded from the
							// result Uri replaces the inline one. If opening the stream throws,
							// the inline bitmap is kept; if decoding returns null, nothing usable
							// is saved.
							if (data != null && data.getParcelableExtra("data") != null) {
								//截图保存图片
								File file = new File(path);
								Bitmap a = (Bitmap) data.getParcelableExtra("data");
								Uri imgUri = data.getData();
						        try {  
									BitmapFactory.Options options = new BitmapFactory.Options();
									options.inJustDecodeBounds = false;
					            	a = BitmapFactory.decodeStream(GaeaMain.context_.getContentResolver().openInputStream(imgUri), null, options);
					            } catch (Exception ex) {  
					            }  
								// Scaling applies only when a crop is pending and pwidth is
								// positive but smaller than cropWidth; the iscroped flag is
								// cleared only on that path.
								if (iscroped && camera_view.pwidth > 0 && (camera_view.pwidth < camera_view.cropWidth )) {
									DrawableUtil.scaleAndSaveBitmap(a, path, camera_view.pwidth, 0, 100);
									iscroped = false;
								} else {
									Utils.savePicture(a, path);
								}
								if (file.exists()) {
									File newfile = new File(path);
									boolean isSuccess = file.renameTo(newfile);
									// 如果移动失败则复制文件
									if (!isSuccess) {
										ret &= FileUtils.copyFile(file, newfile);
									}
								}
								camera_view.setCameraPath(path);
								if (camera_view.getSavealbum()) {
									Utils.savePhotoToMediaStore(path, GaeaMain.getContext());
								}
								Global.photoUri = null;
								return;
							}
							
							// On the first return, with no inline data, a crop is started under
							// the camera's id, so the crop result comes back through this same
							// method.
							File file = new File(path);
							if(camera_view.iscrop){
								A7FileUtils.startCropPage((Activity) GaeaMain.getContext(),	camera_view.getCameraID(), file, camera_view.cropWidth);
								iscroped = true;
								return;
							}
							
							if (file.exists()) {
								// A nonzero pwidth resizes to that width using compress as the
								// quality. Otherwise a compress value from 1 to 99 re-encodes at
								// that quality. Example: pwidth 0 and compress 80 give a
								// quality-80 image.
								if (copress != 0) {
									DrawableUtil.saveBitmapByWidth(path,copress,path,camera_view.compress);
								} else if (camera_view.compress > 0 && camera_view.compress < 100) {
									DrawableUtil.scaleBitmapByQuality(path, camera_view.compress, GaeaMain.getContext());
								} else {
									File newfile = new File(path);
									boolean isSuccess = file.renameTo(newfile);
									// 如果移动失败则复制文件
									if (!isSuccess) {
										ret &= FileUtils.copyFile(file, newfile);
									}
								}
								camera_view.setCameraPath(path);
								
								if (camera_view.getSavealbum()) {
									Utils.savePhotoToMediaStore(path, GaeaMain.getContext());
								}
							}
						} catch (Exception e) {
							Log.e(tag, "handleViewRequest():CameraView " + e
									.getMessage());
						}
						// ret turns false only when a fallback copy fails.
						if (!ret) {
							Log.e(tag,	"Some file opreation are failed!");
						}
					} else {
						// The local variable named MediaStore shadows the imported MediaStore
						// class inside this block.
						ContentResolver MediaStore = myContext.getContentResolver();
						if (null == MediaStore) {
							Log.e(tag,"handleViewRequest(): cr and/or Global.photoUri is NULL!");
							return;
						}
						// 获取录制的音视频文件路径 并重命名
						final Cursor c = MediaStore.query(data.getData(), null, null, null, null);
						if (c == null) {
							Log.e(tag,"handleViewRequest(): cursor is NULL!");
							return;
						}
						c.moveToFirst();
						String mAudioPath = c.getString(1);
						c.close();
						
						File origFile = new File(mAudioPath);
						if (!origFile.exists())	return;
						String ext_name = "";
						if (StringUtils.isNotEmpty(mAudioPath)) {
							// The extension comes from the last dot in the path. Example:
							// "/x/rec.amr" gives ".amr"; a path without a dot gives ".3gp".
							ext_name = mAudioPath.indexOf(".") >= 0 ? mAudioPath.substring(mAudioPath.lastIndexOf(".")) : ".3gp";
						} else {
							ext_name = ".3gp";
						}
						String DestFileName = CameraView.getLegalFileName(camera_view.fileName_, cameramode,ext_name);
						// A directory_ value containing ".mp4" or ".3gp" is treated as the full
						// target file. Any other value is treated as a folder, which is created if
						// missing and given a generated file name.
						if (camera_view.directory_.contains(".mp4") || camera_view.directory_.contains(".3gp")) { // directory_ 为文件路径
							File file = new File(camera_view.directory_);
							boolean isSuccess = origFile.renameTo(file);
							if (!isSuccess) {
								FileUtils.copyFile(origFile, file);
							}
							camera_view.setCameraPath(camera_view.directory_);
							if (camera_view.getSavealbum()) {
								Utils.savePhotoToMediaStore(camera_view.directory_, GaeaMain.getContext());
							}
						} else {
							File newDestfileFolerder = new File(camera_view.directory_);
							// 如果没有创建目录  就先创建
							if (!newDestfileFolerder.exists()) {
								newDestfileFolerder.mkdirs();
							}
							String newDestFilePath = camera_view.directory_ + "/" + DestFileName;
							// Doubled slashes are collapsed. Example: "/sd/rec/" + "/" + "a.3gp"
							// gives "/sd/rec//a.3gp", which becomes "/sd/rec/a.3gp".
							newDestFilePath = newDestFilePath.replace("//", "/");

							File file = new File(newDestFilePath);
							boolean isSuccess = origFile.renameTo(file);
							// 如果移动失败则复制文件
							if (!isSuccess) {
								FileUtils.copyFile(origFile, file);
							}
							camera_view.setCameraPath(newDestFilePath);
							if (camera_view.getSavealbum()) {
								Utils.savePhotoToMediaStore(newDestFilePath, GaeaMain.getContext());
							}
						}
					}
				}
			} else if (ctrlView instanceof DecodeView) {

				/*
				 * 可以扫描功能的控件
				 * 
				 * 如扫描成功，将扫描结果写入控件，并调用控件对应的回调函数; 否则回调函数的返回值为空
				 */
				DecodeView scan_view = (DecodeView) ctrlView;
				// An empty result is still written when there is no data or no "styled" extra.
				String result = "";
				if (data != null) {
					CharSequence value = data.getCharSequenceExtra("styled");
					if (value != null) {
						result = value.toString();
					}
				}
				if (scan_view != null) {
					scan_view.setValue(result);
				}
			} else if (ctrlView instanceof BluetoothScanView) {
				/*
				 * 可以蓝牙扫描功能的控件
				 * 
				 * 如扫描成功，将扫描结果写入控件，并调用控件对应的回调函数; 否则回调函数的返回值为空
				 */
				BluetoothScanView scan_view = (BluetoothScanView) ctrlView;
				
				String result = "";
				if (data != null) {
					CharSequence value = data.getCharSequenceExtra("styled");
					if (value != null) {
						result = value.toString();
					}
				}
				
				try{
					// Only the text from the last newline onward is kept, and that kept text
					// begins with the newline itself. Example: "Printer\n00:11:22:33:44:55"
					// becomes "\n00:11:22:33:44:55".
					if(result.lastIndexOf("\n") != -1){
						String mac  = result.substring(result.lastIndexOf("\n"));
						result = mac;
					}
				}catch (Exception e) {}

				scan_view.setValue(result);
			}
			/*
			 * PhotoUpLoad控件在启用到上传界面后，当上传成功后，需要更新界面
			 */
			else if (ctrlView instanceof PhotoUpLoadView) {
				PhotoUpLoadView fileview = (PhotoUpLoadView) ctrlView;
				// onBack runs even when no extras came back, for example when the upload screen
				// was left without a result.
				Bundle bundle = data == null ? null : data.getExtras();
				if (bundle != null) {
					String str = bundle.getString("dir");
					fileview.setPhotos(false, bundle.getString("thumbnailsdir"));
					fileview.loadPhotos(str);
				}
				fileview.onBack();
				
			}  else if (ctrlView instanceof InputFileView) {
				InputFileView fileview = (InputFileView) ctrlView;
				// data is read without a null check, so this control expects a result intent every
				// time.
				Bundle bundle = data.getExtras();
				String currentDir = bundle.getString("fileName");
				String pathDir = bundle.getString("path");
				fileview.setValue(currentDir);
				fileview.setFilePathValue(pathDir);
			}
			ctrlView.invalidate();
		} else if(requestCode == 1030){
			WinManagerModule sub_module = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
			if(sub_module != null){
				Window sub_win = sub_module.getActiveWindow();
				if(sub_win != null){
					//获取当前页面
					HtmlPage active_page = sub_win.getActivePage();
					if(active_page != null && active_page.callback_ != null && resultCode == 88){ // 用户取消选择文件时返回的filePaths为空
						JSONObject retObj = new JSONObject();
						try {
							retObj.put("code", -1);
							retObj.put("filePaths", "");
						} catch (JSONException e) {
							Log.e(e.getMessage());
						} 
						if(active_page.callback_ instanceof Function){
							active_page.js_.callJSFunction((Function) active_page.callback_, new Object[]{new NativeJson(retObj.toString())});
						}
						return;
					}
					if (active_page != null && active_page.callback_ != null
							&& active_page.js_ != null) {
						if (active_page.callback_ instanceof JSFileChoiceValue) {
							Bundle bundle = data.getExtras();
							String path = bundle.getString("path");

							JSFileChoiceValue js_fileChoice = (JSFileChoiceValue) active_page.callback_;
							js_fileChoice.value_ = path;
							if (active_page.js_ != null
									&& js_fileChoice.onCallBack_ != null) {
								active_page.js_.callJSFunction(
										js_fileChoice.onCallBack_,
										new Object[] { path });
							}
						}
						
						
					}
				}
			}
		}
		
		// Runs after the branches above and needs both no matching control and code 1010. A
		// Function in callback_ gets a native array of every file in the returned directory. A
		// Function in callbackImageChoice_ gets hand-built JSON; for a folder holding a.jpg and
		// b.jpg, that is {"code":0,"filePaths":["/d/a.jpg","/d/b.jpg"]}.
		if(ctrlView == null && requestCode == 1010){ //选择相册照片，支持多选
			WinManagerModule sub_module = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
			if(sub_module != null){
				Window sub_win = sub_module.getActiveWindow();
				if(sub_win != null){
					//获取当前页面
					HtmlPage active_page = sub_win.getActivePage();
					if(active_page != null && active_page.callbackImageChoice_ != null && resultCode == 88){ // 用户取消选择文件时返回的filePaths为空
						JSONObject retObj = new JSONObject();
						try {
							retObj.put("code", -1);
							retObj.put("filePaths", "");
						} catch (JSONException e) {
							Log.e(e.getMessage());
						} 
						if(active_page.callbackImageChoice_ instanceof Function){
							active_page.js_.callJSFunction((Function) active_page.callbackImageChoice_, new Object[]{new NativeJson(retObj.toString())});
						}
						return;
					}
					if (active_page != null && active_page.callback_ != null) {
						ArrayList<String> returnFiles = new ArrayList<String>();
						if (data != null) {
							Bundle bundle = data.getExtras();
							String path = bundle.getString("dir");
							File fileDir = new File(path);
							File[] files = null;
							if (fileDir.exists()&&path!=null) {
								// 文件夹存在
								files = fileDir.listFiles();
							}
							if (files != null) {
								for(int i = 0; i < files.length; i++) {
									returnFiles.add(files[i].getAbsolutePath());
					            }
							}

						}
						if (active_page.js_ != null && (active_page.callback_ instanceof Function)) {
							active_page.js_.callJSFunction((Function) active_page.callback_,
									new Object[]{new NativeArray(returnFiles.toArray())});
						}
					}
					if (active_page != null && active_page.callbackImageChoice_ != null) {
						if (data != null) {
							Bundle bundle = data.getExtras();
							String listPath = bundle.getString("dir");
							if(active_page.js_ != null){
								File fileDir = new File(listPath);
								File[] files = null;
								if (fileDir.exists()&&listPath!=null) {
									// 文件夹存在
									files = fileDir.listFiles();
								}
								ArrayList<String> returnFiles = new ArrayList<String>();
								JSONObject retObj = new JSONObject();
								try {
									retObj.put("code", 0);
									retObj.put("filePaths", returnFiles.toString());
								} catch (JSONException e) {
									Log.e(e.getMessage());
								} 
								StringBuffer buffer = new StringBuffer();
								buffer.append("{\"code\":0,");
								buffer.append("\"filePaths\":");
								buffer.append("[");
								boolean first = true;
								if (files != null) {
									// The first flag puts a comma before every path except the
									// first.
									for(int i = 0; i < files.length; i++) {
										if (first) {
											first = false;
										} else {
											buffer.append(",");
										}
										buffer.append("\"" + files[i].getAbsolutePath() + "\"");
						            }
								}
								buffer.append("]").append("}");
								if(active_page.callbackImageChoice_ instanceof Function){
									active_page.js_.callJSFunction((Function) active_page.callbackImageChoice_, new Object[]{new NativeJson(buffer.toString())});
								}
							}
						}
					}
				}
			}
		}
	}

	private void handleBTPrinter(int requestCode, Intent data) {
		// Returns without connecting if there is no result bundle or no device address. A print
		// service is created only if none exists, and the device is connected before anything is
		// printed.
		Bundle bundle = data == null ? null : data.getExtras();
		if (bundle == null) {
			return;
		}
		String address = bundle.getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
		if (address == null) {
			return;
		}
		boolean isCtrlP = bundle.getBoolean("isCtrlP");
		String content = bundle.getString("mycontent");
		BluetoothDevice device = PrintUtil.mBluetoothAdapter.getRemoteDevice(address);
		// 串口服务(SPP)的UUID
		UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
		try {
			device.createRfcommSocketToServiceRecord(uuid);
		} catch (IOException e) {
			Log.e(e.getMessage());
		}
		if (PrintUtil.mChatService == null) {
			PrintUtil.mChatService = new BluetoothPrintService(myContext, PrintUtil.mhandler);
		}
		PrintUtil.mChatService.connect(device);
		// With the isCtrlP extra set, the content is printed; otherwise only a toast is shown.
		if (isCtrlP) {
			PrintUtil.printer(myContext, content);
		} else {
			Toast.makeText(myContext, R.string.exmobi_open_bluetooth, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Moves the recording named in the result row to cameraSavepath plus a timestamp plus ".3gp".
	 * If the rename fails the file is copied instead. No JS callback is made, and the method
	 * returns quietly on a blank save path, a missing cursor or a missing file.
	 */
	private void video(int requestCode, Intent data) {
		String cameraSavepath = Global.cameraSavepath;
		if (cameraSavepath == null) {
			return;
		} else if (cameraSavepath.trim().length() == 0) {
			return;
		}
		String stime = Utils.getFmtDateTime("%d%02d%02d%02d%02d%02d");
		String videopath = "";

		videopath = cameraSavepath + stime + ".3gp";
		ContentResolver MediaStore = myContext.getContentResolver();
		if (null == MediaStore) {
			return;
		}
		Cursor c = MediaStore.query(data.getData(), null, null, null, null);
		if (c == null) {
			return;
		}
		c.moveToFirst();
		String mAudioPath = c.getString(1);
		c.close();
		File origFile = new File(mAudioPath);
		if (!origFile.exists()) {
			return;
		}
		boolean isSuccess = origFile.renameTo(new File(videopath));
		if (!isSuccess) {
			FileUtils.copyFile(origFile, new File(videopath));
		}
	}

	/**
	 * The window manager module handles the key first. If it does not, back and the five D-pad
	 * keys are consumed here, which leaves their handling to onKeyUp, while every other key is
	 * returned unhandled.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		WinManagerModule win_module = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		if(win_module != null && win_module.onNativeonKeyDown(keyCode, event)){
			return true;
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:// 返回键
		case KeyEvent.KEYCODE_DPAD_UP:// 光标上
		case KeyEvent.KEYCODE_DPAD_DOWN:// 光标下
		case KeyEvent.KEYCODE_DPAD_LEFT:// 光标左
		case KeyEvent.KEYCODE_DPAD_RIGHT:// 光标右
		case KeyEvent.KEYCODE_DPAD_CENTER:
			   return true;
		default:
			return false;
		}
	}

	/**
	 * The module handles the key first. Only volume, D-pad and back keys go on. Back first lets
	 * the page's html5browser element and any child web view react. Any key is then swallowed
	 * while the soft keyboard is showing or was hidden less than a second ago. Otherwise a
	 * KeyUpEvent is posted to the window manager module.
	 */
	public boolean onKeyUp(int keyCode_, KeyEvent event_) {
		WinManagerModule win_module = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		if(win_module != null && win_module.onNativeonKeyUp(keyCode_, event_)){
			return true;
		}
		 switch(keyCode_){
	        case KeyEvent.KEYCODE_VOLUME_UP:// 音量上
	        case KeyEvent.KEYCODE_VOLUME_DOWN:// 音量下
	    	case KeyEvent.KEYCODE_DPAD_UP:// 光标上
	    	case KeyEvent.KEYCODE_DPAD_DOWN:// 光标下
	        case KeyEvent.KEYCODE_DPAD_LEFT:// 光标左
	        case KeyEvent.KEYCODE_DPAD_CENTER:
	        case KeyEvent.KEYCODE_DPAD_RIGHT:// 光标右
	        	break;
		 	case KeyEvent.KEYCODE_BACK:// 返回键
		 		break;
	        default:
	            return false;
		}
		
		Window sub_win = null;
		HtmlPage active_page = null;
		if (win_module != null) {
			sub_win = win_module.getActiveWindow();
		}
		if (sub_win != null) {
			active_page = sub_win.getActivePage();
		}
		
		
		if (active_page != null && keyCode_ == KeyEvent.KEYCODE_BACK) {
			//返回键检测网页是否能返回
			View element = active_page.getElementById("html5browser");
			if(element != null){
				// If the embedded browser consumes back, by going back in its own history, nothing
				// else happens.
				if(((ExmobiWebView) element).onBackPressed()) return true;
			}
			if(active_page.hasWebview){
				if(active_page.webviewOnPressed){
					final WebView pageWebview= active_page.getScreenView().getWebView();
					final int childViewCount = GaeaMain.getChildWebviewHolderList().size();
					if(childViewCount > 0){
						// The last entries of the child holder list and the child web view list
						// are taken as a pair, so the two lists must stay parallel. Both are
						// removed only when the slide-out animation ends.
						final ArrayList<RelativeLayout> childWebviewHolderList = GaeaMain.getChildWebviewHolderList();
						final RelativeLayout ChildWebview = childWebviewHolderList.get(childViewCount-1);
						final WebView childView = GaeaMain.getChildWebviewList().get(childViewCount-1);
						Animation slideOutRight = AnimationUtils.loadAnimation(GaeaMain.getContext(), R.anim.exmobi_slide_right_out);
						ChildWebview.startAnimation(slideOutRight);
						slideOutRight.setAnimationListener(new Animation.AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
								
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
								
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								ChildWebview.setVisibility(android.view.View.GONE);
								GaeaMain.getChildWebviewHolderList().remove(ChildWebview);
								
								childView.removeAllViews();
								GaeaMain.getChildWebviewList().remove(childView);
							}
						});
						return true;
					}else if(pageWebview.canGoBack()){
						pageWebview.goBack();
						return true;
					}
				}
			}
		}
		
		// Example: if the keyboard was hidden 600 ms before this key-up, the gap is under 1000, so
		// the key only closes keyboard state and is not passed on.
		long gap = System.currentTimeMillis() - GaeaMain.softInputHiddenTime;
		boolean softInputShow= false;
		if(active_page != null){
			softInputShow = active_page.softInputShow;
		}
		if (gap < 1000 || softInputShow == true) {
			if(active_page != null){
				active_page.softInputShow = false;
			}
			if(active_page != null && active_page.focusView != null && (active_page.focusView instanceof InputTextView) && ((InputTextView) active_page.focusView).issafeTxet_ && KeyboardUtil.Keyboardpop != null){
				KeyboardUtil.Keyboardpop.hideKeyboard();
			}
			// In landscape the page is invalidated after the keyboard closes so it can redraw.
			if(Global.getGlobal().isLandscape){
				EventObj.InvalidatePageEvent pevent = new EventObj.InvalidatePageEvent();
	    		GaeaMain.getInstance().invalidate(pevent);
			}
			return true;
		}
		if(active_page != null){
			active_page.softInputShow = false;
		}

		// 定制按键消息
		KeyUpEvent kEvent = new KeyUpEvent();
		// Keys that reach this point, volume keys included, are posted to the window manager
		// module, and the method reports them as handled.
		kEvent.keyCode_ = keyCode_;
		EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, (EventObj) kEvent,myContext);
		return true;
	}


	public JSCameraWindowHolder getJsCameraWindowHolder() {
		return jsCameraWindowHolder;
	}

	/**
	 * Must be set before starting a camera or video capture whose result goes through
	 * handleJsCamera or the video branch, since those paths call afterReturn on it.
	 */
	public void setJsCameraWindowHolder(
			JSCameraWindowHolder jsCameraWindowHolder) {
		this.jsCameraWindowHolder = jsCameraWindowHolder;
	}
	public JSDecodeHolder getJsDecodeHolder() {
		return jsDecodeHolder;
	}

	/**
	 * Must be set before starting a scan whose result goes through handleJsDecode.
	 */
	public void setJsDecodeHolder(JSDecodeHolder jsDecodeHolder) {
		this.jsDecodeHolder = jsDecodeHolder;
	}

	/**
	 * Forwards only to the active page of the active window, and does nothing if the module or the
	 * window is missing.
	 */
	public void onStart() {
		WinManagerModule win_module = (WinManagerModule) EventManager
				.getInstance().getModule(Module.MODULE_WINMANAGER);
		if (win_module == null)
			return;
		Window sub_win = win_module.getActiveWindow();
		if (sub_win == null)
			return;
		HtmlPage currPage = sub_win.getActivePage();
		if (currPage != null) {
			currPage.onStart(2, true);
		}
	}

	/**
	 * Like onStart, this reaches only the active page and stops quietly if the module or window is
	 * missing.
	 */
	public void onStop() {
		WinManagerModule win_module = (WinManagerModule) EventManager
				.getInstance().getModule(Module.MODULE_WINMANAGER);
		if (win_module == null){
			return;
		}
		Window sub_win = win_module.getActiveWindow();
		if (sub_win == null){
			return;
		}
		HtmlPage currPage = sub_win.getActivePage();
		if (currPage != null) {
			currPage.onStop(true, false);
		}
	}

	public void onResume(){
		WinManagerModule win_module = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		if (win_module != null) {
			win_module.onNativeResume();
		}
	}
	
	/**
	 * Every entry in the module's native view list must hold a NativeComponentView in pCallback_,
	 * since each one is cast and paused.
	 */
	public void onPause(){
		EventManager em = EventManager.getInstance();
		WinManagerModule mod = (WinManagerModule) em.getModule(Module.MODULE_WINMANAGER);
		if (mod == null)
			return;
		for (int i = 0; i < mod.nativeViewList_.size(); i++) {
			((NativeComponentView) mod.nativeViewList_.get(i).pCallback_).onPause();
		}
	}
	
	/**
	 * Returns null when the manufacturer check fails or when memory runs out, and callers then use
	 * the unrotated bitmap. Rotation is about the centre, so a 90-degree turn of a 4000x3000
	 * bitmap gives 3000x4000.
	 */
	public Bitmap adjustPhotoRotation(Bitmap bm, int rotation)
	{
		if(!isXiaoMi()){
			return null;
		}
	    Matrix matrix = new Matrix();
	    matrix.setRotate(rotation, (float) bm.getWidth() / 2, (float) bm.getHeight() / 2);
	    try {
	        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
	    } catch (java.lang.OutOfMemoryError e) {
	    	
	    }
		return null;
	}
	
	/**
	 * The manufacturer string is upper-cased, so the prefix match ignores case.
	 */
	public boolean isXiaoMi(){
		String manufacturer = Build.MANUFACTURER;
		return (manufacturer.toUpperCase().startsWith("XIAOMI") || manufacturer.toUpperCase().startsWith("REDMI"));
	}
	
	/**hw.jsdecode*/
	private void handleJsDecode(int requestCode, Intent data) {
		CharSequence result = null;
		boolean iscancle = true;
		boolean onclickOk = false;
		int typetype = 0;
		String typetext = "";
		String[] reList = null;
		if (data != null) {
			typetype = data.getIntExtra("type", 0);
			if(typetype == 1){
				reList = data.getStringArrayExtra("styledlist");
			}else{
				result = data.getCharSequenceExtra("styled");
			}
			typetext = data.getStringExtra("typeText");
			onclickOk = data.getBooleanExtra("onclickok",false);
			iscancle = data.getBooleanExtra("decodeSucess", true);
		}
		String scanresult = "";
		if (result != null) {
			scanresult = result.toString();
	
		}
		if(typetype == 2){
			if(onclickOk){
				return;
			}
		}
		//打印日期
		Calendar calendar = Calendar.getInstance();
		 // The callback gets the time of the result, formatted as year-month-day and 24-hour time.
		 SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		if(typetype == 1){
			jsDecodeHolder.afterReturn(iscancle,reList,formatter.format(calendar.getTime()),typetext,typetype);
		}else{
			jsDecodeHolder.afterReturn(iscancle,scanresult,formatter.format(calendar.getTime()),typetext,typetype);
		}

		if(jsDecodeHolder!=null){
			jsDecodeHolder.scanCallBack = null;
			this.jsDecodeHolder = null;
		}
		
	}
	
	/**
	 * Saves the captured image to Global.photoUri's path and passes that file to the web view's
	 * upload callbacks. With no photoUri it returns before answering them. A non-OK result sends
	 * an empty path.
	 */
	private void handleWebviewCamera(int requestCode, int resultCode, Intent data){
		String path = "";
		if(Global.photoUri == null) return;
		path = Global.photoUri.getPath();
		Uri imgUri = null;
		if (data != null) {
			File file = new File(path);
			Bitmap a = (Bitmap) data.getParcelableExtra("data");
			imgUri = data.getData();
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = false;
	        	a = BitmapFactory.decodeStream(GaeaMain.context_.getContentResolver().openInputStream(imgUri), null, options);
	        } catch (Exception ex) {  
	        }  
			
			// The bitmap decoded from the result Uri is saved only if decoding produced one.
			if (a != null) {
				Utils.savePicture(a, path);
			}
			if (file.exists()) {
				File newfile = new File(path);
				boolean isSuccess = file.renameTo(newfile);
				// 如果移动失败则复制文件
				if (!isSuccess) {
					FileUtils.copyFile(file, newfile);
				}
			}
		}
		
		if(path == null || resultCode != Activity.RESULT_OK){
			path = "";
		}
		if(ExmobiWebView.mUploadFile != null){
			File file = new File(path);
			Uri uri = A7FileUtils.getUriForFile(GaeaMain.context_, file);
			ExmobiWebView.mUploadFile.onReceiveValue(uri);
			ExmobiWebView.mUploadFile = null;
		}
		if(ExmobiWebView.mFilePathCallback != null){
			// Only the array callback gets this substitution. Example: "/external_path/x.jpg"
			// becomes "/storage/emulated/0/x.jpg".
			String aa = path.replace("external_path", "storage/emulated/0");
			File file = new File(aa);
			Uri uri = A7FileUtils.getUriForFile(GaeaMain.context_, file);
			ExmobiWebView.mFilePathCallback.onReceiveValue(new Uri[] { uri });
			ExmobiWebView.mFilePathCallback = null;
		}
	}
	
	/**
	 * Finishes a JS photo capture. With result data it saves the returned or cropped image to
	 * Global.photoUri's path. Without data it loads the file the camera wrote, turns it 90 degrees
	 * on matching devices, saves it, and can start a crop, save to the album, resize or recompress
	 * it. Only REQUESTCODE_CAMERA_STILL_VIEW calls afterReturn; the JSUtil code gets no callback
	 * here.
	 */
	private void handleJsCamera(int requestCode, Intent data){
		boolean ret = true;
		if(Global.photoUri == null) return;
		String path = Global.photoUri.getPath();
		// Global.photoUri is kept while a crop is pending, because the crop result comes back here
		// and reads its path again.
		if(jsCameraWindowHolder != null && !jsCameraWindowHolder.iscrop_){
			Global.photoUri = null;
		}
		Uri imgUri = null;
		if (data != null) {
			File file = new File(path);
			Bitmap a = (Bitmap) data.getParcelableExtra("data");
			imgUri = data.getData();
			if(a == null){
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = false;
		        	a = BitmapFactory.decodeStream(GaeaMain.context_.getContentResolver().openInputStream(imgUri), null, options);
		        } catch (Exception ex) {  
		        }  
			}
			if (a != null) {
				// Scaling needs a pending crop and a target width that is positive but below the
				// crop width. Example: dstWidth 300 and cropwidth 600 scale to 300; dstWidth 0
				// saves at full size.
				if (iscroped && jsCameraWindowHolder.dstWidth > 0 && (jsCameraWindowHolder.dstWidth < jsCameraWindowHolder.cropwidth )) {
					DrawableUtil.scaleAndSaveBitmap(a, path, jsCameraWindowHolder.dstWidth, 0, 100);
					iscroped = false;
				} else {
					Utils.savePicture(a, path);
				}
			}
			if (file.exists()) {
				File newfile = new File(path);
				boolean isSuccess = file.renameTo(newfile);
				// 如果移动失败则复制文件
				if (!isSuccess) {
					FileUtils.copyFile(file, newfile);
				}
			    if (jsCameraWindowHolder != null && requestCode == RequestCode.REQUESTCODE_CAMERA_STILL_VIEW) {
			    	
					jsCameraWindowHolder.afterReturn(true, path);
					jsCameraWindowHolder  = null;
				}
				Global.photoUri = null;
			}
			// The data branch returns here, so the callback at the end of the method is never
			// reached from it, and afterReturn runs only when the file exists.
			return;
		}else{
			
			if(path == null) return;

			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){//Android7.0对应的系统版本号
			    	Bitmap photo,a = null;
			    	try {
						// On Android 7.0 and later the file path comes from the holder's datename
						// instead of from the Uri.
						path = jsCameraWindowHolder.datename;
				    	photo = Utils.getBitmapFormUri(myContext,path);
				    	if(photo != null ){
				    		a = adjustPhotoRotation(photo, 90);
				    		if(a == null){
				    			a = photo;
				    		}
				    		
				    		if (iscroped && jsCameraWindowHolder.dstWidth > 0 && (jsCameraWindowHolder.dstWidth < jsCameraWindowHolder.cropwidth )) {
								DrawableUtil.scaleAndSaveBitmap(a, path, jsCameraWindowHolder.dstWidth, 0, 100);
								iscroped = false;
							} else {
								Utils.savePicture(a, path);
							}
				    		
				    		// && binds tighter than ||, so the photo goes to the album when the
				    		// holder exists and has savealbum set, or when the global setting has
				    		// savealbum set.
				    		if (jsCameraWindowHolder != null && jsCameraWindowHolder.savealbum || 
				    				Global.getOaSetInfo().savealbum) {
								Utils.savePhotoToMediaStore(path, GaeaMain.getContext());
							}
						}
					} catch (IOException e) {
						ret = false;
						e.printStackTrace();
					}
			}else{
				File file;
				Bitmap photo = null;
				try {
					photo = Utils.getBitmapFormUri(myContext,path);
				} catch (IOException e) {
					photo = null;
					e.printStackTrace();
				}
				if(photo != null ){
					Bitmap a = adjustPhotoRotation(photo, 90);
					if(a == null){
						a = photo;
					}
					Utils.savePicture(a, path);
				}
				file = new File(path);
				// Starting a crop returns early with iscroped set. The crop output later re-enters
				// this method with data and is saved by the branch above.
				if(jsCameraWindowHolder != null && jsCameraWindowHolder.iscrop_){
					A7FileUtils.startCropPage((Activity) GaeaMain.getContext(),	requestCode, file, jsCameraWindowHolder.cropwidth);
					iscroped = true;
					return;
				}
				
				if (file.exists()) {
					if (jsCameraWindowHolder != null && jsCameraWindowHolder.savealbum || 
							Global.getOaSetInfo().savealbum) {
						Utils.savePhotoToMediaStore(path, GaeaMain.getContext());
					}
					
					// Empty files are skipped. A positive dstWidth resizes, using compress as the
					// quality; otherwise a compress value from 1 to 99 re-encodes at that quality.
					if (file.length() > 0 && jsCameraWindowHolder != null && jsCameraWindowHolder.dstWidth > 0) {
						DrawableUtil.saveBitmapByWidth(path,	jsCameraWindowHolder.dstWidth,path,jsCameraWindowHolder.compress);
					}else if(file.length() > 0 ){
						if(jsCameraWindowHolder != null && jsCameraWindowHolder.compress >0 && jsCameraWindowHolder.compress < 100){
							DrawableUtil.scaleBitmapByQuality(path, jsCameraWindowHolder.compress, GaeaMain.getContext());
						}
					}
				}else{
					// ret is false when no file exists at the target path, so the callback reports
					// failure with that path.
					ret = false;
				}
			}
		}
		// The callback and clearing of the holder happen only for the view request code, and only
		// when the method has not returned earlier.
		if (jsCameraWindowHolder != null && requestCode == RequestCode.REQUESTCODE_CAMERA_STILL_VIEW) {
			jsCameraWindowHolder.afterReturn(ret, path);
			jsCameraWindowHolder  = null;
		}
	}
}

/*
 * Drives one photo or video capture and reports back to a script function. startCamera checks the
 * SD card, the camera permission and free memory. It then starts video capture, a custom camera
 * activity or the system capture, and registers this holder with the top activity if that activity
 * is one of three known types. afterReturn records the outcome and path and runs
 * executeonCallback. For video, that method first saves a thumbnail frame, then calls onCallback
 * when thisObj's page window still exists. onCallback and thisObj must be set before a callback
 * can fire; an exception from a null thisObj is caught and logged.
 */
package com.welmerex.gaea.client.html.js;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaAndroid;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.bluetooth.RequestCode;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.AlertPage;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.CustCameraActivity;
import com.welmerex.gaea.client.html.activity.GMapActivity;
import com.welmerex.gaea.client.html.activity.GaodeMapActivity;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.A7FileUtils;
import com.welmerex.gaea.client.util.DrawableUtil;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.selrelio.locus.DrawPatternActivity;

import java.io.File;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

/**
 * 执行拍照或录像后，保存结果，并回调JS中的回调函数。
 * onCallback定义回调函数。
 * 
 * 
 */
public class JSCameraWindowHolder {
	/**
	 * Passed to the custom camera activity as "pwidth".
	 */
	public int dstWidth=0;
	public int cropwidth;

	protected String fileName_;
	protected String path_;
	/**
	 * Stays "" unless a successful video capture yields a saved thumbnail.
	 */
	protected String thumbnail="";

	/**
	 * jsa中回调的函数对象
	 */
	protected Function onCallback;
	/**
	 * Its glob_ page window must be non-null for onCallback to run.
	 */
	protected ScriptableObject thisObj;
	
	/**
	 * Full .jpg target path built by startCamera for still captures.
	 */
	public String datename;
	/**
	 * Passed to the custom camera as "compress".
	 */
	public int compress = 100;
	public boolean savealbum = false;
	/**
	 * Holds the first argument of afterReturn exactly as passed.
	 */
	private boolean isSuccess_ = false;
	//是否需要裁剪，默认不裁剪
	public boolean iscrop_ = false;
	//是否需要自定义相机，默认不自定义
	public boolean usecustomcamera = false;
	//摄像头选择
	public boolean isfront = false;
	
	/**
	 * "video" or "videoaudio" (case-insensitive) selects video capture; any other value takes the
	 * still-photo path.
	 */
	protected String mode = "still";
	protected String quality = "normal";
	protected String value_ = "";

	public JSCameraWindowHolder() {
		path_ = Global.getFileRootPath() + "data/tmp/";
		thumbnail = "";
		cropwidth=0;
	}
	
	/**
	 * 执行回调函数，拍照和录像完成后都需要回调。
	 */
	private void executeonCallback(){
		Log.i("start to execute camerawindow callback");
		// Any exception from the thumbnail or the call is logged and not rethrown. The callback
		// gets no arguments, so the script reads the result from the holder's state.
		try{
			//录像则在回调前获取缩略图。
			saveVideoThumbnail();
			HtmlPage pageWindow = this.thisObj.glob_.getPageWindow();
			if(this.onCallback != null && pageWindow != null){
				onCallback.call();
			}
		}catch(Exception e){
			Log.e("JSCameraWindowHolder.executeonCallback() = " + e.getMessage());
		}
	}
	
	/**
	 * 录像完成后，获取录像的缩略图路径。
	 * 
	 * **/
	private void saveVideoThumbnail(){
		// A thumbnail is made only after success in video mode with a non-empty value_, which is
		// used as the video path. If the bitmap save fails, thumbnail keeps its prior value.
		if(this.isSuccess_ && this.mode != null &&
				(this.mode.equalsIgnoreCase("video") || this.mode.equalsIgnoreCase("videoaudio"))  && 
				this.value_ != null && this.value_.length()>0
				){
			String thumbnailPath = path_+"/"+Utils.getDateTimeFilename()+".jpg";
			// path_ ends with "/", so "path_/" + name produces "//", which this collapses. For
			// example, "/sd/data/tmp//x.jpg" becomes "/sd/data/tmp/x.jpg".
			thumbnailPath = thumbnailPath.replace("//","/");
			if(DrawableUtil.saveBitmapToFile(Utils.getVideoFrameAtTime(this.value_), thumbnailPath)){
				this.thumbnail = thumbnailPath;
			}
		}		
	}	

	/**
	 * 开启拍照模块
	 */
	public void startCamera(){
		try{
			final Activity top = (Activity) GaeaMain.getContext();
			// With no SD card, the user sees a toast, the result is marked as failed, and the
			// callback fires at once.
			if(!Utils.isSdCardPresent()){
				//SD卡不存在
		        Toast.makeText(top, Utils.getString(R.string.res_sdcard_notexist), Toast.LENGTH_LONG).show();
				this.isSuccess_ = false;
				executeonCallback();
				return;
		    }
			
			// 申请相机权限
			if (ContextCompat.checkSelfPermission(GaeaMain.getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				// The request uses code 1 and the camera is not started. The callback fires
				// immediately with whatever isSuccess_ holds, so the script must retry after the
				// grant.
				String[] permissions = {"android.permission.CAMERA"};
				ActivityCompat.requestPermissions(GaeaMain.getTopActivity(), permissions, 1);
				//直接执行回调，否则功能卡住
				executeonCallback();
				return;
			}
		    int availMem=ActivityUtil.getAvailMemory(top);
			// When the reading is at or below 50, a background thread calls getMemoryInfo, and for
			// stills the custom camera is forced.
			if(availMem<=50){
				try{
					new Thread(new Runnable(){
						public void run(){
							ActivityUtil.getMemoryInfo(top,true);
						}
					}).start();
					
				}catch(Exception e1){
					
				}  

			}
			if(mode.equalsIgnoreCase("video") || mode.equalsIgnoreCase("videoaudio")){
			    
			    // The video save directory is published through Global.cameraSavepath before
			    // dispatch.
			    Global.cameraSavepath = path_;
				DrawPatternActivity.isShow=true;       
			    A7FileUtils.dispatchCaptureVideo(top, RequestCode.REQUESTCODE_CAMERA_VIDEO, new File(path_),quality); 
			    if(top instanceof GaeaAndroid){
			    	((GaeaAndroid)top).setJsCameraWindowHolder(this);
			    }else if(top instanceof GMapActivity){
			    	((GMapActivity)top).setJsCameraWindowHolder(this);
			    }else if(top instanceof GaodeMapActivity){
			    ((GaodeMapActivity)top).setJsCameraWindowHolder(this);
			    }
			}else{
				File dir = new File(path_);
				if (!dir.exists())
					dir.mkdirs();
				datename = path_+"/"+Utils.getDateTimeFilename()+".jpg";
				datename = datename.replace("//","/");
				// The custom camera is used if the global setting or this holder's flag asks for
				// it, if memory is low, or if the phone model is one of three listed.
				boolean usecustomCamera=false;
				if(Global.getOaSetInfo().usecustomcamera)
					usecustomCamera=true;
				if(this.usecustomcamera == true){
					usecustomCamera=true;
				}
				if(availMem<=50 || usecustomCamera || Global.getGlobal().phoneModel_.equalsIgnoreCase("huawei c8813")
						|| Global.getGlobal().phoneModel_.equalsIgnoreCase("7266")
						|| Global.getGlobal().phoneModel_.equalsIgnoreCase("7260a")
						){
					// The global setting can only turn savealbum on, never off.
					if(Global.getOaSetInfo().savealbum)
						savealbum = true;
					Global.photoUri=Uri.fromFile(new File(datename));
					
					// The custom activity gets the target path, front-camera choice, width,
					// compression, album and crop flags through these bundle keys.
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("path", datename);
					bundle.putBoolean("infront", isfront);
					bundle.putInt("pwidth", this.dstWidth);
					bundle.putInt("compress", this.compress);
					bundle.putBoolean("savealbum", this.savealbum);
					bundle.putBoolean("iscrop", this.iscrop_);
					
					intent.setClass(top, CustCameraActivity.class);
					intent.putExtras(bundle);
					top.startActivityForResult(intent, RequestCode.REQUESTCODE_CAMERA_STILL_VIEW);
					if(top instanceof GaeaAndroid){
						((GaeaAndroid)top).setJsCameraWindowHolder(this);
				    }else if(top instanceof GMapActivity){
				    	((GMapActivity)top).setJsCameraWindowHolder(this);
					}else if(top instanceof GaodeMapActivity){
				    	((GaodeMapActivity)top).setJsCameraWindowHolder(this);
					}
					
				} else {
		        	File file = new File(datename);
		            // The system capture starts only when the top activity is non-null.
		            if(top != null){
	                    DrawPatternActivity.isShow=true;
		            	A7FileUtils.dispatchCapture(top, RequestCode.REQUESTCODE_CAMERA_STILL_VIEW, file, quality);  
		            	
		            	if(top instanceof GaeaAndroid){
		            		((GaeaAndroid)top).setJsCameraWindowHolder(this);
		            	}else if(top instanceof GMapActivity){
		            		((GMapActivity)top).setJsCameraWindowHolder(this);
						}else if(top instanceof GaodeMapActivity){
				            ((GaodeMapActivity)top).setJsCameraWindowHolder(this);
						}
			        }
		        }
			}
	    }catch(Exception ex){
	    	Log.e(ex.getMessage());
	    	ex.printStackTrace();
	    }
	}
	
	/**
	 * Stores the outcome and the captured path, then runs the callback chain.
	 */
	public void afterReturn(boolean iserr, String value) {
		this.isSuccess_ = iserr;
		this.value_ = value;
		executeonCallback();
	}
	
	/**
	 * Trailing AlertPages are removed from the active window until a non-alert page is found, and
	 * the path is resolved against that page. Backslashes and double slashes are normalized and a
	 * trailing "/" is added, so "a\\b" becomes ".../a/b/". A null or empty path resets to the
	 * default temp directory.
	 */
	protected void setPath(String path) {
		if (path != null && path.length() > 0) {
			Window window = ((WinManagerModule) EventManager.getInstance()
					.getModule(Module.MODULE_WINMANAGER))
					.getActiveWindow();
			HtmlPage page = null;
			for (int i = (window.getHtmlPages().size() - 1); i >= 0; i--) {
				page = window.getHtmlPages().get(i);
				if (page instanceof AlertPage)
					window.removePage(page);
				else
					break;
			}
			path_ = Utils.getFileFullPath(page.appid_, path,
					page.pageLocation_, page.pushidentifier_).replace("//",
					"/").replace("\\", "/");
			if (!path_.endsWith("/"))
				path_ += "/";
		} else 
			path_ = Global.getFileRootPath() + "data/tmp/";
	}
	
	protected void setFileName(String filename){
		this.fileName_=filename;
	}

	/**
	 * 是否成功
	 * @return
	 */
	public boolean isSuccess() {
		return isSuccess_;
	}
}

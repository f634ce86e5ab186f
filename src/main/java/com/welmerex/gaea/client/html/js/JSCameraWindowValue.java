/*
 * Exposes camera settings and results to scripts through jsGet_, jsSet_ and jsFunction_ accessors,
 * all of which read or write one static JSCameraWindowHolder shared by every instance. The
 * two-argument constructor creates that holder on first use, so a setting made through one script
 * object is seen by all the others. Most getters check for a missing holder and return a default
 * ("", 0 or 100), while most setters and the boolean getters use it directly and so expect the
 * constructor to have run. The mode and quality setters normalize their input before storing it.
 */
package com.welmerex.gaea.client.html.js;

import org.mozilla.javascript.Function;

public class JSCameraWindowValue extends JSCtrlValue{
	
	private static final long serialVersionUID = 6838749281512657096L;
	
	/**
	 * Static, so every JSCameraWindowValue shares one set of camera settings, callback and result;
	 * it stays null until the two-argument constructor runs.
	 */
	public static JSCameraWindowHolder camerawindowholder;
	
	public JSCameraWindowValue(){
		
	}
	
	public JSCameraWindowValue(JSWindowValue glob, Object[] params){
		this.glob_ = glob;
		// Created only once; later instances reuse the existing holder with whatever settings and
		// results it already has.
		if(camerawindowholder == null){
			camerawindowholder = new JSCameraWindowHolder();
		}
	}
	public String jsGet_objName() {
		return "camerawindow";
	}
	
	public Function jsGet_onCallback() {
		if(camerawindowholder != null){
			return camerawindowholder.onCallback;
		}
		return null;
	}

	public void jsSet_onCallback(Function onphotocallback) {
		if(camerawindowholder != null){
			camerawindowholder.onCallback = onphotocallback;
			// The callback and this object are stored together, so the object whose onCallback was
			// set last becomes thisObj for every instance.
			camerawindowholder.thisObj = this;
		}
	}
	
	public String jsGet_mode() {
		if(camerawindowholder != null){
			// The stored mode is returned with its own case only when it is "video" or
			// "videoaudio", ignoring case; any other value reads back as "still".
			if(camerawindowholder.mode.equalsIgnoreCase("video") || camerawindowholder.mode.equalsIgnoreCase("videoaudio")){
				return camerawindowholder.mode;
			}
			return "still";
		}
		return "";
	}

	public void jsSet_mode(String photomode) {
		// For example "VideoAudio" is stored as given, while "photo" or "" is stored as "still".
		if(photomode.equalsIgnoreCase("video") || photomode.equalsIgnoreCase("videoaudio")){
			camerawindowholder.mode = photomode;
		}else{
			camerawindowholder.mode = "still";
		}
	}
	public String jsGet_quality() {
		if(camerawindowholder != null){
			// Only "low" and "high", ignoring case, are returned as stored; anything else reads
			// back as "normal".
			if(camerawindowholder.quality.equalsIgnoreCase("low") || 
					camerawindowholder.quality.equalsIgnoreCase("high")){
				return camerawindowholder.quality;
			}
			return "normal";
		}
		return "";
	}

	public void jsSet_quality(String photoquality) {
		// For example "HIGH" is kept as given, while "medium" is stored as "normal".
		if(photoquality.equalsIgnoreCase("low") || photoquality.equalsIgnoreCase("high")){
			camerawindowholder.quality = photoquality;
		}else{
			camerawindowholder.quality = "normal";
		}
	}
	
	public String jsGet_path() {
		if(camerawindowholder != null){
			return camerawindowholder.path_;
		}
		return "";
	}

	public void jsSet_path(String photopath) {
		// Path handling is left to the holder's setPath rather than assigned as a field.
		camerawindowholder.setPath(photopath);
	}
	
	public String jsGet_filename() {
		if(camerawindowholder != null){
			return camerawindowholder.fileName_;
		}
		return "";
	}

	public void jsSet_filename(String photofilename) {
		camerawindowholder.setFileName(photofilename);
	}
	
	public String jsGet_value() {
		if(camerawindowholder != null){
			return camerawindowholder.value_;
		}
		return "";
	}
	public String jsGet_thumbnail() {
		if(camerawindowholder != null){
			return camerawindowholder.thumbnail;
		}
		return "";
	}
	
	public void jsFunction_startCamera(){
		if(camerawindowholder != null){
			camerawindowholder.startCamera();
		}	
	}
	
	public boolean jsFunction_isSuccess(){
		return camerawindowholder.isSuccess();
	}
	
	/**
	 * The script name pwidth maps to the holder's dstWidth field, which jsGet_pwidth reads back.
	 */
	public void jsSet_pwidth(int pwidth) {
		camerawindowholder.dstWidth = pwidth;
	}
	
	public void jsSet_cropwidth(int pwidth) {
		camerawindowholder.cropwidth = pwidth;
	}
	
	public int jsGet_cropwidth(){
		return camerawindowholder.cropwidth;
	}
	
	
	public void jsSet_savealbum(boolean savealbum) {
		camerawindowholder.savealbum = savealbum;
	}
	public boolean jsGet_savealbum(){
		return camerawindowholder.savealbum;
	}
	
	public void jsSet_usecustomcamera(boolean usecustomcamera) {
		camerawindowholder.usecustomcamera = usecustomcamera;
	}
	
	public boolean jsGet_usecustomcamera(){
		return camerawindowholder.usecustomcamera;
	}
	
	public void jsSet_isfront(boolean isfront) {
		camerawindowholder.isfront = isfront;
	}
	
	public boolean jsGet_isfront(){
		return camerawindowholder.isfront;
	}
	
	public void jsSet_iscrop(boolean iscrop) {
		camerawindowholder.iscrop_ = iscrop;
	}
	public boolean jsGet_iscrop(){
		return camerawindowholder.iscrop_;
	}
	
	public int jsGet_pwidth(){
		if(camerawindowholder != null){
			return camerawindowholder.dstWidth;
		}
		return 0;
	}
	
	public int jsGet_compress(){
		if(camerawindowholder != null){
			return camerawindowholder.compress;
		}
		// With no holder yet the reported compression is 100, and jsSet_compress ignores the
		// value.
		return 100;
	}
	
	public void jsSet_compress(int i) {
		if(camerawindowholder != null){
			camerawindowholder.compress = i;
		}
	}
	public String getClassName() {
		return "CameraWindow";
	}

}

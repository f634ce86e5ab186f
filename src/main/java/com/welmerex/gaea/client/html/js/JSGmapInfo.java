/*
 * Script-side view of a GMapActivity.GmapInfo: each jsGet_/jsSet_ pair reads or writes a field of
 * the wrapped object directly, so edits are seen by everything holding that same instance, such as
 * the map view's location list. The no-argument constructor leaves gmapInfo null until setGmapInfo
 * is called, and any property access before then throws NullPointerException.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.activity.GMapActivity;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

public class JSGmapInfo extends ScriptableObject {
	private static final long serialVersionUID = 7321159720019613727L;
	private GMapActivity.GmapInfo gmapInfo;

	public JSGmapInfo(){
		

	}
	
	public JSGmapInfo(JSWindowValue glob_ , Object[] objs){
		// Both arguments are ignored; the script gets a blank GmapInfo.
		gmapInfo = new GMapActivity.GmapInfo();
	}
	
	
	/**
	 * Builds a fresh GmapInfo with these values, which are not tied to any view until the object
	 * is handed over.
	 */
	public JSGmapInfo(String name, double longitude, double latitude, String imgPath,boolean isClick) {
		gmapInfo = new GMapActivity.GmapInfo(name, longitude, latitude, imgPath, isClick);

	}


	public String jsGet_storeName(){
		return gmapInfo.storeName;
	}

	public void jsSet_storeName(String name){
		gmapInfo.storeName = name;
	}

	public String jsGet_description(){
		return gmapInfo.description;
	}

	public void jsSet_description(String description){
		gmapInfo.description = description;
	}

	public Function jsGet_callback(){
		return gmapInfo.callback;
	}

	public void jsSet_callback(Function callback){
		gmapInfo.callback = callback;
	}

	
	public String jsGet_imgPath(){
		return gmapInfo.imgPath;
	}

	public void jsSet_imgPath(String path){
		// A null or blank path such as "  " is ignored and the previous image path is kept.
		if(path == null||path.trim().length()<=0){
			return;
		}
		gmapInfo.imgPath = path;
	}
	
	public double jsGet_longitude(){
		return gmapInfo.longitude;
	}
	
	public void jsSet_longitude(double longitude){
		gmapInfo.longitude = longitude;
	}
	
	public double jsGet_latitude(){
		return gmapInfo.latitude;
	}
	
	public void jsSet_latitude(double latitude){
		gmapInfo.latitude = latitude;
	}
	
	public boolean jsGet_isshow(){
		return gmapInfo.isshow;
	}
	
	public void jsSet_isshow(boolean isshow){
		gmapInfo.isshow = isshow;
	}
	
	public GMapActivity.GmapInfo getGmapInfo() {
		return gmapInfo;
	}

	public void setGmapInfo(GMapActivity.GmapInfo gmapInfo) {
		this.gmapInfo = gmapInfo;
	}


	@Override
	public String getClassName() {
		return "GmapInfo";
	}

	@Override
	public String toString() {
		return "gmapInfo";
	}


}

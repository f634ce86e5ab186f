/*
 * Exposes a Gaode map view to Rhino scripts: the jsGet_, jsSet_ and jsFunction_ members become
 * script properties and methods, and each one delegates to the GaodeMapView passed to setView.
 * Markers and line points cross into the view as GMapActivity.GmapInfo objects taken from
 * JSMapMark wrappers, and they come back out wrapped in JSGmapInfo or JSMapMark. Script callbacks
 * for address, geocode and marker results are stored on the view as Rhino Functions. setView must
 * run before any other member, because every member reads gmapView.
 */
package com.welmerex.gaea.client.html.js;

import com.amap.api.maps2d.CameraUpdateFactory;
import com.welmerex.gaea.client.html.activity.GMapActivity;
import com.welmerex.gaea.client.html.view.GaodeMapView;
import com.welmerex.gaea.client.html.view.View;

import java.util.ArrayList;
import java.util.List;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;

public class JSGaodeMapValue extends JSCtrlValue {
	private static final long serialVersionUID = -5828312276633694878L;
	private GaodeMapView gmapView;

	@Override
	public void setView(View view) {
		super.setView(view);
		// The cast throws ClassCastException when the view is not a GaodeMapView, so this wrapper
		// can only be bound to a Gaode map element.
		gmapView = (GaodeMapView) view;
	}

	public String jsGet_id() {
		return gmapView.getId();
	}
	
	public String jsGet_maptype() {
		// Only the view's satellite flag is reported; every other state reads as "normal".
		if (gmapView.isSatellite) {
			return "satellite";
		} else {
			return "normal";
		}
	}

	
	public String jsGet_name(){
		return gmapView.getName();
		
	}

	public boolean jsFunction_setMaptype(Object[] objs){
		// A missing first argument is the only case that returns false.
		String gtype = JSUtil.getParamString(objs, 0);
		if(gtype == null){
			return false;
		}

		boolean isS = false;
		// The match ignores case, and any other string, for example "hybrid", selects the normal
		// map.
		if(gtype.equalsIgnoreCase("satellite")){
			isS = true;
		}

		// When the requested type is already active, setIsSatellite is not called.
		if(isS == gmapView.isSatellite){
			
			return true;
		}
		gmapView.setIsSatellite(isS);
		
		return true;
	}
	
	public boolean jsGet_issetcenter(){
		return gmapView.isSetCenter();

	}

	public double jsGet_centerlongitude(){
		return  gmapView.centerLongitude;
		
	}
	public double jsGet_centerlatitude(){
		return  gmapView.centerLatitude;
		
	}

	public Object jsGet_locations(){
		// Each read builds a new array, but the wrappers share the view's GmapInfo objects, so
		// script changes to a location's fields alter the entries in the view's list.
		return translateToJsCtrlArray(gmapView.gmapInfoList);
	}

	public Object jsGet_zoom(){
		return  gmapView.zoom;

	}


	/**
	 * Wraps each GmapInfo in a JSGmapInfo at the same index inside a Rhino NativeArray; an empty
	 * list gives an empty script array.
	 */
	public Object translateToJsCtrlArray(List<GMapActivity.GmapInfo> list){
		Object[] array = new Object[list.size()];
		for(int i = 0; i < list.size(); i++) {
			GMapActivity.GmapInfo obj = list.get(i);
			JSGmapInfo jsValue = new JSGmapInfo();
			jsValue.setGmapInfo(obj);
			array[i] = jsValue;
		}
		NativeArray objs = new NativeArray(array);
		return objs;
	}
	public boolean jsFunction_setCenter(Object[] objs){
		// Arguments are latitude first, then longitude. If either is missing the call returns true
		// without moving the map, and a non-numeric value such as "abc" returns false.
		String latitude = JSUtil.getParamString(objs, 0);
		String longitude = JSUtil.getParamString(objs, 1);
		if(latitude == null || longitude == null){
			return true;
		}
		try{
			gmapView.setMapCenter(Double.parseDouble(latitude), Double.parseDouble(longitude));	
		}catch (NumberFormatException e) {
			return false;
		}
		return true;
	}
	
	public void jsFunction_refresh(){
		gmapView.refresh();
	}
	
	public boolean jsFunction_addMark(Object[] objs){
		// Exactly one argument is accepted; an argument that is not a JSMapMark raises
		// ClassCastException, which is caught and returns false.
		if(objs.length == 1){
			try{
				JSMapMark jsMark = (JSMapMark)objs[0];
				gmapView.add(jsMark.getGmapInfo());
				return true;
			}catch(Exception e){
				return false;
			}
		}
		return false;
		
	}
	
	public boolean jsFunction_addMarks(Object[] objs){
		
		try{
			// Marks are appended straight to gmapInfoList and the view is refreshed once after the
			// loop. If element 2 of 3 fails its cast, element 1 stays in the list without a
			// refresh and the call returns false.
			NativeArray array = (NativeArray)objs[0];
			for(int i=0;i<array.getLength();i++){
				JSMapMark jsMark = 	(JSMapMark)array.get(i);
				gmapView.gmapInfoList.add(jsMark.getGmapInfo());
			}
			gmapView.refresh();
			return true;
		}catch(Exception e){
			return false;
		}
	}
	
	public boolean jsFunction_clearMark(Object[] objs){
		String name = JSUtil.getParamString(objs, 0);
		if(name != null){
			gmapView.remove(name);
			return true;
		}
		return false;
		
	}
	
	public boolean jsFunction_clearMarks() {
		gmapView.removeAll();
		return true;
	}
	
	public String jsFunction_getCurrentLongitude(){
		// Returns "" until the view holds a current location.
		if(gmapView.currentLocation != null){
			return "" + gmapView.currentLocation.getLongitude();
		}
		return "";
	}
	
	public String jsFunction_getCurrentLatitude(){
		if(gmapView.currentLocation != null){
			return "" + gmapView.currentLocation.getLatitude();
		}
		return "";
	}
	
	public void jsFunction_startRoute(Object[] objs){
		String name = JSUtil.getParamString(objs, 0);
		if(name != null){
			gmapView.startRoute(name);
		}
	}

	public boolean jsFunction_setZoom(Object[] objs){
		Integer level = JSUtil.getParamInteger(objs, 0);
		// Returns false when no integer level is given or the map object does not exist yet;
		// otherwise the level is stored before the camera animates to it.
		if(level ==null || gmapView.aMap ==null){
			return false;
		}
		gmapView.zoom = level;
		gmapView.aMap.animateCamera(CameraUpdateFactory.zoomTo(level));

		return true;
	}

	public JSMapMark jsFunction_getSelectedMark() {

		GMapActivity.GmapInfo markInfo = gmapView.getSelectedMarkInfo();
		// Returns null to the script when nothing is selected.
		if(markInfo!=null){
			JSMapMark mark= new JSMapMark();
			mark.setMarkInfo(markInfo);
			return mark;
		}
		return null;
	}
	
	@Override
	public Object jsGet_style() {
		return super.jsGet_style();
	}

	public Function jsGet_onGetAddrResult(){
		return  gmapView.getOnGetAddrResult();
	}

	public void jsSet_onGetAddrResult(Function onGetAddrResult){
		gmapView.setOnGetAddrResult(onGetAddrResult);

	}

	public Function jsGet_onGetGeoResult(){
		return  gmapView.getOnGetGeoResult();
	}

	public void jsSet_onGetGeoResult(Function onGetGeoResult){
		gmapView.setOnGetGeoResult(onGetGeoResult);

	}

	public Function jsGet_onAddMarkResult(){
		return  gmapView.getOnAddMarkResult();
	}

	public void jsSet_onAddMarkResult(Function onAddMarkResult){
		gmapView.setOnAddMarkResult(onAddMarkResult);

	}

	public Function jsGet_onAddGeoMarkResult(){
		return  gmapView.getOnAddGeoMarkResult();
	}

	public void jsSet_onAddGeoMarkResult(Function onAddGeoMarkResult){
		gmapView.setOnAddGeoMarkResult(onAddGeoMarkResult);

	}

	public void jsFunction_getAddrResult(Object[] js) {
		// The argument order here is longitude first, then latitude, which is the reverse of
		// setCenter.
		String longitude = JSUtil.getParamString(js, 0);
		String latitude = JSUtil.getParamString(js, 1);
		if (longitude != null && latitude != null){
			gmapView.getAddrResult(longitude, latitude);
		}
	}

	public void jsFunction_addMarksByName(Object[] js) {
		String addr = JSUtil.getParamString(js, 0);
		String info = JSUtil.getParamString(js, 1);
		if (addr != null && info != null) {
			gmapView.addMarksByName(addr, info);
		}
	}

	public void jsFunction_getGeoResult (Object [] objs){
		String addr = JSUtil.getParamString(objs, 0);
		String city = JSUtil.getParamString(objs, 1);
		if (addr != null && city != null) {
			gmapView.getGeoResult(addr, city);
		}
	}
	
	public void jsFunction_addGeoMarkByName(Object[] js) {
		String addr = JSUtil.getParamString(js, 0);
		String info = JSUtil.getParamString(js, 1);
		if (addr != null && info != null) {
			gmapView.addGeoMarkByName(addr, info);
		}
	}
	
	public boolean jsFunction_clearLines(){
		gmapView.clearLines();
		return true;
	}
	
	public boolean jsFunction_clearLine(Object[] objs){
		String name = JSUtil.getParamString(objs, 0);
		// Both null and "" are rejected, so removal needs a non-empty line name.
		if(name != null && name.length() > 0 ){
			gmapView.removeLinesMarkById(name);
			return true;
		}
		return false;
	}
	
	public boolean jsFunction_addLine(Object[] objs){
		
		try{
			NativeArray array = (NativeArray)objs[0];
			// Without a name the line uses "-1", so successive unnamed lines replace one another.
			String name = JSUtil.getParamString(objs, 1);
			if(name == null || name.length() <= 0 ){
				name = "-1";
			}
			// Removing any line with the same id before adding makes addLine a replace rather than
			// a duplicate.
			gmapView.removeLinesMarkById(name);
			ArrayList<GMapActivity.GmapInfo> arr = new ArrayList<GMapActivity.GmapInfo>();
			for(int i=0;i<array.getLength();i++){
				JSMapMark jsMark = 	(JSMapMark)array.get(i);
				GMapActivity.GmapInfo gmapInfo = jsMark.getGmapInfo();
				// This sets lineId on the mark's own GmapInfo, not a copy, so the mark object
				// keeps the tag.
				gmapInfo.lineId = name;
				arr.add(gmapInfo);

			}
			
			gmapView.addLine(arr,name);
			return true;
		}catch(Exception e){
			return false;
		}
	}


	@Override
	public String getClassName() {
		return "JSGaodeMapValue";
	}


	public String jsGet_objName() {
		return "gaodemap";
	}
}

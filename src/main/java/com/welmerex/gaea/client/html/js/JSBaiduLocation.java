/*
 * Gives scripts location services through one static JSBaiduUtilHolder shared by every instance.
 * Each instance made with the window constructor creates the holder if none exists and adds itself
 * to a user count; onDestroy removes it from the count and destroys the holder when the count
 * reaches zero. The setters check their arguments and write options into the holder, startPosition
 * and stopPosition start and stop updates, and the getters read results back from the holder.
 * Because the holder is static, every instance shares the same settings, callback and results, and
 * the last write wins.
 */
package com.welmerex.gaea.client.html.js;

import org.mozilla.javascript.ScriptableObject;

public class JSBaiduLocation extends ScriptableObject {

	private static final long serialVersionUID = 6838749281512657096L;
	/**
	 * Public and static, so a setting changed through any instance applies to all of them.
	 */
	public static JSBaiduUtilHolder baiduholder;
	/**
	 * Number of instances built with the window constructor that have not yet been destroyed.
	 */
	private static int holderUsers;
	/**
	 * Set in the window constructor and cleared on the first onDestroy, so a repeated onDestroy
	 * cannot decrement holderUsers twice.
	 */
	private boolean usesHolder;
    
    public JSBaiduLocation(){
    	
    }
    
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The shared holder is destroyed and cleared only when the last instance that took it
		// through the constructor is destroyed.
		if(usesHolder){
			usesHolder = false;
			if(--holderUsers == 0 && baiduholder != null){
				baiduholder.onDestroy();
				baiduholder = null;
			}
		}
	}
	
    public JSBaiduLocation(JSWindowValue aglob ,Object[] param){
    	this.glob_ = aglob;
    	// The holder is created by the first instance built through this constructor while none
    	// exists; the no-argument constructor leaves it unset.
    	if(baiduholder == null){
			baiduholder = new JSBaiduUtilHolder();
		}
		usesHolder = true;
		holderUsers++;
    }
    
    public void jsFunction_setCoorType(Object[] value) {
    	String arg = JSUtil.getParamString(value, 0);
    	if(arg == null || baiduholder == null){
    		return;
    	}
    	// Names are matched without regard to case. "gcj02" and "bd09ll" are stored exactly as
    	// passed, "bd09mc" is stored as "bd09", and any other name leaves the earlier value in
    	// place.
    	if("gcj02".equalsIgnoreCase(arg) || "bd09ll".equalsIgnoreCase(arg)){
    		baiduholder.coorType = arg;
    	}
    	else if("bd09mc".equalsIgnoreCase(arg)){
    		baiduholder.coorType = "bd09";
    	}    	
    }
    
    public void jsFunction_setOpenGps(Object[] value) {
    	// A missing or non-boolean argument gives null, and the call is then ignored.
    	Boolean arg = JSUtil.getParamBoolean(value, 0);
    	if(arg == null || baiduholder == null){
    		return;
    	}
    	baiduholder.isOpenGps = arg;
    }
    public void jsFunction_disableCache(Object[] value) {
    	Boolean arg = JSUtil.getParamBoolean(value, 0);
    	if(arg == null || baiduholder == null){
    		return;
    	}
    	baiduholder.disableCache = arg;
    }
    public void jsFunction_setTimeout(Object[] value) {
    	Integer arg = JSUtil.getParamInteger(value, 0);
    	if(arg == null || baiduholder == null){
    		return;
    	}
    	// The timeout value is passed on with no range check here.
    	baiduholder.setTimeout(arg);
    }
    public void jsFunction_setLocationMode(Object[] value) {
    	String arg = JSUtil.getParamString(value, 0);
    	if(arg == null || baiduholder == null){
    		return;
    	}
    	// The mode string is stored as passed, with no check against known values.
    	baiduholder.locationMode = arg;
    }

	/**
	 * Returns true only because a holder exists and the start call was made; it says nothing about
	 * whether a position was obtained.
	 */
	public boolean jsFunction_startPosition(){
		if(baiduholder != null){
			baiduholder.StartPosition();
			return true;
		}
		return false;
	}
	
	public Object jsGet_onCallback(){
		if(baiduholder != null){
			return baiduholder.onCallback;
		}
		return null;
	}
	
	public void jsSet_onCallback(Object value){
		if(baiduholder != null){
			baiduholder.onCallback = value;
			// The holder keeps this instance as the callback's this object, so with several
			// instances the one that set the callback last is the one used.
			baiduholder.thisObj = this;
		}
	}

	public String jsGet_latitude() {
		if(baiduholder != null){
			return String.valueOf(baiduholder.getLatitude());
		}
		return "";
	}

	public String jsGet_longitude() {
		if(baiduholder != null){
			return String.valueOf(baiduholder.getLongitude());
		}
		return "";
	}

	public String jsGet_address() {
		if(baiduholder != null){
			return String.valueOf(baiduholder.getBaiduAddress());
		}
		return "";
	}
	
	public String jsGet_province(){
		if(baiduholder != null){
			return baiduholder.getProvince();
		}
		return "";
	}
	
	public String jsGet_city(){
		if(baiduholder != null){
			return baiduholder.getCity();
		}
		return "";
	}
	
	public String jsGet_district(){
		if(baiduholder != null){
			return baiduholder.getDistrict();
		}
		return "";
	}
	
	public String jsGet_street(){
		if(baiduholder != null){
			return baiduholder.getStreet();
		}
		return "";
	}
	
	public String jsGet_streetNumber(){
		if(baiduholder != null){
			return baiduholder.getStreetNumber();
		}
		return "";
	}

	public String jsGet_locationtime() {	
		return baiduholder.getBaiduTime();
	}

	public String jsGet_accuracy() {
		// The accuracy value is turned into a string by concatenation.
		return "" + baiduholder.accuracy;
	}

	public int jsGet_statuscode() {
		return baiduholder.statusCode;
	}

	// 停止获取位置信息
	public boolean jsFunction_stopPosition() {
		// As with startPosition, true only means a holder was there to receive the stop request.
		if (baiduholder != null) {
			baiduholder.stopUpdateLocation();
			return true;
		}
		return false;
	}
	
	// 百度定位是否成功
	public boolean jsFunction_isSuccess() {
		return baiduholder.isSuccess;
	}
	
	@Override
	public String getClassName() {
		return "BaiduLocation";
	}
	public String jsGet_objName() {
		return "baidulocation";
	}

}

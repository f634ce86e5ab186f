/*
 * Exposes device positioning to page scripts as a Rhino host object of class Gps, whose jsGet_,
 * jsSet_ and jsFunction_ members forward to a single JSGpsHolder. The holder and the openGps flag
 * are static, so every Gps object on every page reads and drives the same holder and callback. The
 * holder is created lazily by the two-argument constructor. Until one such object has been built,
 * latitude and longitude return empty strings and start or stop report false.
 */
package com.welmerex.gaea.client.html.js;

import org.mozilla.javascript.Function;

public class JSGpsValue extends JSCtrlValue {

	private static final long serialVersionUID = 6838749281512657096L;
	/**
	 * Becomes true once startPosition has handed off to the holder and false again after
	 * stopPosition. Each of those methods first resets it, so it reflects the outcome of the last
	 * call.
	 */
	public static boolean openGps = false;
	public static JSGpsHolder gpsholder = null;

	public JSGpsValue() {
		super();
	}

	public JSGpsValue(JSWindowValue glob, Object[] args) {

		if (gpsholder == null) {
			gpsholder = new JSGpsHolder();
		}

		glob_ = glob;
	}

	@Override
	public String getClassName() {
		return "Gps";
	};

	public Function jsGet_onCallback() {
		if (gpsholder != null)
			return gpsholder.onCallback;
		return null;
	}

	public void jsSet_onCallback(Function onCallback) {
		if (gpsholder != null) {
			gpsholder.onCallback = onCallback;
			// Records this wrapper as the callback's this object, so the callback runs against
			// whichever script object most recently assigned it.
			gpsholder.thisObj = this;
			gpsholder.onchange_ = "";
		}
	}

	public String jsGet_latitude() {
		if (gpsholder != null)
			return String.valueOf(gpsholder.getLatitude());
		return "";
	}

	public String jsGet_longitude() {
		if (gpsholder != null)
			return String.valueOf(gpsholder.getLongitude());
		return "";
	}

	public boolean jsFunction_startPosition() {
		boolean localtips = false;
		JSGpsValue.openGps = false;
		if (gpsholder != null) {
			if (!localtips) {
				gpsholder.startPosition();
			}
			localtips = true;
			JSGpsValue.openGps = true;
			return true;
		} else {
			return false;
		}
	}

	public boolean jsFunction_stopPosition() {
		
        JSGpsValue.openGps = true;
        if (gpsholder != null) {
            boolean localtips = true;
            if (localtips) {
                gpsholder.stopUpdateLocation();
            }
            JSGpsValue.openGps = false;
            return true;
        } else {
            return false;
        }	
	}

	public boolean jsFunction_isSuccess() {
		return gpsholder.isSuccess;
	}

	public void jsFunction_setTimeout(Object[] args) {
		Integer time = JSUtil.getParamInteger(args, 0);
		if (time != null) {
			gpsholder.setTimeout(time);
		}
	}

	public String jsGet_locationtime() {
		return gpsholder.getLocationtime();
	}

	public String jsGet_accuracy() {
		return gpsholder.getAccuracy();
	}

	public String jsGet_altitude() {
		return gpsholder.getAltitude();
	}

	public String jsGet_speed() {
		return gpsholder.getSpeed();
	}

	public String jsGet_getLastKnownLocation() {
		return gpsholder.getLastKnownLocation();
	}

	public void jsFunction_setLocationMode(int mode) {

	}

	public String jsGet_objName() {
		return "gps";
	}

}

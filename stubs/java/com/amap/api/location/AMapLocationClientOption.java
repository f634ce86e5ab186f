/*
 * Stand-in for the AMap location SDK options (com.amap.api.location.AMapLocationClientOption),
 * which Maven Central does not serve. The stand-in AMapLocationClient reports the device's own
 * fix, so the options change nothing.
 */
package com.amap.api.location;

/**
 * Every setter here is empty; AMap's option stores each value for the client.
 */
public class AMapLocationClientOption {

	public enum AMapLocationMode {
		Hight_Accuracy
	}

	public enum AMapLocationProtocol {
		HTTP
	}

	public static void setLocationProtocol(AMapLocationProtocol protocol) {
	}

	public void setLocationMode(AMapLocationMode mode) {
	}

	public void setGpsFirst(boolean gpsFirst) {
	}

	public void setHttpTimeOut(long timeout) {
	}

	public void setInterval(long interval) {
	}

	public void setNeedAddress(boolean needAddress) {
	}

	public void setOnceLocation(boolean onceLocation) {
	}

	public void setOnceLocationLatest(boolean onceLocationLatest) {
	}

	public void setSensorEnable(boolean sensorEnable) {
	}

	public void setWifiScan(boolean wifiScan) {
	}

	public void setLocationCacheEnable(boolean locationCacheEnable) {
	}
}

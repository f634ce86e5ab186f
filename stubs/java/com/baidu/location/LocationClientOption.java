/*
 * Stand-in for the Baidu location SDK options (com.baidu.location.LocationClientOption), which
 * Maven Central does not serve. The stand-in LocationClient reports the device's own fix, so the
 * options change nothing.
 */
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setOpenGps(boolean openGps) {
	}

	/**
	 * Ignored, so fixes stay in device coordinates, unconverted.
	 */
	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
	}
}

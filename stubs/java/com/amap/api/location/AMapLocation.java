/*
 * Stand-in for the AMap location SDK fix (com.amap.api.location.AMapLocation), which Maven Central
 * does not serve. The stand-in AMapLocationClient makes one from the device's own fix, so it has
 * no error; there is no address server, so the address parts are null.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	AMapLocation(Location location) {
		super(location);
	}

	public int getErrorCode() {
		// Always 0, while AMap's SDK gives a non-zero code on failure.
		return 0;
	}

	public String getErrorInfo() {
		return "";
	}

	public String getLocationDetail() {
		return "";
	}

	public String getAddress() {
		return null;
	}

	public String getProvince() {
		return null;
	}

	public String getCity() {
		return null;
	}

	public String getDistrict() {
		return null;
	}

	public String getStreet() {
		return null;
	}
}

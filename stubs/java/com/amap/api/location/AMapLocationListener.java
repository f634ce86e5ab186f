/*
 * Stand-in for the AMap location SDK listener (com.amap.api.location.AMapLocationListener), which
 * Maven Central does not serve (it serves only AMap's map and search jars).
 */
package com.amap.api.location;

public interface AMapLocationListener {
	void onLocationChanged(AMapLocation location);
}

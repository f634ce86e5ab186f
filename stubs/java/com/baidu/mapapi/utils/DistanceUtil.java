/*
 * Stand-in for the Baidu map SDK distance helper (com.baidu.mapapi.utils.DistanceUtil), which
 * Maven Central does not serve: the distance in metres comes from Android's Location.
 */
package com.baidu.mapapi.utils;

import android.location.Location;

import com.baidu.mapapi.model.LatLng;

public class DistanceUtil {

	public static double getDistance(LatLng from, LatLng to) {
		float[] results = new float[1];
		Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, results);
		return results[0];
	}
}

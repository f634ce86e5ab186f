/*
 * Stand-in for the Baidu map SDK address lookup (com.baidu.mapapi.search.geocode.
 * ReverseGeoCodeOption), which Maven Central does not serve. The stand-in lookup finds nothing, so
 * nothing of it is kept.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {

	public ReverseGeoCodeOption location(LatLng location) {
		return this;
	}
}

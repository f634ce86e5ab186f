/*
 * Stand-in for the Baidu map SDK nearby place search (com.baidu.mapapi.search.poi.
 * PoiNearbySearchOption), which Maven Central does not serve. The stand-in search finds nothing,
 * so nothing of it is kept.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiNearbySearchOption {

	public PoiNearbySearchOption location(LatLng location) {
		return this;
	}

	public PoiNearbySearchOption keyword(String keyword) {
		return this;
	}

	public PoiNearbySearchOption pageNum(int pageNum) {
		return this;
	}

	public PoiNearbySearchOption radius(int radius) {
		return this;
	}
}

/*
 * Stand-in for the Baidu map SDK place detail result (com.baidu.mapapi.search.poi.PoiDetailResult),
 * which Maven Central does not serve. It holds no place.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {

	public String getName() {
		return null;
	}

	public String getAddress() {
		return null;
	}

	public LatLng getLocation() {
		return null;
	}
}

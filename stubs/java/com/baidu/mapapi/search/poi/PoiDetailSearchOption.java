/*
 * Stand-in for the Baidu map SDK place detail search (com.baidu.mapapi.search.poi.
 * PoiDetailSearchOption), which Maven Central does not serve. The stand-in search finds nothing,
 * so nothing of it is kept.
 */
package com.baidu.mapapi.search.poi;

public class PoiDetailSearchOption {

	public PoiDetailSearchOption poiUid(String uid) {
		return this;
	}
}

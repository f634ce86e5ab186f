/*
 * Stand-in for the Baidu map SDK place (com.baidu.mapapi.search.core.PoiInfo), which Maven Central
 * does not serve. No search finds one here.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

	/**
	 * The SDK enum also has POINT, BUS_STATION and SUBWAY_STATION.
	 */
	public enum POITYPE {
		BUS_LINE, SUBWAY_LINE
	}

	public String uid;
	public String name;
	public String address;
	public LatLng location;
	public POITYPE type;
}

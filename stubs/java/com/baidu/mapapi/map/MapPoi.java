/*
 * Stand-in for the Baidu map SDK map place (com.baidu.mapapi.map.MapPoi), which Maven Central does
 * not serve. The stand-in map draws no places, so none is handed to the callers' listeners.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapPoi {

	private String name;
	private LatLng position;

	public String getName() {
		return name;
	}

	public LatLng getPosition() {
		return position;
	}
}

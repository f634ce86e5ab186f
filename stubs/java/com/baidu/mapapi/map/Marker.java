/*
 * Stand-in for the Baidu map SDK marker (com.baidu.mapapi.map.Marker), which Maven Central does
 * not serve. The stand-in map draws no marker, so none is handed to the callers' listeners.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker {

	private LatLng position;
	private int zIndex;

	public LatLng getPosition() {
		return position;
	}

	public int getZIndex() {
		return zIndex;
	}
}

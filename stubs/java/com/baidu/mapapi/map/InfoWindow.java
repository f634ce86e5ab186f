/*
 * Stand-in for the Baidu map SDK info window (com.baidu.mapapi.map.InfoWindow), which Maven
 * Central does not serve. The stand-in map shows no info window, so it is never clicked.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}

	/**
	 * Keeps none of its arguments, unlike Baidu's.
	 */
	public InfoWindow(BitmapDescriptor bitmap, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
	}
}

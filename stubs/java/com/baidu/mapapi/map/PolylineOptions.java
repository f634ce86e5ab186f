/*
 * Stand-in for the Baidu map SDK line description (com.baidu.mapapi.map.PolylineOptions), which
 * Maven Central does not serve. The stand-in map draws no line, so nothing of it is kept.
 */
package com.baidu.mapapi.map;

import java.util.List;

import com.baidu.mapapi.model.LatLng;

public class PolylineOptions extends OverlayOptions {

	public PolylineOptions width(int width) {
		return this;
	}

	public PolylineOptions color(int color) {
		return this;
	}

	public PolylineOptions points(List<LatLng> points) {
		return this;
	}
}

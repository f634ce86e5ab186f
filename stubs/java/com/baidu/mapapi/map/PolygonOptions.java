/*
 * Stand-in for the Baidu map SDK polygon description (com.baidu.mapapi.map.PolygonOptions), which
 * Maven Central does not serve. The stand-in map draws no polygon, so nothing of it is kept.
 */
package com.baidu.mapapi.map;

import java.util.List;

import com.baidu.mapapi.model.LatLng;

public class PolygonOptions extends OverlayOptions {

	public PolygonOptions points(List<LatLng> points) {
		return this;
	}

	public PolygonOptions stroke(Stroke stroke) {
		return this;
	}

	public PolygonOptions fillColor(int fillColor) {
		return this;
	}
}

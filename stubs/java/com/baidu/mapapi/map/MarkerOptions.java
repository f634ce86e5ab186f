/*
 * Stand-in for the Baidu map SDK marker description (com.baidu.mapapi.map.MarkerOptions), which
 * Maven Central does not serve. The stand-in map draws no marker, so only the icon is kept, for
 * the callers that recycle it.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {

	private BitmapDescriptor icon;

	public MarkerOptions position(LatLng position) {
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public MarkerOptions zIndex(int zIndex) {
		return this;
	}
}

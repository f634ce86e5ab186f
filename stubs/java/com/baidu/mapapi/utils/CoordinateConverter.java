/*
 * Stand-in for the Baidu map SDK coordinate converter (com.baidu.mapapi.utils.CoordinateConverter),
 * which Maven Central does not serve. The stand-in map draws nothing, so it keeps one coordinate
 * system and hands the coordinate back as given.
 */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {

	public enum CoordType {
		GPS, COMMON
	}

	private LatLng coord;

	/**
	 * Ignores the type, while the SDK converter shifts the point into Baidu coordinates.
	 */
	public CoordinateConverter from(CoordType type) {
		return this;
	}

	public CoordinateConverter coord(LatLng coord) {
		this.coord = coord;
		return this;
	}

	public LatLng convert() {
		return coord;
	}
}

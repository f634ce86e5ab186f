/*
 * Stand-in for the Baidu map SDK marker image (com.baidu.mapapi.map.BitmapDescriptor), which Maven
 * Central does not serve. The stand-in map draws no marker, so it holds no image.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	BitmapDescriptor() {
	}

	public void recycle() {
	}
}

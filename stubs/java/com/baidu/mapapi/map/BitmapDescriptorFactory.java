/*
 * Stand-in for the Baidu map SDK marker images (com.baidu.mapapi.map.BitmapDescriptorFactory),
 * which Maven Central does not serve. The stand-in map draws no marker, so no image is loaded.
 */
package com.baidu.mapapi.map;

import android.view.View;

/**
 * Decodes no image, unlike Baidu's factory.
 */
public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor();
	}

	public static BitmapDescriptor fromPath(String path) {
		return new BitmapDescriptor();
	}

	public static BitmapDescriptor fromView(View view) {
		return new BitmapDescriptor();
	}
}

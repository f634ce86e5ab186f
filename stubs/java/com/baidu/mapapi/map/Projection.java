/*
 * Stand-in for the Baidu map SDK screen projection (com.baidu.mapapi.map.Projection), which Maven
 * Central does not serve. It maps linearly around the map's centre, which sits in the middle of
 * the view, at 256 * 2^zoom pixels per 360 degrees.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {

	private final MapView view;
	private final MapStatus status;

	Projection(MapView view, MapStatus status) {
		this.view = view;
		this.status = status;
	}

	public Point toScreenLocation(LatLng latLng) {
		double scale = pixelsPerDegree();
		return new Point((int) Math.round(view.getWidth() / 2 + (latLng.longitude - status.target.longitude) * scale),
				(int) Math.round(view.getHeight() / 2 - (latLng.latitude - status.target.latitude) * scale));
	}

	public LatLng fromScreenLocation(Point point) {
		double scale = pixelsPerDegree();
		return new LatLng(status.target.latitude - (point.y - view.getHeight() / 2) / scale,
				status.target.longitude + (point.x - view.getWidth() / 2) / scale);
	}

	/**
	 * Latitude scales like longitude, with none of the Mercator stretch Baidu's map applies, so
	 * far points drift.
	 */
	private double pixelsPerDegree() {
		return 256 * Math.pow(2, status.zoom) / 360;
	}
}

/*
 * Stand-in for the Baidu map SDK bus line overlay (com.baidu.mapapi.overlayutil.BusLineOverlay), which
 * Maven Central does not serve. The stand-in search finds no bus line, so there is nothing to draw.
 */
package com.baidu.mapapi.overlayutil;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.search.busline.BusLineResult;

public class BusLineOverlay extends OverlayManager {

	public BusLineOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	/**
	 * Data is ignored, so no stop marker or line is ever built, unlike Baidu's.
	 */
	public void setData(BusLineResult data) {
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		return new ArrayList<OverlayOptions>();
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

	@Override
	public boolean onPolylineClick(Polyline polyline) {
		return false;
	}
}

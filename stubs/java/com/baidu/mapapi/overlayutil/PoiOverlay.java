/*
 * Stand-in for the Baidu map SDK place overlay (com.baidu.mapapi.overlayutil.PoiOverlay), which
 * Maven Central does not serve: a marker for each place of a search result.
 */
package com.baidu.mapapi.overlayutil;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

public class PoiOverlay extends OverlayManager {

	private PoiResult poiResult;

	public PoiOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(PoiResult poiResult) {
		this.poiResult = poiResult;
	}

	public PoiResult getPoiResult() {
		return poiResult;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> markers = new ArrayList<OverlayOptions>();
		if (poiResult != null) {
			for (PoiInfo poi : poiResult.getAllPoi()) {
				markers.add(new MarkerOptions().position(poi.location));
			}
		}
		return markers;
	}

	/** Called with the index of a clicked place; the stand-in map takes no clicks. */
	public boolean onPoiClick(int index) {
		return false;
	}

	/**
	 * This stub returns false without calling onPoiClick, while the SDK overlay passes the clicked
	 * marker's place index on to onPoiClick.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

	@Override
	public boolean onPolylineClick(Polyline polyline) {
		return false;
	}
}

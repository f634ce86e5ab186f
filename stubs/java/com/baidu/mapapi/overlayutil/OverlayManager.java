/*
 * Stand-in for the Baidu map SDK overlay helper (com.baidu.mapapi.overlayutil.OverlayManager),
 * which Maven Central does not serve. It puts its subclass's overlays on the map; the stand-in map
 * shows no area to zoom to and draws nothing to take away.
 */
package com.baidu.mapapi.overlayutil;

import java.util.List;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.OverlayOptions;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener, BaiduMap.OnPolylineClickListener {

	private final BaiduMap baiduMap;

	public OverlayManager(BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
	}

	public abstract List<OverlayOptions> getOverlayOptions();

	public final void addToMap() {
		for (OverlayOptions options : getOverlayOptions()) {
			baiduMap.addOverlay(options);
		}
	}

	public final void removeFromMap() {
	}

	public void zoomToSpan() {
	}
}

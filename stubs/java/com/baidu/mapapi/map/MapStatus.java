/*
 * Stand-in for the Baidu map SDK camera state (com.baidu.mapapi.map.MapStatus), which Maven
 * Central does not serve.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatus {

	/** The centre; null in a status built without one, which leaves the centre as it is. */
	public final LatLng target;
	/** The zoom level; NaN in a status built without one, which leaves the level as it is. */
	public final float zoom;
	/** The area shown; the stand-in map shows no area, so it is the centre alone. */
	public final LatLngBounds bound;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
		this.bound = target == null ? null : new LatLngBounds(target, target);
	}

	public static class Builder {

		private LatLng target;
		private float zoom = Float.NaN;

		public Builder target(LatLng target) {
			this.target = target;
			return this;
		}

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(target, zoom);
		}
	}
}

/*
 * Stand-in for the Baidu map SDK offline maps (com.baidu.mapapi.map.offline.MKOfflineMap), which
 * Maven Central does not serve. The stand-in map draws nothing, so no offline map data is taken
 * in.
 */
package com.baidu.mapapi.map.offline;

public class MKOfflineMap {

	public void init(MKOfflineMapListener listener) {
	}

	/** Returns the number of offline maps imported. */
	public int importOfflineData() {
		// Always 0, whatever offline data exists.
		return 0;
	}
}

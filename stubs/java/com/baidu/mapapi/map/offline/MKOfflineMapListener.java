/*
 * Stand-in for the Baidu map SDK offline-map listener (com.baidu.mapapi.map.offline.
 * MKOfflineMapListener), which Maven Central does not serve.
 */
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {
	void onGetOfflineMapState(int type, int state);
}

/*
 * Stand-in for the Baidu map SDK camera change (com.baidu.mapapi.map.MapStatusUpdate), which Maven
 * Central does not serve: the parts of the status it sets.
 */
package com.baidu.mapapi.map;

public class MapStatusUpdate {

	final MapStatus status;

	MapStatusUpdate(MapStatus status) {
		this.status = status;
	}
}

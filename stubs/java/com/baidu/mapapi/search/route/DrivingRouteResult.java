/*
 * Stand-in for the Baidu map SDK route result (com.baidu.mapapi.search.route.DrivingRouteResult),
 * which Maven Central does not serve. It holds no route.
 */
package com.baidu.mapapi.search.route;

import java.util.Collections;
import java.util.List;

import com.baidu.mapapi.search.core.SearchResult;

public class DrivingRouteResult extends SearchResult {

	public List<DrivingRouteLine> getRouteLines() {
		return Collections.emptyList();
	}
}

/*
 * Stand-in for the Baidu map SDK route result (com.baidu.mapapi.search.route.WalkingRouteResult),
 * which Maven Central does not serve. It holds no route.
 */
package com.baidu.mapapi.search.route;

import java.util.Collections;
import java.util.List;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {

	public List<WalkingRouteLine> getRouteLines() {
		return Collections.emptyList();
	}
}

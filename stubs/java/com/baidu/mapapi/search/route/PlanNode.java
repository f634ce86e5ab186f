/*
 * Stand-in for the Baidu map SDK route end (com.baidu.mapapi.search.route.PlanNode), which Maven
 * Central does not serve. The stand-in route search finds nothing, so nothing of it is kept.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class PlanNode {

	public static PlanNode withLocation(LatLng location) {
		return new PlanNode();
	}

	public static PlanNode withCityNameAndPlaceName(String city, String placeName) {
		return new PlanNode();
	}
}

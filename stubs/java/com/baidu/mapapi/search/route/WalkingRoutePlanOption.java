/*
 * Stand-in for the Baidu map SDK walking route search (com.baidu.mapapi.search.route.
 * WalkingRoutePlanOption), which Maven Central does not serve. The stand-in route search finds
 * nothing, so nothing of it is kept.
 */
package com.baidu.mapapi.search.route;

public class WalkingRoutePlanOption {

	public WalkingRoutePlanOption from(PlanNode from) {
		return this;
	}

	public WalkingRoutePlanOption to(PlanNode to) {
		return this;
	}
}

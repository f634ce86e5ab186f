/*
 * Stand-in for the Baidu map SDK driving route search (com.baidu.mapapi.search.route.
 * DrivingRoutePlanOption), which Maven Central does not serve. The stand-in route search finds
 * nothing, so nothing of it is kept.
 */
package com.baidu.mapapi.search.route;

public class DrivingRoutePlanOption {

	public enum DrivingPolicy {
		ECAR_AVOID_JAM, ECAR_TIME_FIRST, ECAR_DIS_FIRST, ECAR_FEE_FIRST
	}

	public DrivingRoutePlanOption from(PlanNode from) {
		return this;
	}

	public DrivingRoutePlanOption to(PlanNode to) {
		return this;
	}

	public DrivingRoutePlanOption policy(DrivingPolicy policy) {
		return this;
	}
}

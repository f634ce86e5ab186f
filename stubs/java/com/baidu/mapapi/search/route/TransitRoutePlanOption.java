/*
 * Stand-in for the Baidu map SDK transit route search (com.baidu.mapapi.search.route.
 * TransitRoutePlanOption), which Maven Central does not serve. The stand-in route search finds
 * nothing, so nothing of it is kept.
 */
package com.baidu.mapapi.search.route;

public class TransitRoutePlanOption {

	public enum TransitPolicy {
		EBUS_TIME_FIRST, EBUS_TRANSFER_FIRST, EBUS_WALK_FIRST, EBUS_NO_SUBWAY
	}

	public TransitRoutePlanOption city(String city) {
		return this;
	}

	public TransitRoutePlanOption from(PlanNode from) {
		return this;
	}

	public TransitRoutePlanOption to(PlanNode to) {
		return this;
	}

	public TransitRoutePlanOption policy(TransitPolicy policy) {
		return this;
	}
}

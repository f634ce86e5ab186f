/*
 * Stand-in for the Baidu map SDK route listener (com.baidu.mapapi.search.route.
 * OnGetRoutePlanResultListener), which Maven Central does not serve.
 */
package com.baidu.mapapi.search.route;

public interface OnGetRoutePlanResultListener {
	void onGetWalkingRouteResult(WalkingRouteResult result);

	void onGetTransitRouteResult(TransitRouteResult result);

	void onGetDrivingRouteResult(DrivingRouteResult result);

	void onGetIndoorRouteResult(IndoorRouteResult result);

	void onGetMassTransitRouteResult(MassTransitRouteResult result);

	void onGetBikingRouteResult(BikingRouteResult result);
}

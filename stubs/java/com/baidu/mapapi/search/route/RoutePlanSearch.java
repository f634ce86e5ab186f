/*
 * Stand-in for the Baidu map SDK route search (com.baidu.mapapi.search.route.RoutePlanSearch),
 * which Maven Central does not serve. There is no route server here: each search answers, on the
 * main thread, with an empty "not found" result.
 */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

public class RoutePlanSearch {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public void drivingSearch(DrivingRoutePlanOption option) {
		final OnGetRoutePlanResultListener answered = listener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				answered.onGetDrivingRouteResult(new DrivingRouteResult());
			}
		});
	}

	public void walkingSearch(WalkingRoutePlanOption option) {
		final OnGetRoutePlanResultListener answered = listener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				answered.onGetWalkingRouteResult(new WalkingRouteResult());
			}
		});
	}

	public void transitSearch(TransitRoutePlanOption option) {
		final OnGetRoutePlanResultListener answered = listener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				answered.onGetTransitRouteResult(new TransitRouteResult());
			}
		});
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
	}
}

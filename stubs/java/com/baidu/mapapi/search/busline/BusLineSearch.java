/*
 * Stand-in for the Baidu map SDK bus line search (com.baidu.mapapi.search.busline.BusLineSearch),
 * which Maven Central does not serve. There is no search server here: a search answers, on the
 * main thread, with an empty "not found" result.
 */
package com.baidu.mapapi.search.busline;

import android.os.Handler;
import android.os.Looper;

public class BusLineSearch {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetBusLineSearchResultListener listener;

	public static BusLineSearch newInstance() {
		return new BusLineSearch();
	}

	public void setOnGetBusLineSearchResultListener(OnGetBusLineSearchResultListener listener) {
		this.listener = listener;
	}

	public void searchBusLine(BusLineSearchOption option) {
		final OnGetBusLineSearchResultListener answered = listener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				answered.onGetBusLineResult(new BusLineResult());
			}
		});
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
	}
}

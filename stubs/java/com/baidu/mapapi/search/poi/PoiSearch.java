/*
 * Stand-in for the Baidu map SDK place search (com.baidu.mapapi.search.poi.PoiSearch), which
 * Maven Central does not serve. There is no search server here: each search answers, on the main
 * thread, with an empty "not found" result.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

public class PoiSearch {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public void searchInCity(PoiCitySearchOption option) {
		answerPoiResult();
	}

	public void searchNearby(PoiNearbySearchOption option) {
		answerPoiResult();
	}

	public void searchPoiDetail(PoiDetailSearchOption option) {
		final OnGetPoiSearchResultListener answered = listener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				answered.onGetPoiDetailResult(new PoiDetailResult());
			}
		});
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
	}

	private void answerPoiResult() {
		final OnGetPoiSearchResultListener answered = listener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				answered.onGetPoiResult(new PoiResult());
			}
		});
	}
}

/*
 * Stand-in for the Baidu map SDK geocoder (com.baidu.mapapi.search.geocode.GeoCoder), which Maven
 * Central does not serve. There is no geocoding server here: an address lookup answers, on the
 * main thread, with an empty "not found" result.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

public class GeoCoder {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void reverseGeoCode(ReverseGeoCodeOption option) {
		final OnGetGeoCoderResultListener answered = listener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				answered.onGetReverseGeoCodeResult(new ReverseGeoCodeResult());
			}
		});
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
	}
}

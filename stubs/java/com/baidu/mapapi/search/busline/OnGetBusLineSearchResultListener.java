/*
 * Stand-in for the Baidu map SDK bus line listener (com.baidu.mapapi.search.busline.
 * OnGetBusLineSearchResultListener), which Maven Central does not serve.
 */
package com.baidu.mapapi.search.busline;

public interface OnGetBusLineSearchResultListener {
	void onGetBusLineResult(BusLineResult result);
}

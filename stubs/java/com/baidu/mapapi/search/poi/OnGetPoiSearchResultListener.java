/*
 * Stand-in for the Baidu map SDK place search listener (com.baidu.mapapi.search.poi.
 * OnGetPoiSearchResultListener), which Maven Central does not serve.
 */
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
	void onGetPoiResult(PoiResult result);

	void onGetPoiDetailResult(PoiDetailResult result);

	void onGetPoiIndoorResult(PoiIndoorResult result);
}

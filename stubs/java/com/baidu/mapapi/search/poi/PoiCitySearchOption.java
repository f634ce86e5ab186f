/*
 * Stand-in for the Baidu map SDK city place search (com.baidu.mapapi.search.poi.
 * PoiCitySearchOption), which Maven Central does not serve. The stand-in search finds nothing, so
 * nothing of it is kept.
 */
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {

	public PoiCitySearchOption city(String city) {
		return this;
	}

	public PoiCitySearchOption keyword(String keyword) {
		return this;
	}

	public PoiCitySearchOption pageNum(int pageNum) {
		return this;
	}
}

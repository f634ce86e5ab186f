/*
 * Stand-in for the Baidu map SDK bus line result (com.baidu.mapapi.search.busline.BusLineResult),
 * which Maven Central does not serve. It holds no bus line.
 */
package com.baidu.mapapi.search.busline;

import com.baidu.mapapi.search.core.SearchResult;

public class BusLineResult extends SearchResult {

	public String getBusLineName() {
		return null;
	}
}

/*
 * Stand-in for the Baidu map SDK bus line search (com.baidu.mapapi.search.busline.
 * BusLineSearchOption), which Maven Central does not serve. The stand-in search finds nothing, so
 * nothing of it is kept.
 */
package com.baidu.mapapi.search.busline;

public class BusLineSearchOption {

	public BusLineSearchOption city(String city) {
		return this;
	}

	public BusLineSearchOption uid(String uid) {
		return this;
	}
}

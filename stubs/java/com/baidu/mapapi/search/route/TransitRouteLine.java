/*
 * Stand-in for the Baidu map SDK route (com.baidu.mapapi.search.route.TransitRouteLine), which Maven
 * Central does not serve. No route search finds one here.
 */
package com.baidu.mapapi.search.route;

public class TransitRouteLine {
}

/*
 * Stand-in for the Baidu map SDK geocoding result (com.baidu.mapapi.search.geocode.GeoCodeResult),
 * which Maven Central does not serve.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}

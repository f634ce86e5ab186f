/*
 * Stand-in for the Baidu map SDK indoor place result (com.baidu.mapapi.search.poi.PoiIndoorResult),
 * which Maven Central does not serve. The callers only receive it.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}

/*
 * Stand-in for the Baidu map SDK place search result (com.baidu.mapapi.search.poi.PoiResult), which
 * Maven Central does not serve. It holds no places.
 */
package com.baidu.mapapi.search.poi;

import java.util.Collections;
import java.util.List;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiResult extends SearchResult {

	public List<PoiInfo> getAllPoi() {
		return Collections.emptyList();
	}

	public int getTotalPoiNum() {
		return 0;
	}
}

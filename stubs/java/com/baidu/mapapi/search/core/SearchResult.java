/*
 * Stand-in for the Baidu map SDK search result (com.baidu.mapapi.search.core.SearchResult), which
 * Maven Central does not serve. There is no search server here, so every result is "not found".
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

	/**
	 * Holds fewer codes than the SDK enum, which also has NETWORK_ERROR.
	 */
	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_ROURE_ADDR
	}

	public ERRORNO error = ERRORNO.RESULT_NOT_FOUND;
}

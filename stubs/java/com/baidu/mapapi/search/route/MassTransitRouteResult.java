/*
 * Stand-in for the Baidu map SDK route result (com.baidu.mapapi.search.route.MassTransitRouteResult), which
 * Maven Central does not serve. The callers only receive it.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class MassTransitRouteResult extends SearchResult {
}

/*
 * Stand-in for the Baidu map SDK map options (com.baidu.mapapi.map.BaiduMapOptions), which Maven
 * Central does not serve. The callers set none.
 */
package com.baidu.mapapi.map;

public class BaiduMapOptions {
}

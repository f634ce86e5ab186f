/*
 * Stand-in for the Baidu map SDK line (com.baidu.mapapi.map.Polyline), which Maven Central does
 * not serve. The stand-in map draws no line, so none is handed to the callers' listeners.
 */
package com.baidu.mapapi.map;

public class Polyline {
}

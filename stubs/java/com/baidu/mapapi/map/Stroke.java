/*
 * Stand-in for the Baidu map SDK outline (com.baidu.mapapi.map.Stroke), which Maven Central does
 * not serve. The stand-in map draws no outline, so nothing of it is kept.
 */
package com.baidu.mapapi.map;

public class Stroke {

	public Stroke(int strokeWidth, int color) {
	}
}

/*
 * Stand-in for the Baidu map SDK overlay description (com.baidu.mapapi.map.OverlayOptions), which
 * Maven Central does not serve.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}

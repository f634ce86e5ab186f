/*
 * What ClusterManager needs from each item: a map position for bucketing and an icon for a lone
 * marker.
 */
package com.welmerex.clustering;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;

/**
 * A point of a clustered map: where it is and the icon of its marker.
 */
public interface ClusterItem {

	LatLng getPosition();

	BitmapDescriptor getBitmapDescriptor();
}

/*
 * Read-only view of one cluster, as ClusterManager builds it and hands it to its click listener.
 */
package com.welmerex.clustering;

import com.baidu.mapapi.model.LatLng;

import java.util.Collection;

/**
 * Items shown together as one marker at position.
 */
public interface Cluster<T extends ClusterItem> {

	LatLng getPosition();

	Collection<T> getItems();
}

/*
 * Keeps an item list guarded by its own lock and rebuilds clusters_ from it on each cluster(). It
 * draws them through an anonymous OverlayManager, where each marker's zIndex is its cluster's
 * index in clusters_; onMarkerClick uses that index to find the cluster again. Adding or clearing
 * items changes nothing on screen until cluster() runs. Regrouping on zoom depends on this object
 * getting the map's status callbacks and on mapview being set.
 */
package com.welmerex.clustering;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.welmerex.gaea.client.html.view.BaiduMapView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups the items of a Baidu map into clusters: cluster() puts items that lie in one square of
 * CELL_DP screen points, at the map's zoom, under one marker showing their number at their mean
 * place; an item alone keeps its own icon. The map's status events come here: the map view is
 * told of each finished move (onMapDraged) and the items are grouped again when the zoom changed.
 * A click on one of these markers goes to the cluster or item listener.
 */
public class ClusterManager<T extends ClusterItem> implements BaiduMap.OnMapStatusChangeListener,
		BaiduMap.OnMarkerClickListener {

	/**
	 * Side of a grouping square in dp; cluster() multiplies it by the screen density.
	 */
	private static final int CELL_DP = 80;
	/** BaiduMap's reason for a status change made by the user's gesture. */
	private static final int REASON_GESTURE = 1;

	/**
	 * Set by the owner. onMapStatusChangeFinish calls it without a null check, so it must be set
	 * before the map's first finished move.
	 */
	public BaiduMapView mapview;
	private final Context context_;
	private final BaiduMap map_;
	/**
	 * Every method that touches it synchronizes on it, so items can be added from other threads
	 * while cluster() reads them.
	 */
	private final List<T> items_ = new ArrayList<T>();
	/**
	 * Rebuilt by each cluster(); a cluster's index here equals its marker's zIndex.
	 */
	private final List<Cluster<T>> clusters_ = new ArrayList<Cluster<T>>();
	private final OverlayManager overlay_;
	private OnClusterClickListener<T> onClusterClickListener_;
	private OnClusterItemClickListener<T> onClusterItemClickListener_;
	/**
	 * Zoom of the last grouping. It is -1 before the first cluster(), so the first finished move
	 * at any other zoom groups the items.
	 */
	private float clusteredZoom_ = -1;
	/**
	 * Whether the current map move began with a user gesture; passed on to mapview when the move
	 * finishes.
	 */
	private boolean byUser_ = false;

	public ClusterManager(Context context, BaiduMap map) {
		context_ = context;
		map_ = map;
		overlay_ = new OverlayManager(map) {
			@Override
			public List<OverlayOptions> getOverlayOptions() {
				List<OverlayOptions> options = new ArrayList<OverlayOptions>();
				for (int i = 0; i < clusters_.size(); i++) {
					Cluster<T> cluster = clusters_.get(i);
					// One item keeps its own icon; two or more get a freshly drawn count badge.
					BitmapDescriptor icon = cluster.getItems().size() == 1
							? cluster.getItems().iterator().next().getBitmapDescriptor()
							: countIcon(cluster.getItems().size());
					// zIndex(i) tags the marker with its cluster's index, so onMarkerClick can map
					// a clicked marker back to clusters_.
					options.add(new MarkerOptions().position(cluster.getPosition()).icon(icon).zIndex(i));
				}
				return options;
			}

			@Override
			public boolean onMarkerClick(Marker marker) {
				// Consumes no click; clusters are resolved by the manager's own onMarkerClick.
				return false;
			}

			@Override
			public boolean onPolylineClick(Polyline polyline) {
				return false;
			}
		};
	}

	public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
		onClusterClickListener_ = listener;
	}

	public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
		onClusterItemClickListener_ = listener;
	}

	public void addItem(T item) {
		synchronized (items_) {
			items_.add(item);
		}
	}

	public void addItems(Collection<T> items) {
		synchronized (items_) {
			items_.addAll(items);
		}
	}

	/**
	 * Always returns true. Markers already drawn stay until the next cluster().
	 */
	public boolean clearItems() {
		synchronized (items_) {
			items_.clear();
		}
		return true;
	}

	/**
	 * Groups the items again at the map's current zoom and redraws their markers.
	 */
	public void cluster() {
		float zoom = map_.getMapStatus().zoom;
		// Web Mercator: the world is 256 * 2^zoom points wide.
		double worldSize = 256 * Math.pow(2, zoom);
		// Cell side in screen pixels: at density 2 the 80 dp square is 160 px.
		double cell = CELL_DP * context_.getResources().getDisplayMetrics().density;
		// LinkedHashMap keeps cells in the order their first item appears, so cluster indices, and
		// with them zIndex, follow the item order.
		Map<String, List<T>> cells = new LinkedHashMap<String, List<T>>();
		synchronized (items_) {
			for (T item : items_) {
				LatLng p = item.getPosition();
				double sinLat = Math.sin(Math.toRadians(p.latitude));
				// Longitude maps linearly to x, and latitude maps to y through the Mercator
				// formula, 0 at the north edge. At zoom 10 (a world of 262144 px), longitude 0 and
				// latitude 0 give x = y = 131072.
				double x = (p.longitude + 180) / 360 * worldSize;
				double y = (0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI)) * worldSize;
				// Items whose pixel coordinates fall in one cell share a key: with a 160 px cell,
				// 131072 / 160 = 819.2 floors to 819, giving key "819:819".
				String key = (long) Math.floor(x / cell) + ":" + (long) Math.floor(y / cell);
				List<T> list = cells.get(key);
				if (list == null) {
					list = new ArrayList<T>();
					cells.put(key, list);
				}
				list.add(item);
			}
		}
		// Old markers come off the map before the new grouping is drawn.
		overlay_.removeFromMap();
		clusters_.clear();
		for (List<T> list : cells.values()) {
			// A cluster sits at the plain mean of its items' latitudes and longitudes, not at the
			// cell's centre.
			double lat = 0;
			double lng = 0;
			for (T item : list) {
				lat += item.getPosition().latitude;
				lng += item.getPosition().longitude;
			}
			clusters_.add(new ItemCluster<T>(new LatLng(lat / list.size(), lng / list.size()), list));
		}
		// Draws the markers that getOverlayOptions builds from the new clusters_.
		overlay_.addToMap();
		// Recorded so onMapStatusChangeFinish regroups only when the zoom has changed; pans keep
		// the current grouping.
		clusteredZoom_ = zoom;
	}

	@Override
	public void onMapStatusChangeStart(MapStatus status) {
	}

	/**
	 * The SDK's form that tells why the map moves; remembers whether the user moved it.
	 */
	public void onMapStatusChangeStart(MapStatus status, int reason) {
		// Any other reason counts as a move not made by the user.
		byUser_ = reason == REASON_GESTURE;
	}

	@Override
	public void onMapStatusChange(MapStatus status) {
	}

	@Override
	public void onMapStatusChangeFinish(MapStatus status) {
		// mapview hears of every finished move, pan or zoom, before any regrouping.
		mapview.onMapDraged(status, byUser_);
		if (status.zoom != clusteredZoom_) {
			cluster();
		}
	}

	/**
	 * A click on a marker of this manager goes to the cluster listener, or for a lone item to the
	 * item listener, and their answer is returned; other markers give false.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Markers of other overlays may carry any zIndex, so the range check and the position
		// check below reject them.
		int index = marker.getZIndex();
		if (index < 0 || index >= clusters_.size()) {
			return false;
		}
		Cluster<T> cluster = clusters_.get(index);
		LatLng p = marker.getPosition();
		// The position must equal the cluster's mean exactly; this tells this manager's markers
		// from foreign ones with the same zIndex.
		if (p == null || p.latitude != cluster.getPosition().latitude
				|| p.longitude != cluster.getPosition().longitude) {
			return false;
		}
		if (cluster.getItems().size() == 1) {
			// A missing listener gives false, so the click is not consumed.
			return onClusterItemClickListener_ != null
					&& onClusterItemClickListener_.onClusterItemClick(cluster.getItems().iterator().next());
		}
		return onClusterClickListener_ != null && onClusterClickListener_.onClusterClick(cluster);
	}

	private BitmapDescriptor countIcon(int count) {
		TextView view = new TextView(context_);
		// Badge side of 40 dp in pixels, e.g. 80 px at density 2.
		int size = (int) (40 * context_.getResources().getDisplayMetrics().density);
		view.setWidth(size);
		view.setHeight(size);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.WHITE);
		view.setText(String.valueOf(count));
		GradientDrawable circle = new GradientDrawable();
		circle.setShape(GradientDrawable.OVAL);
		circle.setColor(0xCC2D8CF0);
		view.setBackgroundDrawable(circle);
		// fromView turns the text view into the marker's bitmap.
		return BitmapDescriptorFactory.fromView(view);
	}

	public interface OnClusterClickListener<T extends ClusterItem> {
		boolean onClusterClick(Cluster<T> cluster);
	}

	public interface OnClusterItemClickListener<T extends ClusterItem> {
		boolean onClusterItemClick(T item);
	}

	/**
	 * Pairs a position with an item list. The list is the cell's own list from cluster(), not a
	 * copy.
	 */
	private static class ItemCluster<T extends ClusterItem> implements Cluster<T> {
		private final LatLng position_;
		private final List<T> items_;

		ItemCluster(LatLng position, List<T> items) {
			position_ = position;
			items_ = items;
		}

		@Override
		public LatLng getPosition() {
			return position_;
		}

		@Override
		public Collection<T> getItems() {
			return items_;
		}
	}
}

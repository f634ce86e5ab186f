/*
 * Stand-in for the Baidu map SDK map (com.baidu.mapapi.map.BaiduMap), which Maven Central does not
 * serve. It keeps the camera state and the gesture switches, and draws nothing: overlays, info
 * windows, map type, traffic and the location dot are dropped, and no touch reaches the map, so
 * its listeners are never called. A snapshot is the plain map view's drawing.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	private final MapView view;
	private final UiSettings uiSettings = new UiSettings();
	private MapStatus status = new MapStatus(new LatLng(0, 0), 12);

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnPolylineClickListener {
		boolean onPolylineClick(Polyline polyline);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapDoubleClickListener {
		void onMapDoubleClick(LatLng point);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnMarkerDragListener {
		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);

		void onMarkerDragStart(Marker marker);
	}

	public interface SnapshotReadyCallback {
		void onSnapshotReady(Bitmap snapshot);
	}

	BaiduMap(MapView view) {
		this.view = view;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMapStatus(MapStatusUpdate update) {
		LatLng target = update.status.target != null ? update.status.target : status.target;
		float zoom = !Float.isNaN(update.status.zoom) ? update.status.zoom : status.zoom;
		status = new MapStatus(target, zoom);
	}

	/**
	 * Jumps at once, with no animation or status-change callback, unlike Baidu's map, which
	 * animates and reports start, change and finish.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public Projection getProjection() {
		return new Projection(view, status);
	}

	/**
	 * Calls back at once with the plain view's drawing, where Baidu's map captures its rendered
	 * tiles and overlays.
	 */
	public void snapshot(SnapshotReadyCallback callback) {
		Bitmap snapshot = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(snapshot));
		callback.onSnapshotReady(snapshot);
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
	}

	public void setOnMapDoubleClickListener(OnMapDoubleClickListener listener) {
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
	}

	/**
	 * Dropped; Baidu's map draws the overlay and returns it.
	 */
	public void addOverlay(OverlayOptions options) {
	}

	public void clear() {
	}

	public void showInfoWindow(InfoWindow infoWindow) {
	}

	public void hideInfoWindow() {
	}

	public void setMapType(int type) {
	}

	public void setTrafficEnabled(boolean enabled) {
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationData(MyLocationData data) {
	}
}

/*
 * Stand-in for com.google.android.maps.MapController (Google Maps for Android v1), written for
 * this app's callers only: moves and zooms its MapView. Nothing is animated; a move is at once.
 */
package com.google.android.maps;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/** Centres the map on the point (at once: there is no animation here). */
	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	/** Centres the map on the point; a null point leaves the map where it is. */
	public void setCenter(GeoPoint point) {
		if (point != null) {
			mapView.moveTo(point);
		}
	}

	/** Sets the zoom level, kept within 1..21; returns the level now in use. */
	public int setZoom(int zoomLevel) {
		return mapView.zoomTo(zoomLevel);
	}

	/** One level closer; false when already at the closest. */
	public boolean zoomIn() {
		int zoom = mapView.getZoomLevel();
		return setZoom(zoom + 1) != zoom;
	}

	/** One level farther; false when already at the farthest. */
	public boolean zoomOut() {
		int zoom = mapView.getZoomLevel();
		return setZoom(zoom - 1) != zoom;
	}
}

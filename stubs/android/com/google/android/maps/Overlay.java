/*
 * Stand-in for com.google.android.maps.Overlay (Google Maps for Android v1), written for this
 * app's callers only: something a MapView draws over the map and offers taps to.
 */
package com.google.android.maps;

import android.graphics.Canvas;

/**
 * Only draw and onTap exist here; the Maps v1 Overlay also has onTouchEvent, onKeyDown and
 * onKeyUp.
 */
public abstract class Overlay {

	/** Draws the overlay; the MapView calls it with shadow false. The base draws nothing. */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** A tap at p on the map; true when the overlay took it. The base takes none. */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}

/*
 * Stand-in for com.google.android.maps.OverlayItem (Google Maps for Android v1), written for this
 * app's callers only: one point of an ItemizedOverlay, with a title and a snippet.
 */
package com.google.android.maps;

/**
 * Keeps no marker, unlike the Maps v1 OverlayItem with its setMarker and getMarker.
 */
public class OverlayItem {

	private final GeoPoint mPoint;
	private final String mTitle;
	private final String mSnippet;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		mPoint = point;
		mTitle = title;
		mSnippet = snippet;
	}

	public GeoPoint getPoint() {
		return mPoint;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSnippet() {
		return mSnippet;
	}
}

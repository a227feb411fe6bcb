/*
 * Stand-in for com.google.android.maps.ItemizedOverlay (Google Maps for Android v1), written for
 * this app's callers only: an overlay of OverlayItems drawn with one marker, and a tap on a
 * marker passed on as onTap(index).
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable defaultMarker;
	private final List<Item> items = new ArrayList<Item>();

	/**
	 * The marker is drawn at every item. A marker without bounds is given bounds with the middle of
	 * its bottom edge on the item's point.
	 */
	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
		if (defaultMarker != null && defaultMarker.getBounds().isEmpty()) {
			boundCenterBottom(defaultMarker);
		}
	}

	/** Sets the bounds so that the middle of the bottom edge is at (0, 0). */
	protected static Drawable boundCenterBottom(Drawable marker) {
		int width = Math.max(0, marker.getIntrinsicWidth());
		int height = Math.max(0, marker.getIntrinsicHeight());
		marker.setBounds(-width / 2, -height, width - width / 2, 0);
		return marker;
	}

	/** Makes item i; populate() calls it for every i below size(). */
	protected abstract Item createItem(int i);

	/** How many items populate() makes. */
	public abstract int size();

	/** Makes and keeps the items, by createItem(i) for each i below size(). */
	protected final void populate() {
		items.clear();
		int count = size();
		for (int i = 0; i < count; i++) {
			items.add(createItem(i));
		}
	}

	/** Item made by the last populate(). */
	public final Item getItem(int position) {
		return items.get(position);
	}

	/** Draws the marker at each item's point, in order; nothing for the shadow pass. */
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// The real ItemizedOverlay also draws each marker's shadow in the shadow pass. This stub
		// draws none, and this MapView only ever calls the non-shadow pass.
		if (shadow || defaultMarker == null) {
			return;
		}
		Projection projection = mapView.getProjection();
		Point point = new Point();
		for (int i = 0; i < items.size(); i++) {
			projection.toPixels(items.get(i).getPoint(), point);
			canvas.save();
			canvas.translate(point.x, point.y);
			defaultMarker.draw(canvas);
			canvas.restore();
		}
	}

	/**
	 * Finds the topmost item whose marker covers the tapped point and hands it to onTap(index);
	 * returns what that gives, or false when no marker was hit.
	 */
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		if (defaultMarker == null) {
			return false;
		}
		Projection projection = mapView.getProjection();
		Point tapped = projection.toPixels(p, null);
		Rect bounds = defaultMarker.getBounds();
		Point point = new Point();
		for (int i = items.size() - 1; i >= 0; i--) {
			projection.toPixels(items.get(i).getPoint(), point);
			int dx = tapped.x - point.x;
			int dy = tapped.y - point.y;
			// Edges included, so a tap right on the point hits a marker anchored there.
			if (dx >= bounds.left && dx <= bounds.right && dy >= bounds.top && dy <= bounds.bottom) {
				return onTap(i);
			}
		}
		return false;
	}

	/** A tap on item index; true when it was handled. The base handles none. */
	protected boolean onTap(int index) {
		return false;
	}
}

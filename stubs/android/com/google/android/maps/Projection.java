/*
 * Stand-in for com.google.android.maps.Projection (Google Maps for Android v1), written for this
 * app's callers only. Web Mercator at the map's current zoom (a world of 256 * 2^zoom pixels),
 * with the map's centre at the centre of the view.
 */
package com.google.android.maps;

import android.graphics.Point;

/**
 * A class here, while the Maps v1 Projection is an interface; that interface's
 * metersToEquatorPixels is also absent.
 */
public class Projection {

	/** The latitude at which the Mercator square world ends, north and south. */
	static final double MAX_LATITUDE = 85.05112878;

	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	/** The view pixel of a point; into out, or a new Point when out is null. */
	public Point toPixels(GeoPoint in, Point out) {
		GeoPoint center = mapView.getMapCenter();
		double[] xy = toScreen(in.getLatitudeE6(), in.getLongitudeE6(),
				center.getLatitudeE6(), center.getLongitudeE6(), mapView.getZoomLevel(),
				mapView.mapWidth(), mapView.mapHeight());
		if (out == null) {
			out = new Point();
		}
		out.set((int) Math.round(xy[0]), (int) Math.round(xy[1]));
		return out;
	}

	/** The point under a view pixel. */
	public GeoPoint fromPixels(int x, int y) {
		GeoPoint center = mapView.getMapCenter();
		int[] latLon = fromScreen(x, y, center.getLatitudeE6(), center.getLongitudeE6(),
				mapView.getZoomLevel(), mapView.mapWidth(), mapView.mapHeight());
		return new GeoPoint(latLon[0], latLon[1]);
	}

	/** Pixels across the whole world at a zoom level. */
	static double worldSize(int zoom) {
		return Math.scalb(256.0, zoom);
	}

	/** World pixel x of a longitude, 0 at 180 W. */
	static double worldX(int lonE6, int zoom) {
		return (lonE6 / 1E6 + 180.0) / 360.0 * worldSize(zoom);
	}

	/** World pixel y of a latitude, 0 at the north edge. */
	static double worldY(int latE6, int zoom) {
		double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latE6 / 1E6));
		double sin = Math.sin(Math.toRadians(lat));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize(zoom);
	}

	/**
	 * View pixel {x, y} of a point on a width x height view centred on the given centre. The
	 * shorter way round the world is taken, so points over the 180th meridian stay near.
	 */
	static double[] toScreen(int latE6, int lonE6, int centerLatE6, int centerLonE6, int zoom,
			int width, int height) {
		double world = worldSize(zoom);
		double dx = worldX(lonE6, zoom) - worldX(centerLonE6, zoom);
		if (dx > world / 2) {
			dx -= world;
		} else if (dx < -world / 2) {
			dx += world;
		}
		double dy = worldY(latE6, zoom) - worldY(centerLatE6, zoom);
		return new double[] { width / 2.0 + dx, height / 2.0 + dy };
	}

	/** {latE6, lonE6} under a view pixel; the inverse of toScreen. */
	static int[] fromScreen(double x, double y, int centerLatE6, int centerLonE6, int zoom,
			int width, int height) {
		double world = worldSize(zoom);
		double wx = worldX(centerLonE6, zoom) + (x - width / 2.0);
		double wy = worldY(centerLatE6, zoom) + (y - height / 2.0);
		wx = wx - Math.floor(wx / world) * world;
		wy = Math.max(0, Math.min(world, wy));
		double lon = wx / world * 360.0 - 180.0;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / world))));
		return new int[] { (int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6) };
	}
}

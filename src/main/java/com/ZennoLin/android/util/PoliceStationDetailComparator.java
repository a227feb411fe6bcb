/*
 * Sorts stations by their distance from one point held by the comparator. Both setters must be
 * called before the first compare. compare parses the strings on every call, and
 * Double.parseDouble throws on a null or non-numeric string.
 */
package com.ZennoLin.android.util;

import com.ZennoLin.android.entity.PoliceStation;

import java.util.Comparator;

/**
 * Orders police stations nearest first from a reference point, by great-circle (haversine)
 * distance. The reference point is given as strings of decimal degrees through setLatStr and
 * setLonStr.
 */
public class PoliceStationDetailComparator implements Comparator<PoliceStation>
{
	// mean Earth radius in metres
	private static final double EARTH_RADIUS = 6371000.0;

	private String latStr;
	private String lonStr;

	public PoliceStationDetailComparator()
	{
	}

	public void setLatStr(String latStr)
	{
		this.latStr = latStr;
	}

	public void setLonStr(String lonStr)
	{
		this.lonStr = lonStr;
	}

	public int compare(PoliceStation a, PoliceStation b)
	{
		double lat = Double.parseDouble(latStr);
		double lon = Double.parseDouble(lonStr);
		// Only the order matters, so the two distances are compared rather than returned; e.g. a
		// station 1200 m away sorts before one 3400 m away.
		return Double.compare(distance(lat, lon, a.getLat(), a.getLon()),
				distance(lat, lon, b.getLat(), b.getLon()));
	}

	/** Haversine distance in metres between two points given in degrees. */
	private static double distance(double lat1, double lon1, double lat2, double lon2)
	{
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		// h is sin²(Δlat/2) + cos lat1 · cos lat2 · sin²(Δlon/2), with every angle converted from
		// degrees to radians first.
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
				* Math.sin(dLon / 2) * Math.sin(dLon / 2);
		// The distance is 2R·asin(√h); e.g. one degree of latitude along a meridian gives about
		// 111195 m.
		return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
	}
}

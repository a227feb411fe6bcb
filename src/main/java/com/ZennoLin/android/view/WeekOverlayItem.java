package com.ZennoLin.android.view;

import com.ZennoLin.android.entity.WeekVideo;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

public class WeekOverlayItem extends OverlayItem {
	private WeekVideo station;

	public WeekOverlayItem(GeoPoint point, String title, String snippet) {
		super(point, title, snippet);
	}

	public WeekOverlayItem(WeekVideo station) {
		// Text coordinates become microdegrees, e.g. "36.15" gives 36150000. Non-numeric text
		// throws NumberFormatException.
		this(new GeoPoint((int) (Double.valueOf(station.getLat()) * 1E6),
				(int) (Double.valueOf(station.getLon()) * 1E6)), "", "");
		// Kept so a tap can recover the video entry.
		this.station = station;
	}

	public WeekVideo getStation() {
		return station;
	}
}

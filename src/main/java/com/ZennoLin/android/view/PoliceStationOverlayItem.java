package com.ZennoLin.android.view;

import com.ZennoLin.android.entity.PoliceStation;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

/**
 * An overlay item on which information of police station will be displayed.
 */
public class PoliceStationOverlayItem extends OverlayItem {

	/** Police Station to display. */
	private PoliceStation station;

	/** Constructor.
	 * @param point GeoPoint
	 * @param title Title
	 * @param snippet Snippet */
	public PoliceStationOverlayItem(final GeoPoint point, final String title,
			final String snippet) {

		// This constructor leaves station null, so getStation returns null.
		super(point, title, snippet);
	}

	/** Constructor.
	 * @param station Police Station. */
	public PoliceStationOverlayItem(final PoliceStation station) {

		// Degrees times 1E6, truncated: 36.5 gives 36500000 and -95.5 gives -95500000.
		this(new GeoPoint((int) (station.getLat() * 1E6), (int) (station
			.getLon() * 1E6)), "", "");

		this.station = station;
	}

	/** Getter Police station.
	 * @return Police station. */
	public PoliceStation getStation() {
		return station;
	}
}

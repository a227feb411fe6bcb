/*
 * A map item that carries its WeekVideo, placed at the video's latitude and longitude with an
 * empty title and snippet, so getVideo() can pass the full record to the tap handler.
 */
package com.ZennoLin.android.view;

import com.ZennoLin.android.entity.WeekVideo;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

public class WeekOverlayItem extends OverlayItem {
	private WeekVideo video;

	public WeekOverlayItem(GeoPoint point, String title, String snippet) {
		super(point, title, snippet);
	}

	public WeekOverlayItem(WeekVideo video) {
		// Coordinates become microdegrees, e.g. 36.15 gives 36150000.
		this(new GeoPoint((int) (video.getLat() * 1E6),
				(int) (video.getLon() * 1E6)), "", "");
		this.video = video;
	}

	public WeekVideo getVideo() {
		return video;
	}
}

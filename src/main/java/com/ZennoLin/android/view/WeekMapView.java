package com.ZennoLin.android.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.ZennoLin.android.activity.CrimeMap;
import com.ZennoLin.android.activity.CrimeWeek;
import com.ZennoLin.android.entity.MyLocationDetail;
import com.ZennoLin.android.entity.WeekVideo;
import com.ZennoLin.android.util.Helper;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

import java.util.List;

/** To show map view. */
public class WeekMapView extends MapView {

	/** Default zoom level. */
	public static final int defaultZoomLevel = 9;

	/** The map control for manipulating map, zoom in, zoom out, target one point. */
	private MapController mapCon;

	/** Current My location overlay. */
	private MyLocationOverlay myLocationOverlay;

	/** Current app's activity. */
	private CrimeMap weekMapActivity;

	/** Week video overlay. */
	private WeekOverlay mWeekOverlay = null;

	/**
	 * Special overlays displayed on the map, you can get from MapView by
	 * calling getOverlays.
	 */
	private List<Overlay> overlays;

	/**
	 * @param context The context this activity runs in.
	 * @param attrs The attributes of XML tag that is inflating the view
	 */
	public WeekMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param context The context this activity runs in.
	 * @param attrs The attributes of XML tag that is inflating the view
	 * @param defStyle The default style to apply to this view
	 */
	public WeekMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @param context The context the view is running in.
	 * @param apiKey A Google Maps API key.
	 */
	public WeekMapView(Context context, String apiKey) {
		super(context, apiKey);
	}

	/** @return List<WeekVideo>. */
	private List<WeekVideo> getWeekVideoList() {
		// The shared static week video list, passed as is to the overlay.
		return CrimeWeek.WeekVideoList;
	}

	/** Getter Week Map Activity.
	 * @return CrimeMap. */
	public CrimeMap getWeekMapActivity() {
		return weekMapActivity;
	}

	/** Initialized. */
	public void init(final CrimeMap weekMapActivity) {

		// Call before setCenterAndZoomlevel or animateTo; both use mapCon and mWeekOverlay, which
		// stay null until here.
		mapCon = getController();

		this.weekMapActivity = weekMapActivity;

		overlays = this.getOverlays();

		MyLocationDetail myLocation = new MyLocationDetail(Helper.getMyCurrenLocation());
		myLocationOverlay = new MyLocationOverlay(getContext(), this, myLocation);
		overlays.add(myLocationOverlay);
		mapCon.animateTo(Helper.getMyCurrenLocation());

		mapCon.setZoom(defaultZoomLevel);

		mWeekOverlay = new WeekOverlay(this, getWeekVideoList());

		overlays.add(mWeekOverlay);

		setCenterAndZoomlevel();

		setBuiltInZoomControls(true);
	}

	/** Set week overlay.
	 * @param pWeekOverlay Week overlay to set. */
	public void setWeekOverlay(final WeekOverlay pWeekOverlay) {
		// Changes only the field setCenterAndZoomlevel reads; the overlay added to the map in init
		// stays.
		this.mWeekOverlay = pWeekOverlay;
	}

	/** Update map's mode, Traffic, Satellite, StreetView or Normal (see
	 * references).
	 * @param mapMode Maps's Mode. */
	public void update(final MapMode mapMode) {

		// Turn all three layers off first; Normal hits the default branch and keeps them off.
		setTraffic(false);
		setSatellite(false);
		setStreetView(false);

		switch (mapMode) {
		case Traffic:
			setTraffic(true);
			break;
		case Satellite:
			setSatellite(true);
			break;
		case StreetView:
			setStreetView(true);
			break;
		default:
			break;
		}

		// Redraw the map on the current screen region
		invalidate();
	}

	/** Set best (Center and Zoomlevel) to show all items and current location on the map. */
	public void setCenterAndZoomlevel() {

		DisplayMetrics dm = getContext().getApplicationContext().getResources()
			.getDisplayMetrics();

		// The first item seeds these edges, or with no items the current location.
		long leftScreen = 0;
		long topScreen = 0;
		long rightScreen = 0;
		long bottomScreen = 0;

		for (int i = 0; i < mWeekOverlay.size(); i++) {

			WeekOverlayItem item = mWeekOverlay
				.getItem(i);
			Point itemPixel = Helper.gePointToPixels(this, item.getPoint());

			// Seed the edges from the first item so the 0 starting values are replaced.
			if (i == 0) {
				leftScreen = itemPixel.x;
				topScreen = itemPixel.y;
				rightScreen = itemPixel.x;
				bottomScreen = itemPixel.y;
			}

			if (itemPixel.x < leftScreen) {
				leftScreen = itemPixel.x;
			}

			if (itemPixel.y < topScreen) {
				topScreen = itemPixel.y;
			}

			if (itemPixel.x > rightScreen) {
				rightScreen = itemPixel.x;
			}

			if (itemPixel.y > bottomScreen) {
				bottomScreen = itemPixel.y;
			}
		}

		Point myLocationPixel = Helper.gePointToPixels(this, Helper.getMyCurrenLocation());

		// With no items the current location alone seeds the box.
		if (mWeekOverlay.size() == 0) {
			leftScreen = rightScreen = myLocationPixel.x;
			topScreen = bottomScreen = myLocationPixel.y;
		}

		if (myLocationPixel.x < leftScreen) {
			leftScreen = myLocationPixel.x;
		}

		if (myLocationPixel.y < topScreen) {
			topScreen = myLocationPixel.y;
		}

		if (myLocationPixel.x > rightScreen) {
			rightScreen = myLocationPixel.x;
		}

		if (myLocationPixel.y > bottomScreen) {
			bottomScreen = myLocationPixel.y;
		}

		// set center for down-left and up-right corner .
		Projection projection = getProjection();

		// Midpoint of the box: x 100 to 300 and y 50 to 250 give pixel (200, 150).
		GeoPoint pGP = projection.fromPixels((int) (leftScreen + rightScreen) / 2,
			(int) (topScreen + bottomScreen) / 2);

		mapCon.setCenter(pGP);

		// set Zoom.
		mapCon.setZoom(defaultZoomLevel);

		// Zoom levels 20 down to 12; the first that fits all points is kept, else 12 remains.
		for (int i = 20; i > 11; i--) {
			mapCon.setZoom(i);

			boolean isSave = true;

			// The last index, size(), stands for the current location.
			for (int j = 0; j < mWeekOverlay.size() + 1; j++) {

				Point onePixel;

				if (j < mWeekOverlay.size()) {
					WeekOverlayItem item = mWeekOverlay.getItem(j);
					onePixel = Helper.gePointToPixels(this, item.getPoint());
				} else {
					onePixel = Helper.gePointToPixels(this, Helper.getMyCurrenLocation());
				}

				// Inside 30 px from left and top, 20 px from the right and 10 px from the bottom
				// of the display; a 480-wide display allows 30 < x < 460.
				isSave &= ((dm.widthPixels - 20) > onePixel.x) && (onePixel.x > 30)
					&& ((dm.heightPixels - 10) > onePixel.y) && (onePixel.y > 30);

				if (!isSave) {
					break;
				}
			}

			if (isSave) {
				break;
			}
		}
	}

	/** Anima To current position .
	 * @param currentPosition Not used; the map always moves to the current location. */
	public void animateTo(final GeoPoint currentPosition) {
		// init must run first; the center and zoom set here are then replaced by
		// setCenterAndZoomlevel.
		mapCon = getController();

		mapCon.animateTo(Helper.getMyCurrenLocation());

		mapCon.setZoom(defaultZoomLevel);

		setCenterAndZoomlevel();

		setBuiltInZoomControls(true);
	}
}

package com.ZennoLin.android.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.ZennoLin.android.activity.PoliceStationList;
import com.ZennoLin.android.activity.PoliceStationMap;
import com.ZennoLin.android.entity.MyLocationDetail;
import com.ZennoLin.android.entity.PoliceStation;
import com.ZennoLin.android.util.Helper;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

import java.util.List;

/** To show map view. */
public class PoliceStationMapView extends MapView {

	/** Default zoom level. */
	public static final int defaultZoomLevel = 7;

	/** The map control for manipulating map, zoom in, zoom out, target one point. */
	private MapController mapCon;

	/** Current My location overlay. */
	private MyLocationOverlay myLocationOverlay;

	/** Current app's activity. */
	private PoliceStationMap policeStationMapActivity;

	/** Police station overlay. */
	private PoliceStationOverlay mPoliceStationOverlay = null;

	/**
	 * Special overlays displayed on the map, you can get from MapView by
	 * calling getOverlays.
	 */
	private List<Overlay> overlays;

	/**
	 * @param context The context this activity runs in.
	 * @param attrs The attributes of XML tag that is inflating the view
	 */
	public PoliceStationMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param context The context this activity runs in.
	 * @param attrs The attributes of XML tag that is inflating the view
	 * @param defStyle The default style to apply to this view
	 */
	public PoliceStationMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @param context The context the view is running in.
	 * @param apiKey A Google Maps API key.
	 */
	public PoliceStationMapView(Context context, String apiKey) {
		super(context, apiKey);
	}

	/** @return List<PoliceStation>. */
	private List<PoliceStation> getStationList() {
		// The overlay receives this same shared list object, so later changes to the list change
		// the overlay's size().
		return PoliceStationList.policeStations;
	}

	/** Getter PoliceStationMap Activity.
	 * @return PoliceStationMap. */
	public PoliceStationMap getPoliceStationMapActivity() {
		return policeStationMapActivity;
	}

	/** Initialized. */
	public void init(final PoliceStationMap policeStationMapActivity) {

		// Must run before setCenterAndZoomlevel or animateTo; both read mapCon and
		// mPoliceStationOverlay, which stay null until here.
		mapCon = getController();

		this.policeStationMapActivity = policeStationMapActivity;

		overlays = this.getOverlays();

		MyLocationDetail myLocation = new MyLocationDetail(Helper.getMyCurrenLocation());
		myLocationOverlay = new MyLocationOverlay(getContext(), this, myLocation);
		overlays.add(myLocationOverlay);
		mapCon.animateTo(Helper.getMyCurrenLocation());

		mapCon.setZoom(defaultZoomLevel);

		mPoliceStationOverlay = new PoliceStationOverlay(this, getStationList());

		overlays.add(mPoliceStationOverlay);

		setCenterAndZoomlevel();

		setBuiltInZoomControls(true);
	}

	/** Set police station overlay.
	 * @param pPoliceStationOverlay Police station overlay to set. */
	public void setPoliceStationOverlay(final PoliceStationOverlay pPoliceStationOverlay) {
		// Only swaps the field read by setCenterAndZoomlevel; the map's overlay list keeps the
		// overlay added in init.
		this.mPoliceStationOverlay = pPoliceStationOverlay;
	}

	/** Update map's mode, Traffic, Satellite, StreetView or Normal (see
	 * references).
	 * @param mapMode Maps's Mode. */
	public void update(final MapMode mapMode) {

		// Clear all three layers so only the chosen one stays on; Normal takes the default branch
		// and leaves all off.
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

	/** Set best (Center and Zoomlevel) to show all stations and current location on the map. */
	public void setCenterAndZoomlevel() {

		DisplayMetrics dm = getContext().getApplicationContext().getResources()
			.getDisplayMetrics();

		// The first station seeds these edges, or with no stations the current location.
		long leftScreen = 0;
		long topScreen = 0;
		long rightScreen = 0;
		long bottomScreen = 0;

		for (int i = 0; i < mPoliceStationOverlay.size(); i++) {

			PoliceStationOverlayItem item = mPoliceStationOverlay
				.getItem(i);
			Point itemPixel = Helper.gePointToPixels(this, item.getPoint());

			// The first station seeds all four edges so the starting 0 values do not widen the
			// box.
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

		// With no stations the current location alone seeds the box.
		if (mPoliceStationOverlay.size() == 0) {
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

		// Center on the box midpoint, e.g. left 40, right 440, top 100, bottom 300 gives pixel
		// (240, 200).
		GeoPoint pGP = projection.fromPixels((int) (leftScreen + rightScreen) / 2,
			(int) (topScreen + bottomScreen) / 2);

		mapCon.setCenter(pGP);

		// set Zoom.
		mapCon.setZoom(defaultZoomLevel);

		// Try zoom 20 down to 12 and stop at the first level where every point fits; if none fits,
		// zoom stays at 12.
		for (int i = 20; i > 11; i--) {
			mapCon.setZoom(i);

			boolean isSave = true;

			// One extra pass: index size() checks the current location.
			for (int j = 0; j < mPoliceStationOverlay.size() + 1; j++) {

				Point onePixel;

				if (j < mPoliceStationOverlay.size()) {
					PoliceStationOverlayItem item = mPoliceStationOverlay.getItem(j);
					onePixel = Helper.gePointToPixels(this, item.getPoint());
				} else {
					onePixel = Helper.gePointToPixels(this, Helper.getMyCurrenLocation());
				}

				// Margins are 30 px left and top, 20 px right and 10 px bottom of the display, not
				// the view; a 480x800 display allows 30 < x < 460 and 30 < y < 790.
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
		// Needs init first; setCenterAndZoomlevel then replaces the center and zoom set here.
		mapCon = getController();

		mapCon.animateTo(Helper.getMyCurrenLocation());

		mapCon.setZoom(defaultZoomLevel);

		setCenterAndZoomlevel();

		setBuiltInZoomControls(true);
	}
}

/*
 * Draws a station icon at each police station's map position and opens a popup with a station's
 * name and address when its marker is tapped. The constructor hands the station list to
 * populate(), which builds the items through size and createItem. draw paints the icons and, while
 * a global flag is raised, asks the owning PoliceStationMapView to refit its center and zoom, then
 * clears the flag. The popup's arrow button stores the tapped index in a global field and starts
 * the station detail activity.
 */
package com.ZennoLin.android.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZennoLin.android.R;
import com.ZennoLin.android.activity.PoliceStationDetail;
import com.ZennoLin.android.entity.PoliceStation;
import com.ZennoLin.android.util.Global;
import com.ZennoLin.android.util.Helper;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Projection;

import java.util.List;

/**
 * A collection of overlay items, one for each police station.
 */
public class PoliceStationOverlay extends ItemizedOverlay<PoliceStationOverlayItem> {

	/** My current PoliceStationMapView. */
	private PoliceStationMapView mapView;

	/** List of stations. */
	private List<PoliceStation> stations = null;

	/**
	 * Constructor of class.
	 * @param mapView MapView to want add stations overlay on it.
	 * @param stations List of stations to add to list overlay.
	 */
	public PoliceStationOverlay(final PoliceStationMapView mapView,
			final List<PoliceStation> stations) {

		// The police logo becomes the default marker that the base class draws for every item.
		super(Helper.getDrawable(mapView.getContext(), R.drawable.police_logo));

		this.stations = stations;
		this.mapView = mapView;
		// populate() reads size() and createItem(), which both use the stations list, so it must
		// run after that field is assigned.
		populate();
	}

	@Override
	protected PoliceStationOverlayItem createItem(final int i) {

		// Item i wraps station i, so an index passed to onTap also indexes the station list.
		return new PoliceStationOverlayItem(stations.get(i));
	}

	@Override
	public int size() {
		// The item count is the length of the station list, so populate makes one item per
		// station.
		return stations.size();
	}

    @Override
	public void draw(final Canvas canvas, final MapView mapView, final boolean shadow) {

		Projection projection = mapView.getProjection();

		BitmapDrawable currLocIconTransp = Helper.getDrawable(mapView.getContext(),
				R.drawable.gps_icon_map);

		Bitmap iconTransp = currLocIconTransp.getBitmap();

		int bitMapWidth = iconTransp.getWidth();
		int bitMapHeight = iconTransp.getHeight();

		// Each icon is drawn with its right edge on the station's pixel and centered vertically; a
		// 32x32 bitmap at point (100, 200) is drawn with its top-left corner at (68, 184).
		for (int i = size() - 1; i >= 0; i--) {

			PoliceStationOverlayItem item = getItem(i);
			Point point = projection.toPixels(item.getPoint(), null);

			Paint paintText = new Paint();
			paintText.setColor(Color.WHITE);
			paintText.setStrokeWidth(1);
			paintText.setStyle(Paint.Style.FILL_AND_STROKE);
			paintText.setTextSize(12);

			canvas.drawBitmap(iconTransp, point.x - bitMapWidth,
					point.y - bitMapHeight / 2, paintText);
		}

		// Clearing the flag right after the refit means a raised flag causes only one refit.
		if (Global.isNeedAdjustZoomlevel) {
			this.mapView.setCenterAndZoomlevel();
			Global.isNeedAdjustZoomlevel = false;
		}

		// The base class then draws the default markers on top of the custom icons.
		super.draw(canvas, mapView, shadow);
	}

	@Override
	protected boolean onTap(final int index) {

		// The note opens first, and the base class then handles the tap and supplies the return
		// value.
		PoliceStationNote(mapView, mapView.getContext(),getItem(index).getStation(), index);

		return super.onTap(index);
	}

	/** Create popup show information about one station (name, Address).
	 * @param newMapView MapView to want add popup to it.
	 * @param context The Context used to inflate the popup and start the detail activity.
	 * @param station Station to show on popup.
	 * @param index Index of station to show on popup. */
	public void PoliceStationNote(final PoliceStationMapView newMapView,
			final Context context, final PoliceStation station, final int index) {

			LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final View popupview = inflater.inflate(R.layout.map_note_item, null);

		// The popup scales a 480 by 93 base size by the global factors; scales of 1.5 give 720 by
		// 139, since 139.5 is truncated.
		int width = (int) (480.0 * Global.Scale_W_P);
		int height = (int) (93.0 * Global.Scale_H_P);

		final PopupWindow mPopupWindow = new PopupWindow(popupview, width, height);

		mPopupWindow.setIgnoreCheekPress();
		mPopupWindow.setFocusable(true);// make popup windows to listen on event.
		mPopupWindow.setOutsideTouchable(false);

		mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.showAtLocation(popupview, Gravity.CENTER, 0, 0);

		TextView station_addr = (TextView) popupview.findViewById(R.id.addr);
		TextView station_name = (TextView) popupview.findViewById(R.id.sn);
		station_name.setText(station.getName());
		station_addr.setText(station.getAddress());
		ImageButton arrow = (ImageButton) popupview.findViewById(R.id.arrow);
		final RelativeLayout pop_bg = (RelativeLayout) popupview.findViewById(R.id.background);
		// When resizing is needed, the view stays hidden until the delayed task resizes it 100 ms
		// later, so it never appears at its unscaled size.
		if (Global.isneedResize) 
		{
			popupview.setVisibility(View.GONE);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Helper.ResizeRelativeLayout(pop_bg, Global.Scale_W_P, Global.Scale_H_P);
					popupview.setVisibility(View.VISIBLE);
					pop_bg.setBackgroundResource(R.drawable.location_info_bg);
				}
			}, 100);
		}
		
		arrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Each popup captures its own index, so its arrow always opens the station that
				// was tapped.
				Global.position = index;
				context.startActivity(new Intent(context, PoliceStationDetail.class));
				mPopupWindow.dismiss();
			}
		});
	}
}

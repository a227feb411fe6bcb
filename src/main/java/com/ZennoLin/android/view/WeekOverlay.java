/*
 * Shows one marker per WeekVideo on a WeekMapView and opens a note popup when a marker is tapped.
 * The constructor keeps the list, and size() and createItem() turn each video into a
 * WeekOverlayItem by index. draw() paints the marker bitmap centred on each item's screen position
 * and, while Global.isNeedAdjustZoomlevel is set, recentres the map once. onTap() hands the tapped
 * video to PoliceWeekNote, whose buttons close the popup and start the detail or video screen.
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
import com.ZennoLin.android.activity.CrimeWeekMapDetail;
import com.ZennoLin.android.activity.VideoPlay;
import com.ZennoLin.android.entity.WeekVideo;
import com.ZennoLin.android.util.Global;
import com.ZennoLin.android.util.Helper;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Projection;

import java.util.List;

public class WeekOverlay extends ItemizedOverlay<WeekOverlayItem> {

	/**
	 * The caller's list is held as given and read by index, so item i always matches
	 * videos.get(i).
	 */
	private List<WeekVideo> videos = null;
	/**
	 * The map to recentre and the source of the popup's context, kept apart from the MapView
	 * passed into draw().
	 */
	private WeekMapView mapView;

	public WeekOverlay(WeekMapView mapView, List<WeekVideo> videos) {
		// This drawable is the base overlay's default marker.
		super(Helper.getDrawable(mapView.getContext(),
				R.drawable.playbackmaplogo));
		this.videos = videos;
		this.mapView = mapView;
		// populate() calls size() and createItem(), so videos must be assigned first.
		populate();
	}

	@Override
	protected WeekOverlayItem createItem(int i) {
		return new WeekOverlayItem(videos.get(i));
	}

	@Override
	public int size() {
		return videos.size();
	}

	/**
	 * Items are drawn from last to first, so with three items the order is 2, 1, 0 and item 0 ends
	 * on top.
	 */
	public void draw(android.graphics.Canvas canvas, MapView mapView,
			boolean shadow) {
		Projection projection = mapView.getProjection();
		mapView.getMapCenter();

		Bitmap bitMap = Helper.getDrawable(mapView.getContext(),
				R.drawable.playbackmaplogo).getBitmap();
		// Half the bitmap size centres it on the point; a 40x30 bitmap at pixel (100, 200) is
		// drawn from (80, 185).
		int x0 = bitMap.getWidth() / 2;
		int y0 = bitMap.getHeight() / 2;

		int lastIndex = this.size() - 1;

		for (int i = lastIndex; i >= 0; i--) {
			WeekOverlayItem overLayItem = getItem(i);
			// Passing null makes toPixels allocate a new Point for each item.
			Point point = projection.toPixels(overLayItem.getPoint(), null);
			Paint paint = new Paint();
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(1);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setTextSize(12);
			canvas.drawBitmap(bitMap, point.x - x0, point.y - y0, paint);
		}

		// Clearing the flag after one adjustment stops later redraws from resetting the user's
		// zoom and position.
		if (Global.isNeedAdjustZoomlevel) {
			this.mapView.setCenterAndZoomlevel();
			Global.isNeedAdjustZoomlevel = false;
		}
		super.draw(canvas, mapView, shadow);
	}

	@Override
	protected boolean onTap(int i) {
		WeekOverlayItem overLayItem = getItem(i);
		PoliceWeekNote(mapView, mapView.getContext(),
				overLayItem.getVideo(), i);
		return super.onTap(i);
	}

	public void PoliceWeekNote(WeekMapView weekMapView,
			final Context context, final WeekVideo policeVideo, int index) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View popupview = inflater.inflate(R.layout.week_map_note_item,
				null);

		// The 480x93 base size is scaled by the global factors; a factor of 1.5 gives 720x139,
		// because the cast drops the .5.
		final PopupWindow mPopupWindow = new PopupWindow(popupview,
				(int) (480.0 * Global.Scale_W_P), (int) (93.0 * Global.Scale_H_P));
		mPopupWindow.setIgnoreCheekPress();
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
		// A non-null background lets a focusable PopupWindow handle back-key and outside-touch
		// dismissal.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow
				.showAtLocation(popupview, Gravity.CENTER, 0, 0);

		TextView station_addr = (TextView) popupview.findViewById(R.id.addr);
		TextView station_name = (TextView) popupview.findViewById(R.id.sn);
		station_name.setText(policeVideo.getTitle());
		station_addr.setText(policeVideo.getAddr());

		ImageButton info = (ImageButton) popupview.findViewById(R.id.info);
		ImageButton play = (ImageButton) popupview.findViewById(R.id.play);
		final RelativeLayout pop_bg = (RelativeLayout) popupview
				.findViewById(R.id.background);

		if (Global.isneedResize) {
			// hide the popup until it has been scaled to the screen size
			popupview.setVisibility(View.GONE);
			Handler handler = new Handler();
			// After 100 ms the background layout is scaled and shown, with its image set only
			// then.
			handler.postDelayed(new Runnable() {
				public void run() {
					Helper.ResizeRelativeLayout(pop_bg, Global.Scale_W_P,
							Global.Scale_H_P);
					popupview.setVisibility(View.VISIBLE);
					pop_bg.setBackgroundResource(R.drawable.location_info_bg);
				}
			}, 100);
		}

		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each button closes the popup before starting the next activity, so the popup
				// does not stay over the new screen.
				mPopupWindow.dismiss();
				Intent intent = new Intent();
				intent.setClass(context, CrimeWeekMapDetail.class);
				// The detail screen gets only the video's description text, under the
				// "crime_content" key.
				intent.putExtra("crime_content", policeVideo.getDesc());
				context.startActivity(intent);
			}
		});

		play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				Intent intent = new Intent();
				intent.setClass(context, VideoPlay.class);
				intent.putExtra("videoUrl", policeVideo.getVideo());
				context.startActivity(intent);
			}
		});

	}
}

/*
 * Marks one point on a map overlay. draw projects the GeoPoint in myLocation.location to screen
 * pixels on every redraw, so the dot follows when that field changes or the map moves. It then
 * paints a white disc with a smaller blue disc on top.
 */
package com.ZennoLin.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.ZennoLin.android.entity.MyLocationDetail;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

/** Draws the current location on the map: a blue dot ringed in white. */
public class MyLocationOverlay extends Overlay {

	private MyLocationDetail myLocation;

	/**
	 * One anti-aliased paint is reused for both circles, with its colour switched between them.
	 */
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyLocationOverlay(Context context, MapView mapView, MyLocationDetail myLocation) {
		this.myLocation = myLocation;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Point point = mapView.getProjection().toPixels(myLocation.location, null);
		paint.setColor(Color.WHITE);
		// The radii are in pixels, 10 and then 7, which leaves a 3-pixel white ring around the
		// blue centre.
		canvas.drawCircle(point.x, point.y, 10, paint);
		paint.setColor(Color.rgb(30, 110, 230));
		canvas.drawCircle(point.x, point.y, 7, paint);
	}
}

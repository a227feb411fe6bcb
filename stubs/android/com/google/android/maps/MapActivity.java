/*
 * Stand-in for com.google.android.maps.MapActivity (Google Maps for Android v1), written for this
 * app's callers only: a plain Activity that holds MapViews.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	/** Whether the activity shows a route; the Maps terms asked every map screen to say. */
	protected abstract boolean isRouteDisplayed();
}

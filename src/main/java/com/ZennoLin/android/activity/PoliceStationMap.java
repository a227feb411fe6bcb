/*
 * Shows the station map screen. It recomputes the global screen scale factors from the display
 * size, resizes and restyles the layout, and configures the custom map view. The search button
 * pans the map to the device's current location as given by Helper.
 */
package com.ZennoLin.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ZennoLin.android.R;
import com.ZennoLin.android.util.Global;
import com.ZennoLin.android.util.Helper;
import com.ZennoLin.android.view.PoliceStationMapView;
import com.google.android.maps.MapActivity;

public class PoliceStationMap extends MapActivity{
	PoliceStationMapView mapView;
	/**
	 * Required by MapActivity; returning false reports that no route is shown.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.a_station_map);
		
		Global.current_activity=this;
		
		final RelativeLayout background = (RelativeLayout)findViewById(R.id.background);
		
		WindowManager windowManager = getWindowManager(); 
		Display display = windowManager.getDefaultDisplay(); 
		double width = display.getWidth(); 
		double height = display.getHeight(); 
        // Overwrites the shared scale factors that resize code on other screens reads, e.g. a 720
        // wide display against a WIDTH of 480 gives 1.5.
        Global.Scale_W_P= width / Global.WIDTH;
		Global.Scale_H_P = height / Global.HEIGHT;
		
		if (Global.Scale_W_P != 1 || Global.Scale_H_P != 1) {
			// Hidden until the delayed resize has run, so the unscaled layout is not shown first.
			background.setVisibility(View.GONE);
			
			new Handler().postDelayed(new Runnable() {
                
                @Override
                public void run() {
                	Helper.ResizeRelativeLayout(background, Global.Scale_W_P, Global.Scale_H_P);
                    background.setVisibility(View.VISIBLE);
                }

            }, 100);
		}
        
        try {
			Helper.changeFonts(background);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Button search = (Button)findViewById(R.id.search);
		mapView = (PoliceStationMapView)findViewById(R.id.map);
		mapView.setTraffic(true);
		mapView.setSatellite(false);
		mapView.setStreetView(true);
		// Flag is set before mapView.init is called.
		Global.isNeedAdjustZoomlevel = true;
		mapView.init(this);
		search.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				mapView.animateTo(Helper.getMyCurrenLocation());
				
			}
		});
	}
}

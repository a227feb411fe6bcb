/*
 * Shows a map screen that scales and restyles its layout, turns on traffic and street view, and
 * recenters the map on the device position when the search button is pressed. onCreate records
 * itself in Global.current_activity and sets Global.isNeedAdjustZoomlevel before calling
 * mapView.init.
 */
package com.ZennoLin.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ZennoLin.android.R;
import com.ZennoLin.android.util.Global;
import com.ZennoLin.android.util.Helper;
import com.ZennoLin.android.view.WeekMapView;
import com.google.android.maps.MapActivity;

public class CrimeMap extends MapActivity
{
	WeekMapView mapView;
	
	@Override
	protected boolean isRouteDisplayed()
	{
		// No route is drawn on this map.
		return false;
	}
	
	 @Override
	 protected void onCreate( Bundle icicle ) 
	 {
	    super.onCreate( icicle );
	
	    super.setContentView(R.layout.a_week_map);
	    
	    Global.current_activity = this;
	    
	    RelativeLayout background = (RelativeLayout) findViewById(R.id.background);
		
	    // A failure while resizing or changing fonts is only logged, so the map is still set up.
	    try
		{
			Helper.DoResize(background, Global.Scale_W_P, Global.Scale_H_P);
		}

		catch (Exception e)
		{
			e.printStackTrace();
		}
		   try
		   {
				Helper.changeFonts(background);
		   }
		   catch(Exception e)
		   {
			   e.printStackTrace(); 
		   }
		    
		   final Button search = (Button) findViewById(R.id.search);
		   
		    mapView = (WeekMapView) findViewById( R.id.map );
	        mapView.setTraffic(true);
	        mapView.setSatellite(false);
	        mapView.setStreetView(true);
	        
	        Global.isNeedAdjustZoomlevel = true;
	        
	        mapView.init(this);
	        
	        search.setOnClickListener( new Button.OnClickListener(){
	        	
	        	@Override
	        	public void onClick(View v)
	        	{
	        	  // Each press moves the map to the position Helper reports at that moment.
	        	  mapView.animateTo(Helper.getMyCurrenLocation());
	        	}}
	              );
	 }
}

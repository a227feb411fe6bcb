/*
 * Runs as a started service that listens for location updates and keeps the newest fix in a static
 * field that any code in the process can read. onCreate seeds that field from each enabled
 * provider's last known fix and subscribes to those providers. onDestroy unsubscribes.
 * Helper.getMyCurrenLocation reads mLocation directly instead of binding to the service.
 */
package com.ZennoLin.android.rpc;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Follows the location providers while it runs and keeps the last fix in mLocation. ZennoLin
 * starts it by the action "com.ZennoLin.android.rpc.IGpsService"; the exit popup stops it by
 * "com.ZennoLin.intent.action.IGpsService".
 */
public class GpsService extends Service implements LocationListener
{
	/**
	 * It is static, so it outlives the service instance: it keeps the last fix after the service
	 * stops and stays null until some fix arrives.
	 */
	public static Location mLocation;

	private LocationManager locationManager;

	@Override
	public void onCreate()
	{
		super.onCreate();
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// The network provider is read first and GPS second, so when both have a last fix the GPS
		// one is kept.
		for (String provider : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }) {
			if (locationManager.isProviderEnabled(provider)) {
				Location last = locationManager.getLastKnownLocation(provider);
				if (last != null) {
					mLocation = last;
				}
				// Updates come at most every 10000 ms and only after a move of 10 m. A provider
				// that is disabled here is not subscribed later, because onProviderEnabled does
				// nothing.
				locationManager.requestLocationUpdates(provider, 10000, 10, this);
			}
		}
	}

	@Override
	public void onDestroy()
	{
		// Removes this listener from every provider it was registered with, so no further fixes
		// reach the stopped service.
		locationManager.removeUpdates(this);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		// Returns null, so the service can only be started and stopped, not bound.
		return null;
	}

	@Override
	public void onLocationChanged(Location location)
	{
		mLocation = location;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
	}

	@Override
	public void onProviderEnabled(String provider)
	{
	}

	@Override
	public void onProviderDisabled(String provider)
	{
	}
}

/*
 * Wraps one map GeoPoint in a public field set by the constructor.
 */
package com.ZennoLin.android.entity;

import com.google.android.maps.GeoPoint;

public class MyLocationDetail 
{
	 public GeoPoint location;
	 
	 public MyLocationDetail(GeoPoint location)
	 {
		 this.location = location;
	 }
}

package com.ZennoLin.android.view;

/** Maps's Mode. */
public enum MapMode {

	/** Traffic. */
	Traffic,

	/** Satellite. */
	Satellite,

	/** Street view. */
	StreetView, Normal

}

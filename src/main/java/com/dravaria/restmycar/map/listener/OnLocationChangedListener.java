package com.dravaria.restmycar.map.listener;

import android.location.Location;

/**
 * Hears the activity's current location whenever it changes.
 */
public interface OnLocationChangedListener {

	void onLocationChanged(Location location);
}

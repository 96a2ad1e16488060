package com.google.android.gms.location;

import android.location.Location;

/**
 * Plain stand-in for Google Play services (a host program on the phone, not here): the location
 * callback the app implements.
 */
public interface LocationListener {
	void onLocationChanged(Location location);
}

package com.google.android.gms.maps.model;

/**
 * Plain stand-in for Google Play services' map (a host program on the phone, not here): the part
 * of the world the map view shows.
 */
public final class VisibleRegion {
	public final LatLngBounds latLngBounds;

	public VisibleRegion(LatLngBounds latLngBounds) {
		this.latLngBounds = latLngBounds;
	}
}

package com.google.android.gms.maps.model;

/**
 * Plain stand-in for Google Play services' map (a host program on the phone, not here): where the
 * camera looks and at which zoom level (256 * 2^zoom pixels span the world). It never tilts or
 * turns.
 */
public final class CameraPosition {
	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	@Override
	public String toString() {
		return "CameraPosition{target=" + target + ", zoom=" + zoom + "}";
	}
}

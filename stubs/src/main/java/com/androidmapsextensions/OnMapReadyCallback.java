package com.androidmapsextensions;

/**
 * Plain stand-in for the map wrapper over Google Play services' map (not here): told when the
 * map is ready.
 */
public interface OnMapReadyCallback {
	void onMapReady(GoogleMap googleMap);
}

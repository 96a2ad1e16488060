package com.androidmapsextensions.utils;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.List;

/**
 * Plain stand-in for the map wrapper over Google Play services' map (not here): bounds helper.
 */
public class LatLngBoundsUtils {

	/**
	 * The smallest bounds centred on center that hold every position: each side lies as far from
	 * the centre as the farthest position in that direction, on either side.
	 */
	public static LatLngBounds fromCenterAndPositions(LatLng center, List<LatLng> positions) {
		double latitudeSpan = 0;
		double longitudeSpan = 0;
		for (LatLng position : positions) {
			latitudeSpan = Math.max(latitudeSpan, Math.abs(position.latitude - center.latitude));
			longitudeSpan = Math.max(longitudeSpan, Math.abs(position.longitude - center.longitude));
		}
		return new LatLngBounds(new LatLng(center.latitude - latitudeSpan, center.longitude - longitudeSpan),
				new LatLng(center.latitude + latitudeSpan, center.longitude + longitudeSpan));
	}
}

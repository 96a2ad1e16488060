package com.androidmapsextensions;

import com.google.android.gms.maps.model.BitmapDescriptor;

/**
 * Plain stand-in for the map wrapper over Google Play services' map (not here): the look of a
 * cluster marker. The map copies the values when it makes the cluster.
 */
public class ClusterOptions {
	BitmapDescriptor icon;
	float anchorU = 0.5f;
	float anchorV = 1;

	public ClusterOptions anchor(float u, float v) {
		anchorU = u;
		anchorV = v;
		return this;
	}

	public ClusterOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}
}

package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Plain stand-in for Google Play services' map (a host program on the phone, not here): the image
 * of a marker, either a bitmap or a drawable resource id. Nothing draws it; the getters let a
 * reader see which image a marker would show.
 */
public final class BitmapDescriptor {
	private final Bitmap bitmap;
	private final int resourceId;

	BitmapDescriptor(Bitmap bitmap, int resourceId) {
		this.bitmap = bitmap;
		this.resourceId = resourceId;
	}

	/**
	 * The bitmap given to BitmapDescriptorFactory.fromBitmap, or null for a resource image.
	 */
	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * The id given to BitmapDescriptorFactory.fromResource, or 0 for a bitmap image.
	 */
	public int getResourceId() {
		return resourceId;
	}
}

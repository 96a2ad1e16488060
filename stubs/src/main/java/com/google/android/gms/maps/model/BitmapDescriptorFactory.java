package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Plain stand-in for Google Play services' map (a host program on the phone, not here): makes
 * marker images.
 */
public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromBitmap(Bitmap image) {
		return new BitmapDescriptor(image, 0);
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(null, resourceId);
	}
}

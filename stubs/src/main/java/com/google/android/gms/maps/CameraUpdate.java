package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Plain stand-in for Google Play services' map (a host program on the phone, not here): a camera
 * move made by CameraUpdateFactory. applyTo, which the stand-in map calls, works out the new camera
 * from the current projection; zoom stays within 2..21.
 */
public final class CameraUpdate {
	static final float MIN_ZOOM = 2;
	static final float MAX_ZOOM = 21;

	private final LatLng latLng;
	private final float zoom;
	private final LatLngBounds bounds;
	private final int padding;
	private final Point focus;

	CameraUpdate(LatLng latLng, float zoom, LatLngBounds bounds, int padding, Point focus) {
		this.latLng = latLng;
		this.zoom = zoom;
		this.bounds = bounds;
		this.padding = padding;
		this.focus = focus;
	}

	public CameraPosition applyTo(Projection projection) {
		if (latLng != null) {
			return new CameraPosition(latLng, clamp(zoom));
		}
		if (bounds != null) {
			return fitBounds(projection);
		}
		return zoomAround(projection);
	}

	/**
	 * The zoom at which the bounds, plus padding on every side, just fit the view inside the map's
	 * padding; the camera looks at the middle of the bounds.
	 */
	private CameraPosition fitBounds(Projection projection) {
		double west = Projection.worldX(bounds.southwest.longitude);
		double dx = Projection.worldX(bounds.northeast.longitude) - west;
		if (dx < 0) {
			dx += Projection.WORLD;
		}
		double north = Projection.worldY(bounds.northeast.latitude);
		double dy = Projection.worldY(bounds.southwest.latitude) - north;
		double availableWidth = Math.max(1, projection.getInnerWidth() - 2 * padding);
		double availableHeight = Math.max(1, projection.getInnerHeight() - 2 * padding);
		double fit = MAX_ZOOM;
		if (dx > 0) {
			fit = Math.min(fit, Math.log(availableWidth / dx) / Math.log(2));
		}
		if (dy > 0) {
			fit = Math.min(fit, Math.log(availableHeight / dy) / Math.log(2));
		}
		LatLng center = new LatLng(Projection.latitude(north + dy / 2), Projection.longitude(west + dx / 2));
		return new CameraPosition(center, clamp((float) fit));
	}

	/**
	 * Zooms by the amount while the position under the focus point (the view's middle when none)
	 * stays under it.
	 */
	private CameraPosition zoomAround(Projection projection) {
		CameraPosition camera = projection.getCamera();
		double offsetX = focus == null ? 0 : focus.x - projection.getCenterX();
		double offsetY = focus == null ? 0 : focus.y - projection.getCenterY();
		float newZoom = clamp(camera.zoom + zoom);
		double oldScale = Math.pow(2, camera.zoom);
		double newScale = Math.pow(2, newZoom);
		double x = Projection.worldX(camera.target.longitude) + offsetX / oldScale - offsetX / newScale;
		double y = Projection.worldY(camera.target.latitude) + offsetY / oldScale - offsetY / newScale;
		return new CameraPosition(new LatLng(Projection.latitude(y), Projection.longitude(x)), newZoom);
	}

	private static float clamp(float zoom) {
		return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
	}
}

package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Plain stand-in for Google Play services' map (a host program on the phone, not here): turns
 * positions into points of the map view and back, in Web-Mercator at the camera's zoom. The world
 * is 256 * 2^zoom pixels wide; the camera target sits in the middle of the view inside the map's
 * padding.
 */
public class Projection {
	static final double WORLD = 256;

	private final CameraPosition camera;
	private final int width;
	private final int height;
	private final int innerWidth;
	private final int innerHeight;
	private final double centerX;
	private final double centerY;

	/**
	 * This stub is built straight from a camera, a view size and padding, while in the library
	 * apps get a Projection only from GoogleMap.getProjection.
	 */
	public Projection(CameraPosition camera, int width, int height, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
		this.camera = camera;
		this.width = width;
		this.height = height;
		this.innerWidth = width - paddingLeft - paddingRight;
		this.innerHeight = height - paddingTop - paddingBottom;
		this.centerX = paddingLeft + innerWidth / 2.0;
		this.centerY = paddingTop + innerHeight / 2.0;
	}

	public Point toScreenLocation(LatLng location) {
		double scale = Math.pow(2, camera.zoom);
		double dx = worldX(location.longitude) - worldX(camera.target.longitude);
		// the nearest copy of the world
		if (dx < -WORLD / 2) {
			dx += WORLD;
		} else if (dx >= WORLD / 2) {
			dx -= WORLD;
		}
		double dy = worldY(location.latitude) - worldY(camera.target.latitude);
		return new Point((int) Math.round(centerX + dx * scale), (int) Math.round(centerY + dy * scale));
	}

	public LatLng fromScreenLocation(Point point) {
		double scale = Math.pow(2, camera.zoom);
		double wx = worldX(camera.target.longitude) + (point.x - centerX) / scale;
		double wy = worldY(camera.target.latitude) + (point.y - centerY) / scale;
		return new LatLng(latitude(wy), longitude(wx));
	}

	/**
	 * Only the bounds are filled here; the library's VisibleRegion also gives the four corner
	 * points nearLeft, nearRight, farLeft and farRight.
	 */
	public VisibleRegion getVisibleRegion() {
		LatLng southwest = fromScreenLocation(new Point(0, height));
		LatLng northeast = fromScreenLocation(new Point(width, 0));
		if (width / Math.pow(2, camera.zoom) >= WORLD) {
			southwest = new LatLng(southwest.latitude, -180);
			northeast = new LatLng(northeast.latitude, 180);
		}
		return new VisibleRegion(new LatLngBounds(southwest, northeast));
	}

	CameraPosition getCamera() {
		return camera;
	}

	int getInnerWidth() {
		return innerWidth;
	}

	int getInnerHeight() {
		return innerHeight;
	}

	double getCenterX() {
		return centerX;
	}

	double getCenterY() {
		return centerY;
	}

	static double worldX(double longitude) {
		return (longitude + 180) / 360 * WORLD;
	}

	static double worldY(double latitude) {
		double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * WORLD;
	}

	static double longitude(double worldX) {
		return worldX / WORLD * 360 - 180;
	}

	static double latitude(double worldY) {
		return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY / WORLD))));
	}
}

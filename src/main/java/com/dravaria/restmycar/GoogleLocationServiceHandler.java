package com.dravaria.restmycar;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.dravaria.restmycar.util.MyLog;
import com.google.android.gms.location.LocationListener;

/**
 * Hands the fixes of Android's location providers to a listener while the client is initialized.
 */
public class GoogleLocationServiceHandler {

	/** Fixes are asked for at most this often, in milliseconds. */
	private static final long UPDATE_INTERVAL = 10 * 1000;

	/** Fixes closer than this to the last one, in metres, are not reported. */
	private static final float UPDATE_DISTANCE = 10;

	private final Context context;
	private final LocationListener listener;
	private LocationManager locationManager;
	private boolean connected;

	private final android.location.LocationListener providerListener = new android.location.LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			listener.onLocationChanged(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public GoogleLocationServiceHandler(Context context, LocationListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Asks every enabled provider for updates.
	 */
	public void initLocationClient() {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager == null) {
			return;
		}
		try {
			for (String provider : locationManager.getProviders(true)) {
				if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
					locationManager.requestLocationUpdates(provider, UPDATE_INTERVAL, UPDATE_DISTANCE, providerListener);
				}
			}
			connected = true;
		} catch (SecurityException e) {
			MyLog.w("No permission to read the location", e);
		}
	}

	public void releaseLocationClient() {
		if (locationManager != null) {
			locationManager.removeUpdates(providerListener);
		}
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	/**
	 * @return the best last known fix of the providers, or the fallback when none is better
	 */
	public Location getLocation(Location fallback) {
		Location best = fallback;
		if (locationManager == null) {
			return best;
		}
		try {
			for (String provider : locationManager.getProviders(true)) {
				Location location = locationManager.getLastKnownLocation(provider);
				if (location != null && Util.isBetterLocation(location, best)) {
					best = location;
				}
			}
		} catch (SecurityException e) {
			MyLog.w("No permission to read the location", e);
		}
		return best;
	}
}

package com.dravaria.restmycar;

/**
 * Features that a build may offer; each names an integer resource, non-zero meaning on
 * ({@link ParkingApplication#hasFeature(Feature)}).
 */
public enum Feature {
	ParkMyCar(R.integer.value_feature_park_my_car),
	SplashAdvertisment(R.integer.value_feature_splash_advertisment),
	OnlineReservation(R.integer.value_feature_online_reservation);

	private final int resourceId;

	private Feature(int resourceId) {
		this.resourceId = resourceId;
	}

	public int resourceId() {
		return resourceId;
	}
}

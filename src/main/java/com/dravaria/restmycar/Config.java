package com.dravaria.restmycar;

/**
 * Build-time switches of the app; each names an integer resource, non-zero meaning on
 * ({@link ParkingApplication#hasConfig(Config)}).
 */
public enum Config {
	/** Show occupancy as a traffic light and label instead of free place counts. */
	ShowTrafficLight(R.integer.value_config_show_traffic_light);

	private final int resourceId;

	private Config(int resourceId) {
		this.resourceId = resourceId;
	}

	public int resourceId() {
		return resourceId;
	}
}

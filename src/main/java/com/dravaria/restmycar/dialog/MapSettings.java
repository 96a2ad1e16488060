package com.dravaria.restmycar.dialog;

/**
 * The choices of the map screen: the map type (as GoogleMap.setMapType takes it) and whether
 * traffic is shown.
 */
public class MapSettings implements Settings {

	private int displayType;
	private boolean trafficInfo;

	public int getDisplayType() {
		return displayType;
	}

	public void setDisplayType(int displayType) {
		this.displayType = displayType;
	}

	public boolean isTrafficInfo() {
		return trafficInfo;
	}

	public void setTrafficInfo(boolean trafficInfo) {
		this.trafficInfo = trafficInfo;
	}
}

package com.androidmapsextensions;

/**
 * Plain stand-in for the map wrapper over Google Play services' map (not here): how the map
 * groups markers. Nearby markers of one cluster group become a cluster when there are at least
 * minMarkersCount of them (never fewer than 2).
 */
public class ClusteringSettings {
	int minMarkersCount = 2;
	ClusterOptionsProvider clusterOptionsProvider;
	boolean addMarkersDynamically;

	public ClusteringSettings minMarkersCount(int minMarkersCount) {
		this.minMarkersCount = minMarkersCount;
		return this;
	}

	public ClusteringSettings clusterOptionsProvider(ClusterOptionsProvider clusterOptionsProvider) {
		this.clusterOptionsProvider = clusterOptionsProvider;
		return this;
	}

	/**
	 * Kept only: the stand-in holds every marker in memory and draws none, so there is nothing to
	 * add later.
	 */
	public ClusteringSettings addMarkersDynamically(boolean addMarkersDynamically) {
		this.addMarkersDynamically = addMarkersDynamically;
		return this;
	}
}

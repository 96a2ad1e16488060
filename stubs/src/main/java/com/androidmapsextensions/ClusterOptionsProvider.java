package com.androidmapsextensions;

import java.util.List;

/**
 * Plain stand-in for the map wrapper over Google Play services' map (not here): gives the look of
 * a cluster from its markers.
 */
public interface ClusterOptionsProvider {
	ClusterOptions getClusterOptions(List<Marker> markers);
}

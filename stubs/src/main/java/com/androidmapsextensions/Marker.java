package com.androidmapsextensions;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Plain stand-in for the map wrapper over Google Play services' map (not here): a marker on the
 * stand-in map, or a cluster of markers that the map made. It carries its data; nothing draws it.
 */
public class Marker {
	private final GoogleMap map;
	private final List<Marker> clusterMarkers;
	private LatLng position;
	private String title;
	private String snippet;
	private BitmapDescriptor icon;
	private float anchorU;
	private float anchorV;
	private Object data;
	private int clusterGroup;
	private boolean draggable;

	Marker(GoogleMap map, MarkerOptions options) {
		this.map = map;
		this.clusterMarkers = null;
		position = options.position;
		title = options.title;
		snippet = options.snippet;
		icon = options.icon;
		anchorU = options.anchorU;
		anchorV = options.anchorV;
		data = options.data;
		clusterGroup = options.clusterGroup;
	}

	Marker(GoogleMap map, LatLng position, List<Marker> clusterMarkers, ClusterOptions options) {
		this.map = map;
		this.position = position;
		this.clusterMarkers = clusterMarkers;
		if (options != null) {
			icon = options.icon;
			anchorU = options.anchorU;
			anchorV = options.anchorV;
		}
	}

	public boolean isCluster() {
		return clusterMarkers != null;
	}

	/**
	 * The markers of a cluster, as they were grouped; empty for a plain marker.
	 */
	public List<Marker> getMarkers() {
		if (clusterMarkers == null) {
			return Collections.emptyList();
		}
		return new ArrayList<>(clusterMarkers);
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		if (!isCluster()) {
			map.markersChanged();
		}
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
	}

	public void setAnchor(float u, float v) {
		anchorU = u;
		anchorV = v;
	}

	public void setClusterGroup(int clusterGroup) {
		this.clusterGroup = clusterGroup;
		map.markersChanged();
	}

	public void setDraggable(boolean draggable) {
		this.draggable = draggable;
	}

	public void remove() {
		map.removeMarker(this);
	}

	int getClusterGroup() {
		return clusterGroup;
	}

	boolean isDraggable() {
		return draggable;
	}
}

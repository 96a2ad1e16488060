package com.androidmapsextensions;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Plain stand-in for the map wrapper over Google Play services' map (not here). It draws nothing:
 * it keeps markers, camera, padding, map type, traffic and listeners in memory, projects positions
 * onto its fragment's view in Web-Mercator, takes its own location fixes from Android's
 * LocationManager while the my-location layer is on and the fragment is resumed, and groups
 * nearby markers (within CLUSTER_DISTANCE_DP at the current zoom) of one cluster group into
 * cluster markers. The perform* methods play the user's taps, which only a screen could give.
 */
public class GoogleMap {
	/** Markers closer than this on screen fall into one cluster. */
	static final int CLUSTER_DISTANCE_DP = 60;
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	public static final int MAP_TYPE_TERRAIN = 3;
	public static final int MAP_TYPE_HYBRID = 4;

	private final SupportMapFragment fragment;
	private final List<Marker> markers = new ArrayList<>();
	private List<Marker> displayedMarkers;
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
	private int paddingLeft;
	private int paddingTop;
	private int paddingRight;
	private int paddingBottom;
	private int mapType = MAP_TYPE_NORMAL;
	private boolean trafficEnabled;
	private boolean myLocationEnabled;
	private boolean resumed;
	private LocationManager locationManager;
	private Location myLocation;
	private ClusteringSettings clusteringSettings;
	private Marker infoWindowMarker;
	private View infoWindow;
	private InfoWindowAdapter infoWindowAdapter;
	private OnMarkerClickListener onMarkerClickListener;
	private OnInfoWindowClickListener onInfoWindowClickListener;
	private OnMyLocationChangeListener onMyLocationChangeListener;
	private OnMapLongClickListener onMapLongClickListener;
	private OnMarkerDragListener onMarkerDragListener;

	private final LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			myLocation = location;
			if (onMyLocationChangeListener != null) {
				onMyLocationChangeListener.onMyLocationChange(location);
			}
		}
	};

	GoogleMap(SupportMapFragment fragment) {
		this.fragment = fragment;
		this.resumed = fragment.isResumed();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		markersChanged();
		return marker;
	}

	/**
	 * The markers as the map shows them: every marker outside a cluster, and the clusters.
	 */
	public List<Marker> getDisplayedMarkers() {
		if (displayedMarkers == null) {
			displayedMarkers = cluster();
		}
		return new ArrayList<>(displayedMarkers);
	}

	public void setClustering(ClusteringSettings clusteringSettings) {
		this.clusteringSettings = clusteringSettings;
		markersChanged();
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void moveCamera(CameraUpdate update) {
		CameraPosition newCamera = update.applyTo(getProjection());
		if (newCamera.zoom != camera.zoom) {
			markersChanged();
		}
		camera = newCamera;
	}

	/**
	 * Moves at once: there is nothing to animate.
	 */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	/**
	 * The projection of the camera onto the fragment's view; before the view has a size, onto the
	 * display's.
	 */
	public Projection getProjection() {
		View view = fragment.getView();
		int width = view != null ? view.getWidth() : 0;
		int height = view != null ? view.getHeight() : 0;
		if (width <= 0 || height <= 0) {
			DisplayMetrics metrics = displayMetrics();
			width = metrics != null ? metrics.widthPixels : 480;
			height = metrics != null ? metrics.heightPixels : 800;
		}
		return new Projection(camera, width, height, paddingLeft, paddingTop, paddingRight, paddingBottom);
	}

	public void setPadding(int left, int top, int right, int bottom) {
		paddingLeft = left;
		paddingTop = top;
		paddingRight = right;
		paddingBottom = bottom;
	}

	public int getMapType() {
		return mapType;
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
	}

	public boolean isTrafficEnabled() {
		return trafficEnabled;
	}

	public void setTrafficEnabled(boolean trafficEnabled) {
		this.trafficEnabled = trafficEnabled;
	}

	public void setMyLocationEnabled(boolean myLocationEnabled) {
		this.myLocationEnabled = myLocationEnabled;
		updateLocationUpdates();
	}

	/**
	 * The last fix of the my-location layer; null while the layer is off or has no fix.
	 */
	public Location getMyLocation() {
		return myLocationEnabled ? myLocation : null;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter infoWindowAdapter) {
		this.infoWindowAdapter = infoWindowAdapter;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener onMarkerClickListener) {
		this.onMarkerClickListener = onMarkerClickListener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener onInfoWindowClickListener) {
		this.onInfoWindowClickListener = onInfoWindowClickListener;
	}

	public void setOnMyLocationChangeListener(OnMyLocationChangeListener onMyLocationChangeListener) {
		this.onMyLocationChangeListener = onMyLocationChangeListener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener onMapLongClickListener) {
		this.onMapLongClickListener = onMapLongClickListener;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener onMarkerDragListener) {
		this.onMarkerDragListener = onMarkerDragListener;
	}

	/**
	 * A tap on a shown marker. Unless the click listener consumes it, the camera centres on the
	 * marker and its info window opens (the adapter's view, or its contents).
	 */
	public void performMarkerClick(Marker marker) {
		if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) {
			return;
		}
		camera = new CameraPosition(marker.getPosition(), camera.zoom);
		infoWindowMarker = marker;
		infoWindow = null;
		if (infoWindowAdapter != null) {
			infoWindow = infoWindowAdapter.getInfoWindow(marker);
			if (infoWindow == null) {
				infoWindow = infoWindowAdapter.getInfoContents(marker);
			}
		}
	}

	/**
	 * The open info window's view from the adapter, or null.
	 */
	public View getInfoWindow() {
		return infoWindowMarker != null ? infoWindow : null;
	}

	/**
	 * A tap on the open info window; false when none is open.
	 */
	public boolean performInfoWindowClick() {
		if (infoWindowMarker == null) {
			return false;
		}
		if (onInfoWindowClickListener != null) {
			onInfoWindowClickListener.onInfoWindowClick(infoWindowMarker);
		}
		return true;
	}

	public void performMapLongClick(LatLng latLng) {
		if (onMapLongClickListener != null) {
			onMapLongClickListener.onMapLongClick(latLng);
		}
	}

	/**
	 * Drags a draggable marker to the position; false for one that is not draggable.
	 */
	public boolean performMarkerDrag(Marker marker, LatLng to) {
		if (!marker.isDraggable()) {
			return false;
		}
		if (onMarkerDragListener != null) {
			onMarkerDragListener.onMarkerDragStart(marker);
		}
		marker.setPosition(to);
		if (onMarkerDragListener != null) {
			onMarkerDragListener.onMarkerDrag(marker);
			onMarkerDragListener.onMarkerDragEnd(marker);
		}
		return true;
	}

	void markersChanged() {
		displayedMarkers = null;
	}

	void removeMarker(Marker marker) {
		markers.remove(marker);
		if (marker == infoWindowMarker) {
			infoWindowMarker = null;
		}
		markersChanged();
	}

	void setResumed(boolean resumed) {
		this.resumed = resumed;
		updateLocationUpdates();
	}

	/**
	 * Listens while the my-location layer is on and the fragment is resumed. On starting, a newer
	 * last known fix is reported as the first one.
	 */
	private void updateLocationUpdates() {
		boolean listen = myLocationEnabled && resumed && fragment.getActivity() != null;
		if (listen == (locationManager != null)) {
			return;
		}
		if (!listen) {
			locationManager.removeUpdates(locationListener);
			locationManager = null;
			return;
		}
		locationManager = (LocationManager) fragment.getActivity().getSystemService(Context.LOCATION_SERVICE);
		List<String> providers = locationManager.getAllProviders();
		Location newest = null;
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			if (providers.contains(provider)) {
				Location last = locationManager.getLastKnownLocation(provider);
				if (last != null && (newest == null || last.getTime() > newest.getTime())) {
					newest = last;
				}
				locationManager.requestLocationUpdates(provider, 0, 0, locationListener, Looper.getMainLooper());
			}
		}
		if (newest != null && (myLocation == null || newest.getTime() > myLocation.getTime())) {
			locationListener.onLocationChanged(newest);
		}
	}

	/**
	 * Groups the clustered markers, group by group: taking the markers in the order they were
	 * added, each one not yet placed gathers the unplaced markers of its group within the cluster
	 * distance of it; with at least minMarkersCount of them they become one cluster at their mean
	 * position, otherwise the marker stands alone.
	 */
	private List<Marker> cluster() {
		List<Marker> result = new ArrayList<>();
		Map<Integer, List<Marker>> groups = new LinkedHashMap<>();
		for (Marker marker : markers) {
			if (clusteringSettings == null || marker.getClusterGroup() < 0) {
				result.add(marker);
			} else {
				List<Marker> group = groups.get(marker.getClusterGroup());
				if (group == null) {
					group = new ArrayList<>();
					groups.put(marker.getClusterGroup(), group);
				}
				group.add(marker);
			}
		}
		if (groups.isEmpty()) {
			return result;
		}
		Projection projection = getProjection();
		DisplayMetrics metrics = displayMetrics();
		double distance = CLUSTER_DISTANCE_DP * (metrics != null ? metrics.density : 1);
		int minCount = Math.max(2, clusteringSettings.minMarkersCount);
		for (List<Marker> group : groups.values()) {
			Point[] points = new Point[group.size()];
			for (int i = 0; i < points.length; i++) {
				points[i] = projection.toScreenLocation(group.get(i).getPosition());
			}
			boolean[] placed = new boolean[points.length];
			for (int i = 0; i < points.length; i++) {
				if (placed[i]) {
					continue;
				}
				List<Integer> near = new ArrayList<>();
				near.add(i);
				for (int j = i + 1; j < points.length; j++) {
					if (!placed[j] && Math.hypot(points[j].x - points[i].x, points[j].y - points[i].y) <= distance) {
						near.add(j);
					}
				}
				if (near.size() < minCount) {
					placed[i] = true;
					result.add(group.get(i));
					continue;
				}
				List<Marker> members = new ArrayList<>();
				double latitude = 0;
				double longitude = 0;
				for (int index : near) {
					placed[index] = true;
					Marker member = group.get(index);
					members.add(member);
					latitude += member.getPosition().latitude;
					longitude += member.getPosition().longitude;
				}
				ClusterOptions options = null;
				if (clusteringSettings.clusterOptionsProvider != null) {
					options = clusteringSettings.clusterOptionsProvider.getClusterOptions(new ArrayList<>(members));
				}
				LatLng position = new LatLng(latitude / members.size(), longitude / members.size());
				result.add(new Marker(this, position, members, options));
			}
		}
		return result;
	}

	private DisplayMetrics displayMetrics() {
		return fragment.getActivity() != null ? fragment.getActivity().getResources().getDisplayMetrics() : null;
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMyLocationChangeListener {
		void onMyLocationChange(Location location);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng latLng);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}
}

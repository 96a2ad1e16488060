package com.androidmapsextensions;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Plain stand-in for the map wrapper over Google Play services' map (not here): a fragment whose
 * view is an empty FrameLayout and whose stand-in GoogleMap lives as long as the fragment.
 */
public class SupportMapFragment extends Fragment {
	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(getActivity());
	}

	/**
	 * The map is ready at once, so the callback runs before this returns.
	 */
	public void getExtendedMapAsync(OnMapReadyCallback callback) {
		if (map == null) {
			map = new GoogleMap(this);
		}
		callback.onMapReady(map);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (map != null) {
			map.setResumed(true);
		}
	}

	@Override
	public void onPause() {
		if (map != null) {
			map.setResumed(false);
		}
		super.onPause();
	}
}

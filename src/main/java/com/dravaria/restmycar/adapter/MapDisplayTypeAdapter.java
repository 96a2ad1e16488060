package com.dravaria.restmycar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.androidmapsextensions.GoogleMap;
import com.dravaria.restmycar.R;

import java.util.List;

/**
 * class MapDisplayTypeAdapter
 * 
 * Implements an adapter which combines string icons and integers for selectors
 * which show an integer items as icons and text. This makes it easy to
 * translate the integer values into icon (by resource ids) and text. It is
 * based on a array adapter, since the text views are simple.
 * 
 */

public class MapDisplayTypeAdapter extends ArrayAdapter<Integer> {

	/**
	 * Constructor
	 * 
	 * @param context the application context
	 * @param objects an array of integer to be managed by the adapter.
	 */
	public MapDisplayTypeAdapter(Context context, Integer[] objects) {
		// Both layouts have a TextView root, so the icon and text below are applied for either
		// constructor.
		super(context, android.R.layout.simple_spinner_item, objects);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	/**
	 * Constructor
	 * 
	 * @param context the application context
	 * @param objects a list of integer to be managed by the adapter.
	 */
	public MapDisplayTypeAdapter(Context context, List<Integer> objects) {
		super(context, android.R.layout.simple_list_item_1, objects);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	/**
	 * get the next view in the adapter
	 * 
	 * @param position the position of the requested view
	 * @param convertView the old view from the super class to be possibly
	 *            overwritten.
	 * @param parent the parent view group of the adapter to layout the icons
	 *            correctly.
	 * @return the requested view.
	 */
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// This mapping must stay in step with getView so the dropdown and the selected item show
		// the same text and icon.
		View v = super.getDropDownView(position, convertView, parent);
		// The gap dimension is resolved to pixels for the current screen density.
		int padding = getContext().getResources().getDimensionPixelSize(R.dimen.default_gap);
		// Unboxing a null item throws NullPointerException.
		int type = getItem(position);
		if (v instanceof TextView) {
			TextView textView = (TextView) v;
			// map types: 1 normal, 2 satellite, 3 terrain, 4 hybrid
			switch (type) {
			case GoogleMap.MAP_TYPE_NORMAL:
				textView.setText(R.string.cmd_street_view);
				textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.map_map, 0, 0, 0);
				textView.setCompoundDrawablePadding(padding);
				break;
			case GoogleMap.MAP_TYPE_SATELLITE:
				textView.setText(R.string.cmd_satellite_view);
				textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.map_satelitte, 0, 0, 0);
				textView.setCompoundDrawablePadding(padding);
				break;
			case GoogleMap.MAP_TYPE_TERRAIN:
				textView.setText(R.string.cmd_terrain_view);
				textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.map_terrain, 0, 0, 0);
				textView.setCompoundDrawablePadding(padding);
				break;
			// Hybrid reuses the satellite icon and differs only in its label.
			case GoogleMap.MAP_TYPE_HYBRID:
				textView.setText(R.string.cmd_hybrid_view);
				textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.map_satelitte, 0, 0, 0);
				textView.setCompoundDrawablePadding(padding);
				break;
			}
		}
		return v;
	}

	/**
	 * get the next view in the adapter
	 * 
	 * @param position the position of the requested view
	 * @param convertView the old view from the super class to be possibly
	 *            overwritten.
	 * @param parent the parent view group of the adapter to layout the icons
	 *            correctly.
	 * @return the requested view.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This mapping must stay in step with getDropDownView so the closed spinner shows the same
		// text and icon.
		View v = super.getView(position, convertView, parent);
		int padding = getContext().getResources().getDimensionPixelSize(R.dimen.default_gap);
		// Unboxing a null item throws NullPointerException.
		int type = getItem(position);
		if (v instanceof TextView) {
			TextView textView = (TextView) v;
			// map types: 1 normal, 2 satellite, 3 terrain, 4 hybrid
			switch (type) {
			case GoogleMap.MAP_TYPE_NORMAL:
				textView.setText(R.string.cmd_street_view);
				textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.map_map, 0, 0, 0);
				textView.setCompoundDrawablePadding(padding);
				break;
			case GoogleMap.MAP_TYPE_SATELLITE:
				textView.setText(R.string.cmd_satellite_view);
				textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.map_satelitte, 0, 0, 0);
				textView.setCompoundDrawablePadding(padding);
				break;
			case GoogleMap.MAP_TYPE_TERRAIN:
				textView.setText(R.string.cmd_terrain_view);
				textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.map_terrain, 0, 0, 0);
				textView.setCompoundDrawablePadding(padding);
				break;
			// Hybrid reuses the satellite icon and differs only in its label.
			case GoogleMap.MAP_TYPE_HYBRID:
				textView.setText(R.string.cmd_hybrid_view);
				textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.map_satelitte, 0, 0, 0);
				textView.setCompoundDrawablePadding(padding);
				break;
			}
		}
		return v;
	}

}

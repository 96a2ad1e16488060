package com.dravaria.restmycar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dravaria.restmycar.data.ParkingContentProvider;

import java.util.List;

/**
 * class ListSortOrderAdapter Implements an adapter which combines strings and
 * enumerator objects for selectors which show an enumerator options as strings.
 * This makes it easy to translate the enumerator values into strings based on
 * the resource ids provided in the enumerator.
 * 
 */
public class ListSortOrderAdapter extends ArrayAdapter<ParkingContentProvider.SortOption> {

	/**
	 * Constructor
	 * 
	 * @param context the current context
	 * @param objects the array of enumerator objects to fill into the adapter.
	 */
	public ListSortOrderAdapter(Context context, ParkingContentProvider.SortOption[] objects) {
		// The array form uses the spinner item layout and the list form uses simple_list_item_1.
		// Both roots are TextViews, so the text replacement below applies.
		super(context, android.R.layout.simple_spinner_item, objects);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	/**
	 * Constructor
	 * 
	 * @param context the current context
	 * @param objects the list of enumerator objects to fill into the adapter.
	 */
	public ListSortOrderAdapter(Context context, List<ParkingContentProvider.SortOption> objects) {
		super(context, android.R.layout.simple_list_item_1, objects);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	/**
	 * get the drop down view at a specific position of the adapter
	 * 
	 * @param position the requested view in the adapter
	 * @param convertView an already existing view to be reused.
	 * @param parent the parent group.
	 * @return the view taken by the enum string.
	 */
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// The parent fills the text with toString(). That text is then replaced by the option's
		// localized string.
		View v = super.getDropDownView(position, convertView, parent);
		ParkingContentProvider.SortOption type = getItem(position);
		if (v instanceof TextView) {
			TextView textView = (TextView) v;
			// getResourceId() must return a valid string resource, or setText throws
			// Resources.NotFoundException.
			textView.setText(type.getResourceId());
		}
		return v;
	}

	
	/**
	 * get the view at a specific position of the adapter
	 * 
	 * @param position the requested view in the adapter
	 * @param convertView an already existing view to be reused.
	 * @param parent the parent group.
	 * @return the view taken by the enum string.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);

		// A null item makes getResourceId() throw, so the data must not contain nulls.
		ParkingContentProvider.SortOption type = getItem(position);
		if (v instanceof TextView) {
			TextView textView = (TextView) v;
			textView.setText(type.getResourceId());
		}
		return v;
	}

}

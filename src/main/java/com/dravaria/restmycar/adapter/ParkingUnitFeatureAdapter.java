/*
 * Lists parking unit features in checkable rows, each showing the feature's label resource with
 * its symbol drawn to the left of the text.
 */
package com.dravaria.restmycar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dravaria.restmycar.R;
import com.dravaria.restmycar.data.ParkingUnitFeature;

import java.util.List;

public class ParkingUnitFeatureAdapter extends ArrayAdapter<ParkingUnitFeature> {

	public ParkingUnitFeatureAdapter(Context context, ParkingUnitFeature[] features) {
		// The platform's checked-item layout is a single CheckedTextView, which is why getView can
		// treat the row as a TextView.
		super(context, android.R.layout.simple_list_item_checked, features);
	}

	public ParkingUnitFeatureAdapter(Context context, List<ParkingUnitFeature> features) {
		super(context, android.R.layout.simple_list_item_checked, features);
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final View view = super.getView(position, convertView, parent);
		final int padding = getContext().getResources().getDimensionPixelSize(R.dimen.default_gap);
		final ParkingUnitFeature item = getItem(position);
		if(view instanceof TextView){
			TextView tv = (TextView) view;
			// This replaces the text the base adapter set from the item's toString; the padding
			// keeps the symbol apart from the label.
			tv.setText(item.labelResourceId());
			tv.setCompoundDrawablesWithIntrinsicBounds(item.symbolResourceId(), 0, 0, 0);
			tv.setCompoundDrawablePadding(padding);
		}
		return view;
	}

}

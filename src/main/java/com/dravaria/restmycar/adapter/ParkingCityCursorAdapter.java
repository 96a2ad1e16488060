package com.dravaria.restmycar.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravaria.restmycar.R;

/**
 * class ParkingCityCursorAdapter
 * 
 * Implements a section cursor adapter for cities with their parking unit count. It
 * supports sections by city name. In addition the sections have section headers.
 * Each element is a city with text and icon.
 * 
 */

public class ParkingCityCursorAdapter extends SectionCursorAdapter {
	private LayoutInflater inflater = null;
	/**
	 * min(_id) is aliased to _id because CursorAdapter requires that column. count(*) becomes
	 * PARKINGUNITS, which bindView reads.
	 */
	public static final String[] PROJECTION = { "min(_id) as _id", "ZCITY",
			"count(*) as PARKINGUNITS" };

	/**
	 * Constructor
	 * 
	 * @param context the current context.
	 * @param layout the layout resource id
	 * @param c the cursor to be mapped to the adapter
	 * @param from the from columns
	 * @param to the to columns
	 * @param flags the misc flags
	 */
	public ParkingCityCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to,
			int flags) {
		super(context, layout, c, from, to, flags);
		inflater = LayoutInflater.from(context);
	}

	
	/**
	 * get the header view of the section starting at pos
	 * 
	 * @param pos the position the get the header from
	 * @param convertView the old view of the header for possible reuse
	 * @param parent the parent of the view group to possibly create the header in
	 * @return the requested header view to be inserted into the list view
	 */
	@Override
	protected View getHeaderView(int pos, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null)
			view = inflater.inflate(R.layout.parking_city_list_header, parent, false);

		TextView textView = (TextView) view.findViewById(R.id.header);
		// The header shows the title of the section containing pos, so getSections() must return
		// Strings.
		textView.setText((String) getSections()[getSectionForPosition(pos)]);
		return view;
	}

	static class ViewHolder {
		TextView text1;
		TextView text2;
		ImageView icon1;
	}

	
	/**
	 * Bind the view to the current row pointed to by the cursor
	 * 
	 * @param view the view to be bound
	 * @param context the current context
	 * @param cursor the data mapped to the view
	 */
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		super.bindView(view, context, cursor);

		ViewHolder holder;

		// The holder is reused only when the tag really is one of ours. Otherwise the view is
		// looked up once and then tagged.
		if (view.getTag() instanceof ViewHolder)
			holder = (ViewHolder) view.getTag();
		else {
			holder = new ViewHolder();
			// text1 and text2 are cast directly and may be null. The icon is optional and is
			// checked by type.
			holder.text1 = (TextView) view.findViewById(android.R.id.text1);
			holder.text2 = (TextView) view.findViewById(android.R.id.text2);

			if (view.findViewById(android.R.id.icon1) instanceof ImageView)
				holder.icon1 = (ImageView) view.findViewById(android.R.id.icon1);

			view.setTag(holder);
		}

		// -1 remains when the count column is absent and is then passed on to the plural lookup.
		int unitCount = -1;

		int index = cursor.getColumnIndex("PARKINGUNITS");
		if (index >= 0)
			unitCount = (int) cursor.getLong(index);

		if (holder.text2 != null)
			holder.text2.setText(context.getResources().getQuantityString(
					R.plurals.label_parking_units_count, unitCount, unitCount));

		if (holder.icon1 != null) {
			// A count of zero or a missing count shows the no-garage icon.
			if (unitCount > 0)
				holder.icon1.setImageResource(R.drawable.garages);
			else
				holder.icon1.setImageResource(R.drawable.nogarage);
		}
	}

	@Override
	protected String getSortColumn() {
		// ZCITY is the column used for sections and is included in PROJECTION.
		return "ZCITY";
	}

}

/*
 * Renders TabInfo entries in a navigation drawer list using three row layouts: a plain header, a
 * tab row and a smaller system row. getItemViewType maps each entry's DrawerItemType to one of
 * these layouts. getView inflates that layout once per recycled view and caches its children in a
 * ViewHolder tag, then fills in the title, icon and counter on every call.
 */
package com.dravaria.restmycar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravaria.restmycar.R;

import java.util.List;

public class TabDrawerAdapter extends ArrayAdapter<TabInfo> {
	/**
	 * Type values must run from 0 to getViewTypeCount() - 1, since the list recycles views by
	 * these numbers.
	 */
	private static final int TYPE_HEADER = 0, TYPE_TAB = 1, TYPE_SYSTEM = 2;

	private LayoutInflater inflater;

	public TabDrawerAdapter(Context context, List<TabInfo> info) {
		// Resource 0 is passed because getView inflates its own layouts and never uses the base
		// class's layout.
		super(context, 0, info);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemViewType(int position) {
		TabInfo item = getItem(position);
		switch (item.getType()) {
		case Header:
			return TYPE_HEADER;
		case Tab:
			return TYPE_TAB;
		case System:
			return TYPE_SYSTEM;
		// Hidden entries, and any other unmatched type, fall back to the header layout.
		default:
			return TYPE_HEADER;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final TabInfo item = getItem(position);
		final int type = getItemViewType(position);
		// A recycled view always comes from the same view type, so its tagged holder matches the
		// layout chosen for this position.
		if (convertView == null) {
			switch (type) {
			case TYPE_HEADER:
				convertView = inflater.inflate(R.layout.list_item_header, parent, false);

				holder = new ViewHolder();

				holder.name = (TextView) convertView.findViewById(android.R.id.text1);

				convertView.setTag(holder);
				break;

			case TYPE_TAB:
				convertView = inflater.inflate(R.layout.list_item_icon_text, parent, false);

				holder = new ViewHolder();

				holder.name = (TextView) convertView.findViewById(android.R.id.text1);
				holder.counter = (TextView) convertView.findViewById(android.R.id.text2);
				holder.image = (ImageView) convertView.findViewById(android.R.id.icon);

				convertView.setTag(holder);
				break;
			
			case TYPE_SYSTEM:
				convertView = inflater.inflate(R.layout.list_item_icon_text_small, parent, false);

				holder = new ViewHolder();

				holder.name = (TextView) convertView.findViewById(android.R.id.text1);
				holder.counter = (TextView) convertView.findViewById(android.R.id.text2);
				holder.image = (ImageView) convertView.findViewById(android.R.id.icon);

				convertView.setTag(holder);
				break;

			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		switch (type) {
		case TYPE_HEADER:
			holder.name.setText(item.getTitle());
			break;
		case TYPE_TAB:
			//fall-through
		case TYPE_SYSTEM:
			holder.name.setText(item.getTitle());
			// Icon 0 means no icon; the image is also cleared, so a recycled row never keeps the
			// previous entry's icon.
			if(item.getIconResourceId() != 0){
				holder.image.setImageResource(item.getIconResourceId());
				holder.image.setVisibility(View.VISIBLE);
			} else{
				holder.image.setImageResource(0);
				holder.image.setVisibility(View.GONE);
			}

			// counter is null when the layout has no text2 view; counts of zero or less, including
			// TabInfo's default of -1, hide it.
			if(holder.counter != null){
				if(item.getCount() > 0){
					holder.counter.setText(String.valueOf(item.getCount()));
					holder.counter.setVisibility(View.VISIBLE);
				} else{
					holder.counter.setVisibility(View.GONE);
				}
			}
			break;
		}

		return convertView;
	}

	// ---------------------------------------------------------------
	// -- Private classes
	// ---------------------------------------------------------------

	static final class ViewHolder {
		public TextView name, counter;
		public ImageView image;
	}


}

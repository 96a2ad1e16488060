package com.dravaria.restmycar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * class MenuItemAdapter
 * 
 * Implements an adapter containing items of class ContextItem which form a text entry with
 * an optional icon.
 * 
 */

public class MenuItemAdapter extends ArrayAdapter<MenuItemAdapter.ContextItem> {
	LayoutInflater mInflater;

	/**
	 * Constructor
	 * 
	 * @param context the current context.
	 */
	public MenuItemAdapter(Context context) {
		// Resource 0 is never inflated because getView builds its own views.
		super(context, 0);
		mInflater = LayoutInflater.from(context);
	}

	
	/**
	 * Add a new item to the adapter
	 * 
	 * @param actionId the unique identifier for the item
	 * @param label the string label for the element
	 * @param resourceId the resource id for the icon of the element
	 */
	public void add(int actionId, String label, int resourceId) {
		// actionId is stored for callers only; the adapter itself never reads it.
		super.add(new ContextItem(actionId, label, resourceId));
	}

	
	/**
	 * get the view at position of the View map.
	 * 
	 * @param position the requested view
	 * @param convertView the already prepared view for reuse.
	 * @param parent the parent view, whose layout params might be used.
	 * @return the requested view
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view;
		// A recycled view is reused only if it is a TextView. Otherwise a new view is inflated.
		if (convertView instanceof TextView) {
			view = (TextView) convertView;
		} else {
			// The root of simple_list_item_1 is a TextView, so this cast holds.
			view = (TextView) mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		ContextItem item = getItem(position);
		view.setText(item.title);
		// A resourceId of 0 clears the left icon, so a recycled view does not keep the previous
		// item's icon.
		view.setCompoundDrawablesWithIntrinsicBounds(item.resourceId, 0, 0, 0);
		return view;
	}

	/**
	 * This is a non-static inner class, so each item holds a reference to its adapter and must be
	 * created through an adapter instance.
	 */
	public class ContextItem {
		public String title;
		public int resourceId;
		public int actionId;

		/**
		 * Constructor
		 * 
		 * @param actionId the unique identifier of the item
		 * @param title the string label of the item
		 * @param resourceId the icon reference
		 */
		public ContextItem(int actionId, String title, int resourceId) {
			this.resourceId = resourceId;
			this.title = title;
			this.actionId = actionId;
		}
	}
}

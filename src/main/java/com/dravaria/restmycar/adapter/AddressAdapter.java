package com.dravaria.restmycar.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;

import com.dravaria.restmycar.R;

/**
 * class AddressAdapter
 * 
 * Simple cursor adapter showing suggestions with two lines of text and an
 * icon for each item.
 * 
 */

public class AddressAdapter extends SimpleCursorAdapter {
	/**
	 * Each suggestion column maps by position to the view id at the same index in "to", so both
	 * arrays must keep the same length and order.
	 */
	private static String[] from = { android.app.SearchManager.SUGGEST_COLUMN_TEXT_1,
			android.app.SearchManager.SUGGEST_COLUMN_TEXT_2,
			android.app.SearchManager.SUGGEST_COLUMN_ICON_1 };

	private static int[] to = { android.R.id.text1, android.R.id.text2, android.R.id.icon };

	/**
	 * Constructor
	 * 
	 * @param context the context
	 * @param c the cursor with the suggestions to display
	 */
	
	public AddressAdapter(Context context, Cursor c) {
		// Flags 0 registers no content observer, so the list changes only when the caller swaps in
		// a new cursor.
		super(context, R.layout.two_line_list_item, c, from, to, 0);
	}
}

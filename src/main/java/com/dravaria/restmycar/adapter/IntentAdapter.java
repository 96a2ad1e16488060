package com.dravaria.restmycar.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dravaria.restmycar.R;
import com.dravaria.restmycar.util.MyLog;

import java.util.List;

/**
 * class IntentAdapter
 * 
 * Array adapter for menu entries built from intents. It manages headers and
 * normal menu entries.
 * 
 */

public class IntentAdapter extends ArrayAdapter<Intent> {
	/**
	 * View types must stay within 0 to getViewTypeCount() - 1 because the list recycles views
	 * separately for each type.
	 */
	private static final int VIEW_TYPE_HEADER = 0;
	private static final int VIEW_TYPE_ITEM = 1;

	// Data keys to be used in the intents providing header title and
	// menu entry data.

	public static final String DATA_HEADER = "com.dravaria.restmycar.adapter.IntentAdapter.HEADER";
	/**
	 * The label is read as a String extra. The icon is read as an int drawable resource id, where
	 * 0 means no icon.
	 */
	public static final String DATA_LABEL = "com.dravaria.restmycar.adapter.IntentAdapter.LABEL";
	public static final String DATA_ICON = "com.dravaria.restmycar.adapter.IntentAdapter.ICON";

	private int resourceId = 0;
	private int headerId = 0;
	private LayoutInflater inflater = null;

	/**
	 * Constructor
	 * 
	 * @param context the context
	 * @param resourceId the id of the layout resource file
	 * @param headerId the id of the header layout resource file
	 * @param data the array of intents
	 */
	
	public IntentAdapter(Context context, int resourceId, int headerId, Intent[] data) {
		// The text view id 0 is never used because getView inflates and fills its own views.
		super(context, resourceId, 0, data);
		this.resourceId = resourceId;
		this.headerId = headerId;
		init();
	}
	

	/**
	 * Constructor
	 * 
	 * @param context the context
	 * @param resourceId the id of the layout resource file
	 * @param headerId the id of the header layout resource file
	 * @param data the list of intents
	 */
	
	public IntentAdapter(Context context, int resourceId, int headerId, List<Intent> data) {
		super(context, resourceId, 0, data);
		this.resourceId = resourceId;
		this.headerId = headerId;
		init();
	}

	/**
	 * Constructor that creates an empty set of data structures
	 * 
	 * @param context the context
	 * @param resourceId the id of the layout resource file
	 * @param headerId the id of the header layout resource file
	 */
	
	public IntentAdapter(Context context, int resourceId, int headerId) {
		super(context, resourceId, 0);
		this.resourceId = resourceId;
		this.headerId = headerId;
		init();
	}

	/**
	 * Initiate internal members
	 */
	
	private void init() {
		this.inflater = LayoutInflater.from(getContext());
	}

	
	/**
	 * Check if item at specific position is enabled, i.e. it is a menu item and
	 * not a header
	 * 
	 * @param position the position to be checked.
	 * @return true if header is NOT at the specified position.
	 */
	
	@Override
	public boolean isEnabled(int position) {
		// Headers are reported as disabled, so they cannot be clicked or selected.
		return getItemViewType(position) == VIEW_TYPE_ITEM;
	}

	
	/**
	 * get the view type, i.e. item or header
	 * 
	 * @param position the position of the view for viewtype determination.
	 * @return VIEW_TYPE_HEADER if item is a header, VIEW_TYPE_ITEM else
	 */
	
	@Override
	public int getItemViewType(int position) {
		// Any intent with the header extra counts as a header, whatever its value. A null item
		// throws here.
		if (getItem(position).hasExtra(DATA_HEADER))
			return VIEW_TYPE_HEADER;
		return VIEW_TYPE_ITEM;
	}

	
	/**
	 * get the view at a specific position in the adapter
	 * 
	 * @param position the position of the view
	 * @param convertView the already converted view for reuse.
	 * @param parent the parent view group.
	 * @return the view at the position
	 */
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = convertView;
		if (view == null) {

			// The layout is chosen only when inflating. A recycled view already matches this
			// position's type because views are recycled per type.
			if (getItemViewType(position) == VIEW_TYPE_HEADER)
				view = inflater.inflate(this.headerId, parent, false);
			else
				view = inflater.inflate(this.resourceId, parent, false);

			holder = new ViewHolder();

			// The text view is either the child with id text1 or the root itself. If neither is a
			// TextView, holder.text stays null and the code only logs a warning.
			if (view.findViewById(android.R.id.text1) instanceof TextView)
				holder.text = (TextView) view.findViewById(android.R.id.text1);
			else if (view instanceof TextView)
				holder.text = (TextView) view;

			view.setTag(holder);
		} else {
			// The tag is always set when the view is inflated, so the holder is present for
			// recycled views.
			holder = (ViewHolder) view.getTag();
		}

		Intent intent = getItem(position);

		if (getItemViewType(position) == VIEW_TYPE_HEADER) {
			String header = intent.getStringExtra(DATA_HEADER);
			if (holder.text != null)
				holder.text.setText(header);
			else
				MyLog.w("Header Layout of IntentAdapter does not contain a Textview with id android.R.id.text1 or is a TextView itself");
		} else {
			if (holder.text != null) {
				String label = intent.getStringExtra(DATA_LABEL);
				int iconId = intent.getIntExtra(DATA_ICON, 0);
				holder.text.setText(label);
				// The layout's top, right and bottom drawables are kept, and only the left one is
				// replaced.
				Drawable[] drawables = holder.text.getCompoundDrawables();
				// An icon id of 0 clears the left drawable, so a recycled view does not keep the
				// previous item's icon.
				if (iconId != 0) {
					drawables[0] = getContext().getResources().getDrawable(iconId);
					holder.text.setCompoundDrawablePadding(getContext().getResources().getDimensionPixelSize(
							R.dimen.default_gap));
				} else
					drawables[0] = null;
				// Intrinsic bounds are needed because the drawable from getDrawable has no bounds
				// set.
				holder.text.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2],
						drawables[3]);
			} else
				MyLog.w("Layout of IntentAdapter does not contain a Textview with id android.R.id.text1 or is a TextView itself");
		}

		return view;
	}

	class ViewHolder {
		TextView text;
	}

	@Override
	public int getViewTypeCount() {
		// This must equal the number of view type constants above, which is two.
		return 2;
	}
}

/*
 * Binds parking unit cursor rows into a list that SectionCursorAdapter splits into alphabetical
 * sections by ZNAME. Each bindView call fills a ParkingUnit from the cursor, using column indices
 * computed once per cursor. It then fills the row according to the current display option:
 * distance in km, a traffic-light occupancy icon, the parking icon alone, or free places in a
 * custom font. The location, the display option and the favorite flag are plain fields read at
 * bind time, so a change shows only once rows are bound again. The column indices must be rebuilt
 * whenever the cursor changes, and the constructor, changeCursor and swapCursor each do that.
 */
package com.dravaria.restmycar.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravaria.restmycar.R;
import com.dravaria.restmycar.data.ParkingContentProvider;
import com.dravaria.restmycar.data.ParkingUnit;

import java.text.NumberFormat;

/**
 * Sectioned cursor adapter for the parking unit list, showing either the
 * distance, the occupancy icon or the free places of each unit.
 */
public class ParkingUnitCursorAdapter extends SectionCursorAdapter {

	/**
	 * This column list includes ZNAME, the column getSortColumn names for the section indexer, so
	 * a query built from it can be sectioned.
	 */
	public static final String[] PROJECTION = { "_id", 
		"ZNAME", 
		"ZCAPACITY_ACTUAL", 
		"ZCAPACITY_TOTAL",
		"ZOCCUPANCY",
		"ZROOFED",
		"ZLATITUDE",
		"ZLONGITUDE",
		"ZLASTOCCUPANCYFETCHDATEINSECONDS",
		"ZCAPACITY_ACTUAL_UPDATED_AT",
		"ZSTATUS",
		"ZFAVORITE" };

	/**
	 * The favorite marker shows only when this flag is true and the unit itself is a favorite.
	 */
	private boolean favoriteIndicatorVisible = true;
	//distance indication
	private Location currentLocation = null;

	/**
	 * Selects which branch of bindView fills each row; the setter does not notify the list, so
	 * rows already on screen keep their old content until they are bound again.
	 */
	private ParkingContentProvider.DisplayOption displayOption = ParkingContentProvider.DisplayOption.Distance;

	private Typeface tf;
	private NumberFormat nf;
	private LayoutInflater inflater;

	// Columns of the cursor we are interested in
	private int[] columnIndices;

	public ParkingUnitCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
		super(context, layout, c, from, to, flags);

		this.inflater = LayoutInflater.from(context);
		// Typeface loaded from the asset file and applied to the info text only in CapacityText
		// mode.
		this.tf = Typeface.createFromAsset(context.getAssets(), "7LED.ttf");
		// Distances get exactly one fractional digit in the default locale: 1234 m becomes 1.234
		// km, shown as "1.2".
		this.nf = NumberFormat.getNumberInstance();
		nf.setMaximumFractionDigits(1);
		nf.setMinimumFractionDigits(1);


		// With a null cursor the indices stay null until changeCursor or swapCursor supplies a
		// cursor.
		if (c != null) {
			columnIndices = new ParkingUnit().Gen_columnIndices(c);
		}
	}

	public boolean isFavoriteIndicatorVisible() {
		return favoriteIndicatorVisible;
	}

	public void setFavoriteIndicatorVisible(boolean favoriteIndicatorVisible) {
		this.favoriteIndicatorVisible = favoriteIndicatorVisible;
	}

	public Location getCurrentLocation() {
		return currentLocation;
	}

	public void setCurrentLocation(Location currentLocation) {
		this.currentLocation = currentLocation;
	}

	public ParkingContentProvider.DisplayOption getDisplayOption() {
		return displayOption;
	}

	public void setDisplayOption(ParkingContentProvider.DisplayOption displayOption) {
		this.displayOption = displayOption;
	}

	// Inflates the section header and sets its title
	@Override
	protected View getHeaderView(int position, View headerView, ViewGroup parent) {

		// A recycled header view is reused, and only its title is replaced.
		if (headerView == null) {
			headerView = inflater.inflate(R.layout.parking_city_list_header, parent, false);
		}

		TextView txtHeader = (TextView) headerView.findViewById(R.id.header);
		// The section number indexes the sections built from ALPHABET, so the header shows a
		// single character, e.g. "B" for names starting with B.
		txtHeader.setText((String) getSections()[getSectionForPosition(position)]);

		return headerView;
	}

	/**
	 * Caches the child views of a list row.
	 */
	static class ViewHolder {
		/**
		 * Each holder field stays null when the row layout lacks that id or holds another view
		 * type there, which is why every use below is null-checked.
		 */
		ImageView icon1;
		ImageView iconOccupancy;

		TextView info;
		TextView infoLabel;

		ImageView iconIndicator;

		TextView text2;
	}

	@Override
	public void bindView(View view, Context context, Cursor c) {
		// The base class binds the from/to columns first; everything below overrides or adds to
		// that.
		super.bindView(view, context, c);

		// A new ParkingUnit is made for each bind and filled from the current cursor row, using
		// the indices cached for this cursor.
		ParkingUnit parkingUnit = new ParkingUnit();
		parkingUnit.Gen_populate(c, columnIndices);

		ViewHolder holder;
		// Because of the tag, the findViewById calls run only the first time a row view is bound.
		if (view.getTag() instanceof ViewHolder) { // Reuse the views found for this row before
			holder = (ViewHolder) view.getTag();
		} else {
			holder = new ViewHolder();
			View iv = view.findViewById(android.R.id.icon1);
			if (iv instanceof ImageView) {
				holder.icon1 = (ImageView) iv;
			}
			iv = view.findViewById(R.id.icon_occupancy);
			if (iv instanceof ImageView) {
				holder.iconOccupancy = (ImageView) iv;
			}
			View tv = view.findViewById(R.id.tv_info);
			if (tv instanceof TextView) {
				holder.info = (TextView) tv;
			}
			tv = view.findViewById(R.id.tv_info_label);
			if (tv instanceof TextView) {
				holder.infoLabel = (TextView) tv;
			}

			iv = view.findViewById(R.id.icon_indicator);
			if (iv instanceof ImageView) {
				holder.iconIndicator = (ImageView) iv;
			}

			tv = view.findViewById(android.R.id.text2);
			if (tv instanceof TextView) {
				holder.text2 = (TextView) tv;
			}
			view.setTag(holder);
		}
		// Here the parking icon is set only while icon1 is visible; the CapacityInImage branch
		// sets it regardless.
		if (holder.icon1 != null && holder.icon1.getVisibility() == View.VISIBLE) {
			holder.icon1.setImageResource(parkingUnit.getParkingIcon());
		}
		switch(displayOption){
		case Distance:
			if (holder.iconOccupancy != null) {
				holder.iconOccupancy.setVisibility(View.INVISIBLE);
			}
			if (holder.info != null) {
				holder.info.setVisibility(View.VISIBLE);
				holder.info.setTypeface(Typeface.DEFAULT);
				if (holder.infoLabel != null) {
					holder.infoLabel.setVisibility(View.VISIBLE);
					holder.infoLabel.setText(context.getString(R.string.label_distance_list));
				}

				// Distance from the unit's coordinates to the current location, in metres, shown
				// in km: 2470 m gives "2.5".
				if(currentLocation != null){
					Location unitLoc = new Location("");
					unitLoc.setLatitude(parkingUnit.getLatitude());
					unitLoc.setLongitude(parkingUnit.getLongitude());

					float distance = unitLoc.distanceTo(currentLocation);//in meter
					String parkingUniDistanceInKm = nf.format(distance / 1000f);
					holder.info.setText(parkingUniDistanceInKm);
				}
				else{
					// Without a location, the distance field shows the dashes.
					holder.info.setText(PLACES_EMPTY);
				}
			}
			if(holder.text2 != null){
				// text2 is cleared because in this mode the distance already appears in info.
				holder.text2.setText(null);
			}
			break;
		// INVISIBLE, unlike the GONE used in CapacityInImage, keeps the space of the text views in
		// the layout.
		case CapacityImage:
			if (holder.info != null) {
				holder.info.setVisibility(View.INVISIBLE);
			}
			if (holder.infoLabel != null) {
				holder.infoLabel.setVisibility(View.INVISIBLE);
			}

			if (holder.iconOccupancy != null) {
				holder.iconOccupancy.setVisibility(View.VISIBLE);
				holder.iconOccupancy.setImageResource(parkingUnit.getTrafficLightIcon());
			}

			break;
		// Collapses the info views with GONE and relies on the parking icon; the traffic-light
		// icon is shown only when the row has no icon1 view.
		case CapacityInImage:
			if (holder.iconOccupancy != null) {
				holder.iconOccupancy.setVisibility(View.GONE);
			}
			if (holder.info != null) {
				holder.info.setVisibility(View.GONE);
			}
			if (holder.infoLabel != null) {
				holder.infoLabel.setVisibility(View.GONE);
			}

			if(holder.icon1 != null){
				holder.icon1.setImageResource(parkingUnit.getParkingIcon());

			}
			else if (holder.iconOccupancy != null) {
				holder.iconOccupancy.setVisibility(View.VISIBLE);
				holder.iconOccupancy.setImageResource(parkingUnit.getTrafficLightIcon());
			}

			break;
		case CapacityText:
			if (holder.iconOccupancy != null) {
				holder.iconOccupancy.setVisibility(View.INVISIBLE);
			}
			if (holder.info != null) {
				holder.info.setVisibility(View.VISIBLE);
				holder.info.setTypeface(tf);
				// A null status counts as open: 7 free places shows as "007", and a negative count
				// shows as dashes; closed and in_verification units also show dashes.
				if (parkingUnit.getStatus() == null || "open".equals(parkingUnit.getStatus())) {
					//string display
					if (parkingUnit.getCapacityActual() >= 0) {
						holder.info.setText(String.format("%03d", parkingUnit.getCapacityActual()));
					} else {
						holder.info.setText(PLACES_EMPTY);
					}
				} else if("closed".equals(parkingUnit.getStatus()) || "in_verification".equals(parkingUnit.getStatus())){
					holder.info.setText(PLACES_EMPTY);
				}
			}
			if (holder.infoLabel != null) {
				holder.infoLabel.setVisibility(View.VISIBLE);
				holder.infoLabel.setText(context.getString(R.string.label_free_places_list));
			}
			break;
		}
		// In every mode except Distance, text2 gets the distance in km through the value_distance
		// string resource, or is cleared when there is no location.
		if (holder.text2 != null && displayOption != ParkingContentProvider.DisplayOption.Distance) {
			if(currentLocation != null){
				Location unitLoc = new Location("");
				unitLoc.setLatitude(parkingUnit.getLatitude());
				unitLoc.setLongitude(parkingUnit.getLongitude());

				float distance = unitLoc.distanceTo(currentLocation);//in meter
				holder.text2.setText(context.getString(R.string.value_distance, distance / 1000f));	
			}
			else{
				holder.text2.setText(null);
			}
		}


		//set visibility of indicator 
		if(holder.iconIndicator != null){
			// The indicator needs both the adapter-wide flag and the unit's favorite flag;
			// otherwise GONE frees its space.
			if(isFavoriteIndicatorVisible() && parkingUnit.isFavorite()){
				holder.iconIndicator.setVisibility(View.VISIBLE);
			} else{
				holder.iconIndicator.setVisibility(View.GONE);
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.widget.CursorAdapter#changeCursor(android.database.Cursor)
	 */
	@Override
	public void changeCursor(Cursor cursor) {
		// Indices are rebuilt before the base class takes the new cursor, so any rebind or
		// listener call it triggers sees indices for the new columns; a null cursor keeps the old
		// indices.
		if (cursor != null) {
			columnIndices = new ParkingUnit().Gen_columnIndices(cursor);

		}
		super.changeCursor(cursor);
	}

	/* (non-Javadoc)
	 * @see android.widget.CursorAdapter#swapCursor(android.database.Cursor)
	 */
	@Override
	public Cursor swapCursor(Cursor newCursor) {
		// Same order as changeCursor: indices first, then the base swap, which returns the
		// previous cursor without closing it.
		if (newCursor != null) {
			columnIndices = new ParkingUnit().Gen_columnIndices(newCursor);
		}
		return super.swapCursor(newCursor);
	}

	@Override
	protected String getSortColumn() {
		// Names fall into sections by their first character; AlphabetIndexer expects the cursor to
		// be sorted by this column.
		return "ZNAME";
	}

	/** Places empty symbol **/
	private static final String PLACES_EMPTY = "---";

}

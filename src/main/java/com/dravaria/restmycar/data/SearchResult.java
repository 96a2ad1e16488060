/*
 * Holds one search match of type parking unit, city or address, built either from a cursor row or
 * from explicit values. COLUMNS lists cursor column names in the same positions as the values that
 * toObject returns, so a result's fields can be laid out as a row and read back by column name.
 */
package com.dravaria.restmycar.data;

import android.app.SearchManager;
import android.database.Cursor;

import com.google.android.gms.maps.model.LatLng;

/**
 * Hold  data for a searchmatch.
 *
 */
public class SearchResult {
	
	/**
	 * The order must stay aligned with toObject: id, type, title, description, latitude,
	 * longitude, icon.
	 */
	public static final String[] COLUMNS = 
		{ "_ID", 
		"type", 
		SearchManager.SUGGEST_COLUMN_TEXT_1, 
		SearchManager.SUGGEST_COLUMN_TEXT_2, 
		"latitude",
		"longitude",
		SearchManager.SUGGEST_COLUMN_ICON_1  };
	
	public static final String COLUMN_ID = "_ID";
	public static final String COLUMN_TYPE = "type";
	public static final String COLUMN_TITLE = SearchManager.SUGGEST_COLUMN_TEXT_1;
	public static final String COLUMN_DESCRIPTION = SearchManager.SUGGEST_COLUMN_TEXT_2;
	public static final String COLUMN_ICON = SearchManager.SUGGEST_COLUMN_ICON_1;

	public static final String COLUMN_LATITUDE = "latitude";
	public static final String COLUMN_LONGITUDE = "longitude";
	
	public enum SearchType {
	    /** Search result is {@link ParkingUnit}  */
		ParkingUnit,
		
		/** Search result is a city  */
		ParkingCity,
		
		/** Search result is an address  */
		Address
	};

	private long id;
	private SearchType type;
	private double latitude;
	private double longitude;
	private String title;
	private String description;
	private int icon;

	/**
	 * Reads only id, type, coordinates and title; description stays null and icon stays 0.
	 */
	public SearchResult(Cursor cursor) {
		
		int columnIndexId = cursor.getColumnIndex(COLUMN_ID);
		int columnIndexlatitude = cursor.getColumnIndex(COLUMN_LATITUDE);
		int columnIndexLongitude = cursor.getColumnIndex(COLUMN_LONGITUDE);
		int columnIndexType = cursor.getColumnIndex(COLUMN_TYPE);
		int columnIndexTitle= cursor.getColumnIndex(COLUMN_TITLE);
		
		this.id = cursor.getLong(columnIndexId);
		// valueOf needs the exact constant name, such as "ParkingCity". Any other text, including
		// a different case, throws IllegalArgumentException, and a null string throws
		// NullPointerException.
		this.type = SearchType.valueOf(cursor.getString(columnIndexType));
		this.latitude = cursor.getDouble(columnIndexlatitude);
		this.longitude = cursor.getDouble(columnIndexLongitude);
		this.title = cursor.getString(columnIndexTitle);
	}

	public SearchResult(long id, 
			SearchType type,
			String title, String description, double latitude, double longitude, int icon
			) {
		super();
		this.id = id;
		this.type = type;
		this.title = title;
		this.description = description;
		this.latitude = latitude;
		this.longitude = longitude;
		this.icon = icon;
	}

	public long getId() {
		return id;
	}

	public SearchType getType() {
		return type;
	}

	public double getLatitude() {
		return latitude;
	}
	public double getLongitude() {
		return longitude;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public int getIcon() {
		return icon;
	}
	public LatLng getLocation() {
	    // Treats exactly 0.0 in both coordinates as no location and returns null; (0.0, 12.5)
	    // still gives a LatLng.
	    if ((this.latitude != 0.0) || (this.longitude != 0.0)) {
            return new LatLng(this.latitude, this.longitude);
        } 
	    return null;
    }
	public Object[] toObject() {
		// type goes in as the enum object, and its name is what the cursor constructor expects to
		// read back through valueOf.
		return new Object[] {  this.id, this.type, this.title, this.description,
				latitude, longitude, this.icon };
	}

}

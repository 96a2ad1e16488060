/*
 * Exposes parking units, the cities grouped from them, advertisements and an address search
 * through content URIs under an authority built from the package name. onCreate maps each path to
 * a code. query, insert, update, delete and getType switch on that code to pick the ZPARKINGUNIT
 * or ADVERTISMENT table, or to run the address search into an in-memory cursor. Writes go through
 * the shared database helper and then notify the changed URI, so cursors registered in query
 * reload. Static helpers list the sort and display choices and turn a SortOption and an optional
 * location into an ORDER BY expression for units or cities.
 */
package com.dravaria.restmycar.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;

import com.dravaria.restmycar.ParkingApplication;
import com.dravaria.restmycar.R;
import com.dravaria.restmycar.sync.SynchronizationServiceDelegate;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ParkingContentProvider extends ContentProvider
{
	private static final String PARKING_UNIT_BASE_PATH ="parkingUnit";
	public static final int PARKING_UNITS = 200;
	public static final int PARKING_UNIT_ID = 210;
	public static final String UNIT_CONTENT_TYPE = "vnd.android.cursor.dir/parking-unit";
	public static final String UNIT_CONTENT_ITEM_TYPE = "vnd.android.cursor.item/parking-unit";
	public static final String TRUE = "1", FALSE = "0";
	/**
	 * Largest actual capacity comes first; the Capacity sort uses this when the sync layer reports
	 * no occupancy data.
	 */
	public static final String ORDER_BY_CAPACITY_UNIT = "ZCAPACITY_ACTUAL DESC";
	/**
	 * Maps 'low' to 3, 'medium' to 2, 'high' to 1 and anything else, NULL included, to 0, then
	 * sorts descending. Units therefore list as low, medium, high, then unknown, with ties in name
	 * order.
	 */
	public static final String ORDER_BY_OCCUPANCY_UNIT = "CASE ZOCCUPANCY"
			+ " WHEN 'high' THEN 1 WHEN 'medium' THEN 2 WHEN 'low' THEN 3 ELSE 0 END "
			+ "DESC, ZNAME";
	/**
	 * Squared flat-earth distance from the point given by latitude %1 and longitude %2, with the
	 * longitude term scaled by %3. There is no DESC, so the nearest row sorts first. Each argument
	 * index is reused, so every occurrence gets the same value.
	 */
	public static final String UNIT_ORDER_BY_DISTANCE = "((%1$f - ZLATITUDE) * (%1$f - ZLATITUDE) + " +
			"(%2$f - ZLONGITUDE) * (%2$f - ZLONGITUDE) * %3$f)";


	private static final String PARKING_CITY_BASE_PATH ="parkingCity";
	public static final int PARKING_CITIES = 100, PARKING_CITY_NAME = 110;
	public static final String CITY_CONTENT_TYPE = "vnd.android.cursor.dir/parking-city";
	public static final String CITY_CONTENT_ITEM_TYPE = "vnd.android.cursor.item/parking-city";
	/**
	 * Same distance as for units, but measured to each city's average unit position, so it only
	 * works in a query grouped by ZCITY, as the city URIs are.
	 */
	public static final String CITY_ORDER_BY_DISTANCE = "((%1$f - avg(ZLATITUDE)) * (%1$f - avg(ZLATITUDE)) + " +
			"(%2$f - avg(ZLONGITUDE)) * (%2$f - avg(ZLONGITUDE)) * %3$f)";

	private static final String ADVERTISMENT_BASE_PATH ="advertisment";
	public static final int ADVERTISMENT = 300;
	public static final int ADVERTISMENT_ID = 310;
	public static final String ADVERTISMENT_CONTENT_TYPE = "vnd.android.cursor.dir/advertisment";
	public static final String ADVERTISMENT_CONTENT_ITEM_TYPE = "vnd.android.cursor.item/advertisment";

	private static final String SEARCH_BASE_PATH ="search_suggest_query";
	public static final int SEARCH = 400;
	public static final String SEARCH_CONTENT_TYPE = "vnd.android.cursor.dir/search";

	/**
	 * Built in onCreate rather than statically because the authority depends on the package name;
	 * every URI-based method relies on it being set.
	 */
	private UriMatcher sURIMatcher;
	private ParkingDatabaseOpenHelper dbHelper;
	public static int SORT_ORDER_ALPHABETIC;

	/**
	 * Each option carries a string resource id for its label; the getters below decide which
	 * options apply to cities and which to units.
	 */
	public static enum SortOption {
		Alphabet(R.string.sort_order_alphabet),
		Capacity(R.string.sort_order_occupancy),
		Distance(R.string.sort_order_distance);

		private int resourceId;
		private SortOption(int resId) {
			resourceId = resId;
		}

		public int getResourceId() {
			return resourceId;
		}
	}

	public static enum DisplayOption {
		CapacityImage(R.string.display_type_occupancy),
		Distance(R.string.display_type_distance),
		CapacityText(R.string.display_type_occupancy),
		CapacityInImage(R.string.display_type_occupancy);

		private int resourceId;
		private DisplayOption(int resId) {
			resourceId = resId;
		}

		public int getResourceId() {
			return resourceId;
		}
	}

	/**
	 * Each list is built on the first call to its getter and reused afterwards. Arrays.asList
	 * gives fixed-size lists, so callers cannot add or remove entries.
	 */
	private static List<SortOption> citySortOrders = null;
	private static List<DisplayOption> unitDisplayTypes = null;
	private static List<SortOption> unitSortOrders = null;

	public static List<SortOption> getParkingCitySortOrders() {
		if (citySortOrders == null) {
			citySortOrders = Arrays.asList(SortOption.Alphabet, SortOption.Distance);
		}
		return citySortOrders;
	}

	/**
	 * A Distance request without a location falls through to name order, as does Capacity, so the
	 * result is never null for the three options.
	 */
	public static String getParkingCitySortOrderExpression(SortOption sortOption, Location location) {
		String sortOrder = null;
		switch (sortOption) {
			case Distance: {
				if (location != null) {
					// Longitude differences are scaled by cos² of the caller's latitude because a
					// degree of longitude shrinks toward the poles. At latitude 60, cos is 0.5 and
					// the factor 0.25, so one degree east weighs like half a degree north.
					double longitudeCorrection = Math.pow(Math.cos(Math.toRadians(location.getLatitude())), 2);
					// Locale.US keeps a dot as the decimal separator; a locale that uses commas
					// would produce invalid SQL.
					sortOrder = String.format(Locale.US,
							CITY_ORDER_BY_DISTANCE, location.getLatitude(), location.getLongitude(), longitudeCorrection);
					break;
				}
			}
			case Alphabet:
			case Capacity: {
				sortOrder = "ZCITY COLLATE NOCASE";
			}
		}
		return sortOrder;
	}

	/**
	 * Lists every DisplayOption in declaration order.
	 */
	public static List<DisplayOption> getParkingUnitDisplayTypes() {
		if (unitDisplayTypes == null) {
			unitDisplayTypes = Arrays.asList(DisplayOption.values());
		}
		return unitDisplayTypes;
	}

	public static List<SortOption> getParkingUnitSortOrders() {
		if (unitSortOrders == null) {
			unitSortOrders = Arrays.asList(SortOption.Alphabet, SortOption.Capacity, SortOption.Distance);
		}
		return unitSortOrders;
	}

	/**
	 * As for cities, Distance without a location falls through to name order. Capacity switches
	 * between the occupancy ranking and actual capacity, depending on whether the sync layer
	 * reports occupancy data.
	 */
	public static String getParkingUnitSortOrderExpression(SortOption sortOption, Location location) {
		String sortOrder = null;
		switch (sortOption) {
			case Distance: {
				if (location != null) {
					double longitudeCorrection = Math.pow(Math.cos(Math.toRadians(location.getLatitude())), 2);
					sortOrder = String.format(Locale.US,
							UNIT_ORDER_BY_DISTANCE, location.getLatitude(), location.getLongitude(), longitudeCorrection);
					break;
				}
			}
			case Alphabet: {
				sortOrder = "ZNAME COLLATE NOCASE";
				break;
			}
			case Capacity: {
				if (SynchronizationServiceDelegate.hasOccupancyData()) {
					sortOrder = ORDER_BY_OCCUPANCY_UNIT;
				} else {
					sortOrder = ORDER_BY_CAPACITY_UNIT;
				}
				break;
			}
		}
		return sortOrder;
	}
	/* (non-Javadoc)
	 * @see android.content.ContentProvider#getType(android.net.Uri)
	 */
	@Override
	public String getType(Uri uri)
	{
		// Unmatched URIs, including a non-numeric id after the unit or advertisement path, give
		// null rather than an exception.
		switch(sURIMatcher.match(uri)) {
		case PARKING_CITIES:
			return CITY_CONTENT_TYPE;
		case PARKING_CITY_NAME:
			return CITY_CONTENT_ITEM_TYPE;
		case PARKING_UNITS:
			return UNIT_CONTENT_TYPE;
		case PARKING_UNIT_ID:
			return UNIT_CONTENT_ITEM_TYPE;
		case ADVERTISMENT:
			return ADVERTISMENT_CONTENT_TYPE;
		case ADVERTISMENT_ID:
			return ADVERTISMENT_CONTENT_ITEM_TYPE;
		case SEARCH:
			return SEARCH_CONTENT_TYPE;
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see android.content.ContentProvider#query(android.net.Uri, java.lang.String[], java.lang.String, java.lang.String[], java.lang.String)
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder)
	{
		// Each URI code sets the table, an optional id or city filter, and grouping; the caller's
		// projection, selection and sort order are then applied on top. The search URI skips the
		// builder and returns its own cursor.
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		String groupBy = null;
		Cursor myCursor = null;

		switch (sURIMatcher.match(uri)) {
		case PARKING_CITIES:
			queryBuilder.setTables("ZPARKINGUNIT");
			// Grouping gives one row per city, so projections can use aggregates such as
			// avg(ZLATITUDE), which CITY_ORDER_BY_DISTANCE needs.
			groupBy = "ZCITY";
			break;
		case PARKING_CITY_NAME:
			queryBuilder.setTables("ZPARKINGUNIT");
			queryBuilder.appendWhere("ZCITY=");
			// The city name comes from URI text, so it is quoted and escaped as a SQL literal; a
			// name containing an apostrophe still matches.
			queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
			groupBy = "ZCITY";
			break;
		case PARKING_UNITS:
			queryBuilder.setTables("ZPARKINGUNIT");
			break;
		case PARKING_UNIT_ID:
			queryBuilder.setTables("ZPARKINGUNIT");
			// Concatenation works here because the matcher's '#' accepts only digits in this
			// segment.
			queryBuilder.appendWhere("_id=" + uri.getLastPathSegment());
			break;
		case ADVERTISMENT:
			queryBuilder.setTables("ADVERTISMENT");
			break;
		case ADVERTISMENT_ID:
			queryBuilder.setTables("ADVERTISMENT");
			queryBuilder.appendWhere("_id=" + uri.getLastPathSegment());
			break;
		case SEARCH:
			// The selection itself is not used; the search text is taken from the first selection
			// argument.
			myCursor = handleSearchQuery(selection, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI:" + uri);
		}
		// Null here means a table case matched, so the built query runs on the readable database.
		if (myCursor == null) {
			myCursor = queryBuilder.query(getDBHelper().getReadableDatabase(),
				projection, selection, selectionArgs, groupBy, null, sortOrder);
		}
		// make sure that potential listeners are getting notified
		myCursor.setNotificationUri(getContext().getContentResolver(), uri);
		return myCursor;
	}

	/**
	 * Requires selectionArgs with at least one element, otherwise it throws. Each address found
	 * becomes one row, and an empty result gives an empty cursor.
	 */
	private Cursor handleSearchQuery(String selection, String[] selectionArgs) {
		List<SearchResult> searchables =
			(new AddressFinder(getContext())).findAddresses(selectionArgs[0]);

		MatrixCursor matrixCursor = new MatrixCursor(SearchResult.COLUMNS, searchables.size());
		for (SearchResult result: searchables) {
			matrixCursor.addRow(result.toObject());
		}
		return matrixCursor;
	}

	/* (non-Javadoc)
	 * @see android.content.ContentProvider#insert(android.net.Uri, android.content.ContentValues)
	 */
	@Override
	public synchronized Uri insert(Uri uri, ContentValues values)
	{
		// Synchronized together with update and delete on this provider instance, so writes made
		// through it run one at a time.
		int uriType = sURIMatcher.match(uri);

		long id = 0;
		switch (uriType) {
		case PARKING_CITIES:
		case PARKING_CITY_NAME:
			throw new IllegalArgumentException("Inserting cities not supported " + uri);
		// An id in the URI is ignored; only the _id in values decides the row id.
		case PARKING_UNIT_ID:
		case PARKING_UNITS:
			// An _id of 0 is dropped so SQLite assigns a new row id instead of inserting row 0. Without
			// an _id, SQLite assigns one too.
			if (values.getAsLong("_id") != null && values.getAsLong("_id") == 0) {
				values.remove("_id");
			}
			id = getDBHelper().getWritableDatabase().insert("ZPARKINGUNIT", "", values);
			// SQLiteDatabase.insert reports failure as -1 rather than throwing, so the failure is
			// turned into an exception here.
			if (id < 0) {
				throw new SQLException("Failed to insert values into " + uri + " Data:\n" + values);
			}
			// The returned and notified URI is the unit base path plus the new row id. Observers
			// registered for descendants of the base path receive it. The cities are made of the
			// units, so their observers hear of it too.
			Uri itemUri = ContentUris.appendId(getUnitContentUri(getContext()).buildUpon(), id).build();
			getContext().getContentResolver().notifyChange(itemUri, null);
			getContext().getContentResolver().notifyChange(getCityContentUri(getContext()), null);
			return itemUri;
		case ADVERTISMENT_ID:
		case ADVERTISMENT:
			if (values.getAsLong("_id") != null && values.getAsLong("_id") == 0) {
				values.remove("_id");
			}
			id = getDBHelper().getWritableDatabase().insert("ADVERTISMENT", "", values);
			if (id < 0) {
				throw new SQLException("Failed to insert values into " + uri + " Data:\n" + values);
			}
			Uri advertismentItemUri = ContentUris.appendId(getAdvertismentContentUri(getContext()).buildUpon(), id).build();
			getContext().getContentResolver().notifyChange(advertismentItemUri, null);
			return advertismentItemUri;
		default:
			throw new IllegalArgumentException("Unknown or Invalid URI " + uri);
		}
	}

	/**
	 * Derived from the runtime package name, so every URI built below shares one authority with
	 * the matcher set up in onCreate.
	 */
	public static String getAuthority(Context context) {
		return context.getPackageName() + ".data.ParkingContentProvider";
	}

	public static Uri getCityContentUri(Context context) {
		return Uri.parse("content://" + getAuthority(context) + "/" + PARKING_CITY_BASE_PATH);
	}

	public static Uri getUnitContentUri(Context context) {
		return Uri.parse("content://" + getAuthority(context) + "/" + PARKING_UNIT_BASE_PATH);
	}

	public static Uri getAdvertismentContentUri(Context context) {
		return Uri.parse("content://" + getAuthority(context) + "/" + ADVERTISMENT_BASE_PATH);
	}

	public static Uri getSearchContentUri(Context context) {
		return Uri.parse("content://" + getAuthority(context) + "/" + SEARCH_BASE_PATH);
	}



	/* (non-Javadoc)
	 * @see android.content.ContentProvider#onCreate()
	 */
	@Override
	public boolean onCreate()
	{
		// Built per instance from the runtime package name. "#" matches only a numeric last
		// segment, "*" any text, such as a city's name.
		sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		String authority = getAuthority(getContext());
		sURIMatcher.addURI(authority, PARKING_CITY_BASE_PATH, PARKING_CITIES);
		sURIMatcher.addURI(authority, PARKING_CITY_BASE_PATH + "/*", PARKING_CITY_NAME);
		sURIMatcher.addURI(authority, PARKING_UNIT_BASE_PATH, PARKING_UNITS);
		sURIMatcher.addURI(authority, PARKING_UNIT_BASE_PATH  + "/#", PARKING_UNIT_ID);
		sURIMatcher.addURI(authority, ADVERTISMENT_BASE_PATH, ADVERTISMENT);
		sURIMatcher.addURI(authority, ADVERTISMENT_BASE_PATH  + "/#", ADVERTISMENT_ID);
		sURIMatcher.addURI(authority, SEARCH_BASE_PATH, SEARCH);
		return true;
	}

	/**
	 * Fetched lazily from the application singleton, so the provider shares one helper and
	 * database with the rest of the app instead of opening its own.
	 */
	protected ParkingDatabaseOpenHelper getDBHelper() {
		if (dbHelper == null) {
			dbHelper = ParkingApplication.getInstance().getDBHelper();
		}
		return dbHelper;
	}

	/* (non-Javadoc)
	 * @see android.content.ContentProvider#delete(android.net.Uri, java.lang.String, java.lang.String[])
	 */
	@Override
	public synchronized int delete(Uri uri, String selection, String[] selectionArgs)
	{
		int uriType = sURIMatcher.match(uri);
		// A null selection on a collection URI deletes every row of that table, as
		// SQLiteDatabase.delete does for a null where clause.
		SQLiteDatabase sqlDB = getDBHelper().getWritableDatabase();
		int rowsDeleted;
		String id;
		switch (uriType) {
		case PARKING_CITIES:
		case PARKING_CITY_NAME:
			throw new IllegalArgumentException("Deleting cities not supported " + uri);
		case PARKING_UNITS:
			rowsDeleted = sqlDB.delete("ZPARKINGUNIT", selection, selectionArgs);
			break;
		case PARKING_UNIT_ID:
			id = uri.getLastPathSegment();
			// Without a selection the id is bound as an argument. With one, the caller's clause is
			// put in parentheses and joined with the id, and the caller's args still apply.
			if (TextUtils.isEmpty(selection)) {
				rowsDeleted = sqlDB.delete("ZPARKINGUNIT", "_id=?", new String[] { id });
			} else {
				rowsDeleted = sqlDB.delete("ZPARKINGUNIT", "(" + selection + ") and _id=" + id, selectionArgs);
			}
			break;
		case ADVERTISMENT:
			rowsDeleted = sqlDB.delete("ADVERTISMENT", selection, selectionArgs);
			break;
		case ADVERTISMENT_ID:
			id = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				rowsDeleted = sqlDB.delete("ADVERTISMENT", "_id=?", new String[] { id });
			} else {
				rowsDeleted = sqlDB.delete("ADVERTISMENT", "(" + selection + ") and _id=" + id, selectionArgs);
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown or Invalid URI " + uri);
		}
		// The URI is notified as given, even when no row was removed.
		getContext().getContentResolver().notifyChange(uri, null);
		return rowsDeleted;
	}

	/* (non-Javadoc)
	 * @see android.content.ContentProvider#update(android.net.Uri, android.content.ContentValues, java.lang.String, java.lang.String[])
	 */
	@Override
	public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		// Mirrors delete. Collection URIs pass the caller's selection through, and a null
		// selection updates every row. Id URIs add the id filter the same way delete does.
		int uriType = sURIMatcher.match(uri);
		SQLiteDatabase sqlDB = getDBHelper().getWritableDatabase();
		int rowsUpdated;
		String id;
		switch (uriType) {
		case PARKING_CITIES:
		case PARKING_CITY_NAME:
			throw new IllegalArgumentException("Deleting cities not supported " + uri);
		case PARKING_UNITS:
			rowsUpdated = sqlDB.update("ZPARKINGUNIT", values, selection, selectionArgs);
			break;
		case PARKING_UNIT_ID:
			id = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				rowsUpdated = sqlDB.update("ZPARKINGUNIT", values, "_id=?", new String[] { id });
			} else {
				rowsUpdated = sqlDB.update("ZPARKINGUNIT", values, "(" + selection + ") and _id=" + id, selectionArgs);
			}
			break;
		case ADVERTISMENT:
			rowsUpdated = sqlDB.update("ADVERTISMENT", values, selection, selectionArgs);
			break;
		case ADVERTISMENT_ID:
			id = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				rowsUpdated = sqlDB.update("ADVERTISMENT", values, "_id=?", new String[] { id });
			} else {
				rowsUpdated = sqlDB.update("ADVERTISMENT", values, "(" + selection + ") and _id=" + id, selectionArgs);
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown or Invalid URI " + uri);
		}
		// The URI is notified as given, whatever the number of updated rows.
		getContext().getContentResolver().notifyChange(uri, null);
		return rowsUpdated;
	}
}

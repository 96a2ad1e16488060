/*
 * Static helpers that read and write parking units and advertisement records through the app's
 * content resolver, using table URIs from ParkingContentProvider. Row-to-object mapping goes
 * through the Gen_getValues, Gen_populate and Gen_columnIndices methods on the model classes, and
 * single-row calls address a record by appending its id to the table URI. Filter queries come in
 * two matching halves: getParkingCitiesWhereClause writes SQL with ? placeholders, and
 * getParkingCitiesWhereArgs writes the values in the same order. Both halves read the same filter
 * preferences, so a change to one must be mirrored in the other; getFavoritesCount joins them and
 * adds a favorite test.
 */
package com.dravaria.restmycar.data;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.dravaria.restmycar.Util;
import com.dravaria.restmycar.fragment.MyPreferencesFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class ContentHelper {

	/**
	 * Replaces every mapped column of the row whose id is appended to the unit URI, and returns
	 * the row count the resolver reports, so 0 means no row had that id.
	 */
	public static int updateParkingUnit(ParkingUnit parkingUnit, Context context) {
		Uri parkingUnitUri = ContentUris.withAppendedId(ParkingContentProvider.getUnitContentUri(context), parkingUnit.getId());
		return context.getContentResolver().update(parkingUnitUri, parkingUnit.Gen_getValues(), null, null);
	}

    /**
     * The in-memory object is changed before the write and keeps the new flag even if the update
     * matches no row; only ZFAVORITE is sent, as "1" or "0".
     */
    public static int markParkingUnit(ParkingUnit parkingUnit, boolean favorite, Context context) {
        parkingUnit.setFavorite(favorite);
        Uri parkingUnitUri = ContentUris.withAppendedId(ParkingContentProvider.getUnitContentUri(context), parkingUnit.getId());
        ContentValues values = new ContentValues();
        values.put("ZFAVORITE", parkingUnit.isFavorite() ? "1" : "0");
        return context.getContentResolver().update(parkingUnitUri, values, null, null);
    }
	
	/**
	 * Returns whatever URI the resolver gives back for the inserted row.
	 */
	public static Uri createParkingUnit(ParkingUnit parkingUnit, Context context) {
		return context.getContentResolver().insert(ParkingContentProvider.getUnitContentUri(context), parkingUnit.Gen_getValues());
	}
	
	/**
	 * appendEncodedPath takes nodeName as already encoded, so reserved characters in it are not
	 * escaped.
	 */
	private static Uri appendName(Uri baseUri, String nodeName) {
		return baseUri.buildUpon().appendEncodedPath(nodeName).build();
	}
	
	/**
	 * Yields null when the resolver returns no cursor or the cursor has no rows; only the first
	 * row is read.
	 */
	public static ParkingUnit getParkingUnit(long parkingUnitId, Context context) {
		Uri unitUri = ContentUris.withAppendedId(ParkingContentProvider.getUnitContentUri(context), parkingUnitId);
		Cursor cursor = context.getContentResolver().query(unitUri, null, null, null, null);
		ParkingUnit result = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				result = new ParkingUnit(cursor);
			}
			cursor.close();
		}
		return result;
	}

    public static List<AdvertismentInfo> getAdvertismentInfos(Context context, Long parkinUnitId) {
        return getAdvertismentInfos(context, parkinUnitId, null);
    }

    public static List<AdvertismentInfo> getAdvertismentInfos(Context context, String city) {
        return getAdvertismentInfos(context, null, city);
    }

    public static List<AdvertismentInfo> getAdvertismentInfos(Context context) {
        return getAdvertismentInfos(context, null, null);
    }

    /**
     * Only one filter applies: a unit id wins over a city, and with neither, only advertisements
     * that have neither a city nor a unit id set are returned.
     */
    protected static List<AdvertismentInfo> getAdvertismentInfos(Context context, Long parkingUnitId, String city) {
        StringBuilder whereClause = new StringBuilder();
        List<String> whereArgs = new ArrayList<String>();
        if (parkingUnitId != null) {
            if (whereClause.length() > 0) {
                whereClause.append(" AND ");
            }
            whereClause.append("PARKING_UNIT_IDS LIKE ?");
            // Matched with LIKE rather than equality, using the pattern Util.toSQLLike builds from
            // the id.
            whereArgs.add(Util.toSQLLike(parkingUnitId));
        } else if (city != null) {
            if (whereClause.length() > 0) {
                whereClause.append(" AND ");
            }
            whereClause.append("PARKING_CITY_NAMES LIKE ?");
            whereArgs.add(Util.toSQLLike(city));
        } else {
            if (whereClause.length() > 0) {
                whereClause.append(" AND ");
            }
            // This branch has no placeholder, so whereArgs stays empty.
            whereClause.append("PARKING_CITY_NAMES IS NULL AND PARKING_UNIT_IDS IS NULL");
        }
        // Highest PRIORITY comes first, and ties go to the most recent UPDATE_DATE.
        Cursor cursor = context.getContentResolver().query(ParkingContentProvider.getAdvertismentContentUri(context), null, whereClause.toString(), whereArgs.toArray(new String[0]), "PRIORITY DESC,UPDATE_DATE DESC");
        List<AdvertismentInfo> result;
        if (cursor != null) {
            result = new ArrayList<AdvertismentInfo>(cursor.getCount());
            if (cursor.moveToFirst()) {
                // Column positions are looked up once on a throwaway instance and reused for every
                // row.
                int[] indexes = (new AdvertismentInfo()).Gen_columnIndices(cursor);
                do {
                    AdvertismentInfo advertismentInfo = new AdvertismentInfo();
                    advertismentInfo.Gen_populate(cursor, indexes);
                    result.add(advertismentInfo);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        else
            result = Collections.emptyList();
        return result;
    }

    /**
     * The where clause and args are passed to the provider unchanged, and the sort expression
     * comes from the sort option plus the current location; limit is applied while reading rows,
     * not in the query.
     */
    public static List<ParkingUnit> getParkingUnits(Context context, String whereClause,
                                                    String[] whereArgs, Integer limit,
                                                    ParkingContentProvider.SortOption sortOption, Location currentLocation) {
        String sortOrder = ParkingContentProvider.getParkingUnitSortOrderExpression(sortOption, currentLocation);
        Cursor cursor = context.getContentResolver().query(ParkingContentProvider.getUnitContentUri(context), null, whereClause, whereArgs, sortOrder);
        List<ParkingUnit> result;
        if (cursor != null) {
            result = new ArrayList<ParkingUnit>(cursor.getCount());
            if (cursor.moveToFirst()) {
                int[] indexes = (new ParkingUnit()).Gen_columnIndices(cursor);
                do {
                    ParkingUnit parkingUnit = new ParkingUnit();
                    parkingUnit.Gen_populate(cursor, indexes);
                    result.add(parkingUnit);
                } while (cursor.moveToNext() && (limit == null || result.size() < limit));
            }
            cursor.close();
        }
        else
            result = Collections.emptyList();
        return result;
    }

    /**
     * A null selection deletes every advertisement row; the return value is the count removed.
     */
    public static int deleteAdvertismentInfos(Context context) {
        return context.getContentResolver().delete(ParkingContentProvider.getAdvertismentContentUri(context), null, null);
    }

    /**
     * Deletes every parking unit, favorites included, and returns the count removed.
     */
    public static int deleteParkingUnits(Context context) {
        return context.getContentResolver().delete(ParkingContentProvider.getUnitContentUri(context), null, null);
    }

    public static int updateAdvertismentInfo(AdvertismentInfo advertismentInfo, Context context) {
        Uri adUri = ContentUris.withAppendedId(ParkingContentProvider.getAdvertismentContentUri(context), advertismentInfo.getId());
        return context.getContentResolver().update(adUri, advertismentInfo.Gen_getValues(), null, null);
    }

    /**
     * Runs count(*) under the current preference filters with no city or name, and returns -1 if
     * the cursor has no row.
     */
    public static long getFavoritesCount(Context context) {
        String whereClause = ContentHelper.getParkingCitiesWhereClause(null, null, context);
        List<String> whereArgs = ContentHelper.getParkingCitiesWhereArgs(null, null, context);
        StringBuilder queryClause = new StringBuilder(whereClause);
        // The joiner is added only after earlier conditions, so with no filters set the clause is
        // just "ZFAVORITE = ?".
        if (queryClause.length() > 0)
            queryClause.append(" and ");
        queryClause.append("ZFAVORITE = ?");
        // "1" goes last to line up with the last placeholder just appended.
        whereArgs.add("1");
        Cursor cursor = context.getContentResolver().query(ParkingContentProvider.getUnitContentUri(context)
                , new String[] {"count(*)"}
                , queryClause.toString()
                , whereArgs.toArray(new String[0])
                , null);
        long count = -1;
        if (cursor.moveToFirst())
            count = cursor.getLong(0);
        cursor.close();
        return count;
    }

    /**
     * Order must match getParkingCitiesWhereClause: city, name, one "1" per feature except
     * LiveOccupancy, then width, height, length and weight if stored. Every feature value is the
     * same "1", so the order in which the feature set is walked does not matter.
     */
    public static List<String> getParkingCitiesWhereArgs(String city, String name, Context context) {
        Set<ParkingUnitFeature> features = MyPreferencesFragment.getFilterFeatures(context);
        List<String> result = new ArrayList<String>();
        if (!TextUtils.isEmpty(city))
            result.add(city);
        if (!TextUtils.isEmpty(name))
            result.add(name);
        if (!features.isEmpty()) {
            for (ParkingUnitFeature feature : features) {
                // The LiveOccupancy condition is a literal test with no placeholder, so it takes
                // no argument.
                if (feature == ParkingUnitFeature.LiveOccupancy)
                    continue;
                result.add("1");
            }
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Only keys that are present add a value, so the 0 default is never used; a stored width
        // of 250 adds "250".
        if (preferences.contains(MyPreferencesFragment.PREF_KEY_FILTER_WIDTH)) {
            result.add(Integer.toString(preferences.getInt(MyPreferencesFragment.PREF_KEY_FILTER_WIDTH, 0)));
        }
        if (preferences.contains(MyPreferencesFragment.PREF_KEY_FILTER_HEIGHT)) {
            result.add(Integer.toString(preferences.getInt(MyPreferencesFragment.PREF_KEY_FILTER_HEIGHT, 0)));
        }
        if (preferences.contains(MyPreferencesFragment.PREF_KEY_FILTER_LENGTH)) {
            result.add(Integer.toString(preferences.getInt(MyPreferencesFragment.PREF_KEY_FILTER_LENGTH, 0)));
        }
        if (preferences.contains(MyPreferencesFragment.PREF_KEY_FILTER_WEIGHT)) {
            result.add(Integer.toString(preferences.getInt(MyPreferencesFragment.PREF_KEY_FILTER_WEIGHT, 0)));
        }
        return result;
    }

    /**
     * City and name are skipped when null or empty. A leading or trailing % switches to like, so
     * "Wien%" gives "ZCITY like ?" while "Wien" gives "ZCITY = ?".
     */
    public static String getParkingCitiesWhereClause(String city, String name, Context context) {
        Set<ParkingUnitFeature> features = MyPreferencesFragment.getFilterFeatures(context);
        StringBuilder result = new StringBuilder();
        if (!TextUtils.isEmpty(city)) {
            if (result.length() > 0)
                result.append(" and ");
            if (city.startsWith("%") || city.endsWith("%"))
                result.append("ZCITY like ?");
            else
                result.append("ZCITY = ?");
        }
        if (!TextUtils.isEmpty(name)) {
            if (result.length() > 0)
                result.append(" and ");
            if (name.startsWith("%") || name.endsWith("%"))
                result.append("ZNAME like ?");
            else
                result.append("ZNAME = ?");
        }
        if (!features.isEmpty()) {
            for (ParkingUnitFeature feature : features) {
                if (result.length() > 0)
                    result.append(" and ");
                // Keeps only units whose ZCAPACITY_ACTUAL is zero or more, with no bound value.
                if (feature == ParkingUnitFeature.LiveOccupancy) {
                    result.append("ZCAPACITY_ACTUAL >= 0");
                    continue;
                }
                // Each other feature compares its own column to the "1" that
                // getParkingCitiesWhereArgs supplies.
                result.append(feature.columnName() + " = ?");
            }
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (preferences.contains(MyPreferencesFragment.PREF_KEY_FILTER_WIDTH)) {
            if (result.length() > 0)
                result.append(" and ");
            // The comparison is strict: with a stored width of 200, a unit whose RESTRICTION_WIDTH
            // is exactly 200 is excluded.
            result.append("RESTRICTION_WIDTH > ?");
        }
        if (preferences.contains(MyPreferencesFragment.PREF_KEY_FILTER_HEIGHT)) {
            if (result.length() > 0)
                result.append(" and ");
            result.append("RESTRICTION_HEIGHT > ?");
        }
        if (preferences.contains(MyPreferencesFragment.PREF_KEY_FILTER_LENGTH)) {
            if (result.length() > 0)
                result.append(" and ");
            result.append("RESTRICTION_LENGTH > ?");
        }
        if (preferences.contains(MyPreferencesFragment.PREF_KEY_FILTER_WEIGHT)) {
            if (result.length() > 0)
                result.append(" and ");
            result.append("RESTRICTION_WEIGHT > ?");
        }
        return result.toString();
    }

}

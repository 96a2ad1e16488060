/*
 * Checks the content provider over the database that the first run fills: unit and city queries,
 * distance sorting, search suggestions, item URIs, the saved list filter and how capacity is read
 * back. cities queries the city URI with a count(*) column, so each row is a city with its number
 * of units, and turns the rows into "City=count" strings for comparison. Later tests build on the
 * seeded counts to show how inserts, deletes and filters change them.
 */
package com.dravaria.restmycar.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.dravaria.restmycar.fragment.MyPreferencesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ParkingDataTest {

	/**
	 * The Robolectric application, whose content resolver reaches the app's provider.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/** The cities with their unit counts, e.g. "Wien=3". */
	private List<String> cities(ParkingContentProvider.SortOption sort, Location near) {
		// The sort order expression takes the location used by the distance sort; the alphabet
		// sort is called with null.
		Cursor cursor = context.getContentResolver().query(ParkingContentProvider.getCityContentUri(context),
				new String[] { "ZCITY", "count(*)" }, null, null, ParkingContentProvider.getParkingCitySortOrderExpression(sort, near));
		List<String> values = new ArrayList<String>();
		while (cursor.moveToNext()) {
			values.add(cursor.getString(0) + "=" + cursor.getInt(1));
		}
		cursor.close();
		return values;
	}

	private static Location at(double latitude, double longitude) {
		Location location = new Location("test");
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		return location;
	}

	@Test
	public void firstRunFillsDatabaseThatProviderServes() {
		Cursor units = context.getContentResolver().query(ParkingContentProvider.getUnitContentUri(context), null, null, null, null);
		// The first run seeds six units spread over three cities.
		assertEquals(6, units.getCount());
		units.close();

		assertEquals(Arrays.asList("Helsinki=3", "Tampere=2", "Turku=1"), cities(ParkingContentProvider.SortOption.Alphabet, null));
		// From near Turku the order is Turku, Tampere, Helsinki; from near Helsinki it is
		// Helsinki, Turku, Tampere. The order therefore follows the point given.
		assertEquals(Arrays.asList("Turku=1", "Tampere=2", "Helsinki=3"), cities(ParkingContentProvider.SortOption.Distance, at(60.45, 22.27)));
		assertEquals(Arrays.asList("Helsinki=3", "Turku=1", "Tampere=2"), cities(ParkingContentProvider.SortOption.Distance, at(60.17, 24.94)));

		// The search term goes in as the selection arguments; matching units come before the
		// matching city.
		Cursor suggestions = context.getContentResolver().query(ParkingContentProvider.getSearchContentUri(context), null, null, new String[] { "Tampere" }, null);
		List<String> found = new ArrayList<String>();
		while (suggestions.moveToNext()) {
			SearchResult result = new SearchResult(suggestions);
			found.add(result.getType() + ":" + result.getTitle());
		}
		suggestions.close();
		assertEquals(Arrays.asList("ParkingUnit:Hämeenkatu Deck", "ParkingUnit:Ratina Hall", "ParkingCity:Tampere"), found);
	}

	@Test
	public void itemUrisReachTheirOwnRows() {
		ContentResolver resolver = context.getContentResolver();
		Uri units = ParkingContentProvider.getUnitContentUri(context);
		// A city name appended to the city URI returns that city's row alone, with its count.
		Cursor city = resolver.query(Uri.withAppendedPath(ParkingContentProvider.getCityContentUri(context), "Tampere"),
				new String[] { "ZCITY", "count(*)" }, null, null, null);
		assertTrue(city.moveToFirst());
		assertEquals("Tampere=2", city.getString(0) + "=" + city.getInt(1));
		city.close();

		// a unit without an id gets a new one
		ContentValues added = ContentHelper.getParkingUnit(169, context).Gen_getValues();
		// With _id removed, the provider assigns a new id, above 169.
		added.remove("_id");
		assertTrue(ContentUris.parseId(resolver.insert(units, added)) > 169);

		// a selection with "or" on an item URI still touches that item alone
		ContentValues closed = new ContentValues();
		closed.put("ZSTATUS", "closed");
		String[] tampereOrTurku = { "Tampere", "Turku" };
		// Each statement names a single unit by its item URI, so the or-selection matching two
		// cities still changes exactly one row.
		assertEquals(1, resolver.update(ContentUris.withAppendedId(units, 161), closed, "ZCITY=? or ZCITY=?", tampereOrTurku));
		assertEquals(1, resolver.delete(ContentUris.withAppendedId(units, 162), "ZCITY=? or ZCITY=?", tampereOrTurku));
		// Worked counts: the inserted copy of unit 169 raises Turku from 1 to 2, deleting unit 162
		// lowers Tampere from 2 to 1, and the status update changes no count.
		assertEquals(Arrays.asList("Helsinki=3", "Tampere=1", "Turku=2"), cities(ParkingContentProvider.SortOption.Alphabet, null));
	}

	@Test
	public void savedFilterNarrowsUnits() {
		ContentValues values = new ContentValues();
		values.put("RESTRICTION_HEIGHT", 250);
		// Gives unit 162 a height restriction of 250 for the height filter below.
		context.getContentResolver().update(ParkingContentProvider.getUnitContentUri(context), values, "_id=?", new String[] { "162" });
		// Saves an elevator-only feature filter, which the where clause built from the preferences
		// applies.
		MyPreferencesFragment.setFilterFeatures(context, EnumSet.of(ParkingUnitFeature.Elevator));

		// With no city given, the clause covers all cities, giving the three units with an
		// elevator in alphabetical order.
		List<ParkingUnit> withElevator = ContentHelper.getParkingUnits(context, ContentHelper.getParkingCitiesWhereClause(null, null, context),
				ContentHelper.getParkingCitiesWhereArgs(null, null, context).toArray(new String[0]), null, ParkingContentProvider.SortOption.Alphabet, null);
		assertEquals("[ParkingUnit Kampintori Deck:102, ParkingUnit Kauppatori Garage:169, ParkingUnit Ratina Hall:162]", withElevator.toString());

		// With a height filter of 200 added, only Ratina Hall, whose restriction was set to 250
		// above, remains in Tampere, and Turku has none.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(MyPreferencesFragment.PREF_KEY_FILTER_HEIGHT, 200).commit();
		List<ParkingUnit> tallInTampere = ContentHelper.getParkingUnits(context, ContentHelper.getParkingCitiesWhereClause("Tampere", null, context),
				ContentHelper.getParkingCitiesWhereArgs("Tampere", null, context).toArray(new String[0]), null, ParkingContentProvider.SortOption.Alphabet, null);
		assertEquals("[ParkingUnit Ratina Hall:162]", tallInTampere.toString());
		assertEquals(0, ContentHelper.getParkingUnits(context, ContentHelper.getParkingCitiesWhereClause("Turku", null, context),
				ContentHelper.getParkingCitiesWhereArgs("Turku", null, context).toArray(new String[0]), null, ParkingContentProvider.SortOption.Alphabet, null).size());
	}

	@Test
	public void capacityReadsAsUnknownWhenOutdatedOrMissing() {
		ParkingUnit unit = ContentHelper.getParkingUnit(101, context);
		// A capacity written with an update time 5 minutes old reads back unchanged.
		unit.setCapacityActual(120);
		unit.setOccupancy("low");
		unit.setLastUpdateCapacity(new Date(System.currentTimeMillis() - 5 * 60 * 1000));
		ContentHelper.updateParkingUnit(unit, context);
		assertEquals(120, ContentHelper.getParkingUnit(101, context).getCapacityActual());

		ContentValues noTotal = new ContentValues();
		// Clearing the total capacity still leaves the actual value readable.
		noTotal.putNull("ZCAPACITY_TOTAL");
		context.getContentResolver().update(ParkingContentProvider.getUnitContentUri(context), noTotal, "_id=?", new String[] { "101" });
		assertEquals(120, ContentHelper.getParkingUnit(101, context).getCapacityActual());

		ContentValues noActual = new ContentValues();
		noActual.putNull("ZCAPACITY_ACTUAL");
		context.getContentResolver().update(ParkingContentProvider.getUnitContentUri(context), noActual, "_id=?", new String[] { "101" });
		// Clearing the actual capacity makes it read as -1.
		assertEquals(-1, ContentHelper.getParkingUnit(101, context).getCapacityActual());

		// With an update time 31 minutes old, the unit reads as unknown: capacity -1, occupancy
		// "black" and a description starting with "Occupancy unknown".
		unit.setLastUpdateCapacity(new Date(System.currentTimeMillis() - 31 * 60 * 1000));
		ContentHelper.updateParkingUnit(unit, context);
		ParkingUnit outdated = ContentHelper.getParkingUnit(101, context);
		assertEquals(-1, outdated.getCapacityActual());
		assertEquals("black", outdated.getOccupancy());
		assertTrue(outdated.getCapacityDescription().toString().startsWith("Occupancy unknown"));
	}
}

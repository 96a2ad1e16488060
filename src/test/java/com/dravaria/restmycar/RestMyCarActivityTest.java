/*
 * Drives the app's launcher activity under Robolectric through its drawer, city and unit lists,
 * list settings dialog, unit details and tracker hooks, checking titles, back stack depth, list
 * contents and stored preferences. Each test starts from an activity freshly set up in start.
 * Every helper that changes the screen calls idle afterwards, so fragment transactions and list
 * loads finish before assertions read them. The list helpers act on whatever fragment sits in
 * R.id.container, so each step depends on the screen the previous step left behind.
 */
package com.dravaria.restmycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.dravaria.restmycar.adapter.ParkingUnitCursorAdapter;
import com.dravaria.restmycar.adapter.SectionCursorAdapter;
import com.dravaria.restmycar.adapter.TabInfo;
import com.dravaria.restmycar.data.ContentHelper;
import com.dravaria.restmycar.data.ParkingContentProvider;
import com.dravaria.restmycar.data.ParkingUnit;
import com.dravaria.restmycar.data.ParkingUnitFeature;
import com.dravaria.restmycar.fragment.MyPreferencesFragment;
import com.dravaria.restmycar.fragment.ParkingCitiesFragment;
import com.dravaria.restmycar.fragment.ParkingUnitDetailsFragment;
import com.dravaria.restmycar.fragment.ParkingUnitsFragment;
import com.dravaria.restmycar.view.RestrictionBar;
import com.google.analytics.tracking.android.EasyTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The screens of the main activity, driven from the launcher as a user would. */
@RunWith(RobolectricTestRunner.class)
public class RestMyCarActivityTest {

	/**
	 * Kept alongside the activity so a test can move it through later lifecycle steps, as the
	 * tracker test does with pause and stop.
	 */
	private ActivityController<? extends RestMyCarActivity> controller;

	private RestMyCarActivity activity;

	@Before
	public void start() {
		// The finnpark subclass is the one built; setup takes it through create, start and resume.
		controller = Robolectric.buildActivity(com.dravaria.restmycar.finnpark.RestMyCarActivity.class).setup();
		activity = controller.get();
		// Lets the first screen finish loading before any test reads it.
		idle();
	}

	private void idle() {
		Host.settle(activity);
	}

	private Fragment shown() {
		// R.id.container holds the current main screen, and the helpers below all act on this
		// fragment; they fail with a ClassCastException when it is not a ListFragment.
		return activity.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	/** The values of one column of the shown list, in list order. */
	private List<String> column(String name) {
		// Settles first, so the list reflects any data or settings change made just before the
		// call.
		idle();
		// The item at position 0 is cast to the adapter's Cursor, and the loop rewinds it with
		// moveToFirst, so every row is read, not only the first.
		final Cursor cursor = (Cursor) ((ListFragment) shown()).getListAdapter().getItem(0);
		final List<String> values = new ArrayList<String>();
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			values.add(cursor.getString(cursor.getColumnIndex(name)));
		}
		return values;
	}

	private void clickRow(int position) {
		final ListFragment list = (ListFragment) shown();
		// Calls the fragment's click handler directly with a null row view, so the fragment gets
		// only the position and the adapter's id for that row.
		list.onListItemClick(list.getListView(), null, position, list.getListAdapter().getItemId(position));
		idle();
	}

	/** Opens the list settings dialog through the filter menu; returns the settings list's adapter. */
	private AlertDialog openListSettings(List<Object> items) {
		// The filter menu item opens the settings dialog, which is then taken as the latest dialog
		// shown.
		shadowOf(activity).clickMenuItem(R.id.option_listfilter);
		idle();
		final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		final ListView list = findList(dialog.getWindow().getDecorView());
		// Items are appended in adapter order and the ListView itself goes last. When the caller's
		// list starts empty, an item's index equals its row position and the last element is the
		// list: callers use indexOf(feature) as the row to check and get(size - 1) as the
		// ListView.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			items.add(list.getAdapter().getItem(i));
		}
		items.add(list);
		return dialog;
	}

	private static ListView findList(View view) {
		// Depth-first search of the view tree that returns the first ListView in child order, or
		// null when the tree has none.
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				final ListView found = findList(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void select(Spinner spinner, Object value) {
		final Adapter adapter = spinner.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Every matching position is selected in turn, so the last match wins; with no match
			// the spinner keeps its current selection.
			if (adapter.getItem(i).equals(value)) {
				spinner.setSelection(i);
			}
		}
	}

	private void ok(AlertDialog dialog) {
		// The positive button applies the dialog's settings, and idle then lets the list reload
		// with them.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void startsWithToolbarAndDrawerOfTabs() {
		assertNotNull(activity.getSupportActionBar());
		assertEquals("Cities", activity.getTitle().toString());
		final ListView drawer = (ListView) activity.findViewById(R.id.drawer_list);
		// Row 0 of the drawer is a header entry, not a tab.
		assertEquals(TabInfo.DrawerItemType.Header, ((TabInfo) drawer.getAdapter().getItem(0)).getType());

		// A tab row opens its fragment as the new root screen.
		shadowOf(drawer).performItemClick(2);
		idle();
		assertTrue(shown() instanceof ParkingUnitsFragment);
		assertEquals("Car parks", activity.getTitle().toString());
		// With no back stack entry, the tab replaced the screen rather than stacking on it, and
		// the activity tracks the new fragment in getFragments.
		assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
		assertTrue(activity.getFragments().contains(shown()));
	}

	@Test
	public void startAndStopAreReportedToTheTracker() {
		// EasyTracker counts active activities: setup has started one, and pausing and stopping it
		// brings the count back to zero.
		assertEquals(1, EasyTracker.getInstance(activity).getActiveActivityCount());
		controller.pause().stop();
		assertEquals(0, EasyTracker.getInstance(activity).getActiveActivityCount());
	}

	@Test
	public void citiesSortByNameAndDistanceAndOpenTheirUnits() {
		// With no location set, the cities list in alphabetical order.
		assertEquals(Arrays.asList("Helsinki", "Tampere", "Turku"), column("ZCITY"));

		// Standing in Turku, the distance order puts Turku first and Helsinki last.
		final Location turku = new Location("manual");
		turku.setLatitude(60.4518);
		turku.setLongitude(22.2666);
		// The distance sort measures from the custom location set on the application.
		ParkingApplication.getInstance().setCustomLocation(turku);
		final List<Object> items = new ArrayList<Object>();
		final AlertDialog dialog = openListSettings(items);
		// The first Spinner among the dialog's items is the sort choice.
		select((Spinner) items.stream().filter(i -> i instanceof Spinner).findFirst().get(), ParkingContentProvider.SortOption.Distance);
		ok(dialog);
		assertEquals(Arrays.asList("Turku", "Tampere", "Helsinki"), column("ZCITY"));

		// In the distance order, row 1 is Tampere. Opening a city stacks its units screen, so the
		// back stack holds one entry, the title becomes the city name and its two units are
		// listed.
		clickRow(1);
		assertTrue(shown() instanceof ParkingUnitsFragment);
		assertEquals("Tampere", activity.getTitle().toString());
		assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
		assertEquals(2, column("ZNAME").size());
	}

	@Test
	public void unitsSortAndShowTheDisplayTypes() {
		// The alphabetically last Helsinki unit is the only one with low occupancy.
		final ParkingUnit free = ContentHelper.getParkingUnit(101, activity);
		// Unit 101 is changed before the list opens, so the list loaded by clickRow(0) reads the
		// new occupancy.
		free.setOccupancy("low");
		ContentHelper.updateParkingUnit(free, activity);
		clickRow(0);
		// Only rows 1 and 2 are compared; row 0 is left out of the check.
		assertEquals(Arrays.asList("Kampintori Deck", "Kamppi Centre"), column("ZNAME").subList(1, 3));

		final List<Object> items = new ArrayList<Object>();
		final AlertDialog dialog = openListSettings(items);
		final List<Spinner> spinners = new ArrayList<Spinner>();
		for (Object item : items) {
			if (item instanceof Spinner) {
				spinners.add((Spinner) item);
			}
		}
		// In this dialog the first spinner holds sort options and the second holds display
		// options, one entry for each of the provider's display types.
		assertEquals(ParkingContentProvider.getParkingUnitDisplayTypes().size(), spinners.get(1).getAdapter().getCount());
		select(spinners.get(0), ParkingContentProvider.SortOption.Capacity);
		select(spinners.get(1), ParkingContentProvider.DisplayOption.Distance);
		ok(dialog);
		// Sorting by capacity puts Kamppi Centre first, and the list adapter keeps the chosen
		// display option.
		assertEquals("Kamppi Centre", column("ZNAME").get(0));
		assertEquals(ParkingContentProvider.DisplayOption.Distance,
				((ParkingUnitCursorAdapter) ((ListFragment) shown()).getListAdapter()).getDisplayOption());
	}

	@Test
	public void longUnitListHasSectionsWhoseRowsKeepTheirIds() {
		final ParkingUnit unit = ContentHelper.getParkingUnit(101, activity);
		// Fifty copies of unit 101 get ids 1000 to 1049 and names led by a letter cycling from A
		// to Z; for example, i = 27 gives "B Park 27". The long list therefore spans many initial
		// letters.
		for (int i = 0; i < 50; i++) {
			unit.setId(1000 + i);
			unit.setName((char) ('A' + i % 26) + " Park " + i);
			ContentHelper.createParkingUnit(unit, activity);
		}
		clickRow(0);
		final SectionCursorAdapter adapter = (SectionCursorAdapter) ((ListFragment) shown()).getListAdapter();
		assertTrue(adapter.isShowSections());
		// Position 0 is a section header and cannot be clicked.
		assertFalse(adapter.isEnabled(0));
		// Checks the first unit row and the last row: the cursor returned for a position carries
		// the same _id as getItemId, so section headers do not shift the ids.
		for (int position : new int[] { 1, adapter.getCount() - 1 }) {
			final Cursor row = (Cursor) adapter.getItem(position);
			final long id = row.getLong(row.getColumnIndex("_id"));
			assertEquals(id, adapter.getItemId(position));
		}
	}

	@Test
	public void detailsShowTheUnitAndToggleItsFavourite() {
		clickRow(0);
		// The first unit's id is read before its contact fields are set; the clickRow(0) that
		// follows opens the details of that row.
		final long id = ((ListFragment) shown()).getListAdapter().getItemId(0);
		final ParkingUnit unit = ContentHelper.getParkingUnit(id, activity);
		unit.setPhone("+358 9 5550 0102");
		unit.setWebsite("www.example.org/parking");
		unit.setEmail("park@example.org");
		ContentHelper.updateParkingUnit(unit, activity);
		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		clickRow(0);
		assertTrue(shown() instanceof ParkingUnitDetailsFragment);
		// The details screen turns the action bar translucent; going back with Home below restores
		// it.
		assertTrue(activity.isActionbarTranslucent());
		final String name = ContentHelper.getParkingUnit(id, activity).getName();
		assertTrue(Host.texts(shown().getView()).contains(name));

		// The check mark toggles the favourite flag stored in the database: the first click sets
		// it and the favourites count becomes 1, and the second click clears it.
		shown().getView().findViewById(R.id.check_mark).performClick();
		assertTrue(ContentHelper.getParkingUnit(id, activity).isFavorite());
		assertEquals(1, ContentHelper.getFavoritesCount(activity));
		shown().getView().findViewById(R.id.check_mark).performClick();
		assertFalse(ContentHelper.getParkingUnit(id, activity).isFavorite());

		// The contact lines open the dialler, the browser and the mail app.
		shown().getView().findViewById(R.id.tv_phone).performClick();
		final Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("+358 9 5550 0102", dial.getData().getSchemeSpecificPart());
		shown().getView().findViewById(R.id.tv_website).performClick();
		assertEquals("http://www.example.org/parking", shadowOf(activity).getNextStartedActivity().getDataString());
		shown().getView().findViewById(R.id.tv_email).performClick();
		final Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:park@example.org", mail.getDataString());

		// Home reaches the screen on the back stack, which pops itself.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		idle();
		assertFalse(activity.isActionbarTranslucent());
		// Back on the units list that opened the details.
		assertTrue(shown() instanceof ParkingUnitsFragment);
	}

	@Test
	public void listSettingsSaveFeatureFilterAndRestrictionAndTheListNarrows() {
		final ParkingUnit high = ContentHelper.getParkingUnit(101, activity);
		// A height restriction of 250 on unit 101 lets it pass the height filter set below.
		high.setRestrictionHeight(250);
		ContentHelper.updateParkingUnit(high, activity);
		clickRow(0);
		// Three units are listed before any filter.
		assertEquals(3, column("ZNAME").size());

		final List<Object> items = new ArrayList<Object>();
		final AlertDialog dialog = openListSettings(items);
		final ListView list = (ListView) items.get(items.size() - 1);
		// The Roofed row's index comes from its place among the adapter items collected by
		// openListSettings.
		list.setItemChecked(items.indexOf(ParkingUnitFeature.Roofed), true);
		final List<RestrictionBar> bars = new ArrayList<RestrictionBar>();
		for (Object item : items) {
			if (item instanceof RestrictionBar) {
				bars.add((RestrictionBar) item);
			}
		}
		((SeekBar) bars.get(1)).setProgress(40);
		// A progress of 40 on the second restriction bar is saved as a height filter of 200, as
		// read back below.
		ok(dialog);

		assertTrue(MyPreferencesFragment.getFilterFeatures(activity).contains(ParkingUnitFeature.Roofed));
		assertEquals(200, ParkingApplication.getPreferences().getInt(MyPreferencesFragment.PREF_KEY_FILTER_HEIGHT, 0));
		// Only unit 101 is left once both filters apply.
		assertEquals(Arrays.asList(high.getName()), column("ZNAME"));

		// Cities shown again from the back stack count by the filter, and show the empty message.
		activity.onBackPressed();
		// Back on the cities list, counts are taken under the same filter: a single city remains,
		// with one unit.
		assertEquals(Arrays.asList("1"), column("PARKINGUNITS"));
		// Cleared so that indexes in items again match the new dialog's row positions.
		items.clear();
		final AlertDialog cities = openListSettings(items);
		((ListView) items.get(items.size() - 1)).setItemChecked(items.indexOf(ParkingUnitFeature.ValetParking), true);
		ok(cities);
		// Adding the valet parking feature leaves no city, and the view shows the message for an
		// empty filtered list.
		assertTrue(column("ZCITY").isEmpty());
		assertTrue(Host.texts(shown().getView()).contains(activity.getString(R.string.message_empty_parking_cities_filtered)));
	}
}

/*
 * Exercises the toolbar search and the advert dialogs on freshly started activities. search types
 * into the SearchView of the toolbar's search item and reads the type column of its suggestion
 * cursor. It then fires the support SearchView's private suggestion listener for the first row of
 * the wanted type, the same call a tap on that row makes. The advert test runs against the local
 * parking server and counts dialogs shown across several activity starts within one test.
 */
package com.dravaria.restmycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;

import com.dravaria.restmycar.data.SearchResult;
import com.dravaria.restmycar.fragment.MyPreferencesFragment;
import com.dravaria.restmycar.fragment.ParkingMapFragment;
import com.dravaria.restmycar.fragment.ParkingUnitDetailsFragment;
import com.dravaria.restmycar.server.ParkingServer;
import com.androidmapsextensions.GoogleMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The toolbar search and the adverts, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndAdvertTest {

	private static RestMyCarActivity start() {
		final RestMyCarActivity activity = Robolectric.buildActivity(com.dravaria.restmycar.finnpark.RestMyCarActivity.class).setup().get();
		Host.settle(activity);
		return activity;
	}

	private static Fragment shown(RestMyCarActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	/** Types the query and taps the first suggestion of the given type. */
	private static void search(RestMyCarActivity activity, String query, SearchResult.SearchType type) throws Exception {
		final SearchView searchView = (SearchView) MenuItemCompat.getActionView(activity.toolbar.getMenu().findItem(R.id.option_search));
		// Passing false leaves the query unsubmitted, so only the suggestions update.
		searchView.setQuery(query, false);
		final Cursor suggestions = searchView.getSuggestionsAdapter().getCursor();
		final List<String> types = new ArrayList<String>();
		for (suggestions.moveToFirst(); !suggestions.isAfterLast(); suggestions.moveToNext()) {
			types.add(suggestions.getString(suggestions.getColumnIndex(SearchResult.COLUMN_TYPE)));
		}
		// The support SearchView keeps its suggestion listener in a private field, which is read
		// here by reflection.
		final Field listener = SearchView.class.getDeclaredField("mOnSuggestionListener");
		listener.setAccessible(true);
		((SearchView.OnSuggestionListener) listener.get(searchView)).onSuggestionClick(types.indexOf(type.name()));
		Host.settle(activity);
	}

	@Test
	public void searchFindsAUnitAndACityAndTheMapShowsThem() throws Exception {
		final RestMyCarActivity activity = start();
		search(activity, "Kamppi", SearchResult.SearchType.ParkingUnit);
		final ParkingMapFragment map = (ParkingMapFragment) shown(activity);
		// Choosing a unit suggestion opens the map screen on that unit.
		assertEquals("Kamppi Centre", map.getParkingUnit().getName());

		search(activity, "Tamp", SearchResult.SearchType.ParkingCity);
		// The map is a private field, so the camera is read through reflection: a city suggestion
		// centres the camera on the city, about latitude 61.5 for Tampere, within 0.01.
		final Field field = ParkingMapFragment.class.getDeclaredField("map");
		field.setAccessible(true);
		assertEquals(61.5, ((GoogleMap) field.get(shown(activity))).getCameraPosition().target.latitude, 0.01);
	}

	@Test
	public void advertsAreFetchedOnStartAndShownOnTheNextStartAndForTheirUnit() throws Exception {
		final ParkingServer server = Host.startServer();
		try {
			final RestMyCarActivity first = start();
			Host.runServices();
			// After the first start, the advert for unit 101 is fetched and stored but not shown
			// on that start.
			assertNotNull(ParkingApplication.getInstance().getAdvertismentInfo(101L));
			assertTrue(ShadowDialog.getShownDialogs().isEmpty());

			// The next start shows the stored advert once, and the settings entry shows it again.
			start();
			// Shown dialogs are counted across all starts in this test.
			assertEquals(1, ShadowDialog.getShownDialogs().size());
			final RestMyCarActivity third = start();
			// A third start adds no dialog, so a stored advert is shown on only one start.
			assertEquals(1, ShadowDialog.getShownDialogs().size());
			third.showTab(Constants.TabId.Preferences, null);
			final MyPreferencesFragment settings = (MyPreferencesFragment) shown(third);
			// The advert preference shows the advert again on request, raising the count to 2.
			settings.onPreferenceTreeClick(settings.getPreferenceScreen(), settings.findPreference(MyPreferencesFragment.PREF_KEY_ADVERTISMENT));
			assertEquals(2, ShadowDialog.getShownDialogs().size());

			// Opening a unit's details shows that unit's advert.
			first.showParkingUnitDetails(101, null, -1, Constants.TabId.Units, true);
			assertTrue(shown(first) instanceof ParkingUnitDetailsFragment);
			Host.runServices();
			// The details of unit 101, opened on the first activity, show that unit's advert once
			// services have run.
			assertEquals(3, ShadowDialog.getShownDialogs().size());
		} finally {
			// Stops the server even when an assertion fails.
			server.stop();
		}
	}
}

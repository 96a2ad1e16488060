/*
 * Drives the map tab of a RestMyCarActivity against a ParkingServer that start launches for each
 * test and stop shuts down. Before each test, start opens the map through the drawer and runs a
 * full unit sync, so the tests begin with pins in fragment.unitMarkerMapping, and several of them
 * expect 75. The helpers open tabs, pick toolbar items, compare pin bitmaps with the pin
 * drawables, and simulate GPS positions and dialog choices. After each UI step they idle the main
 * looper, so posted transactions and callbacks run before the asserts. The fragment and map fields
 * are read again by shown whenever the map is reopened, because the screen is then a new fragment.
 */
package com.dravaria.restmycar.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.Marker;
import com.dravaria.restmycar.Constants.TabId;
import com.dravaria.restmycar.Host;
import com.dravaria.restmycar.ParkingApplication;
import com.dravaria.restmycar.R;
import com.dravaria.restmycar.RestMyCarActivity;
import com.dravaria.restmycar.adapter.MenuItemAdapter;
import com.dravaria.restmycar.adapter.TabInfo;
import com.dravaria.restmycar.data.ContentHelper;
import com.dravaria.restmycar.data.ParkingContentProvider;
import com.dravaria.restmycar.data.ParkingUnitFeature;
import com.dravaria.restmycar.data.SearchResult;
import com.dravaria.restmycar.map.MarkerCarItem;
import com.dravaria.restmycar.map.MarkerUnitItem;
import com.dravaria.restmycar.server.ParkingServer;
import com.dravaria.restmycar.sync.SynchronizationServiceDelegate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The map tab from the app's start, with the units of the parking server replacement; the tests
 * play the user's taps on the stand-in map.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ParkingMapFragmentTest {

	private ParkingServer server;
	private RestMyCarActivity activity;
	private ParkingMapFragment fragment;
	/**
	 * Assigned by the callback that shown passes to getExtendedMapAsync, so it is replaced every
	 * time shown runs.
	 */
	private GoogleMap map;

	@Before
	public void start() throws Exception {
		// AsyncTasks run at once on the calling thread, so the pin loading the map starts finishes
		// inside the call that starts it; pinsLoadEndsWhenTheMapIsLeftMeanwhile swaps this for a
		// queue.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		server = Host.startServer();
		// setup takes the finnpark subclass through create, start and resume, so the drawer and
		// the toolbar exist before openMap looks them up.
		activity = Robolectric.buildActivity(com.dravaria.restmycar.finnpark.RestMyCarActivity.class).setup().get();
		openMap();
		// a full sync while the map is shown: the prefilled pins are updated, the others added
		SynchronizationServiceDelegate.startParkingUnitsUpdating(activity);
		Host.runServices();
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Opening the tab only posts the fragment change; shown idles again and only then reads the
	 * fragment from the container.
	 */
	private void openMap() {
		open(TabId.Map);
		shown();
	}

	private void open(TabId tab) {
		final ListView drawer = (ListView) activity.findViewById(R.id.drawer_list);
		// Every row whose TabInfo carries the tab id is clicked; if no row has it, nothing is
		// clicked and the current screen stays.
		for (int i = 0; i < drawer.getCount(); i++) {
			if (((TabInfo) drawer.getItemAtPosition(i)).getTabId() == tab) {
				drawer.performItemClick(null, i, i);
			}
		}
		// The drawer click commits the fragment change asynchronously, and idling lets it run
		// before the caller looks at the container.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void shown() {
		shadowOf(Looper.getMainLooper()).idle();
		// The cast throws ClassCastException if the container holds another screen, so the map
		// must have been opened first.
		fragment = (ParkingMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
		fragment.getExtendedMapAsync(m -> map = m);
	}

	/** Picks the toolbar menu item if it is shown; false if not. */
	private boolean menu(int id) {
		shadowOf(Looper.getMainLooper()).idle();
		final Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
		// A hidden item counts as not offered, and the false result lets markUnitFromMap check
		// which of mark and unmark is shown.
		if (!toolbar.getMenu().findItem(id).isVisible()) {
			return false;
		}
		// Flag 0 runs the item's action as a tap would; the idle that follows lets any dialog or
		// transaction it posts appear.
		toolbar.getMenu().performIdentifierAction(id, 0);
		shadowOf(Looper.getMainLooper()).idle();
		return true;
	}

	private MarkerUnitItem pin(long id) {
		// Gives null for a unit with no pin, for example one hidden by the feature filter of the
		// settings dialog.
		return fragment.unitMarkerMapping.get(id);
	}

	/** The pin's colour at its foot and at its top-left corner, where the favourite badge goes. */
	private void assertPin(long id, int drawable, boolean favourite) {
		// The expected colours are decoded from the drawables themselves, so no colour value is
		// hard-coded; a pin matches when its sampled pixels equal those of the drawable.
		final int colour = BitmapFactory.decodeResource(activity.getResources(), drawable).getPixel(12, 30);
		final int badge = BitmapFactory.decodeResource(activity.getResources(), R.drawable.pu_pin_favourite).getPixel(0, 0);
		assertEquals(colour, pin(id).getMarker().getBitmap().getPixel(12, 30));
		// Without the badge, the corner pixel is expected to equal the foot colour of the plain
		// drawable, so the check relies on that drawable having the same colour at (0, 0).
		assertEquals(favourite ? badge : colour, pin(id).getMarker().getBitmap().getPixel(0, 0));
	}

	/** The shown marker of the car, or else of my location. */
	static Marker marker(GoogleMap map, boolean car) {
		// Only displayed markers are searched, so a marker folded into a cluster gives null. With
		// car false, the first MarkerCarItem of any type other than the parked car matches, and
		// the tests treat it as the location marker.
		for (Marker marker : map.getDisplayedMarkers()) {
			if (marker.getData() instanceof MarkerCarItem && (((MarkerCarItem) marker.getData()).getType() == MarkerCarItem.CarType.ParkedCarLocation) == car) {
				return marker;
			}
		}
		return null;
	}

	/** A fix of the phone's GPS. */
	static void fix(Activity activity, double latitude, double longitude) {
		// The accuracy of 5 m and the current time make the position precise and fresh. The
		// location manager's shadow hands it to the registered listeners, and the idle runs what
		// they post.
		final Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAccuracy(5);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks the labelled action of the shown marker dialog. */
	static void choose(Activity activity, int label) {
		// Reads the latest dialog, so it must be called while the marker dialog is the newest one.
		// Rows are matched by title against the resource string, and a label that is absent clicks
		// nothing.
		final ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		for (int i = 0; i < items.getCount(); i++) {
			if (((MenuItemAdapter.ContextItem) items.getItemAtPosition(i)).title.equals(activity.getString(label))) {
				items.performItemClick(null, i, i);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pinsInOccupancyColoursWithFavouriteBadge() {
		assertEquals(75, fragment.unitMarkerMapping.size());
		// Unit 105 is marked as favourite before the map is reopened, so its pin must be drawn
		// again with the badge.
		activity.markToggleUnit(ContentHelper.getParkingUnit(105, activity));
		// a unit without a capacity time reads as unknown, and the units after it keep their pins
		final ContentValues noTime = new ContentValues();
		noTime.putNull("ZCAPACITY_ACTUAL_UPDATED_AT");
		activity.getContentResolver().update(ParkingContentProvider.getUnitContentUri(activity), noTime, "_id=?", new String[] { "101" });
		// Reopening the tab builds the pins again from the changed rows, and the count stays 75
		// although unit 101 lost its capacity time.
		openMap();
		assertEquals(75, fragment.unitMarkerMapping.size());
		// free places: unknown, 0, 47, 282 (under 10 high, under 50 medium)
		assertPin(101, R.drawable.pu_pin_white, false);
		assertPin(102, R.drawable.pu_pin_red, false);
		// 47 free places is not under 10 but is under 50, so the unit gets the medium, yellow pin.
		assertPin(104, R.drawable.pu_pin_yellow, false);
		assertPin(105, R.drawable.pu_pin_green, true);
	}

	@Test
	public void pinsLoadEndsWhenTheMapIsLeftMeanwhile() {
		final List<Runnable> loading = new ArrayList<Runnable>();
		// From here on, AsyncTasks are queued instead of run, so the pin load that onUnitsUpdated
		// starts stays pending while the tab is left.
		ShadowPausedAsyncTask.overrideExecutor(loading::add);
		// -1 is the success result, as the checks of SyncTest show.
		fragment.onUnitsUpdated(-1);
		open(TabId.Cities);
		// Exactly one task is queued, so switching to the cities tab started no second load.
		assertEquals(1, loading.size());
		// The load runs only after the map has been left, and the assert shows that it still
		// completes with all 75 pins.
		loading.get(0).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(75, fragment.unitMarkerMapping.size());
	}

	@Test
	public void clustersFormAndOpenOnTap() {
		// At zoom 12 over central Helsinki, the pins are grouped, and the loop keeps the cluster
		// holding the most markers.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(60.17, 24.94), 12));
		Marker cluster = null;
		for (Marker marker : map.getDisplayedMarkers()) {
			if (marker.isCluster() && (cluster == null || marker.getMarkers().size() > cluster.getMarkers().size())) {
				cluster = marker;
			}
		}
		assertTrue(cluster.getMarkers().size() >= 10);
		// A tap on a cluster zooms in past 12, after which each of its markers is displayed on its
		// own.
		map.performMarkerClick(cluster);
		assertTrue(map.getCameraPosition().zoom > 12);
		assertTrue(map.getDisplayedMarkers().containsAll(cluster.getMarkers()));
	}

	@Test
	public void infoWindowOpensDetails() {
		// Kamppi Centre was prefilled, so the sync updated its pin
		map.performMarkerClick(pin(101).getMapMarker());
		assertTrue(Host.texts(map.getInfoWindow()).startsWith("Kamppi Centre\n"));
		assertTrue(map.performInfoWindowClick());
		// Idling 100 ms of looper time also runs delayed messages, which lets the details screen
		// replace the map.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		final ParkingUnitDetailsFragment details = (ParkingUnitDetailsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
		// The details fragment receives the unit id under the argument key _id.
		assertEquals(101, details.getArguments().getLong("_id"));
	}

	@Test
	public void settingsDialogChangesTypeTrafficAndFilter() {
		// Traffic is on at the start, so the later false shows that the dialog's unchecked box
		// took effect.
		assertTrue(map.isTrafficEnabled());
		menu(R.id.option_mapfilter);
		final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The custom view holds one ListView, whose items are a spinner, checkboxes wrapped in
		// FrameLayouts (all cleared here) and ParkingUnitFeature values.
		final ListView list = (ListView) ((FrameLayout) dialog.findViewById(R.id.custom)).getChildAt(0);
		for (int i = 0; i < list.getCount(); i++) {
			final Object item = list.getItemAtPosition(i);
			if (item instanceof Spinner) {
				((Spinner) item).setSelection(1); // hybrid
			} else if (item instanceof FrameLayout && ((FrameLayout) item).getChildAt(0) instanceof CheckBox) {
				((CheckBox) ((FrameLayout) item).getChildAt(0)).setChecked(false);
			} else if (item == ParkingUnitFeature.Elevator) {
				// Ticking Elevator narrows the pins to units that have that feature, which the
				// loop below checks unit by unit.
				list.setItemChecked(i, true);
			}
		}
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Spinner position 1 gives map type 4, which is GoogleMap.MAP_TYPE_HYBRID in the Maps API.
		assertEquals(4, map.getMapType());
		assertFalse(map.isTrafficEnabled());
		// Between 1 and 74 pins must remain, so the filter drops some units but not all.
		assertTrue(fragment.unitMarkerMapping.size() > 0 && fragment.unitMarkerMapping.size() < 75);
		for (long id : fragment.unitMarkerMapping.keySet()) {
			assertTrue(ContentHelper.getParkingUnit(id, activity).getFeatures().contains(ParkingUnitFeature.Elevator));
		}
		// the map shown again keeps the type and the traffic choice
		open(TabId.Cities);
		openMap();
		assertEquals(4, map.getMapType());
		assertFalse(map.isTrafficEnabled());
	}

	@Test
	public void capacityRefreshOfVisiblePins() {
		// The search result centres the map on unit 104, whose 47 free places give a yellow pin.
		fragment.handleSearch(new SearchResult(104, SearchResult.SearchType.ParkingUnit, "Fredrikinkatu Hall", null, 60.16824, 24.93203, 0));
		assertPin(104, R.drawable.pu_pin_yellow, false);
		// The server now reports 3 free places for 104, which is under 10 and so high occupancy
		// with a red pin.
		server.units.get(104L).put("capacity_actual", 3);
		// Tampere is off the screen: its pin is not refreshed
		server.units.get(161L).put("capacity_actual", 3);
		// Tampere's foot pixel and 104's snippet are taken before the refresh, so they can be
		// compared with the values after it.
		final int tampere = pin(161).getMarker().getBitmap().getPixel(12, 30);
		final String snippet = pin(104).getMapMarker().getSnippet();
		assertTrue(menu(R.id.option_refresh));
		Host.runServices();
		assertPin(104, R.drawable.pu_pin_red, false);
		// The refresh rewrites the marker text as well as the icon.
		assertNotEquals(snippet, pin(104).getMapMarker().getSnippet());
		assertEquals(tampere, pin(161).getMarker().getBitmap().getPixel(12, 30));
	}

	@Test
	public void showOnMapAndSearchResultMoveCamera() {
		// The details of 103 are opened first, so showing the unit on the map comes from the
		// details tab.
		activity.showParkingUnitDetails(103, null, -1, TabId.Map, true);
		activity.showParkingUnitOnMap(ContentHelper.getParkingUnit(103, activity), TabId.UnitDetails);
		// Showing the unit puts a new map fragment in the container, so the fragment and map
		// fields are read again.
		shown();
		assertEquals(new LatLng(60.16719, 24.93087), map.getCameraPosition().target);
		// The zoom is compared exactly (delta 0): a unit is shown at ZOOM_DETAIL_LEVEL and an
		// address result at ZOOM_DEFAULT_LEVEL.
		assertEquals(ParkingMapFragment.ZOOM_DETAIL_LEVEL, map.getCameraPosition().zoom, 0);
		assertTrue(map.getDisplayedMarkers().contains(pin(103).getMapMarker()));
		// An address result (id 0) is handled, and handleSearch returns true.
		assertTrue(fragment.handleSearch(new SearchResult(0, SearchResult.SearchType.Address, "Hämeenkatu", null, 61.4978, 23.761, 0)));
		assertEquals(new LatLng(61.4978, 23.761), map.getCameraPosition().target);
		assertEquals(ParkingMapFragment.ZOOM_DEFAULT_LEVEL, map.getCameraPosition().zoom, 0);
	}

	@Test
	public void markUnitFromMap() {
		// Selecting pin 103 makes the toolbar offer mark but not unmark, because the unit is not a
		// favourite yet.
		map.performMarkerClick(pin(103).getMapMarker());
		assertFalse(menu(R.id.option_unmark));
		assertTrue(menu(R.id.option_mark));
		assertTrue(ContentHelper.getParkingUnit(103, activity).isFavorite());
		assertPin(103, R.drawable.pu_pin_red, true);
		assertTrue(menu(R.id.option_unmark));
		assertFalse(ContentHelper.getParkingUnit(103, activity).isFavorite());
		// Route starts navigation with the unit's latitude and longitude in a google.navigation
		// URI.
		assertTrue(menu(R.id.option_route));
		assertEquals("google.navigation:ll=60.16719,24.93087", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void locationFixMovesMarkerAndLongPressSetsManualOne() {
		fix(activity, 60.17, 24.94);
		assertEquals(new LatLng(60.17, 24.94), marker(map, false).getPosition());
		assertEquals(60.17, activity.getCurrentLocation().getLatitude(), 1e-9);
		// A long press sets a manual location at 60.16, and a toast confirms it.
		map.performMapLongClick(new LatLng(60.16, 24.92));
		assertEquals(activity.getString(R.string.message_manual_current_location), ShadowToast.getTextOfLatestToast());
		assertEquals(60.16, ParkingApplication.getInstance().getCustomLocation().getLatitude(), 1e-5);
		// While the manual location is set, a new GPS position at 60.18 leaves the marker at
		// 60.16.
		fix(activity, 60.18, 24.95);
		assertEquals(60.16, marker(map, false).getPosition().latitude, 1e-5);
		map.performMarkerClick(marker(map, false));
		// Clearing the manual location from the marker's dialog moves the marker to the last GPS
		// position.
		choose(activity, R.string.menu_clear_current_location);
		assertNull(ParkingApplication.getInstance().getCustomLocation());
		assertEquals(new LatLng(60.18, 24.95), marker(map, false).getPosition());
	}
}

/*
 * Covers the delegate's sync calls, each from the screen that triggers it: all units, one unit,
 * capacities, adverts, user and device registration, a rejected password and a stopped server.
 * start also runs the advert check that the activity's start queues, so that broadcast is not
 * counted by the first run. run returns -1 in each successful case here and 0 when the server
 * refuses or can't be reached.
 */
package com.dravaria.restmycar.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.TextView;

import com.dravaria.restmycar.Constants;
import com.dravaria.restmycar.Host;
import com.dravaria.restmycar.ParkingApplication;
import com.dravaria.restmycar.R;
import com.dravaria.restmycar.RestMyCarActivity;
import com.dravaria.restmycar.data.AdvertismentInfo;
import com.dravaria.restmycar.data.ContentHelper;
import com.dravaria.restmycar.data.ParkingContentProvider;
import com.dravaria.restmycar.data.ParkingUnit;
import com.dravaria.restmycar.data.UserData;
import com.dravaria.restmycar.fragment.ParkingUnitDetailsFragment;
import com.dravaria.restmycar.fragment.RegistrationFragment;
import com.dravaria.restmycar.server.ParkingServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Each sync job as the app runs it: a screen starts it through the delegate, the host runs the
 * service, V2 talks to the server replacement on loopback, and the result broadcast reaches the
 * activity's receiver and the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

	private ParkingServer server;
	private RestMyCarActivity activity;

	@Before
	public void start() throws Exception {
		server = Host.startServer();
		// the queue of pending capacity fetches lives as long as the process (here: the test run)
		SynchronizationServiceDelegate.processedUnitIds.clear();
		activity = Robolectric.buildActivity(com.dravaria.restmycar.finnpark.RestMyCarActivity.class).setup().get();
		// the start's advert check
		Host.runServices();
	}

	@After
	public void stop() {
		server.stop();
	}

	private Fragment shown() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	private String screen() {
		return Host.texts(activity.getWindow().getDecorView());
	}

	private ParkingUnit unit(long id) {
		return ContentHelper.getParkingUnit(id, activity);
	}

	/** The host runs the started services and the screens reload; returns the first result sent. */
	private int run() {
		// Counting the broadcasts first lets run pick the first one sent by this run rather than
		// an earlier one. If the run sends none, get throws. The default 1 is returned when that
		// broadcast carries no result extra.
		final int before = shadowOf(activity.getApplication()).getBroadcastIntents().size();
		Host.runServices();
		Host.settle(activity);
		return shadowOf(activity.getApplication()).getBroadcastIntents().get(before)
				.getIntExtra(SynchronizationServiceDelegate.INTENT_DATA_RESULT, 1);
	}

	/**
	 * Calls the shown fragment's refresh listener directly, as a swipe would; the cast fails if
	 * the screen does not implement it.
	 */
	private void pullToRefresh() {
		((SwipeRefreshLayout.OnRefreshListener) shown()).onRefresh();
	}

	private void refreshMenu() {
		shadowOf(activity).clickMenuItem(R.id.option_refresh);
		// The toolbar spinner turns on when the item is clicked, before any service has run.
		assertTrue(activity.isToolbarRefreshing());
	}

	@Test
	public void fetchUnitsAddsUpdatesAndDrops() throws Exception {
		// Dropping 169 and renaming 101 on the server before a pull shows that the sync deletes
		// and updates local rows.
		server.units.remove(169L);
		server.units.get(101L).put("name", "Kamppi Centre West");
		pullToRefresh();
		assertEquals(-1, run());
		assertTrue(screen(), screen().contains("Helsinki\n60 car parks\nTampere\n8 car parks\nTurku\n6 car parks\n"));
		assertEquals("Kamppi Centre West", unit(101).getName());
		assertNull(unit(169));

		// Unit 199 copies 170 with a new id and city, so Oulu appears with the singular "1 car
		// park".
		final Map<String, Object> added = new HashMap<String, Object>(server.units.get(170L));
		added.put("id", 199L);
		added.put("city", "Oulu");
		server.units.put(199L, added);
		refreshMenu();
		run();
		assertFalse(activity.isToolbarRefreshing());
		assertTrue(screen(), screen().contains("Oulu\n1 car park\n"));
	}

	@Test
	public void fetchUnitWhenStaleAndOnRefresh() throws Exception {
		server.units.get(101L).put("email", "kamppi@example.org");
		// Opening the details of 101 starts a fetch of that unit at once, as the spinner shows.
		activity.showParkingUnitDetails(101, "Helsinki", 0, Constants.TabId.Units, true);
		assertTrue(activity.isToolbarRefreshing());
		assertEquals(-1, run());
		assertFalse(activity.isToolbarRefreshing());
		assertTrue(screen(), screen().contains("kamppi@example.org"));

		server.units.get(101L).put("name", "Kamppi Centre West");
		refreshMenu();
		run();
		assertTrue(screen(), screen().startsWith("Kamppi Centre West\n"));
	}

	@Test
	public void fetchCapacityOnFirstLoadAndRefresh() throws Exception {
		final ContentValues height = new ContentValues();
		height.put("RESTRICTION_HEIGHT", 250);
		// The local height restriction of 102 is set to 250, and the last assert shows that the
		// capacity sync keeps it.
		activity.getContentResolver().update(ParkingContentProvider.getUnitContentUri(activity), height, "_id=?", new String[] { "102" });
		activity.getPreferences(Context.MODE_PRIVATE).edit()
				.putInt("com.dravaria.restmycar.dispay_typeParkingUnitsFragment", ParkingContentProvider.DisplayOption.CapacityText.ordinal()).commit();
		activity.showParkingUnits("Helsinki", Constants.TabId.Cities);
		assertEquals(-1, run());
		assertTrue(screen(), screen().contains("Kampintori Deck\n000\n"));
		// 0 free places is under 10, so the occupancy is high. After the change, 120 is not under
		// 50, so it is low.
		assertEquals("high", unit(102).getOccupancy());

		server.units.get(102L).put("capacity_actual", 120L);
		pullToRefresh();
		run();
		assertTrue(screen(), screen().contains("Kampintori Deck\n120\n"));
		assertEquals("low", unit(102).getOccupancy());
		assertEquals(250, unit(102).getRestrictionHeight());
	}

	@Test
	public void fetchAdvertismentReachesDetails() throws Exception {
		// A promotion copied from the first one, with id 5, priority 9 and unit 101 in poi_ids, is
		// the one expected on 101's details.
		final Map<String, Object> offer = new HashMap<String, Object>(server.promotions.get(0));
		offer.put("id", 5L);
		offer.put("priority", 9L);
		offer.put("poi_ids", java.util.Arrays.asList(101L));
		server.promotions.add(offer);
		assertNull(ShadowDialog.getLatestDialog());
		activity.showParkingUnitDetails(101, "Helsinki", 0, Constants.TabId.Units, true);
		run();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		final AdvertismentInfo shown = ParkingApplication.getInstance().getAdvertismentInfo(101L);
		assertEquals(5, shown.getId());
		// The view count is 1 after this single showing.
		assertEquals(1, shown.getViewCount());

		// a details screen with no unit to show (an empty unit table) hears the next advert answer
		ContentHelper.deleteParkingUnits(activity);
		activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, new ParkingUnitDetailsFragment()).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		// A null first argument still yields a successful result for the empty details screen.
		SynchronizationServiceDelegate.checkAdvertisment(null, activity);
		assertEquals(-1, run());
	}

	@Test
	public void registrationsReachCallers() throws Exception {
		// The form is put into the container directly, so the broadcast result reaches it without
		// the drawer.
		final RegistrationFragment form = new RegistrationFragment();
		activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, form).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		final UserData user = new UserData(Locale.ENGLISH);
		user.setSurName("Virtanen");
		user.setEmail("aino@example.org");
		user.setDeviceId("device-1");
		SynchronizationServiceDelegate.registerUser(user, activity);
		// With no first name and no consents, the server answers 422, run gives 0 and the errors
		// land on the matching fields.
		assertEquals(0, run());
		assertEquals("can't be blank", ((TextView) form.getView().findViewById(R.id.reg_firstname)).getError().toString());
		assertEquals("must be accepted", ((TextView) form.getView().findViewById(R.id.reg_accept_agb)).getError().toString());

		user.setFirstName("Aino");
		user.setAcceptTOS(true);
		user.setAcceptDataPrivacy(true);
		SynchronizationServiceDelegate.registerUser(user, activity);
		assertEquals(-1, run());
		assertEquals(activity.getString(R.string.message_registration_ok_title), ShadowToast.getTextOfLatestToast());
		assertEquals("Aino", server.users.get("aino@example.org").get("firstname"));

		// Sending the same user again finds the e-mail taken.
		SynchronizationServiceDelegate.registerUser(user, activity);
		assertEquals(0, run());
		assertEquals("has already been taken", ((TextView) form.getView().findViewById(R.id.reg_email)).getError().toString());
	}

	@Test
	public void deviceRegistrationReachesServer() throws Exception {
		final UserData user = new UserData(Locale.ENGLISH);
		user.setDeviceId("device-1");
		SynchronizationServiceDelegate.registerDevice(user, activity);
		assertEquals(-1, run());
		assertEquals("android", server.devices.get("device-1").get("device_type"));
		SynchronizationServiceDelegate.unregisterDevice(user, activity);
		assertEquals(-1, run());
		assertTrue(server.devices.isEmpty());
		// A null device id is refused with "can't be blank" under device_id, and the error is
		// returned in the user data of the last broadcast.
		user.setDeviceId(null);
		SynchronizationServiceDelegate.registerDevice(user, activity);
		assertEquals(0, run());
		final List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
		assertEquals("can't be blank", ((UserData) sent.get(sent.size() - 1).getSerializableExtra(SynchronizationServiceDelegate.INTENT_DATA_USER_DATA)).getError("device_id"));
	}

	@Test
	public void unauthorizedGivesZeroAndHidesLoading() throws Exception {
		// With another password the server answers 401. The result is 0, and the list keeps its
		// old rows, 3 car parks in Helsinki, because nothing was synced.
		server.password = "changed";
		refreshMenu();
		assertEquals(0, run());
		assertFalse(activity.isToolbarRefreshing());
		assertTrue(screen(), screen().contains("Helsinki\n3 car parks\n"));
	}

	@Test
	public void unreachableServerGivesZeroAndHidesLoading() throws Exception {
		// With the server stopped, the details fetch, the units list and a manual refresh each
		// give 0 and leave no spinner running.
		server.stop();
		activity.showParkingUnitDetails(101, "Helsinki", 0, Constants.TabId.Units, true);
		assertEquals(0, run());
		assertFalse(activity.isToolbarRefreshing());
		activity.showParkingUnits("Helsinki", Constants.TabId.Cities);
		run();
		refreshMenu();
		assertEquals(0, run());
		assertFalse(activity.isToolbarRefreshing());
	}
}

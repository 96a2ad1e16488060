/*
 * Drives the registration tab, opened through the drawer of a RestMyCarActivity, against a
 * ParkingServer started before each test and stopped after it. The asserts cover both the form's
 * field errors and what the server stored. send fills the form, ticks both consent boxes, presses
 * save and runs the queued services. sentPassword reads the password back from the broadcast that
 * the registration sent. open is static, and WebFragmentTest reuses it.
 */
package com.dravaria.restmycar.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.dravaria.restmycar.Constants.TabId;
import com.dravaria.restmycar.Host;
import com.dravaria.restmycar.ParkingApplication;
import com.dravaria.restmycar.R;
import com.dravaria.restmycar.RestMyCarActivity;
import com.dravaria.restmycar.adapter.TabInfo;
import com.dravaria.restmycar.data.UserData;
import com.dravaria.restmycar.server.ParkingServer;
import com.dravaria.restmycar.sync.SynchronizationServiceDelegate;
import com.google.android.gcm.GCMRegistrar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The registration tab from the drawer, against the parking server replacement. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationFragmentTest {

	private ParkingServer server;
	private RestMyCarActivity activity;

	@Before
	public void start() throws Exception {
		server = Host.startServer();
		activity = Robolectric.buildActivity(com.dravaria.restmycar.finnpark.RestMyCarActivity.class).setup().get();
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Taps the drawer row of the tab; returns the screen shown. */
	static Fragment open(RestMyCarActivity activity, TabId id) {
		final ListView drawer = (ListView) activity.findViewById(R.id.drawer_list);
		// Returns at the first matching row, after Host.settle; if no row has the tab id, it
		// returns null.
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			if (((TabInfo) drawer.getAdapter().getItem(i)).getTabId() == id) {
				shadowOf(drawer).performItemClick(i);
				Host.settle(activity);
				return activity.getSupportFragmentManager().findFragmentById(R.id.container);
			}
		}
		return null;
	}

	private EditText field(int id) {
		return (EditText) activity.findViewById(id);
	}

	private void send(String firstname, String email) {
		field(R.id.reg_firstname).setText(firstname);
		field(R.id.reg_surname).setText("Virtanen");
		field(R.id.reg_email).setText(email);
		((CheckBox) activity.findViewById(R.id.reg_accept_agb)).setChecked(true);
		((CheckBox) activity.findViewById(R.id.reg_accept_data_policy)).setChecked(true);
		activity.findViewById(R.id.cmd_save).performClick();
		Host.runServices();
	}

	/** The password that the last registration sent. */
	private String sentPassword() {
		final List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
		// Starts at the newest broadcast, so the latest registration wins. The loop has no lower
		// bound, so it must only be called after a registration was sent.
		for (int i = sent.size() - 1;; i--) {
			if (SynchronizationServiceDelegate.ACTION_USER_REGISTRATION.equals(sent.get(i).getAction())) {
				return ((UserData) sent.get(i).getSerializableExtra(SynchronizationServiceDelegate.INTENT_DATA_USER_DATA)).getPassword();
			}
		}
	}

	@Test
	public void register() throws Exception {
		assertTrue(open(activity, TabId.Registration) instanceof RegistrationFragment);
		assertEquals("Registration", activity.getTitle().toString());

		// An empty e-mail is caught in the form: the field shows Required, and nothing reaches the
		// server.
		send("Anna", "");
		assertEquals("Required", field(R.id.reg_email).getError().toString());
		assertTrue(server.users.isEmpty());

		send("Anna", "anna@example.com");
		assertEquals("Anna", server.users.get("anna@example.com").get("firstname"));
		// The registration is kept in the app preferences under the USER_REGISTRATION key.
		assertTrue(ParkingApplication.getPreferences().getString("com.dravaria.restmycar.USER_REGISTRATION", "").contains("anna@example.com"));
		final String password = sentPassword();

		// opened again: pre-filled; sent again, the server's field error shows on the field
		open(activity, TabId.Cities);
		open(activity, TabId.Registration);
		assertEquals("Anna", field(R.id.reg_firstname).getText().toString());
		assertEquals("anna@example.com", field(R.id.reg_email).getText().toString());
		// The same e-mail is refused by the server with 422 and "has already been taken", which
		// appears on the e-mail field. The stored first name stays Anna, and the first-name field
		// shows no error.
		send("Anne", "anna@example.com");
		assertEquals("has already been taken", field(R.id.reg_email).getError().toString());
		// each registration sends a password of its own
		assertNotEquals(password, sentPassword());
		assertNull(field(R.id.reg_firstname).getError());
		assertEquals("Anna", server.users.get("anna@example.com").get("firstname"));
	}

	@Test
	public void deviceRegisteredAfterGcmRegistration() throws Exception {
		open(activity, TabId.Registration);
		// An empty form is enough for the device to be registered on the server under the GCM
		// registration id.
		send("", "");
		final String id = GCMRegistrar.getRegistrationId(activity);
		assertTrue(id.length() > 0);
		assertEquals("android", server.devices.get(id).get("device_type"));

		// the push service drops the registration: the device is unregistered
		activity.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("unregistered", "true"));
		Host.runServices();
		assertTrue(server.devices.isEmpty());
	}
}

/*
 * Drives the in-car service end to end under Robolectric. A Bluetooth broadcast for a device named
 * SYNC makes the app start AppLinkService, and the test then builds and starts that service
 * itself. It feeds HMI, command, GPS, choice, button and distraction events into the car proxy's
 * listener. It then checks what the proxy recorded as shown, spoken and offered, and which
 * navigation intent was started. Each test connects afresh, and carOff resets the shared static
 * state.
 */
package com.dravaria.restmycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import com.dravaria.restmycar.data.ContentHelper;
import com.dravaria.restmycar.data.ParkingUnit;
import com.ford.syncV4.proxy.SyncProxyALM;
import com.ford.syncV4.proxy.rpc.ChangeRegistration;
import com.ford.syncV4.proxy.rpc.Choice;
import com.ford.syncV4.proxy.rpc.GPSData;
import com.ford.syncV4.proxy.rpc.GetVehicleDataResponse;
import com.ford.syncV4.proxy.rpc.OnButtonPress;
import com.ford.syncV4.proxy.rpc.OnCommand;
import com.ford.syncV4.proxy.rpc.OnDriverDistraction;
import com.ford.syncV4.proxy.rpc.OnHMIStatus;
import com.ford.syncV4.proxy.rpc.PerformInteractionResponse;
import com.ford.syncV4.proxy.rpc.SoftButton;
import com.ford.syncV4.proxy.rpc.enums.AudioStreamingState;
import com.ford.syncV4.proxy.rpc.enums.ButtonName;
import com.ford.syncV4.proxy.rpc.enums.DriverDistractionState;
import com.ford.syncV4.proxy.rpc.enums.HMILevel;
import com.ford.syncV4.proxy.rpc.enums.Language;
import com.ford.syncV4.proxy.rpc.enums.Result;
import com.ford.syncV4.proxy.rpc.enums.SystemContext;
import com.ford.syncV4.proxy.rpc.enums.TriggerSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The in-car front end, driven as the car and the driver would drive it through the SYNC stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppLinkTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set only by connect. carOff relies on it staying null in tests that never connect.
	 */
	private ServiceController<AppLinkService> service;
	/**
	 * The proxy the service created, taken right after startCommand. Events are pushed into its
	 * listener, and its public fields record what the service sent.
	 */
	private SyncProxyALM car;

	@Before
	public void bluetoothOn() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
	}

	@After
	public void carOff() {
		// A test may already have destroyed the service itself, as syncDeviceStartsAndStopsService
		// does. Then getInstance is null and the second destroy is skipped.
		if (service != null && AppLinkService.getInstance() != null) {
			service.destroy();
		}
		// This static field outlives the test, so clearing it stops a later test from inheriting
		// the German head unit.
		SyncProxyALM.carLanguage = null;
	}

	private void bluetooth(String action, String name) {
		final BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		// Only the device name varies between calls. The headset case shows that the name alone
		// decides whether the service starts.
		shadowOf(device).setName(name);
		app.sendBroadcast(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
		// Broadcasts are delivered on the main looper, so idling it runs the receiver before the
		// caller looks at the started services.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next started AppLinkService intent, passing over the app's sync requests. */
	private Intent startedAppLink() {
		Intent started;
		// Skips other started services and returns null once the queue is empty. The headset case
		// asserts that null.
		while ((started = shadowOf(app).getNextStartedService()) != null
				&& !AppLinkService.class.getName().equals(started.getComponent().getClassName())) {
		}
		return started;
	}

	/** The SYNC device connects; the host runs the service the receiver started. */
	private SyncProxyALM connect() {
		bluetooth(BluetoothDevice.ACTION_ACL_CONNECTED, "SYNC");
		final Intent started = startedAppLink();
		assertNotNull(started);
		// Robolectric does not run started services by itself, so the intent the receiver sent is
		// built and started here, with create before startCommand.
		service = Robolectric.buildService(AppLinkService.class, started).create().startCommand(0, 1);
		car = SyncProxyALM.getLastCreated();
		return car;
	}

	private void hmiFull() {
		final OnHMIStatus status = new OnHMIStatus();
		status.setSystemContext(SystemContext.SYSCTXT_MAIN);
		status.setAudioStreamingState(AudioStreamingState.AUDIBLE);
		status.setHmiLevel(HMILevel.HMI_FULL);
		// HMI_FULL is the level the tests send before expecting the welcome screen, commands and
		// buttons.
		car.getListener().onOnHMIStatus(status);
	}

	/** The driver gives a command; the car answers the app's position request with its GPS. */
	private void command(int cmdID, double latitude, double longitude) {
		final OnCommand command = new OnCommand();
		command.setCmdID(cmdID);
		command.setTriggerSource(TriggerSource.TS_VR);
		car.getListener().onOnCommand(command);
		// Checks that the service's latest vehicle-data request has its first flag set before the
		// coordinates are answered. Without this, a reply could arrive that the service never
		// asked for.
		assertTrue(car.vehicleDataRequests.get(car.vehicleDataRequests.size() - 1)[0]);
		gps(latitude, longitude);
	}

	private void gps(double latitude, double longitude) {
		final GPSData gps = new GPSData();
		gps.setLatitudeDegrees(latitude);
		gps.setLongitudeDegrees(longitude);
		final GetVehicleDataResponse response = new GetVehicleDataResponse();
		response.setResultCode(Result.SUCCESS);
		response.setGps(gps);
		// Answered with SUCCESS, so the service goes on to search from these coordinates.
		car.getListener().onGetVehicleDataResponse(response);
	}

	private void choose(int choiceID) {
		final PerformInteractionResponse response = new PerformInteractionResponse();
		response.setResultCode(Result.SUCCESS);
		// Must match an ID the service offered, such as 51 from the nearby list or 3 for Yes.
		response.setChoiceID(choiceID);
		response.setTriggerSource(TriggerSource.TS_VR);
		car.getListener().onPerformInteractionResponse(response);
	}

	/** Units with fresh live capacity: low occupancy, i.e. free; favourite if asked. */
	private void free(boolean favorite, long... ids) {
		for (long id : ids) {
			final ParkingUnit unit = ContentHelper.getParkingUnit(id, app);
			// Low occupancy, a capacity and an update time of now give the unit fresh live data.
			// Units that are not passed keep no availability.
			unit.setOccupancy("low");
			unit.setCapacityActual(50);
			unit.setLastUpdateCapacity(new Date());
			ContentHelper.updateParkingUnit(unit, app);
			if (favorite) {
				ContentHelper.markParkingUnit(unit, true, app);
			}
		}
	}

	private String navigation() {
		// Consumes the next started activity, so consecutive calls check navigation intents in the
		// order they were started.
		final Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	private static List<String> names(List<Choice> choices) {
		final List<String> names = new ArrayList<String>();
		for (Choice choice : choices) {
			// Joins ID and menu name as "id:name", so one list assertion checks both together.
			names.add(choice.getChoiceID() + ":" + choice.getMenuName());
		}
		return names;
	}

	@Test
	public void syncDeviceStartsAndStopsService() {
		bluetooth(BluetoothDevice.ACTION_ACL_CONNECTED, "Headset");
		// A device with any other name must not start the service.
		assertNull(startedAppLink());

		connect();
		assertNotNull(AppLinkService.getInstance());
		assertEquals("FinnPark", car.appName);
		assertEquals("Finn Park", SyncProxyALM.text(car.ttsName));
		assertEquals(Language.EN_GB, car.languageDesired);

		bluetooth(BluetoothDevice.ACTION_ACL_DISCONNECTED, "SYNC");
		// The disconnect only records a stop request in Robolectric. The test therefore destroys
		// the service itself, then checks that the proxy was disposed and the static instance
		// cleared.
		assertEquals(AppLinkService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		assertTrue(car.disposed);
		assertNull(AppLinkService.getInstance());
	}

	@Test
	public void hmiFullShowsWelcomeButtonsAndCommands() {
		connect();
		hmiFull();

		final SyncProxyALM.Shown welcome = car.lastShown();
		assertEquals("FinnPark", welcome.mainField1);
		assertEquals("Where do you want to park?", welcome.mainField2);
		final List<String> buttons = new ArrayList<String>();
		for (SoftButton button : welcome.softButtons) {
			buttons.add(button.getSoftButtonID() + ":" + button.getText());
		}
		// IDs 1, 3 and 4, in that order, so no soft button with ID 2 is on the welcome screen.
		assertEquals(Arrays.asList("1:Free", "3:Nearest", "4:List free"), buttons);
		final List<String> commands = new ArrayList<String>();
		for (SyncProxyALM.Command command : car.commands.values()) {
			commands.add(command.position + ":" + command.menuText);
		}
		assertEquals(Arrays.asList("1:Nearest free car park", "2:Nearest car park", "3:Nearby free car parks", "4:Nearby car parks"), commands);
		assertEquals("Navigate to the nearest free car park", car.commands.get(1).vrCommands.get(0));
		assertTrue(car.subscribedButtons.contains(ButtonName.PRESET_1));
		// Four voice-help items, the same number as the four commands.
		assertEquals(4, car.vrHelp.size());

		hmiFull();
		// A second HMI_FULL must not show the welcome again, so exactly one Show is still
		// recorded.
		assertEquals(1, car.shown.size());
	}

	@Test
	public void navigatesToNearestFreeCarPark() {
		// Only 102 and 169 get live data, so the unit where the car stands counts as not free.
		free(false, 102, 169);
		connect();
		hmiFull();
		// the car stands at Kamppi Centre (101), which has no free places
		command(AppLinkService.COMMAND_NAV_FREE_GARAGE, 60.16896, 24.93039);

		assertEquals("Navigating to Kampintori Deck in Helsinki, navigation started on your phone", car.lastSpoken());
		assertEquals("Kampintori Deck in Helsinki", car.lastShown().mainField2);
		// The navigation intent carries the chosen unit's coordinates, not the car's own position.
		assertEquals("google.navigation:ll=60.16847,24.93454", navigation());
	}

	@Test
	public void listsNearbyFreeCarParksAndNavigatesToChoice() {
		free(false, 101, 162, 169);
		connect();
		hmiFull();
		// in Tampere, by Ratina Hall
		command(AppLinkService.COMMAND_LIST_FREE_GARAGE, 61.4975, 23.7634);

		// Choice IDs start at 50 and follow the list order, and the set itself is registered under
		// ID 900.
		assertEquals(Arrays.asList("50:Ratina Hall", "51:Kauppatori Garage", "52:Kamppi Centre"), names(car.choiceSets.get(900)));
		final SyncProxyALM.Interaction offer = car.lastInteraction();
		assertEquals(Arrays.asList(900), offer.choiceSetIDs);
		assertEquals("3 free car parks nearby. Which one?", SyncProxyALM.text(offer.initPrompt));

		choose(51);
		assertEquals("Kauppatori Garage in Turku", car.lastShown().mainField2);
		assertEquals("google.navigation:ll=60.45057,22.26894", navigation());
		// Once a choice is made, the temporary choice set is deleted again.
		assertNull(car.choiceSets.get(900));
	}

	@Test
	public void noFreeCarParkOffersOneWithoutAvailability() {
		connect();
		hmiFull();
		// No unit has live data here, so the nearest-free search finds nothing. The service asks a
		// yes/no question through set 10003 instead.
		command(AppLinkService.COMMAND_NAV_FREE_GARAGE, 60.16896, 24.93039);

		assertEquals(Arrays.asList("3:Yes", "0:No"), names(car.choiceSets.get(10003)));
		assertEquals("No free car park found nearby, shall I navigate to the nearest car park regardless of free places?",
				SyncProxyALM.text(car.lastInteraction().initPrompt));
		choose(3);
		assertEquals("Kamppi Centre in Helsinki", car.lastShown().mainField2);
		// Yes picks the nearest unit regardless of availability, which is the one at the car's own
		// coordinates.
		assertEquals("google.navigation:ll=60.16896,24.93039", navigation());
	}

	@Test
	public void presetButtonNavigatesToFavourite() {
		// Two units are marked as favourites, yet PRESET_3 below finds none, so the service only
		// speaks.
		free(true, 162, 101);
		connect();
		hmiFull();

		final OnButtonPress press = new OnButtonPress();
		press.setButtonName(ButtonName.PRESET_2);
		car.getListener().onOnButtonPress(press);
		assertEquals("Ratina Hall in Tampere", car.lastShown().mainField2);
		assertEquals("google.navigation:ll=61.49747,23.76337", navigation());

		press.setButtonName(ButtonName.PRESET_3);
		car.getListener().onOnButtonPress(press);
		assertEquals("No favourite car park on this button", car.lastSpoken());
	}

	@Test
	public void driverDistractionLocksScreen() {
		Robolectric.buildActivity(com.dravaria.restmycar.finnpark.RestMyCarActivity.class).setup();
		connect();
		final OnDriverDistraction distraction = new OnDriverDistraction();
		distraction.setState(DriverDistractionState.DD_ON);
		car.getListener().onOnDriverDistraction(distraction);

		// DD_ON makes the service start the lock screen. Robolectric only records that intent, so
		// the test builds the activity from it, which makes its static instance exist.
		final Intent lock = shadowOf(app).getNextStartedActivity();
		assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());
		final LockScreenActivity screen = Robolectric.buildActivity(LockScreenActivity.class, lock).setup().get();
		assertTrue(AppLinkService.getInstance().getLockScreenStatus());

		distraction.setState(DriverDistractionState.DD_OFF);
		car.getListener().onOnDriverDistraction(distraction);
		// DD_OFF must finish that same activity and clear both the static instance and the
		// service's lock flag.
		assertTrue(screen.isFinishing());
		assertNull(LockScreenActivity.getInstance());
		assertTrue(!AppLinkService.getInstance().getLockScreenStatus());
	}

	@Test
	public void germanHeadUnitGetsGermanTexts() {
		// Set before connect, so the proxy the service creates reports a German head unit. The
		// service answers with a ChangeRegistration as its first request.
		SyncProxyALM.carLanguage = Language.DE_DE;
		connect();
		hmiFull();

		assertEquals(Language.DE_DE, ((ChangeRegistration) car.requests.get(0)).getLanguage());
		assertEquals("Wo möchten Sie parken?", car.lastShown().mainField2);
		assertEquals("Nächstes freies Parkhaus", car.commands.get(AppLinkService.COMMAND_NAV_FREE_GARAGE).menuText);
		// The text spoken after a command is German too, so every output follows the changed
		// language, not just the welcome screen.
		command(AppLinkService.COMMAND_NAV_NEXT_GARAGE, 60.16896, 24.93039);
		assertEquals("Navigation zu Kamppi Centre in Helsinki, die Navigation läuft auf Ihrem Telefon", car.lastSpoken());
	}
}

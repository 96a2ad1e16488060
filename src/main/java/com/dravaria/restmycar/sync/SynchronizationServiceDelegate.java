/*
 * Runs server sync work on an IntentService worker thread and reports results as broadcasts.
 * Static helpers build one intent per action, add the access-key category and an explicit
 * component, and start the service. onCreate picks a version-specific BaseSynchronizationService
 * from the manifest meta-data. onHandleIntent dispatches on the action to that implementation and
 * broadcasts a result intent with the same action and categories. The capacity helpers share the
 * static processedUnitIds list with onHandleIntent, so a unit is not queued twice while its fetch
 * is pending. lastParkingUnitsCheck limits how often full list fetches start.
 */
package com.dravaria.restmycar.sync;

import android.app.Activity;
import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;

import com.dravaria.restmycar.ParkingApplication;
import com.dravaria.restmycar.R;
import com.dravaria.restmycar.Util;
import com.dravaria.restmycar.data.ParkingUnit;
import com.dravaria.restmycar.data.UserData;
import com.dravaria.restmycar.map.MarkerUnitItem;
import com.dravaria.restmycar.util.MyLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class SynchronizationServiceDelegate extends IntentService {

	/**
	 * Meta-data key in the application entry of the manifest; lookupServiceVersion reads its int
	 * value.
	 */
	private static final String KEY_META_DATA_VERSION = "syncVersion";
	/**
	 * Used when the key is absent or the package lookup fails, so a manifest without the tag gets
	 * version 2.
	 */
	private static final int DEFAULT_SERVICE_VERSION = 2;

	public static final String ACTION_FETCH_UNITS = "com.dravaria.restmycar.intent.action.FETCH_UNITS";
	public static final String ACTION_FETCH_UNIT = "com.dravaria.restmycar.intent.action.FETCH_UNIT";
	public static final String ACTION_FETCH_UNITS_CAPACITY = "com.dravaria.restmycar.intent.action.FETCH_UNITS_CAPACITY";

	public static final String ACTION_FETCH_ADVERTISMENT = "com.dravaria.restmycar.intent.action.FETCH_ADVERTISMENT";

	public static final String ACTION_USER_REGISTRATION = "com.dravaria.restmycar.intent.action.USER_REGISTRATION";
	public static final String ACTION_DEVICE_UNREGISTRATION = "com.dravaria.restmycar.intent.action.DEVICE_UNREGISTRATION";
	public static final String ACTION_DEVICE_REGISTRATION = "com.dravaria.restmycar.intent.action.DEVICE_REGISTRATION";

	public static final String INTENT_DATA_UNITIDS = "com.dravaria.restmycar.intent.extra.UNIT_IDS";
	public static final String INTENT_DATA_RESULT = "com.dravaria.restmycar.intent.extra.RESULT";
	public static final String INTENT_DATA_UNITID = "com.dravaria.restmycar.intent.extra.UNIT_ID";
	public static final String INTENT_DATA_USER_DATA = "com.dravaria.restmycar.intent.extra.USER_DATA";

	/**
	 * Overwritten in onCreate from the manifest; the initializer only holds until then.
	 */
	protected int serviceVersion = DEFAULT_SERVICE_VERSION;

	/**
	 * Time in milliseconds of the last full list request, written by startParkingUnitsUpdating and
	 * read by checkParkingUnits. Being static, it is shared by every caller in the process and
	 * starts at 0.
	 */
	protected static long lastParkingUnitsCheck;
	/**
	 * Shared by all callers in the process. It holds unit ids queued for an occupancy fetch. The
	 * check methods skip ids already in it, and onHandleIntent removes them once the fetch
	 * returns, so an id is queued at most once at a time. The service's worker thread changes it
	 * too, so each call is synchronized.
	 */
	protected static List<Long> processedUnitIds = Collections.synchronizedList(new ArrayList<Long>());

	/**
	 * Every handled action is delegated to this object; it is null when the version is outside -1
	 * to 2, and after onDestroy.
	 */
	protected BaseSynchronizationService service;

	public SynchronizationServiceDelegate() {
		// IntentService uses this name for its worker thread.
		super("RestMyCar SyncService");
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// The manifest is read again for each created service, and onCreate is forwarded to the
		// chosen implementation before any intent reaches it.
		serviceVersion = lookupServiceVersion();

		// Any version other than -1 to 2 leaves service null. onHandleIntent then answers every
		// intent with result RESULT_CANCELED and does no work.
		switch (serviceVersion) {
		case -1:
			service = new SynchronizationServiceDummy(this);
			service.onCreate();
			MyLog.w("Using DUMMY Service no actual data fetched from Server this should never go productive!");
			break;
		case 0:
			service = new SynchronizationServiceV0(this);
			service.onCreate();
			break;
		case 1:
			service = new SynchronizationServiceV1(this);
			service.onCreate();
			break;
		case 2:
			service = new SynchronizationServiceV2(this);
			service.onCreate();
			break;

		default:
			break;
		}
		MyLog.i("SynchonizationServerDelegate uses service version " + serviceVersion);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Forwarded so the implementation can release what it set up in its own onCreate.
		if (service != null) {
			service.onDestroy();
			service = null;
		}
	}

	/**
	 * Reads the manifest on each call instead of asking a running service. Only version -1 reports
	 * false. Any other value reports true, including unknown ones for which onCreate leaves
	 * service null.
	 */
	public static boolean hasOccupancyData() {
		int version = lookupServiceVersion();

		MyLog.v("Fetched version from manifest " + version);

		switch (version) {
		case -1:
			return false;
		case 0:
			return true;
		case 1:
			return true;
		case 2:
			return true;

		default:
			return true;
		}
	}

	/**
	 * Every helper below goes through here. The explicit component sends the intent to this class
	 * whatever its action. onHandleIntent copies the category, taken from a string resource, onto
	 * the result broadcast. The passed intent is changed in place.
	 */
	public static void startService(Context context, Intent intent) {
		intent.addCategory(context.getString(R.string.value_access_key));
		intent.setComponent(new ComponentName(context, SynchronizationServiceDelegate.class));

		context.startService(intent);
	}

	public static void startParkingUnitsUpdating(Context context) {
		// The time is stored before the request is sent, so the throttle counts from the request,
		// whether or not the fetch succeeds.
		lastParkingUnitsCheck = System.currentTimeMillis();

		startService(context, new Intent(ACTION_FETCH_UNITS));
	}

	/**
	 * Unlike the check variants, this queues every row not already pending, with no age test. It
	 * returns true only when an intent was sent. A null or empty cursor, or no connection, returns
	 * false.
	 */
	public static boolean startParkingUnitsCapacityUpdating(Cursor cursor, Context context) {
		if (cursor != null && cursor.moveToFirst() && Util.isConnected(context)) {
			// moveToFirst just succeeded, so this is 0; it is kept to put the cursor back for the
			// caller.
			int position = cursor.getPosition();
			List<Long> fetchList = new ArrayList<>();
			int columnUnitId = cursor.getColumnIndex("_id");

			do {
				long id = cursor.getLong(columnUnitId);
				if (!processedUnitIds.contains(id)) {
					fetchList.add(id);
				}
			} while (cursor.moveToNext());

			if (!fetchList.isEmpty()) {
				// Ids are marked pending before the intent is sent. onHandleIntent removes them
				// once updateParkingUnitOccupancy returns, whatever its result.
				processedUnitIds.addAll(fetchList);

				Intent intent = new Intent(SynchronizationServiceDelegate.ACTION_FETCH_UNITS_CAPACITY);
				// The cast holds because fetchList was created as an ArrayList, which putExtra
				// accepts as Serializable.
				intent.putExtra(SynchronizationServiceDelegate.INTENT_DATA_UNITIDS, (ArrayList<Long>) fetchList);
				SynchronizationServiceDelegate.startService(context, intent);
				return true;
			}
			// reset cursor
			cursor.moveToPosition(position);
		}
		return false;
	}

	/**
	 * Queues units that are not already pending and whose last occupancy fetch is older than the
	 * capacity timeout resource. getLastFetchOccupancy is passed unscaled, while the cursor and
	 * marker variants multiply a seconds value by 1000.
	 */
	public static boolean checkParkingUnitsCapacityUpdating(List<ParkingUnit> units, Context context) {
		if (units != null && !units.isEmpty() && Util.isConnected(context)) {
			ArrayList<Long> fetchList = new ArrayList<>();
			int fetchOccupancyTimeout = context.getResources().getInteger(
					R.integer.value_app_fetch_capacity_timeout);

			for (ParkingUnit unit : units) {
				// check if unit id is not in the queue and has to be updated
				Long unitId = unit.getId();
				if (!processedUnitIds.contains(unitId)
						&& Util.isOlderThan(unit.getLastFetchOccupancy(), fetchOccupancyTimeout)) {
					fetchList.add(unitId);
				}
			}

			if (!fetchList.isEmpty()) {
				processedUnitIds.addAll(fetchList);

				Intent intent = new Intent(ACTION_FETCH_UNITS_CAPACITY);
				intent.putExtra(INTENT_DATA_UNITIDS, fetchList);
				startService(context, intent);
				return true;
			}
		}

		return false;
	}

	public static boolean checkParkingUnitsCapacityUpdating(Cursor cursor, Context context) {
		if (cursor != null && cursor.moveToFirst() && Util.isConnected(context)) {
			int position = cursor.getPosition();
			List<Long> fetchList = new ArrayList<>();
			int fetchOccupancyTimeout = context.getResources().getInteger(
					R.integer.value_app_fetch_capacity_timeout);
			// This column holds seconds. It is multiplied by 1000 below before Util.isOlderThan,
			// so 90 becomes 90000.
			int columnFetchDetails = cursor
					.getColumnIndex("ZLASTOCCUPANCYFETCHDATEINSECONDS");
			int columnUnitId = cursor.getColumnIndex("_id");

			do {
				long lastFetch = cursor.getLong(columnFetchDetails);
				long unitId = cursor.getLong(columnUnitId);
				if (!processedUnitIds.contains(unitId)
						&& Util.isOlderThan(lastFetch * 1000, fetchOccupancyTimeout)) {
					fetchList.add(unitId);
				}
			} while (cursor.moveToNext());

			if (!fetchList.isEmpty()) {
				processedUnitIds.addAll(fetchList);

				Intent intent = new Intent(ACTION_FETCH_UNITS_CAPACITY);
				intent.putExtra(INTENT_DATA_UNITIDS, (ArrayList<Long>) fetchList);
				startService(context, intent);
				return true;
			}
			// reset cursor
			cursor.moveToPosition(position);
		}

		return false;
	}

	/**
	 * Starts a full list fetch when the last request is older than the list timeout resource. It
	 * returns false even when it started one.
	 */
	public static boolean checkParkingUnits(Context context) {
		int timeout = context.getResources().getInteger(R.integer.value_app_fetch_list_timeout);
		if (Util.isOlderThan(lastParkingUnitsCheck, timeout)) {
			startParkingUnitsUpdating(context);
		}
		return false;
	}

	/**
	 * Sends the request every time and returns true, with no connection, age or pending check.
	 */
	public static boolean checkAdvertisment(Long unitId, Context context) {
		Intent intent = new Intent(ACTION_FETCH_ADVERTISMENT);
		// With a null unitId the extra is unset. onHandleIntent then reads -1 and passes null to
		// the service.
		if (unitId != null)
			intent.putExtra(INTENT_DATA_UNITID, unitId.longValue());
		startService(context, intent);

		return true;
	}

	/**
	 * When userTriggered is true the age test is skipped, so every unit not already pending is
	 * queued. Otherwise getLastFetchOccupancyInS is scaled to milliseconds: 120 becomes 120000
	 * before it is compared with the timeout.
	 */
	public static boolean checkParkingUnitsCapacityUpdating(Collection<MarkerUnitItem> units,
			boolean userTriggered, Context context) {
		if (units != null && !units.isEmpty() && Util.isConnected(context)) {
			ArrayList<Long> fetchList = new ArrayList<>();

			int fetchOccupancyTimeout = context.getResources().getInteger(
					R.integer.value_app_fetch_capacity_timeout);

			for (MarkerUnitItem item : units) {
				// check if unit id is not in the queue and has to be updated
				Long unitId = item.getUnitId();
				if (!processedUnitIds.contains(unitId)
						&& (userTriggered || Util.isOlderThan(item.getLastFetchOccupancyInS() * 1000,
								fetchOccupancyTimeout))) {
					fetchList.add(unitId);
				}
			}

			if (!fetchList.isEmpty()) {
				processedUnitIds.addAll(fetchList);

				Intent intent = new Intent(ACTION_FETCH_UNITS_CAPACITY);
				intent.putExtra(INTENT_DATA_UNITIDS, fetchList);
				startService(context, intent);
				return true;
			}
		}

		return false;
	}

	/**
	 * The unit is dereferenced, so it must be non-null. The age test runs before the connection
	 * test, and no pending list is kept for detail fetches.
	 */
	public static boolean checkParkingUnitDetailsUpdating(ParkingUnit unit, Context context) {
		int fetchDetailsTimeout = context.getResources().getInteger(R.integer.value_app_fetch_details_timeout);

		if (Util.isOlderThan(unit.getLastFetchDetails(), fetchDetailsTimeout) && Util.isConnected(context)) {
			startParkingUnitDetailsUpdating(unit, context);
			return true;
		}

		return false;
	}

	/**
	 * No age, connection or duplicate check is made here; the detail request is always sent.
	 */
	public static void startParkingUnitDetailsUpdating(ParkingUnit unit, Context context) {
		Intent intent = new Intent();
		intent.setAction(ACTION_FETCH_UNIT);
		intent.putExtra(INTENT_DATA_UNITID, unit.getId());

		startService(context, intent);
	}

	/**
	 * onHandleIntent clears the UserData errors before calling the service and puts the UserData
	 * in the result broadcast, so callers read the outcome from there. The two device helpers
	 * below work the same way.
	 */
	public static void registerUser(UserData user, Context context) {
		Intent intent = new Intent();
		intent.setAction(ACTION_USER_REGISTRATION);
		intent.putExtra(INTENT_DATA_USER_DATA, user);

		startService(context, intent);
	}

	public static void unregisterDevice(UserData user, Context context) {
		Intent intent = new Intent();
		intent.setAction(ACTION_DEVICE_UNREGISTRATION);
		intent.putExtra(INTENT_DATA_USER_DATA, user);

		startService(context, intent);
	}

	public static void registerDevice(UserData user, Context context) {
		Intent intent = new Intent();
		intent.setAction(ACTION_DEVICE_REGISTRATION);
		intent.putExtra(INTENT_DATA_USER_DATA, user);

		startService(context, intent);
	}

	/**
	 * Reads the int under syncVersion from the application's manifest meta-data. It keeps 2 when
	 * the key is missing or the package lookup throws.
	 */
	protected static int lookupServiceVersion() {
		int version = DEFAULT_SERVICE_VERSION;
		try {
			ApplicationInfo info = ParkingApplication
					.getInstance()
					.getPackageManager()
					.getApplicationInfo(ParkingApplication.getInstance().getPackageName(),
							PackageManager.GET_META_DATA);

			if (info.metaData != null && info.metaData.containsKey(KEY_META_DATA_VERSION)) {
				version = info.metaData.getInt(KEY_META_DATA_VERSION);
			} else {
				MyLog.w("No version meta-data tag found in service tag of android manifest. App will use default service version");
			}

		} catch (PackageManager.NameNotFoundException e) {
			MyLog.e("Unable to retrieve ServiceInfo from SynchonizationServerDelegate.");
		}
		return version;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Every intent sent through startService carries one category. Copying action and
		// categories lets receivers that filter on the access-key category match the result.
		Intent resultIntent = new Intent();
		resultIntent.setAction(intent.getAction());
		for (String category : intent.getCategories()) {
			resultIntent.addCategory(category);
		}

		if (service == null) {
			MyLog.w("No syncServiceVersion found!");
			resultIntent.putExtra(INTENT_DATA_RESULT, Activity.RESULT_CANCELED);
			sendBroadcast(resultIntent);
			return;
		}

		if (ACTION_FETCH_UNITS.equals(intent.getAction())) {
			// The implementation's int result is broadcast unchanged.
			int updateResult = service.updateParkingUnits();
			resultIntent.putExtra(INTENT_DATA_RESULT, updateResult);
			sendBroadcast(resultIntent);
		} else if (ACTION_FETCH_UNIT.equals(intent.getAction())) {
			ParkingUnit unit = null;
			// -1 marks a missing id. Negative ids skip the service call and are reported with
			// RESULT_CANCELED.
			long unitId = intent.getLongExtra(INTENT_DATA_UNITID, -1);
			if (unitId >= 0)
				unit = service.updateParkingUnit(unitId);
			resultIntent.putExtra(INTENT_DATA_UNITID, unitId);
			// A returned unit is reported as RESULT_OK and no unit as RESULT_CANCELED.
			if (unit != null)
				resultIntent.putExtra(INTENT_DATA_RESULT, Activity.RESULT_OK);
			else
				resultIntent.putExtra(INTENT_DATA_RESULT, Activity.RESULT_CANCELED);
			sendBroadcast(resultIntent);
		} else if (ACTION_FETCH_UNITS_CAPACITY.equals(intent.getAction())) {
			// The list comes from one of the check helpers and is echoed back, so receivers know
			// which units the result covers.
			List<Long> ids = (List<Long>) intent.getSerializableExtra(INTENT_DATA_UNITIDS);
			int updateResult = service.updateParkingUnitOccupancy(ids);
			// Runs only after the fetch returns, so new checks skip these ids for the whole fetch.
			processedUnitIds.removeAll(ids);
			resultIntent.putExtra(INTENT_DATA_UNITIDS, (Serializable) ids);
			resultIntent.putExtra(INTENT_DATA_RESULT, updateResult);
			sendBroadcast(resultIntent);
		} else if (ACTION_FETCH_ADVERTISMENT.equals(intent.getAction())) {
			Long unitId = null;
			long unitIdRaw = intent.getLongExtra(INTENT_DATA_UNITID, -1);
			if (unitIdRaw >= 0)
				unitId = unitIdRaw;
			int updateResult = service.updateAdvertismentInfos(unitId);
			resultIntent.putExtra(INTENT_DATA_RESULT, updateResult);
			// The raw value is echoed, so a missing id comes back as -1.
			resultIntent.putExtra(INTENT_DATA_UNITID, unitIdRaw);
			sendBroadcast(resultIntent);
		} else if (ACTION_USER_REGISTRATION.equals(intent.getAction())) {
			UserData user = (UserData) intent.getSerializableExtra(INTENT_DATA_USER_DATA);
			// Clearing first means any errors on the returned UserData come from this call.
			user.clearErrors();
			int registerResult = service.registerUser(user);
			resultIntent.putExtra(INTENT_DATA_RESULT, registerResult);
			resultIntent.putExtra(INTENT_DATA_USER_DATA, user);
			sendBroadcast(resultIntent);
		} else if (ACTION_DEVICE_REGISTRATION.equals(intent.getAction())) {
			UserData user = (UserData) intent.getSerializableExtra(INTENT_DATA_USER_DATA);
			user.clearErrors();
			int registerResult = service.registerDevice(user);
			resultIntent.putExtra(INTENT_DATA_RESULT, registerResult);
			resultIntent.putExtra(INTENT_DATA_USER_DATA, user);
			sendBroadcast(resultIntent);
		} else if (ACTION_DEVICE_UNREGISTRATION.equals(intent.getAction())) {
			UserData user = (UserData) intent.getSerializableExtra(INTENT_DATA_USER_DATA);
			user.clearErrors();
			int registerResult = service.unregisterDevice(user);
			resultIntent.putExtra(INTENT_DATA_RESULT, registerResult);
			resultIntent.putExtra(INTENT_DATA_USER_DATA, user);
			sendBroadcast(resultIntent);
		} else {
			// An unknown action gets no broadcast.
			MyLog.w("Unabled intent by syncService" + intent);
		}
	}
}

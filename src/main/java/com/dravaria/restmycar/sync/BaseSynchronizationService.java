/*
 * Shared groundwork for synchronization with a JSON server. It shows progress in a single
 * notification and lazily builds an HTTP client with 60-second timeouts. It also reads and writes
 * parking units and advertisement info in the local SQLite database. Subclasses implement the
 * abstract register, update and fetch operations on top of these helpers. onCreate must run before
 * any database helper is used, because it fetches dbHelper from the application; onDestroy closes
 * the HTTP client if one was created.
 */
package com.dravaria.restmycar.sync;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.dravaria.restmycar.ParkingApplication;
import com.dravaria.restmycar.R;
import com.dravaria.restmycar.data.AdvertismentInfo;
import com.dravaria.restmycar.data.ParkingDatabaseOpenHelper;
import com.dravaria.restmycar.data.ParkingUnit;
import com.dravaria.restmycar.data.UserData;
import com.dravaria.restmycar.util.AndroidHttpClient;
import com.dravaria.restmycar.util.MyLog;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Base Class for Synchronization Service
 */
public abstract class BaseSynchronizationService implements SynchronizationConstants {
	public static final String HEADER_ACCEPT = "accept";
	public static final String HEADER_CONTENT_TYPE = "Content-Type";
	public static final String TYPE_APPLICATION_JSON = "application/json";

	/**
	 * 60 * 1000 ms is 60 seconds, used for both the connection timeout and the socket read
	 * timeout.
	 */
	public static final int SOCKET_OPERATION_TIMEOUT = 60 * 1000;

	/**
	 * Every notification uses this id, so each notify replaces the previous one and cancel removes
	 * it.
	 */
	private static final int SYNC_ID = 1;

	protected Context mContext;
	private NotificationCompat.Builder notificationBuilder;

	private NotificationManager notificationManager;
	private Notification progressNotification;
	private PendingIntent contentIntent;

	private NumberFormat percentageFormat = NumberFormat.getPercentInstance();

	protected AndroidHttpClient mHttpClient;

	protected ParkingDatabaseOpenHelper dbHelper;

	public BaseSynchronizationService(Context context) {
		mContext = context;
		notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		contentIntent = PendingIntent.getActivity(mContext, 0, new Intent(), 0);
		notificationBuilder = new NotificationCompat.Builder(context);
		notificationBuilder.setContentTitle(mContext.getString(R.string.app_name));
		notificationBuilder.setContentText(context.getString(R.string.message_syncronization_in_progress));
		notificationBuilder.setTicker(context.getString(R.string.message_syncronization_in_progress));
		notificationBuilder.setWhen(System.currentTimeMillis());
		notificationBuilder.setSmallIcon(android.R.drawable.stat_notify_sync);
		notificationBuilder.setContentIntent(contentIntent);
		// Built here, but shown only when one of the notification methods calls notify.
		progressNotification = notificationBuilder.build();
	}

	protected Context getContext() {
		return mContext;
	}

	public void onCreate() {
		dbHelper = ParkingApplication.getInstance().getDBHelper();
	}

	protected void notification(String message) {
		// A null or empty message cancels the notification instead of showing it.
		if (TextUtils.isEmpty(message)) {
			notificationManager.cancel(SYNC_ID);
		} else {
			notificationBuilder.setContentText(message);
			progressNotification = notificationBuilder.build();
			notificationManager.notify(SYNC_ID, progressNotification);
		}
	}

	/**
	 * Unlike the one-argument form, this method always posts a notification, even for an empty
	 * message.
	 */
	protected void notification(String message, int progress, int max) {
		// A negative progress shows the message without a percentage. For example, progress 3 with
		// max 4 formats 0.75 and appends " (75%)" in an English locale.
		if (progress >= 0) {
			message += " (" + percentageFormat.format(progress / (float) max) + ")";
		}
		notificationBuilder.setContentText(message);
		progressNotification = notificationBuilder.build();
		notificationManager.notify(SYNC_ID, progressNotification);
	}

	protected void onDestroy() {
		if (mHttpClient != null) {
			mHttpClient.close();
		}
	}

	protected void maybeCreateHttpClient() {
		// Created once and reused; later calls keep the existing client and its timeouts.
		if (mHttpClient == null) {
			mHttpClient = AndroidHttpClient.newInstance(null);
			HttpParams params = mHttpClient.getParams();

			HttpConnectionParams.setConnectionTimeout(params, SOCKET_OPERATION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, SOCKET_OPERATION_TIMEOUT);

		}
	}

	protected HttpGet prepareHttpGet(String url) {
		HttpGet get = new HttpGet(url);

		get.setHeader(HEADER_ACCEPT, TYPE_APPLICATION_JSON);
		get.setHeader(HEADER_CONTENT_TYPE, TYPE_APPLICATION_JSON);
		return get;
	}

	protected HttpPost prepareHttpPost(String url) {
		// Unlike prepareHttpGet, this sets no Content-Type header.
		HttpPost post = new HttpPost(url);
		post.setHeader(HEADER_ACCEPT, TYPE_APPLICATION_JSON);
		return post;
	}

	protected int updateParkingUnit(ParkingUnit unit) {
		// Matches the row by the unit's _id and returns the number of rows changed, which is 0
		// when no row has that id.
		return dbHelper.getWritableDatabase().update("ZPARKINGUNIT", unit.Gen_getValues(),
				"_id=?", new String[] { Long.toString(unit.getId()) });
	}

	protected int deleteParkingUnit(ParkingUnit unit) {
		// Returns the number of rows deleted, which is 0 when the id is absent.
		return dbHelper.getWritableDatabase().delete("ZPARKINGUNIT", "_id=?", new String[] { Long.toString(unit.getId()) });
	}

	protected int updateAdvertismentInfo(AdvertismentInfo info) {
		// Same pattern as updateParkingUnit, applied to the ADVERTISMENT table.
		return dbHelper.getWritableDatabase().update("ADVERTISMENT", info.Gen_getValues(), "_id=?",
				new String[] { Long.toString(info.getId()) });
	}

	protected void createParkingUnit(ParkingUnit... units) {
		// One unit uses a plain insert. Any other count, including zero, goes through an
		// InsertHelper that reuses one prepared insert; with zero units it is created and closed
		// without inserting.
		if (units.length == 1) {
			dbHelper.getWritableDatabase().insert("ZPARKINGUNIT", null, units[0].Gen_getValues());
		} else {
			DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(dbHelper.getWritableDatabase(), "ZPARKINGUNIT");
			for (int i = 0; i < units.length; i++) {
				ih.insert(units[i].Gen_getValues());
			}
			ih.close();
		}
	}

	/**
	 * get all parking units from database
	 * 
	 * @return map of parking units (key is id)
	 */
	protected Map<Long, ParkingUnit> getParkingUnits() {
		// Stays an empty immutable map only when the query returns null.
		Map<Long, ParkingUnit> result = Collections.emptyMap();
		Cursor c = dbHelper.getReadableDatabase().query("ZPARKINGUNIT", null, null, null, null, null, null);
		if (c != null) {
			// Sized to the row count so the map does not grow while it is filled.
			result = new HashMap<Long, ParkingUnit>(c.getCount());
			if (c.moveToFirst()) {
				// Column indices are resolved once from the cursor and reused for every row.
				int[] columnIndicies = new ParkingUnit().Gen_columnIndices(c);
				do {
					ParkingUnit unit = new ParkingUnit();
					unit.Gen_populate(c, columnIndicies);
					// A later row with the same id replaces an earlier one in the map.
					result.put(Long.valueOf(unit.getId()), unit);
				} while (c.moveToNext());
			}
			// Closes only the cursor; the database obtained from dbHelper stays open.
			c.close();
		}
		return result;
	}

	/**
	 * Get a parking unit that is saved in the database
	 * 
	 * @param unitId
	 *            id of unit
	 * @return parking unit data or null if not exists
	 */
	protected ParkingUnit getParkingUnit(long unitId) {
		MyLog.v("Fetching unit from db " + unitId);
		ParkingUnit unit = null;
		Cursor c = dbHelper.getReadableDatabase().query("ZPARKINGUNIT", null, "_id=?",
				new String[] { Long.toString(unitId) }, null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				// Only the first matching row is read; if no row matches, null is returned.
				unit = new ParkingUnit(c);
			}
			c.close();
		}
		return unit;
	}

	/**
	 * register a user
	 * 
	 * @param user
	 *            the user data
	 */
	protected abstract int registerUser(UserData user);

	/**
	 * register the device at the server
	 * 
	 * @param user
	 *            the user data
	 */
	protected abstract int registerDevice(UserData user);

	/**
	 * unregister the device at the server
	 * 
	 * @param user
	 *            the user data
	 */
	protected abstract int unregisterDevice(UserData user);

	/**
	 * update the ad information
	 * 
	 * @param unitId
	 *            the parking unit id
	 */
	protected abstract int updateAdvertismentInfos(Long unitId);

	/**
	 * update the occupancy values of given units
	 * 
	 * @param unitIds
	 *            list of unit ids
	 */
	protected abstract int updateParkingUnitOccupancy(List<Long> unitIds);

	/**
	 * update the parking units
	 */
	protected abstract int updateParkingUnits();

	/**
	 * update details to a specific unit
	 * 
	 * @param unitId
	 *            the unit id
	 */
	protected abstract ParkingUnit updateParkingUnit(long unitId);

}

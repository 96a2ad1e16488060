/*
 * Keeps a local SQLite table of parking units, ZPARKINGUNIT, in step with a REST server, and posts
 * user registrations. Each request method first checks connectivity and builds its URL from the
 * server URL plus a format template, usually filled with the access key and a language code. It
 * then prepares the request with JSON headers and calls maybeCreateHttpClient before running it on
 * the shared mHttpClient, timing it with Watch. On HTTP 200 the JSON body is turned into column
 * values by fillValuesFromJson and written inside a transaction. Every unit row written that way
 * has ZUPDATED_AT set to the fetch time, and the full-list sync uses that stamp to delete rows the
 * server no longer returned.
 */
package com.dravaria.restmycar.sync;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dravaria.restmycar.ParkingApplication;
import com.dravaria.restmycar.R;
import com.dravaria.restmycar.Util;
import com.dravaria.restmycar.data.ParkingUnit;
import com.dravaria.restmycar.data.UserData;
import com.dravaria.restmycar.util.MyLog;
import com.dravaria.restmycar.util.Watch;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.auth.AuthenticationException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides the URI getters and the sync hooks declared in SynchronizationServiceV0. It relies on
 * mContext, dbHelper and mHttpClient coming from that class.
 */
public class SynchronizationServiceV1 extends SynchronizationServiceV0 {

    /**
     * Form field name for the occupancy POST, where it is always sent with the value "1".
     */
    private static final String FETCHUNITS_STATUS_UPDATES_PARAM_OCCUPANCY =
            "occupancy";

    /**
     * Format slots in order are the access key, then the locale.
     */
    private static final String FETCH_ADVERTISMENT_URI =
            "/services/v1/promotions/getPromo.json?access_key=%s&locale=%s";

    /**
     * Format slots in order are the access key, the parking unit id, then the locale, all
     * formatted as strings.
     */
    private static final String FETCH_ADVERTISMENT_UNIT_URI =
            "/services/v1/promotions/getPromo.json?access_key=%s&pu_id=%s&locale=%s";

    /**
     * The %d slot needs an integral value, here the long unit id; fetchParkingUnitDetails fills
     * the access key and the app language after it.
     */
    private static final String FETCH_UNIT_UPDATES_URI =
            "/services/v1/parking_units/%d?access_key=%s&locale=%s";

    /**
     * Filled by updateParkingUnits with the access key and the language of Util.getLocale for the
     * app context.
     */
    private static final String FETCH_UNITS_UPDATES_URI =
            "/services/v1/parking_units?access_key=%s&locale=%s";

    /**
     * Has no placeholders, because the ids and the access key travel in the POST form body.
     */
    private static final String FETCH_UNITS_STATUS_UPDATES_URI =
            "/services/v1/parking_units.json";

    private static final String POST_REGISTER_URI =
            "/services/v1/users/register";

    /**
     * Filled with the access key and the language of the user's chosen default language, not the
     * app locale.
     */
    private static final String POST_REGISTRATION_URI =
            "/services/v1/users?access_key=%s&locale=%s";

    private static final String POST_UNREGISTER_URI =
            "/services/v1/users/unregister";

    /**
     * Sent as the device type field of every registration.
     */
    protected static final String DEVICE_TYPE_ANDROID = "android";
    protected static final String FETCHUNITS_STATUS_UPDATES_PARAM_ACCESS_KEY =
            "access_key";

    protected static final String FETCHUNITS_STATUS_UPDATES_PARAM_IDS =
            "ids";

    public SynchronizationServiceV1(Context context) {
        super(context);
    }

    @Override
    protected String getAdvertismentUnitUri() {
        return FETCH_ADVERTISMENT_UNIT_URI;
    }

    @Override
    protected String getAdvertismentUri() {
        return FETCH_ADVERTISMENT_URI;
    }

    /**
     * These getters are protected so a subclass can supply other templates. Callers pass the
     * result to String.format with fixed arguments, so a replacement must keep the same
     * placeholder count, order and types.
     */
    protected String getUnitUpdateUri() {
        return FETCH_UNIT_UPDATES_URI;
    }

    protected String getUnitsStatusUpdateUri() {
        return FETCH_UNITS_STATUS_UPDATES_URI;
    }

    protected String getUnitsUpdateUri() {
        return FETCH_UNITS_UPDATES_URI;
    }

    protected String getUserRegistrationUri() {
        return POST_REGISTRATION_URI;
    }

    /**
     * Returns RESULT_OK when the server answers 200, 201 or 202, and RESULT_CANCELED otherwise,
     * including when offline, where no request is made. On 422, field errors are copied into regInfo.
     */
    @Override
    protected int registerUser(UserData regInfo) {
        // Starting at RESULT_CANCELED means every caught exception and every status other than
        // 200, 201 or 202 leaves this value unchanged.
        int returnValue = Activity.RESULT_CANCELED;
        if (Util.isConnected(mContext)) {
            // regInfo.getDefaultLanguage() must be non-null; a NullPointerException here is not
            // among the exceptions caught below.
            String url = ParkingApplication.getInstance().getServerUrl()
                    + String
                            .format(getUserRegistrationUri(),
                                    ParkingApplication.getInstance()
                                            .getAccessKey(), regInfo
                                            .getDefaultLanguage().getLanguage());

            MyLog.d("Sending user registration to: " + url);
            try {
                HttpPost httpPost = prepareHttpPost(url);
                // The capacity of 2 is only an initial size; the list grows to hold all fourteen
                // form fields.
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                        2);
                nameValuePairs.add(new BasicNameValuePair(
                        POST_REGISTRATION_PARAM_LOGIN_NAME, regInfo
                                .getLoginName()));
                nameValuePairs.add(new BasicNameValuePair(
                        POST_REGISTRATION_PARAM_FIRST_NAME, regInfo
                                .getFirstName()));
                nameValuePairs.add(new BasicNameValuePair(
                        POST_REGISTRATION_PARAM_SUR_NAME, regInfo
                                .getSurName()));
                nameValuePairs.add(new BasicNameValuePair(
                        POST_REGISTRATION_PARAM_EMAIL, regInfo.getEmail()));
                nameValuePairs.add(new BasicNameValuePair(
                        POST_REGISTRATION_PARAM_PASSWORD, regInfo.getPassword()));
                nameValuePairs.add(new BasicNameValuePair(
                        POST_REGISTRATION_PARAM_PASSWORD_CONFIRMATION, regInfo
                                .getPasswordConfirmation()));
                // Both consent flags are sent as the strings "1" or "0", not as true or false.
                nameValuePairs.add(new BasicNameValuePair(
                        POST_REGISTRATION_PARAM_ACCEPT_TOS, regInfo
                                .isAcceptTOS() ? "1" : "0"));
                nameValuePairs
                        .add(new BasicNameValuePair(
                                POST_REGISTRATION_PARAM_ACCEPT_DATA_PRIVACY,
                                regInfo.isAcceptDataPrivacy() ? "1" : "0"));
                nameValuePairs.add(new BasicNameValuePair(
                        POST_REGISTRATION_PARAM_DEFAULT_LANG, regInfo
                                .getDefaultLanguage().getLanguage()));
                nameValuePairs.add(new BasicNameValuePair(
                        POST_REGISTRATION_PARAM_DEVICE_ID, regInfo.getDeviceId()));
                nameValuePairs
                        .add(new BasicNameValuePair(
                                POST_REGISTRATION_PARAM_DEVICE_INFO, regInfo
                                        .getDeviceInfo()));
                nameValuePairs.add(new BasicNameValuePair(
                        POST_REGISTRATION_PARAM_APP_VERSION, regInfo
                                .getAppVersion()));
                nameValuePairs.add(new BasicNameValuePair(
                        POST_REGISTRATION_PARAM_OS_VERSION, regInfo
                                .getOsVersion()));
                nameValuePairs.add(new BasicNameValuePair(
                        POST_REGISTRATION_PARAM_DEVICE_TYPE, DEVICE_TYPE_ANDROID));
                // The access key goes both in the URL query and in this form body.
                nameValuePairs.add(new BasicNameValuePair(
                        POST_REGISTRATION_PARAM_ACCESS_KEY, ParkingApplication
                                .getInstance().getAccessKey()));
                // Building the form entity is what can throw UnsupportedEncodingException, caught
                // below.
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                // Called right before mHttpClient is used, as every request method in this class
                // does.
                maybeCreateHttpClient();
                final Watch watch = Watch.start("Registration Details WebService");
                HttpResponse response = mHttpClient.execute(httpPost);
                watch.stopAndLog();

                // The body is read before the status is checked, so that it can be logged for
                // every status and parsed again on 422.
                final String responseStr = EntityUtils.toString(response
                        .getEntity());
                MyLog.d("Response:" + responseStr);

                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK
                        || response.getStatusLine().getStatusCode() == HttpStatus.SC_CREATED
                        || response.getStatusLine().getStatusCode() == HttpStatus.SC_ACCEPTED) {
                    returnValue = Activity.RESULT_OK;
                } else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_UNPROCESSABLE_ENTITY) {
                    // A 422 body must be a JSON object keyed by field name. Array values are
                    // joined, so {"email":["is taken","is invalid"]} leads to setError("email",
                    // "is taken, is invalid"). Any other value is stored as its string. A body
                    // that is not a JSON object throws JSONException, which is logged while the
                    // result stays RESULT_CANCELED.
                    JSONObject jobj = new JSONObject(responseStr);
                    Iterator<String> it = jobj.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        if (jobj.optJSONArray(key) != null) {
                            JSONArray errors = jobj.optJSONArray(key);
                            StringBuilder message = new StringBuilder();
                            for (int i = 0; i < errors.length(); i++) {
                                // The separator goes only between entries, so a one-entry array
                                // yields just that entry.
                                if (i > 0) {
                                    message.append(", ");
                                }

                                message.append(errors.optString(i));
                            }
                            regInfo.setError(key, message.toString());
                        } else {
                            regInfo.setError(key, jobj.optString(key));
                        }
                    }
                }

            } catch (UnsupportedEncodingException e) {
                MyLog.e(e.getLocalizedMessage(), e);
            } catch (IOException e) {
                MyLog.e(e.getLocalizedMessage(), e);
            } catch (JSONException e) {
                MyLog.e(e.getLocalizedMessage(), e);
            }
        }
        return returnValue;
    }

    /**
     * Returns RESULT_OK on success and RESULT_CANCELED on failure. When offline it also returns
     * RESULT_OK and sends nothing.
     * It only updates existing rows, so ids unknown to the local table are ignored and nothing is
     * deleted.
     */
    @Override
    protected int updateParkingUnitOccupancy(List<Long> ids) {
        int returnValue = Activity.RESULT_CANCELED;

        // When offline no request is made, and the else branch at the end reports RESULT_OK.
        if (Util.isConnected(mContext)) {
            MyLog.v("Syncing units for capacity updates " + ids);
            try {

                // Arrays.toString followed by removing spaces turns [12, 34] into "[12,34]"; an
                // empty list is sent as "[]".
                String idString = Arrays.toString(ids
                        .toArray(new Long[] {}))
                        .replace(" ", "");

                // The template is not passed through String.format because it has no placeholders.
                String url = ParkingApplication.getInstance().getServerUrl()
                        + getUnitsStatusUpdateUri();

                MyLog.d("Fetching details from: " + url);

                HttpPost httpPost = prepareHttpPost(url);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                        2);

                nameValuePairs.add(new BasicNameValuePair(
                		FETCHUNITS_STATUS_UPDATES_PARAM_IDS, idString));
                nameValuePairs.add(new BasicNameValuePair(
                		FETCHUNITS_STATUS_UPDATES_PARAM_ACCESS_KEY, ParkingApplication
                        .getInstance().getAccessKey()));				
                nameValuePairs.add(new BasicNameValuePair(
                		FETCHUNITS_STATUS_UPDATES_PARAM_OCCUPANCY, "1"));                
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                maybeCreateHttpClient();

                final Watch watch = Watch
                        .start("Update Occupancy WebService");
                HttpResponse response = mHttpClient.execute(httpPost);
                watch.stopAndLog();

                final String responseStr = EntityUtils.toString(response
                        .getEntity());

                // Only a 200 reply touches the database. 401 and every other status return
                // RESULT_CANCELED at once, without opening a transaction.
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    SQLiteDatabase database = dbHelper
                            .getWritableDatabase();
                    try {
                        database.beginTransaction();

                        // One timestamp is shared by every row in this reply, so ZUPDATED_AT and
                        // the occupancy fetch time are identical across the batch.
                        Date lastFetchCapacity = new GregorianCalendar()
                                .getTime();
                        // The body must be a JSON array. Any other root throws a JSONException,
                        // which rolls the whole transaction back and returns RESULT_CANCELED.
                        JSONArray jsonObjects = new JSONArray(responseStr);

                        // A single ContentValues is reused and cleared for each element, so
                        // columns from one unit never carry over into the next update.
                        ContentValues values = new ContentValues();
                        for (int i = 0; i < jsonObjects.length(); i++) {
                            JSONObject jObject = null;
                            try {
                                jObject = jsonObjects.getJSONObject(i);
                                // The wrapper is removed here as well as in fillValuesFromJson
                                // because the id for the WHERE clause below is read from jObject.
                                if (jObject.has("parking_unit")) {
                                    jObject = jObject.getJSONObject("parking_unit");
                                }
                                values.clear();
                                fillValuesFromJson(values, jObject,
                                        lastFetchCapacity);
                                // This only updates: an id with no local row matches nothing and
                                // is dropped. An element without "id" throws JSONException at
                                // getLong and is skipped by the catch below.
                                database.update(
                                        "ZPARKINGUNIT",
                                        values, "_id=?",
                                        new String[] { Long.toString(jObject
                                                .getLong("id")) });
                            } catch (JSONException e) {
                                // A bad element is logged and the loop continues, so one malformed
                                // unit does not cancel the others.
                                MyLog.e("Parse error for Parking unit json: "
                                        + jsonObjects.opt(i), e);
                            }
                        }
                        // Reached even when some elements failed, so a partly applied reply is
                        // committed and still returns RESULT_OK.
                        database.setTransactionSuccessful();
                        returnValue = Activity.RESULT_OK;
                    } catch (ParseException e) {
                        MyLog.e(e.getLocalizedMessage(), e);
                    } catch (JSONException e) {
                        MyLog.e(e.getLocalizedMessage(), e);
                    } finally {
                        // endTransaction in finally commits only if setTransactionSuccessful ran;
                        // after a JSONException on the root array it rolls back every update made
                        // in this transaction.
                        database.endTransaction();
                    }
                } else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
                    MyLog.e("Authentication exception in fetching units list");
                    return returnValue;
                } else {
                    MyLog
                            .e("Server error in fetching units list, response was:\n "
                                    + response.getStatusLine());
                    return returnValue;
                }
            } catch (IOException e) {
                // Failures in the request or in reading the body land here before any transaction
                // exists, and RESULT_CANCELED is returned.
                MyLog.e(e.getLocalizedMessage(), e);
            }
        } else {
            returnValue = Activity.RESULT_OK;
        }

        return returnValue;
    }

    /**
     * Returns RESULT_OK only after the full list was stored and committed. It returns
     * RESULT_CANCELED when offline, on HTTP errors, and on a list-level parse error.
     */
    @Override
    protected int updateParkingUnits() {
        int returnValue = Activity.RESULT_CANCELED;
        if (Util.isConnected(mContext)) {
            try {
                MyLog.v("Syncing all parking units");

                // Unlike registration, the language here comes from the app context's locale.
                String url = ParkingApplication.getInstance().getServerUrl()
                        + String.format(getUnitsUpdateUri(), ParkingApplication
                                .getInstance().getAccessKey(), Util
                                .getLocale(getContext()).getLanguage());
                MyLog.v("Fetching list from: " + url);

                HttpGet httpGet = prepareHttpGet(url);
                maybeCreateHttpClient();
                final Watch watch = Watch.start("Fetch all units WebService");
                HttpResponse response = mHttpClient.execute(httpGet);
                watch.stopAndLog();

                final String responseStr = EntityUtils.toString(response
                        .getEntity());

                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    try {
                        // The finally block fetches the database from dbHelper again;
                        // SQLiteOpenHelper returns its cached open instance, so it ends this same
                        // transaction.
                        SQLiteDatabase database = dbHelper
                                .getWritableDatabase();
                        database.beginTransaction();
                        Date lastFetchCapacity = new GregorianCalendar()
                                .getTime();
                        // Set by any element that fails to parse, and checked later to decide
                        // whether stale rows may be deleted.
                        boolean parseError = false;

                        JSONArray jsonObjects = new JSONArray(responseStr);

                        int length = jsonObjects.length();
                        ContentValues values = new ContentValues();
                        for (int i = 0; i < length; i++) {
                            try {
                                values.clear();
                                // fillValuesFromJson removes a "parking_unit" wrapper itself, so
                                // both wrapped and bare elements work here.
                                fillValuesFromJson(values, jsonObjects
                                        .getJSONObject(i), lastFetchCapacity);
                                // Insert to DB
                                if (values.getAsLong("_id") != null) {
                                    // This is an upsert by _id. For example, unit 7 missing
                                    // locally gives rowsUpdated 0, and the same values, _id
                                    // included, are then inserted as a new row.
                                    int rowsUpdated = database
                                            .update(
                                                    "ZPARKINGUNIT",
                                                    values,
                                                    "_id=?",
                                                    new String[] { values
                                                            .getAsString("_id") });
                                    if (rowsUpdated == 0) {
                                        database
                                                .insert(
                                                        "ZPARKINGUNIT",
                                                        null, values);
                                    }
                                } else {
                                    // getAsLong returns null when fillValuesFromJson found "id"
                                    // missing or null, so such units are never written.
                                    MyLog
                                            .w("Found parking unit without id, skipping it:"
                                                    + values);
                                }
                            } catch (JSONException e) {
                                // For example, a "latitude" that is not numeric makes getDouble
                                // throw; that unit is skipped and parseError blocks the delete
                                // step.
                                parseError = true;
                                MyLog.e("Parse error for Parking unit json: "
                                        + jsonObjects.opt(i), e);
                            }
                            // Commit every 500 units and pause for 100ms
                            if ((i != 0) && (i % 500 == 0)) {
                                database.setTransactionSuccessful();
                                database.endTransaction();
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    MyLog.w(e);
                                }

                                database.beginTransaction();
                            }
                        }
                        MyLog.d("Fetched " + jsonObjects.length()
                                        + " units and inserted into databse ");

                        // Delete units that are not in the result set, i.e.
                        // not updated by this sync, only when no parse error
                        // occurred
                        if (!parseError) {
                            MyLog
                                    .d("Deleted "
                                            + database
                                                    .delete(
                                                            "ZPARKINGUNIT",
                                                            "ZUPDATED_AT <?",
                                                            new String[] { ParkingUnit.DATETIME_FORMAT
                                                                    .format(lastFetchCapacity) })
                                            + " units from the database");
                        } else {
                            MyLog
                                    .d("Errors during import, no rows will be deleted from the database");
                        }
                        // Element-level parse errors still reach this line, so RESULT_OK can come
                        // with skipped units; only the delete step reacts to them.
                        database.setTransactionSuccessful();
                        returnValue = Activity.RESULT_OK;
                    } catch (ParseException e) {
                        MyLog.e(e.getLocalizedMessage(), e);
                    } catch (JSONException e) {
                        MyLog.e(e.getLocalizedMessage(), e);
                    } finally {
                        // Runs on success and after a caught JSONException or ParseException
                        // alike, closing the last batch's transaction.
                        dbHelper.getWritableDatabase().endTransaction();
                    }
                } else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
                    MyLog.e("Authentication exception in fetching remote contacts");
                } else {
                    MyLog.e("Server error in fetching remote contacts: "
                            + response.getStatusLine());
                }
            } catch (IOException e) {
                MyLog.e(e.getLocalizedMessage(), e);
            }
        }
        // Runs on every path, offline and failures included, after any transaction has been ended.
        notification(null);
        return returnValue;
    }

    @Override
    protected ParkingUnit updateParkingUnit(long unitId) {
        // Returns null when offline and after any of the caught failures; otherwise it returns the
        // unit that was stored.
        if (Util.isConnected(mContext)) {
            MyLog.v("Syncing unit for details " + unitId);
            try {
                // Throws AuthenticationException on 401 and IOException on other non-200 statuses,
                // and both are caught below.
                ParkingUnit fetchedUnit = fetchParkingUnitDetails(unitId);
                Date lastFetch = new GregorianCalendar().getTime();
                // The lookup uses the id from the server reply rather than the unitId argument.
                ParkingUnit existingUnit = getParkingUnit(fetchedUnit.getId());
                if (existingUnit != null) {
                    // Values are copied from the stored unit before it is overwritten, and both
                    // fetch times are then set to the same instant.
                    fetchedUnit.copyInternalValues(existingUnit);
                    fetchedUnit.setLastFetchDetails(lastFetch);
                    fetchedUnit.setLastFetchCapacity(lastFetch);
                    updateParkingUnit(fetchedUnit);
                } else {
                    fetchedUnit.setLastFetchDetails(lastFetch);
                    fetchedUnit.setLastFetchCapacity(lastFetch);
                    createParkingUnit(fetchedUnit);
                }
                return fetchedUnit;
            } catch (IOException e) {
                MyLog.e(e.getLocalizedMessage(), e);
            } catch (AuthenticationException e) {
                MyLog.e(e.getLocalizedMessage(), e);
            } catch (ParseException e) {
                MyLog.e(e.getLocalizedMessage(), e);
            } catch (JSONException e) {
                MyLog.e(e.getLocalizedMessage(), e);
            }
        }
        return null;
    }

    /**
     * Maps one unit JSON object, bare or wrapped in "parking_unit", onto ZPARKINGUNIT columns.
     * Because isNull is true both for a missing key and for JSON null, most fields are skipped
     * when absent, and an update then leaves those columns as they are. A present value of the
     * wrong type, such as a text "latitude", throws JSONException to the caller.
     */
    protected void fillValuesFromJson(ContentValues values, JSONObject jsonObj,
            Date lastFetchCapacity) throws JSONException {
        if (jsonObj.has("parking_unit")) {
            jsonObj = jsonObj.getJSONObject("parking_unit");
        }
        // ID
        if (!jsonObj.isNull("id")) {
            values.put("_id", jsonObj.getLong("id"));
        }

        // Name
        if (!jsonObj.isNull("name")) {
            values.put("ZNAME", jsonObj.getString(
                    "name").trim());
        }

        // City
        if (!jsonObj.isNull("city")) {
            values.put("ZCITY", jsonObj.getString(
                    "city").trim());
        }

        // Country
        if (!jsonObj.isNull("country")) {
            values.put("ZCOUNTRY", jsonObj
                    .getString("country"));
        }

        // Latitude
        if (!jsonObj.isNull("latitude")) {
            values.put("ZLATITUDE", jsonObj
                    .getDouble("latitude"));
        }

        // Longitude
        if (!jsonObj.isNull("longitude")) {
            values.put("ZLONGITUDE", jsonObj
                    .getDouble("longitude"));
        }

        // Last capacity update
        boolean capUpToDate = true;

        // capacity actual updated at
        if (!jsonObj.isNull("capacity_actual_updated_at")) {
            // If the date does not parse, the null result counts as up to date and
            // ZCAPACITY_ACTUAL_UPDATED_AT is not written at all, neither with the server value nor
            // with the fetch time.
            Date capacityUpdatedAt = Util.parseISO8601Date(jsonObj
                    .getString("capacity_actual_updated_at"));
            capUpToDate = isCapacityUpToDate(capacityUpdatedAt, mContext);
            if (capacityUpdatedAt != null) {
                values.put(
                        "ZCAPACITY_ACTUAL_UPDATED_AT",
                        ParkingUnit.DATETIME_FORMAT.format(capacityUpdatedAt));
            }
        } else {
            // SET NOW IF NOT GIVEN by the server
            values
            		.put(
                    "ZCAPACITY_ACTUAL_UPDATED_AT",
                    ParkingUnit.DATETIME_FORMAT.format(lastFetchCapacity));
        }
        // Checks has rather than isNull, so a missing key leaves the column untouched. An explicit
        // null and a stale capacity both write -1.
        if (jsonObj.has("capacity_actual")) {
            if (!jsonObj.isNull("capacity_actual") && capUpToDate) {
                values.put("ZCAPACITY_ACTUAL",
                        jsonObj.getInt("capacity_actual"));
            } else {
                values.put("ZCAPACITY_ACTUAL", -1);
            }
        }

        // Capacity Total
        if (!jsonObj.isNull("capacity_total")) {
            values.put("ZCAPACITY_TOTAL", jsonObj
                    .getInt("capacity_total"));
        }

        // Capacity Truck
        if (!jsonObj.isNull("capacity_truck")) {
            values.put("ZCAPACITY_TRUCK", jsonObj
                    .getInt("capacity_truck"));
        }

        // Occupancy
        if (jsonObj.has("occupancy")) {
            // Same pattern as capacity: a key present with JSON null, or stale capacity, writes
            // SQL NULL.
            if (!jsonObj.isNull("occupancy") && capUpToDate) {
                values.put("ZOCCUPANCY", jsonObj
                        .getString("occupancy"));
            } else {
                values.put("ZOCCUPANCY", (String) null);
            }
            // Written whenever the key is present, even when it holds null. Integer division by
            // 1000 truncates, so a toTime result of 1700000000999 gives 1700000000.
            values.put("ZLASTOCCUPANCYFETCHDATEINSECONDS",
                    Util.toTime(lastFetchCapacity) / 1000L);
        }

        // Status
        if (jsonObj.has("status")) {
            values.put("ZSTATUS", jsonObj
                    .getString("status"));
        }

        // Email
        if (!jsonObj.isNull("email")) {
            values.put("ZEMAIL", jsonObj
                    .getString("email"));
        }

        // mls_address_comments_txt
        if (!jsonObj.isNull("mls_address_comments_txt")) {
            values.put("ZMLS_ADDRESS_COMMENTS_TXT", jsonObj
                    .getString("mls_address_comments_txt"));
        }

        // Description
        if (!jsonObj.isNull("description")) {
            values.put("ZMLS_DESCRIPTION", jsonObj
                    .getString("description"));
        }

        // Opening times
        if (!jsonObj.isNull("opening_times")) {
            values.put("ZMLS_OPENING_TIMES_TXT", jsonObj
                    .getString("opening_times"));
        }

        // Rates
        if (!jsonObj.isNull("rates")) {
            values.put("ZMLS_RATES_TXT", jsonObj
                    .getString("rates"));
        }

        // Restrictions
        if (!jsonObj.isNull("restrictions")) {
            values.put("ZMLS_RESTRICTIONS_TXT", jsonObj
                    .getString("restrictions"));
        }

        // Phone
        if (!jsonObj.isNull("phone")) {
            values.put("ZPHONE", jsonObj
                    .getString("phone"));
        }

        // Street
        if (!jsonObj.isNull("street1")) {
            values.put("ZSTREET1", jsonObj
                    .getString("street1"));
        }

        // URL Long Term Parking
        if (!jsonObj.isNull("url_long_term_parking")) {
            values.put("ZURL_LONG_TERM_PARKING", jsonObj
                    .getString("url_long_term_parking"));
        }

        // URL Prebooking
        if (!jsonObj.isNull("url_prebooking")) {
            values.put("ZURL_PREBOOKING", jsonObj
                    .getString("url_prebooking"));
        }

        // Web Site
        if (!jsonObj.isNull("website")) {
            values.put("ZWEBSITE", jsonObj
                    .getString("website"));
        }

        // Zip Code
        if (!jsonObj.isNull("zip")) {
            values.put("ZZIP", jsonObj
                    .getString("zip"));
        }

        // Country Code
        if (!jsonObj.isNull("country")) {
            // ContentValues keeps one value per key, so this put replaces the identical ZCOUNTRY
            // value put above.
            values.put("ZCOUNTRY", jsonObj
                    .getString("country"));
        }

        // Image Url
        if (!jsonObj.isNull("image_url")) {
            values.put("ZIMAGE_URL", jsonObj
                    .getString("image_url"));
        }

        // Updated At
        values.put("ZUPDATED_AT",
                ParkingUnit.DATETIME_FORMAT.format(lastFetchCapacity));
    }

    @Override
    protected HttpGet prepareHttpGet(String url) {
        // Both Accept and Content-Type are set to JSON on every GET built here.
        HttpGet httpGet = new HttpGet(url);
        httpGet.setHeader(HEADER_ACCEPT, TYPE_APPLICATION_JSON);
        httpGet.setHeader(HEADER_CONTENT_TYPE, TYPE_APPLICATION_JSON);
        return httpGet;
    }

    @Override
    protected HttpPost prepareHttpPost(String url) {
        // No Content-Type is set here, so the form entity attached later supplies its own
        // application/x-www-form-urlencoded type.
        HttpPost httpPost = new HttpPost(url);
        httpPost.setHeader(HEADER_ACCEPT, TYPE_APPLICATION_JSON);
        return httpPost;
    }

    protected ParkingUnit fetchParkingUnitDetails(long unitId)
            throws AuthenticationException, JSONException, ParseException,
            IOException {

        // The unit id fills %d and is followed by the access key and the app locale's language.
        String url = ParkingApplication.getInstance().getServerUrl()
                + String.format(getUnitUpdateUri(), unitId, ParkingApplication
                        .getInstance().getAccessKey(), Util.getLocale(
                                getContext()).getLanguage());

        MyLog.v("Fetching details from: " + url);

        HttpGet httpGet = prepareHttpGet(url);
        // HTTP Get

        maybeCreateHttpClient();
        final Watch watch = Watch.start("Fetch unit detais WebService");
        HttpResponse response = mHttpClient.execute(httpGet);
        watch.stopAndLog();
        final String responseStr = EntityUtils.toString(response.getEntity());
        // The whole reply body is written to the debug log before its status is checked.
        MyLog.d(responseStr);

        // Only 200 is parsed. 401 becomes AuthenticationException and any other status a
        // message-less IOException, so callers log a null localized message.
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            JSONObject jsonObj = new JSONObject(responseStr);
            return parkingUnitJsonToPojo(jsonObj);
        } else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
            MyLog.e("Authentication exception in fetching units list");
            throw new AuthenticationException();
        } else {
            MyLog
                    .e("Server error in fetching units list, response was:\n "
                            + response.getStatusLine());
            throw new IOException();
        }
    }

    /**
     * A null date counts as up to date. Otherwise the date is compared with the validity duration
     * read from the integer resource, and only a date older than that returns false.
     */
    public static boolean isCapacityUpToDate(Date lastCapacityUpdate,
            Context context) {
        if (lastCapacityUpdate == null) {
            return true;
        }

        final int fetchCapacityValidityDuration = context.getResources()
                .getInteger(
                        R.integer.value_app_fetch_capacity_validity_duration);

        return lastCapacityUpdate == null
                || !Util.isOlderThan(lastCapacityUpdate,
                        fetchCapacityValidityDuration);
    }

}

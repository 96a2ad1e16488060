/*
 * Searches for places matching a typed name and merges three sources into one list of
 * SearchResult: geocoder addresses, parking units whose name or city match, and cities with
 * averaged coordinates, capped at 50 entries. The constructor reads the bounding box of all
 * parking units so geocoder lookups can be limited to that area. getLocationInfo separately
 * queries the Google geocoding web service through an HTTP client that is created on first use and
 * released by close.
 */
package com.dravaria.restmycar.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.text.TextUtils;

import com.dravaria.restmycar.ParkingApplication;
import com.dravaria.restmycar.R;
import com.dravaria.restmycar.Util;
import com.dravaria.restmycar.util.AndroidHttpClient;
import com.dravaria.restmycar.util.MyLog;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressFinder {
	/**
	 * Cap on the combined list; geocoder hits count toward it before any database rows are added.
	 */
	private static final int MAX_RESULTS = 50;
	private AndroidHttpClient client;
	private String params;
	private Context context;
	
	// minimum value for latitude
    private double minLat = 0.0;
    // minimum value for longitude
    private double minLong = 0.0;
    // maximum value for latitude
    private double maxLat = 0.0;
    // maximum value for longitude
    private double maxLong = 0.0;
	
	/**
	 * The four bounds come from one aggregate query over every parking unit. With an empty table
	 * the aggregates are NULL and getDouble yields 0.0, so maxLat stays 0 and findAddresses falls
	 * back to an unbounded geocoder search.
	 */
	public AddressFinder(Context context) {
		this.context = context;
		params = context.getString(R.string.value_google_geocode_params);
		SQLiteDatabase db = ParkingApplication.getInstance().getDBHelper().getReadableDatabase();
		Cursor cursor = db.rawQuery("select min(ZLATITUDE),min(ZLONGITUDE),max(ZLATITUDE),max(ZLONGITUDE) from ZPARKINGUNIT", null);
		if (cursor != null)
		{
			if (cursor.moveToFirst())
			{
				minLat = cursor.getDouble(0);
				minLong = cursor.getDouble(1);
				maxLat = cursor.getDouble(2);
				maxLong = cursor.getDouble(3);
			}
			cursor.close();
		}
	}

	public void close() {
		if (client != null) {
			client.close();
		}
	}

	private void maybeInitializeHttp() {
		if (client == null) {
			client = AndroidHttpClient.newInstance(null);
		}
	}

	public static final String[] PROJECTION_UNIT = { "_id",
			"ZNAME", "ZLATITUDE",
			"ZLONGITUDE", "ZCITY",
			"ZCOUNTRY", "ZSTREET1",
			"ZZIP", };
	/**
	 * Groups by nothing shown here, but the averaged latitude and longitude are aliased back to
	 * the plain column names so they can be read by name below.
	 */
	public static final String[] PROJECTION_CITY = { "_id", "ZCITY", "avg(ZLATITUDE) as ZLATITUDE",
		"avg(ZLONGITUDE) as ZLONGITUDE" };

	public List<SearchResult> findAddresses(CharSequence locationName) {
		List<SearchResult> addresses = new ArrayList<SearchResult>();
		List<Address> gAddr = null;

		// Names shorter than two characters skip the geocoder, but the two database searches below
		// still run with them.
		if (!TextUtils.isEmpty(locationName) && (locationName.length() > 1)) {
			try {
				Geocoder geoCoder = new Geocoder(context);
				// A degenerate box (all units at one latitude) or no data uses the plain lookup;
				// otherwise results are restricted to the rectangle from the lower-left to the
				// upper-right corner.
				if( minLat == maxLat || maxLat == 0 )
					gAddr = geoCoder.getFromLocationName(locationName.toString(), 5);
				else
					gAddr = geoCoder.getFromLocationName(locationName.toString(), 5, minLat, minLong, maxLat, maxLong);
			} catch (Exception ex) {
				MyLog.w("GeoCoder could not be used", ex);
			}
		}
		if (gAddr != null) {
			int i = 0;
			for (Address addr : gAddr) {
				// Geocoder results get ids counting down from Long.MAX_VALUE: the first hit is
				// Long.MAX_VALUE, the second Long.MAX_VALUE - 1, and so on.
				addresses.add(new SearchResult(Long.MAX_VALUE - i++,
						SearchResult.SearchType.Address, addr
								.getAddressLine(0), addr.getAddressLine(1),
						addr.getLatitude(), addr.getLongitude(),
						R.drawable.ic_menu_mapmode));
			}
		}
		// Each database stage runs only while the list is under 50, and its loop stops as soon as
		// the 50th entry is added.
		if (addresses.size()<MAX_RESULTS) {
    		ContentResolver contentResolver = context.getContentResolver();
    		Cursor cursor = contentResolver.query(ParkingContentProvider
    				.getUnitContentUri(context), PROJECTION_UNIT,
    				"ZNAME like ? or ZCITY like ?",
    				new String[] {"%" + locationName + "%", "%" + locationName + "%"},
    				"ZNAME");
    		if (cursor != null) {
    			if (cursor.moveToFirst()) {
    				do {
    					ParkingUnit unit = new ParkingUnit(cursor);
    					String title = Util.noNull(unit.getStreet(), ", ")
    							+ Util.noNull(unit.getZip(), " ")
    							+ Util.noNull(unit.getCity());
    					addresses.add(new SearchResult(unit.getId(),
    							SearchResult.SearchType.ParkingUnit, unit
    									.getName(), title, unit.getLatitude(), unit
    									.getLongitude(), R.drawable.parkinghouse));
    				} while (cursor.moveToNext()
    						&& addresses.size() < MAX_RESULTS);
    			}
    			cursor.close();
    		}
		}
		if (addresses.size()<MAX_RESULTS) {
    		ContentResolver contentResolver = context.getContentResolver();
    		Cursor cursor = contentResolver.query(ParkingContentProvider
    				.getCityContentUri(context), PROJECTION_CITY,
    				"ZCITY like ?",
    				new String[] { "%" + locationName + "%" },
    				"ZCITY");
    		if (cursor != null) {
    		int idIdx = cursor.getColumnIndex("_id");
    		int namIdx = cursor.getColumnIndex("ZCITY");
    		int latIdx = cursor.getColumnIndex("ZLATITUDE");
    		int lonIdx = cursor.getColumnIndex("ZLONGITUDE");
    		if (cursor.moveToFirst()) {
    			do {
    				long id = cursor.getLong(idIdx);
    				String name = cursor.getString(namIdx);
    				double lat = cursor.getDouble(latIdx);
    				double lon = cursor.getDouble(lonIdx);
    				addresses.add(new SearchResult(id,
    						SearchResult.SearchType.ParkingCity, name, "", lat,
    						lon, R.drawable.garage));
    			} while (cursor.moveToNext()
    					&& addresses.size() < MAX_RESULTS);
    		}
    		cursor.close();
    		}
		}
		return addresses;
	}

	/**
	 * Reads the whole response as text and parses it as JSON; if the request fails, whatever was
	 * read is parsed, and if that is not valid JSON an empty JSONObject is returned, so the result
	 * is never null.
	 */
	public JSONObject getLocationInfo(String address) {

		maybeInitializeHttp();

		HttpGet httpGet = new HttpGet(
				"http://maps.google.com/maps/api/geocode/json?address="
						+ Uri.encode(address) + "&sensor=true" + params);
		StringBuilder stringBuilder = new StringBuilder();

		try {

			HttpResponse response = client.execute(httpGet);
			HttpEntity entity = response.getEntity();
			// The answer is UTF-8 text, so it is read as characters, not bytes.
			Reader stream = new InputStreamReader(entity.getContent(), "UTF-8");
			int b;
			while ((b = stream.read()) != -1) {
				stringBuilder.append((char) b);
			}
		} catch (ClientProtocolException e) {
			// ignored, the response read so far is parsed below
		} catch (IOException e) {
			// ignored, the response read so far is parsed below
		}

		// This empty object is what callers get when parsing below fails.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject = new JSONObject(stringBuilder.toString());
		} catch (JSONException e) {
			MyLog.e(
					"Unable to query google maps api for location:" + address, e);
		}

		return jsonObject;
	}
}

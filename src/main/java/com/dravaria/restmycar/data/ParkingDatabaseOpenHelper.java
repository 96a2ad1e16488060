/*
 * Creates and versions the local SQLite database holding parking units and advertisements, and can
 * fill it from a bundled property-list asset. A version change handled by onUpgrade drops the
 * tables and recreates them through onCreate, then starts the sync service to fetch units again,
 * so no stored data survives an upgrade. prefillDatabase reads the asset named by a string
 * resource, maps each entry's keys onto a ParkingUnit and inserts them all in one transaction.
 */
package com.dravaria.restmycar.data;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.dravaria.restmycar.R;
import com.dravaria.restmycar.Util;
import com.dravaria.restmycar.sync.SynchronizationServiceDelegate;
import com.dravaria.restmycar.util.MyLog;
import com.dravaria.restmycar.xml.PropertyListParser;

import java.io.IOException;
import java.util.HashMap;

public class ParkingDatabaseOpenHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "restmycar.db";
    /**
     * Raising this number makes the next open run onUpgrade, which wipes and rebuilds all tables.
     */
    private static final int DATABASE_VERSION = 36;
    /**
     * Kept so onUpgrade can start the sync service and prefillDatabase can reach resources and
     * assets.
     */
    protected Context mContext;

    /**
     * ZPARKINGCITY may exist either as a view or as a table, so onUpgrade tries both statements.
     */
    public static String GEN_CITY_DROP = "DROP VIEW IF EXISTS ZPARKINGCITY"; //$NON-NLS-1$
    public static String GEN_CITY_DROP_OLD = "DROP TABLE IF EXISTS ZPARKINGCITY"; //$NON-NLS-1$

    public ParkingDatabaseOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(ParkingUnit.GEN_CREATE);
        database.execSQL(AdvertismentInfo.GEN_CREATE);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(ParkingDatabaseOpenHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        // SQLite rejects DROP VIEW on a table and DROP TABLE on a view, so each attempt is caught
        // and logged, letting the other one run.
        try {

            db.execSQL(GEN_CITY_DROP);
        } catch (SQLException ex) {
            MyLog.w(ex);
        }
        try {
            db.execSQL(GEN_CITY_DROP_OLD);
        } catch (SQLException ex) {
            MyLog.w(ex);
        }

        db.execSQL(ParkingUnit.GEN_DROP);
        db.execSQL(AdvertismentInfo.GEN_DROP);
        // Recreating the tables inside the upgrade leaves the schema matching the new version
        // before the open completes.
        onCreate(db);

        // The tables are empty at this point, so units are fetched again through the sync service.
        SynchronizationServiceDelegate.startService(mContext, new Intent(SynchronizationServiceDelegate.ACTION_FETCH_UNITS));
    }

    public void prefillDatabase() {
    	Resources resources = mContext.getResources();
    	String initialFile = resources.getString(R.string.value_initial_file);
    	// An empty resource value turns prefill off.
    	if (TextUtils.isEmpty(initialFile)) {
    		return;
    	}

    	PropertyListParser parser = null;
		try {
			parser = new PropertyListParser(mContext.getAssets().open(initialFile));
		} catch (IOException e) {
			MyLog.e("Unable to read resource file for database prefill:" + initialFile, e);
			return;
		}

		// All inserts share one transaction, which avoids a commit per row and makes the rows
		// appear together.
		getWritableDatabase().beginTransaction();
    	// Each key names one unit's map; when an optional key is missing, the unit keeps the
    	// ParkingUnit default for that field.
    	for (String key: parser.getConfigurationKeys()) {
    		HashMap<String, Object> entry = parser.getConfigurationMap(key);
    		ParkingUnit item = new ParkingUnit();
    		item.setId((Integer) entry.get("id"));
    		item.setName((String) entry.get("name"));
    		item.setStatus((String) entry.get("status"));
    		item.setStreet((String) entry.get("street1"));
    		item.setZip((String) entry.get("zip"));
    		item.setCity((String) entry.get("city"));
    		item.setCountry((String) entry.get("country"));
    		item.setDescription((String) entry.get("description"));
    		item.setOpeningTimes((String) entry.get("opening_times"));
    		item.setRates((String) entry.get("rates"));
    		item.setRestrictions((String) entry.get("restrictions"));
    		item.setAddressComment((String) entry.get("mls_address_comments_txt"));
    		item.setEmail((String) entry.get("email"));
    		item.setWebsite((String) entry.get("website"));
    		item.setImageUrl((String) entry.get("image_url"));
    		item.setPhone((String) entry.get("phone"));
    		// Flags arrive as strings, and Boolean.parseBoolean is true only for "true" in any
    		// letter case, so "1" or "yes" gives false.
    		if (entry.containsKey("guidance_system")) {
    			item.setGuidanceSystem(Boolean.parseBoolean((String) entry.get("guidance_system")));
    		}
    		if (entry.containsKey("elevator")) {
    			item.setElevator(Boolean.parseBoolean((String) entry.get("elevator")));
    		}
    		if (entry.containsKey("electric_car_charging")) {
    			item.setElectricCarCharging(Boolean.parseBoolean((String) entry.get("electric_car_charging")));
    		}
    		if (entry.containsKey("capacity_actual")) {
    			// Numbers must already be Integer objects in the map; the cast fails on any other
    			// type.
    			item.setCapacityActual((Integer) entry.get("capacity_actual"));
    		}
    		if (entry.containsKey("capacity_truck")) {
    			item.setCapacityTruck((Integer) entry.get("capacity_truck"));
    		}
    		if (entry.containsKey("capacity_total")) {
    			item.setCapacityTotal((Integer) entry.get("capacity_total"));
    		}
    		if (entry.containsKey("disabled_parking_spaces")) {
    			item.setDisabledParkingSpaces(Boolean.parseBoolean((String) entry.get("disabled_parking_spaces")));
    		}
    		if (entry.containsKey("women_parking_spaces")) {
    			item.setWomenParkingSpaces(Boolean.parseBoolean((String) entry.get("women_parking_spaces")));
    		}
    		if (entry.containsKey("stork_parking_spaces")) {
    			item.setStorkParkingSpaces(Boolean.parseBoolean((String) entry.get("stork_parking_spaces")));
    		}
    		if (entry.containsKey("public_restrooms")) {
    			item.setPublicRestrooms(Boolean.parseBoolean((String) entry.get("public_restrooms")));
    		}
    		if (entry.containsKey("roofed")) {
    			item.setRoofed(Boolean.parseBoolean((String) entry.get("roofed")));
    		}
    		if (entry.containsKey("prebookingable")) {
    			item.setPrebookingable(Boolean.parseBoolean((String) entry.get("prebookingable")));
    		}
    		item.setPrebookingUrl((String) entry.get("url_prebooking"));
    		if (entry.containsKey("long_term_parking")) {
    			item.setLongTermParking(Boolean.parseBoolean((String) entry.get("long_term_parking")));
    		}
    		item.setLongTermParkingUrl((String) entry.get("url_long_term_parking"));

    		item.setLongitude(Util.parseDouble((String) entry.get("longitude")));
    		item.setLatitude(Util.parseDouble((String) entry.get("latitude")));
    		item.setOccupancy((String) entry.get("occupancy"));
    		// A failing row is logged and skipped, so the transaction still commits the others.
    		try {
    			getWritableDatabase().insertOrThrow("ZPARKINGUNIT", null, item.Gen_getValues());
    			MyLog.v("Adding parking unit " + item);
    		} catch (Exception ex) {
				MyLog.e("Unable to insert item " + item.getId(), ex);
    		}
    	}
		// Marking the transaction successful before endTransaction commits it; without this every
		// insert would be rolled back.
		getWritableDatabase().setTransactionSuccessful();
		getWritableDatabase().endTransaction();
    }
}

/*
 * Serves service version -1 without any server calls. Its list fetch fills an empty ZPARKINGUNIT
 * table once from a property-list asset named by a string resource, then calls notification(null).
 * Occupancy requests take the same path. Registration and advertisement calls report
 * RESULT_CANCELED, and a single-unit fetch returns null.
 */
package com.dravaria.restmycar.sync;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.dravaria.restmycar.R;
import com.dravaria.restmycar.Util;
import com.dravaria.restmycar.data.ParkingUnit;
import com.dravaria.restmycar.data.UserData;
import com.dravaria.restmycar.util.MyLog;
import com.dravaria.restmycar.xml.PropertyListParser;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SynchronizationServiceDummy extends BaseSynchronizationService {

    public SynchronizationServiceDummy(Context context) {
        super(context);
    }

    @Override
    protected int registerDevice(UserData user) {
        // Registration calls do nothing and always return RESULT_CANCELED.
        return Activity.RESULT_CANCELED;
    }

    /**
     * Like registerDevice, it makes no change and reports RESULT_CANCELED.
     */
    @Override
    protected int unregisterDevice(UserData user) {
        return Activity.RESULT_CANCELED;
    }

    @Override
    protected int registerUser(UserData user) {
        return Activity.RESULT_CANCELED;
    }

    @Override
    protected int updateAdvertismentInfos(Long unitId) {
        return Activity.RESULT_CANCELED;
    }

    @Override
    protected ParkingUnit updateParkingUnit(long unitId) {
        // A null unit makes onHandleIntent report RESULT_CANCELED for the detail request.
        return null;
    }

    @Override
    protected int updateParkingUnitOccupancy(List<Long> ids) {
        // The ids are ignored. A capacity request reruns the list path, which fills the table only
        // when it is empty.
        return updateParkingUnits();
    }

    @Override
    protected int updateParkingUnits() {
        // check db for prefill
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
                "select count(*) from ZPARKINGUNIT", null);
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getInt(0) == 0) {
                MyLog.i("Filling database with local units...");
                prefillDatabase();
            }
            cursor.close();
        }

        // Notifies whether or not a prefill ran. The result is always RESULT_OK.
        notification(null);

        return Activity.RESULT_OK;
    }

    protected void prefillDatabase() {
        // The asset name comes from a string resource; an empty value means no prefill.
        String resource = this.mContext.getResources().getString(R.string.value_initial_file);

        if (TextUtils.isEmpty(resource)) {
            return;
        }

        PropertyListParser parser;

        try {
            parser = new PropertyListParser(this.mContext.getAssets().open(resource));
        } catch (IOException e) {
            MyLog.e("Unable to read resource file for database prefill:" + resource, e);
            return;
        }

        // All inserts share one transaction. A failing createParkingUnit is logged and skipped,
        // and the transaction is still marked successful, so the other rows are kept.
        dbHelper.getWritableDatabase().beginTransaction();

        for (String key : parser.getConfigurationKeys()) {
            HashMap<String, Object> map = parser.getConfigurationMap(key);

            ParkingUnit unit = new ParkingUnit();

            // id must be present as an Integer. A missing text key casts null, so that field is
            // set to null.
            unit.setId(((Integer) map.get("id")).intValue());
            unit.setName((String) map.get("name"));
            unit.setStatus((String) map.get("status"));
            unit.setStreet((String) map.get("street1"));
            unit.setZip((String) map.get("zip"));
            unit.setCity((String) map.get("city"));
            unit.setDescription((String) map.get("description"));
            unit.setOpeningTimes((String) map.get("opening_times"));
            unit.setRates((String) map.get("rates"));
            unit.setRestrictions((String) map.get("restrictions"));
            unit.setAddressComment((String) map.get("mls_address_comments_txt"));
            unit.setEmail((String) map.get("email"));
            unit.setWebsite((String) map.get("website"));
            unit.setImageUrl((String) map.get("image_url"));
            unit.setPhone((String) map.get("phone"));

            // Optional numbers are set only when their key is present; otherwise the ParkingUnit
            // keeps its own value.
            if (map.containsKey("capacity_actual")) {
                unit.setCapacityActual((Integer) map.get("capacity_actual"));
            }
            if (map.containsKey("capacity_total")) {
                unit.setCapacityTotal((Integer) map.get("capacity_total"));
            }
            if (map.containsKey("guidance_system")) {
                // Flags are stored as strings. Boolean.parseBoolean is true only for "true",
                // ignoring case, so any other text, including null, gives false.
                unit.setGuidanceSystem(Boolean.parseBoolean((String) map.get("guidance_system")));
            }
            if (map.containsKey("elevator")) {
                unit.setElevator(Boolean.parseBoolean((String) map.get("elevator")));
            }
            if (map.containsKey("electric_car_charging")) {
                unit.setElectricCarCharging(Boolean.parseBoolean((String) map
                        .get("electric_car_charging")));
            }
            if (map.containsKey("disabled_parking_spaces")) {
                unit.setDisabledParkingSpaces(Boolean.parseBoolean((String) map
                        .get("disabled_parking_spaces")));
            }
            if (map.containsKey("women_parking_spaces")) {
                unit.setWomenParkingSpaces(Boolean.parseBoolean((String) map
                        .get("women_parking_spaces")));
            }
            if (map.containsKey("stork_parking_spaces")) {
                unit.setStorkParkingSpaces(Boolean.parseBoolean((String) map
                        .get("stork_parking_spaces")));
            }
            if (map.containsKey("public_restrooms")) {
                unit.setPublicRestrooms(Boolean.parseBoolean((String) map.get("public_restrooms")));
            }
            if (map.containsKey("roofed")) {
                unit.setRoofed(Boolean.parseBoolean((String) map.get("roofed")));
            }
            if (map.containsKey("prebookingable")) {
                unit.setPrebookingable(Boolean.parseBoolean((String) map.get("prebookingable")));
            }
            unit.setPrebookingUrl((String) map.get("url_prebooking"));
            if (map.containsKey("long_term_parking")) {
                unit.setLongTermParking(Boolean.parseBoolean((String) map.get("long_term_parking")));
            }
            unit.setLongTermParkingUrl((String) map.get("url_long_term_parking"));


            // Coordinates are strings, parsed by Util.parseDouble.
            unit.setLongitude(Util.parseDouble((String) map.get("longitude")));
            unit.setLatitude(Util.parseDouble((String) map.get("latitude")));

            try {
                createParkingUnit(unit);

                MyLog.v("Adding parking unit " + unit);
            } catch (Exception e) {
                MyLog.e("Unable to insert item " + unit.getId(), e);
            }
        }

        dbHelper.getWritableDatabase().setTransactionSuccessful();
        dbHelper.getWritableDatabase().endTransaction();

    }

    /**
     * Ignores both arguments and always returns true.
     */
    public static boolean isCapacityUpToDate(Date date, Context context) {
        return true;
    }

}

/*
 * Keeps the local database of parking units and advertisement records in step with a remote JSON
 * service over HTTP. Each public sync step checks connectivity and then calls a private fetch
 * method. That method builds a URL from the server URL, the access key and the locale language,
 * runs a GET through the shared client and maps the JSON with parkingUnitJsonToPojo or
 * advertismentJsonToPojo. Results are merged with stored rows through the inherited get, create,
 * update and delete helpers, with writes wrapped in transactions on dbHelper's writable database.
 * User registration and device registration and unregistration return RESULT_CANCELED without
 * sending any request.
 */
package com.dravaria.restmycar.sync;

import android.app.Activity;
import android.content.Context;

import com.dravaria.restmycar.ParkingApplication;
import com.dravaria.restmycar.R;
import com.dravaria.restmycar.Util;
import com.dravaria.restmycar.data.AdvertismentInfo;
import com.dravaria.restmycar.data.ParkingUnit;
import com.dravaria.restmycar.data.UserData;
import com.dravaria.restmycar.util.MyLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.auth.AuthenticationException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server API variant whose unit endpoints are fixed constants, while the advertisement endpoints
 * go through overridable getters so a subclass can swap them.
 */
public class SynchronizationServiceV0 extends BaseSynchronizationService {
	
	/**
	 * Placeholders are filled in this order by fetchAdvertisment: access key, requested parking
	 * unit id (formatted with %s, so a Long prints as its decimal text), locale language code.
	 */
	private static final String FETCH_ADVERTISMENT_UNIT_URI = "/promotions/getPromo.json?access_key=%s&pu_id=%s&locale=%s";
	private static final String FETCH_ADVERTISMENT_URI = "/promotions/getPromo.json?access_key=%s&locale=%s";
	/**
	 * Returns a JSON array of all units and is used by fetchParkingUnits; it carries only the
	 * access key and language.
	 */
	private static final String FETCH_UNITS_UPDATES_URI = "/parking_units/mobileAll?access_key=%s&locale=%s";
	/**
	 * The unit id comes first here and uses %d, so it must be passed as a long or Long, unlike the
	 * advertisement template where the id is the second argument.
	 */
	private static final String FETCH_UNIT_UPDATES_URI = "/parking_units/%d/mobileDetail?access_key=%s&locale=%s";
	
	/*
	 * User:
	 */
	
	protected static final String POST_REGISTRATION_PARAM_FIRST_NAME   = "user[firstname]";
	protected static final String POST_REGISTRATION_PARAM_SUR_NAME   = "user[surname]";
	protected static final String POST_REGISTRATION_PARAM_EMAIL   = "user[email]";
	protected static final String POST_REGISTRATION_PARAM_LOGIN_NAME  = "user[login_name]";
	protected static final String POST_REGISTRATION_PARAM_PASSWORD  = "user[password]";
	protected static final String POST_REGISTRATION_PARAM_PASSWORD_CONFIRMATION  = "user[password_confirmation]";
	protected static final String POST_REGISTRATION_PARAM_ACCEPT_DATA_PRIVACY  = "user[accepted_data_handling]";
	protected static final String POST_REGISTRATION_PARAM_ACCEPT_TOS  = "user[accepted_agb]";
	protected static final String POST_REGISTRATION_PARAM_DEFAULT_LANG  = "user[default_lang]";
	/**
	 * From here on the names are top-level form fields outside the bracketed user group.
	 */
	protected static final String POST_REGISTRATION_PARAM_ACCESS_KEY  = "access_key";
	protected static final String POST_REGISTRATION_PARAM_APP_VERSION  = "app_version";
	protected static final String POST_REGISTRATION_PARAM_DEVICE_ID  = "device_id";
	protected static final String POST_REGISTRATION_PARAM_DEVICE_INFO  = "device_info";
	protected static final String POST_REGISTRATION_PARAM_DEVICE_TYPE  = "device_type";
	protected static final String POST_REGISTRATION_PARAM_OS_VERSION  = "os_version";
	
	/**
	 * A response body equal to this text, compared ignoring case, means the server has no
	 * promotion to give and fetchAdvertisment returns null.
	 */
	protected static final String JSON_NULL = "null";

    public static final String ENCODING = "UTF-8";

	public SynchronizationServiceV0(Context context) {
        super(context);
    }
	
	
	/**
	 * Registration is not offered by this variant; callers always receive RESULT_CANCELED and no
	 * request is made.
	 */
	@Override
    protected int registerUser(UserData userData) {
    	return Activity.RESULT_CANCELED;
    }
	
    /**
     * The ids are ignored: a full list sync runs instead, so every unit is refetched and units
     * missing from the server are deleted.
     */
    @Override
    protected int updateParkingUnitOccupancy(List<Long> ids) {
        return updateParkingUnits();
    }

    /**
     * Fetches one unit's details, merges them with any stored row and returns the fetched unit. It
     * returns null when offline or when one of the four caught exceptions occurs; other runtime
     * exceptions pass through.
     */
    @Override
    protected ParkingUnit updateParkingUnit(long parkingUnitId) {
        if (Util.isConnected(mContext)) {
            MyLog.i("Syncing unit " + parkingUnitId);
            try {
                ParkingUnit fetchedUnit = fetchParkingUnitDetails(parkingUnitId);
                // One timestamp is used for both fetch fields, so details and capacity are marked
                // as fetched at the same moment.
                Date updated = new GregorianCalendar().getTime();

                ParkingUnit localUnit = getParkingUnit(fetchedUnit.getId());
                if (localUnit != null) {
                    MyLog.i("Updating values of " + fetchedUnit.getName());
                    // copyInternalValues is called on the fetched object with the stored unit
                    // before the fetched object, not the local one, is written back.
                    fetchedUnit.copyInternalValues(localUnit);
                    fetchedUnit.setLastFetchDetails(updated);
                    fetchedUnit.setLastFetchCapacity(updated);
                    updateParkingUnit(fetchedUnit);
                } else {
                    MyLog.i("Creating unit " + fetchedUnit.getName());
                    fetchedUnit.setLastFetchDetails(updated);
                    fetchedUnit.setLastFetchCapacity(updated);
                    createParkingUnit(fetchedUnit);
                }
                return fetchedUnit;
            } catch (IOException e) {
                MyLog.e("IOException", e);
            } catch (AuthenticationException e) {
                MyLog.e("AuthenticationException", e);
            } catch (ParseException e) {
                MyLog.e("ParseException", e);
            } catch (JSONException e) {
                MyLog.e("JSONException", e);
            }
        }
        return null;
    }
    
    /**
     * Fetches one advertisement (unit-specific when id is non-null) and updates or inserts it. It
     * returns RESULT_OK when offline and when the server reports no promotion, and RESULT_CANCELED
     * only on the four caught exceptions.
     */
    @Override
    protected int updateAdvertismentInfos(Long id) {
    	AdvertismentInfo fetchedInfo;
        if (Util.isConnected(mContext)) {
            try {
            	// The transaction is opened before the network call, so it stays open while the
            	// HTTP request runs and the update-or-insert pair commits as one unit.
            	dbHelper.getWritableDatabase().beginTransaction();
                fetchedInfo = fetchAdvertisment(id);
                if (fetchedInfo != null) {
                	// Zero updated rows means no stored record matched, so the advertisement is
                	// inserted as a new ADVERTISMENT row instead.
                	if (updateAdvertismentInfo(fetchedInfo)==0) {
                		dbHelper.getWritableDatabase().insert("ADVERTISMENT", null, fetchedInfo.Gen_getValues());
                	}
                }   
                dbHelper.getWritableDatabase().setTransactionSuccessful();
            } catch (IOException e) {
                MyLog.e("IOException", e);
                return Activity.RESULT_CANCELED;
            } catch (AuthenticationException e) {
                MyLog.e("AuthenticationException", e);
                return Activity.RESULT_CANCELED;
            } catch (ParseException e) {
                MyLog.e("ParseException", e);
                return Activity.RESULT_CANCELED;
            } catch (JSONException e) {
                MyLog.e("JSONException", e);
                return Activity.RESULT_CANCELED;
            } finally {
            	// endTransaction commits only if setTransactionSuccessful was reached; on any
            	// exception path the update or insert is rolled back.
            	dbHelper.getWritableDatabase().endTransaction();
            }
        }
        return Activity.RESULT_OK;
        
    }
    

    /**
     * Full sync: loads the stored units, fetches the server list, updates or creates each listed
     * unit, then deletes stored units the server no longer lists. It returns RESULT_OK only when
     * all of that finishes without a caught exception, and RESULT_CANCELED when offline.
     */
    @Override
    protected int updateParkingUnits() {
        int result = Activity.RESULT_CANCELED;
        if (Util.isConnected(mContext)) {
            try {
                // Stored units are loaded before the fetch; each matched entry is removed below,
                // so whatever remains afterwards is the set to delete.
                Map<Long, ParkingUnit> localUnits = getParkingUnits();

                MyLog.i("Syncing units...");
                List<ParkingUnit> fetchedUnits = fetchParkingUnits();
                Date updated = new GregorianCalendar().getTime();
                
                // The transaction starts after the list request, but the per-unit detail requests
                // below still run inside it.
                dbHelper.getWritableDatabase().beginTransaction();
                int count = 0;
                for (ParkingUnit fetchedUnit : fetchedUnits) {
                    count++;
                    // remove both finds the stored unit and drops it from the deletion set; if the
                    // server list repeats an id, the second occurrence finds nothing and takes the
                    // create branch.
                    ParkingUnit localUnit = localUnits.remove(fetchedUnit.getId());
                    if (localUnit != null) {
                        MyLog.d("Updating values of " + localUnit.getName());
                        // With recent details, only the list data is applied through
                        // copyBaseValues and just the capacity fetch time is refreshed, leaving
                        // lastFetchDetails as stored; otherwise a detail request replaces the unit
                        // and both times are set.
                        if (Util.isRecent(localUnit.getLastFetchDetails())) {
                            localUnit.copyBaseValues(fetchedUnit);
                            localUnit.setLastFetchCapacity(updated);
                            updateParkingUnit(localUnit);
                        } else {
                            MyLog.d("Fetching details of " + localUnit.getName() + " since they are not uptodate");
                            ParkingUnit fullFetchedUnit = fetchParkingUnitDetails(fetchedUnit.getId());
                            fullFetchedUnit.copyInternalValues(localUnit);
                            fullFetchedUnit.setLastFetchDetails(updated);
                            fullFetchedUnit.setLastFetchCapacity(updated);
                            updateParkingUnit(fullFetchedUnit);
                        }
                    } else {
                        MyLog.d("Creating unit " + fetchedUnit.getName());
                        // New units get a detail request only when the server list has fewer than
                        // 20 entries. For example, with 25 units the new ones are stored straight
                        // from the list data, with no fetch timestamps set here.
                        if(fetchedUnits.size() < 20){
                        	ParkingUnit fullFetchedUnit = fetchParkingUnitDetails(fetchedUnit.getId());
                        	fullFetchedUnit.setLastFetchDetails(updated);
                            fullFetchedUnit.setLastFetchCapacity(updated);
                            createParkingUnit(fullFetchedUnit);
                        }
                        else
                        	createParkingUnit(fetchedUnit);
                    }
                    // commit in batches of ten units
                    if (count % 10 == 0){                    					
	                    // Every tenth unit commits the open batch and starts a new one. With 25
	                    // units, commits follow units 10 and 20; units 21 to 25 and the deletions
	                    // share the final transaction, so a failure at unit 23 keeps the first 20
	                    // and rolls back the rest.
	                    dbHelper.getWritableDatabase().setTransactionSuccessful();
	                    dbHelper.getWritableDatabase().endTransaction();
	                    dbHelper.getWritableDatabase().beginTransaction();
                    }
                }

                // Deletions happen inside the last open transaction and are committed with it.
                for (ParkingUnit pu : localUnits.values()) {
                    MyLog.d("Deleting unit " + pu.getName());
                    deleteParkingUnit(pu);
                }
                if (dbHelper.getWritableDatabase().inTransaction())
                	dbHelper.getWritableDatabase().setTransactionSuccessful();
                result = Activity.RESULT_OK;
            } catch (IOException e) {
                MyLog.e("IOException", e);
            } catch (AuthenticationException e) {
                MyLog.e("AuthenticationException", e);
            } catch (ParseException e) {
                MyLog.e("ParseException", e);
            } catch (JSONException e) {
                MyLog.e("JSONException", e);
            } finally {
            	// Runs whether the sync succeeded or failed, so the finished message is shown even
            	// after an error; notification is then called again with null below, including
            	// when offline.
            	notification(mContext.getString(R.string.message_syncronization_finished));
            	// If the success flag was not set because an exception occurred, ending here rolls
            	// back the current batch of up to ten units, while earlier batches stay committed.
            	if (dbHelper.getWritableDatabase().inTransaction())
            		dbHelper.getWritableDatabase().endTransaction();
            }
        }
        notification(null);
        return result;
    }
    
    /**
     * Builds the unit-specific or general promotion URL depending on whether id is null. It
     * returns null for a "null" body or an id that is not positive, throws AuthenticationException
     * on 401 and throws IOException carrying the status line on any other non-200 status.
     */
    private AdvertismentInfo fetchAdvertisment(Long id) throws AuthenticationException, JSONException, ParseException, IOException {
        String url;
        if (id != null) {
	    	url = ParkingApplication.getInstance().getServerUrl() + 
	        		String.format(getAdvertismentUnitUri(), 
	        		ParkingApplication.getInstance().getAccessKey(), 
	        		id,
	                Util.getLocale(getContext()).getLanguage());
        } else {
        	url = ParkingApplication.getInstance().getServerUrl() + 
        		String.format(getAdvertismentUri(),
        		ParkingApplication.getInstance().getAccessKey(),
                Util.getLocale(getContext()).getLanguage());
        }

        MyLog.v("Fetching Advertisment from: " + url);
        HttpGet request = prepareHttpGet(url);
        maybeCreateHttpClient();
        HttpResponse response = mHttpClient.execute(request);
        // The body is read before the status is checked, so the entity is consumed on every
        // branch, including the error branches.
        String responseString = EntityUtils.toString(response.getEntity());

        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            if (JSON_NULL.equalsIgnoreCase(responseString)) {
                return null;
            } else {
                JSONObject json = new JSONObject(responseString);
                AdvertismentInfo info = advertismentJsonToPojo(json);
                // The requested id is stored as the record's parking unit ids text, linking the
                // promotion to that unit.
                if (info!=null) info.setParkingUnitIds(Util.toSQLString(id));
                return info;
                
            }
        } else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
            MyLog.e("Authentication exception in fetching remote Advertisment");
            throw new AuthenticationException();
        } else {
            MyLog.e("Server error in fetching remote Advertisment: " + response.getStatusLine());
            throw new IOException(response.getStatusLine().toString());
        }
    }
    
    /**
     * Maps a promotion object, unwrapping an optional "promotion" wrapper first. Optional fields
     * are set only when present and non-null, because isNull is also true for missing keys. The
     * result is null unless the id ends up greater than zero.
     */
    protected AdvertismentInfo advertismentJsonToPojo(JSONObject json) throws JSONException {
    	AdvertismentInfo info = new AdvertismentInfo();
    	
    	if(json.has("promotion"))
    		json = json.getJSONObject("promotion");
    	if(json.has("id"))
    		info.setId(json.getInt("id"));
    	
    	if(!json.isNull("promo_url"))
    		info.setImageUrl(json.getString("promo_url"));
    	if(!json.isNull("url"))
    		info.setWebUrl(json.getString("url"));
    	if(!json.isNull("preview_image_url"))
    		info.setPreviewImageUrl(json.getString("preview_image_url"));
    	if(!json.isNull("preview_text"))
    		info.setPreviewText(json.getString("preview_text"));
    	// The update date is the local time of parsing, not a server value.
    	info.setUpdateDate(new Date());
        return info.getId() > 0? info: null;
        
    }

    /**
     * Parses the unit list element by element: a malformed element is logged and skipped, so one
     * bad unit does not abort the sync, but a body that is not a JSON array throws JSONException.
     * A 401 status throws AuthenticationException and any other non-200 status throws IOException.
     */
    private List<ParkingUnit> fetchParkingUnits() 
            throws JSONException, ParseException, IOException, AuthenticationException {
        List<ParkingUnit> list = new ArrayList<ParkingUnit>();

        String url = ParkingApplication.getInstance().getServerUrl() + 
        		String.format(FETCH_UNITS_UPDATES_URI, 
                ParkingApplication.getInstance().getAccessKey(), 
                Util.getLocale(getContext()).getLanguage());

        MyLog.v("Fetching list from: " + url);
        HttpGet request = prepareHttpGet(url);
        maybeCreateHttpClient();
        HttpResponse response = mHttpClient.execute(request);
        String responseString = EntityUtils.toString(response.getEntity());

        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            JSONArray jsonArray = new JSONArray(responseString);
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject json = jsonArray.getJSONObject(i);
                    ParkingUnit pu = parkingUnitJsonToPojo(json);
                    // The null check allows a subclass override of parkingUnitJsonToPojo to drop
                    // an element from the list.
                    if (pu!=null) list.add(pu);
                } catch (JSONException e) {
                    MyLog.e("Parse error for Parking unit json: " + jsonArray.opt(i), e);
                }
            }
            return list;

        } else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
            MyLog.e("Authentication exception in fetching remote contacts");
            throw new AuthenticationException();
        } else {
            MyLog.e("Server error in fetching remote contacts: " + response.getStatusLine());
            throw new IOException();
        }
    }

    /**
     * Fetches one unit's detail object; a 401 status throws AuthenticationException, any other
     * non-200 status throws IOException, and a body that is not a JSON object throws
     * JSONException.
     */
    private ParkingUnit fetchParkingUnitDetails(long id)
            throws AuthenticationException, JSONException, ParseException, IOException {
    	String url = ParkingApplication.getInstance().getServerUrl() + 
        		String.format(FETCH_UNIT_UPDATES_URI, 
        		id,
        		ParkingApplication.getInstance().getAccessKey(), 
                Util.getLocale(getContext()).getLanguage());

        MyLog.v("Fetching details from: " + url);
        HttpGet request = prepareHttpGet(url);
        maybeCreateHttpClient();
        HttpResponse response = mHttpClient.execute(request);
        String responseString = EntityUtils.toString(response.getEntity());

        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            JSONObject json = new JSONObject(responseString);
            return parkingUnitJsonToPojo(json);

        } else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
            MyLog.e("Authentication exception in fetching units list");
            throw new AuthenticationException();

        } else {
            MyLog.e("Server error in fetching units list, response was:\n " + response.getStatusLine());
            throw new IOException();
        }
    }

    /**
     * Unwraps an optional "parking_unit" wrapper. The id, name, city and status fields are
     * required and throw JSONException when absent, while all other fields are applied only when
     * present and non-null.
     */
    protected ParkingUnit parkingUnitJsonToPojo(JSONObject json) throws JSONException {
        ParkingUnit pu = new ParkingUnit();
        
        if(json.has("parking_unit"))
        	json = json.getJSONObject("parking_unit");
        
        	
        pu.setId(json.getInt("id"));
        pu.setName(json.getString("name"));
        pu.setCity(json.getString("city"));
        pu.setUpdateDate(new GregorianCalendar().getTime());

        // With no capacity timestamp the capacity counts as current, so a missing timestamp never
        // hides the server's free-space value.
        boolean upToDate = true;
        if (!json.isNull("capacity_actual_updated_at")) {
            pu.setLastUpdateCapacity(Util.parseISO8601Date(json.getString("capacity_actual_updated_at")));
            upToDate = isCapacityUpToDate(pu.getLastUpdateCapacity(), mContext);
        }
        
        // -1 marks the free capacity as unknown, either because the server sent none or because
        // its timestamp is older than the validity duration.
        if (json.isNull("capacity_actual") || !upToDate) {
            pu.setCapacityActual(-1);
        } else {
            pu.setCapacityActual(json.getInt("capacity_actual"));
        }
        
        pu.setStatus(json.getString("status"));
        
	        if (!json.isNull("latitude"))
	            pu.setLatitude(json.getDouble("latitude"));
	        if (!json.isNull("longitude"))
	            pu.setLongitude(json.getDouble("longitude"));
	        
	        if (!json.isNull("capacity_total")) {
	            pu.setCapacityTotal(json.getInt("capacity_total"));
	        }
	        if (!json.isNull("disabled_parking_spaces")) {
	            pu.setDisabledParkingSpaces(json.getBoolean("disabled_parking_spaces"));
	        }
	        if (!json.isNull("electric_car_charging")) {
	            pu.setElectricCarCharging(json.getBoolean("electric_car_charging"));
	        }
	        if (!json.isNull("elevator")) {
	            pu.setElevator(json.getBoolean("elevator"));
	        }
	        if (!json.isNull("email")) {
	            pu.setEmail(json.getString("email"));
	        }
	        if (!json.isNull("guidance_system")) {
	            pu.setGuidanceSystem(json.getBoolean("guidance_system"));
	        }
	        if (!json.isNull("long_term_parking")) {
	            pu.setLongTermParking(json.getBoolean("long_term_parking"));
	        }
	        if (!json.isNull("mls_address_comments_txt")) {
	            pu.setAddressComment(json.getString("mls_address_comments_txt"));
	        }
	        if (!json.isNull("description")) {
	            pu.setDescription(json.getString("description"));
	        }
	        if (!json.isNull("opening_times")) {
	            pu.setOpeningTimes(json.getString("opening_times"));
	        }
	        if (!json.isNull("rates")) {
	            pu.setRates(json.getString("rates"));
	        }
	        if (!json.isNull("restrictions")) {
	            pu.setRestrictions(json.getString("restrictions"));
	        }
	        if (!json.isNull("phone")) {
	            pu.setPhone(json.getString("phone"));
	        }
	        
	        if (!json.isNull("prebookingable")) {
	            pu.setPrebookingable(json.getBoolean("prebookingable"));
	        }
	        
	        if (!json.isNull("public_restrooms")) {
	            pu.setPublicRestrooms(json.getBoolean("public_restrooms"));
	        }
	        if (!json.isNull("roofed")) {
	            pu.setRoofed(json.getBoolean("roofed"));
	        }
	        if (!json.isNull("stork_parking_spaces")) {
	            pu.setStorkParkingSpaces(json.getBoolean("stork_parking_spaces"));
	        }
	        if (!json.isNull("street1")) {
	            pu.setStreet(json.getString("street1"));
	        }
	        if (!json.isNull("url_long_term_parking")) {
	            pu.setLongTermParkingUrl(json.getString("url_long_term_parking"));
	        }
	        if (!json.isNull("url_prebooking")) {
	            pu.setPrebookingUrl(json.getString("url_prebooking"));
	        }
	        if (!json.isNull("website")) {
	            pu.setWebsite(json.getString("website"));
	        }
	        if (!json.isNull("women_parking_spaces")) {
	            pu.setWomenParkingSpaces(json.getBoolean("women_parking_spaces"));
	        }
	        if (!json.isNull("zip")) {
	            pu.setZip(json.getString("zip"));
	        }
	        if (!json.isNull("image_url")) {
	        	pu.setImageUrl(json.getString("image_url"));
	        }
	        if (!json.isNull("country")) {
	            pu.setCountry(json.getString("country"));
	    	}
	        // Stale capacity forces "black" here, and since capacity is then -1 the derivation
	        // below keeps it "black".
	        if(!json.isNull("occupancy") && upToDate) {
	        	pu.setOccupancy(json.getString("occupancy"));
	        } else {
	        	pu.setOccupancy("black");
	        }
	        // derive occupancy from the free capacity when the server gives none
	        if ("black".equals(pu.getOccupancy())) {
	        	// Fewer than 10 free spaces gives high, fewer than 50 gives medium, and 50 or more
	        	// gives low. For example, 7 gives high, 30 gives medium and 50 gives low. This
	        	// also applies when the server itself sent "black".
	        	if (pu.getCapacityActual() >= 0) {
	        	if (pu.getCapacityActual() < 10)
	        		pu.setOccupancy("high");
	        	else if (pu.getCapacityActual() < 50)
	        		pu.setOccupancy("medium");
	        	else 
	        		pu.setOccupancy("low");
	        	} else {
	        		pu.setOccupancy("black");
	        	}
	        }

        return pu;
        
    }
    
    /**
     * A null time counts as current; otherwise the capacity is current unless Util.isOlderThan
     * reports it older than the validity duration read from the app resources.
     */
    public static boolean isCapacityUpToDate(Date lastUpdate, Context context) {
        if (lastUpdate == null)
            return true;
        int validityDuration = context.getResources().getInteger(R.integer.value_app_fetch_capacity_validity_duration);
        return lastUpdate != null ? !Util.isOlderThan(lastUpdate, validityDuration) : true;
    }


    /**
     * Returned template must keep the placeholder order access key, unit id, language, because
     * fetchAdvertisment formats it with those arguments.
     */
    protected String getAdvertismentUnitUri() {
		return FETCH_ADVERTISMENT_UNIT_URI;
	}
    
    /**
     * Returned template must take exactly the access key and then the language.
     */
    protected String getAdvertismentUri() {
		return FETCH_ADVERTISMENT_URI;
	}


	/**
	 * Device registration is not offered here; it returns RESULT_CANCELED without any request.
	 */
	@Override
	protected int registerDevice(UserData userData) {
		return Activity.RESULT_CANCELED;
	}


	/**
	 * Device unregistration likewise returns RESULT_CANCELED without any request.
	 */
	@Override
	protected int unregisterDevice(UserData userData) {
		return Activity.RESULT_CANCELED;
	}
}

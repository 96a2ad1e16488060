/*
 * Talks to the v2 web services of the parking server and turns their JSON into parking units,
 * promotions and database rows. Every GET and POST built here carries a Basic authentication
 * header added by the prepare methods. Each request runs through the shared mHttpClient after
 * maybeCreateHttpClient, reads the body, then branches on the status code.
 * updateParkingUnitOccupancy, updateAdvertismentInfos and the two device methods first check
 * connectivity. Unit data goes through fillValuesFromJson, which decodes the feature and payment
 * bit masks into 0/1 columns, either for a batch update of ZPARKINGUNIT or to build a single
 * ParkingUnit, while promotions are parsed by advertismentJsonToPojo and replaced in the
 * ADVERTISMENT table inside one transaction.
 */
package com.dravaria.restmycar.sync;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.android.gcm.GCMRegistrar;
import com.dravaria.restmycar.ParkingApplication;
import com.dravaria.restmycar.R;
import com.dravaria.restmycar.Util;
import com.dravaria.restmycar.data.AdvertismentInfo;
import com.dravaria.restmycar.data.ParkingUnit;
import com.dravaria.restmycar.data.UserData;
import com.dravaria.restmycar.util.MyLog;
import com.dravaria.restmycar.util.Watch;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.auth.AuthenticationException;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SynchronizationServiceV2 extends SynchronizationServiceV1 {
  
  /**
   * JSON keys read from a promotion object by advertismentJsonToPojo; valid_from and valid_to are
   * parsed with Util.parseISO8601Date.
   */
  public static final String JSON_PROMOTION_PRIORITY = "priority";
  public static final String JSON_PROMOTION_FROM = "valid_from";
  public static final String JSON_PROMOTION_TO = "valid_to";
  public static final String JSON_PROMOTION_POI_IDS = "poi_ids";
  public static final String JSON_PROMOTION_PARKING_CITY_NAMES = "parking_city_names";
  
  /**
   * Keys of a unit's size and weight limits; parkingUnitJsonToPojo and fillValuesFromJson both
   * read them with optInt, so a missing or non-numeric value becomes 0.
   */
  public static final String JSON_RESTRICTION_WIDTH = "restriction_width";
  public static final String JSON_RESTRICTION_HEIGHT = "restriction_height";
  public static final String JSON_RESTRICTION_LENGTH = "restriction_length";
  public static final String JSON_RESTRICTION_WEIGHT = "restriction_weight";
    
  /**
   * Parameter to be used in order to get a short response containing only the unit ids and statuses for an updateStatus request.
   * The value 1 is used by default.
   */
  protected static final String FETCHUNITS_STATUS_UPDATES_PARAM_COMPACT= "compact";
  
  public SynchronizationServiceV2(Context context) {
    super(context);
  }

  
  /**
   * Adds a Basic Authorization header built from the username and password string resources and
   * encoded with ENCODING; the false flag selects a plain Authorization header rather than a proxy
   * one. Only the username is logged.
   */
  @Override
  protected HttpGet prepareHttpGet(String url) {
    HttpGet get = super.prepareHttpGet(url);
    get.addHeader(BasicScheme.authenticate(new UsernamePasswordCredentials(mContext.getString(R.string.value_username), mContext.getString(R.string.value_password)), ENCODING, false));
    MyLog.v("Authentication using:"+mContext.getString(R.string.value_username));
    return get;
  }

  /**
   * Adds the same header as prepareHttpGet, so every POST sent from this class is authenticated
   * the same way.
   */
  @Override
  protected HttpPost prepareHttpPost(String url) {
    HttpPost post = super.prepareHttpPost(url);
    post.addHeader(BasicScheme.authenticate(new UsernamePasswordCredentials(mContext.getString(R.string.value_username), mContext.getString(R.string.value_password)), ENCODING, false));
    MyLog.v("Authentication using:"+mContext.getString(R.string.value_username));
    return post;
  }
  

  /**
   * Lets the superclass fill the base fields from the object as received, then reads the v2 fields
   * from a nested promotion object when there is one. Returns null when the resulting id is 0 or
   * negative, and fetchAdvertisments skips such entries.
   */
  @Override
  protected AdvertismentInfo advertismentJsonToPojo(JSONObject json) throws JSONException {
    AdvertismentInfo info = super.advertismentJsonToPojo(json);
    if (json.has("promotion")) {
      json = json.getJSONObject("promotion");
    }
    // Priority is checked with has, so an explicit JSON null would reach getInt and throw; the
    // other fields use isNull, which is true both for a missing key and for a JSON null.
    if (json.has(JSON_PROMOTION_PRIORITY)) info.setPriority(json.getInt(JSON_PROMOTION_PRIORITY));
    if (!json.isNull(JSON_PROMOTION_FROM)) info.setValidFromDate(Util.parseISO8601Date(json.getString(JSON_PROMOTION_FROM)));
    if (!json.isNull(JSON_PROMOTION_TO)) info.setValidToDate(Util.parseISO8601Date(json.getString(JSON_PROMOTION_TO)));
    if (!json.isNull(JSON_PROMOTION_POI_IDS)) {
      JSONArray ids = json.getJSONArray(JSON_PROMOTION_POI_IDS);
      // optLong yields 0 for an entry that is not a number, so the array keeps the length of the
      // JSON list; the ids are then handed to Util.toSQLString and stored as its result.
      Long[] val = new Long[ids.length()];
      for (int i = 0; i < ids.length(); i++) {
          val[i] = ids.optLong(i);
      }
      info.setParkingUnitIds(Util.toSQLString(val));
    }
    if (!json.isNull(JSON_PROMOTION_PARKING_CITY_NAMES)) {
      JSONArray names = json.getJSONArray(JSON_PROMOTION_PARKING_CITY_NAMES);
      // The city names get the same conversion before Util.toSQLString.
      String[] val = new String[names.length()];
      for (int i = 0; i < names.length(); i++) {
          val[i] = names.optString(i);
      }
      info.setParkingCityNames(Util.toSQLString(val));
    }
    if (info.getId() <= 0) 
      return null;
    return info;
  }
  /**
   * Transform a json into a parking unit
   */
  @Override
  protected ParkingUnit parkingUnitJsonToPojo(JSONObject json) throws JSONException {
    // Unwraps an optional parking_unit node. id, name, city and status are read with getInt and
    // getString, so JSONException is thrown if any is absent, while every other field is optional.
    // The update date is the local time of parsing, not a server value.
    ParkingUnit unit = new ParkingUnit();
    if (json.has("parking_unit")) {
      json = json.getJSONObject("parking_unit");
    }
    unit.setId(json.getInt("id"));
    unit.setName(json.getString("name"));
    unit.setCity(json.getString("city"));
    unit.setUpdateDate(new GregorianCalendar().getTime());       
    // capValid stays true when no timestamp is sent; with a timestamp, isCapacityUpToDate decides
    // whether capacity and occupancy may be used.
    boolean capValid = true;
    if (!json.isNull("capacity_actual_updated_at")) {
      unit.setLastUpdateCapacity(Util.parseISO8601Date(json.getString("capacity_actual_updated_at")));
      capValid = isCapacityUpToDate(unit.getLastUpdateCapacity(), mContext);
    }    
    // A missing or stale capacity is stored as -1, which the occupancy fallback below reads as
    // unknown.
    if (!json.isNull("capacity_actual") && capValid) unit.setCapacityActual(json.getInt("capacity_actual"));
    else unit.setCapacityActual(-1);
    unit.setStatus(json.getString("status"));

    // Coordinates and the optional fields below are left unset when missing or null.
    if (!json.isNull("latitude")) unit.setLatitude(json.getDouble("latitude"));
    if (!json.isNull("longitude")) unit.setLongitude(json.getDouble("longitude"));
    
    if (!json.isNull("capacity_total")) unit.setCapacityTotal(json.getInt("capacity_total"));
    if (!json.isNull("disabled_parking_spaces")) unit.setDisabledParkingSpaces(json.getBoolean("disabled_parking_spaces"));
    if (!json.isNull("electric_car_charging")) unit.setElectricCarCharging(json.getBoolean("electric_car_charging"));
    if (!json.isNull("elevator")) unit.setElevator(json.getBoolean("elevator"));
    if (!json.isNull("email")) unit.setEmail(json.getString("email"));
    if (!json.isNull("guidance_system")) unit.setGuidanceSystem(json.getBoolean("guidance_system"));
    if (!json.isNull("long_term_parking")) unit.setLongTermParking(json.getBoolean("long_term_parking"));
    if (!json.isNull("mls_address_comments_txt")) unit.setAddressComment(json.getString("mls_address_comments_txt"));
    if (!json.isNull("description")) unit.setDescription(json.getString("description"));
    if (!json.isNull("opening_times")) unit.setOpeningTimes(json.getString("opening_times"));
    if (!json.isNull("rates")) unit.setRates(json.getString("rates"));
    if (!json.isNull("restrictions")) unit.setRestrictions(json.getString("restrictions"));
    if (!json.isNull("phone")) unit.setPhone(json.getString("phone"));
    if (!json.isNull("prebookingable")) unit.setPrebookingable(json.getBoolean("prebookingable"));
    if (!json.isNull("public_restrooms")) unit.setPublicRestrooms(json.getBoolean("public_restrooms"));
    if (!json.isNull("roofed")) unit.setRoofed(json.getBoolean("roofed"));
    if (!json.isNull("stork_parking_spaces")) unit.setStorkParkingSpaces(json.getBoolean("stork_parking_spaces"));
    if (!json.isNull("street1")) unit.setStreet(json.getString("street1"));
    if (!json.isNull("url_long_term_parking")) unit.setLongTermParkingUrl(json.getString("url_long_term_parking"));
    if (!json.isNull("url_prebooking")) unit.setPrebookingUrl(json.getString("url_prebooking"));
    if (!json.isNull("website")) unit.setWebsite(json.getString("website"));
    if (!json.isNull("women_parking_spaces")) unit.setWomenParkingSpaces(json.getBoolean("women_parking_spaces"));
    if (!json.isNull("zip")) unit.setZip(json.getString("zip"));
    if (!json.isNull("image_url")) unit.setImageUrl(json.getString("image_url"));
    if (!json.isNull("country")) unit.setCountry(json.getString("country"));
    
    // A stale or missing occupancy becomes black, and a black sent by the server is handled the
    // same way below.
    if (!json.isNull("occupancy") && capValid) unit.setOccupancy(json.getString("occupancy"));
    else unit.setOccupancy("black");
    
    // Derives occupancy from the free capacity: 0 to 9 gives high, 10 to 49 gives medium, 50 or
    // more gives low, and -1 leaves black. For example, 25 gives medium.
    if ("black".equals(unit.getOccupancy())) {
        if (unit.getCapacityActual() >= 0) {
          if (unit.getCapacityActual() < 10)
            unit.setOccupancy("high");
          else if (unit.getCapacityActual()< 50)
            unit.setOccupancy("medium");
          else 
            unit.setOccupancy("low");
        } else
          unit.setOccupancy("black");            
    }
    
    // Restrictions default to 0 when absent or not numeric.
    unit.setRestrictionWidth(json.optInt(JSON_RESTRICTION_WIDTH, 0));
    unit.setRestrictionHeight(json.optInt(JSON_RESTRICTION_HEIGHT, 0));
    unit.setRestrictionLength(json.optInt(JSON_RESTRICTION_LENGTH, 0));
    unit.setRestrictionWeight(json.optInt(JSON_RESTRICTION_WEIGHT, 0));
    
    return unit;
  }
  
  /**
   * Key of an integer whose bits mark the facilities of a unit; each MASK_FEATURE constant below
   * is a distinct power of two, tested with a bitwise and.
   */
  public static final String JSON_FEATURES_MASK = "features_mask";

  private static final int MASK_FEATURE_public_restrooms = 1;

  private static final int MASK_FEATURE_surveillance = 2;

  private static final int MASK_FEATURE_roofed = 4;

  private static final int MASK_FEATURE_electric_car_charging = 16;

  private static final int MASK_FEATURE_elevator = 8;

  private static final int MASK_FEATURE_guidance_system = 32;

  private static final int MASK_FEATURE_disabled_parking_spaces = 64;

  private static final int MASK_FEATURE_women_parking_spaces = 128;

  private static final int MASK_FEATURE_stork_parking_spaces = 256;

  private static final int MASK_FEATURE_prebookingable = 512;

  private static final int MASK_FEATURE_long_term_parking = 1024;

  private static final int MASK_FEATURE_bicycle = 2048;

  private static final int MASK_FEATURE_valet = 4096;

  private static final int MASK_FEATURE_motorcycle = 8192;

  private static final int MASK_FEATURE_warm_car_park = 16384;

  /**
   * Key of an integer whose bits mark the accepted payment methods, decoded the same way with the
   * MASK_PAYMENT constants.
   */
  public static final String JSON_PAYMENTS_MASK = "payments_mask";
  
  private static final int MASK_PAYMENT_payment_cash = 1;

  private static final int MASK_PAYMENT_payment_ec = 2;

  private static final int MASK_PAYMENT_payment_pre = 4;

  private static final int MASK_PAYMENT_payment_mastercard = 8;

  private static final int MASK_PAYMENT_payment_visa = 16;

  private static final int MASK_PAYMENT_payment_amex = 32;

  private static final int MASK_PAYMENT_payment_diners = 64;

  private static final int MASK_PAYMENT_payment_paypal = 128;

  private static final int MASK_PAYMENT_payment_mobile = 256;

  private static final int MASK_PAYMENT_payment_wien_mobil = 512;
  
  
  /**
   * Fills column values for a ZPARKINGUNIT row: the superclass handles the base fields, then each
   * feature and payment bit is written as 1 or 0. For example, features_mask 20 (4 + 16) sets
   * ZROOFED and ZELECTRIC_CAR_CHARGING to 1 and every other feature column to 0. When a mask is
   * missing or null, its columns are not put at all, so an update keeps their stored values.
   */
  @Override
  protected void fillValuesFromJson(ContentValues values, JSONObject json, Date updateDate) throws JSONException {
    // extract the parkingunit only if in the json passed by parameter the parking_unit node is present 
    JSONObject parkingUnitJson = json.has("parking_unit") ? json.getJSONObject("parking_unit") : json;    
    // The superclass receives the unwrapped object, so both wrapped and bare unit JSON are
    // accepted.
    super.fillValuesFromJson(values, parkingUnitJson, updateDate);
    if (!parkingUnitJson.isNull(JSON_FEATURES_MASK)) {
      // getInt throws JSONException for a non-numeric mask, which aborts this unit.
      int featuresMask = parkingUnitJson.getInt(JSON_FEATURES_MASK);
      values.put("ZDISABLED_PARKING_SPACES", (featuresMask & MASK_FEATURE_disabled_parking_spaces) != 0 ? 1 : 0 );
      values.put("ZELECTRIC_CAR_CHARGING", (featuresMask & MASK_FEATURE_electric_car_charging) != 0 ? 1 : 0 );
      values.put("ZELEVATOR", (featuresMask & MASK_FEATURE_elevator) != 0 ? 1 : 0 );
      values.put("ZGUIDANCE_SYSTEM", (featuresMask & MASK_FEATURE_guidance_system) != 0 ? 1 : 0 );
      values.put("ZLONG_TERM_PARKING", (featuresMask & MASK_FEATURE_long_term_parking) != 0 ? 1 : 0 );
      values.put("ZPREBOOKINGABLE", (featuresMask & MASK_FEATURE_prebookingable) != 0 ? 1 : 0 );
      values.put("ZPUBLIC_RESTROOMS", (featuresMask & MASK_FEATURE_public_restrooms) != 0 ? 1 : 0 );
      values.put("ZROOFED", (featuresMask & MASK_FEATURE_roofed) != 0 ? 1 : 0 );
      values.put("ZSTORK_PARKING_SPACES", (featuresMask & MASK_FEATURE_stork_parking_spaces) != 0 ? 1 : 0 );
      values.put("ZSURVEILLANCE", (featuresMask & MASK_FEATURE_surveillance) != 0 ? 1 : 0 );
      values.put("ZWOMEN_PARKING_SPACES", (featuresMask & MASK_FEATURE_women_parking_spaces) != 0 ? 1 : 0 );
      values.put("ZBICYLCE", (featuresMask & MASK_FEATURE_bicycle) != 0 ? 1 : 0 );
      values.put("ZVALET_PARKING", (featuresMask & MASK_FEATURE_valet) != 0 ? 1 : 0 );
      values.put("ZMOTORCYCLE", (featuresMask & MASK_FEATURE_motorcycle) != 0 ? 1 : 0 );
      values.put("ZWARM_CAR_PARK", (featuresMask & MASK_FEATURE_warm_car_park) != 0 ? 1 : 0 );
    }    
    if (!parkingUnitJson.isNull(JSON_PAYMENTS_MASK)) {
      // Unlike the features mask, optInt turns a non-numeric value into 0, and that clears every
      // payment column.
      int paymentsMask = parkingUnitJson.optInt(JSON_PAYMENTS_MASK);
      values.put("ZPAYMENT_AMEX", (paymentsMask & MASK_PAYMENT_payment_amex) != 0 ? 1 : 0);
      values.put("ZPAYMENT_CASH", (paymentsMask & MASK_PAYMENT_payment_cash) != 0 ? 1 : 0);
      values.put("ZPAYMENT_DINERS", (paymentsMask & MASK_PAYMENT_payment_diners) != 0 ? 1 : 0);
      values.put("ZPAYMENT_EC", (paymentsMask & MASK_PAYMENT_payment_ec) != 0 ? 1 : 0);
      values.put("ZPAYMENT_MASTERCARD", (paymentsMask & MASK_PAYMENT_payment_mastercard) != 0 ? 1 : 0);
      values.put("ZPAYMENT_PAYPAL", (paymentsMask & MASK_PAYMENT_payment_paypal) != 0 ? 1 : 0);
      values.put("ZPAYMENT_PRE", (paymentsMask & MASK_PAYMENT_payment_pre) != 0 ? 1 : 0);
      values.put("ZPAYMENT_VISA", (paymentsMask & MASK_PAYMENT_payment_visa) != 0 ? 1 : 0);
      values.put("ZPAYMENT_MOBILE", (paymentsMask & MASK_PAYMENT_payment_mobile) != 0 ? 1 : 0);
      values.put("ZPAYMENT_WIENMOBIL", (paymentsMask & MASK_PAYMENT_payment_wien_mobil) != 0 ? 1 : 0);
    }
    // The restrictions are written only with a unit's full data: the compact capacity answer has
    // none, and must leave the stored ones as they are.
    if (parkingUnitJson.has(JSON_FEATURES_MASK)) {
      // Gated by has rather than isNull, so a features_mask key present as null still writes the
      // restrictions, using 0 for any that are missing.
      values.put("RESTRICTION_WIDTH", parkingUnitJson.optInt(JSON_RESTRICTION_WIDTH, 0));
      values.put("RESTRICTION_HEIGHT", parkingUnitJson.optInt(JSON_RESTRICTION_HEIGHT, 0));
      values.put("RESTRICTION_LENGTH", parkingUnitJson.optInt(JSON_RESTRICTION_LENGTH, 0));
      values.put("RESTRICTION_WEIGHT", parkingUnitJson.optInt(JSON_RESTRICTION_WEIGHT, 0));
    }
  }
  
  /**
   * Returns RESULT_OK when offline or after a successful update, and RESULT_CANCELED after any
   * failure.
   */
  @Override
  protected int updateParkingUnitOccupancy(List<Long> ids) {
    if (!Util.isConnected(mContext)) {
      return Activity.RESULT_OK;
    }
    MyLog.v("Syncing units for capacity updates "+ids);
    try {
      // Builds the ids parameter as a bracketed list without spaces: ids 3, 17 and 42 give
      // [3,17,42].
      String idString = Arrays.toString(ids.toArray(new Long[0])).replace(" ", "");        
      String url = ParkingApplication.getInstance().getServerUrl()+getUnitsStatusUpdateUri();
      MyLog.d("Fetching details from: "+url);
      // The status URI has no placeholders; the ids, access key and compact flag travel in the
      // form body.
      HttpPost post = prepareHttpPost(url);
      List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(2);
      params.add(new BasicNameValuePair(FETCHUNITS_STATUS_UPDATES_PARAM_IDS, idString));
      params.add(new BasicNameValuePair(FETCHUNITS_STATUS_UPDATES_PARAM_ACCESS_KEY, ParkingApplication.getInstance().getAccessKey()));
      params.add(new BasicNameValuePair(SynchronizationServiceV2.FETCHUNITS_STATUS_UPDATES_PARAM_COMPACT, "1"));
      post.setEntity(new UrlEncodedFormEntity(params));   
  
      maybeCreateHttpClient();
      Watch watch = Watch.start("Update Occupancy WebService");
      HttpResponse response = mHttpClient.execute(post);
      watch.stopAndLog();
      // The body is read before the status is checked, so it is consumed in every branch.
      String jsonResponse = EntityUtils.toString(response.getEntity());
      if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {        
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
          // All row updates share one transaction. It commits only if the loop completes, and
          // endTransaction in finally rolls back otherwise.
          db.beginTransaction();
          Date updateDate = new GregorianCalendar().getTime();
          JSONArray jsonUnits = new JSONArray(jsonResponse);
          // One ContentValues is reused, and clearing it for each unit keeps one unit's columns
          // from being written to the next.
          ContentValues values = new ContentValues();
          for (int i = 0; i < jsonUnits.length(); i++) {
            try {
              JSONObject json = jsonUnits.getJSONObject(i);
              if (json.has("parking_unit")) {
                json = json.getJSONObject("parking_unit");
              }
              values.clear();
              fillValuesFromJson(values, json, updateDate);              
              // Units are matched by _id; an id with no row updates nothing and is not inserted.
              db.update("ZPARKINGUNIT", values, "_id=?", new String[] {Long.toString(json.getLong("id"))});
            } catch (JSONException e) {
              MyLog.e("Parse error for Parking unit json: "+jsonUnits.opt(i), e);          
            }
          }
          db.setTransactionSuccessful();
        } catch (ParseException e) {
          MyLog.e(e.getLocalizedMessage(), e);
          return Activity.RESULT_CANCELED;
        } catch (JSONException e) {
          MyLog.e(e.getLocalizedMessage(), e);
          return Activity.RESULT_CANCELED;
        }finally {
          db.endTransaction();
        }
        return Activity.RESULT_OK;
      } else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
        MyLog.e("Authentication exception in fetching units list");        
      } else {
        MyLog.e("Server error in fetching units list, response was:\n "+response.getStatusLine());
      }
    } catch (IOException e) {
      MyLog.e(e.getLocalizedMessage(), e);
    }
    return Activity.RESULT_CANCELED;
  }

  /**
   * Downloads all promotions for the current access key and locale language and parses them. It
   * throws rather than returning a status, and updateAdvertismentInfos turns each exception into
   * RESULT_CANCELED. A body equal to JSON_NULL, ignoring case, gives an empty immutable list.
   */
  protected List<AdvertismentInfo> fetchAdvertisments() throws AuthenticationException, JSONException, ParseException, IOException {
    String url = ParkingApplication.getInstance().getServerUrl()+
        String.format(getAdvertismentUri(),
        ParkingApplication.getInstance().getAccessKey(), Util.getLocale(getContext()).getLanguage());
    MyLog.v("Fetching Advertisment from: "+url);
    HttpGet get = prepareHttpGet(url);
    maybeCreateHttpClient();
    HttpResponse response = mHttpClient.execute(get);
    String jsonResponse = EntityUtils.toString(response.getEntity());
    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
      List<AdvertismentInfo> infos = new ArrayList<AdvertismentInfo>();
      if (JSON_NULL.equalsIgnoreCase(jsonResponse)) {
        // empty response
        return Collections.emptyList();
      }
      JSONArray json = new JSONArray(jsonResponse);
      for (int i = 0; i < json.length(); i++) {
        // Entries whose parsed id is not positive come back null and are dropped; an entry that is
        // not an object throws and fails the whole fetch.
        AdvertismentInfo info = advertismentJsonToPojo(json.getJSONObject(i));
        if (info != null)
          infos.add(info);
      }
      return infos;
    } else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
      MyLog.e("Authentication exception in fetching remote Advertisment");
      // A 401 becomes AuthenticationException; any other status except 200 becomes an IOException
      // carrying the status line.
      throw new AuthenticationException();        
    } else {
      MyLog.e("Server error in fetching remote Advertisment: "+response.getStatusLine());
      throw new IOException(response.getStatusLine().toString());
    }    
  }

  @Override
  protected ParkingUnit fetchParkingUnitDetails(long unitId) throws AuthenticationException, JSONException, ParseException, IOException {
    String url = ParkingApplication.getInstance().getServerUrl()+String.format(
        getUnitUpdateUri(), unitId, ParkingApplication.getInstance().getAccessKey(), 
        Util.getLocale(getContext()).getLanguage());
    MyLog.v("Fetching details from: "+url);
    HttpGet get = prepareHttpGet(url);
    maybeCreateHttpClient();
    Watch watch = Watch.start("Fetch unit detais WebService");
    HttpResponse response = mHttpClient.execute(get);
    watch.stopAndLog();
    String jsonResponse = EntityUtils.toString(response.getEntity());
    MyLog.d(jsonResponse);
    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
      // A body that is not a JSON object throws JSONException to the caller.
      JSONObject json = new JSONObject(jsonResponse);
      ContentValues values = new ContentValues();
      fillValuesFromJson(values, json, new GregorianCalendar().getTime());
      return new ParkingUnit(values);
    } else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
      MyLog.e("Authentication exception in fetching units list");
      // Failures throw as in fetchAdvertisments, with the URL in the message.
      throw new AuthenticationException("Authorization failed for "+url+", user="+mContext.getString(R.string.value_username));
    } else {
      MyLog.e("Server error in fetching units list, response was:\n "+response.getStatusLine());
      throw new IOException("Couldn't reach url:"+url);
    }
  }

  /**
   * The fetch, the upserts and the delete all run inside one transaction, with the network call
   * made while it is open. Any exception returns RESULT_CANCELED and rolls everything back, so stored promotions
   * survive a failed sync. Returns RESULT_OK when offline or on success.
   */
  @Override
  protected int updateAdvertismentInfos(Long unitId) {
    if (!Util.isConnected(mContext)) {
      return Activity.RESULT_OK;
    }
    try {
      dbHelper.getWritableDatabase().beginTransaction();
      List<AdvertismentInfo> infos = fetchAdvertisments();
      // One timestamp marks every row written in this run and is also the cutoff for the delete
      // below.
      Date updateDate = new GregorianCalendar().getTime();
      for (AdvertismentInfo info : infos) {        
        info.setUpdateDate(updateDate);
        
        // Works as an upsert: a row is inserted only when updateAdvertismentInfo reports zero rows
        // changed.
        if (updateAdvertismentInfo(info) == 0)
          dbHelper.getWritableDatabase().insert("ADVERTISMENT", null,
              info.Gen_getValues());        
      }
      // Deletes rows stamped before this run, that is, promotions absent from the response, so an
      // empty response removes every row from earlier runs. The cutoff is compared as text
      // produced by AdvertismentInfo.DATETIME_FORMAT.
      int deleted = dbHelper.getWritableDatabase().delete("ADVERTISMENT",
          "UPDATE_DATE < ?", 
          new String[] {AdvertismentInfo.DATETIME_FORMAT.format(updateDate)});
      MyLog.d("Deleted "+deleted+" advertisments from the database");
      dbHelper.getWritableDatabase().setTransactionSuccessful();
    } catch (IOException e) {
      MyLog.e(e.getLocalizedMessage(), e);
      return Activity.RESULT_CANCELED;
    } catch (AuthenticationException e) {
      MyLog.e(e.getLocalizedMessage(), e);
      return Activity.RESULT_CANCELED;
    } catch (ParseException e) {
      MyLog.e(e.getLocalizedMessage(), e);
      return Activity.RESULT_CANCELED;
    } catch (JSONException e) {
      MyLog.e(e.getLocalizedMessage(), e);
      return Activity.RESULT_CANCELED;
    } finally {
      // endTransaction in finally commits only if setTransactionSuccessful was reached.
      dbHelper.getWritableDatabase().endTransaction();
    }
    return Activity.RESULT_OK;
  }


  @Override
  protected String getAdvertismentUri() {
    // The getters below override the superclass to supply the v2 path templates.
    return FETCH_ADVERTISMENT_URI;
  }
  
  @Override
  protected String getAdvertismentUnitUri() {
    return FETCH_ADVERTISMENT_UNIT_URI;
  }
  
  @Override
  protected String getUserRegistrationUri() {
    return POST_REGISTRATION_URI;
  }
  
  @Override
  protected String getUnitsUpdateUri() {
    return FETCH_UNITS_UPDATES_URI;
  }
  
  @Override
  protected String getUnitsStatusUpdateUri() {
    return FETCH_UNITS_STATUS_UPDATES_URI;
  }
  
  @Override
  protected String getUnitUpdateUri() {
    return FETCH_UNIT_UPDATES_URI;
  }
  
  /**
   * Not an override; registerDevice and unregisterDevice format these paths into their URLs.
   */
  protected String getDeviceRegistrationUri() {
    return POST_REGISTER_URI;
  }

  protected String getDeviceUnregistrationUri() {
    return POST_UNREGISTER_URI;
  }

  /**
   * String.format templates. Most take the access key and then the locale language, in that order;
   * the single-unit path takes a %d id first, and the unit promotion path takes access key, unit
   * id and language.
   */
  private static final String FETCH_ADVERTISMENT_UNIT_URI = "/services/v2/promotions?access_key=%s&pu_id=%s&locale=%s";
  private static final String FETCH_ADVERTISMENT_URI = "/services/v2/promotions?access_key=%s&locale=%s";
  private static final String POST_REGISTRATION_URI = "/services/v2/users?access_key=%s&locale=%s";
  private static final String POST_REGISTER_URI = "/services/v2/users/register?access_key=%s&locale=%s";
  private static final String POST_UNREGISTER_URI = "/services/v2/users/unregister?access_key=%s&locale=%s";
  private static final String FETCH_UNITS_UPDATES_URI = "/services/v2/pois?access_key=%s&locale=%s";
  /**
   * Has no placeholders, because updateParkingUnitOccupancy sends its parameters in the POST body.
   */
  private static final String FETCH_UNITS_STATUS_UPDATES_URI = "/services/v2/pois.json";
  private static final String FETCH_UNIT_UPDATES_URI = "/services/v2/pois/%d?access_key=%s&locale=%s";

  /**
   * Returns RESULT_OK on 200, 201 or 202, after recording the server registration with GCMRegistrar.
   * Returns RESULT_CANCELED in every other case, including when offline.
   */
  @Override
  protected int registerDevice(UserData data) {
    if (!Util.isConnected(mContext)) {
      return Activity.RESULT_CANCELED;
    }
    // The language comes from the user's default language, not from the device locale that the
    // fetch methods use.
    String url = ParkingApplication.getInstance().getServerUrl()+
        String.format(
            getDeviceRegistrationUri(),
            ParkingApplication.getInstance().getAccessKey(), 
            data.getDefaultLanguage().getLanguage());
    MyLog.d("Sending device registration to: "+url);    
    try {
      HttpPost post = prepareHttpPost(url);
      List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(3);
      // The login name is sent only when non-empty; the list starts with capacity 3 but grows to
      // hold all six pairs.
      if (!TextUtils.isEmpty(data.getLoginName()))
        params.add(new BasicNameValuePair(POST_REGISTRATION_PARAM_LOGIN_NAME, data.getLoginName()));
      params.add(new BasicNameValuePair(POST_REGISTRATION_PARAM_DEVICE_ID, data.getDeviceId()));
      params.add(new BasicNameValuePair(POST_REGISTRATION_PARAM_DEVICE_INFO, data.getDeviceInfo()));
      params.add(new BasicNameValuePair(POST_REGISTRATION_PARAM_APP_VERSION, data.getAppVersion()));
      params.add(new BasicNameValuePair(POST_REGISTRATION_PARAM_OS_VERSION, data.getOsVersion()));
      params.add(new BasicNameValuePair(POST_REGISTRATION_PARAM_DEVICE_TYPE, DEVICE_TYPE_ANDROID));
      post.setEntity(new UrlEncodedFormEntity(params));   

      maybeCreateHttpClient();
      Watch watch = Watch.start("Register device");
      HttpResponse response = mHttpClient.execute(post);
      watch.stopAndLog();
      String jsonResponse = EntityUtils.toString(response.getEntity());
      MyLog.d("Response:"+jsonResponse);
      if (response.getStatusLine().getStatusCode()== HttpStatus.SC_OK ||
          response.getStatusLine().getStatusCode()== HttpStatus.SC_CREATED ||
          response.getStatusLine().getStatusCode() == HttpStatus.SC_ACCEPTED) {
        // Marks the device as registered on the server in GCMRegistrar, using the application
        // context, before reporting success.
        GCMRegistrar.setRegisteredOnServer(mContext.getApplicationContext(), true);
        return Activity.RESULT_OK;
      } else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_UNPROCESSABLE_ENTITY) {     
        JSONObject errors = new JSONObject(jsonResponse);
        Iterator<String> keys = errors.keys();
        while (keys.hasNext()) {
          String key = keys.next();
          if (errors.optJSONArray(key) != null) {
            JSONArray array = errors.optJSONArray(key);
            StringBuilder value = new StringBuilder();
            for (int i = 0; i < array.length(); i++) {
              if (i > 0)
                value.append(", ");
              value.append(array.optString(i));
            }
            data.setError(key, value.toString());
          } else { 
            data.setError(key, errors.optString(key));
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
    return Activity.RESULT_CANCELED;
  }
  /**
   * Mirrors registerDevice, but posts only login name, device id and device type to the unregister
   * path. On 200, 201 or 202 it marks the device as not registered in GCMRegistrar and returns
   * RESULT_OK; otherwise, including offline, it returns RESULT_CANCELED. Validation errors on 422
   * are copied into data in the same way.
   */
  @Override
  protected int unregisterDevice(UserData data) {
    if (!Util.isConnected(mContext)) {
      return Activity.RESULT_CANCELED;
    }
    String url = ParkingApplication.getInstance().getServerUrl()+
        String.format(
            getDeviceUnregistrationUri(),
            ParkingApplication.getInstance().getAccessKey(), 
            data.getDefaultLanguage().getLanguage());
    MyLog.d("Sending device unregistration to: "+url);    
    try {
      HttpPost post = prepareHttpPost(url);
      List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(3);
      if (!TextUtils.isEmpty(data.getLoginName()))
        params.add(new BasicNameValuePair(POST_REGISTRATION_PARAM_LOGIN_NAME, data.getLoginName()));
      params.add(new BasicNameValuePair(POST_REGISTRATION_PARAM_DEVICE_ID, data.getDeviceId()));
      params.add(new BasicNameValuePair(POST_REGISTRATION_PARAM_DEVICE_TYPE, DEVICE_TYPE_ANDROID));
      post.setEntity(new UrlEncodedFormEntity(params));   

      maybeCreateHttpClient();
      Watch watch = Watch.start("unregister device");
      HttpResponse response = mHttpClient.execute(post);
      watch.stopAndLog();
      String jsonResponse = EntityUtils.toString(response.getEntity());
      MyLog.d("Response:"+jsonResponse);
      if (response.getStatusLine().getStatusCode()== HttpStatus.SC_OK ||
          response.getStatusLine().getStatusCode()== HttpStatus.SC_CREATED ||
          response.getStatusLine().getStatusCode() == HttpStatus.SC_ACCEPTED) {
        GCMRegistrar.setRegisteredOnServer(mContext.getApplicationContext(), false);
        return Activity.RESULT_OK;
      } else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_UNPROCESSABLE_ENTITY) {     
        JSONObject errors = new JSONObject(jsonResponse);
        Iterator<String> keys = errors.keys();
        while (keys.hasNext()) {
          String key = keys.next();
          if (errors.optJSONArray(key) != null) {
            JSONArray array = errors.optJSONArray(key);
            StringBuilder value = new StringBuilder();
            for (int i = 0; i < array.length(); i++) {
              if (i > 0)
                value.append(", ");
              value.append(array.optString(i));
            }
            data.setError(key, value.toString());
          } else { 
            data.setError(key, errors.optString(key));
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
    return Activity.RESULT_CANCELED;
  }
}

/*
 * Models one parking unit on top of the stored fields in AbstractParkingUnit. It turns the unit's
 * status, occupancy, capacity and feature flags into drawable ids, feature lists and display text.
 * A status of null or "open" is read through the occupancy ("low", "medium", "high"). A status of
 * "closed" or "in_verification" maps to red drawables or to fixed messages. Rows loaded through
 * Gen_populate are adjusted so that a NULL or outdated capacity becomes -1 with occupancy "black",
 * which the icon and text methods then treat as unknown.
 */
package com.dravaria.restmycar.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.Html;
import android.text.format.DateUtils;

import com.dravaria.restmycar.Config;
import com.dravaria.restmycar.ParkingApplication;
import com.dravaria.restmycar.R;
import com.dravaria.restmycar.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * The parkingUnit.
 */
public class ParkingUnit extends AbstractParkingUnit implements BaseColumns {
	
    /**
     * Picks a roofed (parkinghouse) or open (parkingplace) drawable and colours it by state. A
     * status of null or "open" uses the occupancy, compared ignoring case, so "LOW" also gives
     * green. "closed" and "in_verification" give red, and any other status gives the uncoloured
     * drawable.
     */
    public int getParkingIcon() {
        if(getStatus() == null || "open".equals(getStatus())) {
            if("low".equalsIgnoreCase(getOccupancy())) {
                return isRoofed() ? R.drawable.parkinghouse_green : R.drawable.parkingplace_green;
            } else if("medium".equalsIgnoreCase(getOccupancy()))  {
                return isRoofed() ? R.drawable.parkinghouse_yellow : R.drawable.parkingplace_yellow;
            } else if("high".equalsIgnoreCase(getOccupancy())) {
                return isRoofed() ? R.drawable.parkinghouse_red : R.drawable.parkingplace_red;
            } else {
                // An occupancy outside low, medium and high, such as the "black" set in
                // Gen_populate, shows green when the integer resource value_fake_occupancy_data is
                // 1, and the uncoloured drawable otherwise.
                if(ParkingApplication.getInstance().getResources().getInteger(R.integer.value_fake_occupancy_data) == 1) {
                    return isRoofed() ? R.drawable.parkinghouse_green : R.drawable.parkingplace_green;
                } else {
                    return isRoofed() ? R.drawable.parkinghouse : R.drawable.parkingplace;
                }
            }
        } else if("closed".equals(getStatus()) || "in_verification".equals(getStatus())) {
            return isRoofed() ? R.drawable.parkinghouse_red : R.drawable.parkingplace_red;
        }
        return isRoofed() ? R.drawable.parkinghouse : R.drawable.parkingplace;
    }
	
	/**
	 * Follows the same decision tree as getParkingIcon, but returns traffic-light drawables, with
	 * traffic_light_unknown in place of the uncoloured house or place.
	 */
	public int getTrafficLightIcon() {
	    if(getStatus() == null || "open".equals(getStatus())) {
	        if("low".equalsIgnoreCase(getOccupancy())) {
	            return R.drawable.traffic_light_green;
	        } else if("medium".equalsIgnoreCase(getOccupancy()))  {
	            return  R.drawable.traffic_light_yellow;
	        } else if("high".equalsIgnoreCase(getOccupancy())) {
	            return  R.drawable.traffic_light_red;
	        } else {
                if(ParkingApplication.getInstance().getResources().getInteger(R.integer.value_fake_occupancy_data) == 1) {
                    return  R.drawable.traffic_light_green;
                } else {
                    return R.drawable.traffic_light_unknown;
                }
	        }
	    } else if("closed".equals(getStatus()) || "in_verification".equals(getStatus())) {
	        return  R.drawable.traffic_light_red;
	    }
        return R.drawable.traffic_light_unknown;
	}
	
	/**
	 * Midnight on 1 January 1970 in the device's default time zone. It serves as the "never" value
	 * for the four timestamps the constructor sets, and the capacity text methods show an age only
	 * for dates strictly after it.
	 */
	private static Date past = new GregorianCalendar(1970, Calendar.JANUARY, 1).getTime();
	
	/**
	 * Standard constructor.
	 */
	public ParkingUnit() {
		super();
		// set "default" capacity update to 1970	
		setLastUpdateCapacity(past);
		// Each fetch setter stores whole seconds, so these defaults go through the same
		// millisecond-to-second conversion as any later value.
		setLastFetchDetails(past);
		setLastFetchCapacity(past);
		setUpdateDate(past);
		
	}
	
	
    /**
     * Constructor to create parkingUnit based on a cursor row.
     * 
     * @param cursor
     *            cursor containing values representing a parkingUnit
     */
	public ParkingUnit(Cursor cursor) {
        // Column indices are resolved once from the cursor and passed to the overriding
        // Gen_populate below, which also applies the NULL and staleness rules.
        Gen_populate(cursor, Gen_columnIndices(cursor));
	}
	
    /**
     * Constructor to create parkingUnit based on content values.
     * 
     * @param values
     *            values representing a parkingUnit
     */
	public ParkingUnit(ContentValues values) {
        Gen_populate(values);
	}
	
	

    /**
     * For all true features, adds a {@link ParkingUnitFeature} to a list of
     * features.
     * 
     * @return a list of features
     */
    public List<ParkingUnitFeature> getFeatures() {

        // The result lists features in the order of the checks below, not in the declaration order
        // of ParkingUnitFeature; if no flag is set, the list is empty.
        List<ParkingUnitFeature> result = new ArrayList<ParkingUnitFeature>();

        if(isDisabledParkingSpaces()) {
            result.add(ParkingUnitFeature.DisableCarParkingSpaces); 
        }
        if(isElectricCarCharging()) {           
            result.add(ParkingUnitFeature.ElectrictCarCharging);
        }
        if(isElevator()) {            
            result.add(ParkingUnitFeature.Elevator);
        }
        if(isGuidanceSystem()) {          
            result.add(ParkingUnitFeature.GuidanceSystem);
        }

        if(isLongTermParking()) {
            result.add(ParkingUnitFeature.LongTermParking);
        }
        if(isPrebookingable()) {
            result.add(ParkingUnitFeature.Prebookingable);
        }
        if(isPublicRestrooms()) {
            result.add(ParkingUnitFeature.PublicRestrooms);
        }
        // Roofed is listed as a feature here and also selects the house drawables in
        // getParkingIcon.
        if(isRoofed()) {
            result.add(ParkingUnitFeature.Roofed);
        }
        if(isStorkParkingSpaces()) {
            result.add(ParkingUnitFeature.StorkParkingSpaces);
        }
        if(isWomenParkingSpaces()) {
            result.add(ParkingUnitFeature.WomanParkingSpaces);
        }
        if(isSurveillance()) {
            result.add(ParkingUnitFeature.Surveillance);
        }
        if(isMotorcycle()) {
            result.add(ParkingUnitFeature.Motorcycle);
        }
        if(isBicycle()) {
            result.add(ParkingUnitFeature.Bicycle);
        }
        if(isWarmCarPark()) {
            result.add(ParkingUnitFeature.WarmCarPark);
        }
        if(isValetParking()) {
            result.add(ParkingUnitFeature.ValetParking);
        }
        
        return result;
    }
    
    /**
     * Returns a list of available payment methdos.
     * @return a list of {@link ParkingUnitFeature}s.
     */
    public List<ParkingUnitFeature> getPaymentFeatures() {
        
        // A new list on each call, in check order; it is empty when no payment flag is set.
        List<ParkingUnitFeature> result = new ArrayList<ParkingUnitFeature>();
        
        if(isPaymentAmericanExpress()) {
            result.add(ParkingUnitFeature.PaymentAmericanExpress);
        }
        if(isPaymentCash()) {
            result.add(ParkingUnitFeature.PaymentCash);
        }
        if(isPaymentDiners()) {
            result.add(ParkingUnitFeature.PaymentDiners);
        }
        if(isPaymentEC()) {
            result.add(ParkingUnitFeature.PaymentEC);
        }
        if(isPaymentMastercard()) {
            result.add(ParkingUnitFeature.PaymentMasterCard);
        }
        if(isPaymentVisa()) {
            result.add(ParkingUnitFeature.PaymentVisa);
        }
        if(isPaymentMobile()) {
            result.add(ParkingUnitFeature.PaymentMobile);
        }
        if(isPaymentPayPal()) {
            result.add(ParkingUnitFeature.PaymentPayPal);
        }
        if(isPaymentPrepayed()) {
            result.add(ParkingUnitFeature.PaymentPrePaid);
        }
        if(isPaymentWienMobil()) {
            result.add(ParkingUnitFeature.PaymentWienMobil);
        }
        
        
        return result;
        
    }
	

	@Override
	public long get_Id() {
		// get_Id and set_Id delegate to getId and setId, so both names read and write the same
		// value.
		return getId();
	}
	
	@Override
	public void set_Id(long id) {
        setId(id); 
    }
	
	 /** 
     * The latitude E6 value of this parkingUnit.
     * 
     * @return the latitude in E6 format
     */
	 public int getLatitudeE6() {
         // Multiplies degrees by one million and casts to int, which truncates toward zero:
         // 48.20817439 becomes 48208174.
         return (int) (getLatitude() * 1E6);
     }

	 /** 
     * The longitude E6 value of this parkingUnit.
     * 
     * @return the longitude in E6 format
     */
     public int getLongitudeE6() {
         // Uses the same conversion as getLatitudeE6; negative values also truncate toward zero,
         // so -73.9857125 gives -73985712.
         return (int) (getLongitude() * 1E6);
     }
     /**
      * 
      * @return The traffic light resource id for the status and occupancy.
      */
     public int getOccupancyResourceId() {
         
         // Unlike getTrafficLightIcon, occupancy is compared case-sensitively and there is no
         // fake-occupancy branch. An open unit with an unrecognised occupancy falls through to
         // traffic_light_unknown.
         if(getStatus() == null || "open".equals(getStatus())) {
             if("low".equals(getOccupancy())) {
                 return R.drawable.traffic_light_green;
             } else if("medium".equals(getOccupancy()))  {
                 return  R.drawable.traffic_light_yellow;
             } else if("high".equals(getOccupancy())) {
                 return  R.drawable.traffic_light_red;
             }
         } else if("closed".equals(getStatus()) || "in_verification".equals(getStatus())) {
             return  R.drawable.traffic_light_red;
         }
         return R.drawable.traffic_light_unknown;
    }
     
     
    
     /**
     * Returns a descriptive text for the capacity of this parking unit. Uses an {@link Html} string.
     * @return a text of the status or occupancy.
     */
    public CharSequence getCapacityDescription() {
        // Passes true for returnHTML, so the text keeps whatever markup the string resources
        // carry.
        return getCapacityDescription(getStatus(), getOccupancy(), getCapacityActual(),
                getCapacityTotal(), getLastUpdateCapacity(), getLastFetchCapacityInS(), true);
    }
    
    /**
     * Returns an abbreviated relative time span at minute resolution, such as for an update five
     * minutes ago, or null. The result is null when the age is under two minutes (120000 ms), over
     * 31 days, the date is null, or the date is not after past.
     */
    public static CharSequence getCapacityAgeDescription(Date lastUpdateCapacity) {
        long diff = (System.currentTimeMillis() - Util.toTime(lastUpdateCapacity)); 
        // The upper bound uses 1000L because 31 days is 2678400000 ms, which is above
        // Integer.MAX_VALUE (2147483647) and would overflow in int arithmetic.
        if(diff >= 1000 * 60 * 2 && diff <= 1000L * 60 * 60 * 24 * 31 && lastUpdateCapacity != null  && lastUpdateCapacity.after(
                past)){
            return DateUtils.getRelativeTimeSpanString(Util.toTime(lastUpdateCapacity), System
                    .currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
        }
        return null;
    }
    
    /**
     * Returns a descriptive text for the capacity of this parking unit. Uses an {@link Html} string,
     * or plain text if returnHTML is false.
     * @return a text of the status or occupancy.
     */
   public static CharSequence getCapacityDescription(final String status, final String occupancy, 
           int capacityActual, int capacityTotal,
           Date lastUpdateCapacity, long lastFetchCapacityInS, boolean returnHTML) {
       
       CharSequence capacityText = null; 
    
       if(status == null || "open".equals(status)) {
           
           // Occupancy words are shown when the ShowTrafficLight config is on or when no count is
           // known. Gen_populate sets capacityActual to -1 for a NULL or stale count, so that case
           // always lands here.
           if(ParkingApplication.getInstance().hasConfig(Config.ShowTrafficLight) || capacityActual <= 0) {
               // text fields
               if("low".equals(occupancy)) {
                   capacityText = ParkingApplication.getInstance().getResources().getText(
                           R.string.message_occupancy_low);
               } else if("medium".equals(occupancy))  {
                   capacityText = ParkingApplication.getInstance().getResources().getText(
                           R.string.message_occupancy_medium);
               } else if("high".equals(occupancy)) {
                   capacityText = ParkingApplication.getInstance().getResources().getText(
                           R.string.message_occupancy_high);
               } else {
                   capacityText = ParkingApplication.getInstance().getResources().getText(
                           R.string.message_capacity_unavailable);
               }                
               
               CharSequence lastUpdateCapacityText = getCapacityAgeDescription(lastUpdateCapacity);
               if(lastUpdateCapacityText != null) {
                   // String concatenation calls toString on both CharSequences, so any styling
                   // spans returned by getText are lost whenever an age suffix is added.
                   capacityText = capacityText + " (" + lastUpdateCapacityText + ")";
               }
               
           } else {
           // show number
               if(System.currentTimeMillis() - Util.toTime(lastUpdateCapacity) >= 1000 * 60 * 2
                       && lastUpdateCapacity != null && lastUpdateCapacity.after(past)) {
                   // 23/1000 frei (Stand: vor 3 Minuten)
                   // 23/1000 frei
                   capacityText = ParkingApplication.getInstance().getString(
                           R.string.txt_capacity_uptodate, capacityActual, capacityTotal, DateUtils.getRelativeTimeSpanString(
                           Util.toTime(lastUpdateCapacity), System
                           .currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE));
               } else {
                   // Reached when the last update is under two minutes old or is not after past.
                   // The numeric branch above, unlike getCapacityAgeDescription, has no 31-day
                   // upper limit on the age it shows.
                   capacityText = ParkingApplication.getInstance().getString(
                           R.string.txt_capacity, capacityActual, capacityTotal);
               }
           }
           
       } else {
       // other status, that is not OPEN
           if("closed".equals(status)) {
               // Any status other than open, closed or in_verification leaves capacityText null,
               // and the method then returns an empty string.
               capacityText = ParkingApplication.getInstance().getResources().getText(
                       R.string.message_status_closed);
           } else if("in_verification".equals(status)) {
               capacityText = ParkingApplication.getInstance().getResources().getText(
                       R.string.message_status_in_verification);
           }
       }
       
       if(!returnHTML && capacityText != null) {
          // Html.fromHtml parses the markup and toString keeps only the visible characters, giving
          // plain text to callers that passed returnHTML false.
          return Html.fromHtml(capacityText.toString()).toString();
       }
       
       return capacityText == null ? "" : capacityText;
   }
	
	@Override
	public String toString() {
		// Produces, for example, "ParkingUnit Central:42".
		return "ParkingUnit " + getName() + ":" + getId();
	}


    public Date getLastFetchDetails() {
        // The stored seconds are scaled back to milliseconds, so a value set as 90500 ms reads
        // back as 90000 ms.
        return new Date(getLastFetchDetailsInS() * 1000);
    }


    public void setLastFetchDetails(Date lastFetchDetails) {
        // Integer division drops the sub-second part before the value is stored.
        super.setLastFetchDetailsInS(Util.toTime(lastFetchDetails) / 1000);
    }
    
    public void setLastFetchCapacity(Date lastFetchCapacity) {
        super.setLastFetchCapacityInS(Util.toTime(lastFetchCapacity) / 1000);
    }
    public Date getLastFetchOccupancy() {
        // Reads the seconds value that setLastFetchCapacity writes.
        return new Date(getLastFetchCapacityInS() * 1000);
    }


    /**
     * Copies all base values. 
     * @param parkingUnit
     */
    public void copyBaseValues(ParkingUnit parkingUnit) {
       
        
        setId(parkingUnit.getId());
        setName(parkingUnit.getName());
        setStatus(parkingUnit.getStatus());
        setUpdateDate(parkingUnit.getUpdateDate());
        setCapacityActual(parkingUnit.getCapacityActual());
        setLastUpdateCapacity(parkingUnit.getLastUpdateCapacity());
        setCity(parkingUnit.getCity());
        setCountry(parkingUnit.getCountry());
        setLatitude(parkingUnit.getLatitude());
        setLongitude(parkingUnit.getLongitude());
        
                
        // Total capacity and occupancy are copied only when the source has them (total above zero,
        // occupancy non-null); otherwise this unit keeps its own values. Every field above is
        // overwritten, nulls included.
        if( parkingUnit.getCapacityTotal() > 0) {
            setCapacityTotal(parkingUnit.getCapacityTotal());
        }
        if(parkingUnit.getOccupancy() != null) {
            setOccupancy(parkingUnit.getOccupancy());
        }
    }
    
    
    
    /**
     * Copies all internal values used only in the app (and not received from the server).  
     * @param parkingUnit
     */
    public void copyInternalValues(ParkingUnit parkingUnit) {
        // Copies the favourite flag and both fetch timestamps, the timestamps as raw seconds with
        // no Date conversion.
        setFavorite(parkingUnit.isFavorite());
        setLastFetchCapacityInS(parkingUnit.getLastFetchCapacityInS());
        setLastFetchDetailsInS(parkingUnit.getLastFetchDetailsInS());
    }
    
    
    @Override
    public void Gen_populate(Cursor cursor, int[] colIndices) {
        // Base population runs first so that the two rules below override what it loaded.
        super.Gen_populate(cursor, colIndices);
        
        // The validity window in minutes, read from resources for every populated row.
        int validCapacityDateInMin =ParkingApplication.getInstance().getResources().getInteger(R.integer.value_app_fetch_capacity_validity_duration); 
        
        // Applies only when the ZCAPACITY_ACTUAL column exists (index >= 0) and holds SQL NULL. A
        // NULL count becomes -1, the unknown marker.
        if((colIndices[GEN_ID_ZCAPACITY_ACTUAL] >= 0) && cursor.isNull(colIndices[GEN_ID_ZCAPACITY_ACTUAL])) {
            setCapacityActual(-1);
        }
        
        // outdated capacity data is treated as unknown
        if(Util.isOlderThan(getLastUpdateCapacity(), validCapacityDateInMin)) {
            setCapacityActual(-1);
            // "black" matches none of low, medium or high, so the icon methods fall to their
            // unknown or fake-occupancy branches. For a null or open status,
            // getCapacityDescription shows the unavailable message.
            setOccupancy("black");
        }
        
    }
    
    /** SQL schema statement. */
    public static final String GEN_CREATE = AbstractParkingUnit.GEN_CREATE.replace("CREATE TABLE", "CREATE TABLE IF NOT EXISTS");
    
    /** SQL drop table statement. */
    public static final String GEN_DROP = "DROP TABLE IF EXISTS ZPARKINGUNIT";
    
}

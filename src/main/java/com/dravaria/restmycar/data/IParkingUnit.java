/*
 * Declares the ZPARKINGUNIT table for the antlersoft db annotation processor. @TableInterface
 * names the table and the implementing class AbstractParkingUnit, and each @FieldAccessor getter
 * maps a property to the column given in Name. Several of these Name strings also appear as raw
 * SQL text in ContentHelper, including ZFAVORITE, ZCITY, ZNAME, ZCAPACITY_ACTUAL and the four
 * RESTRICTION_ columns. Renaming one of those columns here therefore means editing those queries
 * as well. The interface itself is package-private.
 */
package com.dravaria.restmycar.data;

import com.antlersoft.android.db.TableInterface;

import java.util.Date;

@TableInterface(
		ImplementingClassName = "AbstractParkingUnit",
		TableName="ZPARKINGUNIT")
@SuppressWarnings({"unused", "UnnecessaryInterfaceModifier"})
interface IParkingUnit {
	public static final String GEN_FIELD_PARKINGUNITS = "PARKINGUNITS";
	// These are plain String constants, so nothing in this interface limits what getOccupancy or
	// getStatus may return to these values.
	public static final String OCCUPANCY_HIGH = "high";
	public static final String OCCUPANCY_MEDIUM = "medium";
	public static final String OCCUPANCY_LOW = "low";
	public static final String OCCUPANCY_BLACK = "black";
	public static final String STATUS_OPEN = "open";
	public static final String STATUS_IN_VERIFICATION = "in_verification";
	public static final String STATUS_CLOSED = "closed";
	
	// The id behind this column is what ContentHelper appends to the table URI to address one row
	// in updates and lookups.
	@com.antlersoft.android.db.FieldAccessor(Name="_id")
	public long getId();
	
	// getParkingCitiesWhereClause filters this column and ZCITY by equality, or with like when the
	// given text starts or ends with %.
	@com.antlersoft.android.db.FieldAccessor(Name="ZNAME")
	public String getName();
	
	@com.antlersoft.android.db.FieldAccessor(Name="ZSTREET1")
	public String getStreet();
	
	@com.antlersoft.android.db.FieldAccessor(Name="ZCITY")
	public String getCity();

	@com.antlersoft.android.db.FieldAccessor(Name="ZZIP")
	public String getZip();

	@com.antlersoft.android.db.FieldAccessor(Name="ZLATITUDE")
	public double getLatitude();
	
	@com.antlersoft.android.db.FieldAccessor(Name="ZLONGITUDE")
	public double getLongitude();
	
	// The LiveOccupancy filter keeps a unit only when this value is zero or more, so a negative
	// value drops the unit from that filter.
	@com.antlersoft.android.db.FieldAccessor(Name="ZCAPACITY_ACTUAL")
	public int getCapacityActual();
	
	@com.antlersoft.android.db.FieldAccessor(Name="ZCAPACITY_TOTAL")
	public int getCapacityTotal();

	@com.antlersoft.android.db.FieldAccessor(Name="ZCAPACITY_TRUCK")
	public int getCapacityTruck();

	@com.antlersoft.android.db.FieldAccessor(Name="ZCAPACITY_ACTUAL_UPDATED_AT")
	public Date getLastUpdateCapacity();

	@com.antlersoft.android.db.FieldAccessor(Name="ZLASTOCCUPANCYFETCHDATEINSECONDS")
	public long getLastFetchCapacityInS();

	@com.antlersoft.android.db.FieldAccessor(Name="ZLASTDETAILSFETCHDATEINSECONDS")
	public long getLastFetchDetailsInS();

    // These four have no public modifier, which changes nothing because interface methods are
    // implicitly public; the UnnecessaryInterfaceModifier suppression above covers the mixed
    // style. Their column names are written literally in getParkingCitiesWhereClause, where each
    // is compared with a strict greater-than against a stored filter value.
    @com.antlersoft.android.db.FieldAccessor(Name="RESTRICTION_WIDTH")
    int getRestrictionWidth();

    @com.antlersoft.android.db.FieldAccessor(Name="RESTRICTION_HEIGHT")
    int getRestrictionHeight();

    @com.antlersoft.android.db.FieldAccessor(Name="RESTRICTION_LENGTH")
    int getRestrictionLength();

    @com.antlersoft.android.db.FieldAccessor(Name="RESTRICTION_WEIGHT")
    int getRestrictionWeight();
	
	// ContentHelper writes this column as "1" or "0" in markParkingUnit and counts favorites by
	// testing it equal to "1".
	@com.antlersoft.android.db.FieldAccessor(Name="ZFAVORITE")
	public boolean isFavorite();

	@com.antlersoft.android.db.FieldAccessor(Name="ZUPDATED_AT")
	public Date getUpdateDate();

	@com.antlersoft.android.db.FieldAccessor(Name="ZMLS_OPENING_TIMES_TXT")
	public String getOpeningTimes();

	@com.antlersoft.android.db.FieldAccessor(Name="ZMLS_ADDRESS_COMMENTS_TXT")
	public String getAddressComment();

	@com.antlersoft.android.db.FieldAccessor(Name="ZMLS_DESCRIPTION")
	public String getDescription();

	@com.antlersoft.android.db.FieldAccessor(Name="ZIMAGE_URL")
	public String getImageUrl();

	@com.antlersoft.android.db.FieldAccessor(Name="ZCAPACITY_MOTORCYCLE")
	public int getCapacityMotorcycle();

	@com.antlersoft.android.db.FieldAccessor(Name="ZPHONE")
	public String getPhone();

	@com.antlersoft.android.db.FieldAccessor(Name="ZEMAIL")
	public String getEmail();

	@com.antlersoft.android.db.FieldAccessor(Name="ZWOMEN_PARKING_SPACES")
	public boolean isWomenParkingSpaces();

	@com.antlersoft.android.db.FieldAccessor(Name="ZDISABLED_PARKING_SPACES")
	public boolean isDisabledParkingSpaces();

	@com.antlersoft.android.db.FieldAccessor(Name="ZSTORK_PARKING_SPACES")
	public boolean isStorkParkingSpaces();

	@com.antlersoft.android.db.FieldAccessor(Name="ZROOFED")
	public boolean isRoofed();

	@com.antlersoft.android.db.FieldAccessor(Name="ZPUBLIC_RESTROOMS")
	public boolean isPublicRestrooms();

	@com.antlersoft.android.db.FieldAccessor(Name="ZMOTORCYCLE")
	public boolean isMotorcycle();

	@com.antlersoft.android.db.FieldAccessor(Name="ZELECTRIC_CAR_CHARGING")
	public boolean isElectricCarCharging();

	@com.antlersoft.android.db.FieldAccessor(Name="ZGUIDANCE_SYSTEM")
	public boolean isGuidanceSystem();

	@com.antlersoft.android.db.FieldAccessor(Name="ZCOUNTRY")
	public String getCountry();

	@com.antlersoft.android.db.FieldAccessor(Name="ZURL_PREBOOKING")
	public String getPrebookingUrl();

	@com.antlersoft.android.db.FieldAccessor(Name="ZURL_LONG_TERM_PARKING")
	public String getLongTermParkingUrl();
	
	@com.antlersoft.android.db.FieldAccessor(Name="ZLONG_TERM_PARKING")
	public boolean isLongTermParking();

	@com.antlersoft.android.db.FieldAccessor(Name="ZPAYMENT_PRE")
	public boolean isPaymentPrepayed();

	@com.antlersoft.android.db.FieldAccessor(Name="ZPAYMENT_CASH")
	public boolean isPaymentCash();

	@com.antlersoft.android.db.FieldAccessor(Name="ZPAYMENT_VISA")
	public boolean isPaymentVisa();

	@com.antlersoft.android.db.FieldAccessor(Name="ZPAYMENT_MASTERCARD")
	public boolean isPaymentMastercard();

	// The Name strings, in the exact case given, are the column names the processor uses, so they
	// must not be normalised to the all-uppercase style of the others.
	@com.antlersoft.android.db.FieldAccessor(Name="ZPAYMENT_Mobile")
	public boolean isPaymentMobile();

	@com.antlersoft.android.db.FieldAccessor(Name="ZPAYMENT_AMEX")
	public boolean isPaymentAmericanExpress();

	@com.antlersoft.android.db.FieldAccessor(Name="ZPAYMENT_Paypal")
	public boolean isPaymentPayPal();

	@com.antlersoft.android.db.FieldAccessor(Name="ZPAYMENT_WienMobil")
	public boolean isPaymentWienMobil();

	@com.antlersoft.android.db.FieldAccessor(Name="ZPAYMENT_Diners")
	public boolean isPaymentDiners();

	@com.antlersoft.android.db.FieldAccessor(Name="ZPAYMENT_EC")
	public boolean isPaymentEC();
	
	@com.antlersoft.android.db.FieldAccessor(Name="ZMLS_RATES_TXT")
	public String getRates();
	
	@com.antlersoft.android.db.FieldAccessor(Name="ZMLS_RESTRICTIONS_TXT")
	public String getRestrictions();
	
	@com.antlersoft.android.db.FieldAccessor(Name="ZPREBOOKINGABLE")
	public boolean isPrebookingable();

	@com.antlersoft.android.db.FieldAccessor(Name="ZWEBSITE")
	public String getWebsite();

	@com.antlersoft.android.db.FieldAccessor(Name="ZOCCUPANCY")
	public String getOccupancy();

	@com.antlersoft.android.db.FieldAccessor(Name="ZSURVEILLANCE")
	public boolean isSurveillance();

	@com.antlersoft.android.db.FieldAccessor(Name="ZELEVATOR")
	public boolean isElevator();

	@com.antlersoft.android.db.FieldAccessor(Name="ZVALET_PARKING")
	public boolean isValetParking();

	@com.antlersoft.android.db.FieldAccessor(Name="ZBICYLCE")
	public boolean isBicycle();

	@com.antlersoft.android.db.FieldAccessor(Name="ZSTATUS")
	public String getStatus();

	@com.antlersoft.android.db.FieldAccessor(Name="ZWARM_CAR_PARK")
	public boolean isWarmCarPark();

}

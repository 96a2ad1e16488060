/*
 * Holds one row of the ZPARKINGUNIT table as a Java object and converts it to and from Android
 * storage types. Each column has a private field with a getter and setter, a GEN_FIELD_ name
 * constant and a GEN_ID_ slot number, and GEN_CREATE builds the table with its columns in slot
 * order. Gen_getValues writes every field into a ContentValues block, turning flags into "1"/"0",
 * numbers into decimal text and dates into DATETIME_FORMAT text. Reading a Cursor takes two steps:
 * Gen_columnIndices resolves each slot to a cursor position once, then Gen_populate copies one row
 * per call using that array. Gen_populate(ContentValues) reverses Gen_getValues, and every date
 * conversion goes through the one static DATETIME_FORMAT.
 */
package com.dravaria.restmycar.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.antlersoft.android.dbimpl.IdImplementationBase;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Declared abstract, so objects come from a subclass; every field starts at the Java default (0,
 * false, 0.0 or null) until a setter or one of the Gen_populate methods fills it.
 */
public abstract class AbstractParkingUnit extends IdImplementationBase implements IParkingUnit{
	/**
	 * Row key for column _id, slot 0; Gen_getValues always writes it, and the cursor path reads it
	 * under "_id" or, failing that, "_ID".
	 */
	private long gen__id;

/**
 * Overrides a supertype member and returns the stored key, which is 0 on a fresh object until
 * setId or a populate call sets it.
 */
@Override
	public long getId() {
		return gen__id;
	}

	/**
	 * No check is made here; whatever key is set is exactly what Gen_getValues later writes into
	 * _id.
	 */
	public void setId(long gen__id) {
		this.gen__id = gen__id;
	}

	/**
	 * Column ZCAPACITY_ACTUAL, slot 1, INTEGER; a NULL cell read by Gen_populate leaves the field
	 * at its previous value, which is 0 on a fresh object.
	 */
	private int gen_ZCAPACITY_ACTUAL;

	public int getCapacityActual() {
		return gen_ZCAPACITY_ACTUAL;
	}

	public void setCapacityActual(int gen_ZCAPACITY_ACTUAL) {
		this.gen_ZCAPACITY_ACTUAL = gen_ZCAPACITY_ACTUAL;
	}

	/**
	 * Column ZCAPACITY_TOTAL, slot 2; written as decimal text and read back with getInt, like the
	 * other counts.
	 */
	private int gen_ZCAPACITY_TOTAL;

	public int getCapacityTotal() {
		return gen_ZCAPACITY_TOTAL;
	}

	public void setCapacityTotal(int gen_ZCAPACITY_TOTAL) {
		this.gen_ZCAPACITY_TOTAL = gen_ZCAPACITY_TOTAL;
	}

	/**
	 * Column ZCAPACITY_TRUCK, slot 3; the setter takes any int, negative values included, and
	 * stores it unchanged.
	 */
	private int gen_ZCAPACITY_TRUCK;

	public int getCapacityTruck() {
		return gen_ZCAPACITY_TRUCK;
	}

	public void setCapacityTruck(int gen_ZCAPACITY_TRUCK) {
		this.gen_ZCAPACITY_TRUCK = gen_ZCAPACITY_TRUCK;
	}

	/**
	 * Column ZCAPACITY_MOTORCYCLE, slot 4, last of the four counts in slots 1 to 4; it is
	 * unrelated to the ZMOTORCYCLE flag at slot 13.
	 */
	private int gen_ZCAPACITY_MOTORCYCLE;

	public int getCapacityMotorcycle() {
		return gen_ZCAPACITY_MOTORCYCLE;
	}

	public void setCapacityMotorcycle(int gen_ZCAPACITY_MOTORCYCLE) {
		this.gen_ZCAPACITY_MOTORCYCLE = gen_ZCAPACITY_MOTORCYCLE;
	}

	/**
	 * Column ZDISABLED_PARKING_SPACES, slot 5, first flag; written as "1" or "0" and read back as
	 * true for any nonzero integer, so a stored 2 also yields true.
	 */
	private boolean gen_ZDISABLED_PARKING_SPACES;

	public boolean isDisabledParkingSpaces() {
		return gen_ZDISABLED_PARKING_SPACES;
	}

	public void setDisabledParkingSpaces(boolean gen_ZDISABLED_PARKING_SPACES) {
		this.gen_ZDISABLED_PARKING_SPACES = gen_ZDISABLED_PARKING_SPACES;
	}

	/**
	 * Flag column ZSURVEILLANCE, slot 6, with the same 1/0 encoding.
	 */
	private boolean gen_ZSURVEILLANCE;

	public boolean isSurveillance() {
		return gen_ZSURVEILLANCE;
	}

	public void setSurveillance(boolean gen_ZSURVEILLANCE) {
		this.gen_ZSURVEILLANCE = gen_ZSURVEILLANCE;
	}

	/**
	 * Flag column ZELECTRIC_CAR_CHARGING, slot 7.
	 */
	private boolean gen_ZELECTRIC_CAR_CHARGING;

	public boolean isElectricCarCharging() {
		return gen_ZELECTRIC_CAR_CHARGING;
	}

	public void setElectricCarCharging(boolean gen_ZELECTRIC_CAR_CHARGING) {
		this.gen_ZELECTRIC_CAR_CHARGING = gen_ZELECTRIC_CAR_CHARGING;
	}

	/**
	 * Flag column ZELEVATOR, slot 8.
	 */
	private boolean gen_ZELEVATOR;

	public boolean isElevator() {
		return gen_ZELEVATOR;
	}

	public void setElevator(boolean gen_ZELEVATOR) {
		this.gen_ZELEVATOR = gen_ZELEVATOR;
	}

	/**
	 * Flag column ZSTORK_PARKING_SPACES, slot 9.
	 */
	private boolean gen_ZSTORK_PARKING_SPACES;

	public boolean isStorkParkingSpaces() {
		return gen_ZSTORK_PARKING_SPACES;
	}

	public void setStorkParkingSpaces(boolean gen_ZSTORK_PARKING_SPACES) {
		this.gen_ZSTORK_PARKING_SPACES = gen_ZSTORK_PARKING_SPACES;
	}

	/**
	 * Flag column ZPUBLIC_RESTROOMS, slot 10.
	 */
	private boolean gen_ZPUBLIC_RESTROOMS;

	public boolean isPublicRestrooms() {
		return gen_ZPUBLIC_RESTROOMS;
	}

	public void setPublicRestrooms(boolean gen_ZPUBLIC_RESTROOMS) {
		this.gen_ZPUBLIC_RESTROOMS = gen_ZPUBLIC_RESTROOMS;
	}

	/**
	 * Flag column ZBICYLCE, slot 11; that spelling appears both in GEN_FIELD_ZBICYLCE and in
	 * GEN_CREATE, and isBicycle reads this field, so renaming the column means changing the
	 * constant and the CREATE text together.
	 */
	private boolean gen_ZBICYLCE;

	public boolean isBicycle() {
		return gen_ZBICYLCE;
	}

	public void setBicycle(boolean gen_ZBICYLCE) {
		this.gen_ZBICYLCE = gen_ZBICYLCE;
	}

	/**
	 * Flag column ZVALET_PARKING, slot 12.
	 */
	private boolean gen_ZVALET_PARKING;

	public boolean isValetParking() {
		return gen_ZVALET_PARKING;
	}

	public void setValetParking(boolean gen_ZVALET_PARKING) {
		this.gen_ZVALET_PARKING = gen_ZVALET_PARKING;
	}

	/**
	 * Flag column ZMOTORCYCLE, slot 13, a yes/no value rather than a count.
	 */
	private boolean gen_ZMOTORCYCLE;

	public boolean isMotorcycle() {
		return gen_ZMOTORCYCLE;
	}

	public void setMotorcycle(boolean gen_ZMOTORCYCLE) {
		this.gen_ZMOTORCYCLE = gen_ZMOTORCYCLE;
	}

	/**
	 * Flag column ZWARM_CAR_PARK, slot 14.
	 */
	private boolean gen_ZWARM_CAR_PARK;

	public boolean isWarmCarPark() {
		return gen_ZWARM_CAR_PARK;
	}

	public void setWarmCarPark(boolean gen_ZWARM_CAR_PARK) {
		this.gen_ZWARM_CAR_PARK = gen_ZWARM_CAR_PARK;
	}

	/**
	 * Flag column ZPAYMENT_AMEX, slot 15, first of ten payment flags that run through slot 24.
	 */
	private boolean gen_ZPAYMENT_AMEX;

	public boolean isPaymentAmericanExpress() {
		return gen_ZPAYMENT_AMEX;
	}

	public void setPaymentAmericanExpress(boolean gen_ZPAYMENT_AMEX) {
		this.gen_ZPAYMENT_AMEX = gen_ZPAYMENT_AMEX;
	}

	/**
	 * Payment flag column ZPAYMENT_CASH, slot 16.
	 */
	private boolean gen_ZPAYMENT_CASH;

	public boolean isPaymentCash() {
		return gen_ZPAYMENT_CASH;
	}

	public void setPaymentCash(boolean gen_ZPAYMENT_CASH) {
		this.gen_ZPAYMENT_CASH = gen_ZPAYMENT_CASH;
	}

	/**
	 * Payment flag column ZPAYMENT_EC, slot 17.
	 */
	private boolean gen_ZPAYMENT_EC;

	public boolean isPaymentEC() {
		return gen_ZPAYMENT_EC;
	}

	public void setPaymentEC(boolean gen_ZPAYMENT_EC) {
		this.gen_ZPAYMENT_EC = gen_ZPAYMENT_EC;
	}

	/**
	 * Payment flag column ZPAYMENT_PRE, slot 18, exposed through the Prepayed accessor pair.
	 */
	private boolean gen_ZPAYMENT_PRE;

	public boolean isPaymentPrepayed() {
		return gen_ZPAYMENT_PRE;
	}

	public void setPaymentPrepayed(boolean gen_ZPAYMENT_PRE) {
		this.gen_ZPAYMENT_PRE = gen_ZPAYMENT_PRE;
	}

	/**
	 * Payment flag column ZPAYMENT_MASTERCARD, slot 19.
	 */
	private boolean gen_ZPAYMENT_MASTERCARD;

	public boolean isPaymentMastercard() {
		return gen_ZPAYMENT_MASTERCARD;
	}

	public void setPaymentMastercard(boolean gen_ZPAYMENT_MASTERCARD) {
		this.gen_ZPAYMENT_MASTERCARD = gen_ZPAYMENT_MASTERCARD;
	}

	/**
	 * Payment flag column ZPAYMENT_VISA, slot 20.
	 */
	private boolean gen_ZPAYMENT_VISA;

	public boolean isPaymentVisa() {
		return gen_ZPAYMENT_VISA;
	}

	public void setPaymentVisa(boolean gen_ZPAYMENT_VISA) {
		this.gen_ZPAYMENT_VISA = gen_ZPAYMENT_VISA;
	}

	/**
	 * Payment flag, slot 21; the field name is mixed case but storage goes through the upper-case
	 * constant GEN_FIELD_ZPAYMENT_DINERS, so the field name itself never reaches the database.
	 */
	private boolean gen_ZPAYMENT_Diners;

	public boolean isPaymentDiners() {
		return gen_ZPAYMENT_Diners;
	}

	public void setPaymentDiners(boolean gen_ZPAYMENT_Diners) {
		this.gen_ZPAYMENT_Diners = gen_ZPAYMENT_Diners;
	}

	/**
	 * Payment flag, slot 22, column ZPAYMENT_PAYPAL; mapped by constant in the same way as the
	 * Diners flag.
	 */
	private boolean gen_ZPAYMENT_Paypal;

	public boolean isPaymentPayPal() {
		return gen_ZPAYMENT_Paypal;
	}

	public void setPaymentPayPal(boolean gen_ZPAYMENT_Paypal) {
		this.gen_ZPAYMENT_Paypal = gen_ZPAYMENT_Paypal;
	}

	/**
	 * Payment flag, slot 23, column ZPAYMENT_MOBILE.
	 */
	private boolean gen_ZPAYMENT_Mobile;

	public boolean isPaymentMobile() {
		return gen_ZPAYMENT_Mobile;
	}

	public void setPaymentMobile(boolean gen_ZPAYMENT_Mobile) {
		this.gen_ZPAYMENT_Mobile = gen_ZPAYMENT_Mobile;
	}

	/**
	 * Payment flag, slot 24, column ZPAYMENT_WIENMOBIL, the last flag before the block of text
	 * columns.
	 */
	private boolean gen_ZPAYMENT_WienMobil;

	public boolean isPaymentWienMobil() {
		return gen_ZPAYMENT_WienMobil;
	}

	public void setPaymentWienMobil(boolean gen_ZPAYMENT_WienMobil) {
		this.gen_ZPAYMENT_WienMobil = gen_ZPAYMENT_WienMobil;
	}

	/**
	 * Column ZNAME, slot 25, first TEXT column; null is written as SQL NULL, a NULL cell leaves
	 * the field unchanged on cursor reads, and a ContentValues block without the key sets it to
	 * null.
	 */
	private String gen_ZNAME;

	public String getName() {
		return gen_ZNAME;
	}

	public void setName(String gen_ZNAME) {
		this.gen_ZNAME = gen_ZNAME;
	}

	/**
	 * Column ZSTATUS, slot 26, free text; no fixed set of values is enforced here.
	 */
	private String gen_ZSTATUS;

	public String getStatus() {
		return gen_ZSTATUS;
	}

	public void setStatus(String gen_ZSTATUS) {
		this.gen_ZSTATUS = gen_ZSTATUS;
	}

	/**
	 * Column ZSTREET1, slot 27, read and written by getStreet and setStreet.
	 */
	private String gen_ZSTREET1;

	public String getStreet() {
		return gen_ZSTREET1;
	}

	public void setStreet(String gen_ZSTREET1) {
		this.gen_ZSTREET1 = gen_ZSTREET1;
	}

	/**
	 * Column ZZIP, slot 28, kept as a string, so leading zeros and letters survive the round trip.
	 */
	private String gen_ZZIP;

	public String getZip() {
		return gen_ZZIP;
	}

	public void setZip(String gen_ZZIP) {
		this.gen_ZZIP = gen_ZZIP;
	}

	/**
	 * Column ZOCCUPANCY, slot 29, TEXT; it is stored separately from the integer ZCAPACITY_ACTUAL
	 * and nothing here derives one from the other.
	 */
	private String gen_ZOCCUPANCY;

	public String getOccupancy() {
		return gen_ZOCCUPANCY;
	}

	public void setOccupancy(String gen_ZOCCUPANCY) {
		this.gen_ZOCCUPANCY = gen_ZOCCUPANCY;
	}

	/**
	 * Column ZCITY, slot 30.
	 */
	private String gen_ZCITY;

	public String getCity() {
		return gen_ZCITY;
	}

	public void setCity(String gen_ZCITY) {
		this.gen_ZCITY = gen_ZCITY;
	}

	/**
	 * Column ZMLS_ADDRESS_COMMENTS_TXT, slot 31, exposed as getAddressComment.
	 */
	private String gen_ZMLS_ADDRESS_COMMENTS_TXT;

	public String getAddressComment() {
		return gen_ZMLS_ADDRESS_COMMENTS_TXT;
	}

	public void setAddressComment(String gen_ZMLS_ADDRESS_COMMENTS_TXT) {
		this.gen_ZMLS_ADDRESS_COMMENTS_TXT = gen_ZMLS_ADDRESS_COMMENTS_TXT;
	}

	/**
	 * Column ZMLS_DESCRIPTION, slot 32.
	 */
	private String gen_ZMLS_DESCRIPTION;

	public String getDescription() {
		return gen_ZMLS_DESCRIPTION;
	}

	public void setDescription(String gen_ZMLS_DESCRIPTION) {
		this.gen_ZMLS_DESCRIPTION = gen_ZMLS_DESCRIPTION;
	}

	/**
	 * Column ZMLS_OPENING_TIMES_TXT, slot 33; kept as one string, with no parsing of times.
	 */
	private String gen_ZMLS_OPENING_TIMES_TXT;

	public String getOpeningTimes() {
		return gen_ZMLS_OPENING_TIMES_TXT;
	}

	public void setOpeningTimes(String gen_ZMLS_OPENING_TIMES_TXT) {
		this.gen_ZMLS_OPENING_TIMES_TXT = gen_ZMLS_OPENING_TIMES_TXT;
	}

	/**
	 * Column ZMLS_RATES_TXT, slot 34; free text, not a numeric price.
	 */
	private String gen_ZMLS_RATES_TXT;

	public String getRates() {
		return gen_ZMLS_RATES_TXT;
	}

	public void setRates(String gen_ZMLS_RATES_TXT) {
		this.gen_ZMLS_RATES_TXT = gen_ZMLS_RATES_TXT;
	}

	/**
	 * Column ZEMAIL, slot 35; stored as given, without validation.
	 */
	private String gen_ZEMAIL;

	public String getEmail() {
		return gen_ZEMAIL;
	}

	public void setEmail(String gen_ZEMAIL) {
		this.gen_ZEMAIL = gen_ZEMAIL;
	}

	/**
	 * Column ZWEBSITE, slot 36.
	 */
	private String gen_ZWEBSITE;

	public String getWebsite() {
		return gen_ZWEBSITE;
	}

	public void setWebsite(String gen_ZWEBSITE) {
		this.gen_ZWEBSITE = gen_ZWEBSITE;
	}

	/**
	 * Column ZIMAGE_URL, slot 37; held as a string only, nothing here fetches it.
	 */
	private String gen_ZIMAGE_URL;

	public String getImageUrl() {
		return gen_ZIMAGE_URL;
	}

	public void setImageUrl(String gen_ZIMAGE_URL) {
		this.gen_ZIMAGE_URL = gen_ZIMAGE_URL;
	}

	/**
	 * Column ZCOUNTRY, slot 38.
	 */
	private String gen_ZCOUNTRY;

	public String getCountry() {
		return gen_ZCOUNTRY;
	}

	public void setCountry(String gen_ZCOUNTRY) {
		this.gen_ZCOUNTRY = gen_ZCOUNTRY;
	}

	/**
	 * Column ZPHONE, slot 39; TEXT, so spaces, plus signs and leading zeros are preserved.
	 */
	private String gen_ZPHONE;

	public String getPhone() {
		return gen_ZPHONE;
	}

	public void setPhone(String gen_ZPHONE) {
		this.gen_ZPHONE = gen_ZPHONE;
	}

	/**
	 * Flag column ZWOMEN_PARKING_SPACES, slot 40; it comes after the text columns, so the flags do
	 * not occupy one contiguous run of slots.
	 */
	private boolean gen_ZWOMEN_PARKING_SPACES;

	public boolean isWomenParkingSpaces() {
		return gen_ZWOMEN_PARKING_SPACES;
	}

	public void setWomenParkingSpaces(boolean gen_ZWOMEN_PARKING_SPACES) {
		this.gen_ZWOMEN_PARKING_SPACES = gen_ZWOMEN_PARKING_SPACES;
	}

	/**
	 * Flag column ZPREBOOKINGABLE, slot 41.
	 */
	private boolean gen_ZPREBOOKINGABLE;

	public boolean isPrebookingable() {
		return gen_ZPREBOOKINGABLE;
	}

	public void setPrebookingable(boolean gen_ZPREBOOKINGABLE) {
		this.gen_ZPREBOOKINGABLE = gen_ZPREBOOKINGABLE;
	}

	/**
	 * Column ZURL_PREBOOKING, slot 42; stored independently of the flag at slot 41, with no check
	 * that one implies the other.
	 */
	private String gen_ZURL_PREBOOKING;

	public String getPrebookingUrl() {
		return gen_ZURL_PREBOOKING;
	}

	public void setPrebookingUrl(String gen_ZURL_PREBOOKING) {
		this.gen_ZURL_PREBOOKING = gen_ZURL_PREBOOKING;
	}

	/**
	 * Flag column ZROOFED, slot 43.
	 */
	private boolean gen_ZROOFED;

	public boolean isRoofed() {
		return gen_ZROOFED;
	}

	public void setRoofed(boolean gen_ZROOFED) {
		this.gen_ZROOFED = gen_ZROOFED;
	}

	/**
	 * Column ZLONGITUDE, slot 44, REAL; it defaults to 0.0, which a reader cannot tell apart from
	 * a real zero coordinate.
	 */
	private double gen_ZLONGITUDE;

	public double getLongitude() {
		return gen_ZLONGITUDE;
	}

	public void setLongitude(double gen_ZLONGITUDE) {
		this.gen_ZLONGITUDE = gen_ZLONGITUDE;
	}

	/**
	 * Column ZLATITUDE, slot 45, REAL; stored after longitude in both the table and the slot
	 * order.
	 */
	private double gen_ZLATITUDE;

	public double getLatitude() {
		return gen_ZLATITUDE;
	}

	public void setLatitude(double gen_ZLATITUDE) {
		this.gen_ZLATITUDE = gen_ZLATITUDE;
	}

	/**
	 * Flag column ZGUIDANCE_SYSTEM, slot 46.
	 */
	private boolean gen_ZGUIDANCE_SYSTEM;

	public boolean isGuidanceSystem() {
		return gen_ZGUIDANCE_SYSTEM;
	}

	public void setGuidanceSystem(boolean gen_ZGUIDANCE_SYSTEM) {
		this.gen_ZGUIDANCE_SYSTEM = gen_ZGUIDANCE_SYSTEM;
	}

	/**
	 * Flag column ZLONG_TERM_PARKING, slot 47.
	 */
	private boolean gen_ZLONG_TERM_PARKING;

	public boolean isLongTermParking() {
		return gen_ZLONG_TERM_PARKING;
	}

	public void setLongTermParking(boolean gen_ZLONG_TERM_PARKING) {
		this.gen_ZLONG_TERM_PARKING = gen_ZLONG_TERM_PARKING;
	}

	/**
	 * Column ZURL_LONG_TERM_PARKING, slot 48; independent of the flag at slot 47.
	 */
	private String gen_ZURL_LONG_TERM_PARKING;

	public String getLongTermParkingUrl() {
		return gen_ZURL_LONG_TERM_PARKING;
	}

	public void setLongTermParkingUrl(String gen_ZURL_LONG_TERM_PARKING) {
		this.gen_ZURL_LONG_TERM_PARKING = gen_ZURL_LONG_TERM_PARKING;
	}

	/**
	 * Column ZMLS_RESTRICTIONS_TXT, slot 49, text; the numeric limits are held separately in slots
	 * 55 to 58.
	 */
	private String gen_ZMLS_RESTRICTIONS_TXT;

	public String getRestrictions() {
		return gen_ZMLS_RESTRICTIONS_TXT;
	}

	public void setRestrictions(String gen_ZMLS_RESTRICTIONS_TXT) {
		this.gen_ZMLS_RESTRICTIONS_TXT = gen_ZMLS_RESTRICTIONS_TXT;
	}

	/**
	 * Flag column ZFAVORITE, slot 50; it lives in the same row as the other columns, so
	 * Gen_getValues writes it along with all of them.
	 */
	private boolean gen_ZFAVORITE;

	public boolean isFavorite() {
		return gen_ZFAVORITE;
	}

	public void setFavorite(boolean gen_ZFAVORITE) {
		this.gen_ZFAVORITE = gen_ZFAVORITE;
	}

	/**
	 * Column ZLASTDETAILSFETCHDATEINSECONDS, slot 51, long in an INTEGER column; no unit
	 * conversion happens anywhere in this class.
	 */
	private long gen_ZLASTDETAILSFETCHDATEINSECONDS;

	public long getLastFetchDetailsInS() {
		return gen_ZLASTDETAILSFETCHDATEINSECONDS;
	}

	public void setLastFetchDetailsInS(long gen_ZLASTDETAILSFETCHDATEINSECONDS) {
		this.gen_ZLASTDETAILSFETCHDATEINSECONDS = gen_ZLASTDETAILSFETCHDATEINSECONDS;
	}

	/**
	 * Column ZLASTOCCUPANCYFETCHDATEINSECONDS, slot 52, exposed as getLastFetchCapacityInS and
	 * stored as a plain long.
	 */
	private long gen_ZLASTOCCUPANCYFETCHDATEINSECONDS;

	public long getLastFetchCapacityInS() {
		return gen_ZLASTOCCUPANCYFETCHDATEINSECONDS;
	}

	public void setLastFetchCapacityInS(long gen_ZLASTOCCUPANCYFETCHDATEINSECONDS) {
		this.gen_ZLASTOCCUPANCYFETCHDATEINSECONDS = gen_ZLASTOCCUPANCYFETCHDATEINSECONDS;
	}

	/**
	 * Column ZCAPACITY_ACTUAL_UPDATED_AT, slot 53, stored as TEXT through DATETIME_FORMAT, whose
	 * pattern stops at seconds, so milliseconds are lost on a write and read back.
	 */
	private Date gen_ZCAPACITY_ACTUAL_UPDATED_AT;

	/**
	 * Returns the field's own Date object, so a caller calling setTime on it changes this object's
	 * value too.
	 */
	public Date getLastUpdateCapacity() {
		return gen_ZCAPACITY_ACTUAL_UPDATED_AT;
	}

	public void setLastUpdateCapacity(Date gen_ZCAPACITY_ACTUAL_UPDATED_AT) {
		this.gen_ZCAPACITY_ACTUAL_UPDATED_AT = gen_ZCAPACITY_ACTUAL_UPDATED_AT;
	}

	/**
	 * Column ZUPDATED_AT, slot 54, with the same text date handling; a null value is written as
	 * SQL NULL.
	 */
	private Date gen_ZUPDATED_AT;

	public Date getUpdateDate() {
		return gen_ZUPDATED_AT;
	}

	public void setUpdateDate(Date gen_ZUPDATED_AT) {
		this.gen_ZUPDATED_AT = gen_ZUPDATED_AT;
	}

	/**
	 * Column RESTRICTION_WIDTH, slot 55; this and the next three columns have no Z prefix, unlike
	 * every other column name.
	 */
	private int gen_RESTRICTION_WIDTH;

	/*
	 * (non-Javadoc)
	 * @see com.dravaria.restmycar.data.IParkingUnit#getRestrictionWidth()
	 */
	@Override
	public int getRestrictionWidth() {
		return gen_RESTRICTION_WIDTH;
	}

	public void setRestrictionWidth(int gen_RESTRICTION_WIDTH) {
		this.gen_RESTRICTION_WIDTH = gen_RESTRICTION_WIDTH;
	}



	/**
	 * Column RESTRICTION_HEIGHT, slot 56, an int read with getInt like the capacities.
	 */
	private int gen_RESTRICTION_HEIGHT;

	/*
	 * (non-Javadoc)
	 * @see com.dravaria.restmycar.data.IParkingUnit#getRestrictionHeight()
	 */
	@Override
	public int getRestrictionHeight() {
		return gen_RESTRICTION_HEIGHT;
	}

	public void setRestrictionHeight(int gen_RESTRICTION_HEIGHT) {
		this.gen_RESTRICTION_HEIGHT = gen_RESTRICTION_HEIGHT;
	}



	/**
	 * Column RESTRICTION_LENGTH, slot 57.
	 */
	private int gen_RESTRICTION_LENGTH;

	/*
	 * (non-Javadoc)
	 * @see com.dravaria.restmycar.data.IParkingUnit#getRestrictionLength()
	 */
	@Override
	public int getRestrictionLength() {
		return gen_RESTRICTION_LENGTH;
	}

	public void setRestrictionLength(int gen_RESTRICTION_LENGTH) {
		this.gen_RESTRICTION_LENGTH = gen_RESTRICTION_LENGTH;
	}



	/**
	 * Column RESTRICTION_WEIGHT, slot 58, the highest slot, which is why GEN_COUNT is 59.
	 */
	private int gen_RESTRICTION_WEIGHT;

	/*
	 * (non-Javadoc)
	 * @see com.dravaria.restmycar.data.IParkingUnit#getRestrictionWeight()
	 */
	@Override
	public int getRestrictionWeight() {
		return gen_RESTRICTION_WEIGHT;
	}

	public void setRestrictionWeight(int gen_RESTRICTION_WEIGHT) {
		this.gen_RESTRICTION_WEIGHT = gen_RESTRICTION_WEIGHT;
	}


	/**
	 * Column names used by every conversion method; each must match the name in GEN_CREATE
	 * exactly, because Gen_columnIndices looks columns up by these strings and Gen_getValues uses
	 * them as ContentValues keys.
	 */
	public static final String GEN_FIELD_ZCAPACITY_ACTUAL_UPDATED_AT = "ZCAPACITY_ACTUAL_UPDATED_AT";
	public static final String GEN_FIELD_RESTRICTION_LENGTH = "RESTRICTION_LENGTH";
	public static final String GEN_FIELD_ZURL_LONG_TERM_PARKING = "ZURL_LONG_TERM_PARKING";
	public static final String GEN_FIELD_ZCITY = "ZCITY";
	public static final String GEN_FIELD_ZLASTDETAILSFETCHDATEINSECONDS = "ZLASTDETAILSFETCHDATEINSECONDS";
	public static final String GEN_FIELD_ZPAYMENT_EC = "ZPAYMENT_EC";
	public static final String GEN_FIELD_ZDISABLED_PARKING_SPACES = "ZDISABLED_PARKING_SPACES";
	/**
	 * Kept in the lower-case form; Gen_columnIndices tries the upper-case "_ID" only when a lookup
	 * with this name returns -1.
	 */
	public static final String GEN_FIELD__ID = "_id";
	public static final String GEN_FIELD_ZFAVORITE = "ZFAVORITE";
	public static final String GEN_FIELD_ZCAPACITY_ACTUAL = "ZCAPACITY_ACTUAL";
	public static final String GEN_FIELD_RESTRICTION_HEIGHT = "RESTRICTION_HEIGHT";
	public static final String GEN_FIELD_ZCAPACITY_TRUCK = "ZCAPACITY_TRUCK";
	public static final String GEN_FIELD_ZMLS_OPENING_TIMES_TXT = "ZMLS_OPENING_TIMES_TXT";
	public static final String GEN_FIELD_ZNAME = "ZNAME";
	public static final String GEN_FIELD_ZBICYLCE = "ZBICYLCE";
	public static final String GEN_FIELD_ZCOUNTRY = "ZCOUNTRY";
	public static final String GEN_FIELD_ZPAYMENT_PAYPAL = "ZPAYMENT_PAYPAL";
	public static final String GEN_FIELD_ZPAYMENT_MOBILE = "ZPAYMENT_MOBILE";
	public static final String GEN_FIELD_ZPAYMENT_WIENMOBIL = "ZPAYMENT_WIENMOBIL";
	public static final String GEN_FIELD_ZSTORK_PARKING_SPACES = "ZSTORK_PARKING_SPACES";
	public static final String GEN_FIELD_ZMLS_DESCRIPTION = "ZMLS_DESCRIPTION";
	public static final String GEN_FIELD_ZCAPACITY_MOTORCYCLE = "ZCAPACITY_MOTORCYCLE";
	public static final String GEN_FIELD_RESTRICTION_WEIGHT = "RESTRICTION_WEIGHT";
	public static final String GEN_FIELD_ZPREBOOKINGABLE = "ZPREBOOKINGABLE";
	public static final String GEN_FIELD_ZLATITUDE = "ZLATITUDE";
	public static final String GEN_FIELD_ZSURVEILLANCE = "ZSURVEILLANCE";
	public static final String GEN_FIELD_ZPUBLIC_RESTROOMS = "ZPUBLIC_RESTROOMS";
	public static final String GEN_FIELD_RESTRICTION_WIDTH = "RESTRICTION_WIDTH";
	public static final String GEN_FIELD_ZOCCUPANCY = "ZOCCUPANCY";
	public static final String GEN_FIELD_ZLONG_TERM_PARKING = "ZLONG_TERM_PARKING";
	public static final String GEN_FIELD_ZPAYMENT_MASTERCARD = "ZPAYMENT_MASTERCARD";
	public static final String GEN_FIELD_ZPAYMENT_PRE = "ZPAYMENT_PRE";
	public static final String GEN_FIELD_ZPHONE = "ZPHONE";
	public static final String GEN_FIELD_ZLONGITUDE = "ZLONGITUDE";
	public static final String GEN_FIELD_ZROOFED = "ZROOFED";
	public static final String GEN_FIELD_ZELECTRIC_CAR_CHARGING = "ZELECTRIC_CAR_CHARGING";
	public static final String GEN_FIELD_ZIMAGE_URL = "ZIMAGE_URL";
	public static final String GEN_FIELD_ZWARM_CAR_PARK = "ZWARM_CAR_PARK";
	public static final String GEN_FIELD_ZUPDATED_AT = "ZUPDATED_AT";
	public static final String GEN_FIELD_ZELEVATOR = "ZELEVATOR";
	public static final String GEN_FIELD_ZMOTORCYCLE = "ZMOTORCYCLE";
	public static final String GEN_FIELD_ZPAYMENT_VISA = "ZPAYMENT_VISA";
	public static final String GEN_FIELD_ZMLS_RESTRICTIONS_TXT = "ZMLS_RESTRICTIONS_TXT";
	public static final String GEN_FIELD_ZPAYMENT_CASH = "ZPAYMENT_CASH";
	public static final String GEN_FIELD_ZWOMEN_PARKING_SPACES = "ZWOMEN_PARKING_SPACES";
	public static final String GEN_FIELD_ZPAYMENT_DINERS = "ZPAYMENT_DINERS";
	public static final String GEN_FIELD_ZURL_PREBOOKING = "ZURL_PREBOOKING";
	public static final String GEN_FIELD_ZMLS_ADDRESS_COMMENTS_TXT = "ZMLS_ADDRESS_COMMENTS_TXT";
	public static final String GEN_FIELD_ZZIP = "ZZIP";
	public static final String GEN_FIELD_ZWEBSITE = "ZWEBSITE";
	public static final String GEN_FIELD_ZSTREET1 = "ZSTREET1";
	public static final String GEN_FIELD_ZEMAIL = "ZEMAIL";
	public static final String GEN_FIELD_ZSTATUS = "ZSTATUS";
	public static final String GEN_FIELD_ZLASTOCCUPANCYFETCHDATEINSECONDS = "ZLASTOCCUPANCYFETCHDATEINSECONDS";
	public static final String GEN_FIELD_ZMLS_RATES_TXT = "ZMLS_RATES_TXT";
	public static final String GEN_FIELD_ZCAPACITY_TOTAL = "ZCAPACITY_TOTAL";
	public static final String GEN_FIELD_ZPAYMENT_AMEX = "ZPAYMENT_AMEX";
	public static final String GEN_FIELD_ZVALET_PARKING = "ZVALET_PARKING";
	public static final String GEN_FIELD_ZGUIDANCE_SYSTEM = "ZGUIDANCE_SYSTEM";

	/**
	 * Slots in the array from Gen_columnIndices, not cursor positions; they cover 0 to 58 without
	 * gaps and follow the column order of GEN_CREATE, so a new column needs the next free slot and
	 * a GEN_COUNT raised by one.
	 */
	public static final int GEN_ID_ZCAPACITY_ACTUAL_UPDATED_AT = 53;
	public static final int GEN_ID_RESTRICTION_LENGTH = 57;
	public static final int GEN_ID_ZURL_LONG_TERM_PARKING = 48;
	public static final int GEN_ID_ZCITY = 30;
	public static final int GEN_ID_ZLASTDETAILSFETCHDATEINSECONDS = 51;
	public static final int GEN_ID_ZPAYMENT_EC = 17;
	public static final int GEN_ID_ZDISABLED_PARKING_SPACES = 5;
	public static final int GEN_ID__ID = 0;
	public static final int GEN_ID_ZFAVORITE = 50;
	public static final int GEN_ID_ZCAPACITY_ACTUAL = 1;
	public static final int GEN_ID_RESTRICTION_HEIGHT = 56;
	public static final int GEN_ID_ZCAPACITY_TRUCK = 3;
	public static final int GEN_ID_ZMLS_OPENING_TIMES_TXT = 33;
	public static final int GEN_ID_ZNAME = 25;
	public static final int GEN_ID_ZBICYLCE = 11;
	public static final int GEN_ID_ZCOUNTRY = 38;
	public static final int GEN_ID_ZPAYMENT_PAYPAL = 22;
	public static final int GEN_ID_ZPAYMENT_MOBILE = 23;
	public static final int GEN_ID_ZPAYMENT_WIENMOBIL = 24;
	public static final int GEN_ID_ZSTORK_PARKING_SPACES = 9;
	public static final int GEN_ID_ZMLS_DESCRIPTION = 32;
	public static final int GEN_ID_ZCAPACITY_MOTORCYCLE = 4;
	public static final int GEN_ID_RESTRICTION_WEIGHT = 58;
	public static final int GEN_ID_ZPREBOOKINGABLE = 41;
	public static final int GEN_ID_ZLATITUDE = 45;
	public static final int GEN_ID_ZSURVEILLANCE = 6;
	public static final int GEN_ID_ZPUBLIC_RESTROOMS = 10;
	public static final int GEN_ID_RESTRICTION_WIDTH = 55;
	public static final int GEN_ID_ZOCCUPANCY = 29;
	public static final int GEN_ID_ZLONG_TERM_PARKING = 47;
	public static final int GEN_ID_ZPAYMENT_MASTERCARD = 19;
	public static final int GEN_ID_ZPAYMENT_PRE = 18;
	public static final int GEN_ID_ZPHONE = 39;
	public static final int GEN_ID_ZLONGITUDE = 44;
	public static final int GEN_ID_ZROOFED = 43;
	public static final int GEN_ID_ZELECTRIC_CAR_CHARGING = 7;
	public static final int GEN_ID_ZIMAGE_URL = 37;
	public static final int GEN_ID_ZWARM_CAR_PARK = 14;
	public static final int GEN_ID_ZUPDATED_AT = 54;
	public static final int GEN_ID_ZELEVATOR = 8;
	public static final int GEN_ID_ZMOTORCYCLE = 13;
	public static final int GEN_ID_ZPAYMENT_VISA = 20;
	public static final int GEN_ID_ZMLS_RESTRICTIONS_TXT = 49;
	public static final int GEN_ID_ZPAYMENT_CASH = 16;
	public static final int GEN_ID_ZWOMEN_PARKING_SPACES = 40;
	public static final int GEN_ID_ZPAYMENT_DINERS = 21;
	public static final int GEN_ID_ZURL_PREBOOKING = 42;
	public static final int GEN_ID_ZMLS_ADDRESS_COMMENTS_TXT = 31;
	public static final int GEN_ID_ZZIP = 28;
	public static final int GEN_ID_ZWEBSITE = 36;
	public static final int GEN_ID_ZSTREET1 = 27;
	public static final int GEN_ID_ZEMAIL = 35;
	public static final int GEN_ID_ZSTATUS = 26;
	public static final int GEN_ID_ZLASTOCCUPANCYFETCHDATEINSECONDS = 52;
	public static final int GEN_ID_ZMLS_RATES_TXT = 34;
	public static final int GEN_ID_ZCAPACITY_TOTAL = 2;
	public static final int GEN_ID_ZPAYMENT_AMEX = 15;
	public static final int GEN_ID_ZVALET_PARKING = 12;
	public static final int GEN_ID_ZGUIDANCE_SYSTEM = 46;
  
  
      /**
       * One format shared by every instance and by both conversion directions, so assigning
       * another format here changes how all dates are written and parsed; no time zone is set, so
       * the text is in the JVM default zone and carries no offset.
       */
      public static DateFormat DATETIME_FORMAT;
      
      static {
      	// Locale.ENGLISH fixes digits and separators regardless of the device locale, so text
      	// written under one locale parses under another.
      	DATETIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
      	}

  /**
   * The same name appears as literal text inside GEN_CREATE rather than through this constant, so
   * both must be changed together.
   */
  public static final String GEN_TABLE_NAME = "ZPARKINGUNIT";
  /**
   * Length of the array built by Gen_columnIndices; it must equal the largest GEN_ID_ value plus
   * one (58 + 1 = 59), or writing the last slot throws ArrayIndexOutOfBoundsException.
   */
  public static final int GEN_COUNT = 59;
  /**
   * Only _id has a constraint: INTEGER PRIMARY KEY AUTOINCREMENT makes it the rowid and keeps
   * SQLite from reusing deleted keys; flags and counts are INTEGER, coordinates REAL, and text
   * fields and both dates TEXT.
   */
  public static String GEN_CREATE = "CREATE TABLE ZPARKINGUNIT (_id "+
 "INTEGER PRIMARY KEY AUTOINCREMENT"+
 ",ZCAPACITY_ACTUAL "+
 "INTEGER"+
 ",ZCAPACITY_TOTAL "+
 "INTEGER"+
 ",ZCAPACITY_TRUCK "+
 "INTEGER"+
 ",ZCAPACITY_MOTORCYCLE "+
 "INTEGER"+
 ",ZDISABLED_PARKING_SPACES "+
 "INTEGER"+
 ",ZSURVEILLANCE "+
 "INTEGER"+
 ",ZELECTRIC_CAR_CHARGING "+
 "INTEGER"+
 ",ZELEVATOR "+
 "INTEGER"+
 ",ZSTORK_PARKING_SPACES "+
 "INTEGER"+
 ",ZPUBLIC_RESTROOMS "+
 "INTEGER"+
 ",ZBICYLCE "+
 "INTEGER"+
 ",ZVALET_PARKING "+
 "INTEGER"+
 ",ZMOTORCYCLE "+
 "INTEGER"+
 ",ZWARM_CAR_PARK "+
 "INTEGER"+
 ",ZPAYMENT_AMEX "+
 "INTEGER"+
 ",ZPAYMENT_CASH "+
 "INTEGER"+
 ",ZPAYMENT_EC "+
 "INTEGER"+
 ",ZPAYMENT_PRE "+
 "INTEGER"+
 ",ZPAYMENT_MASTERCARD "+
 "INTEGER"+
 ",ZPAYMENT_VISA "+
 "INTEGER"+
 ",ZPAYMENT_DINERS "+
 "INTEGER"+
 ",ZPAYMENT_PAYPAL "+
 "INTEGER"+
 ",ZPAYMENT_MOBILE "+
 "INTEGER"+
 ",ZPAYMENT_WIENMOBIL "+
 "INTEGER"+
 ",ZNAME "+
 "TEXT"+
 ",ZSTATUS "+
 "TEXT"+
 ",ZSTREET1 "+
 "TEXT"+
 ",ZZIP "+
 "TEXT"+
 ",ZOCCUPANCY "+
 "TEXT"+
 ",ZCITY "+
 "TEXT"+
 ",ZMLS_ADDRESS_COMMENTS_TXT "+
 "TEXT"+
 ",ZMLS_DESCRIPTION "+
 "TEXT"+
 ",ZMLS_OPENING_TIMES_TXT "+
 "TEXT"+
 ",ZMLS_RATES_TXT "+
 "TEXT"+
 ",ZEMAIL "+
 "TEXT"+
 ",ZWEBSITE "+
 "TEXT"+
 ",ZIMAGE_URL "+
 "TEXT"+
 ",ZCOUNTRY "+
 "TEXT"+
 ",ZPHONE "+
 "TEXT"+
 ",ZWOMEN_PARKING_SPACES "+
 "INTEGER"+
 ",ZPREBOOKINGABLE "+
 "INTEGER"+
 ",ZURL_PREBOOKING "+
 "TEXT"+
 ",ZROOFED "+
 "INTEGER"+
 ",ZLONGITUDE "+
 "REAL"+
 ",ZLATITUDE "+
 "REAL"+
 ",ZGUIDANCE_SYSTEM "+
 "INTEGER"+
 ",ZLONG_TERM_PARKING "+
 "INTEGER"+
 ",ZURL_LONG_TERM_PARKING "+
 "TEXT"+
 ",ZMLS_RESTRICTIONS_TXT "+
 "TEXT"+
 ",ZFAVORITE "+
 "INTEGER"+
 ",ZLASTDETAILSFETCHDATEINSECONDS "+
 "INTEGER"+
 ",ZLASTOCCUPANCYFETCHDATEINSECONDS "+
 "INTEGER"+
 ",ZCAPACITY_ACTUAL_UPDATED_AT "+
 "TEXT"+
 ",ZUPDATED_AT "+
 "TEXT"+
 ",RESTRICTION_WIDTH "+
 "INTEGER"+
 ",RESTRICTION_HEIGHT "+
 "INTEGER"+
 ",RESTRICTION_LENGTH "+
 "INTEGER"+
 ",RESTRICTION_WEIGHT "+
 "INTEGER"+
 ")";

    /**
      Create values block with all fields of this object.
      Null text and date fields are stored as explicit nulls.
    */
    public ContentValues Gen_getValues()
    {
      // Builds a fresh block on each call with exactly 59 keys, one per column in slot order;
      // nothing is left out, so using it for an update overwrites every column of the row.
      ContentValues result = new ContentValues();
      // The key goes in as text too, so whatever id this object holds is written with the row; a
      // fresh object writes "0".
      result.put(GEN_FIELD__ID, Long.toString(gen__id));
// Counts are written as decimal strings, a total of 120 becoming "120"; in the INTEGER columns of
// GEN_CREATE, SQLite's type affinity stores such text as an integer.
result.put(GEN_FIELD_ZCAPACITY_ACTUAL, Integer.toString(gen_ZCAPACITY_ACTUAL));
result.put(GEN_FIELD_ZCAPACITY_TOTAL, Integer.toString(gen_ZCAPACITY_TOTAL));
result.put(GEN_FIELD_ZCAPACITY_TRUCK, Integer.toString(gen_ZCAPACITY_TRUCK));
result.put(GEN_FIELD_ZCAPACITY_MOTORCYCLE, Integer.toString(gen_ZCAPACITY_MOTORCYCLE));
// Flags become "1" or "0", matching the nonzero test both Gen_populate methods apply on the way
// back.
result.put(GEN_FIELD_ZDISABLED_PARKING_SPACES, gen_ZDISABLED_PARKING_SPACES ? "1" : "0");
result.put(GEN_FIELD_ZSURVEILLANCE, gen_ZSURVEILLANCE ? "1" : "0");
result.put(GEN_FIELD_ZELECTRIC_CAR_CHARGING, gen_ZELECTRIC_CAR_CHARGING ? "1" : "0");
result.put(GEN_FIELD_ZELEVATOR, gen_ZELEVATOR ? "1" : "0");
result.put(GEN_FIELD_ZSTORK_PARKING_SPACES, gen_ZSTORK_PARKING_SPACES ? "1" : "0");
result.put(GEN_FIELD_ZPUBLIC_RESTROOMS, gen_ZPUBLIC_RESTROOMS ? "1" : "0");
result.put(GEN_FIELD_ZBICYLCE, gen_ZBICYLCE ? "1" : "0");
result.put(GEN_FIELD_ZVALET_PARKING, gen_ZVALET_PARKING ? "1" : "0");
result.put(GEN_FIELD_ZMOTORCYCLE, gen_ZMOTORCYCLE ? "1" : "0");
result.put(GEN_FIELD_ZWARM_CAR_PARK, gen_ZWARM_CAR_PARK ? "1" : "0");
result.put(GEN_FIELD_ZPAYMENT_AMEX, gen_ZPAYMENT_AMEX ? "1" : "0");
result.put(GEN_FIELD_ZPAYMENT_CASH, gen_ZPAYMENT_CASH ? "1" : "0");
result.put(GEN_FIELD_ZPAYMENT_EC, gen_ZPAYMENT_EC ? "1" : "0");
result.put(GEN_FIELD_ZPAYMENT_PRE, gen_ZPAYMENT_PRE ? "1" : "0");
result.put(GEN_FIELD_ZPAYMENT_MASTERCARD, gen_ZPAYMENT_MASTERCARD ? "1" : "0");
result.put(GEN_FIELD_ZPAYMENT_VISA, gen_ZPAYMENT_VISA ? "1" : "0");
// The mixed-case field is paired with the upper-case key here, and the Paypal, Mobile and
// WienMobil lines below pair the same way.
result.put(GEN_FIELD_ZPAYMENT_DINERS, gen_ZPAYMENT_Diners ? "1" : "0");
result.put(GEN_FIELD_ZPAYMENT_PAYPAL, gen_ZPAYMENT_Paypal ? "1" : "0");
result.put(GEN_FIELD_ZPAYMENT_MOBILE, gen_ZPAYMENT_Mobile ? "1" : "0");
result.put(GEN_FIELD_ZPAYMENT_WIENMOBIL, gen_ZPAYMENT_WienMobil ? "1" : "0");
// Text fields use putNull instead of skipping the key, so a null name clears the stored column
// rather than leaving old text, and Gen_populate(ContentValues) reads it back as null.
if(gen_ZNAME!=null)
result.put(GEN_FIELD_ZNAME, gen_ZNAME);
else result.putNull(GEN_FIELD_ZNAME);
if(gen_ZSTATUS!=null)
result.put(GEN_FIELD_ZSTATUS, gen_ZSTATUS);
else result.putNull(GEN_FIELD_ZSTATUS);
if(gen_ZSTREET1!=null)
result.put(GEN_FIELD_ZSTREET1, gen_ZSTREET1);
else result.putNull(GEN_FIELD_ZSTREET1);
if(gen_ZZIP!=null)
result.put(GEN_FIELD_ZZIP, gen_ZZIP);
else result.putNull(GEN_FIELD_ZZIP);
if(gen_ZOCCUPANCY!=null)
result.put(GEN_FIELD_ZOCCUPANCY, gen_ZOCCUPANCY);
else result.putNull(GEN_FIELD_ZOCCUPANCY);
if(gen_ZCITY!=null)
result.put(GEN_FIELD_ZCITY, gen_ZCITY);
else result.putNull(GEN_FIELD_ZCITY);
if(gen_ZMLS_ADDRESS_COMMENTS_TXT!=null)
result.put(GEN_FIELD_ZMLS_ADDRESS_COMMENTS_TXT, gen_ZMLS_ADDRESS_COMMENTS_TXT);
else result.putNull(GEN_FIELD_ZMLS_ADDRESS_COMMENTS_TXT);
if(gen_ZMLS_DESCRIPTION!=null)
result.put(GEN_FIELD_ZMLS_DESCRIPTION, gen_ZMLS_DESCRIPTION);
else result.putNull(GEN_FIELD_ZMLS_DESCRIPTION);
if(gen_ZMLS_OPENING_TIMES_TXT!=null)
result.put(GEN_FIELD_ZMLS_OPENING_TIMES_TXT, gen_ZMLS_OPENING_TIMES_TXT);
else result.putNull(GEN_FIELD_ZMLS_OPENING_TIMES_TXT);
if(gen_ZMLS_RATES_TXT!=null)
result.put(GEN_FIELD_ZMLS_RATES_TXT, gen_ZMLS_RATES_TXT);
else result.putNull(GEN_FIELD_ZMLS_RATES_TXT);
if(gen_ZEMAIL!=null)
result.put(GEN_FIELD_ZEMAIL, gen_ZEMAIL);
else result.putNull(GEN_FIELD_ZEMAIL);
if(gen_ZWEBSITE!=null)
result.put(GEN_FIELD_ZWEBSITE, gen_ZWEBSITE);
else result.putNull(GEN_FIELD_ZWEBSITE);
if(gen_ZIMAGE_URL!=null)
result.put(GEN_FIELD_ZIMAGE_URL, gen_ZIMAGE_URL);
else result.putNull(GEN_FIELD_ZIMAGE_URL);
if(gen_ZCOUNTRY!=null)
result.put(GEN_FIELD_ZCOUNTRY, gen_ZCOUNTRY);
else result.putNull(GEN_FIELD_ZCOUNTRY);
if(gen_ZPHONE!=null)
result.put(GEN_FIELD_ZPHONE, gen_ZPHONE);
else result.putNull(GEN_FIELD_ZPHONE);
// Flags and text interleave here only because the puts follow slot order, 40 to 43.
result.put(GEN_FIELD_ZWOMEN_PARKING_SPACES, gen_ZWOMEN_PARKING_SPACES ? "1" : "0");
result.put(GEN_FIELD_ZPREBOOKINGABLE, gen_ZPREBOOKINGABLE ? "1" : "0");
if(gen_ZURL_PREBOOKING!=null)
result.put(GEN_FIELD_ZURL_PREBOOKING, gen_ZURL_PREBOOKING);
else result.putNull(GEN_FIELD_ZURL_PREBOOKING);
result.put(GEN_FIELD_ZROOFED, gen_ZROOFED ? "1" : "0");
// Coordinates go out through Double.toString, 12.5 becoming "12.5", with very small or large
// magnitudes in exponent form such as "1.0E-5", which getAsDouble and REAL affinity both accept.
result.put(GEN_FIELD_ZLONGITUDE, Double.toString(gen_ZLONGITUDE));
result.put(GEN_FIELD_ZLATITUDE, Double.toString(gen_ZLATITUDE));
result.put(GEN_FIELD_ZGUIDANCE_SYSTEM, gen_ZGUIDANCE_SYSTEM ? "1" : "0");
result.put(GEN_FIELD_ZLONG_TERM_PARKING, gen_ZLONG_TERM_PARKING ? "1" : "0");
if(gen_ZURL_LONG_TERM_PARKING!=null)
result.put(GEN_FIELD_ZURL_LONG_TERM_PARKING, gen_ZURL_LONG_TERM_PARKING);
else result.putNull(GEN_FIELD_ZURL_LONG_TERM_PARKING);
if(gen_ZMLS_RESTRICTIONS_TXT!=null)
result.put(GEN_FIELD_ZMLS_RESTRICTIONS_TXT, gen_ZMLS_RESTRICTIONS_TXT);
else result.putNull(GEN_FIELD_ZMLS_RESTRICTIONS_TXT);
result.put(GEN_FIELD_ZFAVORITE, gen_ZFAVORITE ? "1" : "0");
// Fetch timestamps are written as given; whatever scale the setters received is the scale stored.
result.put(GEN_FIELD_ZLASTDETAILSFETCHDATEINSECONDS, Long.toString(gen_ZLASTDETAILSFETCHDATEINSECONDS));
result.put(GEN_FIELD_ZLASTOCCUPANCYFETCHDATEINSECONDS, Long.toString(gen_ZLASTOCCUPANCYFETCHDATEINSECONDS));
// A date is formatted to second precision in the default time zone, so reading it back can differ
// from the original by up to 999 milliseconds.
if(gen_ZCAPACITY_ACTUAL_UPDATED_AT!=null)
result.put(GEN_FIELD_ZCAPACITY_ACTUAL_UPDATED_AT, DATETIME_FORMAT.format(gen_ZCAPACITY_ACTUAL_UPDATED_AT));
else result.putNull(GEN_FIELD_ZCAPACITY_ACTUAL_UPDATED_AT);
if(gen_ZUPDATED_AT!=null)
result.put(GEN_FIELD_ZUPDATED_AT, DATETIME_FORMAT.format(gen_ZUPDATED_AT));
else result.putNull(GEN_FIELD_ZUPDATED_AT);
// The four restriction sizes close the block, slots 55 to 58, in the same decimal-text form as the
// capacities.
result.put(GEN_FIELD_RESTRICTION_WIDTH, Integer.toString(gen_RESTRICTION_WIDTH));
result.put(GEN_FIELD_RESTRICTION_HEIGHT, Integer.toString(gen_RESTRICTION_HEIGHT));
result.put(GEN_FIELD_RESTRICTION_LENGTH, Integer.toString(gen_RESTRICTION_LENGTH));
result.put(GEN_FIELD_RESTRICTION_WEIGHT, Integer.toString(gen_RESTRICTION_WEIGHT));
      // The block is not kept by this object, so the caller may change it freely.
      return result;
    }

    /**
      Return string table name */
    public String Gen_tableName()
    {
      // Returns the constant, letting callers reach the table name through an instance without
      // naming the class.
      return GEN_TABLE_NAME;
    }

    /**
      Retrieve indices into field array of specified
      cursor for this object's fields */
    public int[] Gen_columnIndices(Cursor cursor)
    {
      // Each slot, numbered by GEN_ID_, gets the cursor position of its column or -1 when
      // getColumnIndex finds no such column; build this once per cursor and pass it to
      // Gen_populate for every row, so names are resolved once instead of per row.
      int[] result = new int[GEN_COUNT];
      // The cursor's column order does not matter: a query returning just _id and ZNAME as columns
      // 0 and 1 gives result[0]=0 and result[25]=1, and the other 57 slots hold -1.
      result[GEN_ID__ID] = cursor.getColumnIndex(GEN_FIELD__ID);
			// Second try for the key under the upper-case name; if this also returns -1 the slot
			// stays -1 and Gen_populate skips the id.
			if(result[GEN_ID__ID] == -1) result[GEN_ID__ID] = cursor.getColumnIndex("_ID");
result[GEN_ID_ZCAPACITY_ACTUAL] = cursor.getColumnIndex(GEN_FIELD_ZCAPACITY_ACTUAL);
result[GEN_ID_ZCAPACITY_TOTAL] = cursor.getColumnIndex(GEN_FIELD_ZCAPACITY_TOTAL);
result[GEN_ID_ZCAPACITY_TRUCK] = cursor.getColumnIndex(GEN_FIELD_ZCAPACITY_TRUCK);
result[GEN_ID_ZCAPACITY_MOTORCYCLE] = cursor.getColumnIndex(GEN_FIELD_ZCAPACITY_MOTORCYCLE);
result[GEN_ID_ZDISABLED_PARKING_SPACES] = cursor.getColumnIndex(GEN_FIELD_ZDISABLED_PARKING_SPACES);
result[GEN_ID_ZSURVEILLANCE] = cursor.getColumnIndex(GEN_FIELD_ZSURVEILLANCE);
result[GEN_ID_ZELECTRIC_CAR_CHARGING] = cursor.getColumnIndex(GEN_FIELD_ZELECTRIC_CAR_CHARGING);
result[GEN_ID_ZELEVATOR] = cursor.getColumnIndex(GEN_FIELD_ZELEVATOR);
result[GEN_ID_ZSTORK_PARKING_SPACES] = cursor.getColumnIndex(GEN_FIELD_ZSTORK_PARKING_SPACES);
result[GEN_ID_ZPUBLIC_RESTROOMS] = cursor.getColumnIndex(GEN_FIELD_ZPUBLIC_RESTROOMS);
result[GEN_ID_ZBICYLCE] = cursor.getColumnIndex(GEN_FIELD_ZBICYLCE);
result[GEN_ID_ZVALET_PARKING] = cursor.getColumnIndex(GEN_FIELD_ZVALET_PARKING);
result[GEN_ID_ZMOTORCYCLE] = cursor.getColumnIndex(GEN_FIELD_ZMOTORCYCLE);
result[GEN_ID_ZWARM_CAR_PARK] = cursor.getColumnIndex(GEN_FIELD_ZWARM_CAR_PARK);
result[GEN_ID_ZPAYMENT_AMEX] = cursor.getColumnIndex(GEN_FIELD_ZPAYMENT_AMEX);
result[GEN_ID_ZPAYMENT_CASH] = cursor.getColumnIndex(GEN_FIELD_ZPAYMENT_CASH);
result[GEN_ID_ZPAYMENT_EC] = cursor.getColumnIndex(GEN_FIELD_ZPAYMENT_EC);
result[GEN_ID_ZPAYMENT_PRE] = cursor.getColumnIndex(GEN_FIELD_ZPAYMENT_PRE);
result[GEN_ID_ZPAYMENT_MASTERCARD] = cursor.getColumnIndex(GEN_FIELD_ZPAYMENT_MASTERCARD);
result[GEN_ID_ZPAYMENT_VISA] = cursor.getColumnIndex(GEN_FIELD_ZPAYMENT_VISA);
result[GEN_ID_ZPAYMENT_DINERS] = cursor.getColumnIndex(GEN_FIELD_ZPAYMENT_DINERS);
result[GEN_ID_ZPAYMENT_PAYPAL] = cursor.getColumnIndex(GEN_FIELD_ZPAYMENT_PAYPAL);
result[GEN_ID_ZPAYMENT_MOBILE] = cursor.getColumnIndex(GEN_FIELD_ZPAYMENT_MOBILE);
result[GEN_ID_ZPAYMENT_WIENMOBIL] = cursor.getColumnIndex(GEN_FIELD_ZPAYMENT_WIENMOBIL);
result[GEN_ID_ZNAME] = cursor.getColumnIndex(GEN_FIELD_ZNAME);
result[GEN_ID_ZSTATUS] = cursor.getColumnIndex(GEN_FIELD_ZSTATUS);
result[GEN_ID_ZSTREET1] = cursor.getColumnIndex(GEN_FIELD_ZSTREET1);
result[GEN_ID_ZZIP] = cursor.getColumnIndex(GEN_FIELD_ZZIP);
result[GEN_ID_ZOCCUPANCY] = cursor.getColumnIndex(GEN_FIELD_ZOCCUPANCY);
result[GEN_ID_ZCITY] = cursor.getColumnIndex(GEN_FIELD_ZCITY);
result[GEN_ID_ZMLS_ADDRESS_COMMENTS_TXT] = cursor.getColumnIndex(GEN_FIELD_ZMLS_ADDRESS_COMMENTS_TXT);
result[GEN_ID_ZMLS_DESCRIPTION] = cursor.getColumnIndex(GEN_FIELD_ZMLS_DESCRIPTION);
result[GEN_ID_ZMLS_OPENING_TIMES_TXT] = cursor.getColumnIndex(GEN_FIELD_ZMLS_OPENING_TIMES_TXT);
result[GEN_ID_ZMLS_RATES_TXT] = cursor.getColumnIndex(GEN_FIELD_ZMLS_RATES_TXT);
result[GEN_ID_ZEMAIL] = cursor.getColumnIndex(GEN_FIELD_ZEMAIL);
result[GEN_ID_ZWEBSITE] = cursor.getColumnIndex(GEN_FIELD_ZWEBSITE);
result[GEN_ID_ZIMAGE_URL] = cursor.getColumnIndex(GEN_FIELD_ZIMAGE_URL);
result[GEN_ID_ZCOUNTRY] = cursor.getColumnIndex(GEN_FIELD_ZCOUNTRY);
result[GEN_ID_ZPHONE] = cursor.getColumnIndex(GEN_FIELD_ZPHONE);
result[GEN_ID_ZWOMEN_PARKING_SPACES] = cursor.getColumnIndex(GEN_FIELD_ZWOMEN_PARKING_SPACES);
result[GEN_ID_ZPREBOOKINGABLE] = cursor.getColumnIndex(GEN_FIELD_ZPREBOOKINGABLE);
result[GEN_ID_ZURL_PREBOOKING] = cursor.getColumnIndex(GEN_FIELD_ZURL_PREBOOKING);
result[GEN_ID_ZROOFED] = cursor.getColumnIndex(GEN_FIELD_ZROOFED);
result[GEN_ID_ZLONGITUDE] = cursor.getColumnIndex(GEN_FIELD_ZLONGITUDE);
result[GEN_ID_ZLATITUDE] = cursor.getColumnIndex(GEN_FIELD_ZLATITUDE);
result[GEN_ID_ZGUIDANCE_SYSTEM] = cursor.getColumnIndex(GEN_FIELD_ZGUIDANCE_SYSTEM);
result[GEN_ID_ZLONG_TERM_PARKING] = cursor.getColumnIndex(GEN_FIELD_ZLONG_TERM_PARKING);
result[GEN_ID_ZURL_LONG_TERM_PARKING] = cursor.getColumnIndex(GEN_FIELD_ZURL_LONG_TERM_PARKING);
result[GEN_ID_ZMLS_RESTRICTIONS_TXT] = cursor.getColumnIndex(GEN_FIELD_ZMLS_RESTRICTIONS_TXT);
result[GEN_ID_ZFAVORITE] = cursor.getColumnIndex(GEN_FIELD_ZFAVORITE);
result[GEN_ID_ZLASTDETAILSFETCHDATEINSECONDS] = cursor.getColumnIndex(GEN_FIELD_ZLASTDETAILSFETCHDATEINSECONDS);
result[GEN_ID_ZLASTOCCUPANCYFETCHDATEINSECONDS] = cursor.getColumnIndex(GEN_FIELD_ZLASTOCCUPANCYFETCHDATEINSECONDS);
result[GEN_ID_ZCAPACITY_ACTUAL_UPDATED_AT] = cursor.getColumnIndex(GEN_FIELD_ZCAPACITY_ACTUAL_UPDATED_AT);
result[GEN_ID_ZUPDATED_AT] = cursor.getColumnIndex(GEN_FIELD_ZUPDATED_AT);
result[GEN_ID_RESTRICTION_WIDTH] = cursor.getColumnIndex(GEN_FIELD_RESTRICTION_WIDTH);
result[GEN_ID_RESTRICTION_HEIGHT] = cursor.getColumnIndex(GEN_FIELD_RESTRICTION_HEIGHT);
result[GEN_ID_RESTRICTION_LENGTH] = cursor.getColumnIndex(GEN_FIELD_RESTRICTION_LENGTH);
result[GEN_ID_RESTRICTION_WEIGHT] = cursor.getColumnIndex(GEN_FIELD_RESTRICTION_WEIGHT);
      // Every slot has been assigned, so none is left at the array default of 0, which would
      // otherwise point at the cursor's first column.
      return result;
    }

    /**
      Store data of current cursor row, using the specified column indices, into
      this object's fields
    */
    public void Gen_populate(Cursor cursor, int[] columnIndices)
    {
      // Each field is copied only when its slot is not negative and the cell is not SQL NULL;
      // otherwise the field keeps its current value, so reusing one object for several rows
      // carries the previous row's value into any column that is missing or NULL in the next.
      // Flags use getInt() != 0, making 0 false and any other integer true. columnIndices must
      // come from Gen_columnIndices for this same cursor, and the cursor must already be on the
      // row to read.
      if(columnIndices[GEN_ID__ID]>=0 && !cursor.isNull(columnIndices[GEN_ID__ID]))
        gen__id = cursor.getLong(columnIndices[GEN_ID__ID]);      if(columnIndices[GEN_ID_ZCAPACITY_ACTUAL]>=0 && !cursor.isNull(columnIndices[GEN_ID_ZCAPACITY_ACTUAL]))
        gen_ZCAPACITY_ACTUAL = cursor.getInt(columnIndices[GEN_ID_ZCAPACITY_ACTUAL]);      if(columnIndices[GEN_ID_ZCAPACITY_TOTAL]>=0 && !cursor.isNull(columnIndices[GEN_ID_ZCAPACITY_TOTAL]))
        gen_ZCAPACITY_TOTAL = cursor.getInt(columnIndices[GEN_ID_ZCAPACITY_TOTAL]);      if(columnIndices[GEN_ID_ZCAPACITY_TRUCK]>=0 && !cursor.isNull(columnIndices[GEN_ID_ZCAPACITY_TRUCK]))
        gen_ZCAPACITY_TRUCK = cursor.getInt(columnIndices[GEN_ID_ZCAPACITY_TRUCK]);      if(columnIndices[GEN_ID_ZCAPACITY_MOTORCYCLE]>=0 && !cursor.isNull(columnIndices[GEN_ID_ZCAPACITY_MOTORCYCLE]))
        gen_ZCAPACITY_MOTORCYCLE = cursor.getInt(columnIndices[GEN_ID_ZCAPACITY_MOTORCYCLE]);      if(columnIndices[GEN_ID_ZDISABLED_PARKING_SPACES]>=0 && !cursor.isNull(columnIndices[GEN_ID_ZDISABLED_PARKING_SPACES]))
        gen_ZDISABLED_PARKING_SPACES = cursor.getInt(columnIndices[GEN_ID_ZDISABLED_PARKING_SPACES]) != 0;      if(columnIndices[GEN_ID_ZSURVEILLANCE]>=0 && !cursor.isNull(columnIndices[GEN_ID_ZSURVEILLANCE]))
        gen_ZSURVEILLANCE = cursor.getInt(columnIndices[GEN_ID_ZSURVEILLANCE]) != 0;      if(columnIndices[GEN_ID_ZELECTRIC_CAR_CHARGING]>=0 && !cursor.isNull(columnIndices[GEN_ID_ZELECTRIC_CAR_CHARGING]))
        gen_ZELECTRIC_CAR_CHARGING = cursor.getInt(columnIndices[GEN_ID_ZELECTRIC_CAR_CHARGING]) != 0;      if(columnIndices[GEN_ID_ZELEVATOR]>=0 && !cursor.isNull(columnIndices[GEN_ID_ZELEVATOR]))
        gen_ZELEVATOR = cursor.getInt(columnIndices[GEN_ID_ZELEVATOR]) != 0;      if(columnIndices[GEN_ID_ZSTORK_PARKING_SPACES]>=0 && !cursor.isNull(columnIndices[GEN_ID_ZSTORK_PARKING_SPACES]))
        gen_ZSTORK_PARKING_SPACES = cursor.getInt(columnIndices[GEN_ID_ZSTORK_PARKING_SPACES]) != 0;      if(columnIndices[GEN_ID_ZPUBLIC_RESTROOMS]>=0 && !cursor.isNull(columnIndices[GEN_ID_ZPUBLIC_RESTROOMS]))
        gen_ZPUBLIC_RESTROOMS = cursor.getInt(columnIndices[GEN_ID_ZPUBLIC_RESTROOMS]) != 0;      if(columnIndices[GEN_ID_ZBICYLCE]>=0 && !cursor.isNull(columnIndices[GEN_ID_ZBICYLCE]))
        gen_ZBICYLCE = cursor.getInt(columnIndices[GEN_ID_ZBICYLCE]) != 0;      if(columnIndices[GEN_ID_ZVALET_PARKING]>=0 && !cursor.isNull(columnIndices[GEN_ID_ZVALET_PARKING]))
        gen_ZVALET_PARKING = cursor.getInt(columnIndices[GEN_ID_ZVALET_PARKING]) != 0;      if(columnIndices[GEN_ID_ZMOTORCYCLE]>=0 && !cursor.isNull(columnIndices[GEN_ID_ZMOTORCYCLE]))
        gen_ZMOTORCYCLE = cursor.getInt(columnIndices[GEN_ID_ZMOTORCYCLE]) != 0;      if(columnIndices[GEN_ID_ZWARM_CAR_PARK]>=0 && !cursor.isNull(columnIndices[GEN_ID_ZWARM_CAR_PARK]))
        gen_ZWARM_CAR_PARK = cursor.getInt(columnIndices[GEN_ID_ZWARM_CAR_PARK]) != 0;      if(columnIndices[GEN_ID_ZPAYMENT_AMEX]>=0 && !cursor.isNull(columnIndices[GEN_ID_ZPAYMENT_AMEX]))
        gen_ZPAYMENT_AMEX = cursor.getInt(columnIndices[GEN_ID_ZPAYMENT_AMEX]) != 0;      if(columnIndices[GEN_ID_ZPAYMENT_CASH]>=0 && !cursor.isNull(columnIndices[GEN_ID_ZPAYMENT_CASH]))
        gen_ZPAYMENT_CASH = cursor.getInt(columnIndices[GEN_ID_ZPAYMENT_CASH]) != 0;      if(columnIndices[GEN_ID_ZPAYMENT_EC]>=0 && !cursor.isNull(columnIndices[GEN_ID_ZPAYMENT_EC]))
        gen_ZPAYMENT_EC = cursor.getInt(columnIndices[GEN_ID_ZPAYMENT_EC]) != 0;      if(columnIndices[GEN_ID_ZPAYMENT_PRE]>=0 && !cursor.isNull(columnIndices[GEN_ID_ZPAYMENT_PRE]))
        gen_ZPAYMENT_PRE = cursor.getInt(columnIndices[GEN_ID_ZPAYMENT_PRE]) != 0;      if(columnIndices[GEN_ID_ZPAYMENT_MASTERCARD]>=0 && !cursor.isNull(columnIndices[GEN_ID_ZPAYMENT_MASTERCARD]))
        gen_ZPAYMENT_MASTERCARD = cursor.getInt(columnIndices[GEN_ID_ZPAYMENT_MASTERCARD]) != 0;      if(columnIndices[GEN_ID_ZPAYMENT_VISA]>=0 && !cursor.isNull(columnIndices[GEN_ID_ZPAYMENT_VISA]))
        gen_ZPAYMENT_VISA = cursor.getInt(columnIndices[GEN_ID_ZPAYMENT_VISA]) != 0;      if(columnIndices[GEN_ID_ZPAYMENT_DINERS]>=0 && !cursor.isNull(columnIndices[GEN_ID_ZPAYMENT_DINERS]))
        gen_ZPAYMENT_Diners = cursor.getInt(columnIndices[GEN_ID_ZPAYMENT_DINERS]) != 0;      if(columnIndices[GEN_ID_ZPAYMENT_PAYPAL]>=0 && !cursor.isNull(columnIndices[GEN_ID_ZPAYMENT_PAYPAL]))
        gen_ZPAYMENT_Paypal = cursor.getInt(columnIndices[GEN_ID_ZPAYMENT_PAYPAL]) != 0;      if(columnIndices[GEN_ID_ZPAYMENT_MOBILE]>=0 && !cursor.isNull(columnIndices[GEN_ID_ZPAYMENT_MOBILE]))
        gen_ZPAYMENT_Mobile = cursor.getInt(columnIndices[GEN_ID_ZPAYMENT_MOBILE]) != 0;      if(columnIndices[GEN_ID_ZPAYMENT_WIENMOBIL]>=0 && !cursor.isNull(columnIndices[GEN_ID_ZPAYMENT_WIENMOBIL]))
        gen_ZPAYMENT_WienMobil = cursor.getInt(columnIndices[GEN_ID_ZPAYMENT_WIENMOBIL]) != 0;      if(columnIndices[GEN_ID_ZNAME]>=0 && !cursor.isNull(columnIndices[GEN_ID_ZNAME]))
        gen_ZNAME = cursor.getString(columnIndices[GEN_ID_ZNAME]);      if(columnIndices[GEN_ID_ZSTATUS]>=0 && !cursor.isNull(columnIndices[GEN_ID_ZSTATUS]))
        gen_ZSTATUS = cursor.getString(columnIndices[GEN_ID_ZSTATUS]);      if(columnIndices[GEN_ID_ZSTREET1]>=0 && !cursor.isNull(columnIndices[GEN_ID_ZSTREET1]))
        gen_ZSTREET1 = cursor.getString(columnIndices[GEN_ID_ZSTREET1]);      if(columnIndices[GEN_ID_ZZIP]>=0 && !cursor.isNull(columnIndices[GEN_ID_ZZIP]))
        gen_ZZIP = cursor.getString(columnIndices[GEN_ID_ZZIP]);      if(columnIndices[GEN_ID_ZOCCUPANCY]>=0 && !cursor.isNull(columnIndices[GEN_ID_ZOCCUPANCY]))
        gen_ZOCCUPANCY = cursor.getString(columnIndices[GEN_ID_ZOCCUPANCY]);      if(columnIndices[GEN_ID_ZCITY]>=0 && !cursor.isNull(columnIndices[GEN_ID_ZCITY]))
        gen_ZCITY = cursor.getString(columnIndices[GEN_ID_ZCITY]);      if(columnIndices[GEN_ID_ZMLS_ADDRESS_COMMENTS_TXT]>=0 && !cursor.isNull(columnIndices[GEN_ID_ZMLS_ADDRESS_COMMENTS_TXT]))
        gen_ZMLS_ADDRESS_COMMENTS_TXT = cursor.getString(columnIndices[GEN_ID_ZMLS_ADDRESS_COMMENTS_TXT]);      if(columnIndices[GEN_ID_ZMLS_DESCRIPTION]>=0 && !cursor.isNull(columnIndices[GEN_ID_ZMLS_DESCRIPTION]))
        gen_ZMLS_DESCRIPTION = cursor.getString(columnIndices[GEN_ID_ZMLS_DESCRIPTION]);      if(columnIndices[GEN_ID_ZMLS_OPENING_TIMES_TXT]>=0 && !cursor.isNull(columnIndices[GEN_ID_ZMLS_OPENING_TIMES_TXT]))
        gen_ZMLS_OPENING_TIMES_TXT = cursor.getString(columnIndices[GEN_ID_ZMLS_OPENING_TIMES_TXT]);      if(columnIndices[GEN_ID_ZMLS_RATES_TXT]>=0 && !cursor.isNull(columnIndices[GEN_ID_ZMLS_RATES_TXT]))
        gen_ZMLS_RATES_TXT = cursor.getString(columnIndices[GEN_ID_ZMLS_RATES_TXT]);      if(columnIndices[GEN_ID_ZEMAIL]>=0 && !cursor.isNull(columnIndices[GEN_ID_ZEMAIL]))
        gen_ZEMAIL = cursor.getString(columnIndices[GEN_ID_ZEMAIL]);      if(columnIndices[GEN_ID_ZWEBSITE]>=0 && !cursor.isNull(columnIndices[GEN_ID_ZWEBSITE]))
        gen_ZWEBSITE = cursor.getString(columnIndices[GEN_ID_ZWEBSITE]);      if(columnIndices[GEN_ID_ZIMAGE_URL]>=0 && !cursor.isNull(columnIndices[GEN_ID_ZIMAGE_URL]))
        gen_ZIMAGE_URL = cursor.getString(columnIndices[GEN_ID_ZIMAGE_URL]);      if(columnIndices[GEN_ID_ZCOUNTRY]>=0 && !cursor.isNull(columnIndices[GEN_ID_ZCOUNTRY]))
        gen_ZCOUNTRY = cursor.getString(columnIndices[GEN_ID_ZCOUNTRY]);      if(columnIndices[GEN_ID_ZPHONE]>=0 && !cursor.isNull(columnIndices[GEN_ID_ZPHONE]))
        gen_ZPHONE = cursor.getString(columnIndices[GEN_ID_ZPHONE]);      if(columnIndices[GEN_ID_ZWOMEN_PARKING_SPACES]>=0 && !cursor.isNull(columnIndices[GEN_ID_ZWOMEN_PARKING_SPACES]))
        gen_ZWOMEN_PARKING_SPACES = cursor.getInt(columnIndices[GEN_ID_ZWOMEN_PARKING_SPACES]) != 0;      if(columnIndices[GEN_ID_ZPREBOOKINGABLE]>=0 && !cursor.isNull(columnIndices[GEN_ID_ZPREBOOKINGABLE]))
        gen_ZPREBOOKINGABLE = cursor.getInt(columnIndices[GEN_ID_ZPREBOOKINGABLE]) != 0;      if(columnIndices[GEN_ID_ZURL_PREBOOKING]>=0 && !cursor.isNull(columnIndices[GEN_ID_ZURL_PREBOOKING]))
        gen_ZURL_PREBOOKING = cursor.getString(columnIndices[GEN_ID_ZURL_PREBOOKING]);      if(columnIndices[GEN_ID_ZROOFED]>=0 && !cursor.isNull(columnIndices[GEN_ID_ZROOFED]))
        gen_ZROOFED = cursor.getInt(columnIndices[GEN_ID_ZROOFED]) != 0;      if(columnIndices[GEN_ID_ZLONGITUDE]>=0 && !cursor.isNull(columnIndices[GEN_ID_ZLONGITUDE]))
        gen_ZLONGITUDE = cursor.getDouble(columnIndices[GEN_ID_ZLONGITUDE]);      if(columnIndices[GEN_ID_ZLATITUDE]>=0 && !cursor.isNull(columnIndices[GEN_ID_ZLATITUDE]))
        gen_ZLATITUDE = cursor.getDouble(columnIndices[GEN_ID_ZLATITUDE]);      if(columnIndices[GEN_ID_ZGUIDANCE_SYSTEM]>=0 && !cursor.isNull(columnIndices[GEN_ID_ZGUIDANCE_SYSTEM]))
        gen_ZGUIDANCE_SYSTEM = cursor.getInt(columnIndices[GEN_ID_ZGUIDANCE_SYSTEM]) != 0;      if(columnIndices[GEN_ID_ZLONG_TERM_PARKING]>=0 && !cursor.isNull(columnIndices[GEN_ID_ZLONG_TERM_PARKING]))
        gen_ZLONG_TERM_PARKING = cursor.getInt(columnIndices[GEN_ID_ZLONG_TERM_PARKING]) != 0;      if(columnIndices[GEN_ID_ZURL_LONG_TERM_PARKING]>=0 && !cursor.isNull(columnIndices[GEN_ID_ZURL_LONG_TERM_PARKING]))
        gen_ZURL_LONG_TERM_PARKING = cursor.getString(columnIndices[GEN_ID_ZURL_LONG_TERM_PARKING]);      if(columnIndices[GEN_ID_ZMLS_RESTRICTIONS_TXT]>=0 && !cursor.isNull(columnIndices[GEN_ID_ZMLS_RESTRICTIONS_TXT]))
        gen_ZMLS_RESTRICTIONS_TXT = cursor.getString(columnIndices[GEN_ID_ZMLS_RESTRICTIONS_TXT]);      if(columnIndices[GEN_ID_ZFAVORITE]>=0 && !cursor.isNull(columnIndices[GEN_ID_ZFAVORITE]))
        gen_ZFAVORITE = cursor.getInt(columnIndices[GEN_ID_ZFAVORITE]) != 0;      if(columnIndices[GEN_ID_ZLASTDETAILSFETCHDATEINSECONDS]>=0 && !cursor.isNull(columnIndices[GEN_ID_ZLASTDETAILSFETCHDATEINSECONDS]))
        gen_ZLASTDETAILSFETCHDATEINSECONDS = cursor.getLong(columnIndices[GEN_ID_ZLASTDETAILSFETCHDATEINSECONDS]);      if(columnIndices[GEN_ID_ZLASTOCCUPANCYFETCHDATEINSECONDS]>=0 && !cursor.isNull(columnIndices[GEN_ID_ZLASTOCCUPANCYFETCHDATEINSECONDS]))
        gen_ZLASTOCCUPANCYFETCHDATEINSECONDS = cursor.getLong(columnIndices[GEN_ID_ZLASTOCCUPANCYFETCHDATEINSECONDS]);      if(columnIndices[GEN_ID_ZCAPACITY_ACTUAL_UPDATED_AT]>=0 && !cursor.isNull(columnIndices[GEN_ID_ZCAPACITY_ACTUAL_UPDATED_AT])){
      // On a ParseException the stack trace is printed and the field keeps its earlier value, so a
      // malformed stored date does not stop the rest of the row from loading.
      try {
      	// DateFormat.parse reads from the start of the text and may ignore trailing characters, so
      	// extra text after the seconds still parses, while text lacking the time part fails.
      	gen_ZCAPACITY_ACTUAL_UPDATED_AT = DATETIME_FORMAT.parse(cursor.getString(columnIndices[GEN_ID_ZCAPACITY_ACTUAL_UPDATED_AT])); }
      	catch (ParseException e) { e.printStackTrace(); }
      		}
      // A separate guarded parse, so a bad ZCAPACITY_ACTUAL_UPDATED_AT does not stop ZUPDATED_AT
      // from loading.
      if(columnIndices[GEN_ID_ZUPDATED_AT]>=0 && !cursor.isNull(columnIndices[GEN_ID_ZUPDATED_AT])){
      // Same rule as above: on failure the field keeps what it held.
      try {
      	gen_ZUPDATED_AT = DATETIME_FORMAT.parse(cursor.getString(columnIndices[GEN_ID_ZUPDATED_AT])); }
      	catch (ParseException e) { e.printStackTrace(); }
      		}
      // The restriction sizes use the plain null-guarded getInt, like the capacities; they are the
      // last four slots read.
      if(columnIndices[GEN_ID_RESTRICTION_WIDTH]>=0 && !cursor.isNull(columnIndices[GEN_ID_RESTRICTION_WIDTH]))
        gen_RESTRICTION_WIDTH = cursor.getInt(columnIndices[GEN_ID_RESTRICTION_WIDTH]);      if(columnIndices[GEN_ID_RESTRICTION_HEIGHT]>=0 && !cursor.isNull(columnIndices[GEN_ID_RESTRICTION_HEIGHT]))
        gen_RESTRICTION_HEIGHT = cursor.getInt(columnIndices[GEN_ID_RESTRICTION_HEIGHT]);      if(columnIndices[GEN_ID_RESTRICTION_LENGTH]>=0 && !cursor.isNull(columnIndices[GEN_ID_RESTRICTION_LENGTH]))
        gen_RESTRICTION_LENGTH = cursor.getInt(columnIndices[GEN_ID_RESTRICTION_LENGTH]);      if(columnIndices[GEN_ID_RESTRICTION_WEIGHT]>=0 && !cursor.isNull(columnIndices[GEN_ID_RESTRICTION_WEIGHT]))
        gen_RESTRICTION_WEIGHT = cursor.getInt(columnIndices[GEN_ID_RESTRICTION_WEIGHT]);      }

    /**
      Update this object's values from specified ContentValues block.
      Numeric, boolean and date fields change only when present;
      text fields are always overwritten.
    */
    public void Gen_populate(ContentValues values)
    {
      // Each lookup runs twice, once for the null test and once for the assignment; a missing key,
      // an explicit null or text that is not a number all give null, so the field stays as it was.
      if(values.getAsLong(GEN_FIELD__ID)!=null)
        gen__id = values.getAsLong(GEN_FIELD__ID);
      // Round trip: the "120" Gen_getValues wrote for a count is parsed back to 120 by
      // getAsInteger.
      if(values.getAsInteger(GEN_FIELD_ZCAPACITY_ACTUAL)!=null)
        gen_ZCAPACITY_ACTUAL = values.getAsInteger(GEN_FIELD_ZCAPACITY_ACTUAL);
      if(values.getAsInteger(GEN_FIELD_ZCAPACITY_TOTAL)!=null)
        gen_ZCAPACITY_TOTAL = values.getAsInteger(GEN_FIELD_ZCAPACITY_TOTAL);
      if(values.getAsInteger(GEN_FIELD_ZCAPACITY_TRUCK)!=null)
        gen_ZCAPACITY_TRUCK = values.getAsInteger(GEN_FIELD_ZCAPACITY_TRUCK);
      if(values.getAsInteger(GEN_FIELD_ZCAPACITY_MOTORCYCLE)!=null)
        gen_ZCAPACITY_MOTORCYCLE = values.getAsInteger(GEN_FIELD_ZCAPACITY_MOTORCYCLE);
      // Flags use the same nonzero test, so "1" gives true and "0" false, but a key holding "true"
      // is not numeric, yields null and leaves the flag unchanged.
      if(values.getAsInteger(GEN_FIELD_ZDISABLED_PARKING_SPACES)!=null)
        gen_ZDISABLED_PARKING_SPACES = values.getAsInteger(GEN_FIELD_ZDISABLED_PARKING_SPACES) != 0;
      if(values.getAsInteger(GEN_FIELD_ZSURVEILLANCE)!=null)
        gen_ZSURVEILLANCE = values.getAsInteger(GEN_FIELD_ZSURVEILLANCE) != 0;
      if(values.getAsInteger(GEN_FIELD_ZELECTRIC_CAR_CHARGING)!=null)
        gen_ZELECTRIC_CAR_CHARGING = values.getAsInteger(GEN_FIELD_ZELECTRIC_CAR_CHARGING) != 0;
      if(values.getAsInteger(GEN_FIELD_ZELEVATOR)!=null)
        gen_ZELEVATOR = values.getAsInteger(GEN_FIELD_ZELEVATOR) != 0;
      if(values.getAsInteger(GEN_FIELD_ZSTORK_PARKING_SPACES)!=null)
        gen_ZSTORK_PARKING_SPACES = values.getAsInteger(GEN_FIELD_ZSTORK_PARKING_SPACES) != 0;
      if(values.getAsInteger(GEN_FIELD_ZPUBLIC_RESTROOMS)!=null)
        gen_ZPUBLIC_RESTROOMS = values.getAsInteger(GEN_FIELD_ZPUBLIC_RESTROOMS) != 0;
      if(values.getAsInteger(GEN_FIELD_ZBICYLCE)!=null)
        gen_ZBICYLCE = values.getAsInteger(GEN_FIELD_ZBICYLCE) != 0;
      if(values.getAsInteger(GEN_FIELD_ZVALET_PARKING)!=null)
        gen_ZVALET_PARKING = values.getAsInteger(GEN_FIELD_ZVALET_PARKING) != 0;
      if(values.getAsInteger(GEN_FIELD_ZMOTORCYCLE)!=null)
        gen_ZMOTORCYCLE = values.getAsInteger(GEN_FIELD_ZMOTORCYCLE) != 0;
      if(values.getAsInteger(GEN_FIELD_ZWARM_CAR_PARK)!=null)
        gen_ZWARM_CAR_PARK = values.getAsInteger(GEN_FIELD_ZWARM_CAR_PARK) != 0;
      if(values.getAsInteger(GEN_FIELD_ZPAYMENT_AMEX)!=null)
        gen_ZPAYMENT_AMEX = values.getAsInteger(GEN_FIELD_ZPAYMENT_AMEX) != 0;
      if(values.getAsInteger(GEN_FIELD_ZPAYMENT_CASH)!=null)
        gen_ZPAYMENT_CASH = values.getAsInteger(GEN_FIELD_ZPAYMENT_CASH) != 0;
      if(values.getAsInteger(GEN_FIELD_ZPAYMENT_EC)!=null)
        gen_ZPAYMENT_EC = values.getAsInteger(GEN_FIELD_ZPAYMENT_EC) != 0;
      if(values.getAsInteger(GEN_FIELD_ZPAYMENT_PRE)!=null)
        gen_ZPAYMENT_PRE = values.getAsInteger(GEN_FIELD_ZPAYMENT_PRE) != 0;
      if(values.getAsInteger(GEN_FIELD_ZPAYMENT_MASTERCARD)!=null)
        gen_ZPAYMENT_MASTERCARD = values.getAsInteger(GEN_FIELD_ZPAYMENT_MASTERCARD) != 0;
      if(values.getAsInteger(GEN_FIELD_ZPAYMENT_VISA)!=null)
        gen_ZPAYMENT_VISA = values.getAsInteger(GEN_FIELD_ZPAYMENT_VISA) != 0;
      if(values.getAsInteger(GEN_FIELD_ZPAYMENT_DINERS)!=null)
        gen_ZPAYMENT_Diners = values.getAsInteger(GEN_FIELD_ZPAYMENT_DINERS) != 0;
      if(values.getAsInteger(GEN_FIELD_ZPAYMENT_PAYPAL)!=null)
        gen_ZPAYMENT_Paypal = values.getAsInteger(GEN_FIELD_ZPAYMENT_PAYPAL) != 0;
      if(values.getAsInteger(GEN_FIELD_ZPAYMENT_MOBILE)!=null)
        gen_ZPAYMENT_Mobile = values.getAsInteger(GEN_FIELD_ZPAYMENT_MOBILE) != 0;
      if(values.getAsInteger(GEN_FIELD_ZPAYMENT_WIENMOBIL)!=null)
        gen_ZPAYMENT_WienMobil = values.getAsInteger(GEN_FIELD_ZPAYMENT_WIENMOBIL) != 0;
      // Text fields are assigned without a guard: given a block holding only ZFAVORITE=1, the
      // favorite flag becomes true, counts and coordinates stay, and name, street and every other
      // text field become null.
      gen_ZNAME = values.getAsString(GEN_FIELD_ZNAME);
      gen_ZSTATUS = values.getAsString(GEN_FIELD_ZSTATUS);
      gen_ZSTREET1 = values.getAsString(GEN_FIELD_ZSTREET1);
      gen_ZZIP = values.getAsString(GEN_FIELD_ZZIP);
      gen_ZOCCUPANCY = values.getAsString(GEN_FIELD_ZOCCUPANCY);
      gen_ZCITY = values.getAsString(GEN_FIELD_ZCITY);
      gen_ZMLS_ADDRESS_COMMENTS_TXT = values.getAsString(GEN_FIELD_ZMLS_ADDRESS_COMMENTS_TXT);
      gen_ZMLS_DESCRIPTION = values.getAsString(GEN_FIELD_ZMLS_DESCRIPTION);
      gen_ZMLS_OPENING_TIMES_TXT = values.getAsString(GEN_FIELD_ZMLS_OPENING_TIMES_TXT);
      gen_ZMLS_RATES_TXT = values.getAsString(GEN_FIELD_ZMLS_RATES_TXT);
      gen_ZEMAIL = values.getAsString(GEN_FIELD_ZEMAIL);
      gen_ZWEBSITE = values.getAsString(GEN_FIELD_ZWEBSITE);
      gen_ZIMAGE_URL = values.getAsString(GEN_FIELD_ZIMAGE_URL);
      gen_ZCOUNTRY = values.getAsString(GEN_FIELD_ZCOUNTRY);
      gen_ZPHONE = values.getAsString(GEN_FIELD_ZPHONE);
      // Guarded flags again for slots 40 and 41; the text column after them, slot 42, is
      // overwritten like the other text fields.
      if(values.getAsInteger(GEN_FIELD_ZWOMEN_PARKING_SPACES)!=null)
        gen_ZWOMEN_PARKING_SPACES = values.getAsInteger(GEN_FIELD_ZWOMEN_PARKING_SPACES) != 0;
      if(values.getAsInteger(GEN_FIELD_ZPREBOOKINGABLE)!=null)
        gen_ZPREBOOKINGABLE = values.getAsInteger(GEN_FIELD_ZPREBOOKINGABLE) != 0;
      gen_ZURL_PREBOOKING = values.getAsString(GEN_FIELD_ZURL_PREBOOKING);
      if(values.getAsInteger(GEN_FIELD_ZROOFED)!=null)
        gen_ZROOFED = values.getAsInteger(GEN_FIELD_ZROOFED) != 0;
      // Coordinates accept a Double or its text form, "12.5" parsing to 12.5; an unparseable
      // string leaves the old coordinate.
      if(values.getAsDouble(GEN_FIELD_ZLONGITUDE)!=null)
        gen_ZLONGITUDE = values.getAsDouble(GEN_FIELD_ZLONGITUDE);
      if(values.getAsDouble(GEN_FIELD_ZLATITUDE)!=null)
        gen_ZLATITUDE = values.getAsDouble(GEN_FIELD_ZLATITUDE);
      if(values.getAsInteger(GEN_FIELD_ZGUIDANCE_SYSTEM)!=null)
        gen_ZGUIDANCE_SYSTEM = values.getAsInteger(GEN_FIELD_ZGUIDANCE_SYSTEM) != 0;
      if(values.getAsInteger(GEN_FIELD_ZLONG_TERM_PARKING)!=null)
        gen_ZLONG_TERM_PARKING = values.getAsInteger(GEN_FIELD_ZLONG_TERM_PARKING) != 0;
      gen_ZURL_LONG_TERM_PARKING = values.getAsString(GEN_FIELD_ZURL_LONG_TERM_PARKING);
      gen_ZMLS_RESTRICTIONS_TXT = values.getAsString(GEN_FIELD_ZMLS_RESTRICTIONS_TXT);
      if(values.getAsInteger(GEN_FIELD_ZFAVORITE)!=null)
        gen_ZFAVORITE = values.getAsInteger(GEN_FIELD_ZFAVORITE) != 0;
      // Fetch timestamps go through getAsLong, so a value beyond int range such as 4000000000
      // comes back intact.
      if(values.getAsLong(GEN_FIELD_ZLASTDETAILSFETCHDATEINSECONDS)!=null)
        gen_ZLASTDETAILSFETCHDATEINSECONDS = values.getAsLong(GEN_FIELD_ZLASTDETAILSFETCHDATEINSECONDS);
      if(values.getAsLong(GEN_FIELD_ZLASTOCCUPANCYFETCHDATEINSECONDS)!=null)
        gen_ZLASTOCCUPANCYFETCHDATEINSECONDS = values.getAsLong(GEN_FIELD_ZLASTOCCUPANCYFETCHDATEINSECONDS);
      // Date keys are read as strings and parsed with the shared format; unlike text fields, a
      // missing key keeps the old date, and a ParseException is printed and also leaves it
      // unchanged.
      if(values.getAsString(GEN_FIELD_ZCAPACITY_ACTUAL_UPDATED_AT)!=null){
      		try { gen_ZCAPACITY_ACTUAL_UPDATED_AT = DATETIME_FORMAT.parse(values.getAsString(GEN_FIELD_ZCAPACITY_ACTUAL_UPDATED_AT)); }
      		catch (ParseException e) { e.printStackTrace(); }
      		}
      // Parsed on its own, so a bad capacity timestamp above does not stop this one.
      if(values.getAsString(GEN_FIELD_ZUPDATED_AT)!=null){
      		try { gen_ZUPDATED_AT = DATETIME_FORMAT.parse(values.getAsString(GEN_FIELD_ZUPDATED_AT)); }
      		catch (ParseException e) { e.printStackTrace(); }
      		}
      // The restriction sizes close the method and, like the capacities, change only when the key
      // holds something that converts to an integer.
      if(values.getAsInteger(GEN_FIELD_RESTRICTION_WIDTH)!=null)
        gen_RESTRICTION_WIDTH = values.getAsInteger(GEN_FIELD_RESTRICTION_WIDTH);
      if(values.getAsInteger(GEN_FIELD_RESTRICTION_HEIGHT)!=null)
        gen_RESTRICTION_HEIGHT = values.getAsInteger(GEN_FIELD_RESTRICTION_HEIGHT);
      if(values.getAsInteger(GEN_FIELD_RESTRICTION_LENGTH)!=null)
        gen_RESTRICTION_LENGTH = values.getAsInteger(GEN_FIELD_RESTRICTION_LENGTH);
      if(values.getAsInteger(GEN_FIELD_RESTRICTION_WEIGHT)!=null)
        gen_RESTRICTION_WEIGHT = values.getAsInteger(GEN_FIELD_RESTRICTION_WEIGHT);
      }

  }

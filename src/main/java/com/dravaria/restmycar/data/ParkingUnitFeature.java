/*
 * Enumerates parking and payment features. Each constant pairs a label string id, a symbol
 * drawable id and a database column name, all fixed at construction and read through three
 * accessors. ParkingUnit.getFeatures and getPaymentFeatures pick constants according to its
 * boolean flags, and LiveOccupancy is returned by neither. Declaration order sets each constant's
 * ordinal and the order of values().
 */
package com.dravaria.restmycar.data;

import com.dravaria.restmycar.R;

/**
 * Enumeration of all parking features, there symbol and labels.
 *
 */
public enum ParkingUnitFeature {
	
	/**
	 * Its column holds the capacity count that ParkingUnit.Gen_populate sets to -1 when it is NULL
	 * or outdated.
	 */
	LiveOccupancy(R.string.txt_live_occupancy, R.drawable.symbol_occupancy, "ZCAPACITY_ACTUAL"),
	PublicRestrooms(R.string.txt_public_restrooms, R.drawable.symbol_restroom, "ZPUBLIC_RESTROOMS"),
	Surveillance(R.string.txt_surveillance, R.drawable.symbol_video, "ZSURVEILLANCE"),
	Roofed(R.string.txt_roofed, R.drawable.symbol_roofed, "ZROOFED"),
	Elevator(R.string.txt_elevator, R.drawable.symbol_elevator, "ZELEVATOR"),
	ElectrictCarCharging(R.string.txt_electric_car_charging, R.drawable.symbol_carcharge, "ZELECTRIC_CAR_CHARGING"),
	GuidanceSystem(R.string.txt_guidance_system, R.drawable.symbol_guidance_system, "ZGUIDANCE_SYSTEM"),
	DisableCarParkingSpaces(R.string.txt_disabled_parking_spaces, R.drawable.symbol_handicap, "ZDISABLED_PARKING_SPACES"),
	WomanParkingSpaces(R.string.txt_woman_parking_spaces, R.drawable.symbol_female, "ZWOMEN_PARKING_SPACES"),
	StorkParkingSpaces(R.string.txt_stork_parking_spaces, R.drawable.symbol_stork, "ZSTORK_PARKING_SPACES"),
	Prebookingable(R.string.txt_prebookingable, R.drawable.symbol_prebooking, "ZPREBOOKINGABLE"),
	LongTermParking(R.string.txt_long_term_parking, R.drawable.symbol_long_term_parking, "ZLONG_TERM_PARKING"),
	Bicycle(R.string.txt_bicycle, R.drawable.symbol_bicycle, "ZBICYLCE"),
	ValetParking(R.string.txt_valet_parking, R.drawable.symbol_valet, "ZVALET_PARKING"),
	Motorcycle(R.string.txt_motorcycle, R.drawable.symbol_motorcycle, "ZMOTORCYCLE"),
	WarmCarPark(R.string.txt_warm_car_park, R.drawable.symbol_warm_car_park, "ZWARM_CAR_PARK"),
	/**
	 * The constants from here to the end are the ones getPaymentFeatures can return.
	 */
	PaymentCash(R.string.txt_payment_cash, R.drawable.payment_cash, "ZPAYMENT_CASH"),
	PaymentEC(R.string.txt_payment_ec, R.drawable.payment_ec, "ZPAYMENT_EC"),
	PaymentPrePaid(R.string.txt_payment_pre, R.drawable.payment_pre_paid, "ZPAYMENT_PRE"),
	PaymentMasterCard(R.string.txt_payment_mastercard, R.drawable.payment_mastercard, "ZPAYMENT_MASTERCARD"),
	PaymentVisa(R.string.txt_payment_visa, R.drawable.payment_visa, "ZPAYMENT_VISA"),
	PaymentDiners(R.string.txt_payment_diners, R.drawable.payment_diners, "ZPAYMENT_DINERS"),
	PaymentPayPal(R.string.txt_payment_paypal, R.drawable.payment_paypal, "ZPAYMENT_PAYPAL"),
	PaymentMobile(R.string.txt_payment_mobile, R.drawable.payment_mobile, "ZPAYMENT_MOBILE"),
	PaymentAmericanExpress(R.string.txt_payment_amex, R.drawable.payment_amex, "ZPAYMENT_AMEX"),
	PaymentWienMobil(R.string.txt_payment_wien_mobil, R.drawable.payment_wien_mobil, "ZPAYMENT_WIENMOBIL");
	
	/**
	 * These three fields are set once in the constructor and not reassigned anywhere in the enum.
	 */
	private int labelResourceId;
	private int symbolResourceId;
	/**
	 * A plain string; nothing in this enum checks it against the table definition.
	 */
	private String columnName;
	
	private ParkingUnitFeature(int labelResourceId, int symbolResourceId, String columnName) {
	this.labelResourceId = labelResourceId;
	this.symbolResourceId = symbolResourceId;
	this.columnName = columnName;
	}
	
	/**
	 * The String resource id of the label.
	 * @return The id of the label string.
	 */
	public int labelResourceId() {
		return this.labelResourceId;
	}
	
	/**
	 * The drawable resource id of the symbol.
	 * @return The id of the symbol.
	 */
	public int symbolResourceId() {
		return this.symbolResourceId;
	}
	
	/**
	 * The column name of the databsae column.
	 * @return The column name as a String.
	 */
	public String columnName() {
        return this.columnName;
    }


}

/*
 * Declares the columns of the ADVERTISMENT table through annotated getters. The TableInterface
 * annotation names AbstractAdvertismentInfo as the implementing class, and each getter reads the
 * column named in its FieldAccessor.
 */
package com.dravaria.restmycar.data;

import com.antlersoft.android.db.FieldAccessor;
import com.antlersoft.android.db.TableInterface;

import java.util.Date;

/**
 * Maps each getter to an ADVERTISMENT column for the AbstractAdvertismentInfo implementation.
 */
@TableInterface(
		ImplementingClassName = "AbstractAdvertismentInfo",
		TableName = "ADVERTISMENT")
interface IAdvertismentInfo {

	/**
	 * Mapped to the _id column, the key name that BaseColumns._ID holds.
	 */
	@FieldAccessor(Name = "_id")
	long getId();

	@FieldAccessor(Name = "IMAGE_URL")
	String getImageUrl();

	@FieldAccessor(Name = "PREVIEW_IMAGE_URL")
	String getPreviewImageUrl();

	@FieldAccessor(Name = "PREVIEW_TEXT")
	String getPreviewText();

	@FieldAccessor(Name = "WEB_URL")
	String getWebUrl();

	@FieldAccessor(Name = "LAST_VIEWED_DATE")
	Date getLastViewedDate();

	@FieldAccessor(Name = "UPDATE_DATE")
	Date getUpdateDate();

	@FieldAccessor(Name = "VIEW_COUNT")
	int getViewCount();

	@FieldAccessor(Name = "PRIORITY")
	int getPriority();

	@FieldAccessor(Name = "VALID_FROM_DATE")
	Date getValidFromDate();

	@FieldAccessor(Name = "VALID_TO_DATE")
	Date getValidToDate();

	// Ids in the form ",3,17," that Util.toSQLLike matches.
	@FieldAccessor(Name = "PARKING_UNIT_IDS")
	String getParkingUnitIds();

	@FieldAccessor(Name = "PARKING_CITY_NAMES")
	String getParkingCityNames();
}

/*
 * Maps one row of the ADVERTISMENT SQLite table to a Java object and back. Writing goes through
 * Gen_getValues, which builds ContentValues for an insert or update. Reading goes through
 * Gen_columnIndices, which finds the column positions once for a cursor, and then
 * Gen_populate(Cursor, int[]) for each row; Gen_populate(ContentValues) fills the object from a
 * value set instead. The GEN_ID_* numbers index that position array and the GEN_FIELD_* names
 * label the columns, so both must stay in step with GEN_CREATE. Dates are kept as text written and
 * read through the shared DATETIME_FORMAT.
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
 * Abstract class for AdvertismentInfo information
 */
public abstract class AbstractAdvertismentInfo extends IdImplementationBase implements IAdvertismentInfo
{

	/** Table name */
	public static final String GEN_TABLE_NAME = "ADVERTISMENT";

	/** Field ids */
	public static final int GEN_ID__ID = 0;
	/**
	 * Each id is a slot in the array built by Gen_columnIndices, so ids must run from 0 to
	 * GEN_COUNT - 1 without gaps; adding a column means a new id, a larger GEN_COUNT and a new
	 * GEN_FIELD_ name.
	 */
	public static final int GEN_ID_IMAGE_URL = 1;
	public static final int GEN_ID_PREVIEW_IMAGE_URL = 2;
	public static final int GEN_ID_PREVIEW_TEXT = 3;
	public static final int GEN_ID_WEB_URL = 4;
	public static final int GEN_ID_LAST_VIEWED_DATE = 5;
	public static final int GEN_ID_UPDATE_DATE = 6;
	public static final int GEN_ID_VIEW_COUNT = 7;
	public static final int GEN_ID_PRIORITY = 8;
	public static final int GEN_ID_VALID_FROM_DATE = 9;
	public static final int GEN_ID_VALID_TO_DATE = 10;
	public static final int GEN_ID_PARKING_UNIT_IDS = 11;
	public static final int GEN_ID_PARKING_CITY_NAMES = 12;

	/** Number of fields */
	public static final int GEN_COUNT = 13;

	/** SQL statement to create table */
	public static String GEN_CREATE = "CREATE TABLE " + AbstractAdvertismentInfo.GEN_TABLE_NAME + " (" + android.provider.BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,IMAGE_URL TEXT,PREVIEW_IMAGE_URL TEXT,PREVIEW_TEXT TEXT,WEB_URL TEXT,LAST_VIEWED_DATE TEXT,UPDATE_DATE TEXT,VIEW_COUNT INTEGER,PRIORITY INTEGER,VALID_FROM_DATE TEXT,VALID_TO_DATE TEXT,PARKING_UNIT_IDS TEXT,PARKING_CITY_NAMES TEXT)";

	/** Field names */
	public static final String GEN_FIELD__ID = android.provider.BaseColumns._ID;
	public static final String GEN_FIELD_IMAGE_URL = "IMAGE_URL";
	public static final String GEN_FIELD_PREVIEW_IMAGE_URL = "PREVIEW_IMAGE_URL";
	public static final String GEN_FIELD_PREVIEW_TEXT = "PREVIEW_TEXT";
	public static final String GEN_FIELD_WEB_URL = "WEB_URL";
	public static final String GEN_FIELD_LAST_VIEWED_DATE = "LAST_VIEWED_DATE";
	public static final String GEN_FIELD_UPDATE_DATE = "UPDATE_DATE";
	public static final String GEN_FIELD_VIEW_COUNT = "VIEW_COUNT";
	public static final String GEN_FIELD_PRIORITY = "PRIORITY";
	public static final String GEN_FIELD_VALID_FROM_DATE = "VALID_FROM_DATE";
	public static final String GEN_FIELD_VALID_TO_DATE = "VALID_TO_DATE";
	public static final String GEN_FIELD_PARKING_UNIT_IDS = "PARKING_UNIT_IDS";
	public static final String GEN_FIELD_PARKING_CITY_NAMES = "PARKING_CITY_NAMES";

	/** DateTime format for writing dates to database */
	public static DateFormat DATETIME_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

	/** Field values */
	private long gen__id;
	private String gen_image_url;
	private String gen_preview_image_url;
	private String gen_preview_text;
	private String gen_web_url;
	private Date gen_last_viewed_date;
	private Date gen_update_date;
	private int gen_view_count;
	private int gen_priority;
	private Date gen_valid_from_date;
	private Date gen_valid_to_date;
	private String gen_parking_unit_ids;
	private String gen_parking_city_names;

	/* Getters and setters */

	/**
	 * Get Advertisment id
	 * 
	 * @return Advertisment id
	 */

	public long getId() {
		return gen__id;
	}

	/**
	 * Set Advertisment id
	 * 
	 * @param id
	 *            New Advertisment id
	 */

	public void setId(long id) {
		this.gen__id = id;
	}

	/**
	 * Get Advertisment image as url
	 * 
	 * @return Advertisment image url
	 */

	public String getImageUrl() {
		return gen_image_url;
	}

	/**
	 * Set Advertisment image url
	 * 
	 * @param imageUrl
	 *            New Advertisment image url
	 */

	public void setImageUrl(String imageUrl) {
		this.gen_image_url = imageUrl;
	}

	/**
	 * Get Advertisment preview image url
	 * 
	 * @return Advertisment preview image url
	 */

	public String getPreviewImageUrl() {
		return gen_preview_image_url;

	}

	/**
	 * Set Advertisment preview image url
	 * 
	 * @param previewImageUrl
	 *            New Advertisment preview image url
	 */

	public void setPreviewImageUrl(String previewImageUrl) {
		this.gen_preview_image_url = previewImageUrl;
	}

	/**
	 * Get Advertisment preview text
	 * 
	 * @return Advertisment preview text
	 */

	public String getPreviewText() {
		return gen_preview_text;
	}

	/**
	 * Set Advertisment preview text
	 * 
	 * @param previewText
	 *            New Advertisment preview text
	 */

	public void setPreviewText(String previewText) {
		this.gen_preview_text = previewText;
	}

	/**
	 * Get Advertisment web url
	 * 
	 * @return Advertisment web url
	 */

	public String getWebUrl() {
		return gen_web_url;
	}

	/**
	 * Set Advertisment web url
	 * 
	 * @param webUrl
	 *            New Advertisment web url
	 */

	public void setWebUrl(String webUrl) {
		this.gen_web_url = webUrl;
	}

	/**
	 * Get Advertisment last viewed date
	 * 
	 * @return Advertisment last viewed date
	 */

	public Date getLastViewedDate() {
		return gen_last_viewed_date;
	}

	/**
	 * Set Advertisment last viewed date
	 * 
	 * @param lastViewedDate
	 *            New Advertisment last viewed date
	 */

	public void setLastViewedDate(Date lastViewedDate) {
		this.gen_last_viewed_date = lastViewedDate;
	}

	/**
	 * Get Advertisment update date
	 * 
	 * @return Advertisment update date
	 */

	public Date getUpdateDate() {
		return gen_update_date;
	}

	/**
	 * Set Advertisment update date
	 * 
	 * @param updateDate
	 *            New Advertisment update date
	 */

	public void setUpdateDate(Date updateDate) {
		this.gen_update_date = updateDate;
	}

	/**
	 * Get Advertisment view count
	 * 
	 * @return Advertisment view count
	 */

	public int getViewCount() {
		return gen_view_count;
	}

	/**
	 * Set Advertisment view count
	 * 
	 * @param viewCount
	 *            New Advertisment view count
	 */

	public void setViewCount(int viewCount) {
		// Also reached through addViewCount in the subclass, which reads the count and writes back
		// the sum.
		this.gen_view_count = viewCount;
	}

	/**
	 * Get Advertisment priority
	 * 
	 * @return Advertisment priority
	 */

	public int getPriority() {
		return gen_priority;
	}

	/**
	 * Set Advertisment priority
	 * 
	 * @param priority
	 *            New Advertisment priority
	 */

	public void setPriority(int priority) {
		this.gen_priority = priority;
	}

	/**
	 * Get Advertisment valid from date
	 * 
	 * @return Advertisment valid from date
	 */

	public Date getValidFromDate() {
		return gen_valid_from_date;
	}

	/**
	 * Set Advertisment valid from date
	 * 
	 * @param validFromDate
	 *            New Advertisment valid from date
	 */

	public void setValidFromDate(Date validFromDate) {
		this.gen_valid_from_date = validFromDate;
	}

	/**
	 * Get Advertisment valid to date
	 * 
	 * @return Advertisment valid to date
	 */

	public Date getValidToDate() {
		return gen_valid_to_date;
	}

	/**
	 * Set Advertisment valid to date
	 * 
	 * @param validToDate
	 *            New Advertisment valid to date
	 */

	public void setValidToDate(Date validToDate) {
		this.gen_valid_to_date = validToDate;
	}

	/**
	 * Get Advertisment parking unit IDs
	 * 
	 * @return Advertisment parking unit IDs
	 */

	public String getParkingUnitIds() {
		return gen_parking_unit_ids;
	}

	/**
	 * Set Advertisment parking unit IDs
	 * 
	 * @param parkingUnitIds
	 *            New Advertisment parking unit IDs
	 */

	public void setParkingUnitIds(String parkingUnitIds) {
		this.gen_parking_unit_ids = parkingUnitIds;
	}

	/**
	 * Get Advertisment parking city names
	 * 
	 * @return Advertisment parking city names
	 */

	public String getParkingCityNames() {
		return gen_parking_city_names;
	}

	/**
	 * Set Advertisment parking city names
	 * 
	 * @param parkingCityNames
	 *            New Advertisment parking city names
	 */

	public void setParkingCityNames(String parkingCityNames) {
		this.gen_parking_city_names = parkingCityNames;
	}

	/**
	 * Builds a full column set for insert or update: every one of the 13 columns is present, so an
	 * update writes SQL NULL over any column whose field is null. The id and the two ints are put
	 * as decimal strings, and dates as DATETIME_FORMAT text.
	 */
	public ContentValues Gen_getValues() {

		ContentValues values = new ContentValues();

		// The id is always included, even the default 0 of an object that was never loaded or
		// given an id.
		values.put(GEN_FIELD__ID, Long.toString(gen__id));

		if (gen_image_url != null) {
			values.put(GEN_FIELD_IMAGE_URL, gen_image_url);
		} else {
			values.putNull(GEN_FIELD_IMAGE_URL);
		}

		if (gen_preview_image_url != null) {
			values.put(GEN_FIELD_PREVIEW_IMAGE_URL, gen_preview_image_url);
		} else {
			values.putNull(GEN_FIELD_PREVIEW_IMAGE_URL);
		}

		if (gen_preview_text != null) {
			values.put(GEN_FIELD_PREVIEW_TEXT, gen_preview_text);
		} else {
			values.putNull(GEN_FIELD_PREVIEW_TEXT);
		}

		if (gen_web_url != null) {
			values.put(GEN_FIELD_WEB_URL, gen_web_url);
		} else {
			values.putNull(GEN_FIELD_WEB_URL);
		}

		// A date such as one set by setLastViewedDate is written as its formatted text, so it
		// sorts and compares correctly as a string in SQL.
		if (gen_last_viewed_date != null) {
			values.put(GEN_FIELD_LAST_VIEWED_DATE,
					DATETIME_FORMAT.format(gen_last_viewed_date));
		} else {
			values.putNull(GEN_FIELD_LAST_VIEWED_DATE);
		}

		if (gen_update_date != null) {
			values.put(GEN_FIELD_UPDATE_DATE,
					DATETIME_FORMAT.format(gen_update_date));
		} else {
			values.putNull(GEN_FIELD_UPDATE_DATE);
		}

		// The primitive ints have no null case, so 0 is written when nothing was set.
		values.put(GEN_FIELD_VIEW_COUNT, Integer.toString(gen_view_count));

		values.put(GEN_FIELD_PRIORITY, Integer.toString(gen_priority));

		if (gen_valid_from_date != null) {
			values.put(GEN_FIELD_VALID_FROM_DATE,
					DATETIME_FORMAT.format(gen_valid_from_date));
		} else {
			values.putNull(GEN_FIELD_VALID_FROM_DATE);
		}

		if (gen_valid_to_date != null) {
			values.put(GEN_FIELD_VALID_TO_DATE,
					DATETIME_FORMAT.format(gen_valid_to_date));
		} else {
			values.putNull(GEN_FIELD_VALID_TO_DATE);
		}

		if (gen_parking_unit_ids != null) {
			values.put(GEN_FIELD_PARKING_UNIT_IDS, gen_parking_unit_ids);
		} else {
			values.putNull(GEN_FIELD_PARKING_UNIT_IDS);
		}

		if (gen_parking_city_names != null) {
			values.put(GEN_FIELD_PARKING_CITY_NAMES, gen_parking_city_names);
		} else {
			values.putNull(GEN_FIELD_PARKING_CITY_NAMES);
		}

		return values;
	}

	/**
	 * Returns an array of 13 positions in GEN_ID_* order; a column the cursor does not carry gets
	 * -1, which Gen_populate then skips. Resolve once per cursor and pass the same array for every
	 * row.
	 */
	public int[] Gen_columnIndices(Cursor cursor) {
		int[] ids = new int[GEN_COUNT];

		ids[GEN_ID__ID] = cursor.getColumnIndex(GEN_FIELD__ID);
		// When the BaseColumns name "_id" is not found, the upper-case "_ID" is tried as well.
		if (ids[GEN_ID__ID] == -1)
			ids[GEN_ID__ID] = cursor
					.getColumnIndex("_ID");
		ids[GEN_ID_IMAGE_URL] = cursor.getColumnIndex(GEN_FIELD_IMAGE_URL);
		ids[GEN_ID_PREVIEW_IMAGE_URL] = cursor
				.getColumnIndex(GEN_FIELD_PREVIEW_IMAGE_URL);
		ids[GEN_ID_PREVIEW_TEXT] = cursor.getColumnIndex(GEN_FIELD_PREVIEW_TEXT);
		ids[GEN_ID_WEB_URL] = cursor.getColumnIndex(GEN_FIELD_WEB_URL);
		ids[GEN_ID_LAST_VIEWED_DATE] = cursor
				.getColumnIndex(GEN_FIELD_LAST_VIEWED_DATE);
		ids[GEN_ID_UPDATE_DATE] = cursor.getColumnIndex(GEN_FIELD_UPDATE_DATE);
		ids[GEN_ID_VIEW_COUNT] = cursor.getColumnIndex(GEN_FIELD_VIEW_COUNT);
		ids[GEN_ID_PRIORITY] = cursor.getColumnIndex(GEN_FIELD_PRIORITY);
		ids[GEN_ID_VALID_FROM_DATE] = cursor
				.getColumnIndex(GEN_FIELD_VALID_FROM_DATE);
		ids[GEN_ID_VALID_TO_DATE] = cursor.getColumnIndex(GEN_FIELD_VALID_TO_DATE);
		ids[GEN_ID_PARKING_UNIT_IDS] = cursor
				.getColumnIndex(GEN_FIELD_PARKING_UNIT_IDS);
		ids[GEN_ID_PARKING_CITY_NAMES] = cursor
				.getColumnIndex(GEN_FIELD_PARKING_CITY_NAMES);

		return ids;
	}

	/**
	 * A column is read only when its position is 0 or more and the value is not SQL NULL;
	 * otherwise the field keeps whatever it held before. Reusing one object for several rows
	 * therefore carries values over: if row one has an image url and row two has NULL there, the
	 * object still shows row one's url.
	 */
	public void Gen_populate(Cursor c, int[] columnIndices) {
		if (columnIndices[GEN_ID__ID] >= 0 && !c.isNull(columnIndices[GEN_ID__ID]))
			this.gen__id = c.getLong(columnIndices[GEN_ID__ID]);
		if (columnIndices[GEN_ID_IMAGE_URL] >= 0
				&& !c.isNull(columnIndices[GEN_ID_IMAGE_URL])) {
			this.gen_image_url = c.getString(columnIndices[GEN_ID_IMAGE_URL]);
		}
		if (columnIndices[GEN_ID_PREVIEW_IMAGE_URL] >= 0
				&& !c.isNull(columnIndices[GEN_ID_PREVIEW_IMAGE_URL])) {
			this.gen_preview_image_url = c
					.getString(columnIndices[GEN_ID_PREVIEW_IMAGE_URL]);
		}
		if (columnIndices[GEN_ID_PREVIEW_TEXT] >= 0
				&& !c.isNull(columnIndices[GEN_ID_PREVIEW_TEXT])) {
			this.gen_preview_text = c.getString(columnIndices[GEN_ID_PREVIEW_TEXT]);
		}
		if (columnIndices[GEN_ID_WEB_URL] >= 0
				&& !c.isNull(columnIndices[GEN_ID_WEB_URL])) {
			this.gen_web_url = c.getString(columnIndices[GEN_ID_WEB_URL]);
		}

		if (columnIndices[GEN_ID_LAST_VIEWED_DATE] >= 0
				&& !c.isNull(columnIndices[GEN_ID_LAST_VIEWED_DATE])) {
			// A stored date that does not match DATETIME_FORMAT prints the stack trace and leaves
			// the field unchanged; the rest of the row is still read.
			try {
				this.gen_last_viewed_date = DATETIME_FORMAT.parse(c
						.getString(columnIndices[GEN_ID_LAST_VIEWED_DATE]));
			} catch (ParseException e) {

				e.printStackTrace();
			}
		}

		if (columnIndices[GEN_ID_UPDATE_DATE] >= 0
				&& !c.isNull(columnIndices[GEN_ID_UPDATE_DATE])) {
			try {
				this.gen_update_date = DATETIME_FORMAT.parse(c
						.getString(columnIndices[GEN_ID_UPDATE_DATE]));
			} catch (ParseException e) {

				e.printStackTrace();
			}
		}

		if (columnIndices[GEN_ID_VIEW_COUNT] >= 0
				&& !c.isNull(columnIndices[GEN_ID_VIEW_COUNT])) {
			this.gen_view_count = c.getInt(columnIndices[GEN_ID_VIEW_COUNT]);
		}

		if (columnIndices[GEN_ID_PRIORITY] >= 0
				&& !c.isNull(columnIndices[GEN_ID_PRIORITY])) {
			this.gen_priority = c.getInt(columnIndices[GEN_ID_PRIORITY]);
		}

		if (columnIndices[GEN_ID_VALID_FROM_DATE] >= 0
				&& !c.isNull(columnIndices[GEN_ID_VALID_FROM_DATE])) {
			try {
				this.gen_valid_from_date = DATETIME_FORMAT.parse(c
						.getString(columnIndices[GEN_ID_VALID_FROM_DATE]));
			} catch (ParseException e) {

				e.printStackTrace();
			}
		}

		if (columnIndices[GEN_ID_VALID_TO_DATE] >= 0
				&& !c.isNull(columnIndices[GEN_ID_VALID_TO_DATE])) {
			try {
				this.gen_valid_to_date = DATETIME_FORMAT.parse(c
						.getString(columnIndices[GEN_ID_VALID_TO_DATE]));
			} catch (ParseException e) {

				e.printStackTrace();
			}
		}

		if (columnIndices[GEN_ID_PARKING_UNIT_IDS] >= 0
				&& !c.isNull(columnIndices[GEN_ID_PARKING_UNIT_IDS])) {
			this.gen_parking_unit_ids = c
					.getString(columnIndices[GEN_ID_PARKING_UNIT_IDS]);
		}

		if (columnIndices[GEN_ID_PARKING_CITY_NAMES] >= 0
				&& !c.isNull(columnIndices[GEN_ID_PARKING_CITY_NAMES])) {
			this.gen_parking_city_names = c
					.getString(columnIndices[GEN_ID_PARKING_CITY_NAMES]);
		}
	}

	/**
	 * String fields are always overwritten and become null when their key is missing, while the
	 * id, the ints and the dates change only when a value is present. Example: a set holding only
	 * VIEW_COUNT = "4" sets the count to 4, clears the four url/text fields and both parking
	 * fields, and leaves id, priority and all dates as they were.
	 */
	public void Gen_populate(ContentValues values) {
		if (values.getAsLong(GEN_FIELD__ID) != null)
			this.gen__id = values.getAsLong(GEN_FIELD__ID);

		this.gen_image_url = values.getAsString(GEN_FIELD_IMAGE_URL);
		this.gen_preview_image_url = values.getAsString(GEN_FIELD_PREVIEW_IMAGE_URL);
		this.gen_preview_text = values.getAsString(GEN_FIELD_PREVIEW_TEXT);
		this.gen_web_url = values.getAsString(GEN_FIELD_WEB_URL);

		// Dates are expected as text in DATETIME_FORMAT, the same form Gen_getValues produces.
		if (values.getAsString(GEN_FIELD_LAST_VIEWED_DATE) != null) {
			try {
				this.gen_last_viewed_date = DATETIME_FORMAT.parse(values
						.getAsString(GEN_FIELD_LAST_VIEWED_DATE));
			} catch (ParseException e) {

				e.printStackTrace();
			}
		}
		if (values.getAsString(GEN_FIELD_UPDATE_DATE) != null) {
			try {
				this.gen_update_date = DATETIME_FORMAT.parse(values
						.getAsString(GEN_FIELD_UPDATE_DATE));
			} catch (ParseException e) {

				e.printStackTrace();
			}
		}
		// getAsInteger also converts the decimal strings written by Gen_getValues, so "7" becomes
		// 7; a value it cannot convert yields null and the field stays as it was.
		if (values.getAsInteger(GEN_FIELD_VIEW_COUNT) != null)
			this.gen_view_count = values.getAsInteger(GEN_FIELD_VIEW_COUNT);

		if (values.getAsInteger(GEN_FIELD_PRIORITY) != null)
			this.gen_priority = values.getAsInteger(GEN_FIELD_PRIORITY);

		if (values.getAsString(GEN_FIELD_VALID_FROM_DATE) != null) {
			try {
				this.gen_valid_from_date = DATETIME_FORMAT.parse(values
						.getAsString(GEN_FIELD_VALID_FROM_DATE));
			} catch (ParseException e) {

				e.printStackTrace();
			}
		}
		if (values.getAsString(GEN_FIELD_VALID_TO_DATE) != null) {
			try {
				this.gen_valid_to_date = DATETIME_FORMAT.parse(values
						.getAsString(GEN_FIELD_VALID_TO_DATE));
			} catch (ParseException e) {

				e.printStackTrace();
			}
		}
		this.gen_parking_unit_ids = values.getAsString(GEN_FIELD_PARKING_UNIT_IDS);
		this.gen_parking_city_names = values.getAsString(GEN_FIELD_PARKING_CITY_NAMES);

	}

	/**
	 * Returns the same table name that GEN_CREATE uses.
	 */
	public String Gen_tableName() {
		return GEN_TABLE_NAME;
	}
}

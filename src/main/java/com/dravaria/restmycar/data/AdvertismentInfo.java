/*
 * A concrete advertisement record that adds a drop-table statement, "_Id" accessors over the id, a
 * constructor reading the cursor's current row, and addViewCount, where a count of 3 plus 2 gives
 * 5.
 */
package com.dravaria.restmycar.data;

import android.database.Cursor;
import android.provider.BaseColumns;

public class AdvertismentInfo extends AbstractAdvertismentInfo implements BaseColumns
{

	public static final String GEN_DROP = "DROP TABLE IF EXISTS " + GEN_TABLE_NAME;

	public long get_Id() {
		return getId();
	}

	public void set_Id(long id) {
		setId(id);
	}

	public AdvertismentInfo()
	{}

	public AdvertismentInfo(Cursor c)
	{
		Gen_populate(c, Gen_columnIndices(c));
	}
	
	public void addViewCount(int add)
	{
		setViewCount(getViewCount() + add);
	}
}

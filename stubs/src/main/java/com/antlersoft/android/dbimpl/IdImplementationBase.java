package com.antlersoft.android.dbimpl;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Replacement for antlersoft's android-db IdImplementationBase: the base of the generated row
 * classes, declaring the members they implement to move a row between a Cursor, ContentValues
 * and the object.
 */
public abstract class IdImplementationBase {

	public abstract long get_Id();

	public abstract void set_Id(long id);

	public abstract String Gen_tableName();

	public abstract int[] Gen_columnIndices(Cursor cursor);

	public abstract void Gen_populate(Cursor cursor, int[] columnIndices);

	public abstract void Gen_populate(ContentValues values);

	public abstract ContentValues Gen_getValues();
}

/*
 * Holds two permission name strings for this package, grouped under the nested permission class.
 */
package com.dravaria.restmycar.finnpark;

public final class Manifest
{
	public static final class permission
	{
		public static final String C2D_MESSAGE = "com.dravaria.restmycar.finnpark.permission.C2D_MESSAGE";
		public static final String MAPS_RECEIVE = "com.dravaria.restmycar.finnpark.permission.MAPS_RECEIVE";
	}
}

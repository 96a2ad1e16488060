package com.google.android.gms.common;

/**
 * Plain stand-in for Google Play services (a host program on the phone, not here): the one result
 * code the app reads.
 */
public class ConnectionResult {
	public static final int SUCCESS = 0;
}

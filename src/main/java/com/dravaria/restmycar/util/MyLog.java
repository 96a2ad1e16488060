/*
 * Forwards to android.util.Log under one fixed tag. Each message goes through String.valueOf, so a
 * null message is logged as text instead of being passed to Log as null.
 */
package com.dravaria.restmycar.util;

import android.util.Log;

/**
 * Logs under the app's tag. A null message is logged as "null".
 */
public class MyLog {

	public static final String TAG = "RestMyCar";

	public static void v(String message) {
		Log.v(TAG, String.valueOf(message));
	}

	public static void d(String message) {
		Log.d(TAG, String.valueOf(message));
	}

	public static void i(String message) {
		Log.i(TAG, String.valueOf(message));
	}

	public static void w(String message) {
		Log.w(TAG, String.valueOf(message));
	}

	public static void e(String message) {
		Log.e(TAG, String.valueOf(message));
	}

	public static void w(String message, Throwable throwable) {
		Log.w(TAG, String.valueOf(message), throwable);
	}

	public static void e(String message, Throwable throwable) {
		Log.e(TAG, String.valueOf(message), throwable);
	}

	public static void w(Throwable throwable) {
		// Unlike the other overloads, this one passes no message, so Log writes only the
		// throwable's stack trace. e(Throwable), by contrast, uses the throwable's toString as its
		// message.
		Log.w(TAG, throwable);
	}

	public static void e(Throwable throwable) {
		Log.e(TAG, String.valueOf(throwable), throwable);
	}
}

package com.ford.syncV4.util;

import android.util.Log;

/**
 * Plain stand-in for Ford SYNC AppLink (the car's head unit, a device that can't be had here):
 * writes the app's errors about the car to the Android log.
 */
public class DebugTool {

	public static void logError(String msg, Throwable ex) {
		Log.e("SyncProxy", msg, ex);
	}
}

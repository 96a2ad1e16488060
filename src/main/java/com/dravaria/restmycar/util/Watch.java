package com.dravaria.restmycar.util;

import android.os.SystemClock;

/**
 * Measures how long a named task takes and logs it.
 */
public class Watch {

	private final String name;
	private final long start;

	private Watch(String name) {
		this.name = name;
		this.start = SystemClock.elapsedRealtime();
	}

	public static Watch start(String name) {
		return new Watch(name);
	}

	public void stopAndLog() {
		MyLog.d(name + " took " + (SystemClock.elapsedRealtime() - start) + " ms");
	}
}

package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

/**
 * Plain stand-in for Google Analytics v3's EasyTracker (Google's analytics service, not here): it
 * sends nothing and only counts the activities reported as started and not yet stopped.
 */
public class EasyTracker {
	private static EasyTracker instance;

	private final Context applicationContext;
	private int activeActivities;

	private EasyTracker(Context applicationContext) {
		this.applicationContext = applicationContext;
	}

	/**
	 * One tracker per application.
	 */
	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null || instance.applicationContext != context.getApplicationContext()) {
			instance = new EasyTracker(context.getApplicationContext());
		}
		return instance;
	}

	public synchronized void activityStart(Activity activity) {
		activeActivities++;
	}

	public synchronized void activityStop(Activity activity) {
		activeActivities--;
	}

	/**
	 * Activities started and not yet stopped, as reported.
	 */
	public synchronized int getActiveActivityCount() {
		return activeActivities;
	}
}

package com.dravaria.restmycar;

import android.app.Activity;
import android.os.Bundle;

/**
 * Covers the app's screen while the driver is distracted. getInstance() is null when it is not
 * shown.
 */
public class LockScreenActivity extends Activity {

	private static LockScreenActivity instance;

	public static LockScreenActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lockscreen);
		instance = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

	/** Closes the lock screen. */
	public void exit() {
		instance = null;
		finish();
	}

}

package com.dravaria.restmycar;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.gcm.GCMBaseIntentService;
import com.dravaria.restmycar.data.UserData;
import com.dravaria.restmycar.sync.SynchronizationServiceDelegate;
import com.dravaria.restmycar.util.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the GCM registration id and registers the device with the parking service under it (and
 * unregisters it again), with the login name of the stored registration, if there is one.
 */
public class GCMIntentService extends GCMBaseIntentService {

	public GCMIntentService() {
		super(ParkingApplication.GCM_SENDER_ID);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		SynchronizationServiceDelegate.registerDevice(createUserData(context, registrationId), context);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		SynchronizationServiceDelegate.unregisterDevice(createUserData(context, registrationId), context);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		MyLog.i("GCM message received: " + intent.getExtras());
	}

	@Override
	protected void onError(Context context, String errorId) {
		MyLog.w("GCM error: " + errorId);
	}

	/** The stored registration (written by RegistrationFragment) with this device's data. */
	private UserData createUserData(Context context, String registrationId) {
		UserData userData = null;
		String regData = ParkingApplication.getPreferences().getString("com.dravaria.restmycar.USER_REGISTRATION", null);
		if (!TextUtils.isEmpty(regData)) {
			try {
				userData = new UserData(new JSONObject(regData));
			} catch (JSONException e) {
				MyLog.w(e);
			}
		}
		if (userData == null) {
			userData = new UserData(Util.getLocale(context));
		}
		userData.setDeviceId(registrationId);
		userData.setDeviceInfo(Build.MODEL);
		userData.setOsVersion(Integer.toString(Build.VERSION.SDK_INT));
		userData.setAppVersion(ParkingApplication.getInstance().getVersionName());
		return userData;
	}
}

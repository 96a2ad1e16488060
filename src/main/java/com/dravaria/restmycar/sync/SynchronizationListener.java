package com.dravaria.restmycar.sync;

import com.dravaria.restmycar.data.AdvertismentInfo;
import com.dravaria.restmycar.data.UserData;

import java.util.List;

/**
 * Hears the results of the synchronization service, forwarded by the activity. A result of
 * Activity.RESULT_OK means success.
 */
public interface SynchronizationListener {

	void onUnitUpdated(int result, long unitId);

	void onUnitsUpdated(int result);

	void onUnitsUpdated(int result, List<Long> unitIds);

	void onAdvertismentUpdated(int result, AdvertismentInfo advertismentInfo);

	void onRegistrationSent(int result, UserData userData);
}

package com.dravaria.restmycar;

/**
 * Names shared by the activity, its screens and the application.
 */
public interface Constants {

	/** The screens of the drawer and the ones opened from them. */
	public enum TabId {
		Cities,
		Units,
		UnitDetails,
		Map,
		FindMyCar,
		Registration,
		Web,
		Preferences
	}
}

/*
 * Starts the activity, inserts an advert row through the provider and starts again, checking that
 * the settings tab cannot be opened before the insert and shows the advert entry after it. Tabs
 * are opened through RegistrationFragmentTest.open, which returns null here while no advert is
 * stored.
 */
package com.dravaria.restmycar.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.preference.Preference;
import android.widget.ListView;

import com.dravaria.restmycar.Constants.TabId;
import com.dravaria.restmycar.RestMyCarActivity;
import com.dravaria.restmycar.data.ParkingContentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings tab: outside preview mode it has only the advert entry, so its drawer row shows once
 * an advert is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPreferencesFragmentTest {

	private RestMyCarActivity start() {
		return Robolectric.buildActivity(com.dravaria.restmycar.finnpark.RestMyCarActivity.class).setup().get();
	}

	@Test
	public void settingsShowTheAdvertEntry() {
		RestMyCarActivity activity = start();
		assertNull(RegistrationFragmentTest.open(activity, TabId.Preferences));

		final ContentValues advert = new ContentValues();
		// A minimal advert row holding only an id, the preview text and a priority.
		advert.put("_id", 0);
		advert.put("PREVIEW_TEXT", "Weekend offer");
		advert.put("PRIORITY", 1);
		activity.getContentResolver().insert(ParkingContentProvider.getAdvertismentContentUri(activity), advert);
		// A new start reads the stored advert, so the settings tab can now be opened.
		activity = start();
		final MyPreferencesFragment settings = (MyPreferencesFragment) RegistrationFragmentTest.open(activity, TabId.Preferences);
		assertEquals("Settings", activity.getTitle().toString());

		// The settings view is a ListView whose adapter items are Preference objects; their titles
		// are collected in list order.
		final ListView list = (ListView) settings.getView();
		final List<CharSequence> titles = new ArrayList<CharSequence>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			titles.add(((Preference) list.getAdapter().getItem(i)).getTitle());
		}
		assertEquals("[System, Show advert]", titles.toString());
	}
}

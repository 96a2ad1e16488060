package com.dravaria.restmycar.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.webkit.WebView;

import com.dravaria.restmycar.Constants.TabId;
import com.dravaria.restmycar.Host;
import com.dravaria.restmycar.R;
import com.dravaria.restmycar.RestMyCarActivity;
import com.dravaria.restmycar.server.ParkingServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The web page tab from the drawer: its page can't be reached here, so the local page shows. */
@RunWith(RobolectricTestRunner.class)
public class WebFragmentTest {

	@Test
	public void fallbackPage() throws Exception {
		// AsyncTasks run at once, so work the fragment starts in them has finished before
		// Host.settle returns and the asserts look.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		final RestMyCarActivity activity = Robolectric.buildActivity(com.dravaria.restmycar.finnpark.RestMyCarActivity.class).setup().get();
		final WebFragment fragment = (WebFragment) RegistrationFragmentTest.open(activity, TabId.Web);
		Host.settle(activity);
		assertEquals("Parking info", activity.getTitle().toString());
		final WebView web = (WebView) activity.findViewById(R.id.web);
		// A null last URL means nothing was loaded by address, only as data.
		assertNull(shadowOf(web).getLastLoadedUrl());
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("can't be reached"));

		// a page that answers (the server replacement's) is shown itself
		final ParkingServer server = Host.startServer();
		try {
			final Bundle page = new Bundle();
			page.putString(WebFragment.INTENT_DATA_URL, "127.0.0.1:8089/promotions/1.png");
			// setData on the fragment that is already shown is expected to load the new page, with
			// no reopening of the tab.
			fragment.setData(page);
			Host.settle(activity);
			assertEquals("http://127.0.0.1:8089/promotions/1.png", shadowOf(web).getLastLoadedUrl());
		} finally {
			server.stop();
		}
	}
}

/*
 * Walks the park-my-car flow on the map screen of a running activity: parking from a marker with a
 * note and a camera thumbnail, finding the car, routing to it and unparking. shown idles the main
 * looper before returning the container fragment, so each screen change has settled when it is
 * read. The helpers fix, marker and choose come from ParkingMapFragmentTest. The map is captured
 * through getExtendedMapAsync before any of them is used.
 */
package com.dravaria.restmycar.fragment;

import static com.dravaria.restmycar.fragment.ParkingMapFragmentTest.choose;
import static com.dravaria.restmycar.fragment.ParkingMapFragmentTest.fix;
import static com.dravaria.restmycar.fragment.ParkingMapFragmentTest.marker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ImageView;

import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.Marker;
import com.dravaria.restmycar.Constants.TabId;
import com.dravaria.restmycar.Host;
import com.dravaria.restmycar.ParkingApplication;
import com.dravaria.restmycar.R;
import com.dravaria.restmycar.RestMyCarActivity;
import com.dravaria.restmycar.data.CarLocationInfo;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FindMyCarFragmentTest {

	private RestMyCarActivity activity;
	private GoogleMap map;

	private <T> T shown() {
		shadowOf(Looper.getMainLooper()).idle();
		// The cast is unchecked: the caller's expected fragment type decides it, and a mismatch
		// fails at the assignment.
		return (T) activity.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	@Test
	public void parkWithNoteFindRouteUnpark() {
		// AsyncTasks run on the calling thread, so their work is done before the next step runs.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		activity = Robolectric.buildActivity(com.dravaria.restmycar.finnpark.RestMyCarActivity.class).setup().get();
		activity.showTab(TabId.Map, null);
		// The callback stores the map in the field that marker and the map assertions read.
		this.<ParkingMapFragment>shown().getExtendedMapAsync(m -> map = m);
		fix(activity, 60.17, 24.94);

		// park from the location marker, with a note and the camera's thumbnail
		map.performMarkerClick(marker(map, false));
		choose(activity, R.string.menu_park_my_car);
		FindMyCarFragment park = shown();
		((EditText) park.getView().findViewById(R.id.find_my_car_message)).setText("Level 2, row C");
		park.getView().findViewById(R.id.find_my_car_photo).performClick();
		// The photo button asks the camera for an image-capture result.
		final ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The reply carries a 16 by 12 bitmap in the "data" extra, which the fragment keeps as the
		// thumbnail; its width of 16 is checked below.
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888)));
		park.getView().findViewById(R.id.find_my_car_park).performClick();
		// Idles so that the park action completes before the stored car location is read.
		shown();
		final CarLocationInfo info = ParkingApplication.getInstance().getCarLocationInfo();
		assertEquals("Level 2, row C", info.getMessage());
		assertEquals(16, info.getPicture().getWidth());
		final LatLng car = marker(map, true).getPosition();
		assertEquals(60.17, car.latitude, 1e-5);

		// walk away, then find the car and route to it from my location and from the car
		fix(activity, 60.18, 24.96);
		((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.option_find_my_car, 0);
		// Find my car moves the camera onto the car's position and shows the note in a toast.
		assertEquals(car, map.getCameraPosition().target);
		assertEquals(activity.getString(R.string.message_your_parking_slot, "Level 2, row C"), ShadowToast.getTextOfLatestToast());
		// Each of the two markers offers a route, and each time the navigation URI targets the
		// car's coordinates.
		for (boolean fromCar : new boolean[] { false, true }) {
			map.performMarkerClick(marker(map, fromCar));
			choose(activity, R.string.menu_route_to_car);
			assertEquals("google.navigation:ll=" + car.latitude + "," + car.longitude, shadowOf(activity).getNextStartedActivity().getDataString());
		}

		// its details, then unpark
		map.performMarkerClick(marker(map, true));
		choose(activity, R.string.menu_park_details);
		park = shown();
		assertTrue(Host.texts(park.getView()).contains("Level 2, row C"));
		// The details text starts with "Parked " and includes the note.
		assertTrue(Host.texts(park.getView()).startsWith("Parked "));
		assertNotNull(((ImageView) park.getView().findViewById(R.id.find_my_car_picture)).getDrawable());
		// The same button on the details screen unparks, clearing both the stored location and the
		// car marker.
		park.getView().findViewById(R.id.find_my_car_park).performClick();
		shown();
		assertNull(ParkingApplication.getInstance().getCarLocation());
		assertNull(marker(map, true));
	}
}

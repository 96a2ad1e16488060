package com.dravaria.restmycar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.BindException;

import com.dravaria.restmycar.server.ParkingServer;

/**
 * The host's part that Robolectric leaves to its caller: run the services the app started and let
 * the main looper deliver what they broadcast. Shared by the tests and the start command.
 */
public final class Host {

	private Host() {
	}

	/** Runs every started IntentService intent, then idles the main looper; returns how many ran. */
	@SuppressWarnings("unchecked")
	public static int runServices() {
		final Application app = RuntimeEnvironment.getApplication();
		int count = 0;
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			try {
				final Class<?> cls = Class.forName(intent.getComponent().getClassName());
				if (IntentService.class.isAssignableFrom(cls)) {
					Robolectric.buildIntentService((Class<IntentService>) cls, intent).create().handleIntent().destroy();
				} else {
					Robolectric.buildService((Class<Service>) cls, intent).create().startCommand(0, 1);
				}
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
			count++;
		}
		return count;
	}

	/**
	 * Starts the parking server replacement on port 8089, where value_base_url points; while another
	 * test run on this machine holds the port, waits for it (up to two minutes).
	 */
	public static ParkingServer startServer() throws IOException, InterruptedException {
		for (int tries = 0;; tries++) {
			try {
				return ParkingServer.start(8089, "stubs/server/parking-data.json");
			} catch (BindException busy) {
				if (tries == 240) {
					throw busy;
				}
				Thread.sleep(500);
			}
		}
	}

	/**
	 * Idles the main looper until the activity's fragments have their loaders' data: the support
	 * library runs the queries on threads of its own, which the looper doesn't wait for.
	 */
	public static void settle(FragmentActivity activity) {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean running = false;
			for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
				running |= fragment != null && fragment.isAdded() && fragment.getLoaderManager().hasRunningLoaders();
			}
			if (!running) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	/** The texts of the shown text views, one a line, in layout order. */
	public static String texts(View view) {
		final StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** Lays the activity's window out at 480x800 and writes it to a PNG file. */
	public static void screenshot(Activity activity, File file) throws IOException {
		final View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		final Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}

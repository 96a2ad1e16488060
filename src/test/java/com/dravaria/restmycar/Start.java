package com.dravaria.restmycar;

import com.dravaria.restmycar.server.ParkingServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (see README): starts the parking server replacement and the app from its
 * launcher activity, does the host's part, writes target/start.png and prints the texts on screen.
 * Its name keeps it out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		final ParkingServer server = Host.startServer();
		try {
			final RestMyCarActivity activity = Robolectric.buildActivity(com.dravaria.restmycar.finnpark.RestMyCarActivity.class).setup().get();
			Host.runServices();
			Host.screenshot(activity, new File("target/start.png"));
			System.out.println("---- on screen ----\n" + Host.texts(activity.getWindow().getDecorView()));
		} finally {
			server.stop();
		}
	}
}

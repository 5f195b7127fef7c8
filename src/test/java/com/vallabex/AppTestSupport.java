/*
 * Test helpers shared by the activity tests. startServer runs the fuel server from a data file and
 * repoints the app's base URL through the system property that ConnectionsURL reads. placeDevice
 * sets Robolectric's location state, and waitFor pumps the main looper while real threads answer.
 * pickerWithFuels and showCheapest build on waitFor to bring the fuel picker to a known state and
 * to capture the screen it opens.
 */
package com.vallabex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.vallabex.singleton.Appsingleton;

import fuelserver.FuelServer;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/** Starts the fuel server stand-in, places the device and waits for the app's background work. */
final class AppTestSupport {
	/**
	 * The path is relative, so it resolves against the working directory and tests must run from
	 * the directory that holds stubs.
	 */
	static final Path DATA = Paths.get("stubs/fuel-data.txt");
	static final double CHICAGO_LAT = 41.88, CHICAGO_LONG = -87.63;

	private AppTestSupport() {
	}

	/** Starts a stand-in on a free port and points the app's server setting at it. */
	static HttpServer startServer(Path data) throws Exception {
		// Port 0 lets the system pick a free port, so tests never collide on a fixed one; the real
		// port is read back for the URL.
		HttpServer server = FuelServer.start(0, data);
		// The property is global to the JVM and stays set after the test, so later code sees this
		// server until the property is set again.
		System.setProperty("vallabex.server", "http://localhost:" + server.getAddress().getPort() + "/");
		return server;
	}

	/** Grants the location permission and gives the GPS provider a fix, or turns location off. */
	static void placeDevice(Double lat, Double lon) {
		Context app = RuntimeEnvironment.getApplication();
		// Permissions are granted even when location is turned off, so GPSTracker finds no fix
		// instead of hitting a SecurityException.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		ShadowLocationManager slm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		boolean on = lat != null;
		// Both providers follow one switch, so canGetLocation is true exactly when a coordinate is
		// given.
		slm.setLocationEnabled(on);
		slm.setProviderEnabled(LocationManager.GPS_PROVIDER, on);
		slm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
		if (on) {
			Location location = new Location(LocationManager.GPS_PROVIDER);
			location.setLatitude(lat);
			location.setLongitude(lon);
			location.setTime(System.currentTimeMillis());
			// simulateLocation records the fix as the GPS provider's last known location, which is
			// what GPSTracker reads.
			slm.simulateLocation(location);
		}
	}

	/** Runs the main looper until the condition holds (AsyncTask replies, Picasso, timers). */
	static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		// The 20-second limit turns a hang into a failure that names what was awaited.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			// idleFor advances the paused main looper's clock by 100 ms and runs the callbacks and
			// timers due by then. The short real sleep gives background threads time to post their
			// results.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	/** A fuel picker that has shown the stand-in's fuel types. */
	static ListUser_activity pickerWithFuels() throws InterruptedException {
		ListUser_activity picker = Robolectric.buildActivity(ListUser_activity.class).setup().get();
		TextView grade = picker.findViewById(R.id.txt_price_new);
		// The grade view starts empty and gains text only once the fuel list has been shown.
		waitFor("fuel types", () -> grade.getText().length() > 0);
		return picker;
	}

	/** Clicks lr_show_fuel with the device at lat/lon; the screen started then, or null. */
	static Intent showCheapest(ListUser_activity picker, double lat, double lon) throws InterruptedException {
		// The shared coordinates are set directly, without GPSTracker, before the click.
		Appsingleton.getinstance(picker).currentLatitude = lat;
		Appsingleton.getinstance(picker).currentLongitude = lon;
		picker.findViewById(R.id.lr_show_fuel).performClick();
		// Either a started screen or a toast ends the wait, so a failed request returns promptly.
		// peek leaves the intent in place for the get below.
		waitFor("provider answer", () -> shadowOf(picker).peekNextStartedActivity() != null
				|| ShadowToast.getTextOfLatestToast() != null);
		// The result is null when only a toast appeared.
		return shadowOf(picker).getNextStartedActivity();
	}
}

/*
 * Each test starts the fuel server from the shared data file before it runs and stops it after,
 * and drives ListUser_activity and Show_Fuel_Providers through their views. The first test checks
 * stepping through the fuels with the arrows, stopping at both ends, and the refetch on resume.
 * The second follows a search through to the cheapest provider and its directions intent. The
 * third checks that each failure reaches the user as a toast.
 */
package com.vallabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4, 5, 6 and 12: fuel picker, cheapest provider, directions and the error paths. */
@RunWith(RobolectricTestRunner.class)
public class FuelPickerTest {
	private HttpServer server;

	@Before
	public void setUp() throws Exception {
		// A new server on a new port for each test keeps one test's data from leaking into the
		// next.
		server = AppTestSupport.startServer(AppTestSupport.DATA);
	}

	@After
	public void tearDown() {
		// A delay of 0 stops the server at once and closes the port.
		server.stop(0);
	}

	/**
	 * Joins the grade and name views, e.g. "87" and "Regular" give "87 Regular".
	 */
	private String shown(ListUser_activity picker) {
		return ((TextView) picker.findViewById(R.id.txt_price_new)).getText() + " "
				+ ((TextView) picker.findViewById(R.id.txt_octance)).getText();
	}

	@Test
	public void fuelTypesAreShownAndSteppedStoppingAtTheEnds() throws Exception {
		ActivityController<ListUser_activity> screen = Robolectric.buildActivity(ListUser_activity.class).setup();
		ListUser_activity picker = screen.get();
		AppTestSupport.waitFor("fuel types", () -> shown(picker).equals("87 Regular"));
		// Pressing left on the first fuel leaves it showing.
		picker.findViewById(R.id.img_left_nav).performClick();
		assertEquals("87 Regular", shown(picker));
		// Four right clicks from the first of four fuels: the fourth repeats the last fuel,
		// showing that the right arrow stops at the end.
		for (String expected : new String[]{"89 Midgrade", "93 Premium", "D2 Diesel", "D2 Diesel"}) {
			picker.findViewById(R.id.img_right_nav).performClick();
			assertEquals(expected, shown(picker));
		}
		// fid is read statically and follows the shown fuel: 4 at Diesel and 3 after one step
		// back.
		assertEquals(4, ListUser_activity.fid);
		picker.findViewById(R.id.img_left_nav).performClick();
		assertEquals("93 Premium", shown(picker));
		assertEquals(3, ListUser_activity.fid);

		// back on the screen, the fetched fuels take the place of the ones there
		screen.pause().resume();
		// The wait ends only when the display is back at the first fuel, so the refetch resets the
		// position as well as the list.
		AppTestSupport.waitFor("the second fetch", () -> shown(picker).equals("87 Regular"));
		// Left from the first fuel again confirms the position itself was reset, not just the
		// text.
		picker.findViewById(R.id.img_left_nav).performClick();
		assertEquals("87 Regular", shown(picker));
	}

	@Test
	public void cheapestProviderIsShownWithDirectionsToIt() throws Exception {
		ListUser_activity picker = AppTestSupport.pickerWithFuels();
		// The returned intent carries the chosen offer, and the result screen is built below from
		// that same intent.
		Intent next = AppTestSupport.showCheapest(picker, AppTestSupport.CHICAGO_LAT, AppTestSupport.CHICAGO_LONG);
		assertEquals(Show_Fuel_Providers.class.getName(), next.getComponent().getClassName());
		assertTrue(picker.isFinishing());

		Show_Fuel_Providers cheapest = Robolectric.buildActivity(Show_Fuel_Providers.class, next).setup().get();
		assertEquals("Prairie Gas", ((TextView) cheapest.findViewById(R.id.txt_title_new)).getText().toString());
		assertEquals("$2.95", ((TextView) cheapest.findViewById(R.id.txt_price)).getText().toString());
		assertEquals("87 Regular", ((TextView) cheapest.findViewById(R.id.txt_most_aff2)).getText().toString());
		ImageView logo = cheapest.findViewById(R.id.img_gap_p);
		// Picasso shows a loaded bitmap as a PicassoDrawable, while the placeholder and error
		// icons are plain drawables, so the class name shows the logo itself arrived.
		AppTestSupport.waitFor("the station's logo", () -> logo.getDrawable() != null
				&& logo.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));

		cheapest.findViewById(R.id.btn_find).performClick();
		Intent maps = shadowOf(cheapest).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, maps.getAction());
		assertEquals("http://maps.google.com/maps?daddr=41.9100,-87.6340", maps.getDataString());
		assertEquals("com.google.android.apps.maps", maps.getComponent().getPackageName());

		// checkActivities(true) makes startActivity throw when nothing resolves the intent, as on
		// a device without the maps app.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		cheapest.findViewById(R.id.btn_find).performClick();
		assertEquals(Intent.ACTION_VIEW, ShadowToast.getTextOfLatestToast()); // the host's ActivityNotFoundException message

		// A copy of the intent with empty coordinates takes the no-station branch instead of
		// launching maps.
		Show_Fuel_Providers nowhere = Robolectric.buildActivity(Show_Fuel_Providers.class,
				new Intent(next).putExtra("minLat", "").putExtra("minLong", "")).setup().get();
		nowhere.findViewById(R.id.btn_find).performClick();
		assertEquals("Station Not Found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void errorsAreShownAsToasts() throws Exception {
		ListUser_activity picker = AppTestSupport.pickerWithFuels();
		// Coordinates 0, 0 match no provider in the data, so no screen starts and the picker
		// reports that it found no data.
		assertEquals(null, AppTestSupport.showCheapest(picker, 0, 0));
		assertEquals("No Data Found", ShadowToast.getTextOfLatestToast());

		// A copy of the data file with a different key makes the server refuse the app's requests.
		Path otherKey = Files.createTempFile("fuel-data", ".txt");
		Files.write(otherKey, new String(Files.readAllBytes(AppTestSupport.DATA), StandardCharsets.UTF_8)
				.replace("key|vallabex-app-key", "key|another-key").getBytes(StandardCharsets.UTF_8));
		// This server replaces the first as the app's target but is not stored in the server
		// field, so tearDown stops only the first and this one is stopped here.
		HttpServer refusing = AppTestSupport.startServer(otherKey);
		Robolectric.buildActivity(ListUser_activity.class).setup();
		// The refusal message is a string resource, read from the app so the test follows its
		// text.
		String six = RuntimeEnvironment.getApplication().getString(R.string.six);
		AppTestSupport.waitFor("the refusal", () -> six.equals(ShadowToast.getTextOfLatestToast()));
		refusing.stop(0);

		HttpServer broken = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		broken.createContext("/", exchange -> {
			// The content length of 2 matches the two-byte body, an empty JSON object that lacks
			// the response key.
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write("{}".getBytes(StandardCharsets.UTF_8));
			exchange.close();
		});
		broken.start();
		System.setProperty("vallabex.server", "http://localhost:" + broken.getAddress().getPort() + "/");
		Robolectric.buildActivity(ListUser_activity.class).setup();
		// The expected toast is the JSON parser's own message for the missing key, so a parse
		// failure surfaces its exception text.
		AppTestSupport.waitFor("the bad answer's message", () -> "No value for response".equals(ShadowToast.getTextOfLatestToast()));
		broken.stop(0);

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the connectivity check fails before any request is made, so the
		// toast is there right after setup without waiting.
		shadowOf(cm).setActiveNetworkInfo(null);
		Robolectric.buildActivity(ListUser_activity.class).setup();
		assertEquals("Please connect to the internet", ShadowToast.getTextOfLatestToast());
	}
}

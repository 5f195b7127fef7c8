/*
 * Each test drives MainActivity through Robolectric. With a simulated fix, it checks that the
 * coordinates reach both MainActivity's static fields and the singleton. With location off, it
 * follows the settings dialog out and back. It also checks the info icon and both ways back from
 * the terms screen.
 */
package com.vallabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.vallabex.singleton.Appsingleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 and 3: the location read on resume, and the terms screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void locationIsReadOnResume() throws Exception {
		// The location is placed before setup, since the read happens when the activity first
		// resumes.
		AppTestSupport.placeDevice(AppTestSupport.CHICAGO_LAT, AppTestSupport.CHICAGO_LONG);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The toast can arrive after setup returns, so the test waits for it.
		AppTestSupport.waitFor("the location toast", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Lat41.88\nlong-87.63", ShadowToast.getTextOfLatestToast());
		// The reading lands both in the static latitude2 and in the singleton, and both are
		// checked.
		assertEquals(41.88, MainActivity.latitude2, 0);
		assertEquals(-87.63, Appsingleton.getinstance(main).currentLongitude, 0);
	}

	@Test
	public void gpsOffOpensTheSettingsAndReadsAgainOnReturn() {
		// With location off, canGetLocation is false, which leads MainActivity to show
		// GPSTracker's settings alert.
		AppTestSupport.placeDevice(null, null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// idle runs the click's posted work so the started intent is recorded.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
		// 4 is GPSTracker's LOCATION_SETTINGS request code.
		assertEquals(4, settings.requestCode);

		// The new fix is placed before the result arrives, so the read on return sees it.
		AppTestSupport.placeDevice(30.2672, -97.7431);
		// receiveResult calls onActivityResult with the settings request's code; the read does not
		// depend on the result code or data.
		shadowOf(main).receiveResult(settings.intent, Activity.RESULT_OK, null);
		assertEquals(30.2672, MainActivity.latitude, 0);
		assertEquals(-97.7431, Appsingleton.getinstance(main).currentLongitude, 0);
	}

	@Test
	public void termsOpenFromInfoAndLeadBackToANewLandingScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.img_info).performClick();
		Intent terms = shadowOf(main).getNextStartedActivity();
		assertEquals(TermsAndConditions.class.getName(), terms.getComponent().getClassName());
		// Opening the terms finishes the landing screen, so going back has to start a new one.
		assertTrue(main.isFinishing());

		// Each way back gets its own terms screen built from the same intent, so one finishing
		// does not affect the other.
		TermsAndConditions byArrow = Robolectric.buildActivity(TermsAndConditions.class, terms).setup().get();
		byArrow.findViewById(R.id.lr_back2_tnc).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(byArrow).getNextStartedActivity().getComponent().getClassName());
		assertTrue(byArrow.isFinishing());

		TermsAndConditions byKey = Robolectric.buildActivity(TermsAndConditions.class, terms).setup().get();
		// The back key behaves like the arrow: it starts a new landing screen and finishes this
		// one.
		byKey.onBackPressed();
		assertEquals(MainActivity.class.getName(), shadowOf(byKey).getNextStartedActivity().getComponent().getClassName());
		assertTrue(byKey.isFinishing());
	}
}

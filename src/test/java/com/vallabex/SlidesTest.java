package com.vallabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.vallabex.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.Set;

/** Job 1: the landing slides, their indicator and the timer that advances them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlidesTest {
	private static final int FILLED = Color.rgb(0xE6, 0x5C, 0x00);

	/** Filled pixels on the indicator's middle line: {left of the centre, right of it}. */
	private static int[] filledSides(CirclePageIndicator indicator) {
		Bitmap bitmap = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
		indicator.draw(new Canvas(bitmap));
		int[] sides = new int[2];
		for (int x = 0; x < bitmap.getWidth(); x++) {
			if (bitmap.getPixel(x, bitmap.getHeight() / 2) == FILLED) {
				sides[x < bitmap.getWidth() / 2 ? 0 : 1]++;
			}
		}
		return sides;
	}

	@Test
	public void slidesFollowASwipeAndTheTimerCarriesOn() throws Exception {
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = screen.get();
		ViewPager pager = main.findViewById(R.id.pager);
		CirclePageIndicator indicator = main.findViewById(R.id.indicator);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(main.getString(R.string.slide1),
				((TextView) pager.getChildAt(0).findViewById(R.id.txt_slide_title)).getText().toString());
		int[] sides = filledSides(indicator);
		assertTrue(sides[0] > 0 && sides[1] == 0);

		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		sides = filledSides(indicator);
		assertTrue(sides[0] == 0 && sides[1] > 0);

		// the tick at 10 s moves on from the swiped-to last slide, wrapping to the first
		AppTestSupport.waitFor("the timer", () -> pager.getCurrentItem() == 0);

		// closing the screen stops the timer's thread
		Thread timer = Thread.getAllStackTraces().keySet().stream()
				.filter(t -> !before.contains(t) && t.getName().startsWith("Timer-")).findFirst().get();
		screen.pause().stop().destroy();
		timer.join(5000);
		assertFalse(timer.isAlive());
	}
}

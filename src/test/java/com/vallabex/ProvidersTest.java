package com.vallabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.vallabex.CustomDialog.List_provider_PopUp;
import com.vallabex.singleton.Appsingleton;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 7 to 11: all providers, sorting, the popup, pull to refresh and the ways back. */
@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {
	private HttpServer server;
	private Show_Fuel_Providers cheapest;
	private Intent toAll;

	@Before
	public void openCheapestFromChicago() throws Exception {
		server = AppTestSupport.startServer(AppTestSupport.DATA);
		AppTestSupport.placeDevice(AppTestSupport.CHICAGO_LAT, AppTestSupport.CHICAGO_LONG);
		ListUser_activity picker = AppTestSupport.pickerWithFuels();
		Intent toCheapest = AppTestSupport.showCheapest(picker, AppTestSupport.CHICAGO_LAT, AppTestSupport.CHICAGO_LONG);
		cheapest = Robolectric.buildActivity(Show_Fuel_Providers.class, toCheapest).setup().get();
		cheapest.findViewById(R.id.lr_view_more_providers).performClick();
		toAll = shadowOf(cheapest).getNextStartedActivity();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private ListActivityGasProviders allProviders() {
		return Robolectric.buildActivity(ListActivityGasProviders.class, toAll).setup().get();
	}

	/** Each shown row as "name price fuel". */
	private static String rows(ListActivityGasProviders all) {
		shadowOf(Looper.getMainLooper()).idle();
		RecyclerView list = all.findViewById(R.id.recycle);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			rows.append(rows.length() > 0 ? "; " : "")
					.append(((TextView) row.findViewById(R.id.txt_provider_name)).getText()).append(' ')
					.append(((TextView) row.findViewById(R.id.txt_provider_price)).getText()).append(' ')
					.append(((TextView) row.findViewById(R.id.txt_provider_fuel)).getText());
		}
		return rows.toString();
	}

	@Test
	public void allProvidersAreListedAndSortedByPrice() {
		assertTrue(cheapest.isFinishing());
		ListActivityGasProviders all = allProviders();
		assertEquals("Prairie Gas $3.13 87 Regular; NorthStar Fuel $3.25 87 Regular", rows(all));

		ImageView order = all.findViewById(R.id.img_order);
		all.findViewById(R.id.lr_order).performClick();
		assertEquals("NorthStar Fuel $3.25 87 Regular; Prairie Gas $3.13 87 Regular", rows(all));
		assertEquals(R.drawable.sort_down_icon, shadowOf(order.getBackground()).getCreatedFromResId());
		all.findViewById(R.id.lr_order).performClick();
		assertEquals("Prairie Gas $3.13 87 Regular; NorthStar Fuel $3.25 87 Regular", rows(all));
		assertEquals(R.drawable.sort_up_icon, shadowOf(order.getBackground()).getCreatedFromResId());
	}

	@Test
	public void aRowTapShowsThatProvidersPopup() {
		ListActivityGasProviders all = allProviders();
		RecyclerView list = all.findViewById(R.id.recycle);
		View second = list.getChildAt(1);
		float x = second.getLeft() + 10, y = second.getTop() + second.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup instanceof List_provider_PopUp && popup.isShowing());
		assertEquals("NorthStar Fuel", ((TextView) popup.findViewById(R.id.txt_popup_name)).getText().toString());
		assertEquals("$3.25", ((TextView) popup.findViewById(R.id.txt_popup_price)).getText().toString());
		assertEquals("41.8800, -87.6300", ((TextView) popup.findViewById(R.id.txt_popup_place)).getText().toString());
		popup.findViewById(R.id.btn_popup_directions).performClick();
		assertEquals("http://maps.google.com/maps?daddr=41.8800,-87.6300",
				shadowOf(all).getNextStartedActivity().getDataString());
		popup.findViewById(R.id.btn_popup_close).performClick();
		assertFalse(popup.isShowing());
	}

	@Test
	public void pullToRefreshRefetchesForTheCurrentPlace() throws Exception {
		ListActivityGasProviders all = allProviders();
		SwipeRefreshLayout swipe = all.findViewById(R.id.swipeRefreshLayout);
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		SwipeRefreshLayout.OnRefreshListener pull = (SwipeRefreshLayout.OnRefreshListener) listener.get(swipe);
		RecyclerView list = all.findViewById(R.id.recycle);
		RecyclerView.Adapter<?> before = list.getAdapter();
		AppTestSupport.placeDevice(30.2672, -97.7431);
		ListUser_activity.fid = 2;
		pull.onRefresh();
		AppTestSupport.waitFor("the Austin list", () -> list.getAdapter() != before);
		assertEquals("NorthStar Fuel $3.19 87 Regular", rows(all));

		AppTestSupport.placeDevice(0.0, 0.0);
		pull.onRefresh();
		View noData = all.findViewById(R.id.img_nodata);
		AppTestSupport.waitFor("the no-data views", () -> noData.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, all.findViewById(R.id.txt_no_data).getVisibility());
		assertEquals(View.GONE, list.getVisibility());

		// a later refresh that finds stations shows the list again
		RecyclerView.Adapter<?> empty = list.getAdapter();
		AppTestSupport.placeDevice(AppTestSupport.CHICAGO_LAT, AppTestSupport.CHICAGO_LONG);
		pull.onRefresh();
		AppTestSupport.waitFor("the Chicago list", () -> list.getAdapter() != empty);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.INVISIBLE, noData.getVisibility());
		assertEquals("Prairie Gas $3.47 87 Regular; NorthStar Fuel $3.55 87 Regular", rows(all));

		// offline, the emptied list shows no rows whose data is gone
		shadowOf((ConnectivityManager) all.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		pull.onRefresh();
		assertEquals("", rows(all));
	}

	@Test
	public void backControlsLeadOneScreenBackAndCloseWhatIsListed() {
		ListActivityGasProviders all = allProviders();
		all.findViewById(R.id.lr_center).performClick();
		assertEquals(ListUser_activity.class.getName(), shadowOf(all).getNextStartedActivity().getComponent().getClassName());
		assertTrue(all.isFinishing());
		assertTrue(Appsingleton.getinstance(all).activityArrayList.isEmpty());

		ListActivityGasProviders byKey = allProviders();
		byKey.onBackPressed();
		assertEquals(ListUser_activity.class.getName(), shadowOf(byKey).getNextStartedActivity().getComponent().getClassName());
		assertTrue(byKey.isFinishing());

		Show_Fuel_Providers shown = Robolectric.buildActivity(Show_Fuel_Providers.class, cheapest.getIntent()).setup().get();
		shown.findViewById(R.id.lr_back2).performClick();
		assertEquals(ListUser_activity.class.getName(), shadowOf(shown).getNextStartedActivity().getComponent().getClassName());
		assertTrue(shown.isFinishing());

		ListUser_activity picker = Robolectric.buildActivity(ListUser_activity.class).setup().get();
		picker.findViewById(R.id.lr_back).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
		assertTrue(picker.isFinishing());
	}
}

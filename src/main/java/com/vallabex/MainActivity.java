/*
 * Landing screen that measures the display into the shared Appsingleton, shows a three-slide
 * ViewPager with a circle indicator that advances on a timer, and reads a location fix from
 * GPSTracker on every resume. The fix goes into static fields and into the singleton. onCreate
 * must store deviceheight and devicewidth before calling init, because init sizes the pager and
 * the indicator margin from them. The static currentPage is shared by the timer's runnable and the
 * indicator's page listener. Tapping the info view opens TermsAndConditions and tapping the bottom
 * bar opens ListUser_activity; both then call finishAll on the singleton.
 */
package com.vallabex;

import android.content.Context;
import android.content.Intent;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallabex.Adapters.LandingPageAdapter;
import com.vallabex.GPS.GPSTracker;
import com.vallabex.singleton.Appsingleton;
import com.vallabex.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity implements Animation.AnimationListener{
	GPSTracker gps;
	Appsingleton appsingleton;
	protected Context context;
	String lat;
	/**
	 * These and latitude/longitude are public statics, so they can be read without a reference to
	 * this activity; every location read in this class writes all four with the same pair.
	 */
	public static double latitude2;
	public static double longitude2;
	public DisplayMetrics metrics;
	LinearLayout img_info;
	Animation animBlink;
	TextView txt_select_fuel;
	/**
	 * TITLES, DESCRIPTIONS and IMAGES are indexed by the same page position, so they must keep the
	 * same length and order.
	 */
	private static final Integer[] TITLES={R.string.slide1,R.string.slide2,R.string.slide3};
	private static final Integer[] DESCRIPTIONS={R.string.slide1_desc,R.string.slide2_desc,R.string.slide3_desc};
	private static final Integer[] IMAGES= {R.drawable.slider_icon_one,R.drawable.slider_icon_two,R.drawable.slider_icon_three};
	private ArrayList<Integer> ImagesArray = new ArrayList<Integer>();
	/**
	 * Static, so the slide position carries over to a new instance of this screen; init does not
	 * reset it.
	 */
	private static int currentPage = 0;
	private static int NUM_PAGES =0;
	ViewPager mPager;
	CirclePageIndicator indicator;
	Timer swipeTimer;

	LinearLayout linear_bottom;
	Button btnContinue;
	protected boolean gps_enabled,network_enabled;
	public static double longitude;
	public static double latitude;
	protected LocationManager locationManager;
	protected LocationListener locationListener;
	/**
	 * Request code matched in onActivityResult; results with any other code are ignored.
	 */
	private static final int LOCATION_SETTINGS=4;
	String provider;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try
		{
			Window window = getWindow();
			// setStatusBarColor needs the bar background drawn and translucency cleared to take
			// effect, and it exists only from Lollipop, hence the version check.
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.black));
			}
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_main);
			metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			gps=new GPSTracker(this);
			appsingleton=Appsingleton.getinstance(this);
			appsingleton.activityArrayList.add(this);
			appsingleton.deviceheight = metrics.heightPixels;
			appsingleton.devicewidth = metrics.widthPixels;
			img_info=findViewById(R.id.img_info);
			txt_select_fuel=findViewById(R.id.txt_select_fuel);
			txt_select_fuel.setTypeface(appsingleton.regulartype);

			img_info.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					img_info.startAnimation(appsingleton.zoom_in_animation);
					Intent i = new Intent(MainActivity.this, TermsAndConditions.class);
					startActivity(i);
					overridePendingTransition(R.anim.slide_in_right, R.anim.stay_as_it);
					appsingleton.finishAll();
				}
			});
			init();
		}catch (Exception e)
		{
			// Any exception in setup is only printed, so the steps after the throwing line, init
			// included, never run and the screen stays open.
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

	}
	/**
	 * Sizes a view as a fraction of the stored screen size: a zero width sets only the height, and
	 * a zero height sets only the width. With a 1080 by 1920 screen, SetHeightWidth(mPager, 1.0,
	 * 0.37) gives width 1080 and height (int) 710.4 = 710. If both fractions are 0, the first
	 * branch sets the height to 0.
	 */
	public void SetHeightWidth(View view,double width,double height)
	{
		try
		{
			if(width ==0 ) {
				ViewGroup.LayoutParams params = view.getLayoutParams();
				params.height = (int) (appsingleton.deviceheight * height);
			}
			else if(height==0)
			{
				ViewGroup.LayoutParams params = view.getLayoutParams();
				params.width = (int) (appsingleton.devicewidth * width);

			}else {
				ViewGroup.LayoutParams params = view.getLayoutParams();
				params.width = (int) (appsingleton.devicewidth * width);
				params.height = (int) (appsingleton.deviceheight * height);
			}

		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Applies margins only when the view's params support them; left, top and bottom scale with
	 * deviceheight, right with devicewidth. In init, a right fraction of 0.2 on a 1080-pixel-wide
	 * screen gives a 216-pixel right margin.
	 */
	public void setMargins (View v, double l, double t, double r, double b) {
		if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();

			int lpx = (int) (appsingleton.deviceheight*l);
			int tpx =(int) (appsingleton.deviceheight*t);
			int rpx =(int) (appsingleton.devicewidth*r);
			int bpx =(int) (appsingleton.deviceheight*b);

			p.setMargins( lpx,   tpx,   rpx,   bpx);

			v.requestLayout();
		}
	}

	private void init() {
		// The list keeps the same order as TITLES and DESCRIPTIONS, which the adapter pairs by
		// position.
		for(int i=0;i<IMAGES.length;i++)
			ImagesArray.add(IMAGES[i]);

		mPager = findViewById(R.id.pager);
		txt_select_fuel=findViewById(R.id.txt_select_fuel);
		txt_select_fuel.setTypeface(appsingleton.regulartype);
		mPager.setAdapter(new LandingPageAdapter(MainActivity.this,ImagesArray,TITLES,DESCRIPTIONS));

		indicator = findViewById(R.id.indicator);
		setMargins(indicator,0.0, 0.0, 0.2, 0.0);
		indicator.setViewPager(mPager);
		float density = getResources().getDisplayMetrics().density;
		// A 3 dp dot radius converted to pixels; at density 2.0 that is 6 pixels.
		indicator.setRadius(3 * density);
		NUM_PAGES =IMAGES.length;

		SetHeightWidth(mPager,1.0,0.37);

		// auto-advance the slides every 2 seconds after an initial 10 second delay
		final Handler handler = new Handler();
		final Runnable update = new Runnable() {
			public void run() {
				// With three pages the ticks show pages 0, 1 and 2. The counter then equals 3, is
				// reset to 0, and page 0 shows again.
				if (currentPage == NUM_PAGES) {
					currentPage = 0;
				}
				mPager.setCurrentItem(currentPage++, true);
			}
		};
		swipeTimer = new Timer();
		swipeTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The TimerTask runs on the timer's own thread, which must not touch views, so the
				// page change is posted to the handler created on the main thread in init.
				handler.post(update);
			}
		}, 10000L, 2000L);

		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageSelected(int position) {
				// Keeps the counter one past the page the indicator reports, so the next tick moves
				// on from there, after a manual swipe too.
				currentPage = position + 1;
			}

			@Override
			public void onPageScrolled(int pos, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int pos) {

			}
		});
		linear_bottom=findViewById(R.id.lr_bottom);
		linear_bottom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainActivity.this, ListUser_activity.class);
				startActivity(i);
				overridePendingTransition(R.anim.slide_in_right, R.anim.stay_as_it);
				appsingleton.finishAll();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// After the user returns from location settings, the fix is stored if available; otherwise
		// the settings prompt is shown again. Any exception's message is toasted.
		switch (requestCode) {
			case LOCATION_SETTINGS:
				try {

					if (gps.canGetLocation()) {
						latitude = gps.getLatitude();
						longitude = gps.getLongitude();
						latitude2 = gps.getLatitude();
						longitude2 = gps.getLongitude();
						appsingleton.currentLatitude=gps.getLatitude();
						appsingleton.currentLongitude=gps.getLongitude();
					} else {
						gps.showSettingsAlert();

					}

				} catch (Exception e) {
					appsingleton.ToastMessage(e.getMessage());

				}

		}
	}



	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each of the four branches below either stores the same coordinates and toasts them, or
		// shows the settings prompt when no location is available.
		if(appsingleton.needPermissionCheck()) {
			if (appsingleton.locationPermission(MainActivity.this)) {

				if (gps.canGetLocation()) {
					// A stored latitude of 0 is taken as no fix yet, so the read is deferred by
					// 500 ms; if the tracker still cannot give a location then, nothing is written
					// or shown.
					if(appsingleton.currentLatitude==0)
					{
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (gps.canGetLocation()) {
									latitude = gps.getLatitude();
									longitude = gps.getLongitude();
									latitude2 = gps.getLatitude();
									longitude2 = gps.getLongitude();
									appsingleton.currentLatitude=gps.getLatitude();
									appsingleton.currentLongitude=gps.getLongitude();
									appsingleton.ToastMessage("Lat" + latitude + "\nlong" + longitude);
								}
							}
						}, 500);
					}
					else {
						latitude = gps.getLatitude();
						longitude = gps.getLongitude();
						latitude2 = gps.getLatitude();
						longitude2 = gps.getLongitude();
						appsingleton.currentLatitude=gps.getLatitude();
						appsingleton.currentLongitude=gps.getLongitude();
						appsingleton.ToastMessage("Lat" + latitude + "\nlong" + longitude);
					}
				} else {
					gps.showSettingsAlert();

				}

			} else {
				if (gps.canGetLocation()) {
					latitude = gps.getLatitude();
					longitude = gps.getLongitude();
					latitude2 = gps.getLatitude();
					longitude2 = gps.getLongitude();
					appsingleton.currentLatitude=gps.getLatitude();
					appsingleton.currentLongitude=gps.getLongitude();
					appsingleton.ToastMessage("Lat" + latitude + "\nlong" + longitude);
				} else {
					gps.showSettingsAlert();

				}
			}
		}else
		{
			if (gps.canGetLocation()) {
				latitude = gps.getLatitude();
				longitude = gps.getLongitude();
				latitude2 = gps.getLatitude();
				longitude2 = gps.getLongitude();
				appsingleton.currentLatitude=gps.getLatitude();
				appsingleton.currentLongitude=gps.getLongitude();
				appsingleton.ToastMessage("Lat" + latitude + "\nlong" + longitude);
			} else {
				gps.showSettingsAlert();

			}
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if(animation==animBlink)
		{

		}

	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		// Runs after the default back handling has finished this screen, so the singleton's
		// finishAll comes last.
		appsingleton.finishAll();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The slide timer's thread would otherwise outlive this screen.
		if (swipeTimer != null) {
			swipeTimer.cancel();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}
}

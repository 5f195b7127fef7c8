/*
 * Detail screen for one fuel provider whose name, price, logo, coordinates and fuel name arrive as
 * separate string extras, alongside a serialized provider list. onCreate reads all extras first
 * and then fills and styles the views, so the click handlers work on those stored fields. Find on
 * map hands the coordinates to Google Maps. View more passes the list and the fuel name on to
 * ListActivityGasProviders and calls finishAll on the singleton. Both back paths start
 * ListUser_activity.
 */
package com.vallabex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallabex.POJO.Provider_details;
import com.vallabex.singleton.Appsingleton;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Show_Fuel_Providers extends Activity {
	LinearLayout lr_view, lr_orders, lr_back;
	TextView txt_name, txt_view, txt_fuel, txt_price, txt_unit, txt_most, txt_isFoundAt, txt_distance;
	Appsingleton appsingleton;
	Button btnFindOnMap;
	public DisplayMetrics metrics;
	LinearLayout lr_foot;
	ImageView imgView;
	/**
	 * Replaced in onCreate by the list from the "ProviderDetails" extra; it is not displayed here,
	 * only carried forward by the view-more handler.
	 */
	List<Provider_details> PDetails = new ArrayList<Provider_details>();

	String minLogo, minPrice, minGName, minLat, minFuel_name, minLong, fuel_name_list;
	double minDistance;

	@Override
	public void onBackPressed() {

		// The default handling finishes this screen first; ListUser_activity is then started with
		// a slide from the left, matching the header back view below.
		super.onBackPressed();
		Intent i = new Intent(this, ListUser_activity.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_left, R.anim.stay_as_it);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.black));
		}
		setContentView(R.layout.list_providers);
		appsingleton = Appsingleton.getinstance(this);
		appsingleton.activityArrayList.add(this);
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		btnFindOnMap = findViewById(R.id.btn_find);

		// The extra is cast to a raw ArrayList; a missing extra gives null, which the view-more
		// handler forwards unchanged.
		PDetails=(ArrayList) getIntent().getSerializableExtra("ProviderDetails");
		minLogo=getIntent().getStringExtra("minImage1");
		minPrice=getIntent().getStringExtra("minPrice1");
		minGName=getIntent().getStringExtra("minName1");
		minLat=getIntent().getStringExtra("minLat");
		minLong=getIntent().getStringExtra("minLong");
		minFuel_name=getIntent().getStringExtra("fuel_name");


		appsingleton.deviceheight = metrics.heightPixels;
		appsingleton.devicewidth = metrics.widthPixels;
		lr_view = findViewById(R.id.lr_view_more_providers);
		lr_orders = findViewById(R.id.lr_order);
		txt_name = findViewById(R.id.txt_title_new);
		txt_price = findViewById(R.id.txt_price);
		txt_unit = findViewById(R.id.txt_price_ltr);
		txt_most = findViewById(R.id.txt_most_aff);

		txt_isFoundAt = findViewById(R.id.txt_most_aff3);
		txt_fuel = findViewById(R.id.txt_most_aff2);
		txt_most.setTypeface(appsingleton.regulartype);
		txt_isFoundAt.setTypeface(appsingleton.regulartype);


		txt_view = findViewById(R.id.txt_view_more);

		imgView = findViewById(R.id.img_gap_p);
		txt_fuel.setTypeface(appsingleton.boldtype);
		txt_fuel.setText(minFuel_name);

		// The price is prefixed with a dollar sign; a missing extra shows as "$null".
		txt_price.setText("$" + minPrice);
		txt_unit.setTypeface(appsingleton.thintype);
		txt_price.setTypeface(appsingleton.boldtype);

		txt_name.setTypeface(appsingleton.lighttype);
		txt_name.setText(minGName);
		txt_view.setTypeface(appsingleton.regulartype);
		// Picasso shows the pump icon while the logo loads and again if loading fails.
		Picasso.with(Show_Fuel_Providers.this).load(minLogo).placeholder(R.drawable.gas_pump_icon).error(R.drawable.gas_pump_icon).into(imgView);

		lr_back = findViewById(R.id.lr_back2);


		btnFindOnMap.setTypeface(appsingleton.regulartype);

		btnFindOnMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Empty coordinates show "Station Not Found". A missing extra leaves minLat or
					// minLong null, and the catch below toasts the resulting exception's message.
					if(!minLat.equals("")&&!minLong.equals("")) {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse("http://maps.google.com/maps?daddr=" + minLat + "," + minLong));
						// Pinning the Maps activity skips the app chooser; if that app is absent,
						// startActivity throws and the catch shows the message.
						intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
						startActivity(intent);
					}else
					{
						appsingleton.ToastMessage("Station Not Found");
					}
				} catch (Exception e) {
					e.printStackTrace();
					appsingleton.ToastMessage("" + e.getMessage());
				}
			}
		});
		lr_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Show_Fuel_Providers.this, ListUser_activity.class);
				startActivity(i);
				overridePendingTransition(R.anim.slide_in_left, R.anim.stay_as_it);
				finish();
			}
		});
		lr_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Show_Fuel_Providers.this, ListActivityGasProviders.class);
				// The cast to Serializable selects this putExtra overload; the list and fuel name
				// travel under the keys "ProviderDetailsList" and "fuel_name2".
				i.putExtra("ProviderDetailsList", (Serializable) PDetails);
				i.putExtra("fuel_name2",minFuel_name);
				startActivity(i);
				overridePendingTransition(R.anim.slide_in_right, R.anim.stay_as_it);
				appsingleton.finishAll();
			}
		});

	}
	/**
	 * Applies the same sizing rule as the one in MainActivity: fractions of the stored screen
	 * size, where a zero width sets only the height. For example, width 0 and height 0.5 on a
	 * 1920-pixel-tall screen gives a height of 960.
	 */
	public void SetHeightWidth(View view, double width, double height) {
		try {
			if (width == 0) {
				ViewGroup.LayoutParams params = view.getLayoutParams();
				params.height = (int) (appsingleton.deviceheight * height);
			} else if (height == 0) {
				ViewGroup.LayoutParams params = view.getLayoutParams();
				params.width = (int) (appsingleton.devicewidth * width);

			} else {
				ViewGroup.LayoutParams params = view.getLayoutParams();
				params.width = (int) (appsingleton.devicewidth * width);
				params.height = (int) (appsingleton.deviceheight * height);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

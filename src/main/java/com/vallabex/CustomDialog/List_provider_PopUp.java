/*
 * A dialog built from strings passed to the constructor. onCreate fills the layout's text views
 * and logo and wires two buttons. The directions button opens a maps view aimed at the stored
 * latitude and longitude, and reports an empty coordinate or any launch failure as a toast through
 * the shared singleton; the close button dismisses the dialog.
 */
package com.vallabex.CustomDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.vallabex.R;
import com.vallabex.singleton.Appsingleton;

/** The tapped provider's logo, name, price and place, with directions to it. */
public class List_provider_PopUp extends Dialog {
	private final Activity activity;
	private final String logo, name, lat, longi, price;

	public List_provider_PopUp(Activity activity, String logo, String name, String lat, String longi, String price) {
		super(activity);
		this.activity = activity;
		this.logo = logo;
		this.name = name;
		this.lat = lat;
		this.longi = longi;
		this.price = price;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.provider_popup);
		((TextView) findViewById(R.id.txt_popup_name)).setText(name);
		((TextView) findViewById(R.id.txt_popup_price)).setText("$" + price);
		((TextView) findViewById(R.id.txt_popup_place)).setText(lat + ", " + longi);
		Picasso.with(activity).load(logo).placeholder(R.drawable.gas_pump_icon)
				.error(R.drawable.gas_pump_icon).into((ImageView) findViewById(R.id.img_popup_logo));
		findViewById(R.id.btn_popup_directions).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Appsingleton appsingleton = Appsingleton.getinstance(activity);
				try {
					// Both coordinates must be non-empty strings. A null one throws here and ends
					// in the catch as a toast.
					if (!lat.equals("") && !longi.equals("")) {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse("http://maps.google.com/maps?daddr=" + lat + "," + longi));
						// Naming the maps activity makes startActivity throw
						// ActivityNotFoundException when that app is absent, and the catch turns
						// that into a toast of the exception's message.
						intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
						activity.startActivity(intent);
					} else {
						appsingleton.ToastMessage("Station Not Found");
					}
				} catch (Exception e) {
					appsingleton.ToastMessage("" + e.getMessage());
				}
			}
		});
		findViewById(R.id.btn_popup_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}

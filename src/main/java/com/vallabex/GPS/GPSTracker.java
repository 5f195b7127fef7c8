/*
 * Wraps the LocationManager. canGetLocation tells whether either provider is on, the two getters
 * each re-read the last known fix, and showSettingsAlert offers the location settings screen. No
 * updates are requested, so the values are only as recent as the last fix the system holds. A
 * missing fix or a missing permission reads as 0 for both coordinates.
 */
package com.vallabex.GPS;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.vallabex.R;

/**
 * Reads the last known location of the GPS and network providers each time it is asked.
 */
public class GPSTracker {
	/** MainActivity.onActivityResult reads the location again for this request code. */
	private static final int LOCATION_SETTINGS = 4;
	private final Context mContext;
	private final LocationManager locationManager;

	public GPSTracker(Context context) {
		mContext = context;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * True when either provider is enabled even if neither has a fix yet, so callers may still get
	 * 0.
	 */
	public boolean canGetLocation() {
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/** The GPS fix, else the network one, else null (no fix, or no permission). */
	private Location getLocation() {
		try {
			// GPS takes precedence; the network fix is used only when GPS has none.
			Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			return location != null ? location
					: locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (SecurityException e) {
			return null;
		}
	}

	public double getLatitude() {
		// Latitude and longitude are read by separate calls, so they can come from two different
		// fixes if a new one arrives in between.
		Location location = getLocation();
		return location == null ? 0 : location.getLatitude();
	}

	public double getLongitude() {
		Location location = getLocation();
		return location == null ? 0 : location.getLongitude();
	}

	public void showSettingsAlert() {
		new AlertDialog.Builder(mContext)
				.setTitle(R.string.gps_settings_title)
				.setMessage(R.string.gps_settings_message)
				.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The cast needs mContext to be an Activity. The result comes back to that
						// activity's onActivityResult with LOCATION_SETTINGS as the request code.
						Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						((Activity) mContext).startActivityForResult(intent, LOCATION_SETTINGS);
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				})
				.show();
	}
}

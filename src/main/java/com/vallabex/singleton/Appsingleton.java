/*
 * getinstance creates the one instance lazily under a lock and keeps the application context, not
 * an activity's, so the instance can outlive screens. The public fields are plain shared slots
 * that screens write and read directly, such as the coordinates one screen stores for another to
 * use. The progress dialog must be set up by initDialog with the current activity before
 * showDialog. Permission answers go back to the activity with request code 1.
 */
package com.vallabex.singleton;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.vallabex.R;

import java.util.ArrayList;

/**
 * State shared by every screen: the open activities (closed together by finishAll()), the
 * typefaces, the current location, the screen size and the one progress dialog.
 */
public class Appsingleton {
	private static final int LOCATION_PERMISSION_REQUEST = 1;
	private static Appsingleton instance;

	private final Context context;
	private ProgressDialog dialog;
	public ArrayList<Activity> activityArrayList = new ArrayList<Activity>();
	public Typeface thintype, regulartype, boldtype, lighttype, digital_type;
	public Animation zoom_in_animation;
	public double currentLatitude, currentLongitude;
	public int deviceheight, devicewidth;

	private Appsingleton(Context context) {
		// Keeping the application context means toasts and the animation never hold on to the
		// activity that first asked for the instance.
		this.context = context.getApplicationContext();
		thintype = Typeface.create("sans-serif-thin", Typeface.NORMAL);
		regulartype = Typeface.create("sans-serif", Typeface.NORMAL);
		boldtype = Typeface.create("sans-serif", Typeface.BOLD);
		lighttype = Typeface.create("sans-serif-light", Typeface.NORMAL);
		digital_type = Typeface.create("monospace", Typeface.BOLD);
		zoom_in_animation = AnimationUtils.loadAnimation(this.context, R.anim.zoom_in);
	}

	public static synchronized Appsingleton getinstance(Context context) {
		if (instance == null) {
			// Later calls ignore their context argument; only the first caller's context is used.
			instance = new Appsingleton(context);
		}
		return instance;
	}

	public void finishAll() {
		for (Activity activity : activityArrayList) {
			activity.finish();
		}
		// Clearing afterwards drops the references, so finished activities are not finished again
		// or kept alive.
		activityArrayList.clear();
	}

	public void ToastMessage(String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public void initDialog(Activity activity) {
		// The dialog is tied to the given activity's window, so each screen that shows it must
		// call this first.
		dialog = new ProgressDialog(activity);
		dialog.setMessage(activity.getString(R.string.loading));
		// Not cancelable, so the back key cannot hide it; only dismissDialog closes it.
		dialog.setCancelable(false);
	}

	public void showDialog() {
		dialog.show();
	}

	public void dismissDialog() {
		// Checking isShowing lets callers dismiss unconditionally, e.g. on both the success and
		// the error path.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public boolean needPermissionCheck() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	/** True when fine location is granted; otherwise asks for it and answers false. */
	public boolean locationPermission(Activity activity) {
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
				== PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		// Fine and coarse are requested together. The answer arrives later in the activity's
		// onRequestPermissionsResult, which is why this call returns false instead of waiting.
		ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST);
		return false;
	}
}

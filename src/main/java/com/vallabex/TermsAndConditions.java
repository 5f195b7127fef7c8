/*
 * Terms screen that applies the singleton's regular typeface to six text views. From either the
 * header back view or the system back button, it starts MainActivity with a slide from the left
 * and finishes itself.
 */
package com.vallabex;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallabex.singleton.Appsingleton;

public class TermsAndConditions extends Activity {
	Appsingleton appsingleton;
	TextView txtdisc,txtTerms,txtBasic,txt_use,txt_down,txtPrivacy;
	LinearLayout lr_backfromtnc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.terms_and_conditions);
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.black));
		}
		appsingleton=Appsingleton.getinstance(this);
		// Adds this screen to the singleton's activity list, as the other screens do.
		appsingleton.activityArrayList.add(this);

		txtTerms=findViewById(R.id.txt_terms);
		txtBasic=findViewById(R.id.txt_basic);
		txtPrivacy=findViewById(R.id.txt_privacy);
		txt_use=findViewById(R.id.txt_use);
		txt_down=findViewById(R.id.txt_down);

		txtdisc=findViewById(R.id.txt_desc);


		lr_backfromtnc=findViewById(R.id.lr_back2_tnc);

		txtTerms.setTypeface(appsingleton.regulartype);
		txtBasic.setTypeface(appsingleton.regulartype);
		txtPrivacy.setTypeface(appsingleton.regulartype);
		txt_use.setTypeface(appsingleton.regulartype);
		txt_down.setTypeface(appsingleton.regulartype);
		txtdisc.setTypeface(appsingleton.regulartype);

		// Does the same navigation as onBackPressed, without the default back handling.
		lr_backfromtnc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(TermsAndConditions.this, MainActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.slide_in_left, R.anim.stay_as_it);
				finish();
			}
		});
	}
	@Override
	public void onBackPressed() {
		// The default handling finishes this screen, and MainActivity is then started explicitly
		// rather than simply revealed; the later finish call repeats the finish.
		super.onBackPressed();
		Intent i = new Intent(this, MainActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_left, R.anim.stay_as_it);
		finish();
	}
}

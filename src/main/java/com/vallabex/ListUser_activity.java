/*
 * Shows fuel grades fetched from a server and, on request, fetches the stations that offer the
 * chosen grade near the user, then opens a list screen for them. onResume starts SelectFuelType,
 * whose result fills fuellist and shows the first grade; only then are the previous, next and
 * show-providers listeners attached. The arrows move through fuellist by finding the index of the
 * grade currently shown in txt_price, and they record the chosen id in fid and a label in
 * min_fuelname2. ShowFuelProvider posts fid with the singleton's current coordinates and builds
 * Provider_details objects. It passes them, with fields of the first entry, to
 * Show_Fuel_Providers.
 */
package com.vallabex;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallabex.AppUtils.AppUtils;
import com.vallabex.AppUtils.ConnectionsURL;
import com.vallabex.GPS.GPSTracker;
import com.vallabex.POJO.Fuel_Info;
import com.vallabex.POJO.Provider_details;
import com.vallabex.singleton.Appsingleton;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

public class ListUser_activity extends Activity {
	Appsingleton appsingleton;
	LinearLayout lr_back;
	LinearLayout lr_next;
	ImageView img_next;
	ImageView img_prev;
	/**
	 * The fields below are static, so every instance of this activity shares them and they keep
	 * their values after it finishes; onCreate resets only some of them, and many serve only as
	 * scratch space while a JSON row is copied into a POJO.
	 */
	public static String grade_shown = null;
	public static String name_shown = null;
	public static String first_fuel_name = null;
	static int flag = 0;
	public static int fuel_id;
	private static String fuel_name;
	public static int fuel_status;
	private static String fuel_grade;
	public static int fuel_unit;
	/**
	 * Id of the grade on screen, sent as fuel_id by ShowFuelProvider; it stays 0 until a grade
	 * with a non-empty fuel_grade is shown.
	 */
	public static int fid = 0;
	/**
	 * Index of the displayed grade, recomputed by each arrow click before it is used.
	 */
	public static int j = 0;
	TextView select_fuel, txt_price, txt_show, txt_unit;
	ArrayList<Fuel_Info> fuellist;
	private static String logo1;
	private static String provider_name1;
	private static String provider_id1;
	private static String lat1;
	private static String long1;
	private static String price1;
	private static String fuel_id1;
	private static String address1;
	private static String street;
	private static String city;
	private static String state;
	private static String country;
	private static String station_name;
	public static ArrayList<Double> distancelist;
	private static Double distance;
	private static Double minDistance;
	public static ArrayList<String> namelist, imglist, pricelist, lat_list,
			long_list;
	public static ArrayList<Provider_details> pro_list, pro_list_acending;

	/**
	 * Filled from the first provider in pro_list and from the selected grade label, then sent as
	 * extras to the next screen.
	 */
	private static String mindis, minimumFuel, minImage, minName, minFul,
			minLat, minLong, minBase, minfuel_name, min_fuelname2;
	GPSTracker gps;
	private static String base_price;
	private static String fname;
	private static String fname2;

	private ArrayList<String> strings;
	private static double mindist;
	private static String minfuel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Sets up views, fonts and fresh lists for this instance; no network call happens here,
		// because the fetch runs in onResume.
		super.onCreate(savedInstanceState);

		Window window = getWindow();
		// Drawing system bar backgrounds while clearing the translucent flag is what lets
		// setStatusBarColor take effect; that call exists only from Lollipop on, hence the version
		// check.
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.black));
		}


		setContentView(R.layout.list_user);



		// for Manage all activities
		appsingleton = Appsingleton.getinstance(this);
		appsingleton.activityArrayList.add(this);
		// Reset so that a new instance does not post a grade id left in the static field by an
		// earlier one.
		fid = 0;

		lr_back = findViewById(R.id.lr_back);
		lr_next = findViewById(R.id.lr_show_fuel);
		img_next = findViewById(R.id.img_right_nav);
		img_prev = findViewById(R.id.img_left_nav);
		gps = new GPSTracker(ListUser_activity.this);
		// Static scratch values are cleared here because a previous instance may have left them
		// set.
		distance = 0.0;
		minfuel = "";
		mindist = 0.0;
		minLat = "";
		minLong = "";
		minfuel_name = "";
		min_fuelname2 = "";

		txt_unit = findViewById(R.id.txt_octance);

		select_fuel = findViewById(R.id.select_fuel);
		txt_price = findViewById(R.id.txt_price_new);
		txt_show = findViewById(R.id.show_fuel_pro);

		fuellist = new ArrayList<Fuel_Info>();

		// The provider lists are recreated once per onCreate, while ShowFuelProvider only appends
		// to them, so they grow with every successful provider fetch during this instance.
		pro_list = new ArrayList<Provider_details>();
		lat_list = new ArrayList<String>();
		long_list = new ArrayList<String>();
		pro_list_acending = new ArrayList<Provider_details>();

		select_fuel.setTypeface(appsingleton.regulartype);
		txt_price.setTypeface(appsingleton.digital_type);
		txt_show.setTypeface(appsingleton.regulartype);
		namelist = new ArrayList<String>();
		imglist = new ArrayList<String>();
		distancelist = new ArrayList<Double>();
		pricelist = new ArrayList<String>();

		appsingleton.activityArrayList.add(this);

		txt_unit.setTypeface(appsingleton.regulartype);



		// Returns to MainActivity sliding in from the left and finishes this screen, so it is not
		// left on the back stack.
		lr_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(
						com.vallabex.ListUser_activity.this,
						MainActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.stay_as_it);
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so returning to this screen refetches the grades and resets the
		// display to the first grade.
		super.onResume();
		if (AppUtils.isInternetConnected(ListUser_activity.this)) {
			new SelectFuelType().execute();
		} else {
			appsingleton
					.ToastMessage("Please connect to the internet");
		}
	}

	/**
	 * Fetch the available fuel types
	 * */
	public class SelectFuelType extends AsyncTask<String, String, String> {
		/**
		 * Both values are read when the task object is constructed, once per execute.
		 */
		String URL = ConnectionsURL.getFuelTypeURL();
		String postdataKey = ConnectionsURL.getPOSTDATAKey();

		public void onPreExecute() {
			// The dialog is dismissed in onPostExecute on every path, including when the result is
			// null or parsing throws.
			try {
				appsingleton.initDialog(ListUser_activity.this);
				appsingleton.showDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
		@Override
		public String doInBackground(String... params) {
			try {
				HttpPost request = new HttpPost(URL);
				HttpParams new_params = new BasicHttpParams();
				// 60000 ms, i.e. 60 seconds, for both connecting and waiting on the socket; a
				// timeout throws and ends in the null return.
				HttpConnectionParams.setConnectionTimeout(new_params, 60000);
				HttpConnectionParams.setSoTimeout(new_params, 60000);
				HttpClient client = new DefaultHttpClient(new_params);

				List<NameValuePair> param = new ArrayList<NameValuePair>();

				// The request needs no filters, so the body is an empty JSON object, {}, sent
				// form-encoded next to the post key.
				JSONStringer fuel_selected_type = new JSONStringer().object()
						.endObject();

				param.add(new BasicNameValuePair("key", postdataKey));
				param.add(new BasicNameValuePair("json_data", fuel_selected_type
						.toString()));
				request.setEntity(new UrlEncodedFormEntity(param));
				HttpResponse response = client.execute(request);
				// onProgressUpdate is empty, so these progress strings have no visible effect.
				publishProgress("Connected...");
				int status = response.getStatusLine().getStatusCode();
				if (status == 200) {
					publishProgress("Loading...");
					return EntityUtils.toString(response.getEntity());
				} else {
					// Any status other than 200 falls through to return null, and onPostExecute
					// then only dismisses the dialog.
					appsingleton.ToastMessage(status + "");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Reached on a non-200 status or on any exception during the request.
			return null;
		}

		public void onProgressUpdate(String... values) {

		}

		public void onPostExecute(String result) {
			// A non-numeric "response" value makes parseInt throw, which the outer catch turns
			// into a toast of the message after dismissing the dialog.
			try {
				if (result != null) {
					JSONObject object = new JSONObject(result);
					String resultCode = object.getString("response");
					int resCode = Integer.parseInt(resultCode);
					switch (resCode) {
						// Only code 101 parses the "result" array; 106 shows the R.string.six
						// text, and every other code does nothing beyond dismissing the dialog.
						case 101:
							try {
								JSONArray jsonResponse = object
										.getJSONArray("result");
								// Every resume fetches again, so the new list replaces the old one.
								fuellist.clear();
								for (int counter = 0; counter < jsonResponse
										.length(); counter++) {
									JSONObject objects = jsonResponse
											.getJSONObject(counter);
									Fuel_Info fuelinfo = new Fuel_Info();
									fuel_id = objects.getInt("fuel_id");
									fuel_name = objects.getString("fuel_name");
									fuel_status = objects.getInt("fuel_status");
									fuel_grade = objects.getString("fuel_grade");

									fuelinfo.setFuel_id(fuel_id);
									fuelinfo.setFuel_grade(fuel_grade);
									fuelinfo.setFuel_name(fuel_name);
									fuelinfo.setFuel_status(fuel_status);
									fuellist.add(fuelinfo);

								}
								// The first grade becomes the initial selection; if its fuel_grade
								// is an empty string, nothing is displayed and fid keeps its
								// previous value.
								if (fuellist.size() != 0) {
									grade_shown = fuellist.get(0).getFuel_grade();
									first_fuel_name = fuellist.get(0).getFuel_name();
									if(!grade_shown.equals("")){
										txt_price.setText(grade_shown);
										txt_price.startAnimation(appsingleton.zoom_in_animation);
										txt_unit.setText(first_fuel_name);
										min_fuelname2 = grade_shown + " " + first_fuel_name;
										fid = fuellist.get(0).getFuel_id();
									}

								}
								else {
									txt_price.setText(R.string.na);
									txt_price.startAnimation(appsingleton.zoom_in_animation);
									txt_unit.setText(R.string.na);
								}
								// Listeners are attached only after a 101 response, so the arrows
								// and the show button do nothing until a fetch has succeeded; each
								// resume replaces them with new ones.
								img_prev.setOnClickListener(new View.OnClickListener() {

									public void onClick(View arg0) {
										j =0;
										// The selection is recovered from the text on screen
										// rather than from a stored index; if no grade matches, j
										// stays 0, and with duplicate grades the last match wins
										// because the loop keeps overwriting j.
										fname =String.valueOf(txt_price.getText()) ;
										for (int i =0; i < fuellist.size(); i++){
											if(fname.equals(fuellist.get(i).getFuel_grade())){
												j=i;
											}
										}
										// Example with grades 87, 89 and 93: when 89 is shown, j=1
										// and 87 is displayed; when 87 is shown, j=0 and 87 is
										// simply shown again, so the list does not wrap.
										if(fuellist.size()>0){
											if(j > 0){
												grade_shown = fuellist.get(j - 1).getFuel_grade();
												name_shown = fuellist.get(j-1).getFuel_name();
												if(!grade_shown.equals("")){
													txt_price.setText(grade_shown);
													txt_price.startAnimation(appsingleton.zoom_in_animation);
													txt_unit.setText(name_shown);
													// The label combines the grade and the name, e.g.
													// "91 Petrol", and is later sent as the fuel_name
													// extra.
													min_fuelname2 = grade_shown + " " + name_shown;
													fid = fuellist.get(j - 1).getFuel_id();
												}
											}else if(j == 0){
												grade_shown = fuellist.get(0).getFuel_grade();
												name_shown = fuellist.get(0).getFuel_name();
												if(!grade_shown.equals("")){
													txt_price.setText(grade_shown);
													txt_price.startAnimation(appsingleton.zoom_in_animation);
													txt_unit.setText(name_shown);
													fid = fuellist.get(0).getFuel_id();
													min_fuelname2 = grade_shown + " " + name_shown;
												}
											}
										}
									}

								});
								img_next.setOnClickListener(new View.OnClickListener() {
									public void onClick(View arg0) {
										j =0;
										fname =String.valueOf(txt_price.getText()) ;
										for (int i =0; i < fuellist.size(); i++){
											if(fname.equals(fuellist.get(i).getFuel_grade())){
												j=i;
											}
										}
										if(fuellist.size()>0){
											int k = fuellist.size();
											// With grades 87, 89 and 93 (k=3): from 87 (j=0) it
											// moves to 89, from 89 to 93, and from 93 (j=2=k-1) it
											// stays on 93 without wrapping.
											if(j < k - 1){
												grade_shown = fuellist.get(j+1).getFuel_grade();
												name_shown = fuellist.get(j+1).getFuel_name();
												if(!grade_shown.equals("")){
													txt_price.setText(grade_shown);
													txt_price.startAnimation(appsingleton.zoom_in_animation);
													txt_unit.setText(name_shown);
													fid = fuellist.get(j+1).getFuel_id();
													min_fuelname2 = grade_shown + " " + name_shown;
												}
											} else if(j  == k - 1){
												grade_shown = fuellist.get(j).getFuel_grade();
												name_shown = fuellist.get(j).getFuel_name();
												if(!grade_shown.equals("")){
													txt_price.setText(grade_shown);
													txt_price.startAnimation(appsingleton.zoom_in_animation);
													txt_unit.setText(name_shown);
													fid = fuellist.get(j).getFuel_id();
													min_fuelname2 = grade_shown + " " + name_shown;
												}
											}else if(j  == 0){
												grade_shown = fuellist.get(j+1).getFuel_grade();
												name_shown = fuellist.get(j+1).getFuel_name();
												if(!grade_shown.equals("")){
													txt_price.setText(grade_shown);
													txt_price.startAnimation(appsingleton.zoom_in_animation);
													txt_unit.setText(name_shown);
													fid = fuellist.get(j+1).getFuel_id();
													min_fuelname2 = grade_shown + " " + name_shown;
												}
											}
										}
									}
								});
								lr_next.setOnClickListener(new View.OnClickListener() {

									public void onClick(View arg0) {
										// The provider lookup uses whatever fid the last arrow
										// click or initial load set.
										if(AppUtils.isInternetConnected(ListUser_activity.this)){
											new ShowFuelProvider().execute();
										}else{
											appsingleton.ToastMessage("Please connect to the internet");
										}
									}
								});
							} catch (Exception e) {
								e.printStackTrace();
								appsingleton
										.ToastMessage(e.getMessage() + "");
							}
							break;
						case 106:
							appsingleton.ToastMessage(getResources().getString(R.string.six));
							break;
						default:
							break;
					}
				}
				// Reached after a null result, after any switch branch, and after errors caught
				// inside case 101.
				appsingleton.dismissDialog();
			} catch (Exception e) {
				e.printStackTrace();
				appsingleton.dismissDialog();
				appsingleton.ToastMessage(e.getMessage() + "");
			}
		}
	}

	/**
	 * Fetch Fuel provider for given user Location
	 * */
	public class ShowFuelProvider extends AsyncTask<String, String, String> {
		/**
		 * Same request shape as SelectFuelType, but posting to the provider-details URL.
		 */
		String URL = ConnectionsURL.getGetgasproviderDetails();
		String postdataKey = ConnectionsURL.getPOSTDATAKey();
		public void onPreExecute() {
			try {
				appsingleton.initDialog(ListUser_activity.this);
				appsingleton.showDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
		};

		@Override
		public String doInBackground(String... params) {
			try {
				HttpPost request = new HttpPost(URL);
				HttpParams new_params = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(new_params, 60000);
				HttpConnectionParams.setSoTimeout(new_params, 60000);
				HttpClient client = new DefaultHttpClient(new_params);

				List<NameValuePair> param = new ArrayList<NameValuePair>();

				// Sends the user's position as held by the singleton together with the selected
				// grade id; if fid was never set, 0 is sent.
				JSONStringer provider_details = new JSONStringer().object()
						.key("user_lat")
						.value(appsingleton.currentLatitude)
						.key("user_long")
						.value(appsingleton.currentLongitude)
						.key("fuel_id")
						.value(fid)
						.endObject();

				param.add(new BasicNameValuePair("key", postdataKey));
				param.add(new BasicNameValuePair("json_data", provider_details
						.toString()));
				request.setEntity(new UrlEncodedFormEntity(param));
				HttpResponse response = client.execute(request);
				publishProgress("Connected...");
				int status = response.getStatusLine().getStatusCode();
				if (status == 200) {
					publishProgress("Loading...");
					return EntityUtils.toString(response.getEntity());
				} else {
					appsingleton.ToastMessage(status + "");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		public void onProgressUpdate(String... values) {

		}

		@Override
		public void onPostExecute(String result) {
			Provider_details provider;
			try {
				if (result != null) {
					JSONObject object = new JSONObject(result);
					String resultCode = object.getString("response");
					int resCode = Integer.parseInt(resultCode);

					switch (resCode) {
						case 106:
							appsingleton.ToastMessage(getResources().getString(R.string.six));
							break;
						case 101:
							try {
								JSONArray jsonResponse = object
										.getJSONArray("result");
								// An empty array leads to the "No Data Found" toast and this
								// screen stays open.
								if (jsonResponse.length() > 0) {
									for (int counter = 0; counter < jsonResponse
											.length(); counter++) {
										JSONObject objects = jsonResponse
												.getJSONObject(counter);
										provider = new Provider_details();
										logo1 = objects.getString("logo");
										// getString throws if any key is missing from a row, which
										// aborts the whole loop; the inner catch then shows the
										// exception message and no screen change happens.
										provider_name1 = objects
												.getString("provider_name");
										provider_id1 = objects
												.getString("provider_id");
										lat1 = objects.getString("lat");
										long1 = objects.getString("long");
										price1 = objects.getString("price");
										fuel_id1 = objects.getString("fuel_id");
										address1 = objects.getString("address");
										street = objects.getString("street");
										city = objects.getString("city");
										state = objects.getString("state");
										country = objects.getString("country");
										minfuel_name = objects
												.getString("fuel_name");

										station_name = objects
												.getString("station_name");
										fuel_grade = objects.getString("fuel_grade");
										base_price = objects.getString("base_price");
										provider.setLogo(logo1);
										provider.setProvider_name(provider_name1);
										provider.setProvider_id(provider_id1);
										provider.setLat(lat1);
										provider.setLongi(long1);
										provider.setPrice(price1);
										provider.setFuel_id(fuel_id1);
										provider.setAddress(address1);
										provider.setStreet(street);
										provider.setCity(city);
										provider.setState(state);
										provider.setCountry(country);
										provider.setStation_name(station_name);
										provider.setFuel_grade(fuel_grade);
										provider.setBasePrice(base_price);
										provider.setStatefuel_name(minfuel_name);

										// The parallel lists and pro_list are appended to, never
										// cleared here, so a second successful press in the same
										// instance would send the first batch again plus the new
										// one.
										namelist.add(provider_name1);
										imglist.add(logo1);
										pricelist.add(price1);
										lat_list.add(lat1); // store latitude
										long_list.add(long1); // store longitude
										// Add each data to list
										pro_list.add(provider);
									}

									// These values come from the first provider as the server
									// ordered them; nothing here sorts by price or distance.
									minName = pro_list.get(0).getProvider_name();
									minBase = pro_list.get(0).getBasePrice();
									minImage = pro_list.get(0).getLogo();
									minLat = pro_list.get(0).getLat();
									minLong = pro_list.get(0).getLongi();
									minfuel_name = pro_list.get(0)
											.getStatefuel_name();

									Intent i = new Intent(
											ListUser_activity.this,
											Show_Fuel_Providers.class);
									i
											.putExtra("ProviderDetails",
													pro_list);
									i.putExtra("minName1", minName);
									i.putExtra("minPrice1", minBase);
									i.putExtra("minImage1", minImage);
									i.putExtra("minLat", minLat);
									i.putExtra("minLong", minLong);
									// Sends the grade-and-name label built by the arrow or
									// initial-load code, not the fuel_name read from the provider
									// rows.
									i.putExtra("fuel_name", min_fuelname2);
									startActivity(i);
									overridePendingTransition(
											R.anim.slide_in_right,
											R.anim.stay_as_it);
									// Called after starting Show_Fuel_Providers so that the new
									// screen is the one left running once the singleton's
									// registered activities are finished.
									appsingleton.finishAll();
								} else {
									appsingleton
											.ToastMessage("No Data Found");
								}
							} catch (Exception e) {
								e.printStackTrace();
								appsingleton
										.ToastMessage(e.getMessage() + "");
							}
							break;
						default:
							break;
					}
				}

				appsingleton.dismissDialog();
			} catch (Exception e) {
				e.printStackTrace();
				appsingleton.dismissDialog();
				appsingleton.ToastMessage(e.getMessage() + "");
			}

		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes the activity; the listener set afterwards replaces the one
		// from onCreate, using a right slide and slide-out animation when the back row is clicked.
		super.onBackPressed();

		lr_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(
						com.vallabex.ListUser_activity.this,
						MainActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_right);
				finish();
			}
		});
	}
}

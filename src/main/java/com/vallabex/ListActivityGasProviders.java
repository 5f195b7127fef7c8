/*
 * Shows a list of fuel providers passed in by the launching intent, lets the user sort it by price
 * and tap a row for a popup, and reloads it from the server on pull-to-refresh. A refresh clears
 * PDetailsList, reads the current GPS position and runs ShowFuelProviderOnRefresh. That task posts
 * the position and fuel id, parses the JSON reply back into PDetailsList and rebinds the
 * RecyclerView. PDetailsList is the list given to the adapter and read by the click, sort and
 * refresh code, so each change to it is followed by an adapter notify or rebind. Leaving by the
 * center button or by back opens ListUser_activity and calls finishAll on the shared Appsingleton.
 */
package com.vallabex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallabex.Adapters.GasProviderListAdapter;
import com.vallabex.AppUtils.AppUtils;
import com.vallabex.AppUtils.ConnectionsURL;
import com.vallabex.CustomDialog.List_provider_PopUp;
import com.vallabex.GPS.GPSTracker;
import com.vallabex.Listeners.RecyclerTouchListener;
import com.vallabex.POJO.Provider_details;
import com.vallabex.singleton.Appsingleton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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

public class ListActivityGasProviders extends Activity {

    /**
     * Overwritten in onCreate by the intent's "ProviderDetailsList" extra, so this empty list is
     * discarded; every later clear, sort, index and add works on the list from that extra.
     */
    ArrayList<Provider_details> PDetailsList = new ArrayList<>();
    GasProviderListAdapter mAdapter;
    RecyclerView recyclerView;
    String address,gName,imgLogo,price,lati,longi;
    ImageView img_no_data,img_order;
    TextView txt_no_data,fuel_type;
    GPSTracker gps;
    Appsingleton appsingleton;
    Double distance;
    SwipeRefreshLayout mSwipeRefreshLayout;
    String fuel_name_show;
    ArrayList<Provider_details>plist =new ArrayList<>();
    /**
     * Scratch values for the row being parsed in onPostExecute; each loop pass overwrites them, so
     * after a refresh they hold the last row's values.
     */
    String provider_name2,provider_id2,lat2,long2,price2,fuel_id2,street2,city2,state2,country2,address2,station_name2,fuel_grade2,base_price2,logo2,minfuel_name2;
    Double distance2;
    LinearLayout lr_center,lr_order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_more_providers_list);
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // setStatusBarColor exists only from API 21, so older devices keep the default bar colour;
        // the flags above let the window paint the bar background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        }
        appsingleton = Appsingleton.getinstance(ListActivityGasProviders.this);
        // Registers this screen in the singleton's shared activity list, the same singleton whose
        // finishAll is called when leaving this screen.
        appsingleton.activityArrayList.add(ListActivityGasProviders.this);

        recyclerView = findViewById(R.id.recycle);
        img_no_data = findViewById(R.id.img_nodata);
        txt_no_data = findViewById(R.id.txt_no_data);
        fuel_type = findViewById(R.id.txt_fuel_name);
        img_order = findViewById(R.id.img_order);
        fuel_type.setTypeface(appsingleton.thintype);
        lr_center = findViewById(R.id.lr_center);
        lr_order = findViewById(R.id.lr_order);
        // The empty-state views start hidden; only a refresh whose result array is empty shows
        // them.
        img_no_data.setVisibility(View.INVISIBLE);
        txt_no_data.setVisibility(View.INVISIBLE);
        gps = new GPSTracker(ListActivityGasProviders.this);
        // The launching intent must supply this extra: the refresh, sort and click handlers all
        // dereference PDetailsList.
        PDetailsList = (ArrayList<Provider_details>) getIntent().getSerializableExtra("ProviderDetailsList");
        fuel_name_show = getIntent().getStringExtra("fuel_name2");
        fuel_type.setText(fuel_name_show);

        mAdapter = new GasProviderListAdapter(PDetailsList, ListActivityGasProviders.this,fuel_name_show);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(ListActivityGasProviders.this, LinearLayoutManager.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        // pull to refresh the provider list
        mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Emptying the list and notifying first means no stale rows stay on screen
                        // while the request is pending; refreshItems then clears it again before
                        // starting the task.
                        PDetailsList.clear();
                        mAdapter.notifyDataSetChanged();
                        refreshItems();

                    }
                }
        );
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The touched position is used directly as an index into PDetailsList, so the
                // adapter's rows are expected to stay in the same order as this list.
                imgLogo = PDetailsList.get(position).getLogo();
                address = PDetailsList.get(position).getAddress();
                gName = PDetailsList.get(position).getProvider_name();
                distance = PDetailsList.get(position).getDistance();
                price= PDetailsList.get(position).getPrice();
                lati= PDetailsList.get(position).getLat();
                longi = PDetailsList.get(position).getLongi();
                List_provider_PopUp popup = new List_provider_PopUp(ListActivityGasProviders.this,imgLogo,gName,lati,longi,price);
                // A transparent window background leaves only the popup's own layout visible.
                popup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popup.show();

            }
            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        mAdapter.notifyDataSetChanged();

        //  ascending  and descending ....
        lr_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag records the order currently shown. Exactly "ascending" switches to
                // descending; anything else, including a null tag (which String.valueOf turns into
                // "null") or "Descending", switches to ascending.
                if(String.valueOf(img_order.getTag()).equals("ascending")) {
                    img_order.setImageResource(0);
                    img_order.setBackgroundResource(R.drawable.sort_down_icon);
                    img_order.setTag("Descending");

                    try{
                        Collections.sort(PDetailsList, new Comparator<Provider_details>() {
                            @Override
                            public int compare(Provider_details s1, Provider_details s2) {
                                // Arguments are swapped to sort high to low: prices "3.10",
                                // "2.95", "3.40" come out 3.40, 3.10, 2.95.
                                return Double.compare(Double.valueOf(s2.getPrice()), Double.valueOf(s1.getPrice()));
                            }
                        });
                        mAdapter.notifyDataSetChanged();
                    }catch (Exception e){
                        e.printStackTrace();
                        appsingleton.ToastMessage(""+e.getMessage());
                    }

                }else {
                    img_order.setImageResource(0);
                    img_order.setBackgroundResource(R.drawable.sort_up_icon);
                    img_order.setTag("ascending");
                    try{
                        Collections.sort(PDetailsList, new Comparator<Provider_details>() {
                            @Override
                            public int compare(Provider_details s1, Provider_details s2) {
                                // Low to high: "3.10", "2.95", "3.40" become 2.95, 3.10, 3.40.
                                return Double.compare(Double.valueOf(s1.getPrice()), Double.valueOf(s2.getPrice()));
                            }
                        });
                        mAdapter.notifyDataSetChanged();
                    }catch (Exception e){
                        e.printStackTrace();
                        appsingleton.ToastMessage(""+e.getMessage());
                    }
                }
            }
        });

        lr_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the list screen with a slide-up animation, then asks the singleton to
                // finish its registered activities.
                Intent i = new Intent(ListActivityGasProviders.this, ListUser_activity.class);
                startActivity(i);
                overridePendingTransition(R.anim.us_up_from_bottom, R.anim.stay_as_it);
                appsingleton.finishAll();
            }
        });

        }

    /**
     * Starts a server reload at the current GPS position when the device is online; otherwise it
     * only shows a toast and the list stays empty from onRefresh. In every case, including a
     * caught exception, the swipe spinner is stopped one second later, whether or not the request
     * has finished; the task's own progress dialog covers the rest of the wait.
     */
    void refreshItems() {
        try{
            if (AppUtils.isInternetConnected(ListActivityGasProviders.this)){
                // The fix is also stored in the singleton's shared fields, where other screens
                // using Appsingleton can read it.
                appsingleton.currentLatitude = gps.getLatitude();
                appsingleton.currentLongitude = gps.getLongitude();
                PDetailsList.clear();
                // The fuel id comes from the static field on ListUser_activity, not from this
                // screen's intent.
                new ShowFuelProviderOnRefresh(appsingleton.currentLatitude,appsingleton.currentLongitude,ListUser_activity.fid).execute();
            }
            else {
                appsingleton.ToastMessage("Please connect to the internet");
            }
        }catch (Exception e){
            e.printStackTrace();
            appsingleton.ToastMessage(""+e.getMessage());
        }

        // Called from onRefresh on the main thread, so this Handler posts back to the main looper,
        // where touching mSwipeRefreshLayout is allowed.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onItemsLoadComplete();
            }
        }, 1000);
    }
    /**
     * Only stops the swipe indicator; it does not wait for or check the refresh task.
     */
    void onItemsLoadComplete() {
        // Stop refresh animation
        mSwipeRefreshLayout.setRefreshing(false);

    }

    /**
     * Fetches providers near a given position for one fuel id. onPreExecute shows the shared
     * progress dialog, doInBackground returns the raw response body or null, and onPostExecute
     * fills PDetailsList and rebinds the list before dismissing the dialog.
     */
    public class ShowFuelProviderOnRefresh extends AsyncTask<String, String, String> {
        String URL = ConnectionsURL.getGetgasproviderDetails();
        String postdataKey = ConnectionsURL.getPOSTDATAKey();
        double lat, longi;
        int fid;

        public ShowFuelProviderOnRefresh(double currentLatitude, double currentLongitude, int fid) {
            this.lat = currentLatitude;
            this.longi = currentLongitude;
            this.fid = fid;
        }

        @Override
        public void onPreExecute() {
            try {
                // The dialog is created against this activity each time, so it belongs to the
                // current screen.
                appsingleton.initDialog(ListActivityGasProviders.this);
                appsingleton.showDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public String doInBackground(String... params) {

            try {
                HttpPost request = new HttpPost(URL);
                HttpParams httpParameters = new BasicHttpParams();
                // Both the connect and socket read limits are 60 * 1000 = 60000 ms, so a stalled
                // server fails after a minute and the task returns null.
                HttpConnectionParams.setConnectionTimeout(httpParameters, 60 * 1000);
                HttpConnectionParams.setSoTimeout(httpParameters, 60 * 1000);

                HttpClient client = new DefaultHttpClient(httpParameters);
                List<NameValuePair> param = new ArrayList<NameValuePair>();
                // Builds a body such as {"user_lat":12.97,"user_long":77.59,"fuel_id":2}, which is
                // sent as one form field rather than as a JSON request body.
                JSONStringer req = new JSONStringer()
                        .object()
                        .key("user_lat").value(lat)
                        .key("user_long").value(longi)
                        .key("fuel_id").value(fid)
                        .endObject();

                // Posted form-encoded as key=<post key>&json_data=<that JSON>.
                param.add(new BasicNameValuePair("key", postdataKey));
                param.add(new BasicNameValuePair("json_data", req.toString()));

                request.setEntity(new UrlEncodedFormEntity(param));

                HttpResponse response = client.execute(request);

                publishProgress("Connected...");
                int statusCode = response.getStatusLine().getStatusCode();
                // Only a 200 status yields a body; any other status falls through and returns
                // null.
                if (statusCode == 200) {
                    publishProgress("Loading...");
                    return EntityUtils.toString(response.getEntity());
                } else
                    appsingleton.ToastMessage(""+statusCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Null tells onPostExecute to skip parsing and just dismiss the dialog.
            return null;
        }

        /**
         * The "Connected..." and "Loading..." updates arrive here and are not displayed.
         */
        @Override
        public void onProgressUpdate(String... values) {
        }

        @Override
        public void onPostExecute(String result) {
            try {
                if (result != null) {
                    // Expects a reply like {"response":"101","result":[...]}; "response" is read
                    // as a string and parsed to int, so a non-numeric value throws into the outer
                    // catch.
                    JSONObject object = new JSONObject(result);
                    String resultCode = object.getString("response");
                    int code = Integer.parseInt(resultCode);
                    switch (code) {
                        case 101:
                            try {
                                // Every element must carry all sixteen keys read below; a missing
                                // key throws, and the inner catch shows the message without
                                // rebuilding the adapter, leaving rows parsed so far in
                                // PDetailsList.
                                JSONArray jsonArray = object.getJSONArray("result");
                                if (jsonArray.length() > 0) {

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject arrayObject = jsonArray.getJSONObject(i);
                                        Provider_details pro = new Provider_details();
                                        logo2 = arrayObject.getString("logo");
                                        provider_name2 = arrayObject.getString("provider_name");
                                        provider_id2 = arrayObject.getString("provider_id");
                                        lat2 = arrayObject.getString("lat");
                                        long2 = arrayObject.getString("long");
                                        price2 = arrayObject.getString("price");
                                        fuel_id2 = arrayObject.getString("fuel_id");
                                        address2 = arrayObject.getString("address");
                                        street2 = arrayObject.getString("street");
                                        city2 = arrayObject.getString("city");
                                        state2 = arrayObject.getString("state");
                                        country2 = arrayObject.getString("country");
                                        minfuel_name2 = arrayObject.getString("fuel_name");
                                        station_name2 = arrayObject.getString("station_name");
                                        fuel_grade2 = arrayObject.getString("fuel_grade");
                                        base_price2 = arrayObject.getString("base_price");

                                        pro.setLogo(logo2);
                                        pro.setProvider_name(provider_name2);
                                        pro.setProvider_id(provider_id2);
                                        pro.setLat(lat2);
                                        pro.setLongi(long2);
                                        pro.setPrice(price2);
                                        pro.setFuel_id(fuel_id2);
                                        pro.setAddress(address2);
                                        pro.setStreet(street2);
                                        pro.setCity(city2);
                                        pro.setState(state2);
                                        pro.setCountry(country2);
                                        pro.setStation_name(station_name2);
                                        pro.setFuel_grade(fuel_grade2);
                                        pro.setBasePrice(base_price2);
                                        pro.setStatefuel_name(minfuel_name2);

                                        PDetailsList.add(pro);

                                    }//for ends here......

                                    // A fresh adapter and layout manager are bound over the
                                    // refilled list. Removing decoration 0 before adding one keeps
                                    // exactly one divider, which relies on onCreate having added
                                    // the first.
                                    mAdapter = new GasProviderListAdapter(PDetailsList, ListActivityGasProviders.this,fuel_name_show);
                                    recyclerView.setHasFixedSize(true);
                                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                                    recyclerView.setLayoutManager(mLayoutManager);
                                    // The divider added in onCreate is replaced, not stacked.
                                    recyclerView.removeItemDecorationAt(0);
                                    recyclerView.addItemDecoration(new DividerItemDecoration(ListActivityGasProviders.this, LinearLayoutManager.VERTICAL));
                                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                                    recyclerView.setAdapter(mAdapter);
                                    // Undoes what an earlier refresh with no data did.
                                    img_no_data.setVisibility(View.INVISIBLE);
                                    txt_no_data.setVisibility(View.INVISIBLE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                } else {
                                    // An empty result array hides the list and shows the no-data
                                    // image and text; the list was already cleared and notified in
                                    // onRefresh.
                                    img_no_data.setVisibility(View.VISIBLE);
                                    txt_no_data.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                // Parsing errors inside case 101 stop here, so the dialog is still
                                // dismissed after the switch.
                                e.printStackTrace();
                                appsingleton.ToastMessage(""+e.getMessage());
                            }
                            break;
                        // Code 106 shows a fixed string resource; any other code is ignored and
                        // just dismisses the dialog.
                        case 106:
                            appsingleton.ToastMessage(ListActivityGasProviders.this.getResources().getString(R.string.six));
                            break;
                        default:
                            break;
                    }
                }
                // Reached for every parsed code and for a null result, so the dialog always closes
                // unless parsing the outer object throws, which the catch below also handles.
                appsingleton.dismissDialog();
            } catch (Exception e) {
                // Covers a malformed reply or a non-numeric "response": the dialog is dismissed
                // and the exception message shown.
                e.printStackTrace();
                appsingleton.dismissDialog();
                appsingleton.ToastMessage(""+e.getMessage());
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(ListActivityGasProviders.this, ListUser_activity.class);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_left, R.anim.stay_as_it);
        appsingleton.finishAll();
    }
}

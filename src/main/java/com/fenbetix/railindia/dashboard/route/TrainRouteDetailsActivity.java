/*
 * Shows the stopping stations of one train, fetched online for the code passed in the "code"
 * extra. onCreate sets up the views and calls getTrainPath, which shows a blocking progress dialog
 * and sends one request; the reply comes back to onSuccess or onError. onSuccess turns each route
 * entry into a RouteData row up to the destination stop, hands the list to TrainRouteAdapter and
 * writes "code - name" in the header. Each failure path dismisses the dialog and shows an alert
 * through utils.onShowErrorAlertFinish.
 */
package com.fenbetix.railindia.dashboard.route;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.manager.RequestManager;
import com.fenbetix.railindia.AppCommon.ApiKeys;
import com.fenbetix.railindia.R;
import com.fenbetix.railindia.adator.TrainRouteAdapter;
import com.fenbetix.railindia.data.RouteData;
import com.fenbetix.railindia.util.Global;
import com.fenbetix.railindia.util.utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrainRouteDetailsActivity extends AppCompatActivity implements RequestManager.RequestListener {

    /**
     * Built anew on each successful reply, with one entry per station in route order.
     */
    ArrayList<RouteData> routeDataList;
    String code;
    ListView trainRouteListview;
    ProgressDialog progressDialog;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setStatusBarColor(@ColorInt int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getWindow() != null) {
            getWindow().setStatusBarColor(color);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_train_routes);
        setStatusBarColor(ContextCompat.getColor(this, R.color.dk_gray));

        getSupportActionBar().setTitle("Train Route");
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.dk_grey_shape));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Clears the "route" value in the shared Global.GLOBAL_CALLING flag once this screen is
        // reached; other values are left as they are.
        if (Global.GLOBAL_CALLING.equals("route")) {
            Global.GLOBAL_CALLING = "NULL";
        }
        initControls();
        try {
            getTrainPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void initControls() {
        // The extra must be present, since getExtras() is read without a check; the code goes
        // straight into the request URL.
        code = getIntent().getExtras().getString("code");
        ((TextView) findViewById(R.id.label1)).setSelected(true);
        ((TextView) findViewById(R.id.label2)).setSelected(true);
        ((TextView) findViewById(R.id.label3)).setSelected(true);
        ((TextView) findViewById(R.id.label4)).setSelected(true);
        ((TextView) findViewById(R.id.label5)).setSelected(true);
        trainRouteListview = (ListView) findViewById(R.id.routeList);

    }

    public void getTrainPath() throws IOException {
        // The dialog can't be cancelled, so it stays until onSuccess or onError dismisses it. Its
        // layout is set after show(), once the dialog window exists, on a transparent background.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_hud);
        String TRAIN_ROUTE_URL = ApiKeys.URL_TRAIN_ROUTE + code + "/apikey/" + ApiKeys.API_KEY + "/";
        // This is the only request sent, and onSuccess ignores any request code other than 1.
        RequestManager.getInstance().get(TRAIN_ROUTE_URL, this, 1);
    }

    @Override
    public void onError(final String error, final String url, final int requestCode) {
        progressDialog.dismiss();
        utils.onShowErrorAlertFinish(this, "SERVER NOT RESPONDING! Please try later.");
    }

    @Override
    public void onSuccess(final String response, final Map<String, String> headers, final String url, final int requestCode) {
        if (requestCode == 1) {
            try {
                progressDialog.dismiss();
                JSONObject jsonObject = new JSONObject(response);
                // The reply's own response_code field picks the branch: 200 builds the list, 404
                // and 405 get their own messages, and anything else gets a generic one.
                int responseCode = jsonObject.getInt("response_code");
                if (responseCode == 200) {
                    routeDataList = new ArrayList<>();
                    JSONArray routeArray = jsonObject.getJSONArray("route");
                    if (routeArray != null && routeArray.length() > 0) {
                        for (int i = 0; i < routeArray.length(); i++) {
                            JSONObject currentObject = routeArray.getJSONObject(i);
                            JSONObject stationDetails = currentObject.getJSONObject("station");
                            RouteData routeData = new RouteData();
                            routeData.setStationCode(stationDetails.getString("code"));
                            routeData.setFullName(stationDetails.getString("name"));
                            routeData.setArival(currentObject.getString("scharr"));
                            // Departure is kept in a local so "DEST" can be tested after the row
                            // is added, which keeps the destination itself in the list.
                            String departure = currentObject.getString("schdep");
                            routeData.setDeparture(departure);
                            routeData.setDistance(currentObject.getString("distance"));
                            routeData.setDay(currentObject.getString("day"));
                            String halt = currentObject.getString("halt");
                            // A halt value beginning with "-" is shown as "- - -".
                            if (halt.startsWith("-")) {
                                routeData.setHalts("- - -");
                            } else {
                                routeData.setHalts(currentObject.getString("halt"));
                            }
                            routeDataList.add(routeData);
                            // The destination station ends the route
                            if (departure.equalsIgnoreCase("DEST")) {
                                break;
                            }
                        }
                        trainRouteListview.setAdapter(new TrainRouteAdapter(this, routeDataList));
                    } else {
                        utils.onShowErrorAlertFinish(this, "Detail not available! Please try later.");
                    }
                    // The header is filled even when the route array was empty. A missing field
                    // here ends in the alert below.
                    JSONObject trainObject= jsonObject.getJSONObject("train");
                    ((TextView) findViewById(R.id.headerLabel)).setText(String.format("%s - %s", code,trainObject.getString("name")));
                } else if (responseCode == 404) {
                    utils.onShowErrorAlertFinish(this, "No Data available!");
                } else if (responseCode == 405) {
                    utils.onShowErrorAlertFinish(this, "Request couldn\u2019t go through!");
                } else {
                    utils.onShowErrorAlertFinish(this, "Please Try Again!");
                }
            } catch (Exception e) {
                // Any parse failure, such as a missing key, ends with the same generic alert.
                e.printStackTrace();
                utils.onShowErrorAlertFinish(this, "Please Try Again!");
            }
        }
    }

    @Override
    public void onRequest() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);

    }

}

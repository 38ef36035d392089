/*
 * Lists the trains due at a station within a chosen number of hours, fetched from a remote API,
 * and opens a train's running status when a row is tapped. initControls reads the station and
 * hours from the launching intent, shows a non-cancelable progress dialog and sends a GET with
 * request code 1. onSuccess or onError then dismisses the dialog. onSuccess parses the reply into
 * trainlist, which backs the list adapter and which onItemClick reads by row position. Failures
 * and non-200 codes are reported through utils.onShowErrorAlertFinish.
 */
package com.fenbetix.railindia.dashboard.train_arrival;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.manager.RequestManager;
import com.fenbetix.railindia.AppCommon.ApiKeys;
import com.fenbetix.railindia.R;
import com.fenbetix.railindia.adator.ArrivalTrainAdater;
import com.fenbetix.railindia.dashboard.live_status.RunningStatusOfTrain;
import com.fenbetix.railindia.data.ArrivalTrainData;
import com.fenbetix.railindia.util.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrainArrivalDetailsActivity extends AppCompatActivity implements RequestManager.RequestListener,AdapterView.OnItemClickListener {

    ListView trainListView;
    ProgressDialog progressDialog;
    /**
     * Rebuilt on each successful reply and handed to the adapter, so row positions in the list
     * view index straight into it.
     */
    ArrayList<ArrivalTrainData> trainlist;
    /**
     * Status bar colouring exists only from Lollipop on; earlier versions return without doing
     * anything, as does a null window.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setStatusBarColor(@ColorInt int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (getWindow() != null) {
                getWindow().setStatusBarColor(color);
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_arrival_details);
        setStatusBarColor(ContextCompat.getColor(this, R.color.dk_cyan));
        getSupportActionBar().setTitle("Train Arrival Detail");
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.cyan_dk_shape));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initControls();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow enabled in onCreate arrives as android.R.id.home and is treated as back;
        // every item still falls through to the superclass.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    void initControls(){
        trainListView = (ListView)findViewById(R.id.arrival_train_listview);
        trainListView.setOnItemClickListener(this);
        Intent intent = getIntent();
        // Both extras are required: a missing one leaves a null string and the substring calls
        // below throw.
        String station_name = intent.getStringExtra("station_name");
        String arrivalhours = intent.getStringExtra("arrival_hours");
        // station name is given as "NAME (CODE)"
        String stationcode = station_name.substring(station_name.indexOf("(") + 1, station_name.indexOf(")"));
        // Only the first character is sent as the hours value, e.g. "4 Hours" becomes "4".
        String hours = arrivalhours.substring(0,1);
        progressDialog = new ProgressDialog(TrainArrivalDetailsActivity.this);
        progressDialog.setCancelable(false);
        // A transparent window background leaves only the progress_hud layout visible.
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        progressDialog.show();
        // The custom layout is set after show(), because the dialog installs its own layout when
        // show() first creates it and would replace an earlier one.
        progressDialog.setContentView(R.layout.progress_hud);
        // For a station "NEW DELHI (NDLS)" and hours "2 Hours" this builds URL_TRAIN_ARRIVAL +
        // "NDLS/hours/2/apikey/" + API_KEY + "/"; request code 1 is what onSuccess checks for.
        String url = ApiKeys.URL_TRAIN_ARRIVAL+stationcode+"/hours/"+hours+"/apikey/"+ ApiKeys.API_KEY+"/";
        RequestManager.getInstance().get(url,this,1);
    }
    @Override
    public void onRequest() {

    }

    @Override
    public void onSuccess(String response, Map<String, String> params, String url, int requestCode) {
        // Replies for any other request code are ignored.
        if( requestCode == 1 ) {
            try {
                // Dismissed first so the dialog is gone even when parsing below throws.
                progressDialog.dismiss();
                trainlist = new ArrayList<>();
                JSONObject obj = new JSONObject(response);
                // The status is read from the JSON body, not the HTTP layer; a missing key throws
                // JSONException and lands in the catch.
                int response_code = obj.getInt("response_code");
                if (response_code == 200) {
                    JSONArray trainArray = obj.getJSONArray("trains");
                    for (int p = 0; p < trainArray.length(); p++) {
                        JSONObject train = trainArray.getJSONObject(p);
                        ArrivalTrainData trainData = new ArrivalTrainData();
                        // Each of the four getString calls throws on a missing key, which abandons
                        // the whole list rather than the one train.
                        trainData.setTrainNumber(train.getString("number"));
                        trainData.setTrainName(train.getString("name"));
                        trainData.setArrivingTime(train.getString("scharr"));
                        trainData.setDepTime(train.getString("schdep"));
                        trainlist.add(trainData);
                    }
                } else if (response_code == 404) {
                    utils.onShowErrorAlertFinish(TrainArrivalDetailsActivity.this, "No Data available!");
                } else if (response_code == 405) {
                    utils.onShowErrorAlertFinish(TrainArrivalDetailsActivity.this, "Request couldn’t go through!");
                } else {
                    utils.onShowErrorAlertFinish(TrainArrivalDetailsActivity.this, "Please Try Again!");
                }
                // The adapter is set for error codes too, leaving an empty list behind the alert;
                // a parse exception skips this line, so no adapter is set and an alert says so.
                trainListView.setAdapter(new ArrivalTrainAdater(this,trainlist));
            } catch (Exception e) {
                e.printStackTrace();
                utils.onShowErrorAlertFinish(TrainArrivalDetailsActivity.this, "Please Try Again!");
            }
        }
    }

    @Override
    public void onError(String error, String url, int requestCode) {
        progressDialog.dismiss();
        utils.onShowErrorAlertFinish(TrainArrivalDetailsActivity.this, "Server not responding! Please try later.");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(TrainArrivalDetailsActivity.this,RunningStatusOfTrain.class);
        // Position indexes trainlist directly, relying on the adapter having been built from that
        // same list.
        String TrainNo = trainlist.get(position).getTrainNumber();
        String TrainName = trainlist.get(position).getTrainName();
        // The journey date sent on is always the device's current day, formatted dd-MM-yyyy.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        Date currentTime = new Date();
        String currentDate = sdf.format(currentTime);
        intent.putExtra("code",TrainNo);
        intent.putExtra("trainName",TrainName);
        intent.putExtra("doj",currentDate);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog's window from outliving the activity.
        progressDialog.dismiss();
        super.onDestroy();
    }
}

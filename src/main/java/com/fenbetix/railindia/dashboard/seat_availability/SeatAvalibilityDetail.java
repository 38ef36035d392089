/*
 * Shows seat availability for one train, stretch, class, quota and date chosen on an earlier
 * screen. onCreate styles the action bar, then initControls copies the intent extras into fields
 * and fills the header, and getDetail, which depends on those fields, opens a blocking progress
 * dialog and sends a GET request with this activity as listener. onSuccess or onError dismisses
 * that dialog. A 200 reply with entries fills the list view with one row per date, and every other
 * outcome goes to an error alert. onSubmit then opens the booking screen.
 */
package com.fenbetix.railindia.dashboard.seat_availability;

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
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.manager.RequestManager;
import com.fenbetix.railindia.AppCommon.ApiKeys;
import com.fenbetix.railindia.BookTicketIRCTC_Activity;
import com.fenbetix.railindia.R;
import com.fenbetix.railindia.adator.SeatAvalAdaptor;
import com.fenbetix.railindia.data.AvalData;
import com.fenbetix.railindia.util.utils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SeatAvalibilityDetail extends AppCompatActivity implements RequestManager.RequestListener {
    /**
     * Copies of the intent extras. getDetail builds its URL from them, so initControls must run
     * before it.
     */
    String to, from, quota, date, train, travelClass;
    TextView fromCodeTextView, toCodeTextView, fromStation, toStation, classTextView, quotaTextView, trainNumTextView;
    ListView listView;
    ProgressDialog progressDialog;
    ArrayList<AvalData> itemList;

    /**
     * Colors the status bar on API 21 and later. On older versions, or with no window, it does
     * nothing.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setStatusBarColor(@ColorInt int statusBarColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (getWindow() == null) return;
            getWindow().setStatusBarColor(statusBarColor);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seat_avalibility_detail);
        setStatusBarColor(ContextCompat.getColor(this,R.color.voilet));
        getSupportActionBar().setTitle("Check Availability");
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this,R.drawable.voilet_shape));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initControls();
        getDetail();
    }

    public void initControls() {
        // Every value is read from getExtras(), so the caller must supply a bundle. "to" and
        // "from" must also be non-null because they are upper-cased below.
        to = getIntent().getExtras().getString("to");
        from = getIntent().getExtras().getString("from");
        quota = getIntent().getExtras().getString("quota");
        date = getIntent().getExtras().getString("date");
        train = getIntent().getExtras().getString("code");
        travelClass = getIntent().getExtras().getString("class");

        fromCodeTextView = (TextView) findViewById(R.id.source_code_textview);
        toCodeTextView = (TextView) findViewById(R.id.destination_code_textview);
        fromStation = (TextView) findViewById(R.id.source_textview);
        toStation = (TextView) findViewById(R.id.destination_textview);
        quotaTextView = (TextView) findViewById(R.id.quota_textView);
        classTextView = (TextView) findViewById(R.id.class_textView);
        trainNumTextView = (TextView) findViewById(R.id.train_num_name_textView);
        // The train line joins the "code" extra with the "name" extra, which is read only here and
        // never stored.
        trainNumTextView.setText(train + " - " + getIntent().getExtras().getString("name"));

        // Station codes come from the extras in upper case, while the full station names are
        // filled in later from the server reply.
        fromCodeTextView.setText("(" + from.toUpperCase() + ")");
        toCodeTextView.setText("(" + to.toUpperCase() + ")");

        quotaTextView.setText(quota);
        classTextView.setText(travelClass);

        listView = (ListView) findViewById(R.id.avalListView);
    }

    public void getDetail() {
        progressDialog = new ProgressDialog(this);
        // The dialog cannot be cancelled, so the screen stays blocked until onSuccess or onError
        // dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        progressDialog.show();
        // Called after show, since showing the dialog installs its default content, which would
        // otherwise replace this custom layout.
        progressDialog.setContentView(R.layout.progress_hud);

        // Class and quota are cut to their first two characters, so each needs at least two or
        // substring throws before any request goes out. For example, class "SLEEPER" and quota
        // "GENERAL" give /class/SL/quota/GE. The key is followed by a trailing slash.
        String s = String.format("%s/source/%s/dest/%s/date/%s/class/%s/quota/%s/apikey/%s",
                train, from, to, date, travelClass.substring(0, 2), quota.substring(0, 2), ApiKeys.API_KEY + "/");

        String url = ApiKeys.URL_SEAT_AVAILABILITY + s;

        // Request code 1 is passed along, but onSuccess here never checks it.
        RequestManager.getInstance().get(url, this, 1);
    }

    @Override
    public void onRequest() {

    }

    @Override
    public void onSuccess(String response, Map<String, String> headers, final String tag, int requestCode) {
        try {
            // The dialog is dismissed before parsing, so it closes even when the body turns out to
            // be malformed.
            progressDialog.dismiss();
            JSONObject jsonObject = new JSONObject(response);
            // response_code is read from the JSON body, apart from the HTTP status. A missing key
            // throws and lands in the catch below.
            int responseCode = jsonObject.getInt("response_code");
            if (responseCode == 200) {
                itemList = new ArrayList<AvalData>();

                JSONArray jsonarray = jsonObject.getJSONArray("availability");

                // An empty availability array counts as no data, so the station names and the list
                // stay unfilled.
                if (jsonarray.length() == 0) {
                    utils.onShowErrorAlertFinish(this, "Data Not Available!");
                } else {
                    JSONObject from = jsonObject.getJSONObject("from_station");
                    fromStation.setText(from.getString("name"));

                    JSONObject to = jsonObject.getJSONObject("to_station");
                    toStation.setText(to.getString("name"));

                    for (int i = 0; i < jsonarray.length(); i++) {

                        JSONObject jsonObj = jsonarray.getJSONObject(i);

                        AvalData avalData = new AvalData();

                        // Date and status are stored as the raw strings from each entry.
                        avalData.setDates(jsonObj.getString("date"));
                        avalData.setStatus(jsonObj.getString("status"));

                        avalData.setData(true);

                        itemList.add(avalData);
                    }

                    // A new adapter is built over the fresh list on each success instead of
                    // updating an earlier one.
                    SeatAvalAdaptor aval_adaptor = new SeatAvalAdaptor(this, itemList);
                    listView.setAdapter(aval_adaptor);
                }
            } else if (responseCode == 404) {
                utils.onShowErrorAlertFinish(this, "No Data available!");
            } else if (responseCode == 405) {
                utils.onShowErrorAlertFinish(this, "Request couldn\u2019t go through!");
            } else {
                utils.onShowErrorAlertFinish(this, "Please Try Again!");
            }
        } catch (Exception e) {
            // Any parse failure discards the whole result and shows the generic retry message,
            // including a missing field in only one entry.
            e.printStackTrace();
            utils.onShowErrorAlertFinish(this, "Please Try Again!");
        }
    }

    @Override
    public void onError(String error, String tag, int requestCode) {
        progressDialog.dismiss();
        // Transport failures get their own message, distinct from the retry text used for bad
        // replies.
        utils.onShowErrorAlertFinish(this, "SERVER NOT RESPONDING!");
    }

    public void onSubmit(View view) {
        // No extras are passed, so the booking screen starts without the train or date chosen
        // here.
        Intent avl = new Intent(this, BookTicketIRCTC_Activity.class);
        startActivity(avl);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow behaves like back, and super still runs afterwards.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}

/*
 * Shows today's rescheduled trains in a list. onCreate styles the action bar and calls
 * getRescheduledTrain, which shows a blocking progress dialog and sends a GET tagged with request
 * code 1. onSuccess or onError then dismisses that dialog; a 200 response is parsed into
 * CancelledTrainData items for RescheduleTrainAdaptor, and any other outcome goes to an error
 * alert.
 */
package com.fenbetix.railindia;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ListView;

import com.android.volley.manager.RequestManager;
import com.fenbetix.railindia.AppCommon.ApiKeys;
import com.fenbetix.railindia.adator.RescheduleTrainAdaptor;
import com.fenbetix.railindia.data.CancelledTrainData;
import com.fenbetix.railindia.util.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements RequestManager.RequestListener so the reply to the request sent in
 * getRescheduledTrain returns to onSuccess or onError.
 */
public class RescheduleActivity extends AppCompatActivity implements RequestManager.RequestListener {

    ListView trainListView;
    /**
     * Rebuilt on every parsed response, and left empty whenever response_code is not 200.
     */
    ArrayList<CancelledTrainData> trainlist;
    /**
     * Created in getRescheduledTrain, and both callbacks dismiss it without a null check, so a
     * response must not arrive before that method has run.
     */
    ProgressDialog progressDialog;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setStatusBarColor(@ColorInt int color) {
        // Does nothing below Lollipop or when there is no window, since status bar colouring is
        // unavailable there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getWindow() != null) {
            getWindow().setStatusBarColor(color);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reschedule);
        trainListView = (ListView) findViewById(R.id.scheduleTrainList);

        setStatusBarColor(ContextCompat.getColor(this, R.color.sky_blue));
        getSupportActionBar().setTitle("Reschedule Trains");
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.sky_blue_shape));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The fetch starts straight away, so the list fills as soon as the response is parsed.
        getRescheduledTrain();
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The action-bar up arrow behaves exactly like the Back button.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
    public void getRescheduledTrain(){

        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss the spinner before a callback does.
        progressDialog.setCancelable(false);
        // The transparent background leaves only the custom progress_hud layout visible.
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        progressDialog.show();
        // Set after show(), because the dialog builds its default layout when it is first shown
        // and would otherwise replace this one.
        progressDialog.setContentView(R.layout.progress_hud);
        Date c = new Date();
        // Produces two-digit day, two-digit month and four-digit year joined by dashes, in the
        // device's default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = simpleDateFormat.format(c.getTime());

        // The final URL reads prefix, date, "/apikey/", key, then a trailing slash.
        String url = ApiKeys.URL_RESCHEDULE_TRAIN + formattedDate + "/apikey/" + ApiKeys.API_KEY + "/";
        // Request code 1 is what lets onSuccess and onError match this reply.
        RequestManager.getInstance().get(url, this, 1);
    }

    @Override
    public void onRequest() {

    }

    @Override
    public void onSuccess(String response, Map<String, String> headers, String url, int request_code) {

        if (request_code == 1) {
            try {
                // Dismissed before parsing, so the spinner closes even if parsing throws.
                progressDialog.dismiss();
                trainlist = new ArrayList<CancelledTrainData>();
                JSONObject jObject = new JSONObject(response);
                // getInt throws when the field is missing or not a number, and that lands in the
                // catch below.
                int responseCode = jObject.getInt("response_code");
                if (responseCode == 200) {

                    JSONArray jsonArray = jObject.getJSONArray("trains");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // The nested station objects are read back as JSON text here and parsed
                        // again below to extract their "name" fields.
                        String toStationJson=jsonObject.getString("to_station");
                        String fromStationJson=jsonObject.getString("from_station");
                        CancelledTrainData trainData = new CancelledTrainData();
                        trainData.setTrainNumber(jsonObject.getString("number"));
                        trainData.setTrainName(jsonObject.getString("name"));
                        // The new date and time go into the date and start-time fields, which
                        // RescheduleTrainAdaptor displays.
                        trainData.setTrainDate(jsonObject.getString("rescheduled_date"));
                        trainData.setTrainStartTime(jsonObject.getString("rescheduled_time"));

                        JSONObject toStationObject = new JSONObject(toStationJson);
                        trainData.setTrainDestination(toStationObject.getString("name"));

                        JSONObject fromStationObject = new JSONObject(fromStationJson);
                        trainData.setTrainSource(fromStationObject.getString("name"));
                        trainlist.add(trainData);
                    }
                } else if (responseCode == 304) {

                    // A 304 code is treated as having no rescheduled trains and is reported with
                    // this message.
                    utils.onShowErrorAlertFinish(RescheduleActivity.this, "There is no any train rescheduled!");
                } else if (responseCode == 404) {

                    utils.onShowErrorAlertFinish(RescheduleActivity.this, "Request couldn\u2019t go through!");
                } else {

                    utils.onShowErrorAlertFinish(RescheduleActivity.this, "Please Try Again!");
                }
                // Runs for every response code, so after an error message the list is attached
                // with zero rows.
                RescheduleTrainAdaptor rescheduleTrainAdaptor = new RescheduleTrainAdaptor(this, trainlist);
                trainListView.setAdapter(rescheduleTrainAdaptor);
            } catch (Exception e) {
                // Any malformed reply, such as a missing key or a non-object station field, ends
                // in the generic retry message.
                e.printStackTrace();
                utils.onShowErrorAlertFinish(RescheduleActivity.this, "Please Try Again!");
            }
        }
    }

    @Override
    public void onError(String error, String url, int request_code) {
        // Only failures of request code 1 are handled; the spinner closes before the alert
        // appears.
        if (request_code == 1) {
            progressDialog.dismiss();
            utils.onShowErrorAlertFinish(RescheduleActivity.this, "SERVER NOT RESPONDING!");
        }
    }
}

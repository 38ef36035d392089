/*
 * Fetches today's cancelled trains from a web API and lists them. onCreate sets up the bars and
 * calls getCancelledTrain, which shows a modal progress dialog and sends a GET through the shared
 * RequestManager with request id 1. The reply arrives in onSuccess or onError. Both check that id
 * and close the dialog, then either fill the ListView through CancelledTrainAdater or show an
 * error alert.
 */
package com.fenbetix.railindia.dashboard.cancel_reschedule;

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
import com.fenbetix.railindia.R;
import com.fenbetix.railindia.adator.CancelledTrainAdater;
import com.fenbetix.railindia.data.CancelledTrainData;
import com.fenbetix.railindia.util.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CancelledTrainListActivity extends AppCompatActivity implements RequestManager.RequestListener {

    ListView trainListView;
    /**
     * Rebuilt from scratch on each successful reply before parsing, so an earlier result is never
     * merged in.
     */
    ArrayList<CancelledTrainData> trainlist;
    /**
     * Created in getCancelledTrain and dismissed in both callbacks, which rely on it already
     * existing.
     */
    ProgressDialog progressDialog;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setStatusBarColor( final @ColorInt int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (getWindow() != null)
                getWindow().setStatusBarColor(color);
        }
    }


    /*
    *
    * Change Black Status Bar to Sky Blue
    * */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancelled_train_list);


        setStatusBarColor(
                ContextCompat.getColor(CancelledTrainListActivity.this, R.color.sky_blue));

        trainListView = (ListView) findViewById(R.id.cancel_train_list);
        getSupportActionBar().setTitle("Cancelled Trains");
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.sky_blue_shape));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getCancelledTrain();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Get All Cancelled Trains
     */
    public void getCancelledTrain() {

        // setCancelable(false) keeps the user from dismissing the dialog, so only a reply closes
        // it. setContentView comes after show because ProgressDialog builds its own layout when
        // first shown, and the progress_hud layout then replaces it on a transparent background.
        progressDialog = new ProgressDialog(CancelledTrainListActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_hud);

        // Uses the device's current day in its default time zone, with a two-digit day and month
        // and a four-digit year separated by dashes.
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        String todaysDate = simpleDateFormat.format(date);
        // Shape: base + date + "/apikey/" + key + "/".
        String url = ApiKeys.URL_CANCELLED_TRAIN + todaysDate + "/apikey/" + ApiKeys.API_KEY + "/";

        // The trailing 1 is the request id passed back to onSuccess and onError, and both ignore
        // any other id.
        RequestManager.getInstance().get(url, CancelledTrainListActivity.this, 1);

    }

    /**
     * Nothing to do when the request starts, since the dialog is already showing.
     */
    @Override
    public void onRequest() {

    }

    @Override
    public void onSuccess(String response, Map<String, String> headers, String url, int id) {
        if (id == 1) {
            try {
                // Dismissing first means the dialog closes even if the parsing below throws.
                progressDialog.dismiss();
                trainlist = new ArrayList<>();
                JSONObject jsonObject = new JSONObject(response);
                int responseCode = jsonObject.getInt("response_code");

                // response_code is read from the JSON body, apart from the HTTP status, and only
                // 200 fills the list.
                if (responseCode == 200) {

                    JSONArray trainArray = jsonObject.getJSONArray("trains");

                    for (int i = 0; i < trainArray.length(); i++) {

                        JSONObject currentObj = trainArray.getJSONObject(i);
                        // A missing "source" or "dest" object throws here. That exception skips
                        // the whole list, so no adapter is set and an alert says so.
                        JSONObject sourceObj = currentObj.getJSONObject("source");
                        JSONObject destObj = currentObj.getJSONObject("dest");
                        CancelledTrainData data = new CancelledTrainData();

                        data.setTrainNumber(currentObj.getString("number"));
                        data.setTrainName(currentObj.getString("name"));
                        data.setTrainType(currentObj.getString("type"));
                        data.setTrainStartTime(currentObj.getString("start_time"));
                        data.setTrainDestination(destObj.getString("name"));
                        data.setTrainSource(sourceObj.getString("name"));

                        trainlist.add(data);

                    }
                } else if (responseCode == 404) {
                    // For 404, 405 and any other code the list stays empty, but the code after
                    // this chain still runs.
                    utils.onShowErrorAlertFinish(this, "No Data available!");
                } else if (responseCode == 405) {
                    utils.onShowErrorAlertFinish(this, "Request couldn’t go through!");

                } else {
                    utils.onShowErrorAlertFinish(this, "Please Try Again!");
                }
                // This line is reached on every code path without an exception, so a non-200 reply
                // leaves an empty list behind the alert.
                CancelledTrainAdater trainAdater = new CancelledTrainAdater(CancelledTrainListActivity.this, trainlist);
                trainListView.setAdapter(trainAdater);
            } catch (Exception e) {
                e.printStackTrace();
                utils.onShowErrorAlertFinish(this, "Please Try Again!");
            }
        }
    }

    @Override
    public void onError(String error, String url, int id) {
        // A failed request closes the dialog and reports that the server is not responding.
        if (id == 1) {
            progressDialog.dismiss();
            utils.onShowErrorAlertFinish(this, "SERVER NOT RESPONDING!");
        }
    }

}

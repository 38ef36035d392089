/*
 * Looks up stations by code or by name with a GET to the rail API and lists the results. onCreate
 * picks the endpoint from the "key" extra, shows a blocking progress dialog and sends the request
 * with this activity as the listener. onSuccess or onError then dismisses the dialog and does one
 * of two things: it fills the list through StationDetailAdapter, or it shows an alert whose OK
 * button closes the screen.
 */
package com.fenbetix.railindia;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ListView;

import com.android.volley.manager.RequestManager;
import com.fenbetix.railindia.AppCommon.ApiKeys;
import com.fenbetix.railindia.adator.StationDetailAdapter;
import com.fenbetix.railindia.data.StationData;
import com.fenbetix.railindia.util.utils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the stations found for the text in the "code" extra: extra "key" 1 looks a name up by
 * code, 2 looks a code up by name.
 */
public class GetStationDetailActivity extends AppCompatActivity implements RequestManager.RequestListener {

    ListView stationListView;
    /**
     * Shown in onCreate and dismissed in both onSuccess and onError, so the screen stays blocked
     * until the request answers either way.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_station_detail);
        // A missing extra counts as 1 (code to name). Any other value, not only 2, selects name to
        // code for both the title and the URL.
        int key = getIntent().getIntExtra("key", 1);
        getSupportActionBar().setTitle(key == 1 ? "Station Code To Name" : "Station Name To Code");
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.orange_red_shape));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        stationListView = (ListView) findViewById(R.id.station_list);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        progressDialog.show();
        // This must come after show(), because ProgressDialog builds its own layout when it is
        // first shown and would replace content set earlier.
        progressDialog.setContentView(R.layout.progress_hud);

        String url = key == 1 ? ApiKeys.URL_STATION_CODE_TO_NAME : ApiKeys.URL_STATION_NAME_TO_CODE;
        // The URL is the base, then the trimmed and URL-encoded "code" extra, then "/apikey/", the
        // key and "/". For example, " NEW DELHI " becomes "NEW%20DELHI". The extra must be
        // present, since trim() is called on it.
        RequestManager.getInstance().get(url + Uri.encode(getIntent().getStringExtra("code").trim()) + "/apikey/" + ApiKeys.API_KEY + "/", this, 1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequest() {
    }

    @Override
    public void onSuccess(String response, Map<String, String> headers, String url, int requestCode) {
        try {
            // Dismissing before parsing closes the dialog even when the body is not valid JSON.
            progressDialog.dismiss();
            JSONObject jsonObject = new JSONObject(response);
            // The outcome is read from response_code inside the body, not from the HTTP status.
            // 200 fills the list, 404 and 405 get their own messages, and any other code gets a
            // generic one. Every branch except 200 ends the screen when OK is pressed.
            int responseCode = jsonObject.getInt("response_code");
            if (responseCode == 200) {
                ArrayList<StationData> stations = new ArrayList<>();
                JSONArray stationArray = jsonObject.getJSONArray("stations");
                // Each element needs both "code" and "name". One missing key throws, and the catch
                // below then drops the whole list and ends the screen. An empty array gives an
                // empty list and no alert.
                for (int i = 0; i < stationArray.length(); i++) {
                    StationData station = new StationData();
                    station.setStationCode(stationArray.getJSONObject(i).getString("code"));
                    station.setStationfullName(stationArray.getJSONObject(i).getString("name"));
                    stations.add(station);
                }
                stationListView.setAdapter(new StationDetailAdapter(this, stations));
            } else if (responseCode == 404) {
                utils.onShowErrorAlertFinish(this, "No Data available!");
            } else if (responseCode == 405) {
                utils.onShowErrorAlertFinish(this, "Request couldn\u2019t go through!");
            } else {
                utils.onShowErrorAlertFinish(this, "Please Try Again!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            utils.onShowErrorAlertFinish(this, "Please Try Again!");
        }
    }

    @Override
    public void onError(String error, String url, int requestCode) {
        // Any transport failure gets the same alert and closes the screen, whatever the error text
        // is.
        progressDialog.dismiss();
        utils.onShowErrorAlertFinish(this, "SERVER NOT RESPONDING!");
    }
}

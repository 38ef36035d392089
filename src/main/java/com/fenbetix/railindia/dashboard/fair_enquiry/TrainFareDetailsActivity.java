/*
 * Shows the fare for one train journey, fetched from a web service. onCreate copies the route,
 * quota, preference, age and train code from the launching Intent into static fields, fills the
 * header and station-code views, then calls getTrainFare. getTrainFare shows a blocking progress
 * dialog and sends a GET tagged with request code 1. onSuccess or onError closes that dialog;
 * success fills the class, fare, station and quota labels, and other outcomes show an alert
 * through utils.onShowErrorAlertFinish. onSubmit opens the IRCTC booking screen.
 */
package com.fenbetix.railindia.dashboard.fair_enquiry;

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
import android.widget.TextView;

import com.android.volley.manager.RequestManager;
import com.fenbetix.railindia.AppCommon.ApiKeys;
import com.fenbetix.railindia.BookTicketIRCTC_Activity;
import com.fenbetix.railindia.R;
import com.fenbetix.railindia.util.Global;
import com.fenbetix.railindia.util.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONObject;

public class TrainFareDetailsActivity extends AppCompatActivity implements RequestManager.RequestListener {
    TextView header, sourceCode, destCode, sourceLabel, destLabel, quotaLabel, classLabel, fareLabel;
    /**
     * Static, so each new instance overwrites these values; getTrainFare later reduces quota and
     * pref to their first word.
     */
    static String from, to, quota, age, pref, train;
    ProgressDialog progressDialog;

    /**
     * Does nothing below API 21, and returns early when the activity has no window yet.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setStatusBarColor(@ColorInt int statusBarColor) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (getWindow() == null) {
                return;
            }
            getWindow().setStatusBarColor(statusBarColor);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fare_details);
        // The Intent must carry extras with these keys, plus "name"; quota and pref must be
        // non-null because getTrainFare splits them.
        to = getIntent().getExtras().getString("to");
        from = getIntent().getExtras().getString("from");
        quota = getIntent().getExtras().getString("quota");
        pref = getIntent().getExtras().getString("pref");
        age = getIntent().getExtras().getString("age");
        train = getIntent().getExtras().getString("code");
        header = findViewById(R.id.header);
        sourceCode = findViewById(R.id.source_code_textview);
        destCode = findViewById(R.id.destination_code_textview);
        sourceLabel = findViewById(R.id.sourceLabel);
        destLabel = findViewById(R.id.destinationLabel);
        quotaLabel = findViewById(R.id.quotaLabel);
        // Shows the quota text as passed in until a 200 response replaces it with the server's
        // name.
        quotaLabel.setText(quota);
        sourceCode.setText("(" + from + ")");
        destCode.setText("(" + to + ")");
        header.setText(train + " - " + getIntent().getExtras().getString("name"));
        setStatusBarColor(ContextCompat.getColor(this, R.color.lt_blue));
        getSupportActionBar().setTitle("Train Fair Enquiry");
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.lt_blue_shape));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Must be bound before getTrainFare runs, because the response handler writes into these
        // two views.
        classLabel = findViewById(R.id.l1);
        fareLabel = findViewById(R.id.f1);
        getTrainFare();
    }

    private void getTrainFare() {
        progressDialog = new ProgressDialog(TrainFareDetailsActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Dialog.show builds the dialog's own layout, so the custom HUD is set afterwards or it
        // would be replaced.
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_hud);
        Calendar c = Calendar.getInstance();
        // The string "NULL" marks that no date was chosen; today's date in dd-MM-yyyy form is then
        // stored globally for later requests too.
        if (Global.COMMAN_DATE.equals("NULL"))
            Global.COMMAN_DATE = new SimpleDateFormat("dd-MM-yyyy").format(c.getTime());
        // Keeps only the text before the first space, so a label such as "GN General" is sent as
        // "GN".
        quota = quota.split(" ")[0];
        pref = pref.split(" ")[0];
        // Appends path segments to the train code, giving
        // code/source/X/dest/Y/age/A/pref/P/quota/Q/date/D/apikey/K/.
        String data = train + String.format("/source/%s/dest/%s/age/%s/pref/%s/quota/%s/date/%s/apikey/%s/", from, to, age, pref, quota, Global.COMMAN_DATE, ApiKeys.API_KEY);
        String url = ApiKeys.URL_TRAIN_FAIR + data;
        // Request code 1 is the only code onSuccess acts on.
        RequestManager.getInstance().get(url, this, 1);
    }

    @Override
    public void onRequest() {
    }

    @Override
    public void onSuccess(String response, Map<String, String> headers, String url, int code) {
        if (code == 1) {
            try {
                // Dismissed before parsing so the dialog also closes when parsing throws into the
                // catch below.
                progressDialog.dismiss();
                JSONObject object = new JSONObject(response);
                // The branch is chosen by the response_code field in the JSON body, not by the
                // HTTP status.
                int responseCode = object.getInt("response_code");
                switch (responseCode) {
                    case 200:
                        String fare = object.getString("fare");
                        JSONObject jsonObject = object.getJSONObject("journey_class");
                        String label = jsonObject.getString("name") + " (" + jsonObject.getString("code") + ")";
                        classLabel.setText(label);
                        fareLabel.setText(fare);
                        sourceLabel.setText(object.getJSONObject("from_station").getString("name"));
                        destLabel.setText(object.getJSONObject("to_station").getString("name"));
                        quotaLabel.setText(object.getJSONObject("quota").getString("name"));
                        break;
                    case 404:
                        utils.onShowErrorAlertFinish(TrainFareDetailsActivity.this, "No Data available!");
                        break;
                    case 405:
                        utils.onShowErrorAlertFinish(TrainFareDetailsActivity.this, "Request couldn’t go through!");
                        break;
                    default:
                        utils.onShowErrorAlertFinish(TrainFareDetailsActivity.this, "Please Try Again!");
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                utils.onShowErrorAlertFinish(TrainFareDetailsActivity.this, "Please Try Again!");
            }
        }
    }

    @Override
    public void onError(String error, String url, int code) {
        // Runs for any failed request, whatever its code.
        progressDialog.dismiss();
        utils.onShowErrorAlertFinish(TrainFareDetailsActivity.this, "SERVER NOT RESPONDING!");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Up navigation triggers onBackPressed and still returns the superclass result.
        return super.onOptionsItemSelected(item);
    }

    public void onSubmit(View v) {
        // Starts the booking screen with no extras; none of this screen's fare data is passed on.
        startActivity(new Intent(TrainFareDetailsActivity.this, BookTicketIRCTC_Activity.class));
    }
}

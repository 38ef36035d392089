/*
 * Shows one train's details from intent extras and offers four follow-up screens: live status,
 * route, fare enquiry and seat availability. initControls copies the extras into static fields,
 * and the four button handlers read them to build their intents, so the handlers depend on
 * initControls having run. Each handler checks the network, sets Global.GLOBAL_CALLING to a tag
 * for its target, and starts that screen; without a network it only shows an error alert.
 */
package com.fenbetix.railindia.dashboard.between_station;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.fenbetix.railindia.R;
import com.fenbetix.railindia.dashboard.fair_enquiry.TrainFairActivity;
import com.fenbetix.railindia.dashboard.live_status.LiveStatusActivity;
import com.fenbetix.railindia.dashboard.route.TrainRouteDetailsActivity;
import com.fenbetix.railindia.dashboard.seat_availability.CheckSeatAvalActivity;
import com.fenbetix.railindia.library.MyMiniLibrary;
import com.fenbetix.railindia.util.Global;
import com.fenbetix.railindia.util.utils;

public class SearchTrainDetailsActivity extends AppCompatActivity {

    /**
     * Static, so every instance shares them. initControls fills them and the button handlers read
     * them.
     */
    static String numLabel, nameLabel, from, to, fromLabel, toLabel, COMMAN_DATE;
    TextView trainTextView, sourceTextView, destTextView, sourceCode, destCode, srcTimeTextView, destTimeTextView, daysTextView;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setStatusBarColor(@ColorInt int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (getWindow() == null) {
                return;
            }

            getWindow().setStatusBarColor(color);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_train_details);

        setStatusBarColor(ContextCompat.getColor(this, R.color.yellow));
        getSupportActionBar().setTitle("Train Details");
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.yellow_shape));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initControls();
    }

    public void initControls() {

        Intent intent = getIntent();

        // Extras that are absent come back as null, and the labels below then show the text
        // "null".
        numLabel = intent.getStringExtra("numLabel");
        nameLabel = intent.getStringExtra("nameLabel");
        from = intent.getStringExtra("from");
        to = intent.getStringExtra("to");
        fromLabel = intent.getStringExtra("fromLabel");
        toLabel = intent.getStringExtra("toLabel");
        String scrLabel = intent.getStringExtra("scrLabel");
        String destLabel = intent.getStringExtra("destLabel");
        String dayLabel = intent.getStringExtra("dayLabel");
        COMMAN_DATE = intent.getStringExtra("date");

        trainTextView = (TextView) findViewById(R.id.train_name_text);
        sourceTextView = (TextView) findViewById(R.id.source_textview);
        destTextView = (TextView) findViewById(R.id.destination_textview);
        sourceCode = (TextView) findViewById(R.id.source_code_textview);
        destCode = (TextView) findViewById(R.id.destination_code_textview);
        srcTimeTextView = (TextView) findViewById(R.id.source_time_textview);
        destTimeTextView = (TextView) findViewById(R.id.destination_time_textview);
        daysTextView = (TextView) findViewById(R.id.running_day_textview);

        trainTextView.setText(numLabel + " - " + nameLabel);
        sourceCode.setText("(" + from + ")");
        destCode.setText("(" + to + ")");
        sourceTextView.setText(fromLabel);
        destTextView.setText(toLabel);

        // Each time label must have at least three space-separated words. Example: "X Departure:
        // 06:15" splits into [X, Departure:, 06:15], and the line shows "Departure Time: 06:15"
        // after the trailing colon is dropped.
        String[] srcTime = scrLabel.split(" ");
        String[] destTime = destLabel.split(" ");

        srcTimeTextView.setText(srcTime[1].substring(0, srcTime[1].length() - 1) + " Time: " + srcTime[2]);
        destTimeTextView.setText(destTime[1].substring(0, destTime[1].length() - 1) + " Time: " + destTime[2]);
        // The running days go on a new line below a fixed heading.
        daysTextView.setText("DAYS OF RUN\n" + dayLabel);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow in the action bar acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public void getLiveStatus(View view) {

        if (MyMiniLibrary.isNetworkAvailable(SearchTrainDetailsActivity.this)) {
            Global.GLOBAL_CALLING = "live";
            Intent intent = new Intent(SearchTrainDetailsActivity.this, LiveStatusActivity.class);
            // The train is passed as "name (number)", the same shape the station boxes use.
            intent.putExtra("trainInfo", nameLabel + " (" + numLabel + ")");
            intent.putExtra("COMMAN_DATE", COMMAN_DATE);
            startActivity(intent);
        } else {
            utils.onShowErrorAlert(this, "Please Check Your Internet Connection!");
        }
    }

    public void trainRoute(View view) {

        if (MyMiniLibrary.isNetworkAvailable(SearchTrainDetailsActivity.this)) {

            Global.GLOBAL_CALLING = "route";
            Intent intent = new Intent(SearchTrainDetailsActivity.this, TrainRouteDetailsActivity.class);
            // The route screen gets only the train number, under the key "code".
            intent.putExtra("code", numLabel);
            startActivity(intent);
        } else {
            utils.onShowErrorAlert(this, "Please Check Your Internet Connection!");
        }
    }

    public void fairEnquiry(View view) {

        if (MyMiniLibrary.isNetworkAvailable(SearchTrainDetailsActivity.this)) {
            Global.GLOBAL_CALLING = "fair";
            Intent intent = new Intent(SearchTrainDetailsActivity.this, TrainFairActivity.class);
            // The station strings are rebuilt in "label (code)" form from the separate label and
            // code extras.
            intent.putExtra("fromStation", fromLabel + " (" + from + ")");
            intent.putExtra("toStation", toLabel + " (" + to + ")");
            intent.putExtra("trainInfo", nameLabel + " (" + numLabel + ")");
            intent.putExtra("COMMAN_DATE", COMMAN_DATE);
            startActivity(intent);
        } else {
            utils.onShowErrorAlert(this, "Please Check Your Internet Connection!");
        }
    }

    public void seatAvailability(View view) {

        if (MyMiniLibrary.isNetworkAvailable(SearchTrainDetailsActivity.this)) {
            Global.GLOBAL_CALLING = "seat";
            Intent intent = new Intent(SearchTrainDetailsActivity.this, CheckSeatAvalActivity.class);
            // Sends the same four extras as fairEnquiry, so both screens get the stations, train
            // and date in one shape.
            intent.putExtra("fromStation", fromLabel + " (" + from + ")");
            intent.putExtra("toStation", toLabel + " (" + to + ")");
            intent.putExtra("trainInfo", nameLabel + " (" + numLabel + ")");
            intent.putExtra("COMMAN_DATE", COMMAN_DATE);
            startActivity(intent);
        } else {
            utils.onShowErrorAlert(this, "Please Check Your Internet Connection!");
        }
    }
}

/*
 * Lets the user look up a station either by its code or by its name. One activity switches between
 * three panels by visibility: a main menu and two input forms. isHome records whether the menu is
 * showing, so onBackPressed can return to it instead of closing. Each form checks the network and
 * a non-empty entry, then starts GetStationDetailActivity with a mode number in "key" and the
 * typed text in "code". The layout also carries a banner ad that is loaded in onCreate.
 */
package com.fenbetix.railindia.dashboard.station_name_code;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.fenbetix.railindia.GetStationDetailActivity;
import com.fenbetix.railindia.R;
import com.fenbetix.railindia.library.MyMiniLibrary;
import com.fenbetix.railindia.util.utils;

public class StationNameCodeActivity extends AppCompatActivity {

    EditText stationCodeNameText, stationNameCodeText;
    LinearLayout stationCodeNameLayout, stationNameCodeLayout, mainLayout;
    AdView mAdView;

    /**
     * True while the main menu panel is showing. Both panel switches clear it, and onBackPressed
     * sets it again.
     */
    boolean isHome = true;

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
        setContentView(R.layout.activity_station_name_code);
        getSupportActionBar().setTitle("Station Name & Code");

        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.orange_red_shape));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setStatusBarColor(ContextCompat.getColor(this, R.color.orenge_red));
        // AD
        mAdView = (AdView) findViewById(R.id.ad_view);
        // An ad is requested on every create. The builder registers one test device id and a
        // request agent before the request is loaded into the view.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .setRequestAgent("android_studio:ad_template").build();
        mAdView.loadAd(adRequest);

        initControls();
    }

    public void initControls() {
        stationCodeNameText = (EditText) findViewById(R.id.station_code_name_text);
        stationNameCodeText = (EditText) findViewById(R.id.station_name_code_text);

        stationCodeNameLayout = (LinearLayout) findViewById(R.id.station_code_name_layout);
        stationNameCodeLayout = (LinearLayout) findViewById(R.id.station_name_to_code_layout);
        mainLayout = (LinearLayout) findViewById(R.id.main_layout);

        // Both fields call hideKeyboard on any focus change, whether gained or lost, because
        // hasFocus is ignored.
        stationCodeNameText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                MyMiniLibrary.hideKeyboard(v, StationNameCodeActivity.this);
            }
        });
        stationNameCodeText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                MyMiniLibrary.hideKeyboard(v, StationNameCodeActivity.this);
            }
        });

        // Panning keeps the layout size fixed when the soft keyboard opens and moves the window so
        // the focused field stays visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public void stationNameToCode(View view) {
        // The panel changes only when a connection is present. Otherwise the menu stays and an
        // alert is shown.
        if (MyMiniLibrary.isNetworkAvailable(this)) {
            isHome = false;
            getSupportActionBar().setTitle("Station Name To Code");
            // The field is cleared each time its panel opens, so text from an earlier visit does
            // not carry over.
            stationNameCodeText.setText("");
            mainLayout.setVisibility(View.GONE);
            stationNameCodeLayout.setVisibility(View.VISIBLE);
            stationCodeNameLayout.setVisibility(View.GONE);
            stationNameCodeText.requestFocus();
        } else {
            utils.onShowErrorAlert(this, "Please Check Your Internet Connection!");
        }
    }

    public void stationCodeToName(View view) {
        if (MyMiniLibrary.isNetworkAvailable(this)) {
            getSupportActionBar().setTitle("Station Code To Name");
            isHome = false;
            stationCodeNameText.setText("");
            mainLayout.setVisibility(View.GONE);
            stationNameCodeLayout.setVisibility(View.GONE);
            stationCodeNameLayout.setVisibility(View.VISIBLE);
            stationCodeNameText.requestFocus();
        } else {
            utils.onShowErrorAlert(this, "Please Check Your Internet Connection!");
        }
    }

    public void onStationCodeName(View view) {
        if (MyMiniLibrary.isNetworkAvailable(StationNameCodeActivity.this)) {
            String stationCode = stationCodeNameText.getText().toString();
            // Only a truly empty string is rejected. Spaces alone pass and are sent as the code.
            if (stationCode.isEmpty()) {
                stationCodeNameText.setError("Enter station code");
            } else {
                Intent intent = new Intent(StationNameCodeActivity.this, GetStationDetailActivity.class);
                // key 1 marks a code-to-name lookup, and the typed code goes under "code".
                intent.putExtra("key", 1);
                intent.putExtra("code", stationCode);
                startActivity(intent);
            }
        } else {
            utils.onShowErrorAlert(StationNameCodeActivity.this, "Please Check Your Internet Connection!");
        }
    }

    public void onStationNameCode(View view) {
        if (MyMiniLibrary.isNetworkAvailable(StationNameCodeActivity.this)) {
            String stationName = stationNameCodeText.getText().toString();
            if (stationName.isEmpty()) {
                stationNameCodeText.setError("Enter station name");
            } else {
                Intent intent = new Intent(StationNameCodeActivity.this, GetStationDetailActivity.class);
                // key 2 marks a name-to-code lookup, yet the name still travels under the "code"
                // extra, so the receiver reads "code" in both modes.
                intent.putExtra("key", 2);
                intent.putExtra("code", stationName);
                startActivity(intent);
            }
        } else {
            utils.onShowErrorAlert(StationNameCodeActivity.this, "Please Check Your Internet Connection!");
        }
    }

    @Override
    public void onBackPressed() {
        // From a form, both back and the up arrow (which calls this method) return to the menu and
        // restore the title. The activity finishes only when back is pressed from the menu itself.
        if (isHome) {
            finish();
        } else {
            getSupportActionBar().setTitle("Station Name & Code");
            isHome = true;
            mainLayout.setVisibility(View.VISIBLE);
            stationCodeNameLayout.setVisibility(View.GONE);
            stationNameCodeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

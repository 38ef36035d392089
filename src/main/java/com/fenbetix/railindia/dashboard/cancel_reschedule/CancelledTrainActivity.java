/*
 * Shows a menu screen for cancelled and rescheduled trains, with a sky-blue status bar and action
 * bar and a banner ad. Each of the two click handlers checks for a network first and then either
 * opens the matching list screen or shows an error alert, so neither list screen is started while
 * offline.
 */
package com.fenbetix.railindia.dashboard.cancel_reschedule;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.fenbetix.railindia.R;
import com.fenbetix.railindia.RescheduleActivity;
import com.fenbetix.railindia.library.MyMiniLibrary;
import com.fenbetix.railindia.util.utils;

public class CancelledTrainActivity extends AppCompatActivity {

    AdView mAdView;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setStatusBarColor( final @ColorInt int color) {
        // Window.setStatusBarColor exists only from Lollipop on, so older devices keep the default
        // bar color; the null check covers an activity that has no window.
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
        setContentView(R.layout.activity_cancelled_train);

        setStatusBarColor(
                ContextCompat.getColor(CancelledTrainActivity.this, R.color.sky_blue));

        getSupportActionBar().setTitle("Train Info");
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.sky_blue_shape));
        // The back arrow enabled here reaches onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // The layout must define ad_view, because loadAd is called on the result directly;
        // addTestDevice makes the listed device receive test ads.
        mAdView = (AdView) findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .setRequestAgent("android_studio:ad_template").build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home acts like the back key, but the super call still runs and its result is returned.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts CancelledTrainListActivity only when MyMiniLibrary reports a network; otherwise an
     * alert shows and this screen stays open.
     */
    public void onCancelledTrainClick(View view) {
        if (MyMiniLibrary.isNetworkAvailable(this))
            startActivity(new Intent(CancelledTrainActivity.this, CancelledTrainListActivity.class));
        else
            utils.onShowErrorAlert(this, "Please Check Your Internet Connection!");
    }

    public void onRescheduledTrain(View view) {
        if (MyMiniLibrary.isNetworkAvailable(this))
            startActivity(new Intent(CancelledTrainActivity.this, RescheduleActivity.class));
        else
            utils.onShowErrorAlert(this, "Please Check Your Internet Connection!");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

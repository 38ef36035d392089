/*
 * Shows the splash layout, starts AdMobService, and after a delay opens DashBoardActivity and
 * finishes itself. The delay is 1500 ms normally and 2000 ms on the first launch. The first launch
 * also stores a preference flag and reveals an extra text view. The activity itself is the
 * Runnable posted for the delay, and onDestroy withdraws it.
 */
package com.fenbetix.railindia;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.fenbetix.railindia.services.AdMobService;

public class SplashActivity extends AppCompatActivity implements Runnable {

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initControls();
    }

    public void initControls() {

        SharedPreferences SP = PreferenceManager
                .getDefaultSharedPreferences(getBaseContext());
        // The delay in milliseconds for any launch after the first.
        int splashTime = 1500;
        // A missing flag reads as false, so only a launch before the flag has been saved takes
        // this branch.
        if (!SP.getBoolean(getString(R.string.pref_previously_started), false)) {
            //first run of the program
            SharedPreferences.Editor edit = SP.edit();
            edit.putBoolean(getString(R.string.pref_previously_started), Boolean.TRUE);
            // commit() writes synchronously, so later launches see the flag even if the process
            // ends soon after.
            edit.commit();

            TextView textView = (TextView) findViewById(R.id.textView0);
            textView.setVisibility(View.VISIBLE);
            splashTime = 2000;
        }


        // Posts this activity's run() on textView1's message queue; onDestroy removes the same
        // Runnable through the same view.
        findViewById(R.id.textView1).postDelayed(this, splashTime);
        Intent intent=new Intent(this, AdMobService.class);
        startService(intent);
    }

    /** Back during the delay leaves the app, so the posted dashboard start is taken back. */
    @Override
    protected void onDestroy() {
        findViewById(R.id.textView1).removeCallbacks(this);
        super.onDestroy();
    }

    @Override
    public void run() {

            Intent intent = new Intent(this, DashBoardActivity.class);
            // Finishing takes the splash off the back stack, so Back from the dashboard does not
            // return here.
            this.finish();
            startActivity(intent);
    }
}

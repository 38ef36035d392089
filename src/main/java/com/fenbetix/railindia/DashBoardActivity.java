/*
 * Shows the home screen as a plain list of feature names read from a string array and opens the
 * matching screen on a tap. The tapped row's position indexes SCREENS directly, so the name array
 * and SCREENS must list the features in the same order and have the same length.
 */
package com.fenbetix.railindia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenbetix.railindia.dashboard.between_station.SearchTrainActivity;
import com.fenbetix.railindia.dashboard.cancel_reschedule.CancelledTrainActivity;
import com.fenbetix.railindia.dashboard.diverted_train.DivertedTrainActivity;
import com.fenbetix.railindia.dashboard.fair_enquiry.TrainFairActivity;
import com.fenbetix.railindia.dashboard.live_status.LiveStatusActivity;
import com.fenbetix.railindia.dashboard.pnr_status.PNRStatusActivity;
import com.fenbetix.railindia.dashboard.route.TrainRouteActivity;
import com.fenbetix.railindia.dashboard.seat_availability.CheckSeatAvalActivity;
import com.fenbetix.railindia.dashboard.station_name_code.StationNameCodeActivity;
import com.fenbetix.railindia.dashboard.train_arrival.TrainArrivalActivity;

/**
 * The home screen: one entry per feature, in the order of R.array.dashboard_entries.
 */
public class DashBoardActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Row i of the list opens SCREENS[i]. Tests find an entry's row by looking up its class in
     * this array, so a new feature needs its name and its class at the same index.
     */
    static final Class<?>[] SCREENS = {LiveStatusActivity.class, PNRStatusActivity.class,
            TrainRouteActivity.class, TrainArrivalActivity.class, CheckSeatAvalActivity.class,
            SearchTrainActivity.class, TrainFairActivity.class, CancelledTrainActivity.class,
            DivertedTrainActivity.class, StationNameCodeActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board);
        ListView list = (ListView) findViewById(R.id.dashboard_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.dashboard_entries)));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position comes straight from the list row. If the string array had more entries than
        // SCREENS, tapping one of the extra rows would throw ArrayIndexOutOfBoundsException here.
        startActivity(new Intent(this, SCREENS[position]));
    }
}

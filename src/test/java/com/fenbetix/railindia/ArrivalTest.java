/*
 * Exercises the train-arrival screen against the test API server that AppTestBase starts. It
 * covers picking a station from suggestions, listing the trains due there within a chosen number
 * of hours, opening live status from a row, and refusing free text. Trains 19001 and 19003 leave
 * ANVT 60 and 180 minutes from now, so a two-hour window catches one train and four hours catches
 * both.
 */
package com.fenbetix.railindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetix.railindia.dashboard.live_status.RunningStatusOfTrain;
import com.fenbetix.railindia.dashboard.train_arrival.TrainArrivalActivity;
import com.fenbetix.railindia.dashboard.train_arrival.TrainArrivalDetailsActivity;

import org.junit.Test;

public class ArrivalTest extends AppTestBase {

    /**
     * Submits with the station already in the field, builds the details screen it starts, and
     * waits on the main looper until the server's answer has set an adapter.
     */
    static ListView arrivals(TrainArrivalActivity screen) throws Exception {
        screen.onSubmitArrival(null);
        TrainArrivalDetailsActivity details = next(screen, TrainArrivalDetailsActivity.class);
        ListView list = details.findViewById(R.id.arrival_train_listview);
        waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void arrivalsListTrainsDueWithinTheChosenHoursAndATapOpensTheirLiveStatus() throws Exception {
        TrainArrivalActivity screen = openFromDashboard(TrainArrivalActivity.class);
        // pick returns the field's final text, and submit accepts the "NAME (CODE)" form shown
        // here.
        assertEquals("ANAND VIHAR TERMINAL (ANVT)", pick(screen.findViewById(R.id.ar_station_name_text), "ANAND"));
        ListView twoHours = arrivals(screen);
        assertEquals(1, twoHours.getCount());

        TextView hours = screen.findViewById(R.id.arrival_hours_label);
        // Row 1 of the hours dialog must be the four-hour choice, which the label then shows.
        choose(hours, 1);
        assertEquals("4 hours", hours.getText().toString());
        ListView fourHours = arrivals(screen);
        assertEquals(2, fourHours.getCount());

        // Row 1 is 19003, the later of the two trains. Its tap starts live status with the train
        // number and today's date in the dd-MM-yyyy form of the date fields.
        fourHours.performItemClick(null, 1, 1);
        Intent live = shadowOf((android.app.Activity) fourHours.getContext()).getNextStartedActivity();
        assertEquals(RunningStatusOfTrain.class.getName(), live.getComponent().getClassName());
        assertEquals("19003", live.getStringExtra("code"));
        assertEquals(TODAY, live.getStringExtra("doj"));
    }

    @Test
    public void aStationOnlyTheServerKnowsIsSuggestedFromIt() throws Exception {
        AutoCompleteTextView station = openFromDashboard(TrainArrivalActivity.class).findViewById(R.id.ar_station_name_text);
        station.setText("LUCKNOW N");
        waitUntil(station::isPopupShowing);
        // This name is not in the app's bundled station list, so the first suggestion can only
        // come from the server.
        assertEquals("LUCKNOW NR (LKO)", station.getAdapter().getItem(0));
    }

    @Test
    public void textThatIsNotAPickedStationIsRefused() {
        TrainArrivalActivity screen = openFromDashboard(TrainArrivalActivity.class);
        AutoCompleteTextView station = screen.findViewById(R.id.ar_station_name_text);
        // A bare code that was never picked does not match the "NAME (CODE)" form. It gets a field
        // error and no screen is started.
        station.setText("NDLS");
        screen.onSubmitArrival(null);
        assertEquals("Select valid station name", station.getError().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}

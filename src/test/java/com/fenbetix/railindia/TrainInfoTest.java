/*
 * Covers information screens reached from the dashboard: the cancelled and rescheduled train
 * lists, diverted trains in a web view, and station lookups by code and by name. list waits for a
 * list to have an adapter and a child, and cell reads a text view from a freshly inflated row. One
 * test edits the API data file named by the railindia.api.data system property to drop cancelled
 * and rescheduled records, then writes the original bytes back in finally.
 */
package com.fenbetix.railindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetix.railindia.dashboard.cancel_reschedule.CancelledTrainActivity;
import com.fenbetix.railindia.dashboard.cancel_reschedule.CancelledTrainListActivity;
import com.fenbetix.railindia.dashboard.diverted_train.DivertedTrainActivity;
import com.fenbetix.railindia.dashboard.station_name_code.StationNameCodeActivity;
import com.fenbetix.railindia.library.MyMiniLibrary;
import com.thefinestartist.finestwebview.FinestWebViewActivity;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class TrainInfoTest extends AppTestBase {

    static ListView list(Activity screen, int id) throws Exception {
        ListView list = screen.findViewById(id);
        // Requiring a child as well as an adapter means rows have been laid out; the empty cases
        // check the alert instead of calling this.
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return list;
    }

    static String cell(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void todaysCancelledAndRescheduledTrains() throws Exception {
        CancelledTrainActivity screen = openFromDashboard(CancelledTrainActivity.class);
        screen.onCancelledTrainClick(null);
        ListView cancelled = list(next(screen, CancelledTrainListActivity.class), R.id.cancel_train_list);
        assertEquals(2, cancelled.getCount());
        assertEquals("12951", cell(cancelled, 0, R.id.train_number));
        assertEquals("MUMBAI RAJDHANI", cell(cancelled, 0, R.id.trainName));
        assertEquals("Source: MUMBAI CENTRAL", cell(cancelled, 0, R.id.sourceLabel));
        assertEquals("Destination: BHOPAL JN", cell(cancelled, 1, R.id.destinationLabel));

        screen.onRescheduledTrain(null);
        ListView rescheduled = list(next(screen, RescheduleActivity.class), R.id.scheduleTrainList);
        assertEquals(1, rescheduled.getCount());
        assertEquals("HOWRAH RAJDHANI", cell(rescheduled, 0, R.id.trainName));
        assertEquals("Destination: NEW DELHI", cell(rescheduled, 0, R.id.destinationLabel));
        // The expected date goes through MyMiniLibrary.getFormatedDate, so it follows the app's
        // own format for day(1).
        assertEquals(MyMiniLibrary.getFormatedDate(day(1)), cell(rescheduled, 0, R.id.date_label));
        assertEquals("19:30", cell(rescheduled, 0, R.id.time_label));
    }

    @Test
    public void aDayWithNoneSaysSo() throws Exception {
        File data = new File(System.getProperty("railindia.api.data"));
        byte[] withToday = Files.readAllBytes(data.toPath());
        // The multiline regex removes each line beginning 'cancelled|' or 'rescheduled|' along
        // with its newline, leaving neither list with records.
        String without = new String(withToday, StandardCharsets.UTF_8).replaceAll("(?m)^(cancelled|rescheduled)\\|.*\\n", "");
        Files.write(data.toPath(), without.getBytes(StandardCharsets.UTF_8));
        try {
            CancelledTrainActivity screen = openFromDashboard(CancelledTrainActivity.class);
            screen.onCancelledTrainClick(null);
            next(screen, CancelledTrainListActivity.class);
            assertEquals("No Data available!", alertMessage());
            screen.onRescheduledTrain(null);
            next(screen, RescheduleActivity.class);
            assertEquals("There is no any train rescheduled!", alertMessage());
        } finally {
            // Writing back the original bytes in finally keeps the full data for later tests even
            // if an assertion fails.
            Files.write(data.toPath(), withToday);
        }
    }

    @Test
    public void divertedTrainsOpenInTheWebViewScreenWhichThenStandsAlone() throws Exception {
        DivertedTrainActivity screen = openFromDashboard(DivertedTrainActivity.class);
        FinestWebViewActivity page = next(screen, FinestWebViewActivity.class);
        // The content root's first child is the title text and its second the WebView; the
        // diverted screen finishes once the page has started.
        ViewGroup root = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Diverted Trains", ((TextView) root.getChildAt(0)).getText().toString());
        assertEquals("https://enquiry.indianrail.gov.in/xyzabc/_divertedTrains.jsp", shadowOf((WebView) root.getChildAt(1)).getLastLoadedUrl());
        waitUntil(screen::isFinishing);
    }

    @Test
    public void stationCodeToNameAndNameToCodeWithTheirChecksAndBack() throws Exception {
        StationNameCodeActivity screen = openFromDashboard(StationNameCodeActivity.class);
        View menu = screen.findViewById(R.id.main_layout);
        screen.stationCodeToName(null);
        // Picking a mode hides main_layout. A back press shows it again, and a second press with
        // the menu showing finishes the activity, as the end of the test checks.
        assertEquals(View.GONE, menu.getVisibility());
        screen.onStationCodeName(null);
        assertEquals("Enter station code", ((TextView) screen.findViewById(R.id.station_code_name_text)).getError().toString());
        ((TextView) screen.findViewById(R.id.station_code_name_text)).setText("ndls");
        screen.onStationCodeName(null);
        ListView byCode = list(next(screen, GetStationDetailActivity.class), R.id.station_list);
        assertEquals(1, byCode.getCount());
        assertEquals("NEW DELHI", cell(byCode, 0, R.id.stationNameLabel));

        screen.onBackPressed();
        assertEquals(View.VISIBLE, menu.getVisibility());
        screen.stationNameToCode(null);
        screen.onStationNameCode(null);
        assertEquals("Enter station name", ((TextView) screen.findViewById(R.id.station_name_code_text)).getError().toString());
        ((TextView) screen.findViewById(R.id.station_name_code_text)).setText("Jhansi");
        screen.onStationNameCode(null);
        ListView byName = list(next(screen, GetStationDetailActivity.class), R.id.station_list);
        assertEquals("VGLJ", cell(byName, 0, R.id.stationCodeLabel));

        ((TextView) screen.findViewById(R.id.station_name_code_text)).setText("Nowhere");
        screen.onStationNameCode(null);
        next(screen, GetStationDetailActivity.class);
        assertEquals("No Data available!", alertMessage());
        screen.onBackPressed();
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}

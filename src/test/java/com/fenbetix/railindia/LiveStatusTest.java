/*
 * Drives the live running-status flow under Robolectric. A train is chosen on LiveStatusActivity
 * and submitted with a date; the RunningStatusOfTrain screen that follows is checked for its
 * timeline rows, text colours, summary dialog and refresh behaviour, and the search is checked in
 * recent-search storage. The helpers liveStatus, dialogText and rowText are shared by the tests.
 * waitUntil is used wherever a result arrives after the call that caused it, such as the adapter
 * being set or a dialog appearing.
 */
package com.fenbetix.railindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Color;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetix.railindia.DataBaseController.DatabaseHandler;
import com.fenbetix.railindia.dashboard.live_status.LiveStatusActivity;
import com.fenbetix.railindia.dashboard.live_status.RunningStatusOfTrain;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class LiveStatusTest extends AppTestBase {

    /**
     * Picks a suggestion for the typed text, writes the date straight into the date button's text,
     * clicks submit and returns the RunningStatusOfTrain that was started. The date must be in the
     * form that TODAY, day and date produce.
     */
    static RunningStatusOfTrain liveStatus(LiveStatusActivity screen, String typed, String date) throws Exception {
        AutoCompleteTextView train = screen.findViewById(R.id.train_name_text);
        pick(train, typed);
        ((TextView) screen.findViewById(R.id.date_button)).setText(date);
        screen.findViewById(R.id.submit_live_button).performClick();
        return next(screen, RunningStatusOfTrain.class);
    }

    static TextView dialogText() throws Exception {
        // Waits until the latest dialog is showing and already holds image_text_view, because the
        // summary dialog appears only after the reply is handled. Reading earlier could find no
        // dialog, or one without that view.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.image_text_view) != null);
        return ShadowDialog.getLatestDialog().findViewById(R.id.image_text_view);
    }

    static String rowText(ListView list, int position, int id) {
        // Inflates the row through the adapter with a null convertView instead of reading list
        // children, so rows outside the visible area can still be checked.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void livePicksALocalSuggestionSavesItAndShowsTheTimeline() throws Exception {
        LiveStatusActivity screen = openFromDashboard(LiveStatusActivity.class);
        RunningStatusOfTrain status = liveStatus(screen, "HOW", TODAY);
        ListView timeline = status.findViewById(R.id.statusList);
        // The timeline is filled after submit returns, so this waits for the adapter; rows 0 and 6
        // of the seven are the source and destination ends of the run.
        waitUntil(() -> timeline.getAdapter() != null);

        assertEquals(7, timeline.getAdapter().getCount());
        assertEquals("HOWRAH JN", rowText(timeline, 0, R.id.crowTitle));
        assertTrue(rowText(timeline, 0, R.id.crowDesc).startsWith("Arrival: Source"));
        assertTrue(rowText(timeline, 6, R.id.crowDesc).endsWith("Destination"));
        assertEquals("25 mins late", rowText(timeline, 3, R.id.statusLabel));
        assertTrue(dialogText().getText().toString().contains("Delayed by 25 mins"));
        assertEquals("HOWRAH RAJDHANI (12301)", ((TextView) status.findViewById(R.id.header_trainName_text_view)).getText().toString());
        // The saved recent entry puts the number first and the name in parentheses, the reverse of
        // the header's order.
        assertEquals(java.util.Collections.singletonList("12301 (HOWRAH RAJDHANI)"), screen.getAllRecentData());
    }

    @Test
    public void onTimeTrainIsGreenAndRefreshAsksAgain() throws Exception {
        RunningStatusOfTrain status = liveStatus(openFromDashboard(LiveStatusActivity.class), "MUMBAI", TODAY);
        ListView timeline = status.findViewById(R.id.statusList);
        waitUntil(() -> timeline.getAdapter() != null);
        TextView onTime = timeline.getAdapter().getView(1, null, timeline).findViewById(R.id.statusLabel);
        assertEquals("On Time", onTime.getText().toString());
        assertEquals(android.graphics.Color.rgb(0, 150, 9), onTime.getCurrentTextColor());
        assertTrue(dialogText().getText().toString().endsWith("late by 0 mins."));

        // A reload is detected by the adapter object changing identity, so first is captured
        // before the menu click and compared against.
        Object first = timeline.getAdapter();
        shadowOf(status).clickMenuItem(R.id.refresh);
        waitUntil(() -> timeline.getAdapter() != first);
        android.support.v4.widget.SwipeRefreshLayout swipe = status.findViewById(R.id.swipe_to_refresh);
        Object second = timeline.getAdapter();
        // Calling onRefresh directly stands in for a swipe: the layout must report refreshing at
        // once, and stop only once a new adapter is in place.
        status.onRefresh();
        assertTrue(swipe.isRefreshing());
        waitUntil(() -> timeline.getAdapter() != second && !swipe.isRefreshing());
    }

    @Test
    public void passedCurrentAndComingStationsAreDrawnApart() throws Exception {
        LiveStatusActivity screen = openFromDashboard(LiveStatusActivity.class);
        ((TextView) screen.findViewById(R.id.train_name_text)).setText("19005");
        // The start date is now shifted by RUNNING_OFFSETS[0] minutes, so if that shift crosses
        // midnight the date is the other day. Here the text is typed and submit(null) is called
        // without picking a suggestion.
        String start = date(java.time.LocalDateTime.now().plusMinutes(RUNNING_OFFSETS[0]).toLocalDate());
        ((TextView) screen.findViewById(R.id.date_button)).setText(start);
        screen.submit(null);
        ListView timeline = next(screen, RunningStatusOfTrain.class).findViewById(R.id.statusList);
        waitUntil(() -> timeline.getAdapter() != null);
        int[] colours = new int[4];
        for (int i = 0; i < 4; i++) {
            colours[i] = ((TextView) timeline.getAdapter().getView(i, null, timeline).findViewById(R.id.crowTitle)).getCurrentTextColor();
        }
        // Light grey marks the two passed stations, black the current one and dark grey the one
        // still ahead.
        assertEquals(Arrays.asList(Color.LTGRAY, Color.LTGRAY, Color.BLACK, Color.DKGRAY), Arrays.asList(colours[0], colours[1], colours[2], colours[3]));
        assertTrue(dialogText().getText().toString().contains("ALIGARH JN (ALJN)"));
    }

    @Test
    public void aRunThatEndedSaysWhereItReachedItsDestination() throws Exception {
        // day(-2) gives a start two days back, so the run is over and the dialog reports arrival
        // at the destination with the final delay.
        liveStatus(openFromDashboard(LiveStatusActivity.class), "HOW", day(-2));
        assertEquals("Train has reached Destination NEW DELHI (NDLS), 25 mins late.", dialogText().getText().toString());
    }

    @Test
    public void aTrainOnlyTheServerKnowsIsSuggestedFromIt() throws Exception {
        LiveStatusActivity screen = openFromDashboard(LiveStatusActivity.class);
        AutoCompleteTextView train = screen.findViewById(R.id.train_name_text);
        train.setText("LUCK");
        // LUCK matches no local suggestion, so the popup's first item comes from the server's
        // suggestions; waitUntil covers that request.
        waitUntil(train::isPopupShowing);
        assertEquals("LUCKNOW SWARNA SHATABDI (12004)", train.getAdapter().getItem(0));
    }

    @Test
    public void aOneWordTrainNameIsSavedAloneAndItsRecentEntryAsksAgain() throws Exception {
        LiveStatusActivity screen = openFromDashboard(LiveStatusActivity.class);
        liveStatus(screen, "SAMP", TODAY);
        // A one-word name is stored alone in the parentheses. Tapping the recent row refills the
        // field, and submitting then passes only the number as the code extra.
        assertEquals(java.util.Collections.singletonList("19007 (SAMPARK)"), screen.getAllRecentData());
        shadowOf(screen).clickMenuItem(R.id.recent_search);
        ListView recent = screen.findViewById(R.id.recent_search_list_view);
        waitUntil(() -> recent.getChildCount() == 1);
        recent.performItemClick(recent.getChildAt(0), 0, 0);
        screen.submit(null);
        assertEquals("19007", next(screen, RunningStatusOfTrain.class).getIntent().getStringExtra("code"));
    }

    @Test
    public void aDayTheTrainDoesNotRunIsRefusedAndOkClosesTheScreen() throws Exception {
        // Steps forward from today, counting today itself, to the nearest Friday, a day this train
        // does not run.
        java.time.LocalDate friday = java.time.LocalDate.now();
        while (friday.getDayOfWeek() != java.time.DayOfWeek.FRIDAY) {
            friday = friday.plusDays(1);
        }
        RunningStatusOfTrain status = liveStatus(openFromDashboard(LiveStatusActivity.class), "NDLS BHOPAL", date(friday));
        assertEquals("Train does not run on this date!", dialogText().getText().toString());
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.imageView_button)).performClick();
        assertTrue(status.isFinishing());
    }

    @Test
    public void liveInputChecks() {
        LiveStatusActivity screen = openFromDashboard(LiveStatusActivity.class);
        AutoCompleteTextView train = screen.findViewById(R.id.train_name_text);
        screen.submit(null);
        // An empty field fails on submit. Typing 123456 shows the invalid-number toast at once,
        // and submitting text not chosen from suggestions is refused; no activity starts in any of
        // these cases.
        assertEquals("Please Enter Train Number or Name", train.getError().toString());
        train.setText("123456");
        assertEquals("Invalid Train Number!", ShadowToast.getTextOfLatestToast());
        screen.submit(null);
        assertEquals("Please Select Valid Train Name or Number!", train.getError().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void recentSearchesListNewestFirstOnceFillTheFieldAndSwipeDeletes() throws Exception {
        LiveStatusActivity screen = openFromDashboard(LiveStatusActivity.class);
        shadowOf(screen).clickMenuItem(R.id.recent_search);
        assertEquals("No train found!", ShadowToast.getTextOfLatestToast());
        AutoCompleteTextView train = screen.findViewById(R.id.train_name_text);
        // 12301 is submitted twice, so the list must hold two entries with the repeat on top:
        // entries are de-duplicated and ordered newest first.
        for (String typed : new String[]{"12301", "12951", "12301"}) {
            train.setText(typed);
            screen.submit(null);
        }
        shadowOf(screen).clickMenuItem(R.id.recent_search);
        ListView recent = screen.findViewById(R.id.recent_search_list_view);
        waitUntil(() -> recent.getChildCount() == 2);
        assertEquals("12301", recent.getItemAtPosition(0));
        assertEquals("12951", recent.getItemAtPosition(1));

        // Tapping a recent entry copies its number into the train field.
        recent.performItemClick(recent.getChildAt(1), 1, 1);
        assertEquals("12951", train.getText().toString());

        shadowOf(screen).clickMenuItem(R.id.recent_search);
        waitUntil(() -> recent.getChildCount() == 2);
        swipeAndTapDelete(recent, 0);

        assertEquals(1, recent.getCount());
        assertEquals("12951", recent.getItemAtPosition(0));
        // The deletion is checked in storage too: recent_search_trains in Rail_India_DB.db must
        // keep only 12951.
        SQLiteDatabase db = new DatabaseHandler(screen, "Rail_India_DB.db").getReadableDatabase();
        Cursor rows = db.query("recent_search_trains", new String[]{"train_number"}, null, null, null, null, null);
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertEquals("12951", rows.getString(0));
        db.close();
    }
}

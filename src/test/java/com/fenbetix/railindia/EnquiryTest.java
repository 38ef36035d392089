/*
 * Drives the route, trains-between-stations, fare and seat availability screens end to end against
 * the test API server. The tests check field errors and their order, list contents, the extras and
 * prefilled fields handed between screens, and the recent-search list. Each screen is built from
 * the intent the previous one started, through next(), so every started screen is consumed in the
 * order it was started.
 */
package com.fenbetix.railindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetix.railindia.dashboard.between_station.SearchResultActivity;
import com.fenbetix.railindia.dashboard.between_station.SearchTrainActivity;
import com.fenbetix.railindia.dashboard.between_station.SearchTrainDetailsActivity;
import com.fenbetix.railindia.dashboard.fair_enquiry.TrainFairActivity;
import com.fenbetix.railindia.dashboard.fair_enquiry.TrainFareDetailsActivity;
import com.fenbetix.railindia.dashboard.live_status.LiveStatusActivity;
import com.fenbetix.railindia.dashboard.route.TrainRouteActivity;
import com.fenbetix.railindia.dashboard.route.TrainRouteDetailsActivity;
import com.fenbetix.railindia.dashboard.seat_availability.CheckSeatAvalActivity;
import com.fenbetix.railindia.dashboard.seat_availability.SeatAvalibilityDetail;

import org.junit.Test;

import java.util.Arrays;

public class EnquiryTest extends AppTestBase {

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when the field shows no error, so a test can tell "no error" apart from an
     * empty message.
     */
    static String error(Activity screen, int id) {
        CharSequence error = ((TextView) screen.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * Builds the row fresh through the adapter instead of reading a laid-out child, so rows that
     * are off screen can be read without scrolling.
     */
    static String cell(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /**
     * Waits both for the adapter and for at least one laid-out row, because the list is filled
     * when the server's answer reaches the main looper.
     */
    static ListView loadedList(Activity screen, int id) throws Exception {
        ListView list = screen.findViewById(id);
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return list;
    }

    /**
     * Pressing the button with the field already filled starts the details screen. This helper
     * builds that screen, and its checks run on the route's own intent.
     */
    static TrainRouteDetailsActivity route(TrainRouteActivity screen) {
        screen.findViewById(R.id.submit_button).performClick();
        return next(screen, TrainRouteDetailsActivity.class);
    }

    @Test
    public void routeOfAPickedTrainListsItsStops() throws Exception {
        // HOW is expected to suggest 12301 first. Its route has 7 stops: the source shows "- - -"
        // for halt, Dhanbad is the first stop after it, and the last stop falls on day 2. The
        // recent list keeps the pick as "number (name)".
        TrainRouteActivity screen = openFromDashboard(TrainRouteActivity.class);
        pick(screen.findViewById(R.id.train_name_text), "HOW");
        TrainRouteDetailsActivity details = route(screen);
        ListView stops = loadedList(details, R.id.routeList);

        assertEquals("12301 - HOWRAH RAJDHANI", text(details, R.id.headerLabel));
        assertEquals(7, stops.getCount());
        assertEquals("- - -", cell(stops, 0, R.id.haltLabel));
        assertEquals("DHANBAD JN (DHN)", cell(stops, 1, R.id.stationNameLabel));
        assertEquals("20:35", cell(stops, 1, R.id.stationArivLabel));
        assertEquals("5 mins", cell(stops, 1, R.id.haltLabel));
        assertEquals("259", cell(stops, 1, R.id.disLabel));
        assertEquals("2", cell(stops, 6, R.id.dayLabel));
        assertEquals(Arrays.asList("12301 (HOWRAH RAJDHANI)"), screen.getAllRecentData());
    }

    @Test
    public void routeInputChecksAndRecentRoutes() throws Exception {
        TrainRouteActivity screen = openFromDashboard(TrainRouteActivity.class);
        AutoCompleteTextView train = screen.findViewById(R.id.train_name_text);
        // An empty field and a four-digit number each raise an alert and start nothing. A typed
        // five-digit number, as in the loop below, is accepted without being picked.
        screen.getRoute(null);
        assertEquals("Please Enter Train Number or Name", alertMessage());
        train.setText("1230");
        screen.getRoute(null);
        assertEquals("Please Select Valid Train Name or Number!", alertMessage());
        assertNull(shadowOf(screen).getNextStartedActivity());

        for (String number : new String[]{"12004", "12951"}) {
            train.setText(number);
            route(screen);
        }
        shadowOf(screen).clickMenuItem(R.id.recent_search);
        ListView recent = screen.findViewById(R.id.recent_search_list_view);
        waitUntil(() -> recent.getChildCount() == 2);
        // The newest search comes first. Tapping 12004 moves it back to the top, so the
        // swipe-delete of row 0 removes 12004 and leaves only 12951.
        assertEquals("12951", recent.getItemAtPosition(0));
        recent.performItemClick(recent.getChildAt(1), 1, 1);
        assertEquals("12004", next(screen, TrainRouteDetailsActivity.class).getIntent().getStringExtra("code"));
        shadowOf(screen).clickMenuItem(R.id.recent_search);
        waitUntil(() -> recent.getChildCount() == 2);
        swipeAndTapDelete(recent, 0);
        assertEquals(Arrays.asList("12951"), screen.getAllRecentData());
    }

    @Test
    public void aOneWordTrainFromTheServerIsSavedAloneAndItsRecentEntryAsksAgain() throws Exception {
        TrainRouteActivity screen = openFromDashboard(TrainRouteActivity.class);
        // SAMPARK is the one-word test train 19007. It is saved as its own entry, and tapping that
        // entry still opens route 19007.
        pick(screen.findViewById(R.id.train_name_text), "SAMP");
        route(screen);
        assertEquals(Arrays.asList("19007 (SAMPARK)"), screen.getAllRecentData());
        shadowOf(screen).clickMenuItem(R.id.recent_search);
        ListView recent = screen.findViewById(R.id.recent_search_list_view);
        waitUntil(() -> recent.getChildCount() == 1);
        recent.performItemClick(recent.getChildAt(0), 0, 0);
        assertEquals("19007", next(screen, TrainRouteDetailsActivity.class).getIntent().getStringExtra("code"));
    }

    /**
     * Picks both stations from their suggestions, submits, and returns the result screen that the
     * submit started.
     */
    static SearchResultActivity between(String from, String to) throws Exception {
        SearchTrainActivity screen = openFromDashboard(SearchTrainActivity.class);
        pick(screen.findViewById(R.id.from_train_name_text), from);
        pick(screen.findViewById(R.id.to_station_name_text), to);
        screen.onSubmit(null);
        return next(screen, SearchResultActivity.class);
    }

    @Test
    public void trainsBetweenStationsAndTheirDetailButtons() throws Exception {
        SearchResultActivity result = between("KANPUR", "NEW DEL");
        ListView trains = loadedList(result, R.id.searchResult);
        assertEquals("KANPUR CENTRAL (CNB) - NEW DELHI (NDLS)", text(result, R.id.header));
        // The trains are listed with 12301 before 12004. The day label is each running day's
        // letter followed by a space, so a daily train ends in a trailing space.
        assertEquals(Arrays.asList("12301", "12004"), Arrays.asList(cell(trains, 0, R.id.numLabel), cell(trains, 1, R.id.numLabel)));
        assertEquals("M T W T F S S ", cell(trains, 0, R.id.dayLabel));

        trains.performItemClick(trains.getChildAt(0), 0, 0);
        SearchTrainDetailsActivity details = next(result, SearchTrainDetailsActivity.class);
        assertEquals("12301 - HOWRAH RAJDHANI", text(details, R.id.train_name_text));
        assertEquals("Departure Time: 06:00", text(details, R.id.source_time_textview));
        assertEquals("Arrival Time: 10:05", text(details, R.id.destination_time_textview));

        // Each button starts one screen, checked in turn. The live status, fare and seat screens
        // arrive with the train shown as "NAME (NUMBER)", and fare and seat also arrive with the
        // stations from the search.
        details.getLiveStatus(null);
        assertEquals("HOWRAH RAJDHANI (12301)", text(next(details, LiveStatusActivity.class), R.id.train_name_text));
        details.trainRoute(null);
        assertEquals("12301", next(details, TrainRouteDetailsActivity.class).getIntent().getStringExtra("code"));
        details.fairEnquiry(null);
        TrainFairActivity fare = next(details, TrainFairActivity.class);
        assertEquals("KANPUR CENTRAL (CNB)", text(fare, R.id.from_station_name_text));
        assertEquals("NEW DELHI (NDLS)", text(fare, R.id.to_station_name_text));
        assertEquals("HOWRAH RAJDHANI (12301)", text(fare, R.id.train_name_or_number_text));
        details.seatAvailability(null);
        CheckSeatAvalActivity seat = next(details, CheckSeatAvalActivity.class);
        assertEquals("KANPUR CENTRAL (CNB)", text(seat, R.id.from_station_name_text));
        assertEquals("HOWRAH RAJDHANI (12301)", text(seat, R.id.seat_av_train_name_number_text));
    }

    @Test
    public void aStationOnlyTheServerKnowsIsSuggestedAndTextEndingInABracketGoesOnAsTyped() throws Exception {
        SearchTrainActivity screen = openFromDashboard(SearchTrainActivity.class);
        AutoCompleteTextView from = screen.findViewById(R.id.from_train_name_text);
        assertEquals("LUCKNOW NR (LKO)", pick(from, "LUCKNOW N"));
        // After a server suggestion has been picked, the field is overwritten. Text ending in a
        // bracket is passed on as the "from" extra exactly as typed.
        from.setText("CNB(");
        ((TextView) screen.findViewById(R.id.to_station_name_text)).setText("NEW DELHI (NDLS)");
        screen.onSubmit(null);
        assertEquals("CNB(", next(screen, SearchResultActivity.class).getIntent().getStringExtra("from"));
    }

    @Test
    public void noTrainBetweenStationsSaysSo() throws Exception {
        // The reverse direction has no train, so the result screen shows this alert.
        between("NEW DEL", "KANPUR");
        assertEquals("Data not Available!\nPlease try Again!", alertMessage());
    }

    /**
     * The travel class and quota are chosen by row index in their list dialogs. The helper waits
     * until the first fare cell has text, because the fares arrive from the server.
     */
    static TrainFareDetailsActivity fare(int travelClass, int quota) throws Exception {
        TrainFairActivity screen = openFromDashboard(TrainFairActivity.class);
        pick(screen.findViewById(R.id.train_name_or_number_text), "HOW");
        pick(screen.findViewById(R.id.from_station_name_text), "HOWRAH");
        pick(screen.findViewById(R.id.to_station_name_text), "NEW DEL");
        ((TextView) screen.findViewById(R.id.age_group_text)).setText("30");
        choose(screen.findViewById(R.id.travel_class_label), travelClass);
        choose(screen.findViewById(R.id.travel_quota_text), quota);
        screen.onSubmit(null);
        TrainFareDetailsActivity details = next(screen, TrainFareDetailsActivity.class);
        waitUntil(() -> !text(details, R.id.f1).isEmpty());
        return details;
    }

    @Test
    public void fareChangesWithClassAndQuotaAndTheBookButtonOpensTheBookingSite() throws Exception {
        // Class row 3 with quota row 0 is third AC in the general quota, at 2610. Class row 0 with
        // quota row 7 gives 7917.
        TrainFareDetailsActivity thirdAc = fare(3, 0);
        assertEquals("2610", text(thirdAc, R.id.f1));
        assertEquals("Third AC (3A)", text(thirdAc, R.id.l1));
        assertEquals("HOWRAH JN", text(thirdAc, R.id.sourceLabel));
        assertEquals("NEW DELHI", text(thirdAc, R.id.destinationLabel));
        assertEquals("General Quota", text(thirdAc, R.id.quotaLabel));
        assertEquals("7917", text(fare(0, 7), R.id.f1));

        thirdAc.onSubmit(null);
        BookTicketIRCTC_Activity book = next(thirdAc, BookTicketIRCTC_Activity.class);
        assertEquals(BookTicketIRCTC_Activity.BOOKING_URL, shadowOf((WebView) book.findViewById(R.id.book_ticket_webview)).getLastLoadedUrl());
    }

    @Test
    public void fareRefusesEachEmptyFieldAndAShortTrainNumber() throws Exception {
        TrainFairActivity screen = openFromDashboard(TrainFairActivity.class);
        // The fields are listed in the order submit checks them. Each submit flags only the first
        // empty field, and filling that field moves the error on to the next one.
        int[] fields = {R.id.train_name_or_number_text, R.id.from_station_name_text, R.id.to_station_name_text,
                R.id.age_group_text, R.id.travel_class_label};
        String[] values = {"1230", "HOWRAH JN (HWH)", "NEW DELHI (NDLS)", "30", "3A (AC 3 Tier)"};
        String[] errors = {"Please Select Valid Train Name or Number!", "Please select valid source station!",
                "Please select valid destination station!", "Select age!", "Select travel class!"};
        for (int i = 0; i < fields.length; i++) {
            screen.onSubmit(null);
            assertEquals(errors[i], error(screen, fields[i]));
            ((TextView) screen.findViewById(fields[i])).setText(values[i]);
        }
        ((TextView) screen.findViewById(fields[0])).setError(null);
        // Every field is now filled, but "1230" is still not a valid train. Clearing its error and
        // submitting again shows the error again, and nothing is started.
        screen.onSubmit(null);
        assertEquals(errors[0], error(screen, fields[0]));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void seatAvailabilityPerDateAndItsChecks() throws Exception {
        CheckSeatAvalActivity screen = openFromDashboard(CheckSeatAvalActivity.class);
        int[] fields = {R.id.seat_av_train_name_number_text, R.id.from_station_name_text, R.id.to_station_name_text,
                R.id.travel_class_label};
        String[] errors = {"Select valid train name", "Select valid source station", "Select valid destination station",
                "Select travel class"};
        String[] typed = {"HOW", "HOWRAH", "NEW DEL"};
        // Each submit flags the next missing field in turn: train, source, destination, then
        // class. Each field is then filled by picking its first suggestion.
        for (int i = 0; i < fields.length; i++) {
            screen.onSubmit(null);
            assertEquals(errors[i], error(screen, fields[i]));
            if (i < typed.length) {
                pick(screen.findViewById(fields[i]), typed[i]);
            }
        }
        // Class row 3 is chosen from its dialog, and the date is then set as text without the date
        // picker.
        choose(screen.findViewById(R.id.travel_class_label), 3);
        ((TextView) screen.findViewById(R.id.select_date_label)).setText("15-01-2030");
        screen.onSubmit(null);
        SeatAvalibilityDetail details = next(screen, SeatAvalibilityDetail.class);
        ListView dates = loadedList(details, R.id.avalListView);

        // Six dates are listed, starting with the chosen date, each with its own status text.
        assertEquals(6, dates.getCount());
        assertEquals("15-01-2030", cell(dates, 0, R.id.aval_dayLabel));
        assertEquals("AVAILABLE-61", cell(dates, 0, R.id.aval_statusLabel));
        assertEquals("AVAILABLE-64", cell(dates, 1, R.id.aval_statusLabel));
        assertEquals("HOWRAH JN", text(details, R.id.source_textview));
        // The destination is shown only as its code in brackets, while the source is shown by
        // name.
        assertEquals("(NDLS)", text(details, R.id.destination_code_textview));
        details.onSubmit(null);
        next(details, BookTicketIRCTC_Activity.class);
    }
}

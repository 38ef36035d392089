/*
 * Exercises the PNR enquiry flow. A PNR is submitted on PNRStatusActivity, and the
 * PNRDetailsActivity that opens is checked for ticket fields, passenger rows, error alerts, the
 * dialog shown when the service fails, screenshot saving and the recent-PNR list. details submits
 * a number, text reads a label, and loaded waits until the reply has been shown. One test points
 * the static ApiKeys.URL_PNR_STATUS elsewhere and restores it in finally, so that later tests see
 * the real address.
 */
package com.fenbetix.railindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenbetix.railindia.AppCommon.ApiKeys;
import com.fenbetix.railindia.dashboard.pnr_status.PNRDetailsActivity;
import com.fenbetix.railindia.dashboard.pnr_status.PNRStatusActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

public class PnrTest extends AppTestBase {

    /**
     * Returns the details screen without waiting for its data; callers wrap it in loaded when they
     * need the filled fields.
     */
    static PNRDetailsActivity details(PNRStatusActivity screen, String pnr) {
        ((AutoCompleteTextView) screen.findViewById(R.id.pnr_number_text)).setText(pnr);
        screen.findViewById(R.id.submit_pnr_button).performClick();
        return next(screen, PNRDetailsActivity.class);
    }

    static String text(PNRDetailsActivity details, int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    static PNRDetailsActivity loaded(PNRDetailsActivity details) throws Exception {
        // The train label holds number ' - ' name only once the reply is applied, so the separator
        // serves as the readiness signal.
        waitUntil(() -> text(details, R.id.trainNameLabel).contains(" - "));
        return details;
    }

    @Test
    public void pnrSubmittedWithDoneShowsTheTicket() throws Exception {
        PNRStatusActivity screen = openFromDashboard(PNRStatusActivity.class);
        AutoCompleteTextView pnr = screen.findViewById(R.id.pnr_number_text);
        pnr.setText("4521367890");
        // Pressing Done on the keyboard submits just as the button does.
        pnr.onEditorAction(EditorInfo.IME_ACTION_DONE);
        PNRDetailsActivity details = loaded(next(screen, PNRDetailsActivity.class));

        assertEquals("12301 - HOWRAH RAJDHANI", text(details, R.id.trainNameLabel));
        assertEquals("Third AC (3A)", text(details, R.id.className));
        assertEquals("Chart Not Prepared", text(details, R.id.chart_status));
        assertEquals("15-01-2030", text(details, R.id.dateLabel));
        assertEquals("HOWRAH JN (HWH)", text(details, R.id.fromNameLabel));
        assertEquals("NEW DELHI (NDLS)", text(details, R.id.toNameLabel));
        assertEquals("HOWRAH JN (HWH)", text(details, R.id.boardName));
        assertEquals("NEW DELHI (NDLS)", text(details, R.id.resStationName));
        LinearLayout passengers = details.findViewById(R.id.layout);
        // Child 4 of the five is the row numbered '3.'; its second child joins two statuses with
        // four tabs.
        assertEquals(5, passengers.getChildCount());
        LinearLayout third = (LinearLayout) passengers.getChildAt(4);
        assertEquals("3.", ((TextView) third.getChildAt(0)).getText().toString());
        assertEquals("W/L 4\t\t\t\tRAC 2", ((TextView) third.getChildAt(1)).getText().toString());
    }

    @Test
    public void pnrInputChecksAndAnswerCodes() throws Exception {
        PNRStatusActivity screen = openFromDashboard(PNRStatusActivity.class);
        // getstatus is the submit handler; empty and nine-digit input are each refused with an
        // alert.
        screen.getstatus(null);
        assertEquals("Enter PNR number", alertMessage());
        ((AutoCompleteTextView) screen.findViewById(R.id.pnr_number_text)).setText("123456789");
        screen.getstatus(null);
        assertEquals("Enter Valid (10-Digit) PNR number", alertMessage());

        // For these PNRs the details screen opens and then shows the alert; its positive button
        // finishes that screen.
        PNRDetailsActivity unknown = details(screen, "1111111111");
        assertEquals("Invalid PNR!", alertMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(unknown::isFinishing);
        details(screen, "6103948572");
        assertEquals("Flushed PNR or Expired PNR!", alertMessage());
    }

    /** The dialog with its three image buttons that a network error or an unreadable reply shows. */
    static Dialog unreachable(PNRStatusActivity screen, PNRDetailsActivity[] opened) throws Exception {
        // Waiting for pnr_ok_button tells this three-button dialog apart from any other dialog,
        // since 2214567891 itself loads normally.
        opened[0] = details(screen, "2214567891");
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.pnr_ok_button) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void whenTheServiceCannotBeReachedOrItsReplyReadTheDialogOffersTryAgainWebAndOk() throws Exception {
        PNRStatusActivity screen = openFromDashboard(PNRStatusActivity.class);
        PNRDetailsActivity[] opened = new PNRDetailsActivity[1];
        String url = ApiKeys.URL_PNR_STATUS;
        // Points the static URL at a local port where no service is expected, so the request
        // fails.
        ApiKeys.URL_PNR_STATUS = "http://127.0.0.1:1/v2/pnr-status/pnr/";
        try {
            // The web button shows the in-screen WebView with the enquiry page and leaves the date
            // label at '- - -'.
            unreachable(screen, opened).findViewById(R.id.pnr_on_web_button).performClick();
            WebView web = opened[0].findViewById(R.id.PNR_Status_webView);
            assertEquals(View.VISIBLE, web.getVisibility());
            assertEquals("http://www.indianrail.gov.in/enquiry/PnrEnquiry.html", shadowOf(web).getLastLoadedUrl());
            assertEquals("- - -", text(opened[0], R.id.dateLabel));

            unreachable(screen, opened).findViewById(R.id.pnr_ok_button).performClick();
            assertTrue(opened[0].isFinishing());

            // URL_BASE with another endpoint returns a reply the PNR screen cannot read, covering
            // the unreadable-reply case.
            ApiKeys.URL_PNR_STATUS = ApiKeys.URL_BASE + "suggest-train/train/1/pnr/";
            unreachable(screen, opened).findViewById(R.id.pnr_ok_button).performClick();
            assertTrue(opened[0].isFinishing());

            Dialog dialog = unreachable(screen, opened);
            // The URL is restored after the dialog shows but before Try again, so the retry
            // succeeds and loads into the same screen.
            ApiKeys.URL_PNR_STATUS = url;
            dialog.findViewById(R.id.pnr_try_again_button).performClick();
            assertEquals("12951 - MUMBAI RAJDHANI", text(loaded(opened[0]), R.id.trainNameLabel));
        } finally {
            ApiKeys.URL_PNR_STATUS = url;
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screenshotSavesTheTicketAsAPngInDcim() throws Exception {
        PNRDetailsActivity details = loaded(details(openFromDashboard(PNRStatusActivity.class), "2214567891"));
        shadowOf(details).clickMenuItem(R.id.screenshot);

        // The file is ticket-<pnr>.png in public DCIM, and its size must equal the scroll view's
        // content child: the whole ticket, not just the visible part.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "ticket-2214567891.png");
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        View ticket = ((ScrollView) details.findViewById(R.id.scroll)).getChildAt(0);
        assertEquals(ticket.getWidth(), saved.getWidth());
        assertEquals(ticket.getHeight(), saved.getHeight());
        assertEquals("Ticket saved in your Gallery.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recentPnrsListNewestFirstATapAsksAgainAndSwipeDeletes() throws Exception {
        PNRStatusActivity screen = openFromDashboard(PNRStatusActivity.class);
        shadowOf(screen).clickMenuItem(R.id.recent_search);
        assertEquals("No PNR number found!", ShadowToast.getTextOfLatestToast());
        for (String pnr : new String[]{"4521367890", "2214567891", "4521367890"}) {
            details(screen, pnr);
        }
        shadowOf(screen).clickMenuItem(R.id.recent_search);
        ListView recent = screen.findViewById(R.id.recent_search_list_view);
        waitUntil(() -> recent.getChildCount() == 2);
        assertEquals(Arrays.asList("4521367890", "2214567891"), Arrays.asList(recent.getItemAtPosition(0), recent.getItemAtPosition(1)));

        // Here a tap opens the details screen directly, passing the number as the pnr extra.
        recent.performItemClick(recent.getChildAt(1), 1, 1);
        assertEquals("2214567891", next(screen, PNRDetailsActivity.class).getIntent().getStringExtra("pnr"));

        shadowOf(screen).clickMenuItem(R.id.recent_search);
        waitUntil(() -> recent.getChildCount() == 2);
        // The tap saved 2214567891 as newest, so row 1 is now 4521367890; deleting it leaves only
        // 2214567891.
        swipeAndTapDelete(recent, 1);
        assertEquals(1, recent.getCount());
        assertEquals(Arrays.asList("2214567891"), screen.getAllRecentData());
    }
}

/*
 * Shows the railway booking site's train search page inside a web view, under an action bar with
 * its own title and colour whose up arrow works as the back button.
 */
package com.fenbetix.railindia;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the railway booking site in a web view.
 */
public class BookTicketIRCTC_Activity extends AppCompatActivity {

    static final String BOOKING_URL = "https://www.irctc.co.in/nget/train-search";

    /**
     * The lint warning is silenced because JavaScript is switched on for the booking page. Setting
     * a plain WebViewClient makes links the page follows load in this web view rather than in an
     * outside browser.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_ticket);
        getSupportActionBar().setTitle("Book Ticket");
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.lt_blue_shape));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        WebView webView = (WebView) findViewById(R.id.book_ticket_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(BOOKING_URL);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow arrives as android.R.id.home. Treating it as back returns to
        // whichever screen opened this one, and the superclass result is still returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}

/* Stand-in for the FinestWebView library's screen: a title bar over a web view that loads the url. */
package com.thefinestartist.finestwebview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FinestWebViewActivity extends Activity {
    static final String URL = "url", TITLE = "title", THEME = "theme", JAVASCRIPT = "javascript",
            OVERVIEW = "overview", WIDE_VIEW_PORT = "wideViewPort", ZOOM = "zoom",
            TOOLBAR_COLOR = "toolbarColor", TITLE_COLOR = "titleColor";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent.hasExtra(THEME)) {
            setTheme(intent.getIntExtra(THEME, 0));
        }
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        // This stub's page has only this plain title above the web view, without the toolbar
        // buttons, menu or progress bar of the library's screen.
        TextView title = new TextView(this);
        title.setText(intent.getStringExtra(TITLE));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        title.setPadding(padding, padding, padding, padding);
        if (intent.hasExtra(TOOLBAR_COLOR)) {
            title.setBackgroundColor(ContextCompat.getColor(this, intent.getIntExtra(TOOLBAR_COLOR, 0)));
        }
        if (intent.hasExtra(TITLE_COLOR)) {
            title.setTextColor(ContextCompat.getColor(this, intent.getIntExtra(TITLE_COLOR, 0)));
        }
        root.addView(title);

        WebView webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(intent.getBooleanExtra(JAVASCRIPT, false));
        settings.setLoadWithOverviewMode(intent.getBooleanExtra(OVERVIEW, false));
        settings.setUseWideViewPort(intent.getBooleanExtra(WIDE_VIEW_PORT, false));
        settings.setSupportZoom(intent.getBooleanExtra(ZOOM, false));
        webView.setWebViewClient(new WebViewClient());
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        webView.loadUrl(intent.getStringExtra(URL));
    }
}

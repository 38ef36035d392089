/*
 * Opens a fixed railway enquiry page in a FinestWebView styled with lt_voilet bars and white icons
 * and text, then finishes this hosting activity half a second later.
 */
package com.fenbetix.railindia.dashboard.diverted_train;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;

import com.thefinestartist.finestwebview.FinestWebView;
import com.fenbetix.railindia.R;

public class DivertedTrainActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diverted_train);
        initControls();
    }

    /**
     * The builder calls only configure the web view, and show starts loading the page with
     * JavaScript on, zoom allowed and the page fitted to the screen width.
     */
    void initControls(){
        new FinestWebView.Builder(this)
                .theme(R.style.FinestWebViewTheme)
                .titleDefault("Diverted Trains")
                .webViewJavaScriptEnabled(true)
                .webViewLoadWithOverviewMode(true)
                .webViewUseWideViewPort(true)
                .webViewSupportZoom(true)
                .toolbarScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS)
                .statusBarColorRes(R.color.lt_voilet)
                .toolbarColorRes(R.color.lt_voilet)
                .titleColorRes(R.color.finestWhite)
                .showUrl(false)
                .iconDefaultColorRes(R.color.finestWhite)
                .progressBarColorRes(R.color.finestWhite)
                .swipeRefreshColorRes(R.color.colorPrimaryDark)
                .menuSelector(R.drawable.selector_light_theme)
                .menuTextGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT)
                .menuTextPaddingRightRes(R.dimen.defaultMenuTextPaddingLeft)
                .dividerHeight(0)
                .gradientDivider(false)
                .setCustomAnimations(R.anim.slide_up, R.anim.hold, R.anim.hold, R.anim.slide_down)
                .setCustomAnimations(R.anim.slide_left_in, R.anim.hold, R.anim.hold, R.anim.slide_right_out)
                .setCustomAnimations(R.anim.fade_in_fast, R.anim.fade_out_medium, R.anim.fade_in_medium, R.anim.fade_out_fast)
                .show("https://enquiry.indianrail.gov.in/xyzabc/_divertedTrains.jsp");

        // A Handler built here posts to the main thread. After 500 ms the activity finishes
        // itself, so the activity_diverted_train layout shows only briefly and this screen is not
        // left behind the web view.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DivertedTrainActivity.this.finish();
            }
        }, 500);

    }


}

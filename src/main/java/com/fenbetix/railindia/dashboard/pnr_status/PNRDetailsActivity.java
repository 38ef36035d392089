/*
 * Shows the details of one PNR booking. initControls reads the "pnr" extra into a static field and
 * prepares a hidden WebView, then getPnrDetail shows a blocking progress dialog and sends a GET.
 * For response code 200, onSuccess fills the labels and adds one row per passenger. Other codes
 * show an error alert, and any exception is passed to onError. onError builds a dialog whose
 * buttons retry the request, show the web page in the WebView, or close the screen. The screenshot
 * menu item draws the whole scroll content to a bitmap and writes it as a PNG to the public DCIM
 * folder.
 */
package com.fenbetix.railindia.dashboard.pnr_status;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.manager.RequestManager;
import com.fenbetix.railindia.AppCommon.ApiKeys;
import com.fenbetix.railindia.R;
import com.fenbetix.railindia.util.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PNRDetailsActivity extends AppCompatActivity implements RequestManager.RequestListener
{
    /**
     * Hidden at start and shown only by the error dialog's web button; a later 200 reply hides it
     * again.
     */
    WebView          webView;
    /**
     * Rebuilt on each onError; the click listeners use whatever these fields hold.
     */
    ImageView tryAgainButton,webButton,okButton;
    Dialog    dialog;
    /**
     * Set in initControls and used both in the request URL and in the screenshot file name.
     */
    static String pnrNumber = "";
    TextView trainNameLabel, pnrLabel, dateLabel, boardLabel, fromLabel, uptoLabel, toLabel, classLabel,chartStatus;
    /**
     * Passenger rows are added here by onSuccess, one row and divider per passenger.
     */
    LinearLayout layout;
    ScrollView scrollView;

    ProgressDialog progressDialog;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setStatusBarColor(@ColorInt int color){
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getWindow() !=null)
            getWindow().setStatusBarColor(color);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pnrdetails);
        setStatusBarColor(ContextCompat.getColor(this,R.color.red));
        getSupportActionBar().setTitle("PNR Status");
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this,R.drawable.red_shape));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initControls();

        getPnrDetail();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initControls()
    {
        // Not trimmed; if the extra is missing, string concatenation puts the text "null" into the
        // request URL.
        pnrNumber         = getIntent().getExtras().getString("pnr");
        webView           = (WebView) findViewById(R.id.PNR_Status_webView);
        pnrLabel          = (TextView) findViewById(R.id.pnrLabel);
        dateLabel         = (TextView) findViewById(R.id.dateLabel);
        trainNameLabel    = (TextView) findViewById(R.id.trainNameLabel);
        uptoLabel         = (TextView) findViewById(R.id.resStationName);
        fromLabel         = (TextView) findViewById(R.id.fromNameLabel);
        toLabel           = (TextView) findViewById(R.id.toNameLabel);
        boardLabel        = (TextView) findViewById(R.id.boardName);
        classLabel        = (TextView) findViewById(R.id.className);
        chartStatus       = (TextView) findViewById(R.id.chart_status);
        layout            = (LinearLayout) findViewById(R.id.layout);
        scrollView        = (ScrollView) findViewById(R.id.scroll);
        pnrLabel.setText(pnrNumber);
        // Overview mode with a wide viewport scales a desktop-width page to fit the screen, and a
        // plain WebViewClient keeps link navigation inside this WebView instead of handing it to a
        // browser.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_screenshot,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
        }
        else  if (item.getItemId() == R.id.screenshot)
        {
            // The bitmap is built and written in one step; nothing is kept between screenshots.
            saveBitmap(takeScreenShot(this));
        }
        return super.onOptionsItemSelected(item);
    }

    private  Bitmap takeScreenShot(Activity activity)
    {
        View view = findViewById(R.id.scroll);
        view.setDrawingCacheEnabled(true);
        // The scroll view's first child gives the full content size, not just the visible part. If
        // there is no child, getChildAt returns null and this throws; a zero width or height makes
        // createBitmap throw.
        int h = scrollView.getChildAt(0).getHeight();
        int w = scrollView.getChildAt(0).getWidth();
        // Laying the scroll view out at full content size lets the draw below capture every row,
        // not just what is on screen.
        view.layout(0, 0, w, h);
        // ARGB_8888 uses 4 bytes per pixel, so content 1080 wide and 3000 tall needs 1080 × 3000 ×
        // 4 = 12,960,000 bytes.
        Bitmap bitmap = Bitmap.createBitmap(w, h,Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable drawable = view.getBackground();
        // Without a background the canvas is filled white first, so transparent areas don't come
        // out transparent in the PNG.
        if (drawable != null){
            drawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);

        return bitmap;

    }

    public void saveBitmap(Bitmap bitmap)
    {
        // The name depends only on the PNR, so a second screenshot of the same PNR overwrites the
        // first file.
        File myPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)+"/ticket-"+ pnrNumber+".png");
        try {
            FileOutputStream fos = new FileOutputStream(myPath);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            Log.e("Screenshot", "saved successfully");
            // The success toast appears before flush and close; an IOException from those is only
            // logged and the user sees no failure.
            Toast.makeText(PNRDetailsActivity.this,"Ticket saved in your Gallery.",Toast.LENGTH_SHORT).show();
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            // If the file cannot be opened, the error is logged and a toast says so.
            Log.e("GREC", e.getMessage(), e);
            Toast.makeText(PNRDetailsActivity.this,"Ticket not saved.",Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Log.e("GREC", e.getMessage(), e);
        }
    }

    // PNR Detail
    private void getPnrDetail() {

       // Also called by the retry button, so each attempt creates and shows a new non-cancelable
       // progress dialog.
       progressDialog  = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_hud);

        // The URL is the base plus the PNR, "/apikey/", the key and a trailing "/". Unlike the
        // live-status screen, the id is not checked in onSuccess or onError.
        RequestManager.getInstance().get(ApiKeys.URL_PNR_STATUS +pnrNumber + "/apikey/" + ApiKeys.API_KEY + "/",this,1);
    }

    @Override
    public void onRequest()
    {

    }

    @Override
    public void onSuccess(String response, Map<String, String> headers, String tag, int id)
    {

        try {
            progressDialog.dismiss();

            JSONObject jsonObject = new JSONObject(response);

            int responseCode = jsonObject.getInt("response_code");

            if (responseCode == 200)
            {

                // The web view is hidden again in case an earlier error dialog's web button had
                // shown it.
                webView.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);

                JSONObject train = jsonObject.getJSONObject("train");
                String trainName = train.getString("name");
                String trainCode = train.getString("number");
                // Shown as "number - name".
                trainNameLabel.setText(String.format("%s - %s", trainCode, trainName));

                // PNR
                String pnr = jsonObject.getString("pnr");

                // journey class
                String trainClassName = jsonObject.getJSONObject("journey_class").getString("name");
                String trainClassCode = "(" + jsonObject.getJSONObject("journey_class").getString("code") + ")";
                // A JSON null name comes back from getString as the text "null", so it is blanked;
                // the label then reads " (C)" for a code of "C".
                if (trainClassName.equals("null"))
                    trainClassName = "";
                classLabel.setText(String.format("%s %s", trainClassName, trainClassCode));

                // getBoolean throws if the key is missing, which sends the whole reply to onError.
                boolean chartPrepared = jsonObject.getBoolean("chart_prepared");

                if (chartPrepared)
                    chartStatus.setText("Chart Prepared");
                else
                    chartStatus.setText("Chart Not Prepared");

                // doj
                String doj = jsonObject.getString("doj");
                dateLabel.setText(doj);

                // from
                String fromStationName = jsonObject.getJSONObject("from_station").getString("name");
                String fromStationCode = jsonObject.getJSONObject("from_station").getString("code");

                // to
                String toStationName = jsonObject.getJSONObject("to_station").getString("name");
                String toStationCode = jsonObject.getJSONObject("to_station").getString("code");

                String boardCode = jsonObject.getJSONObject("boarding_point").getString("code");
                String boardName = jsonObject.getJSONObject("boarding_point").getString("name");
                final String uptoName = jsonObject.getJSONObject("reservation_upto").getString("name");
                String uptoCode =jsonObject.getJSONObject("reservation_upto").getString("code");

                fromLabel.setText(String.format("%s (%s)", fromStationName, fromStationCode));
                toLabel.setText(String.format("%s (%s)", toStationName, toStationCode));
                boardLabel.setText(String.format("%s (%s)", boardName, boardCode));
                uptoLabel.setText(String.format("%s (%s)", uptoName, uptoCode));

                // Read as text and reparsed, which accepts either a JSON array or a string
                // containing one.
                JSONArray passengers = new JSONArray(jsonObject.getString("passengers"));

                for(int i=0;i<passengers.length();i++)
                {
                    JSONObject pass = passengers.getJSONObject(i);

                    LinearLayout linearLayout = new LinearLayout(this);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);

                    LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    TextView passNumTextView = new TextView(this);
                    TextView passStatTextView = new TextView(this);

                    // view for divider
                    View view = new View(this);
                    ViewGroup.LayoutParams divider = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
                    view.setLayoutParams(divider);
                    view.setBackgroundColor(Color.parseColor("#E7e7e7"));

                    // Width 0 with weights 1 and 7 splits the row width 1:7, so in an 800-pixel
                    // row the number gets 100 pixels and the status 700.
                    LinearLayout.LayoutParams params1 =new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params1.weight=1;

                    LinearLayout.LayoutParams params2 =new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT);
                    params2.weight=7;

                    passNumTextView.setGravity(Gravity.LEFT);
                    passStatTextView.setGravity(Gravity.RIGHT);
                    passNumTextView.setSingleLine();
                    passStatTextView.setSingleLine();
                    passNumTextView.setTextColor(ContextCompat.getColor(this,R.color.dk_gray));
                    passStatTextView.setTextColor(ContextCompat.getColor(this,R.color.dk_gray));
                    passStatTextView.setTypeface(Typeface.SANS_SERIF);
                    passNumTextView.setTypeface(Typeface.SANS_SERIF);
                    passNumTextView.setLayoutParams(params1);
                    passStatTextView.setLayoutParams(params2);
                    passNumTextView.setTextSize(18f);
                    passStatTextView.setTextSize(18f);
                    passNumTextView.setText(String.format("%s.", pass.getString("no")));
                    // Booking status and current status are separated by four tab characters.
                    passStatTextView.setText(pass.getString("booking_status")+"\t\t\t\t"+pass.getString("current_status"));

                    linearLayout.setPadding(10,15,10,15);
                    linearLayout.setLayoutParams(linearParam);
                    linearLayout.addView(passNumTextView);
                    linearLayout.addView(passStatTextView);
                    layout.addView(linearLayout);
                    // The divider goes only between rows, so three passengers get two dividers.
                    if (i < passengers.length() - 1)
                        layout.addView(view);
                }

            }
            else if (responseCode == 220)
            {
                utils.onShowErrorAlertFinish(this, "Flushed PNR or Expired PNR!");

            }
            else if (responseCode == 221)
            {
                utils.onShowErrorAlertFinish(this, "Invalid PNR!");
            }
            else if (responseCode == 404)
            {
                utils.onShowErrorAlertFinish(this, "Data not available!!!");
            }
            else
            {
                utils.onShowErrorAlertFinish(this, "Please try Latter!!!");

            }

        }
        catch (Exception e)
        {
            // A reply that can't be read is handled as a failed request: the dialog offers try
            // again, the web page or OK.
            e.printStackTrace();
            onError(e.toString(), tag, id);
        }
    }

    @Override
    public void onError(String volleyError, String tag, int id) {

        // The date label shows a placeholder, since onError can run before or after labels were
        // filled.
        progressDialog.dismiss();
        dateLabel.setText("- - -");
        LayoutInflater inflater  =  (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v                    =  inflater.inflate(R.layout.dialog_layout_pnr_status, null);
        // A new dialog is built on every error and stored in the dialog field.
        dialog                    =  new Dialog(this);
        // Window features must be requested before setContentView, so this order must stay.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(v);

        tryAgainButton      = (ImageView) dialog.findViewById(R.id.pnr_try_again_button);
        okButton             = (ImageView) dialog.findViewById(R.id.pnr_ok_button);
        webButton          = (ImageView) dialog.findViewById(R.id.pnr_on_web_button);

        tryAgainButton.setBackgroundResource(R.drawable.try_again_green_button);
        okButton.setBackgroundResource(R.drawable.done_orange_button);
        webButton.setBackgroundResource(R.drawable.web_red_button);

        // Retry closes the dialog and starts a fresh request; a further failure builds another
        // dialog.
        tryAgainButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
                getPnrDetail();

            }
        });

        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
                finish();
            }
        });

        // The page is loaded into the WebView on this screen; the scroll view's visibility is not
        // changed here.
        webButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
                webView.loadUrl("http://www.indianrail.gov.in/enquiry/PnrEnquiry.html");
                webView.setVisibility(View.VISIBLE);
            }
        });
        // Shown for network errors and for every exception caught in onSuccess.
        dialog.show();

    }
}

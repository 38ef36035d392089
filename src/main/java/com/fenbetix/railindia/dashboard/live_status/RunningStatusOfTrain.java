/*
 * Shows the live running position of one train on one journey date. onCreate reads the train code,
 * name and date from the intent extras into static fields, builds one reusable status dialog,
 * fills the header and calls getTrainStatus. getTrainStatus shows a blocking progress dialog and
 * sends a GET with request id 1. onSuccess parses the JSON reply: code 200 puts a position or
 * delay message in the dialog and rebuilds the timeline list from "route", while other codes set a
 * message and raise backToSearch so the dialog button closes the screen. The menu refresh and the
 * swipe gesture repeat the same request, and onError shows an alert through utils.
 */
package com.fenbetix.railindia.dashboard.live_status;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.manager.RequestManager;
import com.fenbetix.railindia.AppCommon.ApiKeys;
import com.fenbetix.railindia.R;
import com.fenbetix.railindia.adator.TimelineViewAdapter;
import com.fenbetix.railindia.data.TimelineRow;
import com.fenbetix.railindia.library.MyMiniLibrary;
import com.fenbetix.railindia.util.utils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RunningStatusOfTrain extends AppCompatActivity implements RequestManager.RequestListener, SwipeRefreshLayout.OnRefreshListener
{
    /**
     * Static, so the values outlive this instance and are overwritten by the next onCreate;
     * initView and getTrainStatus read them, so onCreate must set them before calling either.
     */
    public static             String                    code                   =    "",trainName="",doj="";
    /**
     * Replaced by a new list on every 200 reply, so rows from an earlier refresh are dropped
     * before the new route is added.
     */
    private                   ArrayList<TimelineRow>    TimelineRowsList       =    new ArrayList<>();
    ArrayAdapter<TimelineRow>                           myAdapter;
    ListView                                            listView;
    /**
     * A new one is created on each getTrainStatus call; onSuccess and onError dismiss whichever
     * was created last.
     */
    ProgressDialog                                      progressDialog;
    /**
     * Rebuilt in every onCreate and dismissed in onDestroy. The button listener dismisses it.
     */
    Dialog                                              dialog;
    ImageView                                           dialogImageView;
    Button                                              dialogButton;
    TextView                                            dialogTextView;
    TextView                                            headerTrainNameTextView,headerDateTextView;
    SwipeRefreshLayout                                  swipe_to_refresh;
    /**
     * Set to true for non-200 responses and back to false by a 200 one. It tells the dialog button
     * whether to close this screen.
     */
    static boolean backToSearch=false;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setStatusBarColor(@ColorInt int color){
        // Below Lollipop the call does nothing and the status bar keeps its theme colour.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getWindow() !=null) {
            getWindow().setStatusBarColor(color);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_running_status_of_train);
        setStatusBarColor(ContextCompat.getColor(this,R.color.green));
        LayoutInflater inflater  =  (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v              =  inflater.inflate(R.layout.dialog_layout_train_status, null);
        dialog  =  new Dialog(this);
        // A transparent window background lets only the drawable body set in onSuccess show as the
        // dialog's shape.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // The framework requires window features to be requested before content is set, so this
        // must stay ahead of setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(v);

        dialogImageView    =   (ImageView) dialog.findViewById(R.id.dialog_imageView);
        dialogTextView     =   (TextView) dialog.findViewById(R.id.image_text_view);
        dialogButton       =   (Button) dialog.findViewById(R.id.imageView_button);
		  
		  // The field is static, so a true left over from an earlier screen would otherwise make
		  // the first dialog on this screen close it.
		  backToSearch=false;

        // backToSearch is read at click time, so the button follows the most recent reply, not the
        // one current when the listener was set.
        dialogButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
				if(backToSearch)
				{
					finish();
				}  
            }
        });

        getSupportActionBar().setTitle(getString(R.string.live_status));
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this,R.drawable.green_shape));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // If the intent has no extras or lacks "code" or "trainName", trim is called on null and a
        // NullPointerException ends onCreate; doj is not trimmed and goes into the URL as
        // received.
        code        =    getIntent().getExtras().getString("code").trim();
        trainName   =    getIntent().getExtras().getString("trainName").trim();
        doj         =    getIntent().getExtras().getString("doj");

        initView();

        getTrainStatus();
    }

    public void initView()
    {
        listView                =   (ListView) findViewById(R.id.statusList);
        headerTrainNameTextView =   (TextView)     findViewById(R.id.header_trainName_text_view);
        headerDateTextView      =   (TextView)     findViewById(R.id.header_date_text_view);

        // A pull gesture calls onRefresh, which repeats the request.
        swipe_to_refresh        =   (SwipeRefreshLayout) findViewById(R.id.swipe_to_refresh);
        swipe_to_refresh.setOnRefreshListener(this);

        headerTrainNameTextView.setText(trainName);
        headerDateTextView.setText(MyMiniLibrary.getFormatedDate(doj));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_refresh,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Both checks run independently and the method always falls through to super, returning
        // its result.
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
        }
        if (item.getItemId() == R.id.refresh)
        {
            getTrainStatus();
        }
        return super.onOptionsItemSelected(item);
    }

    public int getRandomColor()
    {
        return 0xff0000ff;

    }
    public int getLineSize(int min, int max)
    {
        return 3;
    }
    /**
     * Ignores both bounds, so every timeline row gets image size 32.
     */
    private int getImageSize(int min,int max)
    {
        return 32;
    }

    public void getTrainStatus(){

        // Shown non-cancelable, so during a swipe refresh the list is also covered until onSuccess
        // or onError dismisses it.
        progressDialog  = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        progressDialog.show();
        // The custom hud layout replaces the progress dialog's content after show.
        progressDialog.setContentView(R.layout.progress_hud);

       // The URL is the base plus code, "/date/", doj, "/apikey/", the key and a trailing "/"; id
       // 1 is what onSuccess and onError check before acting.
       RequestManager.getInstance().get(ApiKeys.URL_LIVE_STATUS + code + "/date/"+doj+"/apikey/" + ApiKeys.API_KEY+"/",this,1);
    }

    @Override
    public void onRequest() {


    }

    @Override
    public void onSuccess(String response, Map<String, String> headers, String tag, int id) {

        // Stopped for every id, before any parsing can throw.
        swipe_to_refresh.setRefreshing(false);

        if(id==1) {

            try {

                // Dismissed first so that an exception later in the block still leaves the
                // progress dialog closed.
                progressDialog.dismiss();
                JSONObject jsonObject = new JSONObject(response);
                int responseCode = jsonObject.getInt("response_code");
                // Read before the response code is checked, so a reply without "position" throws
                // into the catch, whose alert closes the screen.
                String position = jsonObject.getString("position");

                // Pale yellow is the default look for every code; only a zero delay switches it to
                // green below.
                dialogImageView.setBackgroundResource(R.drawable.dialogbox_body_pale_yellow);
                dialogButton.setBackgroundResource(R.drawable.dialogbox_button_pale_yellow);

                if (responseCode == 200) {

                    backToSearch=false;
                    TimelineRowsList=new ArrayList<>();

                    JSONObject cureentStation  =  jsonObject.getJSONObject("current_station");
                    String locationName        =  cureentStation.optString("name");
                    // The second-to-last word of position is taken as the delay in minutes. With
                    // fewer than two words the index is negative, an empty word makes substring
                    // fail, and a non-numeric word makes parseInt fail; each throws into the
                    // catch.
                    String[] parts             =  position.split(" ");

                    // Checked first so the delay word is never examined for a train that has
                    // arrived; the text is drawn in black.
                    if(position.contains("reached Destination")){
                        dialogTextView.setTextColor(Color.BLACK);
                        dialogTextView.setText(position);
                    }
                    else if(parts[parts.length - 2].equals("0") || parts[parts.length - 2].substring(0, 1).equals("-")) {

                        if (parts[parts.length - 2].equals("0")) {
                            dialogImageView.setBackgroundResource(R.drawable.dialogbox_body_green);
                            dialogButton.setBackgroundResource(R.drawable.dialogbox_button_green);
                            dialogTextView.setText(position);

                        }
                        else
                        {

                                dialogTextView.setText(position);

                        }

                    }
                    else
                        {

                            int delay = Integer.parseInt(parts[parts.length - 2]);
                            String delayHrs = parts[parts.length - 2];

                            // Example: "75" gives 75 > 60 and goes through minTohrs, while "60" or
                            // "45" stays in minutes as "60 mins" or "45 mins".
                            if (delay > 60) {

                                delayHrs = MyMiniLibrary.minTohrs(delay);

                            } else {
                                delayHrs =  delayHrs +" mins";

                            }

                            // From API 24 the overload with a mode flag is used; older devices use
                            // the single-argument form.
                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                dialogTextView.setText(Html.fromHtml("<h3 STYLE = \"color:red; font-weight:bold;\">Delayed by "+ delayHrs +"</h3>Last Location <br /> Departed from " + locationName, Html.FROM_HTML_MODE_LEGACY));
                            }
                            else
                                {
                                dialogTextView.setText(Html.fromHtml("<h3 STYLE = \"color:red; font-weight:bold;\">Delayed by "+ delayHrs +"</h3>Last Location <br /> Departed from " + locationName));
                            }


                        }

                    // Parsed after the dialog text is set. A missing key here throws before
                    // dialog.show, so only the catch's alert is displayed.
                    JSONArray jArray = jsonObject.getJSONArray("route");

                    // One TimelineRow is built per route element; a missing key in any element
                    // throws and the whole list is left unbuilt.
                    for (int i = 0; i < jArray.length(); i++)
                    {

                        TimelineRow timelineRow = new TimelineRow();
                        JSONObject jj = jArray.getJSONObject(i);
                        JSONObject object = jj.getJSONObject("station");

                        timelineRow.setStationCode(object.getString("code"));
                        timelineRow.setStationName(object.getString("name"));
                        timelineRow.setHasArrived(jj.getBoolean("has_arrived"));
                        timelineRow.setHasDepart(jj.getBoolean("has_departed"));
                        timelineRow.setActArriv(jj.getString("actarr"));
                        timelineRow.setActDepart(jj.getString("actdep"));
                        timelineRow.setScheduleArrv(jj.getString("scharr"));
                        timelineRow.setScheduleDepart(jj.getString("schdep"));
                        timelineRow.setStatus(jj.getString("status"));
                        timelineRow.setScheduleDate(jj.getString("scharr_date"));
                        timelineRow.setActArivDate(jj.getString("actarr_date"));

                      // A row marked departed but not arrived matches none of the three branches,
                      // so its line colour, size and depart flag keep TimelineRow's defaults.
                      if ( (jj.getBoolean("has_arrived")==true) && (jj.getBoolean("has_departed")==false) )
                      {
                           timelineRow.setBellowLineColor(Color.BLACK);
                           // getLineSize returns 3 for any bounds, so every row gets line size
                           // 3.
                           timelineRow.setBellowLineSize(getLineSize(1, 2));
                           timelineRow.setIsdepart(false);

                      }
                      else  if ( (jj.getBoolean("has_arrived")==true) && (jj.getBoolean("has_departed")==true) )
                      {
                          timelineRow.setBellowLineColor(Color.LTGRAY);
                          timelineRow.setBellowLineSize(getLineSize(1, 2));
                          timelineRow.setIsdepart(true);

                      }
                      else  if ( (jj.getBoolean("has_arrived")==false) && (jj.getBoolean("has_departed")==false) )
                      {
                          timelineRow.setBellowLineColor(Color.BLACK);
                          timelineRow.setBellowLineSize(getLineSize(1, 2));
                          timelineRow.setIsdepart(false);

                      }

                        timelineRow.setImageSize(getImageSize(1, 2));

                        TimelineRowsList.add(timelineRow);

                    }

                    // A fresh adapter is set over the new list on each successful reply.
                    myAdapter=new TimelineViewAdapter(RunningStatusOfTrain.this, 0, TimelineRowsList, true);
                    listView.setAdapter(myAdapter);

                } else if (responseCode == 210) {

                    dialogTextView.setText("Train does not run on this date!");
					backToSearch=true;

                } else if (responseCode == 404) {

                    dialogTextView.setText("Request couldn\u2019t go through.\nPlease Try Again!");
					backToSearch=true;

                } else {
                    dialogTextView.setText("Please Try Again!");
					backToSearch=true;

                }
                // Runs for every response code, so the dialog opens for success and failure alike.
                dialogTextView.setTextSize(17);
                dialog.show();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                utils.onShowErrorAlertFinish(RunningStatusOfTrain.this, "Please Try Again!");
            }

        }

    }

    @Override
    public void onError(String volleyError, String tag, int id) {

        // The progress dialog is dismissed only for id 1, but the swipe spinner is stopped for any
        // id.
        if(id==1) {
            progressDialog.dismiss();
            utils.onShowErrorAlertFinish(RunningStatusOfTrain.this, "SERVER NOT RESPONDING!");
        }
        swipe_to_refresh.setRefreshing(false);

    }

    @Override
    public void onRefresh()
    {
        // The spinner stays on until onSuccess or onError turns it off.
        swipe_to_refresh.setRefreshing(true);
        getTrainStatus();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog's window is not left attached to a
        // destroyed activity.
        dialog.dismiss();
        super.onDestroy();
    }
}

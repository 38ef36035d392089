/*
 * Lists the trains running between two stations on a date and opens a detail screen for the tapped
 * one. onCreate reads the from and to codes from the launching intent and the date from
 * Global.COMMAN_DATE. getSearchResult then shows a non-cancelable progress dialog and issues a GET
 * through RequestManager with this activity as listener. onSuccess parses the JSON into SearchData
 * rows and two parallel station-name lists, then sets the header and adapter, while every error
 * path shows an alert that finishes the activity. The click handler relies on the positions of
 * those three lists matching.
 */
package com.fenbetix.railindia.dashboard.between_station;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.manager.RequestManager;
import com.fenbetix.railindia.AppCommon.ApiKeys;
import com.fenbetix.railindia.R;
import com.fenbetix.railindia.adator.SearchDataAdapter;
import com.fenbetix.railindia.data.SearchData;
import com.fenbetix.railindia.util.Global;
import com.fenbetix.railindia.util.utils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchResultActivity extends AppCompatActivity implements RequestManager.RequestListener{
    /**
     * These fields are static, so they are shared across instances and outlive the activity.
     * fromLabel and toLabel are set only in onSuccess; the click handler reads the tapped train's
     * station names from fromLabels and toLabels.
     */
    static String from,to,date,fromLabel,toLabel;

    ListView listView;
    /**
     * Adapter row i, fromLabels entry i and toLabels entry i describe the same train, and
     * onSuccess clears and refills all three together.
     */
    ArrayList<SearchData>searchDataArrayList=new ArrayList<>();
    ArrayList<String> fromLabels=new ArrayList<>(),toLabels=new ArrayList<>();
    ProgressDialog progressDialog;
    TextView header;


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setStatusBarColor(@ColorInt int color) {
        // Below Lollipop the status bar color cannot be set, so the call is skipped. The
        // annotation only marks the method for the API-level lint check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || getWindow() == null)
            return;
        getWindow().setStatusBarColor(color);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        setStatusBarColor(ContextCompat.getColor(SearchResultActivity.this, R.color.yellow));

        getSupportActionBar().setTitle("Train Between Station");
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(SearchResultActivity.this, R.drawable.yellow_shape));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The launching intent must carry extras, including "from" and "to", because getExtras()
        // is dereferenced directly.
        from=getIntent().getExtras().getString("from");
        to=getIntent().getExtras().getString("to");
        date= Global.COMMAN_DATE;
        listView=(ListView)findViewById(R.id.searchResult);
        header=(TextView)findViewById(R.id.header);
        getSearchResult();

        // Most extras are read from the tapped row's own TextViews, so they carry exactly the text
        // the adapter displayed. The station names come from the parallel lists by position.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent=new Intent(SearchResultActivity.this,SearchTrainDetailsActivity.class);
                intent.putExtra("numLabel",((TextView)view.findViewById(R.id.numLabel)).getText().toString());
                intent.putExtra("nameLabel",((TextView)view.findViewById(R.id.nameLabel)).getText().toString());
                intent.putExtra("from",from);
                intent.putExtra("to",to);
                intent.putExtra("toLabel",toLabels.get(i));
                intent.putExtra("fromLabel",fromLabels.get(i));
                intent.putExtra("scrLabel",((TextView)view.findViewById(R.id.srcLabel)).getText().toString());
                intent.putExtra("destLabel",((TextView)view.findViewById(R.id.destLabel)).getText().toString());
                intent.putExtra("dayLabel",((TextView)view.findViewById(R.id.dayLabel)).getText().toString());
                startActivity(intent);

            }
        });



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {// handle arrow click here
        // The action bar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void getSearchResult() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        progressDialog.show();
        // setContentView is called after show(), replacing the dialog's default content with the
        // progress_hud layout over the transparent window set above. Because the dialog cannot be
        // cancelled, only onSuccess or onError removes it.
        progressDialog.setContentView(R.layout.progress_hud);
        // The URL is built by concatenation: base, source code, "/dest/", destination code,
        // "/date/", date, "/apikey/" and key, with a trailing slash.
        RequestManager.getInstance().get(
                ApiKeys.URL_TRAIN_BETWEEN_STATION+from+"/dest/"+to+"/date/"+date+"/apikey/"+ApiKeys.API_KEY+"/",
                this, 1);

    }


    @Override
    public void onSuccess(String response, Map<String, String> headers, String extra, int request_code) {

        try {
            // The dialog is dismissed first, so it is gone whatever branch or exception follows.
            progressDialog.dismiss();

            JSONObject object = new JSONObject(response);

            int code = object.getInt("response_code");
            if (code==200) {
                searchDataArrayList.clear();
                fromLabels.clear();
                toLabels.clear();
                JSONArray jsonArray=object.getJSONArray("trains");
                String head="";
                for (int i=0;i<jsonArray.length();i++){
                    SearchData data=new SearchData();
                    JSONObject obj=jsonArray.getJSONObject(i);
                    String number=obj.getString("number");
                    String name=obj.getString("name");
                    String src=obj.getString("src_departure_time");
                    String dest=obj.getString("dest_arrival_time");
                    data.setTrainCode(number);
                    data.setTrainName(name);
                    data.setSourceDeparture(src);
                    data.setDestArrv(dest);

                    // The header is built once, from the first train's station names and the
                    // searched codes, for example "Howrah Jn (HWH) - New Delhi (NDLS)". It stays
                    // empty when the trains array is empty.
                    if (head.isEmpty()){
                        head=obj.getJSONObject("from_station").getString("name")+" ("+from+") - "+obj.getJSONObject("to_station").getString("name")+" ("+to+")";
                    }

                    // Overwritten on each train; each train's names are kept in its row's place.
                    fromLabel=obj.getJSONObject("from_station").getString("name");
                    toLabel=obj.getJSONObject("to_station").getString("name");
                    fromLabels.add(fromLabel);
                    toLabels.add(toLabel);


                    JSONArray daysArray=obj.getJSONArray("days");
                    String day="";
                    for (int j=0;j<daysArray.length();j++){
                        JSONObject dayObject=daysArray.getJSONObject(j);

                        // Each day adds two characters: the first letter of its code when the
                        // train runs, or "_" when runs is "N" in any case. For example, MON with
                        // runs Y, TUE with N and WED with Y give "M _ W ".
                        char dayInitial=dayObject.getString("code").charAt(0);

                        if (dayObject.getString("runs").equalsIgnoreCase("N")) {
                            day = day+"_ ";
                        }else {
                            day = day+dayInitial+" ";
                        }

                    }
                    data.setDayofRun(day);
                    searchDataArrayList.add(data);

                }
                header.setText(head);
                // A new adapter is built on each successful response, over the refilled list.
                listView.setAdapter(new SearchDataAdapter(SearchResultActivity.this,searchDataArrayList));

            }else if (code == 404) {
                utils.onShowErrorAlertFinish(this, "No Data available!");

            }else if (code == 405) {
                utils.onShowErrorAlertFinish(this, "Request couldn’t go through!");

            }else {
                utils.onShowErrorAlertFinish(this, "Please Try Again!");

            }
            // Checked after the code branches, so a 200 response with total "0" also shows an
            // error and finishes. A missing "total" on a 200 response throws and is caught below.
            if (code == 200 && object.getString("total").equals("0")) {
                utils.onShowErrorAlertFinish(SearchResultActivity.this, "Data not Available!\nPlease try Again!");
            }
        } catch (Exception e) {
            // A parsing failure is logged and shown; OK closes the screen.
            e.printStackTrace();
            utils.onShowErrorAlertFinish(this, "Please Try Again!");

        }
    }

    @Override
    public void onError(String error, String extra, int request_code) {
        // Every transport failure produces the same message, whatever the error text is.
        utils.onShowErrorAlertFinish(this, "SERVER NOT RESPONDING!");
        progressDialog.dismiss();
    }

    @Override
    public void onRequest() {

    }
}

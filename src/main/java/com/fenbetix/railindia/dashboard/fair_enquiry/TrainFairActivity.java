/*
 * Runs a fare enquiry form with three AutoCompleteTextViews (source station, destination station,
 * train), an age field, and two labels that open single-choice dialogs for travel class and quota.
 * Typing in an autocomplete field calls getStationName or getTrainNameList. Each first fills the
 * dropdown from Station_TrainJSONParsing.loadFromJSON, and when Global.JSON_TYPE then reads "NO
 * DATA" it sends a RequestManager GET whose reply reaches onSuccess with a request code naming the
 * field. The key field, the static pick counters and the single adapter field are shared by these
 * paths. onSubmit checks the form, turns the texts into a train code and station codes, and opens
 * TrainFareDetailsActivity with them as extras.
 */
package com.fenbetix.railindia.dashboard.fair_enquiry;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.manager.RequestManager;
import com.fenbetix.railindia.AppCommon.ApiKeys;
import com.fenbetix.railindia.R;
import com.fenbetix.railindia.library.MyMiniLibrary;
import com.fenbetix.railindia.library.Station_TrainJSONParsing;
import com.fenbetix.railindia.util.Global;
import com.fenbetix.railindia.util.utils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity passes itself as the listener on every RequestManager request, so all station and
 * train replies and errors return to onSuccess and onError here.
 */
public class TrainFairActivity extends AppCompatActivity implements RequestManager.RequestListener {

    ProgressBar fromProgressBar, toProgressBar,trainNameProgressBar;
    AutoCompleteTextView fromStationNameText,toStationNameText,trainNameOrNumberText;
    EditText ageGroupText;
    /**
     * These two labels show the current class and quota choice, and onSubmit sends their displayed
     * text as it stands.
     */
    TextView selectQuotaLabel,travelClassLabel;

    /* TRAVEL QUOTA_CODES */
    String[] code_array = {"GN","LD","HO","DF","PH","FT","DP","TQ","PT","SS","HP","RE","GNRS","OS","PQ","RC","RS","YU","LB"};

    /**
     * Pairs with code_array by index, and both hold 19 entries. The loop in onCreate reads this
     * array at each code_array index, so adding a code without a matching description throws an
     * ArrayIndexOutOfBoundsException.
     */
    String[] code_des_array = {"General Quota","Ladies Quota","Head quarters","Defence Quota","Parliament house Quota",
                               "Foreign Tourist Quota","Duty Pass Quota","Tatkal Quota","Premium Tatkal Quota",
                               "Female(above 45 Year)/Senior Citizen","Physically Handicapped Quota", "Railway Employee Staff",
                               "General Quota Road Side","Out Station","Pooled Quota","Reservation Against Cancellation",
                               "Road Side","Yuva","Lower Berth"};

    /**
     * Each entry is shown in the class dialog and copied whole into the label, so onSubmit sends
     * text such as "SL (Sleeper Class)" as the "pref" extra.
     */
    String[] travelClass = {"1A (First class)","2A (AC 2-tier sleeper)","FC (First class)","3A (AC 3 Tier)","CC (AC Chair Car)","SL (Sleeper Class)","2S (Second Sitting)"};
    /**
     * Filled in onCreate with "CODE (Description)" strings, for example "GN (General Quota)", and
     * used as the quota dialog's items.
     */
    String[] codeList = new String[code_array.length];

    /**
     * Both lists are cleared and refilled on each network reply, and the adapter built in
     * onSuccess wraps them directly.
     */
    ArrayList<String> trainNameList = new ArrayList<>();
    ArrayList<String> stationNameList=new ArrayList<>();

    /**
     * These are static, so their values outlive an activity instance and are shared by every
     * instance; initControls resets them. A non-zero count means the field holds a picked or left
     * text, and it stops new lookups while that text is longer than 2 characters.
     */
    private static int autoCompleteTextCount=0,fromAutoCompleteTextCount=0,toAutoCompleteTextCount=0;
    private static int fromFirstWordLength=0,toFirstWordLength=0;

    /**
     * Holds 0 for the source field and 2 for the destination field. The station watchers set it
     * only when their text is longer than 2 characters, and getStationName reads it to choose the
     * target field and build the request code.
     */
    int key;

    /**
     * On releases before Lollipop this does nothing, because Window.setStatusBarColor does not
     * exist there.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setStatusBarColor(@ColorInt int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (getWindow() != null) {
                getWindow().setStatusBarColor(color);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_fair);
        setStatusBarColor(ContextCompat.getColor(this,R.color.lt_blue));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Train Fair Enquiry");
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this,R.drawable.lt_blue_shape));

        // codeList must be filled before initControls, which sets the quota label to codeList[0].
        // Reversing the order would give the label a null text.
        for (int i = 0; i < code_array.length; i++) {
            String data = code_array[i] + " (" + code_des_array[i] + ")";
            codeList[i] = data;
        }

        initControls();

        // GLOBAL_CALLING set to "fair" means the screen was opened with prefilled values. It is
        // reset to "NULL" so that a later launch does not read the extras again.
        if(Global.GLOBAL_CALLING.equals("fair")){
            Intent intent = getIntent();
            fromStationNameText.setText(intent.getStringExtra("fromStation"));
            toStationNameText.setText(intent.getStringExtra("toStation"));
            trainNameOrNumberText.setText(intent.getStringExtra("trainInfo"));
            Global.GLOBAL_CALLING = "NULL";

            // The setText calls above run the text watchers, which can show progress bars and
            // start lookups. These lines hide the bars again before focus moves to the age field.
            fromProgressBar.setVisibility(View.INVISIBLE);
            toProgressBar.setVisibility(View.INVISIBLE);
            trainNameProgressBar.setVisibility(View.INVISIBLE);
            ageGroupText.requestFocus();
        }else
            trainNameOrNumberText.requestFocus();

        // ADJUST_PAN pans the window so the focused field stays visible above the keyboard,
        // instead of resizing the layout.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Resets the static counters first, since they may still hold values from an earlier instance.
     * It then binds the views and wires every listener, so it must run after setContentView.
     */
    public void initControls() {
        autoCompleteTextCount=0;
        fromAutoCompleteTextCount=0;
        toAutoCompleteTextCount=0;
        fromFirstWordLength=0;
        toFirstWordLength=0;

        fromProgressBar = (ProgressBar)findViewById(R.id.from_station_name_progress_bar);
        toProgressBar = (ProgressBar)findViewById(R.id.to_station_name_progress_bar);
        trainNameProgressBar = (ProgressBar)findViewById(R.id.search_train_name_progressBar);
        fromStationNameText = (AutoCompleteTextView) findViewById(R.id.from_station_name_text);
        toStationNameText = (AutoCompleteTextView)findViewById(R.id.to_station_name_text);
        trainNameOrNumberText = (AutoCompleteTextView)findViewById(R.id.train_name_or_number_text);

        ageGroupText = (EditText) findViewById(R.id.age_group_text);
        selectQuotaLabel = (TextView) findViewById(R.id.travel_quota_text);
        travelClassLabel = (TextView) findViewById(R.id.travel_class_label);
        selectQuotaLabel.setText(codeList[0]);

        fromProgressBar.setVisibility(View.INVISIBLE);
        toProgressBar.setVisibility(View.INVISIBLE);
        trainNameProgressBar.setVisibility(View.INVISIBLE);

        fromStationNameText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The keyboard is hidden only when this field lost focus and none of the other
                // three inputs took it. Moving between fields therefore keeps the keyboard up.
                if (!b && !toStationNameText.hasFocus() && !trainNameOrNumberText.hasFocus() && !ageGroupText.hasFocus()){
                    MyMiniLibrary.hideKeyboard(view,TrainFairActivity.this);
                }
                fromProgressBar.setVisibility(View.INVISIBLE);
            }
        });
        toStationNameText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b && !fromStationNameText.hasFocus() && !trainNameOrNumberText.hasFocus() && !ageGroupText.hasFocus()){
                    MyMiniLibrary.hideKeyboard(view,TrainFairActivity.this);
                }
                toProgressBar.setVisibility(View.INVISIBLE);
            }
        });
        trainNameOrNumberText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b && !toStationNameText.hasFocus() && !fromStationNameText.hasFocus() && !ageGroupText.hasFocus()){
                    MyMiniLibrary.hideKeyboard(view,TrainFairActivity.this);
                }
                // Storing the length on both gaining and losing focus means text typed before
                // leaving the field blocks lookups on return. Lookups resume only after the text
                // is cut below 6 characters or cleared.
                autoCompleteTextCount=trainNameOrNumberText.getText().length();
                trainNameProgressBar.setVisibility(View.INVISIBLE);
            }
        });
        ageGroupText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b && !trainNameOrNumberText.hasFocus() && !toStationNameText.hasFocus() && !fromStationNameText.hasFocus()){
                    MyMiniLibrary.hideKeyboard(view,TrainFairActivity.this);
                }
            }
        });

        fromStationNameText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // With a non-zero count, the watcher below skips the first lookup branch while the
                // picked text is longer than 2 characters.
                fromAutoCompleteTextCount = fromStationNameText.getText().length();
                // fromFirstWordLength is the length of the first word of the picked entry. For "NEW
                // DELHI (NDLS)" it is 3. Deleting back to that many characters re-enables lookups
                // for this field.
                fromFirstWordLength = fromStationNameText.getText().toString().split(" ")[0].length();
                fromProgressBar.setVisibility(View.INVISIBLE);
            }
        });
        toStationNameText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                toAutoCompleteTextCount = toStationNameText.getText().length();
                toFirstWordLength = toStationNameText.getText().toString().split(" ")[0].length();
                toProgressBar.setVisibility(View.INVISIBLE);
            }
        });
        trainNameOrNumberText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                autoCompleteTextCount = trainNameOrNumberText.getText().length();
                trainNameProgressBar.setVisibility(View.INVISIBLE);
            }
        });

        fromStationNameText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable et) {
                String searchText = et.toString();
                if (searchText.length() > 2){
                    key = 0;
                    // isPerformingCompletion is true while the view writes a picked entry, so the
                    // pick's own text change sends no lookup.
                    if(fromAutoCompleteTextCount==0 && !fromStationNameText.isPerformingCompletion()){
                        fromProgressBar.setVisibility(View.VISIBLE);
                        Global.JSON_TYPE = "stationList";
                        getStationName(searchText);
                    }
                }else{
                    fromProgressBar.setVisibility(View.INVISIBLE);
                }
                // After a pick, a lookup runs again once the text is no longer than its first
                // word, even though fromAutoCompleteTextCount is still non-zero.
                if(fromFirstWordLength >= fromStationNameText.getText().length()){
                    if(fromStationNameText.getText().length()!=0){
                        fromProgressBar.setVisibility(View.VISIBLE);
                        Global.JSON_TYPE = "stationList";
                        getStationName(searchText);
                    }
                }
                // Clearing the field resets both counters, so the next typing is treated as a
                // fresh search.
                if(searchText.equals("")){
                    fromAutoCompleteTextCount=0;
                    fromFirstWordLength=0;
                }
            }
        });
        toStationNameText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable et) {
                String searchText = et.toString();
                if (searchText.length() > 2){
                    // Setting key to 2 routes getStationName's local result and request code 4 to
                    // this field.
                    key = 2;
                    if(toAutoCompleteTextCount==0 && !toStationNameText.isPerformingCompletion()){
                        toProgressBar.setVisibility(View.VISIBLE);
                        Global.JSON_TYPE = "stationList";
                        getStationName(searchText);
                    }
                }else{
                    toProgressBar.setVisibility(View.INVISIBLE);
                }
                // Same re-lookup rule as the source field, using the first-word length stored when
                // a destination entry was picked.
                if(toFirstWordLength >= toStationNameText.getText().length()){
                    if(toStationNameText.getText().length()!=0){
                        toProgressBar.setVisibility(View.VISIBLE);
                        Global.JSON_TYPE = "stationList";
                        getStationName(searchText);
                    }
                }
                if(searchText.equals("")){
                    toAutoCompleteTextCount=0;
                    toFirstWordLength=0;
                }
            }
        });
        trainNameOrNumberText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence cs, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable et) {
                String searchText = et.toString();
                if (searchText.length() > 2){
                    // A first lookup runs once more than 2 characters are typed and no entry has
                    // been picked or left in the field.
                    if(autoCompleteTextCount==0 && !trainNameOrNumberText.isPerformingCompletion()){
                        trainNameProgressBar.setVisibility(View.VISIBLE);
                        Global.JSON_TYPE = "trainList";
                        getTrainNameList(searchText);
                    }
                }else{
                    trainNameProgressBar.setVisibility(View.INVISIBLE);
                }
                // After a pick, shortening the text below 6 characters runs lookups again. For
                // example, picking "RAJDHANI EXP (12301)" sets the count to 20, and deleting down
                // to "RAJDH" calls getTrainNameList.
                if(searchText.length() < 6){
                    if(searchText.length()!=0 && autoCompleteTextCount!=0){
                        trainNameProgressBar.setVisibility(View.VISIBLE);
                        Global.JSON_TYPE = "trainList";
                        getTrainNameList(searchText);
                    }
                }

                // A number of 6 or more digits gets a toast, and the progress bar that the first
                // branch may have just shown is hidden again.
                if(MyMiniLibrary.isValidInteger(searchText) && searchText.length() > 5){
                    Toast.makeText(TrainFairActivity.this, "Invalid Train Number!", Toast.LENGTH_SHORT).show();
                    trainNameProgressBar.setVisibility(View.INVISIBLE);
                }

                // The count is reset for an empty field or a number under 6 digits, so typing or
                // trimming a train number keeps producing lookups.
                if(searchText.equals("") || (MyMiniLibrary.isValidInteger(searchText) && searchText.length() < 6))
                    autoCompleteTextCount=0;
            }
        });
        travelClassLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder build = new AlertDialog.Builder(TrainFairActivity.this);

                // The dialog always opens with the first class checked, not the current label. OK
                // copies the checked entry into the label, and Cancel leaves it unchanged.
                build.setSingleChoiceItems(travelClass, 0, null);
                build.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                        int pos = ((AlertDialog)dialog).getListView().getCheckedItemPosition();
                        travelClassLabel.setText(travelClass[pos]);
                    }
                });
                build.setNegativeButton("Cancel", null);
                build.show();
            }
        });
        selectQuotaLabel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                AlertDialog.Builder build = new AlertDialog.Builder(TrainFairActivity.this);

                build.setSingleChoiceItems(codeList, 0, null);
                build.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                        int pos = ((AlertDialog)dialog).getListView().getCheckedItemPosition();
                        selectQuotaLabel.setText(codeList[pos]);
                        // The tag holds the bare code, for example "GN". It is set only after a
                        // dialog pick, so the initial label from initControls has no tag.
                        selectQuotaLabel.setTag(code_array[pos]);
                    }
                });
                build.setNegativeButton("Cancel", null);
                build.show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow acts like the back button.
        if(item.getItemId() == android.R.id.home)this.onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * One adapter field is shared by all three fields and replaced on every lookup and reply. Each
     * field keeps its own adapter once setAdapter is called.
     */
    ArrayAdapter adapter;

    /**
     * Builds an adapter from the local lookup and shows it on the field chosen by key, opening the
     * dropdown only when it has entries. Both station bars are then hidden.
     */
    private void getStationName(String searchText) {

        adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1,
                Station_TrainJSONParsing.loadFromJSON(this, searchText));

        if(key==0){
            fromStationNameText.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            if (!adapter.isEmpty())
                fromStationNameText.showDropDown();
        }
        else if(key==2){
            toStationNameText.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            if (!adapter.isEmpty())
                toStationNameText.showDropDown();
        }
        fromProgressBar.setVisibility(View.INVISIBLE);
        toProgressBar.setVisibility(View.INVISIBLE);

        // A network request is sent only when Global.JSON_TYPE reads "NO DATA" after the local
        // lookup. The bar of the asking field stays visible until onSuccess or onError hides it.
        if(Global.JSON_TYPE.equals("NO DATA")){
            if(key==0)fromProgressBar.setVisibility(View.VISIBLE);
            else if(key==2)toProgressBar.setVisibility(View.VISIBLE);
            // Request code 2 + key marks station lookups (2 from, 4 to) and 1 marks train lookups.
            // onSuccess branches on these values.
            RequestManager.getInstance()
                    .get(ApiKeys.URL_STATION_AUTO_COMPLETE+Uri.encode(searchText)+"/apikey/"+ApiKeys.API_KEY+"/",this,2+key);
        }
    }

    /**
     * Follows the same local-first pattern as getStationName for the train field, using request
     * code 1 and the train auto-complete URL.
     */
    private void getTrainNameList(String searchText) {

        adapter = new ArrayAdapter<>(this,android.R.layout.simple_list_item_1,
                Station_TrainJSONParsing.loadFromJSON(this, searchText));

        trainNameOrNumberText.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        if (!adapter.isEmpty())
            trainNameOrNumberText.showDropDown();

        trainNameProgressBar.setVisibility(View.INVISIBLE);

        if(Global.JSON_TYPE.equals("NO DATA")){
            trainNameProgressBar.setVisibility(View.VISIBLE);
            RequestManager.getInstance()
                    .get(ApiKeys.URL_TRAIN_AUTO_COMPLETE+Uri.encode(searchText)+"/apikey/"+ApiKeys.API_KEY+"/",this,1);
        }
    }

    @Override
    public void onRequest() {

    }

    @Override
    public void onSuccess(String response, Map<String, String> headers, String URL, int requestCode) {

        if(requestCode==2 || requestCode==4){
            try{
                stationNameList.clear();
                JSONArray station_array = new JSONObject(response).getJSONArray("stations");

                for(int i=0;i<station_array.length();i++){
                    String str = station_array.getJSONObject(i).getString("name")
                            + " (" +station_array.getJSONObject(i).getString("code")+")";
                    stationNameList.add(str);
                }

                adapter = new ArrayAdapter<>(TrainFairActivity.this,
                        android.R.layout.simple_list_item_1, stationNameList);

                // The reply goes to the field that asked, whichever field set key last.
                if(requestCode==4) {
                    toStationNameText.setAdapter(adapter);
                    toProgressBar.setVisibility(View.INVISIBLE);
                    adapter.notifyDataSetChanged();
                    if (!adapter.isEmpty())
                        toStationNameText.showDropDown();
                }else{
                    fromStationNameText.setAdapter(adapter);
                    fromProgressBar.setVisibility(View.INVISIBLE);
                    adapter.notifyDataSetChanged();
                    if (!adapter.isEmpty())
                        fromStationNameText.showDropDown();
                }
            }catch (Exception e){
                e.printStackTrace();
                fromProgressBar.setVisibility(View.INVISIBLE);
                toProgressBar.setVisibility(View.INVISIBLE);
            }
        }
        if(requestCode==1){
            try{
                trainNameList.clear();
                JSONArray train_array = new JSONObject(response).getJSONArray("trains");

                for(int i=0;i<train_array.length();i++){

                    JSONObject object = train_array.getJSONObject(i);
                    // get() rather than getString() is used for the number, so a numeric or a
                    // string value both turn into text when concatenated.
                    String str = object.getString("name") + " (" +object.get("number") +")";
                    trainNameList.add(str);
                }

                adapter = new ArrayAdapter<>(TrainFairActivity.this,android.R.layout.simple_list_item_1, trainNameList);
                trainNameOrNumberText.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                if (!adapter.isEmpty())
                    trainNameOrNumberText.showDropDown();

                trainNameProgressBar.setVisibility(View.INVISIBLE);
            }catch (Exception e){
                e.printStackTrace();
                trainNameProgressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onError(String error, String URL, int requestCode) {
        fromProgressBar.setVisibility(View.INVISIBLE);
        toProgressBar.setVisibility(View.INVISIBLE);
        trainNameProgressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Runs only when a network is available. Fields are checked in order: train, source,
     * destination, age, class, quota. The first failing field gets the error and focus, and
     * nothing is sent.
     */
    public void onSubmit(View view) {
        if(MyMiniLibrary.isNetworkAvailable(this)){

            String trainCode, trainName = "",
                    fromStation=fromStationNameText.getText().toString(),
                    toStation=toStationNameText.getText().toString(),
                    age=ageGroupText.getText().toString(),
                    trainClass=travelClassLabel.getText().toString(),
                    quota=selectQuotaLabel.getText().toString();
            trainCode = trainNameOrNumberText.getText().toString();

            if(trainCode.isEmpty()) {
                trainNameOrNumberText.setError("Please Select Valid Train Name or Number!");
                trainNameOrNumberText.requestFocus();
            }
            else if (fromStation.isEmpty() || fromStation.length()<2){
                fromStationNameText.setError("Please select valid source station!");
                fromStationNameText.requestFocus();
            }
            else if (toStation.isEmpty() || toStation.length()<2){
                toStationNameText.setError("Please select valid destination station!");
                toStationNameText.requestFocus();
            }
            else if (age.isEmpty()) {
                ageGroupText.setError("Select age!");
                ageGroupText.requestFocus();
            }
            else if (trainClass.isEmpty()) {
                travelClassLabel.setError("Select travel class!");
                travelClassLabel.requestFocus();
            }
            else if (quota.isEmpty()) {
                selectQuotaLabel.setError("Select travel quota!");
                selectQuotaLabel.requestFocus();
            }else{

                // If the text starts with a digit, the first token becomes the code and the second
                // the name. Otherwise the last token without parentheses is the code. For
                // "RAJDHANI EXP (12301)" the code is "12301", and removing it and "()" leaves the
                // name "RAJDHANI EXP " with its trailing space.
                if(trainCode.contains("(")){
                    String[] codeArray = trainCode.split(" ");
                    char ch = codeArray[0].charAt(0);
                    if(ch>='0' && ch<='9'){
                        trainCode = codeArray[0];
                        trainName = codeArray[1];
                    }else{
                        String str = codeArray[codeArray.length-1];
                        str = str.replace("(","");
                        str = str.replace(")","");
                        trainName = trainCode.replace(str,"").replace("()","");
                        trainCode = str;
                    }
                }
                // The code must be exactly 5 characters and not "00000". A typed 5-digit number
                // without parentheses passes as it is, while any other text puts the error back on
                // the train field.
                if(trainCode.length() == 5 && !trainCode.equals("00000")){
                    Intent intent = new Intent(TrainFairActivity.this,TrainFareDetailsActivity.class);

                    // A picked station like "NEW DELHI (NDLS)" sends "NDLS". Text without "(", or
                    // not ending with ")", is sent as typed.
                    if(!fromStation.contains("(") || !fromStation.endsWith(")"))intent.putExtra("from",fromStation);
                    else if(fromStation.contains("("))
                        intent.putExtra("from",fromStation.substring(fromStation.indexOf("(") + 1 ,fromStation.length() - 1));

                    if(!toStation.contains("(") || !toStation.endsWith(")"))intent.putExtra("to",toStation);
                    else if(toStation.contains("("))
                        intent.putExtra("to",toStation.substring(toStation.indexOf("(") + 1 ,toStation.length() - 1));

                    // Age, class and quota go out as the displayed text, so quota is sent as, for
                    // example, "GN (General Quota)" rather than the label's tag.
                    intent.putExtra("age",age);
                    intent.putExtra("pref",trainClass);
                    intent.putExtra("quota",quota);
                    intent.putExtra("code",trainCode);
                    intent.putExtra("name",trainName);

                    startActivity(intent);
                }else{
                    trainNameOrNumberText.setError("Please Select Valid Train Name or Number!");
                    trainNameOrNumberText.requestFocus();
                }
            }
        }else{
            utils.onShowErrorAlert(this,"Please Check Your Internet Connection!");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before child views see the touch and always passes the event on. It acts only when
        // an EditText outside android.webkit has focus and the touch is a move or a release.
        View v = getCurrentFocus();

        if ( v != null && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE) && v instanceof EditText && !v.getClass().getName().startsWith("android.webkit.")) {
            int scrcoords[] = new int[2];
            v.getLocationOnScreen(scrcoords);
            // Converts the raw screen point into the coordinates that getLeft and getTop use. For
            // a field with left 20 whose screen x is 100, a touch at raw x 90 gives 10, which is
            // less than 20, so it counts as outside.
            float x = ev.getRawX() + v.getLeft() - scrcoords[0];
            float y = ev.getRawY() + v.getTop() - scrcoords[1];

            // Hide the keyboard when the touch lands outside the focused field
            if (x < v.getLeft() || x > v.getRight() || y < v.getTop() || y > v.getBottom()){
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getApplicationWindowToken(), 0);
            }
        }
        return super.dispatchTouchEvent( ev );
    }
}

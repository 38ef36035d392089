/*
 * Lets the user pick a station through autocomplete and choose an hour window, then opens
 * TrainArrivalDetailsActivity with both. As the user types, afterTextChanged calls getStationName,
 * which fills suggestions from local JSON data. If the shared Global.JSON_TYPE flag reads "NO
 * DATA" afterwards, it sends a remote autocomplete request, and onSuccess swaps in the server's
 * list. The pick handler and the text watcher share firstWordLength and autoCompleteTextCount to
 * stop lookups after a pick and resume them on heavy edits. The progress bar shows while a lookup
 * runs and is hidden again on results, errors, picks and focus changes.
 */
package com.fenbetix.railindia.dashboard.train_arrival;

import android.annotation.TargetApi;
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.TextView;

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

public class TrainArrivalActivity extends AppCompatActivity implements RequestManager.RequestListener, View.OnClickListener {

    AutoCompleteTextView stationNameText;
    ProgressBar progressBar;
    /**
     * Reused across remote replies. onSuccess clears it before adding, so the adapter built on it
     * holds only the latest results.
     */
    ArrayList<String> stationNameList = new ArrayList<>();
    ArrayAdapter<String> adapter;
    /**
     * firstWordLength is the length of the first word of the last picked suggestion.
     * autoCompleteTextCount is the full text length at that pick, and 0 means nothing has been
     * picked.
     */
    int firstWordLength, autoCompleteTextCount;
    TextView arrivalHoursLabel;
    /**
     * Choices for the hour window. The label shows the first by default, and the label's text is
     * what submit sends.
     */
    String[] arrivalHours = {"2 hours", "4 hours"};

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setStatusBarColor(@ColorInt int statusBarColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (getWindow() == null) return;
            getWindow().setStatusBarColor(statusBarColor);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_arrival);

        setStatusBarColor(ContextCompat.getColor(this, R.color.dk_cyan));

        getSupportActionBar().setTitle("Train Arrival");
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.cyan_dk_shape));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initControls();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    void initControls() {
        // Both counters start at zero so that the first typed characters can trigger a lookup.
        firstWordLength = 0;
        autoCompleteTextCount = 0;

        stationNameText = (AutoCompleteTextView) findViewById(R.id.ar_station_name_text);
        progressBar = (ProgressBar) findViewById(R.id.ar_station_progressbar);
        arrivalHoursLabel = (TextView) findViewById(R.id.arrival_hours_label);
        arrivalHoursLabel.setOnClickListener(this);
        arrivalHoursLabel.setText(arrivalHours[0]);

        stationNameText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The keyboard is hidden only when focus leaves the field, while the progress bar
                // is hidden on every focus change.
                if (!hasFocus) {
                    MyMiniLibrary.hideKeyboard(v, TrainArrivalActivity.this);
                }
                progressBar.setVisibility(View.INVISIBLE);
            }
        });

        stationNameText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing focus makes the focus listener above hide the keyboard.
                stationNameText.clearFocus();
                // Example: picking "New Delhi (NDLS)" gives autoCompleteTextCount 16 and
                // firstWordLength 3 (from "New").
                autoCompleteTextCount = stationNameText.getText().length();
                String[] pickedWords = stationNameText.getText().toString().split(" ");

                firstWordLength = pickedWords[0].length();
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
        stationNameText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String source = s.toString();
                if (source.length() > 2) {
                    // Lookups need at least three characters. isPerformingCompletion is true while
                    // a picked suggestion is being written into the field. This guard stops that
                    // text from starting a search before onItemClick has set
                    // autoCompleteTextCount. After the pick, the nonzero count keeps this branch
                    // off until the field is emptied.
                    if (autoCompleteTextCount == 0 && !stationNameText.isPerformingCompletion()) {
                        progressBar.setVisibility(View.VISIBLE);
                        Global.JSON_TYPE = "stationList";
                        getStationName(source);
                    }
                } else {
                    // At two characters or fewer the spinner is hidden, but the old suggestions
                    // stay on the adapter.
                    progressBar.setVisibility(View.INVISIBLE);
                }
                // After a pick, lookups resume only when the text is cut to firstWordLength
                // characters or fewer but is not empty. For example, with firstWordLength 3,
                // editing down to "Ne" searches again.
                if (firstWordLength >= stationNameText.getText().length()) {
                    if (stationNameText.getText().length() != 0) {
                        progressBar.setVisibility(View.VISIBLE);
                        Global.JSON_TYPE = "stationList";
                        getStationName(source);
                    }
                }
                // Emptying the field resets both counters, so typing afterwards searches from
                // three characters again, as on first use.
                if (source.equals("")) {
                    autoCompleteTextCount = 0;
                    firstWordLength = 0;
                }
            }
        });
    }

    private void getStationName(String sourceStation) {
        // Suggestions come from Station_TrainJSONParsing.loadFromJSON for the typed text. A fresh
        // adapter is set on each call so the drop-down reflects only this query.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, Station_TrainJSONParsing.loadFromJSON(this, sourceStation));
        stationNameText.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        if (!adapter.isEmpty()) {
            // The drop-down is opened by hand because the adapter is replaced after typing. An
            // empty result shows nothing.
            stationNameText.showDropDown();
        }
        progressBar.setVisibility(View.INVISIBLE);
        // JSON_TYPE is set to "stationList" before each call. If it reads "NO DATA" after the
        // local load, the spinner returns and a remote request is sent with request code 1, which
        // onSuccess checks. The text is URL-encoded, so the space in "New Delhi" becomes %20.
        if (Global.JSON_TYPE.equals("NO DATA")) {
            progressBar.setVisibility(View.VISIBLE);
            RequestManager.getInstance().get(ApiKeys.URL_STATION_AUTO_COMPLETE + Uri.encode(sourceStation) + "/apikey/" + ApiKeys.API_KEY + "/", this, 1);
        }
    }

    @Override
    public void onSuccess(String response, Map<String, String> headers, String tag, int requestCode) {
        // Only request code 1, the station lookup, is handled. Replies with other codes are
        // ignored.
        if (requestCode == 1) {
            try {
                progressBar.setVisibility(View.INVISIBLE);
                stationNameList.clear();
                JSONArray jsonarray = new JSONObject(response).getJSONArray("stations");
                for (int i = 0; i < jsonarray.length(); i++) {
                    // Entries are "Name (CODE)". onSubmitArrival accepts only text of that shape,
                    // which in practice means a picked suggestion.
                    stationNameList.add(jsonarray.getJSONObject(i).getString("name") + " " + "(" + jsonarray.getJSONObject(i).getString("code") + ")");
                }
                // The remote results replace the adapter and are shown as the local ones are.
                adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, stationNameList);
                stationNameText.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                if (!adapter.isEmpty()) {
                    stationNameText.showDropDown();
                }
            } catch (Exception e) {
                // A malformed reply is only logged. The spinner is already hidden, and the adapter
                // keeps whatever it last held.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(String error, String tag, int requestCode) {
        // Failures only hide the spinner and leave the adapter as it was.
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onRequest() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.arrival_hours_label) {
            // The dialog always opens with the first choice checked, whatever the label shows. OK
            // copies the checked entry to the label, and Cancel leaves it unchanged.
            new AlertDialog.Builder(this)
                    .setSingleChoiceItems(arrivalHours, 0, null)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            // Because an item starts checked and single-choice selection never
                            // unchecks, this position is always a valid index into arrivalHours.
                            int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                            arrivalHoursLabel.setText(arrivalHours[selectedPosition]);
                        }
                    })
                    .setNegativeButton("Cancel", null)
                    .show();
        }
    }

    public void onSubmitArrival(View view) {
        if (MyMiniLibrary.isNetworkAvailable(this)) {
            String stationName = stationNameText.getText().toString();
            String arrivalHoursStr = arrivalHoursLabel.getText().toString();
            // Free text without "(", or not ending with ")", is rejected and focus returns to the
            // field.
            if (stationName.isEmpty() || !stationName.contains("(") || !stationName.endsWith(")")) {
                stationNameText.setError("Select valid station name");
                stationNameText.requestFocus(stationNameText.length());
            } else if (arrivalHoursStr.isEmpty()) {
                arrivalHoursLabel.setError("Select hours");
                arrivalHoursLabel.requestFocus(arrivalHoursLabel.length());
            } else {
                Intent intent = new Intent(this, TrainArrivalDetailsActivity.class);
                // The picked text, such as "New Delhi (NDLS)", and the label text, such as "4
                // hours", are passed unparsed as strings.
                intent.putExtra("station_name", stationName);
                intent.putExtra("arrival_hours", arrivalHoursStr);
                startActivity(intent);
            }
        } else {
            // Without a connection nothing is validated, and only this alert appears.
            utils.onShowErrorAlert(this, "Please Check Your Internet Connection!");
        }
    }
}

/*
 * Lets the user pick a source station, a destination station and a travel date, then opens
 * SearchResultActivity with the station codes. Each box has a text watcher that sets the static
 * key and calls getStationName, which fills that box's dropdown from a local lookup. When
 * Global.JSON_TYPE reads "NO DATA" after the lookup, it sends a server request, and onSuccess
 * fills the box named by the request type. The static pick counts and first-word lengths decide
 * when typing may trigger a new lookup. The chosen date reaches the next screen through
 * Global.COMMAN_DATE rather than the intent.
 */
package com.fenbetix.railindia.dashboard.between_station;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.manager.RequestManager;
import com.fenbetix.railindia.AppCommon.ApiKeys;
import com.fenbetix.railindia.R;
import com.fenbetix.railindia.library.MyMiniLibrary;
import com.fenbetix.railindia.library.Station_TrainJSONParsing;
import com.fenbetix.railindia.util.Global;
import com.fenbetix.railindia.util.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchTrainActivity extends AppCompatActivity implements RequestManager.RequestListener {

    TextView selectDateLabel;
    AutoCompleteTextView fromText, toText;
    ProgressBar fromProgressBar;
    ProgressBar toProgressBar;
    /**
     * These fields are static, so they outlive any one instance. key tells getStationName which
     * box a lookup belongs to, and so its request type: 0 for the from box, 2 for the to box. A
     * nonzero count means a suggestion was picked in that box. fromFirstWordLength and
     * toFirstWordLength hold the first word's length of that pick.
     */
    private static int fromAutoCompleteTextCount, toAutoCompleteTextCount, key, fromFirstWordLength, toFirstWordLength;
    /**
     * Replaced by a new adapter on every local lookup and every server reply, so the box always
     * shows the latest result set.
     */
    ArrayAdapter adapter;
    /**
     * Holds only the server suggestions, cleared and refilled in onSuccess; the adapter built
     * there wraps this same list.
     */
    ArrayList<String> stationNameList = new ArrayList<>();

    /**
     * Does nothing below Lollipop or when the activity has no window yet.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setStatusBarColor(@ColorInt int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (getWindow() == null) {
                return;
            }

            getWindow().setStatusBarColor(color);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_train);

        setStatusBarColor(ContextCompat.getColor(this, R.color.yellow));
        getSupportActionBar().setTitle(getString(R.string.search_trains));
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.yellow_shape));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Runs after the action bar is set up, so all listeners are attached only once the layout
        // exists.
        initControls();
    }

    public void initControls() {

        // The static state outlives earlier screens, so it is reset here; a leftover nonzero count
        // would stop the new screen's from box searching.
        fromAutoCompleteTextCount = 0;
        toAutoCompleteTextCount = 0;
        fromFirstWordLength = 0;
        toFirstWordLength = 0;

        fromText = (AutoCompleteTextView) findViewById(R.id.from_train_name_text);
        toText = (AutoCompleteTextView) findViewById(R.id.to_station_name_text);
        selectDateLabel = (TextView) findViewById(R.id.select_date_label);

        fromProgressBar = (ProgressBar) findViewById(R.id.from_station_progress_bar);
        toProgressBar = (ProgressBar) findViewById(R.id.to_station_progress_bar);

        // Uses the same dd-MM-yyyy pattern as showDatePicker, so the label has one format whether
        // it was set at start or by the picker.
        DateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        String currentDate = df.format(new Date());
        selectDateLabel.setText(currentDate);

        fromProgressBar.setVisibility(View.INVISIBLE);
        toProgressBar.setVisibility(View.INVISIBLE);

        fromText.requestFocus();
        // Pan mode is set only if the from box really took focus.
        if (fromText.hasFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }

        selectDateLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker();
            }
        });

        // The keyboard is hidden only when focus has left both boxes, so moving from one box to
        // the other keeps it open.
        fromText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus && !toText.hasFocus()) {
                    MyMiniLibrary.hideKeyboard(view, SearchTrainActivity.this);
                    fromProgressBar.setVisibility(View.INVISIBLE);
                }
            }
        });

        toText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus && !fromText.hasFocus()) {
                    MyMiniLibrary.hideKeyboard(view, SearchTrainActivity.this);
                    toProgressBar.setVisibility(View.INVISIBLE);
                }
            }
        });

        fromText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The text the pick itself puts in the box is skipped by the watcher below, which
                // checks isPerformingCompletion. A nonzero count stops later edits from searching.
                fromAutoCompleteTextCount = fromText.getText().length();
                fromProgressBar.setVisibility(View.INVISIBLE);

                // Remember the length of the first word of the chosen station
                fromFirstWordLength = fromText.getText().toString().split(" ")[0].length();
            }
        });

        toText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // Mirrors the from box's pick handling, with the to box's own count and first-word
                // length.
                toAutoCompleteTextCount = toText.getText().length();
                toProgressBar.setVisibility(View.INVISIBLE);

                toFirstWordLength = toText.getText().toString().split(" ")[0].length();
            }
        });

        fromText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                String enteredText = editable.toString();

                // Set before any call to getStationName, which reads key to choose the box and the
                // request type.
                key = 0;

                // A lookup needs at least three characters: "ND" only hides the bar, "NDL"
                // searches while no pick is recorded.
                if (enteredText.length() > 2) {
                    if (fromAutoCompleteTextCount == 0 && !fromText.isPerformingCompletion()) {
                        fromProgressBar.setVisibility(View.VISIBLE);
                        Global.JSON_TYPE = "stationList";
                        getStationName(enteredText);
                    }
                } else {
                    fromProgressBar.setVisibility(View.INVISIBLE);
                }

                // Text was cut back into the chosen station's first word: search again
                if (fromFirstWordLength >= fromText.getText().length()) {
                    // With nothing picked, fromFirstWordLength is 0, so only an empty box passes
                    // the check above. This guard skips a lookup on empty text.
                    if (fromText.getText().length() != 0) {
                        fromProgressBar.setVisibility(View.VISIBLE);
                        Global.JSON_TYPE = "stationList";
                        getStationName(enteredText);
                    }
                }

                // Emptying the box clears the pick, so the next typing searches again under the
                // three-character rule.
                if (enteredText.equals("")) {
                    fromAutoCompleteTextCount = 0;
                    fromFirstWordLength = 0;
                }
            }
        });

        toText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                String enteredText = editable.toString();
                // Works like the from watcher, but key 2 sends lookups and server replies to the
                // to box.
                key = 2;

                if (enteredText.length() > 2) {
                    if (toAutoCompleteTextCount == 0 && !toText.isPerformingCompletion()) {
                        toProgressBar.setVisibility(View.VISIBLE);
                        Global.JSON_TYPE = "stationList";
                        getStationName(enteredText);
                    }
                } else {
                    toProgressBar.setVisibility(View.INVISIBLE);
                }

                if (toFirstWordLength >= toText.getText().length()) {
                    if (toText.getText().length() != 0) {
                        toProgressBar.setVisibility(View.VISIBLE);
                        Global.JSON_TYPE = "stationList";
                        getStationName(enteredText);
                    }
                }

                if (enteredText.equals("")) {
                    toAutoCompleteTextCount = 0;
                    toFirstWordLength = 0;
                }
            }
        });
    }

    /**
     * Fills the box chosen by key from the local lookup and shows its dropdown. When the local
     * lookup gives "NO DATA", it requests server suggestions with request type 2 + key: 2 for the
     * from box, 4 for the to box.
     */
    private void getStationName(String enteredText) {

        // The local lookup, Station_TrainJSONParsing.loadFromJSON, runs on every call. Its list
        // backs a fresh adapter before any server fallback is tried.
        adapter = new ArrayAdapter<>(SearchTrainActivity.this, android.R.layout.simple_list_item_1, Station_TrainJSONParsing.loadFromJSON(this, enteredText));

        if (key == 0) {
            fromText.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            fromText.showDropDown();
        } else if (key == 2) {
            toText.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            toText.showDropDown();
        }

        // Both bars are hidden whichever box asked; only the asking box's bar is shown again if a
        // server request follows.
        fromProgressBar.setVisibility(View.INVISIBLE);
        toProgressBar.setVisibility(View.INVISIBLE);

        // Nothing found locally: ask the server for suggestions
        if (Global.JSON_TYPE.equals("NO DATA")) {
            if (key == 0) {
                fromProgressBar.setVisibility(View.VISIBLE);
            } else if (key == 2) {
                toProgressBar.setVisibility(View.VISIBLE);
            }

            // The typed text is URI-encoded so spaces and parentheses stay inside one path
            // segment. This activity receives the reply through onSuccess or onError.
            RequestManager.getInstance().get(ApiKeys.URL_STATION_AUTO_COMPLETE + Uri.encode(enteredText) + "/apikey/" + ApiKeys.API_KEY + "/", this, 2 + key);
        }
    }

    @Override
    public void onSuccess(String response, Map<String, String> headers, String flag, int type) {

        // Only types 2 and 4 are handled, which match the station requests in getStationName.
        if (type == 2 || type == 4) {
            try {
                // Cleared first so suggestions from an earlier reply are not mixed with this one.
                stationNameList.clear();
                JSONObject jsonObject = new JSONObject(response);
                JSONArray jsonArray = jsonObject.getJSONArray("stations");
                for (int i = 0; i < jsonArray.length(); i++) {
                    stationNameList.add(jsonArray.getJSONObject(i).getString("name") + " (" + jsonArray.getJSONObject(i).getString("code") + ")");
                }
                fromProgressBar.setVisibility(View.INVISIBLE);
                toProgressBar.setVisibility(View.INVISIBLE);
                adapter = new ArrayAdapter<>(SearchTrainActivity.this, android.R.layout.simple_list_item_1, stationNameList);

                // The type tells which box asked, whichever box the user is in now. Its dropdown
                // opens as it does for local results.
                if (type == 4) {
                    toText.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    toText.showDropDown();
                } else {
                    fromText.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    fromText.showDropDown();
                }

            } catch (Exception e) {
                e.printStackTrace();
                fromProgressBar.setVisibility(View.INVISIBLE);
                toProgressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onError(String error, String flag, int type) {
        fromProgressBar.setVisibility(View.INVISIBLE);
        toProgressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onRequest() {

    }

    /**
     * The up arrow in the action bar acts like the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void showDatePicker() {
        // A fresh calendar set to now, so the picker opens on today.
        final Calendar mCalendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(SearchTrainActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {

                mCalendar.set(Calendar.YEAR, year);
                mCalendar.set(Calendar.MONTH, monthOfYear);
                mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                selectDateLabel.setText(sdf.format(mCalendar.getTimeInMillis()));
            }
        }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DATE));

        // The dialog already holds today's date. Moving the calendar back one day before
        // setMinDate keeps today selectable while earlier days are blocked, and onDateSet sets
        // year, month and day again anyway.
        mCalendar.add(Calendar.DAY_OF_YEAR, -1);
        datePickerDialog.getDatePicker().setMinDate(mCalendar.getTimeInMillis());
        datePickerDialog.show();

    }

    /**
     * Checks the network first, then source, destination and date in that order; the first empty
     * one shows its error and nothing is started.
     */
    public void onSubmit(View view) {

        if (MyMiniLibrary.isNetworkAvailable(SearchTrainActivity.this)) {

            String sourceStation = fromText.getText().toString();
            String destinationStation = toText.getText().toString();
            String date = selectDateLabel.getText().toString();


            if (sourceStation.isEmpty()) {

                fromText.setError("Select source station!");
                fromText.requestFocus(fromText.length());

            } else if (destinationStation.isEmpty()) {

                toText.setError("Select destination station!");
                toText.requestFocus(toText.length());

            } else if (date.isEmpty()) {

                utils.onShowErrorAlert(SearchTrainActivity.this, "Select date");

            } else {
                Intent intent = new Intent(SearchTrainActivity.this, SearchResultActivity.class);

                if (sourceStation.contains("(") && sourceStation.endsWith(")")) {
                    // "New Delhi (NDLS)" gives "NDLS": the text from after "(" up to, but not
                    // including, the closing ")". Other text is passed on as typed.
                    intent.putExtra("from", sourceStation.substring(sourceStation.indexOf("(") + 1, sourceStation.length() - 1));
                } else {
                    intent.putExtra("from", sourceStation);
                }

                // Same code extraction as for the source station; text without a trailing ")" is
                // passed as typed.
                if (destinationStation.contains("(") && destinationStation.endsWith(")")) {
                    intent.putExtra("to", destinationStation.substring(destinationStation.indexOf("(") + 1, destinationStation.length() - 1));
                } else {
                    intent.putExtra("to", destinationStation);
                }

                // The date goes through the shared Global field, not as an intent extra.
                Global.COMMAN_DATE = date;

                startActivity(intent);
            }

        } else {
            utils.onShowErrorAlert(this, "Please Check Your Internet Connection!");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

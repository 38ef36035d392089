/*
 * Collects a train, source and destination stations, a travel date, a class and a quota, then
 * opens SeatAvalibilityDetail with those values as extras. The three text fields offer
 * suggestions. Each text watcher first builds a list through
 * Station_TrainJSONParsing.loadFromJSON. When Global.JSON_TYPE then reads "NO DATA", the watcher
 * sends a RequestManager request, and the reply reaches onSuccess tagged with request type 1
 * (train), 2 (source) or 4 (destination). The shared field key and the per-field pick counts
 * decide which field a station result fills and whether typing starts a new lookup. Quota, class
 * and date come from dialogs that write into their labels, and onSubmit reads every value back
 * from the views' text.
 */
package com.fenbetix.railindia.dashboard.seat_availability;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckSeatAvalActivity extends AppCompatActivity implements RequestManager.RequestListener {

    /**
     * Entries pair with code_des_array by index, so both arrays must keep the same length and
     * order. Each has 19 entries, and onCreate joins them position by position.
     */
    String[] code_array = {"GN", "LD", "HO", "DF", "PH", "FT", "DP", "TQ", "PT", "SS", "HP", "RE", "GNRS", "OS", "PQ", "RC", "RS", "YU", "LB"};
    String[] code_des_array = {"General Quota", "Ladies Quota", "Head quarters", "Defence Quota", "Parliament house Quota",
            "Foreign Tourist Quota", "Duty Pass Quota", "Tatkal Quota", "Premium Tatkal Quota", "Female(above 45 Year)/Senior Citizen",
            "Physically Handicapped Quota", "Railway Employee Staff", "General Quota Road Side", "Out Station", "Pooled Quota", "Reservation Against Cancellation",
            "Road Side", "Yuva", "Lower Berth"};
    /**
     * Whatever is picked here is sent as the "class" extra exactly as shown, description included,
     * for example "SL (Sleeper Class)".
     */
    String[] travelClass = {"1A (First class)", "2A (AC 2-tier sleeper)", "FC (First class)", "3A (AC 3 Tier)",
            "CC (AC Chair Car)", "SL (Sleeper Class)", "2S (Second Sitting)"};

    /**
     * Sized from code_array and filled in onCreate with labels such as "GN (General Quota)". It
     * backs the quota dialog, and its entries line up with code_array for the tag.
     */
    String[] codeList = new String[code_array.length];

    AutoCompleteTextView trainNameOrNumberText, fromStationNameText, toStationNameText;
    ProgressBar trainNameProgressBar, fromProgressBar, toProgressBar;
    TextView selectDateLabel, travelClassLabel, selectQuotaLabel;
    ArrayAdapter adapter;
    /**
     * Each count holds the field's text length at the last pick, or zero when nothing has been
     * picked since the field was emptied. fromFirstWordLength and toFirstWordLength hold the first
     * word's length of the picked station text.
     */
    private int autoCompleteTextCount, fromAutoCompleteTextCount, toAutoCompleteTextCount, fromFirstWordLength, toFirstWordLength;
    /**
     * trainNameList and stationNameList are cleared and refilled by onSuccess on every reply, and
     * each backs the adapter built from it.
     */
    ArrayList<String> trainNameList = new ArrayList<>();
    ArrayList<String> stationNameList = new ArrayList<>();
    int key;


    /**
     * The call takes effect only on Lollipop and later. On older releases it does nothing, and the
     * window is checked first so a missing window is skipped.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setStatusBarColor(@ColorInt int statusBarColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (getWindow() != null)
                getWindow().setStatusBarColor(statusBarColor);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_seat_aval);

        setStatusBarColor(ContextCompat.getColor(this, R.color.voilet));

        // Builds each label as code plus the description in parentheses. A shorter code_des_array
        // would throw here with an index out of range.
        for (int i = 0; i < code_array.length; i++) {
            String code_text = code_array[i] + " (" + code_des_array[i] + ")";
            codeList[i] = code_text;
        }

        getSupportActionBar().setTitle("Check Availability");
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.voilet_shape));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initControls();

        // When another screen marked the call as "seat", the three fields are filled from the
        // intent extras. The flag is then reset to "NULL" so a later open starts empty.
        if (Global.GLOBAL_CALLING.equals("seat")) {
            try {
                Intent i = getIntent();
                // setText runs the text watchers attached in initControls, which can show progress
                // bars and start lookups. The bars are hidden again just below, but a request that
                // was already sent still finishes in onSuccess and may open a dropdown.
                fromStationNameText.setText(i.getStringExtra("fromStation"));
                toStationNameText.setText(i.getStringExtra("toStation"));
                trainNameOrNumberText.setText(i.getStringExtra("trainInfo"));
                Global.GLOBAL_CALLING = "NULL";

                fromProgressBar.setVisibility(View.INVISIBLE);
                toProgressBar.setVisibility(View.INVISIBLE);
                trainNameProgressBar.setVisibility(View.INVISIBLE);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // For a fresh open the train field takes focus. The window switches to pan mode so the
            // keyboard does not resize the layout.
            trainNameOrNumberText.requestFocus();
            if (trainNameOrNumberText.hasFocus()) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            }
        }
    }


    /**
     * All pick counts start at zero. With a zero count, the first text longer than two characters
     * in any field triggers a lookup. The date label starts at today as dd-MM-yyyy and the quota
     * label at the first quota.
     */
    public void initControls() {

        autoCompleteTextCount = 0;
        fromAutoCompleteTextCount = 0;
        toAutoCompleteTextCount = 0;
        fromFirstWordLength = 0;
        toFirstWordLength = 0;

        trainNameOrNumberText = (AutoCompleteTextView) findViewById(R.id.seat_av_train_name_number_text);
        fromStationNameText = (AutoCompleteTextView) findViewById(R.id.from_station_name_text);
        toStationNameText = (AutoCompleteTextView) findViewById(R.id.to_station_name_text);
        fromProgressBar = (ProgressBar) findViewById(R.id.from_station_progressbar);
        toProgressBar = (ProgressBar) findViewById(R.id.to_station_progressbar);
        trainNameProgressBar = (ProgressBar) findViewById(R.id.train_name_progressbar);
        selectDateLabel = (TextView) findViewById(R.id.select_date_label);
        travelClassLabel = (TextView) findViewById(R.id.travel_class_label);
        selectQuotaLabel = (TextView) findViewById(R.id.travel_quota_text);


        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        String date = format.format(new Date());
        selectDateLabel.setText(date);
        selectQuotaLabel.setText(codeList[0]);

        fromProgressBar.setVisibility(View.INVISIBLE);
        toProgressBar.setVisibility(View.INVISIBLE);

        trainNameProgressBar.setVisibility(View.INVISIBLE);

        // The keyboard is hidden only when focus leaves this field and lands on none of the other
        // two. Moving between the three fields keeps it open.
        fromStationNameText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b && !toStationNameText.hasFocus() && !trainNameOrNumberText.hasFocus())
                    MyMiniLibrary.hideKeyboard(view, CheckSeatAvalActivity.this);
                fromProgressBar.setVisibility(View.INVISIBLE);
            }
        });

        toStationNameText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b && !fromStationNameText.hasFocus() && !trainNameOrNumberText.hasFocus())
                    MyMiniLibrary.hideKeyboard(view, CheckSeatAvalActivity.this);
                toProgressBar.setVisibility(View.INVISIBLE);
            }
        });

        trainNameOrNumberText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b && !toStationNameText.hasFocus() && !fromStationNameText.hasFocus())
                    MyMiniLibrary.hideKeyboard(view, CheckSeatAvalActivity.this);
                trainNameProgressBar.setVisibility(View.INVISIBLE);

                // Records the train text length on both focus gain and focus loss. A field that
                // already holds text then skips the long-text lookup until it is shortened below
                // six characters or cleared.
                autoCompleteTextCount = trainNameOrNumberText.getText().length();
            }
        });

        fromStationNameText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A pick records the full length and the first word's length. With the count
                // non-zero, further edits no longer query until the text is cut to the first word
                // or emptied.
                fromAutoCompleteTextCount = fromStationNameText.getText().length();

                String s = fromStationNameText.getText().toString();
                // For a pick such as "NAME CITY (XY)", parts[0] is "NAME", so the first-word
                // length becomes 4.
                String[] parts = s.split(" ");
                fromFirstWordLength = parts[0].length();
                fromProgressBar.setVisibility(View.INVISIBLE);
            }
        });
        toStationNameText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toAutoCompleteTextCount = toStationNameText.getText().length();

                String s = toStationNameText.getText().toString();
                String[] parts = s.split(" ");
                toFirstWordLength = parts[0].length();
                toProgressBar.setVisibility(View.INVISIBLE);
            }
        });

        trainNameOrNumberText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Unlike the station fields, the train pick stores only the total length. The
                // re-query rule in the watcher uses a fixed five-character limit instead.
                autoCompleteTextCount = trainNameOrNumberText.getText().length();
                trainNameProgressBar.setVisibility(View.INVISIBLE);
            }
        });

        fromStationNameText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String str = editable.toString();
                if (str.length() > 2) {
                    // key tells getStationName which field to fill: 0 is the source field, 2 the
                    // destination. A network reply goes to the field that sent the request.
                    key = 0;
                    // isPerformingCompletion is true while the field is being filled from a
                    // dropdown pick. This check stops the picked text itself from starting another
                    // lookup.
                    if (fromAutoCompleteTextCount == 0 && !fromStationNameText.isPerformingCompletion()) {
                        fromProgressBar.setVisibility(View.VISIBLE);
                        Global.JSON_TYPE = "stationList";
                        getStationName(str);
                    }
                } else {
                    fromProgressBar.setVisibility(View.INVISIBLE);
                }
                // Once a pick is recorded, the lookup runs again after the text is cut down to the
                // first word's length or shorter. With fromFirstWordLength = 3, deleting back to
                // "XYZ" re-queries.
                if (fromFirstWordLength >= fromStationNameText.getText().length() && fromStationNameText.getText().length() != 0) {
                    fromProgressBar.setVisibility(View.VISIBLE);
                    Global.JSON_TYPE = "stationList";
                    getStationName(str);
                }
                // Clearing the field resets both counters, so the next three characters typed
                // start a fresh lookup.
                if (str.equals("")) {
                    fromAutoCompleteTextCount = 0;
                    fromFirstWordLength = 0;
                }
            }
        });

        toStationNameText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String str = editable.toString();
                // Mirrors the source watcher with key 2 and the destination counters and progress
                // bar. A reply for this field arrives as request type 4.
                if (str.length() > 2) {
                    key = 2;
                    if (toAutoCompleteTextCount == 0 && !toStationNameText.isPerformingCompletion()) {
                        toProgressBar.setVisibility(View.VISIBLE);
                        Global.JSON_TYPE = "stationList";
                        getStationName(str);
                    }
                } else {
                    toProgressBar.setVisibility(View.INVISIBLE);
                }
                if (toFirstWordLength >= toStationNameText.getText().length() && toStationNameText.getText().length() != 0) {
                    toProgressBar.setVisibility(View.VISIBLE);
                    Global.JSON_TYPE = "stationList";
                    getStationName(str);
                }
                if (str.equals("")) {
                    toAutoCompleteTextCount = 0;
                    toFirstWordLength = 0;
                }

            }
        });

        trainNameOrNumberText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String str = editable.toString();
                if (str.length() > 2) {
                    // Queries only while no pick is recorded and the change does not come from a
                    // dropdown selection.
                    if (autoCompleteTextCount == 0 && !trainNameOrNumberText.isPerformingCompletion()) {
                        trainNameProgressBar.setVisibility(View.VISIBLE);
                        Global.JSON_TYPE = "trainList";
                        getTrainNameList(str);
                    }
                } else {
                    trainNameProgressBar.setVisibility(View.INVISIBLE);
                }
                // After a pick, cutting the text to between one and five characters re-queries.
                // For example, deleting a picked "ABC EXPRESS (12345)" back to "ABC E" sends "ABC
                // E".
                if (str.length() < 6 && str.length() != 0 && autoCompleteTextCount != 0) {
                    trainNameProgressBar.setVisibility(View.VISIBLE);
                    Global.JSON_TYPE = "trainList";
                    getTrainNameList(str);
                }

                // Six or more digits is rejected with a toast, since submit accepts only
                // five-character codes. The lookup in the first branch has already run by this
                // point, so this step hides only its bar.
                if (MyMiniLibrary.isValidInteger(str) && str.length() > 5) {
                    Toast.makeText(CheckSeatAvalActivity.this, "Invalid Train Number!", Toast.LENGTH_SHORT).show();
                    trainNameProgressBar.setVisibility(View.INVISIBLE);
                }
                // Empty text or a short all-digit number clears the recorded pick. Typing "123"
                // and then "1234" keeps sending lookups as the number grows.
                if (str.equals("") || (MyMiniLibrary.isValidInteger(str) && str.length() < 6)) {
                    autoCompleteTextCount = 0;
                }
            }
        });

        selectQuotaLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog always opens with the first quota checked, whatever the label shows.
                // OK therefore always finds a checked position of zero or more.
                new AlertDialog.Builder(CheckSeatAvalActivity.this)
                        .setSingleChoiceItems(codeList, 0, null)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                                selectQuotaLabel.setText(codeList[selectedPosition]);
                                // The tag keeps the bare code, such as "TQ". It is set only after
                                // a pick through this dialog, and onSubmit sends the label text,
                                // not the tag.
                                selectQuotaLabel.setTag(code_array[selectedPosition]);
                            }
                        })
                        .setNegativeButton("Cancel", null)
                        .show();
            }
        });

        travelClassLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(CheckSeatAvalActivity.this)
                        .setSingleChoiceItems(travelClass, 0, null)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                // Same pattern as the quota dialog: the first class is
                                // preselected, and only the label text changes.
                                int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                                travelClassLabel.setText(travelClass[selectedPosition]);
                            }
                        })
                        .setNegativeButton("Cancel", null)
                        .show();
            }
        });

        selectDateLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker();
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The dialog opens on today's date. Its callback writes the picked date into the date label in
     * the same dd-MM-yyyy form that initControls uses.
     */
    private void showDatePicker() {
        final Calendar cal = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                // By the time of the callback, cal has been moved back a day. Setting year, month
                // and day replaces those fields, so the label shows exactly the picked date.
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, monthOfYear);
                cal.set(Calendar.DATE, dayOfMonth);
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                selectDateLabel.setText(sdf.format(cal.getTimeInMillis()));
            }
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DATE));
        // The minimum is one day before now, which keeps today pickable and blocks earlier days.
        cal.add(Calendar.DAY_OF_YEAR, -1);
        datePickerDialog.getDatePicker().setMinDate(cal.getTimeInMillis());
        datePickerDialog.show();
    }

    /**
     * Results are built from loadFromJSON's list for the input text. Which field receives them
     * depends on the shared key, which the watchers set to 0 or 2 just before calling.
     */
    private void getStationName(String input) {
        adapter = new ArrayAdapter(this,
                android.R.layout.simple_list_item_1, Station_TrainJSONParsing.loadFromJSON(CheckSeatAvalActivity.this, input));

        if (key == 0) {
            fromStationNameText.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // The dropdown opens only when there is something to show. An empty list leaves it
            // closed instead of opening a blank popup.
            if (!adapter.isEmpty())
                fromStationNameText.showDropDown();
        } else if (key == 2) {
            toStationNameText.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            if (!adapter.isEmpty())
                toStationNameText.showDropDown();
        }

        // Both bars are hidden first, and the bar for the active field is shown again below only
        // if a network request is about to start.
        fromProgressBar.setVisibility(View.INVISIBLE);
        toProgressBar.setVisibility(View.INVISIBLE);

        // The network path runs only when Global.JSON_TYPE equals "NO DATA" after loadFromJSON
        // returns. The watchers set it to "stationList" just before the call, so the request fires
        // only if the value has changed in between. The input is URI-encoded into the URL path.
        if (Global.JSON_TYPE.equals("NO DATA")) {

            if (key == 0)
                fromProgressBar.setVisibility(View.VISIBLE);
            else if (key == 2)
                toProgressBar.setVisibility(View.VISIBLE);
            // Request type 2 + key means stations (2 source, 4 destination) and 1 means trains.
            // onSuccess branches on these same numbers.
            RequestManager.getInstance().get(ApiKeys.URL_STATION_AUTO_COMPLETE + Uri.encode(input) + "/apikey/" + ApiKeys.API_KEY + "/", this, 2 + key);
        }
    }

    /**
     * Same local-then-network flow as getStationName, but always for the train field, with request
     * type 1.
     */
    private void getTrainNameList(String input) {
        adapter = new ArrayAdapter(this,
                android.R.layout.simple_list_item_1, Station_TrainJSONParsing.loadFromJSON(CheckSeatAvalActivity.this, input));
        trainNameOrNumberText.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        if (!adapter.isEmpty()) {
            trainNameOrNumberText.showDropDown();
        }

        trainNameProgressBar.setVisibility(View.INVISIBLE);

        if (Global.JSON_TYPE.equals("NO DATA")) {
            trainNameProgressBar.setVisibility(View.VISIBLE);
            RequestManager.getInstance().get(ApiKeys.URL_TRAIN_AUTO_COMPLETE + Uri.encode(input) + "/apikey/" + ApiKeys.API_KEY + "/", this, 1);
        }
    }

    @Override
    public void onRequest() {

    }

    /**
     * Dispatches on the request type given when the request was made. 2 and 4 are station replies
     * for the source and destination fields, and 1 is a train reply. Any other type is ignored.
     */
    @Override
    public void onSuccess(String response, Map<String, String> header, String url, int requestType) {

        // Replies set the adapter and open the dropdown as for local results. A parse failure is
        // printed and the previous suggestions remain.
        if (requestType == 2 || requestType == 4) {
            try {
                toProgressBar.setVisibility(View.INVISIBLE);
                fromProgressBar.setVisibility(View.INVISIBLE);
                trainNameProgressBar.setVisibility(View.INVISIBLE);
                // The list is cleared before parsing, so a reply replaces earlier suggestions
                // instead of adding to them.
                stationNameList.clear();
                JSONArray jsonArray = new JSONObject(response).getJSONArray("stations");
                // Each station becomes "name (code)", for example "X" with code "Y" gives "X (Y)".
                // onSubmit later cuts out the part in parentheses as the code to send.
                for (int i = 0; i < jsonArray.length(); i++)
                    stationNameList.add(jsonArray.getJSONObject(i).getString("name") + " (" + jsonArray.getJSONObject(i).getString("code") + ")");
                adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, stationNameList);
                // Type 4 fills the destination field. Every other station type, meaning 2, fills
                // the source field.
                if (requestType == 4) {
                    toStationNameText.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    if (!adapter.isEmpty())
                        toStationNameText.showDropDown();
                } else {
                    fromStationNameText.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    if (!adapter.isEmpty())
                        fromStationNameText.showDropDown();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (requestType == 1) {
            try {
                trainNameProgressBar.setVisibility(View.INVISIBLE);
                trainNameList.clear();
                JSONArray jsonArray = new JSONObject(response).getJSONArray("trains");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Each train becomes "name (number)". This is the form onSubmit splits to
                    // separate the code from the name.
                    trainNameList.add(jsonObject.getString("name") + " (" + jsonObject.getString("number") + ")");
                }
                adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, trainNameList);
                trainNameOrNumberText.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                if (!adapter.isEmpty()) {
                    trainNameOrNumberText.showDropDown();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any failed request hides all three bars without a message. The field keeps its current
     * suggestions.
     */
    @Override
    public void onError(String error, String url, int requestType) {
        fromProgressBar.setVisibility(View.INVISIBLE);
        toProgressBar.setVisibility(View.INVISIBLE);
        trainNameProgressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Checks the network first, then each input in order. The first empty one gets an error and
     * focus, and the method stops there. Only when all are filled does it parse the train text and
     * validate the code.
     */
    public void onSubmit(View view) {

        if (MyMiniLibrary.isNetworkAvailable(this)) {

            String trainName = "";
            String src = fromStationNameText.getText().toString();
            String dest = toStationNameText.getText().toString();
            String date = selectDateLabel.getText().toString();
            String quota = selectQuotaLabel.getText().toString();

            String train = trainNameOrNumberText.getText().toString();
            String trainCode = train;
            String classType = travelClassLabel.getText().toString();

            if (train.isEmpty()) {
                trainNameOrNumberText.setError("Select valid train name");
                trainNameOrNumberText.requestFocus(trainNameOrNumberText.length());
            } else if (src.isEmpty()) {
                fromStationNameText.setError("Select valid source station");
                fromStationNameText.requestFocus(fromStationNameText.length());
            } else if (dest.isEmpty()) {
                toStationNameText.setError("Select valid destination station");
                toStationNameText.requestFocus(toStationNameText.length());
            } else if (date.isEmpty()) {
                selectDateLabel.setError("Select date");
            } else if (classType.isEmpty()) {
                travelClassLabel.setError("Select travel class");
                travelClassLabel.requestFocus();
            } else if (quota.isEmpty()) {
                selectQuotaLabel.setError("Select travel quota");
            } else {
                // Text without "(" is used whole as the code with an empty name, so a typed
                // "12345" passes the check below as is.
                if (train.contains("(")) {
                    String parts[] = train.split(" ");
                    char ch = parts[0].charAt(0);

                    // When the text starts with a digit, the first word is the code and only the
                    // second word becomes the name.
                    if (ch >= '0' && ch <= '9') {
                        trainCode = parts[0];
                        trainName = parts[1];
                    } else {
                        // For "ABC EXPRESS (12345)", the last word minus its parentheses gives
                        // "12345". Removing it and the leftover "()" leaves the name "ABC EXPRESS
                        // " with a trailing space.
                        trainCode = parts[parts.length - 1].replace("(", "").replace(")", "");
                        trainName = train.replace(trainCode, "").replace("()", "");
                    }

                }

                // Only a five-character code other than "00000" opens the detail screen. Anything
                // else shows an error alert.
                if (trainCode.length() == 5 && !trainCode.equals("00000")) {

                    Intent i = new Intent(CheckSeatAvalActivity.this, SeatAvalibilityDetail.class);

                    // A station sent as typed must either lack "(" or not end with ")". Only a
                    // "NAME (CODE)" shape has its code extracted.
                    if (!src.contains("(") || !src.endsWith(")"))
                        i.putExtra("from", src);
                    else if (src.contains("(")) {
                        // Takes everything after the first "(" up to the last character, so "XYZ
                        // (XY)" sends "XY". Text not ending in ")" is sent as typed above.
                        i.putExtra("from", src.substring(src.indexOf("(") + 1, src.length() - 1));
                    }
                    if (!dest.contains("(") || !dest.endsWith(")"))
                        i.putExtra("to", dest);
                    else if (dest.contains("(")) {
                        i.putExtra("to", dest.substring(dest.indexOf("(") + 1, dest.length() - 1));
                    }
                    // Class, date and quota go out as the full label text, such as "GN (General
                    // Quota)", not just the code.
                    i.putExtra("class", classType);
                    i.putExtra("date", date);
                    i.putExtra("quota", quota);
                    i.putExtra("code", trainCode);
                    i.putExtra("name", trainName);

                    startActivity(i);
                } else {
                    utils.onShowErrorAlert(this, "Please Select Valid Train Name or Number!");
                }
            }
        } else
            utils.onShowErrorAlert(this, "Please Check Your Internet Connection!");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Runs before any child view sees the touch. The event is always passed on at the end, so
     * closing the keyboard never swallows the touch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View view = getCurrentFocus();

        // Hide the keyboard when a touch ends or moves outside the focused text field
        if (view != null && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) && view instanceof EditText && !view.getClass().getName().startsWith("android.webkit.")) {
            int scrcoords[] = new int[2];
            view.getLocationOnScreen(scrcoords);
            // Converts the screen position into the focused view's parent coordinates so it can be
            // compared with getLeft and getTop. For a view at screen x 100 with left 20, a touch
            // at raw x 50 gives 50 + 20 - 100 = -30, which is left of 20 and so outside.
            float x = event.getRawX() + view.getLeft() - scrcoords[0];
            float y = event.getRawY() + view.getTop() - scrcoords[1];

            // Outside the field's bounds, the keyboard is hidden using the window's token. Focus
            // stays on the field.
            if (x < view.getLeft() || x > view.getRight() || y < view.getTop() || y > view.getBottom())
                ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow((this.getWindow().getDecorView().getApplicationWindowToken()), 0);
        }
        return super.dispatchTouchEvent(event);
    }
}

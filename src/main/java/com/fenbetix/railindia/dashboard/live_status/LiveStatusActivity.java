/*
 * A screen for looking up a train's live running status. The user types a train number or name,
 * picks a journey date and submits. Each text change goes through afterTextChanged to
 * getTrainNameList, which loads suggestions from local JSON and falls back to a remote
 * autocomplete request; onSuccess then fills the dropdown. Submitting parses the five-digit
 * number, records it in the SQLite table recent_search_trains under ACTIVITY_TYPE, and starts
 * RunningStatusOfTrain. The recent-search menu toggles an animated swipe list read from that
 * table. The static fields link these listeners, and initControls resets them on every create.
 */
package com.fenbetix.railindia.dashboard.live_status;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.manager.RequestManager;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.fenbetix.railindia.AppCommon.ApiKeys;
import com.fenbetix.railindia.DataBaseController.DatabaseHandler;
import com.fenbetix.railindia.R;
import com.fenbetix.railindia.adator.RecentSearchAdapter;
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

public class LiveStatusActivity extends AppCompatActivity implements TextWatcher, RequestManager.RequestListener {

    /**
     * Written into the activity_type column and used in every query and delete, so this screen
     * reads and removes only its own rows.
     */
    private static final String ACTIVITY_TYPE = "com/fenbetix/railindia/dashboard/live_status";
    /**
     * Static flags shared by the listeners. doubleClick is 1 while the recent list is open and 0
     * otherwise. autoCompleteTextCount is the text length just after a pick, or 0 while the user
     * types freely.
     */
    public static int doubleClick, autoCompleteTextCount;
    /**
     * Set by getRecentTrainSearch: false when no rows were found, which makes the menu handler
     * show a toast instead of opening the list.
     */
    public static boolean recentSearchFlag;
    /**
     * Holds the rows shown in the recent list, in display order. The swipe-delete and click
     * handlers use list positions as indexes into it, so it must stay in step with mAdapter.
     */
    private static ArrayList<String> searchDataArrayList;
    ArrayAdapter adapter;
    public View upperHalfView, centerView;
    Button liveButton;
    ProgressBar progressBar;
    public TextView selectDateLabel;
    String searchText;
    ListView trainListView;
    AutoCompleteTextView trainNameText;
    private RecentSearchAdapter mAdapter;
    private SwipeMenuListView mListView;
    /**
     * Reused by each onSuccess call, which clears it before refilling, so the dropdown holds only
     * the latest response.
     */
    ArrayList<String> trainNameList = new ArrayList<>();
    AdView mAdView;

    /**
     * The argument is a resolved colour value, as onCreate passes the result of
     * ContextCompat.getColor. On versions below Lollipop, or with no window, nothing changes.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setStatusBarColor(@ColorInt int colorResId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getWindow() != null) {
            getWindow().setStatusBarColor(colorResId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_status);

        setStatusBarColor(ContextCompat.getColor(this, R.color.green));
        getSupportActionBar().setTitle(getString(R.string.live_status));
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.green_shape));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Ad Initialize
        mAdView = (AdView) findViewById(R.id.ad_view);
        AdRequest request = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .setRequestAgent("android_studio:ad_template").build();
        mAdView.loadAd(request);

        initControls();

        // When another screen has set GLOBAL_CALLING to "live", the field is filled from the
        // "trainInfo" extra. The flag is then reset so that a later plain launch does not reuse
        // it.
        if (Global.GLOBAL_CALLING.equals("live")) {
            Intent intent = getIntent();
            trainNameText.setText(intent.getStringExtra("trainInfo"));
            Global.GLOBAL_CALLING = "NULL";
            // setText above runs afterTextChanged, which may have shown the progress bar; this
            // hides it again.
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            // On a normal launch the field takes focus, and the window resizes so that the
            // keyboard does not cover the form.
            trainNameText.requestFocus();
            if (trainNameText.hasFocus()) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }
    }

    public void initControls() {
        // These are static, so they would keep values from an earlier instance if they were not
        // reset here, before any listener can read them.
        doubleClick = 0;
        recentSearchFlag = true;
        autoCompleteTextCount = 0;
        upperHalfView = findViewById(R.id.transperent_gray_view);
        centerView = findViewById(R.id.center_view);
        trainListView = (ListView) findViewById(R.id.recent_search_list_view);
        trainNameText = (AutoCompleteTextView) findViewById(R.id.train_name_text);
        selectDateLabel = (TextView) findViewById(R.id.date_button);
        liveButton = (Button) findViewById(R.id.submit_live_button);
        progressBar = (ProgressBar) findViewById(R.id.ProgressBar_searchTrainName);
        progressBar.setVisibility(View.INVISIBLE);
        //Set Current date in date button
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        // This uses the same dd-MM-yyyy pattern as showDatePicker, so the label always holds one
        // format; submit passes that text on as "doj".
        String date = dateFormat.format(new Date());
        selectDateLabel.setText(date);

        // Autocomplete text view listener
        trainNameText.addTextChangedListener(this);
        trainNameText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                trainNameText.clearFocus();
                // Recording the picked text's length makes afterTextChanged skip its first lookup
                // branch until the text is cleared or cut back to a short number.
                autoCompleteTextCount = trainNameText.getText().length();
                progressBar.setVisibility(View.INVISIBLE);
            }
        });

        trainNameText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus hides the keyboard and closes the recent-search panel.
                if (!hasFocus) {
                    MyMiniLibrary.hideKeyboard(v, LiveStatusActivity.this);
                    LiveStatusActivity.this.hideListViewsItems();
                }
            }
        });

        // trigger DatePicker dialog to select date
        selectDateLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        trainListView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    LiveStatusActivity.this.hideListViewsItems();
                }
            }
        });

        // Pressing Done on the keyboard submits the form through the same path as the live button.
        selectDateLabel.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submit(liveButton);
                    handled = true;
                }
                return handled;
            }
        });
    }

    public void submit(View v) {
        // The network is checked first, so with no connection only the alert is shown and nothing
        // is parsed or saved.
        if (MyMiniLibrary.isNetworkAvailable(LiveStatusActivity.this)) {
            String name = "", value = "";
            String str = trainNameText.getText().toString();
            String doj = selectDateLabel.getText().toString();

            if (str.isEmpty()) {
                trainNameText.setError("Please Enter Train Number or Name");
                trainNameText.requestFocus(trainNameText.length());
            } else {
                // Accepts both suggestion formats: "12345 (MAIL EXP)" gives value 12345 and name
                // "MAIL EXP"; "MAIL EXP (12345)", as built in onSuccess, gives the same pair. Only
                // the first two words of the name are kept; a one-word name is kept alone.
                if (str.contains("(")) {
                    String splitText[] = str.split(" ");
                    char istr = splitText[0].charAt(0);
                    if (istr >= '0' && istr <= '9') {
                        value = splitText[0];
                        name = splitText.length > 2 ? splitText[1] + " " + splitText[2] : splitText[1];
                        name = name.replace("(", "").replace(")", "");
                    } else {
                        value = splitText[splitText.length - 1];
                        value = value.replace("(", "").replace(")", "");
                        name = splitText.length > 2 ? splitText[0] + " " + splitText[1] : splitText[0];
                    }
                } else {
                    value = str;
                }

                // Only a five-character value other than "00000" is accepted. For example, "12345
                // (MAIL EXP)" passes, while plain text such as "MAIL EXP" has no bracket, becomes
                // the value as typed, has length 8 and is rejected.
                if (value.length() == 5 && !value.equals("00000")) {
                    // The search is saved before the date is checked, so a valid train is recorded
                    // even when the date label is empty.
                    putLiveData(value, name);
                    if (doj.isEmpty()) {
                        selectDateLabel.setError("Please Select Date of Journey");
                    } else {
                        Intent intent = new Intent(LiveStatusActivity.this, RunningStatusOfTrain.class);
                        intent.putExtra("code", value);
                        // The full field text is passed as the name, brackets included, while
                        // "code" carries only the parsed number.
                        intent.putExtra("trainName", str);
                        intent.putExtra("doj", doj);
                        startActivity(intent);
                    }
                } else {
                    trainNameText.setError("Please Select Valid Train Name or Number!");
                    trainNameText.requestFocus(trainNameText.length());
                }
            }
        } else {
            utils.onShowErrorAlert(LiveStatusActivity.this, "Please Check Your Internet Connection!");
        }
    }

    //Function for recent Search Column Insertion
    public void putLiveData(String trainNumber, String trainName) {
        // Each call opens its own handler and closes the database at the end.
        DatabaseHandler databaseHandler = new DatabaseHandler(this, "Rail_India_DB.db");
        SQLiteDatabase sqLiteDatabase = databaseHandler.getWritableDatabase();
        // ACTIVITY_TYPE is stored as activity_type, so this screen only reads and deletes
        // its own rows in the shared recent_search_trains table.
        String[] selectArguments = {ACTIVITY_TYPE, trainNumber};
        Cursor cursor = sqLiteDatabase.query("recent_search_trains", null, "activity_type = ? AND train_number = ?  ", selectArguments, null, null, null);
        // Removing any earlier row first means a repeated search leaves a single fresh row for the
        // train. getAllRecentData orders rows by id_train descending.
        if (cursor.getCount() != 0) {
            sqLiteDatabase.delete("recent_search_trains", "train_number = ? AND activity_type = ?", new String[]{trainNumber, ACTIVITY_TYPE});
        }
        cursor.close();
        ContentValues contentValues = new ContentValues();
        contentValues.put("train_number", trainNumber);
        contentValues.put("train_name", trainName);
        contentValues.put("activity_type", ACTIVITY_TYPE);
        sqLiteDatabase.insert("recent_search_trains", null, contentValues);
        sqLiteDatabase.close();
    }


    // Get Recent Train search list from Recent Train Table in Database
    public void getRecentTrainSearch() {
        // This refills the static searchDataArrayList. An empty result only clears
        // recentSearchFlag, and no list setup happens.
        getAllRecentData();
        if (searchDataArrayList.isEmpty()) {
            recentSearchFlag = false;
        } else {
            // This is the same view as trainListView, since both come from
            // R.id.recent_search_list_view. A new adapter and new listeners are attached on every
            // call.
            mListView = (SwipeMenuListView) findViewById(R.id.recent_search_list_view);
            mAdapter = new RecentSearchAdapter(searchDataArrayList, LiveStatusActivity.this);
            mListView.setAdapter(mAdapter);
            SwipeMenuCreator creator = new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {
                    SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                    deleteItem.setBackground(new ColorDrawable(Color.WHITE));
                    deleteItem.setWidth(utils.dpToPx(LiveStatusActivity.this, 90));
                    deleteItem.setIcon(R.drawable.ic_delete);
                    menu.addMenuItem(deleteItem);
                }
            };
            mListView.setMenuCreator(creator);
            mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                    // Rows read back from the table put the first column before the bracket, so
                    // the first word is taken as the train number, matching the number-first
                    // format.
                    String trainNumber = searchDataArrayList.get(position);

                    if (trainNumber.contains("(")) {
                        String splitTrainNumber[] = searchDataArrayList.get(position).split(" ");
                        trainNumber = splitTrainNumber[0];
                    }

                    DatabaseHandler databaseHandler = new DatabaseHandler(LiveStatusActivity.this, "Rail_India_DB.db");
                    final SQLiteDatabase sqLiteDatabase = databaseHandler.getWritableDatabase();

                    // Delete recent train item from database
                    sqLiteDatabase.delete("recent_search_trains", "train_number = ? AND activity_type = ?", new String[]{trainNumber, ACTIVITY_TYPE});

                    sqLiteDatabase.close();
                    // The row is removed from the in-memory list as well as the table, so later
                    // positions still match what the adapter shows.
                    searchDataArrayList.remove(position);
                    mAdapter.notifyDataSetChanged();
                    Toast.makeText(LiveStatusActivity.this, "Item Deleted", Toast.LENGTH_SHORT).show();
                    return false;
                }
            });

            mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    Toast.makeText(getApplicationContext(), "Swipe to Right to Delete Items!", Toast.LENGTH_SHORT).show();
                    return false;
                }
            });


            // Tapping a row copies its text into the field and closes the panel. Because
            // autoCompleteTextCount is not changed here, afterTextChanged treats the new text like
            // typed text.
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    trainNameText.setText(searchDataArrayList.get(position));
                    progressBar.setVisibility(View.INVISIBLE);
                    hideListViewsItems();
                }
            });

            //To show dynamic handle of recent search adapter
            mAdapter.addListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter's inner view reports its row through getPositionForView, which
                    // then indexes into searchDataArrayList.
                    int position = mListView.getPositionForView(v);

                    trainNameText.setText(searchDataArrayList.get(position));
                    progressBar.setVisibility(View.INVISIBLE);
                    hideListViewsItems();
                    trainNameText.requestFocus();
                    // The length is stored after setText has already run afterTextChanged, so it
                    // only affects later edits, sending them to the short-text branch.
                    autoCompleteTextCount = trainNameText.getText().toString().length();
                }
            });

            recentSearchFlag = true;
        }
    }

    //To get Data from database Recent Trains Table
    public ArrayList<String> getAllRecentData() {
        // Each call replaces the shared list rather than appending to it, so rows are not
        // duplicated.
        searchDataArrayList = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = null;
        try {
            DatabaseHandler databaseHandler = new DatabaseHandler(LiveStatusActivity.this, "Rail_India_DB.db");
            sqLiteDatabase = databaseHandler.getReadableDatabase();
            String[] selectArgs = {ACTIVITY_TYPE};
            // Columns are read by index because the projection is null. Newest rows come first
            // through the descending id_train order.
            Cursor cursor = sqLiteDatabase.query("recent_search_trains", null, "activity_type = ?", selectArgs, null, null, "id_train DESC");

            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                // When column 2 is non-empty, a row becomes "col1 (col2)"; otherwise it is column
                // 1 alone. For example, "12345" and "MAIL EXP" give "12345 (MAIL EXP)".
                if (!cursor.getString(2).equals("")) {
                    searchDataArrayList.add(cursor.getString(1) + " (" + cursor.getString(2) + ")");
                } else {
                    searchDataArrayList.add(cursor.getString(1));
                }
            }
            cursor.close();
        } catch (Exception errorMsg) {
            // Any failure while reading is shown as a toast and the list keeps whatever rows were
            // added so far. The finally block still closes the database.
            Toast.makeText(this, "errorMsg = " + errorMsg, Toast.LENGTH_SHORT).show();
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
        return searchDataArrayList;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_recent, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Clearing focus runs the field's focus listener. If the field had focus, that listener
        // hides the panel and resets doubleClick before the checks below.
        trainNameText.clearFocus();
        // doubleClick works as a toggle. At 0 the list loads and opens and the value becomes 1; a
        // second tap while it is 1 closes the list.
        if (item.getItemId() == R.id.recent_search && doubleClick == 0) {
            getRecentTrainSearch();
            if (recentSearchFlag) {
                showListViewsItems();
                trainListView.requestFocus();
                doubleClick = 1;
            } else {
                Toast.makeText(LiveStatusActivity.this, "No train found!", Toast.LENGTH_LONG).show();
            }
        } else if (item.getItemId() == R.id.recent_search) {
            hideListViewsItems();
            doubleClick = 0;
        }
        return super.onOptionsItemSelected(item);
    }

    public void hideListViewsItems() {
        // Resetting here means a panel closed by focus loss or a row tap opens again on the next
        // menu tap.
        doubleClick = 0;
        centerView.setVisibility(View.GONE);
        Animation hide = AnimationUtils.loadAnimation(getBaseContext(), R.anim.bottom_down);
        View list_view = findViewById(R.id.list_items);
        list_view.startAnimation(hide);
        list_view.setVisibility(View.GONE);
        upperHalfView.setVisibility(View.GONE);
    }

    public void showListViewsItems() {
        centerView.setVisibility(View.VISIBLE);
        Animation showUp = AnimationUtils.loadAnimation(getBaseContext(), R.anim.bottom_up);
        View list_view = findViewById(R.id.list_items);
        list_view.startAnimation(showUp);
        list_view.setVisibility(View.VISIBLE);

        // The gray overlay appears 275 ms after the list starts sliding up. The Handler posts to
        // the thread it was created on, here the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                upperHalfView.setVisibility(View.VISIBLE);
            }
        }, 275);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        searchText = s.toString();
        // Fewer than three characters never start a lookup and hide the progress bar.
        if (searchText.length() > 2) {
            // autoCompleteTextCount is 0 while the user types freely and holds the text length
            // after a suggestion is picked, so picked text does not trigger a new lookup on every
            // change; the text a pick puts in is skipped through isPerformingCompletion.
            if (autoCompleteTextCount == 0 && !trainNameText.isPerformingCompletion()) {
                progressBar.setVisibility(View.VISIBLE);
                Global.JSON_TYPE = "trainList";
                getTrainNameList(searchText);
            }
        } else {
            progressBar.setVisibility(View.INVISIBLE);
        }
        //To Check Changes in text length
        if (searchText.length() < 6 && searchText.length() != 0 && autoCompleteTextCount != 0) {
            progressBar.setVisibility(View.VISIBLE);
            Global.JSON_TYPE = "trainList";
            getTrainNameList(searchText);
        }
        // Six or more digits cannot be a train number, because submit only accepts five
        // characters.
        if (MyMiniLibrary.isValidInteger(searchText) && searchText.length() > 5) {
            Toast.makeText(this, "Invalid Train Number!", Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.INVISIBLE);
        }

        // An empty field, or a number of up to five digits, returns to free-typing mode, so the
        // next change goes through the first branch.
        if (searchText.equals("") || (MyMiniLibrary.isValidInteger(searchText) && searchText.length() < 6)) {
            autoCompleteTextCount = 0;
        }
    }

    private void getTrainNameList(String searchValue) {
        // Callers set Global.JSON_TYPE to "trainList" just before this call, so a value of "NO
        // DATA" afterwards can only come from this load. That value is what triggers the remote
        // request below.
        ArrayList list = Station_TrainJSONParsing.loadFromJSON(this, searchValue);
        adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, list);
        trainNameText.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        if (!adapter.isEmpty()) {
            trainNameText.showDropDown();
        }
        progressBar.setVisibility(View.INVISIBLE);
        // The remote URL is the autocomplete base, the URI-encoded search text, then the API key.
        // Request code 1 is the only code onSuccess handles.
        if (Global.JSON_TYPE.equals("NO DATA")) {
            progressBar.setVisibility(View.VISIBLE);
            RequestManager.getInstance().get(ApiKeys.URL_TRAIN_AUTO_COMPLETE + Uri.encode(searchValue) + "/apikey/" + ApiKeys.API_KEY + "/", this, 1);
        }
        // Resetting the shared flag keeps a stale "NO DATA" from starting a request on a later
        // call.
        Global.JSON_TYPE = "NULL";
    }

    @Override
    public void onRequest() {

    }

    @Override
    public void onSuccess(String response, Map<String, String> headers, String url, int requestCode) {
        // Each entry becomes "name (number)", the name-first format that submit also parses. The
        // whole dropdown adapter is replaced with these results.
        if (requestCode == 1) {
            try {
                trainNameList.clear();
                JSONObject jsonObject = new JSONObject(response);
                JSONArray jsonArray = jsonObject.getJSONArray("trains");

                //Array list creating
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject json = jsonArray.getJSONObject(i);
                    trainNameList.add(json.getString("name") + " (" + json.get("number") + ")");
                }

                progressBar.setVisibility(View.INVISIBLE);
                adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, trainNameList);
                trainNameText.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                if (!adapter.isEmpty()) {
                    trainNameText.showDropDown();
                }
            } catch (Exception e) {
                e.printStackTrace();
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onError(String error, String url, int requestCode) {
        // A failed request leaves the current suggestions unchanged.
        progressBar.setVisibility(View.INVISIBLE);
    }

    // To Open DatePicker Popup and set date in date button
    private void showDatePicker() {
        // The dialog opens on today, because its initial fields are read before cal is shifted
        // below.
        final Calendar cal = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, monthOfYear);
                cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                SimpleDateFormat sdfString = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);

                selectDateLabel.setText(sdfString.format(cal.getTimeInMillis()));
            }
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        // Adding one day and then subtracting two limits the picker to a three-day window: if
        // today is day D, the latest allowed date is D+1 and the earliest is D-1.
        cal.add(Calendar.DAY_OF_YEAR, 1);
        datePickerDialog.getDatePicker().setMaxDate(cal.getTimeInMillis());
        // The listener sets year, month and day on this same cal, which overwrites these shifts,
        // and the time of day is kept.
        cal.add(Calendar.DAY_OF_YEAR, -2);
        datePickerDialog.getDatePicker().setMinDate(cal.getTimeInMillis());
        datePickerDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View view = getCurrentFocus();
        // Only ACTION_UP and ACTION_MOVE are checked, and only while a non-WebView EditText has
        // focus.
        if (view != null && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) && view instanceof EditText && !view.getClass().getName().startsWith("android.webkit.")) {
            int scrcoords[] = new int[2];
            view.getLocationOnScreen(scrcoords);
            // This converts the screen touch into the view's parent coordinates. For example, with
            // the view's left at 20, its screen x at 100 and a touch at raw x 50, x is 50 + 20 -
            // 100 = -30, which is below 20 and so outside.
            float x = event.getRawX() + view.getLeft() - scrcoords[0];
            float y = event.getRawY() + view.getTop() - scrcoords[1];
            // A touch outside the focused field's bounds hides the keyboard. The event is still
            // passed on to super in every case.
            if (x < view.getLeft() || x > view.getRight() || y < view.getTop() || y > view.getBottom())
                ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow((this.getWindow().getDecorView().getApplicationWindowToken()), 0);
        }
        return super.dispatchTouchEvent(event);
    }
}

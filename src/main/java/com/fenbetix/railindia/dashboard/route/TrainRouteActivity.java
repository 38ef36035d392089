/*
 * Lets the user pick a train by typing a number or name, then opens that train's route screen.
 * Typing feeds afterTextChanged, which fills the drop-down from a local lookup. When that lookup
 * leaves Global.JSON_TYPE at "NO DATA", it also sends an online auto-complete request, whose reply
 * arrives in onSuccess. Submitting, pressing Done or tapping a recent entry runs getRoute, which
 * turns the text into a train code and name, stores them in recent_search_trains under activity
 * type "train_route" and starts TrainRouteDetailsActivity with the code. The recent-search menu
 * item toggles a sliding panel built from that table, and the static autoCompleteTextCount and
 * doubleClick fields carry state between these handlers.
 */
package com.fenbetix.railindia.dashboard.route;

import android.annotation.TargetApi;
import android.content.ContentValues;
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
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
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

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrainRouteActivity extends AppCompatActivity implements RequestManager.RequestListener, TextWatcher {
    ListView trainListView;
    ProgressBar progressBar;
    AutoCompleteTextView trainNameText;
    Button submitButton;
    ArrayAdapter adapter;
    ArrayList<String> trainNameList = new ArrayList<>();
    /**
     * Length of text last filled in by a pick from the drop-down or the recent list; 0 means the
     * text was typed. afterTextChanged uses it to choose which lookup branch runs.
     */
    private static int autoCompleteTextCount;
    /**
     * Panel toggle for the recent-search menu item: 0 while the panel is closed, 1 after it was
     * opened, so the next tap closes it.
     */
    private static int doubleClick;
    TextView headerTextView;
    public View upperHalfView;
    public View listItemsView;
    public View centerView;

    /**
     * Recent entries as shown, either "number (name)" or a bare value. getAllRecentData rebuilds
     * it, and the click and delete handlers index it by list position.
     */
    private static ArrayList<String> searchDataArrayList;
    /**
     * Set by getRecentTrainSearch: false when no train_route rows were read, so the menu handler
     * shows a toast instead of opening the panel.
     */
    public static boolean recentSearchFlag;
    private RecentSearchAdapter mAdapter;
    private SwipeMenuListView mListView;
    AdView mAdView;


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setStatusBarColor(@ColorInt int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getWindow() != null) {
            getWindow().setStatusBarColor(color);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_route);
        setStatusBarColor(ContextCompat.getColor(this, R.color.dk_gray));

        getSupportActionBar().setTitle("Train Route");
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.dk_grey_shape));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mAdView = (AdView) findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .setRequestAgent("android_studio:ad_template").build();
        mAdView.loadAd(adRequest);

        initControls();
    }

    /**
     * Resets the static state first, because static fields keep values left by an earlier instance
     * of this screen.
     */
    public void initControls() {
        doubleClick = 0;
        recentSearchFlag = true;
        autoCompleteTextCount = 0;
        listItemsView = findViewById(R.id.list_items);
        headerTextView = (TextView) findViewById(R.id.list_header_textview);
        upperHalfView = findViewById(R.id.transperent_gray_view);
        centerView = findViewById(R.id.center_view);
        trainListView = (ListView) findViewById(R.id.recent_search_list_view);
        submitButton = (Button) findViewById(R.id.submit_button);
        progressBar = (ProgressBar) findViewById(R.id.ProgressBar_searchTrainName);

        trainNameText = (AutoCompleteTextView) findViewById(R.id.train_name_text);
        trainNameText.requestFocus();
        // Pan mode keeps the focused field visible above the soft keyboard instead of resizing the
        // layout.
        if (trainNameText.hasFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }

        progressBar.setVisibility(View.INVISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            headerTextView.setBackgroundColor(getColor(R.color.dk_gray));
        } else {
            headerTextView.setBackgroundColor(ContextCompat.getColor(this, R.color.dk_gray));
        }

        trainNameText.addTextChangedListener(this);

        trainNameText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                progressBar.setVisibility(View.INVISIBLE);
                trainNameText.clearFocus();
                // A non-zero count marks the text as picked. E.g. "ABC EXP (12345)" stores 15,
                // which stops afterTextChanged from starting another lookup for the completed
                // text.
                autoCompleteTextCount = trainNameText.getText().length();
            }
        });

        trainNameText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    MyMiniLibrary.hideKeyboard(v, TrainRouteActivity.this);
                }
            }
        });

        // When the recent list loses focus the panel closes, and that also resets doubleClick.
        trainListView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideListViewsItems();
                }
            }
        });

        trainNameText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Done on the keyboard submits just like the button; other actions are left to
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    getRoute(submitButton);
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable enteredText) {
        String searchText = enteredText.toString();

        // Three or more characters start a local lookup, unless the text came from a pick (count
        // non-zero) or the field is inserting a drop-down choice itself. E.g. typing "123" with
        // count 0 looks up "123".
        if (searchText.length() > 2) {
            if (autoCompleteTextCount == 0 && !trainNameText.isPerformingCompletion()) {
                progressBar.setVisibility(View.VISIBLE);
                Global.JSON_TYPE = "trainList";
                getTrainNameList(searchText);
            }
        } else {
            progressBar.setVisibility(View.INVISIBLE);
        }

        // After a pick, cutting the text below six characters (but not to empty) looks it up
        // again. This branch and the one above never both run, because they need opposite count
        // values.
        if (searchText.length() < 6 && searchText.length() != 0 && autoCompleteTextCount != 0) {
            progressBar.setVisibility(View.VISIBLE);
            Global.JSON_TYPE = "trainList";
            getTrainNameList(searchText);
        }

        // Text that isValidInteger accepts and that is six or more characters long gets the toast,
        // and the spinner is hidden even if a lookup was just started above.
        if (MyMiniLibrary.isValidInteger(searchText) && searchText.length() > 5) {
            Toast.makeText(this, "Invalid Train Number!", Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.INVISIBLE);
        }

        // Clearing the field, or cutting a numeric entry below six characters, marks the text as
        // typed again, so later edits go through the first branch.
        if (searchText.equals("") || (MyMiniLibrary.isValidInteger(searchText) && searchText.length() < 6)) {
            autoCompleteTextCount = 0;
        }
    }

    /**
     * Builds a fresh adapter from the local lookup on every call and opens the drop-down at once.
     * Callers set Global.JSON_TYPE to "trainList" just before this, so the check below sees "NO
     * DATA" only if loadFromJSON changed it during this call.
     */
    private void getTrainNameList(String searchedString) {
        adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, Station_TrainJSONParsing.loadFromJSON(this, searchedString));
        trainNameText.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        trainNameText.showDropDown();
        progressBar.setVisibility(View.INVISIBLE);
        // Nothing found locally: fall back to the online auto-complete service
        if (Global.JSON_TYPE.equals("NO DATA")) {
            progressBar.setVisibility(View.VISIBLE);
            // Request code 1 sends the reply to the first branch of onSuccess. The search text is
            // URI-encoded, so spaces and slashes stay inside one path segment.
            RequestManager.getInstance().get(ApiKeys.URL_TRAIN_AUTO_COMPLETE + Uri.encode(searchedString) + "/apikey/" + ApiKeys.API_KEY + "/", this, 1);
        }
    }

    @Override
    public void onError(final String error, final String url, final int requestCode) {
        // A failed lookup only hides the spinner; the drop-down keeps whatever the local lookup
        // showed.
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onSuccess(final String response, final Map<String, String> headers, final String url, final int requestCode) {
        if (requestCode == 1) {
            try {
                progressBar.setVisibility(View.INVISIBLE);
                // The shared list is cleared before filling, so entries from an earlier reply
                // don't linger. A parse error stops before the adapter is replaced.
                trainNameList.clear();
                JSONObject jsonObject = new JSONObject(response);
                JSONArray trainListJsonArray = jsonObject.getJSONArray("trains");
                for (int i = 0; i < trainListJsonArray.length(); i++) {
                    JSONObject currentTrain = trainListJsonArray.getJSONObject(i);
                    // E.g. name "ABC EXP" and number 12345 give "ABC EXP (12345)". getRoute reads
                    // the code of this name-first form from the last word.
                    String currentTrainName = currentTrain.getString("name") + " (" + currentTrain.get("number") + ")";
                    trainNameList.add(currentTrainName);
                }
                adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, trainNameList);
                trainNameText.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                trainNameText.showDropDown();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequest() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_recent, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // The first tap (doubleClick 0) loads the recent list and opens the panel if it has
        // entries; a tap while it is open closes it. The home item also passes through here but
        // matches neither branch.
        if (item.getItemId() == R.id.recent_search && doubleClick == 0) {
            getRecentTrainSearch();
            if (recentSearchFlag) {
                showListViewsItems();
                // Giving the list focus lets its focus listener close the panel once the user
                // moves elsewhere.
                trainListView.requestFocus();
                doubleClick = 1;
            } else {
                Toast.makeText(this, "No train found!", Toast.LENGTH_LONG).show();
            }
        } else if (item.getItemId() == R.id.recent_search) {
            hideListViewsItems();
            doubleClick = 0;
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Rereads the table on every call and rewires the adapter and all listeners onto the newly
     * built list.
     */
    public void getRecentTrainSearch() {
        getAllRecentData();
        if (searchDataArrayList.isEmpty()) {
            recentSearchFlag = false;
        } else {
            // This is the same view as trainListView, looked up again as a SwipeMenuListView to
            // reach the swipe-menu calls.
            mListView = (SwipeMenuListView) findViewById(R.id.recent_search_list_view);

            mAdapter = new RecentSearchAdapter(searchDataArrayList, this);
            mListView.setAdapter(mAdapter);

            SwipeMenuCreator creator = new SwipeMenuCreator() {

                @Override
                public void create(SwipeMenu menu) {
                    SwipeMenuItem deleteItem = new SwipeMenuItem(
                            getApplicationContext());
                    deleteItem.setBackground(new ColorDrawable(Color.WHITE));
                    deleteItem.setWidth(utils.dpToPx(TrainRouteActivity.this, 90));
                    deleteItem.setIcon(R.drawable.ic_delete);
                    menu.addMenuItem(deleteItem);
                }
            };
            mListView.setMenuCreator(creator);

            mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {

                    // E.g. "12345 (ABC EXP)" deletes train_number "12345", while a bare entry is
                    // used whole. The row leaves the table first, then the list, and then the
                    // adapter redraws.
                    String data = searchDataArrayList.get(position);
                    String Delete_id = data;
                    // Entries look like "number (name)"; the number is the first word
                    if (data.contains("(")) {
                        String[] sep = searchDataArrayList.get(position).split(" ");
                        Delete_id = sep[0];
                    }
                    DatabaseHandler databaseHandler = new DatabaseHandler(TrainRouteActivity.this, "Rail_India_DB.db");
                    SQLiteDatabase db = databaseHandler.getWritableDatabase();
                    db.delete("recent_search_trains", "train_number = ? AND activity_type = ?", new String[]{Delete_id, "train_route"});
                    db.close();
                    searchDataArrayList.remove(position);
                    mAdapter.notifyDataSetChanged();
                    Toast.makeText(TrainRouteActivity.this, "Item Deleted", Toast.LENGTH_SHORT).show();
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
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // setText fires afterTextChanged while the count still holds its old value,
                    // which can start a lookup and show the spinner. Setting the count afterwards
                    // and hiding the spinner here clears that.
                    trainNameText.setText(searchDataArrayList.get(position));
                    autoCompleteTextCount = trainNameText.getText().toString().length();
                    getRoute(submitButton);
                    progressBar.setVisibility(View.INVISIBLE);
                    hideListViewsItems();
                }
            });

            mAdapter.addListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping this inner view only fills the field, without submitting; the row
                    // position comes from the tapped view.
                    int index = mListView.getPositionForView(v);
                    trainNameText.setText(searchDataArrayList.get(index));
                    autoCompleteTextCount = trainNameText.getText().toString().length();
                    progressBar.setVisibility(View.INVISIBLE);
                    hideListViewsItems();
                }
            });
            recentSearchFlag = true;
        }
    }

    public ArrayList<String> getAllRecentData() {
        // Reads train_route rows in descending id_train order. Column 2 is added in brackets when
        // it is non-empty, so a row without it shows as the bare column-1 value. An error shows a
        // toast, and the list is returned with the rows read so far.
        searchDataArrayList = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            DatabaseHandler databaseHandler = new DatabaseHandler(this, "Rail_India_DB.db");
            db = databaseHandler.getReadableDatabase();
            Cursor cursor = db.query("recent_search_trains", null, "activity_type = ?",
                    new String[]{"train_route"}, null, null, "id_train DESC");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                if (!cursor.getString(2).equals("")) {
                    searchDataArrayList.add(cursor.getString(1) + " (" + cursor.getString(2) + ")");
                } else {
                    searchDataArrayList.add(cursor.getString(1));
                }
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(this, "errorMsg = " + e, Toast.LENGTH_SHORT).show();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return searchDataArrayList;

    }

    public void hideListViewsItems() {
        doubleClick = 0;
        // The slide-down starts before the views are hidden. Resetting doubleClick keeps the menu
        // toggle in step however the panel was closed.
        Animation slide_down = AnimationUtils.loadAnimation(getBaseContext(), R.anim.bottom_down);
        listItemsView.startAnimation(slide_down);
        listItemsView.setVisibility(View.GONE);
        upperHalfView.setVisibility(View.GONE);
        centerView.setVisibility(View.GONE);
    }

    public void showListViewsItems() {
        centerView.setVisibility(View.VISIBLE);
        Animation slide_up = AnimationUtils.loadAnimation(getBaseContext(), R.anim.bottom_up);
        listItemsView.startAnimation(slide_up);
        listItemsView.setVisibility(View.VISIBLE);
        // The dimmed upper view appears 275 ms after the panel starts sliding up.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                upperHalfView.setVisibility(View.VISIBLE);
            }
        }, 275);
    }

    /**
     * Accepts a bare code or a "number (name)" or "name (number)" entry. "12345 (ABC EXP)" splits
     * into "12345", "(ABC", "EXP)" and gives code "12345" and name "ABC EXP". "ABC EXP (12345)"
     * takes the last word as the code and the first two words as the name. Only two name words are
     * kept either way; a one-word name is kept alone.
     */
    public void getRoute(View view) {
        // Without a network nothing is submitted, even for a valid code, because the next screen
        // loads the route online.
        if (MyMiniLibrary.isNetworkAvailable(this)) {
            String trainName = "";
            String trainCode = trainNameText.getText().toString();
            if (trainCode.isEmpty()) {
                utils.onShowErrorAlert(this, "Please Enter Train Number or Name");
                trainNameText.requestFocus(trainNameText.getText().length());
                return;
            } else if (trainCode.contains("(")) {
                // Input is either "number (name)" or "name (number)"
                String[] sep = trainCode.split(" ");
                // Only the first character decides the form, so a name that starts with a digit is
                // read as number-first.
                char c = sep[0].charAt(0);
                if (c >= '0' && c <= '9') {
                    trainCode = sep[0];
                    trainName = sep.length > 2 ? sep[1] + " " + sep[2] : sep[1];
                    trainName = trainName.replace("(", "").replace(")", "");
                } else {
                    trainCode = sep[sep.length - 1];
                    trainCode = trainCode.replace("(", "").replace(")", "");
                    trainName = sep.length > 2 ? sep[0] + " " + sep[1] : sep[0];
                }
            }
            // Only a five-character code other than "00000" passes. The entry is saved to the
            // recent list before the details screen opens, so it shows there even if that screen
            // fails.
            if (trainCode.length() == 5 && !trainCode.equals("00000")) {
                putRouteData(trainCode, trainName);
                Intent routeIntent = new Intent(this, TrainRouteDetailsActivity.class);
                routeIntent.putExtra("code", trainCode);
                startActivity(routeIntent);
            } else {
                utils.onShowErrorAlert(this, "Please Select Valid Train Name or Number!");
                trainNameText.requestFocus(trainNameText.getText().length());
                return;
            }
        } else {
            utils.onShowErrorAlert(this, "Please Check Your Internet Connection!");
        }
    }

    /**
     * Removes any earlier train_route row for this number and then inserts a new one, so each
     * number is listed once and carries the latest name passed in (empty when only a number was
     * typed).
     */
    public void putRouteData(String trainno, String trainname) {
        DatabaseHandler databaseHandler = new DatabaseHandler(this, "Rail_India_DB.db");
        SQLiteDatabase db = databaseHandler.getWritableDatabase();
        Cursor cursor = db.query("recent_search_trains", null, "activity_type = ? AND train_number = ?  ",
                new String[]{"train_route", trainno}, null, null, null);
        if (cursor.getCount() != 0) {
            db.delete("recent_search_trains", "train_number = ? AND activity_type = ?", new String[]{trainno, "train_route"});
        }
        cursor.close();
        ContentValues values = new ContentValues();
        values.put("train_number", trainno);
        values.put("train_name", trainname);
        values.put("activity_type", "train_route");
        db.insert("recent_search_trains", null, values);
        db.close();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}

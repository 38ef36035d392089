/*
 * Screen where the user enters a PNR number, which is checked, saved to the local SQLite table
 * recent_search_pnr and passed to PNRDetailsActivity. A toolbar menu item toggles a sliding panel
 * of earlier searches read back from that table. In the panel, a row can be tapped to search
 * again, swiped to delete, or its adapter button used to copy the number into the input. The
 * static fields doubleClick and recentSearchFlag carry state between the menu handler, the panel
 * show and hide methods and the list loader. initControls must run before any handler, because
 * every handler uses the views it looks up.
 */
package com.fenbetix.railindia.dashboard.pnr_status;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.fenbetix.railindia.DataBaseController.DatabaseHandler;
import com.fenbetix.railindia.R;
import com.fenbetix.railindia.adator.RecentSearchAdapter;
import com.fenbetix.railindia.library.MyMiniLibrary;
import com.fenbetix.railindia.util.utils;

import java.util.ArrayList;

public class PNRStatusActivity extends AppCompatActivity {

    AutoCompleteTextView pnrNumberText;
    String pnrNumber;
    Button pnrButton;
    TextView headerTextView;
    ListView PNRListView;
    View upperHalfView,centerView,listItemsView;
    AdView mAdView;
    private SwipeMenuListView mListView;
    private RecentSearchAdapter mAdapter;
    /**
     * Rebuilt by getAllRecentData each time the panel opens; its indexes match the adapter rows,
     * so the click, swipe and button handlers index into it directly.
     */
    private static ArrayList<String> searchDataArrayList;
    /**
     * Set to false by getRecentPNRSearch when the table is empty and true otherwise;
     * onOptionsItemSelected reads it to choose between showing the panel and a toast.
     */
    public static boolean recentSearchFlag;
    /**
     * 0 while the panel is hidden and 1 while shown, which turns the recent-search menu item into
     * a toggle.
     */
    private static int doubleClick;
    /**
     * Reset in initControls and set to the length of a number copied in from the recent list.
     */
    private static int autoCompleteTextCount;

    /**
     * Window.setStatusBarColor exists only from API 21, so older devices skip the call.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setStatusBarColor(@ColorInt int statusBarColor) {
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) && (getWindow() != null)) {
            getWindow().setStatusBarColor(statusBarColor);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pnrstatus);

        setStatusBarColor(ContextCompat.getColor(this, R.color.red));
        getSupportActionBar().setTitle("PNR Status");
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.red_shape));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mAdView = findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").setRequestAgent("android_studio:ad_template").build();
        mAdView.loadAd(adRequest);

        // Runs after setContentView, because it looks up views in that layout.
        initControls();

    }

    public void initControls() {
        // These fields are static and outlive an activity instance, so each new screen starts from
        // a hidden panel.
        doubleClick = 0;
        recentSearchFlag = true;
        autoCompleteTextCount = 0;
        listItemsView = findViewById(R.id.list_items);
        headerTextView = findViewById(R.id.list_header_textview);
        pnrButton = findViewById(R.id.submit_pnr_button);
        // Context.getColor(int) exists from API 23; ContextCompat gives the same color on older
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            headerTextView.setBackgroundColor(getColor(R.color.red));
        } else {
            headerTextView.setBackgroundColor(ContextCompat.getColor(this,R.color.red));
        }
        PNRListView = findViewById(R.id.recent_search_list_view);
        upperHalfView = findViewById(R.id.transperent_gray_view);
        centerView = findViewById(R.id.center_view);
        pnrNumberText = findViewById(R.id.pnr_number_text);

        // Pan mode is set only if the field actually took focus, so the soft keyboard slides the
        // window instead of covering the input.
        pnrNumberText.requestFocus();
        if (pnrNumberText.hasFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        pnrNumberText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Also fires when onOptionsItemSelected calls clearFocus, so opening the menu
                // hides the keyboard.
                if (!hasFocus) {
                    MyMiniLibrary.hideKeyboard(view, PNRStatusActivity.this);
                }
            }
        });

        pnrNumberText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Done key follows the same path as the submit button; returning
                // true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    getstatus(pnrButton);
                    return true;
                }
                return false;
            }
        });
        PNRListView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // showListViewsItems is paired with a requestFocus on this list, so moving focus
                // away closes the panel.
                if (!hasFocus) {
                    hideListViewsItems();
                }
            }
        });

    }

    public void hideListViewsItems() {
        // Resetting here keeps the toggle in step when the panel closes through focus loss or a
        // row tap rather than the menu item.
        doubleClick = 0;
        Animation slideDown = AnimationUtils.loadAnimation(getBaseContext(), R.anim.bottom_down);
        listItemsView.startAnimation(slideDown);
        listItemsView.setVisibility(View.GONE);
        upperHalfView.setVisibility(View.GONE);
        centerView.setVisibility(View.GONE);

    }

    public void showListViewsItems() {
        // The list slides up at once, but the gray overlay appears only after a 275 ms delay from
        // the start of the slide.
        centerView.setVisibility(View.VISIBLE);
        Animation slideUp = AnimationUtils.loadAnimation(getBaseContext(), R.anim.bottom_up);
        listItemsView.startAnimation(slideUp);
        listItemsView.setVisibility(View.VISIBLE);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                upperHalfView.setVisibility(View.VISIBLE);
            }
        }, 275);
    }

    public void getstatus(View view) {
        // Without a connection nothing is checked or saved; only the alert is shown.
        if (MyMiniLibrary.isNetworkAvailable(this)) {
            pnrNumber = pnrNumberText.getText().toString();
            if (pnrNumber.isEmpty()) {
                utils.onShowErrorAlert(PNRStatusActivity.this, "Enter PNR number");
            } else if (pnrNumber.length() < 10) {
                utils.onShowErrorAlert(PNRStatusActivity.this, "Enter Valid (10-Digit) PNR number");
            } else {
                SQLiteDatabase myDataBase = new DatabaseHandler(PNRStatusActivity.this, "Rail_India_DB.db").getWritableDatabase();
                // Removing any earlier row for this number before inserting keeps one row per
                // number, so repeated searches add no duplicates to the recent list.
                Cursor recentSearchCursor = myDataBase.query("recent_search_pnr", null, "pnr_number = ?", new String[]{pnrNumber}, null, null, null);
                if (recentSearchCursor.getCount() != 0) {
                    myDataBase.delete("recent_search_pnr", "pnr_number = ?", new String[]{pnrNumber});
                }

                recentSearchCursor.close();

                ContentValues values = new ContentValues();
                values.put("pnr_number", pnrNumber);
                myDataBase.insert("recent_search_pnr", null, values);
                // The database is closed before the details screen starts; the number reaches it
                // only through the "pnr" extra.
                myDataBase.close();

                Intent intent = new Intent(PNRStatusActivity.this, PNRDetailsActivity.class);
                intent.putExtra("pnr", pnrNumber);
                MyMiniLibrary.hideKeyboard(pnrButton, this);
                startActivity(intent);
            }
        } else {
            utils.onShowErrorAlert(PNRStatusActivity.this, "Please Check Your Internet Connection!");
        }
    }



    public void getRecentPNRSearch() {
        getAllRecentData();
        // On an empty table the list view keeps its old adapter and handlers; the caller shows a
        // toast instead of the panel.
        if (searchDataArrayList.isEmpty()) {
            recentSearchFlag = false;
        } else {
            mListView = findViewById(R.id.recent_search_list_view);
            // A fresh adapter over the newly loaded list is set on every opening.
            mAdapter = new RecentSearchAdapter(searchDataArrayList, PNRStatusActivity.this);
            mListView.setAdapter(mAdapter);

            SwipeMenuCreator creator = new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {
                    SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                    deleteItem.setBackground(new ColorDrawable(Color.WHITE));
                    // dp2px converts the 90 dp swipe width to pixels; at density 2.0 that is 180
                    // px.
                    deleteItem.setWidth(dp2px(90));
                    deleteItem.setIcon(R.drawable.ic_delete);
                    menu.addMenuItem(deleteItem);
                }
            };
            mListView.setMenuCreator(creator);

            mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                    // The same position drives the database delete and the list removal, so the
                    // table and the visible rows stay in step.
                    String pnrNumberSet = searchDataArrayList.get(position);
                    SQLiteDatabase myDataBase = new DatabaseHandler(PNRStatusActivity.this, "Rail_India_DB.db").getWritableDatabase();
                    myDataBase.delete("recent_search_pnr", "pnr_number = ? ", new String[]{pnrNumberSet});
                    myDataBase.close();
                    searchDataArrayList.remove(position);
                    mAdapter.notifyDataSetChanged();
                    Toast.makeText(PNRStatusActivity.this, "Item Deleted", Toast.LENGTH_SHORT).show();

                    return false;
                }
            });

            mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Toast.makeText(getApplicationContext(), "Swipe to Right to Delete Items!", Toast.LENGTH_SHORT).show();
                    // Only a hint is shown; returning false leaves the long press unconsumed.
                    return false;
                }
            });

            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // A row tap refills the input and reuses getstatus, so the number is checked,
                    // moved to the newest row and looked up again.
                    pnrNumberText.setText(searchDataArrayList.get(i));
                    hideListViewsItems();
                    getstatus(pnrButton);
                }
            });

            mAdapter.addListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getPositionForView maps the clicked child view back to its row. The number
                    // is only copied for editing, not searched.
                    int position = mListView.getPositionForView(view);
                    pnrNumberText.setText(searchDataArrayList.get(position));
                    hideListViewsItems();
                    pnrNumberText.requestFocus();
                    autoCompleteTextCount = pnrNumberText.getText().toString().length();
                }
            });

            recentSearchFlag = true;
        }
    }

    public ArrayList<String> getAllRecentData() {
        // A new list replaces the static field on every call, so the panel always reflects the
        // table. Rows are ordered by id_pnr, highest first.
        searchDataArrayList = new ArrayList<>();
        SQLiteDatabase myDataBase = null;
        try {
            myDataBase = new DatabaseHandler(PNRStatusActivity.this, "Rail_India_DB.db").getReadableDatabase();
            Cursor pnrCursor = myDataBase.query("recent_search_pnr", null, null, null, null, null, "id_pnr DESC");
            // On an empty cursor isAfterLast is already true, so the loop adds nothing and an
            // empty list is returned.
            pnrCursor.moveToFirst();
            while (!pnrCursor.isAfterLast()) {
                // Column index 1 is the second column; with a null projection the columns follow
                // the table's definition order.
                searchDataArrayList.add(pnrCursor.getString(1));
                pnrCursor.moveToNext();
            }
            pnrCursor.close();
        } catch (Exception e) {
            // Any failure is shown as a toast, and the list keeps whatever rows were read before
            // it.
            Toast.makeText(this, "errorMsg = " + e, Toast.LENGTH_LONG).show();
        } finally {
            // The finally block closes the database even after an exception; it stays null only if
            // opening failed.
            if (myDataBase != null) {
                myDataBase.close();
            }
        }
        return searchDataArrayList;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_recent, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The back call does not return early, so the focus clearing below still runs for the home
        // button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        pnrNumberText.clearFocus();
        // The first tap loads and shows the panel and sets doubleClick to 1; a second tap while it
        // is open goes to the else branch and hides it.
        if ((item.getItemId() == R.id.recent_search) && (doubleClick == 0)) {
            getRecentPNRSearch();
            if (recentSearchFlag) {
                showListViewsItems();
                PNRListView.requestFocus();
                doubleClick = 1;
            } else {
                Toast.makeText(PNRStatusActivity.this, "No PNR number found!", Toast.LENGTH_LONG).show();
            }
        } else if (item.getItemId() == R.id.recent_search) {
            hideListViewsItems();
            doubleClick = 0;
        }
        return super.onOptionsItemSelected(item);
    }

    private int dp2px(int dp) {
        // Scales a density-independent value by the screen's display metrics and truncates to an
        // int pixel count.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

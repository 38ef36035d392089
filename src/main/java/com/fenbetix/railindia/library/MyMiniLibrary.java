/*
 * Stateless static helpers for hiding the soft keyboard, checking integer text, formatting
 * minutes, reformatting dates and checking connectivity.
 */
package com.fenbetix.railindia.library;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyMiniLibrary {

    public static void hideKeyboard(View view , Context context)
    {
        InputMethodManager imm =(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view attached to the window supplies the token; flag 0 requests no special hide
        // behaviour.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * True only when Integer.valueOf succeeds; null, blank, non-numeric or out-of-range text such
     * as "3000000000" throws NumberFormatException and gives false.
     */
    public static Boolean isValidInteger(String test){
        Boolean valid = false;
        try {
            Integer value = Integer.valueOf(test);
            if (value != null){
                valid = true;
            }

        } catch (NumberFormatException nfe){
        }
        return valid;
    }
    /**
     * Integer division and remainder split the total, e.g. 135 gives "2 hrs 15 mins"; negatives
     * keep the sign in both parts, so -75 gives "-1 hrs -15 mins".
     */
    public static String minTohrs(int mins){
        int hrs = mins/60;
        int minutes = mins%60;
        String res = "";
        res+=Integer.toString(hrs);
        res+=" hrs ";
        res+=Integer.toString(minutes);
        res+=" mins";
        return res;
    }

    /**
     * Turns dd-MM-yyyy text into a two-digit day and English month abbreviation, dropping the
     * year; unparseable input returns null.
     */
    public static String getFormatedDate(String date){
        String eng_date = null;
        try {
            java.text.DateFormat eng_format = new SimpleDateFormat("dd-MMM", Locale.ENGLISH);
            java.text.DateFormat target = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            Date date2 = target.parse(date);
            eng_date  = eng_format.format(date2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return eng_date;
    }
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only for an active network that reports connected; it does not test whether the
        // internet is reachable.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}

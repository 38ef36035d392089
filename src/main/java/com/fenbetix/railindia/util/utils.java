/*
 * Static helpers that show an error alert over an activity and convert dp to pixels. Both alerts
 * cannot be cancelled, so OK is the only way out. The finishing variant also closes the activity
 * when OK is pressed, and GetStationDetailActivity uses it when it cannot go on without data.
 */
package com.fenbetix.railindia.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;

public class utils {

    /** Shows the message with an OK button that only closes the alert. */
    public static void onShowErrorAlert(Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", null)
                .show();
    }

    /** Shows the message with an OK button that also closes the screen. */
    public static void onShowErrorAlertFinish(final Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before finish() so its window is not still
                        // attached when the activity is destroyed.
                        dialog.dismiss();
                        activity.finish();
                    }
                })
                .show();
    }

    /**
     * applyDimension scales by the screen density, and the cast truncates toward zero. At density
     * 1.5, 10 dp gives 15.0, which becomes 15, while 3 dp gives 4.5, which becomes 4.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}

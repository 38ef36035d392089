/*
 * Starts the app from its launcher and prints the dashboard's title and entries. It then checks
 * that the list has one entry per element of DashBoardActivity.SCREENS, and that clicking entry i
 * starts the activity class at SCREENS[i] without that activity being destroyed.
 */
package com.fenbetix.railindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;

public class LaunchTest extends AppTestBase {

    /** The app started from its launcher reaches the dashboard, and each entry opens its screen. */
    @Test
    public void launcherReachesDashboardAndEachEntryOpensItsScreen() {
        DashBoardActivity dashboard = launchApp();
        ListView entries = dashboard.findViewById(R.id.dashboard_list);
        System.out.println("Screen: " + dashboard.getTitle());
        for (int i = 0; i < entries.getCount(); i++) {
            System.out.println("  " + entries.getItemAtPosition(i));
        }
        assertEquals(DashBoardActivity.SCREENS.length, entries.getCount());
        for (int i = 0; i < entries.getCount(); i++) {
            // The view argument is null and id equals the position, so the click carries only
            // position i; the list order must match SCREENS.
            entries.performItemClick(null, i, i);
            assertFalse(next(dashboard, DashBoardActivity.SCREENS[i].asSubclass(Activity.class)).isDestroyed());
        }
    }
}

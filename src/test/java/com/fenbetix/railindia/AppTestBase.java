package com.fenbetix.railindia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import railapi.RailApiServer;

/**
 * Starts the rail API stand-in once per test run, on 127.0.0.1 (port from -Drailindia.api.port,
 * else a free one), with a data file of its own: the shipped data plus the entries for today that
 * the tests use, and a train with a one-word name. ApiKeys reads the address when it loads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final String TODAY = day(0);
    static final DateTimeFormatter HH_MM = DateTimeFormatter.ofPattern("HH:mm");
    /** A train under way: it has passed ANVT and GZB, stands at ALJN and has TDL to come. */
    static final String[] RUNNING = {"ANVT", "GZB", "ALJN", "TDL"};
    static final int[] RUNNING_OFFSETS = {-90, -60, -10, 60};

    static {
        if (System.getProperty("railindia.api.base") == null) {
            try {
                File data = File.createTempFile("rail-data", ".txt");
                data.deleteOnExit();
                String today = new String(Files.readAllBytes(new File("stubs/railapi/rail-data.txt").toPath()), StandardCharsets.UTF_8)
                        + "cancelled|" + TODAY + "|12951\n"
                        + "cancelled|" + TODAY + "|12002\n"
                        + "rescheduled|" + TODAY + "|12301|" + day(1) + "|19:30\n"
                        + "station|ANVT|ANAND VIHAR TERMINAL\nstation|GZB|GHAZIABAD\nstation|ALJN|ALIGARH JN\nstation|TDL|TUNDLA JN\n"
                        + testTrain("19001", "ANVT ONE HOUR EXP", new String[]{"ANVT", "GZB"}, 60, 90)
                        + testTrain("19003", "ANVT THREE HOUR EXP", new String[]{"ANVT", "GZB"}, 180, 210)
                        + testTrain("19005", "ALIGARH RUNNING EXP", RUNNING, RUNNING_OFFSETS)
                        + testTrain("19007", "SAMPARK", new String[]{"ALJN", "TDL"}, 300, 360);
                Files.write(data.toPath(), today.getBytes(StandardCharsets.UTF_8));
                int port = RailApiServer.start(data, Integer.getInteger("railindia.api.port", 0)).getAddress().getPort();
                System.setProperty("railindia.api.data", data.getPath());
                System.setProperty("railindia.api.base", "http://127.0.0.1:" + port + "/v2/");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The screen is used by touch, as a person uses it. */
    @Before
    public void touchMode() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    /**
     * A daily train over the stations, leaving the first the first offset's minutes from now and
     * reaching each next one at its offset, with a halt of 30 minutes.
     */
    static String testTrain(String number, String name, String[] stations, int... offsets) {
        LocalDate start = LocalDateTime.now().plusMinutes(offsets[0]).toLocalDate();
        StringBuilder train = new StringBuilder("train|" + number + "|" + name + "|EXP|YYYYYYY|SL|0\n");
        for (int i = 0; i < stations.length; i++) {
            LocalDateTime at = LocalDateTime.now().plusMinutes(offsets[i]);
            String time = at.format(HH_MM), dep = at.plusMinutes(30).format(HH_MM);
            train.append("stop|").append(number).append('|').append(stations[i]).append('|')
                    .append(i == 0 ? "SOURCE" : time).append('|').append(i == 0 ? time : i == stations.length - 1 ? "DEST" : dep)
                    .append('|').append(1 + ChronoUnit.DAYS.between(start, at.toLocalDate())).append('|').append(20 * i).append('\n');
        }
        return train.toString();
    }

    static String day(int fromToday) {
        return date(LocalDate.now().plusDays(fromToday));
    }

    /** The date as the app's date fields hold it. */
    static String date(LocalDate date) {
        return date.format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
    }

    /** Starts the app from the launcher the manifest declares and returns the dashboard it reaches. */
    static DashBoardActivity launchApp() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        return next(splash, DashBoardActivity.class);
    }

    /** Builds the screen that the given one started last, checking that it is of the given class. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the main thread run until the condition holds; answers from the stand-in arrive there. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("condition not met in time");
    }

    /**
     * Types the text, waits for suggestions (local or from the stand-in) and picks the first, then
     * waits as a person would before the next field, so a lookup that the pick started comes back.
     */
    static String pick(AutoCompleteTextView field, String typed) throws Exception {
        field.setText(typed);
        waitUntil(() -> field.getAdapter() != null && !field.getAdapter().isEmpty());
        field.setText(field.getAdapter().getItem(0).toString());
        field.getOnItemClickListener().onItemClick(null, null, 0, 0);
        long end = System.currentTimeMillis() + 300;
        waitUntil(() -> System.currentTimeMillis() > end);
        return field.getText().toString();
    }

    /** Opens a dashboard entry and returns its screen. */
    static <T extends Activity> T openFromDashboard(Class<T> type) {
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        ListView entries = dashboard.findViewById(R.id.dashboard_list);
        entries.performItemClick(null, java.util.Arrays.asList(DashBoardActivity.SCREENS).indexOf(type), 0);
        return next(dashboard, type);
    }

    /** Taps the label, ticks the given row of the list dialog it opens and presses OK. */
    static void choose(View label, int position) throws Exception {
        label.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        waitUntil(() -> dialog.getListView().getChildCount() > position);
        dialog.getListView().performItemClick(dialog.getListView().getChildAt(position), position, position);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !dialog.isShowing());
    }

    /** Swipes the row sideways, as a finger would, and taps the delete item its menu shows. */
    static void swipeAndTapDelete(ListView list, int position) throws Exception {
        View row = list.getChildAt(position);
        float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() - 10;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x - 200, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x - 200, y, 0));
        waitUntil(() -> ((ViewGroup) list.getChildAt(position)).getChildCount() == 2);
        ((ViewGroup) list.getChildAt(position)).getChildAt(1).performClick();
    }

    /** Waits for an alert and gives its message. */
    static String alertMessage() throws Exception {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}

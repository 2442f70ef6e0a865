/*
 * Holds shared helpers for the data store tests: they start MapViewActivity on a fixed device
 * clock, lay down map files, let time pass, and find and tap views. start must run before any
 * helper that takes an activity. olderVersion and the files the tests write must exist before
 * start, so the app sees them when it loads. Every wait goes through OptionScreens.waitFor,
 * polling with the activity. screen, find and textOf read text from view trees, so assertions can
 * match on what the user would see.
 */
package com.ellaza.yijia.android.mapbarmap.datastore;

import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.visible;
import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.stubs.server.StandInServer;
import com.ellaza.yijia.android.mapbarmap.Configs;
import com.ellaza.yijia.android.mapbarmap.MapHomeDriver;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.TestSupport;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;


/** The app as the data store and pay tests start it: MapViewActivity with the server stand-in. */
public final class StoreApp {

    /** 2026-12-10 12:00 UTC: the device's clock, a day of the catalogue's time. */
    public static final long NOW = 1796904000000L;

    /**
     * Only static helpers; the class is never instantiated.
     */
    private StoreApp() {
    }

    /**
     * Starts MapViewActivity, up to the map home (whose map load sends DataStore 4004). The app
     * starts once in a process (a test class).
     */
    public static Activity start() throws Exception {
        // each test starts the app anew in the same process
        Configs.isRunning = false;
        // the host's clock starts at 0; the daily catalogue refresh needs a real date
        SystemClock.setCurrentTimeMillis(NOW);
        // Builds the launcher activity through create, start and resume before returning it.
        // TestSupport.accept then runs on it before callers use it.
        Activity activity = TestSupport.build(TestSupport.launcher()).setup().get();
        TestSupport.accept(activity);
        return activity;
    }

    /**
     * A province's map data as downloaded under an older catalogue than the app's (2026.11): the
     * served file with the data header of 2026.10.
     */
    public static File olderVersion(String file) throws Exception {
        byte[] data = Files.readAllBytes(StandInServer.data("datastore/files/map/" + file));
        // The header is pure ASCII, so its byte count equals its character count.
        byte[] header = "NAVIDATA naviinfo.2026.10 2026-10-01\n".getBytes(StandardCharsets.US_ASCII);
        // Overwrites the start of the served bytes in place, so the file keeps its length and only
        // the header differs. A file shorter than the header makes arraycopy throw.
        System.arraycopy(header, 0, data, 0, header.length);
        // Writes to the same path a finished download uses, replacing any earlier file there.
        File old = new File(Environment.getExternalStorageDirectory(), "mapbarcom/navidata/cn/" + file);
        old.getParentFile().mkdirs();
        Files.write(old.toPath(), data);
        return old;
    }

    /** Lets the main looper and the app's worker threads run for a while. */
    public static void idle(int seconds) throws InterruptedException {
        // Each second is five steps, each running 200 ms of looper time and sleeping 50 ms of real
        // time. For example, idle(1) advances the looper 1 s and takes about 250 ms of wall time,
        // which gives background threads a chance to post back.
        for (int i = 0; i < seconds * 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
    }

    /** Waits (30 s) until the view of the given id is shown, then taps it. */
    public static void tap(Activity activity, int id) throws InterruptedException {
        // MapHomeDriver.shown does the waiting and returns the view; the click is only made once
        // the view is shown.
        MapHomeDriver.shown(activity, id).performClick();
    }

    /** Waits (30 s) until the screen shows the text. */
    public static void waitForText(Activity activity, String text) throws InterruptedException {
        waitFor(activity, () -> screen(activity).contains(text));
    }

    /**
     * Opens the data store from the bottom bar and, from its map-data list (row 0 the whole
     * country, then the provinces), the detail of the row at position.
     */
    public static void openDetail(Activity activity, int position) throws InterruptedException {
        // Opens the data store's tab from the bottom bar.
        tap(activity, R.id.btn_fourth);
        // Waits until the list exists and has more than position rows, so the click below always
        // hits a real row.
        waitFor(activity, () -> activity.findViewById(R.id.datastore_offlinemap_mapdownload_listview) != null
                && ((ListView) activity.findViewById(R.id.datastore_offlinemap_mapdownload_listview))
                        .getCount() > position);
        ((ListView) activity.findViewById(R.id.datastore_offlinemap_mapdownload_listview))
                .performItemClick(null, position, position);
        // The detail screen counts as open once its progress view is visible.
        waitFor(activity, () -> visible(activity.findViewById(R.id.data_info_free_progress)));
    }

    /** The text on screen. */
    public static String screen(Activity activity) {
        // Reads the text of the whole window's decor view, so dialogs in other windows are not
        // included.
        return TestSupport.text(activity.getWindow().getDecorView());
    }

    /** Waits (30 s) until the dialog shown last shows the text, then taps the view showing it. */
    public static void tapInDialog(Activity activity, String text) throws InterruptedException {
        // Keeps polling while no dialog is showing or the text is not in it yet.
        waitFor(activity, () -> inDialog(text) != null);
        inDialog(text).performClick();
        // Lets the click's handlers and any worker threads run before the caller's next step.
        idle(1);
    }

    /** The view showing text in the dialog shown last; null when there is none. */
    private static View inDialog(String text) {
        // Only the dialog created last is searched, even if an earlier one is still showing.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // A dismissed dialog gives null, so a wait on it goes on polling.
        return dialog == null || !dialog.isShowing() ? null
                : find(dialog.getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        // Needs an exact match of the whole text, not a substring as screen().contains uses.
        // contentEquals also compares styled text by its characters alone.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Searches depth-first in child order and returns the first match found.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text in a view tree. */
    public static String textOf(View root) {
        return TestSupport.text(root);
    }
}

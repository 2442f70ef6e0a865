package com.ellaza.yijia.android.mapbarmap.datastore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellaza.stubs.server.StandInServer;
import com.ellaza.yijia.android.mapbarmap.Configs;
import com.ellaza.yijia.android.mapbarmap.TestSupport;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;


/** The app as the data store and pay tests start it: MapViewActivity with the server stand-in. */
public final class StoreApp {

    /** 2026-12-10 12:00 UTC: the device's clock, a day of the catalogue's time. */
    public static final long NOW = 1796904000000L;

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
        Activity activity = TestSupport.build(TestSupport.launcher()).setup().get();
        idle(10);
        TestSupport.accept(activity);
        return activity;
    }

    /**
     * A province's map data as downloaded under an older catalogue than the app's (2026.11): the
     * served file with the data header of 2026.10.
     */
    public static File olderVersion(String file) throws Exception {
        byte[] data = Files.readAllBytes(StandInServer.data("datastore/files/map/" + file));
        byte[] header = "NAVIDATA naviinfo.2026.10 2026-10-01\n".getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(header, 0, data, 0, header.length);
        File old = new File(Environment.getExternalStorageDirectory(), "mapbarcom/navidata/cn/" + file);
        old.getParentFile().mkdirs();
        Files.write(old.toPath(), data);
        return old;
    }

    /** Lets the main looper and the app's worker threads run for a while. */
    public static void idle(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
    }

    /** The text on screen. */
    public static String screen(Activity activity) {
        return TestSupport.text(activity.getWindow().getDecorView());
    }

    /** Taps the view showing text in the dialog shown last; false when there is none. */
    public static boolean tapInDialog(String text) throws InterruptedException {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View view = dialog == null || !dialog.isShowing() ? null
                : find(dialog.getWindow().getDecorView(), text);
        if (view == null) {
            return false;
        }
        view.performClick();
        idle(1);
        return true;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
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

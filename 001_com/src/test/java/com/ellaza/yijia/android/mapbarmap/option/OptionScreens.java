/*
 * Shared helpers that drive the app under Robolectric for the option-screen tests. startMap builds
 * and sets up the activity through TestSupport and waits for the bottom bar. more taps the fifth
 * bar button and waits for the settings header, and the remaining helpers inspect what is on
 * screen. Screens come up from other threads, so every wait alternates idling the paused main
 * looper with a real sleep; that way both the looper's queued messages and the background workers
 * make progress. All shared state lives in the activity, Robolectric's shadows and the main
 * looper, and the helpers are called from the test thread.
 */
package com.ellaza.yijia.android.mapbarmap.option;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ellaza.yijia.android.mapbarmap.TestSupport;
import com.ellaza.yijia.android.mapbarmap.R;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

/**
 * Drives the app for the option, user, share and friend tests: starts MapViewActivity as the
 * launcher does, opens the More screen from the bottom bar, and waits for the screens that the
 * dispatcher thread and the HTTP workers bring up.
 */
public final class OptionScreens {

    /**
     * The class only holds static helpers and is never instantiated.
     */
    private OptionScreens() {
    }

    /** Starts the server stand-in and MapViewActivity, and waits for the map home. */
    public static Activity startMap() throws Exception {
        Activity activity = TestSupport.build(null).setup().get();
        // The fifth bottom-bar button being shown marks the map home as ready, and
        // TestSupport.accept runs only after that.
        waitFor(activity, () -> visible(activity.findViewById(R.id.btn_fifth)));
        TestSupport.accept(activity);
        return activity;
    }

    /** Starts the map and taps More (OptionAction 1073741915): the settings home. */
    public static Activity openMore() throws Exception {
        Activity activity = startMap();
        more(activity);
        return activity;
    }

    /** Taps More on the map home and waits for the settings home. */
    public static void more(Activity activity) throws InterruptedException {
        activity.findViewById(R.id.btn_fifth).performClick();
        waitFor(activity, () -> visible(activity.findViewById(R.id.option_main_header_layout)));
    }

    /** Runs the main looper and lets the other threads work until the condition holds (30 s). */
    public static void waitFor(Activity activity, BooleanSupplier condition) throws InterruptedException {
        // The wait is bounded at 300 rounds of 100 ms looper time plus a 100 ms sleep. The
        // condition is checked after each idle, so even a condition that is already true costs one
        // 100 ms idle.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            // The real sleep gives the worker threads wall-clock time, which idling the looper
            // alone does not give them.
            Thread.sleep(100);
        }
        // On timeout, the failure message carries the text of every shown view, which reveals
        // which screen was up instead.
        fail("the screen did not come; on screen:\n" + text(activity.getWindow().getDecorView()));
    }

    /** Presses and releases the back key, as the device does. */
    public static void back(Activity activity) {
        // Sending both the press and the release gives screens a full key event whichever half
        // they act on. The looper is idled afterwards so that whatever the key posts has run
        // before the caller continues.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last shown dialog whose title (route_dialog_title) is the given text, or null. */
    public static Dialog dialogTitled(String title) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The list is walked newest first, so when several shown dialogs share a title, the latest
        // one wins.
        for (int i = shown.size() - 1; i >= 0; i--) {
            // a dialog still being shown from another thread has no decor yet
            View decor = shown.get(i).getWindow().peekDecorView();
            View t = decor == null ? null : decor.findViewById(R.id.route_dialog_title);
            if (t instanceof TextView && title.equals(((TextView) t).getText().toString())) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Runs the main looper for a while (for work that shows nothing to wait for). */
    public static void settle(long millis) throws InterruptedException {
        // The time is rounded up to whole 100 ms steps: 250 ms gives steps at 0, 100 and 200,
        // which is 300 ms of looper time.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    public static boolean visible(View view) {
        // isShown also requires the view to be attached and every ancestor to be visible, so a
        // view on a hidden screen counts as not visible.
        return view != null && view.isShown();
    }

    /** The shown view of the given id, or fails. */
    public static View shown(Activity activity, int id) {
        // Only the view's presence is asserted; its visibility is not checked.
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        return view;
    }

    /** The text of every shown TextView under the view, one a line. */
    public static String text(View view) {
        return TestSupport.text(view);
    }
}

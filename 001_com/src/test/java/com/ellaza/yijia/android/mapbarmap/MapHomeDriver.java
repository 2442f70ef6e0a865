/*
 * Helpers that let the route tests step the app and act on its screens. Every action (click, click
 * by id) ends with idle, which advances the main looper in steps while sleeping briefly in real
 * time. That lets the dispatcher's thread hand its work back. Idle finishes only when the
 * framework's permit byte shows no view switch held. waitFor, click and shown all fail with the
 * visible texts under the given root, collected by screen.
 */
package com.ellaza.yijia.android.mapbarmap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ellaza.yijia.android.framework.core.view.ViewHandleAbs;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.util.ReflectionHelpers;

/**
 * Starts MapViewActivity as the launcher does and walks its screens for the route tests: the
 * framework's dispatcher runs on a thread of its own, so each step idles the main looper until
 * the dispatcher's work has come back to it.
 */
public final class MapHomeDriver {
    private MapHomeDriver() {
    }

    /**
     * Built from TestSupport's launcher intent and passed through TestSupport.accept before it is
     * returned.
     */
    public static MapViewActivity start() {
        MapViewActivity activity = TestSupport.build(TestSupport.launcher()).setup().get();
        TestSupport.accept(activity);
        return activity;
    }

    /**
     * Lets the main looper and the dispatcher's thread run for about the given seconds, then until
     * no view switch is in flight: the dispatcher holds the framework's one permit until the main
     * thread has shown the switch, and a test must not end while it waits for it.
     */
    public static void idle(int seconds) {
        // Each step moves the looper clock 500 ms: idle(2) is four steps, two seconds of looper
        // time plus 200 ms of real sleep.
        for (int i = 0; i < seconds * 2; i++) {
            step(500);
        }
        // Read by reflection from a private static field named "lock". Renaming that field in
        // ViewHandleAbs breaks every wait here.
        byte[] permit = ReflectionHelpers.getStaticField(ViewHandleAbs.class, "lock");
        // While the permit byte is below 1, up to 100 more 100 ms steps (ten more seconds of
        // looper time) let the pending switch finish. After that it returns regardless.
        for (int i = 0; i < 100 && permit[0] < 1; i++) {
            step(100);
        }
    }

    /**
     * Runs the app until the condition holds (MapViewStarter.waitFor, 30 s), or fails with what and
     * the texts under root.
     */
    public static void waitFor(View root, String what, BooleanSupplier condition) {
        try {
            // Both a timeout and an interrupt are rethrown as one AssertionError. It carries the
            // description and every visible text, so a failure shows what was on screen.
            MapViewStarter.waitFor(condition, 30);
        } catch (AssertionError | InterruptedException e) {
            throw new AssertionError(what + ":\n" + screen(root), e);
        }
    }

    /**
     * Advances the looper clock by millis, then sleeps 50 ms of real time for the other threads.
     * An interrupt is re-flagged on the thread rather than lost.
     */
    private static void step(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Clicks the first visible view showing the text, then lets the app work. */
    public static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    /** Clicks the first visible view under root (a screen, a dialog or a popup) showing the text. */
    public static void click(View root, String text) {
        // Waits first, because the text may appear only after a view switch. Then it searches
        // again, since the lambda's result is not kept.
        waitFor(root, "nothing shows " + text, () -> find(root, text) != null);
        View v = find(root, text);
        // Climbs from the text view to its nearest clickable ancestor. A row inside an AdapterView
        // stops the climb instead, because rows are clicked through the list.
        while (!v.isClickable() && v.getParent() instanceof View) {
            View parent = (View) v.getParent();
            if (parent instanceof AdapterView) {
                // a list row: the list hands the click to its item click listener
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(v);
                // The item id comes from the adapter at the row's position, so the listener sees
                // the same arguments as a real tap.
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                idle(2);
                return;
            }
            v = parent;
        }
        // If the climb reaches a view with no View parent, that view is clicked whether or not it
        // is clickable.
        v.performClick();
        idle(2);
    }

    public static void click(Activity activity, int id) {
        shown(activity, id).performClick();
        idle(2);
    }

    /** The view of the given id, once it is shown. */
    public static View shown(Activity activity, int id) {
        // isShown demands the view and all its ancestors be visible, so an inflated but hidden
        // view doesn't count.
        waitFor(activity.getWindow().getDecorView(), "no view " + id + " on screen",
                () -> activity.findViewById(id) != null && activity.findViewById(id).isShown());
        return activity.findViewById(id);
    }

    /**
     * Depth-first in child order, returning the first match. A view that is not VISIBLE hides its
     * whole subtree. The text must match exactly, and contentEquals also works with styled text.
     */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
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

    /** The texts on screen, one a line. */
    public static String screen(Activity activity) {
        return screen(activity.getWindow().getDecorView());
    }

    public static String screen(View root) {
        StringBuilder text = new StringBuilder();
        collect(root, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // An empty text falls back to its hint, in brackets, so empty fields still show what they
        // ask for.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            text.append('[').append(((TextView) view).getHint()).append("]\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }
}

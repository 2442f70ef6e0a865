/*
 * Starts MapViewActivity under Robolectric the way the core tests need it. build starts
 * StandInServer and blocks binding to the head-unit service's action, then returns an unstarted
 * controller. start runs that controller's full setup and then accept, which waits in mapHome for
 * the map home and taps the disclaimer's OK if it shows. idle advances the main looper in small
 * steps with real sleeps between them, so other threads can post back. fix pushes a GPS location
 * into the shadow LocationManager, and text flattens the visible TextView contents of a view tree
 * for assertions.
 */
package com.ellaza.yijia.android.mapbarmap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellaza.stubs.server.StandInServer;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app as the core tests start it: MapViewActivity from the launcher's intent (or another
 * entry's), its dispatcher thread given time to come back to the main looper.
 */
public final class TestSupport {

	/**
	 * Only static helpers live here, so no instance is ever made.
	 */
	private TestSupport() {
	}

	/**
	 * Asks the package manager for the app's own launch intent, so the activity gets the same
	 * action and categories as a launcher tap; the platform returns null when no launcher entry is
	 * declared.
	 */
	public static Intent launcher() {
		return RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
	}

	/** Builds MapViewActivity for the intent, created but not yet resumed. */
	public static ActivityController<MapViewActivity> build(Intent intent) {
		try {
			// The server must run before the activity exists, because its first requests go out
			// during start-up; any failure is rethrown unchecked, so callers need no throws
			// clause.
			StandInServer.start();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		// the head-unit app (002_com) and its Bluetooth service are not installed beside this one
		shadowOf(RuntimeEnvironment.getApplication())
				.declareActionUnbindable("com.ellaza.android.machine.service.AppService");
		// No lifecycle step runs here; the caller decides how far to drive the controller, as
		// start does with setup().
		return Robolectric.buildActivity(MapViewActivity.class, intent);
	}

	/** Starts the launcher entry up to the map home. */
	public static MapViewActivity start() {
		// setup() runs the lifecycle through to a visible activity; accept then waits for the map
		// home before returning it.
		MapViewActivity activity = build(launcher()).setup().get();
		accept(activity);
		return activity;
	}

	/**
	 * Waits for the map home: its start picture goes once the map has loaded. map.xml inflates the
	 * disclaimer shown or gone, so by then it is decided.
	 */
	public static void mapHome(Activity activity) {
		// Both conditions must hold at once: the disclaimer is inflated, whether shown or gone,
		// and temp_area has gone; the message is what MapHomeDriver.waitFor is given for a
		// timeout.
		MapHomeDriver.waitFor(activity.getWindow().getDecorView(), "no map home",
				() -> activity.findViewById(R.id.map_disclaimer) != null
						&& activity.findViewById(R.id.temp_area).getVisibility() == View.GONE);
	}

	/** On the map home, accepts the disclaimer that a fresh install's first start shows, as the user does. */
	public static void accept(Activity activity) {
		mapHome(activity);
		View ok = activity.findViewById(R.id.btn_ok_dis);
		// ok is null or not shown when no disclaimer is up, and then nothing is clicked; isShown
		// also requires every ancestor to be visible.
		if (ok != null && ok.isShown()) {
			ok.performClick();
			// One second of idling lets the click's hide and any follow-up work run before the
			// caller goes on.
			idle(1);
		}
	}

	/** Lets the main looper and the dispatcher's thread run for about the given seconds. */
	public static void idle(int seconds) {
		// Each pass moves the looper clock 250 ms and sleeps 25 ms of real time: idle(1) gives 4
		// passes, 1 s of looper time but only about 100 ms of wall time for other threads; zero or
		// less runs no pass.
		for (int i = 0; i < seconds * 4; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				// The interrupt flag is restored rather than swallowed, so later sleeps in the
				// loop throw at once and the loop ends early in wall time.
				Thread.currentThread().interrupt();
			}
		}
	}

	/** A GPS fix at the point (degrees), as the location service reports it. */
	public static void fix(double lon, double lat) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(lon);
		fix.setLatitude(lat);
		fix.setTime(System.currentTimeMillis());
		// The shadow manager hands the fix to the listeners registered for the GPS provider.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
	}

	/** The texts under a view, one a line. */
	public static String text(View view) {
		StringBuilder text = new StringBuilder();
		collect(view, text);
		return text.toString();
	}

	private static void collect(View view, StringBuilder text) {
		// A null, invisible or gone view adds nothing, and neither do its children; text(null)
		// gives an empty string.
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts add no line, so the result holds one newline-ended line per non-empty
		// visible TextView.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(((TextView) view).getText()).append('\n');
		}
		// Children are walked depth-first in index order, so lines come out in layout order.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}

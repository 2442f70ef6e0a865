/*
 * Starts the map first, then makes the activity manager report it as the top activity of the
 * running task. OutCallActivity therefore treats the E-car request as one for a map already on
 * screen. The test then checks two things: the intent OutCallActivity starts is a MAIN that brings
 * the map forward, and the running map shows the registration page in its common area.
 */
package com.ellaza.yijia.android.mapbarmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.time.Instant;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The head-unit app's E-car request (its voice page sends ecaronmap with ecarAddress) while the
 * map is already running: OutCallActivity brings the map forward and hands the request over.
 */
@RunWith(RobolectricTestRunner.class)
public class HeadUnitEcarTest {

	@Test
	public void eCarRequestWhileTheMapRunsOpensTheECarRegistration() {
		// the host's clock starts near 0; E-car's guard against double taps reads a wall clock
		SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
		MapViewActivity map = TestSupport.start();
		// A single fake task whose top activity is MapViewActivity is what marks the map as
		// running.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(map, MapViewActivity.class);
		shadowOf((ActivityManager) map.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));

		Intent ecar = new Intent("com.ellaza.yijia.android.mapbarmap.ecaronmap");
		ecar.putExtra("ecarAddress", "ecarAddress");
		OutCallActivity out = Robolectric.buildActivity(OutCallActivity.class, ecar).setup().get();
		// Polls the common area's text because the page switch passes through the dispatcher's
		// thread.
		MapHomeDriver.waitFor(map.getWindow().getDecorView(), "no registration page",
				() -> TestSupport.text(map.findViewById(R.id.common_area)).contains("注册人工导航服务"));

		// the running map is brought forward, not started anew
		assertEquals(Intent.ACTION_MAIN, shadowOf(out).getNextStartedActivity().getAction());
		// no E-car account on this device yet: its registration page
		String screen = TestSupport.text(map.findViewById(R.id.common_area));
		assertTrue(screen, screen.contains("注册人工导航服务"));
	}
}

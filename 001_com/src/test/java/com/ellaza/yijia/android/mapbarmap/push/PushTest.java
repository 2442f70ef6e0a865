/*
 * Calls the push receiver directly, first with a message broadcast and then with two
 * notification-click broadcasts. What it started is read from the application's queue of started
 * activities. A message must start nothing. A click with no running task must start the map in a
 * new task. A click while a task is listed must bring that task's top activity forward with
 * ACTION_MAIN. The task list set on the activity manager is the only thing that switches between
 * the last two cases.
 */
package com.ellaza.yijia.android.mapbarmap.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.ellaza.yijia.android.mapbarmap.MapViewActivity;
import com.ellaza.yijia.android.mapbarmap.MapViewStarter;
import com.ellaza.yijia.android.mapbarmap.PushMessageReceiver;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The push receiver. A message only arrives; a tap on its notification brings the map
 * forward, the running one if there is one.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private static final String CLICK = "com.baidu.android.pushservice.action.notification.CLICK";

	@Test
	@Config(instrumentedPackages = "push.click")
	public void notificationTapBringsTheMapForward() throws Exception {
		MapViewActivity map = MapViewStarter.start();
		Application app = RuntimeEnvironment.getApplication();
		// the receiver the manifest registers for the push service's broadcasts
		assertTrue(app.getPackageManager().getReceiverInfo(new ComponentName(app, PushMessageReceiver.class), 0) != null);

		// A plain message must not start any activity, which the empty queue checked next shows.
		new PushMessageReceiver().onReceive(app, new Intent("com.baidu.android.pushservice.action.MESSAGE").putExtra("message_string", "hi"));
		assertNull(shadowOf(app).getNextStartedActivity());

		// no task of the app: a new map
		new PushMessageReceiver().onReceive(app, new Intent(CLICK));
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(MapViewActivity.class.getName(), started.getComponent().getClassName());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// the map's task on top: that task's activity is brought forward
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(map, "com.ellaza.yijia.android.mapbarmap.PhoneActivity");
		// Only this task list changes between the two clicks, so it causes the different result.
		// The top activity is given by name only.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		new PushMessageReceiver().onReceive(app, new Intent(CLICK));
		started = shadowOf(app).getNextStartedActivity();
		assertEquals("com.ellaza.yijia.android.mapbarmap.PhoneActivity", started.getComponent().getClassName());
		assertEquals(Intent.ACTION_MAIN, started.getAction());
	}
}

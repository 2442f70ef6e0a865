/*
 * Each call creates and starts a new InvokeHandler thread, so callers never wait for the
 * statistics work. The shared lock inside InvokeHandler runs those threads one at a time, but not
 * necessarily in call order.
 */
package com.ellaza.android.statistics;

import android.content.Context;

import com.ellaza.android.statistics.data.Collection;
import com.ellaza.android.statistics.data.InvokeHandler;

/**
 * 统计入口 of the app: each call is handed to an InvokeHandler thread (pages, sessions, events).
 */
public class MapbarExternal {

	/**
	 * These must match the state numbers InvokeHandler.run tests: 0 pause, 1 resume, 3 event.
	 */
	private static final int PAUSE = 0;
	private static final int RESUME = 1;
	private static final int EVENT = 3;

	/** the meta-data key that names the channel */
	public static void setChannelName(String name) {
		Collection.setChannelName(name);
	}

	public static void onEvent(Context context, String eventId) {
		// An empty label and an accumulation of 1.
		onEvent(context, eventId, "", 1);
	}

	public static void onEvent(Context context, String eventId, String label) {
		onEvent(context, eventId, label, 1);
	}

	public static void onEvent(Context context, String eventId, String label, int accumulation) {
		new InvokeHandler(context, Collection.getAPPKey(context), eventId, label,
				accumulation, EVENT).start();
	}

	public static void onPause(Context context) {
		// Uses the full class name of the context passed in, so the pause and resume of one
		// activity carry the same name.
		onPause(context, context.getClass().getName());
	}

	public static void onResume(Context context) {
		onResume(context, context.getClass().getName());
	}

	public static void onPause(Context context, String name) {
		new InvokeHandler(context, PAUSE, name).start();
	}

	public static void onResume(Context context, String name) {
		new InvokeHandler(context, Collection.getAPPKey(context),
				Collection.getChannel(context), name, RESUME).start();
	}

	/** the online settings come with no request of their own in this app */
	public static void updateOnlineConfig(Context context) {
	}
}

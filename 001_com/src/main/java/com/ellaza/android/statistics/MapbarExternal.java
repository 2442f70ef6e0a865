package com.ellaza.android.statistics;

import android.content.Context;

/**
 * 统计入口 of the app. The statistics reports themselves (statistics.data, statistics.transmit)
 * are not in the build yet, so the calls are taken and nothing is sent.
 */
public class MapbarExternal {

	private static String channelName;

	/** the meta-data key that names the channel */
	public static void setChannelName(String name) {
		channelName = name;
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onEvent(Context context, String eventId, String label) {
	}

	public static void onEvent(Context context, String eventId, String label, int accumulation) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context, String name) {
	}

	public static void onResume(Context context, String name) {
	}

	public static void updateOnlineConfig(Context context) {
	}
}

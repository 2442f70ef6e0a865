package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng analytics (MobclickAgent): no registry serves the SDK. It records nothing and
 * sends nothing. Only the members the apps call.
 */
public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/**
	 * Umeng's onError turns on crash reporting, but this empty body catches nothing.
	 */
	public static void onError(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onEvent(Context context, String eventId, String label) {
	}

	public static void onEvent(Context context, String eventId, String label, int accumulation) {
	}
}

/*
 * Static pass-throughs to android.util.Log with the same tag, message and throwable. Only the
 * debug, error and info levels exist here, and isLoggable simply returns the platform's answer.
 */
package com.ellaza.yijia.android.mapbarmap.log;

/**
 * The app's log: it writes through android.util.Log.
 */
public class Log {

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}

	public static void d(String tag, String msg, Throwable tr) {
		android.util.Log.d(tag, msg, tr);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}

	public static boolean isLoggable(String tag, int level) {
		return android.util.Log.isLoggable(tag, level);
	}
}

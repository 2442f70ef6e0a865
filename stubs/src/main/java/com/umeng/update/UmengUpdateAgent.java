package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Umeng's update agent: no registry serves the SDK. The check finds no update: the
 * listener set by then hears status 1 (has no update) on the main thread, after the calling code
 * has run, as the callers set the listener after update().
 */
public class UmengUpdateAgent {

	/** the answer of the stand-in: has no update */
	private static final int NO_UPDATE = 1;

	private static UmengUpdateListener listener;

	public static void update(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onUpdateReturned(NO_UPDATE, null);
				}
			}
		});
	}

	/**
	 * Umeng's agent uses these flags for its own update dialog and Wi-Fi-only checks; here both
	 * are ignored.
	 */
	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}
}

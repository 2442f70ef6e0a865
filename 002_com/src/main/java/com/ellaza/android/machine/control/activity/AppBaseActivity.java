package com.ellaza.android.machine.control.activity;

import android.app.Activity;

/**
 * Base of the app's activities.
 */
public abstract class AppBaseActivity extends Activity {

	/**
	 * Set by ImplMonitor just before it brings the registered activity to the front for a call;
	 * the activity clears it once it has handled that intent.
	 */
	public static boolean isBringFront = false;

}

/*
 * Declares an abstract activity base on AppBaseActivity that holds two initialisation flag
 * constants, one for alert and one for normal.
 */
package com.ellaza.android.machine.activity;

import com.ellaza.android.machine.control.activity.AppBaseActivity;

public abstract class AppActivity extends AppBaseActivity {

	public final static int FLAG_INIT_ALERT = 0;

	public final static int FLAG_INIT_NORMAL = 1;

}

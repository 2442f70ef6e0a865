/*
 * Gives the app one shared holder of the ConnectivityManager, taken from the application context
 * on the first getInstance call; later calls ignore their context.
 */
package com.ellaza.android.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * 网络连接状态: one instance for the app, holding its ConnectivityManager.
 */
public class ConnectedReceiver extends BroadcastReceiver {

	private static ConnectedReceiver mInstance;
	private ConnectivityManager mConnMgr;

	private ConnectedReceiver(Context context) {
		mConnMgr = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public static synchronized ConnectedReceiver getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ConnectedReceiver(context);
		}
		return mInstance;
	}

	public ConnectivityManager getConnectivityManager() {
		return mConnMgr;
	}

	/**
	 * Does nothing, so a broadcast delivered here has no effect on the held manager.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}

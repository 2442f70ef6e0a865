package com.baidu.android.pushservice;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for Baidu push (PushManager): no registry serves the SDK. It binds to no push service,
 * so no push message ever arrives.
 */
public class PushManager {

	/**
	 * Here apiKey and loginType are ignored and nothing is started, while Baidu's startWork uses
	 * the key to bind the app to its push service.
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
	}

	public static void activityStarted(Activity activity) {
	}

	public static void activityStoped(Activity activity) {
	}
}

/*
 * Declares a broadcast receiver whose onReceive body is empty, so intents delivered to it trigger
 * no work here.
 */
package com.ellaza.yijia.android.mapbarmap.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 自定义接收器
 */
public class PushReceiver extends BroadcastReceiver {
	private static final String TAG = "MyReceiver";
	private Context context; 
	@Override
	public void onReceive(Context context, Intent intent) {
	}  

}

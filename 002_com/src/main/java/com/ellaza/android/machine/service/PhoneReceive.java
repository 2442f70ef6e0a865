/*
 * Hands each phone broadcast to the shared MPhoneMonitor instance, then logs the broadcast's
 * current result data as the number.
 */
package com.ellaza.android.machine.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ellaza.android.machine.activity.MLog;

/**
 * 拨打电话广播
 * 
 */
public class PhoneReceive extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		MLog.println("[0]PhoneReceive=>onReceive.******************************");
		MPhoneMonitor.getInstance(context).onReceive(context, intent);
		String number = getResultData();
		MLog.println("[0]PhoneReceive=>onReceive.number="+number);
	}

}

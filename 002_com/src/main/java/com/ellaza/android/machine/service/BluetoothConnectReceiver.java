/*
 * Passes every connect broadcast unchanged to AppBaseBluetoothConnectReceiver; this subclass adds
 * no handling of its own.
 */
package com.ellaza.android.machine.service;

import android.content.Context;
import android.content.Intent;

import com.ellaza.android.machine.control.service.AppBaseBluetoothConnectReceiver;

/**
 * 连接蓝牙设备
 * 
 */
public class BluetoothConnectReceiver extends AppBaseBluetoothConnectReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
	}
}

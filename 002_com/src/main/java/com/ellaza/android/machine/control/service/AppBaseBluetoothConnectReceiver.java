/*
 * Auto-confirms Bluetooth pairing through reflection for a device named BTCTRL, and rebroadcasts
 * the requesting device's address for every pairing request.
 */
package com.ellaza.android.machine.control.service;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.reflect.Method;

public class AppBaseBluetoothConnectReceiver extends BroadcastReceiver {
	String strPsw = "1234"; // 蓝牙配对相关代码
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("android.bluetooth.device.action.PAIRING_REQUEST")) {
			// 蓝牙设备配对请求监听
			BluetoothDevice btDevice = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
			// 只自动确认遥控器 (连接页列出的 "BTCTRL") 的配对，其他设备的配对由用户确认
			if ("BTCTRL".equals(btDevice.getName())) {
				try {
					// The method is looked up by reflection; any lookup or invoke failure is
					// swallowed by the empty catch, leaving pairing to the user.
					Method setPairingConfirmation = btDevice.getClass().getMethod("setPairingConfirmation", boolean.class);
					setPairingConfirmation.invoke(btDevice, true);

					Method cancelPairingUserInput = btDevice.getClass().getMethod("cancelPairingUserInput", boolean.class);
					cancelPairingUserInput.invoke(btDevice);
				} catch (Exception e) {

				}
			}
			// 通知已配对的设备地址
			Intent intent1 = new Intent("ACTION_BONDED_DEVICE");
			// This is sent even when the name did not match or confirmation failed.
			intent1.putExtra("ACTION_DEVICE_ADDRESS", btDevice.getAddress());
			context.sendBroadcast(intent1);
		}
	}
	
}

package com.ellaza.android.machine.service;

import com.ellaza.android.machine.service.IMyBlueToothAttention;

/** The Bluetooth service bound by action com.ellaza.android.machine.service.AppService. */
interface IMyBlueToothService {
	void registerAttention(IMyBlueToothAttention att);

	void unRegisterAttention(IMyBlueToothAttention att);

	void connectDevice(String address);

	void doOutCalling(int type, String memo);
}

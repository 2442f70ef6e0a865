package com.ellaza.android.machine.service;

/** The Bluetooth service's callbacks: service state, connection state and remote-key commands. */
interface IMyBlueToothAttention {
	void onServiceStateChanged(int internalState);

	void onConnectionStateChanged(int state, String address);

	void onBlueToothAttention(int type, String memo);
}

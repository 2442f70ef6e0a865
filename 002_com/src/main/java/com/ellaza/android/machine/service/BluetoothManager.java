package com.ellaza.android.machine.service;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.ellaza.android.machine.control.service.AppBaseBluetoothManager;

import java.util.ArrayList;
import java.util.Set;

/**
 * 蓝牙管理器
 * 
 */
public class BluetoothManager {

	/**
	 * 蓝牙助手
	 */
	private AppBaseBluetoothManager mAppBaseBluetoothManager;

	/**
	 * 构造
	 * 
	 * @param context the context 上下文
	 * @param onSampleBluetoothHelperListener the on sample bluetooth helper listener 蓝牙帮助监听
	 */
	public BluetoothManager(Context context,
			OnSampleBluetoothHelperListener onSampleBluetoothHelperListener) {
		// Every method of this class delegates to this helper, so it must be built before any
		// other call.
		mAppBaseBluetoothManager = new AppBaseBluetoothManager(context,
				onSampleBluetoothHelperListener);
	}

	/**
	 * 开始扫描.扫描结束会自动停止
	 */
	public void startScanning() {
		// Results arrive through the listener: start, each found device, then the full list when
		// scanning finishes.
		mAppBaseBluetoothManager.startScanning();
	}

	/**
	 * 停止扫描
	 */
	public void stopScanning() {
		mAppBaseBluetoothManager.stopScanning();
	}

	/**
	 * 注销
	 */
	public void onDestroy() {
		mAppBaseBluetoothManager.onDestroy();
	}

	/**
	 * 连接某个蓝牙设备
	 * 
	 * @param device the device
	 */
	public void doConnectDevice(BluetoothDevice device) {
		// Connection outcome is not returned here; the helper handles it.
		mAppBaseBluetoothManager.doConnectDevice(device);
	}

	/**
	 * 获取蓝牙设备
	 * 
	 * @return the bonded devices
	 */
	public Set<BluetoothDevice> getBondedDevices() {
		return mAppBaseBluetoothManager.getBondedDevices();
	}

	/**
	 * Empty default implementation of the bluetooth helper listener; override
	 * the callbacks of interest.
	 */
	public static class OnSampleBluetoothHelperListener implements
			AppBaseBluetoothManager.OnBluetoothHelperListener {

		/**
		 * Each callback is empty so a subclass overrides only the events it needs.
		 */
		@Override
		public void onBluetoothStartScanning() {
		}

		@Override
		public void onBluetoothFind(BluetoothDevice device) {
		}

		@Override
		public void onBluetoothFinishScanning(
				ArrayList<BluetoothDevice> arrayList) {

		}
	}

}

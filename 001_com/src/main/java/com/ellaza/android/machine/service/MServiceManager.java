/*
 * Binds to a remote Bluetooth service and keeps a single callback registered with it, all through
 * static state shared by every caller. registerAttention stores the callback, swaps it on an
 * already bound service, and starts a bind if none is pending. The shared connection then gets the
 * service proxy, registers the stored callback and reports state 1, or reports 0 on disconnect.
 * unRegisterAttention reverses this for the same callback object, and the two call-forwarding
 * methods do nothing while no proxy is held.
 */
package com.ellaza.android.machine.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

public class MServiceManager {
	private static boolean isBindingService = false;
	private static IMyBlueToothAttention mIMyBlueToothAttention;
	private static IMyBlueToothService mService;
	
	/**
	 * Passing the callback that is already stored does nothing, so repeated calls with one object
	 * neither re-register nor bind again; any exception outside the inner handlers is swallowed.
	 */
	public static void registerAttention(Context context,IMyBlueToothAttention atta) {
		try {
			if (mIMyBlueToothAttention != atta) {
				// A different callback replaces the old one with the service when it is already bound.
				if (mService != null) {
					try {
						if (mIMyBlueToothAttention != null) {
							mService.unRegisterAttention(mIMyBlueToothAttention);
						}
						mService.registerAttention(atta);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				mIMyBlueToothAttention = atta;
				if (!isBindingService) {
					// Set before binding so that calls made before the connection arrives do not
					// bind again; it is cleared in the connection callbacks, when binding fails, or on
					// unregistering.
					isBindingService = true;
					try {
						Intent intent = new Intent();
						intent.setAction("com.ellaza.android.machine.service.AppService");
						intent.setPackage("com.ellaza.android.machine");
						if (!context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE)) {
							isBindingService = false;
						}
					} catch (Exception e) {
						isBindingService = false;
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {

		}
	}
	
	/**
	 * Acts only when atta is the very object stored, compared by reference, so a stale or
	 * different callback leaves the binding untouched.
	 */
	public static void unRegisterAttention(Context context,IMyBlueToothAttention atta) {
		if(mIMyBlueToothAttention == atta) {
			if (mIMyBlueToothAttention != null) {
				if (mService != null) {
					try {
						mService.unRegisterAttention(mIMyBlueToothAttention);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				try {
					context.unbindService(mConnection);
				} catch (Exception e) {
				}
				// Clearing all three fields lets the next registerAttention bind from scratch
				// instead of reusing a proxy from the dropped connection.
				isBindingService = false;
				mIMyBlueToothAttention = null;
				mService = null;
			}
		}
	}
	
	private static ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			isBindingService = false;
			// The proxy is created and the callback registered only while a callback is still
			// stored, so a connection that arrives after unregistering leaves mService null.
			if (mIMyBlueToothAttention != null) {
				try {
					mService = IMyBlueToothService.Stub.asInterface(service);
					mService.registerAttention(mIMyBlueToothAttention);
					// 1: service connected
					mIMyBlueToothAttention
							.onServiceStateChanged(1);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			isBindingService = false;
			if (mIMyBlueToothAttention != null) {
				try {
					// 0: service disconnected
					mIMyBlueToothAttention
							.onServiceStateChanged(0);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}

	};
	
	public static void doOutCalling(int callType,String phone){
		if(mService != null){
			try {
				mService.doOutCalling(callType, phone);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static boolean connectDevice(String address){
		if(mService != null){
			try {
				mService.connectDevice(address);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		// The result is false in every case, whether or not the request was forwarded.
		return false;
	}
	
}

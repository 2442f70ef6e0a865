/*
 * Static holder for a single binding to the Bluetooth application service and a single attention
 * callback. registerAttention stores the callback, swaps it on the live service and starts one
 * bind. The connection then registers the callback and reports state 1, or state 0 on disconnect.
 * unRegisterAttention tears this down, but only for the callback currently stored. doOutCalling
 * and connectDevice do nothing until the service is bound.
 */
package com.ellaza.android.machine.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.ellaza.android.machine.activity.MLog;

public class MServiceManager {
	private static IMyBlueToothService mService = null;
	
	private static IMyBlueToothAttention mIMyBlueToothAttention;
	
	/**
	 * Stops a second bindService while one is pending; reset by either connection callback and by
	 * unRegisterAttention.
	 */
	private static boolean isBindingService = false;
	
	public static void registerAttention(Context context,IMyBlueToothAttention atta){
		try {
			// Registering the same listener again is a no-op; a different one replaces the old
			// with the service when it is already bound.
			if (mIMyBlueToothAttention != atta) {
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
				// isBindingService goes back to false once connected, so registering a different
				// callback later calls bindService again with the same connection.
				if(!isBindingService){
					isBindingService = true;
					try {
						Intent intent = new Intent();
						intent.setAction("com.ellaza.android.machine.service.AppService");
						intent.setPackage("com.ellaza.android.machine");
						context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
					} catch (Exception e) {
						e.printStackTrace();
					}	
				}
			}
		} catch (Exception e) {
		}
	}
	
	public static void unRegisterAttention(Context context,IMyBlueToothAttention atta){
		// Only the callback currently held can unbind; passing any other callback, or null, does
		// nothing.
		if (mIMyBlueToothAttention == atta && mIMyBlueToothAttention != null) {
			if(mService != null){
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
			
			mIMyBlueToothAttention = null;
			// Static state is cleared so that the next registerAttention binds afresh.
			mService = null;
			isBindingService = false;
		}
	}
	
	public static void doOutCalling(int phoneId,String number){
		if (mService != null) {
			try {
				mService.doOutCalling(phoneId, number);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static boolean connectDevice(String device){
		if (mService != null) {
			try {
				mService.connectDevice(device);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	private static ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			MLog.println("MServiceManager$mConnection.onServiceConnected=mIMyBlueToothAttention="+mIMyBlueToothAttention);
			isBindingService = false;
			// If the callback was cleared before binding finished, the binder is not kept and
			// mService stays null.
			if (mIMyBlueToothAttention != null) {
				try {
					mService = IMyBlueToothService.Stub.asInterface(service);
					mIMyBlueToothAttention.onServiceStateChanged(1);
					mService.registerAttention(mIMyBlueToothAttention);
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
					mIMyBlueToothAttention.onServiceStateChanged(0);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	};
}

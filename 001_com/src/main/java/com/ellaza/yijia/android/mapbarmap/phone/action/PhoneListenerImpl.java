/*
 * Receives Bluetooth call events from MServiceManager and forwards selected ones to a
 * PhoneListener. setOnResultListener stores that listener in a static field shared by all
 * instances, and setListener registers the attention stub. onBlueToothAttention then parses the
 * parameter string as an integer and passes it with the action ID to the listener. Connection
 * changes are only printed, and service state changes are ignored.
 */
package com.ellaza.yijia.android.mapbarmap.phone.action;

import android.content.Context;
import android.os.RemoteException;

import com.ellaza.android.machine.service.IMyBlueToothAttention;
import com.ellaza.android.machine.service.MServiceManager;

public class PhoneListenerImpl {

	/**
	 * Static, so the listener set by the most recent instance replaces the one for every instance.
	 */
	public static  PhoneListener mListener;
	private Context context;
	
	public PhoneListenerImpl(Context context) {
		this.context = context;
	}

	public void setOnResultListener(PhoneListener searcherListener) {
		// Assigning through this still writes the static field.
		this.mListener = searcherListener;
	}

	public void setListener(Context context)
	{
		 // Bluetooth callbacks arrive only after this registration; until then the listener gets
		 // no state changes.
		 MServiceManager.registerAttention(context, attention);
	}

	/**
	 * Each instance creates its own stub, and every stub registered through setListener reports to
	 * the same static listener.
	 */
	IMyBlueToothAttention.Stub attention = new   IMyBlueToothAttention.Stub() {

		@Override
		public void onServiceStateChanged(int arg0) throws RemoteException {

		}

		@Override
		public void onConnectionStateChanged(int state, String address)
				throws RemoteException {
			
			 System.out.println("[MainActivity]onConnectionStateChanged=>state="+state);
		     
			
		}


		@Override
		public void onBlueToothAttention(int actionID, String parms)
		{
			System.out.println("[MainActivity]onBlueToothAttention=>"+parms);
			// The parameter string must be a decimal integer, otherwise parsing throws before any
			// forwarding happens.
			int  time = Integer.parseInt(parms);
				// 将以下蓝牙通话状态转发给监听者
				if(actionID==83)
				{
					// Only action IDs 81, 82, 83, 84, 101 and 102 are forwarded; mListener must be
					// set first or this throws.
					mListener.onStateChange(actionID, time);
				}
				if (actionID	==81)
				{
					mListener.onStateChange(actionID, time);
				}
				if (actionID==84)
				{
					mListener.onStateChange(actionID, time);
				}
				
				if (actionID==82)
				{
					mListener.onStateChange(actionID, time);
				}
				
				if (actionID==101)
				{
					mListener.onStateChange(actionID, time);
				}
				
				if (actionID==102)
				{
					mListener.onStateChange(actionID, time);
				}
				
			
		}

	};
}

/*
 * Runs a one-time background check of the device MAC address that AndroidUtil uses for identity,
 * and tells a listener the result. The first call to checkDeviceMac decides which of two
 * single-use tasks to run, and later calls do nothing. The listener is called on the background
 * thread from doInBackground, so it must hand any UI work over to the main thread.
 */
package com.ellaza.android.mapbarmap.util;

import android.content.Context;
import android.os.AsyncTask;

public class AndroidMACTask {
	
	private static boolean mInit = false;
	private static MACChangeListener mMACChangeListener = null;
	
	public interface MACChangeListener{
		/**
		 * @param isChanged	设备中的mac地址是否与缓存的mac地址不一致
		 * @param mac	mac地址
		 */
		void onMACChanged(boolean isChanged, String mac);
	}
	
	public static void setMACChangeListener(MACChangeListener mChangeListener){
		mMACChangeListener = mChangeListener;
	}
	
	/**
	 * 核移设备的mac地址是否与上次系统使用时的mac地址一致
	 */
	public static void checkDeviceMac(boolean isOk, Context context){
		// Set before any task starts, so a call that ends up starting no task is still never
		// retried.
		if(!mInit){
			mInit = true;
			if(!isOk){
				// An AsyncTask instance can be executed only once, so the status checks keep this
				// shared instance from being started a second time.
				if (mInitMacTask != null && mInitMacTask.getStatus() != AsyncTask.Status.RUNNING 
						&& mInitMacTask.getStatus() != AsyncTask.Status.FINISHED) {
					mInitMacTask.execute();
				}
			}else{
				// Verification only runs when the MAC in use was read from preferences, not from
				// the device.
				if(AndroidUtil.isReaderMACCache() 
						&& mReaderMacFromDeviceTask != null
						&& mReaderMacFromDeviceTask.getStatus() != AsyncTask.Status.RUNNING
						&& mReaderMacFromDeviceTask.getStatus() != AsyncTask.Status.FINISHED	){
					
					//核移设备中的mac地址
					mReaderMacFromDeviceTask.execute();
				}
			}
		}
	}

	
	/**
	 * <正常流程>初始化mac地址并保存的task。
	 */
	private static AsyncTask<Void, Void, Void> mInitMacTask = new AsyncTask<Void, Void, Void>() {

		@Override
		protected Void doInBackground(Void... params) {
			boolean isOk = AndroidUtil.initMACdoInBackground();
			// The listener hears of success only when the identity is MAC-based, that is, when no
			// IMEI is available; it receives the MAC without its padding.
			if (isOk && AndroidUtil.isReaderMac()) {
				if(mMACChangeListener != null){
					mMACChangeListener.onMACChanged(false, AndroidUtil.getMACSource());
				}
			}
			return null;
		}
	};
	
	
	/**
	 * <正常流程>核移设备中的mac地址是否与上次系统使用时的mac地址一致的task
	 */
	private static AsyncTask<Void, Void, Void> mReaderMacFromDeviceTask = new AsyncTask<Void, Void, Void>() {

		@Override
		protected Void doInBackground(Void... params) {
			
			String macFromDevice = AndroidUtil.getMacFromDeviceInBackground();
			// With an IMEI present the MAC is not the identity, so the fresh device value just
			// replaces the cached one.
			if (!AndroidUtil.isReaderMac()) {
				//如果不是通过系统提供的imei获取的mac地址，则将获取的mac地址进行保存。
				AndroidUtil.saveMacInfo(macFromDevice);
			} else {
				//判当前身份验证码和设备中的mac是否一致，如果不一致，则提示核移。
				if(AndroidUtil.getMAC().equals(macFromDevice)){
					AndroidUtil.saveMacInfo(macFromDevice);
				}else{
					AndroidUtil.saveMacInfo(macFromDevice);
					if (mMACChangeListener != null) {
						mMACChangeListener.onMACChanged(true, macFromDevice);
					}
				}
			}
			return null;
		}
	};

}

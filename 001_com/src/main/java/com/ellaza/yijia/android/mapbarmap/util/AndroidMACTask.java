/*
 * Runs a one-time, per-process check of the device MAC off the main thread and asks LicenseCheck
 * to refresh the authorization state when the MAC-based identity is new or changed. checkDeviceMac
 * picks one single-use AsyncTask. With isOk false it retries the full MAC initialisation. With
 * isOk true and a MAC read from cache, it rereads the device MAC to compare. Either task signals
 * mHandler, which waits for the app and data to be ready.
 */
package com.ellaza.yijia.android.mapbarmap.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.yijia.android.mapbarmap.datastore.module.LicenseCheck;

public class AndroidMACTask {

	/**
	 * 是否已经初始化过, 全局只需初始化一次
	 */
	private static boolean mInit = false;

	/**
	 * 所属的app
	 */
	private static NaviApplication app;

	/**
	 * Retries initialisation in the background. The license is refreshed only if this succeeds and
	 * the MAC is the identity in use because the device has no IMEI.
	 */
	private static AsyncTask<Void, Void, Void> mInitMacTask = new AsyncTask<Void, Void, Void>() {
		@Override
		protected Void doInBackground(Void... params) {
			boolean isOk = AndroidUtil.initMACdoInBackground();
			if (isOk && AndroidUtil.isReaderMac()) {
				mHandler.sendEmptyMessage(0);
			}
			return null;
		};
	};

	private static AsyncTask<Void, Void, Void> mReaderMacFromDeviceTask = new AsyncTask<Void, Void, Void>() {
		@Override
		protected Void doInBackground(Void... params) {
			String mac = AndroidUtil.getMacFromDeviceInBackground();
			if (!AndroidUtil.isReaderMac()) {
				AndroidUtil.saveMacInfo(mac);// 缓存mac, 以后再用.
			} else {
				// Reached only when the MAC is the identity, so a device MAC that differs from the
				// cached one means the licensed id changed.
				if (AndroidUtil.getMAC().equals(mac)) {
					// 缓存mac 和 从设备取的mac一样, 只保存, 无需重新授权.
					AndroidUtil.saveMacInfo(mac);
				} else {
					// IMEI没了, 需要拿从设备取的mac提交授权服务器.
					AndroidUtil.saveMacInfo(mac);// mac变化了, 提交到授权服务器.
					mHandler.sendEmptyMessage(0);
				}
			}
			return null;
		};
	};

	private static Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Re-posts itself every 100 ms, so updateAuthState runs only once navigation init and
			// data loading have both finished.
			if (app.isbNaviInited() && DataManager.isLoadedData()) {
				LicenseCheck.updateAuthState();
			} else {
				sendEmptyMessageDelayed(0, 100);
			}
		};
	};

	public static void checkDeviceMac(boolean isOk, Context context) {
		app = (NaviApplication) context.getApplicationContext();
		if (mInit) {
			return;
		}
		mInit = true;
		if (!isOk) {
			// An AsyncTask may be executed only once, so these status checks keep a second execute
			// from throwing.
			if (mInitMacTask != null && mInitMacTask.getStatus() != AsyncTask.Status.RUNNING
					&& mInitMacTask.getStatus() != AsyncTask.Status.FINISHED) {
				mInitMacTask.execute();
			}
		} else {
			if (AndroidUtil.isReaderMACCache()) {
				if (mReaderMacFromDeviceTask != null
						&& mReaderMacFromDeviceTask.getStatus() != AsyncTask.Status.RUNNING
						&& mReaderMacFromDeviceTask.getStatus() != AsyncTask.Status.FINISHED) {
					mReaderMacFromDeviceTask.execute();
				}
			}
		}
	};
}

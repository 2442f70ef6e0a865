/*
 * Starts GPSManager and a native tracker together and forwards location events to them. init runs
 * once: it initializes GPSManager, passes on the JNaviCore switch and the log flag, then calls
 * nativeInit. cleanup tears down the native side before GPSManager. Every other method does
 * nothing, or returns false or null, until init has run. With a null LocationManager, GPSManager
 * stays uninitialized, so calls forwarded to it do nothing while the native side is still
 * initialized.
 */
package com.ellaza.mapdal;

import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

public class GpsTracker {
	public interface GPSEventHandler {
		public void onGPSEvent(int event, Object data);
	}

	public class GPSEvent {
		public static final int connected = 0;
		public static final int disconnected = 1;
		public static final int infoupdated = 2;
	}

	private static final String TAG = "[GpsTracker]";
	private static boolean mInited = false;
	private static boolean mUseJNaviCoreImp = false;

	public static void init(LocationManager locationManager, boolean useAocosGpsImp, boolean useGpsLog) {
		if (mInited == false) {
			GPSManager.init(locationManager);
			mUseJNaviCoreImp = useAocosGpsImp;
			GPSManager.useJNaviCoreImp(mUseJNaviCoreImp);
			// GPSManager accepts log mode only when JNaviCoreConfig.DEBUG is true.
			if (useGpsLog) {
				GPSManager.useGpsLog(true);
			}

			nativeInit(useGpsLog);
			mInited = true;
		}
	}

	public static void cleanup() {
		if (mInited) {
			nativeCleanup();

			GPSManager.cleanup();
			mInited = false;
		}
	}

	public static boolean startLogging(String file) {
		return mInited ? nativeStartLogging(file) : false;
	}

	public boolean stopLogging() {
		return mInited ? nativeStopLogging() : false;
	}

	public static void registerGpsTrackerListener(GPSEventHandler handler, Object data) {
		if (mInited) {
			nativeRegisterGpsTrackerListener(handler, data);
		}
	}

	public static void unregisterGpsTrackerListener() {
		if (mInited) {
			nativeUnregisterGpsTrackerListener();
		}
	}

	/**
	 * 注意非AocosGpsManager，仅用GpsTracker判断GPS状态
	 */
	public static boolean isGpsProviderEnabled() {
		// Parsed as (mInited && mUseJNaviCoreImp) ? isEnabled() : false, so both flags are needed.
		return mInited && mUseJNaviCoreImp ? GPSManager.isEnabled() : false;
	}

	public static void onLocationChanged(Location location, boolean isConnect) {
		if (mInited) {
			GPSManager.updateGPSInfo(location, isConnect);
		}
	}

	public static void onInvalidLocationChanged() {
		if (mInited) {
			GPSManager.invalidUpdate();
		}
	}

	public static void onStatusChanged(String provider, int status, Bundle extras) {
		// Only the gps provider's status is acted on: OUT_OF_SERVICE reports a loss, AVAILABLE
		// reopens GPSManager if it is closed, and TEMPORARILY_UNAVAILABLE is ignored.
		if (mInited && provider.equalsIgnoreCase(LocationManager.GPS_PROVIDER)) {
			switch (status) {
			case LocationProvider.OUT_OF_SERVICE:
				GPSManager.lost();
				break;
			case LocationProvider.AVAILABLE:
				if (!GPSManager.isOpened()) {
					GPSManager.open();
				}
				break;
			case LocationProvider.TEMPORARILY_UNAVAILABLE:
				break;
			}
		}
	}

	public static MapbarGpsInfo getGpsInfo() {
		// Comes from the native tracker, not from GPSManager's own mGpsInfo.
		return mInited ? nativeGetGpsInfo() : null;
	}

	private static native void nativeInit(boolean gpsRecorder);

	private static native void nativeCleanup();

	private static native boolean nativeStartLogging(String file);

	private static native boolean nativeStopLogging();

	private static native void nativeRegisterGpsTrackerListener(GPSEventHandler handler, Object data);

	private static native void nativeUnregisterGpsTrackerListener();

	private static native MapbarGpsInfo nativeGetGpsInfo();
}

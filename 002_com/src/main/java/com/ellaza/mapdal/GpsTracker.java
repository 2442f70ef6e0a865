package com.ellaza.mapdal;

import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

/**
 * Receiving current locations of map and listening status of GPS providers.
 *
 * Note: This class is designed as singleton, so use {@link #getInstance()} to get instance.
 */
public class GpsTracker {
	private static final String TAG = "[GpsTracker]";
	
	/**
	 * Define interfaces for receiving GPS events
	 */
	public static interface GPSEventHandler
	{
	    public void onGPSEvent(int event, Object info);
	}
	
	/**
	 * Defines all kinds of GPS events
	 */
	public class GPSEvent
	{
	    public static final int connected = 0;
	    public static final int disconnected = 1;
	    public static final int infoupdated = 2;
	}
	
	private static boolean mInited = false;
	private static boolean mUseJNaviCoreImp = false;
	private static GpsTracker mInstance = null;
	
	/**
	 * Constructor is a private method, so instance can only be created by {@link #getInstance()}
	 */
	private GpsTracker() {
	}
	
	/**
	 * @return GpsTracker instance, note that it is singleton
	 */
	public static GpsTracker getInstance() {
		// Lazy creation with no synchronization, so this is only a single instance if every caller
		// runs on the same thread.
		if (mInstance == null) {
			mInstance = new GpsTracker();
		}
		return mInstance;
	}
	
	/**
	 * Initialize GPS tracker, it must be called before you use GPS tracker
	 * 
	 * @param manager Location manager of Android
	 * @param useJNaviCoreImp Use GPS implementation of JNaviCore or not
	 * @param debug Enable GPS logging
	 * 
	 * @throws Exception throw intializationExecption when nativeEnv do not initialize.
	 */
	public void init(LocationManager manager, boolean useJNaviCoreImp,
			boolean debug) throws Exception {
		// NativeEnv must be initialized first because the native library is loaded there and this
		// method calls into native code.
		if (!NativeEnv.isInited()) {
			throw new InitializationException(
					"NativeEnv is not initialized, so that GpsTracker cann't be initialized!");
        }
        // A second call is only logged: the manager, the JNaviCore flag and the debug setting from
        // the first call stay in effect.
        if (!mInited) {
			GPSManager.init(manager);
            mUseJNaviCoreImp = useJNaviCoreImp;
            // The flag is stored as well because isGpsProviderEnabled only asks GPSManager when
            // this flag is set.
            GPSManager.useJNaviCoreImp(mUseJNaviCoreImp);
            if (debug) {
                GPSManager.useGpsLog(true);
			}
			// Native init runs after GPSManager is configured; mInited is set last, so if it
			// throws, every method still reports uninitialized.
			nativeInit(debug);
			mInited = true;
		} else {
			Log.e(TAG, "Has been initialized somewhere!");
		}
	}
	
	/** Cleanup GPS tracker */
	public void cleanup() {
		if (mInited) {
			// The flag is cleared before teardown, and native cleanup runs before GPSManager
			// cleanup, the reverse of the init order.
			mInited = false;
			nativeCleanup();
			GPSManager.cleanup();
		} else {
			Log.e(TAG, "[cleanup] -> Uninitialized!");
		}
	}
	
	
	/**
	 * Starts native GPS logging to the given file; returns false without logging when the tracker
	 * is not initialized.
	 */
	public boolean startLogging(String filename) {
		boolean succeed = false;
		if (mInited) {
			succeed = nativeStartLogging(filename);
		} else {
			Log.e(TAG, "[stringLogging] -> Uninitialized!");
		}
		return succeed;
	}
	
	/**
	 * Returns false when uninitialized, and otherwise the native result.
	 */
	public boolean stopLogging() {
		boolean succeed = false;
		if (mInited) {
			succeed = nativeStopLogging();
		} else {
			Log.e(TAG, "[stopLogging] -> Uninitialized!");
		}
		return succeed;
	}
	
	/**
	 * Register GPS event handler
	 *
	 * @param eventHndlr Handler for getting GPS events
	 * @param obj Object to be paired with handler
	 */
	public void registerGpsTrackerListener(GPSEventHandler eventHndlr, Object obj)
	{
	    if (mInited) {
	    	nativeRegisterGpsTrackerListener(eventHndlr, obj);
	    } else {
			Log.e(TAG, "[registerGpsTrackerListener] -> Uninitialized!");
	    }
	}
	
	/**
	 * Unregister GPS event handler
	 */
	public void unregisterGpsTrackerListener()
	{
		if (mInited) {
			nativeUnregisterGpsTrackerListener();
		} else {
			Log.e(TAG, "[unregisterGpsTrackerListener] -> Uninitialized!");
		}
	}
	
	/**
	 * Represent current state of GPS is opened or closed
	 */
	public boolean isGpsProviderEnabled()
	{
	    boolean ret = false;
	    // Returns false not only when uninitialized but also when the JNaviCore implementation is
	    // off; in that case the caller must check the provider state itself.
	    if (mInited && mUseJNaviCoreImp) {
	    	ret = GPSManager.isEnabled();
	    } else {
       		if (!mInited) {
       			Log.e(TAG, "[isGpsProviderEnabled] -> Uninitialized!");
       		} else {
       			Log.w(TAG, "[isGpsProviderEnabled] -> You need judge the GPS state by yourself!");
       		}
	    } 
	    return ret;
	}
	
	/**
	 * Notify GPS tracker that current location has changed
	 * 
	 * @param location Current location
	 * @param isGpsProvider Is the provider GPS
	 * @note Need be called in method onLocationChanged of an sub-class instance of
	 *       LocationListener when you use your own android.location.LocationProvider
	 *       implementation
	 */
	public void onLocationChanged(Location location, boolean isGpsProvider)
	{
	    if (mInited) {
	    	GPSManager.updateGPSInfo(location, isGpsProvider);
	    } else {
			Log.e(TAG, "[onLocationChanged] -> Uninitialized!");
	    }
	}
	
	/**
	 * Tells GPSManager that an update came in without a usable location; ignored, apart from a log
	 * line, before init.
	 */
	public void onInvalidLocationChanged()
	{
	    if (mInited) {
	    	GPSManager.invalidUpdate();
	    } else {
			Log.e(TAG, "[onInvalidLocationChanged] -> Uninitialized!");
	    }
	}
	
	/**
	 * Notify GPS tracker that the status of a provider has changed.
	 * Status 0 means out of service, 2 means available.
	 */
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
	    if (mInited) {
	    	// Status changes from providers other than "gps" (any letter case) are ignored, and a
	    	// null provider throws here.
	    	if (provider.equalsIgnoreCase("gps")) {
	    		switch (status) {
	    		// 0 marks the fix as lost; 2 opens GPSManager only if it is not open yet, so
	    		// repeated "available" reports open it once; any other status is ignored.
	    		case 0:
	    			GPSManager.lost();
	    			break;
	    		case 2:
	    			if (!GPSManager.isOpened()) {
	    				GPSManager.open();
	    			}
	    			break;
	    		default:
	    			break;
	    		}
	    	}
	    } else {
			Log.e(TAG, "[onStatusChanged] -> Uninitialized!");
	    }
	}
	
	/**
	 * Forwarded to GPSManager; when uninitialized the setting is dropped, not stored for later.
	 */
	public void enableGpsLostPolicy(boolean enabled)
	{
	    if (mInited) {
	    	GPSManager.enableGPSLostPolicy(enabled);
	    } else {
			Log.e(TAG, "[enableGPSLostPolicy] -> Uninitialized!");
	    }
	}
	
	/**
	 * Returns false when uninitialized, whatever was set before.
	 */
	public boolean isGpsLostPolicyEnabled()
	{
		boolean enabled = false;;
		if (mInited) {
			enabled = GPSManager.isGPSLostPolicyEnabled();
		} else {
			Log.e(TAG, "[isGPSLostPolicyEnabled] -> Uninitialized!");
		}
		return enabled;
	}
	
	public void enableSpeedZeroPolicy(boolean enabled) {
		if (mInited) {
			GPSManager.enableSpeedZeroPolicy(enabled);
		} else {
			Log.e(TAG, "[enableSpeedZeroPolicy] -> Uninitialized!");
		}
	}
	
	public boolean isSpeedZeroPolicyEnabled() {
		boolean enabled = false;;
		if (mInited) {
			enabled = GPSManager.isSpeedZeroPolicyEnabled();
		} else {
			Log.e(TAG, "[isSpeedZeroPolicyEnabled] -> Uninitialized!");
		}
		return enabled;
	}
	
	/**
	 * The delay is in milliseconds and is passed on unchecked; it is dropped when uninitialized.
	 */
	public void setSignalLostDelay(int delayMs)
	{
	    if (mInited) {
	    	GPSManager.setSignalLostDelay(delayMs);
	    } else {
			Log.e(TAG, "[setSignalLostDelay] -> Uninitialized!");
	    }
	}
	
	/**
	 * @return Current GPS information
	 *
	 */
	public MapbarGpsInfo getGpsInfo()
	{
		// Returns null when the tracker is not initialized, so callers must null-check.
		MapbarGpsInfo gpsInfo = null;
	    if (mInited) {
	    	gpsInfo = nativeGetGpsInfo();
	    } else {
			Log.e(TAG, "[getGpsInfo] -> Uninitialized!");
	    }
		return gpsInfo;
	}
	
    private static native void nativeInit(boolean debug);
    private static native void nativeCleanup();
    private static native void nativeRegisterGpsTrackerListener(GPSEventHandler eventHndlr, Object obj);
    private static native void nativeUnregisterGpsTrackerListener();
    private static native MapbarGpsInfo nativeGetGpsInfo();
    private static native boolean nativeStartLogging(String filename);
    private static native boolean nativeStopLogging();
}

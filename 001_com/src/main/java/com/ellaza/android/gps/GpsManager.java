/*
 * Keeps one process-wide location session that feeds a single GpsResultListener. GPS fixes arrive
 * through this object's own LocationListener methods, network fixes through mCellListener, and
 * satellite status through mGnssCallback. All three paths end in onLocationChanged or status,
 * which drop the event while no listener is set. setListener starts the GPS once,
 * start/stopCellLocation switch the network feed on its own, and destroy unregisters everything so
 * the next setListener starts afresh; every callback runs on the main looper.
 */
package com.ellaza.android.gps;

import android.content.Context;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * 定位管理: GPS fixes and status, and network (cell) fixes on request, for one listener.
 */
public class GpsManager implements LocationListener {

	/**
	 * Minimum interval of 1000 ms between fixes for both providers; with a minimum distance of 0,
	 * movement never holds back an update.
	 */
	private static final long MIN_TIME = 1000;

	private static GpsManager mInstance;

	private LocationManager mLocationManager;
	private GpsResultListener mListener;
	private boolean mGpsStarted;
	private final LocationListener mCellListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			GpsManager.this.onLocationChanged(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};
	/**
	 * Turns GnssStatus callbacks into the older GpsStatus event numbers, so listeners receive the
	 * same int codes whatever callback produced them.
	 */
	private final GnssStatus.Callback mGnssCallback = new GnssStatus.Callback() {
		@Override
		public void onStarted() {
			status(GpsStatus.GPS_EVENT_STARTED);
		}

		@Override
		public void onStopped() {
			status(GpsStatus.GPS_EVENT_STOPPED);
		}

		@Override
		public void onFirstFix(int ttffMillis) {
			status(GpsStatus.GPS_EVENT_FIRST_FIX);
		}

		@Override
		public void onSatelliteStatusChanged(GnssStatus status) {
			status(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
		}
	};

	private GpsManager(Context context) {
		mLocationManager = (LocationManager) context.getApplicationContext()
				.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * The context is read only on the first call and its application context is kept, so later
	 * calls with other contexts return the same instance.
	 */
	public static synchronized GpsManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new GpsManager(context);
		}
		return mInstance;
	}

	/**
	 * The listener hears GPS fixes and status from now on; the GPS is started with the first one.
	 */
	public void setListener(GpsResultListener listener) {
		mListener = listener;
		if (!mGpsStarted) {
			mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME, 0,
					this, Looper.getMainLooper());
			mLocationManager.registerGnssStatusCallback(mGnssCallback,
					new Handler(Looper.getMainLooper()));
			// Set only after both registrations return, so if one throws, for example a
			// SecurityException without location permission, the flag stays false and the next
			// setListener tries again.
			mGpsStarted = true;
		}
	}

	public void startCellLocation() {
		mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME, 0,
				mCellListener, Looper.getMainLooper());
	}

	public void stopCellLocation() {
		mLocationManager.removeUpdates(mCellListener);
	}

	public void destroy() {
		mLocationManager.removeUpdates(this);
		mLocationManager.removeUpdates(mCellListener);
		mLocationManager.unregisterGnssStatusCallback(mGnssCallback);
		// Cleared together with the registrations so that a later setListener starts the GPS
		// again.
		mGpsStarted = false;
		mListener = null;
	}

	private void status(int event) {
		if (mListener != null) {
			mListener.onStatusChanged(event);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		if (mListener != null) {
			mListener.onLocationChanged(location);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}

/*
 * Fans network-provider fixes and provider events out to any number of added LocationListeners.
 * enableLocation registers this object with the LocationManager on the main looper and
 * disableLocation removes it. Each callback copies the list under its lock and then calls every
 * listener outside the lock.
 */
package com.ellaza.android.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 基站定位: network (cell and Wi-Fi) fixes of the phone, handed to the listeners added.
 */
public class CellLocationProvider implements LocationListener {

	/**
	 * At least 10000 ms between network fixes, with no minimum distance.
	 */
	private static final long MIN_TIME = 10000;

	private LocationManager mLocationManager;
	private final List<LocationListener> mListeners = new ArrayList<LocationListener>();

	public CellLocationProvider(Context context) {
		mLocationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * There is no duplicate check, so a listener added twice is called twice per event.
	 */
	public void addLocationListener(LocationListener listener) {
		synchronized (mListeners) {
			mListeners.add(listener);
		}
	}

	public void clearLocationListener() {
		synchronized (mListeners) {
			mListeners.clear();
		}
	}

	/**
	 * Without the network provider or the permission nothing is heard.
	 */
	public void enableLocation() {
		try {
			mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
					MIN_TIME, 0, this, Looper.getMainLooper());
		} catch (RuntimeException e) {
			// IllegalArgumentException (no such provider) or SecurityException
		}
	}

	public void disableLocation() {
		mLocationManager.removeUpdates(this);
	}

	private List<LocationListener> listeners() {
		synchronized (mListeners) {
			// The copy lets a listener add or clear listeners during a callback without a
			// ConcurrentModificationException, and keeps the lock from being held while listeners
			// run.
			return new ArrayList<LocationListener>(mListeners);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		for (LocationListener l : listeners()) {
			l.onLocationChanged(location);
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		for (LocationListener l : listeners()) {
			l.onProviderDisabled(provider);
		}
	}

	@Override
	public void onProviderEnabled(String provider) {
		for (LocationListener l : listeners()) {
			l.onProviderEnabled(provider);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		for (LocationListener l : listeners()) {
			l.onStatusChanged(provider, status, extras);
		}
	}
}

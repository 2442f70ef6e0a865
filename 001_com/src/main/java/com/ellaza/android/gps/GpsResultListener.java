/*
 * Receives the location fixes and integer GPS status events forwarded by GpsManager.
 */
package com.ellaza.android.gps;

import android.location.Location;

/**
 * 定位结果: fixes, and GPS status events (GpsStatus.GPS_EVENT_*).
 */
public interface GpsResultListener {
	public void onLocationChanged(Location location);

	public void onStatusChanged(int status);
}

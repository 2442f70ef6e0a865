package com.ellaza.stubs.engine;

import com.ellaza.mapdal.GPSManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native engine's GPS input (GPSManager's callback): each fix GPSManager hands
 * to the engine goes to the navigation session stand-in.
 */
@Implements(value = GPSManager.class, isInAndroidSdk = false)
public class ShadowGPSManager {

	@Implementation
	protected static void callback(boolean valid, int longitude, int latitude, int altitude,
			int hop, int ori, int speed, int mMaxSatelliteCount, int mSatInUseCount,
			short[] mSatId, short[] mSatElevation, short[] mSatAzimuth,
			short[] mSatSNRatio, int mSatCount) {
		ShadowNaviSession.onGpsFix(valid, longitude, latitude, speed);
	}
}

/*
 * set copies all seven fields from another instance, so one object can be refilled in place;
 * passing null throws NullPointerException at the first field read.
 */
package com.ellaza.mapdal;

/**
 * One GPS fix in the units the native core takes: coordinates scaled by NATIVE_ACCURACY, mOri in
 * degrees, mHop twice the accuracy in metres.
 */
public class MapbarGpsInfo {
	public boolean mValid;
	public int mLongitude;
	public int mLatitude;
	public int mAltitude;
	public int mHop;
	public int mOri;
	public int mSpeed;

	public void set(MapbarGpsInfo info) {
		mValid = info.mValid;
		mLongitude = info.mLongitude;
		mLatitude = info.mLatitude;
		mAltitude = info.mAltitude;
		mHop = info.mHop;
		mOri = info.mOri;
		mSpeed = info.mSpeed;
	}
}

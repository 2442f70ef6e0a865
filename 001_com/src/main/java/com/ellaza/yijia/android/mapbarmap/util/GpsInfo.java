/*
 * Process-wide holder of the latest location fix, satellite lists, connection flags and
 * timestamps. It has no methods; every field is public static and is read and written directly by
 * other code, with no locking.
 */
package com.ellaza.yijia.android.mapbarmap.util;

import java.util.List;

public class GpsInfo {
	// 最新方位角
	public static int mBearing;
	// 最新速度
	public static float mSpeed;
	// 高度
	public static int mAltitude;
	// GPS精度
	public static int mAccuracy;
	
	/**
	 * Each mHas flag tells whether the matching value above came with the current fix.
	 */
	public static boolean mHasBearing;
	public static boolean mHasSpeed;
	public static boolean mHasAltitude;
	public static boolean mHasAccuracy;
	/**
	 * Starts true, unlike the other flags.
	 */
	public static boolean mGpsInit = true;

	// GPS存放卫星相关信息
	public static int mNumSatellite;
	/**
	 * The four satellite lists stay null until some other code assigns them.
	 */
	public static List<Integer> mSatelliteIDs;
	public static List<Integer> mSignalStrengths;
	public static List<Integer> mElevationAngles;
	public static List<Integer> mAzimuths;

	// 条件判断
	public static boolean mConnected = false;
	// 网络连接情况
	public static boolean bCellConnected = false;
	public static boolean bShowCellToast = true;
	// GPS连接时间
	public static long mConnectTime;
	public static long mConnectedTime;
	// 卫星连接状态
	public static boolean bFirstConnected = true;
	public static boolean bHaveGpsConnected = false;
	public static boolean bRerouteAlert = false;
	public static boolean bSatelliteSatus = false;
	/** 是否为当前国家 */
	public static boolean bInCurrentCountry = true;
	public static boolean bCheckCurrentCountry = false;

	public static int mLatitude;
	public static int mLongitude;

	public static int rLatitude;
	public static int rLongitude;

	public static long mTime;
	public static int mYear;
	public static int mMonth;
	public static int mDay;
	public static int mHour;
	public static int mMinute;
	public static int mSecond;
}

/*
 * Static helpers around native geometry routines: distance between points, point encryption,
 * conversion between points and KCode strings, and a day/night test for a date and position.
 * Integer.MAX_VALUE in both coordinates marks an invalid point, which kcode2Point uses to detect a
 * failed conversion and turn it into null; point2KCode does the same for an empty result. The
 * nested classes only hold integer codes, each with none equal to 0.
 */
package com.ellaza.mapdal;

import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;

public class NaviCoreUtil {
public class GisUnit
{
    public static final int
        none = 0,
        m = 1,
        km = 2,
        mi = 3,
        ft = 4;
}

public class WithUnit
{
    public static final int
        none = 0,
        normal = 1,
        cvh = 2;
}

public class BaseDataState
{
    public static final int
        none = 0,
        inApk = 1,
        inCard = 2;
}

	private static final String TAG = "[NaviCoreUtil]";
	
	/**
	 * Passes the raw integer coordinates to native code; both points must be non-null.
	 */
	public static int distance(Point start, Point end)
	{
	    return nativeDistance(start.x, start.y, end.x, end.y);
	}
	
	public static Point encryptPoint(Point loc)
	{
	    return nativeEncryptPoint(loc.x, loc.y);
	}
	
	/**
	 * Marks the point invalid in place, using the same marker that isInvalidPoint checks; a point
	 * with only one coordinate at MAX_VALUE still counts as valid.
	 */
	public static void invalidatePoint(Point pt)
	{
	    pt.x = Integer.MAX_VALUE;
	    pt.y = Integer.MAX_VALUE;
	}
	
	public static boolean isInvalidPoint(Point pt)
	{
	    return pt.x == Integer.MAX_VALUE && pt.y == Integer.MAX_VALUE;
	}
	
	public static String point2KCode(Point pt)
	{
	    String kcode = nativePoint2KCode(pt.x, pt.y);
	    // A null or empty native result is reported as null, so callers only need a null check.
	    if (TextUtils.isEmpty(kcode)) {
	        Log.w(TAG, "Failed to convert Point to KCode: " + pt.toString());
	        kcode = null;
	    }
	    return kcode;
	}
	
	public static Point kcode2Point(String kcode)
	{
	    Point pt = nativeKCode2Point(kcode);
	    if (isInvalidPoint(pt)) {
	        Log.w(TAG, "Failed to convert KCode to Point: " + kcode);
	        pt = null;
	    }
	    return pt;
	}
	
	public static boolean isNight(DateTime dateTime, Point loc)
	{
	    boolean night = false;
	    
	    // If either argument is null, the method logs an error and returns false without calling
	    // native code.
	    if (dateTime != null && loc != null) {
	        // loc.x is passed as the longitude and loc.y as the latitude, matching the native
	        // parameter order.
	        night = nativeIsNight(
	            dateTime.hours, dateTime.minutes, dateTime.seconds,
	            dateTime.year, dateTime.month, dateTime.day,
	            loc.x, loc.y);
	    } else {
	        Log.e(TAG, "DateTime is null OR Position is null!");
	    }
	    
	    return night;
	}
	
	
	public static native int getBaseDataState();
	public static native DistanceStringInfo distance2String(int distance,int unit, boolean withUnit);
	
	private static native int nativeDistance(int x1, int y1, int x2, int y2);
	private static native Point nativeEncryptPoint(int x, int y);
	private static native String nativePoint2KCode(int x, int y);
	private static native Point nativeKCode2Point(String kcode);
	private static native boolean nativeIsNight(
		short hours, short minutes, short seconds,
	    short year, short month, short day,
	    int longtitude, int latitude);
	
}

package com.ellaza.mapdal;

import android.graphics.Point;
import android.text.TextUtils;

/**
 * The tools kit of C/C++ Libraries, remind that some of the external functions will be used by UIDAL. 
 * 
 * @ingroup NaviUtil
 */
public class NaviCoreUtil {
     
    /**
     * Values returned by getBaseDataState().
     */
    public class BaseDataState{
        public static final int    none = 0;  //! Current base data of navigation does not exist
        public static final int    inApk = 1;  //! Base data of navigation in APK file
        public static final int    inCard = 2;  //! Base data of navigation in sdcard file
    }
    
    public class WithUnit{
        public static final int    none = 0;  //! Not add unit information after the distance string
        public static final int    normal = 1; //! Add unit information after the distance string. Example: "100m","2km","3mi"
        public static final int    cvh = 2;  //! Add unit information after the distance string. Example: "100 米","2 公里", "3 英里" "4 英尺"
    }
    
    public class GisUnit {
        public static final int    none = 0; /*!<原单位*/ 
        
        public static final int    m = 1; /*!<米*/ 
        public static final int    km = 2; /*!<千米*/ 

        public static final int    mi = 3; /*!<英里 */ 
        public static final int    ft = 4; /*!<英尺*/ 
    };
    
    private static final String TAG = "[NaviCoreUtil]";
    
    /** Get the distance between two points.
     * @param xi0 x of the first point
     * @param yi0 y of the first point
     * @param xi1 x of the other point
     * @param yi1 y of the other point
     * @return int the distance between two points.
     */
    private static native int nativeDistance(final int xi0, final int yi0, final int xi1, final int yi1);
    
    /**
     * Both points must be non-null.
     */
    public static int distance(final Point p0, final Point p1){
        return nativeDistance(p0.x, p0.y, p1.x, p1.y);
    }
    
    /** Encrypt the input point.
     * @return Point struct the result of the conversion
     */
	private static native Point nativeEncryptPoint(final int xi, final int yi);
	
	public static Point encryptPoint(final Point pt){
	    return nativeEncryptPoint(pt.x, pt.y);
	}
	
	/**
	 * Sets the sentinel that isInvalidPoint checks; both coordinates must be MAX_VALUE to count as
	 * invalid.
	 */
	public static void invalidatePoint(Point pt) {
        pt.x = Integer.MAX_VALUE;
        pt.y = Integer.MAX_VALUE;
    }
	
	public static boolean isInvalidPoint(final Point pt) {
		return pt.x == Integer.MAX_VALUE && pt.y == Integer.MAX_VALUE;
	}
	
	private static native String nativePoint2KCode(final int x, final int y);
	
	public static String point2KCode(final Point point) {
	    String rtn = nativePoint2KCode(point.x, point.y);
	    // An empty native result becomes null, so callers only have to check for null.
	    return TextUtils.isEmpty(rtn) ? null : rtn;
	}
	
	private static native Point nativeKCode2Point(final String szKCode);

	public static Point kcode2Point(final String kcode) {
	    Point rtn = nativeKCode2Point(kcode);
	    // Native code marks a failed decode with the invalid-point sentinel, which is turned into
	    // null here; rtn must not be null.
	    return isInvalidPoint(rtn) ? null : rtn;
	}
	
	/**
	 * gisUnit takes a GisUnit value.
	 */
	public static native DistanceStringInfo distance2String(final int distance, final int gisUnit, final boolean verbalNav);
	
    /** Get the Basic data state of the navigation
     * @return int Basic data state of the navigation, see BaseDataState
     */
    public static native int getBaseDataState();
}

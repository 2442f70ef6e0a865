/*
 * Wraps a reference-counted native route handle. The constructor adds a reference and finalize
 * removes the registered listener and then releases it. Every accessor first tests that the handle
 * is non-zero; when it is zero, the accessor logs a warning and returns a default (0, null, false
 * or Type.offline). One listener/userData pair is stored here and mirrored to native code through
 * nativeAddListener and nativeRemoveListener. TMC queries unwrap the native TmcSections wrapper
 * into plain arrays, except getTmcBar.
 */
package com.ellaza.navi;

import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;

import com.ellaza.mapdal.DateTime;

public class RouteBase {
    /**
     * Takes an event code such as Event.tmcUpdated together with the userData given to
     * registerListener. Both objects are handed to nativeAddListener.
     */
    public interface Listener {
        void onRouteBaseEvent(int event, Object userData);
    }
    private static final String TAG = "[RouteBase]";

    /**
     * Native route handle; 0 means no native object. Every method tests it before making a native
     * call.
     */
    private long mRouteBase = 0;
    /**
     * Written only through the private setter. It reads back as 0 while no listener is registered.
     */
    private long mNativeListenerAndUserData = 0;
    private Listener mListener = null;
    private Object mUserData = null;

    /**
     * A non-zero handle gets nativeAddRef, which pairs with the single nativeRelease in finalize.
     * A zero handle is kept, and every method then falls back to its default.
     */
    public RouteBase(long nativeRoute) {
        mRouteBase = nativeRoute;
        if (mRouteBase != 0) {
            nativeAddRef(mRouteBase);
        } else {
            Log.w(TAG, "[RouteBase] RouteBase Native Object is NULL!");
        }
    }

    private void setNativeListenerAndUserData(long nativeListenerAndUserData) {
		mNativeListenerAndUserData = nativeListenerAndUserData;
	}

	private long getNativeListenerAndUserData(){
		return (mListener == null) ? 0 : mNativeListenerAndUserData;
	}

    public long getRouteBase() {
    	return mRouteBase;
    }

    /**
     * Passes the stored listener and userData to unregisterListener so that its equality check
     * matches. It then releases the native reference and zeroes the handle, so a repeated call
     * only logs.
     */
    public void finalize() {
    	if (mRouteBase != 0) {
    		if (mListener != null) {
    			unregisterListener(mListener, mUserData);
    		}
            nativeRelease(mRouteBase);
            mRouteBase = 0;
    	} else {
    		Log.w(TAG, "[finalize] RouteBase Native Object is NULL!");
    	}
    }

    public class Type {
        public static final int offline = 1;
        public static final int online = 2;
    }
    /**
     * Falls back to offline (1) when there is no native object.
     */
    public int getType() {
        int type = Type.offline;

        if (mRouteBase != 0) {
            type = nativeGetType(mRouteBase);
        } else {
            Log.w(TAG, "[getType] -> RouteBase Native Object is NULL!");
        }

        return type;
    }

    public int getLength() {
        int length = 0;
        if (mRouteBase != 0) {
            length = nativeGetLength(mRouteBase);
        } else {
            Log.w(TAG, "[getLength] -> RouteBase Native Object is NULL!");
        }
        return length;
    }
    
    /**
     * ferryTime and drivingTimeScale go to native code unchanged; returns 0 without a handle.
     */
    public int getRemainingTime(int ferryTime, float drivingTimeScale) {
    	int time = 0;
    	if (mRouteBase != 0) {
    		time = nativeGetRemainingTime(mRouteBase, ferryTime, drivingTimeScale);
    	} else {
            Log.w(TAG, "[getRemainingTime] -> RouteBase Native Object is NULL!");
        }
    	return time;
    }

    public int getEstimatedTime() {
        int time = 0;
        if (mRouteBase != 0) {
            time = nativeGetEstimatedTime(mRouteBase);
        } else {
            Log.w(TAG, "[getEstimatedTime] -> RouteBase Native Object is NULL!");
        }
        return time;
    }

    public RoutePlan getPlan() {
        RoutePlan plan = null;
        if (mRouteBase != 0) {
            plan = nativeGetPlan(mRouteBase);
        } else {
            Log.w(TAG, "[getPlan] -> RouteBase Native Object is NULL!");
        }
        return plan;
    }

    public int getStartDirection() {
        int startDirection = 0;
        if (mRouteBase != 0) {
            startDirection = nativeGetStartDirection(mRouteBase);
        } else {
            Log.w(TAG, "[getStartDirection] -> RouteBase Native Object is NULL!");
        }
        return startDirection;
    }

    public Rect getBoundingBox() {
        Rect bbox = null;
        if (mRouteBase != 0) {
            bbox = nativeGetBoundingBox(mRouteBase);
        } else {
            Log.w(TAG, "[getBoundingBox] -> RouteBase Native Object is NULL!");
        }
        return bbox;
    }

    public Point getFirstShapePoint() {
        Point fp = null;
        if (mRouteBase != 0) {
            fp = nativeGetFirstShapePoint(mRouteBase);
        } else {
            Log.w(TAG, "[getFirstShapePoint] -> RouteBase Native Object is NULL!");
        }
        return fp;
    }

    public Point getLastShapePoint() {
        Point fp = null;
        if (mRouteBase != 0) {
            fp = nativeGetLastShapePoint(mRouteBase);
        } else {
            Log.w(TAG, "[getLastShapePoint] -> RouteBase Native Object is NULL!");
        }
        return fp;
    }

    /**
     * Values for setDirectionsFlag; the flag is forwarded without checking it against these
     * values.
     */
    public class DirectionsFlag {
        public static final int origin = 0;
        public static final int merged = 1;
        public static final int expand = 2;
    }
    public void setDirectionsFlag(int flag) {
        if (mRouteBase != 0) {
            nativeSetDirectionsFlag(mRouteBase, flag);
        } else {
            Log.w(TAG, "[setDirectionsFlag] -> RouteBase Native Object is NULL!");
        }
    }

    public int getCurrentIndexInDescriptions(int fastMotion) {
        int index = 0;
        if (mRouteBase != 0) {
            index = nativeGetCurrentIndexInDescriptions(mRouteBase, fastMotion);
        } else {
            Log.w(TAG, "[getCurrentIndexInDescriptions] -> RouteBase Native Object is NULL!");
        }
        return index;
    }

    public int getDescriptionNumber() {
        int DescriptionNum = 0;
        if (mRouteBase != 0) {
        	DescriptionNum = nativeGetDescriptionNumber(mRouteBase);
        } else {
            Log.w(TAG, "[getDescriptionNumber] -> RouteBase Native Object is NULL!");
        }
        return DescriptionNum;
    }

    /**
     * index and desiredNumber go to native code unchecked; returns null without a handle.
     */
    public RouteDescriptionItem getDescriptionItem(int index, int desiredNumber) {
        RouteDescriptionItem item = null;
        if (mRouteBase != 0) {
        	item = nativeGetDescriptionItem(mRouteBase, index, desiredNumber);
        } else {
            Log.w(TAG, "[getDescriptionItem] -> RouteBase Native Object is NULL!");
        }
        return item;
    }

    /**
     * Returns null without a native call when index is negative or there is no handle. If both
     * hold, the negative-index message is the one logged. Index 0 is accepted. For example, index
     * -1 logs the index warning and returns null.
     */
    public TmcSection[] getDescriptionItemTmcSection(int index) {
    	TmcSections tmcSections = null;
    	if (mRouteBase != 0 && index >=0) {
    		tmcSections = nativeGetDescriptionItemTmcSection(mRouteBase, index);
    	} else {
    		if (index < 0) {
    			Log.w(
    				TAG,
    				"[getSegmentTmc] -> INDEX should be a positive number! (index = " + index + ")");
    		} else {
    			Log.w(TAG, "[getSegmentTmc] -> RouteBase Native Object is NULL!");
    		}
    	}
    	// Unwraps the sections array, or returns null if native code returned no wrapper.
    	return tmcSections != null ? tmcSections.sections : null;
    }

    public DateTime getTmcTime() {
        DateTime tmcTime = null;
        if (mRouteBase != 0) {
            tmcTime = nativeGetTmcTime(mRouteBase);
        } else {
            Log.w(TAG, "[getTmcTime] -> RouteBase Native Object is NULL!");
        }
        return tmcTime;
    }

    /**
     * style is presumably a TmcStyle value (normal 1, weaker 2) and is forwarded unchecked; the
     * array is unwrapped as in getDescriptionItemTmcSection.
     */
    public TmcSection[] getTmcSections(int style) {
        TmcSections sections = null;
        if (mRouteBase != 0) {
            sections = nativeGetTmcSections(mRouteBase, style);
        } else {
            Log.w(TAG, "[getTmcSections] -> RouteBase Native Object is NULL!");
        }
        return sections != null ? sections.sections : null;
    }

    /**
     * Unlike getTmcSections, this returns the TmcSections wrapper itself rather than its array.
     */
    public TmcSections getTmcBar(int numOfSections) {
        TmcSections tmcBar = null;
        if (mRouteBase != 0) {
            tmcBar = nativeGetTmcBar(mRouteBase, numOfSections);
        } else {
            Log.w(TAG, "[getTmcBar] -> RouteBase Native Object is NULL!");
        }
        return tmcBar;
    }

    public int getSegmentNumber() {
        int segNum = 0;
        if (mRouteBase != 0) {
            segNum = nativeGetSegmentNumber(mRouteBase);
        } else {
            Log.w(TAG, "[getSegmentNumber] -> RouteBase Native Object is NULL!");
        }
        return segNum;
    }

    public Point[] getSegmentFinePoints(int index) {
        Point[] points = null;
        if (mRouteBase != 0) {
            points = nativeGetSegmentFinePoints(mRouteBase, index);
        } else {
            Log.w(TAG, "[getSegmentFinePoints] -> RouteBase Native Object is NULL!");
        }
        return points;
    }

    public boolean hasSailingRoute() {
    	boolean hasSailing = false;
        if (mRouteBase != 0) {
        	hasSailing = nativeHasSailingRoute(mRouteBase);
        } else {
            Log.w(TAG, "[hasSailingRoute] -> RouteBase Native Object is NULL!");
        }
        return hasSailing;
    }

    public boolean hasToll() {
    	boolean hasToll = false;
        if (mRouteBase != 0) {
        	hasToll = nativeHasToll(mRouteBase);
        } else {
            Log.w(TAG, "[hasToll] -> RouteBase Native Object is NULL!");
        }
        return hasToll;
    }

    /**
     * A null or empty string from native code both become null here, so callers test for null
     * only.
     */
    public String getDescription() {
    	String description = null;
    	
    	if (mRouteBase != 0) {
    		String str = nativeGetDescription(mRouteBase);
    		if (!TextUtils.isEmpty(str)) {
    			description = str;
    		}
    	} else {
    		Log.w(TAG, "[getDescription] -> RouteBase Native Object is NULL!");
    	}
    	
    	return description;
    }
    
    public class Event {
        public static final int tmcUpdated = 0;
    }
    /**
     * A null listener is ignored. A second call overwrites mListener and mUserData, so
     * unregisterListener and finalize can remove only the most recent pair.
     */
    public void registerListener(Listener listener, Object userData) {
        if (mRouteBase != 0) {
            if (null != listener) {
                mListener = listener;
                mUserData = userData;
                nativeAddListener(mRouteBase, listener, userData);
            } else {
                Log.w(TAG, "[registerListener] -> Listener is null!");
            }
        } else {
            Log.w(TAG, "[registerListener] -> RouteBase Native Object is NULL!");
        }
    }

    /**
     * Removes the listener only when it equals the stored one and userData matches, with null
     * matching only null. Registering (L, null) and then calling unregister(L, null) removes it,
     * while unregister(L, "x") only logs. Only mListener is cleared; mUserData keeps its value.
     */
    public void unregisterListener(Listener listener, Object userData) {
        if (mRouteBase != 0) {
        	if (mListener != null && mListener.equals(listener) &&
        		(mUserData == null ? userData == null : mUserData.equals(userData))) {
        		nativeRemoveListener(mRouteBase, listener, userData);
        		mListener = null;
        	} else {
        		Log.w(TAG, "This listener isn't belong to this instance!");
        	}
        } else {
            Log.w(TAG, "[unregisterListener] -> RouteBase Native Object is NULL!");
        }
    }
    
    public class TmcStyle {
        public static final int normal = 1;
        public static final int weaker = 2;
    }

	/**
	 * Equals Integer.MAX_VALUE, 2147483647.
	 */
	public static final int NO_USE_CURRENT_DISTANCE = 0x7FFFFFFF;
	
    //=========== JNI =============
    private static native int nativeGetType(long remoteObject);
    private static native int nativeGetLength(long remoteObject);
	private static native int nativeGetRemainingTime(long remoteObject, int ferryTime, float drivingTimeScale);
    private static native int nativeGetEstimatedTime(long remoteObject);
    private static native RoutePlan nativeGetPlan(long remoteObject);
    private static native int nativeGetStartDirection(long remoteObject);
    private static native Rect nativeGetBoundingBox(long remoteObject);
    private static native Point nativeGetFirstShapePoint(long remoteObject);
    private static native Point nativeGetLastShapePoint(long remoteObject);
    private static native void nativeSetDirectionsFlag(long remoteObject, int flag);
    private static native int nativeGetCurrentIndexInDescriptions(long remoteObject, int fastMotion);
    private static native int nativeGetDescriptionNumber(long remoteObject);
    private static native RouteDescriptionItem nativeGetDescriptionItem(long remoteObject, int index, int desiredNumber);
    private static native TmcSections nativeGetDescriptionItemTmcSection(long remoteObject, int index);
    private static native DateTime nativeGetTmcTime(long remoteObject);
    private static native TmcSections nativeGetTmcSections(long remoteObject, int style);
    private static native TmcSections nativeGetTmcBar(long remoteObject, int numOfSections);
    private static native int nativeGetSegmentNumber(long remoteObject);
    private static native Point[] nativeGetSegmentFinePoints(long remoteObject, int index);
    private static native boolean nativeHasSailingRoute(long remoteObject);
    private static native boolean nativeHasToll(long remoteObject);
    private static native String nativeGetDescription(long remoteObject);

    /**
     * These two are instance natives, unlike the rest, so native code also receives this RouteBase
     * object.
     */
    private native void nativeAddListener(long remoteObject, Listener listener, Object userData);
    private native void nativeRemoveListener(long remoteObject, Listener listener, Object userData);

    /**
     * Each RouteBase calls nativeAddRef once in its constructor and nativeRelease once in
     * finalize.
     */
    private static native void nativeAddRef(long remoteObject);
    private static native void nativeRelease(long remoteObject);
}

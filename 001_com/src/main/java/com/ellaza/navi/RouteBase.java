/*
 * Wraps a native route handle for Java callers and forwards each query to a static native function
 * that takes the handle as its first argument. The constructor adds a native reference for any
 * nonzero handle, and finalize releases it, so each wrapper holds its own reference for as long as
 * the garbage collector keeps the wrapper. A zero handle is allowed: every method then skips the
 * native call and returns a fixed default of offline, 0, false or null. Descriptions, traffic
 * sections, segments and fine points are read one index at a time, with separate calls that report
 * how many there are.
 */
package com.ellaza.navi;

import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;

public class RouteBase {
    private static final String TAG = "[RouteBase]";
    /**
     * Equals Integer.MAX_VALUE, the largest int value.
     */
    public static final int NO_USE_CURRENT_DISTANCE = 0x7fffffff;

    /**
     * Route type codes; getType returns offline when there is no handle.
     */
    public class Type {
        public static final int offline = 1;
        public static final int online = 2;
    }
    
    /**
     * Three int codes; setDirectionsFlag forwards whatever int it receives without checking it
     * against them.
     */
    public class DirectionsFlag {
        public static final int origin = 0;
        public static final int merged = 1;
        public static final int expand = 2;
    }
    
    /**
     * Native handle; 0 means no route, and no method changes it after construction.
     */
    private long mRouteBase = 0;

    /**
     * A zero handle is stored without touching native code, which keeps the release in finalize
     * matched one for one with this add.
     */
    public RouteBase(long route) {
        mRouteBase = route;
        if (mRouteBase != 0) {
            nativeAddRef(mRouteBase);
        }
    }

    public long getRouteBase() {
        return mRouteBase;
    }

    /**
     * Releases exactly the one reference the constructor added, so two wrappers around the same
     * handle each release once.
     */
    @Override
    public void finalize() {
        if (mRouteBase != 0) {
            nativeRelease(mRouteBase);
        }
    }

    public int getType() {
        int type = Type.offline;
        if (mRouteBase != 0) {
            type = nativeGetType(mRouteBase);
        }
        return type;
    }
    public int getLength() {
        int length = 0;
        if (mRouteBase != 0) {
            length = nativeGetLength(mRouteBase);
        }
        return length;
    }
    
    /**
     * lengthFromCurrent and speed go unchanged to native code, which computes the time; with no
     * handle the result is 0.
     */
    public int getRemainingTime(int lengthFromCurrent, float speed) {
        int remainingTime = 0;
        if (mRouteBase != 0) {
            remainingTime = nativeGetRemainingTime(mRouteBase, lengthFromCurrent, speed);
        }
        return remainingTime;
    }
    
    public int getEstimatedTime() {
        int estimatedTime = 0;
        if (mRouteBase != 0) {
            estimatedTime = nativeGetEstimatedTime(mRouteBase);
        }
        return estimatedTime;
    }
    
    /**
     * The plan object is built by native code; null comes back when there is no handle.
     */
    public RoutePlan getPlan() {
        RoutePlan plan = null;
        if (mRouteBase != 0) {
            plan = nativeGetPlan(mRouteBase);
        }
        return plan;
    }
    
    public int getStartDirection() {
        int direction = 0;
        if (mRouteBase != 0) {
            direction = nativeGetStartDirection(mRouteBase);
        }
        return direction;
    }
    
    public Rect getBoundingBox() {
        Rect rect = null;
        if (mRouteBase != 0) {
            rect = nativeGetBoundingBox(mRouteBase);
        }
        return rect;
    }
    
    public Point getFirstShapePoint() {
        Point pos = null;
        if (mRouteBase != 0) {
            pos = nativeGetFirstShapePoint(mRouteBase);
        }
        return pos;
    }
    
    public Point getLastShapePoint() {
        Point pos = null;
        if (mRouteBase != 0) {
            pos = nativeGetLastShapePoint(mRouteBase);
        }
        return pos;
    }
    
    public void setDirectionsFlag(int flag) {
        if (mRouteBase != 0) {
            nativeSetDirectionsFlag(mRouteBase, flag);
        }
    }
    
    /**
     * Returns the native description index for the given remaining length, or 0 with no handle.
     */
    public int getCurrentIndexInDescriptions(int lengthFromCurrent) {
        int index = 0;
        if (mRouteBase != 0) {
            index = nativeGetCurrentIndexInDescriptions(mRouteBase, lengthFromCurrent);
        }
        return index;
    }
    
    public int getDescriptionNumber() {
        int number = 0;
        if (mRouteBase != 0) {
            number = nativeGetDescriptionNumber(mRouteBase);
        }
        return number;
    }
    
    /**
     * lengthFromIndexItem goes to native code together with the index; with no handle the result
     * is null.
     */
    public RouteDescriptionItem getDescriptionItem(int index, int lengthFromIndexItem) {
        RouteDescriptionItem item = null;
        if (mRouteBase != 0) {
            item = nativeGetDescriptionItem(mRouteBase, index, lengthFromIndexItem);
        }
        return item;
    }
    
    /**
     * A negative index returns null without a native call, just as a missing handle does.
     */
    public TmcSection[] getDescriptionItemTmcSection(int index) {
        TmcSection[] sections = null;
        if (mRouteBase != 0 && index >= 0) {
            sections = nativeGetDescriptionItemTmcSection(mRouteBase, index);
        }
        return sections;
    }
    
    /**
     * An empty native string becomes null, so callers only need to test for null.
     */
    public String getTmcTime() {
        String time = null;
        if (mRouteBase != 0) {
            time = nativeGetTmcTime(mRouteBase);
            if (TextUtils.isEmpty(time)) {
                time = null;
            }
        }
        return time;
    }
    
    /**
     * Unlike getDescriptionItemTmcSection, this passes the segment index to native code without a
     * sign check.
     */
    public TmcSection[] getTmcSections(int segment) {
        TmcSection[] sections = null;
        if (mRouteBase != 0) {
            sections = nativeGetTmcSections(mRouteBase, segment);
        }
        return sections;
    }
    
    public int getSegmentNumber() {
        int number = 0;
        if (mRouteBase != 0) {
            number = nativeGetSegmentNumber(mRouteBase);
        }
        return number;
    }
    
    public Point[] getSegmentFinePoints(int segment) {
        Point[] points = null;
        if (mRouteBase != 0) {
            points = nativeGetSegmentFinePoints(mRouteBase, segment);
        }
        return points;
    }
    
    public boolean hasSailingRoute() {
        boolean has = false;
        if (mRouteBase != 0) {
            has = nativeHasSailingRoute(mRouteBase);
        }
        return has;
    }
    
    public boolean hasToll() {
        boolean has = false;
        if (mRouteBase != 0) {
            has = nativeHasToll(mRouteBase);
        }
        return has;
    }
                
    /**
     * Like getTmcTime, this turns a null or empty native result into null, because
     * TextUtils.isEmpty is true for both.
     */
    public String getDescription() {
        String description = null;
        if (mRouteBase != 0) {
            description = nativeGetDescription(mRouteBase);
            if (TextUtils.isEmpty(description)) {
                description = null;
            }
        }
        return description;
    }
    
    /**
     * Every native method below is static and takes the handle explicitly, so the Java object
     * holds no native state beyond mRouteBase.
     */
    private static native int nativeGetType(long base);
    private static native int nativeGetLength(long base);
    private static native boolean nativeHasSailingRoute(long base);
    private static native boolean nativeHasToll(long base);
    private static native String nativeGetTmcTime(long base);
    private static native TmcSection[] nativeGetTmcSections(long base, int segment);
    private static native int nativeGetRemainingTime(long base, int lengthFromCurrent, float speed);
    private static native int nativeGetEstimatedTime(long base);
    private static native RoutePlan nativeGetPlan(long base);
    private static native int nativeGetStartDirection(long base);
    private static native Rect nativeGetBoundingBox(long base);
    private static native Point nativeGetFirstShapePoint(long base);
    private static native Point nativeGetLastShapePoint(long base);
    private static native void nativeSetDirectionsFlag(long base, int flag);
    private static native int nativeGetCurrentIndexInDescriptions(long base, int lengthFromCurrent);
    private static native int nativeGetDescriptionNumber(long base);
    private static native RouteDescriptionItem nativeGetDescriptionItem(long base, int index, int length);
    private static native TmcSection[] nativeGetDescriptionItemTmcSection(long base, int index);
    private static native String nativeGetDescription(long base);
    private static native int nativeGetSegmentNumber(long base);
    private static native Point[] nativeGetSegmentFinePoints(long base, int segment);
    /**
     * This add and release pair is called only by the constructor and by finalize.
     */
    private static native void nativeAddRef(long base);
    private static native void nativeRelease(long base);
}

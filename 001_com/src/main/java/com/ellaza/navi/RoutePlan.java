/*
 * Holds a native route plan: an ordered list of destinations, with a rule, an avoided road type
 * and a start orientation. The extended methods treat index 0 as the start, the last entry as the
 * end and any entries between as way points. Each method checks the handle and forwards to a
 * static native function; with a zero handle, setters do nothing and getters return 0, false or
 * null. The extended methods near the end edit the start, end and way points using only
 * getDestinationNum, setDestination, insertDestination and removeDestination. mCreated records
 * whether this object made the handle and must therefore clean it up.
 */
package com.ellaza.navi;

import android.graphics.Point;

import com.ellaza.mapdal.PoiFavorite;

public class RoutePlan {
    private final static String TAG = "[RoutePlan]";

    /**
     * Rule codes; setRule forwards its int without checking it against these.
     */
    public class Rule {
        public static final int recommended = 0;
        public static final int shortest    = 1;
        public static final int fastest     = 2;
        public static final int economic    = 3;
    }
    
    /**
     * Plan error codes; the start point code, 2, is declared after the end point code, 3, so read
     * these by value and not by their order.
     */
    public class ErrorCode {
        public static final int none                = 0;
        public static final int incomplete          = 1;
        public static final int noRoadAroundEndPoint = 3;
        public static final int noRoadAroundStartPoint = 2;
        public static final int noRoadAroundViaPoint = 4;
        public static final int startEndTooNear    = 5;
        public static final int startViaTooNear    = 6;
        public static final int endStartTooNear    = 7;
        public static final int endViaTooNear      = 8;
        public static final int viaStartTooNear    = 9;
        public static final int viaEndTooNear      = 10;
        public static final int viaViaTooNear      = 11;
    }
    
    private long mRoutePlan = 0;
    /**
     * True only when this object called nativeCreate; a handle passed in from outside is never
     * cleaned up here.
     */
    private boolean mCreated = false;
    
    /**
     * Creates a new native plan that this object owns.
     */
    public RoutePlan() {
        mRoutePlan = nativeCreate();
        mCreated = true;
    }
    
    /**
     * Wraps an existing handle without ownership, so finalize leaves it alone and whoever created
     * it stays responsible for cleanup.
     */
    public RoutePlan(long handle) {
        mRoutePlan = handle;
        mCreated = false;
    }
    
    /**
     * 复制一个新对象
     * @param src
     */
    public RoutePlan(RoutePlan src) {
    	// src must not be null; a fresh owned plan is created first so that nativeCopy has a
    	// target to fill.
    	mRoutePlan = nativeCreate();
        nativeCopy(mRoutePlan, src.getRoutePlan());
        mCreated = true;
    }
    
    public long getRoutePlan() {
        return mRoutePlan;
    }
    
    /**
     * Cleans up only an owned handle, then sets mRoutePlan to zero either way, so a second call
     * does nothing.
     */
    @Override
    public void finalize() {
        if (mRoutePlan != 0) {
            if (true == mCreated) {
                nativeCleanup(mRoutePlan);
                mCreated = false;
            }
            mRoutePlan = 0;
        }        
    }
    
    /**
     * Copies into this plan's existing handle; a null source, or one whose handle is zero, is
     * ignored.
     */
    public void copy(RoutePlan src) {
        if (null != src) {
            long srcRp = src.getRoutePlan();
            if (0 != srcRp) {
                nativeCopy(mRoutePlan, srcRp);
            }
        }
    }
    
    public void setOrigionOrientation(short anOrientation) {
        if (mRoutePlan != 0) {
            nativeSetOrigionOrientation(mRoutePlan, anOrientation);
        }
    }
    
    /**
     * The native short is widened to int; with no handle the result is 0.
     */
    public int getOrigionOrientation() {
        int orientation = 0;
        if (mRoutePlan != 0) {
            orientation = nativeGetOrigionOrientation(mRoutePlan);
        }
        return orientation;
    }
    
    public void setRule(int aRule) {
        if (mRoutePlan != 0) {
            nativeSetRule(mRoutePlan, aRule);
        }
    }
    
    public int getRule() {
        int rule = 0;
        if (mRoutePlan != 0) {
            rule = nativeGetRule(mRoutePlan);
        }
        return rule;
    }
    
    public void setAvoidRoadType(int aAvoidRoadType) {
        if (mRoutePlan != 0) {
            nativeSetAvoidRoadType(mRoutePlan, aAvoidRoadType);
        }
    }
    
    public int getAvoidRoadType() {
        int avoidRoadType = 0;
        if (mRoutePlan != 0) {
            avoidRoadType = nativeGetAvoidRoadType(mRoutePlan);
        }
        return avoidRoadType;
    }
    
    
    public int getDestinationNum() {
        int num = 0;
        if (mRoutePlan != 0) {
            num = nativeGetDestinationNum(mRoutePlan);
        }
        return num;
    }
    
    /**
     * The PoiFavorite comes from native code; with no handle the result is null.
     */
    public PoiFavorite getDestination(int index) {
        PoiFavorite destination = null;
        if (mRoutePlan != 0) {
            destination = nativeGetDestination(mRoutePlan, index);
        }
        return destination;
    }
    
    /**
     * destination, its pos and its displayPos must not be null, because their fields are unpacked
     * here into plain ints and strings for the native call.
     */
    public void setDestination(int index, PoiFavorite destination) {
        if (mRoutePlan != 0) {
            nativeSetDestination(mRoutePlan, index, destination.type, 
                    destination.pos.x, destination.pos.y, 
                    destination.displayPos.x, destination.displayPos.y, 
                    destination.name, destination.address, 
                    destination.phoneNumber, destination.regionName, 
                    destination.typeName);
        }
    }
    
    /**
     * Unpacks destination the same way as setDestination, but inserts it at index instead of
     * replacing the entry there.
     */
    public void insertDestination(int index, PoiFavorite destination) {
        if (mRoutePlan != 0) {
            nativeInsertDestination(mRoutePlan, index, destination.type, 
                    destination.pos.x, destination.pos.y, 
                    destination.displayPos.x, destination.displayPos.y, 
                    destination.name, destination.address, 
                    destination.phoneNumber, destination.regionName, 
                    destination.typeName);
        }
    }
        
    /**
     * Appends by inserting at the current count; for example, with 2 destinations the new one goes
     * in at index 2.
     */
    public void addDestination(PoiFavorite destination) {
        if (mRoutePlan != 0) {
            this.insertDestination(this.getDestinationNum(), destination);
        }
    }
    
    public void removeDestination(int index) {
        if (mRoutePlan != 0) {
            nativeRemoveDestination(mRoutePlan, index);
        }
    }
    
    public void clearDestinations() {
        if (mRoutePlan != 0) {
            nativeClearDestination(mRoutePlan);
        }
    }
    
    public void swapDestinations(int index1, int index2) {
        if (mRoutePlan != 0) {
            nativeSwapDestinations(mRoutePlan, index1, index2);
        }
    }
    
    public boolean isFull() {
        boolean full = false;
        if (mRoutePlan != 0) {
            full = nativeIsFull(mRoutePlan);
        }
        return full;
    }
    
    /**
     * With no handle this returns 0, the same value as ErrorCode.none.
     */
    public int verify(int i) {
        int error = 0;
        if (mRoutePlan != 0) {
            error = nativeVerify(mRoutePlan, i);
        }
        return error;
    }
    
    /**
     * The native lookup takes no handle, yet this still returns null whenever the plan has none.
     */
    public String errCodeToString(int errCode) {
        String ret = null;
        if (mRoutePlan != 0) {
            ret = nativeErrCodeToString(errCode);
        }
        return ret;
    }
    
    public void updateStartPointByGps() {
        if (mRoutePlan != 0) {
            nativeUpdateStartPointByGps(mRoutePlan);
        }
    }
    
    public boolean save(String path) {
        boolean save = false;
        if (mRoutePlan != 0) {
            save = nativeSave(mRoutePlan, path);
        }
        return save;
    }
    
    public boolean load(String path) {
        boolean load = false;
        if (mRoutePlan != 0) {
            load = nativeLoad(mRoutePlan, path);
        }
        return load;
    }
    //Extended methods
    public void setStartPoint(PoiFavorite destination) {
        // An empty plan gets the point appended as its first entry; otherwise the entry at index 0
        // is overwritten.
        if (0 == this.getDestinationNum()) {
            this.addDestination(destination);
        } else {
            this.setDestination(0, destination);
        }
    }
        
    /**
     * Fails when there is no start. With only a start, the point is appended at index 1; with more
     * entries, the last one is replaced, so num=4 overwrites index 3.
     */
    public boolean setEndPoint(PoiFavorite destination) {
        boolean ret = true;
        int num = this.getDestinationNum();
        if (num < 1) {
            ret = false;
        } else if (1 == num) {
            this.addDestination(destination);
        } else {
            this.setDestination(num - 1, destination);
        }
        return ret;
    }
    
    /**
     * Needs both a start and an end and refuses at exactly 5 destinations. Otherwise it inserts at
     * num-1, so num=3 puts the new point at index 2.
     */
    public boolean addWayPoint(PoiFavorite destination) {
        boolean ret = true;
        int num = this.getDestinationNum();
        if (num < 2 || num == 5) {
            ret = false;
        } else {
            this.insertDestination(num - 1, destination);
        }
        return ret;
    }
    
    /**
     * Way point index counts from 0 and maps to destination index+1. It must be below num-2 and at
     * most 2; with num=4, indexes 0 and 1 pass, and index 1 rewrites destination 2.
     */
    public boolean setWayPoint(int index, PoiFavorite destination) {
        boolean ret = true;
        int num = this.getDestinationNum();
        if (num <= 2 || index > 2 || index >= (num - 2)) {
            ret = false;
        } else {
            this.setDestination(index + 1, destination);
        }
        return ret;
    }
    
    /**
     * Counts the entries between start and end; fewer than three destinations give 0.
     */
    public int getWayPointNumber() {
        int num = this.getDestinationNum();
        if (num <= 2) {
            return 0;
        } else {
            return num - 2;
        }
    }
    
    /**
     * Uses the same bounds and the same index+1 mapping as setWayPoint.
     */
    public boolean removeWayPoint(int index) {
        boolean ret = true;
        int num = this.getDestinationNum();
        if (num <= 2 || index > 2 || index >= (num - 2)) {
            ret = false;
        } else {
            this.removeDestination(index + 1);
        }
        return ret;
    }
    
    /**
     * Runs num-2 removals, each one at destination index 1; for example, num=5 calls
     * removeDestination(1) three times.
     */
    public void removeAllWayPoint() {
        int num = this.getDestinationNum();
        if (num > 2) {
            for (int index = 1; index < num - 1; index++) {
                this.removeDestination(1);
            }
        }
    }
    
    /**
     * nativeErrCodeToString is the only native method here that takes no handle.
     */
    private static native long nativeCreate();
    private static native void nativeCopy(long handle, long src);
    private static native void nativeSetOrigionOrientation(long handle, short direction);
    private static native short nativeGetOrigionOrientation(long handle);
    private static native void nativeSetRule(long handle, int rule);
    private static native int nativeGetRule(long handle);
    private static native void nativeSetAvoidRoadType(long handle, int type);
    private static native int nativeGetAvoidRoadType(long handle);
    private static native int nativeGetDestinationNum(long handle);
    private static native PoiFavorite nativeGetDestination(long handle, int index);
    private static native void nativeSetDestination(long handle, int index, int type, 
            int posX, int posY, int displayPosX, int displayPosY,
            String name, String address, String phoneNumber, String regionName, String typeName);
    private static native void nativeInsertDestination(long handle,
            int index, int type, int posX, int posY, int displayPosX, 
            int displayPosY, String name, String address,
            String phoneNumber, String regionName, String typeName);
    private static native void nativeRemoveDestination(long handle, int index);
    private static native void nativeClearDestination(long handle);
    private static native void nativeSwapDestinations(long handle, int index1, int index2);
    private static native boolean nativeIsFull(long handle);
    private static native int nativeVerify(long handle, int option);
    private static native String nativeErrCodeToString(int errCode);
    private static native void nativeUpdateStartPointByGps(long handle);
    private static native boolean nativeSave(long handle, String path);
    private static native boolean nativeLoad(long handle, String path);
    private static native void nativeCleanup(long handle);
}

/*
 * Wraps a native arrow overlay: each constructor builds the native object, hands its handle to
 * Overlay and sets mCreated, and the width getter and setter then act on that object through
 * mHandle.
 */
package com.ellaza.map;

import android.graphics.Point;

import com.ellaza.navi.ArrowInfo;

/**Plotting arrows,Including the line for sport section*/
public class ArrowOverlay extends Overlay {
    public ArrowOverlay(ArrowInfo info) {
        // The point data from info goes to native code as a long together with its point count.
        super(nativeCreate(info.getPoints(), info.getPointNumber()));
        mCreated = true;
    }

    public ArrowOverlay(Point[] points) {
        super(create(points));
        mCreated = true;
    }

    /**
     * Splits the points into parallel x and y arrays of equal length, so points {(1,2),(3,4)}
     * become {1,3} and {2,4}; an empty array yields two empty arrays.
     */
    private static long create(Point[] p) {
        int[] ptsX = new int[p.length];
        int[] ptsY = new int[p.length];
        for (int i = 0; i < p.length; i++) {
            ptsX[i] = p[i].x;
            ptsY[i] = p[i].y;
        }
        return nativeCreateWithPoints(ptsX, ptsY);
    }

    /**
     * Set the width of the arrow line
     * @param width
     */
    public void setWidth(float width) {
        nativeSetWidth(mHandle, width);
    }

    /**
     * Get the width of the arrow line
     * @return
     */
    public float getWidth() {
        return nativeGetWidth(mHandle);
    }

    private static native long nativeCreate(long pointArray, int uPointNumber);

    private static native long nativeCreateWithPoints(int[] ptsX, int[] ptsY);

    private static native void nativeSetWidth(long handle, float width);

    private static native float nativeGetWidth(long handle);
}

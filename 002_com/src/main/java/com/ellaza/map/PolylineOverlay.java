/*
 * The native line is made from the point array and the closed flag before Overlay receives its
 * handle, and mCreated is set after that. Width and stroke style go to native code through mHandle
 * and are not kept in Java.
 */
package com.ellaza.map;

import android.graphics.Point;

/**
 * Overlay that draws a line through the given points; the constructor owns its native object.
 */
public class PolylineOverlay extends Overlay {

	public PolylineOverlay(Point[] points, boolean closed) {
		super(nativeCreate(points, closed));
		mCreated = true;
	}

	public void setWidth(float width) {
		nativeSetWidth(mHandle, width);
	}

	public void setStrokeStyle(int style) {
		nativeSetStrokeStyle(mHandle, style);
	}

	private static native long nativeCreate(Point[] points, boolean closed);

	private static native void nativeSetWidth(long handle, float width);

	private static native void nativeSetStrokeStyle(long handle, int style);
}

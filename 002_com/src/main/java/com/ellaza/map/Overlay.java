/*
 * Wraps a native overlay object addressed by a long handle and exposes its color, layer, draw
 * index, type, selection, hit test and bounding box. Each accessor checks the inherited mHandle
 * for zero. When it is set, the accessor forwards to a static native method; otherwise it logs an
 * error and returns 0 or null. The inherited mCreated flag records whether this wrapper owns the
 * native object, and finalize destroys the object only in that case. Subclasses that create the
 * native object must therefore set mCreated to true after the constructor runs. The nested classes
 * only hold int constants.
 */
package com.ellaza.map;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

abstract public class Overlay extends Mark {
	private static final String TAG = "[Overlay]";

	/**
	 * A non-static inner class used only as a namespace. Its fields are compile-time constants, so
	 * they are read as Overlay.StrokeStyle.solid with no instance.
	 */
	public class StrokeStyle {
		// 常规
		public static final int solid = 0;

		// 常规的基础上去掉半个线宽长度
		public static final int solidWithButt = 1;

		// 路网
		public static final int l10 = 2;

		// 各种路(包括高速、国道、省道等)
		public static final int l63 = 3;

		// 铁路
		public static final int railway = 4;

		// 路径路网
		public static final int route = 5;

		// 未知
		public static final int unknown = 6;
	}
	
	public class Layer {

		public final static int aboveBase = 0;
		
		public final static int abovePoi = 1;
		
		public final static int aboveBuilding = 2;
		
		public final static int aboveAnnotation = 3;
	}
	
	public class Type {

		public final static int unknow = 0;
		
		public final static int circle = 1;
		
		public final static int icon = 2;
		
		public final static int polyline = 3;
		
		public final static int polygon = 4;
		
		public final static int route = 5;
		
		public final static int track = 6;
		
		public final static int model = 7;
	}

	public long getOverlay() {
		return mHandle;
	}

	/**
	 * Wraps an existing handle without taking ownership. mCreated starts false, so finalize will
	 * not destroy a native object this wrapper did not create.
	 */
	protected Overlay(long handle) {
		mHandle = handle;
		mCreated = false;
	}

	public void setColor(int color) {
		if (mHandle != 0) {
			nativeSetColor(mHandle, color);
		} else {
			Log.e(TAG, "[setColor] -> Native Object is null!");
		}
	}

	public int getColor() {
		int _result = 0;
		if (mHandle != 0) {
			_result = nativeGetColor(mHandle);
		} else {
			Log.e(TAG, "[getColor] -> Native Object is null!");
		}
		return _result;
	}
	
	public int getLayer(){
		int layer = 0;
		if(mHandle != 0){
			layer = nativeGetLayer(mHandle);
		}else{
			Log.e(TAG, "[getLayer] -> Native Object is null!");
		}
		return layer;
	}
	
	public void setLayer(int layer){
		if(mHandle != 0){
			nativeSetLayer(mHandle, layer);
		}else{
			Log.e(TAG, "[setLayer] -> Native Object is null!");
		}
	}
	
	public int getIndex(){
		int index = 0;
		if(mHandle!=0){
			index = nativeGetIndex(mHandle);
		}else{
			Log.e(TAG, "[getIndex] -> Native Object is null!");
		}	
		return index;		
	}

	/**
	 * sPos is unpacked into x and y, so a null sPos throws NullPointerException when the handle is
	 * set. sca is passed to native code as an object. With a zero handle the result is 0.
	 */
	public int hitTest(Point sPos, Point sca) {
		int _result = 0;
		if (mHandle != 0) {
			_result = nativeHitTest(mHandle, sPos.x, sPos.y, sca);
		} else {
			Log.e(TAG, "[hitTest] -> Native Object is null!");
		}
		return _result;
	}

	public int getType() {
		int _result = 0;
		if (mHandle != 0) {
			_result = nativeGetType(mHandle);
		} else {
			Log.e(TAG, "[getType] -> Native Object is null!");
		}

		return _result;

	}

	public void setSelected(boolean ifSeleted) {
		if (mHandle != 0) {
			nativeSetSelected(mHandle, ifSeleted);
		} else {
			Log.e(TAG, "[setSelected] -> Native Object is NULL!");
		}
	}

	/**
	 * Returns null, not an empty Rect, when there is no native object, and logs that case only at
	 * debug level.
	 */
	public Rect getBoundingBox() {
		Rect _result = null;
		if (mHandle != 0) {
			_result = nativeGetBoundingBox(mHandle);
		} else {
			Log.d(TAG, "[getBoundingBox] -> Native Object is null!");
		}
		return _result;
	}

	/**
	 * Destroys the native object only when this wrapper owns it. It then zeroes mHandle, so a
	 * repeated call does nothing and the accessors fall back to their defaults.
	 */
	@Override
	public void finalize() {
		if (mHandle != 0) {
			if (mCreated) {
				nativeDestroy(mHandle);
				mCreated = false;
			}
			mHandle = 0;
		}
	}

	private static native Rect nativeGetBoundingBox(long handle);

	private static native void nativeDestroy(long handle);

	private static native int nativeGetColor(long handle);

	private static native void nativeSetColor(long handle, int color);
	
	private static native int nativeGetLayer(long handle);
	
	private static native void nativeSetLayer(long handle, int layer);

	private static native int nativeHitTest(long handle, int x, int y,
			Point point);

	private static native int nativeGetType(long handle);

	private static native void nativeSetSelected(long handle, boolean ifSeleted);
	
	private static native int nativeGetIndex(long handle);
}

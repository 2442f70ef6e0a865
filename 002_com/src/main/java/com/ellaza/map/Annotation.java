/*
 * Wraps a native map annotation, held as a long handle inherited from Mark, with setters that
 * forward to native calls. An annotation built from a type, position and offset creates and owns
 * its native object, while one built from an existing handle only borrows it. Each operation
 * checks for a non-zero handle and logs an error instead of calling native code when the handle is
 * zero. freeNativeMemeory destroys only owned objects and zeroes the handle, and finalize calls it
 * as a fallback.
 */
package com.ellaza.map;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

public class Annotation extends Mark {
	public class Area {
		public static final int none = 0;
		public static final int icon = 1;
		public static final int leftButton = 2;
		public static final int middleButton = 3;
		public static final int rightButton = 4;
	}

	private static final String TAG = "[Annotation]";

	public Annotation(int type, Point position, int propertyMask,
			Vector2D offset) {
		// The offset's x and y are passed as the width and height arguments of nativeCreate.
		mHandle = nativeCreate(type, position.x, position.y, propertyMask,
				offset.getX(), offset.getY());
		mCreated = true;
	}

	/**
	 * Marks the handle as not owned, so freeNativeMemeory zeroes it without destroying the native
	 * object.
	 */
	public Annotation(long nativeObject) {
		mHandle = nativeObject;
		mCreated = false;
	}

	private static native long nativeCreate(int type, int x, int y,
			int propertyMask, float width, float height);

	private static native void nativeSetIcon(long nativeObject, int iconId,
			float width, float height);

	private static native void nativeSetIconText(long nativeObject,
			String label, int iconId, float width, float height);

	private static native void nativeSetIconTextSize(long nativeObject,
			int textSize);

	private static native void nativeSetSelected(long nativeObject,
			boolean isSelected);

	private static native int nativeHitTest(long nativeObject, int x, int y,
			int width, int height);

	private static native void nativeDestroy(long nativeObject);

	public long getAnnotation() {
		return mHandle;
	}

	public void setIcon(int idx, Vector2D offset) {
		if (mHandle != 0) {
			nativeSetIcon(mHandle, idx, offset.getX(), offset.getY());
		} else {
			Log.e(TAG, "[setIcon] Native Object is NULL!");
		}
	}

	public void setIconText(String text, int id, Vector2D offset) {
		if (mHandle != 0) {
			nativeSetIconText(mHandle, text, id, offset.getX(), offset.getY());
		} else {
			Log.e(TAG, "[setIconText] Native Object is NULL!");
		}
	}

	public void setIconTextSize(int size) {
		if (mHandle != 0) {
			nativeSetIconTextSize(mHandle, size);
		} else {
			Log.e(TAG, "[setIconTextSize] Native Object is NULL!");
		}
	}

	/**
	 * Returns 0 when there is no native object; otherwise it returns whatever code nativeHitTest
	 * reports.
	 */
	public int hitTest(Rect rect) {
		int ret = 0;
		if (mHandle != 0) {
			// Passes the rectangle's width and height as the size parameters.
			ret = nativeHitTest(mHandle, rect.left, rect.top, rect.width(), rect.height());
		} else {
			Log.e(TAG, "[setIconTextSize] Native Object is NULL!");
		}
		return ret;
	}

	public void setSelected(boolean bSelect) {
		if (mHandle != 0) {
			nativeSetSelected(mHandle, bSelect);
		} else {
			Log.e(TAG, "[setSelected] Native Object is NULL!");
		}
	}

	/**
	 * After the first call the handle is 0, so later calls, including the one from finalize, do
	 * nothing.
	 */
	public void freeNativeMemeory() {
		if (mHandle != 0) {
			if (mCreated) {
				nativeDestroy(mHandle);
				mCreated = false;
			}
			mHandle = 0;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		freeNativeMemeory();
	}
}

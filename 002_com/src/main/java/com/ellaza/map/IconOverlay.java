/*
 * The constructor makes the native icon first and hands its handle to Overlay, then sets mCreated.
 * Each setter and getter passes mHandle to a static native method, so the angle and the scale live
 * on the native side, not in Java.
 */
package com.ellaza.map;

/**
 * Overlay that draws one icon image, which can be turned and scaled; the constructor owns its
 * native object.
 */
public class IconOverlay extends Overlay {

	public IconOverlay(String imagePath, boolean inApk) {
		super(nativeCreate(imagePath, inApk));
		mCreated = true;
	}

	public void setOrientAngle(float angle) {
		nativeSetOrientAngle(mHandle, angle);
	}

	public float getOrientAngle() {
		return nativeGetOrientAngle(mHandle);
	}

	public void setScaleFactor(float factor) {
		nativeSetScaleFactor(mHandle, factor);
	}

	private static native long nativeCreate(String imagePath, boolean inApk);

	private static native void nativeSetOrientAngle(long handle, float angle);

	private static native float nativeGetOrientAngle(long handle);

	private static native void nativeSetScaleFactor(long handle, float factor);
}

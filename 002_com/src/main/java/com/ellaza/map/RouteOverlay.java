/*
 * Builds a native route overlay from a RouteBase and sets or reads its line width, outline color,
 * direction arrows (switch, color, interval factor) and traffic-color styling. Every accessor
 * passes mHandle straight to its native method with no zero check. Callers must therefore use them
 * only while the native object is alive, that is, before finalize has run.
 */
package com.ellaza.map;

import com.ellaza.navi.RouteBase;

public class RouteOverlay extends Overlay {

	/**
	 * Wraps an existing native handle without ownership, so finalize leaves that object alone.
	 * Only code inside this class can call it.
	 */
	private RouteOverlay(long handle) {
		super(handle);
	}

	/**
	 * nativeCreate runs on the raw handle from routeBase before the Overlay constructor. mCreated
	 * is set afterwards because the base constructor resets it to false. A null routeBase throws
	 * NullPointerException.
	 */
	public RouteOverlay(RouteBase routeBase) {
		super(nativeCreate(routeBase.getRouteBase()));
		mCreated = true;
	}

	public void setWidth(float value) {
		nativeSetWidth(mHandle, value);
	}

	public float getWidth() {
		return nativeGetWidth(mHandle);
	}

	public void setOutlineColor(int color) {
		nativeSetOutlineColor(mHandle, color);
	}

	public int getOutlineColor() {
		return nativeGetOutlineColor(mHandle);
	}

	public void enableArrow(boolean enable) {
		nativeEnableArrow(mHandle, enable);
	}

	public boolean isArrowEnabled() {
		return nativeIsArrowEnabled(mHandle);
	}

	public void setArrowColor(int color) {
		nativeSetArrowColor(mHandle, color);
	}

	public int getArrowColor() {
		return nativeGetArrowColor(mHandle);
	}

	public void setArrowIntervalFactor(float value) {
		nativeSetArrowIntervalFactor(mHandle, value);
	}

	public float getArrowIntervalFactor() {
		return nativeGetArrowIntervalFactor(mHandle);
	}

	public void enableTmcColors(boolean enable) {
		nativeEnableTmcColors(mHandle, enable);
	}

	public boolean isTmcColorsEnabled() {
		return nativeIsTmcColorsEnabled(mHandle);
	}

	public void setTmcStyle(int tmcStyle) {
		nativeSetTmcStyle(mHandle, tmcStyle);
	}

	public int getTmcStyle() {
		return nativeGetTmcStyle(mHandle);
	}

	private static native long nativeCreate(long routeBase);

	private static native void nativeSetWidth(long nativeObject,
			float width);

	private static native float nativeGetWidth(long nativeObject);

	private static native void nativeSetOutlineColor(
			long nativeObject, int color);

	private static native int nativeGetOutlineColor(
			long nativeObject);

	private static native void nativeEnableArrow(long nativeObject,
			boolean enable);

	private static native boolean nativeIsArrowEnabled(
			long nativeObject);

	private static native void nativeSetArrowColor(
			long nativeObject, int color);

	private static native int nativeGetArrowColor(long nativeObject);

	private static native void nativeSetArrowIntervalFactor(
			long nativeObject, float value);

	private static native float nativeGetArrowIntervalFactor(
			long nativeObject);

	private static native void nativeEnableTmcColors(
			long nativeObject, boolean enable);

	private static native boolean nativeIsTmcColorsEnabled(
			long nativeObject);

	private static native void nativeSetTmcStyle(long nativeObject,
			int tmcStyle);

	private static native int nativeGetTmcStyle(long nativeObject);

}

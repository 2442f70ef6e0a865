/*
 * Each method is an instance native call; the Java object keeps no state of its own.
 */
package com.ellaza.navi;

/**
 * Plays a recorded GPS log into the native core in place of the real GPS.
 */
public class GpsDebugger {

	public native boolean load(String fileName);

	public native int getFrameNumber();

	public native void setFrameByIndex(int index);

	public native void play();

	public native void pause();

	public native void stop();

	public native void setSpeed(int speed);
}

/*
 * Static native calls only; nothing is stored on the Java side between calls.
 */
package com.ellaza.navi;

/**
 * Highway guidance of the native core: the next exits, junctions and service areas ahead.
 */
public class HighwayGuide {

	public static native void setMode(int mode);

	public static native HighwayGuideItem[] getItems();

	public static native HighwayGuideItem getNextServiceArea();
}

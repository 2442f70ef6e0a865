/*
 * Compile-time constants for the native layer; NativeEnv loads the native library named by LIBRARY
 * in its static initializer.
 */
package com.ellaza.mapdal;

public  class JNaviCoreConfig {
	public static final String DEFAULT_TAG = "[Mapbar]";
	public static final String LIBRARY = "mapbar_navicore";
	public static final boolean DEBUG = true;
	public static final boolean AOCOS_ANDROID = false;
	public static final boolean NEED_AUTH = false;
	public static final boolean RECORD_GPS = false;
	public static final boolean RECORD_WGET = false;
	public static final boolean SELECT_HOST = true;

}

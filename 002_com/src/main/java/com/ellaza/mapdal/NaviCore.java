/*
 * The static block loads the native library the first time the class is used; a failed load throws
 * UnsatisfiedLinkError there.
 */
package com.ellaza.mapdal;

/**
 * Version information of the native core and of its data files; usable before NativeEnv.init.
 */
public class NaviCore {

	static {
		System.loadLibrary(JNaviCoreConfig.LIBRARY);
	}

	public static native NaviDataMetadata getNaviDataMetadata(String dataPath);

	public static native String getVersion();

	public static native int getLastDataChangeVersion();
}

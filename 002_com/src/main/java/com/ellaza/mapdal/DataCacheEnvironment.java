/*
 * getCacheRoot asks NativeEnv for the root on each call and appends /cache; the other two methods
 * return Environment's answers unchanged.
 */
package com.ellaza.mapdal;

import android.os.Environment;

import java.io.File;

/**
 * Where DataCache keeps its files: the "cache" folder under the engine's root directory.
 */
public class DataCacheEnvironment {

	public static String getCacheRoot() {
		return NativeEnv.getRootDirectory() + "/cache";
	}

	public static String getExternalStorageState() {
		return Environment.getExternalStorageState();
	}

	public static File getExternalStorageDirectory() {
		return Environment.getExternalStorageDirectory();
	}
}

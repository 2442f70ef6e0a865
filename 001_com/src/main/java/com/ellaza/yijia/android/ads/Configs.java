/*
 * Works out the device's API level once, at class load, into SDK_INT.
 */
package com.ellaza.yijia.android.ads;

import android.os.Build;

import java.lang.reflect.Field;

public final class Configs {
	public static final String ADS_VERSION = "V1.6.1";

	public static final int SDK_INT;
	static {
		// Starts at 3, takes the parsed SDK string, then prefers the SDK_INT field read by
		// reflection. Any Error or Exception keeps the last value reached.
		int mapxSdkVer = 3;
		try {
			mapxSdkVer = Integer.parseInt(android.os.Build.VERSION.SDK);
			Build.VERSION version = new Build.VERSION();
			Class<? extends Build.VERSION> clazz = version.getClass();
			if (clazz != null) {
				Field field = clazz.getField("SDK_INT");
				if (field != null) {
					mapxSdkVer = field.getInt(version);
				}
			}
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		SDK_INT = mapxSdkVer;
	}
}

/*
 * Holds the phone's tags in static strings that start empty; pop joins them with semicolons, so a,
 * b and c give a;b;c.
 */
package com.ellaza.android.location;

import android.content.Context;

/**
 * 手机标识: filled in by whoever reads the phone's ids first.
 */
public class MapTags {
	public static String MAPTAG_MCC = "";
	public static String MPATAG_IMEI = "";
	public static String MPATAG_IMSI = "";

	/**
	 * The tags in one string: mcc;imei;imsi.
	 */
	public static String pop(Context context) {
		return MAPTAG_MCC + ";" + MPATAG_IMEI + ";" + MPATAG_IMSI;
	}
}

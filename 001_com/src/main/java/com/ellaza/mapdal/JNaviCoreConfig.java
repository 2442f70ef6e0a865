/*
 * Compile-time switches and names for this package; GPSManager reads DEBUG, and its false value
 * keeps GPS log mode off.
 */
package com.ellaza.mapdal;

public class JNaviCoreConfig {
	public final static String LIBRARY = "mapbar_navicore";

	// 请勿修改
	public final static boolean DEBUG = false;
	public final static boolean RECORD_GPS = false;
	public final static boolean RECORD_WGET = false;

	public final static boolean NEED_AUTH = false; // 是否需要KToken
	public final static boolean SELECT_HOST = true;
	public final static boolean AOCOS_ANDROID = false; // 是否为AOCOS使用客户端

	public final static String DEFAULT_TAG = "[Mapbar]";
}

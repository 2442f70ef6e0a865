/*
 * Holds process-wide settings and flags as mutable public static fields that any class can read
 * and write directly. They return to these initial values whenever the class is loaded again in a
 * new process. The int settings use small codes whose meaning is set by the code that reads them.
 */
package com.ellaza.yijia.android.mapbarmap;

import com.ellaza.yijia.android.mapbarmap.map.view.MapViewEvent;

public class Configs {
	/**
	 * The current route setting starts at 1 while SETTINGS_ROUTE_DEFAULT is 0, so the two differ
	 * until something assigns them.
	 */
	public static int SETTINGS_ROUTE = 1;
	public static int SETTINGS_ROUTE_TEMP = 1;// 算路临时变量，不做保存
	public static int SETTINGS_ROUTE_DEFAULT = 0;
	public static int SETTINGS_TRACK = 1;
	public static int SETTINGS_MAPTYPE = 2;
	public static int SETTINGS_DAYTYPE = 2;
	public static int SETTINGS_LIGHT = 0;
	public static int SETTINGS_CAMERA = 0;
	public static int SETTINGS_SOUND = 0;
	public static int SETTINGS_SHOW_EXPANDVIEW = 0;
	public static int SETTINGS_NET = 0;
	public static int SETTINGS_NAVI_SOUND = 0;
	public static int SETTINGS_HIDE_DISCLAIMER = 0;
	public static int SETTINGS_SCREEN_CUTMODE = 0;
	public static int SETTINGS_SCREEN_MODE = 2;
	public static int SETTINGS_WEATHER = 0;
	public static int SETTINGS_CELLLOCATION = 0;
	public static int SETTINGS_AITALK = 0;
	public static int SETTINGS_DATAUPDATE = 0;
	public static int SETTINGS_CMRUPDATE = 0;
	public static int SETTINGS_COUNTRY = 0;
	public static int SETTINGS_LANGUAGE = 0;
	public static int SETTINGS_LANGUAGE_TYPE = 0;
	public static String IF_SHOW_CONTINUE_TIME = "if_show_continue_time";

	/**
	 * The fields are neither final nor volatile, so a write on one thread is not guaranteed to be
	 * seen on another without outside synchronization.
	 */
	public static boolean isRunning = false;
	public static MapViewEvent mapViewEvent = null;// 触控信息

	public static boolean isDataViewShowing = false;
	public static boolean isPush = false;
	public static String pushFlag = null;
	public static String pushContent = null;
	public static String pushTitle = null;
	public static boolean isAdViewIsRunning = false;
	public static boolean boo_voece = true;//静音
	public static boolean boo_phone = true;//免提
}

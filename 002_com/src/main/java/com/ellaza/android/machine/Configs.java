package com.ellaza.android.machine;

/**
 * Switches shared between pages and receivers.
 */
public class Configs {

	/**
	 * Set by OpenVoiceReceiver from the openvoice broadcast; MainPage.onResume opens the voice
	 * page once and clears it.
	 */
	public static boolean OPEN_VOICE = false;

	/**
	 * Set by MainPage before it opens the connect page; the connect page's back then returns to the
	 * main page once.
	 */
	public static boolean BACK_MAIN_PAGE = false;

	/**
	 * 电子眼播报是否打开
	 */
	public static boolean NAVI_CAMERA = false;

	/**
	 * 电子眼播报模式: 1 简洁, 2 通用, 3 安全
	 */
	public static int CAMERA_BROADCASE_TYPE = 0;
}

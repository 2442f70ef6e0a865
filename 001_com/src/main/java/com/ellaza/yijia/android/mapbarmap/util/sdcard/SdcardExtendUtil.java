/*
 * Decides where map data lives: the primary external storage, or a secondary SD card path taken
 * from SECONDARY_STORAGE. The saved choice is kept in default shared preferences, reached through
 * SdcardUtil's context. SdcardUtil.initInstance must therefore run first, or reads fall back to 0
 * and writes are dropped. The choice in use is fixed at its first read for the life of the
 * process, and all path and free-space helpers derive from it.
 */
package com.ellaza.yijia.android.mapbarmap.util.sdcard;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;

import java.io.File;

/**
 * 数据存储位置: the phone's own storage (0) or the SD card (1).
 */
public class SdcardExtendUtil {

	private static final String CACHE_CHOOSE_STATE = "SDCARD_CACHE_CHOOSE_STATE";
	/** 数据目录 */
	private static final String MAPBAR_PATH = "/mapbarcom/navidata/";
	/** 旧版本的数据目录 */
	private static final String MAPBAR_OLD_PATH = "/mapbar/";

	/** the choice in use, read once at the first call */
	private static int currentChooseState = -1;

	private static SharedPreferences getPreferences() {
		SdcardUtil util = SdcardUtil.getInstance();
		if (util == null) {
			return null;
		}
		return PreferenceManager.getDefaultSharedPreferences(util.getContext());
	}

	/** the choice saved for the next start */
	public static int getCacheChooseState() {
		SharedPreferences sp = getPreferences();
		return sp == null ? 0 : sp.getInt(CACHE_CHOOSE_STATE, 0);
	}

	public static void setCacheChooseState(int state) {
		SharedPreferences sp = getPreferences();
		if (sp != null) {
			// The new value takes effect only at the next process start, because
			// getCurrentChooseState caches its first answer.
			sp.edit().putInt(CACHE_CHOOSE_STATE, state).commit();
		}
	}

	/** the choice in use since the start; the SD card only when it is there */
	public static int getCurrentChooseState() {
		if (currentChooseState == -1) {
			// A saved 1 with no card present falls back to 0.
			currentChooseState = getCacheChooseState() == 1 && isExsitsApp2sd() ? 1 : 0;
		}
		return currentChooseState;
	}

	private static String getPathIn() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	private static String getPathOut() {
		String path = System.getenv("SECONDARY_STORAGE");
		// SECONDARY_STORAGE may list several paths joined by ':', and only the first is taken;
		// e.g. "/storage/sdcard1:/storage/usb" gives "/storage/sdcard1".
		if (path != null && path.indexOf(':') != -1) {
			path = path.substring(0, path.indexOf(':'));
		}
		return path;
	}

	public static boolean isExsitsSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** whether there is an SD card beside the phone's own storage */
	public static boolean isExsitsApp2sd() {
		String out = getPathOut();
		return out != null && new File(out).isDirectory();
	}

	public static String getSdcardPathNoSlash() {
		return getCurrentChooseState() == 1 ? getPathOut() : getPathIn();
	}

	public static String getSdcardMapbarPath() {
		return getSdcardPathNoSlash() + MAPBAR_PATH;
	}

	public static String getSdcardMapbarOldPath() {
		return getSdcardPathNoSlash() + MAPBAR_OLD_PATH;
	}

	public static String getSdcardMapbarPathIn() {
		return getPathIn() + MAPBAR_PATH;
	}

	public static String getSdcardMapbarPathOut() {
		String out = getPathOut();
		// Gives an empty string, not null, when there is no secondary storage.
		return out == null ? "" : out + MAPBAR_PATH;
	}

	private static long getAvailableSize(String path) {
		// A missing or non-directory path reports 0 bytes instead of reaching StatFs, which
		// rejects an invalid path.
		if (path == null || !new File(path).isDirectory()) {
			return 0;
		}
		StatFs stat = new StatFs(path);
		// Blocks available to the app times block size, in bytes.
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}

	public static long getSdcardAvailableSize() {
		return getAvailableSize(getSdcardPathNoSlash());
	}

	public static long getSdcardAvailableSizeIn() {
		return getAvailableSize(getPathIn());
	}

	public static long getSdcardAvailableSizeOut() {
		return getAvailableSize(getPathOut());
	}
}

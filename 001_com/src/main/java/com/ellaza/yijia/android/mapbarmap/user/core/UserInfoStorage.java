/*
 * Stores the user's login and sync bookkeeping as static reads and writes on the application's
 * default SharedPreferences. A login exists only while a token is stored. Logging out moves the
 * account into the old-account key. Every save uses commit, so it is written before the call
 * returns. Per-category sync time, count and limit use keys chosen by the caller, and
 * eraseAllSynchroInfo clears those that start with the shared prefix.
 */
package com.ellaza.yijia.android.mapbarmap.user.core;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.user.bean.UserInfoBean;

/**
 * 用户信息的本地保存: 登录信息、上次登录的账号, 以及各类数据的同步时间、数量和上限
 */
public class UserInfoStorage {

	private static final String KEY_USER_ID = "userSharedPreferencesUserId";
	private static final String KEY_TOKEN = "userSharedPreferencesToken";
	private static final String KEY_ACCOUNT = "userSharedPreferencesAccount";
	private static final String KEY_PASSWORD = "userSharedPreferencesPassword";
	private static final String KEY_OLD_ACCOUNT = "userSharedPreferencesOldAccount";
	private static final String KEY_USER_SYNCHRO_TIME = "userSharedPreferencesUserSynchroTime";
	private static final String KEY_SYNCHRO_OVERFLOW = "userSharedPreferencesSynchroOverflow";
	/** 各类同步信息的键都以此开头 */
	private static final String PREFIX_SYNCHRO = "userSharedPreferencesSynchro";

	private static SharedPreferences prefs() {
		// Looked up on each call through NaviApplication.getInstance, so the application instance
		// must exist before any method here runs.
		return PreferenceManager.getDefaultSharedPreferences(NaviApplication.getInstance());
	}

	public static UserInfoBean loadLoginInfo() {
		SharedPreferences sp = prefs();
		String token = sp.getString(KEY_TOKEN, null);
		// The token alone decides whether a login is reported; when StringUtil.isNull accepts it,
		// the other keys are not read.
		if (StringUtil.isNull(token)) {
			return null;
		}
		return new UserInfoBean(sp.getString(KEY_USER_ID, null), token,
				sp.getString(KEY_ACCOUNT, null), sp.getString(KEY_PASSWORD, null));
	}

	public static void saveLoginInfo(UserInfoBean userInfo) {
		prefs().edit().putString(KEY_USER_ID, userInfo.getUserId())
				.putString(KEY_TOKEN, userInfo.getToken())
				.putString(KEY_ACCOUNT, userInfo.getAccount())
				.remove(KEY_PASSWORD).commit();
	}

	/**
	 * 清除登录信息; 账号留作"上次登录的账号"
	 */
	public static void eraseLoginInfo() {
		SharedPreferences sp = prefs();
		SharedPreferences.Editor editor = sp.edit();
		// The account is read before it is removed so it can be kept; with no account, any earlier
		// old account stays.
		String account = sp.getString(KEY_ACCOUNT, null);
		if (!StringUtil.isNull(account)) {
			editor.putString(KEY_OLD_ACCOUNT, account);
		}
		editor.remove(KEY_USER_ID).remove(KEY_TOKEN).remove(KEY_ACCOUNT)
				.remove(KEY_PASSWORD).commit();
	}

	public static String loadOldUserAccount() {
		return prefs().getString(KEY_OLD_ACCOUNT, null);
	}

	public static long loadUserSynchroTime() {
		return prefs().getLong(KEY_USER_SYNCHRO_TIME, 0);
	}

	public static void saveUserSynchroTime(long time) {
		prefs().edit().putLong(KEY_USER_SYNCHRO_TIME, time).commit();
	}

	public static String loadSynchroTime(String key) {
		// Per-category times are strings with default "0", while the user sync time is a long.
		return prefs().getString(key, "0");
	}

	public static void saveSynchroTime(String key, String time) {
		prefs().edit().putString(key, time).commit();
	}

	public static int loadSynchroCount(String key) {
		return prefs().getInt(key, 0);
	}

	public static void saveSynchroCount(String key, int count) {
		prefs().edit().putInt(key, count).commit();
	}

	public static int loadSynchroCountLimit(String key) {
		// Count and limit use the same getInt with default 0, so only the caller's key tells them
		// apart.
		return prefs().getInt(key, 0);
	}

	public static void saveSynchroCountLimit(String key, int limit) {
		prefs().edit().putInt(key, limit).commit();
	}

	public static boolean isSynchroOverflow() {
		return prefs().getBoolean(KEY_SYNCHRO_OVERFLOW, false);
	}

	public static void markSynchroOverflow() {
		prefs().edit().putBoolean(KEY_SYNCHRO_OVERFLOW, true).commit();
	}

	public static void eraseSynchroOverflow() {
		prefs().edit().remove(KEY_SYNCHRO_OVERFLOW).commit();
	}

	/**
	 * 清除所有同步记录(各类的同步时间、数量、上限及上次同步时间)
	 */
	public static void eraseAllSynchroInfo() {
		SharedPreferences sp = prefs();
		SharedPreferences.Editor editor = sp.edit();
		for (String key : sp.getAll().keySet()) {
			// KEY_SYNCHRO_OVERFLOW starts with the prefix and is removed here too, but
			// KEY_USER_SYNCHRO_TIME does not, so it is removed separately below.
			if (key.startsWith(PREFIX_SYNCHRO)) {
				editor.remove(key);
			}
		}
		editor.remove(KEY_USER_SYNCHRO_TIME).commit();
	}
}

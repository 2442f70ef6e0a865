/*
 * Keeps whether the map's voice button is shown in default SharedPreferences under
 * showVoiceButtonOnMap. After each change it sends navi view event 10001 so that MapAdView
 * re-reads check().
 */
package com.ellaza.yijia.android.mapbarmap.ad.view;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;

public class MapVoiceButtonSetter {
	/**
	 * Uses the application instance, so callers need no Context.
	 */
	private static SharedPreferences getSharedPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(NaviApplication.getInstance());
	}

	public static void close() {
		SharedPreferences.Editor ed = getSharedPreferences().edit();
		
		ed.putBoolean("showVoiceButtonOnMap", false);
		ed.commit();
		NaviManager.getNaviManager().sendNaviViewEvents(10001);
	}
	
	public static void open() {
		SharedPreferences.Editor ed = getSharedPreferences().edit();
		
		ed.putBoolean("showVoiceButtonOnMap", true);
		ed.commit();
		NaviManager.getNaviManager().sendNaviViewEvents(10001);
	}

	/**
	 * 确定是否需要显示语音提示小图标
	 */
	public static boolean check() {
		// Defaults to true, so the button shows until close is called.
		return getSharedPreferences().getBoolean("showVoiceButtonOnMap", true);
	}

}

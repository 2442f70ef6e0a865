/*
 * Static helpers for the app: playing loaded sounds from a shared SoundPool, formatting distances,
 * taking a city from a link, reading an asset or manifest meta-data, checking a mobile number, and
 * opening the feedback screen through the navigation manager. The sound map and the pool are
 * shared static state. Other code must load sounds into sp and record their ids in godSoundMap
 * before ahdGodSoundPlayer can play them.
 */
package com.ellaza.yijia.android.mapbarmap.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;

import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.log.Log;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.option.action.OptionAction;
import com.ellaza.yijia.android.mapbarmap.option.bean.UmengFeedBackBean;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * 工具类: the app's own helpers beside the formatting ones of com.ellaza.android.tools.Utils.
 */
public class Utils extends com.ellaza.android.tools.Utils {

	/** 电子狗音效: key to sound id in sp */
	public static HashMap<Integer, Integer> godSoundMap = new HashMap<Integer, Integer>();
	/**
	 * At most five streams play at once, on the music stream, for every caller of
	 * ahdGodSoundPlayer.
	 */
	public static SoundPool sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);

	/** 手机号码 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** Map menu icons, in the order of R.array.menu_map. */
	private static final int[] MAP_MENU_ICONS = { android.R.drawable.ic_menu_search,
			android.R.drawable.ic_menu_directions, android.R.drawable.ic_menu_mapmode,
			android.R.drawable.ic_menu_more, android.R.drawable.ic_menu_delete,
			android.R.drawable.ic_menu_close_clear_cancel };

	/**
	 * 播放电子狗音效 of the given key, when it is loaded.
	 */
	public static void ahdGodSoundPlayer(Context context, int position) {
		Integer soundId = godSoundMap.get(position);
		// A key with no sound id yet is skipped and plays no sound.
		if (soundId != null) {
			// Full volume on both channels, lowest priority, no loop, normal rate.
			sp.play(soundId, 1, 1, 0, 0, 1);
		}
	}

	/**
	 * A distance in km: from 1 km up with two decimals, below that in metres.
	 */
	public static String checkDistance(double km) {
		if (km >= 1) {
			// e.g. 1.234 gives "1.23" and 2.0 gives "2"; below 1 km, 0.4567 gives "457" in metres,
			// rounded, with no unit added.
			return new DecimalFormat("0.##").format(km);
		}
		return String.valueOf(Math.round(km * 1000));
	}

	/**
	 * 从link中截取城市(ct参数)
	 */
	public static String getCityFromPoiLink(String link) {
		if (link == null) {
			return "";
		}
		int index = link.indexOf("&ct=");
		if (index == -1) {
			return "";
		}
		// e.g. "id=1&ct=北京&tp=2" gives "北京". With no later '&', the rest of the link is the city.
		// The match needs a leading '&', so a link that starts with ct= gives "".
		String city = link.substring(index + 4);
		index = city.indexOf("&");
		if (index != -1) {
			city = city.substring(0, index);
		}
		return city;
	}

	/**
	 * 读取assets中的文本文件; null when it cannot be read.
	 */
	public static String getDataFromLoacl(Context context, String path) {
		try {
			InputStream in = context.getAssets().open(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// Reads in 4 KB chunks until the end of the stream, then decodes the whole as UTF-8.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			Log.e("Utils", "getDataFromLoacl " + path + ": " + e);
			return null;
		}
	}

	public static int getMapMenuIcon(int index) {
		// There is no bounds check: an index outside 0..5 throws ArrayIndexOutOfBoundsException.
		return MAP_MENU_ICONS[index];
	}

	/**
	 * 读取AndroidManifest.xml中application的meta-data
	 */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			return metaData == null ? null : metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * 去掉字符串末尾的换行符 (given as newLine), however many there are.
	 */
	public static String removeTheEndNewLine(String str, String newLine) {
		if (str == null) {
			return null;
		}
		// An empty newLine would never shorten str, so it is guarded; e.g. "a\n\n" with "\n" gives
		// "a".
		while (newLine.length() > 0 && str.endsWith(newLine)) {
			str = str.substring(0, str.length() - newLine.length());
		}
		return str;
	}

	/**
	 * 意见反馈: opens the feedback screen (OptionAction 11) with the report; a route's or a bus
	 * line's report takes its route-error form, a place's (poi: 信息错误, 我的位置: 位置错误) the
	 * place-error form with the place, any other the advice form.
	 */
	public static void startFeedBackActivity(Context context, Object feedBack) {
		ViewPara vp = new ViewPara();
		vp.setActionType(OptionAction.OPTION_ADVICE_FEEDBACK);
		UmengFeedBackBean bean = (UmengFeedBackBean) feedBack;
		String fbType = bean.getFbType();
		// arg1 picks the feedback form: 1 for a route or bus line, 0 otherwise, and it is replaced
		// by 2 below for a place.
		vp.arg1 = UmengFeedBackBean.fbType_Route.equals(fbType) || UmengFeedBackBean.fbType_busline.equals(fbType) ? 1 : 0;
		vp.setObj(feedBack);
		if (UmengFeedBackBean.fbType_Poi.equals(fbType) || UmengFeedBackBean.fbType_MyLoc.equals(fbType)) {
			vp.arg1 = 2;
			vp.arg2 = UmengFeedBackBean.fbType_MyLoc.equals(fbType) ? 1 : 0;
			POIObject poi = new POIObject();
			poi.setName(bean.getPoiName());
			poi.setCity(bean.getPoiCity());
			poi.setAddress(bean.getPoiAddr());
			poi.setPhone(bean.getPoiPhone());
			// The coordinate must read "lon,lat"; a value without a comma throws
			// ArrayIndexOutOfBoundsException on the next line but one.
			String[] lonLat = bean.getPoiCoordinate().split(",");
			poi.setLonSource(lonLat[0]);
			poi.setLatSource(lonLat[1]);
			vp.setObj(poi);
		}
		NaviManager.getNaviManager().getMapViewEvent().sendActionAndPushHistory(vp, OptionAction.class);
	}

	public static boolean validateMoblie(String mobile) {
		// Eleven digits, starting with 1, with a second digit from 3 to 9; null gives false.
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	/**
	 * 记录一键上传/下发的日志
	 */
	public static void writeEcarLog(int type, String msg) {
		Log.i("EcarLog", type + ": " + msg);
	}
}

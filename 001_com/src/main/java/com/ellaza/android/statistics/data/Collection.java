/*
 * Shared helpers for the collectors: a check of the app's own permissions, an MD5 hex digest, a
 * connectivity test, and readers for the app key and distribution channel in the manifest
 * meta-data. getChannel stores its result in a static field on the statistic class, and later
 * calls, including ProHardInfo's, reuse it without touching the package manager.
 */
package com.ellaza.android.statistics.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.ellaza.android.statistics.MapbarStatistic;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Collection {
	/**
	 * Meta-data key that getChannel reads in place of the default channel key; null means the
	 * default.
	 */
	private static String channelName;

	/**
	 * Returns the given context unchanged; a null context is only logged in test mode and passed
	 * back as null.
	 */
	public Context getContext(Context context) {
		Context paramContext = context;
		if (paramContext == null) {
			if(MapbarStatistic.testMode)
			Log.e("MapbarStatistic", "unexpected null context");
			paramContext = null;
		}
		return paramContext;
	}

	/**
	 * Checks mobile, then Wi-Fi, then WiMAX, and reports true at the first one in the CONNECTED
	 * state. Returns false when none is connected or the connectivity service is absent.
	 */
	public static boolean hasNet(Context cx) {
		boolean flag = false;
		NetworkInfo networkinfo;
		ConnectivityManager connectivityManager = (ConnectivityManager) cx
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivityManager != null) {
			networkinfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (networkinfo != null && networkinfo.getState() == NetworkInfo.State.CONNECTED) {
				flag = true;
			} else {
				networkinfo = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (networkinfo != null && networkinfo.getState() == NetworkInfo.State.CONNECTED) {
					flag = true;
				} else {
					networkinfo = connectivityManager
							.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
					if (networkinfo != null && networkinfo.getState() == NetworkInfo.State.CONNECTED) {
						flag = true;
					}
				}
			}
		}

		return flag;
	}

	/**
	 * Returns the trimmed app key, or null when it is absent or any lookup step throws.
	 */
	public static String getAPPKey(Context cx) {
		ApplicationInfo appInfo;
		String MAPBAR_APPKEY = null;
		try {
			PackageManager pm = cx.getPackageManager();
			appInfo = pm.getApplicationInfo(cx.getPackageName(),
					PackageManager.GET_META_DATA);
			if (appInfo != null) {
				// The key may be declared as a number or a string; a missing key reads as null.
				// A missing metaData bundle throws, and the catch then returns null.
				Object appKeyObj = appInfo.metaData.get("MAPBAR_APPKEY");
				MAPBAR_APPKEY = appKeyObj == null ? null : appKeyObj.toString();
				if (MAPBAR_APPKEY == null) {
					MAPBAR_APPKEY = null;

					if (MapbarStatistic.testMode) {
						Log.e("MapbarStatistic",
								"Could not read MAPBAR_APPKEY meta-data from AndroidManifest.xml.");
						}

				}
			}
		} catch (Exception e) {
			MAPBAR_APPKEY = null;
			if (MapbarStatistic.testMode){
				Log.e("MapbarStatistic","Could not read MAPBAR_APPKEY meta-data from AndroidManifest.xml.");
				e.printStackTrace();
				}

		}

		return MAPBAR_APPKEY == null ? null : MAPBAR_APPKEY.trim();
	}

	/*
	 * 测试用户权限
	 */
	public static boolean checkPermiss(Context cx, String strPermission) {
		PackageManager pm = cx.getPackageManager();
		boolean hasPermission = (pm.checkPermission(strPermission,
				cx.getPackageName()) == PackageManager.PERMISSION_GRANTED);
		return hasPermission;
	}	

	/*
	 * return MD5 hex of the input
	 */
	public static String getMD5(String inStr) {
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
			md5.update(inStr.getBytes());
			byte[] md5Bytes = md5.digest();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < md5Bytes.length; i++) {
				int val = ((int) md5Bytes[i]) & 0xff;
				sb.append(Integer.toHexString(val));
			}

			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			if (MapbarStatistic.testMode) {
				Log.i("MapbarStatistic", "getMD5 error");
				e.printStackTrace();
			}
		}

		return "";
	}

	/**
	 * A cached channel is returned at once. Otherwise the meta-data entry named by channelName, or
	 * the default key, is read, with "Unknown" as the fallback. Whatever results is cached, so a
	 * failed lookup is never retried.
	 */
	public static String getChannel(Context cx) {
		String channel = null;

		if (MapbarStatistic.channel != null) {
			channel = MapbarStatistic.channel;
		} else {
			channel = "Unknown";
			try {
				PackageManager pm = cx.getPackageManager();
				ApplicationInfo appInfo = pm.getApplicationInfo(cx.getPackageName(), PackageManager.GET_META_DATA);
				if ((appInfo != null) && (appInfo.metaData != null)) {
					Object channelObj = appInfo.metaData.get(channelName == null ? "MAPBAR_CHANNEL" : channelName);
					if (channelObj != null) {
						channel = channelObj.toString();
						if (channel == null) {
							channel = "Unknown";
							if (MapbarStatistic.testMode) {
								Log.i("MapbarStatistic", "Could not read MAPBAR_CHANNEL meta-data from AndroidManifest.xml.");
							}

						}
					}
				}
			} catch (Exception e) {
				if (MapbarStatistic.testMode) {
					Log.i("MapbarStatistic", "Could not read MAPBAR_CHANNEL meta-data from AndroidManifest.xml.");
					e.printStackTrace();
				}
			}
			MapbarStatistic.channel = channel; 
			return channel;
		}
		return channel;
	}
	
	/**
	 * Takes effect only if called before the first getChannel, because a cached channel skips the
	 * meta-data lookup entirely.
	 */
	public static void setChannelName(String name) {
		channelName = name;
	}
}

/*
 * Gathers device, network and location facts for the statistics payload; each static method reads
 * one Android system service and returns a fallback value instead of throwing. Permission checks
 * and MD5 hashing come from the Collection base class. getID chains getIMEI and getMacAdd,
 * getLocInfo puts getLocation behind the location-service switch, and getPhoneNumAndIMSI joins
 * getIMSI with getPhoneNum.
 */
package com.ellaza.android.statistics.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.ellaza.android.statistics.MapbarStatistic;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class CollHardInfo extends Collection { // 硬件信息
	/**
	 * Replaced by getLocation from the passed context on every call; no other method here reads
	 * it.
	 */
	private static LocationManager locationManager;


	/**
	 * Returns the device id only when READ_PHONE_STATE is granted, otherwise an empty string. A
	 * missing telephony service makes the call throw, and the catch keeps the empty string.
	 */
	public static String getIMEI(Context context) {// IMEI号
		TelephonyManager tm = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));

		if (tm == null && MapbarStatistic.testMode) {
			Log.w("MapbarStatistic", "No IMEI.");
		}

		String imei = "";

		try {
			if (checkPermiss(context, "android.permission.READ_PHONE_STATE")) {
				imei = tm.getDeviceId();
			}

		} catch (Exception e) {
            if (MapbarStatistic.testMode){
                Log.w("MapbarStatistic", "No IMEI.");
                e.printStackTrace();
            }

		}

		return imei;
	}

	/**
	 * Any failure, such as an absent Wi-Fi service, is logged in test mode and yields null.
	 */
	public static String getMacAdd(Context context) {
		String macAdress = null;

		try {
			WifiManager wifimanager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifimanager.getConnectionInfo();
			macAdress = wifiInfo.getMacAddress();

		} catch (Exception e) {
			if (MapbarStatistic.testMode) {
				Log.i("MapbarStatistic",
						"Could not read MAC, forget to include ACCESS_WIFI_STATE permission?",
						e);
			}
		}

		return macAdress;

	}

	/**
	 * Returns the MD5 hex of the IMEI, or of the Wi-Fi MAC when the IMEI is null or empty; returns
	 * null when the MAC is null too.
	 */
	public static String getID(Context context) {
		String id_md5 = null;
		String id = null;
		id = getIMEI(context);

		if (TextUtils.isEmpty(id)) {

			if (MapbarStatistic.testMode) {
				Log.w("MapbarStatistic", "No IMEI.");
			}

			id = getMacAdd(context);

			if (id == null) {
				if (MapbarStatistic.testMode) {
					Log.w("MapbarStatistic", "Failed to take mac as IMEI.");
				}
				return null;
			}
		}

		id_md5 = getMD5(id);

		return id_md5;

	}

	/**
	 * Both slots start as "Unknown". A connected Wi-Fi network sets slot 0 to "Wi-Fi" and leaves
	 * slot 1 alone. Failing that, a connected mobile network puts its extra info in slot 0 and its
	 * subtype name in slot 1.
	 */
	public static String[] getNetType(Context context) {
		String access = "Unknown";
		String accessSubType ="Unknown";
		String[] strNet = {access, accessSubType};

		if (!checkPermiss(context, "android.permission.ACCESS_NETWORK_STATE")) {
			access = "Unknown";
			strNet[0]= access;
		} else {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager == null) {
				access = "Unknown";
				strNet[0]= access;
			} else {
				NetworkInfo wifiNetworkInfo = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (wifiNetworkInfo != null && wifiNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
					access = "Wi-Fi";
					strNet[0]= access;
				} else {
					NetworkInfo mobileNetworkInfo = connectivityManager
							.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

					if (mobileNetworkInfo != null && mobileNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
						strNet[0] = mobileNetworkInfo.getExtraInfo();
						strNet[1] =	mobileNetworkInfo.getSubtypeName();
					}
				}
			}

		}

		return strNet;
	}

	/**
	 * 获取经纬度
	 */
	public static Location getLocInfo(Context context) {
		Location mLoc=null;
		// Without the location-service switch, no lookup happens and null is returned.
		if(MapbarStatistic.mUseLocationService)
		{
			mLoc =getLocation(context);
		}	
		return mLoc;
	}

	/**
	 * Prefers the cached GPS fix when fine location is granted, then the cached network fix when
	 * coarse location is granted. No fresh fix is ever requested, so a device with no cached fix
	 * gets null, as does any exception.
	 */
	public static Location getLocation(Context context) {
		Location location = null;
		try {
             locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (Collection.checkPermiss(context,"android.permission.ACCESS_FINE_LOCATION")) {
			location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location != null) {
				if (MapbarStatistic.testMode) {
					Log.i("MapbarStatistic",
							"get location from gps:" + location.getLatitude()
									+ "," + location.getLongitude());
				}
				return location;
			}
		}
		if (Collection.checkPermiss(context,"android.permission.ACCESS_COARSE_LOCATION")) {
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location != null) {
				if (MapbarStatistic.testMode) {
					Log.i("MapbarStatistic",
							"get location from network:"
									+ location.getLatitude() + ","
									+ location.getLongitude());
				}
				return location;
			}
		}
		location = null;
			if (MapbarStatistic.testMode) {
			Log.i("MapbarStatistic",
					"Could not get location from GPS or Cell-id, lack ACCESS_COARSE_LOCATION or ACCESS_COARSE_LOCATION permission?");
			}
		} catch (Exception e) {
			location = null;
			 if (MapbarStatistic.testMode){
				 Log.e("MapbarStatistic", "getLocation error" + e.getMessage());
				 }
		} 

		return location;

	}

	/**
	 * True only when both "lat" and "lon" are stored in the shared update preferences; their
	 * values are not checked.
	 */
	public static Boolean isHaveLocation(Context context) {
		boolean flag = false;
		SharedPreferences updatePrefs = StatisticsStore.getShareUpdate(context);
		String lat = updatePrefs.getString("lat", null);
		String lon = updatePrefs.getString("lon", null);

		if (lat != null && lon != null) {
			flag = true;
		} else {
			flag = false;
		}

		return flag;
	}

	

	/********** 获取手机号 start **********/
	public static String getPhoneNum(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		if (telephonyManager == null && MapbarStatistic.testMode) {
			Log.w("MapbarStatistic", "can't start phone serverice");
		}

		String Tel_num = "";

		return Tel_num;
	}

	/**
	 * Follows the same pattern as getIMEI: the subscriber id when READ_PHONE_STATE is granted,
	 * otherwise an empty string, including when a missing service makes the call throw.
	 */
	public static String getIMSI(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager == null && MapbarStatistic.testMode) {
			Log.w("MapbarStatistic", "can't start phone serverice");
		}
		String imsi = "";

		try {
			if (checkPermiss(context, "android.permission.READ_PHONE_STATE")) {
				imsi = telephonyManager.getSubscriberId();
			}

		} catch (Exception e) {
			 if (MapbarStatistic.testMode){
			        Log.w("MapbarStatistic", "No IMSI.");
			        e.printStackTrace();
			        }
		}
		return imsi;
	}

	public static String getPhoneNumAndIMSI(Context context) {
		String imsi = getIMSI(context);
		String phoneNum = getPhoneNum(context);

		// getPhoneNum adds an empty string, so the result is the IMSI text and is empty only when
		// the IMSI is.
		String phoneNum_imsi = imsi + phoneNum;
		if (TextUtils.isEmpty(phoneNum_imsi)) {
			if (MapbarStatistic.testMode)
				Log.w("MapbarStatistic", "No PhoneNumAndIMSI");
		}
		return phoneNum_imsi;
	}

	/**
	 * Only the first line of /proc/cpuinfo is read, and both readers are closed right after that
	 * single read.
	 */
	public static String getCupInfo() {
		FileReader fr = null;
		try {
			fr = new FileReader("/proc/cpuinfo");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		BufferedReader br = new BufferedReader(fr, 1024);
		String line = null;
		try {
			line = br.readLine();
			br.close();
			fr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A line with no colon gives indexOf -1, so substring(0) keeps the whole line; "Processor
		// : ARMv7" becomes "ARMv7" after the trim below.
		if (line != null) {
			// keep the value after the first ':'
			line = line.substring(line.indexOf(':') + 1);
		}

		return line.trim();
	}

}

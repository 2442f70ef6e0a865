/*
 * Derives a device identity string, preferring the IMEI and falling back to a 14-character code
 * built from the Wi-Fi MAC address. Results are cached in static fields and in the default
 * SharedPreferences, through the context given to setAppContext, which must be set before any
 * other call. getIMEI queries the system once and records each IMEI seen. initMAC takes the MAC
 * either from preferences or from the device, turning Wi-Fi on for the lookup if needed.
 * AndroidMACTask later uses mReaderCache to decide whether a cached MAC should be checked against
 * the device.
 */
package com.ellaza.android.mapbarmap.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;

/**
 * 提供客户端Android平台的配置信息；
 */
public class AndroidUtil {

	/**
	 * 允许使用mac地址，否则使用IMEI 
	 */
	private static boolean ALLOW_MAC = true;
	/**
	 * 是否读取本地中缓存的mac地址； 
	 */
	private static boolean mReaderCache = false;
	
	/**
	 * 获取imei流程：getIMEI()方法，getIMEI()先从内存获取，如果内没有则从系统中获取，并保存；
	 * 从IME获取mac流程：getMAC()方法，先判断是否可以从IME获取，如果不能则从mac中获取，先查看本地是是否有缓存数据，否则通过机器获取，将获取结果
	 * 循环保存;
	 ***********************************************************************************
	 */
	
	/**存放IMEI和MAC地址的数据的key */
	private static String KEY_IMEIS = "android_imeis";
	/**
	 * Stores the formatted MAC identity, 14 characters long.
	 */
	private static String KEY_MAC = "android_mac";

	/**mac地址处理规则是：获取mac地址，去掉其中的":"，  */
	private static int IDENTIFY_LEN = 14;
	private static String mIMEI;
	
	/**mac地址，上次本次mac地址相等，则认为验证码正确，否则不正确 */
	private static String mMAC;
	private static boolean mInitMAC = false;
	private static boolean mIntiIMEI = false;
	
	/**application的context,用于获取其他内容的context */
	private static Context mAppContext = null;

	/** 判断是否使用mac地址获取身份验证码 */
	protected static boolean isReaderMac() {
		// True only when an identity exists, MAC use is allowed and no IMEI was found, meaning the
		// identity is the MAC.
		boolean inited = isInitCompeleted();
		if (inited && ALLOW_MAC && isNull(getIMEI())) {
			return true;
		}
		return false;
	}
	
	/** 是否读取已缓存的Mac地址，用于确认mac地址是否改变的 */
	protected static boolean isReaderMACCache() {
		return mReaderCache;
	}
	
	/** 获取设备的IMEI号 */
	private static String getIMEI() {
		if (mIntiIMEI) {
			return mIMEI;
		}
		TelephonyManager mTelephonyMgr = (TelephonyManager) getAppContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// The result is cached even if it is null or the call throws, so the system is asked
			// only once per process.
			mIMEI = mTelephonyMgr.getDeviceId();
			saveImeisInfo(mIMEI);
		} catch (Exception e) {
		}
		mIntiIMEI = true;
		return mIMEI;
	}

	/**
	 * 是否已经获取了Identify 的初始化工作；
	 * in:必须为true，在输出之前，一定要true；
	 */
	protected static boolean isInitCompeleted() {
		// Complete as soon as either an IMEI exists or a MAC was initialized.
		if (isNull(getIMEI()) && !mInitMAC) {
			return false;
		}
		return true;
	}

	/**
	 * 获取验证码，注意验证码的输出必须在<code>isInitCompeleted</code> true的时机下输出；
	 * 
	 */
	public static String getIdentifyId() {
		// Returns null until isInitCompeleted is true; after that the IMEI wins over the MAC
		// whenever it is present.
		if (!isInitCompeleted()) {
			return null;
		}
		String identifyID = "";

		if (!ALLOW_MAC) {
			identifyID = getIMEI();
		} else {
			if (isNull(getIMEI())) {
				identifyID = getMAC();
			} else {
				identifyID = getIMEI();
			}
		}
		return identifyID;
	}
	protected static String getMAC(){
		return mInitMAC?mMAC:null;
	}

	public static String getMACSource() {
		if(!mInitMAC || isNull(mMAC)){
			return "";
		}
		// Drops the zero padding added by formatIdentify: a 12-digit MAC becomes 14 characters by
		// appending two zeros, and this returns the first 12.
		if(mMAC.length() > 12){
			return mMAC.substring(0, 12);
		}
		return mMAC;
	}

	/**
	 * 初始化获取设备的mac地址，采用同线程获取的方式； 
	 */
	public static boolean initMACInMainThread() {
		// Reads the cache first, then makes one device attempt with no sleep, so it does not block
		// for long.
		return initMAC(1, true);
	}

	protected static boolean initMACdoInBackground() {
		// Skips the cache and polls up to 100 times, about 9.9 seconds of sleeping at most, so it
		// belongs off the main thread.
		return initMAC(100, false);
	}
	
	/** 用于在异步类doInBackGroud中从设备获取mac地址 */
	protected static String getMacFromDeviceInBackground( ) {
		return getMacFromDevice(100);
	}
	/**
	 * 获取mac方式函数，尝试获取的次数由times指定；
	 * 在组件中，将尝试访问的时间为times 乘以100 ms；也就是10次，则尝试的时间为1秒。
	 * 
	 * @param times 尝试获取的次数
	 * @param merge 是否先读取本地缓存的mac地址
	 */
	private static boolean initMAC(int times, boolean merge) {
		if (merge) {
			String str = readSharedData(getAppContext(), KEY_MAC);
			if (!isNull(str)) {
				// A cached hit marks mReaderCache so AndroidMACTask knows to verify this value
				// against the device.
				mInitMAC = true;
				mMAC = str;
				mReaderCache = true;
				return true;
			}
		}
		String mac = getMacFromDevice(times);
		if (!isNull(mac)) {
			saveMacInfo(mac);
			mReaderCache = false;
			return true;
		} else {
			// On failure the fields are left unchanged, so an earlier MAC stays in effect.
			return false;
		}
	}

	protected static void saveMacInfo(String mac) {
		mInitMAC = true;
		mMAC = mac;
		saveSharedData(getAppContext(), KEY_MAC, mMAC);
	}
	
	/** 保存IMEI信息--记录为客户使用过的手机的IMEI的信息 */
	protected static void saveImeisInfo(String imei) {
		// Stores at most two formatted IMEIs: with "A" stored, saving "B" gives "A,B", and after
		// that, any value is ignored because the stored text contains a comma.
		String oldTime = readSharedData(getAppContext(), KEY_IMEIS);
		String imeis = changeImei(imei);
		if (isNull(oldTime)) {
			saveSharedData(getAppContext(), KEY_IMEIS, imeis);
		} else {
			if (oldTime.contains(imeis) || oldTime.contains(",")) {
				return;
			} else {
				String newTime = oldTime + "," + imeis;
				saveSharedData(getAppContext(), KEY_IMEIS, newTime);
			}
		}
	}
	
	/**
	 * 获取存储的当前手机的IMEI信息 
	 */
	public static String getImeisInfo() {
		String imeis = readSharedData(getAppContext(), KEY_IMEIS);
		// Returns the history only once it holds two entries; with a single entry it returns an
		// empty string.
		if (isNull(imeis) || !imeis.contains(",")) {
			imeis = "";
		}
		return imeis;
	}

	/**
	 * 需要耗时的查找mac地址的方式；如果为此临时打开了wifi，查找结束后会再关闭。
	 * 
	 * @param times
	 *            循环查询的次数，每次间隔100ms；
	 */
	private static String getMacFromDevice(int times) {
		WifiManager wifiManager = (WifiManager) getAppContext()
				.getSystemService(Context.WIFI_SERVICE);
		// When Wi-Fi already reports a MAC, the Wi-Fi state is never touched.
		String mac = tryGetMAC(wifiManager);
		if (!isNull(mac)) {
			// get mac safety, dont operate wifi;
			return mac;
		}
		// try open MAC manager ;
		boolean softOpenWifi = tryOpenMAC(wifiManager);

		// holding process for initing the mac .
		for (int i = 0; i < times; i++) {
			// The first attempt runs at once; each later one waits 100 ms, so `times` attempts
			// sleep (times - 1) * 100 ms at most. An interrupt is only printed, and polling goes
			// on.
			if (0 != i) {
				try {
					Thread.sleep(100L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			mac = tryGetMAC(wifiManager);
			if (!isNull(mac)) {
				break;
			}
		}
		// Wi-Fi is switched off only if this call switched it on.
		if (softOpenWifi) {
			// soft operate wifi switch;
			tryCloseMAC(wifiManager);
		}
		return mac;
	}

	/**
	 * 在外面配合延时，这里软启动wifi ；
	 */
	private static boolean tryOpenMAC(WifiManager wifiManager) {
		boolean softOpenWifi = false;
		int state = wifiManager.getWifiState();
		// An enabled or enabling radio is left alone and reported as not opened here, so it will
		// not be closed afterwards.
		if (state == WifiManager.WIFI_STATE_ENABLED
				|| state == WifiManager.WIFI_STATE_ENABLING) {
			// operated,
		} else {
			// soft; start wifi;
			try {
				wifiManager.setWifiEnabled(true);
				softOpenWifi = true;
			} catch (Exception e) {
			}
		}
		return softOpenWifi;
	}

	private static void tryCloseMAC(WifiManager wifiManager) {
		try {
			// soft; stop wifi;
			wifiManager.setWifiEnabled(false);
		} catch (Exception e) {
		}
	}

	private static String tryGetMAC(WifiManager wifiManager) {
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		if (null != wifiInfo && null != wifiInfo.getMacAddress()
				&& !isNull(wifiInfo.getMacAddress())) {
			// Colons are removed and letters upper-cased before the length is fixed to
			// IDENTIFY_LEN.
			String mac = (wifiInfo.getMacAddress().replaceAll(":", "")).trim()
					.toUpperCase();
			mac = formatIdentify(mac);
			return mac;
		}
		return null;
	}

	private static String formatIdentify(String identify) {
		if (null != identify && !isNull(identify)) {
			identify = identify.trim();
			int length = identify.length();
			// Longer values are cut to 14 characters and shorter ones padded on the right with
			// "0"; null or blank input comes back as it was.
			if (length != IDENTIFY_LEN) {
				if (length > IDENTIFY_LEN) {
					identify = identify.substring(0, IDENTIFY_LEN);
				} else {
					// only foreback
					for (int i = length; i < IDENTIFY_LEN; i++) {
						identify += "0";
					}
				}
			}
		}
		return identify;

	}
	
	/** 获取应用的版本号 */
	protected static String getAppVersionName(Context context) {
		String versionName = "";
		try {
			// 包管理
			PackageManager pm = context.getPackageManager();
			// 包信息，输入参数：(包名，额外获取的信息)
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			// 获取应用的版本号
			versionName = packageInfo.versionName;
			// Returns an empty string when the version name is missing or the lookup throws.
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
		}
		return versionName;
	}
	
	/**生产用于判断控件按钮是否已经提示过用户的key；用来确定软件是否升级过；并用id来标识是哪个控件。*/
	protected static String generateViewTipKey(View view, Context context){
		int viewId = view.getId();
		// Example: view id 42 with version "2.1" gives "422.1", so the key changes when the app
		// version changes.
		return viewId + getAppVersionName(context);
	}

	/**
	 * 获取设备的IMEI信息，如果获取的值不为null，则表示IMEI可用，否则不可用。
	 */
	protected static String getPhoneIMEI() {
		TelephonyManager mTelephonyMgr = (TelephonyManager) getAppContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = null;
		try {
			// Not cached, and any exception yields null.
			imei = mTelephonyMgr.getDeviceId();
		} catch (Exception e) {
		}
		return imei;
	}
	
	/***
	 * 所有函数调用isNull时，我们认定整数、小数、字符串其中的空字符串串为null，
	 * 
	 * @param inputStr
	 * @return boolean
	 */
	protected static boolean isNull(Object inputStr) {
		// Treats null, "", the text "null" and whitespace-only values as empty; a non-String is
		// judged by its toString.
		if (inputStr == null || "".equals(inputStr) || "null".equals(inputStr)
				|| "".equals(inputStr.toString().trim())) {
			return true;
		} else {
			return false;
		}
	}

	public static void setAppContext(Context context){
		mAppContext = context;
	}
	
	protected static Context getAppContext(){
		return mAppContext;
	}

	/**
	 * 保存string数据。
	 */
	protected static void saveSharedData(Context context, String key,
			String content) {
		SharedPreferences sharePreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharePreferences.edit();
		editor.putString(key, content);
		// commit writes synchronously, so the value is on disk before the method returns.
		editor.commit();
	}
	
	/**
	 * 读取string数据。
	 */
	protected static String readSharedData(Context context, String key) {
		SharedPreferences sharePreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Missing keys read as "", which isNull treats as absent.
		return sharePreferences.getString(key, "");
	}
	
	/**转换手机的mei号，将15位IMEI号转换为6-2-6位格式*/
	public static String changeImei(String imei) {
		String newimei = "";
		if (imei != null && !"".equals(imei.trim())) {
			// Shorter input is padded with zeros before slicing, so a value of at least 14
			// characters is always formed.
			if (imei.length() < 14) {
				imei = imei + "00000000000000";
			}
			// Uses the first 14 characters as 6-2-6: "123456789012345" gives "123456-78-901234",
			// so a 15th digit is dropped.
			newimei = imei.substring(0, 6) + "-" + imei.substring(6, 8) + "-" + imei.substring(8, 14);
		} else {
			newimei = " - - ";
		}
		return newimei;
	}

}

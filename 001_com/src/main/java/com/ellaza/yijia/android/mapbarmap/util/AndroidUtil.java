/*
 * Resolves a device identity string, preferring the IMEI and falling back to a Wi-Fi MAC address,
 * and builds keys from the app version name. The IMEI is read lazily once and memoised. The MAC
 * comes from the value saved under KEY_MAC through FrameHelper, or from WifiManager, normalised to
 * 14 uppercase characters. initMAC and saveMacInfo fill mMAC and mInitMAC, which getMAC,
 * getIdentifyId and isInitCompeleted read. AndroidMACTask uses isReaderMac and isReaderMACCache to
 * decide on background rereads.
 */
package com.ellaza.yijia.android.mapbarmap.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.view.View;

import com.ellaza.yijia.android.framework.util.StringUtil;

public class AndroidUtil {

    /**
     * When false, getIdentifyId returns only the IMEI and isReaderMac is always false.
     */
    private static boolean ALLOW_MAC = true;

    /**
     * Every MAC read from the device is padded with '0' or cut to this length by formatIdentify.
     */
    private static int IDENTIFY_LEN = 14;
    private static String KEY_MAC = "android_mac";

    // 是否读取过android device IMEI
    private static boolean mIntiIMEI = false;
    private static String mIMEI;

    // 是否读取过android MacAddress
    private static boolean mInitMAC = false;
    private static String mMAC;
    /**
     * True only when the current mMAC came from the saved value rather than the device;
     * AndroidMACTask then rereads the device MAC to verify it.
     */
    private static boolean mReaderCache = false;

    /**
     * True when the MAC is the identity in use: initialisation is complete and the device reports
     * no IMEI.
     */
    public static boolean isReaderMac() {
        return isInitCompeleted() && ALLOW_MAC && StringUtil.isNull(getIMEI());
    }

    public static boolean isReaderMACCache() {
        return mReaderCache;
    }

    /**
     * @return 设备IMEI
     */
    private static String getIMEI() {
        // The device is queried only once. A failed or throwing read leaves mIMEI null and is
        // memoised as such, so later calls never retry.
        if(mIntiIMEI){
            return mIMEI;
        }else{
            TelephonyManager telephonyManager = ((TelephonyManager) FrameHelper
                    .getAppContext().getSystemService(Context.TELEPHONY_SERVICE));
            try {
                mIMEI = telephonyManager.getDeviceId();
            } catch (Exception e) {
            }
            mIntiIMEI = true;
            return mIMEI;
        }
    }

    public static boolean isInitCompeleted() {
        // An IMEI alone counts as complete even if no MAC was ever read.
        return !StringUtil.isNull(getIMEI()) || mInitMAC;
    }

    /**
     * @return 返回当前设备标识
     */
    public static String getIdentifyId() {
        // Returns null before initialisation; otherwise the IMEI whenever one exists, else the
        // MAC.
        if (!isInitCompeleted()) {
            return null;
        }
        if (!ALLOW_MAC) {
            return getIMEI();
        } else {
            if (!StringUtil.isNull(getIMEI())) {
                return getIMEI();
            } else {
                return getMAC();
            }
        }
    }

    /**
     * 开机未初始化前调(不要使用亦别保存, 空为异常状态)
     *
     * @return 返回 空为未初始化完成
     */
    public static String getMAC() {
        if (mInitMAC) {
            return mMAC;
        } else {
            return null;
        }
    }

    /**
     * 开机未初始化前调(不要使用亦别保存, 空为异常状态)
     *
     * @return 返回 空为未初始化完成或初始化失败
     */
    public static String getMACSource() {
        if (!mInitMAC || StringUtil.isNull(mMAC)) {
            return "";
        }
        // Device MACs are padded to 14 characters, so cutting to 12 drops that padding, e.g.
        // 'A1B2C3D4E5F600' gives 'A1B2C3D4E5F6'.
        if (mMAC.length() > 12) { // 截取长度 12
            return mMAC.substring(0, 12);
        } else {
            return mMAC;
        }
    }

    /**
     * 开机未初始化前调(不要使用亦别保存, 空为异常状态)
     *
     * @return 返回 空为未初始化完成或初始化失败
     */
    public static String getMACBetter() {
        if (!mInitMAC || StringUtil.isNull(mMAC)) {
            return "";
        }
        // Keeps only ASCII letters and digits, e.g. 'AB:12-C' becomes 'AB12C'.
        return mMAC.replaceAll("[^0-9a-zA-Z]", "");
    }

    /**
     * 在主线程中开机后尽量先(同步)调用, 优先使用缓存的MAC;
     * 从设备取时只尝试一次, 不阻塞主线程.
     */
    public static boolean initMACInMainThread() {
        return initMAC(1, true);
    }

    /**
     * 开机后尽量早的调(不要使用亦别保存, 空为异常状态)
     */
    public static boolean initMACdoInBackground() {
        return initMAC(100, false);// 同步从设备取出、保存, 不使用缓存
    }

    public static String getMacFromDeviceInBackground() {
        return getMacFromDevice(100);
    }

    /**
     * 初始mac, 顺同步方式取出mac并保存
     *
     * 开机后尽量早的调
     *
     * @param tryTime 尝试取MAC的次数, 主线程传1；
     *                 异步取时尝试一百次, 每次间隔100毫秒
     * @param readerCache 是否使用缓存mac
     *
     */
    private static boolean initMAC(int tryTime, boolean readerCache) {
        // With readerCache, any saved value is accepted as-is and the device is not touched.
        // Otherwise a non-empty device read is saved and marked as not cached. An empty read
        // returns false and leaves mInitMAC unchanged.
        boolean result = true;
        String mac = "";

        if (readerCache) {
            mac = FrameHelper.readSharedData(FrameHelper.getAppContext(),
                    KEY_MAC);
            if (!StringUtil.isNull(mac)) {
                mInitMAC = true;
                mMAC = mac;
                mReaderCache = true;
                return result;
            }
        }

        mac = getMacFromDevice(tryTime);

        if (!StringUtil.isNull(mac)) {
            saveMacInfo(mac);
            mReaderCache = false;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Marks the MAC as initialised, which makes isInitCompeleted true, and persists the value
     * under KEY_MAC for the next start.
     */
    public static void saveMacInfo(String mac) {
        mInitMAC = true;
        mMAC = mac;
        FrameHelper.saveSharedData(FrameHelper.getAppContext(), KEY_MAC,
                mMAC);
    }

    /**
     * 从设备取MAC, 取不到时临时打开WIFI重试, 结束后再关闭
     */
    private static String getMacFromDevice(int tryTime) {
        Context context = FrameHelper.getAppContext();
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);

        // One read is made before touching Wi-Fi. Only if it yields nothing is Wi-Fi enabled and
        // up to tryTime reads made, 100 ms apart with no sleep before the first. For example, 100
        // tries wait at most about 9.9 s.
        String mac = tryGetMAC(wifiManager);
        if (StringUtil.isNull(mac)) {
            boolean isOkWifi = tryOpenMAC(wifiManager);
            for (int i = 0; i < tryTime; i++) {
                if (i != 0) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                mac = tryGetMAC(wifiManager);
                if (!StringUtil.isNull(mac)) {
                    break;
                }
            }
            // Wi-Fi is switched off only if tryOpenMAC turned it on, so a radio that was already
            // on is left as found.
            if (isOkWifi) {
                tryCloseMAC(wifiManager);
            }
        }
        return mac;
    }

    private static boolean tryOpenMAC(WifiManager wifiManager) {
        boolean isOk = false;
        // Returns true only when setWifiEnabled was called without throwing; an already enabled or
        // enabling radio gives false.
        int wifiState = wifiManager.getWifiState();
        if (wifiState != WifiManager.WIFI_STATE_ENABLED
                && wifiState != WifiManager.WIFI_STATE_ENABLING) {// OK or
            // ING的状态则不用设置了.
            try {
                wifiManager.setWifiEnabled(true);
                isOk = true;
            } catch (Exception e) {
            }
        }
        return isOk;
    }

    private static void tryCloseMAC(WifiManager wifiManager) {
        try {
            wifiManager.setWifiEnabled(false);
        } catch (Exception e) {
        }
    }

    private static String tryGetMAC(WifiManager wifiManager) {
        String mac;
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        if (wifiInfo != null
                && !StringUtil.isNull(wifiInfo.getMacAddress())) {
            mac = wifiInfo.getMacAddress();
            // For example, 'aa:bb:cc:dd:ee:ff' becomes 'AABBCCDDEEFF' and then 'AABBCCDDEEFF00'
            // after formatIdentify.
            mac = mac.replaceAll(":", "").trim();
            mac = mac.toUpperCase();
            mac = formatIdentify(mac);
            return mac;
        }
        return null;
    }

    private static String formatIdentify(String identify) {
        if (StringUtil.isNull(identify)) {
            return identify;
        }
        identify = identify.trim();
        int len = identify.length();
        // Shorter values get trailing '0' characters and longer ones keep their first 14
        // characters.
        if (len == IDENTIFY_LEN) {
            return identify;
        } else if (len <= IDENTIFY_LEN) {
            for (int i = len; i < IDENTIFY_LEN; i++) {
                identify += "0";
            }
            return identify;
        } else {
            return identify.substring(0, IDENTIFY_LEN);
        }
    }

    /**
     * 获取当前应用程序的版本号,如果获取失败则返回空字符串
     *
     * @param context
     * @return 应用程序的版本号
     */
    public static String getAppVersionName(Context context) {
        // Any lookup exception or a null or empty versionName yields an empty string.
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm
                    .getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;

            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
        }

        return versionName;
    }

    public static String generateViewTipKey(View v, Context context) {
        // Concatenates the view id and the version name, e.g. id 42 and '2.1' give '422.1', so the
        // key changes with each app version.
        return v.getId() + getAppVersionName(context);
    }

    public static String getPhoneIMEI() {
        // Unlike getIMEI, this queries TelephonyManager on every call without caching, and a
        // thrown exception returns null.
        String imeiString = null;
        TelephonyManager tm = (TelephonyManager) FrameHelper.getAppContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            imeiString = tm.getDeviceId();
        } catch (Exception e) {
        }
        return imeiString;
    }

}

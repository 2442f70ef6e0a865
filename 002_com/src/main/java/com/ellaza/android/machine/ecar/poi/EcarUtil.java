/*
 * Static helpers that build the common request header map, read and write default
 * SharedPreferences values, cache the device IMEI and IMSI, read the version code of a fixed
 * package, and classify the active network connection. Most members are static and take a Context
 * per call. The exception is getNetType, which uses the Context held by the singleton, so
 * initInstance must run before getInstance returns anything but null. Public static fields hold
 * state that callers anywhere can read and reassign, such as the location, identifiers and order
 * number.
 */
package com.ellaza.android.machine.ecar.poi;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import java.util.HashMap;

public class EcarUtil {
    public static Location myLocation;
    private static EcarUtil mInstance;
    private Context mContext;
    
    public static String mIMEI;
    public static String mIMSI;
    public static String phone;
    public static String ECAR_CID = "ecar_cid";
    public static String ECAR_IMEI = "ecar_imei";
    public static String ECAR_IMSI = "ecar_imsi";
    public static String ECAR_PHONE = "ecar_phone";
    public static String ECAR_PRODUCT_TYPE = "ecar_product_type";
    public static String ECAR_NUM = "ecar_num";
    public static String ECAR_SERVICE_PHONE = "ecar_service_phone";
    public static String orderNo;

    public static int freeProductCase = -1;
    public static int BUY_PRODUCT_TYPE;
    public static final String FREE_PRODUCT_ID = "18";
    public static String ECAR_AUTHORIZE = "authorize";
    
    /**
     * Values run from no usable connection to specific radio classes. getNetType returns UnLinked
     * when there is no active or connected network, and Unknown when connected but the radio type
     * is not recognised.
     */
    public enum enumNetType
    {
    UnLinked,
    Unknown,
    Wifi,
    MOBILE_3G,
    MOBILE_2G
    }
    /**
     * Private, so initInstance is the only way to create an instance.
     */
    private EcarUtil(Context context){
        this.mContext = context;
    }
    public static EcarUtil getInstance(){//访问单例的唯一入口
    	return mInstance;
    }
    
    /**
     * Only the first call creates the instance, so a later call with a different Context keeps the
     * first one.
     */
    public static void initInstance(Context context) {// 单例
        if (mInstance == null) {
            mInstance = new EcarUtil(context);
        }
    }
    
    /**
     * 接口默认参数
     */
    public static HashMap<String, String> getCommonHeader(Location myLocation){
        // Both start empty so the latitude and longitude keys are always present, even when no
        // location is passed.
        String lat="";
        String lon="";
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("protocolVersion","1.0.0");// 协议版本号
        headers.put("requestId",System .currentTimeMillis()+"");// 请求ID，每次请求的唯一标识
        headers.put("manuId","0123456789123");// 设备制造商
        // The release string is appended with no space, so release "4.4" gives "Android4.4".
        headers.put("OS","Android"+android.os.Build.VERSION.RELEASE);// 底层操作系统及版本号
        headers.put("language","zh_cn");// 语言
        headers.put("triggerType","0");// 触发器标志
        if(myLocation!=null){
            // The double is turned into its decimal text by concatenation, so a latitude of 31.23
            // is sent as "31.23".
            lat=myLocation.getLatitude()+"";
            lon=myLocation.getLongitude()+"";
        }
        
        headers.put("latitude", lat);// 设备当前位置的纬度；未定位时为空串
        headers.put("longitude", lon);// 设备当前位置的经度；未定位时为空串
        headers.put("testFlag", "0");// 0：非测试联调请求
        return headers;
    }
    /**
     * 将键值对保存到sp
     * @param context  上下文环境
     * @param key  键
     * @param value　值
     */
    public static void saveParaToSP(Context context,String key,String value){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // commit writes synchronously and blocks the caller until the write finishes. Its success
        // flag is not checked.
        editor.commit();
    }
    /**
     * 从sp取值
     * @param context  上下文环境
     * @param key  键
     * @return 值
     */
    public static String getParaFromSP(Context context,String key){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns an empty string when the key has never been saved.
        return sp.getString(key, "");
    }
    /**
     * 将键值对保存到sp
     * @param context  上下文环境
     * @param key  键
     * @param value　值
     */
    public static void saveParaToBoolean(Context context,String key,boolean value){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
    /**
     * 从sp取值
     * @param context  上下文环境
     * @param key  键
     * @return 值
     */
    public static boolean getParaFromBoolean(Context context,String key){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns false when the key has never been saved.
        return sp.getBoolean(key, false);
    }
    
    // 获取设备唯一标示
    public static String getIMEI(Context contxt) {
        // The ID is cached only once a lookup yields non-null. If the lookup throws, for example
        // without phone permission, the exception is printed, null is returned, and the next call
        // tries again.
        if (mIMEI != null) {
            return mIMEI;
        } else {
            TelephonyManager telephonyManager = (TelephonyManager) contxt
                    .getSystemService(Context.TELEPHONY_SERVICE);
            try {
                mIMEI = telephonyManager.getDeviceId();
              } catch (Exception e) {
                e.printStackTrace();
              }
            return mIMEI;
        }
    }

    // 获取SIM卡的imsi码
    public static String getIMSI(Context contxt) {
        // Same caching as getIMEI: a null or failed lookup leaves mIMSI null and is retried on the
        // next call.
        if (mIMSI != null) {
            return mIMSI;
        } else {
            TelephonyManager telephonyManager = (TelephonyManager) contxt
                    .getSystemService(Context.TELEPHONY_SERVICE);
            try {
                mIMSI = telephonyManager.getSubscriberId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mIMSI;
        }
    }
    /**
     * 获取手机软件的当前版本号
     * @param context
     * @return return the versionCode
     */
    public static int getVersion(Context context){
        int versioncode=0;
        // Looks up a fixed package name rather than the caller's own. If that package is not
        // installed, NameNotFoundException leaves the result at 0.
        String  pkname = EcarUtil.getPackageName();
        PackageManager pm=context.getPackageManager();
        try {
            PackageInfo pinfo=pm.getPackageInfo(pkname, 0);
            versioncode=pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versioncode;
    }
    
    public static String getPackageName(){
    	String pkgName = "";
    	pkgName = "com.ellaza.android.machine";
    	return pkgName;
    }
    
    public enumNetType getNetType()
    {
    enumNetType retType = enumNetType.UnLinked;

    // Uses the Context stored by initInstance, so calling this on an instance created elsewhere is
    // not possible.
    ConnectivityManager conMan = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

    NetworkInfo netInfo = conMan.getActiveNetworkInfo();

    if (netInfo != null)
    {
    // Only CONNECTED moves the result to Unknown. Connecting or disconnected states stay UnLinked,
    // which skips the type checks below.
    switch (netInfo.getState()) {
    case CONNECTED:
    retType = enumNetType.Unknown;
    break;
    default:
    }

    if (retType != enumNetType.UnLinked)
    {
    // Any non-Wi-Fi type is classified by its mobile subtype in the switch below.
    if (netInfo.getType() == ConnectivityManager.TYPE_WIFI)
    retType = enumNetType.Wifi;
    else
    switch (netInfo.getSubtype())
    {
    case TelephonyManager.NETWORK_TYPE_GPRS:
    case TelephonyManager.NETWORK_TYPE_EDGE:
    case TelephonyManager.NETWORK_TYPE_CDMA:
    case TelephonyManager.NETWORK_TYPE_1xRTT:
    retType = enumNetType.MOBILE_2G;
    break;
    // Subtypes not listed in either group, such as HSPA or LTE, fall to the default and give
    // Unknown.
    case TelephonyManager.NETWORK_TYPE_UMTS:
    case TelephonyManager.NETWORK_TYPE_EVDO_0:
    case TelephonyManager.NETWORK_TYPE_EVDO_A:
    retType = enumNetType.MOBILE_3G;
    break;
    default:
    retType = enumNetType.Unknown;
    ;
    }
    }
    }
    return retType;
    }
}

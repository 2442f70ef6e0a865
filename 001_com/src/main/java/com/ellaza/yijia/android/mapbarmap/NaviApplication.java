/*
 * Holds process-wide state for the navigation app. onCreate stores the instance and a Handler in
 * static fields, so any code can reach them through getInstance and getHandler, and then wires one
 * sync observer and three user event listeners. Most values live in plain fields with getters and
 * setters, such as the position POIs, screen size, location and feature flags. Night mode, display
 * mode, car logo and camera broadcast settings are instead read from and written to the default
 * SharedPreferences on every call. initSysSeting must run before the speed camera, enlarge and
 * sensor getters return non-null values, and setMapNightMode needs NaviManager's map view to
 * exist.
 */
package com.ellaza.yijia.android.mapbarmap;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.ellaza.android.MPoiObject;
import com.ellaza.yijia.android.mapbarmap.datastore.module.pojo.BaseDataPackage;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.option.view.widget.OptionMainSettingView;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.user.model.UserEventCenter;
import com.ellaza.yijia.android.mapbarmap.user.synchro.AutoSynchroListener;
import com.ellaza.yijia.android.mapbarmap.user.synchro.CommonSynchroCenterObserver;
import com.ellaza.yijia.android.mapbarmap.user.synchro.LogoutRequestListener;
import com.ellaza.yijia.android.mapbarmap.user.synchro.SynchroCenter;
import com.ellaza.yijia.android.mapbarmap.user.synchro.UserDataListener;
import com.ellaza.yijia.android.mapbarmap.util.AndroidUtil;
import com.ellaza.yijia.android.mapbarmap.util.OptionConfigShareUtil;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * 模块功能: 程序全局对象
 */

public class NaviApplication extends Application {

    /**
     * Null until the system calls onCreate, so getInstance returns null before then.
     */
    private static NaviApplication instance = null;
    /**
     * Created in onCreate with no looper argument, so it posts to the thread that ran onCreate,
     * which is the main thread.
     */
    private static Handler handler = null;

    /**
     * Null until initSysSeting or setSpeedCamera sets it; unboxing it before then throws
     * NullPointerException.
     */
    private Boolean speedCamera;
    private Boolean interEnlarge;
    private Boolean openTrafficBlock = true; // 是否开启塞车检测服务
    private float locAccuracy;
    private float screenScale;
    private int screenWidth;
    private int screenHeight;
    private String locStyle;// 宝典地址描述
    private boolean located;
    private POIObject posPoi; // 自己所在位置点poi,不在导航模式下也适用
    private POIObject centerPoi; // view中心点poi
    private POIObject bubblePoi; // 泡泡框poi
    private boolean isTrackMode = true; // 是否跟踪模式
    private boolean showMyPoi = true;// 是否在view中心画个点表示自己所在位置
    private Sensor sensor;
    private SensorManager sensorMgr;
    private Location location = null;
    /**
     * Cached by getIMSI, and set to an empty string once a lookup finds no value.
     */
    private String imsi;
    private String channel = null;
    private Boolean bIntegralWallState = false;
    private Boolean bIntegralWallChannelState = false;
    private Boolean bNewIntegralWallChannelState = false;

    //后台自动下载的地图数据包
    public List<BaseDataPackage> nautoDownList = new LinkedList<BaseDataPackage>();
    //地图模式
    private Integer nightMode;

    /**
     * Changed only by setbNaviInited; nothing else in this class sets it.
     */
    private boolean bNaviInited = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getInstance works for anything the lines below create.
        instance = this;
        handler = new Handler();
        // onCreate runs once per process, so this observer and the three listeners are registered
        // once per process.
        SynchroCenter sc = SynchroCenter.getInstance();
        sc.registerObservable(new CommonSynchroCenterObserver());
        UserEventCenter.addListener(new UserDataListener());
        UserEventCenter.addListener(new AutoSynchroListener());
        UserEventCenter.addListener(new LogoutRequestListener());
    }

    /**
     * @return instance
     */
    public static NaviApplication getInstance() {
        return instance;
    }

    /**
     * @return handler
     */
    public static Handler getHandler() {
        return handler;
    }

    /**
     * @return packageName
     */
    @Override
    public String getPackageName() {
        // Returns a fixed name rather than the one the system reports; getMapBarUid and getVersion
        // look up package info by this name.
        return "com.ellaza.yijia.android.mapbarmap";
    }

    /**
     * @return uid
     */
    public int getMapBarUid() {
        // Returns 0 if the package is not found.
        int mapbarUid = 0;
        PackageManager packageManager = this.getPackageManager();
        try {
            mapbarUid = packageManager.getPackageInfo(this.getPackageName(), PackageManager.GET_ACTIVITIES).applicationInfo.uid;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return mapbarUid;
    }

    /**
     * @return posPoi
     */
    public synchronized POIObject getMyPosPoi() {
        // Falls back to the center POI object itself, not a copy. Until setMyPosPoi is called,
        // both getters return the same object, and changes to one show in the other.
        if (posPoi == null) {
            posPoi = getCenterPoi();
        }

        return posPoi;
    }

    /**
     * 为了取最后定位点准备的
     * 如果定位点当前没有，则去达到最后定位的点
     *
     * @return
     */
    public synchronized POIObject getMyPosPoiOrLastOrigPoint() {
        // Read before the availability check, so NaviManager and its controller must exist even
        // when the current position is usable.
        MPoiObject origPoint = NaviManager.getNaviManager().getNaviController().getLastOrigPoint();
        POIObject myPosPoi = getMyPosPoi();
        // Uses the last original point only when the current position is not available.
        if (!myPosPoi.isAvailable()) {
            myPosPoi = POIObject.valueOf(origPoint);
        }

        return myPosPoi;
    }

    public synchronized void setMyPosPoi(POIObject pos) {
        this.posPoi = pos;
    }

    public POIObject getCenterPoi() {
        // Created empty on demand, so this getter does not return null, even after
        // setCenterPoi(null).
        if (centerPoi == null) {
            centerPoi = new POIObject();
        }

        return centerPoi;
    }

    public void setCenterPoi(POIObject pos) {
        this.centerPoi = pos;
    }

    public POIObject getBubblePoi() {
        return bubblePoi;
    }

    public void setBubblePoi(POIObject poi) {
        bubblePoi = poi;
    }

    /**
     * 获取屏幕的宽
     *
     * @return
     */
    public int getScreenWidth() {
        return screenWidth;
    }

    /**
     * 设置屏幕的宽
     *
     * @param screenWidth
     */
    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    /**
     * 获取屏幕的高
     *
     * @return
     */
    public int getScreenHeight() {
        return screenHeight;
    }

    /**
     * 设置屏幕的高
     *
     * @param screenHeight
     */
    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    /**
     * get screenScale
     *
     * @return
     */
    public float getScreenScale() {
        return screenScale;
    }

    public void setScreenScale(float screenScale) {
        this.screenScale = screenScale;
    }

    public float getLocAccuracy() {
        return locAccuracy;
    }

    /**
     * 设置定位的精度（宝典定位时）
     *
     * @param accuracy
     */
    public void setLocAccuracy(float accuracy) {
        this.locAccuracy = accuracy;
    }

    public String getLocStyle() {
        return locStyle;
    }

    public void setLocStyle(String locStyle) {
        this.locStyle = locStyle;
    }

    /**
     * 获取是否定位成功
     *
     * @return
     */
    public boolean isLocated() {
        return located;
    }

    /**
     * 设置是否定位成功
     *
     * @param bo
     */
    public void setLocated(boolean bo) {
        this.located = bo;
    }

    public SensorManager getSensorMgr() {
        return sensorMgr;
    }

    public Sensor getSensor() {
        return sensor;
    }

    public Boolean getSpeedCamera() {
        return speedCamera;
    }

    public void setSpeedCamera(Boolean speedCamera) {
        this.speedCamera = speedCamera;
    }

    public Integer getNightMode(Context context) {
        // Defaults to 3, the automatic mode in setMapNightMode, when nothing has been stored.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getInt(OptionConfigShareUtil.NIGHT_MODE, 3);
    }

    /**
     * @param nightMode
     */
    public void setNightMode(Context context, Integer nightMode) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        // commit writes synchronously on the calling thread. nightMode is unboxed for putInt, so
        // null throws NullPointerException.
        editor.putInt(OptionConfigShareUtil.NIGHT_MODE, nightMode).commit();
    }

    /**
     * 获取摄像头的语音播报是否开启
     */
    public Boolean getCameraBroadcast(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to on when the key has never been written.
        return preferences.getBoolean("camerabroadcast_setting", true);
    }

    /**
     * 地图设置或展示夜态态模式
     *
     * @param nightMode
     */
    public void setMapNightMode(Context context, Integer nightMode) {
        // 自动判断: 6:00~18:00 为日态，其余为夜态
        if (nightMode == 3) {
            // Reached only for mode 3. Mode 2 forces night and any other value forces day, and the
            // comparisons unbox nightMode, so null throws.
            Calendar calendar = Calendar.getInstance();

            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);

            String minutes;
            String seconds;

            // Minutes and seconds are padded to two digits so the joined string reads as hour,
            // minutes, seconds; the hour is left unpadded.
            if (minute < 10) {
                minutes = "0" + minute;
            } else {
                minutes = "" + minute;
            }

            if (second < 10) {
                seconds = "0" + second;
            } else {
                seconds = "" + second;
            }

            // Worked values: 6:05:09 gives 60509, which is day; 5:59:59 gives 55959, night;
            // 18:00:00 gives 180000, still day; 18:00:01 gives 180001, night; midnight gives
            // 00000, night.
            String times = calendar.get(Calendar.HOUR_OF_DAY) + minutes
                    + seconds;
            // Both bounds are inclusive, so the day window runs from exactly 6:00:00 to 18:00:00.
            if (Integer.parseInt(times) >= 60000
                    && Integer.parseInt(times) <= 180000) {
                // In every branch, NaviManager's map view must exist when this runs.
                NaviManager.getNaviManager().getNaviMapView().getController().enableNightMode(false);
            } else {
                NaviManager.getNaviManager().getNaviMapView().getController().enableNightMode(true);

            }
        }
        // 夜态模式
        else if (nightMode == 2) {
            NaviManager.getNaviManager().getNaviMapView().getController().enableNightMode(true);

        }
        // 日态模式
        else {
            NaviManager.getNaviManager().getNaviMapView().getController().enableNightMode(false);

        }
    }

    public Integer getDisplayMode(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to 4 when no display mode has been stored; the new display mode uses the same
        // default under its own key.
        return sp.getInt(OptionConfigShareUtil.DISPLAY_MODE, 4);

    }

    /**
     * @param displayMode
     */
    public void setDisplayMode(Context context, Integer displayMode) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(OptionConfigShareUtil.DISPLAY_MODE, displayMode).commit();
    }

    public Integer getNewDisplayMode(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getInt(OptionConfigShareUtil.DISPLAY_MODE_NEW, 4);
    }

    /**
     * Same effect as the int overload below. A call with an int argument binds to that overload
     * and a call with an Integer binds to this one; both write the same key.
     */
    public void setNewDisplayMode(Context context, Integer displayMode) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(OptionConfigShareUtil.DISPLAY_MODE_NEW, displayMode).commit();
    }

    /**
     * 获取路口放大是否开启
     *
     * @return
     */
    public Boolean getInterEnlarge() {
        return interEnlarge;
    }

    /**
     * 设置路口放大是否开启
     *
     * @param interEnlarge
     */
    public void setInterEnlarge(Boolean interEnlarge) {
        this.interEnlarge = interEnlarge;
    }

    public boolean isTrackMode() {
        return isTrackMode;
    }

    public void setTrackMode(boolean trackMode) {
        this.isTrackMode = trackMode;
    }

    /**
     * 初始化各种系统通知，和各属性值
     *
     * @param con
     */
    public void initSysSeting(Context con) {
        // 从共享文件读取通知设置问题
        String eBSwitch = OptionConfigShareUtil.readConfigShare(con,
                OptionConfigShareUtil.SPEED_CAMERA_SWITCH);
        // Only the exact string true turns a switch on; a missing value or any other text gives
        // false.
        speedCamera = isTure(eBSwitch);

        String iESwitch = OptionConfigShareUtil.readConfigShare(con,
                OptionConfigShareUtil.INTER_ENLARGE_SWITCH);
        interEnlarge = isTure(iESwitch);

        setInterEnlarge(interEnlarge);
        setSpeedCamera(speedCamera);
        // The sensor fields are filled here and cleared by destroy, so their getters return null
        // before this method runs and after destroy.
        sensorMgr = (SensorManager) getSystemService(SENSOR_SERVICE);
        if (sensorMgr != null) {
            // getDefaultSensor returns null when the device has no such sensor, so sensor may
            // still be null after this.
            sensor = sensorMgr.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        }

        // Track mode is reset to on every time settings are initialised.
        setTrackMode(true);
    }

    /**
     * 字符串判断
     *
     * @param str
     * @return
     */
    Boolean isTure(String str) {
        // The comparison is case-sensitive and accepts null: both True and null give false.
        if ("true".equals(str)) {
            return true;
        } else {
            return false;
        }
    }

    public int getVersion() {
        int version = 0;
        String pkName = this.getPackageName();
        try {
            PackageInfo pkInfo = this.getPackageManager().getPackageInfo(
                    pkName, 0);
            // Stays 0 if the package lookup fails.
            version = pkInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public String getIMEI() {
        // Delegates entirely, with nothing cached here, unlike getIMSI.
        return AndroidUtil.getIdentifyId();
    }

    /**
     * @return imsi string
     */
    public String getIMSI() {
        // After the first lookup that completes, the cached value is returned without asking the
        // telephony service again.
        if (imsi != null) {
            return imsi;
        } else {
            TelephonyManager telMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            imsi = telMgr.getSubscriberId();
            // A null id is stored as an empty string, so it is not looked up again and this method
            // never returns null.
            if (imsi == null) {
                imsi = "";
            }
            return imsi;
        }

    }


    public synchronized void destroy() {
        // Drops only the sensor references; initSysSeting must run again before getSensorMgr and
        // getSensor return them.
        if (sensorMgr != null)
            sensorMgr = null;
        if (sensor != null)
            sensor = null;
    }

    /**
     * @return Location
     */
    public Location getLocation() {
        return location;
    }

    /**
     * @param location
     */
    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * @return openTrafficBlock
     */
    public Boolean getOpenTrafficBlock() {
        // Starts as true, unlike speedCamera and interEnlarge, which start null.
        return openTrafficBlock;
    }

    /**
     * @param openTrafficBlock
     */
    public void setOpenTrafficBlock(Boolean openTrafficBlock) {
        this.openTrafficBlock = openTrafficBlock;
    }

    /**
     * @return channel
     */
    public String getChannel() {
        return channel;
    }

    /**
     * @param channel
     */
    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * The three integral wall flags start as false and change only through their setters.
     */
    public Boolean getbNewIntegralWallChannelState() {
        return bNewIntegralWallChannelState;
    }

    /**
     * @param bNewIntegralWallChannelState
     */
    public void setbNewIntegralWallChannelState(
            Boolean bNewIntegralWallChannelState) {
        this.bNewIntegralWallChannelState = bNewIntegralWallChannelState;
    }

    public Boolean getbIntegralWallChannelState() {
        return bIntegralWallChannelState;
    }

    /**
     * @param bIntegralWallChannelState
     */
    public void setbIntegralWallChannelState(Boolean bIntegralWallChannelState) {
        this.bIntegralWallChannelState = bIntegralWallChannelState;
    }

    /**
     * @return bIntegralWallState
     */
    public Boolean getbIntegralWallState() {
        return bIntegralWallState;
    }

    /**
     * @param bIntegralWallState
     */
    public void setbIntegralWallState(Boolean bIntegralWallState) {
        this.bIntegralWallState = bIntegralWallState;
    }

    /**
     * @return list
     */
    public List<BaseDataPackage> getNAutoDownList() {
        return nautoDownList;
    }

    /**
     * @param context
     * @return
     */
    public Integer getCarLogoMode(Context context) {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to 0 when no car logo has been stored.
        return sp.getInt(OptionMainSettingView.CAR_LOGO, 0);
    }

    /**
     * @param context carMode
     */
    public void setCarLogo(Context context, Integer carMode) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(OptionMainSettingView.CAR_LOGO, carMode).commit();
    }

    public void setShowMyPoi(boolean show) {
        showMyPoi = show;
    }

    public boolean isShowMyPoi() {
        return showMyPoi;
    }

    public boolean isbNaviInited() {
        return bNaviInited;
    }

    public void setbNaviInited(boolean bNaviInited) {
        this.bNaviInited = bNaviInited;
    }

    public void removeNAutoDownList(BaseDataPackage[] items) {
        // Items are matched by equals, and items not in the list are skipped; a null array throws
        // NullPointerException.
        for (int i = 0; i < items.length; i++) {
            // remove drops only the first match, which is enough while addNAutoDownList keeps each
            // package in the list once.
            if (nautoDownList.contains(items[i]))
                nautoDownList.remove(items[i]);
        }
    }

    public void addNAutoDownList(BaseDataPackage[] items) {
        // Skips items already present by equals, so a package added through this method appears
        // once. Each check scans the whole list, so the cost grows with list length times item
        // count.
        for (int i = 0; i < items.length; i++) {
            if (!nautoDownList.contains(items[i]))
                nautoDownList.add(items[i]);
        }
    }

    /**
     * Writes the same key as the Integer overload above.
     */
    public void setNewDisplayMode(Context context, int mapMode) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(OptionConfigShareUtil.DISPLAY_MODE_NEW, mapMode).commit();
    }

}

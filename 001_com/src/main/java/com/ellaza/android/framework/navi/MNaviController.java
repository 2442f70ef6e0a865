/*
 * Wraps one shared navigation session for the app. init sets up the native environment, licensing,
 * session parameters and renderers, and it assigns mNaviSession and mRoutePlan, so it must run
 * before most other calls. Callers then fill a RoutePlan with start, via and end points and
 * request routes. Session callbacks arrive in onNaviSessionEvent, which turns route results into
 * MRouteInfo objects, saves the taken route's plan to a file and maps each session event to an
 * integer process event. Each tracking tick rewrites one shared NaviData with camera, highway and
 * expand-view data and posts it through mHandler to the registered NavigationListeners.
 */
package com.ellaza.android.framework.navi;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;

import com.ellaza.android.MPoiObject;
import com.ellaza.android.navi.NaviController;
import com.ellaza.android.navi.NaviMapView;
import com.ellaza.android.naviengine.MRouteInfo;
import com.ellaza.android.naviengine.MRoutePoisInfo;
import com.ellaza.android.naviengine.NaviData;
import com.ellaza.android.naviengine.NaviData.HighwayGuideInfo;
import com.ellaza.android.naviengine.NaviData.HighwayServiceAreaInfo;
import com.ellaza.android.naviengine.NaviData.MExpandViewInfo;
import com.ellaza.android.naviengine.NaviData.MMonitorInfo;
import com.ellaza.android.naviengine.NavigationListener;
import com.ellaza.android.naviengine.ProcessEvent;
import com.ellaza.android.naviengine.RoutePoiObject;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NaviCore;
import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.mapdal.TTSRoleDescription;
import com.ellaza.navi.CameraData;
import com.ellaza.navi.CameraSystem;
import com.ellaza.navi.ExpandView;
import com.ellaza.navi.FourServices;
import com.ellaza.navi.FourServicesInfo;
import com.ellaza.navi.HighwayGuide;
import com.ellaza.navi.HighwayGuideItem;
import com.ellaza.navi.License;
import com.ellaza.navi.NaviSession;
import com.ellaza.navi.NaviSessionData;
import com.ellaza.navi.NaviSessionParams;
import com.ellaza.navi.NaviSpeaker;
import com.ellaza.navi.RouteBase;
import com.ellaza.navi.RouteCollection;
import com.ellaza.navi.RoutePlan;
import com.ellaza.navi.RouterErrorInfo;
import com.ellaza.navi.TmcSection;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Random;
import java.util.Vector;

/**
 * Acts as the NaviSession.EventHandler passed to NaviSession.init, and also implements
 * NavigationListener itself, so its own handler and session callbacks can feed onNaviDataChange
 * and onNaviProcessEvent, which then fan out to every registered listener.
 */
public final class MNaviController implements NavigationListener, NaviSession.EventHandler {

    private static final String MAPBAR_SOUND_PATH = "";// 语音地址
    /**
     * Private so that getInstance is the only way to create the controller; the context and map
     * view given here stay for the life of the instance.
     */
    private MNaviController(Context applicationContext, NaviMapView mapView) {
        mContext = applicationContext;
        mNaviMapView = mapView;
    }

    /**
     * Only updates routeMethod, which is read by initRoute and onStartRoute, so the choice applies
     * to the next route request, not to a route already computed.
     */
    public void setMultipleRoute(boolean isEnableMultipleRoute) {//设置是否多路线
        // 算路时的请求类型。0: 默认 2: 多路径
        if (isEnableMultipleRoute) {
            routeMethod = 2;
        } else {
            routeMethod = 0;
        }
    }

    /**
     * Lazy singleton: the first call fixes the context and map view, and the arguments of any
     * later call are ignored.
     */
    public static MNaviController getInstance(Context applicationContext, NaviMapView mapView) {
        if (mNaviLogicController == null) {
            mNaviLogicController = new MNaviController(applicationContext, mapView);
        }
        return mNaviLogicController;
    }

    /**
     * Maps the flag to a session navi mode: 0 gives mode 1, 1 gives mode 0 and 2 gives mode 2; any
     * other value is stored for getEngineType but leaves the mode as it was. mNaviSession is
     * assigned in init, so init has to have run first.
     */
    public void setEngineType(int mEngineFlag) {
        this.mEngineFlag = mEngineFlag;
        if (mEngineFlag == 0) {
            mNaviSession.setNaviMode(1);
        } else if (mEngineFlag == 1) {
            mNaviSession.setNaviMode(0);
        }else if (mEngineFlag == 2) {
            mNaviSession.setNaviMode(2);
        }
    }

    /**
     * initSystem:系统初始化一次
     */
    public int init(String sdCardPath, String szOite, String szSoundPath, Display display,
            String imei, String branch) {
        
        // Kept for removeRouteInfo, which deletes sdcardPath + saveFileName, and passed to
        // checkTraceFile, which also appends without a separator, so the path is expected to end
        // with one.
        this.sdcardPath = sdCardPath ;
        // The display density is read here only so it can be handed to NativeEnv.init below.
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        
        // The native environment is set up before any session or licence object, since everything
        // after it relies on the engine libraries.
        NativeEnv.init(mContext.getApplicationContext(), sdCardPath,  "mapbar_trinity", dm.densityDpi);
        //最新的校验方式
        if (!NaviController.isOldInit) {
            AuthMgr.init(imei, branch);
            AuthMgr.setLicenseFilePath("license.dat");
        }

        mNaviSession = NaviSession.getInstance();  
        NaviSessionParams params = new NaviSessionParams();
        params.autoTakeRoute = false;
        // As a sum of the bit values the enable* methods pass to enableModule, 47 is 1 + 2 + 4 + 8
        // + 32: monitor, expand view, arrow renderer, highway guide and admin speaker, leaving out
        // 16, speed limit warning.
        params.modules = 47;

        // The expand view defaults to the full map width and half the map height; for a 1080 x
        // 1920 map that is 1080 x 960, the same values stored in mExpandWidth and mExpandHeight
        // below.
        params.expandViewWidth = mNaviMapView.getMapWidth();
        params.expandViewHeight = mNaviMapView.getMapHeight()/2;

        // The engine does not read GPS itself; fixes reach the session only through
        // onLocationChanged and status through setGpsConnected or onStatusChanged.
        params.useNaviCoreGPS = false;
        params.allowManualStartMode = false;

        // If sdCardPath contains gpstracking/gps_log.nmea, the session runs in debug GPS mode and
        // the same trace is loaded further down.
        if (checkTraceFile(sdCardPath)) {
            params.debugGPSMode = true;
            this.isGpsDebug = true;
        }
        mMapWidth = mNaviMapView.getMapWidth();
        mMapHeight = mNaviMapView.getMapHeight();
    
        mExpandWidth = mNaviMapView.getMapWidth();
        mExpandHeight = mNaviMapView.getMapHeight()/2;
        
        params.expandViewSmallFontSize = 30;
        params.expandViewBigFontSize = 50;
        params.expandViewSuperDigitFont = 50;
        
        // A failing session init is only printed and setup continues, so the calls after it still
        // run against whatever state the session was left in.
        try {
            mNaviSession.init(mContext, this, params);
        }catch (Exception e) {
            e.printStackTrace();
        }
        // The session starts in navi mode 2; setEngineType can switch it afterwards.
        mNaviSession.setNaviMode(2);
        //设置路径规划URL
        mNaviSession.setRouteUrlBase("http://wireless.example/navicore/route/getline.jsp"); 
        
        if (NaviController.isOldInit) {
            license = License.getInstance();
            licenseMgr = new LicenseMgr(license);
        }
        // The plan object is created once and reused, so calling init again keeps any points
        // already set on it.
        if (mRoutePlan == null) {
            mRoutePlan = new RoutePlan();
        }
        mNaviSession.enableDestinationOrientation(true);
        ExpandView.setSizeConfig(16, 78);
        ExpandView.setOtherConfig(33, false);
        ExpandView.setColorConfig(2, false, 0x2B5C85);
        ExpandView.setColorConfig(2, true, 0x2B5C85);
        
        // The relative path matches the file checkTraceFile looked for under sdCardPath.
        if (isGpsDebug) {
            mNaviSession.GPSDebuggerLoad("gpstracking/gps_log.nmea");
        }
        
        // A failed FourServices init is only printed; the four-service methods below check
        // isInited before each use and return null or 0 instead.
        mFourServices = FourServices.getInstance();
        try {
            mFourServices.init();
        }catch(Exception e){
            e.printStackTrace();
        }
        
        
        // The map style is loaded last, and init reports 0 on every path, including when session
        // or four-service init threw.
        mNaviMapView.getController().loadStyleConfig("map3_style.txt.png", true, true);
        return 0;
    }

    /***
     * 播放引擎语音
     * 
     * @param speakText
     */
    public void playText(String speakText) {
        // Queues the text with the engine speaker, so it plays after anything already queued;
        // playCurrent forces playback instead.
        NaviSpeaker.enqueue(speakText);
    }

    /**
     * 初始化放大图
     * 
     * @param width
     * @param height
     */
    public void initExpandView(int width, int height) {
        // Allocates a new ARGB_8888 bitmap on every call, four bytes per pixel, so 1080 x 960
        // takes 4,147,200 bytes; checkExpandView renders into this bitmap on each tracking tick.
        mExpandWidth = width;
        mExpandHeight = height;

        mBitmap = Bitmap.createBitmap(mExpandWidth, mExpandHeight, Bitmap.Config.ARGB_8888);
        ExpandView.resizeScreen(width, height);
    }

    /**
     * Same steps as initExpandView: the old bitmap is replaced, and listeners holding the previous
     * reference keep the old size until the next tick hands out the new one.
     */
    public void resizeExpandView(int width, int height) {
        mExpandWidth = width;
        mExpandHeight = height;

        mBitmap = Bitmap.createBitmap(mExpandWidth, mExpandHeight, Bitmap.Config.ARGB_8888);
        ExpandView.resizeScreen(width, height);
    }

    public String getRouteFileName() {
        return saveFileName;
    }

    /***
     * 清空引擎内部的路线规划信息
     * 
     */
    public void removeRouteInfo(boolean isDelFile) {
        // Clears the route in the engine, optionally deletes the saved route file, and drops every
        // cached route object so isRouteExist returns false; it runs with true when the
        // destination is reached.
        mNaviSession.removeRoute();
        // 删除存储的文件
        if (isDelFile) {
            // The file is deleted at sdcardPath + saveFileName, while RoutePlan.load and save get
            // the bare name.
            File rFile = new File(sdcardPath + saveFileName);
            if (rFile.exists() && rFile.isFile()) {
                rFile.delete();
            }
        }
        // Only via points are removed from the plan; the start and end points set on mRoutePlan
        // stay.
        mRoutePlan.removeAllWayPoint();
        mTmpRoutePoisInfo = null;
        routeInfo = null;
        mRouteInfos = null;
    }

    public void setSpeakMode(int mode) {
        // The camera filter mode follows the guidance mode for 0, 1 and 2; any other mode changes
        // guidance only and leaves the camera filter as it was.
        mNaviSession.setGuidanceMode(mode);
        // 设置摄像头播放状态
        if(mode == 2) {
            CameraSystem.setFilterMode(2);
        }
        if (mode == 1){
            CameraSystem.setFilterMode(1);
        }
        if (mode == 0) {
            CameraSystem.setFilterMode(0);
        }
    }

    /**
     * Clears both routing flags before cancelling so that startRoute and noPlayStartRoute accept a
     * new request at once.
     */
    public void cancelRouting() {
        isStartRouting = false;
        isReStartRouting = false;
        mNaviSession.cancelRouting();
    }

    public int saveRouteToFile(int stsLoc, String filePath) {
        return 0;
    }

    public void initRoute() {

        // Replaces the current plan's content with the route saved by the newRouteTaken branch,
        // which had its via points removed before saving.
        mRoutePlan.load(saveFileName);

        if (mTmpRoutePoisInfo == null) {
            mTmpRoutePoisInfo = new MRoutePoisInfo();
        }

        // getDestination(0) is the start and getDestination(n - 1) the end; with fewer than two
        // destinations the start and end POIs are left as they were.
        if (mRoutePlan.getDestinationNum() >= 2) {
            RoutePoiObject startPoi = new RoutePoiObject();
            startPoi.setLon((mRoutePlan.getDestination(0).displayPos.x));
            startPoi.setLat((mRoutePlan.getDestination(0).displayPos.y));
            startPoi.setNaviLon((mRoutePlan.getDestination(0).pos.x));
            startPoi.setNaviLat((mRoutePlan.getDestination(0).pos.y));
            startPoi.setName(mRoutePlan.getDestination(0).name);
            startPoi.setAddress(mRoutePlan.getDestination(0).address);
            startPoi.setRegionName(mRoutePlan.getDestination(0).regionName);
            mTmpRoutePoisInfo.setStartPoi(startPoi);

            RoutePoiObject endPoi = new RoutePoiObject();
            endPoi.setLon((mRoutePlan.getDestination(mRoutePlan.getDestinationNum() - 1).displayPos.x));
            endPoi.setLat((mRoutePlan.getDestination(mRoutePlan.getDestinationNum() - 1).displayPos.y));
            endPoi.setNaviLon((mRoutePlan.getDestination(mRoutePlan.getDestinationNum() - 1).pos.x));
            endPoi.setNaviLat((mRoutePlan.getDestination(mRoutePlan.getDestinationNum() - 1).pos.y));
            endPoi.setName(mRoutePlan.getDestination(mRoutePlan.getDestinationNum() - 1).name);
            endPoi.setAddress(mRoutePlan.getDestination(mRoutePlan.getDestinationNum() - 1).address);
            endPoi.setRegionName(mRoutePlan.getDestination(mRoutePlan.getDestinationNum() - 1).regionName);
            mTmpRoutePoisInfo.setEndPoi(endPoi);
        }

        // 按保存的路线恢复避让类型
        int avoidType = mRoutePlan.getAvoidRoadType();
        // Each avoid bit is restored on its own through addAvoidRoadType, which updates both the
        // session and the plan; a saved value of 5 (1 | 4) re-adds types 1 and 4 and skips 2.
        if ((avoidType & 1) == 1) {
            addAvoidRoadType(1);
        }
        if ((avoidType & 4) == 4) {
            addAvoidRoadType(4);
        }
        if ((avoidType & 2) == 2) {
            addAvoidRoadType(2);
        }

        // Unlike onStartRoute, this path neither sets isStartRouting nor calls setRule before
        // asking the session for a route.
        mNaviSession.startRoute(mRoutePlan, routeMethod);
    }

    public String getSaveRouteEndName() {
        // A separate plan is loaded so that reading the saved end name does not touch mRoutePlan;
        // it returns an empty string when the file holds fewer than two destinations.
        RoutePlan routePlanTmp = new RoutePlan();
        routePlanTmp.load(saveFileName);
        
        if (routePlanTmp.getDestinationNum() >= 2) {
            return routePlanTmp.getDestination(routePlanTmp.getDestinationNum() - 1).name;
        } else {
            return "";
        }

    }

    public MRouteInfo getRouteInfo() {
        return routeInfo;
    }

    public MRouteInfo[] getRouteInfos() {
        return mRouteInfos;
    }

    /**
     * Hands the chosen alternative to the session; an index at or past the array length, or no
     * routes yet, does nothing. selectRoad only updates local state, so both are needed to switch
     * routes.
     */
    public void takeRoute(int index) {
        if (mRouteInfos != null && mRouteInfos.length > index) {
            mNaviSession.takeRoute(mRouteInfos[index].mRouteBase);
        }
    }

    /**
     * Makes one alternative the current route for getRouteInfo, getTmcSections and
     * startSimulation, which requires mRouteBase; routeComplete calls it with 0 so the first
     * alternative is current by default.
     */
    public void selectRoad(int type) {//这个是选择路段，选择route；
        if (mRouteInfos != null && mRouteInfos.length > type) {
            routeInfo = mRouteInfos[type];
            tmcSection = routeInfo.getmTmcSection();
            mRouteBase = mRouteInfos[type].mRouteBase;
        }
    }

    /**
     * Reports only the GPS connection flag set by setGpsConnected or cleared by the GPS watchdog.
     */
    public boolean isRealNaving() {
        return isGpsConnected;
    }

    /**
     * Registered listeners keyed by the strings that setNavigationListener returns; every dispatch
     * loop iterates over its values in HashMap order.
     */
    private HashMap<String, NavigationListener> mArrsListener = new HashMap<String, NavigationListener>();

    /**
     * A null listener is not stored and gives a null key; otherwise the returned key is what
     * removeNavigationListener needs later.
     */
    public String setNavigationListener(NavigationListener navigationListener) {
        String key = null;
        if (navigationListener == null)
            return key;
        key = generateKey();
        mArrsListener.put(key, navigationListener);
        return key;
    }

    /**
     * removeNavigationListener:移除导航监听数据
     * 
     * @param key
     * @return
     */
    public boolean removeNavigationListener(String key) {
        // Returns true only when the key was present; a null or empty key returns false without
        // touching the map.
        boolean result = false;
        if (TextUtils.isEmpty(key))
            return result;
        boolean flag = mArrsListener.containsKey(key);
        if (flag) {
            mArrsListener.remove(key);
            result = true;
        }
        return result;
    }

    /**
     * generateKey: 生成KEY
     * 
     * @return
     */
    private String generateKey() {
        // The key is the prefix followed by a random int, for example NAVI_LISTENER_-1234567, so
        // it can be negative.
        String key = "NAVI_LISTENER_";
        Random r = new Random();
        key += r.nextInt();
        return key;
    }

    private void reStartRoute() {
        if (isStartRouting || isReStartRouting) { // 正在算路中
            return;
        }
        if (mRoutePoisInfo != null) {
            isStartRouting = true;
            isReStartRouting = true;
            setDestPoint(mRoutePoisInfo.getEndPoi());
            startRoute(mRouteType);
        }
    }

    private int reStartRouteSum;

    /**
     * A fix is dropped only when GPS is connected, the fix has a speed and that speed is exactly
     * 0, and collection is off; every other fix goes to the session.
     */
    public void onLocationChanged(Location loc, boolean isFirstFix) {
        if (!isGpsConnected || !loc.hasSpeed() || loc.getSpeed() != 0f || isGpsCollect) {
            // The session's flag is the inverse of isNoRoutePlay, so enableNoRoutePlay(true) makes
            // every forwarded fix go in with false.
            if (isNoRoutePlay) {
                mNaviSession.onLocationChanged(loc, false);
            } else {
                mNaviSession.onLocationChanged(loc, true);
            }
        }

    }

    /**
     * The session hears of the change at once, while listeners get it as process event 12 or 13
     * once mHandler handles message 6 or 7.
     */
    public void setGpsConnected(boolean isConnected) {
        if (isConnected) {
            mNaviSession.onStatusChanged(LocationManager.GPS_PROVIDER, LocationProvider.AVAILABLE,
                    null);
            mHandler.sendEmptyMessage(6);
        } else {
            mNaviSession.onStatusChanged(LocationManager.GPS_PROVIDER,
                    LocationProvider.OUT_OF_SERVICE, null);
            mHandler.sendEmptyMessage(7);
        }
        isGpsConnected = isConnected;
    }

    public void setGpsCollect(boolean isGpsCollect) {
        this.isGpsCollect = isGpsCollect;
    }

    /**
     * Starts at most one watchdog thread, guarded by mIsScanForGps, which polls every 3 seconds
     * and stops itself after declaring GPS lost.
     */
    private void startScannerForGps() {
        if (mIsScanForGps) {
            return;
        }
        mIsScanForGps = true;
        new Thread(new Runnable() {
            // 守护gps是否正常连接
            @Override
            public void run() {
                while (mIsScanForGps) {
                    // During simulation the silence check is skipped, so a missing fix never
                    // counts as GPS loss while simulating.
                    if (!isSimulating()) {
                        long time = System.currentTimeMillis();
                        // mMarkGpsTime comes only from setmMarkGpsTime; if it was set at t = 0 and
                        // a poll runs at t = 18000, the gap of 18000 is over 15000 and GPS is
                        // marked lost.
                        if (time - mMarkGpsTime > 15000) { // 15s
                            mIsScanForGps = false;
                            isGpsConnected = false;
                            // The session is told about the loss only when the map operation type
                            // is 0; listeners are told either way.
                            if (mNaviMapView.getMapOperationType() == 0) {
                                mNaviSession.onStatusChanged(LocationManager.GPS_PROVIDER,
                                        LocationProvider.OUT_OF_SERVICE, null);
                            }
                            // Removing a queued message 7 first keeps a single loss notice in the
                            // queue.
                            mHandler.removeMessages(7);
                            mHandler.sendEmptyMessage(7);
                        }
                    }
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    @Override
    public void onNaviDataChange(NaviData naviData) {
        // Data is passed on only when it is non-null, no route request is in progress, and the map
        // operation type is not 1; otherwise the tick is dropped.
        if (naviData != null && !isStartRouting && mNaviMapView.getMapOperationType() != 1) {
            Collection<NavigationListener> col = mArrsListener.values();
            for (NavigationListener listener : col) {
                listener.onNaviDataChange(naviData);
            }
        }
    }

    private boolean checkArriveDest(NaviData naviData) {
        if (isStopProcessEvent) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onNaviProcessEvent(int event, ProcessEvent env) {
        // The switch only logs through debug, except that arrival clears the route and simulation
        // start and end update isSimulation; dispatch to listeners happens after it.
        debug(tag, true, "onNaviProcessEvent");
        switch (event) {
            case 0:
                // Event 0 comes from destArrived; the route, its cached objects and the saved
                // route file are all removed before listeners hear of it.
                removeRouteInfo(true);
                debug(tag, false, "到达目的地");
                break;
            case 2:
                debug(tag, false, "算路失败");
                break;
            case 3:
                debug(tag, false, "开始算路");
                break;
            case 5:
                debug(tag, false, "算路成功");
                break;
            case 9:
                debug(tag, false, "偏航重新算路");
                break;
            case 10:
                break;
            case 12:
                debug(tag, false, "GPS连接");
                break;
            case 13:
                debug(tag, false, "GPS丢失");
                break;
            case 14:
                // Keeps isSimulation in line with the session's simulation begin and end events,
                // 14 and 15.
                isSimulation = true;
                debug(tag, false, "模拟导航开始");
                break;
            case 15:
                isSimulation = false;
                debug(tag, false, "模拟导航结束");
                break;
            case 16:
                debug(tag, false, "初始化路线");
                break;
            default:
                debug(tag, false, "不明回调：" + event);
                break;
        }
        // 非主线程时转到主线程分发
        if(!"main".equals(Thread.currentThread().getName())){
            mHandler.removeMessages(9);
            Message msg = Message.obtain();
            msg.what = 9;
            msg.arg1 = event ;
            msg.obj = env ;
            mHandler.sendMessage(msg);
        }else{
            Collection<NavigationListener> col = mArrsListener.values();
            for (NavigationListener listener : col) {
                listener.onNaviProcessEvent(event, env);
            }
        }
      
    }

    private boolean isCompleteRoute(int type) {
        return type == 5 || type == 2 || type == 10 || type == 6;
    }

    /***
     * 开始模拟导航
     */
    public void startSimulation() {
        // Starts only when no simulation is running and a route has been taken or selected
        // (mRouteBase set), and always begins at speed 1.0.
        if (isSimulating()) {
            return;
        }
        if (mRouteBase == null) {
            return;
        }
        if (mNaviSession.isInSimulation()) {
            return;
        }
        isSimulation = true;
        mNaviSession.startSimulation();
        mNaviSession.setSimulationSpeed(1.0F);

    }

    /**
     * isSimulating:是否模拟中
     *
     * @return
     */
    public boolean isSimulating() {
        // Asks the session directly rather than reading isSimulation, so it stays correct even if
        // an end event is missed.
        return mNaviSession.isInSimulation();
    }

    /**
     * pauseSimulation:暂停模拟
     */
    public void pauseSimulation() {//暂停
        mNaviSession.pauseSimulation();
    }
    
    /**
     * 是否暂停模拟
     * @return
     */
    public boolean isPauseSimulation() {
        return mNaviSession.isSimulationPaused();
    }

    /**
     * rePlaySimulation:重新开始
     */
    public void rePlaySimulation() {
       mNaviSession.resumeSimulation();

    }

    /**
     * stopSimulation:停止模拟
     */
    public void stopSimulation() {//停止
        mNaviSession.endSimulation();

    }

    public void setSimulationSpeed(float speedPosition) {
        mNaviSession.setSimulationSpeed(speedPosition);
    }

    public float getSimSpeedPosition() {
        // Reads the speed back from the session; the simSpeedPosition field is not involved.
        return mNaviSession.getSimulationSpeed();
    }

    /**
     * Records the caller's POI for route results and sets the plan's start point, routing from
     * navi coordinates but displaying at the plain point.
     */
    public void setOrigPoint(MPoiObject mPoiObject) {
        if (mTmpRoutePoisInfo == null) {
            mTmpRoutePoisInfo = new MRoutePoisInfo();
        }
        mTmpRoutePoisInfo.setStartPoi(mPoiObject);
       
        Point naviPt = mPoiObject.getPoint();
        // Navi coordinates win only when both are positive; a POI with naviLon 0 is routed from
        // its display point.
        if (mPoiObject.getNaviLon() > 0 && mPoiObject.getNaviLat() > 0) {
            naviPt = mPoiObject.getNaviPoint();
        }
        PoiFavorite mPoi = new PoiFavorite(naviPt);
        mPoi.name = mPoiObject.getName();
        
        // The display position gets its own Point copy, unlike setWayPoint and setDestPoint, which
        // store the POI's point as returned.
        mPoi.displayPos = new Point(mPoiObject.getPoint());
        mRoutePlan.setStartPoint(mPoi);
    }

    /**
     * Replaces or appends a via point in both mTmpRoutePoisInfo.mViaPois and the plan, each
     * checked against its own size.
     */
    public void setWayPoint(int index, MPoiObject mPoiObject) {
        if (mTmpRoutePoisInfo == null) {
            mTmpRoutePoisInfo = new MRoutePoisInfo();
        }
        if (mTmpRoutePoisInfo.mViaPois == null) {
            mTmpRoutePoisInfo.mViaPois = new Vector<MPoiObject>();
        }
        Point naviPt = mPoiObject.getPoint();
        if (mPoiObject.getNaviLon() > 0 && mPoiObject.getNaviLat() > 0) {
            naviPt = mPoiObject.getNaviPoint();
        }
        PoiFavorite mPoi = new PoiFavorite(naviPt);
        mPoi.name = mPoiObject.getName();
        
        mPoi.displayPos = mPoiObject.getPoint();
        // The index is clamped to 0..2; with two via points stored, index 5 becomes 2, which is
        // not below the size 2, so the point is appended as the third.
        if (index > 2) {
            index = 2;
        }
        if (index < 0) {
            index = 0;
        }
        if (index >= 0 && index < mTmpRoutePoisInfo.mViaPois.size()) {
            mTmpRoutePoisInfo.mViaPois.set(index, mPoiObject);
        } else {
            mTmpRoutePoisInfo.mViaPois.add(mPoiObject);
        }
        if (index >= 0 && index < mRoutePlan.getWayPointNumber()) {
            mRoutePlan.setWayPoint(index, mPoi);
        } else {
            mRoutePlan.addWayPoint(mPoi);
        }
        
    }

    /**
     * A null POI is ignored. Otherwise the end is recorded for route results and set on the plan,
     * using the same navi-versus-display rule as setOrigPoint.
     */
    public void setDestPoint(MPoiObject mPoiObject) {
        if (mPoiObject != null) {
            debug(tag, true, "setDestPoint");
            debug(tag, false, mPoiObject.getLon() + "," + mPoiObject.getLat());
            if (mTmpRoutePoisInfo == null) {
                mTmpRoutePoisInfo = new MRoutePoisInfo();
            }
            // With no start set yet, the remembered last origin is used, and isSumRouteByLastOrig
            // makes routeComplete speak a notice that the route will be corrected once GPS gets a
            // fix.
            if (mTmpRoutePoisInfo.getStartPoi() == null && lastOrigPoint != null) {
                setOrigPoint(lastOrigPoint);
                isSumRouteByLastOrig = true;
            }
            mTmpRoutePoisInfo.setEndPoi(mPoiObject);
            
            Point naviPt = mPoiObject.getPoint();
            if (mPoiObject.getNaviLon() > 0 && mPoiObject.getNaviLat() > 0) {
                naviPt = mPoiObject.getNaviPoint();
            }
            PoiFavorite mPoi = new PoiFavorite(naviPt);
            mPoi.name = mPoiObject.getName();
           
            mPoi.displayPos = mPoiObject.getPoint();
            mRoutePlan.setEndPoint(mPoi);
        }
    }
    
    /**
     * Same checks as startRoute: both start and end must be recorded and no request may be in
     * flight, or the call does nothing.
     */
    public void noPlayStartRoute(int routeType) {
        if (mTmpRoutePoisInfo != null && mTmpRoutePoisInfo.getStartPoi() != null
                && mTmpRoutePoisInfo.getEndPoi() != null && !isStartRouting) {
            onStartRoute(routeType);
        }
    }

    /**
     * Sets isStartRouting, which suppresses onNaviDataChange until routeComplete, routeFailed or
     * newRouteTaken clears it; a plan with fewer than two destinations sends no request.
     */
    private void onStartRoute(int routeType) {
        isStartRouting = true;
        isFirstStartRouteing = true;
        mRouteType = routeType;
        if (mRoutePlan.getDestinationNum() >= 2) {
            // The route rule is written into the plan just before the request, so each startRoute
            // can use a different rule.
            mRoutePlan.setRule(mRouteType);
            mNaviSession.startRoute(mRoutePlan, routeMethod);
        }
    }

    /**
     * Requires start and end recorded in mTmpRoutePoisInfo through setOrigPoint or setDestPoint;
     * otherwise, or while a request is running, nothing happens.
     */
    public void startRoute(int routeType) {
        if (mTmpRoutePoisInfo != null && mTmpRoutePoisInfo.getStartPoi() != null
                && mTmpRoutePoisInfo.getEndPoi() != null && !isStartRouting) {
            onStartRoute(routeType);
        }
    }

    /**
     * Avoid the highways、boat、tunnel，you can set a combined value.
     * 
     * @param avoidRoadType Avoid type
     */
    public void addAvoidRoadType(int avoidRoadType) {
        // The plan's bits are ORed only when the session did not already avoid the type; with the
        // plan at 1, adding 4 gives 5.
        if (!mNaviSession.isAvoidRoadType(avoidRoadType)){
            mNaviSession.addAvoidRoadType(avoidRoadType);
            mRoutePlan.setAvoidRoadType(mRoutePlan.getAvoidRoadType() | avoidRoadType);
        }
    }

    /**
     * Remove all avoid road types
     */
    public void removeAvoidRoadType() {
        // Removes types 1, 2 and 4 from the session one by one, then sets the plan to none,
        // whatever it held before.
        int[] TYPES = { 1, 2, 4 };
        if ((TYPES != null) && (TYPES.length > 0)) {
            for (int i = 0; i < TYPES.length; i++) {
                if (mNaviSession.isAvoidRoadType(TYPES[i])) {
                    mNaviSession.removeAvoidRoadType(TYPES[i]);
                }
            }
        }
        mRoutePlan.setAvoidRoadType(NaviSession.AvoidRoadType.none);
    }

    public void removeAvoidRoadType(int type) {
    	if(mNaviSession.isAvoidRoadType(type)){
    	    mNaviSession.removeAvoidRoadType(type);
    	}
    	// Clears just that bit in the plan; 5 & ~4 leaves 1, and the plan is updated even when the
    	// session was not avoiding the type.
    	mRoutePlan.setAvoidRoadType(mRoutePlan.getAvoidRoadType() & (~type));
    }

    public boolean isAvoidRoadType(int type) {
        return mNaviSession.isAvoidRoadType(type);
    }

    /**
     * 导航路线是否存在
     * 
     * @return
     */
    public boolean isRouteExist() {
        // True once newRouteTaken has built routeInfo, or selectRoad has chosen an alternative,
        // until removeRouteInfo clears it.
        return (getRouteInfo() != null);
    }

    /**
     * Full teardown: session, the licence scheme that init used, four services and finally the
     * native environment.
     */
    public void destroy() {
        mNaviSession.cleanup();
        if (NaviController.isOldInit) {
            license.cleanupChecker();
        } else {
            AuthMgr.cleanup();
        }
        mFourServices.cleanup();
        NativeEnv.cleanup();
    }
    
    /**
     * Same as destroy but leaves NativeEnv set up.
     */
    public void reloadDestroy(){
        mNaviSession.cleanup();
        if (NaviController.isOldInit) {
            license.cleanupChecker();
        } else {
            AuthMgr.cleanup();
        }
        mFourServices.cleanup();
       
    }

    private NaviMapView mNaviMapView;
    // 当前GPS状态是否使用
    private boolean isGpsConnected = false;
    /**
     * Time of the last GPS mark, in System.currentTimeMillis units, compared against by the
     * watchdog thread.
     */
    private long mMarkGpsTime;
    private static MNaviController mNaviLogicController;
    private Context mContext;
    private Location mCurrentLoc;
  
    /**
     * The current route shown to callers; static, so it is shared across the whole process rather
     * than per instance.
     */
    private static MRouteInfo routeInfo = null;
    /**
     * One NaviData object, static, reused and overwritten on every tracking tick; messages 8, 10
     * and 11 hand this same reference to listeners.
     */
    private static NaviData naviData = new NaviData();
    /**
     * Alternatives from the last route or reroute result, indexed by takeRoute and selectRoad.
     */
    private MRouteInfo[] mRouteInfos;
    /**
     * Traffic sections of the current route, each fetched with a limit of 100, served by
     * getTmcSections.
     */
    private TmcSection[] tmcSection;
    private int mExpandWidth, mExpandHeight;
    private int mMapWidth, mMapHeight;

    private License license;
    private LicenseMgr licenseMgr;
    private FourServices mFourServices;
    /**
     * Start, end and via POIs as the caller set them; attached to every MRouteInfo built from a
     * route result.
     */
    private MRoutePoisInfo mTmpRoutePoisInfo;

    private int mEngineFlag = -1;
    private int mCurRouteType = 1;
    private int mRouteType = 1;
    private int mTryConnectNum = 0;
    private float simSpeedPosition = 0.3F;
    private boolean mIsScanForGps = false;
    /**
     * True while a route request is outstanding; blocks new startRoute calls and listener data
     * delivery.
     */
    private boolean isStartRouting = false;
    private boolean isEngineChanging = false;
    private boolean isFirstStartRouteing = false;
    private boolean isReStartRouting = false;
    private boolean isNetUnavailable = false;
    private int temp_engine = -1;
    private boolean isGpsCollect = false;

    /**
     * 会话管理类
     **/
    private NaviSession mNaviSession = null;

    /**
     * 保存的路线名
     **/
    private String saveFileName = "mapbarmap_saved_route.bin";
    /**
     * 存放路线的底层连接中间控制类
     **/
    private RoutePlan mRoutePlan = null;
    /**
     * 封装有路线信息的数据类
     **/
    
    private RouteBase mRouteBase = null;
    /**
     * 路线的计算方式 0 默认，即计算最优 2 计算所有可能的线路
     **/
    private int routeMethod = 2;
   
    /**
     * Set when setDestPoint fell back to the stored last origin; routeComplete speaks once and
     * clears it.
     */
    private boolean isSumRouteByLastOrig;
    /**
     * Fallback start point, set through setLastOrigPoint and persisted through saveLastOrigPoint.
     */
    private MPoiObject lastOrigPoint;

    /**
     * 保存SDCARD卡目录
     **/
    private String sdcardPath = "";
    
    private String routeFileName = "";
    private boolean isGpsDebug = false;
    private boolean isStopProcessEvent = false;
    private boolean isSimulation = false;

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that first calls getInstance; every message below reaches listeners on that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 5 only resets isNetUnavailable.
                case 5:
                    isNetUnavailable = false;
                    break;
                // Messages 6 and 7 turn GPS connect and loss into process events 12 and 13 on the
                // handler thread.
                case 6:
                    onNaviProcessEvent(12, new ProcessEvent(0));
                    break;
                case 7:
                    onNaviProcessEvent(13, new ProcessEvent(0));
                    break;
                // Message 8 carries tracking data from onNaviSessionEvent; onNaviDataChange then
                // applies the routing and map-operation filter.
                case 8: {
                    NaviData naviData = (NaviData) msg.obj;
                    MNaviController.this.onNaviDataChange(naviData);
                    break;
                }
                // Message 9 delivers a process event that arrived off the main thread, calling
                // listeners directly instead of going back through onNaviProcessEvent.
                case 9:
                    int event = msg.arg1;
                    ProcessEvent env = (ProcessEvent) msg.obj;
                    Collection<NavigationListener> col = MNaviController.this.mArrsListener.values();
                    for (NavigationListener listener : col) {
                        listener.onNaviProcessEvent(event, env);
                    }
                    break;
                // Message 10 repeats itself every 100 ms while a simulation runs and is not
                // paused; pausing or ending simulation stops the loop.
                case 10:
                    if (isPauseSimulation()) {
                        return;
                    }
                    if (!isSimulating()) {
                        return;
                    }
                    onNaviDataChange(naviData);
                    mHandler.removeMessages(10);
                    mHandler.sendEmptyMessageDelayed(10, 100);
                    break;
                // Message 11 sends data without the map-operation filter, only skipping while
                // routing, so listeners still get ticks when the map operation type is 1.
                case 11:
                    if(naviData == null || isStartRouting)return;
                    Collection<NavigationListener> c = mArrsListener.values();
                    for (NavigationListener listener : c) {
                        listener.onNaviDataChange(naviData);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * Log tag taken from the runtime class name, here MNaviController.
     */
    private String tag = this.getClass().getSimpleName();
    /**
     * Shared render target of the expand view; replaced by initExpandView or resizeExpandView and
     * lazily made by checkExpandView.
     */
    private Bitmap mBitmap = null;

    /**
     * Set when a reroute starts so newRouteTaken knows to send process event 6; cleared on reroute
     * failure, cancellation or completion.
     */
    private boolean isReroute = false;
    
    /**
     * When true, location fixes reach the session with the second argument false; see
     * onLocationChanged.
     */
    private boolean isNoRoutePlay = false;

    public void setMapWH(int mapWidth, int mapHeight) {
       
    }

    /**
     * playCurrent:强制播放当前语音
     */
    public void playCurrent() {
        // Makes the engine speaker play now instead of waiting for its queue.
        NaviSpeaker.forcePlay();
    }

    public void debug(String tag, boolean timer, String msg) {
        
    }

    public void setPlayRoad(boolean bool) {
      
    }

    /**
     * getVersion:获取版本号
     * @return
     */
    public String getEngineVersion() {
      return  NaviCore.getVersion();
    }

    public void enableDebug(boolean debug) {
        
    }
    public void setmMarkGpsTime(long mMarkGpsTime) {
        this.mMarkGpsTime = mMarkGpsTime;
    }
    public int getEngineType() {
        return mEngineFlag;
    }

    /**
     * Each enable* method switches one module bit: 1 monitor, 2 expand view, 4 arrow renderer, 8
     * highway guide, 16 speed limit warning and 32 admin speaker.
     */
    public void enableMonitor(boolean enable) {
        mNaviSession.enableModule(1, enable);
    }
    public void enableExpandView(boolean enable) {
        mNaviSession.enableModule(2, enable);
    }
    public void enableArrowRenderer(boolean enable) {
        mNaviSession.enableModule(4, enable);
    }
    public void enableHighwayGuide(boolean enable) {
        mNaviSession.enableModule(8, enable);
    }
    public void enableSpeedLimitWarning(boolean enable) {
        mNaviSession.enableModule(16, enable);
    }
    public void enableAdminSpeaker(boolean enable) {
        mNaviSession.enableModule(32, enable);
    }
  
    public void enableTrafficMode(boolean enable) {
        
        mNaviSession.setTrafficMode(enable);
    }

    public boolean getTrafficMode() {
        return mNaviSession.getTrafficMode();
    }
    
    public void cleanExpandView() {
    }
    
    /**
     * onNaviSessionEvent:会话事件回调方法
     */
    @Override
    public void onNaviSessionEvent(int event, Object userData) {
        // Translates session events into integer process events for listeners and keeps route
        // state in step: route results become MRouteInfo arrays, taken routes are saved, and
        // tracking data is enriched and posted.
        switch (event) {
            case NaviSession.Event.routeStarted:
                onNaviProcessEvent(3, new ProcessEvent(0));
                break;
            case NaviSession.Event.rerouteStarted: // 将会进行重算导航路线
                isReroute = true;
                // A reroute is reported as a route start (3) and blocks data delivery through
                // isStartRouting until the new route is taken.
                onNaviProcessEvent(3, new ProcessEvent(0));
                isStartRouting = true;
                /*
                 * 重新算路时清除放大图的bitmap
                 */
                if(naviData !=null && naviData.mExpandViewInfo != null){
                    // The old expand-view image is dropped from the shared data so it is not shown
                    // during the reroute.
                    naviData.mExpandViewInfo.bitmap = null;
                }
                break;
                /*
                 * 算路成功
                 */
            case NaviSession.Event.routeComplete:
                if(isSumRouteByLastOrig){
                    NaviSpeaker.enqueue("当前未定位，GPS定位成功会更正导航路线");
                    isSumRouteByLastOrig = false;
                    
                }
                // Each alternative becomes an MRouteInfo carrying the caller's POIs, up to 100
                // traffic sections, its RouteBase and its toll flag; the array is sized by num.
                RouteCollection mRouteCollection = (RouteCollection)userData;
                if(mRouteCollection.routes.length>0){
                    mRouteInfos = new MRouteInfo[mRouteCollection.num];
                    for(int i=0;i<mRouteCollection.num;i++){
                        RouteBase tempRouteBase = mRouteCollection.routes[i];
                        
                        mRouteInfos[i] = MUtil.RouteBase2MRoute(tempRouteBase, mMapWidth, mMapHeight);
                        
                        mRouteInfos[i].setRoutePoisInfo(mTmpRoutePoisInfo);
                        mRouteInfos[i].setmTmcSection(tempRouteBase.getTmcSections(100));
                        mRouteInfos[i].setRouteBase(tempRouteBase);
                          /*
                           * 把路径是否包含收费添加到MRouteInfo中.
                           */
                        mRouteInfos[i].setTall(tempRouteBase.hasToll());
                    }
                }
                // The first alternative becomes current, then listeners get event 5; the session
                // takes no route here, which is left to takeRoute.
                isStartRouting = false;
                this.selectRoad(0);
                onNaviProcessEvent(5, new ProcessEvent(0));
                break;
                //收到路线数据
            case NaviSession.Event.rerouteComplete:
                // After a reroute the plan's first destination is the new start, so the start POI
                // is rebuilt from it while the end POI stays as the caller set it.
                RouteBase r = (RouteBase) userData;
                RoutePlan routePlan = r.getPlan();
                
                RoutePoiObject startPoi = new RoutePoiObject();
                startPoi.setLon((routePlan.getDestination(0).displayPos.x));
                startPoi.setLat((routePlan.getDestination(0).displayPos.y));
                startPoi.setNaviLon((routePlan.getDestination(0).pos.x));
                startPoi.setNaviLat((routePlan.getDestination(0).pos.y));
                startPoi.setName(routePlan.getDestination(0).name);
                startPoi.setAddress(routePlan.getDestination(0).address);
                startPoi.setRegionName(routePlan.getDestination(0).regionName);
                mTmpRoutePoisInfo.setStartPoi(startPoi);
                mRouteInfos = new MRouteInfo[1];
                mRouteInfos[0] = MUtil.RouteBase2MRoute(r, mMapWidth, mMapHeight);
            
                mRouteInfos[0].setRoutePoisInfo(mTmpRoutePoisInfo);
                mRouteInfos[0].setmTmcSection(r.getTmcSections(100));
                mRouteInfos[0].setRouteBase(r);
                /*
                 * 把路径是否包含收费添加到MRouteInfo中.
                 */
                mRouteInfos[0].setTall(r.hasToll());
                // The rerouted route is taken at once, unlike routeComplete, which waits for
                // takeRoute.
                mNaviSession.takeRoute(r);
                break;
            case NaviSession.Event.routeFailed:
                isStartRouting = false;
                RouterErrorInfo errorinfo = (RouterErrorInfo) userData;
                // Non-empty error text is spoken before listeners get event 2 carrying the raw
                // error code.
                String str = routeError2Str(errorinfo.errCode,errorinfo.additionalMessage);
                if (str != null && str.length()>0) {
                    NaviSpeaker.enqueue(str);
                }
                onNaviProcessEvent(2, new ProcessEvent(errorinfo.errCode));
                break;
            case NaviSession.Event.rerouteFailed:
                isReroute = false;
                onNaviProcessEvent(1, new ProcessEvent(0));
                break;
            case NaviSession.Event.destArrived:
                onNaviProcessEvent(0, new ProcessEvent(0));
                break;
            case NaviSession.Event.tracking:
                NaviSessionData naviData2 = (NaviSessionData) userData;
                // The session data is copied into the shared naviData and then extended with
                // cameras, highway guide items and the expand-view image, in that order.
                MUtil.Session2NaviData(naviData2, naviData);
                checkCamera();
                checkHighWayGuide();
                checkExpandView();
                
                // With map operation type 1, data goes out as message 11 and this tick ends here,
                // skipping the drifting check below.
                if(mNaviMapView.getMapOperationType() == 1){
                    if (naviData != null) {
                        mHandler.removeMessages(11);
                        Message msg = Message.obtain();
                        msg.obj = naviData;
                        msg.what = 11;
                        mHandler.sendMessage(msg);
                    }
                    return;
                }
                // A tick with no next turn (Integer.MAX_VALUE) while drifting is not posted, so
                // listeners keep the previous data.
                if(naviData.mDistanceToNextTurn == Integer.MAX_VALUE && naviData2.drifting){
                    return;
                }
                if (naviData != null) {
                    // Removing a queued message 8 first means a slow handler gets only the newest
                    // tick instead of a backlog.
                    mHandler.removeMessages(8);
                    Message msg = Message.obtain();
                    msg.obj = naviData;
                    msg.what = 8;
                    mHandler.sendMessage(msg);
                }
                try {
                    Thread.sleep(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
            case NaviSession.Event.routeCancelled:
                onNaviProcessEvent(10, new ProcessEvent(0));
                break;
            case NaviSession.Event.rerouteCancelled:
                isReroute = false;
                onNaviProcessEvent(11, new ProcessEvent(0));
                break;
            case NaviSession.Event.manualStartStateBegin:
                onNaviProcessEvent(3, new ProcessEvent(0));
                break;
            case NaviSession.Event.manualStartStateEnd:
                onNaviProcessEvent(5, new ProcessEvent(0));
                break;
            case NaviSession.Event.newRouteTaken:
                isStartRouting = false;
                // The taken route becomes current; its plan is copied, stripped of via points and
                // saved, which is what initRoute and getSaveRouteEndName later read.
                mRouteBase = mNaviSession.getRoute();
                if (mRouteBase != null) {
                    tmcSection = mRouteBase.getTmcSections(100);
                    RoutePlan rp = mRouteBase.getPlan();
                    RoutePlan routeplan = new RoutePlan(rp);
                    routeplan.removeAllWayPoint();
                    routeplan.save(saveFileName);
                    routeInfo = MUtil.RouteBase2MRoute(mRouteBase, mMapWidth, mMapHeight);
                    routeInfo.setmTmcSection(tmcSection);
                    routeInfo.setRouteBase(mRouteBase);
                }
                if(routeInfo != null){
                    routeInfo.setRoutePoisInfo(mTmpRoutePoisInfo);
                }
                // Only a route taken after a reroute produces event 6; a normal take sends no
                // process event.
                if (isReroute) {
                    isReroute = false;
                    onNaviProcessEvent(6, new ProcessEvent(0));
                }
                break;
            case NaviSession.Event.simNaviBegin:
                // 模拟导航开始
                onNaviProcessEvent(14, new ProcessEvent(0));
                break;
            case NaviSession.Event.simNaviEnd:
                // 模拟导航结束
                onNaviProcessEvent(15, new ProcessEvent(0));
                break;
            case NaviSession.Event.soundBegin:
                onNaviProcessEvent(18, new ProcessEvent(0));
                break;
            case NaviSession.Event.soundEnd:
                onNaviProcessEvent(17, new ProcessEvent(0));
                break;
            default:
                break;
        }     
    }
    public void pauseNavi(){
        mNaviSession.pauseNavi();
    }
 
    public boolean isNaviPaused(){
        return mNaviSession.isNaviPaused();
    }
 
    public void resumeNavi(){
         mNaviSession.resumeNavi();
    }
    
    public boolean isCurrentRouteHasToll(){
        // False when no route is current, otherwise the toll flag of the current RouteBase.
        if(mRouteBase == null){
            return false;
        }else{
            return mRouteBase.hasToll();
        }
    }
    
    /**
     * Rebuilds the list of monitor points from the engine and chooses the nearest one of a camera
     * type as mMonitorInfo.
     */
    private void checkCamera(){
        CameraData[] cameraData = CameraSystem.getCameras();
        int flag = 0;
        if(cameraData !=null && cameraData.length >0){
            if (naviData.mMMonitorInfo == null) {
                naviData.mMMonitorInfo = new Vector<NaviData.MMonitorInfo>();
            }else{
                naviData.mMMonitorInfo.clear();
            }
            int cameraSize = 0;
            for(int i=0;i<cameraData.length;i++){
                MMonitorInfo mMonitorInfo = new MMonitorInfo();
                mMonitorInfo.pos = cameraData[i].position;
                mMonitorInfo.distance = cameraData[i].distance;
                mMonitorInfo.speedLimit = cameraData[i].speedLimit;
                mMonitorInfo.type = cameraData[i].type;
                naviData.mMMonitorInfo.add(mMonitorInfo);
                // flag holds the distance of the chosen camera; with camera-type items at 300 and
                // 80 and a non-camera at 120, 300 is taken first and 80 replaces it.
                if(flag == 0 && isCamera(mMonitorInfo.type)){
                    ++cameraSize;
                    flag = cameraData[i].distance;
                    naviData.mMonitorInfo = mMonitorInfo;
                }else if(flag > cameraData[i].distance && isCamera(mMonitorInfo.type)){
                    ++cameraSize;
                    flag = cameraData[i].distance;
                    naviData.mMonitorInfo = mMonitorInfo;
                }
            }
            // When none of the items is a camera type, the list is still filled but no nearest
            // camera is reported.
            if(cameraSize == 0){
                naviData.mMonitorInfo = null;
            }
        }else{
            if (naviData.mMMonitorInfo != null) {
                naviData.mMMonitorInfo.clear();
            }
            naviData.mMonitorInfo = null;
        }
    }
    

    /**
     * Only these type codes count when checkCamera picks the nearest camera; every other type is
     * listed but never chosen.
     */
    private boolean isCamera(int type){
        switch (type) {
            case 1:
            case 2:
            case 4:
            case 6:
            case 8:
            case 12:
            case 15:
            case 16:
            case 51:
            case 128:
            case 132:
                return true;
            default:
                return false;
        }
    }
    

    /**
     * Sets the highway guide mode, then rebuilds the guide list and next service area on every
     * tick; with no items the list is cleared and set to null.
     */
    private void checkHighWayGuide(){
        HighwayGuide.setMode(1);
        HighwayGuideItem[] guideItem = HighwayGuide.getItems();
        HighwayGuideItem serviceItem = HighwayGuide.getNextServiceArea();
        if(guideItem != null && guideItem.length > 0){
            if (naviData.mHighwayGuideInfo != null) {
                naviData.mHighwayGuideInfo.clear();
            }
            for(int i=0;i<guideItem.length;i++){
                HighwayGuideInfo mHighwayGuideInfo = new HighwayGuideInfo();
                mHighwayGuideInfo.absDistance = guideItem[i].absDistance;
                mHighwayGuideInfo.distance = guideItem[i].distance;
                mHighwayGuideInfo.type = guideItem[i].type;
                mHighwayGuideInfo.info = guideItem[i].name;
                // The list is created on first use and reused afterwards, after being cleared
                // above.
                if (naviData.mHighwayGuideInfo == null) {
                    naviData.mHighwayGuideInfo = new Vector<NaviData.HighwayGuideInfo>();
                }
                naviData.mHighwayGuideInfo.add(mHighwayGuideInfo);
            }
        }else{
            if (naviData.mHighwayGuideInfo != null) {
                naviData.mHighwayGuideInfo.clear();
            }
            naviData.mHighwayGuideInfo = null;
        }
        // The next service area is carried separately and becomes null when the engine has none.
        if(serviceItem !=null){
            HighwayServiceAreaInfo mServiceAreaInfo = new HighwayServiceAreaInfo();
            mServiceAreaInfo.absDistance = serviceItem.absDistance;
            mServiceAreaInfo.distance = serviceItem.distance;
            mServiceAreaInfo.type = serviceItem.type;
            mServiceAreaInfo.info = serviceItem.name;
            naviData.mHighwayServiceAreaInfo = mServiceAreaInfo;
        }else{
            naviData.mHighwayServiceAreaInfo = null;
        }
        
        
    }
    
    
    
    /**
     * Renders into the shared bitmap only while the expand view should show; otherwise the show
     * flag is cleared and the bitmap reference removed.
     */
    private void checkExpandView(){
        if (naviData.mExpandViewInfo == null) {
            naviData.mExpandViewInfo = new MExpandViewInfo();
        }
        if(ExpandView.shouldDisplay()){
            // A missing bitmap is made here at the current mExpandWidth by mExpandHeight, which
            // init sets to map width and half height.
            if(mBitmap == null){
                mBitmap = Bitmap.createBitmap(mExpandWidth, mExpandHeight, Bitmap.Config.ARGB_8888);
            }
            ExpandView.render(mBitmap);
            naviData.mShowExpandView = true;
            naviData.mExpandViewInfo.bitmap = mBitmap;
            naviData.mExpandViewInfo.height = mExpandHeight;
            naviData.mExpandViewInfo.width = mExpandWidth;
            
        }else{
            naviData.mShowExpandView = false;
            naviData.mExpandViewInfo.bitmap = null;
        }
    }
    
    /**
     * onStatusChanged:状态改变，转给导航会话
     */
    public void onStatusChanged(String s, int i, Bundle bundle) {
        // Passes provider status straight to the session, for callers that get status from their
        // own location source.
        mNaviSession.onStatusChanged(s, i, bundle);
    }

    public void setMapOperationType(int mapMapOperation) {
    }
    
    public void enableNoRoutePlay(boolean enableNoRoutePlay) {
        if (enableNoRoutePlay) {
            isNoRoutePlay = true;
        } else {
            isNoRoutePlay = false;
        }
    }
   
    public void enableSound(boolean enableSound) {
        mNaviSession.enableSound(enableSound);
    }
    
    public boolean isEnableSound(){
        return mNaviSession.isSoundEnabled();
    }
    
    public void disableOfflineCameraData(){
        mNaviSession.disableOfflineCameraData();
    }
    
    /**
     * Maps route error codes 1 to 11 to text; any other code gives an empty string.
     */
    private String routeError2Str(int errcode) {
        String str = "";
        switch (errcode) {
            case 1:
                str = "未完成";
                break;
            case 2:
                str = "起点附近没有道路";
                break;
            case 3:
                str = "终点附近没有道路";
                break;
            case 4:
                str = "途经点附近没有道路";
                break;
            case 5:
                str = "起点和终点太近";
                break;
            case 6:
                str = "起点和途经点太近";
                break;
            case 7:
                str = "终点和起点太近";
                break;
            case 8:
                str = "终点和途径点太近";
                break;
            case 9:
                str = "途经点和起点太近";
                break;
            case 10:
                str = "途经点和终点太近";
                break;
            case 11:
                str = "途经点和途经点太近";
                break;

            default:
                break;
        }
        return str;

    }
    
    
   /**
    * Used for routeFailed; codes 0 and 4 and unknown codes give an empty string, so nothing is
    * spoken. Code 5 appends the extra message, e.g. the missing data file name.
    */
   private String routeError2Str(int errcode,String FailDataFile) {
    String str = "";
    switch (errcode) {
        case 0:
            str = "";
            break;
        case 1:
            str = "起点与终点太近";
            break;
        case 2:
            str = "设置起点失败";
            break;
        case 3:
            str = "设置终点失败";
            break;
        case 4:
            str = "";
            break;
        case 5:
            str = "缺少如下数据文件" + FailDataFile;
            break;
        case 6:
            str = "没有足够内存";
            break;
        case 7:
            str = "网络连接错误";
            break;
        case 8:
            str = "起点所在位置没有数据";
            break;
        case 9:
            str = "终点所在位置没有数据";
            break;
        case 10:
            str = "途径点所在位置没有数据";
            break;

        default:
            break;
    }
    return str;
}
   
   public boolean isPlaying(){
       return NaviSpeaker.isPlaying();
   }

   /**
    * Appends a via point to the plan and records the POI only if the plan accepts it, so the two
    * lists stay the same length; returns whether it was added.
    */
   public boolean addWayPoint(MPoiObject mPoiObject) {
       Point naviPt = mPoiObject.getPoint();
       if (mPoiObject.getNaviLon() > 0 && mPoiObject.getNaviLat() > 0) {
           naviPt = mPoiObject.getNaviPoint();
       }
       
       PoiFavorite mPoi = new PoiFavorite(naviPt);
       mPoi.name =mPoiObject.getName();
       mPoi.displayPos = mPoiObject.getPoint();
       if (mTmpRoutePoisInfo == null) {
           mTmpRoutePoisInfo = new MRoutePoisInfo();
       }
       if (mTmpRoutePoisInfo.mViaPois == null) {
           mTmpRoutePoisInfo.mViaPois = new Vector<MPoiObject>();
       }
       boolean result = false;
       if (mRoutePlan.addWayPoint(mPoi)) {
           result = true;
           mTmpRoutePoisInfo.mViaPois.add(mPoiObject);
       }
       return result;
   }
   
   public int getWayPointNumber() {
       return mRoutePlan.getWayPointNumber();
   }
   
   /**
    * Removes the same index from the plan and from mViaPois, only when the plan reports success;
    * this relies on both lists holding via points in the same order.
    */
   public boolean removeWayPoint(int index) {
       if (mTmpRoutePoisInfo == null) {
           mTmpRoutePoisInfo = new MRoutePoisInfo();
       }
       if (mTmpRoutePoisInfo.mViaPois == null) {
           mTmpRoutePoisInfo.mViaPois = new Vector<MPoiObject>();
       }
       boolean result = false;
       if (mRoutePlan.removeWayPoint(index)) {
           mTmpRoutePoisInfo.mViaPois.remove(index);
           result = true;
       }
       return result;
   }

/**
 * Clears via points from both lists; the plan's start and end stay.
 */
public void removeAllWayPoint() {
    if (mTmpRoutePoisInfo != null && mTmpRoutePoisInfo.mViaPois != null) {
        mTmpRoutePoisInfo.mViaPois.clear();
    }
	mRoutePlan.removeAllWayPoint();
}

/**
 * Returns the cached sections of the current route, or an empty array when none are cached, so
 * callers need no null check.
 */
public TmcSection[] getTmcSections(int maxNum) {
    
    if (tmcSection == null) {
        return new TmcSection[0];
    } else {
        return tmcSection;
    }
}
/** 检测gps调试文件是否存在 **/ 
String[] fileLists;
/**
 * Looks for gps_log.nmea directly inside initPath + "gpstracking/"; the name must match exactly,
 * so gps_log.NMEA is not found.
 */
public boolean checkTraceFile(String initPath){
    boolean isFoundTraceFile = false;
    File file = new File(initPath + "gpstracking/");
    if (file != null && file.exists()) {
        fileLists = file.list();
    }
    if(fileLists == null){
        return isFoundTraceFile;
    }
    for(int i=0; i<fileLists.length; i++){
        if("gps_log.nmea".equals(fileLists[i].toString())){
            isFoundTraceFile = true;
            return isFoundTraceFile;
        }
    }
    return isFoundTraceFile;
}
public TTSRoleDescription[] getTTSRoleDescription() {
    return mNaviSession.TTSEnumRoles();
}

public void setTTSRole(TTSRoleDescription role) {
    mNaviSession.TTSSetRole(role);
    
}


public TTSRoleDescription getTTStRole() {
 return mNaviSession.TTSGetRole();
}

/**
 * With isNeedReset, the stored origin wins; the given point is stored and used only when nothing
 * is stored yet. Without it, the given point is kept in memory only.
 */
public void setLastOrigPoint(MPoiObject lastOrigPoint,boolean isNeedReset) {
    if(isNeedReset){
        this.lastOrigPoint = getLastOrig();
        if(this.lastOrigPoint==null){
            setLastOrig(lastOrigPoint);
            this.lastOrigPoint = lastOrigPoint;
        }
    }else{
        this.lastOrigPoint = lastOrigPoint;
    }
}

public MPoiObject getLastOrigPoint() {
    return lastOrigPoint;
}

public void saveLastOrigPoint(){
    MNaviController.this.setLastOrig(lastOrigPoint);
}

/**
 * Reads the stored origin as name@lon@lat; exactly three parts are required, so "A@100@200" parses
 * while a name containing @ gives null.
 */
private MPoiObject getLastOrig() {
    
    RoutePoiObject poi = null;
    String orig = null;
    Context context = mContext;
    SharedPreferences sharedata = PreferenceManager.getDefaultSharedPreferences(context);
    orig = sharedata.getString("last_orig_point", null);
    if(orig!=null) {
        String[]  ss = orig.split("@");
        if(ss.length==3){
             poi = new RoutePoiObject();
            poi.setName(ss[0]);
            poi.setLon(Integer.parseInt(ss[1]));
            poi.setLat(Integer.parseInt(ss[2]));;
        }
    }
    return poi;
}

/**
 * Writes name@lon@lat to default SharedPreferences with commit, so the write is finished when the
 * method returns; a null point writes nothing.
 */
private void setLastOrig(MPoiObject lastOrigPoint) {
    if(lastOrigPoint!=null){
        String orig = null;
            orig = lastOrigPoint.getName()+"@"+lastOrigPoint.getLon()+"@"+lastOrigPoint.getLat();
            Context context = mContext;
            SharedPreferences sharedata = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor edit = sharedata.edit();
                edit.putString("last_orig_point", orig);
            edit.commit();
    }
}
private boolean isPlayForNet = true;
private MRoutePoisInfo mRoutePoisInfo;
/**
 * Returns null until four services have initialised.
 */
public String[] getFourServicesAllBrands() {
    if(!mFourServices.isInited()){
        return null;
    }
    return mFourServices.getAllBrands();
}

/**
 * Returns 0 when not initialised; otherwise runs the brand query, passing 60000 as an extra
 * argument for around queries, and returns the engine's result count.
 */
public int searchFourServicesByBrands(android.graphics.Point center,int range,String brand,boolean isAroundQuery) {
    if(!mFourServices.isInited()){
        return 0;
    }else{
        if (isAroundQuery) {
            mFourServices.queryByBrand(center, range, brand, 60000);
        }else{
            mFourServices.queryByBrand(center, range, brand);
        }
        return mFourServices.getResultNumber();
    }
   
}

/**
 * Converts the four-service results between the two indexes into RoutePoiObject entries; returns
 * null when not initialised or when the engine gives no results.
 */
public MPoiObject[] getFourServicesResult(int numMin,int numMax) {
    RoutePoiObject[] pois = null;
    if(mFourServices.isInited()){
        FourServicesInfo[] infos = mFourServices.getResultByIndex(numMin, numMax);
        if(infos != null){
            pois = new RoutePoiObject[infos.length];
            for(int i=0;i<infos.length;i++){
                RoutePoiObject poi = new RoutePoiObject();
                FourServicesInfo info =  infos[i];
                poi.setName(info.name);
                poi.setAddress(info.address);
                String phone=info.salePhonesNumber;
                // A non-blank service number is appended after a comma; sale "111" and service
                // "222" give "111,222".
                if(info.servicePhonesNumber.trim().length()>0)phone=phone+","+info.servicePhonesNumber;
                poi.setPhone(phone);
                poi.setLon(info.pos.x);
                poi.setLat(info.pos.y);
                poi.setDis(info.distance);
                poi.setDetail(info.brandDetial);
                pois[i] = poi;
            }
        }
    }
    return pois;
}
}

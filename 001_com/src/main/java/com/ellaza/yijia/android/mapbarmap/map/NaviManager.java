/*
 * Coordinates the navigation screen: it wires one shared instance to the map view, the route
 * engine controller, location updates and the search and favourite markers, and it turns engine
 * events into view events. A route request goes from startRoute to requestRoute, which sets the
 * origin, destination and waypoints. It then goes to startCalcRouteByCondition, which looks up the
 * city of the start and then the end to choose an engine type, and finally to startCalcRoute,
 * which posts the calculation to mHandler. Engine callbacks in onNaviProcessEvent post message
 * codes back to mHandler, which updates markers, location and views, and sendNaviViewEvents fans
 * each event out to the registered NaviViewEvents. setMapView and setMapViewEvent must be called
 * before init, which reads both the map view and, later, the view event sink; destory then
 * releases the controller, the map view and the listener lists.
 */
package com.ellaza.yijia.android.mapbarmap.map;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.PointF;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.MPoiObject;
import com.ellaza.android.maps.MapController;
import com.ellaza.android.maps.listener.OnMapAttrsChangeListener;
import com.ellaza.android.maps.listener.OnMapTouchListener;
import com.ellaza.android.navi.NaviController;
import com.ellaza.android.navi.NaviMapView;
import com.ellaza.android.naviengine.MRouteInfo;
import com.ellaza.android.naviengine.NaviData;
import com.ellaza.android.naviengine.NavigationListener;
import com.ellaza.android.naviengine.ProcessEvent;
import com.ellaza.android.naviengine.RoutePoiObject;
import com.ellaza.android.search.SearchManager;
import com.ellaza.android.search.SearcherListener;
import com.ellaza.android.search.geocode.InverseGeocodeObject;
import com.ellaza.android.search.poi.POISearcher;
import com.ellaza.android.search.poi.POISearcherImpl;
import com.ellaza.android.search.route.RouteObject;
import com.ellaza.map.MapView;
import com.ellaza.map.PolylineOverlay;
import com.ellaza.navi.CameraSystem;
import com.ellaza.navi.NaviSession;
import com.ellaza.navi.TmcSection;
import com.ellaza.poiquery.PoiQuery;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.Configs;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.city.util.CityUtil;
import com.ellaza.yijia.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.yijia.android.mapbarmap.datastore.module.LicenseCheck;
import com.ellaza.yijia.android.mapbarmap.map.action.MapAction;
import com.ellaza.yijia.android.mapbarmap.map.view.MNaviElements;
import com.ellaza.yijia.android.mapbarmap.map.view.MapViewEvent;
import com.ellaza.yijia.android.mapbarmap.map.view.MapViewFactory;
import com.ellaza.yijia.android.mapbarmap.map.view.NaviViewEvents;
import com.ellaza.yijia.android.mapbarmap.option.action.OptionAction;
import com.ellaza.yijia.android.mapbarmap.option.view.OptionGpsTraceEvent;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.route.action.RouteAction;
import com.ellaza.yijia.android.mapbarmap.search.action.SearchAction;
import com.ellaza.yijia.android.mapbarmap.util.AndroidUtil;
import com.ellaza.yijia.android.mapbarmap.util.Config;
import com.ellaza.yijia.android.mapbarmap.util.DialogUtil;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.yijia.android.mapbarmap.util.MapToolsUtil;
import com.ellaza.yijia.android.mapbarmap.util.MapbarLog;
import com.ellaza.yijia.android.mapbarmap.util.NaviTimeAnalysis;
import com.ellaza.yijia.android.mapbarmap.util.Utility;
import com.ellaza.yijia.android.mapbarmap.util.db.FavoriteProviderUtil;
import com.ellaza.yijia.android.mapbarmap.util.sdcard.SdcardExtendUtil;
import com.ellaza.yijia.android.overlay.GLAnnotIconInfo;
import com.ellaza.yijia.android.overlay.MMarker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * One instance is registered in init as the engine's navigation listener, as the map's attribute
 * and touch listener, and as the reverse-geocode result listener, so these callbacks all update
 * the same fields.
 */
public class NaviManager implements NavigationListener,
        OnMapAttrsChangeListener, SearcherListener, OnMapTouchListener {
    public enum ActivityState {
        pause, resume
    };

    /**
     * Sent as the payload of view event 20; sendNaviViewEvents resumes the virtual-view analytics
     * page for ar and pauses it for maps.
     */
    public enum NaviViewType {
        ar, maps
    }

    /**
     * Handles a two-step city check for one route request. The first result is for the start
     * point. If that city is not authorized, engine type 0 is used at once. If it is authorized,
     * mIsStart is cleared and the end point is queried. The second result sets engine type 2 when
     * the end city is authorized and type 0 otherwise. Example: the start city is authorized, so
     * the end is queried; the end city is not authorized, so type 0 is chosen and the calculation
     * starts.
     */
    private class OnInverseGeocodeSearcherListener implements
            SearcherListener {
        public void onResult(Object result, int errCode, int id) {
            InverseGeocodeObject inverseDetail = (InverseGeocodeObject) result;
            RouteHistoryItem tempItem = mLastRouteItem;
            if (inverseDetail != null) {
                // startCalcRouteByCondition puts a new listener into a new mLastRouteItem for each
                // request, so a late result from an older request fails this identity check and is
                // dropped.
                if (tempItem != null && tempItem.mListener == this) {
                    String city = inverseDetail.getCity();
                    if (tempItem.mIsStart) {
                        tempItem.mStartCity = city;
                    } else {
                        tempItem.mEndCity = city;
                    }

                    // Runs for both results; the start and end cities are only compared with the
                    // authorization list, never with each other.
                    boolean isOk = CityUtil.isCityAuthorized(city);
                    if (!isOk) {
                        // 城市未授权时使用引擎类型0算路
                        mNaviController.setEngineType(0);
                        startCalcRoute(tempItem.mIsPlay);
                    } else if (!tempItem.mIsStart) {
                        mNaviController.setEngineType(2);
                        startCalcRoute(tempItem.mIsPlay);
                    } else {
                        // 起点已授权，继续检查终点城市
                        tempItem.mIsStart = false;
                        // Points here are built as x = longitude and y = latitude in 1/100000
                        // degree units, the same order used everywhere in this class.
                        Point point = new Point(
                                tempItem.mEnd
                                        .getLon(),
                                tempItem.mEnd
                                        .getLat());
                        tempItem.mSearcher.getInverseGeocoding(point,
                                false);
                    }
                }

            } else {
                // With no reverse-geocode result the request goes ahead with engine type 2, as if
                // the city were authorized; this reads tempItem from mLastRouteItem, not from the
                // result.
                mNaviController.setEngineType(2);
                startCalcRoute(tempItem.mIsPlay);
            }

        }
    }

    /**
     * Holds the state of one route request while its city lookups run. mIsStart says which end the
     * pending lookup belongs to, mIsPlay chooses between the playing and silent route calls in
     * startCalcRoute, and mListener identifies the request in the stale-result check.
     */
    private class RouteHistoryItem {
        private POIObject mEnd;
        private boolean mIsPlay = false;
        private boolean mIsStart = true;
        private SearcherListener mListener;
        private POISearcher mSearcher;
        private String mStartCity = "";
        private String mEndCity = "";
    }

    /**
     * The codes match the cases in getRouteType and are what routeType holds: 0 recommended, 1
     * shorter, 2 faster, 3 more economical. mHandler passes routeType to the engine when it starts
     * a route.
     */
    public class RouteType {
        public static final int ROUTE_TYPE_BEST = 0x00; // 推荐线路
        public static final int ROUTE_TYPE_CHEAPEST = 0x03;// 更经济
        public static final int ROUTE_TYPE_FASTEST = 0x02; // 更快捷
        public static final int ROUTE_TYPE_SHORTEST = 0x01;// 更短线路
    }

    /**
     * Only one listener is kept; setScaleChangedListener replaces it, and onMapScaleChanged
     * forwards to it when it is set.
     */
    public interface ScaleChanged {
        void onScaleChanged(int level);
    }

    /**
     * Drives the GPS trace replay. Each message starts an AsyncTask that picks one trace file at
     * random, reads it and draws it, then queues the next message 60 seconds later, so after the
     * first message posted from init it repeats every minute.
     */
    static class TracingHandler extends Handler {
        @SuppressWarnings({ "unchecked" })
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The file listing and reading run in doInBackground, off the thread that handles the
            // message.
            new AsyncTask() {
                @Override
                protected Object doInBackground(Object... params) {
                    String[] traces = getNaviManager().checkTraceFile();
                    if (traces != null) {
                        // Math.random() is in [0, 1), so after the cast to int the index is 0 to
                        // length - 1; with 3 files, 0.7 * 3 = 2.1 gives index 2.
                        String traceName = traces[(int) (Math.random() * traces.length)];
                        getNaviManager().readGpsTrace(traceName);
                    }
                    // The handler was created in init, so the next tick is still delivered on that
                    // thread's looper even though it is queued from the background thread.
                    sendEmptyMessageDelayed(0, 60000);
                    return null;
                }
            }.execute();
        }
    }

    public interface ZoomChanged {
        public void onZoomChanged(int zoom);
    }

    private static final int MSG_NAVI_END = 17;
    private static final int MSG_DIALOG_DISMISS = 8;
    private static final int MSG_LOCATION = 0;
    /** 算路后直接进入导航 */
    public static final int ACTION_TO_NAVIVIEW = 3001;
    private static final String ENDPOINTLON = "endpointlon";
    private static final String ENDPOINTLAT = "endpointlat";

    /**
     * Created eagerly behind the private constructor, so every caller shares these fields; init
     * has to run before most methods, which dereference the controllers it sets.
     */
    static NaviManager naviManager = new NaviManager();

    private NaviManager() {
    }

    public static NaviManager getNaviManager() {
        return naviManager;
    }

    public NaviLocation getNaviLocation() {
        return naviLocation;
    }

    /**
     * Needs setMapViewEvent to have been called first, since mapViewEvent is only set there.
     */
    public void sendAction(ViewPara viewPara) {
        mapViewEvent.sendAction(viewPara);
    }

    /**
     * Must come before init, which calls methods on mNaviMapView straight away.
     */
    public void setMapView(NaviMapView v) {
        mNaviMapView = v;
    }

    public OverlayBubble getBubbleOverlay() {
        return bubbleOverlay;
    }

    public Display getDisplay() {
        return display;
    }

    /**
     * Runs the UI side of engine events and route requests on the handler's thread. Its cases use
     * the MSG_ and MST_ codes declared further down, and the literals 1 and 5 equal
     * MSG_INIT_ROUTEUI and MSG_SEARCH_FAIELD, so renumbering a constant means changing the literal
     * here as well.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // MSG_INIT_ROUTEUI, posted for engine events 5 and 15. Locks the map, rebuilds
                // curNaviData and the start, end and via markers through initRouteInfo, and turns
                // location updates off while a route is shown.
                case 1:
                    ViewPara vp;
                    getNaviManager().getNaviController().enableNoRoutePlay(false); // 有路线时关闭无路线播报
                    getNaviManager().getNaviController().setMapOperationType(0);// 设置锁图
                    getNaviManager().getNaviController().doLockMap(true);// 锁图
                    initRouteInfo();
                    disEnableLoc();
                    vp = new ViewPara();
                    // toNavi works once: it is reset here, so later route UI rebuilds fall back to
                    // action 1010. Before reset it also sends view event 29 with the current
                    // display mode and event 46 with false.
                    if (toNavi) {
                        vp.setActionType(1008);
                        toNavi = false;
                        getNaviManager().sendNaviViewEvents(29,
                                app.getDisplayMode(context));
                        getNaviManager().sendNaviViewEvents(46, false);
                    } else {
                        vp.setActionType(1010);
                    }

                    // Sent with MapAction.class as the target of the action.
                    mapViewEvent.sendAction(vp, MapAction.class);

                    break;
                case 5: // 算路失败
                    // If the failed request came from the option, search or route screens,
                    // identified by the class name stored in srcTag, the view stack goes back one
                    // step, but only when it holds any history.
                    if (naviViewPara != null && naviViewPara.srcTag != null
                            && (naviViewPara.srcTag.toString().equals(
                                    OptionAction.class.getName())
                                    || naviViewPara.srcTag.toString().equals(
                                            SearchAction.class.getName()) || naviViewPara.srcTag
                                        .toString().equals(
                                                RouteAction.class.getName()))) {
                        if (ViewEventAbs.getHistorySize() > 0) {
                            mapViewEvent.keyBack();
                        }
                    }
                    if (mNaviController != null) {
                        // View event 5 is sent only when the engine holds no route at all, so a
                        // failed request that leaves an older route in place does not send it.
                        if (!mNaviController.isRouteExist()) {
                            sendNaviViewEvents(5);
                        }
                    }
                    mNaviController.setCarImage(false);
                    enableLoc();
                    // msg.obj is true only when onNaviProcessEvent saw error code 1, 3 or 5, which
                    // shows the start-and-end-too-close toast; engine events 1 and 10 post this
                    // code without an obj and get the plain failure toast.
                    if (msg.obj instanceof Boolean && (Boolean) msg.obj) {
                        Toast.makeText(context, " 起终点距离太近，算路失败。", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "算路失败。", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_DIALOG_DISMISS:
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    break;
                case MST_LOSEGPS:
                    sendNaviViewEvents(33);
                    break;
                case MST_CONNGPS:
                    sendNaviViewEvents(39);
                    break;
                // MSG_NAVI_END, posted for engine event 0. Drops the route, restores no-route
                // playback from the saved setting (default true, the same default as
                // initNaviController), returns to operation type 1, and switches location, track
                // mode and display mode 2 back on. It then clears the start, end and via markers
                // and ends the timing analysis.
                case MSG_NAVI_END:
                    mNaviController.removeRouteInfo();
                    SharedPreferences defaultSharedPreferences = PreferenceManager
                            .getDefaultSharedPreferences(context);
                    boolean enableState = defaultSharedPreferences
                            .getBoolean("ENABLENOROUTEPLAYSTATE", true);
                    naviManager.getNaviController().enableNoRoutePlay(enableState);
                    getNaviManager().getNaviController().setMapOperationType(1);
                    sendNaviViewEvents(5);
                    mNaviController.setCarImage(false);
                    enableLoc();
                    sendNaviViewEvents(32, true);
                    NaviManager.getNaviManager().enableLoc();
                    ((NaviApplication) context.getApplicationContext())
                            .setTrackMode(true);
                    NaviManager
                            .getNaviManager()
                            .sendNaviViewEvents(29, 2);
                    ((NaviApplication) context.getApplicationContext())
                            .setDisplayMode(context, 2);
                    cleanEnd();
                    NaviTimeAnalysis.end();
                    break;
                // Both request codes pass the current routeType; MSG_REQUEST_ROUTE starts the
                // route with playback and the NOPLAY code starts it without.
                case MSG_REQUEST_ROUTE:
                    mNaviController.startRoute(routeType);
                    break;
                case MSG_REQUEST_ROUTE_NOPLAY:
                    mNaviController.noPlayStartRoute(routeType);
                    break;
                // Posted for engine event 16 with error code 15, which this file treats as offline
                // data having been deleted.
                case MST_NODATA_ERROR:
                    Toast.makeText(context, " 离线数据已被删除，算路失败。", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Assigned in init from the application context.
     */
    NaviApplication app;
    /**
     * Any message reloads the map; mapController is only assigned in init, so messages must not
     * reach this handler before init.
     */
    public Handler reloadMapHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            mapController.reload();
            super.handleMessage(msg);
        }

    };
    /**
     * Receives the rotation and elevation changes forwarded by this manager; a listener added
     * twice is called twice.
     */
    private List<OnMapAttrsChangeListener> simpleListeners = new ArrayList<OnMapAttrsChangeListener>();
    private Context context;
    private NaviController mNaviController;
    /**
     * Both this and mapController come from mNaviMapView.getController() in init; viewRoute and
     * showFullBusWalk use this one and the other methods use mapController.
     */
    private MapController mMapViewController;
    public NaviMapView mNaviMapView;
    private MapController mapController;
    private NaviLocation naviLocation;

    /**
     * Every listener here receives each sendNaviViewEvents call; destory empties the list and sets
     * it to null.
     */
    private List<NaviViewEvents> naviViewEventses = new ArrayList<NaviViewEvents>();

    private Display display;

    /**
     * True while the user is picking a point on the map; setGetPoint changes it and tells the
     * views through event 15.
     */
    private boolean getPoint = false;

    private ViewPara getPointVp;
    private ViewPara naviViewPara;

    private MapViewEvent mapViewEvent;

    /**
     * The latest navigation data, set by initRouteInfo and by onNaviDataChange when that update is
     * accepted.
     */
    private NaviData curNaviData;
    private boolean isWaitingForRoute = true;
    private boolean gpsLocationed = false;
    /**
     * Counts only from 0 to 1, so view event 45 is sent on the first location callback alone.
     */
    private int locationCounter = 0;
    /**
     * Counts cell-based fixes; while it is 0 the next cell fix recenters the map.
     * cellLocationControl(true) resets it, and addPoiOverLays raises it from 0 to 1 after fitting
     * the map to search results so that a first cell fix does not move the view away.
     */
    private int cellLocationCounter = 0;
    private boolean cellLocation = true;
    private boolean bFirstLocation = true;
    /**
     * The last reference position in 1/100000 degree units; updateCity measures the 100-unit
     * movement threshold against it.
     */
    int lastLon = 0;
    int lastLat = 0;
    private POIObject getPointPoiObject;
    private POISearcher inverseGeocodeSearcher;
    private int startPosition;
    /**
     * Reset to 0 by addPoiOverLays and subtracted from each list index there, so result positions,
     * letters and focus are measured from it.
     */
    private int stationNum = 0;
    /**
     * Index into poiList of the focused result; showPoi steps relative to it and showPois clamps
     * it to the list bounds.
     */
    private int poiIndex = 0;
    /**
     * When true, the first cell fix does not recenter the map.
     */
    public boolean doNotLockMapFirstFix = false;
    /**
     * Route preference code from RouteType; init restores it from the "routeType" preference,
     * reRoute changes it, and destory saves it.
     */
    public int routeType = 0;
    /**
     * Set by startRoute from arg2 or by mustToNavi, and read and cleared by mHandler case 1.
     */
    private boolean toNavi = false;
    private OverlayBubble bubbleOverlay;
    /**
     * Holds the search result markers, with setMyPoints(false), while myPoiList holds the saved
     * and history places, with setMyPoints(true).
     */
    private OverLayPoints pointsOverLay;
    private OverLayPoints myPoiList;
    public OverLayPoints getPointsOverLay() {
        return pointsOverLay;
    }
    /**
     * The result list last passed to addPoiOverLays, kept by reference rather than copied.
     */
    private List<POIObject> poiList;
    private ProgressDialog mProgressDialog;
    private LineViewController lineController;
    /**
     * Index of the maneuver shown by showRouteInfo, which clamps it to the action list.
     */
    private int index = 0;
    /**
     * Filled by getRouteInfoList; showRouteInfo reads the names from it, so getRouteInfoList has
     * to be called for the current route first.
     */
    private List<String> routeInfoList;
    private List<TmcSection[]> routeTmcSection;
    /**
     * Marker layers for the start, the end and up to three via points, filled by initRouteInfo.
     */
    private OverLayPoints overlEnd;
    private OverLayPoints overlStart;
    private OverLayPoints overlVia1;
    private OverLayPoints overlVia2;
    private OverLayPoints overlVia3;
    SharedPreferences sp;

    /**
     * The newest route request; the city lookup listener only acts on results that belong to it.
     */
    private RouteHistoryItem mLastRouteItem = null;
    //地图气泡
    private View mapBubble;

    /**
     * Listeners that receive navigation data from onNaviDataChange when it is accepted.
     */
    private List<NaviDataChange> dataChanges = new ArrayList<NaviManager.NaviDataChange>();

    /**
     * Has to run once, after setMapView and setMapViewEvent. It connects listeners and
     * controllers, starts the engine, loads saved settings and view state, creates the marker
     * layers, the location source, the map bubble, the call-state listener and the reverse
     * geocoder.
     */
    public void init(Context context) {
        this.context = context;
        app=(NaviApplication) context.getApplicationContext();
        mNaviMapView.setOnMapAttrsChangeListener(this);
        mapController =mNaviMapView.getController();
        mNaviMapView.setOnMapTouchListener(this);
        mMapViewController = mNaviMapView.getController();
        mNaviController = mNaviMapView.getNaviController();

        WindowManager wDm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = wDm.getDefaultDisplay();
        MapbarLog.i("--------导航模块的初始化-------");

         // The engine is given the storage base path, the resource file under it, the display, a
         // device identifier passed through LicenseCheck.changeImei, and the model;
         // initNaviController comes after this because it configures the same controller.
         mNaviController.init(
                 SdcardExtendUtil.getSdcardMapbarPath() , "",
                 SdcardExtendUtil.getSdcardMapbarPath() + "other/Resource.irf",
                 display, LicenseCheck.changeImei(AndroidUtil.getIdentifyId()), LicenseCheck.MODEL);
        app.setbNaviInited(true);
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.getBoolean("welcomevoice", true);
        mTracingHandler = new TracingHandler();
        initNaviController();
        // 跟踪模式下的初始化
        if (OptionGpsTraceEvent.isTraceing) {
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setAntiAlias(true);
            mPaint.setDither(true);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setARGB(0x96, 10, 10, 10);
            mPaint.setStrokeWidth(2);
            mPaint.setColor(Color.parseColor("#1aeae3"));
            // An 8 by 8 square path is stamped every 12 pixels and rotated along the line, which
            // draws a trace as a row of squares.
            Path p = new Path();
            p.addRect(0, 0, 8, 8, Path.Direction.CCW);
            PathEffect effects = new PathDashPathEffect(p, 12, 0,
                    PathDashPathEffect.Style.ROTATE);
            mPaint.setPathEffect(effects);
            // The first replay tick comes after one second; TracingHandler then queues the
            // following ticks every 60 seconds.
            mTracingHandler.sendEmptyMessageDelayed(0, 1000);
        }
        // 设置 NavigationListener 实例.
        mNaviController.setNavigationListener(this);
        mNaviController.setNaviType(0);// 设置类型
        mNaviController.setMapOperationType(1); // 设置地图控制状态

        // The saved centre is stored as integer coordinates in 1/100000 degree units and is
        // applied only when both are positive, so the default 0 leaves the engine's own centre.
        int lat = sp.getInt("center_position_lat", 0);
        int lon = sp.getInt("center_position_lon", 0);
        if (lat > 0 && lon > 0) {
            mNaviController.setCenter(new Point(lon, lat));
        }
        // The saved zoom is raised to at least 10: a saved 7 becomes 10, a missing key (default 1)
        // becomes 10, and 14 stays 14.
        int defZoom = sp.getInt("key_quit_mapzoom", 1);
        if (defZoom < 10) {
            defZoom = 10;
        }
        mNaviController.zoomTo(defZoom);
        mNaviController.setCarImage(false);
        pointsOverLay = new OverLayPoints();
        pointsOverLay.setMyPoints(false);
        myPoiList = new OverLayPoints();
        myPoiList.setMyPoints(true);
        bubbleOverlay = new OverlayBubble(context,mapController);
        // 起终点及途经点
        overlEnd = new OverLayPoints();
        overlStart = new OverLayPoints();
        overlVia1 = new OverLayPoints();
        overlVia2 = new OverLayPoints();
        overlVia3 = new OverLayPoints();

        lineController = new LineViewController(context);
        // The location helper is given this manager as well as the map view.
        naviLocation = new NaviLocation(context, mNaviMapView, this);
        // 打开定位
        naviLocation.enableMyLocation();
        // 指南针
        naviLocation.enableCompass();
        // 如果路线已存在，初始化路线信息
        if (mNaviController.isRouteExist()) {
            // When the engine already holds a route at init, the route data and markers are
            // rebuilt from it.
            initRouteInfo();
        }
        ViewPara vp = new ViewPara();
        vp.setActionType(2022);
        // Action 2022 makes the map bubble view that viewRoute, viewRouteonNav and showFullBusWalk
        // hide.
        mapBubble = new MapViewFactory().createView(context,
                vp);

        mTelephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Any exception from registering the call listener is only printed, so init goes on
        // without call-state handling.
        try {
            mTelephonyManager.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        inverseGeocodeSearcher = new POISearcherImpl(context);
        // Results of this searcher come to this class's onResult, which updates the centre POI.
        inverseGeocodeSearcher.setOnResultListener(this);
        initPwebOverlay(mNaviMapView);
        routeType = sp.getInt("routeType", routeType);
        cleanEnd();

        CameraSystem.enableVoice(((NaviApplication) context
                .getApplicationContext()).getCameraBroadcast(context));
        // Limits offline reverse-geocode results to OFFLINEMAXRESULTNUMBER (200).
        inverseGeocodeSearcher.setParams(PoiQuery.PoiQueryParamsType.offlineMaxResultNumber, OFFLINEMAXRESULTNUMBER);
        // Gives the engine a last-origin point named for a chosen map position at
        // Config.MAP_CENTER.
        RoutePoiObject poi = new RoutePoiObject();
        poi.setName("地图指定位置");
        poi.setLon(Config.MAP_CENTER.x);
        poi.setLat(Config.MAP_CENTER.y);
        mNaviController.setLastOrigPoint(poi, true);
    }

    /**
     * Copies the saved settings into the engine and the static trace flag. On first run it writes
     * SETTINGGPSTRACE = false; afterwards it copies the stored value into
     * OptionGpsTraceEvent.isTraceing. It also sets no-route playback, the guidance voice mode and
     * the welcome voice mode.
     */
    private void initNaviController() {
        // 是否打开gps调试
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        if (!sp.contains("SETTINGGPSTRACE")) {
            SharedPreferences.Editor ed = sp.edit();
            ed.putBoolean("SETTINGGPSTRACE", false);
            ed.commit();
            OptionGpsTraceEvent.isTraceing = false;
        } else {
            if (sp.getBoolean("SETTINGGPSTRACE", true)) {
                OptionGpsTraceEvent.isTraceing = true;
            } else {
                OptionGpsTraceEvent.isTraceing = false;
            }
        }
        sp.edit().putBoolean("AVOIDROADTYPE_HIGHWAY", false);
        sp.edit().putBoolean("AVOIDROADTYPE_SAILINGROUTE", false);
        sp.edit().putBoolean("AVOIDROADTYPE_TOLL", false);
         sp.edit().commit();
        if (sp.getBoolean("ENABLENOROUTEPLAYSTATE", true)) {
            NaviManager.getNaviManager().getNaviController().enableNoRoutePlay(true); // 开启
        } else {
            NaviManager.getNaviManager().getNaviController().enableNoRoutePlay(false);
        }
        // Voice setting: 1 selects concise, 2 standard, and any other value, including the default
        // 3, selects safe guidance.
        int voicePlayType = sp.getInt("VOICEPLAYTYPEKEY", 3);
        if (voicePlayType == 1) {
            NaviManager.getNaviManager().getNaviController().setSpeakMode(NaviSession.GuidanceMode.concise);
        } else if (voicePlayType == 2) {
            NaviManager.getNaviManager().getNaviController().setSpeakMode(NaviSession.GuidanceMode.standard);
        } else {
            NaviManager.getNaviManager().getNaviController().setSpeakMode(NaviSession.GuidanceMode.safe);
        }
        // 开启导航时欢迎词播放
        if (sp.getBoolean("NAVIPLAYTYPEKEY", true)) {
            NaviSession.getInstance().setNaviStartVoiceMode(0);
        } else {
            NaviSession.getInstance().setNaviStartVoiceMode(1);
        }
    }


    /**
     * Restores the last saved position when both saved coordinates are positive. It becomes the
     * app's my-position and centre POI, the engine's origin and the map centre; with no saved
     * values nothing changes.
     */
    void setLastPosition(NaviController mNaviController) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        int lat = sp.getInt("my_position_lat", 0);
        int lon = sp.getInt("my_position_lon", 0);
        String name = sp.getString("my_position_name", "");
        String city = sp.getString("my_position_city", "");
        if (lat > 0 && lon > 0) {
            POIObject poi = new POIObject();
            poi.setLon(lon);
            poi.setLat(lat);
            poi.setName(name);
            poi.setCity(city);
            ((NaviApplication) context.getApplicationContext())
                    .setMyPosPoi(poi);
            ((NaviApplication) context.getApplicationContext())
                    .setCenterPoi(poi);
            mNaviController.setOrigPoint(poi);
            mNaviController.setCenter(new Point(poi.getLon(), poi
                    .getLat()));
        }
    }

    private void initPwebOverlay(MapView mMapView) {
    }

    /**
     * 清理所有的Item以及气泡
     */
    public void cleanOverlay() {
        if (poiList != null) {
            poiList.clear();
        }
        pointsOverLay.clean();
        if (bubbleOverlay != null) {
            bubbleOverlay.clean();
        }
    }

    /**
     * Clears the start, end and via-point marker layers filled by initRouteInfo; called from init
     * and when navigation ends.
     */
    public void cleanEnd() {
        if (overlStart != null) {
            overlStart.clean();
        }
        if (overlEnd != null) {
            overlEnd.clean();
        }
        if (overlVia1 != null) {
            overlVia1.clean();
        }
        if (overlVia3 != null) {
            overlVia2.clean();
        }
        if (overlVia3 != null) {
            overlVia3.clean();
        }
    }

    /**
     * Any message hides the button tip; showButtonTip(true) queues message 0 three seconds ahead.
     */
    private Handler tipHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            showButtonTip(false);
        };
    };

    public boolean isGpsLocationed() {
        return gpsLocationed;
    }

    /**
     * Handles each location fix. The first fix ever (tracked by the first_location setting) zooms
     * to 12, and the first fix of this run sends view event 45. The coordinates are written into
     * the app's my-position POI in 1/100000 degree units; cell fixes may recenter the map and GPS
     * fixes set gpsLocationed. The POI and the raw Location are stored in the application at the
     * end.
     */
    @SuppressWarnings("static-access")
    public void onLocationChanged(Location location) {
        if (sp != null && !sp.getBoolean("first_location", false)) {
            mNaviController.zoomTo(12);
            sp.edit().putBoolean("first_location", true).commit();
        }
        if (locationCounter == 0) {
            getNaviManager().sendNaviViewEvents(45, null);
            locationCounter++;
        }
        POIObject poi = ((NaviApplication) context.getApplicationContext())
                .getMyPosPoi();
        // Degrees are scaled by 100000 and truncated: 39.908823 gives 3990882.3, stored as
        // 3990882.
        poi.setLon((int) (location.getLongitude() * 100000));
        poi.setLat((int) (location.getLatitude() * 100000));
        if ("cell"
                .equalsIgnoreCase(location.getProvider())) {
            // While really navigating, cell fixes are skipped except for the very first one.
            if (!mNaviController.isRealNaving() || cellLocationCounter == 0) {
                // Outside operation type 1, the map follows a cell fix when track mode is on or
                // when this is the first location.
                if (mNaviController.getMapOperationType() != 1) {
                    if (((NaviApplication) context.getApplicationContext())
                            .isTrackMode() || bFirstLocation) {
                        bFirstLocation = false;
                        mNaviController.setCenter(new Point(poi.getLon(), poi
                                .getLat()));
                    }
                }
                // The first cell fix since the counter was reset recenters the map unless
                // doNotLockMapFirstFix is set.
                if (cellLocationCounter == 0) {
                    bFirstLocation = false;
                    if (!doNotLockMapFirstFix) {
                        mNaviController.setCenter(new Point(poi.getLon(), poi
                                .getLat()));
                    }
                }
                cellLocationCounter++;
            }
        } else if (mNaviController != null
                && "gps".equalsIgnoreCase(location
                        .getProvider())) {
            gpsLocationed = true;
            POIObject lastPoi = ((NaviApplication) context.getApplicationContext())
                    .getMyPosPoi();
            if (lastPoi.getLat() != poi.getLat()
                    || lastPoi.getLon() != poi.getLon()) {
                bubbleOverlay.clean();
            }
        }
        poi.setName(context.getString(R.string.mypoi));// 定位描述
        // Cell fixes bring city and address in their extras and become the new reference point;
        // other providers go through updateCity, which only resets the reference after enough
        // movement.
        if (location.getExtras() != null
                && "cell"
                        .equals(location.getProvider())) {
            poi.setCity(location.getExtras().getString("city"));
            poi.setAddress(location.getExtras().getString(
                    "address"));
            lastLon = poi.getLon();
            lastLat = poi.getLat();
        } else {
            updateCity(location, poi);
        }

        ((NaviApplication) context.getApplicationContext()).setMyPosPoi(poi);
        ((NaviApplication) context.getApplicationContext()).setLocation(location);
    }

    /**
     * Compares the fix with lastLon and lastLat in 1/100000 degree units. A change of 100 units
     * (0.001 degree) or more on either axis moves the reference and blanks the POI's address; no
     * city is set here. Example: last latitude 3990882, new 3990990, difference 108, so the
     * reference moves and the address is cleared; a difference of 50 changes nothing.
     */
    private void updateCity(Location location, POIObject poi) {
        int temp_city_lon = (int) (location.getLongitude() * 100000);
        int temp_city_lat = (int) (location.getLatitude() * 100000);
        if ((Math.abs(temp_city_lon - lastLon) >= 100)
                || (Math.abs(temp_city_lat - lastLat) >= 100)) {
            lastLon = temp_city_lon;
            lastLat = temp_city_lat;
            poi.setAddress("");// 地址
        }
    }

    /** 字符数组 “A,B,C,D,E...” */
    String[] charArray = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T"};

    private static int[] pics = new int[]{R.drawable.ic_list_pop1,
            R.drawable.ic_list_pop2, R.drawable.ic_list_pop3,
            R.drawable.ic_list_pop4, R.drawable.ic_list_pop5,
            R.drawable.ic_list_pop6, R.drawable.ic_list_pop7,
            R.drawable.ic_list_pop8, R.drawable.ic_list_pop9,
            R.drawable.ic_list_pop10};

    /**
     * Returns 0 before any result list has been shown.
     */
    public int getPoiListSize() {
        return poiList != null ? poiList.size() : 0;
    }

    /**
     * 添加覆盖物
     */
    public void addPoiOverLays(List<POIObject> poiList, int poiIndex, boolean resume) {
        stationNum = 0;
        mNaviController.setMapOperationType(1);// 设置地图控制状态
        ((NaviApplication) context.getApplicationContext()).setTrackMode(false);
        mNaviController.doLockMap(false);
        getNaviManager().sendNaviViewEvents(291, 1);
        this.poiList = poiList;
        int i = 0;
        int maxlat = 0;
        int maxlon = 0;
        int minlat = 0;
        int minlon = 0;
        for (i = 0; i < poiList.size(); i++) {
            POIObject poi = poiList.get(i);
            if (poi != null) {
                MMarker overlay = new MMarker(poi);
                overlay.mIsDetailTip = true;
                if (overlay != null) {
                    GLAnnotIconInfo iconInfo = new GLAnnotIconInfo();
                    iconInfo.iconId = 2001;
                    iconInfo.iconPvoit = new PointF(0.5f, 1f);
                    iconInfo.tipPvoit = new PointF(0.5f, 0);
                    if (poiList.size() > 1) {
                        // Letter choice with stationNum 0: index 0 gets "A", index 5 gets "F", and
                        // index 25 is held at "T".
                        if (i - stationNum < 0) {
                            iconInfo.iconText = charArray[0];
                        } else {
                            if (i - stationNum > 19) {
                                iconInfo.iconText = charArray[19];
                            } else {
                                iconInfo.iconText = charArray[i - stationNum];
                            }
                        }
                        iconInfo.iconTextColor = Color.WHITE;
                        iconInfo.iconTextPvoit = new PointF(0.5f, 0.45f);
                    }
                    MMarker curMarker = new MMarker(poi,
                            iconInfo);
                    curMarker.startPosition = startPosition;
                    curMarker.offsetY -= 7;
                    curMarker.mIsDetailTip = false;
                    curMarker.setMMarkerIDLeft(2102);
                    curMarker.setMMarkerIDRight(2101);
                    pointsOverLay.addOverlay(curMarker);
                    // Focus test: with stationNum 0 and poiIndex 12 the right side is 12 % 10 = 2,
                    // so the third marker gets the focus and the bubble POI.
                    if (i - stationNum == (poiIndex - stationNum) % 10) {
                        Point ctrPt = new Point(poi.getLon(),
                                poi.getLat());
                        if (poiList.size() == 1) {
                            animateTo(ctrPt);
                        }
                        curMarker.mIsDetailTip = true;
                        pointsOverLay.setFocus(curMarker);

                        ((NaviApplication) context.getApplicationContext())
                                .setBubblePoi(poi);
                        // View event 37 says where the focused result sits: 0 for the first, 1 for
                        // the last, -1 for any other; a list with one entry counts as first.
                        if (i - stationNum == 0) {
                            getNaviManager().sendNaviViewEvents(
                                    37,
                                    new Object[]{true, 0});
                        } else if (i - stationNum == poiList.size() - 1
                                - stationNum) {
                            getNaviManager().sendNaviViewEvents(
                                    37,
                                    new Object[]{true, 1});
                        } else {
                            getNaviManager().sendNaviViewEvents(
                                    37,
                                    new Object[]{true, -1});
                        }
                    }
                    // A box still at (0, 0) counts as empty, so the first POI sets all four bounds
                    // and later POIs widen them.
                    if ((minlat == 0 && minlon == 0)) {
                        minlat = poi.getLat();
                        maxlat = minlat;
                        minlon = poi.getLon();
                        maxlon = minlon;
                    } else {
                        if (maxlat < poi.getLat()) {
                            maxlat = poi.getLat();
                        }
                        if (maxlon < poi.getLon()) {
                            maxlon = poi.getLon();
                        }
                        if (minlat > poi.getLat()) {
                            minlat = poi.getLat();
                        }
                        if (minlon > poi.getLon()) {
                            minlon = poi.getLon();
                        }
                    }
                }
            }

        }
        // 移动地图
        i = poiIndex - stationNum;
        this.poiIndex = (stationNum + i);

        // A single result sets zoom 12 on that POI only when the map is zoomed out further than
        // 12; it uses poiList.get(i), so poiIndex must be 0 in this case.
        if (poiList.size() == 1) {
            if (mapController.getZoomLevel() < 12) {
                POIObject poi = poiList.get(i);
                mapController.setZoomAndCenter(12, poi.getPoint());

            }
        } else if (poiList.size() > 1) {
            // When resuming with the first result focused, the map fits every result: the level
            // from MapToolsUtil.getLevel, lowered by 2, at the box centre. Otherwise it centres on
            // the focused result at zoom 12.
            if (i == 0) {
                if (resume) {
                    int w = ((NaviApplication) context.getApplicationContext())
                            .getScreenWidth();
                    int h = ((NaviApplication) context.getApplicationContext())
                            .getScreenHeight();
                    int zoom = MapToolsUtil.getLevel(w, h, minlat
                            / 100000.0, minlon / 100000.0, maxlat / 100000.0,
                            maxlon / 100000.0) - 2;
                    int[] centerPoint = MapToolsUtil.getCenter(minlat, minlon,
                            maxlat, maxlon);
                    // Raising the counter from 0 stops the first cell fix from recentering the map
                    // away from the fitted results.
                    if (cellLocationCounter == 0) {
                        cellLocationCounter++;
                    }

                    mapController.setZoomAndCenter(zoom, new Point(centerPoint[0],
                            centerPoint[1]));
                } else {
                    POIObject poi = poiList.get(i);
                    mapController.setZoomAndCenter(12, poi.getPoint());
                }
            } else {
                POIObject poi = poiList.get(i);
                mapController.setZoomAndCenter(12, poi.getPoint());
            }
        }
        clearMyPois();
        showMyPoiList();
    }

    public void animateTo(Point point) {
        if (point != null) {
            mapController.animateTo(point);
        }

    }

    /**
     * Steps relative to the current result: with poiIndex 3, showPoi(-1) shows index 2.
     */
    public boolean showPoi(int index) {
        int indexTmp = poiIndex + index;
        return showPois(indexTmp, false,false);
    }

    /**
     * From the list path, the marker comes from the saved-places layer and is put in the bubble.
     * Otherwise poiIndex is clamped to the list and the matching search marker gets focus at zoom
     * 12. The return value is true when the index sits at either end or outside the list: with 5
     * results, 0 and 4 give true and 2 gives false.
     */
    public boolean showPois(int index,
                            boolean fromList, boolean resume) {
        boolean canNext = false;
        if (fromList) {
            MMarker curMarker = myPoiList.createItem(index);
            curMarker.mIsDetailTip = true;
            bubbleOverlay.clean();
            bubbleOverlay.addOverlay(curMarker);

            ((NaviApplication) context.getApplicationContext()).setBubblePoi(curMarker.mPoi);
        } else {
            this.poiIndex = index;
            canNext = !(poiIndex > 0 && poiIndex < poiList.size() - 1);
            if (poiIndex <= 0) {
                this.poiIndex = 0;
            }
            if (poiIndex >= poiList.size() - 1) {
                this.poiIndex = poiList.size() - 1;
            }
            mNaviController.doLockMap(false);
            MMarker curMarker = pointsOverLay.createItem(index);
            if (curMarker != null) {
                pointsOverLay.setFocus(curMarker);
                mapController.setZoomAndCenter(12, curMarker
                        .getPoint());
            }
        }
        return canNext;
    }

    /**
     * Stores the new route type and starts a new route with playback straight away.
     */
    public void reRoute(int position) {
        routeType = position;
        mNaviController.startRoute(position);
    }

    /**
     * Unknown codes fall back to the recommended label, the same text as code 0.
     */
    public String getRouteType() {
        String s = "系统推荐";
        switch (routeType) {
            case 0:
                s = "系统推荐";
                break;
            case 1:
                s = "更短路线";
                break;
            case 2:
                s = "更快到达";
                break;
            case 3:
                s = "更经济";
                break;

            default:
                s = "系统推荐";
                break;
        }
        return s;
    }

    private ScaleChanged scaleChangedListener;
    private ZoomChanged zoomChangedListener;
    /**
     * Message codes for mHandler, posted by onNaviProcessEvent, startCalcRoute and showButtonTip's
     * handler path; codes with no case in mHandler reach its default branch.
     */
    private static final int MSG_WHICHCAMERA = 13;
    private static final int MSG_LOCKMAP = 12;
    private static final int MSG_SEARCROUTE = 11;
    private static final int MSG_UPDATECITY = 10;
    private static final int MSG_SEARCHERROR = 9;
    private static final int MSG_SEARCH_DES = 4;
    private static final int MSG_SEARCH_FAIELD = 5;
    private static final int MSG_LOCATIONING = 7;
    private static final int MSG_ROUTING = 6;
    private static final int MSG_INIT_ROUTEUI = 1;
    private static final int MST_LOSEGPS = 15;
    private static final int MST_CONNGPS = 16;
    private static final int MSG_REQUEST_ROUTE = 18;
    private static final int MSG_REQUEST_ROUTE_NOPLAY = 19;
    private static final int MST_NODATA_ERROR = 20;
    public static final int OFFLINEMAXRESULTNUMBER = 200;

    /**
     * Makes the next route UI rebuild in mHandler enter navigation; startRoute assigns toNavi
     * again, so this only affects a route when called after startRoute.
     */
    public void mustToNavi() {
        toNavi = true;
    }

    /**
     * viewPara.getObj() is an array of start, end and then via points. One entry is taken as the
     * destination from the current position. A start that is null or has -1 coordinates also means
     * the current position. An empty or null array only shows the failure toast.
     */
    public void startRoute(ViewPara viewPara) {

        naviViewPara = viewPara;
        POIObject[] pois = (POIObject[]) viewPara.getObj();

        toNavi = viewPara.arg2 == ACTION_TO_NAVIVIEW;

        if (pois != null && pois.length >= 1) {
            List<POIObject> passPois = new ArrayList<POIObject>();

            // More than two entries: entries 2 onward become waypoints, nulls are skipped, and
            // pois[0] is passed unchanged, so requestRoute decides what to do with a missing
            // start.
            if (pois.length > 2) {
                for (int i = 2; i < pois.length; i++) {
                    if (pois[i] != null) {
                        passPois.add(pois[i]);
                    }
                }

                requestRoute(pois[0], pois[1], passPois, toNavi);
                return;
            }
            if (pois.length == 1) {// start为当前位置
                requestRoute(null, pois[0], null, toNavi);
            } else if (pois[0] != null && pois[0].getLon() != -1 && pois[0].getLat() != -1) {
                requestRoute(pois[0], pois[1], null, toNavi);
            } else {
                requestRoute(null, pois[1], null, toNavi);
            }

        } else {
            Toast.makeText(context, R.string.route_faield, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the whole route: browse mode, the route's own centre and zoom, the zoom listener
     * updated, the bubble hidden and the maneuver arrow removed.
     */
    public void viewRoute() {
        ((NaviApplication) context.getApplicationContext()).setTrackMode(false);
        naviManager.sendNaviViewEvents(291, 1);
        mNaviController.setMapOperationType(1);// 设置地图控制状态
        MRouteInfo mRouteInfo = mNaviController.getRouteInfo();
        if (mRouteInfo != null) {
            Point center = new Point(mRouteInfo.getLon(),
                    mRouteInfo.getLat());

            mMapViewController.setZoomAndCenter(mRouteInfo.getZoomLevel(),
                    center);
            this.onMapZoomChanged(mRouteInfo.getZoomLevel());
            mapBubble.setVisibility(View.GONE);
            naviManager.getNaviMapView().getUiController().removeRouteArraw();
            // Adds 0, so the maneuver index keeps its value.
            setShowIndex(0);
        }
    }

    /**
     * Route overview while navigating: the display mode is read before view event 291 and written
     * back after it, and the centre and zoom go through the navigation controller.
     */
    public void viewRouteonNav() {
        int modebak = ((NaviApplication) context.getApplicationContext()).getDisplayMode(context);
        naviManager.sendNaviViewEvents(291, 1);
        ((NaviApplication) context.getApplicationContext()).setDisplayMode(context, modebak);
        MRouteInfo mRouteInfo = mNaviController.getRouteInfo();
        if (mRouteInfo != null) {
            Point center = new Point(mRouteInfo.getLon(),
                    mRouteInfo.getLat());
            mNaviController.setCenter(center);// 设置地图中心点
            mNaviController.zoomTo(mRouteInfo.getZoomLevel());
            this.onMapZoomChanged(mRouteInfo.getZoomLevel());
            mapBubble.setVisibility(View.GONE);
        }
    }

    public void resetIndex() {
        index = 0;
    }

    /**
     * Adds the step to the current index; showRouteInfo clamps the result later.
     */
    private synchronized void setShowIndex(int arg0) {
        this.index += arg0;
    }

    /**
     * <pre>
     * 路线浏览/模拟导航中播报
     * 情况1 路线浏览 或者模拟导航中显示指定索引的路线信息
     * 情况2 在这上一个和下一个触发的时候显示触发的那个
     * </pre>
     */
    public boolean showInfo(int arg0) {
        // Steps relative to the current maneuver, for example +1 for next and -1 for previous.
        setShowIndex(arg0);
        return showRouteInfo();
    }

    /** 切换到第n条详细文字 */
    public boolean showViewAtIndex(int pos) {
        index = pos;
        return showRouteInfo();
    }

    /**
     * 显示（路线浏览/模拟导航）详细文字
     *
     * @return 是否处于第一条或最后一条
     */
    private boolean showRouteInfo() {
        boolean canNext = false;
        mNaviController.setMapOperationType(1);// 设置地图控制状态
        MRouteInfo mRouteInfo = mNaviController.getRouteInfo();
        if (mRouteInfo != null) {
            Vector<MRouteInfo.MActionInfo> vSegInfos = mRouteInfo.getActionInfos();
            if (vSegInfos != null && !vSegInfos.isEmpty()) {
                if (index <= 0) {
                    index = 0;
                    canNext = true;
                }
                if (index >= vSegInfos.size() - 1) {
                    index = vSegInfos.size() - 1;
                    canNext = true;
                }
                MRouteInfo.MActionInfo actInfo = vSegInfos.get(index);
                if (actInfo != null) {
                    int arrowPosition = actInfo.getArrowPosition();
                    float carAngle = actInfo.getCarAngle();

                    Point ctrPt = actInfo.getActPoint();
                    mNaviController.setRotate(carAngle);// 车的角度
                    mapController.setMapCenter(ctrPt);

                    mNaviController.zoomTo(12);
                    mNaviController.showArrow(arrowPosition);
                    mNaviController.doLockMap(false);// 解锁地图

                    GLAnnotIconInfo mIconInfo = new GLAnnotIconInfo();
                    mIconInfo.iconId = 1101;
                    mIconInfo.iconPvoit = new PointF(0.5f, 0.98f);
                    POIObject poi = new POIObject();
                    poi.setLat(ctrPt.y);
                    poi.setLon(ctrPt.x);
                    poi.setStation(true);
                    // routeInfoList entries have the form "description@icon@distance", so the text
                    // before the first "@" is the description; "Turn left@5@300" gives "Turn
                    // left". The list must match the current route's actions, or get(index) fails.
                    poi.setName(routeInfoList.get(index).substring(0,routeInfoList.get(index).indexOf("@")));
                    MMarker marker = new MMarker(poi, mIconInfo);
                    marker.mIsDetailTip = false;
                    getNaviManager().getBubbleOverlay().clean();
                    getNaviManager().getBubbleOverlay().addOverlay(marker);

                    getNaviManager().sendNaviViewEvents(
                            29,
                            1);
                }
            }
        }

        return canNext;
    }

    /** 请求路线 */
    private void requestRoute(POIObject start, POIObject end,
                              List<POIObject> passPois, boolean isPlay) {
        // 如果正在模拟中，停止模拟
        if (mNaviController.isSimulating()) {
            mNaviController.stopSimulation();
        }
        // 设置路线起点
        if (start != null) {
            if (start.getLon() != -1 && start.getLat() != -1) {
                mNaviController.setOrigPoint(start);
            }
        } else if (((NaviApplication) context.getApplicationContext())
                .getMyPosPoi() != null) {
            start = ((NaviApplication) context.getApplicationContext())
                    .getMyPosPoi();
            if (start.getLat() > 0 || start.getLon() > 0) {
                mNaviController.setOrigPoint(start);
            }

        } else {
            if (mNaviController.getCarPoint() == null) {
                Toast.makeText(context, R.string.mapview_toast_positioning, Toast.LENGTH_SHORT)
                        .show();
                return;
            } else {
                Point p = mNaviController.getCarPoint();
                start = new POIObject();
                start.setLat(p.y);
                start.setLon(p.x);
                mNaviController.setOrigPoint(start);
            }
        }

        // 设置路线终点
        POIObject cPoi = POIObject.clonePOI(end);
        cPoi.setName(end.getFitName());
        mNaviController.setDestPoint(cPoi);

        // 设置路线过渡点
        if (mNaviController != null
                && mNaviController.getWayPointNumber() > 0) {
            mNaviController.removeAllWayPoint();
        }
        if (passPois != null) {
            for (int i = 0; i < passPois.size(); i++) {
                mNaviController.setWayPoint(i, passPois.get(i));
            }
        }

        mNaviController.setCarImage(true);
        // 算路过程中禁用指南针和定位
        disEnableLoc();
        // Destinations named as the user's own position are not written to history.
        if (end != null && !context.getString(R.string.mypoi).equals(end.getName())) {
            FavoriteProviderUtil.recordHistory(context, end);
        }

        mapViewEvent.refreshView(6, null);

        startCalcRouteByCondition(isPlay, start, end);
    }

    /**
     * Creates a new RouteHistoryItem with its own searcher and listener and makes it
     * mLastRouteItem, which makes results from earlier requests stale. It then starts the reverse
     * geocoding of the start point; OnInverseGeocodeSearcherListener continues the chain with the
     * end point and the engine choice.
     */
    private void startCalcRouteByCondition(boolean isPlay,
                                           POIObject start, POIObject end) {

        DataManager.getNaviBaseData().getNaviDataItem();
        // 先反查起点城市，再反查终点城市，据此选择算路引擎
        RouteHistoryItem item = new RouteHistoryItem();
        item.mIsStart = true;
        item.mIsPlay = isPlay;
        item.mEnd = end;
        item.mListener = new OnInverseGeocodeSearcherListener();
        item.mSearcher = new POISearcherImpl(context);
        item.mSearcher.setOnResultListener(item.mListener);
        mLastRouteItem = item;
        // The global SearchManager.OFFLINE flag is forced on only around the request call and then
        // set back to its earlier value.
        boolean key = SearchManager.OFFLINE;
        SearchManager.OFFLINE = true;
        Point point = new Point(start.getLon(),
                start.getLat());
        item.mSearcher.getInverseGeocoding(point, false);
        SearchManager.OFFLINE = key;
    }

    /**
     * The engine call is posted to mHandler rather than made here; each mode also records its
     * analytics page name.
     */
    private void startCalcRoute(boolean isPlay) {
        if (isPlay) {
            mHandler.sendEmptyMessage(MSG_REQUEST_ROUTE);
            MapNaviAnalysis.onResume(context,"com.ellaza.yijia.android.mapbarmap.MapNaviFirstActivity");
        } else {
            MapNaviAnalysis.onResume(context,"com.ellaza.yijia.android.mapbarmap.MapNaviRouteActivity");
            mHandler.sendEmptyMessage(MSG_REQUEST_ROUTE_NOPLAY);
        }
    }

    /**
     * Listeners are kept in the order added, and a listener added twice is called twice.
     */
    public void addDataChangeListener(NaviDataChange dataChange) {
        dataChanges.add(dataChange);
    }

    /**
     * Removes entries equal to the given listener, found with equals().
     */
    public void removeDataChangeListener(NaviDataChange dataChange) {
        for (int i = 0; i < dataChanges.size(); i++) {
            if (dataChanges.get(i).equals(dataChange)) {
                dataChanges.remove(i);
            }
        }
    }

    @Override
    public void onNaviDataChange(NaviData naviData) {
        if (mNaviController.getMapOperationType() != 1 || !NaviManager.getNaviManager().getNaviController().isRouteExist()) {
            this.curNaviData = naviData;
            for (NaviDataChange naviDataChange : dataChanges) {
                naviDataChange.onNaviDataChange(naviData);
            }
        }
    }

    public interface NaviDataChange {
        void onNaviDataChange(NaviData naviData);
    }

    private int curDataindex = 0;

    @Override
    public void onNaviProcessEvent(int eventType, ProcessEvent processEvent) {
        switch (eventType) {
            case 0:// 导航结束
                mHandler.sendEmptyMessage(MSG_NAVI_END);
                break;
            case 1:
            case 10:// 取消或失败
                mHandler.sendEmptyMessage(MSG_SEARCH_FAIELD);
                mHandler.sendEmptyMessage(MSG_DIALOG_DISMISS);
                break;
            case 3:// 开始算路
                // Event 3: a progress dialog is shown unless one is already showing. Its key
                // listener returns true for every key, and Back also cancels routing. The start
                // time is then stored under IF_SHOW_CONTINUE_TIME.
                isWaitingForRoute = true;
                if ((null == mProgressDialog)
                        || (!mProgressDialog.isShowing())) {
                    mProgressDialog = DialogUtil.dialogProgress(
                            context,
                            context.getString(R.string.navi_route_compute));
                    mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                        public boolean onKey(DialogInterface dialog,
                                             int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                mNaviController.cancelRouting();
                            }
                            return true;
                        }

                    });
                }
                SharedPreferences.Editor editor = PreferenceManager
                        .getDefaultSharedPreferences(context).edit();
                editor.putLong(Configs.IF_SHOW_CONTINUE_TIME,
                        System.currentTimeMillis());
                editor.commit();
                break;
            case 4:// 算路成功
                isWaitingForRoute = true;
                mHandler.sendEmptyMessage(MSG_ROUTING);
                editor = PreferenceManager
                        .getDefaultSharedPreferences(context).edit();
                editor.putLong(
                        Configs.IF_SHOW_CONTINUE_TIME,
                        System.currentTimeMillis());
                editor.commit();

                break;
            // Event 5: the data counter is reset, the route UI is rebuilt through mHandler, the
            // dialog is closed and view event 8 is sent.
            case 5:// 启动实际导航
                curDataindex = 0;
                mHandler.sendEmptyMessage(MSG_INIT_ROUTEUI);
                mHandler.sendEmptyMessage(MSG_DIALOG_DISMISS);
                getNaviManager().sendNaviViewEvents(8);
                break;
            case 6:// 路线展示成功
                // Event 6 rebuilds route info directly, without going through mHandler.
                initRouteInfo();
                mHandler.sendEmptyMessage(MSG_DIALOG_DISMISS);
                getNaviManager().sendNaviViewEvents(8);
                break;
            // Event 12: GPS view event 39 is sent only during real navigation on an existing
            // route, while gpsLocationed is set in every case.
            case 12: // GPS 信号连接
                if (mNaviController.isRouteExist()) {//路线存在
                    if (mNaviController.isRealNaving()) {//正在导航
                        mHandler.sendEmptyMessage(MST_CONNGPS);
                    }
                }
                gpsLocationed = true;
                break;
            case 13:// GPS 信号消失
                gpsLocationed = false;
                mHandler.sendEmptyMessage(MST_LOSEGPS);
                break;
            // Event 15 rebuilds the route UI and turns the map's navigation mode off.
            case 15: // 停止导航
                curDataindex = 0;
                mHandler.sendEmptyMessage(MSG_INIT_ROUTEUI);
                enableNaviMode(false);
                break;
            case 16:// 数据错误
                // Event 16: code 15 shows the deleted-data toast, code 7 falls through to the
                // route-failure case below, and other codes are ignored.
                if (processEvent.getErrorCode() == 15) {
                    mHandler.sendEmptyMessage(MST_NODATA_ERROR);
                    break;
                }
                if (processEvent.getErrorCode() != 7) {
                    break;
                }
                // 错误码7按算路失败处理
            case 2:// 算路失败
                mHandler.sendEmptyMessage(MSG_DIALOG_DISMISS);
                Message msg = Message.obtain();
                msg.what = MSG_SEARCH_FAIELD;
                // 1 或 3 或5 起终点距离太近
                if (1 == processEvent.getErrorCode()
                        || 3 == processEvent.getErrorCode()
                        || 5 == processEvent.getErrorCode()) {
                    msg.obj = true;
                }

                mHandler.sendMessage(msg);
                break;
            default:
                break;
        }
    }

    /**
     * Listeners are only added here; there is no removal in this class.
     */
    public void setMapAttrsListener(OnMapAttrsChangeListener listener) {
        simpleListeners.add(listener);
    }

    @Override
    public void onRotationChanged(float rotateValue) {
        for (OnMapAttrsChangeListener simpleListener : simpleListeners) {
            simpleListener.onRotationChanged(rotateValue);
        }
    }

    @Override
    public void onElevationChanged(float rotateValue) {
        for (OnMapAttrsChangeListener simpleListener : simpleListeners) {
            simpleListener.onElevationChanged(rotateValue);
        }
    }

    @Override
    public void onZoomChanged(float zoom, PointF scale) {
    }

    /**
     * Only the first move after a touch-down counts. If the map centre no longer equals my
     * position, the cursor is marked as not centred and view event 36 is sent with the my-location
     * icon. bOnTouch is then cleared, so moves that are not started by touch change nothing.
     */
    @Override
    public void onMoveChanged() {
        myPos = ((NaviApplication) context.getApplicationContext())
                .getMyPosPoi();
        myPosGeo=new Point(myPos
                .getLon(), myPos
                .getLat());
        // 触摸拖动后地图中心离开当前位置
        if (bOnTouch && !equalPoint(getNaviManager().getNaviMapView().getController().getMapCenter(), myPosGeo)) {
            mapLocked = false;
            getNaviManager().sendNaviViewEvents(
                    36,
                    R.drawable.mylocation_my);
        }
        bOnTouch=false;
    }

    @Override
    public void onChangeStart() {

    }

    @Override
    public void onChangeStop() {

    }

    /**
     * If a route exists but curNaviData is still null, it is rebuilt first. On lock during
     * guidance (operation type 0 with a route), view event 29 sends the display mode again. Event
     * 28 always carries the new lock state.
     */
    @Override
    public void onMapLockState(boolean lock) {
        if (mNaviController.isRouteExist()&&curNaviData==null){
            initRouteInfo();
        }
        if (lock) {
            if (mNaviController.isRouteExist() && mNaviController.getMapOperationType() == 0) {
                sendNaviViewEvents(
                        29,
                        ((NaviApplication) context.getApplicationContext()).getDisplayMode(context)
                );
            }
        }
        sendNaviViewEvents(28, lock);
    }

    public void setZoomChangedListener(ZoomChanged zoomChanged) {
        zoomChangedListener = zoomChanged;
    }

    @Override
    public void onMapZoomChanged(int level) {
        if (zoomChangedListener != null) {
            zoomChangedListener.onZoomChanged(level);
        }
    }

    public void setScaleChangedListener(ScaleChanged scaleChanged) {
        scaleChangedListener = scaleChanged;
    }

    @Override
    public void onMapScaleChanged(int level) {
        if (scaleChangedListener != null) {
            scaleChangedListener.onScaleChanged(level);
        }
    }

    @Override
    public void onMapSizeChanged(int w, int h) {
    }

    @Override
    public void onMapShowExpandView(boolean active) {
    }

    public void setMapViewEvent(MapViewEvent mapViewEvent) {
        this.mapViewEvent = mapViewEvent;
    }

    /**
     * Set by cursorInCenter and cleared by reSetCursor and by a touch-drag in onMoveChanged.
     */
    private boolean mapLocked = false;

    public boolean isCursorCener() {
        return mapLocked;
    }

    public void cursorInCenter() {
        mapLocked = true;
    }

    public void reSetCursor() {
        mapLocked = false;
    }

    /**
     * Returns true for the same reference, including two nulls, false when only one is null, and
     * otherwise compares x and y; (116, 39) and (116, 40) give false.
     */
    public static boolean equalPoint(Point gp1, Point gp2) {
        if (gp1 != gp2) {
            if (gp1 == null || gp2 == null) {
                return false;
            }
            if (gp1.y != gp2.y || gp1.x != gp2.x) {
                return false;
            }
        }
        return true;
    }

    /**
     * Integer division by 10 for positive values, 0 otherwise: 12345 gives 1234 and -50 gives 0.
     */
    public static int getLatLonDivisor(int value) {
        int latlon = 0;
        int dist = value;
        if (dist > 0) {
            latlon = value / 10;
        }
        return latlon;
    }

    /**
     * Working values for onMoveChanged; bOnTouch is set on touch-down and cleared after the next
     * move.
     */
    POIObject myPos = null;
    Point myPosGeo = null;
    boolean bOnTouch=false;

    /**
     * Passes every touch to mapViewEvent first. On ACTION_DOWN it sends view event 57; during
     * guidance that is not simulated (operation type 0) it also sends 46 with true, and 47 when
     * the map is locked. It returns false so the event is not consumed.
     */
    @Override
    public boolean onMapTouchEvent(MotionEvent event) {
        mapViewEvent.onTouch(mNaviMapView,event);
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                bOnTouch = true;
                getNaviManager().sendNaviViewEvents(57);
                if (mNaviController.getMapOperationType() == 0 && !mNaviController.isSimulating()) {
                    getNaviManager().sendNaviViewEvents(46,
                            true);
                    if (getNaviManager().getNaviController().isLockMap()) {// 锁图
                        getNaviManager().sendNaviViewEvents(47, null);
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Turning cell location on resets the counter, so the next cell fix recenters the map as the
     * first one does.
     */
    public void cellLocationControl(boolean ifOpen) {
        if (ifOpen) {
            cellLocationCounter = 0;
            naviLocation.enableCellLocation();
            cellLocation = true;
        } else {
            naviLocation.disableCellLocation();
            cellLocation = false;
        }
    }

    public boolean ifCellLocationed() {
        return cellLocation;
    }

    /**
     * Stops location and compass, destroys the map view and the engine controller, and empties and
     * nulls the listener lists; the saved route type is written last. Afterwards most methods
     * would dereference null fields, so a new init would need setMapView first.
     */
    public void destory() {
        if (naviLocation != null) {
            naviLocation.disableMyLocation();
            naviLocation.disableCompass();
            naviLocation = null;
        }
        if (mNaviMapView != null) {
            mNaviMapView.onDestroy();
            mNaviMapView = null;
        }
        if (dataChanges != null) {
            dataChanges.clear();
            dataChanges = null;
        }
        if (naviViewEventses != null) {
            naviViewEventses.clear();
            naviViewEventses = null;
        }
        if (mapViewEvent != null) {
            mapViewEvent.destory();
        }
        SearchManager.clean();
        if (mNaviController != null) {
            mNaviController.destroy();
            mNaviController = null;
        }
        // 保存路线偏好
        if (context != null) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("routeType", routeType);
            editor.commit();
        }
    }

    /** 路线详细文字，格式为 "描述@图标@距离" */
    public List<String> getRouteInfoList() {
        this.routeInfoList = new ArrayList<String>();
        MRouteInfo routeInfo = getNaviManager().getNaviController().getRouteInfo();
        if (routeInfo != null) {
            Vector<MRouteInfo.MActionInfo> mActionInfos = routeInfo.getActionInfos();
            if (mActionInfos != null && !mActionInfos.isEmpty()) {
                for (int i = 0; i < mActionInfos.size(); i++) {
                    MRouteInfo.MActionInfo rsi = mActionInfos.get(i);
                    if (rsi.getInfo() != null && !"".equals(rsi.getInfo())) {
                        this.routeInfoList.add(rsi.getInfo() + "@"
                                + MNaviElements.imgActions_white[rsi.getAction()] + "@"
                                + rsi.getDis());
                    } else {
                        this.routeInfoList.add(context.getString(R.string.no_address) + "@"
                                + MNaviElements.imgActions_white[rsi.getAction()] + "@"
                                + rsi.getDis());
                    }
                }
            }
        }
        return this.routeInfoList;
    }

    /**
     * One TMC section array per maneuver, in route order, built anew on each call.
     */
    public List<TmcSection[]> getRouteTmcSection() {
        this.routeTmcSection = new ArrayList<TmcSection[]>();
        MRouteInfo routeInfo = getNaviManager().getNaviController().getRouteInfo();
        if (routeInfo != null) {
            Vector<MRouteInfo.MActionInfo> mActionInfos = routeInfo.getActionInfos();
            if (mActionInfos != null && !mActionInfos.isEmpty()) {
                for (int i = 0; i < mActionInfos.size(); i++) {
                    MRouteInfo.MActionInfo rsi = mActionInfos.get(i);
                    this.routeTmcSection.add(rsi.getTmcSection());
                }
            }
        }
        return this.routeTmcSection;
    }

    /**
     * mExpandViewInfo is cleared on the stored object itself, so curNaviData keeps it null for
     * later readers too.
     */
    public NaviData getNaviData() {
        if (curNaviData != null) {
            curNaviData.mExpandViewInfo = null;
        }
        return curNaviData;
    }

    /** 根据当前路线初始化导航数据及起终点、途经点标注 */
    public void initRouteInfo() {
        clearLineView();
        MRouteInfo mRouteInfo = mNaviController.getRouteInfo();
        if (mRouteInfo != null) {
            NaviData naviData = new NaviData();
            naviData.mRemainTime = mRouteInfo.getTime();
            naviData.mTotalDistance = (int) mRouteInfo.getDis();
            naviData.mDistanceToEnd = naviData.mTotalDistance;
            naviData.mTurnImgIndex = 0;
            Vector<MRouteInfo.RouteSegInfo> segs = mRouteInfo.getSegInfos();
            // Road names are taken from the first segment only when there are at least two
            // segments. Otherwise the current road is the first POI's name when the request had
            // more than one POI, else the current-position text, and the next road depends on
            // whether GPS has a fix.
            if (segs != null && segs.size() > 1) {
                MRouteInfo.RouteSegInfo seg = segs.get(0);
                naviData.mNextRoadName = seg.getNextRoadName();
                if (seg.getCurRoadName() != null && !"".equals(seg.getCurRoadName().trim())) {
                    naviData.mCurrentRoadName = seg.getCurRoadName();
                } else {
                    naviData.mCurrentRoadName = context.getString(R.string.no_roadname);
                }
            } else {
                if (naviViewPara != null && naviViewPara.getObj() != null
                        && ((POIObject[]) naviViewPara.getObj()).length > 1) {
                    naviData.mCurrentRoadName = ((POIObject[]) naviViewPara.getObj())[0].getName();
                } else {
                    naviData.mCurrentRoadName = "当前位置";
                }
                if (isGpsLocationed()) {
                    naviData.mNextRoadName = "请行驶";
                } else {
                    naviData.mNextRoadName = "GPS定位中...";
                }
            }
            Vector<MRouteInfo.MActionInfo> mActionInfos = mRouteInfo.getActionInfos();
            if (mActionInfos != null && !mActionInfos.isEmpty()) {
                int i;
                for (i = 0; i < mActionInfos.size(); i++) {
                    MRouteInfo.MActionInfo rsi = mActionInfos.get(i);
                    if (rsi != null) {
                        // An empty or no-address first maneuver is renamed to the start-point
                        // label, which also changes the text getRouteInfoList later shows.
                        if (i == 0 && context.getString(R.string.no_address).equals(rsi.getInfo())
                                || i == 0 && "".equals(rsi.getInfo())) {
                            rsi.setInfo(context.getString(R.string.startpoi));
                        }
                        if (i == 0) {
                            // 起点
                            POIObject poiObject = new POIObject();
                            poiObject.setLat(mRouteInfo.getRoutePoisInfo().getStartPoi().getLat());
                            poiObject.setLon(mRouteInfo.getRoutePoisInfo().getStartPoi().getLon());
                            poiObject.setName(context.getString(R.string.startpoi));
                            GLAnnotIconInfo iconInfo = new GLAnnotIconInfo();
                            iconInfo.iconId = 2002;
                            iconInfo.iconPvoit = new PointF(0.4f, 1f);
                            MMarker overlay = new MMarker(poiObject, iconInfo);
                            overlay.setClickable(false);
                            overlStart.clean();
                            overlStart.addOverlay(overlay);
                        } else if (i == mActionInfos.size() - 1) {
                            // 终点
                            POIObject poiObject = new POIObject();
                            poiObject.setLat(mRouteInfo.getRoutePoisInfo().getEndPoi().getLat());
                            poiObject.setLon(mRouteInfo.getRoutePoisInfo().getEndPoi().getLon());
                            poiObject.setName(context.getString(R.string.endpoi));
                            GLAnnotIconInfo iconInfo = new GLAnnotIconInfo();
                            iconInfo.iconId = 2003;
                            iconInfo.iconPvoit = new PointF(0.4f, 1f);
                            MMarker overlay = new MMarker(poiObject, iconInfo);
                            overlay.setClickable(false);
                            overlEnd.clean();
                            overlEnd.addOverlay(overlay);
                        }
                    }
                }
                // 途经点
                Vector<MPoiObject> viaObjects = mRouteInfo.getRoutePoisInfo().getViaPois();
                if (viaObjects != null) {
                    if (overlVia1 != null) {
                        overlVia1.clean();
                    }
                    if (overlVia3 != null) {
                        overlVia2.clean();
                    }
                    if (overlVia3 != null) {
                        overlVia3.clean();
                    }
                    // Via points 0, 1 and 2 go to the three via layers; any further via points get
                    // no marker.
                    for (i = 0; i < viaObjects.size(); i++) {
                        MPoiObject mPoiObject = viaObjects.get(i);
                        switch (i) {
                            case 0: {
                                POIObject poiObject = new POIObject();
                                poiObject.setLat(mPoiObject.getLat());
                                poiObject.setLon(mPoiObject.getLon());
                                poiObject.setName(context.getString(R.string.viapoi));
                                GLAnnotIconInfo iconInfo = new GLAnnotIconInfo();
                                iconInfo.iconId = 4011;
                                iconInfo.iconPvoit = new PointF(0.4f, 1f);
                                MMarker overlay = new MMarker(poiObject, iconInfo);
                                overlay.setClickable(false);
                                overlVia1.clean();
                                overlVia1.addOverlay(overlay);
                                break;
                            }
                            case 1: {
                                POIObject poiObject = new POIObject();
                                poiObject.setLat(mPoiObject.getLat());
                                poiObject.setLon(mPoiObject.getLon());
                                poiObject.setName(context.getString(R.string.viapoi));
                                GLAnnotIconInfo iconInfo = new GLAnnotIconInfo();
                                iconInfo.iconId = 4011;
                                iconInfo.iconPvoit = new PointF(0.4f, 1f);
                                MMarker overlay = new MMarker(poiObject, iconInfo);
                                overlay.setClickable(false);
                                overlVia2.clean();
                                overlVia2.addOverlay(overlay);
                                break;
                            }
                            case 2: {
                                POIObject poiObject = new POIObject();
                                poiObject.setLat(mPoiObject.getLat());
                                poiObject.setLon(mPoiObject.getLon());
                                poiObject.setName(context.getString(R.string.viapoi));
                                GLAnnotIconInfo iconInfo = new GLAnnotIconInfo();
                                iconInfo.iconId = 4011;
                                iconInfo.iconPvoit = new PointF(0.4f, 1f);
                                MMarker overlay = new MMarker(poiObject, iconInfo);
                                overlay.setClickable(false);
                                overlVia3.clean();
                                overlVia3.addOverlay(overlay);
                                break;
                            }
                            default:
                                break;
                        }
                    }
                }
            }
            // Marks that route data has been built once; events 5 and 15 reset the counter to 0.
            if (curDataindex == 0) {
                curDataindex++;
            }
            curNaviData = naviData;
        }
    }

    public NaviController getNaviController() {
        return mNaviController;
    }

    public NaviMapView getNaviMapView() {
        return mNaviMapView;
    }

    public void addNaviViewControllers(NaviViewEvents object) {
        naviViewEventses.add(object);
    }

    public void removeNaviViewControllers(NaviViewEvents object) {
        if (naviViewEventses.contains(object)) {
            naviViewEventses.remove(object);
        }
    }

    /** 处理部分事件后分发给所有导航视图监听者 */
    public synchronized void sendNaviViewEvents(int eventType, Object obj) {
        switch (eventType) {
            case 4:
                mNaviController.doLockMap(true);
                if (!mNaviController.isRouteExist()) {
                    return;
                }
                break;
            case 7:
                MapNaviAnalysis.onResume(context, "com.ellaza.yijia.android.mapbarmap.NaviSimulatActivity");
                break;
            case 20:
                if (obj instanceof NaviViewType) {
                    if (obj == NaviViewType.ar) {
                        MapNaviAnalysis.onResume(context, "com.ellaza.yijia.android.mapbarmap.VirtualActivity");
                    } else {
                        MapNaviAnalysis.onPause(context, "com.ellaza.yijia.android.mapbarmap.VirtualActivity");
                    }
                }
                break;
            case 35:
                naviManager.cleanOverlay();
                bubbleOverlay.clean();
                break;
            default:
                break;
        }
        for (NaviViewEvents coll : naviViewEventses) {
            coll.onNaviViewChangeEvent(eventType, obj);
        }
    }

    public void sendNaviViewEvents(int eventType) {
        sendNaviViewEvents(eventType, null);
    }

    /**
     * Looks up the address of the application's centre POI offline; the result reaches onResult,
     * which init registered for this searcher.
     */
    public void getCenterPoiGenCodeing() {
        POIObject poi = ((NaviApplication) context.getApplicationContext())
                .getCenterPoi();
        if (poi != null) {
            if (inverseGeocodeSearcher != null) {
                boolean key = SearchManager.OFFLINE;
                SearchManager.OFFLINE = true;
                Point point = new Point(poi.getLon()
                        , poi.getLat());
                inverseGeocodeSearcher.getInverseGeocoding(point, true);
                SearchManager.OFFLINE = key;
            }
        }
    }

    /**
     * Copies the lookup result into the application's centre POI. The name is replaced only when
     * the result name is not blank. The address becomes area plus road name, and the city,
     * coordinates and direction come from the result. View event 30 then carries the area, or the
     * city when the area is empty, or "".
     */
    public void onResult(Object result, int errCode, int arg2) {
        final POIObject poi = ((NaviApplication) context.getApplicationContext())
                .getCenterPoi();
        if (result != null) {
            InverseGeocodeObject inverseDetail = (InverseGeocodeObject) result;
            if (inverseDetail != null) {
                // 位置标注：
                if (!StringUtil.isNull(StringUtil.trim(inverseDetail
                        .getPoiName()))) {
                    poi.setName(inverseDetail
                            .getPoiName());
                }
                String poiadd = inverseDetail.getArea();
                if (!StringUtil.isNull(inverseDetail.getRoadName())) {
                    poiadd += inverseDetail.getRoadName();
                }
                poi.setAddress(poiadd);
                poi.setCity(inverseDetail.getCity());
                poi.setLat(inverseDetail.getLat());
                poi.setLon(inverseDetail.getLon());
                ((NaviApplication) context.getApplicationContext()).setCenterPoi(poi);
                poi.setDirection(inverseDetail.getPoiDirection());

                String area = "";
                if (!StringUtil.isNull(inverseDetail.getArea())) {
                    area = inverseDetail.getArea();
                } else {
                    if (!StringUtil.isNull(inverseDetail.getCity())) {
                        area = inverseDetail.getCity();
                    }
                }
                if (StringUtil.isNull(area)) {
                    area = "";
                }
                sendNaviViewEvents(30,
                        area);
            }
        }
    }


    /**
     * 显示离线线路结果
     *
     * @param consult 线路结果
     */
    public void showLineView(RouteObject consult, int busIndex) {
        ((NaviApplication) context.getApplicationContext())
                .setTrackMode(false);
        clearBubbleWithOverlay(true);
        mNaviController.removeRouteInfo();
        lineController.setRouteObject(consult);
        lineController.showLineUI(busIndex);

    }

    public int getLineSize() {
        return lineController.getLineSize();
    }

    public boolean setRoutePosition(int position) {
        return lineController.setRoutePosition(position);
    }

    public boolean dealRoutePosition(int position) {
        return lineController.dealRoutePosition(position);
    }

    public boolean showRouteAtIndex(int routePosition) {
        ((NaviApplication) context.getApplicationContext())
                .setTrackMode(false);
        return lineController.showRouteAtIndex(routePosition);
    }

    /**
     * Starts point-picking mode and keeps vp so that the handler of the chosen point can read it
     * through getGetPointVp.
     */
    public void getMapPoint(ViewPara vp) {
        clearBubbleWithOverlay(true);
        setGetPoint(true);
        this.getPointVp = vp;
    }

    public void clearLineView() {
        lineController.clearLineView();
        clearBubbleWithOverlay(true);
    }

    /**
     * Fits the whole transit route on screen. It takes a bounding box of the segment action points
     * (with (0, 0) meaning empty), gets a level from the screen size, and sets two levels below it
     * at the box centre. It also switches to navigation type 0 in browse mode and hides the
     * bubble.
     */
    public void showFullBusWalk() {
        mNaviController.setNaviType(0);
        mNaviController.setMapOperationType(1);// 设置地图控制状态
        RouteObject mRouteInfo = lineController.getRouteObject();
        if (mRouteInfo != null) {
            int maxlat = 0;
            int maxlon = 0;
            int minlat = 0;
            int minlon = 0;
            for (int i = 0; i < mRouteInfo.getSegInfos().size(); i++) {
                RouteObject.SegInfo segInfo = mRouteInfo.getSegInfos()
                        .get(i);
                if (((segInfo) != null) && (segInfo.getActPoint() != null)) {
                    if ((minlat == 0 && minlon == 0)) {
                        minlat = segInfo.getActPoint().y;
                        maxlat = minlat;
                        minlon = segInfo.getActPoint().x;
                        maxlon = minlon;
                    } else {
                        if (maxlat < segInfo.getActPoint().y) {
                            maxlat = segInfo.getActPoint().y;
                        }
                        if (maxlon < segInfo.getActPoint().x) {
                            maxlon = segInfo.getActPoint().x;
                        }
                        if (minlat > segInfo.getActPoint().y) {
                            minlat = segInfo.getActPoint().y;
                        }
                        if (minlon > segInfo.getActPoint().x) {
                            minlon = segInfo.getActPoint().x;
                        }
                    }
                }
            }
            int w = ((NaviApplication) context.getApplicationContext())
                    .getScreenWidth();
            int h = ((NaviApplication) context.getApplicationContext())
                    .getScreenHeight();
            int zoom;
            zoom = MapToolsUtil.getLevel(w, h, minlat / 100000.0,
                    minlon / 100000.0, maxlat / 100000.0, maxlon / 100000.0);
            int[] centerPoint = MapToolsUtil.getCenter(minlat, minlon,
                    maxlat, maxlon);

            mMapViewController.setZoomAndCenter(zoom - 2, new Point(centerPoint[0],
                    centerPoint[1]));
            mapBubble.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the bubble view and clears the bubble marker layer.
     */
    public void clearBubbleWithOverlay(boolean clearOverlay) {
        if (mapBubble != null) {
            mapBubble.setVisibility(View.GONE);
        }
        if (bubbleOverlay != null) {
            bubbleOverlay.clean();
        }

    }

    public boolean isGetPoint() {
        return getPoint;
    }

    /**
     * Views get event 15 with the inverse flag, and the car icon cannot be tapped while picking;
     * naviLocation must still exist, so this cannot be called after destory.
     */
    public void setGetPoint(boolean getPoint) {
        this.getPoint = getPoint;
        sendNaviViewEvents(15, !getPoint);
        naviLocation.setCarIconClickable(!getPoint);
    }

    public View getMapBubble() {
        return mapBubble;
    }

    public void setGetPointPoiObject(POIObject getPointPoiObject) {
        this.getPointPoiObject = getPointPoiObject;
    }

    public MapViewEvent getMapViewEvent() {
        return mapViewEvent;
    }

    public ViewPara getGetPointVp() {
        return getPointVp;
    }

    /**
     * Does nothing once destory has cleared the map view or the location helper.
     */
    public void enableLoc() {
        if (mNaviMapView != null) {
            if (naviLocation != null) {
                naviLocation.enableLoc();
            }
        }
    }

    public void disEnableLoc() {
        if (mNaviMapView != null) {
            if (naviLocation != null) {
                naviLocation.disEnableLoc();
            }
        }
    }

    private TextView mTipTextView;

    private RelativeLayout.LayoutParams mTipLayoutParams;

    private TelephonyManager mTelephonyManager;
    // 来电时关闭导航语音，挂断后恢复
    private PhoneStateListener mPhoneListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            try {
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        mNaviController.enableSound(lastSpeakMode);
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        if (getNaviManager().getNaviController().isEnableSound()) {
                            mNaviController.enableSound(false);
                        }
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        lastSpeakMode = getNaviManager().getNaviController().isEnableSound();
                        if (getNaviManager().getNaviController().isEnableSound()) {
                            mNaviController.enableSound(false);
                        }
                        break;
                    default:
                        break;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * The sound state saved when a call starts ringing, restored when the line goes idle.
     */
    private boolean lastSpeakMode = true, speakMode = true;

    public TextView getTipTextView() {
        return mTipTextView;
    }

    public RelativeLayout.LayoutParams getTipLayoutParams() {
        return mTipLayoutParams;
    }

    /**
     * Builds the hidden single-line tip label inside a RelativeLayout added to the map view's
     * parent, aligned to the bottom. It must run before showButtonTip, which uses both
     * mTipTextView and mTipLayoutParams.
     */
    public void initButtonTip() {
        RelativeLayout.LayoutParams tv = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mTipTextView = new TextView(context);
        mTipTextView.setBackgroundResource(R.drawable.bg_tip);
        mTipTextView.setTextColor(0xFFFFFFFF);
        mTipTextView.setTextSize(10);
        mTipTextView.setSingleLine(false);
        mTipTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        mTipTextView.setVisibility(View.GONE);
        mTipTextView.setSingleLine();

        RelativeLayout mark_ll = new RelativeLayout(context);


        mTipLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mTipLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mark_ll.addView(mTipTextView, tv);

        ((ViewGroup) mNaviMapView.getParent())
                .addView(mark_ll, mTipLayoutParams);
    }

    /**
     * 显示气泡
     *
     * @param view 气泡定位所参照的按钮
     * @param text 气泡中显示的文本
     */
    public void showButtonTip(View view, String text) {
        SharedPreferences mPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        boolean ifShowed = mPreferences.getBoolean(text + view.getId(), false);
        if (!ifShowed) {
            mTipTextView.setMaxEms(12);
            mTipTextView.setText(text);
            RelativeLayout.LayoutParams layoutParams = getNaviManager()
                    .getTipLayoutParams();
            // Default left margin: the button's right edge plus 10 dp.
            layoutParams.leftMargin = view.getLeft()
                    + view.getWidth()
                    + Utility.dipTopx(context, 10);

            // The same layout params object is reused each time, so the top rule left by an
            // earlier compass tip is removed before the margins are set.
            mTipLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mTipLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);

            if (view.getId() == R.id.imbtn_compass) {
                if (mNaviController.isRouteExist()) {
                    layoutParams.bottomMargin = ((NaviApplication) context
                            .getApplicationContext()).getScreenHeight()
                            - view.getHeight() * 4;
                } else {
                    mTipLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    layoutParams.topMargin = Utility.dipTopx(context, 60);
                    layoutParams.leftMargin = Utility.dipTopx(context, 50);
                }
            } else if (view.getId() == R.id.imbtn_zoomup) {
                layoutParams.leftMargin = ((NaviApplication) context
                        .getApplicationContext()).getScreenWidth()
                        - view.getWidth() * 3;
                layoutParams.bottomMargin = ((View) view.getParent()).getTop()
                        + view.getHeight() * 5;
            } else if (view.getId() == R.id.ll_view) {
                layoutParams.bottomMargin = 130;
                layoutParams.leftMargin = 55;
            } else if (view.getId() == R.id.imbtn_mycar
                    && "点击后锁车".equals(text)) {
                layoutParams.bottomMargin = view.getHeight() * 2;
                layoutParams.leftMargin = 65;
            } else {
                layoutParams.bottomMargin = Utility.dipTopx(context, 60);
            }

            showButtonTip(true);
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putBoolean(text + view.getId(), true);
            editor.commit();
        }
    }

    /**
     * Pending hide messages are removed first, so a new tip always gets the full three seconds
     * before tipHandler hides it.
     */
    private void showButtonTip(boolean showTip) {
        if (mHandler != null) {
            tipHandler.removeMessages(0);
            if (showTip) {
                mTipTextView.setVisibility(View.VISIBLE);
                tipHandler.sendEmptyMessageDelayed(0, 3000);
            } else {
                mTipTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only adds when showing the user's places is turned on; the marker comes from
     * poiObject2MMarker.
     */
    public void addPoi(POIObject p) {
        if (NaviApplication.getInstance().isShowMyPoi()) {
            MMarker pMarker = poiObject2MMarker(p);
            myPoiList.addOverlay(pMarker);
        }
    }

    /**
     * Picks the icon by category. Category 1 uses 21001 and category 4 uses 21002. Category 3
     * chooses between two icons for the home and company custom names and a third for other names.
     * Every other category returns null.
     */
    private MMarker poiObject2MMarker(POIObject p) {
        MMarker pMarker = null;

        switch (p.getCategory()) {
            case 1:
                GLAnnotIconInfo mIconInfo = new GLAnnotIconInfo();
                mIconInfo.iconId = 21001;
                mIconInfo.iconPvoit = new PointF(0.5f, 0.5f);
                pMarker = new MMarker(p,
                        mIconInfo);
                pMarker.setMMarkerIDLeft(2102);
                pMarker.setMMarkerIDRight(2101);
                break;
            case 3:
                mIconInfo = new GLAnnotIconInfo();
                if ("家".equals(p.getCustomName())) {
                    mIconInfo.iconId = 21003;
                } else if ("公司".equals(p.getCustomName())) {
                    mIconInfo.iconId = 21004;
                } else {
                    mIconInfo.iconId = 21005;
                }
                mIconInfo.iconPvoit = new PointF(0.5f, 0.5f);
                pMarker = new MMarker(p,
                        mIconInfo);
                pMarker.setMMarkerIDLeft(2102);
                pMarker.setMMarkerIDRight(2101);
                break;
            case 4:
                mIconInfo = new GLAnnotIconInfo();
                mIconInfo.iconId = 21002;
                mIconInfo.iconPvoit = new PointF(0.5f, 0.5f);
                pMarker = new MMarker(p,
                        mIconInfo);
                pMarker.setMMarkerIDLeft(2102);
                pMarker.setMMarkerIDRight(2101);
                break;
            default:
                break;
        }
        return pMarker;
    }

    public void removePoi(POIObject.Key k) {
        myPoiList.removeOverlay(k);
    }

    public void removeAllPoiByCategory(int category) {
        myPoiList.removeAllOverlayByCategory(category);
    }

    /**
     * When enabled, adds markers for categories 1 and 4 (history, per the existing note) and for
     * the frequent addresses, all in one batch.
     */
    public void showMyPoiList() {
        if (NaviApplication.getInstance().isShowMyPoi()) {
            ArrayList<MMarker> list = new ArrayList<MMarker>();
            Vector<POIObject> favPois = FavoriteProviderUtil
                    .queryDatasByCategory(context,
                            1);
            if (favPois != null) {
                for (POIObject p : favPois) {
                    list.add(poiObject2MMarker(p));
                }
            }
            /** 查询历史地点 */
            Vector<POIObject> hisPois = FavoriteProviderUtil
                    .queryDatasByCategory(context,
                            4);
            if (hisPois != null) {
                for (POIObject p : hisPois) {
                    list.add(poiObject2MMarker(p));
                }
            }
            Vector<POIObject> poiObjects = FavoriteProviderUtil
                    .queryOfenAddresses(context, false);
            if (poiObjects != null) {
                for (POIObject p : poiObjects) {
                    list.add(poiObject2MMarker(p));
                }
            }
            myPoiList.addOverlays(list);
        }
    }

    public void clearMyPois() {
        if (myPoiList != null) {
            myPoiList.clean();
        }
    }

    /**
     * Clears and reloads the saved-place markers so they match the database.
     */
    public void updateMyPois() {
        clearMyPois();
        showMyPoiList();
    }

    // ---------------------gps tracing---------------------
    private Paint mPaint;

    /**
     * Returns the names in the trace directory, or null when it does not exist; File.list() also
     * returns null when the path is not a listable directory.
     */
    @SuppressWarnings("deprecation")
    public String[] checkTraceFile() {
        File file = new File(SdcardExtendUtil.getSdcardMapbarPath()
                + "strgpsdata/");
        if (file.exists()) {
            return file.list();
        }
        return null;
    }

    private List<PolylineOverlay> mPolylines = new ArrayList<PolylineOverlay>();

    /**
     * Copies the points into an array, adds them to the map as one polyline, and keeps it in
     * mPolylines so that clean() can remove it later; the paint is created the first time if init
     * did not create it.
     */
    @SuppressWarnings("deprecation")
    public void drawgpsTracing(Vector<Point> vGpsData) {
        if (vGpsData != null) {
            if (mPaint == null) {
                mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mPaint.setAntiAlias(true);
                mPaint.setDither(true);
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setARGB(0x96, 10, 10, 10);
                mPaint.setStrokeWidth(2);
                mPaint.setColor(Color.parseColor("#1aeae3"));
                Path p = new Path();
                p.addRect(0, 0, 8, 8, Path.Direction.CCW);
                PathEffect effects = new PathDashPathEffect(p, 12, 0,
                        PathDashPathEffect.Style.ROTATE);
                mPaint.setPathEffect(effects);
            }
            Point[] pts = new Point[vGpsData.size()];
            for (int i = 0; i < vGpsData.size(); i++) {
                pts[i] = vGpsData.get(i);
            }
            PolylineOverlay polyline = new PolylineOverlay(pts, false);
            mPolylines.add(polyline);
            mapController.addOverlay(polyline);
        }
    }

    /**
     * Reads a comma-separated trace file: field 0 is latitude and field 1 longitude in degrees,
     * scaled by 100000 and truncated. A line is kept when field 5 is above 0 and field 9 is below
     * 100. Lines with two or fewer fields are skipped. The collected points are drawn when there
     * is at least one.
     */
    final void readGpsTrace(String trace) {
        Vector<Point> vGpsData = new Vector<Point>();
        BufferedReader br;
        try {
            br = new BufferedReader(new FileReader(new File(
                    SdcardExtendUtil.getSdcardMapbarPath()
                            + "strgpsdata" + "/" + trace)));
            for (String strLine = br.readLine(); strLine != null; strLine = br
                    .readLine()) {
                String[] arrs = strLine.split(",");
                if (arrs.length > 2) {
                    int lat = (int) ((Double.parseDouble(arrs[0]) * 100000));
                    int lon = (int) ((Double.parseDouble(arrs[1]) * 100000));
                    // A line with three to nine fields throws here; the exception is caught below,
                    // which stops reading but still draws the points gathered so far.
                    if (Double.parseDouble(arrs[5]) > 0
                            && Double.parseDouble(arrs[9]) < 100) {
                        // Stored as x = longitude, y = latitude, so "39.9,116.4,..." gives
                        // Point(11640000, 3990000).
                        Point point = new Point(lon,
                                lat);
                        vGpsData.addElement(point);
                    }
                }
            }
            br.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != vGpsData && vGpsData.size() > 0) {
            drawgpsTracing(vGpsData);
        }

    }

    /**
     * Removes every trace polyline drawn so far from the map.
     */
    public void clean() {
        if (mPolylines != null && mPolylines.size() > 0) {
            for (int i = 0; i < mPolylines.size(); i++) {
                mapController.removeOverlay(mPolylines
                        .get(i));
            }
        }
    }

    // ------------------------gpsend--------------------------------------------------

    private TracingHandler mTracingHandler;

    /**
     * Acts only when the requested state differs from the current one. Turning it on raises the
     * text size factor to 1.2 and limits the visible POI types to the given set; turning it off
     * shows all types again with -1.
     */
    public void enableNaviMode(boolean enable) {
        if (mapController.isNaviMode() != enable) {
            mapController.enableNaviMode(enable);
            if (enable) {
                mapController.setTextSizeFactor(1.2f, 1);
                mapController.setVisiblePoiTypes(
                        1022607,
                        1);
            } else {
                mapController.setVisiblePoiTypes(-1, 0);
            }
        }
    }

}

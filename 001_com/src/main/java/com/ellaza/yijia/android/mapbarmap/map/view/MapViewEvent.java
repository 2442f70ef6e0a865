/*
 * Runs the main map screen's event logic. It wires the map's bars together, turns touches and long
 * presses into map unlocking and location bubbles, routes the back key and options menu, drives
 * the camera preview and one-key navigation. registerListener must run before almost everything
 * else, since most methods dereference the bars and parentView it fills in. A long press starts a
 * reverse-geocode search whose answer comes back through onResult, hops onto mHandler and ends in
 * prepareBubble and showTip, which share lastPoi and the lat/lon fields. The status field records
 * whether this screen intercepts events. Refresh calls set it, storeUIData saves it, and every
 * sendActionAndPushHistory clears it.
 */
package com.ellaza.yijia.android.mapbarmap.map.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.PointF;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.MPoiObject;
import com.ellaza.android.navi.NaviMapView;
import com.ellaza.android.naviengine.MRouteInfo;
import com.ellaza.android.naviengine.MRoutePoisInfo;
import com.ellaza.android.search.SearchManager;
import com.ellaza.android.search.SearcherListener;
import com.ellaza.android.search.geocode.InverseGeocodeObject;
import com.ellaza.android.search.poi.POISearcher;
import com.ellaza.android.search.poi.POISearcherImpl;
import com.ellaza.android.search.route.RouteObject;
import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.BackType;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.Configs;
import com.ellaza.yijia.android.mapbarmap.MapViewActivity;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.OutCallActivity;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.ad.action.AdAction;
import com.ellaza.yijia.android.mapbarmap.ad.view.MapAdView;
import com.ellaza.yijia.android.mapbarmap.datastore.action.DataStoreAction;
import com.ellaza.yijia.android.mapbarmap.datastore.util.UpdateCompatibleDataUtil;
import com.ellaza.yijia.android.mapbarmap.log.Log;
import com.ellaza.yijia.android.mapbarmap.map.ConfirmExit;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.map.action.MapAction;
import com.ellaza.yijia.android.mapbarmap.map.view.hud.MapHudView;
import com.ellaza.yijia.android.mapbarmap.nearby.action.NearbyAction;
import com.ellaza.yijia.android.mapbarmap.option.action.OptionAction;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.route.action.RouteAction;
import com.ellaza.yijia.android.mapbarmap.search.action.SearchAction;
import com.ellaza.yijia.android.mapbarmap.share.ShareAction;
import com.ellaza.yijia.android.mapbarmap.share.model.ShareModel;
import com.ellaza.yijia.android.mapbarmap.util.Config;
import com.ellaza.yijia.android.mapbarmap.util.DialogUtil;
import com.ellaza.yijia.android.mapbarmap.util.FrameHelper;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.yijia.android.mapbarmap.util.NaviTimeAnalysis;
import com.ellaza.yijia.android.mapbarmap.util.PoiTransferUtil;
import com.ellaza.yijia.android.mapbarmap.util.Utility;
import com.ellaza.yijia.android.mapbarmap.util.Utils;
import com.ellaza.yijia.android.mapbarmap.util.widget.BottomBtn;
import com.ellaza.yijia.android.overlay.GLAnnotIconInfo;
import com.ellaza.yijia.android.overlay.MMarker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the map view's touch listener, returning false so the map still receives each touch, and
 * as the listener for its own reverse-geocode searcher.
 */
public class MapViewEvent extends ViewEventAbs implements View.OnTouchListener,
        SearcherListener {
    public static final String TAG = "MapViewEvent";
    /**
     * 拦截事件
     */
    public final static int INTERCEPTION = 25;
    /**
     * 不拦截事件
     */
    public final static int NO_INTERCEPTION = 0;
    /**
     * refreshView type whose obj is a ViewPara carrying the chosen city, handed to the tool bar.
     */
    public static final int CHANGE_CITY_BACK = 888;
    /**
     * Holds the same value, 2001, that doRefreshView compares actionType against to make the
     * bottom menu visible.
     */
    public static final int REFRESH_TYPE_MENU = 2001;

    private MapTopBar topBar;
    private MapLeftBar leftBar;
    private MapToolsBar toolBar;
    private MapTopToolsBar topToolsBar;
    private MapAdView mapAdView;
    private MapZoomBar zoomBar;
    private LinearLayout naviMessageBox;
    private LinearLayout naviHudBox;
    /**
     * Filled in by registerListener; goExit and goToNavi use this field, while the other methods
     * fetch the singleton each time.
     */
    private NaviManager naviManager = null;
    private MapBottomBar bottomBar;
    private MapDisclaimer disclaimerBar;
    /**
     * Set by a loading bubble (isUpdate false) and read by the later detailed bubble, so an update
     * call depends on an earlier loading call having stored it.
     */
    private POIObject lastPoi;
    /**
     * Avoid-jam icons inside the left and right TMC bars; both click through to onClick and are
     * repainted there after each toggle.
     */
    private ImageView iv_invoid_jam_left,iv_invoid_jam_right;

    /**
     * Static, so one progress dialog is shared by every instance; dismiss and cancel reset it to
     * null so the next show builds a fresh one.
     */
    private static ProgressDialog checkProgressDialog;

    private View bubbleLayout;
    /**
     * Created in the constructor with this object as its result listener, so each inverse-geocode
     * answer arrives in onResult.
     */
    private POISearcher inverseGeocodeSearcher;
    private MapTopInfoBar topInfoBar;
    /**
     * Opened in surfaceCreated and released and nulled in surfaceDestroyed; null means no preview
     * is running.
     */
    private Camera camera;
    private SurfaceView cameraView;

    public MapViewEvent(ModType tag, ViewPara viewPara, IActivityProxy proxy) {
        super(tag, viewPara, proxy);

        // The searcher is built with the context passed to the superclass, so the superclass
        // constructor must set context first.
        inverseGeocodeSearcher = new POISearcherImpl(context);
        inverseGeocodeSearcher.setOnResultListener(this);
    }

    /**
     * Fed every touch by onTouch. Scroll and fling unlock the map so it stops following the car. A
     * single tap-up lets the bubble overlay clear, and a confirmed single tap is forwarded only in
     * point-picking mode.
     */
    private GestureDetector mGestureDetector = new GestureDetector(context,
            new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                        float distanceX, float distanceY) {
                    NaviManager.getNaviManager().getNaviController().doLockMap(false);
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    NaviManager.getNaviManager().getBubbleOverlay().canClean();
                    return super.onSingleTapUp(e);
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2,
                                       float velocityX, float velocityY) {
                    NaviManager.getNaviManager().getNaviController().doLockMap(false);
                    return super.onFling(e1, e2, velocityX, velocityY);
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {

                    // The touch position is truncated to whole pixels and converted to a world
                    // point by the map controller before the bubble overlay sees it; outside
                    // picking mode a tap does nothing here.
                    if (NaviManager.getNaviManager().isGetPoint()) {
                        int x = (int) e.getX();
                        int y = (int) e.getY();
                        NaviMapView mapView = NaviManager.getNaviManager()
                                .getNaviMapView();
                        Point point = mapView.getController().screen2World(
                                new PointF(x, y));
                        NaviManager.getNaviManager().getBubbleOverlay()
                                .onTap(point);
                    }
                    return super.onSingleTapConfirmed(e);
                }
            });

    /**
     * In point-picking mode the pressed point goes straight to the bubble overlay; otherwise a
     * reverse-geocode bubble is started, but not during route simulation.
     */
    public void onLongPressDown(Point point) {
        if (NaviManager.getNaviManager().isGetPoint()) {
            NaviManager.getNaviManager().getBubbleOverlay().onTap(point);
        } else {
            if (!NaviManager.getNaviManager().getNaviController()
                    .isSimulating())
                getGeoCoding(point);
        }
    }

    /**
     * When the long press ends the map animates to the pressed world point.
     */
    public void onLongPressUp(Point point) {
        NaviManager.getNaviManager().animateTo(point);
    }

    private void movePointToMapCenter(Point point) {
        NaviManager.getNaviManager().getNaviMapView();
        // Recenters the navigation controller on the given world point without animation.
        NaviManager.getNaviManager().getNaviController().setCenter(point);
    }

    public void setBubbleLayout(View bubbleLayout) {
        this.bubbleLayout = bubbleLayout;
    }

    /**
     * Falls back to INVISIBLE before registerListener has found the disclaimer view.
     */
    public int geDisclaimerVisibility() {
        return disclaimerBar == null ? View.INVISIBLE : disclaimerBar
                .getVisibility();
    }

    /**
     * 声明时判断是否已经隐藏
     *
     * @return true 已经隐藏，false 未隐藏
     */
    private boolean declareIsHide() {
        // Counts both INVISIBLE and GONE as hidden; canPopMenu needs this to be true before any
        // menu is shown.
        return disclaimerBar.getVisibility() == View.VISIBLE ? false : true;
    }

    /**
     * Callbacks for the one listener this event object keeps; setting a new listener replaces the
     * old.
     */
    public static interface OnMapViewEventChangedListener {
        /**
         * 声明View 可见性发生变化
         *
         * @param sender     the sender
         * @param visibility disclaimer view visibility.
         */
        public void onDisclaimerVisibilityChanged(View sender, int visibility);

        /**
         * 捕获返回按钮事件
         *
         * @param sender the sender
         * @return true 已处理，不需要再处理. false 未处理，需要继续处理
         */
        public boolean onKeyback(MapViewEvent sender);
    }

    /**
     * Despite its name this field receives both callbacks, the disclaimer visibility change and
     * the back-key hook consulted in keyBack.
     */
    private OnMapViewEventChangedListener mOnDisclaimerVisibilityChangedListener;

    public void setOnMapViewEventChangedListener(
            OnMapViewEventChangedListener listener) {
        mOnDisclaimerVisibilityChangedListener = listener;
    }

    public OnMapViewEventChangedListener getOnMapViewEventChangedListener() {
        return mOnDisclaimerVisibilityChangedListener;
    }

    @Override
    public void registerListener(View v) {
        parentView = v;
        naviManager = NaviManager.getNaviManager();
        // Gives the data-compatibility helper a reference back to this screen.
        UpdateCompatibleDataUtil.getInstance(context).setViewEvent(this);
        bottomBar = (MapBottomBar) v.findViewById(R.id.bottombar);
        bottomBar.setViewEvent(this);
        leftBar = (MapLeftBar) v.findViewById(R.id.navi_leftbar);
        leftBar.setViewEvent(this);
        bottomBar.setLeftBar(leftBar);
        naviMessageBox = (LinearLayout) v.findViewById(R.id.navi_guide);
        bottomBar.setMessageView(naviMessageBox);//引导view
        topInfoBar = (MapTopInfoBar) v.findViewById(R.id.navi_top_info);
        // A share click wraps the message text in a ShareModel under action type 1024 and pushes
        // it to the share module. That also drops interception; the second string argument is not
        // used.
        topInfoBar.setOnClickShareListener(new MapTopInfoBar.OnClickShareListener() {
            @Override
            public void onClick(String message, String array) {
                ViewPara para = new ViewPara();
                para.setActionType(1024);
                ShareModel model=new ShareModel();
                model.setName(message);
                para.setObj(model);
                sendActionAndPushHistory(para, ShareAction.class);

            }
        });
        /**
         * 跟踪（实时）的时候orderbar里上面的TMC view
         */
        MapTmcProgress tmcLeft = (MapTmcProgress) v.findViewById(R.id.left_tmc);
        // The right TMC bar is shared by the bottom bar and top bar, while the left bar also gets
        // the top info bar for the tracking view.
        MapTmcProgress tmcRight = (MapTmcProgress) v.findViewById(R.id.right_tmc);
        leftBar.setTmcProgress(tmcLeft,tmcRight,topInfoBar);
        iv_invoid_jam_left= (ImageView) tmcLeft.findViewById(R.id.iv_invoid_jam);
        // Both icons carry the same view id, so onClick handles either with one case.
        iv_invoid_jam_left.setOnClickListener(this);
        iv_invoid_jam_right= (ImageView) tmcRight.findViewById(R.id.iv_invoid_jam);
        iv_invoid_jam_right.setOnClickListener(this);
        bottomBar.setTmcProgress(tmcRight);
        /**
         * 跟踪（实时）的时候MapTopBar里上面的TMC view
         */
        topBar = (MapTopBar) v.findViewById(R.id.navi_topbar);
        topBar.setTmcProgress(tmcRight);
        RelativeLayout.LayoutParams tmcLeftRL = (RelativeLayout.LayoutParams) tmcLeft.getLayoutParams();
        // Margins are given in dp and converted to pixels for the current screen, pushing the left
        // bar down past the upper controls and the right bar just below the top bar.
        tmcLeftRL.topMargin = Utility.dipTopx(context, 196);
        tmcLeftRL.bottomMargin = Utility.dipTopx(context, 60);
        RelativeLayout.LayoutParams tmcRightRL = (RelativeLayout.LayoutParams) tmcRight.getLayoutParams();
        tmcRightRL.topMargin = Utility.dipTopx(context, 48);
        topToolsBar = (MapTopToolsBar) v.findViewById(R.id.navi_toptoolsbar);
        topToolsBar.setViewEvent(this);
        mapAdView = (MapAdView) v.findViewById(R.id.map_top_ad);
        mapAdView.setViewEvent(this);
        toolBar = (MapToolsBar) v.findViewById(R.id.navi_toolbar);
        leftBar.setToolBar(toolBar);//more window
        leftBar.setBottomBar(bottomBar);
        toolBar.setLeftBar(leftBar);//more window
        // The tool bar receives the HUD view and the bottom bar's HUD message box so it can show
        // and hide them itself.
        toolBar.setHudView((MapHudView) v.findViewById(R.id.map_hud));//注入HUD实例
        naviHudBox = bottomBar.getLl_navi_hud();
        toolBar.setMessgeView(naviHudBox);
        toolBar.setViewEvent(this);
        topBar.setViewEvent(this);//顶部的view
        MapDataStateView stateView = (MapDataStateView) v.findViewById(R.id.map_data_state_id);
        stateView.setMapViewEvent(this);
        disclaimerBar = (MapDisclaimer) v.findViewById(R.id.map_disclaimer);
        // 外部直接启动到地图上，先不显示免责声明
        if (MapViewActivity.isEntry2 || MapViewActivity.isDirectModule()) {
            disclaimerBar.setVisibility(View.GONE);
        }
        disclaimerBar.setMapViewEvent(this);
        disclaimerBar
                .setOnVisibilityChangedListener(new MapDisclaimer.OnVisibilityChangedListener() {
                    public void onVisibilityChanged(View sender,
                                                    int visibility) {
                        if (getOnMapViewEventChangedListener() != null)
                            getOnMapViewEventChangedListener()
                                    .onDisclaimerVisibilityChanged(sender,
                                            visibility);
                    }
                });
        // Portrait and landscape expand views are registered separately, each with its close
        // button and proxy view.
        topBar.setExpandView(
                (ImageView) v.findViewById(R.id.navi_expand_shu),
                (ImageButton) v.findViewById(R.id.btn_close_expandview_shu),
                v.findViewById(R.id.expand_proxy));
        ImageView imageView = (ImageView) v.findViewById(R.id.expand_area);
        topBar.setLandsExpandView(imageView,
                (ImageButton) v.findViewById(R.id.btn_close_expandview),
                v.findViewById(R.id.landexpand_proxy));
        zoomBar = (MapZoomBar) v.findViewById(R.id.navi_zoombar);
        zoomBar.setBottomBar(bottomBar);//放大，缩小
        // Publishes this instance in a static field so other code can reach the current map
        // screen.
        Configs.mapViewEvent = MapViewEvent.this;
    }

    public void registerCamera(SurfaceView surfaceView) {
        // Needs parentView from registerListener. It inserts the camera surface at index 1 of the
        // map area, so it stacks above the first child. It shows the surface, sends navi view
        // event 20 with the AR view type and, for the first call on this instance, opens the
        // ClearGene activity.
        cameraView = surfaceView;
        // 添加到导航布局里
        RelativeLayout naviVbox = (RelativeLayout) parentView.findViewById(R.id.navi_area);// 导航布局
        RelativeLayout mapVbox = (RelativeLayout) naviVbox.findViewById(R.id.map_area);// 地图布局
        mapVbox.addView(cameraView, 1);
        // 对相机设置监听
        cameraView.getHolder().addCallback(new SufaceListener());
        // Push-buffer surfaces are the type the camera preview writes into on older platform
        // versions.
        cameraView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        leftBar.setCarmeraView(cameraView);
        cameraView.setVisibility(View.VISIBLE);
        NaviManager.getNaviManager().sendNaviViewEvents(20, NaviManager.NaviViewType.ar);
        checkClearFlag();
    }

    /**
     * 监听相机
     */
    private final class SufaceListener implements SurfaceHolder.Callback {

        private SensorManager sensorMgr;
        /**
         * -1 means no orientation yet, so the first sensor reading always rotates the preview.
         */
        private int ori = -1;
        private int priOri = -1;

        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
            // 启动感应器
            startSensor();
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            // Stops and releases the camera and clears the field so the next surfaceCreated opens
            // it again.
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }

        public void surfaceCreated(SurfaceHolder holder) {
            // If Camera.open or setPreviewDisplay throws, the error is printed. The startPreview
            // below then fails into its own catch, so no preview appears.
            if (camera == null) {
                try {
                    camera = Camera.open();
                    // 打开摄像
                    camera.setPreviewDisplay(cameraView.getHolder());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Resetting the previous orientation makes the next sensor reading re-apply the
                // rotation to the newly opened camera.
                priOri = -1; // 活动切换时重置该全局变量
            }
            try {

                camera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Unregisters itself on the first reading, so each startSensor call yields one orientation
         * sample rather than continuous rotation.
         */
        private SensorEventListener lsn = new SensorEventListener() {

            @Override
            public void onSensorChanged(SensorEvent event) {
                // 取消监听器，避免反复旋转
                sensorMgr.unregisterListener(lsn);
                // The X acceleration is truncated toward zero and bucketed. 7.3 becomes 7 and
                // gives ori 0 (0°); -2.8 becomes -2 and gives ori 1 (90°); -5.9 becomes -5, which
                // fails x > -5, and gives ori 2 (180°).
                int x = (int) event.values[SensorManager.DATA_X];
                if (x >= 5) {
                    ori = 0;
                } else if (x > -5 && x < 5) {
                    ori = 1;
                } else {
                    ori = 2;
                }
                // The preview is rotated only when the bucket changes, avoiding a stop/start of
                // the preview on repeated equal readings.
                if (priOri != ori) {
                    changeOrientation(ori * 90);
                    priOri = ori;
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };

        /**
         * 获取最接近分辨率的宽和高
         *
         * @param parameters
         * @param deviceX
         */

        private void getWH(Camera.Parameters parameters, double deviceX) {
            List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
            double minRate = 10;
            int width = 0;
            int height = 0;
            for (Iterator<Camera.Size> iterator = sizes.iterator(); iterator
                    .hasNext(); ) {
                Camera.Size size = iterator.next();
                double systemX = (double) size.height * size.width;
                double tempRate = Math.abs(systemX - deviceX);
                if (tempRate <= minRate) {
                    minRate = tempRate;
                    width = size.width;
                    height = size.height;
                }
            }
        }

        /**
         * 改变摄像显示的角度 ，此方法是针对度为结尾的角度，比如 0,360度等
         *
         * @param degree
         */

        private void changeOrientation(int degree) {
            if (camera != null) {
                try {
                    String name = "portrait";
                    int t = context.getResources().getConfiguration().orientation;
                    // Configuration orientation 2 is Configuration.ORIENTATION_LANDSCAPE, so any
                    // other value, including undefined, is treated as portrait.
                    if (t == 2) {
                        name = "landscape";
                    }
                    camera.stopPreview();
                    camera.getParameters().set("orientation", name);
                    camera.getParameters().setRotation(degree);
                    camera.getParameters().set("rotation", degree); // 通过参数设置旋转角度（2.2以下）
                    // Android 2.2 以上使用
                    if (Build.VERSION.SDK_INT >= 8) {
                        camera.setDisplayOrientation(degree);
                    }
                    camera.startPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        /**
         * 启动传感器
         */
        private void startSensor() {
            // Registers lsn for the accelerometer at game rate; the listener removes itself after
            // one event.
            sensorMgr = (SensorManager) context
                    .getSystemService(Context.SENSOR_SERVICE);
            Sensor sensor = sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorMgr.registerListener(lsn, sensor,
                    SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    public void registerListener(Dialog dialog) {
    }

    /**
     * 刷新指定的View
     *
     * @param type
     * @param obj
     */
    @Override
    public void refreshView(int type, Object obj) {
        if (type == 6) {
            reset();
            status = INTERCEPTION;

        } else if (type == 1) {
            status = NO_INTERCEPTION;
        } else if (type == 2) {
            // 发送动作到DataStore模块
            FuncPara fp = new FuncPara();
            fp.actionType = 4004;
            fp.setFunctionType(FuncPara.FuncType.asynch);
            sendAction(fp, DataStoreAction.class);
        } else if (type == CHANGE_CITY_BACK) {
            ViewPara cityViewPara = (ViewPara) obj;
            toolBar.setCityName(cityViewPara);
        } else if (type == 1021) {
            ViewPara oftenAddressPara = (ViewPara) obj;
            toolBar.setOftenAddress(oftenAddressPara);
        }
    }

    @Override
    public void doRefreshView(ViewPara viewPara) {
        reset();
        if (viewPara.arg1 == 1005) {
            // arg1 1005 clears the recorded modules; otherwise the source's class name is added
            // unless it is the map, route, option or nearby module.
            modTypeList.clear();
        } else if (viewPara != null && viewPara.srcTag != null) {
            if (!viewPara.srcTag.toString().equals(MapAction.class.getName())
                    && !viewPara.srcTag.toString().equals(
                    RouteAction.class.getName())
                    && !viewPara.srcTag.toString().equals(
                    OptionAction.class.getName())
                    && !viewPara.srcTag.toString().equals(
                    NearbyAction.class.getName())) {
                modTypeList.add(viewPara.srcTag.toString());
            }
        }
        // 显示单路线
        if (viewPara.actionType == 1010) {
            NaviManager.getNaviManager().sendNaviViewEvents(1);
            status = INTERCEPTION;
            if (viewPara.arg2 == 3) {
                RouteObject r = (RouteObject) ((Object[]) viewPara.getObj())[0];
                if (r.getDis() >= 10.0) {
                    Toast.makeText(context, R.string.walk_toofar,
                            Toast.LENGTH_SHORT).show();
                }
            }
        } else if (viewPara.actionType == 1008) {
            // 算路中
            NaviManager.getNaviManager().getNaviController().setMapOperationType(0);
            NaviManager.getNaviManager().sendNaviViewEvents(4, true);
        } else if (viewPara.actionType == 2001) {
            // Before registerListener has run there is no bottom bar, so this refresh does
            // nothing.
            if (bottomBar != null) {
                bottomBar.setBottomMenuVisibility(View.VISIBLE);
            }
        } else if (viewPara.actionType == 1073742825) {
            dealMap(viewPara);

        }
        // 显示input
        else if (viewPara.getSrcTag() != null && SearchAction.class.getName().equals(
                viewPara.getSrcTag().toString())) {
            NaviManager.getNaviManager().sendNaviViewEvents(5);
        }
    }

    private void dealMap(ViewPara viewPara) {
        // arg1 1005 repeats the single-route handling of doRefreshView; 1004 shows a POI list.
        // Other arg1 values do nothing.
        if (viewPara.arg1 == 1005) {
            NaviManager.getNaviManager().sendNaviViewEvents(1);
            status = INTERCEPTION;
            if (viewPara.arg2 == 3) {
                RouteObject r = (RouteObject) ((Object[]) viewPara.getObj())[0];
                if (r.getDis() >= 10.0) {
                    Toast.makeText(context, R.string.walk_toofar,
                            Toast.LENGTH_SHORT).show();
                }
            }
        } else if (viewPara.arg1 == 1004) {
            // obj holds the POI list at index 0 and the total count at index 1, with an optional
            // third item. For {list of 10, 57} it sends event 6 with 10 and calls
            // addPoiOverLays(list, 57, true).
            Object[] objs = (Object[]) viewPara.obj;
            List<POIObject> pois = (List<POIObject>) objs[0];
            // The count goes through string concatenation, so an Integer or numeric String both
            // parse; null or non-numeric text throws NumberFormatException.
            int poi_size = Integer.parseInt(objs[1] + "");
            NaviManager.getNaviManager().sendNaviViewEvents(6, pois.size());
            status = INTERCEPTION;
            // A third array element, whatever its value, switches the last addPoiOverLays argument
            // to false.
            if (objs.length == 3) {
                NaviManager.getNaviManager().addPoiOverLays(pois, poi_size, false);
            } else {
                NaviManager.getNaviManager().addPoiOverLays(pois, poi_size, true);
            }

        }
    }

    public void addBubble(NaviMapView naviMapView, View view) {

    }

    @Override
    public Object storeUIData() {
        return new Integer(status);
    }

    @Override
    public void reStoreUIData(Object obj) {
        super.reStoreUIData(obj);
        reset();
        if (obj != null) {
            status = (Integer) obj;
        }
    }

    @Override
    public void ModuleEvent(ActPara actPara) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_invoid_jam:
                // 切换避让拥堵模式
                if(NaviManager.getNaviManager().getNaviController().getTrafficMode()){
                    NaviManager.getNaviManager().getNaviController().enableTrafficMode(false);
                }else{
                    NaviManager.getNaviManager().getNaviController().enableTrafficMode(true);
                }
                // The replan needs a stored route with its POI info; otherwise a "no route
                // information" toast is shown, but the mode has still been flipped.
                MRouteInfo mRouteInfo = NaviManager.getNaviManager().getNaviController().getRouteInfo();
                if(NaviManager.getNaviManager().getNaviController().isRouteExist() && mRouteInfo != null && mRouteInfo.mRoutePoisInfo != null){
                    POIObject[] pois;
                    MRoutePoisInfo mRoutePoisInfo = mRouteInfo.mRoutePoisInfo;
                    if (mRoutePoisInfo != null && mRoutePoisInfo.getViaPois() != null && mRoutePoisInfo.getViaPois().size() > 0) {
                        // Start and end take slots 0 and 1 and via points follow from slot 2. Two
                        // via points give an array of 4: [start, end, via0, via1].
                        pois = new POIObject[mRoutePoisInfo.getViaPois().size() + 2];
                        for(int i = 0; i < mRoutePoisInfo.getViaPois().size(); i++){
                            MPoiObject poiObject = mRoutePoisInfo.getViaPois().get(i);
                            pois[i+2] = PoiTransferUtil.transferToPOI(poiObject);

                        }
                    } else {
                        pois = new POIObject[2];
                    }
                    pois[0] = PoiTransferUtil.transferToPOI(mRoutePoisInfo.getStartPoi());
                    pois[1] = PoiTransferUtil.transferToPOI(mRoutePoisInfo.getEndPoi());
                    ViewPara routePara = new ViewPara();
                    routePara.setActionType(1073742825);
                    routePara.setObj(pois);
                    routePara.arg1 = 1002;
                    routePara.arg2 = 3001;
                    ((NaviApplication) getContext().getApplicationContext()).setTrackMode(false);
                    sendActionAndPushHistory(routePara, MapAction.class);
                }else {
                    Toast.makeText(context,"没有路线信息",Toast.LENGTH_SHORT).show();
                }
                if(NaviManager.getNaviManager().getNaviController().getTrafficMode()){
                    MapNaviAnalysis.onEvent(context, "navi_event", "导航-避让拥堵");
                    iv_invoid_jam_left.setImageResource(R.drawable.no_avoid_jam);
                    iv_invoid_jam_right.setImageResource(R.drawable.no_avoid_jam);
                }else{
                    MapNaviAnalysis.onEvent(context, "navi_event", "导航-取消避让拥堵");
                    iv_invoid_jam_left.setImageResource(R.drawable.avoid_jam);
                    iv_invoid_jam_right.setImageResource(R.drawable.avoid_jam);
                }
                break;
        }
    }

    @Override
    public void sendActionAndPushHistory(ActPara actPara, Class clazz) {
        super.sendActionAndPushHistory(actPara, clazz);
        status = NO_INTERCEPTION;
    }

    @Override
    public void sendActionAndPushHistory(ActPara actPara) {
        super.sendActionAndPushHistory(actPara);
        status = NO_INTERCEPTION;
    }

    // 用来存放modType
    private List<String> modTypeList = new ArrayList<String>();


    @Override
    public boolean keyBack() {
        if (super.keyBack()) {
            return true;
        }

        // bottomBar.keyBack is only asked here when a module is recorded; the later check below
        // asks it again.
        if (modTypeList.size() != 0 && bottomBar.keyBack()) {
            modTypeList.clear();
            return true;
        }
        if (toolBar != null && toolBar.keyback()) {
            return true;
        }
        if (bottomBar != null && bottomBar.naviBack()) {
            return true;
        }
        if (topInfoBar != null
                && topInfoBar.getVisibility() != View.GONE
                && topInfoBar.keyBack()) {
            return true;
        }
        //通知事件
        if (getOnMapViewEventChangedListener() != null) {
            boolean isInterrupt = getOnMapViewEventChangedListener().onKeyback(
                    this);
            if (isInterrupt) {
                return true;
            }
        }

        // This block runs when the bottom bar exists and declines the key; the disclaimer branch
        // runs when it is absent or has handled the key.
        if (bottomBar != null && !bottomBar.keyBack()) {
            // Leaving point-picking mode clears the bubble and its overlay, turns the mode off and
            // goes back in history.
            if (NaviManager.getNaviManager().isGetPoint()) {
                NaviManager.getNaviManager().clearBubbleWithOverlay(false);
                NaviManager.getNaviManager().setGetPoint(false);
                goBack();
            } else {
                if (NaviManager.getNaviManager().getLineSize() > 0) {
                    NaviManager.getNaviManager().cleanEnd();
                    NaviManager.getNaviManager().cleanOverlay();
                    NaviManager.getNaviManager().clearLineView();
                }
                FrameHelper.hideView(parentView);
                // Only when the bottom bar's tempFlag is 0. Simulation stops first (event 17).
                // Otherwise an open tools panel closes, or history goes back. A failed or unknown
                // back gives the tool bar one more try, then asks to end navigation or to leave
                // the app.
                if (bottomBar.tempFlag == 0) {
                    if (NaviManager.getNaviManager().getNaviController().isSimulating()) {
                        NaviManager.getNaviManager().getNaviController().stopSimulation();
                        NaviManager.getNaviManager().sendNaviViewEvents(17);
                    } else {
                        if (toolBar != null && parentView.findViewById(R.id.ll_tools_bar).getVisibility() == View.VISIBLE) {
                            toolBar.clickCallBack();
                        } else {
                            BackType type = goBack();
                            if (type == BackType.fail || type == BackType.unknow) {
                                if (toolBar != null) {
                                    if (toolBar.keyback()) {
                                        return true;
                                    }
                                }
                                if (isNaviStatus()) {
                                    goNaviExit();
                                } else {
                                    goExit();
                                }
                                bottomBar.tempFlag = 0;
                            }
                        }
                    }
                }
            }
        } else if (disclaimerBar != null && disclaimerBar.getVisibility() != View.GONE) {
            // On the disclaimer, view type 1 opens the detailed text; otherwise back exits unless
            // navigation is active.
            if (MapDisclaimer.currentViewType == 1) {
                disclaimerBar.goToDisclaimerDetail();
            } else if (!isNaviStatus()) {
                exit();
            }
        }
        return true;
    }

    /**
     * Per-instance flag; ClearGene is started only on the first registerCamera call of this
     * object.
     */
    private boolean clearFlag = true;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 取消地图跟踪
        ((NaviApplication) context.getApplicationContext()).setTrackMode(false);

        NaviManager.getNaviManager().sendNaviViewEvents(40, false);
        mGestureDetector.onTouchEvent(event);
        // 停用指南针
        MapCompassBar compassBar = (MapCompassBar) topBar
                .findViewById(R.id.map_compass);
        compassBar.unregisterListener();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            NaviManager.getNaviManager().showButtonTip(leftBar.getMyCarView(), "点击回到我的位置");
        }
        return false;
    }

    // 地图上移动Bubble取地理编码信息需要使用的几个变量

    private int lat;
    private int lon;

    /**
     * 显示继续上次导航dialog
     */
    public void showContinueDialog() {
        if (((Activity) context).isFinishing()) {
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        try {
            dialog.show();
        }catch (Exception e){
            Log.e("MAPBAR","无法正常弹出对话框！！");
        }
        // The custom layout is installed after show(), and the dialog cannot be dismissed by back
        // or outside touch, so one of the two buttons must close it.
        dialog.setContentView(R.layout.navi_dialog_continue);
        dialog.setCancelable(false);
        TextView txt = (TextView) dialog.findViewById(R.id.tv_txt1);
        txt.setText(String.format(context.getResources().getString(
                R.string.dialog_msg_navi_continue), NaviManager
                .getNaviManager().getNaviController().getSaveRouteEndName()));
        dialog.findViewById(R.id.route_dialog_confirm).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ((NaviApplication) context.getApplicationContext()).setTrackMode(false);
                        NaviManager.getNaviManager().getNaviController()
                                .setCarImage(true);
                        NaviManager.getNaviManager().disEnableLoc();
                        NaviManager.getNaviManager().getNaviController()
                                .initRoute();
                        NaviManager.getNaviManager().mustToNavi();
                        MapNaviAnalysis.onEvent(context, "navi_event", "继续上次导航");
                        MapNaviAnalysis.onResume(context, "com.ellaza.yijia.android.mapbarmap.MapNaviFirstActivity");
                        dialog.cancel();
                    }
                }
        );
        dialog.findViewById(R.id.route_dialog_cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Declining deletes the saved route and re-applies the stored
                        // no-route-play setting, which defaults to true when never saved.
                        NaviManager.getNaviManager().getNaviController()
                                .removeRouteInfo();
                        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
                        boolean routeSetting = sharedPrefs.getBoolean("ENABLENOROUTEPLAYSTATE", true);
                        NaviManager.getNaviManager().getNaviController().enableNoRoutePlay(routeSetting);
                        dialog.cancel();
                    }
                }
        );

    }

    // 取反地理编码-添加bubble
    public void getGeoCoding(Point point) {
        NaviManager.getNaviManager().getNaviMapView()
                .getController();
        int lat = point.y;
        int lon = point.x;
        // Sets a static flag on SearchManager, affecting every search made after this point, not
        // just this one.
        SearchManager.OFFLINE = true;
        try {
            if (inverseGeocodeSearcher != null) {
                inverseGeocodeSearcher.cancel();
            }
        } catch (Exception e) {
        }
        inverseGeocodeSearcher.getInverseGeocoding(point, true);
        this.lat = lat;
        this.lon = lon;
        prepareBubble(lat, lon, context
                        .getString(R.string.map_bubble_loading), null,
                false);
    }

    @Override
    public void onResult(Object resualt, int arg1, int arg2) {
        if (resualt != null) {
            InverseGeocodeObject infor = (InverseGeocodeObject) resualt;
            Message msgmsg = Message.obtain();
            msgmsg.obj = infor;
            if (mHandler != null) {
                mHandler.sendMessage(msgmsg);
            }
        }
    }

    /**
     * Turns a geocode result into a bubble. A blank POI name means no usable place, and a toast
     * chosen by the province field is shown instead. Otherwise a name is built from the POI name
     * plus the direction from the pressed point to the POI.
     */
    private Handler mHandler = new Handler() {//取反地理编码界面数据需要在此修改
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            POIObject poiObject = new POIObject();
            InverseGeocodeObject inverseDetail;
            if (msg != null) {
                inverseDetail = (InverseGeocodeObject) msg.obj;
                if (inverseDetail != null) {
                    // Address is the POI address when not blank, otherwise city plus road name
                    // when both are present; if neither applies the address stays unset.
                    if (!StringUtil.isNull(StringUtil.trim(inverseDetail
                            .getPoiName()))) {
                        poiObject.setName(inverseDetail.getPoiName());
                        if (!StringUtil.isNull(StringUtil.trim(inverseDetail
                                .getPoiAddress()))) {
                            poiObject.setAddress(inverseDetail.getPoiAddress());
                        } else if (!StringUtil.isNull(inverseDetail.getPoiCity()) &&
                                !StringUtil.isNull(inverseDetail.getRoadName())) {
                            poiObject.setAddress(inverseDetail.getPoiCity()
                                    + inverseDetail.getRoadName());
                        }
                        poiObject.setCity(inverseDetail.getPoiCity());
                        POIObject poi = new POIObject();
                        poi.setLat(lat);
                        poi.setLon(lon);
                        // poiObject carries the returned location and poi the pressed one, so
                        // getPOIPlaceMessage describes the direction between them.
                        poiObject.setLat(inverseDetail.getLat());
                        poiObject.setLon(inverseDetail.getLon());
                        String direct = FrameHelper.getPOIPlaceMessage(
                                getContext(), poiObject, poi);
                        // Spaces are removed, and an empty description becomes "附近". A POI named
                        // "Station" then gives the bubble title "Station附近".
                        direct = direct.replace(" ", "");
                        if (direct.equalsIgnoreCase("")) {
                            direct = "附近";
                        }
                        poi.setName(poiObject.getName() + direct);
                        if (!StringUtil.isNull(StringUtil.trim(inverseDetail
                                .getPoiAddress()))) {
                            poi.setAddress(inverseDetail.getPoiAddress());
                        } else if (!StringUtil.isNull(inverseDetail.getPoiCity()) &&
                                !StringUtil.isNull(inverseDetail.getRoadName())) {
                            poi.setAddress(inverseDetail.getPoiCity()
                                    + inverseDetail.getRoadName());
                        }
                        poi.setCity(inverseDetail.getPoiCity());
                        // The detailed bubble is drawn at lastPoi's position from the loading
                        // step; the lat/lon passed here are not used when isUpdate is true.
                        prepareBubble(poi.getLat(), poi.getLon(), poi.getName(),
                                poi.getAddress(), true);
                        ((NaviApplication) context.getApplicationContext())
                                .setBubblePoi(poi);
                    } else {
                        // With no POI name, a null province means no data was found offline or
                        // online. A blank province means the area is not covered, and any other
                        // province means a lookup failure. Each case clears the bubble.
                        if (inverseDetail.getProvince() == null) {
                            Toast.makeText(context, "无法获取数据，请检查离线数据或网络.",
                                    Toast.LENGTH_SHORT).show();
                            NaviManager.getNaviManager().getBubbleOverlay()
                                    .clean();
                        } else if (StringUtil
                                .isNull(StringUtil.trim(inverseDetail
                                        .getProvince()))) {
                            Toast.makeText(context, "暂不提供此区域的信息.",
                                    Toast.LENGTH_SHORT).show();
                            NaviManager.getNaviManager().getBubbleOverlay()
                                    .clean();
                        } else {
                            Toast.makeText(context, "获取此区域信息失败.",
                                    Toast.LENGTH_SHORT).show();
                            NaviManager.getNaviManager().getBubbleOverlay()
                                    .clean();
                        }
                    }
                }
            }
        }
    };

    /**
     * 准备气泡显示所需参数
     *
     * @param name
     * @param address
     * @param isUpdate
     */

    private void prepareBubble(int lat, int lon, String name, String address,
                               boolean isUpdate) {
        if (context.getString(R.string.network_failed).equals(name)) {
            DialogUtil.showToast(context, R.string.network_failed);
            NaviManager.getNaviManager().getBubbleOverlay().clean();
        } else {
            POIObject poi = new POIObject();
            if (!isUpdate) {
                lastPoi = poi;
                poi.setLat(lat);
                poi.setLon(lon);
            } else {
                poi.setLat(lastPoi.getLat());
                poi.setLon(lastPoi.getLon());
            }
            poi.setName(name);
            poi.setAddress(address);
            GLAnnotIconInfo mIconInfo = new GLAnnotIconInfo();
            mIconInfo.iconId = 1101;
            MMarker marker = new MMarker(poi, mIconInfo);
            marker.offsetX = 2;
            marker.offsetY = 0;
            marker.mIsDetailTip = isUpdate;
            showTip(marker);
        }
    }

    /**
     * 绘制气泡
     *
     * @param marker
     */
    private void showTip(MMarker marker) {
        // Marks the marker as having a phone when the number is non-blank. It clears the existing
        // bubble before adding, so only one bubble shows at a time.
        if (marker == null || marker.mPoi == null) {
            return;
        }
        String phone = marker.mPoi.getPhone();
        if (phone != null && !"".equals(phone.trim())) {
            marker.mIsAvailPhone = true;
        }
        NaviManager.getNaviManager().clearBubbleWithOverlay(false);
        NaviManager.getNaviManager().getBubbleOverlay()
                .addOverlay(marker, false);
    }

    /**
     * 检测是否第一次启动
     */
    private void checkClearFlag() {
        // Starts the ClearGene activity once per instance, then clears the flag.
        if (clearFlag) {
            Intent i = new Intent();
            i.setClass(context, ClearGene.class);
            context.startActivity(i);
            clearFlag = false;
        }
    }

    /**
     * Guards exit so the state is saved and the superclass exit runs only once per instance.
     */
    private boolean isExit = false;

    /**
     * 判断是否可以弹出菜单
     */
    private boolean canPopMenu() {
        // A menu is offered only when a controller exists, this screen is active, no simulation or
        // real navigation is running and the disclaimer is hidden.
        return NaviManager.getNaviManager().getNaviController() != null
                && isActivate
                && !NaviManager.getNaviManager().getNaviController()
                .isSimulating() && (!leftBar.isRealNavi()) && declareIsHide();
    }

    /**
     * 横屏竖屏变换时调用
     *
     * @param newConfig the new config
     */
    @Override
    public void configurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (bottomBar == null || zoomBar == null) {
                return;
            }
            bottomBar.landscape_orention(false);
            zoomBar.setZoomBarVisible(true);

        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            disclaimerBar.hideGuideView();
            if (bottomBar == null || zoomBar == null || leftBar == null) {
                return;
            }
            bottomBar.landscape_orention(true);
            zoomBar.setZoomBarVisible(false);
        }
        super.configurationChanged(newConfig);
    }

    private boolean isNaviStatus() {
        // Navigation counts as active when the top bar's progress view is visible with a route
        // present. It also counts when the bottom bar shows its navigation menu, or when the
        // operation type is 0 as set during route calculation.
        boolean isShowNaviExpandView = false;

        if (NaviManager.getNaviManager().getNaviController().isRouteExist()) {
            isShowNaviExpandView = topBar.findViewById(
                    R.id.progressbar_updown_top).getVisibility() == View.VISIBLE;
        }

        boolean isNavi = isShowNaviExpandView
                || bottomBar.isNaviMenu()
                || NaviManager.getNaviManager().getNaviController()
                .getMapOperationType() == 0;
        return isNavi;
    }

    @Override
    public boolean createOptionsMenu(Menu menu) {
        if (!super.createOptionsMenu(menu)) {
            if (canPopMenu()) {
                createMenu(menu);
            }
        }
        return true;
    }

    @Override
    public boolean prepareOptionsMenu(Menu menu) {
        // Items are added in group NONE, so removing that group first keeps repeated prepares from
        // stacking duplicates. Returning false hides the menu, including while the HUD is shown.
        menu.removeGroup(Menu.NONE);
        if (!super.createOptionsMenu(menu)) {
            if (canPopMenu()&& !toolBar.isHudShow()) {

                createMenu(menu);
                return true;
            }
        }
        return false;
    }

    private void createMenu(Menu menu) {
        // During navigation no items are added; with the map locked it sends event 46, true plus
        // 47 when the tool bar's menu button is hidden, else 46, false. Outside navigation each
        // menu_map entry is added with id and order equal to its index.
        menu.removeGroup(Menu.NONE);
        if (isNaviStatus()) {
            if (NaviManager.getNaviManager().getNaviController().isLockMap()) {
                //hasMeauBtn--false:bottombar----true:toolbar
                if (toolBar != null) {
                    if (toolBar.getMeauBtnVisibilty() == false) {
                        NaviManager.getNaviManager().sendNaviViewEvents(46, true);
                        NaviManager.getNaviManager().sendNaviViewEvents(47, (Integer) null);

                    } else {
                        NaviManager.getNaviManager().sendNaviViewEvents(46, false);
                    }
                }
            }
        } else {
            String[] menuText = context.getResources().getStringArray(
                    R.array.menu_map);
            for (int i = 0; i < menuText.length; i++) {
                // Ids follow array positions, so responeMapMenu's cases assume the array order:
                // index 2 opens the layer panel, 5 exits.
                MenuItem menuItem = menu.add(Menu.NONE, i, i, menuText[i]);
                menuItem.setIcon(Utils.getMapMenuIcon(i));
            }
        }
    }

    @Override
    public boolean optionsItemSelected(MenuItem item) {
        if (!isNaviStatus()) {
            responeMapMenu(item.getItemId());
        }
        return true;
    }

    private void responeMapMenu(int itemId) {
        // Performs the map-menu action for the item id and records an analytics event; ids outside
        // 0 to 5 do nothing.
        switch (itemId) {
            case 0:
                startSearch();
                MapNaviAnalysis.onEvent(getContext(), "other_event", "MENU键搜索");
                break;
            case 1:
                startRoute();
                MapNaviAnalysis.onEvent(getContext(), "other_event", "MENU键路线");
                break;
            case 2:
                showLayer();
                MapNaviAnalysis.onEvent(getContext(), "other_event", "MENU键图层");
                break;
            case 3:
                startOption();
                MapNaviAnalysis.onEvent(getContext(), "other_event", "MENU键更多");
                break;
            case 4:
                clearLayer();
                MapNaviAnalysis.onEvent(getContext(), "other_event", "MENU键清空");
                break;
            case 5:
                goExit();
                MapNaviAnalysis.onEvent(getContext(), "other_event", "MENU键退出");
                break;
            default:
                break;
        }
    }
    /**
     * Toggled by dealMute on each call.
     */
    private boolean isMute = false;

    /**
     * Navigation-menu mapping by id; ids 3 and 5 act without an analytics event, and unknown ids
     * do nothing.
     */
    private void responeNaviMenu(int itemId) {
        switch (itemId) {
            case 0:
                startSearch();
                MapNaviAnalysis.onEvent(getContext(), "other_event", "MENU键搜索");
                break;
            case 1:
                startRoute();
                MapNaviAnalysis.onEvent(getContext(), "other_event", "MENU键重新规划");
                break;
            case 2:
                routeLineDetail();
                MapNaviAnalysis.onEvent(getContext(), "other_event", "MENU键路线全览");
                break;
            case 3:
                delRouteLine();
                break;
            case 4:
                dealMute();
                MapNaviAnalysis.onEvent(getContext(), "other_event", "MENU键静音");
                break;
            case 5:
                goExit();
                break;
            default:
                break;
        }
    }

    private void goExit() {
        // When the external exit flag is set the app exits at once and the flag is cleared;
        // otherwise the confirm dialog decides. The current origin is saved after either branch.
        if (OutCallActivity.ecarexit) {
            exit();
            OutCallActivity.ecarexit = false;
        } else {
            ConfirmExit confirmDialog = new ConfirmExit();
            confirmDialog.exit(context, this);
        }
        /**
         * 保存当前的起点
         */
        naviManager.getNaviController().saveLastOrigPoint();
    }

    /**
     * 退出导航 (the bottom bar ends it)
     */
    public void exitNavi() {
        bottomBar.exitNavi();
    }

    private void goNaviExit() {
        ConfirmExit confirmDialog = new ConfirmExit();
        confirmDialog.exitNavi(context, this);

    }

    /**
     * 易嘉退出。
     */
    public void yijiaExit() {
        if (isNaviStatus()) {
            exitNavi();
            goExit();
        } else {
            goExit();
        }
    }

    @Override
    public void resume() {
        super.resume();
        NaviManager.getNaviManager().sendNaviViewEvents(38, NaviManager.ActivityState.resume);
        // 统计
        MapNaviAnalysis.onResume(context);
        // 注册传感器
        SensorManager sensorManager = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);
        sensorManager.registerListener((MapViewActivity) context, sensorManager
                        .getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);

        if (MapViewActivity.isMapInitialized) {
            NaviManager.getNaviManager().getNaviLocation().disEnableCompass3D();
        }

    }

    @Override
    public void pause() {
        NaviManager.getNaviManager().sendNaviViewEvents(38, NaviManager.ActivityState.pause);
        // 统计
        MapNaviAnalysis.onPause(context);
        // 释放传感器
        SensorManager sensorManager = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);
        sensorManager.unregisterListener((MapViewActivity) context);
    }

    // 路线全览
    private void routeLineDetail() {
        bottomBar.showAllRoute();

    }

    // 静音
    private void dealMute() {
        // Each call flips isMute and passes the new value to enableSound.
        if (isMute) {
            NaviManager.getNaviManager().getNaviController().enableSound(false);
            isMute = false;
        } else {
            NaviManager.getNaviManager().getNaviController().enableSound(true);
            isMute = true;
        }
    }

    // 删除路线
    private void delRouteLine() {
        bottomBar.delRouteLine();
    }

    /**
     * 发送事件通知
     */
    public void notifyEvent(int type) {
        // Sends the given navi view event with false as its argument.
        NaviManager.getNaviManager().sendNaviViewEvents(type, false);
    }

    // 显示图层
    private void showLayer() {
        // Closes the tool panel when shown, otherwise opens it.
        if (toolBar.isShow()) {
            // 关闭
            toolBar.clickCallBack();
        } else {

            toolBar.openTool();
        }

    }

    // 清空
    private void clearLayer() {
        // Drops navigation history and clears the end point, overlays, route lines and saved
        // route. It restores the no-route-play preference, defaulting to true, and shows the plain
        // location again with events 5 and 34. It ends with refreshView(1) so this screen stops
        // intercepting.
        ViewEventAbs.truncateHistory();
        NaviManager naviManager = NaviManager.getNaviManager();
        naviManager.cleanOverlay();
        naviManager.cleanEnd();
        naviManager.cleanOverlay();
        naviManager.clearLineView();
        naviManager.getNaviController().removeRouteInfo();
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean routeSetting = sharedPrefs.getBoolean("ENABLENOROUTEPLAYSTATE", true);
        NaviManager.getNaviManager().getNaviController().enableNoRoutePlay(routeSetting);
        naviManager.getNaviController().setCarImage(false);
        naviManager.enableLoc();
        naviManager.sendNaviViewEvents(5);
        NaviManager.getNaviManager().sendNaviViewEvents(34);
        refreshView(1, null);

    }

    /**
     * 模块关闭销毁时调用
     */
    public void destory() {
        // Needs registerListener to have set toolBar.
        toolBar.destory();
    }

    // 发起路线搜索
    private void startRoute() {
        bottomBar.startRoute();
    }

    @Override
    public void exit() {
        // Runs the superclass exit once. It saves map state to default preferences only when the
        // current position has a name and an address: the zoom level truncated to int (14.7 saves
        // 14), position, city if non-empty, and map center with y as lat and x as lon.
        if (!isExit) {
            super.exit();
            isExit = true;
            SharedPreferences sp = PreferenceManager
                    .getDefaultSharedPreferences(getContext());
            SharedPreferences.Editor editor = sp.edit();
            NaviApplication naviApplication = (NaviApplication) getContext()
                    .getApplicationContext();
            POIObject myPositionObj = naviApplication.getMyPosPoi();
            if (myPositionObj != null && myPositionObj.getName() != null
                    && myPositionObj.getAddress() != null) {
                editor.putInt(
                        "key_quit_mapzoom",
                        (int) NaviManager.getNaviManager().getNaviMapView()
                                .getController().getZoomLevel());
                editor.putInt("my_position_lat",
                        myPositionObj.getLat());
                editor.putInt("my_position_lon",
                        myPositionObj.getLon());
                editor.putString("my_position_name",
                        myPositionObj.getName());
                editor.putString("my_position_address",
                        myPositionObj.getAddress());
                if (myPositionObj.getCity() != null
                        && !"".equals(myPositionObj.getCity())) {
                    editor.putString("my_position_city",
                            myPositionObj.getCity());
                }
                Point centerPoint = NaviManager.getNaviManager()
                        .getNaviMapView().getController().getMapCenter();
                editor.putInt("center_position_lat",
                        centerPoint.y);
                editor.putInt("center_position_lon",
                        centerPoint.x);

                // commit writes synchronously, so the values are stored before this method
                // returns.
                editor.commit();
            }
        }
    }

    // 发起设置动作
    private void startOption() {
        // Opens the options module and pushes it onto history, which also ends interception.
        ViewPara optionPara = new ViewPara();
        optionPara.actionType = 1073741915;
        sendActionAndPushHistory(optionPara, OptionAction.class);
    }

    // 发起搜索 相当于搜索模块的搜索动作
    private void startSearch() {
        // Opens the search module with action 10001 and pushes it onto history.
        ViewPara para = new ViewPara();
        para.actionType = 10001;
        sendActionAndPushHistory(para, SearchAction.class);
    }

    //初始化系统用户设置
    public void initUserSetting() {
        // The car look is applied on initHandler's thread rather than the caller's.
        initHandler.sendEmptyMessage(0);
    }

    /**
     * Picks car and halo images from the stored car logo mode 1, 2 or 3; any other mode keeps the
     * current images. The map is redrawn in every case.
     */
    Handler initHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            int logotype = ((NaviApplication) context.getApplicationContext()).getCarLogoMode(context);
            if (logotype == 1) {
                NaviManager.getNaviManager().getNaviMapView().getUiController().setCarBgDrawable("res/loc/christmas_bg.png");
                NaviManager.getNaviManager().getNaviMapView().getUiController().setCarDrawable("res/loc/christmas_man.png");
            } else if (logotype == 2) {
                NaviManager.getNaviManager().getNaviMapView().getUiController().setCarBgDrawable("res/loc/ic_car_halos.png");
                NaviManager.getNaviManager().getNaviMapView().getUiController().setCarDrawable("res/loc/car_open.png");
            } else if (logotype == 3) {
                NaviManager.getNaviManager().getNaviMapView().getUiController().setCarBgDrawable("res/loc/ic_car_halos.png");
                NaviManager.getNaviManager().getNaviMapView().getUiController().setCarDrawable("res/loc/car_sport.png");
            }
            NaviManager.getNaviManager().getNaviMapView().postInvalidate();

            super.handleMessage(msg);
        }
    };
    /**
     * what 0 retries goToNavi unless the user pressed a key in the progress dialog. what 1 sends a
     * route request from the current position to Config.poiObject, with the same arguments as the
     * avoid-jam replan, and then truncates history.
     */
    private Handler naviHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    // 未点击返回时继续尝试一键导航
                    if(!isOnClickBack){
                        goToNavi();
                    }

                    break;
                case 1:
                    //开启一键导航

                    POIObject myPosPoi = ((NaviApplication)MapViewEvent.this.context.getApplicationContext()).getMyPosPoi();

                    ViewPara viewPara = new ViewPara();
                    viewPara.setActionType(1073742825);
                    POIObject[] poiList = new POIObject[]{myPosPoi, Config.poiObject};
                    viewPara.setObj(poiList);
                    viewPara.arg1 = 1002;
                    viewPara.arg2 = 3001;
                    ((NaviApplication) getContext().getApplicationContext()).setTrackMode(false);
                    sendActionAndPushHistory(viewPara,MapAction.class);

                    truncateHistory();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Set by any key in the progress dialog to stop the retry loop; goToNavi clears it on each
     * attempt.
     */
    private boolean isOnClickBack = false;
    //一键导航
    public void goToNavi() {
        if (Configs.isDataViewShowing)
            return;
        isOnClickBack = false;
        // 如果左边的定位按钮已经出现, 就模拟触发一次
        ImageButton btn = (ImageButton) parentView
                .findViewById(R.id.imbtn_reality);
        if (btn != null && btn.getVisibility() == View.VISIBLE) {
            leftBar.onClick(btn);
        }
        // 同理：模拟中则关闭模拟
        BottomBtn btn2 = (BottomBtn) parentView.findViewById(R.id.btn_fifth);
        if (btn2 != null && naviManager != null
                && naviManager.getNaviController().isSimulating()) {
            bottomBar.onClick(btn2);
        }
        MapHudView mapHudView = (MapHudView) parentView
                .findViewById(R.id.map_hud);
        if (mapHudView != null && mapHudView.getVisibility() == View.VISIBLE) {
            mapHudView.setVisibility(View.GONE);
        }

        POIObject poiObj = ((NaviApplication) context.getApplicationContext())
                .getMyPosPoi();
        boolean canNavi = poiObj != null && poiObj.getLat() != -1
                && poiObj.getLon() != -1;
        // 已定位则直接导航，否则显示定位中并稍后重试
        if (canNavi) {
            // With a fix, pending retries and the dialog go away. The route is sent 100 ms later
            // only when one-key navigation is on and a destination is set.
            naviHandler.removeMessages(0);
            dismissPrgressDialog();
            if(Config.isOneKeyNavi&&Config.poiObject!=null){
                naviHandler.sendEmptyMessageDelayed(1,100);
            }
        } else {
            // Without a fix, a "locating" dialog is shown and goToNavi runs again after 200 ms.
            // With no fix this repeats at 200 ms, 400 ms and so on until a fix arrives or a key is
            // pressed.
            showPrgressDialog(context.getResources().getString(R.string.navi_shortcut_locing));
            naviHandler.sendEmptyMessageDelayed(0,200);

        }

    }
    public void showPrgressDialog(String message) {
        // Shows only when no dialog exists or the existing one is hidden, reusing a hidden
        // instance but replacing its message and listeners.
        if (checkProgressDialog == null || !checkProgressDialog.isShowing()) {

            if (checkProgressDialog == null) {
                checkProgressDialog = new ProgressDialog(context);
            }
            checkProgressDialog.setMessage(message);
            checkProgressDialog.setCanceledOnTouchOutside(false);
            // 处理中点击back
            checkProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Any key event, down or up, stops the retry. Returning false lets the dialog
                    // still treat back as cancel, and onCancel then clears the shared field.
                    naviHandler.removeMessages(0);

                    isOnClickBack = true;
                    return false;
                }
            });
            checkProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    checkProgressDialog = null;
                }
            });
            checkProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    checkProgressDialog = null;
                }
            });
            checkProgressDialog.show();
        }
    }

    // 隐藏进度条
    public void dismissPrgressDialog() {
        // Clears the shared field as well, so the next showPrgressDialog creates a new dialog.
        if (checkProgressDialog != null && checkProgressDialog.isShowing()) {
            checkProgressDialog.dismiss();
            checkProgressDialog = null;
        }
    }

    public void setLeftBar(MapLeftBar map) {
        // Replaces the bar found by registerListener.
        leftBar = map;
    }

    /**
     * 浮动框
     */
    public void showPushView() {
        // Flag "1" with non-empty content shows a non-cancelable notice whose confirm button
        // dismisses it and clears the static push fields. Flag "2" opens the ad module, without
        // history while the ad view is already running and with history otherwise. Any other flag
        // does nothing.
        if (!StringUtil.isNull(Configs.pushFlag) && Configs.pushFlag.equals("1")) { //图吧提示

            if (!StringUtil.isNull(Configs.pushContent)) {
                final AlertDialog pushDialog = new AlertDialog.Builder(context)
                        .create();
                pushDialog.show();
                pushDialog.setCancelable(false);
                pushDialog.setContentView(R.layout.layout_textview);
                TextView title = (TextView) pushDialog
                        .findViewById(R.id.tv_push_title);
                title.setText("图吧提示");
                TextView txt = (TextView) pushDialog
                        .findViewById(R.id.tv_push_content);
                txt.setText(Configs.pushContent);
                TextView confirmButton = (TextView) pushDialog
                        .findViewById(R.id.push_dialog_confirm);
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pushDialog.dismiss();
                        Configs.isPush = false;
                        Configs.pushContent = null;
                        Configs.pushFlag = null;
                    }
                });
            }
        } else if (!StringUtil.isNull(Configs.pushFlag)
                && Configs.pushFlag.equals("2")) { // 活动广告
            ViewPara ap = new ViewPara();
            ap.actionType = 6;
            if (Configs.isAdViewIsRunning) {
                sendAction(ap, AdAction.class);
            } else {
                sendActionAndPushHistory(ap, AdAction.class);
            }
        }
    }
}

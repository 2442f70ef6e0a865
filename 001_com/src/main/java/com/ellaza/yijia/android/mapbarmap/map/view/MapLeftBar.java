/*
 * Builds the left-hand column of map controls and keeps it in step with navigation state: a
 * my-position button, a group of route-view buttons, a delete-via button and two reality-view
 * toggles. The constructor inflates the layout, registers the bar with NaviManager as a view
 * controller and data-change listener, and loads the saved exit zoom. Most behaviour then runs
 * through onNaviViewChangeEvent, which sets the isAr, isNavi, isRouteView and isNaviViewed flags
 * and shows or hides buttons. In landscape several controls live on the MapBottomBar, so helpers
 * such as get_imbtn_mycar and imbtn_view_show route to it. Callers must set the bottom bar, tool
 * bar, TMC progress views and view event before events arrive, because those fields are used
 * without null checks.
 */
package com.ellaza.yijia.android.mapbarmap.map.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.ellaza.android.naviengine.MRouteInfo;
import com.ellaza.android.naviengine.MRoutePoisInfo;
import com.ellaza.android.naviengine.NaviData;
import com.ellaza.yijia.android.framework.Global;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.autovoice.action.AutoVoiceAction;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.map.action.MapAction;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.util.DialogUtil;
import com.ellaza.yijia.android.mapbarmap.util.NetInfoUtil;
import com.ellaza.yijia.android.mapbarmap.util.PoiTransferUtil;
import com.ellaza.yijia.android.mapbarmap.util.Utility;

public class MapLeftBar extends LinearLayout implements View.OnClickListener, NaviViewEvents, NaviManager.NaviDataChange {

    /**
     * imbtn_reality is the portrait reality toggle and imbtn_reality_s the landscape one, as
     * setRealityShow and hideMyPosAndRoute show by swapping them per orientation.
     */
    private ImageButton imbtn_mycar, imbtn_reality;

    /**
     * Portrait container for the route-view buttons; in landscape the bottom bar's view-plus
     * control plays this role through imbtn_view_show.
     */
    private View ll_view;

    private ImageButton imbtn_del_via, imbtn_reality_s;

    private Context mContext = null;
    private MapBottomBar bottomBar;
    private MapToolsBar toolBar;

    /**
     * Set by event 20 (reality view on or off) and checked by most other events so that the AR
     * layout is left alone.
     */
    private boolean isAr = false;
    /**
     * Set true by events 4 and 7 and cleared by events 5 and 6 only when not simulating.
     */
    private boolean isNavi = false;
    /**
     * Set by events 1 and 17 and cleared by 4, 5, 6 and 7; case 40 acts only while it is true.
     */
    private boolean isRouteView = false;
    private Configuration config;

    /**
     * True from event 4 until event 34; it decides whether changeView(mp) acts and which zoom rule
     * event 28 uses.
     */
    private boolean isNaviViewed = false;
    /**
     * Zoom level saved when navigation ends; 0 means nothing was saved, and event 28 then zooms to
     * 12.
     */
    private int exitNaviZoom = 0;

    public void setBottomBar(MapBottomBar bottomBar) {
        this.bottomBar = bottomBar;
    }

    public void setToolBar(MapToolsBar toolBar) {
        this.toolBar = toolBar;
    }

    private com.ellaza.yijia.android.mapbarmap.map.view.MapTmcProgress tmcProgressLeft;
    private com.ellaza.yijia.android.mapbarmap.map.view.MapTmcProgress tmcProgressRight;

    /**
     * The left bar gets show type 1 and the right bar show type 2, and both share the top info
     * bar; setTmcProgressVisibility later shows the left one in portrait and the right one in
     * landscape.
     */
    public void setTmcProgress(MapTmcProgress left, MapTmcProgress right, MapTopInfoBar topInfoBar) {
        this.tmcProgressLeft = left;
        this.tmcProgressLeft.setShowType(1);
        this.tmcProgressLeft.setInfoBar(topInfoBar);
        this.tmcProgressRight = right;
        tmcProgressRight.setShowType(2);
        this.tmcProgressRight.setInfoBar(topInfoBar);
        updateTmcProgress4Oriention();
    }

    public MapLeftBar(Context context) {
        super(context);
        initView(context);
    }

    public MapLeftBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public boolean isAr() {
        return isAr;
    }

    private ViewEventAbs viewEvent;
    private View map_leftbar = null;

    /**
     * The layout is inflated with no parent, so its layout params are built here before addView;
     * the 60dp bottom margin matches the portrait margin that changeView() applies.
     */
    private void initView(Context context) {
        mContext = context;
        map_leftbar = LayoutInflater.from(mContext).inflate(R.layout.map_leftbar, null);
        imbtn_mycar = (ImageButton) map_leftbar.findViewById(R.id.imbtn_mycar);
        ll_view = map_leftbar.findViewById(R.id.ll_view);
        imbtn_del_via = (ImageButton) map_leftbar.findViewById(R.id.imbtn_del_via);
        imbtn_reality = (ImageButton) map_leftbar.findViewById(R.id.imbtn_reality);
        imbtn_reality_s = (ImageButton) map_leftbar.findViewById(R.id.imbtn_reality_s);
        imbtn_mycar.setOnClickListener(this);
        imbtn_reality.setOnClickListener(this);
        imbtn_reality_s.setOnClickListener(this);
        imbtn_del_via.setOnClickListener(this);

        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, Utility.dipTopx(context, 60f));
        map_leftbar.setLayoutParams(lp);
        this.addView(map_leftbar);

        context.getResources().getConfiguration();

        // Every instance registers itself, so each bar built this way receives NaviManager view
        // events and data changes.
        NaviManager.getNaviManager().addNaviViewControllers(this);
        NaviManager.getNaviManager().addDataChangeListener(this);
        // Returns 0 when the key was never written, which event 28 treats as having no saved
        // level.
        exitNaviZoom = PreferenceManager.getDefaultSharedPreferences(mContext).getInt("EXIT_NAVI_LEVEL", 0);
    }

    @Override
    public void onNaviDataChange(NaviData data) {
    }

    public void setViewEvent(ViewEventAbs viewEvent) {
        this.viewEvent = viewEvent;
    }

    /**
     * Captures the parent view's drawing cache, passes the bitmap through Utility.getBitmapBg and
     * wraps it in a drawable; returns null when no cache bitmap is produced.
     */
    @SuppressWarnings("deprecation")
    private Drawable truncateScreen() {
        View rootView = viewEvent.getParentView();
        rootView.setDrawingCacheEnabled(true);
        Bitmap bm = rootView.getDrawingCache();
        Drawable drawable;
        if (bm == null) {
            drawable = null;
        } else {
            bm = Utility.getBitmapBg(bm);
            drawable = new BitmapDrawable(bm);
            rootView.setDrawingCacheEnabled(false);
        }
        return drawable;
    }

    /**
     * Returns true in portrait; in any other orientation it first stores 8 under "voice_key" in
     * Global and then returns false, so the voice action below opens only in portrait.
     */
    private boolean isPortrait() {
        Configuration config = getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            return true;
        } else {
            Global.addData("voice_key", 8);
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imbtn_mycar:
                locationMyposition(v);
                break;
            case R.id.imbtn_voice:
                if (isPortrait()) {
                    ViewPara ap = new ViewPara();
                    ap.actionType = 1;
                    viewEvent.sendActionAndPushHistory(ap, AutoVoiceAction.class);
                }
                break;
            case R.id.imbtn_del_via:
                delViaStartRoute();
                break;
            case R.id.imbtn_reality:
            case R.id.imbtn_reality_s:
                ((NaviApplication) mContext.getApplicationContext()).setTrackMode(false);
                // With no camera view attached, action 1003 is pushed to history, both toggles get
                // the to-map image and the AR view event is sent; with a camera view, its current
                // visibility decides the direction: hidden switches to AR, visible switches back
                // to maps and resets the view event.
                if (cameraView == null) {
                    ViewPara viewPara = new ViewPara();
                    viewPara.setActionType(1003);

                    viewEvent.sendActionAndPushHistory(viewPara);
                    imbtn_reality.setImageResource(R.drawable.btn_tomap_bg);
                    imbtn_reality_s.setImageResource(R.drawable.btn_tomap_bg);
                    // Event 20 with NaviViewType.ar is the pair handled by case 20 of
                    // onNaviViewChangeEvent, which sets isAr and shows the camera view.
                    NaviManager.getNaviManager().sendNaviViewEvents(20, NaviManager.NaviViewType.ar);
                } else {
                    if (cameraView.getVisibility() != View.VISIBLE) {
                        NaviManager.getNaviManager().sendNaviViewEvents(20, NaviManager.NaviViewType.ar);
                    } else {
                        NaviManager.getNaviManager().sendNaviViewEvents(20, NaviManager.NaviViewType.maps);
                        viewEvent.reset();
                    }
                }
                break;
        }
    }

    /**
     * Chooses the bus/walk overview or the normal route overview by the MapBottomBar flag, then
     * sends events 14 with false, 40 with true and 37.
     */
    public void lookAllRoute() {
        if (MapBottomBar.isShowBusOrWalk) {
            NaviManager.getNaviManager().showFullBusWalk();
        } else {
            NaviManager.getNaviManager().viewRoute();
        }
        NaviManager.getNaviManager().sendNaviViewEvents(14, false);
        NaviManager.getNaviManager().sendNaviViewEvents(40, true);
        NaviManager.getNaviManager().sendNaviViewEvents(37);
    }

    /**
     * Three situations: a route exists while the cursor is off-centre (return to the car-centred
     * view), no fix yet (toast only), or a fix with non-zero coordinates (centre on it or, if
     * already centred, pass the tap on as event 32).
     */
    public void locationMyposition(View v) {
        NaviApplication mp = (NaviApplication) mContext.getApplicationContext();
        if (!NaviManager.getNaviManager().isCursorCener() && NaviManager.getNaviManager().getNaviController().isRouteExist()) {
            //当前模式为浏览光标模式
            //切换到车标居中模式
            NaviManager.getNaviManager().getNaviController().setMapOperationType(0);
            NaviManager.getNaviManager().getNaviController().setCarImage(true);
            NaviManager.getNaviManager().disEnableLoc();
            changeView(mp);
            NaviManager.getNaviManager().getNaviController().doLockMap(true);
            NaviManager.getNaviManager().disEnableLoc();
        } else if (!mp.isLocated()) {
            // gps is true only when the GPS provider is both listed and enabled; any exception
            // from the location service leaves it false.
            boolean gps = false;
            LocationManager alm =
                    (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            try {
                gps = alm.getAllProviders().contains(LocationManager.GPS_PROVIDER)
                        && alm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception e) {
            }

            // A network link or enabled GPS means a fix may still come, so the "positioning" toast
            // is shown; otherwise the "unable to position" toast is shown.
            if (NetInfoUtil.getInstance().isNetLinked() || gps) {
                DialogUtil.showToast(mContext, R.string.mapview_toast_positioning);
            } else {
                DialogUtil.showToast(mContext, R.string.mapview_toast_position_unable);
            }
        } else if ((mp.getMyPosPoi().getLon() != 0) && (mp.getMyPosPoi().getLat() != 0)) {
            if (!NaviManager.getNaviManager().isCursorCener()) {
                // 切换到车标模式
                POIObject tpoi = mp.getMyPosPoi();
                tpoi.setName(mContext.getString(R.string.mypoi));
                mp.setMyPosPoi(tpoi);
                ((NaviApplication) mContext.getApplicationContext()).setTrackMode(true);
                NaviManager.getNaviManager().sendNaviViewEvents(29, 2);
                ((NaviApplication) mContext.getApplicationContext()).setDisplayMode(mContext, 2);
                // accuracy stays -1 when there is no Location; a float accuracy such as 8.7 is
                // cast to 8, formatted into mapview_precision and appended in parentheses. If the
                // resource is missing, precision stays empty and the name ends in "()".
                int accuracy = -1;
                if (mp.getLocation() != null) {
                    accuracy = (int) mp.getLocation().getAccuracy();
                }
                if (accuracy >= 0) {
                    String precision = "";
                    try {
                        precision = String.format(mContext.getString(R.string.mapview_precision), accuracy);
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                    tpoi.setName(tpoi.getName() + "(" + precision + ")");
                }

                NaviManager.getNaviManager().getNaviLocation().showMyLocTip();
                mp.setCenterPoi(mp.getMyPosPoi());
                mp.setBubblePoi(tpoi);
                NaviManager.getNaviManager().getNaviController().setMapOperationType(1);
                // The current zoom, raised to at least 12 before centring: a current level of 9.5
                // becomes 12, while 15 stays 15.
                float maxZoomLevel = NaviManager.getNaviManager().getNaviMapView().getController().getZoomLevel();

                if (maxZoomLevel < 12.0f) {
                    maxZoomLevel = 12.0f;
                }
                NaviManager.getNaviManager().getNaviMapView().getController()
                        .setZoomAndCenter(maxZoomLevel, mp.getMyPosPoi().getPoint());
                NaviManager.getNaviManager().cursorInCenter();
                // The drawable is cleared first so the new resource replaces any image set
                // directly as a drawable.
                imbtn_mycar.setImageDrawable(null);
                imbtn_mycar.setImageResource(R.drawable.mylocation_normal);
                // In landscape get_imbtn_mycar returns the bottom bar's button, so both buttons
                // get the icon; in portrait it is this same button again.
                get_imbtn_mycar().setImageResource(R.drawable.mylocation_normal);

                NaviManager.getNaviManager().showButtonTip(imbtn_mycar, "再次点击进入罗盘模式");
                // Navigation type 2 switches both icons to the 3D image and turns on the 3D
                // compass.
                if (2 == NaviManager.getNaviManager().getNaviController().getNaviType()) {
                    imbtn_mycar.setImageDrawable(null);
                    imbtn_mycar.setImageResource(R.drawable.mylocation_3d);
                    get_imbtn_mycar().setImageResource(R.drawable.mylocation_3d);
                    NaviManager.getNaviManager().getNaviLocation().enableCompass3D();
                }
            } else {
                // Already centred: the button the user sees is passed with event 32, and location
                // following is re-enabled.
                NaviManager.getNaviManager().sendNaviViewEvents(32, get_imbtn_mycar());
                NaviManager.getNaviManager().enableLoc();
            }
        } else {
            DialogUtil.showToast(mContext, R.string.mapview_toast_positioning);
        }
    }

    public View getMyCarView() {
        return imbtn_mycar;
    }

    /**
     * Landscape uses the bottom bar's my-position button and portrait uses this bar's own, so icon
     * updates reach whichever is shown.
     */
    private ImageButton get_imbtn_mycar() {
        return isLandscape() ? bottomBar.get_imbtn_mycar() : imbtn_mycar;
    }

    /**
     * True only when a camera view is attached and visible; setVisibility uses this to freeze the
     * bar while the camera view is showing.
     */
    public boolean isRealNavi() {
        return cameraView != null && (cameraView != null && cameraView.getVisibility() == View.VISIBLE);
    }

    /**
     * Acts only after the navigation view has been entered (isNaviViewed); during simulation both
     * reality toggles are hidden, otherwise setRealityShow(true) lays out the reality state.
     */
    private void changeView(NaviApplication mp) {
        if (isNaviViewed) {
            //模拟导航时隐藏实景图按钮
            if (NaviManager.getNaviManager().getNaviController()
                    .isSimulating()) {
                imbtn_reality.setVisibility(View.GONE);
                imbtn_reality_s.setVisibility(View.GONE);
            } else {
                setRealityShow(true);
            }
        }
    }

    private SurfaceView cameraView;

    public void setCarmeraView(SurfaceView cameraView) {
        this.cameraView = cameraView;
    }

    /**
     * Makes the bar visible (through the setVisibility override) and then, unless simulating,
     * shows the orientation's reality toggle only in AR with isShow true; outside AR both toggles
     * are hidden. The route-view group is set opposite to isShow, and the tool bar is told whether
     * reality navigation is on.
     */
    private void setRealityShow(boolean isShow) {
        setVisibility(View.VISIBLE);
        config = mContext.getResources().getConfiguration();
        // While simulating, only the two toggles are hidden and the my-car, via and tool-bar
        // updates below are skipped.
        if (NaviManager.getNaviManager().getNaviController().isSimulating()) {
            imbtn_reality.setVisibility(View.GONE);
            imbtn_reality_s.setVisibility(View.GONE);
        } else {
            if (isAr) {
                if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    imbtn_reality.setVisibility(View.GONE);
                    imbtn_reality_s.setVisibility(isShow ? View.VISIBLE : View.GONE);
                } else {
                    imbtn_reality.setVisibility(isShow ? View.VISIBLE : View.GONE);
                    imbtn_reality_s.setVisibility(View.GONE);
                }
            } else {
                if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    imbtn_reality_s.setVisibility(View.GONE);
                    imbtn_reality.setVisibility(View.GONE);
                } else {
                    imbtn_reality.setVisibility(View.GONE);
                    imbtn_reality_s.setVisibility(View.GONE);
                }
            }

            imbtn_view_show(!isShow);

            // Showing reality hides my-position, and hiding it hides delete-via, so neither
            // appears beside the other state's controls.
            if (isShow) {
                imbtn_mycar.setVisibility(View.GONE);

            }
            if (!isShow) {
                imbtn_del_via.setVisibility(View.GONE);

            }
            toolBar.setIfRealityNavi(isShow);
        }
    }

    private boolean isLandscape() {
        Configuration config = getResources().getConfiguration();
        return config.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Hides the reality toggle that belongs to the other orientation, then shows my-position per
     * isShow and the route-view group as its opposite.
     */
    private void setMyCarShow(boolean isShow) {
        setVisibility(View.VISIBLE);
        config = mContext.getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            imbtn_reality.setVisibility(View.GONE);
        } else {
            imbtn_reality_s.setVisibility(View.GONE);
        }
        imbtn_mycar_show(isShow);
        imbtn_view_show(!isShow);
        if (!isShow) {
            imbtn_del_via.setVisibility(View.GONE);
        }
    }

    /**
     * ifViewAll true hides my-position; in every case it hides the view group, delete-via and both
     * reality toggles and tells the tool bar that reality navigation is off.
     */
    public void viewShowAllBtn(boolean ifViewAll) {
        setVisibility(View.VISIBLE);
        imbtn_mycar_show(!ifViewAll);
        imbtn_view_show(false);
        imbtn_del_via.setVisibility(View.GONE);
        imbtn_reality.setVisibility(View.GONE);
        toolBar.setIfRealityNavi(false);
        imbtn_reality_s.setVisibility(View.GONE);
    }

    /**
     * Landscape delegates to the bottom bar and, when showing, hides the bottom bar's my-position
     * button; portrait toggles ll_view and hides this bar's my-position button, so a show call
     * never leaves both visible.
     */
    private void imbtn_view_show(boolean isShow) {
        if (isLandscape()) {
            bottomBar.imbtn_view_plus_show(isShow);
            if (isShow)
                bottomBar.imbtn_mycar_show(false);
        } else {
            ll_view.setVisibility(isShow ? View.VISIBLE : View.GONE);
            if (isShow) NaviManager.getNaviManager().getNaviController().isSimulating();
            if (isShow) imbtn_mycar.setVisibility(View.GONE);
        }
    }

    /**
     * Returns a View visibility constant from whichever container holds the view buttons in the
     * current orientation.
     */
    private int get_imbtn_view_visible() {
        return isLandscape() ? bottomBar.get_imbtn_view_plus_visible() : ll_view.getVisibility();
    }

    /**
     * In portrait this toggles the whole bar, not just the button, and still passes through the
     * setVisibility override.
     */
    private void imbtn_mycar_show(boolean isShow) {
        if (isLandscape())
            bottomBar.imbtn_mycar_show(isShow);
        else
            setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setVisibility(int visibility) {
        // GONE is only applied while the map is locked; nothing changes during real-scene navigation
        if (visibility == GONE) {
            // GONE goes through when NaviManager is missing or the map is locked, and only if the
            // camera view is not showing; with an unlocked map a GONE request is ignored while
            // VISIBLE is still applied.
            if (NaviManager.getNaviManager() == null || NaviManager.getNaviManager().getNaviController().isLockMap()) {
                if (!isRealNavi()) {
                    super.setVisibility(visibility);
                }
            }
        } else {
            if (!isRealNavi()) {
                super.setVisibility(visibility);
            }
        }
    }

    /**
     * Two switches run in order: the first updates flags and buttons, the second updates TMC
     * progress and the saved zoom. A return in the first skips the second entirely; for example
     * event 1 in AR leaves showTmc unchanged and does not close the progress bars.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onNaviViewChangeEvent(int eventType, Object obj) {
        switch (eventType) {
            case 1:
            case 17:
                // isRouteView is set even in AR, where the method then returns before the second
                // switch.
                isRouteView = true;
                if (!isAr) {
                    viewShowAllBtn(true);
                    // Case 40 below handles this event type and depends on isRouteView, which is
                    // why the flag is set first.
                    NaviManager.getNaviManager().sendNaviViewEvents(40, true);
                    tmcProgressLeft.reSet();
                    tmcProgressRight.reSet();
                    imbtn_mycar.setVisibility(View.GONE);
                } else return;
                break;
            case 4:
                isNavi = true;
                // The reality toggles are laid out only for real navigation; my-position and
                // delete-via are hidden in both cases.
                if (!NaviManager.getNaviManager().getNaviController().isSimulating()) {
                    setRealityShow(true);
                }
                isNaviViewed = true;
                isRouteView = false;
                imbtn_mycar.setVisibility(View.GONE);
                imbtn_del_via.setVisibility(View.GONE);
                break;
            case 5:
            case 6:
                // During simulation these events return at once, so event 6 then also skips the
                // TMC close in the second switch.
                if (!NaviManager.getNaviManager().getNaviController().isSimulating()) {
                    isNavi = false;
                    viewShowAllBtn(false);
                    isRouteView = false;
                    // With no route, my-position comes back only in portrait; with a route it
                    // stays hidden.
                    if (!NaviManager.getNaviManager().getNaviController().isRouteExist()) {
                        if (ifPortait()) imbtn_mycar.setVisibility(View.VISIBLE);
                        else imbtn_mycar.setVisibility(View.GONE);
                    } else {
                        imbtn_mycar.setVisibility(View.GONE);
                    }
                    setTmcProgressVisibility(false);
                } else return;
                break;
            // The bar itself is made visible, but every button on it is hidden.
            case 7:
                isNavi = true;
                isRouteView = false;
                setVisibility(View.VISIBLE);
                imbtn_mycar_show(false);
                imbtn_view_show(false);
                imbtn_del_via.setVisibility(View.GONE);
                imbtn_reality.setVisibility(View.GONE);
                imbtn_reality_s.setVisibility(View.GONE);
                break;
            case 15:
                setMyCarShow(true);
                break;
            // Re-lays the bar out for the current orientation and restores TMC progress if it was
            // last requested visible and AR is off.
            case 19:
                changeView();
                if (isProgressShow && !isAr) {
                    setTmcProgressVisibility(true);
                }
                break;
            case 20:
                //点击实景图
                if ((NaviManager.NaviViewType) obj == NaviManager.NaviViewType.ar) {
                    isAr = true;
                    setRealityShow(true);
                    changeView();
                    if (cameraView != null) {
                        cameraView.setVisibility(View.VISIBLE);
                    }
                    imbtn_reality.setImageResource(R.drawable.btn_tomap_bg);
                    imbtn_reality_s.setImageResource(R.drawable.btn_tomap_bg);
                    imbtn_mycar.setVisibility(View.GONE);
                    tmcProgressRight.close();
                    tmcProgressLeft.close();
                } else {
                    isAr = false;
                    changeView();
                    if (cameraView != null) {
                        cameraView.setVisibility(View.GONE);
                    }

                    imbtn_reality.setImageResource(R.drawable.btn_reality_bg);
                    imbtn_reality_s.setImageResource(R.drawable.btn_reality_bg);
                    // Back on the map during navigation, my-position is shown only while the map
                    // is unlocked.
                    if (isNavi) {
                        if (NaviManager.getNaviManager().getNaviController().isLockMap()) {
                            imbtn_mycar_show(false);
                        } else {
                            imbtn_mycar_show(true);
                        }
                    }
                }
                break;
            case 27:
                // obj true hides the bar and false shows it, except in AR; the cached
                // configuration is refreshed either way.
                if (!isAr) setVisibility((Boolean) obj ? View.GONE : View.VISIBLE);
                this.config = mContext.getResources().getConfiguration();
                break;
            case 28:
                // obj false outside navigation resets the my-position icon to the mylocation_my
                // image.
                if (!(Boolean) obj && !isNavi) {
                    get_imbtn_mycar().setImageResource(R.drawable.mylocation_my);
                }
                if (!isAr) {
                    setTmcProgressVisibility((Boolean) obj);
                    if (!ifPortait()) imbtn_reality_s.setVisibility(View.GONE);
                    if ((Boolean) obj) {
                        if (!isNaviViewed) {
                            // Before any navigation view, the saved level decides the zoom: 0
                            // gives 12, 9 gives 11, 12 gives 12 and 15 gives 15. After navigation
                            // the current level is truncated instead, with anything below 12
                            // giving 11.
                            if (exitNaviZoom == 0) {
                                NaviManager.getNaviManager().getNaviController().zoomTo(12);
                            } else if (exitNaviZoom < 12) {
                                NaviManager.getNaviManager().getNaviController().zoomTo(11);
                            } else {
                                NaviManager.getNaviManager().getNaviController().zoomTo(exitNaviZoom);
                            }
                        } else {
                            int nowLev = (int) NaviManager.getNaviManager().getNaviMapView().getController().getZoomLevel();
                            if (nowLev < 12) {
                                NaviManager.getNaviManager().getNaviController().zoomTo(11); //地图级别不能小于11
                            } else {
                                NaviManager.getNaviManager().getNaviController().zoomTo(nowLev);
                            }
                        }
                    }
                } else return;
                break;
            case 40:
                // Only in route view: a Boolean false shows the view buttons and true hides them,
                // and a route with one or more via points hides them again.
                if (obj != null && obj instanceof Boolean && isRouteView) {
                    imbtn_view_show(!(Boolean) obj);

                    MRouteInfo mRouteInfo = NaviManager.getNaviManager().getNaviController().getRouteInfo();
                    if (NaviManager.getNaviManager().getNaviController().isRouteExist() && mRouteInfo != null) {
                        MRoutePoisInfo mRoutePoisInfo = mRouteInfo.mRoutePoisInfo;
                        if (mRoutePoisInfo != null) {
                            if (mRoutePoisInfo.getViaPois() != null && mRoutePoisInfo.getViaPois().size() > 0)
                                imbtn_view_show(false);
                        }
                    }
                }
                // This case only ever hides delete-via; outside route view it is forced off.
                if (!isRouteView) { //非路线规划
                    imbtn_del_via.setVisibility(View.GONE);
                }
                break;
            case 41:
                if (!(Boolean) obj) {
                    tmcProgressRight.close();
                    tmcProgressLeft.close();
                }
                break;
            default:
                break;
        }
        switch (eventType) {
            case 1:
            case 6:
            case 15:
            case 17:
                showTmc = false;
                tmcProgressLeft.close();
                tmcProgressRight.close();
                break;
            case 4:
                showTmc = true;
                showTmcProcessByOrient();
                break;
            case 7:
                showTmc = false;
                tmcProgressRight.close();
                break;
            case 8:
                // Engine type 1 closes both progress bars and ends the method before showTmc is
                // set.
                if (1 == NaviManager.getNaviManager().getNaviController().getEngineType()) {
                    tmcProgressRight.close();
                    tmcProgressLeft.close();
                    return;
                }
                if (!isAr) {
                    showTmc = true;
                    Configuration config = mContext.getResources().getConfiguration();
                    // Landscape refreshes the right bar and portrait the left; the right bar is
                    // refreshed again in both orientations.
                    if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        tmcProgressRight.updateRouteCaluInfo2UI();
                    } else {
                        tmcProgressLeft.updateRouteCaluInfo2UI();
                    }
                    tmcProgressRight.updateRouteCaluInfo2UI();
                }
                break;
            case 19:
                showTmcProcessByOrient();
                break;
            case 34:
                // The zoom is truncated to an int and written under EXIT_NAVI_LEVEL, the key
                // initView reads; commit writes synchronously. Clearing isNaviViewed makes the
                // next event 28 use this saved level.
                exitNaviZoom = (int) NaviManager.getNaviManager().getNaviMapView().getController().getZoomLevel();
                //保存退出导航时的级别
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("EXIT_NAVI_LEVEL", exitNaviZoom);
                editor.commit();
                isNaviViewed = false;
                break;
            case 46:
                // obj true shows the bar and hides TMC progress; false hides the bar (subject to
                // the override) and shows TMC progress outside AR.
                final boolean b = (Boolean) obj;
                setVisibility(b ? View.VISIBLE : View.GONE);
                if(!isAr) {
                    setTmcProgressVisibility(!(Boolean) obj);
                }
                break;
            case 45: {
                get_imbtn_mycar().setImageResource(R.drawable.mylocation_normal);
                break;
            }
            // obj is a drawable resource id; mylocation_my is applied only while the cursor is
            // off-centre, and any other id is always applied after clearing the drawable.
            case 36: {
                Integer id=(Integer)obj;
                if(id==R.drawable.mylocation_my){
                    if(!NaviManager.getNaviManager().isCursorCener()){
                        get_imbtn_mycar().setImageResource(id);
                    }
                }else {
                    get_imbtn_mycar().setImageDrawable(null);
                    get_imbtn_mycar().setImageResource(id);
                }

                break;
            }
        }
    }

    /**
     * Records the request in isProgressShow so event 19 can restore it; when shown, portrait uses
     * the left bar and landscape the right, and the other bar is closed.
     */
    private void setTmcProgressVisibility(boolean obj) {
        isProgressShow = obj;
        if (!obj) {
            tmcProgressRight.close();
            tmcProgressLeft.close();
        } else {
            if (ifPortait()) {
                tmcProgressRight.close();
                tmcProgressLeft.show();
            } else {
                tmcProgressLeft.close();
                tmcProgressRight.show();
            }
        }
    }

    private boolean isProgressShow = false;
    /**
     * Set by the second switch of onNaviViewChangeEvent and read by other classes through
     * isShowTmc.
     */
    private boolean showTmc = false;

    public boolean isShowTmc() {
        return showTmc;
    }

    private void showTmcProcessByOrient() {
    }

    private void updateTmcProgress4Oriention() {
    }

    /**
     * Landscape hides the portrait toggle and uses a bottom margin of 0dp in AR (with my-position
     * hidden) or 48dp otherwise (with the landscape toggle hidden); portrait uses 60dp and,
     * outside AR, hides the portrait toggle and, during real navigation, the landscape one.
     */
    private void changeView() {
        config = mContext.getResources().getConfiguration();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            imbtn_reality.setVisibility(View.GONE);

            if (isAr) {
                lp.setMargins(0, 0, 0, Utility.dipTopx(mContext, 0f));
                imbtn_mycar_show(false);
            } else {
                imbtn_reality_s.setVisibility(View.GONE);
                lp.setMargins(0, 0, 0, Utility.dipTopx(mContext, 48f));
            }
            map_leftbar.setLayoutParams(lp);

        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.setMargins(0, 0, 0, Utility.dipTopx(mContext, 60f));
            map_leftbar.setLayoutParams(lp);
            if (!isAr) {
                if (!isNavi) {
                    getVisibility();
                }
                if (isNavi) {
                    // Simulation leaves the landscape toggle as it is.
                    if (imbtn_reality_s.getVisibility() == View.VISIBLE && !NaviManager.getNaviManager().getNaviController().isSimulating())
                        imbtn_reality_s.setVisibility(View.GONE);
                }
                imbtn_reality.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets ll_view per route; if the landscape reality toggle is showing, it is swapped for the
     * portrait one and checkmyCar becomes false.
     */
    public void showMyPosAndRoute(boolean route) {
        if (route) {
            ll_view.setVisibility(View.VISIBLE);
        } else {
            ll_view.setVisibility(View.GONE);
        }
        boolean checkmyCar = true;
        if (imbtn_reality_s != null && imbtn_reality_s.getVisibility() == View.VISIBLE) {
            imbtn_reality_s.setVisibility(View.GONE);
            imbtn_reality.setVisibility(View.VISIBLE);
            checkmyCar = false;
        }
        if (isAr) {
            imbtn_mycar.setVisibility(View.GONE);
        } else {
            // my-position is only re-evaluated after that swap, with the map locked, or with a
            // non-zero map operation type; otherwise its state is left untouched.
            if (!checkmyCar || NaviManager.getNaviManager().getNaviController().isLockMap() || NaviManager.getNaviManager().getNaviController().getMapOperationType() != 0) {
                // Hidden for view type 1, when lines exist while the bottom bar is hidden or its
                // view type is non-zero, when simulating with a locked map, or when a route
                // exists; otherwise shown.
                if (MapBottomBar.getViewType() == 1) {
                    imbtn_mycar.setVisibility(View.GONE);
                } else if (NaviManager.getNaviManager().getLineSize() != 0 && (bottomBar.getVisibility() != View.VISIBLE || MapBottomBar.getViewType() != 0)) {
                    imbtn_mycar.setVisibility(View.GONE);
                } else {
                    if (NaviManager.getNaviManager().getNaviController().isSimulating() && NaviManager.getNaviManager().getNaviController().isLockMap()) {
                        imbtn_mycar.setVisibility(View.GONE);
                    } else {
                        if (NaviManager.getNaviManager().getNaviController().isRouteExist())
                            imbtn_mycar.setVisibility(View.GONE);
                        else imbtn_mycar.setVisibility(View.VISIBLE);
                    }
                    // Icon choice: navigation type 2 gets the 3D image, a centred cursor the
                    // normal image, anything else mylocation_my.
                    if (2 == NaviManager.getNaviManager().getNaviController().getNaviType()) {
                        imbtn_mycar.setImageDrawable(null);
                        imbtn_mycar.setImageResource(R.drawable.mylocation_3d);
                    } else {
                        if (NaviManager.getNaviManager().isCursorCener()) {
                            imbtn_mycar.setImageDrawable(null);
                            imbtn_mycar.setImageResource(R.drawable.mylocation_normal);
                        } else {
                            imbtn_mycar.setImageDrawable(null);
                            imbtn_mycar.setImageResource(R.drawable.mylocation_my);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns early until the bottom bar and buttons exist; the bottom bar takes over the view
     * group's current visibility before this bar hides it, and the portrait reality toggle is
     * swapped back to the landscape one.
     */
    public void hideMyPosAndRoute() {
        if (bottomBar == null || imbtn_mycar == null || ll_view == null) return;
        bottomBar.showMyPosAndRoute(ll_view.getVisibility() == View.VISIBLE);
        ll_view.setVisibility(View.GONE);
        imbtn_mycar.setVisibility(View.GONE);
        if (imbtn_reality != null && imbtn_reality.getVisibility() == View.VISIBLE) {
            imbtn_reality.setVisibility(View.GONE);
            imbtn_reality_s.setVisibility(View.VISIBLE);
        }
    }

    public boolean ifPortait() {
        Configuration config = mContext.getResources().getConfiguration();
        return config.orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Rebuilds the route from only its start and end points, dropping any via points, by sending
     * both POIs to MapAction with track mode switched off; it expects a current route with POI
     * info.
     */
    private void delViaStartRoute() {
        NaviManager naviManager = NaviManager.getNaviManager();
        MRouteInfo mRouteInfo = naviManager.getNaviController().getRouteInfo();
        MRoutePoisInfo mRoutePoisInfo = mRouteInfo.mRoutePoisInfo;
        POIObject[] pois = new POIObject[]{
                PoiTransferUtil.transferToPOI(mRoutePoisInfo.getStartPoi()),
                PoiTransferUtil.transferToPOI(mRoutePoisInfo.getEndPoi())
        };
        ViewPara vp = new ViewPara();
        vp.setActionType(1073742825);
        vp.arg1 = 1002;
        vp.setObj(pois);
        ((NaviApplication) getContext().getApplicationContext()).setTrackMode(false);
        viewEvent.sendAction(vp, MapAction.class);

    }
}

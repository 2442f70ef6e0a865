/*
 * Builds the route-input panel as a LinearLayout that inflates its own layout and lets the user
 * pick driving, bus or walking. Driving keeps an ordered list of start, up to three via points and
 * end in poiObjects, and bus and walk keep a two-item walkPoiObjects. The inner ListAdapter shows
 * the current list in a DragSortListView and reports row taps to RouteView, whose reply comes back
 * through reflash() using the row index saved in poiPostion. refreshRouteBean copies the visible
 * list into the shared RouteBean before a route is computed. Avoid-road options are mirrored
 * between the navigation controller, default SharedPreferences and a popup of checkboxes, and bus
 * mode either launches an external bus app or installs it from assets.
 */
package com.ellaza.yijia.android.mapbarmap.route.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.log.Log;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.route.bean.RouteBean;
import com.ellaza.yijia.android.mapbarmap.util.Config;
import com.ellaza.yijia.android.mapbarmap.util.FrameHelper;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.yijia.android.mapbarmap.util.NetInfoUtil;
import com.ellaza.yijia.android.mapbarmap.util.Utils;
import com.ellaza.yijia.android.mapbarmap.util.db.FavoriteProviderUtil;
import com.ellaza.yijia.android.mapbarmap.util.widget.DragSortListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 类路线输入主界面
 */
public class RouteBody extends LinearLayout implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, View.OnTouchListener {
    /**
     * Placeholder start and end points, used whenever the RouteBean has no start or end. init
     * replaces mStartPoi with the current position when that position has coordinates.
     */
    private POIObject mStartPoi = new POIObject();
    private POIObject mEndPoi = new POIObject();
    /**
     * Route state shared with the host: mode switches and reflash read from it, while drag, swap
     * and refreshRouteBean write into it.
     */
    private RouteBean mRouteBean = new RouteBean();
    private Context mContext = null;
    private View mView = null;
    private View.OnClickListener mInputListener = null;
    /**
     * Kept so setBtnCarClicked can reattach the compute listener after bus or walk mode has
     * cleared it. It stays null until setNaviListener is called.
     */
    private View.OnClickListener computeListener = null;
    /**
     * Driving rows in display order: index 0 is the start, the last index is the end and anything
     * between is a via point. Car-mode adapters share or reassign this same list instance, so
     * edits made in the adapter show up here.
     */
    private ArrayList<POIObject> poiObjects = new ArrayList<POIObject>();
    /**
     * Two-item start and end list used by both bus and walk mode. It is rebuilt from the RouteBean
     * each time either mode is chosen.
     */
    private ArrayList<POIObject> walkPoiObjects = new ArrayList<POIObject>();
    private Button install_bus;
    private View bus_notice_view;
    private View route_middle_view;
    private DragSortListView route_ds_listview; // 支持拖动排序的ListView
    /**
     * Custom list height in pixels, or -1 when none has been set. setListViewHeight and remove
     * write it, and setBtnCarClicked restores it after bus or walk mode reset the height.
     */
    private int listViewHeight = -1; // dragListView的高度
    private ImageView route_cal_way_btn; // 途径点加减按钮
    private TextView tv_route_body_way; // 多选按钮
    private CheckBox cb_route_avoid_high_speed;
    private PopupWindow routeWayWindow;
    private CheckBox cb_route_avoid_ferry;
    private CheckBox cb_route_avoid_charge;
    private SharedPreferences mPreferences;
    /**
     * Decides which list reflashPoiPoint, refreshRouteBean and the swap button act on: poiObjects
     * when true, walkPoiObjects when false.
     */
    private boolean isBtnCar = true; // 判断当前单选按钮是否驾车
    private View ll_route_via_add; // 添加途径点布局
    /**
     * Guard flag for the add-via-point handler. It is set and cleared within the same click.
     */
    private boolean isAddOver = false; // 用于控制添加途径点的按钮状态


    /**
     * 交换
     */
    private ImageView btn_exchange;

    // 公交广告界面延迟隐藏
    private Handler mHandler = new Handler() {
        // Message 0 is posted 1000 ms after the external bus app is launched, and switches the
        // panel back from the bus notice to the normal middle view.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    bus_notice_view.setVisibility(View.GONE);
                    route_middle_view.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Target for row-tap callbacks and isPoi checks. It is null until setRouteView, so it must be
     * set before the user taps a row or refreshRouteBean handles via points.
     */
    private RouteView routeView;

    /**
     * 回到家，去单位引导，和设置两地的引导
     */
    private ImageView iv_company;
    private ImageView iv_home;
    private TextView tv_home_dis;
    private TextView tv_company_dis;
    private View ll_home_company;
    private View ll_gohome_guide;

    /**
     * 区分用户选中的地点
     */
    private int poiPostion = -1;


    /**
     * Both constructors store the context before init(), because init and everything it calls read
     * mContext.
     */
    public RouteBody(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public RouteBody(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public void setRouteView(RouteView view) {
        this.routeView = view;
    }

    /**
     * 初始化控件
     */
    public void init() {
        // Inflated with a null parent and added as the only child. Touches on it go to this
        // class's onTouch.
        View view = ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.route_body, null);
        addView(view);
        view.setOnTouchListener(this);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        bus_notice_view = view.findViewById(R.id.rainbowbus_notice);
        route_middle_view = view.findViewById(R.id.route_middle_view);

		/*
         * 获取我的位置
		 */
        POIObject myPoiObj = ((NaviApplication) mContext
                .getApplicationContext()).getMyPosPoi();
        // The current position becomes the start only when both latitude and longitude differ from
        // -1, the value this code treats as an unknown coordinate.
        if (null != myPoiObj && -1 != myPoiObj.getLat()
                && -1 != myPoiObj.getLon()) {
            myPoiObj.setName(mContext.getString(R.string.mypoi));
            mStartPoi = myPoiObj;
        }
        // Must run before setSelectButText, because it is where tv_route_body_way is looked up. It
        // also selects car mode and builds the first adapter.
        initBtnGroup();
        install_bus = (Button) findViewById(R.id.install_now);
        install_bus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // If the bus app package is installed with a version code at or above the
                // threshold, it is launched directly and the notice is hidden one second later.
                // Otherwise the bundled installer is started and the notice stays visible instead
                // of the middle view.
                if (checkRainBowBusInstalled()
                        && getRainBowBusVersionCode() >= 32130315) {
                    startRainBowBus(true, null, null);
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    showBus();
                    bus_notice_view.setVisibility(View.VISIBLE);
                    route_middle_view.setVisibility(View.GONE);
                }

            }
        });
        // Copies the controller's avoid flags into preferences first, so the label set next
        // reflects the controller state at construction time.
        initRouteWay();
        setSelectButText();
        ll_home_company = findViewById(R.id.ll_home_company);
        tv_home_dis = (TextView) findViewById(R.id.tv_home_dis);
        tv_company_dis = (TextView) findViewById(R.id.tv_company_dis);
        iv_home = (ImageView) findViewById(R.id.iv_home);
        iv_company = (ImageView) findViewById(R.id.iv_company);
        ll_gohome_guide = findViewById(R.id.ll_gohome_guide);
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        sp.edit().putBoolean("show_gohome_guide",false).commit();
        if (sp.getBoolean("show_gohome_guide",true)) {
            // Tapping the guide hides it, stores false under show_gohome_guide and clears
            // showGohomeGuide, so switching back to car mode no longer shows it again.
            ll_gohome_guide.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ll_gohome_guide.setVisibility(View.GONE);
                    sp.edit().putBoolean("show_gohome_guide", false).commit();
                    showGohomeGuide = false;
                }
            });
            showGohomeGuide = true;
        } else {
            ll_gohome_guide.setVisibility(View.GONE);
        }
    }
    /**
     * Read by the car button's touch handler to decide whether the go-home guide comes back into
     * view.
     */
    private boolean showGohomeGuide;

    /**
     * Both buttons get the same listener, so the caller has to tell them apart by view id.
     */
    public void setGoHomeEtcListener(OnClickListener listener) {
        findViewById(R.id.btn_go_home).setOnClickListener(listener);
        findViewById(R.id.btn_to_company).setOnClickListener(listener);
    }

    /**
     * 获取家，单位的距离
     */
    private void setHomeAndCompanyDistance() {
        // Uses the current position or, failing that, the last origin point. The favorites query
        // uses 1 for the home slot and 2 for the company slot.
        POIObject myPoi = ((NaviApplication) mContext
                .getApplicationContext()).getMyPosPoiOrLastOrigPoint();
        POIObject homePoi = FavoriteProviderUtil.queryOftenAddressByTrench(
                mContext, 1, true);
        POIObject companyPoi = FavoriteProviderUtil.queryOftenAddressByTrench(
                mContext, 2, true);
        if (homePoi != null) {
            iv_home.setImageResource(R.drawable.ic_home);
            tv_home_dis.setVisibility(View.VISIBLE);
            // The label is the direction value followed directly by the formatted kilometre
            // distance, with no separator.
            tv_home_dis.setText(String.valueOf(FrameHelper.getDirection(myPoi, homePoi))
                    + Utils.formatKM(FrameHelper.getDistance(myPoi, homePoi)));
        } else {
            iv_home.setImageResource(R.drawable.ic_gohome_add);
            tv_home_dis.setVisibility(View.GONE);
        }

        if (companyPoi != null) {
            iv_company.setImageResource(R.drawable.ic_company);
            tv_company_dis.setVisibility(View.VISIBLE);
            tv_company_dis.setText(String.valueOf(FrameHelper.getDirection(myPoi, companyPoi))
                    + Utils.formatKM(FrameHelper.getDistance(myPoi, companyPoi)));
        } else {
            iv_company.setImageResource(R.drawable.ic_gohome_add);
            tv_company_dis.setVisibility(View.GONE);
        }
        // Runs last so it overrides the branches above: without a usable own position, both
        // distance labels are hidden even when home or company is saved.
        if (myPoi == null || myPoi.getLat() == -1
                || myPoi.getLon() == -1) {
            tv_home_dis.setVisibility(View.GONE);
            tv_company_dis.setVisibility(View.GONE);
        }
    }

    // 监测彩虹公交是否已经安装
    public boolean checkRainBowBusInstalled() {
        // getPackageInfo throws NameNotFoundException when the package is absent. That is caught,
        // packageInfo stays null and the method returns false.
        PackageInfo packageInfo = null;
        try {
            packageInfo = mContext.getPackageManager().getPackageInfo(
                    "com.ellaza.rainbowbus", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            return true;
        } else {
            return false;
        }
    }

    // 获取彩虹公交版本号
    public int getRainBowBusVersionCode() {
        // Returns 0 when the package is not installed, so a version check against the threshold
        // fails in that case.
        int verionCode = 0;
        try {
            PackageInfo packageInfo = mContext.getPackageManager()
                    .getPackageInfo("com.ellaza.rainbowbus", 0);
            verionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verionCode;
    }

    // 从assets拷贝彩虹公交安装包并启动安装
    public void showBus() {
        // The APK is copied from assets into the app's files directory only if no file is there
        // yet, so an existing copy is reused. The install intent is then fired at that path.
        Intent intentInstall = new Intent();
        String apkPath = "/data/data/" + mContext.getPackageName() + "/files";
        String apkName = "RainbowBus.apk";
        File file = new File(apkPath, apkName);
        try {
            InputStream is = mContext.getAssets().open(apkName);
            if (!file.exists()) {
                file.createNewFile();
                try {
                    FileOutputStream os = mContext.openFileOutput(file.getName(),
                            Context.MODE_WORLD_READABLE);
                    // Copies the asset in 512-byte chunks until read returns 0 or -1.
                    byte[] bytes = new byte[512];
                    int len;
                    while ((len = is.read(bytes)) > 0) {
                        os.write(bytes, 0, len);
                    }
                    os.close();
                    is.close();
                } catch (Exception e) {
                    // A failed copy deletes the partly written file so a later call will copy it
                    // again, and then rethrows to the outer catch, which only logs.
                    file.delete();
                    throw e;
                }
            }
            // 设置权限
            final String permission = "644";
            try {
                String command = "chmod " + permission + " " + apkPath + "/"
                        + apkName;
                Runtime runtime = Runtime.getRuntime();
                runtime.exec(command);
                MapNaviAnalysis.onEvent(mContext, "route_event", "路线规划-公交-安装");
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            Log.e("", e.toString());
        }
        intentInstall.setAction(Intent.ACTION_VIEW);
        intentInstall.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a context that may not
        // be an Activity.
        intentInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intentInstall);
        MapNaviAnalysis.onEvent(mContext, "tuiguang_event", "公交广告点击 安装");
    }

    /**
     * 出行方式单选按钮初始化
     */
    public void initBtnGroup() {
        // Car is the default: the RouteBean way type and the button states are set before any
        // listener exists.
        final ImageButton ibBus = (ImageButton) findViewById(R.id.route_bus);
        final ImageButton ibCar = (ImageButton) findViewById(R.id.route_car);
        final ImageButton ibWalk = (ImageButton) findViewById(R.id.route_walk);
        // 把按钮的状态应用到RouteBean中
        getRouteBean().setWayType(RouteBean.WayType.CAR);
        setBtnCarClicked();
        // Each touch handler acts on ACTION_DOWN and returns false, so the click listeners below
        // also fire. A tap therefore runs the mode setter twice, once on press and once on click.
        ibBus.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setBtnBusClicked();
                    // Uses the same installed and version check as the install button. The notice
                    // replaces the middle view only when the bus app is missing or too old.
                    if (checkRainBowBusInstalled()
                            && getRainBowBusVersionCode() >= 32130315) {
                        bus_notice_view.setVisibility(View.GONE);
                        route_middle_view.setVisibility(View.VISIBLE);

                    } else {
                        bus_notice_view.setVisibility(View.VISIBLE);
                        route_middle_view.setVisibility(View.GONE);
                    }
                    ll_home_company.setVisibility(View.GONE);
                    ll_gohome_guide.setVisibility(View.GONE);

                }
                return false;
            }
        });
        // Car mode is the only mode that shows the home and company strip. The guide comes back
        // only while showGohomeGuide is still true.
        ibCar.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setBtnCarClicked();
                    bus_notice_view.setVisibility(View.GONE);
                    route_middle_view.setVisibility(View.VISIBLE);
                    ll_home_company.setVisibility(View.VISIBLE);
                    if (showGohomeGuide) {
                        ll_gohome_guide.setVisibility(View.VISIBLE);
                    }
                }
                return false;
            }
        });
        ibWalk.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setBtnWalkClicked();
                    bus_notice_view.setVisibility(View.GONE);
                    route_middle_view.setVisibility(View.VISIBLE);
                    ll_home_company.setVisibility(View.GONE);
                    ll_gohome_guide.setVisibility(View.GONE);
                }
                return false;
            }
        });
        ibBus.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setBtnBusClicked();
            }
        });

        ibCar.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setBtnCarClicked();
            }
        });
        ibWalk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setBtnWalkClicked();
            }
        });

        // The first driving list has just start and end, which share the same objects as mStartPoi
        // and mEndPoi.
        route_ds_listview = (DragSortListView) findViewById(R.id.route_ds_listview); // 初始化途径点的列表
        poiObjects.add(mStartPoi);
        poiObjects.add(mEndPoi);
        isBtnCar = true;
        listAdapter = new ListAdapter(poiObjects, true);
        route_ds_listview.setAdapter(listAdapter);

        route_cal_way_btn = (ImageView) findViewById(R.id.route_cal_way_btn);// 额外点加减按钮
        route_cal_way_btn.setOnClickListener(this);

        btn_exchange = (ImageView) findViewById(R.id.btn_exchange);// 起点终点交换按钮
        btn_exchange.setOnClickListener(this);

        tv_route_body_way = (TextView) findViewById(R.id.tv_route_body_way);
        tv_route_body_way.setOnClickListener(this);
    }

    /**
     * Bus mode disables the compute button and removes its listener, so routes cannot be computed
     * here. The two-row list is taken from the RouteBean's start and end, falling back to the
     * placeholders.
     */
    private void setBtnBusClicked() {
        ((ImageButton) findViewById(R.id.route_bus)).setEnabled(false);
        ((ImageButton) findViewById(R.id.route_car)).setEnabled(true);
        ((ImageButton) findViewById(R.id.route_walk)).setEnabled(true);
        getRouteBean().setWayType(RouteBean.WayType.BUS);
        findViewById(R.id.route_compute).setEnabled(false);
        findViewById(R.id.route_compute).setOnClickListener(null);
        // 公交路线规划时,起始点切换
        if (null != route_ds_listview) {
            if (walkPoiObjects == null) {
                walkPoiObjects = new ArrayList<POIObject>();
            }
            walkPoiObjects.clear();
            if (mRouteBean.getStartPoi() != null) {
                walkPoiObjects.add(mRouteBean.getStartPoi());
            } else {
                walkPoiObjects.add(mStartPoi);
            }
            if (mRouteBean.getEndPoi() != null) {
                walkPoiObjects.add(mRouteBean.getEndPoi());
            } else {
                walkPoiObjects.add(mEndPoi);
            }
            // With exactly two rows the swap button is visible and the list is laid out to its
            // left. The height returns to the default dimension, which discards any via-point
            // growth in the display.
            btn_exchange.setVisibility(View.VISIBLE);
            ((RelativeLayout.LayoutParams) route_ds_listview.getLayoutParams())
                    .addRule(RelativeLayout.LEFT_OF, R.id.btn_exchange);
            // 设置默认listView高度
            int ll_listview_height = (int) mContext.getResources()
                    .getDimension(R.dimen.dslv_view_height);
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) route_ds_listview
                    .getLayoutParams();
            linearParams.height = ll_listview_height;
            route_ds_listview.setLayoutParams(linearParams);
            listAdapter = new ListAdapter(walkPoiObjects, false);
            route_ds_listview.setAdapter(listAdapter);

        }

        // Via points and avoid options are hidden because they apply only to driving.
        findViewById(R.id.route_cal_way_btn).setVisibility(View.GONE);
        findViewById(R.id.tv_route_body_way).setVisibility(View.GONE);
        isBtnCar = false;
    }

    /**
     * 设置驾车点击事件
     */
    private void setBtnCarClicked() {
        ((ImageButton) findViewById(R.id.route_bus)).setEnabled(true);
        ((ImageButton) findViewById(R.id.route_car)).setEnabled(false);
        ((ImageButton) findViewById(R.id.route_walk)).setEnabled(true);
        // Reattaches the saved computeListener, which is null if setNaviListener has not yet been
        // called.
        findViewById(R.id.route_compute).setEnabled(true);
        findViewById(R.id.route_compute).setOnClickListener(computeListener);
        getRouteBean().setWayType(RouteBean.WayType.CAR);
        // The swap button is shown only with exactly two rows. With via points the list is
        // anchored left of ll_temp instead, matching the layout that setListViewHeight applies.
        if (null != route_ds_listview && poiObjects != null
                && poiObjects.size() >= 2) {
            if (poiObjects.size() == 2) {
                btn_exchange.setVisibility(View.VISIBLE);
                ((RelativeLayout.LayoutParams) route_ds_listview
                        .getLayoutParams()).addRule(RelativeLayout.LEFT_OF,
                        R.id.btn_exchange);
            } else {
                btn_exchange.setVisibility(View.GONE);
                ((RelativeLayout.LayoutParams) route_ds_listview
                        .getLayoutParams()).addRule(RelativeLayout.LEFT_OF,
                        R.id.ll_temp);
            }
            if (listViewHeight != -1) {
                RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) route_ds_listview
                        .getLayoutParams();
                linearParams.height = listViewHeight;
                route_ds_listview.setLayoutParams(linearParams);
            }
            // Copies the RouteBean's start and end into the first and last rows, so changes made
            // in bus or walk mode carry over. Via rows are left as they were.
            if (mRouteBean.getStartPoi() != null) {
                poiObjects.set(0, mRouteBean.getStartPoi());
            }
            if (mRouteBean.getEndPoi() != null) {
                poiObjects.set(poiObjects.size() - 1, mRouteBean.getEndPoi());
            }
            listAdapter = new ListAdapter(poiObjects, true);
            route_ds_listview.setAdapter(listAdapter);
        }
        findViewById(R.id.route_cal_way_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_route_body_way).setVisibility(View.VISIBLE);
        isBtnCar = true;
    }

    /**
     * 设置步行点击事件
     */
    private void setBtnWalkClicked() {
        ((ImageButton) findViewById(R.id.route_bus)).setEnabled(true);
        ((ImageButton) findViewById(R.id.route_car)).setEnabled(true);
        ((ImageButton) findViewById(R.id.route_walk)).setEnabled(false);
        // Mirrors bus mode except that the way type is WALK and the bus notice is left unchanged.
        // The compute button is disabled here as well.
        getRouteBean().setWayType(RouteBean.WayType.WALK);
        findViewById(R.id.route_compute).setEnabled(false);
        findViewById(R.id.route_compute).setOnClickListener(null);
        // 步行路线规划时起始点切换
        if (null != route_ds_listview) {
            if (walkPoiObjects == null) {
                walkPoiObjects = new ArrayList<POIObject>();
            }
            walkPoiObjects.clear();
            if (mRouteBean.getStartPoi() != null) {
                walkPoiObjects.add(mRouteBean.getStartPoi());
            } else {
                walkPoiObjects.add(mStartPoi);
            }
            if (mRouteBean.getEndPoi() != null) {
                walkPoiObjects.add(mRouteBean.getEndPoi());
            } else {
                walkPoiObjects.add(mEndPoi);
            }
            btn_exchange.setVisibility(View.VISIBLE);
            ((RelativeLayout.LayoutParams) route_ds_listview.getLayoutParams())
                    .addRule(RelativeLayout.LEFT_OF, R.id.btn_exchange);
            // 设置默认listView高度
            int ll_listview_height = (int) mContext.getResources()
                    .getDimension(R.dimen.dslv_view_height);
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) route_ds_listview
                    .getLayoutParams();
            linearParams.height = ll_listview_height;
            route_ds_listview.setLayoutParams(linearParams);

            listAdapter = new ListAdapter(walkPoiObjects, false);
            route_ds_listview.setAdapter(listAdapter);
        }
        findViewById(R.id.route_cal_way_btn).setVisibility(View.GONE);
        findViewById(R.id.tv_route_body_way).setVisibility(View.GONE);
        isBtnCar = false;
    }

    /**
     * 为规划路线按钮提供点击监听
     *
     * @param aListener 监听
     */
    public void setNaviListener(View.OnClickListener aListener) {
        // Stored as well as attached, so a later switch back to car mode can restore it.
        computeListener = aListener;
        findViewById(R.id.route_compute).setOnClickListener(aListener);
    }

    /**
     * 获取此Body的Bean
     *
     * @return 路线Bean
     */
    public RouteBean getRouteBean() {
        // The null branch returns a new bean that is not stored. mRouteBean is only ever assigned
        // a non-null value in the shown code, so that branch is not reached.
        return (mRouteBean == null) ? new RouteBean() : mRouteBean;
    }

    /**
     * 设置此Body的Bean
     *
     * @param aRouteBean 路线Bean
     */
    public void setRouteBean(RouteBean aRouteBean) {
        // A null argument is replaced by an empty bean, so the rest of the class can call getters
        // on mRouteBean without null checks.
        if (null == aRouteBean) {
            mRouteBean = new RouteBean();
        } else {
            mRouteBean = aRouteBean;
        }
    }

    /**
     * 刷新界面
     */
    public void reflash() {
        // Refreshes the rows, then the avoid-option label, then the home and company distances.
        if (mRouteBean != null) {
            reflashPoiPoint();
            setSelectButText();
            setHomeAndCompanyDistance();
        }
    }

    /**
     * 输入点击后刷新界面
     */
    public void reflashPoiPoint() {

        // With no pending row, the driving list is rebuilt from the RouteBean only in car mode and
        // only while it has two rows or fewer. This keeps via rows the user has already added from
        // being replaced.
        if (poiPostion == -1) {// 直接进入驾车页面

            if (isBtnCar && poiObjects != null && poiObjects.size() <= 2) {
                reflashRouteVia();
                listAdapter = new ListAdapter(poiObjects, true);
                route_ds_listview.setAdapter(listAdapter);
            }
        } else {

            if (isBtnCar) {
                // The start row is replaced only when the bean has a start. The end branch writes
                // getEndPoi even when it is null. Example: rows [start, via, end] and a tap on row
                // 2 mean 2 == size-1, so the end is written and not mid2.
                if (poiPostion == 0 && mRouteBean.getStartPoi() != null) { // 驾车
                    poiObjects.set(0, mRouteBean.getStartPoi());

                } else if (poiPostion == poiObjects.size() - 1) {
                    poiObjects.set(poiPostion, mRouteBean.getEndPoi());

                } else if (poiPostion < poiObjects.size()) {
                    switch (poiPostion) {
                        case 1:
                            poiObjects.set(poiPostion, mRouteBean.getMidPoi1());
                            break;
                        case 2:
                            poiObjects.set(poiPostion, mRouteBean.getMidPoi2());
                            break;
                        case 3:
                            poiObjects.set(poiPostion, mRouteBean.getMidPoi3());
                            break;

                        default:
                            break;
                    }
                }
            } else {
                // Bus and walk lists always have two rows, so the end always goes into index 1.
                if (poiPostion == 0 && mRouteBean.getStartPoi() != null) {
                    walkPoiObjects.set(0, mRouteBean.getStartPoi());
                } else if (poiPostion == walkPoiObjects.size() - 1) {
                    walkPoiObjects.set(1, mRouteBean.getEndPoi());
                }
            }
            // A new adapter is built instead of calling notifyDataSetChanged, which also lets
            // getView pick up a possibly changed row count. poiPostion is not cleared here.
            if (isBtnCar) {
                listAdapter = new ListAdapter(poiObjects, true);
            } else {
                listAdapter = new ListAdapter(walkPoiObjects, false);
            }
            route_ds_listview.setAdapter(listAdapter);
        }


    }

    /**
     * 根据传过来的RouteBean中的itemType顺序，调整listview中的item的顺序
     */
    public void reflashRouteVia() {
        // The array's first entry becomes the first row, its second entry always becomes the last
        // row, and the remaining entries fill the middle in order. Example: length 4 [S, E, M1,
        // M2] becomes rows [S, M1, M2, E], and the list grows by two item heights.
        if (mRouteBean != null) {
            poiObjects.clear();
            POIObject[] pois = mRouteBean.getPoiArray();
            switch (pois.length) {
                case 0:
                    poiObjects.add(mStartPoi);
                    poiObjects.add(mEndPoi);
                    break;
                // A single entry is treated as the end point, with the placeholder start in front
                // of it.
                case 1:
                    poiObjects.add(mStartPoi);
                    poiObjects.add(pois[0]);
                    break;
                case 2:
                    poiObjects.add(pois[0]);
                    poiObjects.add(pois[1]);
                    break;
                case 3:
                    poiObjects.add(pois[0]);
                    poiObjects.add(pois[2]);
                    poiObjects.add(pois[1]);
                    setListViewHeight(1);
                    break;
                case 4:
                    poiObjects.add(pois[0]);
                    poiObjects.add(pois[2]);
                    poiObjects.add(pois[3]);
                    poiObjects.add(pois[1]);
                    setListViewHeight(2);
                    break;
                case 5:
                    poiObjects.add(pois[0]);
                    poiObjects.add(pois[2]);
                    poiObjects.add(pois[3]);
                    poiObjects.add(pois[4]);
                    poiObjects.add(pois[1]);
                    setListViewHeight(3);
                    break;

                // For lengths above 5 the list stays empty after the clear. ListAdapter then shows
                // two blank rows without writing them back.
                default:
                    break;
            }

        }
    }

    /**
     * 获取此界面的View对象
     *
     * @return View对象
     */
    public View getViewObject() {
        // Inflates a separate copy of the layout that is not attached to this view, so it shares
        // no widgets with the panel in use.
        mView = ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.route_body, null);
        return mView;
    }

    public void startRainBowBus( boolean isDirectStart, POIObject startPoi,
                                 POIObject endPoi ) {
        // Without a network connection only a toast is shown and no intent is sent.
        if (!NetInfoUtil.getInstance().isNetLinked()) {
            Toast.makeText(mContext, "网络不可用，请检查网络连接",
                    Toast.LENGTH_LONG).show();
        } else {
            Intent intent = null;
            // Both branches use the same intent action. Direct start sends no extras, while the
            // other branch passes start and end as extras.
            if (isDirectStart) {
                // 直接启动
                intent = new Intent(
                        "android.Intent.Action.MainActivity.BusTabActivity");
            } else {
                // 跳转
                intent = new Intent(
                        "android.Intent.Action.MainActivity.BusTabActivity");
                // startPoi and endPoi and their city and name must be non-null here. City and name
                // are sent only when both are non-empty, but latitude and longitude are always
                // sent.
                if (!startPoi.getCity().equalsIgnoreCase("")
                        && !startPoi.getName().equalsIgnoreCase("")) {
                    intent.putExtra("tf_sp_cityName", startPoi.getCity());
                    intent.putExtra("tf_sp_address", startPoi.getName());
                }
                intent.putExtra("tf_sp_lat", startPoi.getLat());
                intent.putExtra("tf_sp_lng", startPoi.getLon());

                if (!endPoi.getCity().equalsIgnoreCase("")
                        && !endPoi.getName().equalsIgnoreCase("")) {
                    intent.putExtra("tf_ep_cityName", endPoi.getCity());
                    intent.putExtra("tf_ep_address", endPoi.getName());
                }
                intent.putExtra("tf_ep_lat", endPoi.getLat());
                intent.putExtra("tf_ep_lng", endPoi.getLon());
            }
            // If no activity handles the intent, or starting it fails in any other way, the method
            // falls back to showBus and offers the bundled installer.
            try {
                mContext.startActivity(intent);
                MapNaviAnalysis.onEvent(mContext, "route_event", "路线规划-公交-立即启用");
            } catch (Exception e) {
                e.printStackTrace();
                showBus();
            }
        }
    }

    /**
     * 刷新RouteBean的值
     */
    public RouteBean refreshRouteBean() {
        // In car mode the first row becomes the start, the last row becomes the end and each
        // middle row fills mid1 to mid3 by index. A middle row that routeView.isPoi rejects stores
        // null in its slot instead.
        if (isBtnCar && poiObjects != null && poiObjects.size() >= 2) {
            mRouteBean.setStartPoi(poiObjects.get(0));
            mRouteBean.setEndPoi(poiObjects.get(poiObjects.size() - 1));
            for (int i = 1; i < poiObjects.size() - 1; i++) {
                if (poiObjects.get(i) != null) {
                    switch (i) {
                        case 1:
                            if (routeView.isPoi(poiObjects.get(i))) {
                                mRouteBean.setMidPoi1(poiObjects.get(i));
                            } else {
                                mRouteBean.setMidPoi1(null);
                            }
                            break;
                        case 2:
                            if (routeView.isPoi(poiObjects.get(i))) {
                                mRouteBean.setMidPoi2(poiObjects.get(i));
                            } else {
                                mRouteBean.setMidPoi2(null);
                            }
                            break;
                        case 3:
                            if (routeView.isPoi(poiObjects.get(i))) {
                                mRouteBean.setMidPoi3(poiObjects.get(i));
                            } else {
                                mRouteBean.setMidPoi3(null);
                            }

                            break;

                        default:
                            break;
                    }
                }
            }
            // Clears the mid slots that lie beyond the current row count. Example: three rows set
            // mid1 from row 1 and null mid2 and mid3, while five rows keep all three.
            switch (poiObjects.size()) {
                case 2:
                    mRouteBean.setMidPoi1(null);
                    mRouteBean.setMidPoi2(null);
                    mRouteBean.setMidPoi3(null);
                    break;
                case 3:
                    mRouteBean.setMidPoi2(null);
                    mRouteBean.setMidPoi3(null);
                    break;
                case 4:
                    mRouteBean.setMidPoi3(null);
                    break;

                default:
                    break;
            }
        } else if (walkPoiObjects != null && walkPoiObjects.size() == 2) {
            mRouteBean.setStartPoi(walkPoiObjects.get(0));
            mRouteBean.setEndPoi(walkPoiObjects.get(1));
            mRouteBean.setMidPoi1(null);
            mRouteBean.setMidPoi2(null);
            mRouteBean.setMidPoi3(null);
        }

        return mRouteBean;

    }

    /**
     * 显示路线方式选择窗口
     */
    public void showRoouteWayWindow(View v) {
        // Acts as a toggle. Tapping while the popup is open only dismisses it.
        if (routeWayWindow != null && routeWayWindow.isShowing()) {
            routeWayWindow.dismiss();
        } else {
            //取得输入框的坐标，后期窗口要显示在其下方。
            int[] location = new int[2];
            v.getLocationOnScreen(location);

            // The popup is built lazily and set back to null on dismiss, so each opening creates
            // it again and reloads the checkbox states from preferences.
            if (routeWayWindow == null) {
                View view = LinearLayout.inflate(mContext,
                        R.layout.layout_route_way_window, null);
                cb_route_avoid_high_speed = (CheckBox) view.findViewById(R.id.cb_route_avoid_high_speed);
                cb_route_avoid_ferry = (CheckBox) view.findViewById(R.id.cb_route_avoid_ferry);
                cb_route_avoid_charge = (CheckBox) view.findViewById(R.id.cb_route_avoid_charge);
                cb_route_avoid_high_speed.setOnCheckedChangeListener(this);
                cb_route_avoid_ferry.setOnCheckedChangeListener(this);
                cb_route_avoid_charge.setOnCheckedChangeListener(this);
                // Listeners are attached before initCheckBox, so any box it checks also runs
                // onCheckedChanged. routeWayWindow is still null at that point, so the
                // disPoiWindow call there does nothing.
                initCheckBox();
                int height = (int) mContext.getResources().getDimension(R.dimen.route_way_pop_height);
                // The space below the anchor is the screen height minus its top, half its height
                // and 10 px. If that is more than the popup's dimension height, WRAP_CONTENT is
                // used instead. Example: screen 1280, top 300 and height 60 give 1280-340=940, and
                // with a dimension of 400 that becomes WRAP_CONTENT.
                int minHeight = Config.screenHigth - (location[1] + v.getHeight() / 2 + 10);
                if (minHeight > height) {
                    minHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                routeWayWindow = new PopupWindow(view, v.getWidth(), minHeight);
                routeWayWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.route_from_point_bg));
                routeWayWindow.setFocusable(true);
                routeWayWindow.setOutsideTouchable(true);
                routeWayWindow.setTouchable(true);
                routeWayWindow.setAnimationStyle(2);
                routeWayWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        // Dismissing by any path clears the reference and refreshes the button
                        // label from the saved preferences.
                        routeWayWindow = null;
                        //设置选择框的内容
                        setSelectButText();
                    }
                });
            }
            if (routeWayWindow != null && !routeWayWindow.isShowing()) {
                routeWayWindow.showAsDropDown(v);
            }
        }
    }

    /**
     * 关闭路线方式选择窗口
     */
    public void disPoiWindow() {
        // The dismiss listener also nulls routeWayWindow, so setting it to null here does the same
        // thing either way.
        if (routeWayWindow != null && routeWayWindow.isShowing()) {
            routeWayWindow.dismiss();
            routeWayWindow = null;
        }
    }

    /**
     * 各种单击事件的在此处理
     */
    @Override
    public void onClick(View v) {
        // 控件ID
        switch (v.getId()) {
            // The swap happens only with exactly two rows, and the new ends are copied into the
            // RouteBean right away. A swap with via rows present is ignored, though the event is
            // still logged.
            case R.id.btn_exchange:
                // 起终点交换
                if (isBtnCar) {
                    if (poiObjects != null && poiObjects.size() == 2) {
                        POIObject itemFrom = poiObjects.get(0);
                        POIObject itemTo = poiObjects.get(1);
                        poiObjects.set(0, itemTo);
                        poiObjects.set(1, itemFrom);
                        listAdapter = new ListAdapter(poiObjects, true);
                        route_ds_listview.setAdapter(listAdapter);
                        if (poiObjects.get(0) != null) {
                            mRouteBean.setStartPoi(poiObjects
                                    .get(0));
                        }
                        if (poiObjects.get(poiObjects.size() - 1) != null) {
                            mRouteBean.setEndPoi(poiObjects
                                    .get(poiObjects.size() - 1));
                        }

                    }
                } else {
                    if (walkPoiObjects != null && walkPoiObjects.size() == 2) {
                        POIObject itemFrom = walkPoiObjects.get(0);
                        POIObject itemTo = walkPoiObjects.get(1);
                        walkPoiObjects.set(0, itemTo);
                        walkPoiObjects.set(1, itemFrom);
                        listAdapter = new ListAdapter(walkPoiObjects, false);
                        route_ds_listview.setAdapter(listAdapter);
                        if (walkPoiObjects.get(0) != null) {
                            mRouteBean.setStartPoi(walkPoiObjects
                                    .get(0));
                        }
                        if (walkPoiObjects.get(walkPoiObjects.size() - 1) != null) {
                            mRouteBean.setEndPoi(walkPoiObjects
                                    .get(walkPoiObjects.size() - 1));
                        }

                    }
                }
                MapNaviAnalysis.onEvent(mContext, "route_event", "互换起终点");
                break;
            case R.id.route_cal_way_btn:// 加减按钮事件
                // Adding is allowed while there are 2 to 4 rows, so the list can reach at most 5
                // rows, that is three via points. The height grows by one item even when no
                // adapter exists.
                if (poiObjects.size() >= 2 && poiObjects.size() < 5) {
                    if (!isAddOver) {
                        isAddOver = true;
                        setListViewHeight(1);
                        if (listAdapter != null) {
                            listAdapter.addData(new POIObject());
                            listAdapter.notifyDataSetChanged();
                        }
                        MapNaviAnalysis.onEvent(getContext(), "route_event",
                                "加途经点");
                        isAddOver = false;
                    }
                } else {
                    Toast.makeText(mContext, "最多只能添加三个途经点", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case R.id.tv_route_body_way:
                showRoouteWayWindow(v);
                break;
            default:
                break;
        }
    }

    /**
     * 设置listView的布局高度
     *
     * @param num 增加的条目数
     */
    private void setListViewHeight(int num) {
        // The new height starts from the measured height once the list has been laid out, or from
        // the default dimension before that, and adds num item heights. Example: item 50, default
        // 100 and not measured with num 2 give 200.
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) route_ds_listview
                .getLayoutParams();
        int height = (int) mContext.getResources().getDimension(
                R.dimen.dslv_item_view_height);
        int listHeight = (int) mContext.getResources().getDimension(
                R.dimen.dslv_view_height);
        if (route_ds_listview.getMeasuredHeight() > 0) {
            linearParams.height = route_ds_listview.getMeasuredHeight()
                    + height * num;
        } else {
            linearParams.height = height * num + listHeight;
        }
        listViewHeight = linearParams.height;
        route_ds_listview.setLayoutParams(linearParams);
        ((RelativeLayout.LayoutParams) route_ds_listview.getLayoutParams())
                .addRule(RelativeLayout.LEFT_OF, R.id.ll_temp);
        btn_exchange.setVisibility(View.GONE);
    }

    /**
     * Replaced on every mode switch, refresh and swap. Only the most recent adapter is attached to
     * the list.
     */
    private ListAdapter listAdapter;

    /**
     * 重构listItem的Adapter
     */
    private class ListAdapter extends BaseAdapter implements
            DragSortListView.DragSortListener, OnClickListener {

        /**
         * In car mode this is normally the same object as poiObjects, so changes made here also
         * change the outer list.
         */
        private ArrayList<POIObject> poiList;
        private boolean isCar = true;

        public ListAdapter(ArrayList<POIObject> poiList, boolean isCar) {
            // A null list or one with fewer than two items is replaced by a private list of two
            // blank points. That replacement is not written back to poiObjects.
            if (poiList != null && poiList.size() >= 2) {
                this.poiList = poiList;
            } else {
                this.poiList = new ArrayList<POIObject>();
                this.poiList.add(new POIObject());
                this.poiList.add(new POIObject());
            }
            this.isCar = isCar;
        }

        public void addData(POIObject poiObject) {
            // Only car adapters accept a row. A blank point is inserted just before the last row,
            // so the end stays last and the new row becomes the last via point.
            if (poiList != null && isCar) {
                poiList.add(poiList.size() - 1, new POIObject());
                poiObjects = poiList;
            }
        }

        @Override
        public int getCount() {
            return (poiList != null) ? poiList.size() : 0;
        }

        /**
         * Returns the position index, not the POIObject.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled through ViewHolder. Because the position tag is set on each bind, the
         * click handler always reads the current index even on recycled rows.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 复用ListView的每一行
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.layout_route_body_item, null);
                holder = new ViewHolder();
                holder.route_point_input = (TextView) convertView
                        .findViewById(R.id.route_point_input);
                holder.iv_route_body_via_point = (ImageView) convertView
                        .findViewById(R.id.iv_route_body_via_point);
                holder.iv_route_body_start_point = (ImageView) convertView
                        .findViewById(R.id.iv_route_body_start_point);
                holder.route_start_btn = (ImageView) convertView
                        .findViewById(R.id.route_start_btn);
                holder.iv_route_body_drag = (ImageView) convertView
                        .findViewById(R.id.iv_route_body_drag);
                holder.iv_route_body_start_point.setOnClickListener(this);
                holder.route_start_btn.setOnClickListener(this);
                holder.route_point_input.setOnClickListener(this);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            view = convertView;
            holder.route_start_btn.setTag(position);
            holder.route_point_input.setTag(position);
            // The drag handle appears only when there are via points, that is more than two rows.
            if (poiList.size() > 2) {
                holder.iv_route_body_drag.setVisibility(View.VISIBLE);
            } else {
                holder.iv_route_body_drag.setVisibility(View.GONE);
            }
            // Row 0 gets the start icon, the last row gets the end icon and every other row gets
            // the via icon. A missing name clears the text and shows the matching hint string.
            if (position == 0) {//判断起始点终点
                holder.iv_route_body_start_point.setVisibility(View.VISIBLE);
                holder.iv_route_body_via_point.setVisibility(View.GONE);
                holder.iv_route_body_start_point
                        .setBackgroundResource(R.drawable.ic_start_point);
                if (poiList.get(0) != null && !StringUtil.isNull(poiList.get(0).getName())) {


                    holder.route_point_input.setText(poiList.get(position)
                            .getName());
                } else {

                    holder.route_point_input.setText("");
                    holder.route_point_input.setHint(mContext
                            .getString(R.string.wait_start_poi));
                }


            } else if (position == poiList.size() - 1) {
                holder.iv_route_body_start_point.setVisibility(View.VISIBLE);
                holder.iv_route_body_via_point.setVisibility(View.GONE);
                holder.iv_route_body_start_point
                        .setBackgroundResource(R.drawable.ic_end_point);
                if (poiList.get(position) != null
                        && !StringUtil.isNull(poiList.get(position)
                        .getName())) {
                    holder.route_point_input.setText(poiList.get(position)
                            .getName());
                } else {

                    holder.route_point_input.setText("");
                    holder.route_point_input.setHint(mContext
                            .getString(R.string.wait_end_poi));
                }
            } else {

                holder.iv_route_body_start_point.setVisibility(View.GONE);
                holder.iv_route_body_via_point.setVisibility(View.VISIBLE);
                if (poiList.get(position) != null
                        && !StringUtil.isNull(poiList.get(position)
                        .getName())) {
                    holder.route_point_input.setText(poiList.get(position)
                            .getName());
                } else {

                    holder.route_point_input.setText("");
                    holder.route_point_input.setHint(mContext
                            .getString(R.string.wait_via_poi));
                }


            }
            return convertView;

        }

        class ViewHolder {
            /**
             * 路线规划input框
             */
            TextView route_point_input;
            /**
             * 起始点图标
             */
            ImageView iv_route_body_start_point;
            /**
             * 途经点图标
             */
            ImageView iv_route_body_via_point;
            /**
             * 起始点图标选择
             */
            ImageView route_start_btn;
            /**
             * 拖动图标
             */
            ImageView iv_route_body_drag;

        }

        // 列表位置互相交换
        @Override
        public void drop(int from, int to) {
            // Exchanges the two rows instead of shifting the rows between them. Example: [A, B, C]
            // with drop(0, 2) becomes [C, B, A], and the bean's start becomes C and its end A.
            if (isCar && poiList != null) {
                // Cleared so a later reflashPoiPoint does not write a picked result into a row
                // that has now moved.
                poiPostion = -1;
                POIObject itemFrom = poiList.get(from);
                POIObject itemTo = poiList.get(to);
                poiList.set(from, itemTo);
                poiList.set(to, itemFrom);
                poiObjects = poiList;
                notifyDataSetChanged();
                if (poiList.get(0) != null) {
                    mRouteBean.setStartPoi(poiList.get(0));
                }
                if (poiList.get(poiList.size() - 1) != null) {
                    mRouteBean.setEndPoi(poiList
                            .get(poiList.size() - 1));
                }
            }
            MapNaviAnalysis.onEvent(getContext(), "route_event", "删除途经点");
        }

        @Override
        public void drag(int from, int to) {

        }

        // 滑动删除某列
        @Override
        public void remove(int which) {
            // Only car lists with via points can lose a row, so start and end can never be
            // removed.
            if (isCar && poiList != null && poiList.size() > 2) {
                RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) route_ds_listview
                        .getLayoutParams();
                int listHeight = (int) mContext.getResources().getDimension(
                        R.dimen.dslv_view_height);
                // Nothing is removed while the measured height is below the default list height,
                // which includes the case where the list has not yet been measured (0).
                if (route_ds_listview.getMeasuredHeight() < listHeight) {
                    return;
                }
                poiPostion = -1;
                poiList.remove(which);
                // Coming back to two rows shows the swap button again and anchors the list to its
                // left.
                if (poiList.size() == 2) {
                    btn_exchange.setVisibility(View.VISIBLE);
                    ((RelativeLayout.LayoutParams) route_ds_listview
                            .getLayoutParams()).addRule(RelativeLayout.LEFT_OF,
                            R.id.btn_exchange);
                }
                poiObjects = poiList;
                notifyDataSetChanged();
                int height = (int) mContext.getResources().getDimension(
                        R.dimen.dslv_item_view_height);
                // Shrinks the list by one item height from its measured size, for example 250
                // minus 50 gives 200, and stores the result for later mode switches.
                linearParams.height = route_ds_listview.getMeasuredHeight()
                        - height;
                route_ds_listview.setLayoutParams(linearParams);
                listViewHeight = linearParams.height;
            }
            MapNaviAnalysis
                    .onEvent(getContext(), "route_event", "调换起点终点或者途经点");

        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.route_point_input:

                    int positionTag = (Integer) v.getTag();
                    poiPostion = positionTag;
                    // The last-row check comes before the via cases. In a four-row list, row 3 is
                    // therefore END, and MIDWAY3 is reached only in a five-row list.
                    if (poiPostion == 0) {// 判断起始点终点
                        routeView.inputCallBack(RouteView.mType.START);
                    } else if (poiPostion == poiList.size() - 1) {
                        routeView.inputCallBack(RouteView.mType.END);
                    } else {
                        switch (poiPostion) {
                            case 1:
                                routeView.inputCallBack(RouteView.mType.MIDWAY1);
                                break;
                            case 2:
                                routeView.inputCallBack(RouteView.mType.MIDWAY2);
                                break;
                            case 3:
                                routeView.inputCallBack(RouteView.mType.MIDWAY3);
                                break;

                            default:
                                break;
                        }
                    }
                    break;
                // Same mapping from row to type as for the text field, but it opens RouteView's
                // point-choice popup anchored to the tapped icon.
                case R.id.route_start_btn:
                    int positionTagStart = (Integer) v.getTag();
                    poiPostion = positionTagStart;
                    if (poiPostion == 0) {// 判断起始点终点
                        routeView.showPoiWindow(RouteView.mType.START, v);
                    } else if (poiPostion == poiList.size() - 1) {
                        routeView.showPoiWindow(RouteView.mType.END, v);
                    } else {
                        switch (poiPostion) {
                            case 1:
                                routeView.showPoiWindow(RouteView.mType.MIDWAY1, v);
                                break;
                            case 2:
                                routeView.showPoiWindow(RouteView.mType.MIDWAY2, v);
                                break;
                            case 3:
                                routeView.showPoiWindow(RouteView.mType.MIDWAY3, v);
                                break;

                            default:
                                break;
                        }
                    }
            }

        }
    }

    private View view;

    public String getRouteWayStr() {
        // Joins the labels of the enabled options with "+" in a fixed order: code 1, then 4, then
        // 2. Example: codes 1 and 2 enabled give the highway label, then "+", then the
        // view_text_setroute label. With none enabled the result is empty.
        String routeWay = "";
        if (getRouteType(1)) {
            if (StringUtil.isNull(routeWay)) {
                routeWay = routeWay + mContext.getResources().getString(R.string.avoid_high_speed);
            } else {
                routeWay = routeWay + "+" + mContext.getResources().getString(R.string.avoid_high_speed);
            }
        }
        if (getRouteType(4)) {
            if (StringUtil.isNull(routeWay)) {
                routeWay = routeWay + mContext.getResources().getString(R.string.avoid_ferry);
            } else {
                routeWay = routeWay + "+" + mContext.getResources().getString(R.string.avoid_ferry);
            }
        }
        if (getRouteType(2)) {
            if (StringUtil.isNull(routeWay)) {
                routeWay = routeWay + mContext.getResources().getString(R.string.view_text_setroute);
            } else {
                routeWay = routeWay + "+" + mContext.getResources().getString(R.string.view_text_setroute);
            }
        }
        return routeWay;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!isBtnCar) {
        }
        // Returns false so touches on the panel are never consumed and still reach child views.
        return false;
    }

    /**
     * 路线方式checkBox初始化状态
     *
     */
    private void initCheckBox() {
        // Sets each box to match its saved flag and writes the same value back, so every one of
        // the three keys exists in preferences afterwards.
        if (getRouteType(1)) {
            cb_route_avoid_high_speed.setChecked(true);
            saveRouteType(1, true);
        } else {
            cb_route_avoid_high_speed.setChecked(false);
            saveRouteType(1, false);
        }
        if (getRouteType(4)) {
            cb_route_avoid_ferry.setChecked(true);
            saveRouteType(4, true);
        } else {
            cb_route_avoid_ferry.setChecked(false);
            saveRouteType(4, false);
        }
        if (getRouteType(2)) {
            cb_route_avoid_charge.setChecked(true);
            saveRouteType(2, true);
        } else {
            cb_route_avoid_charge.setChecked(false);
            saveRouteType(2, false);
        }
    }

    /**
     * 从导航控制器同步路线方式到本地保存
     */
    private void initRouteWay() {
        // Code 1 is stored under the highway key, code 4 under the sailing-route key and code 2
        // under the toll key. This overwrites whatever the checkboxes saved earlier with the
        // controller's current flags.
        if (NaviManager.getNaviManager().getNaviController().isAvoidRoadType(1)) {
            saveRouteType(1, true);
        } else {
            saveRouteType(1, false);
        }
        if (NaviManager.getNaviManager().getNaviController().isAvoidRoadType(4)) {
            saveRouteType(4, true);
        } else {
            saveRouteType(4, false);
        }
        if (NaviManager.getNaviManager().getNaviController().isAvoidRoadType(2)) {
            saveRouteType(2, true);
        } else {
            saveRouteType(2, false);
        }
    }

    /**
     * 为路线checkBox提供监听
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each change is saved at once and the popup is closed. Closing it runs the dismiss
        // listener, which updates the button label.
        switch (buttonView.getId()) {
            case R.id.cb_route_avoid_high_speed:
                saveRouteType(1, isChecked);
                MapNaviAnalysis.onEvent(getContext(), "route_event", "驾车路线-路线方案-避让高速");
                break;
            case R.id.cb_route_avoid_charge:
                saveRouteType(2, isChecked);
                MapNaviAnalysis.onEvent(getContext(), "route_event", "驾车路线-路线方案-避让收费");
                break;
            case R.id.cb_route_avoid_ferry:
                saveRouteType(4, isChecked);
                MapNaviAnalysis.onEvent(getContext(), "route_event", "驾车路线-路线方案-避让轮渡");
                break;
        }
        disPoiWindow();
    }

    /**
     * 路线规划方式保存
     *
     * @param aCheckType 路线方式类型
     * @param aBl        boolean
     */
    private void saveRouteType(int aCheckType, boolean aBl) {
        // Codes other than 1, 2 and 4 match no case and commit an empty edit.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor et = sp.edit();
        switch (aCheckType) {
            case 1:
                et.putBoolean("AVOIDROADTYPE_HIGHWAY", aBl);
                break;
            case 4:
                et.putBoolean("AVOIDROADTYPE_SAILINGROUTE", aBl);
                break;
            case 2:
                et.putBoolean("AVOIDROADTYPE_TOLL", aBl);
                break;
        }
        et.commit();
    }

    /**
     * 路线规划方式获取
     *
     * @param aCheckType 路线方式类型
     * @return boolean
     */
    private boolean getRouteType(int aCheckType) {
        // Unsaved keys and unknown codes both give false.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        boolean bl = false;
        switch (aCheckType) {
            case 1:
                bl = sp.getBoolean("AVOIDROADTYPE_HIGHWAY", false);
                break;
            case 4:
                bl = sp.getBoolean("AVOIDROADTYPE_SAILINGROUTE", false);
                break;
            case 2:
                bl = sp.getBoolean("AVOIDROADTYPE_TOLL", false);
                break;
        }
        return bl;
    }

    /**
     * 设置计算路线方式设置到路线中
     *
     */
    public void setControllerRoadType() {
        // Clears every avoid type on the controller and then adds back each one enabled in
        // preferences. This pushes the current popup state to the controller before a route is
        // computed.
        NaviManager.getNaviManager().getNaviController().removeAllAvoidRoadType();

        if (getRouteType(1)) {
            NaviManager.getNaviManager().getNaviController().addAvoidRoadType(1);
        } else {
            NaviManager.getNaviManager().getNaviController().removeAvoidRoadType(1);
        }
        if (getRouteType(4)) {
            NaviManager.getNaviManager().getNaviController().addAvoidRoadType(4);
        } else {
            NaviManager.getNaviManager().getNaviController().removeAvoidRoadType(4);
        }
        if (getRouteType(2)) {
            NaviManager.getNaviManager().getNaviController().addAvoidRoadType(2);
        } else {
            NaviManager.getNaviManager().getNaviController().removeAvoidRoadType(2);
        }
    }

    /**
     * 设置路线选中框的名字
     */
    private void setSelectButText() {
        // Shows the joined option labels, or the default route_select prompt when no option is
        // enabled.
        if (!StringUtil.isNull(getRouteWayStr())) {
            tv_route_body_way.setText(getRouteWayStr());
        } else {
            tv_route_body_way.setText(mContext.getResources().getString(
                    R.string.route_select));
        }
    }
}

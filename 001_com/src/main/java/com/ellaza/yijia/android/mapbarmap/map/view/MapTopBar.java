/*
 * Renders the navigation top bar by inflating the map_topbar layout into itself and registering
 * with NaviManager both as a data-change listener and as a view controller. Route data arrives
 * through onNaviDataChange, which fills in the next road name, the distance to the next turn, the
 * remaining distance and time, and the progress toward the turn. When the application enables it,
 * the same method also drives the junction enlargement image and the highway exit and service-area
 * panels. Integer event codes arrive through onNaviViewChangeEvent and switch visibility,
 * orientation layout and the enlargement's dismissed state. Callers must supply the enlargement
 * views through setExpandView and setLandsExpandView, and the traffic bar through setTmcProgress,
 * before data or rotation events arrive, because later code dereferences them without checks.
 */
package com.ellaza.yijia.android.mapbarmap.map.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.android.navi.NaviController;
import com.ellaza.android.naviengine.NaviData;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.MapViewActivity;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.tachograph.action.TGAction;
import com.ellaza.yijia.android.mapbarmap.util.NaviTimeAnalysis;
import com.ellaza.yijia.android.mapbarmap.util.Utility;
import com.ellaza.yijia.android.mapbarmap.util.Utils;
import com.ellaza.yijia.android.mapbarmap.util.navi.DistanceUtil;

import java.util.Vector;

/**
 * 顶部条View
 */
public class MapTopBar extends LinearLayout implements View.OnClickListener,
        NaviManager.NaviDataChange, NaviViewEvents {
    private Context mContext;
    /**
     * True after the user dismisses the junction enlargement, so setExpandView will not reopen it.
     * Cleared when the maneuver index changes, on events 1, 17 and 4, and when an update carries
     * no enlargement image.
     */
    private boolean isClose = false;
    /**
     * Set by event 20. The ar value suppresses both the enlargement and the highway panels.
     */
    private NaviManager.NaviViewType mNaviType = NaviManager.NaviViewType.maps;
    /**
     * Root of the inflated layout. It is hidden while an enlargement image covers the top area and
     * shown again when the enlargement ends.
     */
    private View map_topbar;
    private ImageView btn_navi_play_current;
    private View btn_navi_title_pic;
    private TextView tv_navi_bottom_dis;
    private TextView tv_navi_bottom_time;
    private TextView tv_navi_remadis;
    private TextView tv_navi_remadis_me;
    private TextView tv_navi_bottom_dis_me;
    private TextView nextRoad;// 竖屏放大图的道路提示控件
    private TextView landsNextRoad;// 横屏放大图的道路提示控件
    private TextView right_nextroad;
    private ProgressBar progressBar;// 竖屏放大图进度条
    private ProgressBar landsprogressbar;

    /**
     * Container for the next-turn distance. setNextDisTextAndVisibility hides it whenever the text
     * is exactly "0".
     */
    private View rl_next_dis;
    // 高速信息位置是否已检查
    private boolean isCheckPos = false;
    // 左右显示顶部高速等相关信息
    private LinearLayout.LayoutParams info_2_lp;
    /**
     * info_1_lp and info_2_lp are the live layout params of the two highway panels, and setDpi
     * writes their widths. They are mutated in place, so the change takes effect on the next
     * layout pass.
     */
    private LinearLayout.LayoutParams info_1_lp;
    private LinearLayout.LayoutParams highway_2_lp;
    /**
     * Shows progress toward the next turn. Its max is reset to the turn distance whenever the
     * maneuver index changes.
     */
    private ProgressBar progressbar_updown_top;
    private View left_view;
    /**
     * Holds the configuration most recently passed with event 19.
     */
    private Configuration config;
    /**
     * Layout params of the highway panel row. checkPos sets their topMargin from the measured
     * top-info height.
     */
    private RelativeLayout.LayoutParams ll_infos_lp;
    private TextView highway_2;
    private View ll_infos;
    private View info_1;
    private View info_2;
    /**
     * Spacer shown only in landscape while the traffic block bar reports open.
     */
    private View view_temp;

    // 高速出口名称
    private TextView highway_name_1;
    // 服务区名称
    private TextView highway_name_2;
    private TextView highway_dis_1;
    private TextView highway_dis_1_km;
    private TextView highway_type_1;

    // 服务区距离
    private TextView highway_dis_2;
    private TextView highway_dis_2_km;
    // 服务区类型
    private TextView highway_type_2;

    private TextView highway_3;
    /**
     * Indexed by HighwayGuideInfo.type - 1, so guide types must lie in 1..5. Any other value
     * throws ArrayIndexOutOfBoundsException in showHighWay.
     */
    private String[] highway_types = {
            "出口", "方向", "服务区", "停车区", "收费站"
    };
    // 竖屏放大图关闭
    private ImageButton btn_close_expandview;
    private RelativeLayout rl_navi_top_info;
    // 竖屏
    private ImageView imageView;
    // 横屏
    private ImageView landsImageView;
    // 横屏放大图关闭
    private ImageButton landCloseView;
    private View expand_proxy;// 竖屏
    private View landexpand_proxy;// 横屏
    /**
     * Last mPoisitionForDetail seen. A different value in the next update marks a new junction and
     * resets the progress bars.
     */
    private int nowIndex;
    private TextView expand_dis;// 竖屏公里数
    private TextView land_dis;// 横屏公里数
    /**
     * Progress drawables for portrait (progressbar_p) and landscape (progressbar_l), swapped in by
     * setTopInfoOri.
     */
    private Drawable progressbar_p;
    private Drawable progressbar_l;
    private LinearLayout right_bottom_view;
    private ImageView iv_close_highway;
    private NaviApplication application;
    /**
     * Consulted by checkPos in landscape, so it must be set before the first highway panel or
     * rotation event.
     */
    private MapTmcProgress tmcProgressRight;
    /**
     * True only while event 19 is being handled, so an enlargement is not opened against stale
     * orientation state.
     */
    private boolean isSreenOri = false;
    /**
     * Set when the user taps the highway close icon and never cleared here. After that,
     * showHighWay reopens the panel only when the first guide's text changes.
     */
    private boolean bCloseHighway = false;

    /**
     * Both constructors delegate to initView, so every instance inflates its own layout and
     * registers itself with the NaviManager singleton.
     */
    public MapTopBar(Context context) {
        super(context);
        initView(context);
    }

    public MapTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Wires the portrait enlargement: the image, its close button, and the road label, progress
     * bar and distance label found inside proxy. The close button's clicks go to onClick, which
     * closes the enlargement only if the button's id matches one of the two close-button cases.
     */
    public void setExpandView(ImageView imageView, ImageButton imageclose,
                              View proxy) {
        this.imageView = imageView;
        nextRoad = (TextView) proxy.findViewById(R.id.expand_nextRoad_shu);
        btn_close_expandview = imageclose;
        btn_close_expandview.setOnClickListener(this);
        progressBar = (ProgressBar) proxy
                .findViewById(R.id.expand_progressbar_shu);
        expand_dis = (TextView) proxy.findViewById(R.id.expand_dis);
        expand_proxy = proxy;
    }

    /**
     * Wires the landscape enlargement. Its close button uses its own listener rather than onClick,
     * but that listener performs the same close steps.
     */
    public void setLandsExpandView(ImageView imageView, ImageButton imageclose,
                                   View proxy) {
        this.landsImageView = imageView;
        landsNextRoad = (TextView) proxy.findViewById(R.id.expand_nextRoad);

        landCloseView = imageclose;

        landsprogressbar = (ProgressBar) proxy
                .findViewById(R.id.expand_progressbar);
        land_dis = (TextView) proxy.findViewById(R.id.land_dis);
        landexpand_proxy = proxy;

        landCloseView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Hides both enlargements, marks the enlargement dismissed so the same junction
                // does not reopen it, and sends event 27 with false, the code whose handling in
                // this class restores the top info and map_topbar.
                closeExpandView();
                isClose = true;
                NaviManager.getNaviManager().sendNaviViewEvents(27, false);
            }
        });
    }

    /**
     * 隐藏放大
     */
    private void closeExpandView() {
        // Hides every portrait and landscape enlargement view, so it is harmless to call when
        // nothing is showing. The navi type is reapplied to restore the map view only if a close
        // button is still visible, which means an enlargement was actually up; that check must run
        // before the close buttons are hidden below.
        imageView.setVisibility(View.GONE);
        if (btn_close_expandview.getVisibility() == View.VISIBLE
                || landCloseView.getVisibility() == View.VISIBLE) {
            // 重新设置导航类型以恢复地图视角
            NaviController control = NaviManager.getNaviManager()
                    .getNaviController();
            control.setNaviType(control.getNaviType());
        }
        nextRoad.setVisibility(View.GONE);
        btn_close_expandview.setVisibility(View.GONE);
        expand_proxy.setVisibility(View.GONE);
        landsImageView.setVisibility(View.GONE);
        landCloseView.setVisibility(View.GONE);
        landsNextRoad.setVisibility(View.GONE);
        landexpand_proxy.setVisibility(View.GONE);
    }

    private ViewEventAbs mViewEvent;

    /**
     * Stores the handler and passes it to the compass child. goDrivingRecorder needs this handler
     * set before it runs.
     */
    public void setViewEvent(ViewEventAbs viewEvent) {
        this.mViewEvent = viewEvent;
        ((MapCompassBar) this.map_topbar.findViewById(R.id.map_compass))
                .setViewEvent(viewEvent);
    }

    /**
     * Inflates the layout, caches every child view, then registers listeners. setTopInfoOri runs
     * last so the bar starts in the current orientation.
     */
    private void initView(Context context) {
        mContext = context;
        this.application = (NaviApplication) context.getApplicationContext();

        map_topbar = LayoutInflater.from(mContext).inflate(
                R.layout.map_topbar, null);

        rl_navi_top_info = (RelativeLayout) map_topbar
                .findViewById(R.id.rl_navi_top_info);
        this.btn_navi_play_current = (ImageView) map_topbar
                .findViewById(R.id.btn_navi_play_current);
        this.btn_navi_play_current.setOnClickListener(this);
        this.btn_navi_title_pic = map_topbar
                .findViewById(R.id.btn_navi_title_pic);
        this.btn_navi_title_pic.setOnClickListener(this);

        this.tv_navi_bottom_dis = (TextView) map_topbar
                .findViewById(R.id.tv_navi_bottom_dis);

        tv_navi_bottom_dis_me = (TextView) map_topbar
                .findViewById(R.id.tv_navi_bottom_dis_me);
        this.right_nextroad = (TextView) map_topbar
                .findViewById(R.id.tv_navi_title_text);
        this.tv_navi_bottom_time = (TextView) map_topbar
                .findViewById(R.id.tv_navi_bottom_time);

        this.tv_navi_remadis_me = (TextView) map_topbar
                .findViewById(R.id.tv_navi_remadis_me);
        this.tv_navi_remadis = (TextView) map_topbar
                .findViewById(R.id.tv_navi_remadis);
        this.progressbar_updown_top = (ProgressBar) map_topbar
                .findViewById(R.id.progressbar_updown_top);
        this.left_view = map_topbar.findViewById(R.id.left_title);
        this.right_bottom_view = (LinearLayout) map_topbar
                .findViewById(R.id.navi_info);

        this.rl_next_dis = map_topbar.findViewById(R.id.rl_next_dis);
        // Starts the turn distance at "0" so its container is hidden until real data arrives.
        setNextDisTextAndVisibility("0");

        this.ll_infos = map_topbar.findViewById(R.id.ll_infos);

        this.info_1 = map_topbar.findViewById(R.id.info_1);
        this.info_2 = map_topbar.findViewById(R.id.info_2);
        this.view_temp = map_topbar.findViewById(R.id.view_temp);

        this.highway_name_1 = (TextView) map_topbar
                .findViewById(R.id.highway_name_1);
        this.highway_dis_1 = (TextView) map_topbar
                .findViewById(R.id.highway_dis_1);
        this.highway_type_1 = (TextView) map_topbar
                .findViewById(R.id.highway_type_1);
        this.highway_dis_1_km = (TextView) map_topbar
                .findViewById(R.id.highway_dis_1_km);

        this.highway_name_2 = (TextView) map_topbar
                .findViewById(R.id.highway_name_2);
        this.highway_name_2 = (TextView) map_topbar
                .findViewById(R.id.highway_name_2);
        this.highway_dis_2 = (TextView) map_topbar
                .findViewById(R.id.highway_dis_2);
        this.highway_type_2 = (TextView) map_topbar
                .findViewById(R.id.highway_type_2);
        this.highway_dis_2_km = (TextView) map_topbar
                .findViewById(R.id.highway_dis_2_km);
        this.highway_2 = (TextView) map_topbar.findViewById(R.id.highway_2);
        this.highway_3 = (TextView) map_topbar.findViewById(R.id.highway_3);

        // These casts assume the parents declared in map_topbar are LinearLayout and
        // RelativeLayout. A different parent type in the layout throws ClassCastException here.
        this.highway_2_lp = (LinearLayout.LayoutParams) this.highway_2
                .getLayoutParams();
        this.info_1_lp = (LinearLayout.LayoutParams) this.info_1
                .getLayoutParams();
        this.info_2_lp = (LinearLayout.LayoutParams) this.info_2
                .getLayoutParams();

        this.ll_infos_lp = (RelativeLayout.LayoutParams) this.ll_infos
                .getLayoutParams();

        progressbar_p = getResources().getDrawable(R.drawable.progressbar);
        progressbar_l = getResources().getDrawable(R.drawable.progressbar_l);

        iv_close_highway = (ImageView) map_topbar
                .findViewById(R.id.iv_close_highway);

        iv_close_highway.setOnClickListener(this);
        // Registration for onNaviDataChange. The call at 281 registers for onNaviViewChangeEvent.
        NaviManager.getNaviManager().addDataChangeListener(this);

        this.addView(map_topbar);

        NaviManager.getNaviManager().addNaviViewControllers(this);

        this.setTopInfoOri();
    }

    /**
     * A tap on a close button dismisses the enlargement. A tap on the turn icon or replay button
     * replays the current guidance. A tap on the highway close icon marks the highway panel
     * dismissed and hides both highway panels.
     */
    @Override
    public void onClick(View paramView) {
        switch (paramView.getId()) {
            case R.id.btn_close_expandview_shu:
            case R.id.btn_close_expandview:
                closeExpandView();
                isClose = true;
                NaviManager.getNaviManager().sendNaviViewEvents(27, false);
                break;
            case R.id.btn_navi_play_current:
            case R.id.btn_navi_title_pic:
                NaviManager.getNaviManager().getNaviController().playCurrent();
                break;
            case R.id.iv_close_highway:
                bCloseHighway = true;
                setHighWayVisiblity(View.GONE);
                setHighWayServiceVisiblity(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Runs only when a route exists and data is non-null, and otherwise leaves every view as it
     * is. Each update forces the bar visible, refreshes text, distances and progress, then handles
     * the enlargement and highway panels when the application setting allows.
     */
    @Override
    public void onNaviDataChange(NaviData naviData) {
        if (NaviManager.getNaviManager().getNaviController().isRouteExist()
                && naviData != null) {

            // 设置顶部信息TopBar显示
            this.setVisibility(View.VISIBLE);
            setTopVisibility(VISIBLE);

            // 前10次数据变化时通知视图刷新
            if (godShowIndex++ < 10) {
                NaviManager.getNaviManager().sendNaviViewEvents(43);
            }
            rl_navi_top_info.setVisibility(View.VISIBLE);
            map_topbar.findViewById(R.id.gpsloc).setVisibility(View.GONE);
            // 设置GPS信号图
            if (!NaviManager.getNaviManager().getNaviController()
                    .isRealNaving()
                    && !NaviManager.getNaviManager().getNaviController()
                    .isSimulating()) {
                showGpsConnecting(true);
            } else {
                btn_navi_title_pic
                        .setBackgroundResource(MNaviElements.imgActions[naviData.mTurnImgIndex]);
                btn_navi_play_current.setVisibility(View.VISIBLE);
                NaviTimeAnalysis.begin();
            }
            // 设置下一路口名或者当前路名
            if (naviData.mNextRoadName != null
                    && !"".equals(naviData.mNextRoadName.trim())) {
                right_nextroad.setText(naviData.mNextRoadName);
                if (portrait) {
                    if (naviData.mNextRoadName.trim().length() > 5) {
                        right_nextroad.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                                26);
                    } else {
                        right_nextroad.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                                28);
                    }
                } else {
                    right_nextroad.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                }
                nextRoad.setText(naviData.mNextRoadName);
                landsNextRoad.setText(naviData.mNextRoadName);
            } else {
                right_nextroad.setText(naviData.mCurrentRoadName);
                right_nextroad.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                nextRoad.setText(naviData.mCurrentRoadName);
                landsNextRoad.setText(naviData.mCurrentRoadName);
            }
            String distanceToNextTurn;

            // 下一转弯距离和剩余距离处理
            String dis = null;
            // Only a two-element result from DistanceUtil.format, a number followed by a unit,
            // updates the turn distance. Examples: ["150","km"] becomes ">100", ["0.8","km"] stays
            // "0.8", and a negative number becomes "0", which hides the distance container.
            String[] BottomDis = DistanceUtil
                    .format(naviData.mDistanceToNextTurn);
            if (BottomDis.length == 2) {
                distanceToNextTurn = BottomDis[0];
                // Float.parseFloat throws if the formatted number is not numeric, and that would
                // abort the whole update.
                float flat = Float.parseFloat(distanceToNextTurn);
                if (flat < 0) {
                    dis = "0";
                } else {
                    if ("km".equals(BottomDis[1])) {
                        if (flat > 100) {
                            dis = ">100";
                        } else {
                            dis = BottomDis[0];
                        }
                    } else {
                        dis = BottomDis[0];
                    }
                }

                setNextDisTextAndVisibility(dis);
                tv_navi_bottom_dis_me.setText(DistanceUtil
                        .format(naviData.mDistanceToNextTurn)[1]);
                // The enlargement labels get the number with its unit appended, so "0.8" with "km"
                // shows as "0.8km".
                dis = dis
                        + DistanceUtil.format(naviData.mDistanceToNextTurn)[1];
                expand_dis.setText(dis);
                land_dis.setText(dis);

                tv_navi_remadis_me.setText(DistanceUtil.format(naviData.mDistanceToEnd)[1]);
            }
            tv_navi_bottom_time.setText(Utils.formatTime(naviData.mRemainTime));
            // Splitting on letters keeps only the numeric prefix, so "12.5km" becomes "12.5". The
            // unit is shown separately in tv_navi_remadis_me.
            String[] navi_remadis = DistanceUtil.formatKM(
                    naviData.mDistanceToEnd).split("[a-zA-Z]");
            tv_navi_remadis.setText(navi_remadis[0]);
            // 切换路口进度条清零
            if (nowIndex != naviData.mPoisitionForDetail) {
                progressbar_updown_top.setMax(naviData.mDistanceToNextTurn);
                progressBar.setMax(naviData.mDistanceToNextTurn);
                landsprogressbar.setMax(naviData.mDistanceToNextTurn);
                isClose = false;// 切换路口，打开高速路
            }
            progressbar_updown_top.setProgress(progressbar_updown_top.getMax()
                    - naviData.mDistanceToNextTurn);

            // Recorded only after the comparison above, so the next update compares against this
            // junction.
            nowIndex = naviData.mPoisitionForDetail;
            // 高速路口显示图
            if (application.getInterEnlarge()) {

                final NaviData.MExpandViewInfo expandViewInfo = naviData.mExpandViewInfo;
                // Highway guide data closes the enlargement by routing the portrait close button
                // through onClick. When the id matches, that path also sets isClose and sends
                // event 27 with false.
                if (naviData.mHighwayGuideInfo != null) {
                    onClick(btn_close_expandview);// 关闭高速路口
                } else {
                    setExpandView(naviData, expandViewInfo);
                }
                checkHighWay(naviData);
            }

        }
    }

    /**
     * Acts only with the enlargement setting on and outside the ar view. Each panel is shown only
     * while the map is locked: guide data alone hides the service panel, service data alone hides
     * the guide panel, and with neither (or an unlocked map) every highway view is hidden.
     */
    private void checkHighWay(NaviData naviData) {
        if (((NaviApplication) mContext.getApplicationContext())
                .getInterEnlarge()
                && mNaviType != NaviManager.NaviViewType.ar) {
            Vector<NaviData.HighwayGuideInfo> v = naviData.mHighwayGuideInfo;
            NaviData.HighwayServiceAreaInfo serviceArea = naviData.mHighwayServiceAreaInfo;
            if (v != null
                    && v.size() > 0
                    && serviceArea != null
                    && NaviManager.getNaviManager().getNaviController()
                    .isLockMap()) {
                showHighWay(v);
                showHighWayServiceArea(serviceArea);

            } else if (v != null
                    && v.size() > 0
                    && serviceArea == null
                    && NaviManager.getNaviManager().getNaviController()
                    .isLockMap()) {
                showHighWay(v);
                setHighWayServiceVisiblity(View.GONE);
            } else if ((v == null || v.size() == 0)
                    && serviceArea != null
                    && NaviManager.getNaviManager().getNaviController()
                    .isLockMap()) {
                showHighWayServiceArea(serviceArea);
                setHighWayVisiblity(View.GONE);
            } else {
                highway_2.setVisibility(View.GONE);
                highway_3.setVisibility(View.GONE);
                setHighWayVisiblity(View.GONE);
                setHighWayServiceVisiblity(View.GONE);
            }
        }
    }

    /**
     * The guide panel and its close icon always switch together.
     */
    private void setHighWayVisiblity(int visiblity) {
        this.info_1.setVisibility(visiblity);
        this.iv_close_highway.setVisibility(visiblity);
    }

    /**
     * Switches only the service-area panel. The close icon belongs to the guide panel.
     */
    private void setHighWayServiceVisiblity(int visiblity) {
        this.info_2.setVisibility(visiblity);
    }

    /**
     * measure(0, 0) asks for the natural, unconstrained size. A zero height clears isCheckPos so
     * the next highway display retries. The margin is the height times 0.536 in landscape and
     * 0.923 in portrait; for a height of 140, that gives round(75.04) = 75 and round(129.22) =
     * 129.
     */
    private void checkPos() {
        Configuration config = getResources().getConfiguration();
        rl_navi_top_info.measure(0, 0);
        int height = rl_navi_top_info.getMeasuredHeight();
        if (height == 0) {
            isCheckPos = false;
        }
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ll_infos_lp.topMargin = (int) Math.round(height * 0.536);
            if (tmcProgressRight.isOpenTrafficBlock()) {
                view_temp.setVisibility(View.VISIBLE);
            } else {
                view_temp.setVisibility(View.GONE);
            }
        } else {
            ll_infos_lp.topMargin = (int) Math.round(height * 0.923);
            view_temp.setVisibility(View.GONE);
        }

    }

    /**
     * Text of the first guide entry shown most recently, with null stored as "". It is compared
     * against new data to decide whether a dismissed panel may reopen.
     */
    private String tempHighWay = "";

    /**
     * Only the first element of the vector is displayed. The first call positions the panel row
     * through checkPos.
     */
    private void showHighWay(Vector<NaviData.HighwayGuideInfo> v) {

        if (!isCheckPos) {
            this.isCheckPos = true;
            checkPos();
        }
        // The panel reappears unless the user dismissed it and the first guide's text is
        // unchanged. A new exit name therefore reopens it even after a dismissal.
        if (!bCloseHighway || !tempHighWay.equals(v.elementAt(0).info)) {
            setHighWayVisiblity(View.VISIBLE);
        }
        tempHighWay = (v.elementAt(0).info != null) ? v.elementAt(0).info : "";
        highway_3.setVisibility(View.GONE);
        highway_2.setVisibility(View.GONE);
        ll_infos.setVisibility(View.VISIBLE);
        if (!tempHighWay.equals(highway_name_1.getText())) {
            highway_name_1.setText(v.elementAt(0).info);
        }

        highway_dis_1.setText(DistanceUtil
                .formatHighWayKM(v.elementAt(0).distance));

        highway_type_1.setText(highway_types[v.elementAt(0).type - 1]);

        // The unit label switches at strictly above 1000 m, so 1000 shows "m" and 1001 shows "km".
        // The number itself comes from formatHighWayKM.
        if (v.elementAt(0).distance > 1000) {
            highway_dis_1_km.setText("km");
        } else {
            highway_dis_1_km.setText("m");
        }
        // 屏幕宽度设置
        setDpi();
    }

    /**
     * Positions the row on first use, like showHighWay. serviceArea.info must be non-null, because
     * equals is called on it.
     */
    private void showHighWayServiceArea(NaviData.HighwayServiceAreaInfo serviceArea) {

        if (!isCheckPos) {
            this.isCheckPos = true;
            checkPos();
        }
        // The service panel opens only while the guide panel is visible, so dismissing the guide
        // panel also keeps this one closed. In checkHighWay's service-only branch, this check runs
        // before the guide panel is hidden, so it sees the guide panel's earlier visibility.
        if (info_1.getVisibility() == VISIBLE) {
            setHighWayServiceVisiblity(View.VISIBLE);
        }
        if (!serviceArea.info.equals(highway_name_2.getText())) {
            highway_name_2.setText(serviceArea.info);
        }

        highway_dis_2.setText(DistanceUtil
                .formatHighWayKM(serviceArea.distance));
        // The type label always uses the fourth entry of highway_types, regardless of the data.
        highway_type_2.setText(highway_types[3]);

        if (serviceArea.distance > 1000) {
            highway_dis_2_km.setText("km");
        } else {
            highway_dis_2_km.setText("m");
        }
    }

    /**
     * Treats the shorter display side as width and the longer as height whatever the orientation,
     * so a 1920x1080 display gives width 1080 and height 1920. Each panel then takes 2/5 of the
     * width, 432 px, and the height tier (above 1500) picks 22/24 dip text. mContext must be an
     * Activity for the cast.
     */
    @SuppressWarnings("deprecation")
    private void setDpi() {
        Display d = ((Activity) mContext).getWindowManager()
                .getDefaultDisplay();
        int wight = d.getWidth();
        int hight = d.getHeight();
        if (d.getWidth() > d.getHeight()) {
            wight = d.getHeight();
            hight = d.getWidth();
        }
        this.info_1_lp.width = wight * 2 / 5;
        info_2_lp.width = wight * 2 / 5;

        // Tiers run from the top: above 1500, above 1280, above 1024, above 854, else smallest.
        // Name text is always 2 dip smaller than the distance and type text.
        if (hight > 1500) {
            highway_name_1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
            highway_dis_1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            highway_type_1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);

            highway_name_2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
            highway_dis_2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            highway_type_2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);

        } else if (hight > 1280) {

            highway_name_1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            highway_dis_1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
            highway_type_1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);

            highway_name_2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            highway_dis_2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
            highway_type_2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        } else if (hight > 1024) {
            highway_name_1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            highway_dis_1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            highway_type_1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

            highway_name_2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            highway_dis_2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            highway_type_2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        } else if (hight > 854) {
            highway_name_1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            highway_dis_1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            highway_type_1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

            highway_name_2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            highway_dis_2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            highway_type_2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        } else {
            highway_name_1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            highway_dis_1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            highway_type_1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

            highway_name_2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            highway_dis_2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            highway_type_2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        }
    }

    public void setTmcProgress(MapTmcProgress tmcRight) {
        this.tmcProgressRight = tmcRight;
    }

    /**
     * Reads the current configuration and swaps the top progress drawable, the info row
     * orientation and the top padding. Portrait gets a vertical row with 6dp of top padding, and
     * landscape gets zero padding.
     */
    private void setTopInfoOri() {
        Configuration config = getResources().getConfiguration();
        View navi_dis_time = map_topbar.findViewById(R.id.navi_dis_time);
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.progressbar_updown_top.setProgressDrawable(progressbar_l);
            this.right_bottom_view
                    .setOrientation(2);
            navi_dis_time.setPadding(0, 0, 0, 0);
        } else {
            this.progressbar_updown_top.setProgressDrawable(progressbar_p);
            this.right_bottom_view
                    .setOrientation(LinearLayout.VERTICAL);
            navi_dis_time.setPadding(0, Utility.dipTopx(mContext, 6), 0, 0);
        }
    }

    /**
     * Chooses which enlargement setExpandView shows. Event 19 updates it; it starts as true.
     */
    private boolean portrait = true;

    /**
     * Shows an enlargement only when a bitmap exists and the map is locked. If the user has
     * dismissed it or a rotation is in progress, nothing changes and any enlargement already up
     * stays as it is. Without a bitmap or lock, the top bar is restored and isClose is cleared so
     * the next junction's image can open.
     */
    private void setExpandView(NaviData brush,
                               NaviData.MExpandViewInfo pExpandViewInfo) {

        // 这个是AR时候处理条的显示
        if (mNaviType == NaviManager.NaviViewType.ar) {
            return;
        }

        if (pExpandViewInfo != null && pExpandViewInfo.bitmap != null
                && NaviManager.getNaviManager().getNaviController().isLockMap()) {
            if (!isClose && !isSreenOri) {
                map_topbar.setVisibility(View.GONE);
                if (portrait) {
                    imageView.setImageBitmap(pExpandViewInfo.bitmap);
                    imageView.setVisibility(View.VISIBLE);
                    // Both branches apply the same portrait offset (0, 0.25) to the map center,
                    // moving the car clear of the image covering the top.
                    if (NaviManager.getNaviManager().getNaviController()
                            .getNaviType() == 0) {
                        NaviManager.getNaviManager().getNaviMapView()
                                .getController().setOffCenterRatio(0, 0.25f);
                    } else {
                        NaviManager.getNaviManager().getNaviMapView()
                                .getController().setOffCenterRatio(0, 0.25f);
                    }
                    nextRoad.setVisibility(View.VISIBLE);
                    // Progress uses the max set at the junction change, so it grows as
                    // mDistanceToNextTurn shrinks.
                    progressBar.setProgress(progressBar.getMax()
                            - brush.mDistanceToNextTurn);
                    landsImageView.setVisibility(View.GONE);
                    landsNextRoad.setVisibility(View.GONE);
                    btn_close_expandview.setVisibility(View.VISIBLE);
                    landexpand_proxy.setVisibility(View.GONE);
                    NaviManager.getNaviManager().sendNaviViewEvents(27, true);
                } else {
                    landsImageView.setImageBitmap(pExpandViewInfo.bitmap);
                    landsImageView.setVisibility(View.VISIBLE);
                    landsNextRoad.setVisibility(View.VISIBLE);
                    landCloseView.setVisibility(View.VISIBLE);
                    landexpand_proxy.setVisibility(View.GONE);
                    landsprogressbar.setProgress(landsprogressbar.getMax()
                            - brush.mDistanceToNextTurn);
                    btn_close_expandview.setVisibility(View.GONE);
                    imageView.setVisibility(View.GONE);
                    // In landscape, the map center moves right by 0.25. It also moves down by
                    // 0.16666667 unless the navi type is 0.
                    if (NaviManager.getNaviManager().getNaviController()
                            .getNaviType() == 0) {
                        NaviManager.getNaviManager().getNaviMapView()
                                .getController().setOffCenterRatio(0.25f, 0f);
                    } else {
                        NaviManager.getNaviManager().getNaviMapView()
                                .getController()
                                .setOffCenterRatio(0.25f, 0.16666667f);
                    }
                    nextRoad.setVisibility(View.GONE);
                    expand_proxy.setVisibility(View.GONE);

                    NaviManager.getNaviManager().getNaviMapView()
                            .postInvalidate();
                    NaviManager.getNaviManager().sendNaviViewEvents(27, true);
                }
            }
        } else {
            // No enlargement is available here, so the top bar returns and event 27 with false is
            // sent.
            this.map_topbar.setVisibility(View.VISIBLE);
            setTopVisibility(View.VISIBLE);

            closeExpandView();
            isClose = false;
            NaviManager.getNaviManager().sendNaviViewEvents(27, false);
            imageView.setVisibility(View.GONE);
            landsImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Value 1, which setTopVisibility passes when hiding, places the compass 96dp from the top;
     * any other value places it 5dp from the top. The compass's layout params must be
     * RelativeLayout params. The margin is changed in place with no explicit relayout request.
     */
    private void switchCompass(int i) {
        if (i == 1) {
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) this
                    .findViewById(R.id.map_compass).getLayoutParams();
            rl.setMargins(0, Utility.dipTopx(mContext, 96), 0, 0);
        } else {
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) this
                    .findViewById(R.id.map_compass).getLayoutParams();
            rl.setMargins(0, Utility.dipTopx(mContext, 5), 0, 0);
        }
    }

    /**
     * Dispatches on integer event codes. obj must be a Configuration for 19, a NaviViewType for
     * 20, and a Boolean for 27, 28 and 46; any other type throws ClassCastException.
     */
    @Override
    public void onNaviViewChangeEvent(int eventType, Object obj) {
        switch (eventType) {
            case 1:
            // Codes 1 and 17 reset the dismissed flag, hide the top info, the enlargement and both
            // highway panels, then set map operation type 1 on the controller.
            case 17:
                isClose = false;
                setTopVisibility(GONE);
                closeExpandView();

                // 隐藏高速信息
                setHighWayVisiblity(View.GONE);
                setHighWayServiceVisiblity(View.GONE);

                NaviManager.getNaviManager().getNaviController()
                        .setMapOperationType(1);
                break;
            case 4:
                // Within this class only code 8 sets routeOneTime and only code 4 clears it. Code
                // 4 then takes the route at MapTopInfoBar.curRouteIndex and replays the current
                // NaviData through onNaviDataChange.
                if (routeOneTime) {
                    routeOneTime = false;
                }

                NaviManager.getNaviManager().getNaviController()
                        .takeRoute(MapTopInfoBar.curRouteIndex);
                isClose = false;

                // mNaviType starts as maps and is null only if code 20 passed null.
                if (this.mNaviType != null) {
                    if (NaviManager.getNaviManager().getNaviController()
                            .isRealNaving()) {
                        map_topbar.findViewById(R.id.gpsloc).setVisibility(
                                View.GONE);
                    } else {
                        showGpsConnecting(true);
                    }
                    this.setVisibility(View.VISIBLE);
                    setTopVisibility(View.VISIBLE);
                }
                onNaviDataChange(NaviManager.getNaviManager().getNaviData());
                break;
            case 5:
                // Code 5 keeps the top info visible when a route exists. Only when the operation
                // type is non-zero does it also replay the current data, using super.setVisibility
                // to bypass this class's override. Without a route it hides the top info and
                // highway panels. It always closes the enlargement.
                if (NaviManager.getNaviManager().getNaviMapView()
                        .getMapOperationType() == 0
                        && NaviManager.getNaviManager().getNaviController()
                        .isRouteExist()) {
                    setTopVisibility(View.VISIBLE);
                } else if (NaviManager.getNaviManager().getNaviController()
                        .isRouteExist()) {
                    super.setVisibility(View.VISIBLE);

                    setTopVisibility(View.VISIBLE);

                    onNaviDataChange(NaviManager.getNaviManager().getNaviData());

                } else {
                    super.setVisibility(View.VISIBLE);
                    setTopVisibility(View.GONE);
                    // 隐藏高速信息
                    setHighWayVisiblity(View.GONE);
                    setHighWayServiceVisiblity(View.GONE);
                }
                closeExpandView();

                break;
            case 7:
                map_topbar.findViewById(R.id.gpsloc).setVisibility(View.GONE);
                this.setVisibility(View.VISIBLE);
                setTopVisibility(View.VISIBLE);
                this.closeExpandView();
                break;
            case 8:
                routeOneTime = true;
                break;
            case 11:
                closeExpandView();
                break;
            case 15:
                setTopVisibility(GONE);
                findViewById(R.id.map_compass).setVisibility(VISIBLE);
                break;
            case 19:
                // isSreenOri holds off setExpandView while layout is recomputed. The expanded
                // image is resized to half the width in landscape and half the height in portrait;
                // a reported screen of 1920x1080 gives 960x1080 in landscape.
                isSreenOri = true;
                this.closeExpandView();
                config = (Configuration) obj;
                if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {

                    portrait = false;
                    NaviManager.getNaviManager()
                            .getNaviController()
                            .resizeExpandView(
                                    ((NaviApplication) mContext
                                            .getApplicationContext())
                                            .getScreenWidth() / 2,
                                    ((NaviApplication) mContext
                                            .getApplicationContext())
                                            .getScreenHeight());

                } else {
                    portrait = true;
                    NaviManager.getNaviManager()
                            .getNaviController()
                            .resizeExpandView(
                                    ((NaviApplication) mContext
                                            .getApplicationContext())
                                            .getScreenWidth(),
                                    ((NaviApplication) mContext
                                            .getApplicationContext())
                                            .getScreenHeight() / 2);

                }
                setTopInfoOri();
                // 屏幕方向变化后重新设置位置
                checkPos();

                isSreenOri = false;
                break;
            case 20:
                // 标识当前视图
                mNaviType = (NaviManager.NaviViewType) obj;
                setVisibility(View.VISIBLE);
                setTopVisibility(View.VISIBLE);
                setHighWayVisiblity(View.GONE);
                setHighWayServiceVisiblity(View.GONE);
                break;
            case 39:
                if (mNaviType != null && this.getVisibility() == View.VISIBLE) {
                    map_topbar.findViewById(R.id.gpsloc).setVisibility(
                            View.GONE);
                    btn_navi_title_pic
                            .setBackgroundResource(R.drawable.gps_state_4);
                    btn_navi_play_current.setVisibility(View.GONE);
                    // Replaces the "GPS定位中..." text set by code 33 with "请行驶" and shows the
                    // gps_state_4 icon. The step runs only while the bar is visible and a view
                    // type is set.
                    if (right_nextroad != null
                            && "GPS定位中...".equals(right_nextroad.getText())) {
                        right_nextroad.setText("请行驶");
                    }

                }
                break;
            case 27:
                // A true value keeps the top info's space (INVISIBLE) but removes map_topbar, puts
                // the sibling navi_toolbar into MENU state and sends code 46 with false. The
                // parent must contain navi_toolbar, or the lookup fails.
                this.rl_navi_top_info
                        .setVisibility((Boolean) obj ? View.INVISIBLE
                                : View.VISIBLE);
                if ((Boolean) obj) {
                    MapToolsBar mapToolsBar = ((MapToolsBar) ((ViewGroup) this
                            .getParent()).findViewById(R.id.navi_toolbar));
                    mapToolsBar.setNaviMenuState(MapToolsBar.LockCar.MENU);
                    NaviManager.getNaviManager().sendNaviViewEvents(46, false);
                }
                this.map_topbar
                        .setVisibility((Boolean) obj ? View.GONE
                                : View.VISIBLE);
                break;
            case 28:
                // When the map is unlocked, the top info is restored and the landscape image
                // hidden. The enlargement is closed in every case, and a false value also hides
                // both highway panels.
                if (!NaviManager.getNaviManager().getNaviController()
                        .isLockMap()) {
                    if (rl_navi_top_info.getVisibility() != View.VISIBLE) {
                        rl_navi_top_info.setVisibility(View.VISIBLE);
                    }
                    landsImageView.setVisibility(View.GONE);
                    landsNextRoad.setVisibility(View.GONE);
                }
                this.closeExpandView();
                if (!(Boolean) obj
                        && NaviManager.getNaviManager().getNaviController()
                        .isRouteExist()
                        && NaviManager.getNaviManager().getNaviController()
                        .getMapOperationType() == 0) {
                    map_topbar.setVisibility(View.VISIBLE);
                    this.setVisibility(View.VISIBLE);
                }

                if (!(Boolean) obj) {
                    setHighWayVisiblity(View.GONE);
                    setHighWayServiceVisiblity(View.GONE);
                }
                break;

            case 33:
                // Switches to the GPS animation only while the turn icon is visible.
                if (btn_navi_title_pic.getVisibility() == View.VISIBLE) {
                    showGpsConnecting(true);
                    btn_navi_play_current.setVisibility(View.GONE);
                    right_nextroad.setText("GPS定位中...");
                }
                break;
            case 42:
                godShowIndex = 0;
                break;
            case 46:
                // A true value does exactly what a close-button tap does.
                if ((Boolean) obj) {
                    closeExpandView();
                    isClose = true;
                    NaviManager.getNaviManager().sendNaviViewEvents(27, false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Package-private flag. Within this class only events 8 and 4 write it, and nothing here reads
     * it.
     */
    boolean routeOneTime = false;

    /**
     * Counts data updates since the last reset by event 42. onNaviDataChange uses it to limit
     * event 43 to the first ten.
     */
    private int godShowIndex = 0;

    /**
     * 动画显示GPS信号状态
     */
    private void showGpsConnecting(boolean bShow) {
        // Setting the animation resource first makes the background cast succeed;
        // R.anim.ahd_animation must be an animation-list. The animation starts only when the icon
        // is visible and bShow is true, and stops only when it is hidden, running and bShow is
        // false. Callers here always pass true. The distance is then reset to "0", which hides its
        // container.
        btn_navi_title_pic.setBackgroundResource(R.anim.ahd_animation);
        btn_navi_play_current.setVisibility(View.GONE);
        if (btn_navi_title_pic.getVisibility() != View.VISIBLE) {
            AnimationDrawable rocketAnimation = (AnimationDrawable) btn_navi_title_pic
                    .getBackground();
            if (rocketAnimation.isRunning() && !bShow) {
                rocketAnimation.stop();
            }
        } else {
            AnimationDrawable rocketAnimation = (AnimationDrawable) btn_navi_title_pic
                    .getBackground();
            if (!rocketAnimation.isRunning() && bShow) {
                rocketAnimation.start();
            }
        }
        setNextDisTextAndVisibility("0");
    }

    /**
     * 顶部视图的显示或隐藏，包括left、rightTV和content视图的显示隐藏
     */
    private void setTopVisibility(int bVisible) {
        // Hiding also lowers the compass to 96dp, and showing restores it to 5dp. The distance
        // container is only ever hidden here; setNextDisTextAndVisibility brings it back when the
        // text is not "0".
        if (bVisible == View.VISIBLE) {
            switchCompass(2);
        } else {
            switchCompass(1);
        }
        findViewById(R.id.progressbar_updown_top).setVisibility(bVisible);
        right_bottom_view.setVisibility(bVisible);
        right_nextroad.setVisibility(bVisible);
        left_view.setVisibility(bVisible);
        if (bVisible == View.GONE) {
            rl_next_dis.setVisibility(bVisible);
        }

    }

    /**
     * Only the exact string "0" hides the container, so ">100" or "0.5" shows it. Visibility is
     * changed only when it actually differs.
     */
    private void setNextDisTextAndVisibility(String dis) {
        tv_navi_bottom_dis.setText(dis);
        if (dis.equals("0")) {
            if (rl_next_dis.getVisibility() == View.VISIBLE) {
                rl_next_dis.setVisibility(View.GONE);
            }
        } else {
            if (rl_next_dis.getVisibility() == View.GONE) {
                rl_next_dis.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Keeps rl_navi_top_info in step with the whole bar: GONE hides it, and VISIBLE or INVISIBLE
     * shows it. Code paths that must not touch it call super.setVisibility directly.
     */
    @Override
    public void setVisibility(int visibility) {

        if (visibility == View.GONE) {
            findViewById(R.id.rl_navi_top_info).setVisibility(View.GONE);
        } else {
            findViewById(R.id.rl_navi_top_info).setVisibility(View.VISIBLE);
        }
        super.setVisibility(visibility);
    }

    /**
     * 跳转到行车记录仪
     */
    private void goDrivingRecorder() {
        // 进入前切换到横屏
        ((MapViewActivity) getContext())
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Forces landscape, then shrinks the map view to 1x1 px aligned to the parent bottom with
        // -10 margins. The map view's layout params must be RelativeLayout params.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) NaviManager
                .getNaviManager().mNaviMapView.getLayoutParams();
        lp.width = 1;
        lp.height = 1;
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.setMargins(-10, -10, 0, 0);
        // Pushes action type 4096 with TGAction through mViewEvent, which must first be set by
        // setViewEvent.
        ViewPara vp = new ViewPara();
        vp.setActionType(4096);
        mViewEvent.sendActionAndPushHistory(vp, TGAction.class);
    }


}

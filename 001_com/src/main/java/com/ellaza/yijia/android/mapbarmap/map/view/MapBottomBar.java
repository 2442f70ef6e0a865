/*
 * Provides the bottom control bar of the map and navigation screen. It inflates a layout holding
 * five relabelable buttons, a strip with road name, satellite count and speed, previous/next
 * stepping buttons, and landscape side controls, then sets their labels and actions from the
 * static viewType (map, route, simulate, bus route) together with flags such as bNavi and
 * showPois. Control arrives by three paths: clicks, which onClick routes to a per-mode handler;
 * numbered events from NaviManager, handled by onNaviViewChangeEvent; and navigation data, pushed
 * into onNaviDataChange. The constructor registers both NaviManager listeners. setViewType handles
 * mode changes after construction by storing the static type and rebuilding the buttons through
 * initViewByType. The owner must supply mViewEvent, the message view, the traffic progress view
 * and the left bar before the paths that use them run.
 */
package com.ellaza.yijia.android.mapbarmap.map.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.MPoiObject;
import com.ellaza.android.naviengine.MRouteInfo;
import com.ellaza.android.naviengine.MRoutePoisInfo;
import com.ellaza.android.naviengine.NaviData;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.datastore.action.DataStoreAction;
import com.ellaza.yijia.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.yijia.android.mapbarmap.datastore.module.OnDataStateChangedListener;
import com.ellaza.yijia.android.mapbarmap.datastore.module.enumDataManagerState;
import com.ellaza.yijia.android.mapbarmap.gpsstate.AHDGPSActivity;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager.NaviDataChange;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager.NaviViewType;
import com.ellaza.yijia.android.mapbarmap.map.view.VoiceInstruction.VoiceType;
import com.ellaza.yijia.android.mapbarmap.nearby.action.NearbyAction;
import com.ellaza.yijia.android.mapbarmap.option.action.OptionAction;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.route.action.RouteAction;
import com.ellaza.yijia.android.mapbarmap.search.action.SearchAction;
import com.ellaza.yijia.android.mapbarmap.util.AndroidUtil;
import com.ellaza.yijia.android.mapbarmap.util.DialogUtil;
import com.ellaza.yijia.android.mapbarmap.util.HandlerManager;
import com.ellaza.yijia.android.mapbarmap.util.HandlerManager.OnMessageListener;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.yijia.android.mapbarmap.util.NaviTimeAnalysis;
import com.ellaza.yijia.android.mapbarmap.util.PoiTransferUtil;
import com.ellaza.yijia.android.mapbarmap.util.Utility;
import com.ellaza.yijia.android.mapbarmap.util.widget.BottomBtn;
import com.ellaza.yijia.android.mapbarmap.util.widget.BottomBtn.STYLE;

/**
 * The Handler in mHandler is an anonymous inner subclass, so it holds a reference to this view;
 * the annotation only silences the lint warning about that.
 */
@SuppressLint("HandlerLeak")
public class MapBottomBar extends LinearLayout implements OnClickListener,
		NaviDataChange, NaviViewEvents {
	/**
	 * Modes for the static viewType. onClick and initViewByType switch on them, VIEWTYPE_BUS_ROUTE
	 * shares the route click handler, and several checks compare against the literal 0, which is
	 * VIEWTYPE_MAP.
	 */
	public static final int VIEWTYPE_MAP = 0;

	public static final int VIEWTYPE_ROUTE = 1;

	public static final int VIEWTYPE_SIMULATE = 2;

	public static final int VIEWTYPE_BUS_ROUTE = 3;

	/**
	 * Static, so every instance and every caller of getViewType sees one shared mode; the
	 * attribute constructor overwrites it before building the buttons.
	 */
	private static int viewType = VIEWTYPE_MAP;
	/**
	 * Set true only by initViewForBusWalkRoute. It is reset by initViewByType, removeLineInfo and
	 * keyBack. Events 1 and 17 read it to choose the bus route or route layout, and the prev/next
	 * buttons read it to step with dealRoutePosition.
	 */
	public static boolean isShowBusOrWalk = false;

	/*
	 * 速度显示控件
	 */
	private LinearLayout ll_navi_bottom_speed;

	/**
	 * Shows the current road name, cut to eight characters plus an ellipsis by onNaviDataChange;
	 * events 4 and 28 test whether its text is blank.
	 */
	private TextView btn_navi_bottom_curRoad;

	public static int getViewType() {
		return viewType;
	}

	/**
	 * 最大模拟速度
	 */
	private final int MAX_SIMULATE_SPEED = 5;

	/**
	 * 最小模拟速度
	 */
	private final int MIN_SIMULATE_SPEED = 1;

	/**
	 * Simulation speed multiplier, shown as "NX" on the third button. setSpeedImg keeps it between
	 * MIN_SIMULATE_SPEED and MAX_SIMULATE_SPEED, and showSimulateDialog uses simulate_speed - 1 as
	 * an index into its five radio buttons, so only values 1 to 5 are valid there.
	 */
	private int simulate_speed = 2;

	/**
	 * 浮层绑定视图父类
	 */
	private ViewEventAbs mViewEvent;

	/*
	 * 当前导航类型
	 */
	private NaviViewType mType = NaviViewType.maps;

	/**
	 * The five bar buttons are relabelled for each mode, so a click on one means different things
	 * depending on viewType and bNavi rather than on its id alone.
	 */
	private BottomBtn btn_frist;

	private BottomBtn btn_second;

	private BottomBtn btn_third;

	private BottomBtn btn_fourth;

	private BottomBtn btn_fifth;

	/**
	 * Tip badges on the buttons. hideBtnTip hides all of them, and event 56 shows the fourth and
	 * fifth badges again unless the user has already dismissed them.
	 */
	private View btn_fifth_add;

	private ImageView btn_third_add;

	private ImageView btn_fourth_add_1;

	private ImageView btn_fifth_add_1;

	private String thirdBtnTipKey = "";

	/**
	 * Preference keys produced by AndroidUtil.generateViewTipKey from the badge views. A stored
	 * true means the badge was dismissed by a click in map mode, and event 56 then leaves it
	 * hidden.
	 */
	private String fourthBtnTipKey = "";

	private String fifthBtnTipKey = "";

	private Context mContext;

	/**
	 * The inflated layout, added as this bar's single child at the end of initView; most view
	 * lookups go through it.
	 */
	private View bottomBarView;

	// 存储判断是否打开路线模式(用来判断底部条显示)
	private boolean isRouteState = false;

	// 存储GPS卫星计数
	private int gpsCount = 0;

	// 本次导航已经行驶的速度
	private int mspeed = 0;

	// 底部菜单是否显示
	public static boolean bMenuState = false;

	/**
	 * Assigned only in initViewForMap. onClickForMap and event 56 read it, so both rely on the map
	 * layout having been built at least once.
	 */
	private SharedPreferences sp;

	/**
	 * ll_navi_bottom_menu holds the button row and is shown or hidden through show_bottom_menu;
	 * onNaviDataChange hides the title strip while this row is visible in map mode.
	 */
	private View ll_navi_bottom_menu, ll_navi_bottom_title,// 道路名、卫星数与速度
			ll_navi_bottom_index;// 下一个上一个

	/**
	 * The satellite text is capped at 12 by event 23. The speed text is filled by onNaviDataChange
	 * and reset to "0" by events 28, 33 and 59 and by the back handlers in simulation.
	 */
	private TextView text_navi_bottom_starnum, // 卫星个数
			text_navi_bottom_speed; // 速度数值

	/**
	 * Clicking either the satellite area or the speed area opens the GPS status activity from
	 * onClick.
	 */
	private RelativeLayout rl_navi_bottom_star; // 卫星按钮布局

	/**
	 * Zero-based index of the speed last picked in the speed dialog; it is static, so it is shared
	 * across instances.
	 */
	private static int currentSpeedLevel = 0;

	/**
	 * Latch for event 27. The title-strip margins are zeroed once when the strip is expanded in
	 * landscape and restored once when it collapses. landscape_orention, and event 27 itself when
	 * in portrait, set the latch back to true.
	 */
	private boolean bisChange = true;

	/**
	 * True while the bar is in guidance mode over an existing route. In map mode it makes
	 * initViewByType build the navigation buttons and makes onClick use onClickForNavi. Events 4,
	 * 5 and 6 set it.
	 */
	boolean bNavi = false;

	/**
	 * Mirrors viewType == VIEWTYPE_SIMULATE, since initViewByType sets it. Orientation handling
	 * reads it to rebuild the simulation buttons with the right drawables.
	 */
	private boolean bSimulateState = false;

	private static boolean isFirst = true;

	/**
	 * True after event 6. While it is set, the prev/next buttons step through POIs with showPoi
	 * instead of route segments; the route layout and events 4 and 5 clear it.
	 */
	private boolean showPois = false;

	/**
	 * Side controls used only in landscape. landscape_orention shows or hides them, and
	 * bRouteFullView keeps the right one hidden.
	 */
	private View landscape_left_view, landscape_right_view;

	public static int tempFlag = 0;

	/**
	 * The locate button lives in the left landscape view. Its visibility is set by
	 * showMyPosAndRoute, imbtn_mycar_show and several events.
	 */
	private ImageButton locView;// 左侧定位按钮

	private View zoomIn;// 右侧放大缩小按钮

	private View zoomOut;

	private View imbtn_view_plus;

	private LinearLayout ll_navi_hud;

	private MapLeftBar leftBar;

	/**
	 * Orientation code: 1 selects the landscape drawables and vertical button column, 2 the
	 * portrait ones. switchViewStype, initViewForSimulate and setSpeedImg all take it.
	 */
	private int ori = 2;

	/**
	 * Preference key under which startOption stores currentView, but only when the fifth button
	 * carries the settings label.
	 */
	private String SAVED_OPTION_CURRENTVIEW = "saved_option_currentview";

	private int currentView = 1;

	public LinearLayout getLl_navi_hud() {
		return ll_navi_hud;
	}

	public void setLl_navi_hud(LinearLayout ll_navi_hud) {
		this.ll_navi_hud = ll_navi_hud;
	}

	/**
	 * leftBar is called directly by landscape_orention, event 5 and the side-button listener, so
	 * it must be set before those paths run.
	 */
	public void setLeftBar(MapLeftBar leftBar) {
		this.leftBar = leftBar;
	}

	/**
	 * Code-only constructor: keeps whatever static viewType is current and builds the bar for it.
	 */
	public MapBottomBar(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Reads attribute index 0 of the MapBottomBar styleable, defaulting to 0 (map), into the
	 * static viewType. This has to happen before initView, because initViewByType builds the
	 * buttons from that value.
	 */
	public MapBottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.MapBottomBar);
		viewType = array.getInteger(0, 0);
		initView(context);
	}

	/**
	 * True while guidance is shown: events 4 and 7 set it, events 1, 5 and 17 clear it. isNaviMenu
	 * and naviBack read it.
	 */
	private boolean isNaviState = false;

	/**
	 * True only after event 4 (real guidance). Event 20 uses it to decide whether the menu follows
	 * the map lock state.
	 */
	private boolean isRealNavi = false;

	/**
	 * Set by the simulate button in route mode. Event 4 returns early while it is true, so a
	 * navigation event cannot replace the simulation layout; events 1, 4, 5, 6 and 17 clear it.
	 */
	private boolean isSimulateNavi = false;

	/**
	 * The application object, which holds the traffic-block switch read by show_bottom_menu and
	 * the POIs and display mode used by many handlers.
	 */
	NaviApplication application = null;

	/**
	 * messageText and messageView are supplied through setMessageView; showMessage, mHandler and
	 * onClick use them.
	 */
	private TextView messageText;

	private LinearLayout messageView;

	/**
	 * Supplied through setTmcProgress. show_bottom_menu sets its visibility on every call, so it
	 * must be set before any path reaches show_bottom_menu.
	 */
	private MapTmcProgress mapTmcProgress;

	/**
	 * Builds the bar. naviManager is cached first because initViewByType and onNaviDataChange use
	 * it, and all child views are looked up before initViewByType sets their labels. At
	 * construction there is no parent and usually no leftBar yet, so landscape_orention(true) here
	 * only shows the side views and leaves the title margins alone. After the bar registers with
	 * NaviManager, it pulls the current navigation data once, so the strip is filled even before
	 * the first push.
	 */
	private void initView(Context context) {
		mContext = context;

		application = (NaviApplication) mContext.getApplicationContext();

		naviManager = NaviManager.getNaviManager();

		// Inflated with a null parent; the bar adds the result itself with addView below.
		bottomBarView = LayoutInflater.from(mContext).inflate(
				R.layout.map_bottombar, null);
		ll_navi_bottom_menu = bottomBarView
				.findViewById(R.id.ll_navi_bottom_menu);
		/* 新的顶部横幅导航信息显示布局 */
		ll_navi_bottom_title = (LinearLayout) bottomBarView
				.findViewById(R.id.ll_navi_bottom_title);
		btn_navi_bottom_curRoad = (TextView) bottomBarView
				.findViewById(R.id.btn_navi_bottom_curRoad);
		btn_navi_bottom_curRoad.setOnClickListener(this);
		ll_navi_bottom_index = bottomBarView
				.findViewById(R.id.ll_navi_bottom_index);
		text_navi_bottom_starnum = (TextView) bottomBarView
				.findViewById(R.id.text_navi_bottom_starnum);
		text_navi_bottom_speed = (TextView) bottomBarView
				.findViewById(R.id.text_navi_bottom_speed);
		// 导航卫星布局
		rl_navi_bottom_star = (RelativeLayout) bottomBarView
				.findViewById(R.id.rl_navi_bottom_star);
		// 导航速度布局
		ll_navi_bottom_speed = (LinearLayout) bottomBarView
				.findViewById(R.id.ll_navi_bottom_speed);
		// 点击进入GPS状态界面
		rl_navi_bottom_star.setOnClickListener(this);
		// 点击进入GPS状态界面
		ll_navi_bottom_speed.setOnClickListener(this);

		btn_frist = (BottomBtn) bottomBarView.findViewById(R.id.btn_frist);
		btn_second = (BottomBtn) bottomBarView.findViewById(R.id.btn_second);
		btn_third = (BottomBtn) bottomBarView.findViewById(R.id.btn_third);
		btn_fourth = (BottomBtn) bottomBarView.findViewById(R.id.btn_fourth);
		btn_fifth = (BottomBtn) bottomBarView.findViewById(R.id.btn_fifth);
		btn_fifth_add = bottomBarView.findViewById(R.id.btn_fifth_add);

		landscape_left_view = bottomBarView
				.findViewById(R.id.landscpe_left_mypos);
		landscape_right_view = bottomBarView
				.findViewById(R.id.landscpe_right_amplify);

		// The side buttons use plus_view_click_listener rather than onClick, so they work even
		// before setViewEvent and do not fold the tools bar.
		locView = (ImageButton) landscape_left_view
				.findViewById(R.id.imbtn_mycar_plus);
		locView.setOnClickListener(plus_view_click_listener);

		zoomOut = landscape_right_view.findViewById(R.id.imbtn_zoomout_plus);
		zoomIn = landscape_right_view.findViewById(R.id.imbtn_zoomup_plus);
		zoomOut.setOnClickListener(plus_view_click_listener);
		zoomIn.setOnClickListener(plus_view_click_listener);

		imbtn_view_plus = landscape_left_view
				.findViewById(R.id.imbtn_view_plus);

		btn_frist.setOnClickListener(this);
		btn_second.setOnClickListener(this);
		btn_third.setOnClickListener(this);
		btn_fourth.setOnClickListener(this);
		btn_fifth.setOnClickListener(this);
		imbtn_view_plus.setOnClickListener(plus_view_click_listener);
		// Prev/next clicks reach onClick and are handled in its id switch, which is the same for
		// every mode.
		ll_navi_bottom_index.findViewById(R.id.btn_pre).setOnClickListener(this);
		ll_navi_bottom_index.findViewById(R.id.btn_next).setOnClickListener(this);

		ll_navi_hud = (LinearLayout) bottomBarView
				.findViewById(R.id.ll_navi_hud);
		btn_third_add = (ImageView) bottomBarView
				.findViewById(R.id.btn_third_add);// 第三个按钮提示图片
		btn_fourth_add_1 = (ImageView) bottomBarView
				.findViewById(R.id.btn_fourth_add_1);// 第四个按钮提示图片

		btn_fifth_add_1 = (ImageView) bottomBarView
				.findViewById(R.id.btn_fifth_add_1);

		// The tip keys are derived from the badge views, so they stay stable for a given layout.
		fourthBtnTipKey = AndroidUtil.generateViewTipKey(btn_fourth_add_1,
				context);
		fifthBtnTipKey = AndroidUtil.generateViewTipKey(btn_fifth_add_1,
				context);

		// The buttons are built for whatever viewType holds now, which the attribute constructor
		// may already have changed.
		initViewByType();

		context.getResources().getConfiguration();

		// The bar starts in the landscape arrangement; later orientation changes come through
		// landscape_orention or event 19.
		landscape_orention(true);

		addView(bottomBarView);
		// Register with state change listener
		NaviManager.getNaviManager().addDataChangeListener(this);
		NaviManager.getNaviManager().addNaviViewControllers(this);

		// Sync navigation data once
		NaviData naviData = naviManager.getNaviData();
		// Syncs once. onNaviDataChange returns early when no route exists, so nothing changes in
		// that case.
		onNaviDataChange(naviData);

		initListener();
	}

	/**
	 * Refreshes the data button badge whenever the data manager state changes, but only while
	 * viewType is 0 (map). Callbacks arriving off the main thread are posted to it through
	 * HandlerManager, because view updates must run on the UI thread.
	 */
	private void initListener() {
		DataManager.addOnDataManagerStateListener(new OnDataStateChangedListener() {
			@Override
			public void onStateChanged(final enumDataManagerState state) {
				if (viewType == 0) {// 地图模式切换数据状态
					if (!HandlerManager.isMainThread()) {
						HandlerManager.sendMainThreadMessage(new Object(),
								new OnMessageListener() {
									@Override
									public void onMessage(Object para) {
										updateServerState(true);
									}
								});
					} else {
						updateServerState(true);
					}
				}
			}

			@Override
			public void onRefreshChanged() {
			}
		});
	}

	/**
	 * Lays out the button group for an orientation code. With 1, the buttons stack in a column
	 * pinned bottom-right with landscape backgrounds. With 2, they form a full-width row at the
	 * bottom, and the prev/next strip is moved above that row. Passing -1 to addRule sets a verb
	 * rule to true, and passing 0 removes it. The rules go onto the existing params objects, so
	 * rules from earlier calls stay in place unless they are removed here.
	 */
	public void switchViewStype(int aStype) {
		LinearLayout btnGroup = (LinearLayout) findViewById(R.id.bottombar_btn_group);
		RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) btnGroup.getLayoutParams();
		LinearLayout btnIndex = (LinearLayout) findViewById(R.id.ll_navi_bottom_index);
		RelativeLayout.LayoutParams rl_index = (RelativeLayout.LayoutParams) btnIndex.getLayoutParams();
		switch (aStype) {
		case 1:
			btnGroup.setOrientation(LinearLayout.VERTICAL);
			btnGroup.setBackgroundResource(R.drawable.bg_bottombar_btn_l_n);
			rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rl.width = LayoutParams.WRAP_CONTENT;
			rl.height = LayoutParams.FILL_PARENT;
			btnGroup.setLayoutParams(rl);
			btn_frist.setBackGroundType(1);
			btn_second.setBackGroundType(1);
			btn_third.setBackGroundType(1);
			btn_fourth.setBackGroundType(1);
			btn_fifth.setBackGroundType(1);
			rl_index.addRule(RelativeLayout.ABOVE, -1);
			rl_index.addRule(12);
			btnIndex.setLayoutParams(rl_index);
			// Buttons drawn without a background must keep that look after the background type is
			// reset: in navigation mode the third button, and in simulation all five.
			switch (viewType) {
			case VIEWTYPE_MAP:
				if (bNavi) {
					btn_third.clearBackGround();
				}
				break;
			case VIEWTYPE_SIMULATE:
				btn_frist.clearBackGround();
				btn_second.clearBackGround();
				btn_third.clearBackGround();
				btn_fourth.clearBackGround();
				btn_fifth.clearBackGround();
				break;
			default:
				break;
			}
			View hud = findViewById(R.id.ll_navi_hud);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) hud.getLayoutParams();
			// The HUD bottom padding is 5 dp when the buttons form a side column and 68 dp in
			// portrait, which clears the horizontal button row beneath it.
			hud.setPadding(Utility.dipTopx(mContext, 10), 0, 0,
					Utility.dipTopx(mContext, 5));
			break;
		case 2:
			btnGroup.setOrientation(LinearLayout.HORIZONTAL);
			btnGroup.setBackgroundResource(R.drawable.bg_bottombar_btn_n);
			rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			rl.height = LayoutParams.WRAP_CONTENT;
			rl.width = LayoutParams.FILL_PARENT;
			btnGroup.setLayoutParams(rl);
			btn_frist.setBackGroundType(2);
			btn_second.setBackGroundType(2);
			btn_third.setBackGroundType(2);
			btn_fourth.setBackGroundType(2);
			btn_fifth.setBackGroundType(2);
			rl_index.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			rl_index.addRule(RelativeLayout.ABOVE, R.id.bottombar_btn_group);
			switch (viewType) {
			case VIEWTYPE_MAP:
				if (bNavi) {
					btn_third.clearBackGround();
				}
				break;
			case VIEWTYPE_SIMULATE:
				btn_frist.clearBackGround();
				btn_second.clearBackGround();
				btn_third.clearBackGround();
				btn_fourth.clearBackGround();
				btn_fifth.clearBackGround();
				break;
			default:
				break;
			}

			hud = findViewById(R.id.ll_navi_hud);
			hud.setPadding(Utility.dipTopx(mContext, 10), 0, 0,
					Utility.dipTopx(mContext, 68));
			break;
		}

	}

	/**
	 * Adjusts the title margins and side controls for an orientation. The rest of the work depends
	 * on leftBar: in landscape the button changes run only when leftBar is set, and in portrait
	 * the method returns right after hiding the side views if leftBar, locView or imbtn_view_plus
	 * is missing. Both branches apply two third-button checks in order, so the navigation icon
	 * replaces the start-navigation icon when a route exists, the map operation type is 1,
	 * viewType is 0 and bNavi is set.
	 */
	public void landscape_orention(boolean isLandscape) {
		bisChange = true;
		bottonswitchtype(isLandscape);
		if (isLandscape) {
			landscape_left_view.setVisibility(View.VISIBLE);
			// In full-route view the right zoom panel stays hidden even in landscape; event 14
			// toggles bRouteFullView.
			if (!bRouteFullView) {
				landscape_right_view.setVisibility(View.VISIBLE);
			}
			if (leftBar != null) {
				leftBar.hideMyPosAndRoute();
				ori = 1;
				if (bSimulateState) {
					initViewForSimulate(1, simulate_speed);
				}
				switchViewStype(1);
				if (NaviManager.getNaviManager().getNaviController().isRouteExist()
						&& NaviManager.getNaviManager().getNaviController()
								.getMapOperationType() == 1) {
					btn_third.setInfo(R.drawable.ic_start_navi_o);
					locView.setVisibility(View.GONE);
				}
				if (viewType == 0 && bNavi) {
					btn_third.setInfo(R.drawable.bg_third_bottom_btn_v);
				}
			}
		} else {
			landscape_left_view.setVisibility(View.GONE);
			landscape_right_view.setVisibility(View.GONE);
			if (leftBar == null || locView == null || imbtn_view_plus == null) {
				return;
			}
			// Hands the position and route buttons over to the left bar, telling it whether this
			// bar's overview button was showing.
			leftBar.showMyPosAndRoute(imbtn_view_plus.getVisibility() == View.VISIBLE ? true
					: false);
			ori = 2;
			if (bSimulateState) {
				initViewForSimulate(2, simulate_speed);
			}
			switchViewStype(2);
			if (NaviManager.getNaviManager().getNaviController().isRouteExist()
					&& NaviManager.getNaviManager().getNaviController()
							.getMapOperationType() == 1) {
				btn_third.setInfo(R.drawable.ic_start_navi_v);
			}
			if (viewType == 0 && bNavi) {
				btn_third.setInfo(R.drawable.bg_third_bottom_btn);
			}
		}
	}

	// 显示功能按钮
	public void showMyPosAndRoute(boolean route) {
		imbtn_view_plus.setVisibility(View.GONE);
		if (NaviManager.getNaviManager().getNaviController().isLockMap()
				|| NaviManager.getNaviManager().getNaviController()
						.getMapOperationType() != 0) {
			if (viewType == VIEWTYPE_ROUTE) {
				locView.setVisibility(View.GONE);
			} else if (NaviManager.getNaviManager().getLineSize() == 0
					|| (getVisibility() == View.VISIBLE && !isNavi())) {
				locView.setVisibility(View.VISIBLE);
				if (2 == NaviManager.getNaviManager()
						.getNaviController().getNaviType()) {
					locView.setImageDrawable(null);
					locView.setImageResource(R.drawable.mylocation_3d);
				} else {
					if (NaviManager.getNaviManager().isCursorCener()) {
						locView.setImageDrawable(null);
						locView.setImageResource(R.drawable.mylocation_normal);
					} else {
						locView.setImageDrawable(null);
						locView.setImageResource(R.drawable.mylocation_my);
					}
				}
			} else {
				locView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * True in route or guidance menu state, or when the map operation type is 0, which the
	 * navigation start paths set.
	 */
	private boolean isNavi() {
		return isNaviMenu()
				|| NaviManager.getNaviManager().getNaviController()
						.getMapOperationType() == 0;
	}

	/**
	 * Does nothing until setViewEvent has been called. Otherwise it folds the tools bar, which
	 * must be a MapToolsBar with id navi_toolbar among this bar's parent's children. It then
	 * dispatches twice: first to the handler for the current mode, then by view id for the
	 * controls that behave the same in every mode.
	 */
	public void onClick(View v) {
		if (this.mViewEvent == null) {
			return;
		}
		((MapToolsBar) (((ViewGroup) getParent())
				.findViewById(R.id.navi_toolbar))).foldTools();
		switch (viewType) {
		case VIEWTYPE_MAP:
			if (bNavi == false) {
				onClickForMap(v);
			} else {
				onClickForNavi(v);
			}
			break;
		case VIEWTYPE_BUS_ROUTE:
		case VIEWTYPE_ROUTE:
			onClickForRoute(v);
			break;
		case VIEWTYPE_SIMULATE:
			onClickForSimulate(v);
			break;
		}
		switch (v.getId()) {
		// Clicks on the guide message, wired up in setMessageView, hide it and switch to the route
		// view.
		case R.id.navi_guide_content:
			messageView.setVisibility(View.GONE);
			startRouteView();
			break;
		// Steps back through POIs, bus or walk route positions, or route segments, in that order
		// of precedence. Next is always re-enabled, and a true result disables prev itself, so the
		// strip can never have both buttons disabled after a step.
		case R.id.btn_pre:
			boolean pre = false;
			if (showPois) {
				pre = naviManager.showPoi(-1);
			} else if (isShowBusOrWalk) {
				pre = naviManager.dealRoutePosition(-1);
			} else {
				pre = naviManager.showInfo(-1);
				MapNaviAnalysis.onEvent(getContext(), "navi_event", "上一个路段");
			}
			ll_navi_bottom_index.findViewById(R.id.btn_next).setEnabled(true);
			if (pre) {
				ll_navi_bottom_index.findViewById(R.id.btn_pre).setEnabled(
						false);
			}
			NaviManager.getNaviManager().sendNaviViewEvents(40, false);
			break;
		// Mirror of the prev case: prev is always re-enabled, and a true result from the step
		// disables next.
		case R.id.btn_next:
			boolean next = false;
			if (showPois) {
				next = naviManager.showPoi(1);
			} else if (isShowBusOrWalk) {
				next = naviManager.dealRoutePosition(1);
			} else {
				next = naviManager.showInfo(1);
				MapNaviAnalysis.onEvent(getContext(), "navi_event", "下一个路段");
			}

			ll_navi_bottom_index.findViewById(R.id.btn_pre).setEnabled(true);
			if (next) {
				ll_navi_bottom_index.findViewById(R.id.btn_next).setEnabled(
						false);
			}
			NaviManager.getNaviManager().sendNaviViewEvents(40, false);
			break;
		// The satellite area and the speed area both start the GPS status activity with an
		// explicit intent.
		case R.id.rl_navi_bottom_star:// GPS状态界面
			MapNaviAnalysis
					.onEvent(mContext, "navi_event", "导航-工具-卫星数量");
			Intent intent1 = new Intent();
			intent1.setClass(mContext, AHDGPSActivity.class);
			mContext.startActivity(intent1);
			break;
		case R.id.ll_navi_bottom_speed:// GPS状态界面
			MapNaviAnalysis.onEvent(mContext, "navi_event", "导航-工具-速度");
			Intent intent = new Intent();
			intent.setClass(mContext, AHDGPSActivity.class);
			mContext.startActivity(intent);
			break;

		default:
			break;

		}

	}

	/**
	 * Buttons in guidance mode: search, nearby, and the route view from both the third and fourth
	 * buttons. The fourth also sends event 14. The fifth opens options, and when a route exists it
	 * reports a page pause to analytics.
	 */
	private void onClickForNavi(View v) {
		switch (v.getId()) {
		case R.id.btn_frist:
			startSearch();
			break;
		case R.id.btn_second:
			startNearby();
			break;
		case R.id.btn_third:
			checkRoute();
			break;
		case R.id.btn_fourth:
			checkRoute();
			NaviManager.getNaviManager().sendNaviViewEvents(14);
			MapNaviAnalysis.onEvent(getContext(), "navi_event", "路线详情");
			break;
		case R.id.btn_fifth:
			startOption();
			if (NaviManager.getNaviManager().getNaviController().isRouteExist()) {
				MapNaviAnalysis
						.onPause(
								mContext,
								"com.ellaza.yijia.android.mapbarmap.MapNaviFirstActivity");
				if (NaviManager.getNaviManager().isGpsLocationed()) {
					MapNaviAnalysis.onEvent(mContext, "option_event", "导航时点击更多");
				}
			} else {
				MapNaviAnalysis.onEvent(mContext, "option_event", "点击更多");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 根据当前视图状态显示底部条
	 */
	private void initViewByType() {
		bSimulateState = false;
		isShowBusOrWalk = false;
		isRouteState = false;
		btn_frist.setVisibility(View.VISIBLE);
		btn_second.setVisibility(View.VISIBLE);
		switch (viewType) {
		case VIEWTYPE_MAP:
			if (!bNavi) {
				initViewForMap();
				ll_navi_bottom_index.setVisibility(View.GONE);
				btn_second.setEnabled(true);
				btn_fourth.setEnabled(true);
			} else {
				initViewForNavi();// 新的导航界面按钮
			}
			break;
		case VIEWTYPE_ROUTE:
			isRouteState = true;
			initViewForRoute();
			btn_second.setEnabled(true);
			btn_fourth.setEnabled(true);
			naviManager.cleanOverlay();
			showPois = false;
			break;
		case VIEWTYPE_SIMULATE:
			bSimulateState = true;
			naviManager.getNaviMapView().getUiController()
					.setArrow(0);
			initViewForSimulate();
			break;
		case VIEWTYPE_BUS_ROUTE:
			isRouteState = true;
			initViewForBusWalkRoute();
			break;
		}

	}

	/**
	 * 路线的底部条按钮初始化
	 */
	private void initViewForRoute() {
		btn_second.setInfo(R.drawable.ic_try_navi, "模拟导航");
		btn_frist.setInfo(R.drawable.ic_replan, "重新规划");
		btn_fifth.setInfo(R.drawable.ic_del_route, "删除路线");
		btn_fourth.setInfo(R.drawable.ic_route_info, "路线详情");

		hideBtnTip();
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			btn_third.setInfo(R.drawable.ic_start_navi_o);
			btn_third.clearBackGround();

			btn_frist.setBackGroundType(1);
			btn_second.setBackGroundType(1);
			btn_fourth.setBackGroundType(1);
			btn_fifth.setBackGroundType(1);
		} else {
			btn_third.setInfo(R.drawable.ic_start_navi_v);
			btn_third.clearBackGround();

			btn_frist.setBackGroundType(2);
			btn_second.setBackGroundType(2);
			btn_fourth.setBackGroundType(2);
			btn_fifth.setBackGroundType(2);
		}
	}

	/**
	 * 隐藏所有按钮提示
	 */
	private void hideBtnTip() {
		btn_fourth.setBtnAddVisibility(View.GONE);
		btn_fifth_add.setVisibility(View.GONE);
		btn_third_add.setVisibility(View.GONE);
		btn_fourth_add_1.setVisibility(View.GONE);
		btn_fifth_add_1.setVisibility(View.GONE);
	}

	/**
	 * Route mode buttons. The simulate button runs its steps in order: it sets isSimulateNavi
	 * before switching to the simulate layout so that event 4 cannot take over, selects the route
	 * picked in MapTopInfoBar with takeRoute, starts simulation, and only then applies
	 * simulate_speed. Afterwards it zooms two levels below the maximum, for example 16 when the
	 * maximum is 18.
	 */
	private void onClickForRoute(View v) {
		switch (v.getId()) {
		case R.id.btn_frist:// "重新规划"
			startRoute();
			MapNaviAnalysis.onEvent(getContext(), "navi_event", "重新规划");
			NaviTimeAnalysis.end();
			break;
		case R.id.btn_second:// "模拟导航"
			naviManager.getNaviMapView().showCurrentRoute();
			NaviManager.getNaviManager().getNaviController().setCarImage(true);
			NaviManager.getNaviManager().disEnableLoc();
			isSimulateNavi = true;
			setViewType(VIEWTYPE_SIMULATE);
			((NaviApplication) mContext.getApplicationContext())
					.setTrackMode(false);
			naviManager.getNaviMapView().getUiController()
					.setArrow(0);
			naviManager.getNaviController().takeRoute(
					MapTopInfoBar.curRouteIndex);
			naviManager.getNaviController().startSimulation();
			naviManager.getNaviController().setSimulationSpeed(simulate_speed);
			naviManager
					.sendNaviViewEvents(7);// 模拟导航界面
			NaviManager.getNaviManager().sendNaviViewEvents(
					29,
					((NaviApplication) mContext.getApplicationContext())
							.getDisplayMode(mContext));
			NaviManager.getNaviManager().disEnableLoc();
			naviManager
					.getNaviMapView()
					.getController()
					.zoomTo(
							naviManager.getNaviMapView().getController()
									.getMaxZoomLevel() - 2);
			naviManager.enableNaviMode(true);
			MapNaviAnalysis
					.onPause(
							mContext,
							"com.ellaza.yijia.android.mapbarmap.MapNaviRouteActivity");
			break;
		// In the bus or walk layout the third button is labelled replan, so it only reopens route
		// planning. Otherwise it starts real guidance: simulation is stopped, the map operation
		// type is set to 0 and the map is locked. It also sends event 4 with true, which case 4
		// here handles by entering navigation mode and showing the route message.
		case R.id.btn_third:// "导航"
			if (isShowBusOrWalk) {
				MRouteInfo mRouteInfo = NaviManager.getNaviManager()
						.getNaviController().getRouteInfo();
				if (!NaviManager.getNaviManager().getNaviController()
						.isRouteExist() || mRouteInfo == null) {
					MapNaviAnalysis
							.onPause(
									mContext,
									"com.ellaza.yijia.android.mapbarmap.RouteDetailActivity");
				}
				startRoute();
				return;
			}
			MapNaviAnalysis.onEvent(mContext, "navi_event", "点击菜单导航按钮");
			naviManager.getNaviMapView().showCurrentRoute();
			naviManager.initRouteInfo();
			if (naviManager.getNaviController().isSimulating()) {// 停止模拟导航
				naviManager.getNaviController().stopSimulation();
			}

			NaviManager.getNaviManager().getNaviController().setCarImage(true);
			NaviManager.getNaviManager().disEnableLoc();

			int disMode = ((NaviApplication) mContext.getApplicationContext())
					.getDisplayMode(mContext);
			NaviManager.getNaviManager().sendNaviViewEvents(
					291, disMode);
			((NaviApplication) mContext.getApplicationContext())
					.setTrackMode(false);
			NaviManager.getNaviManager().sendNaviViewEvents(
					4, true);

			NaviManager
					.getNaviManager()
					.getNaviController()
					.setMapOperationType(0);
			naviManager.getNaviMapView().getUiController()
					.setArrow(0);
			naviManager.getNaviController().doLockMap(true);
			NaviManager.getNaviManager().disEnableLoc();
			MapNaviAnalysis
					.onPause(
							mContext,
							"com.ellaza.yijia.android.mapbarmap.MapNaviRouteActivity");
			MapNaviAnalysis
					.onResume(mContext,
							"com.ellaza.yijia.android.mapbarmap.MapNaviFirstActivity");
			break;
		case R.id.btn_fourth:// 路线详情
			NaviManager.getNaviManager().sendNaviViewEvents(14);
			MapNaviAnalysis.onEvent(getContext(), "navi_event", "路线详情");
			break;
		// Deletion asks for confirmation first; the route is removed only in the dialog's confirm
		// handler.
		case R.id.btn_fifth:// 删除路线
			MapNaviAnalysis.onEvent(getContext(), "navi_event", "删除路线");
			delRouteLine();
			break;
		default:
			break;
		}
	}

	/**
	 * True in route or bus route layouts, or while guidance is shown.
	 */
	public boolean isNaviMenu() {
		return isRouteState || isNaviState;
	}

	/**
	 * Clears the route overlays and info; isDelRouteFile is true from the delete dialog and false
	 * from exitNavi. No-route voice playback is then re-enabled from the preference
	 * ENABLENOROUTEPLAYSTATE, which defaults to true. Finally the bus flag is reset and action
	 * 1009 is sent, so mViewEvent must be set.
	 */
	private void removeLineInfo(boolean isDelRouteFile) {
		naviManager.cleanEnd();
		naviManager.cleanOverlay();
		naviManager.clearLineView();
		naviManager.getNaviController().removeRouteInfo(isDelRouteFile);
		final boolean enableState = PreferenceManager
				.getDefaultSharedPreferences(mContext).getBoolean(
						"ENABLENOROUTEPLAYSTATE", true);
		naviManager.getNaviController().enableNoRoutePlay(enableState);

		MapBottomBar.isShowBusOrWalk = false;
		ViewPara viewPara = new ViewPara();
		viewPara.setActionType(1009);
		mViewEvent.sendAction(viewPara);
	}

	/**
	 * 删除路段弹出提示。
	 */
	public void delRouteLine() {
		final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
		dialog.show();
		dialog.setContentView(R.layout.navi_dialog_continue);
		dialog.setCanceledOnTouchOutside(false);
		((TextView) dialog.findViewById(R.id.tv_txt1))
				.setText(R.string.dialog_delete_route);
		dialog.findViewById(R.id.route_dialog_confirm).setOnClickListener(
				new OnClickListener() {

					public void onClick(View v) {
						// Confirming clears view history and route data, restores the free map
						// with location tracking, logs a page pause for the route or bus route
						// screen depending on viewType, and stores display mode 2 in the
						// application.
						ViewEventAbs.truncateHistory();
						NaviManager.getNaviManager().sendNaviViewEvents(34);
						NaviManager.getNaviManager().sendNaviViewEvents(5);
						mViewEvent.refreshView(1, null);
						removeLineInfo(true);
						// 重置当前方向和自车显示状态
						NaviManager.getNaviManager().getNaviController()
								.setCarImage(false);
						NaviManager.getNaviManager().enableLoc();
						NaviManager.getNaviManager().sendNaviViewEvents(5);
						dialog.dismiss();
						if (viewType == VIEWTYPE_ROUTE) {
							MapNaviAnalysis
									.onPause(
											mContext,
											"com.ellaza.yijia.android.mapbarmap.MapNaviRouteActivity");
						} else if (viewType == VIEWTYPE_BUS_ROUTE) {
							MapNaviAnalysis
									.onPause(
											mContext,
											"com.ellaza.yijia.android.mapbarmap.RouteDetailActivity");
						}
						NaviManager.getNaviManager().sendNaviViewEvents(
								32, true);
						NaviManager.getNaviManager().enableLoc();
						((NaviApplication) mContext.getApplicationContext())
								.setTrackMode(true);
						NaviManager.getNaviManager().sendNaviViewEvents(
								29, 2);
						((NaviApplication) mContext.getApplicationContext())
								.setDisplayMode(mContext, 2);
						MapNaviAnalysis.onEvent(getContext(), "other_event",
								"MENU键删除路线");
						NaviTimeAnalysis.end();
					}
				});
		dialog.findViewById(R.id.route_dialog_cancel).setOnClickListener(
				new OnClickListener() {

					public void onClick(View v) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * 退出导航
	 */
	public void exitNavi() {
		ViewEventAbs.truncateHistory();
		NaviManager.getNaviManager().sendNaviViewEvents(34);

		NaviManager.getNaviManager().sendNaviViewEvents(5);
		mViewEvent.refreshView(1, null);
		removeLineInfo(false);
		// 重置当前方向和自车显示状态
		NaviManager.getNaviManager().getNaviController().setCarImage(false);
		NaviManager.getNaviManager().enableLoc();

		NaviManager.getNaviManager().sendNaviViewEvents(5);
		NaviManager.getNaviManager().sendNaviViewEvents(32, true);
		NaviManager.getNaviManager().enableLoc();
		((NaviApplication) mContext.getApplicationContext())
				.setTrackMode(true);
		naviManager.enableNaviMode(false);
		NaviManager.getNaviManager().sendNaviViewEvents(29, 2);

		NaviManager
				.getNaviManager()
				.getNaviController()
				.setMapOperationType(1);
	}

	/**
	 * Bus or walk route layout: the first two buttons are hidden and the third becomes replan,
	 * which matches the isShowBusOrWalk branch of onClickForRoute. Background types are left as
	 * they were.
	 */
	private void initViewForBusWalkRoute() {
		isShowBusOrWalk = true;
		btn_frist.setVisibility(View.GONE);
		btn_second.setVisibility(View.GONE);
		btn_third.setInfo(R.drawable.ic_replan, "重新规划");
		btn_fourth.setInfo(R.drawable.ic_route_info, "路线详情");
		btn_fifth.setInfo(R.drawable.ic_del_route, "删除路线");
		hideBtnTip();
	}

	/**
	 * 模拟导航的底部条按钮初始化
	 */
	private void initViewForSimulate() {
		final Configuration cfg = getContext().getResources()
				.getConfiguration();
		ori = (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE) ? 1 : 2;
		initViewForSimulate(ori, 1);
		setSpeedImg(ori);
		// 模拟导航底部按钮特殊处理
		show_bottom_menu(false);
	}

	/**
	 * The speed argument does not reach the label; the third button always shows simulate_speed,
	 * e.g. "3X" at speed 3. The first button shows resume while simulation is paused and pause
	 * otherwise, and all five buttons lose their backgrounds so the drawables stand alone.
	 */
	private void initViewForSimulate(int ori, int speed) {
		if (ori == 1) {
			btn_fifth.setVisibility(View.VISIBLE);
			if (naviManager.getNaviController().isPauseSimulation()) {
				btn_frist.setInfo(R.drawable.btn_bottombar_goon_1_land);
			} else {
				btn_frist.setInfo(R.drawable.btn_bottombar_pause_land);
			}
			btn_second.setInfo(R.drawable.btn_bottombar_speed_down_land, "",
					STYLE.STYLE4);
			btn_third.setInfo(R.drawable.bg_speed_bottom_btn_l, simulate_speed
					+ "X", STYLE.STYLE3);
			btn_fourth.setInfo(R.drawable.btn_bottombar_speed_up_land, "",
					STYLE.STYLE5);
			btn_fifth.setInfo(R.drawable.btn_bottombar_end_land);
		} else {
			btn_fifth.setVisibility(View.VISIBLE);
			if (naviManager.getNaviController().isPauseSimulation()) {
				btn_frist.setInfo(R.drawable.btn_bottombar_goon_1);
			} else {
				btn_frist.setInfo(R.drawable.btn_bottombar_pause);
			}
			btn_second.setInfo(R.drawable.btn_bottombar_speed_down, "",
					STYLE.STYLE1);
			btn_third.setInfo(R.drawable.bg_speed_bottom_btn, simulate_speed
					+ "X", STYLE.STYLE3);
			btn_fourth.setInfo(R.drawable.btn_bottombar_speed_up, "",
					STYLE.STYLE2);
			btn_fifth.setInfo(R.drawable.btn_bottombar_end);
		}

		btn_frist.clearBackGround();
		btn_second.clearBackGround();
		btn_third.clearBackGround();
		btn_fourth.clearBackGround();
		btn_fifth.clearBackGround();

		hideBtnTip();

	}

	/**
	 * Enables both speed buttons, then disables whichever one sits at a limit. For example,
	 * pressing down from 2 gives 1, which disables the down button and relabels the third button
	 * "1X". The engine speed changes only while simulation is running and not paused; the resume
	 * branch in onClickForSimulate applies simulate_speed again on replay. A value outside the
	 * range is clamped and the method returns without relabelling.
	 */
	private void setSpeedImg(int ori) {
		btn_fourth.setEnabled(true);
		btn_second.setEnabled(true);
		if (MAX_SIMULATE_SPEED <= simulate_speed) {
			btn_fourth.setEnabled(false);
		}
		if (MIN_SIMULATE_SPEED >= simulate_speed) {
			btn_second.setEnabled(false);
		}
		if (MAX_SIMULATE_SPEED < simulate_speed) {
			simulate_speed = MAX_SIMULATE_SPEED;
		} else if (MIN_SIMULATE_SPEED > simulate_speed) {
			simulate_speed = MIN_SIMULATE_SPEED;
		} else {
			// 设置模拟导航速度
			if (!naviManager.getNaviController().isPauseSimulation()
					&& naviManager.getNaviController().isSimulating()) {
				naviManager.getNaviController().setSimulationSpeed(
						simulate_speed);
			}
			if (ori == 1) {
				btn_third
						.setInfo(R.drawable.bg_speed_bottom_btn_l,
								simulate_speed + "X", STYLE.STYLE3);
			} else {
				btn_third.setInfo(R.drawable.bg_speed_bottom_btn,
						simulate_speed + "X", STYLE.STYLE3);
			}
			btn_third.clearBackGround();
			return;
		}
	}

	/**
	 * Speed picker dialog, shown before setContentView for the same reason as in delRouteLine. The
	 * radio button for the current speed is checked first, so simulate_speed must be between 1 and
	 * 5.
	 */
	private void showSimulateDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
		dialog.show();
		dialog.setContentView(R.layout.speed_dialog);
		final int[] rbIds = { R.id.speed_rb_1, R.id.speed_rb_2,
				R.id.speed_rb_3, R.id.speed_rb_4, R.id.speed_rb_5 };

		final int[] tvIds = { R.id.speed_tv_1, R.id.speed_tv_2,
				R.id.speed_tv_3, R.id.speed_tv_4, R.id.speed_tv_5 };
		// 设置选中
		((RadioButton) dialog.findViewById(rbIds[simulate_speed - 1]))
				.setChecked(true);

		// Each row's label and radio button share one handler: row index i sets speed i + 1, so
		// the third row (index 2) gives speed 3 and the label "3X". The touch listener returns
		// false, so clicks still get through.
		for (int i = 0; i < rbIds.length; i++) {
			final int index = i;
			dialog.findViewById(tvIds[index]).setOnTouchListener(
					new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return false;
						}
					});
			dialog.findViewById(tvIds[index]).setOnClickListener(
					new OnClickListener() {

						public void onClick(View v) {
							simulate_speed = index + 1;
							setSpeedImg(ori);
							dialog.cancel();
							currentSpeedLevel = index;
							((RadioButton) dialog
									.findViewById(rbIds[currentSpeedLevel]))
									.setChecked(true);
						}
					});

			dialog.findViewById(rbIds[index]).setOnClickListener(

			new OnClickListener() {

				public void onClick(View v) {
					simulate_speed = index + 1;
					setSpeedImg(ori);
					dialog.cancel();
					currentSpeedLevel = index;
					((RadioButton) dialog.findViewById(rbIds[currentSpeedLevel]))
							.setChecked(true);
				}
			});

		}

		dialog.findViewById(R.id.route_dialog_cancel).setOnClickListener(
				new OnClickListener() {

					public void onClick(View v) {
						dialog.cancel();
					}
				});
	}

	/**
	 * Simulation controls. Pause and resume toggle on the engine's paused state, and resume
	 * applies simulate_speed again before replaying. Speed down and up change simulate_speed by
	 * one and rely on setSpeedImg having disabled the button at each limit. End stops simulation,
	 * sends event 1, which case 1 here handles by returning to the route layout, and turns
	 * navigation mode off.
	 */
	private void onClickForSimulate(View v) {
		switch (v.getId()) {
		case R.id.btn_frist:
			if (naviManager.getNaviController().isPauseSimulation()) {
				naviManager.getNaviController().setSimulationSpeed(
						simulate_speed);
				naviManager.getNaviController().rePlaySimulation();
				if (ori == 1) {
					btn_frist.setInfo(R.drawable.btn_bottombar_pause_land);
				} else {
					btn_frist.setInfo(R.drawable.btn_bottombar_pause);
				}
			} else {
				naviManager.getNaviController().pauseSimulation();
				naviManager
						.sendNaviViewEvents(11);
				if (ori == 1) {
					btn_frist.setInfo(R.drawable.btn_bottombar_goon_1_land);
				} else {
					btn_frist.setInfo(R.drawable.btn_bottombar_goon_1);
				}
			}
			MapNaviAnalysis.onEvent(mContext, "navi_event", "暂停模拟导航");
			break;
		case R.id.btn_second:
			simulate_speed--;
			setSpeedImg(ori);
			MapNaviAnalysis.onEvent(mContext, "navi_event", "减速模拟导航");
			break;
		case R.id.btn_third:
			showSimulateDialog();
			MapNaviAnalysis.onEvent(mContext, "navi_event", "更多模拟导航速度");
			break;
		case R.id.btn_fourth:
			simulate_speed++;
			setSpeedImg(ori);
			MapNaviAnalysis.onEvent(mContext, "navi_event", "加速模拟导航");
			break;
		case R.id.btn_fifth:
			naviManager.getNaviController().stopSimulation();

			naviManager.sendNaviViewEvents(1);
			naviManager.enableNaviMode(false);
			MapNaviAnalysis
					.onPause(
							mContext,
							"com.ellaza.yijia.android.mapbarmap.NaviSimulatActivity");
			break;
		}

	}

	/**
	 * 地图模式下的底部条按钮初始化
	 */
	private void initViewForMap() {
		btn_frist.setInfo(R.drawable.ic_search, "搜索");
		btn_second.setInfo(R.drawable.ic_nearby, "周边");
		btn_third.setInfo(R.drawable.ic_route, "路线");
		updateServerState(false);
		btn_fifth.setInfo(R.drawable.ic_more, "更多");

		btn_fifth.setVisibility(View.VISIBLE);
		ll_navi_bottom_title.setVisibility(GONE);// 隐藏导航界面的中间条

		sp = PreferenceManager.getDefaultSharedPreferences(getContext());
		sp.getBoolean("btn_fifth_add", false);

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			btn_frist.setBackGroundType(1);
			btn_second.setBackGroundType(1);
			btn_third.setBackGroundType(1);
			btn_fourth.setBackGroundType(1);
			btn_fifth.setBackGroundType(1);
		} else {
			btn_frist.setBackGroundType(2);
			btn_second.setBackGroundType(2);
			btn_third.setBackGroundType(2);
			btn_fourth.setBackGroundType(2);
			btn_fifth.setBackGroundType(2);
		}
	}

	/**
	 * 导航模式下的底部条按钮初始化
	 */
	private void initViewForNavi() {
		btn_frist.setInfo(R.drawable.ic_search, "搜索");
		btn_second.setInfo(R.drawable.ic_nearby, "周边");
		btn_fourth.setInfo(R.drawable.ic_route_info, "路线详情");
		btn_fourth.setBtnAddVisibility(View.GONE);
		btn_fifth.setInfo(R.drawable.ic_navi_set, "设置");
		btn_fifth.setVisibility(View.VISIBLE);

		btn_third_add.setVisibility(View.GONE);
		btn_fourth_add_1.setVisibility(View.GONE);
		btn_fifth_add_1.setVisibility(View.GONE);

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			btn_third.setInfo(R.drawable.bg_third_bottom_btn_v);
			btn_third.clearBackGround();

			btn_frist.setBackGroundType(1);
			btn_second.setBackGroundType(1);
			btn_fourth.setBackGroundType(1);
			btn_fifth.setBackGroundType(1);
		} else {
			btn_third.setInfo(R.drawable.bg_third_bottom_btn);
			btn_third.clearBackGround();

			btn_frist.setBackGroundType(2);
			btn_second.setBackGroundType(2);
			btn_fourth.setBackGroundType(2);
			btn_fifth.setBackGroundType(2);
		}
	}

	/**
	 * Labels the fourth button as data and sets its badge from DataManager's state: hidden for
	 * Default, and one badge image each for Loading, Pause, Update and UnAuthored.
	 */
	private void updateServerState(boolean init) {
		if (init) {
			btn_fourth.setInfo(R.drawable.ic_data, "数据");
		} else {
			btn_fourth.setInfo(R.drawable.ic_data, "数据");
		}
		switch (DataManager.getDataState()) {
		case Default:
			btn_fourth.setBtnAddVisibility(GONE);
			break;
		case Loading:
			btn_fourth.setBtnAddVisibility(VISIBLE);
			btn_fourth.setBtnAddImage(R.drawable.btn_bottombar_service_loading);
			break;
		case Pause:
			btn_fourth.setBtnAddVisibility(VISIBLE);
			btn_fourth.setBtnAddImage(R.drawable.btn_bottombar_service_pause);
			break;
		case Update:
			btn_fourth.setBtnAddVisibility(VISIBLE);
			btn_fourth.setBtnAddImage(R.drawable.btn_bottombar_service_update);
			break;
		case UnAuthored:
			btn_fourth.setBtnAddVisibility(VISIBLE);
			btn_fourth
					.setBtnAddImage(R.drawable.btn_bottombar_service_unauthored);
			break;
		}
	}

	/**
	 * Map mode buttons. Clicking the fourth or fifth button stores true under its tip key so event
	 * 56 no longer shows that badge, then opens the data store (action 1001) or the options
	 * screen. Analytics record whether a route existed.
	 */
	private void onClickForMap(View v) {

		switch (v.getId()) {
		case R.id.btn_frist:
			startSearch();

			break;
		case R.id.btn_second:
			startNearby();
			break;
		case R.id.btn_third:
			checkRoute();
			break;
		case R.id.btn_fourth:
			if (btn_fourth_add_1 != null) {
				sp.edit().putBoolean(fourthBtnTipKey, true).commit();
				btn_fourth_add_1.setVisibility(View.GONE);
			}
			ViewPara para = new ViewPara();
			para.setActionType(1001);
			mViewEvent.sendActionAndPushHistory(para, DataStoreAction.class);
			if (NaviManager.getNaviManager().getNaviController().isRouteExist()) {
				MapNaviAnalysis
						.onPause(
								mContext,
								"com.ellaza.yijia.android.mapbarmap.MapNaviFirstActivity");
				if (NaviManager.getNaviManager().isGpsLocationed()) {
					MapNaviAnalysis.onEvent(mContext, "datamanage_event",
							"导航时点击数据");
				}
			} else {
				MapNaviAnalysis.onEvent(mContext, "datamanage_event", "点击数据");
			}
			break;
		case R.id.btn_fifth:
			// 点击更多取消右上气泡文字
			if (btn_fifth_add_1 != null) {
				sp.edit().putBoolean(fifthBtnTipKey, true).commit();
				btn_fifth_add_1.setVisibility(View.GONE);
			}
			startOption();
			if (NaviManager.getNaviManager().getNaviController().isRouteExist()) {
				MapNaviAnalysis
						.onPause(
								mContext,
								"com.ellaza.yijia.android.mapbarmap.MapNaviFirstActivity");
				if (NaviManager.getNaviManager().isGpsLocationed()) {
					MapNaviAnalysis.onEvent(mContext, "option_event", "导航时点击更多");
				}
			} else {
				MapNaviAnalysis.onEvent(mContext, "option_event", "点击更多");
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 路线判断参数。
	 */
	public void checkRoute() {
		naviManager.getNaviController().setMapOperationType(1);
		if (NaviManager.getNaviManager().getNaviController().isRouteExist()) {
			startRouteView();
			((NaviApplication) mContext.getApplicationContext())
					.setTrackMode(true);
			naviManager.enableNaviMode(false);
			if (NaviManager.getNaviManager().isGpsLocationed()) {
				MapNaviAnalysis.onEvent(mContext, "route_event", "导航时点击路线");
			}
		} else {
			startRoute();
			MapNaviAnalysis.onEvent(mContext, "route_event", "点击路线");
		}
	}

	/**
	 * 主页面单独显示路径
	 */
	private void startRouteView() {
		naviManager.initRouteInfo();
		naviManager.sendNaviViewEvents(1);// 主页面单独显示路径
		MapNaviAnalysis
				.onPause(mContext,
						"com.ellaza.yijia.android.mapbarmap.MapNaviFirstActivity");
		MapNaviAnalysis
				.onResume(mContext,
						"com.ellaza.yijia.android.mapbarmap.MapNaviRouteActivity");
	}

	/**
	 * 全览地图（路线模式显示全览地图）
	 */
	public void showAllRoute() {
		naviManager.getNaviController().setMapOperationType(1);
		if (NaviManager.getNaviManager().getNaviController().isRouteExist()) {
			naviManager.initRouteInfo();
			naviManager.sendNaviViewEvents(1);
			MapNaviAnalysis
					.onResume(mContext,
							"com.ellaza.yijia.android.mapbarmap.MapNaviRouteActivity");
		}
	}

	/**
	 * While the cursor is centred, returns the application's own position POI. Otherwise it builds
	 * a POI from the map centre, with x as longitude and y as latitude, and stores it as the
	 * application's centre POI before returning it.
	 */
	private POIObject checkCenterPoi() {// 根据地图中心点，返回POIObject
		POIObject poiObject = null;
		if (NaviManager.getNaviManager().isCursorCener()) {// 在原地可以拿到poi
			poiObject = ((NaviApplication) mContext.getApplicationContext())
					.getMyPosPoi();
		} else {
			Point centerPoint = naviManager.getNaviMapView().getController()
					.getMapCenter();
			poiObject = new POIObject();
			poiObject.setLon(centerPoint.x);
			poiObject.setLat(centerPoint.y);
			((NaviApplication) mContext.getApplicationContext())
					.setCenterPoi(poiObject);
		}
		return poiObject;
	}

	/**
	 * Opens the nearby screen around checkCenterPoi's POI and turns tracking off.
	 */
	private void startNearby() {
		ViewPara ap = new ViewPara();
		ap.setObj(checkCenterPoi());
		ap.actionType = 1073741826;
		mViewEvent.sendActionAndPushHistory(ap, NearbyAction.class);
		((NaviApplication) mContext.getApplicationContext())
				.setTrackMode(false);
		if (NaviManager.getNaviManager().getNaviController().isRouteExist()) {
			MapNaviAnalysis
					.onPause(
							mContext,
							"com.ellaza.yijia.android.mapbarmap.MapNaviFirstActivity");
			if (NaviManager.getNaviManager().isGpsLocationed()) {
				MapNaviAnalysis.onEvent(mContext, "nearby_event", "导航时点击周边");
			}
		} else {
			MapNaviAnalysis.onEvent(mContext, "nearby_event", "点击周边");
		}
	}

	/**
	 * With a route, builds the point array as [start, end, via...]; two via points give length 4,
	 * with the via points at indices 2 and 3 in order. Without a route, the array has length 2 and
	 * only index 1 filled, with the bubble POI, and only if that POI has a non-blank name that
	 * does not contain the my-position text; otherwise routePara.obj is not set. Either way the
	 * route planner opens with action 0.
	 */
	public void startRoute() {
		ViewPara routePara = new ViewPara();
		MRouteInfo mRouteInfo = NaviManager.getNaviManager()// 获取路线实体
				.getNaviController().getRouteInfo();
		if (NaviManager.getNaviManager().getNaviController().isRouteExist()
				&& mRouteInfo != null) {
			MRoutePoisInfo mRoutePoisInfo = mRouteInfo.mRoutePoisInfo;// 获取路线POI集合实体
			POIObject[] pois = null;// 传递POI对象数组
			if (mRoutePoisInfo.getViaPois() != null
					&& mRoutePoisInfo.getViaPois().size() > 0) {
				pois = new POIObject[mRoutePoisInfo.getViaPois().size() + 2];
				for (int i = 0; i < mRoutePoisInfo.getViaPois().size(); i++) {
					MPoiObject poiObject = mRoutePoisInfo
							.getViaPois().get(i);
					pois[i + 2] = PoiTransferUtil.transferToPOI(poiObject);
				}
			} else {
				pois = new POIObject[2];
			}
			pois[0] = PoiTransferUtil.transferToPOI(mRoutePoisInfo
					.getStartPoi());
			pois[1] = PoiTransferUtil.transferToPOI(mRoutePoisInfo.getEndPoi());
			routePara.obj = pois;
			MapNaviAnalysis
					.onPause(
							mContext,
							"com.ellaza.yijia.android.mapbarmap.MapNaviRouteActivity");

		} else {
			POIObject[] pois = new POIObject[2];
			POIObject endPoi = ((NaviApplication) mContext
					.getApplicationContext()).getBubblePoi();
			if (endPoi != null && !StringUtil.isNull(endPoi.getName())
					&& !endPoi.getName().contains("我的位置")) {
				pois[1] = endPoi;
				routePara.obj = pois;
			}
		}
		routePara.actionType = 0;
		mViewEvent.sendActionAndPushHistory(routePara, RouteAction.class);
	}

	/**
	 * Saves currentView only when the fifth button carries the settings label, which
	 * initViewForNavi gives it.
	 */
	private void startOption() {
		if ("设置".equals(btn_fifth.getText())) {
			SharedPreferences shared = PreferenceManager
					.getDefaultSharedPreferences(getContext());
			Editor editor = shared.edit();
			editor.putInt(SAVED_OPTION_CURRENTVIEW, currentView);
			editor.commit();
		}
		ViewPara optionPara = new ViewPara();
		optionPara.actionType = 1073741915;
		mViewEvent.sendActionAndPushHistory(optionPara, OptionAction.class);
	}

	private void startSearch() {
		ViewPara para = new ViewPara();
		((NaviApplication) mContext.getApplicationContext()).getCenterPoi();
		para.actionType = 10001;
		mViewEvent.sendActionAndPushHistory(para, SearchAction.class);
		if (NaviManager.getNaviManager().getNaviController().isRouteExist()) {
			MapNaviAnalysis
					.onPause(
							mContext,
							"com.ellaza.yijia.android.mapbarmap.MapNaviFirstActivity");
			if (NaviManager.getNaviManager().isGpsLocationed()) {
				MapNaviAnalysis.onEvent(mContext, "search_event", "导航时点击搜索");
			}
		} else {
			MapNaviAnalysis.onEvent(mContext, "search_event", "点击搜索");
		}
	}

	/**
	 * Required before the bar reacts: onClick returns while this is null, and several other paths
	 * dereference it.
	 */
	public void setViewEvent(ViewEventAbs mViewEvent) {
		this.mViewEvent = mViewEvent;
	}

	/**
	 * Writes the shared static mode and rebuilds this instance's buttons at once; other instances
	 * see the new mode only on their next read.
	 */
	public void setViewType(int viewType) {
		MapBottomBar.viewType = viewType;
		initViewByType();
	}

	private boolean isFullChange = true;

	/**
	 * True while event 14 has switched to full-route view; it keeps landscape_orention from
	 * showing the right zoom panel.
	 */
	private boolean bRouteFullView = false;

	private int mRadious = 30;

	/**
	 * 设置底部条的显示和隐藏。
	 */
	public void setBottomMenuVisibility(int visibility) {
		if (visibility == View.VISIBLE) {
			show_bottom_menu(true);
		} else {
			show_bottom_menu(false);
		}

		setVisibility(visibility);
	}

	/**
	 * Returns whether back was consumed. In AR during guidance it returns to the map view and
	 * resets mViewEvent. In simulation it zeroes the speed text, stops the simulation and sends
	 * event 17, which case 17 here handles by returning to the route layout. Otherwise it returns
	 * false.
	 */
	public boolean naviBack() {
		boolean handled = true;
		if (isNaviState && mType == NaviViewType.ar) {
			NaviManager.getNaviManager().sendNaviViewEvents(
					20, NaviViewType.maps);
			mViewEvent.reset();
		} else if (viewType == VIEWTYPE_SIMULATE) {
			text_navi_bottom_speed.setText("0");
			if (naviManager != null
					&& naviManager.getNaviController() != null
					&& naviManager.getNaviController().isSimulating()) { // 停止模拟导航
				naviManager.getNaviController().stopSimulation();
			}
			naviManager.sendNaviViewEvents(17);
		} else {
			handled = false;
		}
		return handled;
	}

	/**
	 * The checks run in order and the first match wins: AR exits to maps in any state, real
	 * guidance in map mode returns false, and simulation is handled as in naviBack. In route
	 * layouts, pending view history returns false at once so the caller can handle it. Without
	 * history, the bar leaves the route view and, if a route exists, resumes locked guidance; the
	 * result is then true unless NaviManager reports isGetPoint. Plain map mode returns false.
	 */
	public boolean keyBack() {
		boolean result;
		if (mType == NaviViewType.ar) { // 退出AR
			NaviManager.getNaviManager().sendNaviViewEvents(
					20, NaviViewType.maps);
			mViewEvent.reset();
			result = true;
		} else if (viewType == VIEWTYPE_MAP
				&& NaviManager.getNaviManager().getNaviController()
						.isRouteExist()
				&& NaviManager.getNaviManager().getNaviController()
						.isRealNaving()) {
			result = false;
		} else if (viewType == VIEWTYPE_SIMULATE) {
			text_navi_bottom_speed.setText("0");
			if (naviManager != null
					&& naviManager.getNaviController() != null
					&& naviManager.getNaviController().isSimulating()) { // 停止模拟导航
				naviManager.getNaviController().stopSimulation();
			}
			naviManager.sendNaviViewEvents(17);
			result = true;
		} else if (viewType == VIEWTYPE_BUS_ROUTE || viewType == VIEWTYPE_ROUTE) {
			if (ViewEventAbs.getHistorySize() != 0) {
				return false;
			}
			naviManager.sendNaviViewEvents(5);
			((NaviApplication) mContext.getApplicationContext())
					.setTrackMode(false);
			MapBottomBar.isShowBusOrWalk = false;
			ViewPara viewPara = new ViewPara();
			viewPara.setActionType(1009);
			mViewEvent.sendAction(viewPara);

			if (naviManager.getNaviController().isRouteExist()) {
				naviManager.getNaviMapView().showCurrentRoute();
				naviManager.getNaviController().setCarImage(true);
				NaviManager.getNaviManager().disEnableLoc();
				naviManager
						.getNaviController()
						.setMapOperationType(0);
				naviManager.getNaviMapView().getUiController()
						.setArrow(0);
				naviManager.getNaviController().doLockMap(true);
				naviManager.enableNaviMode(true);
			}
			result = !NaviManager.getNaviManager().isGetPoint();
		} else if (viewType == VIEWTYPE_MAP) {
			result = false;
		} else {
			result = !NaviManager.getNaviManager().isGetPoint();
		}
		return result;
	}

	/**
	 * Ignores null data, a missing route and any view type other than maps. In map mode with the
	 * menu showing, it only hides the strip. Otherwise it shows the road name, e.g. a
	 * ten-character name becomes its first eight characters plus "...", and the speed times 3.6
	 * truncated to int, so 10.9 becomes 39.
	 */
	public void onNaviDataChange(final NaviData naviData) {
		if (naviData == null
				|| !NaviManager.getNaviManager().getNaviController()
						.isRouteExist()) {
			return;
		}
		if (mType != NaviViewType.maps) {
			return;
		}
		if (viewType == 0 && ll_navi_bottom_menu.getVisibility() == View.VISIBLE) {
			ll_navi_bottom_title.setVisibility(View.GONE);
		} else {
			String roadName = naviData.mCurrentRoadName;
			if (StringUtil.isNull(StringUtil.trim(roadName))) {
				btn_navi_bottom_curRoad.setText(mContext.getString(R.string.no_roadname));
			} else {
				if (roadName.length() > 8) {
					roadName = roadName.subSequence(0, 8) + "...";
				}
				btn_navi_bottom_curRoad.setText(roadName);
			}
			ll_navi_bottom_title.setVisibility(View.VISIBLE);
			text_navi_bottom_speed
					.setText(String.valueOf((int) (naviData.mCurSpeed * 3.6)));
		}
	}

	public boolean isNaviState() {
		return isNaviState;
	}

	private boolean isLandscape() {
		Configuration cfg = getResources().getConfiguration();
		return cfg.orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Records the shared menu state. Showing the menu is skipped in AR. While the menu shows, the
	 * traffic progress view is hidden for engine types other than 0 or when traffic blocking is
	 * off. While the menu is hidden, AR hides it, and it appears only for engine type 0 with the
	 * left bar absent or showing traffic and blocking on.
	 */
	private void show_bottom_menu(boolean isShow) {
		bMenuState = isShow;
		boolean bOnlineNavi = NaviManager.getNaviManager().getNaviController().getEngineType() == 0;
		if (isShow && mType != NaviViewType.ar) {
			ll_navi_bottom_menu.setVisibility(View.VISIBLE);
			if (bOnlineNavi || !application.getOpenTrafficBlock()) {
				mapTmcProgress.setVisibility(View.GONE);
			}

		} else {
			ll_navi_bottom_menu.setVisibility(View.GONE);
			if (mType == NaviViewType.ar) {
				mapTmcProgress.setVisibility(View.GONE);
			} else if (bOnlineNavi
					&& (leftBar == null || leftBar.isShowTmc())
					&& application.getOpenTrafficBlock()) {
				mapTmcProgress.setVisibility(View.VISIBLE);
			}
		}
		LinearLayout btnGroup = (LinearLayout) findViewById(R.id.bottombar_btn_group);
		int btngroup_width = btnGroup.getWidth();
		int btngroup_height = btnGroup.getHeight();
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mapTmcProgress
				.getLayoutParams();
		int orientation = getContext().getResources().getConfiguration().orientation;
	}

	/**
	 * Handles the numbered events sent through NaviManager. Most cases call setViewType after
	 * setting bNavi or isShowBusOrWalk, because initViewByType reads those flags to choose the
	 * layout. Cases that cast obj assume the type their sender passes.
	 */
	@Override
	public void onNaviViewChangeEvent(int msgType, Object obj) {
		switch (msgType) {
		// Switches to the route or bus route layout, stops any simulation, sets operation type 1
		// and clears all three navigation flags. Only the route layout redraws all routes with the
		// selection from MapTopInfoBar.
		case 1:
			NaviManager.getNaviManager().getNaviController().setCarImage(false);
			NaviManager.getNaviManager().enableLoc();
			if (isShowBusOrWalk) {
				setViewType(VIEWTYPE_BUS_ROUTE);
			} else {
				setViewType(VIEWTYPE_ROUTE);
				naviManager.getNaviMapView().showAllRoutes(
						MapTopInfoBar.curRouteIndex);
			}
			ll_navi_bottom_index.setVisibility(View.VISIBLE);
			ll_navi_bottom_title.setVisibility(View.GONE);
			show_bottom_menu(true);
			if (naviManager.getNaviController().isSimulating()) {
				naviManager.getNaviController().stopSimulation();
			}
			naviManager
					.getNaviController()
					.setMapOperationType(1);
			naviManager.getNaviMapView().getUiController().removeRouteArraw();
			isNaviState = false;
			isRealNavi = false;
			isSimulateNavi = false;

			break;
		case 4:// 实地导航
			// The locate button is hidden even when the event is then ignored because a simulation
			// is active. bNavi is set before setViewType so the navigation layout is built. If the
			// road text is still blank, the current data is pulled once. A missing or non-Boolean
			// obj throws inside the try block, so the route message is then not shown.
			locView.setVisibility(View.GONE);

			if (NaviManager.getNaviManager().getNaviController()
					.isSimulating()
					|| isSimulateNavi) {
				return;
			}
			NaviManager.getNaviManager().getNaviController().setCarImage(true);
			NaviManager.getNaviManager().disEnableLoc();
			naviManager.enableNaviMode(true);
			bNavi = true;
			setViewType(VIEWTYPE_MAP);
			ll_navi_bottom_index.setVisibility(View.GONE);
			showPois = false;
			isNaviState = true;
			isRealNavi = true;
			isSimulateNavi = false;
			show_bottom_menu(false);
			if (StringUtil.isNull(StringUtil
					.trim(btn_navi_bottom_curRoad.getText() + ""))) {
				onNaviDataChange(naviManager.getNaviData());
			}
			ll_navi_bottom_title.setVisibility(View.VISIBLE);
			try {
				showMessage((Boolean) obj);
			} catch (Exception e) {
			}
			break;
		case 5:
			// Locate button visibility follows the left bar's orientation check. During simulation
			// the event stops there. Otherwise bNavi follows route existence, and without a route
			// the menu shows and the title strip hides. POI stepping survives only with more than
			// one POI; a list of 1 clears showPois.
			if (leftBar.ifPortait()) {
				locView.setVisibility(GONE);
			} else {
				locView.setVisibility(View.VISIBLE);
			}
			if (NaviManager.getNaviManager().getNaviController()
					.isSimulating()) {
				return;
			}
			isNaviState = false;
			if (NaviManager.getNaviManager().getNaviController().isRouteExist()) {
				bNavi = true;
				ll_navi_bottom_index.setVisibility(View.GONE);
			} else {
				bNavi = false;
			}
			if (!bNavi) {
				show_bottom_menu(true);
				ll_navi_bottom_title.setVisibility(View.GONE);
			}
			setViewType(VIEWTYPE_MAP);
			if (showPois && naviManager.getPoiListSize() > 1) {
				ll_navi_bottom_index.setVisibility(View.VISIBLE);
			} else {
				showPois = false;
			}
			isRealNavi = false;
			isSimulateNavi = false;

			break;
		// Enters POI browsing in map mode. The stepping strip is shown only for an Integer count
		// above 1, so 3 shows it and 1 leaves it as it was; showPois then routes prev/next to
		// showPoi.
		case 6:
			if (NaviManager.getNaviManager().getNaviController().isRouteExist()) {
				bNavi = true;
			} else {
				bNavi = false;
			}
			setViewType(VIEWTYPE_MAP);
			show_bottom_menu(true);
			ll_navi_bottom_title.setVisibility(View.GONE);
			if (obj != null && obj instanceof Integer
					&& Integer.parseInt(obj.toString()) > 1) {
				ll_navi_bottom_index.setVisibility(View.VISIBLE);
			}
			showPois = true;
			isRealNavi = false;
			isSimulateNavi = false;
			break;
		// Returns from simulation to the route or bus route layout, like case 1, but with the car
		// image on, location off and navigation mode off.
		case 17:
			NaviManager.getNaviManager().getNaviController().setCarImage(true);
			NaviManager.getNaviManager().disEnableLoc();
			if (isShowBusOrWalk) {
				setViewType(VIEWTYPE_BUS_ROUTE);
			} else {
				setViewType(VIEWTYPE_ROUTE);
			}
			ll_navi_bottom_index.setVisibility(View.VISIBLE);
			ll_navi_bottom_title.setVisibility(View.GONE);
			show_bottom_menu(true);
			if (naviManager.getNaviController().isSimulating()) {
				naviManager.getNaviController().stopSimulation();
			}
			naviManager
					.getNaviController()
					.setMapOperationType(1);
			naviManager.enableNaviMode(false);
			isNaviState = false;
			isRealNavi = false;
			isSimulateNavi = false;
			break;
		// Simulated guidance view: forwards the display mode as event 29, locks the map and shows
		// the title strip without the stepping strip.
		case 7:
			naviManager.sendNaviViewEvents(29,
					((NaviApplication) mContext.getApplicationContext())
							.getDisplayMode(mContext));// 显示poi
			naviManager.getNaviController().doLockMap(true);
			showPois = false;
			isNaviState = true;
			isRealNavi = false;
			ll_navi_bottom_title.setVisibility(View.VISIBLE);
			ll_navi_bottom_index.setVisibility(View.GONE);
			break;
		// A Boolean true selects the bus route layout, false the route list layout.
		case 13:
			if ((Boolean) obj) {// 线路详情
				setViewType(VIEWTYPE_BUS_ROUTE);
			} else {// 路线列表
				setViewType(VIEWTYPE_ROUTE);
			}
			break;
		// With a Boolean, true hides the stepping strip and false shows it. Without obj it toggles
		// full-route view: the fourth button's label switches between route plan and route
		// details, and the right panel comes back only in landscape.
		case 14:
			if (obj != null) {
				ll_navi_bottom_index
						.setVisibility(((Boolean) obj) ? View.GONE
								: View.VISIBLE);
			} else {
				if (ll_navi_bottom_index.getVisibility() == View.VISIBLE) {
					ll_navi_bottom_index.setVisibility(GONE);
					btn_fourth.setInfo(R.drawable.ic_route_show, "路线方案");
					bRouteFullView = true;
					landscape_right_view.setVisibility(View.GONE);
					imbtn_view_plus.setVisibility(View.GONE);
				} else {
					ll_navi_bottom_index.setVisibility(VISIBLE);
					btn_fourth.setInfo(R.drawable.ic_route_info, "路线详情");
					bRouteFullView = false;
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						landscape_right_view.setVisibility(View.VISIBLE);
					}
				}
			}
			break;
		// A missing obj counts as false and hides the whole bar.
		case 15:
			boolean isVisible = false;
			if (obj != null) {
				isVisible = (Boolean) obj;
			}
			setVisibility(isVisible ? View.VISIBLE : View.GONE);
			break;
		// Stores the new view type. AR hides the bar and menu. Other types show the bar: in real
		// guidance the menu is hidden while the map is locked, and otherwise the title strip
		// shows. Both cases then reactivate mViewEvent and clear history.
		case 20:
			mType = (NaviViewType) obj;
			if (mType == NaviViewType.ar) {
				setVisibility(View.GONE);
				show_bottom_menu(false);
			} else {
				setVisibility(View.VISIBLE);
				if (isRealNavi) {
					if (NaviManager.getNaviManager().getNaviController().isLockMap()) {
						show_bottom_menu(false);
					} else {
						show_bottom_menu(true);
					}
				} else {
					ll_navi_bottom_title.setVisibility(View.VISIBLE);
				}
				mViewEvent.setActivate(true);
				ViewEventAbs.truncateHistory();
			}
			break;
		// Only in guidance: obj's text is parsed, a non-number counts as 0 and values above 12 are
		// capped, so "15" shows 12; the text updates only while the strip is visible.
		case 23:// 刷新卫星个数
			if (bNavi) {
				try {
					gpsCount = Integer.parseInt(obj.toString());
				} catch (NumberFormatException e) {
					gpsCount = 0;
				}
				if (gpsCount > 12) {
					gpsCount = 12;
				}
				if (ll_navi_bottom_title.getVisibility() == View.VISIBLE) {
					text_navi_bottom_starnum.setText(String.valueOf(gpsCount));
				}
			}
			break;
		// Case 33 zeroes the readings only in guidance; case 59 zeroes them whenever the strip is
		// visible.
		case 33:// 清除卫星数和速度信息
			if (bNavi) {
				if (ll_navi_bottom_title.getVisibility() == View.VISIBLE) {
					text_navi_bottom_starnum.setText("0");
					text_navi_bottom_speed.setText("0");
				}
			}
			break;
		case 59:
			if (ll_navi_bottom_title.getVisibility() == View.VISIBLE) {
				text_navi_bottom_starnum.setText("0");
				text_navi_bottom_speed.setText("0");
			}
			break;
		// Shows the data and more tip badges in plain map mode unless their tip key already holds
		// true.
		case 56:
			if (viewType == 0 && !bNavi) {
				if (sp.getBoolean(fourthBtnTipKey, false) == false) {
					btn_fourth_add_1.setVisibility(View.VISIBLE);
				}
				if (sp.getBoolean(fifthBtnTipKey, false) == false) {
					btn_fifth_add_1.setVisibility(View.VISIBLE);
				}
			}
			break;
		// Voice commands map onto the same actions as the buttons: the route command sets
		// operation type 1, then shows the existing route or opens planning.
		case 25:
			VoiceType voiceType = (VoiceType) obj;
			switch (voiceType) {
			case search:
				startSearch();
				break;
			case nearby:
				startNearby();
				break;
			case route:
				naviManager.getNaviController().setMapOperationType(1);
				if (NaviManager.getNaviManager().getNaviController()
						.isRouteExist()) {
					naviManager.sendNaviViewEvents(1);
					MapNaviAnalysis
							.onResume(
									mContext,
									"com.ellaza.yijia.android.mapbarmap.RouteDetailActivity");
				} else {
					startRoute();
				}
				break;
			case user:
				startOption();
				break;
			}
			break;
		// Only acts in landscape. A true value hides the menu if the map is locked and zeroes the
		// title margins once; a later false restores them once through bottonswitchtype. bisChange
		// keeps each direction from repeating.
		case 27:
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
			if (!isLandscape()) {
				bisChange = true;
			}
			if ((Boolean) obj && isLandscape()) {
				if (naviManager.getNaviController().isLockMap()) {
					ll_navi_bottom_menu.setVisibility(View.GONE);
				}
				if (bisChange) {
					setHbottombar();
					bisChange = false;
				}
			} else if (!(Boolean) obj && isLandscape() && !bisChange) {
				bottonswitchtype(true);
				bisChange = true;
			}
			break;
		// Ignored in AR and while a point is being picked. During simulation a true value hides
		// the menu and shows the locate button, and false does the reverse. Otherwise the menu is
		// hidden for true. When a road name is present, the title strip follows the value, with
		// speed zeroed on show. The bubble and point overlays are then cleared.
		case 28:

			if (mType != NaviViewType.ar
					&& !NaviManager.getNaviManager().isGetPoint()) {
				if (naviManager.getNaviController().isSimulating()) {
					if ((Boolean) obj) {
						show_bottom_menu(false);
						locView.setVisibility(View.VISIBLE);
					} else {
						show_bottom_menu(true);
						locView.setVisibility(View.GONE);
					}
				} else {
					if ((Boolean) obj) {
						show_bottom_menu(false);
					} else {
						show_bottom_menu(true);
					}
					if (!StringUtil.isNull(btn_navi_bottom_curRoad.getText())) {
						ll_navi_bottom_title
								.setVisibility(((Boolean) obj) ? View.VISIBLE
										: View.GONE);
						if ((Boolean) obj) {
							text_navi_bottom_speed.setText("0");
						}
					}

					if (naviManager.getNaviController().isSimulating()) {
						setViewType(VIEWTYPE_SIMULATE);
					}

					if (NaviManager.getNaviManager() != null
							&& NaviManager.getNaviManager()
									.getPointsOverLay() != null) {
						NaviManager.getNaviManager().clearBubbleWithOverlay(
								true);
						NaviManager.getNaviManager().getPointsOverLay().clean();
					}
				}
			}
			break;
		// Both step buttons are re-enabled first. An Object[] {Boolean disable, Integer position}
		// then disables prev for position 0 or next for position 1, so {true, 1} disables next,
		// while -1 or false leaves both enabled.
		case 37:
			ll_navi_bottom_index.findViewById(R.id.btn_next).setEnabled(true);
			ll_navi_bottom_index.findViewById(R.id.btn_pre).setEnabled(true);
			if (obj != null && obj instanceof Object[]) {
				Object[] objs = (Object[]) obj;
				final boolean disable = (Boolean) objs[0];
				final int position = (Integer) objs[1];
				if (disable && position != -1) {
					if (position == 0) {
						ll_navi_bottom_index.findViewById(R.id.btn_pre)
								.setEnabled(!disable);
					} else if (position == 1) {
						ll_navi_bottom_index.findViewById(R.id.btn_next)
								.setEnabled(!disable);
					}
				}
			}
			break;
		case 40:
			isFullChange = (Boolean) obj;
			break;
		// A true value shows the menu and hides the title strip, false does the reverse; the
		// locate button is hidden either way.
		case 46:
			int visibility = (Boolean) obj ? View.VISIBLE : View.GONE;
			show_bottom_menu(visibility == View.VISIBLE);
			ll_navi_bottom_menu.setVisibility(visibility);
			visibility = (Boolean) obj ? View.GONE : View.VISIBLE;
			ll_navi_bottom_title.setVisibility(visibility);
			locView.setVisibility(View.GONE);
			break;
		// Keeps the current menu state and always applies the landscape code 1, rebuilding the
		// simulation buttons when simulating; the bar is made visible.
		case 19:

			System.out.println("===================横竖屏切换==");

			boolean ismyposition = ll_navi_bottom_menu.getVisibility() == View.VISIBLE;

			show_bottom_menu(ismyposition);

			final Configuration cfg = getContext().getResources()
					.getConfiguration();
			ori = 1;

			if (bSimulateState) {
				initViewForSimulate(ori, simulate_speed);
			}

			switchViewStype(ori);
			this.setVisibility(View.VISIBLE);

			break;
		}
	}

	/**
	 * Only true has an effect: it hides the locate button.
	 */
	public void imbtn_view_plus_show(boolean isClose) {
		if (isClose) {
			locView.setVisibility(View.GONE);
		}
	}

	public int get_imbtn_view_plus_visible() {
		return imbtn_view_plus.getVisibility();

	}

	public ImageButton get_imbtn_mycar() {
		return locView;
	}

	/**
	 * Locate visibility changes only outside route and guidance menu states, but showing it always
	 * hides the overview button.
	 */
	public void imbtn_mycar_show(boolean isShow) {
		if (!isNaviMenu())
			locView.setVisibility(isShow ? View.VISIBLE : View.GONE);
		if (isShow) {
			imbtn_view_plus.setVisibility(View.GONE);
		}
	}

	/**
	 * Zoom clicks also send event 40 with false, the same as the prev/next steps; the locate and
	 * overview buttons delegate to leftBar.
	 */
	private OnClickListener plus_view_click_listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imbtn_zoomup_plus:
				NaviManager.getNaviManager().getNaviController()
						.zoomIn();
				NaviManager.getNaviManager().sendNaviViewEvents(40,
						false);
				break;
			case R.id.imbtn_zoomout_plus:
				NaviManager.getNaviManager().getNaviController()
						.zoomOut();
				NaviManager.getNaviManager().sendNaviViewEvents(40,
						false);
				break;
			case R.id.imbtn_mycar_plus:
				leftBar.locationMyposition(v);
				break;
			case R.id.imbtn_view_plus:
				leftBar.lookAllRoute();
				break;
			}
		}
	};

	/**
	 * Cached in initView before the first use; other code also fetches the manager through
	 * NaviManager.getNaviManager().
	 */
	private NaviManager naviManager; // 导航管理器

	/**
	 * Both buttons are enabled first, so each false argument disables exactly its own button.
	 */
	public void updateZoomState(boolean zoomOutState, boolean zoomInState) {
		zoomOut.setEnabled(true);
		zoomIn.setEnabled(true);
		if (!zoomOutState) {
			zoomOut.setEnabled(false);
		}
		if (!zoomInState) {
			zoomIn.setEnabled(false);
		}
	}

	public void setScaleText(String aText) {
		TextView tv_scale = (TextView) landscape_right_view
				.findViewById(R.id.tv_scale);
		tv_scale.setText(aText);
	}

	/**
	 * Changes the width in the existing layout params; it takes effect when the scale icon is next
	 * laid out.
	 */
	public void setScaleIconWidth(int aWidth) {
		ImageView scale_icon = (ImageView) landscape_right_view
				.findViewById(R.id.scale_icon);
		scale_icon.getLayoutParams().width = aWidth;
	}

	/**
	 * Must be called before showMessage or event 4 runs. Clicks on the guide content go to
	 * onClick, which handles navi_guide_content once mViewEvent is set.
	 */
	public void setMessageView(LinearLayout aTextView) {
		messageView = aTextView;
		messageText = (TextView) messageView.findViewById(R.id.navi_guide_type);
		messageView.findViewById(R.id.navi_guide_content).setOnClickListener(
				this);
	}

	public void setTmcProgress(MapTmcProgress mapTmcProgress) {
		this.mapTmcProgress = mapTmcProgress;
	}

	/**
	 * 返回是否设置了避让该道路类型
	 */
	private boolean getRouteType(int aCheckType) {
		boolean result = false;
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		switch (aCheckType) {
		case 1:
			result = sp.getBoolean("AVOIDROADTYPE_HIGHWAY", false);
			break;
		case 2:
			result = sp.getBoolean("AVOIDROADTYPE_TOLL", false);
			break;
		case 4:
			result = sp.getBoolean("AVOIDROADTYPE_SAILINGROUTE", false);
			break;
		}
		return result;
	}

	/**
	 * Any message hides the guide message; showMessage posts one with a 3000 ms delay, so the
	 * message hides itself after three seconds.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			messageView.setVisibility(View.GONE);
		}
	};

	/**
	 * Offers the GPS settings dialog when showing with the GPS provider off. The message is the
	 * route type plus one "+ " line per avoided road type. The leading newline is dropped by
	 * substring(1), so avoiding highways and tolls gives two lines, and the second text view is
	 * hidden when nothing is avoided.
	 */
	@SuppressLint("NewApi")
	public void showMessage(boolean isShow) {
		LocationManager mManager = ((LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE));
		boolean gps = mManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (!gps && isShow) {
			showNetSetDialog();
		}
		if (isShow) {
			messageView.setVisibility(View.VISIBLE);
			messageText.setText(NaviManager.getNaviManager().getRouteType());
			String appendString = "";
			if (NaviManager.getNaviManager().getNaviController()
					.isAvoidRoadType(1)) {
				appendString += "\n+ " + "避让高速";
			}
			if (NaviManager.getNaviManager().getNaviController()
					.isAvoidRoadType(2)) {
				appendString += "\n+ " + "避让收费";
			}
			if (NaviManager.getNaviManager().getNaviController()
					.isAvoidRoadType(4)) {
				appendString += "\n+ " + "避让轮渡";
			}
			if (appendString.length() > 0) {
				((TextView) messageView.findViewById(R.id.navi_guide_type2))
						.setVisibility(View.VISIBLE);
				((TextView) messageView.findViewById(R.id.navi_guide_type2))
						.setText(appendString.substring(1,
								appendString.length()));
			} else {
				((TextView) messageView.findViewById(R.id.navi_guide_type2))
						.setVisibility(View.GONE);
			}

			mHandler.sendEmptyMessageDelayed(0, 3000);
			ViewEventAbs.truncateHistory();

			if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			}
		} else {
			messageView.setVisibility(View.GONE);
		}

	}

	/**
	 * When the listener reports source -5, it checks whether the device has a GPS provider.
	 * Without one it shows a toast. Otherwise it opens location settings with request code 101,
	 * which requires mContext to be an Activity.
	 */
	private void showNetSetDialog() {
		View item = LayoutInflater.from(mContext).inflate(
				R.layout.navi_gps_check, null);
		DialogUtil.DialogOnClickListener myOnClickListerner = new DialogUtil.DialogOnClickListener() {
			public void onDialogClick(DialogInterface dialog, int whichButton,
					int source) {
				if (source == -5) {
					LocationManager mManager = ((LocationManager) mContext
							.getSystemService(Context.LOCATION_SERVICE));
					if (!mManager.getAllProviders().contains(
							LocationManager.GPS_PROVIDER)) {
						Toast.makeText(mContext, R.string.devices_no_gps,
								Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);
						((Activity) mContext).startActivityForResult(intent,
								101);
					}
				}
			}
		};
		AlertDialog alertDialog = DialogUtil.dialogCustom(mContext, "注意：", item,
				mContext.getString(R.string.net_setting), null,
				mContext.getString(R.string.net_skip), myOnClickListerner);
		alertDialog.show();
	}

	/**
	 * In landscape, the title strip's left margin is the menu button's natural width plus 20 dp,
	 * and its right margin is computed the same way from a view in the parent. measure(0, 0) asks
	 * each view for its unconstrained size. For example, a 48 px button at density 2 gives 88 px.
	 * Without a parent the margins are left unchanged. In portrait both margins are zero.
	 */
	private void bottonswitchtype(boolean isHorizontal) {
		if (isHorizontal) {
			View bottomBarleft = bottomBarView
					.findViewById(R.id.btn_navi_menu);
			bottomBarleft.measure(0, 0);
			int leftwidth = bottomBarleft.getMeasuredWidth()
					+ Utility.dipTopx(mContext, 20);

			ViewGroup bottom_group = (ViewGroup) getParent();
			if (bottom_group != null) {
				View bottomBarright = bottom_group
						.findViewById(R.id.iv_invoid_jam);
				bottomBarright.measure(0, 0);
				int rightwidth = bottomBarright.getMeasuredWidth()
						+ Utility.dipTopx(mContext, 20);

				RelativeLayout.LayoutParams viewParams = (RelativeLayout.LayoutParams) ll_navi_bottom_title
						.getLayoutParams();
				viewParams.leftMargin = leftwidth;
				viewParams.rightMargin = rightwidth;
				ll_navi_bottom_title.setLayoutParams(viewParams);
			}
		} else {
			RelativeLayout.LayoutParams viewParams = (RelativeLayout.LayoutParams) ll_navi_bottom_title
					.getLayoutParams();
			viewParams.leftMargin = 0;
			viewParams.rightMargin = 0;
			ll_navi_bottom_title.setLayoutParams(viewParams);
		}
	}

	/**
	 * Zeroes the title margins so the strip spans the full width; only event 27 uses it, in
	 * landscape.
	 */
	private void setHbottombar() {
		RelativeLayout.LayoutParams viewParams = (RelativeLayout.LayoutParams) ll_navi_bottom_title
				.getLayoutParams();
		viewParams.leftMargin = 0;
		viewParams.rightMargin = 0;
		ll_navi_bottom_title.setLayoutParams(viewParams);
	}

}

/*
 * Draws the top bar of a route-planning map screen and keeps it in step with a shared navigation
 * manager. For driving routes it shows up to three route tabs with distance and time, a summary of
 * the avoidance options that hides itself after five seconds, and a list of steps built by
 * ResultAdapter. For bus or walk routes it shows the route's segments through RouteAdapter
 * instead. Both lists end with a share row and a feedback row. The view registers itself with
 * NaviManager once in initView, and onNaviViewChangeEvent then drives showing, hiding, list
 * toggling and rebuilding after an orientation change. The static fields mtype and curRouteIndex,
 * the avoid-road preferences and the controller's avoid flags are shared state that several
 * methods read and write.
 */
package com.ellaza.yijia.android.mapbarmap.map.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.android.MPoiObject;
import com.ellaza.android.naviengine.MRouteInfo;
import com.ellaza.android.naviengine.MRoutePoisInfo;
import com.ellaza.android.naviengine.NaviData;
import com.ellaza.android.search.route.RouteObject;
import com.ellaza.navi.TmcSection;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.map.view.tmc.CustomTmcView;
import com.ellaza.yijia.android.mapbarmap.option.bean.UmengFeedBackBean;
import com.ellaza.yijia.android.mapbarmap.util.DialogUtil;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.yijia.android.mapbarmap.util.Utility;
import com.ellaza.yijia.android.mapbarmap.util.Utils;
import com.ellaza.yijia.android.mapbarmap.util.navi.DistanceUtil;
import com.ellaza.yijia.android.mapbarmap.util.widget.BottomBtn;

import java.util.ArrayList;
import java.util.List;

public class MapTopInfoBar extends RelativeLayout implements
		View.OnClickListener, NaviManager.NaviDataChange, NaviViewEvents,
		CompoundButton.OnCheckedChangeListener {
	/**
	 * One ListView serves both adapters. Its visibility is kept in step with listVisiable wherever
	 * it is toggled.
	 */
	private ListView routeList;
	/**
	 * Holds the step strings for the selected driving route. ResultAdapter's constructor appends
	 * its two extra rows to this same list object, so the list is two entries longer after each
	 * adapter is built.
	 */
	private List<String> routeInfoList = new ArrayList<String>();
	private Context context;
	private View sysTopBar;
	private RelativeLayout topInfoBarView;
	private RelativeLayout topInfoBarLandView;
	private ResultAdapter resultAdapter;
	private RouteAdapter routeAdapter;
	private View topinfo_btn_group;
	/**
	 * The desired list visibility, reapplied each time an adapter is rebuilt so that a refresh
	 * does not open or close the list.
	 */
	private boolean listVisiable = false;
	/**
	 * While true, onCheckedChanged ignores checkbox changes. setVisibility raises it around
	 * initRouteType so that syncing the boxes from the controller does not save preferences and
	 * reroute.
	 */
	boolean firstCheck = true;
	/**
	 * True only while event 19 rebuilds the bar after a rotation. The initVisiable variants then
	 * skip reframing the map and resending their events.
	 */
	boolean switchCheck = false;
	/**
	 * Static layout mode read by setVisibility and initVisiable. 1 shows the driving tabs and
	 * summary. 2 and 3 show the segment layout, and initVisiable(Object[]) picks 3 when its array
	 * has fewer than two elements.
	 */
	private static int mtype = 1;
	/**
	 * Selected driving route, 0 to 2, kept static so every instance and caller sees the same
	 * choice. Both setTabBackground and showMainInfo read it.
	 */
	public static int curRouteIndex = 0;

	/**
	 * Maps each tab to route index 0, 1 or 2 and logs an analytics event whose label depends on
	 * whether the step list is showing. The route is reselected only when the index changes, while
	 * the overlay reset and the summary always run.
	 */
	private OnClickListener tab_click_listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int priIndex = curRouteIndex;
			switch (v.getId()) {
			case R.id.ll_routeinfo_tab1:
				if (routeList.getVisibility() == View.GONE) {
					MapNaviAnalysis.onEvent(context, "route_event",
							"驾车路线-路线方案-红色");
				} else {
					MapNaviAnalysis.onEvent(context, "route_event",
							"驾车路线-路线详情-红色");
				}
				curRouteIndex = 0;
				break;

			case R.id.ll_routeinfo_tab2:
				if (routeList.getVisibility() == View.GONE) {
					MapNaviAnalysis.onEvent(context, "route_event",
							"驾车路线-路线方案-绿色");
				} else {
					MapNaviAnalysis.onEvent(context, "route_event",
							"驾车路线-路线详情-绿色");
				}
				curRouteIndex = 1;
				break;
			case R.id.ll_routeinfo_tab3:
				if (routeList.getVisibility() == View.GONE) {
					MapNaviAnalysis.onEvent(context, "route_event",
							"驾车路线-路线方案-蓝色");
				} else {
					MapNaviAnalysis.onEvent(context, "route_event",
							"驾车路线-路线详情-蓝色");
				}
				curRouteIndex = 2;
				break;
			}
			// Tapping the tab that is already selected skips reselecting the road, rebuilding the
			// list and redrawing routes.
			if (curRouteIndex != priIndex) {
				setTabBackground();
				NaviManager.getNaviManager().getNaviController()
						.selectRoad(curRouteIndex);
				// The step strings belong to the selected road, so they are fetched again after
				// selectRoad and a new adapter is built from them.
				routeInfoList = NaviManager.getNaviManager()
						.getRouteInfoList();
				resultAdapter = new ResultAdapter(context, routeInfoList);
				routeList.setAdapter(resultAdapter);
				NaviManager.getNaviManager().getNaviMapView()
						.showAllRoutes(curRouteIndex);
			}
			// Clears markers and resets the step index so that no stale step from the previous
			// route stays highlighted.
			NaviManager.getNaviManager().getPointsOverLay().clean();
			NaviManager.getNaviManager().resetIndex();
			showMainInfo();
			// With the list closed, the map is framed on the whole newly chosen route.
			if (routeList.getVisibility() == View.GONE) {
				lookAllRoute();
			}
		}
	};
	/**
	 * Preference key that firstShowEvent sets to false when its guide dialog is cancelled.
	 */
	private final String FIRST_TOPINFO_SHOW = "FIRST_TOPINFO_SHOW";
	/**
	 * Any message hides the summary panel. showMainInfo removes pending messages and posts a new
	 * one 5000 ms later, so the panel hides five seconds after the last refresh.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			findViewById(R.id.ll_main_info).setVisibility(View.GONE);
		}
	};
	/**
	 * Stays true until the first initVisiable call. Until then, event 19 is ignored and the
	 * first-init landscape margin adjustment is allowed to run once.
	 */
	private boolean firstInit = true;
	/**
	 * Read from the "routeType" preference in initView and passed to reRoute. This class never
	 * changes it after that.
	 */
	private int routeType = 0;
	/**
	 * Used as the list selection when an adapter is rebuilt. This class only reads it, so it stays
	 * 0 and the list opens at its top.
	 */
	private int nowIndex = 0;
	/**
	 * Set when event 17 or 1 shows the bar and cleared by hide events. It decides whether event 15
	 * may change visibility and whether onNaviDataChange hides the bar.
	 */
	boolean isRouteInfo = false;
	/**
	 * Updated by event 20. While it is true, event 1 does not show the bar.
	 */
	private boolean isAr = false;
	private OnClickShareListener mShareListener;
	/**
	 * The bus or walk payload taken from event 1. Event 19 passes it back to initVisiable after a
	 * rotation, and event 13 reads its length to pick the mode.
	 */
	Object[] objs;

	/**
	 * Sets the visibility of each sub-view for the current mode before calling super. For VISIBLE
	 * it also resyncs the avoid checkboxes from the controller and fills in the start and end
	 * names. Any other value, including INVISIBLE, hides only the option bar and the tabs.
	 */
	@Override
	public void setVisibility(int visibility) {
		if (visibility == View.VISIBLE) {
			findViewById(R.id.navi_option_bar).setVisibility(View.VISIBLE);
			if (mtype == 1) {
				findViewById(R.id.ll_routeinfo_tab).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_main_info).setVisibility(View.VISIBLE);
				findViewById(R.id.topbar_content_top).setVisibility(
						View.VISIBLE);
				findViewById(R.id.navi_option_title).setVisibility(
						View.VISIBLE);
				findViewById(R.id.navi_info_area_bus)
						.setVisibility(View.GONE);
				findViewById(R.id.imbtn_back).setVisibility(View.GONE);
			} else {
				findViewById(R.id.ll_routeinfo_tab).setVisibility(View.GONE);
				findViewById(R.id.ll_main_info).setVisibility(View.GONE);
				findViewById(R.id.topbar_content_top)
						.setVisibility(View.GONE);
				findViewById(R.id.navi_option_title).setVisibility(View.GONE);
				findViewById(R.id.navi_info_area_bus).setVisibility(View.VISIBLE);
				findViewById(R.id.imbtn_back).setVisibility(View.VISIBLE);
			}
			// Raising firstCheck here makes the checkbox listener ignore the setChecked calls
			// inside initRouteType.
			firstCheck = true;
			initRouteType();
			firstCheck = false;
			initTypeText();
		} else {
			findViewById(R.id.navi_option_bar).setVisibility(View.GONE);
			findViewById(R.id.ll_routeinfo_tab).setVisibility(View.GONE);
		}
		super.setVisibility(visibility);
	}

	/**
	 * Static, so it changes the mode for every instance. It must run before
	 * setVisibility(VISIBLE), which reads mtype to choose the layout.
	 */
	public static void settype(int type) {
		MapTopInfoBar.mtype = type;
	}

	/**
	 * Makes the controller the source of truth. Code 1 pairs with the highway box, 4 with the
	 * sailing-route box and 2 with the toll box, and each flag is copied to both its checkbox and
	 * its preference key. setChecked notifies listeners only when the state actually changes.
	 */
	private void initRouteType() {
		CheckBox cb1 = (CheckBox) findViewById(R.id.topinfo_cb_highway);
		CheckBox cb2 = (CheckBox) findViewById(R.id.topinfo_cb_toll);
		CheckBox cb3 = (CheckBox) findViewById(R.id.topinfo_cb_sailingroute);
		if (NaviManager.getNaviManager().getNaviController()
				.isAvoidRoadType(1)) {
			cb1.setChecked(true);
			saveRouteType(1, true);
		} else {
			cb1.setChecked(false);
			saveRouteType(1, false);
		}
		if (NaviManager.getNaviManager().getNaviController()
				.isAvoidRoadType(4)) {
			saveRouteType(4, true);
			cb3.setChecked(true);
		} else {
			saveRouteType(4, false);
			cb3.setChecked(false);
		}
		if (NaviManager.getNaviManager().getNaviController()
				.isAvoidRoadType(2)) {
			saveRouteType(2, true);
			cb2.setChecked(true);
		} else {
			saveRouteType(2, false);
			cb2.setChecked(false);
		}

	}
	/**
	 * Shows the names of the start and end POIs from the controller's current route. Either
	 * TextView may be missing from the inflated layout, hence the null checks. A null route info
	 * leaves the texts unchanged.
	 */
	private void initTypeText(){
		TextView startText=(TextView)findViewById(R.id.topinfo_typeinfo);
		TextView endText=(TextView)findViewById(R.id.topinfo_typeinfo2);
		MRouteInfo routeInfo = NaviManager.getNaviManager().getNaviController()
				.getRouteInfo();
		if (routeInfo != null) {
			if(startText!=null){
			  startText.setText(routeInfo.mRoutePoisInfo
					.getStartPoi().getName());
			}
			if(endText!=null){
				endText.setText(routeInfo.mRoutePoisInfo
						.getEndPoi().getName());	
			}
		}
	}

	/**
	 * Joins the labels of the checked avoid boxes with "+" in a fixed order: highway, then sailing
	 * route, then toll. For example, highway plus toll gives "避让高速+避让收费". The result is empty when
	 * no box is checked, and showMainInfo treats that as "no plan".
	 */
	private String getRoutePlanStr() {
		String planText = "";
		if (((CheckBox) findViewById(R.id.topinfo_cb_highway)).isChecked()) {
			planText = "避让高速";
		}
		if (((CheckBox) findViewById(R.id.topinfo_cb_sailingroute)).isChecked()) {
			if (planText.length() > 0)
				planText += "+";
			planText += "避让轮渡";
		}
		if (((CheckBox) findViewById(R.id.topinfo_cb_toll)).isChecked()) {
			if (planText.length() > 0)
				planText += "+";
			planText += "避让收费";
		}
		return planText;
	}

	/**
	 * Reads the stored avoid flag for code 1, 2 or 4. Any other code returns false.
	 */
	private boolean getRouteType(int aCheckType) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		boolean checked = false;
		switch (aCheckType) {
		case 1:
			checked = sp.getBoolean("AVOIDROADTYPE_HIGHWAY", false);
			break;
		case 2:
			checked = sp.getBoolean("AVOIDROADTYPE_TOLL", false);
			break;
		case 4:
			checked = sp.getBoolean("AVOIDROADTYPE_SAILINGROUTE", false);
			break;
		}
		return checked;
	}

	/**
	 * Writes the avoid flag for code 1, 2 or 4 and commits synchronously, so that
	 * setControllerRoadType sees the new value right away. Any other code commits an empty edit.
	 */
	private void saveRouteType(int aCheckType, boolean aBl) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		switch (aCheckType) {
		case 1:
			editor.putBoolean("AVOIDROADTYPE_HIGHWAY", aBl);
			break;
		case 2:
			editor.putBoolean("AVOIDROADTYPE_TOLL", aBl);
			break;
		case 4:
			editor.putBoolean("AVOIDROADTYPE_SAILINGROUTE", aBl);
			break;
		}
		editor.commit();
	}

	/**
	 * Sets the step list's margins. Style 1 clears them. Style 2 leaves a bottom margin equal to
	 * the smaller side of the parent's bottom button group, measured unconstrained. For example, a
	 * group measuring 480 by 96 gives a bottom margin of 96. The parent must contain
	 * bottombar_btn_group.
	 */
	private void switchList(int aStyle) {
		ViewGroup bar_group = ((ViewGroup) getParent());
		LayoutParams rl = (LayoutParams) findViewById(R.id.navi_info_list)
				.getLayoutParams();
		View bottomGroup = bar_group.findViewById(R.id.bottombar_btn_group);
		bottomGroup.measure(0, 0);
		int margin1 = Math.min(bottomGroup.getMeasuredWidth(),
				bottomGroup.getMeasuredHeight());
		switch (aStyle) {
		case 1:
			rl.setMargins(0, 0, 0, 0);
			break;
		case 2:
			rl.setMargins(0, 0, 0, margin1);
			break;
		}
	}

	/**
	 * Inflates the landscape layout when orientation is 1 and the portrait layout otherwise. It
	 * then looks up the views and wires the listeners again, because initVisiable removed all
	 * children first. Registration with NaviManager is not repeated here, since initView already
	 * did it.
	 */
	private void initView2(int orientation) {
		// 1 selects the landscape layout
		if (orientation == 1) {
			topInfoBarLandView = (RelativeLayout) LayoutInflater.from(context)
					.inflate(R.layout.map_top_info_land, null);
			addView(topInfoBarLandView);
		} else {
			topInfoBarView = (RelativeLayout) LayoutInflater.from(context)
					.inflate(R.layout.map_top_info, null);
			addView(topInfoBarView);
		}
		findViewById(R.id.imbtn_back).setOnClickListener(this);
		routeList = (ListView) findViewById(R.id.navi_info_list);
		topinfo_btn_group = findViewById(R.id.topinfo_btn_group);
		sysTopBar = findViewById(R.id.navi_option_bar);
		sysTopBar.setOnClickListener(this);
		findViewById(R.id.route_btn_left).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						NaviManager.getNaviManager().getMapViewEvent()
								.keyBack();
					}
				});
		CheckBox cb1 = (CheckBox) findViewById(R.id.topinfo_cb_highway);
		CheckBox cb2 = (CheckBox) findViewById(R.id.topinfo_cb_toll);
		CheckBox cb3 = (CheckBox) findViewById(R.id.topinfo_cb_sailingroute);
		cb1.setOnCheckedChangeListener(this);
		cb2.setOnCheckedChangeListener(this);
		cb3.setOnCheckedChangeListener(this);
		findViewById(R.id.navi_option_btn).setOnClickListener(this);
		findViewById(R.id.route_btn_left).setOnClickListener(this);



	}
	/**
	 * Both constructors delegate to initView, so creating the view in code or from XML sets it up
	 * the same way.
	 */
	public MapTopInfoBar(Context context) {
		super(context);
		initView(context);
	}

	public MapTopInfoBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Inflates the portrait layout, caches the list, the button group and the option bar, and
	 * registers this view with NaviManager for data changes and view events. It also loads
	 * routeType and attaches the checkbox and button listeners.
	 */
	private void initView(Context context) {
		this.context = context;
		topInfoBarView = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.map_top_info, null);
		addView(topInfoBarView);
		findViewById(R.id.imbtn_back).setOnClickListener(this);
		routeList = (ListView) findViewById(R.id.navi_info_list);
		topinfo_btn_group = findViewById(R.id.topinfo_btn_group);
		sysTopBar = findViewById(R.id.navi_option_bar);
		sysTopBar.setOnClickListener(this);
		NaviManager.getNaviManager().addDataChangeListener(this);
		NaviManager.getNaviManager().addNaviViewControllers(this);
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		findViewById(R.id.route_btn_left).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						NaviManager.getNaviManager().getMapViewEvent()
								.keyBack();
					}
				});
		routeType = sp.getInt("routeType", routeType);
		CheckBox cb1 = (CheckBox) findViewById(R.id.topinfo_cb_highway);
		CheckBox cb2 = (CheckBox) findViewById(R.id.topinfo_cb_toll);
		CheckBox cb3 = (CheckBox) findViewById(R.id.topinfo_cb_sailingroute);
		cb1.setOnCheckedChangeListener(this);
		cb2.setOnCheckedChangeListener(this);
		cb3.setOnCheckedChangeListener(this);
		findViewById(R.id.navi_option_btn).setOnClickListener(this);
		findViewById(R.id.route_btn_left).setOnClickListener(this);
	}

	/**
	 * Hides all three tabs and then shows one per route, up to three. Routes after the third are
	 * ignored. Times under 180 seconds are shown as "00:03:00", so a route taking 95 s displays
	 * three minutes, while 4000 s goes through Utils.formatTime. A null or empty route array
	 * leaves the tabs as they were.
	 */
	private void initRouteTab() {
		MRouteInfo[] routeInfos = NaviManager.getNaviManager()
				.getNaviController().getRouteInfos();
		if (routeInfos != null && routeInfos.length != 0) {

			View tab1 = findViewById(R.id.ll_routeinfo_tab1);
			View tab2 = findViewById(R.id.ll_routeinfo_tab2);
			View tab3 = findViewById(R.id.ll_routeinfo_tab3);
			tab1.setVisibility(View.GONE);
			tab2.setVisibility(View.GONE);
			tab3.setVisibility(View.GONE);
			for (int i = 0; i < routeInfos.length; i++) {
				MRouteInfo mRouteInfo = routeInfos[i];
				String dis = DistanceUtil.formatKM(mRouteInfo.getDis());
				String time = "00:03:00";
				if (mRouteInfo.getTime() < 180)
					time = "00:03:00";
				else
					time = Utils.formatTime(mRouteInfo.getTime());
				switch (i) {
				case 0:
					tab1.setVisibility(View.VISIBLE);
					tab1.setOnClickListener(tab_click_listener);
					((TextView) findViewById(R.id.tv_tab1_dis)).setText(dis);

					((TextView) findViewById(R.id.tv_tab1_time)).setText(time);

					break;
				case 1:
						tab2.setVisibility(View.VISIBLE);
						tab2.setOnClickListener(tab_click_listener);
						((TextView) findViewById(R.id.tv_tab2_dis)).setText(dis);
						((TextView) findViewById(R.id.tv_tab2_time))
								.setText(time);
					break;

				case 2:

						tab3.setVisibility(View.VISIBLE);
						tab3.setOnClickListener(tab_click_listener);
						((TextView) findViewById(R.id.tv_tab3_dis)).setText(dis);

						((TextView) findViewById(R.id.tv_tab3_time)).setText(time);

					break;
				default:
					break;
				}
			}
			// The highlight is reapplied after the tabs are refilled, so the one at curRouteIndex
			// stays marked.
			setTabBackground();
		}
	}

	/**
	 * Frames either the bus or walk route or the driving route, depending on the bottom bar's
	 * static flag, and then sends events 14, 40 and 37. In this class's own handler, event 14 with
	 * false closes the step list.
	 */
	private void lookAllRoute() {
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
	 * Gives every tab the unselected background for the current orientation with grey text, then
	 * gives the tab at curRouteIndex the pressed background and white text. An index outside 0 to
	 * 2 leaves all three tabs unselected.
	 */
	private void setTabBackground() {
		Configuration configuration = context.getResources().getConfiguration();
		View tab1 = findViewById(R.id.ll_routeinfo_tab1);
		View tab2 = findViewById(R.id.ll_routeinfo_tab2);
		View tab3 = findViewById(R.id.ll_routeinfo_tab3);
		TextView dis1 = (TextView) findViewById(R.id.tv_tab1_dis);
		TextView time1 = (TextView) findViewById(R.id.tv_tab1_time);
		TextView dis2 = (TextView) findViewById(R.id.tv_tab2_dis);
		TextView time2 = (TextView) findViewById(R.id.tv_tab2_time);
		TextView dis3 = (TextView) findViewById(R.id.tv_tab3_dis);
		TextView time3 = (TextView) findViewById(R.id.tv_tab3_time);

		if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {

			tab1.setBackgroundResource(R.drawable.ic_view_route_tab1);
			tab2.setBackgroundResource(R.drawable.ic_view_route_tab2);
			tab3.setBackgroundResource(R.drawable.ic_view_route_tab3);
		} else {
			tab1.setBackgroundResource(R.drawable.ic_view_route_tab1_l);
			tab2.setBackgroundResource(R.drawable.ic_view_route_tab2_l);
			tab3.setBackgroundResource(R.drawable.ic_view_route_tab3_l);
		}
		dis1.setTextColor(Color.parseColor("#D0D0D0"));
		time1.setTextColor(Color.parseColor("#D0D0D0"));

		dis2.setTextColor(Color.parseColor("#D0D0D0"));
		time2.setTextColor(Color.parseColor("#D0D0D0"));

		dis3.setTextColor(Color.parseColor("#D0D0D0"));
		time3.setTextColor(Color.parseColor("#D0D0D0"));
		switch (curRouteIndex) {
		case 0:
			if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
				tab1.setBackgroundResource(R.drawable.ic_view_route_tab1_l_p);
			else
				tab1.setBackgroundResource(R.drawable.ic_view_route_tab1_p);

			dis1.setTextColor(Color.parseColor("#FFFFFF"));
			time1.setTextColor(Color.parseColor("#FFFFFF"));
			break;
		case 1:
			if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
				tab2.setBackgroundResource(R.drawable.ic_view_route_tab2_l_p);
			else
				tab2.setBackgroundResource(R.drawable.ic_view_route_tab2_p);
			dis2.setTextColor(Color.parseColor("#FFFFFF"));
			time2.setTextColor(Color.parseColor("#FFFFFF"));
			break;
		case 2:
			if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
				tab3.setBackgroundResource(R.drawable.ic_view_route_tab3_l_p);
			else
				tab3.setBackgroundResource(R.drawable.ic_view_route_tab3_p);
			dis3.setTextColor(Color.parseColor("#FFFFFF"));
			time3.setTextColor(Color.parseColor("#FFFFFF"));
			break;

		}

	}

	/**
	 * Fills the summary panel only when a route exists at curRouteIndex, and hides it whenever the
	 * step list is open. It shows the avoid-plan string and the route description, with "、"
	 * replaced by "+". If both are empty the panel is hidden. Otherwise the panel is shown and the
	 * hide message is rescheduled for five seconds later.
	 */
	private void showMainInfo() {
		MRouteInfo[] routeInfos = NaviManager.getNaviManager()
				.getNaviController().getRouteInfos();
		if (routeInfos != null && routeInfos.length > curRouteIndex) {
			View ll_main = findViewById(R.id.ll_main_info);
			if (routeList.getVisibility() == View.VISIBLE) {
				ll_main.setVisibility(View.GONE);
			} else {
				String planStr = getRoutePlanStr();
				String description = "";
				if (curRouteIndex < routeInfos.length
						&& routeInfos[curRouteIndex] != null
						&& routeInfos[curRouteIndex].getDescription() != null) {
					// replaceAll takes a regex replacement, so "\\+" inserts a literal plus sign.
					description = routeInfos[curRouteIndex].getDescription()
							.replaceAll("、", "\\+");
				}
				if (planStr.length() == 0 && description.length() == 0) {
					ll_main.setVisibility(View.GONE);
				} else {
					ll_main.setVisibility(View.VISIBLE);
					TextView tv_plan = (TextView) findViewById(R.id.tv_main_plan);
					TextView tv_route = (TextView) findViewById(R.id.tv_main_route);
					TextView tv_route_toll = (TextView) findViewById(R.id.tv_main_route_toll);
					// The background depends on both the index and the number of routes. For
					// example, index 0 uses bg2 with one route, bg4 with two and bg1 with three.
					// Index 1 uses bg5 with two routes and bg6 otherwise.
					switch (curRouteIndex) {
					case 0:
						if (routeInfos.length == 1) {
							ll_main.setBackgroundResource(R.drawable.ll_main_info_bg2);
						} else if (routeInfos.length == 2) {
							ll_main.setBackgroundResource(R.drawable.ll_main_info_bg4);
						} else {
							ll_main.setBackgroundResource(R.drawable.ll_main_info_bg1);
						}
						break;
					case 1:
						if (routeInfos.length == 2)
							ll_main.setBackgroundResource(R.drawable.ll_main_info_bg5);
						else
							ll_main.setBackgroundResource(R.drawable.ll_main_info_bg6);
						break;
					case 2:
						ll_main.setBackgroundResource(R.drawable.ll_main_info_bg3);
						break;
					default:
						break;
					}
					if (planStr.length() == 0) {
						tv_plan.setText("");
						tv_plan.setVisibility(View.GONE);
					} else {
						tv_plan.setText(planStr);
						tv_plan.setVisibility(View.VISIBLE);
					}
					if (description.length() == 0) {
						tv_route.setText("");
						tv_route.setVisibility(View.GONE);
					} else {
						tv_route.setText(description);
						tv_route.setVisibility(View.VISIBLE);
					}
					// The toll label follows the controller's answer for the current route, not
					// the state of the toll checkbox.
					if (NaviManager.getNaviManager().getNaviController()
							.isCurrentRouteHasToll()) {
						tv_route_toll.setVisibility(View.VISIBLE);
					} else {
						tv_route_toll.setVisibility(View.GONE);
					}
					// Removing any pending message first restarts the five-second countdown
					// instead of hiding early.
					handler.removeMessages(0);
					handler.sendEmptyMessageDelayed(0, 5000);
				}
			}
		}

	}

	/**
	 * Rebuilds the children for the current orientation, shows the bar in its driving form and
	 * refreshes the route data. Unless this is a rotation rebuild, it also frames the route and
	 * sends events 291, 13 and 37.
	 */
	public void initVisiable() {
		Configuration configuration = context.getResources().getConfiguration();
		if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			this.removeAllViews();
			initView2(1);
			// The landscape margin adjustment runs only on the very first build. Event 19 handles
			// later rotations.
			if (firstInit) {

				switchList(1);
				switchViewStype(1);
			}
		} else {
			this.removeAllViews();
			initView2(2);
		}
		firstInit = false;
		this.setVisibility(View.VISIBLE);
		refreshRouteInfo();
		if (!switchCheck) {
			NaviManager.getNaviManager().viewRoute();
			NaviManager.getNaviManager().sendNaviViewEvents(291, 1);
			NaviManager.getNaviManager().sendNaviViewEvents(13, false);
			NaviManager.getNaviManager().sendNaviViewEvents(37);
		}
	}

	/**
	 * Order matters here. The list is fetched first, because the tabs, the summary and the adapter
	 * all read it. showMainInfo runs before viewRouteInfo reapplies listVisiable, so it sees the
	 * list visibility from before the refresh.
	 */
	private void refreshRouteInfo() {
		routeInfoList = NaviManager.getNaviManager()
				.getRouteInfoList();
		initRouteTab();
		showMainInfo();
		viewRouteInfo();


	}

	/**
	 * A null list shows a "no data" toast and leaves the old adapter in place. Otherwise a new
	 * ResultAdapter appends the share and feedback rows, the stored visibility is restored, and
	 * the list is anchored beside the option bar in landscape or below the tabs in portrait.
	 */
	private void viewRouteInfo() {

		if (routeInfoList == null) {
			DialogUtil.showToast(context, R.string.route_nodata);
		} else {
			resultAdapter = new ResultAdapter(context, routeInfoList);
			routeList.setAdapter(resultAdapter);
			routeList.setSelection(nowIndex);
			if (listVisiable) {
				routeList.setVisibility(View.VISIBLE);
			} else {
				routeList.setVisibility(View.GONE);
			}
			Configuration configuration = context.getResources()
					.getConfiguration();
			if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				final RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) routeList
						.getLayoutParams();
				rl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				rl.addRule(RelativeLayout.RIGHT_OF, R.id.navi_option_bar);
				routeList.setLayoutParams(rl);
			} else {
				final RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) routeList
						.getLayoutParams();
				rl.addRule(RelativeLayout.BELOW, R.id.ll_routeinfo_tab);
				routeList.setLayoutParams(rl);
			}
		}
	}

	/**
	 * The left route button first resets the label of the fourth bottom button. If the list is
	 * closed, the press goes to the map view event as status 25, which is activated and sent back.
	 * If the list is open, keyBack just closes it. The early return keeps this button out of the
	 * option-group toggle at the end of the method.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.route_btn_left:
			BottomBtn btn4 = (BottomBtn)((ViewGroup)getParent()).findViewById(R.id.btn_fourth);
			btn4.setInfo(R.drawable.ic_route_info,"路线详情");			
			if (routeList.getVisibility() != View.VISIBLE) {
				NaviManager.getNaviManager().getMapViewEvent()
						.setStatus(25); 			
				NaviManager.getNaviManager().getMapViewEvent().setActivate(true);
				NaviManager.getNaviManager().getMapViewEvent().keyBack();
			} else {
				keyBack();
			}

			return;
		// Toggles the segment list and sets its margin for the orientation, with the bottom gap
		// only in portrait.
		case R.id.navi_info_area_bus:
			if (routeList.getVisibility() != View.VISIBLE) {
				routeList.setVisibility(View.VISIBLE);
				listVisiable = true;
				Configuration configuration = context.getResources()
						.getConfiguration();
				if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
					switchList(2);
				} else {
					switchList(1);
				}
			} else {
				routeList.setVisibility(View.GONE);
				listVisiable = false;

			}
			break;
		case R.id.imbtn_back:
			NaviManager.getNaviManager().getMapViewEvent().keyBack();
			break;
		}

		// The option bar and its button toggle the avoid-option group, and opening the group first
		// resyncs the checkboxes from the controller.
		if (v.getId() == R.id.navi_option_bar
				|| v.getId() == R.id.navi_option_btn) {
			if (topinfo_btn_group.getVisibility() != View.VISIBLE) {
				topinfo_btn_group.setVisibility(View.VISIBLE);
				initRouteType();
			} else {
				topinfo_btn_group.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Replaces the controller's avoid flags with the stored preferences for codes 1, 4 and 2. The
	 * flags are read from preferences, not from the checkboxes, so each change must be saved
	 * before this runs, as onCheckedChanged does.
	 */
	private void setControllerRoadType() {

		NaviManager.getNaviManager().getNaviController()
				.removeAllAvoidRoadType();
		if (getRouteType(1)) {
			NaviManager.getNaviManager().getNaviController()
					.addAvoidRoadType(1);
		} else {
			NaviManager.getNaviManager().getNaviController()
					.removeAvoidRoadType(1);
		}
		if (getRouteType(4)) {
			NaviManager.getNaviManager().getNaviController()
					.addAvoidRoadType(4);
		} else {
			NaviManager.getNaviManager().getNaviController()
					.removeAvoidRoadType(4);
		}
		if (getRouteType(2)) {
			NaviManager.getNaviManager().getNaviController()
					.addAvoidRoadType(2);
		} else {
			NaviManager.getNaviManager().getNaviController()
					.removeAvoidRoadType(2);
		}
	}

	/**
	 * Outside route-info mode, new navigation data clears the step strings and hides the bar. In
	 * route-info mode the bar is left as it is.
	 */
	@Override
	public void onNaviDataChange(NaviData naviData) {
		if (!isRouteInfo) {
			routeInfoList.clear();
			this.setVisibility(View.GONE);
		}
	}

	/**
	 * Adapter for the driving step list. Every row except the last two is a step string of the
	 * form "name@icon@distance". The last two rows are "icon,string" resource-id pairs for the
	 * share and feedback rows.
	 */
	private class ResultAdapter extends BaseAdapter {

		private List<String> mListData;
		private LayoutInflater mInflater;
		private Context mContext;
		private List<TmcSection[]> tmcSection;
		private boolean isShowTmc = false;

		public ResultAdapter(Context context, List<String> listData) {
			this.mInflater = LayoutInflater.from(context);
			this.mContext = context;
			this.mListData = listData;
			// These appends go into the caller's list, not a copy. getView reads the outer
			// routeInfoList, which is this same object.
			this.mListData.add("2130838799,2131361816");
			this.mListData.add("2130838636,2131361818");
			// The count is fixed at construction, after the two rows are appended. For example,
			// five steps give seven rows.
			currentCount = listData.size();

			// Traffic bars are shown only if at least one section of any route has a state other
			// than 5. The scan stops at the first such section.
			tmcSection = NaviManager.getNaviManager().getRouteTmcSection();
			for (TmcSection[] tmcs : tmcSection) {
				for (TmcSection tmc : tmcs) {
					if (tmc.state != 5) {
						isShowTmc = true;
						break;
					}
				}
				if (isShowTmc) {
					break;
				}
			}

		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		int currentCount = 0;

		@Override
		public int getCount() {
			return currentCount;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// More than two rows remaining means a step row. With seven rows, positions 0 to 4 are
			// steps, 5 is the share row and 6 is the feedback row.
			if (currentCount - position > 2) {
				// A recycled view is reused only if it has the step layout. Share and feedback
				// rows never reach this branch.
				if (convertView == null
						|| convertView
								.findViewById(R.id.tv_search_result_poi_name) == null) {
					convertView = mInflater.inflate(
							R.layout.layout_navi_list_item, null);
				}
				if (routeInfoList != null && position < routeInfoList.size()) {
					final String info = routeInfoList.get(position);
					String[] infos = new String[3];
					// The string is split into name, icon resource id and distance. When it has no
					// "@", the three-slot array of nulls is kept.
					if (info != null && info.contains("@"))
						infos = info.split("@");
					final TextView tv_poi_name = (TextView) convertView
							.findViewById(R.id.tv_search_result_poi_name);
					tv_poi_name.setText(infos[0]);
					CustomTmcView route_info_tmc = (CustomTmcView) convertView
							.findViewById(R.id.route_info_tmc);
					if (isShowTmc && position < tmcSection.size()) {
						TmcSection[] tmcSections = tmcSection.get(position);
						if (tmcSections != null && tmcSections.length > 0) {
							route_info_tmc.setVisibility(View.VISIBLE);
							route_info_tmc.update(tmcSections, true);
						} else {
							route_info_tmc.setVisibility(View.GONE);
						}
					} else {
						route_info_tmc.setVisibility(View.GONE);
					}
					final TextView tv_poi_dis = (TextView) convertView
							.findViewById(R.id.tv_route_info_dis);
					// Only a positive distance is formatted and shown, and a distance of zero
					// hides the field.
					if (Integer.parseInt(infos[2]) > 0) {
						tv_poi_dis.setVisibility(View.VISIBLE);
						tv_poi_dis.setText(DistanceUtil.naviformatKM(Integer
								.parseInt(infos[2])));
					} else {
						tv_poi_dis.setVisibility(View.GONE);
					}
					final ImageView navi_list_item_pic = (ImageView) convertView
							.findViewById(R.id.navi_list_item_pic);
					navi_list_item_pic.setImageResource(Integer
							.parseInt(infos[1]));
					if (currentCount - position > 1) {
						convertView
								.setBackgroundResource(R.drawable.route_result_list_click_state);
					}
					// Paints the row white while it is pressed or dragged and black otherwise.
					// Returning false lets the click listener still fire.
					convertView.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							switch (event.getAction()) {

							case MotionEvent.ACTION_DOWN:
							case MotionEvent.ACTION_MOVE:

								tv_poi_name.setTextColor(mContext
										.getResources().getColor(R.color.white));
								tv_poi_dis.setTextColor(mContext.getResources()
										.getColor(R.color.white));
								navi_list_item_pic.setPressed(true);
								break;
							default:
								tv_poi_name.setTextColor(mContext
										.getResources().getColor(R.color.black));

								tv_poi_dis.setTextColor(mContext.getResources()
										.getColor(R.color.black));
								navi_list_item_pic.setPressed(false);
								break;
							}

							return false;
						}
					});
					// Shows the tapped step on the map and sends event 37 with the result and a
					// position flag. The flag is 1 for the last step, where size minus position
					// equals 3, 0 for the first step, which takes priority, and -1 otherwise. With
					// seven rows, position 4 gives 1 and position 2 gives -1. The list is then
					// closed.
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							boolean disable1 = NaviManager.getNaviManager()
									.showViewAtIndex(position);
							int disable2 = (mListData.size() - position == 3) ? 1
									: -1;
							disable2 = (position == 0) ? 0 : disable2;
							NaviManager.getNaviManager().sendNaviViewEvents(37,
									new Object[] { disable1, disable2 });
							routeList.setVisibility(View.GONE);
							listVisiable = false;
							NaviManager.getNaviManager().sendNaviViewEvents(14,
									false);
							NaviManager.getNaviManager().sendNaviViewEvents(40,
									false);
							BottomBtn btn4 = (BottomBtn)((ViewGroup)getParent()).findViewById(R.id.btn_fourth);
							btn4.setInfo(R.drawable.ic_route_info,"路线详情");							
						}
					});
				}

			} else {
				// Share and feedback rows are always inflated fresh. Their string holds an image
				// resource id and a string resource id separated by a comma.
				convertView = mInflater.inflate(R.layout.route_share_view, null);
				if (routeInfoList != null && position < routeInfoList.size()) {
					final String info = routeInfoList.get(position);
					String[] ints = info.split(",");
					ImageView share_icon = (ImageView) convertView
							.findViewById(R.id.share_icon);
					share_icon.setImageResource(Integer.parseInt(ints[0]));
					final TextView share_name = (TextView) convertView
							.findViewById(R.id.share_name);
					share_name.setText(Integer.parseInt(ints[1]));
					final ImageView icon = share_icon;
					final TextView name = share_name;
					convertView.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {

							switch (event.getAction()) {

							case MotionEvent.ACTION_DOWN:
							case MotionEvent.ACTION_MOVE:
								name.setTextColor(
										mContext.getResources().getColor(
												R.color.white));
								icon.setPressed(true);
								break;
							default:
								name.setTextColor(
										mContext.getResources().getColor(
												R.color.black));
								icon.setPressed(false);
								break;
							}
							return false;
						}
					});

					convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The second-to-last row calls the share listener, if one is set, with
							// a fixed message and an empty image URL. The last row opens feedback
							// with arg2 set to 1.
							if (routeInfoList.size() - position > 1) {
								if (getOnClickShareListener() != null)
									getOnClickShareListener()
											.onClick("不认路就用行途导航，我分享了一条路线。  http://www.navi-share.example。",
													"");
							} else {
								ViewPara optionPara = new ViewPara();
								optionPara.arg1 = 1;
								optionPara.arg2 = 1;
								optionPara
										.setActionType(11);
								setFeedBackParaObj(optionPara);

								Utils.startFeedBackActivity(mContext,
										optionPara.getObj());
							}
						}
					});
				}
			}
			// The row's id is replaced with its position, overwriting the id from the layout.
			convertView.setId(position);
			return convertView;
		}

	}

	/**
	 * Adapter for bus and walk segments. It copies the given segments and appends share and
	 * feedback rows as SegInfo entries with action 0. An empty or null input adds neither, so the
	 * list has no rows.
	 */
	private class RouteAdapter extends BaseAdapter {

		private List<RouteObject.SegInfo> listData = new ArrayList<RouteObject.SegInfo>();
		private LayoutInflater mInflater;
		private Context mContext;

		public RouteAdapter(Context context, List<RouteObject.SegInfo> listData) {
			this.mInflater = LayoutInflater.from(context);
			this.mContext = context;
			this.listData.clear();
			if (listData != null && listData.size() > 0) {
				for (int i = 0; i < listData.size(); i++) {
					this.listData.add(listData.get(i));
				}
				RouteObject.SegInfo segInfo = new RouteObject.SegInfo(0,
						"2130838799,2131361816");
				this.listData.add(segInfo);
				RouteObject.SegInfo segInfo1 = new RouteObject.SegInfo(0,
						"2130838636,2131361818");
				this.listData.add(segInfo1);
			}
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getCount() {
			return listData != null ? listData.size() : 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// More than two rows remaining means a segment row. Every other position is one of the
			// last two rows, the share and feedback rows.
			if (listData.size() - position > 2) {
				if (convertView == null
						|| convertView
								.findViewById(R.id.tv_search_result_poi_name) == null) {
					convertView = mInflater.inflate(
							R.layout.layout_navi_list_item, null);
				}
				final RouteObject.SegInfo info = listData.get(position);
				final TextView tv_poi_name = (TextView) convertView
						.findViewById(R.id.tv_search_result_poi_name);
				tv_poi_name.setText(info.getInfo());
				final ImageView navi_list_item_pic = (ImageView) convertView
						.findViewById(R.id.navi_list_item_pic);
				// Action 0 hides the icon. Any other action indexes imgActions, so it must be
				// between 1 and 38.
				if (info.getAction() == 0) {
					navi_list_item_pic.setVisibility(View.GONE);
				} else {
					navi_list_item_pic.setImageResource(imgActions[info
							.getAction()]);
				}
				convertView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {

						case MotionEvent.ACTION_DOWN:
						case MotionEvent.ACTION_MOVE:

							tv_poi_name.setTextColor(mContext.getResources()
									.getColor(R.color.white));
							navi_list_item_pic.setPressed(true);

							break;
						default:
							tv_poi_name.setTextColor(mContext.getResources()
									.getColor(R.color.black));

							navi_list_item_pic.setPressed(false);
							break;
						}

						return false;
					}
				});
				// Moves the map to the tapped segment and sends event 37. The position flag
				// follows the same rule as ResultAdapter's: 1 for the last segment, 0 for the
				// first, -1 otherwise. The list is then closed and the fourth button's label is
				// reset.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						boolean disable1 = NaviManager.getNaviManager()
								.setRoutePosition(position);
						int disable2 = (listData.size() - position == 3) ? 1
								: -1;
						disable2 = (position == 0) ? 0 : disable2;
						NaviManager.getNaviManager().sendNaviViewEvents(37,
								new Object[] { disable1, disable2 });
						routeList.setVisibility(View.GONE);
						listVisiable = false;
						NaviManager.getNaviManager().sendNaviViewEvents(14,
								false);
						NaviManager.getNaviManager().sendNaviViewEvents(40,
								false);
						BottomBtn btn4 = (BottomBtn)((ViewGroup)getParent()).findViewById(R.id.btn_fourth);
						btn4.setInfo(R.drawable.ic_route_info,"路线详情");
						
					}
				});
				if (listData.size() - position > 1) {
					convertView
							.setBackgroundResource(R.drawable.route_result_list_click_state);
				}
			} else if (listData.size() - position == 3) {
				convertView = mInflater.inflate(R.layout.topinfo_routelist_item,
						null);
				final RouteObject.SegInfo info = listData.get(position);
				final TextView tv_poi_name = (TextView) convertView
						.findViewById(R.id.busline_item_address);
				tv_poi_name.setText(info.getInfo());
				final ImageView navi_list_item_pic = (ImageView) convertView
						.findViewById(R.id.busline_item_text);
				navi_list_item_pic.setImageResource(imgActions[info.getAction()]);
				convertView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {

						case MotionEvent.ACTION_DOWN:
						case MotionEvent.ACTION_MOVE:

							tv_poi_name.setTextColor(mContext.getResources()
									.getColor(R.color.white));
							navi_list_item_pic.setPressed(true);

							break;
						default:
							tv_poi_name.setTextColor(mContext.getResources()
									.getColor(R.color.black));

							navi_list_item_pic.setPressed(false);
							break;
						}

						return false;
					}
				});
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						boolean disable1 = NaviManager.getNaviManager()
								.setRoutePosition(position);
						int disable2 = position;
						NaviManager.getNaviManager().sendNaviViewEvents(37,
								new Object[] { disable1, disable2 });
						routeList.setVisibility(View.GONE);
						listVisiable = false;
						NaviManager.getNaviManager().sendNaviViewEvents(14,
								false);
						NaviManager.getNaviManager().sendNaviViewEvents(40,
								false);
					}
				});
				if (listData.size() - position > 1) {
					convertView
							.setBackgroundResource(R.drawable.route_result_list_click_state);
				}
			} else {
				// Builds the share or feedback row from its "icon,string" resource-id pair.
				convertView = mInflater.inflate(R.layout.route_share_view, null);
				final String info = listData.get(position).getInfo();
				String[] ints = info.split(",");
				final ImageView share_icon = (ImageView) convertView
						.findViewById(R.id.share_icon);
				share_icon.setImageResource(Integer.parseInt(ints[0]));
				final TextView share_name = (TextView) convertView
						.findViewById(R.id.share_name);
				share_name.setText(Integer.parseInt(ints[1]));
				final ImageView icon = share_icon;
				final TextView name = share_name;
				convertView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {

						switch (event.getAction()) {

						case MotionEvent.ACTION_DOWN:
						case MotionEvent.ACTION_MOVE:
							name.setTextColor(mContext.getResources().getColor(
									R.color.white));
							icon.setPressed(true);
							break;
						default:
							name.setTextColor(mContext.getResources().getColor(
									R.color.black));
							icon.setPressed(false);
							break;
						}
						return false;
					}
				});

				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The second-to-last row shares. The last row opens feedback with arg2 set
						// to 2, where the driving adapter uses 1.
						if (listData.size() - position > 1) {
							if (getOnClickShareListener() != null)
								getOnClickShareListener()
										.onClick("不认路就用行途导航，我分享了一条路线。  http://www.navi-share.example。",
												"");
						} else {
							ViewPara optionPara = new ViewPara();
							optionPara.arg1 = 1;
							optionPara.arg2 = 2;
							optionPara
									.setActionType(11);
							setFeedBackParaObj(optionPara);

							Utils.startFeedBackActivity(mContext,
									optionPara.getObj());
						}
					}
				});

			}

			convertView.setId(position);
			return convertView;
		}
	}

	/**
	 * Icons indexed by a segment's action code, with 39 entries covering indices 0 to 38. Segment
	 * rows never draw index 0, because action 0 hides the icon.
	 */
	public final static int[] imgActions = new int[] {
			R.drawable.ic_bus_bus_bg, R.drawable.ic_walk_bg,
			R.drawable.ic_bound_bg,
			R.drawable.ic_getoff_bg, R.drawable.ic_start_point,
			R.drawable.ic_end_point, R.drawable.ic_maps_indicator_startpoint_list_big, 
			R.drawable.navi_end, R.drawable.navi_turn_icons2,
			R.drawable.navi_turn_icons3, R.drawable.navi_turn_icons4,
			R.drawable.navi_turn_icons5, R.drawable.navi_turn_icons6,
			R.drawable.navi_turn_icons7, R.drawable.navi_turn_icons8,
			R.drawable.navi_turn_icons9, R.drawable.navi_turn_icons10,
			R.drawable.navi_turn_icons11, R.drawable.navi_turn_icons12,
			R.drawable.navi_turn_icons13, R.drawable.navi_turn_icons14,
			R.drawable.navi_turn_icons15, R.drawable.navi_turn_icons16,
			R.drawable.navi_turn_icons17, R.drawable.navi_turn_icons18,
			R.drawable.navi_turn_icons19, R.drawable.navi_turn_icons20,
			R.drawable.navi_turn_icons21, R.drawable.navi_turn_icons22,
			R.drawable.navi_turn_icons23, R.drawable.navi_turn_icons24,
			R.drawable.navi_turn_icons25, R.drawable.navi_turn_icons26,
			R.drawable.navi_turn_icons27, R.drawable.navi_turn_icons28,
			R.drawable.navi_turn_icons29, R.drawable.turn_icons30,
			R.drawable.ic_indicator_start, R.drawable.ic_indicator_end, };

	public void setOnClickShareListener(OnClickShareListener listener) {
		mShareListener = listener;
	}

	public OnClickShareListener getOnClickShareListener() {
		return mShareListener;
	}

	/**
	 * Returns true only when it consumed the back press by closing an open list, so callers fall
	 * back to their own handling otherwise. The fourth button's label is reset only while the
	 * controller reports a route. The parent must contain btn_fourth.
	 */
	public boolean keyBack() {
		boolean z = false;
		BottomBtn btn4 = (BottomBtn)((ViewGroup)getParent()).findViewById(R.id.btn_fourth);
		if(NaviManager.getNaviManager().getNaviController().isRouteExist()){
			btn4.setInfo(R.drawable.ic_route_info, "路线详情");		
		}
		if (routeList.getVisibility() == View.VISIBLE) {
			routeList.setVisibility(View.GONE);
			listVisiable = false;

			NaviManager.getNaviManager().sendNaviViewEvents(14, false);
			z = true;
		}
		return z;
	}

	/**
	 * Fills a feedback bean with start and end city, POI name, "lon,lat" coordinates, the
	 * navigation type as text and the feedback type. For example, lon 116.4 and lat 39.9 give
	 * "116.4,39.9". If the manager, controller, route info or POI info is missing, an empty bean
	 * is still attached.
	 */
	private void setFeedBackParaObj(ViewPara optionPara) {
		NaviManager naviManager = NaviManager.getNaviManager();
		UmengFeedBackBean umengFeedBackBean = new UmengFeedBackBean();
		if (naviManager != null && naviManager.getNaviController() != null
				&& naviManager.getNaviController().getRouteInfo() != null
				&& naviManager.getNaviController().getRouteInfo()
						.getRoutePoisInfo() != null) {
			MRoutePoisInfo mRoutePoisInfo = naviManager.getNaviController()
					.getRouteInfo().getRoutePoisInfo();
			MPoiObject mPoiObjectStart = mRoutePoisInfo.getStartPoi();
			MPoiObject mPoiObjectEnd = mRoutePoisInfo.getEndPoi();
			umengFeedBackBean.setRouteSPCity(mPoiObjectStart.getRegionName());
			umengFeedBackBean.setRouteSPName(mPoiObjectStart.getName());
			umengFeedBackBean.setRouteSPCoordinate(new StringBuilder().append(
					mPoiObjectStart.getLon()).append(",").append(
					mPoiObjectStart.getLat()).toString());
			umengFeedBackBean.setRouteEPCity(mPoiObjectEnd.getRegionName());
			umengFeedBackBean.setRouteEPName(mPoiObjectEnd.getName());
			umengFeedBackBean.setRouteEPCoordinate(new StringBuilder().append(
					mPoiObjectEnd.getLon()).append(",").append(
					mPoiObjectEnd.getLat()).toString());
			umengFeedBackBean.setRouteType(new StringBuilder().append(
					NaviManager.getNaviManager().getNaviController()
							.getNaviType()).toString());
			umengFeedBackBean.setFbType("路线");
		}
		optionPara.setObj(umengFeedBackBean);

	}

	/**
	 * Dispatches view events by code. Some codes hide parts of the bar, some change the mode, and
	 * events 17 and 1 show it.
	 */
	@Override
	public void onNaviViewChangeEvent(int eventType, Object obj) {
		switch (eventType) {
		case 2:
			topinfo_btn_group.setVisibility(View.GONE);
			break;
		case 36:
			if (findViewById(R.id.topinfo_btn_group).getVisibility() == View.VISIBLE)
				findViewById(R.id.topinfo_btn_group).setVisibility(View.GONE);
			break;
		// Events 5 and 6 reset the mode to driving before hiding and leaving route-info mode.
		// Events 4 and 7 hide the bar without changing the mode.
		case 5:

		case 6:
			settype(1);
			this.setVisibility(View.GONE);
			isRouteInfo = false;
			break;
		case 4:
			this.setVisibility(View.GONE);
			isRouteInfo = false;
			break;
		case 7:
			this.setVisibility(View.GONE);
			isRouteInfo = false;
			break;
		// Event 8 returns to driving mode on the first route and refreshes the tabs, the summary
		// and the list.
		case 8:
			settype(1);
			curRouteIndex = 0;
			refreshRouteInfo();
			break;
		case 13:
			// When true, the mode follows the stored payload: fewer than two elements gives 3,
			// while any other length, or no payload at all, gives 2. When false, the mode goes
			// back to 1.
			if ((Boolean) obj) {
				if(objs!=null && objs.length <2){
					settype(3);
				}else{
					settype(2);
				}
			} else {
				settype(1);
			}
			break;
		case 14:

			topinfo_btn_group.setVisibility(View.GONE);
			// When a Boolean is supplied, it sets the list visibility directly, adjusts the margin
			// and returns without touching the button label or the summary.
			if (obj != null) {
				boolean isShow = (Boolean) obj;
				routeList.setVisibility(isShow ? View.VISIBLE : View.GONE);
				if (isShow) {
					listVisiable = true;
				} else {
					listVisiable = false;
				}

				Configuration configuration = context.getResources()
						.getConfiguration();
				if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
					switchList(2);
				} else {
					switchList(1);
				}

				return;
			}
			// With no argument, the event toggles the list, swaps the fourth button between its
			// two labels and refreshes the summary, which stays hidden while the list is open.
			BottomBtn btn4 = (BottomBtn)((ViewGroup)getParent()).findViewById(R.id.btn_fourth);
			if (routeList.getVisibility() != View.VISIBLE) {
				routeList.setVisibility(View.VISIBLE);
				listVisiable = true;
				Configuration configuration = context.getResources().getConfiguration();
				if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
					switchList(2);
				} else {
					switchList(1);
				}
				btn4.setInfo(R.drawable.ic_route_show, "路线方案");
				
			} else {
				routeList.setVisibility(View.GONE);
				listVisiable = false;
				btn4.setInfo(R.drawable.ic_route_info, "路线详情");
			}
			showMainInfo();
			break;
		case 15:
			// Only in route-info mode does this event change visibility. A null argument hides the
			// bar.
			if (isRouteInfo) {
				boolean isVisible = false;
				if (null != obj) {
					isVisible = (Boolean) obj;
				}
				setVisibility(isVisible ? View.VISIBLE : View.GONE);
			}
			break;
		// Shows the driving form of the bar with the list closed.
		case 17:

			listVisiable = false;
			initVisiable();
			isRouteInfo = true;
			break;
		case 1:
			// Ignored while the AR view is active. A payload with a second element other than 2
			// shows the bus or walk segments, and anything else falls back to the driving form.
			if (!isAr) {
				Object[] os = (Object[]) obj;
				listVisiable = false;
				// os[0] holds the bus/walk route data, os[1] its kind
				if (os != null && os.length >= 2 && (Integer) os[1] != 2) {
					objs = (Object[]) os[0];
					initVisiable(objs);
				} else {
					initVisiable();
				}
				isRouteInfo = true;
			}
			break;
		case 19:
			// After the first build, a rotation resets the list and bar margins. If the bar is
			// visible it is rebuilt in its current mode, with switchCheck raised so the map is not
			// reframed.
			if (!firstInit) {
				Configuration configuration = context.getResources()
						.getConfiguration();
				if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
					switchList(2);
					switchViewStype(2);
				} else {
					switchList(1);
					switchViewStype(1);
				}
				if (getVisibility() == View.VISIBLE) {
					switchCheck = true;
					if (mtype == 1) {
						initVisiable();
					} else {
						initVisiable(objs);
					}
					switchCheck = false;
				}
			}
			break;
		case 20:

			// Only records whether the new view type is AR, which later gates event 1.
			NaviManager.NaviViewType naviViewType = (NaviManager.NaviViewType) obj;

			if (naviViewType == NaviManager.NaviViewType.ar) {
				isAr = true;
			} else {
				isAr = false;
			}

			break;

		}
	}

	/**
	 * orType is compared with the Configuration orientation constants. The portrait value sets the
	 * bar's right margin to the smaller side of the bottom button group, using its laid-out size,
	 * and the landscape value sets it to 0 dp. Any other value leaves the layout unchanged.
	 */
	private void switchViewStype(int orType) {
		ViewGroup option_group = ((ViewGroup) getParent());
		RelativeLayout.LayoutParams viewParams = (RelativeLayout.LayoutParams) getLayoutParams();
		switch (orType) {
		case Configuration.ORIENTATION_PORTRAIT:
			View bottomGroup = option_group
					.findViewById(R.id.bottombar_btn_group);
			viewParams.rightMargin = bottomGroup.getWidth() > bottomGroup
					.getHeight() ? bottomGroup.getHeight() : bottomGroup
					.getWidth();
			setLayoutParams(viewParams);
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			viewParams.rightMargin = Utility.dipTopx(context, 0);
			setLayoutParams(viewParams);
			break;
		}
	}

	/**
	 * Shows the bar for a bus or walk route. The array holds the RouteObject at index 0, an
	 * Integer line index at index 1 and, in mode 2, the total-distance text at index 2. The mode
	 * is set before setVisibility because setVisibility reads it. A missing RouteObject or a null
	 * segment list shows the "no data" toast.
	 */
	public void initVisiable(Object[] objs) {
		
		if(objs.length < 2){
			settype(3);
		}else{
			settype(2);
		}		
		this.setVisibility(View.VISIBLE);
		if (objs != null && objs.length > 0) {
			final RouteObject routeObj = (RouteObject) objs[0];
			if (routeObj != null && routeObj.getSegInfos() != null) {
				// The segments are copied before being handed to RouteAdapter, which makes its own
				// copy as well and appends its two rows.
				ArrayList<RouteObject.SegInfo> tempList = new ArrayList<RouteObject.SegInfo>(
						routeObj.getSegInfos());
				routeAdapter = new RouteAdapter(context, tempList);
				routeList.setAdapter(routeAdapter);
				routeList.setSelection(nowIndex);
				if (listVisiable) {
					routeList.setVisibility(View.VISIBLE);
				} else {
					routeList.setVisibility(View.GONE);
				}

				topinfo_btn_group.setVisibility(View.GONE);
				findViewById(R.id.navi_option_btn_area).setVisibility(View.GONE);
				findViewById(R.id.topbar_content_top).setVisibility(View.GONE);
				findViewById(R.id.navi_info_area_bus).setVisibility(View.VISIBLE);
				findViewById(R.id.imbtn_back).setVisibility(View.VISIBLE);
				final RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) routeList
						.getLayoutParams();
				rl.addRule(RelativeLayout.RIGHT_OF, -1);
				rl.addRule(RelativeLayout.BELOW, R.id.navi_option_bar);
				routeList.setLayoutParams(rl);
				// In mode 3 the unit is "km" when getDis() is at least 1 and "m" otherwise, so 0.5
				// gets "m". Mode 2 shows the third element as it is.
				if (mtype == 3) {
					String s = routeObj.getDis() >= 1 ? "km" : "m";
					TextView tv = (TextView) findViewById(R.id.total_dis_route);
					tv.setText(Utils.checkDistance(routeObj.getDis()) + s);
				} else {
					TextView tv = (TextView) findViewById(R.id.total_dis_route);
					tv.setText(objs[2]+"");
				}
				// Skipped during rotation rebuilds. Otherwise it draws the line at the given
				// index, which defaults to 0 for one-element payloads, sends event 13 with true
				// and frames the bus or walk route.
				if (!switchCheck) {
					NaviManager.getNaviManager().sendNaviViewEvents(291, 1);
					int index = 0;
					if (objs.length > 1) {
						index = (Integer) objs[1];
					}
					NaviManager.getNaviManager().showLineView(routeObj, index);
					NaviManager.getNaviManager().sendNaviViewEvents(13, true);
					NaviManager.getNaviManager().showFullBusWalk();
				}
			} else {
				DialogUtil.showToast(context, R.string.route_nodata);
			}
		}
	}

	/**
	 * Ignores changes while firstCheck is raised. Otherwise each toggle logs an event, saves the
	 * preference for code 1, 2 or 4 and reroutes right away.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (!firstCheck&&NaviManager.getNaviManager() != null
				&& NaviManager.getNaviManager().getNaviController() != null) {

			switch (buttonView.getId()) {
			case R.id.topinfo_cb_highway:
				MapNaviAnalysis.onEvent(context, "route_event", "驾车路线-路线方案-避让高速");
				saveRouteType(1, isChecked);
				break;
			case R.id.topinfo_cb_toll:
				MapNaviAnalysis.onEvent(context, "route_event", "驾车路线-路线方案-避让收费");
				saveRouteType(2, isChecked);
				break;
			case R.id.topinfo_cb_sailingroute:
				MapNaviAnalysis.onEvent(context, "route_event", "驾车路线-路线方案-避让轮渡");
				saveRouteType(4, isChecked);
				break;
			}
			changerout();
		}
	}

	/**
	 * Shows a translucent full-screen guide that closes when tapped. Cancelling it stores false
	 * under FIRST_TOPINFO_SHOW. The window feature is requested before show and setContentView,
	 * because it has to be set before the content is added.
	 */
	private void firstShowEvent() {
		LayoutInflater factory = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = factory.inflate(R.layout.guide_first_view, null);

		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		view.findViewById(R.id.guide_item_image).setLayoutParams(rl);
		final Dialog dialog = new Dialog(getContext(),
				R.style.AHD_Translucent_NoTitle);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();

			}
		});
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();
		dialog.setContentView(view);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(getContext());
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean(FIRST_TOPINFO_SHOW, false);
				editor.commit();

			}
		});
	}

	/**
	 * Hides the option group and copies the saved preferences into the controller before
	 * rerouting. Reversing these steps would reroute with the old avoid flags.
	 */
	private void changerout() {
		topinfo_btn_group.setVisibility(View.GONE);
		setControllerRoadType();
		NaviManager.getNaviManager().reRoute(routeType);
	}

	/**
	 * Callback for the share row, receiving a message and an image URL. The adapters here always
	 * pass an empty image URL.
	 */
	public interface OnClickShareListener {
		public void onClick(String message, String ImgUrl);
	}
}

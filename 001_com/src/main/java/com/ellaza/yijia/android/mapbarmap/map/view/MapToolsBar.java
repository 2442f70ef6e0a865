/*
 * A map-screen toolbar view that inflates its own layout, wires its buttons to NaviManager, the
 * map controller and the navigation controller, and switches between a foldable tools panel for
 * browsing and a compact navigation row with menu, overview and HUD buttons. The constructor
 * registers the bar with NaviManager as a view controller and data listener. After that,
 * onNaviViewChangeEvent switches on integer event codes to show or hide each part, and
 * onNaviDataChange moves the bar into navigation layout once a route exists. Layer switches and
 * one-time tip flags persist in the default SharedPreferences. Satellite counts go from a
 * GpsStatus listener through NaviManager and come back as event 23. setMessgeView must run before
 * any event, click or timer that touches the navigation buttons.
 */
package com.ellaza.yijia.android.mapbarmap.map.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ellaza.android.navi.NaviController;
import com.ellaza.android.naviengine.NaviData;
import com.ellaza.android.teamlocation.utils.LogTools;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.MapViewActivity;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.NaviStateInit;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.city.CityActivity;
import com.ellaza.yijia.android.mapbarmap.ecar.util.EcarUtil;
import com.ellaza.yijia.android.mapbarmap.gpsstate.AHDGPSActivity;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.map.action.MapAction;
import com.ellaza.yijia.android.mapbarmap.map.view.hud.MapHudView;
import com.ellaza.yijia.android.mapbarmap.pojo.CityInfo;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.search.action.SearchAction;
import com.ellaza.yijia.android.mapbarmap.tachograph.action.TGAction;
import com.ellaza.yijia.android.mapbarmap.util.AndroidUtil;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.yijia.android.mapbarmap.util.NetInfoUtil;
import com.ellaza.yijia.android.mapbarmap.util.Utility;
import com.ellaza.yijia.android.mapbarmap.util.db.FavoriteProviderUtil;
import com.ellaza.yijia.android.mapbarmap.util.db.OftenAddressSetter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

public class MapToolsBar extends LinearLayout implements View.OnClickListener, NaviViewEvents,
		NaviManager.NaviDataChange {

	public static final String KEY_TMC_NOT_ALERT = "shard_key_not_alert";

	/**
	 * Identifies each persisted layer switch. saveCheckBoxState and getCheckBoxState map each
	 * constant to a preference key with the same spelling. Unset defaults differ: mypoi and tmc
	 * read true, oil and hotel read false.
	 */
	private enum CHECKBOX {
		checkbox_oil, checkbox_mypoi, checkbox_tmc, checkbox_hotel
	}

	/**
	 * Last view type delivered by event 20. While it is ar, events 1, 17 and 28 leave the
	 * navigation buttons alone, and event 46 only hides the toolbar row.
	 */
	private NaviManager.NaviViewType naviViewType = NaviManager.NaviViewType.maps;

	// 是否为3d
	public static boolean is3d = false;
	// 地图工具栏隐藏
	private ImageButton imbtn_expand;
	// GPS视图.
	private View imbtn_gps;

	/**
	 * Container holding the checkbox_tmc toggle; the listeners and onClick look the toggle up
	 * inside this view each time rather than caching it.
	 */
	private View imbtn_tmc;
	// 3D展现
	private ToggleButton imbtn_3d;
	// 工具栏主视图
	private View map_toolsbar;
	// 城市名称显示
	private TextView city_text;

	/**
	 * Satellite count shown in tv_map_gps_statenum, clamped by event 23 to at most 12 and reset to
	 * 0 on a non-numeric payload.
	 */
	private int gpsCount = 0;
	private TextView tv_map_gps_statenum;
	/**
	 * Index into oftenAddressVector of the favourite slot last tapped (0 home, 1 company, 2
	 * address1), or -1 when none is pending. openTool resets it; setOftenAddress consumes it and
	 * clears it again.
	 */
	private int mOften_address_id = -1;
	/**
	 * Loaded only in openTool. The tool_home, tool_company and tool_address1 clicks index it
	 * directly, so they rely on openTool having filled it with enough entries.
	 */
	private Vector<POIObject> oftenAddressVector;

	/**
	 * Preference key for the one-time tools_new badge; generated in initView and consumed by event
	 * 56.
	 */
	private String toolTipKey = "";

	/**
	 * Traffic-layer state mirrored for the ib_tmc button in the navigation row. initTMCState
	 * refreshes it from the map controller, and the ib_tmc click handler flips it.
	 */
	private boolean bTMCState = false;

	/**
	 * Layout params of navi_toolbar and ll_toolbar, fetched from bar_group by switchViewStype and
	 * changed in place for the current orientation.
	 */
	private RelativeLayout.LayoutParams rl2;
	private RelativeLayout.LayoutParams rl3;
	/**
	 * Static cache of the parent group. switchViewStype reads getParent again when this instance's
	 * parent differs, so a newer toolbar instance replaces the cached group.
	 */
	public static View bar_group;

	/**
	 * Static, so one HUD is shared by every instance. setHudView must run before onNaviDataChange,
	 * the btn_hud click, keyback or destory, which use it without a null check.
	 */
	public static MapHudView mapHudView;

	private Context mContext;

	private Button btn_hud;

	private Button btn_navi_menu;

	private Button btn_navi_overview;

	private LinearLayout messageView;

	private MapLeftBar leftBar;

	/**
	 * Static event sink set by setViewEvent. goDrivingRecorder, startNavi, goToSearch and
	 * getPoiFromMap push their actions through it.
	 */
	public static ViewEventAbs mViewEvent;

	/**
	 * Local mirror of the navigation sound switch. initNewToolBar seeds it from
	 * NaviController.isEnableSound, and dealMute toggles it.
	 */
	private boolean isMute = false;

	/**
	 * 嚮導按鈕
	 */
	private ImageButton btn_egg;

	/**
	 * Captured by event 32 from the first ImageButton payload; later payloads are ignored once it
	 * is set.
	 */
	private ImageButton imbtn_mycar;

	/**
	 * Filled lazily by event 22 from NaviManager; the other methods fetch the controller from
	 * NaviManager each time.
	 */
	private NaviController mNaviController;

	/**
	 * False when no HUD has been attached; otherwise true only while the HUD is VISIBLE, not
	 * INVISIBLE or GONE.
	 */
	public boolean isHudShow() {
		return mapHudView != null && mapHudView.getVisibility() == View.VISIBLE ? true : false;
	}

	public void setLeftBar(MapLeftBar leftBar) {
		this.leftBar = leftBar;
	}

	/**
	 * Stores the HUD in the shared static and starts it INVISIBLE, so the btn_hud click can reveal
	 * it later.
	 */
	public void setHudView(MapHudView mapHudView) {
		MapToolsBar.mapHudView = mapHudView;
		MapToolsBar.mapHudView.setVisibility(View.INVISIBLE);
	}

	public void setViewEvent(ViewEventAbs event) {
		mViewEvent = event;
	}

	/**
	 * Overridden so it only toggles the inner ll_toolbar row, not this view; code that must hide
	 * or show the whole bar calls super.setVisibility. getVisibility is not overridden and still
	 * reports this view's own state. Showing the row refreshes the compass icon for the current
	 * display mode.
	 */
	@Override
	public void setVisibility(int visibility) {
		ll_toolbar.setVisibility(visibility);
		if (visibility == VISIBLE) {
			setNewToolbarMapType();
		}
	}

	public MapToolsBar(Context context) {
		super(context);
		initView(context);
	}

	public MapToolsBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * The order matters here. The layout is added as a child before any findViewById on this view,
	 * because those lookups only search attached children. initNewToolBar assigns ll_toolbar,
	 * which the overridden setVisibility needs. checkBoxListener runs before checkBoxInitState, so
	 * a restored state that differs from the layout's default fires those listeners.
	 */
	private void initView(Context context) {

		mContext = context;
		// Inflated without a parent, so layout_ attributes on the root are not applied; addView
		// attaches it below.
		map_toolsbar = LayoutInflater.from(mContext).inflate(R.layout.map_toolsbar, null);
		// 工具栏隐藏按钮
		imbtn_expand = (ImageButton) map_toolsbar.findViewById(R.id.imbtn_expand);
		imbtn_expand.setOnClickListener(this);

		tv_map_gps_statenum = (TextView) map_toolsbar.findViewById(R.id.tv_map_gps_statenum);

		btn_egg = (ImageButton) map_toolsbar.findViewById(R.id.btn_egg);
		// The e-car button is shown only when EcarUtil reports VISIBLE, because
		// setEcarIconVisibility checks that value a second time.
		setEcarIconVisibility(EcarUtil.getEcarIconVisibility(mContext));
		btn_egg.setOnClickListener(this);

		// Registers this bar so NaviManager delivers onNaviViewChangeEvent and onNaviDataChange to
		// it.
		NaviManager.getNaviManager().addNaviViewControllers(this);
		NaviManager.getNaviManager().addDataChangeListener(this);
		// Must come before the findViewById calls below, which search this view's children for the
		// tip badges.
		this.addView(map_toolsbar);
		// 提示
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		toolTipKey = AndroidUtil.generateViewTipKey(findViewById(R.id.tools_new), context);
		recordTipKey = AndroidUtil.generateViewTipKey(findViewById(R.id.tools_new2), context);
		
		// The tools_new2 badge is shown once. On the first run the key is absent, so the default
		// true shows the badge, and writing false hides it on every later construction.
		if (sp.getBoolean(recordTipKey, true)) {
			findViewById(R.id.tools_new2).setVisibility(View.VISIBLE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean(recordTipKey, false);
			editor.commit();
		}
		
		getToolHeight();// 获取工具栏高度

		map_toolsbar.findViewById(R.id.tool_home).setOnClickListener(this);
		map_toolsbar.findViewById(R.id.tool_company).setOnClickListener(this);
		map_toolsbar.findViewById(R.id.tool_address1).setOnClickListener(this);

		// 图层设置开关
		imbtn_gps = map_toolsbar.findViewById(R.id.imbtn_gps);
		imbtn_tmc = map_toolsbar.findViewById(R.id.imbtn_tmc);
		map_toolsbar.findViewById(R.id.toolbar_mypoi).setOnClickListener(this);

		imbtn_gps.setOnClickListener(this);
		imbtn_tmc.setOnClickListener(this);
		map_toolsbar.findViewById(R.id.imbtn_screenshot).setOnClickListener(this);

		// 3D展现设置
		imbtn_3d = (ToggleButton) map_toolsbar.findViewById(R.id.imbtn_3d);
		imbtn_3d.setOnClickListener(this);

		// 城市选择
		city_text = (TextView) map_toolsbar.findViewById(R.id.city_text);
		city_text.setOnClickListener(this);
		map_toolsbar.findViewById(R.id.ll_city).setOnClickListener(this);

		// startLoactionService creates the LocationManager if needed; updateGPSCount assigns it
		// again and attaches the satellite listener. Both cast the context to Activity.
		startLoactionService();
		updateGPSCount();

		checkBoxListener();

		initNewToolBar();

		checkBoxInitState();

		imbtn_drivingrecorder = findViewById(R.id.toolsbar_drivingrecorder);
		imbtn_drivingrecorder.setOnClickListener(this);
	}

	/**
	 * 初始化彩蛋的显示
	 */
	private void setEcarIconVisibility(int visible) {
		// The icon shows only when both the requested value and EcarUtil's current value are
		// VISIBLE. Any other request, INVISIBLE included, becomes GONE.
		if (visible == View.VISIBLE && EcarUtil.getEcarIconVisibility(mContext) == View.VISIBLE) {
			btn_egg.setVisibility(View.VISIBLE);
		} else {
			btn_egg.setVisibility(View.GONE);
		}
	}

	/**
	 * 检查3D的当前状态
	 */
	private void check2D3D() {
		// Derives is3d from the live map: 3D means an elevation other than 90 and a zoom level of
		// at least 12. For example, elevation 40 at zoom 13 gives true, while elevation 90 at any
		// zoom gives false. Without a map view, the previous value is kept.
		if (NaviManager.getNaviManager() != null && NaviManager.getNaviManager().getNaviMapView() != null) {
			if (NaviManager.getNaviManager().getNaviMapView().getController().getElevation() != 90
					&& NaviManager.getNaviManager().getNaviMapView().getController().getZoomLevel() >= 12) {
				is3d = true;
			} else {
				is3d = false;
			}
		}
	}

	/**
	 * TMC状态检测
	 */
	private void initTMCState() {
		// Reads the traffic flag from the map controller and sets the ib_tmc icon to match; a map
		// view must already exist.
		bTMCState = NaviManager.getNaviManager().getNaviMapView().getController().isTraffic();
		((ImageButton) map_toolsbar.findViewById(R.id.ib_tmc)).setImageResource(bTMCState ? R.drawable.tool_button_tmc_pressed
				: R.drawable.tool_button_tmc_normal);
	}

	/**
	 * The row that the overridden setVisibility toggles. initNewToolBar assigns it, and
	 * setVisibility calls before that point would fail.
	 */
	private LinearLayout ll_toolbar;

	private void initNewToolBar() {
		ll_toolbar = (LinearLayout) map_toolsbar.findViewById(R.id.ll_toolbar);

		setNewToolbarMapType();

		// 地图方向
		findViewById(R.id.ib_gps).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Event 58 is handled in onNaviViewChangeEvent, which logs the display mode and
				// redraws this compass icon.
				NaviManager.getNaviManager().sendNaviViewEvents(58);

			}
		});

		// 实时路况
		map_toolsbar.findViewById(R.id.ib_tmc).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The new state is pushed to the TMC toggle first. When the state changes,
				// setChecked fires that toggle's listener, which folds the panel, checks the
				// network and saves the preference. It then runs before the direct setTraffic call
				// below.
				bTMCState = !bTMCState;
				// 影响到右上角TMC显示
				((ToggleButton) map_toolsbar.findViewById(R.id.imbtn_tmc).findViewById(R.id.checkbox_tmc)).setChecked(bTMCState);

				NaviManager.getNaviManager().getNaviMapView().getController().setTraffic(bTMCState);
				if (bTMCState) {
					MapNaviAnalysis.onEvent(getContext(), "other_event", "实时路况图层开启_导航");
				} else {
					MapNaviAnalysis.onEvent(getContext(), "other_event", "实时路况图层关闭_导航");
				}
				((ImageButton) map_toolsbar.findViewById(R.id.ib_tmc)).setImageResource(bTMCState ? R.drawable.tool_button_tmc_pressed
						: R.drawable.tool_button_tmc_normal);
			}
		});

		// 探路者
		map_toolsbar.findViewById(R.id.ib_reality).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MapNaviAnalysis.onEvent(getContext(), "other_event", "工具栏实景导航_导航");
				// The panel is folded before switching to the driving recorder, which forces
				// landscape and shrinks the map view.
				foldTools();
				MapNaviAnalysis.onEvent(NaviApplication.getInstance(),"drivingrecorder_event","行车记录仪导航入口");
				goDrivingRecorder();
			}
		});

		// With no controller yet, sound is treated as enabled.
		if (NaviManager.getNaviManager().getNaviController() != null) {
			isMute = !NaviManager.getNaviManager().getNaviController().isEnableSound();
		} else {
			isMute = false;
		}

		if (!isMute) {
			map_toolsbar.findViewById(R.id.ib_mute).setBackgroundResource(R.drawable.tool_button_mute_open);
		} else {
			map_toolsbar.findViewById(R.id.ib_mute).setBackgroundResource(R.drawable.tool_button_mute);
		}

		// 静音
		map_toolsbar.findViewById(R.id.ib_mute).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dealMute();
			}
		});
	}

	/**
	 * Toggles sound on the navigation controller and swaps the ib_mute background to match:
	 * mute_open means sound is on, and mute means sound is off.
	 */
	private void dealMute() {
		if (isMute) {
			NaviManager.getNaviManager().getNaviController().enableSound(true);
			map_toolsbar.findViewById(R.id.ib_mute).setBackgroundResource(R.drawable.tool_button_mute_open);
			MapNaviAnalysis.onEvent(getContext(), "other_event", "工具栏关闭静音");
			isMute = false;
		} else {
			NaviManager.getNaviManager().getNaviController().enableSound(false);

			map_toolsbar.findViewById(R.id.ib_mute).setBackgroundResource(R.drawable.tool_button_mute);
			MapNaviAnalysis.onEvent(getContext(), "other_event", "工具栏开启静音");
			isMute = true;
		}

	}

	/**
	 * checkbox的初始化
	 */
	private void checkBoxInitState() {
		// Restores both layer switches from preferences. When the saved traffic value is true,
		// traffic is switched on directly first; on a fresh install both switches default to true.
		// setChecked fires the checkBoxListener listeners whenever it changes a state, and those
		// apply the layer and save it again.
		CheckBox checkbox_mypoi = (CheckBox) map_toolsbar.findViewById(R.id.checkbox_mypoi);
		ToggleButton checkbox_tmc = (ToggleButton) map_toolsbar.findViewById(R.id.checkbox_tmc);

		// Without a map view nothing is restored, and the toggles keep their layout state.
		if (NaviManager.getNaviManager() == null || NaviManager.getNaviManager().getNaviMapView() == null) {
			return;
		}
		if (getCheckBoxState(CHECKBOX.checkbox_tmc)) {
			NaviManager.getNaviManager().getNaviMapView().getController().setTraffic(true);
		}
		checkbox_tmc.setChecked(getCheckBoxState(CHECKBOX.checkbox_tmc));
		checkbox_mypoi.setChecked(getCheckBoxState(CHECKBOX.checkbox_mypoi));
	}

	/**
	 * Writes one boolean under the enum constant's name and commits it synchronously.
	 */
	private void saveCheckBoxState(CHECKBOX checkBox, boolean isCheck) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = sp.edit();
		switch (checkBox) {
		case checkbox_mypoi:
			editor.putBoolean("checkbox_mypoi", isCheck);
			break;
		case checkbox_oil:
			editor.putBoolean("checkbox_oil", isCheck);
			break;
		case checkbox_tmc:
			editor.putBoolean("checkbox_tmc", isCheck);
			break;
		case checkbox_hotel:
			editor.putBoolean("checkbox_hotel", isCheck);
			break;
		}
		editor.commit();
	}

	/**
	 * Unset keys fall back to per-layer defaults, so a fresh install reads my-POIs and traffic as
	 * on and the other two as off.
	 */
	private boolean getCheckBoxState(CHECKBOX checkBox) {
		boolean state = false;
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		switch (checkBox) {
		case checkbox_mypoi:
			state = sp.getBoolean("checkbox_mypoi", true);
			break;
		case checkbox_oil:
			state = sp.getBoolean("checkbox_oil", false);
			break;
		case checkbox_tmc:
			state = sp.getBoolean("checkbox_tmc", true);
			break;
		case checkbox_hotel:
			state = sp.getBoolean("checkbox_hotel", false);
			break;
		}

		return state;
	}

	/**
	 * Installs the layer listeners. Each one persists its new state so that getCheckBoxState
	 * restores it on the next construction or on event 50.
	 */
	public void checkBoxListener() {
		((CheckBox) map_toolsbar.findViewById(R.id.checkbox_mypoi)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton ButtonView, boolean flag) {
				((NaviApplication) mContext.getApplicationContext()).setShowMyPoi(flag);
				// The flag is also stored on the application object before the POI markers are
				// added or cleared.
				if (flag) {
					NaviManager.getNaviManager().showMyPoiList();
					saveCheckBoxState(CHECKBOX.checkbox_mypoi, true);
				} else {
					NaviManager.getNaviManager().clearMyPois();
					saveCheckBoxState(CHECKBOX.checkbox_mypoi, false);
				}
			}
		});

		((ToggleButton) imbtn_tmc.findViewById(R.id.checkbox_tmc)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton ButtonView, boolean flag) {
				foldTools();
				if (!flag) {// 如果用户点击此按钮时处于已开启状态，应该更改为关闭状态
					// 影响到右上角TMC显示
					NaviManager.getNaviManager().getNaviMapView().getController().setTraffic(false);
					((ToggleButton) imbtn_tmc.findViewById(R.id.checkbox_tmc)).setChecked(false);
					saveCheckBoxState(CHECKBOX.checkbox_tmc, false);
				} else {
					// Turning traffic on needs a network. Without one, a toast is shown, and the
					// map layer and the saved preference are left unchanged.
					if (!new NaviStateInit(mContext).checkPhoneNet()) {

						Toast.makeText(mContext, "实时路况未开启，需要联网使用。", Toast.LENGTH_SHORT).show();
					} else {
						// setChecked(true) on a toggle that is already checked does not fire the
						// listener again, so this handler does not recurse.
						NaviManager.getNaviManager().getNaviMapView().getController().setTraffic(true);
						MapNaviAnalysis.onEvent(getContext(), "other_event", "实时路况图层");
						((ToggleButton) imbtn_tmc.findViewById(R.id.checkbox_tmc)).setChecked(true);
						saveCheckBoxState(CHECKBOX.checkbox_tmc, true);
					}
				}
			}
		});

	}

	/**
	 * Shows a dialog that leads to the wireless settings screen. Confirming opens settings and
	 * saves traffic as on, so checkBoxInitState turns it on at the next restore; cancelling only
	 * closes the dialog.
	 */
	private void showTMCDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
		dialog.show();
		dialog.setContentView(R.layout.navi_dialog_checkbox);
		dialog.findViewById(R.id.navi_dialog_item1).setVisibility(View.GONE);
		((TextView) dialog.findViewById(R.id.tv_txt1)).setText(R.string.net_alert_open);
		((TextView) dialog.findViewById(R.id.route_dialog_confirm)).setText(R.string.net_setting);

		dialog.findViewById(R.id.route_dialog_confirm).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				mContext.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
				saveCheckBoxState(CHECKBOX.checkbox_tmc, true);
			}
		});

		dialog.findViewById(R.id.route_dialog_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();

			}
		});

	}

	private void checkEgg() {
		String myString = "2013-01-31 00:00:00";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA); // 日期显示格式
		Calendar.getInstance().getTime();
		try {
			sdf.parse(myString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	private boolean ifRealityNavi = false;

	public void setIfRealityNavi(boolean ifRealityNavi) {
		this.ifRealityNavi = ifRealityNavi;
	}

	/**
	 * Acts only when the data is non-null and a route exists. The first such update after isTopPos
	 * was armed switches to navigation layout once, and every update is forwarded to the HUD while
	 * it is visible.
	 */
	@Override
	public void onNaviDataChange(NaviData naviData) {
		if (naviData != null && NaviManager.getNaviManager().getNaviController().isRouteExist()) {
			if (isTopPos) {
				change4NaviView();
				isTopPos = false;
			}
			if (mapHudView.getVisibility() == View.VISIBLE)
				mapHudView.onNaviDataChange(naviData);
		}
	}

	/**
	 * Dispatches each click registered with this listener by view id; most tool actions also call
	 * foldTools.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_navi_overview:
			// The overview unlocks the map from the car before showing the whole route.
			NaviManager.getNaviManager().getNaviController().doLockMap(false);
			NaviManager.getNaviManager().viewRouteonNav();
			break;
		case R.id.btn_navi_menu:

			// The menu button cycles through three states kept in its tag by setNaviMenuState.
			// MENU opens the menu with event 46 true and arms an auto-close, CLOSE hides the menu,
			// and CONTINUE locks the map to the car again.
			switch ((LockCar) btn_navi_menu.getTag()) {
			case MENU:
				setNaviMenuState(LockCar.CLOSE);
				NaviManager.getNaviManager().sendNaviViewEvents(46, true);
				// bMenuStateChange is cleared after setNaviMenuState has set it, marking the menu
				// as untouched. Any later state change sets it again, and the 10000 ms message
				// then does nothing. removeMessages drops an earlier timer so only one is pending.
				bMenuStateChange = false;
				mHandler.removeMessages(0);
				mHandler.sendEmptyMessageDelayed(0, 10000);
				MapNaviAnalysis.onEvent(mContext, "navi_event", "导航状态下显示菜单");
				break;
			case CLOSE:
				setNaviMenuState(LockCar.MENU);
				NaviManager.getNaviManager().sendNaviViewEvents(46, false);
				break;
			case CONTINUE:
				setNaviMenuState(LockCar.MENU);
				NaviManager.getNaviManager().getNaviController().setMapOperationType(0);
				NaviManager.getNaviManager().getNaviController().setCarImage(true);
				NaviManager.getNaviManager().disEnableLoc();

				// 车辆继续跟随
				NaviManager.getNaviManager().getNaviController().doLockMap(true);
				NaviManager.getNaviManager().disEnableLoc();
				break;
			}
			break;
		case R.id.btn_hud:
			// This only reveals the HUD; keyback hides it.
			if (mapHudView.getVisibility() != View.VISIBLE) {
				mapHudView.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.imbtn_expand:
			if (isShow()) {
				foldTools();
			} else {
				MapNaviAnalysis.onEvent(getContext(), "other_event", "工具栏按钮");
				openTool();
			}
			break;
		case R.id.btn_egg:
			// The e-car entry needs a network link; otherwise a toast is shown and the click ends.
			if (!NetInfoUtil.getInstance().isNetLinked()) {
				Toast.makeText(mContext, "网络暂时无法连接，请稍候再试", Toast.LENGTH_SHORT).show();
				return;
			}
			MapNaviAnalysis.onEvent(getContext(), "ecar_event", "点击主页面人工导航");
			EcarUtil.checkUserFromLocal(mContext, NaviManager.getNaviManager().getMapViewEvent());
			break;
		case R.id.ll_city:
		case R.id.city_text:
			MapNaviAnalysis.onEvent(mContext, "other_event", "工具-城市切换");
			foldTools();
			// Opens city selection with request code 888. The result goes to the hosting activity,
			// which is why the context is cast to Activity.
			Intent intent = new Intent(mContext, CityActivity.class);
			((Activity) mContext).startActivityForResult(intent, 888);
			break;
		case R.id.imbtn_3d:
			// Entering 3D first raises the zoom to 13 when it is lower, so check2D3D, which
			// requires zoom 12 or more, also reads the map as 3D. Elevation 40 tilts the map and
			// 90 flattens it. For example, at zoom 10 in 2D the click zooms to 13, sets elevation
			// 40 and sets is3d to true.
			if (!is3d) {
				if (NaviManager.getNaviManager().getNaviMapView().getController().getZoomLevel() < 13) {
					NaviManager.getNaviManager().getNaviController().zoomTo(13);
				}
			}
			if (is3d) {
				NaviManager.getNaviManager().getNaviMapView().getController().setElevation(90);
			} else {
				MapNaviAnalysis.onEvent(getContext(), "other_event", "工具栏3D切换");
				NaviManager.getNaviManager().getNaviMapView().getController().setElevation(40);
			}
			is3d = !is3d;
			NaviManager.getNaviManager().enableLoc();
			foldTools();
			break;
		case R.id.imbtn_tmc:
			foldTools();
			// Clicking the container flips its toggle. setChecked fires the toggle's listener,
			// which applies the layer and saves it, so only the analytics event is sent here.
			if (((ToggleButton) map_toolsbar.findViewById(R.id.imbtn_tmc).findViewById(R.id.checkbox_tmc)).isChecked()) {// TMC界面，用户操作TMC关闭
				((ToggleButton) map_toolsbar.findViewById(R.id.imbtn_tmc).findViewById(R.id.checkbox_tmc)).setChecked(false);
				MapNaviAnalysis.onEvent(getContext(), "other_event", "工具栏TMC关闭_地图");
			} else {// TMC界面，用户操作TMC开启
				((ToggleButton) map_toolsbar.findViewById(R.id.imbtn_tmc).findViewById(R.id.checkbox_tmc)).setChecked(true);
				MapNaviAnalysis.onEvent(getContext(), "other_event", "工具栏TMC开启_地图");
			}

			break;
		case R.id.toolsbar_drivingrecorder:
			// 去掉小闪动
			findViewById(R.id.tools_new2).setVisibility(View.GONE);
			
			MapNaviAnalysis.onEvent(NaviApplication.getInstance(),"drivingrecorder_event","行车记录仪地图入口");
			goDrivingRecorder();
			break;
		case R.id.imbtn_gps:

			MapNaviAnalysis.onEvent(getContext(), "other_event", "工具栏星图开启_地图");
			goGPSView();
			break;
		// Home is favourite slot 0. An available POI starts navigation from the current position.
		// Otherwise the setup dialog opens with mOften_address_id still set, so setOftenAddress
		// can later store the chosen place in this slot.
		case R.id.tool_home:
			mOften_address_id = 0;
			POIObject homePoi = oftenAddressVector.get(mOften_address_id);
			if (homePoi.isAvailable()) {
				startNavi(homePoi);
			} else {
				showOftenAddressOperatorDialog();
			}
			foldTools();
			break;
		case R.id.tool_company:
			// Company is slot 1 and follows the same flow as home.
			mOften_address_id = 1;
			POIObject companyPoi = oftenAddressVector.get(mOften_address_id);
			if (companyPoi.isAvailable()) {
				startNavi(companyPoi);
			} else {
				showOftenAddressOperatorDialog();
			}
			foldTools();
			break;
		case R.id.tool_address1:
			// The custom address is slot 2 and follows the same flow as home.
			mOften_address_id = 2;
			POIObject address1Poi = oftenAddressVector.get(mOften_address_id);
			if (address1Poi.isAvailable()) {
				startNavi(address1Poi);
			} else {
				showOftenAddressOperatorDialog();
			}
			foldTools();
			break;
		case R.id.imbtn_screenshot:
			foldTools();
			// Pushes a ViewPara with action type 32768 onto the map view event's history.
			ViewPara vp = new ViewPara();
			vp.setActionType(32768);
			NaviManager.getNaviManager().getMapViewEvent().sendActionAndPushHistory(vp);
			break;
		case R.id.toolbar_mypoi:
			// Follows the same container pattern as traffic: flipping the checkbox fires its
			// listener, which shows or clears the POIs and saves the flag.
			if (((CheckBox)map_toolsbar.findViewById(R.id.checkbox_mypoi)).isChecked()) {
				((CheckBox)map_toolsbar.findViewById(R.id.checkbox_mypoi)).setChecked(false);
				MapNaviAnalysis.onEvent(getContext(), "other_event", "工具栏关闭标记点");
			} else {
				((CheckBox)map_toolsbar.findViewById(R.id.checkbox_mypoi)).setChecked(true);
				MapNaviAnalysis.onEvent(getContext(), "other_event", "工具栏开启标记点");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Persists a flag under ENABLENOROUTEPLAYSTATE; the matching getter reads true when the key is
	 * unset.
	 */
	private void saveEnableNoRoutePlayState(boolean flag) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("ENABLENOROUTEPLAYSTATE", flag);
		editor.commit();
	}

	private boolean getEnableNoRoutePlayState() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		return sp.getBoolean("ENABLENOROUTEPLAYSTATE", true);
	}

	private View imbtn_drivingrecorder;

	/**
	 * 进入行车记录仪
	 */
	private void goDrivingRecorder() {
		((MapViewActivity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// Forces landscape, then shrinks the map view to 1x1 px aligned to the bottom with
		// negative margins. It then pushes action type 4096 to TGAction through mViewEvent. The
		// context must be a MapViewActivity.
		RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) NaviManager.getNaviManager().mNaviMapView
				.getLayoutParams();
		lps.width = 1;
		lps.height = 1;
		lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lps.setMargins(-10, -10, 0, 0);
		ViewPara vp = new ViewPara();
		vp.setActionType(4096);
		mViewEvent.sendActionAndPushHistory(vp, TGAction.class);
	}

	/**
	 * Public entry to the same driving-recorder switch, including the orientation and map-size
	 * changes.
	 */
	public void goDrivingRecorders() {
		goDrivingRecorder();
	}

	/**
	 * 实景导航
	 */
	private void goRealityView() {
	}

	/**
	 * GPS视图
	 */
	private void goGPSView() {
		// Folds the panel, then starts the satellite view activity from this context.
		foldTools();
		Intent intent = new Intent();
		intent.setClass(mContext, AHDGPSActivity.class);
		mContext.startActivity(intent);

	}

	/**
	 * Hides the expandable ll_tools_bar panel and resets the expand button image. Repeated calls
	 * change nothing further, so many handlers call it unconditionally.
	 */
	public void foldTools() {
		findViewById(R.id.ll_tools_bar).setVisibility(View.GONE);
		findViewById(R.id.imbtn_expand).setBackgroundResource(R.drawable.btn_tool_btn_n);
	}

	/**
	 * Rebuilds the panel state each time it opens: clears any pending favourite slot and the
	 * tools_new badge, and recomputes is3d. The 3D switch is shown only with no route and no drawn
	 * lines. It also syncs the traffic toggle, lays out for the orientation, refreshes the city
	 * label and reloads favourites.
	 */
	public void openTool() {
		mOften_address_id = -1;
		findViewById(R.id.tools_new).setVisibility(View.GONE);
		check2D3D();
		findViewById(R.id.ll_tools_bar).setVisibility(View.VISIBLE);

		findViewById(R.id.imbtn_expand).setBackgroundResource(R.drawable.btn_tool_btn_s);
		// 3D按钮
		if (!NaviManager.getNaviManager().getNaviController().isRouteExist() && NaviManager.getNaviManager().getLineSize() <= 0) {
			// In both branches the 3D row is shown. The toggle is checked exactly when the map is
			// currently 2D.
			if (is3d) {
				map_toolsbar.findViewById(R.id.ll_3d).setVisibility(View.VISIBLE);
				imbtn_3d.setChecked(false);
			} else {
				map_toolsbar.findViewById(R.id.ll_3d).setVisibility(View.VISIBLE);
				imbtn_3d.setChecked(true);
			}
		} else {
			map_toolsbar.findViewById(R.id.ll_3d).setVisibility(View.GONE);
		}
		// Syncs the toggle to the map's live traffic state rather than to the saved preference.
		if (NaviManager.getNaviManager().getNaviMapView().getController().isTraffic()) {
			((ToggleButton) map_toolsbar.findViewById(R.id.imbtn_tmc).findViewById(R.id.checkbox_tmc)).setChecked(true);
		} else {
			((ToggleButton) map_toolsbar.findViewById(R.id.imbtn_tmc).findViewById(R.id.checkbox_tmc)).setChecked(false);
		}

		// Portrait uses layout style 2; landscape and any other orientation use style 1.
		Configuration mConfiguration = mContext.getResources().getConfiguration(); // 获取设置的配置信息
		int ori = mConfiguration.orientation; // 获取屏幕方向

		if (ori == Configuration.ORIENTATION_PORTRAIT) {
			switchViewStype(2);
		} else {
			switchViewStype(1);
		}

		city_text.setText(initCityName());

		// Reloads the favourites each time the panel opens, so slot availability reflects the
		// latest saved addresses.
		oftenAddressVector = FavoriteProviderUtil.queryOfenAddresses(mContext, false);
		// Each slot icon switches to its added variant only when the vector has that index and its
		// POI is available. A null or short vector gives the plain icon; for example, with two
		// entries only home and company can be marked as added.
		if ((oftenAddressVector != null && !checkOftenAddressIsNull((oftenAddressVector.size() > 0) ? oftenAddressVector.get(0) : null))) {
			((ImageView) findViewById(R.id.tool_home_ic)).setImageResource(R.drawable.toolbar_home_added);
		} else {
			((ImageView) findViewById(R.id.tool_home_ic)).setImageResource(R.drawable.toolbar_home);
		}

		if ((oftenAddressVector != null && !checkOftenAddressIsNull((oftenAddressVector.size() > 1) ? oftenAddressVector.get(1) : null))) {
			((ImageView) findViewById(R.id.tool_company_ic)).setImageResource(R.drawable.toolbar_company_added);
		} else {
			((ImageView) findViewById(R.id.tool_company_ic)).setImageResource(R.drawable.toolbar_company);
		}

		if ((oftenAddressVector != null && !checkOftenAddressIsNull((oftenAddressVector.size() > 2) ? oftenAddressVector.get(2) : null))) {
			((ImageView) findViewById(R.id.tool_address1_ic)).setImageResource(R.drawable.toolbar_address1_added);

		} else {
			((ImageView) findViewById(R.id.tool_address1_ic)).setImageResource(R.drawable.toolbar_address1);
		}

		// The address1 label takes the stored custom name only when slot 2 is set; otherwise it
		// keeps its previous text.
		if ((oftenAddressVector != null && !checkOftenAddressIsNull((oftenAddressVector.size() > 2) ? oftenAddressVector.get(2) : null))) {
			((TextView) findViewById(R.id.tool_address1_text)).setText(oftenAddressVector.get(2).getCustomName());
		}
	}

	/**
	 * Reports the ll_tools_bar panel, not this view's own visibility.
	 */
	public boolean isShow() {
		return findViewById(R.id.ll_tools_bar).getVisibility() == VISIBLE ? true : false;
	}

	/**
	 * isTopPos stays true until the first route update switches to navigation layout, and
	 * indexShow arms it again. isNavi marks navigation layout and stops event 23 from revealing
	 * the satellite label.
	 */
	private boolean isTopPos = true;
	private boolean isNavi = false;

	/**
	 * Arms the one-time switch to navigation layout again and clears isNavi, but only when the
	 * controller is not simulating.
	 */
	private void indexShow() {
		if (!NaviManager.getNaviManager().getNaviController().isSimulating()) {
			isNavi = false;
			if (map_toolsbar != null) {
				isTopPos = true;

			}
		}
	}

	/**
	 * Single entry point for NaviManager's integer event codes. The payload's type depends on the
	 * code: a NaviViewType for 20, a Boolean for 27, 28 and 46, a count for 23 and an ImageButton
	 * for 32. Many branches touch the navigation buttons bound by setMessgeView.
	 */
	@Override
	public void onNaviViewChangeEvent(int event, Object object) {
		int visibility;
		switch (event) {
		// Outside AR, events 1 and 17 hide the three navigation buttons, show the row through the
		// override and hide the inflated toolbar body.
		case 1:
		case 17:
			if (naviViewType != NaviManager.NaviViewType.ar) {
				btn_hud.setVisibility(View.GONE);
				btn_navi_menu.setVisibility(View.GONE);
				btn_navi_overview.setVisibility(View.GONE);
				if (map_toolsbar != null) {
					setVisibility(View.VISIBLE);
					map_toolsbar.setVisibility(View.GONE);
				}
			}
			break;
		case 4:
			change4NaviView();
			btn_navi_menu.setVisibility(View.VISIBLE);
			btn_navi_overview.setVisibility(View.VISIBLE);
			break;
		// Event 5 does nothing while a route exists with map operation type 0. If a route exists
		// in any other case, it hides the tools frame and the e-car icon. Without a route, it
		// restores the browsing layout: frame, expand button, outer group and e-car icon are
		// shown, and the navigation row and buttons are hidden.
		case 5:
			if (NaviManager.getNaviManager().getNaviMapView().getMapOperationType() == 0
					&& NaviManager.getNaviManager().getNaviController().isRouteExist()) {
				LogTools.d("MapToolsBar - 导航状态 工具栏不显示");
			} else {
				if (NaviManager.getNaviManager().getNaviController().isRouteExist()) {
					findViewById(R.id.fl_toolsbar).setVisibility(View.GONE);
					setEcarIconVisibility(View.GONE);
				} else {
					findViewById(R.id.fl_toolsbar).setVisibility(View.VISIBLE);
					findViewById(R.id.imbtn_expand).setVisibility(View.VISIBLE);
					setEcarIconVisibility(View.VISIBLE);
					setVisibility(View.GONE);
					if (findViewById(R.id.ll_out) != null) {
						findViewById(R.id.ll_out).setVisibility(View.VISIBLE);
						setEcarIconVisibility(View.VISIBLE);
					}
					map_toolsbar.setVisibility(View.VISIBLE);
					indexShow();
					if (!NaviManager.getNaviManager().getNaviController().isRouteExist()) {

						checkEgg();
						btn_navi_menu.setVisibility(View.GONE);
						btn_hud.setVisibility(View.GONE);
						btn_navi_overview.setVisibility(View.GONE);
					}
				}
			}
			break;
		// Event 6 resets the layout according to the route. Without a route, the browsing controls
		// are shown and the navigation row is hidden. With a route, the row and the menu and
		// overview buttons are shown, and the tools frame and e-car icon are hidden.
		case 6:
			btn_hud.setVisibility(View.GONE);
			setVisibility(View.VISIBLE);
			findViewById(R.id.fl_toolsbar).setVisibility(View.VISIBLE);
			setEcarIconVisibility(View.VISIBLE);
			indexShow();
			checkEgg();
			if (!NaviManager.getNaviManager().getNaviController().isRouteExist()) {
				// super is needed because the override only reaches ll_toolbar; this makes the
				// whole bar visible.
				super.setVisibility(View.VISIBLE);
				findViewById(R.id.ll_out).setVisibility(View.VISIBLE);
				btn_navi_menu.setVisibility(View.GONE);
				btn_navi_overview.setVisibility(View.GONE);
				ll_toolbar.setVisibility(View.GONE);
				findViewById(R.id.fl_toolsbar).setVisibility(View.VISIBLE);
				setEcarIconVisibility(View.VISIBLE);
			} else {
				btn_navi_menu.setVisibility(View.VISIBLE);
				btn_navi_overview.setVisibility(View.VISIBLE);
				ll_toolbar.setVisibility(View.VISIBLE);
				setNewToolbarMapType();
				findViewById(R.id.fl_toolsbar).setVisibility(View.GONE);
				setEcarIconVisibility(View.GONE);
			}
			break;
		// Event 7 enters navigation: setting isNavi stops event 23 from revealing the satellite
		// label, and only the row is hidden.
		case 7:
			isNavi = true;
			btn_hud.setVisibility(View.GONE);
			btn_navi_menu.setVisibility(View.VISIBLE);
			btn_navi_overview.setVisibility(View.VISIBLE);
			setVisibility(View.GONE);
			break;
		case 15:
			findViewById(R.id.fl_toolsbar).setVisibility(View.GONE);
			setEcarIconVisibility(View.GONE);
			break;
		// Event 19 redoes the layout for the current orientation. It recomputes the size, rebuilds
		// a visible HUD for the new orientation, folds the panel and applies the margins again.
		case 19:
			getToolHeight();// 获取工具栏高度
			if (mapHudView != null && mapHudView.getVisibility() == View.VISIBLE) {
				mapHudView.init();
				mapHudView.switchOrientation();
			}
			foldTools();
			Configuration mConfiguration = mContext.getResources().getConfiguration(); // 获取设置的配置信息
			int ori = mConfiguration.orientation; // 获取屏幕方向

			if (ori == Configuration.ORIENTATION_PORTRAIT) {
				switchViewStype(2);
			} else {
				switchViewStype(1);
			}
			break;
		// Event 20 records the view type and first makes the bar visible. In maps mode, the row
		// shows only while the map is not locked to the car. AR hides the whole bar through super,
		// and any other type hides just the row.
		case 20:
			naviViewType = (NaviManager.NaviViewType) object;

			super.setVisibility(View.VISIBLE);
			if (naviViewType == NaviManager.NaviViewType.maps) {
				if (NaviManager.getNaviManager().getNaviController().isLockMap()) {
					setVisibility(View.GONE);
				} else {
					setVisibility(View.VISIBLE);
				}
			} else if (naviViewType == NaviManager.NaviViewType.ar) {
				super.setVisibility(View.GONE);
			} else {
				setVisibility(View.GONE);
			}
			break;
		case 22:
			if (mNaviController == null) {
				mNaviController = NaviManager.getNaviManager().getNaviController();
			}
			break;
		// The payload is parsed and clamped to at most 12: 15 shows 12 and 7 shows 7. A payload
		// that is not an integer string gives 0.
		case 23:
			// 卫星数量，最多显示12
			try {
				gpsCount = Integer.parseInt(object.toString()) >= 12 ? 12 : Integer.parseInt(object.toString());
			} catch (NumberFormatException e) {
				gpsCount = 0;
			}
			// A positive count is shown only while the GPS provider is enabled (gpsLock false);
			// zero or a disabled provider hides the label. The label is made visible only outside
			// navigation, but its text updates in both cases.
			if (gpsCount > 0 && !gpsLock) {
				if (!isNavi && tv_map_gps_statenum.getVisibility() != View.VISIBLE) {
					tv_map_gps_statenum.setVisibility(View.VISIBLE);
				}
				tv_map_gps_statenum.setText("" + gpsCount);
			} else if (tv_map_gps_statenum.getVisibility() != View.GONE) {
				tv_map_gps_statenum.setVisibility(View.GONE);
			}
			break;
		// Event 27 with true in landscape hides all three buttons. Any other case shows menu and
		// overview and leaves the HUD button as it is.
		case 27:
			if ((Boolean) object && isLandscape()) {
				btn_navi_menu.setVisibility(View.GONE);
				btn_hud.setVisibility(View.GONE);
				btn_navi_overview.setVisibility(View.GONE);
			} else {
				btn_navi_menu.setVisibility(View.VISIBLE);
				btn_navi_overview.setVisibility(View.VISIBLE);
			}
			break;
		// Outside AR, event 28 with true hides the row, sets MENU and hides the HUD button; false
		// shows the row, offers CONTINUE and shows the HUD button. Menu and overview copy
		// getVisibility, which is this bar's own state, not the row just changed.
		case 28:
			if (naviViewType != NaviManager.NaviViewType.ar) {
				Boolean bShow = (Boolean) object;
				setVisibility(bShow ? View.GONE : View.VISIBLE);
				btn_navi_menu.setVisibility(getVisibility());
				btn_navi_overview.setVisibility(getVisibility());
				if (!bShow) {
					setNaviMenuState(LockCar.CONTINUE);
					btn_hud.setVisibility(View.VISIBLE);
				} else {
					setNaviMenuState(LockCar.MENU);
					btn_hud.setVisibility(View.GONE);
				}
			}

			break;
		case 32:
			if (imbtn_mycar == null && object instanceof ImageButton) {
				imbtn_mycar = (ImageButton) object;
			}
			break;
		case 36:
			foldTools();
			break;
		case 40:
			foldTools();
			break;
		// Event 46 opens (true) or closes (false) the navigation menu, and the button state is
		// chosen first. Opening from a hidden bar offers CONTINUE during a route and CLOSE
		// otherwise. Closing offers CONTINUE when a route's map is unlocked, and MENU otherwise.
		// The row and HUD button then follow the flag, and the full bar is forced visible only
		// when opening outside simulation.
		case 46:
			if (naviViewType == NaviManager.NaviViewType.ar) {
				findViewById(R.id.ll_toolbar).setVisibility(View.GONE);
			} else {
				Boolean bShow = (Boolean) object;
				if (bShow) {// 显示菜单

					if (getVisibility() != View.VISIBLE) {
						if (NaviManager.getNaviManager().getNaviController().isRouteExist()) {// 是否为导航状态
							setNaviMenuState(LockCar.CONTINUE);
						} else {
							setNaviMenuState(LockCar.CLOSE);
						}
					}
				} else {// 隐藏菜单
					if (NaviManager.getNaviManager().getNaviController().isRouteExist()) {// 是否为导航状态
						if (!NaviManager.getNaviManager().getNaviController().isLockMap()) {
							setNaviMenuState(LockCar.CONTINUE);
						} else {
							setNaviMenuState(LockCar.MENU);
						}
					} else {
						setNaviMenuState(LockCar.MENU);
					}
				}

				visibility = (Boolean) object ? View.VISIBLE : View.GONE;
				setVisibility(visibility);
				btn_hud.setVisibility(visibility);

				if ((Boolean) object == true && !NaviManager.getNaviManager().getNaviController().isSimulating()) {
					map_toolsbar.setVisibility(View.VISIBLE);
					super.setVisibility(View.VISIBLE);
					findViewById(R.id.ll_toolbar).setVisibility(View.VISIBLE);
					setNewToolbarMapType();
					setEcarIconVisibility(View.GONE);
				} else {
					findViewById(R.id.ll_toolbar).setVisibility(View.GONE);
				}
			}
			break;
		// Event 47 shows the close state and arms the same 10000 ms auto-close as the menu click.
		// It clears bMenuStateChange after setNaviMenuState has set it.
		case 47:
			setNaviMenuState(LockCar.CLOSE);
			bMenuStateChange = false;
			mHandler.removeMessages(0);
			mHandler.sendEmptyMessageDelayed(0, 10000);
			break;
		// Event 50 restores the layer switches from preferences again.
		case 50:
			checkBoxInitState();
			break;
		// Event 51 shows the toolbar body unless a route exists with map operation type 0.
		case 51:
			if (NaviManager.getNaviManager().getNaviMapView().getMapOperationType() == 0
					&& NaviManager.getNaviManager().getNaviController().isRouteExist()) {
				break;
			}
			map_toolsbar.setVisibility(View.VISIBLE);
			break;
		case 54:
			if (!NaviManager.getNaviManager().getNaviController().isRouteExist()) {
				setEcarIconVisibility(View.VISIBLE);
			}
			break;
		case 55:
			setEcarIconVisibility(View.GONE);
			break;
		// Follows the same one-time badge pattern as tools_new2 in initView, but keyed by
		// toolTipKey.
		case 56: {
			// 工具栏新功能提示，只显示一次
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
			if (sp.getBoolean(toolTipKey, true)) {
				findViewById(R.id.tools_new).setVisibility(View.VISIBLE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean(toolTipKey, false);
				editor.commit();
			}
			break;
		}
		// Event 58 logs the current display mode, handling values 1, 2 and 4, and redraws the
		// compass icon to match.
		case 58:
			int maptype = ((NaviApplication) mContext.getApplicationContext()).getDisplayMode(mContext);
			switch (maptype) {
			case 1:// 正北
				MapNaviAnalysis.onEvent(mContext, "navi_event", "导航-工具-2D正北");
				break;
			case 2:// 车头向上
				MapNaviAnalysis.onEvent(mContext, "navi_event", "导航-工具-2D车头向上");
				break;
			case 4:// 3D
				MapNaviAnalysis.onEvent(mContext, "navi_event", "导航-工具-3D车头向上");
				break;
			default:
				break;
			}
			setNewToolbarMapType();
			break;
		default:
			break;
		}
	}

	private boolean isLandscape() {
		Configuration config = mContext.getResources().getConfiguration();
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return true;
		}
		return false;
	}

	/**
	 * Repositions navi_toolbar and ll_toolbar within their RelativeLayout parents. Style 1 aligns
	 * the toolbar right and indents it from the right by h, the smaller measured side of the
	 * bottom button group. Style 2 removes the right alignment and puts that gap at the bottom.
	 * For example, a 60x180 px group gives h = 60. Any other style leaves the params untouched.
	 */
	public void switchViewStype(int style) {
		if (bar_group != null && bar_group == getParent()) {
			rl2 = (RelativeLayout.LayoutParams) bar_group.findViewById(R.id.navi_toolbar).getLayoutParams();
			rl3 = (RelativeLayout.LayoutParams) bar_group.findViewById(R.id.ll_toolbar).getLayoutParams();
		} else {
			bar_group = (ViewGroup) getParent();
			rl2 = (RelativeLayout.LayoutParams) bar_group.findViewById(R.id.navi_toolbar).getLayoutParams();
			rl3 = (RelativeLayout.LayoutParams) bar_group.findViewById(R.id.ll_toolbar).getLayoutParams();
		}
		switch (style) {
		case 1:
			rl2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			View btnGroup = bar_group.findViewById(R.id.bottombar_btn_group);
			// measure(0, 0) uses UNSPECIFIED specs, so the group reports its wrap-content size
			// even before layout.
			btnGroup.measure(0, 0);
			int h = btnGroup.getMeasuredWidth() > btnGroup.getMeasuredHeight() ? btnGroup.getMeasuredHeight() : btnGroup
					.getMeasuredWidth();

			// dipTopx converts the dp margins to pixels for the current screen density.
			rl2.setMargins(0, Utility.dipTopx(mContext, 10), h, 0);
			rl3.rightMargin = Utility.dipTopx(mContext, 16);
			rl3.topMargin = Utility.dipTopx(mContext, 43);

			break;
		case 2:
			btnGroup = bar_group.findViewById(R.id.bottombar_btn_group);
			btnGroup.measure(0, 0);
			h = btnGroup.getMeasuredWidth() > btnGroup.getMeasuredHeight() ? btnGroup.getMeasuredHeight() : btnGroup
					.getMeasuredWidth();

			rl2.setMargins(0, Utility.dipTopx(mContext, 10), 0, h);

			rl2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			rl3.rightMargin = Utility.dipTopx(mContext, 5);
			rl3.topMargin = Utility.dipTopx(mContext, 80);
			break;
		default:
			break;
		}
	}

	/**
	 * The screen width in landscape or the screen height in portrait; any other orientation keeps
	 * the previous value.
	 */
	private int toolbar_height;

	private void getToolHeight() {
		Configuration config = mContext.getResources().getConfiguration();
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
			toolbar_height = ((NaviApplication) mContext.getApplicationContext()).getScreenWidth();
		} else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
			toolbar_height = ((NaviApplication) mContext.getApplicationContext()).getScreenHeight();
		}
	}

	/**
	 * Switches to navigation layout: sets isNavi, hides the outer browsing group and the e-car
	 * icon when that group exists, and syncs the traffic icon from the map.
	 */
	private void change4NaviView() {
		isNavi = true;
		if (findViewById(R.id.ll_out) != null) {
			findViewById(R.id.ll_out).setVisibility(View.GONE);
			setEcarIconVisibility(View.GONE);
		}

		// TMC控制

		initTMCState();

	}

	/**
	 * Detaches both location listeners when a manager was created, then tears down the shared HUD,
	 * which setHudView must have attached.
	 */
	public void destory() {
		if (manager != null) {
			manager.removeUpdates(locationListener);
			manager.removeGpsStatusListener(mStatusListener);
		}
		mapHudView.destory();
	}

	public void clickCallBack() {
		foldTools();
	}

	/**
	 * Returns true when the back key closed a visible HUD, so the caller can skip its own
	 * handling; otherwise it returns false and changes nothing.
	 */
	public boolean keyback() {
		boolean isKeyBackDeal = false;
		if (mapHudView.getVisibility() == VISIBLE) {
			mapHudView.setVisibility(GONE);
			mapHudView.destory();
			isKeyBackDeal = true;
		}
		return isKeyBackDeal;
	}

	/**
	 * Binds the three navigation buttons from the external message view, routes their clicks to
	 * onClick and starts the menu in the MENU state.
	 */
	public void setMessgeView(LinearLayout view) {
		this.messageView = view;
		this.btn_hud = (Button) messageView.findViewById(R.id.btn_hud);
		this.btn_hud.setOnClickListener(this);

		this.btn_navi_menu = (Button) messageView.findViewById(R.id.btn_navi_menu);
		this.btn_navi_menu.setOnClickListener(this);

		this.btn_navi_overview = (Button) messageView.findViewById(R.id.btn_navi_overview);
		this.btn_navi_overview.setOnClickListener(this);
		setNaviMenuState(LockCar.MENU);

	}

	/**
	 * States of btn_navi_menu, stored in its tag: MENU opens the menu, CLOSE closes it and
	 * CONTINUE locks the map to the car again.
	 */
	enum LockCar {
		MENU, CLOSE, CONTINUE
	}

	/**
	 * Set by every setNaviMenuState call. The delayed auto-close acts only while it is still
	 * false, which means nothing changed the state after the timer was armed.
	 */
	private boolean bMenuStateChange = false;

	/**
	 * Uses the Looper of the thread that builds the view. Message 0 is the auto-close: if the menu
	 * button is visible and untouched, it returns to MENU and sends event 46 false.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!bMenuStateChange && btn_navi_menu.getVisibility() == VISIBLE) {
				setNaviMenuState(LockCar.MENU);
				NaviManager.getNaviManager().sendNaviViewEvents(46, false);
			}
		}
	};

	/**
	 * True in CLOSE and CONTINUE and false in MENU; read through getMeauBtnVisibilty.
	 */
	private boolean bMeauBtnVisible = false;

	public boolean getMeauBtnVisibilty() {
		return bMeauBtnVisible;
	}

	/**
	 * Every call sets bMenuStateChange, which cancels the effect of any pending auto-close. The
	 * tag it stores is what the menu click switches on.
	 */
	public void setNaviMenuState(LockCar lockCar) {
		bMenuStateChange = true;
		btn_navi_menu.setTag(lockCar);
		switch (lockCar) {
		case MENU:
			bMeauBtnVisible = false;
			btn_navi_menu.setBackgroundResource(R.drawable.navi_menu);
			break;
		case CLOSE:
			bMeauBtnVisible = true;
			btn_navi_menu.setBackgroundResource(R.drawable.navi_close);
			break;
		case CONTINUE:
			bMeauBtnVisible = true;
			btn_navi_menu.setBackgroundResource(R.drawable.navi_continue);
			break;
		}
	}

	/**
	 * Shared by startLoactionService and updateGPSCount, and released in destory.
	 */
	LocationManager manager = null;
	GpsStatus.Listener mStatusListener = null;

	/**
	 * 为GPS状态改变时设置监听器，主要是通过卫星的数量来判断GPS的强弱
	 */
	private void updateGPSCount() {

		// Assigns the manager again even if startLoactionService already created it; the context
		// must be an Activity.
		manager = (LocationManager) ((Activity) mContext).getSystemService(Context.LOCATION_SERVICE);
		mStatusListener = new GpsStatus.Listener() {
			@Override
			public void onGpsStatusChanged(int event) {

				switch (event) {
				// A GPS stop is forwarded through NaviManager as event 59.
				case GpsStatus.GPS_EVENT_STOPPED:
					NaviManager.getNaviManager().sendNaviViewEvents(59);
					break;
				case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
					// Counts every satellite in the current status, used in a fix or not, and
					// sends the total as event 23; this bar clamps that value to 12 for display.
					GpsStatus gpsStatus = manager.getGpsStatus(null);

					Iterable<GpsSatellite> allSatellite = gpsStatus.getSatellites();
					Iterator<GpsSatellite> iterator = allSatellite.iterator();
					int count = 0;
					while (iterator.hasNext()) {
						count++;
						iterator.next();
					}

					NaviManager.getNaviManager().sendNaviViewEvents(23, count);

					break;
				default:
					break;
				}
			}
		};
		// Failures here, such as a SecurityException without location permission, are swallowed,
		// so construction continues without the satellite count.
		try {
			// 获取是否存在GPS定位
			if (manager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
				// 设置GPS状态监听器
				manager.addGpsStatusListener(mStatusListener);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * GPS
	 * */
	private boolean gpsLock = false;
	/**
	 * Only provider on and off matter here. Disabling GPS sets gpsLock and hides the satellite
	 * label; enabling it clears gpsLock so the next event 23 can show the label again. Location
	 * fixes are ignored.
	 */
	LocationListener locationListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {

		}

		@Override
		public void onProviderDisabled(String provider) {
			gpsLock = true;
			if (tv_map_gps_statenum.getVisibility() != View.GONE) {
				tv_map_gps_statenum.setVisibility(View.GONE);
			}
		}

		@Override
		public void onProviderEnabled(String provider) {
			gpsLock = false;
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
	};

	/**
	 * 打开GPS线程
	 */
	public void startLoactionService() {
		// Requests GPS updates every 1000 ms with no distance threshold, but only when the
		// provider exists and is enabled. A device without GPS gets a toast, and any exception is
		// printed and ignored.
		try {
			if (manager == null) {
				manager = (LocationManager) ((Activity) mContext).getSystemService(Context.LOCATION_SERVICE);
			}
			if (manager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
				if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListener);
				}
			} else {
				// 提示设备不存在GPS
				Toast.makeText(mContext, R.string.devices_no_gps, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean isFirst = true;

	/**
	 * Runs its body on the first size change only: it asks the sibling top toolbar in the same
	 * parent to set its normal length, and later resizes do nothing.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (isFirst) {
			isFirst = !isFirst;
			// This local shadows the static bar_group and does not update it.
			ViewGroup bar_group = (ViewGroup) getParent();
			if (bar_group != null && bar_group.findViewById(R.id.navi_toptoolsbar) != null) {
				MapTopToolsBar topToolsBar = (MapTopToolsBar) bar_group.findViewById(R.id.navi_toptoolsbar);
				topToolsBar.setNormalToolsLength();
			}
		}
	}

	private String recordTipKey = "";
	private String FRIEND_FIRST_CLICK ="tools_bar_friend_first_click";

	/**
	 * Reads false until setFriendClicked writes true under FRIEND_FIRST_CLICK.
	 */
	private boolean isFriendFirstClicked(){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		Boolean isFirst = sp.getBoolean(FRIEND_FIRST_CLICK, false);
		return isFirst;
	} 
	
	private void setFriendClicked(){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(FRIEND_FIRST_CLICK, true);
		editor.commit();
	}
	
	/**
	 * Prefers the city of the application's centre POI, falls back to the last saved city and then
	 * to a fixed default. Names longer than three characters are cut to their first two characters
	 * plus "..."; for example, a five-character name shows as two characters followed by the
	 * ellipsis.
	 */
	private String initCityName() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		POIObject centerPoi = ((NaviApplication) mContext.getApplicationContext()).getCenterPoi();

		String cityName = centerPoi == null ? null : centerPoi.getCity();
		if (cityName == null || StringUtil.isNull(cityName)) {
			cityName = sp.getString("lastlocationcity", "北京市");
		}

		if (cityName.length() > 3) {
			cityName = cityName.substring(0, 2).concat("...");
		}
		return cityName;
	}

	/**
	 * With a null para, it takes the label from the centre POI and saves that city as the last
	 * one. Otherwise it reads the CityInfo from the result Intent, recentres the map at zoom 9 on
	 * its location and makes it the new centre POI before setting the label.
	 */
	public void setCityName(ViewPara para) {

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = sp.edit();
		String cityname = "";
		if (para == null) {
			POIObject mPoi = ((NaviApplication) mContext.getApplicationContext()).getCenterPoi();
			if (mPoi != null && !StringUtil.isNull(((NaviApplication) mContext.getApplicationContext()).getCenterPoi().getCity())) {
				cityname = ((NaviApplication) mContext.getApplicationContext()).getCenterPoi().getCity();
				// The city is saved only when both StringUtil checks pass; otherwise the stored
				// last city is left as it was.
				if (!StringUtil.isequals(cityname) && !StringUtil.isNull(cityname)) {
					editor.putString("lastlocationcity", cityname);
					editor.commit();
				}
			} else {
				cityname = sp.getString("lastlocationcity", "北京市");
			}
		} else {
			// Returns without touching the label or the preferences when the para carries no
			// Intent.
			Intent i = (Intent) para.getObj();
			if (i == null) {
				return;
			}

			CityInfo cityInfo = (CityInfo) i.getSerializableExtra("cityResult");

			// 用于首页显示城市信息
			if (!StringUtil.isNull(cityInfo.getLocation()) && !StringUtil.isequals(cityInfo.getName())) {
				try {
					// The location string is split on a comma. Index 1 becomes x and longitude,
					// index 0 becomes y and latitude, each scaled by 100000 to an int. For
					// example, "30.5,120.25" gives Point(12025000, 3050000).
					String[] latlon = cityInfo.getLocation().split(",");
					Point gp = new Point((int) (Double.parseDouble(latlon[1]) * 100000),
							(int) (Double.parseDouble(latlon[0]) * 100000));
					NaviManager.getNaviManager().onMapZoomChanged(9);

					((NaviApplication) mContext.getApplicationContext()).setTrackMode(false);
					NaviManager.getNaviManager().animateTo(gp);

					POIObject poiObject = new POIObject();
					poiObject.setCity(cityInfo.getName());
					poiObject.setLon((int) (Double.parseDouble(latlon[1]) * 100000));
					poiObject.setLat((int) (Double.parseDouble(latlon[0]) * 100000));
					((NaviApplication) mContext.getApplicationContext()).setCenterPoi(poiObject);
					NaviManager.getNaviManager().getCenterPoiGenCodeing();
				} catch (NumberFormatException e) {
					// A malformed number leaves the centre unchanged, and the label then uses the
					// existing centre POI's city.
					e.printStackTrace();
				}
			}

			// The centre POI here is either the one just set or the previous one; its city is
			// trimmed before being saved.
			cityname = ((NaviApplication) mContext.getApplicationContext())
					.getCenterPoi().getCity().trim();
			if (!StringUtil.isequals(cityname) && !StringUtil.isNull(cityname)) {
				editor.putString("lastlocationcity", cityname);
				editor.commit();
			}

		}

		cityname = cityname.trim();

		// Same truncation as initCityName: more than three characters become the first two plus
		// "...".
		if (cityname.length() > 3) {
			cityname = cityname.substring(0, 2).concat("...");
		}
		city_text.setText(cityname);

	}

	/**
	 * Completes a favourite-slot pick. The setter runs only when a POI came back and a slot is
	 * pending, and it receives the 1-based slot (home 1, company 2, address1 3). The slot is then
	 * cleared so one pick fills one slot.
	 */
	public void setOftenAddress(ViewPara para) {

		POIObject poi = (POIObject) para.getObj();

		if (poi != null && mOften_address_id != -1) {
			OftenAddressSetter.dialogStrategy2(mContext, poi, mOften_address_id + 1,
					new OftenAddressSetter.OftenAddressDialogListener() {
						@Override
						public void onComplete(OftenAddressSetter.DialogResult result) {
							// Result code 0 counts as success and shows a confirmation toast;
							// other codes show nothing.
							if (result.getOperationResultCode() == 0)
								Toast.makeText(mContext, R.string.often_address_setup_success_tips, Toast.LENGTH_LONG).show();
						}
					});
			mOften_address_id = -1;
		}

	}

	/**
	 * Pushes a MapAction with type 1073742825 and args 1002 and 3001, carrying the pair of current
	 * position and destination. Tracking is turned off first.
	 */
	public void startNavi(POIObject poi) {
		ViewPara vp = new ViewPara();
		vp.setActionType(1073742825);
		vp.arg1 = 1002;
		vp.arg2 = 3001;
		NaviApplication app = (NaviApplication) mContext.getApplicationContext();
		POIObject[] pois = new POIObject[] { app.getMyPosPoi(), poi };
		vp.setObj(pois);
		((NaviApplication) mContext.getApplicationContext()).setTrackMode(false);
		mViewEvent.sendActionAndPushHistory(vp, MapAction.class);

	}

	/**
	 * Offers search or pick-on-map to fill the pending slot, with rename and delete hidden. The
	 * title reads the slot's custom name, so mOften_address_id must be a valid index into
	 * oftenAddressVector.
	 */
	public void showOftenAddressOperatorDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
		dialog.show();
		// 设置对话框显示的View对象
		dialog.setContentView(R.layout.option_maindata_edit_dialog);
		((TextView) dialog.findViewById(R.id.route_dialog_title)).setText("添加常用地址-" + oftenAddressVector.get(mOften_address_id).getCustomName());

		TextView search = (TextView) dialog.findViewById(R.id.option_dialog_search);
		TextView map = (TextView) dialog.findViewById(R.id.option_dialog_map);
		TextView rename = (TextView) dialog.findViewById(R.id.option_dialog_rename);
		TextView delete = (TextView) dialog.findViewById(R.id.option_dialog_delete);
		TextView cancel = (TextView) dialog.findViewById(R.id.option_dialog_cancel);
		View renameLine = dialog.findViewById(R.id.option_rename_line);

		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				goToSearch();

				dialog.dismiss();
			}
		});

		map.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getPoiFromMap();

				dialog.dismiss();
			}
		});

		rename.setVisibility(View.GONE);
		renameLine.setVisibility(View.GONE);

		delete.setVisibility(View.GONE);

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	/**
	 * Pushes a SearchAction with action type 10001 and arg1 4001 through mViewEvent.
	 */
	public void goToSearch() {
		ViewPara para = new ViewPara();
		para.actionType = 10001;
		para.arg1 = 4001;
		mViewEvent.sendActionAndPushHistory(para, SearchAction.class);
	}

	/**
	 * Pushes a MapAction with type 1007 after turning tracking off, so a point can be chosen on
	 * the map.
	 */
	public void getPoiFromMap() {
		ViewPara vp = new ViewPara();
		vp.setActionType(1007);
		((NaviApplication) mContext.getApplicationContext()).setTrackMode(false);
		mViewEvent.sendActionAndPushHistory(vp, MapAction.class);
	}

	/**
	 * True for a missing slot or for one whose POI is not available; openTool uses it to pick the
	 * plain or added icon.
	 */
	public boolean checkOftenAddressIsNull(POIObject poi) {
		if (poi == null || !poi.isAvailable()) {
			return true;
		}

		return false;
	}

	/**
	 * 设置地图类型前台图标
	 */
	private void setNewToolbarMapType() {
		// Maps display mode 4, 2 and 1 to a compass background; any other mode keeps the current
		// image.
		int maptype = ((NaviApplication) mContext.getApplicationContext()).getDisplayMode(mContext);
		switch (maptype) {
		case 4:// 3D
			findViewById(R.id.ib_gps).setBackgroundResource(R.drawable.compass_maptype_3d);
			break;
		case 2:// 车头向上
			findViewById(R.id.ib_gps).setBackgroundResource(R.drawable.compass_maptype_true);
			break;
		case 1:// 正北
			findViewById(R.id.ib_gps).setBackgroundResource(R.drawable.compass_maptype_normal);
			break;
		default:
			break;
		}
	}

}

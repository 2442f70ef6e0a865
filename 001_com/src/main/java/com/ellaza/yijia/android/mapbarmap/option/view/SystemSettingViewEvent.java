/*
 * Binds the system-settings screen to stored preferences and to the live navigation engine. Once
 * the framework hands over the view, registerListener wires the back button and init reads each
 * setting, pushes it into the view and attaches the click and radio listeners. The setting may
 * come from SharedPreferences, the application object or the map controller. Each listener sets or
 * flips one option, logs an analytics event and writes the change to the preferences, the
 * application object or NaviManager. refreshView handles the city picker's result under request
 * code 123, recentring the map and remembering the chosen city.
 */
package com.ellaza.yijia.android.mapbarmap.option.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.MapViewActivity;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.city.CityActivity;
import com.ellaza.yijia.android.mapbarmap.datastore.action.DataStoreAction;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.option.view.SystemSettingView.CrossingZoom;
import com.ellaza.yijia.android.mapbarmap.option.view.SystemSettingView.DayNightType;
import com.ellaza.yijia.android.mapbarmap.option.view.SystemSettingView.GodPleaseType;
import com.ellaza.yijia.android.mapbarmap.option.view.SystemSettingView.NaviViewType;
import com.ellaza.yijia.android.mapbarmap.option.view.SystemSettingView.RouteInfoOverView;
import com.ellaza.yijia.android.mapbarmap.option.view.SystemSettingView.RouteInfoType;
import com.ellaza.yijia.android.mapbarmap.pojo.CityInfo;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;

public class SystemSettingViewEvent extends ViewEventAbs {
	/**
	 * Assigned in registerListener(View). Every listener and setter call below dereferences it.
	 */
	private SystemSettingView mSsv = null;
	/**
	 * Both are created in init. The listeners and the preference-backed init helpers depend on
	 * them, so init must run before any click is handled.
	 */
	SharedPreferences sp = null;
	SharedPreferences.Editor editor = null;

	public SystemSettingViewEvent(ModType tag, ViewPara viewPara,
			IActivityProxy proxy) {
		super(tag, viewPara, proxy);
	}

	@Override
	public void registerListener(Dialog dialog) {

	}

	@Override
	public void registerListener(View v) {
		// Assumes the framework passes a SystemSettingView, otherwise this cast throws.
		mSsv = (SystemSettingView) v;
		((TextView) mSsv.findViewById(R.id.text_title))
				.setText(R.string.option_system_setting);
		mSsv.findViewById(R.id.route_btn_left).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						keyBack();
					}
				});
		// Must follow the assignment of mSsv, since init reads and configures that view.
		init();
		super.registerListener(v);
	}

	@Override
	public Object storeUIData() {
		return null;
	}

	@Override
	public void ModuleEvent(ActPara actPara) {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void doRefreshView(ViewPara viewPara) {

	}

	@Override
	public boolean keyBack() {
		// Closes the analytics page session under the same name that refreshView reopens with
		// onResume.
		MapNaviAnalysis.onPause(context,
				"com.ellaza.yijia.android.mapbarmap.SystemSettingActivity");
		goBack();
		return super.keyBack();
	}

	private void init() {
		// The default preference file is shared with the rest of the app, so keys such as
		// checkbox_tmc and gold_choice are read elsewhere too.
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		editor = sp.edit();
		mSsv.setDayNightType(initDayNightType());
		mSsv.setRouteInfoType(initRouteInfoType());
		mSsv.setGodPleaseType(initGodPleaseType());
		mSsv.setMapModeType(initNaviViewType());
		mSsv.setCrossingZoom(initCrossingZoom());
		mSsv.setDayNightControlListener(dayNightModeListener);
		mSsv.setRouteInfoClickListener(routeInfoListener);
		mSsv.setGodPleaseClickListener(godPleaseListener);
		mSsv.setMapModeControl(mapModeListener);
		mSsv.setCrossingZoomClickListener(crossingZoomListener);
		mSsv.setRouteInfoOverViewClickListener(routeInfoOverViewListener);
		TextView crossing_text = (TextView) mSsv
				.findViewById(R.id.system_setting_crossing_link_text);
		// Wrapping the existing label in <u> renders it underlined, so it looks like a link.
		crossing_text.setText(Html.fromHtml("<u>" + crossing_text.getText()
				+ "</u>"));
		crossing_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewPara vp = new ViewPara();
				vp.setActionType(1001);
				// Passes a ViewPara with action type 1001 to DataStoreAction and pushes the move
				// onto the history, so going back returns to this screen.
				sendActionAndPushHistory(vp, DataStoreAction.class);
			}
		});
	}

	/**
	 * The current state comes from the map controller's traffic flag, not from the checkbox_tmc
	 * preference. Turning traffic on may first show a confirmation dialog, while turning it off is
	 * immediate.
	 */
	View.OnClickListener routeInfoListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MapNaviAnalysis.onEvent(context, "option_event",
					"实时路况," + initRouteInfoType());
			// initRouteInfoType is queried again here rather than reused from the log line. Both
			// calls read the same controller state.
			switch (initRouteInfoType()) {
			case TYPE_OFF:
				// A stored false means the user earlier ticked "do not ask again", so traffic is
				// enabled without the dialog.
				boolean alert = sp.getBoolean("shard_key_not_alert", true);
				if (!alert) {
					NaviManager.getNaviManager().getNaviMapView().getController()
							.setTraffic(true);
					editor.putBoolean("checkbox_tmc", true);
					editor.commit();
					// Event 24 carries the new traffic flag to the navigation view, keeping it in
					// step with the map controller.
					NaviManager.getNaviManager().sendNaviViewEvents(24, true);

					mSsv.setRouteInfoType(SystemSettingView.RouteInfoType.TYPE_ON);
				} else {
					final AlertDialog dialog = new AlertDialog.Builder(context)
							.create();
					// The custom layout is set after show, so it replaces the default alert
					// content that the dialog builds when first shown.
					dialog.show();
					dialog.setContentView(R.layout.navi_dialog_checkbox);
					final CheckBox cb = (CheckBox) dialog
							.findViewById(R.id.checkbox1);
					TextView tv_message = (TextView) dialog
							.findViewById(R.id.tv_txt1);
					tv_message.setText(R.string.dialog_msg_navi_tmc);
					// Tapping anywhere on the row toggles the checkbox, not only the box itself.
					dialog.findViewById(R.id.navi_dialog_item1)
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (cb.isChecked()) {
										cb.setChecked(false);
									} else {
										cb.setChecked(true);
									}
								}
							});
					dialog.findViewById(R.id.route_dialog_confirm)
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.cancel();
									NaviManager.getNaviManager().getNaviMapView()
											.getController().setTraffic(true);
									editor.putBoolean("checkbox_tmc", true);
									editor.commit();
									NaviManager.getNaviManager().sendNaviViewEvents(
											24, true);
									mSsv.setRouteInfoType(SystemSettingView.RouteInfoType.TYPE_ON);
									// The opt-out is saved only when the user confirms. Cancelling
									// leaves the prompt enabled for the next time.
									if (cb.isChecked()) {
										editor.putBoolean("shard_key_not_alert",
												false).commit();
									}
								}
							});
					dialog.findViewById(R.id.route_dialog_cancel)
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.cancel();
								}
							});
				}
				break;
			case TYPE_ON:
				mSsv.setRouteInfoType(SystemSettingView.RouteInfoType.TYPE_OFF);
				boolean traffic = false;
				NaviManager.getNaviManager().getNaviMapView().getController()
						.setTraffic(traffic);
				NaviManager.getNaviManager()
						.sendNaviViewEvents(24, traffic);
				editor.putBoolean("checkbox_tmc", false);
				editor.commit();
				break;
			}
		}
	};
	/**
	 * Flips the gold_choice preference, which defaults to false. The activity's handler is then
	 * told with message 0 for on and 1 for off.
	 */
	View.OnClickListener godPleaseListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			boolean b = false;
			switch (initGodPleaseType()) {
			case TYPE_OFF:
				b = true;
				mSsv.setGodPleaseType(SystemSettingView.GodPleaseType.TYPE_ON);
				break;
			case TYPE_ON:
				b = false;
				mSsv.setGodPleaseType(SystemSettingView.GodPleaseType.TYPE_OFF);
				break;
			}
			editor.putBoolean("gold_choice", b);
			editor.commit();
			MapNaviAnalysis.onEvent(context, "option_event", "请神摇一摇设置," + b);
			// Any failure here is swallowed, for example a context that is not a MapViewActivity
			// or a null handler. The preference change made above still stands.
			try {
				Handler h = ((MapViewActivity) context).getGodHandler();
				h.sendEmptyMessage(b ? 0 : 1);
			} catch (Exception e) {
			}
		}
	};
	/**
	 * This toggle lives only in the application object, through getInterEnlarge and
	 * setInterEnlarge. Nothing is written through the editor here.
	 */
	View.OnClickListener crossingZoomListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			boolean b = false;
			switch (initCrossingZoom()) {
			case TYPE_OFF:
				b = true;
				mSsv.setCrossingZoom(SystemSettingView.CrossingZoom.TYPE_ON);
				break;
			case TYPE_ON:
				b = false;
				mSsv.setCrossingZoom(SystemSettingView.CrossingZoom.TYPE_OFF);
				break;
			}
			MapNaviAnalysis.onEvent(context, "option_event", "路口放大图," + b);
			((NaviApplication) context.getApplicationContext())
					.setInterEnlarge(b);
		}
	};
	/** 路口概览条 */
	View.OnClickListener routeInfoOverViewListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// realtraffic_block defaults to true, so on a fresh install the first tap turns the
			// bar off. The new value is stored, mirrored into the application object and sent as
			// navigation event 41.
			boolean b = false;
			switch (initRouteInfoOverView()) {
			case TYPE_OFF:
				b = true;
				mSsv.setRouteInfoOverView(SystemSettingView.RouteInfoOverView.TYPE_ON);
				break;
			case TYPE_ON:
				b = false;
				mSsv.setRouteInfoOverView(SystemSettingView.RouteInfoOverView.TYPE_OFF);
				break;
			}
			editor.putBoolean("realtraffic_block", b);
			editor.commit();
			MapNaviAnalysis.onEvent(context, "option_event", "路口概览条设置," + b);
			((NaviApplication) context.getApplicationContext())
					.setOpenTrafficBlock(b);
			NaviManager.getNaviManager().sendNaviViewEvents(41, b);
		}
	};
	/**
	 * Opens CityActivity with request code 123. That is the same code refreshView routes to
	 * setCityName when the result comes back.
	 */
	View.OnClickListener cityNameListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MapNaviAnalysis.onEvent(context, "option_event", "进入城市列表");
			MapNaviAnalysis.onPause(context,
					"com.ellaza.yijia.android.mapbarmap.SystemSettingActivity");
			Intent intent = new Intent(context, CityActivity.class);
			((Activity) context).startActivityForResult(intent, 123);
		}
	};

	/**
	 * Falls back to the stored lastlocationcity, defaulting to 北京市, when there is no centre POI or
	 * its city is null or blank.
	 */
	private String initCityName() {
		if (((NaviApplication) context.getApplicationContext()).getCenterPoi() == null) {
			return sp.getString("lastlocationcity", "北京市");
		}
		String cityname = ((NaviApplication) context.getApplicationContext())
				.getCenterPoi().getCity();
		if (cityname == null || StringUtil.isNull(cityname)) {
			cityname = sp.getString("lastlocationcity", "北京市");
		}
		return cityname;
	}
	/**
	 * Radio ids map to codes 1 for day, 2 for night and 3 for auto, the same codes that
	 * initDayNightType reads back. An unmatched id leaves -1 and an empty label, which are still
	 * passed on.
	 */
	RadioGroup.OnCheckedChangeListener dayNightModeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			int nightMode = -1;
			String mode = "";
			switch (checkedId) {
			case R.id.system_setting_radio_day:
				nightMode = 1;
				mode = "白天模式";
				break;
			case R.id.system_setting_radio_night:
				nightMode = 2;
				mode = "夜晚模式";
				break;
			case R.id.system_setting_radio_auto:
				nightMode = 3;
				mode = "自动模式";
				break;
			}
			// Unlike the other listeners, this logs the mode name itself as the event, with no
			// option_event category.
			MapNaviAnalysis.onEvent(context, mode);
			((NaviApplication) context.getApplicationContext()).setNightMode(
					context, nightMode);
			((NaviApplication) context.getApplicationContext()).setMapNightMode(
					context, nightMode);
		}
	};
	/**
	 * The codes are 1 for north-up, 2 for car-up and 4 for 3D car-up, matching initNaviViewType.
	 * The mode goes to the navigation view as event 29 and is also persisted through the
	 * application object.
	 */
	RadioGroup.OnCheckedChangeListener mapModeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			int mapMode = -1;
			String mode = "";
			switch (checkedId) {
			case R.id.system_setting_radio_north:
				mapMode = 1;
				mode = "二维正北朝上";
				break;
			case R.id.system_setting_radio_car:
				mapMode = 2;
				mode = "二维车头朝上";
				break;
			case R.id.system_setting_radio_3d:
				mapMode = 4;
				mode = "三维车头朝上";
				break;
			}
			MapNaviAnalysis.onEvent(context, "option_event", mode);
			NaviManager.getNaviManager().sendNaviViewEvents(
					29, mapMode);
			((NaviApplication) context.getApplicationContext())
					.setDisplayMode(context, mapMode);
		}
	};

	@Override
	public void refreshView(int type, Object obj) {
		// onResume runs for every refresh type, pairing with the onPause in keyBack and
		// cityNameListener.
		MapNaviAnalysis.onResume(context,
				"com.ellaza.yijia.android.mapbarmap.SystemSettingActivity");
		switch (type) {
		case 123:
			setCityName((ViewPara)obj);
			break;
		default:
			break;
		}
	}

	/**
	 * With no ViewPara, the current centre POI's city is used and saved. With a ViewPara, it
	 * carries the picker's Intent, whose city recentres the map and becomes the new centre POI.
	 */
	private void setCityName(ViewPara obj) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		String cityname;
		if(obj==null){
			POIObject centerPOI = ((NaviApplication) context.getApplicationContext()).getCenterPoi();
			if (centerPOI == null || StringUtil.isNull(centerPOI.getCity())) {
				cityname = sp.getString("lastlocationcity", "北京市");
			} else {
				cityname = ((NaviApplication) context.getApplicationContext()).getCenterPoi().getCity();
				// The city is persisted only when StringUtil.isequals(cityname) returns false.
				if(!StringUtil.isequals(cityname)){
					editor.putString("lastlocationcity", cityname);
					editor.commit();
				}
			}
		}else{
			Intent intent = (Intent) obj.getObj();
			// A missing Intent returns early, so nothing is saved and no navigation happens.
			if (intent == null) {
				return;
			}
			CityInfo cityInfo = (CityInfo) intent.getSerializableExtra("cityResult");
			if(!StringUtil.isNull(cityInfo.getLocation())&&!StringUtil.isequals(cityInfo.getName())){
				try {
					// The location is read as "lat,lon" and each part is scaled by 100000. For
					// example "39.9,116.4" gives lon 11640000 and lat 3990000, so the Point is
					// built as (x = lon, y = lat).
					String[] latlon = cityInfo.getLocation().split(",");
					Point gp = new Point((int) (Double.parseDouble(latlon[1])*100000), (int) (Double.parseDouble(latlon[0])*100000));
					// The map is set to zoom 9 and tracking mode is turned off before animating,
					// so the new centre is kept rather than followed back to the vehicle.
					NaviManager.getNaviManager().onMapZoomChanged(9);
					((NaviApplication)context.getApplicationContext()).setTrackMode(false);
					NaviManager.getNaviManager().animateTo(gp);
					
					POIObject poiObject = new POIObject();
					poiObject.setCity(cityInfo.getName());
					poiObject.setLon((int) (Double.parseDouble(latlon[1])*100000));
					poiObject.setLat((int) (Double.parseDouble(latlon[0])*100000));
					((NaviApplication)context.getApplicationContext()).setCenterPoi(poiObject);
					// After replacing the centre POI, this requests a fresh geocode of the new
					// centre.
					NaviManager.getNaviManager().getCenterPoiGenCodeing();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			// If the location was empty or failed to parse, this is still the previous centre
			// POI's city.
			cityname = ((NaviApplication) context.getApplicationContext()).getCenterPoi().getCity().trim();
			if(!StringUtil.isequals(cityname)){
				editor.putString("lastlocationcity", cityname);
				editor.commit();
			}
			//如果要返回地图
			if(intent.getBooleanExtra("returnmap", false)){
				truncateHistoryWithoutCheck(tag);
				goBack();
			}
		}
		cityname.trim();
	}

	/**
	 * Night-mode codes other than 1, 2 and 3 fall back to day.
	 */
	private DayNightType initDayNightType() {
		DayNightType type = DayNightType.TYPE_DAY;
		int mode = ((NaviApplication) context.getApplicationContext())
				.getNightMode(context);
		switch (mode) {
		case 1:
			type = DayNightType.TYPE_DAY;
			break;
		case 2:
			type = DayNightType.TYPE_NIGHT;
			break;
		case 3:
			type = DayNightType.TYPE_AUTO;
			break;
		default:
			type = DayNightType.TYPE_DAY;
			break;
		}
		return type;
	}

	/**
	 * Reflects the live map controller, so it stays correct even if traffic was toggled somewhere
	 * other than this screen.
	 */
	private RouteInfoType initRouteInfoType() {
		boolean isTraffic = NaviManager.getNaviManager()
				.getNaviMapView().getController().isTraffic();
		return isTraffic ? RouteInfoType.TYPE_ON : RouteInfoType.TYPE_OFF;
	}

	private GodPleaseType initGodPleaseType() {
		return sp.getBoolean("gold_choice", false) ? GodPleaseType.TYPE_ON
				: GodPleaseType.TYPE_OFF;
	}

	/**
	 * Display-mode code 3 is not used. Any unknown code shows as north-up.
	 */
	private NaviViewType initNaviViewType() {
		NaviViewType type = NaviViewType.TYPE_NORTH;
		int mode = ((NaviApplication) context.getApplicationContext())
				.getDisplayMode(context);
		switch (mode) {
		case 1:
			type = NaviViewType.TYPE_NORTH;
			break;
		case 2:
			type = NaviViewType.TYPE_CAR;
			break;
		case 4:
			type = NaviViewType.TYPE_3D;
			break;
		default:
			type = NaviViewType.TYPE_NORTH;
			break;
		}
		return type;
	}

	private CrossingZoom initCrossingZoom() {
		return ((NaviApplication) context.getApplicationContext())
				.getInterEnlarge() ? CrossingZoom.TYPE_ON
				: CrossingZoom.TYPE_OFF;
	}

	/**
	 * Uses the same key and default as routeInfoOverViewListener, so the view and the toggle agree
	 * when nothing has been stored yet.
	 */
	private RouteInfoOverView initRouteInfoOverView() {
		return sp.getBoolean("realtraffic_block", true)? RouteInfoOverView.TYPE_ON : RouteInfoOverView.TYPE_OFF;//默认打开
	}
}

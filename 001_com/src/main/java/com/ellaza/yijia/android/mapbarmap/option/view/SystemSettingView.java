/*
 * Shows navigation settings as a panel of radio buttons and on/off switch images, and lets the
 * caller wire behaviour to them. The view keeps no setting values of its own: each setter maps an
 * enum value onto a widget, and each listener method passes the caller's listener straight to a
 * child widget. Children are looked up by id on every call, so they must already be present, for
 * example after the layout is inflated.
 */
package com.ellaza.yijia.android.mapbarmap.option.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ellaza.yijia.android.mapbarmap.R;

public class SystemSettingView extends LinearLayout {

	public SystemSettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SystemSettingView(Context context) {
		super(context);
	}

	public void init() {
	}
	
	/**
	 * Checks the radio button that matches the value. A null type makes the switch throw a
	 * NullPointerException before any widget is touched.
	 */
	public void setDayNightType(DayNightType type) {
		switch(type){
			case TYPE_DAY:
				((RadioButton) findViewById(R.id.system_setting_radio_day)).setChecked(true);
				break;
			case TYPE_NIGHT:
				((RadioButton) findViewById(R.id.system_setting_radio_night)).setChecked(true);
				break;
			case TYPE_AUTO:
				((RadioButton) findViewById(R.id.system_setting_radio_auto)).setChecked(true);
				break;
		}
	}

	/**
	 * The switch image only shows what the caller passes in. Nothing in this view swaps it on a
	 * click, so the click listener has to call this method again with the new value.
	 */
	public void setRouteInfoType(RouteInfoType type) {
		switch(type){
			case TYPE_OFF:
				((ImageView) findViewById(R.id.system_setting_btn_route_info)).setImageResource(R.drawable.switch_off);
				break;
			case TYPE_ON:
				((ImageView) findViewById(R.id.system_setting_btn_route_info)).setImageResource(R.drawable.switch_on);
				break;
		}
	}
	
	public void setGodPleaseType(GodPleaseType type) {
		switch(type){
			case TYPE_OFF:
				break;
			case TYPE_ON:
				break;
		}
	}
	
	/**
	 * Chooses one of three map orientation buttons; a value not matched leaves the current
	 * selection unchanged.
	 */
	public void setMapModeType(NaviViewType type) {
		switch(type){
			case TYPE_NORTH:
				((RadioButton) findViewById(R.id.system_setting_radio_north)).setChecked(true);
				break;
			case TYPE_CAR:
				((RadioButton) findViewById(R.id.system_setting_radio_car)).setChecked(true);
				break;
			case TYPE_3D:
				((RadioButton) findViewById(R.id.system_setting_radio_3d)).setChecked(true);
				break;
		}
	}

	
	
	
	public void setCrossingZoom(CrossingZoom type) {
		switch(type){
			case TYPE_OFF:
				((ImageView) findViewById(R.id.system_setting_btn_crossing_zoom)).setImageResource(R.drawable.switch_off);
				break;
			case TYPE_ON:
				((ImageView) findViewById(R.id.system_setting_btn_crossing_zoom)).setImageResource(R.drawable.switch_on);
				break;
		}
	}
	
	
	public void setRouteInfoOverView(RouteInfoOverView type) {
		switch(type){
			case TYPE_OFF:
				((ImageView) findViewById(R.id.system_setting_btn_route_info_overview)).setImageResource(R.drawable.switch_off);
				break;
			case TYPE_ON:
				((ImageView) findViewById(R.id.system_setting_btn_route_info_overview)).setImageResource(R.drawable.switch_on);
				break;
		}
	}
		
	/**
	 * Sets the listener on the day/night group; it receives the checked button's id, such as
	 * R.id.system_setting_radio_night.
	 */
	public void setDayNightControlListener(RadioGroup.OnCheckedChangeListener aListener) {
		((RadioGroup) findViewById(R.id.system_setting_control_day_night)).setOnCheckedChangeListener(aListener);
	}
	
	/**
	 * Passing null removes any click handling the caller set earlier.
	 */
	public void setRouteInfoClickListener(OnClickListener listener) {
		findViewById(R.id.system_setting_btn_route_info).setOnClickListener(listener);
	}
	
	public void setGodPleaseClickListener(OnClickListener listener) {
		
	}
	
	public void setMapModeControl(RadioGroup.OnCheckedChangeListener aListener) {
		((RadioGroup) findViewById(R.id.system_setting_control_map_mode)).setOnCheckedChangeListener(aListener);
	}
	
	public void setCrossingZoomClickListener(OnClickListener listener) {
		findViewById(R.id.system_setting_btn_crossing_zoom).setOnClickListener(listener);
	}
	
	public void setRouteInfoOverViewClickListener(OnClickListener listener) {
		findViewById(R.id.system_setting_btn_route_info_overview).setOnClickListener(listener);
		
	}
	
	public enum RouteInfoType {
		TYPE_OFF, TYPE_ON
	}
	
	public enum CrossingZoom{
		TYPE_OFF, TYPE_ON
	}
	public enum RouteInfoOverView{
		TYPE_OFF, TYPE_ON
	}
	
	public enum DayNightType {
		TYPE_DAY, TYPE_NIGHT, TYPE_AUTO
	}
	
	public enum GodPleaseType{
		TYPE_OFF,TYPE_ON
	}
	
	public enum NaviViewType{
		TYPE_NORTH,TYPE_CAR,TYPE_3D
	}
}

/*
 * Shows a prompt about updating data and decides from a stored preference and
 * DataManager.isUpdateData() whether it starts visible. Each constructor inflates the layout,
 * wires the two buttons, then reads the saved state. The yes button hides the view and sends an
 * action of type 1001 to DataStoreAction through the MapViewEvent passed to setMapViewEvent, so
 * that setter must be called before the button can be clicked.
 */
package com.ellaza.yijia.android.mapbarmap.map.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.datastore.action.DataStoreAction;
import com.ellaza.yijia.android.mapbarmap.datastore.module.DataManager;

/**
 * 该类是个帮助显示信息布局
 * 
 */
public class MapDataStateView extends LinearLayout {
	private MapViewEvent mMapViewEvent;//界面刷新事件
	private CheckBox mNextDisplay;//不再显示选中
	private View mParentLayout;
	/**
	 * Preference key whose true value means the prompt is never shown; initState reads it with a
	 * default of false.
	 */
	private static final String mDisplayView="mapdatastateview_state";

	public MapDataStateView(Context context) {
		super(context);
		// initView must run before initListener, because the listeners are found on mParentLayout,
		// which initView inflates.
		initView();
		initListener();
		initState();
	}

	public MapDataStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
		initListener();
		initState();
	}
	/**
	 * 按照用户的要求是否需要显示
	 */
	private void checkSaveState(){
		if(mNextDisplay.isChecked()){//以后不再显示
			SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(getContext());
			preferences.edit().putBoolean(mDisplayView, true).commit();
		}else{
			SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(getContext());
			preferences.edit().putBoolean(mDisplayView, false).commit();
		}
	}
	/**
	 * 初始化从存起来的显示状态
	 */
	private void initState() {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(getContext());
		// A fresh install has no stored value, so it defaults to false and the view shows only
		// when DataManager reports an update.
		final boolean isNeverShow=preferences.getBoolean(MapDataStateView.mDisplayView, false);
		if(isNeverShow){
			this.setVisibility(GONE);
		}else{
			if(DataManager.isUpdateData()){
				this.setVisibility(VISIBLE);
			}else{
				this.setVisibility(GONE);
			}
		}
		
	}
	/**
	 * 初始化VIEW
	 */
	private void initView() {
		mParentLayout = LayoutInflater.from(getContext()).inflate(
				R.layout.map_data_state, null);
		// The inflated layout fills this container in both directions.
		this.addView(mParentLayout, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
	public void setMapViewEvent(MapViewEvent mapViewEvent) {
		mMapViewEvent = mapViewEvent;
	}
	private void initListener() {
		mParentLayout.findViewById(R.id.btn_update_data_yes)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						MapDataStateView.this.setVisibility(GONE);
						ViewPara vp = new ViewPara();
						vp.actionType = 1001;
						// Relies on setMapViewEvent having been called; the view is hidden first,
						// so the prompt is gone whatever the action does.
						mMapViewEvent.sendActionAndPushHistory(vp, DataStoreAction.class);
					}
				});
		mParentLayout.findViewById(R.id.btn_update_data_no)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Declining only hides the view and stores nothing, so the prompt can show
						// again on the next construction.
						MapDataStateView.this.setVisibility(GONE);
					}
				});
	}
}

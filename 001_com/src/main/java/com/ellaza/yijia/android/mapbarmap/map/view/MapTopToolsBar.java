/*
 * Shows the top search button over the map, hides or shows the bar in response to NaviManager view
 * events, and adjusts the button's right margin for screen orientation. Clicking the button sends
 * action 10001 to SearchAction through the ViewEventAbs given to setViewEvent, then logs an
 * analytics event that depends on whether a route exists and GPS has a fix. The margin logic
 * measures sibling views found through the parent, so it works only after the bar is attached to a
 * parent that contains fl_toolsbar and bottombar_btn_group.
 */
package com.ellaza.yijia.android.mapbarmap.map.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ellaza.android.naviengine.NaviData;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.search.action.SearchAction;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.yijia.android.mapbarmap.util.Utility;

public class MapTopToolsBar extends LinearLayout implements View.OnClickListener,
		NaviViewEvents,NaviManager.NaviDataChange {
	private View topToolsSearch;
	private Context mContext;
	private ViewEventAbs mViewEvent;
	private View map_topToolsbar;
	
	public MapTopToolsBar(Context context) {
		super(context);
		initView(context);
	}

	public MapTopToolsBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		this.mContext = context;
		map_topToolsbar = LayoutInflater.from(mContext).inflate(
				R.layout.map_top_toolsbar, null);
		topToolsSearch = map_topToolsbar.findViewById(R.id.imbtn_topsearch);
		topToolsSearch.setOnClickListener(this);
		// Registers for view events only; the data-change callback below is empty and is not
		// registered here.
		NaviManager.getNaviManager().addNaviViewControllers(this);
		this.addView(map_topToolsbar);
	}
	
	public void setViewEvent(ViewEventAbs mViewEvent) {
		this.mViewEvent = mViewEvent;
	}
	
	/**
	 * 开始搜索
	 */
	private void startSearch() {
		ViewPara para = new ViewPara();
		NaviApplication nApp = ((NaviApplication) mContext
				.getApplicationContext());
		nApp.getCenterPoi();
		para.actionType = 10001;
		// mViewEvent must have been set with setViewEvent before a click.
		mViewEvent.sendActionAndPushHistory(para, SearchAction.class);
		// During a route, map statistics for the navigation activity are paused, and the search is
		// logged only once GPS has a fix; without a route the top-bar search is always logged.
		if (NaviManager.getNaviManager().getNaviController().isRouteExist()) {
			MapNaviAnalysis
					.onPause(
							mContext,
							"com.ellaza.yijia.android.mapbarmap.MapNaviFirstActivity");// 导航搜索中暂停地图统计
			if (NaviManager.getNaviManager().isGpsLocationed()) {
				MapNaviAnalysis.onEvent(mContext, "search_event", "导航时点击搜索");
			}
		} else {
			MapNaviAnalysis.onEvent(mContext, "search_event", "点击顶部搜索");
		}
	}
	
	/**
	 * Portrait selects style 2; any other orientation selects style 1.
	 */
	public void setNormalToolsLength(){
		Configuration configuration = mContext.getResources().getConfiguration();
		if(configuration.orientation == Configuration.ORIENTATION_PORTRAIT){
			switchViewStype(2);
		}else{
			switchViewStype(1);
		}
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imbtn_topsearch:
			startSearch();
			break;
		}
	}

	@Override
	public void onNaviViewChangeEvent(int eventType, Object obj) {
		Configuration configuration = null;
		switch (eventType) {
		case 1:
			setVisibility(GONE);
			break;
		case 4:
		case 14:
		case 15:
			setVisibility(GONE);
			break;
		case 5:
			// Events 5 and 6 both leave the bar visible only when no route exists.
			if (NaviManager.getNaviManager().getNaviController().isRouteExist()) {
				setVisibility(GONE);
			}else{
				setVisibility(VISIBLE);
			}
			break;
		case 6:
			if (!NaviManager.getNaviManager().getNaviController().isRouteExist()) {
				setVisibility(VISIBLE);
			}else{
				setVisibility(GONE);
			}
			break;
		case 7:
			setVisibility(GONE);
			break;
		// Event 19 recomputes the margin for the current orientation, the same way
		// setNormalToolsLength does.
		case 19:
			configuration = mContext.getResources().getConfiguration();
			if(configuration.orientation == Configuration.ORIENTATION_PORTRAIT){
				switchViewStype(2);
			}else{
				switchViewStype(1);
			}
			break;
		default:
			break;
		}
	}
	
	private void setRelativeToolsLength(int relativeRightLength){
		RelativeLayout.LayoutParams viewParams = (RelativeLayout.LayoutParams)topToolsSearch.getLayoutParams();
		viewParams.rightMargin = relativeRightLength;
		// The params are set back on the view so the new right margin takes effect.
		topToolsSearch.setLayoutParams(viewParams);
	}
	
	/**
	 * Style 1 sets the margin to the tools bar width plus the bottom bar's shorter side plus
	 * dipTopx(10); style 2 leaves out the bottom bar. For example, with a width of 120, a bottom
	 * bar of 80x300 and dipTopx giving 20, style 1 yields 220 and style 2 yields 140. Any other
	 * value leaves the margin unchanged.
	 */
	private void switchViewStype(int orType){
		ViewGroup bar_group = (ViewGroup) getParent();
		View toolsBar = bar_group.findViewById(R.id.fl_toolsbar);
		toolsBar.measure(0, 0);
		int width = toolsBar.getMeasuredWidth();
		
		View bottomBar = bar_group.findViewById(R.id.bottombar_btn_group);
		bottomBar.measure(0, 0);
		// Taking the smaller dimension gives the bottom bar's thickness whether it lies
		// horizontally or vertically.
		int height = Math.min(bottomBar.getMeasuredWidth(), bottomBar.getMeasuredHeight());
		switch (orType) {
		case 1:
			setRelativeToolsLength(width+height+Utility.dipTopx(mContext, 10));
			break;
		case 2:
			setRelativeToolsLength(Utility.dipTopx(mContext, 10)+width);
			break;
		}
	}

	@Override
	public void onNaviDataChange(NaviData naviData) {
		
	}
}

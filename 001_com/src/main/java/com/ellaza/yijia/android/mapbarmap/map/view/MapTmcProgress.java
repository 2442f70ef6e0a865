/*
 * Draws a vertical traffic (TMC) bar for the current route, with a car marker that rises as the
 * route is driven. On construction it registers with NaviManager for both navigation data and view
 * events. Each onNaviDataChange may reveal the bar, moves the car by its bottom margin and redraws
 * the bar from getTmcSections(100). setShowType and setInfoBar must be called before data arrives,
 * because the reveal check reads both.
 */
package com.ellaza.yijia.android.mapbarmap.map.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ellaza.android.naviengine.MRouteInfo;
import com.ellaza.android.naviengine.NaviData;
import com.ellaza.navi.TmcSection;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.map.view.tmc.CustomTmcView;
import com.ellaza.yijia.android.mapbarmap.map.view.tmc.RouteCaluInfo;

public class MapTmcProgress extends LinearLayout implements NaviManager.NaviDataChange, NaviViewEvents{
	private Context mContext;
	private View rootView;
	private CustomTmcView tmc_progress;
	private ImageView tmc_car;
	private RouteCaluInfo routeRequestInfo;
	/**
	 * 显示配置 屏幕方向
	 */
	private int showType;
	private View infoBar;
	
	/**
	 * -1 means the end icon has not been measured yet; it is measured once, lazily, in
	 * onNaviDataChange.
	 */
	private int img_end_height=-1;
	/**
	 * Tracks whether the last view event 20 reported the AR view type; while it is true the bar
	 * never reveals itself on data updates.
	 */
	private boolean isAr=false;
	
	public MapTmcProgress(Context context) {
		super(context);
		initView(context);
	}
	
	public MapTmcProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	public void setShowType(int type){
		showType = type;
	}
	
	public void setInfoBar(View view){
		infoBar = view;
	}
	
	private void initView(Context context) {
		this.mContext = context;
		rootView = LayoutInflater.from(mContext).inflate(R.layout.layer_tmc_control, null);
		tmc_progress = (CustomTmcView) rootView.findViewById(R.id.tmc_progress);
		tmc_car = (ImageView) rootView.findViewById(R.id.image_car_id);
		this.addView(rootView);
		NaviManager.getNaviManager().addDataChangeListener(this);
		NaviManager.getNaviManager().addNaviViewControllers(this);
	}

	/**
	 * True only when a route exists, the application has traffic display enabled, and
	 * getTmcSections(100) returns at least one section.
	 */
	public boolean isOpenTrafficBlock() {
		boolean result = false;
		if (NaviManager.getNaviManager().getNaviController().isRouteExist()) {// 如果路线存在
			NaviApplication application = ((NaviApplication) mContext.getApplicationContext());
			if (application.getOpenTrafficBlock()) {// 是否开启路况显示
				TmcSection[] tmcSections = NaviManager.getNaviManager().getNaviController().getTmcSections(100);
				if (tmcSections != null && tmcSections.length != 0) {
					result = true;
				}
			}
		}
		return result;
	}

	@Override
	public void onNaviDataChange(NaviData mRouteInfo) {
		if(isOpenTrafficBlock()){
			// A zero total distance is skipped, which also keeps the division in the len
			// calculation from dividing by zero.
			if (mRouteInfo.mTotalDistance != 0) {
				if(getVisibility() == View.GONE){
					Configuration config = mContext.getResources().getConfiguration();
					// The bar is revealed only when the orientation matches showType, the info bar
					// is gone, the bottom menu is closed and the AR view is not active.
					if(showType == config.orientation &&
							infoBar.getVisibility() == View.GONE &&
							!MapBottomBar.bMenuState && !isAr){
						setVisibility(VISIBLE);
					}
				}
				// Travelled share of the bar height in integer pixels. For example, a total of
				// 10000, 2500 left to go and a bar 400 px high give 7500*400/10000 = 300.
				int len = (mRouteInfo.mTotalDistance-mRouteInfo.mDistanceToEnd)*tmc_progress.getHeight()/mRouteInfo.mTotalDistance;
				RelativeLayout.LayoutParams paras = (RelativeLayout.LayoutParams)tmc_car.getLayoutParams();
				if(img_end_height<0){
					ImageView img_end = (ImageView) rootView.findViewById(R.id.img_end);
					
					// measure(0, 0) passes UNSPECIFIED specs, so this reads the icon's natural
					// height even before it is laid out.
					img_end.measure(0, 0);
					img_end_height = img_end.getMeasuredHeight();
				}
				// Offsets the car above the end icon, so at the destination it sits at
				// img_end_height plus the full bar height.
				paras.bottomMargin = img_end_height+len;
				
				tmc_progress.update(NaviManager.getNaviManager().getNaviController().getTmcSections(100));
			}
		}
	}
	
	/**
	 * Moves the car back to a bottom margin of 0.
	 */
	public void reSet(){
		RelativeLayout.LayoutParams paras = (RelativeLayout.LayoutParams)tmc_car.getLayoutParams();
		paras.bottomMargin=0;	
	}
	
	public void updateRouteCaluInfo2UI(){
		final MRouteInfo routeInfo = NaviManager.getNaviManager().getNaviController().getRouteInfo();
		// Returns without changing routeRequestInfo when there is no route, no POI info or no end
		// POI.
		if (routeInfo == null || routeInfo.mRoutePoisInfo == null || routeInfo.mRoutePoisInfo.getEndPoi() == null) {
			return;
		}
		routeRequestInfo = new RouteCaluInfo();
		routeRequestInfo.start = routeInfo.mRoutePoisInfo.getStartPoi().getPoint();
		routeRequestInfo.end = routeInfo.mRoutePoisInfo.getEndPoi().getPoint();
		routeRequestInfo.style = NaviManager.getNaviManager().getNaviController().getNaviType();
	}
	
	public void close() {
		setVisibility(GONE);
	}
	public void show() {
		// Refreshes the car position first, then forces the bar visible without the orientation,
		// info bar, menu and AR checks that onNaviDataChange applies.
		if(isOpenTrafficBlock()){
			onNaviDataChange(NaviManager.getNaviManager().getNaviData());
			setVisibility(VISIBLE);
		}
	}

	@Override
	public void onNaviViewChangeEvent(int eventType, Object obj) {
		// Only event 20 is handled, and its object is expected to be a NaviManager.NaviViewType.
		switch (eventType) {
		case 20:{
			NaviManager.NaviViewType naviState = (NaviManager.NaviViewType) obj;
			if (naviState == NaviManager.NaviViewType.ar) {
				isAr = true;
			} else {
				isAr = false;
			}
		}
		}
	}
}

/*
 * Keeps the RouteOverlays and the single turn ArrowOverlay added to the map view's controller.
 * Routes can be stacked, replaced or removed together, and the arrow can be swapped without
 * touching the routes.
 */
package com.ellaza.android.framework.navi.ui;

import com.ellaza.android.navi.NaviMapView;
import com.ellaza.map.ArrowOverlay;
import com.ellaza.map.RouteOverlay;

import java.util.ArrayList;
import java.util.List;

/**
 * 线路图层
 */
public class MRouteItemizedOverlay {

	/** 当前地图View控制器 */
	private NaviMapView mNaviMapView;

	/**
	 * 显示的路线
	 */
	private List<RouteOverlay> mRouteLine = new ArrayList<RouteOverlay>();
	/** 路口放大箭头 */
	 private ArrowOverlay mRouteArraw;

	/**
	 * 线路图层初始化
	 * 
	 * @param mapView
	 */
	public MRouteItemizedOverlay(NaviMapView mapView) {
		mNaviMapView = mapView;
	}

	/**
	 * 设置路线
	 * 
	 * @param routeline
	 * @param isKeepOldRoute
	 */
	public void setRouteLine(RouteOverlay routeline, boolean isKeepOldRoute) {
		// Without keep, every earlier line and the arrow are removed first.
		if (!isKeepOldRoute) {
			clean();
		}
		mNaviMapView.getController().addOverlay(routeline);
		mNaviMapView.getController().sendOverlayToBack(routeline);
		mRouteLine.add(routeline);
	}

	 /**
	 * 设置放大效果箭头类
	 * @param routearraw
	 */
	public void setRouteArraw(ArrowOverlay routearraw) {
		 // The old arrow leaves the map before the new one is added, so at most one is shown.
		 if (mRouteArraw != null) {
			 mNaviMapView.getController().removeOverlay(mRouteArraw);
		}
		 if (routearraw != null) {
			routearraw.setColor(0xFF1091D5);
		}
		 mNaviMapView.getController().addOverlay(routearraw);
		 // Back to front this gives the first route, then the arrow, then the other routes, so
		 // with a single route the arrow draws over it.
		 mNaviMapView.getController().sendOverlayToBack(routearraw);
		 if (mRouteLine != null && mRouteLine.size() > 0) {
			mNaviMapView.getController().sendOverlayToBack(mRouteLine.get(0));
		}
		mRouteArraw = routearraw;
	}

	/**
	 * 移除路线箭头
	 */
	 public void removeRouteArraw() {
		 if (mRouteArraw != null) {
			 mNaviMapView.getController().removeOverlay(mRouteArraw);
			mRouteArraw = null;
		}
	 }

	/**
	 * 清理数据
	 * 
	 */
	public void clean() {
		// 移除全部路线
		for (int j = 0; j < mRouteLine.size(); j++) {
			mNaviMapView.getController().removeOverlay(mRouteLine.get(j));
		}
		mRouteLine.clear();
		// 移除单个放大箭头
		if (mRouteArraw != null) {
			mNaviMapView.getController().removeOverlay(mRouteArraw);
		}
		mRouteArraw = null;
	}
}

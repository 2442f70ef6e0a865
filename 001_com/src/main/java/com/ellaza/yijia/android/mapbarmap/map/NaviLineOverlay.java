/*
 * Draws two magenta connector lines for a planned route: one from the first action point to the
 * start of the route path, and one from the end of the path to the last action point. The overlays
 * are kept in a list so clean() can remove them from the MapController and empty the list.
 */
package com.ellaza.yijia.android.mapbarmap.map;

import android.graphics.Color;
import android.graphics.Point;

import com.ellaza.android.maps.MapController;
import com.ellaza.android.naviengine.MRouteInfo;
import com.ellaza.map.PolylineOverlay;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class NaviLineOverlay{
	
	private MapController mMapController;
	private ArrayList<PolylineOverlay> mPolylines= new ArrayList<PolylineOverlay>();
	public NaviLineOverlay(MapController mapController){
		mMapController = mapController;
	}
	/**
	 * 显示规划路线
	 * @param mRouteInfo
	 */
	public void setRouteInfo(MRouteInfo mRouteInfo){
		List<Point> linePath = mRouteInfo.getLinePath();
		Vector<MRouteInfo.MActionInfo> mActionInfos = mRouteInfo.getActionInfos();
		// Both lists must be non-empty; otherwise no segments are created.
		if(mActionInfos.size() > 0 && linePath.size() > 0){
			Point p1 = mActionInfos.get(0).getActPoint();
			Point p2 = linePath.get(0);
			Point p3 = linePath.get(linePath.size()-1);
			Point p4 = mActionInfos.get(mActionInfos.size()-1).getActPoint();
			Point[] pts1 = new Point[]{p1, p2};
			mPolylines.add(createPolylineOverlay(pts1));
			pts1[0] = p3;
			pts1[1] = p4;
			mPolylines.add(createPolylineOverlay(pts1));//粉色线段
		}
		
		// Every stored overlay is added, including any from an earlier call that clean() has not
		// cleared.
		for (int i = 0; i < mPolylines.size(); i++) {
			mMapController.addOverlay(mPolylines.get(i));
		}
	}
	
	private PolylineOverlay createPolylineOverlay(Point[] pts){
		PolylineOverlay polylineOverlay;
		polylineOverlay = new PolylineOverlay(pts, false);
		// Colour #fb00ec, stroke style 0 and width 1 give a thin solid line.
		polylineOverlay.setColor(Color.parseColor("#fb00ec"));
		polylineOverlay.setStrokeStyle(0);//设置线型为实线
		polylineOverlay.setWidth(1);
		return polylineOverlay;
	}
	/**
	 * 	销毁规划路线
	 */
	public void clean(){
		for (int i = 0; i < mPolylines.size(); i++) {
			mMapController.removeOverlay(mPolylines.get(i));
		}
		mPolylines.clear();
	}
}

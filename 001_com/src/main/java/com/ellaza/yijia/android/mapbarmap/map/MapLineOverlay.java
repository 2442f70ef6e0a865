/*
 * Draws a route as polylines on the navigation map, using a map controller taken from NaviManager
 * at construction. setRouteObj builds one polyline for the whole route path and one for each
 * segment path that has points. It then swaps them in: it removes every polyline it added before,
 * replaces its list and adds the new ones to the controller. clean removes them without adding
 * any, and size reports how many are held.
 */
package com.ellaza.yijia.android.mapbarmap.map;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.ellaza.android.maps.MapController;
import com.ellaza.android.maps.util.Configs;
import com.ellaza.android.search.route.RouteObject;
import com.ellaza.map.PolylineOverlay;

import java.util.ArrayList;
import java.util.List;

public class MapLineOverlay{
	
	private ArrayList<PolylineOverlay> mPolylines = new ArrayList<PolylineOverlay>();
	private MapController mMapcController;

	
	public MapLineOverlay(Drawable defaultMarker, LineViewController mapViewActivity) {

		mMapcController = NaviManager.getNaviManager().getNaviMapView().getController();	
	}
	
	public void setRouteObj(RouteObject obj){
		// The new polylines are built in a local list first, so the old ones stay on the map until
		// the swap below.
		ArrayList<PolylineOverlay> polylines = new ArrayList<PolylineOverlay>();
		
		ArrayList<Point> pts = obj.getLinePath();
		if(pts != null && pts.size()>0){
			int size = pts.size();
			Point[] points = new Point[size];
			for(int i=0;i<size;i++){
				points[i] = pts.get(i);
			}
			polylines.add(createPolylineOverlay(points, 8, Color.parseColor("#4080ff")));
		}
		
		List<RouteObject.SegInfo> segInfos = obj.getSegInfos();
		RouteObject.SegInfo si;
		if(segInfos != null && segInfos.size()>0){
			for(int i=0;i<segInfos.size();i++){
				si = segInfos.get(i);
				pts = si.getPath();
				if(pts != null && pts.size() > 0){
					Point[] points = new Point[pts.size()];
					for(int j=0;j<pts.size();j++){
						points[j] = pts.get(j);
					}
					int width = 8;
					int color = Color.parseColor("#4080ff");
					// Segments with action 1 get a 4-wide line instead of 8. Both widths are
					// multiplied by Configs.DPI_SCALE, so a scale of 2 gives 8 against 16.
					if(si.getAction() == 1){
						width = 4;
					}
					polylines.add(createPolylineOverlay(points, width, color));
				}
			}
		}
		
		if(mPolylines != null){
			for(int i=0;i<mPolylines.size();i++){
                this.mMapcController.removeOverlay(mPolylines.get(i));
			}
			 mPolylines.clear();
			 mPolylines.addAll(polylines);
		}
		
		for(int i=0;i<mPolylines.size();i++){
            this.mMapcController.addOverlay(mPolylines.get(i));
		}
	}
	private PolylineOverlay createPolylineOverlay(Point[] points, int width, int color){
		PolylineOverlay polylineOverlay = new PolylineOverlay(points,false);
		polylineOverlay.setWidth(width*Configs.DPI_SCALE);
		polylineOverlay.setColor(color);
		polylineOverlay.setStrokeStyle(0);
		return polylineOverlay;
	}

	/**
	 * Leaves the list empty, so size() returns 0 and a later setRouteObj has nothing left to
	 * remove.
	 */
	public void clean() {
		for(int i=0;i<mPolylines.size();i++){
            this.mMapcController.removeOverlay(mPolylines.get(i));
		}
		 mPolylines.clear();
	}

	public int size() {
		return  mPolylines.size();
	}

}

/*
 * Lets the user step through the segments of a route on the navigation map. setRouteObject must be
 * called before any position method, because each one reads routeObject's segment list; it also
 * hands the route to a MapLineOverlay that draws the route polylines. The position methods clamp
 * an index into 0..segments-1 and store it in a static field shared by all instances. They then
 * either rebuild each segment's action-point marker with the chosen one focused (viewRouteLine),
 * or focus and pan to one marker (dealRoutePosition). Each returns true when the index landed on
 * an end.
 */
package com.ellaza.yijia.android.mapbarmap.map;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.ellaza.android.maps.MapController;
import com.ellaza.android.navi.NaviMapView;
import com.ellaza.android.search.route.RouteObject;
import com.ellaza.android.tools.Utils;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.overlay.GLAnnotIconInfo;
import com.ellaza.yijia.android.overlay.MMarker;

import java.util.List;

public class LineViewController implements View.OnClickListener {
	private Context mContext;
	private MapController mMapController;
	private NaviMapView mMapView;
	/**
	 * Static, so every LineViewController shares the current segment index; clearLineView resets
	 * it to 0.
	 */
	private static int mPoiListPosition = 0;
	private boolean isFirst = false;
	private RouteObject routeObject;

	private MapLineOverlay mLineItemizedOverlay;
	public LineViewController(Context mapViewActivity){
		mContext = mapViewActivity;
		// NaviManager must already hold a NaviMapView, and its controller is kept for panning.
		mMapView = NaviManager.getNaviManager().getNaviMapView();
		mMapController = mMapView.getController();
		mLineItemizedOverlay = new MapLineOverlay(null, this);
	}
	public void showLineUI(int position){
		isFirst = true;
		setRoutePosition(position);
		isFirst = false;
	}
	/**
	 * Touches only this controller's polylines and the shared index.
	 */
	public void clearLineView(){
		if(mLineItemizedOverlay!=null){
			mLineItemizedOverlay.clean();
		}
		mPoiListPosition = 0;
	}
	public int getLineSize(){
		return mLineItemizedOverlay != null ? mLineItemizedOverlay.size() : 0;
	}
	@Override
	public void onClick(View v) {
	}
	/**
	 * Sets an absolute index, clamps it and redraws the markers with it focused. With 5 segments,
	 * 7 becomes 4 and -2 becomes 0, and both return true. Landing exactly on the last index also
	 * returns true because the test is >=.
	 */
	public boolean setRoutePosition(int position) {
		boolean reachbounds = false;
		mPoiListPosition = position;
		if(mPoiListPosition <= 0){
			mPoiListPosition = 0;
			reachbounds = true;
		}
		if(mPoiListPosition >=routeObject.getSegInfos().size()-1){
			mPoiListPosition = routeObject.getSegInfos().size()-1;
			reachbounds = true;
		}
		viewRouteLine(true, true, mPoiListPosition);
		return reachbounds;
	}
	/**
	 * Moves by a relative offset, so index 2 with offset -1 gives 1. It takes the overlay item for
	 * that index from createItem, focuses it and animates the map to its point, without redrawing
	 * the other markers.
	 */
	public boolean dealRoutePosition(int position) {
		boolean reachbounds = false;
		mPoiListPosition += position;
		if(mPoiListPosition <= 0){
			mPoiListPosition = 0;
			reachbounds = true;
		}
		if(mPoiListPosition >=routeObject.getSegInfos().size()-1){
			mPoiListPosition = routeObject.getSegInfos().size()-1;
			reachbounds = true;
		}
		MMarker marker = NaviManager.getNaviManager().getPointsOverLay().createItem(mPoiListPosition);
		NaviManager.getNaviManager().getPointsOverLay().setFocus(marker);
		mMapController.animateTo(marker.getPoint());
		return reachbounds;
	}
	
	/**
	 * Clamps like setRoutePosition but calls viewRouteLine with ifdraw false. The overlay is still
	 * cleaned, and the markers get no icon settings and are not added; only the selected one is
	 * focused.
	 */
	public boolean showRouteAtIndex(int position) {
		boolean reachbounds = false;
		mPoiListPosition = position;
		if(mPoiListPosition <= 0){
			mPoiListPosition = 0;
			reachbounds = true;
		}
		if(mPoiListPosition >=routeObject.getSegInfos().size()-1){
			mPoiListPosition = routeObject.getSegInfos().size()-1;
			reachbounds = true;
		}
		viewRouteLine(false, true, mPoiListPosition);
		return reachbounds;
	}
	
	/**
	 * Clears the end point and overlay through NaviManager, then makes a marker for each segment
	 * that has an action point. The first and last segments get fixed icons, and middle ones are
	 * chosen by action code. Any other code falls back on whether the next segment has an action
	 * point.
	 */
	private void viewRouteLine(boolean ifdraw, boolean isMoveShow, int selectedIndex){
		NaviManager.getNaviManager().cleanEnd();
		NaviManager.getNaviManager().cleanOverlay();
		
		List<RouteObject.SegInfo> vSegInfos = routeObject.getSegInfos();
		int size = vSegInfos.size();
		RouteObject.SegInfo segInfo;
		MMarker curMarker = null;
		MMarker marker = null;
		for(int i=0;i<size;i++){
			segInfo = vSegInfos.get(i);
			// Segments without an action point get no marker, so mIndex keeps the segment's own
			// index even when earlier ones are skipped.
			if(segInfo.getActPoint()!=null){
				POIObject poi = new POIObject();
				// The action point is a Point; y holds latitude and x longitude.
				poi.setLat(segInfo.getActPoint().y);
				poi.setLon(segInfo.getActPoint().x);
				String name = segInfo.getInfo();
				if(Utils.isStrAvail(name)){
					poi.setName(name);
				}else{
					// A blank description falls back to a fixed label meaning "point on the map".
					poi.setName("地图上的点");
				}
				GLAnnotIconInfo mIconInfo = new GLAnnotIconInfo();
				
				if(i==0){
					if(ifdraw){
						mIconInfo.iconId  =2002;
						mIconInfo.iconPvoit = new PointF(0.4f, 1.0f);
					}
                    marker = (new MMarker(poi, mIconInfo));
                    marker.mIndex = i;
				}else if(i==size-1){
					if(ifdraw){
						mIconInfo.iconId  =2003;
						mIconInfo.iconPvoit = new PointF(0.4f, 1.0f);
					}
					marker = (new MMarker(poi, mIconInfo));
					marker.mIndex = i;
				}else{
					segInfo.getAction();
					if(segInfo.getAction()==-1){
						if(ifdraw){
							mIconInfo.iconId  =2004;
							mIconInfo.iconPvoit = new PointF(1.0f, 1.0f);
						}
						marker = (new MMarker(poi, mIconInfo));
						marker.mIndex = i;
						marker.offsetX = 4;
					}else if(segInfo.getAction()==1){
						if(ifdraw){
							mIconInfo.iconId  =2005;
							mIconInfo.iconPvoit = new PointF(0f, 1.0f);
							mIconInfo.tipPvoit = new PointF(0.7f, 0.0f);
						}
						marker = (new MMarker(poi, mIconInfo));
						marker.mIndex = i;
						marker.offsetX = 4;
						marker.offsetY = 0;
					}else if(segInfo.getAction()==3){
						if(ifdraw){
							mIconInfo.iconId  =2006;
							mIconInfo.iconPvoit = new PointF(1.0f, 1.0f);
							mIconInfo.tipPvoit = new PointF(0.3f, 0.0f);
						}
						marker = (new MMarker(poi, mIconInfo));
						marker.mIndex = i;
						marker.offsetX = 4;
						marker.offsetY = 0;
					}else if(segInfo.getAction()==0){
						if(ifdraw){
							mIconInfo.iconId  =2007;
							mIconInfo.iconPvoit = new PointF(0f, 1.0f);
							mIconInfo.tipPvoit = new PointF(0.7f, 0.0f);
						}
						marker = (new MMarker(poi, mIconInfo));
						marker.mIndex = i;
						marker.offsetX = 4;
						marker.offsetY = 0;
					}else{
						//取下一个坐标点判断是否为空
						if(vSegInfos.get(i+1).getActPoint()==null){
							if(ifdraw){
								mIconInfo.iconId  =2003;
								mIconInfo.iconPvoit = new PointF(0.5f, 0.98f);
							}
							marker = (new MMarker(poi, mIconInfo));
							marker.mIndex = i;
						}else{
							if(ifdraw){
								mIconInfo.iconId  =2018;
								mIconInfo.iconPvoit = new PointF(0.5f, 0.5f);
							}
							marker = (new MMarker(poi, mIconInfo));
							marker.mIndex = i;
						}
					}
				}
				marker.mIsDetailTip = false;
				marker.setClickable(false);
				if(ifdraw){
					NaviManager.getNaviManager().getPointsOverLay().addOverlay(marker);
				}
				// The selected marker is focused and its POI is flagged as a station, whether or
				// not ifdraw added it to the overlay.
				if(i==selectedIndex){
					NaviManager.getNaviManager().getPointsOverLay().setFocus(marker);
					curMarker = marker;
					curMarker.mPoi.setStation(true);
				}
			}
		}
		if (curMarker != null){
			curMarker.mIsDetailTip = false;
		}
	}
	/**
	 * Sets bounds so the drawable's bottom centre sits just above the origin; a 20x30 image gets
	 * (-10, -29, 10, 1), and a 21-wide one gets left -10, right 11.
	 */
	private Drawable boundCenterBottom(Drawable balloon) {
		int w = balloon.getIntrinsicWidth();
		int w2 = w/2;
		int h = balloon.getIntrinsicHeight();
		balloon.setBounds(-w2, 1-h, w-w2, 1);
		return balloon;
	}

	public MapController getMapController() {
		return mMapController;
	}	
	public RouteObject getRouteObject() {
		return routeObject;
	}
	/**
	 * Storing a route immediately rebuilds its polylines on the map.
	 */
	public void setRouteObject(RouteObject routeObject) {
		this.routeObject = routeObject;
	    mLineItemizedOverlay.setRouteObj(routeObject);
	}
	/**
	 * Writes the static index through an instance setter, so every instance sees the new position.
	 */
	public void setmPoiListPosition(int mPoiListPosition) {
		this.mPoiListPosition = mPoiListPosition;
	}
}

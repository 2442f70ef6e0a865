/*
 * Shows at most one selected bubble marker at a time on the map controller and turns taps on the
 * map and on bubbles into navigation actions. addOverlay removes the previous bubble, sets the
 * marker's button ids, adds the marker and opens its callout, stores it in mMarker, and then
 * setGetPointPoi optionally pans the map and resets or centers the cursor. The navigation
 * manager's get-point mode changes behaviour throughout: map taps create bubbles only in that
 * mode, POI selections only outside it, and tapping the tip in that mode returns the picked point
 * to the previous view. The application object holds the current bubble POI, and clean sets it to
 * null.
 */
package com.ellaza.yijia.android.mapbarmap.map;

import android.content.Context;
import android.graphics.Point;

import com.ellaza.android.MPoiObject;
import com.ellaza.android.maps.MapController;
import com.ellaza.map.Annotation;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.map.action.MapAction;
import com.ellaza.yijia.android.mapbarmap.nearby.action.NearbyAction;
import com.ellaza.yijia.android.mapbarmap.option.action.OptionAction;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.route.action.RouteAction;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.yijia.android.overlay.GLAnnotIconInfo;
import com.ellaza.yijia.android.overlay.MMarker;

/**
 * 气泡
 */
public class OverlayBubble {

	private Context context;
	private MapController mMapcController;
    /**
     * Set by canClean and used up by the next click that hits none of the bubble areas, which then
     * cleans the bubble once.
     */
    private boolean mCanClean;
	public OverlayBubble(Context context, MapController mMapcController) {
		this.context = context;
		this.mMapcController = mMapcController;
	}

	/**
	 * The bubble currently shown, or null after clean.
	 */
	private MMarker mMarker;

	/**
	 * 添加当前选中的气泡
	 * @param marker
	 */
	public void addOverlay(MMarker marker) {
		addOverlay(marker, true);
	}

	/**
	 * 添加当前选中的气泡
	 * @param marker
	 * @param isAnimateTo
	 */
	public void addOverlay(MMarker marker, boolean isAnimateTo) {
		if (marker != null) {
			NaviManager.getNaviManager().getNaviController().doLockMap(false);

			// Cleaning first keeps a single bubble on the map, but it also clears the
			// application's bubble POI, so callers such as onTap set it again after this method
			// returns.
			clean();
			if (marker.mIsDetailTip) {
				marker.setMMarkerIDLeft(2102);
				marker.setMMarkerIDRight(2101);
				// Outside get-point mode, the right button id depends on whether the POI name
				// starts with "我的位置". In get-point mode it keeps the id set just above.
				if (!NaviManager.getNaviManager().isGetPoint()) {
					// 我的位置不显示收藏按钮
					if(marker.mPoi.getName().startsWith("我的位置")){
						marker.setMMarkerIDRight(2104);
					} else {
						marker.setMMarkerIDRight(2101);
					}
				}
			}
			// 判断是否拾取气泡
			mMapcController.addAnnotation(marker.getAnnot());
			// The selected state is set only outside get-point mode, while the callout opens in
			// both modes.
			if (!NaviManager.getNaviManager().isGetPoint()) {
				marker.getAnnot().setSelected(true);
			}
			marker.getAnnot().showCallout(true);
			mMarker = marker;
			setGetPointPoi(marker.mPoi, marker.offsetY, isAnimateTo);
		}
	}

	public void canClean() {
		mCanClean = true;
	}

	/**
	 * 移除当前选气泡
	 */
	public void clean() {
		if (mMarker != null) {
			mMapcController.removeAnnotation(mMarker.getAnnot());
		}
		mMarker = null;
		((NaviApplication)context.getApplicationContext()).setBubblePoi(null);
	}

	/**
	 * 地图拾取点X返回
	 * 
	 * @param aPoiObject
	 */
	private void getPointReturn(POIObject aPoiObject) {
		// The name is replaced before the POI is handed back. actionType and arg1 come from arg2
		// and arg1 of the stored get-point ViewPara, and get-point mode is turned off after
		// goBack.
		aPoiObject.setName(context.getString(R.string.postion_on_map));
		ViewPara para = new ViewPara();
		para.obj = aPoiObject;
		para.actionType = NaviManager.getNaviManager().getGetPointVp().arg1;
		para.arg1 = NaviManager.getNaviManager().getGetPointVp().arg2;
		NaviManager.getNaviManager().getMapViewEvent().goBack(para, false);
		NaviManager.getNaviManager().setGetPoint(false);
	}

	/**
	 * 地图拾取点返回需要的对象传入
	 * @param poiOri 实体
	 * @param h 气泡高度
	 * @param isAnimateTo 是否飞行至
	 */
	private void setGetPointPoi(MPoiObject poiOri, int h, boolean isAnimateTo) {
		// The cast assumes the marker's POI is a POIObject; any other MPoiObject subtype throws
		// ClassCastException.
		POIObject poi = (POIObject)poiOri;

		// In get-point mode, a copy holding only the coordinates and the return_get_point name is
		// stored for later use.
		if (NaviManager.getNaviManager().isGetPoint()) {
			POIObject poiObject = new POIObject();
			poiObject.setLat(poi.getLat());
			poiObject.setLon(poi.getLon());
			poiObject.setName(context.getString(R.string.return_get_point));
			NaviManager.getNaviManager().setGetPointPoiObject(poiObject);
		}

		if (isAnimateTo) {
			// Longitude is x and latitude is y, the same convention onTap uses when it reads the
			// tapped point.
			Point ctrPt = new Point(poi.getLon(), poi.getLat());
			NaviManager.getNaviManager().animateTo(ctrPt);
		}
		// A name starting with "我的位置" centers the cursor and any other name resets it; a null POI
		// or a null name does neither.
		if (poiOri!=null && poiOri.getName() != null && !poiOri.getName().startsWith("我的位置")) {
			// reinstate cursor.
			NaviManager.getNaviManager().reSetCursor();
		} else if (poiOri!=null &&poiOri.getName() != null && poiOri.getName().startsWith("我的位置")) {
			NaviManager.getNaviManager().cursorInCenter();
		}

	}

	/**
	 * 地图拾取点
	 * 
	 * @param point
	 */
	public void onTap(Point point) {
		// Outside get-point mode a map tap does nothing here.
		if (NaviManager.getNaviManager().isGetPoint()) {
			POIObject poi = new POIObject();
			poi.setLat(point.y);
			poi.setLon(point.x);
			poi.setName(context.getString(R.string.mapview_get_point));

			GLAnnotIconInfo nIconInfo = new GLAnnotIconInfo();
			nIconInfo.iconId = 1101;
			MMarker marker = new MMarker(poi, nIconInfo);
			// With mIsDetailTip false, addOverlay skips the button ids, and a later tip tap
			// outside get-point mode will not open the detail view.
			marker.mIsDetailTip = false;
			addOverlay(marker);
			((NaviApplication)context.getApplicationContext()).setBubblePoi(poi);
		}
	}

	/**
	 * Mirrors onTap: it acts only outside get-point mode and builds a detail bubble with two
	 * buttons for the given title and coordinates.
	 */
	public void onPoiSelected(String title, int lon, int lat) {
		if (!NaviManager.getNaviManager().isGetPoint()) {
			POIObject poi = new POIObject();
			poi.setLat(lat);
			poi.setLon(lon);
			poi.setName(title);
			GLAnnotIconInfo nIconInfo = new GLAnnotIconInfo();
			nIconInfo.iconId = 1101;
			MMarker marker = new MMarker(poi, nIconInfo);
			marker.mIsDetailTip = true;
			marker.setMMarkerIDLeft(2102);
			marker.setMMarkerIDRight(2101);
			addOverlay(marker);
			((NaviApplication)context.getApplicationContext()).setBubblePoi(poi);
		}

	}

	/**
	 * 气泡点击事件
	 * 
	 * @param annot
	 * @param area
	 */
	public void onAnnotationClicked(Annotation annot, int area) {

		boolean isClickNearIcon = false;
		boolean isClickRouteIcon = false;
		boolean inTheTip = false;

		// Area 1 pans to the annotation; areas 2 to 4 each set one flag; any other value sets
		// nothing and reaches the final else branch.
		switch (area) {
		case 1:
			// 点击了图标
			mMapcController.animateTo(annot.getPosition());
			break;
		case 2:
			// 点击了气球左侧按钮
			isClickNearIcon = true;
			break;
		case 3:
			// 点击了气球
			inTheTip = true;
			break;
		case 4:
			// 点击了气球右侧按钮
			isClickRouteIcon = true;
			break;
		default:
			break;
		}

		// The POI is rebuilt from the annotation's position, title and subtitle, stored in the
		// application, and read back into poiObject, which the action branches use.
		POIObject poi = new POIObject();
		poi.setLat(annot.getPosition().y);
		poi.setLon(annot.getPosition().x);
		poi.setName(annot.getTitle());
		poi.setAddress(annot.getSubtitle());
		((NaviApplication)context.getApplicationContext()).setBubblePoi(poi);
		
		ViewPara vp = new ViewPara();
        POIObject poiObject = ((NaviApplication)context.getApplicationContext()).getBubblePoi();

		// In get-point mode, any click except on the tip replaces the bubble with a picked-point
		// marker at the clicked annotation's position.
		if (NaviManager.getNaviManager().isGetPoint() && !inTheTip) {
			clean();
			poi.setName(context.getString(R.string.mapview_get_point));
			GLAnnotIconInfo nIconInfo = new GLAnnotIconInfo();
			nIconInfo.iconId = 1101;
			MMarker marker = new MMarker(poi, nIconInfo);
		    mMapcController.addAnnotation(marker.getAnnot());
			marker.mIsDetailTip = false;
			addOverlay(marker);
			((NaviApplication)context.getApplicationContext()).setBubblePoi(poi);
		} else {
			// The left button opens the nearby action with the bubble POI, or with the current
			// position POI when the name starts with the mypoi string.
			if (isClickNearIcon) {
				vp.setActionType(1073741826);
                vp.setObj(poiObject);
                // 我的位置使用当前定位点
                if (poiObject != null && poiObject.getName() != null && poiObject.getName().startsWith(context.getString(R.string.mypoi))) {
                    vp.setObj(((NaviApplication)context.getApplicationContext()).getMyPosPoi());
                } else {
                    vp.setObj(poiObject);
                }
				NaviManager.getNaviManager().getMapViewEvent().sendActionAndPushHistory(vp,NearbyAction.class);
			} else if (isClickRouteIcon) {
				// The right button on a mypoi bubble opens the route action with actionType 0.
				// Otherwise it sends the map action with a one-element POI array, turns off track
				// mode and logs an analytics event.
				if (poiObject.getName() != null && poiObject.getName().startsWith(context.getString(R.string.mypoi))) {
					vp.actionType = 0;
					NaviManager.getNaviManager().getMapViewEvent().sendActionAndPushHistory(vp, RouteAction.class);
				} else {
					vp.setActionType(1073742825);
					vp.arg1 = 1002;
					vp.setObj(new POIObject[] {poiObject });
					vp.arg2 = 3001;
					NaviManager.getNaviManager().getMapViewEvent().sendAction(vp, MapAction.class);
					((NaviApplication)context.getApplicationContext()).setTrackMode(false);
					// poi气泡-开始导航
					MapNaviAnalysis.onEvent(context, "navi_event", "地图上单击，长按，在poi气泡-开始导航");
				}
			} else if (inTheTip) {
				// A tip tap in get-point mode returns the point and cleans up. Station POIs open
				// one option action type. Other POIs open details only when no bubble is stored or
				// the stored bubble is a detail tip.
				if (NaviManager.getNaviManager().isGetPoint()) {
					getPointReturn(poiObject);
					clean();
				} else if (poiObject!=null && poiObject.isStation()) {
					vp.setObj(poiObject);
					vp.setActionType(1073741845);
					NaviManager.getNaviManager().getMapViewEvent().sendActionAndPushHistory(vp, OptionAction.class);
				} else if ((mMarker == null || mMarker.mIsDetailTip) && poiObject != null) {
					vp.setActionType(1073741846);
					vp.setObj(poiObject);
					NaviManager.getNaviManager().getMapViewEvent().sendActionAndPushHistory(vp, OptionAction.class);
					//进入了poi相关页面-poi气泡
					MapNaviAnalysis.onEvent(context, "navi_event", "地图选点进入详情");
				}
				
			} else {
				// An icon click or an unknown area cleans the bubble only if canClean was called
				// since the last such clean.
				if (mCanClean) {
					clean();
					mCanClean = false;
				}
			}
		}
	}
}

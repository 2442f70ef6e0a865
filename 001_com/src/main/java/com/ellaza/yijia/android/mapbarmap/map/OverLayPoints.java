/*
 * Keeps map markers in an ordered list and also in a map from each marker's POI key to the marker,
 * and mirrors each add or remove as an annotation on the navigation map view's controller. Both
 * add methods put a marker in both collections and show its annotation. Removal by key or by
 * category takes the marker out of both collections and hides it, and clean hides every marker and
 * then empties both. createItem reads the list by index, and onTap passes an index to the
 * navigation manager together with the isMyPoints flag.
 */
package com.ellaza.yijia.android.mapbarmap.map;

import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.overlay.MMarker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OverLayPoints {
	private ArrayList<MMarker> mOverlays = new ArrayList<MMarker>();
	private boolean isMyPoints = false;
	/**
	 * If a second marker has an equal key, it replaces the first one here, but both markers stay
	 * in mOverlays.
	 */
	private HashMap<POIObject.Key, MMarker> mMMarkerMap = new HashMap<POIObject.Key, MMarker>();

	public void setMyPoints(boolean isMyPoints) {
		this.isMyPoints = isMyPoints;
	}

	public boolean isMyPoints() {
		return isMyPoints;
	}

	/**
	 * 按下标取覆盖物，越界时循环到首个或末个
	 */
	public MMarker createItem(int i) {
		MMarker currentmarker = null;
		if (size() == 0) {
			currentmarker = null;
		}
		else {
			// Out-of-range indexes snap to one end rather than wrapping modulo: with 3 markers,
			// i=3 or i=5 gives index 0, and i=-1 gives index 2.
			if (i >= size()) {
				i = 0;
			} else if (i < 0) {
				i = size() - 1;
			}
			currentmarker = mOverlays.get(i);
		}
		return currentmarker;
	}

	public int size() {
		return mOverlays.size();
	}

	public void addOverlays(List<MMarker> overlay) {
		for (MMarker om : overlay) {
			mOverlays.add(om);
			mMMarkerMap.put(om.mPoi.generateKey(), om);

			NaviManager.getNaviManager().getNaviMapView().getController().addAnnotation(om.getAnnot());

		}

	}

	// 单个覆盖物的显示
	public void addOverlay(MMarker overlayItem) {
		if (overlayItem != null) {
			mOverlays.add(overlayItem);
			mMMarkerMap.put(overlayItem.mPoi.generateKey(), overlayItem);
			NaviManager.getNaviManager().getNaviMapView().getController().addAnnotation(overlayItem.getAnnot());
			
		}
			
	}

	/**
	 * 删除当前的覆盖物
	 * 
	 * @param pomk
	 */
	public void removeOverlay(POIObject.Key pomk) {
		if (pomk!=null) {
			MMarker om = mMMarkerMap.remove(pomk);
			if (om!=null) {
				mOverlays.remove(om);
				NaviManager.getNaviManager().getNaviMapView().getController().removeAnnotation(om.getAnnot());
			}
		}
		
	}
	
	/**
	 * 删除某个分类的所有覆盖物
	 * @param category
	 */
	public void removeAllOverlayByCategory(final int category) {
		// The keys are copied to an array first, so removing entries from the map inside the loop
		// does not break iteration over the live key set.
		Object[] keys = mMMarkerMap.keySet().toArray();
		for (Object obj : keys) {
			POIObject.Key k = (POIObject.Key)obj;
			if (k.getCategory()==category) {
				MMarker om = mMMarkerMap.remove(k);
				mOverlays.remove(om);
				NaviManager.getNaviManager().getNaviMapView().getController().removeAnnotation(om.getAnnot());
			}
		}
	}

	public void clean() {
		// Annotations are removed while the list still holds the markers, because clear() below
		// drops the only references used to find them.
		for (int i = 0; i < mOverlays.size(); i++) {
			NaviManager.getNaviManager().getNaviMapView().getController().removeAnnotation(mOverlays.get(i).getAnnot());
		}
		mOverlays.clear();
		mMMarkerMap.clear();
	}
	
	/**
	 * Hands the index to the navigation manager and always returns false.
	 */
	public boolean onTap(final int index) {
		NaviManager vm = NaviManager.getNaviManager();
			vm.showPois(index, isMyPoints, false);
		return false;
	}
	
	public void setFocus(final MMarker overlay) {
		overlay.getAnnot().showCallout(true);
	}

}

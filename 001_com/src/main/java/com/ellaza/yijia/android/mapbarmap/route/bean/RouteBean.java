/*
 * Holds the choices for one route request: travel mode, bus preference, and the start, three via
 * and end points. Each point is kept as a chosen point plus a list of candidate search results.
 * The defaults are car travel with the fastest bus option. getPoiArray flattens whichever chosen
 * points are set into an array for callers.
 */
package com.ellaza.yijia.android.mapbarmap.route.bean;

import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;

import java.util.ArrayList;
import java.util.List;

public class RouteBean {
	public enum BusType{
		FAST,//最快捷
		LAST_CHANGE,//最少换乘
		LAST_WALK;//最少步行
	}
	public enum WayType{
		BUS,
		WALK,
		CAR;
	}
	private BusType busType = BusType.FAST;
	private WayType wayType = WayType.CAR;
	POIObject mStartPoi = null;
	/**
	 * Candidate lists use the search library's POIObject, a different type from the chosen-point
	 * fields, so entries cannot be assigned between them without conversion.
	 */
	List<com.ellaza.android.search.poi.POIObject> mStartPoiList = new ArrayList<com.ellaza.android.search.poi.POIObject>();
	POIObject mMidPoi1 = null;
	List<com.ellaza.android.search.poi.POIObject> mMid1PoiList = new ArrayList<com.ellaza.android.search.poi.POIObject>();
	POIObject mMidPoi2 = null;
	List<com.ellaza.android.search.poi.POIObject> mMid2PoiList = new ArrayList<com.ellaza.android.search.poi.POIObject>();
	POIObject mMidPoi3 = null;
	List<com.ellaza.android.search.poi.POIObject> mMid3PoiList = new ArrayList<com.ellaza.android.search.poi.POIObject>();
	POIObject mEndPoi = null;
	List<com.ellaza.android.search.poi.POIObject> mEndPoiList = new ArrayList<com.ellaza.android.search.poi.POIObject>();

	public BusType getBusType() {
		return busType;
	}

	public void setBusType(BusType busType) {
		this.busType = busType;
	}

	public WayType getWayType() {
		return wayType;
	}

	public void setWayType(WayType wayType) {
		this.wayType = wayType;
	}

	public POIObject getStartPoi() {
		return mStartPoi;
	}

	/**
	 * Returns the stored list itself, so changes made by the caller alter this bean.
	 */
	public List<com.ellaza.android.search.poi.POIObject> getStartPoiList() {
		return mStartPoiList;
	}

	/**
	 * The caller's list is stored by reference, not copied. Passing null replaces the empty
	 * default, and the getter then returns null.
	 */
	public void setStartPoiList(List<com.ellaza.android.search.poi.POIObject> startPoiList) {
		this.mStartPoiList = startPoiList;
	}

	public List<com.ellaza.android.search.poi.POIObject> getMid1PoiList() {
		return mMid1PoiList;
	}

	public void setMid1PoiList(List<com.ellaza.android.search.poi.POIObject> mid1PoiList) {
		this.mMid1PoiList = mid1PoiList;
	}

	public List<com.ellaza.android.search.poi.POIObject> getMid2PoiList() {
		return mMid2PoiList;
	}

	public void setMid2PoiList(List<com.ellaza.android.search.poi.POIObject> mid2PoiList) {
		this.mMid2PoiList = mid2PoiList;
	}

	public List<com.ellaza.android.search.poi.POIObject> getMid3PoiList() {
		return mMid3PoiList;
	}

	public void setMid3PoiList(List<com.ellaza.android.search.poi.POIObject> mid3PoiList) {
		this.mMid3PoiList = mid3PoiList;
	}

	public List<com.ellaza.android.search.poi.POIObject> getEndPoiList() {
		return mEndPoiList;
	}

	public void setEndPoiList(List<com.ellaza.android.search.poi.POIObject> endPoiList) {
		this.mEndPoiList = endPoiList;
	}

	public POIObject getMidPoi2() {
		return mMidPoi2;
	}

	public void setMidPoi2(POIObject aMidPoi) {
		this.mMidPoi2 = aMidPoi;
	}

	public POIObject getMidPoi3() {
		return mMidPoi3;
	}

	public void setMidPoi3(POIObject aMidPoi) {
		this.mMidPoi3 = aMidPoi;
	}

	public void setStartPoi(POIObject startPoi) {
		this.mStartPoi = startPoi;
	}

	public POIObject getMidPoi1() {
		return mMidPoi1;
	}

	public void setMidPoi1(POIObject midPoi) {
		this.mMidPoi1 = midPoi;
	}

	public POIObject getEndPoi() {
		return mEndPoi;
	}

	public void setEndPoi(POIObject endPoi) {
		this.mEndPoi = endPoi;
	}

	/**
	 * The order is start, end, then vias 1 to 3, not travel order, and null points are skipped.
	 * With only start and via 2 set, the result is [start, via2].
	 */
	public POIObject[] getPoiArray() {
		List<POIObject> list = new ArrayList<POIObject>();
		if (null!=mStartPoi) {
			list.add(mStartPoi);
		}
		if (null!=mEndPoi) {
			list.add(mEndPoi);
		}

		if (null!=mMidPoi1){
			list.add(mMidPoi1);
		}
		
		if (null!=mMidPoi2) {
			list.add(mMidPoi2);
		}
		if (null!=mMidPoi3) {
			list.add(mMidPoi3);
		}

		// Sized to the number of set points, from zero to five. With none set, an empty array is
		// returned, never null.
		POIObject[] poiArray = new POIObject[list.size()];
		for (int i = 0; i < list.size(); i++) {
			poiArray[i] = list.get(i);
		}
		return poiArray;
	}
}

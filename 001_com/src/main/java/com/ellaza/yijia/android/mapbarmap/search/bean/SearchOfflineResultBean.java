/*
 * Holds the POIs found by an offline search together with the ActPara that asked for them. Its
 * list methods behave like the POI list in SearchConditionBean.
 */
package com.ellaza.yijia.android.mapbarmap.search.bean;

import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;

import java.util.LinkedList;
import java.util.List;

public class SearchOfflineResultBean extends SearchBean{
	
	private List<POIObject> mPoiList = new LinkedList<POIObject>();
	
	/**
	 * Kept apart from the inherited getPara() value; nothing here links the two.
	 */
	private ActPara mRequestPara;
	
	public void setRequestPara(ActPara para){
		mRequestPara = para;
	}
	
	public ActPara getRequestPara(){
		return mRequestPara;
	}
	
	/**
	 * A null or empty list is ignored; items append in order.
	 */
	public void addPOIItems(List<POIObject> list){
		if(list != null && list.size() != 0){
			mPoiList.addAll(list);
		}
	}
	
	public POIObject[] getPOIItems(){
		return mPoiList.toArray(new POIObject[0]);
	}
	
	/**
	 * With 2 items, index 2 returns null instead of throwing.
	 */
	public POIObject getPOIItem(int index){
		return (index >= 0 && index < getPOIItemsCount())  ? mPoiList.get(index) : null;
	}
	
	public int getPOIItemsCount(){
		return mPoiList.size();
	}
	
	public void clearPOIItems(){
		mPoiList.clear();
	}
}

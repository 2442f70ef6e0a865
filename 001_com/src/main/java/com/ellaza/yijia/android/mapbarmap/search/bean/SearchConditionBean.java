/*
 * Carries the inputs and cached lists of a search screen: search mode, city, keyword or first
 * letters, found POIs and history entries. Lists grow through add* calls, are read by index or as
 * array copies, and are emptied with clear*. Adding keeps order and keeps duplicates.
 */
package com.ellaza.yijia.android.mapbarmap.search.bean;

import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;

import java.util.LinkedList;
import java.util.List;

public class SearchConditionBean extends SearchBean{
	
	/*
	 * 关键字检索
	 */
	public static final int KEYWORD_TYPE = 1001;
	
	/*
	 * 首字母检索
	 */
	public static final int FIRSTLETTER_TYPE = 1002;
	/**
	 * Mode starts as keyword search and is switched with FIRSTLETTER_TYPE. City, keyword and
	 * letters start as fixed non-null text.
	 */
	private int mType = KEYWORD_TYPE;
	
	private String mCity = "北京市";
	
	private String mKeyword = "关键字";
	
	private String mFirstLetter = "首字母";
	
	private List<POIObject> mPoiList = new LinkedList<POIObject>();
	
	private List<SearchHistoryItem> mHistoryList = new LinkedList<SearchHistoryItem>();
	
	public void setType(int type){
		mType = type;
	}
	
	public int getType(){
		return mType;
	}
	
	public void setCity(String city){
		mCity = city;
	}
	
	public String getCity(){
		return mCity;
	}
	
	public void setKey(String key){
		mKeyword = key;
	}
	
	public String getKey(){
		return mKeyword;
	}
	
	public void setFirstLetter(String letter){
		mFirstLetter = letter;
	}
	
	public String getFirstLetter(){
		return mFirstLetter;
	}
	
	/**
	 * A null or empty list is ignored; otherwise its items are appended after those already held.
	 */
	public void addPOIItems(List<POIObject> list){
		if(list != null && list.size() != 0){
			mPoiList.addAll(list);
		}
	}
	
	/**
	 * Returns a fresh array, so changing it leaves the stored list untouched.
	 */
	public POIObject[] getPOIItems(){
		return mPoiList.toArray(new POIObject[0]);
	}
	
	/**
	 * An out-of-range index gives null instead of throwing: with 3 items, index 3 or -1 returns
	 * null.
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
	
	/**
	 * Copies items one by one in their order; null or empty input leaves the history unchanged.
	 */
	public void addHistoryItems(List<SearchHistoryItem> list){
		if(list != null && list.size() != 0){
			int size = list.size();
			for(int index = 0; index < size ; index ++){
				mHistoryList.add(list.get(index));
			}
		}
	}
	
	public SearchHistoryItem[] getHistoryItems(){
		return mHistoryList.toArray(new SearchHistoryItem[0]);
	}
	
	/**
	 * Returns null for any index outside 0 to count minus one.
	 */
	public SearchHistoryItem getHistoryItem(int index){
		return (index >= 0 && index < getHistoryCount()) ? mHistoryList.get(index) : null ;
	}
	
	public int getHistoryCount(){
		return mHistoryList.size();
	}
	
	public void clearHistoryItems(){
		mHistoryList.clear();
	}
	
}

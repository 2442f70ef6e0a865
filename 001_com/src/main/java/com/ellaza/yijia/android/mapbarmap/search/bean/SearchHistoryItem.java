/*
 * One search history record holding a keyword, a city, a times counter and a last edit date, each
 * set and read through plain accessors.
 */
package com.ellaza.yijia.android.mapbarmap.search.bean;

import java.util.Date;

public class SearchHistoryItem {
	
	private Date mDate;
	
	private int mTimer;
	
	private String mKey;
	
	private String mCity;
	
	/**
	 * The date starts as the creation time and the counter as zero until they are set.
	 */
	public SearchHistoryItem(){
		mDate = new Date();
	}
	
	public void setKey(String key){
		mKey = key;
	}
	
	public String getKey(){
		return mKey;
	}
	
	public void setCity(String city){
		mCity = city;
	}
	
	public String getCity(){
		return mCity;
	}
	
	public void setTimer(int times){
		mTimer = times;
	}
	
	public int getTimer(){
		return mTimer;
	}
	
	public void setLastEditDate(Date date){
		mDate = date;
	}
	
	public Date getLastEditDate(){
		return mDate;
	}
}

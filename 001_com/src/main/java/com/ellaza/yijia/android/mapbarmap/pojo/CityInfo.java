/*
 * Serializable city record holding name, city code, first letter, pinyin name, child cities and a
 * special-admin flag, with the location kept as a "lat,lon" decimal string. getLocation fills that
 * string lazily from MPoiSearcher by cityCode when none was set, and setPoint builds the same
 * string from a scaled Point.
 */
package com.ellaza.yijia.android.mapbarmap.pojo;

import android.graphics.Point;

import com.ellaza.android.search.offline.MPoiSearcher;
import com.ellaza.android.search.poi.PoiCityObj;

import java.io.Serializable;
import java.util.List;

/**
 * 城市信息对象
 */
public class CityInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String name;
	
	private String location;

	private String FirstLetter; //城市名称的首字母
    
	private List<CityInfo> childCityList; //子城市
	private String pinYinName; //拼音城市名
	/**
	 * getLocation uses this code to look up coordinates while location is still null.
	 */
	private int cityCode; //城市编码
	private boolean bisSpecialAdmin = false;
	public CityInfo() {
		super();
	}

	public CityInfo(String name, int cityCode, String FirstLetter) {
		this.name = name;
		this.cityCode = cityCode;
		this.FirstLetter = FirstLetter;
	}


	
	public CityInfo(String name, String location) {
		super();
		this.name = name;
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * When location is null, fetches the city detail for cityCode and divides the point's y and x
	 * by 100000.0, putting y first; for example y 3990000 and x 11640000 give "39.9,116.4". The
	 * result is cached in location. If the detail has no point, location stays null and the lookup
	 * runs again on the next call.
	 */
	public String getLocation() {
		if (location == null) {
			PoiCityObj p = MPoiSearcher.getCityDetail(cityCode);
			if(p.getPoint()!= null){
				Point point2 = new Point();
				point2.x = p.getPoint().x;
				point2.y = p.getPoint().y;
				 location = String.valueOf(Double.toString(point2.y/100000.0)) + "," + String.valueOf(Double.toString(point2.x/100000.0));
			}
		}
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getFirstLetter() {
		return FirstLetter;
	}

	public void setFirstLetter(String firstLetter) {
		FirstLetter = firstLetter;
	}

	public List<CityInfo> getChildCityList() {
		return childCityList;
	}

	public void setChildCityList(List<CityInfo> childCityList) {
		this.childCityList = childCityList;
	}

	public void setCityCode(int cityCode) {
		this.cityCode = cityCode;
	}

	public int getCityCode() {
		return cityCode;
	}

	/**
	 * Uses the same y-then-x, divide-by-100000.0 format as getLocation and replaces any stored
	 * location, so a later getLocation skips the lookup.
	 */
	public void setPoint(Point point2) {
		this.setLocation(String.valueOf(Double.toString(point2.y/100000.0)) + "," + String.valueOf(Double.toString(point2.x/100000.0)));
	}

	public void setSpecialAdmin(boolean bisSpecialAdmin) {
		this.bisSpecialAdmin = bisSpecialAdmin;
	}
	public boolean getSpecialAdmin(){
		return bisSpecialAdmin;
	}
}

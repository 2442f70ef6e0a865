/*
 * Describes a province or city for city selection: name, numeric code, a Point, the
 * special-administrative flag and the initial letter. cityList nests further PoiCityObj entries
 * under one object, so a province can hold its cities.
 */
package com.ellaza.android.search.poi;

import android.graphics.Point;

import java.util.List;

/**
 * 城市（省市）对象
 */
public class PoiCityObj {
	private String name;
	/** 城市id */
	private int cityCode;
	/**
	 * An android.graphics.Point, so both coordinates are ints.
	 */
	private Point point;
	/** 直辖市等特别行政区 */
	private boolean specialAdmin;
	/** 首字母 */
	private String first;
	private List<PoiCityObj> cityList;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getCityCode() {
		return cityCode;
	}
	public void setCityCode(int cityCode) {
		this.cityCode = cityCode;
	}
	public Point getPoint() {
		return point;
	}
	public void setPoint(Point point) {
		this.point = point;
	}
	public boolean isSpecialAdmin() {
		return specialAdmin;
	}
	public void setSpecialAdmin(boolean specialAdmin) {
		this.specialAdmin = specialAdmin;
	}
	public String getFirst() {
		return first;
	}
	public void setFirst(String first) {
		this.first = first;
	}
	public void setCityList(List<PoiCityObj> cityList) {
		this.cityList = cityList;
	}
}

/*
 * Carries one bus line from a search result: name, type, city, station count, length, coordinate
 * string, station string, centre point and zoom level. It is plain data with no checks, and every
 * setter stores its value as given.
 */
package com.ellaza.android.search.bus;

import java.io.Serializable;

/**
 * 公交线路对象
 */
public class BusLineObject implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized copies readable after compatible field changes,
	 * instead of failing on a recomputed id.
	 */
	private static final long serialVersionUID = 1L;
	/** 线路名称 */
	private String detail;
	private String link;
	/** 线路类型 */
	private String type;
	private String city;
	/** 站点数 */
	private int stationCount;
	/** 线路长度 */
	private int lineLength;
	/** 命中总数 */
	private int totalCount;
	/** 线路坐标串 */
	private String lineLatlon;
	/** 站点串："站名@经度,纬度;..." */
	private String turnDetail;
	private int centerLon;
	private int centerLat;
	/** 显示比例 */
	private int level;

	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public int getStationCount() {
		return stationCount;
	}
	public void setStationCount(int stationCount) {
		this.stationCount = stationCount;
	}
	public void setLineLength(int lineLength) {
		this.lineLength = lineLength;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	public void setLineLatlon(String lineLatlon) {
		this.lineLatlon = lineLatlon;
	}
	public String getTurnDetail() {
		return turnDetail;
	}
	/**
	 * Two stations give a string shaped like A@lonA,latA;B@lonB,latB, and it is stored without
	 * parsing.
	 */
	public void setTurnDetail(String turnDetail) {
		this.turnDetail = turnDetail;
	}
	public int getCenterLon() {
		return centerLon;
	}
	public void setCenterLon(int centerLon) {
		this.centerLon = centerLon;
	}
	public int getCenterLat() {
		return centerLat;
	}
	public void setCenterLat(int centerLat) {
		this.centerLat = centerLat;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
}

package com.ellaza.android.search.bus;

import java.io.Serializable;

/**
 * 公交线路：线路名称(detail)、link、站点数、长度、线形、站点串(turnDetail)、中心点与级别
 */
public class BusLineObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String detail;
	private String link;
	private String city;
	private String type;
	private int stationCount;
	private int lineLength;
	private int totalCount;
	private String lineLatlon;
	/** 站点串："站名@经度,纬度;站名@经度,纬度..." */
	private String turnDetail;
	private int centerLat;
	private int centerLon;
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

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setType(String type) {
		this.type = type;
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

	public void setTurnDetail(String turnDetail) {
		this.turnDetail = turnDetail;
	}

	public int getCenterLat() {
		return centerLat;
	}

	public void setCenterLat(int centerLat) {
		this.centerLat = centerLat;
	}

	public int getCenterLon() {
		return centerLon;
	}

	public void setCenterLon(int centerLon) {
		this.centerLon = centerLon;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}

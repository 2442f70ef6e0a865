/*
 * Holds the text of one feedback entry: a type label plus location, point and route details, each
 * kept as a separate string behind a plain getter and setter. Nothing links the fields or checks
 * them against each other, so any group may stay at its defaults.
 */
package com.ellaza.yijia.android.mapbarmap.option.bean;

public class UmengFeedBackBean {

	// "我的位置","poi","路线","公交线路","意见反馈"
	public static final String fbType_MyLoc = "我的位置";
	public static final String fbType_Poi = "poi";
	public static final String fbType_Route = "路线";
	public static final String fbType_busline = "公交线路";
	public static final String fbType_feedBack = "意见反馈";

	/**
	 * Every field starts as the empty string, so a getter returns "" rather than null unless a
	 * setter was given null.
	 */
	private String fbType = "";
	private String currentCity = "";

	private String locCity = "";
	private String locType = "";
	/**
	 * Coordinates are stored as text; the bean imposes no format or range on them.
	 */
	private String locCoordinate = "";

	private String poiCity = "";
	private String poiCoordinate = "";
	private String poiName = "";
	private String poiAddr = "";
	private String poiPhone = "";

	/**
	 * The routeSP trio and the routeEP trio mirror each other field for field: city, name,
	 * coordinate.
	 */
	private String routeSPCity = "";
	private String routeSPName = "";
	private String routeSPCoordinate = "";

	private String routeEPCity = "";
	private String routeEPName = "";
	private String routeEPCoordinate = "";

	private String routeType = "";

	/**
	 * Each setter stores its argument as is, with no trimming or validation, and the matching
	 * getter returns that same reference.
	 */
	public String getFbType() {
		return fbType;
	}

	public void setFbType(String fbType) {
		this.fbType = fbType;
	}

	public String getCurrentCity() {
		return currentCity;
	}

	public void setCurrentCity(String currentCity) {
		this.currentCity = currentCity;
	}

	public String getLocCity() {
		return locCity;
	}

	public void setLocCity(String locCity) {
		this.locCity = locCity;
	}

	public String getLocType() {
		return locType;
	}

	public void setLocType(String locType) {
		this.locType = locType;
	}

	public String getLocCoordinate() {
		return locCoordinate;
	}

	public void setLocCoordinate(String locCoordinate) {
		this.locCoordinate = locCoordinate;
	}

	public String getPoiCity() {
		return poiCity;
	}

	public void setPoiCity(String poiCity) {
		this.poiCity = poiCity;
	}

	public String getPoiCoordinate() {
		return poiCoordinate;
	}

	public void setPoiCoordinate(String poiCoordinate) {
		this.poiCoordinate = poiCoordinate;
	}

	public String getPoiName() {
		return poiName;
	}

	public void setPoiName(String poiName) {
		this.poiName = poiName;
	}

	public String getPoiAddr() {
		return poiAddr;
	}

	public void setPoiAddr(String poiAddr) {
		this.poiAddr = poiAddr;
	}

	public String getPoiPhone() {
		return poiPhone;
	}

	public void setPoiPhone(String poiPhone) {
		this.poiPhone = poiPhone;
	}

	public String getRouteSPCity() {
		return routeSPCity;
	}

	public void setRouteSPCity(String routeSPCity) {
		this.routeSPCity = routeSPCity;
	}

	public String getRouteSPName() {
		return routeSPName;
	}

	public void setRouteSPName(String routeSPName) {
		this.routeSPName = routeSPName;
	}

	public String getRouteSPCoordinate() {
		return routeSPCoordinate;
	}

	public void setRouteSPCoordinate(String routeSPCoordinate) {
		this.routeSPCoordinate = routeSPCoordinate;
	}

	public String getRouteEPCity() {
		return routeEPCity;
	}

	public void setRouteEPCity(String routeEPCity) {
		this.routeEPCity = routeEPCity;
	}

	public String getRouteEPName() {
		return routeEPName;
	}

	public void setRouteEPName(String routeEPName) {
		this.routeEPName = routeEPName;
	}

	public String getRouteEPCoordinate() {
		return routeEPCoordinate;
	}

	public void setRouteEPCoordinate(String routeEPCoordinate) {
		this.routeEPCoordinate = routeEPCoordinate;
	}

	public String getRouteType() {
		return routeType;
	}

	public void setRouteType(String routeType) {
		this.routeType = routeType;
	}

}

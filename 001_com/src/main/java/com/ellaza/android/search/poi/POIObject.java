/*
 * Carries one point of interest returned by a search: name, type, address, phones, coordinates,
 * city and region, distance and direction from the search centre, review summary, bus-station data
 * and extra text. All values are stored exactly as the setters receive them, with no checks and no
 * derived fields, so distance and direction stay whatever the caller supplied.
 */
package com.ellaza.android.search.poi;

import java.io.Serializable;
import java.util.List;

/**
 * 检索返回的POI对象
 */
public class POIObject implements Serializable {
	/**
	 * Fixed so that serialized POIs remain readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	/** 名称 */
	private String name;
	/** 类型名称 */
	private String type;
	/** 类型编码 */
	private int typeCode;
	/** 地址 */
	private String address;
	/** 电话 */
	private String telephone;
	/**
	 * Stored apart from telephone; setting one never changes the other.
	 */
	private String phone;
	/** 日期 */
	private String date;
	/** 详细信息 */
	private String detail;
	/**
	 * Whole-number coordinates of the point itself, kept separate from naviLon and naviLat.
	 */
	private int lon;
	private int lat;
	/** 导航用经纬度 */
	private int naviLon;
	/**
	 * Together with naviLon, the point used for navigation; nothing copies lon and lat into it, so
	 * it stays 0 until set.
	 */
	private int naviLat;
	private String link;
	private String nid;
	/** 所在城市 */
	private String city;
	/** 所在区域 */
	private String region;
	/** 距中心点距离 */
	private float distance;
	/** 方位 */
	private String direction;
	/** 评论星级 */
	private float commentCent;
	/** 评论数量 */
	private int commentCount;
	/**
	 * For serialization to succeed, the list must be a Serializable implementation such as
	 * ArrayList.
	 */
	private List<String> commentList;
	/** 是否公交站点 */
	private boolean station;
	/** 经过站点的线路数 */
	private int lineCount;
	/** 其他信息（油价） */
	private String otherInfo;
	private int zoom;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setTypeCode(int typeCode) {
		this.typeCode = typeCode;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public int getLon() {
		return lon;
	}
	public void setLon(int lon) {
		this.lon = lon;
	}
	public int getLat() {
		return lat;
	}
	public void setLat(int lat) {
		this.lat = lat;
	}
	public int getNaviLon() {
		return naviLon;
	}
	public void setNaviLon(int naviLon) {
		this.naviLon = naviLon;
	}
	public int getNaviLat() {
		return naviLat;
	}
	public void setNaviLat(int naviLat) {
		this.naviLat = naviLat;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public String getNid() {
		return nid;
	}
	public void setNid(String nid) {
		this.nid = nid;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setRegion(String region) {
		this.region = region;
	}
	/**
	 * A float that is 0 when never set, which cannot be told apart from a point lying at the
	 * centre.
	 */
	public float getDistance() {
		return distance;
	}
	public void setDistance(float distance) {
		this.distance = distance;
	}
	public String getDirection() {
		return direction;
	}
	public void setDirection(String direction) {
		this.direction = direction;
	}
	public float getCommentCent() {
		return commentCent;
	}
	public void setCommentCent(float commentCent) {
		this.commentCent = commentCent;
	}
	public int getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
	public List<String> getCommentList() {
		return commentList;
	}
	public void setCommentList(List<String> commentList) {
		this.commentList = commentList;
	}
	/**
	 * Boolean getter in the is form; when true, lineCount gives the number of lines through the
	 * stop.
	 */
	public boolean isStation() {
		return station;
	}
	public void setStation(boolean station) {
		this.station = station;
	}
	public int getLineCount() {
		return lineCount;
	}
	public void setLineCount(int lineCount) {
		this.lineCount = lineCount;
	}
	public String getOtherInfo() {
		return otherInfo;
	}
	public void setOtherInfo(String otherInfo) {
		this.otherInfo = otherInfo;
	}
	public void setZoom(int zoom) {
		this.zoom = zoom;
	}
}

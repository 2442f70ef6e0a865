/*
 * Implements the MPoiObject contract by storing coordinates, a separate navigation point,
 * descriptive text, coupon and comment fields and a few display values in its own fields.
 * Coordinates default to -1, which isEmpty treats as unset, and strings default to empty. clonePOI
 * makes a shallow copy of a chosen subset of fields. getPoint and getNaviPoint build a fresh Point
 * on each call from the stored ints.
 */
package com.ellaza.android.naviengine;

import android.content.Context;
import android.graphics.Point;

import com.ellaza.android.MPoiObject;

import java.io.Serializable;

public class RoutePoiObject extends MPoiObject implements Serializable {
	/**
	 * Java serialization compares this id, so a stream written under a different id fails to
	 * deserialize into this class.
	 */
	private static final long serialVersionUID = 7205371078591568985L;
	
	private int favID = -1;
	private int type = -1;
	private int lon = -1;
	private int lat = -1;
	//nav point
	private int naviLon = -1;
	private int naviLat = -1;
	
	private String typeName = "";
	private String name = "";
	private String address = "";
	private String phone = "";
	private String regionName = "";
	private String detail = "";
	private String link = "";
	/**兴趣点的优惠信息**/
	public String couponDetail = "";
	/**优惠的有效期**/
	public String validInterval = "";
	/**优惠的电话**/
	public String couponPhone = "";
	
	public String couponContent = "";
	public String couponTitle = "";
	public String couponStart = "";
	public String couponEnd = "";
	public long date;
	public int flag;
	public int state;
	private int zoom;
	
	private int dis = 0;
	private String direction = "";
	
	private String lineName = ""; //公交线路的名称
	private float commentCent = 0;
	private int commentCount = 0;
	private String nid = ""; //poi在lbs服务器上的id
	public boolean isGetDetailFromNet = false; //兴趣点的详情是否是从网上获取的
	public boolean isGetCommentFromNet = false; //兴趣点的评论是否是从网上获取的
	public String commentLink = ""; //从网上获取的馆驿评论的路径
	public String comment = ""; //馆驿评论的内容
	public String number = "";
	
	public RoutePoiObject() {
	}

	/**
	 * The private constructors can be called only from inside this class; they set the listed
	 * fields and leave the rest at their declared defaults.
	 */
	private RoutePoiObject(int _type, int _lon, int _lat, String _name, String _address, String _phone) {
		type = _type;
		lon = _lon;
		lat = _lat;
		name = _name;
		address = _address;
		phone = _phone;
	}

	private RoutePoiObject(int _type, int _lon, int _lat, String _name, String _address, String _phone, int _favID,
			String _regionName) {
		type = _type;
		lon = _lon;
		lat = _lat;
		name = _name;
		address = _address;
		phone = _phone;
		favID = _favID;
		regionName = _regionName;
	}

	@Override
	public void setFavID(int _favID) {
		this.favID = _favID;
	}

	@Override
	public int getFavID() {
		return favID;
	}

	@Override
	public void setType(int _type) {
		type = _type;
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public void setLon(int _lon) {
		lon = _lon;
	}

	@Override
	public int getLon() {
		return lon;
	}

	@Override
	public void setLat(int _lat) {
		lat = _lat;
	}

	@Override
	public int getLat() {
		return lat;
	}

	@Override
	public void setName(String _name) {
		name = _name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setAddress(String _address) {
		address = _address;
	}

	@Override
	public String getAddress() {
		return address;
	}

	@Override
	public void setPhone(String _phone) {
		phone = _phone;
	}

	@Override
	public String getPhone() {
		// Phone, region name and type name come back as an empty string when null, whereas name,
		// address, detail and link are returned exactly as stored and can be null if set so.
		return this.phone == null ? "" : this.phone;
	}

	@Override
	public void setRegionName(String _regionName) {
		regionName = _regionName;
	}

	@Override
	public String getRegionName() {
		return regionName == null ? "" : regionName;
	}
	
	@Override
	public String getDetail() {
		return detail;
	}

	@Override
	public void setDetail(String detail) {
		this.detail = detail;
	}

	@Override
	public String getLink() {
		return link;
	}

	@Override
	public void setLink(String link) {
		this.link = link;
	}

	@Override
	public void setTypeName(String _typeName) {
		typeName = _typeName;
	}

	@Override
	public String getTypeName() {
		return typeName == null ? "" : typeName;
	}

	/**
	 * Does nothing, so no field changes on this call.
	 */
	@Override
	public void setInfoFormAddress(Context context) {
	}

	@Override
	public String getCouponDetail(Context context) {
		
		// Always returns an empty string; neither the context nor any coupon field is read.
		StringBuffer coupon = new StringBuffer();
		return coupon.toString();
	}

	@Override
	public boolean isEmpty() {
		// A coordinate of 0 or -1 on either axis counts as empty. With lon 1200 and lat 0 the
		// result is true, and a fresh instance, with both at -1, is empty too.
		return (lon==0||lat==0||lon==-1||lat==-1)?true:false;
	}

	/**
	 * Copies fourteen fields into a new object, sharing the String references. The navigation
	 * point, coupon, comment, date, flag, state, lineName, nid and number fields are not copied
	 * and keep their defaults. A null res throws NullPointerException.
	 */
	public static RoutePoiObject clonePOI(RoutePoiObject res) {
		RoutePoiObject poi = new RoutePoiObject();
		poi.name= res.name;
		poi.address = res.address;
		poi.detail = res.detail;
		poi.favID = res.favID;
		poi.lat = res.lat;
		poi.lon = res.lon;
		poi.link = res.link;
		poi.phone = res.phone;
		poi.regionName = res.regionName;
		poi.type = res.type;
		poi.typeName = res.typeName;
		poi.dis = res.dis;
		poi.direction = res.direction;
		poi.zoom = res.zoom;
		return poi;
	}

	@Override
	public Point getPoint() {
		// x takes lon and y takes lat; a new Point is built on each call, so changing the returned
		// Point does not touch this object.
		return new Point(lon, lat);
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String num) {
		this.number = num;
	}
	
	public void setDirection(String _direction) {
		direction = _direction;
	}
	
	public String getDirection() {
		return direction;
	}

	@Override
	public void setCouponPhone(String _couponPhone) {
		this.couponPhone = _couponPhone;
	}
	
	@Override
	public void setCouponContent(String _couponContent) {
		this.couponContent = _couponContent;
	}
	
	public void setZoom(int z) {
		zoom = z;
	}
	
	public int getZoom() {
		return zoom;
	}

	/** 公交线路的名称 */
	public String getLineName() {
		return lineName;
	}

	/** 公交线路的名称 */
	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	/**获取兴趣点星级*/
	public float getCommentCent() {
		return commentCent;
	}

	/**设置兴趣点星级*/
	public void setCommentCent(float commentCent) {
		this.commentCent = commentCent;
	}

	/**获取兴趣点评论数量*/
	public int getCommentCount() {
		return commentCount;
	}

	/**设置兴趣点评论数量*/
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
	
	/** 获取poi在lbs服务器上的id */
	public String getNid() {
		return nid;
	}

	/** 设置poi在lbs服务器上的id */
	public void setNid(String nid) {
		this.nid = nid;
	}

	@Override
	public int getDis() {
		return dis;
	}

	@Override
	public void setDis(int d) {
		dis = d;
	}

	@Override
	public int getNaviLat() {
		return naviLat;
	}

	@Override
	public int getNaviLon() {
		return naviLon;
	}

	@Override
	public void setNaviLat(int lat) {
		naviLat = lat;
		
	}

	@Override
	public void setNaviLon(int lon) {
		naviLon = lon;
	}

	@Override
	public Point getNaviPoint() {
		return new Point(naviLon, naviLat);
	}
}

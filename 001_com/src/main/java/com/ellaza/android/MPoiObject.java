/*
 * Abstract contract for a point-of-interest record: text fields, a distance, a type, a favourite
 * ID, coupon data, and two integer coordinate pairs. One pair is the position and the other is for
 * navigation, and each pair is also exposed as an android Point.
 */
package com.ellaza.android;

import android.content.Context;
import android.graphics.Point;

public abstract class MPoiObject {
	public abstract String getName();

	public abstract void setName(String name);

	public abstract String getAddress();

	public abstract void setAddress(String address);

	public abstract String getDetail();

	public abstract void setDetail(String detail);

	public abstract String getLink();

	public abstract void setLink(String link);

	public abstract String getPhone();

	public abstract void setPhone(String phone);

	public abstract String getRegionName();

	public abstract void setRegionName(String regionName);

	public abstract int getDis();

	public abstract void setDis(int dis);

	public abstract int getType();

	public abstract void setType(int type);

	/**
	 * The position and the navigation coordinates are both plain ints, set field by field.
	 * getPoint and getNaviPoint return them as Points.
	 */
	public abstract int getLat();

	public abstract void setLat(int lat);

	public abstract int getLon();

	public abstract void setLon(int lon);

	public abstract int getNaviLat();

	public abstract void setNaviLat(int naviLat);

	public abstract int getNaviLon();

	public abstract void setNaviLon(int naviLon);

	public abstract String getTypeName();

	public abstract void setTypeName(String typeName);

	/**
	 * Coupon data is set in two parts, content and phone, but read back through one getter that
	 * needs a Context.
	 */
	public abstract String getCouponDetail(Context context);

	public abstract void setCouponContent(String content);

	public abstract void setCouponPhone(String Phone);

	public abstract int getFavID();

	public abstract void setFavID(int ID);

	public abstract boolean isEmpty();

	public abstract Point getPoint();

	public abstract Point getNaviPoint();

	public abstract void setInfoFormAddress(Context context);
}

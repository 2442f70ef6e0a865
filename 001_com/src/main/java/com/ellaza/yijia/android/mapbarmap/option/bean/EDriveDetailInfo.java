/*
 * Mutable holder for one driver's detail. lng and lat are doubles here, unlike the int fields of
 * EDriveItemInfo. The action list is stored and returned as the same reference, so callers share
 * it, and it is null until set.
 */
package com.ellaza.yijia.android.mapbarmap.option.bean;

import java.util.ArrayList;

/**
 * 代驾师傅详情: 名称、经纬度和可用操作(如电话)
 */
public class EDriveDetailInfo {

	private String name;
	private double lng;
	private double lat;
	private ArrayList<DetailActionInfo> actions;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public ArrayList<DetailActionInfo> getActions() {
		return actions;
	}

	public void setActions(ArrayList<DetailActionInfo> actions) {
		this.actions = actions;
	}
}

/*
 * Plain mutable holder pairing a bus line's name with its city; both fields start null and accept
 * any value.
 */
package com.ellaza.yijia.android.mapbarmap.route.bean;

/**
 * 公交线路详情页面保存的线路名称与所在城市
 */
public class RouteBusLineBean {
	private String name;
	private String city;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}

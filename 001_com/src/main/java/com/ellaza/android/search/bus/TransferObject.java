package com.ellaza.android.search.bus;

/**
 * 公交换乘方案：方案名称、距离（公里）与查询详情用的link
 */
public class TransferObject {
	private String name;
	private float distance;
	private String link;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float getDistance() {
		return distance;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}

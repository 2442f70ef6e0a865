/*
 * Holds one transfer plan from a bus search: its description, its distance as a float and the link
 * to its details, all stored without validation.
 */
package com.ellaza.android.search.bus;

import java.io.Serializable;

/**
 * 公交换乘方案
 */
public class TransferObject implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 方案描述 */
	private String name;
	/** 距离 */
	private float distance;
	/** 详细信息链接 */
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

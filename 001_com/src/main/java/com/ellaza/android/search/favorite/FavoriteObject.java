/*
 * Holds one entry of the server-side favourites: folder and item ids, a result string, type, name,
 * coordinates, address, phone, description and city. Every field, coordinates included, is a
 * String stored without parsing or checks, and no getters are declared.
 */
package com.ellaza.android.search.favorite;

/**
 * 服务器收藏夹对象
 */
public class FavoriteObject {
	/** 文件夹id */
	private String fid;
	private String pid;
	private String result;
	private String type;
	private String name;
	private String latlon;
	private String address;
	private String phone;
	private String dec;
	private String city;

	public void setFid(String fid) {
		this.fid = fid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setLatlon(String latlon) {
		this.latlon = latlon;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setDec(String dec) {
		this.dec = dec;
	}
	public void setCity(String city) {
		this.city = city;
	}
}

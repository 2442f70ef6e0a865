/*
 * Plain mutable record of one teammate on a shared map, filled one setter at a time. time starts
 * at -1 and every other field starts at zero or null until it is set.
 */
package com.ellaza.android.teamlocation.domain;

/**
 * 地图组中的一位队友, 由下载队友状态的结果逐项填入
 */
public class GroupMember {
	private long time = -1;//上传时间, -1 表示未上传
	/**
	 * lon and lat start at 0.0, which is itself a valid coordinate, so these values alone cannot
	 * tell an unset position from a real one.
	 */
	private double lon, lat;//经纬度
	private String nickName;//昵称
	private String icon;//头像序号
	private String phone;//电话
	private String smsflag;//短信口令
	private int precision;//精度
	private int onLine;//1在线, 0离线, 2等待加入

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSmsflag() {
		return smsflag;
	}

	public void setSmsflag(String smsflag) {
		this.smsflag = smsflag;
	}

	public int getPrecision() {
		return precision;
	}

	public void setPrecision(int precision) {
		this.precision = precision;
	}

	public int getOnLine() {
		return onLine;
	}

	public void setOnLine(int onLine) {
		this.onLine = onLine;
	}
}

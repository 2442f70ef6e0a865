/*
 * Plain holder for one destination result, a success flag, a place name and a latitude and
 * longitude pair, with a getter and setter for each and no checks on any value; a new object reads
 * as unsuccessful until setSuccess(true) is called.
 */
package com.ellaza.android.machine.ecar.poi;

/**
 * 坐标点下载接口(fetchDest)的结果: 人工导航下发的终点
 */
public class ECarNaviData {
	private boolean success;
	private String poiName;
	private double latitude;
	private double longitude;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getPoiName() {
		return poiName;
	}

	public void setPoiName(String poiName) {
		this.poiName = poiName;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}

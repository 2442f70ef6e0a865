/*
 * Plain mutable holder for one satellite reading; every field starts at zero and each setter
 * stores its value unchecked, so callers must keep angles and ranges sensible.
 */
package com.ellaza.yijia.android.mapbarmap.gpsstate;

/**
 * 一颗卫星的状态：方位角、仰角（度）、编号（PRN）和信噪比
 */
public class AhdGpsData {

	private float azimuth;
	private float elevation;
	private int id;
	private float snr;

	public float getAzimuth() {
		return azimuth;
	}

	public void setAzimuth(float azimuth) {
		this.azimuth = azimuth;
	}

	public float getElevation() {
		return elevation;
	}

	public void setElevation(float elevation) {
		this.elevation = elevation;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public float getSnr() {
		return snr;
	}

	public void setSnr(float snr) {
		this.snr = snr;
	}

}

/*
 * Plain holder with public fields; every field starts null or zero until its producer fills it in.
 */
package com.ellaza.navi;

import android.graphics.Point;

/**
 * One 4S shop found by FourServices. distance is in metres.
 */
public class FourServicesInfo {
	public String name;
	public String address;
	public Point pos;
	public int distance;
	public String salePhonesNumber;
	public String servicePhonesNumber;
	public String brandDetial;
}

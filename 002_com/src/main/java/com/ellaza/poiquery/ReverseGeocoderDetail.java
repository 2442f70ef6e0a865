/*
 * Holds one detailed reverse-geocoding answer as public fields: a position, a second navi
 * position, two distances, a type code, and several region, POI and road strings.
 * PoiQuery.getReverseGeocoderDetail returns this type.
 */
package com.ellaza.poiquery;

import android.graphics.Point;

/**
 * 类ReverseGeocoderDetail的功能说明：反编码详情
 */
public class ReverseGeocoderDetail {

	public Point pos;
	public int distance;
	public int roadDistance;
	public Point naviPos;
	public int type;
	public String province;
	public String city;
	public String area;
	public String typeName;
	public String poiDirection;
	public String poiArea;
	public String poiCity;
	public String poiName;
	public String poiAddress;
	public String roadName;
	public String roadDirection;
	public String roadLevel;

	private ReverseGeocoderDetail(int posMc_x, int posMc_y,
			int distance, int roadDistance,
			int naviPosMc_x, int naviPosMc_y,
			int type,
			String province, String city, String area,
			String typeName,
			String poiDirection, // 地址词方位
			String poiArea,
			String poiCity,
			String poiName,
			String poiAddress,
			String roadName,
			String roadDirection,
			String roadLevel) {
		// The constructor is private, so instances come from elsewhere, such as PoiQuery's native
		// getter. Each coordinate pair is packed into a new Point, and every string is stored as
		// given, including null.
		this.pos = new Point(posMc_x, posMc_y);
		this.distance = distance;
		this.roadDistance = roadDistance;
		this.naviPos = new Point(naviPosMc_x, naviPosMc_y);
		this.type = type;
		this.province = province;
		this.city = city;
		this.area = area;
		this.typeName = typeName;
		this.poiDirection = poiDirection;
		this.poiArea = poiArea;
		this.poiCity = poiCity;
		this.poiName = poiName;
		this.poiAddress = poiAddress;
		this.roadName = roadName;
		this.roadDirection = roadDirection;
		this.roadLevel = roadLevel;
	}

}

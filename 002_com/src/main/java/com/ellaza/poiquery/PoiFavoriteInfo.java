/*
 * Bundles one search result: the PoiFavorite built from the first ten constructor arguments, plus
 * extra public fields such as distance, bus-stop flag, oil price, rating, orientation and detail
 * text.
 */
package com.ellaza.poiquery;

import com.ellaza.mapdal.PoiFavorite;

/**
 * 类PoiFavoriteInfo的功能说明：PoiFavorite 扩展信息
 */
public class PoiFavoriteInfo {

	public PoiFavorite fav;
	public int distance; // 距中心点距离
	public boolean busStation; // 是否可以作为公共汽车站
	public float oilPrice; // 油价
	public float rateScore; // 评价星级
	public int rateCount; // 评论数
	public String orientation; // 方位词
	public String detail; // 详细信息
	public String more; // 更多
	public String nid;

	private PoiFavoriteInfo(int type, int poiId, int pos_x, int pos_y, int pri, String strName, String strAddr, String strPhone, String strCode,
			String bName, int distance, boolean busStation, float oilPrice, float rateScore, int rateCount, String orientation, String detail,
			String more, String nid) {
		// The first ten arguments go straight into PoiFavorite in the order shown. The constructor
		// is private, so ordinary Java code cannot create one; instances come from elsewhere, such
		// as PoiQuery's native getters that return this type.
		this.fav = new PoiFavorite(type, poiId, pos_x, pos_y, pri, strName, strAddr, strPhone, strCode, bName);
		this.distance = distance;
		this.busStation = busStation;
		this.oilPrice = oilPrice;
		this.rateScore = rateScore;
		this.rateCount = rateCount;
		this.orientation = orientation;
		this.detail = detail;
		this.more = more;
		this.nid = nid;
	}

}
